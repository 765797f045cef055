/*
 * Translates a polled status code to text through DCEnumMapper and writes the text into one field
 * of the CIM_PhysicalElement row for this node and snapshot. The row is tagged by prefix and
 * index. Handler info has the form field;prefix;table, and the table name selects the mapping. The
 * raw parsed response fills both value arguments of the lookup.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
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
 * CIM_PhysicalElement data with enum mapping (text).  This class extends
 * GenericEnumHandler.
 * 
 ****************************************************************************
 */
public class CimPhysicalElementStatusHandler
  extends GenericEnumHandler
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
    dbg.finer("DC: CimPhysicalElementStatusHandler.writeCimData begin");
    boolean retVal = true;

    String fieldName = dcObject.getCimHandlerInfo();
    if ((fieldName == null) || (fieldName.length() == 0))
    {
      // Without handler info there is no field to write, so true is returned immediately.
      return retVal;
    }

    // get index and possible mapping table
    int k = fieldName.indexOf(";");
    // When k is -1, k+1 is 0, so j searches from the start and is also -1.
    int j = fieldName.indexOf(";", k+1);
    String tagPrefix = "";
    String tableName = "";
    if (k > -1)
    {
    	// Prefix and table are set only when there are two semicolons: "Status;Fan;FanTable" gives
    	// field "Status", prefix "Fan" and table "FanTable". With one semicolon, "Status;Fan" sets
    	// only the field and leaves prefix and table empty, so the tag becomes " " followed by the
    	// index.
    	if (j > -1)
    	{
    		tagPrefix = fieldName.substring(k + 1, j);
    		tableName = fieldName.substring(j + 1);
    	}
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
    // Prefix "Fan" with index "2" gives tag "Fan 2"; a missing index is taken as "0".
    myBean.setTag(tagPrefix + " " + index);

    String response = parsedResponse.getParsedResponseString();
    // When no table was given, the lookup still runs, with an empty table name.
    String status = DCEnumMapper.lookup(tableName,
      response, response);

    // The mapped text, not the numeric response, is what is stored.
    retVal = writeDataBean(myBean, CIM_CLASS_LUID_NAME, fieldName, status);
    return retVal;
  }
}
