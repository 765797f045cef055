package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Get Instance(s)
 *
 * Required:  Class Name or Instance Path
 * 
 *     Options: Local, Qual, Origin (kept from original List)
 *
 */
public class CimMethGetInstance extends CimMethod
{
  /* Return Name of this Method */
  public static String getName()
  {
    return "Get Instance";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "GetInstance";
  }
  /* Changed from Base Class - what is required for 'GetInstance' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[1] = true;
    status[2] = true;
    status[3] = true;
    status[4] = true;
    // Slot 5 adds the key, because a single instance must be named by its key binding.
    status[5] = true;

    return status;
  }
  /* Start with these defaults */
  public boolean[] getDefaultState()
  {
    // The state is built from the needs list of the base class, not from a fixed default array,
    // and then slot 1, Local Only, is set to true.
    boolean[] state = super.getNeeds();

    state[1] = true;

    return state;
  }
  public void buildMethodBody()
  {
    // Qualifiers and origin are sent only when true; LocalOnly is sent only when false.
    buildRequestInstanceNameParam(P.TargetName, P.InstKey, P.InstKeyValue);

    /* Did Options change? - add them otherwise leave them off. */
    if (! P.LocalOnly)
      buildParamValue("LocalOnly", P.LocalOnly);

    if (P.IncQualifier)
      buildParamValue("IncludeQualifiers", P.IncQualifier);

    if (P.IncClassOrigin)
      buildParamValue("IncludeClassOrigin", P.IncClassOrigin);

    if (P.PropertList != null)
    {
    }
  }

}
