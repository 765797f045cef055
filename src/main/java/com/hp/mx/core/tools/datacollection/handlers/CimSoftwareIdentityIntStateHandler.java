package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Delegates to CimSoftwareIdentityStateHandler, which ignores CimHandlerInfo and always uses the
 * CIM_SoftwareElementState table.
 */
public class CimSoftwareIdentityIntStateHandler extends GenericDataCollectorHandler
{
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";
    
    /** writeCimData() writes out the State of a SoftwareIdentity bean.
     * The work is done by CimSoftwareIdentityStateHandler,
     * which is used through this indirection layer.
     * 
     * @param device the device being data collected
     * @param nodeID the node ID to associate with the device
     * @param snapShotID the snapShotID for the collection instance
     * @param parsedResponse the parsed response data from a SNMP get
     * @param dcObject the polled data object definition for the SNMP get
     * @param optStorage an optional instance cache passed when
     *            DeviceDataCollector.useOptStorage is true
     * @param myTask an instance of the running task from which this
     *            handler was called
     * @param myKeys a list of known bean keys associated with the current
     *            device being collected currently
     * @return true if writeCimData wrote out data successfully
     * 
     */
    @Override
    public boolean writeCimData(MxNode device,
                                Long nodeID, Long snapShotID,
                                PolledDataResponse parsedResponse,
                                DCPolledItems dcObject,
                                List optStorage,
                                MxRunnableTask myTask,
                                List myKeys)
    {
        dbg.finer("DC: CimSoftwareIdentityIntStateHandler.writeCimData begin");
        
        // the work is done in the CimSoftwareIdentityStateHandler
        CimSoftwareIdentityStateHandler csesh = new CimSoftwareIdentityStateHandler();
 
        // A new delegate is built for each call, so no state is carried between polls; its return
        // value is passed through unchanged.
        return csesh.writeCimData(device, nodeID, snapShotID, parsedResponse, dcObject, optStorage, myTask, myKeys);

    }

    
}
