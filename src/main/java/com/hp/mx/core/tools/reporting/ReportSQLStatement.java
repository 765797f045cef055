/*
 * Builds one SQL select statement per report category from a report configuration's item list,
 * then passes the statements to ReportGenOutput for CSV or JSP output. The object is configured
 * through setters or a constructor, and initialize() must run before runReport() so the
 * per-category vectors exist. runReport() calls parseItemsList(), which sorts the item ids and
 * fills fieldList, fromClause and catColNameItemsIdHTable using lookup tables inherited from
 * SQLBase. It then calls createCategoryList(), fills in default sort lists if none were given, and
 * calls createSQLlist(), which joins those vectors into statements. The statement list and the
 * matching category-name list are handed to the output writer, and runReport() returns one of the
 * ERR_ codes.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

public class ReportSQLStatement extends SQLBase {

    /**
     * Debug channel for every log call in this class; errors are logged at level 5 and tracing at
     * levels 20 to 30.
     */
    public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");
    
    /**
     * Values for saveFormat: runReport treats CSV (1) as file output and any other value,
     * including HTMLJSP (0), as JSP output.
     */
    public  static int CSV=1; 
    public  static int HTMLJSP=0;     
    
	/**
	 * Result codes returned by runReport; ERR_SUCCESS (0) means the output step reported no error.
	 */
	public final static int ERR_SUCCESS = 0;
	public final static int ERR_SQL = 1;
	public final static int ERR_QUERYID = 2;
	public final static int ERR_QUERYNAME = 3;
	public final static int ERR_TEMPLATEID = 4;
	public final static int ERR_TEMPLATENAME = 5;
	public final static int ERR_NODEVICE = 6;
	public final static int ERR_IO = 7;
	public final static int ERR_REPORTREFRESING = 8;
	public final static int ERR_CSVFILENOTFOUND = 9;
	public final static int ERR_JSPOUT = 10;
	public final static int ERR_CREATEREPORTQUERY = 11;
	public final static int ERR_NULLFILENAME= 13;
	public final static int ERR_FOUNDQUERY= 14;		// can't find query for report
    public final static int ERR_NO_SELECTED_ITEMS = 15; 
    
	private ReportConfigObj rpObj=null;
	private int saveFormat=0;
	/**
	 * Single-column sort settings, only stored and returned; createSQLlist sorts by sortColList
	 * and sortOrderList instead.
	 */
	private int sortCol=0;
	private int sortOrder=0;	
	private String queryStr=null;
	private String fileName=null;	
	private int categoryNum=0; 
	/**
	 * Compared with each item's access privilege in parseItemsList; with the default 0, only items
	 * whose privilege is 0 or lower are included.
	 */
	private int userAccessLevel=0;
    // Vector sql4Report -  Vector of variable,
    //    the number of element depends on numbers of categories involved in a report.
    //	  each element should be a SQL statement used to run a report.
	private Vector sql4Report=null;
	
	/**
	 * Comma-separated lists: createSQLlist takes one token from each for every category that has
	 * fields, in category order. Column tokens are item ids that are looked up in itemHTable. If
	 * either list is null when runReport starts, a default is computed.
	 */
	private String sortColList=null;
	private String sortOrderList=null;		
	/**
	 * Required unless saveFormat is CSV; without it runReport returns ERR_JSPOUT.
	 */
	private JspWriter jspOut=null;
	private String userId = null;
    private MxObjectID userObjectId;
	
	// Vector[] fieldList - array pointer to a vector of fields select statement, namely, 
	//        Columns to retrieve information from database.
    // 		 the number of element depends on numbers of categories involved in a report.  	
	private Vector[] fieldList=null;
	
	// Vector[] fromClause - array pointer to a vector of from clause of select statement, 
	//       namely, tables retrieve information from.	
    // 		 the number of element depends on numbers of categories involved in a report.  	
	private Vector[] fromClause=null;

	//	Vector[] - array pointer to a vector of any condition clause of select statement			
	//      the number of element depends on numbers of categories involved in a report.  	
	private Vector[] whereClause=null;
    /**
     * Maps the lowercase "category.column" key to an item id string; parseItemsList fills it, and
     * the setter replaces the whole table.
     */
    private Hashtable catColNameItemsIdHTable=null;  
    /**
     * Refers to the same Hashtable object as SQLBase's itemRpObjHTable, because initialize assigns
     * it without copying.
     */
    private Hashtable ReportItemsHTable=null; 

	private ReportUtil rUtil=null;
	private ReportAPIs rAPI=null;
	private ResourceBundle resBundle=null;
	private Locale currentLocale=null;
	/**
	 * Only this constructor sets rAPI. rpObj stays null until setReportObject is called, so
	 * getQueryStr returns null until then.
	 */
	public ReportSQLStatement() {
		rUtil=ReportUtil.instance();
		rAPI=ReportAPIs.instance();
	}
	
	/**
	 * The string sort lists stay null here, so runReport fills them with defaults.
	 */
	public ReportSQLStatement(ReportConfigObj rObj, int order, int col, int outputFormat) {
		rpObj=rObj;
		saveFormat=outputFormat;
		sortCol=col;
		sortOrder=order;
		rUtil=ReportUtil.instance();

	}

	public ReportSQLStatement(ReportConfigObj rObj, String order, String col, int outputFormat) {
		rpObj=rObj;
		sortColList=col;
		sortOrderList=order;
		saveFormat=outputFormat;
		rUtil=ReportUtil.instance();
	}	
	
	/*
     * Initialize() is good time to initialize Vectors and
     * Hashtables, because all categories included in a report 
     * can be obtained by getMaxCategoryIndex()
     */
	public boolean initialize() {
    	
    	// bRet is never changed, so initialize always returns false and callers cannot use the
    	// result to detect success.
    	boolean bRet=false;
    	// Category indexes are 1-based, so array slot i holds category i+1; for example,
    	// categoryNum 3 gives slots 0 to 2 for categories 1 to 3.
    	categoryNum=getMaxCategoryIndex();
    	
    	DebugOutput.log(Reports, 20, "ReportSQLStatement initialize categoryNum = " + categoryNum);
    	fieldList=new Vector[categoryNum];
    	fromClause=new Vector[categoryNum];
    	whereClause=new Vector[categoryNum];
        
		for (int i=0; i<categoryNum; i++) {
			fieldList[i]=new Vector();
			fromClause[i]=new Vector();	
			whereClause[i]=new Vector();						
		}
    	// A new table is created on every initialize call, so entries from any earlier parse are
    	// dropped.
    	catColNameItemsIdHTable=new Hashtable();
    	//ReportItemsHTable is from SQLBase the Categories of items etc all orginate in itemRpObjHTable 
    	ReportItemsHTable=itemRpObjHTable;
    	DebugOutput.log(Reports, 20, "ReportSQLStatement initialize. bRet="+bRet+" \n");  
    	DebugOutput.log(Reports, 20, "ReportSQLStatement ReportItemsHTable size ="+ReportItemsHTable.size());  
    	
    	return bRet;
	}

	public void setCatColNameItemsIdHTable(Hashtable hTbl) {
		catColNameItemsIdHTable=hTbl;
	}
	
	
	public void setSaveFormat(int format) {
		saveFormat=format;
	}
	
	public void setSortCol(int col) {
		sortCol=col;
	}

	public void setSortOrder(int order) {
		sortOrder=order;
	}
	
	public void setSortColList(String list) {
		sortColList=list;
	}

	public void setSortOrderList(String list) {
		sortOrderList=list;
	}
	
	public void setReportObject(ReportConfigObj reportObject) {
		rpObj=reportObject;
	}
	
	public void setQueryStr(String queryString) {
		queryStr=queryString;
	}
	
	public void setUserAccessLevel(int id) {
		userAccessLevel=id;
	}	

	public void setJspOut(JspWriter jspWriter) {
		jspOut=jspWriter;
	}
	
	public void setFileName(String name) {
		fileName=name;
	}		

	public void setUserId(String name) {
		userId=name;
	}		

    public void setUserObjectId(MxObjectID ObjId) {
        userObjectId = ObjId;
    }

	public void setResBundle(ResourceBundle resourceBundle) {
		resBundle=resourceBundle;
	}
	public void setBrowserLocale(Locale browserLocale) {
		currentLocale=browserLocale;
	}


	public int getSaveFormat() {
		return saveFormat;
	}
	
	public int getSortCol() {
		return sortCol;
	}
	
	public int getSortOrder() {
		return sortOrder;
	}

	public String getSortColList() {
		return sortColList;
	}

	public String getSortOrderList() {
		return sortOrderList;
	}
	
	public ReportConfigObj getReportObject() {
		return rpObj;
	}
	
	public Vector getSql4Report() {
		return sql4Report;
	}
	public int getUserAccessLevel() {
		return userAccessLevel;
	}
	
	public JspWriter getJspOut() {
		return jspOut;
	}
	
	public String getFileName(){
		return fileName;
	}

	public String getUserId(){
		return userId;
	}
	
	public MxObjectID getUserObjectId(){
		return userObjectId;
	}
	

	public Hashtable getCatColNameItemsIdHTable() {
		return catColNameItemsIdHTable;
	}

	public Hashtable getReportItemsHTable() {
		return ReportItemsHTable;
	}
	
	/**
	 * Loads the query text lazily using the report's query id and the user object id, then caches
	 * it. A null result is not cached, so the next call queries the database again.
	 */
	public String getQueryStr(){
		if ((queryStr==null) &&(rpObj!=null)) {
			queryStr=getQueryStrFromDB(rpObj.getQueryId(), userObjectId);
		}
		return queryStr;		
	}
	
	public Vector getSQLFromItemList(int id) {
		Vector list=new Vector();	
		getItemListByIdFromDB(id);
		return list;
	}
	
	public ResourceBundle getResBundle() {
		return resBundle;
	}

	public Locale getBrowserLocale() {
		return currentLocale;
	}

	/*
	 * parseItemsList (String itemsStr) - parse String Variable to identify which tables and columns are 
	 * involved to create select statement. 
	 * String itemsStr is a list of item ids.
	 *   Note: there may be resources without association with any table in database.
	 * catColNameItemsIdHTable is used to keep information of  
	 * categoryName.colName and ItemId. 
	 */
        
    public int[] parseItemsList(String itemsStr) {
    		String s=null;
    		int index=0;
    		
    		DebugOutput.log(Reports, 20, "ReportSQLStatement parseItemsList str="+itemsStr);

    		// Splits the id string into tokens; each token must parse as an int.
    		List rList=rUtil.stringToList(itemsStr);
    		
    		int size=rList.size();
    		DebugOutput.log(Reports, 20, "ReportSQLStatement.parseItemsList size="+size);
        
    		int [] sortedItems=new int[size];
        
    		try {
    			for (int i=0; i<size; i++) {
    				// A non-numeric token throws NumberFormatException, which the catch below
    				// handles. The remaining slots stay 0 and the sort is skipped.
    				sortedItems[i] = Integer.parseInt(rList.get(i).toString());
    			}
        	
        		// Sorting fixes the column order in each select statement by ascending id; for
        		// example, "12,3,7" becomes [3, 7, 12].
        		Arrays.sort(sortedItems);
               
    			DebugOutput.log(Reports, 20, "ReportSQLStatement.parseItemsList size="+size);        	
    			for (int i=0; i<size; i++) {
    				s="";
    				String itemStr=Integer.toString(sortedItems[i]);
    			
    				// An id with no entry here yields null, and the resulting exception ends the
    				// loop, so the items after it are not processed.
    				ReportItemObj rpitems=(ReportItemObj)itemRpObjHTable.get(itemStr);
    			//in order to view the report the user  must have an access privilege of the item in order to use a report based
    			//upon that item
    				if (userAccessLevel >= rpitems.getAccessPrivilege()) {
    					// categoryHTable gives the item's 1-based category index as a string; for
    					// example, an item in category 2 is added to fieldList[1] and
    					// fromClause[1].
    					index=Integer.parseInt((String)categoryHTable.get(itemStr));
					
    					/*
    					 * add itemHTable to sort out which items need to be retrieved from database 
    					 * since some of items included in a report could be not be represented by 
    					 * database, select statement is only interested in items with information
    					 * from database tables.
    					 */
					
    					s=(String)itemHTable.get(itemStr);
    					DebugOutput.log(Reports, 20, "ReportSQLStatement.parseItemsList view.column = "+s); 						
						fieldList[index-1].addElement(s);					
						
						s=rpitems.getDbViewName();
						DebugOutput.log(Reports, 20, "ReportSQLStatement.parseItemsList view = "+s); 
						// Several items can come from the same view, so each view name is added to
						// the from clause only once.
						if (!InFromClause(fromClause[index-1], s)) {
							fromClause[index-1].addElement(s);
						}						
						DebugOutput.log(Reports, 30, "ReportSQLStatement.parseItemsList. index = "+index+", items = "+s); 
					
					// Both parts are lowercased before building the key, so category "Disk" with
					// column "Size" is stored as "disk.size".
					String CatName=rpitems.getCategoryName();
					CatName = CatName.toLowerCase();
					String ColName=rpitems.getDbViewColumnName().toLowerCase();
					catColNameItemsIdHTable.put(CatName+"."+ColName, itemStr);
					DebugOutput.log(Reports, 30, "ReportSQLStatement.parseItemsList. catcol= "+rpitems.getCategoryName() +"." 
													+ rpitems.getDbViewColumnName() + "id=" +itemStr);
    				} else {
    					// Items above the user's level are left out of every clause. s is "" at
    					// this point, so the log shows an empty items value.
    					DebugOutput.log(Reports, 30, "ReportSQLStatement.parseItemsList. userAccessPrivilege=" + userAccessLevel
    							 + ", itemsAccessPrivilege=" + rpitems.getAccessPrivilege() + ", items = "+s); 
    				}
    			}        	
    		} catch (Exception e) {
    			DebugOutput.log(Reports, 20, "ReportSQLStatement.parseItemsList error: "+e);
    			e.printStackTrace();
    		
    		}
        
    		DebugOutput.log(Reports, 20, "ReportSQLStatement parseItemsList exit");
    		// The returned array includes ids that the access check skipped.
    		return sortedItems;
    }
	
	public String parseXMLQuery(Object obj) {
		return null;	
	}
	
	public Vector createSQLlist() {
		DebugOutput.log(Reports, 20, "ReportSQLStatement.createSQLlist. \n");
		// This local instance is the one used for the device lookups below; it is separate from
		// the rAPI field.
		ReportAPIs rAPI=new ReportAPIs();
		Vector sqlList=null;
		// Both sort lists must be non-null, because StringTokenizer throws on null and this code
		// sits outside the try block. runReport fills in defaults before calling this method.
		StringTokenizer colStr=new StringTokenizer(sortColList,",", false);
		StringTokenizer orderStr=new StringTokenizer(sortOrderList,",", false);
		int viewOp=0;
		String categoryName=null;
		String strQuery=null;
		int deviceFlag=0;
		
		try {
			// Without initialize, fieldList is null and the method returns null.
			if (fieldList!=null) {
				int j=0;
				for (int i=0; i<categoryNum; i++) {
					// The list is created on the first pass, so it is empty rather than null when
					// every category lacks fields; it stays null only when categoryNum is 0.
					if (sqlList==null) {
						 sqlList=new Vector();
					}
					if (!fieldList[i].isEmpty()) {
						int k=0;
						int size=fieldList[i].size();
						String sqlstr="select ";						
						// The post-increment in the test adds a comma after every element except
						// the last; for example, fields a and b give "select a, b".
						while (k<size) {
							sqlstr+=((String)fieldList[i].get(k)).trim();
							if (k++<size-1) {
								sqlstr+=", ";
							}
						}
						k=0;
						size=fromClause[i].size();
						sqlstr +=" from ";
						while (k<size) {
							sqlstr+=((String)fromClause[i].get(k)).trim();
							DebugOutput.log(Reports, 20, "@@@@ !!!!! ReportSQLStatement.createSQLlist in from Clause -- sqlstr = "+sqlstr);							
							if (k++<size-1) {
								sqlstr+=", ";
							}
						}
						k=0;
						size=fromClause[i].size();
						DebugOutput.log(Reports, 20, "@@@@ !!!!! ReportSQLStatement.createSQLlist -- size = "+size);	
						categoryName=null;
						deviceFlag=0;
						// Each view in the from clause is checked for device data; every view
						// with device data gets its own snapshot condition.
						while (k<size) {
							categoryName=((String)fromClause[i].get(k)).trim();
							DebugOutput.log(Reports, 20, "@@@@!!!! ReportSQLStatement.createSQLlist -- categoryName = "+categoryName);
							if (rAPI.getReportCategoryDevInfo(categoryName)==1) {
								// The first device view opens the clause with WHERE and later ones
								// use AND; for example, views V1 and V2 give " WHERE
								// ((V1.SnapShotID=-1) OR (V1.SnapShotID is NULL)) AND ((V2...".
								// Categories with no device view get no WHERE clause and no device
								// filter.
								sqlstr+=(deviceFlag==1) ? " AND ((" : " WHERE ((";
								deviceFlag=1;
								sqlstr+=categoryName;
								sqlstr+=".SnapShotID=-1) OR (";
								sqlstr+=categoryName;
								sqlstr+=".SnapShotID is NULL))";
								DebugOutput.log(Reports, 20, "@@@@ !!!!! ReportSQLStatement.createSQLlist in first where Clause -- sqlstr = "+sqlstr);							
							}
							k++;
						}
						if (deviceFlag==1) {
							sqlstr+=" AND";
							DebugOutput.log(Reports, 20, "@@@@ !!!!! ReportSQLStatement.createSQLlist in first where Clause -- sqlstr = "+sqlstr);	
							viewOp=rpObj.getViewOption();
							// The default view restricts rows to the device keys selected by the
							// saved query. The subquery reuses the query text from its first
							// lowercase "from" onward. If "from" is missing, substring(-1) throws,
							// and the catch returns the statements built so far.
							if (viewOp==ReportConfigObj.DEFAULTVIEW) {
								strQuery=null;
								if ((strQuery=getQueryStr())==null) {
									// A missing saved query discards every statement built so far
									// and returns null.
									return null;
								}
								sqlstr += " DeviceKey in (select devices.deviceKey ";
								int index=strQuery.indexOf("from");
								sqlstr+=strQuery.substring(index);
								sqlstr+=" ) ";
							} else {
								// Adds a JDBC placeholder; the device key is not supplied in this
								// method.
								sqlstr+=" DeviceKey=? ";
								DebugOutput.log(Reports, 20, "@@@@ %%%%% !!!!! ReportSQLStatement.createSQLlist in second where Clause -- sqlstr = "+sqlstr);									
							}						
						} 

						sqlstr+=" order by ";
						// If a list has fewer tokens than there are non-empty categories,
						// nextToken throws, and the catch returns the statements already added.
						String TblCol=(String)itemHTable.get(colStr.nextToken());
						// IP address sort columns are replaced by the IPLongValue column of the
						// same view.
						if (TblCol.equalsIgnoreCase("R_Inventory.IPAddress")) {
							TblCol = "R_Inventory.IPLongValue";
						} else if (TblCol.equalsIgnoreCase("R_NetworkInterface.IPAddress")) {
							TblCol = "R_NetworkInterface.IPLongValue";							
						}
						sqlstr+=TblCol;
						sqlstr+=" "+sortDirection(orderStr.nextToken());
						DebugOutput.log(Reports, 25, "ReportSQLStatement.createSQLlist sqlstr = "+sqlstr);	
						sqlList.addElement(sqlstr);					
					}					
				}
			}
		} catch (Exception e) {
			// Any failure stops the build; the list is returned holding whatever statements were
			// completed before it.
			DebugOutput.log(Reports, 5, "ReportSQLStatement.createSQLlist error."+e.getMessage());
		}
		if (sqlList!=null) {
			DebugOutput.log(Reports, 25, "ReportSQLStatement.createSQLlist createSQLlist. size ="+sqlList.size());
		} else {
			DebugOutput.log(Reports, 25, "ReportSQLStatement.createSQLlist createSQLlist = null");
		}
		return sqlList;
	}
	
	public Vector createCategoryList() {
		Vector sqlList=null;
		try {
			if (fieldList!=null) {
				String str=null;
				for (int i=0; i<categoryNum; i++) {
					if (sqlList==null) {
						sqlList=new Vector();
					}
					if (!fieldList[i].isEmpty()) {						
						// categoryNameHTable is keyed by the 1-based index string. This loop skips
						// empty slots exactly as createSQLlist does, so entry n here names
						// statement n there.
						str=(String)categoryNameHTable.get(Integer.toString(i+1));
						DebugOutput.log(Reports, 5, "ReportSQLStatement.createCategoryList str = "+str);
						sqlList.addElement(str);
					}
				}
			}
		} catch (Exception e) {
			DebugOutput.log(Reports, 5, "ReportSQLStatement.createCategoryList error."+e.getMessage());
		}
		if (sqlList!=null) {
			DebugOutput.log(Reports, 25, "ReportSQLStatement.createCategoryList. sise ="+sqlList.size());
		} else {
			DebugOutput.log(Reports, 25, "ReportSQLStatement.createCategoryList = null. \n");		
		}
		
		return sqlList;
	}
	
	/**
	 * Keeps "asc" or "desc" in any case, trimmed, and maps anything else to "asc"; for example, "
	 * DESC " gives "DESC" and "down" gives "asc".
	 */
	private static String sortDirection(String token) {
		String dir=token.trim();
		if (dir.equalsIgnoreCase("asc") || dir.equalsIgnoreCase("desc")) {
			return dir;
		}
		return "asc";
	}
	
	/**
	 * Matching is exact and case-sensitive. Stored entries are trimmed before comparing, but str
	 * is not.
	 */
	public boolean InFromClause(Vector list, String str) {
		boolean bRet=false;
		int size=list.size();;
		if (size>0) {
			for (int i=0; i<size; i++) {
				if (str.equals(((String)list.get(i)).trim())) {
					bRet=true;
					break;
				}
			}
		}
    	return bRet;
	}
	
	public int runReport() {
		int nErr=ERR_SUCCESS;
		Vector devlist=null;
		ReportGenOutput reportOutput=null;
		Vector categoryList=null;
		int viewOp=0;
		
		try {
			DebugOutput.log(Reports, 20, "ReportSQLStatement.runReport entry. \n");
            // The text "null" is checked as well as a null reference, since the converted list can
            // produce that string.
            List rList=rpObj.getItemList();
            String itemsList = rUtil.listToString(rList);
		
			DebugOutput.log(Reports, 20, "ReportSQLStatement.runReport itemList = "+itemsList);		
        
            if ((itemsList == null) || (itemsList.equalsIgnoreCase("null")))
				return ERR_NO_SELECTED_ITEMS;
				
        
			// The sorted ids are only logged; the clause vectors filled by this call are what the
			// rest of the method uses.
			int [] sortedItems=parseItemsList(itemsList);
			DebugOutput.log(Reports, 20, "ReportSQLStatement.runReport size = "+sortedItems.length);

			categoryList=createCategoryList();
			DebugOutput.log(Reports, 20, "ReportSQLStatement.runReport after get category list size="+categoryList.size()+" \n");
			for (int i=0; i<categoryList.size(); i++ ) {
				DebugOutput.log(Reports, 20, "ReportSQLStatement.runReport string = "+categoryList.get(i).toString());
			}
		
			// Defaults are derived only from the categories that received fields, and only when
			// the caller supplied no list.
			if (sortColList==null) {
				sortColList=getDefaultSortColumn4Report(categoryList);
			}
			if (sortOrderList==null) {
				sortOrderList=getDefaultSortOrder4Report(categoryList);
			}

			DebugOutput.log(Reports, 20, "ReportSQLStatement.runReport before createSQLList");
			sql4Report=createSQLlist();
		
			if (sql4Report!=null) {
				if (saveFormat==CSV) {
					// if output format is CSV, jspOut does not needs to be set.
					DebugOutput.log(Reports, 25, "ReportSQLStatement.runReport output CSV.\n");
					String str=null;
					// CSV output requires a file name. If Save() fails, the writer's own error
					// code becomes the result.
					if ((str=getFileName())==null) {
						DebugOutput.log(Reports, 25, "ReportSQLStatement.runReport output CSV: NULL FILENAME.\n"); 
						nErr=ERR_NULLFILENAME;
					} else {
						reportOutput=new ReportGenOutput(str);
						if (!reportOutput.Save()) {
							nErr=reportOutput.getErr();
							DebugOutput.log(Reports, 25, "ReportSQLStatement.runReport save output err:.\n");
						}
					}					
				} else {
					DebugOutput.log(Reports, 25, "ReportSQLStatement.runReport output JSP.\n");
					reportOutput=new ReportGenOutput();
					if (jspOut!=null) {
						reportOutput.setJspOut(jspOut);
					} else {
						nErr=ERR_JSPOUT;
					}
				}
				DebugOutput.log(Reports, 25, "ReportSQLStatement.runReport continue.nErr = "+nErr+"\n");	
				if (nErr==ReportSQLStatement.ERR_SUCCESS) { 
					
					// The writer receives this object, the format, the statements, the view option
					// and the matching category names before any Write call.
					reportOutput.setReportSQLStatement(this);
					reportOutput.setOutputFormat(saveFormat);
					reportOutput.setTblList(sql4Report);
					
					viewOp=rpObj.getViewOption();
					reportOutput.setViewOption(viewOp);
					reportOutput.setCategoryList(categoryList);
					// The query text is normally already cached if createSQLlist used it for the
					// default view.
					String strQuery=getQueryStr();					
						
					if (strQuery==null) {
						nErr=ERR_FOUNDQUERY;
					}else
                    if (!CheckEmptyDeviceList(strQuery)) {
                        // The default view writes every statement in one call. Other views build a
                        // device list from the query and write per device.
                        if (viewOp==ReportConfigObj.DEFAULTVIEW) {
                            reportOutput.Write(0);
                        } else {
                            if ((devlist=CreateDeviceList(strQuery))!=null) {
                                DebugOutput.log(Reports, 20, "#### &&&&& %%%% ReportSQLStatement.runReport before calling setDeviceList");
                                reportOutput.setDeviceList(devlist);
                                DebugOutput.log(Reports, 20, "#### &&&&& %%%% ReportSQLStatement.runReport before calling WriteSingleDeviceView");                                
                                reportOutput.WriteSingleDeviceView();
                            } else {
                                nErr=ERR_NODEVICE;
                            }
                        }
	    
                    } else {
                        nErr=ERR_NODEVICE;
	        		} 
							
					// Only CSV output is closed here, and only when a buffer exists; the JSP
					// writer is left open.
					if (saveFormat==CSV) { 
						if (reportOutput.getOutBuffer()!=null) {
							reportOutput.Close();
						}
					}
					// The final result comes from reportOutput unless a code was set above in
					// this block.
					if (nErr==ERR_SUCCESS) {
						nErr=reportOutput.getErr();
					}
				}
				DebugOutput.log(Reports, 20, "&&&&& %%%% $$$ ReportSQLStatement.runReport Done (after getErr). Err ="+nErr);
				return nErr;
			} 
			return ERR_CREATEREPORTQUERY;			
        
		} catch(SQLException e) {
			DebugOutput.log(Reports, 5, "ReportSQLStatement.runReport sql error \n");
			nErr=ERR_SQL;
			return nErr;		
     	} catch (Exception e) {
			return nErr;
     	} 
	}
    
}
