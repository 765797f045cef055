/*
 * Makes the node group controller reachable over RMI. An instance gets the default
 * MxNodeGroupController once, in its constructor, and from then on keeps only that reference. Each
 * MxNodeGroupControllerIfc method calls the controller method of the same name with the same
 * arguments and returns its result. No argument is checked and no exception is caught here, so
 * validation, logging and every declared exception come from the controller. addListener and
 * removeListener are not declared in MxNodeGroupControllerIfc and pass registrations to the same
 * controller.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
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
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.List;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default MxNodeGroupController, where the checks, logging and session handling live.
 */
public class MxNodeGroupControllerImpl extends UnicastRemoteObject implements MxNodeGroupControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private MxNodeGroupController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default MxNodeGroupController.
     */
    public MxNodeGroupControllerImpl()
        throws MxObjectPersistenceException, RemoteException
    {
        // The no-argument UnicastRemoteObject constructor exports this object on an anonymous
        // port, so remote calls can arrive before the next line has run; it is the source of the
        // RemoteException.
        super();
        // The only step here that can raise MxObjectPersistenceException, which is why the
        // constructor declares it.
        myController = MxNodeGroupController.getDefaultController();
    }

    public void addNodeGroup(MxTransaction transaction, MxNodeGroup nodeGroupObject)
        throws MxInvalidTransactionException, MxDuplicateNodeGroupException, MxUndefinedNodeException, MxObjectPersistenceException, MxInvalidNodeGroupException, MxInvalidCollectionException, MxUndefinedGroupException, MxInvalidOperationException, RemoteException
    {
        // Neither the transaction nor the group is checked here; a null reaches the controller
        // unchanged.
        myController.addNodeGroup(transaction, nodeGroupObject);
    }

    public void addNodeGroup(MxTransaction transaction, MxNodeGroup newNodeGroup, MxObjectID authSourceNodeGroupID)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxDuplicateNodeGroupException, MxInvalidNodeGroupException, MxInvalidUserException, MxUndefinedObjectException, RemoteException
    {
        // Goes to the controller's three-argument overload, so the two add forms keep their
        // different exception sets.
        myController.addNodeGroup(transaction, newNodeGroup, authSourceNodeGroupID);
    }

    public void modifyNodeGroup(MxTransaction transaction, MxNodeGroup nodeGroupObject)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxInvalidNodeGroupException, MxUndefinedNodeException, MxInvalidOperationException, MxDuplicateNodeGroupException, MxUndefinedNodeGroupException, RemoteException
    {
        // Exceptions such as MxDuplicateNodeGroupException propagate without being caught or
        // wrapped.
        myController.modifyNodeGroup(transaction, nodeGroupObject);
    }

    public void addNodeToNodeGroup(MxTransaction transaction, MxObjectID nodeID, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxInvalidNodeGroupException, MxUndefinedNodeException, MxInvalidOperationException, MxUndefinedNodeGroupException, MxObjectPersistenceException, RemoteException
    {
        // Node ID first, then group ID, in the same order as the controller's method; swapping
        // them would pass the wrong IDs.
        myController.addNodeToNodeGroup(transaction, nodeID, nodeGroupID);
    }

    public void removeNodeFromNodeGroup(MxTransaction transaction, MxObjectID nodeID, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxInvalidNodeGroupException, MxUndefinedNodeException, MxInvalidOperationException, MxUndefinedNodeGroupException, MxObjectPersistenceException, RemoteException
    {
        // Same argument order as addNodeToNodeGroup.
        myController.removeNodeFromNodeGroup(transaction, nodeID, nodeGroupID);
    }

    public void deleteNodeGroup(MxTransaction transaction, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxInvalidOperationException, MxUndefinedObjectException, RemoteException
    {
        // Only the ID is passed; an unknown one comes back as the controller's
        // MxUndefinedObjectException.
        myController.deleteNodeGroup(transaction, nodeGroupID);
    }

    public MxNodeGroup getNodeGroup(MxTransaction transaction, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxUndefinedNodeGroupException, RemoteException
    {
        // Returns whatever object the controller returns, with no change made here.
        return myController.getNodeGroup(transaction, nodeGroupID);
    }

    public List getNodeGroupIDs(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // The raw List from the controller is returned as it is; the same holds for every List
        // getter below.
        return myController.getNodeGroupIDs(transaction);
    }

    public List getNodeGroupsUsingCollectionLUID(MxTransaction transaction, long collectionLuid)
        throws MxInvalidTransactionException, RemoteException
    {
        // The long LUID is passed through without conversion.
        return myController.getNodeGroupsUsingCollectionLUID(transaction, collectionLuid);
    }

    public NodeGroupComputedChanges computeChangesListsForNodeGroupUpdate(MxTransaction transaction, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxUndefinedNodeGroupException, MxUndefinedGroupException, RemoteException
    {
        // The computed changes object is returned without inspection; this call alone does not
        // apply the changes.
        return myController.computeChangesListsForNodeGroupUpdate(transaction, nodeGroupID);
    }

    public void updateNodeGroupFromCollection(MxTransaction transaction, MxObjectID nodeGroupID)
        throws MxInvalidTransactionException, MxUndefinedNodeGroupException, MxUndefinedGroupException, MxInvalidOperationException, MxDuplicateNodeGroupException, MxUndefinedNodeException, MxInvalidNodeGroupException, MxObjectPersistenceException, RemoteException
    {
        // The void ID form discards nothing, since the controller's method returns nothing either.
        myController.updateNodeGroupFromCollection(transaction, nodeGroupID);
    }

    public MxNodeGroup updateNodeGroupFromCollection(MxTransaction transaction, MxNodeGroup nodeGroupObj)
        throws MxInvalidTransactionException, MxUndefinedNodeGroupException, MxUndefinedGroupException, MxInvalidOperationException, MxDuplicateNodeGroupException, MxUndefinedNodeException, MxInvalidNodeGroupException, MxObjectPersistenceException, RemoteException
    {
        // Returns the MxNodeGroup the controller gives back, the only update form whose result
        // reaches the caller.
        return myController.updateNodeGroupFromCollection(transaction, nodeGroupObj);
    }

    public List getNodeGroupNames(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getNodeGroupNames(transaction);
    }

    public List getNodeGroups(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getNodeGroups(transaction);
    }

    public List getNodeGroupIDsForNodes(MxTransaction transaction, Collection nodeIDList)
        throws MxInvalidTransactionException, RemoteException
    {
        // The collection of node IDs is passed as given; null or empty input is left entirely to
        // the controller.
        return myController.getNodeGroupIDsForNodes(transaction, nodeIDList);
    }

    public List getNodeGroupsForNodes(MxTransaction transaction, Collection nodeIDList)
        throws MxInvalidTransactionException, RemoteException
    {
        // Same input as getNodeGroupIDsForNodes, but the controller returns group objects rather
        // than IDs.
        return myController.getNodeGroupsForNodes(transaction, nodeIDList);
    }

    public boolean isDefinedNodeGroupName(MxTransaction transaction, MxNodeGroupName nodeGroupName)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.isDefinedNodeGroupName(transaction, nodeGroupName);
    }

    public List getNodeGroupIDsForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // There is no user argument, so the controller has only the transaction from which to find
        // the session user; the same holds for the next two methods.
        return myController.getNodeGroupIDsForSessionUser(transaction);
    }

    public List getNodeGroupNamesForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getNodeGroupNamesForSessionUser(transaction);
    }

    public List getNodeGroupsForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getNodeGroupsForSessionUser(transaction);
    }

    public List getNodeGroupNamesForUser(MxTransaction transaction, MxObjectID userID)
        throws MxInvalidTransactionException, RemoteException
    {
        // Unlike the session-user forms, the user is named explicitly by ID.
        return myController.getNodeGroupNamesForUser(transaction, userID);
    }

    public List getNodeGroupNamesForSessionUserAndTool(MxTransaction transaction, MxObjectID toolID)
        throws MxInvalidTransactionException, MxUndefinedToolException, RemoteException
    {
        // MxUndefinedToolException for an unknown tool ID comes from the controller, not from this
        // method.
        return myController.getNodeGroupNamesForSessionUserAndTool(transaction, toolID);
    }

    public MxObjectID getAllNodesGroupID(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // The controller decides which ID this is; this object only returns it.
        return myController.getAllNodesGroupID(transaction);
    }

    public MxObjectID getCMSNodeGroupID(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getCMSNodeGroupID(transaction);
    }

    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // The listener is registered with the controller, not with this remote object.
        myController.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // Removal also goes to the controller, so it must name the same listener that was added
        // through this object or another one.
        myController.removeListener(listener);
    }
}
