/*
 * Builds a report from a stored report template and streams it through an output formatter. The
 * formatter is picked by format type. processReport sets the order: inherited setup, device keys
 * and event IDs fetched by query, then the formatter, header lines, a pending data collection
 * notice and mainReport. mainReport writes one table per category, or per category and device when
 * the view option is nonzero. nTotalCount counts rows across every category and device so the
 * per-report limit spans the whole run. catIndex ties each category to its SQL statement, its
 * field list and its position in the comma-separated sort strings. Categories whose source raises
 * SQL or report errors go into failureCatList and the report carries on, while helper methods turn
 * query, collection and device identifiers into display names.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxGroupController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.reportmanager.MxCategory;
import com.hp.mx.core.reportmanager.MxItem;
import com.hp.mx.core.reportmanager.MxItemManager;
import com.hp.mx.core.reportmanager.MxReport;
import com.hp.mx.core.reportmanager.MxReportManager;
import com.hp.mx.core.reportmanager.MxUndefinedItemException;
import com.hp.mx.core.reportmanager.MxUndefinedReportException;
import com.hp.mx.core.reportmanager.reportUtils;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.datacollection.syncMgr.DcSyncMgr;
import com.hp.mx.core.tools.reporting.format.formatFactory;
import com.hp.mx.core.tools.reporting.handler.mappingIfc;
import com.hp.mx.core.tools.reporting.source.dataSourceFactory;
import com.hp.mx.core.tools.reporting.source.dataSourceIfc;
import com.hp.mx.utilities.MxTargetString;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.MxStringFormatter;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.jsp.JspWriter;

public class reportGenerator extends reportDB
{
	/**
	 * Receives one ErrorObject per category whose data source raised a SQLException or
	 * MxReportException in processSingleCategory; callers read it after processReport through
	 * getFailureCatList.
	 */
	private List failureCatList = new ArrayList();
	/**
	 * Running row count over all categories and devices; it is never reset, so MAXROWSPERREPORT
	 * caps the whole report, and a second processReport on the same instance starts from the
	 * earlier total.
	 */
	private int nTotalCount = 0;
	/**
	 * Position of the current category in categoryList; it indexes sqlStmtForEachCategory,
	 * fieldList and the sort tokens, so it must advance once for every category, including
	 * categories that are skipped.
	 */
	private int catIndex = 0;
	/**
	 * Constructor
	 */

	public reportGenerator( MxReport report,
				int fType,
				MxUser user,
				Locale locale,
				TimeZone timeZone)
	{
		// Only stores the arguments; nothing is read from the database until the inherited
		// initialize runs, which processReport does itself.
		myReport = report;
		formatType = fType;
		myUser = user;
		myLocale = locale;
		myTimeZone = timeZone;
	}

	public void initialize()
		throws MxUndefinedReportException,
			MxUndefinedItemException,
			UndefinedQueryException,
			MxObjectPersistenceException,
			MxReportException,
			Exception
	{
		// processReport also calls super.initialize, so calling this first is not needed before
		// processReport.
		super.initialize();
	}

	public void processReport()
		throws MxReportException,
			MxObjectPersistenceException,
			UndefinedQueryException,
			MxUndefinedItemException,
			MxUndefinedReportException,
			SQLException,
			Exception
        {
		final String METHOD_NAME = "processReport()";
                DEBUG.enter(METHOD_NAME);

		// Declared outside the try so the finally block can log it; it keeps its initial value if
		// getNameString throws.
		String reportName = "";
		// DEBUGGING
		long beginTime = System.currentTimeMillis();		

		try
		{
			reportName = myReport.getNameString();
			DEBUG.fine("Start Report: " + reportName);
			// setup system query filter and do main query
			super.initialize();

                	// Uses the system query SQL prepared by initialize; mainReport treats a null
                	// or empty result as having no devices.
                	deviceKeyList = getDeviceKeyList(strSysQuery);
                	// The event query is optional; when strEventQuery is null, getEventIDList is
                	// not called.
                	if (strEventQuery != null)
                	{
                		eventIDList = getEventIDList(strEventQuery);
                	}

			// Now for the output --
			formatFactory factory = new formatFactory(myOutputWriter);
			// formatType picks the formatter; setupOutputInfo has to come after this line because
			// it writes into outputFormat.
			outputFormat = factory.getFormater(formatType);
			setupOutputInfo();

			// DEBUGGING
			long intervalTime = System.currentTimeMillis();
			// Covers the inherited setup, the key lookups and the creation of the formatter.
			DEBUG.fine("report intialize time(ms): " + (intervalTime - beginTime)); 

			intervalTime = System.currentTimeMillis();

			// The matching endBody and endReport calls are in the finally block, so they run
			// whether the sections below finish or throw.
			outputFormat.beginReport();
			outputFormat.beginBody();
			setReportTitle();
			setQueryName();
			setReportCurrentTime();
			flushAllWriters(); // flush for JSP

			// Header order here is title, query names, time, SQL link, then the data collection
			// notice.
			setSQLLink();
			// Must follow getDeviceKeyList because it checks pending data collection for exactly
			// those devices.
			checkDcSynMgr();
			
			// main report section
			mainReport();
		}
		catch (MxObjectPersistenceException e1)
		{
			// Each catch logs and rethrows the same exception; MxUndefinedNodeException can come
			// from setQueryName.
			DEBUG.exception(e1);
			throw e1;
		}
		catch (MxReportException e2)
		{
			DEBUG.exception(e2);
			throw e2;
		}
		catch (UndefinedQueryException e3)
		{
			DEBUG.exception(e3);
			throw e3;
		}
		catch (MxUndefinedNodeException e4)
		{
			DEBUG.exception(e4);
			throw e4;
		}
		catch (SQLException e5)
		{
			DEBUG.exception(e5);
			throw e5;
		}
		catch (Exception e6)
		{
			DEBUG.exception(e6);
			throw e6;
		}
		finally
		{
			// outputFormat is still null when the failure happened before the formatter was
			// created, and then nothing is closed.
			if (outputFormat != null)
			{
				outputFormat.endBody();
				outputFormat.endReport();
			}
			// DEBUGGING
			try
			{
				if (myOutputWriter != null)
				{
					// An IOException from flush is caught here, so it cannot replace an exception
					// already leaving the try, but it also skips the two log calls after it.
					myOutputWriter.flush();
				}
				DEBUG.fine("End report: " + reportName + "; Total time(ms): " + (System.currentTimeMillis() - beginTime)); 
                        	DEBUG.exit(METHOD_NAME);
			}
			catch (IOException e)
			{
				// No action
			}

		}
	}
	/**
	 * With view option 0 only the first device key is used and each category query runs once
	 * without a device; with any other option every category is repeated for each device key.
	 */
	private void mainReport()
		throws MxObjectPersistenceException,
			MxReportException
	{
        	DEBUG.finer("mainReport()");
		int devKey = 0;
		int size = 0;
		boolean bNoDevice = false;
		boolean bNoEvent = false;
		boolean bDone = false;

		dataSourceFactory sourceFactory = new dataSourceFactory();
		// A null list and an empty list are treated the same way.
		bNoDevice = (deviceKeyList == null || deviceKeyList.size() <= 0);
		bNoEvent = (eventIDList == null || eventIDList.size() <= 0);

		int vOption = myReport.getViewOption();

		if (!bNoDevice)
		{
			// no need to do multiple times if it has regular query view
			
			if (vOption == 0)
			{
				// Example: with five device keys, view option 0 gives one pass over the
				// categories, while view option 1 gives five passes, one per device.
				size = 1;
			}
			else
			{
				size = deviceKeyList.size();
			}

			try
			{
				for(int k=0; k<size; k++)
				{
					devKey = ((Integer)deviceKeyList.get(k)).intValue();
					// Reset for each device so every pass reads statements and field lists from
					// the first category again.
					catIndex = 0;
					bDone = false;

					Iterator itr = categoryList.iterator();

					// Once the report-wide limit is reached, no further category is started; -1
					// means no limit.
					while (itr.hasNext() && !bDone &&
					(nTotalCount < MAXROWSPERREPORT || MAXROWSPERREPORT ==-1))
					{
						MxCategory catObj = (MxCategory) itr.next();
						String catName = catObj.getNameString();
						String catDisplayName = myCatRes.getDisplayName(catName);
						DEBUG.finer("Start category: " + catDisplayName);

						int qType = catObj.getQueryType();

						// No data for device driven
						if (bAllDevDriven && bNoDevice)
						{
							String nodata = myReportUIRes.getString("MSG_NODATA");
							outputFormat.formatEmptyDeviceMsg(nodata);
							bDone = true;
							continue;
						}

						// The heading is written before the empty-data checks, so a skipped
						// category still shows its name above its no-data message.
						setCategoryName(catDisplayName, devKey);

						// Mixed data request
						if (1 == qType && bNoDevice)
						{
							String nodata = myReportUIRes.getString("MSG_NODATA");
							outputFormat.formatEmptyDeviceMsgForCategory(catDisplayName, nodata);
							// Advanced by hand here because processSingleCategory, which normally
							// moves catIndex on, is not called for a skipped category.
							catIndex++;
							continue;
						}
						else if (2 == qType && bNoEvent)
						{
							// A category of query type 2 needs event IDs; without them it gets the
							// no-data message.
							String nodata = myReportUIRes.getString("MSG_NODATA");
							outputFormat.formatEmptyDeviceMsgForCategory(catDisplayName, nodata);
							catIndex++;
							continue;
						}
						// Failures inside a category are recorded by processSingleCategory itself,
						// so the loop goes on to the next category.
						processSingleCategory(
							devKey,
							sourceFactory,
							vOption,
							catObj);
					}
				}
			} // end try
			catch (MxReportException e1)
			{
				DEBUG.error("mainReport: " + e1.getMessage());
				throw e1;
			}		
		}
		else
		{
			// Reached whenever there are no device keys, even if event IDs exist.
			String nodata = myReportUIRes.getString("MSG_NO_DEVICE_EVENT");
			outputFormat.formatEmptyDeviceMsg(nodata);
		}
        	DEBUG.finer("mainReport");
	}

	private void processSingleCategory(
		int devKey,
		dataSourceFactory sourceFactory,
		int vOption,
		MxCategory catObj
	)
	 throws MxReportException
	{
		// Start time, used only for the timing in the end-of-category log line.
		long catTime = System.currentTimeMillis();
		String stat = null;
		String catName = catObj.getNameString();
		String catDisplayName = myCatRes.getDisplayName(catName);
		// The source type of the category selects the data source implementation.
		dataSourceIfc source = sourceFactory.getDataSource(catObj.getSourceType());
		int nCatRowCount = 0;
		boolean bStartTable = false;
		try
		{
			int sType = catObj.getSourceType();
			// source type 0 takes its SQL statement from the category list
			if (sType == 0)
			{
				// Only source type 0 gets a statement; this relies on sqlStmtForEachCategory being
				// in the same order as categoryList. Other types open with a null statement.
				stat = (String) sqlStmtForEachCategory.get(catIndex);
				DEBUG.finer("index="+catIndex+"; stnt="+stat);
			}

			// View option 0 runs the statement once for all devices; otherwise the source is
			// opened for the current device key.
			if (vOption == 0)
			{
				source.open(stat);
			}
			else
			{
				source.open(stat, devKey);
			}
			source.setViewName(catObj.getDbViewName());
			source.initialize();

			// BEFORE DATA COMES
			List colList = reportUtils.getColList(
						(String) fieldList.get(catIndex));
			hItemOpToHandler = null;
			// bNoMapping is a field, so it carries this category's setting into formatLine and
			// must be recomputed for every category.
			hItemOpToHandler = createItemHandler(colList);
			if (hItemOpToHandler.size() <= 0)
			{
				bNoMapping = true;
			}
			else
			{
				bNoMapping = false;
			}
			// Start output only if there is a category to process
			outputFormat.beginTable("");
			// Tells the finally block whether endTable is needed; an exception before beginTable
			// leaves it false.
			bStartTable = true;
			setCategoryHeaders(colList, catIndex);
			outputFormat.beginTBody();
			// AS DATA COMES
			while (source.hasNext() && (nTotalCount < MAXROWSPERREPORT
						|| MAXROWSPERREPORT == -1)
						&& (nCatRowCount < MAXROWSPERCATEGORY
						|| MAXROWSPERCATEGORY == -1))
			{
				List line = source.nextLine(myLocale);
				if (!bNoMapping)
				{
					// Unmapped lines reach the formatter as read; the third argument of formatLine
					// tells it whether mapping was applied.
					line = mapLine(colList, line);
				}
				outputFormat.formatLine(line, nCatRowCount, !bNoMapping);
				nCatRowCount++;
				nTotalCount++;
			}
			// An empty result still produces a table with headers, followed by the no-data
			// message.
			if (nCatRowCount == 0)
			{
				String nodata = myReportUIRes.getString("MSG_NODATA");
				outputFormat.formatEmptyDeviceMsgForCategory(catDisplayName, nodata);
			}
			// AFTER DATA COMES
			outputFormat.endTBody();

			if (MAXROWSPERCATEGORY != -1 && nCatRowCount > MAXROWSPERCATEGORY)
			{
				DEBUG.warning("Over ROW limitation per category: " + nCatRowCount);
			}
			else if (MAXROWSPERREPORT != -1 && nTotalCount > MAXROWSPERREPORT)
			{
				DEBUG.warning("Over ROW limitation per report: " + nTotalCount);
			}
			DEBUG.fine("End category:" + catName + "; lines=" + nCatRowCount +"; time(ms): " + (System.currentTimeMillis() - catTime));
		}
		catch (SQLException e1)
		{
			DEBUG.error("processing category =" + catName + ", error:" + e1.getMessage());
			ErrorObject catErrObj =
					new ErrorObject(catName,
							catDisplayName,
							e1,
							myLocale);
			// The error is kept and not rethrown, so the report continues; the finally block still
			// closes the table and the source.
			failureCatList.add(catErrObj);
		}
		catch (MxReportException e2)
		{
			DEBUG.error("Processing category=" + catName + ", error:" + e2.getMessage());
			ErrorObject catErrObj =
					new ErrorObject(catName,
							catDisplayName,
							e2,
							myLocale);
			failureCatList.add(catErrObj);
		}
		finally
		{
			if (outputFormat != null && bStartTable)
			{
				outputFormat.endTable();
			}
			if (source != null)
			{
				source.close();
			}
			// Incremented in finally so a failing category still moves the index to the next
			// statement and field list.
			catIndex++; // next category
			bStartTable = false;
			// Only format type 0 flushes after each category, the same rule flushAllWriters uses.
			if (formatType == 0 && myOutputWriter != null)
			{
				try
				{
					// so JSP can show it
					myOutputWriter.flush();
				}
				catch (IOException e3)
				{
					// no action
				}
			}
		}
	}
	private void checkDcSynMgr()
	{
		// When data collection is still pending for these devices, a notice is added to the report
		// header.
		if (!DcSyncMgr.confirmNoPendingDc(deviceKeyList))
		{
			String reportDcIsUpdating = "REPORT_DC_ISUPDATING";
			// The value is a resource key; setMessage looks up the text in the UI resources.
			setMessage(reportDcIsUpdating);
		}
	}
	private void flushAllWriters()
		throws IOException
	{
		// The JSP message writer is flushed whenever it is set, whatever the format; the output
		// writer is flushed only for format type 0.
		if (myJspMessageWriter != null)
		{
			myJspMessageWriter.flush();
		}
		if (formatType == 0 && myOutputWriter != null)
		{
			myOutputWriter.flush();
		}
	}
	/**
	 * getEventSQLStmtFromQuery() -- gets filters (SQL) from query
	 */
	public String getEventSQLStmtFromQuery(int qType, String qGuid)
		throws UndefinedQueryException
        {
                // Returns null for a null or empty identifier, for a type outside 0–3 and 20–21,
                // or when the query has no filter builder; any lookup failure is rethrown as
                // UndefinedQueryException carrying the identifier.
                String strRet = null;
		if (qGuid != null && qGuid.length() > 0)
		{
			try
			{
				MxQueryController queryCtlr = null;
				MxGUID guid = null;
				Query query = null;
				int queryID = 0;

				queryCtlr = MxQueryController.getDefaultController();
				// The transaction runs as userObjectId, which the inherited setup is expected to
				// have filled in.
				MxCoreTransaction coreTran = new MxCoreTransaction(userObjectId);
		
				if ((qType >= 0) && 
				    (qType <= 3))
				{
        					// Type 1 treats the identifier as a numeric query ID, types 0 and 2 as
        					// a group name, and type 3 as a GUID string.
        					if (qType == 1)
        					{
							// A non-numeric identifier makes parseInt throw; the general catch
							// below turns that into UndefinedQueryException.
							queryID = Integer.parseInt(qGuid);
                					query = queryCtlr.getQuery(coreTran, queryID);
						}
        					else if (qType  == 0)
        					{
                					query = queryCtlr.getQuery(coreTran,
                						new MxObjectID(new MxGroupName(qGuid)));
							guid = query.getGUID();
							queryID = query.getQueryId();
        					}
        					else if (qType  == 2)
        					{
                					query = queryCtlr.getQuery(coreTran,
								new MxObjectID(new MxGroupName(qGuid)));
         						 queryID = query.getQueryId();
        					}
        					else if (qType  == 3)
        					{
							guid = new MxGUID(qGuid);
                					query = queryCtlr.getQuery(coreTran,
								new MxObjectID(guid));
         						queryID = query.getQueryId();
        					}
				}
				else if ((qType >= 20) &&
				         (qType <= 21))
				{
        				MxCollectionController collectionCtlr = MxCollectionController.getDefaultCollectionController();
					MxCollection collection = null;
					// Type 21 finds the collection by GUID and type 20 finds it by name; either
					// way a dynamic query is then built from the collection.
					if (qType  ==  21)
					{
						guid = new MxGUID(qGuid);
		                                DEBUG.fine("reportGenerator.getSQLStmtFromQuery: GUID " + qGuid);
                				collection = collectionCtlr.getCollection
				               							(new MxObjectID(guid));
		                               if (collection != null)
                		                {
                        		                DEBUG.fine("reportGenerator.getSQLStmtFromQuery: collection " +
                                		                                    	collection.toString());
		                                }
		                                else
                		                {
                        		                DEBUG.error("reportGenerator.getSQLStmtFromQuery: collection is null ");
		                                }
					}
					else
					{
					        collection = collectionCtlr.getCollection
		                                                        (coreTran,qGuid);
					}
                			// A null collection makes getObjectID throw here, and the general
                			// catch reports it as UndefinedQueryException.
                			query = collectionCtlr.createDynamicQuery
		                        				(coreTran,
							 collection.getObjectID());
					if (query != null)
					{
                                		DEBUG.fine("reportGenerator.getSQLStmtFromQuery: query " +
                                	                                    query.toString());
	                                }
        	                        else
                	                {
                        	                DEBUG.error("reportGenerator.getSQLStmtFromQuery: collection is null ");
                                	}
				}
		
				if (query != null)
				{
					FilterBuilder filter = query.getFilterBuilder();
					if (filter != null)
					{
						// The filter builder produces the report SQL in the context of this user.
						strRet = filter.getQueryForReports(userObjectId);
					}
					else
					{
						DEBUG.error(
						"reportGenerator.getSQLStmtFromQuery: filter is null for "
							+ qGuid);
					}
				}
			}
			catch (com.hp.mx.core.objectmodel.MxObjectPersistenceException e1)
			{
				DEBUG.error("reportGenerator.getSQLStmtFromQuery: MxQueryController "
						+ qGuid);
				UndefinedQueryException ee = new UndefinedQueryException(qGuid);
				throw ee;
			}
			catch (com.hp.mx.core.group.MxInvalidGroupNameException e2)
			{
				DEBUG.error("reportGenerator.getSQLStmtFromQuery: invalid group name for this query"
					 + qGuid);
				UndefinedQueryException ee = new UndefinedQueryException(qGuid);
				throw ee;
			}
			catch (Exception eGen) {
				DEBUG.error("reportGenerator.getSQLStmtFromQuery: general error " +
					qGuid + eGen.getMessage());
				UndefinedQueryException ee = new UndefinedQueryException(qGuid);
				throw ee;
			}
		}
		return strRet;
        }

	public void setupOutputInfo()
	{
		// Identifiers and types are passed to the formatter as strings; processReport calls this
		// before any begin call on the formatter.
		outputFormat.setTemplateId(Integer.toString(myReport.getReportId()));
		outputFormat.setTemplateName(myReport.getNameString());
		outputFormat.setQueryId(Integer.toString(myReport.getQueryId()));
		outputFormat.setQueryType(Integer.toString(myReport.getQueryType()));
		outputFormat.setQueryName(myReport.getQueryName());
		outputFormat.setEventQueryType(Integer.toString(myReport.getEventQueryType()));
		outputFormat.setEventQueryName(myReport.getEventQueryName());
		outputFormat.setIemsList(myReport.getItemList());
		outputFormat.setItemListType(Integer.toString(myReport.getItemListType()));
		outputFormat.setStrViewOption(Integer.toString(myReport.getViewOption()));
		outputFormat.setUserPrivilege(Integer.toString(userPrivilege));
		// orderList and ascList are comma-separated, with one token per category;
		// setCategoryHeaders builds new versions of them for each column header.
		outputFormat.setSortColumns(orderList); 
		outputFormat.setSortOrders(ascList);
		outputFormat.setFormatType(Integer.toString(formatType));

	}
	public void setReportTitle()
	{
		String displayName = null;
		String label = null;
		String name = myReport.getNameString();
		// A named report uses its display name from resources; a null or empty name falls back to
		// the unnamed-report label.
		if (name != null && !name.equals(""))
		{
			displayName = myReportRes.getDisplayName(name);
		}
		else
		{
			label = myReportUIRes.getString("UNNAMED_REPORT_LABEL");
			displayName = label;
		}
		// The label is cleared in both cases, so only the display name reaches formatReportTitle.
		label = "";
		outputFormat.formatReportTitle(label, displayName);
	}

	public boolean setQueryName()
		throws UndefinedQueryException,
			MxUndefinedNodeException
	{
		// Becomes true only when name lookup finishes without an exception; other exceptions are
		// logged and leave it false.
		boolean bRet = false;
		String myQryName = null;
		String myEventQryName = null;
		int qryType = myReport.getQueryType();
		String qryName = myReport.getQueryName();
		int eventQryType = myReport.getEventQueryType();
		String eventQryName = myReport.getEventQueryName();
	        try {
			boolean bLink = true; //Flag for adding html tags to list
			// Only format type 0 gets names wrapped in html tags.
			if (formatType != 0)
			{
				bLink = false;
			}
			//Check if we need to display the combo collection
	                if (qryType == 25)
	                {
	                        String[] nameArray = displayComboCollNames(qryType,
	                                                       qryName,
	                                                       bLink);
	                        myQryName = nameArray[0];
	                        myEventQryName = nameArray[1];
			}
			else
			{
	                        myQryName = getQueryNameString(qryType, qryName, bLink);
	                        myEventQryName = getQueryNameString(eventQryType, eventQryName, bLink);
			}
			bRet = true;
	        }
	        catch (UndefinedQueryException e1)
	        {
	                throw e1;
	        }
	        catch (MxUndefinedNodeException e2)
	        {
	                throw e2;
	        }
	        catch (Exception eGen)
	        {
	                DEBUG.error("reportGenerator.setQueryName Got an Exception from displayComboCollNames or getQueryNameString?");
	        }
	        finally
	        {
	                // This finally runs even when an exception is being rethrown, so the query
	                // name line, or its fallback, is written before the exception leaves the
	                // method.
	                if (myQryName == null || myQryName.equals(""))
	                {
	                        myQryName = myReportUIRes.getString("QUERY_UNNAME");
	                }
			outputFormat.formatQueryName(myReportUIRes.getString("QUERY_NAME_LABEL"), myQryName);

	                // The event query line is written only when a name was found; there is no
	                // fallback line for it.
	                if (myEventQryName != null && !myEventQryName.equals(""))
	                {
	                        outputFormat.formatQueryName(myReportUIRes.getString("EVENTQUERY_NAME_LABEL"), myEventQryName);
	                }
	                else
	                {
	                        myEventQryName = myReportUIRes.getString("EVENTQUERY_UNNAME");
	                }
	        }
	        return bRet;

	}

	// Builds the display names of the system and event collections of a combo collection,
	// wrapped in html tags when bLink is set
	public String[] displayComboCollNames(int qType, String qGuid, boolean bLink)
		throws UndefinedQueryException,
			MxUndefinedNodeException,
			Exception
	{
		// Both entries stay null when qType is not 25.
		String[] nameArray = new String[2];
		if (qType == 25)
		{
			StringBuffer buf = null;
			MxGUID qUID = null;
                        // A null report locale falls back to the JVM default locale for the
                        // transaction.
                        MxCoreTransaction coreTrans = new MxCoreTransaction(userObjectId);
			if (myLocale != null) {
                         coreTrans.setLocale(myLocale);
			}
			else {
				coreTrans.setLocale(Locale.getDefault());
			}

			qUID = new MxGUID(qGuid);
			MxObjectID selectionID = new MxObjectID(qUID);
			MxCollectionController collectionCtrl = null;
			collectionCtrl = MxCollectionController.getDefaultCollectionController();
			MxObject sysObj = null;
			MxObject eventObj = null;
			MxGroupController grpCtlr = MxGroupController.getDefaultController();
			// The combo yields a system collection, whose member names are listed, and an event
			// collection whose member is read as a single Query; that query's localized name is
			// the only event entry.
			sysObj = collectionCtrl.getSysCollFromCombo(coreTrans,selectionID);
			MxObjectID sysObjID = sysObj.getObjectID();
			eventObj = collectionCtrl.getEventCollFromCombo(coreTrans,selectionID);
			MxObjectID eventObjID = eventObj.getObjectID();
			List sysList = grpCtlr.getMembersNamesForReporting(coreTrans, sysObjID);
			List eventList = new ArrayList();
			Query eventQuery = (Query) collectionCtrl.getMemberObject(coreTrans, eventObjID);
			eventList.add(eventQuery.getDisplayName(myLocale));
			MxTargetString targetString = new MxTargetString();
			String targets = targetString.buildTargetString(sysList, 70, bLink);
			String filters = targetString.buildTargetString(eventList, 70, bLink);
			// With bLink each joined string is wrapped in html tags; without it the plain joined
			// strings are returned.
			if (bLink) 
			{
				buf = new StringBuffer("<html>");
				buf.append(targets);
				buf.append("</html>");
				nameArray[0] = buf.toString();
				//Now the event stuff
				buf = new StringBuffer("<html>");
				buf.append(filters);
				buf.append("</html>");
				nameArray[1] = buf.toString();
			}
			else
			{
				nameArray[0] = targets;
				nameArray[1] = filters;
			}
		}
		return nameArray;
	}

	/**
	 *  Print out the SQL Statement link
	 */
	public void setSQLLink() {

		// Label and target URL come from UI resources; the view option is passed along as a
		// string.
		String SQLLink = myReportUIRes.getString("SQL_LINK_LABEL");
		String SQLURL = myReportUIRes.getString("SQL_LINK_URL");
		outputFormat.formatSQLStmtLink(SQLURL, SQLLink, Integer.toString(myReport.getViewOption()));
	}
	/**
	 *  Get report current time
	 */
	public void setReportCurrentTime()
	{
		// The current time is formatted in the report's locale and time zone.
		MxDateAndTime dateAndTime = new MxDateAndTime(myLocale, myTimeZone);
		String currentTime = dateAndTime.getCurrentDateTimeFormatString(0);
		String timeLabel = myReportUIRes.getString("DATE_TIME_LABEL");
		outputFormat.formatReportTime(timeLabel, currentTime);
	}

	/**
	 *  Print out the general message looked up by its key
         */
	public void setMessage(String msg)
	{
		// msg is a resource key; the text shown is the localized string for that key.
		String msgStr = myReportUIRes.getString(msg);
		outputFormat.formatMessage(msgStr);
	}

	/**
	 * setCategoryName -- sets category name  
         */
	public void setCategoryName(String catName, int devKey) {

		// Stays null when the view option is 0, so the heading then carries no device name.
		String deviceName = null;
		if (myReport.getViewOption() != 0)
		{
			// get device name
			Integer intDevKey = new Integer(devKey);
        		MxNode device = null;
		        // The node is looked up by device key and its name is used directly.
		        device = MxNodeController.getDefaultControllerNoEx().getNodeByKey(intDevKey);
		        deviceName = device.getDeviceName();
			// A null or empty device name is replaced by the unknown-device label.
			if (deviceName == null || deviceName.length() <= 0)
			{
				deviceName = myReportUIRes.getString("UNKNOWN_DEVICE_NAME");
			}
		}
		outputFormat.formatCategoryName(catName, deviceName); 
	
	}
	/**
	 * setCategoryHeaders() -- builds the column headers and their sort columns/orders
	 */ 
	public void setCategoryHeaders(List catHeaders, int categoryIndex)
	{
		DEBUG.fine("setCategoryHeaders()");
		List list = new ArrayList();
		List cList = new ArrayList(); // for column sort ID
		List oList = new ArrayList(); // for column sort order
		List colList = new ArrayList(); // for column ID
		// catHeaders holds this category's view columns; each one must have an entry in hColToObj.
		int size = catHeaders.size();
		for (int i=0; i<size; i++)
		{
			String viewCol = (String) catHeaders.get(i); // View col
			MxItem item = (MxItem) hColToObj.get(viewCol);
			// These column IDs reach the formatter only for format type 1.
			colList.add(i, item.getDbViewColName()); // col ID
			String strItemID = Integer.toString(item.getItemId());
			/**
				With mapping: set header name to mapped header
				Without mapping: set header name to display name
			*/
			String itemOp = reportUtils.formItemOpName(item.getDbViewName(),
					item.getDbViewColName(), "m");
			String tmp = reportUtils.formDBItemColNameString(item);
			// The handler is looked up with the same "m" item-op key that mapLine uses; when one
			// exists it supplies the header text, otherwise the resource display name is used.
			mappingIfc h = (mappingIfc) hItemOpToHandler.get(itemOp);
			String dispName = myItemRes.getItemDisplayName(tmp);

			if (h != null)
			{
				tmp = h.getDisplayName(viewCol, myLocale, dispName);
				list.add(i, tmp);
			}
			else
			{
				list.add(i, dispName);
			}
			// For every column, builds a new copy of the sort strings in which only the token for
			// this category changes. Example: orderList "12,40", ascList "0,0", categoryIndex 1:
			// item 40 gets "12,40" and "0,1", item 41 gets "12,41" and "0,0".
			if (orderList != null)
			{
				StringTokenizer strColumns = new StringTokenizer(orderList, ",");
				// ascList must be non-null whenever orderList is, because it is tokenized
				// unchecked.
				StringTokenizer strOrders = new StringTokenizer(ascList, ",");
				int tokenIndex = 0;
				String strNewColumns = null;
				int tokenIndex2 = 0;
				String strNewOrders = null;
				String strToken = null;
				while(strColumns.hasMoreTokens())
				{
					strToken = strColumns.nextToken();
					if (strNewColumns != null)
					{
						strNewColumns += "," +
						(tokenIndex == categoryIndex ? strItemID : strToken);
					}
					else
					{
						strNewColumns = (tokenIndex == categoryIndex ? strItemID :strToken);
					}
					if (strOrders.hasMoreTokens())
					{
						String strToken2 = strOrders.nextToken();
						String strTemp = null;
						// Clicking the current sort column flips its order between 0 and 1;
						// choosing a new column resets its order to 0.
						if (tokenIndex == categoryIndex)
						{
							if (strToken.equals(strItemID))
							{	
								if (strToken2.equals("0"))
									strTemp = "1";
								else
									strTemp = "0";
							}
							else
								strTemp = "0";
						}
						else
							strTemp = strToken2;
			
						if (strNewOrders == null)
						{
							strNewOrders = strTemp;
						}
						else
						{
							strNewOrders += "," + strTemp;
						}
						tokenIndex2++;
					}
					tokenIndex++;
				}
				// When orderList is null, cList and oList stay empty while list still has one
				// header per column.
				cList.add(i, strNewColumns);
				oList.add(i, strNewOrders);
			}
		}
		if (formatType == 1)
		{
			outputFormat.setColNameList(colList);
		}
		DEBUG.finer("CategoryHeader=" + list.toString());

		outputFormat.formatColumnHeaders(list, cList, oList);
	}
	public String GUIDToViewCol(String strGUIDs)
	{
		// Turns comma-separated item GUIDs into comma-separated view column names. Example: two
		// GUIDs give "colA,colB" once the trailing comma is cut; empty input gives an empty
		// string, and a read failure returns null.
		String rStr = null;
		StringBuffer buf = new StringBuffer("");
		StringTokenizer token = new StringTokenizer(strGUIDs, ",");
		MxItemManager itemMgr1 = null;
		try
		{
			MxItem item = null;
			itemMgr1 = MxItemManager.getDefaultManager();
			while (token.hasMoreTokens())
			{
				String str = token.nextToken();
				item = itemMgr1.read(new MxObjectID(new MxGUID(str)));
				str = reportUtils.formDBItemColName(item);
				buf.append(str);
				buf.append(",");
			}
			rStr = buf.toString();
			int index1 = rStr.lastIndexOf(",");
			if (index1 != -1)
			{
				rStr = rStr.substring(0, index1);
			}
		}
		catch (MxObjectPersistenceException e1) { }
		catch (MxUndefinedItemException e2) { }
		return rStr;
	}
	public static String getViewName(int qryId)
	{
		String strRet = null;
		// Looks up the View by query ID and returns its name.
		View v =  View.getView(qryId);
		strRet = v.getViewName();
		return strRet;
	}
	public String getQueryNameString(int qType, String qGuid, boolean bLink)
		throws UndefinedQueryException,
			MxUndefinedNodeException,
			Exception
        {
		String qName = null;
		StringBuffer buf = null;
		// Type families: 0–3 and 10–13 are queries or selections, 20–21 and 24–25 are collections,
		// 30–31 are device lists; any other type, or a null or empty identifier, returns null.
		if (qGuid != null && qGuid.length() > 0)
		{
			try
			{	
				MxQueryController queryCtlr = MxQueryController.getDefaultController();
				MxGUID qUID = null;
				Query query = null;
                                MxCoreTransaction coreTrans = new MxCoreTransaction(userObjectId);
				if (myLocale != null) {
                                	coreTrans.setLocale(myLocale);
				}
				else {
					coreTrans.setLocale(Locale.getDefault());
				}
                                MxGroupController grpCtlr = MxGroupController.getDefaultController();

				// Inside this try every exception, including lookup failures, is rethrown as
				// UndefinedQueryException carrying the identifier.
				if (((qType >= 0) && (qType <= 3))
                                           || ((qType >= 10) && (qType <= 11)) ||
					   (qType == 12) || (qType == 13))
				{
       	                                 if (qType  ==  1 || qType  ==  11)
       	                                    {
       	                                           query = queryCtlr.getQuery(coreTrans,Integer.parseInt(qGuid));
                                                   qName = query.getDisplayName(myLocale);
               	                            }
					    else if (qType  ==  0 || qType  ==  10) 
                                            {
                                                   query = queryCtlr.getQuery(coreTrans,new MxObjectID(new MxGroupName(qGuid)));
                                                   // For types 0 and 10 the group name itself is shown
                                                   // instead of the query's display name.
                                                   qName = qGuid;
                                                   qUID = query.getGUID();
                                            }
                                            else if (qType  ==  2 || qType == 12)
                                            {
						   query = queryCtlr.getQuery(coreTrans,new MxObjectID(new MxGroupName(qGuid)));
                                                   qUID = query.getGUID();
						   qName = query.getDisplayName(myLocale);
                                            }
                                            else if (qType  == 3 ||
					             qType  == 13)
                                            {
                                                  qUID = new MxGUID(qGuid);
                                                  MxObjectID selectionID = new MxObjectID(qUID);
                                                  // For types 3 and 13 the identifier is a selection
                                                  // GUID whose member names are joined. When the html
                                                  // form comes out empty, null is returned so
                                                  // setQueryName can show its fallback.
                                                  List nameList = grpCtlr.getMembersNamesForReporting(coreTrans, selectionID);
                                                  MxTargetString targetString = new MxTargetString();
						  if (bLink)
						  {
							String builtString = 
								targetString.buildTargetString(nameList, 70, bLink);
							if (builtString != null && !builtString.equals(""))
							{
                                                  		buf = new StringBuffer("<html>");
                                                  		buf.append(builtString);
                                                  		buf.append("</html>");
                                                  		qName = buf.toString();	
							}
							else
							{
								qName = null;
							}
						  }
						  else
						  {
							qName = targetString.buildTargetString(
									nameList, 70, bLink);
						  }
                                            }

                                 }
		                 else if (qType >= 20 &&
		   	                 qType <= 21)
		                 {
                			 // Type 21 joins the member names of the selection GUID; type 20 looks
                			 // the collection up by name and uses its localized display name.
                			 if (qType == 21)
        				{
		                                  qUID = new MxGUID(qGuid);
		                                  MxObjectID selectionID = new MxObjectID(qUID);
	                                          List collectionList = grpCtlr.getMembersNamesForReporting(coreTrans, selectionID);
               		                          MxTargetString targetString = new MxTargetString();
						  if (bLink)
						  {
							String builtString = 
								targetString.buildTargetString(collectionList, 70, bLink);
							if (builtString != null && !builtString.equals(""))
							{
               		                          		buf = new StringBuffer("<html>");
                       		                          	buf.append(targetString.buildTargetString(collectionList, 70, bLink));
                               		               		buf.append("</html>");
		                                          	qName = buf.toString();
							}
							else
							{
								qName = null;
							}
						  }
						  else
						  {
							qName = targetString.buildTargetString(
									collectionList, 70, bLink);
						  }
	
        				}
				        else
        				{
						MxCollectionController collectionCtlr =
	                                	    			MxCollectionController.getDefaultCollectionController();
					        MxCollection collection = collectionCtlr.getCollection(coreTrans,qGuid);
					        qName = collection.getDisplayName(myLocale);
				        }

				  }
				  else if (qType == 24 ||
					   qType == 25)
				  {
        				  // Type 25 joins the member names of the combo GUID the same way; type 24
        				  // resolves a collection by name.
        				  if (qType == 25)
                			  {
						  qUID = new MxGUID(qGuid);
                        		          MxObjectID selectionID = new MxObjectID(qUID);

				                  List collectionList = grpCtlr.getMembersNamesForReporting(coreTrans, selectionID);
                        			  MxTargetString targetString = new MxTargetString();
						  if (bLink) 
						  {
							String builtString = 
								targetString.buildTargetString(collectionList, 70, bLink);
							if (builtString != null && !builtString.equals(""))
							{
								buf = new StringBuffer("<html>");
                                		          	buf.append(targetString.buildTargetString(collectionList, 70, bLink));
                                				buf.append("</html>");
		                                  		qName = buf.toString();
							}
							else
							{
								qName = null;
							}
						  }
						  else
						  {
							qName = targetString.buildTargetString(collectionList, 70, bLink);
						  }
		                          }
		                          else
                		          {
						  MxCollectionController collectionCtlr =
					                              	MxCollectionController.getDefaultCollectionController();
					          MxCollection collection = collectionCtlr.getCollection(coreTrans,qGuid);
					          qName = collection.getDisplayName(myLocale);
					  }
                                   }
				else if (qType == 30 || qType == 31)
				{
					// For type 31 the identifier holds device IDs that are turned into device
					// names; for type 30 it is shown as is.
					if (qType == 31)
					{
						qName = reportUtils.getDevicesNameByIDs(qGuid);
					}
					else
					{
						qName = qGuid;
					}
				}
			}
			catch (com.hp.mx.core.group.MxInvalidGroupNameException e)
			{
				DEBUG.error("reportGenerator.getQueryName MxInvalidGroupNameException - queryGUID = "
					+ qGuid);
				UndefinedQueryException ee = new UndefinedQueryException(qGuid);
				throw ee;
			}
			catch  (Exception e)
			{ 
                                DEBUG.error("reportGenerator.getQueryName Exception - queryGUID = "
                                        + qGuid);
                                UndefinedQueryException ee = new UndefinedQueryException(qGuid);
				throw ee;
			}
		}
		return qName;
        }

	/** mapLine() -- maps each item if there is a mapping handling */
	public List mapLine(List colList, List line) {

                List list = new ArrayList();
                // Values and view columns are matched by position; the line length drives the
                // loop, so colList needs at least as many entries, and every value must be a
                // non-null String because it is trimmed.
                int size = line.size();
                for (int i=0; i<size; i++)
                {
			String viewCol = (String) colList.get(i);
			String value = (String) line.get(i);
                        MxItem item = (MxItem) hColToObj.get(viewCol);
			String itemOp = reportUtils.formItemOpName(item.getDbViewName(),
					item.getDbViewColName(), "m");
			mappingIfc h = (mappingIfc) hItemOpToHandler.get(itemOp);
			value = value.trim();
			// Handler output is used as returned; unmapped values are escaped by MxStringFormatter
			// for formats 0 and 4 only.
			if (h != null)
			{
				String tmp = h.mapping(viewCol, value, myLocale);
                        	list.add(i, tmp);
			}
			else
			{
				if (formatType == 0 ||
					formatType == 4)
				{
					list.add(i, MxStringFormatter.htmlSafe(value));
				}
				else
				{
					list.add(i, value);
				}
			}
                }
		DEBUG.finer("mapLine =" + list.toString());
                return list;
	}

	public List getFailureCatList()
	{
		// Returns the field itself, so the caller also sees failures added by later processReport
		// calls.
		return failureCatList;
	}
	public List formNodeList(String nodes) {
	
		return null;
	}
	public void setMyReportMgr(MxReportManager rMgr) {
	}

	public void dumpLoopInfo(ArrayList list, String label)
	{
		// Logs each element at finer level, prefixed with the label.
		for (int i=0; i<list.size(); i++)
		{
			StringBuffer buf = new StringBuffer("dumpLoopInfo:");
			buf.append(label);
			buf.append(" value=");
			buf.append(list.get(i).toString());
			DEBUG.finer(buf.toString());
		}
	}
	
	public List getSqlStmtForEachCategory()
	{
		return sqlStmtForEachCategory;

	}

	public List getCategoryList()
	{
		return categoryList;
	}

	public void setOrderList(String strList) { 
		// Comma-separated sort columns, one token per category, read by setCategoryHeaders and
		// setupOutputInfo.
		orderList = strList; 
	}
	public String getOrderList() { return orderList; }
        /**
         * Comma-separated sort orders matching orderList token for token.
         */
        public void setAscList(String strList) { ascList = strList; }
        public String getAscList() { return ascList; }

	public void setFileName(String name) { fileName = name; }
        public String getFileName() { return fileName; }

	public void setOutputWriter(Writer writer) {
		// processReport hands this writer to formatFactory and flushes it at the end of the
		// report.
		myOutputWriter = writer; 
	}
	public void setJspMessageWriter(JspWriter writer)	{
		// Flushed by flushAllWriters after the header lines are written.
		myJspMessageWriter = writer;		
	}

        public Writer getOutputWriter() { return myOutputWriter; }

	public void setTemplateName(String name) { templateName = name; }
	public String getTemplateName() { return templateName; }

	public int run() {
		return 0;
	}

} // End Of reportGenerator.java
