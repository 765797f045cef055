package com.hp.clustermonitor.mam.mammanager.automation;

import com.hp.mx.core.automation.GenericEvent;

/**
 * An event the MAM passes on to the CMX event manager for a user interface request; its data is
 * the NetAutomationEventRequest that carried the ClientNetRequest, so the handler can see the
 * requesting session.
 */
public class RedwoodGenericEvent extends GenericEvent
{
    public RedwoodGenericEvent(Object source, String messageId, Object data)
    {
        // The data is kept as given; handlers take it as the NetAutomationEventRequest that
        // carried the ClientNetRequest.
        super(source, messageId, data);
    }
}
