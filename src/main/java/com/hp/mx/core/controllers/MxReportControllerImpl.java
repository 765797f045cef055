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

import java.io.FileNotFoundException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Remote wrapper that delegates to the default MxReportController.
 */
public class MxReportControllerImpl extends UnicastRemoteObject implements MxReportControllerIfc {

	/**
	 * All remote calls share the one process-wide default controller fetched when this object is
	 * built; this wrapper keeps no state of its own.
	 */
	private MxReportController myController = MxReportController.getDefaultController();

	/**
	 * @throws MxObjectPersistenceException
	 */
	public MxReportControllerImpl() throws MxObjectPersistenceException, RemoteException {
		
	}

	public void addReport(MxTransaction tx, String reportFileSpec) throws
    RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException,
	MxUndefinedReportException, MxInvalidReportException,
	MxInvalidReportOperationException, MxDuplicateReportException, MxReportPersistenceException,
	MxUndefinedItemException, UndefinedQueryException, MxXMLFileProcessingException,
	FileNotFoundException, MxException
	{
	   myController.addReport(tx, reportFileSpec);
	}
    
    public List addReports(MxTransaction tx, String reportsDirSpec) throws
    RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException,
    MxUndefinedReportException, MxInvalidReportException,
    MxInvalidReportOperationException, MxDuplicateReportException, MxReportPersistenceException,
    MxUndefinedItemException, UndefinedQueryException, MxXMLFileProcessingException,
    FileNotFoundException, MxException
    {
        return myController.addReports(tx, reportsDirSpec);
    }

	public void addCategoryDataItems(MxTransaction tx, String categoryDirSpec) throws MxFailedAuthenticationException,
             MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryException,
	         MxInvalidCategoryOperationException, MxDuplicateCategoryException, MxCategoryPersistenceException,
	         MxDuplicateItemException, MxInvalidItemOperationException, MxDuplicateDBViewException,
		 	 MxInvalidDBViewException, MxXMLFileProcessingException, FileNotFoundException, MxException
    {
        // Delegates to addCategory with the directory spec, not to addCategories, so only a single
        // category definition is read here.
        myController.addCategory(tx, categoryDirSpec);
    }
   
    public List addCategories(MxTransaction tx, String categoriesDirSpec) throws MxFailedAuthenticationException,
            MxInvalidTransactionException, MxUndefinedCategoryException, MxInvalidCategoryException,
            MxInvalidCategoryOperationException, MxDuplicateCategoryException, MxCategoryPersistenceException,
            MxDuplicateItemException, MxInvalidItemOperationException, MxDuplicateDBViewException,
            MxInvalidDBViewException, MxXMLFileProcessingException, FileNotFoundException, MxException
    {
        return myController.addCategories(tx, categoriesDirSpec);
    }
    
	/**
	 * adds Report to the controller
	 *
	 * @throws RemoteException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedReportException
	 * @throws MxInvalidReportException
	 * @throws MxInvalidReportOperationException
	 * @throws MxDuplicateReportException
	 * @throws MxReportPersistenceException
	 * @throws MxUndefinedItemException
	 * @throws UndefinedQueryException
	 */
	public void addReport(MxTransaction tx, MxReport theReport) throws
    RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException,
	MxUndefinedReportException, MxInvalidReportException,
	MxInvalidReportOperationException, MxDuplicateReportException, MxReportPersistenceException,
	MxUndefinedItemException, UndefinedQueryException, MxInvalidReportNameException, MxException {
	   myController.addReport(tx, theReport);            		
	}
    
    /**
     * Ability to add the Reports, only the name being known.
     * 
     * @param transaction
     * @param reportList List of Report name Strings to be added.
     * 
     * @throws RemoteException
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedReportException
     * @throws MxInvalidReportException
     * @throws MxInvalidReportOperationException
     * @throws MxDuplicateReportException
     * @throws MxReportPersistenceException
     * @throws MxUndefinedItemException
     * @throws UndefinedQueryException
     * @throws MxException
     */
    public void addReportList(MxTransaction transaction, List reportList) throws RemoteException,
                          MxFailedAuthenticationException, MxInvalidTransactionException,
                          MxUndefinedReportException, MxInvalidReportException,
                          MxInvalidReportOperationException, MxDuplicateReportException,
                          MxReportPersistenceException, MxUndefinedItemException,
                          UndefinedQueryException, MxException
    {
        myController.addReportList(transaction, reportList);
    }

