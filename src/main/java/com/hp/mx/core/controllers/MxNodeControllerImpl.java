/*
 * Makes node operations callable over RMI by forwarding each call, with its arguments unchanged,
 * to a node controller fetched once when the object is built. No method adds logic of its own, so
 * transaction checks, validation, lock handling and event delivery are all decided by the
 * controller, and its results and exceptions reach the remote caller as they are. Because the
 * class extends UnicastRemoteObject, building an instance also exports it, so it can take remote
 * calls once the constructor returns. The only state is the single controller reference, which
 * every method reads.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote server object for the node interface; each method is a one-line forward to the same-named
 * method on myController, so changing behaviour means changing the controller, not this class.
 */
public class MxNodeControllerImpl extends UnicastRemoteObject implements MxNodeControllerIfc
{
	/**
	 * Set only in the constructor and read by every method; nothing here checks it for null, so a
	 * null result from getDefaultController would surface as a NullPointerException on the first
	 * remote call.
	 */
	private MxNodeController myController;
	
	/**
	 * Either exception aborts construction, so no half-built remote object is handed out.
	 */
	public MxNodeControllerImpl() 
		throws MxObjectPersistenceException, RemoteException
	{
		// The UnicastRemoteObject constructor exports this object on an anonymous port, which is
		// where the declared RemoteException can come from.
		super();
		// Fetched after the export; if this throws MxObjectPersistenceException, the object has
		// already been exported by the line above.
		myController = MxNodeController.getDefaultController();	
	}
	
	public void addNode(MxTransaction transaction, MxNode nodeObject) 
		throws java.rmi.RemoteException, 
				com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.objectmodel.MxObjectPersistenceException, 
				com.hp.mx.core.nodemanager.MxDuplicateNodeException, 
				com.hp.mx.core.nodemanager.MxInvalidNodeNameException, 
				com.hp.mx.core.nodemanager.MxInvalidIPAddressException
	{
		// The transaction is not checked here; an invalid one is reported by the controller as
		// MxInvalidTransactionException.
		myController.addNode(transaction, nodeObject);	
	}
	
	public void addNode(MxTransaction transaction, MxNode newNodeObject, com.hp.mx.core.objectmodel.MxObjectID authSourceNodeID) 
		throws java.rmi.RemoteException,
				com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.objectmodel.MxObjectPersistenceException, 
				com.hp.mx.core.nodemanager.MxDuplicateNodeException, 
				com.hp.mx.core.nodemanager.MxInvalidNodeNameException, 
				com.hp.mx.core.subjects.usermanager.MxInvalidUserException, 
				com.hp.mx.core.nodemanager.MxInvalidIPAddressException, 
				com.hp.mx.core.objectmodel.MxUndefinedObjectException
	{
		// authSourceNodeID is passed through untouched, and the extra user and undefined-object
		// exceptions this overload declares come from the controller's matching three-argument
		// method.
		myController.addNode(transaction, newNodeObject, authSourceNodeID);
	}
	
	public void modifyNode(MxTransaction transaction, MxNode nodeObject, boolean keepLock) 
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.objectmodel.MxObjectPersistenceException, 
				com.hp.mx.core.nodemanager.MxDuplicateNodeException, 
				com.hp.mx.core.nodemanager.MxInvalidNodeOperationException, 
				com.hp.mx.core.nodemanager.MxUndefinedNodeException, 
				com.hp.mx.core.nodemanager.MxNodeIsNotLockedException,
				com.hp.mx.core.subjects.usermanager.MxInvalidUserException, 
				com.hp.mx.core.subjects.usermanager.MxUndefinedUserException,
				MxUnauthorizedUserException,
				RemoteException
	{
		// keepLock is forwarded as given; whether the node stays locked after the change is
		// settled by the controller, which also raises MxNodeIsNotLockedException.
		myController.modifyNode(transaction, nodeObject, keepLock);
		
	}
	
	public void deleteNode(MxTransaction transaction, com.hp.mx.core.objectmodel.MxObjectID nodeID) 
		throws java.rmi.RemoteException,
			   com.hp.mx.core.daemon.MxInvalidTransactionException, 
			   com.hp.mx.core.objectmodel.MxObjectPersistenceException, 
			   com.hp.mx.core.objectmodel.MxUndefinedObjectException, 
			   com.hp.mx.core.nodemanager.MxNodeIsLockedException, 
			   com.hp.mx.core.nodemanager.MxNodeDeleteException,
			   com.hp.mx.core.subjects.usermanager.MxInvalidUserException, 
			   com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException
	{
		// Declares MxNodeIsLockedException and MxNodeDeleteException, unlike deleteListOfNodes,
		// which declares only transaction and remote failures.
		myController.deleteNode(transaction, nodeID);
	}
	
	public java.util.List deleteListOfNodes(MxTransaction transaction, java.util.List listOfNodeIds, boolean force) 
		throws java.rmi.RemoteException, 
			com.hp.mx.core.daemon.MxInvalidTransactionException
	{
		// Returns the controller's list itself, not a copy; force is passed through unchanged, and
		// per-node failures are not declared as exceptions on this method.
		return myController.deleteListOfNodes(transaction, listOfNodeIds, force);
	}
	
