/*
 * Checks report, category and item requests, then hands them to three repository objects that do
 * the data work. rReport holds report definitions, rCategory holds categories, and rItem holds the
 * items inside each category. Methods that take a name first require it to be 1 to 150 characters
 * long and to pass InvalidCharCheck, throwing MxReportException with a numeric code otherwise.
 * Errors raised by a repository are logged with their code and rethrown unchanged. Some removals
 * cascade: removing a report can remove its hidden query, and removing an item strips its id from
 * every report and can drop its emptied category.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxClientSession;
import com.hp.mx.core.daemon.MxSessionManagerIfc;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.daemon.MxUtility;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.devtool.dbinit.InitUsers;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * This class is intended for Report Generator module. It has lot of APIs.
 * This class is public class but developed only for use for Report Generator module.
 * 
 */

public class ReportAPIs 
{
	Connection con;
	Statement stmt;
	ResultSet rs;
	String command;
	private int errCode;

	/**
	 * Debug channel used by every log call in this class, always at level 15.
	 */
	public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem ( "Reports"  );
	/**
	 * Each ReportAPIs object owns its own three repositories, so separate instances do not share
	 * them.
	 */
	ReportConfigRepository rReport = new ReportConfigRepository();
	ReportCategoryRepository rCategory = new ReportCategoryRepository();
	ReportItemRepository rItem = new ReportItemRepository();
	private static ReportAPIs _instance = null;
	
	public ReportAPIs() {
		
	}
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 * Because the constructor is public, callers can still create independent instances with their
	 * own repositories.
	 */
	public static ReportAPIs instance() {
        if ( _instance == null ) {
            _instance = new ReportAPIs();
        }
        return _instance;
    }
	/**
	 * Builds a one-line summary of the report's name, items, view option, access privilege and id.
	 * It shows the summary in a modal dialog that blocks the calling thread until the user
	 * dismisses it, and the user's choice is discarded.
	 */
	public void displayOutput(ReportConfigObj rObj){
		StringBuffer sb = new StringBuffer();
		sb.append("Template Name = ");
		sb.append(rObj.getReportName());
		sb.append(", Item list = ");
		sb.append(rObj.getItemList());
		sb.append(", view option = ");
		sb.append(rObj.getViewOption());
		sb.append(", userRole = ");
		sb.append(rObj.getAccessPrivilege());
		sb.append(", Template Id  =");
		sb.append(rObj.getReportId());
		JOptionPane.showConfirmDialog(null, sb.toString(), "Display output information", JOptionPane.CANCEL_OPTION);
		
	}
	/**
	 *This methods will 
	 * 1. check for the parameters like Name,ItemList,Parent Qeury Id.
	 * passes on the work to datamanager
	 * @param Object ReportConfigObj 
	 * @thorws MxReportException
	 * @return int 
	 */
	
	public int addReport(ReportConfigObj rObj) throws MxReportException{
		boolean bRet = false;
		int reportId=0;
		DebugOutput.log(Reports,15, "ReportAPI: addReport. Name ="+rObj.getReportName()+" \n");
		// The name must be 1 to 150 characters long, so a 151-character name gives code 6. The
		// name checks run first, so an object that has both an empty name and an empty item list
		// fails with code 6, not code 27. A null name fails with NullPointerException rather than
		// with a report code.
		if((rObj.getReportName().length() == 0)|| (rObj.getReportName().length() > 150)){
			throw new MxReportException(6);
		}
		DebugOutput.log(Reports,15, "ReportAPI: addReport. check invalid char");
		if(!InvalidCharCheck.checkString(rObj.getReportName())){
			throw new MxReportException(5);
		}
		
		DebugOutput.log(Reports,15, "ReportAPI: addReport. check other parameters");
		
		// A report must reference at least one item.
		if(rObj.getItemList().size() == 0){
			throw new MxReportException(27);
		}
		// The editable flag and the view option are both treated as 0/1 switches. Any other value,
		// such as 2 or -1, is rejected with code 22 or code 21 respectively.
		if((rObj.getEditableFlag() > 1) || (rObj.getEditableFlag() < 0)){
			throw new MxReportException(22);
		}
		if((rObj.getViewOption() > 1) || (rObj.getViewOption() < 0)){
			throw new MxReportException(21);
		}
		// A query id of 0 means no parent query was supplied.
		if(rObj.getQueryId() == 0){
			throw new MxReportException(16);
		}
		DebugOutput.log(Reports, 15, "ReportAPI: addReport. ready to call dmAddReport");
		try{
			// Clears any id the caller set, so the repository receives a new report. The id that
			// dmAddReport returns is the result of this method.
			rObj.setReportId(0);
			DebugOutput.log(Reports,15, "ReportAPI: addReport. before call dmAddReport \n");
			reportId = rReport.dmAddReport(rObj);
			DebugOutput.log(Reports,15, "ReportAPI: addReport. before call dmAddReport ret= "+ reportId+"\n"); 
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: addreport Error " + er.getErrorCode());
			throw er;
		}
		return reportId;
	}
	