	/**
	 * adds Category to controller
	 *
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedCategoryException
	 * @throws MxInvalidCategoryException
	 * @throws MxInvalidCategoryOperationException
	 * @throws MxDuplicateCategoryException
	 * @throws MxCategoryPersistenceException
	 *
	 * @throws MxDuplicateItemException
	 * @throws MxInvalidItemOperationException
	 * @throws MxDuplicateDBViewException
	 * @throws MxInvalidDBViewException
	 * @throws MxInvalidItemException
	 * @throws MxInvalidCategoryNameException
	 * @throws MxUndefinedItemException
	 * @throws MxObjectPersistenceException
	 */
	public void addCategory(MxTransaction tx, MxCategory theCategory) throws
	                                                      RemoteException, MxInvalidTransactionException,
                                                          MxFailedAuthenticationException, MxInvalidTransactionException,
					                                      MxUndefinedCategoryException, MxInvalidCategoryException,
					                                      MxInvalidCategoryOperationException, MxDuplicateCategoryException,
					                                      MxCategoryPersistenceException,
					                                      MxDuplicateItemException, MxInvalidItemOperationException,
					                                      MxDuplicateDBViewException, MxInvalidDBViewException,
					                                      MxInvalidItemException, MxInvalidCategoryNameException,
					                                      MxUndefinedItemException, MxObjectPersistenceException, MxException {
		myController.addCategory(tx, theCategory);
	}
    
    /**
     * Ability to add the Categories, only the names being known.
     * 
     * @param transaction
     * @param categoryList List of Category name Strings to be added.
     * 
     * @throws RemoteException
     * @throws MxInvalidTransactionException
     * @throws MxFailedAuthenticationException
     * @throws MxInvalidTransactionException
     * @throws MxUndefinedCategoryException
     * @throws MxInvalidCategoryException
     * @throws MxInvalidCategoryOperationException
     * @throws MxDuplicateCategoryException
     * @throws MxCategoryPersistenceException
     * @throws MxDuplicateItemException
     * @throws MxInvalidItemOperationException
     * @throws MxDuplicateDBViewException
     * @throws MxInvalidDBViewException
     * @throws MxException
     */
    public void addCategoryList(MxTransaction transaction, List categoryList) throws
                            RemoteException, MxInvalidTransactionException,
                            MxFailedAuthenticationException, MxInvalidTransactionException,
                            MxUndefinedCategoryException, MxInvalidCategoryException,
                            MxInvalidCategoryOperationException, MxDuplicateCategoryException,
                            MxCategoryPersistenceException, MxDuplicateItemException,
                            MxInvalidItemOperationException, MxDuplicateDBViewException,
                            MxInvalidDBViewException, MxObjectPersistenceException, MxException
    {
        myController.addCategoryList(transaction, categoryList);
    }

	/**
	 * adds a Item to the controller
	 *
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedItemException
	 * @throws MxInvalidItemException
	 * @throws MxInvalidItemOperationException
	 * @throws MxDuplicateItemException
	 * @throws MxItemPersistenceException
	 * @throws MxObjectPersistenceException
	 */
	public void addItem(MxTransaction tx, MxItem theItem) throws RemoteException,
                                                       MxInvalidTransactionException,
													   MxFailedAuthenticationException, MxInvalidTransactionException,
													   MxUndefinedItemException, MxInvalidItemException,
													   MxInvalidItemOperationException, MxDuplicateItemException,
													   MxItemPersistenceException, MxObjectPersistenceException
	{
	   myController.addItem(tx, theItem);
	}

	/**
	  * creates a new Database View
	  *
	  * @throws RemoteException
	  * @throws MxFailedAuthenticationException
	  * @throws MxInvalidTransactionException
	  * @throws MxUndefinedDBViewException
	  * @throws MxInvalidDBViewException
	  * @throws MxDuplicateDBViewException
	  */
	public void addDatabaseView(String sqlStr, String viewName) throws RemoteException,
                                   MxFailedAuthenticationException, MxInvalidTransactionException,
	                               MxUndefinedDBViewException, MxInvalidDBViewException,
	                               MxDuplicateDBViewException, MxObjectPersistenceException {

		myController.addDatabaseView(sqlStr, viewName);
	}


/**
	 * deletes report from controller
	 *
	 * @param reportID ID of the Report
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedReportException
	 * @throws MxInvalidReportException
	 * @throws MxInvalidReportOperationException
	 * @throws MxReportPersistenceException
	 */
	public void deleteReport(MxTransaction tx, MxObjectID reportID) throws RemoteException,
		 MxInvalidTransactionException, MxFailedAuthenticationException, MxInvalidTransactionException,
		 MxUndefinedReportException, MxInvalidReportException, MxInvalidReportOperationException,
		 MxReportPersistenceException
		 {
	   myController.deleteReport(tx, reportID);
	}

