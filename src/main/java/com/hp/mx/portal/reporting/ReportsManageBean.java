/*
 * Backs a portal page that lists every report in a table, with each report's display name and the
 * targets its query selects, and lets the user delete or copy a row's report. initBean must run
 * first: it stores the login bean and JSP writer, loads the resource bundles and takes the report
 * client that later calls use. refreshTableModel then fetches the report list again into
 * reportsList. The row-based getters, getQueryName, deleteSelectedReport and copySelectedReport
 * all index that list, so row numbers only hold until the next refresh. Failures are logged and
 * shown to the user as script written by alert, not thrown.
 */
package com.hp.mx.portal.reporting;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxReportClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.reportmanager.MxDuplicateReportException;
import com.hp.mx.core.reportmanager.MxInvalidReportException;
import com.hp.mx.core.reportmanager.MxInvalidReportNameException;
import com.hp.mx.core.reportmanager.MxInvalidReportOperationException;
import com.hp.mx.core.reportmanager.MxReport;
import com.hp.mx.core.reportmanager.MxReportPersistenceException;
import com.hp.mx.core.reportmanager.MxUndefinedItemException;
import com.hp.mx.core.reportmanager.MxUndefinedReportException;
import com.hp.mx.core.tools.reporting.ReportUtil;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.taskandjob.MxCollectionExpander;
import com.hp.mx.portal.taskandjob.MxListToSystemNames;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.ui.MxTargetStringEx;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
 * Provide a class for managing reports from the portal.  This class
 * is focused on providing a tabular view of all Reports to the UI.
 */

public class ReportsManageBean
{
    /**  Resource file passed to initialized resource bundle.  */
    private static final String REPORTS_RES_FILE = "com.hp.mx.portal.res.ReportsManage";
    /**
     * Bundle that maps stored report names to localized display names; theResourceBean is built
     * from it.
     */
    private static final String REPORTSDEFAULTNAMES_RES_FILE = "com.hp.mx.portal.res.ReportsDefaultNames";
    /**
     * Bundle of exception messages, read through getResString2.
     */
    private static final String EXCEPTION_RES_FILE = "com.hp.mx.exceptions.resources.messages";
   
    /**  Debug user subsystem.  */
    public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");

    /**
     * Loaded by getResBundles; getResString reads it, so calling that before initBean or
     * getResBundles throws a NullPointerException.
     */
    private ResourceBundle resBundle = null;
    private ResourceBundle resBundle2 = null;
    /**
     * Only tested in getResBundles, which never assigns it.
     */
    private ResourceBundle resBundleDefaultNames = null;

    /**
     * Writer that receives alert script from deleteSelectedReport and isQueryHidden;
     * copySelectedReport uses its own writer parameter instead.
     */
    private JspWriter out;
    private MxLoginBean loginBean;
    private MxResourceBean theResourceBean;
    /**
     * Set in initBean from ReportUtil.instance(); nothing in this class reads it.
     */
    protected ReportUtil rUtil;
    
    /** Vector of all reports in MX */
    protected List reportsList = new Vector();
    /**
     * Report list fetched once in initBean; it stays an empty Vector if that fetch fails. The
     * table is built from reportsList instead.
     */
    protected List originalReportsList = new Vector();
    /**
     * Name of the report the second refreshTableModel selects after a refresh, set by the page
     * through setNewRptName.
     */
    private String  newRptName     = "";
    /**
     * Stored and returned for the page; this class never reads it.
     */
    private boolean firstTime = true;
    /**
     * Taken from the login bean in initBean; the fetch, delete, copy and duplicate-check calls all
     * go through it.
     */
    private MxReportClient reportClient;
    
    public ReportsManageBean()
    {
          super();
    }

    public boolean isFirstTime()
	{
		return firstTime;
	}
	public void setFirstTime(boolean firstTime)
	{
		this.firstTime = firstTime;
	}
	
    /**
     * The two ResourceBundles are loaded once for the login locale and reused on later calls.
     * theResourceBean is built here as well.
     */
    public void getResBundles(MxLoginBean loginBean)
    {
        if (resBundle == null)
        {
			// The bundle is resolved for the user's locale, so every header and message string
			// follows the login language.
			resBundle = ResourceBundle.getBundle(REPORTS_RES_FILE, loginBean.getLocale());
        }          
        if (resBundle2 == null)
        {
			resBundle2 = ResourceBundle.getBundle(EXCEPTION_RES_FILE, loginBean.getLocale());
        }  
        if (resBundleDefaultNames == null)
        {
			theResourceBean = new MxResourceBean(loginBean.getLocale(), REPORTSDEFAULTNAMES_RES_FILE);
        }          
    }

