package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Enumerate Classes
 *
 * Required: Causes Read from OM
 *
 *     Options: Local, Qual, Origin (kept from original List)
 */
public class CimMethEnumClasses extends CimMethod
{
  /* Constructor */
  public CimMethEnumClasses()
  {
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Enumerate Classes";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "EnumerateClasses";
  }
  /* Changed from Base Class - what is required for 'EnumClasses' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[0] = true;
    status[1] = true;
    status[2] = true;
    status[3] = true;
    // Slots 0 to 3 expose all four option flags; slot 4 requires the class name.
    status[4] = true;

    return status;
  }
  /* Start with these defaults */
  public boolean[] getDefaultState()
  {
    // The array order is deep, local, qualifiers, origin, and it must match the needs slots 0 to
    // 3.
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
    // Each flag is emitted only when it departs from the defaults in getDefaultState, for example
    // IncludeQualifiers only when false.
    if (P.DeepInherit)
      buildParamValue("DeepInheritance", P.DeepInherit);

    if (! P.LocalOnly)
      buildParamValue("LocalOnly", P.LocalOnly);

    if (! P.IncQualifier)
      buildParamValue("IncludeQualifiers", P.IncQualifier);

    if (P.IncClassOrigin)
      buildParamValue("IncludeClassOrigin", P.IncClassOrigin);
  }

}
