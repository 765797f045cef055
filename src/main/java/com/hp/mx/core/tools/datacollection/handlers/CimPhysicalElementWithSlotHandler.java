/*
 * Writes a polled response into one field of a CIM_PhysicalElement row and records a slot number
 * taken from the response index. The bean is first passed through checkDataBean. The bean it
 * returns is the one that receives the field value and slot and is then written. writeDataBean
 * gets a flag telling whether that bean carries a PhysicalElement_LUID. Any exception while
 * setting or writing is logged, and false is returned.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_PhysicalElement;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * <p>
 * Handles data collected and calls the appropriate action to cache
 * CIM_PhysicalElement data.  This class extends GenericDataCollectorHandler.
 * 
 */
public class CimPhysicalElementWithSlotHandler
    extends GenericDataCollectorHandler {
  /** CIM base class name */
  public static final String CIM_CLASS_NAME = "CIM_PhysicalElement";
  /** CIM LUID name */
  public static final String CIM_CLASS_LUID_NAME = "PhysicalElement_LUID";

  /**
   * Writes the data to CIM_PhysicalElement, sets the Slot_Number property
   */
  @Override
  public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId,
                              PolledDataResponse parsedResponse,
                              DCPolledItems dcObject,
                              List optStorage, MxRunnableTask myTask,
                              List myKeys) {
    dbg.finer("DC: CimPhysicalElementWithSlotHandler.writeCimData begin");
    boolean retVal = true;

    String fieldName = dcObject.getCimHandlerInfo();
    if ( (fieldName == null) || (fieldName.length() == 0)) {
      // No handler info means no field to set, so true is returned with nothing written.
      return retVal;
    }

    // split off the tag prefix
    int k = fieldName.indexOf(";");
    String tagPrefix = "";
    if (k > -1) {
      // "Model;Card" gives field "Model" and prefix "Card"; without a semicolon the prefix is
      // empty.
      tagPrefix = fieldName.substring(k + 1);
      fieldName = fieldName.substring(0, k);
    }

    CIM_PhysicalElement myBean = new CIM_PhysicalElement();
    myBean.setNodeID(nodeId);
    myBean.setSnapshotID(snapShotId);
    myBean.setCreationClassName(CIM_CLASS_NAME);

    String index = parsedResponse.getIndexString();
    if ( (index == null) || index.equals("")) {
      // Defaulting to "0" here also guarantees that the split below sees a non-empty string.
      index = "0";
    }
    myBean.setTag(tagPrefix + " " + index);

    // slot number is the leading digits of the index
    String parts[] = index.split("[^0-9]", 2);
    // The split uses limit 2, so it always yields at least one element and parts[0] exists. Index
    // "3.1" gives "3" and slot 3, and "12" gives slot 12. "A5" gives an empty first part, which
    // fails to parse.
    Short slot;
    try {
      slot = new Short(parts[0]);
    }
    catch (NumberFormatException nfe) {
      // A non-numeric start or a value outside the short range, such as "70000", gives slot 0.
      slot = new Short( (short) 0);
    }

    DataOperations dop = new DataOperations();
    // The node, snapshot, class and tag set above are its input. Because myBean is replaced by the
    // returned bean, the field and slot are set only after this call.
    myBean = (CIM_PhysicalElement) checkDataBean(myBean, dop);

    try {
      // The field is chosen by its name from the handler info; an unknown name or a bad value
      // throws into the catch below.
      setBeanValue(myBean, fieldName, parsedResponse.getParsedResponseString());
      myBean.setSlot_Number(slot);
      // The flag is true when the bean from checkDataBean already has a PhysicalElement_LUID.
      retVal = writeDataBean(myBean, dop,
                             (myBean.getPhysicalElement_LUID() != null),
                             CIM_CLASS_LUID_NAME);
    }
    catch (Exception e) {
      dbg.error("DC: CimPhysicalElementWithSlotHandler.writeCimData error: " +
                e);
      // Any failure while setting or writing is reported to the caller as false.
      retVal = false;
    }

    return retVal;
  }
}
