/*
 * Runs forever as a background thread. About once a minute it scans the map it was given for
 * sessions whose deadline has passed and removes them through the store.
 */
package com.hp.mx.soap.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MxpiLogonSessionTimeoutChecker extends Thread {

    private Map map = null;

    public MxpiLogonSessionTimeoutChecker(Map map) {
        this.map = map;
    }

    // Once a minute, removes every session whose expiration time has passed.
    public void run() {
        ArrayList al = new ArrayList();
        while (true) {
            try {
                // An interrupted sleep is ignored, and the scan simply runs early.
                Thread.sleep(60000);
            } catch (Throwable t) {
                // empty
            }
            // Any failure in a pass is swallowed, so the loop goes on to the next minute.
            try {
                al.clear();
                Iterator iter;
                // Iterating a synchronized map's view needs its lock; expired sessions are
                // collected first and removed after the lock is released, so the map is never
                // changed during iteration.
                synchronized (map) {
                    iter = map.values().iterator();
                    while (iter.hasNext()) {
                        MxpiLogonSession logonSession = (MxpiLogonSession) iter.next();
                        if (logonSession.getExpirationTime() <= System.currentTimeMillis()) {
                            al.add(logonSession);
                        }
                    }
                }
                iter = al.iterator();
                while (iter.hasNext()) {
                    MxpiLogonSession logonSession = (MxpiLogonSession) iter.next();
                    MxpiLogonSessionStore.getStore().removeLogonSession(
                            logonSession);
                }
            } catch (Throwable t) {
                // empty
            }
        }
    }

}
