package com.hp.mx.core.foldermanager;

import java.util.Iterator;
import java.util.Vector;

/**
 * A group of views with the same polling rate in the QueryWorkerThread queue. The worker
 * thread counts the minutes left down once a minute; when they run out, every view of the
 * group is polled and the count starts again from the polling rate.
 */
public class WQClass
{
    private int myPollingRate = 0; // in minutes
    private int myActualMinsLeft = 0;
    private boolean myImmediateFlag = false; // set when the group has a view to run at once
    /**
     * Holds ViewIdInfo entries, at most one for each pair of view id and policy type, because
     * addViewIdInfo removes a match first.
     */
    private Vector myViewIdInfo = new Vector();

    public WQClass()
    {
    }

    public int getPollingRate()
    {
        return myPollingRate;
    }

    public void setPollingRate(int pollingRate)
    {
        myPollingRate = pollingRate;
    }

    /**
     * @return the minutes left until the views of this group are polled again.
     */
    public int getActualMinsLeft()
    {
        return myActualMinsLeft;
    }

    public void setActualMinsLeft(int minsLeft)
    {
        myActualMinsLeft = minsLeft;
    }

    /**
     * Marks the group as having a view to run at once (a newly registered view).
     */
    public void setImmediateFlag()
    {
        myImmediateFlag = true;
    }

    public void clearImmediateFlag()
    {
        myImmediateFlag = false;
    }

    /**
     * @return the views (ViewIdInfo) of this group; the worker thread reads them under its
     *         queue lock.
     */
    public Vector getViewIdInfo()
    {
        // Returns the live Vector, not a copy; changes made by callers change this group.
        return myViewIdInfo;
    }

    /**
     * Adds a view to this group, replacing an entry for the same view and policy type.
     */
    public void addViewIdInfo(ViewIdInfo viewInfo)
    {
        // Removing first keeps one entry for each view and policy type; the new entry goes at the
        // end of the Vector.
        deleteViewIdInfo(viewInfo);
        myViewIdInfo.addElement(viewInfo);
    }

    /**
     * Removes the entries for the view and policy type of the given view. The worker thread is
     * given copies of the views, so entries are matched by their ids, not by identity.
     */
    public void deleteViewIdInfo(ViewIdInfo viewInfo)
    {
        // Entries are removed through the iterator, because removing from the Vector while
        // iterating it throws ConcurrentModificationException.
        Iterator iter = myViewIdInfo.iterator();
        while (iter.hasNext()) {
            ViewIdInfo cur = (ViewIdInfo) iter.next();
            if (cur.getViewId() == viewInfo.getViewId()
                && cur.getPolicyType() == viewInfo.getPolicyType()) {
                iter.remove();
            }
        }
    }

    /**
     * @return true when the group has no view left.
     */
    public boolean isViewIdInfoQueueEmpty()
    {
        return myViewIdInfo.isEmpty();
    }
}
