package com.hp.mx.core.tools.datacollection.exception;

/**
 * Thrown by the data collection clients when the detached data collection process behind a
 * session cannot be reached any more: every RemoteException of a session manager or controller
 * call becomes this exception. It is unchecked, so the client methods need not declare it.
 */
public class DcSessionClosedException extends DcRuntimeException
{
    /** The default message when the message key cannot be found */
    private static final String DEFAULT_MESSAGE =
        "The session with the data collection process is closed or the process cannot be reached. (default)"; //$NON-NLS-1$

    /**
     * Constructs the exception for a closed or unreachable session.
     */
    public DcSessionClosedException()
    {
        // The key selects the localized message; DEFAULT_MESSAGE is the text used when that key
        // cannot be found.
        super(DEFAULT_MESSAGE, "DC_SESSION_CLOSED_MESSAGE"); //$NON-NLS-1$
    }
}
