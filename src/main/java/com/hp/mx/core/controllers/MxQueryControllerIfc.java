package com.hp.mx.core.controllers;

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
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.CategoryValue;
import com.hp.mx.core.querymanager.DuplicateCriteriaException;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.InvalidCriteriaOperationException;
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

import java.rmi.RemoteException;
import java.util.Locale;

/**
 * Remote contract for query, category and criteria operations. Every method takes the caller's
 * transaction for session checks and can fail with RemoteException.
 */
public interface MxQueryControllerIfc extends MxControllerIfc 
{
	/**
	 * Flat form of category creation that takes its fields directly; the system flag is passed as
	 * given, and an invalid category is reported as InvalidCategoryException.
	 */
	public String addCategory(MxTransaction transaction, String name, String displayName, java.util.Locale locale, boolean system)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.InvalidCategoryException,
				java.rmi.RemoteException;

	/**
	 * Add a new Category to the HTI.
	 * @param transaction Mx Transaction
	 * @param category The Category object to be added.
	 * @param locale The locale for the internationalization of the Category.
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException on invalid Sessions
	 * @throws com.hp.mx.core.querymanager.InvalidCategoryException when category is invalid
	 * @throws com.hp.mx.core.subjects.usermanager.MxUndefinedUserException On invalid transaction user
	 * @throws RemoteException Protect Remote Access
	 * @see com.hp.mx.core.querymanager.CategoryValue
	 * @see com.hp.mx.core.daemon.MxTransaction
	 */
	public String addCategory(MxTransaction transaction, CategoryValue category, java.util.Locale locale)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.InvalidCategoryException, 
				com.hp.mx.core.subjects.usermanager.MxUndefinedUserException,
				java.rmi.RemoteException;

	/**
	 * Add a new Query to the HTI using the parameter Query object.
	 * @param transaction Mx Transaction
	 * @param query The bean of the new query that is to be added. 
	 * @param locale Local to create query categories for internationalization.
	 * @throws InvalidQueryException if the Query has an invalid name or category.
	 * @throws DuplicateQueryException if the Query name already exists.
	 * @throws UndefinedCategoryException if the category for the Query is undefined.
	 * @throws RemoteException Reference to remote method errors.
	 * @throws MxUndefinedUserException if the user making the request is undefined.
	 * @return integer value of the new Query's objectID.
	 * @see java.util.Locale
	 * @see com.hp.mx.core.querymanager.InvalidQueryException
	 * @see com.hp.mx.core.querymanager.DuplicateQueryException
	 * @see com.hp.mx.core.querymanager.UndefinedCategoryException
	 * @see com.hp.mx.core.querymanager.Query
	 */
	public int addQuery(MxTransaction transaction, Query query, Locale locale)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.DuplicateQueryException, 
				com.hp.mx.core.subjects.usermanager.MxUndefinedUserException, 
				com.hp.mx.core.querymanager.InvalidQueryException, 
				com.hp.mx.core.querymanager.UndefinedCategoryException,
				MxCollectionPersistenceException,
				MxDuplicateCollectionException,
				MxUndefinedCollectionException,
				MxUndefinedCollectionMemberException,
				MxInvalidCollectionOperationException,
				MxInvalidObjectException,
				MxCollectionMemberAddException,
				MxCollectionTreeLoopException,
				MxDuplicateCollectionException,
				MxException,
				java.rmi.RemoteException;