	/**
	 * deletes Report from the controller by its name
	 *
	 * @param reportName the Report name
	 * @throws MxUndefinedReportException
	 * @throws MxInvalidReportOperationException
	 * @throws MxReportPersistenceException
	 * @throws MxInvalidReportOperationException
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxInvalidReportOperationException
	 * @throws MxInvalidReportNameException
	 */
	public void deleteReport(MxTransaction tx, String reportName) throws RemoteException,
	 MxUndefinedReportException, MxInvalidReportOperationException,
	 MxReportPersistenceException,
	 MxInvalidReportOperationException, MxInvalidTransactionException,
	 MxInvalidReportNameException {
	   myController.deleteReport(tx, reportName);
	}


	/**
	 * delete Category from the controller
	 *
	 * @param catID ID of the category
	 * @throws RemoteException
	 * @throws MxCategoryPersistenceException
	 * @throws MxObjectPersistenceException
	 * @throws MxInvalidCategoryOperationException
	 * @throws MxUndefinedCategoryException
	 * @throws MxInvalidTransactionException
	 * @throws MxDuplicateReportException
	 * @throws MxInvalidReportException
	 * @throws MxInvalidReportOperationException
	 */
	public void deleteCategory(MxTransaction tx, MxObjectID catID) throws RemoteException,
		 MxCategoryPersistenceException, MxObjectPersistenceException, MxInvalidCategoryOperationException,
		 MxUndefinedCategoryException, MxInvalidTransactionException, MxDuplicateReportException,
		 MxInvalidReportException, MxInvalidReportOperationException {

	   myController.deleteCategory(tx, catID);
	}

	/**
	 * delete Category from the controller
	 * @param tx
	 * @param categoryName String name of the category
	 * @throws RemoteException
	 * @throws MxCategoryPersistenceException
	 * @throws MxObjectPersistenceException
	 * @throws MxInvalidCategoryOperationException
	 * @throws MxUndefinedCategoryException
	 * @throws MxInvalidTransactionException
	 * @throws MxInvalidReportException
	 * @throws MxDuplicateReportException
	 * @throws MxInvalidReportOperationException
	 *
	 */
	public void deleteCategory(MxTransaction tx, String categoryName) throws RemoteException, MxCategoryPersistenceException,
    MxInvalidCategoryNameException,MxObjectPersistenceException, MxInvalidCategoryOperationException,
    MxUndefinedCategoryException, MxInvalidTransactionException,
    MxInvalidReportException,MxDuplicateReportException,MxInvalidReportOperationException {
        myController.deleteCategory(tx, categoryName);
	}

	/**
	 * Not implemented; does nothing.
	 *
	 * @param itemNameDB
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedItemException
	 * @throws MxInvalidItemException
	 * @throws MxInvalidItemOperationException
	 */
	public void deleteItem(MxTransaction tx, String itemNameDB) throws RemoteException,
																MxInvalidTransactionException,
																MxFailedAuthenticationException, MxInvalidTransactionException,
																MxUndefinedItemException,
																MxInvalidItemException,
																MxInvalidItemOperationException {


	}

	/**
	 * Not implemented; does nothing.
	 *
	 * @param itemID Item ID
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedItemException
	 * @throws MxInvalidItemException
	 * @throws MxInvalidItemOperationException
	 */
	public void deleteItem(MxTransaction tx, MxObjectID itemID) throws RemoteException,
																MxInvalidTransactionException,
																MxFailedAuthenticationException, MxInvalidTransactionException,
																MxUndefinedItemException,
																MxInvalidItemException,
																MxInvalidItemOperationException {


	}

	/**
	 * Not implemented; does nothing.
	 *
	 * @param viewName name of the Database View
	 * @throws RemoteException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedDBViewException
	 * @throws MxInvalidDBViewException
	 * @throws MxDuplicateDBViewException
	 */
	public void deleteDatabaseView(String viewName) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException,
        MxUndefinedDBViewException, MxInvalidDBViewException, MxDuplicateDBViewException {

	}

