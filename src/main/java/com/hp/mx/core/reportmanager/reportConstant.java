/*
 * Holds the shared constants of the reporting code: numeric codes for query types, sources,
 * databases, levels and upgrade actions; names of XML, DTD and properties files, resource bundles,
 * tables and key columns; and a numbered error catalogue held in two parallel arrays. A class
 * reads them as reportConstant.X, or unqualified by implementing the interface. Most fields are
 * compile-time constants, which Java copies into every class that reads them, so after changing a
 * value all users must be recompiled. NEWLINE and the arrays are not constants in that sense and
 * are read at run time. The int error codes pick entries of DEFAULT_MESSAGE_LIST and
 * MESSAGE_KEY_LIST by position.
 */
package com.hp.mx.core.reportmanager;

/**
 * This interface contains constants for report related classes.
 */
public interface reportConstant
{
    /**
     * Read from the line.separator system property when the interface is initialised, so it is the
     * separator of the running platform: "\n" on Unix-like systems and "\r\n" on Windows. Because
     * it is not a compile-time constant, users see the run-time value and are not recompiled with
     * a copy.
     */
    public static final String NEWLINE             = System.getProperty("line.separator");

    /**
     * First family of query type codes. The tens digit groups the kind: 0 to 3 are plain forms, 10
     * to 13 event forms, 20 to 25 collection forms and 30 to 31 node list forms. Adding 10 to a
     * value in 0 to 3 gives its event form; for example QUERYTYPE_MXQUERY_GUID 3 + 10 =
     * QUERYTYPE_MXQUERY_EVENTGUID 13.
     */
    public static final int QUERYTYPE_NAME               = 0;
    public static final int QUERYTYPE_ID                 = 1;
    public static final int QUERYTYPE_MXQUERY_NAME       = 2;
    public static final int QUERYTYPE_MXQUERY_GUID       = 3;

    public static final int QUERYTYPE_EVENTNAME             = 10;
    public static final int QUERYTYPE_EVENTID               = 11;
    public static final int QUERYTYPE_MXQUERY_EVENTNAME     = 12;
    public static final int QUERYTYPE_MXQUERY_EVENTGUID     = 13;
    /**
     * Collection codes repeat the 0 to 3 pattern shifted by 20; for example
     * QUERYTYPE_MXCOLLECTION_GUID 21 - 20 = QUERYTYPE_ID 1.
     */
    public static final int QUERYTYPE_MXCOLLECTION_NAME     = 20;
    public static final int QUERYTYPE_MXCOLLECTION_GUID     = 21;
    public static final int QUERYTYPE_MXCOLLECTION_EVENTNAME= 22;
    public static final int QUERYTYPE_MXCOLLECTION_EVENTGUID= 23;
    /**
     * The combo pair, 24 and 25, follows the four collection codes in the same block of twenties.
     */
    public static final int QUERYTYPE_COLLECTION_COMBO_NAME = 24;
    public static final int QUERYTYPE_COLLECTION_COMBO_GUID = 25;
    /**
     * Node list codes start a new block at 30; a name form and a device key form, 30 and 31.
     */
    public static final int QUERYTYPE_NODELIST_NAME         = 30;
    public static final int QUERYTYPE_NODELIST_DEVICEKEY    = 31;

    public static final String NO_DEFAULT_STR            = "";

    /**
     * Negative, so it cannot be mistaken for any of the zero or positive codes in this interface.
     */
    public static final int    NO_DEFAULT               = -1;

    public static final String ALLEVENTS                = "All Events";

    /**
     * Second family of query type codes, with values that overlap the first: QUERYTYPE_ID and
     * QUERYTYPE_DEVICEDRIVEN are both 1, and 2 and 3 are shared likewise. A stored number is only
     * meaningful when it is known which family it came from.
     */
    public static final int QUERYTYPE_DEVICEDRIVEN      = 1;
    public static final int QUERYTYPE_EVENTDRIVEN       = 2;
    public static final int QUERYTYPE_NON               = 3;
    public static final int QUERYTYPE_DEFAULT           = 1000;
    public static final int QUERYTYPE_UPGRADE           = 10000;