	/**
	 * Add a Query to the HTI provided a Query object with criteria already set and a the parent collection in which
	 * it belongs. Querys can not contain collections within themselves, and therefore, the collection parameter must
	 * not be null. The new Query will belong to the collection.
	 * @param transaction MxTransaction
	 * @param query Query is the bean representation of the query in the HTI, it should be properly initialized and ready
	 * to be stored in the HTI.
	 * @param collection MxCollection is the parent collection to which the query will belong to.
	 * @throws MxInvalidTransactionException
	 * @throws DuplicateQueryException
	 * @throws MxUndefinedUserException
	 * @throws InvalidQueryException
	 * @throws UndefinedCategoryException
	 * @throws MxCollectionPersistenceException
	 * @throws MxDuplicateCollectionException
	 * @throws MxUndefinedCollectionException
	 * @throws MxUndefinedCollectionMemberException
	 * @throws MxInvalidCollectionOperationException
	 * @throws MxInvalidObjectException
	 * @throws MxCollectionMemberAddException
	 * @throws MxCollectionTreeLoopException
	 * @throws MxDuplicateCollectionException
	 * @throws MxException
	 * @throws RemoteException
	 * @return Query will return the new bean representation of the query so the collection update may occur properly.
	 * @see MxCollection
	 * @see Query
	 */
	public Query addQuery(MxTransaction transaction, Query query, MxCollection collection)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.DuplicateQueryException, 
				com.hp.mx.core.subjects.usermanager.MxUndefinedUserException, 
				com.hp.mx.core.querymanager.InvalidQueryException, 
				com.hp.mx.core.querymanager.UndefinedCategoryException,
				MxCollectionPersistenceException,
				MxDuplicateCollectionException,
				MxUndefinedCollectionException,
				MxUndefinedCollectionMemberException,
				MxInvalidCollectionOperationException,
				MxInvalidObjectException,
				MxCollectionMemberAddException,
				MxCollectionTreeLoopException,
				MxDuplicateCollectionException,
				MxException,
				java.rmi.RemoteException;
	
	/**
	 * Modify a Query which exists within the HTI.  Only a defined Query can be
	 * modified.  The Query to be modified will be returned only if the category
	 * is defined and the user has the authorization to do so. The Query's CriteriaDO
	 * will als be retrieved if required.
	 * 
	 * @param transaction Mx Transaction
	 * @param query The Query object to be modified and saved.
	 * @throws InvalidQueryException if the Query is not valid
	 * @throws DuplicateQueryException if the Query being named already exists
	 * @throws MxQueryPersistenceException if the Query module can not be retrieved
	 * @throws InvalidQueryOperationException on invalid operation
	 * @throws MxInvalidOperationException if the transaction is null
	 * @see com.hp.mx.core.querymanager.Query
	 * @see com.hp.mx.core.daemon.MxTransaction
	 */
	public void modifyQuery(MxTransaction transaction, Query query, java.util.Locale locale)
		throws com.hp.mx.core.querymanager.InvalidQueryOperationException, 
				com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.InvalidQueryException, 
				com.hp.mx.core.querymanager.UndefinedQueryException, 
				com.hp.mx.core.objectmodel.MxInvalidOperationException, 
				com.hp.mx.core.querymanager.DuplicateQueryException, 
				com.hp.mx.core.querymanager.MxQueryPersistenceException,
				java.rmi.RemoteException;

	/**
	 * Tree-result query run without filter text, alongside the overload below that takes a filter
	 * string.
	 */
	public javax.swing.tree.DefaultMutableTreeNode runQueryWithTreeResults(MxTransaction transaction, int queryId) 
		throws  com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.InvalidQueryException, 
				com.hp.mx.core.querymanager.InvalidQueryOperationException, 
				com.hp.mx.core.querymanager.UndefinedQueryException, 
				com.hp.mx.core.subjects.usermanager.MxUndefinedUserException, 
				java.rmi.RemoteException;

