/*
 * Manages users, user groups and the role template IDs from the client side by relaying each
 * request to a remote user controller. The constructor stores the parent session and the
 * controller. Every method then follows one path: record entry with the tracer, ask the session
 * for a new transaction, pass it with the caller's arguments to the matching controller method,
 * and return the controller's result unchanged. Declared domain exceptions from the controller
 * propagate as they are; only RemoteException is caught and replaced. Each call dereferences both
 * fields, so the constructor must have set them before any method runs.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxUserControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.usermanager.MxDuplicateUserException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserGroupException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserGroupException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Client-side facade for users and user groups. Each call forwards to the remote user
 * controller with a fresh transaction from the parent session; a RemoteException becomes
 * MxSessionClosedException.
 */
public class MxUserClientImpl extends MxClientImpl implements MxUserClient {

	/**
	 * Shared by all instances; every method reports its entry, its exit and any caught
	 * RemoteException to it under a method-name string.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxUserClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected MxUserControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public MxUserClientImpl(MxSessionClientImpl sessionManager, MxUserControllerIfc controller) {
		// Java requires the superclass call first. The base class receives the controller too, and
		// this class keeps it again below under its specific type, so the user methods can be
		// called without a cast.
		super(controller);
		final String METHOD_NAME = "MxUserClientImpl(MxSessionClientImpl,MxUserControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		// The session is stored rather than a transaction, because each method asks it for a new
		// transaction at call time instead of reusing one.
		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see MxUserClient#addUser(MxUser)
	 */
	public void addUser(MxUser user)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserException {
		// The same string is passed to enter and exit, so the tracer can match the two records. It
		// spells out the parameter types, which tells the two addUser overloads apart.
		final String METHOD_NAME = "addUser(MxUser)";
		DEBUG.enter(METHOD_NAME);

		// The try covers both the transaction fetch and the remote call, so a RemoteException from
		// either one ends up in the handler below.
		try {
			// Java evaluates the arguments before the remote call runs, so a transaction is drawn
			// from the session even when the controller then rejects the user. Calling addUser
			// twice therefore uses two different transactions.
			myController.addUser(mySession.nextTransaction(), user);
		} catch (RemoteException re) {
			// Logged here because the replacement thrown next is built with no arguments and does
			// not carry this exception as its cause. The trace is the only record of the original
			// error.
			DEBUG.exception(re);
			// Callers see a closed session instead of a transport error, whatever the
			// RemoteException's actual reason was.
			throw new MxSessionClosedException();
		} finally {
			// Runs on a normal return, on a domain exception passed through from the controller,
			// and on the translated exception alike, so every enter above has a matching exit.
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#addUser(MxUser, MxObjectID)
	 */
	public void addUser(MxUser user, MxObjectID authSourceUserID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserException,
			MxUndefinedObjectException {
		final String METHOD_NAME = "addUser(MxUser,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// authSourceUserID is forwarded unchanged next to the user. This overload also
			// declares MxUndefinedObjectException, which reaches the caller from the controller as
			// it is.
			myController.addUser(mySession.nextTransaction(), user, authSourceUserID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#addUserGroup(MxUserGroup)
	 */
	public void addUserGroup(MxUserGroup userGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserGroupException {
		final String METHOD_NAME = "addUserGroup(MxUserGroup)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Follows the same transaction and error path as addUser. The declared duplicate
			// exception is MxDuplicateUserException, the same type the user methods declare.
			myController.addUserGroup(mySession.nextTransaction(), userGroup);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#addUserGroup(MxUserGroup, MxObjectID)
	 */
	public void addUserGroup(MxUserGroup userGroup, MxObjectID authSourceUserID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserGroupException,
			MxUndefinedObjectException {
		final String METHOD_NAME = "addUserGroup(MxUserGroup,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// authSourceUserID is passed through unchanged, as in the two-argument addUser.
			myController.addUserGroup(mySession.nextTransaction(), userGroup, authSourceUserID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#modifyUser(MxUser)
	 */
	public void modifyUser(MxUser user)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserException, MxInvalidUserException, MxInvalidOperationException,
			MxDuplicateUserException, MxObjectPersistenceException {
		final String METHOD_NAME = "modifyUser(MxUser)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Nothing in this method picks which stored user is affected; the user object is
			// forwarded as given.
			myController.modifyUser(mySession.nextTransaction(), user);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#modifyUserGroup(MxUserGroup)
	 */
	public void modifyUserGroup(MxUserGroup userGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserGroupException, MxInvalidUserGroupException,
			MxInvalidOperationException, MxDuplicateUserException, MxObjectPersistenceException {
		final String METHOD_NAME = "modifyUserGroup(MxUserGroup)";
		DEBUG.enter(METHOD_NAME);

		try {
			myController.modifyUserGroup(mySession.nextTransaction(), userGroup);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#modifySessionUser(MxUser)
	 */
	public void modifySessionUser(MxUser user)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserException, MxInvalidUserException, MxInvalidOperationException,
			MxDuplicateUserException, MxObjectPersistenceException {
		final String METHOD_NAME = "modifySessionUser(MxUser)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Differs from modifyUser only in the controller method it calls; transaction handling
			// and error translation are identical.
			myController.modifySessionUser(mySession.nextTransaction(), user);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#deleteUser(MxObjectID)
	 */
	public void deleteUser(MxObjectID userID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedObjectException, MxObjectPersistenceException, MxInvalidOperationException,
			MxInvalidJobIDException {
		final String METHOD_NAME = "deleteUser(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Only the ID travels to the controller. Any declared exception it raises, such as
			// MxUndefinedObjectException, propagates without being wrapped.
			myController.deleteUser(mySession.nextTransaction(), userID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#deleteUserGroup(MxObjectID)
	 */
	public void deleteUserGroup(MxObjectID userGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedObjectException, MxObjectPersistenceException, MxInvalidOperationException,
			MxInvalidJobIDException, MxInvalidUserException, MxDuplicateUserException,
			MxInvalidObjectNameException {
		final String METHOD_NAME = "deleteUserGroup(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Declares a wider set of exceptions than deleteUser. All of them pass straight
			// through, since the catch clause handles RemoteException alone.
			myController.deleteUserGroup(mySession.nextTransaction(), userGroupID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#getUser(MxObjectID)
	 */
	public MxUser getUser(MxObjectID userID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserException {
		final String METHOD_NAME = "getUser(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The return value is computed before the finally block logs the exit, so the exit
			// record follows the completed remote call.
			return myController.getUser(mySession.nextTransaction(), userID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#getUserGroup(MxObjectID)
	 */
	public MxUserGroup getUserGroup(MxObjectID userGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserGroupException {
		final String METHOD_NAME = "getUserGroup(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getUserGroup(mySession.nextTransaction(), userGroupID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#getUsers(boolean)
	 */
	public List getUsers(boolean hidden)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getUsers(boolean)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The hidden flag is handed to the controller as given. The raw List it returns is
			// passed back with no element checks or filtering here.
			return myController.getUsers(mySession.nextTransaction(), hidden);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#getUserGroups()
	 */
	public List getUserGroups()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getUserGroups()";
		DEBUG.enter(METHOD_NAME);

		try {
			// No argument besides the transaction, yet a new transaction is still drawn, so even
			// read-only listings use one up each time.
			return myController.getUserGroups(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#getAdministratorTemplateID()
	 */
	public MxObjectID getAdministratorTemplateID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getAdministratorTemplateID()";
		DEBUG.enter(METHOD_NAME);

		try {
			// Each template ID getter is a separate remote call with its own transaction. Nothing
			// is cached, so repeated calls reach the controller every time.
			return myController.getAdministratorTemplateID(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#getOperatorTemplateID()
	 */
	public MxObjectID getOperatorTemplateID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getOperatorTemplateID()";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getOperatorTemplateID(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxUserClient#getUserTemplateID()
	 */
	public MxObjectID getUserTemplateID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getUserTemplateID()";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getUserTemplateID(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
