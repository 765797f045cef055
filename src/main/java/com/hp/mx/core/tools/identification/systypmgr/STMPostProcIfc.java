/*
 * Defines a single callback that handles a node with its device identification data, and may fail
 * with MxException.
 */
package com.hp.mx.core.tools.identification.systypmgr;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.exceptions.MxException;

public interface STMPostProcIfc 
{    
    void processNode (MxNode node, DeviceIdentificationData didd) throws MxException;
}
