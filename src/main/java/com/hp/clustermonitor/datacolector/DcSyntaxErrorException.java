package com.hp.clustermonitor.datacolector;

/**
 * Thrown when the OID list or the request types given to the data collector cannot be parsed.
 */
public class DcSyntaxErrorException extends Exception
{
    public DcSyntaxErrorException(String message)
    {
        // The message is the only detail carried; no cause is kept.
        super(message);
    }
}
