package com.hp.mx.core.utilities.cache;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Decides which items an ItemCacher unloads when it cleans up (see CacheAll, UncacheOldest).
 */
public interface CacheAlgorithm {

    /**
     * Called once when the cache is set up, before the cache reads its "max-size" setting;
     * the algorithm may add or overwrite settings here.
     *
     * @param props the cache settings.
     */
    public void initialize(Properties props);

    /**
     * Removes the items that should go from items, asking the callbacks first. Runs with the
     * items table locked.
     *
     * @param props the cache settings.
     * @param items key to ItemCacher.cachedItem.
     * @param callbackList the CacheCallback objects of the cache.
     * @return the number of items removed.
     */
    public int runAlgorithm(Properties props, Hashtable items, Vector callbackList);
}
