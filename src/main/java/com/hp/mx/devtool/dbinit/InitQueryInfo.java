/*
 * Seeds and upgrades the query subsystem's stored data: English filter criteria and their labels,
 * view categories, the standard system, cluster and event queries, and the collection tree those
 * queries are filed into. A caller builds an instance, which primes the view cache, the view id
 * and the shared controllers, then calls registerFilterCriteria, registerDefaultQueries and
 * registerAdditionalDefaultQueries in that order, since each reads ids or the criteria factory
 * that the one before fills in. The initialize_* steps apply later upgrades and mostly refresh the
 * factory themselves. Controllers, the core transaction and the view id are static, shared by
 * every instance and the static helpers; most steps print failures and carry on.
 */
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
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;
import com.hp.mx.portal.session.UserSession;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import com.hp.mx.core.controllers.FolderController;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.querymanager.criteria.AssetNumberComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.ContactComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.LocationComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.ProductNameComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.ProductSubTypeCriteria;
import com.hp.mx.core.querymanager.criteria.SerialNumberComparisonCriteria;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.GroupObject;
import com.hp.mx.core.querymanager.criteria.ClientAttributeSearchCriteria;
import com.hp.mx.core.querymanager.criteria.DeviceKeyDataObject;
import com.hp.mx.core.querymanager.criteria.EventTypeCriteriaWrapped;
import com.hp.mx.core.querymanager.criteria.EventsModifiedSinceCriteria;
import com.hp.mx.core.querymanager.criteria.NodeGroupComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.SEClusterByTypeDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonDataModel;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.utilities.MxCMS;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import com.hp.mx.core.querymanager.criteria.ClusterIPRangeListDataObject;
import com.hp.mx.core.querymanager.criteria.ClusterStatusValueCriteria;
import java.util.ArrayList;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.ViewCategory;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import com.hp.mx.database.DatabaseManager;
import java.sql.PreparedStatement;
import java.util.Set;
import com.hp.mx.core.collectionmanager.MxCollectionMemberAddException;
import com.hp.mx.core.collectionmanager.MxCollectionMemberDeleteException;
import com.hp.mx.core.collectionmanager.MxCollectionPersistenceException;
import com.hp.mx.core.collectionmanager.MxCollectionTreeLoopException;
import com.hp.mx.core.collectionmanager.MxDuplicateCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionMemberException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionOperationException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionMemberException;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.UndefinedCategoryException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.taskmanager.TaskObject;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Writer;
import java.sql.Clob;
import java.util.MissingResourceException;
import oracle.sql.CLOB;

/**
 * Sets up the default controllers and registers the filter criteria.
 */
public class InitQueryInfo {


    /**
     * Console message texts looked up by INIT_ keys throughout the class. The bundle is loaded in
     * the static initializer, so a missing bundle surfaces when the class is first initialized
     * rather than inside any single step.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");

    /**
     * Criteria manager singleton held by this instance. registerFilterCriteria assigns it, and
     * registerDefaultQueries calls update() on it straight away, so registerFilterCriteria must
     * have run on the same instance first; the initialize_* steps fetch it themselves.
     */
    CriteriaDataObjectManager myCriteriaDataObjectManager;

    /**
     * Factory that hands out criteria data objects by criteria name, such as
     * "CriteriaByProductType". It is taken from the manager after an update(), so objects reflect
     * the criteria registered so far; registerAdditionalDefaultQueries reads it directly and
     * relies on registerDefaultQueries having set it.
     */
    CriteriaDataObjectFactory myCriteriaDataObjectFactory;

    /**
     * Criteria ids returned by FilterApi.insertCriteria in registerFilterCriteria. They start at 0
     * and only registerFilterCriteria assigns them, so on a fresh instance that skipped it the
     * default queries would be built with the id string "0".
     */
    int allEventsCrit=0;

    /**
     * Id of the all-systems criterion; registerDefaultQueries uses it for "All Systems" and for
     * the status polling list, which both wrap the same criterion.
     */
    int AllDevsCrit=0;

    /**
     * Id of the all-clusters criterion, used for the single query that lists every cluster.
     */
    int AllClustersCrit=0;

    /**
     * Id of the cluster type criterion; the three cluster type queries in registerDefaultQueries
     * share it, differing only in the type names saved on their criteria objects.
     */
    int ClusterTypeCrit=0;

    /**
     * Id of the cluster status criterion, shared by the five cluster status queries from critical
     * to unknown.
     */
    int ClusterStateCrit=0;

    /**
     * Id of the hardware status criterion, shared by the four system status queries in
     * registerDefaultQueries.
     */
    int devStateCrit=0;

    /**
     * Id of the product type criterion, used for every query that selects systems by product type
     * number.
     */
    int devTypeCrit=0;

    /**
     * Id of the event severity criterion, used by the important and informational event queries.
     */
    int eventSevCrit=0;

    /**
     * Id of the cleared state criterion, combined with the severity criterion in the query for
     * important uncleared events.
     */
    int eventClearedCrit=0;

    /**
     * Id of the assignee criterion as returned by insertCriteria.
     */
    int eventAssignedToCrit=0;

    /**
     * Id of the management protocol criterion, used for the data collection list query.
     */
    int mgmtProtoCrit=0;

    /**
     * Id of the event type criterion; registerAdditionalDefaultQueries builds its login and logout
     * queries from it.
     */
    int eventTypeCrit=0;

    /**
     * Id of the OS name comparison criterion, shared by every operating system query in
     * registerDefaultQueries.
     */
    int osTypeCrit=0;

    /**
     * Suffix text for numbered collection names; createUniqueCategoryName and
     * assignNonStandardQueriesToCollections append the same text, spelled as a literal, before a
     * counter.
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
     * Controllers shared by instance methods and static helpers alike. The constructor fills them;
     * migrateTaskQueryIdsToLUIDs, migrateEventQueries and createComboCollectionForEventQuery fetch
     * some again themselves, so those can run without a constructed instance.
     */
    private static MxCollectionController collectionController = null;

    /**
     * Query controller used for every getQuery, addQuery and modifyQuery call; also reached
     * through getQueryObj.
     */
    private static MxQueryController queryController = null;

    /**
     * Node group controller fetched by the constructor alongside the others.
     */
    private static MxNodeGroupController nodeGroupController = null;

    /**
     * Group controller; its isNewGroupValid decides whether a category name can become a new
     * collection name.
     */
    private static MxGroupController groupController = null;

    /**
     * User controller; turns creator names and modifiedBy strings into MxUser objects.
     */
    private static MxUserController userController = null;

    /**
     * Transaction most calls run under. The constructor creates one without a user;
     * upgradeExistingQueries swaps in per-creator transactions and restores this one in finally,
     * while the migration methods replace it with a new no-argument transaction that stays in
     * place afterwards.
     */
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
            // The maximum view id is read only once per class load: -1 marks it unread. Later
            // constructions keep the current value, including any increments made by the
            // initialize_* steps through ++viewId.
            System.out.println(res.getString("INIT_678") + viewId);
        }

        // Printed on every construction, after the id is either read or kept.
        System.out.println(res.getString("INIT_679") + viewId);

        // The lookups run in order inside one try, so if one throws MxObjectPersistenceException
        // the remaining assignments, including the new coreTran, are skipped and those fields keep
        // their previous values.
        try {
            // Default query controller; all query storage in this class goes through it.
            queryController = MxQueryController.getDefaultController();
            // Default collection controller, used for getting, adding and filling collections.
            collectionController =
                      MxCollectionController.getDefaultCollectionController();
            // Default node group controller.
            nodeGroupController = MxNodeGroupController.getDefaultController();
            // Default group controller, consulted for name validity.
            groupController = MxGroupController.getDefaultController();
            // Default user controller, used to resolve creators and modifiers.
            userController = MxUserController.getDefaultController();

            // A transaction built with no user id. Steps that must act as a particular user build
            // their own MxCoreTransaction from that user's object id instead of using this one.
            coreTran = new MxCoreTransaction();
        } catch (MxObjectPersistenceException e) {
            // The failure is only printed; construction completes and later calls see whichever
            // fields were set.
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
        // Each call stores one operation-mode label under FilterStrings/OperationMode with a
        // running index as its key, so call order fixes the keys: "is" is stored at "0", "is not"
        // at "1", and so on. Inserting or moving a call shifts the key of every label after it.
        String lang = Locale.ENGLISH.getLanguage();
        // First label, key "0". The index is post-incremented inside the argument, so idx is 1
        // when this call returns.
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is",
            null);

        // Key "1".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is not",
            null);

        // Key "2".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "contains",
            null);

        // Key "3".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "does not contain",
            null);

        // Key "4"; the odd indentation of the text argument has no effect.
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
                   "starts with",
            null);

        // Key "5".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "does not start with",
            null);

        // Key "6".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "ends with",
            null);

        // Key "7".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
                   "does not end with",
            null);

        // Key "8"; "is equal to" and "equals" are stored as two separate labels at 8 and 10.
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is equal to",
            null);

        // Key "9".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is not equal to",
            null);

        // Key "10".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "equals",
            null);

        // Key "11".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "not equals",
            null);

        // Key "12".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "greater than",
            null);

        // Key "13".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "less than",
            null);

        // Key "14".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "greater than or equal to",
            null);

        // Key "15".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "less than or equal to",
            null);

        // Key "16".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is between",
            null);

        // Key "17".
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "is older than",
            null);

        // Key "18".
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
        // Key "20", after "rack" at "19"; these two and "both" serve the enclosure and rack name
        // comparators.
        ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "enclosure",
            null);
         // Key "21".
         ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "both",
            null);

            // Key "22", the last of the 23 labels; a new mode appended after it would take key
            // "23".
            ApiUtility.addResourceString(
            "FilterStrings",
            "OperationMode",
            Integer.toString(idx++),
            lang,
            "cluster",
            null);

        // insertCriteria returns the new criterion's id; it is kept in a field only for criteria
        // the default queries need. The last argument groups criteria in this method: event
        // criteria pass 2, system criteria 1 and cluster criteria 3. The second argument is null
        // for the "All" criteria, an empty string for most others, and a displayer class name for
        // the cluster status criterion.
        allEventsCrit = FilterApi.insertCriteria(
                            "CriteriaByAllEventTypes",
                            null,
                            AllEventTypeCriteria.class.getName(),
                            2);

        // The label is attached by the same criterion name given to insertCriteria, so the two
        // names must match exactly for the label to apply.
        FilterApi.insertStrings("en", "CriteriaByAllEventTypes", "All event types");

        // The cleared-state id is kept for the important uncleared events query.
        eventClearedCrit = FilterApi.insertCriteria(
                               "CriteriaByClearedStatus",
                               "",
                               EventByClearedStatusCriteriaDataObject.class.getName(),
                               2);

        // English label for the cleared-state criterion.
        FilterApi.insertStrings("en", "CriteriaByClearedStatus", "cleared state");

        // Event time criterion; its id is not stored because no default query here uses it.
        FilterApi.insertCriteria(
            "CriteriaByEventTime",
            "",
            ETCriteria.class.getName(),
            2);

        // English label for the event time criterion.
        FilterApi.insertStrings("en", "CriteriaByEventTime", "event time");

        // Severity id kept; three event queries in registerDefaultQueries use it.
        eventSevCrit = FilterApi.insertCriteria(
                           "CriteriaByEventSeverity",
                           "",
                           ESCriteria.class.getName(),
                           2);

        // English label for the severity criterion.
        FilterApi.insertStrings("en", "CriteriaByEventSeverity", "severity");

        // Event type id kept for the login and logout queries.
        eventTypeCrit = FilterApi.insertCriteria(
                            "CriteriaByEventType",
                            "",
                            EventTypeCriteria.class.getName(),
                            2);

        // English label for the event type criterion.
        FilterApi.insertStrings("en", "CriteriaByEventType", "event type");

        // All-systems criterion, registered with a null second argument like the other "All"
        // criteria.
        AllDevsCrit = FilterApi.insertCriteria(
                          "CriteriaAllDevice",
                          null,
                          AllDeviceCriteria.class.getName(),
                          1);

        // English label for the all-systems criterion.
        FilterApi.insertStrings("en", "CriteriaAllDevice", "All Systems");

        // System name criterion; its id is not stored, so code that needs it must fetch it through
        // the factory.
        FilterApi.insertCriteria("CriteriaByName",
                                 "",
                                 DeviceNameDataObject.class.getName(),
                                 1);

        // English label for the system name criterion.
        FilterApi.insertStrings("en", "CriteriaByName", "system name");

        // Name comparison criterion, group 1.
        FilterApi.insertCriteria(
            "CriteriaByNameComparison",
            "",
            DeviceComparisonCriteria.class.getName(),
            1);

        // English label for the name comparison criterion.
        FilterApi.insertStrings("en", "CriteriaByNameComparison", "name comparison");

        // Common attributes criterion, registered under its own class's simple name.
        FilterApi.insertCriteria(
            "BasicAttributeSearchCriteria",
            "",
            BasicAttributeSearchCriteria.class.getName(),
            1);

        // English label for the common attributes criterion.
        FilterApi.insertStrings("en", "BasicAttributeSearchCriteria", "common attributes");

              // Event category criterion; add_50_other_queries fetches it by this exact name for
              // the service events query.
              FilterApi.insertCriteria(
                               "EventByCategoryComp",
                               "",
                               EventCategoryCriteria.class.getName(),
                               2);

              // English label for the event category criterion.
              FilterApi.insertStrings("en", "EventByCategoryComp", "event category");

        // IP address criterion for systems. The same data object class is registered again under
        // CriteriaByClusterIPAddress in group 3, and update_50_ClusterCriteria later registers
        // that cluster name with a cluster-specific class.
        FilterApi.insertCriteria(
            "CriteriaByIPAddress",
            "",
            IPRangeListDataObject.class.getName(),
            1);

        // English label for the system IP address criterion.
        FilterApi.insertStrings("en", "CriteriaByIPAddress", "ip address");

        // Hardware status id kept for the four system status queries.
        devStateCrit = FilterApi.insertCriteria(
                           "CriteriaByStatusType",
                           "",
                           StatusCriteria.class.getName(),
                           1);

        // English label for the hardware status criterion.
        FilterApi.insertStrings("en", "CriteriaByStatusType", "hardware status");

        // Product type id kept; it is the most reused criterion in the default queries.
        devTypeCrit = FilterApi.insertCriteria(
                          "CriteriaByProductType",
                          "",
                          ProductTypeCriteria.class.getName(),
                          1);

        // English label for the product type criterion.
        FilterApi.insertStrings("en", "CriteriaByProductType", "system type");

        // Operating system criterion; its id is not kept, since the OS queries use the name
        // comparison criterion below instead.
        FilterApi.insertCriteria(
            "CriteriaByOperatingSystem",
            "",
            OperatingSystemCriteria.class.getName(),
            1);

        // English label for the operating system criterion.
        FilterApi.insertStrings("en", "CriteriaByOperatingSystem", "operating system");

        // OS name comparison id kept for every operating system query.
        osTypeCrit = FilterApi.insertCriteria(
                             "CriteriaByOSNameComparison",
                             "",
                             OSNameComparisonCriteria.class.getName(),
                             1);

        // English label for the OS name comparison criterion.
        FilterApi.insertStrings("en", "CriteriaByOSNameComparison", "operating system name comparison");

        // Memory range criterion.
        FilterApi.insertCriteria(
            "CriteriaByMemoryRange",
            "",
            MRCriteria.class.getName(),
            1);

        // English label for the memory range criterion.
        FilterApi.insertStrings("en", "CriteriaByMemoryRange", "memory range");

        // Processor criterion.
        FilterApi.insertCriteria(
            "CriteriaByProcessorType",
            "",
            DeviceByProcessorDataObject.class.getName(),
            1);

        // English label for the processor criterion.
        FilterApi.insertStrings("en", "CriteriaByProcessorType", "processor");

        // Product name criterion.
        FilterApi.insertCriteria(
            "ProductByName",
            "",
            PNCriteria.class.getName(),
            1);

        // English label for the product name criterion.
        FilterApi.insertStrings("en", "ProductByName", "product name");

        // Management protocol id kept. The name is spelled "CriteriaByManagmentType", and
        // registerDefaultQueries looks it up with that same spelling, so both must change
        // together.
        mgmtProtoCrit = FilterApi.insertCriteria(
                            "CriteriaByManagmentType",
                            "",
                            MgmtTypeCriteria.class.getName(),
                            1);

        // English label for the management protocol criterion.
        FilterApi.insertStrings("en", "CriteriaByManagmentType", "management protocol");

        // Network protocol criterion.
        FilterApi.insertCriteria(
            "CriteriaByNetworkProtocol",
            "",
            NetworkProtocolCriteria.class.getName(),
            1);

        // English label for the network protocol criterion.
        FilterApi.insertStrings("en", "CriteriaByNetworkProtocol", "network protocol");

        // Web agent criterion.
        FilterApi.insertCriteria(
            "CriteriaByHmmo",
            "",
            HmmoNameDataObject.class.getName(),
            1);

        // English label for the web agent criterion.
        FilterApi.insertStrings("en", "CriteriaByHmmo", "web agent");

        // Software and firmware criterion.
        FilterApi.insertCriteria(
            "CriteriaBySWComponent",
            "",
            SWComponentDataObject.class.getName(),
            1);

        // English label for the software and firmware criterion.
        FilterApi.insertStrings("en", "CriteriaBySWComponent", "software/firmware");

        // Server role criterion.
        FilterApi.insertCriteria(
            "CriteriaByServerRole",
            "",
            ServerRoleCriteria.class.getName(),
            1);

        // English label for the server role criterion.
        FilterApi.insertStrings("en", "CriteriaByServerRole", "server role");

        // All-clusters criterion, the first of the group 3 (cluster) criteria.
        AllClustersCrit = FilterApi.insertCriteria( "CriteriaAllClusters",
                                                              null,
                                                              AllClusterCriteria.class.getName(),
                                                              3);

        // English label for the all-clusters criterion.
        FilterApi.insertStrings("en", "CriteriaAllClusters", "All Clusters");

        // Cluster name criterion.
        FilterApi.insertCriteria("CriteriaByClusterName",
                                                "",
                                                ClusterNameDataObject.class.getName(),
                                                3);

        // English label for the cluster name criterion.
        FilterApi.insertStrings("en", "CriteriaByClusterName", "cluster name");


         // Cluster IP address criterion, reusing the system IP range class under a cluster name
         // and group.
         FilterApi.insertCriteria(
            "CriteriaByClusterIPAddress",
            "",
            IPRangeListDataObject.class.getName(),
            3);

        // English label for the cluster IP address criterion.
        FilterApi.insertStrings("en", "CriteriaByClusterIPAddress", "ip address");

        // Cluster type id kept for the cluster type queries.
        ClusterTypeCrit = FilterApi.insertCriteria("CriteriaByClusterType",
                                                        "",
                                                        ClusterTypeDataObject.class.getName(),
                                                        3);

        // English label for the cluster type criterion.
        FilterApi.insertStrings("en", "CriteriaByClusterType", "cluster type");
        // Cluster monitor resource criterion.
        FilterApi.insertCriteria("CriteriaByCmxType",
                                                        "",
                                                        CmxTypeDataObject.class.getName(),
                                                        3);
                // English label for the cluster monitor resource criterion.
                FilterApi.insertStrings("en", "CriteriaByCmxType", "cluster monitor resource");

                // Cluster status id kept. This is the only criterion here with a displayer class
                // as the second argument; update_50_ClusterCriteria registers the same name again
                // with ClusterStatusValueCriteria.
                ClusterStateCrit = FilterApi.insertCriteria( "CriteriaByStatusValue",
                                "com.hp.mx.portal.applet.querywizard.criteria.devicebyname.DeviceByNameDisplayer",
                                                StatusValueCriteria.class.getName(),
                                                3);

        // English label for the cluster status criterion.
        FilterApi.insertStrings("en", "CriteriaByStatusValue", "status type");

        // Enclosure and Rack filter criteria

        FilterApi.insertCriteria("CriteriaByRack",
                "",
                DeviceByRackDataObject.class.getName(),
                1);
        // English label for the rack criterion inserted just above.
        FilterApi.insertStrings("en", "CriteriaByRack", "rack");

        // Enclosure criterion.
        FilterApi.insertCriteria("CriteriaByEnclosure",
                "",
                DeviceByEnclosureDataObject.class.getName(),
                1);
        // English label for the enclosure criterion.
        FilterApi.insertStrings("en", "CriteriaByEnclosure", "enclosure");

        // Rack name comparison criterion.
        FilterApi.insertCriteria("CriteriaByRackNameComp",
                "",
                DeviceByRackComparisonCriteria.class.getName(),
                1);

        // English label for the rack name comparison criterion.
        FilterApi.insertStrings("en", "CriteriaByRackNameComp", "Rack Name Comparison");

        // Enclosure name comparison criterion.
        FilterApi.insertCriteria("CriteriaByEnclNameComp",
                "",
                DeviceByEnclosureComparisonCriteria.class.getName(),
                1);

        // English label for the enclosure name comparison criterion.
        FilterApi.insertStrings("en", "CriteriaByEnclNameComp", "Enclosure Name Comparison");

        // Server role criterion and label, passed with the same arguments as the earlier
        // registration.
        FilterApi.insertCriteria(
                "CriteriaByServerRole",
                "",
                ServerRoleCriteria.class.getName(),
                1);
        // English label for the server role criterion.
        FilterApi.insertStrings("en", "CriteriaByServerRole", "server role");

        // Assignee id kept in its field.
        eventAssignedToCrit = FilterApi.insertCriteria("CriteriaByAssignee",
                                                  "",
                                                  EventByAssignedToCriteriaDataObject.class.getName(),
                                                  2);

                // English label for the assignee criterion.
                FilterApi.insertStrings("en", "CriteriaByAssignee", "assignee");

        // TrustStatus here...
        FilterApi.insertCriteria(
                "CriteriaByTrustStatus",
                "",
                TrustStatusCriteria.class.getName(),
                1);
        // English label for the trust status criterion inserted just above.
        FilterApi.insertStrings("en", "CriteriaByTrustStatus", "trust status");
        
        //ClusterAssociation criteria
        
        FilterApi.insertCriteria("CriteriaByClusterAssocNameComp",
        							"",
        							DeviceByClusterAssocComparisonCriteria.class.getName(),
        							1);
        
        // English label for the cluster association comparison criterion.
        FilterApi.insertStrings("en", "CriteriaByClusterAssocNameComp", "cluster comparison");
        
        
        // Cluster membership criterion for systems, group 1.
        FilterApi.insertCriteria("CriteriaByClusterAssocComp",
									"",
									DeviceByClusterAssocCriteria.class.getName(),
									1);
        
        // English label for the cluster membership criterion.
        FilterApi.insertStrings("en", "CriteriaByClusterAssocComp", "cluster membership");

        // Update the criteria data object manager with the registered criteria.
        myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
        // update() reloads the manager from what FilterApi has just stored, so every criterion
        // inserted above is available to the factory that registerDefaultQueries obtains next.
        myCriteriaDataObjectManager.update();

    }