    /**
     * Default values, mostly in int form.
     */
    public static final int DEFAULT_QUERYTYPE           = 0;
    public static final int DEFAULT_DISPLAYFLAG         = 1;
    /**
     * Locale text in language_COUNTRY form; DEFAULT_LOCALE below holds the same "en_US" value.
     */
    public static final String DEFAULT_DISPLAYLOCALE    = "en_US";
    /**
     * DEFAULT_PRIVILEGE and DEFAULT_PRIVILEGE_STR hold the same value 0 as an int and as a String.
     * A change to one needs the same change to the other, or the two forms will disagree.
     */
    public static final int DEFAULT_PRIVILEGE           = 0;
    public static final String DEFAULT_PRIVILEGE_STR    = "0";
    public static final int DEFAULT_CREATORID           = 1;
    public static final int DEFAULT_EDITFLAG            = 1;
    public static final int DEFAULT                     = 0;
    /**
     * Plugin codes are offsets from PLUGIN: PLUGIN_GUI = 10 + 2 = 12, PLUGIN_XML = 13 and
     * PLUGIN_CLI = 14. Changing PLUGIN moves all three.
     */
    public static final int PLUGIN                      = 10;
    public static final int PLUGIN_GUI                  = PLUGIN + 2;
    public static final int PLUGIN_XML                  = PLUGIN + 3;
    public static final int PLUGIN_CLI                  = PLUGIN + 4;
    /**
     * Upgrade codes step by 100 from UPGRADE: UPGRADE_ADD = 100 + 100 = 200 and UPGRADE_DELETE =
     * 100 + 200 = 300.
     */
    public static final int UPGRADE                     = 100;
    public static final int UPGRADE_ADD                 = UPGRADE + 100;
    public static final int UPGRADE_DELETE              = UPGRADE + 200;
    /**
     * The F_ forms add 1000 to UPGRADE and then repeat the same steps: F_UPGRADE = 1100,
     * F_UPGRADE_ADD = 1200 and F_UPGRADE_DELETE = 1300. No value overlaps the plain upgrade codes.
     */
    public static final int F_UPGRADE                   = 1000 + UPGRADE;
    public static final int F_UPGRADE_ADD               = F_UPGRADE + 100;
    public static final int F_UPGRADE_DELETE            = F_UPGRADE + 200;
    
    /**
     * Action words stored as text. The FORCE_ forms below are built from them.
     */
    public static final String NONE                     = "NONE";
    public static final String MODIFY                   = "MODIFY";
    public static final String ADD                      = "ADD";
    public static final String DELETE                   = "DELETE";

    /**
     * Each forced action is "FORCE_" joined to its base word; for example FORCE_MODIFY is
     * "FORCE_MODIFY". Removing the six-character prefix gives back the base constant, and renaming
     * a base word renames its forced form too.
     */
    public static final String FORCE_MODIFY             = "FORCE_" + MODIFY;
    public static final String FORCE_ADD                = "FORCE_" + ADD;
    public static final String FORCE_DELETE             = "FORCE_" + DELETE;
 
    /**
     * LEVEL_ZERO and NO_SHARE are both 0.
     */
    public static final int LEVEL_ZERO                  = 0;
    public static final int NO_SHARE                    = 0;
    
    /**
     * Spacing between the level bases that follow.
     */
    public static final int MAXLEVEL                    = 10;
    public static final int CATERORY_DEFAULT            = 0;
    /**
     * Derived as CATERORY_DEFAULT + MAXLEVEL = 0 + 10 = 10, so it follows any change to either
     * term. REPORT_PLUGIN below is built the same way and is also 10.
     */
    public static final int CATEGORY_PLUGIN             = CATERORY_DEFAULT
            + MAXLEVEL;
    /**
     * Set directly to 100 rather than derived from MAXLEVEL, so changing MAXLEVEL leaves it and
     * REPORT_UPGRADE unchanged.
     */
    public static final int CATEGORY_UPGRADE            = 100;
    public static final int REPORT_DEFAULT              = 0;
    public static final int REPORT_PLUGIN               = REPORT_DEFAULT
            + MAXLEVEL;
    public static final int REPORT_UPGRADE              = 100;

    /**
     * These have the same values as SOURCETYPE_DB (0) and SOURCETYPE_CSV (1) further down.
     */
    public static final int DEFAULT_SOURCETYPE_SQL      = 0;
    public static final int DEFAULT_SOURCETYPE_CSVFILE  = 1;
    public static final String MAPPING                  = "m";
    public static final String SORTREPLACEMENT          = "sr";
    /**
     * Sort direction appears in two forms. ASC and DESC are the stored flags "0" and "1". ASC_STR
     * and DESC_STR are the SQL ORDER BY keywords, paired by name, so "0" goes with "ASC".
     */
    public static final String ASC                      = "0";
    public static final String DESC                     = "1";
    public static final String ASC_STR                  = "ASC";
    public static final String DESC_STR                 = "DESC";

    /**
     * Same value in int and String form, like the privilege defaults; keep the two in step.
     */
    public static final int DEFAULT_VIEWOPTION          = 0;
    public static final String DEFAULT_VIEWOPTION_STR   = "0";

