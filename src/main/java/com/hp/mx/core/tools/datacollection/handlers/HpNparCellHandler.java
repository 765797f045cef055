package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.HP_NParCell;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * This class handles retrieved dc data values
 * that are part of the HP_NParCell CIM class
 *
 */
public class HpNparCellHandler extends GenericIntegerConverterHandler {

  // Class name for the CIM bean
  public static final String CIM_CLASS_NAME = "HP_NParCell";
  /**
   * This LUID name is passed to writeDataBean to identify the row key column for this bean.
   */
  public static final String CIM_CLASS_LUID_NAME = "NParCell_LUID";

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
                              Long nodeid,
                              Long snapshotid,
                              PolledDataResponse parsedResponse,
                              DCPolledItems dcObject,
                              List optStorage,
                              MxRunnableTask myTask,
                              List myKeys) {

    // return variable
    boolean retVal = true;

    // pick up CIM info and properly handle
    String fieldName = dcObject.getCimHandlerInfo();
    // With no CIM field name configured there is nothing to write, and this counts as success.
    if ((null == fieldName) || (0 == fieldName.length())) {
            return retVal;
    }

    /*
     * Down here it means we are writing CIM data
     * 
     */

    // ------ Create the CIM bean
    HP_NParCell myBean = new HP_NParCell();

    // set the key values (such as nodeid, snapshotid)
    myBean.setNodeID(nodeid);
    // Node, snapshot and slot together pick the row that writeDataBean updates.
    myBean.setSnapshotID(snapshotid);
    // default slot to 0 when no index is present
    String index = parsedResponse.getIndexString();
    if ((null == index) || (index.equals(""))) {
      // A missing index maps to slot 0, so every non-indexed item for a node and snapshot shares
      // one row.
      myBean.setSlotID(new Integer(0));
    } else {
      // A non-numeric index throws NumberFormatException here, because this parse is not guarded
      // like the value parse below.
      myBean.setSlotID(new Integer(index));
    }

    // get the data  response as a string value and then
    // convert; assuming target field in bean is numeric
    String response = parsedResponse.getParsedResponseString();

      // Long is used for this field, unlike the other NPar handlers, which write Integer.
      Long value;
    try {
      // An unparsable value such as "N/A" is stored as 0, so 0 cannot be told apart from a bad
      // reading.
      value = new Long(response);
    } catch (java.lang.NumberFormatException nfe) {
        // if unable to convert, set to zero
        value = new Long(0L);
    }

    // update the value
    retVal = writeDataBean(myBean,
                           CIM_CLASS_LUID_NAME,
                           fieldName,
                           value);

    // if data was not written, log error
    if (!retVal) {
        // The failure is logged only when debug level 5 is enabled.
        if (dbg.check(5)) {
            dbg.error("DC: HpNparCellHandler.writeCimData -- write failed for " + fieldName + " = " + value);
        }
    }

    // return status
    return retVal;
  }

}
