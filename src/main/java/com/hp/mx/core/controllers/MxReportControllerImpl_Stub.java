/*
 * Client-side proxy that forwards each call on the report controller interface to a remote object
 * through the RemoteRef given to the constructor. A static initializer resolves a
 * java.lang.reflect.Method for every remote operation once, caching the Class objects it needs in
 * static fields, and every stub method depends on that having completed. Each call packs its
 * arguments into an Object array, boxing primitives, and passes it with the cached Method and a
 * fixed method hash to RemoteRef.invoke, then casts or unboxes the reply. Unchecked exceptions,
 * RemoteException and the listed checked types are rethrown unchanged, and any other checked
 * exception is wrapped in UnexpectedException; the runReport overloads declare Exception and have
 * no such handling.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.reportmanager.MxCategory;
import com.hp.mx.core.reportmanager.MxCategoryPersistenceException;
import com.hp.mx.core.reportmanager.MxDuplicateCategoryException;
import com.hp.mx.core.reportmanager.MxDuplicateDBViewException;
import com.hp.mx.core.reportmanager.MxDuplicateItemException;
import com.hp.mx.core.reportmanager.MxDuplicateReportException;
import com.hp.mx.core.reportmanager.MxInvalidCategoryException;
import com.hp.mx.core.reportmanager.MxInvalidCategoryNameException;
import com.hp.mx.core.reportmanager.MxInvalidCategoryOperationException;
import com.hp.mx.core.reportmanager.MxInvalidDBViewException;
import com.hp.mx.core.reportmanager.MxInvalidItemException;
import com.hp.mx.core.reportmanager.MxInvalidItemOperationException;
import com.hp.mx.core.reportmanager.MxInvalidReportException;
import com.hp.mx.core.reportmanager.MxInvalidReportNameException;
import com.hp.mx.core.reportmanager.MxInvalidReportOperationException;
import com.hp.mx.core.reportmanager.MxItem;
import com.hp.mx.core.reportmanager.MxItemPersistenceException;
import com.hp.mx.core.reportmanager.MxReport;
import com.hp.mx.core.reportmanager.MxReportPersistenceException;
import com.hp.mx.core.reportmanager.MxUndefinedCategoryException;
import com.hp.mx.core.reportmanager.MxUndefinedDBViewException;
import com.hp.mx.core.reportmanager.MxUndefinedItemException;
import com.hp.mx.core.reportmanager.MxUndefinedReportException;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;

import java.io.Writer;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** RMI stub class for the report controller. */
public final class MxReportControllerImpl_Stub extends RemoteStub implements MxReportControllerIfc, Remote {
   /**
    * Sets the serialization identity of this class, which matters because the stub is itself
    * serialized whenever the remote reference is passed between JVMs; a JVM whose copy declares a
    * different value would reject the stream with InvalidClassException on deserialization.
    */
   private static final long serialVersionUID = 2;

   /**
    * Each Method field below is assigned once in the static initializer and then handed to
    * RemoteRef.invoke on every call of the matching stub method, so no reflection lookup happens
    * per call. If any lookup fails, class initialization fails and none of these fields is ever
    * read.
    */
   private static Method addCategoriesMethod;
   private static Method addCategoryMethod;
   private static Method addCategoryDataItemsMethod;
   private static Method addCategoryListMethod;
   private static Method addDatabaseViewMethod;
   private static Method addItemMethod;
   private static Method addListenerMethod;
   /**
    * The two addReport fields hold different overloads of one interface method: this one takes an
    * MxReport and the next a String. Which overload a field holds is set by the parameter types
    * passed to getMethod in the initializer, not by the field name.
    */
   private static Method addReportByReportMethod;
   private static Method addReportByNameMethod;
   private static Method addReportListMethod;
   private static Method addReportsMethod;
   private static Method convertItemGUIDToIDsStringMethod;
   private static Method convertItemIDsToStringListMethod;
   /**
    * deleteCategory, deleteItem and deleteReport each have an overload taking an MxObjectID and
    * one taking a String, kept in separate ById and ByName fields so each stub overload sends its
    * own Method and hash.
    */
   private static Method deleteCategoryByIdMethod;
   private static Method deleteCategoryByNameMethod;
   private static Method deleteDatabaseViewMethod;
   private static Method deleteItemByIdMethod;
   private static Method deleteItemByNameMethod;
   private static Method deleteReportByIdMethod;
   private static Method deleteReportByNameMethod;
   private static Method findCollectionInReportsMethod;
   private static Method getAllItemsIDMethod;
   private static Method getCategoryByNameMethod;
   /**
    * Three getCategoryContent overloads, keyed by MxObjectID, MxCategory and String; the
    * MxCategory one returns a StringBuffer while the other two return a String, and each stub
    * casts to its own return type.
    */
   private static Method getCategoryContentByIdMethod;
   private static Method getCategoryContentByCategoryMethod;
   private static Method getCategoryContentByNameMethod;
   private static Method getCategoryGroupListMethod;
   private static Method getCategoryGroupNameMethod;
   private static Method getCategoryListMethod;
   private static Method getCategoryListInReportMethod;
   /**
    * getDCStatus is overloaded: the no-argument form replies with a boolean and the form taking a
    * List replies with a List.
    */
   private static Method getDCStatusMethod;
   private static Method getDCStatusForListMethod;
   private static Method getItemListMethod;
   private static Method getItemListForDeviceMethod;
   private static Method getItemListInCategoryMethod;
   private static Method getItemListInReportMethod;
   private static Method getItemNameListMethod;
   private static Method getItemNameListInCategoryMethod;
   private static Method getItemNameListInReportMethod;
   private static Method getMxReportFromCategoryMethod;
   private static Method getMxReportFromReportMethod;
   private static Method getReportByNameMethod;
   /**
    * Three getReportContent overloads: by MxObjectID, by MxReport plus a boolean, and by String;
    * as with getCategoryContent, only the object-typed overload returns a StringBuffer.
    */
   private static Method getReportContentByIdMethod;
   private static Method getReportContentByReportMethod;
   private static Method getReportContentByNameMethod;
   private static Method getReportDateMethod;
   private static Method getReportGroupListMethod;
   private static Method getReportGroupNameMethod;
   private static Method getReportListMethod;
   private static Method getReportListInGroupMethod;
   private static Method getReportNameListMethod;
   private static Method getReportSQLStatementsByIdMethod;
   private static Method getReportSQLStatementsByNameMethod;
   private static Method isCategoryNameValidMethod;
   private static Method isCollectionInReportsMethod;
   private static Method isReportInExistanceMethod;
   private static Method isReportNameValidMethod;
   private static Method modifyByCategoryMethod;
   private static Method modifyByReportMethod;
   private static Method removeListenerMethod;
   /**
    * Four runReport overloads share the leading MxTransaction, MxReport, int and TimeZone
    * parameters and differ only in what follows: nothing, one String, two Strings and a Writer, or
    * three Strings.
    */
   private static Method runReportMethod;
   private static Method runReportWithNameMethod;
   private static Method runReportWithWriterMethod;
   private static Method runReportWithNamesMethod;
   private static Method validateQueryMethod;

