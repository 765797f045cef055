/*
 * Declares the remote contract for users and user groups. Either can be created with or without an
 * authentication-source user ID. Users and groups can be read by object ID, a user also by int
 * key, and both can be listed, modified (the session user's record included) and deleted. Further
 * methods return the IDs of three templates. Unlike the other controller interfaces here, every
 * throws clause lists RemoteException first, which changes nothing for callers because throws
 * order has no meaning in Java.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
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
import java.util.List;

/**
 * Remote interface of MxUserController for users and user groups, as MxUserControllerImpl
 * exports it. Every method takes the caller's transaction and may also throw RemoteException.
 */
public interface MxUserControllerIfc extends MxControllerIfc
{
    /**
     * The three-argument overload differs only by adding MxUndefinedObjectException to what this
     * form declares.
     */
    void addUser(MxTransaction transaction, MxUser newUserObject)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserException;

    void addUser(MxTransaction transaction, MxUser newUserObject, MxObjectID authSourceUserID)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserException, MxUndefinedObjectException;

    /**
     * addUserGroup's overloads come in the reverse order of addUser's but pair the same way. Both
     * declare MxDuplicateUserException rather than a group-specific duplicate type.
     */
    void addUserGroup(MxTransaction transaction, MxUserGroup newUserObject, MxObjectID authSourceUserID)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserGroupException, MxUndefinedObjectException;

    void addUserGroup(MxTransaction transaction, MxUserGroup newUserObject)
        throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserGroupException;

    /**
     * A miss here is MxUndefinedUserException.
     */
    MxUser getUser(MxTransaction transaction, MxObjectID userID)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedUserException;

    /**
     * A miss here is MxUndefinedUserGroupException, not the MxUndefinedUserException of getUser.
     */
    MxUserGroup getUserGroup(MxTransaction transaction, MxObjectID userID)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedUserGroupException;

    /**
     * Declares no undefined-user exception, unlike getUser and getUserByKey.
     */
    MxUser getDefaultAdminUser(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException;

    /**
     * Looks a user up by an int key rather than an MxObjectID, and shares getUser's exceptions.
     */
    MxUser getUserByKey(MxTransaction transaction, int key)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedUserException;

    /**
     * The one-argument getUsers takes no hidden flag. Which setting of that flag it matches is the
     * controller's decision.
     */
    List getUsers(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException;

    List getUsers(MxTransaction transaction, boolean hidden)
        throws RemoteException, MxInvalidTransactionException;

    /**
     * Returns a raw List, so callers must cast its elements.
     */
    List getUserGroups(MxTransaction transaction)
        throws RemoteException, MxInvalidTransactionException;

    /**
     * Answers with a boolean and declares no exception for an unknown name.
     */
    boolean isDefinedUserName(MxTransaction transaction, MxUserName userName)
        throws RemoteException, MxInvalidTransactionException;

    /**
     * modifySessionUser below declares exactly the same exceptions as this method. In this
     * interface the two differ only in name.
     */
    void modifyUser(MxTransaction transaction, MxUser userObject)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedUserException, MxInvalidUserException, MxInvalidOperationException, MxDuplicateUserException, MxObjectPersistenceException;

    /**
     * Declares the group-specific undefined and invalid exceptions, but reuses
     * MxDuplicateUserException.
     */
    void modifyUserGroup(MxTransaction transaction, MxUserGroup groupObject)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedUserGroupException, MxInvalidUserGroupException, MxInvalidOperationException, MxDuplicateUserException, MxObjectPersistenceException;

    void modifySessionUser(MxTransaction transaction, MxUser userObject)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedUserException, MxInvalidUserException, MxInvalidOperationException, MxDuplicateUserException, MxObjectPersistenceException;

    /**
     * Also declares MxInvalidJobIDException from the SSH client package.
     */
    void deleteUser(MxTransaction transaction, MxObjectID userID)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedObjectException, MxObjectPersistenceException, MxInvalidOperationException, MxInvalidJobIDException;

    /**
     * Declares the widest set in this interface, including user-level invalid, duplicate and
     * object-name exceptions. Callers must therefore handle more than group errors.
     */
    void deleteUserGroup(MxTransaction transaction, MxObjectID userID)
        throws RemoteException, MxInvalidTransactionException, MxUndefinedObjectException, MxObjectPersistenceException, MxInvalidOperationException, MxInvalidJobIDException, MxInvalidUserException, MxDuplicateUserException, MxInvalidObjectNameException;

    /**
     * Each template getter returns only an MxObjectID and declares no undefined-object exception.
     */
    MxObjectID getAdministratorTemplateID(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    MxObjectID getOperatorTemplateID(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    MxObjectID getUserTemplateID(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;
}
