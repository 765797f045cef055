/*
 * Gives each node group operation of a client session a local method that reaches the server
 * through one controller proxy. The constructor stores the session and the proxy in two fields
 * that every method reads. Each method gets a transaction from mySession, puts it first in the
 * controller call followed by its own arguments, and returns the controller's result unchanged.
 * Checked exceptions declared by the controller pass straight through. Enter and exit trace calls
 * bracket every method, whether it returns or throws.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.controllers.MxNodeGroupControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.nodegroupmanager.MxDuplicateNodeGroupException;
import com.hp.mx.core.nodegroupmanager.MxInvalidNodeGroupException;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodegroupmanager.NodeGroupComputedChanges;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Client-side facade for node groups. Each call forwards to the remote node group controller
 * with a fresh transaction from the parent session; a RemoteException becomes
 * MxSessionClosedException.
 */
public class MxNodeGroupClientImpl extends MxClientImpl implements MxNodeGroupClient {

	/**
	 * One tracer for the class, shared by all instances. The METHOD_NAME constant in each method
	 * is the only label the trace gets, so it has to change with the signature for the log to tell
	 * overloads apart, such as the two updateNodeGroupFromCollection methods.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxNodeGroupClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected MxNodeGroupControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public MxNodeGroupClientImpl(MxSessionClientImpl sessionManager, MxNodeGroupControllerIfc controller) {
		// Java requires the superclass constructor to run first. The same proxy goes to the
		// superclass and, typed as the node group controller, into myController, which every
		// method here calls.
		super(controller);
		final String METHOD_NAME = "MxNodeGroupClientImpl(MxSessionClientImpl,MxNodeGroupControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		// Neither argument is checked for null here. A null session or controller only shows at
		// the first operation, as a NullPointerException that the RemoteException catch does not
		// handle.
		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see MxNodeGroupClient#addNodeGroup(MxNodeGroup)
	 */
	public void addNodeGroup(MxNodeGroup nodeGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxDuplicateNodeGroupException, MxUndefinedNodeException, MxObjectPersistenceException,
			MxInvalidNodeGroupException, MxInvalidCollectionException, MxUndefinedGroupException,
			MxInvalidOperationException {
		final String METHOD_NAME = "addNodeGroup(MxNodeGroup)";
		DEBUG.enter(METHOD_NAME);

		// The transaction is obtained inside the try, so a RemoteException raised while obtaining
		// it would be converted the same way as one from the controller.
		try {
			// nextTransaction is called once per operation, before the remote call starts, so
			// every call here runs under the transaction obtained at that moment.
			myController.addNodeGroup(mySession.nextTransaction(), nodeGroup);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			// The replacement exception is built with no arguments, so the RemoteException reaches
			// only the tracer above and callers cannot read it as a cause.
			throw new MxSessionClosedException();
		} finally {
			// Runs after a normal return, after the converted exception and after any checked
			// controller exception, so every enter trace gets a matching exit.
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#modifyNodeGroup(MxNodeGroup)
	 */
	public void modifyNodeGroup(MxNodeGroup nodeGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxInvalidNodeGroupException, MxUndefinedNodeException,
			MxInvalidOperationException, MxDuplicateNodeGroupException,
			MxUndefinedNodeGroupException {
		final String METHOD_NAME = "modifyNodeGroup(MxNodeGroup)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Exceptions from the controller, such as MxDuplicateNodeGroupException or
			// MxUndefinedNodeGroupException, reach the caller unchanged.
			myController.modifyNodeGroup(mySession.nextTransaction(), nodeGroup);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#deleteNodeGroup(MxObjectID)
	 */
	public void deleteNodeGroup(MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxInvalidOperationException, MxUndefinedObjectException {
		final String METHOD_NAME = "deleteNodeGroup(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// This method declares MxUndefinedObjectException rather than
			// MxUndefinedNodeGroupException, so a caller that catches the latter for the other
			// methods needs the former here.
			myController.deleteNodeGroup(mySession.nextTransaction(), nodeGroupID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#addNodeToNodeGroup(MxObjectID, MxObjectID)
	 */
	public void addNodeToNodeGroup(MxObjectID nodeID, MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidNodeGroupException, MxUndefinedNodeException, MxInvalidOperationException,
			MxUndefinedNodeGroupException, MxObjectPersistenceException {
		final String METHOD_NAME = "addNodeToNodeGroup(MxObjectID,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Both parameters are MxObjectID, so swapping node and group compiles without error.
			// The node ID goes first, in the same order as in the controller call.
			myController.addNodeToNodeGroup(mySession.nextTransaction(), nodeID, nodeGroupID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#removeNodeFromNodeGroup(MxObjectID, MxObjectID)
	 */
	public void removeNodeFromNodeGroup(MxObjectID nodeID, MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidNodeGroupException, MxUndefinedNodeException, MxInvalidOperationException,
			MxUndefinedNodeGroupException, MxObjectPersistenceException {
		final String METHOD_NAME = "removeNodeFromNodeGroup(MxObjectID,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Uses the same node-then-group order as addNodeToNodeGroup. Because both IDs share a
			// type, the compiler cannot catch a swap.
			myController.removeNodeFromNodeGroup(mySession.nextTransaction(), nodeID, nodeGroupID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#getNodeGroup(MxObjectID)
	 */
	public MxNodeGroup getNodeGroup(MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeGroupException {
		final String METHOD_NAME = "getNodeGroup(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The remote result is returned directly, and the finally block still writes the exit
			// trace after the value is computed.
			return myController.getNodeGroup(mySession.nextTransaction(), nodeGroupID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#getNodeGroups()
	 */
	public List getNodeGroups()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getNodeGroups()";
		DEBUG.enter(METHOD_NAME);

		try {
			// Returns the controller's raw List without copying it or checking element types, so
			// callers cast each element themselves.
			return myController.getNodeGroups(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#getNodeGroupsForNodes(Collection)
	 */
	public List getNodeGroupsForNodes(Collection nodeIDList)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getNodeGroupsForNodes(Collection)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The collection of node IDs is passed on exactly as given. What an empty collection
			// yields is decided by the controller.
			return myController.getNodeGroupsForNodes(mySession.nextTransaction(), nodeIDList);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#computeChangesListsForNodeGroupUpdate(MxObjectID)
	 */
	public NodeGroupComputedChanges computeChangesListsForNodeGroupUpdate(MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeGroupException, MxUndefinedGroupException {
		final String METHOD_NAME = "computeChangesListsForNodeGroupUpdate(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Only computes the change lists and applies nothing. A caller that wants the group
			// changed calls updateNodeGroupFromCollection afterwards, which runs under its own
			// transaction.
			return myController.computeChangesListsForNodeGroupUpdate(mySession.nextTransaction(), nodeGroupID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#updateNodeGroupFromCollection(MxObjectID)
	 */
	public void updateNodeGroupFromCollection(MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeGroupException, MxUndefinedGroupException, MxInvalidOperationException,
			MxDuplicateNodeGroupException, MxUndefinedNodeException, MxInvalidNodeGroupException,
			MxObjectPersistenceException {
		final String METHOD_NAME = "updateNodeGroupFromCollection(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// This ID overload returns nothing. A caller that needs the updated group fetches it
			// with getNodeGroup or uses the overload that takes the group.
			myController.updateNodeGroupFromCollection(mySession.nextTransaction(), nodeGroupID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#updateNodeGroupFromCollection(MxNodeGroup)
	 */
	public MxNodeGroup updateNodeGroupFromCollection(MxNodeGroup nodeGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeGroupException, MxUndefinedGroupException, MxInvalidOperationException,
			MxDuplicateNodeGroupException, MxUndefinedNodeException, MxInvalidNodeGroupException,
			MxObjectPersistenceException {
		final String METHOD_NAME = "updateNodeGroupFromCollection(MxNodeGroup)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The result is the group the controller hands back, not the nodeGroup argument, so
			// callers keep the returned object.
			return myController.updateNodeGroupFromCollection(mySession.nextTransaction(), nodeGroup);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#getAllNodesGroupID()
	 */
	public MxObjectID getAllNodesGroupID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getAllNodesGroupID()";
		DEBUG.enter(METHOD_NAME);

		try {
			// The ID is fetched remotely on every call. This class keeps no cache, so each call
			// costs one round trip.
			return myController.getAllNodesGroupID(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxNodeGroupClient#getCMSNodeGroupID()
	 */
	public MxObjectID getCMSNodeGroupID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getCMSNodeGroupID()";
		DEBUG.enter(METHOD_NAME);

		try {
			// As with getAllNodesGroupID, nothing is cached, so every call goes to the controller
			// with its own transaction.
			return myController.getCMSNodeGroupID(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
