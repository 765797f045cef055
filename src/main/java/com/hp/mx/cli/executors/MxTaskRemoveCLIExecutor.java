/*
 * Removes one scheduled task by name for the mxtask -r command. assignArgumentValue stores the
 * name given with -r, and validate checks nothing. execute runs the superclass's execute, builds a
 * resource bundle for the current locale, loads the localized messages, fetches the scheduled task
 * list from the task client, finds the first task whose name matches ignoring case, and deletes it
 * by object ID. A system-defined task is refused with an MxCLIException, and an unknown name only
 * prints a not-found message. Delete failures print a localized reason and then rethrow the
 * exception.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.List;

/**
 *  The <code>MxTaskRemoveCLIExecutor</code> contains logic
 *  to execute the <i>mxtask -r name </i> command.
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
public class  MxTaskRemoveCLIExecutor
extends MxTaskCLIExecutor
implements MxCLIMsgBundleKeys
{
    /**
     * The cannot_remove_system_defined_task message from the Resource Bundle.
     */
    private String smsg_cannot_remove_system_defined_task = null;


    /**
     * Fills the message fields from myResBean, passing each bundle key together with the matching
     * DEFAULT_ constant of this class; myResBean must already exist, and execute builds it just
     * before calling this, otherwise the first getString call would use a null reference.
     */
    private void initializeLocalizedStrings()
    {
        smsg_cannot_remove_system_defined_task = myResBean.getString("MXTASK_CANNOT_REMOVE_SYSTEM_DEFINED_TASK", DEFAULT_MXTASK_CANNOT_REMOVE_SYSTEM_DEFINED_TASK);
        smsgRemovingTask = myResBean.getString("MXTASK_REMOVING_TASK_LABEL", DEFAULT_MXTASK_REMOVING_TASK);
        smsgCouldNotRemoveTask = myResBean.getString("MXTASK_COULD_NOT_REMOVE_TASK_LABEL", DEFAULT_MXTASK_COULD_NOT_REMOVE_TASK);
        smsgTaskHasBeenRemoved = myResBean.getString("MXTASK_TASK_HAS_BEEN_REMOVED_LABEL", DEFAULT_MXTASK_TASK_HAS_BEEN_REMOVED);
        smsgTaskNotFound = myResBean.getString("MXTASK_TASK_NOT_FOUND_LABEL", DEFAULT_MXTASK_TASK_NOT_FOUND);
        smsgInvalidTransaction = myResBean.getString("MXTASK_INVALID_TRANSACTION_LABEL", DEFAULT_MXTASK_INVALID_TRANSACTION);
        smsgUndefinedTask = myResBean.getString("MXTASK_UNDEFINED_TASK_LABEL", DEFAULT_MXTASK_UNDEFINED_TASK);
        smsgFailedAuthentication = myResBean.getString("MXTASK_FAILED_AUTHENTICATION_LABEL", DEFAULT_MXTASK_FAILED_AUTHENTICATION);
        smsgExceptionFailure = myResBean.getString("MXTASK_EXCEPTION_FAILURE_LABEL", DEFAULT_MXTASK_EXCEPTION_FAILURE);
    }

    /*
     * The execute() method is where the bulk of the work is done.
     * @exception MxException
    */
    public void  execute()
    throws MxException
    {
        // Used only as the tracer label; every path out of execute, including each rethrow, calls
        // DEBUG.exit with it so that entry and exit traces pair up.
        String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("Attempting to remove specified task: " + myTaskname);

        // Do the superclass's execute()
        super.execute();

        // Construct the resource bundle
        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        // Initialize our Message Bundle Strings
        initializeLocalizedStrings();

        // Local variables
        String sTaskName = "";
        StringBuffer sbMsgBuffer = new StringBuffer();
        // Set only when the loop finds a match, and it guards every later use of oTaskObject;
        // after a failed search that variable holds the last list entry, or null when the list is
        // empty.
        boolean bFoundMatchingTaskname = false;
        TaskObject oTaskObject = null;
        TaskName oTaskName = null;
        // Stays false unless the matched task reports itself as system defined; the final success
        // message needs it to be false.
        boolean bIsSystemDefinedTask = false;

        // MxCLIException, thrown for the system-task refusal, is caught first, so it passes up
        // without the generic failure line; any other MxException that reaches the outer handlers
        // prints the could-not-remove label with the exception-failure text before it is rethrown.
        try
        {
            // Get all scheduled tasks from remote task client.
            DEBUG.log("Getting all scheduled tasks from remote task client.");
            // The full list is fetched on every call and searched locally; each element is cast to
            // TaskObject, so the list must hold only TaskObject instances.
            List taskList = myTaskClient.getScheduledTaskList();

            // Search for user-specified task name.
            DEBUG.log("Searching for user-specified task in tasklist:" + sTaskName);
            // Linear scan that compares each task's name string with the requested name, ignoring
            // case, and stops at the first hit; for example, a request for "nightly backup"
            // matches a task named "Nightly Backup", and if two names differ only in case, the
            // earlier one in the list is chosen.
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

                // Can not remove system defined task.
                bIsSystemDefinedTask = oTaskObject.getIsSystemDefined();
                // A system-defined task is never deleted; the refusal is only logged and is not
                // printed to myOutPrintWriter, and the thrown MxCLIException carries the default
                // English text, the localized text and the code 21.
                if (bIsSystemDefinedTask)
                {
                    DEBUG.log(smsgCouldNotRemoveTask + " - " + smsg_cannot_remove_system_defined_task);
                    throw new MxCLIException( DEFAULT_MXTASK_CANNOT_REMOVE_SYSTEM_DEFINED_TASK, smsg_cannot_remove_system_defined_task, 21 );
                }

                // Remove the task if not system defined
                try
                {
                    // Remove task now.
                    sbMsgBuffer.setLength(0);
                    // Builds the progress line as label, colon and quoted name, for example
                    // Removing task: "Backup", and prints it before the delete call, so it appears
                    // even when the delete fails.
                    sbMsgBuffer.append(smsgRemovingTask).append(": \"").append(sTaskName).append("\"");
                    myOutPrintWriter.println(sbMsgBuffer.toString());
                    DEBUG.log("Attempting to Remove task (" + sTaskName +") now via remote task client.");
                    DEBUG.log("Calling: myTaskClient.deleteTask(oTaskObject.getObjectID())...");
                    // Deletes by the object ID of the matched task rather than by name, so the
                    // letter case the user typed plays no further part.
                    myTaskClient.deleteTask(oTaskObject.getObjectID());
                }
                catch (MxInvalidTransactionException e)
                {
                    // Each failure handler prints the could-not-remove label with a reason, traces
                    // the exception and the method exit, and rethrows the same exception object.
                    DEBUG.log(smsgInvalidTransaction);
                    myOutPrintWriter.println(smsgCouldNotRemoveTask + " - " + smsgInvalidTransaction);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
                catch (UndefinedTaskException e)
                {
                    DEBUG.log(smsgUndefinedTask);
                    myOutPrintWriter.println(smsgCouldNotRemoveTask + " - " + smsgUndefinedTask);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
                catch (MxObjectPersistenceException e)
                {
                    // Persistence and job-ID failures print only the bare could-not-remove label,
                    // with no reason suffix.
                    myOutPrintWriter.println(smsgCouldNotRemoveTask);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
                catch (MxInvalidJobIDException e)
                {
                    myOutPrintWriter.println(smsgCouldNotRemoveTask);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
            }
            else
            {
                // An unknown name is not treated as an error: it prints the could-not-remove and
                // not-found messages, and execute returns normally without throwing.
                myOutPrintWriter.println(smsgCouldNotRemoveTask + " - " + smsgTaskNotFound);
                DEBUG.log(smsgCouldNotRemoveTask + " - " + smsgTaskNotFound);
            }
        }
        catch (MxCLIException ecli)
        {
            DEBUG.exit(METHOD_NAME);
            throw ecli;
        }
        catch (MxException e)
        {
            // For example, if getScheduledTaskList throws an MxException, this prints "Could not
            // remove task - Exception Failure" with the default texts before rethrowing.
            myOutPrintWriter.println(smsgCouldNotRemoveTask + " - " + smsgExceptionFailure);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // Reached only when nothing was thrown; the removed message is printed only for a found
        // task that is not system defined, so the not-found path ends with its own message alone.
        if ((bFoundMatchingTaskname) && (!bIsSystemDefinedTask))
        {
            DEBUG.log(smsgTaskHasBeenRemoved);
            myOutPrintWriter.println(smsgTaskHasBeenRemoved);
        }
        
        DEBUG.exit(METHOD_NAME);
    }


    /**
     * The validate() method determines if the parameters are correct and if all
     * required parameters are set.  Also ignores inappropriate parameters.
     * There is none for the mxtask -r command so we are not doing anything.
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
     * -r name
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
        // option holds the character code of the switch; only 'r' is accepted, and it stores the
        // task name and sets myTasknameFlag.
        case 'r':
            this.myTaskname = optionArgument;
            this.myTasknameFlag = true;
            DEBUG.log("-r option detected - Removing taskname.");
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
     * The TRACER_NAME tracer is a final static variable that has the name of the
     * tracer for this class.
     */
    private static final String TRACER_NAME = "MxTaskRemoveCLIExecutor";
    /**
     * Tracer shared by all instances of this class for enter, exit, log and exception traces.
     */
    private static final MxTracer DEBUG = new MxTracer(MxTaskRemoveCLIExecutor.class);

    /**
     * The myResBean is the Resource Bundle for the task commands.
     */
    private MxResourceBean myResBean = null;


    /**
     * Local string constants for default messages
     */
    private static final String DEFAULT_MXTASK_CANNOT_REMOVE_SYSTEM_DEFINED_TASK = "Cannot remove system defined task";
    private static final String DEFAULT_MXTASK_REMOVING_TASK = "Removing task";
    private static final String DEFAULT_MXTASK_COULD_NOT_REMOVE_TASK = "Could not remove task";
    private static final String DEFAULT_MXTASK_TASK_HAS_BEEN_REMOVED = "Task has been removed";
    private static final String DEFAULT_MXTASK_TASK_NOT_FOUND = "Task not found";
    private static final String DEFAULT_MXTASK_INVALID_TRANSACTION = "Invalid transaction";
    private static final String DEFAULT_MXTASK_UNDEFINED_TASK = "Undefined task";
    private static final String DEFAULT_MXTASK_FAILED_AUTHENTICATION = "Failed authentication";
    private static final String DEFAULT_MXTASK_EXCEPTION_FAILURE = "Exception Failure";


    /**
     * Localized resource strings
     */
    private String smsgRemovingTask = null;
    /**
     * These stay null until initializeLocalizedStrings runs, which happens on each call to
     * execute.
     */
    private String smsgCouldNotRemoveTask = null;
    private String smsgTaskHasBeenRemoved = null;
    private String smsgTaskNotFound = null;
    private String smsgInvalidTransaction = null;
    private String smsgUndefinedTask = null;
    private String smsgFailedAuthentication = null;
    private String smsgExceptionFailure = null;

    private MxObjectID myObjectID;

    private MxObjectName myObjectName;


}