    /**
     * Returns the localized string for strID. A missing key is not fatal: the key "X" yields
     * "string not found: X", so the page shows a visible marker.
     */
    public String getResString(String strID)
	{
		String str = null;
		try 
		{
			str = resBundle.getString(strID);
		} 
		catch (MissingResourceException e) 
		{
			str = "string not found: "+strID;
		}
		return str;
	}
    
    /**
     * Same lookup as getResString, but in the exception-message bundle.
     */
    public String getResString2(String strID)
	{
		String str = null;
		try 
		{
			str = resBundle2.getString(strID);
		} 
		catch (MissingResourceException e) 
		{
			str = "string not found: "+strID;
		}
		return str;
	}

    /**
     * Prints a localized string to the given writer. A write failure is logged and ignored, so the
     * rest of the page still renders.
     */
    public void printResString(String strID, JspWriter out)
	{
		String str = getResString(strID);
  		try
  		{
  			out.print(str);
  		}
  		catch (Throwable e)
  		{
  			DebugOutput.log(Reports,15,"ReportsManageBean - printResString error: "+e);
  		}
	}
	
    /**
     * Must run before any other call that uses loginBean, reportClient or the bundles. The login
     * bean is stored before getResBundles runs, because the locale comes from it.
     */
    public void initBean(JspWriter out, MxLoginBean loginBean)
    {
        this.loginBean = loginBean; 
        this.out = out;
        rUtil = ReportUtil.instance();
        getResBundles(loginBean);
		reportClient = loginBean.getReportClient();

        // Retrieve all the reports
        try 
        {
      	    // A null locale is passed here; the list is then cast to MxReport elements elsewhere
      	    // in this class, unlike the locale-based call in checkForDuplicateName, whose elements
      	    // are cast to String.
      	    originalReportsList = reportClient.getReportList(null);
        } 
        catch (MxFailedAuthenticationException e) 
        {
            // On an authentication or transaction failure originalReportsList keeps its previous
            // value, an empty Vector on a fresh bean.
            DebugOutput.log(Reports, 15, "ReportsManageBean.initBean: MxFailedAuthenticationException in getReportList");
        } 
        catch (MxInvalidTransactionException e) 
        {
            DebugOutput.log(Reports, 15, "ReportsManageBean.initBean: MxInvalidTransactionException in getReportList");
        }
    }
    
    /**
    * Return the list of all reports in Mx.
    */
    public List getAllReportsList()
    {
    	try
    	{
			// Any failure returns null instead of throwing; refreshTableModel then shows an empty
			// table.
			return reportClient.getReportList(null);
    	}
    	catch (Exception e)
    	{
			DebugOutput.log(Reports, 15, "ReportsManageBean - getAllReportsList exception: "+e);
			return null;
    	}
    }

    /**
     * Each row getter reads reportsList as the last refresh left it. An index outside that list
     * throws IndexOutOfBoundsException.
     */
    public String getReportName(int iRow)
	{
		MxReport reportContent = (MxReport) reportsList.get(iRow);
		return reportContent.getNameString();	
	}

    public int getReportID(int iRow)
	{
		MxReport reportContent = (MxReport) reportsList.get(iRow);
		return reportContent.getReportId();	
	}
	
    public int getQueryID(int iRow)
	{
		MxReport reportContent = (MxReport) reportsList.get(iRow);
		return reportContent.getQueryId();	
	}
	
    public int getQueryType(int iRow)
	{
		MxReport reportContent = (MxReport) reportsList.get(iRow);
		return reportContent.getQueryType();	
	}
	
	/**
	 * Returns the report's stored query identifier string. Its format depends on the query type:
	 * getQueryName parses it as an integer, a group name or a GUID.
	 */
	public String getQueryGUID(int iRow)
	{
		MxReport reportContent = (MxReport) reportsList.get(iRow);
		return reportContent.getQueryName();	
	}

