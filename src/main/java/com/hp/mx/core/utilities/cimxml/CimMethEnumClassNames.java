package com.hp.mx.core.utilities.cimxml;

/**
 *
 * Method: Enumerate Class Names 
 *
 * Required: Shallow inheritance - returns Class Name List
 * 
 *     Options: DeepInherit (kept from original List)
 *
 */
public class CimMethEnumClassNames extends CimMethod
{
  /* Constructor */
  public CimMethEnumClassNames()
  {
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Enumerate Class Names";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "EnumerateClassNames";
  }
  /* Changed from Base Class - what is required for 'EnumClassNames' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[0] = true;
    status[4] = true;

    return status;
  }
  public void buildMethodBody()
  {
    buildRequestClassName( P.TargetName );

    // DeepInheritance is sent only when true; a false value is left to the server default.
    if (P.DeepInherit)
      buildParamValue("DeepInheritance", P.DeepInherit);
  }
}
