package com.hp.clustermonitor.cmx;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * Base of the data set a CMX extracts from one data collector reply: the time it was taken and an
 * error code. Error 0 means the data is good; the CMX's extraction sets any other value when the
 * reply could not be read (1 SNMP error, 2 wrong MIB major revision, 3 bad or missing data).
 */
public abstract class CmxData implements Serializable
{
    /** When the data set was created; set by each subclass's constructor. */
    protected GregorianCalendar dateStamp;
    /** 0 for good data, otherwise the extraction error code. */
    protected int error;

    public GregorianCalendar getDate()
    {
        // Returns the calendar itself, so a caller that changes it changes this data set's time.
        return dateStamp;
    }

    /**
     * @return the time stamp in the console's date and time format
     */
    public String getTimeStamp()
    {
        return ClusterCmx.getCurrentTimeDate(dateStamp);
    }

    public int getError()
    {
        return error;
    }

    public void setError(int error)
    {
        // Any nonzero value marks the whole data set as unreadable; EnvProblem turns it into a
        // key, so error 2 gives ENV_ERROR_2.
        this.error = error;
    }
}
