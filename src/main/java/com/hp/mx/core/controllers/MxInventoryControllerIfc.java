/*
 * Declares the inventory calls a client can make: listing a node's snapshots, fetching one
 * snapshot, choosing comparable categories and an OS type, comparing snapshots and removing
 * reports. Unlike the other controller interfaces here, every method declares only
 * RemoteException.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.tools.comparison.MxNodeSnapshot;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;

/**
 * Remote interface of MxInventoryController for inventory snapshots of nodes. Every method takes
 * the caller's transaction, which the controller verifies, and may also throw RemoteException.
 */
public interface MxInventoryControllerIfc extends MxControllerIfc
{
    /**
     * Identifies the node by its MxObjectID; the overload below takes a long LUID and a node name
     * instead.
     */
    List getNodeSnapshots(MxTransaction transaction, MxObjectID nodeObjID)
        throws RemoteException;

    List getNodeSnapshots(MxTransaction transaction, long nodeLUID, String nodeName)
        throws RemoteException;

    MxNodeSnapshot getNodeSnapshot(MxTransaction transaction, long nodeID, String nodeName, long snapshotID)
        throws RemoteException;

    List getComparableCategory(MxTransaction transaction, String osType)
        throws RemoteException;

    String getNodesOsType(MxTransaction transaction, List nodeList)
        throws RemoteException;

    boolean compareSnapshots(MxTransaction transaction, List vCategory, List vSnapshot, String osType, int baseLine, Locale theLocale, int sessionID)
        throws RemoteException;

    /**
     * Takes only the int session ID, the same kind that compareSnapshots receives, and no
     * transaction.
     */
    void removeReports(int sessionID)
        throws RemoteException;
}
