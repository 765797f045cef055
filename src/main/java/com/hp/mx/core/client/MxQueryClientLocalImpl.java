/*
 * Gives callers query, category, criteria, banner and hot-link operations by forwarding each call
 * to a query controller. Every public method follows one pattern: log a trace entry, draw a fresh
 * transaction from the session with nextTransaction(), pass that transaction to the controller as
 * the first argument along with the caller's arguments, and return the controller's result
 * unchanged. The exit trace runs in a finally block, so it is logged whether the call returns or
 * throws. No exception is caught, wrapped or translated here. The session and controller fields
 * set in the constructor are the only instance state, and nothing is cached or checked between
 * calls.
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
import com.hp.mx.core.controllers.MxQueryController;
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

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/** 
 * The MxQueryClientLocalImpl class acts as a client to both the session
 * (MxSessionClientImpl) and the MxQueryController. Each call obtains a new
 * transaction from the session and delegates to the controller.
 */
public class MxQueryClientLocalImpl extends MxClientLocalImpl
                                    implements MxQueryClient {
    /**
     * One tracer shared by all instances, keyed to this class. Each method brackets its work with
     * an enter and an exit call on it, using the same label for both so the trace lines pair up.
     */
    private static final MxTracer DEBUG = new MxTracer(MxQueryClientLocalImpl.class);
    
    /**
     * Holds the same controller that is handed to the superclass constructor. It is kept here with
     * its MxQueryController type so the query operations below can be called on it. It is
     * protected, so subclasses can reach it directly.
     */
    protected MxQueryController myController;
    /**
     * The transaction source. Each delegating method calls nextTransaction() on it exactly once
     * per call, so no transaction is shared between two operations, including two calls to the
     * same method.
     */
    protected MxSessionClientImpl mySession;
    
    
    /** Constructor that intializes the Session Manager and Query Controller
    */
    public MxQueryClientLocalImpl(MxSessionClientImpl sessionManager,
                                  MxQueryController controller) {
        // Java requires the superclass constructor to run before any field is assigned, so the
        // controller reaches the parent first and is then also stored in myController below.
        super(controller);
        final String METHOD_NAME = "MxQueryClientImpl(MxSessionManager,MxQueryControllerIfc)";
        // The constructor has no try/finally because the two field assignments cannot throw, so
        // the exit trace is always reached.
        DEBUG.enter(METHOD_NAME);
        // Neither argument is checked. A null session or controller is stored as given and only
        // shows up as a NullPointerException on the first delegated call.
        mySession = sessionManager;
        myController = controller;
        DEBUG.exit(METHOD_NAME);
    }
    
    /* ******************* BEGIN MxQueryClient Methods ***************** */
    public String addCategory(String template, String categoryName, Locale locale, boolean publicFlag) 
        throws MxFailedAuthenticationException, MxInvalidTransactionException,
               InvalidCategoryException {
        // The label is used only for the tracer and has no effect on behaviour.
        final String METHOD_NAME = "addCategory(String,String,Locale,boolean)";
        DEBUG.enter(METHOD_NAME);
        // There is no initializer. The try/finally has no catch, so the return below is reachable
        // only when the assignment inside the try has completed.
        String newCategoryName;
        try {
            // Java evaluates arguments left to right, so nextTransaction() runs before the
            // controller sees template, categoryName, locale or publicFlag. If drawing the
            // transaction throws, the controller is never called, yet the finally block still logs
            // the exit.
            newCategoryName = 
                myController.addCategory(mySession.nextTransaction(), template,
                                          categoryName, locale, publicFlag);
        } finally {
            // Running the exit trace in finally keeps every enter paired with an exit, even when
            // the controller throws one of the declared exceptions. The exception then continues
            // to the caller unchanged.
            DEBUG.exit(METHOD_NAME);
        }
        // Returns whatever category name the controller produced. This layer does not compare it
        // with the categoryName argument.
        return newCategoryName;
    } 
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#addCategory(com.hp.mx.core.querymanager.CategoryValue, java.util.Locale)
     */
    public String addCategory(CategoryValue catValue, Locale locale) throws MxUndefinedUserException,
            InvalidCategoryException, MxFailedAuthenticationException, MxInvalidTransactionException {
        final String METHOD_NAME = "addCategory(catValue,Locale)";
        DEBUG.enter(METHOD_NAME);
        String newCategoryName;
        try {
            // This overload passes a whole CategoryValue instead of separate fields, but it is
            // otherwise handled exactly like the four-argument form: one new transaction, then a
            // direct forward.
            newCategoryName = 
                myController.addCategory(mySession.nextTransaction(), catValue,
                                          locale);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return newCategoryName;
    }
 
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#addQuery(com.hp.mx.core.querymanager.Query, java.util.Locale)
     */
    public int addQuery(Query query, Locale locale) throws MxInvalidTransactionException,
                                                           DuplicateQueryException,
                                                           MxUndefinedUserException,
                                                           InvalidQueryException,
                                                           UndefinedCategoryException,
                                                           MxCollectionPersistenceException,
                                                           MxDuplicateCollectionException,
                                                           MxUndefinedCollectionException,
                                                           MxUndefinedCollectionMemberException, 
                                                           MxInvalidCollectionOperationException,
                                                           MxInvalidObjectException,
                                                           MxCollectionMemberAddException,
                                                           MxCollectionTreeLoopException, 
                                                           MxDuplicateCollectionException, 
                                                           MxFailedAuthenticationException,
                                                           MxException {
        final String METHOD_NAME = "addQuery(Query,Locale)";
        DEBUG.enter(METHOD_NAME);
        // The initial 0 is never returned on failure. If the controller throws, the exception
        // passes through the finally block and the return is skipped, so callers never see 0 in
        // place of an error.
        int queryID = 0;
        try {
            // Returns the controller's int identifier for the stored query. The long throws list
            // is only passed through, because nothing here catches any of those exceptions.
            queryID =
                myController.addQuery(mySession.nextTransaction(),
                                      query, locale);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return queryID;
    }
    
    /**
     * Adds a query under a given parent collection. Unlike the Locale overload, it hands back a
     * Query object from the controller rather than an int identifier.
     */
    public Query addQuery(Query query, MxCollection parentCollection)
		throws MxInvalidTransactionException, DuplicateQueryException,
		   MxUndefinedUserException, InvalidQueryException, 
		   UndefinedCategoryException, MxCollectionPersistenceException,
		   MxDuplicateCollectionException, 
		   MxUndefinedCollectionException,
		   MxUndefinedCollectionMemberException, 
		   MxInvalidCollectionOperationException,
		   MxInvalidObjectException, 
		   MxCollectionMemberAddException,
		   MxCollectionTreeLoopException, 
		   MxDuplicateCollectionException, 
		   MxFailedAuthenticationException, MxException {
	
    	final String METHOD_NAME = "addQuery(Query,Locale)";
    	DEBUG.enter(METHOD_NAME );
    	
    	// Starts as null only until the controller call completes. On an exception it is never
    	// returned.
    	Query retQuery = null;
    	
    	try { 
    		// The parentCollection argument is forwarded as given. Any collection checks, such as
    		// the tree-loop and duplicate cases in the throws list, happen in the controller.
    		retQuery = myController.addQuery(mySession.nextTransaction(),
                                             query, parentCollection);
    	} finally {
    		DEBUG.exit(METHOD_NAME);
    	}
    	
    	return retQuery;
    }
              
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#modifyQuery(com.hp.mx.core.querymanager.Query, java.util.Locale)
     */
    public void modifyQuery(Query query, Locale locale)
                                                       throws MxFailedAuthenticationException, 
                                                              MxInvalidTransactionException, 
                                                              InvalidQueryException,
                                                              InvalidQueryOperationException, 
                                                              MxUndefinedUserException,
                                                              MxInvalidOperationException, 
                                                              DuplicateQueryException,
                                                              MxQueryPersistenceException, 
                                                              UndefinedQueryException {
        final String METHOD_NAME = "modifyQuery(Query,Locale)";
        DEBUG.enter(METHOD_NAME);
        try {
            // The method returns nothing, so the controller reports the outcome only through the
            // declared exceptions. Once this line returns normally, the modification was accepted.
            myController.modifyQuery(mySession.nextTransaction(), query, locale);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }
    

    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#runQueryWithTreeResults(int)
     */
    public DefaultMutableTreeNode runQueryWithTreeResults(int queryId)
                                                          throws MxFailedAuthenticationException,
                                                                 MxInvalidTransactionException, 
                                                                 InvalidQueryException,
                                                                 InvalidQueryOperationException, 
                                                                 MxUndefinedUserException,
                                                                 UndefinedQueryException {
        final String METHOD_NAME = "runQueryWithTreeResults(QueryId)";
        DEBUG.enter(METHOD_NAME);
        // Kept null until the controller answers. The tree itself is a Swing
        // DefaultMutableTreeNode, and its children come from the controller.
        DefaultMutableTreeNode treeNode = null;
        try {
            treeNode = 
                myController.runQueryWithTreeResults(mySession.nextTransaction(), queryId, null);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return treeNode;
    }

    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#runQueryWithTreeResults(int, java.lang.String)
     */
    public DefaultMutableTreeNode runQueryWithTreeResults(int queryId, String callbackClass)
                                                          throws MxFailedAuthenticationException,
                                                                 MxInvalidTransactionException, 
                                                                 InvalidQueryException,
                                                                 InvalidQueryOperationException, 
                                                                 MxUndefinedUserException,
                                                                 UndefinedQueryException {
        final String METHOD_NAME = "runQueryWithTreeResults(QueryId, callbackClass)";
        DEBUG.enter(METHOD_NAME);
        DefaultMutableTreeNode treeNode = null;
        try {
            // callbackClass is forwarded untouched. Any meaning it carries, and what happens when
            // it is null, is decided by the controller.
            treeNode = 
                myController.runQueryWithTreeResults(mySession.nextTransaction(), queryId, callbackClass);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return treeNode;
    }

    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#getQueryNameList()
     */
    public List getQueryNameList() throws MxFailedAuthenticationException,
                                          MxInvalidTransactionException {
        final String METHOD_NAME = "getQueryNameList()";
        DEBUG.enter(METHOD_NAME);
        List queryNameList = null;
        try {
            // Returns the controller's raw List. This layer neither copies it nor fixes its
            // element type.
            queryNameList = 
                myController.getQueryNameList(mySession.nextTransaction());
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return queryNameList;
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#getCriteriaTitleTable(java.util.List, java.util.Locale)
     */
    public Map getCriteriaTitleTable(List criteriaNameList, Locale locale) throws MxFailedAuthenticationException,
                                                                          MxInvalidTransactionException{
        final String METHOD_NAME = "getCriteriaTitleTable(List,Locale)";
        DEBUG.enter(METHOD_NAME);
        Map titleMap = null;
        try {
            // The criteria names and locale go straight to the controller. The returned raw Map is
            // passed back as is, so its key and value types are set by the controller.
            titleMap = myController.getCriteriaTitleTable(mySession.nextTransaction(), criteriaNameList, locale);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return titleMap;
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#getQuery(com.hp.mx.core.objectmodel.MxObjectID)
     */
    public Query getQuery(MxObjectID queryObjID) throws MxFailedAuthenticationException,
                                                        UndefinedQueryException, 
                                                        MxInvalidTransactionException {
        final String METHOD_NAME = "getMxQuery(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        Query mxquery = null;
        try {
            // Looks the query up by object id in a new transaction. An unknown id comes back as
            // UndefinedQueryException from the controller rather than as a null result made here.
            mxquery = 
                myController.getQuery(mySession.nextTransaction(), queryObjID);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return mxquery;
    }
    
    public Query getQueryWithoutCriteria(MxObjectID queryID)
    													throws MxInvalidTransactionException,
    														   UndefinedQueryException, 
    														   MxFailedAuthenticationException {
        final String METHOD_NAME = "getQueryWithoutCriteria(MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        Query mxquery = null;
        try {
            // This calls a separate controller method rather than getQuery. Any difference in how
            // criteria are filled in therefore lives in the controller, not in this class.
            mxquery = 
                myController.getQueryWithoutCriteria(mySession.nextTransaction(), queryID );
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return mxquery;
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#getQuery(java.lang.String)
     */
    public Query getQuery(String queryName)throws MxFailedAuthenticationException,
                                                  UndefinedQueryException,
                                                  MxInvalidTransactionException {
        final String METHOD_NAME = "getQuery(String)";
        DEBUG.enter(METHOD_NAME);
        Query query = null;
        try {
            // This is the name-keyed overload. With getQuery(MxObjectID) and getQuery(int), there
            // are three lookups that differ only in the key type passed through.
            query = 
                myController.getQuery(mySession.nextTransaction(), queryName);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return query;
    }
    
    
    
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#getExpandedQuery(java.lang.String)
     */
    public Query getExpandedQuery(String queryName) throws MxFailedAuthenticationException,
                                                  UndefinedQueryException,
                                                  MxInvalidTransactionException {
        final String METHOD_NAME = "getExpandedQuery(String)";
        DEBUG.enter(METHOD_NAME);
        Query query = null;
        try {
            // The name-keyed form of getExpandedQuery. It uses its own controller method, not
            // getQuery, so the two can return different Query contents.
            query = 
                myController.getExpandedQuery(mySession.nextTransaction(), queryName);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return query;
    }
    
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#getExpandedQuery(int)
     */
    public Query getExpandedQuery(int queryID) throws MxFailedAuthenticationException,
                                                      MxInvalidTransactionException,
                                                      UndefinedQueryException {
        final String METHOD_NAME = "getExpandedQuery(int)";
        DEBUG.enter(METHOD_NAME);
        Query query = null;
        try {
            // The id-keyed form. Java picks this overload for an int argument such as
            // getExpandedQuery(42) and the String form for getExpandedQuery("name").
            query = 
                myController.getExpandedQuery(mySession.nextTransaction(), queryID);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return query;
    }
    
    
    public Query getQuery(int queryID)throws MxFailedAuthenticationException,
                                                  UndefinedQueryException,
                                                  MxInvalidTransactionException {
        final String METHOD_NAME = "getQuery(int)";
        DEBUG.enter(METHOD_NAME);
        Query query = null;
        try {
            // Like the other lookups, it does not catch an unknown id. UndefinedQueryException
            // from the controller reaches the caller directly.
            query = 
                myController.getQuery(mySession.nextTransaction(), queryID);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return query;
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#isQueryDeletable(int, java.util.Locale)
     */
    public boolean isQueryDeletable(int queryID, Locale locale) throws MxFailedAuthenticationException,
                                                                               MxInvalidTransactionException,
                                                                               UndefinedQueryException, 
                                                                               InvalidQueryOperationException,
                                                                               MxCollectionMemberDeleteException,
                                                                               MxUndefinedCollectionException {
        final String METHOD_NAME = "isQueryDeletable(int,Locale)";
        DEBUG.enter(METHOD_NAME);
        // The starting value true is never returned on its own. If the controller throws, the
        // exception propagates instead, so the method's result is always the controller's answer.
        boolean isDeletable = true;
        try {
            // Only checks whether removal is allowed, in its own transaction. A later removeQuery
            // call draws a new transaction, so the two calls are not covered by one transaction.
            isDeletable = myController.isQueryDeletable(mySession.nextTransaction(), queryID, locale); 
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return isDeletable;
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#removeQuery(java.lang.String, java.util.Locale)
     */
    public void removeQuery(String queryName, Locale locale) throws MxInvalidTransactionException,
                                                                    MxUndefinedCollectionException,
                                                                    MxInvalidObjectException, 
                                                                    MxUndefinedCollectionMemberException,
                                                                    MxCollectionPersistenceException,
                                                                    MxDuplicateCollectionException,
                                                                    MxCollectionMemberDeleteException,
                                                                    MxInvalidCollectionOperationException,
                                                                    MxUndefinedObjectException,
                                                                    MxQueryPersistenceException,
                                                                    InvalidQueryOperationException, 
                                                                    MxFailedAuthenticationException {
        final String METHOD_NAME = "removeQuery(String,Locale)";
        DEBUG.enter(METHOD_NAME);
        try {
            // Removal by name. The method is void, so success means no exception was raised, and
            // any collection or persistence failure arrives as one of the declared exceptions.
            myController.removeQuery(mySession.nextTransaction(), queryName, locale);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#removeQuery(int, java.util.Locale)
     */
    public void removeQuery(int queryID, Locale locale) throws MxInvalidTransactionException,
                                                               MxUndefinedCollectionException,
                                                               MxInvalidObjectException, 
                                                               MxUndefinedCollectionMemberException,
                                                               MxCollectionPersistenceException,
                                                               MxDuplicateCollectionException,
                                                               MxCollectionMemberDeleteException,
                                                               MxInvalidCollectionOperationException, 
                                                               MxUndefinedObjectException,
                                                               MxQueryPersistenceException,
                                                               InvalidQueryOperationException,
                                                               MxFailedAuthenticationException {
        final String METHOD_NAME = "removeQuery(int,Locale)";
        DEBUG.enter(METHOD_NAME);
        try {
            // Removal by numeric id, forwarded the same way as the name form. Which form Java
            // picks depends only on the static type of the first argument.
            myController.removeQuery(mySession.nextTransaction(), queryID, locale);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#getQueryList()
     */
    public List getQueryList() throws MxFailedAuthenticationException, MxInvalidTransactionException {
         final String METHOD_NAME = "getQueryList()";
         DEBUG.enter(METHOD_NAME);
         List queryList = null;
         try {
             // Returns the controller's list directly. An empty result is whatever the controller
             // returns, since no default is substituted here.
             queryList = myController.getQueryList(mySession.nextTransaction());
         } finally {
             DEBUG.exit(METHOD_NAME);
         }
         return queryList;
     }

    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#executeQuery(java.lang.String)
     */
    public List executeQuery(String queryName) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, UndefinedQueryException {
        final String METHOD_NAME = "executeQuery(String)";
        DEBUG.enter(METHOD_NAME);
        List queryResults = null;
        try {
            // Runs the named query through the controller and returns its raw result list
            // unchanged.
            queryResults = myController.executeQuery(mySession.nextTransaction(), queryName);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return queryResults;
    }
    

    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#getCriteriaFactory()
     */
    public CriteriaDataObjectFactory getCriteriaFactory() throws MxFailedAuthenticationException,
                                                                 MxInvalidTransactionException {
        final String METHOD_NAME = "getCriteriaFactory()";
        DEBUG.enter(METHOD_NAME);
        CriteriaDataObjectFactory factory = null;
        try {
            // Even fetching a factory draws a fresh transaction, so every call consumes one from
            // the session, even though nothing is changed.
            factory = myController.getCriteriaFactory(mySession.nextTransaction());
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return factory;
    }

    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#setCriteriaValueSelectionTree(com.hp.mx.core.querymanager.criteria.CriteriaDataObject, java.util.Locale)
     */
    public CriteriaDataObject setCriteriaValueSelectionTree(CriteriaDataObject criteriaObject,
                                                            Locale locale)
                                                            throws MxFailedAuthenticationException, 
                                                                   MxInvalidTransactionException {
        final String METHOD_NAME = "setCriteriaValueSelectionTree(CriteriaDataObject,Locale)";
        DEBUG.enter(METHOD_NAME);
        try {
            // The parameter is overwritten with the controller's result, so the method returns
            // whatever the controller gave back. Callers should use the returned object rather
            // than rely on the argument they passed being updated.
            criteriaObject = myController.setCriteriaValueSelectionTree(mySession.nextTransaction(),
                                                                        criteriaObject, locale);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return criteriaObject;
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#getQueryCategoryList()
     */
    public List getQueryCategoryList() throws MxFailedAuthenticationException,
                                              MxInvalidTransactionException {
        final String METHOD_NAME = "getQueryCategoryList()";
        DEBUG.enter(METHOD_NAME);
        List categoryList = null;
        try {
            // Returns the category list from the controller. It uses a different controller method
            // from getCategoryObjectList below, so the two lists can hold different element types.
            categoryList = myController.getQueryCategoryList(mySession.nextTransaction());
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return categoryList;
    }
    	
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#getCategoryObjectList()
     */
    public List getCategoryObjectList() throws MxFailedAuthenticationException,
    										   MxInvalidTransactionException {
    	final String METHOD_NAME = "getCategoryObjectList()";
    	DEBUG.enter(METHOD_NAME);
    	List categoryList = null;
    	try {
    		// Fetches categories as objects through a separate controller call, each in a new
    		// transaction.
    		categoryList = myController.getCategoryObjectList(mySession.nextTransaction());
    	} finally {
    	DEBUG.exit(METHOD_NAME);
    	}
    	return categoryList;
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#getQueryCategoryMapByType(java.lang.String,
     *      java.util.Locale, boolean)
     */
    public Map getQueryCategoryMapByType(String categoryType, Locale locale, boolean publicFlag)
    throws MxFailedAuthenticationException,
    MxInvalidTransactionException {
        final String METHOD_NAME = "getQueryCategoryMapByType(String,Locale)";
        DEBUG.enter(METHOD_NAME);
        Map categoryMap = null;
        try {
            // categoryType, locale and publicFlag are all forwarded. The filtering that produces
            // the map is done entirely by the controller.
            categoryMap = 
                myController.getQueryCategoryMapByType(mySession.nextTransaction(), 
                                                       categoryType, locale, publicFlag);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return categoryMap;
    }
    	
    public Map getOperationModeMap(Locale locale) 
		throws MxFailedAuthenticationException,
				MxInvalidTransactionException {
		final String METHOD_NAME = "getOperationModeMap(Locale)";
		DEBUG.enter(METHOD_NAME);
        Map operationModeMap = null;
	    try {
	            // The locale is passed on for the controller's use. The raw Map comes back
	            // unchanged.
	            operationModeMap =
	                myController.getOperationModeMap(mySession.nextTransaction(), locale);
	    } finally {
	        DEBUG.exit(METHOD_NAME);
	    }
	    return operationModeMap;		
	}

	public Map runBannerQuery(int bannerStatusType, int queryId)
	    throws MxFailedAuthenticationException, UndefinedQueryException,
	    MxInvalidTransactionException {
	    final String METHOD_NAME = "runBannerQuery(int, int)";
		DEBUG.enter(METHOD_NAME);
	    Map operationModeMap = null;
	    try {
	        // Java chooses this overload when the second argument is an int. For example,
	        // runBannerQuery(1, 7) comes here and treats 7 as a query id.
	        operationModeMap =
	            myController.runBannerQuery(mySession.nextTransaction(), bannerStatusType, queryId);
	    } finally {
	        DEBUG.exit(METHOD_NAME);
	    }
	    return operationModeMap;
	}
	
	public Map runBannerQuery(int bannerStatusType, long groupLuid) 
			throws MxFailedAuthenticationException, 
				   MxInvalidTransactionException, 
				   MxUndefinedGroupException, 
				   UndefinedQueryException,
				   MxSessionClosedException, 
				   UndefinedQueryException, 
				   MxUndefinedCollectionException {
		final String METHOD_NAME = "runBannerQuery(int, long)";
		DEBUG.enter(METHOD_NAME);
	    Map operationModeMap = null;
	    try {
	        // Java chooses this overload when the second argument is a long. For example,
	        // runBannerQuery(1, 7L) comes here and treats 7 as a group identifier, so callers
	        // holding an int group value need an explicit long.
	        operationModeMap =
	            myController.runBannerQuery(mySession.nextTransaction(), bannerStatusType, groupLuid);
	    } finally {
	        DEBUG.exit(METHOD_NAME);
	    }
	    return operationModeMap;
	}
	
	/**
	 * 
	 * @param severity the severity
	 * @return id of the created query
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 */
	public int createHotLinkQuery(int severity, int bannerStatusType, int srcQueryId)
	                               throws MxFailedAuthenticationException, MxInvalidTransactionException {
	    final String METHOD_NAME = "createHotLinkQuery(int, int, int)";
	    DEBUG.enter(METHOD_NAME);
		// Starts at 0, but that value is never returned on failure because the controller's
		// exception skips the return.
		int queryId = 0;
	    try {
	        // The three ints are forwarded in the order severity, bannerStatusType, srcQueryId.
	        // Swapping two of them would still compile, so the argument order has to be kept by
	        // the caller.
	        queryId =
	            myController.createHotLinkQuery(mySession.nextTransaction(), severity, bannerStatusType, srcQueryId);
	    } finally {
	        DEBUG.exit(METHOD_NAME);
	    }
	    return queryId;		
	}
	
	public int createHotLinkQuery(int severity, int bannerStatusType, long groupLuid)
                                   throws MxFailedAuthenticationException, 
                                                  MxInvalidTransactionException,
                                                  UndefinedQueryException, 
                                                  MxUndefinedGroupException, 
                                                  MxUndefinedCollectionException {
        final String METHOD_NAME = "createHotLinkQuery(int, int, long)";
        DEBUG.enter(METHOD_NAME);
        int queryId = 0;
        try {
            // The long groupLuid picks this overload over the srcQueryId form.
            // createHotLinkQuery(2, 1, 5) reaches the int version, while createHotLinkQuery(2, 1,
            // 5L) reaches this one.
            queryId =
                myController.createHotLinkQuery(mySession.nextTransaction(), severity, bannerStatusType, groupLuid);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return queryId;
    }
	
	public int createOverviewHotLinkQuery(int severityOrStatus , int overviewStatusType , boolean isDeviceType)
    throws MxFailedAuthenticationException, MxInvalidTransactionException {
		final String METHOD_NAME = "createOverviewHotLinkQuery(int, int, boolean)";
		DEBUG.enter(METHOD_NAME);
		int queryId = 0;
		try {
			// The boolean is forwarded as given. How severityOrStatus is read for each flag value
			// is settled by the controller.
			queryId =
				myController.createOverviewHotLinkQuery(mySession.nextTransaction(), 
                                                        severityOrStatus, overviewStatusType, isDeviceType);
		} finally {
			DEBUG.exit(METHOD_NAME);
		}
		return queryId;
	}

	
	public String getQueryCategoryDisplayName(String categoryName)
                                               throws MxFailedAuthenticationException,
                                                                        MxInvalidTransactionException {
        final String METHOD_NAME = "getQueryCategoryDisplayName(String)";
        DEBUG.enter(METHOD_NAME);
        String categoryDisplayName = null;
        try {
            // Maps a category name to its display name through the controller, in a new
            // transaction. The result is returned unchanged, including null if the controller
            // gives null.
            categoryDisplayName =
                myController.getQueryCategoryDisplayName(mySession.nextTransaction(), categoryName);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return categoryDisplayName;
    }
	
	public DeviceStatusType runQueryWithDynamicObjectStatus(int queryId)
                                                             throws MxFailedAuthenticationException,
                                                                                      MxInvalidTransactionException {
        final String METHOD_NAME = "getQueryCategoryDisplayName(String)";
        DEBUG.enter(METHOD_NAME);
        DeviceStatusType dynamicStatus = null;
        try {
            // Returns the controller's DeviceStatusType for the query. No status is computed or
            // defaulted in this class.
            dynamicStatus =
                myController.runQueryWithDynamicObjectStatus(mySession.nextTransaction(), queryId);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return dynamicStatus;
    }
    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#mergeQueriesIntoDynamicEventQuery(com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
     */
    public MxObjectID mergeQueriesIntoDynamicEventQuery(MxObjectID systemObjectId, MxObjectID eventQueryId)
                                                         throws MxFailedAuthenticationException, 
                                                                                  MxInvalidTransactionException,
                                                                                  DuplicateQueryException {
        final String METHOD_NAME = "mergeQueriesIntoDynamicEventQuery(MxObjectID, MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        MxObjectID objId = null;
        try {
            // Both object ids go to the controller in the order received. The merged query's id
            // comes back as the result.
            objId =
                myController.mergeQueriesIntoDynamicEventQuery(mySession.nextTransaction(), 
                                                               systemObjectId, eventQueryId);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return objId;
    }

    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#mergeQueriesIntoDynamicSystemQuery(com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
     */
    public MxObjectID mergeQueriesIntoDynamicSystemQuery(MxObjectID systemObjectId, MxObjectID eventQueryId)
                                                         throws MxFailedAuthenticationException, 
                                                                                  MxInvalidTransactionException,
                                                                                  DuplicateQueryException {
        final String METHOD_NAME = "mergeQueriesIntoDynamicEventQuery(MxObjectID, MxObjectID)";
        DEBUG.enter(METHOD_NAME);
        MxObjectID objId = null;
        try {
            // Forwards to the system-query merge in the controller, which is distinct from the
            // event-query merge above even though the parameter names match.
            objId =
                myController.mergeQueriesIntoDynamicSystemQuery(mySession.nextTransaction(), 
                                                               systemObjectId, eventQueryId);
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
        return objId;
    }

    
    /* (non-Javadoc)
     * @see com.hp.mx.core.client.MxQueryClient#mergeClusterAndEventQueriesIntoEventQuery(com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxObjectID)
     */
    public MxObjectID mergeClusterAndEventQueriesIntoEventQuery(MxObjectID clusterQueryId,
			                                                     MxObjectID eventQueryId)
	                                                             throws MxFailedAuthenticationException, 
	                                                                                     MxInvalidTransactionException,
	                                                                                     DuplicateQueryException {
	    final String METHOD_NAME = "mergeClusterAndEventQueriesIntoEventQuery(MxObjectID, MxObjectID)";
	    DEBUG.enter(METHOD_NAME);
	    MxObjectID objId = null;
	    try {
	        // The cluster query id is passed first and the event query id second. The controller
	        // returns the id of the merged event query.
	        objId =
	            myController.mergeClusterAndEventQueriesIntoEventQuery(mySession.nextTransaction(), 
	                                                           clusterQueryId, eventQueryId);
	    } finally {
	        DEBUG.exit(METHOD_NAME);
	    }
	    return objId;
	}

	public List<Query> getQueryListForCriteria(String criteriaName)
			throws MxFailedAuthenticationException,
				   UndefinedCriteriaException, MxInvalidOperationException,
				   MxDBOperationFailedException,
				   MxInvalidTransactionException {
		final String METHOD_NAME = "getQueryListForCriteria()";
	    DEBUG.enter(METHOD_NAME);
	    // The raw local list is returned as List<Query> without any element check. Because of type
	    // erasure, any cast to Query happens only where the caller reads an element.
	    List queryList = null;
	    try {
	    	// Finds the queries that use the named criteria. Undefined criteria and database
	    	// failures surface as the declared exceptions from the controller.
	    	queryList =
	            myController.getQueryListForCriteria(mySession.nextTransaction(),criteriaName);
	    } finally {
	        DEBUG.exit(METHOD_NAME);
	    }
	    return queryList;
	}
	
}