	/**
	 *This methods will 
	 * 1. check for the passed report name.It can't be empty
	 * passes on the work to datamanager
	 * @param string 
	 * @thorws MxReportException
	 * @return nothing
	 */
	public void removeReport(String reportName, Locale locale) throws MxReportException{
		int nRet = 0;
		
		DebugOutput.log(Reports,15, "ReportAPI: removeReport. Name ="+reportName+" \n");
		if((reportName.length() == 0)|| (reportName.length() > 150)){
			throw new MxReportException(6);
		}
		if(!InvalidCharCheck.checkString(reportName)){
			throw new MxReportException(5);
		}
		ReportConfigObj rObj = new ReportConfigObj();
		rObj.setReportName (reportName);
		int ReportId = 0;
		try {
			// removeReport resolves the id from the name first, because removal and the info
			// lookup both work on an object that carries the id.
			ReportId = rReport.dmGetReportId(rObj);
			DebugOutput.log(Reports, 15, " ReportAPI: Removereport id = " + ReportId);
			rObj.setReportId(ReportId);
			// Reads the full definition before deleting it, so the report's query id is still
			// known after the row is gone.
			ReportConfigObj newObj = rReport.dmGetReportInfo(rObj);
			DebugOutput.log(Reports,15, "ReportAPI: removeReport. before call dmRemoveReport \n");
			rReport.dmRemoveReport(rObj);
			DebugOutput.log(Reports,15, "ReportAPI removeReport success");
			
			// also remove the hidden query if this query is not used by other report
				if (!IsQueryinReport(newObj.getQueryId(), reportName)) {
					try {
					    // The query controller needs a transaction, so one is taken from the
					    // administrator user's session in the default locale. The caller's locale
					    // is used only for removeQuery.
					    MxUser adu = InitUsers.getAdminUser();						
						MxSessionManagerIfc mySessionManager = MxUtility.getSessionMgrIfc(adu.getNameString(),Locale.getDefault());
					    MxClientSession mySession = mySessionManager.getSession();
					    MxTransaction trans = mySession.getNextTransaction();
						MxQueryController myQueryController = MxQueryController
								.getDefaultController();
						Query qObj = myQueryController.getQuery(trans, newObj.getQueryId());
						// Only a query marked hidden is removed. A visible query stays even when
						// no report references it.
						if (null!= qObj && qObj.isHidden()) {
							myQueryController.removeQuery(trans, newObj.getQueryId(), locale);
						}
					} catch (Exception e) {
						// do nothing.
					}
				}
			
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: RemoveReport Error " + er.getErrorCode());
			throw er;
		}
	}
	
	/**
	 *This methods will 
	 * 1. check for the passed report name.It can't be empty
	 * 2. If the input parameter is valid then a ReportConfigObj object is created with
	 *    the report name. And this object send to datamanager layer.
	 * passes on the work to datamanager
	 * @param string 
	 * @thorws MxReportException
	 * @return ReportConfigObj
	 */

	public ReportConfigObj getReportInfo(String reportName) throws MxReportException{
		int nRet = 0;
		
		DebugOutput.log(Reports,15, "ReportAPI: getReportInfo. name = "+ reportName+ "\n");
		if((reportName.length() == 0)|| (reportName.length() > 150)){
			throw new MxReportException(6);
		}
		if(!InvalidCharCheck.checkString(reportName)){
			throw new MxReportException(5);
		}
		// The lookup object carries only the name, with no id, so dmGetReportInfo must find the
		// report by name.
		ReportConfigObj rObj = new ReportConfigObj();
		rObj.setReportName (reportName);
		ReportConfigObj objInfo = new ReportConfigObj();
		try {
			
			objInfo = rReport.dmGetReportInfo(rObj);
			DebugOutput.log(Reports,15, "ReportAPI getReportInfo success");
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportInfo Error " + er.getErrorCode());
			throw er;
		}
		return objInfo;
	}

	/**
	  *This is to update existing report.
	  *This methods will 
	 * 1. check for the report name and report id.
	 * 2. make sure that no other report has the same name.
	 * passes on the work to datamanager
	 * @param Object ReportConfigObj 
	 * @thorws MxReportException
	 * @return nothing
	 * 
	 */
	
