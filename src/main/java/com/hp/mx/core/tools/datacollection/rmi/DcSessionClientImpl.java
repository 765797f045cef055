package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxRemoteEventProxyIfc;
import com.hp.mx.core.event.MxRemoteEventProxyImpl;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;
import com.hp.mx.core.tools.datacollection.exception.DcSessionClosedException;
import com.hp.mx.core.tools.datacollection.exception.DcSessionManagerFailedConnectionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;

import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * Client-side holder of one session obtained from a remote session manager. All local listeners
 * share a single event proxy that is registered with the manager once.
 */
public class DcSessionClientImpl implements DcSessionClient {
  public static DebugSubsystem dbg = DcGlobals.roDebug;

  //
  // Member Variables
  //
  protected DcSessionManagerIfc mySessionManager = null;
  protected DcClientSession mySession = null;
  private MxRemoteEventProxyIfc myEventDispatcher = null;
  private int myListenerCount;

  protected static final String CONNECTION_FAILED = "Lost the connection with the database.";
  protected static final String NOT_IMPLEMENTED = "This method has not yet been implemented: ";

  protected MxUserName myCurrentUserName = null;
  protected DcClient myDcClient = null;

  public DcSession getSession()
  {
    return mySession;
  }


  /**
   * Requires an open session. Every remote call that takes a transaction gets it here rather than
   * reusing an earlier one.
   */
  DcTransaction nextTransaction()
      throws MxFailedAuthenticationException
  {
    final String METHOD_NAME = "nextTransaction()";
    dbg.enter(METHOD_NAME);

    assert null != mySession;

    DcTransaction transaction = mySession.getNextTransaction();

    dbg.exit(METHOD_NAME);
    return transaction;
  }

  /**
   * Starts a session as follows: <BR>
   * <OL>
   * <LI>Check for an open session and close it if necessary.</LI>
   * <LI>Look up the DcSessionManagerIfc using the user name passed in.</LI>
   * <LI>Call DcSessionManagerIfc.getSession().</LI>
   * <LI>If an exception occurs, log it and throw a DcSessionClosedException.</LI>
   * </OL>
   */
  public synchronized void startSession( MxUserName userName, String roName )
      throws MxFailedAuthenticationException,
      DcInvalidTransactionException,
      DcSessionClosedException {
    final String METHOD_NAME= "DcSessionClientImpl:startSession()";
    dbg.enter( METHOD_NAME );

    assert null != userName;

    try {
      // End an open session if necessary.
      if ( null != myCurrentUserName ) {
        // endSession unregisters the proxy, releases the session on the manager and clears all
        // fields, so the old session is released before the fields are reassigned.
        endSession();
      }

      myCurrentUserName = userName;

      mySessionManager = DcUtility.getSessionMgrIfcRMI( myCurrentUserName.toString(), roName );

      if ( null == mySessionManager ) {
        DcSessionManagerFailedConnectionException e = new DcSessionManagerFailedConnectionException();
        dbg.severe( "Failed to get Session Manager" );
        dbg.exception( e );
        dbg.exit( METHOD_NAME );
		// Keeps the user name null when no manager was obtained, so the next startSession does not
		// try to end a session that never existed.
		myCurrentUserName = null;
        throw e;
      }
      // The remote manager hands out its single session only once; a second request on the same
      // manager fails.
      mySession = mySessionManager.getSession();
    }
    catch ( MxFailedAuthenticationException e ){
		dbg.exception( e );
		dbg.exit( METHOD_NAME );
		throw e;
	} catch ( NotBoundException e ) {
          dbg.exception( e );
          dbg.exit( METHOD_NAME );
          throw new DcSessionClosedException();
    } catch ( UnknownHostException e ) {
        dbg.exception( e );
        dbg.exit( METHOD_NAME );
        throw new DcSessionClosedException();
    } catch ( RemoteException e ) {
        dbg.exception( e );
        dbg.exit( METHOD_NAME );
        throw new DcSessionClosedException();
    } catch ( Exception e ) {
        dbg.exception( e );
        dbg.exit( METHOD_NAME );
        throw new DcSessionClosedException();
    }

    dbg.exit( METHOD_NAME );
  }

  /**
   * The sequence to end a session is as follows: <BR>
   * <OL>
   * <LI>If a session manager and a session exist, remove all listeners</LI>
   * <LI>and call sessionManager.removeSession(transaction)</LI>
   * <LI>Clear the user name, session manager and session</LI>
   * </OL>
   */
  public void endSession()
      throws MxFailedAuthenticationException,
      DcInvalidTransactionException {
    final String METHOD_NAME= "endSession()";
    dbg.enter( METHOD_NAME );

    try {

      // Listeners are removed first, while the manager reference is still set, because
      // removeAllListeners calls the manager to unregister the proxy.
      if (( null != mySessionManager)&&( null != mySession)) {
      removeAllListeners();
      try{
          // An invalid transaction is ignored here so that the local state below is still cleared.
          mySessionManager.removeSession( nextTransaction());
      } catch( DcInvalidTransactionException e ){ }

      }
    } catch (DcSessionClosedException e) {
    	dbg.exception(e);
   }
    catch (RemoteException e){
    	dbg.error(  "Remote Exception " + e);
    }

    // Cleared whatever the remote outcome. Dropping myDcClient makes getDcClient build a new
    // client for the next session.
    myCurrentUserName = null;
    mySessionManager = null;
    mySession = null;
    myDcClient = null;

    dbg.exit( METHOD_NAME );
  }


