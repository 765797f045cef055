package com.hp.mx.core.foldermanager;

import java.io.Serializable;

/**
 * The status of a query in a user's favorites folders, as the folder status module keeps it
 * and as it is sent to the user's sessions in a folder status change event: the overall status
 * of the query's results and the number of critical results.
 */
public class QueryStatus implements Serializable
{
    /**
     * Every field is a primitive int set only by the constructor, so an instance serializes as it
     * is when sent to sessions.
     */
    private int myViewId;
    private int myPollingRate;
    private int myPolicyType;
    private int myStatus;
    private int myCriticalStatus;

    /**
     * @param viewId the view (query) id.
     * @param pollingRate the polling rate of the query, in minutes.
     * @param policyType the status policy type, a QueryStatusPolicy.QUERYPOLICYTYPE_ value.
     * @param status the overall status value (a DeviceStatusType status value).
     * @param criticalStatus the number of results with critical status.
     */
    public QueryStatus(int viewId, int pollingRate, int policyType, int status,
        int criticalStatus)
    {
        myViewId = viewId;
        myPollingRate = pollingRate;
        myPolicyType = policyType;
        myStatus = status;
        myCriticalStatus = criticalStatus;
    }

    public int getViewId()
    {
        return myViewId;
    }

    public int getPollingRate()
    {
        return myPollingRate;
    }

    public int getPolicyType()
    {
        return myPolicyType;
    }

    public int getStatus()
    {
        return myStatus;
    }

    public int getCriticalStatus()
    {
        // Returns a count of results, while getStatus returns a status value.
        return myCriticalStatus;
    }
}
