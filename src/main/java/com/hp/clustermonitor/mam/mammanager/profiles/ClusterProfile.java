package com.hp.clustermonitor.mam.mammanager.profiles;

import com.hp.clustermonitor.database.ClusterInfo;
import com.hp.clustermonitor.database.DBException;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * The cluster profile class
 */
public class ClusterProfile implements Serializable, Cloneable {

	String clusterName = null;
	String ipAddress = null;
	Vector cmxProfileList = null;
	ClusterTypeProfile clusTypeProf = null;
	Vector nodeProfileList = null;
	ClusterInfo clusterInfo = null;
	String ClusterDvUrlString, ClusterDvTargetFrame;


/**
 * Return all cluster profiles known to the mam
 *
 * @return Vector
 */
public static Vector getAllProfiles()
{
	Vector profileList = new Vector();
	Vector infoList = null;
	ClusterProfile prof = null;
	Enumeration theEnum = null;
	ClusterInfo cinf = null;

	try {
		infoList = ClusterInfo.getAllClusterInfo();
		theEnum = infoList.elements();
		while (theEnum.hasMoreElements()) {
			prof = new ClusterProfile();
			cinf = (ClusterInfo)theEnum.nextElement();
			try {
				// A profile whose initialize fails is still added, holding whatever fields were
				// set before the failure.
				prof.initialize(cinf);
			}
			catch (Exception e) {
				DebugOutput.log(DebugOutput.getDebugSubsystem("CmProfile"), 0, "ClusterProfile.getAllProfiles(): initialize() exception");
			}
			profileList.addElement(prof);
		}
	}
	catch (Exception e) {
	// this will not return a vector of one or more ClusterProfiles
		DebugOutput.log(DebugOutput.getDebugSubsystem("CmProfile"), 0, "ClusterProfile.getAllProfiles(): ClusterInfo.getAllClusterInfo() exception or infoList null!");
		// Null, not an empty vector, signals that the cluster info could not be read; callers must
		// check for it.
		profileList = null;
	}
	return profileList;
} // end getAllProfiles()


/**
 * Return a cluster profile
 *
 * @param   clusterId Integer
 * @return ClusterProfile
 */
public static ClusterProfile getProfile(Integer clusterId)
{
	ClusterProfile prof = new ClusterProfile();

	try {
		// The profile is returned even on failure, so fields may be partly filled or null.
		prof.initialize(clusterId);
	}
	catch (Exception e) {
	// we actually have an error here but unilateral return is desired
		DebugOutput.log(DebugOutput.getDebugSubsystem("CmProfile"), 0, "ClusterProfile.getProfile(" + clusterId.intValue() + "): initialize exception -- rtn ClusterProfile as is prior to exception!");
	}
	return prof;
}

/**
 * Return a cluster profile
 *
 * @param   scopeName String
 * @param   clusterId Integer
 * @return ClusterProfile
 */
public static ClusterProfile getProfile(String scopeName, Integer clusterId)
{
	ClusterProfile prof = new ClusterProfile();

	try {
		prof.initialize(scopeName, clusterId);
		// fill in the CMXProfileList here...
		boolean  nodeFlag = false;
		// The CMX list is fetched only after initialize succeeds; if initialize throws,
		// cmxProfileList stays null.
		prof.cmxProfileList = CMXProfile.getProfileList(scopeName, clusterId, nodeFlag);
	}
	catch (Exception e) {
	// we actually have an error here but unilateral return is desired
		DebugOutput.log(DebugOutput.getDebugSubsystem("CmProfile"), 0, "ClusterProfile.getProfile(" + scopeName + ", " + clusterId.intValue() + "): initialize exception -- rtn ClusterProfile as is prior to exception!");
	}
	return prof;
}

/**
 * Reduce or "equalize" two Vectors of ClusterProfile objects
 *    Both Vectors of ClusterProfile objects must be submitted sorted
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
 * @param   clusterList1 Vector
 * @param   clusterList2 Vector
 * @return boolean
 * @exception  Exception
 */
public static boolean reduceProfileLists(Vector clusterList1, Vector clusterList2) throws Exception
{
	// Both lists must be sorted ascending by cluster device key; the walk is a merge that advances
	// only the side with the smaller key, so unsorted input leaves matches unfound.
	boolean result = true;
	// check for minimal candidates for reduction
	if ((clusterList1 != null) && (clusterList2 != null)) {
	int clusterKey1 = 0, clusterKey2 = 0;
	int clusterIndex1 = 0, clusterIndex2 = 0;
	boolean cmxSame = false, nodeSame = false;
	ClusterProfile cluster1 = null, cluster2 = null;
	try {
		while ((clusterIndex1 < clusterList1.size()) && (clusterIndex2 < clusterList2.size())) {
			cluster1  = (ClusterProfile)clusterList1.elementAt(clusterIndex1);
			cluster2 = (ClusterProfile)clusterList2.elementAt(clusterIndex2);
			clusterKey1 = cluster1.getClusterDeviceKey();
			clusterKey2 = cluster2.getClusterDeviceKey();
		if (clusterKey1 == clusterKey2) {
			// Both sub-list reductions run even when the first reports a difference, so each
			// nested list is reduced on every key match.
			cmxSame = CMXProfile.reduceProfileLists(cluster1.cmxProfileList, cluster2.cmxProfileList);
			nodeSame = NodeProfile.reduceProfileLists(cluster1.nodeProfileList, cluster2.nodeProfileList);
			if (cmxSame && nodeSame) {
				// Matched entries are removed in place and the indexes stay put, because the next
				// elements shift down into the same positions.
				clusterList1.removeElementAt(clusterIndex1);
				clusterList2.removeElementAt(clusterIndex2);
		} else {
				// cmxsame or nodsame or both are false
				// increment both indexes
				clusterIndex1 += 1;
				clusterIndex2 += 1;
			}
		} else if (clusterKey1 > clusterKey2) {
				// move to next entry from list2...next equivalence may exist
				clusterIndex2 += 1;
		} else {
				// clusterKey1 < clusterKey2 move to next entry from list1
				// nexxt equivalence may exist
				clusterIndex1 += 1;
			}
		}
		// True only when every entry found a full match; leftover entries on either side mean the
		// two sources differ.
		if ((clusterList1.size() > 0) || (clusterList2.size() > 0)) {
			result = false;
		}
	}
	catch (Exception e) {
		result = false;
		// we actually have an error here but unilateral return is desired
		DebugOutput.log(DebugOutput.getDebugSubsystem("CmProfile"), 0, "ClusterProfile.reduceProfileLists(): exception -- result inconclusive!");
		// The rethrow is discarded: returning from the finally block below swallows it, so callers
		// get false rather than the exception.
		throw e;
	}
	finally {
		return (result);
	}
	} else {
		// Two null lists count as equal; exactly one null list counts as different.
		if ((clusterList1 == null) && (clusterList2 == null)) {
			result = true;
		} else {
			result = false;
		}
	}
	return (result);

}


/**
 * Reduce or "equalize" two sorted Vectors of cluster names
 *    Each name is looked up as a device and its profile is loaded for
 *    the given user; entries with equal device keys are removed from
 *    both vectors.
 *
 * @param   clusterList1 Vector
 * @param   clusterList2 Vector
 * @param   userName String
 * @return boolean true if both vectors are empty after reduction
 */
public static boolean reduceQueryProfileLists(Vector clusterList1, Vector clusterList2, String userName)
{
	boolean result = true;
	// check for minimal candidates for reduction
	if ((clusterList1 != null) && (clusterList2 != null)) {
	int clusterKey1 = 0, clusterKey2 = 0;
	int clusterIndex1 = 0, clusterIndex2 = 0;
	boolean cmxSame = false, nodeSame = false;
	ClusterProfile cluster1 = null, cluster2 = null;
	try {
		while ((clusterIndex1 < clusterList1.size()) && (clusterIndex2 < clusterList2.size())) {
			// Entries here are cluster names, not profiles; each is resolved to a device key
			// through the node controller before comparing, so a name with no device throws and
			// ends the walk with false.
			String clusname = (String)clusterList1.elementAt(clusterIndex1);//String
			MxNode cluster = MxNodeController.getDefaultControllerNoEx().getDeviceByName(clusname);//MxNode
			clusterKey1 = cluster.getDeviceKey();
			Integer DeviceKey = new Integer(clusterKey1);
			// The profiles loaded for the user are not used in the comparison; only the device
			// keys decide a match.
			cluster1 = getProfile(userName, DeviceKey);
			clusname = (String)clusterList2.elementAt(clusterIndex2); //String
			cluster = MxNodeController.getDefaultControllerNoEx().getDeviceByName(clusname);//MxNode
			clusterKey2 = cluster.getDeviceKey();
			DeviceKey = new Integer(clusterKey2);
			cluster2 = getProfile(userName, DeviceKey);
		// Equal keys are removed from both vectors without comparing nested lists, unlike
		// reduceProfileLists.
		if (clusterKey1 == clusterKey2) {
			clusterList1.removeElementAt(clusterIndex1);
			clusterList2.removeElementAt(clusterIndex2);
		} else if (clusterKey1 > clusterKey2) {
				// move to next entry from list2...next equivalence may exist
				clusterIndex2 += 1;
		} else {
				// clusterKey1 < clusterKey2 move to next entry from list1
				// nexxt equivalence may exist
				clusterIndex1 += 1;
			}
		}
		if ((clusterList1.size() > 0) || (clusterList2.size() > 0)) {
			result = false;
		}
	}
	catch (Exception e) {
		result = false;
		// we actually have an error here but unilateral return is desired
		DebugOutput.log(DebugOutput.getDebugSubsystem("CmProfile"), 0, "ClusterProfile.reduceQueryProfileLists(): exception -- result inconclusive!");
	}
	finally {
		return (result);
	}
	} else {
		if ((clusterList1 == null) && (clusterList2 == null)) {
			result = true;
		} else {
			result = false;
		}
	}
	return (result);

}

/**
 * Initialize cluster profile
 *
 * @param  clusterInfo ClusterInfo
 * @exception  Exception if the device is not found
 */
private void initialize(ClusterInfo clusterInfo) throws Exception
{
	MxNode device = null;

	if ((device = MxNodeController.getDefaultControllerNoEx().getNodeByKey(clusterInfo.getClusterDeviceKey())) == null) {
		throw new Exception("device not found");
	}
	clusterName = device.getDeviceName();
	if (clusterName != null)
	{
		clusterName = clusterName.trim();
	}
	ipAddress = device.getWorkingAddress();
	this.clusterInfo = clusterInfo;
	clusTypeProf = ClusterTypeProfile.getClusterType(clusterInfo.getClusterType());
	nodeProfileList = NodeProfile.getProfileList(clusterInfo.getClusterDeviceKey());
}


