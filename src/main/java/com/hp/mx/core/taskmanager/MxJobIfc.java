package com.hp.mx.core.taskmanager;

import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the interface specification for MxRemoteJobs. These jobs are RMI-accessible
 * handles to underlying jobs that run either the DTF or some UI for WlaUserInput.
 */
public interface MxJobIfc extends Remote
{
  /**
   * Executes the job that there is an abstraction for.
   *
   * @throws MxFailedWebLaunchException if WLA was requested incorrectly or the DTF settings are not set up correctly.
   * @throws MxFailedAuthenticationException if the credentials don't permit the job to be run
   * @throws MxInvalidTargetException if a problem occurrred with the targets of the job
   */
  public void execute()  throws MxFailedWebLaunchException,MxFailedAuthenticationException,MxInvalidTargetException,RemoteException;

  /**
   * Cancels the job that which the remote job is an abstraction.
   *
   * @throws MxInvalidJobIDException if there is no job with the jobID specified
   * @throws MxFailedAuthenticationException if there an attempt to cancel job which this job cannot authenticate against
   */
  public void cancel(boolean processGroup) throws MxInvalidJobIDException, MxFailedAuthenticationException,RemoteException;

  /**
   * Returns true if the credentials, as described in the MxRunnableTask,
   * have permission to run the tool that is encapsulated by the job.
   *
   * @return true if the credentials have permission, false otherwise
   */
  public boolean hasPermission() throws RemoteException;

  /**
   * Returns the jobID of the job that the MxJobIfc is abstracting.
   *
   * @return the jobID
   */
  public String getJobID() throws RemoteException;

  /**
   * Sets the jobID for the remote job.
   *
   * @param jobID the job that is being used by remote job.
   */
  public void setJobID(String jobID) throws RemoteException;

  /**
   * Returns the job that the remote job is an abstraction to.
   *
   * @return the MxJob that underlies the RemoteJob
   */
  public MxJob getJob() throws RemoteException;

  /**
   * Returns the statuses of all targets of the job.
   */
  public MxTargetStatus[] listTargetStatuses() throws RemoteException;

  /**
   * Returns the status of the named target of the job.
   */
  public MxTargetStatus getTargetStatus(String node) throws MxInvalidTargetException, RemoteException;

  /**
   * Returns the status of the target of the job with the given object ID.
   */
  public MxTargetStatus getTargetStatus(MxObjectID objectID) throws MxInvalidTargetException, RemoteException;
}
