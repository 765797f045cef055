/*
 * Loads reporting configuration from XML files under the REPORTS_XML path and registers it through
 * ReportAPIs. The locale constructor runs the three loaders in a fixed order: categories, then
 * items, then reports. Categories come before items because each item's category id is looked up
 * by category name. Each loader resolves its file, parses it with an MxXMLFileHandler around a
 * type-specific binder, adjusts each parsed object and passes it to an add method. Errors are only
 * written to the Reports debug channel, never rethrown. The fields reportConfigObj, categoryObj,
 * itemObj, inputStream and reportList are scratch storage shared by the loaders and keep whatever
 * the last call left in them.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.xml.MxXMLFileHandler;
import com.hp.mx.utilities.xml.MxXMLFilenameFilter;
import com.hp.mx.utilities.xml.MxXMLObjectBinder;
import com.hp.mx.utilities.xml.MxXMLReportBinder;
import com.hp.mx.utilities.xml.MxXMLReportInitCategoryBinder;
import com.hp.mx.utilities.xml.MxXMLReportInitItemBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportInit {
	
	ReportAPIs reportApi;
	ReportUtil reportUtil;
	
	/**
	 * Shared debug channel; every log call in this class writes to it with the same level value.
	 */
	public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");
	
	/**
	 * Privilege code for viewing secured report data, set the same way in both constructors.
	 */
	int reportViewPriv = 0;
	
	ReportConfigObj reportConfigObj;
	ReportCategoryObj categoryObj;
	ReportItemObj itemObj;
	InputStream inputStream;
	File reportFile;
	List reportList;

	/**
	 * Loads the report categories, items and reports from their XML files.
	 */
	public ReportInit(Locale locale) {
		reportApi = new ReportAPIs();
		reportUtil = ReportUtil.instance();
		reportViewPriv = MxSubjectPrivilege.REPORT_VIEW_SECURED_DATA_PRIVILEGE.getPrivilegeCode();

		// Order matters: doReportItems resolves each item's category id from its category name, so
		// categories are added first.
		doReportCategories(locale, "reportinitcategories.xml" );
		doReportItems(locale, "reportinititems.xml" );
		doReports("reportlist.xml");
	}
	
	/**
	 * Sets up the helpers without reading any XML; callers run the loaders or the list methods
	 * themselves.
	 */
	public ReportInit(){
		reportApi = new ReportAPIs();
		reportUtil = ReportUtil.instance();
		reportViewPriv = MxSubjectPrivilege.REPORT_VIEW_SECURED_DATA_PRIVILEGE.getPrivilegeCode();
	}
	
	/**
	 * Parses the named reports XML file into ReportConfigObj entries and registers each with
	 * addReport. The try wraps the whole loop, so an exception on one entry also skips every later
	 * entry in the file.
	 */
	public void doReports(String xmlfilename) {
//		get the file from the path
		int index = 0;
		// Resolves the bare file name against the directory bound to the REPORTS_XML path
		// property.
		File tempFile = MxPathProperty.getExpandedFilePath("REPORTS_XML", xmlfilename);
		
		DebugOutput.log(Reports, 15," Reporttestinit: the path = " + tempFile.getAbsolutePath());
		
		try{
			inputStream = new FileInputStream(tempFile.getAbsolutePath());
			
			MxXMLObjectBinder binder = new MxXMLReportBinder();
			MxXMLFileHandler handler = new MxXMLFileHandler(binder);
			List objectList = handler.read(inputStream);
			
			DebugOutput.log(Reports, 15,"Read XML test, after binder read size = " + objectList.size());
			
			if(objectList != null && objectList.size() > 0){
				for(int i=0; i < objectList.size(); i++){					
					reportConfigObj = (ReportConfigObj) objectList.get(i);
					reportList = reportConfigObj.getItemList();
					// Swaps the query name for the id FindQuery resolves from it; the name is
					// cleared below, so the object handed to addReport carries only the id.
					reportConfigObj.setQueryId(reportUtil.FindQuery(reportConfigObj.getQueryName()));
					
					DebugOutput.log(Reports, 15,"ReportInit name = " + reportConfigObj.getReportName()+ "," + reportConfigObj.getQueryId()+ "," + reportConfigObj.getViewOption()+ "," + reportUtil.listToString(reportList));
					
					reportConfigObj.setQueryName(null);
					// The id returned by addReport is only logged, not kept.
					index = reportApi.addReport(reportConfigObj);					
					DebugOutput.log(Reports, 15,"report Id = " + index);
				}
			}
		}
		catch (MxReportException e) {
			DebugOutput.log(Reports, 15,"Reportinit/doReports MxReportException error =" + e.getMessage());
		}
		catch (Exception ex) {
			DebugOutput.log(Reports, 15,"Reportinit/doReports Exception error =" + ex.getMessage());
		}
	}
	/**
	 * Collects report names from every reportlist file found by getReportXMLFileList without
	 * registering anything. A file that fails to open or parse is logged and skipped, so names
	 * from the other files are still returned; with no matching files the result is an empty list.
	 */
	public List getDefaultReportNameList(){
		List rList = new ArrayList();
		List xmlList = getReportXMLFileList();
		
		if(xmlList.size() > 0){
			for (int i=0; i < xmlList.size(); i++){
				File tempFile = (File)xmlList.get(i);
				//get the file from the path
				
				DebugOutput.log(Reports, 15," Reporttestinit: the path = " + tempFile.getAbsolutePath());
				try {
					inputStream = new FileInputStream(tempFile.getAbsolutePath());
					
					MxXMLObjectBinder binder = new MxXMLReportBinder();
					MxXMLFileHandler handler = new MxXMLFileHandler(binder);
					List objectList = handler.read(inputStream);
					
					DebugOutput.log(Reports, 15,"Read XML test, after binder read size = " + objectList.size());
					
					if(objectList != null && objectList.size() > 0){
						for(int j=0; j < objectList.size(); j++){					
							reportConfigObj = (ReportConfigObj) objectList.get(j);
							rList.add(reportConfigObj.getReportName());
						}
					}
				}
				catch (Exception ex) {
					DebugOutput.log(Reports, 15,"Reportinit getDefaultReportNameList Exception error =" + ex.getMessage());
				}

			}
		}
		DebugOutput.log(Reports, 15,"ReportInit: getDefaulReportNameList size = " + rList.size());
		return rList;
	}
	
	/**
	 * Parses the category XML file; for each category it sets the locale and a display name looked
	 * up from the category name for that locale, then registers it with addReportCategory.
	 */
	public void doReportCategories(Locale locale, String xmlfilename) {
//		get the file from the path
		int index = 0;
		
		reportUtil.localeToString(locale);
		File tempFile = MxPathProperty.getExpandedFilePath("REPORTS_XML", xmlfilename);
		
		DebugOutput.log(Reports, 15," Reporttestinit: the path = " + tempFile.getAbsolutePath());
		
		try {
			inputStream = new FileInputStream(tempFile.getAbsolutePath());
			
			MxXMLObjectBinder binder = new MxXMLReportInitCategoryBinder();
			MxXMLFileHandler handler = new MxXMLFileHandler(binder);
			List objectList = handler.read(inputStream);
			
			DebugOutput.log(Reports, 15,"ReportInit doReportCategories: Read XML size = " + objectList.size());
			
			if(objectList != null && objectList.size() > 0){
				for(int i=0; i < objectList.size(); i++){
					categoryObj = (ReportCategoryObj) objectList.get(i);
					// This inner catch lets an MxReportException from one category be logged while
					// the loop continues with the next category.
					try{
						categoryObj.setCategoryDisplayNameLocale(locale);
						
						String dispName = null;
						String catName = categoryObj.getCategoryName();							
						dispName = reportUtil.getDisplayName(catName, locale);
						
						DebugOutput.log(Reports, 15,"ReportInit doReportCategories: catName = " + catName + "  dispName = " + dispName );
						
						categoryObj.setCategoryDisplayName(dispName);
						
						DebugOutput.log(Reports, 15,"ReportInit doReportCategories:cat= " + categoryObj.getCategoryName() + "  len=" + categoryObj.getCategoryName().length() + ",  dbView name =" + categoryObj.getDbViewName());					
						index = reportApi.addReportCategory(categoryObj);					
						DebugOutput.log(Reports, 15,"ReportInit doReportCategories: category Id = " + index);
					}
					catch(MxReportException er){
						DebugOutput.log(Reports, 15,"ReportInit doReportItems: MxReportException error =" + er.getMessage());
					}	
				}
			}
		}	
		catch (Exception ex) {
			DebugOutput.log(Reports, 15,"ReportInit doReportCategories: Exception error =" + ex.getMessage());
		}
	}
	
	/**
	 * Parses the item XML file, gives each item a display name for the locale, links it to its
	 * category and registers it with addReportItem.
	 */
	public void doReportItems(Locale locale, String xmlfilename) {
//		get the file from the path
		int index = 0;
		reportUtil.localeToString(locale);
		File tempFile = MxPathProperty.getExpandedFilePath("REPORTS_XML", xmlfilename);
		
		DebugOutput.log(Reports, 15," Reportinit: the path = " + tempFile.getAbsolutePath());
		
		try{
			inputStream = new FileInputStream(tempFile.getAbsolutePath());
			
			MxXMLObjectBinder binder = new MxXMLReportInitItemBinder();
			MxXMLFileHandler handler = new MxXMLFileHandler(binder);
			List objectList = handler.read(inputStream);
			int catId = 0;
			
			DebugOutput.log(Reports, 15,"ReportInit doReportItems:Read XML test, after binder read size = " + objectList.size());
			
			if(objectList != null && objectList.size() > 0){
				for(int i=0; i < objectList.size(); i++){
					itemObj = (ReportItemObj) objectList.get(i);
					
					// get display name
					String itemName = itemObj.getItemName();							
					// The display-name lookup sits outside the inner try, so an exception here
					// reaches the outer catch and ends the loop for all remaining items.
					String itemDispName = reportUtil.getDisplayName(itemName, locale);						
					itemObj.setItemDisplayName(itemDispName);
					
					DebugOutput.log(Reports, 15,"item=" + itemObj.getCategoryName() + "," + itemObj.getItemName() + ", len=" + itemObj.getItemName().length() + itemObj.getDbViewName() + "," + itemObj.getDbViewColumnName()+ "," + itemObj.getItemDisplayName()+ "," + itemObj.getAccessPrivilege());
					
					// A failed category lookup or add for one item is logged here and the loop
					// moves on to the next item.
					try {
						// The category name read from the item XML is turned into the id of a
						// registered category, which is why categories are loaded first.
						catId = reportApi.getReportCategoryId(itemObj.getCategoryName());
						itemObj.setCategoryId(catId);
						itemObj.setItemDisplayNameLocale(locale);
						index = reportApi.addReportItem(itemObj);					
						DebugOutput.log(Reports, 15,"ReportInit doReportItems: Item Id = " + index);
					}
					catch(MxReportException er){
						DebugOutput.log(Reports, 15,"ReportInit doReportItems: MxReportException error =" + er.getMessage());
					}
				}
			}
		}
		catch(Exception ex) {
			DebugOutput.log(Reports, 15,"ReportInit doReportItems: error =" + ex.getMessage());
		}
	}
	
	/**
	 * Lists files in the REPORTS_XML directory accepted by MxXMLFilenameFilter and keeps those
	 * whose full path contains reportlist. The test is indexOf on the whole path. For
	 * /data/reports/reportlist.xml the index is positive, so the file is kept.
	 */
	public List getReportXMLFileList(){
		File exportDir = MxPathProperty.getExpandedPath("REPORTS_XML");
		FilenameFilter filter = new MxXMLFilenameFilter();
		File[] xmlFiles = exportDir.listFiles(filter);
		
		List xmlArray = new ArrayList();
		
		DebugOutput.log(Reports, 15,"ReportInit getReportXMLFileList xml file count = " + xmlFiles.length);
		for (int i=0; i< xmlFiles.length; i++){
			String rName = xmlFiles[i].toString();
			int k = rName.indexOf( "reportlist");
			if(k > 0){
				xmlArray.add(xmlFiles[i]);
				DebugOutput.log(Reports, 15,"ReportInit getReportXMLFileList --file filter name=" +rName+"  count =" + xmlArray.size() );
			}
		}
		return xmlArray;
	}
}
