package com.hp.mx.portal.taskandjob;

import com.hp.mx.portal.ui.MxLoginBean;

import java.util.List;

/**
 * A job shown in a job table: its id and its formatted row (short or full format).
 */
public class MxJobData
{
    private String myJobID;
    private MxBasicJobTableEntry myTableEntry;

    /**
     * @param jobID the job's id
     * @param jobFormat 0 for the short row of a task's jobs, 1 for the full row of all jobs
     */
    public MxJobData(String jobID, int jobFormat, MxLoginBean user)
    {
        myJobID = jobID;
        // Any format other than 0 builds the full row. The row is read from the job client right
        // away.
        myTableEntry = (jobFormat == 0) ? new MxBasicJobTableEntry(user) : new MxFullJobTableEntry(user);
        myTableEntry.formatJobTableLine(myJobID);
    }

    /** Reads the job again and rebuilds its row. */
    public void updateJobData()
    {
        myTableEntry.formatJobTableLine(myJobID);
    }

    public String getJobID()
    {
        return myJobID;
    }

    public List getJobTableEntry()
    {
        return myTableEntry.getJobTableLine();
    }

    public boolean equals(Object o)
    {
        // Equal by job id with case counted, the same id hashCode uses.
        return (o instanceof MxJobData) && ((MxJobData) o).myJobID.equals(myJobID);
    }

    public int hashCode()
    {
        return myJobID.hashCode();
    }
}
