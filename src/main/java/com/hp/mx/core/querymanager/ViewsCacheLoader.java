package com.hp.mx.core.querymanager;

import com.hp.mx.core.utilities.cache.CachedItemLoader;

/**
 * Loads a view that is not in the view cache from the views table (key: the Integer view ID).
 */
public class ViewsCacheLoader implements CachedItemLoader
{
    /**
     * @return the View, or null if there is no view with that ID
     */
    public Object get(Object key)
    {
        // The key must be an Integer; any other key throws ClassCastException.
        return View.loadView(((Integer) key).intValue());
    }
}
