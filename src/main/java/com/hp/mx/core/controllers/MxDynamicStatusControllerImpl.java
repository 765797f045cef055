package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default MxDynamicStatusController.
 */
public class MxDynamicStatusControllerImpl extends UnicastRemoteObject implements MxDynamicStatusControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private MxDynamicStatusController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default
     * MxDynamicStatusController.
     */
    public MxDynamicStatusControllerImpl()
        throws MxObjectPersistenceException, RemoteException
    {
        // super() exports this object for RMI. If getDefaultController then throws, the
        // constructor fails and no instance is returned.
        super();
        // Every instance shares the one default controller, so listeners added through any of them
        // reach the same dispatcher.
        myController = MxDynamicStatusController.getDefaultController();
    }

    public int getStatusValueForGuidString(MxTransaction transaction, String guidString)
        throws MxInvalidTransactionException, RemoteException
    {
        // No checks here; the controller verifies the transaction and the parameters.
        return myController.getStatusValueForGuidString(transaction, guidString);
    }

    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // This compiles only because MxRemoteEventListener is an MxEventListener.
        myController.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        myController.removeListener(listener);
    }
}
