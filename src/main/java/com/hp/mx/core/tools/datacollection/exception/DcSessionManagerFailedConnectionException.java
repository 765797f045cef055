package com.hp.mx.core.tools.datacollection.exception;

/**
 * Thrown when no session manager can be obtained from the detached data collection process
 * (mxinventory), e.g. because its remote object is not bound in the RMI registry. It is
 * unchecked, like DcSessionClosedException, so the client methods need not declare it.
 */
public class DcSessionManagerFailedConnectionException extends DcRuntimeException
{
    /** The default message when the message key cannot be found */
    private static final String DEFAULT_MESSAGE =
        "Cannot connect to the session manager of the data collection process. (default)"; //$NON-NLS-1$

    /**
     * Constructs the exception for a failed connection to the session manager.
     */
    public DcSessionManagerFailedConnectionException()
    {
        // The key selects the localized message; DEFAULT_MESSAGE is the text used when that key
        // cannot be found.
        super(DEFAULT_MESSAGE, "DC_SESSION_MANAGER_FAILED_CONNECTION_MESSAGE"); //$NON-NLS-1$
    }
}
