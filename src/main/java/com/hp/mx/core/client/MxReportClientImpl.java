/*
 * Client-side front end for report management: each working method forwards its arguments to the
 * report controller and puts a transaction from the session client in front of them, so every
 * controller call in this class runs under a newly obtained transaction. A RemoteException from
 * any controller call is logged through the debug tracer and rethrown as MxSessionClosedException.
 * Many query methods also turn MxFailedAuthenticationException into that same exception. Batch
 * imports take one of two paths: they parse an XML file locally into report or category objects
 * and submit them one at a time, or they pass the file path to the controller in a single call.
 * The session and controller given to the constructor are the only state the methods share.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxReportControllerIfc;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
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
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.xml.MxCategoryBinder;
import com.hp.mx.utilities.xml.MxReportBinder;
import com.hp.mx.utilities.xml.MxXMLFileHandler;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;
import com.hp.mx.utilities.xml.MxXMLObjectBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Writer;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The constructor passes the same controller to MxClientImpl, and this subclass keeps its own
 * reference typed as the report interface so it can make the report-specific calls.
 */
public class MxReportClientImpl extends MxClientImpl implements MxReportClient
{
	/**
	 * Static and shared by all instances. Each method wraps its work in enter/exit calls keyed by
	 * a local METHOD_NAME string and reports caught exceptions through exception().
	 */
	private static DebugSubsystem DEBUG = new DebugSubsystem(MxReportClientImpl.class);
	/**
	 * Receives every delegating call. It is set once in the constructor to the object that is also
	 * handed to the superclass.
	 */
	protected MxReportControllerIfc myController;
	/**
	 * Supplies a transaction for each controller call through nextTransaction(). One client call
	 * that reaches the controller uses one transaction, and the list methods use one per element.
	 */
	protected MxSessionClientImpl mySession;
	
	/**
	 * Neither argument is checked for null here. A null session or controller would make the first
	 * delegating call fail with a NullPointerException.
	 */
	public MxReportClientImpl(MxSessionClientImpl sessionManager, MxReportControllerIfc reportController) 
	{
		super(reportController);
		final String METHOD_NAME = "MxReportControllerImpl(MxSessionManager,MxReportControllerIfc)";
		DEBUG.enter(METHOD_NAME);

		mySession = sessionManager;
		myController = reportController;
	
		DEBUG.exit(METHOD_NAME);
	}

    
	/**
	 * Parses the XML file locally with getReportListFromFile and submits the parsed reports
	 * through addReportList. If the file cannot be opened or parsed, the helper returns null, and
	 * this method returns without adding anything and without signalling an error. addReports, by
	 * contrast, declares FileNotFoundException and MxXMLFileProcessingException and leaves the
	 * file handling to the controller.
	 */
	public void addReport(String fileSpec)
    throws  MxFailedAuthenticationException,
            MxInvalidTransactionException,
            MxUndefinedReportException,
            MxInvalidReportException,
            MxInvalidReportOperationException,
            MxDuplicateReportException,
            MxReportPersistenceException,
            MxException,
            MxUndefinedItemException,
            UndefinedQueryException,
            MxInvalidReportNameException
	{
		final String METHOD_NAME = "addReport(String fileSpec)";
		DEBUG.enter(METHOD_NAME);
		
		// Null means the helper caught and logged an exception while reading the file. A list
		// means parsing succeeded, although the list may be empty.
		List list = getReportListFromFile(fileSpec);
		if (list != null)
		{
			// Each report is added in its own transaction. If a checked exception stops the batch
			// partway, the reports before it have already been submitted.
			addReportList(list);
		}
		
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * The file is not opened on this side. The path string goes to the controller in one remote
	 * call under a single transaction, and the controller's list is returned unchanged. Checked
	 * exceptions from the controller, including the file-related ones in the throws clause, pass
	 * through as they are.
	 */
	public List addReports(String fileSpec)
	   throws  MxFailedAuthenticationException,
	   MxInvalidTransactionException,
	   MxUndefinedReportException,
	   MxInvalidReportException,
	   MxInvalidReportOperationException,
	   MxDuplicateReportException,
	   MxReportPersistenceException,
	   MxException,
	   MxUndefinedItemException,
	   UndefinedQueryException,
	   MxInvalidReportNameException,
	   MxXMLFileProcessingException,
	   FileNotFoundException
	{
		final String METHOD_NAME = "addReport(String fileSpec)";
		DEBUG.enter(METHOD_NAME);
		
		DEBUG.exit(METHOD_NAME);
		
		try{
			return myController.addReports(mySession.nextTransaction(), fileSpec);
		}
	
		catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			// RemoteException is not in this method's throws clause, so a lost connection reaches
			// the caller as a closed session.
			throw new MxSessionClosedException();
		}
	}
	