    /**
     * Derived by subtracting 1 from the 1-based query types of the second family, giving
     * zero-based values: 1 - 1 = 0, 2 - 1 = 1 and 3 - 1 = 2. They move if those query types
     * change.
     */
    public static final int    DEVICE_DRIVEN            = QUERYTYPE_DEVICEDRIVEN - 1;
    public static final int    EVENT_DRIVEN             = QUERYTYPE_EVENTDRIVEN - 1;
    public static final int    NOT_QUERY_DRIVEN         = QUERYTYPE_NON - 1;

    public static final int    NODE_LIST                = 5;

    public static final int    MXCOLLECTION             = 10;

    /**
     * Four consecutive codes, 0 to 3.
     */
    public static final int    TYPE_MXGUID_STR          = 0;

    public static final int    TYPE_VIEWCOL_STR         = 1;

    public static final int    TYPE_ITEMID_INT          = 2;

    public static final int    TYPE_VIEWCOLNAMESTRING_STR = 3;

    /**
     * Three consecutive source codes, 0 to 2.
     */
    public static final int    SOURCETYPE_DB            = 0;
    public static final int    SOURCETYPE_CSV           = 1;
    public static final int    SOURCETYPE_FILE          = 2;

    /**
     * Each database code sits in its own decimal digit (1, 10, 100), so any sum of distinct codes
     * is unique; for example 1 + 100 = 101 can only be the first and last code.
     */
    public static final int    DB_MSSQL                 = 1;
    public static final int    DB_POSTGRESQL            = 10;
    public static final int    DB_ORACLE                = 100;
    /**
     * Sum of all three codes: 1 + 10 + 100 = 111.
     */
    public static final int    DB_ALL                   = DB_MSSQL + DB_POSTGRESQL + DB_ORACLE;

    public static final int    MAXSTRINGLENGTH          = 70;

    public static final int    DEFAULT_DISPLAYORDER     = 99999;

    /**
     * Text names matching the three database codes above, plus ALLDB as the text counterpart of
     * DB_ALL.
     */
    public static final String MSSQL                    = "MSSQL";
    public static final String POSTGRESQL               = "POSTGRESQL";
    public static final String ORACLE                   = "ORACLE";
    public static final String ALLDB                    = "ALLDB";

    public final static String DEFAULT_LOCALE           = "en_US";

    /**
     * Single-character separators, for joining values into text.
     */
    public static final String COMMAS                   = ",";
    public static final String DOT                      = ".";
    public static final String SPACE                    = " ";
    /**
     * Dotted resource bundle base name, as taken by java.util.ResourceBundle.getBundle.
     */
    public static final String REPORTGUI_RES_FILE       = "com.hp.mx.portal.res.ReportsManage";

    /**
     * Negative, so it cannot equal any real row count.
     */
    public static final int IGNOREROWLIMIT              = -1;
    /**
     * Setting names as text. The value is looked up under exactly this spelling, so changing the
     * string changes which setting is read.
     */
    public static final String MAXROWSPERREPORT_STR      = "MaxRowsPerReport";
    public static final String MAXROWSPERCATEGORY_STR    = "MaxRowsPerCategory";
    /**
     * The last segment of this bundle base name, reportName, matches REPORTNAME_PROPS without its
     * .properties suffix. Each bundle and properties pair below follows the same pattern.
     */
    public static final String REPORTNAME_RES_FILE       = "com.hp.mx.core.res.reportName";
    public static final String REPORT_TABLE_NAME         = "hpmxReport";
    public static final String REPORT_ID                 = "ReportId";
    /**
     * Base report definition file, with suffixed variants. REPORT_DTD_FILENAME spells its name
     * with a capital R, and on case-sensitive file systems each name must match the file exactly.
     */
    public static final String REPORTFILENAME            = "mxreports.xml";
    public static final String REPORTFILENAME_42_50      = "mxreports_42_50.xml";
    public static final String REPORTFILENAME_50_51      = "mxreports_50_51.xml";
    public static final String REPORT_DTD_FILENAME       = "mxReports.dtd";
    public static final String REPORTNAME_PROPS          = "reportName.properties";
    public static final int INITIAL_REPORT_CACHE_SIZE    = 20;

    /**
     * Report group counterparts of the report bundle, properties, DTD and XML names.
     */
    public static final String REPORTGROUPNAME_RES_FILE  = "com.hp.mx.core.res.reportGroupName";
    public static final String REPORTGROUPNAME_PROPS     = "reportGroupName.properties";
    public static final String REPORTGROUP_DTD_FILENAME  = "mxreportgroup.dtd";
    public static final String REPORTGROUPFILENAME       = "mxreportgroup.xml";
    public static final String REPORTGROUPFILENAME_50_51 = "mxreportgroup_50_51.xml";

