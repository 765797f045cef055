package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxGroupController;
import com.hp.mx.core.controllers.MxNodeGroupController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.controllers.MxReportController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.querymanager.criteria.AllClusterCriteria;
import com.hp.mx.core.querymanager.criteria.AllDeviceCriteria;
import com.hp.mx.core.querymanager.criteria.AllEventTypeCriteria;
import com.hp.mx.core.querymanager.criteria.BasicAttributeSearchCriteria;
import com.hp.mx.core.querymanager.criteria.ClusterNameDataObject;
import com.hp.mx.core.querymanager.criteria.ClusterTypeDataObject;
import com.hp.mx.core.querymanager.criteria.CmxTypeDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectManager;
import com.hp.mx.core.querymanager.criteria.DeviceByClusterAssocComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.DeviceByClusterAssocCriteria;
import com.hp.mx.core.querymanager.criteria.DeviceByEnclosureComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.DeviceByEnclosureDataObject;
import com.hp.mx.core.querymanager.criteria.DeviceByProcessorDataObject;
import com.hp.mx.core.querymanager.criteria.DeviceByRackComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.DeviceByRackDataObject;
import com.hp.mx.core.querymanager.criteria.DeviceComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.DeviceNameDataObject;
import com.hp.mx.core.querymanager.criteria.ESCriteria;
import com.hp.mx.core.querymanager.criteria.ETCriteria;
import com.hp.mx.core.querymanager.criteria.EventByAssignedToCriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.EventByClearedStatusCriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.EventCategoryCriteria;
import com.hp.mx.core.querymanager.criteria.EventTypeCriteria;
import com.hp.mx.core.querymanager.criteria.HmmoNameDataObject;
import com.hp.mx.core.querymanager.criteria.IPRangeListDataObject;
import com.hp.mx.core.querymanager.criteria.MRCriteria;
import com.hp.mx.core.querymanager.criteria.MgmtTypeCriteria;
import com.hp.mx.core.querymanager.criteria.NetworkProtocolCriteria;
import com.hp.mx.core.querymanager.criteria.OSNameComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.OperatingSystemCriteria;
import com.hp.mx.core.querymanager.criteria.PNCriteria;
import com.hp.mx.core.querymanager.criteria.ProductTypeCriteria;
import com.hp.mx.core.querymanager.criteria.SWComponentDataObject;
import com.hp.mx.core.querymanager.criteria.ServerRoleCriteria;
import com.hp.mx.core.querymanager.criteria.StatusCriteria;
import com.hp.mx.core.querymanager.criteria.StatusValueCriteria;
import com.hp.mx.core.querymanager.criteria.TrustStatusCriteria;
import com.hp.mx.utilities.ApiUtility;
import java.sql.Connection;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Sets up the default controllers and registers the filter criteria.
 */
public class InitQueryInfo {


    static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");

    CriteriaDataObjectManager myCriteriaDataObjectManager;

    CriteriaDataObjectFactory myCriteriaDataObjectFactory;

    /**
     * Ids returned by FilterApi.insertCriteria in registerFilterCriteria; they stay 0 until that
     * method runs. ClusterStateCrit holds the id for CriteriaByStatusValue.
     */
    int allEventsCrit=0;

    int AllDevsCrit=0;

    int AllClustersCrit=0;

    int ClusterTypeCrit=0;

    int ClusterStateCrit=0;

    int devStateCrit=0;

    int devTypeCrit=0;

    int eventSevCrit=0;

    int eventClearedCrit=0;

    int eventAssignedToCrit=0;

    int mgmtProtoCrit=0;

    int eventTypeCrit=0;

    int osTypeCrit=0;

    /**
     * Collection name part used when creating duplicate collections during an upgrade.
     */
    private static final String DUP_COLLECTION_NAME_COMPONENT = " HP SIM Upgrade ";