/**
 * Registers the default column headers and the standard queries for
 * clusters, systems, operating systems, management types and events.
 */

	public void registerDefaultQueries() {
		// Queries are created as the administrator returned by InitUsers, through a UserSession
		// built with null second and third arguments.
		MxUser adminuser = InitUsers.getAdminUser();
		// Temporary admin session passed to every FilterApi.addNewQuery call below.
		UserSession tmpAdminSession = new UserSession(adminuser, null, null);
		// The session language is English, matching the English labels registered in
		// registerFilterCriteria.
		tmpAdminSession.setLanguage( "en" );
		// One vector reused for every query. Each block clears it after storing its query so the
		// next query starts with no leftover criteria.
		Vector critVector = new Vector(3);

		// Boxed copies of the stored ids; their toString() gives the id string that
		// InstanceDefinitionObject takes, so an id of 17 becomes "17". If registerFilterCriteria
		// did not run on this instance, every one of them is 0.
		Integer devStateCriteria = new Integer(devStateCrit);
		// Boxed all-systems id.
		Integer allDevsCriteria = new Integer(AllDevsCrit);
		// Boxed all-clusters id.
		Integer allClustersCriteria = new Integer(AllClustersCrit);
		// Boxed cluster type id.
		Integer clusterTypeCriteria = new Integer(ClusterTypeCrit);
		// Boxed cluster status id.
		Integer clusterStateCriteria = new Integer(ClusterStateCrit);
		// Boxed product type id.
		Integer prodTypeCriteria = new Integer(devTypeCrit);
		// Boxed severity id.
		Integer EventSevCritInt = new Integer(eventSevCrit);
		// Boxed cleared-state id.
		Integer EventClearedCritInt = new Integer(eventClearedCrit);
		// Boxed all-events id.
		Integer AllEventsCriteria = new Integer(allEventsCrit);
		// Boxed management protocol id.
		Integer mgmtProtoCriteria = new Integer(mgmtProtoCrit);
		// Boxed OS name comparison id.
		Integer OSNameTypeCriteria = new Integer(osTypeCrit);
	
		// Refreshed once more before the factory is captured; myCriteriaDataObjectManager must
		// already be set by registerFilterCriteria on this instance.
		myCriteriaDataObjectManager.update();
		// The factory captured here stays in the field and is also what
		// registerAdditionalDefaultQueries uses.
		myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();

		// Column headers in English, keyed by column name: each column gets a short label and a
		// longer tooltip, for example HWStatus shows "HS" with the tooltip "Health Status".
		ColumnDataObject.setColHeaderLabel("HWStatus", "HS", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("HWStatus", "Health Status", Locale.ENGLISH);
		// Management processor status column.
		ColumnDataObject.setColHeaderLabel("MPStatus", "MP", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("MPStatus", "Management Processor Status", Locale.ENGLISH);
		// Row selection column.
		ColumnDataObject.setColHeaderLabel("Selection", "Selection", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("Selection", "Select row", Locale.ENGLISH);
		// Software version status column.
		ColumnDataObject.setColHeaderLabel("SWStatus", "SW", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("SWStatus", "Software Version Status", Locale.ENGLISH);
		// Performance status column.
		ColumnDataObject.setColHeaderLabel("PERFStatus", "PF", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("PERFStatus", "Performance Status", Locale.ENGLISH);
		// The LDStatus column shows "VPM"; initialize_42 sets the same label and tooltip again.
		ColumnDataObject.setColHeaderLabel("LDStatus", "VPM", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("LDStatus", "Vulnerability and Patch Management Status", Locale.ENGLISH);
		// System name column; label and tooltip share the same text.
		ColumnDataObject.setColHeaderLabel("DeviceName", "System Name", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("DeviceName", "System Name" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("DeviceType", "System Type", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("DeviceType", "System Type" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("DeviceAddress", "System Address", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("DeviceAddress", "System Address" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ProductName", "Product Name", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ProductName", "Product Name" , Locale.ENGLISH);
		// Event columns start here: state, severity, type, time, assignee, comments and cleared
		// time.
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
		// Protocol columns use dotted keys under deviceProtocolInfo; initialize_41 sets the IP and
		// IPX pair again with identical text.
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.IPAddressable", "IP Addressable", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.IPAddressable", "Supports IP Protocol", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.IPXAddressable", "IPX Addressable", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.IPXAddressable", "Supports IPX Protocol", Locale.ENGLISH);
		// OS name, version and description columns.
		ColumnDataObject.setColHeaderLabel("OSName", "OS Name", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("OSName", "OS Name" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("OSVersion", "OS Version", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("OSVersion", "OS Version" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("OSDescription", "OS Description", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("OSDescription", "OS Description" , Locale.ENGLISH);
		// Web server column, keyed as webAgent.
		ColumnDataObject.setColHeaderLabel("webAgent", "Web Servers", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("webAgent", "Web Servers" , Locale.ENGLISH);
		// Processor name and speed columns.
		ColumnDataObject.setColHeaderLabel("ProcessorName", "Processor Name", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ProcessorName", "Processor Name" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("ProcessorSpeed", "Processor Speed", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ProcessorSpeed", "Processor Speed" , Locale.ENGLISH);
		// Software description and version columns.
		ColumnDataObject.setColHeaderLabel("SWDescription", "SW Description", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("SWDescription", "Software Description" , Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("SWVersion", "SW Version", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("SWVersion", "Software Version" , Locale.ENGLISH);
		// Service status column keyed ServiceStatus; a second key, ServiceNoticeStatusStrings,
		// below gets the same label.
		ColumnDataObject.setColHeaderLabel("ServiceStatus", "Service Status", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("ServiceStatus", "Service Status" , Locale.ENGLISH);
		// Memory column showing total memory available.
		ColumnDataObject.setColHeaderLabel("TotalMemory", "Memory", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("TotalMemory", "Total Memory Available" , Locale.ENGLISH);
		// SNMP, DMI, HTTP, WBEM and SSH support columns follow, one pair each.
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
		// Cluster columns: status, name, type, address and description.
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

		// Every query below runs inside one try, so the first MxException ends the whole sequence.
		try {
			// Category path: top-level name, admin key, PublicViews, admin key and leaf name
			// joined by "|". With an admin key of 5 this reads
			// "DeviceViews|5|PublicViews|5|ClustersByType"; the same shape is rebuilt for each
			// category switch below, and registerViewCategories creates these paths.
			String cat = new String("DeviceViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey()+ "|ClustersByType");
			// Holds the criteria object for the current query; reassigned before each one.
			CriteriaDataObject critObj;
			// Each query fetches a criteria object from the factory by name before filling it,
			// rather than filling the object of the previous query.
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaAllClusters");

			// InstanceDefinitionObject pairs a display name, the criterion id as a string, an
			// inclusion flag and the criteria object. createComboCollectionForEventQuery maps that
			// flag to include (true) or exclude (false) on the inner object.
			critVector.addElement( new InstanceDefinitionObject("All Clusters", allClustersCriteria.toString(), true, critObj) );
			// Every standard query is written twice: FilterApi.addNewQuery records it under the
			// given category for the admin session, then a Query with the same name and criteria
			// goes to the query controller.
			FilterApi.addNewQuery(tmpAdminSession, "All Clusters", cat, critVector, "ClusterViews" );
			// The Query gets its name, view type and the same criteria vector just passed to
			// addNewQuery.
			Query query = new Query("All Clusters", "ClusterViews", critVector);
			// Marked standard before storing; addQueryGroupsToCollections sets the flag again when
			// it files the query.
			query.setIsStandardQuery(true);
			// Stored under the shared core transaction with that transaction's locale.
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			// Cleared so the next query starts empty.
			critVector.removeAllElements();       

			// Cluster type queries store the type names as saved objects on the criterion.
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByClusterType");
			// A vector for the saved type names, emptied and refilled for each cluster type query.
			Vector svObjects = new Vector(5);
			svObjects.addElement("Microsoft Cluster Service");
			// The saved objects become the criterion's values for this query.
			critObj.setSavedObjects(svObjects);   

			// The cluster type query reuses the shared cluster type id.
			critVector.addElement( new InstanceDefinitionObject("MSCS Clusters", clusterTypeCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "MSCS Clusters", cat, critVector, "ClusterViews" );
			query = new Query("MSCS Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			// Both the criteria vector and the saved type names are cleared before the next type.
			critVector.removeAllElements();
			svObjects.removeAllElements();

			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByClusterType");
			// Second cluster type query; same pattern with a single type name.
			svObjects.addElement("OpenVMS");
			critObj.setSavedObjects(svObjects);

			critVector.addElement( new InstanceDefinitionObject("OpenVMS Clusters", clusterTypeCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "OpenVMS Clusters", cat, critVector, "ClusterViews" );
			query = new Query("OpenVMS Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();
			svObjects.removeAllElements();

			// This cluster type query saves two type names on one criterion.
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
			// Cleared after the last cluster type query.
			svObjects.removeAllElements();

			// Switches to the ClustersByStatus category for the five status queries.
			cat = new String("DeviceViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey() + "|ClustersByStatus");
			// The factory must return a StatusValueCriteria for this name, as the cast below
			// requires.
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
			// addDevStatusValue puts one DeviceStatusType on the status criterion; each status
			// query fetches its own object and sets exactly one value.
			FilterApi.addDevStatusValue(DeviceStatusType.CRITICAL, (StatusValueCriteria) critObj);

			// Critical status query under the shared cluster status id.
			critVector.addElement( new InstanceDefinitionObject("Critical Clusters", clusterStateCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Critical Clusters", cat, critVector, "ClusterViews" );
			query = new Query("Critical Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();

			// Major status, same pattern.
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
			FilterApi.addDevStatusValue(DeviceStatusType.MAJOR, (StatusValueCriteria) critObj);
			critVector.addElement( new InstanceDefinitionObject("Major Clusters", clusterStateCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Major Clusters", cat, critVector, "ClusterViews" );
			query = new Query("Major Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();

			// Minor status, same pattern.
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
			FilterApi.addDevStatusValue(DeviceStatusType.MINOR, (StatusValueCriteria) critObj);
			critVector.addElement( new InstanceDefinitionObject("Minor Clusters", clusterStateCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Minor Clusters", cat, critVector, "ClusterViews" );
			query = new Query("Minor Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();

			// Normal status, same pattern.
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
			FilterApi.addDevStatusValue(DeviceStatusType.NORMAL, (StatusValueCriteria) critObj);

			critVector.addElement( new InstanceDefinitionObject("Normal Clusters", clusterStateCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Normal Clusters", cat, critVector, "ClusterViews" );
			query = new Query("Normal Clusters", "ClusterViews", critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query,coreTran.getLocale());
			critVector.removeAllElements();

			// Unknown status, the last cluster query.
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
			// System queries begin; the all-systems criterion needs no values set on it.
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaAllDevice");
			// Uses the boxed all-systems id.
			critVector.addElement( new InstanceDefinitionObject("All Systems", allDevsCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Systems", cat, critVector, "DeviceViews" );
			// System queries use a separate variable and the DeviceViews view type instead of
			// ClusterViews.
			Query query1 = new Query("All Systems", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			// Product type criteria are cast to ProductTypeCriteria so FilterApi.addProdType can
			// fill them.
			ProductTypeCriteria myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			// addProdType with an int adds that product type number to the criterion; the numbers
			// are passed to FilterApi as given.
			FilterApi.addProdType(1, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("All Servers", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Servers", cat, critVector, "DeviceViews" );
			query1 = new Query("All Servers", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			//do all clients
			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");

			// The client query takes its product types from
			// NodeTypeMapper.getClientOverviewTypes(), so that list decides which types it
			// selects; the loop casts each element to Integer, and an empty list leaves the
			// criterion with no type added.
			List allClients = NodeTypeMapper.getClientOverviewTypes();
			Iterator iter = allClients.iterator();
			while( iter.hasNext() ) {
				Integer nodeType = (Integer)iter.next();
				// Each listed type is added to the same criterion object.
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
			// One criterion carries four product type numbers for the networking devices query.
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
			// Printer query with a single product type number.
			FilterApi.addProdType(7, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("All Printers", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Printers", cat, critVector, "DeviceViews" );
			query1 = new Query("All Printers", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			// Management processor query with a single product type number.
			FilterApi.addProdType(12, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("All Management Processors", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Management Processors", cat, critVector, "DeviceViews" );
			query1 = new Query("All Management Processors", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();  

			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			// Rack query, product type 13; later steps reuse 13 for the rack queries they build.
			FilterApi.addProdType(13, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("All Racks", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Racks", cat, critVector, "DeviceViews" );
			query1 = new Query("All Racks", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			// Enclosure query, product type 14.
			FilterApi.addProdType(14, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("All Enclosures", prodTypeCriteria.toString(), true, myProdCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "All Enclosures", cat, critVector, "DeviceViews" );
			query1 = new Query("All Enclosures", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();  

			// Switches to the DevicesByStatus category.
			cat = new String("DeviceViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey() + "|DevicesByStatus");
			// The hardware status criterion is cast to StatusCriteria for addDevStatus.
			StatusCriteria myStateCritObj = (StatusCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusType");
			// One status value per query, critical first.
			FilterApi.addDevStatus(DeviceStatusType.CRITICAL, myStateCritObj);
			critVector.addElement( new InstanceDefinitionObject("Critical Systems", devStateCriteria.toString(), true, myStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Critical Systems", cat, critVector, "DeviceViews" );
			query1 = new Query("Critical Systems", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();

			// Fresh status object for the major query.
			myStateCritObj = (StatusCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusType");
			new FilterBuilder();
			FilterApi.addDevStatus(DeviceStatusType.MAJOR,myStateCritObj);
			critVector.addElement( new InstanceDefinitionObject("Major Systems", devStateCriteria.toString(), true, myStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Major Systems", cat, critVector, "DeviceViews" );
			query1 = new Query("Major Systems", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale());
			critVector.removeAllElements();  

			// Minor status query.
			myStateCritObj = (StatusCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusType");
			FilterApi.addDevStatus(DeviceStatusType.MINOR, myStateCritObj);
			critVector.addElement( new InstanceDefinitionObject("Minor Systems", devStateCriteria.toString(), true, myStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Minor Systems", cat, critVector, "DeviceViews" );
			query1 = new Query("Minor Systems", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1, coreTran.getLocale());
			critVector.removeAllElements();

			// Normal status query; initialize_42 adds a disabled query to the same category later.
			myStateCritObj = (StatusCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusType");
			FilterApi.addDevStatus(DeviceStatusType.NORMAL, myStateCritObj);
			critVector.addElement( new InstanceDefinitionObject("Normal Systems", devStateCriteria.toString(), true, myStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Normal Systems", cat, critVector, "DeviceViews" );
			query1 = new Query("Normal Systems", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();

			// Switches to the DevicesByOperatingSystem category.
			cat = new String("DeviceViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey() + "|DevicesByOperatingSystem");
			// Vector of OS name patterns handed to addOSNameComparison; it is emptied after each
			// query.
			Vector osVect = new Vector();
			// The comparison criterion is cast so addOSNameComparison can fill it.
			OSNameComparisonCriteria myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			osVect.addElement("HP-UX");
			// The patterns in osVect become the comparison values of this criterion.
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("HP-UX", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "HP-UX", cat, critVector, "DeviceViews" );
			query1 = new Query("HP-UX", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			// Both the criteria vector and the pattern vector are emptied before the next OS
			// query.
			critVector.removeAllElements();
			osVect.removeAllElements();

			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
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
			// This query gives two patterns to one criterion.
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

			// Three patterns on one criterion.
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
			// Two spellings of the same name are given as separate patterns; initialize_502 later
			// checks for the second spelling and adds it when missing.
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

			// Five patterns on one criterion, three of which also appear in separate OS queries
			// above.
			myOSCritObj = (OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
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
			// Two spellings again, with and without a hyphen.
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
			// Single-pattern query; the pattern and the query name are the same text.
			osVect.addElement("Undeployed");    
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement( new InstanceDefinitionObject("Undeployed", OSNameTypeCriteria.toString(), true,  myOSCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Undeployed", cat, critVector, "DeviceViews" );
			query1 = new Query("Undeployed", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();
			osVect.removeAllElements();

			// Switches to the SystemFunctions category for the polling and data collection lists.
			cat = new String("DeviceViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey() + "|SystemFunctions");
			// Fetched by the "Managment" spelling used when the criterion was registered.
			MgmtTypeCriteria myMgmtProtObj = (MgmtTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByManagmentType");
			// addDevProtocol takes five positional booleans that set which protocols the criterion
			// selects; their order is defined by FilterApi.
			FilterApi.addDevProtocol(true,true,false,true,false,myMgmtProtObj);

			critVector.addElement( new InstanceDefinitionObject("Data Collection List", mgmtProtoCriteria.toString(), true, myMgmtProtObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Data Collection List", cat, critVector, "DeviceViews" );
			query1 = new Query("Data Collection List", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1, coreTran.getLocale());
			critVector.removeAllElements();

			// The status polling list reuses the all-systems criterion, so it starts out with the
			// same scope as "All Systems".
			critObj = myCriteriaDataObjectFactory.getObject("CriteriaAllDevice");

			critVector.addElement( new InstanceDefinitionObject("Status Polling List", allDevsCriteria.toString(), true, critObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Status Polling List", cat, critVector, "DeviceViews" );
			query1 = new Query("Status Polling List", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();

			// The server polling list uses product types 1, 6 and 12. The non-server list below
			// uses 0, 2, 3, 4, 5, 7, 8, 9, 10 and 11, which are exactly the numbers from 0 to 12
			// that this one leaves out.
			myProdCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			FilterApi.addProdType(1, myProdCritObj);
			FilterApi.addProdType(6, myProdCritObj);
			FilterApi.addProdType(12, myProdCritObj);

			critVector.addElement( new InstanceDefinitionObject("Server Status Polling List", prodTypeCriteria.toString(), true, myProdCritObj) );

			FilterApi.addNewQuery(tmpAdminSession, "Server Status Polling List", cat,critVector,  "DeviceViews" );
			query1 = new Query("Server Status Polling List", "DeviceViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale( ));
			critVector.removeAllElements();    

			// Ten product type numbers on one criterion, the complement of the server list within
			// 0 to 12.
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

			// Event queries go under EventViews and the EventsBySeverity leaf.
			cat = new String("EventViews|" + adminuser.getKey() + "|PublicViews|" + adminuser.getKey() + "|EventsBySeverity");
			// The all-events criterion needs no values.
			AllEventTypeCriteria myAllEvents = (AllEventTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByAllEventTypes");

			critVector.addElement( new InstanceDefinitionObject("All Events", AllEventsCriteria.toString(), true, myAllEvents) );
			FilterApi.addNewQuery(tmpAdminSession, "All Events", cat, critVector, "EventViews" );
			query1 = new Query("All Events", "EventViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();

			ESCriteria myEventStateCritObj = (ESCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByEventSeverity");
			// Severities come from AlertSeverity constants through getNoticeSeverity(); two are
			// added to one criterion.
			FilterApi.addEventStatus(AlertSeverity.CRITICAL.getNoticeSeverity(), myEventStateCritObj);
			FilterApi.addEventStatus(AlertSeverity.MAJOR.getNoticeSeverity(), myEventStateCritObj);

			critVector.addElement( new InstanceDefinitionObject("Important Events", EventSevCritInt.toString(), true, myEventStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Important Events", cat, critVector, "EventViews" );
			query1 = new Query("Important Events", "EventViews", critVector);
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1, coreTran.getLocale());
			critVector.removeAllElements();

			// The uncleared query holds two criteria: cleared state false and the same two
			// severities, each under its own id.
			EventByClearedStatusCriteriaDataObject myClearedState = (EventByClearedStatusCriteriaDataObject) myCriteriaDataObjectFactory.getObject("CriteriaByClearedStatus");
			// false selects events that are not cleared.
			FilterApi.addEventClearedState(false, myClearedState);

			critVector.addElement( new InstanceDefinitionObject("Important Uncleared Events", EventClearedCritInt.toString(),  true, myClearedState) );
			// A separate severity object for this query, filled with the same two severities.
			myEventStateCritObj = (ESCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByEventSeverity");

			FilterApi.addEventStatus(AlertSeverity.CRITICAL.getNoticeSeverity(), myEventStateCritObj);
			FilterApi.addEventStatus(AlertSeverity.MAJOR.getNoticeSeverity(), myEventStateCritObj);

			// Second criterion in the same vector, so the stored query carries both.
			critVector.addElement( new InstanceDefinitionObject("Important Uncleared Events", EventSevCritInt.toString(), true, myEventStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Important Uncleared Events", cat, critVector, "EventViews" );
			query1 = new Query("Important Uncleared Events", "EventViews", critVector);
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1,coreTran.getLocale() );
			critVector.removeAllElements();    

			myEventStateCritObj = (ESCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByEventSeverity");
			// Informational query with a single severity.
			FilterApi.addEventStatus(AlertSeverity.INFORMATIONAL.getNoticeSeverity(), myEventStateCritObj);

			critVector.addElement( new InstanceDefinitionObject("Informational Events", EventSevCritInt.toString(), true, myEventStateCritObj) );
			FilterApi.addNewQuery(tmpAdminSession, "Informational Events", cat, critVector, "EventViews" );
			query1 = new Query("Informational Events", "EventViews", critVector); 
			query1.setIsStandardQuery(true);
			queryController.addQuery(coreTran, query1, coreTran.getLocale());
			critVector.removeAllElements();    
		}
		catch (MxException e) {
			// An MxException ends the remaining queries; those already added stay in place.
			System.out.println(res.getString("INIT_1193") + e);
			e.printStackTrace();
		}
    }

/*
 * Sets up the default query information of the database: registers the event,
 * device and cluster query categories and queries, adds the product and status
 * criteria, sets column labels, and runs the version 5.0 initialization steps.
 */

	public void registerAdditionalDefaultQueries() {
		
		// Runs as the administrator, like registerDefaultQueries.
		MxUser adminuser = InitUsers.getAdminUser();
		UserSession tmpAdminSession = new UserSession(adminuser, null, null);
		tmpAdminSession.setLanguage("en");
		
    	// One criteria vector reused for both queries.
    	Vector critVector = new Vector(3);
		// Uses eventTypeCrit, so registerFilterCriteria must have run on this instance;
		// myCriteriaDataObjectFactory must already have been set by registerDefaultQueries.
		Integer eventTypeCriteria = new Integer(eventTypeCrit);
		// Path EventViews|key|PublicViews|key|EventSystemFunctions, a leaf that
		// registerViewCategories creates.
		String cat = new String("EventViews"+"|"+adminuser.getKey()+
				"|PublicViews"+"|"+adminuser.getKey()+"|"+"EventSystemFunctions");

		
		// The login and logout query selects six event type names on one criterion.
		EventTypeCriteria myEventTypeCritObj = (EventTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByEventType");
		FilterApi.addEventType("compaq.security.LoginByInvalidUser",myEventTypeCritObj);
		FilterApi.addEventType("compaq.security.LoginFromDisallowedIP",myEventTypeCritObj);
		FilterApi.addEventType("compaq.security.LoginFailedAuthentication",myEventTypeCritObj);
		FilterApi.addEventType("compaq.security.UnauthorizedUserAccountModification",myEventTypeCritObj);
		FilterApi.addEventType("compaq.security.SuccessfulLogin",myEventTypeCritObj);
		FilterApi.addEventType("compaq.security.Logout",myEventTypeCritObj);
		critVector.addElement(new InstanceDefinitionObject("All Login and Logout Events",
				 	eventTypeCriteria.toString(),true,myEventTypeCritObj ) );
		// addNewQuery for the first query sits before the try, so only the Query storage calls are
		// covered by the handler below.
		FilterApi.addNewQuery(tmpAdminSession,"All Login and Logout Events",cat,critVector,"EventViews");
		  
		//"All Login and Logout Events"
		try {
			// The stored Query reuses the vector passed to addNewQuery.
			Query query = new Query("All Login and Logout Events",
					"EventViews",critVector);
			query.setIsStandardQuery(true);
			queryController.addQuery(coreTran,query,coreTran.getLocale());
			// Cleared before the failed-login query is built.
			critVector.removeAllElements();
	
		//"All Failed Login Events"
			 myEventTypeCritObj = (EventTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByEventType");
			 // The failed-login query selects four of the six types, leaving out the successful
			 // login and logout types.
			 FilterApi.addEventType("compaq.security.LoginByInvalidUser",myEventTypeCritObj);
			 FilterApi.addEventType("compaq.security.LoginFromDisallowedIP",myEventTypeCritObj);
			 FilterApi.addEventType("compaq.security.LoginFailedAuthentication",myEventTypeCritObj);
			 FilterApi.addEventType("compaq.security.UnauthorizedUserAccountModification",myEventTypeCritObj);
			 critVector.addElement(new InstanceDefinitionObject("All Failed Login Events",
						 	eventTypeCriteria.toString(),true,myEventTypeCritObj ) );
			 // Recorded in the same category as the first query.
			 FilterApi.addNewQuery(tmpAdminSession,"All Failed Login Events",cat,critVector,"EventViews");
			  
				 query = new Query("All Failed Login Events",
							"EventViews",critVector);
				 query.setIsStandardQuery(true);
				 queryController.addQuery(coreTran,query,coreTran.getLocale());

				 // Cleared after the last query.
				 critVector.removeAllElements();
		 
	} catch (MxException e){
			// A failure is only printed; the first query may already be stored.
			System.out.println(res.getString("INIT_1214")+e);
		}
	}

	/**
	 * Builds the category tree the default queries are filed into. Children of a top-level
	 * category name the parent by its bare name; deeper children name it by the path "Name|admin
	 * key|PublicViews". A parent must be added before its children, and the leaf categories pass 1
	 * where the upper levels pass ViewCategory.PUBLIC.
	 */
	public void registerViewCategories(Connection c) {
		// All categories are owned by the administrator.
		MxUser adu= InitUsers.getAdminUser();

    	 // Top-level device category.
    	 View.addNewCategory(null, "DeviceViews", ViewCategory.PUBLIC, adu);
    	 // Top-level event category; its PublicViews child is added further down.
    	 View.addNewCategory(null, "EventViews" ,    ViewCategory.PUBLIC,adu);
    	 // PublicViews under DeviceViews, named by its bare parent.
    	 View.addNewCategory("DeviceViews","PublicViews",   ViewCategory.PUBLIC, adu);
    	 // Top-level tools category.
    	 View.addNewCategory(null, "ToolsViews" , ViewCategory.PUBLIC, adu);
    	 // PublicViews under ToolsViews.
    	 View.addNewCategory("ToolsViews","PublicViews",   ViewCategory.PUBLIC, adu);

         // Builds "ToolsViews|key|PublicViews", the parent path for the hidden queries category.
         StringBuffer buffer = new StringBuffer("ToolsViews");
         buffer.append("|");
         buffer.append (adu.getKey());
    	 buffer.append ("|");
    	 buffer.append ("PublicViews");
         String parentName = buffer.toString();
         // Hidden Queries category, which getPublicOrPrivateCollectionNameFromCategory maps to the
         // tools collection.
         View.addNewCategory(parentName,"Hidden Queries",ViewCategory.PUBLIC, adu);
   
    	 // Device leaf categories, each named by the full parent path; these are the paths
    	 // registerDefaultQueries files its queries under.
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
    	 
     	 // PublicViews under EventViews must exist before the two event leaves below, whose parent
     	 // path names it.
     	 View.addNewCategory("EventViews", "PublicViews" ,    ViewCategory.PUBLIC,adu);
     	 // Event severity leaf.
     	 View.addNewCategory("EventViews|"+adu.getKey()+"|PublicViews",
     			 "EventsBySeverity" , 1,adu);
     	 // Event system functions leaf used by the login queries.
     	 View.addNewCategory("EventViews|"+adu.getKey()+"|PublicViews",
     			 "EventSystemFunctions" , 1,adu);
	}

	public void registerViewCategories_32(Connection c) {
	}

	public void registerViewCategories_40(Connection c) {
	}

	/**
	 * Brings two standard queries up to date: each is added if missing and otherwise has its
	 * criteria list replaced. The factory is created here only when this instance does not have
	 * one yet.
	 */
	public void initialize_41(Connection c) {
		// Guard so a step run on a fresh instance still has a manager and factory.
		if (myCriteriaDataObjectManager==null || myCriteriaDataObjectFactory==null){
			myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
			myCriteriaDataObjectManager.update();
			myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();
		}
		// Same IP and IPX column labels as registerDefaultQueries.
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.IPAddressable","IP Addressable", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.IPAddressable","Supports IP Protocol", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("deviceProtocolInfo.IPXAddressable","IPX Addressable", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("deviceProtocolInfo.IPXAddressable","Supports IPX Protocol", Locale.ENGLISH);
		try{
			Vector critVector = new Vector(3);
			Vector svObjects = new Vector(5);
			// The cluster type criterion is fetched first so its id can be read from it.
			CriteriaDataObject critObj =myCriteriaDataObjectFactory.getObject("CriteriaByClusterType");
			// The id comes from the criteria object rather than from ClusterTypeCrit, so this step
			// works even when registerFilterCriteria never ran on this instance.
			Integer clusterTypeCriteria = new Integer(critObj.getCriteriaId());
			
			MxUser adminuser = InitUsers.getAdminUser();
			UserSession tmpAdminSession = new UserSession(adminuser, null, null);
			tmpAdminSession.setLanguage("en");
			// Path to the ClustersByType leaf.
			String cat = new String("DeviceViews"+"|"+adminuser.getKey()+"|"+
	                "PublicViews"+"|"+adminuser.getKey()+"|"+"ClustersByType");
	   
		    // A single cluster type name saved on the criterion.
		    svObjects.addElement("HP Serviceguard");
	        critObj.setSavedObjects(svObjects);
	              
	        critVector.addElement(new InstanceDefinitionObject("HP Serviceguard",
	        		clusterTypeCriteria.toString(),true, critObj));
		 	// Recorded through FilterApi before the query controller is consulted, whether or not
		 	// the query exists.
		 	FilterApi.addNewQuery(tmpAdminSession, "HP Serviceguard", cat,
						critVector, "ClusterViews");
			 
		  	// Starts null so an UndefinedQueryException from getQuery leaves it null and picks the
		  	// add branch.
		  	Query query=null;
		  	  
		  	// Prints the view id the new query would build on.
		  	System.out.println(res.getString("INIT_1265")+viewId);
		    try{
		    	// A missing query throws UndefinedQueryException, which is swallowed.
		    	query=queryController.getQuery(coreTran,"HP Serviceguard");
			} catch (UndefinedQueryException e){}
		    // Missing query: add it; existing query: replace its criteria.
		    if (query==null){
		      	// A viewId of 1 or less uses the constructor without an id. Otherwise the next id
		      	// is reserved with ++viewId; for example viewId 40 gives the new query id 41 and
		      	// leaves the field at 41 for the next step.
		      	if (viewId<=1){
		      		query = new Query("HP Serviceguard",
						"ClusterViews",
					critVector);
		      	}else{
			 		// The shared counter is advanced before use, so the next added query gets the
			 		// following id.
			 		query = new Query("HP Serviceguard",
			 				++viewId,
							"ClusterViews",critVector);
		      	}	
		      	// New queries are marked standard before storing.
		      	query.setIsStandardQuery(true);
		      	queryController.addQuery(coreTran,query,coreTran.getLocale());	
			} else{
				// An existing query keeps its id and only its criteria list is replaced before
				// saving.
				query.setCriteriaList(critVector);
				queryController.modifyQuery(coreTran,query,coreTran.getLocale());
			}

		 	// Both vectors are emptied so the second query starts clean.
		 	critVector.removeAllElements();		 
		 	svObjects.removeAllElements();
		 	// Reset so the next getQuery check starts from null; if that lookup throws, the first
		 	// query is not modified by mistake.
		 	query=null;
		  
		 	// Path to the DevicesByOperatingSystem leaf.
		 	cat=new String("DeviceViews"+"|"+adminuser.getKey()+ "|"+
 	    			 "PublicViews"+"|"+adminuser.getKey()+"|"+ "DevicesByOperatingSystem");
		 	Vector osVect = new Vector();
			OSNameComparisonCriteria myOSCritObj = (OSNameComparisonCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
			// The id is again read from the fetched criteria object.
			Integer OSNameTypeCriteria = new Integer(myOSCritObj.getCriteriaId());
			// A single OS name pattern; initialize_502 later adds a second spelling if it is
			// missing.
			osVect.addElement("Red Hat");
			FilterApi.addOSNameComparison(osVect,myOSCritObj);
			critVector.addElement(new InstanceDefinitionObject("Red Hat Linux",
					OSNameTypeCriteria.toString(),true, myOSCritObj));
			FilterApi.addNewQuery(tmpAdminSession, "Red Hat Linux", cat,
					critVector, "DeviceViews");
		    try{
		    	// Same lookup pattern as the first query.
		    	query=queryController.getQuery(coreTran,"Red Hat Linux");
			} catch (UndefinedQueryException e){}
		    if (query==null){
		      	if (viewId<=1){
		      		query = new Query("Red Hat Linux",
						"DeviceViews",
					critVector);
		      	}else{
					// Before taking a new id, an existing view of the same name is looked up; its
					// id is reused so the query lines up with that view.
					View tmpView = View.getView("Red Hat Linux");
					int useViewId;
					if (tmpView!=null) {
						useViewId=tmpView.getViewId();
					}else{
						// Only when no such view exists is the shared counter advanced.
						useViewId=++viewId;
					}
			 		query = new Query("Red Hat Linux",
			 				useViewId,
							"DeviceViews",critVector);
		      	}	
		      	// New query marked standard.
		      	query.setIsStandardQuery(true);
		      	queryController.addQuery(coreTran,query,coreTran.getLocale());	
			} else{
				// Existing query gets the new criteria list and is saved.
				query.setCriteriaList(critVector);
				queryController.modifyQuery(coreTran,query,coreTran.getLocale());
			}
		 	critVector.removeAllElements();		 
		 	osVect.removeAllElements();
		 	query=null;
		    
	   	}catch (MxException e){
			// An MxException ends the step; the first query may already be stored.
			System.out.println(res.getString("INIT_1279")+e);
		}
	}

	/**
	 * Registers six comparison criteria with their labels, adds three column headers, then creates
	 * or updates the disabled systems query and the non-server status polling list.
	 */
	public void initialize_42() {
		// Later steps fetch these criteria by the names given here, for example
		// "ProductNameComparison" in add_50_other_queries and "SubType" in several upgrades.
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
		// The subtype criterion, registered under the name "SubType".
		FilterApi.insertCriteria("SubType", "", ProductSubTypeCriteria.class.getName(),1);
		FilterApi.insertStrings("en","SubType","system sub type");
		// Repeats the LDStatus header set in registerDefaultQueries and adds the VM and sub type
		// columns.
		ColumnDataObject.setColHeaderLabel("LDStatus","VPM", Locale.ENGLISH);
		ColumnDataObject.setColHeaderToolTip("LDStatus","Vulnerability and Patch Management Status", Locale.ENGLISH);
		ColumnDataObject.setColHeaderLabel("VMMStatus","VM", Locale.ENGLISH);	
		ColumnDataObject.setColHeaderToolTip("VMMStatus","Virtual Machine Management Status", Locale.ENGLISH);
	    ColumnDataObject.setColHeaderLabel("DeviceSubType","System Sub Type", Locale.ENGLISH);	
	    ColumnDataObject.setColHeaderToolTip("DeviceSubType","System Sub Type", Locale.ENGLISH);
	    // The manager is refreshed so the criteria just inserted are known, but the factory itself
	    // is replaced only when one of the two fields is null below; a factory obtained earlier on
	    // this instance is kept.
	    myCriteriaDataObjectManager=CriteriaDataObjectManager.getInstance();
	    myCriteriaDataObjectManager.update();
	    // Queries are recorded as the administrator.
	    MxUser adminuser = InitUsers.getAdminUser();
	    // Path to the DevicesByStatus leaf.
	    String cat = new String("DeviceViews"+"|"+adminuser.getKey()+"|"+
              "PublicViews"+"|"+adminuser.getKey()+"|"+"DevicesByStatus");
	    Vector critVector = new Vector(3);
	    UserSession tmpAdminSession = new UserSession(adminuser, null, null);
		tmpAdminSession.setLanguage("en");
		// Ensures a factory exists when this step runs on a fresh instance.
		if (myCriteriaDataObjectManager==null || myCriteriaDataObjectFactory==null){
				myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
				myCriteriaDataObjectManager.update();
				myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();
		}
		try{
			// The hardware status criterion is fetched so its id can be read from it.
			StatusCriteria myStateCritObj =(StatusCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByStatusType");
			Integer devStateCriteria = new Integer (myStateCritObj.getCriteriaId());
			// The new query selects the DISABLED status.
			FilterApi.addDevStatus(DeviceStatusType.DISABLED,myStateCritObj);		        			 		 
		    critVector.addElement(new InstanceDefinitionObject("Disabled Systems",
						 	devStateCriteria.toString(),true,myStateCritObj ) );
			// Recorded through FilterApi first.
			FilterApi.addNewQuery(tmpAdminSession, "Disabled Systems", cat,
						critVector, "DeviceViews");
			Query query= null;
			try{
		    	// A missing query throws UndefinedQueryException and leaves query null.
		    	query=queryController.getQuery(coreTran,"Disabled Systems");
		    }catch (UndefinedQueryException e){}
		    System.out.println(res.getString("INIT_1325")+viewId);
		    // Add-or-modify, with the same viewId handling as initialize_41.
		    if (query==null){
		      	if (viewId<=1){
					query = new Query("Disabled Systems","DeviceViews",
					critVector);
		      	}else{
		      		// The next id is reserved with ++viewId.
		      		query = new Query("Disabled Systems",++viewId,"DeviceViews",
						critVector);
		      	}	
		      	query.setIsStandardQuery(true);
				queryController.addQuery(coreTran,query,coreTran.getLocale());	
			} else{
				// An existing query keeps its id and gets the new criteria.
				query.setCriteriaList(critVector);
				queryController.modifyQuery(coreTran,query,coreTran.getLocale());
			}
		 	critVector.removeAllElements();		 
		 	// Reset before the next lookup.
		 	query=null;
		   
		 	ProductTypeCriteria myProdCritObj = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
			Integer prodTypeCriteria = new Integer (myProdCritObj.getCriteriaId());
			// This step builds the non-server polling list from types 1, 6 and 12 with the
			// inclusion flag false, so the criterion excludes those types.
			FilterApi.addProdType(1,myProdCritObj);		        			 		 
			FilterApi.addProdType(6,myProdCritObj);
			FilterApi.addProdType(12,myProdCritObj);
			critVector.addElement(new InstanceDefinitionObject("Non Server Status Polling List",
					prodTypeCriteria.toString(),false,myProdCritObj ) );
			
			// Recorded through FilterApi before the lookup.
			FilterApi.addNewQuery(tmpAdminSession, "Non Server Status Polling List", cat,
					critVector, "DeviceViews");
				 
		 	try{
		    	// Same lookup pattern.
		    	query=queryController.getQuery(coreTran,"Non Server Status Polling List");
			} catch (UndefinedQueryException e){}
		    if (query==null){
		      	if (viewId<=1){
		      		query = new Query("Non Server Status Polling List",
						"DeviceViews",
					critVector);
		      	}else{
					// An existing view of the same name supplies the id when present.
					View tmpView = View.getView("Non Server Status Polling List");
					int useViewId;
					if (tmpView!=null) {
						useViewId=tmpView.getViewId();
					}else{
						// Otherwise the shared counter is advanced.
						useViewId=++viewId;
					}
			 		query = new Query("Non Server Status Polling List", 
			 				useViewId,
							"DeviceViews",critVector);
		      	}	
		      	query.setIsStandardQuery(true);
		      	queryController.addQuery(coreTran,query,coreTran.getLocale());	
			} else{
				// An existing list keeps its id and gets the excluding criterion in place of its
				// old criteria.
				query.setCriteriaList(critVector);
				queryController.modifyQuery(coreTran,query,coreTran.getLocale());
			}
		 	critVector.removeAllElements();		 
		} catch (MxException e){
			// An MxException ends the step and is printed.
			System.out.println(res.getString("INIT_1334")+e);
		}
	}

	/**
	 * Runs the 5.0 upgrade in a fixed order. addQueryGroupsToCollections files queries by name and
	 * skips any it cannot find, so the steps that create queries run before it; assigning the
	 * remaining queries comes after the collection tree exists; and the old views and groups
	 * tables are dropped last.
	 */
	public void initialize_50(Connection c) {
		// New criteria first, so the query steps can fetch them from the factory.
		add_50_criteria();
		// Converts stored views into queries before any collection work.
		upgradeExistingQueries();
		// Storage queries, which need the SubType criterion registered by initialize_42.
		add_50_storage_queries();
		// Remaining standard queries of this upgrade.
		add_50_other_queries();
		// Builds the collection tree and files the standard queries into it.
		addQueryGroupsToCollections();
		// Places every query still not in any collection.
		assignNonStandardQueriesToCollections();
		// Folder update delegated to FolderController.
		FolderController.updateMyFavoriteFoldersToQuake();
		// Drops the views and groups tables through the given connection.
		deleteViewsAndGroupsTables(c);
	}	

/*
 * Database initialization and upgrade steps for the standard and stored
 * queries, their criteria and their collection memberships.
 */

    public void initialize_502( Connection c )
    {

        //update the singleton once
        myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
        // Refreshed unconditionally so the factory reflects every criterion inserted by earlier
        // steps.
        myCriteriaDataObjectManager.update();
        // The factory captured here serves every block of this step.
        myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();

        //check for the query with name Red Hat Linux, check for the comparison object of OS, look at the value.
        //if it does not equal RedHat, then update.
            try
            {
                // A failed lookup throws an MxException that the catch below handles, so the next
                // block still runs.
                Query query = queryController.getQuery(coreTran, "Red Hat Linux");

                // Set when an OS name comparison already carries the second spelling.
                boolean found= false;
                List criteriaList =query.getCriteriaList();
                // Each criterion of the query is checked in turn.
                for(int i=0;i<criteriaList.size();i++)
                {
                    Object obj=criteriaList.get(i);
                    if(obj instanceof CriteriaDataObject)
                    {
                        CriteriaDataObject criteria=(CriteriaDataObject)obj;
                        // Only criteria named "CriteriaByOSNameComparison" are inspected, compared
                        // case-insensitively.
                        if(criteria.getName().equalsIgnoreCase("CriteriaByOSNameComparison"))
                        {
                            // getCriteriaDataValues() is expected to give a Vector of
                            // ComparisonDataModel values.
                            obj=criteria.getCriteriaDataValues();

                            if(obj instanceof Vector)
                            {
                                Vector critVec = (Vector)obj;
                                // Only the first value of each comparison is examined.
                                obj=critVec.get(0);
                                if(obj instanceof ComparisonDataModel)
                                {
                                    ComparisonDataModel osNameCrit = (ComparisonDataModel)obj;
                                    String osName =osNameCrit.getInputField();
                                    // The match is case-insensitive, so an input field of "redhat"
                                    // also counts as found.
                                    if(osName.equalsIgnoreCase("RedHat"))
                                    {
                                        found=true;
                                        // The loop stops at the first match.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // When no comparison starts with that value, a second OS name criterion holding it
                // is appended; the existing criteria are left untouched.
                if(!found)
                {
                    Vector osVect=new Vector();
                    OSNameComparisonCriteria myOSCritObj =(OSNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByOSNameComparison");
                    osVect.addElement("RedHat");
                    FilterApi.addOSNameComparison(osVect,myOSCritObj);
                    // The criterion is added with the JVM default locale, while the save below
                    // uses the transaction's locale.
                    query.addCriteriaObject(myOSCritObj,Locale.getDefault());
                    // Saved through the query controller.
                    queryController.modifyQuery(coreTran, query,coreTran.getLocale());
                }
            } catch (MxException e)
            {
                // A missing query or any other MxException is printed and the step moves on.
                System.out.println(res.getString("INIT_1339") + e);
            }

        //add the All c-Class Racks query if it is missing and put it into the HP BladeSystem collection
        try
        {
            // Null until a lookup succeeds.
            Query query = null;
            try
            {
                // Any MxException from the lookup counts as absence, so the query is created in
                // that case.
                query = queryController.getQuery(coreTran, "All c-Class Racks");
            }
            catch (MxException e) { }

            // Only created when missing, so reruns do not duplicate it.
            if (query == null)
            {
                // Runs as the administrator.
                MxUser adminuser = InitUsers.getAdminUser();
                Vector critVector = new Vector();
                UserSession tmpAdminSession = new UserSession( adminuser, null, null );
                tmpAdminSession.setLanguage("en");
                String devByTypeCat = new String( "DeviceViews|" + adminuser.getKey() + "|PublicViews|"
                        + adminuser.getKey() + "|DevicesByType" );

                // The rack query has two criteria: product type 13 and the c-class subtype from
                // NodeSubTypeMapper, each with its own id.
                ProductTypeCriteria rackTypeCritObj = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
                Integer rackTypeCriteria = new Integer(rackTypeCritObj.getCriteriaId());
                // Same rack type number used by the earlier rack queries.
                FilterApi.addProdType(13,rackTypeCritObj);

                ProductSubTypeCriteria cclassSubtypeCritObj = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
                Integer cclassSubtypeCriteria = new Integer(cclassSubtypeCritObj.getCriteriaId());
                // addNodeSubType takes the subtype string, the criterion and the administrator.
                FilterApi.addNodeSubType(NodeSubTypeMapper.CCLASS_SUBTYPE.toString(),cclassSubtypeCritObj,adminuser);

                // Both instance definitions carry the query's name as their display name.
                critVector.addElement( new InstanceDefinitionObject( "All c-Class Racks", rackTypeCriteria.toString(), true, rackTypeCritObj ));
                critVector.addElement( new InstanceDefinitionObject( "All c-Class Racks", cclassSubtypeCriteria.toString(), true, cclassSubtypeCritObj ));
                // Filed under the DevicesByType leaf.
                FilterApi.addNewQuery( tmpAdminSession, "All c-Class Racks", devByTypeCat, critVector, "DeviceViews");
                query =  new Query( "All c-Class Racks", "DeviceViews", critVector );
                query.setIsStandardQuery( true );
                // Stored as a standard query before it is filed.
                queryController.addQuery(coreTran, query, coreTran.getLocale());

                // If the target collection is missing, the exception skips the membership but the
                // query stays added.
                MxCollection bladeSystemCollection = collectionController.getCollection(coreTran, "HP BladeSystem");
                // The member is built with the collection, the query and the member type "QUERY".
                MxCollectionMember memOfColl = new MxCollectionMember(bladeSystemCollection, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                // Edit flags 2, as most query members in addQueryGroupsToCollections get.
                memOfColl.setEditFlags(2);
                // Filed into the collection under its object id.
                collectionController.addMemberToCollection(coreTran, bladeSystemCollection.getObjectID(), memOfColl, query);
                critVector.removeAllElements();
            }
        }
        catch (MxException e)
        {
            // Any MxException in this block is printed and the step continues.
            System.out.println(res.getString("INIT_1345") + e);
        }

        //add the SE Cluster type criteria.
        // Don't need to run this for systems that already have this criteria loaded
            int criteriaId = FilterApi.getCriteriaIdFromDataObjectName( SEClusterByTypeDataObject.class.getName() );

            // getCriteriaIdFromDataObjectName gives a negative value when no criterion uses the
            // class, so the insertion happens only once and reruns skip it.
            if ( criteriaId < 0 )
            {
                // Registered with a null second argument and group 1.
                FilterApi.insertCriteria( "SeClusterTypeCriteria",
                                        null,
                                        SEClusterByTypeDataObject.class.getName(),
                                        1
                                        );
                // English label for the new criterion.
                FilterApi.insertStrings( "en", "SeClusterTypeCriteria", "se cluster nodes" );

            }


       //update the All Standalone Servers query: add the HP9000 and HPIntegrity subtypes
        // and remove the product name criteria
        Query sasQuery = null;
        // The standalone servers query is changed only if it exists.
        try
        {
            // getQueryObj already returns null on any MxException, so this catch only handles an
            // exception from building the MxGroupName or MxObjectID.
            sasQuery=getQueryObj(new MxObjectID(new MxGroupName("All Standalone Servers")));
        } catch (MxException e1)
        {
            // no such query, nothing to update
        }

        // Nothing to do when the query is absent.
        if(sasQuery!=null)
        {
            //need to remove the product name criteria if its present
            boolean foundPDCriteria=false;
            // Holds the product name criterion to remove, if any.
            CriteriaDataObject pdCriteria=null;
            CriteriaDataObject criteria = null;
            sasQuery.getFilterBuilder();
            boolean foundNewSubtype=false;

            // One pass looks for two things: a product name comparison criterion to drop, and a
            // SubType criterion that already lists the second value added below, which marks an
            // earlier run.
            List criteriaList =sasQuery.getCriteriaList();
            for(int i=0;i<criteriaList.size();i++)
            {
                Object obj=criteriaList.get(i);
                if(obj instanceof CriteriaDataObject)
                {
                    // Only CriteriaDataObject entries are examined; others are skipped.
                    criteria=(CriteriaDataObject)obj;
                    criteria.getCriteriaId();
                    if(criteria.getName().equalsIgnoreCase("ProductNameComparison"))
                    {
                        foundPDCriteria=true;
                        if(foundPDCriteria)
                            System.out.println(res.getString("INIT_1351"));
                        // If several product name criteria exist, only the last one seen is
                        // removed.
                        pdCriteria=criteria;
                    }
                    // SubType criteria are checked value by value.
                    if(criteria.getName().equalsIgnoreCase("SubType"))
                    {
                        // The values are IndexedCheckDataObject entries whose index string holds
                        // the subtype.
                        Vector values=criteria.getCriteriaDataValueList();
                        Iterator it2=values.iterator();
                        while(it2.hasNext())
                        {
                            Object tmpDefObj = it2.next();
                            if( tmpDefObj instanceof IndexedCheckDataObject)
                            {
                                String subtypeValue=((IndexedCheckDataObject)tmpDefObj).getIndexStr();
                                // A case-insensitive match means the subtype update already ran.
                                if(subtypeValue.equalsIgnoreCase("HPIntegrity"))
                                {
                                    foundNewSubtype=true;
                                    System.out.println(res.getString("INIT_1353"));
                                }
                            }
                        }
                    }
                }
            }
            try
            {
                // Removal and save happen only when a product name criterion was found.
                if(foundPDCriteria)
                {
                    // Removed by object identity from the query's criteria.
                    sasQuery.removeCriteriaObject(pdCriteria);
                    System.out.println(res.getString("INIT_1354"));
                    // Saved under the core transaction.
                    queryController.modifyQuery(coreTran,sasQuery,coreTran.getLocale());
                    System.out.print( res.getString("INIT_1355") );
                }
                else
                {
                    // Nothing removed.
                    System.out.println( res.getString("INIT_1356") );
                }
            }
            catch( MxException e )
            {
                // A failed save is printed and the subtype update is still tried.
                System.out.print( res.getString("INIT_1357") + e.getMessage() );
            }

            try
            {
                // Added only when no earlier run left the subtype value.
                if(!foundNewSubtype)
                {
                    MxUser adminuser = InitUsers.getAdminUser();
                    UserSession tmpAdminSession = new UserSession( adminuser, null, null );
                    tmpAdminSession.setLanguage("en");
                    // A new SubType object from the factory.
                    ProductSubTypeCriteria newSubtypeCritObj =
                          (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
                    // Two subtype values on one criterion.
                    newSubtypeCritObj.addCriteriaValue("HP9000");
                    newSubtypeCritObj.addCriteriaValue("HPIntegrity");
                    // The criterion's getPrimitiveObject() form is what goes into the query.
                    sasQuery.addCriteriaObject(newSubtypeCritObj.getPrimitiveObject(),coreTran.getLocale());
                    // Saved through the query controller.
                    queryController.modifyQuery(coreTran,sasQuery,coreTran.getLocale());
                    System.out.print( res.getString("INIT_1361") );
                }
                else
                    System.out.println( res.getString("INIT_1362") );
            }
            catch( MxException e )
            {
                // A failure is printed; the step continues with the database check.
                System.out.println( res.getString("INIT_1363") + e.getMessage() );
            }
		}


        //oracle only
        if(MxCMS.isOracle())
        {
            // Runs only when MxCMS reports an Oracle database.
            try
            {
                // Plain statement on the connection argument.
                Statement stmt = c.createStatement();
                // The query is used only for its metadata; no rows are read.
                ResultSet rs = stmt.executeQuery("SELECT * FROM trapData");
                ResultSetMetaData mRS = rs.getMetaData();
                // if trapData.origtrapData is not LONG we are good.
                String dataType = mRS.getColumnTypeName(5);
                // Compared case-insensitively with "long"; any other type skips the conversion, so
                // a second run changes nothing.
                if (dataType.equalsIgnoreCase("long"))
                {
                    // Moves the column's data into an nCLOB column.
                    changeOrigTrapDataToNCLOB(c);
                }

                rs.close();
                stmt.close();
             }
            catch (SQLException ex)
            {
               // A SQL failure is printed and the step ends.
               System.out.println("Failed trying to update the Oracle Db: " + ex.getMessage());
            }
        }
    }

    /**
     * Runs the 5.1 steps: tasks are re-saved first, then the new criteria, the time collection and
     * the partition query changes, and last the event query split, which repoints tasks that
     * referenced a split query.
     */
    public void initialize_51(Connection c)
    {
		// Static; replaces coreTran with a new no-user transaction.
		migrateTaskQueryIdsToLUIDs();
        // Registers two criteria and refreshes the manager.
        add_51_criteria();
        // Adds one collection under the shared event lists.
        add51Collections();
        // Adds the partition queries and updates the resource partition query.
        modify51QueriesToVSECollection();
        // Splits event queries with system criteria into combo collections.
        migrateEventQueries();
    }


    /************
     *
     *  Drops the old views and groups tables.
     *
     ************/
     private static void deleteViewsAndGroupsTables(Connection c)
     {
        // SQL failures are printed only.
        try
        {
            // A null connection skips the drops without a message.
            if (c != null)
            {
              // Statement for the two DDL calls.
              Statement s = c.createStatement();
              // The two drops run in order; if the first throws, the second is not attempted.
              s.execute("drop table views");
              s.execute("drop table groups");
              // Closed after both drops.
              s.close();
            }
       }
       catch (SQLException e)
       {
          // Prints the SQL error.
          System.out.println(res.getString("INIT_1366") + e);
       }
     }


    /************
     *
     *  Take non-dynamic views that have no query yet and turn them
     *  into queries, keeping their owner and hidden flag
     *
     ************/
    public static void upgradeExistingQueries()
    {
        // Every view is enumerated; the static coreTran is saved first and restored in finally
        // because each view is handled under its creator's transaction.
        Enumeration views = View.allViews();
        // Restored in the finally block below.
        MxCoreTransaction savedTran = coreTran;
        try
        {
            while( views.hasMoreElements() )
            {
                // Elements are cast to View.
                View view = (View)views.nextElement();
                System.out.println( "processing view - " + view.toString() );
                // The transaction is switched per view to the creator's id, so the lookups and
                // saves for this view run as that user.
                coreTran = new MxCoreTransaction(view.getCreatorID());
                // Dynamic views are skipped.
                if( !view.getIsDynamic() )
                {

                    // skip views that already have a query
                    Query query = null;
                    try
                    {
                        // A query with the view's id means the view was already converted, so
                        // reruns do not duplicate it.
                        query = queryController.getQuery(coreTran, view.getViewId());
                    }
                    catch (MxException e) { }

                    // Converts only when no query exists yet.
                    if (query == null)
                    {
                        try
                        {
                            // The new query keeps the view's name, id and view type.
                            query = new Query(new MxGroupName(view.getViewName()), view.getViewId(), view.getViewTypeInt());
                            System.out.println( "processing query - " + query.getNameString() );
                            // Marked non-dynamic like the view it comes from.
                            query.setDynamic( false );

                            // copy over all the filterBuilder criteria
                            GroupObject group = view.getGroup();
                            // The view's group supplies the FilterBuilder whose criteria are
                            // copied.
                            FilterBuilder fb = group.getFilterBuilder();
                            // Only the user criteria data objects of the FilterBuilder are copied.
                            Vector criteria = fb.getUserCriteriaDataObjects();
                            query.setCriteriaList(criteria);
                            // addQuery with a null locale and true returns the stored query, which
                            // replaces the local reference.
                            query = queryController.addQuery(coreTran, query, null, true);
                        }
                        catch( Exception e )
                        {
                            // Any exception while building or adding the query is printed with its
                            // stack trace.
                            System.out.println(res.getString("INIT_1367"));
                            e.printStackTrace();
                        }

                         if (query != null)
                         {
                            // Creator and modifier are set to the creator's GUID string and the
                            // hidden flag copied; views with no creator id keep the defaults.
                            MxObjectID owner = view.getCreatorID();
                            if (owner != null)
                            {
                                query.setCreatedBy(owner.getGUID().toString());
                                query.setModifiedBy(owner.getGUID().toString());

                                query.setHidden( view.isHidden() );

                                try
                                {
                                    // Saved with the extra true flag, as in the addQuery call
                                    // above.
                                    queryController.modifyQuery(coreTran, query, coreTran.getLocale(), true);
                                }
                                catch (Exception e)
                                {
                                    // A failed save is printed and the loop continues.
                                    System.out.println(res.getString("INIT_1368") +  e);
                                    e.printStackTrace();
                                }
                            }
                       }
                   }
                }
            }
        }
        catch( Exception e )
        {
            // An exception escaping the per-view handling ends the pass; views after it are not
            // converted.
            System.out.println( "exception turning views into queries - " + e );
            e.printStackTrace();
        }
        finally
        {
            // Restores the transaction saved before the loop.
            coreTran = savedTran;
        }
    } // upgradeExistingQueries()


    /************
     *
     *  Add the standard storage queries: storage systems, hosts,
     *  switches, arrays and tape libraries
     *
     ************/
    private void add_50_storage_queries()
    {

		// Runs as the administrator.
		MxUser adminuser = InitUsers.getAdminUser();

        // Path to the DevicesByType leaf.
        String cat = new String( "DeviceViews"
                + "|" + adminuser.getKey()
                + "|" + "PublicViews"
                + "|" + adminuser.getKey()
                + "|" + "DevicesByType" );

        // English admin session for addNewQuery.
        UserSession tmpAdminSession = new UserSession( adminuser, null, null );
        tmpAdminSession.setLanguage("en");

        // One vector reused for all five queries.
        Vector critVector = new Vector(3);

        //Get Hosts from ProdType and Storage from sub type
        //Add to the all storage systems
        myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
        // Refreshed so the SubType criterion from initialize_42 is known.
        myCriteriaDataObjectManager.update();
        myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();

        // One subtype object and four product type objects are fetched, so each query pairs the
        // subtype with its own product type values.
        ProductSubTypeCriteria storageCriteriaObject = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
        ProductTypeCriteria storageHostCriteriaObject = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
        ProductTypeCriteria storageSwitchCriteriaObject = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
        ProductTypeCriteria storageStorageCriteriaObject = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
        ProductTypeCriteria tapeLibraryCriteriaObject = (ProductTypeCriteria)myCriteriaDataObjectFactory.getObject("CriteriaByProductType");

        // Ids read from the fetched objects.
        Integer storageSubtypeCriteria = new Integer(storageCriteriaObject.getCriteriaId());
        Integer storageHostCriteria = new Integer(storageHostCriteriaObject.getCriteriaId());
        Integer storageSwitchCriteria = new Integer(storageSwitchCriteriaObject.getCriteriaId());
        Integer storageStorageCriteria = new Integer(storageStorageCriteriaObject.getCriteriaId());
        Integer tapeLibraryCriteria = new Integer(tapeLibraryCriteriaObject.getCriteriaId());


        // The storage subtype criterion is shared by all five queries: the first uses it alone and
        // the other four add one product type criterion each.
        FilterApi.addNodeSubType("Storage",storageCriteriaObject,adminuser);
        // The host criterion mixes type number 1 with three type names; addProdType accepts both
        // forms.
        FilterApi.addProdType(1,storageHostCriteriaObject);
        FilterApi.addProdType("Workstation",storageHostCriteriaObject);
         FilterApi.addProdType("Desktop",storageHostCriteriaObject);
        FilterApi.addProdType("Unmanaged",storageHostCriteriaObject);
        // Switch type name for the switches query.
        FilterApi.addProdType("Switch",storageSwitchCriteriaObject);
        // Storage type name for the arrays query.
        FilterApi.addProdType("Storage",storageStorageCriteriaObject);
        // Tape library type name for the libraries query.
        FilterApi.addProdType("TapeLibrary",tapeLibraryCriteriaObject);

        try
        {
            // First query: subtype criterion only.
            critVector.addElement( new InstanceDefinitionObject( "All Storage Systems", storageSubtypeCriteria.toString(), true, storageCriteriaObject ));
            FilterApi.addNewQuery( tmpAdminSession, "All Storage Systems", cat, critVector, "DeviceViews");
            Query query =  new Query( "All Storage Systems", "DeviceViews", critVector );
            query.setIsStandardQuery( true );
            // Stored as standard under the core transaction.
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();

            // Hosts: subtype plus host product types.
            critVector.addElement( new InstanceDefinitionObject( "All Storage Hosts", storageSubtypeCriteria.toString(), true, storageCriteriaObject ));
            critVector.addElement( new InstanceDefinitionObject( "All Storage Hosts", storageHostCriteria.toString(), true, storageHostCriteriaObject ));
            FilterApi.addNewQuery( tmpAdminSession, "All Storage Hosts", cat, critVector, "DeviceViews");
            query =  new Query( "All Storage Hosts", "DeviceViews", critVector );
            query.setIsStandardQuery( true );
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();

            // Switches: subtype plus the switch type.
            critVector.addElement( new InstanceDefinitionObject( "All Storage Switches", storageSubtypeCriteria.toString(), true, storageCriteriaObject ));
            critVector.addElement( new InstanceDefinitionObject( "All Storage Switches", storageSwitchCriteria.toString(), true, storageSwitchCriteriaObject ));
            FilterApi.addNewQuery( tmpAdminSession, "All Storage Switches", cat, critVector, "DeviceViews");
            query =  new Query( "All Storage Switches", "DeviceViews", critVector );
            query.setIsStandardQuery( true );
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();

            // Arrays: subtype plus the storage type.
            critVector.addElement( new InstanceDefinitionObject( "All Storage Arrays", storageSubtypeCriteria.toString(), true, storageCriteriaObject ));
            critVector.addElement( new InstanceDefinitionObject( "All Storage Arrays", storageStorageCriteria.toString(), true, storageStorageCriteriaObject ));
            FilterApi.addNewQuery( tmpAdminSession, "All Storage Arrays", cat, critVector, "DeviceViews");
            query =  new Query( "All Storage Arrays", "DeviceViews", critVector );
            query.setIsStandardQuery( true );
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();

            // Tape libraries: subtype plus the tape library type.
            critVector.addElement( new InstanceDefinitionObject( "All Tape Libraries", storageSubtypeCriteria.toString(), true, storageCriteriaObject ));
            critVector.addElement( new InstanceDefinitionObject( "All Tape Libraries", tapeLibraryCriteria.toString(), true, tapeLibraryCriteriaObject ));
            FilterApi.addNewQuery( tmpAdminSession, "All Tape Libraries", cat, critVector, "DeviceViews");
            query =  new Query( "All Tape Libraries", "DeviceViews", critVector );
            query.setIsStandardQuery( true );
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();


        }
        catch( MxException e )
        {
             // A failure ends the remaining storage queries and is printed with its stack trace.
             System.out.println( res.getString("INIT_1373") + e );
             e.printStackTrace();
        }
    }


    /**
     * Registers three criteria and then runs the cluster criteria update; their ids are not kept,
     * since later steps fetch criteria through the factory by name.
     */
    public void add_50_criteria()
    {
        //add system group name, system id and event category criteria
        FilterApi.insertCriteria( "CriteriaByNodeGroupNameComparison",
                "",
                NodeGroupComparisonCriteria.class.getName(),
                1
                );
        // English label for the system group name criterion.
        FilterApi.insertStrings( "en", "CriteriaByNodeGroupNameComparison", "system group name" );

        // System id criterion, group 1.
        FilterApi.insertCriteria( "CriteriaByNodeKey",
                "",
                DeviceKeyDataObject.class.getName(),
                1
                );
        // English label for the system id criterion.
        FilterApi.insertStrings( "en", "CriteriaByNodeKey", "system id" );

        // Event category selection criterion, group 2.
        FilterApi.insertCriteria( "EventByCategorySelection",
                "",
                EventTypeCriteriaWrapped.class.getName(),
                2
                );
        // English label for the event category selection criterion.
        FilterApi.insertStrings( "en", "EventByCategorySelection", "event category selection" );

        // update the SE Cluster criteria
        update_50_ClusterCriteria();


    }

    /**
     * Registers two criteria without English labels and then refreshes the manager.
     */
    private void add_51_criteria()
    {
        // Modified-since criterion for events, group 2.
        FilterApi.insertCriteria( "EventModifiedSince",
                "",
                EventsModifiedSinceCriteria.class.getName(),
                2
                );
        // Client attribute criterion for systems, group 1.
        FilterApi.insertCriteria( "NodesByClientAttrib",
                "",
                ClientAttributeSearchCriteria.class.getName(),
                1
                );
        // Get the new criteria into the CriteriaDataObjectManager
        myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
        // update() makes the two new criteria known to the manager; the factory field is left as
        // it is.
        myCriteriaDataObjectManager.update();

    }

/**     
*   Load the default query information into the database.
*/

    /**
     * Inserts the cluster criteria and updates the default cluster status
     * queries to use them (Oracle only).
     */
    private void update_50_ClusterCriteria()
    {
        // Oracle specific references
        if(MxCMS.isOracle() == true)
        {
            // Everything in this method runs only on Oracle; on other databases it does nothing.
            System.out.println(res.getString("INIT_1396"));
            
            // insert Cluster IP address comparison criteria
            FilterApi.insertCriteria("CriteriaByClusterIPAddress", "", ClusterIPRangeListDataObject.class.getName(), 3);
                        
            // insert English string of Cluster IP Address
            FilterApi.insertStrings("en", "CriteriaByClusterIPAddress", "ip address");
            
                  
            // insert Cluster status criteria
            FilterApi.insertCriteria("CriteriaByStatusValue", "com.hp.mx.portal.applet.querywizard.criteria.devicebyname.DeviceByNameDisplayer", com.hp.mx.core.querymanager.criteria.ClusterStatusValueCriteria.class.getName(), 3);
                        
            // insert English string of Cluster status
            FilterApi.insertStrings("en", "CriteriaByStatusValue", "status type");
            
            // change in the database all default queries
            // which filter by Cluster status
            try
            {
                // refresh the criteria manager and get its factory
                myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
                // Refreshed so the re-registered cluster criteria are used by the factory.
                myCriteriaDataObjectManager.update();
                // The factory captured here is also kept in the field.
                myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();
                
                // Reused for the five cluster status queries.
                Query query = null ;
                
                 // Critical Clusters
                query = queryController.getQuery(coreTran, "Critical Clusters");
                // A missing query is skipped when getQuery returns null; if it throws instead, the
                // catch ends the remaining queries.
                if( query != null )
                {  
                    // The factory must now return a ClusterStatusValueCriteria for this name, as
                    // the cast requires.
                    ClusterStatusValueCriteria statusCriteria = (ClusterStatusValueCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
                    // A new list holding just the one status criterion replaces the whole criteria
                    // list of the query.
                    List newCriteriaList = new ArrayList();
                        
                    // One cluster status value per query.
                    FilterApi.addClusterStatusValue(DeviceStatusType.CRITICAL, statusCriteria);
                    newCriteriaList.add(statusCriteria);
                    query.setCriteriaList(newCriteriaList);
                    // Saved through the query controller.
                    queryController.modifyQuery(coreTran, query, coreTran.getLocale());
                }
                
                // Major Clusters
                query = queryController.getQuery( coreTran, "Major Clusters");
                if( query != null )
                {  
                    ClusterStatusValueCriteria statusCriteria = (ClusterStatusValueCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
                    // setName sets the criterion name to the factory key; the critical branch does
                    // not call it.
                    statusCriteria.setName("CriteriaByStatusValue");
                    List newCriteriaList = new ArrayList();
                    // Major status value.
                    FilterApi.addClusterStatusValue(DeviceStatusType.MAJOR, statusCriteria);
                    newCriteriaList.add(statusCriteria);
                    query.setCriteriaList(newCriteriaList);
                    queryController.modifyQuery(coreTran, query, coreTran.getLocale());
                }

                // Minor Clusters
                query = queryController.getQuery( coreTran, "Minor Clusters");
                if( query != null )
                {  
                    ClusterStatusValueCriteria statusCriteria = (ClusterStatusValueCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
                    statusCriteria.setName("CriteriaByStatusValue");
                    List newCriteriaList = new ArrayList();
                    // Minor status value.
                    FilterApi.addClusterStatusValue(DeviceStatusType.MINOR, statusCriteria);
                    newCriteriaList.add(statusCriteria);
                    query.setCriteriaList(newCriteriaList);
                    queryController.modifyQuery(coreTran, query, coreTran.getLocale());
                }
                
                 // Normal Clusters
                query = queryController.getQuery(coreTran, "Normal Clusters");
                if( query != null )
                {  
                    ClusterStatusValueCriteria statusCriteria = (ClusterStatusValueCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
                    statusCriteria.setName("CriteriaByStatusValue");
                    List newCriteriaList = new ArrayList();
                    // Normal status value.
                    FilterApi.addClusterStatusValue(DeviceStatusType.NORMAL, statusCriteria);
                    newCriteriaList.add(statusCriteria);
                    query.setCriteriaList(newCriteriaList);
                    queryController.modifyQuery(coreTran, query, coreTran.getLocale());
                }
                 
                 // Unknown Clusters
                query = queryController.getQuery(coreTran, "Unknown Clusters");
                if( query != null )
                {  
                    ClusterStatusValueCriteria statusCriteria = (ClusterStatusValueCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByStatusValue");
                    statusCriteria.setName("CriteriaByStatusValue");
                    List newCriteriaList = new ArrayList();
                    // Unknown status value.
                    FilterApi.addClusterStatusValue(DeviceStatusType.UNKNOWN, statusCriteria);
                    newCriteriaList.add(statusCriteria);
                    query.setCriteriaList(newCriteriaList);
                    queryController.modifyQuery(coreTran, query, coreTran.getLocale());
                }
            } 
            catch (MxException e)
            {
                // The error is printed; queries already modified stay changed.
                System.out.println(res.getString("INIT_1416") + e);
            }
        }
    }
    
    /**
     * Creates ten standard queries, one event query and nine device queries, in one try block, so
     * the first MxException stops the rest. Several criteria objects are shared: serverTypeCritObj
     * serves three queries, and the standalone servers query combines included and excluded
     * criteria.
     */
    private void add_50_other_queries()
    {
        /* "All HP Service Events" Standard Query  */
        /* "All nPartition Servers" Standard Query  */
        /* "All HP Integrity Virtual Machines" Standard Query */
        /* "All Virtual Partition Servers" Standard Query */
        /* "All Resource Partitions" Standard Query */
        /* "All Shared Resource Domains" Standard Query */
        /* "All HP Serviceguard Clusters" Standard Query */
        /* "All Standalone Servers" Standard Query */
        /* "All p-Class Racks" Standard Query */
        /* "All e-Class Enclosures" Standard Query */
        
        MxUser adminuser = InitUsers.getAdminUser();
        // Reused for each query.
        Query query = null;
        
        // public device and event categories
        String devByTypeCat = new String("DeviceViews|"+ adminuser.getKey() + "|" + "PublicViews|"+ adminuser.getKey() + "|" + "DevicesByType");
        // Event queries go under EventsBySeverity, device queries under DevicesByType.
        String evCat = new String("EventViews|"+ adminuser.getKey() + "|" + "PublicViews|"+ adminuser.getKey() + "|" + "EventsBySeverity");
        // English admin session for addNewQuery.
        UserSession tmpAdminSession = new UserSession(adminuser, null, null);
        tmpAdminSession.setLanguage("en");
        
        // Criteria vector with room for ten elements; the standalone servers query uses seven.
        Vector critVector = new Vector(10);
        
        myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
        myCriteriaDataObjectManager.update();
        // Refreshed so the criteria from initialize_42 and add_50_criteria can be fetched.
        myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();
        
        try
        {
        
            // The category name is both the value matched and the display name of the instance.
            String catName = "HP Service Events";

            // Fetched by the name registered in registerFilterCriteria.
            EventCategoryCriteria hpServiceEvCritObj = (EventCategoryCriteria) myCriteriaDataObjectFactory.getObject("EventByCategoryComp");
            Integer hpServiceEvCriteria = new Integer(hpServiceEvCritObj.getCriteriaId());
            // addEventCategory puts the category name on the criterion.
            FilterApi.addEventCategory(catName, hpServiceEvCritObj);
            critVector.addElement(new InstanceDefinitionObject(catName, hpServiceEvCriteria.toString(), true, hpServiceEvCritObj));
            FilterApi.addNewQuery(tmpAdminSession, "All HP Service Events", evCat, critVector, "EventViews");
            query = new Query("All HP Service Events", "EventViews", critVector);
            query.setIsStandardQuery(true);
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            // Cleared before the device queries.
            critVector.removeAllElements();
            
            ProductTypeCriteria complexCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer complexCriteria = new Integer(complexCritObj.getCriteriaId());
            // addProdType by type name rather than number.
            FilterApi.addProdType("Complex", complexCritObj );
            critVector.addElement(new InstanceDefinitionObject("All nPartition Servers", complexCriteria.toString(),true, complexCritObj));
            FilterApi.addNewQuery(tmpAdminSession, "All nPartition Servers", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All nPartition Servers", "DeviceViews", critVector);
            query.setIsStandardQuery(true);            
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            // serverTypeCritObj is created once and shared by the VM, virtual partition and
            // standalone server queries.
            ProductTypeCriteria serverTypeCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer serverTypeCriteria = new Integer(serverTypeCritObj.getCriteriaId());
            // Product type 1 on the shared server criterion.
            FilterApi.addProdType(1, serverTypeCritObj );
            
            ProductSubTypeCriteria hpVMHostSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer hpVMHostSubtypeCriteria = new Integer(hpVMHostSubtypeCritObj.getCriteriaId());
            // VM host subtype for the virtual machine query.
            FilterApi.addNodeSubType(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString(), hpVMHostSubtypeCritObj, adminuser);
            
            // The VM query pairs the shared server type with the VM host subtype.
            critVector.addElement(new InstanceDefinitionObject("All HP Integrity Virtual Machines", serverTypeCriteria.toString(),true, serverTypeCritObj));
            critVector.addElement(new InstanceDefinitionObject("All HP Integrity Virtual Machines", hpVMHostSubtypeCriteria.toString(),true,hpVMHostSubtypeCritObj));
            FilterApi.addNewQuery(tmpAdminSession, "All HP Integrity Virtual Machines", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All HP Integrity Virtual Machines", "DeviceViews", critVector);
            query.setIsStandardQuery( true );            
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            ProductSubTypeCriteria hpVParMonSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer hpVParMonSubtypeCriteria = new Integer(hpVParMonSubtypeCritObj.getCriteriaId());
            // Virtual partition monitor subtype.
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString(), hpVParMonSubtypeCritObj, adminuser);
            
            // Virtual partition servers: the shared server type plus that subtype.
            critVector.addElement(new InstanceDefinitionObject("All Virtual Partition Servers", serverTypeCriteria.toString(),true, serverTypeCritObj));
            critVector.addElement(new InstanceDefinitionObject("All Virtual Partition Servers", hpVParMonSubtypeCriteria.toString(),true,hpVParMonSubtypeCritObj));
            FilterApi.addNewQuery(tmpAdminSession, "All Virtual Partition Servers", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All Virtual Partition Servers", "DeviceViews", critVector);
            query.setIsStandardQuery(true);
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            ProductTypeCriteria resparCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer resparCriteria = new Integer(resparCritObj.getCriteriaId());
            // Resource partitions selected by type name; modify51QueriesToVSECollection later
            // replaces this criterion with a subtype criterion.
            FilterApi.addProdType("RESPAR", resparCritObj );
            critVector.addElement(new InstanceDefinitionObject("All Resource Partitions", resparCriteria.toString(),true, resparCritObj));
            FilterApi.addNewQuery(tmpAdminSession, "All Resource Partitions", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All Resource Partitions", "DeviceViews", critVector);
            query.setIsStandardQuery(true);
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            ProductTypeCriteria sharedResparCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer sharedResparCriteria = new Integer(sharedResparCritObj.getCriteriaId());
            // Shared resource domains by type name.
            FilterApi.addProdType("SRD", sharedResparCritObj );
            critVector.addElement(new InstanceDefinitionObject("All Shared Resource Domains",sharedResparCriteria.toString(),true, sharedResparCritObj));
            FilterApi.addNewQuery(tmpAdminSession, "All Shared Resource Domains", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All Shared Resource Domains", "DeviceViews", critVector);
            query.setIsStandardQuery( true );            
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            ProductTypeCriteria clusterTypeCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer clusterTypeCriteria = new Integer(clusterTypeCritObj.getCriteriaId());
            // Cluster type name plus a subtype criterion in the same query.
            FilterApi.addProdType("Cluster", clusterTypeCritObj );
            critVector.addElement(new InstanceDefinitionObject("All HP Serviceguard Clusters", clusterTypeCriteria.toString(),true, clusterTypeCritObj));
    
            ProductSubTypeCriteria serviceguardSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer serviceguardSubtypeCriteria = new Integer(serviceguardSubtypeCritObj.getCriteriaId());
            // Service cluster subtype added as a second criterion.
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.SVCGRD_SUBTYPE.toString(), serviceguardSubtypeCritObj, adminuser);
            critVector.addElement(new InstanceDefinitionObject("All HP Serviceguard Clusters", serviceguardSubtypeCriteria.toString(), true, serviceguardSubtypeCritObj));
                
            FilterApi.addNewQuery(tmpAdminSession, "All HP Serviceguard Clusters", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All HP Serviceguard Clusters", "DeviceViews", critVector);
            query.setIsStandardQuery( true );            
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            // modify-time note: initialize_502 later removes this product name criterion from the
            // saved query.
            ProductNameComparisonCriteria productNameCritObj = (ProductNameComparisonCriteria) myCriteriaDataObjectFactory.getObject("ProductNameComparison");
            Integer productNameCriteria = new Integer(productNameCritObj.getCriteriaId());
            Vector productNameVect = new Vector();
            productNameVect.addElement("9000");
            productNameVect.addElement("ia64");
            // addProductNameComparison takes the patterns and the number 4, passed to FilterApi as
            // is.
            FilterApi.addProductNameComparison(productNameVect, productNameCritObj, 4);
            // The standalone query includes product name and server type; the five subtype
            // criteria below are added with false, so they are excluded.
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", productNameCriteria.toString(),true, productNameCritObj ));
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", serverTypeCriteria.toString(),true, serverTypeCritObj));
            
            ProductSubTypeCriteria notHPVMHostSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer notHPVMHostSubtypeCriteria = new Integer(notHPVMHostSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString(), notHPVMHostSubtypeCritObj, adminuser);
            // Excludes the VM host subtype.
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", notHPVMHostSubtypeCriteria.toString(), false, notHPVMHostSubtypeCritObj));
            
            ProductSubTypeCriteria notVParMonSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer notVParMonSubtypeCriteria = new Integer(notVParMonSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString(), notVParMonSubtypeCritObj, adminuser);
            // Excludes the virtual partition monitor subtype.
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", notVParMonSubtypeCriteria.toString(), false, notVParMonSubtypeCritObj));
            
            ProductSubTypeCriteria nParSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer nParSubtypeCriteria = new Integer(nParSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.NPAR_SUBTYPE.toString(), nParSubtypeCritObj, adminuser);
            // Excludes the nPartition subtype.
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", nParSubtypeCriteria.toString(), false, nParSubtypeCritObj));
            
            ProductSubTypeCriteria vParSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer vParSubtypeCriteria = new Integer(vParSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.VPAR_SUBTYPE.toString(), vParSubtypeCritObj, adminuser);
            // Excludes the virtual partition subtype.
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", vParSubtypeCriteria.toString(), false, vParSubtypeCritObj));
            
            ProductSubTypeCriteria hpVMGuestSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer hpVMGuestSubtypeCriteria = new Integer(hpVMGuestSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString(), hpVMGuestSubtypeCritObj, adminuser);
            // Excludes the VM guest subtype.
            critVector.addElement(new InstanceDefinitionObject("All Standalone Servers", hpVMGuestSubtypeCriteria.toString(), false, hpVMGuestSubtypeCritObj));
            
            // All seven criteria go into one query.
            FilterApi.addNewQuery( tmpAdminSession, "All Standalone Servers", devByTypeCat, critVector, "DeviceViews" );
            query = new Query("All Standalone Servers", "DeviceViews", critVector);
            query.setIsStandardQuery(true);
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            // Blade system subtype criterion fetched and filled.
            ProductSubTypeCriteria bladeSysSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer bladeSysSubtypeCriteria = new Integer(bladeSysSubtypeCritObj.getCriteriaId());
            FilterApi.addNodeSubType(NodeSubTypeMapper.BLADE_SYS_SUBTYPE.toString(), bladeSysSubtypeCritObj, adminuser);

            ProductTypeCriteria rackTypeCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer rackTypeCriteria = new Integer(rackTypeCritObj.getCriteriaId());
            // Rack type 13 for the p-class racks query.
            FilterApi.addProdType(13, rackTypeCritObj);
            
            ProductSubTypeCriteria pclassSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer pclassSubtypeCriteria = new Integer(pclassSubtypeCritObj.getCriteriaId());
            // p-class subtype paired with the rack type.
            FilterApi.addNodeSubType(NodeSubTypeMapper.PCLASS_SUBTYPE.toString(), pclassSubtypeCritObj, adminuser);
            
            // Two included criteria, each under its own id.
            critVector.addElement(new InstanceDefinitionObject("All p-Class Racks", rackTypeCriteria.toString(),true, rackTypeCritObj));
            critVector.addElement(new InstanceDefinitionObject("All p-Class Racks", pclassSubtypeCriteria.toString(),true, pclassSubtypeCritObj));
                
            FilterApi.addNewQuery(tmpAdminSession, "All p-Class Racks", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All p-Class Racks", "DeviceViews", critVector);
            query.setIsStandardQuery( true );            
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
            ProductTypeCriteria enclosureTypeCritObj = (ProductTypeCriteria) myCriteriaDataObjectFactory.getObject("CriteriaByProductType");
            Integer enclosureTypeCriteria = new Integer(rackTypeCritObj.getCriteriaId());
            // Enclosure type 14 for the e-class query.
            FilterApi.addProdType(14, enclosureTypeCritObj);
            
            ProductSubTypeCriteria eclassSubtypeCritObj = (ProductSubTypeCriteria) myCriteriaDataObjectFactory.getObject("SubType");
            Integer eclassSubtypeCriteria = new Integer(eclassSubtypeCritObj.getCriteriaId());
            // e-class subtype paired with the enclosure type.
            FilterApi.addNodeSubType(com.hp.mx.core.nodemanager.NodeSubTypeMapper.ECLASS_SUBTYPE.toString(), eclassSubtypeCritObj, adminuser);

            // Two included criteria for the enclosure query.
            critVector.addElement(new InstanceDefinitionObject("All e-Class Enclosures", enclosureTypeCriteria.toString(), true, enclosureTypeCritObj));
            critVector.addElement(new InstanceDefinitionObject("All e-Class Enclosures", eclassSubtypeCriteria.toString(), true, eclassSubtypeCritObj));
          
            FilterApi.addNewQuery(tmpAdminSession, "All e-Class Enclosures", devByTypeCat, critVector, "DeviceViews");
            query = new Query("All e-Class Enclosures", "DeviceViews", critVector);
            query.setIsStandardQuery( true );        
            queryController.addQuery(coreTran, query, coreTran.getLocale());
            critVector.removeAllElements();
            
        }
        catch (MxException E)
        {
            // The error is printed; queries already added stay.
            System.out.println(res.getString("INIT_1429")+ E);
        }
    }


	/**
	 * Returns true for exactly fifteen category paths, compared case-insensitively;
	 * moveCategoryToCollection leaves these alone. The key segments in the literals are fixed at
	 * 2, so a path built from another admin key does not match; a null name throws.
	 */
	private static boolean isStandardCategory(String catName){
		boolean retval = false;
		if(catName.equalsIgnoreCase("DeviceViews") ||
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews") ||
		   
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByStatus") ||
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByType") ||
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByOperatingSystem") ||
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|ClustersByType") ||
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|ClustersByStatus") ||
		   
		   catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|SystemFunctions") ||
		   catName.equalsIgnoreCase("EventViews") ||
		   
		   catName.equalsIgnoreCase("EventViews|2|PublicViews") ||
		   catName.equalsIgnoreCase("EventViews|2|PublicViews|2|EventsBySeverity") ||
		   
		   catName.equalsIgnoreCase("EventViews|2|PublicViews|2|EventSystemFunctions") ||
		   catName.equalsIgnoreCase("ToolsViews") ||
		   
		   catName.equalsIgnoreCase("ToolsViews|2|PublicViews") ||
		   catName.equalsIgnoreCase("ToolsViews|2|PublicViews|2|Hidden Queries")){

			// Any single match is enough.
			retval = true;
		}

		// False for every other path.
		return retval;
	}
	
	
	/**
	 * Maps nine category paths to standard collection name constants; any other path, including
	 * the top-level and PublicViews paths, returns null, which getCollectionFromCategory takes as
	 * "not standard".
	 */
	public static String mapCategoryNameToStandardCollectionName(String catName){
		
		// Logs the path being mapped.
		System.out.println(res.getString("INIT_1445")+catName);
		// Stays null when no branch matches.
		String collectionName = null;
		
		// The comparisons are case-insensitive and use fixed key segments, like
		// isStandardCategory.
		if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByType")){
			collectionName = MxCollectionConstants_t.SYSTEMS_BY_TYPE;
		} else if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByStatus")){
			collectionName = MxCollectionConstants_t.SYSTEMS_BY_STATUS;
		} else if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|DevicesByOperatingSystem")){
			collectionName = MxCollectionConstants_t.SYSTEMS_BY_OS;
		} else if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|ClustersByType")){
			collectionName = MxCollectionConstants_t.CLUSTERS_BY_TYPE;
		} else if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|ClustersByStatus")){
			collectionName = MxCollectionConstants_t.CLUSTERS_BY_STATUS;
		} else if(catName.equalsIgnoreCase("DeviceViews|2|PublicViews|2|SystemFunctions")){
			collectionName = MxCollectionConstants_t.SYSTEMS_FUNCTIONS;
		} else if(catName.equalsIgnoreCase("EventViews|2|PublicViews|2|EventsBySeverity")){
			collectionName = MxCollectionConstants_t.EVENTS_BY_SEVERITY;
		} else if(catName.equalsIgnoreCase("EventViews|2|PublicViews|2|EventSystemFunctions")){
			// The event system functions leaf maps to the login events collection.
			collectionName = MxCollectionConstants_t.LOGIN_EVENTS;
		} else if(catName.equalsIgnoreCase("ToolsViews|2|PublicViews|2|Hidden Queries")){
			// Hidden Queries maps to the tools collection.
			collectionName = MxCollectionConstants_t.TOOLS_COLLECTION;
		} 
				
		// Logs the result or the absence of one.
		if(collectionName != null)
			System.out.println(res.getString("INIT_1455")+collectionName);
		else
			System.out.println(res.getString("INIT_1456"));
		
		// Null for non-standard paths.
		return collectionName;
	}
  
	/**
	 * Picks the default shared or private collection for an upper-level path. With getPublic true
	 * the Hidden Queries path also maps to the tools collection; with false it returns null for
	 * it. For example "EventViews" gives the shared event list collection when public and the
	 * private one otherwise.
	 */
	public static String getPublicOrPrivateCollectionNameFromCategory(String fullCatName, boolean getPublic){
		
		System.out.println(res.getString("INIT_1457")+fullCatName);
		// Null when the path is not one of the listed ones.
		String collectionName = null;
		
		if(getPublic){
			// Device top level and its PublicViews node map to the shared system lists.
			if(fullCatName.equalsIgnoreCase("DeviceViews") ||
			   fullCatName.equalsIgnoreCase("DeviceViews|2|PublicViews")){
				 
				// Shared system lists collection.
				collectionName = MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION;
			} else if(fullCatName.equalsIgnoreCase("EventViews") ||
					  fullCatName.equalsIgnoreCase("EventViews|2|PublicViews")){
				
				// Shared event lists collection.
				collectionName = MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION;
			} else if(fullCatName.equalsIgnoreCase("ToolsViews") ||
					  fullCatName.equalsIgnoreCase("ToolsViews|2|PublicViews") ||
					  fullCatName.equalsIgnoreCase("ToolsViews|2|PublicViews|2|Hidden Queries")){
	
				// Tools collection, the same in both branches.
				collectionName = MxCollectionConstants_t.TOOLS_COLLECTION;
			}

			// Logs the public result, which may be null.
			System.out.println(res.getString("INIT_1465")+collectionName);
			
		} else {
			
			// Same device paths map to the private system lists.
			if(fullCatName.equalsIgnoreCase("DeviceViews") ||
			   fullCatName.equalsIgnoreCase("DeviceViews|2|PublicViews")){
				 
				// Private system lists collection.
				collectionName = MxCollectionConstants_t.SYSLISTS_PRIVATE_COLLECTION;
			} else if(fullCatName.equalsIgnoreCase("EventViews") ||
					  fullCatName.equalsIgnoreCase("EventViews|2|PublicViews")){
				
				// Private event lists collection.
				collectionName = MxCollectionConstants_t.EVLISTS_PRIVATE_COLLECTION;
			} else if(fullCatName.equalsIgnoreCase("ToolsViews") ||
					  fullCatName.equalsIgnoreCase("ToolsViews|2|PublicViews")){
	
				// Tools collection for the private case as well.
				collectionName = MxCollectionConstants_t.TOOLS_COLLECTION;
			} 
			
			// Logs the private result, which may be null.
			System.out.println(res.getString("INIT_1472")+collectionName);
			
		}
		
		// Null when nothing matched.
		return collectionName;
	}

	/**
	 * Device categories match collections of type 1 and event categories type 2, but only when the
	 * collection's creator resolves to the same user as the category; tools categories match type
	 * 3 whatever the creator. Null arguments, other pairings, or a failed user lookup give false.
	 */
	private static boolean doesCollectionMatchCategory(MxCollection collection, ViewCategory category){
		
		// False unless a branch below sets it.
		boolean retval = false;
		
		// Null collection or category gives false.
		if((collection != null) && (category != null)){
			
			// The category's full path.
			String fullCatName = category.toString();
			// The category owner compared below.
			MxUser categoryUser = category.getUser();

			System.out.println(res.getString("INIT_1473") );
			System.out.println(res.getString("INIT_1474")+fullCatName);
			System.out.println(res.getString("INIT_1475")+new Integer(collection.getType()).toString());
			
			// Prefix and collection type must agree: DeviceViews with 1 or EventViews with 2.
			if((fullCatName.startsWith("DeviceViews") && collection.getType() == 1) ||
			   (fullCatName.startsWith("EventViews") && collection.getType() == 2) ){
				
        System.out.println(res.getString("INIT_1478"));
				// The creator is stored as a string on the collection.
				String collectionUserString = collection.getCreatedBy();
				MxUser collectionUser = null;

				try {
					// The creator string is wrapped as an MxUserName to build the object id for
					// the lookup.
					MxUserName uName = new MxUserName(collectionUserString);
					MxObjectID uID = new MxObjectID(uName);
					// Throws an MxException when the user cannot be found, which leads to false.
					collectionUser = userController.getUser(uID);

          System.out.println(res.getString("INIT_1479")+categoryUser.getNameString());
          System.out.println(res.getString("INIT_1480")+collectionUser.getNameString());
				
					// Same user object means the collection belongs to the category owner.
					if(collectionUser.equals(categoryUser)){
            System.out.println(res.getString("INIT_1481"));
						retval = true;
					}
				} catch (MxException e) {
          // A lookup failure is printed and the result stays false.
          System.out.println(res.getString("INIT_1482"));
				}
				
			} else if((fullCatName.startsWith("ToolsViews") && collection.getType() == 3)){

				// Tools categories need only the type to match.
				retval = true;
			}  
			
		}

		// The decided result.
		return retval;
	}
	
	/**
	 * Resolves a category's collection name in three tiers: the fixed mapping of standard paths;
	 * then a collection named exactly like the category's own name whose type and owner match;
	 * then the public or private default for the path. It can still return null when none applies.
	 */
	public static String getCollectionFromCategory(MxTransaction trans, ViewCategory category, boolean getPublic){
		
		// Full path of the category.
		String catName = category.toString();
		System.out.println(res.getString("INIT_1483")+catName);
		// First tier: fixed mapping for standard paths.
		String collectionName = InitQueryInfo.mapCategoryNameToStandardCollectionName(catName);
		
		// The later tiers run only for non-standard paths.
		if(collectionName == null){
			
			MxCollection collection = null;
			 
			try {
				System.out.println(res.getString("INIT_1484")+category.getCategoryName());
				// Second tier: a collection with the category's bare name.
				collection = collectionController.getCollection(trans, category.getCategoryName());
				
				if(collection != null){
					// A collection that does not match the category's type or owner is discarded.
					if(doesCollectionMatchCategory(collection, category) == false){
            System.out.println(res.getString("INIT_1485") );
						collection = null;
					}
				}
				
      } catch (MxUndefinedCollectionException e) {
				
        // A missing collection is printed and falls through to the third tier.
        System.out.println(res.getString("INIT_1486")+e);
				
      } catch (MxInvalidTransactionException e) {
				
        // A transaction error is printed and falls through as well.
        System.out.println(res.getString("INIT_1487")+e);
			}

			if(collection != null){
				// The category name itself is the collection name.
				collectionName = category.getCategoryName();
        System.out.println(res.getString("INIT_1488") +collectionName);
			} else {
				// Third tier: shared or private default by path, which may be null.
				collectionName = InitQueryInfo.getPublicOrPrivateCollectionNameFromCategory(category.toString(), getPublic);
			}
			
		}
		
		// Null when no tier applied.
		return collectionName;
	}

  /**
   * Appends the category owner's key as decimal text to a per-user prefix; for example key 7 on a
   * device path gives SYS_PRIVATE_FOR_USER followed by "7". Paths outside the two listed prefixes
   * return null.
   */
  private static String getTopLevelPrivateCollectionFromCategory(ViewCategory category){

    // Null for other paths.
    String collectionName = null;
    String fullCatName = category.toString();
    MxUser viewCreator = category.getUser();
    // Owner key used as the suffix.
    int userIdInt = viewCreator.getKey();
    String userIdStr = new Integer(userIdInt).toString();
    // The prefix checks use the same fixed key segments as isStandardCategory.
    if(fullCatName.startsWith("DeviceViews|2|PublicViews")){
      // Per-user private system list name.
      collectionName = MxCollectionConstants_t.SYS_PRIVATE_FOR_USER + userIdStr;
    } else if(fullCatName.startsWith("EventViews|2|PublicViews")){
      // Per-user private event list name.
      collectionName = MxCollectionConstants_t.EV_PRIVATE_FOR_USER + userIdStr;
    }
    // The built name or null.
    return collectionName;
  }
	
	/**
	 * Makes sure a non-standard category has a collection and returns the one it creates. It
	 * returns null when the category is standard, an existing collection was found, no parent
	 * could be found or made, or creation failed. It recurses up through the parents first, so
	 * missing ancestors are created before the child.
	 */
	private static MxCollection moveCategoryToCollection(ViewCategory category){
		
		// Only set when a new collection is created.
		MxCollection newCollection = null;

		// Standard categories already map to existing collections.
		if(isStandardCategory(category.toString()) == false){
		
			 // The category's public flag decides between shared and private defaults.
			 String collectionName = getCollectionFromCategory(InitQueryInfo.coreTran, category, category.getIsPublic());
			 MxCollection collection = null;
			 // A null name means there is nothing to look up.
			 if(collectionName != null){
				 
				 try {
						// Lookup failures leave the collection null.
						collection = collectionController.getCollection(InitQueryInfo.coreTran, collectionName);
				 } catch (MxUndefinedCollectionException e) {
				 } catch (MxInvalidTransactionException e) {
				 }
			 }
			 
			 // Starts true and becomes false when the category name cannot be used as-is for a new
			 // group, because it clashes with an existing group or a reserved collection name; a
			 // numbered name is then chosen.
			 boolean isNameValid = true;
			 
			 // Name checks only when no collection was found.
			 if(collection == null){
				
				try {
									
          System.out.println(res.getString("INIT_1491") + category.getCategoryName() + res.getString("INIT_1492") );
					
					try {
						// isNewGroupValid throws MxDuplicateGroupException for a name already in
						// use.
						isNameValid = groupController.isNewGroupValid(InitQueryInfo.coreTran, category.getCategoryName());
						// A reserved collection name is treated like a clash.
						if(isNameValid == true && collectionController.isReservedCollectionName(InitQueryInfo.coreTran, category.getCategoryName()) == true){
							isNameValid = false;
						} 
					} catch (MxDuplicateGroupException e) {
						// A duplicate group name means a numbered variant is needed.
						isNameValid = false;
            System.out.println(res.getString("INIT_1493") );
					}
					
				} catch (MxInvalidGroupNameException e) {
				} catch (MxInvalidTransactionException e) {
          // A transaction error is printed; isNameValid keeps its value.
          System.out.println(res.getString("INIT_1494") );
				}

			}
			
			// A new collection is created only when none was found.
			if(collection == null){

        // We need to create a collection for this category.  See if the category already has a parent.
        System.out.println(res.getString("INIT_1495")+category);

				MxCollection parentCollection = null;
				// The parent category supplies the parent collection.
				ViewCategory parentCategory = category.getParent();
				String parentCollName = null;
				// The parent is resolved with the child's public flag, so a private child looks
				// for the parent's private default.
				parentCollName = getCollectionFromCategory(InitQueryInfo.coreTran, parentCategory, category.getIsPublic() );

				// If the parent collection was found, get it.
				if(parentCollName != null){

          System.out.println(res.getString("INIT_1496")+parentCollName );
					
					try {
                        // Failures leave parentCollection null, which triggers creation below.
                        parentCollection = collectionController.getCollection(InitQueryInfo.coreTran, parentCollName);
                        System.out.println(res.getString("INIT_1497")+parentCollection.getName() );
					} catch (MxUndefinedCollectionException e1) {
          } catch (MxInvalidTransactionException e1) {
					}
				}
				
        // If the parent collection wasn't found, we need to create it.
				if(parentCollection == null){
					// Logs the parent that has no collection yet.
					System.out.println(res.getString("INIT_1498")+parentCategory );
					// The recursion stops at standard categories; a non-standard parent gets its
					// collection created first.
					if(isStandardCategory(parentCategory.toString()) == false){
						// Recursive call; may return null, in which case this category gets no
						// collection.
						parentCollection = InitQueryInfo.moveCategoryToCollection(parentCategory);
					}
				}
				
				// Without a parent collection nothing is created.
				if(parentCollection != null){

          // Actually create the new collection/view.
          String catName = category.getCategoryName();
          // The category's query type label is turned into a QueryType.
          QueryType queryType = QueryType.getByLabel(category.getQueryType());
          int collectionQueryType;
          // Device categories give collection type 1, event categories 2 and anything else 3, the
          // same numbers doesCollectionMatchCategory tests.
          if(queryType.equals(QueryType.DEVICE)){
						collectionQueryType = 1;

						// If the parent collection was the general parent collection for private device
            // views, then create a parent collection specific to this viewuser.
            if(parentCollection.getName().equalsIgnoreCase(MxCollectionConstants_t.SYSLISTS_PRIVATE_COLLECTION)){

              // When the parent is the general private system list, a per-user parent is looked up
              // or created under it as the category owner, so each user's private lists sit under
              // their own collection.
              String parentCollectionName = getTopLevelPrivateCollectionFromCategory(category);
              MxCollection tmpParentCollection = null;
              try {
                // A missing per-user collection throws and is created in the handler.
                tmpParentCollection = collectionController.getCollection(InitQueryInfo.coreTran, parentCollectionName);
              } catch(MxException e){
                System.out.println(res.getString("INIT_1499") +parentCollectionName);
                MxUser categoryOwner = category.getUser();
                // Created as the category owner.
                MxCoreTransaction userTrans = new MxCoreTransaction(categoryOwner.getObjectID());
                try {
                  // Type 1 with no default view.
                  tmpParentCollection = new MxCollection(new MxGroupName(parentCollectionName), 1);
                  tmpParentCollection.setDefaultView("none");
                  // Added under the general private collection.
                  collectionController.addCollection(userTrans, parentCollection.getObjectID(), tmpParentCollection);
                } catch (MxException e1) {
                  System.out.println(res.getString("INIT_1500") +parentCollectionName);
                  e1.printStackTrace();
                }
              }

              // If creating the per-user parent failed, the general private collection stays the
              // parent.
              if(tmpParentCollection != null)
                parentCollection = tmpParentCollection;
            }

          } else if(queryType.equals(QueryType.EVENT)){
						// Event branch, same per-user handling.
						collectionQueryType = 2;

						// If the parent collection was the general parent collection for private event
            // views, then create a parent collection specific to this viewuser.
            if(parentCollection.getName().equalsIgnoreCase(MxCollectionConstants_t.EVLISTS_PRIVATE_COLLECTION)){

              // Per-user private event list name.
              String parentCollectionName = getTopLevelPrivateCollectionFromCategory(category);
              MxCollection tmpParentCollection = null;
              try {
                // Missing collection is created in the handler.
                tmpParentCollection = collectionController.getCollection(InitQueryInfo.coreTran, parentCollectionName);
              } catch(MxException e){
                MxUser categoryOwner = category.getUser();
                // Created as the category owner.
                MxCoreTransaction userTrans = new MxCoreTransaction(categoryOwner.getObjectID());
                try {
                  // Type 2; no default view is set here.
                  tmpParentCollection = new MxCollection(new MxGroupName(parentCollectionName), 2);
                  // Added under the general private event collection.
                  collectionController.addCollection(userTrans, parentCollection.getObjectID(), tmpParentCollection);
                } catch (MxException e1) {
                  System.out.println(res.getString("INIT_1501") +parentCollectionName);
                  e1.printStackTrace();
                }
              }

              // Falls back to the general private collection when creation failed.
              if(tmpParentCollection != null)
                parentCollection = tmpParentCollection;
            }
          } else {
            // Tools and any other query type.
            collectionQueryType = 3;
          }

          MxUser categoryOwner = category.getUser();
          // The new collection is created as the category owner.
          MxCoreTransaction transaction = new MxCoreTransaction(categoryOwner.getObjectID());

          // A clashing name gets a numbered suffix from createUniqueCategoryName.
          if(isNameValid == false){
            catName = createUniqueCategoryName(catName);
            System.out.println(res.getString("INIT_1502")+catName);
          }

          // Event collections default to no view, the others to treeview.
          String viewType = "treeview";
          if(collectionQueryType == 2){
            viewType = "none";
          }

          try {

            // Named after the category, with the chosen view, false, 0 and the collection type.
            newCollection = new MxCollection(new MxGroupName(catName), viewType, false, 0, collectionQueryType);

            System.out.println(res.getString("INIT_1503") +newCollection.getName() + res.getString("INIT_1504") +parentCollection.getName() );
            System.out.println(res.getString("INIT_1505") +new Integer(newCollection.getType()) + res.getString("INIT_1506") +new Integer(parentCollection.getType()) );

            // Added under the parent's object id.
            collectionController.addCollection(transaction, parentCollection.getObjectID(), newCollection);

          } catch (MxException e) {
            // A failure is printed; newCollection still refers to the unsaved object.
            System.out.println(res.getString("INIT_1507") +e );
            e.printStackTrace();
          }

        }
			}
		}
		
		// The created collection, or null.
		return newCollection;
	}
	
	/**
	 * Walks the whole category tree and gives each non-standard category a collection.
	 */
	public static void moveCategoriesToCollections(){
		// The tree comes from View.allViewsTree().
		DefaultTreeModel tm = View.allViewsTree();

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tm.getRoot();

		// Walk the whole category tree depth first.
		Enumeration treeEnum = root.depthFirstEnumeration();

		// DefaultMutableTreeNode.depthFirstEnumeration visits in postorder, so each category is
		// reached after its descendants; moveCategoryToCollection therefore creates missing
		// ancestors itself through its recursion.
		while (treeEnum.hasMoreElements()) {
			DefaultMutableTreeNode tempNode = (DefaultMutableTreeNode) treeEnum.nextElement();
			Object tempObject = tempNode.getUserObject();
			// Nodes whose user object is not a ViewCategory are skipped.
			if (tempObject instanceof ViewCategory) {
				ViewCategory tempViewCategory = (ViewCategory) tempObject;
				moveCategoryToCollection(tempViewCategory);
			}
		}
	}

    /**
     * Creates the system, event and query collections and links their standard queries into them.
     */
    public static void addQueryGroupsToCollections()
    {

        // Reused for each collection created.
        MxCollection coll = null;
        MxCollection parentcoll = null;
        MxCollectionMember memOfColl = null;


        Query query = null;

        // Members gathered for one parent, handed to resetAllMembers, then cleared for the next
        // level.
        List members = new ArrayList();
        // Records whether the HP_BLADESYSTEM collection existed before this pass.
        boolean hpbladesysExists = false;
        MxCollection hpBladeSysColl = null;

        try
        {

            /******** System and Event lists **************/
            MxCollectionController cc = MxCollectionController.getDefaultCollectionController();
            // The tree is built top-down from the root: each level is created, its members are
            // given to the parent in one resetAllMembers call, and the list is cleared for the
            // next level.
            parentcoll   = cc.getCollection(coreTran,MxCollectionConstants_t.ROOT_COLLECTION);

            // The last argument is the collection type: -1 for this container, 1 for system lists,
            // 2 for event lists and 3 for tools, matching the numbers doesCollectionMatchCategory
            // tests.
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSANDEVLISTS_COLLECTION, "none",false, 15, -1 );

            System.out.println(res.getString("INIT_1508"));
            // Member records pair the parent, the child and the member type "COLLECTION".
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");

            System.out.println(res.getString("INIT_1509"));
            members.add(memOfColl);

	    // Tools collection, type 3, created with true as the third argument.
	    coll = cc.addCollection(coreTran, MxCollectionConstants_t.TOOLS_COLLECTION, "none",true, 15, 3);

            System.out.println(res.getString("INIT_1510"));
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            System.out.println(res.getString("INIT_1511"));
            members.add(memOfColl);

            // The root gets these two collections as its members.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            System.out.println(res.getString("INIT_1512"));
            members.clear();

            // Next level: system and event lists under the container.
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSANDEVLISTS_COLLECTION);

            System.out.println(res.getString("INIT_1513"));
            // System lists collection, type 1.
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSLISTS_COLLECTION, "none",false, 15, 1);

            System.out.println(res.getString("INIT_1514"));
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");

            System.out.println(res.getString("INIT_1515"));
            members.add(memOfColl);

            // Event lists collection, type 2.
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.EVLISTS_COLLECTION, "none",false, 15, 2);

            System.out.println(res.getString("INIT_1516"));
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");

            System.out.println(res.getString("INIT_1517"));
            members.add(memOfColl);



            // The container gets both list collections.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            System.out.println(res.getString("INIT_1518"));
            members.clear();

            // Create System list collections
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSLISTS_COLLECTION);

            System.out.println(res.getString("INIT_1519"));
            // Private and shared system list collections under the system lists.
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSLISTS_PRIVATE_COLLECTION, "none",false, 15, 1);

            System.out.println(res.getString("INIT_1520"));

            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION, "none",false, 15, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            // System lists get their two children.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // Create System list sub collections
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
            // Shared system list sub collections use treeview and edit flags 7.
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_TYPE, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_STATUS, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_OS, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.CLUSTERS_BY_TYPE, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.CLUSTERS_BY_STATUS, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);


            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SYSTEMS_FUNCTIONS, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            // The shared system lists get their six children.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();


            // Create Event List collections

            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.EVLISTS_COLLECTION);

            // Private and shared event list collections.
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.EVLISTS_PRIVATE_COLLECTION, "none",false, 15, 2);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION, "none",false, 15, 2);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            // Event lists get their two children.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();


            // Create Event List sub collections
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION);

            // Event sub collections under the shared event lists, including one for service
            // events.
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.EVENTS_BY_SEVERITY, "none",false, 15, 2);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.LOGIN_EVENTS, "none",false, 15, 2);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            coll = cc.addCollection(coreTran, MxCollectionConstants_t.SERVICE_EVENTS, "none",false, 15, 2);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            // The shared event lists get their three children.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            /******* System collections ***********/
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_TYPE);

            // Each standard query found by name is saved as standard again and added as a QUERY
            // member; getQueryObj returns null for a missing query, which is then left out without
            // error.
            query = getQueryObj(new MxObjectID(new MxGroupName("All Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                // This query gets edit flags 3, the other query members 2.
                memOfColl.setEditFlags(3);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Servers")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            // Sub collection for partition and VM queries under systems by type.
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.HPVSE, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            // An existing HP_BLADESYSTEM collection is reused and recorded in hpbladesysExists;
            // otherwise a new one is created. Either way it becomes a member of systems by type.
            hpBladeSysColl = getCollectionObj(new MxObjectID(new MxGroupName(MxCollectionConstants_t.HP_BLADESYSTEM)));
            if(hpBladeSysColl == null)
            {
                hpBladeSysColl = cc.addCollection(coreTran, MxCollectionConstants_t.HP_BLADESYSTEM, "treeview",false, 7, 1);
            }
            else
            {
                hpbladesysExists = true;
            }
            memOfColl = new MxCollectionMember(parentcoll, hpBladeSysColl, "COLLECTION");
            members.add(memOfColl);

            // Storage collection under systems by type.
            coll = cc.addCollection(coreTran, MxCollectionConstants_t.STORAGE_SYS, "treeview",false, 7, 1);
            memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
            members.add(memOfColl);

            // Rack and enclosure queries join systems by type directly.
            query = getQueryObj(new MxObjectID(new MxGroupName("All Racks")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Enclosures")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Clients")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Networking Devices")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Printers")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Management Processors")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            // Systems by type receives its queries and three sub collections in one reset.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // Partition and VM queries go into the HPVSE collection with treeview defaults.
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.HPVSE);
            query = getQueryObj(new MxObjectID(new MxGroupName("All nPartition Servers")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All HP Integrity Virtual Machines")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All Virtual Partition Servers")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
             query = getQueryObj(new MxObjectID(new MxGroupName("All Resource Partitions")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All Shared Resource Domains")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All HP Serviceguard Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All Standalone Servers")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            // HPVSE gets its seven queries.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // The blade collection is fetched again by name after the reset above.
            hpBladeSysColl = cc.getCollection(coreTran, MxCollectionConstants_t.HP_BLADESYSTEM);
            hpBladeSysColl.setEditFlags(7);
            hpBladeSysColl.setDefaultView("treeview");
            // Members are added one at a time with addMemberToCollection rather than a reset, so
            // members the collection already has are kept.
            query = getQueryObj(new MxObjectID(new MxGroupName("All p-Class Racks")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                cc.addMemberToCollection(coreTran,hpBladeSysColl.getObjectID(),memOfColl,query);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All e-Class Enclosures")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setDefaultView("treeview");
                memOfColl.setEditFlags(2);
                cc.addMemberToCollection(coreTran,hpBladeSysColl.getObjectID(),memOfColl,query);
            }
            // The two constant-named collections are created only when absent, so a rerun does not
            // duplicate them.
            coll = getCollectionObj(new MxObjectID(new MxGroupName(MxCollectionConstants_t.CAYENNE_GLOBAL_SPARE)));
            if(coll == null)
            {
                coll = cc.addCollection(coreTran, MxCollectionConstants_t.CAYENNE_GLOBAL_SPARE, "treeview",false, 7, 1);
                memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
                memOfColl.setEditFlags(2);
                cc.addMemberToCollection(coreTran,hpBladeSysColl.getObjectID(),memOfColl,coll);
            }
            coll = getCollectionObj(new MxObjectID(new MxGroupName(MxCollectionConstants_t.CAYENNE_MAINTENANCE)));
            if(coll == null)
            {
                coll = cc.addCollection(coreTran, MxCollectionConstants_t.CAYENNE_MAINTENANCE, "treeview",false, 7, 1);
                memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
                memOfColl.setEditFlags(2);
                cc.addMemberToCollection(coreTran,hpBladeSysColl.getObjectID(),memOfColl,coll);
            }

            // Storage queries from add_50_storage_queries go into the storage collection.
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.STORAGE_SYS);
            query = getQueryObj(new MxObjectID(new MxGroupName("All Storage Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Storage Hosts")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Storage Switches")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("All Storage Arrays")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All Tape Libraries")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            // The storage collection gets its five queries.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // Status queries, including the disabled systems query from initialize_42.
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_STATUS);

            query = getQueryObj(new MxObjectID(new MxGroupName("Critical Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Major Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Minor Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Normal Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Disabled Systems")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            // Systems by status gets its five queries.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // OS queries from registerDefaultQueries.
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSTEMS_BY_OS);

            query = getQueryObj(new MxObjectID(new MxGroupName("HP-UX")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Microsoft Windows Server 2003")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Microsoft Windows 2000")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Microsoft Windows NT")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Novell NetWare")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("SCO Unix")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Microsoft Windows XP")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Microsoft Windows 95, 98, Me")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("HP Tru64 UNIX")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("HP OpenVMS")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Red Hat Linux")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("SuSE Linux")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Linux")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("HP NonStop Server")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Undeployed")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            // Systems by OS gets its fourteen queries.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // Cluster Queries
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.CLUSTERS_BY_TYPE);

            // Cluster type queries, plus the one initialize_41 adds.
            query = getQueryObj(new MxObjectID(new MxGroupName("All Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("MSCS Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("OpenVMS Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("HP TruClusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("HP Serviceguard")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            // Clusters by type gets its five queries.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // Cluster status queries.
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.CLUSTERS_BY_STATUS);

            query = getQueryObj(new MxObjectID(new MxGroupName("Critical Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Major Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Minor Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Normal Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Unknown Clusters")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            // Clusters by status gets its five queries.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // Polling and data collection lists.
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SYSTEMS_FUNCTIONS);

            query = getQueryObj(new MxObjectID(new MxGroupName("Data Collection List")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Status Polling List")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Server Status Polling List")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Non Server Status Polling List")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            // System functions gets its four queries.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            //Events collections
            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.EVENTS_BY_SEVERITY);
            // Event severity queries; "All Events" gets edit flags 3.
            query = getQueryObj(new MxObjectID(new MxGroupName("All Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(3);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("Important Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }

            query = getQueryObj(new MxObjectID(new MxGroupName("Important Uncleared Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("Informational Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            // Events by severity gets its four queries.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.LOGIN_EVENTS);
            // Login and logout queries from registerAdditionalDefaultQueries.
            query = getQueryObj(new MxObjectID(new MxGroupName("All Login and Logout Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            query = getQueryObj(new MxObjectID(new MxGroupName("All Failed Login Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            // The login events collection gets its two queries.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.SERVICE_EVENTS);
            // Service events query from add_50_other_queries.
            query = getQueryObj(new MxObjectID(new MxGroupName("All HP Service Events")));
            if (null != query)
            {
                query.setIsStandardQuery(true);
                queryController.modifyQuery(coreTran,query,coreTran.getLocale());
                memOfColl = new MxCollectionMember(parentcoll, query, "QUERY");
                memOfColl.setEditFlags(2);
                members.add(memOfColl);
            }
            // The service events collection gets its one query.
            cc.resetAllMembers(coreTran,parentcoll.getObjectID(),members);
            members.clear();

            // move the queries from system categories to the new collections
            moveCategoriesToCollections();
            // an already existing BladeSystem collection is removed from the root collection
            if(hpbladesysExists )
            {
               try
               {
                // When the blade collection existed before this pass it is now also under systems
                // by type, so its root membership is removed; getCollectionMember throws first if
                // it is not a root member, which ends this block with a message.
                parentcoll = cc.getCollection(coreTran, MxCollectionConstants_t.ROOT_COLLECTION);
                coll = cc.getCollection(coreTran, MxCollectionConstants_t.HP_BLADESYSTEM);
					 cc.getCollectionMember(coreTran,parentcoll.getObjectID(),coll.getObjectID());
					 // Removes the root membership only.
					 cc.removeMemberFromCollection(coreTran,parentcoll.getObjectID(),coll.getObjectID());
					 System.out.println(res.getString("INIT_1570"));
               }
               catch (MxException me)
               {
					// A missing root membership or other error is printed.
					System.out.println(res.getString("INIT_1571"));
               }
            }
         }
         catch (MxException e)
         {
				 // Any MxException ends the rest of the tree building and is printed with its
				 // stack trace.
				 System.out.println(res.getString("INIT_1572")+e);
				e.printStackTrace();
         }
	}

  /**
   * Adds three partition queries straight into the HPVSE collection when each is missing, then
   * updates the resource partitions query: drops a product type criterion that selects the RESPAR
   * type and adds a subtype criterion with three resource partition subtypes, unless one is
   * already present.
   */
  public void modify51QueriesToVSECollection()
  {
    // Runs as the administrator.
    MxUser                      adminuser = InitUsers.getAdminUser();
    Query                       query     = null;
    MxCollection                vseColl   = null;
    
    
    // Path to the DevicesByType leaf.
    String devByTypeCat = new String( "DeviceViews|" +
                                            adminuser.getKey() +
                                            "|PublicViews|" + 
                                            adminuser.getKey() +
                                            "|DevicesByType");
    UserSession tmpAdminSession = new UserSession( adminuser, null, null );
    tmpAdminSession.setLanguage( "en" );    
    // Vector reused for the three new queries.
    Vector critVector = new Vector( 10 );
    
    // Ensures a factory exists when this step runs on a fresh instance.
    if( (myCriteriaDataObjectManager == null) || (myCriteriaDataObjectFactory==null) ) 
    {
      myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
      myCriteriaDataObjectManager.update();
      myCriteriaDataObjectFactory = myCriteriaDataObjectManager.getObjectFactory();
    }
    
    // Holders for the three new queries.
    Query hpvmguestsQuery = null;
    Query nparsQuery      = null;
    Query vparsQuery      = null;
    Query existingQuery   = null;
    
    try                                
    { 
      // getCollectionObj returns null rather than throwing, so vseColl may be null here; this
      // catch only handles an exception from building the id.
      vseColl = getCollectionObj( new MxObjectID( new MxGroupName( MxCollectionConstants_t.HPVSE ) ) );
    }
    catch( MxException e )
    {
      System.out.println(res.getString("INIT_5101"));
      return;
    }

    // create the "All HP Integrity VM Guests" query in the VSE collection if it does not exist
    try {                                 
      // A missing query leaves existingQuery null, which triggers creation.
      existingQuery = getQueryObj( new MxObjectID( new MxGroupName( "All HP Integrity VM Guests") ) );
    }
    catch( MxException e )
    {     
      System.out.println(res.getString("INIT_5102")+"All HP Integrity VM Guests");
    }
    

    // Created only when missing, so reruns do not duplicate it.
    if( existingQuery == null  )
    {
      ProductSubTypeCriteria  hpVMGuestSubtypeCritObj  = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
      Integer hpVMGuestSubtypeCriteria = new Integer(  hpVMGuestSubtypeCritObj.getCriteriaId() );
      // VM guest subtype as the only criterion.
      FilterApi.addNodeSubType( NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString(), hpVMGuestSubtypeCritObj, adminuser  );
      critVector.addElement( new InstanceDefinitionObject( "All HP Integrity VM Guests", hpVMGuestSubtypeCriteria.toString(), true, hpVMGuestSubtypeCritObj ) );
      // Recorded under DevicesByType.
      FilterApi.addNewQuery( tmpAdminSession, "All HP Integrity VM Guests",  devByTypeCat, critVector, "DeviceViews" );
      
      hpvmguestsQuery = new Query( "All HP Integrity VM Guests", "DeviceViews", critVector );
      hpvmguestsQuery.setIsStandardQuery( true );
      
      try
      {
        // This addQuery overload takes the target collection, so the query is stored and filed in
        // one call.
        queryController.addQuery( coreTran, hpvmguestsQuery, vseColl);
        System.out.println(res.getString("INIT_5103")+"All HP Integrity VM Guests" );
      }
      catch( MxException e )
      {
        System.out.println(res.getString("INIT_5104")+"All HP Integrity VM Guests");
      }
      // Cleared for the next query.
      critVector.removeAllElements();     
    }     

  
    // create the "All nPartitions" query in the VSE collection if it does not exist
    existingQuery = null;;

    try {                                 
      // Same lookup pattern for the nPartitions query.
      existingQuery = getQueryObj( new MxObjectID( new MxGroupName( "All nPartitions") ) );
    }
    catch( MxException e )
    {     
      System.out.println(res.getString("INIT_5102")+"All nPartitions");
    }
    

    // Created only when missing.
    if( existingQuery == null  )
    {
      ProductSubTypeCriteria  nparSubtypeCritObj  = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
      Integer nparSubtypeCriteria = new Integer(  nparSubtypeCritObj.getCriteriaId() );
      // nPartition subtype as the only criterion.
      FilterApi.addNodeSubType( NodeSubTypeMapper.NPAR_SUBTYPE.toString(), nparSubtypeCritObj, adminuser  );
      critVector.addElement( new InstanceDefinitionObject( "All nPartitions", nparSubtypeCriteria.toString(), true, nparSubtypeCritObj ));
      FilterApi.addNewQuery( tmpAdminSession, "All nPartitions",  devByTypeCat, critVector, "DeviceViews" );
      
      nparsQuery = new Query( "All nPartitions", "DeviceViews", critVector );
      nparsQuery.setIsStandardQuery( true );
            
      try
      {
        // Stored and filed into the HPVSE collection.
        queryController.addQuery( coreTran, nparsQuery, vseColl );
        System.out.println(res.getString("INIT_5103")+"All nPartitions" );
      }
      catch( MxException e )
      {
        System.out.println(res.getString("INIT_5104")+"All nPartitions" );
      }
  
      // Cleared for the next query.
      critVector.removeAllElements();        
    }      
    
    // create the "All Virtual Partitions" query in the VSE collection if it does not exist
    existingQuery = null;;

    try {                                 
      // Same lookup pattern; a failure here prints nothing.
      existingQuery = getQueryObj( new MxObjectID( new MxGroupName( "All Virtual Partitions") ) );
    }
    catch( MxException e )
    {     
    }
    

    // Created only when missing.
    if( existingQuery == null  )
    {
      ProductSubTypeCriteria  vparSubtypeCritObj  = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
      Integer vparSubtypeCriteria = new Integer(  vparSubtypeCritObj.getCriteriaId() );
      // Virtual partition subtype as the only criterion.
      FilterApi.addNodeSubType( NodeSubTypeMapper.VPAR_SUBTYPE.toString(), vparSubtypeCritObj, adminuser  );
      critVector.addElement( new InstanceDefinitionObject( "All nPartitions", vparSubtypeCriteria.toString(), true, vparSubtypeCritObj  ));
      FilterApi.addNewQuery( tmpAdminSession, "All Virtual Partitions",  devByTypeCat, critVector, "DeviceViews" );
      
      vparsQuery = new Query( "All Virtual Partitions", "DeviceViews", critVector );
      vparsQuery.setIsStandardQuery( true );
     
      try
      {
        // Stored and filed into the HPVSE collection.
        queryController.addQuery( coreTran, vparsQuery, vseColl);
        System.out.println(res.getString("INIT_5103")+"All Virtual Partitions" );
      }
      catch( MxException e )
      {
        System.out.println(res.getString("INIT_5104")+"All Virtual Partitions" );
      }
      
      // Cleared after the last new query.
      critVector.removeAllElements();       
    }       
    
    
    // update the criteria of an existing "All Resource Partitions" query
    final String arpQueryName = "All Resource Partitions";
    // The resource partitions query is changed only if it exists.
    Query arpQuery = null;
    try
    {
      arpQuery = getQueryObj( new MxObjectID( new MxGroupName( arpQueryName ) ) );
    }
    catch( MxException e )
    {
    }
    
    // Nothing to update when the query is absent.
    if( arpQuery != null )
    {
      // remove the CriteraByProductType="RESPAR" criteria if it exists
      boolean foundTypeCriteria = false;
      // Holds the product type criterion to remove, if any.
      CriteriaDataObject typeCriteria  = null;
      CriteriaDataObject criteria      = null;
      
      arpQuery.getFilterBuilder( );
      // Set when a SubType criterion already lists the first resource partition subtype.
      boolean foundNewSubtype = false;
      List criteriaList = arpQuery.getCriteriaList();
      // One pass looks for both the criterion to drop and a sign of an earlier run.
      for ( int i = 0; i < criteriaList.size(); i++ )
      {
        Object obj = criteriaList.get( i );

        if ( obj instanceof CriteriaDataObject )
        {
          criteria = (CriteriaDataObject) obj;
          
          int id = criteria.getCriteriaId();
          String criteriaName = criteria.getName();
          // Product type criteria are checked for the RESPAR type name, case-insensitively.
          if(criteriaName.equalsIgnoreCase( "CriteriaByProductType" ))
          {
            Vector values = criteria.getCriteriaDataValueList();
            Iterator it2 = values.iterator();
            while(it2.hasNext())
            {
              Object tmpDefObj = it2.next();
              if ( tmpDefObj instanceof IndexedCheckDataObject )
              {
                IndexedCheckDataObject indexedCheckDefObject = (IndexedCheckDataObject) tmpDefObj;
                String typeValue = indexedCheckDefObject.getIndexStr();
                if(typeValue.equalsIgnoreCase("RESPAR"))
                {
                  // If several criteria match, only the last one seen is removed.
                  foundTypeCriteria = true;
                  typeCriteria = criteria;
                  System.out.println(res.getString("INIT_5107"));
                }
              }
            }
            
          }
          else if(criteriaName.equalsIgnoreCase( "SubType" ))
          {
            // SubType values are IndexedCheckDataObject entries.
            Vector values = criteria.getCriteriaDataValueList();
            Iterator it2 = values.iterator();
            while(it2.hasNext())
            {
              Object tmpDefObj = it2.next();
              if ( tmpDefObj instanceof IndexedCheckDataObject )
              {
                IndexedCheckDataObject indexedCheckDefObject = (IndexedCheckDataObject) tmpDefObj;
                String subtypeValue = indexedCheckDefObject.getIndexStr();
                // Matches the first of the three subtypes added below.
                if(subtypeValue.equalsIgnoreCase(NodeSubTypeMapper.PRM_RESPAR_SUBTYPE.toString()))
                {
                  foundNewSubtype = true;
                  System.out.println(res.getString("INIT_5108"));
                }
              }
            }
            
          }
        }
      }
            
            
      try {
        // Removed and saved only when found.
        if(foundTypeCriteria)
        {
          // Removed by object identity.
          arpQuery.removeCriteriaObject(typeCriteria);
          System.out.println(res.getString("INIT_5109"));

          // Saved through the query controller.
          queryController.modifyQuery( coreTran, arpQuery, coreTran.getLocale() );
          System.out.print(res.getString("INIT_5110"));
        }
        else
        {
          // Nothing removed.
          System.out.println(res.getString("INIT_5111"));
        }
      }
      catch(MxException e)
      {
        // A failed save is printed and the subtype update is still tried.
        System.out.print(res.getString("INIT_5112") + e.getMessage());
      }
      
      // add the resource partition node subtype criteria
      try {
        // Added only when no earlier run left the subtype.
        if(!foundNewSubtype)
        {
          // A new SubType object from the factory.
          ProductSubTypeCriteria  newSubtypeCritObj = (ProductSubTypeCriteria)myCriteriaDataObjectFactory.getObject("SubType");
          // Three resource partition subtypes on one criterion.
          newSubtypeCritObj.addCriteriaValue(NodeSubTypeMapper.PRM_RESPAR_SUBTYPE.toString());
          newSubtypeCritObj.addCriteriaValue(NodeSubTypeMapper.WLM_RESPAR_SUBTYPE.toString());
          newSubtypeCritObj.addCriteriaValue(NodeSubTypeMapper.GWLM_RESPAR_SUBTYPE.toString());
          // Added in its getPrimitiveObject() form.
          arpQuery.addCriteriaObject( newSubtypeCritObj.getPrimitiveObject(), coreTran.getLocale() );
          // Saved through the query controller.
          queryController.modifyQuery( coreTran, arpQuery, coreTran.getLocale() );
          System.out.print(res.getString("INIT_5113"));
        }
        else
        {
          // Nothing added.
          System.out.println(res.getString("INIT_5114"));
        }
      }
      catch(MxException e)
      {
        // A failure is printed.
        System.out.println(res.getString("INIT_5115") + e.getMessage());
      }
    }
  }  
  
  /**
   * Creates one event collection under the shared event lists and adds it as a member; any
   * exception is printed with its stack trace.
   */
  private void add51Collections() {

    MxCollection parentcoll = null;
    MxCollection coll = null;
    MxCollectionMember memOfColl = null;
    
    try {
      MxCollectionController cc =MxCollectionController.getDefaultCollectionController();
      // The shared event lists must already exist, as addQueryGroupsToCollections creates them.
      parentcoll = cc.getCollection(coreTran,MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION);
      // Treeview, edit flags 7, type 2.
      coll = cc.addCollection(coreTran,"EvByTime", "treeview", false, 7, 2);
      memOfColl = new MxCollectionMember(parentcoll, coll, "COLLECTION");
      // Added as a COLLECTION member of the shared event lists.
      cc.addMemberToCollection(coreTran,parentcoll.getObjectID(), memOfColl, coll);
     }
    catch (Exception ex) {
      System.out.println(res.getString("INIT_1579") + ex);
      ex.printStackTrace();
    }
  }

  /**
   * For every view whose query is in no collection yet, finds a collection named like the view's
   * category, or a numbered variant of that name, whose type and owner match the category, and
   * adds the query to it as the category owner.
   */
  public static void assignNonStandardQueriesToCollections() {
    
    Query query = null;
    MxCollection collection = null;
    Set collections = null;
    MxUser categoryUser = null;

    // Every view is visited; each is handled in its own try, so one failure does not stop the
    // rest.
    Enumeration views = View.allViews();
    while(views.hasMoreElements()) {
      try {
        View view = (View) views.nextElement();
        // The query with the view's id.
        query = queryController.getQuery(coreTran, view.getViewId());
        System.out.println(res.getString("INIT_1580") + query.getNameString());
        if(query != null) {
          // Collections that already hold the query.
          collections = collectionController.getCollectionsForObject(coreTran,query.getObjectID());
          // Only queries in no collection are placed; the standard ones filed earlier already have
          // one.
          if (collections == null || collections.size() == 0) {
            // The view's category decides the collection.
            ViewCategory category = view.getViewsCategory();
            category.toString();
            boolean stop = false;
            // The bare category name is the first candidate.
            String catName = category.getCategoryName();
            String tmpCatName = catName;
            int i=1;
            collection = null;
            // The owner used for the transaction that adds the member.
            categoryUser = category.getUser();

            // look for a collection matching the category, trying numbered upgrade names in turn
            do {
              try {
                // Logs each candidate name.
                System.out.println(res.getString("INIT_1581") + tmpCatName);
                try {
                  // A missing collection throws MxUndefinedCollectionException, which is printed
                  // and leaves collection null.
                  collection = collectionController.getCollection(coreTran,tmpCatName);
                }
                catch(MxUndefinedCollectionException e) {
                  System.out.println(res.getString("INIT_1582") + tmpCatName);
                }
                // An existing collection must match the category's type and owner.
                if (collection != null) {
                  if (doesCollectionMatchCategory(collection, category) ) {
                    System.out.println(res.getString("INIT_1583"));
                    // A match ends the search with stop still false.
                    break;
                  }
                }
                else {
                  try {
                    // The search stops when a candidate is free as a new group and contains the
                    // numbering suffix, meaning the numbers have run past the last existing
                    // variant. For category "Lab" the candidates are "Lab", then "Lab" plus suffix
                    // and "1", then "2", and so on; a free bare "Lab" does not stop it.
                    if(groupController.isNewGroupValid(coreTran, tmpCatName) && tmpCatName.contains(" HP SIM Upgrade " )) {
                      stop = true;
                    }
                  }
                  catch (MxDuplicateGroupException e) {
                    // A duplicate group name is printed and the next number is tried.
                    System.out.println(res.getString("INIT_1584") + tmpCatName);
                  }
                }
              }
              catch(MxException e) {
                // Any other lookup failure also ends the search.
                stop = true;
                System.out.println(res.getString("INIT_1585") + e);
              }
                // Each candidate is rebuilt from the bare category name plus a counter starting at
                // 1.
                StringBuffer strBuf = new StringBuffer(catName);
                strBuf.append(" HP SIM Upgrade ");
                strBuf.append(new Integer(i++).toString());
                tmpCatName = strBuf.toString();
                // Reset so the next candidate is judged on its own lookup.
                collection = null;
            } while (stop == false);
                
            // stop is true when the names ran out or an error occurred, and the query stays
            // unassigned.
            if(stop == true) {
              System.out.println(res.getString("INIT_1586"));
              // Moves on to the next view.
              continue;
            }
            else if(collection != null) {
              // Logs the chosen collection.
              System.out.println(res.getString("INIT_1587") + collection.getNameString());
              // Members added here default to tableview.
              String viewType = "tableview";
              //Add this view to the collection
              MxCoreTransaction trans = new MxCoreTransaction(categoryUser.getObjectID());
              // Added as a QUERY member with the query's hidden flag, 0, 0 and tableview.
              collectionController.addMemberToCollection(trans,collection.getObjectID(),query.getObjectID(), "QUERY", query.isHidden(), 0, 0, viewType);
            }
          }
        }
      }
      catch(MxException e) {
        // An MxException for one view is printed and the loop continues.
        System.out.println(res.getString("INIT_1588") + e);
        e.printStackTrace();
      }
      catch(Exception e) {
        // Any other exception is printed the same way.
        System.out.println(res.getString("INIT_1589") + e);
        e.printStackTrace();
      }
    }
  }

  /**
   * Appends the numbering suffix and a counter starting at 1 to the name until isNewGroupValid
   * accepts it; a lookup error marks that candidate invalid and the next number is tried. For
   * "Lab", a free first candidate is "Lab" plus suffix and "1".
   */
  public static String createUniqueCategoryName(String catName) {
    System.out.println(res.getString("INIT_1590") + catName);
    // Holds the last candidate tried.
    String newName = null;
    // Counter for the suffix.
    int i=1;
    boolean isNameValid = true;
    // At least one candidate is always tried, so the bare name itself is never returned.
    do {
      // Each candidate is rebuilt from the bare name.
      StringBuffer strBuf = new StringBuffer(catName);
      strBuf.append(" HP SIM Upgrade ");
      strBuf.append(new Integer(i).toString());
      newName = strBuf.toString();
      System.out.println(res.getString("INIT_1591") + newName);
      try {
        // Valid only when the group controller accepts the name as new.
        isNameValid = groupController.isNewGroupValid(coreTran, newName);
      }
      catch (MxException e) {
        // An error counts as invalid.
        isNameValid = false;
        System.out.println(res.getString("INIT_1592") + e.getMessage());
      }
      // Next number.
      i++;
    } while(isNameValid == false);

    // Logs the chosen name.
    System.out.println(res.getString("INIT_1593") + newName + res.getString("INIT_1594"));

    // The first accepted candidate.
    return newName;
  }

  /**
   * Returns null both when the query does not exist and when the lookup fails for any other
   * MxException, so callers cannot tell the two apart.
   */
  private static Query getQueryObj( MxObjectID qID )
  {
    Query aQuery = null;

    try
    {
       // Looked up by object id under the shared coreTran.
       aQuery = queryController.getQuery(coreTran, qID);
    }
    catch( MxException e )
    {
       // Any MxException becomes null.
       aQuery = null;
    }

    // The query, or null.
    return aQuery;
  }

  /**
   * Same contract as getQueryObj, for collections.
   */
  private static MxCollection getCollectionObj( MxObjectID collID )
  {
    MxCollection aColl = null;

    try
    {
       // Looked up by object id under the shared coreTran.
       aColl = collectionController.getCollection( coreTran, collID );
    }
    catch( MxException e )
    {
       // Any MxException becomes null.
       aColl = null;
    }

    // The collection, or null.
    return aColl;
  }

  /**
   * Rewrites the default view, edit flags and type of every row in the collections table, and each
   * collection's members through updateExistingCollectionMembers, over a pooled JDBC connection
   * instead of the controllers.
   */
  public static void updateExistingCollections()
  {
    // variables for new collection information
    String collDefView = null;
    // Overwritten for every row before use.
    int collType = 1;
    long collLUID = 0;
    int collEditFlags = 0;
    String collName = null;

    // variables for database access
    Statement queryStmt = null;
    // Taken from DatabaseManager's default database and released in finally.
    Connection con = null;

    // variables for database access
    PreparedStatement updateStmt = null;
    // Rows of LUID and name for every collection.
    ResultSet resultSet = null;

    try
    {
      // Create a connection to the database
      con = DatabaseManager.getDefaultDatabase().getConnection( "insight.InitQueryInfo.updateExistingCollections" );

      // Create a statement object needed for the execute call
      queryStmt = con.createStatement();

      // Create the prepared statements
      updateStmt = con.prepareStatement( "update collections set DefaultView=?, EditFLags=?, Type=? "+
                                         "where LUID=?" );

      // execute select query to get all LUID names of collections to modify
      resultSet = queryStmt.executeQuery( "select LUID, Name from collections" );

      // iterate through the resultset, getting collections infor and
      // updating the collections
      while( resultSet.next() )
      {
        System.out.println(res.getString("INIT_1598"));
        // The LUID identifies the row in both updates.
        collLUID = resultSet.getLong( "LUID" );
        // Names are trimmed before comparison, so padded values still match the constants.
        collName = resultSet.getString("Name").trim();

        // Set the default view, edit flags and type to actual values
        // for the known collections
        if( collName.equals( MxCollectionConstants_t.OLD_ROOT_COLLECTION ) ||
            collName.equals( MxCollectionConstants_t.ROOT_COLLECTION ) )
        {
          // Both root names get no view, type -1 and edit flags 15.
          collDefView = "none";
          collType = -1;
          collEditFlags = 15;
        }
        else if( collName.equals( MxCollectionConstants_t.HP_BLADESYSTEM ) )
        {
          // The blade collection gets treeview, type 1 and edit flags 7.
          collDefView = "treeview";;
          collType = 1;
          collEditFlags = 7;
        }
        else // default values for other collections
        {
          // Every other collection gets treeview, type 1 and edit flags 0, whatever it held
          // before.
          collDefView = "treeview";
          collType = 1;
          collEditFlags = 0;
        }
        // DefaultView=?, EditFLags=?, Type=? where LUID=?
        updateStmt.setString(1, collDefView);
        // Parameters follow the prepared statement's order: view, flags, type, LUID.
        updateStmt.setInt(2, collEditFlags);
        updateStmt.setInt(3, collType);
        // The WHERE value.
        updateStmt.setLong(4, collLUID);

        // excute update for this collection
        updateStmt.execute();

        // update this collection's members
        updateExistingCollectionMembers( collLUID, con );
      } // while( resultSet.next() )
      
      
     
    } // try
    catch( SQLException e )
    {
      // A SQL failure ends the loop; rows already updated stay changed.
      e.printStackTrace();
      // Prints the error message.
      System.out.println(res.getString("INIT_1600")+e.getMessage() );
    }
    finally
    {
      // Resources are closed in finally.
      try
      {
        // Closed only if created.
        if(resultSet!=null)
          resultSet.close();
        if(queryStmt!=null)
          queryStmt.close();
        if(updateStmt!=null)
          updateStmt.close();
        // Returns the pooled connection.
        DatabaseManager.getDefaultDatabase().releaseConnection(con);
      }
      catch( SQLException e )
      {
        e.printStackTrace();
        // A close failure is printed.
        System.out.println(res.getString("INIT_1601")+e.getMessage() );
      }
    }
  } // updateExistingCollections

  /**
   * Renumbers a collection's members in the order the SELECT returns them, with odd positions 1,
   * 3, 5 and so on, and sets the display status and default view by member type.
   */
  private static void updateExistingCollectionMembers( long collLUID, Connection con)
  {
    ResultSet resultSet = null;
    Statement queryStmt = null;

    PreparedStatement  updateStmt = null;

    // Not updated in this method.
    int numOfRows = 0;
    String memObjType = null;
    String memObjGUIDStr = null;
    String memDefView = null;
    // First member gets position 1.
    int position = 1;
    // Display status written for the current member.
    int memDispStatus = 0;

    try
    {
      // Create the statement object needed to run the select query
      queryStmt = con.createStatement();

      // Create the prepared statement for the member update
      updateStmt = con.prepareStatement( "update collectionMembers set Position=?, DisplayStatusFlag=?, DefaultView=? " +
                                         "where CollectionLUID=? and MemberObjectID=?");

      // Get all the members for this collection.
      resultSet = queryStmt.executeQuery( "select memberObjectID, objectType from collectionMembers where CollectionLUID=" + collLUID );

      // One update per member row.
      while( resultSet.next() )
      {
          // Logs the position being assigned.
          System.out.println(res.getString("INIT_1604") + position);
          // Both values are trimmed, so padded values compare correctly.
          memObjGUIDStr = resultSet.getString( "memberObjectID" ).trim();
          memObjType = resultSet.getString("objectType").trim();

          // Use the type to set the defaultView and displayStatusFlag
          if( memObjType.equals( "COLLECTION" ) )
          {
            // Collection members get treeview and display status -1.
            memDefView = "treeview";
            memDispStatus = -1;
          }
          else if( memObjType.equals( "NODE" ) )
          {
            // Node members get the node drill-down view and display status 0.
            memDefView = "nodedrilldown";
            memDispStatus = 0;
          }
          else  // other member types get the tree view
          {
            // Other member types get treeview and status 0.
            System.out.println(res.getString("INIT_1605"));
            // Treeview default for the remaining types.
            memDefView = "treeview";
            memDispStatus = 0;
          }

          // Position=?, DisplayStatusFlag=?, DefaultView=? where CollectionLUID=? and MemberObjectID=?
          updateStmt.setInt(1, position );   // position
          // Display status by member type.
          updateStmt.setInt(2, memDispStatus );   // displayStatusFlag
          // Default view by member type.
          updateStmt.setString(3, memDefView );   // defaultView
          // Identifies the collection.
          updateStmt.setLong(4, collLUID ); // collectionLUID
          // Identifies the member within it.
          updateStmt.setString(5, memObjGUIDStr ); // memberObjectID

          // Now update the member
          updateStmt.execute();

          // Positions advance by 2: the first member gets 1, the second 3, the third 5. The SELECT
          // has no ORDER BY, so the order is whatever the database returns.
          position = position + 2;
      } // while( resultSet.next() )
      // Statements are closed after the loop.
      if(resultSet!=null)
        resultSet.close();
      if(queryStmt!=null)
        queryStmt.close();
      if(updateStmt!=null)
        updateStmt.close();
    }
    catch( SQLException sqle )
    {
      // A SQL failure is printed; updates already executed stay.
      sqle.printStackTrace();
      // Prints the error message.
      System.out.println(res.getString("INIT_1606") + sqle.getMessage() );
    }
  } // updateExistingCollectionMembers
  
  /**
   * Refreshes the criteria manager, then loads criteria definitions from XML through
   * loadCriteriaXML.
   */
  public void updateCriteriaFromXML()
  {

    // The singleton is fetched and stored in this instance.
    myCriteriaDataObjectManager = CriteriaDataObjectManager.getInstance();
    // update() runs before the XML load.
    myCriteriaDataObjectManager.update();
    // Loads criteria definitions from XML.
    myCriteriaDataObjectManager.loadCriteriaXML();
  }

/**
 * Database initialization helpers that migrate event queries into combo
 * collections, update scheduled tasks to point at the new collections, and
 * rewrite trap data stored in the database.
 */

	/**
	 * Loads the resource bundle with the translated collection and query names.
	 */
	protected static void setRBTranslatedText()
	{
		// A missing bundle is reported and the field keeps its previous value.
		try
		{
			// Bundle named after this class, for the JVM default locale.
			rbTranslatedText = ResourceBundle.getBundle(
					"com.hp.mx.devtool.dbinit.InitQueryInfo", Locale
							.getDefault());
		}
		catch (MissingResourceException mre)
		{
			// Printed only; callers later read rbTranslatedText as it stands.
			System.out
					.println("\nERROR Could not get ResourceBundle containing translated text! \n"
							+ mre);
		}
	}
	/**
	 * Re-saves every scheduled task under a transaction of the user who last
	 * modified it.
	 */
	public static void migrateTaskQueryIdsToLUIDs()
	{
		// All three catches are outside the loop, so any failure stops the remaining tasks.
		try
		{
			// Replaces the shared coreTran with a new no-user transaction and fetches the
			// controllers itself, so this works without a constructed instance.
			coreTran = new MxCoreTransaction();
			// Task controller fetched here.
			taskController = TaskController.getDefaultController();
			// User controller fetched here.
			userController = MxUserController.getDefaultController();
			// Every scheduled task.
			List taskList = taskController.getTaskList(coreTran);
			for (int i=0;i<taskList.size();i++)
			{
				// Elements are cast to TaskObject.
				TaskObject task = (TaskObject)taskList.get(i);
				// The task's modifiedBy string names the user to act as.
				String userStr = task.getModifiedBy();
				// Resolved by name through the user controller.
				MxUser user = userController.getUser(userStr);
				// Saving runs as that user.
				MxCoreTransaction trans = new MxCoreTransaction(user
						.getObjectID());
					// The task is passed back as it is; this method sets nothing on it before the
					// save.
					taskController.modifyScheduledTask(
						trans, task);
			}

		}//end try
		catch (MxObjectPersistenceException e){
			// Controller failure.
			System.out.println("InitQueryInfo.migrateTaskQueryIdsToLUIDs - controller. "
					+ e );
		}
		catch (MxInvalidTransactionException e){
			// Transaction failure while reading the tasks.
			System.out.println("InitQueryInfo.migrateTaskQueryIdsToLUIDs - error retrieving task list. "
					+ e );
		}
		catch (MxException e){
			// Any other MxException while saving.
			System.out.println("InitQueryInfo.migrateTaskQueryIdsToLUIDs - error updating tool. "
					+ e );
		}
	}

	/**
	 * Goes through all queries and, for every visible, non-dynamic event
	 * query, creates a combo collection of a system query and an event query.
	 */
	public static void migrateEventQueries()
	{
		// Loads the translated names used for the new queries and collections.
		setRBTranslatedText();
		try
		{
			// Replaces the shared coreTran with a new no-user transaction.
			coreTran = new MxCoreTransaction();
			// Query controller fetched here.
			queryController = MxQueryController.getDefaultController();
			// Every stored query.
			List queryList = queryController.getQueryList(coreTran);
			for (int i=0;i<queryList.size();i++)
			{
				// Elements are cast to Query.
				Query query = (Query)queryList.get(i);
				// Logs each query considered.
				System.out.println("looking to migrate query - " + query.getNameString());
				// Only non-dynamic, visible queries whose type string is exactly "EventViews" are
				// split.
				if (query.getQueryType().equals("EventViews")
				  	&& !query.isDynamic() 
				    && !query.isHidden())
				{
					// Logs each query being split.
					System.out.println("migrating event query - " + query.getNameString());
					// A null parent places the combo collection in every collection holding the
					// query.
					createComboCollectionForEventQuery(query,null);
				}
			}
		}//end try
		catch (MxException e)
		{
			// An MxException ends the loop; later event queries are not migrated.
			System.out.println(
					res.getString("INIT_1612")
					 + e);
		}
		catch ( Exception e)
		{
			// Any other exception also ends the loop and is printed with its stack trace.
			System.out.println("migrateEventQueries - "+ e);
			// Stack trace for the unexpected exception.
			e.printStackTrace();
		}
	}

	/**
	 * Splits an event query into a system query and an event query and, if
	 * the query has system criteria, joins them in a combo collection.
	 * 
	 * @param query the event query to split
	 * @param parentCollectionIn the collection for the combo collection, or
	 *        null to place it in every collection that holds the query
	 */
	public static void createComboCollectionForEventQuery(
	         Query query, 
	         MxCollection parentCollectionIn)
			throws UndefinedQueryException, 
			 MxCollectionMemberDeleteException,
			 MxDuplicateGroupException, 
			 MxInvalidCollectionMemberException,
			 MxCollectionTreeLoopException,
			 MxCollectionMemberAddException,
			 MxInvalidObjectException, 
			 MxInvalidCollectionOperationException,
			 MxUndefinedCollectionMemberException, 
			 MxUndefinedCollectionException,
			 MxDuplicateCollectionException,
			 UndefinedCategoryException, 
			 InvalidQueryException,
			 DuplicateQueryException, 
			 MxUndefinedUserException,
			 MxObjectPersistenceException, 
			 MxInvalidObjectNameException,
			 MxInvalidTransactionException,
			 MxInvalidGroupNameException,
			 MxException
	{
		// Every controller is fetched again and coreTran replaced, so this method can be called on
		// its own.
		queryController = MxQueryController.getDefaultController();
		collectionController = MxCollectionController.getDefaultCollectionController();
		userController = MxUserController.getDefaultController();
		taskController = TaskController.getDefaultController();
		reportController = MxReportController.getDefaultController();
		// Loads rbTranslatedText before its first use below.
		setRBTranslatedText();
		// New no-user transaction for the lookups in this method.
		coreTran = new MxCoreTransaction();

		setRBTranslatedText();
		
		// The system query is named after the source query plus the bundle's SystemString text,
		// and starts with an empty criteria vector.
		StringBuffer queryName = new StringBuffer(query.getNameString());
		queryName.append(rbTranslatedText.getString("SystemString"));
		
		/* This query will just hold the system criteria. */
		Query systemQuery = new Query(queryName.toString(), 
        		"DeviceViews", 
                new Vector (1));

		
		// The event query is a clone of the source query.
		Query eventQuery = (Query)query.clone();

		// Its name is the source name plus the bundle's EventString text.
		queryName = new StringBuffer(query.getNameString());
		queryName.append(rbTranslatedText.getString("EventString"));
		eventQuery.setName(queryName.toString());

		// An object id built from the new name, so the clone is stored as a separate query.
		eventQuery.setObjectID(new MxObjectID(new MxGroupName(eventQuery
				.getNameString())));
		// Criteria of the clone, checked one by one.
		List criteriaList = eventQuery.getCriteriaList();
		// Set when any criterion moves to the system query.
		boolean systemCriteriaFound = false;
		for (int j = 0; j < criteriaList.size(); j++)
		{
			// Criteria come in two shapes: a plain CriteriaDataObject, or an
			// InstanceDefinitionObject wrapping one.
			Object obj = criteriaList.get(j);
			CriteriaDataObject cdo = null;
			if (obj instanceof CriteriaDataObject)
			{
					// Plain criteria are used as they are.
					cdo = (CriteriaDataObject)obj;
			}
			else if (obj instanceof InstanceDefinitionObject)
			{
					// For a wrapper, the inner object is taken and given the wrapper's id and
					// inclusion.
					InstanceDefinitionObject ido = (InstanceDefinitionObject)obj;
					// The wrapped criteria object.
					cdo = ido.getData();
				    // The id string is parsed as an int; for example "12" sets criteria id 12.
				    int criteriaIdNumber = (new Integer(ido.getCriteria_id())).intValue();					
					// The inner object takes the parsed id.
					cdo.setCriteriaId(criteriaIdNumber);
					// The inclusion flag maps to the include or exclude flag, so a wrapper with
					// false marks its criterion as excluded.
					if(ido.getInclusion()) {
						cdo.setIncludeCriteriaFlag();
					} else {
						cdo.setExcludeCriteriaFlag();
					}

			}
			/* checking to see if this is a system criteria (query type 1) */
			if (cdo.getQueryType() == 1)
			{
				/* if system criteria found, add criteria data object to system query*/
				systemCriteriaFound = true;
				// A criterion of query type 1 moves from the event query to the system query;
				// every other criterion stays with the event query.
				systemQuery.addCriteriaObject(cdo,coreTran.getLocale());
				/* and remove it from the event query*/
				eventQuery.removeCriteriaObject(obj);
			}
		}
		// Nothing more happens unless a system criterion was found: the source query stays as it
		// was and no new queries are stored.
		if (systemCriteriaFound){
			// Logs the split.
			System.out.println("migrateEventQueries - found System Criteria in query - " + query.getNameString());
			/* an event query left without criteria gets the "All Events" criteria */
			criteriaList = eventQuery.getCriteriaList();
			// An event query left without criteria gets an all-events criterion.
			if (criteriaList == null || criteriaList.size()<1){
				System.out.println("migrateEventQueries - no event criteria - add ALL Events - " + query.getNameString());
				// Single-element vector for that criterion.
				Vector critVector = new Vector(1);
				// The factory is fetched from the manager singleton directly.
				CriteriaDataObjectFactory criteriaDataObjectFactory = 
					CriteriaDataObjectManager.getInstance().getObjectFactory();
				// The all-events criteria object.
				AllEventTypeCriteria myAllEvents =
						(AllEventTypeCriteria) criteriaDataObjectFactory.getObject ("CriteriaByAllEventTypes");
				// The criterion ID is looked up by the class name of its data object.
				int allEventsCritId = FilterApi.getCriteriaIdFromDataObjectName(AllEventTypeCriteria.class.getName());
				// Its id is looked up from the AllEventTypeCriteria class name, so it does not
				// depend on the allEventsCrit field.
				Integer allEventsCritIdInteger = new Integer(allEventsCritId);
				// Included, with the display name "All Events".
				critVector.addElement (new InstanceDefinitionObject ("All Events", allEventsCritIdInteger.toString(), true, myAllEvents)); 
				// Replaces the empty criteria list.
				eventQuery.setCriteriaList(critVector);
			}				
			Iterator collectionIter = null;
			MxTransaction originalUserTransaction = null;
			MxUser originalQueryCreator = null;
			//collections that hold the old query
			Set collections = collectionController.getCollectionsForObject(coreTran, query.getObjectID());
			collectionIter = collections.iterator();
			
			// The source query's creator, resolved from its createdBy string.
			originalQueryCreator = userController.getUser(query.getCreatedBy());
			// The new queries and collections are created as that user.
			originalUserTransaction = new MxCoreTransaction(originalQueryCreator.getObjectID());
			//now add the new systemQuery and eventQuery to the querycontroller
			queryController.addQuery(originalUserTransaction, eventQuery,coreTran.getLocale());
			queryController.addQuery(originalUserTransaction, systemQuery,coreTran.getLocale());
			// With a given parent, one combo collection named after the source query is created
			// there, and the shared or private choice follows that parent; the source query is
			// left where it was.
			if (parentCollectionIn != null){
				collectionController.addComboCollection(originalUserTransaction, 
				        query.getNameString(), 
                        systemQuery.getObjectID(),
                        eventQuery.getObjectID(),
                        parentCollectionIn.getObjectID());
				// Whether parentCollectionIn is in the Shared group decides if the
				// new queries go to the Shared or the Private collections.
				boolean isParentAnInSharedCollection = collectionController.isInShared(coreTran, parentCollectionIn.getObjectID());
				// Files the two new queries into the upgraded system and event collections.
				moveNewComboCollectionQueriesIntoSysAndEventCollections(systemQuery, eventQuery, originalUserTransaction,originalQueryCreator, isParentAnInSharedCollection);
			}
			else 
			{
				//whether the original query is in the Shared group
				boolean isInShared = false;
				// Current collection in the loop.
				MxCollection collection = null;
				// Created once, under the first collection visited.
				MxCollection comboCollection = null;
				//the collection from which removing the old query failed
				MxCollection lastCollection = null;
				// Iteration order is that of the Set returned by getCollectionsForObject.
				while (collectionIter.hasNext())
				{
					
					collection = (MxCollection)collectionIter.next();
					// The source query's member record in this collection supplies the flags
					// copied to the new member.
					MxCollectionMember collectionMember = collectionController.getCollectionMember(coreTran,collection.getNameString(), query.getNameString());
					MxCollectionMember newMember = null;
					// The combo collection is created under the first collection and named with
					// the bundle's CombinationString; later collections receive it as an added
					// COLLECTION member.
					if (comboCollection == null)
					{
						//create the combo collection under the first collection found
						comboCollection = collectionController.addComboCollection(originalUserTransaction, 
						        query.getNameString()+rbTranslatedText.getString("CombinationString"), 
                                systemQuery.getObjectID(),
                                eventQuery.getObjectID(),
                                collection.getObjectID());

                        /* get the new collection member */
                        newMember = collectionController.getCollectionMember(coreTran,collection.getNameString(),
                                comboCollection.getNameString());
                        /* set display status */
                        newMember.setDisplayStatusFlag(collectionMember.getDisplayStatusFlag());
                        /* set edit flags */
                        newMember.setEditFlags(collectionMember.getEditFlags());
                        /* set hidden */
                        newMember.setIsHidden(collectionMember.getIsHidden());
						//copy the default view of the old member to the new member
						newMember.setDefaultView(collectionMember.getDefaultView());
					}
					else
					{
						// Later collections get the combo collection with the source member's
						// hidden flag, display status, edit flags and default view.
						newMember = collectionController.addMemberToCollection(originalUserTransaction, 
                                                  collection.getObjectID(), 
                                                  comboCollection.getObjectID(),
                                                  "COLLECTION",
												  collectionMember.getIsHidden(),
												  collectionMember.getDisplayStatusFlag(),
												  collectionMember.getEditFlags(),
												  collectionMember.getDefaultView());
					}
					// The check uses the source query's id, so it gives the same answer on every
					// pass.
					if (collectionController.isInShared(coreTran, query.getObjectID())){
						isInShared = true;
					}

						//remove the query from each collection it was found in
						try
						{
							// The source query is removed from each collection it was in.
							collectionController.removeMemberFromCollection(coreTran, collection.getObjectID(), query.getObjectID());
						}
						catch (MxException e)
						{
							// A failed removal is remembered; only the last failing collection is
							// kept and retried below.
							lastCollection = collection;
						}
				}
				//move the new queries into the upgraded system and event collections
				moveNewComboCollectionQueriesIntoSysAndEventCollections(systemQuery, eventQuery, originalUserTransaction,originalQueryCreator, isInShared);
				//hide the old query and place it in the tools collection
				MxCollection toolsCollection = collectionController.getCollection(coreTran,MxCollectionConstants_t.TOOLS_COLLECTION);
				// The source query is marked hidden on this object.
				query.setHidden(true);
				// It is then added hidden to the tools collection with tableview.
				collectionController.addMemberToCollection(coreTran,
								toolsCollection.getObjectID(),
								  query.getObjectID(),
								  "QUERY",
								  true, 
								  0, 
								  0, 
								  "tableview");
				//retry removing the query from the collection where removal failed
				if (lastCollection != null)
					collectionController.removeMemberFromCollection(coreTran,
																	lastCollection.getObjectID(), 
																	query.getObjectID());
				// Tasks that referenced the source query are repointed only in this branch.
				if (comboCollection != null)
					setTaskGroupLUIDToComboCollection(query, comboCollection);
			}
		}//end if there are system criteria on the query

	}

	/**
	 * Adds the new system and event queries to the upgraded system and event
	 * collections, in the Shared group or in the creator's private collections.
	 * 
	 * @param isInShared whether the queries go into the Shared group
	 */
	private static void moveNewComboCollectionQueriesIntoSysAndEventCollections(Query systemQuery, 
            Query eventQuery, 
            MxTransaction originalUserTransaction,
            MxUser originalQueryCreator,
            boolean isInShared)
	throws
	MxInvalidGroupNameException, 
	MxDuplicateCollectionException, 
	MxCollectionPersistenceException,
	MxUndefinedCollectionMemberException, 
	MxInvalidCollectionOperationException, 
	MxCollectionMemberAddException,
	MxDuplicateGroupException, 
	MxCollectionTreeLoopException, 
	MxInvalidObjectException,
	MxUndefinedCollectionException, 
	MxInvalidTransactionException {

		// Picks destinations for the two new queries. Shared ones use a fixed bundle name under
		// the shared system or event lists; private ones use the bundle name plus "-" and the
		// creator key under that user's private collection. Type 1 is used for the system query
		// and 2 for the event query.
		String newCollectionName;
		// Parent under which the destination collection is created if missing.
		MxCollection parentCollection = null;
		/* moving the system criteria queries into the system collection based on whether the combo was part
		 * of the shared collection*/
		if (isInShared){
			// Fixed shared name for the system query's collection.
			newCollectionName = rbTranslatedText.getString("SharedComboCollectionUpgradedQuerySystemCollectionName");
			// Created under the shared system lists.
			parentCollection = collectionController.getCollection(coreTran, MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
			addComboCollectionQueryToUpgradedCollection(systemQuery, originalUserTransaction, 
					newCollectionName, 1, parentCollection);
		}
		else{
			// Bundle text for the private system collection name.
			String nameString = rbTranslatedText.getString("PrivateComboCollectionUpgradedQuerySystemCollectionName");
			// Suffixed with "-" and the creator's key.
			newCollectionName = buildUpgradeComboCollectionName(originalQueryCreator, nameString);
			
			// The creator's own private system collection.
			parentCollection = collectionController.getUserPrivateCollection(
					coreTran, originalQueryCreator.getObjectID(),				                
					MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
			addComboCollectionQueryToUpgradedCollection(systemQuery, originalUserTransaction, 
					newCollectionName, 1, parentCollection);
		}	
		/* moving the event criteria queries into the event collection based on whether the combo was part
		* of the shared collection*/
		if (isInShared){
			// Fixed shared name for the event query's collection.
			newCollectionName = rbTranslatedText.getString("SharedComboCollectionUpgradedQueryEventCollectionName");
			// Created under the shared event lists.
			parentCollection = collectionController.getCollection(coreTran, MxCollectionConstants_t.EVLISTS_SHARED_COLLECTION);
			addComboCollectionQueryToUpgradedCollection(eventQuery, originalUserTransaction, 
					newCollectionName, 2, parentCollection);
		}
		else{
   			// Bundle text for the private event collection name.
   			String nameString = rbTranslatedText.getString("PrivateComboCollectionUpgradedQueryEventCollectionName");
   			// Suffixed with "-" and the creator's key.
   			newCollectionName = buildUpgradeComboCollectionName(originalQueryCreator, nameString);
			// The creator's own private event collection.
			parentCollection = collectionController.getUserPrivateCollection(
					coreTran, originalQueryCreator.getObjectID(),				                
					MxCollectionConstants_t.EV_PRIVATE_FOR_USER);
			addComboCollectionQueryToUpgradedCollection(eventQuery, originalUserTransaction, 
					newCollectionName, 2, parentCollection);
		}
	}

	/**
	 * Compares each TaskObject's groupLUID attribute (or, if it is not set,
	 * the LUID of the task's query) with the LUID of the query. If they match
	 * we set the task's group LUID to the LUID of the new combo collection.
	 */
	private static void setTaskGroupLUIDToComboCollection(Query originalQuery,
													   MxCollection newComboCollection)
			throws UndefinedQueryException,
				   MxInvalidTransactionException
	{
		// Every scheduled task is checked.
		List taskList = taskController.getTaskList(coreTran);
		for (int j=0;j<taskList.size();j++)
		{
			// Elements are cast to TaskObject.
			TaskObject task = (TaskObject)taskList.get(j);
			// The task's group LUID.
			long luid = task.getGroupLUID();
			// A group LUID of 0 means unset; the task's query id is then resolved and that query's
			// LUID used. For example a task with group LUID 0 and query id 12 is compared using
			// query 12's LUID.
			if (luid == 0) {
				int queryId = task.getQueryId();
				// A missing query throws UndefinedQueryException, which this method passes on.
				Query taskQuery = queryController.getQuery(coreTran,
					queryId);
				luid = taskQuery.getLUID();
			}
            // Only tasks pointing at the source query are changed.
            if (luid  == originalQuery.getLUID() )
			{
				// Set on the task before the save; if the save fails, the error is printed and the
				// loop continues.
				task.setGroupLUID(newComboCollection.getLUID());
				try
				{
					String userStr = task.getModifiedBy();
					// The task is saved as the user in its modifiedBy field.
					MxUser user = userController.getUser(userStr);
					MxCoreTransaction trans = new MxCoreTransaction(user
							.getObjectID());
						// Saves the task under that user's transaction.
						taskController.modifyScheduledTask(
							trans, task);

				}//end try
				catch (MxException e){
					// Prints the save failure.
					System.out.println("InitQueryInfo.setTaskGroupLUIDToComboCollection - error saving new combo-collection to task -"
							+ e );
				}
			}
		}//end task loop 
	}//end method


	/**
	 * Builds the name of a private upgrade collection as the given name,
	 * a dash and the key of the query creator.
	 */
	private static String buildUpgradeComboCollectionName(MxUser originalQueryCreator, String nameString) {
		// For example, the name "Upgraded" and creator key 7 give "Upgraded-7".
		String newCollectionName;
		StringBuffer sb = new StringBuffer (nameString);
		// Dash separator before the key.
		sb.append ('-');
		// Key appended as decimal text.
		sb.append (originalQueryCreator.getKey());
		newCollectionName = sb.toString();
		// The built name.
		return newCollectionName;
	}
	
	/**
	 * Adds the query to the named upgrade collection, creating that collection
	 * under the parent collection if it does not exist yet.
	 */
	private static void addComboCollectionQueryToUpgradedCollection(Query systemQuery, 
		MxTransaction originalUserTransaction, 
		String newCollectionName,
		int collectionType,
		MxCollection parentCollection)
	throws MxInvalidTransactionException, MxInvalidObjectException,
	MxCollectionTreeLoopException, MxDuplicateGroupException,
	MxCollectionMemberAddException, MxInvalidCollectionOperationException,
	MxUndefinedCollectionMemberException, MxUndefinedCollectionException,
	MxCollectionPersistenceException, MxInvalidCollectionException,
	MxDuplicateCollectionException, MxInvalidTransactionException,
	MxInvalidGroupNameException {
		// Looked up by name; a missing collection is created below.
		MxCollection upgradeCollection = null;

		try {
			// Looked up under coreTran.
			upgradeCollection = collectionController.getCollection(coreTran, 
					newCollectionName);
		} catch (MxUndefinedCollectionException e) {
			// the collection does not exist yet and is created below
		}
		
		// Created only when missing, so reruns reuse it.
		if (upgradeCollection == null) {
			// New collection with the given name and type.
			upgradeCollection = new MxCollection(new MxGroupName(
                    newCollectionName), 
                    collectionType);
			// Created as the source query's user under the given parent.
			collectionController.addCollection(originalUserTransaction, 
			    parentCollection.getObjectID(),
                upgradeCollection);
		}

		try {
			// Added visible (false), with 0, 0 and tableview; a failure is only printed.
			collectionController.addMemberToCollection(originalUserTransaction, 
                upgradeCollection.getObjectID(), 
                systemQuery.getObjectID(),
            	"QUERY",
				false, 
				0, 
				0, 
				"tableview");
		} catch (MxException e){
			// Uses the same message key as migrateEventQueries.
			System.out.println(
					res.getString("INIT_1612")
					 + e);
		}
	}

	/**
     * Changes the origTrapInfo column of the trapData table to nCLOB.
     * @param c jdbcConnection
     */
    private static void changeOrigTrapDataToNCLOB(Connection c){ 
        // A SQL failure at any point stops the conversion and is printed.
        try{
            // Two statements: one for adding the column, one for reading and the later DDL.
            Statement stmtOld = c.createStatement();
            Statement stmtNew = c.createStatement();
            // Adds a temporary nCLOB column next to the old one; executeQuery is used for the DDL
            // and its result set closed at once.
            ResultSet rsNewTable = stmtNew.executeQuery("ALTER TABLE trapData ADD tempOrigTrapInfo nCLOB");
            rsNewTable.close();
            stmtNew.close();
            // Every row is read and copied one at a time.
            ResultSet rsOldTable = stmtOld.executeQuery("SELECT * FROM trapData");
            while(rsOldTable.next()){
                
                {
                    // Ids of the row, passed on to the update.
                    int nRecId = rsOldTable.getInt("rec_id");
                    int nTrapId = rsOldTable.getInt("trap_id");
                    int nNoticeId = rsOldTable.getInt("notice_id");
                    int nVbRecCnt = rsOldTable.getInt("varbind_rec_count");
                    // The old value is read as bytes.
                    byte[] xmlBytes = rsOldTable.getBytes("origTrapInfo");
                    // Rows with a null value get nothing written to the new column.
                    if(xmlBytes != null){ //got data in the trap_info tab
                        // Decoded with java.beans.XMLDecoder into a TrapInfo.
                        XMLDecoder d = new XMLDecoder(
                                new ByteArrayInputStream(xmlBytes));
                        // The first object of the XML document.
                        TrapInfo trapInfo = (TrapInfo) d.readObject();
                        d.close();
                        // Rows that decode to null also get nothing written.
                        if(trapInfo != null){ //if TrapInfo decodes properly
                            // Writes the re-encoded TrapInfo into the new column of this row.
                            updateNewTrapDataTable(nRecId, nTrapId,
                                      nNoticeId, nVbRecCnt, trapInfo, c);
                        }
                    }
                }
            }
            //drop the old column and rename the new one to origTrapInfo
            stmtOld.executeQuery("ALTER TABLE trapData DROP COLUMN origTrapInfo");
            // After the old column is dropped, the new one takes its name, so readers keep using
            // origTrapInfo.
            stmtOld.executeQuery("ALTER TABLE trapData RENAME COLUMN tempOrigTrapInfo TO origTrapInfo");
            // The statement is closed after both DDL calls.
            stmtOld.close();
            rsOldTable.close();
        }
        
        catch (SQLException ex) {
            // Prints the stack trace and message.
            ex.printStackTrace();
            System.out.println("changeOrigTrapDataToNCLOB->error: " +
                ex.getMessage());
        }
    }
    
    /**
     * Writes the XML-encoded trap info into the tempOrigTrapInfo column of
     * the given trapData record.
     * @param nRecId
     * @param nTrapId
     * @param nNoticeId
     * @param nVbRecCnt
     * @param trapInfo
     * @param con
     */
    private static void updateNewTrapDataTable(int nRecId, int nTrapId, int nNoticeId, int nVbRecCnt, TrapInfo trapInfo, Connection con){
        // Reassigned for the two statements below.
        Statement stmt = null; 
      try {
          // The TrapInfo is re-encoded with XMLEncoder into memory.
          ByteArrayOutputStream  trapInfoStr = new ByteArrayOutputStream();
          XMLEncoder trapInfoEncoder = new XMLEncoder(trapInfoStr);
          // Writes the object as XML.
          trapInfoEncoder.writeObject(trapInfo);
          // close() flushes the complete XML document into the byte stream before it is read.
          trapInfoEncoder.close();
          // Statement for the placeholder update.
          stmt = con.createStatement();
          StringBuffer insertRequest = new StringBuffer();
          // A short placeholder is written first so the row holds a CLOB that can be opened for
          // writing; the record id is concatenated into the SQL.
          insertRequest.append("UPDATE trapData SET tempOrigTrapInfo = ' c ' WHERE rec_id= " + nRecId);                   
          // Auto-commit is turned off so the placeholder update, the row lock and the CLOB write
          // commit together.
          con.setAutoCommit(false);
          // Writes the placeholder.
          stmt.executeUpdate(insertRequest.toString());
          stmt.close();
          //lock the row and fetch the CLOB to write into
          ResultSet rs1 = null;
          // New statement for the locking select.
          stmt = con.createStatement();
          // FOR UPDATE locks the row and returns the CLOB the writer streams into.
          rs1 = stmt.executeQuery("select tempOrigTrapInfo from trapData where rec_id = "+nRecId+ " for update");
          // Writes only when the row is found.
          if (rs1.next()) {
              // The CLOB of the temporary column.
              Clob largeValueClob = rs1.getClob(1);
              // The cast to oracle.sql.CLOB gives getCharacterOutputStream.
              Writer largeValueOutputStream = ((CLOB)largeValueClob).getCharacterOutputStream();                     
              // ByteArrayOutputStream.toString() converts the encoded bytes with the platform
              // default charset.
              char b[] = trapInfoStr.toString().toCharArray();
              // Writes the whole XML text.
              largeValueOutputStream.write(b);
              largeValueOutputStream.flush();
              // Closing the writer ends the CLOB write.
              largeValueOutputStream.close();
              // Commit and the restore of auto-commit happen only when the row was found.
              con.commit();
              con.setAutoCommit(true);
          }
          // Closed after the write.
          rs1.close();
          stmt.close();
      } catch (SQLException ex) {
          // Prints the stack trace and message.
          ex.printStackTrace();
          System.out.println("updateNewTrapDataTable->error: " + ex.getMessage());
      }
      catch (Exception e){
        
      }
       
    }

}