    // for report group
    public static final int SYSTEMREPORT                 = 0;
    public static final int HPUXREPORT                   = 1;
    public static final int STORAGEREPORT                = 2;
    public static final int USERDEFINEDREPORT            = 3;

    /**
     * Display names indexed by the four report group codes above: REPORTGROUP[SYSTEMREPORT] is
     * entry 0 and REPORTGROUP[USERDEFINEDREPORT] is entry 3, the last. Adding a group means adding
     * both a code and an entry at that index.
     */
    public static final String REPORTGROUP[]             = { "System reports",
            "HP-UX-specific reports", "Storage reports",
            "User-defined reports" };

    // for category
    public static final String CATEGORYNAME_RES_FILE     = "com.hp.mx.core.res.categoryName";
    /**
     * Category table and key column names, with the category file names after them.
     */
    public static final String CATEGORY_TABLE_NAME       = "hpmxCategory";
    public static final String CATEGORY_ID               = "CategoryId";
    public static final String CATEGORYFILENAME          = "mxcategoryitem.xml";
    public static final String CATEGORYFILENAME_50_51    = "mxcategoryitem_50_51.xml";
    public static final String CATEGORY_DTD_FILENAME     = "mxcategoryitem.dtd";
    public static final String CATEGORYNAME_PROPS        = "categoryName.properties";
    public static final int INITIAL_CATEGORY_CACHE_SIZE  = 20;
    /**
     * Category group bundle, properties, XML and DTD names; they mirror the report group set.
     */
    public static final String CATEGORYGROUPNAME_RES_FILE = "com.hp.mx.core.res.categoryGroupName";
    public static final String CATEGORYGROUPTNAME_PROPS  = "categoryGroupName.properties";
    public static final String CATEGORYGROUPFILENAME     = "mxcategorygroup.xml";
    public static final String CATEGORYGROUPFILENAME_50_51 = "mxcategorygroup_50_51.xml";
    public static final String CATEGORYGROUP_DTD_FILENAME = "mxcategorygroup.dtd";

    // for category group
    public static final int GENERAL                      = 0;
    public static final int HPUXLINUX                    = 1;
    public static final int HPUXONLY                     = 2;
    public static final int STORAGE                      = 3;
    public static final int OTHERS                       = 4;

    /**
     * Indexed by the category group codes, GENERAL 0 to OTHERS 4. The array has six entries, so
     * index 5 has no named code and is reached only by its number.
     */
    public static final String CATEGORYGROUP[]           = { "General",
            "Linux and HP-UX", "HP-UX only", "Storage", "Others", "Cellular" };

    // for item
    public static final String ITEMNAME_RES_FILE         = "com.hp.mx.core.res.itemName";
    /**
     * Item table, key column, bundle and properties names. They follow the report and category
     * pattern but have no XML or DTD files.
     */
    public static final String ITEM_TABLE_NAME           = "hpmxItem";
    public static final String ITEM_ID                   = "itemId";
    public static final String ITEMNAME_PROPS            = "itemName.properties";
    public static final int INITIAL_ITEM_CACHE_SIZE      = 20;

    /**
     * SQL view statement fragments. ALTERVIEW and CREATEVIEW end in "AS " and contain no view
     * name.
     */
    public static final String ALTERVIEW                 = "ALTER VIEW AS ";
    /**
     * The trailing space lets a view name be appended directly: "drop view " + "v1" gives "drop
     * view v1". SQL keywords ignore case, so the lower-case spelling works the same as upper case.
     */
    public static final String DROPVIEW                  = "drop view ";
    public static final String CREATEVIEW                = "CREATE VIEW AS ";

    /**
     * Bundle base name for debug messages, separate from the error catalogue arrays below.
     */
    public static final String REPORT_DEBUG_RES_FILE     = "com.hp.mx.core.res.reportdebugmsg";

