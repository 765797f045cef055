/*
 * Declares group queries a client can call, extending MxClient: checking a new group name, and
 * reading event ids, member names, and node ids, keys, names and nodes for a group given by
 * MxObjectID or, for some calls, by name. All results are raw Set or List, so element types are
 * left to the caller.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxInvalidGroupException;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.List;
import java.util.Set;

public interface MxGroupClient extends MxClient {

	/**
	 * Returns a boolean yet declares invalid-name and duplicate-group exceptions, so a rejected
	 * name may arrive as an exception rather than false.
	 */
	boolean isNewGroupValid(String groupName)
			throws MxFailedAuthenticationException, MxInvalidGroupNameException,
			MxInvalidTransactionException, MxDuplicateGroupException;

	Set getEventIds(MxObjectID groupId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException, MxException;

	/**
	 * Takes a parameter named collectionId where the rest take groupId, and is the only method
	 * here that declares MxInvalidGroupException.
	 */
	List getMembersNames(MxObjectID collectionId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidGroupException, MxUndefinedGroupException;

	Set getNodeIDs(MxObjectID groupId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException;

	Set getNodeIDsNoAuth(MxObjectID groupId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException;

	Set getNodeKeys(MxObjectID groupId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException;

	Set getNodeKeys(String groupName)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException;

	Set getNodeNames(MxObjectID groupId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException;

	Set getNodes(String groupName)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException;

	Set getNodes(MxObjectID groupId)
			throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedGroupException;

}
