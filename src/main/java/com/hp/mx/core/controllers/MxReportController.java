/*
 * Exposes report, category and item administration to callers holding an MxTransaction, as one
 * shared controller that forwards each request to the report, category, item, group and user
 * managers. Most transaction-taking methods follow one sequence: check parameters, have the
 * session manager verify the transaction (with REPORT_MODIFICATION_PRIVILEGE for changes and a
 * null privilege for reads), call the manager, then update the session, with failures and, for
 * changes, successes written through a log object. Bulk import parses an XML file through a binder
 * into report or category objects, adds them one at a time, and returns the objects that failed,
 * each with its exception stored on it. The report, category and session manager handles are
 * fetched once in the private constructor, which also registers the controller as a listener, so
 * getDefaultController is the entry point.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.reportmanager.MxCategory;
import com.hp.mx.core.reportmanager.MxCategoryGroupManager;
import com.hp.mx.core.reportmanager.MxCategoryManager;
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
import com.hp.mx.core.reportmanager.MxItemManager;
import com.hp.mx.core.reportmanager.MxItemPersistenceException;
import com.hp.mx.core.reportmanager.MxReport;
import com.hp.mx.core.reportmanager.MxReportGroupManager;
import com.hp.mx.core.reportmanager.MxReportManager;
import com.hp.mx.core.reportmanager.MxReportName;
import com.hp.mx.core.reportmanager.MxReportPersistenceException;
import com.hp.mx.core.reportmanager.MxUndefinedCategoryException;
import com.hp.mx.core.reportmanager.MxUndefinedDBViewException;
import com.hp.mx.core.reportmanager.MxUndefinedItemException;
import com.hp.mx.core.reportmanager.MxUndefinedReportException;
import com.hp.mx.core.reportmanager.reportConstant;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.subjects.usermanager.MxUserPersistenceException;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.xml.MxCategoryBinder;
import com.hp.mx.utilities.xml.MxReportBinder;
import com.hp.mx.utilities.xml.MxXMLFileHandler;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;
import com.hp.mx.utilities.xml.MxXMLObjectBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Singleton controller: instances come only from getDefaultController because the constructor is
 * private. verifyParameter, createDefaultLogObject, logSuccessfulResult and logFailedResult are
 * not declared in this class and come from its supertypes. The manager fields at the bottom are
 * assigned only in the constructor and are shared by every operation.
 */
