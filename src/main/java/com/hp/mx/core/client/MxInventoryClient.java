package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.List;

/**
 * Inventory snapshot operations for the user of one client session.
 */
public interface MxInventoryClient extends MxClient {

	/**
	 * Returns the inventory snapshots (MxNodeSnapshot objects) of the node with the given LUID and
	 * name, ordered by tag.
	 */
	List getNodeSnapshots(long nodeLUID, String nodeName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Removes the comparison reports made for the given report session, with their files.
	 */
	void removeReports(int sessionID);
}
