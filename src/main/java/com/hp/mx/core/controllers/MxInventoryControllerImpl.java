/*
 * Exposes the inventory calls to RMI clients. Each call is handed unchanged to the local inventory
 * controller, and its result is returned. Because only RemoteException is declared, neither the
 * constructor nor any call passes on another checked exception.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.tools.comparison.MxNodeSnapshot;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Locale;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default MxInventoryController, where the checks, logging and session handling live.
 */
public class MxInventoryControllerImpl extends UnicastRemoteObject implements MxInventoryControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private MxInventoryController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default MxInventoryController.
     */
    public MxInventoryControllerImpl()
        throws RemoteException
    {
        // Exports this object on an anonymous port. Unlike the group and job wrappers, the
        // constructor declares nothing besides RemoteException, so getDefaultController here
        // throws no other checked exception.
        super();
        myController = MxInventoryController.getDefaultController();
    }

    public List getNodeSnapshots(MxTransaction transaction, MxObjectID nodeObjID)
        throws RemoteException
    {
        return myController.getNodeSnapshots(transaction, nodeObjID);
    }

    public List getNodeSnapshots(MxTransaction transaction, long nodeLUID, String nodeName)
        throws RemoteException
    {
        return myController.getNodeSnapshots(transaction, nodeLUID, nodeName);
    }

    public MxNodeSnapshot getNodeSnapshot(MxTransaction transaction, long nodeID, String nodeName, long snapshotID)
        throws RemoteException
    {
        // nodeID, nodeName and snapshotID are forwarded in that order. Both IDs are long, so
        // swapping the node ID and the snapshot ID would still compile.
        return myController.getNodeSnapshot(transaction, nodeID, nodeName, snapshotID);
    }

    public List getComparableCategory(MxTransaction transaction, String osType)
        throws RemoteException
    {
        return myController.getComparableCategory(transaction, osType);
    }

    public String getNodesOsType(MxTransaction transaction, List nodeList)
        throws RemoteException
    {
        return myController.getNodesOsType(transaction, nodeList);
    }

    public boolean compareSnapshots(MxTransaction transaction, List vCategory, List vSnapshot, String osType, int baseLine, Locale theLocale, int sessionID)
        throws RemoteException
    {
        // All seven arguments are forwarded in order. The Lists and the Locale arrive as
        // serialized copies, and sessionID is the same kind of int that removeReports takes.
        return myController.compareSnapshots(transaction, vCategory, vSnapshot, osType, baseLine, theLocale, sessionID);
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

    public void removeReports(int sessionID)
        throws RemoteException
    {
        // Takes no transaction, so this call reaches the controller without any session argument.
        myController.removeReports(sessionID);
    }
}
