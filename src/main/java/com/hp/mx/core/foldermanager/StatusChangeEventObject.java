package com.hp.mx.core.foldermanager;

import java.util.Vector;

/**
 * The data of a folder status change event ("compaq.folders.FoldersStatusChange"): the view
 * whose status changed, its polling rate, a copy of the status policy holding the new status,
 * and the ids of the sessions to notify.
 */
public class StatusChangeEventObject
{
    private int myViewId;
    private int myPollingRate;
    private QueryStatusPolicy myPolicyObject;
    /**
     * Holds the caller's Vector itself, not a copy, so later changes to that Vector show through
     * getSessionIds.
     */
    private Vector mySessionIds;

    /**
     * @param viewId the view (query) id.
     * @param pollingRate the polling rate of the view, in minutes.
     * @param policyObject the status policy with the new status.
     * @param sessionIds the session ids (Integer) to notify.
     */
    public StatusChangeEventObject(int viewId, int pollingRate, QueryStatusPolicy policyObject,
        Vector sessionIds)
    {
        myViewId = viewId;
        myPollingRate = pollingRate;
        myPolicyObject = policyObject;
        mySessionIds = sessionIds;
    }

    public int getViewId()
    {
        return myViewId;
    }

    public int getPollingRate()
    {
        return myPollingRate;
    }

    public QueryStatusPolicy getPolicyObject()
    {
        return myPolicyObject;
    }

    /**
     * Returns the stored Vector, so a caller can change the list this event holds.
     */
    public Vector getSessionIds()
    {
        return mySessionIds;
    }
}
