/*
 * Declares the remote contract for WMI proxies. It offers add and modify, several delete and
 * lookup forms keyed by MxObjectID, long or GUID, full listings of the proxies and of their IDs,
 * and a name check. Callers choose among the overloads by key type, and those overloads do not all
 * report a missing proxy the same way.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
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
import java.util.List;

/**
 * Remote interface of MxWMIProxyController for WMI proxies. Every method takes the caller's
 * transaction, which the controller verifies, and may also throw RemoteException.
 */
public interface MxWMIProxyControllerIfc extends MxControllerIfc
{
    /**
     * Add and modify both declare MxInvalidWMIProxyOperationException alongside the duplicate
     * case.
     */
    void addWMIProxy(MxTransaction transaction, MxWMIProxy wmiproxyObject)
        throws MxInvalidTransactionException, MxDuplicateWMIProxyException, MxInvalidWMIProxyOperationException, MxObjectPersistenceException, RemoteException;

    /**
     * Modify adds the undefined and invalid proxy cases to what add declares.
     */
    void modifyWMIProxy(MxTransaction transaction, MxWMIProxy modifiedWMIProxyObject)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, MxInvalidWMIProxyException, MxInvalidWMIProxyOperationException, MxDuplicateWMIProxyException, MxObjectPersistenceException, RemoteException;

    /**
     * The three deleteWMIProxy overloads take an MxObjectID, a long or the proxy itself. Only the
     * MxObjectID form reports a missing proxy as MxUndefinedWMIProxyException; the other two use
     * MxUndefinedObjectException.
     */
    void deleteWMIProxy(MxTransaction transaction, MxObjectID wmiproxyID)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, MxObjectPersistenceException, MxInvalidWMIProxyOperationException, RemoteException;

    /**
     * Takes one proxy ID and returns a raw List. It is the only read here that declares
     * MxObjectPersistenceException.
     */
    List getIDsForWMIProxy(MxTransaction transaction, MxObjectID wmiproxyID)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, MxObjectPersistenceException, RemoteException;

    void deleteWMIProxy(MxTransaction transaction, long wmiproxyID)
        throws MxInvalidTransactionException, MxInvalidWMIProxyOperationException, MxUndefinedObjectException, MxObjectPersistenceException, RemoteException;

    void deleteWMIProxy(MxTransaction transaction, MxWMIProxy wmiproxy)
        throws MxInvalidTransactionException, MxInvalidWMIProxyOperationException, MxUndefinedObjectException, MxObjectPersistenceException, RemoteException;

    MxWMIProxy getWMIProxy(MxTransaction transaction, MxObjectID wmiproxyID)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, RemoteException;

    /**
     * The long and MxObjectID getters both report a miss as MxUndefinedWMIProxyException.
     */
    MxWMIProxy getWMIProxy(MxTransaction transaction, long wmiproxyID)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, RemoteException;

    /**
     * Takes a GUID and returns the MxWMIProxy itself rather than an MxObjectID.
     */
    MxWMIProxy getIDforWMIProxy(MxTransaction transaction, MxGUID wmiproxyGUID)
        throws MxInvalidTransactionException, MxUndefinedWMIProxyException, RemoteException;

    /**
     * getWMIProxyList and getWMIProxyIDsList are separate calls, so their results may reflect
     * different moments.
     */
    List getWMIProxyList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * Reports an unknown name through the boolean, not an exception.
     */
    boolean isDefinedWMIProxyName(MxTransaction transaction, MxWMIProxyName wmiproxyName)
        throws MxInvalidTransactionException, RemoteException;

    List getWMIProxyIDsList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException;
}
