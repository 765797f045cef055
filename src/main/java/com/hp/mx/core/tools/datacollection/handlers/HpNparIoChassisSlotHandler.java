package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.HP_NParIOChassisSlot;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * This class handles retrieved dc data values
 * that are part of the HP_NParIOChassisSlot CIM class
 *
 */
public class HpNparIoChassisSlotHandler extends GenericDataCollectorHandler {

  // Class name for the CIM bean
  public static final String CIM_CLASS_NAME = "HP_NParIOChassisSlot";
  /**
   * This LUID column name is passed to writeDataBean for HP_NParIOChassisSlot rows.
   */
  public static final String CIM_CLASS_LUID_NAME = "NParIOChassisSlot_LUID";

   /**
   * Refer to javadoc for interface definition
   *
   * @param myDevice MxNode -- reference to the node object
   * @param nodeid Long -- reference to the node's nodeid (Long)
   * @param snapshotid Long -- reference to the current snapshotid (Long)
   * @param parsedResponse The response object obtained from the network
                                     to be parsed
   * @param dcObject The dc poll definition for this particular field
   * @param optStorage optional storage from the datacollector that can be used by
   *        this object to be stored and as an argument when writing data (used
   *        for performance)
   * @param myTask MxRunnableTask -- reference to the task itself -- used for
   *               error reporting and other internal purposes
   * @param myKeys List -- indexed key list -- contains any keys that can be
   *               used to get to the data directly (such as Devinfokey and
   *               other key values); note that this is a read-only reference
   *               and can be used only during a single tasklive iteration
   */
  public boolean writeCimData(MxNode myDevice,
                              Long  nodeid,
                              Long  snapshotid,
                              PolledDataResponse parsedResponse,
                              DCPolledItems dcObject,
                              List  optStorage,
                              MxRunnableTask myTask,
                              List  myKeys) {

    // return variable
    boolean retVal = true;

    // pick up CIM info and properly handle
    String fieldName = dcObject.getCimHandlerInfo();
    // An empty CIM field name means nothing is written and true is returned.
    if ((null == fieldName) || (0 == fieldName.length())) {
            return retVal;
    }

    /*
     * Down here it means we are writing CIM data
     * 
     */

    // ------ Create the CIM bean
    HP_NParIOChassisSlot myBean = new HP_NParIOChassisSlot();

    // set the key values (such as nodeid, snapshotid)
    myBean.setNodeID(nodeid);
    // Node, snapshot and ID together select the slot row.
    myBean.setSnapshotID(snapshotid);

    // default ID to 0 when no index is present
    String index = parsedResponse.getIndexString();
    if ((null == index) || (index.equals(""))) {
      // A missing index maps to slot ID 0.
      myBean.setID(new Integer(0));
    } else {
      // A non-numeric index throws NumberFormatException here.
      myBean.setID(new Integer(index));
    }

    // get the data  response as a string value and then
    // convert; assuming target field in bean is numeric
    String response = parsedResponse.getParsedResponseString();

    // The value is written as Integer; out-of-range or non-numeric text becomes 0.
    Integer value;
    try {
      // A failed parse falls back to 0 rather than skipping the write.
      value = new Integer(response);
    } catch (java.lang.NumberFormatException nfe) {
        // if unable to convert, set to zero
        value = new Integer(0);
    }

    // update the value
    retVal = writeDataBean(myBean,
                           CIM_CLASS_LUID_NAME,
                           fieldName,
                           value);

    // if data was not written, log error
    if (!retVal) {
        // The failure is logged and false is returned to the caller.
        dbg.error("DC: HpNparIoChassisSlotHandler.writeCimData -- write failed for " + fieldName + " = " + value);
    }

    // return status
    return retVal;
  }

}
