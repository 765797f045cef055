/*
 * Writes one string field of a CIM_MediaAccessDevice record, optionally translated through an enum
 * table. The handler info splits into field name, device-name prefix and table. The bean returned
 * by checkDataBean receives the value by field name. For poll id 769 the value also replaces the
 * device Name before the bean is written with the shared DataOperations.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_MediaAccessDevice;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimMediaAccessDeviceEnumStringHandler extends GenericEnumHandler {
    public static final String CIM_CLASS_NAME = "CIM_MediaAccessDevice";

    public static final String CIM_CLASS_LUID_NAME = "MediaAccessDevice_LUID";

    @Override
    public boolean writeCimData(MxNode device,Long nodeId, Long snapShotId,
            PolledDataResponse parsedResponse, DCPolledItems dcObject,
            List optStorage, MxRunnableTask myTask, List myKeys)
    {
      dbg.finer("DC: CimMediaAccessDeviceEnumStringHandler.writeCimData begin");
      boolean retVal=true;
      String fieldName = dcObject.getCimHandlerInfo();
      if ((fieldName == null) || (fieldName.length() == 0))
        return retVal;
      
      // extract device name and table name, if present
      int k = fieldName.indexOf(";");
      int j = fieldName.indexOf(";",k+1);
      String tagPrefix = "";
      String tableName = "";
      // Prefix and table are parsed only when two semicolons exist: "Status;Tape;Tbl" yields
      // "Status", "Tape" and "Tbl", whereas "Status;Tape" leaves the prefix empty, so a missing
      // index gives the DeviceID " 0".
      if (k > -1) {
        if (j > -1) {
          tagPrefix = fieldName.substring(k + 1,j);
          tableName = fieldName.substring(j + 1);
        }
        fieldName = fieldName.substring(0, k);
      }

      CIM_MediaAccessDevice myBean = new CIM_MediaAccessDevice();
      myBean.setNodeID(nodeId);
      myBean.setSnapshotID(snapShotId);
      myBean.setCreationClassName(CIM_CLASS_NAME);
      myBean.setSystemCreationClassName("CIM_ComputerSystem");
      myBean.setSystemName(device.getDeviceNameStandard());
      String index = parsedResponse.getIndexString();
      if (index == null || index.equals(""))
    	  index = "0";
      myBean.setDeviceID(tagPrefix + " " + index);
      
      DataOperations dop = new DataOperations();
      myBean = (CIM_MediaAccessDevice) checkDataBean(myBean,dop);
      if (myBean.getName() == null)
      {
          myBean.setName(tagPrefix);
      }

      String value = parsedResponse.getParsedResponseString();      
      // With no table the raw response string is stored unchanged; with one, the raw string is
      // passed as both the key and the third argument of the lookup.
      if ((tableName != null)&& (!tableName.equals("")))
      {
          value = DCEnumMapper.lookup(tableName,value,value);
      }
      
      try {
        setBeanValue(myBean,fieldName,value);
      }  catch (Exception e) {
    	  dbg.severe("DC: CimMediaAccessDeviceEnumStringHandler.writeCimData" +
          		" setBeanValue failure: "+e);
      }
      // This runs after the earlier Name default, so for poll id 769 the written Name is the
      // mapped value rather than the prefix.
      if (parsedResponse.getPolledItem().getPollId() == 769) 
        myBean.setName(value);
      retVal = writeDataBean(myBean,dop,(myBean.getMediaAccessDevice_LUID()!=null),CIM_CLASS_LUID_NAME);
      return retVal;

    }

}
