package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node association operations for the user of one client session.
 */
public interface NodeAssociationsClient extends MxClient {

	/**
	 * Returns the tree of the devices contained in the device with the given key, rooted at that
	 * device.
	 */
	DefaultMutableTreeNode getContainerDeviceTree(int deviceKey)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;
}
