/*
 * Client-side proxy for a remote query controller: every MxQueryControllerIfc call is forwarded
 * through the RemoteRef given to the constructor, and the answer is handed back to the caller.
 * When the class loads, the static initializer resolves one reflective Method per remote
 * operation, using a lazily filled cache of Class objects and loadClass. Each public method puts
 * its arguments into an Object array, boxing primitives. It passes that array, its own Method
 * handle and a fixed operation number to ref.invoke, then casts or unboxes the returned Object to
 * the declared return type. Runtime exceptions, RemoteException and the checked exceptions each
 * method catches pass through unchanged; any other checked exception reaches the caller wrapped in
 * UnexpectedException. The only per-instance state is the inherited ref, and the static fields are
 * assigned only inside the static initializer.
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

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Stub class for remote object MxQueryControllerImpl
 */
public final class MxQueryControllerImpl_Stub extends RemoteStub implements MxQueryControllerIfc, Remote {
    /**
     * RemoteStub is Serializable, and this fixed value keeps a serialized stub readable by a JVM
     * that holds this class; changing it makes streams written with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * One reflective handle per remote operation, suffixed 0 to 40. The static initializer fills
     * all of them once and they are only read afterwards; each public method passes its own handle
     * to ref.invoke, so the handle's parameter types decide which overload the call stands for.
     */
    private static Method $method_addCategory_0;
    /**
     * Differs from the handle above only in its parameter list: two Strings, a Locale and a
     * primitive boolean instead of a CategoryValue and a Locale.
     */
    private static Method $method_addCategory_1;
    private static Method $method_addCriteria_2;
    /**
     * Looked up on MxControllerIfc rather than on MxQueryControllerIfc, as is removeListener
     * further down.
     */
    private static Method $method_addListener_3;
    /**
     * The two addQuery handles differ in the third parameter, MxCollection here and Locale in the
     * next one, and their stub methods return a Query and an int respectively.
     */
    private static Method $method_addQuery_4;
    private static Method $method_addQuery_5;
    /**
     * These two overloads differ only in the type of the last parameter: int for suffix 6, long
     * for suffix 7.
     */
    private static Method $method_createHotLinkQuery_6;
    private static Method $method_createHotLinkQuery_7;
    private static Method $method_createOverviewHotLinkQuery_8;
    private static Method $method_executeQuery_9;
    private static Method $method_getCategoryObjectList_10;
    private static Method $method_getCriteriaFactory_11;
    private static Method $method_getCriteriaTitleTable_12;
    /**
     * Suffix 13 takes an int and suffix 14 takes a String as the second parameter.
     */
    private static Method $method_getExpandedQuery_13;
    private static Method $method_getExpandedQuery_14;
    private static Method $method_getOperationModeMap_15;
    /**
     * Three getQuery overloads keyed by an int, an MxObjectID and a String, in that order.
     */
    private static Method $method_getQuery_16;
    private static Method $method_getQuery_17;
    private static Method $method_getQuery_18;
    private static Method $method_getQueryCategoryDisplayName_19;
    private static Method $method_getQueryCategoryList_20;
    private static Method $method_getQueryCategoryMapByType_21;
    private static Method $method_getQueryList_22;
    private static Method $method_getQueryListForCriteria_23;
    private static Method $method_getQueryNameList_24;
    private static Method $method_getQueryWithoutCriteria_25;
    private static Method $method_isQueryDeletable_26;
    private static Method $method_mergeClusterAndEventQueriesIntoEventQuery_27;
    private static Method $method_mergeQueriesIntoDynamicEventQuery_28;
    private static Method $method_mergeQueriesIntoDynamicSystemQuery_29;
    private static Method $method_modifyQuery_30;
    private static Method $method_removeCriteria_31;
    private static Method $method_removeListener_32;
    /**
     * removeQuery comes in an int form and a String form; both also take a Locale.
     */
    private static Method $method_removeQuery_33;
    private static Method $method_removeQuery_34;
    /**
     * runBannerQuery differs between 35 and 36 only in whether the second number is an int or a
     * long.
     */
    private static Method $method_runBannerQuery_35;
    private static Method $method_runBannerQuery_36;
    private static Method $method_runQueryWithDynamicObjectStatus_37;
    /**
     * Suffix 38 takes a transaction and an int; suffix 39 adds a trailing String.
     */
    private static Method $method_runQueryWithTreeResults_38;
    private static Method $method_runQueryWithTreeResults_39;
    private static Method $method_setCriteriaValueSelectionTree_40;

