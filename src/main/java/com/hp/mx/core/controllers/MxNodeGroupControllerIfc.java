/*
 * Declares the remote node group operations: adding a group, with a second overload that also
 * takes another node group's ID; modifying and deleting it; adding and removing single nodes;
 * reading groups, their IDs or names; filtering them by nodes, by collection LUID, or by user and
 * tool; and updating a group from its collection. MxNodeGroupControllerImpl implements each method
 * by calling the method of the same name on MxNodeGroupController. Nothing is caught along the
 * way, so each exception listed here reaches the remote caller as declared. Apart from
 * getNodeGroup, every getter that returns groups, IDs or names returns a raw List, so callers must
 * cast the elements.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.nodegroupmanager.MxDuplicateNodeGroupException;
import com.hp.mx.core.nodegroupmanager.MxInvalidNodeGroupException;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodegroupmanager.NodeGroupComputedChanges;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Remote interface of MxNodeGroupController for node groups. Every method takes the caller's
 * transaction, which the controller verifies, and may also throw RemoteException.
 */
public interface MxNodeGroupControllerIfc extends MxControllerIfc
{
    /**
     * The only add form that declares MxInvalidCollectionException and MxUndefinedGroupException;
     * callers must also handle MxUndefinedNodeException for the group's nodes.
     */
    void addNodeGroup(MxTransaction transaction, MxNodeGroup nodeGroupObject)
        throws MxInvalidTransactionException, MxDuplicateNodeGroupException, MxUndefinedNodeException, MxObjectPersistenceException, MxInvalidNodeGroupException, MxInvalidCollectionException, MxUndefinedGroupException, MxInvalidOperationException, RemoteException;

    /**
     * Overload that takes a second node group's ID; it declares MxInvalidUserException and
     * MxUndefinedObjectException in place of the node, collection and group exceptions of the
     * two-argument form.
     */
    void addNodeGroup(MxTransaction transaction, MxNodeGroup newNodeGroup, MxObjectID authSourceNodeGroupID)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxDuplicateNodeGroupException, MxInvalidNodeGroupException, MxInvalidUserException, MxUndefinedObjectException, RemoteException;

    /**
     * Takes the whole edited group object rather than an ID, and can report both a duplicate and
     * an undefined node group.
     */
    void modifyNodeGroup(MxTransaction transaction, MxNodeGroup nodeGroupObject)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxInvalidNodeGroupException, MxUndefinedNodeException, MxInvalidOperationException, MxDuplicateNodeGroupException, MxUndefinedNodeGroupException, RemoteException;

    void addNodeToNodeGroup(MxTransaction transaction, MxObjectID nodeID, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxInvalidNodeGroupException, MxUndefinedNodeException, MxInvalidOperationException, MxUndefinedNodeGroupException, MxObjectPersistenceException, RemoteException;

    /**
     * Declares exactly the same exceptions as addNodeToNodeGroup, so one handler can serve both
     * calls.
     */
    void removeNodeFromNodeGroup(MxTransaction transaction, MxObjectID nodeID, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxInvalidNodeGroupException, MxUndefinedNodeException, MxInvalidOperationException, MxUndefinedNodeGroupException, MxObjectPersistenceException, RemoteException;

    /**
     * Takes only the ID, and reports an unknown one as MxUndefinedObjectException rather than
     * MxUndefinedNodeGroupException.
     */
    void deleteNodeGroup(MxTransaction transaction, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxInvalidOperationException, MxUndefinedObjectException, RemoteException;

    MxNodeGroup getNodeGroup(MxTransaction transaction, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxUndefinedNodeGroupException, RemoteException;

    List getNodeGroupIDs(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * The collection is named by a primitive long LUID, not by an MxObjectID.
     */
    List getNodeGroupsUsingCollectionLUID(MxTransaction transaction, long collectionLuid)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * Returns a NodeGroupComputedChanges and, unlike both updateNodeGroupFromCollection forms,
     * declares no persistence or invalid-operation exception.
     */
    NodeGroupComputedChanges computeChangesListsForNodeGroupUpdate(MxTransaction transaction, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxUndefinedNodeGroupException, MxUndefinedGroupException, RemoteException;

    /**
     * The ID form returns nothing; a caller who needs the resulting group must use the object form
     * below or read it back with getNodeGroup.
     */
    void updateNodeGroupFromCollection(MxTransaction transaction, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxUndefinedNodeGroupException, MxUndefinedGroupException, MxInvalidOperationException, MxDuplicateNodeGroupException, MxUndefinedNodeException, MxInvalidNodeGroupException, MxObjectPersistenceException, RemoteException;

    /**
     * Same exceptions as the ID form, but it takes a group object and returns an MxNodeGroup.
     */
    MxNodeGroup updateNodeGroupFromCollection(MxTransaction transaction, MxNodeGroup nodeGroupObj)
        throws MxInvalidTransactionException, MxUndefinedNodeGroupException, MxUndefinedGroupException, MxInvalidOperationException, MxDuplicateNodeGroupException, MxUndefinedNodeException, MxInvalidNodeGroupException, MxObjectPersistenceException, RemoteException;

    List getNodeGroupNames(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getNodeGroups(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getNodeGroupIDsForNodes(MxTransaction transaction, Collection nodeIDList)
        throws MxInvalidTransactionException, RemoteException;

    List getNodeGroupsForNodes(MxTransaction transaction, Collection nodeIDList)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * Answers with a boolean for an MxNodeGroupName and declares no undefined-group exception for
     * a name that is missing.
     */
    boolean isDefinedNodeGroupName(MxTransaction transaction, MxNodeGroupName nodeGroupName)
        throws MxInvalidTransactionException, RemoteException;

    List getNodeGroupIDsForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getNodeGroupNamesForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getNodeGroupsForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    List getNodeGroupNamesForUser(MxTransaction transaction, MxObjectID userID)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * The only list query that also declares MxUndefinedToolException, raised for the tool ID.
     */
    List getNodeGroupNamesForSessionUserAndTool(MxTransaction transaction, MxObjectID toolID)
        throws MxInvalidTransactionException, MxUndefinedToolException, RemoteException;

    /**
     * Takes nothing but the transaction and returns a single group ID; so does getCMSNodeGroupID.
     */
    MxObjectID getAllNodesGroupID(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    MxObjectID getCMSNodeGroupID(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;
}
