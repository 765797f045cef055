package com.hp.mx.core.taskmanager;

import com.hp.mx.core.daemon.MxTransaction;

import java.io.Serializable;

/**
 * The data of the "core.task.checkschedules" request that asks the TaskSchedulerEngine to
 * run one scheduled task now (TaskController.manuallyRunTask), and of its reply: the
 * request carries the task and the transaction to run it under, the reply the started
 * job's ID or the exception that stopped the run.
 */
public class TaskRunMessageData implements Serializable
{
    /**
     * Kept fixed so request and reply keep one serialized form for sender and receiver.
     */
    static final long serialVersionUID = -6790142296153011466L;

    private TaskObject myTaskObject = null;

    private MxTransaction myTransaction = null;

    /**
     * Reply fields: both stay null in a request, and in an empty reply until set.
     */
    private String myJobIdStarted = null;

    private Exception myExceptionFromRun = null;

    /**
     * An empty reply.
     */
    public TaskRunMessageData()
    {
    }

    /**
     * A request to run the task.
     */
    public TaskRunMessageData(TaskObject taskObject, MxTransaction transaction)
    {
        myTaskObject = taskObject;
        myTransaction = transaction;
    }

    public TaskObject getTaskObject()
    {
        return myTaskObject;
    }

    public MxTransaction getMxTransaction()
    {
        return myTransaction;
    }

    /**
     * @return the ID of the job the run started, or null if none was started
     */
    public String getJobIdStarted()
    {
        return myJobIdStarted;
    }

    public void setJobIdStarted(String jobId)
    {
        myJobIdStarted = jobId;
    }

    /**
     * @return the exception that stopped the run, or null
     */
    public Exception getExceptionFromRun()
    {
        return myExceptionFromRun;
    }

    public void setExceptionFromRun(Exception e)
    {
        myExceptionFromRun = e;
    }
}
