package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Get Class
 * 
 * Required: Class Name
 */
public class CimMethGetClass extends CimMethod
{
  /* Return Name of this Method */
  public static String getName()
  {
    return "Get Class";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "GetClass";
  }
  /* Changed from Base Class - what is required for 'GetClass' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[1] = true;
    status[2] = true;
    status[3] = true;
    // Option slots 1 to 3 are shown, but not deep inheritance, since GetClass writes no
    // DeepInheritance parameter.
    status[4] = true;

    return status;
  }
  /* Start with these defaults */
  public boolean[] getDefaultState()
  {
    // Local and qualifiers default to true, so the checks below send them only when they are
    // false.
    boolean[] state = 
    {
      false,  // Deep Inheritance
      true,   // Local Only
      true,   // Include Qualifiers
      false   // Include Originator
    };

    return state;
  }
  public void buildMethodBody()
  {
    buildRequestClassName( P.TargetName );
    if (! P.LocalOnly)
      buildParamValue("LocalOnly", P.LocalOnly);

    if (! P.IncQualifier)
      buildParamValue("IncludeQualifiers", P.IncQualifier);

    if (P.IncClassOrigin)
      buildParamValue("IncludeClassOrigin", P.IncClassOrigin);

    if (P.PropertList != null)
    {
    }
  }
}
