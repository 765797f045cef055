package com.hp.mx.core.querymanager;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.devtool.dbinit.InitQueryInfo;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

// ------------------------------------------------------------------------
// Module     = Query
// Overview       = Query Master Manager
// ------------------------------------------------------------------------

public class QueryManager extends MxObjectManager {

   // debug object for this class
   private final static DebugSubsystem DEBUG = new DebugSubsystem(QueryManager.class);

   // static variable
   private static QueryManager ourQueryManager = null;

   // Constant used for Query Objects cache
   // TODO: Must retrieve the actual number of Queries in the system for this
   // quantity and set it.
   private final static int INITIAL_CACHE_SIZE = 100;

   // 'String' resource name used by Query.
   // Query names are subject to internationalization.
   // This file is used to return an internationalized version of the names of
   // default Query objects.
   private final static String QUERY_BUNDLE_FILE = "com.hp.mx.core.res.DefaultQueryNames";

   /**
    * Query IDs at or above 50000 are dynamic: they are held only in dynamicQueries and never
    * persisted. IDs below 50000 belong to persisted queries and are counted by maxQueryId. Every
    * lookup method branches on this boundary.
    */
   private final static int FIRST_DYNAMIC_QUERY_ID = 50000;
   static private int maxDynamicQueryId = FIRST_DYNAMIC_QUERY_ID;
   static private int maxQueryId = 0;

   /**
    * Hashmap to store the current dynamic queries. Any queries with query.
    * GetQueryId >= 50000 should be treated as dynamic queries.
    */
   private HashMap dynamicQueries = new HashMap(1);
   
   /**
    * Object used for updating collections
    */
   private MxCollectionController collectionController = null;

   /**
    * The last time we purged all dynamic queries.
    */
   private static long dynamicQueryFlushTimer = System.currentTimeMillis();

   /**
    * This is the amount of time since its last use to allow a dynamic 
    * query to live. Otherwise (due to client aborts), the client may
    * not clean up its dynamic queries. Flushing will free the resources
    * that the query uses.
    */
   private static int QUERY_FLUSH_ELAPSED_TIME = 1200000; //20 minutes

   /**
    * Constructor
    */
   private QueryManager() throws MxObjectPersistenceException {
	  // The cache must be loaded before determineMaxQueryId, because that method scans the cached
	  // queries to seed the persisted-ID counter.
	  initialize();
   }

   /**
    * @exception An exception is generated if Query initialization is not
    *            successful.
    */
   private void initialize() throws MxObjectPersistenceException {

	  String METHOD_NAME = "initialize()";
	  DEBUG.enter(METHOD_NAME);

	  try {
		 // The order matters here: determineMaxQueryId reads what initializeCache has just loaded.
		 initializeCache();
		 determineMaxQueryId();
	  } catch (MxObjectPersistenceException npe) {
		 DEBUG.exception(npe);
		 DEBUG.exit(METHOD_NAME);
		 throw npe;
	  }
	  DEBUG.exit(METHOD_NAME);

   }

   /**
    * Initializes the cache.
    * 
    * @exception MxQueryPersistenceException
    */
   public void initializeCache() throws MxQueryPersistenceException {

	  String METHOD_NAME = "initializeCache()";
	  DEBUG.enter(METHOD_NAME);

	  try {
		 // This drops the inherited cache reference, so the base initialize builds the cache anew
		 // from a Query prototype with an initial size of 100.
		 myObjectCache = null;
		 super.initialize(new Query(), INITIAL_CACHE_SIZE);
	  } catch (MxPersistentDataException e) {
		 DEBUG.exception(e);
		 MxQueryPersistenceException ngpe = new MxQueryPersistenceException(e, 0);

		 DEBUG.exit(METHOD_NAME);
		 throw ngpe;
	  }

	  DEBUG.exit(METHOD_NAME);

   }// initializeCache()

   /**
    * Returns the singleton QueryManager, creating it on first use.
    * 
    * @returns QueryManager
    */
   public synchronized static QueryManager getDefaultManager()
			throws MxObjectPersistenceException {

	  String METHOD_NAME = "getDefaultManager()";
	  DEBUG.enter(METHOD_NAME);

	  // This is a lazy singleton. The method is static synchronized, so concurrent first calls
	  // create only one manager. A failed construction leaves the field null, so the next call
	  // tries again.
	  if (ourQueryManager == null) {
		 try {
			ourQueryManager = new QueryManager();
		 } catch (MxObjectPersistenceException e) {
			// Prevent null object from going into the server registry
			ourQueryManager = null;

			DEBUG.exit(METHOD_NAME);
			throw e;
		 }
	  }

	  DEBUG.exit(METHOD_NAME);

	  return ourQueryManager;
   }

