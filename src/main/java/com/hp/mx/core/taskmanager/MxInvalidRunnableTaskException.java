/*
 * Exception for a runnable tool task that cannot be run, identified by an integer error code. Each
 * constructor builds a default English message from the code and any context strings or nested
 * exception. It hands that message to the base class with the resource key at the code's index,
 * then stores the code and, where given, the context strings as message parameters.
 * getDefaultMessage and ourErrorMessageKeys are both keyed by the same constants.
 */
package com.hp.mx.core.taskmanager;

import com.hp.mx.core.jobmanager.MxJobManagerException;

public class MxInvalidRunnableTaskException extends MxJobManagerException
{
    public MxInvalidRunnableTaskException(int errorCode)
    {
        // Passes null context strings, so only codes whose text ignores the context array can use
        // this constructor.
        super(getDefaultMessage(errorCode, null, null),
            ourErrorMessageKeys[errorCode]);
        myErrorCode = errorCode;
    }

    public MxInvalidRunnableTaskException(int errorCode, String contextArg, Throwable nestedException)
    {
        // Wraps the single context string in a one-element array; the nested exception goes to the
        // base class, but getDefaultMessage receives null, so its message is not appended to the
        // default text.
        super(getDefaultMessage(errorCode, new String[] {contextArg}, null),
            ourErrorMessageKeys[errorCode],
            nestedException);
        myErrorCode = errorCode;
        setMessageParameterList(new String[] {contextArg});
    }

    public MxInvalidRunnableTaskException(int errorCode, String[] contextArgs, Throwable nestedException)
    {
        // Works like the single-string form, but the array is passed through as given, so
        // MISSING_REQUIRED_ARGUMENT needs at least two entries: the tool and the prompt.
        super(getDefaultMessage(errorCode, contextArgs, null),
            ourErrorMessageKeys[errorCode],
            nestedException);
        myErrorCode = errorCode;
        setMessageParameterList(contextArgs);
    }

    public MxInvalidRunnableTaskException(int errorCode, Throwable nestedException)
    {
        // The only constructor that hands the nested exception to getDefaultMessage, so for
        // INVALID_PARAMETER, INVALID_PARAMETERIZED_STRING and FAILED_ENVIRONMENTAL_VARIABLE_BUILD
        // its message follows the default text on a new line.
        super(getDefaultMessage(errorCode, null, nestedException),
            ourErrorMessageKeys[errorCode],
            null,
            nestedException);
        myErrorCode = errorCode;
    }

    public static final int NULL_TOOL_USER_FIELD = 0;
    public static final int INVALID_COMMAND_LINE = 1;
    public static final int EMPTY_TARGET_LIST = 2;
    public static final int UNRECOGNIZED_TOOL_TYPE = 3;
    public static final int MISSING_COMMAND_AND_FILE_COPY_PAIR = 4;
    public static final int MISSING_REQUIRED_ARGUMENT = 5;
    public static final int INVALID_PARAMETER = 6;
    public static final int INVALID_PARAMETERIZED_STRING = 7;
    public static final int INVALID_MSA_NODE_NAME = 8;
    public static final int TOOL_FILTERS_FAIL_ON_TARGET_LIST = 9;
    public static final int CANNOT_CREATE_DEFAULT_NAME = 10;
    public static final int FAILED_ENVIRONMENTAL_VARIABLE_BUILD = 11;
    /**
     * NO_JOB_CREATED_NOT_STARTED has no case in getDefaultMessage and gets the generic default
     * text; any code above 12 then fails on the key lookup.
     */
    public static final int NO_JOB_CREATED_NOT_STARTED = 12;

    /**
     * Appends the pieces for each code to a StringBuffer; the null check on e still leaves a
     * trailing line separator when no nested exception is given.
     */
    private static String getDefaultMessage(int errorCode, String contextArgs[], Throwable e)
    {
        StringBuffer messageBuffer = new StringBuffer();
        switch (errorCode)
        {
            case NULL_TOOL_USER_FIELD:
                messageBuffer.append("The tool user field contains the null value. (default)");
                break;
            case INVALID_COMMAND_LINE:
                messageBuffer.append("The command line generation failed. (default)");
                break;
            case EMPTY_TARGET_LIST:
                messageBuffer.append("The target list is empty. (default)");
                break;
            case UNRECOGNIZED_TOOL_TYPE:
                messageBuffer.append("The system does not recognize this tool type. (default)");
                break;
            case MISSING_COMMAND_AND_FILE_COPY_PAIR:
                messageBuffer.append("Tool has a null command line and/or no file copy pairs. (default)");
                break;
            case MISSING_REQUIRED_ARGUMENT:
                // Example: context {"backup", "Path"} gives: Could not execute tool: backup. No
                // value supplied for required argument with prompt: Path (default)
                messageBuffer.append("Could not execute tool: ");
                messageBuffer.append(contextArgs[0]);
                messageBuffer.append(". No value supplied for required argument with prompt: ");
                messageBuffer.append(contextArgs[1]);
                messageBuffer.append(" (default)");
                break;
            case INVALID_PARAMETER:
                messageBuffer.append("One of the tool's parameter values is invalid. (default)");
                messageBuffer.append(LINE_SEPARATOR);
                if(null != e) messageBuffer.append(e.getMessage());
                break;
            case INVALID_PARAMETERIZED_STRING:
                messageBuffer.append("One of the tool's parameterized strings failed to expand. (default)");
                messageBuffer.append(LINE_SEPARATOR);
                if(null != e) messageBuffer.append(e.getMessage());
                break;
            case INVALID_MSA_NODE_NAME:
                messageBuffer.append("The execution node name for the MSA tool is not a valid node. (default)");
                break;
            case TOOL_FILTERS_FAIL_ON_TARGET_LIST:
                messageBuffer.append("The tool's include filters failed to match the selected target list. (default)");
                break;
            case CANNOT_CREATE_DEFAULT_NAME:
                messageBuffer.append("The CMS could not create the default internal task name for the runnow task (default)");
                break;
            case FAILED_ENVIRONMENTAL_VARIABLE_BUILD:
                messageBuffer.append("The runnable task did not successfully build its environmental variable list. (default)");
                messageBuffer.append(LINE_SEPARATOR);
                if(null != e) messageBuffer.append(e.getMessage());
                break;
            default:
                messageBuffer.append("The runnable tool object was invalid (default).");
        }

        return messageBuffer.toString();
    }

    /**
     * Resource keys indexed by error code; the thirteen entries line up with constants 0 through
     * 12.
     */
    public static final String[] ourErrorMessageKeys =
    {
        "TASK_NULL_USER_FIELD_MESSAGE",
        "TASK_INVALID_COMMAND_LINE_MESSAGE",
        "TASK_EMPTY_TARGET_LIST_MESSAGE",
        "TASK_UNRECOGNIZED_TOOL_TYPE_MESSAGE",
        "TASK_MISSING_COMMAND_AND_FILE_COPY_PAIR_MESSAGE",
        "TASK_MISSING_REQUIRED_ARGUMENT_EXCEPTION_MESSAGE",
        "TASK_INVALID_TOOL_PARAMETER_MESSAGE",
        "TASK_INVALID_PARAMETERIZED_STRING_MESSAGE",
        "TASK_INVALID_MSA_NODE_NAME_MESSAGE",
        "TASK_TOOL_FILTERS_FAIL_ON_TARGET_LIST",
        "TASK_CANNOT_CREATE_DEFAULT_NAME",
        "TASK_FAILED_ENVIRONMENTAL_VARIABLE_BUILD",
        "TASK_HAS_NO_JOB_CREATED",
    };
}
