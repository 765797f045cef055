package com.hp.mx.core.utilities.cimxml;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Class derived from 'CimMethod' to Modify OM Instances.
 *
 * Instances either need to come from a file or a interactive
 *    list of instances and their properties.
 */
public class CimMethModifyInstance extends CimMethod
{
  /* Array of Class Lists 
    All get dumped into one MULTI-REQUEST */
  Vector classList;

  /* Build list of Class Instances */
  public CimMethModifyInstance()
  {
    /* Make list of instance(s) */
    classList = new Vector(10);
  }
  /**
   * Instances are sent in the order they are added; each one becomes its own method call in the
   * request.
   */
  public void addClassInstance(CimClass aClassInstance)
  {
    classList.addElement(aClassInstance);
  }

  /* Return Name of this Method */
  public static String getName()
  {
    return "Modify Instance";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "ModifyInstance";
  }

  /* Changed from Base Class - what is required for 'Modify' */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... 
       At least one instance - Named by a KEY */
    status[4] = true;
    // Slots 4 and 5 are set, but the actual names and keys come from each CimClass, not from P.
    status[5] = true;

    return status;
  }

  /* Build XML Text for method for each instance */
  public void buildMethodBody(CimClass curClass)
  {
    // The instance's XML is rebuilt here, so later changes to its properties are picked up.
    curClass.buildXML();

    /* All the get dumped in one MULTI-REQUEST */
    XML = XML + curClass.getXML();
  }

  /* Need to make one MULTI-REQUEST */
  public void buildMethodBody()
  {
  }

  /* Transmit One complete XML Post */
  public void buildXML()
  {
    // With an empty list XML becomes null, and the appends below then start with the text "null"
    // rather than stopping.
    XML = "";
    /* if none to do, bag it */
    if (classList.size() == 0)
       XML = null;

    /* Build parts of this method */
    buildRequestHeader();

    /* MULTI-REQUEST when more than one instance */
    if (classList.size() > 1)
       XML = XML + "<MULTIREQ>";

    /* Do each Class */
    Enumeration e = classList.elements();
    while ( e.hasMoreElements() )
    {
        CimClass curClass = (CimClass)e.nextElement();

        // The method and namespace headers are repeated for every instance, because each one is a
        // complete call.
        buildRequestMethod();

        buildRequestNamespace();

        /* build MULTI Request/Property or SIMPLE Request/Property */
        buildMethodBody(curClass);

        buildMethodTrailer();
    }

    /* End of MULTI-REQUEST */
    if (classList.size() > 1)
       XML = XML + "</MULTIREQ>";

    // The request trailer is written once, after the MULTIREQ close tag.
    buildRequestTrailer();
  }
}
