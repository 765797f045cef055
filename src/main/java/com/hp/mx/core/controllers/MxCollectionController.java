/*
 * Routes collection and collection-member requests from a session to the shared
 * MxCollectionManager. Most public methods follow one path: check arguments with verifyParameter,
 * resolve the session user through mySessionManager.verifyTransaction, fill an audit MxLog,
 * delegate to the manager and refresh the session. Methods that change a collection first run
 * verifyModifyPrivilege on the collection being changed or on its parent. Methods that take names
 * or GUID strings turn them into object IDs and then call the ID-based overloads. The manager and
 * peer controllers live in static fields that getDefaultCollectionController fills, so it must be
 * called before any instance method. Combo collections hold the LUIDs of a system part and an
 * event part, and the dynamic-query and get*FromCombo methods read those LUIDs.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionManager;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.collectionmanager.MxCollectionMemberAddException;
import com.hp.mx.core.collectionmanager.MxCollectionMemberDeleteException;
import com.hp.mx.core.collectionmanager.MxCollectionPersistenceException;
import com.hp.mx.core.collectionmanager.MxCollectionTreeLoopException;
import com.hp.mx.core.collectionmanager.MxDuplicateCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionMemberException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionOperationException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionMemberException;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.ViewCategory;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.DeviceKeyDataObject;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.devtool.dbinit.InitQueryInfo;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 
 * 
 * The MxCollectionController class implements the features required to manage
 * the MxCollection and MxCollectionMember objects in a multi-user multi-session
 * environment
 */

