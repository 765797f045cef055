package com.hp.mx.core.collectionmanager;

/**
 * Interface for collection related constants used by all collection classes
 * or Hardwired names and other collection constants used in data structures.
 */
public interface MxCollectionConstants_t
{
	/**
	 * Collection Bundle File Name
	 */
	String COLLECTION_BUNDLE_FILE = "com.hp.mx.core.res.DefaultCollectionNames";
	
	/*****************************************/
    /* Hardwired collection names or strings */
    /* These are the standard default        */
    /* collections                           */
    /*****************************************/

	String ROOT_COLLECTION = new String("Root");
    /**
     * Name of the earlier root collection, kept alongside ROOT_COLLECTION.
     */
    String OLD_ROOT_COLLECTION  = new String("Internal Nimbus Collection");    
    String SYSANDEVLISTS_COLLECTION = new String("SysEvLists");
    String SYSLISTS_COLLECTION = new String("SysLists");
    String SYSLISTS_PRIVATE_COLLECTION = new String("SysPrivateLists");
    String SYSLISTS_SHARED_COLLECTION = new String("SysSharedLists");
    String EVLISTS_COLLECTION = new String("EvLists");
    String EVLISTS_PRIVATE_COLLECTION = new String("EvPrivateLists");
    String EVLISTS_SHARED_COLLECTION = new String("EvSharedLists");
    String TOOLS_COLLECTION = new String("ToolsCollection");

    /**
     * Prefix markers that getDisplayName looks for inside a name to show it as "Private".
     */
    String SYS_PRIVATE_FOR_USER = new String("SYSPRIVATE--");
    String EV_PRIVATE_FOR_USER = new String("EVPRIVATE--");
    String PRIVATE_STR = new String("Private");
    String SHARED_STR = new String("Shared");
    
    String SYSTEMS_BY_TYPE = new String("SysByType");
    String SYSTEMS_BY_OS = new String("SysByOS");
    String SYSTEMS_BY_STATUS = new String("SysByStatus");
    String SYSTEMS_FUNCTIONS = new String("SysFunctions");
    String CLUSTERS_BY_TYPE = new String("ClustersByType");
    String CLUSTERS_BY_STATUS = new String("ClustersByStatus");
    String HP_BLADESYSTEM = new String("HP BladeSystem");
    String  CAYENNE_GLOBAL_SPARE = new String("Spare Systems");
    String  CAYENNE_MAINTENANCE = new String("Systems Needing Maintenance");
    String STORAGE_SYS = new String("StorageSys");
    String GRID_SYS = new String("GridSys");
    String HPVSE = new String("HPVSE");
    
    String EVENTS_BY_SEVERITY = new String("EvBySeverity");
    String LOGIN_EVENTS = new String("LoginEv");
    String SERVICE_EVENTS = new String("ServiceEv");
    String EVENTS_BY_TIME = "EvByTime";
    
    String ALL_SYSTEMS_NAME = new String("All Systems");    
    String ALL_EVENTS_NAME = new String("All Events");    

    /**
     * Type codes; validate() also accepts -1 for internal collections.
     */
    int TYPE_SYSTEM_COLLECTION = 1;
    int TYPE_EVENT_COLLECTION = 2;
    int TYPE_TOOLS_COLLECTION = 3;
    int TYPE_COMBO_COLLECTION = 4;
    
    /**
     * Strings that setType(String) and getTypeString convert to and from the type codes.
     */
    String TYPE_SYSTEM_STRING = "system";
    String TYPE_EVENT_STRING = "event";
    String TYPE_TOOLS_STRING = "tools";
    String TYPE_COMBO_STRING = "combo";
    
    String WHICH_BRANCH_ATTR = "whichBranch";
    String SYSTEM_BRANCH_STRING = "systembranch";
    String EVENT_BRANCH_STRING = "eventbranch";
    
