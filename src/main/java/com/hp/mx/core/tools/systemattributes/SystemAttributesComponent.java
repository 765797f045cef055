/*
 * Applies a device automation task's system attributes to one managed node. It reads the task
 * model handed in through setDataModel, copies each attribute the model marks as to be configured
 * onto the node, and saves the node and, when requested, its company and contact records.
 * determineOutputState drives the whole run and reports through the target status, moving from
 * RUNNING to COMPLETE, FAILED or CANCELLED, with short result codes appended on failure.
 * setDataModel must be called before determineOutputState, since it stores the model that every
 * later read uses. A property-lock setting picks between the node's preferred setters and its
 * plain setters, and getNormalizedString turns empty strings into null before they reach the
 * company and contact records.
 */
package com.hp.mx.core.tools.systemattributes;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.NodeContactController;
import com.hp.mx.core.controllers.NodeCustomerController;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidOsRevisionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.persistence.databean.SIM_Contact;
import com.hp.mx.core.persistence.databean.SIM_Customer;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;

public class SystemAttributesComponent extends DefaultDeviceAutomationTask
{
  /**************************************************************************/
  /****                            DEBUG                                ****/
  /**************************************************************************/
  public static DebugSubsystem myDebug = new DebugSubsystem(SystemAttributesComponent.class);

  /**************************************************************************/
  /****                             FIELDS                              ****/
  /**************************************************************************/
  private transient SystemAttributesTaskModel theSystemAttributesTaskModel;

  /**************************************************************************/
  /****                            METHODS                               ****/
  /**************************************************************************/
  @Override
  public void setDataModel(TaskUserParameters theDataModel)
  {
    // The superclass stores its reference first, so a model of any other TaskUserParameters type
    // is accepted there before this cast throws ClassCastException.
    super.setDataModel(theDataModel);
    this.theSystemAttributesTaskModel = (SystemAttributesTaskModel)theDataModel;
  }

  /**
   * Get the name of this component.
   * 
   * @return the component name
   */
  @Override
  public String ComponentName()
  {
    return ("System Attributes Component");
  }

