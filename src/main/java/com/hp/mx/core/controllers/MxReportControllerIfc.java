/*
 * Declares the remote operations for defining, removing, changing, listing and running reports,
 * together with their categories, items and database views. Every method declares RemoteException,
 * and most take an MxTransaction as their first argument, which the caller passes through each
 * call. Definitions go in either as XML strings or as MxReport, MxCategory and MxItem objects.
 * Paired overloads address existing entries either by MxObjectID or by name. Lookups return raw
 * Lists, Strings or StringBuffers, and the runReport overloads write their output to a file name
 * or to a caller-supplied Writer.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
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

import java.io.FileNotFoundException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Because every method here declares java.rmi.RemoteException, a caller has to handle a remote
 * call failure as well as the domain exceptions each method lists; anything declared by
 * MxControllerIfc comes with this type as well.
 */
public interface MxReportControllerIfc extends MxControllerIfc 
{
    
    /**
     * Takes report definitions as a single XML string rather than as objects. It declares
     * MxXMLFileProcessingException and FileNotFoundException next to the report exceptions, so a
     * caller must handle XML and file failures as well as duplicate, invalid or undefined reports.
     */
    public void addReport( MxTransaction transaction, String reportsXML ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedReportException, MxInvalidReportException, MxInvalidReportOperationException, MxDuplicateReportException, MxReportPersistenceException, MxUndefinedItemException, UndefinedQueryException, MxXMLFileProcessingException, FileNotFoundException, MxException;

    /**
     * Same input and declared failures as the void XML overload of addReport, but it returns a raw
     * List, so callers cast its elements; the signature does not fix their type.
     */
    public List addReports( MxTransaction transaction, String reportsXML ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedReportException, MxInvalidReportException, MxInvalidReportOperationException, MxDuplicateReportException, MxReportPersistenceException, MxUndefinedItemException, UndefinedQueryException, MxXMLFileProcessingException, FileNotFoundException, MxException;

    /**
     * Like the report XML methods, but for categories; it also declares the item and DB view
     * exceptions, so a failure may concern an item or a view rather than the category itself.
     */
    public void addCategoryDataItems(MxTransaction transaction, String categoryDataItemsXML ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryException, MxInvalidCategoryOperationException, MxDuplicateCategoryException, MxCategoryPersistenceException, MxDuplicateItemException, MxInvalidItemOperationException, MxDuplicateDBViewException, MxInvalidDBViewException, MxXMLFileProcessingException, FileNotFoundException, MxException;

    /**
     * Same parameters and exceptions as addCategoryDataItems, but returns a raw List instead of
     * nothing.
     */
    public List addCategories( MxTransaction transaction, String categoryDataItemsXML ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryException, MxInvalidCategoryOperationException, MxDuplicateCategoryException, MxCategoryPersistenceException, MxDuplicateItemException, MxInvalidItemOperationException, MxDuplicateDBViewException, MxInvalidDBViewException, MxXMLFileProcessingException, FileNotFoundException, MxException;

    /**
     * Object form of addReport. Unlike the XML overload it declares MxInvalidReportNameException
     * and none of the XML or file exceptions.
     */
    public void addReport( MxTransaction transaction, MxReport report ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedReportException, MxInvalidReportException, MxInvalidReportOperationException, MxDuplicateReportException, MxReportPersistenceException, MxUndefinedItemException, UndefinedQueryException, MxInvalidReportNameException, MxException;

    /**
     * Takes a raw List, so the element type is not checked at compile time. Unlike the
     * single-report overload, it does not declare MxInvalidReportNameException.
     */
    public void addReportList( MxTransaction transaction, List reportList ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedReportException, MxInvalidReportException, MxInvalidReportOperationException, MxDuplicateReportException, MxReportPersistenceException, MxUndefinedItemException, UndefinedQueryException, MxException;

    /**
     * Declares the widest set of failures among the add methods: category, item and DB view
     * exceptions, MxObjectPersistenceException and MxInvalidCategoryNameException.
     */
    public void addCategory( MxTransaction transaction, MxCategory category ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryException, MxInvalidCategoryOperationException, MxDuplicateCategoryException, MxCategoryPersistenceException, MxDuplicateItemException, MxInvalidItemOperationException, MxDuplicateDBViewException, MxInvalidDBViewException, MxObjectPersistenceException, MxInvalidCategoryNameException, MxInvalidItemException, MxUndefinedItemException, MxException;

    /**
     * List form of addCategory. Its throws clause leaves out the category name and item-definition
     * exceptions that the single-category form declares.
     */
    public void addCategoryList( MxTransaction transaction, List categoryList ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryException, MxInvalidCategoryOperationException, MxDuplicateCategoryException, MxCategoryPersistenceException, MxDuplicateItemException, MxInvalidItemOperationException, MxDuplicateDBViewException, MxInvalidDBViewException, MxObjectPersistenceException, MxException;

    /**
     * Declares no MxException, so callers handle only the item, transaction, authentication and
     * persistence exceptions listed here.
     */
    public void addItem( MxTransaction transaction, MxItem item ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedItemException, MxInvalidItemException, MxInvalidItemOperationException, MxDuplicateItemException, MxItemPersistenceException, MxObjectPersistenceException;

    /**
     * One of the few operations with no MxTransaction parameter; the view is identified by the
     * dbView and namespace strings alone.
     */
    public void addDatabaseView( String dbView, String namespace ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedDBViewException, MxInvalidDBViewException, MxDuplicateDBViewException, MxObjectPersistenceException;

    /**
     * Addresses the report by MxObjectID. Compare the name overload below, which declares a
     * different set of exceptions.
     */
    public void deleteReport( MxTransaction transaction, MxObjectID reportOMID ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedReportException, MxInvalidReportException, MxInvalidReportOperationException, MxReportPersistenceException;

    /**
     * Name form of deleteReport. It adds MxInvalidReportNameException and does not declare
     * MxFailedAuthenticationException.
     */
    public void deleteReport( MxTransaction transaction, String reportName ) throws RemoteException, MxUndefinedReportException, MxInvalidReportOperationException, MxReportPersistenceException, MxInvalidReportOperationException, MxInvalidTransactionException, MxInvalidReportNameException;

    /**
     * Deleting a category declares report exceptions (invalid, duplicate, invalid operation)
     * besides the category ones, so callers must handle report failures here too.
     */
    public void deleteCategory( MxTransaction transaction, MxObjectID categoryOMID ) throws RemoteException, MxCategoryPersistenceException, MxObjectPersistenceException, MxInvalidCategoryOperationException, MxUndefinedCategoryException, MxInvalidTransactionException, MxInvalidTransactionException, MxInvalidReportException, MxDuplicateReportException, MxInvalidReportOperationException;

    /**
     * Name form of deleteCategory, with MxInvalidCategoryNameException added to the same failures.
     */
    public void deleteCategory( MxTransaction transaction, String categoryName ) throws RemoteException, MxCategoryPersistenceException, MxInvalidCategoryNameException, MxObjectPersistenceException, MxInvalidCategoryOperationException, MxUndefinedCategoryException, MxInvalidTransactionException, MxInvalidTransactionException, MxInvalidReportException, MxDuplicateReportException, MxInvalidReportOperationException;

    /**
     * Takes no transaction, and only the view name; it declares MxDuplicateDBViewException even
     * though this is a delete.
     */
    public void deleteDatabaseView( String dbView ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedDBViewException, MxInvalidDBViewException, MxDuplicateDBViewException;

    /**
     * Name form of deleteItem. It declares the same exceptions as the MxObjectID form below.
     */
    public void deleteItem( MxTransaction transaction, String itemName ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedItemException, MxInvalidItemException, MxInvalidItemOperationException;

    /**
     * MxObjectID form of deleteItem.
     */
    public void deleteItem( MxTransaction transaction, MxObjectID itemOMID ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedItemException, MxInvalidItemException, MxInvalidItemOperationException;

    /**
     * The overload of modify is chosen at compile time from the declared type of the second
     * argument. This one takes an MxReport and declares UndefinedQueryException.
     */
    public void modify( MxTransaction transaction, MxReport newReport ) throws RemoteException, MxInvalidTransactionException, MxDuplicateReportException, MxInvalidReportException, MxInvalidReportOperationException, MxReportPersistenceException, MxUndefinedReportException, UndefinedQueryException, MxException;

    /**
     * Category form of modify. It declares the DB view exceptions instead of
     * UndefinedQueryException.
     */
    public void modify( MxTransaction transaction, MxCategory newCategory ) throws RemoteException, MxInvalidTransactionException, MxDuplicateCategoryException, MxInvalidCategoryException, MxInvalidCategoryOperationException, MxCategoryPersistenceException, MxUndefinedCategoryException, MxDuplicateDBViewException, MxInvalidDBViewException, MxException;

    /**
     * Returns an MxReport looked up by name. An unknown name is declared as
     * MxUndefinedReportException and a bad name as MxInvalidReportNameException.
     */
    public MxReport getReportByName( MxTransaction transaction, String reportName ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidReportNameException, MxUndefinedReportException;

    /**
     * Category counterpart of getReportByName, with the matching name and undefined exceptions.
     */
    public MxCategory getCategoryByName( MxTransaction transaction, String categoryName ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidCategoryNameException, MxUndefinedCategoryException;

    /**
     * projectFrom is the last parameter here but the third in getMxReportFromCategory, so calls to
     * the two methods cannot share one argument order. Unlike most methods, this one does not
     * declare MxFailedAuthenticationException.
     */
    public MxReport getMxReportFromReport( MxTransaction transaction, String reportName, int reportType, String timeMode, int elementID, Locale locale, String projectFrom ) throws MxInvalidReportNameException, MxUndefinedReportException, UndefinedQueryException, MxInvalidTransactionException, RemoteException;

    /**
     * projectFrom and dateFlag are both Strings, so the compiler does not catch a call that swaps
     * them. Note that this method returns an MxReport even though it starts from a category.
     */
    public MxReport getMxReportFromCategory( MxTransaction transaction, String categoryName, int categoryType, String projectFrom, int elementID, Locale locale, String dateFlag ) throws MxInvalidCategoryNameException, MxUndefinedCategoryException, UndefinedQueryException, MxObjectPersistenceException, MxInvalidReportNameException, MxInvalidTransactionException, RemoteException;

    /**
     * Returns a raw List; the Locale parameter is passed along with the transaction.
     */
    public List getReportList( MxTransaction transaction, Locale locale ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException;

    /**
     * Category counterpart of getReportList, with the same raw List result.
     */
    public List getCategoryList( MxTransaction transaction, Locale locale ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException;

    /**
     * Unlike getItemNameList, this takes no Locale.
     */
    public List getItemList( MxTransaction transaction ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException;


    /**
     * Locale-taking form of the item listing, returning names.
     */
    public List getItemNameList( MxTransaction transaction, Locale locale ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException;

   
    /**
     * Lists the categories of the report given by MxObjectID. It declares
     * MxUndefinedReportException and MxUndefinedItemException.
     */
    public List getCategoryListInReport( MxTransaction transaction, MxObjectID reportOMID, Locale locale ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxUndefinedReportException, MxUndefinedItemException;

    /**
     * Item counterpart of getCategoryListInReport, without a Locale.
     */
    public List getItemListInReport( MxTransaction transaction, MxObjectID reportOMID ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxUndefinedItemException, MxUndefinedReportException;

    /**
     * Same as getItemListInReport but takes a Locale and returns names.
     */
    public List getItemNameListInReport( MxTransaction transaction, MxObjectID reportOMID, Locale locale ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxUndefinedItemException, MxUndefinedReportException;

    /**
     * Declares no undefined-category exception, unlike the report-based lists above.
     */
    public List getItemListInCategory( MxTransaction transaction, MxObjectID categoryOMID ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException;

    /**
     * Locale-taking name form of getItemListInCategory.
     */
    public List getItemNameListInCategory( MxTransaction transaction, MxObjectID categoryOMID, Locale locale ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException;

    /**
     * The group is selected by a long value, not by an MxObjectID or a name.
     */
    public List getReportListInGroup( MxTransaction transaction, long from ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException;

    /**
     * Returns report names for the given Locale as a raw List.
     */
    public List getReportNameList( MxTransaction transaction, Locale locale ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException;

    /**
     * Declares MxObjectPersistenceException but not MxFailedAuthenticationException.
     */
    public List getCategoryGroupList( MxTransaction transaction, Locale locale ) throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;

    /**
     * Report counterpart of getCategoryGroupList, declaring the same exceptions.
     */
    public List getReportGroupList( MxTransaction transaction, Locale locale ) throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException;

    /**
     * Returns a String rather than a List; fromDate and interval are plain ints.
     */
    public String getItemListForDevice( MxTransaction transaction, int fromDate, int interval ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException;

    /**
     * Object overload of getCategoryContent; it returns a StringBuffer, while the MxObjectID and
     * name overloads return a String.
     */
    public StringBuffer getCategoryContent( MxTransaction transaction, MxCategory category ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException;

    /**
     * Object form of getReportContent, returning a StringBuffer and taking the forMrt flag that
     * the other overloads lack.
     */
    public StringBuffer getReportContent( MxTransaction transaction, MxReport report, boolean forMrt ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException;

    /**
     * Category selected by MxObjectID; the result is a String.
     */
    public String getCategoryContent( MxTransaction transaction, MxObjectID categoryOMID ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException;

    /**
     * Category selected by name; the result is a String.
     */
    public String getCategoryContent( MxTransaction transaction, String categoryName ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException;

    /**
     * Report selected by MxObjectID; the result is a String.
     */
    public String getReportContent( MxTransaction transaction, MxObjectID reportOMID ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException;

    /**
     * Report selected by name; the result is a String.
     */
    public String getReportContent( MxTransaction transaction, String reportName ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException;

    /**
     * Each runReport overload declares java.lang.Exception, so callers must catch or rethrow
     * Exception, not only the specific types listed.
     */
    public void runReport( MxTransaction transaction, MxReport report, int outType, TimeZone timeZone ) throws RemoteException, SQLException, UndefinedQueryException, MxObjectPersistenceException, MxReportException, Exception;

    /**
     * Adds an output file name to the basic runReport.
     */
    public void runReport( MxTransaction transaction, MxReport report, int outType, TimeZone timeZone, String outFileName ) throws RemoteException, SQLException, UndefinedQueryException, MxObjectPersistenceException, MxReportException, Exception;

    /**
     * Seven-argument form ending in a String stylesheet. A call with the literal null as its last
     * argument would be ambiguous against the Writer overload below and would not compile; a cast
     * picks one.
     */
    public void runReport( MxTransaction transaction, MxReport report, int outType, TimeZone timeZone, String outFileName, String foldName, String stylesheet ) throws RemoteException, SQLException, UndefinedQueryException, MxObjectPersistenceException, MxReportException, Exception;

    /**
     * Sends output to the caller's Writer instead of a file. The fifth parameter is named key here
     * where the overload above names it outFileName.
     */
    public void runReport( MxTransaction transaction, MxReport report, int outType, TimeZone timeZone, String key, String foldName, Writer writer ) throws RemoteException, SQLException, UndefinedQueryException, MxObjectPersistenceException, MxReportException, Exception;

    /**
     * Returns a raw List for the report given by MxObjectID.
     */
    public List getReportSQLStatements( MxTransaction transaction, MxObjectID reportOMID ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException;

    /**
     * Name form of getReportSQLStatements.
     */
    public List getReportSQLStatements( MxTransaction transaction, String reportName ) throws RemoteException, MxInvalidTransactionException, MxFailedAuthenticationException;

    /**
     * Needs no transaction, only a Locale.
     */
    public String getCategoryGroupName( Locale locale ) throws RemoteException;

    /**
     * Report counterpart of getCategoryGroupName.
     */
    public String getReportGroupName( Locale locale ) throws RemoteException;

    /**
     * The no-argument form returns a single boolean.
     */
    public boolean getDCStatus() throws RemoteException;

    /**
     * This overload returns a List for the list of dcobjectsurl passed in, rather than a single
     * boolean.
     */
    public List getDCStatus( List dcobjectsurl ) throws RemoteException;

    /**
     * Returns the value as a long, with no transaction parameter.
     */
    public long getReportDate() throws RemoteException;

    /**
     * Takes only a collection name, so it is not limited to one report.
     */
    public boolean findCollectionInReports( MxTransaction transaction, String collectionName ) throws RemoteException, MxInvalidTransactionException;

    /**
     * Narrows the check to the report named by reportName.
     */
    public boolean isCollectionInReports( MxTransaction transaction, String collectionName, String reportName ) throws RemoteException, MxInvalidTransactionException;

    /**
     * Returns a String for the component text; UndefinedQueryException is declared as a possible
     * failure.
     */
    public String validateQuery( MxTransaction transaction, int componentType, String componentText ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, UndefinedQueryException;

    /**
     * Declares MxInvalidReportNameException, so a malformed name may throw rather than return
     * false.
     */
    public boolean isReportInExistance( MxTransaction transaction, String reportName, Locale locale ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidReportNameException;

    /**
     * Declares neither MxInvalidTransactionException nor MxFailedAuthenticationException.
     */
    public boolean isReportNameValid( MxTransaction transaction, String reportName, Locale locale ) throws RemoteException, MxInvalidReportNameException;

    /**
     * Category counterpart of isReportNameValid.
     */
    public boolean isCategoryNameValid( MxTransaction transaction, String categoryName, Locale locale ) throws RemoteException, MxInvalidCategoryNameException;

    /**
     * Takes and returns Strings; an unknown item is declared as MxUndefinedItemException.
     */
    public String convertItemGUIDToIDsString( MxTransaction transaction, String guidStr ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedItemException;

    /**
     * itemIDs comes in as one String; flag is an int that the signature leaves unexplained.
     */
    public String convertItemIDsToStringList( MxTransaction transaction, String itemIDs, int flag ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedItemException;

    /**
     * Returns a single String; it needs only the transaction.
     */
    public String getAllItemsID( MxTransaction transaction ) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException;
}
