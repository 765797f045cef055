package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Get Qualifier
 * 
 * Required: Qualifier name
 */
public class CimMethGetQual extends CimMethod
{
  /* Changed from Base Class - what is required for 'GetQual' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[4] = true;

    // Only slot 4 is set, and buildMethodBody sends no qualifier name.
    return status;
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Get Qualifier";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "GetQualifier";
  }
  /**
   * The body is empty, so no qualifier name is included in the request.
   */
  public void buildMethodBody()
  {

  }

}
