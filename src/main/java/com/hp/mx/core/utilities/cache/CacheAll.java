package com.hp.mx.core.utilities.cache;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This algorithm is the simplest one, it keeps ALL items in the cache and
 * never unloads anything.
 */
public class CacheAll implements CacheAlgorithm {

    /**
     * Return the name (includes class) as a string
     */
    public String toString() {
        return new String("CacheAll");
    }

    /**
     * Set the system properties in a Java Properties table. The maximum size
     * is set to 0 (no limit).
     * @param props java properties table containing settings
     */
    public void initialize(Properties props) {
        // Writing "0" into the shared settings means ItemCacher reads max-size as unlimited,
        // because initialize() runs the algorithm before it parses max-size. Any value from a
        // props file is overwritten.
        props.put("max-size", "0");
    }


    /**
     * Run the cache algorithm on the cached objects. Nothing is removed from
     * the cache.
     * 
     * @param props properties to configure the algorithm with.
     * @param items items in the cache
     * @param callbackList list of callbacks to take into account
     * @return number of uncached items, always 0
     */
    public int runAlgorithm(Properties props, Hashtable items, Vector callbackList) {
        // Nothing is ever removed, so no callbacks are consulted and the uncache total never
        // grows.
        return 0; //all in cache
    }

}