public class MxCollectionController extends MxController implements
		MxCollectionConstants_t {

	/**
	 * Singleton instance. It stays null until the first getDefaultCollectionController call and is
	 * never replaced after that.
	 */
	private static MxCollectionController ourController;

	/**
	 * Manager that every collection read and write in this class goes through. The private
	 * constructor sets it, so it is shared by all callers of the singleton.
	 */
	private static MxCollectionManager ourCollectionManager;

	/**
	 * Peer group controller. Its isNewGroupValid runs before any collection is created, copied or
	 * combined. initControllerReferences sets it right after the singleton is built.
	 */
	private static MxGroupController ourGroupController;

	/**
	 * Peer query controller. initControllerReferences sets it together with the other peer
	 * references.
	 */
	private static MxQueryController ourQueryController;

	/**
	 * Peer authorization controller. When an auth flag is set, it supplies the node names the
	 * session user may see, which filter member lists and collection trees.
	 */
	private static MxAuthController ourAuthController;

	/**
	 * Peer user controller. getUserPrivateCollection uses it to turn a user object ID without a
	 * GUID into the stored MxUser.
	 */
	private static MxUserController ourUserController;

	/**
	 * Debug channel for this class. The enter, exit, fine, error and panic calls throughout the
	 * class write to it.
	 */
	private static final DebugSubsystem DEBUG = new DebugSubsystem(
			MxCollectionController.class);

	/**
	 * Private constructor. NOTE: To get a new copy of this class, use the
	 * getDefaultCollectionController method.
	 * 
	 * @exception MxObjectPersistenceException
	 *                The memory prevented creating a new
	 *                MxCollectionController
	 */
	private MxCollectionController() throws MxObjectPersistenceException {
		// Any failure while looking up the default manager is caught and written to the debug
		// channel. It is not propagated to the caller.
		try {
			ourCollectionManager = MxCollectionManager.getDefaultCollectionManager();
		} catch (Exception e) {
			DEBUG.exception(e);
			DEBUG
					.error("in MxCollectionController - error removing member from collection: ");
		}
		// Registers this controller as a listener on the shared manager, so manager events reach
		// the singleton.
		ourCollectionManager.addListener(this);
	}

	/**
	 * Builds the singleton lazily. Because the method is synchronized on the class, concurrent
	 * first callers create only one instance. Peer controller references are filled only on that
	 * first call, after the constructor returns; later calls return the cached instance unchanged.
	 */
	public static synchronized MxCollectionController getDefaultCollectionController() throws MxObjectPersistenceException {

		if (MxCollectionController.ourController == null) {
			MxCollectionController.ourController = new MxCollectionController();
			// Runs once, right after the instance is stored. The instance methods read the peer
			// controllers through the static fields this call sets.
			initControllerReferences();
		}
		return MxCollectionController.ourController;
	}

	/**
	 * Creates a collection with no parent, so unlike the parent-ID overloads it does no
	 * modify-privilege check. The steps are: check the name with the group controller, build the
	 * collection, stamp creator and modifier with the session user's name, store it through the
	 * manager, log success and refresh the session. Each caught exception type is logged as a
	 * failure, tagged with the transaction locale and rethrown. Exceptions outside that list leave
	 * without a failed-result entry.
	 */
	public MxCollection addCollection(MxTransaction transaction,
			String collectionName, String defaultView, boolean isHidden,
			int editFlags, int type) throws MxInvalidTransactionException,
			MxInvalidGroupNameException, MxDuplicateGroupException,
			MxDuplicateCollectionException, MxInvalidCollectionException,
			MxCollectionPersistenceException {

		final String METHOD_NAME = "addCollection(transaction, parentName, collectionName)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction,
				"addCollection(transaction, parentName, collectionName)", 0,
				"com.hp.mx.core.daemon.MxTransaction");

		verifyParameter(collectionName,
				"addCollection(transaction, parentName, collectionName)", 1,
				"java.lang.String");

		// The log record is created before the transaction is verified, so an invalid transaction
		// can still be logged as a failure. It has no user until verification succeeds.
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.MX_COLLECTION);

		MxCollection collection = null;
		try {

			// Returns the user that owns the transaction, or throws MxInvalidTransactionException.
			// The catch below handles that exception.
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			DEBUG.fine(" adding collection=" + collectionName + " by user: "
					+ sessionUser.getNameString());
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionName);

			// check for validity of the group-name
			ourGroupController.isNewGroupValid(transaction, collectionName);

			// The name has already passed the group-name check, so an invalid or taken name throws
			// before any MxCollection is built. The view, hidden flag, edit flags and type are
			// stored exactly as the caller passed them.
			collection = new MxCollection(new MxGroupName(collectionName),
					defaultView, isHidden, editFlags, type);
			collection.setCreatedBy(sessionUser.getNameString());
			collection.setModifiedBy(sessionUser.getNameString());

			// The one-argument manager call adds the collection without attaching it under a
			// parent collection.
			ourCollectionManager.addCollection(collection);
			DEBUG.fine("  -->collection=" + collectionName
					+ " successfully added");
			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);

		} catch (MxInvalidTransactionException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxInvalidGroupNameException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxInvalidCollectionException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxDuplicateCollectionException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxCollectionPersistenceException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return collection;

	} // addCollection

	/**
	 * Public entry that takes the member as an object ID. It turns the ID into an MxObject and
	 * then hands off to the private overload. The private overload checks the modify privilege on
	 * the parent, does the add and logs it. Nothing is logged at this level.
	 */
	public MxCollectionMember addMemberToCollection(MxTransaction transaction,
			MxObjectID parentCollID, MxObjectID memberObjID, String objectType,
			boolean hidden, int displayStatusFlag, int editFlags,
			String defaultView) throws MxInvalidTransactionException,
			MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException,
			MxInvalidCollectionOperationException,
			MxInvalidCollectionException, MxCollectionMemberAddException,
			MxCollectionTreeLoopException, MxInvalidCollectionMemberException {

		final String METHOD_NAME = "addMemberToCollection(transaction, MxObjectID, MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.MX_COLLECTION);
		MxCollection aCollection = null;
		MxNode aNode = null;
		Query aQuery = null;
		MxObject anObj = null;
		MxCollectionMember collectionMember = null;

		// getMemberObject also verifies the transaction and refreshes the session. If the manager
		// knows no object for the ID, it throws MxInvalidCollectionMemberException, and nothing is
		// added.
		anObj = getMemberObject(transaction, memberObjID);

		// Overload resolution picks the private variant because anObj is an MxObject, not an
		// MxObjectID. Any exception from that call passes straight through this method.
		collectionMember = this.addMemberToCollection(transaction, parentCollID,
				anObj, objectType, hidden, displayStatusFlag, editFlags, defaultView);

		return collectionMember;
	} // addMemberToCollection

	/*
	 * Add a combo collection.
	 * Must check for validity of the group-name
	 */
	public MxCollection addComboCollection(MxTransaction transaction, String collectionName, 
			MxObjectID sysCollObjID, MxObjectID evCollObjID, MxObjectID parentCollObjID) throws MxInvalidTransactionException,
			MxInvalidGroupNameException, MxDuplicateGroupException,
			MxDuplicateCollectionException, MxInvalidCollectionException,
			MxCollectionPersistenceException, MxUndefinedCollectionException, MxCollectionMemberAddException,
			MxCollectionTreeLoopException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException {

		// Creates a combo collection from a system part and an event part given by object ID. The
		// order is: verify the user, check the modify privilege on the parent, check the new name,
		// check that both parts are allowed types, build the combo, let the manager link it under
		// the parent, then read it back by name. All five arguments must be non-null.
		final String METHOD_NAME = "addCollection(transaction, String, MxObjectID, MxObjectID, MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction,
				"addCollection(transaction, String, MxObjectID, MxObjectID, MxObjectID)", 0,
				"com.hp.mx.core.daemon.MxTransaction");

		verifyParameter(collectionName,
				"addCollection(transaction, String, MxObjectID, MxObjectID, MxObjectID)", 1,
				"java.lang.String");
		verifyParameter(sysCollObjID,
				"addCollection(transaction, String, MxObjectID, MxObjectID, MxObjectID)", 2,
				"com.hp.mx.core.objectmanager.MxObjectID");
		verifyParameter(evCollObjID,
				"addCollection(transaction, String, MxObjectID, MxObjectID, MxObjectID)", 3,
				"com.hp.mx.core.objectmanager.MxObjectID");
		verifyParameter(parentCollObjID,
				"addCollection(transaction, String, MxObjectID, MxObjectID, MxObjectID)", 4,
				"com.hp.mx.core.objectmanager.MxObjectID");

		// Only the exception types caught below are logged as failures. Undefined-collection,
		// member-add and tree-loop errors declared by this method propagate without a
		// failed-result entry.
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.MX_COLLECTION);

		MxCollection comboColl = null;
		MxCollection addedColl = null;
		try {

			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			DEBUG.fine(" adding combo collection=" + collectionName + " by user: "
					+ sessionUser.getNameString());
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionName);

			// check user privilege
			MxCollection parentColl = getCollection(parentCollObjID);
			// The parent is loaded through the overload that takes no transaction, so this step
			// adds no session refresh. The privilege is checked on the parent collection, not on
			// the combo being created.
			this.verifyModifyPrivilege(parentColl, sessionUser);
			
			// check for validity of the group-name
			ourGroupController.isNewGroupValid(transaction, collectionName);
			
			// system and event members must be system/tools or event collections or queries
			// of the matching type; a combo collection may only be a member
			// if the parent is the Tools collection
			boolean parentIsToolsColl = false;
			// The comparison ignores case, so a parent whose stored name differs from
			// TOOLS_COLLECTION only in letter case still counts as the Tools collection. That flag
			// decides whether verifyCollectionObjID accepts a collection of type 4 as the system
			// part.
			if (parentColl.getName().equalsIgnoreCase(this.TOOLS_COLLECTION)) {
				parentIsToolsColl = true;
			}
			// The system part is checked as "system" and the event part as "event". A part that
			// fails the check throws MxInvalidCollectionException, which the catch below logs.
			verifyCollectionObjID(transaction, sysCollObjID, "system", parentIsToolsColl);
			verifyCollectionObjID(transaction, evCollObjID, "event", parentIsToolsColl);

			// default editFlags, type and default view is set for Collection,
			// but not for combo
			comboColl = new MxCollection(new MxGroupName(collectionName), 4);
			// The combo is built with type 4. createDynamicQueryForCombo and the get*FromCombo
			// methods require exactly this type. The whichBranch client attribute set next stores
			// the parent's type string.
			comboColl.setCreatedBy(sessionUser.getNameString());
			comboColl.setModifiedBy(sessionUser.getNameString());
			// remember which branch the combo collection belongs to
			comboColl.setClientAttribute("whichBranch", parentColl.getTypeString(parentColl.getType()));

			// The manager receives the parent ID, the new combo, both part IDs and the session
			// user, and performs the link and store.
			ourCollectionManager.addComboCollection(parentColl.getObjectID(), comboColl, 
				sysCollObjID, evCollObjID, sessionUser);
			// The value returned at the end is the collection read back by name through
			// getCollection(transaction, String), not the local comboColl. That lookup verifies
			// the transaction again and can fall back to view-category mapping.
			DEBUG.fine("  -->collection=" + collectionName
					+ " successfully added");
			
			// get the added collection so that we can return it at the end
			addedColl = getCollection(transaction, collectionName);
			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);

		} catch (MxInvalidTransactionException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxInvalidGroupNameException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxInvalidCollectionException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxDuplicateCollectionException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxCollectionPersistenceException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return addedColl;
	}
	
	/*
	 * create UDC that merges sysCollName and evCollName together, and add the UDC to
	 * parentCollName.  A UDC consists of a condition of system (sysCollName), and a condition of
	 * event (evCollName).
	 */
	public MxCollection addComboCollection(MxTransaction transaction, String collectionName, 
			String sysCollName, String evCollName, String parentCollName) throws MxInvalidTransactionException,
			MxInvalidGroupNameException, MxDuplicateGroupException,
			MxDuplicateCollectionException, MxInvalidCollectionException,
			MxCollectionPersistenceException, MxUndefinedCollectionException, MxCollectionMemberAddException,
			MxCollectionTreeLoopException, MxUndefinedCollectionMemberException, MxInvalidCollectionMemberException,
			MxInvalidCollectionOperationException {

		// Name-based form of addComboCollection. It resolves the parent by collection name and
		// each part through getMxObjectByName. Each part is checked once here against the parent's
		// Tools status, then everything is handed to the ID-based overload. That overload repeats
		// the privilege, name and part checks and writes the success log entry.
		final String METHOD_NAME = "addComboCollection(transaction, String, String, String, String)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction,
				"addComboCollection(transaction, String, String, String, String)", 0,
				"com.hp.mx.core.daemon.MxTransaction");

		verifyParameter(collectionName,
				"addComboCollection(transaction, String, String, String, String)", 1,
				"java.lang.String");
		verifyParameter(sysCollName,
				"addComboCollection(transaction, String, String, String, String)", 2,
				"java.lang.String");
		verifyParameter(evCollName,
				"addComboCollection(transaction, String, String, String, String)", 3,
				"java.lang.String");
		verifyParameter(parentCollName,
				"addComboCollection(transaction, String, String, String, String)", 4,
				"java.lang.String");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.MX_COLLECTION);

		MxCollection comboColl = null;
		String groupName = null;
		try {

			// Only failures are logged at this level, through the catches below. The success log
			// entry comes from the ID-based overload called at the end.
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			DEBUG.fine(" adding combo collection=" + collectionName + " by user: "
					+ sessionUser.getNameString());
			
			// check user privilege
			MxCollection parentColl = getCollection(transaction, parentCollName);
			// The parent comes from the name lookup, which may map a view-category name to a
			// standard collection. The privilege is checked against that resolved parent.
			this.verifyModifyPrivilege(parentColl, sessionUser);
			
			// system and event members must be system/tools or event collections or queries
			// of the matching type; a combo collection may only be a member
			// if the parent is the Tools collection
			boolean parentIsToolsColl = false;
			// The Tools test uses the name exactly as the caller passed it, ignoring case. It does
			// not use the resolved parent's stored name.
			if (parentCollName.equalsIgnoreCase(this.TOOLS_COLLECTION)) {
				parentIsToolsColl = true;
			}
			MxObject anObj = null;

			MxObjectID sysCollObjID = null;
			// groupName always holds the part currently being resolved. If an
			// MxInvalidObjectException escapes, the handler below reports that part's name in the
			// MxInvalidCollectionException it throws.
			groupName = sysCollName;
			// getMxObjectByName tries a node, then a collection, then a query. If none matches, it
			// throws MxInvalidCollectionMemberException, which this method declares and does not
			// log.
			anObj = getMxObjectByName(transaction, sysCollName);
			sysCollObjID = anObj.getObjectID();
			verifyCollectionObjID(transaction, sysCollObjID, "system", parentIsToolsColl);
			
			groupName = evCollName;
			anObj = getMxObjectByName(transaction, evCollName);
			MxObjectID evCollObjID = null;
			evCollObjID = anObj.getObjectID();
			// After both parts pass, the ID-based overload is called with the resolved IDs and the
			// parent's object ID. It repeats verification and creation, and its return value
			// becomes this method's result.
			verifyCollectionObjID(transaction, evCollObjID, "event", parentIsToolsColl);

			// this will also be verifying the valid group-name
			comboColl = addComboCollection(transaction, collectionName, sysCollObjID, evCollObjID,
					parentColl.getObjectID());

		} catch (MxInvalidTransactionException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxInvalidGroupNameException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxInvalidCollectionException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxDuplicateCollectionException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxCollectionPersistenceException ex) {
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		} catch (MxInvalidObjectException e) {

	        // Turns an MxInvalidObjectException from part resolution into an
	        // MxInvalidCollectionException that names the failing part. The new exception is then
	        // logged, localized and thrown like the others.
	        MxInvalidCollectionException ex = new MxInvalidCollectionException(groupName);
			DEBUG.exception(ex);
			logFailedResult(logObject, transaction, ex, METHOD_NAME);
			ex.setLocale(transaction.getLocale());
			throw ex;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return comboColl;

	} // addComboCollection
	

	/**
	 * Adds memObj using the settings of an existing member record. It copies the record's object
	 * type, hidden flag, display status flag, edit flags and default view. The record's own parent
	 * and object are not used; parentCollID and memObj decide where and what is added.
	 */
	public MxCollectionMember addMemberToCollection(MxTransaction transaction,
			MxObjectID parentCollID, MxCollectionMember collMemObj, MxObject memObj) throws MxInvalidTransactionException,
			MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException,
			MxInvalidCollectionOperationException,
			MxInvalidCollectionException, MxCollectionMemberAddException,
			MxCollectionTreeLoopException, MxInvalidCollectionMemberException {

		final String METHOD_NAME = "addMemberToCollection(transaction, MxObjectID, MxCollectionMember)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		MxCollectionMember collectionMember = null;

		// The private overload performs the transaction check, parent privilege check, manager
		// call and logging. This wrapper only unpacks the template.
		collectionMember = this.addMemberToCollection(transaction, parentCollID,
				memObj, collMemObj.getObjectType(), collMemObj.getIsHidden(), collMemObj.getDisplayStatusFlag(),
				collMemObj.getEditFlags(), collMemObj.getDefaultView());

		return collectionMember;
	} // addMemberToCollection
	
	
	/*
	 * Adds the given member object to the parent collection after verifying
	 * that the session user may modify the parent.
	 */
	private MxCollectionMember addMemberToCollection(MxTransaction transaction,
			MxObjectID parentCollID, MxObject memberObj, String objectType,
			boolean hidden, int displayStatusFlag, int editFlags,
			String defaultView) throws MxInvalidTransactionException, MxCollectionPersistenceException,
			MxDuplicateCollectionException,
			MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException,
			MxInvalidCollectionOperationException,
			MxInvalidCollectionException, MxCollectionMemberAddException,
			MxCollectionTreeLoopException {

		// Performs the add for all public addMemberToCollection overloads. The caller must supply
		// a resolved member object: only the transaction and the parent ID are null-checked here,
		// and the manager receives memberObj as given.
		MxCollectionMember collectionMember = null;
		final String METHOD_NAME = "addMemberToCollection(MxTransaction,MxObjectId, MxCollectionMember)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction,
				"addMemberToCollection(MxTransaction,MxObjectId, MxCollectionMember)",
				0, "com.hp.mx.core.daemon.MxTransaction");

		verifyParameter(parentCollID,
				"addMemberToCollection(MxTransaction,MxObjectId, MxCollectionMember)",
				1, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.MX_COLLECTION);

		MxUser sessionUser = null;
		try {

			sessionUser = mySessionManager.verifyTransaction(
					transaction, null);

			// need to verify the authority
			MxCollection parentColl = getCollection(parentCollID);
			this.verifyModifyPrivilege(parentColl, sessionUser);
			
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			// Loop detection and add-rule checks happen inside the manager. Their failures come
			// back as the declared tree-loop, member-add and invalid-operation exceptions.
			collectionMember = ourCollectionManager.addMemberToCollection(
					parentCollID, memberObj, objectType, hidden, displayStatusFlag, editFlags, sessionUser,
					defaultView);
			
			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);

		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxCollectionPersistenceException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxDuplicateCollectionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxUndefinedCollectionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxUndefinedCollectionMemberException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxInvalidCollectionOperationException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxInvalidCollectionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		}
		catch (MxCollectionTreeLoopException e) {
			DEBUG.exception(e);
			e.setLocale(transaction.getLocale());
			throw e;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return collectionMember;

	} // addMemberToCollection

	/**
	 * Adds a collection the caller has already built under a given parent. It changes the passed
	 * object in place by setting createdBy and modifiedBy to the session user's name before the
	 * manager stores it. Only an invalid transaction or a failed privilege check is logged as a
	 * failure; other exceptions propagate directly.
	 */
	public void addCollection(MxTransaction transaction,
			MxObjectID parentCollectionId, MxCollection collection)
			throws MxInvalidTransactionException,
			MxDuplicateCollectionException,
			MxInvalidCollectionException,
			MxCollectionPersistenceException,
			MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException,
			MxInvalidCollectionOperationException,
			MxCollectionMemberAddException,
			MxInvalidGroupNameException,
			MxDuplicateGroupException,
			MxCollectionTreeLoopException {

		final String METHOD_NAME = "addCollection(MxTransaction,MxCollection)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction,
				"addCollection(MxTransaction,MxCollection)", 0,
				"com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(collection,
				"addCollection(MxTransaction,MxCollection)", 1,
				"com.hp.mx.core.collectionmanager.MxCollection");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			// need to verify the privilege
			MxCollection parentColl = getCollection(parentCollectionId);
			// A caller without modify rights on the parent gets MxInvalidTransactionException
			// before the name is checked or the object is changed.
			this.verifyModifyPrivilege(parentColl, sessionUser);
			
			// check for validity of the group-name
			ourGroupController.isNewGroupValid(transaction, collection.getName());

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			// The log names the collection by its object ID's log string. The name-based overloads
			// log the collection name instead.
			logObject.setTypeName(collection.getObjectID().logString());
			collection.setCreatedBy(sessionUser.getNameString());
			collection.setModifiedBy(sessionUser.getNameString());
			ourCollectionManager.addCollection(parentCollectionId, collection, sessionUser);
			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);

		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
	} // addCollection

	/**
	 * Builds the collection from a group name and settings, adds it under the parent and returns
	 * it. The return value is read back by object ID, so the caller gets the instance the manager
	 * holds, not the one built locally. The creator stamp uses getName().toString() where the
	 * other add methods use getNameString().
	 */
	public MxCollection addCollection(MxTransaction transaction,
			MxObjectID parentCollectionId, MxGroupName collectionName, String defaultView, boolean isHidden,
			int editFlags, int type)
			throws 
			MxInvalidTransactionException,
			MxDuplicateCollectionException,
			MxInvalidCollectionException,
			MxCollectionPersistenceException,
			MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException,
			MxInvalidCollectionOperationException,
			MxCollectionMemberAddException,
			MxDuplicateGroupException,
			MxInvalidGroupNameException,
			MxCollectionTreeLoopException {

		MxCollection collection = null;
		final String METHOD_NAME = "addCollection(MxTransaction,MxCollection)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction,
				"addCollection(MxTransaction,MxCollection)", 0,
				"com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(collectionName,
				"addCollection(MxTransaction,MxCollection)", 1,
				"com.hp.mx.core.group.MxGroupName");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			// need to verify the privilege
			MxCollection parentColl = getCollection(parentCollectionId);
			this.verifyModifyPrivilege(parentColl, sessionUser);
			
			// check for validity of the group-name
			ourGroupController.isNewGroupValid(transaction, collectionName.toString());

			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionName.toString());
			collection = new MxCollection(collectionName, defaultView, isHidden, editFlags, type);
			collection.setCreatedBy(sessionUser.getName().toString());
			collection.setModifiedBy(sessionUser.getName().toString());

			ourCollectionManager.addCollection(parentCollectionId,collection,sessionUser);
			// The read-back uses the ID-only getCollection. It does no second transaction check
			// and no session refresh.
			collection = getCollection(collection.getObjectID());
			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);

		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} // catch 

		DEBUG.exit(METHOD_NAME); // NORMAL
		return collection;
	} // addCollection
	
	/**
	 * Creates a dynamic query for the given combo collection by merging the queries of its
	 * system and event collections. If the given collection is not a combo collection, an
	 * exception is thrown.
	 * @param transaction
	 * @param collectionID
	 * @param isResultSystemList true to create a system query, false for an event query
	 * @return Query
	 * @throws MxException
	 */
	
	public Query createDynamicQueryForCombo(MxTransaction transaction,
			MxObjectID collectionID, boolean isResultSystemList) throws 
			MxException
			{ 
		// Builds a dynamic query for a combo collection. It verifies the user, loads the
		// collection and rejects any collection whose type is not 4. Then it rebuilds both part
		// IDs from the stored LUIDs and asks the query controller to merge the two parts' queries.
		// Any MxException is rethrown unchanged; this method writes no log entry.
		MxCollection collection = null;
		Query dynamicQuery = null;

		final String METHOD_NAME = "createDynamicQueryForCombo(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction,
				"createDynamicQueryForCombo(MxTransaction,MxObjectID)", 0,
				"com.hp.mx.core.daemon.MxTransaction");
		
		verifyParameter(collectionID,
				"createDynamicQueryForCombo(MxTransaction,MxObjectID)", 1,
				"com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
				MxLogType_t.MX_COLLECTION);
				
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionID.logString());

			collection = this.getCollection(collectionID);
			
			// The check uses the raw type code 4, the same code addComboCollection assigns. Any
			// other type raises MxInvalidCollectionException with reason code 3 after a
			// panic-level debug message.
			if (collection.getType() != 4) {
				MxInvalidCollectionException e = new MxInvalidCollectionException(collection.getNameString(),
						3);

				DEBUG.panic(
						"  Must pass combo collection to MxCollectionController:createDynamicQueryForCombo"
						);
				throw e;
			}
			MxQueryController queryController = MxQueryController.getDefaultController();
			
			// The combo stores only the parts' LUIDs. Each LUID is wrapped in an MxGUID and then
			// an MxObjectID so the query controller can address the part, the same rebuild the
			// get*FromCombo methods use.
			long sysCollLUID = collection.getSystemCollLuid();
			long evCollLUID  = collection.getEventCollLuid();
			MxObjectID sysCollObjID = new MxObjectID(new MxGUID(sysCollLUID));
			MxObjectID evCollObjID = new MxObjectID(new MxGUID(evCollLUID));
		
			MxObjectID dQueryObjID = null;
			// isResultSystemList chooses the merge: true produces a system query and false an
			// event query. Both merges receive the parts in the same order, system first.
			if (isResultSystemList) {
				dQueryObjID = queryController.mergeQueriesIntoDynamicSystemQuery(transaction, sysCollObjID, evCollObjID);
			}
			else {
				dQueryObjID = queryController.mergeQueriesIntoDynamicEventQuery(transaction, sysCollObjID, evCollObjID);
			}
			
			// from query-objid, get query object
			dynamicQuery = queryController.getQuery(transaction, dQueryObjID);
		
			mySessionManager.updateSession(transaction);
		} catch (MxException e) {
			throw e;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return dynamicQuery;
	} // createDynamicQueryForCombo
	
	
	/**
	 * Request a dynamic query which contains criteria for all managed nodes which correspond
	 * to the given MxObjectId.
	 */
	public Query createDynamicQuery(MxTransaction transaction,
			MxObjectID collectionID) throws MxInvalidTransactionException,
			MxUndefinedGroupException, DuplicateQueryException,
			MxUndefinedUserException, InvalidQueryException,
			MxUndefinedCollectionException, MxInvalidCollectionException, MxException {
		// Builds and registers a query named "Dynamic" whose single criterion matches the node
		// keys the group controller reports for the collection. If the collection has no node
		// keys, the criterion receives key -1. A type 2 collection gets an EVENT query; every
		// other type gets DEVICE. Only an invalid transaction is logged; the other caught
		// exceptions are rethrown as they are.
		MxCollection collection = null;
		Query dynamicQuery = null;

		final String METHOD_NAME = "createDynamicQuery(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction,
				"createDynamicQuery(MxTransaction,MxObjectID)", 0,
				"com.hp.mx.core.daemon.MxTransaction");
		
		verifyParameter(collectionID,
				"createDynamicQuery(MxTransaction,MxObjectID)", 1,
				"com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
				MxLogType_t.MX_COLLECTION);
				
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionID.logString());

			collection = this.getCollection(collectionID);

			MxGroupController groupController = MxGroupController.getDefaultController();
			MxQueryController queryController = MxQueryController.getDefaultController();
			
			// The returned set is raw. Each element is later cast to Integer, so anything other
			// than an Integer in it would raise ClassCastException while the criterion is being
			// filled.
			Set allNodeKeys = groupController.getNodeKeys(transaction, collectionID);

			// get the criteria factory. . .
			CriteriaDataObjectFactory criteriaFactory = queryController.getCriteriaFactory(transaction);
						
			// The factory entry named "CriteriaByNodeKey" is cast to DeviceKeyDataObject. Every
			// node key, or the single -1, is added to this one object.
			DeviceKeyDataObject nodeKeyCriteria = (DeviceKeyDataObject)criteriaFactory.getObject("CriteriaByNodeKey");
			
			// The -1 initial value is used only in the empty case. In the loop each real key
			// overwrites nodeKey before it is added. For example, keys {5, 9} add 5 and 9 and
			// never add -1.
			Integer nodeKey = new Integer(-1);
			if (allNodeKeys.size() < 1) {
				// add a dummy value so that no managed devices are returned
				nodeKeyCriteria.addCriteriaValue(nodeKey);
				DEBUG.fine("  <<=>>no nodes returned, add a dummy key to criteria for the dynamic query");
			} else {
				Iterator iter = allNodeKeys.iterator();
				while (iter.hasNext()) {
					nodeKey = (Integer) iter.next();
					DEBUG.fine("  <<=>>node key=" + nodeKey + " is added to dynamic query criteria");
					nodeKeyCriteria.addCriteriaValue(nodeKey);
				}
			}

			// event collections get an event query, all others a device query
			String queryType = QueryType.DEVICE.toString();
			// DEVICE is already the default, so this branch leaves types 1, 3 and 4 unchanged.
			// Only type 2 switches to EVENT. For example, type 3 gives DEVICE, type 2 gives EVENT,
			// and an unlisted type such as 7 keeps the DEVICE default.
			if ( collection.getType() == 1 || collection.getType() == 3
					|| collection.getType() == 4) {
				queryType = QueryType.DEVICE.toString();
			}
			else if (collection.getType() == 2) {
				queryType = QueryType.EVENT.toString();
			}
			dynamicQuery = new Query("Dynamic", queryType);
			dynamicQuery.setDynamic(true);

			// The criterion is attached with the caller's locale. The query is then added through
			// the query controller, which may throw DuplicateQueryException or
			// InvalidQueryException.
			dynamicQuery.addCriteriaObject(nodeKeyCriteria, transaction.getLocale());
			
			// add the query to the query controller
			queryController.addQuery(transaction, dynamicQuery, transaction.getLocale());
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxUndefinedCollectionException e) {
			throw e;
		} catch (DuplicateQueryException e) {
			throw e;
		} catch (MxUndefinedUserException e) {
			throw e;
		} catch (InvalidQueryException e) {
			throw e;
		} catch (MxException e) {
			throw e;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return dynamicQuery;

	} // createDynamicQuery

	/**
	 * Deletes a collection after checking the modify privilege on that collection itself, not on a
	 * parent. Only an invalid transaction or a failed privilege check is logged as a failure;
	 * other manager exceptions propagate directly.
	 */
	public void deleteCollection(MxTransaction transaction,
			MxObjectID collectionID) 
			throws MxInvalidTransactionException,
			MxCollectionPersistenceException, MxCollectionMemberDeleteException,
			MxDuplicateObjectException, MxInvalidOperationException,
			MxUndefinedObjectException, MxInvalidObjectException,
			MxCollectionPersistenceException {

		final String METHOD_NAME = "deleteCollection(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction,
				"deleteCollection(MxTransaction,MxObjectID)", 0,
				"com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(collectionID,
				"deleteCollection(MxTransaction,MxObjectID)", 1,
				"com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE,
				MxLogType_t.MX_COLLECTION);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionID.logString());
			
			// need to verify the privilege
			MxCollection aColl = getCollection(collectionID);
			// The collection is loaded by ID first, so an unknown ID stops here before the
			// privilege check or delete.
			this.verifyModifyPrivilege(aColl, sessionUser);
			
			ourCollectionManager.deleteCollection(collectionID, sessionUser);
			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);

		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
	} // deleteCollection

	/**
	 * Public tree lookup with authorization turned on. The private findCollectionTree verifies the
	 * transaction, confirms the collection exists and filters nodes by the session user's
	 * authorized node names.
	 */
	public DefaultMutableTreeNode findCollectionTree(MxTransaction transaction,
			MxObjectID collectionID) 
			throws MxInvalidTransactionException, MxUndefinedCollectionException {

		final String METHOD_NAME = "findCollectionTree(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL


		DefaultMutableTreeNode collTree = null;
		collTree = findCollectionTree (transaction,
				collectionID, true);

		return collTree;

	} // findCollectionTree

	/*
	 * Find the tree without user authority 
	 */
	public DefaultMutableTreeNode findCollectionTreeNoAuth(MxTransaction transaction,
			MxObjectID collectionID) 
			throws MxInvalidTransactionException, MxUndefinedCollectionException {

		// Same as findCollectionTree but passes false. The manager then gets a null user and a
		// null node list, so nodes are not filtered by user. The transaction is still verified.
		final String METHOD_NAME = "findCollectionTreeNoAuth(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		DefaultMutableTreeNode collTree = null;
		collTree = this.findCollectionTree(transaction,
				collectionID, false);
		return collTree;

	} // findCollectionTreeNoAuth

	/**
	 * Returns the queries under a collection that the manager selects for the session user, with
	 * the manager's third flag fixed at true. An unknown collection raises
	 * MxUndefinedCollectionException unlogged; only an invalid transaction is logged.
	 */
	public Set <Query> getAllQueriesByUser(MxTransaction transaction,
			MxObjectID collectionId) throws  MxUndefinedCollectionException,
			MxInvalidTransactionException {

		final String METHOD_NAME = "getAllQueriesByUser(MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		MxCollection collection = null;
		Set <Query> allQueries = null;

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
				MxLogType_t.MX_COLLECTION);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionId.logString());

			// The collection is fetched before the query lookup, so an unknown ID fails at this
			// step.
			collection = ourCollectionManager.getCollection(collectionId);
			allQueries = ourCollectionManager.getAllQueriesByUser(
					collectionId, sessionUser, true);
			mySessionManager.updateSession(transaction);
			return allQueries;

		} catch (MxUndefinedCollectionException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		}
	}

	/**
	 * Direct manager lookup with no transaction, logging, parameter check or session refresh.
	 * Other methods here use it to load a parent before a privilege check without verifying the
	 * transaction again.
	 */
	public MxCollection getCollection(MxObjectID collectionId)
			throws MxUndefinedCollectionException {

		MxCollection collection = null;
		final String METHOD_NAME = "getCollection(MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL
		try {
			collection = ourCollectionManager.getCollection(collectionId);
			return collection;
		} catch (MxUndefinedCollectionException e) {
			throw e;
		}
	}

	/**
	 * Transaction-checked lookup by ID. It logs only an invalid transaction and rethrows
	 * MxUndefinedCollectionException unlogged.
	 */
	public MxCollection getCollection(MxTransaction transaction,
			MxObjectID collectionId) throws MxInvalidTransactionException,
			MxUndefinedCollectionException {

		MxCollection collection = null;
		final String METHOD_NAME = "getCollection(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction,
				"getCollection(MxTransaction,MxObjectID)", 0,
				"com.hp.mx.core.daemon.MxTransaction");

		verifyParameter(collectionId,
				"getCollection(MxTransaction,MxObjectID)", 1,
				"com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
				MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionId.logString());

			collection = ourCollectionManager.getCollection(collectionId);
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxUndefinedCollectionException e) {
			throw e;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return collection;

	} // getCollection

	/**
	 * Looks up a collection by name in the transaction's locale. If the name is unknown, it is
	 * treated as a view-category name and mapped through InitQueryInfo to a standard collection
	 * name, which is then looked up. A name that is neither a collection nor a known category
	 * raises MxUndefinedCollectionException carrying the original name.
	 */
	public MxCollection getCollection(MxTransaction transaction,
			String collectionName) throws MxInvalidTransactionException,
			MxUndefinedCollectionException {

		MxCollection collection = null;
		final String METHOD_NAME = "getCollection(MxTransaction,String)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "getCollection(MxTransaction,String)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(collectionName, "getCollection(MxTransaction,String)", 1, "java.lang.String");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_COLLECTION);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionName);

			try {
				// The first attempt uses the name exactly as given. Only
				// MxUndefinedCollectionException leads to the category fallback; other failures
				// are not handled here.
				collection = ourCollectionManager.getCollection(collectionName, transaction.getLocale());
			} catch (MxUndefinedCollectionException e) {
					// the given name may be a view category name, which is
					// mapped to the standard collection name
					ViewCategory viewCat = ViewCategory.getCategoryFromCategoryName(collectionName);
					// A null category means the name matches no view category, so the fallback
					// ends here with the caller's name in the exception.
					if (viewCat == null){
						throw new MxUndefinedCollectionException(collectionName);
					}
					String newCollectionName = InitQueryInfo
					.mapCategoryNameToStandardCollectionName(viewCat.toString());
					// The mapping may return null, leaving collection null for the check below. If
					// the mapped name is not found either, the manager's own
					// MxUndefinedCollectionException propagates from this call.
					if (newCollectionName != null) {
						collection = ourCollectionManager.getCollection(newCollectionName, transaction.getLocale());
					}
					if (collection == null) {
						throw new MxUndefinedCollectionException(collectionName);
					}
			}
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		}  catch (MxUndefinedCollectionException e){
			throw e;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return collection;

	} // getCollection

	/**
	 * Returns the manager's list of collections as is. No per-user filtering happens at this
	 * level.
	 */
	public List getCollections(MxTransaction transaction)
			throws MxInvalidTransactionException {

		List collections = null;
		final String METHOD_NAME = "getCollections(MxTransaction)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "getCollections(MxTransaction)", 0,
				"com.hp.mx.core.daemon.MxTransaction");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
				MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			collections = ourCollectionManager.getCollections();
			mySessionManager.updateSession(transaction);
			;
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return collections;

	} // getCollections
	
	/*
	 * Returns a list of all collections by a specific attribute.
	 */
	public List getCollectionsByAttribute(MxTransaction transaction, String attrName, String attrValue)
		throws MxInvalidTransactionException {

		// Returns the collections whose attrName attribute equals attrValue, as chosen by the
		// manager. The transaction, name and value must all be non-null; the debug label is shared
		// with getCollections.
		List collections = null;
		final String METHOD_NAME = "getCollections(MxTransaction)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "getCollections(MxTransaction)", 0,
				"com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(attrName, "getCollections(MxTransaction)", 1,
				String.class.getName());
		verifyParameter(attrValue, "getCollections(MxTransaction)", 2,
				String.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
				MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			collections = ourCollectionManager.getCollectionsByAttribute(attrName, attrValue);
			mySessionManager.updateSession(transaction);
			;
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return collections;

	} // getCollections


	/**
	 * Asks the manager whether the member object may be added to the parent for the session user.
	 * The member ID is resolved through getMemberObject, so an unknown member raises
	 * MxInvalidCollectionMemberException before the manager is asked. The initial true is always
	 * replaced by the manager's answer or ended by an exception.
	 */
	public boolean canMemberBeAdded(MxTransaction transaction,
			MxObjectID parentCollID, MxObjectID memObjID) throws MxInvalidTransactionException,
			MxUndefinedCollectionException, MxCollectionTreeLoopException, 
			MxInvalidCollectionMemberException, MxCollectionMemberAddException {

		MxObject memObj = null;
		boolean canBeAdded = true;

		final String METHOD_NAME = "canMemberBeAdded(MxTransaction,MxObjectID, MxObject)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "canMemberBeAdded(MxTransaction,MxObjectID, MxObject)", 0, MxTransaction.class.getName());
		verifyParameter(memObjID, "canMemberBeAdded(MxTransaction,MxObjectID, MxObject)", 1, "com.hp.mx.core.objectmanager.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			// The parent ID is not passed to verifyParameter. It is first dereferenced here to
			// build the log entry.
			logObject.setTypeName(parentCollID.logString());

			// get member object
			memObj = getMemberObject(transaction, memObjID);
			
			// check whether the member can be added to the parent
			canBeAdded = ourCollectionManager.canMemberBeAdded(parentCollID, memObj, sessionUser);
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
		return canBeAdded;
	} // canMemberBeAdded
	
	
	/**
	 * Asks the manager whether the member can move from one parent to another. All four arguments
	 * are null-checked. The member is resolved first, then the manager decides or throws one of
	 * the declared member or operation exceptions.
	 */
	public boolean canMemberBeMoved(MxTransaction transaction,
			MxObjectID fromParentCollID, MxObjectID memObjID, MxObjectID toParentCollID) throws MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException, 
			MxCollectionMemberDeleteException, MxCollectionMemberAddException,
			MxInvalidCollectionMemberException, MxCollectionTreeLoopException,
			MxInvalidCollectionOperationException {

		boolean canbeMoved = true;
		MxObject memObj = null;
		final String METHOD_NAME = "canMemberMoved(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "canMemberMoved(MxTransaction,MxObjectID)", 0, MxTransaction.class.getName());
		verifyParameter(fromParentCollID, "canMemberMoved(MxTransaction,MxObjectID)", 1, "com.hp.mx.core.objectmanager.MxObjectID");
		verifyParameter(memObjID, "canMemberMoved(MxTransaction,MxObjectID)", 2, "com.hp.mx.core.objectmanager.MxObjectID");
		verifyParameter(toParentCollID, "canMemberMoved(MxTransaction,MxObjectID)", 3, "com.hp.mx.core.objectmanager.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(fromParentCollID.logString());

			// get member object
			memObj = getMemberObject(transaction, memObjID);
			
			canbeMoved = ourCollectionManager.canMemberBeMoved(fromParentCollID, memObj, toParentCollID, sessionUser);
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
		return canbeMoved;
	} // canMemberBeMoved
	
	/**
	 * Asks the manager whether the member can be removed from the parent for the session user. The
	 * member ID is resolved first through getMemberObject. Only an invalid transaction is logged.
	 */
	public boolean canMemberBeRemoved(MxTransaction transaction,
			MxObjectID parentCollID, MxObjectID memObjID) throws MxInvalidTransactionException,
			MxUndefinedCollectionException, MxUndefinedCollectionMemberException, 
			MxInvalidCollectionMemberException, MxCollectionMemberDeleteException {

		boolean canBeRemoved = true;
		MxObject memObj = null;
		final String METHOD_NAME = "canMemberBeRemoved(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "canMemberBeRemoved(MxTransaction,MxObjectID)", 0, MxTransaction.class.getName());
		verifyParameter(memObjID, "canMemberBeRemoved(MxTransaction,MxObjectID)", 1, "com.hp.mx.core.objectmanager.MxObjectID");
		verifyParameter(memObjID, "canMemberBeRemoved(MxTransaction,MxObjectID)", 2, "com.hp.mx.core.objectmanager.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(memObjID.logString());

			// get member object
			memObj = getMemberObject(transaction, memObjID);
			
			canBeRemoved = ourCollectionManager.canMemberBeRemoved(parentCollID, memObj, sessionUser);
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
		return canBeRemoved;
	} // canMemberBeRemoved
	
	/**
	 * Returns nothing, so the manager's decision reaches the caller only through the declared
	 * delete, operation or undefined-collection exceptions. An invalid transaction is rethrown
	 * without a log entry.
	 */
	public void canQueryBeDeleted(MxTransaction transaction,
			Query queryObj) throws MxInvalidTransactionException,
			MxUndefinedCollectionException, MxCollectionMemberDeleteException, MxInvalidCollectionOperationException {

		final String METHOD_NAME = "canQueryBeDeleted(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "canQueryBeDeleted(MxTransaction,MxObjectID)", 0, MxTransaction.class.getName());
		verifyParameter(queryObj, "canQueryBeDeleted(MxTransaction,MxObjectID)", 1, "com.hp.mx.core.querymanager.Query");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(queryObj.getObjectID().logString());

			ourCollectionManager.canQueryBeDeleted( queryObj, sessionUser);
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
	} // canQueryBeDeleted
	

	/**
	 * Copy an existing collection under the given parent collection with the given new name.
	 */

	public MxCollection copyCollection(MxTransaction transaction,
			MxObjectID existingCollID, String newCollName, MxObjectID parentCollID) 
			throws MxUndefinedCollectionException, MxCollectionMemberAddException,
				MxCollectionPersistenceException, MxInvalidCollectionException,
				MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
				MxCollectionTreeLoopException, MxDuplicateCollectionException,
				MxInvalidGroupNameException, MxDuplicateGroupException, MxInvalidTransactionException {

		// Copies an existing collection under a parent with a new name. It checks the modify
		// privilege on the target parent and the new name's validity before the manager makes the
		// copy. The manager's copy is returned, and only an invalid transaction or a failed
		// privilege check is logged.
		MxCollection copiedColl = null;
		final String METHOD_NAME = "copyCollection(MxTransaction,MxObjectID, String, MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "copyCollection(MxTransaction,MxObjectID, String, MxObjectID)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(existingCollID, "copyCollection(MxTransaction,MxObjectID, String, MxObjectID)", 1, "com.hp.mx.core.objectmodel.MxObjectID");
		verifyParameter(newCollName, "copyCollection(MxTransaction,MxObjectID, String, MxObjectID)", 2, "java.lang.String");
		verifyParameter(parentCollID, "copyCollection(MxTransaction,MxObjectID, String, MxObjectID)", 3, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_COLLECTION);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			// need to verify the privilege
			MxCollection parentColl = getCollection(parentCollID);
			this.verifyModifyPrivilege(parentColl, sessionUser);
			
			// check for validity of the group-name
			ourGroupController.isNewGroupValid(transaction, newCollName);
			
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(parentCollID.logString());
			copiedColl = ourCollectionManager.copyCollection(existingCollID, newCollName, parentCollID, sessionUser);

			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
		return copiedColl;
	} // copyCollection

	/**
	 * Set an attribute for the given collection
	 * @param transaction
	 * @param collName
	 * @param attrName
	 * @param attrValue
	 * @throws MxInvalidTransactionException
	 */
	public void setCollectionAttribute(MxTransaction transaction,
			String collName, String attrName,String attrValue) throws MxInvalidTransactionException,
			 MxUndefinedCollectionException,
			 MxCollectionPersistenceException, MxDuplicateCollectionException,
			 MxInvalidCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionMemberException {

		// Sets one attribute on a collection found by exact name in the transaction's locale.
		// There is no view-category fallback here. The privilege check runs before the object is
		// changed, so a refused user leaves it untouched; the change is then stored through
		// manager.modify. Persistence, duplicate and invalid failures are logged; undefined
		// collection or member failures are rethrown without a log entry.
		final String METHOD_NAME = "getCollectionAttribute(MxTransaction,String, String)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "getCollectionAttribute(MxTransaction,String, String)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(collName, "getCollectionAttribute(MxTransaction,String, String)", 1, String.class.getName());
		verifyParameter(attrName, "getCollectionAttribute(MxTransaction,String, String)", 2, String.class.getName());
		verifyParameter(attrValue, "getCollectionAttribute(MxTransaction,String, String)", 3, String.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY,MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collName);
			
			MxCollection collection = ourCollectionManager.getCollection(collName, transaction.getLocale());
			this.verifyModifyPrivilege(collection, sessionUser);

			// The attribute is set on the object the manager returned, and the modify call that
			// follows stores that same object. The log and debug labels in this method read
			// getCollectionAttribute.
			collection.setAttribute(attrName, attrValue);
			ourCollectionManager.modify(collection, sessionUser);
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxUndefinedCollectionException ex) {
			throw ex;
		} catch (MxCollectionPersistenceException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxDuplicateCollectionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxInvalidCollectionOperationException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxInvalidCollectionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxUndefinedCollectionMemberException ex) {
			throw ex;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL

	} // setCollectionAttribute

	/**
	 * Set the collection name
	 * @param transaction
	 * @param collectionID
	 * @param collectionName
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedCollectionException
	 * @throws MxCollectionPersistenceException
	 * @throws MxUndefinedObjectException
	 * @throws MxDuplicateObjectException
	 * @throws MxInvalidOperationException
	 * @throws MxInvalidObjectException
	 */
	public void setCollectionName(MxTransaction transaction,
			MxObjectID collectionID, String collectionName ) throws MxInvalidTransactionException,
			 MxUndefinedCollectionException,
			 MxCollectionPersistenceException, MxUndefinedObjectException,
			 MxDuplicateObjectException, MxInvalidOperationException, MxInvalidObjectException  {

		// Renames a collection after checking the modify privilege on that collection. No log
		// entry is written for success or failure. The session refresh is outside the try and is
		// reached only when no exception escapes.
		MxCollection collection = null;
		final String METHOD_NAME = "setCollectionName(MxTransaction,MxObjectID,String)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "setCollectionName(MxTransaction,MxObjectID,String)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(collectionID, "setCollectionName(MxTransaction,MxObjectID,String)", 1, "com.hp.mx.core.objectmanager.MxObjectID");
	
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_COLLECTION);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			
			// need to verify the privilege
			MxCollection aColl = getCollection(collectionID);
			this.verifyModifyPrivilege(aColl, sessionUser);

			// The new name is passed to the manager unchecked: this method neither null-checks it
			// nor runs the group-name check.
			ourCollectionManager.setCollectionName(collectionID, collectionName, sessionUser);

		} catch (MxInvalidTransactionException e) {
			throw e;
		} 

		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME); // NORMAL

	} // setCollectionName
	
	/**
	 * Get an attribute with the given name from the given collection
	 * @param transaction
	 * @param collName
	 * @param attrName
	 * @return attribute value
	 * @throws MxInvalidTransactionException
	 */
	public String getCollectionAttribute(MxTransaction transaction,
			String collName, String attrName) throws MxInvalidTransactionException,
			 MxUndefinedCollectionException {

		// Reads one attribute from a collection found by exact name in the transaction's locale.
		// Reading needs no modify privilege, and the attribute value is returned as the collection
		// gives it.
		final String METHOD_NAME = "getCollectionAttribute(MxTransaction,String, String)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "getCollectionAttribute(MxTransaction,String, String)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(collName, "getCollectionAttribute(MxTransaction,String, String)", 1, String.class.getName());
		verifyParameter(attrName, "getCollectionAttribute(MxTransaction,String, String)", 2, String.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,MxLogType_t.MX_COLLECTION);
		String attrValue = null;
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collName);
			
			MxCollection collection = ourCollectionManager.getCollection(collName, transaction.getLocale());
			attrValue = collection.getAttribute(attrName);
			
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxUndefinedCollectionException ex) {
			throw ex;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL

		return attrValue;
	} // getCollectionAttribute

	/**
	 * Get the collection member object for the given collection and member object ids
	 * @param transaction
	 * @param collectionId
	 * @param memberId
	 * @return collectionmember
	 * @throws MxInvalidTransactionException, MxUndefinedCollectionException
	 */
	public MxCollectionMember getCollectionMember(
			MxTransaction transaction, MxObjectID collectionId,
			MxObjectID memberId) throws MxInvalidTransactionException,
			MxUndefinedCollectionException,
			MxInvalidCollectionMemberException,
			MxUndefinedCollectionMemberException {

		// Looks up the member record that links memberId under collectionId through the manager.
		// memberId is not null-checked but is dereferenced for the log entry; only an invalid
		// transaction is logged.
		MxCollectionMember collectionMember = null;
		final String METHOD_NAME = "setCollectionName(MxTransaction,String)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "setCollectionName(MxTransaction,String)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(collectionId, "setCollectionName(MxTransaction,String)", 1, "com.hp.mx.core.objectmanager.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(memberId.logString());

			collectionMember = ourCollectionManager.getCollectionMember(collectionId, memberId);
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
		return collectionMember;

	} // getCollectionMember

	/**
	 * Get the collection member object by the given collection name and member name
	 * @param transaction
	 * @param collectionName
	 * @param memberName
	 * @return collectionmember
	 * @throws MxInvalidTransactionException, MxUndefinedCollectionException
	 */
	public MxCollectionMember getCollectionMember(MxTransaction transaction,
			String collectionName, String memberName) throws MxInvalidTransactionException,
			MxUndefinedCollectionException,
			MxInvalidCollectionMemberException,
			MxUndefinedCollectionMemberException {

		// Name-based member lookup. The parent name goes through getCollection with its
		// view-category fallback. The member name goes through getMxObjectByName's node,
		// collection, query search, and the two resulting IDs go to the manager. Each nested call
		// verifies the transaction and refreshes the session again.
		MxCollectionMember collectionMember = null;
		MxCollection parentColl = null;
		MxObject memObj = null;
		final String METHOD_NAME = "setCollectionName(MxTransaction,String)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "setCollectionName(MxTransaction,String)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(collectionName, "setCollectionName(MxTransaction,String)", 1, String.class.getName());
		verifyParameter(memberName, "setCollectionName(MxTransaction,String)", 2, String.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionName);

			parentColl = this.getCollection(transaction, collectionName);
			memObj = this.getMxObjectByName(transaction, memberName);
			collectionMember = ourCollectionManager.getCollectionMember(parentColl.getObjectID(), 
					memObj.getObjectID());
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
		return collectionMember;

	} // getCollectionMember
	
	/**
	 * Gets the expanded member objects collected from the given object. All the expanded members
	 * are returned as Set.
	 * 
	 * @param transaction
	 * @param collID
	 * @param doAuthFlag
	 * @return a set of expanded member objects
	 * @throws MxInvalidTransactionException, MxUndefinedCollectionException
	 * @throws MxUndefinedCollectionMemberException
	 */
	public Set getExpandedMemberObjects(MxTransaction transaction, MxObjectID collID, 
			boolean doAuthFlag)
			throws MxInvalidTransactionException,
			MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException {

		// Returns the members the manager expands from the collection, filtered by the session
		// user only when doAuthFlag is true. Both branches call the same manager method and differ
		// only in the flag. The cast requires the manager to return a HashSet.
		final String METHOD_NAME = "getCollectionExpandedMembers(MxTransaction, collectionName)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		HashSet memberList = null;
		
		verifyParameter(transaction, "getCollectionExpandedMembers(MxTransaction, collectionName)", 0, "com.hp.mx.core.daemon.MxTransaction");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
				MxLogType_t.MX_COLLECTION);
		
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(
					transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collID.toString());
			
			if (doAuthFlag) {				
				memberList = (HashSet) ourCollectionManager.getExpandedMembers(collID, sessionUser, true);
			} else 
			{
				memberList = (HashSet) ourCollectionManager.getExpandedMembers(collID, sessionUser, false);
			}
			// The size is read for the debug message, so the manager must not return null here.
			DEBUG.fine(" getExpandedMembers() returns " + memberList.size() + " members for collection=" 
					+ collID.toString());

		mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
				DEBUG.exception(e);
				logFailedResult(logObject, transaction, e, METHOD_NAME);
				e.setLocale(transaction.getLocale());
				throw e;
		}
		DEBUG.exit(METHOD_NAME); // NORMAL
		return memberList;

	} // getExpandedMemberObjects
	
	/*
	 * Return the MxObject that represents the event collection from the given combo object
	 */
	public MxObject getEventCollFromCombo(MxTransaction transaction, 
			MxObjectID comboCollID) throws MxInvalidTransactionException, MxInvalidCollectionException, 
					MxInvalidCollectionMemberException, MxUndefinedCollectionException {

		// Finds the event part of a combo collection given by ID. A non-combo (type other than 4)
		// raises MxInvalidCollectionException with reason code 3. The part is rebuilt from the
		// stored event LUID and resolved through getMemberObject. This method writes no log entry
		// of its own.
		final String METHOD_NAME = "getEventCollFromCombo(MxTransaction, MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL
		
		MxCollection comboColl = null;
		MxObject evCollObj = null;
		MxObjectID evCollObjID = null;
		try {
			comboColl = getCollection(transaction, comboCollID);
			if (comboColl.getType() != 4) {
				MxInvalidCollectionException ex = new MxInvalidCollectionException(comboColl.getNameString(),
						3);
				throw ex;
			}
			long evCollLUID = comboColl.getEventCollLuid();
			evCollObjID = new MxObjectID(new MxGUID(evCollLUID));
			
			// get the event collection object
			evCollObj = getMemberObject(transaction, evCollObjID);
			
		} catch (MxInvalidTransactionException e) {
			throw e;
		}

		return evCollObj;
	}

	/*
	 * Return the MxObject that represents the event collection from the given combo object
	 */
	public MxObject getEventCollFromCombo(MxTransaction transaction, 
			String comboCollName) throws MxInvalidTransactionException, MxInvalidCollectionException, 
					MxInvalidCollectionMemberException, MxUndefinedCollectionException {

		// Name-based variant. The combo is found with getCollection(transaction, String), so a
		// view-category name is also accepted. After that it matches the ID form: type 4 check,
		// event LUID rebuild, member lookup.
		final String METHOD_NAME = "getEventCollFromCombo(MxTransaction, String)";
		DEBUG.enter(METHOD_NAME); // NORMAL
		
		MxCollection comboColl = null;
		MxObject evCollObj = null;
		MxObjectID evCollObjID = null;
		try {
			comboColl = getCollection(transaction, comboCollName);
			if (comboColl.getType() != 4) {
				MxInvalidCollectionException ex = new MxInvalidCollectionException(comboColl.getNameString(),
						3);
				throw ex;
			}
			long evCollLUID = comboColl.getEventCollLuid();
			evCollObjID = new MxObjectID(new MxGUID(evCollLUID));
			
			// get the event collection object
			evCollObj = getMemberObject(transaction, evCollObjID);
			
		} catch (MxInvalidTransactionException e) {
			throw e;
		}

		return evCollObj;
	}
	
	/*
	 * Find member object for given object ID
	 * 
	 */
	public MxObject getMemberObject(MxTransaction transaction, MxObjectID objID) 
			throws MxInvalidTransactionException, MxInvalidCollectionMemberException {
		// Turns an object ID into the MxObject the manager holds for it. A null from the manager
		// becomes MxInvalidCollectionMemberException with code 0. Every method here that takes a
		// member by ID uses this, so they all fail the same way for unknown IDs.
		final String METHOD_NAME = "getMemberObject(MxTransaction, MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL
		
		verifyParameter(transaction, "getMemberObject(MxTransaction, MxObjectID)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(objID, "getMemberObject(MxTransaction, MxObjectID)", 1, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,MxLogType_t.MX_COLLECTION);
		MxObject anObj = null;
		
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(objID.logString());

			anObj = ourCollectionManager.getMemberObject(objID);
			if (anObj == null) {
				MxInvalidCollectionMemberException e = new MxInvalidCollectionMemberException(0);
				throw e;
			} else {
				DEBUG.fine(" got member object =" + anObj.getClassType());
			}
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 
		
		DEBUG.exit(METHOD_NAME); // NORMAL
		return anObj;
	} // getMemberObject
	
	/*
	 * Find the member object display name, e.g. node name/host name
	 */
	public String getMemberObjectDisplayName(MxTransaction transaction, MxCollectionMember memObj) throws MxInvalidTransactionException {
		// Returns the display name the manager computes for the member record in the transaction's
		// locale. Both null checks report argument position 0.
		final String METHOD_NAME = "getMemberObjectDisplayName(MxTransaction, MxCollectionMember)";
		DEBUG.enter(METHOD_NAME); // NORMAL
		
		String memObjDispName = null;
		verifyParameter(transaction, "getMemberObjectDisplayName(MxTransaction, MxCollectionMember)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(memObj, "getMemberObjectDisplayName(MxTransaction, MxCollectionMember)", 0, "com.hp.mx.core.collectionmanager.MxCollectionMember");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,MxLogType_t.MX_COLLECTION);
		
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(memObj.getObjectID().logString());

			memObjDispName = ourCollectionManager.getMemberObjectDisplayName(memObj, transaction.getLocale());
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 
		
		DEBUG.exit(METHOD_NAME); // NORMAL
		return memObjDispName;
	} // getMemberObjectDisplayName


	/*
	 * Returns all member objects within the specified collection.
	 * 
	 * @auth permission check on hosts
	 */

	public List getMemberObjectList(MxTransaction transaction,
			MxObjectID collectionId) throws MxInvalidTransactionException,
			MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException {

		// Public member-object listing with authorization on. The private overload filters by the
		// session user's authorized node names and always leaves hidden members out.
		final String METHOD_NAME = "getMemberObjects(MxTransaction,MxObjectId)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		List memObjList = null;
		memObjList = this.getMemberObjectList( transaction, collectionId, true);

		return memObjList;
	} // getMemberObjectList
	
	/*
	 * Find the member object name, e.g. node name, collection name
	 */
	public String getMemberObjectName(MxTransaction transaction, MxCollectionMember memObj) throws MxInvalidTransactionException {
		// Returns the plain name the manager gives for the member record. Unlike
		// getMemberObjectDisplayName, no locale is passed.
		final String METHOD_NAME = "getMemberObjectName(MxTransaction, MxCollectionMember)";
		DEBUG.enter(METHOD_NAME); // NORMAL
		
		String memObjName = null;
		verifyParameter(transaction, "getMemberObjectName(MxTransaction, MxCollectionMember)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(memObj, "getMemberObjectName(MxTransaction, MxCollectionMember)", 0, "com.hp.mx.core.collectionmanager.MxCollectionMember");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,MxLogType_t.MX_COLLECTION);
		
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(memObj.getObjectID().logString());

			memObjName = ourCollectionManager.getMemberObjectName(memObj);
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 
		
		DEBUG.exit(METHOD_NAME); // NORMAL
		return memObjName;
	} // getMemberObjectName
	
	/**
	 * Get the MxObject by a given name. The name is looked up as a node, then as a
	 * collection, then as a query.
	 * 
	 * @param anObjName
	 * @return MxObject
	 * @throws MxInvalidTransactionException, MxInvalidCollectionMemberException
	 */
	public MxObject getMxObjectByName(MxTransaction transaction, String anObjName)
			throws MxInvalidCollectionMemberException,
			MxInvalidTransactionException {

		// Resolves a name by trying, in order, a node by node or host name, a collection by name
		// (including the view-category fallback) and a query by name. The first match wins, so a
		// name that is both a node and a collection returns the node. Each lookup's MxException is
		// swallowed so the next one can run. If all three miss, MxInvalidCollectionMemberException
		// with code 0 is thrown.
		final String METHOD_NAME = "getMxObjectName(MxTransaction, String)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		MxObject anObj = null;
		MxNode aNode = null;
		MxCollection aCollection = null;
		
		Query aQuery = null;
	
		verifyParameter(transaction, "getMxObjectName(MxTransaction, String)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(anObjName, "getMxObjectName(MxTransaction, String)", 1, String.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,MxLogType_t.MX_COLLECTION);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			// The log entry's type name is the session user's name, not the name being resolved.
			logObject.setTypeName(sessionUser.getNameString());
			
			try {
				MxNodeController nodeController = MxNodeController.getDefaultController();
				aNode = nodeController.getNodeByNodeOrHostName(anObjName, false);
				anObj = aNode;
			} catch (MxException e) {
				// do nothing
			} 
			if (anObj == null) {
				try {
					aCollection = getCollection(transaction, anObjName);
					anObj = aCollection;
				} catch (MxException e) {
					// do nothing
				} 
			}
			
			if (anObj == null) {
				try {
					MxQueryController queryController = MxQueryController.getDefaultController();
					aQuery = queryController.getQuery(transaction, anObjName);
					anObj = aQuery;
				} catch (MxException e) {
					// do nothing
				} 
			}

			if (null == anObj) {
				MxInvalidCollectionMemberException e = new MxInvalidCollectionMemberException(0);
				throw e;
			}
						
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		} 
		// The session refresh is outside the try, so it happens only when an object was found.
		mySessionManager.updateSession(transaction);
		
		DEBUG.exit(METHOD_NAME); // NORMAL
		return anObj;
	} // getMxObjectByName
	
	/**
	 * Get all parents which contain this group as a subtree
	 * 
	 * @param transaction
	 * @param groupObjID
	 * @return a set of parents
	 */
	public Set <MxCollectionMember> getParents(MxTransaction transaction, MxObjectID groupObjID) 
		throws MxInvalidTransactionException,
	    MxUndefinedCollectionException,
		MxUndefinedCollectionMemberException {

		// Returns the member records that place the given group inside parent collections, as the
		// manager sees them for the session user. removeQueryForDeletion reads an entry's member
		// object ID as the ID of the parent collection.
		final String METHOD_NAME = "getParents(MxTransaction,MxObjectId)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		Set <MxCollectionMember> memberList = null;
		verifyParameter(transaction, "getParents(MxTransaction,MxObjectId)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(groupObjID, "getParents(MxTransaction,MxObjectId)", 1, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,	MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(groupObjID.logString());

			memberList = ourCollectionManager.getParents(groupObjID, sessionUser);
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
		return memberList;

	} // getParents()
	
	/**
	 * Move a collection member from one parent to another parent.
	 * 
	 * @param transaction
	 * @param fromParentCollID
	 * @param memberObjID
	 * @param toParentCollID
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedCollectionException
	 * @throws MxUndefinedCollectionMemberException
	 * @throws MxInvalidCollectionOperationException
	 * @throws MxInvalidCollectionException
	 * @throws MxCollectionPersistenceException
	 * @throws MxDuplicateCollectionException
	 * @throws MxCollectionTreeLoopException
	 * @throws MxCollectionMemberAddException
	 * @throws MxInvalidCollectionMemberException
	 * @throws MxCollectionMemberDeleteException
	 * @throws MxInvalidCollectionOperationException
	 */
	public void moveCollectionMember(MxTransaction transaction,
			MxObjectID fromParentCollID, MxObjectID memberObjID, MxObjectID toParentCollID) 
			throws MxInvalidTransactionException,
			 MxUndefinedCollectionException,
			 MxUndefinedCollectionMemberException,
			 MxInvalidCollectionOperationException,
			 MxInvalidCollectionException,
			 MxCollectionPersistenceException,
			 MxDuplicateCollectionException,
			 MxCollectionTreeLoopException,
			 MxCollectionMemberAddException, 
			 MxInvalidCollectionMemberException, 
			 MxCollectionMemberDeleteException,
			 MxInvalidCollectionOperationException {

		// Moves a member from one parent to another. Both parents are loaded first, so an unknown
		// parent fails before any privilege check. The user must then have modify rights on both;
		// the member is resolved through getMemberObject before the manager performs the move.
		final String METHOD_NAME = "moveCollectionMember(MxTransaction,MxObjectId, MxObjectID, MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "moveCollectionMember(MxTransaction,MxObjectId, MxObjectID, MxObjectID)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(fromParentCollID, "moveCollectionMember(MxTransaction,MxObjectId, MxObjectID, MxObjectID)", 1, "com.hp.mx.core.objectmodel.MxObjectID");
		verifyParameter(toParentCollID, "moveCollectionMember(MxTransaction,MxObjectId, MxObjectID, MxObjectID)", 2, "com.hp.mx.core.objectmodel.MxObjectID");
		verifyParameter(toParentCollID, "moveCollectionMember(MxTransaction,MxObjectId, MxObjectID, MxObjectID)", 3, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY,MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(memberObjID.logString());

			// need to verify the privilege
			MxCollection fromParentColl = getCollection(fromParentCollID);
			MxCollection toParentColl = getCollection(toParentCollID);
			this.verifyModifyPrivilege(fromParentColl, sessionUser);
			// Both checks must pass, so a user who may edit the source but not the target is
			// refused before anything changes.
			this.verifyModifyPrivilege(toParentColl, sessionUser);
			
			MxObject memberObj = getMemberObject(transaction, memberObjID);
			ourCollectionManager.moveCollectionMember(fromParentCollID, memberObj, toParentCollID, sessionUser);

			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);

		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} // catch 

		DEBUG.exit(METHOD_NAME); // NORMAL
	} // moveCollectionMember

	/**
	 * Moves the collection member where the member could be a collection,
	 * a query or a node, given by name or GUID string
	 * 
	 * @param transaction
	 * @param fromParentCollName
	 * @param memberName
	 * @param toParentCollName
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedCollectionException
	 * @throws MxUndefinedCollectionMemberException
	 * @throws MxInvalidCollectionOperationException
	 * @throws MxInvalidCollectionException
	 * @throws MxCollectionPersistenceException
	 * @throws MxDuplicateCollectionException
	 * @throws MxCollectionTreeLoopException
	 * @throws MxCollectionMemberAddException
	 * @throws MxInvalidCollectionMemberException
	 * @throws MxCollectionMemberDeleteException
	 * @throws MxInvalidCollectionOperationException
	 */
	public void moveCollectionMember(MxTransaction transaction,	
			String fromParentCollName, String memberName, String toParentCollName) 
			throws MxInvalidTransactionException,
			 MxUndefinedCollectionException,
			 MxUndefinedCollectionMemberException,
			 MxInvalidCollectionOperationException,
			 MxInvalidCollectionException,
			 MxCollectionPersistenceException,
			 MxDuplicateCollectionException,
			 MxCollectionTreeLoopException,
			 MxCollectionMemberAddException, 
			 MxInvalidCollectionMemberException, 
			 MxCollectionMemberDeleteException,
			 MxInvalidCollectionOperationException {

		// Accepts each parent as a collection name or a GUID string, and the member as a name or a
		// GUID string, turns them into object IDs and calls the ID-based move. That call does all
		// transaction, privilege and logging work. The transaction is not null-checked here; name
		// lookups verify it on their own.
		final String METHOD_NAME = "moveCollectionMember(MxTransaction,MxObjectId, MxObjectID, MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		
		verifyParameter(fromParentCollName, "moveCollectionMember(MxTransaction,MxObjectId, MxObjectID, MxObjectID)", 1, "java.lang.String");
		verifyParameter(memberName, "moveCollectionMember(MxTransaction,MxObjectId, MxObjectID, MxObjectID)", 2, "java.lang.String");
		verifyParameter(toParentCollName, "moveCollectionMember(MxTransaction,MxObjectId, MxObjectID, MxObjectID)", 3, "java.lang.String");

		MxObjectID fromParentObjID = null;
		MxObjectID toParentObjID = null;
		MxObject memberObj = null;
		MxObjectID memberObjID = null;
		
		String internalCollName = null;
		
		// MxGUID.isValidFormat picks the path. A plain name is looked up, with the view-category
		// fallback. A GUID string is accepted only if its LUID passes the class check with 541;
		// otherwise MxUndefinedCollectionException carries the string itself, without any lookup.
		if (!MxGUID.isValidFormat(fromParentCollName)) {
			// from-parent is a collection specified in a normal string format - try to resolve the name into an ID 
			try {
				MxCollection coll = getCollection(transaction, fromParentCollName);
				fromParentObjID = coll.getObjectID();
			} catch (MxUndefinedCollectionException e) {
				throw e;
			}
		} else {
			MxGUID aGUID = new MxGUID(fromParentCollName);
			if (!MxGUID.isIdentifiableClass(aGUID.getLUID(), 541)) {
				MxUndefinedCollectionException e = 
					new MxUndefinedCollectionException(fromParentCollName);
				throw e;
			} else {
				fromParentObjID = new MxObjectID(aGUID);
			}
		}
		
		// The target parent gets the same name-or-GUID handling as the source parent.
		if (!MxGUID.isValidFormat(toParentCollName)) {
			// to-parent is a collection specified in a normal string format - try to resolve the name into an ID 
			try {
				MxCollection coll = getCollection(transaction, toParentCollName);
				toParentObjID = coll.getObjectID();
			} catch (MxUndefinedCollectionException e) {
				throw e;
			}
		} else {
			MxGUID aGUID = new MxGUID(toParentCollName);
			if (!MxGUID.isIdentifiableClass(aGUID.getLUID(), 541)) {
				MxUndefinedCollectionException e = 
					new MxUndefinedCollectionException(toParentCollName);
				throw e;
			} else {
				toParentObjID = new MxObjectID(aGUID);
			}
		}
		
		// given member could be a collection, query, node, ... 
		if (!MxGUID.isValidFormat(memberName)) {
			// A member name is resolved through getMxObjectByName, so it may be a node, collection
			// or query name, in that search order.
			memberObj = this.getMxObjectByName(transaction, memberName);
			memberObjID = memberObj.getObjectID();
		} else {
			// A GUID-format member is accepted if its LUID passes the class check for 541, 21 or
			// 3. It is used without loading the object, and any other LUID raises
			// MxInvalidCollectionMemberException.
			MxGUID aGUID = new MxGUID(memberName);
			if (MxGUID.isIdentifiableClass(aGUID.getLUID(), 541) 
					|| MxGUID.isIdentifiableClass(aGUID.getLUID(), 21)
					|| MxGUID.isIdentifiableClass(aGUID.getLUID(), 3)) {
				memberObjID = new MxObjectID(aGUID);
			} else {
				MxInvalidCollectionMemberException e = 
					new MxInvalidCollectionMemberException();
				throw e;
			}
		}
		
		// The ID-based overload verifies the transaction, checks privileges on both parents and
		// loads the member.
		this.moveCollectionMember(transaction, fromParentObjID, memberObjID, toParentObjID);

	} // moveCollectionMember
	
	/**
	 * Remove a member from the parent collection
	 * 
	 * @param transaction
	 * @param parentCollID
	 * @param memberObjID
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedCollectionException
	 * @throws MxInvalidObjectException
	 * @throws MxUndefinedCollectionMemberException
	 * @throws MxInvalidCollectionOperationException
	 * @throws MxInvalidCollectionException
	 * @throws MxCollectionPersistenceException
	 * @throws MxDuplicateCollectionException
	 * @throws MxCollectionMemberDeleteException
	 */
	public void removeMemberFromCollection(
			MxTransaction transaction, MxObjectID parentCollID,
			MxObjectID memberObjID) throws MxInvalidTransactionException,
			MxUndefinedCollectionException, MxInvalidObjectException,
			MxUndefinedCollectionMemberException,
			MxInvalidCollectionOperationException, MxInvalidCollectionException,
			MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxCollectionMemberDeleteException {

		// Removes a member given by ID. The object is found by trying a node, then a collection,
		// then a query by that ID, and the first match is used. If none matches,
		// MxInvalidObjectException is thrown. The privilege is checked on the parent only after
		// the member is found, and then the manager removes it.
		final String METHOD_NAME = "removeMemberFromCollection(MxTransaction,MxObjectId, MxCollectionMember)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "removeMemberFromCollection(MxTransaction,MxObjectId, MxCollectionMember)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(parentCollID, "removeMemberFromCollection(MxTransaction,MxObjectId, MxCollectionMember)", 1, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY,MxLogType_t.MX_COLLECTION);

		MxCollection aCollection = null;
		MxNode aNode = null;
		Query aQuery = null;
		MxObject anObj = null;

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(memberObjID.logString());
			
			try {
				MxNodeController nodeController = MxNodeController.getDefaultController();
				aNode = nodeController.getNode(memberObjID);
				anObj = aNode;
			} catch (MxException e) {
				// do nothing
			} 
			if (null == anObj) {
				try {
					aCollection = getCollection(memberObjID);
					anObj = aCollection;
				} catch (MxUndefinedCollectionException e) {
					// Not finding the ID as a collection is expected when the member is a node or
					// query, so it is only traced. Other MxException failures are traced as
					// errors, and the query lookup still runs.
					DEBUG.fine(" memeber is not a collection object");
				} catch (MxException e1) {
					DEBUG.error(" getCollection() returns a serious error");
				}
				
				if (null == anObj) {
					try {
						MxQueryController queryController = MxQueryController.getDefaultController();
						aQuery = queryController.getQuery(transaction, memberObjID);
						anObj = aQuery;
					} catch (MxException e) {
						// do nothing
					} 
				}
			}
			// Reached with null only when all three lookups missed. The parent is then never
			// loaded and nothing changes.
			if (null == anObj) {
				MxInvalidObjectException e = new MxInvalidObjectException();
				throw e;
			}
			MxCollection parentColl = getCollection(parentCollID);
			this.verifyModifyPrivilege(parentColl, sessionUser);
			ourCollectionManager.removeMemberFromCollection(parentCollID, anObj, sessionUser);

			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);

		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
	} // removeMemberFromCollection

	/**
	 * Remove the given query from its parent collection before it is deleted
	 * @param transaction
	 * @param queryObj
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedObjectException
	 * @throws MxUndefinedCollectionException
	 * @throws MxInvalidCollectionMemberException
	 * @throws MxUndefinedCollectionMemberException
	 * @throws MxInvalidCollectionOperationException
	 * @throws MxInvalidCollectionException
	 * @throws MxCollectionPersistenceException
	 * @throws MxDuplicateCollectionException
	 * @throws MxCollectionMemberDeleteException
	 */
	public void removeQueryForDeletion(MxTransaction transaction, Query queryObj) 
		throws MxInvalidTransactionException, MxUndefinedObjectException, 
		MxUndefinedCollectionException, MxInvalidCollectionMemberException,
		MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
		MxInvalidCollectionException, MxCollectionPersistenceException, MxDuplicateCollectionException,
		MxCollectionMemberDeleteException {
		
			// Detaches a query from its parent so it can be deleted. A hidden query is detached
			// from the Tools collection. A visible query must have at most one parent: more than
			// one, or a null parent set, raises MxCollectionMemberDeleteException with code 2.
			// With zero parents only a warning is written, and nothing is removed or logged as
			// success.
			final String METHOD_NAME = "removeQueryForDeletion(MxTransaction,MxObjectId, MxCollectionMember)";
			DEBUG.enter(METHOD_NAME); // NORMAL
	
			verifyParameter(transaction, "removeQueryForDeletion(MxTransaction,MxObjectId, MxCollectionMember)", 0, "com.hp.mx.core.daemon.MxTransaction");
			
			MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE,MxLogType_t.MX_COLLECTION);
	
			try {
				MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
				logObject.setUser(sessionUser);
				logObject.setTransaction(transaction);
				logObject.setTypeName(queryObj.getObjectID().logString());
				
				MxCollection parentColl = null;
	
				// get the parent collection from the member object
				if (queryObj.isHidden()) {
					// hidden queries are removed from the Tools collection
					parentColl = this.getCollection(transaction,TOOLS_COLLECTION);
				} else {
					// a query may have only one parent; more than one is an error
					Set <MxCollectionMember> parentColls = getParents(transaction, queryObj.getObjectID());
					// && binds tighter than ||, so this reads (non-null and more than one) or
					// null. For example, two parents throw, one parent continues, zero parents
					// continue to the warning.
					if (null != parentColls && parentColls.size() > 1 || null == parentColls) {
						DEBUG.fine("   -??--> member has more than one parents, exception thrown");
						MxCollectionMemberDeleteException memdelexception = new 
							MxCollectionMemberDeleteException(2);
						throw memdelexception;
					}
					if (parentColls.size() > 0) {
						Iterator <MxCollectionMember> iterator = parentColls.iterator();
						MxCollectionMember parentCollMember = iterator.next();
						// The single parent record's member object ID is used as the parent
						// collection's ID.
						parentColl = this.getCollection(parentCollMember.getMemberObjectID());
					} else {
						DEBUG.warning("Query has no parent on delete!");
					}
				}
				// parentColl stays null only for a visible query with no parent. In that case
				// there is no privilege check, no removal and no success entry, but the session is
				// still refreshed.
				if ( parentColl != null ) {
					this.verifyModifyPrivilege(parentColl, sessionUser);
					ourCollectionManager.removeQueryForDeletion(parentColl.getObjectID(), queryObj , sessionUser);
					logSuccessfulResult(logObject, transaction);
				}
	
				mySessionManager.updateSession(transaction);
	
			} catch (MxInvalidTransactionException e) {
				DEBUG.exception(e);
				logFailedResult(logObject, transaction, e, METHOD_NAME);
				e.setLocale(transaction.getLocale());
				throw e;
			}
	
			DEBUG.exit(METHOD_NAME); // NORMAL
		} // removeQueryForDeletion

	/**
	 * Reset all members of a collection to the given list, e.g. for sorting.
	 * 
	 * @param transaction
	 * @param parentCollID
	 * @param collMembers
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedCollectionException
	 * @throws MxUndefinedCollectionMemberException
	 * @throws MxInvalidCollectionOperationException
	 * @throws MxInvalidCollectionException
	 * @throws MxCollectionPersistenceException
	 * @throws MxDuplicateCollectionException
	 * @throws MxCollectionTreeLoopException
	 * @throws MxCollectionMemberAddException
	 * @throws MxCollectionMemberDeleteException
	 */
	public void resetAllMembers(MxTransaction transaction,
			MxObjectID parentCollID, java.util.List collMembers) throws MxInvalidTransactionException,
			MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException,
			MxInvalidCollectionOperationException, MxInvalidCollectionException,
			MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxCollectionTreeLoopException, MxCollectionMemberAddException,
			MxCollectionMemberDeleteException {

		// Hands the parent and the caller's member list to the manager's resetAllMembers, for
		// example to store a new ordering. The modify privilege on the parent is checked before
		// the list is passed on, and the list must be non-null.
		final String METHOD_NAME = "removeMemberFromCollection(MxTransaction,MxObjectId, MxCollectionMember)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "removeMemberFromCollection(MxTransaction,MxObjectId, MxCollectionMember)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(parentCollID, "removeMemberFromCollection(MxTransaction,MxObjectId, MxCollectionMember)", 1, "com.hp.mx.core.objectmodel.MxObjectID");
		verifyParameter(collMembers, "removeMemberFromCollection(MxTransaction,MxObjectId, MxCollectionMember)", 2, "java.util.List");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY,MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			MxCollection parentColl = getCollection(parentCollID);
			this.verifyModifyPrivilege(parentColl, sessionUser);
			
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(parentCollID.logString());

			ourCollectionManager.resetAllMembers(parentCollID, collMembers, sessionUser);
			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);

		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
	} // resetAllMembers

	/**
	 * A collection member has been updated by session user, e.g. its display status.
	 * 
	 * @param transaction
	 * @param modifiedMember collection member that has been modified by external caller
	 * 
	 */
	public void setProperties(MxTransaction transaction,
			MxCollectionMember modifiedMember) throws MxInvalidTransactionException,
			 MxUndefinedCollectionException,
			 MxUndefinedCollectionMemberException,
			 MxInvalidCollectionOperationException,
			 MxInvalidCollectionException,
			 MxCollectionPersistenceException,
			 MxDuplicateCollectionException, MxCollectionMemberDeleteException {

		// Stores changed properties of one member record, for example its display status. The
		// parent is rebuilt from the record's collection LUID (LUID to MxGUID to MxObjectID), and
		// the modify privilege is checked on that parent before the manager saves the record.
		final String METHOD_NAME = "setProperties(MxTransaction,MxObjectId, MxCollectionMember)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "setProperties(MxTransaction,MxObjectId, MxCollectionMember)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(modifiedMember, "setProperties(MxTransaction,MxObjectId, MxCollectionMember)", 1, 
			"com.hp.mx.core.objectmodel.MxCollectionMember");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY,MxLogType_t.MX_COLLECTION);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(modifiedMember.getMemberObjectID().logString());
			
			// need to make sure the user is allowed to modify parent collection
			MxCollection parentColl = getCollection(new MxObjectID(new MxGUID(
					modifiedMember.getCollectionLUID())));
			this.verifyModifyPrivilege(parentColl, sessionUser);
			ourCollectionManager.setProperties(modifiedMember, sessionUser);
			
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
	} // setProperties

	/**
	 * Get the set of collections which contain the given object. An object can be a collection, 
	 * a node or query
	 * @param transaction
	 * @param objectId
	 * @return set of MxCollection
	 */
		public Set getCollectionsForObject(
			MxTransaction transaction, MxObjectID objectId)
			throws MxInvalidTransactionException {

		// Returns the collections that contain the object, as the manager reports them. The object
		// may be a collection, node or query, and the set is not filtered by user.
		final String METHOD_NAME = "getCollectionsForObject(MxTransaction, MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		Set collectionSet = null;
		
		verifyParameter(transaction, "getCollectionsForObject(MxTransaction, MxObjectID)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(objectId, "getCollectionsForObject(MxTransaction, MxObjectID)", 1, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,	MxLogType_t.MX_COLLECTION);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(objectId.logString());
			
			collectionSet = ourCollectionManager.getCollectionsForObject(objectId);
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 
		
		DEBUG.exit(METHOD_NAME); // NORMAL
		return collectionSet;
	} // getCollectionsForObject
	

	/*
	 * Returns all collection members for the specified collection.
	 * 
	 * @auth Permission check on hosts within the collection
	 * 
	 */
		public List getCollectionMembers(MxTransaction transaction,
			MxObjectID collectionId) throws MxInvalidTransactionException, MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException {

		// Authorized listing that leaves hidden members out: the private overload runs with
		// doAuthFlag true and showHiddenMembers false.
		final String METHOD_NAME = "getCollectionMembers(MxTransaction,MxObjectId)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		List memberList = null;
		memberList = this.getCollectionMembers( transaction, collectionId, true, false);

		return memberList;
	} // getCollectionMembers
		
	/*
	 * Returns all collection members for the specified collection without
	 * permission check
	 * 
	 */
			public List getCollectionMembersNoAuth(MxTransaction transaction,
				MxObjectID collectionId) throws MxInvalidTransactionException, MxUndefinedCollectionException,
				MxUndefinedCollectionMemberException {

			// Unfiltered listing that leaves hidden members out: the manager gets a null user and
			// a null node list.
			final String METHOD_NAME = "getCollectionMembers(MxTransaction,MxObjectId)";
			DEBUG.enter(METHOD_NAME); // NORMAL

			List memberList = null;
			memberList = this.getCollectionMembers( transaction, collectionId, false, false);

			return memberList;
		} // getCollectionMembersNoAuth
			
			
		/*
		 * Returns all collection members for the specified collection including the hidden devices
		 * 
		 * @auth Permission check on hosts within the collection
		 * 
		 */
		public List getCollectionMembersShowHidden(MxTransaction transaction,
			MxObjectID collectionId) throws MxInvalidTransactionException, MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException {

			// Authorized listing that includes hidden members: both flags are true.
			final String METHOD_NAME = "getCollectionMembers(MxTransaction,MxObjectId)";
			DEBUG.enter(METHOD_NAME); // NORMAL

			List memberList = null;
			memberList = this.getCollectionMembers( transaction, collectionId, true, true);

			return memberList;
		} // getCollectionMembersShowHidden
	
	/**
	 * Commit the given collection to the database
	 * @param transaction
	 * @param coll
	 * @throws MxInvalidTransactionException 
	 * @throws MxUndefinedObjectException 
	 * @throws MxDuplicateObjectException 
	 * @throws MxInvalidObjectException 
	 * @throws MxCollectionPersistenceException 
	 * @throws MxInvalidOperationException 
	 */
	public void persistCollection(MxTransaction transaction, MxCollection coll) throws MxInvalidTransactionException,
	MxDuplicateObjectException, MxUndefinedObjectException, MxInvalidOperationException, MxInvalidObjectException, MxCollectionPersistenceException {
		// Stores a collection the caller has changed, after checking the modify privilege on that
		// same collection. An invalid transaction is rethrown without a log entry. On success the
		// session is refreshed inside the try and again after it.
		final String METHOD_NAME = "persistCollection(MxTransaction, MxCollection)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "persistCollection(MxTransaction, MxCollection)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(coll, "persistCollection(MxTransaction, MxCollection)", 1, MxCollection.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_COLLECTION);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			// need to verify the privilege
			this.verifyModifyPrivilege(coll, sessionUser);

			ourCollectionManager.modify(coll, sessionUser);
			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			throw e;
		} 
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME); // NORMAL

	} // persistCollection

	/**
	 * Remove a node from all collections which contain it.
	 */
	public void removeNodeFromCollection(MxNode node, MxUser sessionUser) {
		// Takes the node out of every collection the manager says contains it. There is no
		// transaction check and no privilege check; the caller supplies the user. Each removal
		// failure is traced and skipped, so the rest of the collections are still processed. The
		// set elements are cast to MxCollection.
		final String METHOD_NAME = "removeNodeFromCollection(MxNode, MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL
		
		Set collectionSet = ourCollectionManager.getCollectionsForObject(node.getObjectID());
		Iterator collectionIter = collectionSet.iterator();
		while (collectionIter.hasNext()) {
			MxCollection collection = (MxCollection)collectionIter.next();
			DEBUG.fine(" node=" + node.getDeviceNameStandard() + " are in collection=" 
					+ collection.getName());
			try {
				ourCollectionManager.removeMemberFromCollection(collection.getObjectID(), node, sessionUser);
			} catch (Exception e) {
				DEBUG.exception(e);
				DEBUG.error("in MxCollectionController - error removing member from collection: ");
			}	
		}
		
		DEBUG.exit(METHOD_NAME); // NORMAL
		
	} // removeNodeFromCollection
	
	/*
	 * Return the MxObject that represents the system collection from the given combo object
	 */
	public MxObject getSysCollFromCombo(MxTransaction transaction, 
			MxObjectID comboCollID) throws MxInvalidTransactionException, MxInvalidCollectionException, 
					MxInvalidCollectionMemberException, MxUndefinedCollectionException {

		// Finds the system part of a combo collection given by ID. A collection of any type but 4
		// raises MxInvalidCollectionException with code 3. The part is rebuilt from the stored
		// system LUID and resolved through getMemberObject.
		final String METHOD_NAME = "getSysCollFromCombo(MxTransaction, MxObjectID)";
		DEBUG.enter(METHOD_NAME); // NORMAL
		
		MxCollection comboColl = null;
		MxObject sysCollObj = null;
		MxObjectID sysCollObjID = null;
		try {
			comboColl = getCollection(transaction, comboCollID);
			if (comboColl.getType() != 4) {
				MxInvalidCollectionException ex = new MxInvalidCollectionException(comboColl.getNameString(),
						3);
				throw ex;
			}
			long sysCollLUID = comboColl.getSystemCollLuid();
			sysCollObjID = new MxObjectID(new MxGUID(sysCollLUID));
			
			// get the system collection object
			sysCollObj = getMemberObject(transaction, sysCollObjID);
			
		} catch (MxInvalidTransactionException e) {
			throw e;
		}

		return sysCollObj;
	}

	/*
	 * Return the MxObject that represents the system collection from the given combo object
	 */
	public MxObject getSysCollFromCombo(MxTransaction transaction, 
			String comboCollName) throws MxInvalidTransactionException, MxInvalidCollectionException, 
					MxInvalidCollectionMemberException, MxUndefinedCollectionException {

		// Name-based variant. The view-category fallback applies to the combo's name; otherwise it
		// works like the ID form.
		final String METHOD_NAME = "getSysCollFromCombo(MxTransaction, String)";
		DEBUG.enter(METHOD_NAME); // NORMAL
		
		MxCollection comboColl = null;
		MxObject sysCollObj = null;
		MxObjectID sysCollObjID = null;
		try {
			comboColl = getCollection(transaction, comboCollName);
			if (comboColl.getType() != 4) {
				MxInvalidCollectionException ex = new MxInvalidCollectionException(comboColl.getNameString(),
						3);
				throw ex;
			}
			long sysCollLUID = comboColl.getSystemCollLuid();
			sysCollObjID = new MxObjectID(new MxGUID(sysCollLUID));
			
			// get the system collection object
			sysCollObj = getMemberObject(transaction, sysCollObjID);
			
		} catch (MxInvalidTransactionException e) {
			throw e;
		}

		return sysCollObj;
	}
	
	/**
	 * Get the private collection for the given user, creating the user's private
	 * system and event collections if they do not exist yet
	 * @param transaction
	 * @param userObjID
	 * @param collectionType - one of the following values: system, event,
	 * 			MxCollectionConstants_t.SYS_PRIVATE_FOR_USER, and MxCollectionConstants_t.EV_PRIVATE_FOR_USER
	 * @return
	 */
	public MxCollection getUserPrivateCollection(MxTransaction transaction, 
			MxObjectID userObjID, String collectionType) throws MxInvalidTransactionException {
		// Returns the user's private system or event collection and creates both if the lookup
		// fails. The names are SYS_PRIVATE_FOR_USER or EV_PRIVATE_FOR_USER followed by the user's
		// key; for key 42 each constant gets 42 appended. Each new collection is added as a member
		// of the internal private list collection of its kind. Creation runs under a transaction
		// built from the user's ID, not the caller's.
		final String METHOD_NAME = "getUserPrivateCollection(MxTransaction, MxObjectID, String)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "getUserPrivateCollection(MxTransaction, MxObjectID, String)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(userObjID, "getUserPrivateCollection(MxTransaction, MxObjectID, String)", 1, "com.hp.mx.core.objectmodel.MxObjectID");
		verifyParameter(collectionType, "getUserPrivateCollection(MxTransaction, MxObjectID, String)", 1, "java.lang.String");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,	MxLogType_t.MX_COLLECTION);
		MxCollection userSysPrivateColl = null;
		MxCollection userEvPrivateColl = null;
		MxCollection sysPrivateColl = null;
		MxCollection evPrivateColl = null;
		
		String userSysPrivCollName = null;
		String userEvPrivCollName = null;
		MxObjectID resolvedUserID = null;
		
		MxCoreTransaction resolvedUserTran = null;
		MxCollection userCollection = null;

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			
			// Used only if resolving the user throws. The names then fall back to key 1, and
			// resolvedUserTran stays null.
			int userKey = 1;
			MxGUID userGUID = userObjID.getGUID();
			try {
				// An ID without a GUID is first resolved to the stored MxUser so its key and
				// object ID can be used. An ID that has a GUID is used directly for both the names
				// and the user's transaction.
				if (null == userGUID) {
					// the given ID has no GUID, so resolve the MxUser object ID first
					MxUser resolvedUser = ourUserController.getUser(transaction, userObjID);
					resolvedUserID = resolvedUser.getObjectID();
					userSysPrivCollName = MxCollectionConstants_t.SYS_PRIVATE_FOR_USER + resolvedUserID.getKey();
					userEvPrivCollName = MxCollectionConstants_t.EV_PRIVATE_FOR_USER + resolvedUserID.getKey();
					resolvedUserTran = new MxCoreTransaction(resolvedUserID);
				} else {
					userSysPrivCollName = MxCollectionConstants_t.SYS_PRIVATE_FOR_USER + userObjID.getKey();
					userEvPrivCollName = MxCollectionConstants_t.EV_PRIVATE_FOR_USER + userObjID.getKey();
					resolvedUserTran = new MxCoreTransaction(userObjID);
				}
			} catch (MxException e) {
				DEBUG.panic("  ?????>>>>> can't get the user objectID from userObjectID");
				userSysPrivCollName = MxCollectionConstants_t.SYS_PRIVATE_FOR_USER + userKey;
				userEvPrivCollName = MxCollectionConstants_t.EV_PRIVATE_FOR_USER + userKey;
			}
			
			// get system and event internal private list collection
			try {
				// Both internal private list collections are looked up under the user's
				// transaction. If either lookup fails with an MxException, the method returns null
				// and creates nothing.
				sysPrivateColl = getCollection(resolvedUserTran,
						MxCollectionConstants_t.SYSLISTS_PRIVATE_COLLECTION);
				evPrivateColl = getCollection(resolvedUserTran,
						MxCollectionConstants_t.EVLISTS_PRIVATE_COLLECTION);
			} catch (MxException e) {
				DEBUG.panic("   ?????>>>>> cant get the internal system private or event private list collection");
				return null;
			}
			
			// retrieve the user collection
			try {
				// The type is matched ignoring case. SYS_PRIVATE_FOR_USER or "system" picks the
				// system name, EV_PRIVATE_FOR_USER or "event" picks the event name, and any other
				// value also picks the system name.
				if (collectionType.equalsIgnoreCase(MxCollectionConstants_t.SYS_PRIVATE_FOR_USER) ||
					collectionType.equalsIgnoreCase("system")) {
					userCollection = getCollection( transaction,  userSysPrivCollName );
				} else if (collectionType.equalsIgnoreCase(MxCollectionConstants_t.EV_PRIVATE_FOR_USER) ||
						collectionType.equalsIgnoreCase("event")) {
					userCollection = getCollection( transaction,  userEvPrivCollName );
				} else {
					userCollection = getCollection( transaction,  userSysPrivCollName );
				}
				
				// A found collection is returned right away, skipping the session refresh and the
				// final selection below.
				return userCollection;
			} catch (MxException e) {
				DEBUG.fine(" user private collection does not exist for event type=" + collectionType);
				// create the user's private collections and add them to the internal private lists
				try {
					ourGroupController.isNewGroupValid(resolvedUserTran, userSysPrivCollName);
					// Creates the system collection as a top-level collection: default view
					// "none", not hidden, edit flags 14, type 1. If it already exists, the failure
					// is traced and creation goes on.
					userSysPrivateColl = addCollection( resolvedUserTran, userSysPrivCollName, "none", false, 
							14, 1);
				} catch (MxException e1) {
					DEBUG.error(" user system private collection does not exist - create one");
				}
				
				try {
					// The collection is read back by name under the caller's transaction. This
					// gives an ID whether it was just created or already existed, before it is
					// added as a "COLLECTION" member with display status -1.
					userSysPrivateColl = getCollection(transaction, userSysPrivCollName);
					this.addMemberToCollection(resolvedUserTran, sysPrivateColl.getObjectID(), userSysPrivateColl.getObjectID(), "COLLECTION", false, -1,
							14, "none");
				} catch (MxException e1) {
					DEBUG.error(" system private collection member already exists");
				}
				
				
				try {
					ourGroupController.isNewGroupValid(resolvedUserTran, userEvPrivCollName);
					// Same steps for the event collection, with type 2 and display status 0. The
					// read-back here uses the user's transaction.
					userEvPrivateColl = addCollection(resolvedUserTran, userEvPrivCollName, "none", false, 
							14, 2);
				} catch (MxException e1) {
					DEBUG.error(" collection=" + userEvPrivCollName + " exists");
				}
				
				try {
					userEvPrivateColl = getCollection(resolvedUserTran, userEvPrivCollName);
					this.addMemberToCollection(resolvedUserTran, evPrivateColl.getObjectID(), userEvPrivateColl.getObjectID(), "COLLECTION",
							false, 0,
							14, "none");
				} catch (MxException e1) {
					DEBUG.error(" collection member already exists");
				}
			}
			
		} catch (MxInvalidTransactionException e) {
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			throw e;
		}
		mySessionManager.updateSession(transaction);
		DEBUG.exit(METHOD_NAME); // NORMAL
		// On the creation path, only the system matches return the system collection. Every other
		// type value, including unrecognized ones, returns the event collection. Either may be
		// null if its creation and read-back both failed.
		if (collectionType.equalsIgnoreCase(MxCollectionConstants_t.SYS_PRIVATE_FOR_USER) ||
				collectionType.equalsIgnoreCase("system")) {
			return userSysPrivateColl;
		} else {
			return userEvPrivateColl;
		}
	}

	/**
	 * Overwrites both createdBy and modifiedBy with the given string and stores them through the
	 * manager's modifyCreatedBy. There is no privilege check. verifyModifyPrivilege later compares
	 * createdBy, as a GUID or as a name, to decide ownership.
	 */
	protected void modifyCreatedBy(MxTransaction transaction, MxCollection coll,
			String newCreatedByUser) throws MxInvalidTransactionException, MxDuplicateObjectException,
			MxUndefinedObjectException, MxInvalidOperationException, MxInvalidObjectException,
			MxCollectionPersistenceException {

		final String METHOD_NAME = "modifyCreatedBy(MxTransaction,MxCollection, String)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		verifyParameter(transaction, "modifyCreatedBy(MxTransaction,MxCollection, String)", 0,
				"com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(coll, "modifyCreatedBy(MxTransaction,MxCollection, String)", 1,
				MxCollection.class.getName());

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_MODIFY, MxLogType_t.MX_COLLECTION);

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);

			coll.setCreatedBy(newCreatedByUser);
			coll.setModifiedBy(newCreatedByUser);
			ourCollectionManager.modifyCreatedBy(coll);

			logSuccessfulResult(logObject, transaction);
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			throw e;
		}
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME); // NORMAL

	} // modifyCreatedBy

	// private methods
	
	/*
	 * Returns all collection members for the specified collection.
	 * 
	 * @param doAuthFlag if authorization is needed or not
	 * @param showHiddenMembers whether hidden members are included
	 * 
	 */
	private synchronized List getCollectionMembers(MxTransaction transaction, MxObjectID collectionId, boolean doAuthFlag,
			boolean showHiddenMembers) throws MxInvalidTransactionException, MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException {

		// Shared body of the getCollectionMembers variants. It is synchronized on the controller,
		// so member listings through this method run one at a time. With doAuthFlag, the session
		// user and the user's authorized node names go to the manager. Without it, both are null.
		// showHiddenMembers is passed through unchanged.
		final String METHOD_NAME = "getCollectionMembers(MxTransaction,MxObjectId)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		List memberList = null;
		verifyParameter(transaction, "getCollectionMembers(MxTransaction,MxObjectId)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(collectionId, "getCollectionMembers(MxTransaction,MxObjectId)", 1, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
				MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionId.logString());

			if (doAuthFlag) {				
				List authNodes = ourAuthController.getNodeNamesForUser(sessionUser.getObjectID());
				memberList = ourCollectionManager.getCollectionMemberList(collectionId, sessionUser, 
						authNodes, showHiddenMembers);
			} else {
				memberList = ourCollectionManager.getCollectionMemberList(collectionId, null, null, 
						showHiddenMembers);
			}
			mySessionManager.updateSession(transaction);
			;
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return memberList;

	} // getCollectionMembers
	

	/*
	 * Returns all member objects within the specified collection.
	 * 
	 * @param doAuthFlag if authorization is needed or not
	 * 
	 */

	private List getMemberObjectList(MxTransaction transaction,
			MxObjectID collectionId, boolean doAuthFlag) throws MxInvalidTransactionException,
			MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException {

		// Shared body of getMemberObjectList. Hidden members are never included. Authorization
		// works as in getCollectionMembers.
		final String METHOD_NAME = "getMemberObjectList(MxTransaction,MxObjectId, boolean)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		List memberList = null;
		verifyParameter(transaction, "getMemberObjectList(MxTransaction,MxObjectId, boolean)", 0,
		"com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(collectionId, "getMemberObjectList(MxTransaction,MxObjectId, boolean)", 1,
		"com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,
				MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionId.logString());

			if (doAuthFlag) {				
				List authNodes = ourAuthController.getNodeNamesForUser(sessionUser.getObjectID());
				memberList = ourCollectionManager.getMemberObjectList(collectionId, sessionUser, 
						authNodes, false);
			} else {
				memberList = ourCollectionManager.getMemberObjectList(collectionId, null, null,
						false);
			}
			mySessionManager.updateSession(transaction);
			;
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		}

		DEBUG.exit(METHOD_NAME); // NORMAL
		return memberList;

	} // getMemberObjectList
	
	/**
	 * Asks the manager whether the group sits in the Tools branch for the session user. The
	 * transaction is verified and only an invalid transaction is logged.
	 */
	public boolean isInTools(MxTransaction transaction, MxObjectID groupObjID)
		throws MxInvalidTransactionException,
	    MxUndefinedCollectionException,
		MxUndefinedCollectionMemberException {

		final String METHOD_NAME = "isInTools(MxTransaction,MxObjectId)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		boolean isInToolsBranch = false;
		verifyParameter(transaction, "isInTools(MxTransaction,MxObjectId)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(groupObjID, "isInTools(MxTransaction,MxObjectId)", 1, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,	MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(groupObjID.logString());

			isInToolsBranch = ourCollectionManager.isInTools(groupObjID, sessionUser);
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
		return isInToolsBranch;

	} // isInTools

	/**
	 * Asks the manager whether the group sits in the Shared branch for the session user.
	 * verifyModifyPrivilege uses the same manager test to decide whether the public-list privilege
	 * is needed.
	 */
	public boolean isInShared(MxTransaction transaction, MxObjectID groupObjID)
		throws MxInvalidTransactionException,
	    MxUndefinedCollectionException,
		MxUndefinedCollectionMemberException {

		final String METHOD_NAME = "isIhShared(MxTransaction,MxObjectId)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		boolean isInSharedBranch = false;
		verifyParameter(transaction, "isIhShared(MxTransaction,MxObjectId)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(groupObjID, "isIhShared(MxTransaction,MxObjectId)", 1, "com.hp.mx.core.objectmodel.MxObjectID");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,	MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(groupObjID.logString());

			isInSharedBranch = ourCollectionManager.isInShared(groupObjID, sessionUser);
			mySessionManager.updateSession(transaction);
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 

		DEBUG.exit(METHOD_NAME); // NORMAL
		return isInSharedBranch;

	} // isInShared

	/*
	 * Returns true if the given name is one of the reserved Private or Shared names
	 */
	public boolean isReservedCollectionName(MxTransaction transaction, String name)
		throws MxInvalidTransactionException {

		// Returns true when the name equals PRIVATE_STR or SHARED_STR in any letter case. The
		// transaction must be valid; the check itself reads only the two constants.
		final String METHOD_NAME = "isReservedCollectionName(MxTransaction,String)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		boolean isReserved = false;
		verifyParameter(transaction, "isReservedCollectionName(MxTransaction,String)", 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(name, "isReservedCollectionName(MxTransaction,String)", 1, "java.lang.String");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST,	MxLogType_t.MX_COLLECTION);
		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(name);

			if (name.equalsIgnoreCase(MxCollectionConstants_t.PRIVATE_STR)
					|| name.equalsIgnoreCase(MxCollectionConstants_t.SHARED_STR)) {
				isReserved = true;
			}
			
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} 
		mySessionManager.updateSession(transaction);

		DEBUG.exit(METHOD_NAME); // NORMAL
		return isReserved;

	} // isReservedCollectionName

	/*
	 * Verifies that the given object can be used as the system or event part of a combo
	 * collection: a query of the matching type, or a collection of system or tools type
	 * (a combo collection only if the parent is the Tools collection).
	 */
	private boolean verifyCollectionObjID(MxTransaction transaction, MxObjectID aCollID, String typeOfColl,
			boolean parentIsToolsColl) throws MxInvalidCollectionException {
		// Checks whether an object may be the system or event part of a combo, and throws
		// MxInvalidCollectionException when it may not. If the LUID passes the class check with
		// 21, the object is read as a Query. A system part needs query type 1 or 3 (else code 1);
		// an event part needs type 2 (else code 2). Otherwise the LUID must pass the check with
		// 541 and the object is read as an MxCollection. Such a collection is accepted only as the
		// system part (else code 0), with type 1 or 3, or type 4 under a Tools parent. When it
		// returns at all, it returns true.
		boolean collectionIsOkay = true;
		long theLuid = aCollID.getGUID().getLUID();
		if (MxGUID.isIdentifiableClass(theLuid, 21)) {
			Query aQuery = null;
			int queryTypeInt = 0;
			aQuery = (Query) ourCollectionManager.getMemberObject(aCollID);
			queryTypeInt = aQuery.getQueryTypeInt();
			if (typeOfColl.equalsIgnoreCase("system")) {
				// For example, a query of type 2 used as the system part fails here with code 1.
				if (queryTypeInt != 1 && queryTypeInt != 3) {
					MxInvalidCollectionException e = new MxInvalidCollectionException(
							aQuery.getDisplayName(transaction.getLocale()), 1);
					throw e;
				}
			} else if (typeOfColl.equalsIgnoreCase("event") && queryTypeInt != 2) {
				MxInvalidCollectionException e = new MxInvalidCollectionException(
						aQuery.getDisplayName(transaction.getLocale()), 2);
				throw e;
			}
		} else {
			if (!MxGUID.isIdentifiableClass(theLuid, 541)) {
				MxInvalidCollectionException e = new MxInvalidCollectionException(aCollID.logString());
				throw e;
			}
			MxCollection aColl = null;
			int collType = 0;
			aColl = (MxCollection) ourCollectionManager.getMemberObject(aCollID);
			collType = aColl.getType();
			// A collection may be only the system part, so a collection given as the event part
			// fails with code 0 before its type is examined.
			if (!typeOfColl.equalsIgnoreCase("system")) {
				MxInvalidCollectionException e = new MxInvalidCollectionException(
						aColl.getDisplayName(transaction.getLocale()), 0);
				throw e;
			}
			boolean isValid = true;
			// For example, a type 4 collection as the system part passes only when the parent is
			// the Tools collection; under any other parent it fails with code 1. A type 2
			// collection fails with code 1 wherever it is placed.
			if (collType == 4) {
				if (parentIsToolsColl) {
					isValid = true;
				} else {
					isValid = false;
				}
			} else if (collType != 1 && collType != 3) {
				isValid = false;
			}
			if (!isValid) {
				MxInvalidCollectionException e = new MxInvalidCollectionException(
						aColl.getDisplayName(transaction.getLocale()), 1);
				throw e;
			}
		}
		return collectionIsOkay;
	} // verifyCollectionObjID
	
	/**
	 * Verifies that the session user may modify the given object.
	 * 
	 * @param obj
	 * @param sessionUser
	 * @throws MxInvalidTransactionException
	 */
	private void verifyModifyPrivilege(MxObject obj, MxUser sessionUser) 
		throws MxInvalidTransactionException {
		// Returns normally when the user may modify the collection, and otherwise throws
		// MxInvalidTransactionException with code 7 and the user's name. The checks run in order:
		// full-rights user names skip everything; the three internal collections and any type 3
		// collection skip everything; below the four top-level collections, the Shared branch
		// needs the public-list privilege and anything else needs ownership; the four top-level
		// collections need the privilege. Every caller in this class passes an MxCollection.
		final String METHOD_NAME = "verifyModifyPrivilege(MxObjectID, MxUser)";
		DEBUG.enter(METHOD_NAME); // NORMAL

		String collName = null;
		
		String sessionUserStr = sessionUser.getNameString();

		// Matches either the literal administrator name or
		// MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME, with exact case. These users skip every
		// later check.
		if (sessionUserStr.equals("mxadmin") || 
				sessionUserStr.equals(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME)) {
				// this is the internal admin super-user
			DEBUG.fine("  ----> no need to verify the privilege for default full right user=" 
					+ sessionUserStr);
			return;
		} else {
			// if is internal collection name so not need to verify
			if (obj instanceof MxCollection) {
				MxCollection coll = (MxCollection)obj;
				collName = coll.getName();
				if (collName.equals(SYSLISTS_PRIVATE_COLLECTION)
						|| collName.equals(EVLISTS_PRIVATE_COLLECTION)
						|| collName.equals(TOOLS_COLLECTION)) { 
					DEBUG.fine(" -- skip verifying modify privilege for internal collection");
					return;
				} else if (coll.getType() == 3) {
					// skip for tools collection
					DEBUG.fine(" -- skip verifying modify privilege for tools collection");
					return;	
				}
			}
			
			// Both the Shared-branch test and the privilege test run before the top-level name
			// test, so both values are ready for either branch below.
			boolean inSharedBranch = ourCollectionManager.isInShared(obj.getObjectID(), sessionUser);
			boolean hasModPubPriv = sessionUser.hasPrivilege(MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE);
			
			// For example, a user without the public-list privilege can edit a collection they
			// created outside Shared. The same user is refused for a collection in the Shared
			// branch and for any of the four top-level collections.
			if (!collName.equals(MxCollectionConstants_t.ROOT_COLLECTION) 
					&& !collName.equals(MxCollectionConstants_t.SYSANDEVLISTS_COLLECTION)
					&& !collName.equals(MxCollectionConstants_t.SYSLISTS_COLLECTION)
					&& !collName.equals(MxCollectionConstants_t.EVLISTS_COLLECTION)) {
				if (inSharedBranch) {
					if (!hasModPubPriv) {
						MxInvalidTransactionException e = new MxInvalidTransactionException(
								7,
								sessionUser.getName().toString());
						DEBUG.exception(e);
						DEBUG.exit("verifyModifyPrivilege(MxObjectID, MxUser)");
						throw e;
					}
				} else {
					// check for ownership now - user can only modify/delete objects that are created
					// by themselves
					String objCreatedBy = obj.getCreatedBy();
					// createdBy may hold a GUID string or a user name. The add methods in this
					// class stamp the user name, so those collections take the name-comparison
					// branch. A GUID value is compared with the user's object ID GUID.
					if (MxGUID.isValidFormat(objCreatedBy) ) {
						if (!new MxGUID(objCreatedBy).equals(sessionUser.getObjectID().getGUID()) ) {
							MxInvalidTransactionException e = new MxInvalidTransactionException(
									7,
									sessionUser.getName().toString());
							DEBUG.exception(e);
							DEBUG.exit("verifyModifyPrivilege(MxObjectID, MxUser)");
							throw e;
						}
					} else {
						// the creator is stored by name, so compare against the user name
						if (!objCreatedBy.equals(sessionUser.getNameString()) ) {
							MxInvalidTransactionException e = new MxInvalidTransactionException(
									7,
									sessionUser.getName().toString());
							DEBUG.exception(e);
							DEBUG.exit("verifyModifyPrivilege(MxObjectID, MxUser)");
							throw e;
						}
					}
				}
				DEBUG.exit("verifyModifyPrivilege(MxObjectID, MxUser)");
				return;
			} else {
				// only users with the public list modification privilege may modify the top-level collections
				if (hasModPubPriv) {
						DEBUG.fine("  --> user=" + sessionUserStr + " is authrorized to modify coll=" 
							+ collName);
					return;
				} else {
					MxInvalidTransactionException e = new MxInvalidTransactionException(
							7,
							sessionUser.getName().toString());
					DEBUG.exception(e);
					DEBUG.fine("  --> user=" + sessionUserStr + " is not authrorized to modify coll=" 
							+ collName);
					DEBUG.exit("verifyModifyPrivilege(MxObjectID, MxUser)");
					throw e;
				}
			} // end of else-block
		} // else-block of is-not-default-admin user
	} // verifyModifyPrivilege
		
	/**
	 * Find the collection tree with user authority verification if authFlag is true.
	 * 
	 * @param transaction
	 * @param collectionID
	 * @param authFlag, whether nodes should be authorized or not. 
	 * @return DefaultMutableTreeNode
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedCollectionException
	 */
	private synchronized DefaultMutableTreeNode findCollectionTree (MxTransaction transaction,
			MxObjectID collectionID, boolean authFlag) throws MxInvalidTransactionException, 
			MxUndefinedCollectionException {
		// Shared body of the tree lookups, synchronized on the controller. It checks that the
		// collection exists by loading it through the transaction-checked getCollection, which
		// verifies the transaction again and refreshes the session. Then it asks the manager for
		// the tree, filtered by the user's authorized node names only when authFlag is true.
		final String METHOD_NAME = "findCollectionTree(MxTransaction,MxObjectID)";
		DEBUG.enter(METHOD_NAME);
		verifyParameter(transaction, "findCollectionTree(MxTransaction,MxObjectID)", 0,
				"com.hp.mx.core.daemon.MxTransaction");

		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_COLLECTION);

		DefaultMutableTreeNode collTree = null;

		try {
			MxUser sessionUser = mySessionManager.verifyTransaction(transaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(transaction);
			logObject.setTypeName(collectionID.logString());
			// make sure the collection exists
			getCollection(transaction, collectionID);

			if (authFlag) {
				// get a list of user authorized nodes names
				List authNodes = ourAuthController.getNodeNamesForUser(sessionUser.getObjectID());
				// starting at the parent coll
				collTree = ourCollectionManager.findCollectionTree(collectionID, sessionUser, authNodes);
			} else {
				// starting at the parent coll
				collTree = ourCollectionManager.findCollectionTree(collectionID, null, null);
			}
			mySessionManager.updateSession(transaction);
		} catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			logFailedResult(logObject, transaction, e, METHOD_NAME);
			e.setLocale(transaction.getLocale());
			throw e;
		} catch (MxUndefinedCollectionException e) {
			throw e;
		}

		DEBUG.exit(METHOD_NAME);
		return collTree;
	} // findCollectionTree


	/**
	 * translate the Shared/Private display name into the internal shared/private
	 * list collection name of the given branch.
	 * @param collName
	 * @param whichBranch
	 * @return String
	 */
	private String getInternalCollectionName(String collName, String whichBranch) {
		// Maps the display names SHARED_STR and PRIVATE_STR, plus a branch of "systembranch" or
		// "eventbranch" in any case, to the matching internal list collection name. The collection
		// name must match exactly. Any other combination returns collName unchanged; for example,
		// PRIVATE_STR with "EventBranch" gives EVLISTS_PRIVATE_COLLECTION, and PRIVATE_STR with
		// any other branch gives PRIVATE_STR. A null whichBranch throws NullPointerException.
		String internalCollName = collName;
		String whichBranchStr = whichBranch.toLowerCase();
		
		if (collName.equals(MxCollectionConstants_t.SHARED_STR)) {
			if (whichBranch.toLowerCase() .equals("systembranch")) {
				internalCollName = MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION;
			} else if (whichBranch.toLowerCase() .equals("eventbranch")) {
				internalCollName = MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION;
			}
			
		} else if (collName.equals(MxCollectionConstants_t.PRIVATE_STR)) {
			if (whichBranch.toLowerCase() .equals("systembranch")) {
				internalCollName = MxCollectionConstants_t.SYSLISTS_PRIVATE_COLLECTION;
			} else if (whichBranch.toLowerCase() .equals("eventbranch")) {
				internalCollName = MxCollectionConstants_t.EVLISTS_PRIVATE_COLLECTION;
			}
		}
		
		return internalCollName;
	}
	
	
	// ******************************
	// ** init singleton references
	// ******************************
	private static void initControllerReferences() throws MxObjectPersistenceException {
		// Fills the peer controller fields from each controller's default singleton.
		// getDefaultCollectionController calls this once, after the constructor has stored the
		// collection manager.
		ourGroupController = MxGroupController.getDefaultController();
		ourQueryController = MxQueryController.getDefaultController();
		ourAuthController = MxAuthController.getDefaultController(); 
		ourUserController = MxUserController.getDefaultController();
	}
	
}
