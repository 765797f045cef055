package com.hp.mx.portal.discovery;

import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.portal.taskandjob.MxStatus;
import com.hp.mx.portal.taskandjob.MxTaskTableEntry;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.List;
import java.util.Vector;

/**
 * An automatic discovery task and its row in the task table: name, last run, (with the
 * storage connector) the status of the task's latest job, and schedule.
 */
public class DiscoveryTaskData
{
    private MxLoginBean myUser;
    private MxJobClient myJobClient;
    private TaskObject myTask;
    private boolean myShowStatus;
    private List myRow = new Vector();

    public DiscoveryTaskData(TaskObject taskObj, MxLoginBean user, boolean bShowStatus)
    {
        myUser = user;
        // The user must not be null; its job client is kept for later lookups.
        myJobClient = user.getJobClient();
        myShowStatus = bShowStatus;
        updateTaskData(taskObj);
    }

    /** Takes the task as read again and rebuilds its row. */
    public void updateTaskData(TaskObject taskObj)
    {
        myTask = taskObj;
        List jobIDs = new Vector();
        try
        {
            jobIDs = myJobClient.getJobIDListForTask(myTask.getObjectID());
        }
        catch (Throwable e)
        {
            // If the job lookup fails, the row is still built, with no jobs.
            jobIDs = new Vector();
        }
        List line = new MxTaskTableEntry(myUser).formatTaskTableLine(myTask, jobIDs);
        // A new list replaces the row, so a list handed out earlier keeps its old values.
        myRow = new Vector();
        // A line shorter than four columns leaves the row empty.
        if (line.size() < 4)
            return;
        // Columns 0, 2 and 3 are taken and column 1 is skipped. The status goes between 2 and 3,
        // giving: name, last run, status, schedule.
        myRow.add(line.get(0));
        myRow.add(line.get(2));
        if (myShowStatus)
            myRow.add(getLatestJobStatus(jobIDs));
        myRow.add(line.get(3));
    }

    /** The status of the task's latest job, "" when it has none. */
    private String getLatestJobStatus(List jobIDs)
    {
        String latest = null;
        for (int i = 0; i < jobIDs.size(); i++)
        {
            String id = jobIDs.get(i).toString();
            // The latest job is the greatest id by compareJobID, not the last one in the list.
            if (latest == null || com.hp.mx.core.jobmanager.MxJobIDUtil.compareJobID(id, latest) > 0)
                latest = id;
        }
        if (latest == null)
            return "";
        try
        {
            MxJobState_t state = myJobClient.getJobState(latest);
            return new MxStatus(myUser.getLocale()).getJobStatus(state, true);
        }
        catch (Throwable e)
        {
            // A failed state lookup shows as an empty status, not an error.
            return "";
        }
    }

    public List getTaskTableEntry()
    {
        return myRow;
    }

    public TaskObject getTaskObject()
    {
        return myTask;
    }

    public MxObjectID getTaskID()
    {
        return myTask.getObjectID();
    }

    /** Equal when both are the same task. */
    public boolean equals(Object o)
    {
        // Equality and hashCode both rest on the task id alone, so two instances of one task match
        // in lists and sets.
        return (o instanceof DiscoveryTaskData) && ((DiscoveryTaskData) o).getTaskID().equals(getTaskID());
    }

    public int hashCode()
    {
        return getTaskID().hashCode();
    }
}
