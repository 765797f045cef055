/*
 * Cancels the jobs named on the command line. Each 'j' option passed to assignArgumentValue adds a
 * job ID, and a 'k' option sets the kill flag. validate insists on at least one job ID. execute
 * then cancels each collected job through the job client, passing the same kill flag for every
 * job.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.core.jobmanager.MxJobIDUtil;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;

/**
 * Implementation of Executor Interface for Mx cancel job command
 */
public class MxExecCancelCLIExecutor extends MxExecCLIExecutor {

  private static final String TRACER_NAME = "MxExecCancelCLIExecutor";

  private final static MxTracer DEBUG = new MxTracer(
      MxExecCancelCLIExecutor.class);

  /**
   * Set only by the 'k' option and otherwise left false; the same value applies to every job in
   * the run.
   */
  private boolean myKillFlag;

  /*
   * (non-Javadoc)
   * 
   * @see com.hp.mx.cli.executors.MxExecCLIExecutor#execute()
   */
  @Override
  public void execute() throws MxException {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);

    // Must run first because it sets myJobClient, which cancelTask uses.
    super.execute();
    DEBUG.log("Received cancel option.");
    Iterator iter = myJobNames.iterator();
    // Jobs are cancelled in the order given. An MxException from one cancel propagates out of this
    // loop, so any jobs after it are not cancelled.
    while (iter.hasNext()) {
      String jobId = (String) iter.next();
      DEBUG.log("In execute, try to cancel job " + jobId);
      cancelTask(jobId);
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Method for cancelling a job based on its job ID.
   * 
   * @param jobID
   *          - String representing the job ID
   * @throws MxException
   */
  private void cancelTask(String jobID) throws MxException {
    final String METHOD_NAME = "cancelTask(String)";
    DEBUG.enter(METHOD_NAME);
    assert null != jobID;

    DEBUG.log("Task id: " + jobID);

    try {
      myJobClient.cancelJob(jobID, myKillFlag);

    } catch (MxException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    DEBUG.exit(METHOD_NAME);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.hp.mx.cli.executors.MxExecCLIExecutor#validate()
   */
  @Override
  public void validate() throws MxMissingOptionException {
    final String METHOD_NAME = "validate()";
    DEBUG.enter(METHOD_NAME);

    // An empty job list reports the 'j' option as missing.
    if (0 == myJobNames.size()) {
      MxMissingOptionException e = new MxMissingOptionException(String.valueOf('j'));
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    DEBUG.exit(METHOD_NAME);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.hp.mx.cli.executors.MxExecCLIExecutor
   *      #assignArgumentValue(int, java.lang.String)
   */
  @Override
  public void assignArgumentValue(int option, String value) throws MxException {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);

    switch (option) {
      case 'j':
        // Each value is stored as a full job ID. Repeated 'j' options each add an entry, and
        // duplicates stay in the ArrayList.
        myJobNames.add(MxJobIDUtil.getFullJobID(value));
        break;
      case 'k':
        myKillFlag = true;
        break;
      default:
        // Any option other than 'j' or 'k' is rejected.
        MxInvalidOptionException e = new MxInvalidOptionException((char) option);

        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
    }
    DEBUG.exit(METHOD_NAME);
  }

}
