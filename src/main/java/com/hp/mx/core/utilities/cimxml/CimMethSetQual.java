package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Set Qualifier
 * 
 * Required: Qualifier Name and/or Value
 */
public class CimMethSetQual extends CimMethod
{
  /* Changed from Base Class - what is required for 'SetQual' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[4] = true;

    // Only the target name is required, and buildMethodBody writes nothing.
    return status;
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Set Qualifier";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "SetQualifier";
  }

  /**
   * The body is empty, so neither a qualifier name nor a value is sent.
   */
  public void buildMethodBody()
  {

  }

}
