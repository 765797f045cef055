/*
 * Forwards essentials queries to a merchandising controller: the full list, the list for one node,
 * whether a node has any, and whether it has new ones for a user. Each query draws the next
 * transaction from the session, passes it first to the matching controller method and returns that
 * result directly. A RemoteException is traced and replaced by MxSessionClosedException, and the
 * exit trace runs in a finally block on every path.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MerchandisingControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.ArrayList;

public class MerchandisingClientImpl
extends MxClientImpl
implements MerchandisingClient {

	private static final MxTracer DEBUG = 
			new MxTracer(MerchandisingClientImpl.class);

	/**
	 * Set once in the constructor; every query uses the session for a transaction and the
	 * controller for the answer.
	 */
	protected MerchandisingControllerIfc myController;
	protected MxSessionClientImpl mySession;

	public MerchandisingClientImpl(
		final MxSessionClientImpl sessionManager,
		final MerchandisingControllerIfc controller) {

		super(controller);

		final String METHOD_NAME = "MerchandisingClientImpl(MxSessionManager,MxQueryControllerIfc)";
		DEBUG.enter(METHOD_NAME);

		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see MerchandisingClient#getEssentialList()
	 */
	public ArrayList getEssentialList()
	throws MxInvalidTransactionException, MxFailedAuthenticationException {

		final String METHOD_NAME = "getEssentialList()";
		DEBUG.enter(METHOD_NAME);
		try {
			// The return sits inside the try, so the finally block traces the exit after the
			// controller result is in hand but before it reaches the caller.
			return myController.getEssentialList(mySession.nextTransaction());

		} catch (
			final RemoteException e) {

			// The whole exception is traced before being swapped for MxSessionClosedException,
			// which is built with no arguments, so the trace is the only record of the cause.
			DEBUG.exception(e);
			throw new MxSessionClosedException();

		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MerchandisingClient#hasNewEssentialsForUser(MxNode, MxUser)
	 */
	public boolean hasNewEssentialsForUser(
		final MxNode anEndPointDevice,
		final MxUser theUser)
	throws
		MxInvalidTransactionException,
		MxFailedAuthenticationException {

		final String METHOD_NAME = "hasNewEssentialsForUser(MxNode node, MxUser user)";
		DEBUG.enter(METHOD_NAME);
		try {
			// Both the node and the user go to the controller unchanged; the boolean comes from
			// the controller alone.
			return myController.hasNewEssentialsForUser(mySession.nextTransaction(),
			        anEndPointDevice, theUser);

		} catch (
			final RemoteException e) {

			DEBUG.exception(e);
			throw new MxSessionClosedException();

		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MerchandisingClient#nodeHasEssentials(MxNode)
	 */
	public boolean nodeHasEssentials(final MxNode anEndPointDevice)
	throws
		MxInvalidTransactionException,
		MxFailedAuthenticationException {

		final String METHOD_NAME = "nodeHasEssentials(MxNode node)";
		DEBUG.enter(METHOD_NAME);
		try {
			// Same flow as the other queries, with only the node sent alongside the transaction.
			return myController.nodeHasEssentials(mySession.nextTransaction(), anEndPointDevice);

		} catch (
			final RemoteException e) {

			DEBUG.exception(e);
			throw new MxSessionClosedException();

		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	public ArrayList getEssentialsForNode(
		final MxNode anEndPointDevice)
	throws
		MxInvalidTransactionException,
		MxFailedAuthenticationException {

		final String METHOD_NAME = "getEssentialsForNode(MxNode node)";
		DEBUG.enter(METHOD_NAME);
		try {
			// Returns the controller's list as it is, without copying or checking it.
			return myController.getEssentialsForNode(mySession.nextTransaction(), anEndPointDevice);

		} catch (
			final RemoteException e) {

			DEBUG.exception(e);
			throw new MxSessionClosedException();

		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
