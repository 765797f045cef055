package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * <p>
 * CimPhysicalElementRoleHandler - Handles data collected and calls 
 * the appropriate action to cache Server Role data.  This class 
 * extends ServerRoleDCHandler.
 * 
 */
public class CimPhysicalElementRoleHandler extends ServerRoleDCHandler 
{
  /** CIM base class name */
  public static final String CIM_CLASS_NAME = "CIM_PhysicalElement";
  /** CIM LUID name */
  public static final String CIM_CLASS_LUID_NAME = "PhysicalElement_LUID";

  /**
   * Writes the data to CIM_PhysicalElement
   */
  @Override
  public boolean writeCimData(MxNode device, Long nodeId, 
      Long snapShotId, PolledDataResponse parsedResponse, 
      DCPolledItems dcObject, List optStorage, 
      MxRunnableTask myTask, List myKeys)
  {
    // The role-specific entry point delegates all the work to CimPhysicalElementHandler, so the
    // tag, mapping and poll ID special cases all apply here too.
    dbg.finer("DC: CimPhysicalElementRoleHandler.writeCimData begin");
    CimPhysicalElementHandler cpeh = new CimPhysicalElementHandler();
    return cpeh.writeCimData(device, nodeId, snapShotId, parsedResponse, 
                             dcObject, optStorage, myTask, myKeys);
  }
}
