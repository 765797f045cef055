package com.hp.mx.portal.session;

import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * The user sessions of the portal that are active in this server, and the listeners told
 * when one is authenticated or deleted. The list is one per server: its methods are
 * static, and getSessionList gives the instance that holds the listeners.
 */
public class SessionList
{
    private static final MxTracer DEBUG = new MxTracer(SessionList.class);

    /** Logout reason: the web session of the user ended. */
    public static final int LOGOUT_SESSION_EXPIRED = 1;

    /** Logout reason: the user logged out. */
    public static final int LOGOUT_USER = 2;

    /**
     * Created with the class, so getSessionList always returns this one instance.
     */
    private static final SessionList ourSessionList = new SessionList();
    private static final Vector ourSessions = new Vector();

    private List myListeners = new ArrayList();

    private SessionList()
    {
    }

    public static SessionList getSessionList()
    {
        return ourSessionList;
    }

    public synchronized void addSessionListListener(SessionListListener l)
    {
        if (!myListeners.contains(l))
            myListeners.add(l);
    }

    public synchronized void removeSessionListListener(SessionListListener l)
    {
        myListeners.remove(l);
    }

    /** Adds a session; the caller tells the listeners (SESSION_AUTHENTICATED) when it is ready. */
    public static void addSession(UserSession session)
    {
        if (!ourSessions.contains(session))
            ourSessions.add(session);
    }

    /** Removes a session and tells the listeners it was deleted. */
    public static void removeSession(UserSession session)
    {
        // Only a session that was in the list fires SESSION_DELETED, so removing it twice tells
        // the listeners once.
        if (ourSessions.remove(session))
            fireEvent(new SessionListEvent(session, SessionListEvent.SESSION_DELETED));
    }

    /** Marks a session logged out for the reason given (LOGOUT_...). */
    public static void logOutSession(UserSession session, int iReason)
    {
        DEBUG.fine("logOutSession " + session + " reason " + iReason);
        session.setLoggedOut(iReason);
    }

    /** Tells every listener about the event; a failing listener does not stop the others. */
    public static void fireEvent(SessionListEvent e)
    {
        Object[] listeners;
        synchronized (ourSessionList)
        {
            // Copied under the lock and called outside it. A listener may then add or remove
            // listeners while it handles the event, and a slow listener does not block
            // registration.
            listeners = ourSessionList.myListeners.toArray();
        }
        for (int i = 0; i < listeners.length; i++)
        {
            try
            {
                ((SessionListListener) listeners[i]).eventOccurred(e);
            }
            catch (RuntimeException ex)
            {
                DEBUG.exception(ex);
            }
        }
    }

    /** The active sessions (UserSession), as they are now. */
    public static Enumeration getActiveSessions()
    {
        // The copy is taken under the vector's lock. Sessions added or removed later do not show
        // in the enumeration.
        return ((Vector) ourSessions.clone()).elements();
    }

    /** The active session with the given id, or null. */
    public static UserSession getSession(int iSessionId)
    {
        // Held across the scan so a concurrent remove cannot shift the indexes between size and
        // get.
        synchronized (ourSessions)
        {
            for (int i = 0; i < ourSessions.size(); i++)
            {
                UserSession session = (UserSession) ourSessions.get(i);
                if (session.getId() == iSessionId)
                    return session;
            }
        }
        return null;
    }
}