public class MxReportController
    extends MxController
    implements reportConstant
{
    /*
    ** Construction
    */

    private MxReportController()
        throws MxObjectPersistenceException
    {
        // Acquire various down-level handles.
        //
        mySessionManager =	MxSessionManager.getDefaultManager();
        // These handles are process-wide default managers used by all methods. If a call here
        // throws MxObjectPersistenceException, construction fails, getDefaultController stores no
        // instance, and a later call tries again from scratch.
        myManager =			MxReportManager.getDefaultManager();
        myCatManager =      MxCategoryManager.getDefaultManager();

        // Register as a controller (listener) with the lower-level managers.
        // This will enable us to get notification of any changes in the 
        // the objects held by the managers.
        //
        myManager.addListener(this);
        // Registration comes after both handles are assigned, so change notifications from either
        // manager reach this controller. Because the constructor runs only when
        // getDefaultController creates the instance, a successfully built controller is registered
        // once with each manager.
        myCatManager.addListener(this);
    }



    /*
    ** Controller
    */

    public static synchronized MxReportController getDefaultController()
        throws MxObjectPersistenceException
    {
        // The method is synchronized on the class, so the null check and the creation act as one
        // step and two threads calling at once cannot build two controllers or register two
        // listeners. Creation is lazy, on the first call.
        if (null == myController)
            myController = new MxReportController();

        return (myController);
    }



    //Add a list of reports from an xml file to the database.
    /**
     * 
     * 
     *         * Adds a list of reports from an xml file to the database.
     * @param     theTransaction   MxTransaction context of the calling thread.
     * @param     fileSpec - String
     * @throws MxInvalidTransactionException
     * @throws MxDuplicateReportException
     * @throws MxInvalidReportOperationException
     * @throws MxReportPersistenceException
     * @throws MxUndefinedItemException
     * @throws UndefinedQueryException
     * @throws MxXMLFileProcessingException
     * @throws FileNotFoundException
     * @throws MxException
     * @returns   List
    */
		public List addReports (MxTransaction					 theTransaction,
							   String							fileSpec)
	    throws MxInvalidTransactionException,
	           MxDuplicateReportException,
	           MxInvalidReportOperationException,
	           MxReportPersistenceException,
	           MxUndefinedItemException,
	           UndefinedQueryException,
	           MxXMLFileProcessingException,
	           FileNotFoundException,
	           MxException
	    {
		
		String      METHOD_NAME = "addReport(MxTransaction, fileSpec" ;
		DEBUG.enter(METHOD_NAME );
		verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
		// getReportListFromFile throws for a missing file or an XML processing failure, and
		// returns null when an IOException occurs before the parsed list is stored.
		List reportList =getReportListFromFile(fileSpec);
		List RetList=null;
		// RetList is the error list from addReportList, not the added reports: each element is a
		// report that failed, with its exception stored on it. The caller thus gets null when the
		// file gave no list, an empty list when every report was added, and the failed reports
		// otherwise.
		if (reportList!= null)  {
			      RetList = addReportList(theTransaction, reportList);
			      
	        }
	    else {
	    	// The warning fires only for a null list; an empty parsed list still goes through
	    	// addReportList and produces an empty error list.
	    	DEBUG.warning("Empty list");
	    }
		
		DEBUG.exit(METHOD_NAME);
        return RetList;
	}
			
	

 /**
  * Runs the same import as addReports but returns nothing; exceptions from parameter verification
  * and file reading propagate, while per-report failures end up stored on the report objects
  * inside addReportList.
  */
 public void addReport (MxTransaction					 theTransaction,
		   String							fileSpec)
throws MxInvalidTransactionException,
       MxDuplicateReportException,
       MxInvalidReportOperationException,
       MxReportPersistenceException,
       MxUndefinedItemException,
       UndefinedQueryException,
       MxXMLFileProcessingException,
       FileNotFoundException,
       MxException
{
	
		String      METHOD_NAME = "addReport(MxTransaction, fileSpec" ;
		DEBUG.enter(METHOD_NAME );
		verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
		List reportList =getReportListFromFile(fileSpec);
		List RetList=null;
		if (reportList!= null)  {
        	      RetList = addReportList(theTransaction, reportList);
        }
        else {
        	DEBUG.warning("Empty list");
        }
		DEBUG.exit(METHOD_NAME);
}


	 /**
	  * Category counterpart of addReport(MxTransaction, String): the file is parsed with the
	  * category binder and each category is added through addCategoryList, whose error list is not
	  * returned.
	  */
	 public void addCategory (MxTransaction					 theTransaction,
			   String							fileSpec)
	throws MxInvalidTransactionException,
	       MxDuplicateCategoryException,
	       MxInvalidCategoryOperationException,
	       MxCategoryPersistenceException,
	       MxDuplicateItemException,
	       MxInvalidItemOperationException,
	       MxDuplicateDBViewException,
	       MxInvalidDBViewException,
	       MxXMLFileProcessingException,
	       FileNotFoundException,
	       MxException
	{
		
		String      METHOD_NAME = "addCategory(MxTransaction, fileSpec)" ;
		DEBUG.enter(METHOD_NAME );
		List RetList=null;
		verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
		
		List catList = getCategoryListFromFile(fileSpec);
		if (catList!= null)  {
			RetList = addCategoryList(theTransaction, catList);
       }
       else {
       	DEBUG.warning("Empty list");
       }
		DEBUG.exit(METHOD_NAME);
		
	}
 
 
 /**
  * Returns the error list from addCategoryList: null when the file gave no list, otherwise the
  * categories that failed, each carrying its exception; an empty list means every category was
  * added.
  */
 public List addCategories (MxTransaction					 theTransaction,
		   String							fileSpec)
throws MxInvalidTransactionException,
     MxDuplicateCategoryException,
     MxInvalidCategoryOperationException,
     MxCategoryPersistenceException,
     MxDuplicateItemException,
     MxInvalidItemOperationException,
     MxDuplicateDBViewException,
     MxInvalidDBViewException,
     MxXMLFileProcessingException,
     FileNotFoundException,
     MxException
{
	
	String      METHOD_NAME = "addCategory(MxTransaction, fileSpec)" ;
	DEBUG.enter(METHOD_NAME );
	List RetList=null;
	verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
	
	List catList = getCategoryListFromFile(fileSpec);
	if (catList!= null)  {
		RetList = addCategoryList(theTransaction, catList);
   }
   else {
   	DEBUG.warning("Empty list");
   }
	DEBUG.exit(METHOD_NAME);
	return RetList;	
}
 
	/**
	 * 
	 * 
	 *         * addReport - Adds a report to the database.
	 * @param     theTransaction   MxTransaction context of the calling thread.
	 * @param     theReport - MxReport
	 * @throws MxInvalidTransactionException
	 * @throws MxDuplicateReportException
	 * @throws MxInvalidReportOperationException
	 * @throws MxUndefinedItemException
	 * @throws UndefinedQueryException
	 * @throws MxInvalidReportException
	 * @throws MxInvalidReportNameException
	 * @throws MxUndefinedReportException
	 * @throws MxUndefinedItemException
	 * @throws MxReportPersistenceException
	 * @throws MxException
	*/

  public void addReport(MxTransaction		  theTransaction,
                        MxReport			  theReport)
    
		throws MxInvalidTransactionException,
		       MxDuplicateReportException,
		       MxInvalidReportOperationException,
		       MxUndefinedItemException,
		       UndefinedQueryException,
		       MxInvalidReportException,
		       MxInvalidReportNameException,
		       MxUndefinedReportException,
		       MxUndefinedItemException,
		       MxReportPersistenceException,
		       MxException
    {
      String	  METHOD_NAME = "addReport(MxTransaction, reportObject)" ;

	  DEBUG.enter(METHOD_NAME) ;

      // The second and third arguments give the checked parameter's position (0 for the
      // transaction, 1 for the report) and the class expected there.
      verifyParameter(theTransaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction") ;
      verifyParameter(theReport, METHOD_NAME, 1, "com.hp.mx.core.reportmanager.MxReport") ;

      // The session user ID is read before the try so it can label the log entry and fill both
      // audit fields below.
      MxObjectID	  sessionUserID = theTransaction.getSessionUserID() ;

      // The log object is built outside the try so every catch clause can record the failure on
      // it; MX_ADD with MX_REPORT marks the entry as a report addition.
      MxLog		  logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_REPORT) ;

      try
      {
		  // Perform any preliminary privilege verification.       
          
		  mySessionManager.verifyTransaction(theTransaction, MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE) ;
          
		  // Populate the log object with pertinent data.
          
		  logObject.setUserName(sessionUserID.logString()) ;
		  // The privilege check above runs before any field of theReport is set, so when
		  // verifyTransaction throws, the caller's report is left as it was and only a failure
		  // entry is written.
		  logObject.setTypeName(theReport.getObjectID().logString()) ;

		  // Created-by and modified-by both get the session user because the report is new. These
		  // setters and setTransaction change the caller's object before add runs, so the values
		  // stay on it even if add fails.
		  theReport.setCreatedBy(sessionUserID.logString()) ;
		  theReport.setModifiedBy(sessionUserID.logString()) ;
		  // The transaction travels on the report into myManager.add, which receives no other
		  // session context.
		  theReport.setTransaction(theTransaction) ;

		  // Hand the new report off to the Report Manager.
          
		  myManager.add(theReport) ;
          
		  // Log the successful outcome of the operation.
          
		  logSuccessfulResult(logObject, theTransaction );
          
		  // Tell the session manager to update its records.
          
		  mySessionManager.updateSession(theTransaction) ;
      }

      catch (MxInvalidTransactionException mxE) 
      {
       // Each clause writes a failure entry with the exception and rethrows the same object, so
       // callers receive the manager's exception type unchanged. Because every clause rethrows,
       // logSuccessfulResult and updateSession run only after add returned normally.
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxDuplicateReportException mxE) 
      {
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxInvalidReportOperationException mxE)
      {
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxReportPersistenceException mxE)
      {
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxException mxE)
      {
      	  // Catches any MxException not matched above, so it too is logged before being rethrown.
      	  // On every exception path the method leaves without reaching DEBUG.exit.
      	  logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }

	  DEBUG.exit(METHOD_NAME) ;
    }


/**
 * 
 * 
 *         * Adds the list of reports to the database.
 * @param     theTransaction   MxTransaction context of the calling thread.
 * @param     reportList - List
 * @throws MxInvalidTransactionException
 * @throws MxDuplicateReportException
 * @throws MxInvalidReportOperationException
 * @throws MxReportPersistenceException
 * @throws MxUndefinedItemException
 * @throws UndefinedQueryException
 * @throws MxException
 * @returns   List
 */
    public List addReportList(MxTransaction theTransaction, List reportList)

			throws MxInvalidTransactionException,
			       MxDuplicateReportException,
			       MxInvalidReportOperationException,
			       MxReportPersistenceException,
			       MxUndefinedItemException,
			       UndefinedQueryException,
			       MxException
	  {
		  String	  METHOD_NAME = "addReport(MxTransaction, reportObject)" ;
		  DEBUG.enter(METHOD_NAME) ;
	      // ErrorList collects only failed reports; a report added without error appears nowhere
	      // in the result.
	      List ErrorList= new ArrayList();
	      Iterator itr = reportList.iterator();
	      MxException mxe = null;
	      Exception ex = null;
	      MxReport report = null;
	      String str = "";
	      // Each element is handled independently: a failure is caught inside the loop and the
	      // next report is still attempted. For example, with r1, r2, r3 where adding r2 throws
	      // MxDuplicateReportException, r2 is stored with that exception in ErrorList, r3 is still
	      // added, and the method returns [r2].
	      while (itr.hasNext()) {
		      try {
		      report = (MxReport) itr.next();
		
		      // A report that already carries an MxException or another exception is not added;
		      // throwing the stored exception routes it to the matching catch below, which stores
		      // it again and lists the report as failed.
		      if ((mxe = report.getMxException())!= null) {
		       throw mxe;
		      }
		      if ((ex = report.getException())!= null) {
		       throw ex;
		      }
		      str = report.getReportName();
		      addReport(theTransaction, report );
		      }
		      catch (MxException e) {
		    	  // The exception is attached to the report itself so each entry in the returned
		    	  // list explains its own failure. MxExceptions raised inside addReport's try
		    	  // block have already been written to the log there.
		    	  report.setMxException(e);
		    	  ErrorList.add(report);
		      }
		      catch (Exception e) {
		    	  // Non-MxException failures, including runtime exceptions out of addReport, go
		    	  // through setException rather than setMxException, keeping the two kinds apart
		    	  // on the report.
		    	  report.setException(e);
		    	  ErrorList.add(report);
		      }
		    }
	      DEBUG.exit(METHOD_NAME) ;
		  // An empty list means every report was added.
		  return ErrorList;
		  
	  }
    
/**
 * 
 * 
 *         * Adds a category to the database.
 * @param     theTransaction   MxTransaction context of the calling thread.
 * @param     catObject - MxCategory
 * @throws MxInvalidTransactionException
 * @throws MxDuplicateCategoryException
 * @throws MxInvalidCategoryOperationException
 * @throws MxUndefinedItemException
 * @throws MxDuplicateItemException
 * @throws MxInvalidCategoryException
 * @throws MxInvalidItemOperationException
 * @throws MxInvalidCategoryNameException
 * @throws MxDuplicateDBViewException
 * @throws MxInvalidDBViewException
 * @throws MxUndefinedCategoryException
 * @throws MxInvalidItemException
 * @throws MxObjectPersistenceException
 * @throws MxCategoryPersistenceException
 * @throws MxException
 */
  public void addCategory(MxTransaction		  theTransaction,
                          MxCategory		  catObject)
    
		throws MxInvalidTransactionException,
		       MxDuplicateCategoryException,
		       MxInvalidCategoryOperationException,
		       MxCategoryPersistenceException,
		       MxDuplicateItemException,
		       MxInvalidItemOperationException,
		       MxInvalidCategoryException,
		       MxInvalidCategoryNameException,
		       MxDuplicateDBViewException,
		       MxInvalidDBViewException,

		       MxUndefinedCategoryException,
		       MxInvalidItemException,
		       MxUndefinedItemException,
		       MxObjectPersistenceException,
		       
		       MxException
    {
      String	  METHOD_NAME = "addReport(MxTransaction, reportObject)" ;

	  DEBUG.enter(METHOD_NAME) ;

      verifyParameter(theTransaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction") ;
      verifyParameter(catObject, METHOD_NAME, 1, "com.hp.mx.core.reportmanager.MxCategory") ;

      MxObjectID	  sessionUserID = theTransaction.getSessionUserID() ;

      // Category additions use the same MX_ADD / MX_REPORT log kind and the same
      // REPORT_MODIFICATION_PRIVILEGE check as reports.
      MxLog		  logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_REPORT) ;

      try
      {
		  // Perform any preliminary privilege verification.       
          
		  mySessionManager.verifyTransaction(theTransaction, MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE) ;
          
		  // Populate the log object with pertinent data.
          
		  logObject.setUserName(sessionUserID.logString()) ;
		  logObject.setTypeName(catObject.getObjectID().logString()) ;

		  // As for reports, the audit fields and transaction are set on the caller's category
		  // before the manager sees it, and they stay set if the add fails.
		  catObject.setCreatedBy(sessionUserID.logString()) ;
		  catObject.setModifiedBy(sessionUserID.logString()) ;
		  catObject.setTransaction(theTransaction) ;

		  // Get the Category Manager.
		  MxCategoryManager catMgr = null;
		  try {
		  	// The category manager is obtained here through getDefaultManager rather than from the
		  	// myCatManager field; the inner catch rethrows MxObjectPersistenceException unchanged.
		  	catMgr = MxCategoryManager.getDefaultManager();
          }
          catch (MxObjectPersistenceException e) {
          	throw e;
          }
          
          catMgr.add(catObject);
          
		  // Log the successful outcome of the operation.
          
		  logSuccessfulResult(logObject, theTransaction );
          
		  // Tell the session manager to update its records.
          
		  mySessionManager.updateSession(theTransaction) ;
      }

      catch (MxInvalidTransactionException mxE) 
      {
       // Every clause logs the failure and rethrows the same exception. An exception matching none
       // of these clauses propagates without a failure log entry, since there is no catch-all
       // MxException clause here as there is in addReport.
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxDuplicateCategoryException mxE) 
      {
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxInvalidCategoryOperationException mxE)
      {
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxCategoryPersistenceException mxE)
      {
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxDuplicateItemException mxE)
      {
      	  logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxInvalidItemOperationException mxE)
      {
      	  logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxDuplicateDBViewException mxE)
      {
      	  logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxInvalidDBViewException mxE)
      {
      	  logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      } 
	  DEBUG.exit(METHOD_NAME) ;
    }

/**
 * 
 * 
 *         * Adds the list of categories to the database.
 * @param     theTransaction   MxTransaction context of the calling thread.
 * @param     catList - List
 * @throws MxInvalidTransactionException
 * @throws MxDuplicateCategoryException
 * @throws MxInvalidCategoryOperationException
 * @throws MxCategoryPersistenceException
 * @throws MxException
 * @returns   List
 */

  public List addCategoryList(MxTransaction		  theTransaction,
                          List catList)
    
		
		throws MxInvalidTransactionException,
		       MxDuplicateCategoryException,
		       MxInvalidCategoryOperationException,
		       MxCategoryPersistenceException,
		       MxException
    {
      String	  METHOD_NAME = "addCategoryList(MxTransaction, List)" ;

	  DEBUG.enter(METHOD_NAME) ;
      
	   // Mirrors addReportList: ErrorList gets only the categories that failed, each with its
	   // exception stored on it, and an empty result means all were added.
	   List ErrorList= new ArrayList();
	      Iterator itr = catList.iterator();
	      MxCategory cat = null;
	      String str = "";
	      MxException mxe = null;
	      Exception ex = null;
	      while (itr.hasNext()) {
		      try {
		      cat = (MxCategory)itr.next();
		      // A category that already carries an exception is rethrown into the catches below
		      // instead of being added.
		      if ((mxe = cat.getMxException())!= null) {
		       throw mxe;
		      }
		      if ((ex = cat.getException())!= null) {
		       throw ex;
		      }
		      // If getCatName() returns null, toString throws NullPointerException, which the
		      // generic catch stores on the category, so that category is listed as failed and
		      // addCategory is not called for it.
		      str = cat.getCatName().toString();
		      addCategory(theTransaction, cat );
		      }
		      
		      catch (MxException e) {
		    	  // MxExceptions, including those addCategory has already logged, are stored with
		    	  // setMxException; any other exception is stored with setException.
		    	  cat.setMxException(e);
		    	  ErrorList.add(cat);
		      }
		      catch (Exception e) {
		    	  cat.setException(e);
		    	  ErrorList.add(cat);
		      }
		    }

	  DEBUG.exit(METHOD_NAME) ;
	  return ErrorList;
    }


  
    
  /**
   * Adds one item with the same steps as addCategory: parameter checks,
   * REPORT_MODIFICATION_PRIVILEGE verification, audit fields and transaction set on the item, add
   * through the item manager's default instance, then success logging and session update. Only the
   * four exception types caught below are logged before being rethrown.
   */
  public void addItem(MxTransaction		  theTransaction,
                      MxItem			  itemObject)
    
		throws MxInvalidTransactionException,
		       MxDuplicateItemException,
		       MxInvalidItemOperationException,
		       MxObjectPersistenceException,
		       MxInvalidItemException,
		       MxUndefinedItemException,
		       MxItemPersistenceException
    {
      String	  METHOD_NAME = "addReport(MxTransaction, reportObject)" ;

	  DEBUG.enter(METHOD_NAME) ;

      verifyParameter(theTransaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction") ;
      verifyParameter(itemObject, METHOD_NAME, 1, "com.hp.mx.core.reportmanager.MxItem") ;

      MxObjectID	  sessionUserID = theTransaction.getSessionUserID() ;

      MxLog		  logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_REPORT) ;

      try
      {
		  // Perform any preliminary privilege verification.       
          
		  mySessionManager.verifyTransaction(theTransaction, MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE) ;
          
		  // Populate the log object with pertinent data.
          
		  logObject.setUserName(sessionUserID.logString()) ;
		  logObject.setTypeName(itemObject.getObjectID().logString()) ;

		  itemObject.setCreatedBy(sessionUserID.logString()) ;
		  itemObject.setModifiedBy(sessionUserID.logString()) ;
		  itemObject.setTransaction(theTransaction) ;

		  // Get the Item Manager.
		  MxItemManager itemMgr = null;
		  try {
		  	itemMgr = MxItemManager.getDefaultManager();
          }
          catch (MxObjectPersistenceException e) {
          	throw e;
          }
          
          // itemMgr.add receives the item with its audit fields and transaction already set, so a
          // failure here leaves those values on the caller's item.
          itemMgr.add(itemObject);
          
		  // Log the successful outcome of the operation.
          
		  logSuccessfulResult(logObject, theTransaction );
          
		  // Tell the session manager to update its records.
          
		  mySessionManager.updateSession(theTransaction) ;
      }

      catch (MxInvalidTransactionException mxE) 
      {
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxDuplicateItemException mxE) 
      {
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxInvalidItemOperationException mxE)
      {
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }
      catch (MxItemPersistenceException mxE)
      {
       logFailedResult(logObject, theTransaction, mxE, "addReport(MxTransaction, reportObject)") ;
          
       throw mxE ;
      }

	  DEBUG.exit(METHOD_NAME) ;
    }

  /**
   * Passes SQL text and a view name straight to the category manager's addDBView. There is no
   * transaction parameter, so it runs without the session verification, logging and session update
   * used by the other add methods, and its catch clauses only rethrow.
   */
  public void addDatabaseView(String				  sqlStr,
                              String                  viewName)
      
  		throws MxInvalidTransactionException,
        	   MxUndefinedDBViewException,
		       MxInvalidDBViewException,
		       MxDuplicateDBViewException,
		       MxObjectPersistenceException
    {
      String	  METHOD_NAME = "addDatabaseView(MxTransaction, reportObject)" ;

	  DEBUG.enter(METHOD_NAME) ;

      try
      {
		  MxCategoryManager catMgr = MxCategoryManager.getDefaultManager();
		  catMgr.addDBView(sqlStr,viewName);
      }
      catch (MxDuplicateDBViewException mxE) 
      {
       throw mxE ;
      }
      catch (MxInvalidDBViewException mxE)
      {
       throw mxE ;
      }
      catch (MxObjectPersistenceException mxE)
      {
       throw mxE ;
      }

	  // Reached only when addDBView returns normally.
	  DEBUG.exit(METHOD_NAME) ;
    }

	/* 
     * @param theReport MxReport The report to be modified.
     */
    public void modify(MxTransaction  theTransaction, MxReport theReport)
    		throws MxInvalidTransactionException,
		       MxDuplicateReportException,
		       MxInvalidReportException,
		       MxInvalidReportOperationException,
		       MxReportPersistenceException,
		       MxUndefinedReportException,
		       UndefinedQueryException,
		       MxException
    {
		String		METHOD_NAME = "modify(MxTransaction, MxReport)";

		DEBUG.enter(METHOD_NAME);
		// theReport is dereferenced here, before verifyTransaction, so a null report ends in
		// NullPointerException and nothing is written to the log.
		DEBUG.log("modify report: " + theReport.getNameString());

		MxObjectID		mySessionUserID = theTransaction.getSessionUserID();
		MxLog			logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_REPORT);

		try
		{
			// Perform any preliminary session verification and authentication.
			mySessionManager.verifyTransaction(theTransaction, MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE);

			logObject.setUserName(mySessionUserID.logString());
			logObject.setTypeName(theReport.getObjectID().logString());

            // The manager applies the update; the controller adds only the privilege check, the
            // log entries and the session update around it.
            myManager.modify(theReport);

			
			// Log the successful outcome of this operation.
			logSuccessfulResult(logObject, theTransaction );

			// Tell the session manager to update its records.
			mySessionManager.updateSession(theTransaction);
		}
		catch (MxInvalidTransactionException mxE)
		{
	    	// Only these four types are logged before being rethrown; other declared exceptions
	    	// such as MxDuplicateReportException or UndefinedQueryException pass through without a
	    	// failure entry.
	    	logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
	    	throw mxE;
		}
		catch (MxInvalidReportOperationException mxE)
		{
	    	logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
	    	throw mxE;
		}
		catch (MxUndefinedReportException mxE)
		{
	    	logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
	    	throw mxE;
		}
		catch (MxReportPersistenceException mxE)
		{
	    	logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
	    	throw mxE;
		}
		
		DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Category counterpart of modify(MxTransaction, MxReport): the same privilege check and
     * logging, with the change applied by myCatManager.modify. A null category fails at the debug
     * line with NullPointerException before any check.
     */
    public void modify(MxTransaction  theTransaction, MxCategory theCategory)
    		throws MxInvalidTransactionException,
    		       MxDuplicateCategoryException,
    		       MxInvalidCategoryException,
		       MxInvalidCategoryOperationException,
		       MxCategoryPersistenceException,
		       MxUndefinedCategoryException,
		       MxDuplicateDBViewException,
		       MxInvalidDBViewException,
		       MxException
		{
		String		METHOD_NAME = "modify(MxTransaction, MxCategory)";

		DEBUG.enter(METHOD_NAME);
		DEBUG.log("modify report: " + theCategory.getNameString());

		MxObjectID		mySessionUserID = theTransaction.getSessionUserID();
		MxLog			logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_REPORT);

		try
		{
			// Perform any preliminary session verification and authentication.
			mySessionManager.verifyTransaction(theTransaction, MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE);

			logObject.setUserName(mySessionUserID.logString());
			logObject.setTypeName(theCategory.getObjectID().logString());

            myCatManager.modify(theCategory);

			
			// Log the successful outcome of this operation.
			logSuccessfulResult(logObject, theTransaction );

			// Tell the session manager to update its records.
			mySessionManager.updateSession(theTransaction);
		}
		catch (MxInvalidTransactionException mxE)
		{
		    logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
		    throw mxE;
		}
		catch (MxInvalidCategoryOperationException mxE)
		{
		    logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
		    throw mxE;
		}
		catch (MxUndefinedCategoryException mxE)
		{
		    logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
		    throw mxE;
		}
		catch (MxCategoryPersistenceException mxE)
		{
		    logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
		    throw mxE;
		}
		
		DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Deletes a report by object ID under REPORT_MODIFICATION_PRIVILEGE. Here the success entry
     * and session update come after the try, and every catch clause rethrows, so they run only
     * when both read and delete succeed.
     */
    public void deleteReport( MxTransaction theTransaction, MxObjectID reportID )
    		throws 
    		  MxInvalidTransactionException,
    		  MxUndefinedReportException,
    		  MxReportPersistenceException,
    		  MxInvalidReportOperationException
    {
      String		METHOD_NAME = "deleteReport(MxTransaction,MxObjectID)";

      DEBUG.enter(METHOD_NAME);

      verifyParameter( theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction" );
      verifyParameter( reportID, METHOD_NAME, 2, "com.hp.mx.core.objectmodel.MxObjectID" );

      MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_REPORT);

      try 
      {	
      	// verifyTransaction returns the session user, whose name labels the log entry here instead
      	// of the user ID's logString.
      	MxUser sessionUser = mySessionManager.verifyTransaction( theTransaction, MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE );
      	
		logObject.setUserName(sessionUser.getName().toString());
		logObject.setTypeName(reportID.logString());
      	
		// The report is read first so the transaction can be attached to it before delete; a read
		// failure such as MxUndefinedReportException stops the method before delete is attempted.
		MxReport  report = myManager.read( reportID );
		report.setTransaction( theTransaction );
		
		myManager.delete(reportID);
      }
      catch( MxInvalidReportOperationException mxE )
      {
          logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
       	  throw mxE;
      }
      
      catch( MxInvalidTransactionException mxE )
      {
          logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
       	  throw mxE;
      }
      
      catch( MxUndefinedReportException mxE )
      {
          logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
       	  throw mxE;
      }
      
      catch( MxReportPersistenceException mxE )
      {
          logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
       	  throw mxE;
      }

      logSuccessfulResult(logObject, theTransaction );
      mySessionManager.updateSession( theTransaction );
      DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Deletes by name without reading the report first, so no transaction is attached to a report
     * object and the manager resolves the name itself. The log entry is labelled with the raw name
     * string.
     */
    public void deleteReport( MxTransaction theTransaction, String reportName )
    		throws 
    		  MxInvalidTransactionException,
    		  MxInvalidReportOperationException,
    		  MxUndefinedReportException,
    		  MxReportPersistenceException,
    		  MxInvalidReportNameException
    {
      String		METHOD_NAME = "deleteReport(MxTransaction,String)";

      DEBUG.enter(METHOD_NAME);
      DEBUG.log("Deleting report: " + reportName);

      MxObjectID		sessionUserID = theTransaction.getSessionUserID();
      MxLog				logObject = 
				createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_REPORT);

      try 
      {
		// Perform any preliminary privilege verification.
		mySessionManager.verifyTransaction (
					theTransaction, MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE);
						      	
		logObject.setUserName(sessionUserID.logString());
		logObject.setTypeName(reportName);
		
		myManager.delete(reportName);
      }
      catch( MxInvalidTransactionException mxE )
      {
          logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
       	  throw mxE;
      }  
      catch( MxInvalidReportOperationException mxE )
      {
          logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
       	  throw mxE;
      }
      
      catch( MxUndefinedReportException mxE )
      {
          logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
       	  throw mxE;
      }
      
      catch( MxReportPersistenceException mxE )
      {
          logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
       	  throw mxE;
      }

      logSuccessfulResult(logObject, theTransaction );

      mySessionManager.updateSession( theTransaction );

     DEBUG.exit(METHOD_NAME);
    }
    

   /**
    * Category version of deleteReport(MxTransaction, MxObjectID): privilege check, read so the
    * transaction can be attached, delete through myCatManager, then success log and session update
    * after the try.
    */
   public void deleteCategory( MxTransaction theTransaction, MxObjectID catID )
		throws 
		  MxInvalidTransactionException,
		  MxUndefinedCategoryException,
		  MxCategoryPersistenceException,
		  MxInvalidCategoryOperationException,
		  MxObjectPersistenceException,
		  MxInvalidReportOperationException,
		  MxInvalidReportException,
		  MxDuplicateReportException
    {
		String		METHOD_NAME = "deleteCategory(MxTransaction,MxObjectID)";
		
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter( theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction" );
		verifyParameter( catID, METHOD_NAME, 2, "com.hp.mx.core.objectmodel.MxObjectID" );
		
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_DELETE, MxLogType_t.MX_REPORT);
		
		try 
		{				      	
			MxUser sessionUser = mySessionManager.verifyTransaction( theTransaction, MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE );
			      	
			logObject.setUserName(sessionUser.getName().toString());
			logObject.setTypeName(catID.logString());
			
			try {
				// The category is read so the transaction can be set on it before delete, which is
				// passed only the ID.
				MxCategory  cat = myCatManager.read( catID );
				cat.setTransaction( theTransaction );
		      	
				myCatManager.delete(catID);
			}
			catch (MxObjectPersistenceException e) {
				throw e;
			}
		}
		catch( MxInvalidCategoryOperationException mxE )
		{
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
			throw mxE;
		}
		
		catch( MxInvalidTransactionException mxE )
		{
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
			throw mxE;
		}
		
		catch( MxUndefinedCategoryException mxE )
		{
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
			throw mxE;
		}
		
		catch( MxCategoryPersistenceException mxE )
		{
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME ); 
			throw mxE;
		}
		
		logSuccessfulResult(logObject, theTransaction );
		mySessionManager.updateSession( theTransaction );
		DEBUG.exit(METHOD_NAME);
   }
   
   /**
    * Resolves the name through myCatManager before any transaction check, then delegates to
    * deleteCategory(MxTransaction, MxObjectID), which performs verification, logging and the
    * session update. Failures of the name lookup are rethrown without a log entry.
    */
   public void deleteCategory( MxTransaction theTransaction, String catName )
		throws 
		  MxInvalidTransactionException,
		  MxUndefinedCategoryException,
		  MxCategoryPersistenceException,
		  MxInvalidCategoryOperationException,
		  MxObjectPersistenceException,
		  MxInvalidCategoryNameException,
		  MxInvalidReportOperationException,
		  MxDuplicateReportException,
		  MxInvalidReportException
    {
		String		METHOD_NAME = "deleteReport(MxTransaction,String)";
		
		DEBUG.enter(METHOD_NAME);
		DEBUG.log("Deleting report: " + catName);
		
		try 
		{	
			MxCategory  cat = myCatManager.getCategoryByName(catName);
		      	
			deleteCategory(theTransaction, cat.getObjectID());
		}
		catch (MxObjectPersistenceException e) {
			throw e;
		}
		catch (MxUndefinedCategoryException e) {
			throw e;
		}
		catch (MxInvalidCategoryNameException e) {
			throw e;
		}
		
		DEBUG.exit(METHOD_NAME);
   }
    
    /**
     * Lists report names for the locale after verifying the transaction. Like the other read
     * methods here, it passes null as the privilege to verifyTransaction where modifications pass
     * REPORT_MODIFICATION_PRIVILEGE, and it writes a log entry only on failure.
     */
    public List getReportList(MxTransaction theTransaction,Locale locale)
			throws MxInvalidTransactionException
   {
		String		METHOD_NAME = " getReportList(MxTransaction)";
		List 		reportList;
		
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");

		MxLog		logObject = 
			   createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);
		
		try
		{
			// Verify the connection on this transaction.
	    
			mySessionManager.verifyTransaction(theTransaction, null);
			
			// The session is updated only after the manager returns, so a failed lookup leaves the
			// session record as it was.
			reportList = myManager.getReportNameList(locale);
			
			mySessionManager.updateSession(theTransaction);
		}
		catch (MxInvalidTransactionException mxE)
	    {
	    	logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
	    	throw mxE;
	    }

		DEBUG.exit(METHOD_NAME);
		
		return (reportList);
    }
    /**
     * Delegates to getReportNameList(Locale), the variant without a transaction, so no session
     * verification or update happens.
     */
    public List getReportList( Locale locale )
   {	
        String		METHOD_NAME = "getReportList(Locale)";
		DEBUG.enter(METHOD_NAME);

        List reportList = getReportNameList(null);
        
        DEBUG.exit(METHOD_NAME);
        return (reportList);
    }
    
    /**
     * Calls the report manager directly without a transaction and returns its result as is.
     */
    public List getReportNameList(Locale locale)
    {
      	String	   	METHOD_NAME = "getReportList(Locale)";
        DEBUG.enter(METHOD_NAME);
      
        List		reportNameList = null;
      
        MxLog logObject =	createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);

        reportNameList = myManager.getReportNameList(locale);
        
        DEBUG.exit(METHOD_NAME);
        return (reportNameList);
    }
    
    /**
     * Same as getReportList(MxTransaction, Locale), plus a debug line with the count when the
     * manager returns a non-null list.
     */
    public List getReportNameList( MxTransaction theTransaction, Locale locale )
		throws MxInvalidTransactionException
    {
        String		METHOD_NAME = "getReportNameList(MxTransaction)";
        List		reportNameList = null;

        
        DEBUG.enter(METHOD_NAME);
        verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
        
        MxLog		logObject = 
			    createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);
        
        try
        {
			// Verify the connection on this transaction.
            mySessionManager.verifyTransaction(theTransaction, null);
            
            reportNameList = myManager.getReportNameList(locale);
            
            if (reportNameList != null) {
            	DEBUG.log("Got " + reportNameList.size() + " report names");
            }
            mySessionManager.updateSession(theTransaction);
        }
        catch (MxInvalidTransactionException mxE)
        {
            logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
            throw mxE;
        }

        DEBUG.exit(METHOD_NAME);
        return (reportNameList);
    }
    
    /**
     * Category names are fetched from the report manager, not from myCatManager.
     */
    public List getCategoryNameList( MxTransaction theTransaction, Locale locale )
		throws MxInvalidTransactionException
    {
        String		METHOD_NAME = "getReportNameList(MxTransaction)";
        List		catNameList = null;
        
        DEBUG.enter(METHOD_NAME);
        
        verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
        
        MxLog		logObject = 
			    createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);

        try
        {
			// Verify the connection on this transaction.
            mySessionManager.verifyTransaction(theTransaction, null);
            
            catNameList = myManager.getCategoryNameList(locale);
            
            if (catNameList != null) {
            	DEBUG.log("Got " + catNameList.size() + " category names");
            }
            mySessionManager.updateSession(theTransaction);
        }
        catch (MxInvalidTransactionException mxE)
        {
            logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
            throw mxE;
        }

        DEBUG.exit(METHOD_NAME);
        return (catNameList);
    }
    
    /**
     * The privilege code passed to the manager is the fixed code of
     * REPORT_VIEW_SECURED_DATA_PRIVILEGE, not one taken from the session user.
     */
    public List getItemNameList( MxTransaction theTransaction, Locale locale)
		throws MxInvalidTransactionException
    {
        String		METHOD_NAME = "getReportNameList(MxTransaction)";
        List		itemNameList = null;
        
        DEBUG.enter(METHOD_NAME);
        
        verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");

        MxLog		logObject = 
			    createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);

        try
        {
			// Verify the connection on this transaction.
            mySessionManager.verifyTransaction(theTransaction, null);

            itemNameList = myManager.getItemNameList(locale,
                    				 MxSubjectPrivilege.REPORT_VIEW_SECURED_DATA_PRIVILEGE.getPrivilegeCode());
            
            if (itemNameList != null) {
            	DEBUG.log("Got " + itemNameList.size() + " item names");
            }
            mySessionManager.updateSession(theTransaction);
        }
        catch (MxInvalidTransactionException mxE)
        {
            logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
            throw mxE;
        }

        DEBUG.exit(METHOD_NAME);
        return (itemNameList);
    }
    
    
  /**
   * Same pattern as getItemNameList, restricted to the items of one report ID; undefined item or
   * report exceptions propagate without a log entry.
   */
  public List getItemNameListInReport( MxTransaction theTransaction, MxObjectID reportID, Locale locale)
		throws MxInvalidTransactionException, MxUndefinedItemException, MxUndefinedReportException
    {
        String		METHOD_NAME = "getReportNameList(MxTransaction)";
        List		itemNameList = null;
        
        DEBUG.enter(METHOD_NAME);
        
        verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");

        MxLog		logObject = 
			    createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);

        try
        {
			// Verify the connection on this transaction.
            mySessionManager.verifyTransaction(theTransaction, null);

            itemNameList = myManager.getItemNameListInReport(reportID, locale, 
            				MxSubjectPrivilege.REPORT_VIEW_SECURED_DATA_PRIVILEGE.getPrivilegeCode());
            
            if (itemNameList != null) {
            	DEBUG.log("Got " + itemNameList.size() + " item names");
            }
            mySessionManager.updateSession(theTransaction);
        }
        catch (MxInvalidTransactionException mxE)
        {
            logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
            throw mxE;
        }

        DEBUG.exit(METHOD_NAME);
        return (itemNameList);
    }

  /**
   * Same pattern as getItemNameList, restricted to one category ID.
   */
  public List getItemNameListInCategory( MxTransaction theTransaction, MxObjectID catID, Locale locale)
		throws MxInvalidTransactionException
    {
        String		METHOD_NAME = "getItemNameListInCategory(MxTransaction)";
        List		itemNameList = null;
        
        DEBUG.enter(METHOD_NAME);
        
        verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");

        MxLog		logObject = 
			    createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);

        try
        {
			// Verify the connection on this transaction.
            mySessionManager.verifyTransaction(theTransaction, null);

            itemNameList = myManager.getItemNameListInCategory(catID, locale, 
            			   MxSubjectPrivilege.REPORT_VIEW_SECURED_DATA_PRIVILEGE.getPrivilegeCode());
            
            if (itemNameList != null) {
            	DEBUG.log("Got " + itemNameList.size() + " item names");
            }
            mySessionManager.updateSession(theTransaction);
        }
        catch (MxInvalidTransactionException mxE)
        {
            logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
            throw mxE;
        }

        DEBUG.exit(METHOD_NAME);
        return (itemNameList);
    }
  
  /**
   * The caller supplies the privilege value, which is passed through unchanged with the device
   * key. The result is a single String, so the debug line logs its character length.
   */
  public String getItemListForDevice( MxTransaction theTransaction, int deviceKey,int userPrivillege)
		throws MxInvalidTransactionException
    {
        String		METHOD_NAME = "getItemListForDevice(MxTransaction, deviceKey, userPrivillege)";
        String		itemNameList = null;
        
        DEBUG.enter(METHOD_NAME);
        
        verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");

        MxLog		logObject = 
			    createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);

        try
        {
			// Verify the connection on this transaction.
            mySessionManager.verifyTransaction(theTransaction, null);

            itemNameList = myManager.getItemListForDevice(deviceKey, userPrivillege);
            
            if (itemNameList != null) {
            	DEBUG.log("Got " + itemNameList.length() + " item names");
            }
            mySessionManager.updateSession(theTransaction);
        }
        catch (MxInvalidTransactionException mxE)
        {
            logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
            throw mxE;
        }

        DEBUG.exit(METHOD_NAME);
        return (itemNameList);
    }
  
  /**
   * Returns the manager's category list for one report ID, using the same fixed
   * REPORT_VIEW_SECURED_DATA_PRIVILEGE code as the item lookups.
   */
  public List getCategoryListInReport( MxTransaction theTransaction, MxObjectID reportID, Locale locale)
		throws MxInvalidTransactionException, MxUndefinedReportException, MxUndefinedItemException
  {
      String		METHOD_NAME = "getCategoryNameListInReport(MxTransaction, reportID, locale)";
      List		catList = null;
      
      DEBUG.enter(METHOD_NAME);
      
      verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");

      MxLog		logObject = 
			    createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);

      try
      {
			// Verify the connection on this transaction.
          mySessionManager.verifyTransaction(theTransaction, null);

          catList = myManager.getCategoryListInReport(reportID, locale,
          		MxSubjectPrivilege.REPORT_VIEW_SECURED_DATA_PRIVILEGE.getPrivilegeCode());
          
          if (catList != null) {
          	DEBUG.log("Got " + catList.size() + " category names");
          }
          mySessionManager.updateSession(theTransaction);
      }
      catch (MxInvalidTransactionException mxE)
      {
          logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
          throw mxE;
      }

      DEBUG.exit(METHOD_NAME);
      return (catList);
  }
  
  /**
   * Looks up a report by name after verifying the transaction; name and undefined-report
   * exceptions propagate without a log entry.
   */
  public MxReport getReportByName( MxTransaction theTransaction, 
  									 String reportName)
 		throws MxInvalidReportNameException,
 			   MxUndefinedReportException,
 			   MxInvalidTransactionException 
 			   {
		String		METHOD_NAME = "getReportByName(MxTransaction, reportName)";
		MxReport       report =null;
		
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");

		MxLog		   logObject = 
			   createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);
		
		try
		{
			// Verify the connection on this transaction.
	    
			mySessionManager.verifyTransaction(theTransaction, null);
			
			report = myManager.getReportByName(reportName);
			DEBUG.log("Got report name :" + reportName);
						
			mySessionManager.updateSession(theTransaction);
		
		}
		catch (MxInvalidTransactionException mxE)
	    {
	    	logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
	    	throw mxE;
	    }

		DEBUG.exit(METHOD_NAME);
		return report;
		
 			   }
