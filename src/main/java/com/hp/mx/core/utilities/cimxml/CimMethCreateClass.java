package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Create Class
 *
 * Parse a File for Class Data
 */
public class CimMethCreateClass extends CimMethod
{
  /**
   * ChangesOM marks this request as one that alters the object manager.
   */
  public CimMethCreateClass()
  {
    super();
    ChangesOM = true;
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Create Class";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "CreateClass";
  }
  /* Changed from Base Class - what is required for 'createClass' */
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
    // The file contents are inserted verbatim between the tags, so the file must already hold
    // well-formed class XML.
    XML = XML + "<IPARAMVALUE NAME=\"NewClass\" >" +
                  ReadXMLFile() + "</IPARAMVALUE>";
  }
}
