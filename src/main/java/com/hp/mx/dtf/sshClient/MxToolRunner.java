package com.hp.mx.dtf.sshClient;

/**
 * A thread that runs one task on one target, either over SSH
 * (MxSshToolRunner) or on the local host (MxLocalToolRunner). The parent
 * MxSshClientImpl keeps the running ones by task ID so that a job can be
 * killed on all of its targets.
 */
public abstract class MxToolRunner extends Thread
{
    /** The ID of the task (job) this runner works for. */
    private final String myTaskID;

    /**
     * @param taskID the ID of the task (job) this runner works for
     */
    MxToolRunner(String taskID)
    {
        // The thread name is built from the task ID: task "42" gives "MxToolRunner-42". Runners of
        // the same task on different targets therefore share a name.
        super("MxToolRunner-" + taskID);
        myTaskID = taskID;
    }

    /**
     * @return the ID of the task (job) this runner works for
     */
    public String getTaskID()
    {
        return myTaskID;
    }

    /**
     * Stops the task on its target and reports it as killed.
     */
    abstract void killTask();
}
