package com.hp.mx.core.client;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.controllers.DiscoveryControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;

/**
 * This class implements the DiscoveryClient interface
 * 
 */
public class DiscoveryClientImpl extends MxClientImpl implements DiscoveryClient {
	/**
	 * This name constant is never read in the shown code; tracing goes through DEBUG, which is
	 * keyed by the class object.
	 */
	private static final String TRACER_NAME = "DiscoveryClientImpl";

	private static final MxTracer DEBUG = new MxTracer(DiscoveryClientImpl.class);

	/**
	 * Both references are handed in by the constructor and never replaced. Every call needs a live
	 * session for the transaction id and a live controller for the remote call.
	 */
	protected DiscoveryControllerIfc myController = null;

	protected MxSessionClientImpl mySession = null;

	/**
	 * Create a new remote discovery management object.
	 * 
	 * @param sessionManager
	 * @param discController
	 */
	public DiscoveryClientImpl(MxSessionClientImpl sessionManager,
			DiscoveryControllerIfc discController) {
		// The controller is also passed to MxClientImpl, so the superclass and this class refer to
		// the same remote object.
		super(discController);
		String METHOD_NAME = "DiscoveryClientImpl(MxSessionManager,MxTaskControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		mySession = sessionManager;
		myController = discController;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Run a discovery on a single System
	 * 
	 * @param aNode
	 *            node to discover
	 * @param runIdentification
	 *            set to true if MxNodeIdentifiers are to be run on this task
	 * @param discSource
	 *            source of the discovery request
	 * @param waitForAdd
	 *            passed through to the discovery controller
	 */
	public void discoverASystem(MxNode aNode, boolean runIdentification,
			String discSource, boolean waitForAdd)
			throws MxInvalidNodeNameException, MxUndefinedUserException,
			MxInvalidTransactionException, MxFailedAuthenticationException,
			MxInvalidIPAddressException {
		// The trace name says "string" and omits the waitForAdd flag, so the traced signature does
		// not match the real one.
		String METHOD_NAME = "DiscoverASystem(MxNode,boolean,string)";
		DEBUG.enter(METHOD_NAME);
		try {
			// Each call draws a new transaction id from the session before the remote call. Two
			// calls never share an id even when they target the same node.
			myController.discoverASystem(mySession.nextTransaction(), aNode,
					runIdentification, discSource, waitForAdd);
		} catch (RemoteException e) {
			// The exit trace is written by hand before the throw because this class has no finally
			// block. If a new catch path is added, it needs its own exit call, or the trace shows
			// an unmatched enter.
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			// Any RemoteException is reported to the caller as a closed session, and the original
			// exception is only traced. Declared Mx exceptions from the controller pass through
			// unchanged.
			throw new MxSessionClosedException();
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Run a discovery on a single System
	 * 
	 * @param aNode
	 *            node to discover
	 * @param runIdentification
	 *            set to true if MxNodeIdentifiers are to be run on this task
	 * @param isEventBased
	 *            set to true if this discovery task is event-based
	 * @param waitForAdd
	 *            passed through to the discovery controller
	 * @param origEvent
	 *            the event that originated this discovery (if any)
	 * @param discSource
	 *            source of the discovery request
	 */
	public void discoverASystem(MxNode aNode, boolean runIdentification,
			boolean isEventBased, boolean waitForAdd,
			AutomationEvent origEvent, String discSource)
			throws MxInvalidNodeNameException, MxUndefinedUserException,
			MxInvalidTransactionException, MxFailedAuthenticationException,
			MxInvalidIPAddressException {
		// The event-based overload forwards origEvent as given; when the discovery has no
		// originating event, null is passed through.
		String METHOD_NAME = "DiscoverASystem(MxNode,boolean,boolean,event,string)";
		DEBUG.enter(METHOD_NAME);
		try {
			myController.discoverASystem(mySession.nextTransaction(), aNode,
					runIdentification, isEventBased, waitForAdd,
					origEvent, discSource);
		} catch (RemoteException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Call the identifiers on a system, can be true or false specifying if
	 * identifiers can be skipped
	 * 
	 * @param aNode
	 *            node to identify
	 * @param skipIdentifiers
	 *            set to true if identifiers can be skipped
	 * @exception MxInvalidNodeNameException
	 *                invalid node name
	 * @exception MxInvalidTransactionException
	 *                invalid transaction ID
	 * @exception MxFailedAuthenticationException
	 *                authentication failed
	 */
	public void identifyASystem(MxNode aNode, boolean skipIdentifiers)
			throws MxInvalidNodeNameException, MxInvalidTransactionException,
			MxFailedAuthenticationException {
		String METHOD_NAME = "identifyASystem(MxNode,boolean)";
		DEBUG.enter(METHOD_NAME);
		try {
			myController.identifyASystem(mySession.nextTransaction(), aNode,
					skipIdentifiers);
		} catch (RemoteException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Register a VirtualDevicePartner
	 * 
	 * @param className
	 *            class name for the VirtualDevicePartner
	 * 
	 * @exception MxInvalidTransactionException
	 *                when operating on a closed or non-existent transaction id
	 * @exception MxFailedAuthenticationException
	 *                when the Mx server can't authenticate our login and/or
	 *                password
	 */
	public void registerVirtualDevicePartnerClass(String className)
			throws MxInvalidTransactionException,
			MxFailedAuthenticationException {
		String METHOD_NAME = "RegisterVirtualDevicePartnerClass(string)";
		DEBUG.enter(METHOD_NAME);
		try {
			// The className is forwarded to the controller unchecked, so an empty or unknown name
			// is left for the server to reject.
			myController.registerVirtualDevicePartnerClass(mySession
					.nextTransaction(), className);
		} catch (RemoteException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}

		DEBUG.exit(METHOD_NAME);
	}

}
