package com.hp.clustermonitor.mam.mammanager.profiles;

import com.hp.clustermonitor.cmx.CmxRequest;

import java.io.Serializable;

/**
 * A CMX the MAM started for a user's scope: the CMX's name and the Start request it was sent.
 */
public class RunningCMX implements Serializable
{
    private String myCmxName;
    private CmxRequest myRequest;

    public RunningCMX(String cmxName, CmxRequest request)
    {
        myCmxName = cmxName;
        myRequest = request;
    }

    public String getCmxName()
    {
        return myCmxName;
    }

    public CmxRequest getRequest()
    {
        return myRequest;
    }

    /**
     * Names are compared trimmed; a null node name matches a cluster level CMX.
     */
    public boolean matches(String cmxName, String clusterName, String nodeName, String userName, String scopeId)
    {
        // All five values must agree; a null node name matches only a request whose node name is
        // null as well.
        return same(myCmxName, cmxName) && same(myRequest.getClusterName(), clusterName)
            && same(myRequest.getNodeName(), nodeName) && same(myRequest.getUserName(), userName)
            && same(myRequest.getScopeId(), scopeId);
    }

    private static boolean same(String a, String b)
    {
        // Null matches only null, so a cluster level CMX never matches a node name, and a node
        // level CMX never matches a null one.
        if (a == null || b == null)
            return a == b;
        // Trimmed but case sensitive: " C1 " matches "C1", but "c1" does not.
        return a.trim().equals(b.trim());
    }

    public String toString()
    {
        return myCmxName + ": " + myRequest;
    }
}
