/*
 * Gives a session's caller the seven toolbox operations as ordinary local calls, each one carried
 * out by the remote controller. Every method follows the same order: it traces entry under its
 * METHOD_NAME, asks the shared session for a transaction, passes that transaction and the argument
 * to the matching controller method, and traces exit in a finally block. Checked domain exceptions
 * from the controller pass through unchanged, and only the transport failure is translated. All
 * calls share the session and controller that the constructor stores.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxToolBoxControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.toolboxmanager.MxDuplicateToolBoxException;
import com.hp.mx.core.toolboxmanager.MxInvalidToolBoxException;
import com.hp.mx.core.toolboxmanager.MxInvalidToolBoxOperationException;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Client-side facade for toolboxes. Each call forwards to the remote toolbox controller with a
 * fresh transaction from the parent session; a RemoteException becomes
 * MxSessionClosedException.
 */
public class MxToolBoxClientImpl extends MxClientImpl implements MxToolBoxClient {

	/**
	 * There is one tracer for the class, and each method gives it the same METHOD_NAME string on
	 * enter and on exit so that the two trace lines pair up.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxToolBoxClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected MxToolBoxControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public MxToolBoxClientImpl(MxSessionClientImpl sessionManager, MxToolBoxControllerIfc controller) {
		// Java requires the super call to come before any other statement; the same controller
		// reference is then also kept below under its toolbox-specific type.
		super(controller);
		final String METHOD_NAME = "MxToolBoxClientImpl(MxSessionClientImpl,MxToolBoxControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		// No null check happens here, so a null session only shows up as a NullPointerException
		// when the first method asks it for a transaction.
		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see MxToolBoxClient#addToolBox(MxToolBox)
	 */
	public void addToolBox(MxToolBox toolbox)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxDuplicateToolBoxException, MxInvalidToolBoxOperationException,
			MxObjectPersistenceException {
		final String METHOD_NAME = "addToolBox(MxToolBox)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The transaction is requested while the arguments are evaluated, before the remote
			// call starts, so each call asks the session for a new one, even a call whose remote
			// part then fails.
			myController.addToolBox(mySession.nextTransaction(), toolbox);
		} catch (RemoteException re) {
			// Only the trace keeps the RemoteException. The thrown exception has no cause attached
			// and, built with no arguments, carries error code SESSION_CLOSED and its default
			// message.
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			// This block runs on a normal return, on any controller exception and after the throw
			// above, so every enter trace gets its exit.
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolBoxClient#modifyToolBox(MxToolBox)
	 */
	public void modifyToolBox(MxToolBox toolbox)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedToolBoxException, MxInvalidToolBoxException, MxInvalidOperationException,
			MxDuplicateToolBoxException, MxObjectPersistenceException {
		final String METHOD_NAME = "modifyToolBox(MxToolBox)";
		DEBUG.enter(METHOD_NAME);

		try {
			myController.modifyToolBox(mySession.nextTransaction(), toolbox);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolBoxClient#deleteToolBox(MxObjectID)
	 */
	public void deleteToolBox(MxObjectID toolboxID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedObjectException, MxInvalidOperationException, MxObjectPersistenceException {
		final String METHOD_NAME = "deleteToolBox(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			myController.deleteToolBox(mySession.nextTransaction(), toolboxID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolBoxClient#getToolBox(MxObjectID)
	 */
	public MxToolBox getToolBox(MxObjectID toolboxID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedToolBoxException {
		final String METHOD_NAME = "getToolBox(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The result is taken before the finally block traces the exit and is then returned
			// unchanged.
			return myController.getToolBox(mySession.nextTransaction(), toolboxID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolBoxClient#getToolBoxList()
	 */
	public List getToolBoxList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getToolBoxList()";
		DEBUG.enter(METHOD_NAME);

		try {
			// The raw List from the controller is returned as it is; nothing on this side copies,
			// sorts or filters it.
			return myController.getToolBoxList(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolBoxClient#getToolBoxIDsForSessionUser()
	 */
	public List getToolBoxIDsForSessionUser()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getToolBoxIDsForSessionUser()";
		DEBUG.enter(METHOD_NAME);

		try {
			// The transaction is the only argument, so no user identity is sent apart from what
			// comes with the session's transaction.
			return myController.getToolBoxIDsForSessionUser(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxToolBoxClient#getMasterToolBoxID()
	 */
	public MxObjectID getMasterToolBoxID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getMasterToolBoxID()";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getMasterToolBoxID(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
