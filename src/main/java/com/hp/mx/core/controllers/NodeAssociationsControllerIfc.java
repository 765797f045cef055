package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.NodeAssociations;

import java.rmi.RemoteException;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Remote interface of NodeAssociationsController for node associations (containment trees).
 * Every method takes the caller's transaction, which the controller verifies, and may also throw
 * RemoteException.
 */
public interface NodeAssociationsControllerIfc extends MxControllerIfc
{
    /**
     * The tree travels to the caller by value, because DefaultMutableTreeNode is Serializable.
     * Later changes on either side are not shared.
     */
    DefaultMutableTreeNode getContainerDeviceTree(MxTransaction transaction, int deviceKey)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * lang selects the language of the returned display string for the association type.
     */
    String getUIStringToDisplayInList(MxTransaction transaction, String associationType, String lang)
        throws MxInvalidTransactionException, RemoteException;

    boolean shouldBeInList(MxTransaction transaction, String associationType)
        throws MxInvalidTransactionException, RemoteException;

    NodeAssociations getNodeAssociations(MxTransaction transaction, int deviceKey)
        throws MxInvalidTransactionException, RemoteException;
}
