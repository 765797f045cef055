package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxInvalidSyntaxException;
import com.hp.mx.cli.exceptions.MxMissingOptionValueException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.List;

/**
 * <code>MxTaskOwnershipCLIExecutor</code> is a class which changes the owner
 * of a scheduled task.  The execute() method performs the work.
 */
public class MxTaskOwnershipCLIExecutor
    extends MxTaskCLIExecutor
{
    private static final String TRACER_NAME
        = "MxTaskOwnershipCLIExecutor";

    private static final MxTracer DEBUG
        = new MxTracer( MxTaskOwnershipCLIExecutor.class );

	// Tagged line Defaults
    private static final String DEFAULT_MXTASK_CHANGE_TASK_OWNER
        = "Changing task owner";
    private static final String DEFAULT_MXTASK_COULD_NOT_CHANGE_TASK_OWNER
        = "Could not change task owner";
    private static final String DEFAULT_MXTASK_TASK_OWNER_HAS_BEEN_CHANGED
        = "Task owner has been changed";
    private static final String DEFAULT_MXTASK_TASK_NOT_FOUND
        = "Task not found";
    private static final String DEFAULT_MXTASK_INVALID_TRANSACTION
        = "Invalid transaction";
    private static final String DEFAULT_MXTASK_UNDEFINED_TASK
        = "Undefined task";
    private static final String DEFAULT_MXTASK_FAILED_AUTHENTICATION
        = "Failed authentication";
    private static final String DEFAULT_MXTASK_EXCEPTION_FAILURE
        = "Exception Failure";

    // Tagged lines
    private String smsgChangeTaskOwner = null;
    private String smsgCouldNotChangeTaskOwner = null;
    private String smsgTaskOwnerHasBeenChanged = null;
    private String smsgTaskNotFound = null;
    private String smsgInvalidTransaction = null;
    private String smsgUndefinedTask = null;
    private String smsgFailedAuthentication = null;
    private String smsgExceptionFailure = null;

	private MxObjectID myObjectID;
	private MxObjectName myObjectName;

    /**
     * Retrieve localized strings for this class.
     */
    private void initializeLocalizedStrings()
    {
        // Tagged lines
        smsgChangeTaskOwner = myResBean.getString
            ("MXTASK_CHANGE_TASK_OWNER_LABEL",DEFAULT_MXTASK_CHANGE_TASK_OWNER);

        smsgCouldNotChangeTaskOwner = myResBean.getString
            ("MXTASK_COULD_NOT_CHANGE_TASK_OWNER_LABEL",
            DEFAULT_MXTASK_COULD_NOT_CHANGE_TASK_OWNER);

        smsgTaskOwnerHasBeenChanged = myResBean.getString
            ("MXTASK_TASK_OWNER_HAS_BEEN_CHANGED_LABEL",
            DEFAULT_MXTASK_TASK_OWNER_HAS_BEEN_CHANGED);

        smsgTaskNotFound = myResBean.getString
            ("MXTASK_TASK_NOT_FOUND_LABEL",DEFAULT_MXTASK_TASK_NOT_FOUND);

        smsgInvalidTransaction = myResBean.getString
            ("MXTASK_INVALID_TRANSACTION_LABEL",
            DEFAULT_MXTASK_INVALID_TRANSACTION);

        smsgUndefinedTask = myResBean.getString
            ("MXTASK_UNDEFINED_TASK_LABEL",
            DEFAULT_MXTASK_UNDEFINED_TASK);

        smsgFailedAuthentication = myResBean.getString
            ("MXTASK_FAILED_AUTHENTICATION_LABEL",
            DEFAULT_MXTASK_FAILED_AUTHENTICATION);

        smsgExceptionFailure = myResBean.getString
            ("MXTASK_EXCEPTION_FAILURE_LABEL",
            DEFAULT_MXTASK_EXCEPTION_FAILURE);
    } // end of initializeLocalizedStrings method

    /**
     * Executes the command.
     * This object was instantiated by the parent CommandLine option parser
     * to handle the options in the user passed string.
     * @exception MxException
     */
    public void execute()
        throws MxException
    {
        final String METHOD_NAME = "execute()";
       	DEBUG.enter( METHOD_NAME );

        // This logs myTaskname as set by assignArgumentValue, before the superclass setup runs.
        DEBUG.log( "Attempting to change task owner for: " + myTaskname );

        // Call superclass's execute method which does basic setup.
        super.execute();

        // Fetch localized strings
        initializeLocalizedStrings();

        String sTaskName = "";
        String sTaskOwner = "";
        StringBuffer sbMessage = new StringBuffer();
        boolean bFoundMatchingTaskname = false;
        TaskObject oTaskObject = null;
        TaskName oTaskName = null;

        try
        {
            DEBUG.log( "Getting all scheduled tasks from remote task client." );
            // Fetch tasklist from MxServer
            List taskList = myTaskClient.getScheduledTaskList();

            int ndx;
            DEBUG.log( "Searching for user-specified task in tasklist:" + myTaskname );

            for( ndx = 0;ndx < taskList.size(); ndx++ )
            {
                oTaskObject = (TaskObject) taskList.get( ndx );
                oTaskName = oTaskObject.getName();
                sTaskName = oTaskName.toString();
                // Names are matched case-insensitively, and the first match in list order wins.
                // The loop variables keep that task after the break.
                if( sTaskName.equalsIgnoreCase( myTaskname ) )
                {
                    // A matching scheduled task has been found with our
                    // desired Taskname.
                    bFoundMatchingTaskname = true;
                    break;
                }
            }
            if( bFoundMatchingTaskname == true )
            {
                DEBUG.log( "Found user-specified task in tasklist: " + sTaskName );
                // Fetch the existing task owner
                sTaskOwner = oTaskObject.getTaskOwner();

                DEBUG.log("Changing task owner from " + sTaskOwner + " to " + myTaskOwner );
                try
                {
                    // The owner is changed on the local copy first. The change only takes effect
                    // once modifyScheduledTask sends the whole object back.
                    oTaskObject.setTaskOwner( myTaskOwner );
                    myTaskClient.modifyScheduledTask( oTaskObject );

                    DEBUG.log( smsgTaskOwnerHasBeenChanged );
                    myOutPrintWriter.println( smsgTaskOwnerHasBeenChanged );
                }
                catch( MxInvalidTransactionException e )
                {
                    DEBUG.log( smsgInvalidTransaction );
                    myOutPrintWriter.println( smsgCouldNotChangeTaskOwner + " - " + smsgInvalidTransaction );
                    DEBUG.exception( e );
                    DEBUG.exit( METHOD_NAME );
                    throw e;
                }
                catch( MxObjectPersistenceException e )
                {
                    DEBUG.log( smsgCouldNotChangeTaskOwner );
                    myOutPrintWriter.println( smsgCouldNotChangeTaskOwner );
                    DEBUG.exception( e );
                    DEBUG.exit( METHOD_NAME );
                    throw e;
                }
                catch( UndefinedTaskException e )
                {
                    DEBUG.log( smsgUndefinedTask );
                    myOutPrintWriter.println( smsgCouldNotChangeTaskOwner + " - " + smsgUndefinedTask );
                    DEBUG.exception( e );
                    DEBUG.exit( METHOD_NAME );
                    throw e;
                }
                catch (Exception e )
                {
                    // Catches any other exceptions which we have not
                    // handled above; these are reported but not rethrown.
                    DEBUG.log( smsgCouldNotChangeTaskOwner );
                    myOutPrintWriter.println( smsgCouldNotChangeTaskOwner );
                }
            }
            else
            {
                // The user-provided task does not exist on the MxServer.
                DEBUG.log( smsgCouldNotChangeTaskOwner + " - " + smsgTaskNotFound );
                myOutPrintWriter.println( smsgCouldNotChangeTaskOwner + " - " + smsgTaskNotFound );
            }
        }
        catch( MxException e )
        {
            DEBUG.log( smsgCouldNotChangeTaskOwner );

            myOutPrintWriter.println( smsgCouldNotChangeTaskOwner + " - " + smsgExceptionFailure );

            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
        }

        DEBUG.exit( METHOD_NAME );
    }

    /**
     * Checks that both the task name and the new owner were given.
     */
    public void validate()
        throws MxException
    {
        final String METHOD_NAME = "validate()";
        DEBUG.enter( METHOD_NAME );

        // -o option requires Task name and New Owner parameters
        if( myTasknameFlag == false )
        {
            // missing required Taskname
            MxInvalidSyntaxException e
                = new MxMissingOptionValueException("Taskname");
            DEBUG.exception(e);
            DEBUG.exit( METHOD_NAME );
            throw e;
        }

        if( myTaskOwnerFlag == false )
        {
            // missing required Option value
            MxInvalidSyntaxException e
                = new MxMissingOptionValueException("TaskOwner");
            DEBUG.exception(e);
            DEBUG.exit( METHOD_NAME );
            throw e;
        }

        DEBUG.exit( METHOD_NAME );
    }

    /**
     * Called for every cmd-line option found which accepts an argument.
     * The first -o value is the task name, any later one the new owner.
     * @param  option The Integer ASCII value of the option character found in the user data.
     *                This method only handles options which appear with an argument.
     * @param value String containing the argument text.
     * @exception MxException
     */
    public void assignArgumentValue( int option, String value )
        throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter( METHOD_NAME );

        switch( option )
        {
           	case 'o':
           		// Values are assigned by order of appearance: the first -o value is the task name
           		// and the second the new owner. A third -o value replaces the owner.
           		if( myTasknameFlag == false )
           		{
           			DEBUG.log( "-o option detected - Saving Taskname." );
           			myTaskname = value;
           			myTasknameFlag = true;
           		}
           		else
           		{
           			DEBUG.log( "-o option detected - Saving NewOwner." );
           			myTaskOwner = value;
           			myTaskOwnerFlag = true;
           		}
           		DEBUG.exit( METHOD_NAME );
           		return;

           	// -o is the only option taking a value here. Any other option letter is rejected with
           	// its character.
           	default:
            	MxInvalidOptionException e = new MxInvalidOptionException( (char) option );
            	DEBUG.exception( e );
            	DEBUG.exit( METHOD_NAME );
            	throw e;
       }
    }
}
