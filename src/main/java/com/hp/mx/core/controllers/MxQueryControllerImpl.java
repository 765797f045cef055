/*
 * Exposes the query manager over Java RMI: because the class extends UnicastRemoteObject, each
 * instance is exported as a remote object when it is constructed. Every remote method hands its
 * arguments unchanged to the MxQueryController obtained when the instance is built, and returns
 * that controller's result. No state is kept here beyond that one controller reference, so
 * category, query, criteria and listener bookkeeping all live behind it. Most calls take an
 * MxTransaction first, which is passed through untouched, so any transaction checking happens in
 * the controller. Only the two tree-result query runners are synchronized.
 */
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
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.CategoryValue;
import com.hp.mx.core.querymanager.DuplicateCriteriaException;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.InvalidCategoryException;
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
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * RMI may dispatch calls from several clients on different threads at once. Only the tree-result
 * methods lock this object, so every other call runs concurrently and relies on whatever thread
 * safety the controller has.
 */
public class MxQueryControllerImpl extends UnicastRemoteObject implements MxQueryControllerIfc {
    /**
     * Java runs this initializer after the UnicastRemoteObject superclass constructor, so the
     * object is already exported before the reference is set. No method reassigns it, so all calls
     * on one instance reach the same controller.
     */
    private MxQueryController myController = MxQueryController.getDefaultController();

    /**
     * The empty body still runs the field initializer, so any exception thrown by
     * getDefaultController propagates from this constructor. RemoteException arises from the
     * export step in the superclass constructor.
     */
    public MxQueryControllerImpl() throws MxObjectPersistenceException, RemoteException {}

    /**
     * Takes the category as separate name, type and visibility values; the overload below takes a
     * ready CategoryValue instead. Both return the controller's String unchanged.
     */
    public String addCategory(MxTransaction transaction, String categoryName, String categoryType, Locale locale, boolean isPublic) throws MxInvalidTransactionException, InvalidCategoryException, RemoteException {
        return myController.addCategory(transaction, categoryName, categoryType, locale, isPublic);
    }

    public String addCategory(MxTransaction transaction, CategoryValue categories, Locale locale) throws MxInvalidTransactionException, MxUndefinedUserException, InvalidCategoryException, RemoteException {
        return myController.addCategory(transaction, categories, locale);
    }

    /**
     * This overload returns an int, while the parent-collection form below returns a Query. Java
     * chooses between them by whether the third argument is a Locale or an MxCollection.
     */
    public int addQuery(MxTransaction transaction, Query query, Locale locale) throws MxInvalidTransactionException, DuplicateQueryException, MxUndefinedUserException, InvalidQueryException, UndefinedCategoryException, MxCollectionPersistenceException, MxDuplicateCollectionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidObjectException, MxCollectionMemberAddException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxException {
        return myController.addQuery(transaction, query, locale);
    }

    /**
     * A bare null as the third argument fits both Locale and MxCollection, so the call is
     * ambiguous and will not compile unless it is cast to one of the two types.
     */
    public Query addQuery(MxTransaction transaction, Query query, MxCollection parentCollection) throws MxInvalidTransactionException, DuplicateQueryException, MxUndefinedUserException, InvalidQueryException, UndefinedCategoryException, MxCollectionPersistenceException, MxDuplicateCollectionException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidObjectException, MxCollectionMemberAddException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxException {
        return myController.addQuery(transaction, query, parentCollection);
    }

    public void modifyQuery(MxTransaction transaction, Query query, Locale locale) throws InvalidQueryOperationException, MxInvalidTransactionException, InvalidQueryException, UndefinedQueryException, MxInvalidOperationException, DuplicateQueryException, MxQueryPersistenceException, RemoteException {
        myController.modifyQuery(transaction, query, locale);
    }

