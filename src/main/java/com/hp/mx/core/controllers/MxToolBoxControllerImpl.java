/*
 * Serves toolbox requests over RMI through one reference to the local toolbox controller. Each
 * call goes to that controller with the same arguments, and its result is returned as is. No
 * method catches anything, so every exception the controller throws propagates to the caller
 * unchanged. Apart from that reference the object holds no state, so its behaviour, listener
 * handling included, is the controller's. Construction exports the object first and then looks up
 * the controller.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.toolboxmanager.MxDuplicateToolBoxException;
import com.hp.mx.core.toolboxmanager.MxInvalidToolBoxException;
import com.hp.mx.core.toolboxmanager.MxInvalidToolBoxOperationException;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default MxToolBoxController, where the checks, logging and session handling live.
 */
public class MxToolBoxControllerImpl extends UnicastRemoteObject implements MxToolBoxControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private MxToolBoxController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default MxToolBoxController.
     */
    public MxToolBoxControllerImpl()
        throws MxObjectPersistenceException, RemoteException
    {
        // UnicastRemoteObject's no-argument constructor exports this object on an anonymous port.
        // A failure there surfaces as the declared RemoteException.
        super();
        // Looked up once here and never reassigned, so every forwarded call goes to the controller
        // returned at construction time.
        myController = MxToolBoxController.getDefaultController();
    }

    public void addToolBox(MxTransaction transaction, MxToolBox toolbox)
        throws MxInvalidTransactionException, MxDuplicateToolBoxException, MxInvalidToolBoxOperationException, MxObjectPersistenceException, RemoteException
    {
        // The transaction and toolbox pass through untouched, even when null. Every check on them
        // happens in the controller.
        myController.addToolBox(transaction, toolbox);
    }

    public void modifyToolBox(MxTransaction transaction, MxToolBox toolbox)
        throws MxInvalidTransactionException, MxUndefinedToolBoxException, MxInvalidToolBoxException, MxInvalidOperationException, MxDuplicateToolBoxException, MxObjectPersistenceException, RemoteException
    {
        // Same forwarding as addToolBox. This class adds no check of its own before the modify.
        myController.modifyToolBox(transaction, toolbox);
    }

    public void deleteToolBox(MxTransaction transaction, MxObjectID toolboxID)
        throws MxInvalidTransactionException, MxUndefinedObjectException, MxInvalidOperationException, MxObjectPersistenceException, RemoteException
    {
        // Only the ID crosses to the controller. An unknown ID fails there with
        // MxUndefinedObjectException.
        myController.deleteToolBox(transaction, toolboxID);
    }

    public MxToolBox getToolBox(MxTransaction transaction, MxObjectID toolboxID)
        throws MxInvalidTransactionException, MxUndefinedToolBoxException, RemoteException
    {
        // The caller's argument type picks the overload at compile time, so this method always
        // reaches the controller's MxObjectID overload.
        return myController.getToolBox(transaction, toolboxID);
    }

    public MxToolBox getToolBox(MxTransaction transaction, MxGUID toolboxGUID)
        throws MxInvalidTransactionException, MxUndefinedToolBoxException, RemoteException
    {
        // The GUID overload likewise always reaches the controller's GUID overload.
        return myController.getToolBox(transaction, toolboxGUID);
    }

    public List getToolBoxList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // Whatever list the controller returns is handed back as is, with no filtering here.
        return myController.getToolBoxList(transaction);
    }

    public List getToolBoxIDsForSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // This class passes no user argument, so whatever identifies the session user comes from
        // the transaction or the controller.
        return myController.getToolBoxIDsForSessionUser(transaction);
    }

    public MxObjectID getMasterToolBoxID(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        // Returns the controller's ID unchanged. The same applies to the monitor toolbox ID below.
        return myController.getMasterToolBoxID(transaction);
    }

    public MxObjectID getMonitorToolBoxID(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getMonitorToolBoxID(transaction);
    }

    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // This object stores nothing for listeners. Both registration and removal go to the same
        // controller reference.
        myController.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // Removal is forwarded the same way, so its outcome for an unknown listener is the
        // controller's choice.
        myController.removeListener(listener);
    }
}
