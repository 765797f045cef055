package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidDateSyntaxException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.core.jobmanager.MxJobIDUtil;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Iterator;

/**
 * Executes the job list command.
 *
 */
public class MxExecListCLIExecutor extends MxExecCLIExecutor {

  private static final String TRACER_NAME = "MxExecListCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxExecListCLIExecutor.class);

  /**
   * Execute the list command
   * @throws MxRemoteException if there's a problem talking to the server
   */
  public void execute() throws MxException {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);

    // Base-class setup runs before any job lookup, so a failure there ends the command before
    // anything is listed.
    super.execute();

    // Selection precedence is -j, then -i, then -d, then all jobs; only the first source that is
    // present is used.
    try {
      // Allow for -j option
      if( myJobNames.size() > 0 ){
	// Each -j value is already a full job ID; getJob is called only so that an unknown ID fails
	// here, before anything is printed.
	Iterator iter = myJobNames.iterator();
	while (iter.hasNext()) {
	  DEBUG.log("Getting the list of job IDs from the user.");
	  String jobID = (String)iter.next();
	  DEBUG.log("Checking jobID " + jobID + " with the job manager");
	  // Just do this to check that the job ID exists
	  myJobClient.getJob(jobID);
	}

      } else if (myTaskNames.size() > 0) {
	Iterator iter = myTaskNames.iterator();
	while (iter.hasNext()) {
	  DEBUG.log("Getting the list of task IDs from the user.");
	  String taskNameString = (String)iter.next();
	  // Job IDs found for each -i task are appended to myJobNames, so two tasks sharing a job list
	  // it twice.
	  TaskName taskName = new TaskName(taskNameString);
	  Collection jobIDs = myJobClient.getJobIDListForTask(new MxObjectID(taskName));
	  DEBUG.log("For taskID " + taskNameString + " got " + jobIDs.size());
	  myJobNames.addAll(jobIDs);
	}
      }
      else if (myJobsSince != null) {
	DEBUG.log("Fetching the list of jobs IDs since " + myJobsSince);
	// The since and all-jobs branches replace myJobNames with the server's collection instead of
	// adding to it.
	myJobNames = myJobClient.getJobIDListSince(myJobsSince);
      }
      else {
	DEBUG.log("Fetching the list of job IDs from the task controller.");
	myJobNames = myJobClient.getJobIDList();
      }
      formatAndOutputList(myJobNames);
    }
    catch (MxException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    catch (RemoteException e) {
      MxRemoteException e1 = new MxRemoteException();
      DEBUG.exception(e1);
      DEBUG.exit(METHOD_NAME);
      throw e1;
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Formats and output the Collection of given job IDs (as a String)
   * @param jobIdList Collection of job IDs to use.
   * @throws MxException if there is a problem getting the job status.
   */
  protected void formatAndOutputList(Collection jobIdList) throws MxException, RemoteException{
    final String METHOD_NAME = "formatAndOutputList(Collection)";
    DEBUG.enter(METHOD_NAME);

    assert(null != jobIdList);

    DEBUG.log("Trying to do a simple job listing.");
    Iterator iter = jobIdList.iterator();
    while (iter.hasNext()) {
      // IDs are stored in full form (see -j), but the base ID is what gets printed.
      String jobID = MxJobIDUtil.getBaseJobID((String)iter.next());
      myOutPrintWriter.println(jobID);
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Validate the command
   * @throws MxUnexpectedOptionException if the -h option is used.
   */
  public void validate() throws MxException{
    final String METHOD_NAME = "validate()";
    DEBUG.enter(METHOD_NAME);

    // -h is accepted by assignArgumentValue but has no meaning for the plain list, so it is
    // rejected here.
    if (mySuppressHeaders) {
      MxUnexpectedOptionException e = new MxUnexpectedOptionException('h');
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Assigns option values to member variables in this class.
   * @param option code of the option that had a value
   * @param value argument value of the option
   * @throws MxInvalidOptionException if a command line option was given but not
   * recognized.
   * @throws MxInvalidDateSyntaxException If a date option is given and the
   * date format is invalid.
   */
  public void assignArgumentValue(int option, String value) throws MxException {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);

    switch(option) {
      // Task IDs
      case 'i':
	myTaskNames.add(value);
        break;
      // Job IDs
      case 'j':
        // -j values are stored in full form so they compare equal to the IDs the job client
        // returns for -i, -d or a full listing.
        myJobNames.add(MxJobIDUtil.getFullJobID(value));
        break;
      // Time support
      case 'd':
        try {
          // A later -d replaces an earlier one; only the last date is kept.
          myJobsSince = DATE_INPUT_FORMAT.parse(value);
        } catch (ParseException e) {
          DEBUG.exception(e);
          MxException mxe = new MxInvalidDateSyntaxException(e);
          DEBUG.exit(METHOD_NAME);
          throw mxe;
        }
        break;
      case 'h': /* -h */
        mySuppressHeaders = true;
        break;
      default:
        MxInvalidOptionException e = new MxInvalidOptionException((char)option);
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
    }

    DEBUG.exit(METHOD_NAME);
  }
}
