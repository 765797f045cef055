package com.hp.clustermonitor.mam.mammanager.profiles;

import java.util.Vector;

/**
 * The status of a cluster node and of its CMXs (a Vector of RedwoodObjectStatus).
 */
public class NodeObjectStatus extends RedwoodObjectStatus
{
    private Vector myCMXStatusList;

    public synchronized Vector getCMXStatusList()
    {
        // Returns the stored Vector itself; synchronization covers only the reference, not the
        // list's contents. It is null until set.
        return myCMXStatusList;
    }

    public synchronized void setCMXStatusList(Vector list)
    {
        myCMXStatusList = list;
    }
}
