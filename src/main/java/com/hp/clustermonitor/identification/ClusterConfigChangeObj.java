package com.hp.clustermonitor.identification;

import java.io.Serializable;
import java.util.Vector;

/**
 * Sent with the configChanged event when identification finds that a known cluster's nodes or
 * CMXs changed. Change type 0 means device changes: the list then holds the device keys
 * (Integer) of the changed clusters.
 */
public class ClusterConfigChangeObj implements Serializable
{
    private int myChangeObjectType;
    /**
     * Starts empty; it is null only if null is set.
     */
    private Vector myChangeList = new Vector();

    public ClusterConfigChangeObj(int changeObjectType)
    {
        myChangeObjectType = changeObjectType;
    }

    public int getChangeObjectType()
    {
        return myChangeObjectType;
    }

    public Vector getChangeList()
    {
        // Returns the stored Vector itself, so changes made through it travel with the event.
        return myChangeList;
    }

    public void setChangeList(Vector changeList)
    {
        myChangeList = changeList;
    }
}
