package com.hp.clustermonitor.cmx;

/**
 * Thrown when a CMX starts listening before one of its required properties (name, OIDs, request
 * type, polling interval or property object) has been set.
 */
public class CmxPropertyNotSetException extends Exception
{
    public CmxPropertyNotSetException(String message)
    {
        // The message is passed through unchanged; no cause is attached.
        super(message);
    }
}