	/**
	 * Category version of addReports: the file path is handed to the controller in one call with
	 * one transaction, and the controller's list is returned. Unlike addCategoryDataItems, nothing
	 * is parsed locally.
	 */
	public List addCategories(String fileSpec)
	throws  MxFailedAuthenticationException,
	MxInvalidTransactionException,
	MxUndefinedCategoryException,
	MxInvalidCategoryException,
	MxInvalidCategoryOperationException,
	MxDuplicateCategoryException,
	MxCategoryPersistenceException,
	MxDuplicateItemException,
	MxInvalidItemOperationException,
	MxDuplicateDBViewException,
	MxInvalidDBViewException,
	MxObjectPersistenceException,
	MxInvalidCategoryNameException,
	MxInvalidItemException,
	MxUndefinedItemException,
	MxXMLFileProcessingException,
	FileNotFoundException,
	MxException
	{

		final String METHOD_NAME = "addCategoryDataItems(String fileSpec)";
		DEBUG.enter(METHOD_NAME);
	
		DEBUG.exit(METHOD_NAME);
		try{
			// A single remote call covers the whole file. Whether a failure part way through
			// leaves some categories added depends on the controller, not on this method.
			return myController.addCategories(mySession.nextTransaction(), fileSpec);
		}
		catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
	 }

	/**
	 * Category version of addReport(String): the file is parsed locally with the category binder,
	 * and the resulting objects are sent one by one through addCategoryList. If the file is
	 * missing or unreadable, the helper returns null and this method completes without any change
	 * or error.
	 */
	public void addCategoryDataItems(String fileSpec)
		      throws  MxFailedAuthenticationException,
		        MxInvalidTransactionException,
		        MxUndefinedCategoryException,
		        MxInvalidCategoryException,
		        MxInvalidCategoryOperationException,
		        MxDuplicateCategoryException,
		        MxCategoryPersistenceException,
		        MxDuplicateItemException,
		        MxInvalidItemOperationException,
		        MxDuplicateDBViewException,
		        MxInvalidDBViewException,
		        MxObjectPersistenceException,
		        MxInvalidCategoryNameException,
		        MxInvalidItemException,
		        MxUndefinedItemException,
		        MxException
	{
		final String METHOD_NAME = "addCategoryDataItems(String fileSpec)";
		DEBUG.enter(METHOD_NAME);
		
		// Null here only means the helper already caught and logged a read or parse failure.
		List list = getCategoryListFromFile(fileSpec);
		if (list != null)
		{
			addCategoryList(list);
		}
		
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Submits one report that is already built. Validation and persistence failures raised by the
	 * controller arrive as the declared checked exceptions and are not wrapped. Only
	 * RemoteException is translated.
	 */
	public void addReport(MxReport report)
	   throws  MxFailedAuthenticationException,
	            MxInvalidTransactionException,
	            MxUndefinedReportException,
	            MxInvalidReportException,
	            MxInvalidReportOperationException,
	            MxDuplicateReportException,
	            MxReportPersistenceException,
	            MxUndefinedItemException,
	            UndefinedQueryException,
	            MxInvalidReportNameException,
		    	MxSessionClosedException,
		    	MxException
	{
		final String METHOD_NAME = "addReport(MxReport report)";
		DEBUG.enter(METHOD_NAME);
	    
		try
		{
			myController.addReport(mySession.nextTransaction(), report);
		}
	    
		catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			// The exit trace is written before throwing, because the trailing exit call after the
			// try block is skipped once the exception leaves the method.
			throw new MxSessionClosedException();
		}
		DEBUG.exit(METHOD_NAME);
	}

