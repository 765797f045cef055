package com.hp.mx.core.client;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertPersistenceException;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.DuplicateAlertTypeException;
import com.hp.mx.core.alertmanager.InvalidAlertException;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.List;
import java.util.Vector;

/**
 * ManagerContext-side interface to the AlertManager...
 */

public interface AlertClient extends MxClient 
{
    /**
     * Add an alert in the system
     *
     * @param alert the alert to add
     * @return ID of the alert in the system
     * @throws UndefinedAlertTypeException if alert type not defined
     * @throws InvalidAlertTypeNameException if alert type name invalid
     * @throws AlertPersistenceException 
     * @throws MxFailedAuthenticationException
     */
    int addAlert(AlertObject alert)
	throws UndefinedAlertTypeException, InvalidAlertTypeNameException, 
	       AlertPersistenceException, MxFailedAuthenticationException,
	       MxInvalidTransactionException;

    /**
     * Add an alert type in the system
     *
     * @param type the alert type
     * @throws ClassNotFoundException on bad alert class name 
     * @throws DuplicateAlertTypeException if alert already exists
     */
    void addAlertType(AlertTypeObject type) 
	throws ClassNotFoundException, DuplicateAlertTypeException,
	MxObjectPersistenceException, MxUndefinedUserException,
	MxInvalidTransactionException, MxFailedAuthenticationException;

    /**
     * Modify an alert type in the system
     *
     * @param type the MODIFIED alert type
     * @throws ClassNotFoundException on bad alert class name 
     * @throws UndefinedAlertTypeException if alert type not defined
     */
    void modifyAlertType(AlertTypeObject type) 
	throws ClassNotFoundException, UndefinedAlertTypeException,
	MxObjectPersistenceException, MxUndefinedUserException,
	MxInvalidTransactionException, MxFailedAuthenticationException;

   /**
     * Add (auto-creating parent group if necessary) or modify an alert type 
     * in the system
     * @param type the alert type
     * @throws ClassNotFoundException on bad alert class name 
     *
     */
    void addOrModifyAlertType(AlertTypeObject type) 
	throws ClassNotFoundException, UndefinedAlertTypeException,
	MxObjectPersistenceException, MxUndefinedUserException, 
	MxFailedAuthenticationException, MxInvalidTransactionException,
	InvalidAlertTypeNameException;
    
    /**
     * Remove  an alert type in the system.  If there are any alerts which
     * reference this alert type, they will be removed too
     *
     * @param typeOID the alert type
     * @throws UndefinedAlertTypeException if alert type not defined
     * @throws AlertPersistenceException 
     * @throws InvalidAlertTypeNameException if alert type name invalid
     * @throws MxInvalidOperationException if there is an attempt to remove builtin type
     */
    void removeAlertType(MxObjectID typeOID) 
	throws UndefinedAlertTypeException, AlertPersistenceException, 
	       InvalidAlertTypeNameException, MxPersistentDataException,
	       MxInvalidOperationException, MxInvalidTransactionException,
		   MxUndefinedUserException, MxInvalidTransactionException, 
		   MxFailedAuthenticationException;

	/**
	 * Clears a single event by its node id; fails with UndefinedAlertException when no such alert
	 * exists.
	 */
	void clearEvent(int nodeID) throws MxInvalidTransactionException, UndefinedAlertException, MxFailedAuthenticationException;