   /**
    * Sets up the filter builder of every cached query and marks queries
    * that belong to a hidden collection as hidden.
    * 
    * @exception MxInvalidTransactionException
    */
   public void initializeQueries() throws MxInvalidTransactionException {

	  String METHOD_NAME = "initializeQueries()";
	  DEBUG.enter(METHOD_NAME);

	  Query tmpQuery;
	  ArrayList queries = (ArrayList) super.listObjects();

	  for (int i = 0; i < queries.size(); i++) {
		 tmpQuery = (Query) queries.get(i);
		 // Set up the Filter Builder object for this Query.
		 // Setup the criterion list for this query.  Set doPopulate == true.
		 tmpQuery.setUpFilterBuilder(true);

		 // Mark the query hidden if any of its collections is hidden
		 try {
			MxCoreTransaction coreTrans = new MxCoreTransaction();

			// The collection controller is fetched once and reused for every query in the loop.
			if (null == collectionController) {
			   collectionController = MxCollectionController
						 .getDefaultCollectionController();
			}
			Set collectionSet = collectionController
						 .getCollectionsForObject(coreTrans,
						 tmpQuery.getObjectID());
			Iterator collectionIter = collectionSet
						 .iterator();

			while (collectionIter.hasNext()) {

			   MxCollection collection = (MxCollection) collectionIter
							.next();

			   // A single hidden collection is enough to hide the query, so the search stops at
			   // the first one.
			   if (collection.getIsHidden()) {
				  // this query is hidden
				  tmpQuery.setHidden(true);
				  break;
			   }
			}
		 } catch (MxInvalidTransactionException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		 } catch (MxObjectPersistenceException e) {
			// A persistence failure only skips the hidden check for this query. The loop goes on
			// with the next query, whereas a transaction failure aborts the whole pass.
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
		 }

	  }
   }

   /**
    * Determines the highest non-dynamic query ID among the cached queries.
    */
   private void determineMaxQueryId() {
	  ArrayList queries = (ArrayList) super.listObjects();

	  for (int i = 0; i < queries.size(); i++) {
		 Query query = (Query) queries.get(i);
		 // Dynamic queries are excluded so that persisted IDs are counted from persisted queries
		 // only. The counter only ever grows: it is never lowered.
		 if (query != null && !query.isDynamic()
					&& query.getQueryId() > maxQueryId) {
			maxQueryId = query.getQueryId();
		 }
	  }

   }

   /**
    * Gets the number of dynamic queries
    */
   public int getDynamicQueryCount() {
	  return dynamicQueries.size();
   }

   /**
    * Gets the Query object for a queryID.
    * 
    * @return the Query object
    */
   public synchronized Query getQuery(int queryID)
			throws UndefinedQueryException {

	  Query query = null;

	  // If this is a dynamic query then go through dynamic cache
	  if (queryID >= FIRST_DYNAMIC_QUERY_ID) {
		 // The dynamic map is keyed by MxObjectID, not by the int ID, so the int lookup must scan
		 // all values.
		 synchronized(dynamicQueries) {
			Collection queryColl = dynamicQueries.values();
			Iterator queryIter = queryColl.iterator();
			Query tmpQuery = null;
			int tmpQueryId;
			while (queryIter.hasNext()) {
			   tmpQuery = (Query) queryIter.next();
			   tmpQueryId = tmpQuery.getQueryId();
			   if (tmpQueryId == queryID) {
				  query = tmpQuery;
				  // Touching lastUsed keeps this dynamic query from being flushed.
				  query.setLastUsed();
				  break;
			   }
			}	
		 }
	  } else {
		 ArrayList queries = (ArrayList) super.listObjects();
		 Query tmpQuery;
		 for (int i = 0; i < queries.size(); i++) {
			tmpQuery = (Query) queries.get(i);
			if (tmpQuery != null && tmpQuery.getQueryId() == queryID) {
			   query = tmpQuery;
			   break;
			}
		 }
	  }

	  if (query == null) {
		 UndefinedQueryException e = new UndefinedQueryException(queryID);
		 throw e;
	  }
	  // The flush happens only after a successful lookup. A miss throws before reaching it.
	  flushOldDynamicQueries();
	  return query;

   }

