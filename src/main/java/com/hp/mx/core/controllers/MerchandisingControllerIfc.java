/*
 * Declares the remotely callable merchandising operations. Their names, parameters and return
 * types match the local controller's methods, and each also declares RemoteException so that RMI
 * callers must handle transport failures alongside invalid transactions.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;

import java.rmi.RemoteException;
import java.util.ArrayList;

public interface MerchandisingControllerIfc extends MxControllerIfc
{
	public ArrayList getEssentialList(MxTransaction mxTransaction)
			throws MxInvalidTransactionException, RemoteException;

	public boolean hasNewEssentialsForUser(MxTransaction mxTransaction,
			MxNode mxNode, MxUser mxUser)
			throws MxInvalidTransactionException, RemoteException;

	public boolean nodeHasEssentials(MxTransaction mxTransaction, MxNode mxNode)
			throws MxInvalidTransactionException, RemoteException;

	public ArrayList getEssentialsForNode(MxTransaction mxTransaction,
			MxNode mxNode) throws MxInvalidTransactionException,
			RemoteException;
}
