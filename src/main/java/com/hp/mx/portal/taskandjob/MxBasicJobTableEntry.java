package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobIDUtil;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Builds the row of a job in the short job table of a task: end time, status and job id.
 * Subclasses build longer rows from the same parts.
 */
public class MxBasicJobTableEntry extends MxTableEntry
{
    private static final int NUM_TABLE_COLUMNS = 3;

    protected List myTableEntry = null;
    protected String myJobID = null;
    protected String myBaseJobID = null;
    protected MxJob myJob = null;
    protected MxStatus myStatus = null;

    public MxBasicJobTableEntry(MxLoginBean loginBean)
    {
        super(loginBean);
        myStatus = new MxStatus(myLoginBean.getLocale());
    }

    /**
     * @param jobID id of a job
     * @return the row: end time, status and base job id; empty when the job is unknown
     */
    public List formatJobTableLine(String jobID)
    {
        // A new row on each call, so a row returned earlier by getJobTableLine is not changed by
        // this one.
        myTableEntry = new Vector(NUM_TABLE_COLUMNS);
        if (jobID == null)
            return myTableEntry;
        myJobID = jobID;
        myBaseJobID = getBaseJobID(jobID);
        try
        {
            myJob = myJobClient.getJobSmall(myJobID);
        }
        catch (MxInvalidJobIDException ex)
        {
            // An unknown job id gives an empty row with no output. Any other failure is printed
            // and also gives an empty row.
            myJob = null;
        }
        catch (Throwable e)
        {
            myJob = null;
            System.out.println("myJobClient.getJobSmall() failed: " + e);
        }
        if (myJob != null)
        {
            myTableEntry.add(getJobEndTime());
            myTableEntry.add(getJobStatus(true));
            myTableEntry.add(myBaseJobID);
        }
        return myTableEntry;
    }

    public List getJobTableLine()
    {
        return myTableEntry;
    }

    /** The id shown for a job: its id without the name of the server that ran it. */
    protected String getBaseJobID(String jobID)
    {
        return MxJobIDUtil.getBaseJobID(jobID);
    }

    /** The current state of the job, or the state read with it when it cannot be asked. */
    protected MxJobState_t getJobState()
    {
        try
        {
            return myJobClient.getJobState(myJobID);
        }
        catch (Throwable e)
        {
            // Falls back to the state read by getJobSmall, which may be older; null when no job
            // was read.
            return myJob == null ? null : myJob.getState();
        }
    }

    /** The status of the job, with its icon when bImages is set. */
    protected String getJobStatus(boolean bImages)
    {
        return myStatus.getJobStatus(getJobState(), bImages);
    }

    /**
     * The end time of the job: "" while it has not ended, N/A when it has no end time; the
     * column sorts by the time, then by job id.
     */
    protected String getJobEndTime()
    {
        MxJobState_t state = getJobState();
        if (state == null || !state.isTerminal())
            return "";
        long endTime = myJob.getEndTime();
        // An end time of 0 means the job ended without one, so the tag has no time to sort by.
        // Example: a terminal job with end time 0 shows N/A.
        if (endTime == 0)
            return getUniqueSortingTag(myRB.getString("NOT_APPLICABLE"), myBaseJobID, null);
        return getUniqueSortingTag(buildDateTimeString(new Date(endTime)), myBaseJobID, String.valueOf(endTime));
    }
}
