package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUser;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

/**
 * Remote access to the merchandising controller, delegating every call to the
 * local default MerchandisingController.
 */
public class MerchandisingControllerImpl extends UnicastRemoteObject implements
		MerchandisingControllerIfc
{
	/**
	 * A reference to the default MerchandisingController in the JVM. This Impl
	 * class acts as a bridge between local and remote objects since it must
	 * inherit from UnicastRemoteObject.
	 */
	private MerchandisingController myController;

	/**
	 * super() exports this object for RMI calls. All instances share the one default controller
	 * and create it on first use.
	 */
	public MerchandisingControllerImpl()
			throws MxObjectPersistenceException, RemoteException
	{
		super();
		
		myController = MerchandisingController.getDefaultController();
	}

	/**
	 * Listeners are registered on the shared controller, so every instance of this class sees the
	 * same registrations.
	 */
	public void addListener(MxRemoteEventListener listener)
			throws RemoteException
	{
		myController.addListener(listener);
	}

	public void removeListener(MxRemoteEventListener listener)
			throws RemoteException
	{
		myController.removeListener(listener);
	}
	
	public ArrayList getEssentialList(MxTransaction mxTransaction)
			throws MxInvalidTransactionException, RemoteException
	{
		// Exceptions from the controller, including MxInvalidTransactionException, pass through to
		// the remote caller unchanged.
		return myController.getEssentialList(mxTransaction);
	}
	
	public boolean hasNewEssentialsForUser(MxTransaction mxTransaction,
			MxNode mxNode, MxUser mxUser)
			throws MxInvalidTransactionException, RemoteException
	{
		return myController.hasNewEssentialsForUser(mxTransaction, mxNode, mxUser);
	}

	public boolean nodeHasEssentials(MxTransaction mxTransaction, MxNode mxNode)
			throws MxInvalidTransactionException, RemoteException
	{
		return myController.nodeHasEssentials(mxTransaction, mxNode);	}

	public ArrayList getEssentialsForNode(MxTransaction mxTransaction,
			MxNode mxNode) throws MxInvalidTransactionException,
			RemoteException
	{
		return myController.getEssentialsForNode(mxTransaction, mxNode);
	}
}
