/*
 * Publishes the folder operations of FolderControllerIfc, plus listener registration, as an RMI
 * remote object. Apart from the controller reference taken in the constructor, it holds no state.
 * Each method's result and exceptions are therefore exactly those of the matching FolderController
 * method.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.foldermanager.FolderException;
import com.hp.mx.core.foldermanager.FolderValue;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default FolderController, where the checks, logging and session handling live.
 */
public class FolderControllerImpl extends UnicastRemoteObject implements FolderControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private FolderController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default FolderController.
     */
    public FolderControllerImpl()
        throws MxObjectPersistenceException, RemoteException
    {
        // Exports this object for RMI on an anonymous port; an export failure surfaces as
        // RemoteException before any controller is looked up.
        super();
        // Looked up once and never reassigned, so all calls on this remote object reach the same
        // FolderController, even when several clients call at once, as RMI allows.
        myController = FolderController.getDefaultController();
    }

    public void addFolder(MxTransaction transaction, FolderValue folder, Locale locale)
        throws MxInvalidTransactionException, MxInvalidObjectNameException, MxUndefinedUserException, FolderException, UndefinedQueryException, MxObjectPersistenceException, RemoteException
    {
        // The locale comes from the remote caller and is passed on untouched.
        myController.addFolder(transaction, folder, locale);
    }

    public void addFolder(MxTransaction transaction, List folderList, Locale locale)
        throws MxInvalidTransactionException, MxInvalidObjectNameException, MxUndefinedUserException, FolderException, UndefinedQueryException, MxObjectPersistenceException, RemoteException
    {
        // The raw List reaches the server as a serialized copy, so its entries must be
        // serializable for the call to arrive here at all.
        myController.addFolder(transaction, folderList, locale);
    }

    public void removeFolder(MxTransaction transaction, List folderList, Locale locale)
        throws MxInvalidTransactionException, MxInvalidObjectNameException, MxUndefinedUserException, FolderException, RemoteException
    {
        myController.removeFolder(transaction, folderList, locale);
    }

    public void removeFolder(MxTransaction transaction, FolderValue folder, Locale locale)
        throws MxInvalidTransactionException, MxInvalidObjectNameException, MxUndefinedUserException, FolderException, RemoteException
    {
        // The overload is chosen at compile time by argument type: a FolderValue comes here, and a
        // List goes to the other removeFolder.
        myController.removeFolder(transaction, folder, locale);
    }

    public Collection getFolderListForAll(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        // The returned Collection is serialized back to the client, so changes the client makes to
        // it do not reach the server's data.
        return myController.getFolderListForAll(transaction);
    }

    public Collection getFolderList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getFolderList(transaction);
    }

    public Collection getFolderList(MxTransaction transaction, String userName)
        throws MxInvalidTransactionException, MxInvalidObjectNameException, MxUndefinedUserException, RemoteException
    {
        // userName is passed through unchanged, with no check at this layer.
        return myController.getFolderList(transaction, userName);
    }

    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        myController.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        myController.removeListener(listener);
    }
}