	public MxNode getNode(MxTransaction transaction, com.hp.mx.core.objectmodel.MxObjectID nodeID, boolean setModifyLock) 
		throws java.rmi.RemoteException, 
			com.hp.mx.core.daemon.MxInvalidTransactionException, 
			com.hp.mx.core.nodemanager.MxUndefinedNodeException, 
			com.hp.mx.core.nodemanager.MxNodeIsLockedException
	{
		// setModifyLock is forwarded as given; a node that is already locked is reported by the
		// controller as MxNodeIsLockedException.
		return myController.getNode(transaction, nodeID, setModifyLock);
	}
	
	public MxNode getNodeByHostName(MxTransaction transaction, String hostname, boolean setModifyLock) 
		throws  com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.nodemanager.MxUndefinedNodeException, 
				com.hp.mx.core.nodemanager.MxDuplicateNodeException, 
				com.hp.mx.core.nodemanager.MxNodeIsLockedException,
				RemoteException
	{
		// The controller may raise MxDuplicateNodeException here, since a host name lookup can
		// match more than one node.
		return myController.getNodeByHostName(transaction, hostname, setModifyLock);
	}
	
	public MxNode getNodeByKey(MxTransaction transaction, int nodeKey, boolean setModifyLock) 
		throws  com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.nodemanager.MxUndefinedNodeException,
				com.hp.mx.core.nodemanager.MxNodeIsLockedException,
				RemoteException
	{
		// Looks the node up by its integer key rather than by MxObjectID; the lock flag behaves as
		// in getNode.
		return myController.getNodeByKey(transaction, nodeKey, setModifyLock);
	}
	
	public MxNode getNodeByNodeOrHostName(MxTransaction transaction, String nodeorhostname, boolean setModifyLock) 
		throws  com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.nodemanager.MxInvalidNodeNameException, 
				com.hp.mx.core.nodemanager.MxUndefinedNodeException, 
				com.hp.mx.core.nodemanager.MxDuplicateNodeException,
				com.hp.mx.core.nodemanager.MxNodeIsLockedException,
				RemoteException
	{
		// The same string is given to the controller, which treats it as either a node name or a
		// host name; a malformed name surfaces as MxInvalidNodeNameException.
		return myController.getNodeByNodeOrHostName(transaction, nodeorhostname, setModifyLock);
	}

	/**
	 * Get a node with the specified ID, waiting until it becomes available.
	 * @param transaction
	 * @param nodeID
	 * @return MxNode requested object
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedNodeException
	 */
	public MxNode getNodeWithWait(MxTransaction transaction, MxObjectID nodeID)
		throws MxInvalidTransactionException, MxUndefinedNodeException, RemoteException
	{
		// Takes no lock flag, unlike the other getters.
		return myController.getNodeWithWait(transaction, nodeID);
	}
	
	/**
	 * Unlock the specified node for future access.
	 * @param transaction Mx Transaction
	 * @param nodeID ID of the node which is being unlocked.
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedNodeException
	 * @throws MxNodeIsNotLockedException
	 */
	public void unlockNode(MxTransaction transaction, MxObjectID nodeID)
		throws MxInvalidTransactionException, MxUndefinedNodeException, MxNodeIsNotLockedException, RemoteException
	{
		// Pass-through to the controller's unlock, which raises MxNodeIsNotLockedException when
		// there is nothing to release.
		myController.unlockNode(transaction, nodeID);
	}
	
	public java.util.List getNodeIDs(MxTransaction transaction) 
		throws java.rmi.RemoteException, 
			com.hp.mx.core.daemon.MxInvalidTransactionException
	{
		return myController.getNodeIDs(transaction);
	}
	
	public java.util.List getNodeNames(MxTransaction transaction)
		throws java.rmi.RemoteException, 
			com.hp.mx.core.daemon.MxInvalidTransactionException
	{
		return myController.getNodeNames(transaction);
	}
	
	public java.util.List getNodes(MxTransaction transaction)
		throws java.rmi.RemoteException,
			   com.hp.mx.core.daemon.MxInvalidTransactionException
	{
		return myController.getNodes(transaction);
	}
	
	public java.util.List getFilterNodes(MxTransaction transaction, java.util.List filters) 
		throws java.rmi.RemoteException, 
			com.hp.mx.core.daemon.MxInvalidTransactionException
	{
		// The filters list is passed by reference to the controller; this method neither reads nor
		// changes it.
		return myController.getFilterNodes(transaction, filters);
	}
	
	public java.util.List getNodesChangedSince(MxTransaction transaction, long timestamp)
	{
		// Declares no checked exceptions at all, so only unchecked exceptions from the controller
		// can reach the caller; timestamp is forwarded as a raw long.
		return myController.getNodesChangedSince(transaction, timestamp);
	}
	
	public boolean isDefinedNodeName(MxTransaction transaction, com.hp.mx.core.nodemanager.MxNodeName nodeName) 
		throws java.rmi.RemoteException, 
			com.hp.mx.core.daemon.MxInvalidTransactionException
	{
		return myController.isDefinedNodeName(transaction, nodeName);
	}
	
