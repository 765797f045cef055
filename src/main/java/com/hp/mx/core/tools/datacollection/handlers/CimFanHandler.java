/*
 * Writes one polled fan value as a plain string into a CIM_Fan bean. The handler info gives the
 * target field and, after an optional semicolon, a prefix that together with the response index
 * names the fan; no enum mapping or type conversion is applied.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_Fan;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimFanHandler extends GenericDataCollectorHandler {
    public static final String CIM_CLASS_NAME = "CIM_Fan";

    public static final String CIM_CLASS_LUID_NAME = "Fan_LUID";

    @Override
    public boolean writeCimData(MxNode device,Long nodeId, Long snapShotId,
            PolledDataResponse parsedResponse, DCPolledItems dcObject,
            List optStorage, MxRunnableTask myTask, List myKeys)
    {
      dbg.finer("DC: CimFanHandler.writeCimData begin");
      boolean retVal=true;
      String fieldName = dcObject.getCimHandlerInfo();
      if ((fieldName == null) || (fieldName.length() == 0))
        return retVal;
      
      // extract device name, if present
      int k = fieldName.indexOf(";");
      String tagPrefix = "";
      
      // Example: "Status;Fan" gives fieldName "Status" and tagPrefix "Fan". Everything after the
      // first semicolon becomes the prefix. With no semicolon the prefix stays empty and the
      // DeviceID starts with a space, e.g. " 3".
      if (k > -1) {
        tagPrefix = fieldName.substring(k + 1);
        fieldName = fieldName.substring(0, k);
      }
      
      CIM_Fan myBean = new CIM_Fan();
      myBean.setNodeID(nodeId);
      myBean.setSnapshotID(snapShotId);
      myBean.setCreationClassName(CIM_CLASS_NAME);
      myBean.setSystemCreationClassName("CIM_ComputerSystem");
      
      myBean.setSystemName(device.getDeviceNameStandard());
      String index = parsedResponse.getIndexString();
      // Defaulting to "0" keeps the DeviceID and Name from being built with the text "null".
      if (index == null || index.equals(""))
        index = "0";
      myBean.setDeviceID(tagPrefix + " " + index);
      myBean.setName(tagPrefix + " " + index);
      myBean.setPhysicalPosition(index);
      
      String value = parsedResponse.getParsedResponseString();
      retVal = writeDataBean(myBean,CIM_CLASS_LUID_NAME,
              fieldName,value);
      return retVal;
    }

}