	/**
	*  This method allows all members of the Report object to be modified.
	*  Use this route to make a change once all the changes to be made have
	*  been made to the Report object.
	*
	* @param tx
	* @param theReport
	* @throws RemoteException
	* @throws MxInvalidTransactionException
	* @throws MxDuplicateReportException
	* @throws MxInvalidReportException
	* @throws MxInvalidReportOperationException
	* @throws MxReportPersistenceException
	* @throws MxUndefinedReportException
	* @throws UndefinedQueryException
	 */
	public void modify(MxTransaction tx, MxReport theReport) throws RemoteException, MxInvalidTransactionException,
		 MxDuplicateReportException, MxInvalidReportException,
		 MxInvalidReportOperationException, MxReportPersistenceException, MxUndefinedReportException, UndefinedQueryException, MxException {

	   myController.modify(tx, theReport);
	}

	/**
	*  This method allows all members of the Category object to be modified.
	*  Use this route to make a change once all the changes to be made have
	*  been made to the Category object.
	*
	* @param tx
	* @param theCategory
	* @throws RemoteException
	* @throws MxInvalidTransactionException
	* @throws MxDuplicateCategoryException
	* @throws MxInvalidCategoryException
	* @throws MxInvalidCategoryOperationException
	* @throws MxCategoryPersistenceException
	* @throws MxUndefinedCategoryException
	* @throws MxDuplicateDBViewException
	* @throws MxInvalidDBViewException
	 */
	public void modify(MxTransaction tx, MxCategory theCategory) throws RemoteException, MxInvalidTransactionException,
		 MxDuplicateCategoryException, MxInvalidCategoryException,
		 MxInvalidCategoryOperationException, MxCategoryPersistenceException, MxUndefinedCategoryException,
		 MxDuplicateDBViewException, MxInvalidDBViewException, MxException {

	   myController.modify(tx, theCategory);
	}

	/**
	  * Get Report with the given Name
	  *
	  * @param reportName Name of the Report
	  * @return The found Report object
	  * @throws RemoteException
	  * @throws MxInvalidTransactionException
	  * @throws MxFailedAuthenticationException
	  * @throws MxInvalidReportNameException
	  * @throws MxUndefinedReportException
	  */

	public MxReport getReportByName(MxTransaction tx, String reportName) throws RemoteException,
		MxInvalidTransactionException, MxFailedAuthenticationException,
		MxInvalidReportNameException, MxUndefinedReportException {
		MxReport rep = null;

		rep = myController.getReportByName(tx, reportName);

		return rep;
	}

	/**
	 * Get Category with the given Name
	 *
	 * @param name Name of the Category
	 * @return The found Category object
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidCategoryNameException
	 * @throws MxUndefinedCategoryException
	 */

	public MxCategory getCategoryByName(MxTransaction tx, String name) throws RemoteException, MxInvalidTransactionException,
		 MxFailedAuthenticationException, MxInvalidCategoryNameException, MxUndefinedCategoryException {
		MxCategory cat = null;

		cat = myController.getCategoryByName(tx, name);

		return cat;
	}


	/**
	 * @param tx
     * @param locale
	 * @return a List of Category groups
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxObjectPersistenceException
	 */
	public List getCategoryGroupList(MxTransaction tx, Locale locale) throws RemoteException, MxInvalidTransactionException, MxObjectPersistenceException
	{
		List collectionList = null;

		collectionList = myController.getCategoryGroupList(tx, locale);

		return collectionList;
	}

	/**
	 * @param tx
     * @param locale
	 * @return a List of Report groups
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxObjectPersistenceException
	 */
	public List getReportGroupList(MxTransaction tx, Locale locale) throws RemoteException, MxInvalidTransactionException,
		                                                      MxObjectPersistenceException
	{
		List collectionList = myController.getReportGroupList(tx, locale);

		return collectionList;
	}

	/**
	 * @param locale
	 * @return a List of the Report names
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 */
	public List getReportList(MxTransaction tx, Locale locale) throws RemoteException,
                                                MxInvalidTransactionException,
	                                            MxFailedAuthenticationException
	{
		List occurrences = null;

		// Same call as getReportNameList, so both methods return identical lists for the same
		// arguments.
		occurrences = myController.getReportNameList(tx, locale);

		return occurrences;
	}

