/*
 * Sets one Boolean flag on a CIM_MediaAccessDevice record from an enumerated polled value. The
 * handler info names the field, the device-name prefix and the enum table. The raw response is
 * looked up in that table and the result parsed as a Boolean. The bean returned by checkDataBean
 * is then updated and written with the shared DataOperations.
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

public class CimMediaAccessDeviceEnumBitHandler extends GenericEnumHandler {
    public static final String CIM_CLASS_NAME = "CIM_MediaAccessDevice";

    public static final String CIM_CLASS_LUID_NAME = "MediaAccessDevice_LUID";

    @Override
    public boolean writeCimData(MxNode device,Long nodeId, Long snapShotId,
            PolledDataResponse parsedResponse, DCPolledItems dcObject,
            List optStorage, MxRunnableTask myTask, List myKeys)
    {
      dbg.finer("DC: CimMediaAccessDeviceEnumBitHandler.writeCimData begin");
      boolean retVal = true;
      String fieldName = dcObject.getCimHandlerInfo();
      if ((fieldName == null) || (fieldName.length() == 0))
        return retVal;
      
      // extract device name and table name, if present
      int k = fieldName.indexOf(";");
      int j = fieldName.indexOf(";",k+1);
      String tagPrefix = "";
      String tableName = "";
      // The prefix and table are taken only when both semicolons are present: "Flag;Drive;Tbl"
      // gives "Drive" and "Tbl", while "Flag;Drive" keeps only fieldName "Flag" and leaves both
      // empty, so the DeviceID becomes " 0" or a space plus the index.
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
      // "false" is passed as the third argument of the lookup. Boolean.valueOf then turns any
      // result other than "true", in any letter case, into false.
      String value = DCEnumMapper.lookup(tableName,parsedResponse.getParsedResponseString(),"false");
      Boolean bValue = Boolean.valueOf(value);
      try {
        setBeanValue(myBean,fieldName,bValue);
      }  catch (Exception e) {
    	  dbg.severe("DC: CimMediaAccessDeviceEnumBitHandler.writeCimData" +
          		" setBeanValue failure: "+e);
      }
     
      // The flag passed to writeDataBean is whether the bean returned by checkDataBean already has
      // a LUID.
      retVal = writeDataBean(myBean,dop,(myBean.getMediaAccessDevice_LUID()!=null),CIM_CLASS_LUID_NAME);
      return retVal;

    }

}
