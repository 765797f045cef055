package com.hp.mx.core.tools.discovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of the JMS object message published on the discovery-done topic when a discovery run (or
 * the identification of a single discovered node) has finished. It carries the object ids of the
 * nodes that were and were not processed, whether the run was cancelled, and the id of the job that
 * ran it ("" when no job drove the discovery).
 */
public class DiscoveryDoneJMSMessageBody implements Serializable
{
    /**
     * The lists are copied, but the ids in them are shared with the caller's lists.
     */
    private List mySuccessfulNodeIds;
    private List myFailedNodeIds;
    private boolean myWasCancelled;
    private String mySourceJobId;

    /**
     * The lists are copied, so later changes to the caller's status lists do not alter a message
     * already handed to JMS.
     *
     * @param successfulNodeIds object ids of the nodes discovered and identified
     * @param failedNodeIds object ids of the nodes that failed
     * @param wasCancelled true when the discovery was cancelled before it completed
     * @param sourceJobId the job id of the discovery run, "" when there is none
     */
    public DiscoveryDoneJMSMessageBody(List successfulNodeIds, List failedNodeIds, boolean wasCancelled,
            String sourceJobId)
    {
        // null gives an empty list, so readers of the message never get null.
        mySuccessfulNodeIds = (successfulNodeIds == null) ? new ArrayList() : new ArrayList(successfulNodeIds);
        myFailedNodeIds = (failedNodeIds == null) ? new ArrayList() : new ArrayList(failedNodeIds);
        myWasCancelled = wasCancelled;
        // null becomes "", the same as a discovery that no job drove.
        mySourceJobId = (sourceJobId == null) ? "" : sourceJobId;
    }

    public List getSuccessfulNodeIds()
    {
        // Returns the message's own list, not a copy; changes through it alter the message.
        return mySuccessfulNodeIds;
    }

    public List getFailedNodeIds()
    {
        return myFailedNodeIds;
    }

    public boolean getWasCancelled()
    {
        return myWasCancelled;
    }

    public String getSourceJobId()
    {
        return mySourceJobId;
    }

    public String toString()
    {
        return "DiscoveryDone[job=" + mySourceJobId + ", cancelled=" + myWasCancelled
            + ", succeeded=" + mySuccessfulNodeIds + ", failed=" + myFailedNodeIds + "]";
    }
}
