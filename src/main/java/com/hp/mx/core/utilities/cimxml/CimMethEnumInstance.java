package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Enumerate Instance(s)
 *
 * Required:  Class Name or Instance Path
 * 
 *     Options: Deep, Local, Qual, Origin (kept from original List)
 *
 */
public class CimMethEnumInstance extends CimMethod
{
  /* Return Name of this Method */
  public static String getName()
  {
    return "Enumerate Instances";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "EnumerateInstances";
  }
  /* Changed from Base Class - what is required for 'EnumInstances' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[0] = true;
    status[1] = true;
    status[2] = true;
    status[3] = true;
    // This has the same option slots as EnumerateClasses, but with different defaults below.
    status[4] = true;

    return status;
  }
  /* Start with these defaults */
  public boolean[] getDefaultState()
  {
    // Deep inheritance defaults to true here, unlike for classes, so the test below is inverted.
    boolean[] state = 
    {
      true,   // Deep Inheritance
      true,   // Local Only
      false,  // Include Qualifiers
      false   // Include Originator
    };

    return state;
  }
  public void buildMethodBody()
  {
    buildRequestClassName( P.TargetName );
    // DeepInheritance is written only when false, the case that differs from the true default.
    if (! P.DeepInherit)
      buildParamValue("DeepInheritance", P.DeepInherit);

    if (! P.LocalOnly)
      buildParamValue("LocalOnly", P.LocalOnly);

    // IncludeQualifiers is written only when true, matching its false default.
    if (P.IncQualifier)
      buildParamValue("IncludeQualifiers", P.IncQualifier);

    if (P.IncClassOrigin)
      buildParamValue("IncludeClassOrigin", P.IncClassOrigin);

    if (P.PropertList != null)
    {
    }
  }

}
