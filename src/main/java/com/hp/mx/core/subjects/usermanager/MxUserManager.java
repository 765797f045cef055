package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.List;

import javax.jms.JMSException;
import javax.naming.NamingException;

/**
 * Provides a centralized repository for maintaining user accounts and the
 * authorization privileges, if any, associated with each account.
 * 
 * @see MxUser
 * @see MxObjectManager
 */
public class MxUserManager extends MxObjectManager {

	/*------------------------------------------------------------------------*
	 * Public Constants
	 *------------------------------------------------------------------------*/

	/**
	 * The name of the default full rights user.
	 * 
	 * <p>
	 * The value of this constant is chosen according to the following rules:
	 * <ul>
	 * <li>On the Windows platform, this constant references the validated
	 * form of the default full rights Windows user name.
	 * <li>On all other platforms, this constant references the root user.
	 * </ul>
	 */
	public static final String DEFAULT_FULL_RIGHTS_USER_NAME;

	static {
		String userNameString;
		if (MxCMS.isWindows()) {
			try {
				// Passing the constant through MxUserName yields the fully qualified form (host
				// name prefixed when no domain is given), so the default user's key matches names
				// validated later.
				MxUserName userName = new MxUserName(MxUser.DEFAULT_FULL_RIGHTS_WINDOWS_USER_NAME);
				userNameString = userName.toString();
			} catch (MxInvalidObjectNameException e) {
				// this should not occur so we'll just use the constant's value
				userNameString = MxUser.DEFAULT_FULL_RIGHTS_WINDOWS_USER_NAME;
			}
		} else {
			// On non-Windows hosts the default full rights user is always root, with no
			// qualification applied.
			userNameString = "root";
		}
		DEFAULT_FULL_RIGHTS_USER_NAME = userNameString;
	}


	/*------------------------------------------------------------------------*
	 * Private Instance Constants
	 *------------------------------------------------------------------------*/

	private static final MxTracer DEBUG = new MxTracer(MxUserManager.class);

	/**
	 * Initial capacity handed to the base manager's cache; it is a sizing hint, not a limit on the
	 * number of users.
	 */
	private static final int INITIAL_USER_TABLE_SIZE = 25;

	private static final String DEFAULT_DEFAULT_FULL_RIGHTS_USER_DESCRIPTION = "Default Full Rights user added by HP Systems Insight Manager";
	private static final String DEFAULT_ADMINISTRATOR_TEMPLATE_NAME = "administrator-template";
	private static final String DEFAULT_ADMINISTRATOR_TEMPLATE_DESCRIPTION = "Template for a user with full rights and All Tools authorization";
	private static final String DEFAULT_OPERATOR_TEMPLATE_NAME = "operator-template";
	private static final String DEFAULT_OPERATOR_TEMPLATE_DESCRIPTION = "Template for a user with limited rights and All Tools authorization";
	private static final String DEFAULT_USER_TEMPLATE_NAME = "user-template";
	private static final String DEFAULT_USER_TEMPLATE_DESCRIPTION = "Template for a user with no rights and Monitor Tools authorization";

	/*------------------------------------------------------------------------*
	 * Private Static Attributes
	 *------------------------------------------------------------------------*/

	private static MxUserManager ourUserManager = null;

	/**
	 * These IDs stay null until the constructor's initialize() has run, so the static accessors
	 * and isTemplateUser return null or false before getDefaultManager() succeeds.
	 */
	private static MxObjectID ourAdministratorTemplateID = null;
	private static MxObjectID ourOperatorTemplateID = null;
	private static MxObjectID ourUserTemplateID = null;

	/**
	 * Set only when initialize() gets through without a persistence failure; when it is null, the
	 * hidden administrator is not shielded by verifyRemovable or verifyModifyable.
	 */
	private static MxObjectID ourDefaultAdminUserID = null;

	/*------------------------------------------------------------------------*
	 * Private Instance Attributes
	 *------------------------------------------------------------------------*/

	private MxUserGroupManager myUserGroupMgr;

	/*------------------------------------------------------------------------*
	 * Public Static Functions
	 *------------------------------------------------------------------------*/

