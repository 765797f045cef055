package com.hp.mx.core.taskmanager;

import com.hp.mx.dtf.MxDTFIfc;

/**
 * Carries what MxJobFactory needs to build the job for a runnable task: the task, and the
 * service that will run it (the DTF for command tasks, the session's web launch handler
 * for web launch tasks).
 */
public class MxJobServicer
{
    /**
     * All fields start null. Only the service that the task's kind needs is expected to be set;
     * the other stays null.
     */
    private MxRunnableTask myRunnableTask = null;

    private MxRemoteWebLaunchHandler myWebLaunchHandler = null;

    private MxDTFIfc myDTF = null;

    public MxRunnableTask getRunnableTask()
    {
        return myRunnableTask;
    }

    public void setRunnableTask(MxRunnableTask runnableTask)
    {
        myRunnableTask = runnableTask;
    }

    public MxRemoteWebLaunchHandler getWebLaunchHandler()
    {
        return myWebLaunchHandler;
    }

    public void setWebLaunchHandler(MxRemoteWebLaunchHandler webLaunchHandler)
    {
        myWebLaunchHandler = webLaunchHandler;
    }

    public MxDTFIfc getDTF()
    {
        return myDTF;
    }

    public void setDTF(MxDTFIfc dtf)
    {
        myDTF = dtf;
    }
}
