/*
 * Builds one SQL select statement per report category and helps run the queries that feed the
 * report. initialize() must run after myUser, myLocale and myReport are set. It loads settings and
 * resource bundles, groups the report's visible items by category, builds each category's column
 * list, picks default sort columns and directions, loads handler tables from MxItemManager and
 * then assembles the statements into sqlStmtForEachCategory. fieldList, itemListInCat and
 * sqlStmtForEachCategory are index-parallel to categoryList, while orderList and ascList hold one
 * comma-separated token per category, consumed in that same order. Other helpers resolve a stored
 * query or collection into SQL text, run key queries into lists, and write progress scripts to a
 * page writer.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxGroupController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.reportmanager.MxCategory;
import com.hp.mx.core.reportmanager.MxItem;
import com.hp.mx.core.reportmanager.MxItemComparator;
import com.hp.mx.core.reportmanager.MxItemManager;
import com.hp.mx.core.reportmanager.MxReport;
import com.hp.mx.core.reportmanager.MxUndefinedItemException;
import com.hp.mx.core.reportmanager.MxUndefinedReportException;
import com.hp.mx.core.reportmanager.reportConstant;
import com.hp.mx.core.reportmanager.reportUtils;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.reporting.format.basicFormat;
import com.hp.mx.core.tools.reporting.handler.mappingIfc;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

public class reportDB implements reportConstant {

    public static DebugSubsystem DEBUG =
        new DebugSubsystem(reportGenerator.class);
        
    /**
     * Delimiter for the orderList and ascList tokens, for getColList, and for the lists built by
     * the default sort helpers.
     */
    public final String COMMAS = ",";
    protected Writer  myOutputWriter = null;
    protected JspWriter myJspMessageWriter = null;
    protected basicFormat outputFormat = null;
    protected MxObjectID userObjectId = null;
    protected MxResourceBean myReportRes = null;
    protected MxResourceBean myCatRes = null;
    protected MxResourceBean myItemRes = null;
    protected MxResourceBean myReportUIRes = null;
    /**
     * Filters which items and categories of the report are loaded; set in setup().
     */
    protected int userPrivilege = 0;
    /**
     * Must be set before initialize(); supplies the items, categories, query name and type, and
     * view option used to build the statements.
     */
    protected MxReport myReport;
    protected int formatType;
    /**
     * Both must be set before initialize(), because setup() dereferences them.
     */
    protected MxUser myUser = null;
    protected Locale myLocale = null;
    protected TimeZone myTimeZone = null;
    protected MxItemManager itemMgr = null;
    protected String fileName = null;

    /**
     * Comma-separated item ids, one per category in categoryList order, naming each category's
     * sort column; if still null when initialize() runs, each category sorts by its first column.
     */
    protected String orderList = null;
    /**
     * Comma-separated sort directions, one per category: "0" sorts ascending and any other token
     * descending; defaults to all "0".
     */
    protected String ascList = null;
    /**
     * True when every category is device driven; createSQLList then treats a missing system query
     * as fatal instead of tolerating it.
     */
    protected boolean bAllDevDriven = true;
    /**
     * Entry i is the comma-joined select column list for category i, filled by createFieldClause.
     */
    protected List fieldList = new ArrayList();
    protected List deviceKeyList = null;
    protected List eventIDList = null;
    protected List categoryList = null;
    protected List itemList = null;
    /**
     * The report's items grouped by category, index-parallel to categoryList, each group sorted
     * with MxItemComparator.
     */
    protected ArrayList itemListInCat[] = null;
    /**
     * Entry i is the full select statement for category i; set to null when a device-driven
     * category finds no system query.
     */
    protected ArrayList sqlStmtForEachCategory = null;
    protected String templateName = null;
    protected boolean bNoMapping;

    /**
     * SQL text from reportUtils.setUpCollection; the part from its first "from" is reused as a
     * device or notice subquery.
     */
    protected String strSysQuery = null;
    protected String strEventQuery = null;
    /**
     * Maps column names, in the form fieldList holds them, to MxItem objects; loaded from
     * MxItemManager in initialize().
     */
    protected Hashtable hColToObj = null;
    /**
     * Maps an item operation key from reportUtils.formItemOpName to the name of a mappingIfc
     * class.
     */
    protected Hashtable hItemOpHandler = null;
    protected Hashtable hItemOpToHandler = null;
    /**
     * Keys use the "sr" operation, and the values are handler instances rather than class names.
     */
    protected Hashtable hItemRSOpHandler = null;	//sort column replacement handlers
    /**
     * Row limits read in setup(); -1 is the fallback passed to GlobalSettings.
     */
    protected int MAXROWSPERREPORT = -1;
    protected int MAXROWSPERCATEGORY = -1;
    
    protected void initialize() throws MxReportException, MxObjectPersistenceException, UndefinedQueryException, MxUndefinedItemException, MxUndefinedReportException, Exception
	{
	  DEBUG.fine("reportDB.intialize()");
	  // setup() must come first because it sets userPrivilege, which filters the items and
	  // categories loaded next.
	  setup();
	 
	  // get it from report
	  getItemListAndCategoryListInReport();
	  // Load field list for building SQL queries
	  createFieldClause();

	  
	  itemMgr = MxItemManager.getDefaultManager();
	  hColToObj = MxItemManager.getHItemColToObject();
	  hItemOpHandler = MxItemManager.getHItemOpHandler();
	  DEBUG.finer("reportDB: ItemOpHandler= "+ hItemOpHandler.toString());
	  
	  // A caller-supplied order list is kept. Otherwise the defaults are chosen here, after
	  // createFieldClause and after hColToObj is loaded, because the first column of each
	  // fieldList entry is looked up in hColToObj.
	  if (orderList == null) {
	      orderList = getDefaultSortColumn4Report();
	  }

	  if (ascList == null) {
	      ascList = getDefaultSortOrder4Report(categoryList.size());
	  }

	  // Needs hItemOpHandler loaded above, since the handler class names are looked up there.
	  hItemRSOpHandler = createItemSortReplacementHandler(itemList);
	  // Must be set before createSQLList, which decides from it whether a missing system query
	  // aborts.
	  bAllDevDriven = reportUtils.isAllCategoriesDeviceDriven(categoryList);
	  createSQLList();
		
	}


    /**
     * Loads the items the user's privilege allows, then the categories, and groups the items by
     * category. An empty item list throws MxReportException(33) before categories are fetched; an
     * empty category list throws MxReportException(32).
     */
    private void getItemListAndCategoryListInReport()
	throws
	MxReportException
	, MxUndefinedReportException
	, MxUndefinedItemException
	, MxObjectPersistenceException
    {
	
	itemList = reportUtils.getItemListInReport(myReport, userPrivilege);
	
	if( itemList != null && itemList.size() > 0)
	{
	    DEBUG.finer("getItemListAndCategoryListInReport: ItemList="+  itemList.toString());
	   
	    
	    categoryList = reportUtils.getCategoryListInReport(myReport, null, userPrivilege);
	    
	    if( categoryList == null || categoryList.size() <= 0)
	    {
		    DEBUG.error("getItemListAndCategoryListInReport: category list is empty");
		    throw new MxReportException(32);
	    }
	    else
	    {
	    
		    DEBUG.finer("getItemListAndCategoryListInReport: Category list ="+  categoryList.toString());
	    
		    itemListInCat = getItemListInEachCat(categoryList, itemList);
	    }
	}
	else
	{
	    DEBUG.error("getItemListAndCategoryListInReport: item list is empty");
	    throw new MxReportException(33);
	    
	}
    }

    /**
     * Reads the row limits and the user's identity and privilege, then opens the resource bundles
     * for myLocale; myReportUIRes later supplies the progress message text.
     */
    private void setup() {
		MAXROWSPERREPORT = GlobalSettings.getPropertyAsInt("MaxRowsPerReport", -1);
		MAXROWSPERCATEGORY = GlobalSettings.getPropertyAsInt("MaxRowsPerCategory", -1);
		
		
		userObjectId = myUser.getObjectID();
	     userPrivilege    = reportUtils.getUserPrivilege(myUser);  
	
	    DEBUG.finer("myLocale="+ myLocale.toString()
			+ "; myUser=" + myUser.toString()
			+ "; userId="+ userObjectId.toString()
			+ "; privilege="+ userPrivilege);

	    myReportRes = new MxResourceBean(myLocale,"com.hp.mx.core.res.reportName");
	    myCatRes = new MxResourceBean(myLocale,"com.hp.mx.core.res.categoryName");
	    myItemRes = new MxResourceBean(myLocale,"com.hp.mx.core.res.itemName");
	    myReportUIRes = new MxResourceBean(myLocale,"com.hp.mx.portal.res.ReportsManage");
	}

    /**
     * For each item whose "sr" operation key has a registered class name, instantiates that class
     * and stores it under the key. A class that cannot be found or instantiated is logged and
     * skipped, so that item sorts by its own column.
     */
    private Hashtable createItemSortReplacementHandler(List list) {
		int size   = list.size();
		Hashtable htbl = new Hashtable();

		for( int i = 0; i < size; i++)
		{
		    MxItem item = (MxItem)list.get(i);
		    String itemOpStr = reportUtils.formItemOpName(item.getDbViewName(), item.getDbViewColName(), "sr");
		    String strHandler = (String) hItemOpHandler.get(itemOpStr);
		
		    if ( strHandler != null )
		    {
			mappingIfc handler = null;
			Class hClass = null;
			try{
			hClass = Class.forName(strHandler);
			handler = (mappingIfc)hClass.newInstance();
			if( handler != null)
			{
			    htbl.put(itemOpStr, handler);
			}
			}catch(ClassNotFoundException ex)
			{ DEBUG.error("createItemSortReplacementHandler: Class not found: " + strHandler);
			}
			catch(IllegalAccessException ex1){ DEBUG.error(strHandler+ex1.getMessage()); }
			catch(InstantiationException ex1){ DEBUG.error(strHandler+ex1.getMessage()); }
		    }
		    
		}// end of for loop
		
		DEBUG.finer("createItemSortReplacementHandler "+ htbl.toString());
		
		return htbl;
		
	    }

    /**
     * For each column name, finds its MxItem through hColToObj and instantiates the mappingIfc
     * class registered under its "m" operation key, storing it under that key. Unknown columns are
     * logged and skipped, and a class name of one character or less is ignored. Relies on
     * hColToObj and hItemOpHandler from initialize().
     */
    protected Hashtable createItemHandler(List colList) {
		int size   = colList.size();
		
		Hashtable htbl = new Hashtable();

		DEBUG.fine("colList="+ colList.toString());
		// get mapping handler for each item from item manager
		// get item object from colList
		for( int i = 0; i < size; i++)
		{
		    String str = (String)colList.get(i);
		    MxItem item = (MxItem) hColToObj.get(str);
		    if( item != null)
		    {
			    //format itemOP string using item object
			    String[] Op = {"m"};

			    // Only the mapping operation is handled, so this loop runs once per item.
			    for( int j = 0; j < Op.length; j++)
			    {
				String itemOpStr = reportUtils.formItemOpName(item.getDbViewName(), item.getDbViewColName(), Op[j]);
				DEBUG.fine("itemOpStr="+itemOpStr);
				String strHandler = (String) hItemOpHandler.get(itemOpStr);
				if ( strHandler != null && strHandler.length() > 1)
				{
				    mappingIfc handler = null;
				    Class hClass = null;
				    try{
				    // get class by name
				    hClass = Class.forName(strHandler);
				    
				    // create a new instance
				    handler = (mappingIfc)hClass.newInstance();
				    
				    //store it to hashtable with itemOpStr as key
				    if( handler != null)
					htbl.put(itemOpStr, handler);
				    }
				    catch(ClassNotFoundException ex) { DEBUG.error("createItemHandler: Class not found: " + 
										 strHandler); }
				    catch(IllegalAccessException ex1){ DEBUG.error(strHandler + 
										 ex1.getMessage()); }
				    catch(InstantiationException ex1){ DEBUG.error(strHandler+ex1.getMessage()); }

				}


			    }// end of inner for loop

		    } // end of if
		    else
			DEBUG.warning("createItemHandler: can't find item of "+str );

		}// end of for loop

		DEBUG.finer("createItemHandler "+ htbl.toString());
		
		return htbl;
		
	    }

    /**
     * Runs sqlStr on a pooled connection and collects one column per row: DeviceKey for type 1 and
     * NoticeId for type 2. The list is created on the first row, so no rows, or any other type,
     * yields null. Errors are logged and not rethrown, so a failing query returns null or the rows
     * read so far.
     */
    protected List CreateList(String sqlStr, int type) throws SQLException
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		List list = null;
		try
		{
		    	DEBUG.fine("reportDB.CreateList str = " + sqlStr);
			
			con = DatabaseManager.getDefaultDatabase().getConnection("reportDB:CreateList 292");
			stmt = con.createStatement();
			
			rs=MxQueryController.getDefaultController().runQueryWithResults(stmt, sqlStr);
			
			if( type == 1)
			{
			    while (rs.next())
			    {
				// A Vector starting at 10 slots and growing by 50.
				if( list == null)
				    list = new Vector(10, 50);
				
				    Object o = rs.getObject("DeviceKey");
				    list.add(o);
				    DEBUG.finer("reportDB.CreateList key= "+((Integer) o).intValue());
			    }
			
			}else if( type == 2)
			{
			    while (rs.next())
			    {
				if( list == null)
				    list = new Vector(10, 50);
			    
				Object o = rs.getObject("NoticeId");
				
				list.add(o);
				DEBUG.finest("reportDB.CreateList key= "+((Integer) o).intValue());

			    }
			}
		}
		catch (SQLException e)
		{
			DEBUG.fine("reportDB.CreateList sql error." + e.getMessage());
		} 
		catch (Exception er)
		{
			DEBUG.fine(" reportDB.CreateList Error " + er.getMessage());
		}
		finally
		{
		    try
		    {
			// The result set and statement are closed before the connection goes back to the pool,
			// and the release is attempted even if closing fails.
			if (rs != null) rs.close();
				
			if (stmt != null) stmt.close();
				
		    }
		    catch (SQLException e)
		    {
			DEBUG.fine("reportDB.CreateList \n");
		    }
		    try
		    {
			if (con != null)
				
			    DatabaseManager.getDefaultDatabase().releaseConnection(con);
				
		    }
		    catch (Exception e)
		    {
		    }
		}

		return list;
		
	    }

    /**
     * Returns the column to sort on for item: viewCol unchanged, or whatever the item's "sr"
     * handler maps it to. Needs hItemRSOpHandler from initialize().
     */
    protected String findSortReplaceColumn(MxItem item, String viewCol)
    {
		
		String str  = viewCol; //initial value is column name in DB 
		String itemOp = reportUtils.formItemOpName(item.getDbViewName(), item.getDbViewColName(), "sr");
		
		DEBUG.finer("itempOP="+itemOp);

		mappingIfc handler = (mappingIfc)hItemRSOpHandler.get(itemOp);
		
		if(handler != null)
		{
		    DEBUG.fine("handler="+handler.toString());
		    str = handler.mapping(viewCol, 
					   null, "ReportSortingColumnReplacement", myLocale);
		    
		}

		DEBUG.finer("findSortReplaceColumn original="+viewCol+":"+str);

		return str;

    }

    /**
     * Builds fieldList entry i from the items of category i by joining formDBItemColName results
     * with ", ". Example: columns A and B give "A, B, ", and cutting at the last comma leaves "A,
     * B"; a category with no items gives "". Any exception is logged, and the remaining entries
     * are left out.
     */
    protected void createFieldClause() {
		try
		{
		    
		for(int i = 0; i <itemListInCat.length; i++)
		{
		    List list = itemListInCat[i]; 
		   
		    Iterator itr = list.iterator();
		    StringBuffer buf = new StringBuffer();
		    
		    while (itr.hasNext())
		    {
			MxItem item = (MxItem)itr.next();
			String viewCol = reportUtils.formDBItemColName(item);
			
			buf.append(viewCol);
			buf.append(", ");

		    }
		    String str = buf.toString();
		
		    int index = str.lastIndexOf(',');
		
		    if(index != -1)
			str = str.substring(0, index);
		
		    fieldList.add(i, str);		

			
		}
		    
		}
		catch(Exception e)
		{
		    DEBUG.error("createFieldClause: error - "+e.getMessage());
		}
		
	}
    
    /**
     * Builds one statement per category, shaped as select <fields> from <view> WHERE <filter>
     * order by <col> ASC or DESC. Categories with query type 1 filter on snapshot and the system
     * query; all others filter on the event query. Each category consumes one token from orderList
     * and one from ascList, so both need at least as many tokens as there are categories.
     */
    protected void createSQLList()
	throws
	UndefinedQueryException
	, Exception
    {
		DEBUG.finer("reportDB.createSQLlist()");
	
		assert(orderList != null);
		assert(ascList != null);
		assert(myReport.getQueryName() != null);	
			
		StringTokenizer colStr = new StringTokenizer(orderList, COMMAS, false);
		StringTokenizer orderStr = new StringTokenizer(ascList, COMMAS, false);
		
		String categoryName = "";
		int deviceFlag = 0;
		
		Hashtable hItemId = null;
		StringBuffer sysBuf = new StringBuffer();
		StringBuffer eventBuf = new StringBuffer();
		
		try
		{
		    // A missing query is fatal only when every category is device driven. Otherwise
		    // strSysQuery and strEventQuery keep their prior values (null on a first run), and the
		    // device-driven branch below handles a null system query.
		    reportUtils.setUpCollection( myReport, myUser, sysBuf, eventBuf );
	
		    strSysQuery = sysBuf.toString();
		    strEventQuery = eventBuf.toString();  
		
		}
		catch(UndefinedQueryException e) 
		{
		    if( bAllDevDriven == true ) 
			throw e;
		}
	
		try
		{
			
		    // If createFieldClause added no entries, no statements are built and only the warning
		    // at the end is logged.
		    if(fieldList!= null && fieldList.size() > 0)
		    {
		    	
			    hItemId = MxItemManager.getHItemIDToObject();
			    sqlStmtForEachCategory = new ArrayList();
			    
			    for(int i = 0; i < categoryList.size(); i++)
			    { 
			    	   MxCategory cat = (MxCategory)categoryList.get(i);
			    	
				   categoryName = cat.getDbViewName();
			        
				   // Example: fields "V.A, V.B" for view V, event driven, current view, event
				   // query "select x from notices where y" and sort token "0" give, spacing aside,
				   // "select V.A, V.B from V WHERE NoticeId in (select notices.NoticeId from
				   // notices where y ) order by V.A ASC".
				   StringBuffer buf = new StringBuffer("select ");
				  
				   appendFieldsAndCategory((String)fieldList.get(i), categoryName, buf);
		    
				   deviceFlag = 0;
				   
				    DEBUG.finest("createSQLlist: categoryName = "+categoryName);
				    deviceFlag = cat.getQueryType();
				    // Query type 1 marks a device-driven category; any other value is treated as
				    // event driven.
				    if( deviceFlag == 1)
				    {
						if(strSysQuery == null)
						{
						    // With no system query the whole statement list is dropped. If all
						    // categories are device driven this then throws; otherwise the loop
						    // stops here.
						    sqlStmtForEachCategory=null;

						    DEBUG.warning("createSQLlist: Query is null or empty");
						    if(bAllDevDriven==true)
						    {
								UndefinedQueryException ee = new UndefinedQueryException(myReport.getQueryName());
								throw ee;
						    }
						    else
							break;
						}
						else
						{
						    appendSnapShotIDandSubQuery(categoryName, strSysQuery, buf);
			    		}
				    }else
				    {
						appendEventSubQuery(categoryName, strEventQuery, buf);
				    }
		    	
				    // appendOrderByClause writes only " order by " and returns the column, and
				    // appendSortOrderClause then writes the column and its direction, so the two
				    // must run in this order.
				    String viewCol = appendOrderByClause(colStr, hItemId, buf);
				
		    		appendSortOrderClause(orderStr, buf, viewCol);

		    		DEBUG.fine("CreateSQLlist: FINAL sql stmt for catName = "+categoryName+" is: " + buf.toString());
				
		    		sqlStmtForEachCategory.add(i,buf.toString());
		    		
				} 
			    
		    }
		}
		catch(UndefinedQueryException e)
		{
			// UndefinedQueryException passes through unchanged. Other failures, such as too few
			// orderList tokens or a non-numeric item id, are logged and rethrown.
			throw e;
		}
		catch(Exception e)
		{
		    DEBUG.error("createSQLlist: error "+e.getMessage());
		    throw e;
		}
		
		if(sqlStmtForEachCategory != null && sqlStmtForEachCategory.size() > 0)
		{
		    DEBUG.finer("createSQLlist: total sql statments = "+ sqlStmtForEachCategory.size());
		}
		else
		    DEBUG.warning("createSQLlist: No sql statment");
    }

    /**
     * Returns count zeros joined by commas, giving one ascending direction per category: 3 gives
     * "0,0,0" and 0 gives "".
     */
    protected String getDefaultSortOrder4Report(int count) {

	    String strRet = null;
	    StringBuffer list = new StringBuffer("");
	    
	    for( int i = 0; i < count; i++)
	    {   
			list.append("0");
			list.append(COMMAS);
			
	    }
	    
	    strRet = list.toString();
	    
	    int index = strRet.lastIndexOf(',');
	    if( index != -1)
		strRet = strRet.substring(0, index);
	    
	    DEBUG.finer("Default sort order = "+strRet+".\n");
	    return( strRet);
    }
    /*
     * get default sorted columns: the first item of each category
     * return: a list of item ids as: cat1itemID1,cat2itemID2 
     *  
     */
    protected String getDefaultSortColumn4Report()
    {

		String strRet = null;
		
		int size = categoryList.size(); // each cat has a sql
		StringBuffer list = new StringBuffer("");
		String str = null;
		MxItem item = null;
		
		for(int i = 0; i < size; i++)
		{
		    // The text before the first comma of entry i is that category's first column, so "A,
		    // B" gives "A". It becomes an item id through hColToObj, and the ids are joined, for
		    // example "7,12". Each first column must be present in hColToObj.
		    String firstItem  = (String)fieldList.get(i);
	
		    str = firstItem;
		    int index = firstItem.indexOf(',');
		    
		    if( index != -1)
		    	str = firstItem.substring(0, index);
		    
		    item = (MxItem)hColToObj.get(str);
		    int itemID = item.getItemId();
		    
		    list.append(itemID);
		    list.append(COMMAS);
		    
		    DEBUG.finest("first item ="+str+" in category "+categoryList.get(i));
    	
		}
				
		strRet = list.toString();
		
		int index = strRet.lastIndexOf(',');
		if( index != -1)
		    strRet = strRet.substring(0, index);
		
		DEBUG.finer("Default sort column list = "+strRet+".\n");
		
		return( strRet);
	
    }

    /**
     * Returns one list per category, in catList order, holding the items whose category LUID
     * matches that category. Items with no matching category are logged and dropped, and each list
     * is sorted with MxItemComparator. Returns null when catList is null or empty.
     */
    protected ArrayList[] getItemListInEachCat(List catList, List itemList)
    {
       
	ArrayList[] list = null;
	int size = 0;
	
	if( catList != null && (size = catList.size()) > 0)
	{
	    list = new ArrayList[size];
	    
	    for( int k = 0; k < size; k++)
	    {
		list[k] = new ArrayList();
	    }
	    
	    
	    Iterator itr = catList.iterator();
	    
	    Hashtable hGuidToIndex = new Hashtable();
	    
	    // reverse mapping: map category LUID to index so that we assign item to right place
	    int i = 0;
	    while(itr.hasNext())
	    {
		MxCategory cat = (MxCategory)itr.next();
		// Boxed Long keys make the lookups with item.getCategoryLUID() below match by value.
		hGuidToIndex.put(new Long(cat.getLUID()),new Integer(i++));
	    }
	    
	    itr = itemList.iterator();
	    
	    while(itr.hasNext())
	    {
		MxItem item = (MxItem)itr.next();
		
		Integer tmp = (Integer)hGuidToIndex.get(new Long(item.getCategoryLUID()));
		
		if( tmp != null)
		{
		    int index = tmp.intValue();
		    
		    if( index >= 0 && index < size)
		    {
			list[index].add(item);
		    }
		    else
		    {
			DEBUG.warning("getItemListInEachCat: Array index out of bound");
		    }
		    
		}
		else
		{
		    DEBUG.warning("getItemListInEachCat: Category object not found In the item = "+ item.getNameString());
		}
	    }

	    //sort the items of each category
	    for(int j = 0; j < size; j++)
	    {
		Collections.sort(list[j], new MxItemComparator());
	    }
	}
	
	return list;
    }
    
    
    
    /**
     * For a report of query type 31, sqlStr is already a comma-separated key list and is parsed
     * directly. Otherwise it is run as SQL and its DeviceKey column is collected. The result may
     * be null, which is only logged.
     */
    protected List getDeviceKeyList(String sqlStr) throws UndefinedQueryException, SQLException
    {
        
	List nodeList = null;
	
	if( myReport.getQueryType() == 31)
	{
	    nodeList = reportUtils.getListFromCommasSeperatedString(sqlStr);	    
	}
	else
	{
	    nodeList = CreateList(sqlStr, 1);
	    
	    
	    if( nodeList == null || nodeList.size() <= 0)
	    {
		DEBUG.warning("getDeviceKeyList: node list is empty");
	    }
	    
	}
	
	return nodeList;
    }
    
    
    
    /**
     * Runs sqlStr and collects its NoticeId column; a query with no rows or a failed query yields
     * null, which is only logged.
     */
    protected List getEventIDList(String sqlStr) throws UndefinedQueryException, SQLException
    {
        
	List eventIDList = null;
	
	
	eventIDList = CreateList(sqlStr, 2);
	
	if( eventIDList == null || eventIDList.size() <= 0)
	    {
		DEBUG.warning("getEventIDList: event id list is empty");
	    }
	    	
	return eventIDList;
    }
    
     /**
      * Turns a stored query reference into SQL text. qType decides how qGuid is read: 0, 2 and 10
      * as a group name, 3 as a GUID, 1 and 11 as a numeric query id, 20 and 24 as a name and 21
      * and 25 as a GUID of a collection or combined collection, and 30 and 31 as a key list. A
      * null or empty qGuid, or an unlisted qType, returns null, and every failure becomes
      * UndefinedQueryException(qGuid).
      */
     protected String getSQLStmtFromQuery(int qType, String qGuid, int queryGrpType)
	throws UndefinedQueryException
    {
	String strRet = null;
	Query query = null;
	if( qGuid != null && qGuid.length() > 0)
	{
	    try
	    {
		MxQueryController queryCtlr = null;
		MxGUID guid = null;
		int queryID = 0;
		queryCtlr = MxQueryController.getDefaultController();
		// The transaction is tied to the current user's object id.
		MxCoreTransaction coreTran = new MxCoreTransaction(userObjectId);
		
		if ((qType >= 0 && qType <= 3) || qType==11 || qType==10)
		{
		     if ((qType != 1) && (qType != 11))
			{
				 //qGuid is the query name, or the query GUID for qType 3
				 if (qType == 0 || qType == 10) {
                    query = queryCtlr.getQuery(coreTran, new MxObjectID(new MxGroupName(qGuid)));
                    guid = query.getGUID();
                    queryID = query.getQueryId();
                }
				 else if (qType == 2) {
                    query = queryCtlr.getQuery(coreTran, new MxObjectID(new MxGroupName(qGuid)));
                    queryID = query.getQueryId();
                }
                else if (qType == 3) {
                    guid = new MxGUID(qGuid);
                    query = queryCtlr.getQuery(coreTran, new MxObjectID(guid));
                    queryID = query.getQueryId();
                }
			}
		else { //qType == 1, qType==11: qGuid is the query id
            // A non-numeric id throws NumberFormatException, which the general catch below turns
            // into UndefinedQueryException.
            queryID = Integer.parseInt(qGuid);
            query = queryCtlr.getQuery(coreTran, queryID);
	    	} 
		}
		else if ((qType>= 20 ) && (qType <= 21)) {
		    MxCollectionController collectionCtlr = 
			MxCollectionController.getDefaultCollectionController();
		    MxCollection collection = null;
		    
		    if (qType == 21) {
			guid = new MxGUID(qGuid);
			DEBUG.fine("reportDB.getSQLStmtFromQuery: GUID "+qGuid);
			collection  =
			collectionCtlr.getCollection(new MxObjectID(guid));
			if(collection != null)
			    DEBUG.fine("reportDB.getSQLStmtFromQuery: collection " + collection.toString());
			else
			    DEBUG.error("reportDB.getSQLStmtFromQuery: collection is null ");
		    
		    } else {
			
			// qType 20
			collection  =
			    collectionCtlr.getCollection(coreTran,qGuid);		    
			
		    }
		    
		    query = collectionCtlr.createDynamicQuery(coreTran, collection.getObjectID());
		    if (query != null)
			DEBUG.fine("reportDB.getSQLStmtFromQuery: query " + query.toString());
		    else 
			DEBUG.error("reportDB.getSQLStmtFromQuery: collection is null ");

		}    else if ((qType>= 24 ) && (qType <= 25)) {
		    // combined collection service - query type 24 and 25
		    MxCollectionController collectionCtlr =
			MxCollectionController.getDefaultCollectionController();
		    MxObject objId = null;		    
		    // For a combined collection GUID, queryGrpType 1 selects its system collection and any
		    // other value selects its event collection.
		    if (qType == 25) {
			guid = new MxGUID(qGuid);
			DEBUG.fine("reportDB.getSQLStmtFromQuery: GUID "+qGuid);
			if (queryGrpType == 1) 
			    objId = collectionCtlr.getSysCollFromCombo(coreTran, new MxObjectID(guid));	
			else			    
			    objId =
				collectionCtlr.getEventCollFromCombo(coreTran, new MxObjectID(guid));			    
			if(objId != null)
			    DEBUG.fine("reportDB.getSQLStmtFromQuery: collection " + objId.toString());
			else
			    DEBUG.error("reportDB.getSQLStmtFromQuery: collection is null ");
			
		    } else {
			if (queryGrpType == 1) 
			    objId = collectionCtlr.getEventCollFromCombo(coreTran,qGuid);
			else
			objId = collectionCtlr.getEventCollFromCombo(coreTran,qGuid);			    
		    }

		    query = collectionCtlr.createDynamicQuery(coreTran, objId.getObjectID());
		    if (query != null)
			DEBUG.fine("reportDB.getSQLStmtFromQuery: query " + query.toString());
		    else 
			DEBUG.error("reportDB.getSQLStmtFromQuery: collection is null ");

		} else if (qType == 30 || qType == 31)
		{
		    // qGuid is a list of keys; it is put into the SQL text, so it may only hold numbers
		    if (!qGuid.matches("[-\\d,\\s]+"))
		    	throw new UndefinedQueryException(qGuid);

		    strRet ="where deviceKey in ("+qGuid+")";
		    

		}
		
		// Key-list types leave query null, so their where clause is returned as built. A resolved
		// query is rendered for this user as device SQL when queryGrpType is 0 and as notice SQL
		// otherwise.
		if (query != null) {
			MxGroupController grpCtrl = MxGroupController.getDefaultController();
			
			if (queryGrpType == 0)
				strRet = grpCtrl.getSQLStrFromDevice(query, userObjectId);
			else
				strRet = grpCtrl.getSQLStrFromNotice(query, userObjectId);			
			
		}

	    }
	    catch (MxObjectPersistenceException e)
		{
		    DEBUG.error("reportDB.getSQLStmtFromQuery: MxQueryController "+qGuid );
		    UndefinedQueryException ee = new UndefinedQueryException(qGuid);
		    throw ee;
		}
	    catch (MxInvalidGroupNameException e)
		{
		    DEBUG.error("reportDB.getSQLStmtFromQuery: invalid group name for this query"+qGuid);
		    UndefinedQueryException ee = new UndefinedQueryException(qGuid);
		    throw ee;
		}
	    catch(Exception e)
		{
		    // Also catches the UndefinedQueryException thrown for a rejected key list and rethrows
		    // it with the same argument.
		    DEBUG.error("reportDB.getSQLStmtFromQuery: general error "+qGuid + e.getMessage());
		    UndefinedQueryException ee = new UndefinedQueryException(qGuid);
		    throw ee;
		}
		
	    
	}
	
	return strRet;
    }

    /**
     * Appends the sort column and the direction from the next ascList token: "0" gives ASC and
     * anything else gives DESC. Throws NoSuchElementException when ascList has run out of tokens.
     */
    private void appendSortOrderClause(StringTokenizer orderStr, StringBuffer buf, String viewCol) {
		buf.append(viewCol);
		
		buf.append(" ");
		
		if("0".equals(orderStr.nextToken()))
		{
		    buf.append("ASC");
		}
		else
		{
		    buf.append("DESC");
		}
    }

    /**
     * Takes the next orderList token, parses it as an Integer item id, resolves it through
     * hItemId, turns it into its column name and passes that through findSortReplaceColumn. A
     * non-numeric token throws NumberFormatException.
     */
    private String appendOrderByClause(StringTokenizer colStr, Hashtable hItemId, StringBuffer buf)
	throws NumberFormatException {
		buf.append(" order by ");
		
		String itemID = colStr.nextToken();
		
		DEBUG.finest("itemIDGuid="+itemID);
		
		MxItem item = (MxItem)hItemId.get(Integer.valueOf(itemID));
		
		String tmp = reportUtils.formDBItemColName(item);
		
		DEBUG.finest("tmp="+tmp);
		
		return findSortReplaceColumn(item, tmp);
    }

    /**
     * Continues the leading "select " with "<field> from <categoryName> ".
     */
    private void appendFieldsAndCategory(String field, String categoryName, StringBuffer buf) {
	buf.append(field); 
		buf.append(" from ");
		buf.append(categoryName);
		buf.append(" ");
    }

    /**
     * Keeps only rows whose SnapShotID is -1 or NULL. For the current view (view option 0) it then
     * restricts DeviceKey to a subquery built from the system query; for any other view option it
     * adds a DeviceKey=? placeholder, which must be bound before the statement runs.
     */
    private void appendSnapShotIDandSubQuery(String categoryName, String strQuery, StringBuffer buf) {
    		buf.append(" WHERE (("+categoryName);
    		buf.append(".SnapShotID=-1");
    		buf.append(") OR ("+categoryName);
    		buf.append(".SnapShotID is NULL");
    		buf.append(")) AND");

    		
    		DEBUG.finest("createSQLlist: first where Clause(snapshot) = "+buf.toString());

    		// if report runs on current view, we need include device query.
    		if(myReport.getViewOption() == 0)
    		{
    		    if( strQuery != null)
    		    {
        			int sysQryType =myReport.getQueryType();
        			
        			buf.append(" DeviceKey in (");
                            
    		    	// The system query's select list is replaced with devices.deviceKey by keeping
    		    	// its text from the first "from". The search is case-sensitive, and without a
    		    	// match the whole query is inserted. For query type 31, strQuery is already a
    		    	// key list and goes in unchanged.
    		    	if(sysQryType !=  31) {
        				
    		    		buf.append("select devices.deviceKey ");
        				int index = strQuery.indexOf("from");
    		    	    
        				if (index != -1)
        					buf.append(strQuery.substring(index));
        				else
        					buf.append(strQuery);
        				
        			} else {
        				buf.append(strQuery);
        			}

        		  buf.append(" ) ");	
    		    }
    		}
    		else
    	  	{
    			// if report runs on static view, add key
                 buf.append(" DeviceKey=? ");
     		}

    		DEBUG.finest("appendSnapShotIDandSubQuery: where Clause = "+buf.toString());
    }

    /**
     * For the current view, restricts NoticeId to a subquery made by putting select
     * notices.NoticeId in front of the event query's text from its first lower-case "from"; for
     * other view options it adds a DeviceKey=? placeholder.
     */
    private void appendEventSubQuery(String categoryName, String strEventQuery, StringBuffer buf) {
	buf.append(" WHERE ");	
		// if report runs on current view, we need include event query.
		if(myReport.getViewOption() == 0)
		{
		    if( strEventQuery != null )
		    {
		    	buf.append(" NoticeId  in (select notices.NoticeId ");
				int index = strEventQuery.indexOf("from");
				
				if (index != -1)
					buf.append(strEventQuery.substring(index));
				else
					buf.append(strEventQuery);

				buf.append(" ) ");	
		    	
		    }
		}
		else
	  	{
		    // if report runs on static view, add key
		    buf.append(" DeviceKey=? ");
		}

    		DEBUG.finest("appendEventSubQuery: where Clause = "+buf.toString());

    }


    
     /**
      * Splits colList on commas and trims each name, keeping input order. StringTokenizer skips
      * empty tokens, so "a,,b" gives [a, b], and " a ,b" gives [a, b].
      */
     protected List getColList(String colList)
	{
	    List list = new ArrayList();
	    
	    StringTokenizer token = new StringTokenizer(colList, COMMAS);

	    int i = 0;
	    
	    while( token.hasMoreTokens())
	    {
	    	String str = token.nextToken();
	    	
		list.add(i++, str.trim());

	    }

	    return list;
	    
	}
     
    /**
     * Computes a progress percentage and writes it through updateStatusMsg; a null writer does
     * nothing. When size is above 1, the result is the share of finished parts: k=1 with size 4
     * gives (2/4)*100 = 50. When size is 1, it is the share within one part: index 30 of s 120
     * gives 25. A size of -1 gives 100, and any other size gives 0.
     */
    protected void showPercentage(int size, int index, int s, int k, Writer JSPwriter)
	{
	    if (JSPwriter == null) return;
	    
	    int percent = 0;	    
	    if (size > 1) {
	    	
	    	percent =  (int)((float)(k+1) / size * 100.0);	        
	    } else if (size == 1) {
	        	        	        
	    	percent = (int)((float)(index)/s * 100.0);
	    } else if (size==-1) {
	    	  // final message
	    	percent = 100;

	    } 	   
	    updateStatusMsg(JSPwriter, percent);
	}
    
    /**
     * Writes a script that sets the divMsg element's HTML to the localized wait message plus the
     * percentage, then flushes so the text is sent at once; write errors are ignored.
     */
    private void updateStatusMsg(Writer JSPwriter, int index) {    
        try {
            StringBuffer buf = new StringBuffer("<SCRIPT>");
            buf.append("document.getElementById(\"divMsg\").innerHTML='<strong>");
            buf.append(myReportUIRes.getString("MSG_WAIT_FOR_GENERATING_REPORT"));
            buf.append("   ");
            buf.append(index);	            
            buf.append("%    ");
            buf.append("</strong>';");
            buf.append("</SCRIPT>");              
            JSPwriter.write(buf.toString());
            JSPwriter.flush();
        } catch (IOException ee) {
        }            
    }
    
}
