package com.hp.mx.core.utilities.cache;

/**
 * Registered with an ItemCacher to be asked before, and told when, items leave the cache.
 */
public interface CacheCallback {

    /**
     * Whether the item may be unloaded now; false keeps it in the cache.
     */
    public boolean testCanUnload(Object key, Object value);

    /**
     * The item is being unloaded. Size-driven unloading keeps the item if any callback
     * returns false; other unloads ignore the result.
     */
    public boolean unloading(Object key, Object value);
}
