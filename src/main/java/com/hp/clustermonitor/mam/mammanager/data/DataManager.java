package com.hp.clustermonitor.mam.mammanager.data;

import com.hp.clustermonitor.mam.mammanager.profiles.ClusterObjectStatus;
import com.hp.clustermonitor.mam.mammanager.profiles.ClusterScopeProfile;
import com.hp.clustermonitor.mam.mammanager.profiles.RunningCMX;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The MAM's in-memory state: the status tree of every cluster in use (by cluster name), the scope
 * profiles of the users' queries and the CMXs started for them. Status codes: 100 done, 104 not
 * found.
 */
public class DataManager
{
    private static final int OK = 100;
    private static final int NOT_FOUND = 104;

    private static DebugSubsystem ourDebug = DebugOutput.getDebugSubsystem("CmCmxManager");

    /** The MAM's data; the last one created. */
    public static DataManager dataManager = new DataManager();

    private Hashtable myClusterStatus = new Hashtable();
    private Vector myQueryScopes = new Vector();
    private Vector myRunningCmxs = new Vector();

    public DataManager()
    {
        // Each new instance replaces the shared one, so the instance made by the static
        // initializer is dropped once another is created.
        dataManager = this;
    }

    public synchronized ClusterObjectStatus getClusterStatus(String clusterName)
    {
        // Cluster names are trimmed on every access, so " C1" and "C1" are the same entry. A null
        // name throws, because trim is called on it.
        return (ClusterObjectStatus) myClusterStatus.get(clusterName.trim());
    }

    /** Stores the status under its name, replacing any stored one; returns 100. */
    public synchronized int addClusterStatus(ClusterObjectStatus status)
    {
        // Keyed by the status's own trimmed name; a status with a null name throws.
        myClusterStatus.put(status.getName().trim(), status);
        return OK;
    }

    /** @return 100, or 104 when no status is stored under the name */
    public synchronized int replaceClusterStatus(String clusterName, ClusterObjectStatus status)
    {
        // Replace never adds: a name that was never stored gives 104 and nothing changes.
        if (!myClusterStatus.containsKey(clusterName.trim()))
            return NOT_FOUND;
        myClusterStatus.put(clusterName.trim(), status);
        return OK;
    }

    /** @return 100, or 104 when no status is stored under the name */
    public synchronized int deleteClusterStatus(String clusterName)
    {
        return (myClusterStatus.remove(clusterName.trim()) == null) ? NOT_FOUND : OK;
    }

    /** @return the first query scope profile of that name, or null */
    public synchronized ClusterScopeProfile getScopeProfile(String scopeName)
    {
        // Exact match on the untrimmed name, unlike the cluster statuses.
        for (int i = 0; i < myQueryScopes.size(); i++)
        {
            ClusterScopeProfile prof = (ClusterScopeProfile) myQueryScopes.elementAt(i);
            if (prof.getName().equals(scopeName))
                return prof;
        }
        return null;
    }

    /**
     * @return the scope profile of the user's view in the session, or null
     */
    public synchronized ClusterScopeProfile getQueryScopeProfile(String userName, String viewId, int sessionId)
    {
        int index = findQueryScope(userName, viewId, sessionId);
        return (index < 0) ? null : (ClusterScopeProfile) myQueryScopes.elementAt(index);
    }

    public synchronized void addQueryScopeProfile(ClusterScopeProfile prof)
    {
        // Duplicates are not checked; when there are several, lookups find the first one added.
        myQueryScopes.addElement(prof);
    }

    /**
     * @return false when the user's view in the session has no scope profile to replace
     */
    public synchronized boolean replaceQueryScopeProfile(ClusterScopeProfile prof, String userName, int viewId, int sessionId)
    {
        // The int view id is compared as text, e.g. 7 as "7".
        int index = findQueryScope(userName, String.valueOf(viewId), sessionId);
        if (index < 0)
            return false;
        myQueryScopes.setElementAt(prof, index);
        return true;
    }

    public synchronized void addRunningCMX(RunningCMX cmx)
    {
        DebugOutput.log(ourDebug, 30, "DataManager.addRunningCMX: " + cmx);
        myRunningCmxs.addElement(cmx);
    }

    public synchronized RunningCMX getRunningCMX(String cmxName, String clusterName, String nodeName,
                                                 String userName, String scopeId)
    {
        int index = findRunningCMX(cmxName, clusterName, nodeName, userName, scopeId);
        return (index < 0) ? null : (RunningCMX) myRunningCmxs.elementAt(index);
    }

    /**
     * Puts cmx in place of the matching running CMX, or adds it when none matches; a null cmx
     * changes nothing.
     */
    public synchronized void replaceRunningCMX(String cmxName, String clusterName, String nodeName,
                                               String userName, String scopeId, RunningCMX cmx)
    {
        // A null cmx returns before any search, so it neither replaces nor adds.
        if (cmx == null)
            return;
        int index = findRunningCMX(cmxName, clusterName, nodeName, userName, scopeId);
        if (index < 0)
            myRunningCmxs.addElement(cmx);
        else
            myRunningCmxs.setElementAt(cmx, index);
    }

    public synchronized void deleteRunningCMX(String cmxName, String clusterName, String nodeName,
                                              String userName, String scopeId)
    {
        int index;
        // Repeats until no match is left, so duplicates added through addRunningCMX are all
        // removed.
        while ((index = findRunningCMX(cmxName, clusterName, nodeName, userName, scopeId)) >= 0)
            myRunningCmxs.removeElementAt(index);
    }

    private int findQueryScope(String userName, String viewId, int sessionId)
    {
        for (int i = 0; i < myQueryScopes.size(); i++)
        {
            ClusterScopeProfile prof = (ClusterScopeProfile) myQueryScopes.elementAt(i);
            // A scope profile's name is compared with the user name, exactly and untrimmed.
            if (prof.getName().equals(userName) && String.valueOf(prof.getViewId()).equals(viewId)
                && prof.getUserSessionId() == sessionId)
                return i;
        }
        return -1;
    }

    private int findRunningCMX(String cmxName, String clusterName, String nodeName, String userName, String scopeId)
    {
        for (int i = 0; i < myRunningCmxs.size(); i++)
        {
            // The matching rules (trimmed names, null only matching null) are those of
            // RunningCMX.matches.
            if (((RunningCMX) myRunningCmxs.elementAt(i)).matches(cmxName, clusterName, nodeName, userName, scopeId))
                return i;
        }
        return -1;
    }
}