    /**
     * The lock is held on this exported instance, so two clients running tree queries through the
     * same object wait for each other. Calls to unsynchronized methods can still run alongside.
     */
    public synchronized DefaultMutableTreeNode runQueryWithTreeResults(MxTransaction transaction, int queryID) throws MxInvalidTransactionException, RemoteException, InvalidQueryException, InvalidQueryOperationException, UndefinedQueryException, MxUndefinedUserException {
        return myController.runQueryWithTreeResults(transaction, queryID);
    }

    /**
     * Shares the lock of the two-argument form. The callback string is forwarded to the controller
     * without being read here.
     */
    public synchronized DefaultMutableTreeNode runQueryWithTreeResults(MxTransaction transaction, int queryID, String queryCallBackInstance) throws MxInvalidTransactionException, RemoteException, InvalidQueryException, InvalidQueryOperationException, UndefinedQueryException, MxUndefinedUserException {
        return myController.runQueryWithTreeResults(transaction, queryID, queryCallBackInstance);
    }

    public List getQueryNameList(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
        return myController.getQueryNameList(transaction);
    }

    /**
     * The name list and the returned map are raw types, so their element types are fixed by the
     * controller. Because they travel over RMI, their contents must be serializable or remote for
     * the call to succeed.
     */
    public Map getCriteriaTitleTable(MxTransaction transaction, List criteriaNames, Locale locale) throws MxInvalidTransactionException, RemoteException {
        return myController.getCriteriaTitleTable(transaction, criteriaNames, locale);
    }

