/*
 * Declares the remote contract for node management: adding, modifying, renaming, deleting,
 * fetching by several keys, unlocking and listing nodes. Every method takes an MxTransaction first
 * and declares both MxInvalidTransactionException and RemoteException, so every caller must handle
 * a rejected transaction and a failed remote call. Lock handling shows only in the keepLocked and
 * lock flags and in the declared is-locked and is-not-locked exceptions.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeDeleteException;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Raw List types carry no element type, so callers cast each element themselves.
 */
public interface MxNodeControllerIfc extends MxControllerIfc {
	
    /**
     * Declares duplicate-node, invalid-name and invalid-IP exceptions, so input validation
     * failures are reported as checked exceptions rather than a return value.
     */
    public void addNode ( 
        MxTransaction transaction, 
        MxNode node 
    ) 
    throws 
        MxInvalidTransactionException,
        MxObjectPersistenceException,
        MxDuplicateNodeException,
        MxInvalidNodeNameException,
        MxInvalidIPAddressException,
        RemoteException;

    /**
     * Unlike the two-argument form, this overload also declares MxInvalidUserException and
     * MxUndefinedObjectException, which callers must handle when passing an authentication tool
     * ID.
     */
    public void addNode ( 
        MxTransaction transaction, 
        MxNode node,
        MxObjectID authenticationToolID 
    ) 
    throws 
        MxInvalidTransactionException,
        MxObjectPersistenceException,
        MxDuplicateNodeException,
        MxInvalidNodeNameException,
        MxInvalidUserException,
        MxUndefinedObjectException,
        MxInvalidIPAddressException,
        RemoteException;
      
    /**
     * Declares MxNodeIsNotLockedException, so a caller must be ready for rejection when the node
     * is not locked; keepLocked is passed through to the implementation.
     */
    public void modifyNode (
        MxTransaction transaction, 
        MxNode node, 
        boolean keepLocked
    ) 
    throws
        MxInvalidTransactionException,
        MxObjectPersistenceException,
        MxDuplicateNodeException,
        MxInvalidNodeOperationException,
        MxUndefinedNodeException,
        MxNodeIsNotLockedException,
        MxInvalidUserException, 
        MxUndefinedUserException,
        MxUnauthorizedUserException,
        RemoteException;
   
    /**
     * Declares MxNodeIsLockedException and MxNodeDeleteException besides the user and
     * authorization exceptions, so a single-node delete can fail for lock state as well as for
     * permission.
     */
    public void deleteNode (
        MxTransaction transaction, 
        MxObjectID nodeID
    ) 
    throws
        MxInvalidTransactionException,
        MxObjectPersistenceException,
        MxUndefinedObjectException,
        MxNodeIsLockedException,
		RemoteException, 
		MxNodeDeleteException, 
        MxInvalidUserException, 
        MxUnauthorizedUserException;

    /**
     * Declares only RemoteException and MxInvalidTransactionException, so per-node failures cannot
     * surface as exceptions here; any such outcome can only come back through the returned List.
     */
    public List deleteListOfNodes( 
        MxTransaction transaction,
        List nodeIDs,
        boolean lock) 
    throws 
        RemoteException,
		MxInvalidTransactionException;
   
    /**
     * Declares MxNodeIsLockedException, so a fetch can fail on lock state as well as on an unknown
     * ID.
     */
    public MxNode getNode ( 
        MxTransaction transaction, 
        MxObjectID nodeID, 
        boolean keepLocked
    ) 
    throws 
        MxInvalidTransactionException, 
        MxUndefinedNodeException, 
        MxNodeIsLockedException,
        RemoteException;

    /**
     * Declares MxDuplicateNodeException, so a host name lookup can fail when it does not resolve
     * to a single node.
     */
    public MxNode getNodeByHostName(
        MxTransaction t, 
        String hostName, 
        boolean lockNode
    ) 
    throws 
        MxInvalidTransactionException, 
        MxUndefinedNodeException, 
        MxDuplicateNodeException,
        MxNodeIsLockedException, 
        RemoteException;

    /**
     * Looks a node up by an int key rather than an MxObjectID; declares no duplicate exception.
     */
    public MxNode getNodeByKey(
        MxTransaction t, 
        int key, 
        boolean lockNode
    ) 
    throws 
        MxInvalidTransactionException, 
        MxUndefinedNodeException, 
        MxNodeIsLockedException, 
        RemoteException;

