/*
 * Declares the group calls a client can make: checking a new group name, listing a group's member
 * names, reading its nodes and their keys, IDs and names, merging collection queries into one
 * filter, and reading event IDs. getNodeKeys and getNodes each come in two forms, one taking the
 * group name as a String and one taking the group's MxObjectID.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxInvalidGroupException;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.exceptions.MxException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

/**
 * Remote interface of MxGroupController for groups. Every method takes the caller's transaction,
 * which the controller verifies, and may also throw RemoteException.
 */
public interface MxGroupControllerIfc extends MxControllerIfc
{
    /**
     * MxInvalidGroupNameException and MxDuplicateGroupException are separate checked types, so a
     * client can tell the two failures apart; the boolean result comes on top of them.
     */
    boolean isNewGroupValid(MxTransaction transaction, String groupName)
        throws MxInvalidGroupNameException, MxInvalidTransactionException, MxDuplicateGroupException, RemoteException;

    java.util.List getMembersNames(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxInvalidGroupException, MxUndefinedGroupException, RemoteException;

    java.util.List getMembersNamesForReporting(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxInvalidGroupException, MxUndefinedGroupException, RemoteException;

    /**
     * Looks the group up by name. The MxObjectID overload further down declares the same
     * exceptions, so a caller can switch between the two forms without changing its catch blocks.
     */
    java.util.Set getNodeKeys(MxTransaction transaction, String aGroupName)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException;

    java.util.Set getNodes(MxTransaction transaction, String aGroupName)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException;

    Set getNodeKeys(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException;

    /**
     * Shares its parameters and its declared exceptions with getNodeIDs, so a caller can change
     * from one to the other without any other edit.
     */
    Set getNodeIDsNoAuth(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException;

    Set getNodeIDs(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException;

    Set getNodeNames(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException;

    Set getNodes(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, RemoteException;

    /**
     * Takes no group ID and declares no group exception, only the transaction failure. The Set of
     * members is sent to the server as a serialized copy.
     */
    FilterBuilder combineCollectionQueries(MxTransaction transaction, Set allMembers)
        throws MxInvalidTransactionException, RemoteException;

    /**
     * The only group call that also declares the general MxException, so callers need a catch for
     * it beyond the group errors.
     */
    Set getEventIds(MxTransaction transaction, MxObjectID groupObjID)
        throws MxInvalidTransactionException, MxUndefinedGroupException, MxException, RemoteException;
}
