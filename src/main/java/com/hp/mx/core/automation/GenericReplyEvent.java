package com.hp.mx.core.automation;

import java.io.Serializable;

/**
 * A GenericEvent sent in answer to another event: it is tied to the request, so an
 * InterconnectEngine.waitForEvent on the request returns it.
 */
public class GenericReplyEvent extends GenericEvent implements Serializable
{
    static final long serialVersionUID = 2940387746617386023L;

    /**
     * @param source    the sender of the reply
     * @param messageId registered message id of the reply
     * @param request   the event this replies to
     * @param data      the reply data, may be null
     */
    public GenericReplyEvent(Object source, String messageId, AutomationEvent request, Object data)
    {
        super(source, messageId, data);
        // This ties the reply to the request. Without it a waitForEvent on the request would not
        // return this reply.
        responseTo(request);
    }
}
