/*
 * Keeps one shared table of data-collection sessions keyed by session ID, checks incoming
 * transactions against it, and ends sessions whose lease has lapsed. Sessions enter through
 * addSession, are renewed by renewLease (which verifies and then calls updateSession), and leave
 * through removeSession, stopThread or the background monitor thread started by the constructor.
 * Every read or write of the table is synchronized on mySessionList, and the monitor also waits on
 * that object, so updateSession's notifyAll wakes it early. Listeners added through addListener
 * receive LEASE_EXTENDED, SESSION_ENDED and LEASE_EXPIRED events carrying the session ID as a
 * Long.
 */
package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.daemon.MxSessionIDAllocator;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventNotifier;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.event.MxThreadedEventSupport;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.MxUndefinedPropertyException;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class  DcSessionManager  implements MxEventNotifier, MxEventType_t.Values {
  /**
   * Used when the MX_SESSION_LEASE_PERIOD property is missing or unparsable.
   */
  public static final String DEFAULT_SESSION_LEASE_PERIOD = "6000000";
  public static DebugSubsystem dbg = DcGlobals.roDebug;
  private static DcSessionManager ourManager;
  /**
   * Maps a Long session ID to its DcServerSession; the map object also serves as the lock and
   * wait/notify monitor for the expiry thread.
   */
  private Map mySessionList = new Hashtable();
  private long myLeasePeriod;
  private MxThreadedEventSupport myEventDispatcher;
  /**
   * Volatile so the flag set by stopThread is seen by the monitor thread on its next loop check.
   */
  private volatile boolean myStopThread;
  private Thread myExpiredSessionMonitor;

  private static final long EXPIRATION_THRESHOLD_TIME = 2 * 60 * 1000; // 2 minutes
  private static final long EXPIRED_SESSIONS_CHECK_TIME = 60*1000; // 1 minute

  /**
   * Body of the expiry monitor; runs checkForExpiredSessions once, and the thread ends when that
   * loop exits.
   */
  private class InternalThread extends Thread {
    public void run() {
      checkForExpiredSessions();
    }
  }

  private DcSessionManager(){

	try {
	  MxServerProperty properties = new MxServerProperty();
      String leasePeriodString = properties.getProperty( "MX_SESSION_LEASE_PERIOD");
      // The value is parsed as an int, so anything outside int range throws NumberFormatException
      // and falls back to the default.
      myLeasePeriod = Integer.parseInt(leasePeriodString);
    } catch( MxUndefinedPropertyException e ) {
      myLeasePeriod = Integer.parseInt(DEFAULT_SESSION_LEASE_PERIOD);
	} catch( NumberFormatException e ){
      myLeasePeriod = Integer.parseInt(DEFAULT_SESSION_LEASE_PERIOD);
	}

     myEventDispatcher = new MxThreadedEventSupport();
     myExpiredSessionMonitor = new InternalThread();
     // The monitor starts as soon as the single instance is built, before any session exists.
     myExpiredSessionMonitor.start();

  }

  /**
   * Returns the default instance of the DcSessionManager, creating it on first use.
   */
  public static synchronized DcSessionManager getDefaultManager() {

    final String METHOD_NAME= "getDefaultManager()";
    dbg.enter( METHOD_NAME );

    // Lazy creation is guarded by the method's class lock, so concurrent first callers get the
    // same instance and only one monitor thread is started.
    if ( null == ourManager ) {
        ourManager = new DcSessionManager();
    }

	dbg.exit( METHOD_NAME );
    return ourManager;
  }


  public long getLeasePeriod(){
    return myLeasePeriod;
  }



  public void renewLease( DcTransaction transaction )
      throws DcInvalidTransactionException {
    final String METHOD_NAME= "renewLease(DcTransaction)";
    dbg.enter( METHOD_NAME );

    assert transaction != null;

    //transaction must be valid
    MxUser sessionUser = null;
    try{
      // Verification runs first, so an unknown or invalid transaction throws and the lease is not
      // extended.
      sessionUser = verifyTransaction( transaction, null );
      updateSession( transaction );
    } catch( DcInvalidTransactionException e ){
      dbg.exception( e );
      dbg.exit( METHOD_NAME );
      throw e;
    }
    dbg.exit( METHOD_NAME );
  }


  /**
   *  Verify that the DcTransaction is valid.  If it is not, throw a DcInvalidTransactionException
   * @param transaction
   */
  public MxUser verifyTransaction( DcTransaction transaction, MxSubjectPrivilege privilege )
    throws DcInvalidTransactionException {

    final String METHOD_NAME= "verifyTransaction(MxTransaction, MxUserPrivilege)";
    dbg.enter( METHOD_NAME );

    DcServerSession session = null;
    MxUser sessionUser = null;
    try{
      if ( null == transaction ) {
	    // Code 8 marks a null transaction; like the unknown-ID case it is caught below and
	    // rethrown wrapped.
	    DcInvalidTransactionException exception = new DcInvalidTransactionException( 8, null );
	    dbg.exception( exception );
        dbg.exit( METHOD_NAME );
	    throw exception;
      }

      if ( transaction instanceof DcCoreTransaction ) {
        transaction.getSessionUserID();
      }

      synchronized( mySessionList ) {
	// Lookup and per-session ID check run under the table lock so the monitor cannot remove the
	// session between them.
	if ( mySessionList.containsKey( new Long( transaction.getSessionID()))) {
	  Long key = new Long( transaction.getSessionID());
	  session = ( DcServerSession )mySessionList.get( key );
	  session.getUserID();

	  session.verifyTransactionID( transaction );
	  transaction.setVerified( true );
	} else {
	  // unknown session ID
	  DcInvalidTransactionException exception =
	      new DcInvalidTransactionException( 0,
						     String.valueOf( transaction.getSessionID() ));
      	  dbg.exception( exception );
          dbg.exit( METHOD_NAME );
      	  throw exception;
	}
      } //end synchronized
    } catch( DcInvalidTransactionException e ){
        // Every DcInvalidTransactionException raised here, including one from verifyTransactionID,
        // reaches the caller wrapped in a new instance.
        DcInvalidTransactionException newEx = new DcInvalidTransactionException( e );
        dbg.exception( newEx );
        dbg.exit( METHOD_NAME );
        throw newEx;
    }
    dbg.exit( METHOD_NAME );
    return sessionUser;
  }


  /**
   * Remove the session corresponding to the DcTransaction's session ID from the session list.
   */
  public void removeSession( DcTransaction transaction )
    throws DcInvalidTransactionException {

    final String METHOD_NAME= "removeSession(MxTransaction)";
    dbg.enter( METHOD_NAME );

    try {
	  // Verifying first means an unknown session ID throws before anything is removed, so no
	  // SESSION_ENDED event is sent for it.
	  verifyTransaction( transaction, null );
	  Long sessionID = new Long( transaction.getSessionID());
      synchronized( mySessionList ) {
	    dbg.fine( "Remove mxinventory session " + sessionID);
  	    mySessionList.remove( sessionID );
      }
      MxEvent event = new MxEvent( getClass().getName(),
				   SESSION_ENDED_EVENT,
                                   sessionID );

      // Dispatched outside the lock, after the session is already gone from the table.
      myEventDispatcher.dispatchEvent( event );

    } catch ( DcInvalidTransactionException e ){
	  dbg.exception( e );
      dbg.exit( METHOD_NAME );
	  throw e;
    }

    dbg.exit( METHOD_NAME );
  }

  public void addListener( MxEventListener listener ) {

    final String METHOD_NAME= "addListener(MxEventListener)";
    dbg.enter( METHOD_NAME );

    assert listener != null;
    myEventDispatcher.addListener( listener );

    dbg.exit( METHOD_NAME );
  }

  public void removeListener( MxEventListener listener )
  {
    final String METHOD_NAME= "removeListener(MxEventListener)";
    dbg.enter( METHOD_NAME );

    assert listener != null;
    myEventDispatcher.removeListener( listener );
    dbg.exit( METHOD_NAME );
  }

  /**
   * Update the session corresponding to the DcTransaction's session ID in the session list.
   * @param transaction
   */
  public void updateSession( DcTransaction transaction ) {
    final String METHOD_NAME= "updateSession(MxTransaction)";
    dbg.enter( METHOD_NAME );

    assert transaction != null;
    synchronized( mySessionList ) {
      Long key = new Long( transaction.getSessionID());
      DcServerSession session = ( DcServerSession )mySessionList.get( key );

      // A session that has already been removed is ignored.
      if ( session != null ) {
	// Refreshing the last-transaction time resets what isExpired measures, pushing the session's
	// expiry forward.
	session.updateLastTransactionTime();
	MxEvent event = new MxEvent( getClass().getName(),
				     LEASE_EXTENDED_EVENT,
				     key );
	myEventDispatcher.dispatchEvent( event );
      }
      // Wakes the monitor thread immediately, so an expiry pass runs after each update instead of
      // waiting out the full minute.
      mySessionList.notifyAll();
    }
    dbg.exit( METHOD_NAME );

  }



  public void stopThread() {
    final String METHOD_NAME= "stopThread()";
    dbg.enter( METHOD_NAME );
    // The flag is set before the interrupt so the loop condition fails even if the interrupt lands
    // while the monitor is not waiting.
    myStopThread = true;
    // Sessions cleared here produce no SESSION_ENDED or LEASE_EXPIRED events.
    removeAllSessions();
    myExpiredSessionMonitor.interrupt();
    dbg.exit( METHOD_NAME );
  }

  DcClientSession addSession( String userName )
      throws MxFailedAuthenticationException {

    final String METHOD_NAME= "addSession(String)";
      dbg.enter( METHOD_NAME );

      assert userName != null;
      DcClientSession clientSession = null;

      try{
	  // IDs come from the shared allocator; the new session is only visible to verifyTransaction
	  // once it is put into the table below.
	  long nextSessionID = MxSessionIDAllocator.retrieveNextSessionID();

          MxObjectID objectId = null;
          DcServerSession session = new DcServerSession( objectId, nextSessionID );
          clientSession = session.getClientSession();

          synchronized( mySessionList ) {
            mySessionList.put( new Long( session.getSessionID()), session );
	      }

      }catch( MxFailedAuthenticationException e ){
          dbg.exception( e );
          dbg.exit( METHOD_NAME );
          throw e;

      } catch( Exception e ) {
      	  dbg.error( "Exception in AddSession ======== " + e);
          dbg.exception( e );
          dbg.exit( METHOD_NAME );
      }

    dbg.exit( METHOD_NAME );
    return clientSession;
  }

  //
  // Private methods
  //

  private void checkForExpiredSessions() {
    final String METHOD_NAME = "checkForExpiredSessions()";
    dbg.enter( METHOD_NAME );

    // Idle time allowed before removal is the lease plus the grace threshold; with the default
    // lease, 6000000 + 120000 = 6120000.
    long totalExpirationPeriod = ( myLeasePeriod) + EXPIRATION_THRESHOLD_TIME;
    try {
      synchronized( mySessionList ) {
	while( !myStopThread ) {
          // wait releases the table lock while sleeping, letting other methods run, and returns
          // after one minute or when updateSession calls notifyAll.
          mySessionList.wait( EXPIRED_SESSIONS_CHECK_TIME );
          Collection valueList = mySessionList.values();
          Iterator iter = valueList.iterator();
          while ( iter.hasNext()) {
            DcServerSession session = ( DcServerSession )iter.next();
            // Scanning holds the lock, so no session can be added, renewed or removed during a
            // pass.
            if ( session.isExpired( totalExpirationPeriod )) {
	      //the session needs to be removed
	      Long sessionID = new Long( session.getSessionID());

	      MxEvent event = new MxEvent( getClass().getName(),
					   LEASE_EXPIRED_EVENT,
					   sessionID );
	      myEventDispatcher.dispatchEvent( event );
	      // Removing through the iterator deletes the entry from the underlying map without
	      // breaking the ongoing iteration.
	      iter.remove();
	    }
	  }
	}

      }
    } catch ( InterruptedException e ) {

    }
    dbg.exit( METHOD_NAME );
  }

  private void removeSessions( MxObjectID userID ) {

    final String METHOD_NAME= "removeSessions(MxUserID)";
    dbg.enter( METHOD_NAME );

    dbg.exit( METHOD_NAME );
  }

  private void removeAllSessions() {

    final String METHOD_NAME= "removeAllSessions()";
    dbg.enter( METHOD_NAME );

    synchronized( mySessionList ) {
      // Takes the same lock as the monitor so the clear cannot overlap an expiry scan.
      mySessionList.clear();
    }


      dbg.exit( METHOD_NAME );
  }

}
