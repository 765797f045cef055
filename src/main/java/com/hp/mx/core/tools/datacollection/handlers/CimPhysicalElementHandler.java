package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Chassis;
import com.hp.mx.core.persistence.databean.CIM_PhysicalElement;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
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
public class CimPhysicalElementHandler extends GenericDataCollectorHandler
{
  /** CIM base class name */
  public static final String CIM_CLASS_NAME = "CIM_PhysicalElement";
  /** CIM LUID name */
  public static final String CIM_CLASS_LUID_NAME = "PhysicalElement_LUID";
  /** CIM Chassis name */
  public static final String CHASSIS_CLASS_NAME = "CIM_Chassis";
  /** CIM Chassis LUID name */
  public static final String CHASSIS_CLASS_LUID_NAME = "Chassis_LUID";

  /**
  * Writes the data to CIM_PhysicalElement
  */
  @Override
  public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId,
    PolledDataResponse parsedResponse, DCPolledItems dcObject,
    List optStorage, MxRunnableTask myTask, List myKeys)
  {
    dbg.finer("DC: CimPhysicalElementHandler.writeCimData begin");
    boolean retVal = true;

    // The handler info has the form "field;tagPrefix;tableName", where the last two parts are
    // optional; a missing or empty value means nothing is written and the call still reports
    // success.
    String fieldName = dcObject.getCimHandlerInfo();
    if ((fieldName == null) || (fieldName.length() == 0))
    {
      return retVal;
    }

    // get index and possible mapping table
    int k = fieldName.indexOf(";");
    String tagPrefix = "";
    if (k > -1)
    {
      // Everything after the first ';' is kept here for now, and a second split below separates
      // out the table name.
      tagPrefix = fieldName.substring(k + 1);
      fieldName = fieldName.substring(0, k);
    }

    k = tagPrefix.indexOf(";");
    String tableName = "";
    if (k > -1)
    {
      tableName = tagPrefix.substring(k + 1);
      tagPrefix = tagPrefix.substring(0, k);
    }

    CIM_PhysicalElement myBean = new CIM_PhysicalElement();
    myBean.setNodeID(nodeId);
    myBean.setSnapshotID(snapShotId);
    myBean.setCreationClassName(CIM_CLASS_NAME);

    String index = parsedResponse.getIndexString();
    // missing index, and Remote Insight Board always, default to 0
    if ((index == null) || index.equals("") ||
        tagPrefix.equals("Remote Insight Board"))
    {
      index = "0";
    }
    // The tag identifies the element row, for example prefix "Fan" with index "3" gives "Fan 3".
    // With no prefix the tag starts with a space.
    myBean.setTag(tagPrefix + " " + index);

    String value = parsedResponse.getParsedResponseString();
    if (parsedResponse.getPolledItem().getPollId() == 2167)
    { // keep only the first two characters of the original response
      // Poll 2167 reads from the original response, not the parsed one. substring throws if that
      // response is shorter than two characters.
      value = parsedResponse.getOrigResponseString().substring(0, 2);
    }

    // Map the value to a string appropriate for the table
    if (!tableName.equals(""))
    {
      // The third argument is the fallback, so a value not found in the table is written
      // unchanged.
      value = DCEnumMapper.lookup(tableName, value, value);
    }

    // truncate serial numbers longer than 64 characters
    if (fieldName.equals("SerialNumber") && (value != null) &&
      (value.length() > 64))
    {
      // For example, a 70-character serial keeps only its first 64 characters, and the device is
      // logged at error level.
      value = new String(value.substring(0, 64));
      dbg.error(
        "DC: CimPhysicalElementHandler.writeCimData: Serial number > 64 chars, device " +
        nodeId.intValue());
    }

    // for ILO devices, write chassis, location and inventory data
    if (isILO(device))
    {
      // write chassis data for ILOs
      if (parsedResponse.getPolledItem().getPollId() == 190)
      {
        CIM_Chassis chBean = new CIM_Chassis();
        chBean.setNodeID(nodeId);
        chBean.setSnapshotID(snapShotId);
        chBean.setCreationClassName(CHASSIS_CLASS_NAME);
        chBean.setTag("System Enclosure 0");

        chBean.setDc_SystemCreationClassName("CIM_ComputerSystem");
        chBean.setDc_SystemName(device.getDeviceNameStandard());
        // The same value is written to the chassis and, at the end of this method, to the physical
        // element.
        writeDataBean(chBean, CHASSIS_CLASS_LUID_NAME, fieldName, value);
        // write serial number into device inventory
        DevInfoExDCHandler.updateDevInfoEx(device, value, "SerialNumber",
          false);

        String bladeLoc = getBladeLocation(nodeId, snapShotId);
        if (bladeLoc != null)
        {
          // The blade location comes from an already stored "Server Blade" row of the same node
          // and snapshot, so it is copied only once that row exists.
          writeDataBean(myBean, CIM_CLASS_LUID_NAME, "Dc_Location", bladeLoc);
        }
      }

      if (parsedResponse.getPolledItem().getPollId() == 411)
      { // write the value to the Remote Insight Board element
        // The value goes to the stored Remote Insight Board row, in addition to the usual write
        // below.
        setMPLocation(nodeId, snapShotId, fieldName, value);
      }

      // write rom version info to device inventory
      if ((parsedResponse.getPolledItem().getPollId() == 189) ||
          (parsedResponse.getPolledItem().getPollId() == 213))
      {
        DevInfoExDCHandler.updateDevInfoEx(device, value, "ROMVersion", false);
      }
    }
    // pass the mapped value on in the key list
    if ((parsedResponse.getPolledItem().getPollId() == 167) ||
        fieldName.equals("Model"))
    {
      // The mapped or truncated value replaces the parsed string before the response is added as a
      // key, so later handlers see the mapped value.
      parsedResponse.setParsedResponseString(value);
      myKeys.add(parsedResponse);
    }

    // The return value reflects only this final write; the chassis, location and inventory writes
    // above do not affect it.
    retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, value);
    return retVal;
  }

  /**
   * gets blade location
   
   * @param nodeId Long
   * @param snapShotId Long
   * @return String
   */
  private String getBladeLocation(Long nodeId, Long snapShotId)
  {
    // This bean is a query template, with node, snapshot and class as the only criteria.
    CIM_PhysicalElement peBean = new CIM_PhysicalElement();
    peBean.setNodeID(nodeId);
    peBean.setSnapshotID(snapShotId);
    peBean.setCreationClassName(CIM_CLASS_NAME);

    DataOperations dop = new DataOperations();

    try
    {
      Object[] beanArray = dop.readArray(peBean);
      for (int i = 0; i < beanArray.length; i++)
      {
        CIM_PhysicalElement tmpBean = (CIM_PhysicalElement) beanArray[i];
        if ( (tmpBean.getTag() != null) &&
            (tmpBean.getTag().indexOf("Server Blade") != -1))
        {
          // The first matching row wins, and its location may itself be null. Read errors are
          // logged and give null.
          return tmpBean.getDc_Location();
        }
      }
    }
    catch (Exception e)
    {
      dbg.error(
          "Error in CimPhysicalElementHandler.getBladeLocation: " + e);
    }

    return null;
  }

  /**
   * sets management processor location
   
   * @param nodeId Long
   * @param snapShotId Long
   * @param fieldName String
   * @param value String
   */
  private void setMPLocation(Long nodeId, Long snapShotId, String fieldName,
                             String value)
  {
    CIM_PhysicalElement iloBean = new CIM_PhysicalElement();
    iloBean.setNodeID(nodeId);
    iloBean.setSnapshotID(snapShotId);
    iloBean.setCreationClassName(CIM_CLASS_NAME);

    DataOperations dop = new DataOperations();

    try
    {
      Object[] beanArray = dop.readArray(iloBean);
      for (int i = 0; i < beanArray.length; i++)
      {
        CIM_PhysicalElement tmpBean = (CIM_PhysicalElement) beanArray[i];
        if ( (tmpBean.getTag() != null) &&
            (tmpBean.getTag().indexOf("Remote Insight Board") != -1))
        {
          // A fresh bean carrying only the key fields is built so the write targets that row
          // without resubmitting its other stored properties.
          CIM_PhysicalElement cpe = new CIM_PhysicalElement();
          cpe.setNodeID(tmpBean.getNodeID());
          cpe.setSnapshotID(tmpBean.getSnapshotID());
          cpe.setCreationClassName(tmpBean.getCreationClassName());
          cpe.setTag(tmpBean.getTag());
          writeDataBean(cpe, CIM_CLASS_LUID_NAME, fieldName, value);
          // Only the first Remote Insight Board row is updated.
          break;
        }
      }
    }
    catch (Exception e)
    {
      dbg.error("DC: CimPhysicalElementHandler.setMPLocation: " + e);
    }
  }
}
