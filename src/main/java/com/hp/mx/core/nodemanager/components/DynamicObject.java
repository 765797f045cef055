package com.hp.mx.core.nodemanager.components;

import com.hp.mx.core.nodemanager.DeviceStatusType;

/**
 * A dynamic status cached by DynamicObjectStatus for one object and user, with the time it was
 * computed so the cache can tell when it is stale.
 */
public class DynamicObject
{
    private final DeviceStatusType myStatus;
    private final long myTimeStamp;

    /**
     * @param status the status computed now.
     */
    public DynamicObject(DeviceStatusType status)
    {
        myStatus = status;
        // Stamped once from the wall clock; age is measured against System.currentTimeMillis, so a
        // clock change makes an entry seem older or newer.
        myTimeStamp = System.currentTimeMillis();
    }

    /** @return the cached status. */
    public DeviceStatusType getStatus()
    {
        return myStatus;
    }

    /** @return when the status was computed, in milliseconds since the epoch. */
    public long getTimeStamp()
    {
        return myTimeStamp;
    }
}
