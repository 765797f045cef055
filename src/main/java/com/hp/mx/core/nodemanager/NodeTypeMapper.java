/*
 * Keeps one shared registry of top-level node types, each with a label, an English display string
 * and an ordinal persisted through MxDynamicPersistedMap. Each registered type is also filed, by
 * ordinal, into exactly one of six static overview lists: server, cluster, printer, networking,
 * client or other. getDefaultMapper registers the types with fixed ordinals 0 to 18 and files them
 * directly. The static MxEnum fields at the end then add more types through the four-argument
 * addPersistedMap, which picks the list from a PROD_TYPE_CLASS value. Callers read the lists
 * through getters that return copies.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.utilities.simenum.MxDynamicPersistedMap;
import com.hp.mx.utilities.simenum.MxEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @description MxPersistedMap variant.
 */
public class NodeTypeMapper extends MxDynamicPersistedMap implements DeviceTypesIfc {
    /**
     * Holds the single shared mapper; it starts null and is filled by the first getDefaultMapper
     * call.
     */
    private static NodeTypeMapper ourDefaultMapper;
    /**
     * These lists must be initialized above the static MxEnum fields at the bottom. Those fields
     * call getDefaultMapper while the class is still initializing, and the calls write into these
     * lists. Moving the lists below the fields would let them be used before they exist.
     */
    private static List ourOverviewPageServerTypes = new ArrayList();
    private static List ourOverviewPageClusterTypes = new ArrayList();
    private static List ourOverviewPagePrinterTypes = new ArrayList();
    private static List ourOverviewPageNetworkingTypes = new ArrayList();
    private static List ourOverviewPageOtherTypes = new ArrayList();
    private static List ourOverviewPageClientTypes = new ArrayList();
    
    /**
     * Selector values for the four-argument addPersistedMap; each of 1 to 5 chooses one list, and
     * 6, like any other number, falls to the "other" list.
     */
    public static final int PROD_TYPE_CLASS_SVR         = 1;
    public static final int PROD_TYPE_CLASS_CLUS        = 2;
    public static final int PROD_TYPE_CLASS_PRINT       = 3;
    public static final int PROD_TYPE_CLASS_NET         = 4;
    public static final int PROD_TYPE_CLASS_CLIENT      = 5;
    public static final int PROD_TYPE_CLASS_OTHER       = 6;
    
    /**
     * Synchronized so that only one thread creates and fills the mapper. Each built-in type is
     * registered with an explicit ordinal and then filed into its overview list by ordinal.
     */
    public static synchronized NodeTypeMapper getDefaultMapper() {
        if (ourDefaultMapper == null) {
            ourDefaultMapper = new NodeTypeMapper();
            MxEnum curEnum = null;
            // Ordinals 0 to 18 are given explicitly and in ascending order. As a result the server
            // list starts as [1], cluster [6], printer [7], networking [5, 8, 9, 10] and client
            // [2, 3, 4].
            curEnum = ourDefaultMapper.addPersistedMap("Unmanaged", 0,  "Unmanaged", Locale.ENGLISH); 
            addOtherOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Server", 1,  "Server", Locale.ENGLISH); 
            addServerOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Desktop", 2,  "Desktop", Locale.ENGLISH); 
            addClientOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Workstation", 3,  "Workstation", Locale.ENGLISH); 
            addClientOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Portable", 4,  "Notebook", Locale.ENGLISH); 
            addClientOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Router", 5,  "Router", Locale.ENGLISH); 
            addNetworkingOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Cluster", 6,  "Cluster", Locale.ENGLISH); 
            addClusterOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Printer", 7,  "Printer", Locale.ENGLISH); 
            addPrinterOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Switch", 8,  "Switch", Locale.ENGLISH); 
            addNetworkingOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Hub", 9,  "Hub", Locale.ENGLISH); 
            addNetworkingOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("RAS", 10,  "Remote Access Device", Locale.ENGLISH); 
            addNetworkingOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Unknown", 11,  "Unknown", Locale.ENGLISH); 
            addOtherOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("MgmtProc", 12,  "Management Processor", Locale.ENGLISH); 
            addOtherOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Rack", 13,  "Rack", Locale.ENGLISH); 
            addOtherOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Enclosure", 14,  "Enclosure", Locale.ENGLISH); 
            addOtherOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("KVM", 15,  "KVM Switch", Locale.ENGLISH); 
            addOtherOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("UPS", 16,  "UPS", Locale.ENGLISH);
            addOtherOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("PDU", 17,  "Power Distribution Unit", Locale.ENGLISH);
            addOtherOverviewType(curEnum);
            curEnum = ourDefaultMapper.addPersistedMap("Env", 18,  "Environmental Monitor", Locale.ENGLISH);
            addOtherOverviewType(curEnum);
        }
        return ourDefaultMapper;

    }
    
    // Registers the type and files its ordinal under the given overview class
    protected MxEnum addPersistedMap(String label, String displayStr, Locale locale, int overviewClass) {
        // The type is registered without an explicit ordinal. The ordinal that is filed comes from
        // the MxEnum the base returns.
        MxEnum theEnum = addPersistedMap(label, displayStr, locale);
        switch(overviewClass) {
        case PROD_TYPE_CLASS_SVR:
            addServerOverviewType(theEnum);
            break;
        case PROD_TYPE_CLASS_CLUS:
            addClusterOverviewType(theEnum);
            break;
        case PROD_TYPE_CLASS_PRINT:
            addPrinterOverviewType(theEnum);
            break;
        case PROD_TYPE_CLASS_NET:
            addNetworkingOverviewType(theEnum);
            break;
        case PROD_TYPE_CLASS_CLIENT:
            addClientOverviewType(theEnum);
            break;
        // Any overviewClass outside 1 to 5 lands here, so PROD_TYPE_CLASS_OTHER (6) and an
        // out-of-range value such as 0 are filed the same way.
        default:
            addOtherOverviewType(theEnum);
            break;
        }
        return theEnum;
    }