   /**
    * Gets the Query object for a queryName
    * 
    * @return the Query object
    */
   public Query getQuery(String queryName, Locale locale)
			throws UndefinedQueryException {
	  Query query = null;

	  // First search thru the defined queries
	  ArrayList queries = (ArrayList) super.listObjects();
	  for (int i = 0; i < queries.size(); i++) {
		 Query tmpQuery = (Query) queries.get(i);
		 if (tmpQuery != null) {
			/* The incoming name could either be the query display name or its internal name.  The first
			   check is to determine if the incoming name equals to the query's internal name.  If yes, we've
			   found the right query.
			   If not, we then need to check the display name.  But in order to do that, we need the
			   page's locale, which identifies the user's current locale and thus the proper language to get
			   the displayable name.  Thus, if the locale is passed in by the client, we also check its displayable
			   (i.e. translated) name
			 */
			if (tmpQuery.getName().equalsIgnoreCase(queryName)) {
			   query = tmpQuery;
			   break;
			} else if (null != locale) {
			   // A display name is resolved for every query that fails the internal-name check, so
			   // each call with a locale builds one resource bean per such query.
			   String displayableName = getDisplayName(tmpQuery
						.getName(), locale);
			   if (displayableName.equalsIgnoreCase(queryName)) {
				  query = tmpQuery;
				  break;
			   }
			}
		 }
	  }

	  // Wasn't found in the defined queries, search thru the dynamic queries
	  if (query == null) {
		 synchronized(dynamicQueries) {
		 Collection queryColl = dynamicQueries.values();
		 Iterator queryIter = queryColl.iterator();
		 Query tmpQuery = null;
		 String tmpQueryName;
		 while (queryIter.hasNext()) {
			tmpQuery = (Query) queryIter.next();
			tmpQueryName = tmpQuery.getName();
			// Dynamic queries are matched on their exact internal name only; display names and
			// case are not considered.
			if (tmpQueryName.equals(queryName)) {
			   query = tmpQuery;
			   query.setLastUsed();
			   break;
			}
		 }
		 }

	  }

	  if (query == null) {
		 UndefinedQueryException e = new UndefinedQueryException(queryName);
		 throw e;
	  }
	  flushOldDynamicQueries();
	  return query;
   }

   /**
    * Returns the query matching queryName. Searches through both the dynamic
    * and the default queries. Will throw exception if no query is found.
    */
   public Query getQuery(String queryName) throws UndefinedQueryException {
	  // Passing a null locale restricts matching to internal names.
	  Query query = getQuery(queryName, null);
	  // The getQuery overload already throws rather than returning null, so the null test here
	  // never fails.
	  if (query != null && query.isDynamic()) {
		 query.setLastUsed();
	  }
	  flushOldDynamicQueries();
	  return query;
   }

   /**
    * Gets the Query object for an MxQueryID
    * 
    * @return the Query object
    */
   public Query getQuery(MxObjectID mxQueryId) throws UndefinedQueryException {
	  Query query = null;

	  String METHOD_NAME = "getQuery(mxQueryId)";
	  DEBUG.enter(METHOD_NAME);

	  // MxQueryID should not be null.
	  assert (mxQueryId != null);

	  DEBUG.log("Returning mxQuery: " + mxQueryId.logString());

	  int queryIdInt = mxQueryId.getKey();
	  if (queryIdInt >= FIRST_DYNAMIC_QUERY_ID) {
		 // This is a direct map lookup because the map key is the same MxObjectID used when the
		 // query was added.
		 query = (Query) dynamicQueries.get(mxQueryId);
		 if (query != null) {
			query.setLastUsed();
		 }
	  } else {
		 try {
			query = (Query) readObject(mxQueryId);
		 } catch (MxUndefinedObjectException e) {
			// Continue
			DEBUG.fine("query was not found {0}", mxQueryId);
		 }

	  }

	  if (query == null) {
		 DEBUG.log(15, "Query is null");
		 UndefinedQueryException e = new UndefinedQueryException(mxQueryId
					.logString());
		 DEBUG.fine("query was not found {0}", mxQueryId);
		 DEBUG.exit(METHOD_NAME);
		 throw e;
	  }// query==null

	  DEBUG.exit(METHOD_NAME);
	  DEBUG.log(15, "got Query object, queryName = "
		 + query.getName());

	  flushOldDynamicQueries();

	  return query;
   }

