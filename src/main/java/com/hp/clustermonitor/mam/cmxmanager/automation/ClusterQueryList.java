package com.hp.clustermonitor.mam.cmxmanager.automation;

import java.io.Serializable;
import java.util.Locale;
import java.util.Vector;

/**
 * The clusters (device names) whose status a session wants, sent with the QueryUpdate event. A
 * list whose session is not valid comes from the status polling task or from identification and
 * is run under the cluster monitor's own task session.
 */
public class ClusterQueryList implements Serializable
{
    /**
     * Every argument is kept as given; the list is not copied.
     */
    private Vector myClustList;
    private int mySession;
    private int myViewId;
    /**
     * When false, session is not used and the query runs under the cluster monitor's task session.
     */
    private boolean mySessionValid;
    private boolean myUpdate;
    /** The lists built on the server carry no user, so their texts are in the server's language. */
    private Locale myGuiLocale = Locale.getDefault();

    /**
     * @param clustList    the cluster device names
     * @param session      the id of the user session, -1 for none
     * @param viewId       the id of the view the list is for
     * @param sessionValid whether session names a user session
     * @param update       whether the list updates one sent before
     */
    public ClusterQueryList(Vector clustList, int session, int viewId, boolean sessionValid, boolean update)
    {
        myClustList = clustList;
        mySession = session;
        myViewId = viewId;
        mySessionValid = sessionValid;
        myUpdate = update;
    }

    public Vector getClustList()
    {
        return myClustList;
    }

    public int getSession()
    {
        return mySession;
    }

    public int getViewId()
    {
        return myViewId;
    }

    public boolean getSessionValid()
    {
        return mySessionValid;
    }

    public boolean getUpdate()
    {
        return myUpdate;
    }

    public Locale getGuiLocale()
    {
        // Set at construction, so after serialization it is the default locale of the JVM that
        // built the list, not of the one reading it.
        return myGuiLocale;
    }
}
