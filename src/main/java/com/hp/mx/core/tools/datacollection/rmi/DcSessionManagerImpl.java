/*
 * Server-side RMI object that gives one user a session on the default DcSessionManager and
 * forwards lease, removal and listener calls to that shared manager. The constructor registers the
 * session for the user name, and getSession hands it out once. The controller and debug objects
 * are built on first request and then reused, and the controller is returned only after the
 * caller's transaction has been checked.
 */
package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.daemon.MxDaemonDebugIfc;
import com.hp.mx.core.daemon.MxDaemonDebugImpl;
import com.hp.mx.core.daemon.MxUnavailableClientSessionError;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote session manager that hands out a single client session and
 * delegates to the default DcSessionManager.
 */
public class DcSessionManagerImpl extends UnicastRemoteObject
				      implements DcSessionManagerIfc
{
	private DcSessionManager mySessionManager;
	private DcClientSession myClientSession;
	/**
	 * Set true by the constructor and cleared by the first getSession, so a second call throws
	 * MxUnavailableClientSessionError and only one caller ever receives the session.
	 */
	private boolean myClientSessionAvailable;
	private DcControllerImpl myDcControllerImpl;
	private MxDaemonDebugImpl myManagerDebugImpl;
	public static DebugSubsystem dbg = DcGlobals.roDebug;




   	public DcSessionManagerImpl( String userName ) 
		throws MxFailedAuthenticationException, RemoteException {
		mySessionManager = DcSessionManager.getDefaultManager();
		// An authentication failure from addSession propagates out of the constructor, and the
		// flag below is then never set.
		myClientSession = mySessionManager.addSession( userName );
		myClientSessionAvailable = true;
	}


	public synchronized DcClientSession getSession() throws RemoteException {
	
		final String METHOD_NAME= "getSession()";
		dbg.enter( METHOD_NAME );

		// The method is synchronized, so the check and clear are one step and two concurrent
		// callers cannot both receive the session.
		if (myClientSessionAvailable){
			myClientSessionAvailable = false;
			dbg.exit( METHOD_NAME );
			return myClientSession;
		}else{
			dbg.exit( METHOD_NAME );
			throw new MxUnavailableClientSessionError();
		}
	}


  	public long getLeasePeriod()
		throws RemoteException {

		final String METHOD_NAME= "getLeasePeriod()";
		dbg.enter( METHOD_NAME );

		return mySessionManager.getLeasePeriod();
  	}
  

	public void removeSession( DcTransaction transaction )
		throws DcInvalidTransactionException, RemoteException {
	
		final String METHOD_NAME= "removeSession(MxTransaction)";
		dbg.enter( METHOD_NAME );
	
		mySessionManager.removeSession( transaction );
    	}
	


  	public void renewLease( DcTransaction transaction )
		throws DcInvalidTransactionException, RemoteException {
		final String METHOD_NAME= "renewLease(MxTransaction)";
		dbg.enter( METHOD_NAME );
		
		mySessionManager.renewLease( transaction );
	}

	public synchronized MxDaemonDebugIfc getDebugIfc() throws RemoteException {
		final String METHOD_NAME = "getDebugIfc()";
		dbg.enter( METHOD_NAME );

		// Created on first call and reused afterwards; synchronization keeps two callers from each
		// building an instance.
		if (null == myManagerDebugImpl){
			myManagerDebugImpl = new MxDaemonDebugImpl();
		}

		dbg.exit( METHOD_NAME );
		return myManagerDebugImpl;
	}
	


	public synchronized DcControllerIfc getDcControllerIfc( DcTransaction transaction )
	 throws RemoteException, DcInvalidTransactionException {
		final String METHOD_NAME = "getDcControllerIfc(MxTransaction)";
		dbg.enter( METHOD_NAME );

		dbg.fine( "DcSessionManagerImpl  starting to verify transaction" );
		// Verification runs before the controller is built, so an exception here leaves no
		// controller created or returned.
		mySessionManager.verifyTransaction( transaction, null );
                dbg.fine( "DcSessionManagerImpl  Verified transaction" );
                // One controller is shared by every caller whose transaction verifies.
                if (null == myDcControllerImpl)
                        myDcControllerImpl = new DcControllerImpl();
        
                dbg.fine( "DcSessionImpl  ready to go"); 
                dbg.exit( METHOD_NAME );
		return myDcControllerImpl;
	}




        /**
         * Adds a RemoteEventListener to this manager
         **/

        public void addListener( MxRemoteEventListener listener )
		throws RemoteException {

		// The listener is kept by the shared manager, not by this object.
		mySessionManager.addListener( listener );
        }

        /**
         * Removes a RemoteEventListener from this manager
         **/
        public void removeListener( MxRemoteEventListener listener )
		throws RemoteException {

		// Removal goes to the shared manager, the same place addListener registered the listener.
		mySessionManager.removeListener( listener );
        }


	
	public void blockUntilSetupComplete() throws RemoteException{
		final String METHOD_NAME = "blockUntilSetupComplete()";
		dbg.enter( METHOD_NAME );
	
		dbg.exit( METHOD_NAME );
	}
}
