/*
 * Runs one device's step of a snooze or entitlement task, choosing by the model's opMode whether
 * to set the node's skip-entitlement flag or write its snooze time. setDataModel must run before
 * determineOutputState, because it caches the parameters as a SnoozeTaskModel.
 * determineOutputState marks the target RUNNING. It stops with FAILED if the device is gone, or
 * with CANCELLED if the incoming state is false or the task was cancelled. Otherwise it applies
 * the chosen update and records COMPLETE or FAILED.
 */
package com.hp.mx.core.tools.systemattributes;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.NodeEntitlementController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.SIM_NodeEntitlement;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class SnoozeComponent extends DefaultDeviceAutomationTask
{

  public static DebugSubsystem myDebug = new DebugSubsystem(SnoozeComponent.class);
  
  /**
   * Filled only by setDataModel. It is transient, so it is not serialized with the component.
   */
  private transient SnoozeTaskModel theSnoozeTaskModel;
  
  @Override
  public void setDataModel(TaskUserParameters theDataModel)
  {
    super.setDataModel(theDataModel);    
    // Throws ClassCastException if the task was given any other kind of TaskUserParameters.
    this.theSnoozeTaskModel = (SnoozeTaskModel)theDataModel;
  }


  @Override
  public String ComponentName()
  {
    return "Snooze Component";
  }

  
  @Override
  public boolean determineOutputState(boolean dstate)
  {
    
    boolean isSuccess = false;
    
    // The superclass result is ignored. Only the dstate argument decides cancellation below.
    super.determineOutputState(dstate);
    
    updateCurrentTargetStatus(MxTargetState_t.RUNNING);
    
    
    // The device check comes before the cancel check, so a deleted device reports FAILED even when
    // the task was also cancelled.
    if (getDevice() == null || getDevice().isDeviceDeleted())
    {
      DebugOutput.log(myDebug,15,"SnoozeComponent: Device no longer exists.");
      updateCurrentTargetStatus(MxTargetState_t.FAILED);
      appendMxTargetStatusOutput("DEVICE_DOES_NOT_EXIST");
      return false;
    }
  
    if (dstate == false || getIsTaskCancelled())
    {
      updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
      return false;
    }

    // Success is assumed from here on. An opMode that matches neither constant changes nothing and
    // still ends COMPLETE.
    isSuccess = true;
  
    MxNode myNode = getDevice();
  
  
    // opMode must be non-null, or equals throws a NullPointerException.
    if (this.theSnoozeTaskModel.getOpMode().equals(SnoozeTaskModel.OPMODE_ENTITLEMENT)) 
    {
      boolean entitlementDisabled = this.theSnoozeTaskModel.isEntitlementSuspended();
      DebugOutput.log(myDebug, 10, "SnoozeComponent: Setting entitlement enable/disable for " + myNode.getDeviceName() + " to " + entitlementDisabled);
      SIM_NodeEntitlement ne = null;
      try {
        ne = NodeEntitlementController.getDefaultController().getNodeEntitlement(new MxCoreTransaction(), myNode.getObjectID());
        // A suspended entitlement is stored as 1 and an active one as 0.
        if (entitlementDisabled) {
          ne.setSkipEntitlement(new Integer(1));
        } else {
          ne.setSkipEntitlement(new Integer(0));
        } 
        NodeEntitlementController.getDefaultController().addOrUpdateEntitlement(new MxCoreTransaction(), ne);
        isSuccess = true;
      } catch (MxObjectNotFoundException ex) {
        // No entitlement stored for this node yet: create one
        ne = new SIM_NodeEntitlement();
        // The new record is keyed by the node's LUID and is then saved through the same
        // addOrUpdateEntitlement call.
        ne.setNodeID(myNode.getLUID());
        if (entitlementDisabled) {
          ne.setSkipEntitlement(new Integer(1));
        } else {
          ne.setSkipEntitlement(new Integer(0));
        } 
        try {
          NodeEntitlementController.getDefaultController().addOrUpdateEntitlement(new MxCoreTransaction(), ne);
          isSuccess = true;
        } catch (MxException ex2) {
          myDebug.finer("[SnoozeComponent] saveEntitlementEnable() FAILURE: could create new entitlement {0}", ex2);
          isSuccess = false;
        } 
      } catch (MxException ex3) {
        // Catches any other MxException from the lookup or from the update above, and marks the
        // device FAILED.
        myDebug.finest("[SnoozeComponent] saveEntitlementEnable() FAILURE: could not save entitlementDisabled value {0}", ex3);
        isSuccess = false;
      } 
    } else if (this.theSnoozeTaskModel.getOpMode().equals(SnoozeTaskModel.OPMODE_SNOOZE)) {
      DebugOutput.log(myDebug, 10, "SnoozeComponent: Setting szooze time for " + myNode.getDeviceName() + " to " + this.theSnoozeTaskModel.getSuspendState());
      // The integer suspendState is written to the node; strSuspendState is not used by this
      // component.
      myNode.setSnoozeTime(this.theSnoozeTaskModel.getSuspendState());
      try {
        // Grants the node-modification privilege override on the running task's transaction before
        // the node is saved.
        getRunnableTask().getTransaction().setOverideSubjPriv(MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
        MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), myNode, false);
      } catch (MxException ex) {
        myDebug.exception(ex);
        updateCurrentTargetStatus(MxTargetState_t.FAILED);
        appendMxTargetStatusOutput("SNOOZE_INFO_SAVE_FAILED");
        isSuccess = false;
      } 
    } 
    // A single final status covers both modes. FAILED may already be set by the snooze error path.
    updateCurrentTargetStatus(isSuccess ? MxTargetState_t.COMPLETE : MxTargetState_t.FAILED);
    return isSuccess;
  }


}