   /**
    * Class objects filled lazily during class initialization: the first getMethod signature that
    * needs a type loads it through classForName and stores it here, and every later signature
    * reuses the stored value, so each name is looked up once. They are assigned only inside the
    * static block.
    */
   static Class reportControllerIfcClass,
      transactionClass,
      stringClass,
      categoryClass,
      listClass,
      itemClass,
      controllerIfcClass,
      remoteEventListenerClass,
      reportClass,
      objectIdClass,
      localeClass,
      timeZoneClass,
      writerClass;

   static  {
      // Runs once, while the class is being initialized and before any instance or stub method can
      // run. A failing lookup here leaves the whole class unusable instead of failing later on one
      // particular remote call.
      try {
         // Each type expression follows the same shape: if the cached Class field is non-null it
         // is used, otherwise classForName loads it and the assignment stores it as the
         // expression's value. This line loads reportControllerIfcClass, transactionClass and
         // stringClass, and later lines reuse them. getMethod needs the public method's exact
         // parameter types in declared order, or it throws NoSuchMethodException.
         addCategoriesMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("addCategories", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         // categoryClass is first loaded here; getCategoryContentByCategoryMethod and
         // modifyByCategoryMethod reuse it.
         addCategoryMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("addCategory", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (categoryClass != null) ? categoryClass : (categoryClass = classForName("com.hp.mx.core.reportmanager.MxCategory"))});
         addCategoryDataItemsMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("addCategoryDataItems", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         addCategoryListMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("addCategoryList", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (listClass != null) ? listClass : (listClass = classForName("java.util.List"))});
         // Both parameters are String, so the second conditional finds stringClass already set and
         // skips the lookup. This signature takes no MxTransaction, unlike most in this block.
         addDatabaseViewMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("addDatabaseView", new Class[] {(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         addItemMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("addItem", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (itemClass != null) ? itemClass : (itemClass = classForName("com.hp.mx.core.reportmanager.MxItem"))});
         // Looked up on MxControllerIfc, not on MxReportControllerIfc; controllerIfcClass and
         // remoteEventListenerClass are loaded only for this line and for removeListener. The
         // Method sent to invoke is the one found on that interface.
         addListenerMethod = ((controllerIfcClass != null) ? controllerIfcClass : (controllerIfcClass = classForName("com.hp.mx.core.controllers.MxControllerIfc"))).getMethod("addListener", new Class[] {(remoteEventListenerClass != null) ? remoteEventListenerClass : (remoteEventListenerClass = classForName("com.hp.mx.core.event.MxRemoteEventListener"))});
         // Same method name as the next line; only the MxReport second parameter type makes
         // getMethod return this overload rather than the String one.
         addReportByReportMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("addReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (reportClass != null) ? reportClass : (reportClass = classForName("com.hp.mx.core.reportmanager.MxReport"))});
         addReportByNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("addReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         addReportListMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("addReportList", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (listClass != null) ? listClass : (listClass = classForName("java.util.List"))});
         addReportsMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("addReports", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         convertItemGUIDToIDsStringMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("convertItemGUIDToIDsString", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         // Integer.TYPE is the Class for primitive int; passing Integer.class instead would
         // describe a different signature and getMethod would throw. The matching stub boxes its
         // int argument before the call.
         convertItemIDsToStringListMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("convertItemIDsToStringList", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), Integer.TYPE});
         // objectIdClass is first loaded here and reused by every later lookup that takes an
         // MxObjectID.
         deleteCategoryByIdMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("deleteCategory", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (objectIdClass != null) ? objectIdClass : (objectIdClass = classForName("com.hp.mx.core.objectmodel.MxObjectID"))});
         deleteCategoryByNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("deleteCategory", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         // A single String parameter with no transaction, matching addDatabaseView, which also has
         // none.
         deleteDatabaseViewMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("deleteDatabaseView", new Class[] {(stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         deleteItemByIdMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("deleteItem", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (objectIdClass != null) ? objectIdClass : (objectIdClass = classForName("com.hp.mx.core.objectmodel.MxObjectID"))});
         deleteItemByNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("deleteItem", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         deleteReportByIdMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("deleteReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (objectIdClass != null) ? objectIdClass : (objectIdClass = classForName("com.hp.mx.core.objectmodel.MxObjectID"))});
         deleteReportByNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("deleteReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         findCollectionInReportsMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("findCollectionInReports", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         // The transaction is the only parameter.
         getAllItemsIDMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getAllItemsID", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction"))});
         getCategoryByNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getCategoryByName", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         getCategoryContentByIdMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getCategoryContent", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (objectIdClass != null) ? objectIdClass : (objectIdClass = classForName("com.hp.mx.core.objectmodel.MxObjectID"))});
         getCategoryContentByCategoryMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getCategoryContent", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (categoryClass != null) ? categoryClass : (categoryClass = classForName("com.hp.mx.core.reportmanager.MxCategory"))});
         getCategoryContentByNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getCategoryContent", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         // localeClass is first loaded here; many later lookups end with a Locale parameter and
         // reuse it.
         getCategoryGroupListMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getCategoryGroupList", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         // Takes only a Locale and no transaction, as does getReportGroupName.
         getCategoryGroupNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getCategoryGroupName", new Class[] {(localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         getCategoryListMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getCategoryList", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         // Three parameters in this order: transaction, object id, locale;
         // getItemNameListInCategory and getItemNameListInReport use the same shape.
         getCategoryListInReportMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getCategoryListInReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (objectIdClass != null) ? objectIdClass : (objectIdClass = classForName("com.hp.mx.core.objectmodel.MxObjectID")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         // An empty Class array selects the no-argument getDCStatus; the List overload is resolved
         // on the next line.
         getDCStatusMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getDCStatus", new Class[0]);
         getDCStatusForListMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getDCStatus", new Class[] {(listClass != null) ? listClass : (listClass = classForName("java.util.List"))});
         getItemListMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getItemList", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction"))});
         // Two primitive ints after the transaction, both expressed as Integer.TYPE; the stub
         // boxes each into an Integer.
         getItemListForDeviceMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getItemListForDevice", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), Integer.TYPE, Integer.TYPE});
         getItemListInCategoryMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getItemListInCategory", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (objectIdClass != null) ? objectIdClass : (objectIdClass = classForName("com.hp.mx.core.objectmodel.MxObjectID"))});
         getItemListInReportMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getItemListInReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (objectIdClass != null) ? objectIdClass : (objectIdClass = classForName("com.hp.mx.core.objectmodel.MxObjectID"))});
         getItemNameListMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getItemNameList", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         getItemNameListInCategoryMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getItemNameListInCategory", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (objectIdClass != null) ? objectIdClass : (objectIdClass = classForName("com.hp.mx.core.objectmodel.MxObjectID")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         getItemNameListInReportMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getItemNameListInReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (objectIdClass != null) ? objectIdClass : (objectIdClass = classForName("com.hp.mx.core.objectmodel.MxObjectID")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         // Seven parameters mixing cached Class objects with Integer.TYPE; the next line uses the
         // identical list for getMxReportFromReport, and both must stay in the interface's
         // declared order for getMethod to match.
         getMxReportFromCategoryMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getMxReportFromCategory", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), Integer.TYPE, (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), Integer.TYPE, (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         getMxReportFromReportMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getMxReportFromReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), Integer.TYPE, (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), Integer.TYPE, (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         getReportByNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportByName", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         getReportContentByIdMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportContent", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (objectIdClass != null) ? objectIdClass : (objectIdClass = classForName("com.hp.mx.core.objectmodel.MxObjectID"))});
         // Boolean.TYPE matches the primitive boolean third parameter; this is the only
         // three-parameter getReportContent overload.
         getReportContentByReportMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportContent", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (reportClass != null) ? reportClass : (reportClass = classForName("com.hp.mx.core.reportmanager.MxReport")), Boolean.TYPE});
         getReportContentByNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportContent", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         // No-argument lookup; the stub for it unboxes a Long reply into a long.
         getReportDateMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportDate", new Class[0]);
         getReportGroupListMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportGroupList", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         getReportGroupNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportGroupName", new Class[] {(localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         getReportListMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportList", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         // Long.TYPE matches the primitive long second parameter; the stub boxes its argument with
         // new Long.
         getReportListInGroupMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportListInGroup", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), Long.TYPE});
         getReportNameListMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportNameList", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         getReportSQLStatementsByIdMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportSQLStatements", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (objectIdClass != null) ? objectIdClass : (objectIdClass = classForName("com.hp.mx.core.objectmodel.MxObjectID"))});
         getReportSQLStatementsByNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("getReportSQLStatements", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         // isCategoryNameValid, isReportInExistance and isReportNameValid all take transaction,
         // String and Locale in this order.
         isCategoryNameValidMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("isCategoryNameValid", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         isCollectionInReportsMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("isCollectionInReports", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         isReportInExistanceMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("isReportInExistance", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         isReportNameValidMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("isReportNameValid", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (localeClass != null) ? localeClass : (localeClass = classForName("java.util.Locale"))});
         // modify is overloaded on its second parameter, MxCategory here and MxReport on the next
         // line.
         modifyByCategoryMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("modify", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (categoryClass != null) ? categoryClass : (categoryClass = classForName("com.hp.mx.core.reportmanager.MxCategory"))});
         modifyByReportMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("modify", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (reportClass != null) ? reportClass : (reportClass = classForName("com.hp.mx.core.reportmanager.MxReport"))});
         // Resolved on MxControllerIfc like addListener, reusing the Class objects that line
         // cached.
         removeListenerMethod = ((controllerIfcClass != null) ? controllerIfcClass : (controllerIfcClass = classForName("com.hp.mx.core.controllers.MxControllerIfc"))).getMethod("removeListener", new Class[] {(remoteEventListenerClass != null) ? remoteEventListenerClass : (remoteEventListenerClass = classForName("com.hp.mx.core.event.MxRemoteEventListener"))});
         // timeZoneClass is first loaded here and shared by all four runReport lookups.
         runReportMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("runReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (reportClass != null) ? reportClass : (reportClass = classForName("com.hp.mx.core.reportmanager.MxReport")), Integer.TYPE, (timeZoneClass != null) ? timeZoneClass : (timeZoneClass = classForName("java.util.TimeZone"))});
         runReportWithNameMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("runReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (reportClass != null) ? reportClass : (reportClass = classForName("com.hp.mx.core.reportmanager.MxReport")), Integer.TYPE, (timeZoneClass != null) ? timeZoneClass : (timeZoneClass = classForName("java.util.TimeZone")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         // writerClass is loaded only here; the Writer is the seventh and last parameter.
         runReportWithWriterMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("runReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (reportClass != null) ? reportClass : (reportClass = classForName("com.hp.mx.core.reportmanager.MxReport")), Integer.TYPE, (timeZoneClass != null) ? timeZoneClass : (timeZoneClass = classForName("java.util.TimeZone")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (writerClass != null) ? writerClass : (writerClass = classForName("java.io.Writer"))});
         runReportWithNamesMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("runReport", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), (reportClass != null) ? reportClass : (reportClass = classForName("com.hp.mx.core.reportmanager.MxReport")), Integer.TYPE, (timeZoneClass != null) ? timeZoneClass : (timeZoneClass = classForName("java.util.TimeZone")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
         // The primitive int sits between the transaction and the String, so Integer.TYPE is the
         // second array element.
         validateQueryMethod = ((reportControllerIfcClass != null) ? reportControllerIfcClass : (reportControllerIfcClass = classForName("com.hp.mx.core.controllers.MxReportControllerIfc"))).getMethod("validateQuery", new Class[] {(transactionClass != null) ? transactionClass : (transactionClass = classForName("com.hp.mx.core.daemon.MxTransaction")), Integer.TYPE, (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String"))});
      } catch (NoSuchMethodException e) {
         // NoSuchMethodException is the only checked exception these lookups throw, and a static
         // initializer may not throw checked exceptions, so it becomes an Error without its
         // message. Because it is an Error it leaves class initialization as is, the class is
         // marked erroneous, and later attempts to use it throw NoClassDefFoundError.
         throw new NoSuchMethodError("stub class initialization failed");
      }
   }

   /**
    * Loads and initializes a class by name through Class.forName. It lets the conditional
    * expressions in the static block load a class inline, since expressions cannot contain a try
    * block of their own.
    */
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // ClassNotFoundException is checked, so it is turned into NoClassDefFoundError, an Error
         // the static initializer may let escape; only the message is kept and the caught
         // exception is not attached as a cause.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   // constructors
   public MxReportControllerImpl_Stub(RemoteRef ref) {
      // Stores the reference in the protected ref field inherited from RemoteObject; every stub
      // method calls ref.invoke, so the reference given here decides which remote object all calls
      // reach.
      super(ref);
   }
   // methods from remote interfaces

   // implementation of addCategories(MxTransaction, String)
   public List addCategories(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, MxCategoryPersistenceException, MxDuplicateCategoryException, MxDuplicateDBViewException, MxDuplicateItemException, MxInvalidCategoryException, MxInvalidCategoryOperationException, MxInvalidDBViewException, MxInvalidItemOperationException, MxUndefinedCategoryException, MxException, MxFailedAuthenticationException, MxXMLFileProcessingException, java.io.FileNotFoundException, java.rmi.RemoteException {
      try {
         // The two arguments go into the array in declared order, and the cached Method identifies
         // the operation. Under the RMI protocol the long is the method hash the server uses to
         // find the method, computed from its name and descriptor, so it has to change together
         // with any change to this signature.
         Object $result = ref.invoke(this, addCategoriesMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, -1288316407309501496L);
         // The cast runs inside the try, so a reply of another type raises ClassCastException,
         // which the first catch rethrows as is; a null reply passes the cast and is returned as
         // null.
         return ((List) $result);
      } catch (RuntimeException e) {
         // Must come before the final catch (Exception): without it unchecked exceptions from
         // invoke or the cast would be wrapped in UnexpectedException instead of reaching the
         // caller with their own type.
         throw e;
      } catch (java.rmi.RemoteException e) {
         // RemoteException is checked but declared by every stub method, so it gets its own branch
         // ahead of the general one; it covers communication failures reported by invoke.
         throw e;
      } catch (MxException e) {
         // One branch forwards MxException and any subclass of it, so every listed Mx type that
         // extends it passes through unchanged.
         throw e;
      } catch (java.io.FileNotFoundException e) {
         // FileNotFoundException derives from IOException, not MxException, so it needs its own
         // branch to escape unwrapped.
         throw e;
      } catch (Exception e) {
         // Reached only by checked exceptions not caught above. UnexpectedException extends
         // RemoteException, so wrapping keeps the throws clause satisfied and the real exception
         // stays reachable through getCause.
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of addCategory(MxTransaction, MxCategory)
   public void addCategory(MxTransaction $param_MxTransaction_1, MxCategory $param_MxCategory_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxObjectPersistenceException, MxCategoryPersistenceException, MxDuplicateCategoryException, MxDuplicateDBViewException, MxDuplicateItemException, MxInvalidCategoryException, MxInvalidCategoryNameException, MxInvalidCategoryOperationException, MxInvalidDBViewException, MxInvalidItemException, MxInvalidItemOperationException, MxUndefinedCategoryException, MxUndefinedItemException, MxException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // The method is void, so whatever invoke returns is ignored; the call returns normally
         // only when the remote operation completes without an exception.
         ref.invoke(this, addCategoryMethod, new Object[] {$param_MxTransaction_1, $param_MxCategory_2}, -6870413951804766145L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxException e) {
         // Only types that extend MxException leave through this branch; a checked exception in
         // the throws list that does not extend it would be wrapped by the final branch.
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of addCategoryDataItems(MxTransaction, String)
   public void addCategoryDataItems(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, MxCategoryPersistenceException, MxDuplicateCategoryException, MxDuplicateDBViewException, MxDuplicateItemException, MxInvalidCategoryException, MxInvalidCategoryOperationException, MxInvalidDBViewException, MxInvalidItemOperationException, MxUndefinedCategoryException, MxException, MxFailedAuthenticationException, MxXMLFileProcessingException, java.io.FileNotFoundException, java.rmi.RemoteException {
      try {
         // Same argument shape and exception branches as addCategories, including the
         // FileNotFoundException branch, but void, so no reply is cast.
         ref.invoke(this, addCategoryDataItemsMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, 682680519552155342L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxException e) {
         throw e;
      } catch (java.io.FileNotFoundException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of addCategoryList(MxTransaction, List)
   public void addCategoryList(MxTransaction $param_MxTransaction_1, List $param_List_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxObjectPersistenceException, MxCategoryPersistenceException, MxDuplicateCategoryException, MxDuplicateDBViewException, MxDuplicateItemException, MxInvalidCategoryException, MxInvalidCategoryOperationException, MxInvalidDBViewException, MxInvalidItemOperationException, MxUndefinedCategoryException, MxException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // The List is placed in the argument array as one element; its entries are not spread out
         // as separate arguments.
         ref.invoke(this, addCategoryListMethod, new Object[] {$param_MxTransaction_1, $param_List_2}, 7222468033615866920L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of addDatabaseView(String, String)
   public void addDatabaseView(String $param_String_1, String $param_String_2) throws MxInvalidTransactionException, MxObjectPersistenceException, MxDuplicateDBViewException, MxInvalidDBViewException, MxUndefinedDBViewException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // No transaction is sent: the two Strings make up the whole argument array.
         ref.invoke(this, addDatabaseViewMethod, new Object[] {$param_String_1, $param_String_2}, 793598924399126327L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         // Unlike the MxException-based stubs, each forwarded type has its own branch here. Catch
         // clauses may come in any order only while none catches a subclass of a type caught
         // earlier; Java rejects such a branch as unreachable.
         throw e;
      } catch (MxObjectPersistenceException e) {
         throw e;
      } catch (MxDuplicateDBViewException e) {
         throw e;
      } catch (MxInvalidDBViewException e) {
         throw e;
      } catch (MxUndefinedDBViewException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of addItem(MxTransaction, MxItem)
   public void addItem(MxTransaction $param_MxTransaction_1, MxItem $param_MxItem_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxObjectPersistenceException, MxDuplicateItemException, MxInvalidItemException, MxInvalidItemOperationException, MxItemPersistenceException, MxUndefinedItemException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Sends the transaction and the MxItem; the branches below forward exactly the types
         // named in them, and any other checked type reaches the final branch.
         ref.invoke(this, addItemMethod, new Object[] {$param_MxTransaction_1, $param_MxItem_2}, -571333706550233054L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxObjectPersistenceException e) {
         throw e;
      } catch (MxDuplicateItemException e) {
         throw e;
      } catch (MxInvalidItemException e) {
         throw e;
      } catch (MxInvalidItemOperationException e) {
         throw e;
      } catch (MxUndefinedItemException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of addListener(MxRemoteEventListener)
   public void addListener(MxRemoteEventListener $param_MxRemoteEventListener_1) throws java.rmi.RemoteException {
      try {
         // The listener is the only argument; the throws clause names only RemoteException, so any
         // checked exception other than that comes back wrapped in UnexpectedException.
         ref.invoke(this, addListenerMethod, new Object[] {$param_MxRemoteEventListener_1}, -3990389701516753315L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of addReport(MxTransaction, MxReport)
   public void addReport(MxTransaction $param_MxTransaction_1, MxReport $param_MxReport_2) throws MxInvalidTransactionException, UndefinedQueryException, MxDuplicateReportException, MxInvalidReportException, MxInvalidReportNameException, MxInvalidReportOperationException, MxReportPersistenceException, MxUndefinedItemException, MxUndefinedReportException, MxException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // The MxReport-typed overload: addReportByReportMethod and its hash tell the server which
         // addReport to run when given an MxReport.
         ref.invoke(this, addReportByReportMethod, new Object[] {$param_MxTransaction_1, $param_MxReport_2}, 626155163939936021L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of addReport(MxTransaction, String)
   public void addReport(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, UndefinedQueryException, MxDuplicateReportException, MxInvalidReportException, MxInvalidReportOperationException, MxReportPersistenceException, MxUndefinedItemException, MxUndefinedReportException, MxException, MxFailedAuthenticationException, MxXMLFileProcessingException, java.io.FileNotFoundException, java.rmi.RemoteException {
      try {
         // String-typed addReport; the separate Method and hash keep this call from reaching the
         // MxReport overload even though both share a name.
         ref.invoke(this, addReportByNameMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, 6791971371348918234L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxException e) {
         throw e;
      } catch (java.io.FileNotFoundException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of addReportList(MxTransaction, List)
   public void addReportList(MxTransaction $param_MxTransaction_1, List $param_List_2) throws MxInvalidTransactionException, UndefinedQueryException, MxDuplicateReportException, MxInvalidReportException, MxInvalidReportOperationException, MxReportPersistenceException, MxUndefinedItemException, MxUndefinedReportException, MxException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Passes the whole List as the second argument; exception handling matches the MxReport
         // addReport.
         ref.invoke(this, addReportListMethod, new Object[] {$param_MxTransaction_1, $param_List_2}, 9220872152756069432L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of addReports(MxTransaction, String)
   public List addReports(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, UndefinedQueryException, MxDuplicateReportException, MxInvalidReportException, MxInvalidReportOperationException, MxReportPersistenceException, MxUndefinedItemException, MxUndefinedReportException, MxException, MxFailedAuthenticationException, MxXMLFileProcessingException, java.io.FileNotFoundException, java.rmi.RemoteException {
      try {
         // Like the String-typed addReport, but the reply is returned as a List instead of being
         // dropped.
         Object $result = ref.invoke(this, addReportsMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, -7549090203342652417L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxException e) {
         throw e;
      } catch (java.io.FileNotFoundException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of convertItemGUIDToIDsString(MxTransaction, String)
   public String convertItemGUIDToIDsString(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, MxUndefinedItemException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Reply is cast to String; the three branches below correspond to the declared checked
         // types besides RemoteException.
         Object $result = ref.invoke(this, convertItemGUIDToIDsStringMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, -6404588755051450457L);
         return ((String) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxUndefinedItemException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of convertItemIDsToStringList(MxTransaction, String, int)
   public String convertItemIDsToStringList(MxTransaction $param_MxTransaction_1, String $param_String_2, int $param_int_3) throws MxInvalidTransactionException, MxUndefinedItemException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // The int is boxed because the argument array holds only objects; the server unboxes it
         // to fill the int parameter. Passing 5, for example, sends Integer 5 as the third
         // element.
         Object $result = ref.invoke(this, convertItemIDsToStringListMethod, new Object[] {$param_MxTransaction_1, $param_String_2, new Integer($param_int_3)}, 5459138243623124574L);
         return ((String) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxUndefinedItemException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of deleteCategory(MxTransaction, MxObjectID)
   public void deleteCategory(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxObjectPersistenceException, MxCategoryPersistenceException, MxDuplicateReportException, MxInvalidCategoryOperationException, MxInvalidReportException, MxInvalidReportOperationException, MxUndefinedCategoryException, java.rmi.RemoteException {
      try {
         // The MxObjectID overload: deleteCategoryByIdMethod and its hash select it over the
         // String version.
         ref.invoke(this, deleteCategoryByIdMethod, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, -1316200473781521841L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxObjectPersistenceException e) {
         throw e;
      } catch (MxDuplicateReportException e) {
         throw e;
      } catch (MxInvalidCategoryOperationException e) {
         throw e;
      } catch (MxInvalidReportException e) {
         throw e;
      } catch (MxInvalidReportOperationException e) {
         throw e;
      } catch (MxUndefinedCategoryException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of deleteCategory(MxTransaction, String)
   public void deleteCategory(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxObjectPersistenceException, MxCategoryPersistenceException, MxDuplicateReportException, MxInvalidCategoryNameException, MxInvalidCategoryOperationException, MxInvalidReportException, MxInvalidReportOperationException, MxUndefinedCategoryException, java.rmi.RemoteException {
      try {
         // The String overload of deleteCategory; compared with the id version it adds a branch
         // for MxInvalidCategoryNameException.
         ref.invoke(this, deleteCategoryByNameMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, 2382082281595116847L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxObjectPersistenceException e) {
         throw e;
      } catch (MxDuplicateReportException e) {
         throw e;
      } catch (MxInvalidCategoryNameException e) {
         throw e;
      } catch (MxInvalidCategoryOperationException e) {
         throw e;
      } catch (MxInvalidReportException e) {
         throw e;
      } catch (MxInvalidReportOperationException e) {
         throw e;
      } catch (MxUndefinedCategoryException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of deleteDatabaseView(String)
   public void deleteDatabaseView(String $param_String_1) throws MxInvalidTransactionException, MxDuplicateDBViewException, MxInvalidDBViewException, MxUndefinedDBViewException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // One-element argument array with no transaction, mirroring addDatabaseView.
         ref.invoke(this, deleteDatabaseViewMethod, new Object[] {$param_String_1}, -7892288416734555866L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxDuplicateDBViewException e) {
         throw e;
      } catch (MxInvalidDBViewException e) {
         throw e;
      } catch (MxUndefinedDBViewException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of deleteItem(MxTransaction, MxObjectID)
   public void deleteItem(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxInvalidItemException, MxInvalidItemOperationException, MxUndefinedItemException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // The id-keyed deleteItem; the next stub sends the same exception set for the name-keyed
         // one.
         ref.invoke(this, deleteItemByIdMethod, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 7780001036780447443L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxInvalidItemException e) {
         throw e;
      } catch (MxInvalidItemOperationException e) {
         throw e;
      } catch (MxUndefinedItemException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of deleteItem(MxTransaction, String)
   public void deleteItem(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxInvalidItemException, MxInvalidItemOperationException, MxUndefinedItemException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Identical to the id version apart from the String argument, the Method and the hash.
         ref.invoke(this, deleteItemByNameMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, 271739949662200315L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxInvalidItemException e) {
         throw e;
      } catch (MxInvalidItemOperationException e) {
         throw e;
      } catch (MxUndefinedItemException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of deleteReport(MxTransaction, MxObjectID)
   public void deleteReport(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxInvalidReportException, MxInvalidReportOperationException, MxReportPersistenceException, MxUndefinedReportException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Selects deleteReport by MxObjectID through its own Method and hash.
         ref.invoke(this, deleteReportByIdMethod, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, -5586822149278721212L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxInvalidReportException e) {
         throw e;
      } catch (MxInvalidReportOperationException e) {
         throw e;
      } catch (MxReportPersistenceException e) {
         throw e;
      } catch (MxUndefinedReportException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of deleteReport(MxTransaction, String)
   public void deleteReport(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, MxInvalidReportNameException, MxInvalidReportOperationException, MxInvalidReportOperationException, MxReportPersistenceException, MxUndefinedReportException, java.rmi.RemoteException {
      try {
         // Name-keyed deleteReport; unlike the id version there is no branch for
         // MxFailedAuthenticationException, and MxInvalidReportNameException is forwarded instead.
         ref.invoke(this, deleteReportByNameMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, 6574373208333616063L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxInvalidReportNameException e) {
         throw e;
      } catch (MxInvalidReportOperationException e) {
         throw e;
      } catch (MxReportPersistenceException e) {
         throw e;
      } catch (MxUndefinedReportException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of findCollectionInReports(MxTransaction, String)
   public boolean findCollectionInReports(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, java.rmi.RemoteException {
      try {
         // A primitive boolean result arrives boxed as Boolean; the cast and booleanValue() unbox
         // it, so a null reply would fail here with NullPointerException, which the
         // RuntimeException branch rethrows.
         Object $result = ref.invoke(this, findCollectionInReportsMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, -2909557716982869640L);
         return ((Boolean) $result).booleanValue();
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getAllItemsID(MxTransaction)
   public String getAllItemsID(MxTransaction $param_MxTransaction_1) throws MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // The single-element array carries only the transaction; the reply is cast to String.
         Object $result = ref.invoke(this, getAllItemsIDMethod, new Object[] {$param_MxTransaction_1}, -3676248931579262346L);
         return ((String) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getCategoryByName(MxTransaction, String)
   public MxCategory getCategoryByName(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, MxInvalidCategoryNameException, MxUndefinedCategoryException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Returns the MxCategory in the reply after a cast; MxInvalidCategoryNameException and
         // MxUndefinedCategoryException get their own branches.
         Object $result = ref.invoke(this, getCategoryByNameMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, -7073177305991821376L);
         return ((MxCategory) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxInvalidCategoryNameException e) {
         throw e;
      } catch (MxUndefinedCategoryException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getCategoryContent(MxTransaction, MxObjectID)
   public String getCategoryContent(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // getCategoryContent keyed by MxObjectID; the reply is a String.
         Object $result = ref.invoke(this, getCategoryContentByIdMethod, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, -6696207532646112892L);
         return ((String) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getCategoryContent(MxTransaction, MxCategory)
   public StringBuffer getCategoryContent(MxTransaction $param_MxTransaction_1, MxCategory $param_MxCategory_2) throws MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Keyed by an MxCategory object; the reply is cast to StringBuffer, not String, matching
         // this overload's return type.
         Object $result = ref.invoke(this, getCategoryContentByCategoryMethod, new Object[] {$param_MxTransaction_1, $param_MxCategory_2}, 3782188676450194783L);
         return ((StringBuffer) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getCategoryContent(MxTransaction, String)
   public String getCategoryContent(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // String-keyed getCategoryContent, handled like the MxObjectID version.
         Object $result = ref.invoke(this, getCategoryContentByNameMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, 8231674760440579038L);
         return ((String) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getCategoryGroupList(MxTransaction, Locale)
   public List getCategoryGroupList(MxTransaction $param_MxTransaction_1, Locale $param_Locale_2) throws MxInvalidTransactionException, MxObjectPersistenceException, java.rmi.RemoteException {
      try {
         // The Locale travels as the second argument; MxObjectPersistenceException is forwarded
         // here, while MxFailedAuthenticationException has no branch.
         Object $result = ref.invoke(this, getCategoryGroupListMethod, new Object[] {$param_MxTransaction_1, $param_Locale_2}, -1505736626074249900L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxObjectPersistenceException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getCategoryGroupName(Locale)
   public String getCategoryGroupName(Locale $param_Locale_1) throws java.rmi.RemoteException {
      try {
         // One-element array holding only the Locale; only unchecked and remote exceptions pass
         // through unwrapped.
         Object $result = ref.invoke(this, getCategoryGroupNameMethod, new Object[] {$param_Locale_1}, -1013654741835392319L);
         return ((String) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getCategoryList(MxTransaction, Locale)
   public List getCategoryList(MxTransaction $param_MxTransaction_1, Locale $param_Locale_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Reply cast to List; the same two Mx branches appear as in getItemList.
         Object $result = ref.invoke(this, getCategoryListMethod, new Object[] {$param_MxTransaction_1, $param_Locale_2}, -9044136178392859585L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getCategoryListInReport(MxTransaction, MxObjectID, Locale)
   public List getCategoryListInReport(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, Locale $param_Locale_3) throws MxInvalidTransactionException, MxUndefinedItemException, MxUndefinedReportException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Three arguments: transaction, report id, locale, in that order, matching the signature
         // resolved for getCategoryListInReportMethod.
         Object $result = ref.invoke(this, getCategoryListInReportMethod, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_Locale_3}, -5872978294093150635L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxUndefinedItemException e) {
         throw e;
      } catch (MxUndefinedReportException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getDCStatus()
   public boolean getDCStatus() throws java.rmi.RemoteException {
      try {
         // Passes null as the argument array because the method takes no parameters; the boolean
         // reply is unboxed as in the other boolean stubs.
         Object $result = ref.invoke(this, getDCStatusMethod, null, 9005010972807023641L);
         return ((Boolean) $result).booleanValue();
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getDCStatus(List)
   public List getDCStatus(List $param_List_1) throws java.rmi.RemoteException {
      try {
         // The List overload: the List goes out as the only argument and a List comes back, while
         // the no-argument form returns a plain boolean.
         Object $result = ref.invoke(this, getDCStatusForListMethod, new Object[] {$param_List_1}, -3388280111361627723L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getItemList(MxTransaction)
   public List getItemList(MxTransaction $param_MxTransaction_1) throws MxInvalidTransactionException, MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Only the transaction is sent; the reply is cast to List.
         Object $result = ref.invoke(this, getItemListMethod, new Object[] {$param_MxTransaction_1}, -8680604349392069476L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getItemListForDevice(MxTransaction, int, int)
   public String getItemListForDevice(MxTransaction $param_MxTransaction_1, int $param_int_2, int $param_int_3) throws MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Both ints are boxed into separate Integer objects, in order, so the second and third
         // array elements line up with the two int parameters.
         Object $result = ref.invoke(this, getItemListForDeviceMethod, new Object[] {$param_MxTransaction_1, new Integer($param_int_2), new Integer($param_int_3)}, -4798154161604776691L);
         return ((String) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getItemListInCategory(MxTransaction, MxObjectID)
   public List getItemListInCategory(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Category id plus transaction; the reply is cast to List.
         Object $result = ref.invoke(this, getItemListInCategoryMethod, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 3432425967131957247L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getItemListInReport(MxTransaction, MxObjectID)
   public List getItemListInReport(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidTransactionException, MxUndefinedItemException, MxUndefinedReportException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Report id plus transaction; compared with the category version it also forwards
         // MxUndefinedItemException and MxUndefinedReportException.
         Object $result = ref.invoke(this, getItemListInReportMethod, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, -2373263932560987718L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxUndefinedItemException e) {
         throw e;
      } catch (MxUndefinedReportException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getItemNameList(MxTransaction, Locale)
   public List getItemNameList(MxTransaction $param_MxTransaction_1, Locale $param_Locale_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // The Locale is the second element; reply cast to List.
         Object $result = ref.invoke(this, getItemNameListMethod, new Object[] {$param_MxTransaction_1, $param_Locale_2}, 6624239880863335172L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getItemNameListInCategory(MxTransaction, MxObjectID, Locale)
   public List getItemNameListInCategory(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, Locale $param_Locale_3) throws MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Three-element array in transaction, id, locale order, matching
         // getItemNameListInCategoryMethod.
         Object $result = ref.invoke(this, getItemNameListInCategoryMethod, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_Locale_3}, 5427271108753648690L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getItemNameListInReport(MxTransaction, MxObjectID, Locale)
   public List getItemNameListInReport(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, Locale $param_Locale_3) throws MxInvalidTransactionException, MxUndefinedItemException, MxUndefinedReportException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Same shape as the category version but for a report id, with the two extra
         // undefined-item and undefined-report branches.
         Object $result = ref.invoke(this, getItemNameListInReportMethod, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_Locale_3}, -7865471339508072231L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxUndefinedItemException e) {
         throw e;
      } catch (MxUndefinedReportException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getMxReportFromCategory(MxTransaction, String, int, String, int, Locale, String)
   public MxReport getMxReportFromCategory(MxTransaction $param_MxTransaction_1, String $param_String_2, int $param_int_3, String $param_String_4, int $param_int_5, Locale $param_Locale_6, String $param_String_7) throws MxInvalidTransactionException, MxObjectPersistenceException, UndefinedQueryException, MxInvalidCategoryNameException, MxInvalidReportNameException, MxUndefinedCategoryException, java.rmi.RemoteException {
      try {
         // Seven arguments; the two ints are boxed in positions three and five, between the
         // Strings, so the array order must follow the declared parameter order exactly or the
         // server will reject the call.
         Object $result = ref.invoke(this, getMxReportFromCategoryMethod, new Object[] {$param_MxTransaction_1, $param_String_2, new Integer($param_int_3), $param_String_4, new Integer($param_int_5), $param_Locale_6, $param_String_7}, -8053347050259890954L);
         return ((MxReport) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxObjectPersistenceException e) {
         throw e;
      } catch (UndefinedQueryException e) {
         throw e;
      } catch (MxInvalidCategoryNameException e) {
         throw e;
      } catch (MxInvalidReportNameException e) {
         throw e;
      } catch (MxUndefinedCategoryException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getMxReportFromReport(MxTransaction, String, int, String, int, Locale, String)
   public MxReport getMxReportFromReport(MxTransaction $param_MxTransaction_1, String $param_String_2, int $param_int_3, String $param_String_4, int $param_int_5, Locale $param_Locale_6, String $param_String_7) throws MxInvalidTransactionException, UndefinedQueryException, MxInvalidReportNameException, MxUndefinedReportException, java.rmi.RemoteException {
      try {
         // Same seven-element layout as getMxReportFromCategory but sent with its own Method and
         // hash; it forwards only four Mx types.
         Object $result = ref.invoke(this, getMxReportFromReportMethod, new Object[] {$param_MxTransaction_1, $param_String_2, new Integer($param_int_3), $param_String_4, new Integer($param_int_5), $param_Locale_6, $param_String_7}, 4368153004668564451L);
         return ((MxReport) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (UndefinedQueryException e) {
         throw e;
      } catch (MxInvalidReportNameException e) {
         throw e;
      } catch (MxUndefinedReportException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportByName(MxTransaction, String)
   public MxReport getReportByName(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, MxInvalidReportNameException, MxUndefinedReportException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Reply cast to MxReport; the name is the second argument.
         Object $result = ref.invoke(this, getReportByNameMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, -7715768673184201730L);
         return ((MxReport) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxInvalidReportNameException e) {
         throw e;
      } catch (MxUndefinedReportException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportContent(MxTransaction, MxObjectID)
   public String getReportContent(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // MxObjectID-keyed getReportContent, reply cast to String.
         Object $result = ref.invoke(this, getReportContentByIdMethod, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 6293945809912904254L);
         return ((String) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportContent(MxTransaction, MxReport, boolean)
   public StringBuffer getReportContent(MxTransaction $param_MxTransaction_1, MxReport $param_MxReport_2, boolean $param_boolean_3) throws MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // The boolean is boxed with new Boolean to occupy the third array slot; this overload
         // returns a StringBuffer.
         Object $result = ref.invoke(this, getReportContentByReportMethod, new Object[] {$param_MxTransaction_1, $param_MxReport_2, new Boolean($param_boolean_3)}, -2950161560439339031L);
         return ((StringBuffer) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportContent(MxTransaction, String)
   public String getReportContent(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // String-keyed getReportContent, handled like the id-keyed one.
         Object $result = ref.invoke(this, getReportContentByNameMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, 5489065788873618409L);
         return ((String) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportDate()
   public long getReportDate() throws java.rmi.RemoteException {
      try {
         // No arguments, so null is passed; the long reply arrives as a Long and is unboxed here,
         // and a non-Long reply raises ClassCastException inside the try.
         Object $result = ref.invoke(this, getReportDateMethod, null, 3596554905912525841L);
         return ((Long) $result).longValue();
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportGroupList(MxTransaction, Locale)
   public List getReportGroupList(MxTransaction $param_MxTransaction_1, Locale $param_Locale_2) throws MxInvalidTransactionException, MxObjectPersistenceException, java.rmi.RemoteException {
      try {
         // Transaction and Locale; forwards MxObjectPersistenceException, like
         // getCategoryGroupList.
         Object $result = ref.invoke(this, getReportGroupListMethod, new Object[] {$param_MxTransaction_1, $param_Locale_2}, -4729815215262351459L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxObjectPersistenceException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportGroupName(Locale)
   public String getReportGroupName(Locale $param_Locale_1) throws java.rmi.RemoteException {
      try {
         // Only the Locale is sent; handled like getCategoryGroupName.
         Object $result = ref.invoke(this, getReportGroupNameMethod, new Object[] {$param_Locale_1}, -1370462946817393418L);
         return ((String) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportList(MxTransaction, Locale)
   public List getReportList(MxTransaction $param_MxTransaction_1, Locale $param_Locale_2) throws MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Reply cast to List; the two Mx branches match getReportNameList.
         Object $result = ref.invoke(this, getReportListMethod, new Object[] {$param_MxTransaction_1, $param_Locale_2}, -6532965549894736216L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportListInGroup(MxTransaction, long)
   public List getReportListInGroup(MxTransaction $param_MxTransaction_1, long $param_long_2) throws MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // The long is boxed into a Long for the second slot; the server unboxes it to match the
         // primitive long parameter.
         Object $result = ref.invoke(this, getReportListInGroupMethod, new Object[] {$param_MxTransaction_1, new Long($param_long_2)}, 4990036198698408579L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportNameList(MxTransaction, Locale)
   public List getReportNameList(MxTransaction $param_MxTransaction_1, Locale $param_Locale_2) throws MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Transaction and Locale; reply cast to List.
         Object $result = ref.invoke(this, getReportNameListMethod, new Object[] {$param_MxTransaction_1, $param_Locale_2}, 2767813511306396514L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportSQLStatements(MxTransaction, MxObjectID)
   public List getReportSQLStatements(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidTransactionException, MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // By report id; reply cast to List.
         Object $result = ref.invoke(this, getReportSQLStatementsByIdMethod, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, -3831216160559711878L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of getReportSQLStatements(MxTransaction, String)
   public List getReportSQLStatements(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidTransactionException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // By report name, using getReportSQLStatementsByNameMethod and its own hash rather than
         // the id overload's.
         Object $result = ref.invoke(this, getReportSQLStatementsByNameMethod, new Object[] {$param_MxTransaction_1, $param_String_2}, 4869546314455541715L);
         return ((List) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of isCategoryNameValid(MxTransaction, String, Locale)
   public boolean isCategoryNameValid(MxTransaction $param_MxTransaction_1, String $param_String_2, Locale $param_Locale_3) throws MxInvalidCategoryNameException, java.rmi.RemoteException {
      try {
         // Only MxInvalidCategoryNameException is forwarded besides RemoteException; any other
         // checked exception comes back as UnexpectedException.
         Object $result = ref.invoke(this, isCategoryNameValidMethod, new Object[] {$param_MxTransaction_1, $param_String_2, $param_Locale_3}, 821814797550800588L);
         return ((Boolean) $result).booleanValue();
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidCategoryNameException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of isCollectionInReports(MxTransaction, String, String)
   public boolean isCollectionInReports(MxTransaction $param_MxTransaction_1, String $param_String_2, String $param_String_3) throws MxInvalidTransactionException, java.rmi.RemoteException {
      try {
         // Two Strings after the transaction; the boolean reply is unboxed.
         Object $result = ref.invoke(this, isCollectionInReportsMethod, new Object[] {$param_MxTransaction_1, $param_String_2, $param_String_3}, -3052666440589071457L);
         return ((Boolean) $result).booleanValue();
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of isReportInExistance(MxTransaction, String, Locale)
   public boolean isReportInExistance(MxTransaction $param_MxTransaction_1, String $param_String_2, Locale $param_Locale_3) throws MxInvalidTransactionException, MxInvalidReportNameException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // Boolean reply unboxed; three Mx types are forwarded.
         Object $result = ref.invoke(this, isReportInExistanceMethod, new Object[] {$param_MxTransaction_1, $param_String_2, $param_Locale_3}, 4522662582715978668L);
         return ((Boolean) $result).booleanValue();
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (MxInvalidReportNameException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of isReportNameValid(MxTransaction, String, Locale)
   public boolean isReportNameValid(MxTransaction $param_MxTransaction_1, String $param_String_2, Locale $param_Locale_3) throws MxInvalidReportNameException, java.rmi.RemoteException {
      try {
         // Like isCategoryNameValid but for report names, forwarding MxInvalidReportNameException.
         Object $result = ref.invoke(this, isReportNameValidMethod, new Object[] {$param_MxTransaction_1, $param_String_2, $param_Locale_3}, 7006501428327822287L);
         return ((Boolean) $result).booleanValue();
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidReportNameException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of modify(MxTransaction, MxCategory)
   public void modify(MxTransaction $param_MxTransaction_1, MxCategory $param_MxCategory_2) throws MxInvalidTransactionException, MxCategoryPersistenceException, MxDuplicateCategoryException, MxDuplicateDBViewException, MxInvalidCategoryException, MxInvalidCategoryOperationException, MxInvalidDBViewException, MxUndefinedCategoryException, MxException, java.rmi.RemoteException {
      try {
         // The MxCategory overload of modify; selected by modifyByCategoryMethod and its hash.
         ref.invoke(this, modifyByCategoryMethod, new Object[] {$param_MxTransaction_1, $param_MxCategory_2}, -3478474494859135575L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of modify(MxTransaction, MxReport)
   public void modify(MxTransaction $param_MxTransaction_1, MxReport $param_MxReport_2) throws MxInvalidTransactionException, UndefinedQueryException, MxDuplicateReportException, MxInvalidReportException, MxInvalidReportOperationException, MxReportPersistenceException, MxUndefinedReportException, MxException, java.rmi.RemoteException {
      try {
         // The MxReport overload of modify; the MxException branch forwards subclasses of it, as
         // in modify for categories.
         ref.invoke(this, modifyByReportMethod, new Object[] {$param_MxTransaction_1, $param_MxReport_2}, 356664761252354179L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of removeListener(MxRemoteEventListener)
   public void removeListener(MxRemoteEventListener $param_MxRemoteEventListener_1) throws java.rmi.RemoteException {
      try {
         // Mirrors addListener, sending the listener as the only argument under removeListener's
         // Method and hash.
         ref.invoke(this, removeListenerMethod, new Object[] {$param_MxRemoteEventListener_1}, 2909321251539056444L);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }

   // implementation of runReport(MxTransaction, MxReport, int, TimeZone)
   public void runReport(MxTransaction $param_MxTransaction_1, MxReport $param_MxReport_2, int $param_int_3, TimeZone $param_TimeZone_4) throws MxObjectPersistenceException, UndefinedQueryException, MxReportException, Exception, java.rmi.RemoteException, java.sql.SQLException {
      // No try block: the throws clause includes Exception, so every exception from invoke,
      // checked or not, reaches the caller unchanged and nothing is wrapped in
      // UnexpectedException. The int is boxed for the third slot.
      ref.invoke(this, runReportMethod, new Object[] {$param_MxTransaction_1, $param_MxReport_2, new Integer($param_int_3), $param_TimeZone_4}, -3156840153341183609L);
   }

   // implementation of runReport(MxTransaction, MxReport, int, TimeZone, String)
   public void runReport(MxTransaction $param_MxTransaction_1, MxReport $param_MxReport_2, int $param_int_3, TimeZone $param_TimeZone_4, String $param_String_5) throws MxObjectPersistenceException, UndefinedQueryException, MxReportException, Exception, java.rmi.RemoteException, java.sql.SQLException {
      // Adds a trailing String as the fifth element; exceptions propagate directly, as in the
      // four-parameter overload.
      ref.invoke(this, runReportWithNameMethod, new Object[] {$param_MxTransaction_1, $param_MxReport_2, new Integer($param_int_3), $param_TimeZone_4, $param_String_5}, 4547691248808900650L);
   }

   // implementation of runReport(MxTransaction, MxReport, int, TimeZone, String, String, Writer)
   public void runReport(MxTransaction $param_MxTransaction_1, MxReport $param_MxReport_2, int $param_int_3, TimeZone $param_TimeZone_4, String $param_String_5, String $param_String_6, Writer $param_Writer_7) throws MxObjectPersistenceException, UndefinedQueryException, MxReportException, Exception, java.rmi.RemoteException, java.sql.SQLException {
      // Seven-element array whose last element is the Writer; exceptions propagate unwrapped
      // because Exception is declared.
      ref.invoke(this, runReportWithWriterMethod, new Object[] {$param_MxTransaction_1, $param_MxReport_2, new Integer($param_int_3), $param_TimeZone_4, $param_String_5, $param_String_6, $param_Writer_7}, -1739224181446773006L);
   }

   // implementation of runReport(MxTransaction, MxReport, int, TimeZone, String, String, String)
   public void runReport(MxTransaction $param_MxTransaction_1, MxReport $param_MxReport_2, int $param_int_3, TimeZone $param_TimeZone_4, String $param_String_5, String $param_String_6, String $param_String_7) throws MxObjectPersistenceException, UndefinedQueryException, MxReportException, Exception, java.rmi.RemoteException, java.sql.SQLException {
      // Same as the Writer overload except the seventh argument is a String, so
      // runReportWithNamesMethod and its hash keep the two calls apart.
      ref.invoke(this, runReportWithNamesMethod, new Object[] {$param_MxTransaction_1, $param_MxReport_2, new Integer($param_int_3), $param_TimeZone_4, $param_String_5, $param_String_6, $param_String_7}, -9196084987032552915L);
   }

   // implementation of validateQuery(MxTransaction, int, String)
   public String validateQuery(MxTransaction $param_MxTransaction_1, int $param_int_2, String $param_String_3) throws MxInvalidTransactionException, UndefinedQueryException, MxFailedAuthenticationException, java.rmi.RemoteException {
      try {
         // The int is boxed into the second slot, between the transaction and the String; the
         // reply is cast to String, and UndefinedQueryException gets its own branch below.
         Object $result = ref.invoke(this, validateQueryMethod, new Object[] {$param_MxTransaction_1, new Integer($param_int_2), $param_String_3}, -3631242304804288844L);
         return ((String) $result);
      } catch (RuntimeException e) {
         throw e;
      } catch (java.rmi.RemoteException e) {
         throw e;
      } catch (MxInvalidTransactionException e) {
         throw e;
      } catch (UndefinedQueryException e) {
         throw e;
      } catch (MxFailedAuthenticationException e) {
         throw e;
      } catch (Exception e) {
         throw new java.rmi.UnexpectedException("undeclared checked exception", e);
      }
   }
}
