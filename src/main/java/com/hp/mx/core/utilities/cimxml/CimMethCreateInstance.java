package com.hp.mx.core.utilities.cimxml;

/**
 * 
 * Method: Create Instance
 *
 * Parse a File for Instance Data
 */
public class CimMethCreateInstance extends CimMethod
{
  public CimMethCreateInstance()
  {
    super();
    // ChangesOM flags this request as one that writes to the object manager.
    ChangesOM = true;
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Create Instance";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "CreateInstance";
  }
  /* Changed from Base Class - what is required for 'createInstance' */
  public boolean[] getNeeds()
  {

    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[8] = true;

    return status;
  }

  public void buildMethodBody()
  {
    // The file text is embedded unescaped, so it must already be a valid instance element.
    XML = XML + "<IPARAMVALUE NAME=\"NewInstance\" >" +
                  ReadXMLFile() + "</IPARAMVALUE>";
  }

}
