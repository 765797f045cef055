package com.hp.mx.core.taskmanager;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;

/*==============================================================*//**
    Implements a job.
*//*==============================================================*/

public class MxWLAJobImpl
implements MxWLAJobIfc, MxEventType_t.Values
{
    private static final String TRACER_NAME = "MxWLAJobImpl";
    private static final MxTracer DEBUG = new MxTracer (MxWLAJobImpl.class);

    private final MxJob     myJob;
    private final MxRemoteEventListener myJobEventListener;
    private final MxRemoteWebLaunchHandler  myHandler;

/*--------------------------------------------------------------*//**
    Creates an MxWLAJob that can perform the specified task
    and sends job state events to the job manager's listener.
    @param  runnableTask    the runnable task
    @param  handler     the remote web application handler
*//*--------------------------------------------------------------*/
    public MxWLAJobImpl(MxRunnableWebLaunchTask runnableTask, MxRemoteWebLaunchHandler handler)
    {
        final String METHOD_NAME = "MxWLAJobImpl(MxRunnableWebLaunchTask,MxRemoteWebLaunchHandler)";
        DEBUG.enter (METHOD_NAME);

        // Verify InOuts are not null
        assert null != runnableTask;
        assert null != handler;

        // Each instance wraps its own new MxJob for the task; state and times live there.
        myJob = new MxJob(runnableTask);
        myHandler = handler;

        // Taken once at construction, so a listener registered later is not used by this job.
        myJobEventListener = MxJobManager.getEventListener();

        DEBUG.exit (METHOD_NAME);
    }
    
/*--------------------------------------------------------------*//**
    Sets the ID for this job.
    @param  jobID  the job ID
*//*--------------------------------------------------------------*/
    public void setJobID(String jobID)
    {
        myJob.setJobID(jobID);
    }
    
/*--------------------------------------------------------------*//**
    Returns the ID for this job.
    @return the job ID
*//*--------------------------------------------------------------*/
    public String getJobID()
    {
        return myJob.getJobID();
    }
    
/*--------------------------------------------------------------*//**
    Returns this job.
    @return an MxJob object
*//*--------------------------------------------------------------*/
    public MxJob getJob()
    {
        return myJob;
    }
    
/*--------------------------------------------------------------*//**
    Returns the status of a specified target.
    @param  targetName  the target's name
    @return the target's status
    @exception  MxInvalidTargetException    thrown when the target
                cannot be resolved
*//*--------------------------------------------------------------*/
    public MxTargetStatus getTargetStatus(String targetName)
    throws MxInvalidTargetException
    {
        return myJob.getTargetStatus(targetName);
    }
    
/*--------------------------------------------------------------*//**
    @param  targetID  the target's ID
    @return the target's status
*//*--------------------------------------------------------------*/
    public MxTargetStatus getTargetStatus(MxObjectID targetID)
    throws MxInvalidTargetException
    {
        return myJob.getTargetStatus(targetID);
    }
    
/*--------------------------------------------------------------*//**
    Returns the status of this job's targets.
    @return the target statuses
*//*--------------------------------------------------------------*/
    public MxTargetStatus[] listTargetStatuses()
    {
        return myJob.getTargetStatusArray();
    }
    
/*--------------------------------------------------------------*//**
    Runs the web launch tool through the handler and updates
    the job state.
*//*--------------------------------------------------------------*/
    public void execute()
    throws MxFailedWebLaunchException, RemoteException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter (METHOD_NAME);

        MxRunnableWebLaunchTask runnableTask = (MxRunnableWebLaunchTask)myJob.getRunnableTask();

        // The start time and RUNNING state are set before runTool so that listeners see the job
        // running while the launch is in progress.
        try {                
            myJob.setStartTimeNow();
            updateJobState(MxJobState_t.Values.RUNNING);
            myHandler.runTool(runnableTask);
        } catch (MxFailedWebLaunchException e) {
            DEBUG.exception(e);
            DEBUG.log("Setting Job State to FAILED.");
            myJob.setEndTimeNow();
            updateJobState(MxJobState_t.Values.FAILED);
            throw e;  
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.log("Setting Job State to FAILED.");
            myJob.setEndTimeNow();
            updateJobState(MxJobState_t.Values.FAILED);
            throw e;
        } catch (RuntimeException e) {
            DEBUG.exception(e);
            DEBUG.log("Setting Job State to FAILED.");
            myJob.setEndTimeNow();
            updateJobState(MxJobState_t.Values.FAILED);
            throw e;
        }   
        
        DEBUG.log("Setting job State to LAUNCHED.");
        myJob.setEndTimeNow();
        // LAUNCHED means the handler returned, not that the remote application finished.
        updateJobState(MxJobState_t.Values.LAUNCHED);
               
        DEBUG.exit (METHOD_NAME);
    }
    
/*--------------------------------------------------------------*//**
    Web launch jobs are not cancelled; this method does nothing.
*//*--------------------------------------------------------------*/
    public void cancel(boolean waitForShutdown)
    throws
        MxInvalidJobIDException,
        MxFailedAuthenticationException,
        RemoteException
    {
    }

    /** Always grants permission. */
    public boolean hasPermission() {return true;}

    /**
     * The state is set on the job before the event is sent, so listeners reading the job from the
     * event see the new state.
     */
    private void updateJobState(MxJobState_t state)
    throws RemoteException
    {
        myJob.setState(state);
        
        // Notify the job's listener(s) that the job's state has changed.
        MxEvent event = new MxEvent(this, TASK_STATUS_EVENT, myJob);
        // A RemoteException from the listener reaches the caller after the state has already
        // changed.
        myJobEventListener.processEvent(event);
    }
}