    /**
     * Adds reports one at a time, each in its own transaction. A RemoteException for one report is
     * logged and the loop goes on to the next element. Any checked exception from the controller
     * ends the loop and propagates, as does a ClassCastException from an element that is not an
     * MxReport, and the reports processed before it stay added.
     */
    public void addReportList(List list) 
		throws  MxFailedAuthenticationException,
				MxInvalidTransactionException,
				MxUndefinedReportException,
				MxInvalidReportException,
				MxInvalidReportOperationException,
				MxDuplicateReportException,
				MxReportPersistenceException,
				MxException,
				MxUndefinedItemException,
				UndefinedQueryException,
				MxInvalidReportNameException
	{
    	final String METHOD_NAME = "addReport(List list)";
		DEBUG.enter(METHOD_NAME);
		
		ArrayList resultList = new ArrayList();
		StringBuffer strBuf = new StringBuffer();
		
		// An empty list runs no iterations and makes no remote call. A null list fails here with a
		// NullPointerException.
		Iterator it = list.iterator();
		// Holds the name of the element being processed. It is assigned before the remote call, so
		// a RemoteException is recorded against the report that actually failed.
		String reportName = "";
		
		while(it.hasNext()){
			try{
				MxReport report = (MxReport)it.next();
				reportName = report.getReportName();
				// A transaction is taken per element, not once for the batch, so each report
				// succeeds or fails independently on the controller side.
				myController.addReport(mySession.nextTransaction(), report);
				
				strBuf.append(reportName);
				
				strBuf.append(" Done./n");
				resultList.add(strBuf.toString());
			}
			catch(RemoteException e){
				// This catch handles only RemoteException, and it does not rethrow, so a dropped
				// connection is logged once per remaining element instead of being surfaced to the
				// caller.
				DEBUG.exception(e);
				
				strBuf.append(reportName);
				
				strBuf.append(" failed./n");			
				resultList.add(strBuf.toString());
			}
		}
			
			DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Single-category version of addReport(MxReport). The controller's checked exceptions
	 * propagate unchanged, and only RemoteException becomes MxSessionClosedException.
	 */
	public void addCategory(MxCategory cat)
	throws  MxFailedAuthenticationException,
			MxInvalidTransactionException,
			MxUndefinedCategoryException,
			MxInvalidCategoryException,
			MxInvalidCategoryOperationException,
			MxDuplicateCategoryException,
			MxCategoryPersistenceException,
			MxDuplicateItemException,
			MxInvalidItemOperationException,
			MxDuplicateDBViewException,
			MxInvalidDBViewException,
			MxObjectPersistenceException,
			MxInvalidCategoryNameException,
			MxInvalidItemException,
			MxUndefinedItemException,
		    MxException
	{
		final String METHOD_NAME = "addCategory(MxCategory cat)";
		DEBUG.enter(METHOD_NAME);
		
		try{
			myController.addCategory(mySession.nextTransaction(), cat);
		}
		catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
	    
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Adds categories one by one, each in its own transaction. A RemoteException is logged and the
	 * loop continues. Any other exception from the controller, or a ClassCastException from an
	 * element that is not an MxCategory, ends the loop, and the categories processed before it
	 * stay added.
	 */
	public void addCategoryList(List list) 
		throws  MxFailedAuthenticationException,
				MxInvalidTransactionException,
				MxUndefinedCategoryException,
				MxInvalidCategoryException,
				MxInvalidCategoryOperationException,
				MxDuplicateCategoryException,
				MxCategoryPersistenceException,
				MxDuplicateItemException,
				MxInvalidItemOperationException,
				MxDuplicateDBViewException,
				MxInvalidCategoryNameException,
				MxInvalidDBViewException,
				MxObjectPersistenceException,
				MxInvalidItemException,
				MxUndefinedItemException,
				MxException
	{
		final String METHOD_NAME = "addCategory(List list)";
		DEBUG.enter(METHOD_NAME);
		
		ArrayList resultList = new ArrayList();
		StringBuffer strBuf = new StringBuffer();
		// Set from the current element before the remote call, so the failure branch names the
		// category whose call failed.
		String catName = "";
		// A null list throws a NullPointerException here. An empty list makes no remote calls.
		Iterator it = list.iterator();
		
		while(it.hasNext()){
			try{
				MxCategory cat = (MxCategory)it.next();
				catName = cat.getCatName();
				
				myController.addCategory(mySession.nextTransaction(), cat);
				
				strBuf.append(catName);
				strBuf.append(" Done./n");
				
				resultList.add(strBuf.toString());			
			}
			catch(RemoteException e){
				// Only remote failures are caught here, and they are not rethrown, so the caller
				// cannot tell from this method which categories the controller rejected.
				DEBUG.exception(e);
				
				strBuf.append(catName);
				strBuf.append(" failed./n");
				
				resultList.add(strBuf.toString());		
			}
		}
			
			DEBUG.exit(METHOD_NAME);
	}
	
    /**
     * Adds one item under a new transaction. Item validation and persistence errors come from the
     * controller unchanged, and a RemoteException is reported as a closed session.
     */
    public void addItem(MxItem item)
    		throws MxFailedAuthenticationException,
				MxInvalidTransactionException,
				MxUndefinedItemException,
				MxInvalidItemException,
				MxInvalidItemOperationException,
				MxDuplicateItemException,
				MxItemPersistenceException,
    			MxObjectPersistenceException {
		final String METHOD_NAME = "addItem(MxItem item)";
		DEBUG.enter(METHOD_NAME);
	    
		try
		{
			myController.addItem(mySession.nextTransaction(), item);
		}
		catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
	    
		DEBUG.exit(METHOD_NAME);
    }
    

	public void addDatabaseView(String sqlStr, String viewName)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException,
				MxUndefinedDBViewException,
				MxInvalidDBViewException,
				MxDuplicateDBViewException{
	}
	
    /**
     * Deletes by object identifier. The overload below takes a name instead, and its throws clause
     * adds MxInvalidReportNameException.
     */
    public void deleteReport(MxObjectID reportID)
            throws  MxInvalidReportOperationException,
                    MxReportPersistenceException,
                    MxInvalidReportOperationException,
                    MxInvalidReportException,
                    MxUndefinedReportException,
                    MxFailedAuthenticationException,
                    MxInvalidTransactionException 
    {
        final String METHOD_NAME = "deleteReport(MxObjectID reportID)";
        DEBUG.enter(METHOD_NAME);
		
		try
		{
			myController.deleteReport(mySession.nextTransaction(), reportID);
		}
	    
		catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Deletes by name. Which overload runs is decided at compile time by the static type of the
     * argument, so a String always reaches this one.
     */
    public void deleteReport(String reportName)
            throws  MxInvalidReportOperationException,
			        MxFailedAuthenticationException,
			        MxInvalidTransactionException,
                    MxReportPersistenceException,
                    MxInvalidReportOperationException,
                    MxUndefinedReportException,
                    MxInvalidReportNameException 
    {
        final String METHOD_NAME = "deleteReport(String reportName)";
        DEBUG.enter(METHOD_NAME);
		try
		{
			myController.deleteReport(mySession.nextTransaction(), reportName);
		}
	    
		catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
        DEBUG.exit(METHOD_NAME);
    }
    
    
    /**
     * Deletes a category by identifier. This method's only checked exceptions come from the
     * controller call, including the report-related ones in its throws clause, and they pass
     * through unwrapped.
     */
    public void deleteCategory(MxObjectID catID)
            throws  MxCategoryPersistenceException,
                    MxFailedAuthenticationException,
                    MxInvalidTransactionException,
                    MxUndefinedCategoryException,
                    MxInvalidCategoryOperationException,
                    MxObjectPersistenceException,
                    MxCategoryPersistenceException,
                    MxInvalidReportOperationException,
                    MxDuplicateReportException,
                    MxInvalidReportException,
		    MxSessionClosedException
    {
        final String METHOD_NAME = "deleteCategory(MxObjectID catID)";
        DEBUG.enter(METHOD_NAME);
		
		try
		{
			myController.deleteCategory(mySession.nextTransaction(), catID);
		}
	    
		catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Name-based version of the category delete. Its throws clause adds
     * MxInvalidCategoryNameException for a name the controller does not accept.
     */
    public void deleteCategory(String categoryname)
                    throws  MxCategoryPersistenceException,
							MxFailedAuthenticationException,
                            MxInvalidTransactionException,
                            MxUndefinedCategoryException,
                            MxInvalidCategoryOperationException,
                            MxObjectPersistenceException,
                            MxInvalidCategoryNameException ,
                            MxCategoryPersistenceException,
                            MxInvalidReportOperationException,
                            MxDuplicateReportException,
                            MxInvalidReportException,
		    MxSessionClosedException
    {
        final String METHOD_NAME = "deleteCategory(String categoryname)";
        DEBUG.enter(METHOD_NAME);
		
		try
		{
			myController.deleteCategory(mySession.nextTransaction(), categoryname);
		}
	    
		catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
        DEBUG.exit(METHOD_NAME);
    }


  /**
   * Deletes an item by name under a new transaction. A RemoteException is reported as a closed
   * session, and the declared item exceptions come from the controller unchanged.
   */
  public void deleteItem(String itemName)
	throws  MxFailedAuthenticationException,
	        MxInvalidTransactionException,
			MxUndefinedItemException,
	        MxInvalidItemException,
	        MxInvalidItemOperationException
  {
      final String METHOD_NAME = "deleteItem(String itemName)";
      
      DEBUG.enter(METHOD_NAME);

	try
	{
            myController.deleteItem(mySession.nextTransaction(), itemName);
	}
    
	catch(RemoteException e)
	{
		DEBUG.exception(e);
		DEBUG.exit(METHOD_NAME);
		throw new MxSessionClosedException();
	}
	
      DEBUG.exit(METHOD_NAME);
  }


  /**
   * Identifier-based version of deleteItem. It has the same transaction handling and the same
   * exception translation as the name version.
   */
  public void deleteItem(MxObjectID itemID)
	throws  MxFailedAuthenticationException,
	        MxInvalidTransactionException,
			MxUndefinedItemException,
	        MxInvalidItemException,
	        MxInvalidItemOperationException {
      final String METHOD_NAME = "deleteItem(MxObjectID itemID)";
        
      DEBUG.enter(METHOD_NAME);
        
	try
	{
    	myController.deleteItem(mySession.nextTransaction(), itemID);
    }
    
	catch(RemoteException e)
	{
		DEBUG.exception(e);
		DEBUG.exit(METHOD_NAME);
		throw new MxSessionClosedException();
	}
	
      DEBUG.exit(METHOD_NAME);
  }

	public void deleteDatabaseView(String viewname) 
		throws  MxFailedAuthenticationException,
				MxInvalidTransactionException,
				MxUndefinedDBViewException,
				MxInvalidDBViewException,
				MxDuplicateDBViewException {
				}

	/**
	 * Sends the changed report to the controller under a new transaction. The controller's checked
	 * exceptions propagate, and a remote failure becomes MxSessionClosedException.
	 */
	public void modify(MxReport theReport)
	throws 	MxInvalidTransactionException,
			MxFailedAuthenticationException,
			MxDuplicateReportException,
			MxInvalidReportException,
			MxInvalidReportOperationException,
			MxReportPersistenceException,
			MxUndefinedReportException,
			UndefinedQueryException,
		    MxException {
		final String METHOD_NAME = "modify(MxReport)";
		
		DEBUG.enter(METHOD_NAME);
		
		try
		{
			myController.modify(mySession.nextTransaction(), theReport);
		}
		catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * The category overload of modify. The argument's static type picks this version, and the call
	 * travels the same path as the report version.
	 */
	public void modify(MxCategory theCategory)
	   throws  MxInvalidTransactionException,
			   MxFailedAuthenticationException,
			   MxDuplicateCategoryException,
			   MxInvalidCategoryException,
			   MxInvalidCategoryOperationException,
			   MxCategoryPersistenceException,
			   MxUndefinedCategoryException,
			   MxDuplicateDBViewException,
			   MxInvalidDBViewException,
		    	MxException {
		final String METHOD_NAME = "modify(MxCategory)";
			
		DEBUG.enter(METHOD_NAME);
		
		try
		{
			myController.modify(mySession.nextTransaction(), theCategory);
		}
		catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Looks a report up by name through the controller and returns the controller's object.
	 */
	public MxReport getReportByName(String reportName)
					throws 	MxInvalidTransactionException,
							MxFailedAuthenticationException,
							MxInvalidReportNameException,
							MxUndefinedReportException {
		final String METHOD_NAME = "getReportByName(reportName)";
			
		DEBUG.enter(METHOD_NAME);
			
		// Initialised only so that the variable is definitely assigned. On a RemoteException the
		// method throws instead of returning this null.
		MxReport report = null;
		try
		{
			report = myController.getReportByName(mySession.nextTransaction(), reportName);
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);

		return report;
	}

	/**
	 * Category version of getReportByName. A name the controller rejects or cannot find arrives as
	 * the declared checked exceptions.
	 */
	public MxCategory getCategoryByName(String catName)
						throws 	MxInvalidTransactionException,
								MxFailedAuthenticationException,
								MxInvalidCategoryNameException,
								MxUndefinedCategoryException {
		final String METHOD_NAME = "getCategoryByName(catName)";
				
		DEBUG.enter(METHOD_NAME);
				
		MxCategory cat = null;
		try
		{
			cat = myController.getCategoryByName(mySession.nextTransaction(), catName);
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);

		return cat;
	}
	
	/**
	 * Forwards two query names with their integer type codes, then the locale and the report name,
	 * in that order, and returns the controller's MxReport. Only RemoteException is translated.
	 */
	public MxReport getMxReportFromReport(String sysQryName, int type, String eventQryName, int evenQryType, Locale locale, String reportName)
		throws MxInvalidReportNameException,
			MxUndefinedReportException,
			UndefinedQueryException,
			MxInvalidTransactionException,
			MxFailedAuthenticationException{
						final String METHOD_NAME = "getMxReportFromReport(sysQryName, type, eventQryName, eventCollType, locale, reportName)";
						
						DEBUG.enter(METHOD_NAME);
						
			MxReport report = null;
			try
			{
				report = myController.getMxReportFromReport(mySession.nextTransaction(), sysQryName, type, eventQryName, evenQryType, locale, reportName);
			} catch(RemoteException e)
			{
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw new MxSessionClosedException();
			}
				
						DEBUG.exit(METHOD_NAME);
						DEBUG.exit(METHOD_NAME);

						return report;
	}
	
	/**
	 * Same argument order as getMxReportFromReport, but the last argument names a category. The
	 * controller's category, query and persistence exceptions pass through.
	 */
	public MxReport getMxReportFromCategory(String sysQryName, int type, String eventQryName, int evenQryType, Locale locale, String categoryName)
		throws 	MxInvalidCategoryNameException,
				MxUndefinedCategoryException,
				UndefinedQueryException,
				MxObjectPersistenceException,
				MxInvalidReportNameException,
				MxInvalidTransactionException,
				MxFailedAuthenticationException{
						final String METHOD_NAME = "getMxReportFromCategory(sysQryName, type, eventQryName, locale, categoryName)";
						
						DEBUG.enter(METHOD_NAME);
		
			MxReport report = null;
			try
			{
				report = myController.getMxReportFromCategory(mySession.nextTransaction(), sysQryName, type, eventQryName, evenQryType, locale, categoryName);
			} catch(RemoteException e)
			{
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw new MxSessionClosedException();
			}
				
						DEBUG.exit(METHOD_NAME);
						DEBUG.exit(METHOD_NAME);

						return report;
	}

	//functions get list information, such as report list/category list/item list
	public List getReportList(Locale locale)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		final String METHOD_NAME = "getReportList(Locale locale)";
		DEBUG.enter(METHOD_NAME);
				
		List reportList = null;
		try
		{
			reportList = myController.getReportList(mySession.nextTransaction(), locale);
		}catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
				
		return reportList;
	}
		  
	/**
	 * Asks for the category list for a locale under a new transaction. A RemoteException ends the
	 * call as a closed session.
	 */
	public List getCategoryList(Locale locale)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		final String METHOD_NAME = "getCategoryList(MxObjectID reportID, Locale locale)";
		DEBUG.enter(METHOD_NAME);
				
		List catList = null;
		try
		{
			catList = myController.getCategoryList(mySession.nextTransaction(), locale);
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
				
		DEBUG.exit(METHOD_NAME);
		return catList;
	}
		  
	public List getItemList()
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		final String METHOD_NAME = "getItemList(Locale locale)";
		DEBUG.enter(METHOD_NAME);
				
		List itemList = null;
		DEBUG.exit(METHOD_NAME);
				return itemList;
   }
	
	/**
	 * Fetches item names for the locale from the controller. The result is returned exactly as the
	 * controller supplies it.
	 */
	public List getItemNameList(Locale locale)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		final String METHOD_NAME = "getItemList(Locale locale)";
		DEBUG.enter(METHOD_NAME);
				
		List itemList = null;
			try
		{
			itemList = myController.getItemNameList(mySession.nextTransaction(), locale);
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
				return itemList;

   }
	
	/**
	 * Forwards the report identifier and locale. The controller reports an unknown report or item
	 * through the declared exceptions, which propagate.
	 */
	public List getCategoryListInReport(MxObjectID reportID, Locale locale)
		throws 	MxInvalidTransactionException,
				MxUndefinedItemException,
				MxFailedAuthenticationException,
				MxUndefinedReportException{
		final String METHOD_NAME = "getCategoryListInReport(reportID, locale)";
		DEBUG.enter(METHOD_NAME);
			
		List catList = null;
		try
		{
			catList = myController.getCategoryListInReport(mySession.nextTransaction(), reportID, locale);
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}	
			
				DEBUG.exit(METHOD_NAME);
		return catList;
	}
		  
	public List getItemListInReport(MxObjectID reportID)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		final String METHOD_NAME = "getItemList(MxObjectID reportID)";
		DEBUG.enter(METHOD_NAME);
				
		List itemList = null;
		DEBUG.exit(METHOD_NAME);
		return itemList;
	}
		  
	/**
	 * Returns the item names that the controller associates with the given report in the given
	 * locale. Unknown report or item errors pass through unwrapped.
	 */
	public List getItemNameListInReport(MxObjectID reportID, Locale locale)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException,
				MxUndefinedItemException,
				MxUndefinedReportException{
		final String METHOD_NAME = "getItemList(MxObjectID reportID)";
		DEBUG.enter(METHOD_NAME);
				
		List itemList = null;
		try
		{
			itemList = myController.getItemNameListInReport(mySession.nextTransaction(), reportID, locale);
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
				return itemList;
	}
	
	/**
	 * Unlike the list methods, this returns the controller's result as a single String. The
	 * integer key and privilege value are forwarded unchanged.
	 */
	public String getItemListForDevice(int deviceKey, int userPrivillege)
		throws 	MxInvalidTransactionException,
				MxFailedAuthenticationException{
		final String METHOD_NAME = "getItemListForDevice(deviceKey, userPrivillege)";
		DEBUG.enter(METHOD_NAME);
				
		String itemIdsStr = null;
		try
		{	
			itemIdsStr = myController.getItemListForDevice(mySession.nextTransaction(), deviceKey, userPrivillege);
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
				return itemIdsStr;
	}
		  
	public List getItemNameListInCategory(MxObjectID catID, Locale locale)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		final String METHOD_NAME = "getCatItemNameList(MxObjectID catID, Locale locale)";
		DEBUG.enter(METHOD_NAME);
				
		List itemNameList = null;
		DEBUG.exit(METHOD_NAME);
		return itemNameList;
	}
		  
	public List getItemListInCategory(MxObjectID catID)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		final String METHOD_NAME = "getCatItemList(MxObjectID catID)";
		DEBUG.enter(METHOD_NAME);
				List catItemList = null;
				DEBUG.exit(METHOD_NAME);
				return catItemList;
	}
		  
	/**
	 * The long group identifier is passed through unchanged, and the controller's list is
	 * returned.
	 */
	public List getReportListInGroup(long luid)
		throws 	MxInvalidTransactionException,
				MxFailedAuthenticationException{
		final String METHOD_NAME = "getReportListInGroup(luid)";
		DEBUG.enter(METHOD_NAME);
				
		List list = null;
		try
		{
			list = myController.getReportListInGroup(mySession.nextTransaction(), luid);
		}catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
				
		DEBUG.exit(METHOD_NAME);
				return list;
	}
		  
	/**
	 * Returns the controller's group list for the locale. MxObjectPersistenceException from the
	 * controller propagates.
	 */
	public List getCategoryGroupList(Locale locale)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException,
				MxObjectPersistenceException{
		final String METHOD_NAME = "getCategoryGroupList(locale)";
		DEBUG.enter(METHOD_NAME);
				
		List list = null;
		try
		{
			list = myController.getCategoryGroupList(mySession.nextTransaction(), locale);
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
				return list;
	}
		  
	/**
	 * Report counterpart of getCategoryGroupList, with the same transaction handling and the same
	 * exception handling.
	 */
	public List getReportGroupList(Locale locale)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException,
				MxObjectPersistenceException{
		final String METHOD_NAME = "getReportGroupList(locale)";
		DEBUG.enter(METHOD_NAME);
				
		List list = null;
		try
		{
			list = myController.getReportGroupList(mySession.nextTransaction(), locale);
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return list;
	}

	//functions get report information like content/sql
	public StringBuffer getReportContent(MxReport report, boolean bLink)
	throws MxFailedAuthenticationException,
	           MxInvalidTransactionException{
		final String METHOD_NAME = "getReportContent(MxReport, locale)";
		DEBUG.enter(METHOD_NAME);
		
		StringBuffer buf = null;
		try
		{
			buf = myController.getReportContent(mySession.nextTransaction(), report, bLink);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return buf;
	}
	  
	/**
	 * Returns the controller's content buffer for one category. Authentication failures and remote
	 * failures are both reported as a closed session.
	 */
	public StringBuffer getCategoryContent(MxCategory cat)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		final String METHOD_NAME = "getCategoryContent(MxCategory, locale)";
		DEBUG.enter(METHOD_NAME);
				
		StringBuffer buf = null;
		try
		{
			buf = myController.getCategoryContent(mySession.nextTransaction(), cat);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return buf;
	}
	
	public String getReportContent(MxObjectID reportID)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		return null;
	}
	  
	public String getReportContent(String reportName)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		return null;
	}
	  
	public String getCategoryContentInReport(MxObjectID reportID)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		return null;
	}
	
	public String getCategoryContentInReport(String catName)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		return null;
	}

	/**
	 * Convenience overload: it passes null order and direction strings and an empty file name to
	 * the six-argument form.
	 */
	public void runReport(MxReport report, int formatType, TimeZone tz) 
	throws	RemoteException, SQLException, UndefinedQueryException, 
			MxObjectPersistenceException, MxReportException,Exception
	{
		runReport(report, formatType, tz, null, null, "");
	}


	/**
	 * Like the three-argument form, but it uses the caller's file name. Ordering is still null.
	 */
	public void runReport(MxReport report, int formatType, TimeZone tz, String filename)
	throws	RemoteException, SQLException, UndefinedQueryException, 
			MxObjectPersistenceException, MxReportException,Exception
	{
		runReport(report, formatType, tz, null, null, filename);
	}

	/**
	 * Runs the report under a new transaction, using the format code, time zone, optional ordering
	 * strings and target file name. Authentication and remote failures both become
	 * MxSessionClosedException. Report, query and SQL exceptions from the controller propagate
	 * unchanged.
	 */
	public void runReport(MxReport report, int formatType, TimeZone tz, String orderList, String ascList,
						 String filename)
	throws 	MxReportException,
			MxObjectPersistenceException,
			UndefinedQueryException,
			SQLException,
			RemoteException,Exception{
		final String METHOD_NAME = "runReport(MxReport, formatType, locale, orderList, ascList, filename)";
		DEBUG.enter(METHOD_NAME);
				
		try
		{
			myController.runReport(mySession.nextTransaction(), report, formatType, tz, orderList, ascList, filename);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
	}
	  
	/**
	 * Writer variant of runReport. The writer is passed to the controller, and this method never
	 * flushes or closes it, so the caller keeps ownership of w.
	 */
	public void runReport(MxReport report, int formatType, TimeZone tz, String orderList, String ascList,	Writer w)
	throws 	MxReportException,
			MxObjectPersistenceException,
			UndefinedQueryException,
			SQLException,
			RemoteException,Exception{
		final String METHOD_NAME = "runReport(MxReport, formatType, locale, orderList, ascList, Writer)";
		DEBUG.enter(METHOD_NAME);
			
		try
		{
			myController.runReport(mySession.nextTransaction(), report, formatType, tz, orderList, ascList, w);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * RemoteException is in the throws clause, but the remote call's RemoteException is caught
	 * below and converted, so callers see MxSessionClosedException instead.
	 */
	public List getReportNameList(Locale locale)
		throws 	RemoteException,
				MxInvalidTransactionException,
				MxFailedAuthenticationException {
		final String METHOD_NAME = "getReportNameList(locale)";
		DEBUG.enter(METHOD_NAME);
	
		List list = null;
		try
		{
			list = myController.getReportNameList(mySession.nextTransaction(), locale);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		DEBUG.exit(METHOD_NAME);
		return list;
	}

	public List getReportSQLStatements(MxObjectID reportID)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		return null;
	}
	  
	public List getReportSQLStatements(String reportname)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		return null;
	}
	
	public String getCategoryGroupName(Locale locale){
		return "";
	}
	
	public String getReportGroupName(Locale locale){
		return "";
	}
	 
	public List getDCStatus(List deviceList){
		return new ArrayList();
	}
	
	public boolean getDCStatus(){
		return false;
	}

	public long getReportDate(){
		return 0;
	}
	
	/**
	 * Reads an XML file into a list, using MxReportBinder inside MxXMLFileHandler. A relative path
	 * is resolved against the process working directory by File.getAbsolutePath. Any exception,
	 * such as a missing file or a parse error, is logged and swallowed, and the method returns
	 * null.
	 */
	public List getReportListFromFile(String xmlfilename){
		final String METHOD_NAME = "getObjListFromFile(String)";
		DEBUG.enter(METHOD_NAME);
		
		List list = null;
		File tempFile = new File(xmlfilename);
		try{
		    InputStream in = new FileInputStream(tempFile.getAbsolutePath()); 
		    MxXMLObjectBinder binder = new MxReportBinder();
		    MxXMLFileHandler handler = new MxXMLFileHandler(binder);
			// The handler uses the binder to build the objects. Callers such as addReportList cast
			// each element to MxReport.
			list = handler.read(in);
		}
		catch(Exception e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
		}
		
		DEBUG.exit(METHOD_NAME);
		return list;
	}
	
	/**
	 * Same as getReportListFromFile, except for the binder. Failures are logged and produce null
	 * instead of an exception.
	 */
	public List getCategoryListFromFile(String xmlfilename){
		final String METHOD_NAME = "getObjListFromFile(String)";
		DEBUG.enter(METHOD_NAME);
		
		List list = null;
		File tempFile = new File(xmlfilename);
		try{
			InputStream in = new FileInputStream(tempFile.getAbsolutePath()); 
			// The category binder decides that the parsed elements are the objects addCategoryList
			// casts to MxCategory.
			MxXMLObjectBinder binder = new MxCategoryBinder();
			MxXMLFileHandler handler = new MxXMLFileHandler(binder);
			list = handler.read(in);
		}
		catch(Exception e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
		}
		
		DEBUG.exit(METHOD_NAME);
				
		return list;
	}
	
	/**
	 * Passes the query type code and name to the controller and returns its string result
	 * unchanged. UndefinedQueryException propagates. Authentication and remote failures become
	 * MxSessionClosedException.
	 */
	public String validateQuery(int type, String queryName)
	throws 	MxFailedAuthenticationException,
			MxInvalidTransactionException,
			UndefinedQueryException{
		final String METHOD_NAME = "findCollectionInReports(strGuid)";
		DEBUG.enter(METHOD_NAME);
				
		String str = null;
		try
		{
			str = myController.validateQuery(mySession.nextTransaction(), type, queryName);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return str;
	}
	
	/**
	 * Asks the controller whether a report with this name exists for the locale. The false default
	 * is never returned on a failure path, because both catch blocks throw.
	 */
	public boolean isReportInExistance(String name, Locale locale)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException,
				MxInvalidReportNameException{
		final String METHOD_NAME = "findCollectionInReports(strGuid)";
		DEBUG.enter(METHOD_NAME);
		
		boolean bRet = false;
		try
		{
			bRet = myController.isReportInExistance(mySession.nextTransaction(), name, locale);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return bRet;
	}
	
    /**
     * MxFailedAuthenticationException is not declared here. The catch below converts the
     * controller's authentication failure into MxSessionClosedException, so only
     * MxInvalidReportNameException remains checked for callers.
     */
    public boolean isReportNameValid(String name, Locale locale) 
    	throws MxInvalidReportNameException{
		final String METHOD_NAME = "isReportNameValid(name, locale)";
		DEBUG.enter(METHOD_NAME);
				
		boolean bRet = false;
		try
		{
			bRet = myController.isReportNameValid(mySession.nextTransaction(), name, locale);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return bRet;
    }
    
    /**
     * Category counterpart of isReportNameValid. Authentication and remote failures both end as a
     * closed session, and MxInvalidCategoryNameException propagates.
     */
    public boolean isCategoryNameValid(String name, Locale locale) 
    	throws MxInvalidCategoryNameException{
		final String METHOD_NAME = "isCategoryNameValid(name, locale)";
		DEBUG.enter(METHOD_NAME);

		boolean bRet = false;
		try
		{
			bRet = myController.isCategoryNameValid(mySession.nextTransaction(), name, locale);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return bRet;
	}

	/**
	 * Forwards the item list string and its list type code. The conversion is done entirely by the
	 * controller, and its string is returned.
	 */
	public String convertItemIDsToStringList(String strItemList, int listType)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException,
				MxUndefinedItemException{
		final String METHOD_NAME = "convertItemIDsToStringList(strItemList, listType)";
		DEBUG.enter(METHOD_NAME);
				
		String str = null;
		try
		{
			str = myController.convertItemIDsToStringList(mySession.nextTransaction(), strItemList, listType);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return str;
	}
	
	/**
	 * Passes the items string to the controller for conversion. MxUndefinedItemException from the
	 * controller propagates, and session-level failures become MxSessionClosedException.
	 */
	public String convertItemGUIDToIDsString(String itemsList)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException,
				MxUndefinedItemException{
		final String METHOD_NAME = "convertItemGUIDToIDsString(itemsList)";
		DEBUG.enter(METHOD_NAME);
				
		String str = null;
		try
		{
			str = myController.convertItemGUIDToIDsString(mySession.nextTransaction(), itemsList);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return str;
	}
	
	/**
	 * Takes no arguments apart from the transaction. It returns the controller's single string of
	 * item identifiers.
	 */
	public String getAllItemsID()
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		final String METHOD_NAME = "getAllItemsID()";
		DEBUG.enter(METHOD_NAME);
				
		String str = null;
		try
		{
			str = myController.getAllItemsID(mySession.nextTransaction());
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return str;
	}
	
	/**
	 * Returns the controller's yes-or-no answer for one identifier. As in the other query methods,
	 * an authentication or remote failure raises MxSessionClosedException instead of returning
	 * false.
	 */
	public boolean findCollectionInReports(String strGuid)
		throws 	MxInvalidTransactionException,
				MxFailedAuthenticationException{
		final String METHOD_NAME = "findCollectionInReports(strGuid)";
		DEBUG.enter(METHOD_NAME);
		
		boolean bRet = false;
		try
		{
			bRet = myController.findCollectionInReports(mySession.nextTransaction(), strGuid);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return bRet;
	}
	
	/**
	 * Forwards both identifiers in the order given and returns the controller's boolean.
	 * Exceptions are translated the same way as in findCollectionInReports.
	 */
	public boolean isCollectionInReports(String queryGuid, String reportGuid)
		throws 	MxFailedAuthenticationException,
				MxInvalidTransactionException{
		final String METHOD_NAME = "isCollectionInReports(queryGuid, reportGuid)";
		DEBUG.enter(METHOD_NAME);
				
		boolean bRet = false;
		try
		{
			bRet = myController.isCollectionInReports(mySession.nextTransaction(), queryGuid, reportGuid);
		} catch(MxFailedAuthenticationException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		} catch(RemoteException e)
		{
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return bRet;
	}
}
