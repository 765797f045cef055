package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.HP_NParComplex;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * This class handles retrieved dc data values
 * that are part of the HP_NParComplex CIM class
 *
 */
public class HpNparComplexHandler extends GenericDataCollectorHandler {

  // Class name for the CIM bean
  public static final String CIM_CLASS_NAME = "HP_NParComplex";
  /**
   * The LUID column name used by writeDataBean; the string handler for this class uses the same
   * name.
   */
  public static final String CIM_CLASS_LUID_NAME = "NParComplex_LUID";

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
    // With no CIM field configured, nothing is written and true is returned.
    if ((null == fieldName) || (0 == fieldName.length())) {
            return retVal;
    }

    /*
     * Down here it means we are writing CIM data
     * 
     */

    // ------ Create the CIM bean
    HP_NParComplex myBean = new HP_NParComplex();

    // set the key values (such as nodeid, snapshotid)
    myBean.setNodeID(nodeid);
    // Node, snapshot and profile id together pick the target row.
    myBean.setSnapshotID(snapshotid);

    // default profile to 0 when no index is present
    String index = parsedResponse.getIndexString();
    if ((null == index) || (index.equals(""))) {
      // A missing index maps to profile 0.
      myBean.setProfileID(new Integer(0));
    } else {
      // A non-numeric index throws NumberFormatException and nothing catches it in this method.
      myBean.setProfileID(new Integer(index));
    }

    // get the data  response as a string value and then
    // convert; assuming target field in bean is numeric
    String response = parsedResponse.getParsedResponseString();

    // The target field is treated as Integer; values past the int range fail to parse and fall
    // back to 0.
    Integer value;
    try {
      // Any non-numeric response is stored as 0.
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
        // Failure is logged unconditionally and the false result goes back to the caller.
        dbg.error("DC: HpNparComplexHandler.writeCimData -- write failed for " + fieldName + " = " + value);
    }

    // return status
    return retVal;
  }

}
