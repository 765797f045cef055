package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.criteria.AllEventTypeCriteria;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectManager;
import com.hp.mx.core.querymanager.criteria.ESCriteria;
import com.hp.mx.core.querymanager.criteria.EventByClearedStatusCriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.MgmtTypeCriteria;
import com.hp.mx.core.querymanager.criteria.OSNameComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.ProductTypeCriteria;
import com.hp.mx.core.querymanager.criteria.StatusCriteria;
import com.hp.mx.core.querymanager.criteria.StatusValueCriteria;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;
import com.hp.mx.portal.session.UserSession;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Registers the default column headers and the standard queries for
 * clusters, systems, operating systems, management types and events.
 */
public class InitQueryInfo {

	/**
	 * Message bundle used only for the failure text in the catch block at the end of
	 * registerDefaultQueries.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");

    /**
     * Must be set before registerDefaultQueries runs; the method calls update() on it without a
     * null check.
     */
    CriteriaDataObjectManager myCriteriaDataObjectManager;
    CriteriaDataObjectFactory myCriteriaDataObjectFactory;

    /**
     * The criteria-id fields below are never assigned in this class, so unless set from outside
     * they stay 0. Their string form ("0" by default) is stored in every InstanceDefinitionObject
     * built from them.
     */
    int allEventsCrit = 0;

    int AllDevsCrit = 0;

    int AllClustersCrit = 0;

    int ClusterTypeCrit = 0;

    int ClusterStateCrit = 0;

    int devStateCrit = 0;

    int devTypeCrit = 0;
    
    int eventSevCrit = 0;

    int eventClearedCrit = 0;

    int mgmtProtoCrit = 0;

    int osTypeCrit = 0;
    
    /**
     * Shared by all instances; registerDefaultQueries uses both of these static fields without a
     * null check, so both must be assigned before it runs.
     */
    private static MxQueryController queryController = null;