    /**
     * Error codes. The value of each code from here to REPORT_CATEGORYNAME_EMPTY (36) is its index
     * in both DEFAULT_MESSAGE_LIST and MESSAGE_KEY_LIST; for example REPORT_ERR_CSVFILENOTFOUND =
     * 7 selects " Cannot find CSV file. " and the key REPORT_CSVFILENOTFOUND.
     */
    public static final int REPORT_ERR_SQL               = 0;
    public static final int REPORT_ERR_IO                = 1;
    public static final int REPORT_ERR_MISC              = 2;
    public static final int REPORT_ERR_NO_DEVICE         = 3;
    public static final int REPORT_ERR_NO_SELECTED_ITEMS = 4;
    public static final int REPORT_ERR_INVALID_CHAR      = 5;
    public static final int REPORT_ERR_INVALID_LEN       = 6;
    public static final int REPORT_ERR_CSVFILENOTFOUND   = 7;
    public static final int REPORT_ERR_JSPOUT            = 8;
    public static final int REPORT_ERR_NULLFILENAME      = 9;
    public static final int REPORT_ERR_INVALID_REPORTID  = 10;
    public static final int REPORT_ERR_INVALID_REPORTNAME = 11;
    public static final int REPORT_ERR_INVALID_CATEGORYID = 12;
    public static final int REPORT_ERR_INVALID_CATEGORYNAME = 13;
    public static final int REPORT_ERR_INVALID_ITEMID    = 14;
    public static final int REPORT_ERR_INVALID_ITEMNAME  = 15;
    public static final int REPORT_ERR_INVALID_QUERYID   = 16;
    public static final int REPORT_ERR_INVALID_QUERYNAME = 17;
    public static final int REPORT_ERR_DUPLICATE_REPORT  = 18;
    public static final int REPORT_ERR_DUPLICATE_CATEGORY = 19;
    public static final int REPORT_ERR_DUPLICATE_ITEM    = 20;
    public static final int REPORT_ERR_INVALID_VIEWOPTION = 21;
    public static final int REPORT_ERR_INVALID_EDITABLEFLAG = 22;
    public static final int REPORT_ERR_INVALID_PRIVILEGE = 23;
    public static final int REPORT_ERR_INVALID_LOCALE    = 24;
    public static final int REPORT_ERR_LOW_PRIVILEGE     = 25;
    public static final int REPORT_ERR_INVALID_VIENAME   = 26;
    public static final int REPORT_ERR_INVALID_ITEMLIST  = 27;
    public static final int REPORT_FORMAT_NOTSUPPORT     = 28;
    public static final int REPORT_FORMAT_ERROR          = 29;
    public static final int REPORT_DATASOURCE_NOTSUPPORT = 30;
    public static final int REPORT_DATASOURCE_ERROR      = 31;
    public static final int REPORT_CATEGORY_EMPTYLIST    = 32;
    public static final int REPORT_ITEM_EMPTYLIST        = 33;
    public static final int REPORT_QUERYNAME_EMPTY       = 34;
    public static final int REPORT_ITEMNAME_EMPTY        = 35;
    public static final int REPORT_CATEGORYNAME_EMPTY    = 36;
    /**
     * No constant here has the value 37. Entry 37 of both arrays still exists and holds "report
     * name is empty" with the key REPORT_REPORTNAME_EMPTY, which keeps codes 38 to 49 aligned with
     * their entries.
     */
    public static final int REPORT_QUERYDISPLAYNAME_EMPTY = 38;
    public static final int REPORT_ITEMDISPLAYNAME_EMPTY = 39;
    public static final int REPORT_CATEGORYDISPLAYNAME_EMPTY = 40;
    public static final int REPORT_REPORTDISPLAYNAME_EMPTY = 41;
    public static final int CATEGORY_VIEWSQL_EMPTY       = 42;
    public static final int CATEGORY_DBVIEWNAME_EMPTY    = 43;
    public static final int ITEM_DBVIEWCOLNAME_EMPTY     = 44;
    public static final int REPORT_PERSISTENTLAYER_ERROR = 45;
    public static final int REPORTGROUP_NAME_EMPTY       = 46;
    public static final int REPORTGROUP_DISPLAYNAME_EMPTY = 47;
    public static final int CATEGORYGROUP_NAME_EMPTY     = 48;
    public static final int CATEGORYGROUP_DISPLAYNAME_EMPTY = 49;
    public static final int REPORT_ERR_INVALID_TARGET    = 50;
    public static final int CATEGORY_MISS_CATNAME_TAG    = 51;
    public static final int CATEGORY_CATNAME_EMPTY       = 52;
    public static final int CATEGORY_MISS_DISPFLAG_TAG   = 53;
    public static final int CATEGORY_DISPFLAG_EMPTY      = 54;
    public static final int CATEGORY_MISS_QUERYTYPE_TAG  = 1;
    public static final int CATEGORY_QUERYTYPE_EMPTY     = 1;
    public static final int CATEGORY_MISS_EDITFLAG_TAG   = 1;
    public static final int CATEGORY_EDITFLAG_EMPTY      = 1;
    public static final int CATEGORY_MISS_PLUGIN_TAG     = 1;
    public static final int CATEGORY_PLUGIN_EMPTY        = 1;
    public static final int CATEGORY_MISS_DISPORDER_TAG  = 1;
    public static final int CATEGORY_DISPORDER_EMPTY     = 1;
    public static final int CATEGORY_MISS_REPLACECAT_TAG = 1;
    public static final int CATEGORY_REPLACECAT_EMPTY    = 1;
    public static final int CATEGORY_MISS_REPLACECAT_CATNAM_TAG = 1;
    public static final int CATEGORY_REPLACECAT_CATNAM_EMPTY = 1;
    public static final int CATEGORY_MISS_VERSION_TAG    = 1;
    public static final int CATEGORY_VERSION_EMPTY       = 1;
    public static final int CATEGORY_MISS_GROUP_TAG      = 1;
    public static final int CATEGORY_GROUP_EMPTY     = 1;
    public static final int CATEGORY_MISS_GROUPLOCALE_TAG = 1;
    public static final int CATEGORY_GROUPLOCALE_EMPTY   = 1;
    public static final int CATEGORY_MISS_PARENT_TAG     = 1;
    public static final int CATEGORY_PARENT_EMPTY        = 1;
    public static final int CATEGORY_MISS_CHILD_TAG      = 1;
    public static final int CATEGORY_CHILD_EMPTY         = 1;
    public static final int CATEGORY_MISS_INPUT_TAG      = 52;
    public static final int CATEGORY_INPUT_EMPTY         = 52;
    public static final int CATEGORY_MISS_SOURCETYPE_TAG = 1;
    public static final int CATEGORY_SOURCETYPE_EMPTY    = 1;
    public static final int CATEGORY_MISS_SOURCEHANDLER_TAG = 1;
    public static final int CATEGORY_SOURCEHANDLER_EMPTY = 1;
    public static final int CATEGORY_MISS_SOURCE_TAG     = 1;
    public static final int CATEGORY_SOURCE_EMPTY        = 1;
    public static final int CATEGORY_MISS_DBTYPE_TAG     = 1;
    public static final int CATEGORY_DBTYPE_EMPTY        = 1;
    public static final int CATEGORY_MISS_LEVEL_TAG      = 1;
    public static final int CATEGORY_LEVEL_EMPTY         = 1;
    public static final int CATEGORY_MISS_SHARE_TAG      = 1;
    public static final int CATEGORY_SHARE_EMPTY         = 1;
    public static final int CATEGORY_MISS_DISPNAME_TAG = 53;
    public static final int CATEGORY_DISPNAME_EMPTY = 53;
    public static final int CATEGORY_MISS_DISPNAME_DISPLOCALE_TAG = 53;
    public static final int CATEGORY_DISPNAME_DISPLOCALE_EMPTY = 53;
    public static final int CATEGORY_MISS_DBVIEWNAME_TAG = 1;
    /**
     * From here to INVALID_OPERATION (77), each code again equals its index in both arrays.
     * REPORT_MISS_TAG = 53 selects "xml file misses \"{0}\" tag in report." and the key
     * REPORT_MISS_TAG.
     */
    public static final int REPORT_MISS_TAG = 53;
    public static final int CATEGORY_MISS_TAG = 54;
    public static final int REPORT_MISS_ATTRIBUTE = 55;
    public static final int CATEOGRY_MISS_ATTRIBUTE = 56;
    public static final int REPORT_ELEMENT_EMPTY = 57;
    public static final int CATEGORY_ELEMENT_EMPTY = 58;
    public static final int REPORT_ATTRIBUTE_EMPTY = 59;
    public static final int CATEGORY_ATTRIBUTE_EMPTY = 60;
    public static final int REPORTGROUP_MISS_TAG = 61;
    public static final int CATEGORYGROUP_MISS_TAG = 62;
    public static final int REPORTGROUP_MISS_ATTRIBUTE = 63;
    public static final int CATEOGRYGROUP_MISS_ATTRIBUTE = 64;
    public static final int REPORTGROUP_ELEMENT_EMPTY = 65;
    public static final int CATEGORYGROUP_ELEMENT_EMPTY = 66;
    public static final int REPORTGROUP_ATTRIBUTE_EMPTY = 67;
    public static final int CATEGORYGROUP_ATTRIBUTE_EMPTY = 68;
    /**
     * Generic element and attribute codes, with messages that name no report or category. The
     * attribute message takes two markers, {0} for the attribute and {1} for the element.
     */
    public static final int ELEMENT_NULL_EMPTY = 69;
    public static final int ATTRIBUTE_NULL_EMPTY = 70;
    public static final int PROCESS_XML_FILE_INTERNAL_ERROR = 71;
    public static final int MISSING_ELEMENT_ATTRIBUTE = 72;
    public static final int UNCATCH_GENERIC_ERROR = 73;
    /**
     * Its message takes a single marker, {0}.
     */
    public static final int COMBO_EVENT_TYPE_NOTALLOW = 74;
    public static final int MISS_INVALID_SYSTEM_COLLECTION = 75;
    public static final int EMPTY_NODES_LIST = 76;
    /**
     * Highest code in the catalogue; it equals the last index of both arrays.
     */
    public static final int INVALID_OPERATION = 77;

