/*
 * Handles each polled response by handing it to a new CimSoftwareIdentityDriverEnumHandler and
 * returning that handler's result. The override replaces the parent NetServerSWStatusEnumHandler's
 * writeCimData, so the bean choice and the field written are decided entirely by the delegate.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**  Gets software status State for the Software Identity bean
 * from Net Server SW Dev information.
 */

public class CimSoftwareIdentityNSStateHandler extends NetServerSWStatusEnumHandler
{
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";
    
    @Override
    public boolean writeCimData(MxNode device,
                                Long nodeID, Long snapShotID,
                                PolledDataResponse parsedResponse,
                                DCPolledItems dcObject,
                                List optStorage,
                                MxRunnableTask myTask,
                                List myKeys)
    {
        dbg.finer("DC: CimSoftwareIdentityNSStateHandler.writeCimData begin");

        
        // the work is done in the CimSoftwareIdentityDriverEnumHandler
        CimSoftwareIdentityDriverEnumHandler swdeh = new CimSoftwareIdentityDriverEnumHandler();
        
        // All eight arguments pass through unchanged, including snapShotID, so any -1 snapshot
        // handling happens in the delegate; a fresh delegate per call keeps no instance state
        // between responses.
        return swdeh.writeCimData(device, nodeID, snapShotID, parsedResponse, dcObject, optStorage, myTask, myKeys);
    }

}