    /**
     * Cache of Class objects used only while building the parameter arrays in the static
     * initializer. Each field starts null; the first expression that needs a type calls loadClass
     * and stores the result, so every later lookup in the same block reuses it. Primitive
     * parameter types never go through this cache; they come from the wrapper TYPE constants.
     */
    static Class class$com$hp$mx$core$controllers$MxQueryControllerIfc;
    static Class class$com$hp$mx$core$daemon$MxTransaction;
    /**
     * Needed only for the first addCategory lookup.
     */
    static Class class$com$hp$mx$core$querymanager$CategoryValue;
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    /**
     * Used by the addCriteria and setCriteriaValueSelectionTree lookups.
     */
    static Class class$com$hp$mx$core$querymanager$criteria$CriteriaDataObject;
    /**
     * Used as the declaring type for the addListener and removeListener lookups only.
     */
    static Class class$com$hp$mx$core$controllers$MxControllerIfc;
    static Class class$com$hp$mx$core$event$MxRemoteEventListener;
    /**
     * Serves both addQuery lookups and the modifyQuery lookup.
     */
    static Class class$com$hp$mx$core$querymanager$Query;
    /**
     * Needed only for the addQuery overload that takes a collection.
     */
    static Class class$com$hp$mx$core$collectionmanager$MxCollection;
    /**
     * Needed only for the getCriteriaTitleTable lookup, whose second parameter is a List.
     */
    static Class class$java$util$List;
    /**
     * Appears in getQuery, getQueryWithoutCriteria and the three merge lookups; each merge lookup
     * names it twice.
     */
    static Class class$com$hp$mx$core$objectmodel$MxObjectID;

