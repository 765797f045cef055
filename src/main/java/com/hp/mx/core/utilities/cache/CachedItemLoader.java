package com.hp.mx.core.utilities.cache;

/**
 * Loads an item that an ItemCacher does not hold (a cache miss), for example after the item
 * aged out of the cache or was uncached because it changed.
 */
public interface CachedItemLoader {

    /**
     * Loads the item for key. It is called with the cache locked; the loader may add the item
     * itself with ItemCacher.addItem, otherwise the cache adds the returned value.
     *
     * @param key the key asked for.
     * @return the item, or null if there is none for this key.
     */
    public Object get(Object key);
}