	public void setReportInfo(ReportConfigObj rObj) throws MxReportException{
		boolean bRet = false;
		int reportId=0;
		DebugOutput.log(Reports,15, "ReportAPI: setReportInfo. \n");
		if((rObj.getReportName().length() == 0)|| (rObj.getReportName().length() > 150)){
			throw new MxReportException(6);
		}
		if(!InvalidCharCheck.checkString(rObj.getReportName())){
			throw new MxReportException(5);
		}
		
		// An update needs the existing report's id, and 0 is treated as "no id".
		if(rObj.getReportId() == 0){
			throw new MxReportException(10);
		}
		// Rejects a rename onto a name that another report already holds. For example, if report 7
		// is renamed to a name owned by report 9, dmGetReportId returns 9, which is not 7, so code
		// 18 is thrown. Keeping report 7's own name returns 7, and the update proceeds. These
		// calls sit outside the try block, so errors they raise propagate without this method's
		// log line.
		bRet = rReport.dmIsReportExists(rObj);
		if(bRet){
			reportId = rObj.getReportId();
			int temp = rReport.dmGetReportId(rObj);
			if(temp !=  reportId){
				throw new MxReportException(18);
			}
		}
		try{
			rReport.dmSetReportInfo(rObj);
			DebugOutput.log(Reports, 15, "ReportAPI setReportInfo success");
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: RemoveReport Error " + er.getErrorCode());
			throw er;
		}	
	}
	/**
	 *This methods will 
	 * 1. no validation is done
	 * 2. List is returned
	 * @param none
	 * @thorws MxReportException
	 * @return List
	 */
	public List getReportList() throws MxReportException{
		// The empty list is replaced by the repository's list, which is returned as is.
		List rList = new ArrayList();
		DebugOutput.log(Reports,15, "ReportAPI: getReportList. \n");
		try{
			rList = rReport.dmGetReportList();
			DebugOutput.log(Reports, 15, "ReportAPI getreportlist count = "+ rList.size());
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportList Error " + er.getErrorCode());
			throw er;
		}
		return rList;	
	}
	
	/**
	 *This methods will 
	 * 1. no validation is done
	 * 2. the report name list from the data manager is returned
	 * @param none
	 * @thorws MxReportException
	 * @return List
	 */
	public List getReportNameList() throws MxReportException{
		List rList = new ArrayList();
		DebugOutput.log(Reports,15, "ReportAPI: getReportNameList. \n");
		try{
			rList = rReport.dmGetReportNameList();
			DebugOutput.log(Reports, 15, "ReportAPI getReportNamelist count = "+ rList.size());
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportNameList Error " + er.getErrorCode());
			throw er;
		}
		return rList;
	}
	
	
	/**
	 *This methods will 
	 * 1. check for the passed name.
	 * 2. report name can't be empty.
	 * 3. datamanager function is called and int is returned
	 * @param string
	 * @thorws MxReportException
	 * @return int
	 */
	public int getReportId(String reportName) throws MxReportException{
		int reportId=0;
		DebugOutput.log(Reports,15, "ReportAPI: getReportId. name = "+ reportName+ "\n");
		// Same name rules as addReport: length 1 to 150 gives code 6 otherwise, and a failed
		// character check gives code 5.
		if((reportName.length() == 0)|| (reportName.length() > 150)){
			throw new MxReportException(6);
		}
		if(!InvalidCharCheck.checkString(reportName)){
			throw new MxReportException(5);
		}
		ReportConfigObj rObj = new ReportConfigObj();
		try{
			rObj.setReportName (reportName);
			reportId = rReport.dmGetReportId(rObj);
			DebugOutput.log(Reports, 15, "ReportApi getReportId reportId = "+ reportId);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportId Error " + er.getErrorCode());
			throw er;
		}
		return reportId;
		
	}
	
	/**
	 *This methods will 
	 * 1. check for the passed Id.
	 * 2. datamanager function is called and string is returned
	 * @param int
	 * @thorws MxReportException
	 * @return String
	 */
	
	public String getReportName(int reportId) throws MxReportException{
		String rName = new String();
		DebugOutput.log(Reports,15, "ReportAPI: getReportName. Id = "+ reportId+ " \n");
		// Only 0 is rejected here. Negative ids are passed through to the repository.
		if(reportId == 0){
			throw new MxReportException(10);
		}
		try{
			ReportConfigObj rObj = new ReportConfigObj();
			rObj.setReportId(reportId);
			rName = rReport.dmGetReportName(rObj);
			DebugOutput.log(Reports, 15, "ReportApi getReportName reportName = "+ rName);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportName Error " + er.getErrorCode());
			throw er;
		}
		return rName;
	}
	
