package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.usermanager.MxDuplicateUserException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserGroupException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserGroupException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.util.List;

/**
 * User and user group operations for the user of one client session.
 */
public interface MxUserClient extends MxClient {

	/**
	 * Adds a new user.
	 */
	void addUser(MxUser user)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserException;

	/**
	 * Adds a new user that gets a copy of the authorizations of the given source user.
	 */
	void addUser(MxUser user, MxObjectID authSourceUserID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserException,
			MxUndefinedObjectException;

	/**
	 * Adds a new user group.
	 */
	void addUserGroup(MxUserGroup userGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserGroupException;

	/**
	 * Adds a new user group that gets a copy of the authorizations of the given source user.
	 */
	void addUserGroup(MxUserGroup userGroup, MxObjectID authSourceUserID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxObjectPersistenceException, MxDuplicateUserException, MxInvalidUserGroupException,
			MxUndefinedObjectException;

	/**
	 * Replaces the stored user with the same ID by the given one.
	 */
	void modifyUser(MxUser user)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserException, MxInvalidUserException, MxInvalidOperationException,
			MxDuplicateUserException, MxObjectPersistenceException;

	/**
	 * Replaces the stored user group with the same ID by the given one.
	 */
	void modifyUserGroup(MxUserGroup userGroup)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserGroupException, MxInvalidUserGroupException,
			MxInvalidOperationException, MxDuplicateUserException, MxObjectPersistenceException;

	/**
	 * Stores the given user as the session user, which any user may do for himself (for example to
	 * keep his own settings).
	 */
	void modifySessionUser(MxUser user)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserException, MxInvalidUserException, MxInvalidOperationException,
			MxDuplicateUserException, MxObjectPersistenceException;

	/**
	 * Removes the user with the given ID.
	 */
	void deleteUser(MxObjectID userID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedObjectException, MxObjectPersistenceException, MxInvalidOperationException,
			MxInvalidJobIDException;

	/**
	 * Removes the user group with the given ID.
	 */
	void deleteUserGroup(MxObjectID userGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedObjectException, MxObjectPersistenceException, MxInvalidOperationException,
			MxInvalidJobIDException, MxInvalidUserException, MxDuplicateUserException,
			MxInvalidObjectNameException;

	/**
	 * Returns the user with the given ID.
	 */
	MxUser getUser(MxObjectID userID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserException;

	/**
	 * Returns the user group with the given ID.
	 */
	MxUserGroup getUserGroup(MxObjectID userGroupID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			MxUndefinedUserGroupException;

	/**
	 * Returns the users (MxUser objects); hidden selects whether hidden users are included.
	 */
	List getUsers(boolean hidden)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns all user groups (MxUserGroup objects).
	 */
	List getUserGroups()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the ID of the administrator authorization template.
	 */
	MxObjectID getAdministratorTemplateID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the ID of the operator authorization template.
	 */
	MxObjectID getOperatorTemplateID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the ID of the user authorization template.
	 */
	MxObjectID getUserTemplateID()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;
}
