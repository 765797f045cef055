package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.core.toolmanager.MxDuplicateToolException;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.Collection;
import java.util.List;

/**
 * Tool operations for the user of one client session. Lists come back raw; their elements are
 * MxTool objects unless a method says otherwise.
 */
public interface MxToolClient extends MxClient {

	/**
	 * Adds a new tool to the tool repository.
	 */
	void addTool(MxTool tool)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserException, MxUndefinedToolBoxException, MxDuplicateToolException,
			MxInvalidToolException, MxObjectPersistenceException;

	/**
	 * Replaces the stored tool of the same name with the given tool. When ignoreToolBoxes is set
	 * the toolbox memberships of the given tool are not checked; forceFlag is passed on to the
	 * tool manager to force the change.
	 */
	void modifyTool(MxTool tool, boolean ignoreToolBoxes, boolean forceFlag)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxInvalidToolException, MxUndefinedToolException,
			MxUndefinedUserException, MxUndefinedToolBoxException;

	/**
	 * Removes the tool with the given ID.
	 */
	void deleteTool(MxObjectID toolID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedToolException, MxObjectPersistenceException;

	/**
	 * Removes the tool with the given ID; forceFlag is passed on to the tool manager to force the
	 * removal.
	 */
	void deleteTool(MxObjectID toolID, boolean forceFlag)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedToolException, MxObjectPersistenceException;

	/**
	 * Returns the tool with the given ID.
	 */
	MxTool getTool(MxObjectID toolID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedToolException;

	/**
	 * Returns the names of all tools.
	 */
	List getToolNames()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns all tools.
	 */
	List getTools()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the names of the tools that belong to the given tool group (category).
	 */
	List getToolGroupMemberToolNames(String toolGroupName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the IDs (MxObjectID) of the tools the session user is authorized for.
	 */
	List getToolIDsForSessionUser()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the tools the session user is authorized for.
	 */
	List getToolsForSessionUser()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the tools the session user may run on all of the given nodes.
	 */
	List getToolsForSessionUserAndNodes(Collection nodeIDList)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the tools of the given tool group that the session user is authorized for.
	 */
	List getToolsForSessionUserByToolGroup(String toolGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;
}