	/**
	 * @return a List of the Category names
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 */
	public List getCategoryList(MxTransaction tx, Locale locale) throws RemoteException,
                                                MxInvalidTransactionException,
	                                            MxFailedAuthenticationException
	{
		List occurrences = null;

		occurrences = myController.getCategoryNameList(tx, locale);

		return occurrences;
	}

/**
	 * @return a List of all the Item names
	 * @param tx
	 *
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 */
	public List getItemList(MxTransaction tx) throws RemoteException, MxInvalidTransactionException,
		 MxFailedAuthenticationException
	{
		List occurrences = null;

        // A null locale asks the controller for names without localization.
        occurrences = getItemNameList(tx, null); // no Locale given

		return occurrences;
	}

	/**
	 * @return a List of all the Item Name strings that have been registered
	 *
	 * @param tx
     * @param locale
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 */
	public List getItemNameList(MxTransaction tx, Locale locale) throws RemoteException, MxInvalidTransactionException,
		 MxFailedAuthenticationException, MxInvalidTransactionException
	{
		List occurrences = null;

		occurrences = myController.getItemNameList(tx, locale);

		return occurrences;
	}

	/**
	 *
	 * @param reportID
	 * @param locale
	 * @return a List of Category names associated with the report ID
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxUndefinedItemException
	 * @throws MxFailedAuthenticationException
	 * @throws MxUndefinedReportException
	 */
	public List getCategoryListInReport(MxTransaction tx, MxObjectID reportID, Locale locale) throws
                                        RemoteException, MxInvalidTransactionException,
                                        MxUndefinedItemException, MxFailedAuthenticationException,
                                        MxUndefinedReportException
	{
		List occurrences = myController.getCategoryListInReport(tx, reportID, locale);

		return occurrences;
	}

	/**
	 * This method retrieves the Items associated with a Report, but does this based
	 * on the Report ID.
	 *
	 * @param reportID ID of the Report in question
	 *
	 * @return List of Item names associated with the designated Report
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxUndefinedReportException
	 * @throws MxUndefinedItemException
	 */
	public List getItemListInReport(MxTransaction tx, MxObjectID reportID) throws RemoteException,
		 MxInvalidTransactionException,  MxFailedAuthenticationException,
		 MxUndefinedItemException,
		 MxUndefinedReportException
		 {
		List occurrences = null;

        // Delegates to the local localized variant with a null locale, so the result is the same
        // list of name strings, not item objects.
        occurrences = getItemNameListInReport(tx, reportID, null);

		return occurrences;
	}

	/**
	  * This method retrieves the Name Strings of Items associated with a Report, but does this based
	  * on the Report ID.
	  *
	  * @param reportID ID of the Report in question
      * @param locale used for naming
      *
	  * @return List of Item name Strings
	  * @throws RemoteException
	  * @throws MxInvalidTransactionException
	  * @throws MxFailedAuthenticationException
	  * @throws MxUndefinedReportException
	  * @throws MxUndefinedItemException
	  */
	public List getItemNameListInReport(MxTransaction tx, MxObjectID reportID, Locale locale)
                throws RemoteException, MxInvalidTransactionException,
                       MxFailedAuthenticationException, MxInvalidTransactionException,
		               MxUndefinedItemException,   MxUndefinedReportException {
		
        List occurrences = null;

		occurrences = myController.getItemNameListInReport(tx, reportID, locale);

		return occurrences;
	}

	/**
	 * This method retrieves the Items associated with a Category, but does this based
	 * on the Category ID.
	 *
	 * @param catID ID of the Category in question
	 * @return List of Items associated with the designated Category
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 */
	public List getItemListInCategory(MxTransaction tx, MxObjectID catID) throws RemoteException,
		 MxInvalidTransactionException,  MxFailedAuthenticationException, MxInvalidTransactionException
		 {
		List occurrences = null;

        // Same null-locale delegation as getItemListInReport, returning name strings for the
        // category.
        occurrences = getItemNameListInCategory(tx, catID, null);

		return occurrences;
	}

    /**
	 * This method retrieves Item Names associated with a Category, but does this based
	 * on the Category ID.
	 *
	 * @param catID ID of the Category in question
     * @param locale Locale information pertinent to translation, if needed
	 * @return List of Item Names of Items associated with the designated Category
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 */
	public List getItemNameListInCategory(MxTransaction tx, MxObjectID catID, Locale locale)
            throws RemoteException, MxInvalidTransactionException,  MxFailedAuthenticationException,
                   MxInvalidTransactionException {

		List occurrences = null;

		occurrences = myController.getItemNameListInCategory(tx, catID, locale);

		return occurrences;
	}

