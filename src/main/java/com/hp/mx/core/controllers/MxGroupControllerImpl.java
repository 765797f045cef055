/*
 * Gives RMI clients the group calls of MxGroupControllerIfc. Each call is passed, with the same
 * arguments, to the local group controller this object holds, and that controller's result or
 * exception comes back to the client. The constructor first exports the object and then binds the
 * controller. The two listener calls use the same path, so a client's remote listener joins that
 * controller's own dispatcher.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxInvalidGroupException;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.exceptions.MxException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Set;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default MxGroupController, where the checks, logging and session handling live.
 */
public class MxGroupControllerImpl extends UnicastRemoteObject implements MxGroupControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private MxGroupController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default MxGroupController.
     */
    public MxGroupControllerImpl()
        throws MxObjectPersistenceException, RemoteException
    {
        // Exports this object for RMI on an anonymous port. A failed export throws RemoteException
        // before any controller is looked up.
        super();
        // Nothing here catches a failure, so any checked exception from getDefaultController
        // leaves the constructor as it is.
        myController = MxGroupController.getDefaultController();
    }

    /**
     * Runs on an RMI thread. Calls from several clients can reach the controller at the same time,
     * and this wrapper adds no locking.
     */
    public boolean isNewGroupValid(MxTransaction transaction, String groupName)
        throws MxInvalidGroupNameException, MxInvalidTransactionException, MxDuplicateGroupException, RemoteException
    {
        // The name and duplicate errors pass through unchanged, so the client receives the same
        // exception types that the controller throws.
        return myController.isNewGroupValid(transaction, groupName);
    }

    public java.util.List getMembersNames(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxInvalidGroupException, MxUndefinedGroupException, RemoteException
    {
        return myController.getMembersNames(transaction, groupObjID);
    }

    public java.util.List getMembersNamesForReporting(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxInvalidGroupException, MxUndefinedGroupException, RemoteException
    {
        return myController.getMembersNamesForReporting(transaction, groupObjID);
    }

    /**
     * This is the String overload. Java picks it over the MxObjectID one from the static type of
     * the second argument, so a call that passes a bare null literal is ambiguous and does not
     * compile without a cast.
     */
    public java.util.Set getNodeKeys(MxTransaction transaction, String aGroupName)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException
    {
        return myController.getNodeKeys(transaction, aGroupName);
    }

    public java.util.Set getNodes(MxTransaction transaction, String aGroupName)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException
    {
        return myController.getNodes(transaction, aGroupName);
    }

    public Set getNodeKeys(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException
    {
        return myController.getNodeKeys(transaction, groupObjID);
    }

    public Set getNodeIDsNoAuth(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException
    {
        // Forwards to getNodeIDsNoAuth, not to getNodeIDs. When editing either method, keep each
        // one mapped to its own controller method, because a mix-up would still compile.
        return myController.getNodeIDsNoAuth(transaction, groupObjID);
    }

    public Set getNodeIDs(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException
    {
        return myController.getNodeIDs(transaction, groupObjID);
    }

    public Set getNodeNames(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException
    {
        return myController.getNodeNames(transaction, groupObjID);
    }

    public Set getNodes(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException
    {
        return myController.getNodes(transaction, groupObjID);
    }

    public FilterBuilder combineCollectionQueries(MxTransaction transaction, Set allMembers)
        throws MxInvalidTransactionException, RemoteException
    {
        // allMembers arrives here as a deserialized copy, so any change the controller makes to it
        // does not reach the client's set.
        return myController.combineCollectionQueries(transaction, allMembers);
    }

    public Set getEventIds(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, MxException, RemoteException
    {
        // MxException is declared along with the group errors, so whatever subtype the controller
        // throws is passed on without wrapping.
        return myController.getEventIds(transaction, groupObjID);
    }

    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // The remote proxy goes into the controller's dispatcher together with its local
        // listeners, so it gets each event that the controller forwards.
        myController.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // Removal hands the dispatcher the proxy the client passes, and the dispatcher decides
        // whether it matches a registered one.
        myController.removeListener(listener);
    }
}
