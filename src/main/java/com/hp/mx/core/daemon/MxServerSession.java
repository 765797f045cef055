package com.hp.mx.core.daemon;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.XERand;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.HashSet;
import java.util.Locale;

/**
 * The class represents current state of MX Server session, as presented
 * on the server side. Client does not see any instances of this class.
 */

public class MxServerSession extends MxSession {

   /** 
    * The name of this class to pass into MxTracer
    */
   private static final String TRACER_NAME =
      "MxServerSession";
    
   /**
    * Debug tracer instance
    */
   private static final MxTracer DEBUG = new MxTracer(MxServerSession.class);
   
   /**
    * Holds the latest time the transaction was performed by the client. 
    */
   private long myLastTransactionTime;    
   
   /**
    * The transaction IDs already used in this session.
    */
   private HashSet myTransactionIDSet = new HashSet(100);
   
   /**
    * The first transaction ID handed out; lower IDs are not accepted.
    */
   private long myMinimumTransactionID;
   
   /**
    * Web Launch Handler if any
    */
   private MxRemoteWebLaunchHandler  myWebLaunchHandler = null;
   
   /**
    * Constructor
    * @param userID the ID of the user
    * @param sessionID the value for the id of the session
    * @param sessionLocale current locale of the mx client session
    */
   MxServerSession(MxObjectID userID, long sessionID, Locale sessionLocale) {

      super(userID, sessionID, sessionLocale );
        
      final String METHOD_NAME = "MxServerSession(MxObjectID,long, Locale)";
      DEBUG.enter(METHOD_NAME);

      myLastTransactionTime = System.currentTimeMillis();
        
      DEBUG.exit(METHOD_NAME);
   }
     
   /**
    * Sets web launch handler for this user session
    * @param webLaunchHandler Handler used to arbitate web launches
    */
   public void setWebLaunchHandler(MxRemoteWebLaunchHandler webLaunchHandler)
   {
       final String METHOD_NAME = "setWebLaunchHandler(MxRemoteWebLaunchHandler)";
       DEBUG.enter(METHOD_NAME);

       myWebLaunchHandler = webLaunchHandler;
        
       DEBUG.exit(METHOD_NAME);
   }
   
   /**
    * @return registered web launch handler
    */
   public MxRemoteWebLaunchHandler  getWebLaunchHandler()
   {
       return myWebLaunchHandler;
   }
   
   /**
    * @param maxIdleTime maximum idle time for the session.
    * @return true if the session is expired; false otherwise.
    */  
   public boolean isExpired(long maxIdleTime) {

      final String METHOD_NAME = "isExpired(long)";
      DEBUG.enter(METHOD_NAME);       
      
      boolean returnVal = false;
      
      long currentTime = System.currentTimeMillis();
      long idleTime = currentTime - myLastTransactionTime;
      
      if (idleTime > maxIdleTime) {
         returnVal = true;
      }
      
      DEBUG.exit(METHOD_NAME);
      return returnVal;
   }   
   
   /**
    * This simply stores the latest time the transaction was performed
    */   
   public void updateLastTransactionTime() {
      
      final String METHOD_NAME = "updateLastTransactionTime()";
      DEBUG.enter(METHOD_NAME);
      
      myLastTransactionTime = System.currentTimeMillis();
      
      DEBUG.exit(METHOD_NAME);
   }
    
   /**
    * Returns the client-side view of this session, with a random
    * transaction ID that also becomes the lowest ID accepted by this session.
    * @return client session value instance.
    * @exception MxFailedAuthenticationException if the client session cannot be created
    */
   public MxClientSession getClientSession()
      throws MxFailedAuthenticationException {

      final String METHOD_NAME = "getClientSession()";
      DEBUG.enter(METHOD_NAME);

      int transactionID = Math.abs(XERand.getNextRandInt());
        
      MxClientSession clientSession = 
         new MxClientSession(getUserID(), getSessionID(), transactionID, getLocale());

      myMinimumTransactionID = transactionID;

      DEBUG.exit(METHOD_NAME);
        
      return clientSession;
   }   
   
   /**
    * Checks that the transaction ID is one this session handed out and
    * that no transaction with that ID has been verified before.
    * @param transaction input transaction instance.
    * @exception MxInvalidTransactionException if the transaction ID is
    * below the first one handed out or has been used before.
    */  
   public synchronized void verifyTransactionID(MxTransaction transaction)
      throws MxInvalidTransactionException {

      final String METHOD_NAME = "verifyTransactionID(MxTransaction)";
      DEBUG.enter(METHOD_NAME);

      long transactionID = transaction.getTransactionID();
      if (transactionID < myMinimumTransactionID) {
         MxInvalidTransactionException e = new MxInvalidTransactionException(
            MxInvalidTransactionException.INVALID_TRANSACTION_ID, String.valueOf(transactionID));
         DEBUG.exception(e);
         DEBUG.exit(METHOD_NAME);
         throw e;
      }
      if (!myTransactionIDSet.add(Long.valueOf(transactionID))) {
         MxInvalidTransactionException e = new MxInvalidTransactionException(
            MxInvalidTransactionException.INVALID_TRANSACTION_ID_REUSED, String.valueOf(transactionID));
         DEBUG.exception(e);
         DEBUG.exit(METHOD_NAME);
         throw e;
      }

      DEBUG.exit(METHOD_NAME);
   }
}
