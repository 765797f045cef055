/*
 * Collects the task wizard's shared int and String constants in one interface. Java makes each
 * field implicitly public, static and final, so classes read them by interface name or by
 * implementing the interface, and no state or behavior lives here.
 */
package com.hp.mx.portal.taskandjob;

public interface MxTaskWizardConstants_t
{
    public static final String CREATE_TASK_HELP_ID = "manageTasks_create";
    public static final String SCHEDULE_TASK_HELP_ID = "manageTasks_scheduled";

    /**
     * Tool selection item types
     */
    public static final int ITEM_TYPE_NODE = 0;
    /**
     * Item types are bare ints 0 to 3 with no enum behind them, so keeping them unique within the
     * group rests on the values written here.
     */
    public static final int ITEM_TYPE_QUERY = 1;
    public static final int ITEM_TYPE_COLLECTION = 2;
    public static final int ITEM_TYPE_GROUP = 3;

    /**
     * Tool selection bypass attribute
     */
    public static final String BYPASS_ATTR = "bypassTVP";
    public static final String BYPASS_OPTION_ATTR = "bypassTVPOption";
    /**
     * Bypass option values 0 to 2 overlap the ranges of other groups, such as the TSP_MSG values,
     * so an int alone does not say which group it came from.
     */
    public static final int BYPASS_NOT_ENABLED = 0;
    public static final int BYPASS_RUN_NOW = 1;
    public static final int BYPASS_SCHEDULE = 2;
    /**
     * Time Selection Panel message
     */
    public static final int TSP_MSG_NEXT = 0;
    public static final int TSP_MSG_RUNNOW = 1;
    public static final int TSP_MSG_SCHED = 2;
    public static final int TSP_MSG_SCHED_RUNNOW = 3;

    /**
     * Selection types for last subnavigation setting
     */
    public static final int NO_SELECTION = 0;
    public static final int QUERY_SELECTION = 1;
    public static final int NODE_SELECTION = 2;
    public static final int COLLECTION_SELECTION = 3;
    public static final int MIXED_SELECTION = 4;

    /**
     * Tool types
     */
    public static final int TOOL_TYPE_UNKNOWN = 0;
    /**
     * Known tool types start at 1 because 0 is unknown, so an int field left at Java's default of
     * 0 reads as unknown.
     */
    public static final int TOOL_TYPE_MSA = 1;
    public static final int TOOL_TYPE_SSA = 2;
    public static final int TOOL_TYPE_APPLAUNCH = 3;
    public static final int TOOL_TYPE_AUTOMATION = 4;
    public static final int TOOL_TYPE_WEBLAUNCH = 5;

    /**
     * Task type
     */
    public static final int TYPE_NON_EVENT = 0;
    public static final int TYPE_EVENT = 1;

    /**
     * Wizard field widths
     */
    public static final int OP_SYS_COLUMNWIDTH = 40;
    public static final int NEW_TASK_MAX_TOOL_NAME = 60;
    public static final int HOSTNAME_MAX_DISPLAY_LENGTH = 63;
    public static final int TARGET_STRING_MAX_LENGTH = 80;
    /**
     * -1 lies below any real count, so a limit check must test for it first; otherwise a count of
     * 5 compared with -1 would always exceed the maximum.
     */
    public static final int NO_MAX_TARGETS = -1;
    
    /**
     * Error Types
     */
    public static final int NO_SAVE_ERROR = 0;
    /**
     * Error codes 1 to 7 all sit above NO_SAVE_ERROR at 0, so any nonzero value marks some
     * failure.
     */
    public static final int LIST_SAVE_ERROR = 1;
    public static final int NODE_SAVE_ERROR = 2;
    public static final int TIME_FILTER_SAVE_ERROR = 3;
    public static final int TOOL_SAVE_ERROR = 4;
    public static final int GENERIC_ERROR = 5;
    public static final int AUTHORIZATION_ERROR = 6;
    public static final int X_WINDOW_LOC_ERROR = 7;

    /**
     * Wizard Popup sizes
     */
    public static final int MINIMUM_SCREEN_WIDTH = 800;
    public static final int MINIMUM_SCREEN_HEIGHT = 600;
    /**
     * The 325 by 310 node list popup fits inside the 800 by 600 minimum screen.
     */
    public static final int NODE_LIST_POPUP_WIDTH = 325;
    public static final int NODE_LIST_POPUP_HEIGHT = 310;

    public static final int TREE_SELECTION_CHUNK_SIZE = 4;
    public static final int TREE_SELECTION_INDEX_START = 8;
    
    public static final int RESOLVE_NODE_TO_CONTAINER = 1;
    public static final int RESOLVE_NODE_TO_MEMBER     = 2;
    
    /**
     * List display selection modes - set display to single selection mode
     * or multi-selection mode
     */
    public static final int SINGLE_SELECTION_MODEL = 0;
    public static final int MULTI_SELECTION_MODEL = 1;
    
    /**
     * Bucket values 0 and 1 equal the selection model values, so mixing the two groups compiles
     * without warning.
     */
    public static final int TARGET_BUCKET = 0;
    public static final int FILTER_BUCKET = 1;
    
    public static final String TOOL_ATTR_SYSTEM_SELECT_TEXT = "select-system-text";
    public static final String TOOL_ATTR_SYSTEM_VERIFY_TEXT = "verify-system-text";
    public static final String TOOL_ATTR_EVENT_SELECT_TEXT = "select-event-text";
    public static final String TOOL_ATTR_EVENT_VERIFY_TEXT = "verify-event-text";
}
