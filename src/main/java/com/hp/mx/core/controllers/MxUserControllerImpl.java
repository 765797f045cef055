/*
 * Exposes user and user-group management over Java RMI: each remote call is forwarded, with the
 * same transaction and arguments, to one shared MxUserController fetched when this object is
 * built. No method adds checks, logging or state of its own. Transaction handling, persistence and
 * the choice of exception all happen in the delegate, and whatever it throws reaches the remote
 * caller as declared here. Listener registration goes through the same delegate, so listeners
 * added here are held by that controller and not by this object.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.usermanager.MxDuplicateUserException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserGroupException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserGroupException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

/**
 * Extending UnicastRemoteObject means the no-argument superclass constructor exports the instance
 * for remote calls as soon as it is created, which is why the constructor declares
 * RemoteException.
 */
public class MxUserControllerImpl extends UnicastRemoteObject implements
        MxUserControllerIfc {
    
    /**
     * Initialized during every constructor call, after the superclass has exported the object;
     * every method below uses this one reference and nothing here reassigns it.
     */
    private MxUserController myController
            = MxUserController.getDefaultController();
    
    
    /**
     * The body is empty because the export and the delegate lookup both run before it; the throws
     * clause has to cover any checked exception the field initializer can raise, since that
     * initializer runs inside this constructor.
     */
    public MxUserControllerImpl()
        throws MxObjectPersistenceException, RemoteException {
    }

    /**
     * Passes straight to the delegate's two-argument addUser; duplicate or invalid users are
     * reported only through the exceptions the delegate throws.
     */
    public void addUser(MxTransaction transaction, MxUser newUserObject)
            throws RemoteException, MxInvalidTransactionException,
                    MxObjectPersistenceException, MxDuplicateUserException,
                    MxInvalidUserException {
        
        myController.addUser(transaction, newUserObject);
    }

    /**
     * Same as the two-argument form but also passes authSourceUserID, which is why this overload
     * additionally declares MxUndefinedObjectException.
     */
    public void addUser(MxTransaction transaction, MxUser newUserObject,
            MxObjectID authSourceUserID) throws RemoteException,
                    MxInvalidTransactionException, MxObjectPersistenceException,
                    MxDuplicateUserException, MxInvalidUserException,
                    MxUndefinedObjectException {
        
        myController.addUser(transaction, newUserObject, authSourceUserID);
    }

    /**
     * Group counterpart of the three-argument addUser; a clash with an existing entry is declared
     * as MxDuplicateUserException, the same type the user methods use.
     */
    public void addUserGroup(MxTransaction transaction,
            MxUserGroup newUserObject, MxObjectID authSourceUserID)
            throws RemoteException, MxInvalidTransactionException,
                    MxObjectPersistenceException, MxDuplicateUserException,
                    MxInvalidUserGroupException, MxUndefinedObjectException {
        
        myController.addUserGroup(transaction, newUserObject,
                authSourceUserID);
    }

    /**
     * Group add without an authentication source ID, routed to the matching two-argument delegate
     * overload.
     */
    public void addUserGroup(
            MxTransaction transaction,
            MxUserGroup newUserObject)
            throws RemoteException, MxInvalidTransactionException,
            MxObjectPersistenceException, MxDuplicateUserException,
            MxInvalidUserGroupException {
        
        myController.addUserGroup(transaction, newUserObject);
    }

    /**
     * Returns whatever the delegate returns for userID, with no filtering at this layer; an
     * unknown ID arrives as MxUndefinedUserException.
     */
    public MxUser getUser(
            MxTransaction transaction,
            MxObjectID userID)
    throws RemoteException, MxInvalidTransactionException,
        MxUndefinedUserException {
        
        return myController.getUser(transaction, userID);
    }

    public MxUserGroup getUserGroup(
            MxTransaction transaction,
            MxObjectID userID) 
            throws RemoteException, MxInvalidTransactionException,
                MxUndefinedUserGroupException {
        return myController.getUserGroup(transaction, userID);
    }

    public MxUser getDefaultAdminUser(
            MxTransaction transaction)
    throws RemoteException, MxInvalidTransactionException {
        
        return myController.getDefaultAdminUser(transaction);
    }

    /**
     * Looks a user up by its int key and not by MxObjectID; the key reaches the delegate without
     * any range check here.
     */
    public MxUser getUserByKey(
            MxTransaction transaction,
            int key)
    throws RemoteException, MxInvalidTransactionException,
        MxUndefinedUserException {
        
        return myController.getUserByKey(transaction, key);
    }

    /**
     * The raw List type leaves the element type unstated in this signature; the list comes
     * unchanged from the delegate.
     */
    public List getUsers(
            MxTransaction transaction)
    throws RemoteException, MxInvalidTransactionException {
        
        return myController.getUsers(transaction);
    }

    /**
     * Passes the hidden flag on to the delegate, which decides how it affects the result; the
     * one-argument overload passes no flag at all.
     */
    public List getUsers(
            MxTransaction transaction, boolean hidden)
    throws RemoteException, MxInvalidTransactionException {
        
        return myController.getUsers(transaction, hidden);
    }
    public List getUserGroups(
            MxTransaction transaction)
    throws RemoteException, MxInvalidTransactionException {
        
        return myController.getUserGroups(transaction);
    }

    /**
     * Nothing is cached here, so each call reaches the delegate and returns its answer for the
     * given MxUserName.
     */
    public boolean isDefinedUserName(
            MxTransaction transaction,
            MxUserName userName)
    throws RemoteException, MxInvalidTransactionException {
        
        return myController.isDefinedUserName(transaction, userName);
    }

    /**
     * Takes the same arguments and declares the same exceptions as modifySessionUser below; how
     * the two differ lies entirely in the delegate.
     */
    public void modifyUser(
            MxTransaction transaction,
            MxUser userObject)
    throws RemoteException, MxInvalidTransactionException,
        MxUndefinedUserException,
        MxInvalidUserException, MxInvalidOperationException,
        MxDuplicateUserException, MxObjectPersistenceException {
        
        myController.modifyUser(transaction, userObject);
    }
    public void modifyUserGroup(
            MxTransaction transaction,
            MxUserGroup groupObject)
    throws RemoteException, MxInvalidTransactionException,
        MxUndefinedUserGroupException, MxInvalidUserGroupException,
        MxInvalidOperationException,
        MxDuplicateUserException, MxObjectPersistenceException {
        
        myController.modifyUserGroup(transaction, groupObject);
    }

    public void modifySessionUser(
            MxTransaction transaction,
            MxUser userObject)
    throws RemoteException, MxInvalidTransactionException,
        MxUndefinedUserException,
        MxInvalidUserException, MxInvalidOperationException,
        MxDuplicateUserException, MxObjectPersistenceException {
        
        myController.modifySessionUser(transaction, userObject);
    }

    /**
     * Deletion can also fail with MxInvalidJobIDException from the SSH client package, which the
     * delegate may throw and this method passes on.
     */
    public void deleteUser(
            MxTransaction transaction,
            MxObjectID userID)
    throws RemoteException, MxInvalidTransactionException,
        MxUndefinedObjectException,
        MxObjectPersistenceException, MxInvalidOperationException,
        MxInvalidJobIDException {
        
        myController.deleteUser(transaction, userID);
    }

    /**
     * Declares the widest exception set in this class, including user and object-name exceptions,
     * all coming from the delegate's deleteUserGroup; the ID is passed through as given.
     */
    public void deleteUserGroup(
            MxTransaction transaction,
            MxObjectID userID)
    throws RemoteException, MxInvalidTransactionException,
        MxUndefinedObjectException,
        MxObjectPersistenceException, MxInvalidOperationException,
        MxInvalidJobIDException, MxInvalidUserException,
        MxDuplicateUserException, MxInvalidObjectNameException{
        
        myController.deleteUserGroup(transaction, userID);
    }

    /**
     * Registering here has the same effect as registering with the local controller, since
     * listener bookkeeping lives in the delegate.
     */
    public void addListener(MxRemoteEventListener listener)
    throws RemoteException {
        
        myController.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener)
    throws RemoteException {
        
        myController.removeListener(listener);
    }

    /**
     * This and the two getters below each only forward the transaction and return the delegate's
     * MxObjectID for the administrator, operator or user template.
     */
    public MxObjectID getAdministratorTemplateID(MxTransaction transaction)
    throws MxInvalidTransactionException, RemoteException {
    
        return myController.getAdministratorTemplateID(transaction);
    }

    public MxObjectID getOperatorTemplateID(MxTransaction transaction)
    throws MxInvalidTransactionException, RemoteException {
    
        return myController.getOperatorTemplateID(transaction);
    }

    public MxObjectID getUserTemplateID(MxTransaction transaction)
    throws MxInvalidTransactionException, RemoteException {
    
        return myController.getUserTemplateID(transaction);
    }
}
