package com.hp.mx.core.tools.datacollection.syncMgr;

import com.hp.mx.core.tools.datacollection.DcCoordinator;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class DcSyncMgr
{
    public static DebugSubsystem dbg = DcGlobals.dcDebug;

    /**
     * Maps an Integer device key to its DcDevSynchronizer; every read and write goes through
     * syncTableLock.
     */
    private static Hashtable syncTable = new Hashtable();
    private static byte[] syncTableLock = new byte[0];

    public DcSyncMgr ()
    {
    }

    /**
     * Returns the shared synchronizer for key, creating it on first use or bumping its usage count
     * otherwise. Each call is paired with one releaseSyncObj so the entry leaves the table when
     * its count runs out.
     */
    public DcDevSynchronizer getSyncObj (String name, int key, DcCoordinator coord)
    {
        boolean tr = dbg.check(40);
        DcDevSynchronizer syncObj = null;
        Integer keyObj = new Integer (key);

        synchronized (syncTableLock)
        {
            syncObj = (DcDevSynchronizer)syncTable.get(keyObj);
            if (null == syncObj)
            {
                syncObj = new DcDevSynchronizer (keyObj, coord);
                syncTable.put(keyObj, syncObj);
            }
            else
            {
                // A newly created synchronizer gets coord through its constructor, so
                // addCoordinator is needed only for an existing entry.
                syncObj.incCount();
                // For valid input coordinator object, add it to the coordinators of syncObj.
                if (null != coord)
                {
                    syncObj.addCoordinator (coord);
                }
            }
        }

        if (tr) dbg.finest("****    DcSyncMgr.getSyncObj({0}, {1})-- rtn syncObj={2}, syncObj.getCount()={3}",  name, keyObj, syncObj, new Integer(syncObj.getCount()));

        return syncObj;
    }

    // For a given collection of DevKey integer Objects, returns the corresponding collection of DcDevSynchronizer Objects.
    // Note that this method increments the corresponding DcDevSynchronizer's usage count (if none was found, then a new one will be created) before returning it from the syncTable.
    public Collection getSyncObjs (Collection devKeyIntegerList)
    {
        Collection syncObjs = null;

        if (null == devKeyIntegerList || devKeyIntegerList.isEmpty())
        {
            dbg.warning(" DcSyncMgr.getSyncObjs()-- rtn NULL, due to null or empty input devKeyIntegerList!");
            return syncObjs;
        }

        syncObjs = new ArrayList();
        Integer curDevKeyObj;
        DcDevSynchronizer syncObj;

        for (Iterator devKeyObjs = devKeyIntegerList.iterator(); devKeyObjs.hasNext();)
        {
            curDevKeyObj = (Integer) devKeyObjs.next();
            // The lock is taken per key, not over the whole loop, so other threads may change the
            // table between keys.
            synchronized (syncTableLock)
            {
                syncObj = (DcDevSynchronizer) syncTable.get (curDevKeyObj);
                if (null == syncObj)
                {
                    syncObj = new DcDevSynchronizer(curDevKeyObj);
                    syncTable.put (curDevKeyObj, syncObj);
                }
                else
                {
                    syncObj.incCount();
                }

                try
                {
                    syncObjs.add (syncObj);
                }
                catch (Exception e)
                {
                    dbg.error(" DcSyncMgr.getSyncObjs()-- exception when adding syncObj {1} to the syncObjs list!", syncObj);
                    dbg.exception (e);
                }
            }
        }

        return syncObjs;
    }

    // Releases the corresponding DcDevSynchronizer object from the syncTable.
    // Note that this method decrements the corresponding DcDevSynchronizer's usage count (only if found in the syncTable) and removes it from the syncTable if no longer needed.
    public void releaseSyncObj (String name, DcDevSynchronizer syncObj, DcCoordinator coord)
    {
        boolean tr = dbg.check(40);
        boolean noMoreWaiting = false;
        Integer keyObj;

        synchronized (syncTableLock)
        {
            keyObj = syncObj.getKey();
            if (!syncTable.containsKey(keyObj))
            {
                dbg.warning("****  syncMgr.releaseSyncObj({0}, {1})-- Error: object not found!", name, syncObj);
            }
            else
            {
                // For valid input coordinator object, remove it from the coordinators of syncObj.
                if (null != coord)
                {
                    syncObj.removeCoordinator (coord);
                }
                // decCount reports when no users remain; only then is the key removed, so later
                // getSyncObj calls for it start a new synchronizer.
                noMoreWaiting = syncObj.decCount();
                if (noMoreWaiting)
                {
                    syncTable.remove(keyObj);
                }
            }
        }

        if (tr)
        {
            if (noMoreWaiting)
            {
                // syncObj is traced after the lock is released, so the count shown may already
                // reflect other threads.
                dbg.finest("  syncMgr.releaseSyncObj({0}, {1})-- removing this syncObj (key={2}, count={3}) from the syncTable", name, syncObj, keyObj, new Integer(syncObj.getCount()));
            }
            else
            {
                dbg.finest("  syncMgr.releaseSyncObj({0}, {1})-- syncObj.getKey()={2}, syncObj.getCount()={3}", name, syncObj, keyObj, new Integer(syncObj.getCount()));
            }
        }
    }

    // Releases each Object in the given collection of DcDevSynchronizer syncObjects from the syncTable.
    // Note that this method decrements the usage count of those DcDevSynchronizer syncObjects (only if found in the syncTable) and removes them from the syncTable if no longer needed.
    public void releaseSyncObjs (Collection syncObjList)
    {
        if (null == syncObjList || syncObjList.isEmpty())
        {
            dbg.warning(" DcSyncMgr.releaseSyncObjs() -- nothing to do due to null or empty input syncObjList!");
            return;
        }

        boolean tr = dbg.check(40);
        boolean noMoreWaiting;
        Integer keyObj;
        DcDevSynchronizer curSyncObj;

        for (Iterator syncObjs = syncObjList.iterator(); syncObjs.hasNext();)
        {
             curSyncObj = (DcDevSynchronizer) syncObjs.next();
              synchronized (syncTableLock)
            {
                keyObj = curSyncObj.getKey();
                if (!syncTable.containsKey(keyObj))
                {
                    dbg.warning("****  syncMgr.releaseSyncObjs()-- Error: syncObj {0} not found in syncTable!",  curSyncObj);
                }
                else
                {
                    // Decrement the usage count in the syncObj. If after the decrement there is no waiting object for this syncObj,
                    //  then remove the syncObj from the syncTable
                    noMoreWaiting = curSyncObj.decCount();

                    if (tr) dbg.finest("  syncMgr.releaseSyncObjs() -- syncObj {0} (key={1}, count={2}",  curSyncObj, keyObj, new Integer(curSyncObj.getCount()));

                    if (noMoreWaiting)
                    {
                        if (tr) dbg.finest("  syncMgr.releaseSyncObjs() -- removing this syncObj from the syncTable");
                        syncTable.remove (keyObj);
                    }
                }
            }
        }
    }

    /**
     * A device key counts as pending while the table holds a synchronizer for it. Returns at the
     * first pending key, and null or empty input counts as nothing pending. The answer reflects
     * each key only at the moment it is checked.
     */
    public static boolean confirmNoPendingDc (Collection devKeyIntegerList)
    {
        if (null == devKeyIntegerList || devKeyIntegerList.isEmpty())
        {
            dbg.warning(" DcSyncMgr.confirmNoPendingDc() -- rtn true, due to null or empty input devKeyIntegerList!");
            return true;
        }

        boolean tr = dbg.check (20);
        StringBuffer sb = null;
        // The buffer exists only when tracing is on; every append is guarded by the same flag.
        if (tr) sb = new StringBuffer ("[ ");

        Integer curDevKeyObj;
        DcDevSynchronizer syncObj;

        for (Iterator devKeyObjs = devKeyIntegerList.iterator(); devKeyObjs.hasNext();)
        {
            curDevKeyObj = (Integer)devKeyObjs.next();
            if (tr) sb.append(curDevKeyObj).append(" ");
           synchronized (syncTableLock)
            {
               syncObj = (DcDevSynchronizer) syncTable.get(curDevKeyObj);
               if (null != syncObj)
               {
                if (tr) dbg.finer(" DcSyncMgr.confirmNoPendingDc() -- rtn false (i.e. DC pending) on at least devkey={0}, pendingDcCount={1}", curDevKeyObj, new Integer(syncObj.getCount()) );
                return (false);
               }
            }
        }

        if (tr) dbg.finer(" DcSyncMgr.confirmNoPendingDc() -- rtn true (i.e. indeed no DC pending) on devkeys={0}]", sb);
        return (true);
    }

    // Empties pendingDevKeyIntList first, then for each DevKeyObject which has DC pending at the time of the call,
    //  adds it to pendingDevKeyIntList and sets the return value to false.
    //  If all input are not pending, returns true.
    public static boolean confirmNoPendingDc (Collection devKeyIntegerList, Collection pendingDevKeyIntList)
    {
        if (null == devKeyIntegerList || devKeyIntegerList.isEmpty())
        {
            dbg.warning(" DcSyncMgr.confirmNoPendingDc(,) -- rtn true, due to null or empty input devKeyIntegerList!");
            return true;
        }

        if (null == pendingDevKeyIntList)
        {
            dbg.warning(" DcSyncMgr.confirmNoPendingDc(,) -- caller provided null input pendingDevKeyIntList -- proceed any way!");
        }
        else if (!pendingDevKeyIntList.isEmpty())
        {
            dbg.warning(" DcSyncMgr.confirmNoPendingDc(,) -- emptied non-empty input pendingDevKeyIntList and proceed!");
            try
            {
                // Clearing can throw for unmodifiable collections; the error is logged and the
                // scan continues, so stale entries may remain.
                pendingDevKeyIntList.clear();
            }
            catch (Exception e)
            {
                dbg.error(" DcSyncMgr.confirmNoPendingDc(,) -- exception when emptyimng non-empty input pendingDevKeyIntList to proceed!");
                dbg.exception(e);
            }
        }

        boolean noPendingDc = true;
        boolean tr = dbg.check (20);
        StringBuffer sb = null;
        if (tr) sb = new StringBuffer ("[ ");

        Integer curDevKeyObj;
        DcDevSynchronizer syncObj;

        for (Iterator devKeyObjs = devKeyIntegerList.iterator(); devKeyObjs.hasNext();)
        {
            curDevKeyObj = (Integer)devKeyObjs.next();
            if (tr) sb.append(curDevKeyObj).append(" ");
           synchronized (syncTableLock)
            {
               syncObj = (DcDevSynchronizer) syncTable.get(curDevKeyObj);
               if (null != syncObj)
               {
                if (tr) dbg.finer(" DcSyncMgr.confirmNoPendingDc(,) -- rtn false (i.e. DC pending) on devkey={0}, pendingDcCount={1}", curDevKeyObj, new Integer(syncObj.getCount()) );
                noPendingDc = false;

                if (null != pendingDevKeyIntList)
                {
                    try
                    {
                        // A failed add is logged only; the return value is still false for this
                        // key.
                        pendingDevKeyIntList.add (curDevKeyObj);
                    }
                    catch (Exception e)
                    {
                        dbg.error(" DcSyncMgr.confirmNoPendingDc(,) -- exception when adding DC pending devKeyInteger to the pendingDevKeyIntList!");
                        dbg.exception(e);
                    }
                }
               }
            }
        }

        // The trace text says true even when noPendingDc is false.
        if (tr) dbg.finer(" DcSyncMgr.confirmNoPendingDc(,) -- rtn true (i.e. indeed no DC pending) on devkeys={0}]", sb);
        return noPendingDc;
    }
}
