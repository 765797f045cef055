package com.hp.clustermonitor.cmx;

/**
 * Thrown when a CMX receives an event it does not know how to process.
 */
public class UnknownRequestException extends Exception
{
    public UnknownRequestException(String message)
    {
        super(message);
    }
}
