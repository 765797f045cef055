/*
 * Stores one polled logical-disk value as a string field of a CIM_LogicalDisk bean for the node
 * and snapshot. The disk is identified by "Logical Disk " plus the response index and attached to
 * the computer system named by the device.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_LogicalDisk;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimLogicalDiskHandler extends GenericDataCollectorHandler {
    public static final String CIM_CLASS_NAME = "CIM_LogicalDisk";

    public static final String CIM_CLASS_LUID_NAME = "LogicalDisk_LUID";

    @Override
    public boolean writeCimData(MxNode device,Long nodeId, Long snapShotId,
            PolledDataResponse parsedResponse, DCPolledItems dcObject,
            List optStorage, MxRunnableTask myTask, List myKeys)
    {
      dbg.finer("DC: CimLogicalDiskHandler.writeCimData begin");
      boolean retVal=true;
      String fieldName = dcObject.getCimHandlerInfo();
      // Without handler info there is no field to fill, so the method returns true and writes
      // nothing.
      if ((fieldName == null) || (fieldName.length() == 0))
        return retVal;
      
      CIM_LogicalDisk myBean = new CIM_LogicalDisk();
      myBean.setNodeID(nodeId);
      myBean.setSnapshotID(snapShotId);
      myBean.setCreationClassName(CIM_CLASS_NAME);
      myBean.setSystemCreationClassName("CIM_ComputerSystem");
      myBean.setSystemName(device.getDeviceNameStandard());
      // Unlike the fan handlers, the index is not defaulted here; a null index is concatenated as
      // the text "null".
      myBean.setDeviceID("Logical Disk "+parsedResponse.getIndexString());
      retVal = writeDataBean(myBean,CIM_CLASS_LUID_NAME,
              fieldName,parsedResponse.getParsedResponseString());
      return retVal;

    }

}
