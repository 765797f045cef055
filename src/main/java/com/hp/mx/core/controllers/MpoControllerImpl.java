/*
 * Makes MpoController's management path operations and listener registration callable over RMI.
 * The class keeps one field, the controller fetched at construction. Every method returns or
 * throws what the matching controller method does. Arguments and results cross the network as
 * serialized copies unless they are remote objects themselves.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.MxDuplicateMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoOperationException;
import com.hp.mx.core.wmiproxymanager.MxMpoPersistenceException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

/**
 * Remote object handed out by the session manager; it forwards every call unchanged to the
 * default MpoController, where the checks, logging and session handling live.
 */
public class MpoControllerImpl extends UnicastRemoteObject implements MpoControllerIfc
{
    /** The local controller every remote call is forwarded to. */
    private MpoController myController;

    /**
     * Exports this object (UnicastRemoteObject) and binds it to the default MpoController.
     */
    public MpoControllerImpl()
        throws MxObjectPersistenceException, RemoteException
    {
        // Exports the object on an anonymous port; if that fails, RemoteException ends
        // construction before the controller lookup.
        super();
        // Fetched once and never reassigned, so concurrent RMI calls on this object all reach the
        // same MpoController.
        myController = MpoController.getDefaultController();
    }

    public ManagementPathObject addMpo(MxTransaction transaction, ManagementPathObject mpoToAdd)
        throws MxUndefinedMpoException, MxMpoPersistenceException, MxInvalidMpoOperationException, MxDuplicateMpoException, MxInvalidTransactionException, MxInvalidMpoException, MxUndefinedNodeException, RemoteException
    {
        // Changes the controller makes to its copy of mpoToAdd do not reach the client's object,
        // so callers should use the returned one.
        return myController.addMpo(transaction, mpoToAdd);
    }

    public List getListofManagementPaths(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, RemoteException
    {
        // The GUID is passed through unchecked; any MxUndefinedNodeException comes from the
        // controller.
        return myController.getListofManagementPaths(transaction, nodeGuid);
    }

    public List getListofManagementPathsManaged(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, RemoteException
    {
        return myController.getListofManagementPathsManaged(transaction, nodeGuid);
    }

    public List getListofManagementPathsHosted(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, RemoteException
    {
        return myController.getListofManagementPathsHosted(transaction, nodeGuid);
    }

    public List getListofManagementPathsManaging(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, RemoteException
    {
        return myController.getListofManagementPathsManaging(transaction, nodeGuid);
    }

    public List getFilteredListofCIMOMMROManaging(MxTransaction transaction, MxGUID nodeGuid, List nameSpaces, List profiles)
        throws MxUndefinedNodeException, RemoteException
    {
        // nameSpaces and profiles arrive as serialized copies of the client's lists, so their
        // elements must be serializable for the call to reach here.
        return myController.getFilteredListofCIMOMMROManaging(transaction, nodeGuid, nameSpaces, profiles);
    }

    public void modifyMpo(MxTransaction transaction, ManagementPathObject mpoToModify)
        throws MxUndefinedMpoException, MxInvalidMpoOperationException, MxInvalidMpoException, MxInvalidTransactionException, MxMpoPersistenceException, MxUndefinedNodeException, RemoteException
    {
        // Returns nothing, so a client that needs the stored state after a change must read it
        // again, for example with getMaoByLuid.
        myController.modifyMpo(transaction, mpoToModify);
    }

    public void removeMpo(MxTransaction transaction, ManagementPathObject mpoToRemove, boolean force)
        throws MxUndefinedMpoException, MxMpoPersistenceException, MxInvalidTransactionException, MxInvalidMpoOperationException, RemoteException
    {
        // force is passed through without interpretation here.
        myController.removeMpo(transaction, mpoToRemove, force);
    }

    public void removeMpoOrig(MxTransaction transaction, ManagementPathObject mpoToRemove, boolean force)
        throws MxUndefinedMpoException, MxMpoPersistenceException, MxInvalidTransactionException, MxInvalidMpoOperationException, RemoteException
    {
        // Takes the same arguments as removeMpo but goes to the controller's removeMpoOrig; keep
        // the two calls distinct when editing.
        myController.removeMpoOrig(transaction, mpoToRemove, force);
    }

    public List removeAllManagementPathsForANode(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, MxInvalidTransactionException, MxMpoPersistenceException, RemoteException
    {
        // The returned List is a serialized copy of the one the controller builds.
        return myController.removeAllManagementPathsForANode(transaction, nodeGuid);
    }

    public List removeAllManagementPathsForANodeOrig(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, MxInvalidTransactionException, MxMpoPersistenceException, RemoteException
    {
        // Same signature as the method above, but forwarded to
        // removeAllManagementPathsForANodeOrig.
        return myController.removeAllManagementPathsForANodeOrig(transaction, nodeGuid);
    }

    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // Listeners added here are held by the controller that handles the MPO calls, not by this
        // object.
        myController.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        myController.removeListener(listener);
    }

    public ManagementPathObject getMaoByLuid(long mpoLUID)
        throws MxUndefinedMpoException, RemoteException
    {
        // The only method here without a transaction; it passes just the LUID on.
        return myController.getMaoByLuid(mpoLUID);
    }
}
