package com.hp.mx.cli.executors;

import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobIDUtil;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.taskmanager.MxRunnableSSACommandTask;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.toolmanager.MxFileCopyPair;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * Base super class containing utilities used by all Mx Exec command derived
 * classes
 */
public abstract class MxExecCLIExecutor extends MxCoreCLIExecutor
    implements MxJobState_t.Values, MxCLIMsgBundleKeys {

  private static final String TRACER_NAME = "MxExecCLIExecutor";

  private static final MxTracer DEBUG = new MxTracer(MxExecCLIExecutor.class);

  // Used to format the various time and date values.
  protected static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
  protected static final DateFormat DATE_INPUT_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

  // Line separator is platform-dependent
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

  private static final String JOB_ID_LABEL = "Job ID           : ";

  private static final String TASK_NAME_LABEL = "Task Name        : ";

  private static final String JOB_STATE_LABEL = "Job State        : ";

  private static final String USER_NAME_LABEL = "User Name        : ";

  private static final String RUNAS_USER_LABEL = "Execute As User  : ";

  private static final String TOOL_NAME_LABEL = "Tool Name        : ";

  private static final String START_TIME_LABEL = "Start Time       : ";

  private static final String END_TIME_LABEL = "End Time         : ";

  private static final String ELAPSED_TIME_LABEL = "Elapsed Time     : ";

  private static final String NODE_LABEL = "Node             : ";

  private static final String STATUS_LABEL = "Status           : ";

  private static final String EXIT_CODE_LABEL = "Exit Code        : ";

  private static final String STDOUT_LABEL = "STDOUT           : ";

  private static final String STDERR_LABEL = "STDERR           : ";

  private static final String EXCEPTION_LABEL = "EXCEPTION        : ";

  private static final String EXCEPTION_CLASS_LABEL = "EXCEPTION CLASS  : ";

  private static final String NO_STDOUT_LABEL = " <No output> ";

  private static final String HOUR_LABEL = " hour";

  private static final String HOURS_LABEL = " hours";

  private static final String MINUTE_LABEL = " minute";

  private static final String MINUTES_LABEL = " minutes";

  private static final String SECOND_LABEL = " second";

  private static final String SECONDS_LABEL = " seconds";

  private static final String MILLISECOND_LABEL = " millisecond";

  private static final String MILLISECONDS_LABEL = " milliseconds";

  private static final String FILES_COPIED_LABEL = "Files copied     : ";

  private static final String SOURCE_FILE_LABEL = "Source           : ";

  private static final String DEST_FILE_LABEL = "Destination      : ";

  protected static final String NONE_LABEL = "<none>";

  /* add a resource bundle object, so can access resource strings */
  private MxResourceBean myResBean = null;

  // Used by all Exec commands to access the TaskManager and JobManager
  // sub-services
  protected TaskClient myTaskClient;

  protected MxJobClient myJobClient;

  protected MxNodeClient myNodeClient;

  // Reference to client used to execute Mx query operations
  protected MxQueryClient myQueryClient;

  protected Collection myJobNames = new ArrayList();

  protected Collection myTaskNames = new ArrayList();

  // Holds flag to determine if the jobName option was specified
  protected boolean myJobFlag;

  protected boolean mySuppressHeaders;

  // Variable used to hold the date (long) time of cutoff for viewing task
  // status
  protected Date myJobsSince;

  /**
   * INTERFACE METHOD: public void execute() This is the main interface method
   * that a Executor presents to the CLI engine to run it. The CLI engine passes
   * no parameters to an implemented method as the depend on the base class to
   * have a public reference to any information it needs when it is invoked.
   * Child classes wishing to participate in the MxCLI framework must override
   * this method.
   * 
   * @throws MxException
   *           - If a session client could not be obtained
   */
  @Override
  public void execute() throws MxException {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);
    /* setup the resource bundle specific to our messages */
    myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

    super.execute();

    try {
      // All four clients come from the same session. A failure is logged and passed on, so the
      // executor never goes on with some clients left unset.
      myTaskClient = this.getSessionClient().getTaskClient();
      myJobClient = this.getSessionClient().getJobClient();
      myQueryClient = this.getSessionClient().getQueryClient();
      myNodeClient = this.getSessionClient().getNodeClient();

    } catch (MxException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Method for formatting job information that is either output to the user or
   * logged to the log file.
   * 
   * @param job
   *          - Job object which holds the job information
   * @return A string formatted with the task values (id label = value)
   */
  protected String formatJobStatus(MxJob job) {
    final String METHOD_NAME = "formatTaskStatus(MxJob)";
    DEBUG.enter(METHOD_NAME);
    // Each label is looked up in the CLI message bundle first. The English constant is the
    // fallback, so the bundle must be set up by execute() before any format method is called.
    String taskNameLabel = myResBean.getString("MXEXEC_TASK_NAME_LABEL",
        TASK_NAME_LABEL);
    String jobIDLabel = myResBean.getString("MXEXEC_JOB_ID_LABEL",
        JOB_ID_LABEL);
    String jobStateLabel = myResBean.getString("MXEXEC_JOB_STATE_LABEL",
        JOB_STATE_LABEL);
    String userNameLabel = myResBean.getString("MXEXEC_USER_NAME_LABEL",
        USER_NAME_LABEL);
    String runAsUserLabel = myResBean.getString("MXEXEC_RUNAS_USER_LABEL",
        RUNAS_USER_LABEL);
    String toolNameLabel = myResBean.getString("MXEXEC_TOOL_NAME_LABEL",
        TOOL_NAME_LABEL);
    String startTimeLabel = myResBean.getString("MXEXEC_START_TIME_LABEL",
        START_TIME_LABEL);
    String endTimeLabel = myResBean.getString("MXEXEC_END_TIME_LABEL",
        END_TIME_LABEL);
    String elapsedTimeLabel = myResBean.getString("MXEXEC_ELAPSED_TIME_LABEL",
        ELAPSED_TIME_LABEL);
    String myTaskNoneLabel = myResBean
        .getString("MXEXEC_NONE_LABEL", NONE_LABEL);

    // The user name and runas user may not be set, so support nulls here
    String userName = null;
    String runAsUser = null;

    StringBuffer outBuffer = new StringBuffer();

    String state = null;
    String toolName = null;
    String taskName = myTaskNoneLabel;
    MxObjectName name = job.getTaskID().getObjectName();
    if (name != null) {
    	taskName = name.toString();
    }
    
    String jobID = job.getJobID();
        // State and tool name are dereferenced without a null check, so a job without them throws
        // a NullPointerException here.
        state = job.getState().toString();
        toolName = job.getToolName().toString();
        userName = job.getTaskRunBy();
        runAsUser = job.getExecuteAsUser();

        outBuffer.append(taskNameLabel);
        outBuffer.append(taskName);
        outBuffer.append(LINE_SEPARATOR);

        outBuffer.append(jobIDLabel);
        // Only the base part of the job ID is shown, not the full ID held by the job.
        outBuffer.append(MxJobIDUtil.getBaseJobID(jobID));
        outBuffer.append(LINE_SEPARATOR);

        outBuffer.append(toolNameLabel);
        outBuffer.append(toolName);
        outBuffer.append(LINE_SEPARATOR);

        outBuffer.append(jobStateLabel);
        outBuffer.append(state);
        outBuffer.append(LINE_SEPARATOR);

        outBuffer.append(userNameLabel);
        // A user name that was never set is appended as the text "null".
        outBuffer.append(userName);
        outBuffer.append(LINE_SEPARATOR);

        outBuffer.append(runAsUserLabel);
        outBuffer.append(runAsUser);
        outBuffer.append(LINE_SEPARATOR);

        Date start = new Date(job.getStartTime());
        Date end = new Date(job.getEndTime());

        String startString = DATE_FORMAT.format(start);
        String endString = DATE_FORMAT.format(end);

        outBuffer.append(startTimeLabel);
        outBuffer.append(startString);
        outBuffer.append(LINE_SEPARATOR);

        // Only terminal jobs get their end time and elapsed time displayed
        if (job.getState().isTerminal() == true) {
          // Output the end time as a date/time string and the elapsed time
          outBuffer.append(endTimeLabel);
          outBuffer.append(endString);
          outBuffer.append(LINE_SEPARATOR);

          // This is the difference in milliseconds. It must not be negative when it reaches
          // formatDeltaTime.
          long elapsedTime = job.getEndTime() - job.getStartTime();

          String formattedDeltaTime = formatDeltaTime(elapsedTime);

          outBuffer.append(elapsedTimeLabel);
          outBuffer.append(formattedDeltaTime);
        }
    String outString = outBuffer.toString();
    DEBUG.exit(METHOD_NAME);
    return outString;
  }

  /**
   * Method for formatting task information that is either output to the user or
   * logged to the log file. Formats the running state of the task along with
   * any task outputs for display.
   * 
   * @param targetStatus
   *          - holds the running status and output (stdout/stderr) of a task
   * @param runnableTool
   *          - the runnable task the status belongs to
   * @return A string formatted with the task values (id label = value)
   */
  protected String formatTargetStatus(MxTargetStatus targetStatus, MxRunnableTask runnableTool)
      throws MxException {
    final String METHOD_NAME = "formatTargetStatus(MxTargetStatus)";
    DEBUG.enter(METHOD_NAME);
    /*
     * load the localized string resources for labels from the resource bundle
     */
    String nodeLabel = myResBean.getString("MXEXEC_NODE_LABEL", NODE_LABEL);
    String statusLabel = myResBean.getString("MXEXEC_STATUS_LABEL",
        STATUS_LABEL);
    String exitCodeLabel = myResBean.getString("MXEXEC_EXIT_CODE_LABEL",
        EXIT_CODE_LABEL);
    // support for scp command
    String filesCopiedLabel = myResBean.getString("MXEXEC_FILES_COPIED_LABEL",
        FILES_COPIED_LABEL);
    String sourceFileLabel = myResBean.getString("MXEXEC_SOURCE_FILE_LABEL",
        SOURCE_FILE_LABEL);
    String destFileLabel = myResBean.getString("MXEXEC_DEST_FILE_LABEL",
        DEST_FILE_LABEL);
    // support stdout/stderr and exception labels
    String stdoutLabel = myResBean.getString("MXEXEC_STDOUT_LABEL",
        STDOUT_LABEL);
    String noOutputLabel = myResBean.getString("MXEXEC_NO_STDOUT_LABEL",
        NO_STDOUT_LABEL);
    String stderrLabel = myResBean.getString("MXEXEC_STDERR_LABEL",
        STDERR_LABEL);
    String exceptionLabel = myResBean.getString("MXEXEC_EXCEPTION_LABEL",
        EXCEPTION_LABEL);
    String exceptionClassLabel = myResBean.getString("MXEXEC_EXCEPT_CLASS_LABEL",
        EXCEPTION_CLASS_LABEL);

    StringBuffer outBuffer = new StringBuffer();
    String nodeName = targetStatus.getHostname();
    MxTargetState_t nodeState = targetStatus.getState();
    int exitCode = targetStatus.getExitCode();

    String extendedError = targetStatus.getStatusResourceStringName();
    DEBUG.log("Got target node: " + nodeName);

    outBuffer.append(nodeLabel);
    outBuffer.append(nodeName);
    outBuffer.append(LINE_SEPARATOR);

    outBuffer.append(statusLabel);
    outBuffer.append(nodeState.toString());
    outBuffer.append(LINE_SEPARATOR);

    outBuffer.append(exitCodeLabel);

    // Get the tool name from the job
    MxTool tool = null;

    String jobIdStr = targetStatus.getJobID();
    // Failing to resolve the tool is not fatal. Any Throwable is logged, tool stays null, and the
    // plain exit code is printed instead.
    try {
      MxJobClient jobClient = this.getSessionClient().getJobClient();
      MxJob job = jobClient.getJob(jobIdStr);
      String toolName = job.getToolName();
      MxToolClient toolClient = this.getSessionClient().getToolClient();
      tool = toolClient
          .getTool(new MxObjectID(new MxObjectName(toolName)));
    } catch (Throwable e) { // NOPMD
      // Because this isn't considered a fatal error, log it, don't throw
      // the exception on up.
      DEBUG.exception("in MxExecCLIExecutor - error getting tool from job - "
          + jobIdStr + " exception: " + e);
    }

    // The extended error is shown only when the tool could be resolved. The text comes from the
    // tool's own resource file and may be null, in which case "null" is appended.
    if (extendedError != null && tool != null) {
      String errorMessage =
          getResourceStringValue(runnableTool, myLocale, extendedError);
      outBuffer.append(errorMessage);
    } else {
      outBuffer.append(exitCode);
    }

    outBuffer.append(LINE_SEPARATOR);

    // Add additional file copy status to the output when a copy file
    // was requested by the task (i.e. scp copy).
    if (runnableTool instanceof MxRunnableSSACommandTask) {
      MxRunnableSSACommandTask runnableCommandTool =
          (MxRunnableSSACommandTask) runnableTool;

      int possibleFileCount = runnableCommandTool.getNumFiles();
      int actualFileCount = targetStatus.getFileCount();
      // File copy lines appear only for command tasks that declared files. The format is
      // actual/possible, for example 2/3.
      if (possibleFileCount > 0) {
        outBuffer.append(filesCopiedLabel);
        outBuffer.append(actualFileCount);
        outBuffer.append("/");
        outBuffer.append(possibleFileCount);
        outBuffer.append(LINE_SEPARATOR);

        // Source paths are prefixed with the local host name and destinations with the target
        // node's name, giving host:path pairs.
        String cmsName = MxGetHostName.getHostname();

        // output the source/destination file names
        MxFileCopyPair[] pairList = runnableCommandTool.getExpandedFiles();
        for (int i = 0; i < pairList.length; i++) {
          outBuffer.append(sourceFileLabel);
          outBuffer.append(cmsName);
          outBuffer.append(":");
          outBuffer.append(pairList[i].getSourcePath());
          outBuffer.append(LINE_SEPARATOR);

          outBuffer.append(destFileLabel);
          outBuffer.append(nodeName);
          outBuffer.append(":");
          outBuffer.append(pairList[i].getDestinationPath ());
          outBuffer.append(LINE_SEPARATOR);
        }
      }
    }

    // Task output is displayed whatever the final state of the target
    MxTargetOutput out = targetStatus.getOutput();
    // Check for the null output (platform agent didn't send it?)
    if (null != out) {
      String[] stdOut = out.getStdOut();
      // A missing or empty stdout still gets its label followed by the no-output text, so the
      // section is always there. Stderr, by contrast, is left out entirely when it is empty.
      if (null != stdOut && 0 != stdOut.length) {
        outBuffer.append(stdoutLabel);
        for (int j = 0; j < stdOut.length; j++) {
          outBuffer.append(LINE_SEPARATOR);
          outBuffer.append(stdOut[j]);
        }
      } else {
        outBuffer.append(stdoutLabel);
        outBuffer.append(LINE_SEPARATOR);
        outBuffer.append(noOutputLabel);
      }
      outBuffer.append(LINE_SEPARATOR);

      String[] stdErr = out.getStdErr();
      if ((null != stdErr) && (stdErr.length > 0)) {
        outBuffer.append(stderrLabel);
        for (int j = 0; j < stdErr.length; j++) {
          outBuffer.append(LINE_SEPARATOR);
          outBuffer.append(stdErr[j]);
        }
        outBuffer.append(LINE_SEPARATOR);
      }
    }
    // Exception details are shown only for FAILED targets, and only when both the class and the
    // message are present.
    if (nodeState.equals(MxTargetState_t.FAILED)) {
      String message = targetStatus.getExceptionText();
      String exClass = targetStatus.getExceptionClass();
      if ((exClass != null) && (message != null)) {
        outBuffer.append(exceptionClassLabel);
        outBuffer.append(LINE_SEPARATOR);
        outBuffer.append(exClass);
        outBuffer.append(LINE_SEPARATOR);

        outBuffer.append(exceptionLabel);
        outBuffer.append(LINE_SEPARATOR);
        outBuffer.append(message);
      }
    }

    String outString = outBuffer.toString();
    DEBUG.exit(METHOD_NAME);
    return outString;
  }

  /**
   * Method for taking a time difference and producing the time
   * string to display. Larger time increments are optional, such that if a 0
   * millisecond time is passed in, it is displayed as such. Largest display
   * value is hours, not days. Larger display values are implied by their values
   * (i.e. 65 minutes could be displayed as 1 hour, 5 minutes).
   * 
   * @param deltaTime
   *          - absolute time difference in milliseconds
   * @return String consisting of formated time difference (what fancy folks
   *         call elapsed time)
   */
  protected String formatDeltaTime(long deltaTime) {
    final String METHOD_NAME = "formatDeltaTime(long)";
    DEBUG.enter(METHOD_NAME);
    // A negative elapsed time is not expected here
    assert (deltaTime >= 0);
    DEBUG.log("Delta time = " + deltaTime + " milliseconds.");

    // Convenience variables used to calculate time increments
    final int MILLIS_IN_A_SECOND = 1000; // milliseconds in a second
    final int MILLIS_IN_A_MINUTE = 60000; // milliseconds in a minute
    final int MILLIS_IN_AN_HOUR = 3600000; // milliseconds in an hour

    /*
     * load the localized string resources for labels from the resource bundle
     */
    String hourLabel = myResBean.getString("MXEXEC_HOUR_LABEL", HOUR_LABEL);
    String hoursLabel = myResBean.getString("MXEXEC_HOURS_LABEL", HOURS_LABEL);
    String minuteLabel = myResBean.getString("MXEXEC_MINUTE_LABEL",
        MINUTE_LABEL);
    String minutesLabel = myResBean.getString("MXEXEC_MINUTES_LABEL",
        MINUTES_LABEL);
    String secondLabel = myResBean.getString("MXEXEC_SECOND_LABEL",
        SECOND_LABEL);
    String secondsLabel = myResBean.getString("MXEXEC_SECONDS_LABEL",
        SECONDS_LABEL);
    String millisecondLabel = myResBean.getString("MXEXEC_MILLISECOND_LABEL",
        MILLISECOND_LABEL);
    String millisecondsLabel = myResBean.getString(
        "MXEXEC_MILLISECONDS_LABEL", MILLISECONDS_LABEL);

    // Allocate a string buffer to hold the new time string
    StringBuffer timeBuffer = new StringBuffer();

    // Create a boolean flag to let the method know the difference is less
    // than a second
    boolean lessThanASecond = false;

    // Check to see if the difference is a fraction of a second
    if (deltaTime <= MILLIS_IN_A_SECOND) {
      lessThanASecond = true;
    } else {
      // Hours are counted only when the delta is over one second, so 1000 ms exactly goes to the
      // millisecond-only branch and prints " 1000 milliseconds" rather than "1 second".
      long hours = deltaTime / MILLIS_IN_AN_HOUR;
      if (hours > 0) {
        timeBuffer.append(hours);
        if (hours == 1) {
          timeBuffer.append(hourLabel);
        } else {
          timeBuffer.append(hoursLabel);
        }
        // This subtracts whole hours so that the minute and second steps see only the remainder.
        // For 3723004 ms, hours is 1 and the remainder becomes 123004.
        deltaTime = deltaTime - (MILLIS_IN_AN_HOUR * hours);
      }

      long minutes = deltaTime / MILLIS_IN_A_MINUTE;
      if (minutes > 0) {
        // We may need the hours, may not
        if (hours > 0) {
          timeBuffer.append(" ");
        }
        timeBuffer.append(minutes);
        if (minutes == 1) {
          timeBuffer.append(minuteLabel);
        } else {
          timeBuffer.append(minutesLabel);
        }
        deltaTime = deltaTime - (MILLIS_IN_A_MINUTE * minutes);
      }

      long seconds = deltaTime / MILLIS_IN_A_SECOND;
      if (seconds > 0) {
        // We may need the hours and minutes, may not
        if ((hours > 0) || (minutes > 0)) {
          timeBuffer.append(" ");
        }
        timeBuffer.append(seconds);

        if (seconds == 1) {
          timeBuffer.append(secondLabel);
        } else {
          timeBuffer.append(secondsLabel);
        }
        deltaTime = deltaTime - (MILLIS_IN_A_SECOND * seconds);
      }
    }
    // Which begs the question, do add on the milliseconds?
    if ((deltaTime > 0) || lessThanASecond) {
      timeBuffer.append(" ");
      timeBuffer.append(deltaTime);
      if (deltaTime == 1) {
        timeBuffer.append(millisecondLabel);
      } else {
        timeBuffer.append(millisecondsLabel);
      }
    }

    DEBUG.exit(METHOD_NAME);
    return new String(timeBuffer);
  }

  /**
   * Method for writing the task outputs of a target to the output and error
   * writers, along with the exception of a failed target.
   * 
   * @param targetStatus
   *          - holds the running status and output (stdout/stderr) of a task
   */
  protected void outputTargetStatus(MxTargetStatus targetStatus) {
    final String METHOD_NAME = "outputTargetStatus(MxTargetStatus)";
    DEBUG.enter(METHOD_NAME);

    // This writes the target's raw output with no labels: stdout to the output writer, and stderr
    // plus any failure details to the error writer.
    MxTargetState_t nodeState = targetStatus.getState();
    MxTargetOutput out = targetStatus.getOutput();
    if (null != out) {
      String[] stdOut = out.getStdOut();
      if (null != stdOut) {
        for (int j = 0; j < stdOut.length; j++) {
          myOutPrintWriter.println(stdOut[j]);
        }
      }
      String[] stdErr = out.getStdErr();
      if (null != stdErr) {
        for (int j = 0; j < stdErr.length; j++) {
          myErrPrintWriter.println(stdErr[j]);
        }
      }
    }
    if (nodeState.equals(MxTargetState_t.FAILED)) {
      String message = targetStatus.getExceptionText();
      String exClass = targetStatus.getExceptionClass();
      if ((exClass != null) && (message != null)) {
        myErrPrintWriter.println(exClass);
        myErrPrintWriter.println(message);
      }
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Method is used to take get a particular resource string for a given tool.
   * It will also handle figuring out a locale resource string.
   * 
   * @param runnableTask -
   *          the tool that firing runnableTask
   * @param locale -
   *          the locale that firing runnableTask
   * @param resourceName -
   *          resource string name
   * @return String, the string that is used for resource name
   */
  public String getResourceStringValue(MxRunnableTask runnableTask, Locale locale,
      String resourceName) {
    final String METHOD_NAME = "getResourceStringValue";
    DEBUG.enter(METHOD_NAME);
    String retString = null;

    MxToolName toolName = runnableTask.getToolName();
    try {
      // This assigns the shared static toolClient, so concurrent executors overwrite each other's
      // reference.
      toolClient = getSessionClient().getToolClient();
    } catch (MxException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      return null;
    }
    MxObjectID toolObjId = new MxObjectID(new MxObjectName(toolName));
    MxTool tool = null;
    try {
      tool = toolClient.getTool(toolObjId);
    } catch (MxException e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      return null;
    }

    // This attribute names the tool's own resource bundle. When it is absent, or no resource name
    // is given, the method returns null.
    String resFileName = tool.getClientAttribute("resourcefile");

    if ((resFileName != null) && (resourceName != null)) {
      try {
        MxResourceBean toolSpecificResBundle = new MxResourceBean(locale,
            resFileName);
        retString = toolSpecificResBundle.getString(resourceName);
      } catch (Throwable e) { // NOPMD
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
      }
    }

    return retString;
  }

  /**
   * This is static and shared by all instances. It is set on each call to getResourceStringValue.
   */
  protected static MxToolClient toolClient;

}
