/*
 * Puts a transaction- and session-checked front end over MxAuthorizationManager for authorizations
 * that pair a user or user group and a toolbox with either a node or a node group. A single
 * instance is built lazily by getDefaultController, which wires the manager references and
 * registers the controller as a listener of the authorization manager. Public methods follow one
 * pattern: check parameters, build a log object, verify the transaction, delegate, record the
 * result and update the session, logging and rethrowing listed failures. Package-level helpers
 * copy or cascade-delete authorizations for a user, toolbox, node or node group. After every
 * stored add or delete, authorizations of group-based members of an affected user group are
 * recomputed from their groups.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxAuthFilter;
import com.hp.mx.core.authorizationmanager.MxAuthNodeFilter;
import com.hp.mx.core.authorizationmanager.MxAuthNodeGroupFilter;
import com.hp.mx.core.authorizationmanager.MxAuthToolBoxFilter;
import com.hp.mx.core.authorizationmanager.MxAuthUserFilter;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxAuthorizationManager;
import com.hp.mx.core.authorizationmanager.MxInvalidAuthorizationOperationException;
import com.hp.mx.core.authorizationmanager.MxNodeAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeGroupAuthorization;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.authorizationmanager.MxUndefinedAuthorizationException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogBundle_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupManager;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.MxSubject;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxSubjectManager;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserGroupException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxManager;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolManager;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Instances come only from getDefaultController, because the constructor is private.
 */