    private static final String QUERY_NAME_ALL_STORAGE_SYSTEMS = "All Storage Systems";
    private static final String QUERY_NAME_ALL_STORAGE_HOSTS = "All Storage Hosts";
    private static final String QUERY_NAME_ALL_STORAGE_SWITCHES = "All Storage Switches";
    private static final String QUERY_NAME_ALL_STORAGE_ARRAYS = "All Storage Arrays";
    private static final String QUERY_NAME_ALL_TAPE_LIBRARIES = "All Tape Libraries";

    private static final String QUERY_NAME_SERVICE_EV = "All HP Service Events";

    private static final String QUERY_NAME_HP_STORAGEWORKS_GRID = "HP StorageWorks Grid";
    private static final String QUERY_NAME_ALL_GRIDS = "All Grids";
    private static final String QUERY_NAME_ALL_FEDERATIONS = "All Federations";

    private static final String QUERY_NAME_ALL_SMARTCELLS = "All SmartCells";
    private static final String QUERY_NAME_ALL_NPAR_SERVERS = "All nPartition Servers";
    private static final String QUERY_NAME_ALL_INTEGRITY_VIRTUAL =
                "All HP Integrity Virtual Machines";

    private static final String QUERY_NAME_ALL_VPAR_SERVERS = "All Virtual Partition Servers";
    private static final String QUERY_NAME_ALL_RESPAR       = "All Resource Partitions";
    private static final String QUERY_NAME_ALL_SHARED_RESPAR = "All Shared Resource Domains";
    private static final String QUERY_NAME_ALL_HPSERVICEGUARD_CLUSTERS =
                "All HP Serviceguard Clusters";

    private static final String QUERY_NAME_ALL_STANDALONE_SERVERS   =
                "All Standalone Servers";

    private static final String QUERY_NAME_ALL_HPINTEGRITY_VM_GUESTS =
                "All HP Integrity VM Guests";
    private static final String QUERY_NAME_ALL_NPARTITIONS           =
                "All nPartitions";

    private static final String QUERY_NAME_VIRTUAL_PARTITIONS        =
                "All Virtual Partitions";

    private static final String QUERY_NAME_ALL_INTEGRITY_VM_HOSTS    =
                "All HP Integrity VM Hosts";

    private static final String QUERY_NAME_ALL_PCLASS_RACKS          =
                "All p-Class Racks";
    private static final String QUERY_NAME_ALL_ECLASS_ENCLOSURES     =
                "All e-Class Enclosures";
    private static final String QUERY_NAME_ALL_CCLASS_RACKS          =
                "All c-Class Racks";

    /**
     * Controllers and the transaction are static, so each new instance replaces the values set by
     * the one before it for all users of the class.
     */
    private static MxCollectionController collectionController = null;

    private static MxQueryController queryController = null;

    private static MxNodeGroupController nodeGroupController = null;

    private static MxGroupController groupController = null;

    private static MxUserController userController = null;

    private static MxCoreTransaction coreTran = null;

    // Instance of TaskController
    private static TaskController taskController = null;

    // Instance of MxReportController
    private static MxReportController reportController = null;

    // View id used for the queries that are created.
    private static int viewId = -1;

    // Used to hold resource strings in the appropriate language.
    private static ResourceBundle rbTranslatedText = null;

   /**
     * Initializes the view cache, the view id and the default controllers.
     */
    public InitQueryInfo() {
        // Initialize the cache before any other call.
        View.initializeCache();

        // The view id is needed for all queries created.
        if (viewId == -1) {
            // Only have to grab it once.
            viewId = View.getMaxViewID();
            // Printed only when the view id is first read; the next message is printed on every
            // construction.
            System.out.println(res.getString("INIT_678") + viewId);
        }

        System.out.println(res.getString("INIT_679") + viewId);

        // If any controller lookup fails, the remaining assignments after it in this block are
        // skipped, so those fields keep their earlier values, which are null the first time. The
        // error is only printed and construction still completes.
        try {
            queryController = MxQueryController.getDefaultController();
            collectionController =
                      MxCollectionController.getDefaultCollectionController();
            nodeGroupController = MxNodeGroupController.getDefaultController();
            groupController = MxGroupController.getDefaultController();
            userController = MxUserController.getDefaultController();

            // Created last, so it is not created when any controller lookup above throws.
            coreTran = new MxCoreTransaction();
        } catch (MxObjectPersistenceException e) {
            System.out.println(res.getString("INIT_680") + e);
        }
    }

