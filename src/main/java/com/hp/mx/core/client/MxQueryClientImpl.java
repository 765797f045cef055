/*
 * Exposes query, criteria and category operations of a client session as local methods that reach
 * the server through one query controller proxy. The constructor keeps the session and the proxy
 * in two fields that every method reads. Each method gets a transaction from the session, puts it
 * first in the controller call followed by its own arguments, and returns whatever the controller
 * returns. Checked controller exceptions propagate unchanged, and a RemoteException is traced and
 * then replaced. Enter and exit traces bracket every method, whether it returns or throws.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionMemberAddException;
import com.hp.mx.core.collectionmanager.MxCollectionMemberDeleteException;
import com.hp.mx.core.collectionmanager.MxCollectionPersistenceException;
import com.hp.mx.core.collectionmanager.MxCollectionTreeLoopException;
import com.hp.mx.core.collectionmanager.MxDuplicateCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionOperationException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionMemberException;
import com.hp.mx.core.controllers.MxQueryControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.CategoryValue;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.InvalidCategoryException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.InvalidQueryOperationException;
import com.hp.mx.core.querymanager.MxQueryPersistenceException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedCategoryException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.UndefinedCriteriaException;
import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Client-side facade for queries over RMI: the remote counterpart of MxQueryClientLocalImpl.
 * Each call forwards to the remote query controller with a fresh transaction from the parent
 * session; a RemoteException becomes MxSessionClosedException.
 */
public class MxQueryClientImpl extends MxClientImpl implements MxQueryClient {

	/**
	 * One tracer shared by all instances. The METHOD_NAME string in each method is the only label
	 * the trace gets, so overloads such as the three getQuery methods stay apart in the log only
	 * while their strings differ.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxQueryClientImpl.class);

	/** The remote controller proxy used for every call. */
	protected MxQueryControllerIfc myController;

	/** The parent session, which hands out the transaction of each call. */
	protected MxSessionClientImpl mySession;