   /**
    * Gets the Query object for an MxQueryID. Does not populate the criteria
    * data objects for the query. Does not return the default criteria data
    * objects. The callers only interest is the basic query object - name
    * category, etc. Used when the user's criteria are not needed.
    * 
    * @return Query object
    */
   public Query getQueryWithoutCriteria(MxObjectID mxQueryId)
			throws UndefinedQueryException {

	  final String METHOD_NAME = "getQuery(mxQueryId)";
	  DEBUG.enter(METHOD_NAME);

	  // MxQueryID should not be null.
	  assert (mxQueryId != null);

	  DEBUG.log("Returning mxQuery for: " + mxQueryId.logString());

	  Query query = null;

	  int queryIdInt = mxQueryId.getKey();
	  if (queryIdInt >= FIRST_DYNAMIC_QUERY_ID) {
		 query = (Query) dynamicQueries.get(mxQueryId);
		 if (query != null) {
			query.setLastUsed();
		 }
	  } else {
		 try {
			// The cached instance is read without a clone, then only the basic fields are copied
			// into a new Query. Callers therefore never hold the cached object, and no criteria
			// are loaded.
			Query cachedQuery = (Query) readObjectNoClone(mxQueryId);
			query = new Query();
			query.setCategory(cachedQuery.getCategory());
			query.setCategoryName(cachedQuery.getCategoryName());
			query.setObjectID(cachedQuery.getObjectID());
			// The category type is copied only when it is set, leaving the new Query's own value
			// in place otherwise.
			if (null != cachedQuery.getCategoryType()) {
			   query.setCategoryType(cachedQuery.getCategoryType());
			}
			query.setDynamic(cachedQuery.isDynamic());
			query.setHidden(cachedQuery.isHidden());
			query.setDescription(cachedQuery.getDescription());
			query.setQueryTypeInt(cachedQuery.getQueryTypeInt());
		 } catch (MxUndefinedObjectException e) {
			if (DEBUG.check(8)) {
			   DEBUG.exception(e);
			}
		 }

	  }

	  if (query == null) {
		 DEBUG.log(15, "Query is null");
		 UndefinedQueryException e = new UndefinedQueryException(mxQueryId
					.logString());
		 if (DEBUG.check(8)) {
			DEBUG.exception(e);
		 }
		 DEBUG.exit(METHOD_NAME);
		 throw e;
	  }// query==null

	  DEBUG.exit(METHOD_NAME);
	  DEBUG.log(15, "got Query object, queryName = "
		 + query.getName());

	  flushOldDynamicQueries();

	  return query;
   }

   /**
    * Returns all the persisted queries: Queries should not be cloned. We pass
    * pointers to the cache and manage it in differnt threads. This is a log of
    * time because every time we read a Query from the Registry we have to
    * clone it
    * 
    * @return queryList
    */
   public ArrayList getAllQueries() {
	  // Dynamic queries come first, then persisted ones. The entries are the live instances, not
	  // clones, so changes made by callers are visible to every thread.
	  ArrayList queryList;
	  synchronized(dynamicQueries) {
		 queryList = new ArrayList(dynamicQueries.values());
	  }
	  queryList.addAll((ArrayList) super.listObjects());
	  return queryList;
   }

   // Reads a query from the cache by object ID and returns a clone of it.
   protected Query readFromCache(MxObjectID queryGroupID)
			throws UndefinedQueryException {

	  String METHOD_NAME = "QueryManager:readFromCache(MxObjectID)";
	  DEBUG.enter(METHOD_NAME);

	  Query cachedQuery = null;
	  try {
		 // do we really need to clone here. Should't it be enough if we
		 // clone it once we return it
		 cachedQuery = (Query) super.readObject(queryGroupID);

	  } catch (MxUndefinedObjectException ex) {

		 // Throw an error
		 DEBUG.log(queryGroupID.getObjectName() + ":"
					+ queryGroupID.getGUID());
		 DEBUG.exception(ex);

		 UndefinedQueryException queryException = new UndefinedQueryException(
					queryGroupID.logString());

		 DEBUG.exit(METHOD_NAME);
		 throw queryException;
	  }

	  if (null == cachedQuery) {

		 UndefinedQueryException e = new UndefinedQueryException(queryGroupID
					.logString());
		 DEBUG.exception(e);
		 DEBUG.exit(METHOD_NAME);
		 throw e;
	  }

	  Query queryGroup;

	  // A clone is returned so that the caller's edits do not alter the cached query until modify
	  // is called.
	  queryGroup = (Query) cachedQuery.clone();

	  DEBUG.exit(METHOD_NAME);

	  return queryGroup;

   }