    /**
     * Declares both invalid-name and duplicate exceptions on top of the lock and undefined-node
     * ones.
     */
    public MxNode getNodeByNodeOrHostName(
        MxTransaction t, 
        String nodeName, 
        boolean lockNode
    ) 
    throws 
        MxInvalidTransactionException, 
        MxInvalidNodeNameException,
        MxUndefinedNodeException,
        MxDuplicateNodeException,
        MxNodeIsLockedException,
        RemoteException;

    /**
     * Takes no lock flag and declares no is-locked exception, unlike getNode.
     */
    public MxNode getNodeWithWait (
        MxTransaction transaction,
        MxObjectID nodeID 
    )
    throws
        MxInvalidTransactionException,
        MxUndefinedNodeException,
        RemoteException;

    /**
     * Declares MxNodeIsNotLockedException for a node that is not currently locked.
     */
    public void unlockNode (
        MxTransaction transaction,
        MxObjectID nodeID
    )
    throws 
        MxInvalidTransactionException,
        MxUndefinedNodeException,
        MxNodeIsNotLockedException,
        RemoteException;

    /**
     * The three listing calls below take only the transaction and differ only by name, each
     * returning a raw List.
     */
    public List getNodeIDs( 
        MxTransaction transaction 
    ) 
    throws 
        MxInvalidTransactionException,
        RemoteException;

    public List getNodeNames( 
        MxTransaction transaction 
    ) 
    throws 
        MxInvalidTransactionException,
        RemoteException;

    public List getNodes( 
        MxTransaction transaction 
    ) 
    throws 
        MxInvalidTransactionException,
        RemoteException;

    /**
     * Takes an MxNodeName rather than a String and answers with a boolean.
     */
    public boolean isDefinedNodeName ( 
        MxTransaction transaction, 
        MxNodeName nodeName 
    ) 
    throws 
        MxInvalidTransactionException,
        RemoteException;

    /**
     * Declares both undefined-node and duplicate-node exceptions besides its boolean result.
     */
    public boolean isUniqueNode ( 
        MxTransaction transaction, 
        MxNode node 
    ) 
    throws 
        MxInvalidTransactionException, 
        MxUndefinedNodeException, 
        MxDuplicateNodeException,
        RemoteException;

    /**
     * Session-user variants take only the transaction, so the user is not passed explicitly.
     */
    public List getNodeIDsForSessionUser(
        MxTransaction t 
    ) 
    throws 
        MxInvalidTransactionException,
        RemoteException;

    public List getNodeNamesForSessionUser(
        MxTransaction t 
    ) 
    throws 
        MxInvalidTransactionException,
        RemoteException;

    public List getNodesForSessionUser(
        MxTransaction t 
    )
    throws 
        MxInvalidTransactionException,
        RemoteException;

    /**
     * keyValuePairs is a raw List; its element layout is not fixed by this signature.
     */
    public List getFilterNodes(
        MxTransaction t, 
        List keyValuePairs
    ) 
    throws
        MxInvalidTransactionException, 
        RemoteException;

    /**
     * time_t is a long.
     */
    public List getNodesChangedSince(
        MxTransaction t,
        long time_t 
    )
    throws
        MxInvalidTransactionException,
        RemoteException;
    
    public List getNodeNamesForUser(
        MxTransaction t,
        MxObjectID userID 
    )
    throws
        MxInvalidTransactionException,
        RemoteException;

    /**
     * Declares MxUndefinedToolException when toolID names no defined tool.
     */
    public List getNodeNamesForUserAndTool(
        MxTransaction t,
        MxObjectID userID,
        MxObjectID toolID
    )
    throws 
        MxInvalidTransactionException,
        MxUndefinedToolException,
        RemoteException;

    /**
     * Same as the three-argument overload plus an overrideViewByAssignment flag.
     */
    public List getNodeNamesForUserAndTool(
        MxTransaction t,
        MxObjectID userID,
        MxObjectID toolID,
        boolean overrideViewByAssignment 
    )
    throws 
        MxInvalidTransactionException,
        MxUndefinedToolException,
        RemoteException;

    /**
     * Takes both the current and the new node; declares MxNodeIsNotLockedException and
     * MxDuplicateNodeException.
     */
    public void renameNode(
        MxTransaction t,
        MxNode currentNode,
        MxNode newNode
    )
    throws 
        RemoteException,
        MxDuplicateNodeException,
        MxInvalidNodeOperationException,
        MxUndefinedNodeException,
        MxObjectPersistenceException,
        MxInvalidTransactionException,
        MxNodeIsNotLockedException;

            
} // end MxNodeControllerIfc
