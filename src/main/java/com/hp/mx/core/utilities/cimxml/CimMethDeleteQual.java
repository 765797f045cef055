package com.hp.mx.core.utilities.cimxml;

/**
 * Method: DeleteQual
 *
 */
public class CimMethDeleteQual extends CimMethod
{
  /* Constructor */
  public CimMethDeleteQual()
  {
    super();
    // ChangesOM marks this as a modifying request.
    ChangesOM = true;
  }
  /* Changed from Base Class - what is required for 'DeleteQual' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[4] = true;
    // Slots 4 and 5 are set even though buildMethodBody writes no parameters.
    status[5] = true;

    return status;
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Delete Qualifier";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "DeleteQualifier";
  }
  /**
   * Writes no parameters, so the request carries only the method and namespace.
   */
  public void buildMethodBody()
  {
  }

}
