package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MxNode;

/**
 * An identification plugin. IdentifierCoordinator creates one instance per coordinator of every
 * class named in the identification plugin files (public no-argument constructor) and runs the
 * instances in the plugins' predecessor order.
 */
public interface IdentifierIfc
{
    /**
     * Queries the node and adds the type, subtype, model and OS guesses to stateObject.
     */
    void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject);

    /**
     * @return a string that identifies the system uniquely (for example a serial number or UUID),
     *         null or "" when this plugin cannot tell one
     */
    String getUniqueIdentifierFromSystem(MxNode deviceObject, DeviceIdentificationData stateObject);
}