	/**
	 * @param tx
	 * @param userID
	 * @return a List of the Reports in the given group
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 */
	public List getReportListInGroup(MxTransaction tx, long userID) throws RemoteException,
		 MxInvalidTransactionException,  MxFailedAuthenticationException
	{
		List occurrences = null;

		occurrences = myController.getReportListInGroup(tx, userID);

		return occurrences;
	}

	/**
     * @param locale Information needed for localization
	 * @return a List of the names of all the Reports currently in the
	 * Report Manager
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 */
	public List getReportNameList(MxTransaction tx, Locale locale) throws RemoteException,
        MxInvalidTransactionException,  MxFailedAuthenticationException
	{
		List occurrences = null;

		occurrences = myController.getReportNameList(tx, locale);

		return occurrences;
	}

    /**
	 * @param tx Transaction
	 * @param deviceKey key of the Device
	 * @param userPrivillege privilege of the user
	 * @return a String describing the list of Items for the Device
	 *
	 * @throws MxInvalidTransactionException
	 **/
    public String getItemListForDevice(MxTransaction tx, int deviceKey, int userPrivillege) throws MxInvalidTransactionException
    {
        // Returns the controller's filter string for the device as built for the given privilege
        // level; no RemoteException is declared here.
        String filterString = myController.getItemListForDevice(tx, deviceKey, userPrivillege);

        return filterString;
    }

	/**
	 *
	 * @param category
	 * @return this method returns the StringBuffer containing the XML string representing the category.
	 * NOTE: this is NOT SQL but the string form of the MxCategory - in SIMPLE XML format.
	 */
	public StringBuffer getCategoryContent(MxTransaction tx, MxCategory category) throws RemoteException,
		 MxInvalidTransactionException,  MxFailedAuthenticationException {

		StringBuffer ret = myController.getCategoryContent(tx, category);

		return ret;
	}

	/**
	 *
	 * @param report
	 * @param bLink
	 * @return this method return the string form of the Report - in SIMPLE XML format
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 */
	public StringBuffer getReportContent(MxTransaction tx, MxReport report, boolean bLink) throws
		         RemoteException, MxInvalidTransactionException,  MxFailedAuthenticationException {

		StringBuffer ret = myController.getReportContent(tx, report, bLink);

		return ret;
	}

	/**
	 * Not implemented; always returns null.
	 *
	 * @param category_id
	 * @return null
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 */
	public String getCategoryContent(MxTransaction tx, MxObjectID category_id) throws RemoteException,
		 MxInvalidTransactionException,  MxFailedAuthenticationException,
		 MxInvalidTransactionException
	{
		String sqlStr = null;

		return sqlStr;
	}

	/**
	 * Not implemented; always returns null.
	 *
	 * @param catname Category name
	 * @return null
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 */
	public String getCategoryContent(MxTransaction tx, String catname) throws RemoteException,
		 MxInvalidTransactionException,  MxFailedAuthenticationException,
		 MxInvalidTransactionException
	{

		String sqlStr = null;

		return sqlStr;
	}

    public MxReport getMxReportFromReport(MxTransaction tx, String sysQryName, int type, String eventQryName, int evenQryType, Locale locale, String reportName)
                throws MxInvalidReportNameException, MxUndefinedReportException,
                       UndefinedQueryException, MxInvalidTransactionException, RemoteException
    {
        // Builds a report object from the two named queries without persisting anything here; the
        // report name is passed through as given.
        return myController.getMxReportFromReport(tx, sysQryName, type, eventQryName, evenQryType, locale, reportName);
    }

    public MxReport getMxReportFromCategory(MxTransaction tx, String sysQryName, int type, String eventQryName, int evenQryType, Locale locale, String categoryName)
                throws MxInvalidCategoryNameException, MxUndefinedCategoryException,
                       UndefinedQueryException, MxObjectPersistenceException, MxInvalidReportNameException, MxInvalidTransactionException,
                       RemoteException
    {
        // Same as getMxReportFromReport but keyed by a category name, so it can also fail with
        // category and persistence exceptions.
        return myController.getMxReportFromCategory(tx, sysQryName, type, eventQryName, evenQryType, locale, categoryName);
    }

