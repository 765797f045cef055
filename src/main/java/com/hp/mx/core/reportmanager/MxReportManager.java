/*
 * Keeps report definitions in a lazily created singleton over the MxObjectManager store, mirrored
 * in three static tables keyed by report id, GUID LUID and name. add, for one report, a list or an
 * XML file, resolves the group, rewrites the system and optional event collection selection into
 * stored identifiers, builds the item list and draws a new id from a shared counter before
 * storing. Updates resolve the same fields against the stored report, write the store, then swap
 * table entries under the id table's monitor. Other methods delegate item and category work,
 * render query names and XML, and run reports.
 */
package com.hp.mx.core.reportmanager;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxGroupController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.controllers.MxReportController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.core.tools.reporting.ReportCategoryRepository;
import com.hp.mx.core.tools.reporting.format.xmlFormat;
import com.hp.mx.core.tools.reporting.reportGenerator;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxTargetString;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxDefaultUser;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Implements reportConstant, which supplies REPORTGROUP; the entry REPORTGROUP[3] is the group
 * assigned whenever a report's own group name does not resolve to a positive LUID, and is also the
 * group given to reports built from a category.
 */
public class MxReportManager extends MxObjectManager implements reportConstant {

	public static DebugSubsystem DEBUG = new DebugSubsystem(MxReportManager.class);

	/**
	 * The single instance, created by getDefaultManager and reset to null there when construction
	 * fails, so that a later call tries again.
	 */
	private static MxReportManager myReportManager;
	/**
	 * Captured in InitialHashtables; deleteCategory dereferences it directly, so category deletion
	 * depends on that lookup having succeeded during construction.
	 */
	private static MxCategoryManager myCategoryManager;
	/**
	 * Also captured in InitialHashtables and used directly by getCategoryListInReport and the
	 * item-list conversion methods near the end, which rely on it being set.
	 */
	private static MxItemManager myItemManager;

	// use a hash table for rapid response
	private static Hashtable hReportIDToObject = null;
	/**
	 * Keyed by a Long holding the report GUID's LUID; read(long) answers only from this table, and
	 * delete(MxObjectID) uses it to find the cached object whose entries must be dropped. The id
	 * table above is keyed by Integer report id, and its monitor is the lock taken by add, modify,
	 * modifyItemList and delete.
	 */
	private static Hashtable hReportLUIDToObject = null;
	/**
	 * Keyed by the report's name string; all three tables are filled and emptied through
	 * addReport2Hashtables and removeReportFromHashtables, so any change to the keying must be
	 * made in both helpers.
	 */
	private static Hashtable hReportNameToObject = null;
	
	/**
	 * Highest report id known; it starts from the database maximum read by reportUtils.getMaxId,
	 * is raised by the scan in InitialHashtables and is advanced by getNewReportId. With stored
	 * ids 3 and 7 it holds 7, and the next new report gets 8.
	 */
	private static int		maxReportId = 0;
	/**
	 * Chooses the item-list handling in setupItemList: true merges numeric ids through
	 * createItemList and marks the list type 2, while false validates the report's own name list
	 * and stores the result with list type 0. Being public and static, a change affects every
	 * later add and modify.
	 */
	public static boolean 	bUseIDNotGUID = true;

	/**
	 * Private, so the manager can only be constructed through getDefaultManager; construction
	 * loads the store and builds the tables.
	 */
	private MxReportManager() throws MxObjectPersistenceException {
		initialize();
	}

	/**
	 * Creates the singleton on first use under the class lock. A persistence failure clears the
	 * field and is rethrown, so the next call retries construction; any other exception is logged,
	 * the field is cleared and, unless assertions are enabled, the caller receives null.
	 */
	public static synchronized MxReportManager getDefaultManager() throws MxObjectPersistenceException
	{
		DEBUG.finest("MxReportManager.getDefaultManager()");
		if (null == myReportManager)
		{
			try
			{
				myReportManager = new MxReportManager();
			}
			catch (MxObjectPersistenceException pde)
			{
				// fail. should blow away if it wasn't initialized.
				myReportManager = null;
				DEBUG.exception(pde);
				throw pde; // re-throw
			}
			catch (Exception  e)
			{
				// fail.
				myReportManager = null;
				DEBUG.exception(e);
				assert false; // shouldn't ever get here
			}
		}
		return myReportManager;
	}

	private void initialize() throws MxReportPersistenceException
	{
		// The finally block runs whether or not the base setup throws, so the id counter and the
		// three tables are prepared in both cases, and the table scan can still raise the counter
		// above the database maximum.
		try
		{
			super.initialize(new MxReport(), 20);
		}
		catch (MxPersistentDataException e)
		{
			MxReportPersistenceException rpe = 
				new MxReportPersistenceException(e, 0);
			throw rpe;
		}
		finally
		{
			// fetch largest existing id
			maxReportId = reportUtils.getMaxId("hpmxReport", "ReportId");
			
			// initialize hash tables
			InitialHashtables();
		}

	}
	
	/**
	 * Loads reports from an XML file and adds them through add(List). The result has two forms:
	 * when the file is read, it is the list of reports that failed to add, each carrying its
	 * exception; when reading fails with anything other than MxXMLFileProcessingException, it
	 * holds one logged message and nothing is added. XML processing errors are rethrown, so the
	 * caller gets the exception instead of a list.
	 */
	public List add(String fileSpec) 
	                throws MxDuplicateReportException, MxInvalidReportOperationException, MxInvalidReportOperationException, 
	                MxReportPersistenceException, MxUndefinedItemException, UndefinedQueryException, 
	                MxXMLFileProcessingException, FileNotFoundException {
		 
		String				METHOD_NAME = "add(fileSpec)";
		DEBUG.enter(METHOD_NAME);
		// Starts as the message list; on a successful read it is replaced wholesale by the
		// failed-report list from add(List).
		List						rList = new ArrayList();
		List						reportList = null;
		
		try {
			reportList = MxReportController.getReportListFromFile(fileSpec);
		}
		catch (MxXMLFileProcessingException e) {
			rList.add(reportUtils.getDetailMessage(e, null));
			throw e;
		}
		catch (MxException e) {
			// Reading problems other than XML processing become a logged message in the result and
			// leave reportList null, which sends control to the warning below.
			rList.add(reportUtils.logMsg(73, "MxCategoryManager.add(fileSpec)",
			        reportUtils.getDetailMessage(e, null)));
		}
		catch (Exception e) {
			rList.add(reportUtils.logMsg(73, "MxCategoryManager.add(fileSpec)",
			        reportUtils.getDetailMessage(e)));
		}
		
		if ( reportList != null ) {
			rList = add(reportList);
		}
		else {
			DEBUG.warning("MxReportManager:add - xml file contains no report)");
		}

		DEBUG.exit(METHOD_NAME);
		return rList;
	}

	/**
	 * Adds one report while holding both the manager's monitor and the id-table monitor. The
	 * report's action decides the path: a non-upgrade action runs the full creation sequence,
	 * while an upgrade action deletes the report by name when the action equals DELETE ignoring
	 * case, and otherwise updates the existing report through modify(MxReport, int). Base
	 * duplicate and persistence failures are rewrapped with the report name.
	 */
	public synchronized void add(MxReport theReport)
			throws MxDuplicateReportException,
			MxReportPersistenceException,
			MxInvalidReportOperationException,
			MxUndefinedItemException,
	        UndefinedQueryException, MxUndefinedReportException, UndefinedQueryException,
	        MxInvalidReportException, MxInvalidReportNameException, MxInvalidNodeNameException,
	        MxUndefinedNodeException, MxException
	{

		try
		{
			synchronized (hReportIDToObject)
			{
			    boolean bUpgrade = reportUtils.isUpgrade(theReport.getAction());
			    
			    if (bUpgrade == false) {
			        
				    // Order matters: the group is set first, then the name is checked for
				    // duplicates, then the collection selection and item list are resolved, and
				    // the report id is drawn only after all of these pass, so a rejected report
				    // does not advance the counter.
				    setupReportGroup(theReport, theReport.getGroupName());
				    
				    // see if report is already defined, if it is, throw exception
				    validate(theReport);
			        
				    DEBUG.fine("MxReportManager.add - report=" + theReport.getNameString() );
                    
				    // set up report's system and event collection
					setUpCollection(theReport);
					
					// update report's item list
					setupItemList(theReport, null);
	                
	                // get report id
	                theReport.setReportId(this.getNewReportId());
	                
				    // The store is written before the tables, so a failure in super.add leaves the
				    // tables unchanged and the caught exception is mapped below.
				    super.add(theReport);
				    addReport2Hashtables(theReport);
			        
			    }
			    else {
			        // for upgrade mode only
			        if (theReport.getAction().equalsIgnoreCase("DELETE") == true)
			            this.delete(theReport.getNameString());
			        else
			            this.modify(theReport, 1);
			    }
			}
		} 
		catch (MxDuplicateObjectException e)
		{
			// Duplicate detection by the base store is reported with the report's name rather than
			// its object id.
			MxDuplicateReportException e1 = new MxDuplicateReportException(theReport.getReportName());
			DEBUG.exception(e1);
			throw e1;
		}
		catch (MxPersistentDataException e)
		{
			MxReportPersistenceException rpe = 
				new MxReportPersistenceException(e, 3, theReport.getReportName());
			DEBUG.exception(rpe);
			throw rpe;
		}
		catch (MxUndefinedItemException e)
		{
			throw e;
		}
}
	
