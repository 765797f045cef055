/*
 * Loads a cache item by sending the key in a "compaq.appletItemCacherRequest" network automation
 * event and blocking until the reply arrives. The reply's data becomes the loaded value.
 */
package com.hp.mx.portal.applet.baseapplet;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.utilities.cache.CachedItemLoader;

import java.io.Serializable;

class AppletCachedItemLoader implements CachedItemLoader {


    Object replyObject;

    /** Creates a new instance of AppletCachedItemLoader */
    public AppletCachedItemLoader() {
    }

    /**
     * Synchronized, so each loader has one request in flight at a time. It waits up to 120000 ms,
     * returns null when no reply comes, and requires the key to be Serializable.
     */
    public synchronized Object get(Object key) {

    NetAutomationEventRequest rm =
        new NetAutomationEventRequest(this, "compaq.appletItemCacherRequest", (Serializable)key);
    AutomationEvent e = (AutomationEvent) rm;
    AutomationEvent replyEvent =
        InterconnectEngine.maEngine.waitForEvent(e, 120000);
    if(replyEvent != null) {
        NetAutomationEvent netReplyEvent = (NetAutomationEvent) replyEvent;
        replyObject = netReplyEvent.getData();
        return replyObject;
    }
    return null;

    }

}