	public int addReportCategory(ReportCategoryObj cObj) throws MxReportException{
		int CategoryId = 0;
		DebugOutput.log(Reports,15, "ReportAPI: addReportCategory. \n");
		// Both the category name and its display name must be 1 to 150 characters long. Only the
		// category name goes through InvalidCharCheck.
		if((cObj.getCategoryName().length() == 0)|| (cObj.getCategoryDisplayName().length() == 0)
				|| (cObj.getCategoryName().length() > 150)|| (cObj.getCategoryDisplayName().length() > 150)){
			throw new MxReportException(6);
		}
		if(!InvalidCharCheck.checkString(cObj.getCategoryName())){
			throw new MxReportException(5);
		}
		try{
			// Clears any caller-set id before the insert. The id that dmAddReportCategory returns
			// is the result.
			cObj.setCategoryId(0);
			CategoryId = rCategory.dmAddReportCategory(cObj);
			DebugOutput.log(Reports, 15, " ReportAPI: addReportCategory: No Error. Return CategoryId = "+ CategoryId);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: addReportCategory Error " + er.getErrorCode());
			throw er;
		}
		return CategoryId;
	}
	
	public void removeReportCategory(String categoryName) throws MxReportException{
		DebugOutput.log(Reports,15, "ReportAPI: removeReportCategory. name = "+ categoryName+ "\n");
		if((categoryName.length() == 0)|| (categoryName.length() > 150)){
			throw new MxReportException(6);
		}
		if(!InvalidCharCheck.checkString(categoryName)){
			throw new MxReportException(5);
		}
		
		try{
			ReportCategoryObj cObj = new ReportCategoryObj();
			cObj.setCategoryName(categoryName);
			// The category is removed before its items. If the category removal throws,
			// dmRemoveReportItembyGroup is never reached and the items remain.
			rCategory.dmRemoveReportCategory(cObj);
			DebugOutput.log(Reports, 15, " ReportAPI: removeReportCategory: No Error.");
			ReportItemObj iObj = new ReportItemObj();
			iObj.setCategoryName(categoryName);
			rItem.dmRemoveReportItembyGroup(iObj);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: removeReportCategory Error " + er.getErrorCode());
			throw er;
		}
		
	}
	
	public void setReportCategoryDisplayName(ReportCategoryObj cObj) throws MxReportException{
		DebugOutput.log(Reports,15, "ReportAPI: setReportCategoryDisplayName. \n");
		if((cObj.getCategoryName().length() == 0)|| (cObj.getCategoryDisplayName().length() == 0)
				|| (cObj.getCategoryName().length() > 150)|| (cObj.getCategoryDisplayName().length() > 150)){
			throw new MxReportException(6);
		}
		if(!InvalidCharCheck.checkString(cObj.getCategoryName())){
			throw new MxReportException(5);
		}
		try{
			// A category id of 0 is resolved from the name through getReportCategoryId. That call
			// repeats the name checks and can throw their codes.
			if(cObj.getCategoryId() == 0){
				int CatId = getReportCategoryId(cObj.getCategoryName());
				cObj.setCategoryId(CatId);
			}
			rCategory.dmSetReportCategoryDisplayName(cObj);
			DebugOutput.log(Reports, 15, " ReportAPI: setReportCategoryDisplayName: No Error. ");
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: setReportCategoryDisplayname Error " + er.getErrorCode());
			throw er;
		}
		
	}
	
	public List getReportCategoryDisplayNameList(Locale rLocale) throws MxReportException{
		List rList = new ArrayList();
		ReportCategoryObj cObj = new ReportCategoryObj();
		DebugOutput.log(Reports,15, "ReportAPI: getReportCategoryDisplayNameList. \n");
		try{
			// The locale travels inside a category object because the repository takes only that
			// object.
			cObj.setCategoryDisplayNameLocale(rLocale);
			rList = rCategory.dmGetReportCategoryDisplayNameList(cObj);
			DebugOutput.log(Reports, 15, "ReportAPI getReportCategorydisplayNamelist count = "+ rList.size());
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportCategorydisplayNameList Error " + er.getErrorCode());
			throw er;
		}
		return rList;
	}
	