   /**
    * Given a MxQueryGroupID, a copy of the cached Query is retrieved and
    * returned.
    * 
    * @param MxObjectID groupID is the internal MxQueryGroupID
    * @returns the Query associated with this groupID.
    * @throws UndefinedQueryException
    *               Thrown when no Query exists associated with this groupID
    */
   public Query read(MxObjectID groupID) throws UndefinedQueryException {
	  String METHOD_NAME = "read(MxObjectID)";
	  DEBUG.enter(METHOD_NAME);

	  Query queryGroup;

	  try {
		 queryGroup = readFromCache(groupID);
	  } catch (UndefinedQueryException e) {
		 DEBUG.exception(e);
		 DEBUG.exit(METHOD_NAME);
		 throw e;
	  }
	  DEBUG.exit(METHOD_NAME);
	  return queryGroup;
   }

   /**
    * Takes a query and determines if it is an event query that contains any
    * device criteria.
    *
    * This method is called by this class's addQuery method to create the
    * combo collection for such an event query instead of persisting it, and
    * by this class's modify method, which rejects such a query.
    *
    * @param - a Query object that represents the query to be added.
    * @param - a boolean specifying if this is an upgrade situation.
    * @return - a boolean specifying if the query in the data structure meets the abover condidtions.
    */
   private boolean doesEventQueryContainSystemCriteria(Query query, boolean isQueryUpgrade) {
	  Enumeration cdoEnum;
	  CriteriaDataObject cdo;

	  boolean retval = false;
	  FilterBuilder fb = query.getFilterBuilder();
	  // An upgrade is never treated as the special event case, so upgraded event queries are
	  // persisted like any other.
	  if (!isQueryUpgrade
				&& query.getQueryType().equalsIgnoreCase(QueryType.EVENT.toString())) {
		 cdoEnum = fb.getUserCriteriaDataObjects().elements();			
		 if (cdoEnum != null) {
			while (cdoEnum.hasMoreElements()) {
			   cdo = (CriteriaDataObject)cdoEnum.nextElement();
			   // One device criterion is enough to make the event query special.
			   if (cdo.getQueryType() == QueryType.DEVICE.getOrdinal()) {
				  retval = true;
				  break;
			   }
			}
		 }
	  }
	  return retval;
   }


   /**
    * Adds the mxQuery to the MxQueryRegistry
    * 
    * @param MxQuery
    *           mxQuery to be added - assume that it already has a guid
    * @exception DuplicateQueryException
    *                MxQueryPersistenceException: Or something like that
    */
   public synchronized Query addQuery(Query aQuery,
	  boolean isQueryUpgrade,
	  MxCollection parentCollection)
			throws DuplicateQueryException, MxQueryPersistenceException,
			InvalidQueryException, MxException {
	  // TBD:Check if the Query already exists in the registry
	  String METHOD_NAME = "add(MxQuery)";
	  DEBUG.enter(METHOD_NAME);

	  // Query name
	  String queryName = aQuery.getName();

	  // DisplayName
	  String description = aQuery.getPersistedDescription();
	  // A missing description defaults to the query name.
	  if (description == null) {
		 aQuery.setPersistedDescription(queryName);
	  }

	  MxObjectID objId = aQuery.getObjectID();
	  // Query Object Name
	  if (objId.getObjectName() == null || objId.getObjectName().equals("")) {
		 objId.setObjectName(new MxObjectName(queryName));
	  }

	  // The GUID and timestamps are assigned before cloning, so the returned copy carries them.
	  prepareForAdd(aQuery);

	  Query queryCopy = (Query) aQuery.clone();

	  if (!aQuery.isDynamic()) {
		 // Write out the query to the registry
		 boolean specialEventQueryCase = doesEventQueryContainSystemCriteria(aQuery, isQueryUpgrade);
		 if (!specialEventQueryCase) {
			try {
			   // Save the user criteria (if any)
			   FilterCriteriaLoader filterLoader = new FilterCriteriaLoader();
			   // The user criteria are stored under the query ID before the query itself is added.
			   // If the add then fails as a duplicate, the saved criteria stay in place.
			   filterLoader.saveUsersCriteriaForGroup(aQuery.getQueryId(), aQuery
			   .getFilterBuilder());
			   // The stored copy gets a filter builder set up without populating the criteria.
			   queryCopy.setUpFilterBuilder(false);
			   super.add(queryCopy);

			} catch (MxDuplicateObjectException e) {
			   DuplicateQueryException e1 = new DuplicateQueryException(queryName);
			   DEBUG.exception(e1);
			   DEBUG.exit(METHOD_NAME);
			   throw e1;

			} catch (MxPersistentDataException e) {
			   MxQueryPersistenceException ngpe = new MxQueryPersistenceException(e, 3, queryName
						.toString());
			   DEBUG.exception(ngpe);
			   DEBUG.exit(METHOD_NAME);
			   throw ngpe;
			}
		 } else {
			try {
			   InitQueryInfo.createComboCollectionForEventQuery(aQuery, parentCollection);
			} catch (MxException e) {
			   DEBUG.exception(e);
			   DEBUG.exit(METHOD_NAME);
			   throw e;
			}
		 }
	  } else {
		 // Manage dynamic queries
		 queryCopy.setUpFilterBuilder(false);
		 synchronized(dynamicQueries) {
			// Dynamic queries live only in this map, keyed by object ID, until they are flushed or
			// the process ends.
			dynamicQueries.put(queryCopy.getObjectID(), queryCopy);
		 }
	  }

	  DEBUG.exit(METHOD_NAME);
	  return queryCopy;

   }

