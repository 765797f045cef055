/*
 * Gives a client session group queries on a remote controller. It can check a proposed group name,
 * and it can read a group's event IDs, member names and nodes, either as IDs, keys, names or node
 * objects, found by object ID or by group name. The constructor gives the controller to
 * MxClientImpl for listener handling and keeps it, with the session, for the queries. Each query
 * writes a trace entry, makes one remote call whose first argument is a transaction drawn from the
 * session, and writes the trace exit in a finally block. Controller exceptions such as
 * MxUndefinedGroupException reach the caller unchanged; only transport failures are translated.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxGroupControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxInvalidGroupException;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

/**
 * Client-side facade for groups (collections used as groups of nodes or events). Each call
 * forwards to the remote group controller with a fresh transaction from the parent session; a
 * RemoteException becomes MxSessionClosedException.
 */
public class MxGroupClientImpl extends MxClientImpl implements MxGroupClient {

	/**
	 * One tracer is shared by all instances. Each method brackets its work with enter and exit
	 * under its own METHOD_NAME label, and logs the RemoteException through exception before
	 * replacing it.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxGroupClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected MxGroupControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public MxGroupClientImpl(MxSessionClientImpl sessionManager, MxGroupControllerIfc controller) {
		// The superclass receives the same controller reference, and MxClient routes listener
		// registration through it. Java requires this call to come before every other statement in
		// the constructor.
		super(controller);
		final String METHOD_NAME = "MxGroupClientImpl(MxSessionClientImpl,MxGroupControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		mySession = sessionManager;
		// The controller is stored here with its group-controller type, which is what makes the
		// group calls below available.
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see MxGroupClient#isNewGroupValid(String)
	 */
	public boolean isNewGroupValid(String groupName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidGroupNameException, MxDuplicateGroupException {
		final String METHOD_NAME = "isNewGroupValid(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The transaction is drawn while the argument list is evaluated, before the remote
			// call starts. Each call therefore uses up one transaction even if the call then
			// fails. A rejected name can also come back as the declared
			// MxInvalidGroupNameException or MxDuplicateGroupException, passed through from the
			// controller.
			return myController.isNewGroupValid(mySession.nextTransaction(), groupName);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			// MxSessionClosedException is unchecked: the inventory client's removeReports throws
			// it without a throws clause. The RemoteException is not attached as its cause, so the
			// remote detail survives only in the trace.
			throw new MxSessionClosedException();
		} finally {
			// The exit trace sits in finally so it is written on a normal return, on a translated
			// RemoteException and on any controller exception alike.
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxGroupClient#getEventIds(MxObjectID)
	 */
	public Set getEventIds(MxObjectID groupId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException, MxException {
		final String METHOD_NAME = "getEventIds(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The Set of event IDs is returned exactly as the controller gives it; this client
			// neither copies nor filters it.
			return myController.getEventIds(mySession.nextTransaction(), groupId);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxGroupClient#getMembersNames(MxObjectID)
	 */
	public List getMembersNames(MxObjectID collectionId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidGroupException, MxUndefinedGroupException {
		final String METHOD_NAME = "getMembersNames(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// This query takes the collection ID and returns a List of names, where the node
			// queries below return Sets.
			return myController.getMembersNames(mySession.nextTransaction(), collectionId);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxGroupClient#getNodeIDs(MxObjectID)
	 */
	public Set getNodeIDs(MxObjectID groupId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException {
		final String METHOD_NAME = "getNodeIDs(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getNodeIDs(mySession.nextTransaction(), groupId);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxGroupClient#getNodeIDsNoAuth(MxObjectID)
	 */
	public Set getNodeIDsNoAuth(MxObjectID groupId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException {
		final String METHOD_NAME = "getNodeIDsNoAuth(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// This differs from getNodeIDs only in the controller method it calls. Whatever
			// separates the two results is decided on the controller side, not here.
			return myController.getNodeIDsNoAuth(mySession.nextTransaction(), groupId);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxGroupClient#getNodeKeys(MxObjectID)
	 */
	public Set getNodeKeys(MxObjectID groupId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException {
		final String METHOD_NAME = "getNodeKeys(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// getNodeKeys is overloaded: this form looks the group up by object ID and the next by
			// name. The compiler picks the form from the static type of the argument, and an
			// uncast null literal is ambiguous between the two.
			return myController.getNodeKeys(mySession.nextTransaction(), groupId);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxGroupClient#getNodeKeys(String)
	 */
	public Set getNodeKeys(String groupName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException {
		final String METHOD_NAME = "getNodeKeys(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The name form draws its transaction and translates failures exactly like the ID
			// form.
			return myController.getNodeKeys(mySession.nextTransaction(), groupName);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxGroupClient#getNodeNames(MxObjectID)
	 */
	public Set getNodeNames(MxObjectID groupId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException {
		final String METHOD_NAME = "getNodeNames(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			return myController.getNodeNames(mySession.nextTransaction(), groupId);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxGroupClient#getNodes(String)
	 */
	public Set getNodes(String groupName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException {
		final String METHOD_NAME = "getNodes(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// getNodes comes in name and ID forms, like getNodeKeys. Both return the controller's
			// Set untouched.
			return myController.getNodes(mySession.nextTransaction(), groupName);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxGroupClient#getNodes(MxObjectID)
	 */
	public Set getNodes(MxObjectID groupId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException {
		final String METHOD_NAME = "getNodes(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The ID form ends the file with the same trace, transaction and translation pattern
			// as the rest.
			return myController.getNodes(mySession.nextTransaction(), groupId);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
