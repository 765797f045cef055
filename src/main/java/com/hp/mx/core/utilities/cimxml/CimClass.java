/*
 * Builds the CIM-XML text for one class instance: an InstanceName parameter that wraps the
 * instance's key binding and then an INSTANCE element holding each added property's XML. Callers
 * add properties, call buildXML, then read getXML or getContentLength, and every build step
 * appends to the shared XML field.
 */
package com.hp.mx.core.utilities.cimxml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * Used in ModifyInstance method
 */
public class CimClass
{
  public String ClassName;
  public String InstKey;
  public String InstKeyValue;
  public String XML;
  
  /* Property List */
  Vector propList;

  /* Constructor */
  public CimClass(String cName, String instKey, String instKeyVal)
  {
    ClassName = cName;
    InstKey = instKey;
    InstKeyValue = instKeyVal;
    
    propList = new Vector(10);
  }

  public void addProperty(CimProperty prop)
  {
    propList.addElement(prop);
  }

  public String getXML()
  {
    return XML;
  }

  /**
   * buildXML must run first, since XML is only set there.
   */
  public int getContentLength()
  {
    return XML.length();
  }

  public void buildXML()
  {
    // Reset so a repeated build starts over rather than appending to earlier output.
    XML = "";

    buildRequestInstanceNameParam();
  }

  protected void buildRequestClassName()
  {
    XML = XML + 
       "<IPARAMVALUE NAME=\"ClassName\" >" +
          "<CLASSNAME NAME=\"" + ClassName + "\" />" +
       "</IPARAMVALUE>";
  }

  protected void buildRequestInstanceNameParam()
  {
    XML = XML + "<IPARAMVALUE NAME=\"InstanceName\">";
    // The key binding comes before the properties, and both sit inside the one InstanceName
    // parameter.
    buildRequestInstanceName();
    buildRequestProperties();
    XML = XML + "</IPARAMVALUE>";
  }

  protected void buildRequestInstanceName()
  {
    XML = XML + 
       "<INSTANCENAME CLASSNAME=\"" + ClassName + "\">" +
         "<KEYBINDING NAME=\"" + InstKey + "\">" +
           "<KEYVALUE>" + InstKeyValue + "</KEYVALUE>" +
         "</KEYBINDING>" +
       "</INSTANCENAME>" +
       "\n";
  }

  protected void buildRequestProperties()
  {
    // With no properties added, only the key binding is emitted.
    if (propList.size() > 0)
    {
       // Begin Instance...
       XML = XML + "<INSTANCE CLASSNAME=\"" + ClassName + "\">\n";

       // Do each Property
       Enumeration e = propList.elements();
       while ( e.hasMoreElements() )
       {
          CimProperty curProp = (CimProperty)e.nextElement();
          // Each property is rebuilt before its text is read.
          curProp.buildXML();
          XML = XML + curProp.getXML();
       }

       // End Instance...
       XML = XML + "</INSTANCE>\n";
    }

  }
}