	public List getReportCategoryList() throws MxReportException{
		List rList = new ArrayList();
		DebugOutput.log(Reports,15, "ReportAPI: getReportCategoryList. \n");
		try{
			rList = rCategory.dmGetReportCategoryList();
			DebugOutput.log(Reports, 15, "ReportAPI getreportCategorylist count = "+ rList.size());
			String tString = new String();
			// log at most the first five category names
			for(int i =0; i < 5 && i < rList.size(); i++){
				ReportCategoryObj cObj = (ReportCategoryObj) rList.get(i);
				// Builds a comma-terminated preview for the log. For example, categories "cpu" and
				// "disk" log as "cpu,disk,".
				tString = tString+cObj.getCategoryName();
				tString = tString+",";
			}
			DebugOutput.log(Reports, 15, "ReportAPI getreportlist ="+ tString);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportCategoryList Error " + er.getErrorCode());
			throw er;
		}
		return rList;
	}
	
	public int getReportCategoryId(String categoryName) throws MxReportException{
		int categoryId = 0;
		DebugOutput.log(Reports,15, "ReportAPI: getReportCategoryId.  "+ categoryName+ "\n");
		if((categoryName.length() == 0)|| (categoryName.length() > 150)){
			throw new MxReportException(6);
		}
		if(!InvalidCharCheck.checkString(categoryName)){
			throw new MxReportException(5);
		}
		
		try{
			ReportCategoryObj cObj = new ReportCategoryObj();
			cObj.setCategoryName(categoryName);
			categoryId = rCategory.dmGetReportCategoryId(cObj);
			DebugOutput.log(Reports, 15, "ReportApi getReportCategoryId CategoryId = "+ categoryId);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportCategoryId Error " + er.getErrorCode());
			throw er;
		}
		return categoryId;
	}
	
	public String getReportCategoryName(int categoryId) throws MxReportException{
		String rName = new String();
		DebugOutput.log(Reports,15, "ReportAPI: getReportCategoryName. Id=" + categoryId+"\n");
		// A category id of 0 is rejected with code 16, the same code addReport uses for a missing
		// query id.
		if(categoryId == 0){
			throw new MxReportException(16);
		}
		try{
			ReportCategoryObj cObj = new ReportCategoryObj();
			cObj.setCategoryId(categoryId);
			rName = rCategory.dmGetReportCategoryName(cObj);
			DebugOutput.log(Reports, 15, "ReportApi getReportCategoryName CategoryName = "+ rName);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportCategoryName Error " + er.getErrorCode());
			throw er;
		}
		return rName;
	}
	
	/**
	 * Does no name validation of its own. Its only caller shown, addReportItem, has already
	 * checked the name.
	 */
	private String getReportCategoryViewName(String categoryName) throws MxReportException{
		ReportCategoryObj cObj = new ReportCategoryObj();
		String rName = null;
		
		try{
			cObj.setCategoryName(categoryName);
			rName = rCategory.dmGetReportCategoryViewName(cObj);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportCategoryViewName Error " + er.getErrorCode());
			throw er;
		}
		return rName;
	}
	
	/**
	 * Looks up a category by its database view name rather than by its category name, and returns
	 * the repository's integer result unchanged.
	 */
	public int getReportCategoryDevInfo(String viewName) throws MxReportException{
		ReportCategoryObj cObj = new ReportCategoryObj();
		String rName = null;
		int nRet = 0;
		try{
			cObj.setDbViewName(viewName);
			nRet = rCategory.dmGetReportCategoryDevInfo(cObj);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportCategoryDevInfo Error " + er.getErrorCode());
			throw er;
		}
		return nRet;
	}
	
	
	
	public int addReportItem(ReportItemObj iObj) throws MxReportException{
		int ItemId = 0;
		String viewName = null;
		DebugOutput.log(Reports,15, "ReportAPI: addReportItem. \n");
		// The category name, item name and display name must each be 1 to 150 characters long. All
		// three must also pass InvalidCharCheck below.
		if((iObj.getCategoryName().length() == 0)|| (iObj.getItemName().length() == 0)
				|| (iObj.getItemDisplayName().length() == 0)
				|| (iObj.getCategoryName().length() > 150)|| (iObj.getItemName().length() > 150)
				|| (iObj.getItemDisplayName().length() > 150)){
					throw new MxReportException(6);
				}
		if(!InvalidCharCheck.checkString(iObj.getItemName()) || !InvalidCharCheck.checkString(iObj.getCategoryName())
				|| !InvalidCharCheck.checkString(iObj.getItemDisplayName())){
			throw new MxReportException(5);
		}
		try{
			
			// A missing category id is resolved from the category name. If the lookup yields 0,
			// the category does not exist and code 12 is thrown before anything is stored.
			if(iObj.getCategoryId() == 0){
				int categoryId = getReportCategoryId(iObj.getCategoryName());
				if(categoryId == 0){
					throw new MxReportException(12);
				}
				iObj.setCategoryId(categoryId);
			}
			// The item is stored with its category's view name, which is copied into the item
			// object before the insert.
			viewName = getReportCategoryViewName(iObj.getCategoryName());
			iObj.setDbViewName(viewName);
			// Clears any caller-set id. The id that dmAddReportItem returns is the result.
			iObj.setItemId(0);
			ItemId = rItem.dmAddReportItem(iObj);
			DebugOutput.log(Reports, 15, " Report API: addReportItem: No Error. Return ItemId = "+ ItemId);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: addReportItem Error " + er.getErrorCode());
			throw er;
		}
		return ItemId;
	}
	