   /**
    * Adds the mxQuery to the MxQueryRegistry.  Just calls addQuery above
    * as a non-upgrade without a parent collection.
    *
    * @param aQuery
    * @return
    * @throws DuplicateQueryException
    * @throws MxQueryPersistenceException
    * @throws InvalidQueryException
    * @throws MxException
    */
   public synchronized Query addQuery(Query aQuery)
		throws DuplicateQueryException, MxQueryPersistenceException, InvalidQueryException, MxException {
	  return addQuery(aQuery, false, null);
   }

   /**
    * Each call consumes an ID, so call it only when one is assigned. The first dynamic call
    * returns 50001, and persisted IDs start after the highest cached one. The method has no
    * locking of its own and relies on the synchronized add.
    */
   public int getMaxQueryId(boolean isDynamic) {

	  int queryId = 0;

	  if (isDynamic) {
		 queryId = ++maxDynamicQueryId;
	  } else {
		 queryId = ++maxQueryId;
	  }

	  return queryId;
   }

   /**
    * Prepares the Object to be added
    */
   @Override
   public void prepareForAdd(MxObject obj) {
	  // we can add to the manager
	  if (obj.getCreatedTime() >= 0) {
		 Query query = (Query) obj;

		 // set the created by and modified by time
		 long currentTimeMillis = System.currentTimeMillis();
		 obj.setCreatedTime(currentTimeMillis);
		 obj.setModifiedTime(currentTimeMillis);

		 int queryId = 0;
		 // A query that already has a GUID with a positive key keeps its query ID, and the
		 // persisted maximum is rescanned instead of being advanced.
		 if (query.getGUID() != null && query.getKey() > 0) {
			queryId = query.getQueryId();
			determineMaxQueryId();
		 } else {
			queryId = getMaxQueryId(query.isDynamic());
		 }

		 // set the GUID
		 query.setGUID(MxGUID.getNewInstance(obj, queryId));
	  }

   }

   /**
    * Deletes the mxQuery in the MxQueryRegistry
    * 
    * @param MxQuery
    *           mxQuery to be deleted.
    * @exception InvalidQueryOperationException
    *                is thrown if the query cannot be removed.
    * @exception UndefinedQueryException
    *                is thrown if the object under question does not exist.
    */
   public synchronized void deleteQuery(Query deleteQuery)
			throws MxQueryPersistenceException, UndefinedQueryException,
			InvalidQueryOperationException {
	  String METHOD_NAME = "delete(MxQuery)";
	  DEBUG.enter(METHOD_NAME);
	  try {
		 // Remove the user criteria (if any)
		 FilterCriteriaLoader filterLoader = new FilterCriteriaLoader();
		 // The criteria are removed before the query itself. A failure in the removal step leaves
		 // the query in place.
		 filterLoader.removeAllCriteria(deleteQuery.getQueryId());
		 super.remove(deleteQuery);

	  } catch (MxInvalidOperationException e) {
		 InvalidQueryOperationException ngpe = new InvalidQueryOperationException(
					0);
		 DEBUG.exception(ngpe);
		 DEBUG.exit(METHOD_NAME);

		 throw ngpe;
	  } catch (MxPersistentDataException e) {
		 MxQueryPersistenceException ngpe = new MxQueryPersistenceException(e, 5,
					deleteQuery.getObjectID().logString());
		 DEBUG.exception(ngpe);
		 DEBUG.exit(METHOD_NAME);
		 throw ngpe;

	  }

   }

