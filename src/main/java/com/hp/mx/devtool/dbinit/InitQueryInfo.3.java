package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.controllers.FolderController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.querymanager.criteria.AssetNumberComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.ContactComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectManager;
import com.hp.mx.core.querymanager.criteria.EventTypeCriteria;
import com.hp.mx.core.querymanager.criteria.LocationComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.OSNameComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.ProductNameComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.ProductSubTypeCriteria;
import com.hp.mx.core.querymanager.criteria.ProductTypeCriteria;
import com.hp.mx.core.querymanager.criteria.SerialNumberComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.StatusCriteria;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;
import com.hp.mx.portal.session.UserSession;
import java.sql.Connection;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/*
 * Sets up the default query information of the database: registers the event,
 * device and cluster query categories and queries, adds the product and status
 * criteria, sets column labels, and runs the version 5.0 initialization steps.
 */
public class InitQueryInfo {
	static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");

    CriteriaDataObjectManager myCriteriaDataObjectManager;
    CriteriaDataObjectFactory myCriteriaDataObjectFactory;
	int eventTypeCrit = 0;
	/**
	 * queryController and coreTran are static and never assigned in this class; every method that
	 * adds or looks up queries dereferences them, so they must be set before those methods run.
	 */
	private static MxQueryController queryController = null;
	private static MxCoreTransaction coreTran = null;

	/**
	 * Shared by all instances and only ever pre-incremented here, so every id taken from it is one
	 * above the last value handed out in this process.
	 */
	private static int viewId = -1;

