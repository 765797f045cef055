/*
 * Turns one polled response into a CIM_ComputerSystem row for the node and snapshot, named by the
 * device's standard name, and writes the raw response string into the field named by the polled
 * item's handler info.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_ComputerSystem;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimComputerSystemHandler extends SysInfoDCHandler {
    public static final String CIM_CLASS_NAME = "CIM_ComputerSystem";

    public static final String CIM_CLASS_LUID_NAME = "ComputerSystem_LUID";

    @Override
    public boolean writeCimData(MxNode device,Long nodeId, Long snapShotId,
            PolledDataResponse parsedResponse, DCPolledItems dcObject,
            List optStorage, MxRunnableTask myTask, List myKeys)
    {
      dbg.finer("DC: CimComputerSystemHandler.writeCimData begin");
      boolean retVal=true;
      String fieldName = dcObject.getCimHandlerInfo();
      // With no handler info there is no target field, so nothing is written and true is still
      // returned.
      if ((fieldName == null) || (fieldName.length() == 0))
        return retVal;
      
      CIM_ComputerSystem myBean = new CIM_ComputerSystem();
      myBean.setNodeID(nodeId);
      myBean.setSnapshotID(snapShotId);
      myBean.setName(device.getDeviceNameStandard());
      myBean.setCreationClassName(CIM_CLASS_NAME);
      // The boolean from writeDataBean is returned unchanged.
      retVal = writeDataBean(myBean,CIM_CLASS_LUID_NAME,
              fieldName,parsedResponse.getParsedResponseString());
      return retVal;

    }

}
