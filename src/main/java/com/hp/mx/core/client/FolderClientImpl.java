/*
 * Forwards folder work (adding, removing and listing folders, and registering event listeners)
 * from a client to a folder controller. Every folder call asks the session for the next
 * transaction, passes it first to the matching controller method and hands back whatever that
 * method returns. A RemoteException from the controller is logged and replaced by
 * MxSessionClosedException. Entry and exit are traced around each call through three private
 * wrappers that write to one debug subsystem shared by all instances.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.FolderControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.foldermanager.FolderException;
import com.hp.mx.core.foldermanager.FolderValue;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class FolderClientImpl extends MxClientImpl implements FolderClient {

	/** Used for debugging */
	public static DebugSubsystem ourDebug = new DebugSubsystem(FolderClientImpl.class);

	/**
	 * Both fields are set once by the constructor: the controller does the work, and the session
	 * supplies a transaction for each call.
	 */
	protected FolderControllerIfc myController;
	protected MxSessionClientImpl mySession;

	public FolderClientImpl(MxSessionClientImpl sessionManager, FolderControllerIfc controller) {
		// The controller is also handed to the superclass before the fields are stored.
		super(controller);
		String METHOD_NAME = "FolderClientImpl(MxSessionManager,FolderControllerIfc)";
		enter(METHOD_NAME);
		mySession = sessionManager;
		myController = controller;
		exit(METHOD_NAME);
	}

	// //////////////////////////////////////////////////////////////////////////
	// FolderClient Interface Methods
	// //////////////////////////////////////////////////////////////////////////

	public void addFolder(FolderValue folderValue, Locale locale)
	    throws MxFailedAuthenticationException,
	    MxInvalidTransactionException,
	    MxInvalidObjectNameException,
	    MxUndefinedUserException,
	    FolderException,
	    UndefinedQueryException,
	    MxObjectPersistenceException {

		String METHOD_NAME = "addFolder(FolderValue,Locale)";
		enter(METHOD_NAME);

		// Only RemoteException is caught here; the folder, query, persistence and user exceptions
		// thrown by the controller pass straight to the caller.
		try {
			myController.addFolder(mySession.nextTransaction(), folderValue, locale);
		} catch (RemoteException e) {
			// The remote message is logged at level 30, then replaced by MxSessionClosedException
			// built with no arguments, so the original message survives only in the log.
			log(new String[] { e.getMessage() });
			throw new MxSessionClosedException();
		} finally {
			// Runs on success, on the session-closed path and when the controller throws a checked
			// exception, so every Entering line is matched by an Exiting line; on the failure path
			// it follows the level-30 line.
			exit(METHOD_NAME);
		}
	}

	public void addFolder(List folderList, Locale locale)
	    throws MxFailedAuthenticationException,
	    MxInvalidTransactionException,
	    MxInvalidObjectNameException,
	    MxUndefinedUserException,
	    FolderException,
	    UndefinedQueryException,
	    MxObjectPersistenceException {

		String METHOD_NAME = "addFolder(FolderList,Locale)";
		enter(METHOD_NAME);

		try {
			// Same flow as the single-folder version, but the whole list goes to the controller in
			// one call under one transaction.
			myController.addFolder(mySession.nextTransaction(), folderList, locale);
		} catch (RemoteException e) {
			log(new String[] { e.getMessage() });
			throw new MxSessionClosedException();
		} finally {
			exit(METHOD_NAME);
		}
	}

	/**
	 * Get the list of folders
	 * 
	 * @return Collection
	 * 
	 * @exception MxInvalidTransactionException
	 * when operating on a closed or non-existent transaction id
	 * @exception MxFailedAuthenticationException
	 * when the Mx server can't authenticate our login and/or password
	 */
	public Collection getFolderList() throws MxFailedAuthenticationException, MxInvalidTransactionException {

		String METHOD_NAME = "getFolderList()";
		enter(METHOD_NAME);

		// Stays null only if the controller call throws, and then the method leaves by exception,
		// so the value returned is always what the controller gave, null included.
		Collection folderList = null;
		try {
			folderList = myController.getFolderList(mySession.nextTransaction());

		} catch (RemoteException e) {
			log(new String[] { e.getMessage() });
			throw new MxSessionClosedException();
		} finally {
			exit(METHOD_NAME);
		}
		return folderList;
	}

	public Collection getFolderList(String userName)
	    throws MxFailedAuthenticationException,
	    MxInvalidTransactionException,
	    MxInvalidObjectNameException,
	    MxUndefinedUserException {

		String METHOD_NAME = "getFolderList(String)";
		enter(METHOD_NAME);
		Collection folderList = null;
		try {
			// The user name is passed through unchanged; of the three listing calls, only this one
			// declares the object-name and undefined-user exceptions.
			folderList = myController.getFolderList(mySession.nextTransaction(), userName);

		} catch (RemoteException e) {
			log(new String[] { e.getMessage() });
			throw new MxSessionClosedException();
		} finally {
			exit(METHOD_NAME);
		}
		return folderList;
	}

	public Collection getFolderListForAll() throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException {

		String METHOD_NAME = "getFolderListForAll()";
		enter(METHOD_NAME);

		Collection folderList = null;
		try {
			// Unlike the other listing calls, this one can also surface
			// MxObjectPersistenceException from the controller.
			folderList = myController.getFolderListForAll(mySession.nextTransaction());

		} catch (RemoteException e) {
			log(new String[] { e.getMessage() });
			throw new MxSessionClosedException();
		} finally {
			exit(METHOD_NAME);
		}
		return folderList;
	}

	public void removeFolder(FolderValue folderValue, Locale locale)
	    throws MxFailedAuthenticationException,
	    MxInvalidTransactionException,
	    MxInvalidObjectNameException,
	    MxUndefinedUserException,
	    FolderException {

		String METHOD_NAME = "removeFolder(FolderValue,Locale)";
		enter(METHOD_NAME);

		try {
			myController.removeFolder(mySession.nextTransaction(), folderValue, locale);
		} catch (RemoteException e) {
			log(new String[] { e.getMessage() });
			throw new MxSessionClosedException();
		} finally {
			exit(METHOD_NAME);
		}
	}

	public void removeFolder(List folderList, Locale locale)
	    throws MxFailedAuthenticationException,
	    MxInvalidTransactionException,
	    MxInvalidObjectNameException,
	    MxUndefinedUserException,
	    FolderException {

		String METHOD_NAME = "removeFolder(List,Locale)";
		enter(METHOD_NAME);

		try {
			// One transaction covers the whole list, matching the list form of addFolder.
			myController.removeFolder(mySession.nextTransaction(), folderList, locale);
		} catch (RemoteException e) {
			log(new String[] { e.getMessage() });
			throw new MxSessionClosedException();
		} finally {
			exit(METHOD_NAME);
		}
	}

	/**
	 * Listener registration bypasses the session: no transaction is drawn, nothing is traced, and
	 * RemoteException reaches the caller unchanged instead of becoming MxSessionClosedException.
	 */
	public void addListener(MxRemoteEventListener listener) throws RemoteException {
		myController.addListener(listener);
	}

	public void removeListener(MxRemoteEventListener listener) throws RemoteException {
		myController.removeListener(listener);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Internal Methods
	// //////////////////////////////////////////////////////////////////////////

	// Debugging wrappers

	private void enter(String methodName) {
		// Builds text such as "Entering getFolderList()" and logs it at level 10, the same level
		// exit uses.
		StringBuffer msgBuffer = new StringBuffer("Entering ");
		msgBuffer.append(methodName);
		ourDebug.log(10, msgBuffer.toString());
	}

	private void exit(String methodName) {
		StringBuffer msgBuffer = new StringBuffer("Exiting ");
		msgBuffer.append(methodName);
		ourDebug.log(10, msgBuffer.toString());
	}

	private void log(String[] messageParts) {
		StringBuffer msgBuffer = new StringBuffer();
		// Joins the parts with single spaces and none at either end, so {"a", "b"} gives "a b".
		// Callers here pass one part, the exception message; if it is null, StringBuffer appends
		// the text null.
		for (int i = 0; i < messageParts.length; i++) {
			if (i > 0) {
				msgBuffer.append(" ");
			}
			msgBuffer.append(messageParts[i]);
		}
		// Level 30 sets remote failures apart from the level-10 entry and exit lines.
		ourDebug.log(30, msgBuffer.toString());
	}
}
