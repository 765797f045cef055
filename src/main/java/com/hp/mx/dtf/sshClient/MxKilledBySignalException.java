package com.hp.mx.dtf.sshClient;

import com.hp.mx.dtf.MxDTFException;

/**
 * This class represents exceptions that occur when a subprocess exits due to
 * a signal or request to kill.
 */
public class MxKilledBySignalException extends MxDTFException 
{
    // these are the exception types that can be thrown
    
    /** <code> Killed by request.</code> */
    public static final int KILLED_BY_REQUEST_ERROR =0;
    
    /** <code> Killed by signal.</code> */
    public static final int KILLED_BY_SIGNAL_ERROR =1;
	
	/**
	 * Indexed by error code, so it must keep the order of the two constants above; any other code
	 * throws before the message is used.
	 */
	private static final String[] ourMessageKeys =
	{
		"JNI_KILLED_BY_REQUEST_ERROR_MESSAGE",
		"JNI_KILLED_BY_SIGNAL_ERROR_MESSAGE"
	};
    
    /**
     * Construct the exception.
     *
     * @param errorCode     The code for the error that occurred.
     */
    public MxKilledBySignalException(int errorCode) 
    {
        // -1 is only a placeholder for the message, since KILLED_BY_REQUEST_ERROR does not print a
        // signal number.
        super(getDefaultMessage(errorCode, -1), ourMessageKeys[errorCode]);
        
        myErrorCode = errorCode;
    }
    
    /**
     * Construct the exception.
     *
     * @param errorCode     The code for the error that occurred.
     * @param signalNumber  The signal number which caused this termination
     */
    public MxKilledBySignalException(int errorCode, int signalNumber)
    {
        // The signal number is also passed as text, as context for the message key.
        super(getDefaultMessage(errorCode, signalNumber), ourMessageKeys[errorCode],
        		String.valueOf(signalNumber));
        
        myErrorCode = errorCode;
    }
    
    /**
     * Set the default exception message based on error code and signal number.
     *
     * @param errorCode      the error code.
     * @param signalNumber  The signal number which caused this termination
     * @return the string containing the appropriate message
     */
    private static String getDefaultMessage(int errorCode, int signalNumber) 
    {
        String message = null;
        
        switch (errorCode)
        {
        case MxKilledBySignalException.KILLED_BY_REQUEST_ERROR:
            message = "Killed by request (default)."; //$NON-NLS-1$
            break;
            
        case MxKilledBySignalException.KILLED_BY_SIGNAL_ERROR:
            // For example, code 1 with signal 9 gives "Killed by signal (default): 9.".
            message = "Killed by signal (default): " + signalNumber + "."; //$NON-NLS-1$ //$NON-NLS-2$
            break;
            
        default:
            message = "An agent process was killed. (default)"; //$NON-NLS-1$
        }
        
        return message;
    }
}
