/*
 * Registers the portal's "ManageDevices" menu tree and English service-notice status labels
 * through MenuApi and ApiUtility. addMenu_40 looks up the "All Systems" and "All Events" queries
 * through the default query controller, because each query id must go into both the submenu
 * registration and that submenu's page URL. initialize_41 registers the same submenus again, but
 * when the query lookup throws it takes the id from a View of the same name instead.
 * registerStrings writes the status labels through a caller-supplied Connection. The other
 * registerStrings variants take a connection and do nothing.
 */
package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.portal.menu.MenuApi;
import com.hp.mx.utilities.ApiUtility;

import java.sql.Connection;
import java.util.ResourceBundle;

/**
 * This class registers the ui components for managing many different devices 
 * with many different capabilities.
 */
public class InitUI
{
    /**
     * Loaded when the class initializes; if the bundle cannot be found, ResourceBundle.getBundle
     * throws and class initialization fails. Only initialize_41 reads it, for the INIT_265
     * message.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");


    /**
     * Builds the whole menu tree under "ManageDevices". Throughout, each parent is registered
     * before its children, and each entry gets assignUserClass with null right after it is added.
     */
    public static void addMenu_40(){
        MenuApi.addTopMenu("ManageDevices", 1002, null);
        MenuApi.assignUserClass("ManageDevices", null);

    	MenuApi.addSubMenu("ManageDevices", "DevOverview", 1001, null);
    	MenuApi.addUrl("DevOverview", "en", "/mxportal/monitor/overview.jsp");
    	MenuApi.assignUserClass("DevOverview", null);

    	// Any of the three caught exceptions silently skips the rest of this block, so AllSystems
    	// and AllEvents may end up unregistered. The menus added after the block are still
    	// registered either way.
    	try {
    		//get all systems query
    		com.hp.mx.core.controllers.MxQueryController queryController = 
                                        MxQueryController.getDefaultController();
    		// One transaction is created here and shared by both getQuery calls below.
    		com.hp.mx.core.daemon.MxCoreTransaction coreTrans = 
                                                    new MxCoreTransaction();
    		Query query = queryController.getQuery(coreTrans, 
                                                DEFAULT_ALL_SYSTEMS_QUERY);

	        // The query id is passed to addSubMenu and also placed in the URL as viewid. For
	        // example, with id 17 the URL becomes
	        // "/ui/jsp/XeHdr.jsp?PageName=viewContentsDevices&parentmenu=ManageDevices&viewid=17&ViewType=DeviceViews".
	        MenuApi.addSubMenu("ManageDevices", "AllSystems", 1002, null, 
                                                        query.getQueryId(), 0);
	        // Converts the int id to its decimal text for the URL, for example 17 becomes "17".
	        String viewIdStr = new Integer(query.getQueryId()).toString();
	        MenuApi.addUrl("AllSystems", "en", "/ui/jsp/XeHdr.jsp?" + 
                                            "PageName=viewContentsDevices&" +
                                            "parentmenu=ManageDevices&viewid=" +
                                            viewIdStr + "&ViewType=DeviceViews");
	        MenuApi.assignUserClass("AllSystems", null);

         //get all events query
            query = queryController.getQuery(coreTrans, 
                                                DEFAULT_ALL_EVENTS_QUERY);

	        // Same pattern as AllSystems, but with the events page name and ViewType=EventViews.
	        MenuApi.addSubMenu("ManageDevices", "AllEvents", 1002, null, 
                                                        query.getQueryId(), 0);
	        viewIdStr = new Integer(query.getQueryId()).toString();
	        MenuApi.addUrl("AllEvents", "en", "/ui/jsp/XeHdr.jsp?" + 
                                            "PageName=viewContentsEvents&" +
                                            "parentmenu=ManageDevices&viewid=" +
                                            viewIdStr +  "&ViewType=EventViews");
	        MenuApi.assignUserClass("AllEvents", null);


     }catch(MxObjectPersistenceException mope){
     }catch (MxInvalidTransactionException itEx){
     }
     catch(UndefinedQueryException e){
     }


        // These entries sit outside the try, so they are added whether or not the query lookups
        // succeeded. FolderConfig nests under MyFavorites, and each queries menu gets one nested
        // child.
        MenuApi.addSubMenu("ManageDevices", "MyFavorites", 1002, null);
        MenuApi.assignUserClass("MyFavorites", null);

        MenuApi.addSubMenu("MyFavorites", "FolderConfig", 1002, null);
        MenuApi.assignUserClass("FolderConfig", null);

        MenuApi.addSubMenu("ManageDevices", "DeviceQueriesMenu", 1002, null);
        MenuApi.assignUserClass("DeviceQueriesMenu", null);

        MenuApi.addSubMenu("DeviceQueriesMenu", "DeviceQueries", 1002, null);
        MenuApi.assignUserClass("DeviceQueries", null);

        MenuApi.addSubMenu("ManageDevices", "EventQueriesMenu", 1002, null);
        MenuApi.assignUserClass("EventQueriesMenu", null);

        MenuApi.addSubMenu("EventQueriesMenu", "EventQueries", 1002, null);
        MenuApi.assignUserClass("EventQueries", null);

    }


