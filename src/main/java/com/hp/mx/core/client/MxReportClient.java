/*
 * Declares, as an extension of MxClient, the calls a caller uses to create, delete, change, look
 * up and run reports, categories, items and database views, and to read their content and SQL.
 * Most entities can be reached either by an MxObjectID or by a name String, and the name-based
 * variants often add a name-validation exception to their throws clause. Lists come back as raw
 * java.util.List, so callers cast each element themselves. Many calls take a Locale, so one entity
 * can yield locale-specific name lists. Report output is produced through the runReport overloads,
 * which differ only in where the output goes and how it is formatted.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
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
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.io.Writer;
import java.util.List;

/**
 * Only abstract methods with throws clauses appear here, so the checked exceptions listed on each
 * method are the full set an implementation may throw for that call, apart from subtypes of the
 * listed types.
 */
public interface MxReportClient extends MxClient {
	
	/**
	 * Takes a category name and returns nothing, so a caller learns of failure only through the
	 * long throws list, which covers category, item, database view and persistence errors.
	 */
	public void		addCategoryDataItems(String categoryName) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryException, MxInvalidOperationException, MxDuplicateCategoryException, MxCategoryPersistenceException, MxDuplicateItemException, MxInvalidItemOperationException, MxDuplicateDBViewException, MxException,  MxInvalidDBViewException, MxObjectPersistenceException, MxInvalidCategoryNameException, MxInvalidItemException, MxUndefinedItemException ;
	/**
	 * The file-based bulk counterpart of the single-category calls: it adds FileNotFoundException
	 * to the same exception set and returns a raw List whose element type the signature does not
	 * fix.
	 */
	public List		addCategories ( String fileName ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryException, MxInvalidOperationException, MxDuplicateCategoryException, MxCategoryPersistenceException, MxDuplicateItemException, MxInvalidItemOperationException, MxDuplicateDBViewException , MxException, MxInvalidDBViewException, MxObjectPersistenceException, MxInvalidCategoryNameException, MxInvalidItemException, MxUndefinedItemException, java.io.FileNotFoundException;
	

	/**
	 * Of the two addReport overloads, this one takes only a name String, while the MxReport
	 * overload below takes a built object; both declare exactly the same exceptions.
	 */
	public void		addReport ( String reportName ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedReportException, MxInvalidReportException, MxInvalidReportOperationException, MxDuplicateReportException, MxReportPersistenceException, com.hp.mx.exceptions.MxException,  MxUndefinedItemException, UndefinedQueryException, MxInvalidReportNameException ;
	/**
	 * Reads reports from a named file, so it is the only report-adding call that declares
	 * FileNotFoundException; the raw List result has no declared element type.
	 */
	public List		addReports ( String fileName ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedReportException, MxInvalidReportException, MxInvalidReportOperationException, MxDuplicateReportException, MxReportPersistenceException, com.hp.mx.exceptions.MxException,  MxUndefinedItemException, UndefinedQueryException, MxInvalidReportNameException, java.io.FileNotFoundException;
	public void		addReport ( MxReport report ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedReportException, MxInvalidReportException, MxInvalidReportOperationException, MxDuplicateReportException, MxReportPersistenceException, com.hp.mx.exceptions.MxException,  MxUndefinedItemException, UndefinedQueryException, MxInvalidReportNameException ;
	/**
	 * Takes a raw List, so the compiler cannot check that its elements are MxReport objects.
	 */
	public void		addReportList( List newReportList ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedReportException, MxInvalidReportException, MxInvalidReportOperationException, MxDuplicateReportException, MxReportPersistenceException, com.hp.mx.exceptions.MxException,  MxUndefinedItemException, UndefinedQueryException, MxInvalidReportNameException ;
	public void		addCategory ( MxCategory category ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryException, MxInvalidOperationException, MxDuplicateCategoryException, MxCategoryPersistenceException, MxDuplicateItemException, MxInvalidItemOperationException, MxDuplicateDBViewException, MxInvalidDBViewException, MxObjectPersistenceException, MxInvalidCategoryNameException, MxInvalidItemException, MxUndefinedItemException, MxException;
	/**
	 * The raw List parameter is unchecked at compile time, so any element type passes the
	 * compiler.
	 */
	public void		addCategoryList( List newCategoryList ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryException, MxInvalidOperationException, MxDuplicateCategoryException, MxCategoryPersistenceException, MxDuplicateItemException, MxInvalidItemOperationException, MxDuplicateDBViewException, MxInvalidDBViewException, MxObjectPersistenceException, MxInvalidCategoryNameException, MxInvalidItemException, MxUndefinedItemException, MxException;
	/**
	 * Declares a narrower set than the category calls and omits MxException, so an implementation
	 * may throw only these checked exceptions or their subtypes.
	 */
	public void		addItem     ( MxItem item ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedItemException, MxInvalidItemException, MxInvalidOperationException, MxDuplicateItemException, MxItemPersistenceException, MxObjectPersistenceException;
	/**
	 * Takes the view's name and its definition as two separate Strings; MxDuplicateDBViewException
	 * is among the declared failures.
	 */
	public void		addDatabaseView ( String dbViewName, String dbViewDefinition ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedDBViewException, MxInvalidDBViewException, MxInvalidOperationException, MxDuplicateDBViewException;
	
	/**
	 * The ID-based delete; unlike the name-based overload below it does not declare
	 * MxInvalidReportNameException.
	 */
	public void		deleteReport (MxObjectID reportID) throws MxInvalidReportOperationException, MxReportPersistenceException, MxInvalidReportOperationException, MxInvalidReportException, MxUndefinedReportException, MxFailedAuthenticationException, MxInvalidTransactionException ;
	public void		deleteReport ( String reportName  ) throws MxInvalidReportOperationException, MxFailedAuthenticationException, MxInvalidTransactionException, MxReportPersistenceException, MxInvalidReportOperationException, MxUndefinedReportException, MxInvalidReportNameException ;
	
	/**
	 * Deleting a category also declares report exceptions (invalid, duplicate, invalid operation),
	 * so callers must handle report failures even though they pass only a category ID.
	 */
	public void		deleteCategory ( MxObjectID categoryID ) throws MxCategoryPersistenceException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryOperationException, MxObjectPersistenceException, MxCategoryPersistenceException, MxInvalidTransactionException, MxInvalidReportException, MxDuplicateReportException, MxInvalidReportOperationException;
	/**
	 * Adds MxInvalidCategoryNameException to the ID overload's set, since the category is located
	 * by name here.
	 */
	public void		deleteCategory ( String categoryName ) throws MxCategoryPersistenceException, MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryOperationException, MxObjectPersistenceException, MxInvalidCategoryNameException, MxCategoryPersistenceException, MxInvalidTransactionException, MxInvalidReportException, MxDuplicateReportException, MxInvalidReportOperationException;		

	/**
	 * Name and ID overloads of deleteItem declare identical exceptions, so switching between them
	 * needs no change to the caller's catch blocks.
	 */
	public void		deleteItem ( String itemName ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedItemException, MxInvalidItemException, MxInvalidItemOperationException;
	public void		deleteItem ( MxObjectID itemID ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedItemException, MxInvalidItemException, MxInvalidItemOperationException;

	/**
	 * Removes a view by name alone; the same exception set as addDatabaseView is declared.
	 */
	public void		deleteDatabaseView ( String viewName ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedDBViewException, MxInvalidDBViewException, MxInvalidOperationException, MxDuplicateDBViewException;
	
	/**
	 * Overloaded with modify(MxCategory); Java picks the overload from the argument's static type,
	 * so a bare null argument would not compile because both overloads match.
	 */
	public void		modify (MxReport report ) throws MxInvalidTransactionException, MxFailedAuthenticationException, MxDuplicateReportException, MxInvalidReportException, MxInvalidReportOperationException, MxReportPersistenceException, MxUndefinedReportException, UndefinedQueryException, com.hp.mx.exceptions.MxException;  
	/**
	 * The category variant declares database view exceptions as well as category ones, which the
	 * report variant does not.
	 */
	public void		modify (MxCategory category ) throws MxInvalidTransactionException, MxFailedAuthenticationException, MxDuplicateCategoryException, MxInvalidCategoryException, MxInvalidCategoryOperationException, MxCategoryPersistenceException, MxUndefinedCategoryException, MxDuplicateDBViewException, MxInvalidDBViewException, com.hp.mx.exceptions.MxException;  
			
	/**
	 * Looks up by name only; MxInvalidReportNameException and MxUndefinedReportException are the
	 * declared name failures.
	 */
	public MxReport	  getReportByName(String reportName) throws MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidReportNameException, MxUndefinedReportException;
	/**
	 * Takes an int report type and an int user type alongside the user name, Locale and rgn; the
	 * int codes are not constrained by the signature, so any int compiles.
	 */
	public MxReport	  getMxReportFromReport(String reportName, int reportType, String userName, int userType, java.util.Locale locale, String rgn) throws MxInvalidReportNameException, MxUndefinedReportException, UndefinedQueryException, MxInvalidTransactionException, MxFailedAuthenticationException;
	
	/**
	 * Builds an MxReport from a category rather than a report, with the same extra parameters as
	 * getMxReportFromReport; its throws clause swaps the report lookup failures for category ones.
	 */
	public MxReport	  getMxReportFromCategory (String categoryName, int reportType, String userName, int userType, java.util.Locale locale, String rgn) throws MxInvalidCategoryNameException, MxUndefinedCategoryException, UndefinedQueryException, MxObjectPersistenceException, MxInvalidReportNameException, MxInvalidTransactionException, MxFailedAuthenticationException;
	
	public MxCategory getCategoryByName(String categoryName) throws MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidCategoryNameException, MxUndefinedCategoryException;
	
	/**
	 * Both list calls take a Locale and return a raw List whose element type is not declared.
	 */
	public List		getReportList(java.util.Locale userLocale ) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	public List		getCategoryList( java.util.Locale userLocale) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	/**
	 * getItemList takes no Locale, while getItemNameList below does, so only the name list is
	 * requested per locale.
	 */
	public List     getItemList () throws MxFailedAuthenticationException, MxInvalidTransactionException;
	public List     getItemNameList ( java.util.Locale userLocale ) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	
	/**
	 * Unlike getItemListInReport below, this call takes a Locale and declares undefined item and
	 * report exceptions.
	 */
	public List		getCategoryListInReport(MxObjectID reportID, java.util.Locale locale ) throws MxInvalidTransactionException, MxUndefinedItemException, MxFailedAuthenticationException, MxUndefinedReportException;
	public List 	getItemListInReport ( MxObjectID reportID ) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	/**
	 * The locale-dependent counterpart of getItemListInReport; it declares
	 * MxUndefinedItemException and MxUndefinedReportException where the plain item list does not.
	 */
	public List 	getItemNameListInReport ( MxObjectID reportID, java.util.Locale locale ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedItemException, MxUndefinedReportException;
	
	/**
	 * The category counterparts declare only authentication and transaction failures, even the
	 * Locale-taking name list.
	 */
	public List		getItemListInCategory ( MxObjectID categoryID ) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	public List		getItemNameListInCategory ( MxObjectID categoryID, java.util.Locale locale ) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	
	/**
	 * The group lists are the only list calls that also declare MxObjectPersistenceException.
	 */
	public List		getCategoryGroupList(java.util.Locale userLocale ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException;
	public List		getReportGroupList(java.util.Locale userLocale ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxObjectPersistenceException;
		
	/**
	 * Returns a single String rather than a List; both parameters are plain ints that the
	 * signature does not restrict.
	 */
	public String getItemListForDevice ( int itemType, int osVendor ) throws MxInvalidTransactionException, MxFailedAuthenticationException;
	
	/**
	 * Content is fetched by ID here or by name below, and both return a String.
	 */
	public String   getReportContent(MxObjectID reportID) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	public String   getReportContent(String reportName) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	
	public String   getCategoryContentInReport(MxObjectID categoryID) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	public String   getCategoryContentInReport(String categoryName) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	
	/**
	 * Unlike the ID and name variants above, this overload takes the report object itself and
	 * returns a StringBuffer; the boolean says whether the call comes from a tool.
	 */
	public StringBuffer getReportContent ( MxReport reportToBeRun, boolean invokedFromTool) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	public StringBuffer getCategoryContent ( MxCategory categoryToBeRun ) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	
	/**
	 * Every runReport overload declares Exception, so a caller must catch or rethrow Exception in
	 * general, not only the specific report, persistence, query and SQL types.
	 */
	public void runReport(MxReport reportToBeRun, int reportOutputType, java.util.TimeZone tz) throws com.hp.mx.core.tools.reporting.MxReportException, com.hp.mx.core.objectmodel.MxObjectPersistenceException, com.hp.mx.core.querymanager.UndefinedQueryException, java.sql.SQLException, Exception;

	/**
	 * Adds a log file name to the basic overload.
	 */
	public void runReport(MxReport reportToBeRun, int reportOutputType, java.util.TimeZone tz, String logFileName) throws com.hp.mx.core.tools.reporting.MxReportException, com.hp.mx.core.objectmodel.MxObjectPersistenceException, com.hp.mx.core.querymanager.UndefinedQueryException, java.sql.SQLException, Exception;
	/**
	 * Output goes to a named file, formatted with an XSL file, and the last String names the
	 * encoding.
	 */
	public void runReport(MxReport reportToBeRun, int reportOutputType, java.util.TimeZone tz, String reportOutputFileName, String xslFile, String outputEncodeMethod) throws com.hp.mx.core.tools.reporting.MxReportException, com.hp.mx.core.objectmodel.MxObjectPersistenceException, com.hp.mx.core.querymanager.UndefinedQueryException, java.sql.SQLException, Exception;
	/**
	 * Differs from the previous overload only in its last parameter, a Writer instead of an
	 * encoding String, so a bare null there would not compile because both overloads match.
	 */
	public void runReport(MxReport reportToBeRun, int reportOutputType, java.util.TimeZone tz, String reportOutputFileName, String xslFile, Writer outputWriter) throws com.hp.mx.core.tools.reporting.MxReportException, com.hp.mx.core.objectmodel.MxObjectPersistenceException, com.hp.mx.core.querymanager.UndefinedQueryException,  java.sql.SQLException, Exception;
	
	/**
	 * Returns the report's SQL statements as a raw List, looked up by ID here or by name below.
	 */
	public List		getReportSQLStatements (MxObjectID reportID) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	public List		getReportSQLStatements (String reportName) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	
	/**
	 * The group-name getters declare no exceptions, so callers need no try block around them.
	 */
	public String getCategoryGroupName( java.util.Locale userLocale );
	public String getReportGroupName( java.util.Locale userLocale );
	
	/**
	 * Overloaded on arity: the no-argument form returns a boolean, and the other takes a raw List
	 * and returns a raw List.
	 */
	public boolean getDCStatus();
	public List getDCStatus( List statusList );
	
	public long getReportDate();
	
	/**
	 * Takes an int output type and the SQL text, returns a String, and can fail with
	 * UndefinedQueryException besides the session errors.
	 */
	public String validateQuery ( int reportOutputType, String querySQL  )throws MxFailedAuthenticationException, MxInvalidTransactionException, UndefinedQueryException;
	
	/**
	 * Checks existence by name key and Locale, and can fail on an invalid name as well as on
	 * authentication or transaction errors.
	 */
	public boolean isReportInExistance(String reportNameKey, java.util.Locale userLocale) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxInvalidReportNameException;
	/**
	 * The two name checks declare only their name exception, not the authentication or transaction
	 * failures that other calls declare.
	 */
	public boolean isReportNameValid(String reportNameKey, java.util.Locale userLocale) throws MxInvalidReportNameException;
	public boolean isCategoryNameValid(String categoryNameKey, java.util.Locale userLocale) throws MxInvalidCategoryNameException;
	
	/**
	 * Both converters work on Strings and declare MxUndefinedItemException; the second takes an
	 * int mode whose values the signature does not limit.
	 */
	public String  convertItemGUIDToIDsString( String itemGUIDString ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedItemException;
	public String  convertItemIDsToStringList( String itemIDsString, int mode1 ) throws MxFailedAuthenticationException, MxInvalidTransactionException, MxUndefinedItemException;
	
	/**
	 * Returns every item ID packed into one String rather than a List.
	 */
	public String getAllItemsID() throws MxFailedAuthenticationException, MxInvalidTransactionException;
	
	/**
	 * One form searches all reports for a collection name, and the other checks a single named
	 * report; both return a boolean.
	 */
	public boolean findCollectionInReports(String collectionName) throws MxFailedAuthenticationException, MxInvalidTransactionException;
	public boolean isCollectionInReports (String reportName, String collectionName) throws MxFailedAuthenticationException, MxInvalidTransactionException;
}