	/**
	 * Creates the client of the given session for the given remote controller.
	 *
	 * @param sessionManager the session that supplies the transactions
	 * @param controller the remote controller the calls are passed to
	 */
	public MxQueryClientImpl(MxSessionClientImpl sessionManager, MxQueryControllerIfc controller) {
		// The superclass constructor has to run first. The same proxy goes to it and, typed as the
		// query controller, into myController, which every method calls.
		super(controller);
		final String METHOD_NAME = "MxQueryClientImpl(MxSessionClientImpl,MxQueryControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		// Neither argument is checked for null. A null session or controller surfaces at the first
		// operation as a NullPointerException, which the RemoteException catch does not handle.
		mySession = sessionManager;
		myController = controller;
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * @see MxQueryClient#addCategory(CategoryValue, Locale)
	 */
	public String addCategory(CategoryValue catValue, Locale locale)
		throws MxUndefinedUserException, InvalidCategoryException, MxFailedAuthenticationException,
			MxInvalidTransactionException {
		final String METHOD_NAME = "addCategory(CategoryValue,Locale)";
		DEBUG.enter(METHOD_NAME);

		// The transaction is obtained inside the try, so a RemoteException raised while getting it
		// would be handled by the same catch as one from the controller.
		try {
			// The category name returned is the controller's value, passed back unchanged.
			return myController.addCategory(mySession.nextTransaction(), catValue, locale);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			// The new exception carries no cause, so the RemoteException is visible only through
			// the tracer call just above.
			throw new MxSessionClosedException();
		} finally {
			// Runs on return, on the converted exception and on any checked exception from the
			// controller, so enter and exit traces always pair up.
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#addQuery(Query, Locale)
	 */
	public int addQuery(Query query, Locale locale)
		throws MxInvalidTransactionException, DuplicateQueryException, MxUndefinedUserException,
			InvalidQueryException, UndefinedCategoryException, MxCollectionPersistenceException,
			MxDuplicateCollectionException, MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxInvalidObjectException, MxCollectionMemberAddException,
			MxCollectionTreeLoopException, MxFailedAuthenticationException, MxException {
		final String METHOD_NAME = "addQuery(Query,Locale)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Returns the new query's numeric ID. The overload that takes a parent collection
			// returns the stored Query instead, so callers choose by which result they need.
			return myController.addQuery(mySession.nextTransaction(), query, locale);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#addQuery(Query, MxCollection)
	 */
	public Query addQuery(Query query, MxCollection parentCollection)
		throws MxInvalidTransactionException, DuplicateQueryException, MxUndefinedUserException,
			InvalidQueryException, UndefinedCategoryException, MxCollectionPersistenceException,
			MxDuplicateCollectionException, MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxInvalidObjectException, MxCollectionMemberAddException,
			MxCollectionTreeLoopException, MxFailedAuthenticationException, MxException {
		final String METHOD_NAME = "addQuery(Query,MxCollection)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Java picks this overload by the static type of the second argument. A call such as
			// addQuery(q, null) does not compile, because both Locale and MxCollection accept
			// null, so a cast is needed.
			return myController.addQuery(mySession.nextTransaction(), query, parentCollection);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#modifyQuery(Query, Locale)
	 */
	public void modifyQuery(Query query, Locale locale)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			InvalidQueryException, InvalidQueryOperationException, MxUndefinedUserException,
			MxInvalidOperationException, DuplicateQueryException, MxQueryPersistenceException,
			UndefinedQueryException {
		final String METHOD_NAME = "modifyQuery(Query,Locale)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Nothing is returned. To see the stored result, the caller fetches the query again,
			// for example with getQuery(int).
			myController.modifyQuery(mySession.nextTransaction(), query, locale);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#runQueryWithTreeResults(int)
	 */
	public DefaultMutableTreeNode runQueryWithTreeResults(int queryId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			InvalidQueryException, InvalidQueryOperationException, MxUndefinedUserException,
			UndefinedQueryException {
		final String METHOD_NAME = "runQueryWithTreeResults(int)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The third controller argument is always null here, because the interface method
			// offers no parameter to supply it.
			return myController.runQueryWithTreeResults(mySession.nextTransaction(), queryId, null);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#getCriteriaTitleTable(List, Locale)
	 */
	public Map getCriteriaTitleTable(List criteriaNameList, Locale locale)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getCriteriaTitleTable(List,Locale)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The name list and the locale go through unchanged, and the raw Map comes back
			// exactly as the controller built it.
			return myController.getCriteriaTitleTable(mySession.nextTransaction(), criteriaNameList, locale);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#getQuery(MxObjectID)
	 */
	public Query getQuery(MxObjectID queryObjID)
		throws MxFailedAuthenticationException, UndefinedQueryException,
			MxInvalidTransactionException {
		final String METHOD_NAME = "getQuery(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// One of three getQuery overloads. Each passes its key to the controller overload with
			// the same parameter type: an object ID here, a name or an int ID in the others.
			return myController.getQuery(mySession.nextTransaction(), queryObjID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#getQueryWithoutCriteria(MxObjectID)
	 */
	public Query getQueryWithoutCriteria(MxObjectID queryID)
		throws MxInvalidTransactionException, UndefinedQueryException,
			MxFailedAuthenticationException {
		final String METHOD_NAME = "getQueryWithoutCriteria(MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The query returned comes from a separate controller method from
			// getQuery(MxObjectID), even though the argument type is the same.
			return myController.getQueryWithoutCriteria(mySession.nextTransaction(), queryID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#getQuery(String)
	 */
	public Query getQuery(String queryName)
		throws MxFailedAuthenticationException, UndefinedQueryException,
			MxInvalidTransactionException {
		final String METHOD_NAME = "getQuery(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// getQuery(null) does not compile without a cast, because both the String and the
			// MxObjectID overloads accept null. The int overload cannot take null.
			return myController.getQuery(mySession.nextTransaction(), queryName);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#getExpandedQuery(int)
	 */
	public Query getExpandedQuery(int queryID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedQueryException {
		final String METHOD_NAME = "getExpandedQuery(int)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The int ID goes to the controller unchanged, and the expanded query is returned as
			// the controller built it.
			return myController.getExpandedQuery(mySession.nextTransaction(), queryID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#getQuery(int)
	 */
	public Query getQuery(int queryID)
		throws MxFailedAuthenticationException, UndefinedQueryException,
			MxInvalidTransactionException {
		final String METHOD_NAME = "getQuery(int)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Fetched fresh on every call. This class keeps no query cache, so each call costs one
			// round trip.
			return myController.getQuery(mySession.nextTransaction(), queryID);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#removeQuery(String, Locale)
	 */
	public void removeQuery(String queryName, Locale locale)
		throws MxInvalidTransactionException, MxUndefinedCollectionException,
			MxInvalidObjectException, MxUndefinedCollectionMemberException,
			MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxCollectionMemberDeleteException, MxInvalidCollectionOperationException,
			MxUndefinedObjectException, MxQueryPersistenceException,
			InvalidQueryOperationException, MxFailedAuthenticationException {
		final String METHOD_NAME = "removeQuery(String,Locale)";
		DEBUG.enter(METHOD_NAME);

		try {
			// removeQuery(null, locale) resolves to this String overload, since the int overload
			// cannot take null. Collection and persistence exceptions from the removal pass
			// through unchanged.
			myController.removeQuery(mySession.nextTransaction(), queryName, locale);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#removeQuery(int, Locale)
	 */
	public void removeQuery(int queryID, Locale locale)
		throws MxInvalidTransactionException, MxUndefinedCollectionException,
			MxInvalidObjectException, MxUndefinedCollectionMemberException,
			MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxCollectionMemberDeleteException, MxInvalidCollectionOperationException,
			MxUndefinedObjectException, MxQueryPersistenceException,
			InvalidQueryOperationException, MxFailedAuthenticationException {
		final String METHOD_NAME = "removeQuery(int,Locale)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The int-ID form of the removal, with the same list of pass-through exceptions as the
			// name form.
			myController.removeQuery(mySession.nextTransaction(), queryID, locale);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#getQueryList()
	 */
	public List getQueryList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getQueryList()";
		DEBUG.enter(METHOD_NAME);

		try {
			// Returns the controller's raw List. It is not copied, and its element types are not
			// checked here.
			return myController.getQueryList(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#executeQuery(String)
	 */
	public List executeQuery(String queryName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedQueryException {
		final String METHOD_NAME = "executeQuery(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The query is looked up by name, and UndefinedQueryException from the controller
			// reaches the caller unchanged.
			return myController.executeQuery(mySession.nextTransaction(), queryName);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#getCriteriaFactory()
	 */
	public CriteriaDataObjectFactory getCriteriaFactory()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getCriteriaFactory()";
		DEBUG.enter(METHOD_NAME);

		try {
			// A new remote call is made each time. Callers that need the factory repeatedly can
			// keep the returned object instead of calling again.
			return myController.getCriteriaFactory(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#setCriteriaValueSelectionTree(CriteriaDataObject, Locale)
	 */
	public CriteriaDataObject setCriteriaValueSelectionTree(CriteriaDataObject criteriaObject, Locale locale)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "setCriteriaValueSelectionTree(CriteriaDataObject,Locale)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Callers should use the returned criteria object rather than assume the argument they
			// passed in was filled in.
			return myController.setCriteriaValueSelectionTree(mySession.nextTransaction(), criteriaObject, locale);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#getCategoryObjectList()
	 */
	public List getCategoryObjectList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getCategoryObjectList()";
		DEBUG.enter(METHOD_NAME);

		try {
			// Raw List returned exactly as the controller built it.
			return myController.getCategoryObjectList(mySession.nextTransaction());
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#getOperationModeMap(Locale)
	 */
	public Map getOperationModeMap(Locale locale)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "getOperationModeMap(Locale)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The locale goes through unchanged, and the raw Map is returned exactly as the
			// controller built it.
			return myController.getOperationModeMap(mySession.nextTransaction(), locale);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#runQueryWithDynamicObjectStatus(int)
	 */
	public DeviceStatusType runQueryWithDynamicObjectStatus(int queryId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "runQueryWithDynamicObjectStatus(int)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Only the two common exceptions are declared, so this method's signature has no
			// UndefinedQueryException to report an unknown query ID.
			return myController.runQueryWithDynamicObjectStatus(mySession.nextTransaction(), queryId);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#mergeQueriesIntoDynamicEventQuery(MxObjectID, MxObjectID)
	 */
	public MxObjectID mergeQueriesIntoDynamicEventQuery(MxObjectID systemObjectId, MxObjectID eventQueryId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			DuplicateQueryException {
		final String METHOD_NAME = "mergeQueriesIntoDynamicEventQuery(MxObjectID,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The system ID comes first and the event query ID second. Both are MxObjectID, so a
			// swap compiles. DuplicateQueryException from the controller passes through.
			return myController.mergeQueriesIntoDynamicEventQuery(mySession.nextTransaction(), systemObjectId, eventQueryId);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#mergeQueriesIntoDynamicSystemQuery(MxObjectID, MxObjectID)
	 */
	public MxObjectID mergeQueriesIntoDynamicSystemQuery(MxObjectID systemObjectId, MxObjectID eventQueryId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			DuplicateQueryException {
		final String METHOD_NAME = "mergeQueriesIntoDynamicSystemQuery(MxObjectID,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Same argument order and exception handling as mergeQueriesIntoDynamicEventQuery, but
			// it calls the controller method that builds a system query.
			return myController.mergeQueriesIntoDynamicSystemQuery(mySession.nextTransaction(), systemObjectId, eventQueryId);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#mergeClusterAndEventQueriesIntoEventQuery(MxObjectID, MxObjectID)
	 */
	public MxObjectID mergeClusterAndEventQueriesIntoEventQuery(MxObjectID clusterQueryId, MxObjectID eventQueryId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			DuplicateQueryException {
		final String METHOD_NAME = "mergeClusterAndEventQueriesIntoEventQuery(MxObjectID,MxObjectID)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The cluster query ID comes first and the event query ID second. Both share a type,
			// so only this order keeps the arguments apart.
			return myController.mergeClusterAndEventQueriesIntoEventQuery(mySession.nextTransaction(), clusterQueryId, eventQueryId);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#runBannerQuery(int, long)
	 */
	public Map runBannerQuery(int bannerStatusType, long groupLuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException, UndefinedQueryException,
			MxUndefinedGroupException, MxUndefinedCollectionException {
		// This trace name has a space after the comma, unlike most other methods, so a log search
		// for this method has to include that space.
		final String METHOD_NAME = "runBannerQuery(int, long)";
		DEBUG.enter(METHOD_NAME);

		try {
			// bannerStatusType is not range-checked here, so any int, not only 1 or 2, reaches the
			// controller as given.
			return myController.runBannerQuery(mySession.nextTransaction(), bannerStatusType, groupLuid);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#createOverviewHotLinkQuery(int, int, boolean)
	 */
	public int createOverviewHotLinkQuery(int severityOrStatus, int overviewStatusType, boolean isDeviceType)
		throws MxFailedAuthenticationException, MxInvalidTransactionException {
		// Like runBannerQuery, the traced name has spaces after its commas.
		final String METHOD_NAME = "createOverviewHotLinkQuery(int, int, boolean)";
		DEBUG.enter(METHOD_NAME);

		try {
			// The three arguments keep their order with no check. For example, severityOrStatus
			// -1, overviewStatusType 56 and isDeviceType true are forwarded exactly so.
			return myController.createOverviewHotLinkQuery(mySession.nextTransaction(), severityOrStatus,
				overviewStatusType, isDeviceType);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * @see MxQueryClient#getQueryListForCriteria(String)
	 */
	public List<Query> getQueryListForCriteria(String criteriaName)
		throws MxFailedAuthenticationException, UndefinedCriteriaException,
			MxInvalidOperationException, MxDBOperationFailedException, MxInvalidTransactionException {
		final String METHOD_NAME = "getQueryListForCriteria(String)";
		DEBUG.enter(METHOD_NAME);

		try {
			// Unlike the raw lists elsewhere in this class, the controller's List<Query> is
			// returned with its element type, so callers need no cast.
			return myController.getQueryListForCriteria(mySession.nextTransaction(), criteriaName);
		} catch (RemoteException re) {
			DEBUG.exception(re);
			throw new MxSessionClosedException();
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
	}
}
