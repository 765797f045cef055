package com.hp.mx.core.client;

import com.hp.mx.core.authorizationmanager.MxAuthFilter;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxInvalidAuthorizationOperationException;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.authorizationmanager.MxUndefinedAuthorizationException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.List;

/**
 * Authorization operations for the user of one client session. An authorization gives a user
 * the tools of a toolbox on a node or node group.
 */
public interface MxAuthClient extends MxClient {

	/**
	 * Adds the given authorizations.
	 */
	void addAuthorizations(MxAuthorization[] theAuthorizationList)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException, MxUndefinedUserException, MxUndefinedToolBoxException,
			MxObjectPersistenceException, MxUndefinedNodeGroupException, MxInvalidUserException,
			MxInvalidAuthorizationOperationException;

	/**
	 * Removes the given authorizations.
	 */
	void deleteAuthorizations(MxAuthorization[] theAuthList)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedNodeException, MxUndefinedNodeGroupException, MxUndefinedToolBoxException,
			MxUndefinedUserException, MxObjectPersistenceException, MxInvalidUserException,
			MxInvalidAuthorizationOperationException;

	/**
	 * Returns all authorizations (MxAuthorization objects).
	 */
	List getAuthorizations()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the authorization with the given ID.
	 */
	MxAuthorization getAuthorization(MxObjectID theAuthID)
		throws MxFailedAuthenticationException, MxUndefinedAuthorizationException,
			MxInvalidTransactionException;

	/**
	 * Returns the authorizations the session user may see.
	 */
	List getVisibleAuthorizations()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the authorizations that match the given filter.
	 */
	List getAuthorizations(MxAuthFilter theFilter)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedObjectException;

	/**
	 * Tells whether the session user is authorized for the given node.
	 */
	boolean isUserAuthorizedForNode(MxNode theNode)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidUserException, MxUnauthorizedUserException, MxUndefinedUserException;

	/**
	 * Tells whether the session user is authorized for the given tool.
	 */
	boolean isUserAuthorizedForTool(MxTool theTool)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxInvalidUserException, MxUnauthorizedUserException, MxUndefinedUserException;
}
