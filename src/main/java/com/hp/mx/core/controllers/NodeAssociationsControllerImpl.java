package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default NodeAssociationsController, where the checks, logging and session handling live.
 */
public class NodeAssociationsControllerImpl extends UnicastRemoteObject implements NodeAssociationsControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private NodeAssociationsController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default NodeAssociationsController.
     */
    public NodeAssociationsControllerImpl()
        throws MxObjectPersistenceException, RemoteException
    {
        // super() exports this object over RMI before the controller reference is set.
        super();
        // The same default controller serves every session's instance, so checks, logging and
        // listener lists are shared across sessions.
        myController = NodeAssociationsController.getDefaultController();
    }

    /**
     * The controller builds the tree. RMI then serializes it for the caller, so the client cannot
     * change the daemon's copy through it.
     */
    public DefaultMutableTreeNode getContainerDeviceTree(MxTransaction transaction, int deviceKey)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getContainerDeviceTree(transaction, deviceKey);
    }

    public String getUIStringToDisplayInList(MxTransaction transaction, String associationType, String lang)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getUIStringToDisplayInList(transaction, associationType, lang);
    }

    public boolean shouldBeInList(MxTransaction transaction, String associationType)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.shouldBeInList(transaction, associationType);
    }

    public NodeAssociations getNodeAssociations(MxTransaction transaction, int deviceKey)
        throws MxInvalidTransactionException, RemoteException
    {
        return myController.getNodeAssociations(transaction, deviceKey);
    }

    /**
     * The listener is added to the shared controller. It stays there until removeListener is
     * called, whether through this object or another one.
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
