/*
 * Remote (RMI) contract for the alert controller, and every method here declares RemoteException.
 * It covers alert types and alerts, batch tools over lists of alert ids, polling for new alerts, a
 * lock, and import or delete of MIB and configuration files. Writes and batch tools take an
 * MxTransaction. Lookups, updateAlert and removeAlert do not.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertPersistenceException;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.DuplicateAlertTypeException;
import com.hp.mx.core.alertmanager.InvalidAlertException;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Vector;

public interface AlertControllerIfc extends com.hp.mx.core.controllers.MxControllerIfc
{
    /**
     * Returns an int from the controller. Fails with UndefinedAlertTypeException when the alert
     * names a type the system does not know.
     */
    int addAlert(MxTransaction userTransaction, AlertObject alertToAdd) 
                     throws UndefinedAlertTypeException, InvalidAlertTypeNameException, AlertPersistenceException, MxInvalidTransactionException, RemoteException;

    void addAlertType(MxTransaction userTransaction, AlertTypeObject alertType) 
                             throws java.lang.ClassNotFoundException, DuplicateAlertTypeException, MxObjectPersistenceException, MxInvalidTransactionException, RemoteException;
    
    /**
     * Unlike addAlertType, declares no DuplicateAlertTypeException, so an existing type is a valid
     * input here.
     */
    void addOrModifyAlertType(MxTransaction userTransaction, AlertTypeObject alertType) 
                             throws java.lang.ClassNotFoundException, MxObjectPersistenceException, MxInvalidTransactionException, RemoteException, InvalidAlertTypeNameException;
    /**
     * Declares UndefinedAlertTypeException, which the add methods do not, so the type to modify
     * must already exist.
     */
    void modifyAlertType(MxTransaction userTransation, AlertTypeObject newAlertType) 
                             throws java.lang.ClassNotFoundException, UndefinedAlertTypeException, MxObjectPersistenceException, MxInvalidTransactionException, RemoteException;

    /**
     * Removes a type by its object id. Declares MxInvalidOperationException, so a removal can be
     * refused as an invalid operation.
     */
    void removeAlertType(MxTransaction userTransction, MxObjectID alertTypeId)
                            throws UndefinedAlertTypeException, AlertPersistenceException, InvalidAlertTypeNameException, MxPersistentDataException, MxInvalidOperationException, MxInvalidTransactionException, RemoteException;
   
    //support for events list tools
    void clearEvent(MxTransaction userTransaction, int alertId) 
    				throws MxInvalidTransactionException, UndefinedAlertException, RemoteException;
    /**
     * Declares no UndefinedAlertException, unlike clearEvent, so bad ids in the list are not
     * reported through a checked exception.
     */
    void clearListOfEvents(MxTransaction userTransaction, java.util.List listOfAlertIds)
			throws RemoteException, MxInvalidTransactionException ;
    /**
     * Each run*EventsTool method applies one named tool to a list of alert ids. Only the delete
     * tool returns a List.
     */
    void runClearEventsTool(MxTransaction userTransaction, java.util.List listOfAlertIds)
			throws RemoteException, MxInvalidTransactionException ;
    java.util.List runDeleteEventsTool(MxTransaction userTransaction, java.util.List listOfAlertIds)
			throws RemoteException, MxInvalidTransactionException ;
    /**
     * userToAssign is the user the listed alerts are assigned to.
     */
    void runAssignEventsTool(MxTransaction userTransaction, java.util.List listOfAlertIds, String userToAssign)
			throws RemoteException, MxInvalidTransactionException ;
    void runCommentEventsTool(MxTransaction userTransaction, java.util.List listOfAlertIds, String sCommentString)
			throws RemoteException, MxInvalidTransactionException ;

    /**
     * Lets a client poll for alerts after a timestamp. getAlertsSinceID does the same after an
     * alert id.
     */
    java.util.List getAlertsSinceTime(MxTransaction userTransaction, long time) 
    				throws RemoteException, AlertPersistenceException;
    java.util.List getAlertsSinceID(MxTransaction userTransaction, int id) 
					throws RemoteException, AlertPersistenceException;
            
    /**
     * Takes and releases a lock around the MIB and config operations. The boolean tells the caller
     * whether it succeeded.
     */
    boolean getLock() throws RemoteException;
    boolean releaseLock() throws RemoteException;
    /**
     * Imports configuration from a directory for a remote host. The textual result can be read
     * back through getResultString.
     */
    boolean importCfg( String mibdirName, String remotehost) throws RemoteException;
    boolean performDelete(String mibVal) throws RemoteException;
    Vector showTheTrapList(String mibVal) throws RemoteException;
    /**
     * Processes a list file of configuration entries. Per-entry outcomes come back through
     * getListProcessResults.
     */
    boolean processCfgFileList(String cfgListName, String remotehost) throws RemoteException;
    Vector showTheMibList() throws RemoteException;
    /**
     * Output from the MIB and config operations goes to this writer.
     */
    void setOutputPrintWriter(PrintWriter printWriter) throws RemoteException;
    String getResultString() throws RemoteException;
    Vector getListProcessResults() throws RemoteException;
    


	/**
	 * Alert types can be looked up by numeric id or by name. Only the name form can also reject
	 * the name with InvalidAlertTypeNameException.
	 */
	AlertTypeObject getAlertType(int alertTypeId) throws RemoteException, UndefinedAlertTypeException;

    AlertTypeObject getAlertType(String alertTypeName) throws RemoteException, UndefinedAlertTypeException, InvalidAlertTypeNameException;

    AlertObject getAlert( int alertId ) throws RemoteException, UndefinedAlertException;

    void updateAlert(AlertObject alert ) throws RemoteException, UndefinedAlertException, AlertPersistenceException;

    /**
     * Takes no transaction, unlike removeAlertType. It can fail on the alert, on its type or in
     * persistence.
     */
    void removeAlert( int alertId ) throws RemoteException, UndefinedAlertException, UndefinedAlertTypeException, AlertPersistenceException, InvalidAlertException;
    
    /**
     * Finds an alert by an id it was given elsewhere plus the source that issued it.
     */
    AlertObject getAlertByRemoteId( String remoteId, String remoteSource ) throws RemoteException, UndefinedAlertException;
    


}
