package com.hp.mx.portal.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the per-page instances of a portal bean (a list, a wizard, ...) of one login, each
 * under the time stamp its page carries, so that pages open at the same time do not share
 * state. Time stamps are decimal numbers unique within the repository.
 */
public class MxInstanceRepository
{
    private Map myInstances = new HashMap();
    private long myLastTimeStamp = 0;

    /** The instance stored under the time stamp, or null. */
    public synchronized Object getInstance(String szTimeStamp)
    {
        // A null stamp returns null without a lookup, even if something was stored under a null
        // key.
        return szTimeStamp == null ? null : myInstances.get(szTimeStamp);
    }

    /** Stores an instance under a time stamp, replacing the one stored there before. */
    public synchronized void putInstance(Object instance, String szTimeStamp)
    {
        myInstances.put(szTimeStamp, instance);
    }

    public synchronized void removeInstance(String szTimeStamp)
    {
        myInstances.remove(szTimeStamp);
    }

    /** A new time stamp: the current time in milliseconds, made unique in this repository. */
    public synchronized String getNewTimeStamp()
    {
        // The stamp is never below the last one plus one, so calls within the same millisecond, or
        // after the clock goes back, still rise. For example, a last stamp of 1000 with the clock
        // at 1000 gives 1001.
        long lStamp = Math.max(System.currentTimeMillis(), myLastTimeStamp + 1);
        // Stamps already in use, including ones stored by callers with keys of their own, are
        // skipped.
        while (myInstances.containsKey(String.valueOf(lStamp)))
            lStamp++;
        myLastTimeStamp = lStamp;
        return String.valueOf(lStamp);
    }
}
