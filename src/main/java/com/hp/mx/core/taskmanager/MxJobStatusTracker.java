package com.hp.mx.core.taskmanager;

import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetStatus;

/**
 * Implementations of this interface can return the most recent status
 * and statuses for their underlying job. Instances of implementers
 * of this are used when you want to find out what statuses may be
 * available for a job.
 */
public interface MxJobStatusTracker
{
  /**
   * Returns the entire job that there is abstraction to.
   *
   * @return the job for which the this statusTracker is a delegate to
   */
  public MxJob getJob();

  /**
   * Declares MxInvalidTargetException so a node that is not a target of the job can be reported as
   * an error.
   */
  public MxTargetStatus getTargetStatus(String node) throws MxInvalidTargetException;

  /**
   * Returns the statuses of all targets of the underlying job.
   */
  public MxTargetStatus[] listTargetStatuses();
}
