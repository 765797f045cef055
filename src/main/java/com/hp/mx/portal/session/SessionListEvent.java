package com.hp.mx.portal.session;

import java.util.EventObject;

/**
 * Tells the SessionListListeners that a user session was authenticated (added to the list)
 * or deleted (removed from it). The source is the UserSession.
 */
public class SessionListEvent extends EventObject
{
    /**
     * Fixed so serialized events stay compatible. EventObject's source is transient, so a
     * deserialized event carries no session.
     */
    static final long serialVersionUID = -3012874539128711735L;

    /** The session ended and was removed from the list. */
    public static final int SESSION_DELETED = 72;

    /** The session was authenticated and added to the list. */
    public static final int SESSION_AUTHENTICATED = 73;

    private int myEventId;

    public SessionListEvent(Object source, int iEventId)
    {
        super(source);
        myEventId = iEventId;
    }

    public int getEventId()
    {
        return myEventId;
    }

    public String toString()
    {
        return "SessionListEvent[" + myEventId + ", " + getSource() + "]";
    }
}