	/**
	 * Run a given query using the remembered filter text to the server.
	 * @param transaction Mx Transaction
	 * @param queryId The id of the query object to execute
	 * @param filterString The filter text
	 * @return DefaultMutableNode representing the results of this query
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws com.hp.mx.core.querymanager.InvalidQueryException
	 * @throws com.hp.mx.core.querymanager.InvalidQueryOperationException
	 * @throws com.hp.mx.core.querymanager.UndefinedQueryException
	 * @throws com.hp.mx.core.subjects.usermanager.MxUndefinedUserException
	 * @throws RemoteException
	 * @see com.hp.mx.core.querymanager.Query
	 * @see com.hp.mx.core.daemon.MxTransaction
	 */
	public javax.swing.tree.DefaultMutableTreeNode runQueryWithTreeResults(MxTransaction transaction, int queryId, String filterString) 
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.InvalidQueryException, 
				com.hp.mx.core.querymanager.InvalidQueryOperationException, 
				com.hp.mx.core.querymanager.UndefinedQueryException, 
				com.hp.mx.core.subjects.usermanager.MxUndefinedUserException, 
				java.rmi.RemoteException;

	/**
	 * Get a list of Query names used for the "Query List".
	 * @param transaction Mx Transaction
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException if the transaction is wrong
	 * @throws java.rmi.RemoteException Standard Remote Method handler
	 * @see com.hp.mx.core.querymanager.Query
	 * @see com.hp.mx.core.daemon.MxTransaction
	 * @return java.util.List List of Strings representing Queries
	 */
	public java.util.List getQueryNameList(MxTransaction transaction)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Return an initialized Criteria title table for a given set of criteria names.
	 * @param transaction MxTransaction
	 * @param criteriaNamesList List of criteria names for which a title must be returned.
	 * @param locale Locale to use for the initialization of the internationalized criteria category.
	 * @throws MxInvalidTransactionException
	 * @throws RemoteException
	 * @return Map initialized to a set of keys to CDO titles for corresponding criteria.
	 */
	public java.util.Map getCriteriaTitleTable(MxTransaction transaction, java.util.List criteriaNamesList, java.util.Locale locale)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Retrieve the specified query bean representation from the HTI, 
	 * the query and all items up to the parent collection are expanded.
	 * @param transaction Mx Transaction
	 * @param queryName The name of the query to be returned from the HTI.
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException if the transaction is invalid.
	 * @throws UndefinedQueryException if the query name does not exists.
	 * @throws java.rmi.RemoteException Standard RemoteException
	 * @return Query query representation of the desired query.
	 * @see com.hp.mx.core.querymanager.Query
	 * @see com.hp.mx.core.daemon.MxTransaction
	 */
	public Query getQuery(MxTransaction transaction, String queryName)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.UndefinedQueryException, 
				java.rmi.RemoteException;

	/**
	 * Retrieve the specified query bean representation from the HTI, 
	 * the query is not expanded with its parents.
	 * @param transaction Mx Transaction
	 * @param queryId MxObjectID of the query to be returned from the HTI.
	 * @throws MxInvalidTransactionException if the transaction is invalid.
	 * @throws UndefinedQueryException if the query ID does not exists.
	 * @throws RemoteException Standard RemoteException
	 * @return Query query representation of the desired query.
	 * @see Query
	 * @see MxTransaction
	 */
	public Query getQuery(MxTransaction transaction, MxObjectID queryId)
		throws MxInvalidTransactionException, UndefinedQueryException, RemoteException;

	/**
	 * Return the Query object which is defined by the queryId. The Query object returned by this method
	 * is created with null criteria and an empty collection. 
	 * @param transaction Mx Transaction
	 * @param queryId MxObjectID of query to be returned.
	 * @throws MxInvalidTransactionException
	 * @throws UndefinedQueryException
	 * @throws RemoteException
	 * @return Query
	 * @see Query
	 */
	public Query getQueryWithoutCriteria(MxTransaction transaction, MxObjectID queryId)
		throws MxInvalidTransactionException, UndefinedQueryException, RemoteException;

	/**
	 * Retrieve the specified query bean representation from the HTI, the query and all items up to the parent collection are expanded.
	 * @param transaction Mx Transaction
	 * @param queryName The name of the query to be returned from the HTI.
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException if the transaction is invalid.
	 * @throws UndefinedQueryException if the query name does not exists.
	 * @throws java.rmi.RemoteException Standard RemoteException
	 * @return Query query representation of the desired query.
	 * @see com.hp.mx.core.querymanager.Query
	 */
	public Query getExpandedQuery(MxTransaction transaction, String queryName)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
			com.hp.mx.core.querymanager.UndefinedQueryException, 
			java.rmi.RemoteException;

