package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Delete Instance
 *
 * Required: Instance Name
 */
public class CimMethDeleteInstance extends CimMethod
{
  /* Constructor */
  public CimMethDeleteInstance()
  {
    super();
    ChangesOM = true;
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Delete Instance";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "DeleteInstance";
  }
  /* Changed from Base Class - what is required for 'delete' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[4] = true;
    // A key is needed in addition to the class, because an instance is named by its key binding.
    status[5] = true;

    return status;
  }
  /* instance name */
  public void buildMethodBody()
  {
    // Each flag is written only when it differs from the assumed default, so requests stay
    // minimal.
    buildRequestInstanceNameParam(P.TargetName, P.InstKey, P.InstKeyValue);

    /* Did Options change? - add them otherwise leave them off. */
    if (! P.LocalOnly)
      buildParamValue("LocalOnly", P.LocalOnly);

    // IncludeQualifiers is sent only when true, so a false value is simply left off.
    if (P.IncQualifier)
      buildParamValue("IncludeQualifiers", P.IncQualifier);

    if (P.IncClassOrigin)
      buildParamValue("IncludeClassOrigin", P.IncClassOrigin);

    if (P.PropertList != null)
    {
    }
  }
}
