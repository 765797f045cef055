/*
 * Writes one numeric logical-disk value into a CIM_LogicalDisk bean. The value is parsed as a long
 * and multiplied by an optional factor taken from the handler info. Dc_PercentSpaceUsed is written
 * as an Integer and every other field as a Long.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_LogicalDisk;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimLogicalDiskLongHandler extends GenericDataCollectorHandler {
    public static final String CIM_CLASS_NAME = "CIM_LogicalDisk";

    public static final String CIM_CLASS_LUID_NAME = "LogicalDisk_LUID";

    @Override
    public boolean writeCimData(MxNode device,Long nodeId, Long snapShotId,
            PolledDataResponse parsedResponse, DCPolledItems dcObject,
            List optStorage, MxRunnableTask myTask, List myKeys)
    {
      dbg.finer("DC: CimLogicalDiskLongHandler.writeCimData begin");
      boolean retVal=true;
      String fieldName = dcObject.getCimHandlerInfo();
      if ((fieldName == null) || (fieldName.length() == 0))
        return retVal;

      // optional scale factor after '*' in the field name
      long scaleFactor = 1;
      int k = fieldName.indexOf("*");
      // Example: "Dc_Size*1024" gives fieldName "Dc_Size" and scaleFactor 1024; "Dc_Size*abc"
      // keeps the factor at 1.
      if (k != -1) {
        String factorStr = fieldName.substring(k + 1);
        fieldName = fieldName.substring(0,k);
        try {
          scaleFactor = Long.parseLong(factorStr);
        } catch (NumberFormatException nfe){
          // leave scale as 1L
        }
      }
      
      CIM_LogicalDisk myBean = new CIM_LogicalDisk();
      myBean.setNodeID(nodeId);
      myBean.setSnapshotID(snapShotId);
      myBean.setCreationClassName(CIM_CLASS_NAME);
      myBean.setSystemCreationClassName("CIM_ComputerSystem");
      myBean.setSystemName(device.getDeviceNameStandard());
      myBean.setDeviceID("Logical Disk "+parsedResponse.getIndexString());
      
      // convert to long and scale
      String input = parsedResponse.getParsedResponseString();
      long inputValue;
      try {
        inputValue = Long.parseLong(input);
      } catch (NumberFormatException nfe) {
        // Unparseable text, including a decimal such as "12.5", is stored as 0.
        inputValue = 0;
      }
      // A reading of -1 is left unscaled, so with factor 1024 it is still stored as -1, while 500
      // becomes 512000.
      if (inputValue == -1)
        scaleFactor = 1;
      inputValue *= scaleFactor;
      Long value = new Long(inputValue);
      if (fieldName.equals("Dc_PercentSpaceUsed"))
      {
          // intValue keeps only the low 32 bits of the scaled long.
          Integer ivalue = new Integer(value.intValue());
          retVal = writeDataBean(myBean,CIM_CLASS_LUID_NAME,
                  fieldName,ivalue);
      }
      else
        retVal = writeDataBean(myBean,CIM_CLASS_LUID_NAME,
              fieldName,value);
      return retVal;
    }

}