	/**
	 * Retrieve the specified query bean representation from the HTI, 
	 * the query and all items up to the parent collection are expanded.
	 * @param transaction
	 * @param queryId
	 * @throws MxInvalidTransactionException
	 * @throws UndefinedQueryException
	 * @throws RemoteException
	 * @return Returns a Query object from the HTI expanded to include its parent collection.
	 */
	public Query getExpandedQuery(MxTransaction transaction, int queryId)
		throws MxInvalidTransactionException, UndefinedQueryException, RemoteException;

	/**
	 * Retrieve the specified query bean representation from the HTI, 
	 * the query is not expanded with its parents.
	 * @param transaction Mx Transaction
	 * @param queryId Integer representing the query's object ID.
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException if the transaction object is invalid.
	 * @throws com.hp.mx.core.querymanager.UndefinedQueryException if the query name does not exists.
	 * @throws java.rmi.RemoteException Standard RemoteException
	 * @return Query query representation of the desired query.
	 * @see com.hp.mx.core.querymanager.Query
	 * @see com.hp.mx.core.daemon.MxTransaction
	 */
	public Query getQuery(MxTransaction transaction, int queryId)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.UndefinedQueryException, 
				java.rmi.RemoteException;

	/**
	 * Determine all of the related Query ids from the queryId parameter, if this query
	 * is deleted, then this function will return a true value.  If the user does not
	 * contain modification access to the collection, then false will always be returned.
	 * @param transaction Mx Transaction
	 * @param queryId Integer object Id of the query which will be checked for deletable indicator
	 * @param locale Locale used for internationalization.
	 * @throws MxInvalidTransactionException if the parameter transaction is invalid.
	 * @throws InvalidQueryOperationException if the user does not have modification access
	 * @throws UndefinedQueryException if the query queryId parameter can not be found within the HTI
	 * @throws MxUndefinedCollectionException Standard Collection Exception
	 * @throws RemoteException Standard Remote Exception
	 * @throws MxCollectionMemberDeleteException Support Query delete routines
	 * @return boolean indicator based on this query's deletability
	 */
	public boolean isQueryDeletable(MxTransaction transaction, int queryId, java.util.Locale locale)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.InvalidQueryOperationException, 
				com.hp.mx.core.querymanager.UndefinedQueryException,
				MxCollectionMemberDeleteException,
				MxUndefinedCollectionException,
				java.rmi.RemoteException;

	/**
	 * Delete a Query from the HTI, in addition to the queries being delete, the query belongs to a collection which must be updated.
	 * @param transaction Mx Transaction
	 * @param queryName The name of the query which will be deleted.
	 * @param locale Current locale for the query return objects titles.
	 * @throws MxInvalidTransactionException if the transaction is invalid.
	 * @throws MxUndefinedCollectionException if a Collection exception occurs
	 * @throws MxInvalidObjectException if the Query is invalid
	 * @throws MxUndefinedCollectionMemberException If the collection member is not defined
	 * @throws MxCollectionPersistenceException If the Collection is not persistent
	 * @throws MxDuplicateCollectionException Standard Mx Duplicate Exception
	 * @throws MxCollectionMemberDeleteException Support Query delete routines, is the indicator of what member in the collection to delete.
	 * @throws MxInvalidCollectionOperationException If the collection operation is not permitted
	 * @throws MxUndefinedObjectException If the query is undefined
	 * @throws MxQueryPersistenceException Standard Query exception
	 * @throws InvalidQueryOperationException Standard Query exception
	 * @throws RemoteException Standard Method Handler
	 * @see com.hp.mx.core.querymanager.Query
	 * @see com.hp.mx.core.daemon.MxTransaction
	 */
	public void removeQuery(MxTransaction transaction, String queryName, java.util.Locale locale)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				MxUndefinedCollectionException,
				MxInvalidObjectException,
				MxUndefinedCollectionMemberException,
				MxCollectionPersistenceException,
				MxDuplicateCollectionException,
				MxCollectionMemberDeleteException,
				MxInvalidCollectionOperationException,
				MxUndefinedObjectException,
				MxQueryPersistenceException,
				com.hp.mx.core.querymanager.InvalidQueryOperationException, 
				java.rmi.RemoteException;