    /**
     * Builds the target text for a row by branching on the query type. Types 0 to 3, 20, 21 and 25
     * are handled; any other type returns the empty string. Any exception, including a
     * NumberFormatException from a non-numeric identifier for type 1, is logged and rethrown as
     * UndefinedQueryException carrying the identifier.
     */
    public String getQueryName(int iRow) throws UndefinedQueryException
    {
		String qName = "";
		String queryGUID = getQueryGUID(iRow);
        // Passed to buildTargetString; the hidden-query and collection branches pass the literal
        // 70 for the same length.
        final int maxStringLength = 70;
        
        try 
        {
			MxQueryClient queryClient = loginBean.getQueryClient();
            MxGUID qUID = null;
            Query query = null;
            MxTargetStringEx targetString;
                
            int qType = getQueryType(iRow);
            // For type 25 the identifier is a GUID, and the target text is built straight from
            // that object ID and wrapped in html tags.
            if (qType == 25)
            {
                    targetString = new MxTargetStringEx(loginBean);
                    MxObjectID origSelectionID = new MxObjectID(new MxGUID(queryGUID));
                    qName = "<html>"+targetString.buildTargetString(origSelectionID, maxStringLength, true)+"</html>";
                    DebugOutput.log(Reports, 15, "ReportsManageBean: getSelectionNamesFromCombo - sysObjectID-"+qName);
            }
            else if( qType >= 0 && qType <= 3)
            {
                if (qType == 1)
                {
                    // For type 1 the identifier is a number. It is turned into a GUID through a
                    // fresh Query instance and looked up, and the query's name is shown.
                    qUID = MxGUID.getNewInstance(new Query(), Integer.parseInt(queryGUID));
                    query = queryClient.getQuery(new MxObjectID(qUID));
                    qName = query.getNameString();
                }
                else if(qType == 0)
                {
                    // For type 0 the group name itself is shown. It is still looked up, so an
                    // unknown group raises an exception and not a row with a stale name.
                    query = queryClient.getQuery(new MxObjectID(new MxGroupName(queryGUID)));
                    qName = queryGUID;
                    qUID = query.getGUID();
                }
                else if (qType == 2)
                {
                    query = queryClient.getQuery(new MxObjectID(new MxGroupName(queryGUID)));
                    qUID = query.getGUID();
                    qName = query.getNameString();
                }
                else if (qType == 3)
                {
                    qUID = new MxGUID(queryGUID);
                    MxObjectID selectionID = new MxObjectID(qUID);
					
					// for Hidden Query
					if (isQueryHidden(selectionID))
					{
						DebugOutput.log(Reports, 15, "ReportsManageBean - getQueryName. It's a hidden query.");
						MxListToSystemNames systemNames = new MxListToSystemNames(loginBean, 0);
						// If the ID is not accepted as a query, qName stays empty.
						boolean isQuery = systemNames.setQueryOID(selectionID);
					
						if (isQuery) 
						{
							List names = systemNames.executeQuery();
							targetString = new MxTargetStringEx(loginBean);
							
							// An empty result shows the localized MSG_NOTARGET text in place of an
							// empty html target string.
							if (names.size() == 0) 
							{
								qName = getResString("MSG_NOTARGET");
							} 
							else 
							{
								qName = "<html>"+targetString.buildTargetString(names, 70, true)+"</html>";
							}

							DebugOutput.log(Reports, 15, "ReportsManageBean - getQueryName(). hidden query names= "+ qName.toString());
						}
					}
					else
					{
						query = queryClient.getQuery(selectionID);
						qName = query.getDisplayName(loginBean.getLocale());
					}
                }
			}
            else if( qType >= 20 && qType <= 21)
            {
                qUID = new MxGUID(queryGUID);
                MxObjectID selectionID = new MxObjectID(qUID);
				
				// Type 21 holds a collection GUID. A tools collection lists its member names; any
				// other collection shows its localized display name, as type 20 does.
				if (qType == 21)
				{
					DebugOutput.log(Reports, 15, "ReportsManageBean - getQueryName. It IS a QUERYTYPE_MXCOLLECTION_GUID");
					MxCollectionExpander expander = new MxCollectionExpander(loginBean);
					expander.setCollection(selectionID);
					
					if(expander.isToolsCollection())
					{
						DebugOutput.log(Reports, 15, "ReportsManageBean - getQueryName. It's ToolsCollection.");
						List memberNames = expander.getCollectionMembersNames();
						targetString = new MxTargetStringEx(loginBean);
						qName = "<html>"+targetString.buildTargetString(memberNames, 70, true)+"</html>";

						DebugOutput.log(Reports, 15, "ReportsManageBean - getQueryName(). Collection names= "+ qName);
					}
					else
					{
						DebugOutput.log(Reports, 15, "ReportsManageBean - getQueryName. It's a mixed Collection.");
						MxCollectionClient collectionClient = loginBean.getCollectionClient();
						MxCollection collection = collectionClient.getCollection(selectionID);
						qName = collection.getDisplayName(loginBean.getLocale());
                        
                        DebugOutput.log(Reports, 15, "ReportsManageBean - getQueryName. Mixed Collection. names= "+ qName);
					}					
				}
				else
				{
					MxCollectionClient collectionClient = loginBean.getCollectionClient();
					MxCollection collection = collectionClient.getCollection(selectionID);
					qName = collection.getDisplayName(loginBean.getLocale());
				}                
            }
         }
         catch (MxInvalidGroupNameException e)
         {
             // Group-name parse failures are caught before the general handler so they are logged
             // with their own message; both paths throw the same exception type.
             DebugOutput.log(Reports, 15, "getQueryName MxInvalidGroupNameException - queryGUID = "+queryGUID);
             UndefinedQueryException ee = new UndefinedQueryException(queryGUID);
             throw ee;
         }
         catch (Exception e)
         {
    		DebugOutput.log(Reports, 15, "getQueryName Exception - exception = "+e.getLocalizedMessage()+"; queryGUID = "+queryGUID+"; qname = "+qName);
    		UndefinedQueryException ee = new UndefinedQueryException(queryGUID);
    		throw ee;
         }        
         return qName;
     }
     