    /**
     * Default English texts, 78 entries at indexes 0 to 77, in the same order as MESSAGE_KEY_LIST.
     * Inserting or removing an entry shifts every later index and breaks the pairing with both the
     * key array and the int codes. Many early entries begin or end with spaces, which appear in
     * any text built from them. Later entries carry numbered markers {0} and {1} that are filled
     * in by position; entry 71 uses {1} before {0}, so argument order must follow each string.
     */
    public static final String DEFAULT_MESSAGE_LIST[] = {
            " Reporting encounter SQL error.",
            " Reporting encounter I/O error.",
            " Reporting encounter MISC error. ",
            " There is no device associate to the report.      ",
            " There is no data item selected for the report. ",
            " Report name cannot contain invalid characters. ",
            " Report name cannot exceed 150 characters. ",
            " Cannot find CSV file. ",
            " Report JSP Out error.",
            " File name cannot be empty. ",
            " Report ID does not exist in the reporting database.  ",
            " Report name does not exist. ",
            " Report category ID does not exist. ",
            " Report category name does not exist. ",
            " Report data item ID does not exist. ",
            " Report data item name does not exist. ",
            " Query ID does not exist. ",
            " Query name does not exist. ",
            " Report name already exists. ",
            " Report category name already exists. ",
            " Report data item name already exists. ",
            " Invalid view option input. ",
            " Invalid editable flag input. ",
            " Invalid privilege input. ",
            " Invalid locale input. ",
            " No access right to perform this function. ",
            " View name does not exist. ",
            " Invalid report data item input. ",
            "Report format not supports.",
            "Report format error.",
            "Report data source not supports.",
            "Report data source error.",
            "Category list is empty.",
            "Item list is empty.",
            "mxcollection or query name is empty",
            "item name is empty",
            "category name is empty",
            "report name is empty",
            "mxcollection or query display name is empty",
            "item display name is empty",
            "category display name is empty",
            "report display name is empty",
            "create view sql statement is empty",
            "category database view name is empty",
            "item database column name is empty",
            "persistentlayer error",
            "Report group name is empty",
            "Report group display name is empty",
            "Category group name is empty",
            "Category group display name is empty",
            "Category name is empty",
            "cateogry XML file missed input tag",
            "category XML file missed display name tag",
            "xml file misses \"{0}\" tag in report.",
            "xml file misses \"{0}\" tag in category.",
            "xml file misses \"{0}\" attribute in Element \"{1}\".",
            "xml file misses \"{0}\" attribute in Element \"{1}\".",
            "Element \"{0}\" is empty in report.",
            "Element \"{0}\" is empty in category.",
            "Attribute \"{0}\" in \"{1}\" is empty.",
            "Attribute \"{0}\" in \"{1}\" is empty.",
            "xml file misses \"{0}\" tag in report group.",
            "xml file misses \"{0}\" tag in category group.",
            "xml file misses \"{0}\" attribute in Element \"{1}\".",
            "xml file misses \"{0}\" attribute in Element \"{1}\".",
            "Element \"{0}\" is empty in report group.",
            "Element \"{0}\" is empty in category group.",
            "Attribute \"{0}\" in \"{1}\" is empty.",
            "Attribute \"{0}\" in \"{1}\" is empty.",
            "Element \"{0}\" is empty or missing.",
            "Attribute \"{0}\" in  \"{1}\" is empty or missing.",
            "process xml file error in \"{1}\": \"{0}\"",
            "Missing Element or Attribute \"{0}\"",
            "UnCatch or Generic Error in \"{0}\" - \"{1}\"",
            "Combo only accepts one pure event query \"{0}\"",
            "invalid or missing system collection \"{0}\" in report",
            "the nodes list is empty or nodes are deleted" ,
            "the value of action attribute is invalid"};

