package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Get Property
 * 
 * Required: Property Name
 */
public class CimMethGetProperty extends CimMethod
{
  /* Return Name of this Method */
  public static String getName()
  {
    return "Get Property";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "GetProperty";
  }
  /* Changed from Base Class - what 'GetProperty' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[4] = true;
    status[5] = true;
    // Slot 6 is the property name, which is read from MiscText.
    status[6] = true;

    return status;
  }
  public void buildMethodBody()
  {
    // The property name is taken from MiscText and appended after the instance name.
    buildRequestInstanceNameParam(P.TargetName, P.InstKey, P.InstKeyValue);

    /* Add Property name that needs the value got.. */
    buildParamValue("PropertyName", P.MiscText);
  }

}
