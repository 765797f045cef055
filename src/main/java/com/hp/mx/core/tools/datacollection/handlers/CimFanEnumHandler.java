/*
 * Maps one polled fan reading into a CIM_Fan bean and writes a single field of it. The handler
 * info holds the field name, an optional name prefix and an optional enum table, separated by
 * semicolons. The prefix plus the response index forms the fan's DeviceID and Name. When a table
 * is given, it translates the raw value, which is then written as a Boolean, a Short or a String
 * depending on the poll id.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_Fan;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimFanEnumHandler extends GenericEnumHandler {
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
      
      // extract device name and table name, if present
      int k = fieldName.indexOf(";");
      String tableName = "";
      String tagPrefix = "";
      
      // Example: "Field;Fan;Tbl" leaves fieldName "Field" and tagPrefix "Fan;Tbl" here, and the
      // next split turns these into tagPrefix "Fan" and tableName "Tbl"; "Field;Fan" leaves
      // tableName empty.
      if (k > -1) {
        tagPrefix = fieldName.substring(k + 1);
        fieldName = fieldName.substring(0, k);
      }
      
      k = tagPrefix.indexOf(";");
      if (k > -1) {
        tableName = tagPrefix.substring(k + 1);
        tagPrefix = tagPrefix.substring(0, k);
      }
      
      CIM_Fan myBean = new CIM_Fan();
      myBean.setNodeID(nodeId);
      myBean.setSnapshotID(snapShotId);
      myBean.setCreationClassName(CIM_CLASS_NAME);
      myBean.setSystemCreationClassName("CIM_ComputerSystem");
      
      myBean.setSystemName(device.getDeviceNameStandard());
      String index = parsedResponse.getIndexString();
      // A missing index becomes "0", so with prefix "Fan" the DeviceID and Name are "Fan 0".
      if (index == null || index.equals(""))
        index = "0";
      myBean.setDeviceID(tagPrefix + " " + index);
      myBean.setName(tagPrefix + " " + index);
      myBean.setPhysicalPosition(index);
      
      String value = parsedResponse.getParsedResponseString();
      if (!tableName.equals(""))
        value = DCEnumMapper.lookup(tableName, value, value);
      if (parsedResponse.getPolledItem().getPollId() == 826) {
        // Boolean.valueOf yields true only for "true" in any letter case; every other string
        // becomes false.
        Boolean bValue = Boolean.valueOf(value);
        retVal = writeDataBean(myBean,CIM_CLASS_LUID_NAME,
                fieldName,bValue);
      } else if (parsedResponse.getPolledItem().getPollId() == 827) {
        Short sValue = null;
        try {
          sValue = Short.valueOf(value);
        } catch (NumberFormatException nfe) {
          // Non-numeric or out-of-range text such as "40000" falls back to 2.
          sValue = new Short((short) 2);
        }
        retVal = writeDataBean(myBean,CIM_CLASS_LUID_NAME,
                fieldName,sValue);
      } else {
        retVal = writeDataBean(myBean,CIM_CLASS_LUID_NAME,
                fieldName,value);
      }
      
      return retVal;
    }

}