	/**
	 * Initialize cluster profile
	 *
	 * @param  clusterId Integer
	 * @exception  Exception if the device is not found
	 */
	private void initialize(Integer clusterId) throws Exception
	{
		MxNode device = null;

		if ((device = MxNodeController.getDefaultControllerNoEx().getNodeByKey(clusterId)) == null) {
			throw new Exception("device not found");
		}
		clusterName = device.getDeviceName();
		if (clusterName != null) {
			clusterName = clusterName.trim();
		}
		ipAddress = device.getWorkingAddress();
		clusterInfo = ClusterInfo.getClusterInfo(clusterId);
		clusTypeProf = ClusterTypeProfile.getClusterType(clusterInfo.getClusterType());
		nodeProfileList = NodeProfile.getProfileList(clusterId);
	}

	/**
	 * Initialize cluster profile
	 *
	 * @param  scopeName String
	 * @param  clusterId Integer
	 * @exception  Exception on lookup failure
	 */
	private void initialize(String scopeName, Integer clusterId) throws Exception
	{
		MxNode device = null;
		// Unlike the other initializers there is no null check here, so a missing device shows up
		// as an exception on the next line.
		device = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(clusterId.intValue());

		clusterName = device.getDeviceName();
		if (clusterName != null) {
			clusterName = clusterName.trim();
		}

		ipAddress = device.getWorkingAddress();
		clusterInfo = ClusterInfo.getClusterInfo(clusterId);
		clusTypeProf = ClusterTypeProfile.getClusterType(clusterInfo.getClusterType());
		nodeProfileList = NodeProfile.getProfileList(scopeName, clusterId);
	}

/**
 * update
 *
 * @return int
 */
public int update()
{
	Connection con = null;
	// 100 is returned on success; 116 stands for an SQLException, and a DBException yields its own
	// global symbol.
	int error = 100;

	try {
		con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.mam.mammanager.profiles.CLusterProfile:656");
		clusterInfo.update(con);
	}
	catch (SQLException e) {
		error = 116;
	}
	catch (DBException e) {
		error = e.getGlobalSymbol();
	}
	finally {
		try {
			if (con != null) {
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
			}
		}
		catch (Exception e) {
		}
	}
	return error;
}


/**
 * updateAll
 *
 * @exception  SQLException Description
 * @exception  DBException Description
 */
public void updateAll() throws SQLException, DBException
{
	Connection con = null;

	try {
		con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.mam.mammanager.profiles.CLusterProfile:710");
		clusterInfo.update(con);
		// Cluster info and node profiles are written over the same connection; the CMX list is not
		// written.
		NodeProfile.update(nodeProfileList, con);

		// Add code here to update CMX Profile
	}
	catch (SQLException e) {
		throw e;
	}
	catch (DBException e) {
		throw e;
	}
	finally {
		// The connection is released whether the updates succeeded or threw.
		if (con != null) {
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
	}
}

/**
 * Gets the clusterTypeProf attribute of the ClusterProfile object
 *
 * @return   The clusterTypeProf value
 */
public ClusterTypeProfile getClusterTypeProf() {
	return clusTypeProf;
}

	/**
	 * Return the cluster name (aka HOSTNAME or DEVICE NAME in our database)
	 *
	 * @return String
	 */
	public String getName()
	{
		return clusterName;
	}
	/**
	 * Return the cluster id (cluster id is the devicekey)
	 *
	 * @return Integer
	 */
	public Integer getId()
	{
		return clusterInfo.getClusterDeviceKey();
	}
	/**
	 * Return the ip address for a cluster
	 *
	 * @return String
	 */
	public String getIPAddress()
	{
		return ipAddress;
	}

// ClusterInfo encapsulation

	public String getClosestPhoneNumber()
	{
		return clusterInfo.getContactPhone();
	}
	public void setContactPhone(String contactPhone)
	{
		clusterInfo.setContactPhone(contactPhone);
	}
	public String getPagerNumber()
	{
		return clusterInfo.getContactPager();
	}
	public void setPagerNumber(String contactPager)
	{
		clusterInfo.setContactPager(contactPager);
	}
	public String getEMAILAddress()
	{
		return clusterInfo.getContactEmail();
	}
	public void setEMAILAddress(String contactEmail)
	{
		clusterInfo.setContactEmail(contactEmail);
	}
	public String getContact()
	{
		return clusterInfo.getContactPerson();
	}
	public void setContact(String contactPerson)
	{
		clusterInfo.setContactPerson(contactPerson);
	}
	public String getLocation()
	{
		return clusterInfo.getClusterLocation();
	}
	public void setLocation(String location)
	{
		clusterInfo.setClusterLocation(location);
	}
	public String getDialInModem()
	{
		return clusterInfo.getDialInModem();
	}
	public void setDialInModem(String dialInModem)
	{
		clusterInfo.setDialInModem(dialInModem);
	}
	public String getDialOutModem()
	{
		return clusterInfo.getDialOutModem();
	}
	public void setDialOutModem(String dialOutModem)
	{
		clusterInfo.setDialOutModem(dialOutModem);
	}
	public String getApplications()
	{
		return clusterInfo.getApplications();
	}
	public void setApplications(String applications)
	{
		clusterInfo.setApplications(applications);
	}
	public String getComments()
	{
		return clusterInfo.getComments();
	}
	public void setComments(String comments)
	{
		clusterInfo.setComments(comments);
	}
	public GregorianCalendar getUpdateTime()
	{
		return clusterInfo.getUpdateTime();
	}
	public Integer getClusterDeviceKey()
	{
		return clusterInfo.getClusterDeviceKey();
	}

// End ClusterInfo encapsulation

/**
 * Return a copy of the CMX profile list, or null if there is none.
 *
 * @return Vector
 */
public Vector getCMXProfileList()
{
	// The copy is shallow: the vector is new but the profile objects inside are shared.
	return (cmxProfileList == null) ? null : (Vector)cmxProfileList.clone();
}

/**
 * Return a copy of the node profile list, or null if there is none.
 *
 * @return Vector
 */
public Vector getNodeProfileList()
{
	return (nodeProfileList == null) ? null : (Vector)nodeProfileList.clone();
}

/**
 * Method toString
 *
 * @return String
 */
public String toString () {
	return "ClusterProfile";
}

/**
 * clearPreviousValues
 *
 */
public void clearPreviousValues()
{
	clusterInfo.clearPreviousValues();
}


public final int INPARENTH = 1;

/**
 * method getDisplayName
 *
 * @param returnFormat int
 * @return String
 */
public String getDisplayName (int returnFormat)
{
	String retString = getName();
	// This local shadows the field but holds the same value, via the getter.
	ClusterTypeProfile clusTypeProf = getClusterTypeProf();
	// Formats other than INPARENTH return the plain name unchanged.
	switch (returnFormat) {
	case INPARENTH:
		if (clusTypeProf != null) {
			if ((clusTypeProf.getClusterProdId() != null) && (!clusTypeProf.getClusterProdId().trim().equals(""))) {
				retString += " (" + clusTypeProf.getClusterProdId() + ")";
			} else {
				Integer clusType = clusTypeProf.getClusterType();
				int eNum = 0, seqNum = 0;
				// Types above 100 split into hundreds and remainder, e.g. 307 gives "(3-7)"; 100
				// and below give "(0-n)", so 100 itself shows as "(0-100)".
				if (clusType.intValue() > 100) {
					eNum = clusType.intValue() / 100;
					seqNum = clusType.intValue() - ((eNum)*100);
				} else {
						eNum = 0;
						seqNum = clusType.intValue();
					}
				retString = retString +  " (" + eNum + "-" + seqNum + ")";
			}
		} else {
				// With no cluster type the display name is empty, not the bare cluster name.
				retString = new String();
			}
		break;
	}
	return retString;
}

}
