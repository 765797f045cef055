package com.hp.mx.core.querymanager.criteria;

import java.io.Serializable;

/**
 * A system selected in the system name criteria: its name, device key and device type.
 * A name that no longer matches a system has the key -1.
 */
public class DeviceObject implements Serializable
{
    /**
     * Kept fixed so that serialized selections still read back after the class changes.
     */
    static final long serialVersionUID = 2235307148811032744L;

    private String myDeviceName;

    private int myDeviceId;

    private String myDeviceType;

    public DeviceObject(String deviceName, int deviceId, String deviceType)
    {
        myDeviceName = deviceName;
        myDeviceId = deviceId;
        myDeviceType = deviceType;
    }

    public String getDeviceName()
    {
        return myDeviceName;
    }

    public int getDeviceId()
    {
        return myDeviceId;
    }

    public String getDeviceType()
    {
        return myDeviceType;
    }

    /**
     * @return the system name
     */
    public String toString()
    {
        // Only the name, so two systems of the same name print alike; the key tells them apart.
        return myDeviceName;
    }
}
