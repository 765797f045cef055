package com.hp.mx.core.querymanager;

import com.hp.mx.core.utilities.cache.CacheCallback;

/**
 * Lets the view cache drop only the views nobody has open, and takes a dropped view out of
 * the name and group lookups of View as well.
 */
public class ViewObjectCacheCallback implements CacheCallback
{
    /**
     * @return true if no session has the view open
     */
    public boolean testCanUnload(Object key, Object value)
    {
        // A view that is open stays in the cache.
        return !((View) value).isOpened();
    }

    public boolean unloading(Object key, Object value)
    {
        return View.internalRemoveView((View) value);
    }
}
