package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;
import com.hp.mx.core.tools.datacollection.rmi.DcSessionManagerIfc;
import com.hp.mx.core.tools.datacollection.rmi.DcTransaction;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.rmi.MxRemotableServiceIfc;

import java.rmi.RemoteException;

/**
 * Remote interface of the detached collector. Instances are bound in the local RMI registry under
 * names beginning with SERVICE_NAME.
 */
public interface DetachedDataCollectionProcessIfc extends MxRemotableServiceIfc {
	
	/**
	 * Prefix of every registry name; roName and collTimeS are appended to it.
	 */
	public static final String SERVICE_NAME = "DetachedRO";
	
	/**
	 * Initialize the DC controller
	 * 
	 * @param userName user name running the script.
	 * @return an Interface for the client to GET a handle to session manager
	 */
	public abstract DcSessionManagerIfc getSessionMgrIfcRMI(String userName) throws RemoteException,MxFailedAuthenticationException;
	
	
	/**
	 * Renew the lease on the transaction
	 * 
	 * @param transaction  transaction with the lease to be renewed
	 */
	public abstract void renewLease(DcTransaction transaction) 
					throws RemoteException, DcInvalidTransactionException;

	/**
	 * The implementation appends RoName and RoNameExt to SERVICE_NAME to form the bound name.
	 */
	public abstract void startRMI(String RoName, String RoNameExt) throws RemoteException;
	
}