	public void registerAdditionalDefaultQueries() {
		
		MxUser adminuser = InitUsers.getAdminUser();
		UserSession tmpAdminSession = new UserSession(adminuser, null, null);
		tmpAdminSession.setLanguage("en");
		
    	Vector critVector = new Vector(3);
		// eventTypeCrit is never changed from 0, so both event queries store "0" as their criteria
		// id string rather than a value read from the criteria object.
		Integer eventTypeCriteria = new Integer(eventTypeCrit);
		// Category paths are "parent|ownerKey|child" segments chained together; this names
		// EventViews, then its PublicViews, then EventSystemFunctions, all owned by the admin
		// user, and must match the paths built in registerViewCategories.
		String cat = new String("EventViews"+"|"+adminuser.getKey()+
				"|PublicViews"+"|"+adminuser.getKey()+"|"+"EventSystemFunctions");

		
		// A fresh criteria object is fetched for each query so that event types added for one
		// query do not carry over into the next.
		EventTypeCriteria myEventTypeCritObj = (EventTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByEventType");
		FilterApi.addEventType("compaq.security.LoginByInvalidUser",myEventTypeCritObj);
		FilterApi.addEventType("compaq.security.LoginFromDisallowedIP",myEventTypeCritObj);
		FilterApi.addEventType("compaq.security.LoginFailedAuthentication",myEventTypeCritObj);
		FilterApi.addEventType("compaq.security.UnauthorizedUserAccountModification",myEventTypeCritObj);
		FilterApi.addEventType("compaq.security.SuccessfulLogin",myEventTypeCritObj);
		FilterApi.addEventType("compaq.security.Logout",myEventTypeCritObj);
		critVector.addElement(new InstanceDefinitionObject("All Login and Logout Events",
				 	eventTypeCriteria.toString(),true,myEventTypeCritObj ) );
		// The query is first registered through FilterApi under the admin session and then added
		// again through the query controller as a standard query; both use the same name and
		// criteria vector.
		FilterApi.addNewQuery(tmpAdminSession,"All Login and Logout Events",cat,critVector,"EventViews");
		  
		//"All Login and Logout Events"
		try {
			Query query = new Query("All Login and Logout Events",
					"EventViews",critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran,query,coreTran.getLocale());
			// critVector is reused for the next query, so it is emptied only after both
			// registrations have consumed it.
			critVector.removeAllElements();
	
		//"All Failed Login Events"
			 myEventTypeCritObj = (EventTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByEventType");
			 FilterApi.addEventType("compaq.security.LoginByInvalidUser",myEventTypeCritObj);
			 FilterApi.addEventType("compaq.security.LoginFromDisallowedIP",myEventTypeCritObj);
			 FilterApi.addEventType("compaq.security.LoginFailedAuthentication",myEventTypeCritObj);
			 FilterApi.addEventType("compaq.security.UnauthorizedUserAccountModification",myEventTypeCritObj);
			 critVector.addElement(new InstanceDefinitionObject("All Failed Login Events",
						 	eventTypeCriteria.toString(),true,myEventTypeCritObj ) );
			 FilterApi.addNewQuery(tmpAdminSession,"All Failed Login Events",cat,critVector,"EventViews");
			  
				 query = new Query("All Failed Login Events",
							"EventViews",critVector);
				 query.setIsStandardQuery(true);
				 queryController.addQuery(coreTran,query,coreTran.getLocale());

				 critVector.removeAllElements();
		 
	} catch (MxException e){
			System.out.println(res.getString("INIT_1214")+e);
		}
	}

	/**
	 * Parents must be created before children: each child names its parent either by bare name or
	 * by the full "name|ownerKey|child" path, so this order is required.
	 */
	public void registerViewCategories(Connection c) {
		MxUser adu= InitUsers.getAdminUser();

    	 View.addNewCategory(null, "DeviceViews", 1, adu);
    	 View.addNewCategory(null, "EventViews" ,    1,adu);
    	 View.addNewCategory("DeviceViews","PublicViews",   1, adu);
    	 View.addNewCategory(null, "ToolsViews" , 1, adu);
    	 View.addNewCategory("ToolsViews","PublicViews",   1, adu);

         StringBuffer buffer = new StringBuffer("ToolsViews");
         buffer.append("|");
         buffer.append (adu.getKey());
    	 buffer.append ("|");
    	 buffer.append ("PublicViews");
         String parentName = buffer.toString();
         // "Hidden Queries" sits under ToolsViews|key|PublicViews, so it depends on the two
         // ToolsViews categories created just before.
         View.addNewCategory(parentName,"Hidden Queries",1, adu);
   
    	 View.addNewCategory("DeviceViews|"+adu.getKey()+"|PublicViews" , 
    			"DevicesByType",1, adu);
    	 View.addNewCategory("DeviceViews|"+adu.getKey()+"|PublicViews",
    			 "DevicesByStatus" , 1,adu);
    	 View.addNewCategory("DeviceViews|"+adu.getKey()+"|PublicViews", 
 	    		 "DevicesByOperatingSystem" , 1, adu);
    	 View.addNewCategory("DeviceViews|"+adu.getKey()+"|PublicViews",
     			"ClustersByType",1, adu);
    	 View.addNewCategory("DeviceViews|"+adu.getKey()+"|PublicViews",
     			 "ClustersByStatus" , 1,adu);
    	 View.addNewCategory("DeviceViews|"+adu.getKey()+"|PublicViews",
    			 "SystemFunctions" , 1,adu);
    	 
     	 // EventViews gets its own PublicViews child before the event subcategories that name it
     	 // in their path.
     	 View.addNewCategory("EventViews", "PublicViews" ,    1,adu);
     	 View.addNewCategory("EventViews|"+adu.getKey()+"|PublicViews",
     			 "EventsBySeverity" , 1,adu);
     	 View.addNewCategory("EventViews|"+adu.getKey()+"|PublicViews",
     			 "EventSystemFunctions" , 1,adu);
	}

	public void registerViewCategories_32(Connection c) {
	}

	public void registerViewCategories_40(Connection c) {
	}

	public void initialize_41(Connection c) {
		// The factory is built lazily; update() is called before getObjectFactory() so the factory
		// reflects the current criteria registrations.
		if (myCriteriaDataObjectManager==null || myCriteriaDataObjectFactory==null){
			myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
			myCriteriaDataObjectManager.update();
			myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();
		}
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.IPAddressable","IP Addressable", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.IPAddressable","Supports IP Protocol", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.IPXAddressable","IPX Addressable", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.IPXAddressable","Supports IPX Protocol", Locale.ENGLISH);
		try{
			Vector critVector = new Vector(3);
			Vector svObjects = new Vector(5);
			// The cluster criteria keeps its values in a saved-objects vector, here the single
			// entry "HP Serviceguard".
			CriteriaDataObject critObj =myCriteriaDataObjectFactory.getObject("CriteriaByClusterType");
			Integer clusterTypeCriteria = new Integer(critObj.getCriteriaId());
			
			MxUser adminuser = InitUsers.getAdminUser();
			UserSession tmpAdminSession = new UserSession(adminuser, null, null);
			tmpAdminSession.setLanguage("en");
			String cat = new String("DeviceViews"+"|"+adminuser.getKey()+"|"+
	                "PublicViews"+"|"+adminuser.getKey()+"|"+"ClustersByType");
	   
		    svObjects.addElement("HP Serviceguard");
	        critObj.setSavedObjects(svObjects);
	              
	        critVector.addElement(new InstanceDefinitionObject("HP Serviceguard",
	        		clusterTypeCriteria.toString(),true, critObj));
		 	FilterApi.addNewQuery(tmpAdminSession, "HP Serviceguard", cat,
						critVector, "ClusterViews");
			 
		  	Query query=null;
		  	  
		  	// Prints the current view counter, which decides below whether explicit ids are
		  	// assigned.
		  	System.out.println(res.getString("INIT_1265")+viewId);
		    try{
		    	query=queryController.getQuery(coreTran,"HP Serviceguard");
			} catch (UndefinedQueryException e){}
		    // A missing query surfaces either as null or as UndefinedQueryException, which is
		    // swallowed above; both lead here to creating the query, otherwise the existing one
		    // gets the new criteria and is modified in place.
		    if (query==null){
		      	// When viewId is 1 or below the Query constructor without an id is used; otherwise
		      	// the static counter is pre-incremented, so with viewId at 7 this query gets id 8
		      	// and the counter stays at 8 for the next caller.
		      	if (viewId<=1){
		      		query = new Query("HP Serviceguard",
						"ClusterViews",
					critVector);
		      	}else{
			 		query = new Query("HP Serviceguard",
			 				++viewId,
							"ClusterViews",critVector);
		      	}	
		      	query.setIsStandardQuery(true);
		      	queryController.addQuery(coreTran,query,coreTran.getLocale());	
			} else{
				query.setCriteriaList(critVector);
				queryController.modifyQuery(coreTran,query,coreTran.getLocale());
			}

		 	// critVector and svObjects are cleared and query reset to null so the next lookup
		 	// starts from a clean state; otherwise a stale query would be taken as already
		 	// existing.
		 	critVector.removeAllElements();		 
		 	svObjects.removeAllElements();
		 	query=null;
		  
		 	cat=new String("DeviceViews"+"|"+adminuser.getKey()+ "|"+
 	    			 "PublicViews"+"|"+adminuser.getKey()+"|"+ "DevicesByOperatingSystem");
		 	Vector osVect = new Vector();
			OSNameComparisonCriteria myOSCritObj = (OSNameComparisonCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			Integer OSNameTypeCriteria = new Integer(myOSCritObj.getCriteriaId());
			osVect.addElement("Red Hat");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement(new InstanceDefinitionObject("Red Hat Linux",
					OSNameTypeCriteria.toString(),true, myOSCritObj));
			FilterApi.addNewQuery(tmpAdminSession, "Red Hat Linux", cat,
					critVector, "DeviceViews");
		    try{
		    	query=queryController.getQuery(coreTran,"Red Hat Linux");
			} catch (UndefinedQueryException e){}
		    if (query==null){
		      	if (viewId<=1){
		      		query = new Query("Red Hat Linux",
						"DeviceViews",
					critVector);
		      	}else{
					// Reusing the id of an existing view with the same name keeps the query tied
					// to that view instead of consuming a fresh id from the counter.
					View tmpView = View.getView("Red Hat Linux");
					int useViewId;
					if (tmpView!=null) {
						useViewId=tmpView.getViewId();
					}else{
						useViewId=++viewId;
					}
			 		query = new Query("Red Hat Linux",
			 				useViewId,
							"DeviceViews",critVector);
		      	}	
		      	query.setIsStandardQuery(true);
		      	queryController.addQuery(coreTran,query,coreTran.getLocale());	
			} else{
				query.setCriteriaList(critVector);
				queryController.modifyQuery(coreTran,query,coreTran.getLocale());
			}
		 	critVector.removeAllElements();		 
		 	osVect.removeAllElements();
		 	query=null;
		    
	   	}catch (MxException e){
			System.out.println(res.getString("INIT_1279")+e);
		}
	}

	public void initialize_42() {
		// Each criteria type is inserted with an empty second argument and then given its English
		// display string; the two calls go in pairs by key.
		FilterApi.insertCriteria("ProductNameComparison", "", ProductNameComparisonCriteria.class.getName(),1);
		FilterApi.insertStrings("en","ProductNameComparison","product name comparison");
		FilterApi.insertCriteria("AssetNumberComparison", "", AssetNumberComparisonCriteria.class.getName(),1);
		FilterApi.insertStrings("en","AssetNumberComparison","asset number");
		FilterApi.insertCriteria("ContactComparison", "", ContactComparisonCriteria.class.getName(),1);
		FilterApi.insertStrings("en","ContactComparison","contact");
		FilterApi.insertCriteria("SerialNumber", "", SerialNumberComparisonCriteria.class.getName(),1);
		FilterApi.insertStrings("en","SerialNumber","serial number");
		FilterApi.insertCriteria("Location",  "", LocationComparisonCriteria.class.getName(),1);
		FilterApi.insertStrings("en","Location","location");
		FilterApi.insertCriteria("SubType", "", ProductSubTypeCriteria.class.getName(),1);
		FilterApi.insertStrings("en","SubType","system sub type");
		ColumnDataObject.setColHeaderLabel("LDStatus","VPM", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("LDStatus","Vulnerability and Patch Management Status", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("VMMStatus","VM", Locale.ENGLISH);	
		ColumnDataObject.setColHeaderToolTip("VMMStatus","Virtual Machine Management Status", Locale.ENGLISH);
	    ColumnDataObject.setColHeaderLabel("DeviceSubType","System Sub Type", Locale.ENGLISH);	
	    ColumnDataObject.setColHeaderToolTip("DeviceSubType","System Sub Type", Locale.ENGLISH);
	    // Refreshing the manager after the insertCriteria calls above lets it pick up the six new
	    // criteria types.
	    myCriteriaDataObjectManager=CriteriaDataObjectManager.getInstance();
	    myCriteriaDataObjectManager.update();
	    MxUser adminuser = InitUsers.getAdminUser();
	    String cat = new String("DeviceViews"+"|"+adminuser.getKey()+"|"+
              "PublicViews"+"|"+adminuser.getKey()+"|"+"DevicesByStatus");
	    Vector critVector = new Vector(3);
	    UserSession tmpAdminSession = new UserSession(adminuser, null, null);
		tmpAdminSession.setLanguage("en");
		// The manager is already refreshed just above, so this block only matters when the factory
		// field is still null, in which case it refreshes the manager again and fetches the
		// factory.
		if (myCriteriaDataObjectManager==null || myCriteriaDataObjectFactory==null){
				myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
				myCriteriaDataObjectManager.update();
				myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();
		}
		try{
			StatusCriteria myStateCritObj =(StatusCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByStatusType");
			Integer devStateCriteria = new Integer (myStateCritObj.getCriteriaId());
			FilterApi.addDevStatus(DeviceStatusType.DISABLED,myStateCritObj);		        			 		 
		    critVector.addElement(new InstanceDefinitionObject("Disabled Systems",
						 	devStateCriteria.toString(),true,myStateCritObj ) );
			FilterApi.addNewQuery(tmpAdminSession, "Disabled Systems", cat,
						critVector, "DeviceViews");
			Query query= null;
			try{
		    	query=queryController.getQuery(coreTran,"Disabled Systems");
		    }catch (UndefinedQueryException e){}
		    System.out.println(res.getString("INIT_1325")+viewId);
		    if (query==null){
		      	if (viewId<=1){
					query = new Query("Disabled Systems","DeviceViews",
					critVector);
		      	}else{
		      		query = new Query("Disabled Systems",++viewId,"DeviceViews",
						critVector);
		      	}	
		      	query.setIsStandardQuery(true);
				queryController.addQuery(coreTran,query,coreTran.getLocale());	
			} else{
				query.setCriteriaList(critVector);
				queryController.modifyQuery(coreTran,query,coreTran.getLocale());
			}
		 	critVector.removeAllElements();		 
		 	query=null;
		   
		 	ProductTypeCriteria myProdCritObj = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			Integer prodTypeCriteria = new Integer (myProdCritObj.getCriteriaId());
			// Product types 1, 6 and 12 form the polling list; this InstanceDefinitionObject
			// passes false where the other queries pass true.
			FilterApi.addProdType(1,myProdCritObj);		        			 		 
			FilterApi.addProdType(6,myProdCritObj);
			FilterApi.addProdType(12,myProdCritObj);
			critVector.addElement(new InstanceDefinitionObject("Non Server Status Polling List",
					prodTypeCriteria.toString(),false,myProdCritObj ) );
			
			FilterApi.addNewQuery(tmpAdminSession, "Non Server Status Polling List", cat,
					critVector, "DeviceViews");
				 
		 	try{
		    	query=queryController.getQuery(coreTran,"Non Server Status Polling List");
			} catch (UndefinedQueryException e){}
		    if (query==null){
		      	if (viewId<=1){
		      		query = new Query("Non Server Status Polling List",
						"DeviceViews",
					critVector);
		      	}else{
					View tmpView = View.getView("Non Server Status Polling List");
					int useViewId;
					if (tmpView!=null) {
						useViewId=tmpView.getViewId();
					}else{
						useViewId=++viewId;
					}
			 		query = new Query("Non Server Status Polling List", 
			 				useViewId,
							"DeviceViews",critVector);
		      	}	
		      	query.setIsStandardQuery(true);
		      	queryController.addQuery(coreTran,query,coreTran.getLocale());	
			} else{
				query.setCriteriaList(critVector);
				queryController.modifyQuery(coreTran,query,coreTran.getLocale());
			}
		 	critVector.removeAllElements();		 
		} catch (MxException e){
			System.out.println(res.getString("INIT_1334")+e);
		}
	}

	/**
	 * The 5.0 steps run in this order: criteria are added before existing queries are upgraded and
	 * new ones added, collections are filled before non-standard queries are assigned, and the
	 * views and groups tables are deleted last, after everything that may read them.
	 */
	public void initialize_50(Connection c) {
		add_50_criteria();
		upgradeExistingQueries();
		add_50_storage_queries();
		add_50_other_queries();
		addQueryGroupsToCollections();
		assignNonStandardQueriesToCollections();
		FolderController.updateMyFavoriteFoldersToQuake();
		deleteViewsAndGroupsTables(c);
	}	
}
