package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.HashMap;

/**
 * This implements a collector table for the collection process. It also offers
 * methods for getting and setting collection attributes.
 * 
 * 
 */
public class CollectionTable implements CollectorConstants {

    /**
     * Lazily created process-wide singleton. All collectors share its tables, which is how a
     * profile loaded by one collector is reused by the next.
     */
    private static CollectionTable _instance = null;

    private HashMap uxWbemHash = new HashMap( 10 );

    private HashMap wmiHash = new HashMap( 10 );

    private HashMap linWbemHash = new HashMap( 10 );

    private HashMap nskWbemHash = new HashMap( 10 );

    private HashMap defaultWbemHash = new HashMap( 10 );

    public static DebugSubsystem dbg = DcGlobals.roDebug;

    // Private constructor prevents instantiation.
    private CollectionTable() {
    }

    /**
     * @return An object for accessing and setting collection tables
     */
    static synchronized public CollectionTable getInstance() {
        if ( _instance == null ) {
            _instance = new CollectionTable();
        }
        return _instance;
    }

    /**
     * Discards the current Collection Table so that it is rebuilt on next use
     */
    static synchronized public void reload() {
        // Existing references held by callers keep the old tables; only later getInstance() calls
        // see a fresh, empty table.
        _instance = null;
    }

    /**
     * Specify an collection attribute for the particular collector.
     * 
     * @param key -
     *            Attribute key
     * @param ca -
     *            Collection Attribute
     * @param type -
     *            Value that represents the collector
     */
    public void putCollectionAttribute( String key, CollectionAttribute ca, int type ) {
        dbg.finer( "putCollectionAttribute= " + key );

        // Type codes 1 to 4 choose a platform table; any other value, including the 6 the default
        // collector uses, goes to the generic table. The maps are not synchronized.
        if ( type == 1 ) { // UX
            dbg.finer( "uxWbemHash= " + ca );
            uxWbemHash.put( key, ca );
        } else if ( type == 2 ) { // WMI
            dbg.finer( "wmiHash= " + ca );
            wmiHash.put( key, ca );
        } else if ( type == 3 ) { // Linux
            dbg.finer( "linWbemHash= " + ca );
            linWbemHash.put( key, ca );
        } else if ( type == 4 ) { // NSK
            dbg.finer( "nskHash= " + ca );
            nskWbemHash.put( key, ca );
        } else { // generic
            dbg.finer( "defaultHash= " + ca );
            defaultWbemHash.put( key, ca );
        }
    }

    /**
     * @param type -
     *            Collector (UX,WMI,Linux OR NSK) Collection Attribute
     * @param key -
     *            Collection Attribute
     * @return <table>
     *         <tr>
     *         <td>= CollectionAttribute.</td>
     *         </tr>
     *         </table>
     */
    public CollectionAttribute getCollectionAttribute( String key, int type ) {

        dbg.finer( "getCollectionAttribute= " + key + " " + type );

        // The key is trimmed on lookup but not on put, so an entry stored with surrounding spaces
        // can never be found. A null key throws NullPointerException here.
        if ( type == 1 ) { // UX
            return (CollectionAttribute) uxWbemHash.get( key.trim() );
        } else if ( type == 2 ) { // WMI
            return (CollectionAttribute) wmiHash.get( key.trim() );
        } else if ( type == 3 ) { // Linux
            return (CollectionAttribute) linWbemHash.get( key.trim() );
        } else if ( type == 4 ) { // NSK
            return (CollectionAttribute) nskWbemHash.get( key.trim() );
        } else { // generic
            // Also reached for the generic type, so every generic lookup logs a warning.
            dbg.warning( "unknown/default type for getCollectionAttribute= " + key + " " + type );
            return (CollectionAttribute) defaultWbemHash.get( key.trim() );
        }

    }

    /**
     * @return <table>
     *         <tr>
     *         <td>"true" if no UX attributes are loaded.</td>
     *         </tr>
     *         </table>
     */
    public boolean isUXWBeMHashEmpty() {

        return uxWbemHash.isEmpty();
    }

    /**
     * @return <table>
     *         <tr>
     *         <td>"true" if no Linux attributes are loaded.</td>
     *         </tr>
     *         </table>
     */

    public boolean isLinWBeMHashEmpty() {

        return linWbemHash.isEmpty();
    }

    /**
     * @return <table>
     *         <tr>
     *         <td>"true" if no WMI attributes are loaded.</td>
     *         </tr>
     *         </table>
     */
    public boolean isWMIHashEmpty() {

        return wmiHash.isEmpty();
    }

    /**
     * @return <table>
     *         <tr>
     *         <td>"true" if no NSK attributes are loaded.</td>
     *         </tr>
     *         </table>
     */

    public boolean isNskWbeMHashEmpty() {

        return nskWbemHash.isEmpty();

    }

    /**
     * @return <table>
     *         <tr>
     *         <td>"true" if no generic attributes are loaded.</td>
     *         </tr>
     *         </table>
     */

    public boolean isDefaultWbeMHashEmpty() {

        return defaultWbemHash.isEmpty();

    }

    /**
     * @param test
     *            - A Key String
     * @return returns <table>
     *         <tr>
     *         <td>= "true" if the generic table contains test.</td>
     *         </tr>
     *         </table>
     */

    public boolean doesDefaultWbeMHashcontain( String test ) {

        // The test string is not trimmed, unlike in getCollectionAttribute.
        boolean result = defaultWbemHash.containsKey( test );

        dbg.finest( "getCollectionAttribute test= " + test + " " + result );
        return result;

    }

}
