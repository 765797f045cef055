package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.ArrayList;

/**
 * {@link MerchandisingClient} is the client API for querying essentials.
 */
public interface MerchandisingClient
extends MxClient {

	/**
	 * Get the list of essentials.
	 */
	public ArrayList getEssentialList()
	throws
		MxInvalidTransactionException,
		MxFailedAuthenticationException;

	/**
	 * Check whether the node has new essentials for the given user.
	 */
	public boolean hasNewEssentialsForUser(
		MxNode anEndPointDevice,
		MxUser theUser)
	throws
		MxInvalidTransactionException,
		MxFailedAuthenticationException;

	/**
	 * Check whether the node has essentials.
	 */
	public boolean nodeHasEssentials(MxNode anEndPointDevice)
	throws
		MxInvalidTransactionException,
		MxFailedAuthenticationException;

	/**
	 * Returns the essentials for the given node.
	 */
	public ArrayList getEssentialsForNode(
		MxNode anEndPointDevice)
	throws
		MxInvalidTransactionException,
		MxFailedAuthenticationException;
}