    /**
     * Returns the report object for a row in the current list, without a copy.
     */
    public MxReport getReportObject(int iRow)
    {
		return (MxReport) reportsList.get(iRow);
    }
    
    /**
    * Delete the selected report
    * 
    * @param iRow
    */
    public void deleteSelectedReport(int iRow)
    {
		MxReport reportContent = (MxReport) reportsList.get(iRow);
		// List.get either returns the element or throws for a bad index; this check only skips a
		// null element in the list.
		if (reportContent != null)
		{
		    MxObjectID reportObjID = reportContent.getObjectID();
			String reportName = reportContent.getNameString();
			DebugOutput.log(Reports, 15, "deleting report name = "+reportName);
		    
			try
			{
			 	reportClient.deleteReport(reportObjID);
			}
		    catch (MxUndefinedReportException ex)
		    {
		   	  	DebugOutput.log(Reports, 15, "deleteSelectedReport error: "+ex.getLocalizedMessage());
		   	  	// For an unknown report the message is the localized MSG_REPORT_NAME_NOTFOUND text
		   	  	// and not the exception's own message.
		   	  	alert(out, getResString("MSG_REPORT_NAME_NOTFOUND"), ex.getRootCauseText(loginBean.getLocale()), ex.getCorrectiveAction(loginBean.getLocale()));
		    }
		    catch (MxInvalidReportOperationException ex)
		    {
		        DebugOutput.log(Reports, 15, "deleteSelectedReport error: "+ex.getLocalizedMessage());
		        alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex.getRootCauseText(loginBean.getLocale()), ex.getCorrectiveAction(loginBean.getLocale()));
		    }
		    catch (MxReportPersistenceException ex)
		    {
		        DebugOutput.log(Reports, 15, "deleteSelectedReport error: "+ex.getLocalizedMessage());
		        alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex.getRootCauseText(loginBean.getLocale()), ex.getCorrectiveAction(loginBean.getLocale()));
		    }
		    catch (MxInvalidTransactionException ex)
		    {
		        DebugOutput.log(Reports, 15, "deleteSelectedReport error: "+ex.getLocalizedMessage());
		        alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex.getRootCauseText(loginBean.getLocale()), ex.getCorrectiveAction(loginBean.getLocale()));
		    }
		    catch (MxFailedAuthenticationException ex)
		    {
		        DebugOutput.log(Reports, 15, "deleteSelectedReport error: "+ex.getLocalizedMessage());
		        alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex.getRootCauseText(loginBean.getLocale()), ex.getCorrectiveAction(loginBean.getLocale()));
		    }
		    catch (MxInvalidReportException ex)
		    {
		        DebugOutput.log(Reports, 15, "deleteSelectedReport error: "+ex.getLocalizedMessage());
		        alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex.getRootCauseText(loginBean.getLocale()), ex.getCorrectiveAction(loginBean.getLocale()));
		    }
	    }
    }
    
    /**
    * Copy the selected report
    * 
    * @param iRow
    */
    public boolean copySelectedReport(int iRow, String newReportName, JspWriter out)
    {
		MxReport reportContent = new MxReport();
		String reportName = "";
		int reportID = 0;
		
		MxReport oldRContent = (MxReport) reportsList.get(iRow);
		reportName = oldRContent.getNameString();
		
		DebugOutput.log(Reports, 15, "ReportsManageBean - copying selected report = "+reportName);
		DebugOutput.log(Reports, 15, "ReportsManageBean - new report name = "+newReportName);
		
		try
		{
			reportContent.setName(newReportName);
			reportContent.setDisplayName(newReportName);
		    // An ID of 0 is sent; the ID assigned on add is read back from the same object.
		    reportContent.setReportId(0);
		    reportContent.setQueryName(oldRContent.getQueryName());
		    reportContent.setQueryId(oldRContent.getQueryId());
		    reportContent.setQueryType(oldRContent.getQueryType());
		    reportContent.setDisplayLocale(oldRContent.getDisplayLocale());
		    reportContent.setGroupLocale(oldRContent.getGroupLocale());
		    reportContent.setViewOption( oldRContent.getViewOption() );
		    reportContent.setDisplayFlag( oldRContent.getDisplayFlag() );
		    reportContent.setEditFlag( oldRContent.getEditFlag() );
		    reportContent.setPrivilege( oldRContent.getPrivilege() );
		    reportContent.setCreatorId( oldRContent.getCreatorId() );
		    reportContent.setPlugin( oldRContent.getPlugin() );
		    reportContent.setGroupName( oldRContent.getGroupName() );
		    reportContent.setItemList( oldRContent.getItemList() );
		    reportContent.setItemListType( oldRContent.getItemListType() );
		    reportContent.setDisplayOrder( oldRContent.getDisplayOrder() );
		    reportContent.setGroupLUID( oldRContent.getGroupLUID() );
			// This field is set to the constant 13 for every copy, unlike the other fields, which
			// come from the source report.
			reportContent.setEventQueryType(13);
			reportContent.setEventQueryName(oldRContent.getEventQueryName());
	
			reportClient.addReport(reportContent);
			reportID = reportContent.getReportId();
			DebugOutput.log(Reports, 15, "ReportsManageBean - report ID = "+reportID);
			// When no ID comes back (still 0), the object's report name is reset to the source
			// report's name. That object is not sent to the server again.
			if (reportID == 0)
			{
				reportContent.setReportName(reportName);
			}
		}
		catch (MxDuplicateReportException ex)
		{
			alert(out,
				  ex.getLocalizedMessage(loginBean.getLocale()),
				  ex.getRootCauseText(loginBean.getLocale()),
				  ex.getCorrectiveAction(loginBean.getLocale()));
			DebugOutput.log(Reports, 15, "ReportsManageBean: copySelectedReport failed with MxDuplicateReportException \n");
		}
		catch (MxInvalidReportNameException ex)
		{
			alert(out,
				  ex.getLocalizedMessage(loginBean.getLocale()),
				  ex.getRootCauseText(loginBean.getLocale()),
				  ex.getCorrectiveAction(loginBean.getLocale()));
			DebugOutput.log(Reports, 15, "ReportsManageBean: copySelectedReport failed with MxInvalidReportNameException \n");
		}
		catch (MxInvalidReportOperationException ex)
		{
			alert(out,
				  ex.getLocalizedMessage(loginBean.getLocale()),
				  ex.getRootCauseText(loginBean.getLocale()),
				  ex.getCorrectiveAction(loginBean.getLocale()));
			DebugOutput.log(Reports, 15, "ReportsManageBean: copySelectedReport failed with MxInvalidReportOperationException \n");
		}
		catch (MxObjectPersistenceException ex)
		{
			alert(out,
				  ex.getLocalizedMessage(loginBean.getLocale()),
				  ex.getRootCauseText(loginBean.getLocale()),
				  ex.getCorrectiveAction(loginBean.getLocale()));
			DebugOutput.log(Reports, 15, "ReportsManageBean: copySelectedReport failed with MxObjectPersistenceException \n");
		}
		catch (MxUndefinedItemException ex)
		{
			alert(out,
				  ex.getLocalizedMessage(loginBean.getLocale()),
				  ex.getRootCauseText(loginBean.getLocale()),
				  ex.getCorrectiveAction(loginBean.getLocale()));
			DebugOutput.log(Reports, 15, "ReportsManageBean: copySelectedReport failed with MxUndefinedItemException \n");
		}
		catch (UndefinedQueryException ex)
		{
			alert(out,
				  ex.getLocalizedMessage(loginBean.getLocale()),
				  ex.getRootCauseText(loginBean.getLocale()),
				  ex.getCorrectiveAction(loginBean.getLocale()));
			DebugOutput.log(Reports, 15, "ReportsManageBean: copySelectedReport failed with UndefinedQueryException \n");
		}
		catch (MxInvalidReportException ex)
		{
			alert(out,
				  ex.getLocalizedMessage(loginBean.getLocale()),
				  ex.getRootCauseText(loginBean.getLocale()),
				  ex.getCorrectiveAction(loginBean.getLocale()));
			DebugOutput.log(Reports, 15, "ReportsManageBean: copySelectedReport failed with MxInvalidReportException \n");
		}
		catch (MxUndefinedReportException ex)
		{
			alert(out,
				  ex.getLocalizedMessage(loginBean.getLocale()),
				  ex.getRootCauseText(loginBean.getLocale()),
				  ex.getCorrectiveAction(loginBean.getLocale()));
			DebugOutput.log(Reports, 15, "ReportsManageBean: copySelectedReport failed with MxUndefinedReportException \n");
		}
		catch (MxFailedAuthenticationException ex)
		{
			alert(out,
				  ex.getLocalizedMessage(loginBean.getLocale()),
				  ex.getRootCauseText(loginBean.getLocale()),
				  ex.getCorrectiveAction(loginBean.getLocale()));
			DebugOutput.log(Reports, 15, "ReportsManageBean: copySelectedReport failed with MxFailedAuthenticationException \n");
		}
		catch (MxInvalidTransactionException ex)
		{
			alert(out,
				ex.getLocalizedMessage(loginBean.getLocale()),
				ex.getRootCauseText(loginBean.getLocale()),
				ex.getCorrectiveAction(loginBean.getLocale()));
				DebugOutput.log(Reports, 15, "ReportsManageBean: copySelectedReport failed with MxInvalidTransactionException \n");
		}
		catch (MxException e)
		{
			alert(out, e.getLocalizedMessage(), null, null);
			DebugOutput.log(Reports, 15, "ReportsManageBean: copySelectedReport failed with general exeption: "+e.getLocalizedMessage()+" \n");
		}		
		
		return true;
    }
    
    /**
    * Retrieves column names and places them into the table model.
    * 
    * @param tableModel
    */
    public void getColumnNames(ReportsManageTableModel tableModel)
    {
        tableModel.myCols.clear();
        tableModel.myCols.add(getResString("HEADER_LABEL_REPORT_NAME"));
        tableModel.myCols.add(getResString("HEADER_LABEL_TARGET_SYSTEMS"));
	}

	public String getNewRptName()
	{
		return newRptName;
	}
	public void setNewRptName(String newRptName)
	{
		this.newRptName = newRptName;
	}

    /**
    * Takes the report data and places it in the table model.
    * 
    * @param tableModel
    */
    public void refreshTableModel(ReportsManageTableModel tableModel)
    {
		// The list is fetched again on every refresh, and the row indexes passed to getQueryName
		// and the other getters refer to this new list. If the fetch fails, reportsList becomes
		// an empty list and the table is left empty.
		reportsList = getAllReportsList();
		// Without this replacement the size() call below would throw on a failed fetch.
		if (reportsList == null)
			reportsList = new Vector();
		
		Vector rowData;
		MxReport rObj = null;
		String reportName;
		
		tableModel.clearData();
		for (int i = 0; i < reportsList.size(); i++)
		{
			rowData = new Vector();
			rObj = (MxReport) reportsList.get(i);
			reportName = rObj.getNameString();
			
			// The stored name is mapped through the default-names resource bean, so the displayed
			// label can differ from the name used for lookups.
			final String displayStr = theResourceBean.getDisplayName(reportName);
			rowData.add(displayStr);
				
			String strName;
			try 
			{
				strName = getQueryName(i);
				DebugOutput.log(Reports, 15, "ReportsManageBean: refreshTableModel. queryName = " + strName);
				// A failed lookup leaves the row with one cell, so the second column is missing
				// rather than blank text.
				rowData.add(strName);
			} 
			catch (Exception e) 
			{
				// target column stays empty when the query can't be resolved
			}
			
			tableModel.addRow(rowData);
			// Here the change event fires once per added row; with an empty list no event fires at
			// all.
			tableModel.fireTableDataChanged();
		}
    }

    /**
    * Takes the report data and places it in the table model.
    * 
    * @param tableModel
    * @param tableSelectionModel
    * 
    */
    public void refreshTableModel(ReportsManageTableModel tableModel, MxDefaultTableSelectionModel tableSelectionModel)
    {
		// Unlike the one-argument version, this one has no empty-list fallback after the fetch.
		reportsList = getAllReportsList();
		
		Vector rowData;
		MxReport rObj = null;
		String reportName;
    	int selectedRow = 0;
		
		tableModel.clearData();
		if (newRptName == null)
			newRptName = "";
		
		for (int i = 0; i < reportsList.size(); i++)
		{
			rowData = new Vector();
			rObj = (MxReport) reportsList.get(i);
			reportName = rObj.getNameString();

			final String displayStr = theResourceBean.getDisplayName(reportName);
			rowData.add(displayStr);
				
			String strName;
			try 
			{
				strName = getQueryName(i);
				DebugOutput.log(Reports, 15, "ReportsManageBean: refreshTableModel. queryName = " + strName);
				rowData.add(strName);
			} 
			catch (Exception e) 
			{
				// target column stays empty when the query can't be resolved
			}
			
			tableModel.addRow(rowData);

			// highlight the added or modified Report
    		if (reportName.equals(newRptName))
    		{
    			selectedRow = i;
    		}
		}
	
		tableModel.fireTableDataChanged();
		// Row 0 is selected even when the table has no rows.
		tableSelectionModel.setSelectedIndex(selectedRow, true);
    }

     /** Checks for invalid characters in the report name passed in.
     *  @param reportName String containing the name of the report
     *  @return boolean true if the reportName is valid.
     */ 
    public boolean checkInvalidChars(String reportName)
    {
		boolean bRet = false;
		// This client comes from the login bean on each call, not from the field set in initBean.
		MxReportClient reportClient = loginBean.getReportClient();
		try
		{
			bRet = reportClient.isReportNameValid(reportName, loginBean.getLocale());
		}
		catch(MxInvalidReportNameException e)
		{
			DebugOutput.log(Reports, 15, "ReportsManageBean.checkInvalidChars MxInvalidReportNameException. reportName="+reportName);
			bRet = false;
		}
		return bRet;
    }
    
    /** Checks whether a report with the name passed in already exists.
     *  @param reportName String containing the name of the report
     *  @return boolean true if a report with that name exists.
     */ 
    public boolean checkForDuplicateName(String reportName)
    {
		boolean bRet = false;
		
		try
		{
			bRet = reportClient.isReportInExistance(reportName, loginBean.getLocale());
		}
		catch (MxInvalidReportNameException ex)
		{
			DebugOutput.log(Reports, 15, "ReportsManageBean.checkForDuplicateName InvalidReportNameException. reportName="+reportName);
		}
		catch (MxFailedAuthenticationException ex)
		{
			DebugOutput.log(Reports, 15, "ReportsManageBean.checkForDuplicateName FailedAuthenticationException. reportName="+reportName);
		}
		catch (MxInvalidTransactionException ex)
		{
			DebugOutput.log(Reports, 15, "ReportsManageBean.checkForDuplicateName InvalidTransactionException. reportName="+reportName);
		}

		if (!bRet)
		{		
			try
			{
				// With a locale argument the list elements are cast to String display names. An
				// element that is not a String would throw ClassCastException, which no handler
				// here catches.
				List rList = reportClient.getReportList(loginBean.getLocale());
				String displayStr = null;
				for(int i=0; i<rList.size(); i++)
				{
					displayStr = (String)rList.get(i);
					// The match ignores case, so "Sales" against "sales" gives compareToIgnoreCase
					// 0 and true. Empty display names are skipped.
					if (displayStr.length() > 0 && displayStr.compareToIgnoreCase(reportName) == 0)
					{
						bRet = true;
						break;
					}
				}
			}
			catch (MxFailedAuthenticationException ex)
			{
				DebugOutput.log(Reports, 15, "ReportsManageBean.checkForDuplicateName getReportList-FailedAuthenticationException. reportName="+reportName);
			}
			catch (MxInvalidTransactionException ex)
			{
				DebugOutput.log(Reports, 15, "ReportsManageBean.checkForDuplicateName getReportList-InvalidTransactionException. reportName="+reportName);
			}
		}			

        DebugOutput.log(Reports, 15, "ReportsManageBean checkForDuplicateName = "+bRet);

		return bRet;
    }

    /**
    * Escapes a value for use inside a single-quoted JavaScript string.
    */
    private static String escapeJsString(String value)
    {
    	if (value == null)
    	{
    		return null;
    	}
    	return value.replace("\\", "\\\\")
    				.replace("'", "\\'")
    				.replace("\"", "\\\"")
    				.replace("<", "\\x3C")
    				.replace("\r", "\\r")
    				.replace("\n", "\\n");
    }

    /**
     * showDoc, replaceLocation and showParentLocation each write one script tag that moves a
     * browser window to the escaped URL. They return false instead of throwing when the write
     * fails.
     */
    public boolean showDoc(JspWriter out, String url)
    {
    	try
    	{
    		// A null URL is escaped to null, and string concatenation then writes the literal text
    		// null into the script.
    		out.print("<script>window.navigate('"+escapeJsString(url)+"');</script>");
    		return true;
    	} 
    	catch (Exception e)
    	{
    		return false;
    	}
    }

    public boolean replaceLocation(JspWriter out, String url)
    {
    	try
    	{
    		out.print("<script>location.replace('"+escapeJsString(url)+"');</script>");
    		return true;
    	} 
    	catch (Exception e)
    	{
    		return false;
    	}
    }

    public boolean showParentLocation(JspWriter out, String url)
    {
    	try
    	{
    		out.print("<script>parent.document.location='"+escapeJsString(url)+"';</script>");
    		return true;
    	} 
    	catch (Exception e)
    	{
    		return false;
    	}
    }

    /**
     * Writes an error script with message, root cause and corrective action in the login locale.
     * Callers may pass null for the last two. Returns false if writing fails, so callers can go on
     * without handling the error.
     */
    public boolean alert(JspWriter out, String message, String root, String correctiveAction)
	{
		try 
		{
			MxErrorDisplay.dumpScript(out, message, root, correctiveAction, loginBean.getLocale(), MxErrorDisplay.INCLUDE_TAGS);
			return true;
		} 
		catch (Exception e) 
		{
			return false;
		}
	}

	/**
	 * Maps a stored report name to its localized label through the resource bean. The bean must
	 * already exist, so getResBundles or initBean has to run first.
	 */
	public String getReportDisplayName(String rName)
	{
		String dispName = rName;
	    dispName = theResourceBean.getDisplayName(rName);
		return dispName;
	}
    /**
    * Return whether the query is hidden.
    */

    public boolean isQueryHidden(MxObjectID oId)
    {
		boolean bRet = false;
		MxQueryClient myQueryClient = loginBean.getQueryClient();

		try 
		{
			Query query = myQueryClient.getQuery(oId);

			if (query.isHidden()) 
			{
				bRet = true;
			}
		} 
		catch (UndefinedQueryException ee)
		{
			alert(out,
			ee.getLocalizedMessage(loginBean.getLocale()),
			ee.getRootCauseText(loginBean.getLocale()),
			ee.getCorrectiveAction(loginBean.getLocale()));
			DebugOutput.log(Reports, 15, "ReportsManageBean: isHidden failed with UndefinedQueryException \n");
		} 
		catch (Exception e)
		{
			alert(out, e.getLocalizedMessage(), null, null);
			DebugOutput.log(Reports, 15, "ReportsManageBean: isQueryHidden failed with general exception "+oId);
		} 

		return bRet;
    }
}
