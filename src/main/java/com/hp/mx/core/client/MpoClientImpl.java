/*
 * Each method of MpoClientImpl wraps one remote controller call in the same frame: it traces
 * entry, makes the call, turns a RemoteException into MxSessionClosedException, and traces exit in
 * a finally block. The session is only asked for a transaction; the controller does the actual
 * work. getMaoByLuid is the one call that passes the controller no transaction. No state is kept
 * between calls besides the two references set by the constructor.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MpoControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.MxDuplicateMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoOperationException;
import com.hp.mx.core.wmiproxymanager.MxMpoPersistenceException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Client-side facade for management path objects. Each call forwards to the remote management
 * path controller, with a fresh transaction from the parent session where the controller takes
 * one; a RemoteException becomes MxSessionClosedException.
 */
public class MpoClientImpl extends MxClientImpl implements MpoClient {

	/**
	 * One tracer serves all instances; each method names itself in METHOD_NAME so that its enter
	 * and exit lines pair up in the trace.
	 */
	private static final MxTracer DEBUG = new MxTracer(MpoClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected MpoControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public MpoClientImpl(MxSessionClientImpl sessionManager, MpoControllerIfc controller) {
		// The controller goes to MxClientImpl as well as into myController, which keeps it typed
		// as MpoControllerIfc for the calls below.
		super(controller);
		final String METHOD_NAME = "MpoClientImpl(MxSessionClientImpl,MpoControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		// Every method dereferences mySession or myController without a check, so a null for
		// either makes later calls throw NullPointerException.
		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see MpoClient#addMpo(ManagementPathObject)
	 */
	public ManagementPathObject addMpo(ManagementPathObject mpo)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedMpoException, MxMpoPersistenceException, MxInvalidMpoOperationException,
			MxDuplicateMpoException, MxInvalidMpoException, MxUndefinedNodeException {
		final String METHOD_NAME = "addMpo(ManagementPathObject)";
		DEBUG.enter(METHOD_NAME);

		try {
			// nextTransaction() runs as an argument, so a fresh transaction is drawn for each call
			// before the remote call is made, even if that call then fails.
			return myController.addMpo(mySession.nextTransaction(), mpo);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			// The RemoteException is only traced, not chained, so its cause appears only in the
			// trace output and not in the exception the caller gets.
			throw new MxSessionClosedException();
		} finally {
			// Because exit is traced in finally, it is logged on a normal return, on the converted
			// exception, and on any declared exception the controller throws through.
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MpoClient#modifyMpo(ManagementPathObject)
	 */
	public void modifyMpo(ManagementPathObject mpo)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedMpoException, MxInvalidMpoOperationException, MxInvalidMpoException,
			MxMpoPersistenceException, MxUndefinedNodeException {
		final String METHOD_NAME = "modifyMpo(ManagementPathObject)";
		DEBUG.enter(METHOD_NAME);

		try {
			myController.modifyMpo(mySession.nextTransaction(), mpo);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MpoClient#removeMpo(ManagementPathObject, boolean)
	 */
	public void removeMpo(ManagementPathObject mpo, boolean force)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedMpoException, MxMpoPersistenceException, MxInvalidMpoOperationException {
		final String METHOD_NAME = "removeMpo(ManagementPathObject,boolean)";
		DEBUG.enter(METHOD_NAME);

		try {
			// force is passed through unchanged; deciding whether an object still in use may be
			// removed is left entirely to the controller.
			myController.removeMpo(mySession.nextTransaction(), mpo, force);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MpoClient#removeAllManagementPathsForANode(MxGUID)
	 */
	public List removeAllManagementPathsForANode(MxGUID nodeGuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException, MxMpoPersistenceException {
		final String METHOD_NAME = "removeAllManagementPathsForANode(MxGUID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The returned list is whatever the controller sends back; this method neither copies
			// nor checks it.
			return myController.removeAllManagementPathsForANode(mySession.nextTransaction(), nodeGuid);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MpoClient#getListofManagementPaths(MxGUID)
	 */
	public List getListofManagementPaths(MxGUID nodeGuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException {
		final String METHOD_NAME = "getListofManagementPaths(MxGUID)";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getListofManagementPaths(mySession.nextTransaction(), nodeGuid);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MpoClient#getListofManagementPathsManaged(MxGUID)
	 */
	public List getListofManagementPathsManaged(MxGUID nodeGuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException {
		final String METHOD_NAME = "getListofManagementPathsManaged(MxGUID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The four listing methods differ only in which controller method they call; each
			// takes its own transaction from the session.
			return myController.getListofManagementPathsManaged(mySession.nextTransaction(), nodeGuid);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MpoClient#getListofManagementPathsHosted(MxGUID)
	 */
	public List getListofManagementPathsHosted(MxGUID nodeGuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException {
		final String METHOD_NAME = "getListofManagementPathsHosted(MxGUID)";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getListofManagementPathsHosted(mySession.nextTransaction(), nodeGuid);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MpoClient#getListofManagementPathsManaging(MxGUID)
	 */
	public List getListofManagementPathsManaging(MxGUID nodeGuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException {
		final String METHOD_NAME = "getListofManagementPathsManaging(MxGUID)";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getListofManagementPathsManaging(mySession.nextTransaction(), nodeGuid);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MpoClient#getMaoByLuid(long)
	 */
	public ManagementPathObject getMaoByLuid(long mpoLUID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedMpoException {
		final String METHOD_NAME = "getMaoByLuid(long)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Unlike every other method here, this call takes no transaction, so mySession is not
			// used at all; the LUID alone selects the object.
			return myController.getMaoByLuid(mpoLUID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			// Even without a transaction, a failed remote call is still reported as a closed
			// session.
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