    /**
     * Lookup keys in the same order as DEFAULT_MESSAGE_LIST, also 78 entries. A key is not always
     * the constant's name: code REPORT_ERR_NO_DEVICE (3) has the key REPORT_NO_DEVICE, and codes
     * 71 to 77 add a _MESSAGE suffix. Lookups must therefore use the strings in this array rather
     * than the constant names.
     */
    public static final String MESSAGE_KEY_LIST[] = { "REPORT_ERR_SQL",
            "REPORT_ERR_IO", "REPORT_ERR_MISC", "REPORT_NO_DEVICE",
            "REPORT_NO_SELECTE", "REPORT_INVALID_CHAR", "REPORT_INVALID_LEN",
            "REPORT_CSVFILENOTFOUND", "REPORT_ERR_JSPOUT",
            "REPORT_NULLFILENAME", "REPORT_INVALID_REPORTID",
            "REPORT_INVALID_REPORTNAME", "REPORT_INVALID_CATEGORYID",
            "REPORT_INVALID_CATEGORYNAME", "REPORT_INVALID_ITEMID",
            "REPORT_INVALID_ITEMNAME", "REPORT_INVALID_QUERYID",
            "REPORT_INVALID_QUERYNAME", "REPORT_DUPLICATE_REPORT",
            "REPORT_DUPLICATE_CATEGORY", "REPORT_DUPLICATE_ITEM",
            "REPORT_INVALID_VIEWOPTION", "REPORT_INVALID_EDITABLEFLA",
            "REPORT_INVALID_PRIVILEGE", "REPORT_INVALID_LOCALE",
            "REPORT_LOW_PRIVILEGE", "REPORT_INVALID_VIEWNAME",
            "REPORT_INVALID_ITEMLIST", "REPORT_FORMAT_NOTSUPPORT",
            "REPORT_FORMAT_ERROR", "REPORT_DATASOURCE_NOTSUPPORT",
            "REPORT_DATASOURCE_ERROR", "REPORT_CATEGORY_EMPTYLIST",
            "REPORT_ITEM_EMPTYLIST", "REPORT_QUERYNAME_EMPTY",
            "REPORT_ITEMNAME_EMPTY", "REPORT_CATEGORYNAME_EMPTY",
            "REPORT_REPORTNAME_EMPTY", "REPORT_QUERYDISPLAYNAME_EMPTY",
            "REPORT_ITEMDISPLAYNAME_EMPTY", "REPORT_CATEGORYDISPLAYNAME_EMPTY",
            "REPORT_REPORTDISPLAYNAME_EMPTY", "CATEGORY_VIEWSQL_EMPTY",
            "CATEGORY_DBVIEWNAME_EMPTY", "ITEM_DBVIEWCOLNAME_EMPTY",
            "REPORT_PERSISTENTLAYER_ERROR", "REPORTGROUP_NAME_EMPTY",
            "REPORTGROUP_DISPLAYNAME_EMPTY", "CATEGORYGROUP_NAME_EMPTY",
            "CATEGORYGROUP_DISPLAYNAME_EMPTY", "CATEGORY_NAME_EMPTY",
            "CATEGORY_MISS_INPUT_TAG", "CATEGORY_MISS_DISPNAME_TAG",
            "REPORT_MISS_TAG", "CATEGORY_MISS_TAG", "REPORT_MISS_ATTRIBUTE",
            "CATEOGRY_MISS_ATTRIBUTE", "REPORT_ELEMENT_EMPTY",
            "CATEGORY_ELEMENT_EMPTY", "REPORT_ATTRIBUTE_EMPTY",
            "CATEGORY_ATTRIBUTE_EMPTY", "REPORTGROUP_MISS_TAG",
            "CATEGORYGROUP_MISS_TAG", "REPORTGROUP_MISS_ATTRIBUTE",
            "CATEOGRYGROUP_MISS_ATTRIBUTE", "REPORTGROUP_ELEMENT_EMPTY",
            "CATEGORYGROUP_ELEMENT_EMPTY", "REPORTGROUP_ATTRIBUTE_EMPTY",
            "CATEGORYGROUP_ATTRIBUTE_EMPTY", "ELEMENT_NULL_EMPTY",
            "ATTRIBUTE_NULL_EMPTY", "PROCESS_XML_FILE_INTERNAL_ERROR_MESSAGE",
            "MISSING_ELEMENT_ATTRIBUTE_MESSAGE",
            "UNCATCH_GENERIC_ERROR_MESSAGE",
            "COMBO_EVENT_TYPE_NOTALLOW_MESSAGE",
            "MISS_INVALID_SYSTEM_COLLECTION_MESSAGE",
            "EMPTY_NODES_LIST_MESSAGE",
            "INVALID_OPERATION_MESSAGE"
    };

}