	public void removeReportItem(String itemName, String catName)throws MxReportException{
		DebugOutput.log(Reports,15, "ReportAPI: removeReportItem. \n");
		if((catName.length() == 0)|| (itemName.length() == 0)
				|| (catName.length() > 150)|| (itemName.length() > 150)){
			throw new MxReportException(6);
		}
		if((!InvalidCharCheck.checkString(itemName))|| (!InvalidCharCheck.checkString(catName))){
			throw new MxReportException(5);
		}
		try{
			ReportItemObj iObj = new ReportItemObj();
			iObj.setItemName(itemName);
			iObj.setCategoryName(catName);
			// The id is read before the item is removed because it is needed afterwards to strip
			// the item from report definitions.
			int itemId = rItem.dmGetReportItemId(iObj);
			rItem.dmRemoveReportItem(iObj);
			DebugOutput.log(Reports, 15, " Report API: removeReportItem success ");
			// If the category has no items left after this removal, the category itself is
			// deleted.
			List iList = rItem.dmGetGroupReportItemList(iObj);
			if(iList.size() == 0){
				ReportCategoryObj cObj = new ReportCategoryObj();
				cObj.setCategoryName(catName);
				rCategory.dmRemoveReportCategory(cObj);
			}
			List rList = rReport.dmGetReportList();
			List tList = null;
			ReportConfigObj rObj = null;
			// Report item lists are compared against the id's decimal string. For example, item 42
			// is looked up as "42".
			Object itemObj = new Integer(itemId);
			for(int i = 0; i < rList.size(); i++){
				rObj = (ReportConfigObj) rList.get(i);
				tList = rObj.getItemList();
				if(tList.contains(itemObj.toString())){
					// List.remove(Object) drops only the first matching entry. A report is
					// rewritten through dmSetReportInfo only when an entry was actually removed.
					boolean tbool = tList.remove(itemObj.toString());
					if(tbool){
						rObj.setItemList(tList);
						rReport.dmSetReportInfo(rObj);
					}					
				}
			}
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: removeReportItem Error " + er.getErrorCode());
			throw er;
		}
	}
	
	public void setReportItemDisplayName(ReportItemObj iObj)throws MxReportException{
		DebugOutput.log(Reports,15, "ReportAPI: setReportItemDisplayName. \n");
		// Only the item name and display name are checked here. The category name is validated by
		// getReportItemId in the next step, so an empty category name still fails with code 6.
		if((iObj.getItemName().length() == 0)||(iObj.getItemDisplayName().length() == 0)
				|| (iObj.getItemName().length() > 150)|| (iObj.getItemDisplayName().length() > 150)){
			throw new MxReportException(6);
		}
		if((!InvalidCharCheck.checkString(iObj.getItemName()))|| (!InvalidCharCheck.checkString(iObj.getItemDisplayName()))){
			throw new MxReportException(5);
		}
		try{
			// The item id is always resolved from the item and category names, so any id already
			// set on iObj is overwritten.
			int ItemId = getReportItemId(iObj.getItemName(), iObj.getCategoryName());
			iObj.setItemId(ItemId);
			rItem.dmSetReportItemDisplayName(iObj);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: setReportItemdisplayname Error " + er.getErrorCode());
			throw er;
		}
	}
	
	public List getAllReportItemList(int uPrivilege)throws MxReportException{
		List rList = new ArrayList();
		DebugOutput.log(Reports,15, "ReportAPI: getReportItemList. \n");
		try{
			// The privilege value is passed to the repository unchanged, and no range is checked
			// here.
			rList = rItem.dmGetAllReportItemList(uPrivilege);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getAllReportItemList Error " + er.getErrorCode());
			throw er;
		}
		return rList;
	}
	
	
	public List getReportItemDisplayNameList(int uPrivilege, Locale rLocale)throws MxReportException{
		List rList = new ArrayList();
		ReportItemObj iObj = new ReportItemObj();
		// Both the access privilege and the locale travel to the repository inside an item object.
		iObj.setAccessPrivilege(uPrivilege);
		iObj.setItemDisplayNameLocale(rLocale);
		DebugOutput.log(Reports,15, "ReportAPI: getReportItemList. \n");
		try{
			rList = rItem.dmGetReportItemDisplayNameList(iObj);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getAllReportItemList Error " + er.getErrorCode());
			throw er;
		}
		return rList;
	}
	
