/*
 * Forwards alert, alert-type, event-tool, lock and trap/MIB configuration requests to an
 * AlertControllerIfc and hands back its results unchanged. Each public method follows one pattern:
 * log entry through DEBUG, call the matching controller method, log exit and return. Methods that
 * carry a transaction first take one from the session with nextTransaction and pass it as the
 * controller call's first argument. getLock, releaseLock, the configuration and MIB calls,
 * getAlertType, getAlert, getAlertByRemoteId, updateAlert and removeAlert call the controller
 * without one. A RemoteException is logged and replaced by MxSessionClosedException, while every
 * other checked exception the controller declares passes straight through to the caller.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertPersistenceException;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.DuplicateAlertTypeException;
import com.hp.mx.core.alertmanager.InvalidAlertException;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

/**
 * Extends MxClientImpl, which receives the same controller in the constructor. Beyond that, this
 * class adds only the controller and session references set at construction.
 */
public class AlertClientImpl 
	extends MxClientImpl
	implements AlertClient {
	
	private static final String TRACER_NAME = "AlertClientImpl";
	
	/**
	 * Holds the same object given to the superclass constructor, typed as AlertControllerIfc so
	 * the alert operations can be called on it.
	 */
	protected AlertControllerIfc myController = null;
    /**
     * Used only by the transactional methods, each of which calls nextTransaction once per
     * request.
     */
    protected MxSessionClientImpl mySession = null;
    
    /**
     * <p>Reference to the debug subsystem for logging output.</p>
     */
    private static DebugSubsystem DEBUG = new DebugSubsystem(AlertClientImpl.class);
    
	/**
	 * Both references are stored as given, with no null check. A null controller fails with
	 * NullPointerException on the first forwarded call. A null session fails only in methods that
	 * draw a transaction.
	 */
	public AlertClientImpl(MxSessionClientImpl sessionManager, AlertControllerIfc alertController){
    	super(alertController);
		final String METHOD_NAME = "AlertClientImpl(MxSessionManager,AlertControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		mySession = sessionManager;
		myController = alertController;
		DEBUG.exit(METHOD_NAME);
    }
	
	/**
	 * Returns the id produced by the controller. alertID is assigned only inside the try, and the
	 * catch always throws, so Java accepts the later return as definitely assigned.
	 */
	public int addAlert(AlertObject alertToAdd) 
		throws UndefinedAlertTypeException, 
			InvalidAlertTypeNameException, 
			AlertPersistenceException, 
			MxFailedAuthenticationException, 
			MxInvalidTransactionException {
		final String METHOD_NAME = "addAlert(AlertObject)";
        DEBUG.enter(METHOD_NAME);
        int alertID;
	    try {
	        // The transaction argument is evaluated before the controller method runs, as Java
	        // evaluates arguments first.
	        alertID = myController.addAlert(mySession.nextTransaction(), alertToAdd);
	    }catch (RemoteException e) {
	        DEBUG.exception(e);
	        DEBUG.exit(METHOD_NAME);
            // MxSessionClosedException must be unchecked, because methods such as getLock throw it
            // without declaring any exception. Callers are therefore not forced to handle a lost
            // connection.
            throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME);
	    return alertID;
	}
	
	/**
	 * Declares DuplicateAlertTypeException, which the controller can raise when adding a type that
	 * clashes with an existing one.
	 */
	public void addAlertType(AlertTypeObject alertType) 
		throws 
			ClassNotFoundException,
			DuplicateAlertTypeException, 
			MxObjectPersistenceException, 
			MxUndefinedUserException, 
			MxInvalidTransactionException, 
			MxFailedAuthenticationException {
		final String METHOD_NAME = "addAlertType(alertTypeId)";
        DEBUG.enter(METHOD_NAME);

	    try {
	        myController.addAlertType(mySession.nextTransaction(), alertType);
	    }catch (RemoteException e) {
	        DEBUG.exception(e);
	        DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
	    }
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Does not declare DuplicateAlertTypeException, unlike addAlertType, but adds
	 * InvalidAlertTypeNameException.
	 */
	public void addOrModifyAlertType(AlertTypeObject alertType) 
		throws 
			ClassNotFoundException,
			MxObjectPersistenceException, 
			MxUndefinedUserException, 
			MxInvalidTransactionException, 
			MxFailedAuthenticationException,
			InvalidAlertTypeNameException			 {
		final String METHOD_NAME = "addOrModifyAlertType(alertTypeId)";
        DEBUG.enter(METHOD_NAME);

	    try {
	        myController.addOrModifyAlertType(mySession.nextTransaction(), alertType);
	    }catch (RemoteException e) {
	        DEBUG.exception(e);
	        DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
	    }
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * The exit log sits in finally, so it is written exactly once on both the normal and the
	 * RemoteException path. The other methods instead log exit separately in the catch and after
	 * the try.
	 */
	public void clearEvent(int noticeId)
		throws MxInvalidTransactionException, 
			UndefinedAlertException, 
			MxFailedAuthenticationException {
	    final String METHOD_NAME = "clearEvent(int)";
        DEBUG.enter(METHOD_NAME);

		try {
		    myController.clearEvent(mySession.nextTransaction(), noticeId);
		} catch (RemoteException e){
		    DEBUG.exception(e);
            throw new MxSessionClosedException();
		} finally {
		    DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * The whole list goes to the controller in one call under a single transaction. It is
	 * forwarded as given, without checking for null, empty or duplicate ids.
	 */
	public void clearListOfEvents(List listOfNoticeIds) throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "clearListOfEvents(List)";
        DEBUG.enter(METHOD_NAME);

		try {
		    myController.clearListOfEvents(mySession.nextTransaction(), listOfNoticeIds);
		} catch (RemoteException e){
		    DEBUG.exception(e);
            throw new MxSessionClosedException();
		} finally {
		    DEBUG.exit(METHOD_NAME);
		}
	}
	
	/**
	 * METHOD_NAME_LOCATION wraps the method and source file name in brackets, so that the
	 * fine-level messages below can be traced to this class.
	 */
	public void runClearEventsTool(List passedListOfNoticeIDs) throws MxFailedAuthenticationException, MxInvalidTransactionException{
	    final String METHOD_NAME = "runClearEventsTool()";
        final String METHOD_NAME_LOCATION = "[" + METHOD_NAME + " IN AlertClientImpl.java] ";
        
		DEBUG.enter(METHOD_NAME_LOCATION);
		//Need to call the corresponding Controller
		try{
			DEBUG.fine(METHOD_NAME_LOCATION + "Calling: runClearEventsTool() -> runEventsTool()");
			myController.runClearEventsTool(mySession.nextTransaction(),passedListOfNoticeIDs);
			DEBUG.fine(METHOD_NAME_LOCATION + "DONE: Calling: runClearEventsTool() -> runEventsTool()");
		}catch (RemoteException e) {
			DEBUG.error(METHOD_NAME_LOCATION + "EXCEPTION! RemoteException");
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME_LOCATION);
	}	
	
	/**
	 * Returns whatever list the controller produces for the given notice ids.
	 */
	public List runDeleteEventsTool(List passedListOfNoticeIDs) throws MxFailedAuthenticationException, MxInvalidTransactionException{
	    final String METHOD_NAME = "runDeleteEventsTool()";
        final String METHOD_NAME_LOCATION = "[" + METHOD_NAME + " IN AlertClientImpl.java] ";
        
		DEBUG.enter(METHOD_NAME_LOCATION);
		// This empty Vector is overwritten by the controller's result on success. On
		// RemoteException the method throws, so the empty list is never returned.
		List listOfDeleteEventErrcodes = new Vector(0);
		//Need to call the corresponding Controller
		try{
			DEBUG.fine(METHOD_NAME_LOCATION + "Calling: runDeleteEventsTool() -> runEventsTool()");
			listOfDeleteEventErrcodes = myController.runDeleteEventsTool(mySession.nextTransaction(),passedListOfNoticeIDs);
			DEBUG.fine(METHOD_NAME_LOCATION + "DONE: Calling: runDeleteEventsTool() -> runEventsTool()");
			// Calls size() on the returned list, so the controller's result must not be null at
			// this point.
			DEBUG.fine(METHOD_NAME_LOCATION + "Size of listOfDeleteEventErrcodes is: " + listOfDeleteEventErrcodes.size());
		}catch (RemoteException e) {
			DEBUG.log(METHOD_NAME_LOCATION + "EXCEPTION! RemoteException");
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME_LOCATION);
	    return listOfDeleteEventErrcodes;
	}
	
	/**
	 * sAssignedUser is forwarded unchanged, together with the ids and one transaction.
	 */
	public void runAssignEventsTool(List passedListOfNoticeIDs, String sAssignedUser) throws MxFailedAuthenticationException, MxInvalidTransactionException{
	    final String METHOD_NAME = "runAssignEventsTool()";
        final String METHOD_NAME_LOCATION = "[" + METHOD_NAME + " IN AlertClientImpl.java] ";
        
		DEBUG.enter(METHOD_NAME_LOCATION);
		//Need to call the corresponding Controller
		try{
			DEBUG.fine(METHOD_NAME_LOCATION + "Calling: runAssignEventsTool() -> runEventsTool()");
			myController.runAssignEventsTool(mySession.nextTransaction(),passedListOfNoticeIDs, sAssignedUser);
			DEBUG.fine(METHOD_NAME_LOCATION + "DONE: Calling: runAssignEventsTool() -> runEventsTool()");
		}catch (RemoteException e) {
			DEBUG.log(METHOD_NAME_LOCATION + "EXCEPTION! RemoteException");
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME_LOCATION);
	}
	
	/**
	 * The comment text is forwarded unchanged with the ids under one transaction, and nothing is
	 * returned.
	 */
	public void runCommentEventsTool(List passedListOfNoticeIDs, String sCommentString) throws MxFailedAuthenticationException, MxInvalidTransactionException{
	    final String METHOD_NAME = "runCommentEventsTool()";
        final String METHOD_NAME_LOCATION = "[" + METHOD_NAME + " IN AlertClientImpl.java] ";
        
		DEBUG.enter(METHOD_NAME_LOCATION);
		//Need to call the corresponding Controller
		try{
			DEBUG.fine(METHOD_NAME_LOCATION + "Calling: runCommentEventsTool() -> runEventsTool()");
			myController.runCommentEventsTool(mySession.nextTransaction(),passedListOfNoticeIDs, sCommentString);
			DEBUG.fine(METHOD_NAME_LOCATION + "DONE: Calling: runCommentEventsTool() -> runEventsTool()");
		}catch (RemoteException e) {
			DEBUG.log(METHOD_NAME_LOCATION + "EXCEPTION! RemoteException");
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME_LOCATION);
	}
	
	/**
	 * Returns the controller's answer as is, without a session transaction. This class keeps no
	 * record of whether the lock was obtained, so matching getLock with releaseLock is left to the
	 * caller.
	 */
	public boolean getLock(){
	    final String METHOD_NAME = "getLock";
        DEBUG.enter(METHOD_NAME);
        boolean result;
		try{
			result = myController.getLock();
		}catch (RemoteException e) {
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME);
	    return result;
	}
	
	/**
	 * Returns the controller's boolean unchanged, and keeps no local lock state to check against.
	 */
	public boolean releaseLock(){
	    final String METHOD_NAME = "releaseLock";
        DEBUG.enter(METHOD_NAME);
        boolean result;
		try{
			result = myController.releaseLock();
		}catch (RemoteException e) {
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME);
	    return result;
	}
	
	/**
	 * Passes the writer straight to the controller without a transaction. Nothing is returned.
	 */
	public void setOutputPrintWriter(PrintWriter p){
	    final String METHOD_NAME = "setOutputPrintWriter";
        DEBUG.enter(METHOD_NAME);
		try{
			myController.setOutputPrintWriter(p);
		}catch (RemoteException e) {
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * mResult starts false but is always overwritten when the controller returns. The catch
	 * throws, so the false default is never returned.
	 */
	public boolean importCfg(String cfg, String trapHandler){
	    final String METHOD_NAME = "importCfg";
        DEBUG.enter(METHOD_NAME);
		boolean mResult = false;
		try{
			mResult = myController.importCfg(cfg, trapHandler);
		}catch (RemoteException e) {
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME);
		return mResult;
	}
	
	/**
	 * Passes the MIB file name through unchanged and returns the controller's boolean.
	 */
	public boolean performDelete(String mibFile){
	    final String METHOD_NAME = "performDelete";
        DEBUG.enter(METHOD_NAME);
		boolean mResult = false;
		try{
			mResult = myController.performDelete(mibFile);
		}catch (RemoteException e) {
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME);
		return mResult;
	}
	
	/**
	 * Returns the controller's Vector for the given MIB unchanged, with no copy or null check.
	 */
	public Vector showTheTrapList(String mib){
	    final String METHOD_NAME = "showTheTrapList";
        DEBUG.enter(METHOD_NAME);
		Vector v;
		try{
			v = myController.showTheTrapList(mib);
		}catch (RemoteException e) {
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME);
		return v;
	}
	
	/**
	 * Forwards the file name and trap handler unchanged, and returns the controller's result.
	 */
	public boolean processCfgFileList(String fileName, String trapHandler){
	    final String METHOD_NAME = "processCfgFileList";
        DEBUG.enter(METHOD_NAME);
		boolean b;
		try{
			b = myController.processCfgFileList(fileName, trapHandler);
		}catch (RemoteException e) {
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME);
		return b;
	}
	
	/**
	 * Takes no arguments and returns the controller's Vector unchanged.
	 */
	public Vector showTheMibList(){
	    final String METHOD_NAME = "showTheMibList";
        DEBUG.enter(METHOD_NAME);
		boolean mResult = false;
		Vector v;
		try{
			v = myController.showTheMibList();
		}catch (RemoteException e) {
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME);
		return v;
	}
	
	/**
	 * Reads a string held by the controller, with no arguments and no transaction.
	 */
	public String getResultString(){
	    final String METHOD_NAME = "getResultString";
        DEBUG.enter(METHOD_NAME);
		String s;
		try{
			s = myController.getResultString();
		}catch (RemoteException e) {
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME);
		return s;
	}
	
	/**
	 * Returns the controller's Vector as is. No transaction is drawn for this read.
	 */
	public Vector getListProcessResults(){
	    final String METHOD_NAME = "getListProcessResults";
        DEBUG.enter(METHOD_NAME);
		Vector v;
		try{
			v = myController.getListProcessResults();
		}catch (RemoteException e) {
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
	        throw new MxSessionClosedException();
	    }
	    DEBUG.exit(METHOD_NAME);
		return v;
	}

	/**
	 * Declares UndefinedAlertTypeException, through which the controller may report a type that
	 * does not exist. addOrModifyAlertType does not declare this exception.
	 */
	public void modifyAlertType(AlertTypeObject alertType) 
		throws 
			ClassNotFoundException,
			UndefinedAlertTypeException, 
			MxObjectPersistenceException, 
			MxInvalidTransactionException, 
			MxUndefinedUserException, 
			MxInvalidTransactionException, 
			MxFailedAuthenticationException, 
			MxUndefinedUserException, 
			MxInvalidTransactionException, 
			MxFailedAuthenticationException {
		final String METHOD_NAME = "modifyAlertType(alertTypeId)";
        DEBUG.enter(METHOD_NAME);

	    try {
	        myController.modifyAlertType(mySession.nextTransaction(), alertType);
	    }catch (RemoteException e) {
	        DEBUG.exception(e);
	        DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
	    }
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Identifies the type by MxObjectID, whereas the getAlertType overloads take an int or a
	 * String.
	 */
	public void removeAlertType(MxObjectID alertTypeId) 
		throws 
			UndefinedAlertTypeException, 
			AlertPersistenceException, 
			InvalidAlertTypeNameException, 
			MxPersistentDataException, 
			MxInvalidOperationException, 
			MxInvalidTransactionException, 
			MxUndefinedUserException, 
			MxInvalidTransactionException, 
			MxFailedAuthenticationException {
		final String METHOD_NAME = "removeAlertType(alertTypeId)";
        DEBUG.enter(METHOD_NAME);

	    try {
	        myController.removeAlertType(mySession.nextTransaction(), alertTypeId);
	    }catch (RemoteException e) {
	        DEBUG.exception(e);
	        DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
	    }
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Looks up by numeric type without a transaction. The overload below takes the type's name
	 * instead.
	 */
	public AlertTypeObject getAlertType(int alertTypeInt) throws UndefinedAlertTypeException {
		final String METHOD_NAME = "getAlertType(int)";
        DEBUG.enter(METHOD_NAME);

	    AlertTypeObject a;
	    try{
	        a = myController.getAlertType(alertTypeInt);
	    } catch (RemoteException e){
	        DEBUG.exception(e);
	        DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
		DEBUG.exit(METHOD_NAME);
		return a;
	}
	
	/**
	 * Also declares InvalidAlertTypeNameException, which the int overload does not.
	 */
	public AlertTypeObject getAlertType(String alertTypeString) 
		throws
			UndefinedAlertTypeException, 
			InvalidAlertTypeNameException {
		final String METHOD_NAME = "getAlertType(String)";
        DEBUG.enter(METHOD_NAME);

	    AlertTypeObject a;

	    try {
	        a = myController.getAlertType(alertTypeString);
	    } catch (RemoteException e){
	        // Writes the stack trace to standard error in addition to the DEBUG log.
	        e.printStackTrace();
	        DEBUG.exception(e);
	        DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

		DEBUG.exit(METHOD_NAME);
		return a;
	}

	/**
	 * Fetches one alert by int id without a transaction, and returns the controller's object
	 * unchanged.
	 */
	public AlertObject getAlert(int alertId) throws UndefinedAlertException {
		final String METHOD_NAME = "getAlert";
        DEBUG.enter(METHOD_NAME);
        
	    AlertObject a;
	    try {
	        a = myController.getAlert(alertId);
	    } catch (RemoteException e) {
	        DEBUG.exception(e);
	        DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }

		DEBUG.exit(METHOD_NAME);
		return a;
	}
	
	/**
	 * Retrieve a collection of all AlertObjects that have been created
	 * after the given time stamp.
	 *  
	 * @param timeStamp - the time
	 */
    public List getAlertsSinceTime(long timeStamp) 
            throws AlertPersistenceException, MxSessionClosedException, MxFailedAuthenticationException {
        final String METHOD_NAME = "getAlertsSince";
        DEBUG.enter(METHOD_NAME);
        List l;
        try {
            // Takes a transaction, unlike getAlert. MxSessionClosedException appears in the throws
            // clause, but as an unchecked type it adds no compile-time requirement.
            l = myController.getAlertsSinceTime(mySession.nextTransaction(), timeStamp);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
        DEBUG.exit(METHOD_NAME);
        return l;
    }
	
	/**
	 * Retrieve a collection of all AlertObjects that have been created
	 * after the given cutoff id.
	 *  
	 * @param alertID - the last retrieved one
	 */
    public List getAlertsSinceID(int alertID) throws AlertPersistenceException, MxSessionClosedException, MxFailedAuthenticationException {
        final String METHOD_NAME = "getAlertsSince";
        DEBUG.enter(METHOD_NAME);
        List l;
        try {
            // Same flow as getAlertsSinceTime, but the cutoff is an alert id rather than a time
            // stamp.
            l = myController.getAlertsSinceID(mySession.nextTransaction(), alertID);
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
        DEBUG.exit(METHOD_NAME);
        return l;
    }

	/**
	 * Looks an alert up by the pair of remote id and remote source, both forwarded unchanged,
	 * without a transaction.
	 */
	public AlertObject getAlertByRemoteId(String remoteId, String remoteSource)
			throws UndefinedAlertException {
		final String METHOD_NAME = "getAlert";
        DEBUG.enter(METHOD_NAME);
	    AlertObject a;
	    try {
	        a = myController.getAlertByRemoteId(remoteId, remoteSource);
	    } catch (RemoteException e) {
	        DEBUG.exception(e);
	        DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
		DEBUG.exit(METHOD_NAME);
		return a;	
	}

	/**
	 * Sends the whole AlertObject to the controller without a transaction. Unlike addAlert, it
	 * returns nothing.
	 */
	public void updateAlert(AlertObject alert) throws UndefinedAlertException,
			AlertPersistenceException {
		final String METHOD_NAME = "updateAlert";
        DEBUG.enter(METHOD_NAME);

	    try {
	        myController.updateAlert(alert);
	    } catch (RemoteException e) {
	        DEBUG.exception(e);
	        DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        }
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Removes by int id without a transaction. The stack trace also goes to standard error.
	 */
	public void removeAlert(int alertID) 
		throws 
			UndefinedAlertException, 
			AlertPersistenceException, 
			InvalidAlertException, 
			UndefinedAlertTypeException {
		final String METHOD_NAME = "removeAlert";
        DEBUG.enter(METHOD_NAME);
	    try {
	        myController.removeAlert(alertID);
	    } catch ( RemoteException e ) {
            e.printStackTrace();
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw new MxSessionClosedException();
        } 
        DEBUG.exit(METHOD_NAME);
	}
}
