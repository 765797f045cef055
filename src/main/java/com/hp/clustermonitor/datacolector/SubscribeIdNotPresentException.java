package com.hp.clustermonitor.datacolector;

/**
 * Thrown when a subscription id names no running (polling) subscription of the data collector.
 */
public class SubscribeIdNotPresentException extends Exception
{
    public SubscribeIdNotPresentException()
    {
        // The message is always the same and the id is not carried.
        super("subscription id not present");
    }
}