	public List getReportItemDisplayNameList(Locale locale) throws MxReportException{
		List rList = new ArrayList();
		DebugOutput.log(Reports,15, "ReportAPI: getReportItemDisplayNameList. \n");
		try{
			// Unlike the overload above, this one sets no access privilege, so the item object
			// keeps its default value.
			ReportItemObj iObj = new ReportItemObj();
			iObj.setItemDisplayNameLocale(locale);
			rList = rItem.dmGetReportItemDisplayNameList(iObj);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getreportItemDisplayNamelist Error " + er.getErrorCode());
			throw er;
		}
		return rList;
	}
	
	public List getGroupReportItemList(String catName,int uPrivilege)throws MxReportException{
		List rList = new ArrayList();
		DebugOutput.log(Reports,15, "ReportAPI: getReportItemList. "+ catName +" \n");
		if((catName.length() == 0)|| (catName.length() > 150)){
			throw new MxReportException(6);
		}
		if(!InvalidCharCheck.checkString(catName)){
			throw new MxReportException(5);
		}
		try{
			ReportItemObj iObj = new ReportItemObj();
			iObj.setCategoryName(catName);
			iObj.setAccessPrivilege(uPrivilege);
			ReportCategoryObj cObj = new ReportCategoryObj();
			cObj.setCategoryName(catName);
			// A category that does not exist yields an empty list instead of an exception, and its
			// items are never queried.
			boolean bRet = rCategory.dmIsReportCategoryExists(cObj);
			if(!bRet){
				DebugOutput.log(Reports,15, " ReportAPI: getGroupReportitemList category not exist");
				return rList;
			}
			else{
				rList = rItem.dmGetGroupReportItemList(iObj);
				DebugOutput.log(Reports, 15, "ReportAPI getGroupreportItemlist count = "+ rList.size());
			}
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getGroupReportItemList Error " + er.getErrorCode());
			throw er;
		}
		return rList;
	}
	
	public int getReportItemId(String itemName, String catName)throws MxReportException{
		int itemId = 0;
		DebugOutput.log(Reports,15, "ReportAPI: getReportItemId. itemName= "+itemName+",  CatName="+catName+" \n");
		if((catName.length() == 0)|| (itemName.length() == 0)
				|| (catName.length() > 150)|| (itemName.length() > 150)){
			throw new MxReportException(6);
		}
		if((!InvalidCharCheck.checkString(itemName))|| (!InvalidCharCheck.checkString(catName))){
			throw new MxReportException(5);
		}
		// The repository lookup is keyed on the item name together with the category name.
		ReportItemObj iObj = new ReportItemObj();
		try {
			
			iObj.setItemName(itemName);
			iObj.setCategoryName(catName);
			itemId = rItem.dmGetReportItemId(iObj);
			
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportItemId Error " + er.getErrorCode());
			throw er;
		}
		return itemId;
	}
	
	
	public String getReportItemName(int itemId)throws MxReportException{
		String rName = new String();
		DebugOutput.log(Reports,15, "ReportAPI: getReportItemName. id="+ itemId+" \n");
		// An item id of 0 is rejected with code 14.
		if(itemId == 0){
			throw new MxReportException(14);
		}
		try{
			ReportItemObj iObj = new ReportItemObj();
			iObj.setItemId(itemId);
			rName = rItem.dmGetReportItemName(iObj);
			DebugOutput.log(Reports, 15, "ReportApi getReportitemName ItemName = "+ rName);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getReportItemName Error " + er.getErrorCode());
			throw er;
		}
		return rName;
	}
	
	public int GetReportItemIdbyDBViewCol(String catName)throws MxReportException{
		int itemId = 0;
		try {
			ReportItemObj iObj = new ReportItemObj();
			// The argument is stored as the item's category name without any validation, and the
			// repository's integer result is returned unchanged.
			iObj.setCategoryName(catName);
			itemId = rItem.dmGetReportItemIdbyDBViewCol(iObj);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: GetReportItemIdbyDBViewCol Error " + er.getErrorCode());
			throw er;
		}
		return itemId;
	}
	
	/**
	 *This methods will 
	 * 1. func gets the query id to be checked
	 * 2. calls  function inside data manager and return boolean
	 * @param int
	 * @thorws MxReportException
	 * @return boolean Tru/false
	 */
	
