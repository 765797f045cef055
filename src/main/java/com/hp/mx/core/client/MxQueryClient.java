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

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Query, criteria and query category operations for the user of one client session.
 */
public interface MxQueryClient extends MxClient {

	/**
	 * Adds a query category and returns its name.
	 */
	String addCategory(CategoryValue catValue, Locale locale)
		throws MxUndefinedUserException, InvalidCategoryException, MxFailedAuthenticationException,
			MxInvalidTransactionException;

	/**
	 * Adds a query and returns its ID.
	 */
	int addQuery(Query query, Locale locale)
		throws MxInvalidTransactionException, DuplicateQueryException, MxUndefinedUserException,
			InvalidQueryException, UndefinedCategoryException, MxCollectionPersistenceException,
			MxDuplicateCollectionException, MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxInvalidObjectException, MxCollectionMemberAddException,
			MxCollectionTreeLoopException, MxFailedAuthenticationException, MxException;

	/**
	 * Adds a query as a member of the given collection and returns the stored query.
	 */
	Query addQuery(Query query, MxCollection parentCollection)
		throws MxInvalidTransactionException, DuplicateQueryException, MxUndefinedUserException,
			InvalidQueryException, UndefinedCategoryException, MxCollectionPersistenceException,
			MxDuplicateCollectionException, MxUndefinedCollectionException,
			MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException,
			MxInvalidObjectException, MxCollectionMemberAddException,
			MxCollectionTreeLoopException, MxFailedAuthenticationException, MxException;

	/**
	 * Replaces the stored query with the same ID by the given one.
	 */
	void modifyQuery(Query query, Locale locale)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			InvalidQueryException, InvalidQueryOperationException, MxUndefinedUserException,
			MxInvalidOperationException, DuplicateQueryException, MxQueryPersistenceException,
			UndefinedQueryException;

	/**
	 * Runs the query with the given ID and returns its results as a tree.
	 */
	DefaultMutableTreeNode runQueryWithTreeResults(int queryId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			InvalidQueryException, InvalidQueryOperationException, MxUndefinedUserException,
			UndefinedQueryException;

	/**
	 * Returns the display titles of the given criteria, keyed by criteria name.
	 */
	Map getCriteriaTitleTable(List criteriaNameList, Locale locale)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the query with the given object ID.
	 */
	Query getQuery(MxObjectID queryObjID)
		throws MxFailedAuthenticationException, UndefinedQueryException,
			MxInvalidTransactionException;

	/**
	 * Returns the query with the given object ID, built with no criteria and an empty collection.
	 */
	Query getQueryWithoutCriteria(MxObjectID queryID)
		throws MxInvalidTransactionException, UndefinedQueryException,
			MxFailedAuthenticationException;

	/**
	 * Returns the query with the given name.
	 */
	Query getQuery(String queryName)
		throws MxFailedAuthenticationException, UndefinedQueryException,
			MxInvalidTransactionException;

	/**
	 * Returns the query with the given ID, expanded up to its parent collection.
	 */
	Query getExpandedQuery(int queryID)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedQueryException;

	/**
	 * Returns the query with the given ID.
	 */
	Query getQuery(int queryID)
		throws MxFailedAuthenticationException, UndefinedQueryException,
			MxInvalidTransactionException;

	/**
	 * Removes the query with the given name.
	 */
	void removeQuery(String queryName, Locale locale)
		throws MxInvalidTransactionException, MxUndefinedCollectionException,
			MxInvalidObjectException, MxUndefinedCollectionMemberException,
			MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxCollectionMemberDeleteException, MxInvalidCollectionOperationException,
			MxUndefinedObjectException, MxQueryPersistenceException,
			InvalidQueryOperationException, MxFailedAuthenticationException;

	/**
	 * Removes the query with the given ID.
	 */
	void removeQuery(int queryID, Locale locale)
		throws MxInvalidTransactionException, MxUndefinedCollectionException,
			MxInvalidObjectException, MxUndefinedCollectionMemberException,
			MxCollectionPersistenceException, MxDuplicateCollectionException,
			MxCollectionMemberDeleteException, MxInvalidCollectionOperationException,
			MxUndefinedObjectException, MxQueryPersistenceException,
			InvalidQueryOperationException, MxFailedAuthenticationException;

	/**
	 * Returns the queries (Query objects) the session user may see.
	 */
	List getQueryList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Runs the query with the given name and returns the objects it selects.
	 */
	List executeQuery(String queryName)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			UndefinedQueryException;

	/**
	 * Returns the factory of the criteria that queries can be built from.
	 */
	CriteriaDataObjectFactory getCriteriaFactory()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Fills in the values that can be selected for the given criteria and returns it.
	 */
	CriteriaDataObject setCriteriaValueSelectionTree(CriteriaDataObject criteriaObject, Locale locale)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the query categories (CategoryValue objects).
	 */
	List getCategoryObjectList()
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Returns the display names of the criteria operation modes, keyed by mode.
	 */
	Map getOperationModeMap(Locale locale)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Runs the query with the given ID and returns the status summary of the objects it selects.
	 */
	DeviceStatusType runQueryWithDynamicObjectStatus(int queryId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Counts what the query or collection of the LUID selects for the banner: its systems by status
	 * (bannerStatusType 1) or its uncleared events by severity (2), keyed by the status value.
	 */
	Map runBannerQuery(int bannerStatusType, long groupLuid)
		throws MxFailedAuthenticationException, MxInvalidTransactionException, UndefinedQueryException,
			MxUndefinedGroupException, MxUndefinedCollectionException;

	/**
	 * Adds a dynamic query of the systems (isDeviceType) or uncleared events of a status or severity
	 * (-1: any) and of a kind of system of the overview (50 servers ... 55 other, 56 all), and returns its ID.
	 */
	int createOverviewHotLinkQuery(int severityOrStatus, int overviewStatusType, boolean isDeviceType)
		throws MxFailedAuthenticationException, MxInvalidTransactionException;

	/**
	 * Combines a system query and an event query into a dynamic event query and returns its ID.
	 */
	MxObjectID mergeQueriesIntoDynamicEventQuery(MxObjectID systemObjectId, MxObjectID eventQueryId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			DuplicateQueryException;

	/**
	 * Combines a system query and an event query into a dynamic system query and returns its ID.
	 */
	MxObjectID mergeQueriesIntoDynamicSystemQuery(MxObjectID systemObjectId, MxObjectID eventQueryId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			DuplicateQueryException;

	/**
	 * Combines a cluster query and an event query into an event query and returns its ID.
	 */
	MxObjectID mergeClusterAndEventQueriesIntoEventQuery(MxObjectID clusterQueryId, MxObjectID eventQueryId)
		throws MxFailedAuthenticationException, MxInvalidTransactionException,
			DuplicateQueryException;

	/**
	 * Returns the queries that use the criteria with the given name.
	 */
	List<Query> getQueryListForCriteria(String criteriaName)
		throws MxFailedAuthenticationException, UndefinedCriteriaException,
			MxInvalidOperationException, MxDBOperationFailedException, MxInvalidTransactionException;
}
