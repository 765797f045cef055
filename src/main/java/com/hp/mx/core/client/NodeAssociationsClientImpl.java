package com.hp.mx.core.client;

import com.hp.mx.core.controllers.NodeAssociationsControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Client-side facade for node associations. Each call forwards to the remote node associations
 * controller with a fresh transaction from the parent session; a RemoteException becomes
 * MxSessionClosedException.
 */
public class NodeAssociationsClientImpl extends MxClientImpl implements NodeAssociationsClient {

	private static final MxTracer DEBUG = new MxTracer(NodeAssociationsClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected NodeAssociationsControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public NodeAssociationsClientImpl(MxSessionClientImpl sessionManager, NodeAssociationsControllerIfc controller) {
		super(controller);
		final String METHOD_NAME = "NodeAssociationsClientImpl(MxSessionClientImpl,NodeAssociationsControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		// No null checks are made. A missing session fails at the first call with an exception
		// that is not converted.
		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see NodeAssociationsClient#getContainerDeviceTree(int)
	 */
	public DefaultMutableTreeNode getContainerDeviceTree(int deviceKey)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getContainerDeviceTree(int)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Any int key is forwarded without a range check, and the tree is returned as the
			// controller built it.
			return myController.getContainerDeviceTree(mySession.nextTransaction(), deviceKey);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			// The remote failure becomes an unchecked MxSessionClosedException. The cause is kept
			// only in the trace.
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