	/**
	 * Delete the query from the HTI (indicated by queryId parameter) and update all of the
	 * referencing collections.
	 * @param transaction Mx Transaction
	 * @param queryId integer representation of the query object ID in the HTI.
	 * @param locale Current user's locale for internationalization.
	 * @throws MxInvalidTransactionException for invalid user sessions
	 * @throws MxUndefinedCollectionException when a collection exception occurs
	 * @throws MxInvalidObjectException when the query is invalid.
	 * @throws MxUndefinedCollectionMemberException for a undefined member
	 * @throws MxCollectionPersistenceException for a defined persistent problem.
	 * @throws MxDuplicateCollectionException for duplicate internal collection errors
	 * @throws MxCollectionMemberDeleteException support query delete
	 * @throws MxInvalidCollectionOperationException no access
	 * @throws MxUndefinedObjectException query is invalid
	 * @throws MxQueryPersistenceException load/store failed
	 * @throws InvalidQueryOperationException no access to delete
	 * @throws RemoteException reference to remote method error
	 */
	public void removeQuery(MxTransaction transaction, int queryId, java.util.Locale locale)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				MxUndefinedCollectionException,
				MxInvalidObjectException,
				MxUndefinedCollectionMemberException,
				MxCollectionPersistenceException,
				MxDuplicateCollectionException,
				MxCollectionMemberDeleteException,
				MxInvalidCollectionOperationException,
				MxUndefinedObjectException,
				MxQueryPersistenceException,
				com.hp.mx.core.querymanager.InvalidQueryOperationException, 
				java.rmi.RemoteException;
	
	/**
	 * Get a List of all of the Query objects which exist in the 
	 * current HTI.
	 * @param transaction Mx  Transaction
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException Standard transaction exception
	 * @throws java.rmi.RemoteException Standard Remote Exception
	 * @return java.util.List List of query id's represented as integers
	 * @see com.hp.mx.core.querymanager.Query
	 * @see com.hp.mx.core.daemon.MxTransaction
	 */
	public java.util.List getQueryList(MxTransaction transaction)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Execute the given query to the specified HTI and return the results.
	 * @param transaction Mx Transaction
	 * @param queryName The name of the query to be executed.
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws UndefinedQueryException
	 * @return List of maps which represent the query results.
	 */
	public java.util.List executeQuery(MxTransaction transaction, String queryName)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.UndefinedQueryException, 
				java.rmi.RemoteException;