    /**
     * Writes the labels of the ServiceNoticeStatusStrings group, keyed by status code as text, and
     * passes the same connection to every call. Codes "2" and "-1" both map to "Undelivered".
     */
    public static void registerStrings(Connection c)
    {
	    ApiUtility.addResourceString("ServiceNoticeStatusStrings", "0", "label", "en", "In Transit", c);
	    ApiUtility.addResourceString("ServiceNoticeStatusStrings", "1", "label", "en", "Delivered", c);
	    ApiUtility.addResourceString("ServiceNoticeStatusStrings", "2", "label", "en", "Undelivered", c);
	    ApiUtility.addResourceString("ServiceNoticeStatusStrings", "3", "label", "en", "Assigned", c);
	    ApiUtility.addResourceString("ServiceNoticeStatusStrings", "4", "label", "en", "Closed", c);
	    ApiUtility.addResourceString("ServiceNoticeStatusStrings", "5", "label", "en", "Not Under Contract", c);
	    ApiUtility.addResourceString("ServiceNoticeStatusStrings", "6", "label", "en", "Informational", c);
	    ApiUtility.addResourceString("ServiceNoticeStatusStrings", "-1", "label", "en", "Undelivered", c);
    }
    
    /**
     * Registers nothing; the connection is accepted and ignored.
     */
    public static void registerStrings_31(Connection c)
    {
    	//nothing to do
    }
    public static void registerStrings_32(Connection c)
    {
    	//nothing to do
    }
    public static void registerStrings_40(Connection c)
    {
        
        //nothing to do
    }
    

    /**
     * Re-registers the device menu entries. It does not add the ManageDevices top menu or the
     * DevOverview submenu; it only sets DevOverview's URL and adds children under the
     * "ManageDevices" name.
     */
    public static void initialize_41(Connection c)
    {
	    // Device Overview Page
        MenuApi.addUrl("DevOverview", "en", "/mxportal/monitor/overview.jsp");

    	try {
    		//get all systems query
    		com.hp.mx.core.controllers.MxQueryController queryController = MxQueryController.getDefaultController();
    		com.hp.mx.core.daemon.MxCoreTransaction coreTrans = new MxCoreTransaction();
    	    // Stays 0 only until one of the two lookup paths below assigns it.
    	    int queryId = 0;
    		// Any exception from the query lookup switches to View.getView with the same name and
    		// uses that view's id. An exception from the fallback itself is not caught by this
    		// inner block.
    		try {
    			Query query = queryController.getQuery(coreTrans, DEFAULT_ALL_SYSTEMS_QUERY);
    			queryId = query.getQueryId();
    		} catch (Exception e) {
    			
    	        View view = View.getView(DEFAULT_ALL_SYSTEMS_QUERY);
    	        queryId = view.getViewId();
    		} 
	        // The id, from either the query or the view, is used both here and in the URL's
	        // viewid, as in addMenu_40.
	        MenuApi.addSubMenu("ManageDevices", "AllSystems", 1002, null, queryId, 0);
	        MenuApi.addUrl("AllSystems", "en", "/ui/jsp/XeHdr.jsp?" + 
	        		"PageName=viewContentsDevices&" +
	        		"parentmenu=ManageDevices&viewid=" +
	        		new Integer(queryId).toString() + "&ViewType=DeviceViews");
	        MenuApi.assignUserClass("AllSystems", null);
	        // Cleared before the events lookup, which assigns it through the same two paths.
	        queryId = 0;
    		try {
    			Query query = queryController.getQuery(coreTrans, DEFAULT_ALL_EVENTS_QUERY);
    			queryId = query.getQueryId();
    		} catch (Exception e) { 			
    	        View view = View.getView(DEFAULT_ALL_EVENTS_QUERY);
    	        queryId = view.getViewId();
    		} 
	        MenuApi.addSubMenu("ManageDevices", "AllEvents", 1002, null, queryId, 0);
	        MenuApi.addUrl("AllEvents", "en", "/ui/jsp/XeHdr.jsp?" + 
	        		"PageName=viewContentsEvents&" +
	        		"parentmenu=ManageDevices&viewid=" +
	        		new Integer(queryId).toString() +  "&ViewType=EventViews");
	        MenuApi.assignUserClass("AllEvents", null);
	
	        // Unlike addMenu_40, these entries are inside the try, so a persistence failure
	        // earlier skips them as well.
	        MenuApi.addSubMenu("ManageDevices", "MyFavorites", 1002, null);
	        MenuApi.assignUserClass("MyFavorites", null);
	
	        MenuApi.addSubMenu("MyFavorites", "FolderConfig", 1002, null);
	        MenuApi.assignUserClass("FolderConfig", null);
	
	        MenuApi.addSubMenu("ManageDevices", "DeviceQueriesMenu", 1002, null);
	        MenuApi.assignUserClass("DeviceQueriesMenu", null);
	
	        MenuApi.addSubMenu("DeviceQueriesMenu", "DeviceQueries", 1002, null);
	        MenuApi.assignUserClass("DeviceQueries", null);
	
	        MenuApi.addSubMenu("ManageDevices", "EventQueriesMenu", 1002, null);
	        MenuApi.assignUserClass("EventQueriesMenu", null);
	
	        MenuApi.addSubMenu("EventQueriesMenu", "EventQueries", 1002, null);
	        MenuApi.assignUserClass("EventQueries", null);
        }catch(MxObjectPersistenceException mope){
        	// Prints the localized INIT_265 text followed by the exception's string to standard
        	// output. Only MxObjectPersistenceException is caught here; any unchecked exception
        	// from the fallback or the MenuApi calls leaves the method.
        	System.out.println(res.getString("INIT_265")+mope);
        }
    }
    

    /**
     * Each name is used as a query name for getQuery and, in initialize_41's fallback, as a view
     * name for View.getView.
     */
    private static final String DEFAULT_ALL_SYSTEMS_QUERY = "All Systems";
    private static final String DEFAULT_ALL_EVENTS_QUERY = "All Events";
}