    /**
     * Clears every alert in the list in one call; the list holds alert entries as the
     * implementation expects them.
     */
    void clearListOfEvents(List alerts) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	/**
	 * Runs the clear-events tool over the given alerts rather than clearing them directly.
	 */
	void runClearEventsTool (List Alerts) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	/**
	 * Runs the delete-events tool over the given alerts and returns a list of results from that
	 * run.
	 */
	List runDeleteEventsTool (List Alerts) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	/**
	 * Runs the assign-events tool, giving each alert in the list to the named assignee.
	 */
	void runAssignEventsTool (List Alerts, String assignee) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	/**
	 * Runs the comment-events tool, attaching the same comment text to each alert in the list.
	 */
	void runCommentEventsTool(List alerts, String comment) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	//*** NM Accelerator TOSC Specific methods start here...
	public boolean getLock();
	/**
	 * Pairs with getLock; a caller that obtained the lock should release it when done, and the
	 * boolean reports success.
	 */
	public boolean releaseLock();
	/**
	 * Imports the named configuration file for the named cluster; the boolean reports whether the
	 * import succeeded.
	 */
	public boolean importCfg(String simpleFileName, String clousterName);
	/**
	 * Deletes the named target cluster; returns false when the delete did not succeed.
	 */
	public boolean performDelete(String targetClusName);
	/**
	 * Returns the trap list for the named node as a Vector.
	 */
	public Vector   showTheTrapList(String nodeName);
	/**
	 * Processes a configuration file list; both arguments are plain strings whose meaning is
	 * defined by the implementation.
	 */
	public boolean processCfgFileList(String res, String what);
	/**
	 * Returns the MIB list as a Vector.
	 */
	public Vector   showTheMibList();
	/**
	 * Returns the result text left by the most recent operation, so read it right after the call
	 * it belongs to.
	 */
	public String   getResultString();
	/**
	 * Returns the results gathered by the last list processing, so call it after
	 * processCfgFileList.
	 */
	public Vector  getListProcessResults();
    //*** NM Accelerator TOSC Specific methods end here............
    //********************************************************************
    // Methods to access the Administrative Calls of Alert Server
    //********************************************************************

    /**
     * Get an alert type by ID
     *
     * @throws UndefinedAlertTypeException is there is no alert type with specified ID
     * @param id the ID of the alert type in question
     * @return the alert type
     */
    AlertTypeObject getAlertType(int id)
    throws UndefinedAlertTypeException;

    /**
     * Get an alert type by name
     *
     * @param name fully qualified name of alert type to retrieve
     *
     * @throws UndefinedAlertTypeException is there is no alert type with specified name
     * @throws InvalidAlertTypeNameException if the name is not valid
     * @return the alert type
     */
    AlertTypeObject getAlertType(String name)
    throws UndefinedAlertTypeException, InvalidAlertTypeNameException;


    /**
     * Get an alert by ID
     *
     * @throws UndefinedAlertException is there is no alert with specified ID
     * @param id the ID of the alert in question
     * @return the alert
     */
    AlertObject getAlert(int id)
    throws UndefinedAlertException;

    /**
     * Get an alert by remote source and remote ID
     *
     * @throws UndefinedAlertException
     * @param remoteId the remote ID of the alert in question
     * @param remoteSource the name of the remote source of the alert in question
     * @return the alert
     */
    AlertObject getAlertByRemoteId(String remoteId, String remoteSource)
		throws UndefinedAlertException;


    /**
     * Update an alert
     *
     * @throws UndefinedAlertException is there is no alert with specified ID
     * @param alert the alert to update
     */
    void updateAlert(AlertObject alert)
    throws UndefinedAlertException, AlertPersistenceException;


    /**
     * Get alerts since an supplied time
     * 
     * @param time the time to start from
     *
     * @return list of alerts
     */
    public List getAlertsSinceTime(long time)
	throws MxSessionClosedException, AlertPersistenceException, MxFailedAuthenticationException;


    /**
     * Get alerts since an supplied ID
     * 
     * @param newID the alert ID to start from
     *
     * @return list of alerts
     */
    public List getAlertsSinceID(int newID)
	throws MxSessionClosedException, AlertPersistenceException, MxFailedAuthenticationException;


    /**
     * Delete an alert
     * 
     * @param id the alert ID
     *
     * @throws UndefinedAlertException is there is no alert with specified ID
     */
    public void removeAlert(int id)
	throws UndefinedAlertException, UndefinedAlertTypeException, 
               AlertPersistenceException, InvalidAlertException;

}
