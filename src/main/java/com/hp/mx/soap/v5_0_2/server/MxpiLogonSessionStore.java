/*
 * Keeps the live SOAP logon sessions in one process-wide map keyed by logon token. The single
 * store is created on the first getStore call. Its constructor starts a timeout checker thread
 * that shares the same synchronized map and removes expired sessions through removeLogonSession.
 * Adding a session builds it, which authenticates the user as that constructor requires, and then
 * stores it under its newly generated token.
 */
package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.security.MxOsAuthenticate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MxpiLogonSessionStore {
  /**
   * Synchronized because the checker thread reads the map while request threads add and remove
   * sessions.
   */
  private Map logonSessionMap = Collections.synchronizedMap(new HashMap());
  private static MxpiLogonSessionStore theLogonSessionStore = null;

  private MxpiLogonSessionStore() {
    (new MxpiLogonSessionTimeoutChecker(logonSessionMap)).start();
  }

  /**
   * The class-level lock ensures that only one store, and so only one checker thread, is ever
   * created.
   */
  public static synchronized MxpiLogonSessionStore getStore() {
    if (theLogonSessionStore == null)
      theLogonSessionStore = new MxpiLogonSessionStore();
    return theLogonSessionStore;
  }

  public MxpiLogonSession getLogonSession(String logonToken) {
    return (MxpiLogonSession)(logonSessionMap.get(logonToken));
  }

  public MxpiLogonSession addLogonSession(String username) {
    try {
      // With logonAsRoot false no OS check runs, so this exception cannot occur.
      return addLogonSession(username, false);
    } catch (MxInvalidUserException ex) { // should never be here
      assert false;
      return null;
    }
  }

  // if logonAsRoot=true, which is logon by just specifying a username, make sure the username is valid
  public MxpiLogonSession addLogonSession(String username, boolean logonAsRoot) throws MxInvalidUserException {
    MxpiLogonSession logonSession = new MxpiLogonSession(username, logonAsRoot);
    MxpiLogonSession oldLogonSession = 
      (MxpiLogonSession) logonSessionMap.put(logonSession.getLogonToken(), logonSession);
    assert oldLogonSession == null;
    return logonSession;
  }

  public MxpiLogonSession addLogonSession(String username, String password) 
    throws MxFailedAuthenticationException {
    MxpiLogonSession logonSession = new MxpiLogonSession(username, password);
    MxpiLogonSession oldLogonSession = 
      (MxpiLogonSession) logonSessionMap.put(logonSession.getLogonToken(), logonSession);
    assert oldLogonSession == null;
    return logonSession;
  }

  public void removeLogonSession(MxpiLogonSession logonSession) {
    if (MxpiLogonSessionTimeoutChecker.DEBUG.check(40)) {
      StringBuffer sb = new StringBuffer("Removing SOAP logon session: ");
      sb.append(logonSession.toString());
      MxpiLogonSessionTimeoutChecker.DEBUG.finest(sb.toString());
    }
    {
      // notify the OS authentication of the logout
      String ipaddress = logonSession.getIpaddress();
      // Only OS-authenticated sessions carry an address, so only they send a logout notice.
      if (ipaddress != null) {
        MxOsAuthenticate osAuthenticate = new MxOsAuthenticate();
        osAuthenticate.createLogoutNotice (logonSession.getUsername(), ipaddress, true);
      }
    }
    // Removal is by token; a session that is already gone, for example one removed twice, gives
    // null and is logged at severe level.
    MxpiLogonSession oldSession = (MxpiLogonSession) logonSessionMap.remove(logonSession.getLogonToken());
    if (MxpiLogonSessionTimeoutChecker.DEBUG.check(3)) {
      if (oldSession == null) {
        StringBuffer sb = new StringBuffer("ERROR - SOAP Logon session not in session map: ");
        sb.append(logonSession.toString());
        MxpiLogonSessionTimeoutChecker.DEBUG.severe(sb.toString());
      }
    }
  }
}