	private static MxCoreTransaction coreTran = null;
	/**
	 * Builds every standard query in a fixed sequence and registers each one twice: with FilterApi
	 * under a per-admin category path, and with the query controller as a standard Query. Every
	 * criteria object is fetched fresh from the factory, so filter values added for one query
	 * never leak into the next. The first MxException ends the run: queries registered before it
	 * stay, and the later ones are not created.
	 */
	public void registerDefaultQueries() {
		MxUser adminuser = InitUsers.getAdminUser();
		// Temporary session for the admin user, used only to hand FilterApi.addNewQuery an owner.
		UserSession tmpAdminSession = new UserSession(adminuser, null, null);
		tmpAdminSession.setLanguage( "en" );
		// One vector is reused for every query. It holds the criteria for exactly one query at a
		// time and is emptied only after both FilterApi.addNewQuery and the Query constructor have
		// been given it. Clearing it earlier would hand one of them an empty criteria list.
		Vector critVector = new Vector(3);

		Integer devStateCriteria = new Integer(devStateCrit);
		Integer allDevsCriteria = new Integer(AllDevsCrit);
		Integer allClustersCriteria = new Integer(AllClustersCrit);
		Integer clusterTypeCriteria = new Integer(ClusterTypeCrit);
		Integer clusterStateCriteria = new Integer(ClusterStateCrit);
		Integer prodTypeCriteria = new Integer(devTypeCrit);
		Integer EventSevCritInt = new Integer(eventSevCrit);
		Integer EventClearedCritInt = new Integer(eventClearedCrit);
		Integer AllEventsCriteria = new Integer(allEventsCrit);
		Integer mgmtProtoCriteria = new Integer(mgmtProtoCrit);
		Integer OSNameTypeCriteria = new Integer(osTypeCrit);
	
		// The manager is refreshed before its factory is taken, so the factory reflects the
		// refreshed state.
		myCriteriaDataObjectManager.update();
		myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();

		// Column labels and tooltips are set for Locale.ENGLISH only. Each column key is set
		// twice: a short label and a longer tooltip, e.g. "HWStatus" shows "HS" with the tooltip
		// "Health Status".
		ColumnDataObject.setColHeaderLabel("HWStatus", "HS", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("HWStatus", "Health Status", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("MPStatus", "MP", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("MPStatus", "Management Processor Status", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("Selection", "Selection", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("Selection", "Select row", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("SWStatus", "SW", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("SWStatus", "Software Version Status", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("PERFStatus", "PF", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("PERFStatus", "Performance Status", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("LDStatus", "VPM", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("LDStatus", "Vulnerability and Patch Management Status", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("DeviceName", "System Name", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("DeviceName", "System Name" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("DeviceType", "System Type", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("DeviceType", "System Type" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("DeviceAddress", "System Address", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("DeviceAddress", "System Address" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ProductName", "Product Name", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ProductName", "Product Name" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("EventState", "State", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("EventState", "The event cleared status" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("EventSeverity", "Severity", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("EventSeverity", "Severity" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("EventType", "Event Type", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("EventType", "Event Type" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("EventTime", "Event Time", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("EventTime", "The time the event was received", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("AssignedTo", "Assigned To", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("AssignedTo", "Assigned To" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("Comments", "Comments", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("Comments", "Comments" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ClearedTime", "Cleared Time", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ClearedTime", "The Time the event was Cleared", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.IPAddressable", "IP Addressable", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.IPAddressable", "Supports IP Protocol", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.IPXAddressable", "IPX Addressable", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.IPXAddressable", "Supports IPX Protocol", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("OSName", "OS Name", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("OSName", "OS Name" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("OSVersion", "OS Version", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("OSVersion", "OS Version" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("OSDescription", "OS Description", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("OSDescription", "OS Description" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("webAgent", "Web Servers", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("webAgent", "Web Servers" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ProcessorName", "Processor Name", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ProcessorName", "Processor Name" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ProcessorSpeed", "Processor Speed", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ProcessorSpeed", "Processor Speed" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("SWDescription", "SW Description", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("SWDescription", "Software Description" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("SWVersion", "SW Version", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("SWVersion", "Software Version" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ServiceStatus", "Service Status", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ServiceStatus", "Service Status" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("TotalMemory", "Memory", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("TotalMemory", "Total Memory Available" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.SNMP", "SNMP", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.SNMP", "Supports SNMP", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.DMI", "DMI", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.DMI", "Supports DMI", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.HTTP", "HTTP", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.HTTP", "Supports HTTP Management", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.WBEM", "WBEM", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.WBEM", "Supports WBEM Management", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.SSH", "SSH", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.SSH", "Supports SSH protocol", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ServiceNoticeStatusStrings", "Service Status", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ServiceNoticeStatusStrings", "Service Status" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("Cluster", "CS", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("Cluster", "Cluster Status", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ClusterName", "Cluster Name", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ClusterName", "Cluster Name" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ClusterType", "Cluster Type", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ClusterType", "Cluster Type" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ClusterAddress", "Cluster Address", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ClusterAddress", "Cluster Address" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ClusterDescription", "Cluster Description", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ClusterDescription", "Cluster Description" , Locale.ENGLISH);

		try {
			// Category path format: "<ViewType>|<adminKey>|PublicViews|<adminKey>|<Group>". It is
			// rebuilt with a different last segment before each group of queries, and queries keep
			// whichever path is current when they are added.
			String cat = new String("DeviceViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey()+ "|ClustersByType");
			CriteriaDataObject critObj;
			// This criteria object has no added values; the query it builds matches all clusters.
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaAllClusters");

			critVector.addElement( new InstanceDefinitionObject("All Clusters", allClustersCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Clusters", cat, critVector, "ClusterViews" );
			Query query = new Query("All Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();       

			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByClusterType");
			// Value list for the cluster-type criteria. It is reused and emptied after each
			// cluster query, so every type query starts with only its own names.
			Vector svObjects = new Vector(5);
			svObjects.addElement("Microsoft Cluster Service");
			critObj.setSavedObjects(svObjects);   

			critVector.addElement( new InstanceDefinitionObject("MSCS Clusters", clusterTypeCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "MSCS Clusters", cat, critVector, "ClusterViews" );
			query = new Query("MSCS Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();
			svObjects.removeAllElements();

			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByClusterType");
			svObjects.addElement("OpenVMS");
			critObj.setSavedObjects(svObjects);

			critVector.addElement( new InstanceDefinitionObject("OpenVMS Clusters", clusterTypeCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "OpenVMS Clusters", cat, critVector, "ClusterViews" );
			query = new Query("OpenVMS Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();
			svObjects.removeAllElements();

			// Two type names in one criteria object, so one query covers both TruCluster variants.
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByClusterType");
			svObjects.addElement("TruCluster Production Server");
			svObjects.addElement("TruCluster Server");
			critObj.setSavedObjects(svObjects);

			critVector.addElement( new InstanceDefinitionObject("HP TruClusters", clusterTypeCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "HP TruClusters", cat, critVector, "ClusterViews" );
			query = new Query("HP TruClusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();
			svObjects.removeAllElements();

			cat = new String("DeviceViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey() + "|ClustersByStatus");
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
			// Each status query holds exactly one DeviceStatusType value on a newly fetched
			// criteria object; reusing the previous object would accumulate statuses.
			FilterApi.addDevStatusValue(DeviceStatusType.CRITICAL, (StatusValueCriteria) critObj);

			critVector.addElement( new InstanceDefinitionObject("Critical Clusters", clusterStateCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Critical Clusters", cat, critVector, "ClusterViews" );
			query = new Query("Critical Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();

			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
			FilterApi.addDevStatusValue(DeviceStatusType.MAJOR, (StatusValueCriteria) critObj);
			critVector.addElement( new InstanceDefinitionObject("Major Clusters", clusterStateCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Major Clusters", cat, critVector, "ClusterViews" );
			query = new Query("Major Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();

			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
			FilterApi.addDevStatusValue(DeviceStatusType.MINOR, (StatusValueCriteria) critObj);
			critVector.addElement( new InstanceDefinitionObject("Minor Clusters", clusterStateCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Minor Clusters", cat, critVector, "ClusterViews" );
			query = new Query("Minor Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();

			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
			FilterApi.addDevStatusValue(DeviceStatusType.NORMAL, (StatusValueCriteria) critObj);

			critVector.addElement( new InstanceDefinitionObject("Normal Clusters", clusterStateCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Normal Clusters", cat, critVector, "ClusterViews" );
			query = new Query("Normal Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();

			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
			FilterApi.addDevStatusValue(DeviceStatusType.UNKNOWN, (StatusValueCriteria) critObj);

			critVector.addElement( new InstanceDefinitionObject("Unknown Clusters", clusterStateCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Unknown Clusters", cat, critVector, "ClusterViews" );
			query = new Query("Unknown Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();

			/* BEGIN SYSTEM QUERIES */
			cat = new String("DeviceViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey() + "|DevicesByType");
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaAllDevice");
			critVector.addElement( new InstanceDefinitionObject("All Systems", allDevsCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Systems", cat, critVector, "DeviceViews" );
			// System queries use the "DeviceViews" view type; cluster queries above use
			// "ClusterViews".
			Query query1 = new Query("All Systems", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			ProductTypeCriteria myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			// addProdType adds one product type code to the criteria object, so several calls on
			// the same object let one query cover several codes.
			FilterApi.addProdType(1, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("All Servers", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Servers", cat, critVector, "DeviceViews" );
			query1 = new Query("All Servers", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			//do all clients
			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");

			// Every node type in the client overview list goes into one criteria object. Each
			// element is cast to Integer, so any other element type would throw
			// ClassCastException. An empty list registers "All Clients" with no product types
			// added.
			List allClients = NodeTypeMapper.getClientOverviewTypes();
			Iterator iter = allClients.iterator();
			while( iter.hasNext() ) {
				Integer nodeType = (Integer)iter.next();
				FilterApi.addProdType( nodeType.intValue(), myProdCritObj);
			}

			critVector.addElement( new InstanceDefinitionObject("All Clients", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Clients", cat, critVector, "DeviceViews" );
			query1 = new Query("All Clients", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			//All Networking Devices
			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			FilterApi.addProdType(9, myProdCritObj);
			FilterApi.addProdType(5, myProdCritObj);
			FilterApi.addProdType(8, myProdCritObj);
			FilterApi.addProdType(10, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("All Networking Devices", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Networking Devices", cat, critVector, "DeviceViews" );
			query1 = new Query("All Networking Devices", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			//Printer
			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			FilterApi.addProdType(7, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("All Printers", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Printers", cat, critVector, "DeviceViews" );
			query1 = new Query("All Printers", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			FilterApi.addProdType(12, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("All Management Processors", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Management Processors", cat, critVector, "DeviceViews" );
			query1 = new Query("All Management Processors", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();  

			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			FilterApi.addProdType(13, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("All Racks", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Racks", cat, critVector, "DeviceViews" );
			query1 = new Query("All Racks", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			FilterApi.addProdType(14, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("All Enclosures", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Enclosures", cat, critVector, "DeviceViews" );
			query1 = new Query("All Enclosures", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();  

			cat = new String("DeviceViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey() + "|DevicesByStatus");
			// Systems use StatusCriteria with addDevStatus, while clusters above use
			// StatusValueCriteria with addDevStatusValue.
			StatusCriteria myStateCritObj = (StatusCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusType");
			FilterApi.addDevStatus(DeviceStatusType.CRITICAL, myStateCritObj);
			critVector.addElement( new InstanceDefinitionObject("Critical Systems", devStateCriteria.toString(), true, myStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Critical Systems", cat, critVector, "DeviceViews" );
			query1 = new Query("Critical Systems", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			myStateCritObj = (StatusCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusType");
			new FilterBuilder();
			FilterApi.addDevStatus(DeviceStatusType.MAJOR,myStateCritObj);
			critVector.addElement( new InstanceDefinitionObject("Major Systems", devStateCriteria.toString(), true, myStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Major Systems", cat, critVector, "DeviceViews" );
			query1 = new Query("Major Systems", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();  

			myStateCritObj = (StatusCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusType");
			FilterApi.addDevStatus(DeviceStatusType.MINOR, myStateCritObj);
			critVector.addElement( new InstanceDefinitionObject("Minor Systems", devStateCriteria.toString(), true, myStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Minor Systems", cat, critVector, "DeviceViews" );
			query1 = new Query("Minor Systems", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1, coreTran.getLocale());
			critVector.removeAllElements();

			myStateCritObj = (StatusCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusType");
			FilterApi.addDevStatus(DeviceStatusType.NORMAL, myStateCritObj);
			critVector.addElement( new InstanceDefinitionObject("Normal Systems", devStateCriteria.toString(), true, myStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Normal Systems", cat, critVector, "DeviceViews" );
			query1 = new Query("Normal Systems", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();

			cat = new String("DeviceViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey() + "|DevicesByOperatingSystem");
			// Name list for OS comparison. Like critVector it is reused and emptied after each OS
			// query, so each query gets only its own names.
			Vector osVect = new Vector();
			OSNameComparisonCriteria myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			osVect.addElement("HP-UX");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("HP-UX", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "HP-UX", cat, critVector, "DeviceViews" );
			query1 = new Query("HP-UX", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			// The comparison text is "Server 2003", a part of the display name "Microsoft Windows
			// Server 2003".
			osVect.addElement("Server 2003");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("Microsoft Windows Server 2003", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Microsoft Windows Server 2003", cat, critVector, "DeviceViews" );
			query1 = new Query("Microsoft Windows Server 2003", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			osVect.addElement("Windows 2000");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("Microsoft Windows 2000", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Microsoft Windows 2000", cat, critVector, "DeviceViews" );
			query1 = new Query("Microsoft Windows 2000", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			osVect.addElement("Windows NT");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("Microsoft Windows NT", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Microsoft Windows NT", cat, critVector, "DeviceViews" );
			query1 = new Query("Microsoft Windows NT", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			osVect.addElement("NetWare");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("Novell NetWare", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Novell NetWare", cat, critVector, "DeviceViews" );
			query1 = new Query("Novell NetWare", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			// Several names in one criteria object, so one query covers systems reporting any of
			// them.
			osVect.addElement("SCO");
			osVect.addElement("unixware");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("SCO Unix", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "SCO Unix", cat, critVector, "DeviceViews" );
			query1 = new Query("SCO Unix", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			osVect.addElement("Windows XP");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("Microsoft Windows XP", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Microsoft Windows XP", cat, critVector, "DeviceViews" );
			query1 = new Query("Microsoft Windows XP", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			osVect.addElement("Windows 95");
			osVect.addElement("Windows 98");
			osVect.addElement("Windows Me");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("Microsoft Windows 95, 98, Me", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Microsoft Windows 95, 98, Me", cat, critVector, "DeviceViews" );
			query1 = new Query("Microsoft Windows 95, 98, Me", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();    
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			osVect.addElement("Tru64");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("HP Tru64 UNIX", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "HP Tru64 UNIX", cat, critVector, "DeviceViews" );
			query1 = new Query("HP Tru64 UNIX", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			osVect.addElement("VMS");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("HP OpenVMS", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "HP OpenVMS", cat, critVector, "DeviceViews" );
			query1 = new Query("HP OpenVMS", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			// Both spellings are listed, so systems that report either form are matched.
			osVect.addElement("Red Hat");
			osVect.addElement("RedHat");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("Red Hat Linux", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Red Hat Linux", cat, critVector, "DeviceViews" );
			query1 = new Query("Red Hat Linux", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			osVect.addElement("SuSE");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("SuSE Linux", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "SuSE Linux", cat, critVector, "DeviceViews" );
			query1 = new Query("SuSE Linux", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			// The general Linux query also lists the distribution names, so it covers the systems
			// matched by the Red Hat and SuSE queries above, even where the reported OS name lacks
			// the word "Linux".
			osVect.addElement("Linux");
			osVect.addElement("Red Hat");
			osVect.addElement("RedHat");
			osVect.addElement("SuSE");
			osVect.addElement("United");

			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("Linux", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Linux", cat, critVector, "DeviceViews" );
			query1 = new Query("Linux", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			osVect.addElement("Non-Stop");
			osVect.addElement("NonStop");    
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("HP NonStop Server", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "HP NonStop Server", cat, critVector, "DeviceViews" );
			query1 = new Query("HP NonStop Server", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			// "Undeployed" is matched as an OS name like the operating system names above.
			osVect.addElement("Undeployed");    
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("Undeployed", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Undeployed", cat, critVector, "DeviceViews" );
			query1 = new Query("Undeployed", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();
			osVect.removeAllElements();

			// From here the queries go under the "SystemFunctions" group instead of an OS group.
			cat = new String("DeviceViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey() + "|SystemFunctions");
			MgmtTypeCriteria myMgmtProtObj = (MgmtTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByManagmentType");
			// The five flags are passed positionally; their order must follow the addDevProtocol
			// parameter order.
			FilterApi.addDevProtocol(true,true,false,true,false,myMgmtProtObj);

			critVector.addElement( new InstanceDefinitionObject("Data Collection List", mgmtProtoCriteria.toString(), true, myMgmtProtObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Data Collection List", cat, critVector, "DeviceViews" );
			query1 = new Query("Data Collection List", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1, coreTran.getLocale());
			critVector.removeAllElements();

			// Same all-device criteria as "All Systems", so the polling list starts out matching
			// every system.
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaAllDevice");

			critVector.addElement( new InstanceDefinitionObject("Status Polling List", allDevsCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Status Polling List", cat, critVector, "DeviceViews" );
			query1 = new Query("Status Polling List", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();

			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			// Server polling uses codes 1, 6 and 12. The non-server list below uses 0, 2-5 and
			// 7-11, so together they cover 0 through 12 with no overlap. Codes 13 and 14, used for
			// racks and enclosures above, are in neither list. Changing a code in one list without
			// the other breaks this split.
			FilterApi.addProdType(1, myProdCritObj);
			FilterApi.addProdType(6, myProdCritObj);
			FilterApi.addProdType(12, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("Server Status Polling List", prodTypeCriteria.toString(), true, myProdCritObj) );

			FilterApi.addNewQuery(tmpAdminSession, "Server Status Polling List", cat,critVector,  "DeviceViews" );
			query1 = new Query("Server Status Polling List", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale( ));
			critVector.removeAllElements();    

			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			FilterApi.addProdType(0, myProdCritObj);
			FilterApi.addProdType(2, myProdCritObj);
			FilterApi.addProdType(3, myProdCritObj);
			FilterApi.addProdType(4, myProdCritObj);
			FilterApi.addProdType(5, myProdCritObj);
			FilterApi.addProdType(7, myProdCritObj);
			FilterApi.addProdType(8, myProdCritObj);
			FilterApi.addProdType(9, myProdCritObj);
			FilterApi.addProdType(10, myProdCritObj);
			FilterApi.addProdType(11, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("Non Server Status Polling List", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Non Server Status Polling List", cat, critVector, "DeviceViews"  );
			query1 = new Query("Non Server Status Polling List", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();    

			// Event queries use the "EventViews" root and view type instead of "DeviceViews".
			cat = new String("EventViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey() + "|EventsBySeverity");
			AllEventTypeCriteria myAllEvents = (AllEventTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByAllEventTypes");

			critVector.addElement( new InstanceDefinitionObject("All Events", AllEventsCriteria.toString(), true, myAllEvents) );
			FilterApi.addNewQuery(tmpAdminSession, "All Events", cat, critVector, "EventViews" );
			query1 = new Query("All Events", "EventViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();

			ESCriteria myEventStateCritObj = (ESCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByEventSeverity");
			// CRITICAL and MAJOR on one criteria object make "Important Events" match either
			// severity.
			FilterApi.addEventStatus(AlertSeverity.CRITICAL.getNoticeSeverity(), myEventStateCritObj);
			FilterApi.addEventStatus(AlertSeverity.MAJOR.getNoticeSeverity(), myEventStateCritObj);

			critVector.addElement( new InstanceDefinitionObject("Important Events", EventSevCritInt.toString(), true, myEventStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Important Events", cat, critVector, "EventViews" );
			query1 = new Query("Important Events", "EventViews", critVector);
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1, coreTran.getLocale());
			critVector.removeAllElements();

			// false is passed to addEventClearedState, restricting the next query to uncleared
			// events.
			EventByClearedStatusCriteriaDataObject myClearedState = (EventByClearedStatusCriteriaDataObject) myCriteriaDataObjectFactory.getObject("CriteriaByClearedStatus");
			FilterApi.addEventClearedState(false, myClearedState);

			// This query holds two criteria: the cleared-status criteria added here and a severity
			// criteria added below. Both are in critVector when the query is registered, so the
			// vector is not cleared between them.
			critVector.addElement( new InstanceDefinitionObject("Important Uncleared Events", EventClearedCritInt.toString(),  true, myClearedState) );
			// A new severity object is fetched, so the one used by "Important Events" is not
			// shared with this query.
			myEventStateCritObj = (ESCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByEventSeverity");

			FilterApi.addEventStatus(AlertSeverity.CRITICAL.getNoticeSeverity(), myEventStateCritObj);
			FilterApi.addEventStatus(AlertSeverity.MAJOR.getNoticeSeverity(), myEventStateCritObj);

			critVector.addElement( new InstanceDefinitionObject("Important Uncleared Events", EventSevCritInt.toString(), true, myEventStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Important Uncleared Events", cat, critVector, "EventViews" );
			query1 = new Query("Important Uncleared Events", "EventViews", critVector);
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();    

			myEventStateCritObj = (ESCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByEventSeverity");
			FilterApi.addEventStatus(AlertSeverity.INFORMATIONAL.getNoticeSeverity(), myEventStateCritObj);

			critVector.addElement( new InstanceDefinitionObject("Informational Events", EventSevCritInt.toString(), true, myEventStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Informational Events", cat, critVector, "EventViews" );
			query1 = new Query("Informational Events", "EventViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1, coreTran.getLocale());
			critVector.removeAllElements();    
		}
		catch (MxException e) {
			System.out.println(res.getString("INIT_1193") + e);
			e.printStackTrace();
		}
    }

}
