package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Modify Class
 *
 * Source: From a file
 */
public class CimMethModifyClass extends CimMethod
{
  public CimMethModifyClass()
  {
    super();
    // ChangesOM marks this as a request that alters a class in the object manager.
    ChangesOM = true;
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Modify Class";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "ModifyClass";
  }
  /* Changed from Base Class - what is required for 'ModifyClass' */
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
    // The file contents are inserted unescaped as the ModifiedClass parameter.
    XML = XML + "<IPARAMVALUE NAME=\"ModifiedClass\" >" +
                  ReadXMLFile() + "</IPARAMVALUE>";
  }

}