/**
 * Category counterpart of getReportByName, resolved through myCatManager.
 */
public MxCategory getCategoryByName( MxTransaction theTransaction, 
	 String catName)
		throws MxInvalidCategoryNameException,
			   MxUndefinedCategoryException,
			   MxInvalidTransactionException 
			   {
	String		METHOD_NAME = "getCategoryByName(MxTransaction, catName)";
	MxCategory  cat =null;
	
	DEBUG.enter(METHOD_NAME);

	verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
	
	MxLog		   logObject = 
		   createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);
	
	try
	{
		// Verify the connection on this transaction.
    
		mySessionManager.verifyTransaction(theTransaction, null);
		
		cat = myCatManager.getCategoryByName(catName);
		DEBUG.log("Got category name :" + catName);
					
		mySessionManager.updateSession(theTransaction);
	
	}
	catch (MxInvalidTransactionException mxE)
    {
    	logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
    	throw mxE;
    }

	DEBUG.exit(METHOD_NAME);
	return cat;	
			   }
			   
			   /**
			    * Package-private, so only classes in this package can call it. All six arguments
			    * after the transaction go to myManager.getMxReportFromCategory unchanged; the
			    * controller only verifies the transaction and updates the session around the call.
			    */
			   MxReport getMxReportFromCategory( MxTransaction theTransaction, 
						 String sysQryName, int type, String eventQryName, int evenQryType,
						 Locale locale, String categoryName)
					throws MxInvalidCategoryNameException,
						   MxUndefinedCategoryException,
						   UndefinedQueryException,
						   MxObjectPersistenceException,
						   MxInvalidReportNameException,
						   MxInvalidTransactionException 
						   {
					String		METHOD_NAME = "getMxReportFromCategory(MxTransaction, sysQryName ...)";
					MxReport   report =null;
					
					DEBUG.enter(METHOD_NAME);
					
					verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
				
					MxLog		   logObject = 
						   createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);
					
					try
					{
						// Verify the connection on this transaction.
				    
						mySessionManager.verifyTransaction(theTransaction, null);
						
						report = myManager.getMxReportFromCategory(sysQryName, type, 
																   eventQryName, evenQryType,
																   locale,categoryName);
						DEBUG.log("Got category name :" + categoryName);
									
						mySessionManager.updateSession(theTransaction);
					
					}
					catch (MxInvalidTransactionException mxE)
				    {
				    	logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
				    	throw mxE;
				    }

					DEBUG.exit(METHOD_NAME);
					return report;	
							   }
			   
			   /**
			    * Report counterpart of getMxReportFromCategory, with the same pass-through of the
			    * query names, types, locale and report name.
			    */
			   MxReport getMxReportFromReport( MxTransaction theTransaction, 
						 String sysQryName, int type, String eventQryName, int evenQryType,
						 Locale locale, String reportName)
					throws MxInvalidReportNameException,
						   MxUndefinedReportException,
						   UndefinedQueryException,
						   MxInvalidTransactionException 
						   {
					String		METHOD_NAME = "getMxReportFromReport(MxTransaction, sysQryName ...)";
					MxReport   report =null;
					
					DEBUG.enter(METHOD_NAME);
					
					verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");

					MxLog		   logObject = 
						   createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);
					
					try
					{
						// Verify the connection on this transaction.
				    
						mySessionManager.verifyTransaction(theTransaction, null);
						
						report = myManager.getMxReportFromReport(sysQryName, type, 
																   eventQryName, evenQryType,
																   locale, reportName);
						DEBUG.log("Got report name :" + reportName);
									
						mySessionManager.updateSession(theTransaction);
					
					}
					catch (MxInvalidTransactionException mxE)
				    {
				    	logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
				    	throw mxE;
				    }

					DEBUG.exit(METHOD_NAME);
					return report;	
							   }
    
  /**
   * Package-private and transaction-free: maps report names to GUIDs by reading each report.
   * Elements must be MxReportName. Names whose report is undefined are skipped, so the result can
   * be shorter than the input while keeping its order; for example, names A, B, C with B undefined
   * give [guid(A), guid(C)].
   */
  List getReportGUIDsByNames(Collection reportNameList)
  {
  	String		METHOD_NAME = "getGUIDsForReportNames()";

  	DEBUG.enter(METHOD_NAME);

  	MxReport	report;
  	List		reportGUIDList;
  	// Capacity is sized to the input because at most one GUID is added per name.
  	reportGUIDList = new ArrayList(reportNameList.size());
  	
  	Iterator	iter = reportNameList.iterator();
  	MxReportName	reportName;
  
  	while (iter.hasNext())
  	{
  		reportName = (MxReportName) iter.next();
  
  		try {
  			// The object ID is built from the report name, so read looks the report up by that
  			// name.
  			report = myManager.read(new MxObjectID(reportName));
  
  			reportGUIDList.add(report.getGUID());
  		} catch (MxUndefinedReportException e) {
  			// Reports that no longer exist are skipped.
  		}
  	}

  	DEBUG.exit(METHOD_NAME);

  	return reportGUIDList;
  }
    
    /**
     * Returns the reports of the group identified by luid, with the same transaction handling as
     * the other read methods.
     */
    public List getReportListInGroup(MxTransaction theTransaction,
    									 long luid )
    			throws MxInvalidTransactionException 
    {
		String		METHOD_NAME = "getReportListInGroup(MxTransaction, luid )";
		List		list = null;
		
		DEBUG.enter(METHOD_NAME);
		
		verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");

		MxLog		logObject = 
			   createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT);
		
		try
		{
			// Verify the connection on this transaction.
	    
			mySessionManager.verifyTransaction(theTransaction, null);
			list = myManager.getReportListInGroup( luid);
			
			if ( list!= null) {
				DEBUG.log("Got " + list.size());
			}
			mySessionManager.updateSession(theTransaction);
		
		}
		catch (MxInvalidTransactionException mxE)
	    {
	    	logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);
	    	throw mxE;
	    }

		DEBUG.exit(METHOD_NAME);
		return (list);
    }
    
    /**
     * Fetches the category group manager's default instance on each call and returns its list for
     * the locale; the transaction is not verified, logged or updated.
     */
    public List getCategoryGroupList(MxTransaction theTransaction, Locale locale)
											throws MxObjectPersistenceException {
		
		MxCategoryGroupManager catGrpMgr = MxCategoryGroupManager.getDefaultManager();
		return  catGrpMgr.getCategoryGroupList(locale);
    }
    
    /**
     * Report-group counterpart of getCategoryGroupList, using the report group manager's default
     * instance.
     */
    public List getReportGroupList(MxTransaction theTransaction, Locale locale)
											throws MxObjectPersistenceException {
		
		MxReportGroupManager reportGrpMgr = MxReportGroupManager.getDefaultManager();
		return  reportGrpMgr.getReportGroupList(locale);
    }
    
   /**
    * Builds a category's content using the locale taken from the transaction, not from a
    * parameter.
    */
   public StringBuffer getCategoryContent(MxTransaction theTransaction,MxCategory cat)
		throws MxInvalidTransactionException {
	
	String	METHOD_NAME = "getCategoryContent(MxTransaction, MxCategory)";
	
	DEBUG.enter(METHOD_NAME);
	
    verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
    verifyParameter(cat, METHOD_NAME, 1, "com.hp.mx.core.reportmanager.MxCategory") ;
   
    
    theTransaction.getSessionUserID();
    
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_REPORT);

	StringBuffer  buf = null;
		
	try
    {
	    mySessionManager.verifyTransaction(theTransaction,null);
		
	    buf = myCatManager.getCategoryContent(cat, theTransaction.getLocale());
	    
	    DEBUG.log("List category content name :" + cat.getNameString());
	    
	    mySessionManager.updateSession(theTransaction);
	} 
	catch (MxInvalidTransactionException mxE) {
	    logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);	    
	    throw mxE;
	}

		DEBUG.exit(METHOD_NAME);
		return buf;
	}
   
   /**
    * Report counterpart of getCategoryContent; bLink is passed through to
    * myManager.getReportContent unchanged.
    */
   public StringBuffer getReportContent(MxTransaction theTransaction,MxReport report,boolean bLink)
	throws MxInvalidTransactionException {

	String	METHOD_NAME = "getReportContent(MxTransaction, MxReport)";

	DEBUG.enter(METHOD_NAME);
	
	verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
    verifyParameter(report, METHOD_NAME, 1, "com.hp.mx.core.reportmanager.MxReport") ;
	
    theTransaction.getSessionUserID();
	
    MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_REPORT);

	StringBuffer  buf = null;
	
	try
    {
	    mySessionManager.verifyTransaction(theTransaction,null);
		
	    buf = myManager.getReportContent(report, theTransaction.getLocale(),bLink);
	    
	    DEBUG.log("List report content name :" + report.getNameString());
	    
	    mySessionManager.updateSession(theTransaction);
	} 
	catch (MxInvalidTransactionException mxE) {
	    logFailedResult(logObject, theTransaction, mxE, METHOD_NAME);	    
	    throw mxE;
	}

	DEBUG.exit(METHOD_NAME);
	return buf;
	}
	
	// Function to get a list of the objects contained in a xml file
	public static List getReportListFromFile (String xmlfilename)
			throws FileNotFoundException, MxXMLFileProcessingException
	{
						
		String	METHOD_NAME = "getObjListFromFile(String)";
		DEBUG.enter(METHOD_NAME);
	
		List list = null;
		
		try
		{
			// The path goes through File so a relative name is resolved against the working
			// directory before opening.
			File tempFile = new File(xmlfilename);
			InputStream in = new FileInputStream(tempFile.getAbsolutePath());
			// The binder decides which objects the handler builds; it is the only difference from
			// getCategoryListFromFile.
			MxXMLObjectBinder binder = new MxReportBinder();
			MxXMLFileHandler handler = new MxXMLFileHandler(binder);
			list = handler.read(in);
			in.close();
			
		}
		catch (MxXMLFileProcessingException mxe) {
			DEBUG.exception(mxe);
			DEBUG.exit("getObjListFromFile(String)");
			throw mxe;
		}
		catch (FileNotFoundException fe) {
			DEBUG.exception(fe);
			DEBUG.exit("getObjListFromFile(String)");
			throw fe;
		}
		catch (IOException e) {
			// Other IOExceptions are traced but not rethrown, so the method returns whatever list
			// was stored: null if the failure came before read returned, the parsed list if only
			// close failed.
			DEBUG.exception(e);
			DEBUG.exit("getObjListFromFile(String)");
		}
		
		DEBUG.exit(METHOD_NAME);
		return list;
		
	}
	
