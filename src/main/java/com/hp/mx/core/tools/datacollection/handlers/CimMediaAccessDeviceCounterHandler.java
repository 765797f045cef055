/*
 * Updates one integer counter on a CIM_MediaAccessDevice record. It builds a key bean from node,
 * snapshot, system name and a DeviceID of prefix plus index, and lets checkDataBean return the
 * bean to work on. It then parses the response as an int and sets the field named in the handler
 * info. Finally it writes through the same DataOperations, with a flag saying whether that bean
 * already carries a LUID.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_MediaAccessDevice;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimMediaAccessDeviceCounterHandler extends
        GenericDataCollectorHandler {
    public static final String CIM_CLASS_NAME = "CIM_MediaAccessDevice";

    public static final String CIM_CLASS_LUID_NAME = "MediaAccessDevice_LUID";

    @Override
    public boolean writeCimData(MxNode device,Long nodeId, Long snapShotId,
            PolledDataResponse parsedResponse, DCPolledItems dcObject,
            List optStorage, MxRunnableTask myTask, List myKeys)
    {
      dbg.finer("DC: CimMediaAccessDeviceCounterHandler.writeCimData begin");
      boolean retVal=true;
      
      String fieldName = dcObject.getCimHandlerInfo();
      if ((fieldName == null) || (fieldName.length() == 0))
        return retVal;
      
      // extract device name, if present
      String tagPrefix = "";
      int k = fieldName.indexOf(";");
      // "Counter;Drive" splits into fieldName "Counter" and tagPrefix "Drive"; all text after the
      // first semicolon becomes the prefix.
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
      
      // The same DataOperations instance is handed to checkDataBean and later to writeDataBean, so
      // both calls share it.
      DataOperations dop = new DataOperations();
      myBean = (CIM_MediaAccessDevice) checkDataBean(myBean,dop);

      // Name is filled from the prefix only when the returned bean has none, so an existing name
      // is kept.
      if (myBean.getName() == null)
      {
          myBean.setName(tagPrefix);
      }
      String input = parsedResponse.getParsedResponseString();
      Integer value;
      try {
        value = new Integer(input); 
      } catch(NumberFormatException nfe) {
        // fall back to parsing as a long and truncating to int
        try {
          long lVal = Long.parseLong(input);
          // Values beyond the int range keep only their low 32 bits, e.g. "3000000000" becomes
          // -1294967296.
          value = new Integer((int)lVal);
        } catch(NumberFormatException nfe2) {
          dbg.severe("DC: CimMediaAccessDeviceCounterHandler.writeCimData" +
        		" number conversion failure on: "+input);
          value = new Integer(0);
        }
      }
      // A failure to set the field is only logged; the write below still runs.
      try {
        setBeanValue(myBean,fieldName,value);
      }  catch (Exception e) {
    	  dbg.severe("DC: CimMediaAccessDeviceCounterHandler.writeCimData" +
          		" setBeanValue failure: "+e);
      }
      retVal = writeDataBean(myBean,dop,(myBean.getMediaAccessDevice_LUID()!=null),CIM_CLASS_LUID_NAME);
      return retVal;
    }

}