public class MxAuthController
	extends MxController
{
    private static final MxTracer DEBUG = new MxTracer(MxAuthController.class);

	/**
	 * Lazily created shared instance; it is read and written only inside the synchronized
	 * getDefaultController.
	 */
	private static MxAuthController		ourController;
	/**
	 * Manager references stay null until initControllerReferences runs, so no method is usable on
	 * an instance that has only been constructed.
	 */
	private MxAuthorizationManager		myAuthorizationManager;
	private MxUserManager				myUserManager;
	private MxSubjectManager	        mySubjectManager;
    private MxToolBoxManager			myToolBoxManager;
    private MxNodeGroupManager			myNodeGroupManager;
    private MxToolManager				myToolManager;
    private MxSessionManager			mySessionManager;
	/**
	 * Localized type names set once at wiring time; the private add and delete set one or the
	 * other on the log object, depending on whether the authorization is a node or a node group
	 * authorization.
	 */
	private String                      myNodeLogName;
	private String                      myNodeGroupLogName;

	/**
	 * Construction only traces; wiring, which passes this instance to the authorization manager as
	 * a listener, is left to initControllerReferences so it runs on a fully built object.
	 */
	private MxAuthController()
		throws MxObjectPersistenceException
	{
		// Debug Info
		String METHOD_NAME = "MxAuthController()";
		DEBUG.enter(METHOD_NAME);

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Must run exactly once, right after construction, before any other method touches the manager
	 * fields.
	 */
	private void initControllerReferences()
		throws MxObjectPersistenceException 
	{
		// Debug Info
		String METHOD_NAME = "initControllerReferences()";
		DEBUG.enter(METHOD_NAME);

		mySessionManager = MxSessionManager.getDefaultManager();
		// A failure to get the authorization manager goes to the tracer's panic handling rather
		// than up to the caller.
		try {
			myAuthorizationManager = MxAuthorizationManager.getDefaultManager();
		} catch (MxInvalidOperationException ex) {
			DEBUG.panic(ex);
		}
		myUserManager = MxUserManager.getDefaultManager();
		mySubjectManager = MxSubjectManager.getDefaultManager();
		myToolBoxManager = MxToolBoxManager.getDefaultManager();
		myNodeGroupManager = MxNodeGroupManager.getDefaultManager();
		myToolManager = MxToolManager.getDefaultManager();

		// Registers this controller so the authorization manager can notify it; registration needs
		// the manager obtained above.
		myAuthorizationManager.addListener(this);

		// Resolves the two log type names once here instead of on every add or delete.
		MxLogBundle_t logBundle = new MxLogBundle_t();
		myNodeLogName = logBundle.toLocaleMessage(MxLogType_t.MX_NODE.toString());
		myNodeGroupLogName = logBundle.toLocaleMessage(MxLogType_t.MX_NODE_GROUP.toString());

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * The whole method is synchronized, so a concurrent caller waits until both construction and
	 * wiring have finished before it can read ourController.
	 */
	public static synchronized MxAuthController getDefaultController()
		throws MxObjectPersistenceException
	{
		if (null == ourController) {
			ourController = new MxAuthController();
			ourController.initControllerReferences();
		}
		return ourController;
	}


	/**
	 * Adds one authorization on behalf of the transaction's session user; the heavy lifting,
	 * including the node-versus-node-group split and the follow-up group member update, happens in
	 * the private addAuthorization.
	 */
	public void addAuthorization(MxTransaction transaction, MxAuthorization authorization)
		throws MxInvalidTransactionException,
			   MxUndefinedNodeException,
			   MxUndefinedUserException,
			   MxUndefinedToolBoxException,
			   MxObjectPersistenceException,
			   MxUndefinedNodeGroupException,
			   MxInvalidAuthorizationOperationException,
			   MxInvalidUserException
	{
		// Debug Info
		String METHOD_NAME = "addAuthorization(MxTransaction,MxAuthorization)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(authorization, METHOD_NAME, 1, MxAuthorization.class.getName());

		// The log object is created before verification so that an invalid transaction can still
		// be written as a failed add.
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_AUTH);

		try {
			// Writes require TOOL_AUTHORIZATION_PRIVILEGE; the returned session user supplies the
			// log user and the created-by and modified-by names.
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			// Message code 8 is the one every add path in this class sets; the delete paths set 9.
			logObject.setMessageCode(8);

			// The transaction must be attached to the authorization here, because the private add
			// reads it back to choose the resource bundle locale and to pass on to the group
			// member update.
			authorization.setCreatedBy(sessionUser.getNameString());
			authorization.setModifiedBy(sessionUser.getNameString());
			authorization.setTransaction(transaction);

			// Success is logged and the session updated only after the store succeeds, so a thrown
			// exception skips both.
			addAuthorization(authorization, logObject);
			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedNodeException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedUserException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedToolBoxException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxObjectPersistenceException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Adds a batch under one transaction check and one shared log object; each element gets the
	 * same created-by, modified-by and transaction stamping as the single add.
	 */
	public void addAuthorizations(MxTransaction transaction, MxAuthorization authorizationObjects[])
		throws MxInvalidTransactionException,
			   MxUndefinedNodeException,
			   MxUndefinedUserException,
			   MxUndefinedToolBoxException,
			   MxObjectPersistenceException,
			   MxUndefinedNodeGroupException,
			   MxInvalidAuthorizationOperationException,
			   MxInvalidUserException
	{
		// Debug Info
		String METHOD_NAME = "addAuthorizations(MxTransaction,MxAuthorization[])";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(authorizationObjects, METHOD_NAME, 1, "com.hp.mx.core.authorizationmanager.MxAuthorization[]");
		DEBUG.log("Number of authorization objects: " + authorizationObjects.length);

		// One log object serves the whole batch, so each item's contexts are added to it before
		// that item's success entry is written.
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_AUTH);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setMessageCode(8);

			MxAuthorization authorization;
			// An exception on any element ends the loop: elements before it stay added and already
			// have success entries, later ones are never tried. An empty array adds nothing but
			// still updates the session.
			for (int k = 0; k < authorizationObjects.length; k++) {
				authorization = authorizationObjects[k];

				authorization.setCreatedBy(sessionUser.getNameString());
				authorization.setModifiedBy(sessionUser.getNameString());
				authorization.setTransaction(transaction);

				addAuthorization(authorization, logObject);
				logSuccessfulResult(logObject, transaction);
			}

			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedNodeException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedUserException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedToolBoxException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxObjectPersistenceException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
	}


	/**
	 * Returns all authorizations.
	 * The elements contained in the <code>List</code> are references to
	 * MxAuthorization objects.
	 * If an invalid token is passed to this function, an
	 * MxInvalidTransactionException will be thrown.
	 */
	public List getAuthorizations(MxTransaction transaction)
		throws MxInvalidTransactionException
	{
		// Debug Info
		String METHOD_NAME = "getAuthorizations(MxTransaction)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

		List authorizationList = null;
		try {
			// No privilege is passed here, unlike the write paths that demand
			// TOOL_AUTHORIZATION_PRIVILEGE; the returned user is not used further.
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			
			authorizationList = myAuthorizationManager.listAuthorizations();
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		// Reached only when verification succeeded, so the session is refreshed only for valid
		// transactions.
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
		return authorizationList;
	}


	/**
	 * Allows an entry to be retrieved directly using its identifier.
	 */
	public MxAuthorization getAuthorization(MxTransaction transaction, MxObjectID authID)
		throws MxInvalidTransactionException, MxUndefinedAuthorizationException
	{
		// Debug Info
		String METHOD_NAME = "getAuthorization(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		MxAuthorization authorization = null;
		// Unlike most public methods, the arguments are checked with assert, which only runs with
		// assertions enabled; without them a null authID fails later with a NullPointerException.
		assert(transaction != null);
		assert(authID != null);
		assert(authID.getGUID() != null);

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_AUTH);
		try {
			// This single lookup still requires TOOL_AUTHORIZATION_PRIVILEGE, while the list
			// methods pass no privilege.
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			MxGUID guid = authID.getGUID();

			authorization = myAuthorizationManager.getAuthorization(guid);
			// A GUID the manager does not know becomes MxUndefinedAuthorizationException carrying
			// the ID's log string; that exception is not caught, so it leaves without a
			// failed-result entry and without a session update.
			if (null == authorization) {
				throw new MxUndefinedAuthorizationException(authID.logString());
			}

			logSuccessfulResult(logObject, transaction);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
		return authorization;
	}



	/**
	 * Returns every authorization except those whose subject is a hidden user; authorizations held
	 * by user groups are always kept.
	 */
	public List getVisibleAuthorizations(MxTransaction transaction)
		throws MxInvalidTransactionException
	{
		// Debug Info
		String METHOD_NAME = "getVisibleAuthorizations(MxTransaction)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());

		// A fresh list is built, so the manager's list is only read and the result holds the
		// visible subset in the manager's order.
		List visibleList = new ArrayList();
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);

			List authorizationList = myAuthorizationManager.listAuthorizations();

			// create a new collection that will hold only those authorization 
			// objects whose userIDs represent the IDs of non-hidden MxUser objects
			int listSize = authorizationList.size();
			for (int i = 0; i < listSize; i++) {
				MxAuthorization authorization = (MxAuthorization) authorizationList.get(i);
				// The user ID is tried as a user first; the object ID is consulted only when that
				// lookup fails.
				MxObjectID userID = authorization.getUserID();
				MxObjectID usergroup = authorization.getObjectID();

				MxUser user1 = null;
				@SuppressWarnings("unused")
				MxUserGroup usergroup1 = null;
				// A user found with isHidden true is dropped; any other user keeps the
				// authorization in the result.
				try {
					user1 = myUserManager.read(userID);
					if (!user1.isHidden()) {
						visibleList.add(authorization);
					}
				} catch (MxUndefinedUserException ex) {
					// this is not a user. this must be a usergroup object
					usergroup1 = new MxUserGroup((MxUserName) usergroup.getObjectName());
					visibleList.add(authorization);
				}
			}
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
		return visibleList;
	}


	/**
	 * Delegates with deleteNodeGroup set to true, so removing the last authorization of a node
	 * group also deletes that node group.
	 */
	public void deleteAuthorization(MxTransaction transaction, MxAuthorization authorization)
		throws MxInvalidTransactionException, MxUndefinedToolBoxException,
		 MxInvalidUserException, MxUndefinedNodeException, MxUndefinedNodeGroupException, 
		 MxUndefinedUserException, MxObjectPersistenceException, 
		 MxInvalidAuthorizationOperationException
	{
		String METHOD_NAME = "deleteAuthorization(MxTransaction,MxAuthorization)";
		DEBUG.enter(METHOD_NAME);

		deleteAuthorization(transaction, authorization, true);
	
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Deletes one authorization, with deleteNodeGroup deciding whether a node group left with no
	 * authorizations is removed too.
	 */
	public void deleteAuthorization(MxTransaction transaction, MxAuthorization authorization,
									boolean deleteNodeGroup)
		throws MxInvalidTransactionException, MxUndefinedToolBoxException,
		 MxInvalidUserException, MxUndefinedNodeException, MxUndefinedNodeGroupException, 
		 MxUndefinedUserException, MxObjectPersistenceException, 
		 MxInvalidAuthorizationOperationException
	{
		// Debug Info
		String METHOD_NAME = "deleteAuthorization(MxTransaction,MxAuthorization,boolean)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(authorization, METHOD_NAME, 1, MxAuthorization.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_AUTH);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setMessageCode(9);


			// The private delete reads the transaction off the authorization for the group member
			// update, so it has to be attached first.
			authorization.setTransaction(transaction);
			deleteAuthorization(authorization, logObject, deleteNodeGroup);
			logObject.setMessageCode(9);
			logObject.addContext(authorization.getUserID().logString());
			logObject.addContext(authorization.getToolBoxID().logString());

			// Anything that is not an MxNodeAuthorization is cast to MxNodeGroupAuthorization, so
			// these two are the only subtypes this path accepts; any other would raise
			// ClassCastException.
			if (authorization instanceof MxNodeAuthorization) {
				logObject.addContext(((MxNodeAuthorization) authorization).getNodeID().logString());
			}else{
				logObject.addContext(((MxNodeGroupAuthorization) authorization).getNodeGroupID().logString());
			}
			logSuccessfulResult(logObject, transaction);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedToolBoxException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxInvalidUserException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedNodeException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedNodeGroupException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedUserException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxObjectPersistenceException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxInvalidAuthorizationOperationException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		// Skipped when any exception is rethrown above, so the session is refreshed only after a
		// completed delete.
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
	}


	/**
	 * Looks up the authorization by the ID's GUID and deletes it with the default node group
	 * cleanup.
	 */
	public void deleteAuthorization(MxTransaction transaction, MxObjectID authID)
		throws MxInvalidTransactionException, MxUndefinedToolBoxException,
			   MxInvalidUserException, MxUndefinedNodeException, MxUndefinedNodeGroupException, 
			   MxUndefinedUserException, MxObjectPersistenceException, 
			   MxInvalidAuthorizationOperationException
	{
		// Debug Info
		String METHOD_NAME = "deleteAuthorization(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(authID, METHOD_NAME, 1, MxObjectID.class.getName());
		// The GUID is checked as a third parameter because it, not the whole ID, is the lookup
		// key.
		verifyParameter(authID.getGUID(), METHOD_NAME, 2, MxGUID.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_AUTH);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setMessageCode(9);

			MxGUID guid = authID.getGUID();

			MxAuthorization authorization = myAuthorizationManager.
				getAuthorization(guid);

			// A GUID with no stored authorization is skipped silently: no delete, no log entry,
			// yet the session is still updated.
			if (null != authorization) {
				authorization.setTransaction(transaction);
				deleteAuthorization(authorization, logObject);
				logSuccessfulResult(logObject, transaction);
			}
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedToolBoxException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxInvalidUserException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedNodeException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedNodeGroupException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedUserException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxObjectPersistenceException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxInvalidAuthorizationOperationException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
	}


	/**
	 * Deletes a batch under one privilege check, sharing one log object; each element goes through
	 * the default delete that also removes emptied node groups.
	 */
	public void deleteAuthorizations(MxTransaction transaction, MxAuthorization authorizationObjects[])
		throws MxInvalidTransactionException,
			   MxUndefinedNodeException,
			   MxUndefinedUserException,
			   MxUndefinedToolBoxException,
			   MxObjectPersistenceException,
			   MxUndefinedNodeGroupException,
			   MxInvalidUserException,
			   MxInvalidAuthorizationOperationException
	{
		// Debug Info
		String METHOD_NAME = "deleteAuthorizations(MxTransaction,MxAuthorization[])";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(authorizationObjects, METHOD_NAME, 1, "com.hp.mx.core.authorizationmanager.MxAuthorization[]");
		DEBUG.log("Number of authorization objects: " + authorizationObjects.length);

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_AUTH);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setMessageCode(9);

			MxAuthorization authorization;
			// The first failing element stops the loop; elements before it are already deleted and
			// logged, later ones are untouched. An empty array deletes nothing but still updates
			// the session.
			for (int i = 0; i < authorizationObjects.length; i++) {
				authorization = authorizationObjects[i];
				authorization.setTransaction(transaction);

				deleteAuthorization(authorization, logObject);
				logSuccessfulResult(logObject, transaction);
			}
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedNodeException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedUserException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedToolBoxException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxObjectPersistenceException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxInvalidUserException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxInvalidAuthorizationOperationException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
	}


	/**
	 * Deletes by ID; every element of the collection must be an MxObjectID or the cast throws
	 * ClassCastException.
	 */
	public void deleteAuthorizations(MxTransaction transaction, Collection authIDList)
		throws MxInvalidTransactionException,
			   MxUndefinedNodeException,
			   MxUndefinedUserException,
			   MxUndefinedToolBoxException,
			   MxObjectPersistenceException,
			   MxUndefinedNodeGroupException,
			   MxInvalidUserException,
			   MxInvalidAuthorizationOperationException
	{
		// Debug Info
		String METHOD_NAME = "deleteAuthorizations(MxTransaction,Collection)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(authIDList, METHOD_NAME, 1, Collection.class.getName());
		DEBUG.log("Number of authorization objects: " + authIDList.size());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_AUTH);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					MxSubjectPrivilege.TOOL_AUTHORIZATION_PRIVILEGE);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setMessageCode(9);

			MxObjectID authID;
			MxAuthorization authorization;
			for (Iterator iter = authIDList.iterator(); iter.hasNext(); ) {
				authID = (MxObjectID) iter.next();

				MxGUID guid = authID.getGUID();

				authorization = myAuthorizationManager.
					getAuthorization(guid);

				// IDs whose GUID finds no authorization are skipped without a log entry, so the
				// loop continues with the next ID.
				if (null != authorization) {
					authorization.setTransaction(transaction);
					deleteAuthorization(authorization, logObject);
					logSuccessfulResult(logObject, transaction);
				}
			}
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedNodeException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedUserException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxUndefinedToolBoxException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxObjectPersistenceException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxInvalidUserException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} catch (MxInvalidAuthorizationOperationException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
	}


	/**
	 * Returns the authorizations matching the given filter.
	 * The elements contained in the <code>List</code> are references to
	 * MxAuthorization objects.
	 */
	public List getAuthorizations(MxTransaction transaction, MxAuthFilter filter)
		throws MxInvalidTransactionException, MxUndefinedObjectException
	{
		// Debug Info
		String METHOD_NAME = "getAuthorizations(MxTransaction,MxAuthFilter)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(filter, METHOD_NAME, 1, MxAuthFilter.class.getName());

		// On this and the other read paths below, the log object is written only when transaction
		// verification fails; a successful read produces no log entry.
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_AUTH);

		List authorizationList = null;
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					null);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			// The filter decides the matching; an MxUndefinedObjectException from the manager
			// propagates without a failed-result entry.
			authorizationList = myAuthorizationManager.listAuthorizations(filter);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
		return authorizationList;
	}

	/**
	 * Returns the node authorizations for the given user ID, after a transaction check that
	 * demands no privilege.
	 */
	public List getNodeAuthorizationsForUser(MxTransaction transaction, MxObjectID userID)
		throws MxInvalidTransactionException
	{
		// Debug Info
		String METHOD_NAME = "getNodeAuthorizationsForUser(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(userID, METHOD_NAME, 1, MxObjectID.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_AUTH);

		List authorizationList = null;
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					null);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			authorizationList = myAuthorizationManager.readNodeAuthorizationsForUser(userID);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
		return authorizationList;
	}

	/**
	 * Same flow as the node variant above but for node group authorizations of the user.
	 */
	public List getNodeGroupAuthorizationsForUser(MxTransaction transaction, MxObjectID userID)
		throws MxInvalidTransactionException
	{
		// Debug Info
		String METHOD_NAME = "getNodeGroupAuthorizationsForUser(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(userID, METHOD_NAME, 1, MxObjectID.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_AUTH);

		List authorizationList = null;
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					null);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			authorizationList = myAuthorizationManager.readNodeGroupAuthorizationsForUser(userID);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
		return authorizationList;
	}

	/**
	 * Lists node authorizations that reference the given toolbox ID.
	 */
	public List getNodeAuthorizationsForToolBox(MxTransaction transaction, MxObjectID toolboxID)
		throws MxInvalidTransactionException
	{
		// Debug Info
		String METHOD_NAME = "getNodeAuthorizationsForToolBox(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(toolboxID, METHOD_NAME, 1, MxObjectID.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_AUTH);

		List authorizationList = null;
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					null);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			authorizationList =  myAuthorizationManager.readNodeAuthorizationsForToolBox(toolboxID);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
		return authorizationList;
	}

	/**
	 * Lists node group authorizations that reference the given toolbox ID.
	 */
	public List getNodeGroupAuthorizationsForToolBox(MxTransaction transaction, MxObjectID toolboxID)
		throws MxInvalidTransactionException
	{
		// Debug Info
		String METHOD_NAME = "getNodeGroupAuthorizationsForToolBox(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(toolboxID, METHOD_NAME, 1, MxObjectID.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_AUTH);

		List authorizationList = null;
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					null);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			authorizationList =  myAuthorizationManager.readNodeGroupAuthorizationsForToolBox(toolboxID);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
		return authorizationList;
	}

	/**
	 * Lists the node authorizations attached to one node; the node ID's log string is traced first
	 * for debugging.
	 */
	public List getAuthorizationsForNode(MxTransaction transaction, MxObjectID nodeID)
		throws MxInvalidTransactionException
	{
		// Debug Info
		String METHOD_NAME = "getAuthorizationsForNode(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(nodeID, METHOD_NAME, 1, MxObjectID.class.getName());
		DEBUG.log("nodeName: " + nodeID.logString());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_AUTH);

		List authorizationList = null;
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					null);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			authorizationList = myAuthorizationManager.readNodeAuthorizationsForNode(nodeID);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
		return authorizationList;
	}


	/**
	 * Lists the node group authorizations attached to one node group.
	 */
	public List getAuthorizationsForNodeGroup(MxTransaction transaction, MxObjectID nodeGroupID)
		throws MxInvalidTransactionException
	{
		// Debug Info
		String METHOD_NAME = "getAuthorizationsForNodeGroup(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(nodeGroupID, METHOD_NAME, 1, MxObjectID.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_AUTH);

		List authorizationList = null;
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
					null);

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			authorizationList = myAuthorizationManager.readNodeGroupAuthorizationsForNodeGroup(nodeGroupID);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME);
		return authorizationList;
	}

	/**
	 * Asks the authorization manager whether the task may run; the manager gives its answer by
	 * throwing, so a normal return means runnable.
	 */
	public void isTaskRunnable(MxTransaction transaction, MxRunnableTask runnableTask)
		throws MxInvalidUserException, MxUnauthorizedUserException,
		 MxUndefinedUserException, MxInvalidTransactionException
	{
		// Debug Info
		String METHOD_NAME = "isToolRunnable(MxTransaction,MxRunnableTask)";
		DEBUG.enter(METHOD_NAME);

		verifyParameter(transaction, METHOD_NAME, 0, MxTransaction.class.getName());
		verifyParameter(runnableTask, METHOD_NAME, 1, MxRunnableTask.class.getName());
		
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_AUTH);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
				null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			// MxUnauthorizedUserException and the user exceptions from the manager propagate
			// without a failed-result entry; only an invalid transaction is logged.
			myAuthorizationManager.isTaskRunnable(runnableTask);
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} finally {
			mySessionManager.updateSession(transaction);
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Resolves the session user from the transaction and checks that user; the transaction is
	 * verified here and once more inside the three-argument form.
	 */
	public boolean isUserAuthorizedForTool(MxTransaction transaction, MxTool aTool)
		throws MxInvalidUserException, MxUnauthorizedUserException,
		 MxUndefinedUserException, MxInvalidTransactionException
	{
		MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
		return isUserAuthorizedForTool(transaction, aTool, sessionUser);
	}

	/**
	 * Returns true or throws; a refusal is reported as MxUnauthorizedUserException, never as
	 * false.
	 */
	public boolean isUserAuthorizedForTool(MxTransaction transaction, MxTool aTool, MxUser aUser)
		throws MxInvalidUserException, MxUnauthorizedUserException,
		 MxUndefinedUserException, MxInvalidTransactionException
	{
		// Debug Info
		String METHOD_NAME = "isUserAuthorizedForTool(MxTransaction,MxTool,MxUser)";
		DEBUG.enter(METHOD_NAME);

		assert(transaction != null);
		assert(aTool != null);
		assert(aUser != null);

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_AUTH);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
				null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			// The manager takes the tool first and the user second; a false answer is turned into
			// an exception naming the user and the tool.
			if (!myAuthorizationManager.isUserAuthorizedForTool(aTool, aUser)) {
				MxUnauthorizedUserException unauthEx =
					new MxUnauthorizedUserException(aUser.getName(), aTool.getName());
				throw unauthEx;
			}
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} finally {
			mySessionManager.updateSession(transaction);
		}
		DEBUG.exit(METHOD_NAME);

		return true;
	}


	/**
	 * Same pattern as the tool check: find the session user, then delegate to the three-argument
	 * form.
	 */
	public boolean isUserAuthorizedForNode(MxTransaction transaction, MxNode theNode)
		throws MxInvalidUserException, MxUnauthorizedUserException,
		 MxUndefinedUserException, MxInvalidTransactionException
	{
		MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
		return isUserAuthorizedForNode(transaction, theNode, sessionUser);
	}

	/**
	 * Returns true or throws MxUnauthorizedUserException naming the user and node; it never
	 * returns false.
	 */
	public boolean isUserAuthorizedForNode(MxTransaction transaction, MxNode theNode, MxUser theUser)
		throws MxInvalidUserException, MxUnauthorizedUserException,
		 MxUndefinedUserException, MxInvalidTransactionException
	{
		// Debug Info
		String METHOD_NAME = "isUserAuthorizedForNode(MxTransaction,MxNode,MxUser)";
		DEBUG.enter(METHOD_NAME);

		assert(transaction != null);
		assert(theNode != null);
		assert(theUser != null);

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_AUTH);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction,
				null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			// Argument order differs from the tool check: here the manager takes the user first
			// and the node second.
			if (!myAuthorizationManager.isUserAuthorizedForNode(theUser, theNode)) {
				MxUnauthorizedUserException unauthEx =
					new MxUnauthorizedUserException(theUser.getName(), theNode.getName());
				throw unauthEx;
			}
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} finally {
			mySessionManager.updateSession(transaction);
		}
		DEBUG.exit(METHOD_NAME);

		return true;
	}

	/**
	 * Internal variant without transaction or session handling, for callers that have already
	 * verified the request.
	 */
	void isTaskRunnable(MxRunnableTask runnableTask)
		throws MxInvalidUserException, MxUnauthorizedUserException,
		 MxUndefinedUserException
	{
		String METHOD_NAME = "isToolRunnable(MxRunnableTask)";
		DEBUG.enter(METHOD_NAME);

		assert(runnableTask != null);

		myAuthorizationManager.isTaskRunnable(runnableTask);

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Direct pass-through to the manager for internal callers; no transaction or session checks.
	 */
	List getNodeNamesForUser(MxObjectID userID)
	{
		// Debug Info
		String METHOD_NAME = "getNodeNamesForUser(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert(userID != null);

		List nodeNameList = myAuthorizationManager.listNodeNamesForUser(userID);

		DEBUG.exit(METHOD_NAME);
		return nodeNameList;
	}

	/**
	 * Collects, without duplicates, the names of nodes the user can reach through any toolbox
	 * enabled for the tool, the master toolbox included.
	 */
	public List getNodeNamesForUserAndTool(MxObjectID userID, MxObjectID toolID)
        throws MxUndefinedToolException
	{
		String METHOD_NAME = "getNodeNamesForUserAndTool(MxObjectID,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert(userID != null);
		assert(toolID != null);

        // Throws MxUndefinedToolException before any work when the tool ID is unknown.
        MxTool toolObject = myToolManager.read(toolID);
        DEBUG.log("userName: " + userID.logString() +
				  " toolName: " + toolObject.getName().toString());

		List nodeNameList = null;

        List toolboxesAssignedToTool = toolObject.getEnabledToolBoxes();
        // Add the master toolbox to all tools
        MxToolBoxManager myToolBoxManager = this.myToolBoxManager;
        // The master toolbox is appended when missing, so node names reachable through it count
        // for every tool.
        MxObjectID masterToolBox = myToolBoxManager.getMasterToolBoxID();
        if(!toolboxesAssignedToTool.contains(masterToolBox)){
            toolboxesAssignedToTool.add(masterToolBox);
        }

        int toolboxesAssignedSize = toolboxesAssignedToTool.size();
        DEBUG.log("This tool has " + toolboxesAssignedSize + " toolboxes assigned to it");

        // A set merges the per-toolbox results: if toolbox A yields n1 and n2 and the master
        // yields n2 and n3, the result holds n1, n2 and n3 once each.
        Set uniqueNodeNames = new HashSet();
        for(int i=0; i < toolboxesAssignedSize; i++)
        {
            MxObjectID toolboxID = (MxObjectID)toolboxesAssignedToTool.get(i);
            DEBUG.log("theToolBoxName: " + toolboxID.logString());
            List nodeNames = myAuthorizationManager.listNodeNamesForUserByToolBox(userID, toolboxID);
            uniqueNodeNames.addAll(nodeNames);
        }

        DEBUG.exit(METHOD_NAME);
        // The list is built from a HashSet, so the order of the returned names is not defined.
        return new ArrayList(uniqueNodeNames);
	}

	/**
	 * Pass-through listing of toolbox IDs the user holds authorizations for.
	 */
	List getToolBoxIDsForUser(MxObjectID userID)
	{
		// Debug Info
		String METHOD_NAME = "getToolBoxIDsForUser(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert(userID != null);

		List toolboxIDList = myAuthorizationManager.listToolBoxIDsForUser(userID);

		DEBUG.exit(METHOD_NAME);
		return toolboxIDList;
	}


	/**
	 * Pass-through listing of toolbox names the user holds authorizations for.
	 */
	List getToolBoxNamesForUser(MxObjectID userID)
	{
		// Debug Info
		String METHOD_NAME = "getToolBoxNamesForUser(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert(userID != null);

		List toolboxNameList = myAuthorizationManager.listToolBoxNamesForUser(userID);

		DEBUG.exit(METHOD_NAME);
		return toolboxNameList;
	}


	/**
	 * Toolbox IDs the user holds for one particular node; no transaction checks.
	 */
	public List getToolBoxIDsForUserAndNode(MxObjectID userID, MxObjectID nodeID)
	{
		String METHOD_NAME = "getToolBoxIDsForUserAndNode(MxObjectID,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert(userID != null);
		assert(nodeID != null);

		List toolboxIDList = myAuthorizationManager.listToolBoxIDsForUserByNode(userID, nodeID);

		DEBUG.exit(METHOD_NAME);
		return toolboxIDList;
	}


	/**
	 * Toolbox names the user holds for one particular node.
	 */
	List getToolBoxNamesForUserAndNode(MxObjectID userID, MxObjectID nodeID)
	{
		String METHOD_NAME = "getToolBoxNamesForUserAndNode(MxObjectID,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert(userID != null);
		assert(nodeID != null);

		List toolboxNameList = myAuthorizationManager.listToolBoxNamesForUserByNode(userID, nodeID);

		DEBUG.exit(METHOD_NAME);
		return toolboxNameList;
	}

	/**
	 * Gives newUser a copy of every authorization authSourceUser holds, each stored through the
	 * public add with newUser's transaction.
	 */
	void copyAuthorizationsForUser(MxSubject newUser, MxSubject authSourceUser)
		throws MxObjectPersistenceException, MxInvalidUserException,
			   MxUndefinedObjectException
	{
		// Debug Info
		String METHOD_NAME = "copyAuthorizationsForUser(MxUser,MxUser)";
		DEBUG.enter(METHOD_NAME);

		assert(newUser != null);
		assert(authSourceUser != null);

		MxAuthUserFilter userFilter = new MxAuthUserFilter(authSourceUser.getObjectID());
		List authList = myAuthorizationManager.listAuthorizations(userFilter);

		int authListSize = authList.size();
		for (int i = 0; i < authListSize; i++) {
			MxAuthorization authorization = (MxAuthorization) authList.get(i);
			// Each listed authorization is re-pointed at the new user, given a copied object ID
			// and cleared of its GUID, so it is stored as a separate record rather than one that
			// shares the source's GUID.
			authorization.setUserID(newUser.getObjectID());
			authorization.setObjectID(new MxObjectID(authorization.getObjectID()));
			authorization.setGUID(null);

			DEBUG.log("New authorization: " + authorization.toString());

			try {
				// The public add verifies newUser's transaction with TOOL_AUTHORIZATION_PRIVILEGE,
				// so that transaction's session user needs the privilege.
				addAuthorization(newUser.getTransaction(), authorization);
			} catch (MxInvalidTransactionException e) {
				// This should not happen.
				assert(false);
			} catch (MxInvalidAuthorizationOperationException e) {
				DEBUG.exception(e);
			}
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Copies every authorization of the source toolbox onto newToolBox, keeping user and node or
	 * node group unchanged.
	 */
	void copyAuthorizationsForToolBox(MxToolBox newToolBox, MxToolBox authSourceToolBox)
		throws MxObjectPersistenceException, MxInvalidUserException,
			   MxUndefinedObjectException 
	{
		// Debug Info
		String METHOD_NAME = "copyAuthorizationsForToolBox(MxToolBox,MxToolBox)";
		DEBUG.enter(METHOD_NAME);

		assert(newToolBox != null);
		assert(authSourceToolBox != null);

		MxAuthFilter toolboxFilter = new MxAuthToolBoxFilter(authSourceToolBox.getObjectID());
		List authList = myAuthorizationManager.listAuthorizations(toolboxFilter);

		int authListSize = authList.size();
		for (int i = 0; i < authListSize; i++) {
			MxAuthorization authorization = (MxAuthorization) authList.get(i);
			// Only the toolbox ID changes; the copied object ID and null GUID make each one a
			// separate authorization.
			authorization.setToolBoxID(newToolBox.getObjectID());
			authorization.setObjectID(new MxObjectID(authorization.getObjectID()));
			authorization.setGUID(null);

			DEBUG.log("New authorization: " + authorization.toString());

			try {
				addAuthorization(newToolBox.getTransaction(), authorization);
			} catch (MxInvalidTransactionException e) {
				// This should not happen.
				assert(false);
			} catch (MxInvalidAuthorizationOperationException e) {
				DEBUG.exception(e);
			}
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Copies node authorizations from one node to another; the node filter is expected to yield
	 * only MxNodeAuthorization objects, as the cast requires.
	 */
	void copyAuthorizationsForNode(MxNode newNode, MxNode authSourceNode)
		throws MxObjectPersistenceException, MxInvalidUserException,
			   MxUndefinedObjectException 
	{
		// Debug Info
		String METHOD_NAME = "copyAuthorizationsForNode(MxNode,MxNode)";
		DEBUG.enter(METHOD_NAME);

		assert(newNode != null);
		assert(authSourceNode != null);

		MxAuthNodeFilter nodeFilter = new MxAuthNodeFilter(authSourceNode.getObjectID());
		List authList = myAuthorizationManager.listAuthorizations(nodeFilter);

		int authListSize = authList.size();
		for (int i = 0; i < authListSize; i++) {
			MxNodeAuthorization authorization = (MxNodeAuthorization) authList.get(i);
			// The node ID is swapped for the new node's, and the copied object ID and null GUID
			// make the copy a separate record.
			authorization.setNodeID(newNode.getObjectID());
			authorization.setObjectID(new MxObjectID(authorization.getObjectID()));
			authorization.setGUID(null);

			DEBUG.log("New authorization: " + authorization.toString());

			try {
				addAuthorization(newNode.getTransaction(), authorization);
			} catch (MxInvalidTransactionException e) {
				// This should not happen.
				assert(false);
			} catch (MxInvalidAuthorizationOperationException e) {
				DEBUG.exception(e);
			}
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Copies node group authorizations from one node group to another, each stored with the new
	 * group's transaction.
	 */
	void copyAuthorizationsForNodeGroup(MxNodeGroup newNodeGroup, MxNodeGroup authSourceNodeGroup)
		throws MxObjectPersistenceException, MxInvalidUserException,
			   MxUndefinedObjectException 
	{
		// Debug Info
		String METHOD_NAME = "copyAuthorizationsForNodeGroup(MxNodeGroup,MxNodeGroup)";
		DEBUG.enter(METHOD_NAME);

		assert(newNodeGroup != null);
		assert(authSourceNodeGroup != null);

		MxAuthFilter nodeGroupFilter = new MxAuthNodeGroupFilter(authSourceNodeGroup.getObjectID());
		List authList = myAuthorizationManager.listAuthorizations(nodeGroupFilter);

		int authListSize = authList.size();
		for (int i = 0; i < authListSize; i++) {
			MxNodeGroupAuthorization authorization = (MxNodeGroupAuthorization) authList.get(i);
			// Only the node group ID is replaced; user and toolbox carry over unchanged.
			authorization.setNodeGroupID(newNodeGroup.getObjectID());
			authorization.setObjectID(new MxObjectID(authorization.getObjectID()));
			authorization.setGUID(null);

			DEBUG.log("New authorization: " + authorization.toString());

			try {
				addAuthorization(newNodeGroup.getTransaction(), authorization);
			} catch (MxInvalidTransactionException e) {
				// This should not happen.
				assert(false);
			} catch (MxInvalidAuthorizationOperationException e) {
				DEBUG.exception(e);
			}
		}

		DEBUG.exit(METHOD_NAME);

	}

	/**
	 * Deletes every authorization held by the user through the public delete, which also removes
	 * node groups left with no authorizations.
	 */
	void deleteAuthorizationsForUser(MxTransaction transaction, MxObjectID userID)
		throws MxObjectPersistenceException, MxUndefinedObjectException
	{
		// Debug Info
		String METHOD_NAME = "deleteAuthorizationsForUser(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert(userID != null);
		DEBUG.log("userName: " + userID.logString());

		MxAuthFilter authFilter = new MxAuthUserFilter(userID);
		List authList = myAuthorizationManager.listAuthorizations(authFilter);

		int authListSize = authList.size();
		for (int i = 0; i < authListSize; i++) {
			MxAuthorization authorization = (MxAuthorization) authList.get(i);

			// Any MxException from one deletion is swallowed so the remaining authorizations are
			// still attempted.
			try {
				deleteAuthorization(transaction, authorization);
			} catch (MxException e) {
				// Errors are ignored; deletion continues with the next authorization.
			}
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Deletes all authorizations that reference the toolbox, continuing past individual failures.
	 */
	void deleteAuthorizationsForToolBox(MxTransaction transaction, MxObjectID toolboxID)
		throws MxUndefinedObjectException, MxObjectPersistenceException
	{
		// Debug Info
		String METHOD_NAME = "deleteAuthorizationsForToolBox(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert(toolboxID != null);
		DEBUG.log("toolboxName: " + toolboxID.logString());

		MxAuthFilter toolboxFilter = new MxAuthToolBoxFilter(toolboxID);
		List authList = myAuthorizationManager.listAuthorizations(toolboxFilter);

		int authListSize = authList.size();
		for (int i = 0; i < authListSize; i++) {
			MxAuthorization authorization = (MxAuthorization) authList.get(i);

			try {
				deleteAuthorization(transaction, authorization);
			} catch (MxException e) {
				// Same as above
			}
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Deletes all node authorizations for the node, each through the privileged public delete.
	 */
	void deleteAuthorizationsForNode(MxTransaction transaction, MxObjectID nodeID)
		throws MxObjectPersistenceException, MxUndefinedObjectException
	{
		// Debug Info
		String METHOD_NAME = "deleteAuthorizationsForNode(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert(transaction != null);
		assert(nodeID != null);

		DEBUG.log("nodeName: " + nodeID.logString());

		MxAuthFilter authFilter = new MxAuthNodeFilter(nodeID);
		List authList = myAuthorizationManager.listAuthorizations(authFilter);

		int authListSize = authList.size();
		for (int i = 0; i < authListSize; i++) {
			MxAuthorization authorization = (MxAuthorization) authList.get(i);

			try {
				deleteAuthorization(transaction, authorization);
			} catch (MxException e) {
				// Same as above
			}
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Defaults to also removing node groups that end up with no authorizations.
	 */
	void deleteAuthorizationsForNodeGroup(MxTransaction transaction, MxObjectID nodeGroupID)
		throws MxUndefinedObjectException, MxObjectPersistenceException
	{
		// Debug Info
		String METHOD_NAME = "deleteAuthorizationsForNodeGroup(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		deleteAuthorizationsForNodeGroup(transaction, nodeGroupID, true);

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * With deleteNodeGroup false the node group stays even after its last authorization is gone.
	 */
	void deleteAuthorizationsForNodeGroup(MxTransaction transaction, MxObjectID nodeGroupID, 
										  boolean deleteNodeGroup)
		throws MxUndefinedObjectException, MxObjectPersistenceException
	{
		// Debug Info
		String METHOD_NAME = "deleteAuthorizationsForNodeGroup(MxTransaction,MxObjectID,boolean)";
		DEBUG.enter(METHOD_NAME);

		assert(nodeGroupID != null);

		DEBUG.log("nodeGroupName: " + nodeGroupID.logString());

		// Every authorization found for the group is deleted through the public three-argument
		// delete; any MxException is swallowed per item.
		MxAuthFilter authFilter = new MxAuthNodeGroupFilter(nodeGroupID);
		List authList = myAuthorizationManager.listAuthorizations(authFilter);

		int authListSize = authList.size();
		for (int i = 0; i < authListSize; i++) {
			MxAuthorization authorization = (MxAuthorization) authList.get(i);

			try {
				deleteAuthorization(transaction, authorization, deleteNodeGroup);
			} catch (MxException e) {
				// Same as above
			}
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Core add shared by the public add paths: stores the authorization, fills the log contexts,
	 * then refreshes group members when the subject is a user group.
	 */
	private void addAuthorization(MxAuthorization authorization, MxLog logObject)
		throws MxUndefinedNodeException,
			   MxUndefinedUserException,
			   MxUndefinedToolBoxException,
			   MxObjectPersistenceException,
			   MxUndefinedNodeGroupException,
			   MxInvalidAuthorizationOperationException,
			   MxInvalidUserException
	{
		// Debug Info
		String METHOD_NAME = "addAuthorization(MxAuthorization,MxLog)";
		DEBUG.enter(METHOD_NAME);

		assert(authorization != null);
		assert(logObject != null);

		MxObjectID userID = authorization.getUserID();
		// Both user and toolbox IDs are required; a missing one throws before anything is stored,
		// so nothing has to be undone.
		if (null == userID) {
			MxUndefinedUserException e = new MxUndefinedUserException("");
			DEBUG.exit(METHOD_NAME);
			throw(e);
		}

		MxObjectID toolboxID = authorization.getToolBoxID();
		if (null == toolboxID) {
			MxUndefinedToolBoxException e = new MxUndefinedToolBoxException("");
			DEBUG.exit(METHOD_NAME);
			throw(e);
		}

		MxTransaction transaction = authorization.getTransaction();
		// The bundle follows the transaction's locale, so the authorization must carry a
		// transaction by now; a missing bundle throws MissingResourceException before the store.
		ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.portal.res.DynamicAuthorizations", transaction.getLocale());

		if (authorization instanceof MxNodeAuthorization) {
			MxNodeAuthorization nodeAuth = (MxNodeAuthorization) authorization;

			// Four contexts are added in both branches: user, toolbox, target, then an empty
			// string here where the node group branch puts its auto-update text.
			myAuthorizationManager.addAuthorization(nodeAuth);

			logObject.setTypeName(myNodeLogName);

			logObject.addContext(nodeAuth.getUserID().logString());
			logObject.addContext(nodeAuth.getToolBoxID().logString());
			logObject.addContext(nodeAuth.getNodeID().logString());
			logObject.addContext("");
		} else {
			MxNodeGroupAuthorization nodeGroupAuth = (MxNodeGroupAuthorization) authorization;

			myAuthorizationManager.addAuthorization(nodeGroupAuth);

			logObject.setTypeName(myNodeGroupLogName);

			logObject.addContext(nodeGroupAuth.getUserID().logString());
			logObject.addContext(nodeGroupAuth.getToolBoxID().logString());
			logObject.addContext(nodeGroupAuth.getNodeGroupID().logString());

			DEBUG.log("Getting nodeGroupID...");
			MxObjectID nodeGroupID = nodeGroupAuth.getNodeGroupID();
			DEBUG.log("DONE: Getting nodeGroupID...");
			DEBUG.log("Getting nodeGroupController...");
			// The node group is read back through its controller only to find its auto-update flag
			// for the log entry.
			MxNodeGroupController nodeGroupController = MxNodeGroupController.getDefaultController();
			DEBUG.log("DONE: Getting nodeGroupController...");
			DEBUG.log("Getting nodeGroup...");
			MxNodeGroup nodeGroup = nodeGroupController.getNodeGroup(nodeGroupID);
			DEBUG.log("DONE: Getting nodeGroup...");
			DEBUG.log("Getting AutoUpdate flag...");
			int iAutoUpdateFlag = nodeGroup.getAutoUpdate();
			DEBUG.log("DONE: Getting AutoUpdate flag...");
			// Only the value 1 selects the enabled text; any other value, 0 or otherwise, selects
			// the disabled text.
			if ( iAutoUpdateFlag == 1 )
			{
				logObject.addContext(rb.getString("AUTO_UPDATE_ENABLED"));
			} else {
				logObject.addContext(rb.getString("AUTO_UPDATE_DISABLED"));
			}
		}
		
		// Runs after the store, so group members are recomputed against the updated authorization
		// list; for a subject that is not a user group nothing further happens.
		updateUserGroupMemberAuthorizations(authorization.getTransaction(), userID);

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Default core delete that also removes a node group once it has no authorizations.
	 */
	private void deleteAuthorization(MxAuthorization authorization, MxLog logObject)
		throws MxUndefinedToolBoxException, MxInvalidUserException,
				MxUndefinedNodeException,  MxUndefinedNodeGroupException, 
				MxUndefinedUserException, MxObjectPersistenceException,
                MxInvalidAuthorizationOperationException
	{
		// Debug Info
		String METHOD_NAME = "deleteAuthorization(MxAuthorization,MxLog)";
		DEBUG.enter(METHOD_NAME);

		deleteAuthorization(authorization, logObject, true);
		
		DEBUG.exit(METHOD_NAME);
	}


	/**
	 * Core delete shared by the public delete paths; mirrors the core add, including the group
	 * member refresh at the end.
	 */
	private void deleteAuthorization(MxAuthorization authorization, MxLog logObject,
			boolean deleteNodeGroup)
		throws MxUndefinedToolBoxException, MxInvalidUserException,
				MxUndefinedNodeException,  MxUndefinedNodeGroupException, 
				MxUndefinedUserException, MxObjectPersistenceException,
                MxInvalidAuthorizationOperationException
	{
		// Debug Info
		String METHOD_NAME = "deleteAuthorization(MxAuthorization,MxLog,boolean)";
		DEBUG.enter(METHOD_NAME);

		assert(authorization != null);
		assert(logObject != null);

		MxObjectID userID = authorization.getUserID();
		// A missing user or toolbox ID throws before the manager is called, so no partial delete
		// occurs.
		if (null == userID) {
			MxUndefinedUserException e = new MxUndefinedUserException("");

			DEBUG.exit(METHOD_NAME);
			throw(e);
		}

		MxObjectID toolboxID = authorization.getToolBoxID();
		if (null == toolboxID) {
			MxUndefinedToolBoxException e = new MxUndefinedToolBoxException("");

			DEBUG.exit(METHOD_NAME);
			throw(e);
		}


		if (authorization instanceof MxNodeAuthorization) {
			MxNodeAuthorization nodeAuth = (MxNodeAuthorization) authorization;

			myAuthorizationManager.deleteAuthorization(nodeAuth);

			logObject.setTypeName(myNodeLogName);

			logObject.addContext(nodeAuth.getUserID().logString());
			logObject.addContext(nodeAuth.getToolBoxID().logString());
			logObject.addContext(nodeAuth.getNodeID().logString());

		} else {
		    MxNodeGroupAuthorization nodeGroupAuth = (MxNodeGroupAuthorization) authorization;
		    // The node group ID is read before the delete so the remaining authorizations of that
		    // group can be counted afterward.
		    MxObjectID nodeGroupID = nodeGroupAuth.getNodeGroupID();

		    myAuthorizationManager.deleteAuthorization(nodeGroupAuth);
			
			// Remove the node group once its last authorization is gone
			if (deleteNodeGroup) {
				// The count happens after the delete: a group with two authorizations keeps
				// existing after the first delete and is removed with the second.
				List authList =  myAuthorizationManager.readNodeGroupAuthorizationsForNodeGroup(nodeGroupID);
				if (authList.isEmpty()) {
					MxNodeGroup nodeGroupToDelete = myNodeGroupManager.read(nodeGroupID);
					try {
					    myNodeGroupManager.delete(nodeGroupToDelete);
					}
					catch (MxInvalidOperationException ex) {
					    DEBUG.exception(ex);
					}
				}
			}

			logObject.setTypeName(myNodeGroupLogName);

			logObject.addContext(nodeGroupAuth.getUserID().logString());
			logObject.addContext(nodeGroupAuth.getToolBoxID().logString());
			logObject.addContext(nodeGroupAuth.getNodeGroupID().logString());
		}

		// Members of an affected user group are recomputed after the delete, just as after an add.
		updateUserGroupMemberAuthorizations(authorization.getTransaction(), userID);

		DEBUG.exit(METHOD_NAME);
    }

    /**
     * Brings a group-based user's own authorizations in line with the union of authorizations held
     * by the user's groups, removing extras and adding what is missing.
     */
    void updateAuthorizationsForGroupUser(MxUser groupBasedUser) {
		// The sync runs only when both checks pass, so updateUserGroupMemberAuthorizations calls
		// setGroupChange before calling this method.
		if( groupBasedUser.isGroupBased() && groupBasedUser.processGroupChange() )
		{
		    try
		    {
		        MxObjectID userID = groupBasedUser.getObjectID();
		        MxAuthFilter authFilter = new MxAuthUserFilter(userID);
		        final List currentAuths = myAuthorizationManager.listAuthorizations(authFilter);
		        MxObjectID[] usergroups = groupBasedUser.getGroups();
		        // Holds the desired set; comparisons below use MxAuthorization's equals, and
		        // hashCode for this HashSet.
		        HashSet newAuths = new HashSet(currentAuths.size());
		        MxUserController userCtlr = MxUserController.getDefaultController();
		        
		        // Each group's authorizations are retargeted to this user with a copied object ID
		        // and a null GUID before joining the desired set.
		        for (int i = 0; i < usergroups.length; i++)
			    {
		            MxUserGroup usergroup = userCtlr.getUserGroup(usergroups[i]);
		            userID = usergroup.getObjectID();

				    authFilter = new MxAuthUserFilter(userID);
				    List groupAuthList = myAuthorizationManager.listAuthorizations(authFilter);
				    for (int j = 0; j < groupAuthList.size(); j++)
				    {
				        MxAuthorization authorization = (MxAuthorization)groupAuthList.get(j);
				        authorization.setUserID(groupBasedUser.getObjectID());
				        authorization.setObjectID(new MxObjectID(authorization.getObjectID()));
				        authorization.setGUID(null);
				    }
				    newAuths.addAll(groupAuthList);
				}
		        
		        // Example: groups give tb1 on n1 and tb2 on n1 while the user holds tb1 on n1 and
		        // tb3 on n2; tb3 on n2 is deleted, tb2 on n1 is added and tb1 on n1 stays.
		        MxAuthorization currentAuth;
		        Iterator iterCurrentAuths = currentAuths.iterator();
		        while (iterCurrentAuths.hasNext()) 
		        {
		            currentAuth = (MxAuthorization)iterCurrentAuths.next();
		            if (!newAuths.contains(currentAuth))
		            {
		                // Deletion goes through the public path, so the user's transaction needs
		                // TOOL_AUTHORIZATION_PRIVILEGE and emptied node groups are removed too.
		                deleteAuthorization(groupBasedUser.getTransaction(), currentAuth);
		            }
		        }
		        
		        MxAuthorization newAuth;
		        Iterator iterNewAuths = newAuths.iterator();
		        while (iterNewAuths.hasNext()) 
		        {
		            newAuth = (MxAuthorization)iterNewAuths.next();
		            if (!currentAuths.contains(newAuth))
		            {
		                // The public add re-enters updateUserGroupMemberAuthorizations with this
		                // user's ID, which stops there when the subject read is not an
		                // MxUserGroup.
		                addAuthorization(groupBasedUser.getTransaction(), newAuth);
		            }
		        }
		    }
			catch (MxInvalidAuthorizationOperationException ex) {
				DEBUG.exception(ex);
			} catch (MxInvalidUserException ex) {
				DEBUG.exception(ex);
			} catch (MxInvalidTransactionException ex) {
				DEBUG.exception(ex);
			} catch (MxObjectPersistenceException ex) {
				DEBUG.exception(ex);
			} catch (MxUndefinedObjectException ex) {
				DEBUG.exception(ex);
			}
		}
    }

    /**
     * Runs after each add or delete: when the ID names a user group, every member user is marked,
     * given the transaction and resynced.
     */
    private void updateUserGroupMemberAuthorizations(MxTransaction transaction, MxObjectID groupID)
	throws MxInvalidUserException,
	MxUndefinedUserException,
	MxObjectPersistenceException
	{
		// Debug Info
		String METHOD_NAME = "updateUserGroupAuths(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		// Reading the subject decides the path; for an ordinary user the instanceof check fails
		// and the method only traces.
		MxSubject subject = mySubjectManager.read(groupID);
		if (subject instanceof MxUserGroup) {
		    try
		    {
		        MxUserController userCtlr = MxUserController.getDefaultController();
		        List groupUsers = userCtlr.getUserMembersOfGroup(groupID);
		        
		        MxUser user;
		        Iterator iter = groupUsers.iterator();
		        while (iter.hasNext()) 
		        {
		            user = (MxUser)iter.next();
		            // The mark must come before the sync because updateAuthorizationsForGroupUser
		            // acts only when processGroupChange returns true.
		            user.setGroupChange();
		            user.setTransaction(transaction);
		            updateAuthorizationsForGroupUser(user);
		        }
		    }
			catch (MxUndefinedUserGroupException ex) {
				DEBUG.exception(ex);
			}
		}

		DEBUG.exit(METHOD_NAME);
    }
}