	public boolean IsQueryinReport(int queryId)throws MxReportException{
		boolean bRet = false;
		try {
				ReportConfigObj rObj = new ReportConfigObj();
				rObj.setQueryId(queryId);
				// The repository receives only the query id.
				bRet = rReport.dmIsQueryinReport(rObj);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: IsQueryinReportr " + er.getErrorCode());
			throw er;
		}
		return bRet;
	}
	
	/**
	 * Same check as above, with the report name also passed on to the data manager.
	 * @param queryId
	 * @param reportName
	 * @return
	 * @throws MxReportException
	 */
	public boolean IsQueryinReport(int queryId, String reportName)throws MxReportException{
		boolean bRet = false;
		try {
				ReportConfigObj rObj = new ReportConfigObj();
				rObj.setQueryId(queryId);
				rObj.setReportName(reportName);
				bRet = rReport.dmIsQueryinReport(rObj);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: IsQueryinReportr " + er.getErrorCode());
			throw er;
		}
		return bRet;
	}
	
	/**
	 * The name is passed on without length or character checks.
	 */
	public boolean IsReportExists(String reportName)throws MxReportException{
		boolean bRet = false;
		try {
			ReportConfigObj rObj = new ReportConfigObj();
			rObj.setReportName(reportName);
			bRet = rReport.dmIsReportExists(rObj);
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: IsReporExist " + er.getErrorCode());
			throw er;
		}
		
		return bRet;
	}
	
	public String getDataCollectionReportItemsList(int deviceId)throws MxReportException{
		String str = "";
		String rViewName = null;
		DebugOutput.log(Reports,15, " ReportAPI:getDataCollectionReportItemsList deviceId = "+deviceId);
		
		try{
			List cList = rCategory.dmGetReportCategoryList();
			// Walks every category and skips the one whose view name is R_ComStrings, compared
			// ignoring case. For each remaining view that holds data for the device, it appends
			// that view's item ids.
			for(int i=0;i<cList.size();i++){
				ReportCategoryObj cObj = (ReportCategoryObj) cList.get(i);
				rViewName = cObj.getDbViewName();
				if(rViewName.equalsIgnoreCase("R_ComStrings")){
					continue;
				}
				boolean bRet = rCategory.dmAnyDataForDevice(rViewName,deviceId);
				if(bRet){
					// Lists are joined with commas. For example, if view A yields "3,4" and view B
					// yields "7", the result is "3,4,7". If no view has data, the result is the
					// empty string.
					if(str.length() > 0){
						str = str+",";
					}
					str = str + getItemsListForTable(rViewName);
				}
			}
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: IsReporExist " + er.getErrorCode());
			throw er;
		}
		DebugOutput.log(Reports,15, " ReportAPI:getDataCollectionReportItemsList str = "+str);
		return str;
	}
	
	public String getItemsListForTable(String rViewName)throws MxReportException{
		String str = "";
		String cName = null;
		List iList = null;
		DebugOutput.log(Reports,15, " ReportAPI:getItemsListForTable viewName="+rViewName);
		ReportCategoryObj cObj = new ReportCategoryObj();
		ReportItemObj iObj = new ReportItemObj();
		try{
			cObj.setDbViewName(rViewName);
			// Maps the view name to its category name, then lists that category's items.
			cName = rCategory.dmGetReportCategoryNamebyView(cObj);
			iObj.setCategoryName(cName);
			iList = rItem.dmGetGroupReportItemList(iObj);
			// iObj is reused as the loop variable. The category name it carried is already
			// consumed by the lookup above, so reusing it is harmless. For example, item ids 3 and
			// 4 give "3,4", and an empty list gives "".
			for(int i = 0; i < iList.size(); i++){
				iObj = (ReportItemObj) iList.get(i);
				if(str.length() > 0)
					str = str +",";
				str = str+iObj.getItemId();
			}
		}
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: IsReporExist " + er.getErrorCode());
			throw er;
		}
		DebugOutput.log(Reports,15, " ReportAPI:getItemsListForTable str="+str);
		return str;
	}
	
	public List getSecuredDataList()throws MxReportException{
		List sList = new ArrayList();
		DebugOutput.log(Reports,15, "ReportAPI: getSecuredDataList. \n");
		try{
			// Returns the repository's list without filtering it.
			sList = rItem.dmGetSecuredDataList();
			DebugOutput.log(Reports, 15, "ReportAPI getSecuredDataList size ="+ sList.size());
		} 
		catch ( MxReportException er ) {
			DebugOutput.log ( Reports, 15," ReportAPI: getSecuredDataList Error " + er.getErrorCode());
			throw er;
		}
		return sList;
	}
}
