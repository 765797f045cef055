package com.hp.mx.core.daemon;

import com.hp.mx.core.controllers.AlertControllerIfc;
import com.hp.mx.core.controllers.DiscoveryControllerIfc;
import com.hp.mx.core.controllers.FolderControllerIfc;
import com.hp.mx.core.controllers.MerchandisingControllerIfc;
import com.hp.mx.core.controllers.MpoControllerIfc;
import com.hp.mx.core.controllers.MxAuthControllerIfc;
import com.hp.mx.core.controllers.MxCollectionControllerIfc;
import com.hp.mx.core.controllers.MxDynamicStatusControllerIfc;
import com.hp.mx.core.controllers.MxGroupControllerIfc;
import com.hp.mx.core.controllers.MxInventoryControllerIfc;
import com.hp.mx.core.controllers.MxJobControllerIfc;
import com.hp.mx.core.controllers.MxNodeControllerIfc;
import com.hp.mx.core.controllers.MxNodeGroupControllerIfc;
import com.hp.mx.core.controllers.MxQueryControllerIfc;
import com.hp.mx.core.controllers.MxReportControllerIfc;
import com.hp.mx.core.controllers.MxServerControllerIfc;
import com.hp.mx.core.controllers.MxToolBoxControllerIfc;
import com.hp.mx.core.controllers.MxToolControllerIfc;
import com.hp.mx.core.controllers.MxUserControllerIfc;
import com.hp.mx.core.controllers.MxWMIProxyControllerIfc;
import com.hp.mx.core.controllers.NodeAssociationsControllerIfc;
import com.hp.mx.core.controllers.TaskControllerIfc;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/** 
 * The MxSessionManagerIfc interface.
 * 
 * All accessors to the daemon will use this interface.
 */
public interface MxSessionManagerIfc
	extends Remote
{
    // retrieve a new session from the server
    MxClientSession getSession() throws RemoteException;
    
    // retrieve the lease period for the server
    long getLeasePeriod()
    	throws RemoteException;
    
    // retrieve the user associated with a session token
    MxUser getSessionUser(MxTransaction transactionContext)
    	throws RemoteException, MxInvalidTransactionException;
    
    // renew the lease of our current session
    void renewLease(MxTransaction transactionContext)
    	throws RemoteException, MxInvalidTransactionException;

    // delete the current session
    void removeSession(MxTransaction transactionContext)
    	throws MxInvalidTransactionException, RemoteException;
    
    // Get the interface for the FolderController object
    FolderControllerIfc getFolderControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;
        
    /**
     * Get the interface for the MxAuthController object. Like every method of this Remote
     * interface, it must keep RemoteException in its throws clause, or RMI rejects the interface
     * when the implementing object is exported.
     */
    MxAuthControllerIfc getAuthControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;

    // Get the interface for the MxNodeController object
    MxNodeControllerIfc getNodeControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;

    /**
     * Get the interface for the MxServerController object. Controller getters declare
     * MxInvalidTransactionException, so callers must handle an unknown or expired session at every
     * lookup, not only when the controller is later used.
     */
    MxServerControllerIfc getServerControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;

    // Get the interface for the MxNodeGroupController object
    MxNodeGroupControllerIfc getNodeGroupControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;
        
    // Get the interface for the MxJobController object
    MxJobControllerIfc getJobControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxObjectPersistenceException, NotBoundException;

    // Get the interface for the MxQueryController object
    MxQueryControllerIfc getQueryControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxObjectPersistenceException;

    // Get the interface for the DiscoveryController object
    DiscoveryControllerIfc getDiscoveryControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxObjectPersistenceException;

    // Get the interface for the MxDynamicStatusController object
    MxDynamicStatusControllerIfc getDynamicStatusControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxObjectPersistenceException;

    // Get the interface for the TaskController object
    TaskControllerIfc getTaskControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxObjectPersistenceException, NotBoundException;

    // Get the interface for the MxToolController object
    MxToolControllerIfc getToolControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;

    // Get the interface for the MxToolboxController object
    MxToolBoxControllerIfc getToolBoxControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;
        
    // Get the interface for the MxUserController object
    MxUserControllerIfc getUserControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;

    // Get the interface for the MxInventoryController object
    MxInventoryControllerIfc getInventoryControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;

    // Get the interface for the MxWMIProxyController object
    MxWMIProxyControllerIfc getWmiProxyControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;

    // Get the interface for the MxReportController object
    MxReportControllerIfc getReportControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;

    // Get the interface for the AlertController object
    AlertControllerIfc getAlertControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;   
        
    // Get the interface for the CollectionController object
    MxCollectionControllerIfc getCollectionControllerIfc(MxTransaction transactionContext)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;
        
	/**
	 * Get the interface for the MxGroupController object; it needs a transaction context like the
	 * other controller getters.
	 */
	MxGroupControllerIfc getGroupControllerIfc(MxTransaction transactionContext)
		throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;
        
	/**
	 * Get the interface for the MpoController object; it needs a transaction context like the
	 * other controller getters.
	 */
	MpoControllerIfc getMpoControllerIfc(MxTransaction transactionContext)
		throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;

	/**
	 * Get the interface for the NodeAssociationsController object; it needs a transaction context
	 * like the other controller getters.
	 */
	NodeAssociationsControllerIfc getNodeAssociationsControllerIfc(MxTransaction transactionContext)
		throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;
	
	/**
	 * Get the interface for the MerchandisingController object; it needs a transaction context
	 * like the other controller getters.
	 */
	MerchandisingControllerIfc getMerchandisingControllerIfc(MxTransaction transactionContext)
		throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;
	
	// Get the debugging interface
	MxDaemonDebugIfc getDebugIfc()
		throws java.rmi.RemoteException;
           
    /**
     * Register a listener for events from the daemon. Unlike the controller getters, it takes no
     * transaction context, so registration is not tied to a session.
     */
    void addListener(MxRemoteEventListener listener)
		throws RemoteException;

    /**
     * Remove a listener previously registered through addListener; it also takes no transaction
     * context.
     */
    void removeListener(MxRemoteEventListener listener)
		throws RemoteException;
        
    /**
     * Block the calling thread until server setup has finished. It takes no transaction context,
     * so it can be called before any session exists.
     */
    void blockUntilSetupComplete()
		throws RemoteException;
    
}
