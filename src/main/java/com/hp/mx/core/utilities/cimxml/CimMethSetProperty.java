package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Set Property
 *
 * Required: Class Name, Instance Path and Property info
 *
 */
public class CimMethSetProperty extends CimMethod
{
  /* Return Name of this Method */
  public static String getName()
  {
    return "Set Property";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "SetProperty";
  }
  /* Changed from Base Class - what is required for 'SetProperty' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[4] = true;
    status[5] = true;

    /* Property Info
       Name and Value */
    status[6] = true;
    // Slot 7 is the new value, taken from MiscText2, and slot 6 is the property name, taken from
    // MiscText.
    status[7] = true;

    return status;
  }

  public void buildMethodBody()
  {
    // The property name must be written before NewValue, matching the order of the needs slots.
    buildRequestInstanceNameParam(P.TargetName, P.InstKey, P.InstKeyValue);

    /* Add Property name and value that needs to get Set.. */
    buildParamValue("PropertyName", P.MiscText);

    buildParamValue("NewValue", P.MiscText2);
  }
}
