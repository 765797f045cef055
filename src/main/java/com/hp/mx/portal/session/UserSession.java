package com.hp.mx.portal.session;

import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.subjects.usermanager.MxUser;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One session of a user with the portal's view and applet layer: the user, the address of
 * the browser, the language, named session variables, the queue of replies waiting for the
 * browser's applets and the sender that delivers them. Each session has an id unique in
 * this server.
 */
public class UserSession
{
    /** getLogOutStateDetails: the session is in use. */
    public static final int SESSION_ACTIVE = 0;

    /** getLogOutStateDetails: the session was logged out (see SessionList.logOutSession). */
    public static final int SESSION_LOGGED_OUT = 1;

    /**
     * Ids start at 1 and rise by one for each session created in this server.
     */
    private static int ourNextId = 1;

    private int myId;
    private MxUser myUser;
    private InetAddress myLocation;
    private Object myOwner;
    /**
     * Defaults to the server's language until setLanguage is called.
     */
    private String myLanguage = Locale.getDefault().getLanguage();
    private Map myVariables = new HashMap();
    private Vector myResponses = new Vector();
    private Object myNetsupport = null;
    private ReentrantLock myLock = new ReentrantLock();
    private long myLastTouched = System.currentTimeMillis();
    private int myLogOutState = SESSION_ACTIVE;
    private int myLogOutReason = 0;
    private boolean myLocalAppletFiles = false;

    /**
     * @param user the user of the session
     * @param location the address of the user's browser, or null for a session of the server
     * @param owner the object that opened the session (the portal login bean), or null
     */
    public UserSession(MxUser user, InetAddress location, Object owner)
    {
        synchronized (UserSession.class)
        {
            // Taken under the class lock so sessions built on different threads get different ids.
            myId = ourNextId++;
        }
        myUser = user;
        myLocation = location;
        myOwner = owner;
    }

    public int getId()
    {
        return myId;
    }

    public int getSessionId()
    {
        return myId;
    }

    public void setSessionId(int iId)
    {
        myId = iId;
    }

    public MxUser getUser()
    {
        return myUser;
    }

    public void setUser(MxUser user)
    {
        myUser = user;
    }

    /** The address of the user's browser (null for a session of the server). */
    public InetAddress getLocation()
    {
        return myLocation;
    }

    public Object getOwner()
    {
        return myOwner;
    }

    public String getLanguage()
    {
        return myLanguage;
    }

    public void setLanguage(String szLanguage)
    {
        myLanguage = szLanguage;
    }

    /** The locale of the session's language. */
    public Locale getSessionsLocale()
    {
        // A null language gives a locale with an empty language rather than throwing.
        return new Locale(myLanguage == null ? "" : myLanguage);
    }

    /** True when the browser has the applet jar files installed and needs no download. */
    public boolean getLocalAppletFilesState()
    {
        return myLocalAppletFiles;
    }

    public void setLocalAppletFilesState(boolean b)
    {
        myLocalAppletFiles = b;
    }

    /** Marks the session as used now. */
    public void touched()
    {
        myLastTouched = System.currentTimeMillis();
    }

    public long getLastTouched()
    {
        return myLastTouched;
    }

    /**
     * Synchronized on the session. A null value is stored, and it reads back the same as a name
     * never attached.
     */
    public synchronized void attachSessionVariable(String szName, Object value)
    {
        myVariables.put(szName, value);
    }

    public synchronized Object retrieveSessionVariable(String szName)
    {
        return myVariables.get(szName);
    }

    /** Locks the session against other threads serving the same browser. */
    public void lock()
    {
        // Reentrant: a thread that locks twice must unlock twice. Unlock from a thread that does
        // not hold the lock throws IllegalMonitorStateException.
        myLock.lock();
    }

    public void unlock()
    {
        myLock.unlock();
    }

    /** The sender that delivers the session's replies to the browser. */
    public Object getNetsupport()
    {
        return myNetsupport;
    }

    public void setNetsupport(Object sender)
    {
        myNetsupport = sender;
    }

    /** Queues a reply for the browser's applets. */
    public void addResponse(NetAutomationEventReply reply)
    {
        myResponses.add(reply);
    }

    /** Takes the queued replies (NetAutomationEventReply), oldest first. */
    public Vector getResponses()
    {
        // Vector.add locks the same vector. A reply added meanwhile cannot fall between the copy
        // and the clear and be lost.
        synchronized (myResponses)
        {
            Vector replies = new Vector(myResponses);
            myResponses.clear();
            return replies;
        }
    }

    /** SESSION_ACTIVE, or SESSION_LOGGED_OUT once the session was logged out. */
    public int getLogOutStateDetails()
    {
        return myLogOutState;
    }

    /** The reason the session was logged out (SessionList.LOGOUT_...), 0 while active. */
    public int getLogOutReason()
    {
        return myLogOutReason;
    }

    void setLoggedOut(int iReason)
    {
        // Package access, set through SessionList.logOutSession; nothing here sets the state back
        // to SESSION_ACTIVE.
        myLogOutState = SESSION_LOGGED_OUT;
        myLogOutReason = iReason;
    }

    public String toString()
    {
        return "UserSession[" + myId + ", " + (myUser == null ? "" : myUser.getNameString()) + ", "
                + (myLocation == null ? "server" : myLocation.getHostAddress()) + "]";
    }
}
