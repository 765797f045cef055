package com.hp.mx.core.taskmanager;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A command tool job run by the distributed task facility. The job hands its command task
 * to the DTF together with itself; the DTF runs the tool on the targets and sends the job
 * and target states back to processEvent, which keeps this job's MxJob up to date and
 * passes the states on to the job manager.
 * Exported over RMI (MxDTFImpl_Stub on the DTF side) so that the DTF can call back.
 */
public class MxDTFJobImpl extends UnicastRemoteObject
    implements MxDTFJobIfc, MxEventType_t.Values
{
    /**
     * This value is kept fixed so that serialized instances stay compatible.
     */
    static final long serialVersionUID = 7181265270936101722L;

    private static final MxTracer DEBUG = new MxTracer(MxDTFJobImpl.class);

    private final MxJob myJob;

    private final MxDTFIfc myDTF;

    private final MxRemoteEventListener myJobEventListener;

    /**
     * @param runnableTask the command task to run
     * @param dtf          the DTF that runs it
     * @throws RemoteException if the job cannot be exported
     */
    public MxDTFJobImpl(MxRunnableCommandTask runnableTask, MxDTFIfc dtf) throws RemoteException
    {
        // The UnicastRemoteObject constructor exports the object, so the DTF can call processEvent
        // back. A failed export ends construction with RemoteException.
        super();
        final String METHOD_NAME = "MxDTFJobImpl(MxRunnableCommandTask,MxDTFIfc)";
        DEBUG.enter(METHOD_NAME);
        myJob = new MxJob(runnableTask);
        myDTF = dtf;
        // The listener is fetched once here, and every state this job reports goes to it.
        myJobEventListener = MxJobManager.getEventListener();
        DEBUG.exit(METHOD_NAME);
    }

    public void setJobID(String jobID)
    {
        myJob.setJobID(jobID);
    }

    public String getJobID()
    {
        return myJob.getJobID();
    }

    public MxJob getJob()
    {
        return myJob;
    }

    public MxTargetStatus getTargetStatus(String targetName) throws MxInvalidTargetException
    {
        return myJob.getTargetStatus(targetName);
    }

    public MxTargetStatus getTargetStatus(MxObjectID targetID) throws MxInvalidTargetException
    {
        return myJob.getTargetStatus(targetID);
    }

    public MxTargetStatus[] listTargetStatuses()
    {
        return myJob.getTargetStatusArray();
    }

    /**
     * Hands the task to the DTF. If the DTF refuses it, the job ends as failed with the
     * DTF's exception, and the exception is passed on.
     */
    public void execute()
        throws MxInvalidTargetException, MxFailedAuthenticationException, RemoteException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        MxRunnableCommandTask runnableTask = (MxRunnableCommandTask) myJob.getRunnableTask();
        try {
            // The job passes itself, so the DTF sends its states to processEvent.
            myDTF.runATool(runnableTask, this);
        } catch (MxInvalidTargetException e) {
            // The job is failed and the job manager is told before the exception is rethrown. If
            // failJob itself throws RemoteException, that exception replaces the original one.
            failJob(e);
            throw e;
        } catch (MxFailedAuthenticationException e) {
            failJob(e);
            throw e;
        } catch (RemoteException e) {
            failJob(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }

    /**
     * Asks the DTF to stop the job.
     *
     * @param kill true to kill the job's processes, false to cancel it gracefully
     */
    public void cancel(boolean kill)
        throws MxInvalidJobIDException, MxFailedAuthenticationException, RemoteException
    {
        // kill chooses between killJob and cancelJob; both act on the current job ID.
        if (kill) {
            myDTF.killJob(getJobID());
        } else {
            myDTF.cancelJob(getJobID());
        }
    }

    /**
     * @return true if the DTF can take another tool now
     */
    public boolean hasPermission() throws RemoteException
    {
        return myDTF.hasPermission();
    }

    /**
     * A job or target state from the DTF: recorded in this job, then passed on to the job
     * manager.
     */
    public void processEvent(MxEvent event) throws RemoteException
    {
        Object payload = event.getPayload();
        if (payload instanceof MxJob) {
            // The DTF's state is copied into this job's own MxJob, and that object is what the job
            // manager receives.
            myJob.updateStatus((MxJob) payload);
            // The event source is this exported job.
            myJobEventListener.processEvent(new MxEvent(this, TASK_STATUS_EVENT, myJob));
        } else if (payload instanceof MxTargetStatus) {
            myJob.addTargetStatus((MxTargetStatus) payload);
            myJobEventListener.processEvent(new MxEvent(this, TARGET_STATUS_EVENT, payload));
        } else {
            // Events that carry any other payload are logged and dropped.
            DEBUG.log("Ignored DTF event " + event.getEventType());
        }
    }

    private void failJob(Exception e) throws RemoteException
    {
        DEBUG.exception(e);
        myJob.setException(e);
        // The exception is set before the job ends, so it is already on the job when the job
        // manager hears of the failure.
        myJob.end(MxJobState_t.Values.FAILED);
        myJobEventListener.processEvent(new MxEvent(this, TASK_STATUS_EVENT, myJob));
    }
}