	/**
	 * Get the CriteriaFactory singleton. The criteria factory gives the caller a mechanism for determining
	 * which criteria data objects are available.
	 * @param transaction Mx Transaction
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws java.rmi.RemoteException
	 * @return CriteriaDataObjectFactory
	 * @see CriteriaDataObjectFactory
	 */
	public CriteriaDataObjectFactory getCriteriaFactory(MxTransaction transaction)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Populate the value selection list following criteria categorized by key value pairs.
	 * @param transaction Mx Transaction
	 * @param criteriaObject Criteria Data Object representing the criteria
	 * @param locale Current user's locale
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws java.rmi.RemoteException
	 * @return CriteriaDataObject new criteria data object
	 * @see CriteriaDataObject
	 */
	public CriteriaDataObject setCriteriaValueSelectionTree(MxTransaction transaction, CriteriaDataObject criteriaObject, Locale locale)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Get a list of query categories which exist within the HTI.
	 * @param transaction Mx Transaction
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws java.rmi.RemoteException
	 * @return java.util.List List of query categories, categoryInteger to display name map
	 */
	public java.util.List getQueryCategoryList(MxTransaction transaction)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Get a list of query categories which exist within the HTI.
	 * @param transaction Mx Transaction
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws java.rmi.RemoteException
	 * @return java.util.List List of QueryCategories
	 */
	public java.util.List getCategoryObjectList(MxTransaction transaction)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Get a list of query categories filtered by category type for display to the currently logged in user.
	 * Optionally, add an "ALL" category to the list.
	 * @param transaction Mx Transaction
	 * @param type The category type to filter by.
	 * @param locale Locale used for internationalization.
	 * @param showAll Whether to add the "ALL" option to the list.
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws java.rmi.RemoteException
	 * @return A map of query categories applicable to the currently logged in user.
	 * @see com.hp.mx.core.querymanager.Query#QUERY_CATEGORY_TYPE_DOMAIN_GROUP
	 * @see com.hp.mx.core.querymanager.Query#QUERY_CATEGORY_TYPE_NODE
	 */
	public java.util.Map getQueryCategoryMapByType(MxTransaction transaction, String type, java.util.Locale locale, boolean showAll)
        throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Get a map of user friendly display names hashed to a key used to represent the operation modes.
	 * The map contains query criteria operation modes appropriate and internationalized for the current
	 * user's locale.
	 * @param transaction Mx Transaction
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws java.rmi.RemoteException
	 * @return java.util.Map Map of potential/available user friendly display string operation modes
	 */
	public java.util.Map getOperationModeMap(MxTransaction transaction, Locale locale)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Run a query for a banner based on a group's key and the id of the query selected by the user.
	 * The query executed returned a valid map which applies to specified group.
	 * @param transaction Mx Transaction
	 * @param queryId The ID of the query to execute
	 * @param groupKey The key representing the group which is associated with the query execution.
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws UndefinedQueryException if queryId or groupKey can not be interpreted and applied to a query execution.
	 * @throws java.rmi.RemoteException
	 * @return Map data to be used to build the banner display (HashMap contains counts of important conditions)
	 * @see com.hp.mx.core.querymanager.UndefinedQueryException
	 * @see com.hp.mx.core.daemon.MxTask#STATUS_DOWN, MxTask.STATUS_FAILED, MxTask.STATUS_UP
	 * @see com.hp.mx.core.msgmgr.EventParameters.LatestSeverity
	 * @see com.hp.mx.core.msgmgr.EventParameters.EventStatus
	 */
	public java.util.Map runBannerQuery(MxTransaction transaction, int queryId, int groupKey)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				com.hp.mx.core.querymanager.UndefinedQueryException, 
				java.rmi.RemoteException;

	/**
	 * Run a query for a banner based on a group's ID and the query selected by the user.
	 * The query executed returned a valid map which applies to specified group.
	 * @param transaction Mx Transaction
	 * @param queryId The ID of the query to execute
	 * @param rootGroupId The key representing the group which is associated with the query execution.
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws UndefinedQueryException if queryId or rootGroupId can not be interpreted and applied to a query execution.
	 * @throws java.rmi.RemoteException
	 * @return Map data to be used to build the banner display (HashMap contains counts of important conditions)
	 * @see com.hp.mx.core.querymanager.UndefinedQueryException
	 * @see com.hp.mx.core.daemon.MxTask#STATUS_DOWN, MxTask.STATUS_FAILED, MxTask.STATUS_UP
	 * @see com.hp.mx.core.msgmgr.EventParameters.LatestSeverity
	 * @see com.hp.mx.core.msgmgr.EventParameters.EventStatus
	 * 
	 * @throws MxUndefinedGroupException
	 * @throws MxUndefinedCollectionException
	 */
	public java.util.Map runBannerQuery(MxTransaction transaction, int queryId, long rootGroupId)
		throws
			com.hp.mx.core.daemon.MxInvalidTransactionException,
			java.rmi.RemoteException,
			UndefinedQueryException,
			MxUndefinedGroupException,
			MxUndefinedCollectionException;