   /**
    * Deletes the mxQuery with the name queryName from the MxQueryRegistry
    * 
    * @param queryName
    *           name of the Query which will be deleted.
    * @exception InvalidQueryOperationException
    *                is thrown if the query cannot be removed.
    * @exception UndefinedQueryException
    *                is thrown if the object under question does not exist.
    */
   public synchronized void deleteQuery(String queryName)
			throws UndefinedQueryException, MxQueryPersistenceException,
			InvalidQueryOperationException {

	  String METHOD_NAME = "delete(MxQuery)";
	  DEBUG.enter(METHOD_NAME);

	  DEBUG.log("query name = " + queryName);

	  try {
		 // The name is resolved through a group-name object ID. An invalid name is only logged,
		 // and nothing is deleted.
		 deleteQuery(getQuery(new MxObjectID(new MxGroupName(queryName))));
	  }catch(MxInvalidGroupNameException e) {
		 DEBUG.exception(e);
	  }
	  
	  DEBUG.exit(METHOD_NAME);
   }

   /**
    * This function is used to return display name for the default queries.
    * 
    * @param queryName -
    *           the <b>internal</b> name of the query (i.e. a resource
    *           package name, a pipe and the query's lookup name)
    * @param curLocale -
    *           the current locale of the user for which the display name
    *           should be based on.
    * @return displayName - the name that is used for display (the translated
    *          name)
    */
   public static String getDisplayName(String queryName, Locale curLocale) {

	  // tname is the only name that will ever be used in
	  // the MxResource file to look up queries
	  String tname;
	  // find the last index of the pipe char and slice the name
	  int l = queryName.lastIndexOf("|");
	  if (l == -1) {
		 tname = queryName;
	  } else {
		 tname = queryName.substring(l + 1);
	  }
	  MxResourceBean theResourceBean = new MxResourceBean(curLocale,
				QUERY_BUNDLE_FILE);

	  return theResourceBean.getDisplayName(tname);

   }

   /**
    * Modifies the mxQuery in the MxQueryRegistry
    * 
    * @param MxQuery
    *           mxQuery to be modified.
    * @exception DuplicateQueryException
    *                is thrown if a duplicate query name exists.
    * @exception InvalidQueryOperationException
    *                is thrown if a the guid passed to this method is not equal
    *                to the guid in the registry.
    * @exception UndefinedQueryException
    *                is thrown if the query under question does not exist.
    */
   public synchronized void modify(Query inQuery,
									MxUser sessionUser, boolean isQueryUpgrade)
			throws InvalidQueryException, UndefinedQueryException,
			MxInvalidOperationException, DuplicateQueryException,
			MxQueryPersistenceException {

	  String METHOD_NAME = "modify(Query)";
	  String existingName = null;
	  String newName = null;

	  DEBUG.enter(METHOD_NAME);

	  Query currQuery = null;

	  // Always read the query by the ID. That will help us to ensure if the
	  // passed in Query has an ObjectID.
	  try {
		 // Try to read the query using the objectID
		 currQuery = read(inQuery.getObjectID());
	  } catch (UndefinedQueryException e) {
		 // If we can't find the query by objectID, try to find the query by
		 // the name. The modified query might be missing the objectID, but
		 // it might be the query we are looking for.
		 currQuery = getQuery(inQuery.getName());
	  }
	  
	  boolean specialEventQueryCase = doesEventQueryContainSystemCriteria(inQuery, isQueryUpgrade);
	  if (!specialEventQueryCase) {

		 // If the passed in Query has no valid ObjectID, take the ObjectID
		 // from the Query we got from the Registry.
		 if (null != currQuery) {
			// A missing object ID, GUID or object name is taken from the stored query, so that the
			// GUID check below compares real values.
			if ((inQuery.getObjectID() == null)
				 || (inQuery.getGUID() == null)
				 || (inQuery.getObjectID().getObjectName() == null)) {
			   DEBUG
				   .finer("   the modified query doesn't contain a valid object ID, reset it");
			   inQuery.setObjectID(currQuery.getObjectID());
			}
		 }

		 inQuery.setModifiedBy(sessionUser.getNameString());

		 // If the guids do not match, then throw an exception
		 if (!inQuery.getGUID().equals(currQuery.getGUID())) {
			InvalidQueryOperationException e = new InvalidQueryOperationException(
				 0);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;

		 }
		 // check the query name in the query we got from the registry
		 // with the query name in the query in the Modify request (passed in)
		 // they could be different if user changed the query name
		 existingName = currQuery.getName();
		 newName = inQuery.getName();
		 if (!newName.equals(existingName)) {
			DEBUG.finer("  user changed the old query name=" + existingName
					  + " to the new query name=" + newName);
			MxObjectName objName = new MxObjectName(inQuery.getName());
			// Only a rename is checked for a clash. Keeping the same name never counts as a
			// duplicate of itself.
			if (isDefined(objName)) {
			   DuplicateQueryException e = new DuplicateQueryException(inQuery
						.getNameString());
			   if (DEBUG.check(8)) {
				  DEBUG.exception(e);
			   }
			   DEBUG.exit(METHOD_NAME);
			   throw e;
			}

		 }
		 Query queryCopy = (Query) inQuery.clone();

		 // Validate first and throw the exception back to the user
		 try {
			// Validation runs before super.modify, so an invalid query never replaces the cached
			// one.
			validateQuery(queryCopy);
			super.modify(queryCopy);
			// The criteria list is reattached after modify so the caller's criteria are the ones
			// saved.
			queryCopy.setCriteriaList(inQuery.getCriteriaList());
			// Save the user criteria (if any)
			FilterCriteriaLoader filterLoader = new FilterCriteriaLoader();
			filterLoader.saveUsersCriteriaForGroup(queryCopy.getQueryId(),
					  queryCopy.getFilterBuilder());
			queryCopy.setUpFilterBuilder(false);
		 } catch (InvalidQueryException e) {
			if (DEBUG.check(8)) {
			   DEBUG.exception(e);
			}
			DEBUG.exit(METHOD_NAME);
			throw e;
		 } catch (MxInvalidObjectException e) {
			InvalidQueryException e1 = new InvalidQueryException(0, inQuery
					  .getName());
			if (DEBUG.check(8)) {
			   DEBUG.exception(e1);
			}

			DEBUG.exit(METHOD_NAME);
			throw e1;
		 } catch (MxUndefinedObjectException e) {
			UndefinedQueryException e1 = new UndefinedQueryException(inQuery
					  .getName());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		 } catch (MxPersistentDataException e) {
			DEBUG.exception(e);
			MxQueryPersistenceException ngpe = new MxQueryPersistenceException(
					  e, 4, queryCopy.getName());
			DEBUG.exit(METHOD_NAME);
			throw ngpe;
		 } catch (MxInvalidOperationException e) {
			InvalidQueryOperationException e1 = new InvalidQueryOperationException(
					  0);
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		 }
		 DEBUG.exit(METHOD_NAME);

	  } 
	  else {
		 // Event queries with device criteria can be created only as combo collections, never
		 // modified here.
		 InvalidQueryException e = new InvalidQueryException(3);
		 throw e;
	  }
   }

