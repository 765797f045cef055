/*
 * Background thread that wakes once a minute and, while holding the map's lock, collects every
 * session whose expiry time has passed. After the lock is released it removes each one through
 * MxpiLogonSessionStore.removeLogonSession, so expired sessions also get their OS logout notice. A
 * session can therefore live up to about a minute past its expiry.
 */
package com.hp.mx.soap.v5_1.server;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MxpiLogonSessionTimeoutChecker
    extends Thread {
  public static DebugSubsystem DEBUG = new DebugSubsystem(MxpiLogonSessionTimeoutChecker.class, "v5_0 Timeout Checker");
  private Map map;

  public
  MxpiLogonSessionTimeoutChecker(Map map) {
    this.map = map;
  }

  public void run() {
    ArrayList al = new ArrayList();
    for (;;) {
      try {
        Thread.sleep(60000); // check once a minute
      } catch (Throwable t) {
        DEBUG.exception(t);
      }
      try {
        al.clear();
        // Iterating a synchronized map view is not locked by the map, so its lock is held here.
        Iterator iter;
        synchronized (map) {
          iter = map.values().iterator();
          while (iter.hasNext()) {
            MxpiLogonSession logonSession = (MxpiLogonSession) iter.next();
            if (logonSession.getExpirationTime() <= System.currentTimeMillis()) {
              // Removal is put off to the second loop because removing from the map while
              // iterating its values would break the iterator.
              al.add(logonSession);
              if (DEBUG.check(40)) {
                StringBuffer sb = new StringBuffer("SOAP logon session expired: ");
                sb.append(logonSession.toString());
                DEBUG.finest(sb.toString());
              }
            }
          }
        }
        iter = al.iterator();
        while (iter.hasNext()) {
          MxpiLogonSession logonSession = (MxpiLogonSession) iter.next();
          MxpiLogonSessionStore.getStore().removeLogonSession(logonSession);
        }
      } catch (Throwable t) {
        // Catching Throwable keeps the loop, and with it expiry checking, running after any
        // failure.
        DEBUG.exception(t);
      }
    }
  }
}
