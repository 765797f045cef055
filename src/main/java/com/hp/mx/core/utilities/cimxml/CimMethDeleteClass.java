package com.hp.mx.core.utilities.cimxml;

/** 
 * Method: Delete Class
 *
 * Required: Class Name
 *
 */
public class CimMethDeleteClass extends CimMethod
{
  /* Constructor */
  public CimMethDeleteClass()
  {
    super();
    // ChangesOM flags this as a request that removes data from the object manager.
    ChangesOM = true;
  }
  /* Changed from Base Class - what is required for 'DeleteClass' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[4] = true;

    return status;
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Delete Class";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "DeleteClass";
  }
  /* Build XML Text for 'DeleteClass' */
  public void buildMethodBody()
  {
    // The class is named by the target field alone.
    buildRequestClassName(P.TargetName);
  }

}
