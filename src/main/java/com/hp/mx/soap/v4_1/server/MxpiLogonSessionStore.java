package com.hp.mx.soap.v4_1.server;

import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The MxpiLogonSessionStore class keeps track of all of the
 * MxpiLogonSession objects and handles the storage and retrieval of these
 * objects.
 */
public class MxpiLogonSessionStore
{
   /**
    * Keys are logon tokens and values are sessions. The map is wrapped as synchronized because
    * request threads and the timeout checker thread both touch it.
    */
   private Map  logonSessionMap = Collections.synchronizedMap(new HashMap()); // key = (String) logonToken, data = (MxPiLogonSession) logonSession

   // singleton instance
   private static MxpiLogonSessionStore theLogonSessionStore = null;

   /**
    * Building the store also starts the thread that expires sessions, so exactly one checker runs
    * for the singleton.
    */
   private MxpiLogonSessionStore()
   {
      MxpiLogonSessionTimeoutChecker mxpiLogonSessionTimeoutChecker;
      mxpiLogonSessionTimeoutChecker = new MxpiLogonSessionTimeoutChecker (logonSessionMap);
      mxpiLogonSessionTimeoutChecker.start(); // Start up the thread which times out logon sessions.
   }

   //-----------------
   // Singleton getter
   //-----------------

   public static synchronized MxpiLogonSessionStore getStore()
   {
      // getStore is synchronized so concurrent first calls cannot create two stores and two
      // checker threads.
      if (theLogonSessionStore == null)
      {
         theLogonSessionStore = new MxpiLogonSessionStore();
      }
      return theLogonSessionStore;
   }

   public MxpiLogonSession getLogonSession (String  logonToken)
   {
      // Returns null for an unknown or already expired token.
      return (MxpiLogonSession) logonSessionMap.get (logonToken);
   }

   public MxpiLogonSession addLogonSession (String userID)
   {
      MxpiLogonSession logonSession;

      logonSession = new MxpiLogonSession (userID);

      // This call to put() should return null, since the wrapped HashMap is expected to
      // be empty for the given Key.
      MxpiLogonSession prevLogonSession = (MxpiLogonSession) logonSessionMap.put (logonSession.getLogonToken(), logonSession);
      assert (prevLogonSession == null);

      return logonSession;
   }

   public MxpiLogonSession addLogonSession (
      String userID,
      String password)
      throws MxInvalidUserException
   {
      MxpiLogonSession logonSession;

      // Throws before anything is stored if authentication fails, so rejected users never get a
      // map entry.
      logonSession = new MxpiLogonSession (userID, password);

      // This call to put() should return null, since the wrapped HashMap is expected to
      // be empty for the given Key.
      MxpiLogonSession prevSession = (MxpiLogonSession) logonSessionMap.put (logonSession.getLogonToken(), logonSession);
      assert (prevSession == null);

      return logonSession;
   }

   // remove a given logonSession.
   public void removeLogonSession (MxpiLogonSession logonSession)
   {
      // Removal goes by the session's own token, which getLogonToken never changes once set.
      logonSessionMap.remove (logonSession.getLogonToken());
   }

} // class MxpiLogonSessionStore
