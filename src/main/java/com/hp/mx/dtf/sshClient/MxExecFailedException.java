package com.hp.mx.dtf.sshClient;

import com.hp.mx.dtf.MxDTFException;

import java.text.MessageFormat;

/**
 * This class represents exceptions that occur when trying to run a command
 * on an operating systems through ssh.
 */
public class MxExecFailedException extends MxDTFException
{
    // these are error codes that can be used when trying to execute a command.
    public static final int SSH_FAILED_ACCEPT_COMMAND = 0;
    
    /** <code> The execution of command has been interrupted.</code> */
    public static final int COMMAND_EXECUTION_INTERRUPTED = 1;
    
    /** <code> There was a ssh error when executing command.</code> */
    public static final int SSH_ERROR = 2;
    
    /** <code> The operating system is not supported.</code> */
    public static final int EXEC_UNSUPPORTED_OS = 3;
    
    /** <code> The command could not be executed.</code> */
    public static final int EXEC_COMMAND_ERROR = 4;
    
    /**
     * Indexed by error code, so the order must match the constants 0 to 4. A code outside that
     * range throws ArrayIndexOutOfBoundsException before the exception is built.
     */
    private static final String[] ourMessageKeys =
    {
		"SSH_FAILED_ACCEPT_COMMAND",
		"COMMAND_EXECUTION_INTERRUPTED",
		"SSH_ERROR_MESSAGE_KEY",
		"EXEC_UNSUPPORTED_OS_MESSAGE",
		"JNI_EXEC_COMMAND_ERROR_MESSAGE"
    };
    		    
    /**
     * Constructs the exception.
     *
     * @param errorCode The code for the error that occurred.
     */
    public MxExecFailedException (int errorCode)
    {
        super(getDefaultMessage(errorCode, null), ourMessageKeys[errorCode]);
        myErrorCode = errorCode;
    }
     
    /**
     * Constructs the exception.
     *
     * @param errorCode The code for the error that occurred.
     * @param context contains additional context information required for exception
     */
    public MxExecFailedException (int errorCode, String[] context)
    {
        // The context array fills the {n} placeholders in the default message template.
        super(getDefaultMessage(errorCode, context), ourMessageKeys[errorCode]);
        myErrorCode = errorCode;
    }
    
    /**
     * Set the default exception message based on error code.
     *
     * @param errorCode      the error code.
     * @param context		context information for error message.
     * @return the string containing the appropriate message
     */
    private static String getDefaultMessage(int errorCode, String[] context)
    {
    	String msgTemplate;
        
        switch (errorCode)
        {
            case SSH_FAILED_ACCEPT_COMMAND:
                msgTemplate = "Ssh Failed to accept the command for execution."; //$NON-NLS-1$
                break;
                
            case COMMAND_EXECUTION_INTERRUPTED:
                msgTemplate = "Ssh Command execution was interrupted"; //$NON-NLS-1$
                break;
                
            case SSH_ERROR:
                msgTemplate = "Ssh Error happened when trying to execute the command. Reason: {0}"; //$NON-NLS-1$
                break;
                
            case EXEC_UNSUPPORTED_OS:
                msgTemplate = "Unsupported OS {0}"; //$NON-NLS-1$
                break;
                
            case EXEC_COMMAND_ERROR:
            	// Uses context entries 0, 1 and 2. Missing entries are left as their literal {n}
            	// text by MessageFormat.
            	msgTemplate = "Exec failed with shell set to {0} and the command:\n{1}\nerrno = {2} (default)."; //$NON-NLS-1$
                break;
                
            default:
                // Not reachable through the constructors, because an unknown code has already
                // failed the array lookup.
                msgTemplate = "An error occurred trying to execute the ssh command. (default)"; //$NON-NLS-1$
        }
        
        // format message
        MessageFormat msgFormat = new MessageFormat(msgTemplate);
        // When context is null, the one-argument constructor's case, placeholders stay unformatted
        // in the result.
        String message = msgFormat.format(context);
        
        return message;
    }
}