    /**
     * Registers the filter criteria and their English strings through the
     * FilterApi (under com.hp.mx.core.querymanager).
     * @param c not used
     */
    public void registerFilterCriteria(Connection c) {
        // Insert the English filter strings for the different operation modes.
        int idx = 0;
        // All OperationMode strings below are stored for the English language code only; other
        // languages are not inserted here.
        String lang = Locale.ENGLISH.getLanguage();
        // The OperationMode keys are taken from idx in call order, so "is" is key 0, "is not" key
        // 1, and so on up to "cluster" at key 22. Inserting, removing or reordering a call shifts
        // the key of every later string.
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is not",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "contains",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "does not contain",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
                   "starts with",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "does not start with",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "ends with",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
                   "does not end with",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is equal to",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is not equal to",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "equals",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "not equals",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "greater than",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "less than",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "greater than or equal to",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "less than or equal to",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is between",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is older than",
            null);

        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is newer than",
            null);

         //Enclosure and Rack name comparator
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "rack",
            null);
        // Key 20 follows "rack" at key 19; the rack/enclosure/both triple must stay in this order
        // to keep its keys.
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "enclosure",
            null);
         ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "both",
            null);

            // Last OperationMode string, stored at key 22 because the counter starts at 0 and is
            // bumped once per call.
            ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "cluster",
            null);

        // The last argument groups each criterion by what it filters: 2 for the event criteria, 1
        // for the system criteria and 3 for the cluster criteria, as used throughout this method.
        // The returned value is kept in a field only for some criteria; the rest are registered
        // and their results dropped.
        allEventsCrit = FilterApi.insertCriteria(
                            "CriteriaByAllEventTypes",
                            null,
                            AllEventTypeCriteria.class.getName(),
                            2);

        // Each insertStrings call reuses the exact name passed to insertCriteria just before it,
        // so renaming one without the other leaves that criterion without its English label.
        FilterApi.insertStrings("en", "CriteriaByAllEventTypes", "All event types");

        eventClearedCrit = FilterApi.insertCriteria(
                               "CriteriaByClearedStatus",
                               "",
                               EventByClearedStatusCriteriaDataObject.class.getName(),
                               2);

        FilterApi.insertStrings("en", "CriteriaByClearedStatus", "cleared state");

        FilterApi.insertCriteria(
            "CriteriaByEventTime",
            "",
            ETCriteria.class.getName(),
            2);

        FilterApi.insertStrings("en", "CriteriaByEventTime", "event time");

        eventSevCrit = FilterApi.insertCriteria(
                           "CriteriaByEventSeverity",
                           "",
                           ESCriteria.class.getName(),
                           2);

        FilterApi.insertStrings("en", "CriteriaByEventSeverity", "severity");

        eventTypeCrit = FilterApi.insertCriteria(
                            "CriteriaByEventType",
                            "",
                            EventTypeCriteria.class.getName(),
                            2);

        FilterApi.insertStrings("en", "CriteriaByEventType", "event type");

        // All Systems is registered with a null second argument, like All event types and All
        // Clusters, while the narrower criteria pass an empty string.
        AllDevsCrit = FilterApi.insertCriteria(
                          "CriteriaAllDevice",
                          null,
                          AllDeviceCriteria.class.getName(),
                          1);

        FilterApi.insertStrings("en", "CriteriaAllDevice", "All Systems");

        FilterApi.insertCriteria("CriteriaByName",
                                 "",
                                 DeviceNameDataObject.class.getName(),
                                 1);

        FilterApi.insertStrings("en", "CriteriaByName", "system name");

        FilterApi.insertCriteria(
            "CriteriaByNameComparison",
            "",
            DeviceComparisonCriteria.class.getName(),
            1);

        FilterApi.insertStrings("en", "CriteriaByNameComparison", "name comparison");

        FilterApi.insertCriteria(
            "BasicAttributeSearchCriteria",
            "",
            BasicAttributeSearchCriteria.class.getName(),
            1);

        FilterApi.insertStrings("en", "BasicAttributeSearchCriteria", "common attributes");

              // Event category is registered under group 2 with the event criteria, although it
              // sits among the system criteria in this sequence.
              FilterApi.insertCriteria(
                               "EventByCategoryComp",
                               "",
                               EventCategoryCriteria.class.getName(),
                               2);

              FilterApi.insertStrings("en", "EventByCategoryComp", "event category");

        FilterApi.insertCriteria(
            "CriteriaByIPAddress",
            "",
            IPRangeListDataObject.class.getName(),
            1);

        FilterApi.insertStrings("en", "CriteriaByIPAddress", "ip address");

        devStateCrit = FilterApi.insertCriteria(
                           "CriteriaByStatusType",
                           "",
                           StatusCriteria.class.getName(),
                           1);

        FilterApi.insertStrings("en", "CriteriaByStatusType", "hardware status");

        devTypeCrit = FilterApi.insertCriteria(
                          "CriteriaByProductType",
                          "",
                          ProductTypeCriteria.class.getName(),
                          1);

        FilterApi.insertStrings("en", "CriteriaByProductType", "system type");

        FilterApi.insertCriteria(
            "CriteriaByOperatingSystem",
            "",
            OperatingSystemCriteria.class.getName(),
            1);

        FilterApi.insertStrings("en", "CriteriaByOperatingSystem", "operating system");

        osTypeCrit = FilterApi.insertCriteria(
                             "CriteriaByOSNameComparison",
                             "",
                             OSNameComparisonCriteria.class.getName(),
                             1);

        FilterApi.insertStrings("en", "CriteriaByOSNameComparison", "operating system name comparison");

        FilterApi.insertCriteria(
            "CriteriaByMemoryRange",
            "",
            MRCriteria.class.getName(),
            1);

        FilterApi.insertStrings("en", "CriteriaByMemoryRange", "memory range");

        FilterApi.insertCriteria(
            "CriteriaByProcessorType",
            "",
            DeviceByProcessorDataObject.class.getName(),
            1);

        FilterApi.insertStrings("en", "CriteriaByProcessorType", "processor");

        FilterApi.insertCriteria(
            "ProductByName",
            "",
            PNCriteria.class.getName(),
            1);

        FilterApi.insertStrings("en", "ProductByName", "product name");

        mgmtProtoCrit = FilterApi.insertCriteria(
                            "CriteriaByManagmentType",
                            "",
                            MgmtTypeCriteria.class.getName(),
                            1);

        FilterApi.insertStrings("en", "CriteriaByManagmentType", "management protocol");

        FilterApi.insertCriteria(
            "CriteriaByNetworkProtocol",
            "",
            NetworkProtocolCriteria.class.getName(),
            1);

        FilterApi.insertStrings("en", "CriteriaByNetworkProtocol", "network protocol");

        FilterApi.insertCriteria(
            "CriteriaByHmmo",
            "",
            HmmoNameDataObject.class.getName(),
            1);

        FilterApi.insertStrings("en", "CriteriaByHmmo", "web agent");

        FilterApi.insertCriteria(
            "CriteriaBySWComponent",
            "",
            SWComponentDataObject.class.getName(),
            1);

        FilterApi.insertStrings("en", "CriteriaBySWComponent", "software/firmware");

        FilterApi.insertCriteria(
            "CriteriaByServerRole",
            "",
            ServerRoleCriteria.class.getName(),
            1);

        FilterApi.insertStrings("en", "CriteriaByServerRole", "server role");

        AllClustersCrit = FilterApi.insertCriteria( "CriteriaAllClusters",
                                                              null,
                                                              AllClusterCriteria.class.getName(),
                                                              3);

        FilterApi.insertStrings("en", "CriteriaAllClusters", "All Clusters");

        FilterApi.insertCriteria("CriteriaByClusterName",
                                                "",
                                                ClusterNameDataObject.class.getName(),
                                                3);

        FilterApi.insertStrings("en", "CriteriaByClusterName", "cluster name");


         // Uses the same data object class as CriteriaByIPAddress, but is registered under group 3
         // with its own name.
         FilterApi.insertCriteria(
            "CriteriaByClusterIPAddress",
            "",
            IPRangeListDataObject.class.getName(),
            3);

        FilterApi.insertStrings("en", "CriteriaByClusterIPAddress", "ip address");

        ClusterTypeCrit = FilterApi.insertCriteria("CriteriaByClusterType",
                                                        "",
                                                        ClusterTypeDataObject.class.getName(),
                                                        3);

        FilterApi.insertStrings("en", "CriteriaByClusterType", "cluster type");
        FilterApi.insertCriteria("CriteriaByCmxType",
                                                        "",
                                                        CmxTypeDataObject.class.getName(),
                                                        3);
                FilterApi.insertStrings("en", "CriteriaByCmxType", "cluster monitor resource");

                // This is the only criterion registered with a non-empty second argument, a
                // displayer class name given as a plain string, so nothing here checks that the
                // class exists.
                ClusterStateCrit = FilterApi.insertCriteria( "CriteriaByStatusValue",
                                "com.hp.mx.portal.applet.querywizard.criteria.devicebyname.DeviceByNameDisplayer",
                                                StatusValueCriteria.class.getName(),
                                                3);

        FilterApi.insertStrings("en", "CriteriaByStatusValue", "status type");

        // Enclosure and Rack filter criteria

        FilterApi.insertCriteria("CriteriaByRack",
                "",
                DeviceByRackDataObject.class.getName(),
                1);
        FilterApi.insertStrings("en", "CriteriaByRack", "rack");

        FilterApi.insertCriteria("CriteriaByEnclosure",
                "",
                DeviceByEnclosureDataObject.class.getName(),
                1);
        FilterApi.insertStrings("en", "CriteriaByEnclosure", "enclosure");

        FilterApi.insertCriteria("CriteriaByRackNameComp",
                "",
                DeviceByRackComparisonCriteria.class.getName(),
                1);

        FilterApi.insertStrings("en", "CriteriaByRackNameComp", "Rack Name Comparison");

        FilterApi.insertCriteria("CriteriaByEnclNameComp",
                "",
                DeviceByEnclosureComparisonCriteria.class.getName(),
                1);

        FilterApi.insertStrings("en", "CriteriaByEnclNameComp", "Enclosure Name Comparison");

        // CriteriaByServerRole and its string are also registered earlier in this method with the
        // same arguments, so they are inserted twice on each run.
        FilterApi.insertCriteria(
                "CriteriaByServerRole",
                "",
                ServerRoleCriteria.class.getName(),
                1);
        FilterApi.insertStrings("en", "CriteriaByServerRole", "server role");

        eventAssignedToCrit = FilterApi.insertCriteria("CriteriaByAssignee",
                                                  "",
                                                  EventByAssignedToCriteriaDataObject.class.getName(),
                                                  2);

                FilterApi.insertStrings("en", "CriteriaByAssignee", "assignee");

        // TrustStatus here...
        FilterApi.insertCriteria(
                "CriteriaByTrustStatus",
                "",
                TrustStatusCriteria.class.getName(),
                1);
        FilterApi.insertStrings("en", "CriteriaByTrustStatus", "trust status");
        
        //ClusterAssociation criteria
        
        FilterApi.insertCriteria("CriteriaByClusterAssocNameComp",
        							"",
        							DeviceByClusterAssocComparisonCriteria.class.getName(),
        							1);
        
        FilterApi.insertStrings("en", "CriteriaByClusterAssocNameComp", "cluster comparison");
        
        
        FilterApi.insertCriteria("CriteriaByClusterAssocComp",
									"",
									DeviceByClusterAssocCriteria.class.getName(),
									1);
        
        FilterApi.insertStrings("en", "CriteriaByClusterAssocComp", "cluster membership");

        // Update the criteria data object manager with the registered criteria.
        myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
        // Refreshes the manager only after every insertCriteria call above, so the cached criteria
        // list includes all of them; moving this earlier would leave later criteria out.
        myCriteriaDataObjectManager.update();

    }
}
