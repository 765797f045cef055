/*
 * Writes one numeric field of a CIM_MediaAccessDevice record as a Long. The handler info supplies
 * the field name and a device-name prefix. Together with the response index, these form the
 * DeviceID of a key bean, which checkDataBean turns into the bean to update. The parsed value is
 * set by field name, and the bean is written through the same DataOperations. MaxMediaSize
 * readings that arrive over SNMP are multiplied by 1000 first.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_MediaAccessDevice;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimMediaAccessDeviceHandler extends GenericDataCollectorHandler {
    public static final String CIM_CLASS_NAME = "CIM_MediaAccessDevice";

    public static final String CIM_CLASS_LUID_NAME = "MediaAccessDevice_LUID";

    @Override
    public boolean writeCimData(MxNode device,Long nodeId, Long snapShotId,
            PolledDataResponse parsedResponse, DCPolledItems dcObject,
            List optStorage, MxRunnableTask myTask, List myKeys)
    {
      boolean retVal=true;
      dbg.finer("DC: CimMediaAccessDeviceHandler.writeCimData begin");
      String fieldName = dcObject.getCimHandlerInfo();
      if ((fieldName == null) || (fieldName.length() == 0))
        return retVal;
      
      // extract device name, if present
      int k = fieldName.indexOf(";");
      String tagPrefix = "";
      // "MaxMediaSize;Disk" splits into fieldName "MaxMediaSize" and tagPrefix "Disk", so with
      // index "2" the DeviceID is "Disk 2".
      if (k > -1) {
        tagPrefix = fieldName.substring(k + 1);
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
      
      String input = parsedResponse.getParsedResponseString();
      Long value;
      try {
        value = new Long(input);
      } catch (NumberFormatException nfe) {
        dbg.severe("DC: CimMediaAccessDeviceHandler.writeCimData" +
        		" number conversion failure on: "+input);
        value = new Long(0);
      }
      // Example: an SNMP reading of 2048 is stored as 2048000; the same reading from another
      // protocol is stored as 2048.
      if (fieldName.equals("MaxMediaSize") &&
          (parsedResponse.getProtocolType() == DCPolledItems.DC_PROTO_SNMP)) {
        // snmp is in Kbytes. Convert to bytes
        long kbytes = 1000 * value.longValue();
        value = new Long(kbytes);
      }
      // A failure in setBeanValue is only logged; the write below still runs.
      try {
        setBeanValue(myBean,fieldName,value);
      }  catch (Exception e) {
          dbg.severe("DC: CimMediaAccessDeviceHandler.writeCimData" +
          		" setBeanValue failure: "+e);
      }
      retVal = writeDataBean(myBean,dop,(myBean.getMediaAccessDevice_LUID()!=null),CIM_CLASS_LUID_NAME);
      return retVal;

    }

}