	/**
	 * Not implemented; always returns null.
	 *
	 * @param arID Report ID
	 * @return null
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 */
	public String getReportContent(MxTransaction tx, MxObjectID arID) throws RemoteException,
		 MxInvalidTransactionException,  MxFailedAuthenticationException,
		 MxInvalidTransactionException
	{
		String sqlStr = null;

		return sqlStr;
	}

	/**
	 * Not implemented; always returns null.
	 *
	 * @param arName Report name
	 * @return null
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 */
	public String getReportContent(MxTransaction tx, String arName) throws RemoteException,
		 MxInvalidTransactionException,  MxFailedAuthenticationException,
		 MxInvalidTransactionException
	{

		String sqlStr = null;

		return sqlStr;
	}

	/**
	 *
	 * @param report the Report to be run
	 * @param formatType output type of Report
	 * @param timeZone the display time zone
	 *
	 */
	public void runReport(MxTransaction tx, MxReport report, int formatType,
		TimeZone timeZone) throws RemoteException, MxReportException,
		                    MxObjectPersistenceException, UndefinedQueryException, SQLException, RemoteException, Exception
    {
        // Passes null ordering and direction lists and an empty file name, so the controller
        // applies its own default ordering and output target.
        runReport(tx, report, formatType, timeZone, null, null, "");
    }

	/**
	 *
	 * @param report the Report to be run
	 * @param formatType output type of Report
	 * @param timeZone the display time zone
     * @param filename output file name
	 *
	 */
	public void runReport(MxTransaction tx, MxReport report, int formatType,
		TimeZone timeZone, String filename) throws RemoteException, MxReportException,
		                    MxObjectPersistenceException, UndefinedQueryException, SQLException, RemoteException, Exception
    {
		// Same as the four-argument form but with an explicit output file; ordering lists are left
		// null.
		runReport(tx, report, formatType, timeZone, null, null, filename);
	}

    /**
     *
     * @param tx the transaction
     * @param report the report to run
     * @param formatType the report output type
     * @param tz the display time zone
     * @param orderList ',' delimited column list
     * @param ascList ',' delimited sort direction list
     * @param fileName output file name
     *
     * @throws RemoteException
     * @throws SQLException
     * @throws UndefinedQueryException
     * @throws MxObjectPersistenceException
     * @throws MxReportException
     * @throws Exception
     */
    public void runReport(MxTransaction tx, MxReport report, int formatType,
        TimeZone tz, String orderList, String ascList, String fileName) throws
        RemoteException, SQLException, UndefinedQueryException, MxObjectPersistenceException, MxReportException, Exception
    {
        // orderList and ascList are parallel comma-delimited lists, so the nth direction applies
        // to the nth column; keep their counts equal.
        myController.runReport(tx, report, formatType, tz, orderList, ascList, fileName);
    }

    public void runReport(MxTransaction tx, MxReport report, int formatType,
            TimeZone tz, String orderList, String ascList, Writer w) throws
            RemoteException, SQLException, UndefinedQueryException, MxObjectPersistenceException, MxReportException, Exception
    {
        // Writes the output to the caller's Writer instead of a file; the Writer stays owned by
        // the caller.
        myController.runReport(tx, report, formatType, tz, orderList, ascList, w);
   }


	/**
	 * Not implemented; always returns null.
	 *
	 * @param arID Report ID
	 * @return null
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 */
	public List getReportSQLStatements(MxTransaction tx, MxObjectID arID) throws RemoteException,
		 MxInvalidTransactionException,  MxFailedAuthenticationException,
		 MxInvalidTransactionException {

		List ret = null;

		return ret;
	}

	/**
	 * Not implemented; always returns null.
	 *
	 * @param arName Report name
	 * @return null
	 * @throws RemoteException
	 * @throws MxInvalidTransactionException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 */
	public List getReportSQLStatements(MxTransaction tx, String arName) throws RemoteException,
		 MxInvalidTransactionException,  MxFailedAuthenticationException,
		 MxInvalidTransactionException {

		List ret = null;

		return ret;
	}

	/**
	 * @param lcl
	 * @return an empty string
	 * @throws RemoteException
	 */
	public String getCategoryGroupName(Locale lcl) throws RemoteException {

		String rStr = "";

		return rStr;
	}

	/**
	 * @param lcl
	 * @return an empty string
	 * @throws RemoteException
	 */
	public String getReportGroupName(Locale lcl) throws RemoteException {

		String rStr = "";

		return rStr;
	}

