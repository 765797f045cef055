package com.hp.mx.core.taskmanager;

import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.dtf.MxTargetStatus;

import java.rmi.RemoteException;

/**
 * A job that runs an automation task inside the daemon (see MxAutomationJobImpl): the
 * construction components that do the work report the job and target states through it.
 */
public interface MxAutomationJobIfc extends MxJobIfc
{
    /**
     * Takes over the state of the given job and tells the job manager.
     */
    public void updateJobStatus(MxJob job) throws RemoteException;

    /**
     * Records the status of one target and tells the job manager.
     */
    public void updateTargetStatus(MxTargetStatus target) throws RemoteException;
}
