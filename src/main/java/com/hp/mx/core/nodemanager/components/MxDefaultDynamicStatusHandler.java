package com.hp.mx.core.nodemanager.components;

import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObject;

/**
 * The dynamic status handler used when no other handler is configured: a node has its own
 * overall status, any other object an unknown status. Handlers configured in the STATUS_CONFIG
 * files (such as MxBubbleUpHandler) extend this class and are loaded by name, so they need a
 * public constructor without arguments.
 */
public class MxDefaultDynamicStatusHandler
{
    /**
     * Kept public and without arguments because handlers are created by class name.
     */
    public MxDefaultDynamicStatusHandler()
    {
    }

    /**
     * Returns the dynamic status of an object.
     *
     * @param transaction the transaction of the user asking.
     * @param object the object whose status is wanted.
     * @return the node's overall status for a node (UNKNOWN when it has none), else UNKNOWN.
     */
    public DeviceStatusType getStatus(MxTransaction transaction, MxObject object)
    {
        // A null object is not an instance of MxNode, so it also gets UNKNOWN.
        DeviceStatusType status = null;
        if (object instanceof MxNode) {
            status = ((MxNode) object).getOverallStatus();
        }
        // Never returns null: a node without an overall status reads as UNKNOWN too.
        return (status == null) ? DeviceStatusType.UNKNOWN : status;
    }
}
