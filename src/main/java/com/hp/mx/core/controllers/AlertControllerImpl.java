/*
 * RMI server object that exports the alert controller contract. Each method forwards its arguments
 * unchanged to one AlertController obtained at construction. The lock methods are the exception:
 * they call static methods on AlertController. Exceptions from the delegate pass straight to the
 * remote caller.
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
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Vector;

public class AlertControllerImpl extends java.rmi.server.UnicastRemoteObject implements AlertControllerIfc 
{
    /**
     * Every call is forwarded to this controller. It is set once in the constructor and never
     * reassigned.
     */
    private AlertController myController;
    
    /**
     * The implicit UnicastRemoteObject super constructor exports this object for remote calls
     * before the controller is looked up.
     */
    public AlertControllerImpl() throws MxObjectPersistenceException, java.rmi.RemoteException
    {
        // required to throw RemoteException
        myController = AlertController.getDefaultController();
    } 
     
    /**
     * The throws clause omits RemoteException. An implementation may declare fewer checked
     * exceptions than the interface.
     */
    public int addAlert(MxTransaction userTransaction, AlertObject alertToAdd) 
                             throws UndefinedAlertTypeException, InvalidAlertTypeNameException, AlertPersistenceException, MxInvalidTransactionException
    {
            return myController.addAlert(userTransaction, alertToAdd);
    }                             
  
    public void addAlertType(MxTransaction userTransaction, AlertTypeObject alertType) 
                             throws java.lang.ClassNotFoundException, DuplicateAlertTypeException, MxObjectPersistenceException, MxInvalidTransactionException, RemoteException
    {
            myController.addAlertType(userTransaction, alertType);
    }                        
    
    public void addOrModifyAlertType(MxTransaction userTransaction, AlertTypeObject alertType) 
                             throws java.lang.ClassNotFoundException, MxObjectPersistenceException, MxInvalidTransactionException, RemoteException, InvalidAlertTypeNameException
    {
        myController.addOrModifyAlertType(userTransaction, alertType);
    }                        
    
    public void modifyAlertType(MxTransaction userTransaction, AlertTypeObject newAlertType) 
                             throws java.lang.ClassNotFoundException, UndefinedAlertTypeException, MxObjectPersistenceException, MxInvalidTransactionException, RemoteException
    {
            myController.modifyAlertType(userTransaction, newAlertType);
    }              
    
    /**
     * Like addAlert, declares no RemoteException, since only local delegation happens here.
     */
    public void clearEvent(MxTransaction userTransaction, int alertId) 
					throws MxInvalidTransactionException, UndefinedAlertException
	{
            myController.clearEvent(userTransaction, alertId);
    }                
    
    public void clearListOfEvents(MxTransaction userTransaction, java.util.List listOfAlertIds)
    					throws RemoteException, MxInvalidTransactionException 
    {
        myController.clearListOfEvents(userTransaction, listOfAlertIds);
    } 

    /**
     * The four tool methods differ only in the tool name passed to runEventsTool and in the last
     * argument. That argument is null for clear and delete, and is the user name or comment text
     * for assign and comment.
     */
    public void runClearEventsTool(MxTransaction userTransaction, java.util.List listOfAlertIds)
    					throws RemoteException, MxInvalidTransactionException 
    {
        // The List runEventsTool returns is dropped here. Only runDeleteEventsTool passes it back.
        myController.runEventsTool("Clear Events", 
                                   userTransaction, listOfAlertIds, null);
    }                

    public java.util.List runDeleteEventsTool(MxTransaction userTransaction, java.util.List listOfAlertIds)
    					throws RemoteException, MxInvalidTransactionException 
    {
        return myController.runEventsTool("Delete Events", 
        					   userTransaction, listOfAlertIds, null);
    }                

    public void runAssignEventsTool(MxTransaction userTransaction, java.util.List listOfAlertIds, String userToAssign)
    					throws RemoteException, MxInvalidTransactionException 
    {
        myController.runEventsTool("Assign Events", 
                                   userTransaction, listOfAlertIds, userToAssign);
    }                

    public void runCommentEventsTool(MxTransaction userTransaction, java.util.List listOfAlertIds, String sCommentString)
    					throws RemoteException, MxInvalidTransactionException 
    {
        myController.runEventsTool("Comment Events", 
                                   userTransaction, listOfAlertIds, sCommentString);
    }                

    public void removeAlertType(MxTransaction userTransction, MxObjectID alertTypeId)
                    throws UndefinedAlertTypeException, AlertPersistenceException, InvalidAlertTypeNameException, MxPersistentDataException, MxInvalidOperationException, MxInvalidTransactionException, RemoteException
    {
            myController.removeAlertType(userTransction, alertTypeId);
    }                  
    
    /**
     * Registers a remote listener with the controller, which holds the registration.
     * removeListener must get the same listener object to undo it.
     */
    public void addListener(MxRemoteEventListener listener)
      throws java.rmi.RemoteException
    {
        myController.addListener(listener);    
    }
    
    public void removeListener(MxRemoteEventListener listener)
      throws java.rmi.RemoteException
    {
        myController.removeListener(listener);    
    }
    
    /**
     * Calls the static lock on AlertController, not the instance, so every instance of this class
     * shares one lock. A caller that gets true must later call releaseLock.
     */
    public boolean getLock() {
        return AlertController.getLock();
    }
    
    public boolean releaseLock() {
        return AlertController.releaseLock();
    }
    
    /**
     * The first argument is a configuration source and the second the trap handler host. Both are
     * passed to importCfg as is.
     */
    public boolean importCfg(String cfg, String trapHandler ) 
	throws RemoteException
    {
        return myController.importCfg(cfg, trapHandler );
    }
    
    
    /**
     * Deletes the named MIB through the controller. The boolean reports the outcome.
     */
    public boolean performDelete(String mibFile ) 
	throws RemoteException
    {
        return myController.performDelete(mibFile );
    }
    
    /**
     * Returns the controller's Vector of traps for one MIB, and showTheMibList returns the Vector
     * of MIBs.
     */
    public Vector showTheTrapList(String mib ) 
	throws RemoteException
    {
        return myController.showTheTrapList(mib );
    }
    
    /**
     * Per-file results are read afterwards with getListProcessResults.
     */
    public boolean processCfgFileList(String fileName, String trapHandler ) 
	throws RemoteException
    {
        return myController.processCfgFileList(fileName, trapHandler );
    }
    
    public Vector showTheMibList() throws RemoteException
    {
        return myController.showTheMibList();
    }
    
    /**
     * Sets the writer the controller uses for later output, so it should be set before importCfg
     * or processCfgFileList runs.
     */
    public void setOutputPrintWriter(PrintWriter printWriter) 
    throws RemoteException
    {
        myController.setOutputPrintWriter(printWriter);
    }
    
    /**
     * Returns the result text the controller holds from its last operation.
     */
    public String getResultString() 
    throws RemoteException
    {
        return myController.getResultString();
    }
    
    public Vector getListProcessResults() 
    throws RemoteException
    {
        return myController.getListProcessResults();
    }
    
    /**
     * Looks up by numeric id. The String overload below looks up by name and may also reject the
     * name.
     */
    public AlertTypeObject getAlertType(int  alertTypeId) 
    throws RemoteException, UndefinedAlertTypeException
    {
        return myController.getAlertType(alertTypeId);
    }
    
    
    public AlertTypeObject getAlertType(String alertTypeName) 
    throws RemoteException, UndefinedAlertTypeException, InvalidAlertTypeNameException
    {
        return myController.getAlertType(alertTypeName);
    }
    
    public AlertObject getAlert( int alertId )  
    throws RemoteException, UndefinedAlertException
    {
        return myController.getAlert(alertId);
    }
    
    /**
     * Both polling methods pass the caller's transaction through so the controller can scope the
     * query.
     */
    public java.util.List getAlertsSinceTime(MxTransaction userTransaction, long timeStamp ) 
    throws RemoteException, AlertPersistenceException
    {
        return myController.getAlertsSinceTime(userTransaction, timeStamp);
    }

    public java.util.List getAlertsSinceID(MxTransaction userTransaction, int alertID) 
    throws RemoteException, AlertPersistenceException
    {
        return myController.getAlertsSinceID(userTransaction, alertID);
    }

    /**
     * Persists changes to an existing alert. It fails with UndefinedAlertException if the
     * controller has no such alert.
     */
    public void updateAlert(AlertObject alert ) 
    throws RemoteException, UndefinedAlertException, AlertPersistenceException
    {
        myController.updateAlert(alert );
    }
    
    /**
     * No transaction is passed, unlike removeAlertType, so this removal is not tied to a caller's
     * transaction.
     */
    public void removeAlert( int alertId ) 
    throws RemoteException, UndefinedAlertException, UndefinedAlertTypeException, AlertPersistenceException, InvalidAlertException
    {
        myController.removeAlert(alertId);
    }
    
    /**
     * Both arguments are needed to identify the alert: the id it was given elsewhere and the
     * source that issued it.
     */
    public AlertObject getAlertByRemoteId( String remoteId, String remoteSource )  
    throws RemoteException, UndefinedAlertException
    {
        return myController.getAlertByRemoteId(remoteId, remoteSource);
    }



}
