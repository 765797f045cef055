package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxInventoryControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Client-side facade for inventory snapshots. Each call forwards to the remote inventory
 * controller, with a fresh transaction from the parent session where the controller takes one;
 * a RemoteException becomes MxSessionClosedException.
 */
public class MxInventoryClientImpl extends MxClientImpl implements MxInventoryClient {

	private static final MxTracer DEBUG = new MxTracer(MxInventoryClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected MxInventoryControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public MxInventoryClientImpl(MxSessionClientImpl sessionManager, MxInventoryControllerIfc controller) {
		super(controller);
		final String METHOD_NAME = "MxInventoryClientImpl(MxSessionClientImpl,MxInventoryControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see MxInventoryClient#getNodeSnapshots(long, String)
	 */
	public List getNodeSnapshots(long nodeLUID, String nodeName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getNodeSnapshots(long,String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// nodeLUID and nodeName are passed through as given. The ordering by tag comes from
			// the controller, not from this client.
			return myController.getNodeSnapshots(mySession.nextTransaction(), nodeLUID, nodeName);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxInventoryClient#removeReports(int)
	 */
	public void removeReports(int sessionID) {
		final String METHOD_NAME = "removeReports(int)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Unlike getNodeSnapshots, this call draws no transaction from the session. The
			// interface declares no checked exceptions, so the only failure a caller sees here is
			// the unchecked MxSessionClosedException on a RemoteException.
			myController.removeReports(sessionID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