  /**
   * Determine the output state of this component.
   * 
   * @param comingFromPath
   * @return boolean - true if all requested attributes were saved
   */
  @Override
  public boolean determineOutputState(boolean comingFromPath)
  {
    // Starts true and is only ever set to false, by a rejected OS revision or a failed save; the
    // invalid-name paths return directly instead of going through it.
    boolean success = true;
    super.determineOutputState(comingFromPath);
    // Marked RUNNING before any check, so every later exit overwrites it with a final state.
    updateCurrentTargetStatus(MxTargetState_t.RUNNING);

    /****************************************************************/
    /****************    Verify device still exists   ***************/
    /****************************************************************/
    if (getDevice() == null || getDevice().isDeviceDeleted())
    {
      // The device check runs before the cancellation check, so a deleted device is reported as
      // FAILED with a result code even when the task was also cancelled.
      DebugOutput.log(myDebug, 15, "SystemAttributesComponent: Device no longer exists.");
      updateCurrentTargetStatus(MxTargetState_t.FAILED);
      appendMxTargetStatusOutput("DEVICE_DOES_NOT_EXIST");
      return false;
    }

    /****************************************************************/
    /****************      Check cancellation      ******************/
    /****************************************************************/
    if (!comingFromPath || getIsTaskCancelled())
    {
      // Cancelled
      updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
      // Arriving with comingFromPath false is handled the same as an explicit cancellation: no
      // attribute is touched and no result code is appended.
      return false;
    }

    // getDevice() cannot be null here because the check above has already returned in that case.
    MxNode myNode = getDevice();
    DebugOutput.log(myDebug, 10, "SystemAttributesComponent: Setting attributes for " + myNode.getDeviceName());

    /************************************************************/
    /**************      DEBUG INFO   ***************************/
    DebugOutput.log(myDebug, 10, "\t contact = " + theSystemAttributesTaskModel.getContact());
    DebugOutput.log(myDebug, 10, "\t location = " + theSystemAttributesTaskModel.getLocation());
    DebugOutput.log(myDebug, 10, "\t systemType = " + theSystemAttributesTaskModel.getSystemType());
    // Logs subtype slots 0 to 7 by fixed index, whether or not each one is marked for
    // configuration.
    for (int i = 0; i < 8; i++)
    {
      DebugOutput.log(myDebug, 10,
          "\t systemSubtype[" + i + "] = " + theSystemAttributesTaskModel.getSystemSubtype(i));
    }
    DebugOutput.log(myDebug, 10, "\t productModel = " + theSystemAttributesTaskModel.getProductModel());
    DebugOutput.log(myDebug, 10, "\t hwDescription = " + theSystemAttributesTaskModel.getHwDescription());
    DebugOutput.log(myDebug, 10, "\t osType = " + theSystemAttributesTaskModel.getOsType());
    DebugOutput.log(myDebug, 10, "\t osDescription = " + theSystemAttributesTaskModel.getOsDescription());
    DebugOutput.log(myDebug, 10, "\t osVersion = " + theSystemAttributesTaskModel.getOsVersion());
    DebugOutput.log(myDebug, 10, "\t assetNumber = " + theSystemAttributesTaskModel.getAssetNumber());
    DebugOutput.log(myDebug, 10, "\t customSerialNumber = " + theSystemAttributesTaskModel.getCustomSerialNumber());
    DebugOutput.log(myDebug, 10, "\t productId = " + theSystemAttributesTaskModel.getProductId());
    DebugOutput.log(myDebug, 10, "\t countryCode = " + theSystemAttributesTaskModel.getCountryCode());
    DebugOutput.log(myDebug, 10, "\t entitlementType = " + theSystemAttributesTaskModel.getEntitlementType());
    DebugOutput.log(myDebug, 10, "\t entitlementId = " + theSystemAttributesTaskModel.getEntitlementId());
    DebugOutput.log(myDebug, 10, "\t obligationId = " + theSystemAttributesTaskModel.getObligationId());
    DebugOutput.log(myDebug, 10, "\t companyName = " + theSystemAttributesTaskModel.getCompanyName());
    DebugOutput.log(myDebug, 10, "\t address1 = " + theSystemAttributesTaskModel.getAddress1());
    DebugOutput.log(myDebug, 10, "\t address2 = " + theSystemAttributesTaskModel.getAddress2());
    DebugOutput.log(myDebug, 10, "\t city = " + theSystemAttributesTaskModel.getCity());
    DebugOutput.log(myDebug, 10, "\t state = " + theSystemAttributesTaskModel.getState());
    DebugOutput.log(myDebug, 10, "\t postalCode = " + theSystemAttributesTaskModel.getPostalCode());
    DebugOutput.log(myDebug, 10, "\t country = " + theSystemAttributesTaskModel.getCountry());
    DebugOutput.log(myDebug, 10, "\t custTimezone = " + theSystemAttributesTaskModel.getCustTimezone());
    DebugOutput.log(myDebug, 10, "\t contactSalutation = " + theSystemAttributesTaskModel.getContactSalutation());
    DebugOutput.log(myDebug, 10, "\t contactFirstName = " + theSystemAttributesTaskModel.getContactFirstName());
    DebugOutput.log(myDebug, 10, "\t contactLastName = " + theSystemAttributesTaskModel.getContactLastName());
    DebugOutput.log(myDebug, 10, "\t contactPhone = " + theSystemAttributesTaskModel.getContactPhone());
    DebugOutput.log(myDebug, 10, "\t contactTitle = " + theSystemAttributesTaskModel.getContactTitle());
    DebugOutput.log(myDebug, 10, "\t contactEmail = " + theSystemAttributesTaskModel.getContactEmail());
    DebugOutput.log(myDebug, 10, "\t contactOther = " + theSystemAttributesTaskModel.getContactOther());
    DebugOutput.log(myDebug, 10, "\t propertyLock = " + theSystemAttributesTaskModel.getPropertyLock());
    /************************************************************/

    /************************************************************/
    /**************   SET THE ATTRIBUTES   **********************/

    boolean configureSubtypes = false;
    // Collects only the subtypes marked for configuration, in index order; with slots 0 and 3
    // marked, the list holds those two values and the node receives a two-entry list. If none is
    // marked, configureSubtypes stays false and the node's subtypes are left alone instead of
    // being replaced by an empty list.
    ArrayList stList = new ArrayList();
    for (int i = 0; i < SystemAttributesTaskModel.NUM_SUBTYPES; i++)
    {
      // Subtype fields start at index 2
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_SYSTEM_SUBTYPE0 + i))
      {
        configureSubtypes = true;
        stList.add(theSystemAttributesTaskModel.getSystemSubtype(i));
      }
    }

    // If the property lock is not set to ignore, set the mask
    if (!theSystemAttributesTaskModel.getPropertyLock().equals("ignore"))
    {
      // A value of "lock" in any letter case passes true, and any other value except "ignore"
      // passes false, always with the same constant that isLocked tests below. getPropertyLock()
      // must not return null, since equals is called on its result.
      myNode.setDefaultsMask(theSystemAttributesTaskModel.getPropertyLock().equalsIgnoreCase("lock"),
            16740352);
    }

    // Check if the default mask is set, we use this to determine whether to use
    // preferred properties
    boolean isLocked = ((myNode.getDefaultsMask() & 0xff7000) == 16740352);

    // isLocked is read from the node's mask after the optional call above. 16740352 is 0xff7000,
    // so the test is true only when every bit of that constant is set. With "ignore", the choice
    // rests on whatever mask the node already had.
    if (isLocked)
    {
      // Set the preferred attributes
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_CONTACT))
      {
        // Locked branch: each configured value goes to the preferred setter, while the else branch
        // sends the same fields, in the same order, to the plain setters; the two lists must be
        // kept in step when a field is added.
        myNode.setPreferredContact(theSystemAttributesTaskModel.getContact());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_LOCATION))
      {
        myNode.setPreferredLocation(theSystemAttributesTaskModel.getLocation());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_SYSTEM_TYPE))
      {
        myNode.setPreferredDeviceType(theSystemAttributesTaskModel.getSystemType());
      }
      if (configureSubtypes)
      {
        myNode.setPreferredDeviceSubTypes(stList);
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_PRODUCT_MODEL))
      {
        myNode.setPreferredModel(theSystemAttributesTaskModel.getProductModel());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_HW_DESCRIPTION))
      {
        myNode.setPreferredSysDescription(theSystemAttributesTaskModel.getHwDescription());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_OS_NAME))
      {
        myNode.setPreferredOSName(theSystemAttributesTaskModel.getOsType());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_OS_DESCRIPTION))
      {
        myNode.setPreferredOSNameStr(theSystemAttributesTaskModel.getOsDescription());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_OS_VERSION))
      {
        try
        {
          // An invalid revision only clears success: no result code is appended, and the remaining
          // attributes are still applied and saved, so the run ends FAILED with no explanation in
          // the output.
          myNode.setPreferredOSRevision(theSystemAttributesTaskModel.getOsVersion());
        }
        catch (MxInvalidOsRevisionException ex)
        {
          // Mark failure but continue saving the other attributes
          success = false;
        }
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_ASSET_NUMBER))
      {
        myNode.setPreferredAssetNumber(theSystemAttributesTaskModel.getAssetNumber());
      }
    }
    else
    {
      // Set the other attributes
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_CONTACT))
      {
        // Unlocked branch: the same fields and checks as above, written through the plain setters.
        myNode.setContact(theSystemAttributesTaskModel.getContact());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_LOCATION))
      {
        myNode.setLocation(theSystemAttributesTaskModel.getLocation());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_SYSTEM_TYPE))
      {
        myNode.setDeviceType(theSystemAttributesTaskModel.getSystemType());
      }
      if (configureSubtypes)
      {
        myNode.setDeviceSubTypes(stList);
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_PRODUCT_MODEL))
      {
        myNode.setModel(theSystemAttributesTaskModel.getProductModel());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_HW_DESCRIPTION))
      {
        myNode.setSysDescription(theSystemAttributesTaskModel.getHwDescription());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_OS_NAME))
      {
        myNode.setOSName(theSystemAttributesTaskModel.getOsType());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_OS_DESCRIPTION))
      {
        myNode.setOSNameStr(theSystemAttributesTaskModel.getOsDescription());
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_OS_VERSION))
      {
        try
        {
          // Same handling as the preferred revision: the exception clears success and the loop of
          // remaining fields continues.
          myNode.setOSRevision(theSystemAttributesTaskModel.getOsVersion());
        }
        catch (MxInvalidOsRevisionException ex)
        {
          // Mark failure but continue saving the other attributes
          success = false;
        }
      }
      if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_ASSET_NUMBER))
      {
        myNode.setAssetNumber(theSystemAttributesTaskModel.getAssetNumber());
      }
    }

    if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_SYSTEM_NAME))
    {
      try
      {
        // The preferred name is taken from the node's own discovered name; no name value is read
        // from the task model.
        myNode.setPreferredNodeName(myNode.getDiscoveredName().toString());
      }
      catch (MxInvalidNodeNameException ex)
      {
        // Either name exception ends the run at once: the node has already been changed in memory,
        // but modifyNode and the company and contact steps are skipped, and the output gets
        // INVALID_NODE_NAME.
        DebugOutput.log(myDebug, 15, "The system name you chose is not a valid system name.");
        updateCurrentTargetStatus(MxTargetState_t.FAILED);
        appendMxTargetStatusOutput("INVALID_NODE_NAME");
        return false;
      }
      catch (MxInvalidObjectNameException ex)
      {
        DebugOutput.log(myDebug, 15, "The system name you chose is not a valid system name.");
        updateCurrentTargetStatus(MxTargetState_t.FAILED);
        appendMxTargetStatusOutput("INVALID_NODE_NAME");
        return false;
      }
      // Clear the naming lock so the preferred system name can be set to
      // the discovered name
      myNode.setDefaultsMask(false, 1073741824);
    }

    // Product id, country code and the entitlement and obligation fields are set after the lock
    // branch, through the same setters whatever isLocked is.
    if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_PRODUCTID))
    {
      myNode.setPreferredProductId(theSystemAttributesTaskModel.getProductId());
    }
    if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_COUNTRYCODE))
    {
      myNode.setSysCountryCode(theSystemAttributesTaskModel.getCountryCode());
    }
    if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_ENTITLEMENTTYPE))
    {
      myNode.setEntitlementType(theSystemAttributesTaskModel.getEntitlementType());
    }
    if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_ENTITLEMENTID))
    {
      myNode.setEntitlementId(theSystemAttributesTaskModel.getEntitlementId());
    }
    if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_OBLIGATIONID))
    {
      myNode.setObligationId(theSystemAttributesTaskModel.getObligationId());
    }

    try
    {
      // Modify the node
      getRunnableTask().getTransaction().setOverideSubjPriv(MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);
      // The override privilege is set on the task's transaction just before modifyNode, and that
      // same transaction is later passed to the customer and contact controllers.
      MxNodeController.getDefaultControllerNoEx().modifyNode(
            getRunnableTask().getTransaction(),
            myNode,
            false);
    }
    catch (MxException ex)
    {
      // A failed node save is recorded but does not stop the company and contact steps; each
      // failed step appends a fixed code followed by the exception's localized message.
      DebugOutput.log(myDebug, 15, "The NODE INFORMATION could not be saved.");
      myDebug.exception(ex);
      updateCurrentTargetStatus(MxTargetState_t.FAILED);
      appendMxTargetStatusOutput("ATTRIBUTE_SAVE_FAILED");
      appendMxTargetStatusOutput(ex.getLocalizedMessage());
      success = false;
    }

    // Modify the company information (if supplied)
    if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_COMPANYINFO))
    {
      try
      {
        // Built only when the company-info flag is set; each field passes through
        // getNormalizedString, so a field left blank reaches the record as null instead of an
        // empty string.
        SIM_Customer companyInfo = new SIM_Customer();
        companyInfo.setCompanyName(getNormalizedString(theSystemAttributesTaskModel.getCompanyName()));
        companyInfo.setAddress1(getNormalizedString(theSystemAttributesTaskModel.getAddress1()));
        companyInfo.setAddress2(getNormalizedString(theSystemAttributesTaskModel.getAddress2()));
        companyInfo.setCity(getNormalizedString(theSystemAttributesTaskModel.getCity()));
        companyInfo.setState(getNormalizedString(theSystemAttributesTaskModel.getState()));
        companyInfo.setPostalCode(getNormalizedString(theSystemAttributesTaskModel.getPostalCode()));
        companyInfo.setCountry(getNormalizedString(theSystemAttributesTaskModel.getCountry()));
        companyInfo.setCustTimezone(getNormalizedString(theSystemAttributesTaskModel.getCustTimezone()));
        // An empty record clears the node's customer and a valid one replaces it; a record that is
        // neither is not saved and leaves success unchanged.
        if (companyInfo.isEmpty())
        {
          NodeCustomerController.getDefaultController().clearCustomerForNode(getRunnableTask().getTransaction(), myNode);
        }
        else if (companyInfo.isValid())
        {
          NodeCustomerController.getDefaultController().setCustomerForNode(getRunnableTask().getTransaction(), myNode, companyInfo);
        }
      }
      catch (MxException ex)
      {
        DebugOutput.log(myDebug, 15, "The COMPANY INFORMATION could not be saved.");
        myDebug.exception(ex);
        updateCurrentTargetStatus(MxTargetState_t.FAILED);
        appendMxTargetStatusOutput("COMPANY_INFO_SAVE_FAILED");
        appendMxTargetStatusOutput(ex.getLocalizedMessage());
        success = false;
      }
    }

    // Modify the contact information (if supplied)
    if (theSystemAttributesTaskModel.isToBeConfigured(SystemAttributesTaskModel.IDX_CUSTOMERCONTACTINFO))
    {
      try
      {
        // Mirrors the company step for the contact record, through the contact controller, with
        // the same empty, valid and neither outcomes; a failure in one step does not stop the
        // other.
        SIM_Contact simContact = new SIM_Contact();
        simContact.setContactSalutation(getNormalizedString(theSystemAttributesTaskModel.getContactSalutation()));
        simContact.setContactFirstName(getNormalizedString(theSystemAttributesTaskModel.getContactFirstName()));
        simContact.setContactLastName(getNormalizedString(theSystemAttributesTaskModel.getContactLastName()));
        simContact.setContactPhone(getNormalizedString(theSystemAttributesTaskModel.getContactPhone()));
        simContact.setContactTitle(getNormalizedString(theSystemAttributesTaskModel.getContactTitle()));
        simContact.setContactEmail(getNormalizedString(theSystemAttributesTaskModel.getContactEmail()));
        simContact.setContactOther(getNormalizedString(theSystemAttributesTaskModel.getContactOther()));
        if (simContact.isEmpty())
        {
          NodeContactController.getDefaultController().clearContactForNode(getRunnableTask().getTransaction(), myNode);
        }
        else if (simContact.isValid())
        {
          NodeContactController.getDefaultController().setContactForNode(getRunnableTask().getTransaction(), myNode, simContact);
        }
      }
      catch (MxException ex)
      {
        DebugOutput.log(myDebug, 15, "The CONTACT INFORMATION could not be saved.");
        myDebug.exception(ex);
        updateCurrentTargetStatus(MxTargetState_t.FAILED);
        appendMxTargetStatusOutput("CONTACT_INFO_SAVE_FAILED");
        appendMxTargetStatusOutput(ex.getLocalizedMessage());
        success = false;
      }
    }

    // Set the output pad
    if (success)
    {
      // Earlier failures may have set FAILED already; this final update reflects the combined
      // outcome, so a run whose only problem was a rejected OS revision still ends FAILED.
      updateCurrentTargetStatus(MxTargetState_t.COMPLETE);
    }
    else
    {
      updateCurrentTargetStatus(MxTargetState_t.FAILED);
    }
    // True only when no OS revision, node save, company save or contact save failed in this run.
    return success;
  } // end determineOutputState(boolean comingFromPath)

  /**
   * Maps an empty string to null and returns every other value unchanged, null and whitespace
   * included; for example "" gives null while " " stays " ".
   */
  private static String getNormalizedString(String value)
  {
    if (value != null && value.length() == 0)
    {
      value = null;
    }

    return value;
  }
}
