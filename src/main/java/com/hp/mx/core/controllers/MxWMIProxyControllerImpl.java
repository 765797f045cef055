/*
 * Gives RMI clients the WMI proxy operations of the daemon: adding, changing and deleting proxy
 * records, looking them up by object ID, numeric key or GUID, listing them, testing a name, and
 * registering event listeners. The constructor exports the object and then fetches the shared
 * local controller; if that fetch fails, construction fails. After that, each method only relays
 * its arguments and hands back the same result or exception, so any change in behaviour belongs in
 * MxWMIProxyController.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.wmiproxymanager.MxDuplicateWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxInvalidWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxInvalidWMIProxyOperationException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedWMIProxyException;
import com.hp.mx.core.wmiproxymanager.MxWMIProxy;
import com.hp.mx.core.wmiproxymanager.MxWMIProxyName;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default MxWMIProxyController, where the checks, logging and session handling live.
 */
public class MxWMIProxyControllerImpl extends UnicastRemoteObject implements MxWMIProxyControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private MxWMIProxyController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default MxWMIProxyController.
     */
    public MxWMIProxyControllerImpl()
        throws MxObjectPersistenceException, RemoteException
    {
        // Exports this object to RMI before the controller is fetched; a failed export raises
        // RemoteException here.
        super();
        // getDefaultController may throw MxObjectPersistenceException, which aborts construction;
        // the field is set only here and every later call goes through it.
        myController = MxWMIProxyController.getDefaultController();
    }

    /**
     * Adding a record whose proxy already exists surfaces as MxDuplicateWMIProxyException from the
     * controller.
     */
    public void addWMIProxy(MxTransaction transaction, MxWMIProxy wmiproxyObject)
        throws MxInvalidTransactionException, MxDuplicateWMIProxyException, MxInvalidWMIProxyOperationException, MxObjectPersistenceException, RemoteException
    {
        myController.addWMIProxy(transaction, wmiproxyObject);
    }

    /**
     * Takes the whole modified object; the declared exceptions cover both a target that does not
     * exist and a clash with an existing proxy.
     */
    public void modifyWMIProxy(MxTransaction transaction, MxWMIProxy modifiedWMIProxyObject)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, MxInvalidWMIProxyException, MxInvalidWMIProxyOperationException, MxDuplicateWMIProxyException, MxObjectPersistenceException, RemoteException
    {
        myController.modifyWMIProxy(transaction, modifiedWMIProxyObject);
    }

    /**
     * Three deleteWMIProxy overloads pick their target by MxObjectID, by long key or by the proxy
     * object; only this MxObjectID form reports a missing proxy as MxUndefinedWMIProxyException,
     * the other two as MxUndefinedObjectException.
     */
    public void deleteWMIProxy(MxTransaction transaction, MxObjectID wmiproxyID)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, MxObjectPersistenceException, MxInvalidWMIProxyOperationException, RemoteException
    {
        myController.deleteWMIProxy(transaction, wmiproxyID);
    }

    /**
     * Raw List; the element type is whatever the controller puts in it.
     */
    public List getIDsForWMIProxy(MxTransaction transaction, MxObjectID wmiproxyID)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, MxObjectPersistenceException, RemoteException
    {
        return myController.getIDsForWMIProxy(transaction, wmiproxyID);
    }

    public void deleteWMIProxy(MxTransaction transaction, long wmiproxyID)
        throws MxInvalidTransactionException, MxInvalidWMIProxyOperationException, MxUndefinedObjectException, MxObjectPersistenceException, RemoteException
    {
        myController.deleteWMIProxy(transaction, wmiproxyID);
    }

    public void deleteWMIProxy(MxTransaction transaction, MxWMIProxy wmiproxy)
        throws MxInvalidTransactionException, MxInvalidWMIProxyOperationException, MxUndefinedObjectException, MxObjectPersistenceException, RemoteException
    {
        myController.deleteWMIProxy(transaction, wmiproxy);
    }

    public MxWMIProxy getWMIProxy(MxTransaction transaction, MxObjectID wmiproxyID)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, RemoteException
    {
        return myController.getWMIProxy(transaction, wmiproxyID);
    }

    /**
     * Same lookup as above, keyed by a plain long instead of an MxObjectID.
     */
    public MxWMIProxy getWMIProxy(MxTransaction transaction, long wmiproxyID)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, RemoteException
    {
        return myController.getWMIProxy(transaction, wmiproxyID);
    }

    /**
     * Returns the proxy object itself, found by its GUID.
     */
    public MxWMIProxy getIDforWMIProxy(MxTransaction transaction, MxGUID wmiproxyGUID)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, RemoteException
    {
        return myController.getIDforWMIProxy(transaction, wmiproxyGUID);
    }

    public List getWMIProxyList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getWMIProxyList(transaction);
    }

    /**
     * Answers whether the name is already in use, without returning the proxy.
     */
    public boolean isDefinedWMIProxyName(MxTransaction transaction, MxWMIProxyName wmiproxyName)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.isDefinedWMIProxyName(transaction, wmiproxyName);
    }

    public List getWMIProxyIDsList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getWMIProxyIDsList(transaction);
    }

    /**
     * Listeners are registered on the daemon-wide default controller, not on this remote object.
     */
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
