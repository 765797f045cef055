package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxRemoteEventProxyIfc;
import com.hp.mx.core.event.MxRemoteEventProxyImpl;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.detached.DcMessage;
import com.hp.mx.core.tools.datacollection.detached.DcParameters;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;
import com.hp.mx.core.tools.datacollection.exception.DcSessionClosedException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;

import java.rmi.RemoteException;

/**
 * Client-side wrapper that stamps each call with the session's next transaction and forwards it to
 * the remote controller. Remote and authentication failures become a return code or an unchecked
 * DcSessionClosedException.
 */
public class DcClientImpl
	extends DxClientImpl
	implements DcClient
{
	protected DcControllerIfc myController = null;
	protected DcSessionClientImpl mySession = null;
	
	/**
	 * One proxy registered with the controller that passes events on to every local listener.
	 * While it is null, nothing is registered remotely.
	 */
	private MxRemoteEventProxyIfc myEventDispatcher = null;
	/**
	 * Number of listeners added through the current dispatcher. When removeListener brings it to
	 * zero or below, the dispatcher is unregistered.
	 */
	private int myListenerCount;

	/**
	 * Standard debug subsystem.
	 */
	public static DebugSubsystem dbg = DcGlobals.roDebug;


	/**
	 * Creates the client for the given session and data collection controller.
	 */
	public DcClientImpl(DcSessionClientImpl sessionManager, DcControllerIfc dcController) {
		super(dcController);
		
		final String METHOD_NAME = "(DcSessionManager.DcControllerIfc)";
		dbg.enter(METHOD_NAME);
		mySession = sessionManager;
		myController = dcController;		
		dbg.exit(METHOD_NAME);
	}
	
	/**
	 * Use it to start data collection on a specific Device.
	 * 
  	 * @param dcp -- what's the name of the device, vendor etc
     * @return 0 if the request was passed to the controller, 1 if it failed.
	 */
	public int startDataCollection(DcParameters dcp) 
							throws DcInvalidTransactionException, 
								   DcSessionClosedException
	{
		final String METHOD_NAME = "DcClientImpl.startDataCollection(" +
									"DcParameters)";
		dbg.enter(METHOD_NAME);
		
		try {
			// Failures come back as the return value. DcInvalidTransactionException is not caught
			// and still reaches the caller.
			myController.startDataCollection(mySession.nextTransaction(), dcp);
		} catch (RemoteException e){
			
			dbg.error(METHOD_NAME + " Exception " + e);
			dbg.exception(e);
			dbg.exit(METHOD_NAME);
			return 1;
			
		} catch (MxFailedAuthenticationException e){
			
			dbg.error(METHOD_NAME + " Exception " + e);
			dbg.exception(e);
			dbg.exit(METHOD_NAME);
			return 1;
			
		}
		
		dbg.exit(METHOD_NAME);
		return 0;
	}
	
	public void setNodeDeleted(String devName) {
		final String METHOD_NAME = "DcClientImpl.setNodeDeleted";
		dbg.enter(METHOD_NAME);
		
		try {
			myController.setNodeDeleted(mySession.nextTransaction(), devName);
		} catch (RemoteException ex) {
			dbg.error(METHOD_NAME + " Exception " + ex);
			dbg.exit(METHOD_NAME);
			// Every checked failure is rethrown as DcSessionClosedException, which this method
			// does not declare, so callers need no throws clause.
			throw new DcSessionClosedException();
		} catch (DcInvalidTransactionException ex) {
			dbg.error(METHOD_NAME + " Exception " + ex);
			dbg.exit(METHOD_NAME);
			throw new DcSessionClosedException();
		} catch (MxFailedAuthenticationException ex) {
			dbg.error(METHOD_NAME + " Exception " + ex);
			dbg.exit(METHOD_NAME);
			throw new DcSessionClosedException();
		}
	

		dbg.exit(METHOD_NAME);
	
	}
	
	public void sendMessageToCollector(DcMessage message) {
		final String METHOD_NAME = "DcClientImpl.sendMessageToCollector";
		dbg.enter(METHOD_NAME);
		
		try {
			myController.sendMessageToCollector(mySession.nextTransaction(), message);
		} catch (RemoteException ex) {
			dbg.error(METHOD_NAME + " Exception " + ex);
			dbg.exit(METHOD_NAME);
			throw new DcSessionClosedException();
		} catch (DcInvalidTransactionException ex) {
			dbg.error(METHOD_NAME + " Exception " + ex);
			dbg.exit(METHOD_NAME);
			throw new DcSessionClosedException();
		} catch (MxFailedAuthenticationException ex) {
			dbg.error(METHOD_NAME + " Exception " + ex);
			dbg.exit(METHOD_NAME);
			throw new DcSessionClosedException();
		}
	
		dbg.exit(METHOD_NAME);
	
	}
	
@Override
public void addListener(MxEventListener listener)
{			
	final String 	METHOD_NAME = "DcClientImpl.addListener(MxEventListener)";
		dbg.enter(METHOD_NAME);

		dbg.fine("Adding listener " + listener + " " + myController);

assert(null != listener);
assert(null != myController);
			
try {
	// Only the first listener registers with the remote controller. Later listeners are added to
	// the local dispatcher alone.
	if (null == myEventDispatcher) {		
		dbg.fine(" " + METHOD_NAME + " addListener to DcController");

		myEventDispatcher = new MxRemoteEventProxyImpl(); 	
		
		myController.addListener(myEventDispatcher);
		
		dbg.fine(" " + METHOD_NAME + "  added Listener to DcController");
		
		// The count starts over with each new dispatcher, because listeners on a dropped
		// dispatcher are not carried over.
		myListenerCount = 0;	
	}	
	
	myEventDispatcher.addListener(listener);
	
	dbg.fine(" " + METHOD_NAME + "  myEventDispatcher listeners");

	myListenerCount++;

	} catch (RemoteException e) {

		// Presumes that because the RO is gone, that we can reset
		myEventDispatcher = null;

		dbg.error(METHOD_NAME + " Remote Exception " + e);

		dbg.exit(METHOD_NAME);
		
		/* Notify the client that the system cannot perform this operation.
		We throw the remote exception as an appropriate runtime exception */
		throw new DcSessionClosedException();
	}

	dbg.exit(METHOD_NAME);
}

	
        @Override
        public void removeListener(MxEventListener listener)
        {

		final String 	METHOD_NAME = "DcClientImpl.removeListener(MxEventListener)";
		
		dbg.enter(METHOD_NAME);
		
		// We don't like null...
		assert ( listener != null);

		// If no listener for event, ignore it
		if (null != myEventDispatcher) {

			try {
					
				myEventDispatcher.removeListener(listener);
				
				myListenerCount--;
				
				// Removing the last listener unregisters and drops the dispatcher, so the next
				// addListener registers a fresh one.
				if (myListenerCount <= 0) {
					removeAllListeners();
				}
		
				
			} catch (RemoteException e) {
		
				dbg.error (METHOD_NAME + " Exception " + e);
		
				dbg.exit(METHOD_NAME);
				/* Notify the client that the system cannot perform this operation.
				We throw the remote exception as an appropriate runtime exception */
				throw new DcSessionClosedException();
			}
		}

		dbg.exit(METHOD_NAME);

	}
	
@Override
public void removeAllListeners()
{
	
	final String 	METHOD_NAME = "DcClientImpl.removeAllListeners()";
	
	dbg.enter(METHOD_NAME);
		
	// The count is not reset here; addListener resets it when it creates the next dispatcher.
	if (null != myEventDispatcher) {
		
		try {	
			myController.removeListener(myEventDispatcher);
	   
	    	dbg.fine(METHOD_NAME + ": removed listener ");
		
			// Cleared only after the controller accepted the removal. The catch below clears it as
			// well.
			myEventDispatcher = null;
			
		} catch (RemoteException e) {
		
			// Presumes that because the RO is gone, that we can reset
			// remove Listener anyway.  The RO has to be gone
			myEventDispatcher = null;
	
			dbg.error(METHOD_NAME + " Exception " + e);
			dbg.exit(METHOD_NAME);
			throw new DcSessionClosedException();
		} // End catch
	} // End if null != eventDispatcher
	
	dbg.exit(METHOD_NAME);
}

	
}
