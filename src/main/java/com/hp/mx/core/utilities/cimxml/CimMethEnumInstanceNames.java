package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Enumerate Instance Names
 *
 * Required:  Class Name or Instance Path
 * 
 *
 */
public class CimMethEnumInstanceNames extends CimMethod
{
  /* Return Name of this Method */
  public static String getName()
  {
    return "Enumerate Instance Names";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "EnumerateInstanceNames";
  }
  /* Changed from Base Class - what is required for 'EnumInstanceNames' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[4] = true;

    return status;
  }
  /**
   * Only the class name is sent; no option flags apply to this request.
   */
  public void buildMethodBody()
  {
    buildRequestClassName( P.TargetName );
  }
}
