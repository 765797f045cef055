package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.wmiproxymanager.ManagementPathObject;
import com.hp.mx.core.wmiproxymanager.MxDuplicateMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoException;
import com.hp.mx.core.wmiproxymanager.MxInvalidMpoOperationException;
import com.hp.mx.core.wmiproxymanager.MxMpoPersistenceException;
import com.hp.mx.core.wmiproxymanager.MxUndefinedMpoException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.List;

/**
 * Operations on the management path objects (management agents and routes) of nodes, for the
 * user of one client session. Lists come back raw; their elements are ManagementPathObject
 * objects.
 */
public interface MpoClient extends MxClient {

	/**
	 * Adds a management path object and returns it as stored.
	 */
	ManagementPathObject addMpo(ManagementPathObject mpo)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedMpoException, MxMpoPersistenceException, MxInvalidMpoOperationException,
			MxDuplicateMpoException, MxInvalidMpoException, MxUndefinedNodeException;

	/**
	 * Replaces the stored management path object with the same LUID by the given one.
	 */
	void modifyMpo(ManagementPathObject mpo)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedMpoException, MxInvalidMpoOperationException, MxInvalidMpoException,
			MxMpoPersistenceException, MxUndefinedNodeException;

	/**
	 * Removes the given management path object; force removes it even when it is still in use.
	 */
	void removeMpo(ManagementPathObject mpo, boolean force)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedMpoException, MxMpoPersistenceException, MxInvalidMpoOperationException;

	/**
	 * Removes every management path object of the given node and returns the removed ones.
	 */
	List removeAllManagementPathsForANode(MxGUID nodeGuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException, MxMpoPersistenceException;

	/**
	 * Returns the management path objects of the given node.
	 */
	List getListofManagementPaths(MxGUID nodeGuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException;

	/**
	 * Returns the management paths by which the given node is managed.
	 */
	List getListofManagementPathsManaged(MxGUID nodeGuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException;

	/**
	 * Returns the management paths hosted by the given node.
	 */
	List getListofManagementPathsHosted(MxGUID nodeGuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException;

	/**
	 * Returns the management paths by which the given node manages other nodes.
	 */
	List getListofManagementPathsManaging(MxGUID nodeGuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException;

	/**
	 * Returns the management path object with the given LUID, of whatever kind.
	 */
	ManagementPathObject getMaoByLuid(long mpoLUID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedMpoException;
}
