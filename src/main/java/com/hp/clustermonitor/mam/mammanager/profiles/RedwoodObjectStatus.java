package com.hp.clustermonitor.mam.mammanager.profiles;

import java.io.Serializable;

/**
 * The status of one monitored object (a CMX, a node, a cluster) in the MAM's status tree: its
 * name and its status number (DeviceStatusType).
 */
public class RedwoodObjectStatus implements Serializable
{
    private String myName;
    private int myStatus;

    public String getName()
    {
        return myName;
    }

    public void setName(String name)
    {
        myName = name;
    }

    public int getStatus()
    {
        return myStatus;
    }

    /**
     * @return the status it replaces
     */
    public int setStatus(int status)
    {
        // Returning the old value lets the caller tell whether the status changed. A new object
        // starts with status 0 and a null name.
        int old = myStatus;
        myStatus = status;
        return old;
    }

    public String toString()
    {
        // E.g. "node1 = 2".
        return myName + " = " + myStatus;
    }
}
