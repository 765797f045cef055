/*
 * Maintains the OtherIdentifyingInfo text of a CIM_PhysicalElement as a three-part string of the
 * form "Height: h, Width: w, Depth: d". Each polled response replaces one part. Handler info gives
 * a field, a tag prefix and, after a second semicolon, which part to change. The index and prefix
 * form the tag. The bean returned by checkDataBean supplies the current string, and the edited
 * bean is written through writeDataBean with a flag for whether it has a PhysicalElement_LUID.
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
 ****************************************************************************
 * <p>
 * Handles data collected and calls the appropriate action to cache
 * CIM_PhysicalElement data.  This class extends GenericDataCollectorHandler.
 * 
 ****************************************************************************
 */
public class CimPhysicalElementXYZHandler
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
    dbg.finer("DC: CimPhysicalElementXYZHandler.writeCimData begin");
    boolean retVal = true;

    String fieldName = dcObject.getCimHandlerInfo();
    if ((fieldName == null) || (fieldName.length() == 0))
    {
      // Missing handler info gives nothing to update, so the method returns true.
      return retVal;
    }

    // split off the tag prefix
    int k = fieldName.indexOf(";");
    String tagPrefix = "";
    if (k > -1)
    {
      tagPrefix = fieldName.substring(k + 1);
      fieldName = fieldName.substring(0, k);
    }

    // get fieldname detail
    k = tagPrefix.indexOf(";");
    // "Size;Chassis;Height" leaves field "Size", prefix "Chassis" and part "Height". With fewer
    // semicolons the part name stays empty, and no part is changed.
    String XYZ = "";
    if (k > -1)
    {
      XYZ = tagPrefix.substring(k + 1);
      tagPrefix = tagPrefix.substring(0, k);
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
    // Prefix "Chassis" with index "0" gives tag "Chassis 0"; an empty index is treated as "0".
    myBean.setTag(tagPrefix + " " + index);

    // get our current XYZ string, i.e., "Height: 20, Width: 5, Depth: 0.04"
    DataOperations dop = new DataOperations();
    // myBean is replaced by the returned bean, so the string read next and the later write both
    // use that bean.
    myBean = (CIM_PhysicalElement) checkDataBean(myBean, dop);
    String result = myBean.getOtherIdentifyingInfo();
    if ((result == null) || result.equals(""))
    {
      // An empty or missing string starts with -1 in all three parts, so a first Width response of
      // "5" yields "Height: -1, Width: 5, Depth: -1".
      result = "Height: -1, Width: -1, Depth: -1";
    }
    // get the new value for this call
    String newValue = parsedResponse.getParsedResponseString();

    // update only the XYZ indicated
    try
    {
      // Splitting on commas gives "Height: -1", " Width: -1" and " Depth: -1". Parts 1 and 2 keep
      // a leading space, which the replacements below reproduce so the ", " separators survive.
      String[] parts = result.split(",");
      // Part names are matched exactly and case-sensitively; any other name leaves all three parts
      // unchanged.
      if (XYZ.equals("Height"))
      {
        parts[0] = "Height: " + newValue;
      }
      else if (XYZ.equals("Width"))
      {
        parts[1] = " Width: " + newValue;
      }
      else if (XYZ.equals("Depth"))
      {
        parts[2] = " Depth: " + newValue;
      }

      // reassemble XYZ string
      result = parts[0] + "," + parts[1] + "," + parts[2];
      // When the string is rebuilt, only the first three comma-separated parts are kept.
      myBean.setOtherIdentifyingInfo(result);
    }
    catch (Exception e)
    {
      // A stored string with fewer than three parts throws on the array index. The warning is
      // logged, OtherIdentifyingInfo keeps its previous value, and the bean is still written
      // below.
      dbg.warning("DC: CimPhysicalElementXYZHandler.writeCimData Conversion error " +
                  e);
    }

    // The flag is true when the bean from checkDataBean already has a PhysicalElement_LUID; the
    // write result is returned as is.
    retVal = writeDataBean(myBean, dop,
                           (myBean.getPhysicalElement_LUID() != null),
                           CIM_CLASS_LUID_NAME);
    return retVal;
  }
}