	/**
	 * Create a new HotLink Query from the parameters defining a HotLink (probably a application launch) 
	 * to the simplified queries being executed.
	 * @param transaction Mx Transaction
	 * @param queryId ID of the query to be hotlinked
	 * @param hotLinkKey An int representing the type of node which is clicked.
	 * @param launchToolId The ID of the tool to be launched when one of the returned results is doubled clicked on.
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws java.rmi.RemoteException
	 * @return The query ID of the new query, which has been constructed
	 */
	public int createHotLinkQuery(MxTransaction transaction, int queryId, int hotLinkKey, int launchToolId)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Create a new HotLink Query from the parameters defining a HotLink (probably a application launch) 
	 * to the simplified queries being executed.
	 * @param transaction Mx Transaction
	 * @param queryId ID of the query to be hotlinked
	 * @param hotLinkKey An int representing the type of node which is clicked.
	 * @param launchToolId A long representing the ID of the tool to be launched when one of the returned results is doubled clicked on.
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws java.rmi.RemoteException
	 * @return The query ID of the new query, which has been constructed
	 * @throws MxUndefinedCollectionException
	 * @throws UndefinedQueryException
	 * @throws MxUndefinedGroupException
	 */
	public int createHotLinkQuery(MxTransaction transaction, int queryId, int hotLinkKey, long launchToolId)
		throws
			com.hp.mx.core.daemon.MxInvalidTransactionException,
			java.rmi.RemoteException,
			UndefinedQueryException,
			MxUndefinedGroupException,
			MxUndefinedCollectionException;

	/**
	 * Create a new hotlink query from which an Overview Window powerview can be displayed.
	 * @param transaction MxTransaction
	 * @param queryId query id
	 * @param hotLinkKey Int
	 * @param forceOverview Always force the overview tool, return overview aggregate powerview.
	 * @return int as new query id
	 * @throws MxInvalidTransactionException
	 * @throws RemoteException RMI protection
	 */
	public int createOverviewHotLinkQuery(MxTransaction transaction, int queryId, int hotLinkKey, boolean forceOverview) 
		throws MxInvalidTransactionException, RemoteException;

	/**
	 * Provide a means of returning internationalized query category names to the caller.
	 * @param transaction Session to use for the query
	 * @param categoryKey The string representing the key (category name) for the query display name to be returned.
	 * @throws MxInvalidTransactionException if the transaction is invalid
	 * @throws RemoteException if there is a remote access problem
	 * @return String representing the query name (as defined using internationalization)
	 * @see #getQueryCategoryMapByType(MxTransaction, String, java.util.Locale, boolean)
	 */
	public String getQueryCategoryDisplayName(MxTransaction transaction, String categoryKey)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Run a query over the associated collection and return the status of the DeviceStatusType. This really only
	 * applies to device types such as nodes and subsystems.
	 * @param transaction Mx Transaction
	 * @param queryId Integer objectID of the query
	 * @throws com.hp.mx.core.daemon.MxInvalidTransactionException
	 * @throws java.rmi.RemoteException
	 * @return DeviceStatusType
	 * @see DeviceStatusType
	 */
	public DeviceStatusType runQueryWithDynamicObjectStatus(MxTransaction transaction, int queryId)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.RemoteException;

