package com.hp.clustermonitor.mam.mammanager.profiles;

import com.hp.clustermonitor.mam.mammanager.data.DataManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * The cluster scope profile class...
 * This is a cluster scope, which is a named collection of clusters and nodes.
 */
public class ClusterScopeProfile implements Serializable, Cloneable {
	public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmDB");

	// Startup modes
	public static final Integer DISABLED = new Integer(0);
	public static final Integer MANUAL = new Integer(1);
	/**
	 * Startup modes and run states share this Integer type; the run states use 100 and 200 so they
	 * cannot collide with the modes 0 to 2.
	 */
	public static final Integer AUTOMATIC = new Integer(2);
	// -or- run states for the GUI
	public static final Integer STARTED = new Integer(100);
	public static final Integer STOPPED = new Integer(200);

	// For scope ids
	static Integer maxScopeId = null;

	String clusterScopeName = "";
	int viewId = 0;
	Integer clusterScopeStartup = MANUAL;
	Date updateTime = null;

	Vector clusterProfileList = null;
	int usId;

	// Previous values.
	Integer clusterScopeIdPrev = null;
	String clusterScopeNamePrev = null;
	Integer clusterScopeStartupPrev = null;
	Vector clusterProfileListPrev = null;

/**
 * Return a cluster scope profile
 *
 * @param   scopeName String
 * @return ClusterScopeProfile
 */
public static ClusterScopeProfile getProfile(String scopeName)
{
	return DataManager.dataManager.getScopeProfile(scopeName);
}

/**
 * Reduce or "equalize" two ClusterScopeProfile objects
 *    get profile lists that will contain matches
 *    example compares passed in:
 *       v1 = all profiles from database
 *       v2 = all profiles from webagent
 *    with reduction, matches are removed from both vectors, i.e.
 *       v1 contains all profiles in the database not sent
 *       by the web agent
 *       v2 contains all profiles set by the webagent not in the database
 *    On an exception false is returned.
 *
 * @param   scope1 ClusterScopeProfile
 * @param   scope2 ClusterScopeProfile
 * @return boolean
 * @exception  Exception Description
 */
public static boolean reduceScopeProfiles(ClusterScopeProfile scope1, ClusterScopeProfile scope2) throws Exception
{
	boolean result = true;
	// check for minimal candidates for reduction
	if ((scope1 != null) && (scope2 != null)) {
	try {
		// TODO: add reduction behavior for other list(s) of values
		result = ClusterProfile.reduceProfileLists(scope1.clusterProfileList, scope2.clusterProfileList);
	}
	catch (Exception e) {
		result = false;
		// we actually have an error here but unilateral return is desired
		throw e;
	}
	finally {
		// Returning from finally drops the rethrown exception, so callers see false instead.
		return (result);
	}
	} else {
		// Two null scopes count as equal; one null scope counts as different.
		if ((scope1 == null) && (scope2 == null)) {
			result = true;
		} else {
			result = false;
		}
	}
	return (result);
}

/**
 * Method isDeviceInScope
 *
 * @param deviceKey Integer
 * @return boolean true|false
 */
public boolean isDeviceInScope(Integer deviceKey)
{
	// indexes
	int targetKey = deviceKey.intValue(), clusterIndex = 0, nodeIndex = 0;
	// Objects for searching
	ClusterProfile cluster = null;
	NodeProfile node = null;
	Vector nodeList = null;
	// check list not null
	if (clusterProfileList == null) {
		return (false);
	}
	// check if device is a cluster in any of the cluster profiles
	for (clusterIndex = 0; clusterIndex < clusterProfileList.size(); clusterIndex++) {
		cluster = (ClusterProfile)clusterProfileList.elementAt(clusterIndex);
		// Matches either a cluster device key or the device key of any node under any cluster in
		// this scope.
		if (targetKey == ((cluster.getClusterDeviceKey()).intValue())) {
			return (true);
		} else {
			// check if device is a node in any of the NodeProfiles for the cluster
			nodeIndex = 0;
			// This returns a copy, so the scan does not touch the cluster's own list.
			nodeList = cluster.getNodeProfileList();
			for (; (nodeList != null) && (nodeIndex < nodeList.size()); nodeIndex++) {
				node  = (NodeProfile)nodeList.elementAt(nodeIndex);
				if (targetKey == ((node.getNodeDeviceKey()).intValue())) {
					return (true);
				}
			}
		}
	}
	return (false);
}


/**
 * getName
 *
 * @return String
 */
public String getName()
{
	// Trimmed on read only; the stored name keeps its spaces, and setName compares untrimmed
	// values.
	return clusterScopeName.trim();
}

/**
 * getUserSessionId
 *
 * @return int
 */
public int getUserSessionId()
{
	return usId;
}

/**
 * setUserSessionId
 *
 * @param sessionId int
 */
public void setUserSessionId(int sessionId)
{
	usId = sessionId;
}

/**
 * getViewId
 *
 * @return int
 */
public int getViewId()
{
	return viewId;
}

/**
 * setViewId
 *
 * @param viewId int
 */
public void setViewId(int viewId)
{
	this.viewId = viewId;
}

/**
 * setName
 *
 * @param clusterScopeName String
 */
public void setName(String clusterScopeName)
{
	// Throws if the stored name is null; the field starts as an empty string and setting it to the
	// same value records no change.
	if (!this.clusterScopeName.equals(clusterScopeName)) {
		// The previous value is captured only on the first change, so it keeps the original name
		// across repeated edits until it is cleared.
		if (clusterScopeNamePrev == null) {
			clusterScopeNamePrev = this.clusterScopeName;
		}
		this.clusterScopeName = clusterScopeName;
	}
}

	/**
	 * Return the clusterScopeStartup state
	 *
	 * @return Integer
	 */
	public Integer getClusterScopeStartup()
	{
		return clusterScopeStartup;
	}
	/**
	 * Method getUpdateTime
	 *
	 * @return GregorianCalendar
	 */
	public GregorianCalendar getUpdateTime()
	{
		GregorianCalendar gc = new GregorianCalendar();
		// Throws if updateTime was never set, because it starts as null.
		gc.setTime(updateTime);
		return gc;
	}

/**
 * Return a copy of the cluster profile list, or null if there is none.
 *
 * @return Vector
 */
public Vector getClusterProfileList()
{
	return (clusterProfileList == null) ? null : (Vector)clusterProfileList.clone();
}

/**
 * Set the cluster profile list, keeping the first previous list.
 *
 * @param   profList Vector
 */
public void setClusterProfileList(Vector profList)
{
	// Keeps the first replaced list, which may itself be null if no list was ever set.
	if (clusterProfileListPrev == null) {
		clusterProfileListPrev = clusterProfileList;
	}
	clusterProfileList = profList;
}

/**
 * setClusterScopeStartup
 *
 * @param   startup Integer
 */
public void setClusterScopeStartup(Integer startup)
{
	// As with the name, only the first startup value replaced is kept as the previous one.
	if (clusterScopeStartupPrev == null) {
		clusterScopeStartupPrev = clusterScopeStartup;
	}
	clusterScopeStartup = startup;
}

/**
 * setClusterScopeStartup
 *
 * @param   startup int
 */
public void setClusterScopeStartup(int startup)
{
	if (clusterScopeStartupPrev == null) {
		clusterScopeStartupPrev = clusterScopeStartup;
	}
	clusterScopeStartup = new Integer(startup);
}


/**
 * Method toString
 *
 * @return String
 */

public String toString ()
{
	return "ClusterScopeProfile"; 
}

}
