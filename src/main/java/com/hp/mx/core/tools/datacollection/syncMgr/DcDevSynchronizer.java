package com.hp.mx.core.tools.datacollection.syncMgr;

import com.hp.mx.core.tools.datacollection.DcCoordinator;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;

/**
 * The synchronization object of one device, handed out by DcSyncMgr: data collections of the
 * device (DcCoordinator) and the deletion of the device synchronize on it, so only one runs at
 * a time. It counts its users (DcSyncMgr drops it when the count runs out), keeps the
 * coordinators waiting for or running a collection of the device, and records that the device
 * was deleted.
 * <p>
 * A coordinator holds the monitor of this object for its whole collection, so the coordinator
 * list has a lock of its own: the deletion can read it while a collection runs.
 */
public class DcDevSynchronizer
{
    public static DebugSubsystem dbg = DcGlobals.dcDebug;

    private Integer myKey;
    /** Users of this object; changed by DcSyncMgr under its table lock */
    private int myCount = 1;
    /**
     * Volatile, so a change made by the deleting thread is seen by a running collection; the
     * getter and setter take no lock.
     */
    private volatile boolean myNodeDeleted = false;
    /**
     * Guarded by its own monitor, not by this object's, because a coordinator holds this object's
     * monitor for its whole collection.
     */
    private ArrayList myCoordinators = new ArrayList();

    /**
     * A synchronizer with one user and no coordinator.
     *
     * @param key the device key
     */
    public DcDevSynchronizer(Integer key)
    {
        myKey = key;
    }

    /**
     * A synchronizer with one user, the given coordinator.
     *
     * @param key the device key
     * @param coord the coordinator of the first user, or null
     */
    public DcDevSynchronizer(Integer key, DcCoordinator coord)
    {
        this(key);
        // null adds no coordinator; the count is 1 either way.
        if (null != coord) {
            addCoordinator(coord);
        }
    }

    public Integer getKey()
    {
        return myKey;
    }

    public int getCount()
    {
        return myCount;
    }

    /** Counts one more user. */
    public void incCount()
    {
        myCount++;
    }

    /**
     * Counts one user less.
     *
     * @return true when no user is left
     */
    public boolean decCount()
    {
        myCount--;
        // <= 0 rather than == 0, so a count decremented past zero still reports that no user is
        // left.
        return myCount <= 0;
    }

    public void addCoordinator(DcCoordinator coord)
    {
        synchronized (myCoordinators) {
            myCoordinators.add(coord);
        }
    }

    public void removeCoordinator(DcCoordinator coord)
    {
        synchronized (myCoordinators) {
            // remove drops only the first equal entry; a coordinator added twice stays in the list
            // once.
            if (!myCoordinators.remove(coord)) {
                dbg.warning(" DcDevSynchronizer.removeCoordinator()-- coordinator not found for devKey={0}", myKey);
            }
        }
    }

    /**
     * @return a copy of the coordinators waiting for or running a collection of the device
     */
    public ArrayList getCoordinatorList()
    {
        synchronized (myCoordinators) {
            // A copy, so the caller can walk it without the lock while coordinators are added or
            // removed.
            return new ArrayList(myCoordinators);
        }
    }

    public boolean getNodeDeleted()
    {
        return myNodeDeleted;
    }

    public void setNodeDeleted(boolean deleted)
    {
        myNodeDeleted = deleted;
    }

    public String toString()
    {
        return "DcDevSynchronizer[key=" + myKey + ", count=" + myCount + "]";
    }
}
