/*
 * Parses a polled response as a Java short and writes it into one field of the CIM_PhysicalElement
 * row for this node and snapshot. The row's tag is built from a prefix and the response index. The
 * field name and that prefix come from the polled item's handler info, split at its first
 * semicolon. Responses that do not parse are stored as 0.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_PhysicalElement;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 ****************************************************************************
 * <p>
 * Handles data collected and calls the appropriate action to cache
 * CIM_PhysicalElement data.  This class extends GenericDataCollectorHandler.
 * 
 ****************************************************************************
 */
public class CimPhysicalElementShortHandler
  extends GenericDataCollectorHandler
{
  /** CIM base class name */
  public static final String CIM_CLASS_NAME = "CIM_PhysicalElement";
  /** CIM LUID name */
  public static final String CIM_CLASS_LUID_NAME = "PhysicalElement_LUID";

  /**
   * Writes the data to CIM_PhysicalElement
   */
  @Override
  public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId,
    PolledDataResponse parsedResponse, DCPolledItems dcObject,
    List optStorage, MxRunnableTask myTask, List myKeys)
  {
    dbg.finer("DC: CimPhysicalElementShortHandler.writeCimData begin");
    boolean retVal = true;

    String fieldName = dcObject.getCimHandlerInfo();
    // No handler info means no target field, so the method returns true without a write.
    if ((fieldName == null) || (fieldName.length() == 0))
    {
      return retVal;
    }

    // split off the tag prefix
    int k = fieldName.indexOf(";");
    String tagPrefix = "";
    if (k > -1)
    {
      // Only the first semicolon splits: "Count;A;B" gives field "Count" and prefix "A;B".
      tagPrefix = fieldName.substring(k + 1);
      fieldName = fieldName.substring(0, k);
    }

    CIM_PhysicalElement myBean = new CIM_PhysicalElement();
    myBean.setNodeID(nodeId);
    myBean.setSnapshotID(snapShotId);
    myBean.setCreationClassName(CIM_CLASS_NAME);

    String index = parsedResponse.getIndexString();
    if ((index == null) || index.equals(""))
    {
      index = "0";
    }
    // Prefix "Fan" with index "4" gives tag "Fan 4"; a missing index gives "Fan 0".
    myBean.setTag(tagPrefix + " " + index);

    String input = parsedResponse.getParsedResponseString();

    Short value = null;
    try
    {
      // Short(String) accepts only decimal text within -32768..32767, so "40000", "1.5" or a null
      // response throw NumberFormatException.
      value = new Short(input);
    }
    catch (NumberFormatException nfe)
    {
      // Unparsable input is written as 0 rather than skipped.
      value = new Short( (short) 0);
    }

    retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value);

    return retVal;
  }
}
