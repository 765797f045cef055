package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.toolboxmanager.MxDuplicateToolBoxException;
import com.hp.mx.core.toolboxmanager.MxInvalidToolBoxException;
import com.hp.mx.core.toolboxmanager.MxInvalidToolBoxOperationException;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.List;

/**
 * Toolbox operations for the user of one client session.
 */
public interface MxToolBoxClient extends MxClient {

	/**
	 * Adds a new toolbox.
	 */
	void addToolBox(MxToolBox toolbox)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxDuplicateToolBoxException, MxInvalidToolBoxOperationException,
			MxObjectPersistenceException;

	/**
	 * Replaces the stored toolbox with the same ID by the given one.
	 */
	void modifyToolBox(MxToolBox toolbox)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedToolBoxException, MxInvalidToolBoxException, MxInvalidOperationException,
			MxDuplicateToolBoxException, MxObjectPersistenceException;

	/**
	 * Removes the toolbox with the given ID.
	 */
	void deleteToolBox(MxObjectID toolboxID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedObjectException, MxInvalidOperationException, MxObjectPersistenceException;

	/**
	 * Returns the toolbox with the given ID.
	 */
	MxToolBox getToolBox(MxObjectID toolboxID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedToolBoxException;

	/**
	 * Returns all toolboxes (MxToolBox objects).
	 */
	List getToolBoxList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the IDs (MxObjectID) of the toolboxes the session user is authorized for.
	 */
	List getToolBoxIDsForSessionUser()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the ID of the built-in toolbox that holds all tools.
	 */
	MxObjectID getMasterToolBoxID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;
}
