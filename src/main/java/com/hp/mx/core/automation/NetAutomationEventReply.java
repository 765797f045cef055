package com.hp.mx.core.automation;

import com.hp.mx.portal.session.UserSession;

import java.io.Serializable;

/**
 * An event the server sends to an applet (see NetAutomationEvent). It is queued on the
 * user session it carries by the server's NetEventHandlerServer and delivered with the
 * session's next post. A reply built from a request answers that request (so a
 * waitForEvent on the applet side returns it); one built from a session is pushed
 * unasked.
 * The last argument of each constructor is not used by the reply (every caller passes
 * null).
 */
public class NetAutomationEventReply extends NetAutomationEvent implements Serializable
{
    /**
     * Replies cross to the applet, so both sides need the same id.
     */
    static final long serialVersionUID = -1094317786650225531L;

    /**
     * A reply to a request: it goes to the request's session and location.
     */
    public NetAutomationEventReply(Object source, String messageId, Object data,
                                   NetAutomationEventRequest request, Object replyTag)
    {
        super(source, messageId, data);
        responseTo(request);
        // The reply takes the request's session, so it is queued for the user who posted the
        // request.
        setSession(request.getSession());
    }

    /**
     * An event pushed to a session.
     */
    public NetAutomationEventReply(Object source, String messageId, Object data,
                                   UserSession session, Object replyTag)
    {
        super(source, messageId, data);
        toSession(session);
    }

    /**
     * An event pushed to a session, by event id.
     */
    public NetAutomationEventReply(Object source, int eventId, Object data,
                                   UserSession session, Object replyTag)
    {
        super(source, eventId, data);
        toSession(session);
    }

    private void toSession(UserSession session)
    {
        setSession(session);
        // With a null session the reply has no session and its location is left unset.
        if (session != null) {
            // The location becomes the session id, the same location the server gives requests
            // from that session.
            setLocation(session.getId());
        }
    }
}
