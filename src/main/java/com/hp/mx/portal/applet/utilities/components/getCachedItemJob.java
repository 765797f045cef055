package com.hp.mx.portal.applet.utilities.components;

import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.core.utilities.cache.ItemCacher;
import com.hp.mx.portal.applet.baseapplet.AppletCacheKeyObj;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Answers an applet's "compaq.appletItemCacherRequest": the request carries an
 * AppletCacheKeyObj naming a server cache (ItemCacher) and a key; the reply carries the
 * cached item, or null when the cache or the item is not there.
 */
public class getCachedItemJob extends Runnable2
{
    private static final MxTracer DEBUG = new MxTracer(getCachedItemJob.class);

    /** Message id of the reply. */
    public static final String REPLY_ID = "compaq.appletItemCacherResponse";

    private NetAutomationEventRequest myRequest;

    public getCachedItemJob(NetAutomationEventRequest request)
    {
        myRequest = request;
    }

    public void run()
    {
        DEBUG.enter("run");
        // Without a request there is nothing to link a reply to, so nothing is sent.
        if (myRequest == null)
        {
            DEBUG.error("no request to answer");
            return;
        }
        Object item = null;
        Object key = myRequest.getParameterSet();
        // Any parameter set that is not an AppletCacheKeyObj leaves the item null.
        if (key instanceof AppletCacheKeyObj)
        {
            AppletCacheKeyObj cacheKey = (AppletCacheKeyObj) key;
            ItemCacher cache = ItemCacher.findCache(cacheKey.getCacheName());
            if (cache != null)
                item = cache.getItem(cacheKey.getKey());
            else
                DEBUG.warning("no cache named " + cacheKey.getCacheName());
        }
        // A reply goes out even when the key is of another type or the cache is missing; it then
        // carries a null item, so the applet's request is always answered once a request is
        // present.
        InterconnectEngine.maEngine.fireEvent(new NetAutomationEventReply(this, REPLY_ID, item, myRequest, null));
        DEBUG.exit("run");
    }
}
