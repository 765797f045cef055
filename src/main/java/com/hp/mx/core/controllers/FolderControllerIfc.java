/*
 * Declares the remote operations that add or remove one folder or a list of folders and that read
 * folder lists, with or without a user name. Lists and results are raw Collection and List types,
 * so callers cast the elements themselves.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.foldermanager.FolderException;
import com.hp.mx.core.foldermanager.FolderValue;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Remote interface of FolderController for folders (query folders) of the session user. Every
 * method takes the caller's transaction, which the controller verifies, and may also throw
 * RemoteException.
 */
public interface FolderControllerIfc extends MxControllerIfc
{
    void addFolder(MxTransaction transaction, FolderValue folder, Locale locale)
        throws MxInvalidTransactionException, MxInvalidObjectNameException, MxUndefinedUserException, FolderException, UndefinedQueryException, MxObjectPersistenceException, RemoteException;

    /**
     * Takes a raw List, so the type of its entries is not checked at compile time.
     */
    void addFolder(MxTransaction transaction, List folderList, Locale locale)
        throws MxInvalidTransactionException, MxInvalidObjectNameException, MxUndefinedUserException, FolderException, UndefinedQueryException, MxObjectPersistenceException, RemoteException;

    /**
     * Unlike the add methods, the remove methods declare neither UndefinedQueryException nor
     * MxObjectPersistenceException.
     */
    void removeFolder(MxTransaction transaction, List folderList, Locale locale)
        throws MxInvalidTransactionException, MxInvalidObjectNameException, MxUndefinedUserException, FolderException, RemoteException;

    void removeFolder(MxTransaction transaction, FolderValue folder, Locale locale)
        throws MxInvalidTransactionException, MxInvalidObjectNameException, MxUndefinedUserException, FolderException, RemoteException;

    /**
     * Among the readers, only this one declares MxObjectPersistenceException.
     */
    Collection getFolderListForAll(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException;

    /**
     * Declares only the transaction error; the overload with userName adds
     * MxInvalidObjectNameException and MxUndefinedUserException for the given name.
     */
    Collection getFolderList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    Collection getFolderList(MxTransaction transaction, String userName)
        throws MxInvalidTransactionException, MxInvalidObjectNameException, MxUndefinedUserException, RemoteException;
}