	/**
	 * Resolves the name to a group LUID through reportUtils. A positive LUID keeps the given name;
	 * zero or a negative result replaces both the name and the LUID with those of REPORTGROUP[3].
	 * For example, a group name that does not exist yields LUID 0, so the report lands in
	 * REPORTGROUP[3].
	 */
	private void setupReportGroup(MxReport theReport, String name) {

	    long gLuid = reportUtils.findGroupLUID(name);

        theReport.setGroupName(name);
	    if (gLuid > 0)
	        theReport.setGroupLUID(gLuid);
	    else {
	        long userDefinedLuid = reportUtils.findGroupLUID(REPORTGROUP[3]);
            theReport.setGroupName(REPORTGROUP[3]);
	        theReport.setGroupLUID(userDefinedLuid); // user defined group
	    }
	}

	/**
	 * Adds each report in order and returns those that failed; an empty result means every report
	 * was added. Reports that already carry an exception from loading are put in the result
	 * without an attempt. For the rest, an MxException is stored with setMxException and any other
	 * exception with setException, and the loop continues, so one bad report does not stop the
	 * others. Elements must be MxReport, since the cast is outside the try.
	 */
	public List add(List rList)
	throws MxDuplicateReportException,
	MxInvalidReportOperationException,
	MxReportPersistenceException,
	MxInvalidReportOperationException,
	MxUndefinedItemException,
	UndefinedQueryException
	{
        assert rList != null;
        
	    List failedList = new ArrayList();

	    Iterator itr = rList.iterator();    
	    MxReport reportObj = null;
	    while (itr.hasNext() == true)
	    {
	        reportObj = (MxReport)itr.next();
	        
	        String str = null;
	        
	        // reports that already failed while loading go straight to the failed list
	        if (reportObj.getMxException() != null || reportObj.getException() != null) {
	            failedList.add(reportObj);
	        }
	        else {
                try
                {
                    // Goes through the single-report add, so each report takes the locks on its
                    // own, and an upgrade action may delete or modify instead of creating.
                    this.add(reportObj);
                }
                catch (MxException e)
                {
                    reportObj.setMxException(e);
                    failedList.add(reportObj);
                    
                }
                catch (Exception e)
                {
                    reportObj.setException(e);
                    failedList.add(reportObj);
                }
	        }
	    }	
		
		return failedList;
	}

