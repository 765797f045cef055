/*
 * Decides whether a caller must resync by comparing its update time with a shared timestamp.
 * getSyncToken hands back one shared token object only when the caller's time is newer, and null
 * otherwise. The timestamp and both counters are static and guarded by a single lock object, so
 * every instance sees the same state. A caller that received the token should later call
 * releaseSyncToken, while decrementByPassCount lowers the bypass tally.
 */
package com.hp.mx.core.tools.datacollection.syncMgr;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.detached.DcAllAttribCats;
import com.hp.mx.utilities.DebugSubsystem;

public class DcAttrXmlSyncMgr {

    public static DebugSubsystem dbg = DcGlobals.dcDebug;

    /**
     * Zero-length arrays serve only as lock and identity objects.
     */
    private static byte[] syncLock = new byte[0];
    /**
     * Every caller that needs a sync receives this same instance.
     */
    private static byte[] syncToken = new byte[0];
    /**
     * Starts at the load time reported by DcAllAttribCats when the class loads.
     */
    private static long syncTime = DcAllAttribCats.getLoadAllTime();
    private static int syncCount = 0;
    private static int byPassCount = 0;

    public DcAttrXmlSyncMgr () {
    }

    public static void setSyncTime (long t) {
        boolean tr = dbg.check(20);
        synchronized (syncLock) {
            syncTime = t;
        }
        if (tr) dbg.finer("*** DcAttrXmlSyncMgr.setSyncTime({0}", new Long(t));
    }

    public static long getSyncTime () {
        boolean tr = dbg.check(40);
        long t;
        synchronized (syncLock) {
            if (tr) dbg.finest("  DcAttrXmlSyncMgr.getSyncTime()=" + syncTime);
            t = syncTime;
        }
        return t;
    }

    public Object getSyncToken (long updateTime) {
        boolean tr = dbg.check(40);
        synchronized (syncLock) {
            // The comparison is strict: with syncTime 100, updateTime 150 returns the token, while
            // 100 returns null.
            if (syncTime < updateTime) {
                syncCount++;
                if (tr) dbg.finest("  DcAttrXmlSyncMgr.getSyncToken({0})-- rtns syncToken, syncCount={1}", new Long(updateTime), new Integer(syncCount));
                return syncToken;
            }
            else {
                byPassCount++;
                if (tr) dbg.finest("  DcAttrXmlSyncMgr.getSyncToken({0})-- rtns NULL (no sync needed), byPassCount={1}", new Long(updateTime), new Integer(byPassCount));
                return null;
            }
        }
    }

    public void releaseSyncToken () {
        boolean tr = dbg.check(40);
        synchronized (syncLock) {
            syncCount--;
        }
        // syncCount is read after the lock is released, so the traced value may already be stale.
        if (tr) dbg.finest("  DcAttrXmlSyncMgr.releaseSyncToken()-- syncCount={0}", new Integer(syncCount));
    }

    public void decrementByPassCount () {
        boolean tr = dbg.check(40);
        synchronized (syncLock) {
            byPassCount--;
        }
        if (tr) dbg.finest("  DcAttrXmlSyncMgr.decrementByPassCount()-- byPassCount={0}", new Integer(byPassCount));
    }

    public int getByPassCount () {
        synchronized (syncLock) {
            return (byPassCount);
        }
    }

}