/**
 * Category counterpart of getReportListFromFile: the handler builds objects through
 * MxCategoryBinder, with the same exception handling, including a null result on an IOException
 * before the list is stored.
 */
public static List getCategoryListFromFile (String xmlfilename)
		throws FileNotFoundException, MxXMLFileProcessingException
	{
					
		String	METHOD_NAME = "getObjListFromFile(String)";
		DEBUG.enter(METHOD_NAME);

		List list = null;
	
		try
		{
			File tempFile = new File(xmlfilename);
			InputStream in = new FileInputStream(tempFile.getAbsolutePath());
			MxXMLObjectBinder binder = new MxCategoryBinder();
			MxXMLFileHandler handler = new MxXMLFileHandler(binder);
			list = handler.read(in);
			in.close();
		
		}
		catch (MxXMLFileProcessingException mxe) {
			DEBUG.exception(mxe);
			DEBUG.exit("getObjListFromFile(String)");
			throw mxe;
		}
		catch (FileNotFoundException fe) {
			DEBUG.exception(fe);
			DEBUG.exit("getObjListFromFile(String)");
			throw fe;
		}
		 catch (IOException e) {
			 DEBUG.exception(e);
			 DEBUG.exit("getObjListFromFile(String)");

		        }
	
		DEBUG.exit(METHOD_NAME);
	return list;	
		
	}
	
	/**
	 * Runs a report for the session user and writes the result to a file.
	 * @return void
	 * @param theTransaction MxTransaction
	 * @param report com.hp.mx.core.reportmanager.MxReport
	 * @exception MxObjectPersistenceException
	 * @exception Exception
	 */
	
	public void runReport(	MxTransaction		theTransaction, 
							MxReport			report,
							int				    formatType,
							TimeZone			tz,
							String			    orderList,
			String ascList, String filename)
			throws MxReportException, MxObjectPersistenceException,UndefinedQueryException, SQLException, Exception
	{
		
		String		METHOD_NAME = "runReport(MxTransaction, reportObject, ...)" ;
		DEBUG.enter(METHOD_NAME );
		
		verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(report, METHOD_NAME, 1, "com.hp.mx.core.reportmanager.MxReport") ;

		// The session user ID is used below to load the full MxUser, which the manager receives
		// together with the transaction's locale.
		MxObjectID	sessionUserID = theTransaction.getSessionUserID() ;
		MxLog      logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_REPORT) ;

		
		try	{
			// Only the transaction is checked, with a null privilege, so running a report does not
			// require REPORT_MODIFICATION_PRIVILEGE.
			mySessionManager.verifyTransaction(theTransaction, null) ;
          
			// The transaction is attached to the caller's report before the run.
			report.setTransaction(theTransaction);
			Locale locale=theTransaction.getLocale();
		
			MxUserManager userMgr = MxUserManager.getDefaultManager();
            MxUser user1 = userMgr.read(sessionUserID);
			// Output goes to the file named by filename; formatType, tz, orderList and ascList are
			// passed through unchanged.
			myManager.runReport( report,formatType,user1,locale,tz,orderList,ascList,filename) ;
          
		}
		catch (MxUndefinedUserException mxE) { throw mxE; }
        catch (MxUserPersistenceException mxE) { throw mxE; }
		 
		catch (MxInvalidTransactionException mxE) 
		{
			// User lookup failures above are rethrown without a log entry, while these four types
			// are logged and rethrown. Neither run variant writes a success entry or updates the
			// session.
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME) ;
			throw mxE ;
		}
		catch (MxDuplicateReportException mxE) 
		{
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME) ;
			throw mxE ;
		}
		catch (MxInvalidReportOperationException mxE)
		{
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME) ;
			throw mxE ;
		}
		catch (MxReportPersistenceException mxE)
		{
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME) ;
			throw mxE ;
		}

		DEBUG.exit(METHOD_NAME) ;
	}

	
	/**
	 * Same steps as the file variant, but output goes to the Writer w, which this method passes
	 * through and neither flushes nor closes.
	 */
	public void runReport(	MxTransaction		theTransaction, 
			MxReport			report,
			int				    formatType,
			TimeZone			tz,
			String			    orderList,String ascList, Writer w)
			throws MxReportException, MxObjectPersistenceException,UndefinedQueryException, SQLException, Exception
	{

		String		METHOD_NAME = "runReport(MxTransaction, reportObject, ...)" ;
		DEBUG.enter(METHOD_NAME );
		verifyParameter(theTransaction, METHOD_NAME, 0,"com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(report, METHOD_NAME, 1, "com.hp.mx.core.reportmanager.MxReport") ;

		MxObjectID	sessionUserID = theTransaction.getSessionUserID() ;
		MxLog      logObject = createDefaultLogObject(MxLogAction_t.MX_ADD, MxLogType_t.MX_REPORT) ;
	
		try	{
			mySessionManager.verifyTransaction(theTransaction, null) ;
          
			report.setTransaction(theTransaction);
			Locale locale=theTransaction.getLocale();
		
			MxUserManager userMgr = MxUserManager.getDefaultManager();
            MxUser user1 = userMgr.read(sessionUserID);
            // The user record is read fresh for each run, so the manager sees the session user as
            // currently stored.
            myManager.runReport( report,formatType,user1,locale,tz,orderList,ascList, w) ;
          
		}
	  catch (MxUndefinedUserException mxE) { throw mxE; }
      catch (MxUserPersistenceException mxE) { throw mxE; }
	  
	  catch (MxInvalidTransactionException mxE) 
		
		{
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME) ;
			throw mxE ;
		}
		catch (MxDuplicateReportException mxE) 
		{
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME) ;
			throw mxE ;
		}
		catch (MxInvalidReportOperationException mxE)
		{
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME) ;
			throw mxE ;
		}
		catch (MxReportPersistenceException mxE)
		{
			logFailedResult(logObject, theTransaction, mxE, METHOD_NAME) ;
			throw mxE ;
		}

		DEBUG.exit(METHOD_NAME) ;
	}
	
	/**
	 * Returns the manager's answer for the query name and type unchanged; only a transaction
	 * failure is logged.
	 */
	public String  validateQuery(MxTransaction theTransaction, int type,
			String queryName) throws MxInvalidTransactionException, UndefinedQueryException {

		String METHOD_NAME = "validateQuery(transaction, type, queryName)" ;
		DEBUG.enter(METHOD_NAME );
		verifyParameter(theTransaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		
		MxLog      logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT) ;
		
		String str = null;
		try{
		mySessionManager.verifyTransaction(theTransaction, null) ;
		
		str = myManager.validateQuery(type, queryName);
		mySessionManager.updateSession(theTransaction);
		} catch (MxInvalidTransactionException mxE) {
			logFailedResult(logObject, theTransaction, mxE, "validateQuery(transaction, type, queryName)") ;
			throw mxE ;
		}
		DEBUG.log(queryName + " defined: " + str);
		DEBUG.exit(METHOD_NAME);
		return str;
	}
	
	/**
	 * Asks the report manager whether a report with this name exists for the locale; the answer is
	 * traced in the debug log.
	 */
	public boolean isReportInExistance(MxTransaction theTransaction, String name, 
					   				Locale locale) throws MxInvalidTransactionException,
					   				MxInvalidReportNameException {
		
		String METHOD_NAME = "isReportInExistance(MxTransaction, name, locale)" ;
		boolean answer;
		
		DEBUG.enter(METHOD_NAME );
		verifyParameter(theTransaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		
		MxLog      logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT) ;
				
		try{
		mySessionManager.verifyTransaction(theTransaction, null) ;
		
		answer = myManager.isReportInExistance(name, locale);
		mySessionManager.updateSession(theTransaction);
		} 
		catch (MxInvalidTransactionException mxE) {
			logFailedResult(logObject, theTransaction, mxE, "isReportInExistance(MxTransaction, name, locale)") ;
			throw mxE ;
		}
		DEBUG.log(name + " defined: " + answer);
		DEBUG.exit(METHOD_NAME);
		return answer;
		
	};

	
	/**
	 * Checks the name through the report manager only; the transaction is neither verified nor
	 * updated.
	 */
	public boolean isReportNameValid(MxTransaction theTransaction, String name, 
										Locale locale)  throws MxInvalidReportNameException
	{
		
		String METHOD_NAME = "isReportNameValid(MxTransaction, name, locale)" ;
			
		DEBUG.enter(METHOD_NAME );
				
		boolean answer = myManager.isReportNameValid(name, locale);
				
		DEBUG.exit(METHOD_NAME);
		return answer;
	}
	
	/**
	 * Same as isReportNameValid; the category name check also goes to the report manager.
	 */
	public boolean isCategoryNameValid(MxTransaction theTransaction, String name, 
			Locale locale)  throws MxInvalidCategoryNameException
	{

		String METHOD_NAME = "isCategoryNameValid(MxTransaction, name, locale)" ;
		
		DEBUG.enter(METHOD_NAME );
		
		boolean answer = myManager.isCategoryNameValid(name, locale);
		
		DEBUG.exit(METHOD_NAME);
		return answer;
	}
	
	
	
	/**
	 * Passes the item list string and listType through to the report manager and returns its
	 * converted string.
	 */
	public String convertItemIDsToStringList(MxTransaction theTransaction, String strItemList, int listType) 
		throws MxInvalidTransactionException,MxUndefinedItemException {
		
		String METHOD_NAME = "convertItemIDsToStringList(MxTransaction, String, int)" ;
		DEBUG.enter(METHOD_NAME );
		verifyParameter(theTransaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		
		MxLog      logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT) ;
		
		String str = null;
		try{
		mySessionManager.verifyTransaction(theTransaction, null) ;
		
		str = myManager.convertItemIDsToStringList(strItemList, listType);
		mySessionManager.updateSession(theTransaction);
		} catch (MxInvalidTransactionException mxE) {
			logFailedResult(logObject, theTransaction, mxE, "convertItemIDsToStringList(MxTransaction, String, int)") ;
			throw mxE ;
		}
		
		DEBUG.exit(METHOD_NAME);
		return str;	
	};
	
	/**
	 * Single-argument conversion through the report manager, with the standard transaction
	 * handling.
	 */
	public String convertItemGUIDToIDsString(MxTransaction theTransaction, String itemsList)
		throws MxInvalidTransactionException,MxUndefinedItemException 
	{
		String METHOD_NAME = "convertItemGUIDToIDsString(MxTransaction, String)" ;
		DEBUG.enter(METHOD_NAME );
		verifyParameter(theTransaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		
		MxLog      logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT) ;
		
		String str = null;
		try{
		mySessionManager.verifyTransaction(theTransaction, null) ;
		
		str = myManager.convertItemGUIDToIDsString(itemsList);
		mySessionManager.updateSession(theTransaction);
		} catch (MxInvalidTransactionException mxE) {
			logFailedResult(logObject, theTransaction, mxE, "convertItemGUIDToIDsString(MxTransaction, String)") ;
			throw mxE ;
		}
		
		DEBUG.exit(METHOD_NAME);
		return str;	
	}
	
	/**
	 * Returns the report manager's string of all item IDs, with the standard transaction handling.
	 */
	public String getAllItemsID(MxTransaction theTransaction) 
		throws MxInvalidTransactionException 
	{
		String METHOD_NAME = "getAllItemsID(MxTransaction)" ;
		DEBUG.enter(METHOD_NAME );
		verifyParameter(theTransaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		
		MxLog      logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT) ;
		
		String str = null;
		try{
		mySessionManager.verifyTransaction(theTransaction, null) ;
		
		str = myManager.getAllItemsID();     
		                
              
		mySessionManager.updateSession(theTransaction);
		} catch (MxInvalidTransactionException mxE) {
			logFailedResult(logObject, theTransaction, mxE, "getAllItemsID(MxTransaction)") ;
			throw mxE ;
		}
		DEBUG.exit(METHOD_NAME);
		return str;	
	};

	/**
	 * Returns myManager.isDefined for the name after checking both parameters and the transaction;
	 * the answer is traced in the debug log.
	 */
	public boolean isDefinedReportName(MxTransaction theTransaction, MxReportName reportName)
			throws MxInvalidTransactionException {
		
		String METHOD_NAME = "isDefinedReportName(MxTransaction, MxReportName)" ;
		boolean answer;
		
		DEBUG.enter(METHOD_NAME );
		
		
		verifyParameter(theTransaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		verifyParameter(reportName, METHOD_NAME, 1, "com.hp.mx.core.reportmanager.MxReportName");
		
		MxLog      logObject = createDefaultLogObject(MxLogAction_t.MX_LIST, MxLogType_t.MX_REPORT) ;
		
		try{
		mySessionManager.verifyTransaction(theTransaction, null) ;
		
		answer = myManager.isDefined(reportName);
		mySessionManager.updateSession(theTransaction);
		} catch (MxInvalidTransactionException mxE) {
			logFailedResult(logObject, theTransaction, mxE, "isDefinedReportName(MxTransaction, MxReportName)") ;
			throw mxE ;
		}
		DEBUG.log(reportName.toString() + " defined: " + answer);
		DEBUG.exit(METHOD_NAME);
		return answer;
		
	}

	/**
	 * No log object is created here, so a transaction failure is rethrown without a failure entry.
	 */
	public boolean findCollectionInReports(MxTransaction theTransaction, String strGuid)
			throws MxInvalidTransactionException {
		
		String METHOD_NAME = "findCollectionInReports(MxTransaction, strGuid)" ;
		boolean bRet=false;
		
		DEBUG.enter(METHOD_NAME );
		
		verifyParameter(theTransaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		
		try{
		    mySessionManager.verifyTransaction(theTransaction, null) ;
		
		    bRet = myManager.findCollectionInReports(strGuid);
		    mySessionManager.updateSession(theTransaction);
		} catch (MxInvalidTransactionException mxE) {
			throw mxE ;
		}
		DEBUG.exit(METHOD_NAME);
		return bRet;
		
	}

	/**
	 * Same handling as findCollectionInReports, passing both GUIDs to the manager.
	 */
	public boolean isCollectionInReports(MxTransaction theTransaction, String queryGuid, String reportGuid)
			throws MxInvalidTransactionException {
		
		String METHOD_NAME = "isCollectionInReports(MxTransaction, queryGuid, reportGuid)" ;
		boolean bRet=false;
		
		DEBUG.enter(METHOD_NAME );
		
		verifyParameter(theTransaction, METHOD_NAME, 0, "com.hp.mx.core.daemon.MxTransaction");
		
		try{
		    mySessionManager.verifyTransaction(theTransaction, null) ;
		
		    bRet = myManager.isCollectionInReports(queryGuid,reportGuid);
		    mySessionManager.updateSession(theTransaction);
		} catch (MxInvalidTransactionException mxE) {
			throw mxE ;
		}
		DEBUG.exit(METHOD_NAME);
		return bRet;
		
	}
    /**
     * Report manager handle set in the constructor and used by most operations, including the
     * category and item name lookups.
     */
    private MxReportManager				myManager = null;
	/**
	 * Category manager handle, also set in the constructor; addCategory and addDatabaseView fetch
	 * MxCategoryManager.getDefaultManager() directly instead.
	 */
	private MxCategoryManager           myCatManager = null;
	/**
	 * Session manager behind verifyTransaction and updateSession in the transaction-checked
	 * methods.
	 */
	private MxSessionManager			mySessionManager = null;
	private MxAuthController			myAuthController = null;

	/**
	 * One static debug channel shared by the instance and the static file readers.
	 */
	private static DebugSubsystem		DEBUG =
	new DebugSubsystem(MxReportController.class);

    /*
    ** Singleton data
    */
  
    private static MxReportController		myController = null;
}