	/**
	 * Retrieves a reference to the default user manager.
	 * 
	 * @return A reference to the default user manager.
	 * @throws MxUserPersistenceException
	 *             If the manager cannot be created for any reason.
	 */
	public static synchronized MxUserManager getDefaultManager()
			throws MxUserPersistenceException {
		String METHOD_NAME = "getDefaultManager()";
		DEBUG.enter(METHOD_NAME);

		// Lazy creation under the class lock. A failed construction leaves the field null, so the
		// next call tries again instead of keeping a half-built manager.
		if (null == ourUserManager) {
			try {
				ourUserManager = new MxUserManager();
			} catch (MxUserPersistenceException e) {
				ourUserManager = null;
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
		}

		DEBUG.exit(METHOD_NAME);
		return ourUserManager;
	}

	/**
	 * Retrieves the object ID for the administrator user template.
	 * 
	 * @return The object ID of the administrator user template or null if the
	 *         user manager has not yet been instantiated.
	 */
	public static MxObjectID getAdministratorTemplateID() {
		return ourAdministratorTemplateID;
	}

	/**
	 * Retrieves the object ID for the operator user template.
	 * 
	 * @return The object ID of the operator user template or null if the user
	 *         manager has not yet been instantiated.
	 */
	public static MxObjectID getOperatorTemplateID() {
		return ourOperatorTemplateID;
	}

	/**
	 * Retrieves the object ID for the user user template.
	 * 
	 * @return The object ID of the user user template or null if the user
	 *         manager has not yet been instantiated.
	 */
	public static MxObjectID getUserTemplateID() {
		return ourUserTemplateID;
	}

	/**
	 * Determines whether the provided user ID corresponds to one of the default
	 * SIM user templates.
	 * 
	 * @param userID
	 *            The user ID of the user to be checked.
	 * 
	 * @return <i>true</i> if the user ID represents one of the pre-defined
	 *         SIM user templates or <i>false</i> if the user ID represents
	 *         an end-user account.
	 */
	public static boolean isTemplateUser(MxObjectID userID) {
		// Each null check is needed because the template IDs are unset until initialization
		// finishes; userID itself must not be null.
		return (((null != ourAdministratorTemplateID) && userID.equals(ourAdministratorTemplateID))
				|| ((null != ourOperatorTemplateID) && userID
						.equals(ourOperatorTemplateID)) || ((null != ourUserTemplateID) && userID
				.equals(ourUserTemplateID)));
	}

	/*------------------------------------------------------------------------*
	 * Public Instance Functions
	 *------------------------------------------------------------------------*/

	/**
	 * Adds a new user to the user manager.
	 * <p>
	 * Note: The user's name provides the key that is used to access the user
	 * account. If a user is added with the same name as an existing user
	 * account, the new user account will not be added.
	 * 
	 * @param user
	 *            The new user to be added.
	 * 
	 * @throws MxDuplicateUserException
	 *             If a user with the same name already exists.
	 * @throws MxInvalidUserException
	 *             If the user parameter represents an invalid user.
	 * @throws MxUserPersistenceException
	 *             If the user cannot be written to the persistent data store
	 *             for any reason.
	 * @see MxObjectID
	 * @see MxUser
	 */
	public void add(MxUser user) throws MxDuplicateUserException,
			MxInvalidUserException, MxUserPersistenceException {
		String METHOD_NAME = "add(MxUser)";
		DEBUG.enter(METHOD_NAME);

		// The user is validated before any cache lock is taken, which keeps group lookups outside
		// the synchronized block.
		assert (null != user);

		DEBUG.log("Adding: " + user.getObjectID().logString());

		try {
			validateUser(user);
		} catch (MxUndefinedUserGroupException ex) {
			MxInvalidUserException iux = new MxInvalidUserException(user
					.getObjectID().logString(), ex.getGroupName());
			DEBUG.exception(iux);
			DEBUG.exit(METHOD_NAME);
			throw iux;
		}

		try {
			// Holding the cache monitor serializes this add against other code that locks
			// myObjectCache.
			synchronized (myObjectCache) {
				super.add(user);
			}
		} catch (MxDuplicateObjectException e) {
			MxDuplicateUserException e1 = new MxDuplicateUserException(user
					.getObjectID().logString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		} catch (MxPersistentDataException e) {
			user.getName();
			MxUserPersistenceException e1 = new MxUserPersistenceException(e,
					3,
					user.getObjectID().logString());
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Modifies an existing user in the user manager.
	 * 
	 * @param user
	 *            The modified user to be stored.
	 * 
	 * @throws MxUndefinedUserException
	 *             If the user parameter specifies a user that is not currently
	 *             stored in the user manager.
	 * @throws MxInvalidUserException
	 *             If the user parameter provided does not represent a valid
	 *             user.
	 * @throws MxInvalidOperationException
	 *             If the modify cannot be performed because it would violate
	 *             one or more policy restrictions within the user manager.
	 * @throws MxDuplicateUserException
	 *             If the user was renamed to the name of an existing user.
	 * @throws MxUserPersistenceException
	 *             If the user cannot be written to the persistent data store
	 *             for any reason.
	 * @see MxObjectID
	 * @see MxUser
	 */
	public void modify(MxUser user) throws MxUndefinedUserException,
			MxInvalidUserException, MxInvalidOperationException,
			MxDuplicateUserException, MxUserPersistenceException {
		String METHOD_NAME = "modify(MxUser)";
		DEBUG.enter(METHOD_NAME);

		assert (null != user);

		try {
			validateUser(user);
		} catch (MxUndefinedUserGroupException ex) {
			MxInvalidUserException iux = new MxInvalidUserException(user
					.getObjectID().logString(), ex.getGroupName());
			DEBUG.exception(iux);
			DEBUG.exit(METHOD_NAME);
			throw iux;
		}

		DEBUG.log("Modifying user : " + user.getObjectID().logString());

		try {
			// Reading first makes an unknown ID fail as MxUndefinedUserException before any checks
			// run, and gives the stored GUID for the comparisons below.
			MxUser currUser = read(user.getObjectID());

			// assign the GUID if it was not specified
			if (null == user.getGUID()) {
				// A caller may leave the GUID out; the stored one is copied in so the comparison
				// that follows passes.
				user.setGUID(currUser.getGUID());
			}

			// verify GUID has not changed -- that's not allowed
			if (!user.getGUID().equals(currUser.getGUID())) {
				MxInvalidUserOperationException e = new MxInvalidUserOperationException(
						2);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}

			// verify name has not changed to an existing user's name & alert
			// renamed user
			if (!user.getName().equals(currUser.getName())) {
				try {
					// Success here means the new name already belongs to another user. Only the
					// not-found path falls through and sends the rename event, which is dispatched
					// before the modify is stored; if super.modify fails, listeners have still
					// seen the rename.
					read(new MxObjectID(user.getName()));
					// if we get it then a user with that name already exists:
					MxDuplicateUserException e = new MxDuplicateUserException(
							user.getNameString());
					DEBUG.exception(e);
					DEBUG.exit(METHOD_NAME);
					throw e;
				} catch (MxUndefinedUserException e) {
					dispatchEvent(OBJECT_RENAMED_EVENT, user);
				}
			}

			// verify privilege doesn't change if this is the last user having
			// full or debug rights
			if (isLastFullRightsUser(user.getObjectID()) && !user.hasFullRights()
					&& !user.hasDebugRights()) {
				MxInvalidUserOperationException e = new MxInvalidUserOperationException(
						1);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}

			// modify the user
			super.modify(user);
		} catch (MxInvalidObjectException e) {
			MxInvalidUserException e1 = new MxInvalidUserException();
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		} catch (MxUndefinedObjectException e) {
			MxUndefinedUserException e1 = new MxUndefinedUserException(user
					.getObjectID().logString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		} catch (MxPersistentDataException e) {
			MxUserPersistenceException e1 = new MxUserPersistenceException(e,
					4, user
							.getObjectID().logString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Reads an existing user from the user manager.
	 * 
	 * @param userID
	 *            The user ID of the user to read.
	 * 
	 * @return A copy of the stored user object.
	 * 
	 * @throws MxUndefinedUserException
	 *             If a user with the given key cannot be found.
	 * @see MxObjectID
	 * @see MxUser
	 */
	public MxUser read(MxObjectID userID) throws MxUndefinedUserException {
		String METHOD_NAME = "read(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert (null != userID);

		DEBUG.log("Reading user: " + userID.logString());

		MxUser readUser = null;
		try {
			// Returns a copy, so changing the result does not affect the cache until modify() is
			// called.
			readUser = (MxUser) readObject(userID);
		} catch (MxUndefinedObjectException e) {
			DEBUG.exception(e);
		}
		// A null result is handled the same way as an undefined-object exception, so callers get
		// only MxUndefinedUserException.
		if (null == readUser) {
			MxUndefinedUserException e = new MxUndefinedUserException(userID
					.logString());
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
		return readUser;
	}

	/**
	 * Retrieves the user from the user manager's cache without cloning it.
	 * <p>
	 * The returned user object should not be modified. Use the
	 * <code>read(MxObjectID)</code> method to obtain a copy that may be
	 * modified.
	 * 
	 * @param userID
	 *            The user ID of the user to return.
	 * 
	 * @return The stored user object.
	 * 
	 * @throws MxUndefinedUserException
	 *             If a user with the given ID cannot be found.
	 */
	public MxUser getReadOnlyUser(MxObjectID userID)
			throws MxUndefinedUserException {
		String METHOD_NAME = "getReadOnlyUser(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert (null != userID);

		DEBUG.log("Reading user: " + userID.logString());

		MxUser readUser = null;
		try {

			// The cached instance itself is returned; changing it bypasses validation and
			// persistence.
			readUser = (MxUser) readObjectNoClone(userID);
		} catch (MxUndefinedObjectException e) {
			DEBUG.exception(e);
		}
		if (null == readUser) {
			MxUndefinedUserException e = new MxUndefinedUserException(userID
					.logString());
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
		return readUser;
	}

	/**
	 * Deletes an existing user from the user manager.
	 * 
	 * @param user
	 *            The user to remove from the user manager.
	 * 
	 * @throws MxUndefinedUserException
	 *             If the user parameter specifies a user that is not currently
	 *             stored in the user manager.
	 * @throws MxInvalidOperationException
	 *             If the delete cannot be performed because it would violate
	 *             one or more policy restrictions within the user manager.
	 * 
	 * @throws MxUserPersistenceException
	 *             If the user cannot be removed from the persistent data store
	 *             for any reason.
	 * @see MxObjectID
	 * @see MxUser
	 */
	public void delete(MxUser user) throws MxUndefinedUserException,
			MxInvalidOperationException, MxUserPersistenceException {
		String METHOD_NAME = "delete(MxUser)";
		DEBUG.enter(METHOD_NAME);

		assert (null != user);

		// On Windows the stored key is fully qualified, so a short name is rewritten to host\name
		// before removal to make the key lookup hit the cached entry.
		if (MxCMS.isWindows()) {
			MxObjectID userID = user.getObjectID();
			MxUserName userName = (MxUserName) userID.getObjectName();
			if (null != userName) {
				String userString = MxUserName.getFullyQualifiedName(userName
						.toString());
				// MxUserName.equals qualifies a String argument first, so this differs only when
				// the stored name is not already in that form, for example after a case change.
				if (!userName.equals(userString)) {
					try {
						MxUserName newUserName = new MxUserName(userString);
						user.setName(newUserName);
					} catch (MxInvalidObjectNameException e) {
						// Shouldn't happen.  Continue if it does.
					}
				}
			}
		}

		DEBUG.log("Deleting user: " + user.getObjectID().logString());

		try {
			// The removal rules in verifyRemovable are not applied in this method itself; they
			// take effect only where the base class's remove calls them.
			super.remove(user);
		} catch (MxPersistentDataException e) {
			MxUserPersistenceException e1 = new MxUserPersistenceException(e,
					5, user
							.getObjectID().logString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxObjectManager#verifyRemovable(com.hp.mx.core.objectmodel.MxObjectID)
	 */
	@Override
	public void verifyRemovable(MxObjectID userID)
			throws MxInvalidUserOperationException {
		String METHOD_NAME = "verifyRemovable(MxUserID)";
		DEBUG.enter(METHOD_NAME);

		assert (null != userID);

		MxInvalidUserOperationException e = null;
		// Removing the last full rights user is refused with its own code (0) before the template
		// and hidden administrator check (code 4).
		if (isLastFullRightsUser(userID)) {
			e = new MxInvalidUserOperationException(
					0);
		} else if (isTemplateUser(userID)
				|| ((null != ourDefaultAdminUserID) && (userID.equals(ourDefaultAdminUserID)))) {
			e = new MxInvalidUserOperationException(
					4);
		}

		if (null != e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxObjectManager#verifyModifyable(com.hp.mx.core.objectmodel.MxObjectID)
	 */
	@Override
	protected void verifyModifyable(MxObjectID userID)
			throws MxInvalidOperationException {
		String METHOD_NAME = "verifyModifyable(MxUserID)";
		DEBUG.enter(METHOD_NAME);

		// Templates and the hidden administrator share code 3: neither may be changed through
		// modify.
		if (isTemplateUser(userID)) {
			MxInvalidUserOperationException e = new MxInvalidUserOperationException(
					3);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		if ((ourDefaultAdminUserID != null)
				&& (userID.equals(ourDefaultAdminUserID))) {
			MxInvalidUserOperationException e = new MxInvalidUserOperationException(
					3);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxObjectManager#addListener(com.hp.mx.core.event.MxEventListener)
	 */
	@Override
	public void addListener(MxEventListener listener) {
		super.addListener(listener);
	}

	/**
	 * Tests to see if the user with the given ID represents the last user in
	 * the system with full rights. If the user is not in the system or is not
	 * given full rights, this method will have no effect and will return
	 * <code>false</code>.
	 * 
	 * @param userID
	 *            The user ID of the user to be checked.
	 * 
	 * @return <i>true</i> if this name represents the last privileged user in
	 *         the system or <i>false</i> if not.
	 */
	public boolean isLastFullRightsUser(MxObjectID userID) {
		String METHOD_NAME = "isLastFullRightsUser(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		assert (null != userID);

		DEBUG.log("Checking user name: " + userID.logString());

		boolean results = false;
		try {
			MxUser user = read(userID);
			// Only a visible user with full or debug rights can be the last one; any other user
			// returns false without scanning the list.
			if ((user.hasFullRights() || user.hasDebugRights()) && !user.isHidden()) {
				int fullRightsUserCount = 0;
				List userList = listObjects();
				int listSize = userList.size();
				for (int i = 0; i < listSize; i++) {
					MxUser tmpUser = (MxUser) userList.get(i);
					MxObjectID tmpUserID = tmpUser.getObjectID();
					tmpUserID.getObjectName();
					// The template and administrator tests look at userID, the user being checked,
					// not tmpUser, so they give the same result on every pass; only tmpUser's
					// rights and hidden flag change the count.
					if ((tmpUser.hasFullRights() || tmpUser.hasDebugRights())
							&& !isTemplateUser(userID)
							&& ((null == ourDefaultAdminUserID) ||
									(!userID.equals(ourDefaultAdminUserID)))
							&& !tmpUser.isHidden()) {
						fullRightsUserCount++;
					}
					// Stops once a second match is found, because only the exact count of 1
					// matters.
					if (fullRightsUserCount > 1) {
						break;
					}
				}
				// A count of 0 is possible, for example when userID is the administrator or a
				// template, and gives false.
				if (1 == fullRightsUserCount) {
					results = true;
				}
			}
		} catch (MxUndefinedUserException e) {
			// this should not occur but if it does, not much we can do...
		}

		DEBUG.log("Results: " + results);
		DEBUG.exit(METHOD_NAME);
		return results;
	}

	/*------------------------------------------------------------------------*
	 * Private Instance Functions
	 *------------------------------------------------------------------------*/

	/**
	 * Verifies that the information contained within the user is valid.
	 * 
	 * @param user
	 *            The user to be validated.
	 * 
	 * @throws MxInvalidUserException
	 *             If the user's contents are not valid.
	 * @throws MxUndefinedUserGroupException
	 *             If the user is associated with a user group that was not
	 *             found.
	 */
	private void validateUser(MxUser user) throws MxInvalidUserException,
			MxUndefinedUserGroupException {
		String METHOD_NAME = "validateUser()";
		DEBUG.enter(METHOD_NAME);
		try {
			user.validate();

			// verify referenced group IDs exist
			if (user.isGroupBased()) {
				MxObjectID[] groupIDs = user.getGroups();
				// A second check on what user.validate() should already have rejected: a
				// group-based user with no groups is invalid.
				if ((null == groupIDs) || (groupIDs.length <= 0)) {
					DEBUG.error("MxUser.validate() did not catch missing user groups; throwing.");
					throw new MxInvalidUserException(user.getNameString(),
							null);
				}
				for (int i = 0; i < groupIDs.length; i++) {
					MxObjectID groupID = groupIDs[i];
					// Used only for its exception: an unknown group ID throws
					// MxUndefinedUserGroupException to the caller.
					myUserGroupMgr.read(groupID);
				}
			}
		} catch (MxInvalidUserException ex) {
			DEBUG.exception(ex);
			DEBUG.exit(METHOD_NAME);
			throw ex;
		} catch (MxUndefinedUserGroupException ex) {
			DEBUG.exception(ex);
			DEBUG.exit(METHOD_NAME);
			throw ex;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Constructs a new empty instance.
	 * 
	 * @throws MxUserPersistenceException
	 *             If the user cache table cannot be constructed.
	 */
	private MxUserManager() throws MxUserPersistenceException {
		String METHOD_NAME = "MxUserManager()";
		DEBUG.enter(METHOD_NAME);

		// initialize() must run before the group manager is assigned, yet add() in that path calls
		// validateUser, which would hit the still-null myUserGroupMgr for a group-based user; the
		// default users built here are not group-based.
		initialize();

		myUserGroupMgr = MxUserGroupManager.getDefaultManager();

		try {
			// A failure to publish over JMS is logged and skipped, so the manager still works
			// without a topic publisher.
			setupJMSTopicPublisher("topic/hpsim/core/users");
		} catch (NamingException ex) {
			DEBUG.exception(ex);
		} catch (JMSException ex) {
			DEBUG.exception(ex);
		}

		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Sets up the cache and loads default users into it. Should only be used
	 * to initialize the cache.
	 * 
	 * @throws MxUserPersistenceException
	 *             If the user cache table cannot be loaded.
	 */
	private void initialize() throws MxUserPersistenceException {
		String METHOD_NAME = "initialize()";
		DEBUG.enter(METHOD_NAME);

		// initialize a user instance to hold the default user values
		try {
			// The blank MxUser gives the base manager the object type and the values it uses when
			// loading the cache.
			super.initialize(new MxUser(), INITIAL_USER_TABLE_SIZE);

			// set up the default user
			addDefaultUser(createDefaultFullRightsUser());
			// The full rights user is added before the hidden administrator. Its ID is kept only
			// for the administrator, whose entry is protected from removal and modification.
			ourDefaultAdminUserID = addDefaultUser(createDefaultAdministratorUser());

		} catch (MxPersistentDataException e) {
			DEBUG.exception(e);
			addDefaultFullRightsUserToCache();

			MxUserPersistenceException e1 = new MxUserPersistenceException(e,
					0);
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		} catch (MxUserPersistenceException e) {
			// A default user could not be stored.
			DEBUG.exception(e);
			addDefaultFullRightsUserToCache();
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		// obtain the user templates
		ourAdministratorTemplateID = addDefaultUser(createUserTemplate(
				DEFAULT_ADMINISTRATOR_TEMPLATE_NAME,
				DEFAULT_ADMINISTRATOR_TEMPLATE_DESCRIPTION,
				MxSubjectPrivilege.FULL_RIGHTS));
		ourOperatorTemplateID = addDefaultUser(createUserTemplate(
				DEFAULT_OPERATOR_TEMPLATE_NAME,
				DEFAULT_OPERATOR_TEMPLATE_DESCRIPTION,
				MxSubjectPrivilege.LIMITED_RIGHTS));
		ourUserTemplateID = addDefaultUser(createUserTemplate(
				DEFAULT_USER_TEMPLATE_NAME, DEFAULT_USER_TEMPLATE_DESCRIPTION,
				MxSubjectPrivilege.NO_RIGHTS));

		DEBUG.exit(METHOD_NAME);
	}

	private MxObjectID addDefaultUser(MxUser defaultUser)
			throws MxUserPersistenceException {
		String METHOD_NAME = "addDefaultUser(MxUser)";
		DEBUG.enter(METHOD_NAME);

		MxUserName defaultUserName = defaultUser.getName();
		try {
			// See if the default user already exists.
			if (!isDefined(defaultUserName)) {
				add(defaultUser);
			}
		} catch (MxInvalidUserException e) {
			assert (false);
		} catch (MxDuplicateUserException e) {
			// The default user already exists. Just eat the error.
		} catch (MxUserPersistenceException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}

		// Read the default user back to obtain its object ID.
		MxUser user = (MxUser) readObject(defaultUserName);
		MxObjectID userID = user.getObjectID();

		DEBUG.exit(METHOD_NAME);
		return userID;
	}

	/**
	 * Creates the default user to at least allow one user to log on, and adds him to the cache:
	 * a last-resort attempt after a failed start-up, so any failure is ignored and the caller
	 * still throws its persistence exception.
	 */
	private void addDefaultFullRightsUserToCache() {
		try {
			add(createDefaultFullRightsUser());
		} catch (MxException e1) {
			// Eat the error. We tried.
		}
	}

	/**
	 * Creates the default user, which has full rights.
	 * 
	 * @return the default full rights user.
	 */
	private MxUser createDefaultFullRightsUser() {
		return createDefaultUser(
				DEFAULT_FULL_RIGHTS_USER_NAME,
				DEFAULT_DEFAULT_FULL_RIGHTS_USER_DESCRIPTION,
				MxSubjectPrivilege.FULL_RIGHTS);
	}
	
	private MxUser createDefaultAdministratorUser() {
		MxUser adminUser = createDefaultUser("mxadmin",
				DEFAULT_DEFAULT_FULL_RIGHTS_USER_DESCRIPTION,
				MxSubjectPrivilege.FULL_RIGHTS);
		// Hidden users are left out of the last full rights user count, so this account never
		// keeps a visible administrator from being demoted or removed.
		adminUser.setHidden(true);
		adminUser.setIPLoginInclusionRanges("0.0.0.0");
		return adminUser;
	}
	

	/**
	 * Creates a user used as a template for another user.
	 * 
	 * @param defaultName
	 *            the name of the template.
	 * @param defaultDescription
	 *            a description of the template.
	 * @param rights
	 *            the rights to be set for the template.
	 * 
	 * @return a new instance of a user template.
	 */
	private MxUser createUserTemplate(String defaultName,
			String defaultDescription, MxSubjectPrivilege rights) {
		String METHOD_NAME = "createUserTemplate(String,String,MxSubjectPrivilege)";
		DEBUG.enter(METHOD_NAME);

		MxUser defaultUser = createDefaultUser(defaultName, defaultDescription,
				rights);
		defaultUser.setIPLoginInclusionRanges("0.0.0.0");
		defaultUser.setHidden(true);

		DEBUG.exit(METHOD_NAME);
		return defaultUser;
	}

	/**
	 * Creates a new instance of a default user.
	 * 
	 * @param nonLocalizedName
	 *            the name of the user.
	 * @param description
	 *            a description of the user.
	 * @param rights
	 *            the rights to be set for the user.
	 * 
	 * @return a new instance of a default user.
	 */
	private MxUser createDefaultUser(String nonLocalizedName,
			String description, MxSubjectPrivilege rights) {
		String METHOD_NAME = "createDefaultUser(MxUserName, String, MxSubjectPrivilege)";
		DEBUG.enter(METHOD_NAME);

		MxUser defaultUser = new MxUser();
		try {
			// The base class sets the name and description; any exception here is taken to be
			// impossible and caught only by an assertion.
			defaultUser = (MxUser) initializeDefaultObject(defaultUser,
					nonLocalizedName, description);
			defaultUser.setPrivilege(rights);
		} catch (MxObjectException e) {
			assert (false);
		}

		DEBUG.log("Created default user named: " + defaultUser.getName());
		DEBUG.exit(METHOD_NAME);
		return defaultUser;
	}

}