   /**
    * Determine whether there is any problem with the criteria in the query and
    * return early
    * 
    * @param query
    * @throws InvalidQueryException
    */
   private static void validateQuery(Query query) throws InvalidQueryException {
	  final String METHOD_NAME = "validateQuery(Query)";
	  DEBUG.enter(METHOD_NAME);

	  // A null query passes validation silently.
	  if (null == query) {
		 return;
	  }

	  try {
		 query.validate();
	  } catch (InvalidQueryException e) {
		 if (DEBUG.check(8)) {
			DEBUG.exception(e);
		 }
		 DEBUG.exit(METHOD_NAME);
		 throw e;
	  }

	  DEBUG.exit(METHOD_NAME);
   }

   private void flushOldDynamicQueries() {
	  // The flush runs at most once per QUERY_FLUSH_ELAPSED_TIME, which is 1200000 ms or 20
	  // minutes. It is triggered by lookups only, so an idle manager keeps stale dynamic queries
	  // until the next successful getQuery.
	  if (System.currentTimeMillis()
				 - dynamicQueryFlushTimer > QUERY_FLUSH_ELAPSED_TIME) {
		 // The timer is reset before scanning. A scan that fails part way is therefore not retried
		 // for another 20 minutes.
		 dynamicQueryFlushTimer = System.currentTimeMillis();
		 synchronized(dynamicQueries) {
			long curTime = dynamicQueryFlushTimer;
			Collection queries = dynamicQueries.values();
			if (queries != null) {
			   try {
				  // For each element in the map - if it is older than
				  // max time since use then delete it
				  Iterator iter = queries.iterator();
				  while (iter.hasNext()) {
					 Query query = (Query) iter.next();
					 // A dynamic query unused for more than 20 minutes is dropped. For example,
					 // last used at t=0 and scanned at t=1200001 ms means it is removed. Lookups
					 // refresh lastUsed so that active queries survive.
					 if (curTime - query.getLastUsed() > QUERY_FLUSH_ELAPSED_TIME) {
						// Remove it from the map
						iter.remove();
					 }
				  }
			   } catch (Exception ex) {
				  // Any failure during the scan is only logged, and the remaining entries stay in
				  // the map until a later flush.
				  DEBUG.exception(ex);
			   }
			}
		 }
	  }
   }

}