	public boolean isUniqueNode(MxTransaction transaction, MxNode node)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.nodemanager.MxUndefinedNodeException, 
				com.hp.mx.core.nodemanager.MxDuplicateNodeException, 
				java.rmi.RemoteException
	{
		// Returns the controller's answer; a duplicate may be reported either as false or as
		// MxDuplicateNodeException, depending on the controller.
		return myController.isUniqueNode(transaction, node);
	}
	
	public java.util.List getNodeIDsForSessionUser(MxTransaction transaction) 
		throws java.rmi.RemoteException, 
			com.hp.mx.core.daemon.MxInvalidTransactionException
	{
		// The session user is resolved from the transaction by the controller, so no user ID is
		// taken here.
		return myController.getNodeIDsForSessionUser(transaction);
	}
	
	public java.util.List getNodeNamesForSessionUser(MxTransaction transaction)
		throws java.rmi.RemoteException,
			com.hp.mx.core.daemon.MxInvalidTransactionException
	{
		return myController.getNodeNamesForSessionUser(transaction);
	}
	
	public java.util.List getNodesForSessionUser(MxTransaction transaction) 
		throws java.rmi.RemoteException, 
				com.hp.mx.core.daemon.MxInvalidTransactionException
	{
		return myController.getNodesForSessionUser(transaction);
	}
	
	public java.util.List getNodeNamesForUser(MxTransaction transaction, com.hp.mx.core.objectmodel.MxObjectID userID) 
		throws java.rmi.RemoteException, 
			com.hp.mx.core.daemon.MxInvalidTransactionException
	{
		// The user is named explicitly by userID instead of being taken from the transaction's
		// session.
		return myController.getNodeNamesForUser(transaction, userID);
	}
	
	public java.util.List getNodeNamesForUserAndTool(MxTransaction transaction, com.hp.mx.core.objectmodel.MxObjectID userID, com.hp.mx.core.objectmodel.MxObjectID toolID)
		throws java.rmi.RemoteException, 
			com.hp.mx.core.daemon.MxInvalidTransactionException, 
			com.hp.mx.core.toolmanager.MxUndefinedToolException
	{
		// Forwards to the controller's three-argument overload, not to the four-argument method
		// below, so any default for tool filtering is the controller's choice.
		return myController.getNodeNamesForUserAndTool(transaction, userID, toolID);
	}


	public java.util.List getNodeNamesForUserAndTool(MxTransaction transaction, com.hp.mx.core.objectmodel.MxObjectID userID, com.hp.mx.core.objectmodel.MxObjectID toolID, boolean performToolFiltering)
		throws java.rmi.RemoteException, 
			com.hp.mx.core.daemon.MxInvalidTransactionException, 
			com.hp.mx.core.toolmanager.MxUndefinedToolException
	{
		// performToolFiltering is forwarded unchanged; an unknown toolID is reported as
		// MxUndefinedToolException.
		return myController.getNodeNamesForUserAndTool(transaction, userID, toolID, performToolFiltering);
	}
	
	/**
	 * Rename a node which exists within the HTI.
	 * @param transaction Mx Transaction
	 * @param origNode The original node object to get the original name or node key
	 * @param nodeToModify The new node object to get the new name or node key
	 * @throws com.hp.mx.core.nodemanager.MxDuplicateNodeException
	 * @throws com.hp.mx.core.nodemanager.MxInvalidNodeOperationException
	 * @throws com.hp.mx.core.nodemanager.MxNodeIsNotLockedException
	 * @throws com.hp.mx.core.nodemanager.MxUndefinedNodeException
	 * @throws com.hp.mx.core.objectmodel.MxObjectPersistenceException
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws RemoteException
	 * @see com.hp.mx.core.nodemanager.MxNode
	 */
	public void renameNode(MxTransaction transaction, MxNode origNode, MxNode nodeToModify)
		throws com.hp.mx.core.nodemanager.MxDuplicateNodeException, RemoteException, 
			com.hp.mx.core.nodemanager.MxInvalidNodeOperationException, 
			com.hp.mx.core.nodemanager.MxUndefinedNodeException, 
			com.hp.mx.core.objectmodel.MxObjectPersistenceException, 
			com.hp.mx.core.daemon.MxInvalidTransactionException, 
			com.hp.mx.core.nodemanager.MxNodeIsNotLockedException
	{
		// Both node objects go to the controller unchanged: origNode identifies the existing node,
		// and nodeToModify carries the new name or key.
		myController.renameNode(transaction, origNode, nodeToModify);
	}

	public void addListener(MxRemoteEventListener listener) throws RemoteException 
	{
		// No listener list is kept here; registration is held entirely by the controller, so
		// listeners are not tied to this wrapper's lifetime.
		myController.addListener(listener);
	}
	
	public void removeListener(MxRemoteEventListener listener) throws RemoteException 
	{
		// Removal is likewise handled by the controller; this object does not check whether the
		// listener was ever added.
		myController.removeListener(listener);
	}
}
