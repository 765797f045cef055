package com.hp.clustermonitor.cmx;

import com.hp.mx.core.nodemanager.DeviceStatusType;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The status of each resource a CMX watches on one device (one CPU, one disk...), keyed by the
 * resource name. The next poll compares against it to apply the reset thresholds.
 */
public class InternalStatus implements Serializable
{
    private Hashtable myTable = new Hashtable();

    /**
     * @return the status recorded for the resource, or UNKNOWN when none was recorded (a resource
     *         seen for the first time)
     */
    public int getStatusFor(Object key)
    {
        Integer value = (Integer) myTable.get(key);
        if (value == null)
            return DeviceStatusType.UNKNOWN_INT_VAL;
        return value.intValue();
    }

    public void setStatusFor(Object key, int value)
    {
        // Replaces any earlier status of the resource; Hashtable rejects a null key.
        myTable.put(key, new Integer(value));
    }

    public String toString()
    {
        return myTable.toString();
    }
}
