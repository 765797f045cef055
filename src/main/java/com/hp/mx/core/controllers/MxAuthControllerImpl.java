/*
 * Server-side RMI object for authorization operations. The UnicastRemoteObject constructor exports
 * it, and it forwards each MxAuthControllerIfc call, arguments unchanged, to the MxAuthController
 * obtained from getDefaultController at construction. It keeps no state besides that controller
 * reference, so all storage, rules and listener bookkeeping live in MxAuthController. Exceptions
 * thrown by the controller propagate to the remote caller through RMI.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxAuthFilter;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxInvalidAuthorizationOperationException;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.authorizationmanager.MxUndefinedAuthorizationException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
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
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.List;

public class MxAuthControllerImpl
    extends UnicastRemoteObject
    implements MxAuthControllerIfc
{
    /**
     * Target of every delegated call; set once in the constructor and never reassigned in this
     * class.
     */
    private MxAuthController myController;
    
    public MxAuthControllerImpl()
        throws MxObjectPersistenceException, RemoteException
    {
        // Exports this object so it can receive remote calls, which can throw RemoteException. The
        // constructor's other declared exception, MxObjectPersistenceException, can therefore only
        // come from getDefaultController.
        super();
        myController = MxAuthController.getDefaultController();
    }
    
    public void addAuthorization(MxTransaction transaction, MxAuthorization authObject)
        throws MxInvalidTransactionException, MxUndefinedNodeException, MxUndefinedUserException, MxUndefinedToolBoxException, MxObjectPersistenceException, MxUndefinedNodeGroupException, MxInvalidUserException, MxInvalidAuthorizationOperationException, RemoteException
    {
        // No checks happen in this layer; whatever MxAuthController accepts, rejects or throws is
        // exactly what the remote caller gets.
        myController.addAuthorization(transaction, authObject);
    }
    
    public void addAuthorizations(MxTransaction transaction, MxAuthorization[] authObjects)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedNodeException, MxUndefinedUserException, MxUndefinedToolBoxException, MxObjectPersistenceException, MxUndefinedNodeGroupException, MxInvalidUserException, MxInvalidAuthorizationOperationException
    {
        myController.addAuthorizations(transaction, authObjects);
    }
    
    public List getAuthorizations(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException
    {
        // The controller's List is returned as is; if it is not itself a remote object, RMI
        // serializes a copy to the caller, and caller-side changes do not reach the server's list.
        return myController.getAuthorizations(transaction);
    }
    
    public MxAuthorization getAuthorization(MxTransaction transaction, MxObjectID authID)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedAuthorizationException
    {
        return myController.getAuthorization(transaction, authID);
    }
    
    public List getVisibleAuthorizations(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException
    {
        return myController.getVisibleAuthorizations(transaction);
    }
    
    public void deleteAuthorization(MxTransaction transaction, MxAuthorization authObject)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedToolBoxException, MxInvalidUserException, MxUndefinedNodeException, MxUndefinedNodeGroupException, MxUndefinedUserException, MxObjectPersistenceException, MxInvalidAuthorizationOperationException
    {
        myController.deleteAuthorization(transaction, authObject);
    }
    
    public void deleteAuthorization(MxTransaction transaction, MxObjectID authID)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedToolBoxException, MxInvalidUserException, MxUndefinedNodeException, MxUndefinedNodeGroupException, MxUndefinedUserException, MxObjectPersistenceException, MxInvalidAuthorizationOperationException
    {
        // This overload passes the MxObjectID form on to the controller, separate from the
        // MxAuthorization form above.
        myController.deleteAuthorization(transaction, authID);
    }
    
    public void deleteAuthorizations(MxTransaction transaction, MxAuthorization[] authObjects)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedNodeException, MxUndefinedUserException, MxUndefinedToolBoxException, MxObjectPersistenceException, MxUndefinedNodeGroupException, MxInvalidUserException, MxInvalidAuthorizationOperationException
    {
        myController.deleteAuthorizations(transaction, authObjects);
    }
    
    public void deleteAuthorizations(MxTransaction transaction, Collection authIDList)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedNodeException, MxUndefinedUserException, MxUndefinedToolBoxException, MxObjectPersistenceException, MxUndefinedNodeGroupException, MxInvalidUserException, MxInvalidAuthorizationOperationException
    {
        // The untyped Collection is passed on as received, so its element types are never checked
        // in this class.
        myController.deleteAuthorizations(transaction, authIDList);
    }
    
    public List getAuthorizations(MxTransaction transaction, MxAuthFilter filter)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedObjectException
    {
        return myController.getAuthorizations(transaction, filter);
    }
    
    public List getNodeAuthorizationsForUser(MxTransaction transaction, MxObjectID userID)
        throws RemoteException, MxInvalidTransactionException
    {
        return myController.getNodeAuthorizationsForUser(transaction, userID);
    }
    
    public List getNodeGroupAuthorizationsForUser(MxTransaction transaction, MxObjectID userID)
        throws RemoteException, MxInvalidTransactionException
    {
        return myController.getNodeGroupAuthorizationsForUser(transaction, userID);
    }
    
    public List getAuthorizationsForNode(MxTransaction transaction, MxObjectID nodeID)
        throws RemoteException, MxInvalidTransactionException
    {
        return myController.getAuthorizationsForNode(transaction, nodeID);
    }
    
    public List getAuthorizationsForNodeGroup(MxTransaction transaction, MxObjectID nodeGroupID)
        throws RemoteException, MxInvalidTransactionException
    {
        return myController.getAuthorizationsForNodeGroup(transaction, nodeGroupID);
    }
    
    public void isToolRunnable(MxTransaction transaction, MxRunnableTask rTask)
        throws RemoteException, MxInvalidUserException, MxUnauthorizedUserException, MxUndefinedUserException, MxInvalidTransactionException
    {
        // The interface's isToolRunnable maps to the controller's isTaskRunnable. Any result that
        // call produces is dropped because this method is void, so the remote caller learns only
        // whether it returned normally or threw.
        myController.isTaskRunnable(transaction, rTask);
    }
    
    public boolean isUserAuthorizedForNode(MxTransaction transaction, MxNode node)
        throws RemoteException, MxInvalidUserException, MxUnauthorizedUserException, MxUndefinedUserException, MxInvalidTransactionException
    {
        // The controller's boolean is returned directly; RMI sends it to the remote caller in
        // boxed form.
        return myController.isUserAuthorizedForNode(transaction, node);
    }
    
    public boolean isUserAuthorizedForTool(MxTransaction transaction, MxTool tool)
        throws RemoteException, MxInvalidUserException, MxUnauthorizedUserException, MxUndefinedUserException, MxInvalidTransactionException
    {
        return myController.isUserAuthorizedForTool(transaction, tool);
    }
    
    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // Listener registration is forwarded too, so listeners are kept by the controller, not by
        // this remote object.
        myController.addListener(listener);
    }
    
    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        myController.removeListener(listener);
    }
}
