/*
 * Declares remote operations for adding, listing, filtering and deleting MxAuthorization records,
 * plus checks against a node, a tool or a runnable task. Every method takes an MxTransaction first
 * and declares RemoteException, so the interface can be served and called through RMI. The checks
 * take no user argument, only the transaction and the node, tool or task. Listener registration is
 * inherited from MxControllerIfc.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxAuthFilter;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxInvalidAuthorizationOperationException;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.authorizationmanager.MxUndefinedAuthorizationException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.core.toolmanager.MxTool;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

public interface MxAuthControllerIfc
    extends MxControllerIfc
{
    /**
     * The single and array forms of add declare the same exceptions, so a caller can switch
     * between them without changing its error handling.
     */
    public void addAuthorization(MxTransaction transaction, MxAuthorization authObject) throws RemoteException, MxInvalidTransactionException, MxUndefinedNodeException, MxUndefinedUserException, MxUndefinedToolBoxException, MxObjectPersistenceException, MxUndefinedNodeGroupException, MxInvalidUserException, MxInvalidAuthorizationOperationException;
    public void addAuthorizations(MxTransaction transaction, MxAuthorization[] authObjects) throws RemoteException, MxInvalidTransactionException, MxUndefinedNodeException, MxUndefinedUserException, MxUndefinedToolBoxException, MxObjectPersistenceException, MxUndefinedNodeGroupException, MxInvalidUserException, MxInvalidAuthorizationOperationException;
    /**
     * Of the two getAuthorizations overloads, this one takes only the transaction; the filtered
     * form below also declares MxUndefinedObjectException.
     */
    public List getAuthorizations(MxTransaction transaction) throws RemoteException, MxInvalidTransactionException;
    public MxAuthorization getAuthorization(MxTransaction transaction, MxObjectID authID) throws RemoteException, MxInvalidTransactionException, MxUndefinedAuthorizationException;
    public List getVisibleAuthorizations(MxTransaction transaction) throws RemoteException, MxInvalidTransactionException;
    /**
     * deleteAuthorization is overloaded on the object or its MxObjectID, and deleteAuthorizations
     * on an array of objects or a Collection. The Collection is untyped, so its element type is
     * not checked at compile time.
     */
    public void deleteAuthorization(MxTransaction transaction, MxAuthorization authObject) throws RemoteException, MxInvalidTransactionException, MxUndefinedToolBoxException, MxInvalidUserException, MxUndefinedNodeException, MxUndefinedNodeGroupException, MxUndefinedUserException, MxObjectPersistenceException, MxInvalidAuthorizationOperationException;
    public void deleteAuthorization(MxTransaction transaction, MxObjectID authID) throws RemoteException, MxInvalidTransactionException, MxUndefinedToolBoxException, MxInvalidUserException, MxUndefinedNodeException, MxUndefinedNodeGroupException, MxUndefinedUserException, MxObjectPersistenceException, MxInvalidAuthorizationOperationException;
    public void deleteAuthorizations(MxTransaction transaction, MxAuthorization[] authObjects) throws RemoteException, MxInvalidTransactionException, MxUndefinedNodeException, MxUndefinedUserException, MxUndefinedToolBoxException, MxObjectPersistenceException, MxUndefinedNodeGroupException, MxInvalidUserException, MxInvalidAuthorizationOperationException;
    public void deleteAuthorizations(MxTransaction transaction, Collection authIDList) throws RemoteException, MxInvalidTransactionException, MxUndefinedNodeException, MxUndefinedUserException, MxUndefinedToolBoxException, MxObjectPersistenceException, MxUndefinedNodeGroupException, MxInvalidUserException, MxInvalidAuthorizationOperationException;
    public List getAuthorizations(MxTransaction transaction, MxAuthFilter filter) throws RemoteException, MxInvalidTransactionException, MxUndefinedObjectException;
    /**
     * These four lookups take an MxObjectID rather than the object itself and declare only the
     * transaction exception, so an unknown ID has no checked exception of its own here.
     */
    public List getNodeAuthorizationsForUser(MxTransaction transaction, MxObjectID userID) throws RemoteException, MxInvalidTransactionException;
    public List getNodeGroupAuthorizationsForUser(MxTransaction transaction, MxObjectID userID) throws RemoteException, MxInvalidTransactionException;
    public List getAuthorizationsForNode(MxTransaction transaction, MxObjectID nodeID) throws RemoteException, MxInvalidTransactionException;
    public List getAuthorizationsForNodeGroup(MxTransaction transaction, MxObjectID nodeGroupID) throws RemoteException, MxInvalidTransactionException;
    /**
     * Returns void, so the only outcome a caller sees is a normal return or one of the declared
     * exceptions, MxUnauthorizedUserException among them.
     */
    public void isToolRunnable(MxTransaction transaction, MxRunnableTask rTask) throws RemoteException, MxInvalidUserException, MxUnauthorizedUserException, MxUndefinedUserException, MxInvalidTransactionException;
    /**
     * Both checks return a boolean yet also declare MxUnauthorizedUserException, so callers must
     * handle both a false result and that exception.
     */
    public boolean isUserAuthorizedForNode(MxTransaction transaction, MxNode node) throws RemoteException, MxInvalidUserException, MxUnauthorizedUserException, MxUndefinedUserException, MxInvalidTransactionException;
    public boolean isUserAuthorizedForTool(MxTransaction transaction, MxTool tool) throws RemoteException, MxInvalidUserException, MxUnauthorizedUserException, MxUndefinedUserException, MxInvalidTransactionException;
}
