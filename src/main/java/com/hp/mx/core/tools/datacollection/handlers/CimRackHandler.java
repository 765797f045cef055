/*
 * Hands rack data collection to a new CimRackStringHandler, passing every argument through
 * unchanged and returning its result, so rack rows are written only by that handler.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimRackHandler extends ServerRoleDCHandler
{
    public static final String CIM_CLASS_NAME = "CIM_Rack";
    public static final String CIM_CLASS_LUID_NAME = "Rack_LUID";

    @Override
    public boolean writeCimData(MxNode device, Long nodeId,Long snapShotId,  PolledDataResponse parsedResponse, DCPolledItems dcObject, List optStorage, MxRunnableTask myTask, List myKeys)
    {
        dbg.finer("DC: CimRackHandler.writeCimData begin");
        boolean retVal = true;
        // assign CimRackStringHandler to perform this job
        CimRackStringHandler crsh = new CimRackStringHandler();
        // A new delegate is built on each call, so nothing is kept between polled items.
        retVal = crsh.writeCimData(device,nodeId, snapShotId, parsedResponse, dcObject,optStorage, myTask, myKeys);
        return retVal;
    }
}