    /**
     * Bit flags that can be combined with OR; for example 0x1 | 0x2 = 0x3 means the collection
     * cannot be deleted or edited.
     */
    int COLLECTION_EDIT_FLAG_NO_MASK = 0x00000000;
    int COLLECTION_EDIT_FLAG_CANNOT_DELETE = 0x00000001;
    int COLLECTION_EDIT_FLAG_CANNOT_EDIT = 0x00000002;
    int COLLECTION_EDIT_FLAG_CANNOT_COPY = 0x00000004;
    int COLLECTION_EDIT_FLAG_CANNOT_DRILLDOWN = 0x00000008;

	/*****************************************/
	/* Collection Member object types       */
	/*****************************************/

	String MEMBER_NODE_OBJECT_TYPE = "NODE";	    
	String MEMBER_COLLECTION_OBJECT_TYPE = "COLLECTION";	    
	String MEMBER_QUERY_OBJECT_TYPE = "QUERY";
	

	/*****************************************/
	/* Collection Default display Modes/View */
	/*****************************************/
	String COLLECTION_DEFAULT_VIEW = "treeview";
	/**
	 * Combo collections always use this view.
	 */
	String COLLECTION_TABLE_VIEW = "tableview";
	String COLLECTION_ICON_VIEW = "iconview";
	/**
	 * Same value as MEMBER_NO_DRILLDOWN; event and tools collections always get it.
	 */
	String COLLECTION_NO_DRILLDOWN = "none";

	/**
	 * member default display mode or drilldown behavior
	 */

	String MEMBER_NO_DRILLDOWN = "none";
	String MEMBER_TREE_VIEW = "treeview";
	String MEMBER_TABLE_VIEW = "tableview";
	String MEMBER_ICON_VIEW = "iconview";
	String MEMBER_NODE_DRILLDOWN ="nodedrilldown";

	/**
	 * If set the status of the node itself is supposed to be shown at the
	 * memberObjectId.
	 */
	int DISPLAY_STATUS = 1;

	/**
	 * If set, then the status should not be shown other than in aggregated
	 * form on the parental node representing an pc.uid. The term pc.uid
	 * stands for partial collection uid, it is a found behavior that one
	 * obj.uid is part of the same collection twice with different
	 * additional_data values. Therefore we call those collection nodes
	 * partial collection nodes (pc).
	 */
	int DONOT_DISPLAY_STATUS = 0;

	/**
	 * Just a constant for the indication that the status value of the
	 * node should be remembered as aggregated one at its root. Thus
	 * it is a code for a constraint that no node can produce it by
	 * itself.
	 */
	int AGGREGATE_STATUS = -1;
	
    /*****************************************/
    /* Collection Member and Node Branch Constants */
    /*****************************************/

    int UNDEFINED_BRANCH = 0;
    /**
     * Branch codes; 0 means the branch is not known.
     */
    int SYS_PRIVATE_BRANCH = 1;
    int SYS_SHARED_BRANCH = 2;
    int EV_PRIVATE_BRANCH = 3;
    int EV_SHARED_BRANCH = 4;
    int TOOLS_BRANCH = 5;

    /*****************************************/
    /* Virtual Node (unique parent path) Constants */
    /*****************************************/

    String UNIQUE_PARENT_PATH_SEPARATOR = "/";

    /* Constant for counting members in the same collection.
     * When a new members has the same persistent member id, they are made distinct collection
     * member nodes by adding additional data.
     * Since each member node under the same parent must have an ordered path(s), 
     * an incremental number represents how many times the node becomes a distinct collection member.
     * Notice that it will not start with zero because an empty additional data point to
     * the collection member node itself. Lowest number possible value is 2.
     */
    
    int MEMBER_INCREMENTAL_NUMBER = 2;
	/**
	 * First member position is 1, not 0.
	 */
	int INITIAL_MEMBER_POSITION = 1;
    

    /*****************************************/
    /* Constants for reserved attributes in Collection               */
    /*****************************************/

    String COLLECTION_OWNEDBY_ATTR  = "CollectionOwnedBy";
	/**
	 * Reserved attribute keys kept with the collection.
	 */
	String CAYENNE_OWNER_KEY = "PEAMCollectionOwner";
	String CAYENNE_ALERT_URL_KEY = "ServerPoolAlertManagementUrl";
}