	/**
	 * Updates an existing report found by name; this is the update used by the upgrade path of
	 * add. The incoming report takes over the stored report's GUID when it has none, its group
	 * when it names none, and its report id always, while the collection selection is re-resolved
	 * and the item list is merged with the stored list by setupItemList.
	 */
	public void modify(MxReport theReport, int dummy)
	throws UndefinedQueryException,
	MxUndefinedReportException,
	MxReportPersistenceException,
	MxInvalidReportOperationException,
	UndefinedQueryException,
	MxInvalidReportException,
	MxDuplicateReportException,
	MxUndefinedItemException,
	MxInvalidReportNameException,
	MxInvalidNodeNameException,
    MxException
	{
		String				METHOD_NAME = "add(MxReport)";
		DEBUG.enter(METHOD_NAME);
		try
		{
		    MxReport    currReport = null;
		    String      name = null;
			synchronized (hReportIDToObject)
			{
			    // use the replace name when one is given
			    name = theReport.getReplaceName();
			    // A non-empty replace name identifies the stored report to update; otherwise the
			    // incoming name string does. With replace name Old and name New, the report stored
			    // as Old is read, and after the table swap below the name table holds New and no
			    // longer Old.
			    if (name == null || name.length() <= 0)
			        name = theReport.getNameString();
			    
			    // look up the current report
			    currReport = this.getReportByName(name);
			    // A report without a GUID takes the stored one, which addReport2Hashtables below
			    // needs for its LUID key.
			    if (null == theReport.getGUID())
			        theReport.setGUID(currReport.getGUID());
			    
			    String tmp = theReport.getGroupName();
			    // An empty group name keeps the stored report's group, which setupReportGroup then
			    // resolves to a LUID again.
			    if (tmp == null || tmp.length() == 0)
			        tmp = currReport.getGroupName();
			    setupReportGroup(theReport, tmp);
			    
				setUpCollection(theReport);

				// update report's item list
				currReport.getItemList();
				currReport.getItemListType();
				setupItemList(theReport, currReport);
				
				// use current report's Id
				theReport.setReportId(currReport.getReportId());
				super.modify(theReport);	// base
				
				// Entries are removed using currReport because removeReportFromHashtables derives
				// its keys from the object passed in; removing by theReport would leave the old
				// name key behind after a rename.
				removeReportFromHashtables(currReport);
				addReport2Hashtables(theReport);
			}
		}
		catch (MxUndefinedObjectException e) 
		{
			MxUndefinedReportException e1 = new MxUndefinedReportException(theReport.getNameString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		catch (MxInvalidObjectException e) 
		{
			MxInvalidReportException e1 = new MxInvalidReportException(theReport.getNameString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		catch (MxInvalidOperationException e)
		{
			MxInvalidReportOperationException e1 = new MxInvalidReportOperationException(1);
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		catch (MxPersistentDataException e)
		{
			MxReportPersistenceException rpe = 
				new MxReportPersistenceException(e, 4, theReport.getNameString());
			DEBUG.exception(rpe);
			DEBUG.exit(METHOD_NAME);
			throw rpe;
		}
	}

    /**
     * Builds the stored item list. In id mode, the stored report's comma-separated list is split
     * into tokens, for example 4,9,12 into 4, 9 and 12, and passed with the incoming add list,
     * delete list and list type to createItemList; with no stored report (the add path), the
     * current list is null. In the other mode, the report's own list is validated through
     * isReportItemNameListValid. A null result from either leaves the item list and its type
     * unchanged.
     */
    private void setupItemList(MxReport theReport, MxReport currReport)
            throws MxUndefinedItemException {
        String      idList = null;
        String      idDelList = null;
        String      str = null;
        List        currList = null;

	    if (bUseIDNotGUID == true)
	    {
            // implement add and delete
            if (currReport != null) {
                String  itemsStr = currReport.getItemList();
                StringTokenizer token = new StringTokenizer(itemsStr,",");
                String  tmp = "undefined";
                currList = new ArrayList();
                while(token.hasMoreTokens()) {
                    tmp = token.nextToken();
                    currList.add(tmp);
                }
            }

			idList = createItemList(currList, theReport.getAddItemList(), 
									theReport.getDeleteItemList(), theReport.getItemListType());
			if (idList != null) {
				theReport.setItemList(idList);
				theReport.setItemListType(2);
			}
	    }
	    else 
	    {
			String guidList = isReportItemNameListValid(theReport.getItemList(), theReport.getItemListType());
			if (guidList != null) {
				theReport.setItemList(guidList);
				theReport.setItemListType(0);
			}
	    }
    }
	
	/**
	 * Rewrites the report's system and event collection selection into stored identifiers, working
	 * under a transaction for the default full-rights user. reportUtils.validateCollectionInReport
	 * resolves each name to a GUID, writes the resolved type as text into iType and, for the
	 * system side, node text into nodesBuf. With a valid event collection, the two are joined into
	 * a new combo collection under the tools collection and the report is pointed at the combo;
	 * without one, the report keeps the resolved system selection.
	 */
	private void setUpCollection(MxReport theReport) throws UndefinedQueryException, MxUndefinedNodeException, 
	MxInvalidNodeNameException, MxException{
		MxCollectionController	       collectionCtrl = null;
		MxUser                         defaultAdminUser = null;
		MxCoreTransaction              coreTran = null;
		
		int sysCollType = theReport.getQueryType();
		String sysCollName = theReport.getQueryName();
		int eventCollType = theReport.getEventQueryType();
		String eventCollName = theReport.getEventQueryName();
		StringBuffer nodesBuf = new StringBuffer();
		StringBuffer dummyBuf = new StringBuffer();
		MxGUID sysCollGuid = null;
		MxGUID eventCollGuid = null;
		StringBuffer iType = new StringBuffer();
		MxObjectID eventObjID = null;
		MxObjectID sysObjID = null;					
		try	{
			defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
			coreTran = new MxCoreTransaction(defaultAdminUser.getObjectID());
		
            // validate system collection
			sysCollGuid = reportUtils.validateCollectionInReport(sysCollName, sysCollType, iType, nodesBuf);
			// The resolved type replaces the caller's type, so every branch below tests the type
			// reported by validateCollectionInReport rather than the one the report carried.
			sysCollType = Integer.valueOf(iType.toString());
			// The system side is accepted when it resolved to a GUID, or when its resolved type is
			// 31 and node text came back; anything else falls to the final else branch, which
			// throws MxReportException 76 for type 31, and 75 with the name otherwise.
			if (sysCollGuid != null || (sysCollType == 31 && nodesBuf.length() > 0)) {		

				// validate event collection
				if (eventCollName != null && eventCollName.length() > 0) {
						// A fresh buffer keeps the event type text apart from the system type text
						// already written to iType.
						iType = new StringBuffer();
						eventCollGuid = reportUtils.validateCollectionInReport(eventCollName, eventCollType, iType, dummyBuf);
						eventCollType = Integer.valueOf(iType.toString());
				}

				if (eventCollGuid != null)
				{
					// Only an event collection resolved to type 13 can be combined; any other type
					// is rejected with MxReportException 74 naming the collection.
					if (eventCollType != 13) 
					{
						DEBUG.error(reportUtils.logMsg(74, eventCollName, null));
                        String[] context = { eventCollName };
						throw new MxReportException(74, context);
					}
					else {					
						// create combo collection
						theReport.setEventQueryType(13);
						// The event side is recorded as the event collection's GUID string with
						// type 13 before the combo is built.
						theReport.setEventQueryName(eventCollGuid.toString());
				
						// From here on, the event name is the text returned in dummyBuf, used only
						// to form the combo's generated name.
						eventCollName = dummyBuf.toString();
						// For type 31, the node text is first turned into a dynamic query by
						// device keys, and that query's id becomes the system side of the combo;
						// otherwise, the system collection GUID is used directly.
						if (sysCollType == 31) {
							Query nodesQuery = reportUtils.createDynamicQueryByDeviceKeys(coreTran, nodesBuf.toString());
							sysObjID = nodesQuery.getObjectID();
						}
						else {
							sysObjID = new MxObjectID(sysCollGuid);
						}	
						eventObjID = new MxObjectID(eventCollGuid);
						collectionCtrl = MxCollectionController.getDefaultCollectionController();
						MxCollection combo = null;	
						MxCollection parentColl = collectionCtrl.getCollection(coreTran, MxCollectionConstants_t.TOOLS_COLLECTION);
						
						// The name is generated from the system and event names, and the combo
						// collection is then added beneath the tools collection fetched above.
						String dynamicQryName = reportUtils.getRandomName(sysCollName, eventCollName);
						combo = collectionCtrl.addComboCollection(coreTran, dynamicQryName, sysObjID, eventObjID, parentColl.getObjectID());							
						// After this, the report refers to the combo by its GUID with query type
						// 25, which is the form validateQuery later checks for reuse.
						theReport.setQueryName(combo.getGUID().toString());
						theReport.setQueryType(25);
					}
				}
				else {
					// no event collection involved
					if (sysCollType == 25) {
						theReport.setQueryType(sysCollType);
						theReport.setQueryName(sysCollGuid.toString());		
					}
					else if (sysCollType == 31 ) {
						theReport.setQueryType(sysCollType);
						theReport.setQueryName(nodesBuf.toString());
					}
					else {
						// must be collection GUID
						theReport.setQueryType(sysCollType);
						theReport.setQueryName(sysCollGuid.toString());
						sysCollName = nodesBuf.toString();
					}		
				}
			}
			else {
				if (sysCollType == 31) {
					throw new MxReportException(76);
				}
				else {
                    String[] context = { sysCollName };
					throw new MxReportException(75, context);
				}
			}
		} catch (MxObjectPersistenceException ex) {
			throw ex;
		} catch (MxInvalidTransactionException ex) {
			throw ex;
		} 

	} 
	
	/**
	 * Updates a report identified by its object id, checking identity and name uniqueness. The
	 * stored report is read first so its query fields, GUID and name can be compared;
	 * validateQuery may replace the incoming collection selection; a missing GUID is copied from
	 * the stored report; a GUID that differs is refused with MxInvalidReportOperationException;
	 * and a changed name must not belong to another stored report. Only then is the store written
	 * and the table entries swapped.
	 */
	public void modify(MxReport theReport)
	throws MxDuplicateReportException,
    MxInvalidReportException,
	UndefinedQueryException,
    MxInvalidReportOperationException,
	MxReportPersistenceException,
	MxUndefinedReportException,
    MxException
	{
		String				METHOD_NAME = "modify(MxReport)";
		DEBUG.enter(METHOD_NAME);
		MxReport currReport;

		try
		{
		    if (null != theReport.getGUID()) {
		        DEBUG.fine("Modified report GUID=" + theReport.getGUID().toString());
		    }
		    else {
		        DEBUG.fine("Modified report GUID is null");
		    }
			// read raises MxUndefinedReportException when no report has this id, which leaves this
			// method before any lock is taken.
			currReport  = read(theReport.getObjectID());
		    DEBUG.fine("read current report=" + currReport.getGUID().toString());
		    
			synchronized (hReportIDToObject)
			{
			    currReport.getQueryType();
			    currReport.getQueryName();
			    // validateQuery may rewrite theReport's query fields, so the update stores the
			    // resolved selection rather than the one passed in.
			    validateQuery(theReport, currReport);
			    
			    if (null == theReport.getGUID()) {
			        theReport.setGUID(currReport.getGUID());
			        DEBUG.fine("Assign GUID current" + currReport.getGUID().toString() + "; new = " + theReport.getGUID().toString());
			    }
			        
			    // An incoming GUID that does not match the report read by object id is refused
			    // with MxInvalidReportOperationException.
			    if (true == theReport.getGUID().equals(currReport.getGUID()))
			    {
			        // compare with current name
				    if (theReport.getName().equals(currReport.getName()) == false)
					{
				        try
				        {
				            // then make sure new name does not exist with other reports
					        MxReport reportByName = read(new MxObjectID(theReport.getName()));
							MxDuplicateReportException e = new MxDuplicateReportException(reportByName.getNameString());
							DEBUG.exception(e);
							DEBUG.exit(METHOD_NAME);
							throw e;
				        }
				        catch (MxUndefinedReportException e) 
				        {
				            // should be here
				            DEBUG.fine("no duplicate report name = " + theReport.getNameString());
				        }	
					}		
				}
				else
				{
					MxInvalidReportOperationException e = new MxInvalidReportOperationException(1);
					DEBUG.exception(e);
					DEBUG.exit(METHOD_NAME);
					throw e;
				}

			    // The store is written before the tables are touched, so a failed write leaves the
			    // tables as they were.
			    super.modify(theReport);	// base
			    DEBUG.fine("after modifying report GUID=" + theReport.getGUID().toString());
			    removeReportFromHashtables(currReport);
			    addReport2Hashtables(theReport);
			}
		}
		catch (MxUndefinedObjectException e) 
		{
			MxUndefinedReportException e1 = new MxUndefinedReportException(theReport.getNameString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		catch (MxInvalidObjectException e) 
		{
			MxInvalidReportException e1 = new MxInvalidReportException(theReport.getNameString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		catch (MxInvalidOperationException e)
		{
			MxInvalidReportOperationException e1 = new MxInvalidReportOperationException(1);
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		catch (MxPersistentDataException e)
		{
			MxReportPersistenceException rpe = 
				new MxReportPersistenceException(e, 4, theReport.getNameString());
			DEBUG.exception(rpe);
			DEBUG.exit(METHOD_NAME);
			throw rpe;
		}
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Decides whether the incoming report can keep its current combo collection. Nothing happens
	 * unless an event collection name is given. When the stored report has query type 25, its
	 * combo's system and event members are looked up; if their GUIDs equal the incoming system and
	 * event names ignoring case, the stored combo is reused and the event fields are reset;
	 * otherwise, setUpCollection builds a new selection. For example, a stored combo of S and E,
	 * with incoming S and E, is reused and no collection is created.
	 */
	private void validateQuery(MxReport theReport, MxReport currReport) throws UndefinedQueryException,
	            MxUndefinedCollectionException, MxInvalidCollectionException, MxException {
	
		MxCollectionController	       collCtlr = null;
		MxUser                         defaultAdminUser = null;
		MxCoreTransaction              coreTran = null;
		int sysCollType = theReport.getQueryType();
		String sysCollName = theReport.getQueryName();
		int eventCollType = theReport.getEventQueryType();
		String eventCollName = theReport.getEventQueryName();
		StringBuffer iType = new StringBuffer();
		StringBuffer dummyBuf = new StringBuffer();
		MxGUID sysCollGuid = null;
		MxGUID eventCollGuid = null;
		StringBuffer nodesBuf = new StringBuffer();
		MxObjectID eventObjID = null;
		MxObjectID sysObjID = null;					
		try	{
			defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
			coreTran = new MxCoreTransaction(defaultAdminUser.getObjectID());
			
			// if event collection is null, it maybe change to another query
			if (eventCollName != null && eventCollName.length() > 0) {				
				// For dynamic collection
				if (currReport.getQueryType() == 25) {
					sysCollGuid = new MxGUID(currReport.getQueryName());	
					collCtlr = MxCollectionController.getDefaultCollectionController();
					MxObject sysObj = collCtlr.getSysCollFromCombo(coreTran, new MxObjectID(sysCollGuid));
					MxObject eventObj = collCtlr.getEventCollFromCombo(coreTran, new MxObjectID(sysCollGuid));
					if (sysCollName.equalsIgnoreCase(sysObj.getGUID().toString()) && eventCollName.equalsIgnoreCase(eventObj.getGUID().toString())) {
						// same combo collection, reuse the existing one
						theReport.setQueryType(25);
						theReport.setQueryName(currReport.getQueryName());
						theReport.setEventQueryName(null);
						theReport.setEventQueryType(13);	
					}
					else {
						setUpCollection(theReport);
					}
				}
				else {
					setUpCollection(theReport);
				}
			}		
		}
		catch(MxInvalidTransactionException e) {				
			throw e;
		} catch (MxInvalidNodeNameException ex) {
			throw ex;
		} catch (MxUndefinedNodeException ex) {
			throw ex;
		} catch (MxObjectPersistenceException ex) {
			throw ex;
		} catch (MxException ex) {
			throw ex;
		}
	}
	
	// only updates the stored report and the hash tables
	public void modifyItemList(MxReport theReport)
	throws MxInvalidReportException,
	MxUndefinedReportException,
	UndefinedQueryException,
	MxInvalidReportOperationException,
	MxReportPersistenceException
	{
		String				METHOD_NAME = "modify(MxReport)";
		DEBUG.enter(METHOD_NAME);
		MxReport currReport;

		try
		{
			// Reads the current report first, so a missing one raises MxUndefinedReportException
			// and its old keys are known for the table swap. Unlike the other updates, no
			// collection, GUID, group or name processing is done.
			currReport  = read(theReport.getObjectID());
		    DEBUG.fine("read current report=" + currReport.getGUID().toString());
		    
			synchronized (hReportIDToObject)
			{
			    super.modify(theReport);	// base
			    removeReportFromHashtables(currReport);
			    addReport2Hashtables(theReport);
			}
		}
		catch (MxUndefinedObjectException e) 
		{
			MxUndefinedReportException e1 = new MxUndefinedReportException(theReport.getNameString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		catch (MxInvalidObjectException e) 
		{
			MxInvalidReportException e1 = new MxInvalidReportException(theReport.getNameString());
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		catch (MxInvalidOperationException e)
		{
			MxInvalidReportOperationException e1 = new MxInvalidReportOperationException(1);
			DEBUG.exception(e1);
			DEBUG.exit(METHOD_NAME);
			throw e1;
		}
		catch (MxPersistentDataException e)
		{
			MxReportPersistenceException rpe = 
				new MxReportPersistenceException(e, 4, theReport.getNameString());
			DEBUG.exception(rpe);
			DEBUG.exit(METHOD_NAME);
			throw rpe;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Deletes one report. resolveObjectID turns the given id into one carrying a GUID, the LUID is
	 * taken from it before removal, the stored object is removed, and the cached report found
	 * under that LUID has its entries dropped from all three tables. Base failures map to the
	 * report exceptions, carrying the id's log string.
	 */
	public synchronized void delete(MxObjectID reportID)
	throws MxUndefinedReportException,
	MxInvalidReportOperationException,
	MxReportPersistenceException
	{
		assert (reportID != null);
		DEBUG.log("Deleting MxReport: " + reportID.logString());
		MxReport tmpReport;
		MxObjectID resolvedReportID = null;
		try
		{
			synchronized (hReportIDToObject)
			{

				// resolve to an MxObjectID instance with guid
				resolvedReportID = resolveObjectID(reportID);

				// base
				MxGUID guid = resolvedReportID.getGUID();
				// Taken before super.remove, so the key for the LUID table is at hand after the
				// stored object is gone.
				Long luid = new Long(guid.getLUID());

				// Ok, remove if it's in DBMS
				super.remove(resolvedReportID);

				if(guid != null)
				{
					tmpReport = (MxReport)hReportLUIDToObject.get(luid);
					removeReportFromHashtables(tmpReport);

				}
			}
		} 
		catch (MxUndefinedObjectException e)
		{
			MxUndefinedReportException e1 = new MxUndefinedReportException(reportID.logString());
			DEBUG.exception(e1);
			throw e1;
		}
		catch (MxInvalidOperationException e)
		{
			MxInvalidReportOperationException ure = new MxInvalidReportOperationException(0);
			DEBUG.exception(ure);
			throw ure;
		}
		catch (MxPersistentDataException e)
		{
			MxReportPersistenceException e1 = 
				new MxReportPersistenceException(e, 5, reportID.logString());
			DEBUG.exception(e1);
			throw e1;
		}
	}


	/**
	 * Deletes by name: the string is turned into an MxReportName, the stored report is read
	 * through that name id, and deletion proceeds by its object id. An unknown name surfaces as
	 * MxUndefinedReportException from read, and an invalid one as MxInvalidReportNameException.
	 */
	public synchronized void delete(String reportName)
	throws MxUndefinedReportException,
		MxInvalidReportOperationException,
		MxReportPersistenceException,
		MxInvalidReportNameException	
	{
		String				METHOD_NAME = "delete(String)";
		DEBUG.enter(METHOD_NAME);
		assert (reportName != null);
		DEBUG.log("Deleting MxReport: " + reportName);
		MxReportName 		rName = null;
		try
		{
			rName = new MxReportName(reportName);
			MxObjectID reportID = new MxObjectID(rName);
			MxReport report = read(reportID);
			delete(report.getObjectID());
		}
		catch (MxInvalidReportNameException ex)
		{
			throw ex;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Passes straight to the category manager captured at start-up; the same holds for the name
	 * overload below.
	 */
	public synchronized void deleteCategory(MxObjectID catID)
		throws MxUndefinedCategoryException,
		MxInvalidCategoryOperationException,
		MxCategoryPersistenceException, 
		MxInvalidReportOperationException, 
		MxObjectPersistenceException, 
		MxInvalidReportException, 
		MxDuplicateReportException
	{
		String			METHOD_NAME = "deleteCategory(MxObjectID)";
		DEBUG.enter(METHOD_NAME);
		assert (catID != null);
		myCategoryManager.delete(catID);
		DEBUG.exit(METHOD_NAME);
	}

	public synchronized void deleteCategory(String catName)
		throws MxUndefinedCategoryException,
			MxInvalidCategoryOperationException,
			MxCategoryPersistenceException,
			MxInvalidCategoryNameException,
			MxInvalidReportOperationException, 
			MxDuplicateReportException, 
			MxInvalidReportException, 
			MxObjectPersistenceException
	{
		String			METHOD_NAME = "deleteCategory(String)";
		DEBUG.enter(METHOD_NAME);
		assert (catName != null);
		myCategoryManager.delete(catName);
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Reads from the base store, not the tables, and converts a missing object into
	 * MxUndefinedReportException with the id's log string.
	 */
	public MxReport read(MxObjectID reportID)
			throws MxUndefinedReportException
	{

		DEBUG.finest("MxReport.read(MxObjectID)");
		assert (reportID != null);
		MxReport retReportObj = null;
		try
		{
			retReportObj = (MxReport)readObject(reportID);
		}
		catch (MxUndefinedObjectException e)
		{
			DEBUG.exception(e);
			MxUndefinedReportException e2 = new MxUndefinedReportException(reportID.logString());
			throw e2;
		}
		return retReportObj;
	}

	/**
	 * Answers from the LUID table only. An id of zero or less, or one not in the table, yields
	 * null instead of an exception.
	 */
	public MxReport read(long id)
			throws MxUndefinedReportException
	{
		DEBUG.finest("MxReport.read(long)");

		MxReport obj	 = null;

		if (id > 0)
		{	
			Long ID = new Long(id);
			obj = (MxReport)hReportLUIDToObject.get(ID);
		}
		
        return obj;
	}

    /**
     * Builds an object id from the name through MxReportName, so an invalid name throws
     * MxInvalidReportNameException and an unknown one throws MxUndefinedReportException from read.
     */
    public MxReport getReportByName(String reportName)
    throws MxInvalidReportNameException, MxUndefinedReportException {
        
        MxReport report = null;
        MxReportName rName = null;
        
        rName = new MxReportName(reportName);
        MxObjectID objID = new MxObjectID(rName);
        
        if (objID != null) {
            report = this.read(objID);
        }
        
        return report;
    }
	
	/**
	 * Reads the named report and overwrites its system and event query type and name with the
	 * arguments. The changes are made on the returned object only; nothing is written to the store
	 * here.
	 */
	public MxReport getMxReportFromReport(String sysQryName, int type, String eventQryName, 
											int evenQryType, Locale locale, String reportName)
			throws MxInvalidReportNameException, MxUndefinedReportException, UndefinedQueryException
	{
		MxReport report = null;
		
		report = this.getReportByName(reportName);
		
		StringBuffer buf = null;				
		report.setQueryType(type);				
		report.setQueryName(sysQryName);
		report.setEventQueryType(evenQryType);
		report.setEventQueryName(eventQryName);
		
		return report;
	}

	/**
	 * Builds an unsaved report from a category. Its item list is the ids of the category's items,
	 * as produced by reportUtils.getItemIdsString, with list type 2, the same type setupItemList
	 * uses for id lists. Name, report name and display name all take the category name, the view
	 * option is 0, and the group is REPORTGROUP[3].
	 */
	public MxReport getMxReportFromCategory(String sysQryName, int type, String eventQryName, 
												int evenQryType, Locale locale, String categoryName)
			throws MxInvalidCategoryNameException, MxUndefinedCategoryException, UndefinedQueryException,
				MxObjectPersistenceException, MxInvalidReportNameException
	{
		MxReport report = null;
		
		MxCategoryManager catMgr = MxCategoryManager.getDefaultManager();
		MxCategory cat  = catMgr.getCategoryByName(categoryName);

		List list = catMgr.getItemListInCategory(cat.getLUID());

		String itemList = reportUtils.getItemIdsString(list);

		report = new MxReport();
		report.setName(categoryName);
		report.setReportName(categoryName);
		report.setQueryType(type);				
		report.setQueryName(sysQryName);
		report.setEventQueryType(evenQryType);
		report.setEventQueryName(eventQryName);
		report.setItemListType(2);
		report.setItemList(itemList);
		// view option off by default
		report.setViewOption(0);
		
		report.setDisplayName(categoryName);
		
		report.setGroupName(REPORTGROUP[3]);
		report.setGroupLUID(reportUtils.findGroupLUID(REPORTGROUP[3]));

		return report;
	}

	/**
	 * With a null locale, the sorted report objects themselves are returned. Otherwise, each
	 * report whose group LUID is present in MxReportGroupManager's table contributes its display
	 * name from rRes, and reports whose group is absent are skipped with a warning. Any exception
	 * ends the loop, and the names gathered so far are returned.
	 */
	public List getReportNameList(Locale locale)
	{
	    List list = this.listObjects();
	    
	    if (locale == null)
	        return list;

        List nameList = new ArrayList();

		Iterator itr = list.iterator();
		
		// should check locale and display name
		try {
		    
	        MxResourceBean rRes = null;
			MxResourceBean gRes = null;	
		    if (locale != null) {
	            rRes = new MxResourceBean(locale, "com.hp.mx.core.res.reportName");
				gRes = new MxResourceBean(locale, "com.hp.mx.core.res.reportGroupName");
		    }
		    
			// Obtained before the static group table is read, so that the group manager exists
			// when getHIDToObject is called.
			MxReportGroupManager.getDefaultManager();	
	        Hashtable hTable = MxReportGroupManager.getHIDToObject();    
			
		    while(itr.hasNext())
	        {
			    MxReport report = (MxReport)itr.next();
			    long rLuid = report.getGroupLUID();
			    Long ll = new Long(rLuid);
			    MxReportGroup grpObj = (MxReportGroup) hTable.get(new Long(rLuid));
			    if (grpObj != null) {
				    // for special view
					report.setGroupName(report.getNameString());
					
				    String str = report.getNameString();				
				    if (locale != null) {
				        str = rRes.getDisplayName(str);
				    }
				    nameList.add(str);
			    }
				else {
					DEBUG.warning("MxReportManager:getReportNameList report group is empty (suppose to happen)");
				}
	        }
		}
		catch (Exception e)
		{
			DEBUG.log(5, "MxReportManager:getReportNameList " + e.getMessage());
		}

	    return nameList;
	}

	/**
	 * Returns null when the category manager cannot be obtained; getItemListForDevice calls this
	 * with a null locale and casts each element to MxCategory.
	 */
	public List getCategoryNameList(Locale locale)
	{
		List list = null;
		try {
			MxCategoryManager catMgr = MxCategoryManager.getDefaultManager();
			list = catMgr.getCategoryNameList(locale);
		} catch (MxObjectPersistenceException e)
		{
		}
		return list;
	}

	/**
	 * Returns null when the item manager cannot be obtained.
	 */
	public List getItemNameList(Locale locale, int userPrivilege) 
	{
		List list = null;
		try {
			MxItemManager itemMgr = MxItemManager.getDefaultManager();
			list = itemMgr.getItemNameList(locale, userPrivilege);
		} catch (MxObjectPersistenceException e)
		{
		}
		return list;
	}

	public List getItemList(int userPrivilege) 
	{
		// Passes no category, no locale and type 0 to the shared category lookup.
		return getItemListInCategory(null, null, userPrivilege, 0);
	}

	public List getItemNameListInCategory(MxCategory cat, Locale locale, int userPrivilege)
	{
		// Same as getItemObjectListInCategory, except that type 1 is passed to MxItemManager.
		return getItemListInCategory(cat, locale, userPrivilege, 1);
	}

	public List getItemObjectListInCategory(MxCategory cat, Locale locale, int userPrivilege)
	{
		return getItemListInCategory(cat, locale, userPrivilege, 0);
	}
	
	public List getItemNameListInCategory(MxObjectID catID, Locale locale, int userPrivilege)
	{
		return getItemListInCategoryID(catID, locale, userPrivilege, 1);
	}

	/**
	 * Reads the category first; an unavailable category manager or an undefined category yields
	 * null rather than an exception.
	 */
	public List getItemListInCategoryID(MxObjectID catID, Locale locale, int userPrivilege, int type)
	{
		List list = null;
		MxCategory cat 	= null;
		try {
			MxCategoryManager catMgr = MxCategoryManager.getDefaultManager();
			cat = catMgr.read(catID);
			list = getItemListInCategory(cat, locale, userPrivilege, type);
		} catch (MxObjectPersistenceException e)
		{
		} catch (MxUndefinedCategoryException ex) {
		}
		return list;
	}

	/**
	 * Shared delegation for the category item lists above; returns null when the item manager
	 * cannot be obtained.
	 */
	public List getItemListInCategory(MxCategory cat, Locale locale, int userPrivilege, int type)
	{
		List list = null;
		try {
			MxItemManager itemMgr = MxItemManager.getDefaultManager();
			list = itemMgr.getItemListInCategory(cat, locale, userPrivilege, type);
		} catch (MxObjectPersistenceException e)
		{
		}
		return list;
	}

	/**
	 * Linear filter over listObjects, so the result keeps the MxReportComparator order. For
	 * example, with reports in groups 5, 9 and 5, a LUID of 5 returns the first and third.
	 */
	public List getReportListInGroup(long luid)
	{
		List list = this.listObjects();
		
		List reportList = new ArrayList();
		Iterator itr = list.iterator();
		MxReport report = null;
		
		while (itr.hasNext())
		{
			report = (MxReport)itr.next();
			if (report.getGroupLUID() == luid) {
				reportList.add(report);
			}
		}
		return reportList;
	}

	public List getItemNameListInReport(MxObjectID reportID, Locale locale, int userPrivilege)
	throws MxUndefinedItemException, MxUndefinedReportException
	{
		MxReport report = null;
		List list = null;
		try {
			// An undefined report is rethrown to the caller, while an unavailable item manager
			// instead yields null from the delegate.
			report = read(reportID);
			list = getItemsListInReportFromNameList(report, locale, userPrivilege);
		}catch (MxUndefinedReportException ex) {
			throw ex;
		}
		return list;
	}

	public List getItemNameListInReport(MxReport report, Locale locale, int userPrivilege)
	throws MxUndefinedItemException
	{
		return getItemsListInReportFromNameList(report, locale, userPrivilege);
	}

	public List getItemObjectListInReport(MxReport report, int userPrivilege)
	throws MxUndefinedItemException
	{
		return getItemsListInReportFromNameList(report, null, userPrivilege);
	}

	/**
	 * Fetches the report's items from MxItemManager; a null locale passes through unchanged, and a
	 * persistence failure while obtaining the manager yields null.
	 */
	public List getItemsListInReportFromNameList(MxReport report, Locale locale, int userPrivilege)
	throws MxUndefinedItemException
	{
		List list = null;
		try {
			MxItemManager itemMgr = MxItemManager.getDefaultManager();
			list = itemMgr.getItemListInReport(report, locale, userPrivilege);
		} catch (MxObjectPersistenceException e)
		{
		}
		return list;
	}

	public List getCategoryListInReport(MxObjectID reportID, Locale locale, int userPrivilege)
	throws MxUndefinedReportException, MxUndefinedItemException
	{
		// Uses the item manager cached at start-up and returns its item list for the report.
		MxReport report = read(reportID);
		return myItemManager.getItemListInReport(report, locale, userPrivilege);
	}
	
	/**
	 * Sorts the list from the base store with MxReportComparator, so every scan in this class that
	 * calls listObjects, including the duplicate check and the table build, sees reports in that
	 * order.
	 */
	@Override
	public List listObjects()
	{
		List list = super.listObjects();
		if (list != null) {
			Collections.sort(list, new MxReportComparator());
		}
		return list;

	}

	/**
	 * Scans every stored report for an equal name string. The comparison is exact and
	 * case-sensitive, so Daily and daily do not count as duplicates.
	 */
	private void validate(MxReport theReport) 
	    		throws
	    			MxDuplicateReportException
	{
	    boolean bFound = false;
	    
	    String name = theReport.getNameString();
	    List objList = this.listObjects();
	    Iterator iter = objList.iterator();
	    
	    while (iter.hasNext()) {
	        MxReport tmpObj = (MxReport) iter.next();
	        if (name.equals(tmpObj.getNameString())) {
	            bFound = true;
	            break;
	        }
	    }
	    
	    if (bFound) {
			DEBUG.warning("MxReportManager.validate duplicate report " + theReport.getNameString());
			MxDuplicateReportException e = new MxDuplicateReportException(theReport.getNameString());
			throw e;        
	    }
	}

	/**
	 * Builds a comma-separated id list of items whose categories have data for the device. Only
	 * non-null categories with query type 1 are checked, each through its database view, and each
	 * matching category's item ids are appended, every one followed by a comma; the last comma is
	 * then cut. For example, categories yielding items 3 and 5, then 8, give 3,5,8, while no match
	 * gives the empty string.
	 */
	public String getItemListForDevice(int deviceKey, int userPrivillege) 
	{
		StringBuffer buf = new StringBuffer("");
		String strRet = null;
		
		List list = getCategoryNameList(null);
		if (list != null) {
		
			Collections.sort(list, new MxCategoryComparator());

			Iterator itr = list.iterator();
			MxCategory cat = null;
			while (itr.hasNext())
			{
				cat = (MxCategory)itr.next();
				if (cat != null && cat.getQueryType() == 1) {
					String viewName = cat.getDbViewName();
					
					// see any data in any views
					if (IsAnyDataInCat4Device(viewName, deviceKey) == true) {
						// find item id and add it in string buffer
						addIttemId4Cat(cat, userPrivillege, buf);
					}
				}
			}
		}
		strRet = buf.toString();
		int index;
		if ((index = strRet.lastIndexOf(',')) != -1) {
			strRet = strRet.substring(0,index);
		}
		
		return strRet;
	}
	
	/**
	 * An MxReportException from the repository is logged as an undefined view and treated as no
	 * data.
	 */
	public boolean IsAnyDataInCat4Device(String viewName, int deviceKey) 
	{
		boolean bRet = false;
		ReportCategoryRepository reportRep = new ReportCategoryRepository();
		try {
			bRet = reportRep.dmAnyDataForDevice(viewName, deviceKey);
		}
		catch (MxReportException ex) {
			DEBUG.error("Undefined DB view: " + viewName);
		}
		return bRet;		
	}

	/**
	 * Appends each non-null item's id and a comma to buf; callers strip the trailing comma.
	 */
	public void addIttemId4Cat(MxCategory cat, int userPrivillege, StringBuffer buf)
	{
		List list  = null;				
		list = getItemListInCategory(cat, null, userPrivillege, 0);

		Iterator itr = list.iterator();
		MxItem item = null;
		while (itr.hasNext())
		{
			item = (MxItem)itr.next();
			if (item != null)
				buf.append(item.getItemId()).append(",");				
		}
	}
	

	/**
	 * Checks that a query or collection identifier exists and returns it as a GUID string. Types 0
	 * and 2 look up a query by group name, type 1 builds a GUID from the numeric id, type 3 parses
	 * the GUID and fetches the query, type 20 finds a collection by name, and type 21 fetches one
	 * by GUID and returns the input. Types 30 and 31 return the name unchanged, and other types
	 * return null. Failures, including a non-numeric name for type 1, become
	 * UndefinedQueryException.
	 */
	public String validateQuery(int type, String queryName) 
			throws UndefinedQueryException
	{
		String strRet = null;
		String qName = "undefinfed";
		try
		{
			assert queryName != null;
			// The exception thrown here is caught by the handlers below and replaced by one built
			// from queryName.
			if (queryName == null || queryName.length() <= 0) {
				DEBUG.warning("MxReportManager.validateQuery query name is null");
				UndefinedQueryException e = new UndefinedQueryException(qName);
				throw e;
			}
			
			// collection manager and query manager 
			// make sure guid is valid
			MxQueryController queryCtlr = null;
			MxGUID guid = null;
		    Query query = null;
		    
		    
			queryCtlr = MxQueryController.getDefaultController();
			MxUser defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
			MxCoreTransaction coreTran = new MxCoreTransaction(defaultAdminUser.getObjectID());
	
			if (type >= 0 && type <= 3) {
				// query
				if (type == 1) {
					guid = MxGUID.getNewInstance(new Query(), Integer.parseInt(queryName));
				}
				else if (type == 0) 
				{
					// key
					query = queryCtlr.getQuery(coreTran, new MxObjectID(new MxGroupName(queryName)));
					guid = query.getGUID();
				}
				else if (type == 2) 
				{
					// key
					query = queryCtlr.getQuery(coreTran, new MxObjectID(new MxGroupName(queryName)));
					guid = query.getGUID();
				}
				else if (type == 3) 
				{
					// key
					guid = new MxGUID(queryName);
					query = queryCtlr.getQuery(coreTran, new MxObjectID(guid));
				}
				strRet = guid.toString();
			}
			else if (type >= 20 && type <= 
					21) {
				MxCollectionController cCtlr = MxCollectionController.getDefaultCollectionController();
				if (type == 21) {
					MxCollection cObj = cCtlr.getCollection(new MxObjectID(new MxGUID(queryName)));
					strRet = queryName;
				}
				else if (type == 20) {
					// key
					MxCollection cObj = cCtlr.getCollection(coreTran, queryName);
					strRet = cObj.getGUID().toString();
				}
			}
			else if (type == 30 || type == 31) {
				strRet = queryName;
			}

		}
		catch (MxObjectPersistenceException e) 
		{
			DEBUG.log(8, "MxReportManager.validateQuery can't get MxQueryController " + queryName);
			UndefinedQueryException ee = new UndefinedQueryException(queryName);
			throw ee;
		} 
		catch (MxInvalidGroupNameException e) 
		{
			DEBUG.log(8, "MxReportManager.validateQuery invalid group name for this query" + queryName);
			UndefinedQueryException ee = new UndefinedQueryException(queryName);
			throw ee;
		}
		catch (Exception e) 
		{
			DEBUG.log(8, "MxReportManager.validateQuery general error " + queryName);
			UndefinedQueryException ee = new UndefinedQueryException(queryName);
			throw ee;
		}

		return strRet;
		
	}
	
	/**
	 * Returns null when the item manager cannot be obtained, which setupItemList takes as leaving
	 * the item list as it is.
	 */
	public String isReportItemNameListValid(String strItemList, int listType) 
		throws MxUndefinedItemException
	{
		String itemNamelist = null;
		
		try {
			assert strItemList != null;
			
			MxItemManager itemMgr = MxItemManager.getDefaultManager();
			itemNamelist = itemMgr.isItemNameListValid(strItemList, listType);
		}
		catch (MxObjectPersistenceException e)
		{ 
		}
		return itemNamelist;
	}

	/**
	 * Asks the base store whether a report with this name is defined; a malformed name throws
	 * instead of returning false.
	 */
	public boolean isReportInExistance(String name, Locale locale)
			throws MxInvalidReportNameException
	{
		boolean bRet = false;
		
		try {
			MxReportName reportName = new MxReportName(name);
			bRet = this.isDefined(reportName);
		}
		catch (MxInvalidReportNameException e )
		{
			throw e;
		}
		return bRet;
	}

	/**
	 * Returns true or throws MxInvalidReportNameException; false is never returned.
	 */
	public boolean isReportNameValid(String name, Locale locale)
			throws MxInvalidReportNameException
	{
		boolean bRet = false;
		
		try {
			MxReportName.validate(name);
			bRet = true;
		}
		catch (MxInvalidReportNameException e )
		{
			throw e;
		}
		return bRet;
	}

	/**
	 * Same contract as isReportNameValid, for category names.
	 */
	public boolean isCategoryNameValid(String name, Locale locale)
			throws MxInvalidCategoryNameException
	{
		boolean bRet = false;
		
		try {
			MxCategoryName.validate(name);
			bRet = true;
		}
		catch (MxInvalidCategoryNameException e )
		{
			throw e;
		}
		return bRet;
	}

	/**
	 * Runs a report into a file, creating or truncating it. The order and asc strings are set on
	 * the generator before the writer, and the writer is closed after processReport so that
	 * buffered output reaches the file.
	 */
	public void runReport(MxReport report,int formatType, MxUser user, Locale locale, TimeZone tz, 
							String orderList, String ascList, String filename)
		throws SQLException, UndefinedQueryException, MxObjectPersistenceException, MxReportException,
		        Exception 
	{
		String				METHOD_NAME = "runReport(String, String ... fileName)";
		DEBUG.enter(METHOD_NAME);
		reportGenerator rpGen = new reportGenerator(report, formatType, user, locale, tz);
		
		rpGen.setOrderList(orderList);
		rpGen.setAscList(ascList);
		
		File file = new File(filename);
		FileOutputStream out = new FileOutputStream(file); 
		PrintWriter pWrite = new PrintWriter(out);
		rpGen.setOutputWriter(pWrite);


        rpGen.processReport();

		if (pWrite != null)
			pWrite.close();
		
		DEBUG.exit(METHOD_NAME);
	}
	
	/**
	 * Same as the file variant, but writes to the caller's Writer; this method does not close it,
	 * so the caller owns it.
	 */
	public void runReport(MxReport report, int formatType, MxUser user, Locale locale, TimeZone tz, 
							String orderList, String ascList, Writer outputWriter)
		throws SQLException, UndefinedQueryException, MxObjectPersistenceException, MxReportException, 
		        Exception 
	{
		String				METHOD_NAME = "runReport(String, String .. Writer)";
		DEBUG.enter(METHOD_NAME);
        reportGenerator rpGen = new reportGenerator(report, formatType, user, locale, tz);

		rpGen.setOrderList(orderList);
		rpGen.setAscList(ascList);

		rpGen.setOutputWriter(outputWriter);

        rpGen.processReport();
        
        DEBUG.exit(METHOD_NAME);

	}
	
	// initialize hash tables
	public Hashtable InitialHashtables() 
	{
		// Each table is created only when absent and is then filled from listObjects; calling this
		// again re-puts every stored report into the existing tables.
		if (hReportIDToObject == null) {
            hReportIDToObject = new Hashtable();
        }
		
		if (hReportLUIDToObject == null) {
			hReportLUIDToObject = new Hashtable();
		}

		if (hReportNameToObject == null) {
			hReportNameToObject = new Hashtable();
		}
 
		List   objList = this.listObjects();
		Iterator 	iter = objList.iterator();
		    
		// The category and item managers are captured here; a persistence failure is only logged
		// and leaves them null for the delegating methods.
		try {
			myCategoryManager = MxCategoryManager.getDefaultManager();
			myItemManager= MxItemManager.getDefaultManager();
		} catch (MxObjectPersistenceException ex) {
			DEBUG.log(5, "MxReportManager:InitialHashtables - " + ex.getMessage());
		}

		// ID Hashtable is sparse
		while (iter.hasNext()) {
			MxReport tmpObj = (MxReport) iter.next();
			
			// A report without a group name gets one looked up from its group LUID, so that later
			// output has a group name to show.
			String groupName = tmpObj.getGroupName();
			if (groupName == null || groupName.length() <= 0) {
				String str = reportUtils.findGroupName(tmpObj.getGroupLUID());
				if (str != null && str.length() > 0) {
					tmpObj.setGroupName(str);
				}
			}
			
			// Each report is put into the tables, and the id counter is raised to the largest
			// report id seen, on top of the database maximum read in initialize.
			this.addReport2Hashtables(tmpObj);
			
			// find max report id
			if (this.maxReportId < tmpObj.getReportId())
			    this.maxReportId = tmpObj.getReportId(); 
		}
		
		return hReportIDToObject;
		
	}
	
	public static int getMaxReportId()
	{
	    return maxReportId;
	}
	
	/**
	 * Pre-increments the shared counter: with maxReportId at 7, it returns 8 and leaves 8 stored.
	 * It takes no lock of its own, and add calls it while holding the manager and table monitors.
	 */
	public int getNewReportId()
	{
	    maxReportId++;
	    return maxReportId;
	}

	/**
	 * True when any stored report's query name equals the given string exactly.
	 */
	public boolean findCollectionInReports(String queryGuid) 
	{
		boolean bRet = false;
		List  list = new ArrayList();
		String guid = null;
		
		List rList = this.listObjects();
		Iterator itr = rList.iterator();

		while (itr.hasNext()) {
		
			guid = ((MxReport)itr.next()).getQueryName();
			if (guid.equals(queryGuid)) {
				bRet = true;
				break;
			}
		}
		return bRet;	
	}

	
	// for basic view
	public String convertItemIDsToStringList(String strItemList, int listType)
	    		throws MxUndefinedItemException
    {
		// These conversion methods pass straight to the item manager captured in
		// InitialHashtables.
		return myItemManager.convertItemIDsToStringList(strItemList, listType);
	}
	// for basic view
	public String convertTypeForItemList(String strItemList, int inType, int outType)
		throws MxUndefinedItemException
	{
		return myItemManager.convertTypeForItemList(strItemList, inType, outType);
	}
	
	public String createItemList(List currList, List addList, List delItemList, int type)
		throws MxUndefinedItemException
	{
		// Used by setupItemList to merge a stored item list with added and deleted items.
		return myItemManager.createItemList(currList, addList, delItemList, type);
	}
	
	public String convertItemGUIDToIDsString(String itemsList)
	throws MxUndefinedItemException
	{
		return myItemManager.convertItemGUIDToIDsString(itemsList);
	}

    public String getAllItemsID()
    {
        return myItemManager.getAllItemsID();
    }

	/**
	 * Turns a query type and identifier into display text under a transaction for the default
	 * full-rights user, using the given locale or else the default one. Types 0, 1 and 2 give the
	 * query's display name; types 3, 21 and 25 give the selection's member names joined by
	 * MxTargetString, wrapped in html tags when bLink is set; types 20 and 24 give the
	 * collection's display name; types 30 and 31 return the identifier; and other types return
	 * null. Any failure becomes UndefinedQueryException with the identifier.
	 */
	public String getQueryNameString(int qType, String qGuid, Locale locale, boolean bLink) 
			throws UndefinedQueryException,
	        Exception 
	{
		String qName = null;
		Locale tmpLocale = locale;
		StringBuffer buf = new StringBuffer("");

		try {

			MxQueryController queryCtlr = MxQueryController.getDefaultController();
			MxGUID qUID = null;
		    Query query = null;
		    
			MxUser defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
			MxCoreTransaction coreTrans = new MxCoreTransaction(defaultAdminUser.getObjectID());

			if (tmpLocale == null) {
				tmpLocale = Locale.getDefault();
			}
			coreTrans.setLocale(tmpLocale);

			MxGroupController grpCtlr  = MxGroupController.getDefaultController();
			
			if (qType >= 0 && qType <= 3) {
				if (qType == 1) {
					query = queryCtlr.getQuery(coreTrans, Integer.parseInt(qGuid));
					qName = query.getDisplayName(tmpLocale);
				}
				else if (qType == 0) 
				{
					query = queryCtlr.getQuery(coreTrans, new MxObjectID(new MxGroupName(qGuid)));
					qName = qGuid;
					qUID = query.getGUID();
					qName = query.getDisplayName(tmpLocale);
				}
				else if (qType == 2) 
				{
					query = queryCtlr.getQuery(coreTrans, new MxObjectID(new MxGroupName(qGuid)));
					qUID = query.getGUID();
					qName = query.getDisplayName(tmpLocale);
				}
				else if (qType == 3) 
				{
					qUID = new MxGUID(qGuid);
				    MxObjectID selectionID = new MxObjectID(qUID);
				    List nameList = grpCtlr.getMembersNamesForReporting(coreTrans, selectionID);
				    MxTargetString targetString = new MxTargetString();
				    buf.append(targetString.buildTargetString(nameList, 70, bLink));
				    
				    if (bLink) {
				        buf.insert(0, "<html>");
				    	buf.append("</html>");
				    }
				    qName = buf.toString();
				}
			}
			else if (qType >= 20 && qType <= 
					21 || 
                    qType == 24 || 
                    qType == 25) {
				if (qType == 21 || 
				        qType == 25) {
				    qUID = new MxGUID(qGuid);
				    MxObjectID selectionID = new MxObjectID(qUID);
				    List collecionList = grpCtlr.getMembersNamesForReporting(coreTrans, selectionID);
				    MxTargetString targetString = new MxTargetString();
				    buf.append(targetString.buildTargetString(collecionList, 70, bLink));
				    
				    if (bLink) {
				        buf.insert(0, "<html>");
				    	buf.append("</html>");
				    }
				    
				    qName = buf.toString();
				}
				else {
					MxCollectionController collectionCtlr = MxCollectionController.getDefaultCollectionController();
					MxCollection collection = collectionCtlr.getCollection(coreTrans, qGuid);
					qName = collection.getDisplayName(locale);					
				}
			}
			else if (qType == 30 || qType == 31) {
				qName = qGuid;
			}

		}
		catch (MxInvalidGroupNameException e) 
		{
			DEBUG.error("reportGenerator.getQueryName MxInvalidGroupNameException - queryGUID = " + qGuid);
			UndefinedQueryException ee = new UndefinedQueryException(qGuid);
			throw ee;
		}
		catch (Exception e) 
		{
			DEBUG.error("reportGenerator.getQueryName Exception - queryGUID = " + qGuid);
			UndefinedQueryException ee = new UndefinedQueryException(qGuid);
			throw ee;
		}
		
		return qName;
	}

	/**
	 * Writes the report as an XML fragment into a new buffer: a report element with its id, flags
	 * and display order; a group element naming the group found from the group LUID; a displayName
	 * element; a query element with the converted type and resolved text; one item element per
	 * report item; and viewOption and privilege elements.
	 */
	public StringBuffer getReportContent(MxReport report, Locale locale, boolean bLink)
	{
		StringBuffer buf;
		
		buf =  new StringBuffer();
		xmlFormat.beginTagAndAttrib(buf, "report", true);

	    String reportName = report.getNameString();	
	    
	    xmlFormat.setString(buf, "reportName", reportName, true);
		xmlFormat.setInteger(buf, "reportId", report.getReportId(), true);
		xmlFormat.setInteger(buf, "displayFlag", report.getDisplayFlag(), true);
		xmlFormat.setInteger(buf, "creatorId", report.getCreatorId(), true);
		xmlFormat.setInteger(buf, "editFlag", report.getEditFlag(), true);
		xmlFormat.setInteger(buf, "plugin", report.getPlugin(), true);
		xmlFormat.setInteger(buf, "displayOrder", report.getDisplayOrder(), false);
		buf.append(xmlFormat.CLOSELINETAG);
		
		// no more luid, parent child names
		long grpLUID = report.getGroupLUID();
		String grpParent = reportUtils.findGroupName(grpLUID);
		
			xmlFormat.beginTagAndAttrib(buf, "group", true);
			xmlFormat.setString(buf, "groupLocale", report.getGroupLocale(), true);
			xmlFormat.setString(buf, "parent", grpParent, true);
			xmlFormat.setString(buf, "child", null, true);
			buf.append(xmlFormat.CLOSEENDTAG);
			
		xmlFormat.beginTagAndAttrib(buf, "displayName", true);
		xmlFormat.setString(buf, "displayLocale", report.getDisplayLocale(), false);
		buf.append(xmlFormat.CLOSETAG);
		buf.append(report.getDisplayName());
		xmlFormat.endTag(buf, "displayName", true);
				
		xmlFormat.beginTagAndAttrib(buf, "query", true);
		
		// convert query type of report to same query type in category
		int type = report.getQueryType();
		// Stored type 25 is written as 24 and type 3 as 2, while every other type, such as 1, 21
		// or 31, is written as 0.
		if (type == 25)
		    type = 24;
		else if (type == 3)
		    type = 2;
		else
		    type = 0;
		    
		xmlFormat.setInteger(buf, "queryType", type, true);
		xmlFormat.setString(buf, "queryLocale", report.getQueryLocale(), false);
		buf.append(xmlFormat.CLOSETAG);
		
		String qryName = " Undefine";
        String eventQryName = null;
		// A failure to resolve leaves the placeholder text in the query element instead of
		// aborting the fragment.
		try {
			qryName = this.getQueryNameString(report.getQueryType(), report.getQueryName(), locale, bLink);
		}
		catch (UndefinedQueryException ex) {}
		catch (Exception ex) {}	
		
		buf.append(qryName);
		xmlFormat.endTag(buf, "query", true);

        if (eventQryName != null && eventQryName.length() > 0) {
    		xmlFormat.beginTagAndAttrib(buf, "eventQuery", true);
    		xmlFormat.setInteger(buf, "queryType", 0, true);
    		xmlFormat.setString(buf, "queryLocale", report.getEventQueryLocale(), false);
    		buf.append(xmlFormat.CLOSETAG);
    		buf.append(eventQryName);
    		xmlFormat.endTag(buf, "eventQuery", true);
        }
		
		// Appends one item element per item in the report.
		this.getItemsViewCoInReport(buf, report);
									
		xmlFormat.addTagAndIntValue(buf, "viewOption", report.getViewOption(), true);
        xmlFormat.addTagAndIntValue(buf, "privilege", report.getViewOption(), true);
		
		xmlFormat.endTag(buf, "report", true);

		return buf;
	} 

	/**
	 * Returns two display strings for a combo collection: index 0 holds the system member names
	 * and index 1 the event query's display name, each joined by MxTargetString and wrapped in
	 * html tags when bLink is set. For any type other than 25, both entries are null.
	 */
	public String[] displayComboCollNames(int qType, String qGuid, Locale locale, boolean bLink) 
	throws UndefinedQueryException, MxUndefinedNodeException, Exception
	{		

        String[] nameArray = new String[2];
        
		if (qType == 25) 
		{
			StringBuffer buf = null;
			MxGUID	          qUID = null;

			MxUser defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
			MxCoreTransaction coreTrans = new MxCoreTransaction(defaultAdminUser.getObjectID());
			if (locale != null) {
				coreTrans.setLocale(locale);
			}else {
				coreTrans.setLocale(Locale.getDefault());
			}
			
			qUID = new MxGUID(qGuid);
			MxObjectID selectionID = new MxObjectID(qUID);

			MxCollectionController			       collectionCtrl = null;
			collectionCtrl = MxCollectionController.getDefaultCollectionController();				
				
			MxObject	sysObj = null, eventObj = null;
			MxGroupController grpCtlr  = MxGroupController.getDefaultController();

			sysObj = collectionCtrl.getSysCollFromCombo(coreTrans, selectionID);
			MxObjectID sysObjID = sysObj.getObjectID();
			
			eventObj = collectionCtrl.getEventCollFromCombo(coreTrans, selectionID);
			MxObjectID eventObjID = eventObj.getObjectID();
			
			List sysList = grpCtlr.getMembersNamesForReporting(coreTrans, sysObjID);
            List eventList = new ArrayList();
			// The event member of the combo must be a Query, because it is cast before its display
			// name is read.
			Query eventQuery = (Query)collectionCtrl.getMemberObject(coreTrans, eventObjID);
            eventList.add(eventQuery.getDisplayName(locale));
			
			MxTargetString targetString = new MxTargetString();
			
			String targets = targetString.buildTargetString(sysList, 
															70, bLink);
            String filters = targetString.buildTargetString(eventList,
			        												70, bLink);

	        if (bLink) {
	            buf = new StringBuffer("<html>");
	            buf.append(targets);
	            buf.append("</html>");
	            nameArray[0] = buf.toString();
	            
	            buf = new StringBuffer("<html>");
	            buf.append(filters);
	            buf.append("</html>");
	            nameArray[1] = buf.toString();
	        }
	        else {
	        	nameArray[0] = targets;
	            nameArray[1] = filters;
	        }
		}
		
        return nameArray;
	}
	
	/**
	 * Looks up the report's items at the report-modification privilege and appends, for each item,
	 * a self-closed item element carrying its view column name and view name. When the items are
	 * undefined, this is logged and nothing is appended.
	 */
	public void getItemsViewCoInReport(StringBuffer buf, MxReport report)
	{
		List itemList = null;
		try {
		    itemList = this.getItemsListInReportFromNameList(report, null, MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE.getPrivilegeCode());
		} catch (MxUndefinedItemException ex) {
		    DEBUG.error("getItemsViewCoInReport: undefined items");
		}
		if (itemList != null)
		{
			// iterate item list to find out co.
			Iterator itr = itemList.iterator();		
			
			while (itr.hasNext())
			{
				MxItem item = (MxItem)itr.next();
				xmlFormat.beginTagAndAttrib(buf, "item", true);
				xmlFormat.setString(buf, "viewColName", item.getDbViewColName(), true);
				xmlFormat.setString(buf, "viewName", item.getDbViewName(), true);
				buf.append(xmlFormat.CLOSEENDTAG);
			}
		}
	}
	
	
	/**
	 * Like findCollectionInReports, but ignores the report whose GUID equals reportGuid; a null
	 * reportGuid counts every report. For example, a collection used only by report R gives false
	 * when R's GUID is passed and true when null is passed.
	 */
	public boolean isCollectionInReports(String queryGuid, String reportGuid) 
	{
		boolean bRet = false;
		List  list = new ArrayList();
		String guid = null;
		
		List rList = this.listObjects();
		Iterator itr = rList.iterator();

		while (itr.hasNext()) {
			MxReport report = (MxReport) itr.next();
		
			
			guid = report.getQueryName();
			String rGuid = report.getGUID().toString();
			
			if (guid.equals(queryGuid)) {
				if (reportGuid == null || rGuid.equals(reportGuid) == false) {
				    bRet = true;
				    break;
				}
			}
		}
		return bRet;	
	}

	/**
	 * Puts the report under all three keys, replacing any existing entry with the same key. The
	 * GUID must be set, since its LUID forms the second key.
	 */
	public void addReport2Hashtables(MxReport reportObj) 
	{
		hReportIDToObject.put(new Integer(reportObj.getReportId()), reportObj);
		hReportLUIDToObject.put(new Long(reportObj.getGUID().getLUID()), reportObj);
		hReportNameToObject.put(reportObj.getNameString(), reportObj);
	}

	/**
	 * Keys are derived from the object passed in, so the caller must pass the object as it was
	 * when added; the update paths pass the stored report for this reason.
	 */
	public void removeReportFromHashtables(MxReport reportObj) 
	{
		hReportIDToObject.remove(new Integer(reportObj.getReportId()));
		hReportLUIDToObject.remove(new Long(reportObj.getGUID().getLUID()));
		hReportNameToObject.remove(reportObj.getNameString());
	}
	
	/**
	 * Returns the table itself, so callers see later changes, and any change they make affects
	 * this manager's lookups.
	 */
	public static Hashtable getHReportIDToObject()
	{
		return hReportIDToObject;
	}

	public static Hashtable getHReportLUIDToObject()
	{
		return hReportLUIDToObject;
	}

	public static Hashtable getHReportNameToObject()
	{
		return hReportNameToObject;
	}


}
