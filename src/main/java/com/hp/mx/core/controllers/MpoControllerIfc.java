/*
 * Declares the remote operations on management path objects: adding, modifying and removing one,
 * listing the paths linked to a node in several ways, removing all of a node's paths, and looking
 * one up by LUID. Besides RemoteException, the list readers declare only MxUndefinedNodeException.
 * The writers also declare transaction, validity and persistence errors.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.MxDuplicateMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoOperationException;
import com.hp.mx.core.wmiproxymanager.MxMpoPersistenceException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote interface of MpoController for management paths (MPOs) of nodes. Every method takes the
 * caller's transaction, which the controller verifies, and may also throw RemoteException.
 */
public interface MpoControllerIfc extends MxControllerIfc
{
    /**
     * Returns a ManagementPathObject rather than void, so across RMI the caller receives an object
     * built on the server, not its own argument.
     */
    ManagementPathObject addMpo(MxTransaction transaction, ManagementPathObject mpoToAdd)
        throws MxUndefinedMpoException, MxMpoPersistenceException, MxInvalidMpoOperationException, MxDuplicateMpoException, MxInvalidTransactionException, MxInvalidMpoException, MxUndefinedNodeException, RemoteException;

    /**
     * The list readers take the transaction but declare no MxInvalidTransactionException.
     */
    List getListofManagementPaths(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, RemoteException;

    List getListofManagementPathsManaged(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, RemoteException;

    List getListofManagementPathsHosted(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, RemoteException;

    List getListofManagementPathsManaging(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, RemoteException;

    /**
     * nameSpaces and profiles are raw Lists, so the compiler does not check their element types.
     */
    List getFilteredListofCIMOMMROManaging(MxTransaction transaction, MxGUID nodeGuid, List nameSpaces, List profiles)
        throws MxUndefinedNodeException, RemoteException;

    void modifyMpo(MxTransaction transaction, ManagementPathObject mpoToModify)
        throws MxUndefinedMpoException, MxInvalidMpoOperationException, MxInvalidMpoException, MxInvalidTransactionException, MxMpoPersistenceException, MxUndefinedNodeException, RemoteException;

    /**
     * The meaning of force lies in the controller; removeMpoOrig takes the same arguments and
     * declares the same exceptions.
     */
    void removeMpo(MxTransaction transaction, ManagementPathObject mpoToRemove, boolean force)
        throws MxUndefinedMpoException, MxMpoPersistenceException, MxInvalidTransactionException, MxInvalidMpoOperationException, RemoteException;

    void removeMpoOrig(MxTransaction transaction, ManagementPathObject mpoToRemove, boolean force)
        throws MxUndefinedMpoException, MxMpoPersistenceException, MxInvalidTransactionException, MxInvalidMpoOperationException, RemoteException;

    /**
     * Returns a raw List; its Orig twin below has the same signature and throws clause.
     */
    List removeAllManagementPathsForANode(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, MxInvalidTransactionException, MxMpoPersistenceException, RemoteException;

    List removeAllManagementPathsForANodeOrig(MxTransaction transaction, MxGUID nodeGuid)
        throws MxUndefinedNodeException, MxInvalidTransactionException, MxMpoPersistenceException, RemoteException;

    /**
     * Takes only the LUID, with no transaction, and declares no transaction error.
     */
    ManagementPathObject getMaoByLuid(long mpoLUID)
        throws MxUndefinedMpoException, RemoteException;
}
