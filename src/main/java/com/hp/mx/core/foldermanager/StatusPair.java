package com.hp.mx.core.foldermanager;

/**
 * The two results of a query status policy: the overall status of the query's results and the
 * number of results with critical status.
 */
public class StatusPair
{
    /**
     * Both values are 0 until the setters are called.
     */
    private int myOverallStatus;
    private int myCriticalDeviceNumbers;

    /**
     * Instances start empty; the two values are filled in through the setters.
     */
    public StatusPair()
    {
    }

    public int getOverallStatus()
    {
        return myOverallStatus;
    }

    public void setOverallStatus(int overallStatus)
    {
        myOverallStatus = overallStatus;
    }

    public int getCriticalDeviceNumbers()
    {
        return myCriticalDeviceNumbers;
    }

    public void setCriticalDeviceNumbers(int criticalDeviceNumbers)
    {
        myCriticalDeviceNumbers = criticalDeviceNumbers;
    }
}