    static {
        // All 41 lookups sit in one try, so one missing method stops initialization of the whole
        // stub instead of leaving some handles null. A ClassNotFoundException is not caught here;
        // loadClass already turns it into NoClassDefFoundError.
        try {
            // On this first line every cache field is null. The interface, MxTransaction,
            // CategoryValue and Locale are each loaded once and stored, and getMethod then needs
            // an exact match for the three-element parameter array.
            $method_addCategory_0 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("addCategory", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$querymanager$CategoryValue != null ? class$com$hp$mx$core$querymanager$CategoryValue : (class$com$hp$mx$core$querymanager$CategoryValue = loadClass("com.hp.mx.core.querymanager.CategoryValue"))), (class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = loadClass("java.util.Locale")))});
            // Boolean.TYPE is the class of the primitive boolean; getMethod matches parameter
            // types exactly, so Boolean.class here would not find a method declared with a boolean
            // parameter. By this line the String cache is already filled after its first use in
            // the same array.
            $method_addCategory_1 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("addCategory", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = loadClass("java.util.Locale"))), Boolean.TYPE});
            // The trailing Boolean.TYPE matches the primitive flag that addCriteria passes boxed
            // at call time.
            $method_addCriteria_2 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("addCriteria", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$querymanager$criteria$CriteriaDataObject != null ? class$com$hp$mx$core$querymanager$criteria$CriteriaDataObject : (class$com$hp$mx$core$querymanager$criteria$CriteriaDataObject = loadClass("com.hp.mx.core.querymanager.criteria.CriteriaDataObject"))), Boolean.TYPE});
            // The parameter array holds a single element, the listener type; no transaction
            // argument is involved.
            $method_addListener_3 = (class$com$hp$mx$core$controllers$MxControllerIfc != null ? class$com$hp$mx$core$controllers$MxControllerIfc : (class$com$hp$mx$core$controllers$MxControllerIfc = loadClass("com.hp.mx.core.controllers.MxControllerIfc"))).getMethod("addListener", new Class[] {(class$com$hp$mx$core$event$MxRemoteEventListener != null ? class$com$hp$mx$core$event$MxRemoteEventListener : (class$com$hp$mx$core$event$MxRemoteEventListener = loadClass("com.hp.mx.core.event.MxRemoteEventListener")))});
            $method_addQuery_4 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("addQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$querymanager$Query != null ? class$com$hp$mx$core$querymanager$Query : (class$com$hp$mx$core$querymanager$Query = loadClass("com.hp.mx.core.querymanager.Query"))), (class$com$hp$mx$core$collectionmanager$MxCollection != null ? class$com$hp$mx$core$collectionmanager$MxCollection : (class$com$hp$mx$core$collectionmanager$MxCollection = loadClass("com.hp.mx.core.collectionmanager.MxCollection")))});
            $method_addQuery_5 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("addQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$querymanager$Query != null ? class$com$hp$mx$core$querymanager$Query : (class$com$hp$mx$core$querymanager$Query = loadClass("com.hp.mx.core.querymanager.Query"))), (class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = loadClass("java.util.Locale")))});
            // Three Integer.TYPE entries select the overload whose last three parameters are all
            // int.
            $method_createHotLinkQuery_6 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("createHotLinkQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE, Integer.TYPE, Integer.TYPE});
            // Long.TYPE as the last entry selects the long overload; with Integer.TYPE this line
            // would resolve to the same method as the line above.
            $method_createHotLinkQuery_7 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("createHotLinkQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE, Integer.TYPE, Long.TYPE});
            // Two ints and a primitive boolean after the transaction.
            $method_createOverviewHotLinkQuery_8 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("createOverviewHotLinkQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE, Integer.TYPE, Boolean.TYPE});
            $method_executeQuery_9 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("executeQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")))});
            $method_getCategoryObjectList_10 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getCategoryObjectList", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction")))});
            $method_getCriteriaFactory_11 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getCriteriaFactory", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction")))});
            // The List and Locale classes come from the cache, and the List entry is loaded here
            // for the first time.
            $method_getCriteriaTitleTable_12 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getCriteriaTitleTable", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$java$util$List != null ? class$java$util$List : (class$java$util$List = loadClass("java.util.List"))), (class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = loadClass("java.util.Locale")))});
            // Integer.TYPE picks the int form of getExpandedQuery; the next line picks the String
            // form.
            $method_getExpandedQuery_13 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getExpandedQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE});
            $method_getExpandedQuery_14 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getExpandedQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")))});
            $method_getOperationModeMap_15 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getOperationModeMap", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = loadClass("java.util.Locale")))});
            $method_getQuery_16 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE});
            // The first use of the MxObjectID cache entry, so the class is loaded at this point.
            $method_getQuery_17 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = loadClass("com.hp.mx.core.objectmodel.MxObjectID")))});
            $method_getQuery_18 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")))});
            $method_getQueryCategoryDisplayName_19 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getQueryCategoryDisplayName", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")))});
            $method_getQueryCategoryList_20 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getQueryCategoryList", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction")))});
            // Parameter order is transaction, String, Locale, boolean, and it must match the
            // declaration exactly or getMethod fails.
            $method_getQueryCategoryMapByType_21 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getQueryCategoryMapByType", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = loadClass("java.util.Locale"))), Boolean.TYPE});
            $method_getQueryList_22 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getQueryList", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction")))});
            $method_getQueryListForCriteria_23 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getQueryListForCriteria", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")))});
            $method_getQueryNameList_24 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getQueryNameList", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction")))});
            $method_getQueryWithoutCriteria_25 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("getQueryWithoutCriteria", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = loadClass("com.hp.mx.core.objectmodel.MxObjectID")))});
            // The int sits between the transaction and the Locale; swapping positions would make
            // the lookup fail.
            $method_isQueryDeletable_26 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("isQueryDeletable", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE, (class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = loadClass("java.util.Locale")))});
            // MxObjectID appears twice; the second expression finds the cache field already set
            // and does not call loadClass.
            $method_mergeClusterAndEventQueriesIntoEventQuery_27 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("mergeClusterAndEventQueriesIntoEventQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = loadClass("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = loadClass("com.hp.mx.core.objectmodel.MxObjectID")))});
            $method_mergeQueriesIntoDynamicEventQuery_28 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("mergeQueriesIntoDynamicEventQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = loadClass("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = loadClass("com.hp.mx.core.objectmodel.MxObjectID")))});
            $method_mergeQueriesIntoDynamicSystemQuery_29 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("mergeQueriesIntoDynamicSystemQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = loadClass("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = loadClass("com.hp.mx.core.objectmodel.MxObjectID")))});
            $method_modifyQuery_30 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("modifyQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$querymanager$Query != null ? class$com$hp$mx$core$querymanager$Query : (class$com$hp$mx$core$querymanager$Query = loadClass("com.hp.mx.core.querymanager.Query"))), (class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = loadClass("java.util.Locale")))});
            // A String and a primitive boolean follow the transaction.
            $method_removeCriteria_31 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("removeCriteria", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), Boolean.TYPE});
            // Resolved on MxControllerIfc, mirroring the addListener lookup.
            $method_removeListener_32 = (class$com$hp$mx$core$controllers$MxControllerIfc != null ? class$com$hp$mx$core$controllers$MxControllerIfc : (class$com$hp$mx$core$controllers$MxControllerIfc = loadClass("com.hp.mx.core.controllers.MxControllerIfc"))).getMethod("removeListener", new Class[] {(class$com$hp$mx$core$event$MxRemoteEventListener != null ? class$com$hp$mx$core$event$MxRemoteEventListener : (class$com$hp$mx$core$event$MxRemoteEventListener = loadClass("com.hp.mx.core.event.MxRemoteEventListener")))});
            $method_removeQuery_33 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("removeQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE, (class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = loadClass("java.util.Locale")))});
            $method_removeQuery_34 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("removeQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))), (class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = loadClass("java.util.Locale")))});
            // Two ints after the transaction; the next line swaps the second for a long.
            $method_runBannerQuery_35 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("runBannerQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE, Integer.TYPE});
            $method_runBannerQuery_36 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("runBannerQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE, Long.TYPE});
            $method_runQueryWithDynamicObjectStatus_37 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("runQueryWithDynamicObjectStatus", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE});
            $method_runQueryWithTreeResults_38 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("runQueryWithTreeResults", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE});
            // The trailing String distinguishes this overload from the two-argument one above.
            $method_runQueryWithTreeResults_39 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("runQueryWithTreeResults", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")))});
            // The last lookup; once it succeeds every handle is non-null for the lifetime of the
            // class.
            $method_setCriteriaValueSelectionTree_40 = (class$com$hp$mx$core$controllers$MxQueryControllerIfc != null ? class$com$hp$mx$core$controllers$MxQueryControllerIfc : (class$com$hp$mx$core$controllers$MxQueryControllerIfc = loadClass("com.hp.mx.core.controllers.MxQueryControllerIfc"))).getMethod("setCriteriaValueSelectionTree", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$querymanager$criteria$CriteriaDataObject != null ? class$com$hp$mx$core$querymanager$criteria$CriteriaDataObject : (class$com$hp$mx$core$querymanager$criteria$CriteriaDataObject = loadClass("com.hp.mx.core.querymanager.criteria.CriteriaDataObject"))), (class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = loadClass("java.util.Locale")))});
        } catch (NoSuchMethodException e) {
            // A missing method turns into an Error raised from class initialization. Per JVM
            // rules, later attempts to use the class then fail with NoClassDefFoundError rather
            // than running with incomplete handles.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    /**
     * The RemoteRef given here carries every call; each method below reads it through the
     * inherited ref field.
     */
    public MxQueryControllerImpl_Stub(RemoteRef ref) {
        // RemoteStub keeps the reference; the stub holds no other instance state.
        super(ref);
    }

    /**
     * Sends the transaction, category value and locale unchanged in a three-element array and
     * casts the reply to String. A reply of another type raises ClassCastException, which the
     * first catch rethrows unchanged. InvalidCategoryException, MxInvalidTransactionException and
     * MxUndefinedUserException from the server reach the caller as themselves.
     */
    public String addCategory(MxTransaction transaction, CategoryValue value, Locale locale) throws MxInvalidTransactionException, InvalidCategoryException, MxUndefinedUserException, RemoteException {
        try {
            // The long is the operation number RemoteRef.invoke takes alongside the Method; it has
            // to agree with the server's number for this exact signature, so it must change
            // whenever the parameter types do.
            return (String)ref.invoke(this, $method_addCategory_0, new Object[] {transaction, value, locale}, 4471826709694300830L);
        } catch (RuntimeException e) {
            // Runtime exceptions are rethrown first; otherwise the final catch of Exception would
            // wrap them in UnexpectedException.
            throw e;
        } catch (RemoteException e) {
            // RemoteException is itself a checked Exception, so this catch has to come before the
            // generic one for transport and marshalling failures to reach the caller unwrapped.
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (InvalidCategoryException e) {
            throw e;
        } catch (MxUndefinedUserException e) {
            throw e;
        } catch (Exception e) {
            // Reached only by a checked exception that none of the catches above match, so a
            // caller sees it only as the cause of an UnexpectedException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The primitive flag is boxed into a Boolean because the argument array holds only objects;
     * the handle ends in Boolean.TYPE, so the call is still for the boolean parameter. Only
     * MxInvalidTransactionException and InvalidCategoryException are rethrown as themselves among
     * the checked application exceptions.
     */
    public String addCategory(MxTransaction transaction, String name, String displayName, Locale locale, boolean flag) throws MxInvalidTransactionException, InvalidCategoryException, RemoteException {
        try {
            return (String)ref.invoke(this, $method_addCategory_1, new Object[] {transaction, name, displayName, locale, new Boolean(flag)}, -2562524883289767515L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (InvalidCategoryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The reply is cast to Integer and unboxed with intValue. A null reply fails at intValue with
     * a NullPointerException, which the first catch passes through. DuplicateCriteriaException and
     * InvalidCriteriaOperationException propagate unchanged along with the transaction failure.
     */
    public int addCriteria(MxTransaction transaction, CriteriaDataObject criteria, boolean flag) throws MxInvalidTransactionException, DuplicateCriteriaException, InvalidCriteriaOperationException, RemoteException {
        try {
            return ((Integer)ref.invoke(this, $method_addCriteria_2, new Object[] {transaction, criteria, new Boolean(flag)}, 433035502668469588L)).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (DuplicateCriteriaException e) {
            throw e;
        } catch (InvalidCriteriaOperationException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Takes no transaction; the listener is the only argument. The reply of invoke is ignored, and
     * only runtime and remote exceptions pass through as themselves.
     */
    public void addListener(MxRemoteEventListener listener) throws RemoteException {
        try {
            ref.invoke(this, $method_addListener_3, new Object[] {listener}, -3990389701516753315L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the reply cast to Query. Instead of one catch per listed exception, a single catch
     * of MxException rethrows that class and all its subclasses unchanged; a checked exception
     * outside that hierarchy and other than RemoteException is wrapped.
     */
    public Query addQuery(MxTransaction transaction, Query query, MxCollection collection) throws MxCollectionMemberAddException, MxCollectionPersistenceException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxDuplicateCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, MxInvalidObjectException, DuplicateQueryException, InvalidQueryException, UndefinedCategoryException, MxUndefinedUserException, MxException, RemoteException{
        try {
            return (Query)ref.invoke(this, $method_addQuery_4, new Object[] {transaction, query, collection}, -2236187451215324803L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same exception handling as the collection overload, but the reply is unboxed from an Integer
     * into an int, so a null reply ends in a NullPointerException rethrown by the first catch.
     */
    public int addQuery(MxTransaction transaction, Query query, Locale locale) throws MxCollectionMemberAddException, MxCollectionPersistenceException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxDuplicateCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, MxInvalidObjectException, DuplicateQueryException, InvalidQueryException, UndefinedCategoryException, MxUndefinedUserException, MxException, RemoteException {
        try {
            return ((Integer)ref.invoke(this, $method_addQuery_5, new Object[] {transaction, query, locale}, -670459201206151171L)).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Used only by the static initializer to fill the Class cache. Class.forName's checked
     * ClassNotFoundException is turned into NoClassDefFoundError, an Error, which passes through
     * the static initializer's catch of NoSuchMethodException untouched and keeps only the message
     * of the original exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Boxes each int separately; createHotLinkQuery(t, 1, 2, 3) sends the array {t, Integer 1,
     * Integer 2, Integer 3} with handle 6. Java overload resolution picks this method for an int
     * literal in the last position, because the match is exact. The int reply is unboxed from an
     * Integer.
     */
    public int createHotLinkQuery(MxTransaction transaction, int first, int second, int third) throws MxInvalidTransactionException, RemoteException {
        try {
            return ((Integer)ref.invoke(this, $method_createHotLinkQuery_6, new Object[] {transaction, new Integer(first), new Integer(second), new Integer(third)}, 7397913455403721789L)).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Chosen when the last argument is a long; createHotLinkQuery(t, 1, 2, 3L) boxes 3L as a Long
     * and uses handle 7. Unlike the int overload, this one also rethrows
     * MxUndefinedCollectionException, MxUndefinedGroupException and UndefinedQueryException
     * unchanged.
     */
    public int createHotLinkQuery(MxTransaction transaction, int first, int second, long third) throws MxUndefinedCollectionException, MxInvalidTransactionException, MxUndefinedGroupException, UndefinedQueryException, RemoteException {
        try {
            return ((Integer)ref.invoke(this, $method_createHotLinkQuery_7, new Object[] {transaction, new Integer(first), new Integer(second), new Long(third)}, 392275752408908815L)).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxUndefinedCollectionException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxUndefinedGroupException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Two ints and the flag are boxed before the call, and the int reply is unboxed.
     * MxInvalidTransactionException is the only checked application exception rethrown as itself.
     */
    public int createOverviewHotLinkQuery(MxTransaction transaction, int first, int second, boolean flag) throws MxInvalidTransactionException, RemoteException {
        try {
            return ((Integer)ref.invoke(this, $method_createOverviewHotLinkQuery_8, new Object[] {transaction, new Integer(first), new Integer(second), new Boolean(flag)}, -4902090596003875770L)).intValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The query name goes out as given and the reply is cast to a raw List; the element type is
     * not checked here, so a wrong element type only shows up when the caller reads an element.
     * UndefinedQueryException passes through unchanged.
     */
    public List executeQuery(MxTransaction transaction, String queryName) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        try {
            return (List)ref.invoke(this, $method_executeQuery_9, new Object[] {transaction, queryName}, -315859295653614035L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends only the transaction and casts the reply to List; a null reply passes through as null
     * because a cast never fails on null.
     */
    public List getCategoryObjectList(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
        try {
            return (List)ref.invoke(this, $method_getCategoryObjectList_10, new Object[] {transaction}, -2128934488156534936L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns whatever CriteriaDataObjectFactory the server sends back, cast from Object; a reply
     * of another type raises ClassCastException, rethrown unchanged.
     */
    public CriteriaDataObjectFactory getCriteriaFactory(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
        try {
            return (CriteriaDataObjectFactory)ref.invoke(this, $method_getCriteriaFactory_11, new Object[] {transaction}, -3874910599109822965L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The caller's list and locale are sent as arguments and the reply is cast to a raw Map; keys
     * and values are not checked at this point.
     */
    public Map getCriteriaTitleTable(MxTransaction transaction, List list, Locale locale) throws MxInvalidTransactionException, RemoteException {
        try {
            return (Map)ref.invoke(this, $method_getCriteriaTitleTable_12, new Object[] {transaction, list, locale}, -368896125392339039L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The int id is boxed into an Integer; Java picks this overload for an int argument and the
     * String overload for a String, so getExpandedQuery(t, 7) uses handle 13.
     */
    public Query getExpandedQuery(MxTransaction transaction, int queryId) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        try {
            return (Query)ref.invoke(this, $method_getExpandedQuery_13, new Object[] {transaction, new Integer(queryId)}, -5838938154860735604L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same as the int form but keyed by name, using handle 14 and its own operation number; the
     * two overloads must not share a handle, or the server would be asked for the wrong signature.
     */
    public Query getExpandedQuery(MxTransaction transaction, String queryName) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        try {
            return (Query)ref.invoke(this, $method_getExpandedQuery_14, new Object[] {transaction, queryName}, 675757677221019624L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Only the transaction and locale travel; the reply is cast to a raw Map.
     */
    public Map getOperationModeMap(MxTransaction transaction, Locale locale) throws MxInvalidTransactionException, RemoteException {
        try {
            return (Map)ref.invoke(this, $method_getOperationModeMap_15, new Object[] {transaction, locale}, 1534057041647066236L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Integer id form of getQuery; the boxed id is the only conversion, and
     * UndefinedQueryException comes back unchanged.
     */
    public Query getQuery(MxTransaction transaction, int queryId) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        try {
            return (Query)ref.invoke(this, $method_getQuery_16, new Object[] {transaction, new Integer(queryId)}, -4885569538176168145L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The MxObjectID is placed in the array as is. For a null id argument, overload resolution
     * between the MxObjectID and String forms is ambiguous at compile time, so the caller has to
     * cast null to one of the two types.
     */
    public Query getQuery(MxTransaction transaction, MxObjectID id) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        try {
            return (Query)ref.invoke(this, $method_getQuery_17, new Object[] {transaction, id}, 7952554071400115530L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Name-keyed getQuery using handle 18; exception handling matches the other two overloads.
     */
    public Query getQuery(MxTransaction transaction, String queryName) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        try {
            return (Query)ref.invoke(this, $method_getQuery_18, new Object[] {transaction, queryName}, 1370667690029254418L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the category string and casts the reply to String; a null reply is returned as null.
     */
    public String getQueryCategoryDisplayName(MxTransaction transaction, String category) throws MxInvalidTransactionException, RemoteException {
        try {
            return (String)ref.invoke(this, $method_getQueryCategoryDisplayName_19, new Object[] {transaction, category}, 4159844229422614192L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Transaction-only call with a raw List reply, handled like getQueryList and getQueryNameList.
     */
    public List getQueryCategoryList(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
        try {
            return (List)ref.invoke(this, $method_getQueryCategoryList_20, new Object[] {transaction}, -2559893405656785355L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The boolean is boxed last, matching the Boolean.TYPE entry in handle 21, and the reply is
     * cast to a raw Map.
     */
    public Map getQueryCategoryMapByType(MxTransaction transaction, String type, Locale locale, boolean flag) throws MxInvalidTransactionException, RemoteException {
        try {
            return (Map)ref.invoke(this, $method_getQueryCategoryMapByType_21, new Object[] {transaction, type, locale, new Boolean(flag)}, 378764799801701183L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends only the transaction; the reply list is returned without any check on its elements.
     */
    public List getQueryList(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
        try {
            return (List)ref.invoke(this, $method_getQueryList_22, new Object[] {transaction}, -1366353338783709658L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Beyond the transaction failure, MxInvalidOperationException, UndefinedCriteriaException and
     * MxDBOperationFailedException are each caught and rethrown so they reach the caller as
     * themselves rather than wrapped.
     */
    public List getQueryListForCriteria(MxTransaction transaction, String criteriaName) throws MxInvalidTransactionException, MxInvalidOperationException, UndefinedCriteriaException, MxDBOperationFailedException, RemoteException {
        try {
            return (List)ref.invoke(this, $method_getQueryListForCriteria_23, new Object[] {transaction, criteriaName}, 8284643896585370606L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxInvalidOperationException e) {
            throw e;
        } catch (UndefinedCriteriaException e) {
            throw e;
        } catch (MxDBOperationFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same shape as getQueryList but with its own handle and operation number, so the two calls
     * must not be interchanged.
     */
    public List getQueryNameList(MxTransaction transaction) throws MxInvalidTransactionException, RemoteException {
        try {
            return (List)ref.invoke(this, $method_getQueryNameList_24, new Object[] {transaction}, -235594616346230646L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Takes the same arguments as getQuery with an MxObjectID but goes out on handle 25, a
     * separate remote operation.
     */
    public Query getQueryWithoutCriteria(MxTransaction transaction, MxObjectID id) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        try {
            return (Query)ref.invoke(this, $method_getQueryWithoutCriteria_25, new Object[] {transaction, id}, 799181134628438948L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The reply is cast to Boolean and unboxed; a null reply ends in a NullPointerException passed
     * through by the first catch. Five checked application exceptions are rethrown as themselves,
     * among them UndefinedQueryException and MxCollectionMemberDeleteException.
     */
    public boolean isQueryDeletable(MxTransaction transaction, int queryId, Locale locale) throws MxCollectionMemberDeleteException, MxUndefinedCollectionException, MxInvalidTransactionException, InvalidQueryOperationException, UndefinedQueryException, RemoteException {
        try {
            return ((Boolean)ref.invoke(this, $method_isQueryDeletable_26, new Object[] {transaction, new Integer(queryId), locale}, 8920543672514178091L)).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxCollectionMemberDeleteException e) {
            throw e;
        } catch (MxUndefinedCollectionException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (InvalidQueryOperationException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Both ids are sent in the given order and the reply is cast to MxObjectID; swapping the two
     * arguments sends them swapped. DuplicateQueryException passes through unchanged.
     */
    public MxObjectID mergeClusterAndEventQueriesIntoEventQuery(MxTransaction transaction, MxObjectID firstId, MxObjectID secondId) throws MxInvalidTransactionException, DuplicateQueryException, RemoteException {
        try {
            return (MxObjectID)ref.invoke(this, $method_mergeClusterAndEventQueriesIntoEventQuery_27, new Object[] {transaction, firstId, secondId}, 1932446920906184213L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (DuplicateQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same argument and exception handling as the cluster-and-event merge, but on handle 28 with
     * its own operation number.
     */
    public MxObjectID mergeQueriesIntoDynamicEventQuery(MxTransaction transaction, MxObjectID firstId, MxObjectID secondId) throws MxInvalidTransactionException, DuplicateQueryException, RemoteException {
        try {
            return (MxObjectID)ref.invoke(this, $method_mergeQueriesIntoDynamicEventQuery_28, new Object[] {transaction, firstId, secondId}, -922226857099719517L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (DuplicateQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Third merge operation, on handle 29; apart from the handle and the operation number it is
     * identical to the two above.
     */
    public MxObjectID mergeQueriesIntoDynamicSystemQuery(MxTransaction transaction, MxObjectID firstId, MxObjectID secondId) throws MxInvalidTransactionException, DuplicateQueryException, RemoteException {
        try {
            return (MxObjectID)ref.invoke(this, $method_mergeQueriesIntoDynamicSystemQuery_29, new Object[] {transaction, firstId, secondId}, -1215338250940982359L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (DuplicateQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns nothing, so the reply of invoke is dropped. MxInvalidTransactionException,
     * MxInvalidOperationException, DuplicateQueryException, InvalidQueryException,
     * MxQueryPersistenceException and UndefinedQueryException each have a rethrowing catch.
     */
    public void modifyQuery(MxTransaction transaction, Query query, Locale locale) throws MxInvalidTransactionException, MxInvalidOperationException, DuplicateQueryException, InvalidQueryException, InvalidQueryOperationException, MxQueryPersistenceException, UndefinedQueryException, RemoteException {
        try {
            ref.invoke(this, $method_modifyQuery_30, new Object[] {transaction, query, locale}, 4884382881308720231L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxInvalidOperationException e) {
            throw e;
        } catch (DuplicateQueryException e) {
            throw e;
        } catch (InvalidQueryException e) {
            throw e;
        } catch (MxQueryPersistenceException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The flag is boxed after the criteria name. The reply is ignored, and
     * UndefinedCriteriaException and MxInvalidOperationException pass through unchanged.
     */
    public void removeCriteria(MxTransaction transaction, String criteriaName, boolean flag) throws MxInvalidTransactionException, MxInvalidOperationException, UndefinedCriteriaException, RemoteException {
        try {
            ref.invoke(this, $method_removeCriteria_31, new Object[] {transaction, criteriaName, new Boolean(flag)}, 4973287501278169274L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxInvalidOperationException e) {
            throw e;
        } catch (UndefinedCriteriaException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The counterpart of addListener on handle 32; it likewise sends only the listener and lets
     * only runtime and remote exceptions through unwrapped.
     */
    public void removeListener(MxRemoteEventListener listener) throws RemoteException {
        try {
            ref.invoke(this, $method_removeListener_32, new Object[] {listener}, 2909321251539056444L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Boxes the id and drops the reply. Nine checked application exceptions have their own
     * rethrowing catch, from MxCollectionMemberDeleteException to MxQueryPersistenceException; any
     * other checked exception arrives wrapped in UnexpectedException.
     */
    public void removeQuery(MxTransaction transaction, int queryId, Locale locale) throws MxCollectionMemberDeleteException, MxCollectionPersistenceException, MxDuplicateCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, MxInvalidObjectException, MxUndefinedObjectException, InvalidQueryOperationException, MxQueryPersistenceException, RemoteException {
        try {
            ref.invoke(this, $method_removeQuery_33, new Object[] {transaction, new Integer(queryId), locale}, -2629652435287907335L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxCollectionMemberDeleteException e) {
            throw e;
        } catch (MxCollectionPersistenceException e) {
            throw e;
        } catch (MxDuplicateCollectionException e) {
            throw e;
        } catch (MxInvalidCollectionOperationException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxInvalidObjectException e) {
            throw e;
        } catch (MxUndefinedObjectException e) {
            throw e;
        } catch (InvalidQueryOperationException e) {
            throw e;
        } catch (MxQueryPersistenceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Name-keyed counterpart of the int form on handle 34, with the same sequence of catches.
     */
    public void removeQuery(MxTransaction transaction, String queryName, Locale locale) throws MxCollectionMemberDeleteException, MxCollectionPersistenceException, MxDuplicateCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, MxInvalidObjectException, MxUndefinedObjectException, InvalidQueryOperationException, MxQueryPersistenceException, RemoteException {
        try {
            ref.invoke(this, $method_removeQuery_34, new Object[] {transaction, queryName, locale}, 8271638630350691913L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxCollectionMemberDeleteException e) {
            throw e;
        } catch (MxCollectionPersistenceException e) {
            throw e;
        } catch (MxDuplicateCollectionException e) {
            throw e;
        } catch (MxInvalidCollectionOperationException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxInvalidObjectException e) {
            throw e;
        } catch (MxUndefinedObjectException e) {
            throw e;
        } catch (InvalidQueryOperationException e) {
            throw e;
        } catch (MxQueryPersistenceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Two ints boxed; runBannerQuery(t, 4, 5) uses handle 35, while a long second argument such as
     * 5L selects the overload below. The reply is cast to a raw Map.
     */
    public Map runBannerQuery(MxTransaction transaction, int first, int second) throws MxInvalidTransactionException, UndefinedQueryException, RemoteException {
        try {
            return (Map)ref.invoke(this, $method_runBannerQuery_35, new Object[] {transaction, new Integer(first), new Integer(second)}, -9038166499432485809L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Long overload on handle 36; besides the transaction and query failures it rethrows
     * MxUndefinedCollectionException and MxUndefinedGroupException unchanged, like the long form
     * of createHotLinkQuery.
     */
    public Map runBannerQuery(MxTransaction transaction, int first, long second) throws MxUndefinedCollectionException, MxInvalidTransactionException, MxUndefinedGroupException, UndefinedQueryException, RemoteException {
        try {
            return (Map)ref.invoke(this, $method_runBannerQuery_36, new Object[] {transaction, new Integer(first), new Long(second)}, 8375210658494645208L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxUndefinedCollectionException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxUndefinedGroupException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The boxed id is the only argument after the transaction; the reply is cast to
     * DeviceStatusType and a null reply is returned as null.
     */
    public DeviceStatusType runQueryWithDynamicObjectStatus(MxTransaction transaction, int queryId) throws MxInvalidTransactionException, RemoteException {
        try {
            return (DeviceStatusType)ref.invoke(this, $method_runQueryWithDynamicObjectStatus_37, new Object[] {transaction, new Integer(queryId)}, -1960916025801330814L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The reply is cast to DefaultMutableTreeNode, so the result arrives as a whole tree object
     * rather than as separate nodes. Five checked application exceptions are rethrown unchanged,
     * including MxUndefinedUserException.
     */
    public DefaultMutableTreeNode runQueryWithTreeResults(MxTransaction transaction, int queryId) throws MxInvalidTransactionException, InvalidQueryException, InvalidQueryOperationException, UndefinedQueryException, MxUndefinedUserException, RemoteException {
        try {
            return (DefaultMutableTreeNode)ref.invoke(this, $method_runQueryWithTreeResults_38, new Object[] {transaction, new Integer(queryId)}, 653222646694176861L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (InvalidQueryException e) {
            throw e;
        } catch (InvalidQueryOperationException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (MxUndefinedUserException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same handling as the two-argument form, but the String goes out as the third element on
     * handle 39; a null text still selects this overload when a String is passed.
     */
    public DefaultMutableTreeNode runQueryWithTreeResults(MxTransaction transaction, int queryId, String text) throws MxInvalidTransactionException, InvalidQueryException, InvalidQueryOperationException, UndefinedQueryException, MxUndefinedUserException, RemoteException {
        try {
            return (DefaultMutableTreeNode)ref.invoke(this, $method_runQueryWithTreeResults_39, new Object[] {transaction, new Integer(queryId), text}, -174246173238250964L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (InvalidQueryException e) {
            throw e;
        } catch (InvalidQueryOperationException e) {
            throw e;
        } catch (UndefinedQueryException e) {
            throw e;
        } catch (MxUndefinedUserException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The criteria and locale are sent and a CriteriaDataObject is returned from the reply by
     * cast; only the transaction failure is rethrown unchanged among checked application
     * exceptions.
     */
    public CriteriaDataObject setCriteriaValueSelectionTree(MxTransaction transaction, CriteriaDataObject criteria, Locale locale) throws MxInvalidTransactionException, RemoteException {
        try {
            return (CriteriaDataObject)ref.invoke(this, $method_setCriteriaValueSelectionTree_40, new Object[] {transaction, criteria, locale}, 7365592846556601389L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            // As in every method above, this catch must stay last; placed earlier, it would take
            // the runtime and remote exceptions as well and wrap them.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
