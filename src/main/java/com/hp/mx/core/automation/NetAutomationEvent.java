package com.hp.mx.core.automation;

import com.hp.mx.portal.session.UserSession;

import java.io.Serializable;

/**
 * An automation event that travels between a browser applet and the server: the
 * applet's NetEventHandlerClient packs requests into NetSupportPackets, the server's
 * GuaranteeSender unpacks them, ties each to the posting user's session (and sets the
 * event location to the session id) and fires it into the server's InterconnectEngine;
 * replies go back the same way through the session.
 * The session stays on the side where it was set: it is not serialized.
 */
public abstract class NetAutomationEvent extends GenericEvent implements Serializable
{
    /**
     * Events are serialized between applet and server, so both sides need the same id.
     */
    static final long serialVersionUID = -3185620716432287437L;

    /**
     * A session exists only on one side of the link. After deserialization this is null until
     * setSession is called.
     */
    private transient UserSession mySession = null;

    protected NetAutomationEvent(Object source, int eventId, Object data)
    {
        super(source, eventId, data);
    }

    protected NetAutomationEvent(Object source, String messageId, Object data)
    {
        super(source, messageId, data);
    }

    /**
     * Ties the event to the user session that posted it (or that is to receive it).
     *
     * @param session a UserSession
     */
    public void setSession(Object session)
    {
        // Anything other than a UserSession or null throws ClassCastException.
        mySession = (UserSession) session;
    }

    /**
     * @return the user session of the event, or null where it was not set
     */
    public UserSession getSession()
    {
        return mySession;
    }

    /**
     * @return the data the event carries, as sent over the net
     */
    public Serializable getParameterSet()
    {
        // Data that is not Serializable throws ClassCastException here; null is returned as null.
        return (Serializable) getData();
    }
}
