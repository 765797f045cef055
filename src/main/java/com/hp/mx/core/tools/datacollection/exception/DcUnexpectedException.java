package com.hp.mx.core.tools.datacollection.exception;

/**
 * Thrown when a currently unspecified exception happened in data collection.
 * The purpose of this exception is a place holder that contains the
 * exception before it, plus an error message that indicates this is an
 * undocumented error. This is a checked exception that forces the caller to
 * acknowledge the error.
 */
public class DcUnexpectedException extends DcException
{
    /** A description of this kind of error, used as the default message header */
    private static final String DEFAULT_HEADER = "Internal error occurred. (default)"; //$NON-NLS-1$

    /**
     * Constructs a unexpected exception wrapper given the unexpected error. The
     * unexpected error is one that was currently not parsed by other classes.
     * 
     * @param unexpectedError
     *            The unexpected exception.
     */
    public DcUnexpectedException(Throwable unexpectedError)
    {
        // The exit code is 200, matching DcError and DcRuntimeException. The cause's message is
        // written into the default text and, when no bundle entry is found, it may also be
        // appended again by getLocalizedMessage().
        super(getDefaultMessage(unexpectedError), "DEFAULT_MESSAGE", //$NON-NLS-1$
            unexpectedError, 200);
    }

    /**
     * Returns a non-localized message that describes the exception thrown.
     * After the default header, the message of the cause is put in.
     * 
     * @param cause
     *            The exception that caused this exception.
     * @return A description of this exception.
     */
    private static String getDefaultMessage(Throwable cause)
    {
       // The cause must not be null. For example, a cause with the message "x" produces "Internal
       // error occurred. (default)", a line separator, and then "x".
       String message = DEFAULT_HEADER+LINE_SEPARATOR+cause.getMessage();

        return message;
    }
}
