/*
 * Runs one scheduled task immediately by name for the mxtask -e command. assignArgumentValue
 * stores the task name from -e and, for 'f', an output file name passed through translateFileName;
 * validate checks nothing. execute runs the superclass's execute, loads localized messages,
 * fetches the scheduled task list from the task client, picks the first task whose name matches
 * ignoring case, and asks the client to run it manually by object ID. A name that matches nothing
 * only prints a not-found message. Run failures print a localized reason and rethrow the
 * exception.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.List;

/**
 *  The <code>MxTaskRunCLIExecutor</code> contains logic
 *  to execute the <i>mxtask -e name [-O outputfile]</i> command.
 *  <p>
 *
 *  @see com.hp.mx.cli.executors.MxTaskCLIExecutor
 *  @see com.hp.mx.cli.executors.MxTaskRemoveCLIExecutor
 *  @see com.hp.mx.cli.executors.MxTaskRunCLIExecutor
 *  @see com.hp.mx.cli.executors.MxTaskHelpCLIExecutor
 *  @see com.hp.mx.cli.executors.MxTaskListCLIExecutor
 *  @see com.hp.mx.cli.executors.MxTaskAddCLIExecutor
 *  
 */
public class  MxTaskRunCLIExecutor
extends MxTaskCLIExecutor
{
    /**
     * The execute() method is where the bulk of the work is done.
     * @exception MxException
     */
    public void  execute()
    throws MxException
    {
        // Used only as the tracer label; each exit path, including every rethrow, calls DEBUG.exit
        // with it so that the traces pair up.
        String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("Attempting to execute specified task: " + myTaskname);

        // Do the superclass's execute()
        super.execute();

        // Initialize our Message Bundle Strings
        initializeLocalizedStrings();

        // Local variables
        String sTaskName = "";
        StringBuffer sbMsgBuffer = new StringBuffer();
        // Set only on a match; it guards the use of oTaskObject, which otherwise holds the last
        // entry scanned, or null for an empty list.
        boolean bFoundMatchingTaskname = false;
        TaskObject oTaskObject = null;
        TaskName oTaskName = null;
        
        // Any MxException that reaches the outer handler, such as one from getScheduledTaskList,
        // prints the can-not-run label with the exception-failure text and is rethrown.
        try
        {
            // Get all scheduled tasks from remote task client.
            DEBUG.log("Getting all scheduled tasks from remote task client.");
            // Fetched fresh on every call and searched locally; each element is cast to
            // TaskObject, so the list must contain only TaskObject instances.
            List taskList = myTaskClient.getScheduledTaskList();

            // Search for user-specified task name.
            DEBUG.log("Searching for user-specified task in tasklist:" + sTaskName);
            // Case-insensitive linear search that stops at the first hit; for example, "Daily
            // Report" in the list matches a request for "daily report", and of two names differing
            // only in case, the earlier one is run.
            for (int ndx = 0; ndx < taskList.size(); ndx++)
            {
                oTaskObject = (TaskObject)taskList.get(ndx);
                oTaskName = oTaskObject.getName();
                sTaskName = oTaskName.toString();
                if (sTaskName.equalsIgnoreCase(myTaskname))
                {
                    bFoundMatchingTaskname = true;
                    break;
                }
            }

            if (bFoundMatchingTaskname)
            {
                DEBUG.log("Found user-specified task in tasklist: " + sTaskName);
    
                // Run task now.
                try
                {
                    // Run task now.
                    sbMsgBuffer.setLength(0);
                    // Builds the progress line as label, colon and quoted name, for example
                    // Running task now: "Daily Report", and prints it before the run request, so
                    // it shows even if the request fails.
                    sbMsgBuffer.append(smsgRunningTaskNow).append(": \"").append(sTaskName).append("\"");
                    myOutPrintWriter.println(sbMsgBuffer.toString());
                    DEBUG.log("Attempting to execute task now via remote task client.");
                    // Runs the matched task by its object ID; the has-run message after the outer
                    // try is printed only if this call returns without throwing.
                    myTaskClient.manuallyRunTask(oTaskObject.getObjectID());
                }
                catch (MxInvalidTransactionException e)
                {
                    // Each failure handler prints the can-not-run label with a specific reason,
                    // traces the exception and the exit, and rethrows the same exception object.
                    DEBUG.log(smsgInvalidTransaction);
                    myOutPrintWriter.println(smsgCanNotRunTask + " - " + smsgInvalidTransaction);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
                catch (UndefinedTaskException e)
                {
                    DEBUG.log(smsgUndefinedTask);
                    myOutPrintWriter.println(smsgCanNotRunTask + " - " + smsgUndefinedTask);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
                catch (MxFailedAuthenticationException e)
                {
                    // A failed authentication on the run request is reported with its own
                    // localized reason before the exception is rethrown.
                    DEBUG.log(smsgFailedAuthentication);
                    myOutPrintWriter.println(smsgCanNotRunTask + " - " + smsgFailedAuthentication);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
            }
            else
            {
                // An unknown name is not treated as an error: the not-found message is printed and
                // logged, and execute returns normally.
                myOutPrintWriter.println(smsgCanNotRunTask + " - " + smsgTaskNotFound);
                
                DEBUG.log(smsgCanNotRunTask + " - " + smsgTaskNotFound);
            }
        }
        catch (MxException e)
        {
            myOutPrintWriter.println(smsgCanNotRunTask + " - " + smsgExceptionFailure);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // Reached only when nothing was thrown, because every failure path rethrows; the has-run
        // message therefore appears only after a found task's run request returned.
        if (bFoundMatchingTaskname)
        {
            DEBUG.log(smsgTaskHasRun);
            myOutPrintWriter.println(smsgTaskHasRun);
        }

        DEBUG.exit(METHOD_NAME);
    }


    /**
     * The validate() method determines if the parameters are correct and if all
     * required parameters are set.  Also ignores inappropriate parameters.
     * There is none for the mxtask -e command so we are not doing anything.
     *
     * @exception MxException
     */
    public void  validate()
    throws MxException
    {
        String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);
        DEBUG.exit(METHOD_NAME);
    }


    /**
     * Assigns argument values from the command line to local variables.
     *
     * -e name [-O outputfile]
     *
     * @param char option
     * @param String optionArgument
     */
    public void assignArgumentValue(int option, String optionArgument)
    throws MxException
    {
        String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);
        switch (option)
        {
        // option holds the character code of the switch; 'e' stores the task name and sets
        // myTasknameFlag.
        case 'e':
            this.myTaskname = optionArgument;
            this.myTasknameFlag = true;
            DEBUG.log("'-e taskname' option detected - Saving taskname.");
            break;

        case 'f':
            // The raw argument is passed through translateFileName before it is stored, and
            // myOutputToFileFlag records that an output file was given.
            this.myOutputFilename = translateFileName(optionArgument);
            this.myOutputToFileFlag = true;
            DEBUG.log("-O option detected - Saving Output filename.");
            break;

        default:
            {
                // Any other switch is rejected with MxInvalidOptionException, built from the
                // option cast back to a char.
                MxInvalidOptionException e = new MxInvalidOptionException((char)option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
            }
        }
        DEBUG.exit(METHOD_NAME);
    }


    /**
     * Loads each message field through myResBean, which this class does not assign, pairing each
     * bundle key with its DEFAULT_ constant; execute calls this right after super.execute(), so
     * myResBean must be usable by then.
     */
    private void initializeLocalizedStrings() 
    {
        smsgRunningTaskNow            = myResBean.getString("MXTASK_RUNNING_TASK_NOW_LABEL",             DEFAULT_RUNNING_TASK_NOW);
        smsgCanNotRunTask                   = myResBean.getString("MXTASK_CAN_NOT_RUN_TASK_LABEL",                            DEFAULT_MXTASK_CAN_NOT_RUN_TASK);
        smsgInvalidTransaction            = myResBean.getString("MXTASK_INVALID_TRANSACTION_LABEL",                    DEFAULT_MXTASK_INVALID_TRANSACTION);
        smsgUndefinedTask                 = myResBean.getString("MXTASK_UNDEFINED_TASK_LABEL",         DEFAULT_MXTASK_UNDEFINED_TASK);
        smsgFailedAuthentication            = myResBean.getString("MXTASK_FAILED_AUTHENTICATION_LABEL",         DEFAULT_MXTASK_FAILED_AUTHENTICATION);
        smsgTaskHasRun                = myResBean.getString("MXTASK_TASK_HAS_RUN_LABEL",                 DEFAULT_MXTASK_TASK_HAS_RUN);
        smsgTaskIsRunning                = myResBean.getString("MXTASK_TASK_IS_RUNNING_LABEL",                 DEFAULT_MXTASK_TASK_IS_RUNNING);
        smsgTaskNotFound                 = myResBean.getString("MXTASK_TASK_NOT_FOUND_LABEL",                 DEFAULT_MXTASK_TASK_NOT_FOUND);
        smsgExceptionFailure                 = myResBean.getString("MXTASK_EXCEPTION_FAILURE_LABEL",                 DEFAULT_MXTASK_EXCEPTION_FAILURE);
    }

    /**
     * The TRACER_NAME tracer is a final static variable that has the name of the
     * tracer for this class.
     */
    private static final String TRACER_NAME = "MxTaskRunCLIExecutor";
    /**
     * Tracer shared by all instances of this class for enter, exit, log and exception traces.
     */
    private static final MxTracer DEBUG = new MxTracer(MxTaskRunCLIExecutor.class);

    /**
     * Local string constants for default messages
     */
    private static final String DEFAULT_RUNNING_TASK_NOW                   = "Running task now";
    private static final String DEFAULT_MXTASK_CAN_NOT_RUN_TASK                  = "Can not run Task";
    private static final String DEFAULT_MXTASK_INVALID_TRANSACTION         = "Invalid transaction";
    private static final String DEFAULT_MXTASK_UNDEFINED_TASK                    = "Undefined task";
    private static final String DEFAULT_MXTASK_FAILED_AUTHENTICATION              = "Failed authentication";
    private static final String DEFAULT_MXTASK_TASK_HAS_RUN              = "Task has run";
    private static final String DEFAULT_MXTASK_TASK_IS_RUNNING              = "Task is running";
    private static final String DEFAULT_MXTASK_TASK_NOT_FOUND              = "Task not found";
    private static final String DEFAULT_MXTASK_EXCEPTION_FAILURE              = "Exception Failure";



    /**
     * Localized resource strings
     */
    private String smsgRunningTaskNow                        = null;
    /**
     * These stay null until initializeLocalizedStrings runs, which happens on each call to
     * execute.
     */
    private String smsgCanNotRunTask                               = null;
    private String smsgInvalidTransaction                      = null;                        
    private String smsgUndefinedTask                           = null;
    private String smsgFailedAuthentication                           = null;
    private String smsgTaskHasRun                              = null;
    private String smsgTaskIsRunning                              = null;
    private String smsgTaskNotFound                              = null;
    private String smsgExceptionFailure                              = null;
}