  public long getLeasePeriod()
  {
	    final String METHOD_NAME= "getLeasePeriod()";
	    dbg.enter( METHOD_NAME );

	    // Stays 0 when no session is open. DcSessionClosedException is unchecked, so it needs no
	    // throws clause.
	    long leasePeriod = 0;
	    try {
	      if ( null != mySessionManager && null != mySession ) {
	        leasePeriod = mySessionManager.getLeasePeriod();
	      }
	    } catch ( RemoteException e ) {
	      dbg.error(  "getLeasePeriod(): Exception " + e);
	      dbg.exit( METHOD_NAME );
	      throw new DcSessionClosedException();
	    }

	    dbg.exit( METHOD_NAME );
	    return leasePeriod;

  }

  /**
   * The sequence to renew a lease is as follows: <BR>
   * <OL>
   * <LI>Call sessionManager.renewLease(transaction)
   * </OL>
   */
  public void renewLease()
      throws MxFailedAuthenticationException,
      DcInvalidTransactionException {
    final String METHOD_NAME= "renewLease()";
    dbg.enter( METHOD_NAME );

    try {
      // Without an open session this does nothing and no remote call is made.
      if ( null != mySessionManager && null != mySession ) {
        mySessionManager.renewLease( nextTransaction());
      }
    } catch ( RemoteException e ) {
      dbg.exception( e );
      dbg.exit( METHOD_NAME );
      throw new DcSessionClosedException();
    }


    dbg.exit( METHOD_NAME );
  }

  public DcClient getDcClient()
      throws MxFailedAuthenticationException, DcInvalidTransactionException {
    final String METHOD_NAME= "getDcClient()";
    dbg.enter( METHOD_NAME );

    // Built once per session and cached until endSession. Requires a successful startSession,
    // because mySessionManager is used without a null check.
    if ( null == myDcClient ) {
      DcControllerIfc dcIfc;
      try{
    	  dcIfc = mySessionManager.getDcControllerIfc( nextTransaction());
      } catch ( RemoteException e ) {
    	  dbg.exception( e );
    	  dbg.exit( METHOD_NAME );
    	  throw new DcSessionClosedException();
      }

      // DcClientImpl needs the implementation (it calls nextTransaction), not the interface.
      myDcClient = new DcClientImpl( this, dcIfc );
    }

    dbg.exit( METHOD_NAME );
    return myDcClient;
  }

  /**
   * The sequence to add a listener is as follows: <BR>
   * <OL>
   * <LI> Check for the event dispatcher <BR>
   * <LI> If it does not exist <BR>
   * <OL>
   * <LI> create an event dispatcher <BR>
   * <LI> call sessionManager.addListener <BR>
   * </OL>
   * <LI> call eventdispatcher.addListener <BR>
   * </OL>
   */
  public void addListener( MxEventListener listener )
  {
    final String METHOD_NAME= "addListener(MxEventListener)";
    dbg.enter( METHOD_NAME );

    assert null != listener;
    assert null != mySessionManager;

    try {

      // The first listener creates the proxy and registers it with the manager; the count restarts
      // only at that point.
      if ( null == myEventDispatcher ) {
        myEventDispatcher = new MxRemoteEventProxyImpl();
        mySessionManager.addListener( myEventDispatcher );
        myListenerCount = 0;
      }
      myEventDispatcher.addListener( listener );
      ++ myListenerCount;
    } catch ( RemoteException e ) {
      // Dropping the proxy on failure makes the next call create and register a new one.
      myEventDispatcher = null;
      dbg.exception( e );
      dbg.exit( METHOD_NAME );
      throw new DcSessionClosedException();
    }

    dbg.exit( METHOD_NAME );
  }

  /**
   * The sequence to remove a listener is as follows: <BR>
   * <OL>
   * <LI>Check for an event proxy</LI>
   * <LI>Remove the listener from the event proxy</LI>
   * <LI>If the proxy has no listeners left, remove the proxy from the session manager
   * and drop it.</LI>
   * </OL>
   *<P>
   * If the remote call fails, the exception is logged and a DcSessionClosedException is thrown.
   * </P>
   */
  public void removeListener( MxEventListener listener )
  {

    final String METHOD_NAME= "removeListener(MxEventListener)";
    dbg.enter( METHOD_NAME );

    assert listener != null;

    if ( null != myEventDispatcher ) {
      try {
        myEventDispatcher.removeListener( listener );
        // Decremented on every call. At zero or below, the proxy is unregistered from the manager
        // and dropped.
        -- myListenerCount;
        if ( myListenerCount <= 0 )
            removeAllListeners();
      } catch ( RemoteException e ) {
        dbg.exception( e );
        dbg.exit( METHOD_NAME );
        throw new DcSessionClosedException();
      }
    }

    dbg.exit( METHOD_NAME );
  }

  public void removeAllListeners()
  {
      final String METHOD_NAME = "removeAllListeners()";
      dbg.enter( METHOD_NAME );

      if ( null != myEventDispatcher ) {
          try {
              mySessionManager.removeListener( myEventDispatcher );
          } catch ( RemoteException e ) {
              dbg.error( "Remove listener Exception " + e );
              dbg.exit( METHOD_NAME );
              throw new DcSessionClosedException();
          } finally {
              // Cleared even when the remote call fails, so a later addListener always registers a
              // fresh proxy.
              myEventDispatcher = null;
          }
      }

        dbg.exit( METHOD_NAME );
  }

}
