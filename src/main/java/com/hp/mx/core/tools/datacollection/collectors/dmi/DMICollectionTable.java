/*
 * Lazy singleton mapping attribute names to their DMI component, group and id. DMICollectorParser
 * fills it, and CollectionListDMI reads it during each collection pass. reload drops the instance,
 * so the next getInstance starts from an empty map.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.HashMap;

/**
 * Ensures that there is only one instance per JVM for the Collection table.
 */

public class DMICollectionTable {

    // =====================================================
    // Variables
    // =====================================================

    // reference to only instance
    private static DMICollectionTable _instance;

    // Collection Table
    private HashMap uxDMIHash;

    public static DebugSubsystem dbg = DcGlobals.detDbug;

    private DMICollectionTable() {
        uxDMIHash = new HashMap(150);
    }

    /**
     * Synchronized so concurrent first calls create exactly one instance.
     */
    public static synchronized DMICollectionTable getInstance() {
        if (_instance == null) {
            _instance = new DMICollectionTable();
            dbg.fine("DMICollectionTable.getInstance() creating new instance");
        }

        return _instance;
    }
    /**
     * Callers still holding the old instance keep its map. The next getInstance returns an empty
     * table, which makes UXDMICollector.determinePlatform parse the XML again.
     */
    public static synchronized void reload() {
        _instance = null;
    }
    
    /**
     * A repeated key replaces the earlier mapping; any error from the map is logged and swallowed,
     * so the caller gets no signal.
     */
    public void putCollectionAttribute(String key, DMICollectionAttribute ca) {
        try {
            uxDMIHash.put(key, ca);
        } catch (Throwable ex) {
        	dbg.error("DMICOllectionTable.putCollectionAttribute() -- {0}, due to {1}", ex.getMessage(), ex.getCause());
        }
    }

    /**
     * Only the lookup key is trimmed; put stores keys as given. A null key throws
     * NullPointerException at trim.
     */
    public DMICollectionAttribute getCollectionAttribute(String key) {
        return (DMICollectionAttribute) uxDMIHash.get(key.trim());
    }
    public boolean isUXDMIHashEmpty() {
    	return uxDMIHash.isEmpty();
    }
}
