package com.hp.clustermonitor.cmx;

import java.io.Serializable;
import java.util.Locale;

/**
 * A request from the cluster monitor manager (MAM) to a CMX: Start, Stop, GetStatusRequest or
 * IsAlive, for one user's scope on a cluster, and for a node of it when the CMX watches nodes.
 * The initial status is the last status stored for the device, used until data arrives; the
 * locale is the one the user's texts are written in.
 */
public class CmxRequest implements Serializable
{
    private String myRequest;
    private String myScopeId;
    private String myUserName;
    private String myClusterName;
    private String myClusterAddress;
    private String myNodeName;
    private String myNodeAddress;
    private int myInitStatus;
    private Locale myLocale;

    /**
     * A request for a cluster level CMX.
     */
    public CmxRequest(String request, String scopeId, String userName, String clusterName,
                      String clusterAddress, int initStatus)
    {
        // Cluster requests leave the node name and address null; isValid(CLUSTER_CMX) does not
        // need them, and CmxProblem then names problems after the cluster.
        this(request, scopeId, userName, clusterName, clusterAddress, null, null, initStatus, null);
    }

    public CmxRequest(String request, String scopeId, String userName, String clusterName,
                      String clusterAddress, int initStatus, Locale locale)
    {
        this(request, scopeId, userName, clusterName, clusterAddress, null, null, initStatus, locale);
    }

    /**
     * A request for a node level CMX.
     */
    public CmxRequest(String request, String scopeId, String userName, String clusterName,
                      String clusterAddress, String nodeName, String nodeAddress, int initStatus)
    {
        // A null locale makes getLocale fall back to the server's default.
        this(request, scopeId, userName, clusterName, clusterAddress, nodeName, nodeAddress, initStatus, null);
    }

    public CmxRequest(String request, String scopeId, String userName, String clusterName,
                      String clusterAddress, String nodeName, String nodeAddress, int initStatus,
                      Locale locale)
    {
        myRequest = request;
        myScopeId = scopeId;
        myUserName = userName;
        myClusterName = clusterName;
        myClusterAddress = clusterAddress;
        myNodeName = nodeName;
        myNodeAddress = nodeAddress;
        myInitStatus = initStatus;
        myLocale = locale;
    }

    /**
     * A request is valid for a CMX when it names a request, a user, a scope and the cluster, and
     * for a node CMX (ClusterCmx.NODE_CMX) also the node; any other CMX type is invalid.
     */
    public boolean isValid(int cmxType)
    {
        // The cluster address is not checked; CmxNodeResView compares it in a null-safe way.
        if (myRequest == null || myUserName == null || myScopeId == null || myClusterName == null)
            return false;
        // A cluster CMX accepts a request even when it also names a node.
        if (cmxType == ClusterCmx.CLUSTER_CMX)
            return true;
        if (cmxType == ClusterCmx.NODE_CMX)
            return myNodeName != null;
        return false;
    }

    public String getRequest()
    {
        return myRequest;
    }

    public String getScopeId()
    {
        return myScopeId;
    }

    public String getUserName()
    {
        return myUserName;
    }

    public String getClusterName()
    {
        return myClusterName;
    }

    public String getClusterAddress()
    {
        return myClusterAddress;
    }

    public String getNodeName()
    {
        return myNodeName;
    }

    public String getNodeAddress()
    {
        return myNodeAddress;
    }

    public int getInitStatus()
    {
        return myInitStatus;
    }

    /**
     * @return the user's locale, or the server's default locale when the request carries none
     */
    public Locale getLocale()
    {
        return (myLocale == null) ? Locale.getDefault() : myLocale;
    }

    public String toString()
    {
        // The locale is left out of this text.
        return "request = " + myRequest + " scopeId = " + myScopeId + " userName = " + myUserName
            + " clusterName = " + myClusterName + " clusterAddress = " + myClusterAddress
            + " nodeName = " + myNodeName + " nodeAddress = " + myNodeAddress
            + " initStatus = " + myInitStatus;
    }
}