	/**
	  * @return always false
	  * @throws java.rmi.RemoteException
	  */
	public boolean getDCStatus() throws RemoteException {

		boolean bRet = false;

		return bRet;
	}

	/**
	  * @param deviceList a list of device names of which the status is required
	  * @return always null
	  * @throws java.rmi.RemoteException
	  */
	public List getDCStatus(List deviceList) throws RemoteException {

		List list = null;

		return list;
	}

	public long getReportDate() throws RemoteException {

		// Always zero; callers must not treat the value as a real timestamp.
		long lRet = 0;

		return lRet;
	}

    public String validateQuery(MxTransaction tx, int type, String queryName) throws RemoteException, MxFailedAuthenticationException,
                               MxInvalidTransactionException, UndefinedQueryException  {

    // Returns whatever string the controller produces for the query of the given type; an unknown
    // query surfaces as UndefinedQueryException.
    return myController.validateQuery(tx, type, queryName);
    }


	/**
	 *
	 * @param tx
	 * @param reportName
	 * @param locale
	 * @return true if report exists, false if report does not exist
	 * @throws RemoteException
	 * @throws MxFailedAuthenticationException
	 * @throws MxInvalidTransactionException
	 * @throws MxInvalidReportNameException
	 */
	public boolean isReportInExistance(MxTransaction tx, String reportName, Locale locale) throws RemoteException,
                                MxFailedAuthenticationException, MxInvalidTransactionException,
								MxInvalidReportNameException {

		// Existence is checked in the given locale, so the same report may be found under one
		// locale and not another.
		return myController.isReportInExistance(tx, reportName, locale);
	}

	/**
	 *
	 * @param tx
	 * @param reportName
	 * @param locale
	 * @return true if report name is valid
	 * @throws RemoteException
	 * @throws MxInvalidReportNameException
	 */
	public boolean isReportNameValid(MxTransaction tx, String reportName, Locale locale)
                                throws RemoteException, MxInvalidReportNameException {

		return myController.isReportNameValid(tx, reportName, locale);
	}

	/**
	 *
	 * @param tx
	 * @param categoryName
	 * @param locale
	 * @return true if category name is valid
	 * @throws RemoteException
	 * @throws MxInvalidCategoryNameException
	 */
	public boolean isCategoryNameValid(MxTransaction tx, String categoryName, Locale locale)
                                throws RemoteException, MxInvalidCategoryNameException {

		return myController.isCategoryNameValid(tx, categoryName, locale);
	}

	public String convertItemGUIDToIDsString(MxTransaction tx, String itemsList) throws RemoteException, MxFailedAuthenticationException,
	                                MxInvalidTransactionException, MxUndefinedItemException {

	    // Maps a list of item GUIDs to an ID string; an unknown item makes the whole call fail
	    // with MxUndefinedItemException.
	    return myController.convertItemGUIDToIDsString(tx, itemsList);
	}

	public String convertItemIDsToStringList(MxTransaction tx, String strItemList, int listType) throws RemoteException, MxFailedAuthenticationException,
	                                MxInvalidTransactionException, MxUndefinedItemException {
	    // Reverse direction of convertItemGUIDToIDsString; listType picks the output form and is
	    // passed on unchanged.
	    return myController.convertItemIDsToStringList(tx, strItemList, listType);
	}

    public String getAllItemsID(MxTransaction tx) throws RemoteException, MxFailedAuthenticationException, MxInvalidTransactionException {
		return myController.getAllItemsID(tx);
	}

    public boolean findCollectionInReports(MxTransaction transaction, String strGuid) throws RemoteException, MxInvalidTransactionException {
        // True when the collection with this GUID is used by any report.
        return myController.findCollectionInReports(transaction, strGuid);
	}

	public boolean isCollectionInReports(MxTransaction transaction, String queryGuid, String reportGuid) throws RemoteException, MxInvalidTransactionException {
        // Narrower than findCollectionInReports: checks one query GUID against one report GUID.
        return myController.isCollectionInReports(transaction, queryGuid, reportGuid);
	}


    public void addListener(MxRemoteEventListener listener) throws RemoteException {
	    // Listeners are held by the shared controller, so they outlive this remote wrapper and
	    // must be removed explicitly.
	    myController.addListener(listener);
	}

    public void removeListener(MxRemoteEventListener listener) throws RemoteException {
        myController.removeListener(listener);
    }

}
