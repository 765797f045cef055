package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Enum Quals
 */
public class CimMethEnumQuals extends CimMethod
{
  /* Changed from Base Class - what is required for 'EnumQuals' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[4] = true;

    // Only the target name is required, yet buildMethodBody writes nothing.
    return status;
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Enumerate Qualifiers";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "EnumerateQualifiers";
  }
  /**
   * Writes no parameters, so the request is the method name and namespace only.
   */
  public void buildMethodBody()
  {
  }

}
