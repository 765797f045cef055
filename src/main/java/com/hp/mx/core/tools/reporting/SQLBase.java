/*
 * Loads report item and category metadata once into static hashtables that every instance shares,
 * then offers helpers that run report SQL against the default database, build device key lists,
 * and derive default sort columns and orders. The static block gets the ReportAPIs and ReportUtil
 * singletons that init and the instance methods rely on, and the tables stay null until init or a
 * setter fills them. The database methods borrow a connection from the default DatabaseManager and
 * always close the result set and statement and release the connection in their finally blocks.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxClientSession;
import com.hp.mx.core.daemon.MxSessionManagerIfc;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.daemon.MxUtility;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.GroupObject;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.devtool.dbinit.InitUsers;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class SQLBase {

	public static DebugSubsystem Reports = DebugOutput
			.getDebugSubsystem("Reports");

	/**
	 * Maps an item id, as a decimal string, to its ReportItemObj.
	 */
	protected static Hashtable itemRpObjHTable = null;

	/**
	 * Maps an item id string to "view.column"; for example, item 7 with view V and column C is
	 * stored as "7" -> "V.C".
	 */
	protected static Hashtable itemHTable = null;

	/**
	 * Maps an item id string to its category id, also held as a string.
	 */
	protected static Hashtable categoryHTable = null;
	
	/**
	 * Maps a category id string to the category name.
	 */
	protected static Hashtable categoryNameHTable = null;

	/**
	 * Cleared only after a full load succeeds, so a failed init runs again on the next call; the
	 * setters do not change it.
	 */
	protected static boolean bFirst = true;

	private static ReportAPIs rAPI;

	private static ReportUtil rUtil;

	public SQLBase() {
	}

	static {
		DebugOutput.log(Reports, 5, "SQLBase.SQLBase. \n");
		rAPI = ReportAPIs.instance();
		rUtil = ReportUtil.instance();
	}

	/**
	 * The setters replace the static table, so the change is seen by every SQLBase instance, not
	 * just this one.
	 */
	public void setItemHTable(Hashtable htbl) {
		itemHTable = htbl;
	}
	
	public void setCategoryHTable(Hashtable htbl) {
		categoryHTable = htbl;
	}

	public void setCategoryNameHTable(Hashtable htbl) {
		categoryNameHTable = htbl;
	}
	
	public Hashtable getItemHTable() {
		return itemHTable;
	}

	public Hashtable getCategoryHTable() {
		return categoryHTable;
	}
	
	public Hashtable getCategoryNameHTable() {
		return categoryNameHTable;
	}

	public Hashtable getItemRpObjHTable() {
		return itemRpObjHTable;
	}

	// *******************************************************************************
	// Public Function
	// *******************************************************************************

	/**
	 * Initialize the item and category tables from DB
	 */
	public static boolean init() {
		int i = 0;
		int size = 0;

		boolean bRet = false;
		// Once loading has succeeded, later calls skip this block and return false, so false alone
		// does not mean the load failed.
		if (bFirst) {
			System.out.println("  ***** SQLBase.initialize.... \n");
			// All four tables are replaced before the queries run, so an exception partway leaves
			// them partly filled until a later init rebuilds them.
			itemRpObjHTable = new Hashtable();
			itemHTable = new Hashtable();
			categoryHTable = new Hashtable();
			categoryNameHTable = new Hashtable();
			List iList = new ArrayList();
			int itemId = 0;
			ReportItemObj iObj = null;
			ReportCategoryObj cObj = null;
			try {
				iList = rAPI.getAllReportItemList(MxSubjectPrivilege.REPORT_VIEW_SECURED_DATA_PRIVILEGE.getPrivilegeCode());
				for (i = 0; i < iList.size(); i++) {
					iObj = (ReportItemObj) iList.get(i);
					itemId = iObj.getItemId();
					itemRpObjHTable.put(Integer.toString(itemId), iObj);
					itemHTable.put(Integer.toString(itemId), iObj
							.getDbViewName()
							+ "." + iObj.getDbViewColumnName());
					categoryHTable.put(Integer.toString(itemId), Integer
							.toString(iObj.getCategoryId()));
				}
				// Category names are loaded separately from the items, keyed by the category's own
				// id, not by item id.
				List cList = rAPI.getReportCategoryList();
				for (i = 0; i < cList.size(); i++) {
					cObj = (ReportCategoryObj) cList.get(i);
					categoryNameHTable.put(Integer.toString(cObj.getCategoryId()), 
							cObj.getCategoryName());
				}
				DebugOutput.log(Reports, 30,
						"ReportAPI: itemRpObjHTable size =" + itemRpObjHTable.size());
				DebugOutput.log(Reports, 30,
						"ReportAPI: itemHTable size = " + itemHTable.size());
				DebugOutput
						.log(Reports, 30, "ReportAPI: categoryHTable size = "
								+ categoryHTable.size());
				DebugOutput
						.log(Reports, 30, "ReportAPI: categoryNameHTable size = "
								+ categoryNameHTable.size());

				bRet = true;
				bFirst = false;
			} catch (Exception e) {
				DebugOutput.log(Reports, 5,
						"exception in SQLBase.initialize " + e.getMessage());
			}
		}

		DebugOutput.log(Reports, 25, "SQLBase.initialize exit. \n");
		return bRet;

	}

	/**
	 * Get Item ID list from DB
	 */
	public String getItemListByIdFromDB(int id) {
		// Stays null if the report name, report info or item list lookup throws, because the
		// exception is swallowed.
		String itemString = null;
		try {
			String reportName = rAPI.getReportName(id);
			ReportConfigObj rObj = rAPI.getReportInfo(reportName);
			List rList = rObj.getItemList();
			// Joins the item ids with commas; for example, items [3, 5] become "3,5".
			itemString = rUtil.listToString(rList);
		} catch (Exception e) {
		}
		return itemString;
	}

	/**
	 * Get Query string with correct sorting storing in DB
	 */
	public String getQueryStrFromDB(int qryId, MxObjectID ObjId) {
		// The SQL comes from the view's group filter builder, which takes the object id as input.
		View v = View.getView(qryId);
		GroupObject group = v.getGroup();
		FilterBuilder filter = group.getFilterBuilder();
		String str = filter.getQueryForReports(ObjId);
		DebugOutput.log(Reports, 20,
				"SQLBase:getQueryStrFromDB input qId = " + qryId + " output="
						+ str);
		return str;
	}

	/**
	 * It will check if the query returns no rows
	 * 
	 * @param sqlStr :
	 *            from database
	 */
	public boolean CheckEmptyDeviceList(String sqlStr) throws SQLException {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Vector devList = null;
		// Starts as true (no rows). The first row sets it to false and the loop breaks, so at most
		// one row is read. A SQLException is logged and not rethrown, so a failed query also
		// returns true.
		boolean bRet = true;
		try {
			devList = new Vector(10, 50);
			DebugOutput.log(Reports, 20, "SQLBase:CheckEmptyDeviceList string =" + sqlStr + ".\n");
			con = DatabaseManager.getDefaultDatabase().getConnection(
					"SQLBase:CheckEmptyDeviceList: 154");
			stmt = con.createStatement();
			rs = stmt.executeQuery(sqlStr);  
			while (rs.next()) {
				bRet = false;
				DebugOutput.log(Reports, 20, "SQLBase:CheckEmptyDeviceList bRet= " + bRet);
				break;
			}
		} catch (SQLException e) {
			DebugOutput.log(Reports, 5,
					"SQLBase:CheckEmptyDeviceList sql error." + e.getMessage());
		} finally {
			// Closing the result set and statement has its own try so the connection is still
			// released if a close fails.
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {

				DebugOutput.log(Reports, 5,
						"SQLBase:CheckEmptyDeviceList \n");
			}
			try {
				if (con != null) {
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
				}
			} catch (Exception e) {
			}
		}
		DebugOutput.log(Reports, 20, "SQLBase:CheckEmptyDeviceList bRet = " + bRet);
		
		return bRet;
	}

	/**
	 * It will generate an device key list from query string
	 * 
	 * @param sqlStr :
	 *            from database
	 * @return : a device key list
	 */
	public Vector CreateDeviceList(String sqlStr) throws SQLException {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Vector devList = null;
		try {
			// The vector is made before the query runs, so on any error the caller gets an empty
			// or partly filled vector rather than null.
			devList = new Vector(10, 50);
			DebugOutput.log(Reports, 20, "SQLBase:CreateDeviceList str = "
					+ sqlStr);
			con = DatabaseManager.getDefaultDatabase().getConnection(
					"SQLBase:CreateDeviceList 154");
			stmt = con.createStatement();
			rs = MxQueryController.getDefaultController().runQueryWithResults(
					stmt, sqlStr);
			while (rs.next()) {
				if (devList == null) {
					devList = new Vector(10, 50);
				}
				// Each row must have a DeviceKey column. The key is added before the debug cast to
				// Integer, so a non-Integer key is kept but the exception ends the loop, leaving
				// only the keys read so far.
				Object o = rs.getObject("DeviceKey");
				devList.addElement(o);
				DebugOutput.log(Reports, 20,
						"SQLBase:CreateDeviceList key= " + ((Integer) o).intValue());
			}
			
		} catch (SQLException e) {
			DebugOutput.log(Reports, 5,
					"SQLBase:CreateDeviceList sql error." + e.getMessage());
		} catch (Exception er) {
			DebugOutput.log(Reports, 15, " SQLBase: CreateDeviceList Error " + er.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {

				DebugOutput.log(Reports, 5,
						"SQLBase:CreateDeviceList \n");
			}
			try {
				if (con != null) {
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
				}
			} catch (Exception e) {
			}
		}
		return devList;
	}

	/**
	 * Returns an empty table list if the given list is not empty,
	 * otherwise null
	 * 
	 * @param list :
	 *            list of Integer values
	 * @return : a table list
	 */
	public Vector CreateTableList(Vector list) {
		int i = 0;
		int nCount = 0;
		Vector tblList = null;
		// Yields a new empty Vector when the list has elements, and null when it is null or empty.
		if (list != null) {
			nCount = list.size();
			if (nCount > 0) {
				tblList = new Vector();
			}
		}
		while (i < nCount) {
			// Each element is cast to Integer, so a non-Integer element throws ClassCastException
			// to the caller.
			int bit = ((Integer) list.elementAt(i++)).intValue();
		}
		return tblList;
	}

	/**
	 * Returns the last category id plus one, or 0 on failure
	 * 
	 * @return : the next category index
	 */
	public int getMaxCategoryIndex() {
		List cList = new ArrayList();
		int maxId = 0;
		DebugOutput.log(Reports, 20, "SQLBase.getMaxCategoryIndex");
		try {
			cList = rAPI.getReportCategoryList();
			// Uses the id of the last category in the list, so the result is one past the maximum
			// only if the list is ordered by id; for example, a last id of 12 gives 13. An empty
			// list makes get(-1) throw, and the method returns 0.
			ReportCategoryObj cObj = (ReportCategoryObj) cList.get(cList.size() - 1);
			maxId = cObj.getCategoryId();
			maxId++;
		} catch (Exception e) {
		}
		return maxId;

	}

	/*
	 * Check to see if this query is used by the Templates
	 */
	static public boolean FindViewInTemplates(int viewId) {
		boolean bRet = false;
		try {
			// A session is opened under the admin user's name with the default locale, only to
			// obtain a transaction for the query lookup.
			MxUser adu = InitUsers.getAdminUser();
			MxSessionManagerIfc mySessionManager = MxUtility.getSessionMgrIfc(
					adu.getNameString(), Locale.getDefault());
			MxClientSession mySession = mySessionManager.getSession();
			MxTransaction trans = mySession.getNextTransaction();
			MxQueryController myQueryController = MxQueryController
					.getDefaultController();
			Query qObj = myQueryController.getQuery(trans, viewId);			
			// A missing or hidden query returns false without checking the reports.
			if (qObj != null && !qObj.isHidden()) {
				// Guards against rAPI being null by making a new ReportAPIs directly.
				if (null == rAPI) {
					rAPI = new ReportAPIs();
				}
				bRet = rAPI.IsQueryinReport(viewId);
			}
		}		
		catch (Exception er) {
			DebugOutput.log(Reports, 15, " SQLBase: FindViewInTemplates Error " + er.getMessage());
		}
		return bRet;
	}
	
	/*
	 * Based on the Category, get the default sort order. Order is ASC for all of the categories.
	 */
	public String getDefaultSortOrder4Report(Vector catList) {
		// One "ASC" per category, comma separated; for example, 3 categories give "ASC,ASC,ASC"
		// and an empty vector gives "".
		int size = catList.size();
		String list = "";
		for (int i=0;i<size;i++){
			if (i < size - 1) {
				list = list + "ASC" + ",";
			} else {
				list = list + "ASC";
			}
		}
		DebugOutput.log(Reports, 20, "SQLBase.getDefaultSortOrder4Report Default sort order = " + list + ".\n");
		return list;
	}
	
	/*
	 * Based on the Category, get the default sort column. 
	 */
	public String getDefaultSortColumn4Report(Vector catList) {
		int size = catList.size();
		String list = "";
		for (int i=0;i<size;i++){
			// Each element must be a String naming a view column, or the cast throws.
			String str = (String) catList.get(i);
			int id = FindId4DeviceName(str);
			// Entries whose id is not positive are skipped, but the comma choice depends only on
			// the position. For example, ids 4 then 0 give "4,", and ids 0 then 4 give "4".
			if ( id > 0 ) {
				str = Integer.toString(id);
				if (i < size - 1) {
					list = list + str + ",";
				} else {
					list = list + str;
				}
			}
		}
		DebugOutput.log(Reports, 20, "SQLBase.getDefaultSortColumn4Report Default sort column list = " + list + ".\n");
		return list;
	}
	
	/*
	 * Find ID from Item name. 
	 */
	public int FindId4DeviceName(String str) {
		int itemId = 0;
		try {
			// Returns 0 when the lookup throws, which callers treat as not found.
			itemId = rAPI.GetReportItemIdbyDBViewCol(str);
		}		
		catch(Exception e) {
				
		}
		DebugOutput.log(Reports, 25, "SQLBase.FindId4DeviceName DeviceName Id=" + itemId + " for Cat=" + str);
		return itemId;
	}
}
