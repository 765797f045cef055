package com.hp.mx.core.tools.datacollection.collectors;

import com.hp.mx.core.tools.datacollection.exception.DataCollectionException;

/**
 * Thrown by the collectors and their helpers when a collector cannot be created, cannot
 * connect to the managed system, or a protocol call fails. The exception that caused it, if
 * any, is kept both as the wrapped exception and as the cause.
 */
public class CollectorException extends DataCollectionException
{
    /**
     * @param message what went wrong
     */
    public CollectorException(String message)
    {
        super(message);
    }

    /**
     * @param e the exception that caused the collector to fail
     */
    public CollectorException(Exception e)
    {
        super(e);
        // Throwable allows initCause only once, so this works only while the
        // DataCollectionException constructor leaves the cause unset.
        initCause(e);
    }

    /**
     * @param message what went wrong
     * @param e the exception that caused it
     */
    public CollectorException(String message, Exception e)
    {
        super(message, e);
        // Same as above: DataCollectionException must not set the cause first, or this throws
        // IllegalStateException.
        initCause(e);
    }
}
