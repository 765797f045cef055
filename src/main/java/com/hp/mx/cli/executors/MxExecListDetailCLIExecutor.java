/*
 * Prints a detailed listing for each job ID that the parent's execute() passes in: normally one
 * formatted job status line, then one line per target whose node can still be fetched. When -h was
 * given, it prints only each target's status through outputTargetStatus. Its validate override
 * requires -i or -j.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collection;
import java.util.Iterator;

/**
 * Executes the ListDetail command.
 *
 */
public class MxExecListDetailCLIExecutor extends MxExecListCLIExecutor {

  private static final String TRACER_NAME = "MxExecListDetailCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxExecListDetailCLIExecutor.class);

  /**
   * Formats and output the Collection of given job IDs (as a String)
   * @param jobIdList Collection of job IDs to use.
   * @throws MxException if there is a problem getting the job status.
   */
  protected void formatAndOutputList(Collection jobIdList) throws MxException {
    final String METHOD_NAME = "formatAndOutputList(Collection)";
    DEBUG.enter(METHOD_NAME);
    DEBUG.log("Trying to do a detailed task listing.");

    assert(null != jobIdList);

    try {
      Iterator iter = jobIdList.iterator();

      while (iter.hasNext()) {
        String jobId = (String)iter.next();

        // With -h set, the job record is not fetched and no job line is printed. Each target of
        // the job goes to outputTargetStatus, and the loop then moves to the next job ID.
        if (mySuppressHeaders) {
          Collection targetStatusList = myJobClient.getTargetStatusList(jobId);
          Iterator targetIter = targetStatusList.iterator();
          while (targetIter.hasNext()) {
            MxTargetStatus targetStatus = (MxTargetStatus)targetIter.next();
            targetStatus.getOutput();
            outputTargetStatus(targetStatus);
          }

          continue;
        }

        // Any MxException from these server calls is rethrown by the catch below, so one failing
        // job ends the listing for all remaining IDs.
        MxJob job = myJobClient.getJob(jobId);

        String formattedJobStatus = formatJobStatus(job);
        myOutPrintWriter.println(formattedJobStatus);

        Collection targetStatusList = myJobClient.getTargetStatusList(jobId);

        // The runnable task is fetched once per job and passed with every target to
        // formatTargetStatus.
        MxRunnableTask runnableTask = job.getRunnableTask();
        Iterator targetIter = targetStatusList.iterator();
        while (targetIter.hasNext()) {
          MxTargetStatus targetStatus = (MxTargetStatus)targetIter.next();

          MxObjectID iNodeID = targetStatus.getNodeID();

          boolean iNodeDoesExist = true;

          // Skip targets whose node can no longer be found
          try {
            // Any MxException here, whatever its cause, marks the target as absent and drops its
            // line without stopping the listing.
            myNodeClient.getNode( iNodeID, false );
          } catch (MxException e) {
            iNodeDoesExist = false;
          }

          if ( iNodeDoesExist )
          {
          targetStatus.getOutput();

          String formattedTargetStatus = formatTargetStatus(targetStatus,
                                                          runnableTask);
          myOutPrintWriter.println(formattedTargetStatus);
          }
        }
      }
    }catch (MxException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Validate to ensure a job ID or task ID was given.
   * @throws MxMissingOptionException if either option is missing.
   */
  public void validate() throws MxMissingOptionException{
    final String METHOD_NAME = "validate()";
    DEBUG.enter(METHOD_NAME);

    // Both lists must not be empty at once. This override does not call the parent validate, so
    // -h, which the parent rejects, is accepted here and selects the target-only output above.
    if( 0 == myJobNames.size() && 0 == myTaskNames.size() ){
      MxMissingOptionException e = new MxMissingOptionException("i | -j");
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
  }
}
