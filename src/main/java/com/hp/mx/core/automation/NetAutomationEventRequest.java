package com.hp.mx.core.automation;

import java.io.Serializable;

/**
 * A request sent from an applet to the server (see NetAutomationEvent); the server
 * components answer it with a NetAutomationEventReply built from it.
 */
public class NetAutomationEventRequest extends NetAutomationEvent implements Serializable
{
    static final long serialVersionUID = 7362001915893475318L;

    /**
     * Parameters are typed Serializable so they can travel inside a NetSupportPacket.
     */
    public NetAutomationEventRequest(Object source, int eventId, Serializable parameters)
    {
        super(source, eventId, parameters);
    }

    public NetAutomationEventRequest(Object source, String messageId, Serializable parameters)
    {
        super(source, messageId, parameters);
    }
}