    protected NodeTypeMapper(){
    }

    /**
     * Gives the table name used for this mapper's entries, distinct from NodeSubTypesEnum in
     * NodeSubTypeMapper.
     */
    protected String getDbTableName() {
        return "NodeTypesEnum";
    }
    
    /**
     * Returns a new ArrayList holding the Integer ordinals, so a caller can change the returned
     * list without altering the shared one. The same pattern is used by every getter below.
     */
    public static List getServerOverviewTypes() {
        return new ArrayList(ourOverviewPageServerTypes);
    }
    
    /**
     * Appends the ordinal boxed as an Integer with no duplicate check. Filing the same MxEnum
     * twice leaves its ordinal in the list twice; the same holds for every add method here.
     */
    public static void addServerOverviewType(MxEnum curEnum) {
        ourOverviewPageServerTypes.add(new Integer(curEnum.getOrdinal()));
    }

    public static List getClusterOverviewTypes() {
        return new ArrayList(ourOverviewPageClusterTypes);
    }
    
    public static void addClusterOverviewType(MxEnum curEnum) {
        ourOverviewPageClusterTypes.add(new Integer(curEnum.getOrdinal()));
    }
    
    public static List getPrinterOverviewTypes() {
        return new ArrayList(ourOverviewPagePrinterTypes);
    }
    
    public static void addPrinterOverviewType(MxEnum curEnum) {
        ourOverviewPagePrinterTypes.add(new Integer(curEnum.getOrdinal()));
    }

    public static List getNetworkingOverviewTypes() {
        return new ArrayList(ourOverviewPageNetworkingTypes);
    }
    
    public static void addNetworkingOverviewType(MxEnum curEnum) {
        ourOverviewPageNetworkingTypes.add(new Integer(curEnum.getOrdinal()));
    }
    
    public static List getClientOverviewTypes() {
        return new ArrayList(ourOverviewPageClientTypes);
    }
    
    public static void addClientOverviewType(MxEnum curEnum) {
        ourOverviewPageClientTypes.add(new Integer(curEnum.getOrdinal()));
    }
    
    public static List getOtherOverviewTypes() {
        return new ArrayList(ourOverviewPageOtherTypes);
    }
    
    public static void addOtherOverviewType(MxEnum curEnum) {
        ourOverviewPageOtherTypes.add(new Integer(curEnum.getOrdinal()));
    }
    
    /**
     * These initializers run in textual order during class initialization, and the first one
     * triggers getDefaultMapper. The built-in types 0 to 18 are therefore registered and filed
     * before Complex is added.
     */
    public static MxEnum COMPLEX_TYPE = getDefaultMapper().addPersistedMap("Complex", "Complex", Locale.ENGLISH, PROD_TYPE_CLASS_OTHER);
    /**
     * Example: HANDHELD_TYPE passes PROD_TYPE_CLASS_CLIENT (5), so the switch files its ordinal in
     * the client list after Desktop 2, Workstation 3 and Portable 4.
     */
    public static MxEnum HANDHELD_TYPE = getDefaultMapper().addPersistedMap("Handheld", "Handheld", Locale.ENGLISH, PROD_TYPE_CLASS_CLIENT);
    public static MxEnum PARTITION_TYPE = getDefaultMapper().addPersistedMap("Partition", "Partition", Locale.ENGLISH, PROD_TYPE_CLASS_OTHER);
    public static MxEnum POWERSUPPLY_TYPE = getDefaultMapper().addPersistedMap("PowerSupply", "Power Supply", Locale.ENGLISH, PROD_TYPE_CLASS_OTHER);
    public static MxEnum THINCLIENT_TYPE = getDefaultMapper().addPersistedMap("ThinClient", "Thin Client", Locale.ENGLISH, PROD_TYPE_CLASS_CLIENT);
    public static MxEnum STORAGE_TYPE = getDefaultMapper().addPersistedMap("Storage", "Storage Device", Locale.ENGLISH, PROD_TYPE_CLASS_OTHER);
    public static MxEnum TAPELIB_TYPE = getDefaultMapper().addPersistedMap("TapeLibrary", "Tape Library", Locale.ENGLISH, PROD_TYPE_CLASS_OTHER);
    public static MxEnum SHARED_RES_DOM_TYPE = getDefaultMapper().addPersistedMap("SRD", "Shared Resource Domain", Locale.ENGLISH, PROD_TYPE_CLASS_OTHER);
    public static MxEnum RES_PART_TYPE = getDefaultMapper().addPersistedMap("RESPAR", "Resource Partition", Locale.ENGLISH, PROD_TYPE_CLASS_OTHER);
    /**
     * Last registration. After it, the "other" list holds ordinals 0 and 11 to 18, followed by the
     * eight types filed here as PROD_TYPE_CLASS_OTHER, in source order.
     */
    public static MxEnum GEN_APP_TYPE = getDefaultMapper().addPersistedMap("Application","Application",Locale.ENGLISH, PROD_TYPE_CLASS_OTHER);
}
