package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxWMIProxyControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.wmiproxymanager.MxDuplicateWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxInvalidWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxInvalidWMIProxyOperationException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxWMIProxy;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Client-side facade for WMI proxies. Each call forwards to the remote WMI proxy controller
 * with a fresh transaction from the parent session; a RemoteException becomes
 * MxSessionClosedException.
 */
public class MxWMIProxyClientImpl extends MxClientImpl implements MxWMIProxyClient {

	/**
	 * This tracer is shared by all instances. METHOD_NAME strings must track the signatures they
	 * name.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxWMIProxyClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected MxWMIProxyControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public MxWMIProxyClientImpl(MxSessionClientImpl sessionManager, MxWMIProxyControllerIfc controller) {
		// The superclass constructor must come first. The controller is kept again below under its
		// WMI proxy interface type.
		super(controller);
		final String METHOD_NAME = "MxWMIProxyClientImpl(MxSessionClientImpl,MxWMIProxyControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see MxWMIProxyClient#addWMIProxy(MxWMIProxy)
	 */
	public void addWMIProxy(MxWMIProxy wmiProxy)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxDuplicateWMIProxyException, MxInvalidWMIProxyOperationException,
			MxObjectPersistenceException {
		final String METHOD_NAME = "addWMIProxy(MxWMIProxy)";
		DEBUG.enter(METHOD_NAME);

		try {
			// A new transaction is taken per call, inside the try. Checked exceptions from the
			// controller reach the caller as declared.
			myController.addWMIProxy(mySession.nextTransaction(), wmiProxy);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			// This exception is unchecked, since no throws clause lists it. The RemoteException is
			// only traced, not attached.
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxWMIProxyClient#modifyWMIProxy(MxWMIProxy)
	 */
	public void modifyWMIProxy(MxWMIProxy wmiProxy)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedWMIProxyException, MxInvalidWMIProxyException,
			MxInvalidWMIProxyOperationException, MxDuplicateWMIProxyException,
			MxObjectPersistenceException {
		final String METHOD_NAME = "modifyWMIProxy(MxWMIProxy)";
		DEBUG.enter(METHOD_NAME);

		try {
			myController.modifyWMIProxy(mySession.nextTransaction(), wmiProxy);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxWMIProxyClient#deleteWMIProxy(MxWMIProxy)
	 */
	public void deleteWMIProxy(MxWMIProxy wmiProxy)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidWMIProxyOperationException, MxUndefinedObjectException,
			MxObjectPersistenceException {
		final String METHOD_NAME = "deleteWMIProxy(MxWMIProxy)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Deletion forwards the whole proxy object, not an ID, exactly as the caller passed
			// it. Nothing is checked here.
			myController.deleteWMIProxy(mySession.nextTransaction(), wmiProxy);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxWMIProxyClient#getWMIProxyList()
	 */
	public List getWMIProxyList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getWMIProxyList()";
		DEBUG.enter(METHOD_NAME);

		try {
			// The raw list is returned as the controller produced it.
			return myController.getWMIProxyList(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
