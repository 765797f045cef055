package com.hp.mx.core.utilities.cache;

/**
 * Turns a cached item into what an ItemCacher hands out (for example a copy, or a view of
 * it); the default handler hands out the item itself.
 */
public interface ItemCacheHandler {

    /**
     * @param value the cached item.
     * @param xtra the extra argument given to ItemCacher.getItem, or null.
     * @return the object handed to the caller.
     */
    public Object transformObject(Object value, Object xtra);
}