    /**
     * getQuery has three overloads, keyed by MxObjectID, by String name and by int ID. Java picks
     * one by the static type of the second argument; for example, getQuery(tx, 7) uses the int
     * form.
     */
    public Query getQuery(MxTransaction transaction, MxObjectID queryObjectID) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        return myController.getQuery(transaction, queryObjectID);
    }

    /**
     * Takes the same MxObjectID key as the overload above but calls a separate controller method,
     * so the two may return differently filled Query objects.
     */
    public Query getQueryWithoutCriteria(MxTransaction transaction, MxObjectID queryObjectID) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        return myController.getQueryWithoutCriteria(transaction, queryObjectID);
    }

    public Query getQuery(MxTransaction transaction, String queryName) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        return myController.getQuery(transaction, queryName);
    }

    /**
     * getExpandedQuery is offered by name here and by int ID below, mirroring the getQuery
     * overloads.
     */
    public Query getExpandedQuery(MxTransaction transaction, String queryName) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        return myController.getExpandedQuery(transaction, queryName);
    }

    public Query getExpandedQuery(MxTransaction transaction, int queryID) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        return myController.getExpandedQuery(transaction, queryID);
    }

    public Query getQuery(MxTransaction transaction, int queryID) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        return myController.getQuery(transaction, queryID);
    }

    /**
     * Lets a client check before calling removeQuery. Nothing here holds a lock between the check
     * and the removal, so the answer can change before the removal runs.
     */
    public boolean isQueryDeletable(MxTransaction transaction, int queryID, Locale clientLocale) throws MxInvalidTransactionException, UndefinedQueryException, InvalidQueryOperationException, MxCollectionMemberDeleteException, MxUndefinedCollectionException, RemoteException {
        return myController.isQueryDeletable(transaction, queryID, clientLocale);
    }

    /**
     * Removes by name; the next overload removes by int ID. Both declare the same exceptions and
     * return nothing, so failure is reported only by exception.
     */
    public void removeQuery(MxTransaction transaction, String queryName, Locale clientLocale) throws MxInvalidTransactionException, MxUndefinedCollectionException, MxInvalidObjectException, MxUndefinedCollectionMemberException, MxCollectionPersistenceException, MxDuplicateCollectionException, MxCollectionMemberDeleteException, MxInvalidCollectionOperationException, MxUndefinedObjectException, MxQueryPersistenceException, InvalidQueryOperationException, RemoteException {
        myController.removeQuery(transaction, queryName, clientLocale);
    }

    public void removeQuery(MxTransaction transaction, int queryID, Locale clientLocale) throws MxInvalidTransactionException, MxUndefinedCollectionException, MxInvalidObjectException, MxUndefinedCollectionMemberException, MxCollectionPersistenceException, MxDuplicateCollectionException, MxCollectionMemberDeleteException, MxInvalidCollectionOperationException, MxUndefinedObjectException, MxQueryPersistenceException, InvalidQueryOperationException, RemoteException {
        myController.removeQuery(transaction, queryID, clientLocale);
    }

    public List getQueryList(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
        return myController.getQueryList(transaction);
    }

    /**
     * Runs the query by name and returns the controller's raw List; its element type is not fixed
     * here.
     */
    public List executeQuery(MxTransaction transaction, String queryName) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        return myController.executeQuery(transaction, queryName);
    }

    /**
     * RMI returns the factory to the remote caller either as a serialized copy or, if it is a
     * remote object, as a stub.
     */
    public CriteriaDataObjectFactory getCriteriaFactory(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
        return myController.getCriteriaFactory(transaction);
    }

    /**
     * A serializable argument reaches the controller as a copy of the caller's object. Clients
     * should therefore use the returned CriteriaDataObject rather than expect their own tempDO to
     * change.
     */
    public CriteriaDataObject setCriteriaValueSelectionTree(MxTransaction transaction,
                                                            CriteriaDataObject tempDO, Locale clientLocale)
            throws MxInvalidTransactionException, RemoteException {
        return myController.setCriteriaValueSelectionTree(transaction, tempDO, clientLocale);
    }

    public List getQueryCategoryList(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
        return myController.getQueryCategoryList(transaction);
    }

    public List getCategoryObjectList(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
        return myController.getCategoryObjectList(transaction);
    }

    /**
     * The categoryType, locale and popup flag are all forwarded as given, so their meaning is
     * decided by the controller.
     */
    public Map getQueryCategoryMapByType(MxTransaction transaction, String categoryType, Locale locale, boolean popup) throws MxInvalidTransactionException, RemoteException {
        return myController.getQueryCategoryMapByType(transaction, categoryType, locale, popup);
    }

    public Map getOperationModeMap(MxTransaction transaction, Locale locale) throws MxInvalidTransactionException, RemoteException {
        return myController.getOperationModeMap(transaction, locale);
    }

    /**
     * With an int third argument this form is chosen. A long such as 42L selects the group form
     * below, so the static type of the last argument decides between a query ID and a group ID.
     */
    public Map runBannerQuery(MxTransaction transaction, int queryType, int queryID) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        return myController.runBannerQuery(transaction, queryType, queryID);
    }

    /**
     * Adds group and collection exceptions to the query-ID form, since the controller resolves a
     * group rather than a single query.
     */
    public Map runBannerQuery(MxTransaction transaction, int queryType, long groupId) throws MxInvalidTransactionException, RemoteException, UndefinedQueryException, MxUndefinedGroupException, MxUndefinedCollectionException {
        return myController.runBannerQuery(transaction, queryType, groupId);
    }

    /**
     * The two overloads share a name but not the meaning of their int positions. Here the first
     * int is a severity; in the group form the first int is a query type, and the last argument is
     * a long group ID.
     */
    public int createHotLinkQuery(MxTransaction transaction, int severity, int queryType, int querySource) throws MxInvalidTransactionException, RemoteException {
        return myController.createHotLinkQuery(transaction, severity, queryType, querySource);
    }

    /**
     * Selected whenever a fourth, long argument is present. Besides the transaction exception, it
     * declares undefined-query, group and collection exceptions.
     */
    public int createHotLinkQuery(MxTransaction transaction, int queryType, int querySource, long groupId ) throws MxInvalidTransactionException, RemoteException, UndefinedQueryException, MxUndefinedGroupException, MxUndefinedCollectionException {
        return myController.createHotLinkQuery(transaction, queryType, querySource, groupId);
    }

    /**
     * Registration state lives in the controller, which this class does not inspect. The listener
     * is a remote reference, so the controller can reach the client across RMI.
     */
    public void addListener(MxRemoteEventListener listener) throws RemoteException {
        myController.addListener(listener);
    }

    public void removeListener(MxRemoteEventListener listener) throws RemoteException {
        myController.removeListener(listener);
    }

    /**
     * Forwards the device type, status and deviceLevel flag unchanged and returns the controller's
     * int result.
     */
    public int createOverviewHotLinkQuery(MxTransaction transaction, int deviceType, int status, boolean deviceLevel)
            throws MxInvalidTransactionException, RemoteException {
    	return myController.createOverviewHotLinkQuery(transaction, deviceType, status, deviceLevel);
    }
    
    public String getQueryCategoryDisplayName(MxTransaction transaction, String categoryName) throws MxInvalidTransactionException, RemoteException {
        return myController.getQueryCategoryDisplayName(transaction, categoryName);
    }

    /**
     * Returns a DeviceStatusType rather than a list, so the status summary is computed in the
     * controller.
     */
    public DeviceStatusType runQueryWithDynamicObjectStatus(MxTransaction transaction, int queryID) throws MxInvalidTransactionException, RemoteException {
        return myController.runQueryWithDynamicObjectStatus(transaction, queryID);
    }

    /**
     * The three merge methods each take two existing query IDs and return the MxObjectID from the
     * controller. They differ only in which controller merge they call.
     */
    public MxObjectID mergeQueriesIntoDynamicEventQuery(MxTransaction transaction, MxObjectID object1QueryID, MxObjectID object2QueryID) throws MxInvalidTransactionException, DuplicateQueryException, RemoteException {
        return myController.mergeQueriesIntoDynamicEventQuery(transaction, object1QueryID, object2QueryID);
    }

    public MxObjectID mergeQueriesIntoDynamicSystemQuery(MxTransaction transaction, MxObjectID object1QueryID, MxObjectID object2QueryID) throws MxInvalidTransactionException, DuplicateQueryException, RemoteException {
        return myController.mergeQueriesIntoDynamicSystemQuery(transaction, object1QueryID, object2QueryID);
    }

    public MxObjectID mergeClusterAndEventQueriesIntoEventQuery(MxTransaction transaction, MxObjectID object1QueryID, MxObjectID object2QueryID) throws MxInvalidTransactionException, DuplicateQueryException, RemoteException {
        return myController.mergeClusterAndEventQueriesIntoEventQuery(transaction, object1QueryID, object2QueryID);
    }

    /**
     * The systemScheduled flag is passed through as given; removeCriteria below takes the same
     * flag when removing by name.
     */
    public int addCriteria(MxTransaction transaction, CriteriaDataObject criteria, boolean systemScheduled) throws MxInvalidTransactionException, DuplicateCriteriaException, InvalidCriteriaOperationException, RemoteException {
        return myController.addCriteria(transaction, criteria, systemScheduled);
    }

    public void removeCriteria(MxTransaction transaction, String criteriaName, boolean systemScheduled) throws MxInvalidTransactionException, UndefinedCriteriaException, MxInvalidOperationException, RemoteException {
        myController.removeCriteria(transaction, criteriaName, systemScheduled);
    }

    /**
     * Unlike the other list getters, this one is typed as List<Query>, so callers need no casts.
     * It also declares MxDBOperationFailedException alongside the criteria exceptions.
     */
    public List<Query> getQueryListForCriteria(MxTransaction transaction, String criteriaName) throws UndefinedCriteriaException, MxInvalidOperationException, RemoteException,MxDBOperationFailedException, MxInvalidTransactionException {        
    	return myController.getQueryListForCriteria(transaction, criteriaName);        
    }
}
