/*
 * Client-side contract for node management, extending MxClient: adding, deleting, renaming and
 * modifying nodes, looking them up by ID, host name, int key or either name, and listing IDs,
 * names or whole nodes for everyone, for the session user, for a given user, or for a user and
 * tool. Every method declares MxFailedAuthenticationException and MxInvalidTransactionException,
 * and none declares RemoteException, so an implementation cannot let that checked exception
 * escape. The lookups that take a writeLock flag declare MxNodeIsLockedException, while
 * unlockNode, modifyNode and renameNode declare MxNodeIsNotLockedException. deleteListOfNodes
 * declares only the two common exceptions, so problems with individual nodes cannot reach its
 * caller as checked exceptions.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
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
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.List;

/**
 * Every List returned here is raw, so callers must rely on the implementation to know what each
 * list holds.
 */
public interface MxNodeClient extends MxClient {

    void addNode(MxNode aNode) throws MxFailedAuthenticationException, MxInvalidTransactionException,
            MxObjectPersistenceException, MxDuplicateNodeException, MxInvalidNodeNameException,
            MxInvalidIPAddressException;

    /**
     * Overload of addNode that also takes a default user ID. It adds MxInvalidUserException and
     * MxUndefinedObjectException, which the one-argument form does not declare.
     */
    void addNode(MxNode aNode, MxObjectID defaultUserID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException,
            MxDuplicateNodeException, MxInvalidNodeNameException, MxInvalidUserException, MxInvalidIPAddressException,
            MxUndefinedObjectException;

    /**
     * Deletes by ID. The contract includes lock, authorization and user failures, so a locked node
     * arrives as MxNodeIsLockedException, distinct from other delete failures.
     */
    void deleteNode(MxObjectID aNodeID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException,
            MxUndefinedObjectException, MxNodeIsLockedException, MxNodeDeleteException, MxInvalidUserException,
            MxUnauthorizedUserException;

    /*
     * Delete all nodes in the list
     */
    List deleteListOfNodes(List nodeList, boolean deleteJobs)
            throws MxFailedAuthenticationException, MxInvalidTransactionException;

    boolean isDefinedNodeName(MxNodeName aName)
            throws MxFailedAuthenticationException, MxInvalidTransactionException;

    /**
     * Returns a boolean yet may also throw MxDuplicateNodeException, so callers must handle both a
     * false result and that exception.
     */
    boolean isUniqueNode(MxNode aNode)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedNodeException,
            MxDuplicateNodeException;

    void modifyNode(MxNode aNode, boolean unlock)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException,
            MxDuplicateNodeException, MxInvalidNodeOperationException, MxUndefinedNodeException, MxInvalidUserException,
            MxNodeIsNotLockedException, MxUndefinedUserException, MxUnauthorizedUserException;

    /**
     * Lookup by ID with a writeLock flag. Like the other lookups that take this flag, it declares
     * MxNodeIsLockedException.
     */
    MxNode getNode(MxObjectID aNodeID, boolean writeLock)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedNodeException,
            MxNodeIsLockedException;

    MxNode getNodeByHostName(String aHostName, boolean writeLock)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedNodeException,
            MxDuplicateNodeException, MxNodeIsLockedException;

    /**
     * Takes an int key instead of an MxObjectID, with the same writeLock flag and lock exception
     * as getNode.
     */
    MxNode getNodeByKey(int aKey, boolean writeLock)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedNodeException,
            MxNodeIsLockedException;

    /**
     * Takes a single string that may be a node name or a host name. It declares
     * MxInvalidNodeNameException on top of the exceptions of getNodeByHostName.
     */
    MxNode getNodeByNodeOrHostName(String aName, boolean writeLock)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidNodeNameException,
            MxUndefinedNodeException, MxDuplicateNodeException, MxNodeIsLockedException;

    /**
     * Takes no writeLock flag and, unlike getNode, declares no MxNodeIsLockedException.
     */
    MxNode getNodeWithWait(MxObjectID aNodeID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedNodeException;

    /**
     * Declares MxNodeIsNotLockedException, the counterpart to the lock exception of the writeLock
     * lookups.
     */
    void unlockNode(MxObjectID aNodeID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedNodeException,
            MxNodeIsNotLockedException;

    List getNodeIDs() throws MxFailedAuthenticationException, MxInvalidTransactionException;

    List getNodeNames() throws MxFailedAuthenticationException, MxInvalidTransactionException;

    List getNodes() throws MxFailedAuthenticationException, MxInvalidTransactionException;

    List getFilterNodes(List filterFields)
            throws MxFailedAuthenticationException, MxInvalidTransactionException;

    /**
     * Filters by a long value named millis, passed as given.
     */
    List getNodesChangedSince(long millis)
            throws MxFailedAuthenticationException, MxInvalidTransactionException;

    List getNodeIDsForSessionUser() throws MxFailedAuthenticationException, MxInvalidTransactionException;

    List getNodeNamesForSessionUser() throws MxFailedAuthenticationException, MxInvalidTransactionException;

    List getNodesForSessionUser() throws MxFailedAuthenticationException, MxInvalidTransactionException;

    List getNodeNamesForUser(MxObjectID userID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException;

    List getNodeNamesForUserAndTool(MxObjectID userID, MxObjectID toolID)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedToolException;

    /**
     * Overload that adds an isAndGroup flag to the two-argument form. Both forms declare
     * MxUndefinedToolException.
     */
    List getNodeNamesForUserAndTool(MxObjectID userID, MxObjectID toolID, boolean isAndGroup)
            throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedToolException;

    /**
     * Takes the old and new node objects rather than IDs and, like modifyNode, declares
     * MxNodeIsNotLockedException.
     */
    void renameNode(MxNode oldNode, MxNode newNode)
            throws MxDuplicateNodeException, MxInvalidNodeOperationException, MxUndefinedNodeException,
            MxObjectPersistenceException, MxInvalidTransactionException, MxFailedAuthenticationException,
            MxNodeIsNotLockedException;
}
