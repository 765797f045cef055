package com.hp.mx.core.client;

import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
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

import java.util.Collection;
import java.util.List;

/**
 * Node group operations for the user of one client session.
 */
public interface MxNodeGroupClient extends MxClient {

	/**
	 * Adds a new node group.
	 */
	void addNodeGroup(MxNodeGroup nodeGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxDuplicateNodeGroupException, MxUndefinedNodeException, MxObjectPersistenceException,
			MxInvalidNodeGroupException, MxInvalidCollectionException, MxUndefinedGroupException,
			MxInvalidOperationException;

	/**
	 * Replaces the stored node group with the same ID by the given one.
	 */
	void modifyNodeGroup(MxNodeGroup nodeGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxInvalidNodeGroupException, MxUndefinedNodeException,
			MxInvalidOperationException, MxDuplicateNodeGroupException,
			MxUndefinedNodeGroupException;

	/**
	 * Removes the node group with the given ID.
	 */
	void deleteNodeGroup(MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxInvalidOperationException, MxUndefinedObjectException;

	/**
	 * Adds the given node to the given node group.
	 */
	void addNodeToNodeGroup(MxObjectID nodeID, MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidNodeGroupException, MxUndefinedNodeException, MxInvalidOperationException,
			MxUndefinedNodeGroupException, MxObjectPersistenceException;

	/**
	 * Removes the given node from the given node group.
	 */
	void removeNodeFromNodeGroup(MxObjectID nodeID, MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidNodeGroupException, MxUndefinedNodeException, MxInvalidOperationException,
			MxUndefinedNodeGroupException, MxObjectPersistenceException;

	/**
	 * Returns the node group with the given ID.
	 */
	MxNodeGroup getNodeGroup(MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeGroupException;

	/**
	 * Returns all node groups (MxNodeGroup objects).
	 */
	List getNodeGroups()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the node groups (MxNodeGroup objects) that hold any of the given nodes.
	 */
	List getNodeGroupsForNodes(Collection nodeIDList)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Works out which nodes an update of the node group from its collection would add and remove.
	 */
	NodeGroupComputedChanges computeChangesListsForNodeGroupUpdate(MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeGroupException, MxUndefinedGroupException;

	/**
	 * Sets the members of the stored node group to the members of its collection.
	 */
	void updateNodeGroupFromCollection(MxObjectID nodeGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeGroupException, MxUndefinedGroupException, MxInvalidOperationException,
			MxDuplicateNodeGroupException, MxUndefinedNodeException, MxInvalidNodeGroupException,
			MxObjectPersistenceException;

	/**
	 * Sets the members of the given node group to the members of its collection and returns the
	 * updated node group.
	 */
	MxNodeGroup updateNodeGroupFromCollection(MxNodeGroup nodeGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeGroupException, MxUndefinedGroupException, MxInvalidOperationException,
			MxDuplicateNodeGroupException, MxUndefinedNodeException, MxInvalidNodeGroupException,
			MxObjectPersistenceException;

	/**
	 * Returns the ID of the built-in node group of all nodes.
	 */
	MxObjectID getAllNodesGroupID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the ID of the built-in node group of the central management server.
	 */
	MxObjectID getCMSNodeGroupID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;
}