	/**
	 * Combine two Queries together into one new query. This occurs when the results of querys must be combined for dashboards.
	 * @param transaction Mx Transaction
	 * @param firstQuery MxObjectID of first query in the merge
	 * @param secondQuery MxObjectID of second query in the merge
	 * @return MxObjectID The resultant query id
	 * @throws MxInvalidTransactionException if the transaction id is wrong
	 * @throws DuplicateQueryException if the Query is non-unique
	 * @see #mergeClusterAndEventQueriesIntoEventQuery(com.hp.mx.core.daemon.MxTransaction, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
	 * @see #mergeQueriesIntoDynamicSystemQuery(com.hp.mx.core.daemon.MxTransaction, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
	 */
	public MxObjectID mergeQueriesIntoDynamicEventQuery(MxTransaction transaction, MxObjectID firstQuery, MxObjectID secondQuery)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, DuplicateQueryException, java.rmi.RemoteException;

	/**
	 * Combine two Queries together into one new query. This occurs when the results of querys must be combined for dashboards.
	 * @param transaction Mx Transaction
	 * @param firstQueryId MxObjectID of first query in the merge
	 * @param secondQueryId MxObjectID of second query in the merge
	 * @return MxObjectID The resultant query id
	 * @throws MxInvalidTransactionException if the transaction id is wrong
	 * @throws DuplicateQueryException if the Query is non-unique
	 * @see #mergeClusterAndEventQueriesIntoEventQuery(com.hp.mx.core.daemon.MxTransaction, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
	 * @see #mergeQueriesIntoDynamicEventQuery(com.hp.mx.core.daemon.MxTransaction, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
	 */
	public MxObjectID mergeQueriesIntoDynamicSystemQuery(MxTransaction transaction, MxObjectID firstQueryId, MxObjectID secondQueryId)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, 
				DuplicateQueryException,
				java.rmi.RemoteException;

	/**
	 * Merge both the cluster and the system event query to one new collection. This occurs only in the event when a combined nodes/cluster online and offline
	 * dashboard view needs to be produced.
	 * @param transaction Mx Transaction
	 * @param clusterQueryId MxObjectID of the query which represents all cluster information to be included in the new dashboard view.
	 * @param systemEventQueryId MxObjectID of the query which represents all dashboard event detail information to be included in the new dashboard view.
	 * @return MxObjectID for the new query created
	 * @throws MxInvalidTransactionException if the transaction object id is wrong.
	 * @throws DuplicateQueryException if the query to be built already exists
	 * @see #mergeQueriesIntoDynamicEventQuery(com.hp.mx.core.daemon.MxTransaction, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
	 * @see #mergeQueriesIntoDynamicSystemQuery(com.hp.mx.core.daemon.MxTransaction, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
	 */
	public MxObjectID mergeClusterAndEventQueriesIntoEventQuery(MxTransaction transaction, MxObjectID clusterQueryId, MxObjectID systemEventQueryId)
		throws com.hp.mx.core.daemon.MxInvalidTransactionException, DuplicateQueryException, java.rmi.RemoteException;

	/**
	 * The force flag is passed as given; a criteria object that already exists is reported as
	 * DuplicateCriteriaException.
	 */
	public int addCriteria(MxTransaction transaction, CriteriaDataObject cdo, boolean force)
		throws 
			MxInvalidTransactionException,
			DuplicateCriteriaException,
			InvalidCriteriaOperationException,
			RemoteException;

	/**
	 * Removes criteria by their string ID; the force flag and the MxInvalidOperationException
	 * together cover removal of criteria that is refused.
	 */
	public void removeCriteria(MxTransaction transaction, String criteriaId, boolean force)
		throws MxInvalidTransactionException, UndefinedCriteriaException, MxInvalidOperationException, java.rmi.RemoteException;
	
	 /**
	  * Returns the queries that reference the given criteria ID, typed as a List of Query, unlike
	  * the raw lists elsewhere in this interface. A database failure surfaces as
	  * MxDBOperationFailedException.
	  */
	 public java.util.List<Query> getQueryListForCriteria(MxTransaction mxTransaction, String criteriaId) 
		throws UndefinedCriteriaException, MxInvalidOperationException, java.rmi.RemoteException, MxDBOperationFailedException, MxInvalidTransactionException;
	

}
