package com.hp.mx.core.utilities.xmlserialize;

import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxProtocolException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds one parsed DOM document and offers static writers and readers for the XeObject and
 * Property XML format. The writers build text, and the readers walk DOM nodes.
 */
public class XeXmlHelper
{
  public static final String XMLHEADER = "<?xml version=\"1.0\"?>\n";
  /**
   * Keys are className attribute values found in stored XML, and values are the classes
   * instantiated in their place. Only XmlTojavaObject and XmlTojavaSecureObject consult this map;
   * xmlToJavaBytes and getObjectVectorByName use the name as written.
   */
  public static HashMap upgradeNameMap = new HashMap();
  
  // Mapping of old serialized class names (from the compaq.datamodel and
  // compaq.Operations packages) to the names the classes have now
  static {
    // Runs at class load, before any lookup in the map can happen.
    upgradeNameMap.put("compaq.datamodel.SNMPDMIPollingTaskModel", "com.hp.mx.core.tools.polling.SNMPDMIPollingTaskModel");
    upgradeNameMap.put("compaq.datamodel.DCTaskModel", "com.hp.mx.core.tools.datacollection.DCTaskModel");
    upgradeNameMap.put("compaq.datamodel.DiskThresholdDataModel", "com.hp.mx.core.tools.diskthresh.DiskThresholdDataModel");
    upgradeNameMap.put("compaq.Operations.SendEmail.EmailConfigObject", "com.hp.mx.core.tools.email.EmailConfigObject");
    upgradeNameMap.put("compaq.datamodel.GCTaskModel", "com.hp.mx.core.tools.groupConfiguration.GCTaskModel");
    upgradeNameMap.put("compaq.datamodel.Operations.Paging.PagerConfigObject", "com.hp.mx.core.tools.paging.PagerConfigObject");
    // Unlike the other entries, this one maps to a class with a different simple name. That class
    // is handed the XML the old class wrote, so its read method receives whatever properties were
    // written under the old name.
    upgradeNameMap.put("compaq.Operations.CommunityStrings.CommunityStringsConfigObject", "com.hp.mx.core.tools.protocolsettings.ProtocolSettingsConfigObject");
    upgradeNameMap.put("compaq.datamodel.SWDeploymentDataModel", "com.hp.mx.core.tools.swmaintenance.SWDeploymentDataModel");
    upgradeNameMap.put("compaq.datamodel.VersionStatusPollingDataModel", "com.hp.mx.core.tools.swmaintenance.VersionStatusPollingDataModel");
  }
  
  
  
  /**
   * Set only by the constructors, which either assign the parsed document or throw.
   */
  private Document 	document = null;
  private static DebugSubsystem xmlDebug = new DebugSubsystem(XeXmlHelper.class);

  /**
   * Any failure, including parser configuration, is reported as XeXmlException. SAXException is
   * caught first so that malformed XML gets its own message.
   */
  public
  XeXmlHelper(InputStream is) throws XeXmlException 
  {
    try 
	{
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
      docBuilderFactory.setValidating(false);
      // no external entities or DTDs are resolved while parsing
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // This is a parser-specific feature. If the parser in use does not recognise it, setFeature
      // throws ParserConfigurationException, and the generic catch below reports it as a parse
      // failure.
      docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
      document = docBuilder.parse (is);
    }
    catch (SAXException e) 
	{
      xmlDebug.exception(e);
      throw new XeXmlException("XML Parse SAX Exception " + e);
    }
    catch (Exception e) 
	{
      xmlDebug.exception(e);
      throw new XeXmlException("XML Parse Exception " + e);
    }
  }

  /**
   * A null xmlStr makes the StringReader throw NullPointerException here, outside the try, so it
   * is not wrapped in XeXmlException.
   */
  public
  XeXmlHelper(String xmlStr) throws XeXmlException 
  {

    // Get the XML document to parse
    StringReader sr = new StringReader(xmlStr);
    // When the input is a character stream, any encoding declared in the XML header plays no part
    // in decoding.
    InputSource is = new InputSource(sr);

    try 
	{
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
      docBuilderFactory.setValidating(false);
      // no external entities or DTDs are resolved while parsing
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
      document = docBuilder.parse (is);
    }
    catch (SAXException e) 
	{
      xmlDebug.exception(e);
      throw new XeXmlException("XML Parse SAX Exception " + e);
    }
    catch (Exception e) 
	{
      xmlDebug.exception(e);
      throw new XeXmlException("XML Parse Exception " + e);
    }
  }

  public
  Document getDocument() 
  {
    return document;
  }




  /**
   * Static methods for writing XML tags output format, these are used by
   * XML serialize method routines
   */

  /**
   * Create the Class Header "XeObject" tag
   *
   * @param className String name for the class
   * @param classVersion String version number for class XML data representation
   * @return String formatted XML text line for the object header
   */
  public static String
  classHeader(String className, String classVersion) 
  {
    StringBuffer sb = new StringBuffer("");
    sb.append("<XeObject className=\"");
    sb.append(className);
    sb.append("\" classVersion=\"");
    sb.append(classVersion);
    sb.append("\">\n");
    return sb.toString();
  }

  /**
   * Create the Class Trailer "XeObject" tag
   *
   * @return String formatted XML text line for the object trailer
   */
  public static String
  classTrailer() 
  {
    // Each classHeader must be closed by exactly one classTrailer, or the text will not parse.
    StringBuffer sb = new StringBuffer("");
    sb.append("</XeObject>\n");
    return sb.toString();
  }

  /**
   * Create a superclass property tag, a property using the type attribute
   * to indicate superclass data follows - this is an XeObject tag directly
   *
   * @param text String contains the XML text line enclosed by the property
   * @return String formatted XML text lines for the superclass property
   */
  public static String
  superClassWrapper(String text) 
  {
    // The text is expected to be a complete classHeader to classTrailer block. findSuperClass
    // reads it back through the type="superclass" attribute and the first XeObject inside.
    StringBuffer sb = new StringBuffer("");
    sb.append("<Property type=\"superclass\">\n");
    sb.append(text);
    sb.append("</Property>\n");
    return sb.toString();
  }

  /**
   * Create a simple string type
   *
   * @param name String data name/label
   * @param value String data
   * @return String formatted XML text lines for the simple string data property
   */
  public static String
  simpleStringProperty(String name, String value) 
  {
    // The name is inserted unescaped, so it must not contain quotes, '<' or '&'. The value is
    // escaped, and a null value produces an empty Simple element that reads back as "". For
    // example, ("port", "a<b") gives <Simple>a&lt;b</Simple>.
    StringBuffer sb = new StringBuffer("");
    sb.append(" <Property name=\""); sb.append(name); 
    sb.append("\">\n  <Simple>"); sb.append(escapesIn(value)); sb.append("</Simple>\n ");
    sb.append("</Property>\n");
    return sb.toString();
  }

  /**
   * Create a simple int type
   *
   * @param name String data name/label
   * @param value int data
   * @return String formatted XML text lines for the simple int data property
   */
  public static String
  simpleIntProperty(String name, int value) 
  {
    return simpleStringProperty(name, Integer.toString(value));
  }

  /**
   * Create a simple long type
   *
   * @param name String data name/label
   * @param value long data
   * @return String formatted XML text lines for the simple long data property
   */
  public static String
  simpleLongProperty(String name, long value) 
  {
    return simpleStringProperty(name, Long.toString(value));
  }

  /**
   * Create a simple Integer type
   *
   * @param name String data name/label
   * @param value Integer data
   * @return String formatted XML text lines for the simple Integer data property
   */
  public static String
  simpleIntegerProperty(String name, Integer value) 
  {
    // A null Integer is written as "0", so it reads back as 0, not null.
    if (value != null) {
      return simpleStringProperty(name, value.toString());
    } else {
      return simpleStringProperty(name, "0");
    }
  }

  /**
   * Create a simple Boolean type
   *
   * @param name String data name/label
   * @param value Boolean data
   * @return String formatted XML text lines for the simple Boolean data property
   */
  public static String
  simpleBooleanProperty(String name, Boolean value) 
  {
    // A null Boolean is written as "false", so it reads back as false, not null.
    if (value != null) {
      return simpleStringProperty(name, value.toString());
    } else {
      return simpleStringProperty(name, "false");
    }
  }

  /**
   * Create a simple boolean type
   *
   * @param name String data name/label
   * @param value boolean data
   * @return String formatted XML text lines for the simple boolean data property
   */
  public static String
  simpleBooleanProperty(String name, boolean value) 
  {
    Boolean b = new Boolean(value);
    return simpleStringProperty(name, b.toString());
  }

  /**
   * Create a string array type
   *
   * @param name String data name/label
   * @param array String[] data
   * @return String formatted XML text lines for the String Array data property
   */
  public static String
  stringArrayProperty(String name, String [] array) 
  {
		// A null array is written with size 0, and a null element is skipped, although the size
		// still counts it. The index attribute keeps positions, so {"a", null, "c"} is written as
		// size 3 with indices 0 and 2, and it reads back with a null in slot 1.
		int	i;

    StringBuffer sb = new StringBuffer("");
    sb.append(" <Property name=\""); sb.append(name); sb.append("\">\n");
    sb.append("  <Array size=\"");
    if (array == null)
    {
      DebugOutput.log(xmlDebug, 5, "Trying to XML serialize null array: " + name);
      sb.append("0\"></Array>\n ");
      sb.append("</Property>\n");
      return sb.toString();
    }
    sb.append(Integer.toString(array.length)); sb.append("\">\n");
 	if (array.length > 0)
	{
    	for (i = 0; i < array.length; i++)
		{
			if (array[i] != null)
			{
    			sb.append("   <Property index=\""); sb.append("" + i); sb.append("\">\n    <Simple>");
    			sb.append(escapesIn(array[i])); sb.append("</Simple>\n   </Property>\n");
			}
    	}
	}
    sb.append("  </Array>\n ");
    sb.append("</Property>\n");
    return sb.toString();
  }
  
  /**
   * Create a String vector type
   *
   * @param name String data name/label
   * @param vector String Vector data data
   * @return String formatted XML lines for the String vector property
   */
  public static String
  stringVectorProperty(String name, Vector vector) 
  {
		// A null vector is written with size 0 and reads back as an empty Vector, not null.
		// Elements must be Strings, or the cast throws ClassCastException. Null elements are
		// skipped but keep their index positions.
		int	i;
		int vectorSize = 0;

    StringBuffer sb = new StringBuffer("");
	if (vector != null)
	{
		vectorSize = vector.size();
	}
	else
	{
   	  DebugOutput.log(xmlDebug, 5, "Trying to XML serialize null vector: " + name);
	}
    sb.append(" <Property name=\""); sb.append(name); sb.append("\">\n");
    sb.append("  <Vector size=\"");
    sb.append(Integer.toString(vectorSize)); sb.append("\">\n");
 	if (vectorSize > 0)
	{
    	for (i = 0; i < vectorSize; i++)
		{
			String s = (String)vector.elementAt(i);
			if (s != null)
			{
    			sb.append("   <Property index=\""); sb.append("" + i); sb.append("\">\n    <Simple>");
    			sb.append(escapesIn(s)); sb.append("</Simple>\n   </Property>\n");
			}
    	}
	}
    sb.append("  </Vector>\n ");
    sb.append("</Property>\n");
    return sb.toString();
  }

	/**
     * Create an XML property for an object vector that implements the XeXmlSerializable interface
     *
     * @param name String data name/label
     * @param stringList List data
     * @return String formatted XML lines for the object List/Vector property
     */
    public static String
    objectVectorProperty(String name, List stringList) 
    {
		// Every non-null element must implement XeXmlSerializable, otherwise the cast throws
		// ClassCastException. Each object's own XML is nested inside an indexed Property, and
		// getObjectVectorByName later passes that Property element to the object's read method.
		int	i;
		int vectorSize = 0;

		StringBuffer sb = new StringBuffer("");
		if (stringList != null) {
			vectorSize = stringList.size();
		} else {
	   	  DebugOutput.log(xmlDebug, 5, "Trying to XML serialize null vector: " + name);
		}
		sb.append(" <Property name=\""); sb.append(name); sb.append("\">\n");
		sb.append("  <Vector size=\"");
		sb.append(Integer.toString(vectorSize)); sb.append("\">\n");
	 	if (vectorSize > 0) {
	    	for (i = 0; i < vectorSize; i++) {
				XeXmlSerializable s = (XeXmlSerializable)stringList.get(i);
				if (s != null) {
	    			sb.append("   <Property index=\""); sb.append("" + i); sb.append("\">\n  ");
	    			sb.append(s.writeXeXmlDataString()); sb.append("   </Property>\n");
				}
	    	}
		}
		sb.append("  </Vector>\n ");
		sb.append("</Property>\n");
		return sb.toString();
	}
	  
  /**
   * Create an List of string XML property
   *
   * @param name String data name/label
   * @param strList List data
   * @return String formatted XML lines for the String List property
   */
  public static String
  stringListProperty(String name, List strList) 
  {
		// Same layout as stringVectorProperty but with a List tag, read back by
		// getStringListByName. A null list reads back as an empty ArrayList.
		int	i;
		int listSize = 0;

    StringBuffer sb = new StringBuffer("");
	if (strList != null)
	{
		listSize = strList.size();
	}
	else
	{
   	  DebugOutput.log(xmlDebug, 5, "Trying to XML serialize null list: " + name);
	}
    sb.append(" <Property name=\""); sb.append(name); sb.append("\">\n");
    sb.append("  <List size=\"");
    sb.append(Integer.toString(listSize)); sb.append("\">\n");
 	if (listSize > 0)
	{
    	for (i = 0; i < listSize; i++)
		{
			String s = (String)strList.get(i);
			if (s != null)
			{
    			sb.append("   <Property index=\""); sb.append("" + i); sb.append("\">\n    <Simple>");
    			sb.append(escapesIn(s)); sb.append("</Simple>\n   </Property>\n");
			}
    	}
	}
    sb.append("  </List>\n ");
    sb.append("</Property>\n");
    return sb.toString();
  }

  /**
   * Create an Integer vector type
   *
   * @param name String data name/label
   * @param vector Integer data
   * @return String formatted XML lines for the Integer vector property
   */
  public static String
  integerVectorProperty(String name, List vector) 
  {
		// Despite its name, this accepts any List. Elements must be Integer or the cast throws,
		// and the output is read back by getIntegerVectorByName as a Vector.
		int	i;
		int vectorSize = 0;

    StringBuffer sb = new StringBuffer("");
	if (vector != null)
	{
		vectorSize = vector.size();
	}
	else
	{
   	  DebugOutput.log(xmlDebug, 5, "Trying to XML serialize null vector: " + name);
	}
    sb.append(" <Property name=\""); sb.append(name); sb.append("\">\n");
    sb.append("  <Vector size=\"");
    sb.append(Integer.toString(vectorSize)); sb.append("\">\n");
 	if (vectorSize > 0)
	{
    	for (i = 0; i < vectorSize; i++)
		{
			Integer vecInt = (Integer)vector.get(i);
			if (vecInt != null)
			{
    			sb.append("   <Property index=\""); sb.append(Integer.toString(i)); sb.append("\">\n    <Simple>");
    			sb.append(vecInt.toString()); sb.append("</Simple>\n   </Property>\n");
			}
    	}
	}
    sb.append("  </Vector>\n ");
    sb.append("</Property>\n");
    return sb.toString();
  }

  /**
   * Create a String hashtable type
   *
   * @param name String data name/label
   * @param hash Hashtable data
   * @return String formatted XML lines for the Hashtable property
   */
  public static String
  stringHashtableProperty(String name, Hashtable hash) 
  {
		// Entries are emitted in the Hashtable's enumeration order, which is not defined. Keys are
		// escaped because they go into an attribute, and getStringHashtableByName keys the
		// read-back table by that attribute.
		int	hashSize = 0;

    StringBuffer sb = new StringBuffer("");
	if (hash != null)
	{
		hashSize = hash.size();
	}
	else
	{
   	  DebugOutput.log(xmlDebug, 5, "Trying to XML serialize null hash: " + name);
	}
    sb.append(" <Property name=\""); sb.append(name); sb.append("\">\n");
    sb.append("  <Hashtable size=\"");
    sb.append("" + hashSize); sb.append("\">\n");
 	if (hashSize > 0)
	{
		Enumeration keys = hash.keys();
    	while (keys.hasMoreElements())
		{
      		String keyStr = (String)keys.nextElement();
      		String valStr = (String) hash.get(keyStr);
			if (valStr != null)
			{
    			sb.append("   <Property key=\""); sb.append(escapesIn(keyStr)); sb.append("\">\n    <Simple>");
    			sb.append(escapesIn(valStr)); sb.append("</Simple>\n   </Property>\n");
			}
    	}
	}
    sb.append("  </Hashtable>\n ");
    sb.append("</Property>\n");
    return sb.toString();
  }

  /**
   * Create a MxCredential vector
   *
   * @param name String data name/label
   * @param credentials Vector data
   * @return String formatted XML lines for the Vector property
   */
  public static String
  mxCredentialVectorProperty(String name, Vector credentials)
  {
    // Only the target node name and the protocol of each credential are written.
    // getCredentialVectorByName later looks the credential up again through the node access
    // controller. If obtaining the controller fails, nothing has been appended yet and the result
    // is an empty string.
    int vectorSize = 0;
    StringBuffer sb = new StringBuffer("");
    try
    {
      // Get the access controller object
      MxNodeAccessControllerFactory controllerFactory = new MxNodeAccessControllerFactory();      
      MxNodeAccessController nac = controllerFactory.getNodeAccessController();
      if (credentials == null || credentials.size() <= 0)
      {
        DebugOutput.log(xmlDebug, 5, "Trying to XML serialize null vector: " + name);
      }
      else
      {
        vectorSize = credentials.size();
      }
      sb.append(" <Property name=\""); sb.append(name); sb.append("\">\n");
      sb.append("  <Vector size=\"");
      sb.append(Integer.toString(vectorSize)); sb.append("\">\n");
    
      if (vectorSize > 0)
      {    
        for (int i = 0; i < vectorSize; i++)
        {
          MxCredential cred = (MxCredential)credentials.elementAt(i);
          if (cred != null)
          {
            // Only credentials for which setNodeCredential returns true are written. The size
            // attribute still counts every element, so the number of Property children can be
            // smaller than the size.
            if (nac.setNodeCredential(cred))
            {
              sb.append("   <Property nodeName=\""); sb.append("" + escapesIn(cred.getTargetNode())); sb.append("\">\n    <Simple>");
              sb.append(escapesIn(cred.getProtocol())); sb.append("</Simple>\n   </Property>\n");
            }
          }
        }
      }

      sb.append("  </Vector>\n ");
      sb.append("</Property>\n");
    }
    catch (MxProtocolException mpe)
    {
      System.out.println("MxProtocolException:" + mpe.toString());
    }
    catch (Exception ex)
    {
      System.out.println("MxNodeAccessController Constructor Failed" + ex.toString());
    }
    return sb.toString();
  }

  /**
   * Translate the input string for XML escape character conventions, the input string
   * will be manipulated to encode characters that conflict with XML usage.
   * This method must work on the input string as a whole BEFORE writing it
   * to the output buffer, otherwise the formatting of the tags can be affected.
   *
   * @param string String input string to convert
   * @return String converted String
   */
  public static String escapesIn(String string)
  {
    // Each character is translated on its own, so text that already contains "&lt;" becomes
    // "&amp;lt;". This lets the XML parser restore the exact original text on read. For example,
    // a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null input yields "".
    StringBuffer result = new StringBuffer();
    if(string == null)
    {
        return result.toString();
    }
    for(int i = 0; i < string.length(); i++)
    {
      char c = string.charAt(i);
      if(c == '<')
          result.append("&lt;");
      else
      if(c == '&')
          result.append("&amp;");
      else
      if(c == '"')
          result.append("&quot;");
      else
      if(c == '\'')
          result.append("&apos;");
      else
      if(c == '>')
          result.append("&gt;");
      else
          result.append(c);
    }
    return result.toString();
  }

  /**
   * Read XML methods, these are used for parsing XML text to get
   * data elements out for class XML read methods
   */

  /**
   * Find the first Element by tag name.  Search the direct children of this node for a ELEMENT_NODE
   * that matches the specified name.
   *
   * @param tagName String name for the element
   * @param parent Node starting point for search
   * @return Node of Element that matches the name
   */
  public static Node
  findFirstElementByName(String tagName, Node parent) 
	throws XeXmlException
  {
    // Searches direct children only, and the tag name match ignores case. When parent is a
    // Document, the only element child is the root, so the root itself must be the named element.
    // Absence throws rather than returning null.
    NodeList children = parent.getChildNodes();
    int count = children.getLength();
    for (int i=0; i<count; i++) 
	{
      Node child = children.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE) 
	  {
        if (child.getNodeName().equalsIgnoreCase(tagName)) 
		{
          return child;
        } 
      } 
    }
    DebugOutput.log(xmlDebug, 1, "XML parse failure: Property element not found: " + tagName);
    throw new XeXmlException("Property not found: " + tagName);
  }

  /**
   * Find the first "Property" tag whose "name" attribute matches the given name
   * and return the first "XeObject" element inside it.
   *
   * @param name String property name
   * @param parent Node horizontal expand list, look for "Property" siblings of this tag
   * @return Node of the XeObject inside the matching property
   */
  public static Node
  findXeObjectByName(String name, Node parent)
    throws XeXmlException
  {
    Node propertyNode = findPropertyByAttribute("name", name, parent);
    return findFirstElementByName("XeObject", propertyNode);
  }

  /**
   * Find the First "Property" tag which matches the specified property name (name
   * attribute).
   *
   * @param name String property name
   * @param parent Node horizontal expand list, look for Property siblings of this node
   * @return Node of the Property that matches the name
   */
  public static Node
  findPropertyByName(String name, Node parent) 
	throws XeXmlException
  {
    return findPropertyByAttribute("name", name, parent);
  }

  /**
   * Find the First "Property" tag which matches the specified attribute name/value
   * combination.
   *
   * @param name String attribute name
   * @param value String attribute value contained in the "name" attribute named in the "name" parameter
   * @param parent Node horizontal expand list, look for Property siblings of this node
   * @return Node of the Property that matches
   */
  private static Node
  findPropertyByAttribute(String name, String value, Node parent) 
	throws XeXmlException
  {
    // The tag name "Property" is matched ignoring case, but the attribute value is compared
    // exactly. The first match among direct children wins, and later duplicates are ignored.
    NodeList children = parent.getChildNodes();
    int count = children.getLength();
    for (int i=0; i<count; i++) 
	{
      Node child = children.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE) 
	  {
        if (child.getNodeName().equalsIgnoreCase("Property")) 
		{
           Element e = (Element)child;
           if (e.getAttribute(name).equals(value)) 
		   {
             return child;
           }
         }
      }
    }
    DebugOutput.log(xmlDebug, 1, "XML parse failure: Property not found: "+name + "=" + value);
    throw new XeXmlException("Property not found: " + name + "=" + value);
  }

  /**
   * Find the inheritance property subtree - this finds the Property element
   * which matches the "type" attribute == "superclass" and returns the XeObject inside it.
   *
   * @param parent Node starting point for this node set
   * @return Node super class XeObject XML tree
   */
  public static Node
  findSuperClass(Node parent) 
	throws XeXmlException
  {
    Node property = findPropertyByAttribute("type", "superclass", parent);
    return findFirstElementByName("XeObject", property);
  }

  /**
   * Get the value of the specified attribute in the given tag (Node).  This is a DOM
   * element tag (as opposed to a "Property" tag children elements)
   *
   * @param name String attribute name
   * @param parent Node point in tree for this attribute we want
   * @return String attribute value
   */
  public static String
  getAttribute(String name, Node parent)
  {
    // The node must be an Element, or the cast throws ClassCastException. By the DOM rules, a
    // missing attribute is returned as an empty string.
    return  ((Element)parent).getAttribute(name);
  }

  /**
   * Get the simple String value for the indicated property name.  Search the parent node
   * for the Property(name) and then drill down through the "Simple" element to extract the
   * String value from the tag hierarchy -- effectively a find the string data by name and
   * if found, return the string data as a string
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return String simple string data value
   */
  public static String
  getSimplePropertyByName(String name, Node parent) 
	throws XeXmlException
  {
    Node child = findPropertyByName(name, parent);
    return getSimplePropertyString(child);
  }

  /**
   * Get the simple int value for the indicated property name.  Search the parent node
   * for the Property(name) and then drill down through the "Simple" element to extract the
   * String value from the tag hierarchy -- effectively a find the int data by name and
   * if found, return the int data as an int.  This does not return a String.
   * 
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return int simple int data value
   */
  public static int
  getSimpleIntPropertyByName(String name, Node parent) 
	throws XeXmlException
  {
    // Integer.parseInt does not trim, so " 5", "" and out-of-range text such as "2147483648" all
    // fail with XeXmlException.
    Node child = findPropertyByName(name, parent);
    String s = getSimplePropertyString(child);
	int retVal = 0;
	try	
	{
	  retVal = (Integer.parseInt(s));
	}
	catch (NumberFormatException e)
	{
      DebugOutput.log(xmlDebug, 1, "XML parse failure: int data conversion error: " + s);
      throw new XeXmlException("Property data conversion error: " + s);
	}
    return retVal;
  }

  /**
   * Get the simple Integer value for the indicated property name.  Search the parent node
   * for the Property(name) and then drill down through the "Simple" element to extract the
   * String value from the tag hierarchy -- effectively a find the Integer data by name and
   * if found, return the Integer data as an Integer
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return Integer simple Integer data value
   */
  public static Integer
  getSimpleIntegerPropertyByName(String name, Node parent) 
	throws XeXmlException
  {
    Node child = findPropertyByName(name, parent);
    String s = getSimplePropertyString(child);
	Integer retVal = null;
	try	
	{
	  retVal = (new Integer(s));
	}
	catch (NumberFormatException e)
	{
      DebugOutput.log(xmlDebug, 1, "XML parse failure: Integer data conversion error: " + s);
      throw new XeXmlException("Property data conversion error: " + s);
	}
    return retVal;
  }


  /**
   * Get the simple long value for the indicated property name.  Search the parent node
   * for the Property(name) and then drill down through the "Simple" element to extract the
   * String value from the tag hierarchy -- effectively a find the long data by name and
   * if found, return the long data as a long.  This does not return a String.
   * 
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return long simple long data value
   */
  public static long
  getSimpleLongPropertyByName(String name, Node parent) 
	throws XeXmlException
  {
    Node child = findPropertyByName(name, parent);
    String s = getSimplePropertyString(child);
	long retVal = 0;
	try	
	{
	  // The same rules apply as for int, but with the long range.
	  retVal = (Long.parseLong(s));
	}
	catch (NumberFormatException e)
	{
      DebugOutput.log(xmlDebug, 1, "XML parse failure: long data conversion error: " + s);
      throw new XeXmlException("Property data conversion error: " + s);
	}
    return retVal;
  }

  /**
   * Get the simple Boolean value for the indicated property name.  Search the parent node
   * for the Property(name) and then drill down through the "Simple" element to extract the
   * String value from the tag hierarchy -- effectively a find the boolean data by name and
   * if found, return the data as a Boolean
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return Boolean simple Boolean data value
   */
  public static Boolean
  getSimpleBooleanPropertyByName(String name, Node parent) 
	throws XeXmlException
  {
    Node child = findPropertyByName(name, parent);
    String s = getSimplePropertyString(child);
	// The result is true only for "true" in any letter case. Any other text, including "", yields
	// false without an exception. A missing property still throws.
	return new Boolean(s);
  }


  /**
   * Get the simple boolean value for the indicated property name.  Search the parent node
   * for the Property(name) and then drill down through the "Simple" element to extract the
   * String value from the tag hierarchy -- effectively a find the boolean data by name and
   * if found, return the data as a boolean
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return boolean simple boolean data value
   */
  public static boolean
  getSimplebooleanPropertyByName(String name, Node parent) 
	throws XeXmlException
  {
    Node child = findPropertyByName(name, parent);
    String s = getSimplePropertyString(child);
	// The Boolean is auto-unboxed, with the same parsing rules as getSimpleBooleanPropertyByName.
	return new Boolean(s);
  }

  /**
   * Get the simple string data from a Property(name) tag, return the staring data value
   *
   * @param parent Node staring point for this query
   * @return String simple string data value
   */
  public static String
  getSimplePropertyString(Node parent) 
	throws XeXmlException
  {
    // Only the first Simple child is used. Whitespace text between the Property and Simple tags is
    // skipped by the element-type check.
    NodeList children = parent.getChildNodes();
    int count = children.getLength();
    for (int i=0; i<count; i++) 
	{
      Node child = children.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE) 
	  {
        if (child.getNodeName().equalsIgnoreCase("Simple")) 
		{
           return getSimpleText(child);
        }
      }
    }
    DebugOutput.log(xmlDebug, 1, "XML parse failure: Simple element not found"
			+ "under " + parent.getNodeName());
    throw new XeXmlException("Property not found: Simple element");
  }

  /**
   * Get the text data out of the XML tags, this drills into the tags and extracts
   * the string text.  We look for string data down through text and entity
   * reference types of tags
   *
   * @param parent Node staring point for this query, this should be node of item named "Simple"
   * @return String simple string data value
   */
  public static String
  getSimpleText(Node parent) 
	throws XeXmlException
  {
    // Concatenates the text children of the Simple element. A Simple element with no children
    // yields "", which is how a null string written by simpleStringProperty reads back. Any other
    // child type ends the read with XeXmlException, including a CDATA section, which the DOM
    // reports as its own node type rather than as text.
    String result = "";
    NodeList children = parent.getChildNodes();
    for (int j=0; j < children.getLength(); j++) 
	{
      Node child = children.item(j);
      switch (child.getNodeType()) 
	  {
        case Node.TEXT_NODE:
          result = result +  ((Text)child).getData(); 
          break;
        case Node.ENTITY_REFERENCE_NODE:
          Node echild = child.getFirstChild();
          if (echild.getNodeType() == Node.TEXT_NODE) 
		  {
            result = result + ((Text)echild).getData();
          } 
          else 
		  {
            DebugOutput.log(xmlDebug, 1, "XML parse failure: Format invalid parsing Simple text entity ref");
            throw new XeXmlException("Property format invalid");
          }
          break;
        default:
            DebugOutput.log(xmlDebug, 1, "XML parse failure: Format invalid parsing Simple text");
            DebugOutput.log(xmlDebug, 1, "XeXmlHelper: Non-text node: " + child.getNodeName());
            throw new XeXmlException("Property format invalid");
        }
      }
    return result;
  }

  /**
   * Get a String array data from the XML tree.  This reads the XML string data items
   * in the Array specified by the property element - get the Array size attribute
   * and get the index attribute value to position the items properly in the returned
   * String[] array object
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return String Array pointer to array object, or null if the size is not positive
   */
  public static String[]
  getStringArrayByName(String name, Node parent) 
	throws XeXmlException
  {
    // Both a missing array (written with size 0) and an empty array read back as null, not as a
    // zero-length array. Every element child must carry a numeric index in [0, size), or the read
    // fails. A repeated index overwrites the earlier value, and unlisted indices stay null. For
    // example, size 3 with indices 0 and 2 gives {"a", null, "c"}.
    int length = 0;
    int index = -1;

    Node child = findPropertyByName(name, parent);
    child = findFirstElementByName("Array", child);
	try
	{
      length = Integer.parseInt(((Element)child).getAttribute("size"));
	}
	catch (Exception e)
	{
		// if anything above goes bad, then the size is bad
      DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Array size attribute");
      throw new XeXmlException("Property format invalid: " + name);
	}
    if (length <= 0) 
	{
      return null;
    }
    // The array length comes from the size attribute before any child is examined.
    String[] array = new String[length];
    NodeList children = child.getChildNodes();
    int count = children.getLength();
    for (int i=0; i<count; i++) 
	{
      Node item = children.item(i);
      if (item.getNodeType() == Node.ELEMENT_NODE) 
	  {
		try
		{
      		index = Integer.parseInt(((Element)item).getAttribute("index"));
		}
		catch (Exception e)
		{
      		DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Array index attribute: " + name);
      		throw new XeXmlException("Property format invalid: " + name);
		}
        if (index < 0 || index >= length) 
		{
      	    DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Array string data: " + name);
      	    throw new XeXmlException("Property format invalid: " + name);
        }
		array[index] = getSimplePropertyString(item);
      }
    }
    return array;
  }

  /**
   * Get a Object Vector from the XML tree.  This reads the XML object data items
   * from the Vector specified by the property element - get the Vector size attribute
   * and get the index attribute value to position the items properly in the returned
   * Vector object
   *
   * @param name String property name
   * @param objectClassName String name of Java class the vector objects are.  The class must implement the XeXmlSerializable interrface
   * @param parent Node staring point for this query
   * @return Vector XeXmlSerializable object Vector
   */
  public static Vector
  getObjectVectorByName(String name, String objectClassName, Node parent)
	throws XeXmlException
  {
    // A new instance of objectClassName is created for each indexed item through its no-argument
    // constructor. Its readXeXmlData is given the indexed Property element, not an XeObject
    // element. Any failure while creating or reading an item is reported as XeXmlException.
    int length = 0;
    int index = -1;

    Node child = findPropertyByName(name, parent);
    child = findFirstElementByName("Vector", child);
	// get the size attribute
	try
	{
      length = Integer.parseInt(((Element)child).getAttribute("size"));
	}
	catch (Exception e)
	{
		// if anything above goes bad, then the size is bad
      DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Vector size attribute: "+name);
      throw new XeXmlException("Property format invalid: " + name);
	}
    if (length <= 0) 
	{
      // A size of zero or less yields an empty Vector, unlike getStringArrayByName, which yields
      // null.
      return new Vector(1,1);
    }
    // The Vector starts with capacity for the size attribute but holds no elements. It grows only
    // as indexed items arrive, and setSize pads any gaps with null. For example, with size 3 and
    // only index 2 present the result is [null, null, x]. With size 3 and only index 0 present the
    // result has size 1, because trailing indices that never appear are not added.
    Vector vector = new Vector(length, 1);
    NodeList children = child.getChildNodes();
    int count = children.getLength();
	XeXmlSerializable xxs;
    for (int i=0; i<count; i++) 
	{
      Node item = children.item(i);
      if (item.getNodeType() == Node.ELEMENT_NODE) 
	  {
		// get the index property for the item
		try
		{
      		index = Integer.parseInt(((Element)item).getAttribute("index"));
		}
		catch (Exception e)
		{
      		DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Vector index attribute");
      		throw new XeXmlException("Property format invalid: " + name);
		}
        if (index < 0 || index >= length) 
		{
      	    DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Vector data: " + name);
      	    throw new XeXmlException("Property format invalid: " + name);
        }
		try
		{
      		Class t = Class.forName(objectClassName);
      		xxs = (XeXmlSerializable)t.newInstance();
      		xxs.readXeXmlData(item);
	  		if (vector.size() <= index) vector.setSize(index + 1);
	  		vector.set(index, xxs);
		}
		catch (Exception e)
		{
      	    DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Vector data: " + name);
      	    throw new XeXmlException("Property format invalid: " + name);
		}
      }
    }
    return vector;
  }

  /**
   * Get a String Vector from the XML tree.  This reads the XML string data items
   * from the Vector specified by the property element - get the Vector size attribute
   * and get the index attribute value to position the items properly in the returned
   * Vector object
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return Vector of String objects
   */
  public static Vector
  getStringVectorByName(String name, Node parent)
	throws XeXmlException
  {
    int length = 0;
    int index = -1;

    Node child = findPropertyByName(name, parent);
    child = findFirstElementByName("Vector", child);
	// get the size attribute
	try
	{
      length = Integer.parseInt(((Element)child).getAttribute("size"));
	}
	catch (Exception e)
	{
		// if anything above goes bad, then the size is bad
      DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Vector size attribute: "+name);
      throw new XeXmlException("Property format invalid: " + name);
	}
    if (length <= 0) 
	{
      return new Vector(1,1);
    }
    Vector vector = new Vector(length, 1);
    NodeList children = child.getChildNodes();
    int count = children.getLength();
    for (int i=0; i<count; i++) 
	{
      Node item = children.item(i);
      if (item.getNodeType() == Node.ELEMENT_NODE) 
	  {
		// get the index property for the item
		try
		{
      		index = Integer.parseInt(((Element)item).getAttribute("index"));
		}
		catch (Exception e)
		{
      		DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Vector index attribute");
      		throw new XeXmlException("Property format invalid: " + name);
		}
        if (index < 0 || index >= length) 
		{
      	    DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Vector data: " + name);
      	    throw new XeXmlException("Property format invalid: " + name);
        }
		// The Vector is padded with nulls up to the index, so values land at their written
		// positions.
		if (vector.size() <= index) vector.setSize(index + 1);
		vector.set(index, getSimplePropertyString(item));
      }
    }
    return vector;
  }
  
  /**
   * Get a List of Strings from the XML tree.  This reads the XML string data items
   * from the list specified by the property element - get the list size attribute
   * and get the index attribute value to position the items properly in the returned
   * List object
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return List of String objects
   */
  public static List
  getStringListByName(String name, Node parent)
	throws XeXmlException
  {
    int length = 0;
    int index = -1;

    Node child = findPropertyByName(name, parent);
    child = findFirstElementByName("List", child);
	// get the size attribute
	try
	{
      length = Integer.parseInt(((Element)child).getAttribute("size"));
	}
	catch (Exception e)
	{
		// if anything above goes bad, then the size is bad
      DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing List size attribute: "+name);
      throw new XeXmlException("Property format invalid: " + name);
	}
    if (length <= 0) 
	{
      return new ArrayList(1);
    }
	List aList = new ArrayList(length);
    NodeList children = child.getChildNodes();
    int count = children.getLength();
    for (int i=0; i<count; i++) 
	{
      Node item = children.item(i);
      if (item.getNodeType() == Node.ELEMENT_NODE) 
	  {
		// get the index property for the item
		try
		{
      		index = Integer.parseInt(((Element)item).getAttribute("index"));
		}
		catch (Exception e)
		{
      		DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing List index attribute");
      		throw new XeXmlException("Property format invalid: " + name);
		}
        if (index < 0 || index >= length) 
		{
      	    DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing List data: " + name);
      	    throw new XeXmlException("Property format invalid: " + name);
        }
		// The list is padded with nulls up to the index, so gaps stay null, and trailing indices
		// that never appear are not added.
		while (aList.size() <= index)
		{
		  aList.add(null);
		}
		aList.set(index, getSimplePropertyString(item));
      }
    }
    return aList;
  }
  
  /**
   * Get an Integer Vector from the XML tree.  This reads the XML string data items
   * from the Vector specified by the property element - get the Vector size attribute
   * and get the index attribute value to position the items properly in the returned
   * Vector object.  Convert the String data into Integer objects
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return Vector of Integer data
   */
  public static Vector
  getIntegerVectorByName(String name, Node parent)
	throws XeXmlException
  {
    int length = 0;
    int index = -1;

    Node child = findPropertyByName(name, parent);
    child = findFirstElementByName("Vector", child);
	// get the size attribute
	try
	{
      length = Integer.parseInt(((Element)child).getAttribute("size"));
	}
	catch (Exception e)
	{
		// if anything above goes bad, then the size is bad
      DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Vector size attribute");
      throw new XeXmlException("Property format invalid: " + name);
	}
    if (length <= 0) 
	{
      return new Vector(1,1);
    }
    Vector vector = new Vector(length, 1);
    NodeList children = child.getChildNodes();
    int count = children.getLength();
    for (int i=0; i<count; i++) 
	{
      Node item = children.item(i);
      if (item.getNodeType() == Node.ELEMENT_NODE) 
	  {
		// get the index property for the item
		try
		{
      		index = Integer.parseInt(((Element)item).getAttribute("index"));
		}
		catch (Exception e)
		{
      		DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Vector index attribute");
      		throw new XeXmlException("Property format invalid: " + name);
		}
        if (index < 0 || index >= length) 
		{
      	    DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Vector data: " + name);
      	    throw new XeXmlException("Property format invalid: " + name);
        }
		// get the Integer value of the vector slot contents
		String s = getSimplePropertyString(item);
		Integer iValue;
		try	
		{
		  iValue = (new Integer(s));
		}
		catch (NumberFormatException e)
		{
      	    DebugOutput.log(xmlDebug, 1, "XML parse failure: Vector data conversion error: " + s);
      	    throw new XeXmlException("Property data conversion error: " + s);
		}
		// The text must parse as an Integer. Growth and padding work as in getStringVectorByName.
		if (vector.size() <= index) vector.setSize(index + 1);
		vector.set(index, iValue);
      }
    }
    return vector;
  }

  /**
   * Get a String hashtable from the XML tree.  This reads the XML string data items
   * from the Hashtable specified by the property element - get the Hashtable size attribute
   * get the key attribute value to key the data in the returned
   * Hashtable object.
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return Hashtable of String data, indexed by key values
   */
  public static Hashtable
  getStringHashtableByName(String name, Node parent)
	throws XeXmlException
  {
    int length = 0;
    String key = null;

    Node child = findPropertyByName(name, parent);
    child = findFirstElementByName("Hashtable", child);
	// get the size attribute
	try
	{
      length = Integer.parseInt(((Element)child).getAttribute("size"));
	}
	catch (Exception e)
	{
		// if anything above goes bad, then the size is bad
      DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Hashtable size attribute: "+name);
      throw new XeXmlException("Property format invalid: " + name);
	}
    if (length <= 0) 
	{
      return new Hashtable(1);
    }
    // A missing key attribute reads as an empty string and is rejected below. A repeated key keeps
    // the later value. The entry count is not checked against the size attribute.
    Hashtable hash = new Hashtable(length);
    NodeList children = child.getChildNodes();
    int count = children.getLength();
    for (int i=0; i<count; i++) 
	{
      Node item = children.item(i);
      if (item.getNodeType() == Node.ELEMENT_NODE) 
	  {
		// get the key attribute for the item
		try
		{
      		key = ((Element)item).getAttribute("key");
		}
		catch (Exception e)
		{
      		DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Hashtable index attribute");
      		throw new XeXmlException("Property format invalid: " + name);
		}
        if (key.length() <= 0) 
		{
      	    DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Hashtable data: " + name);
      	    throw new XeXmlException("Property format invalid: " + name);
        }
		hash.put(key, getSimplePropertyString(item));
      }
    }
    return hash;
  }  

  /**
   * Get a Credential vector from the XML tree.  This reads the XML protocol items
   * from the Vector specified by the property element - get the Vector size attribute
   * and get the node name attribute value to look up each credential for the returned
   * Vector object
   *
   * @param name String property name
   * @param parent Node staring point for this query
   * @return Vector with credential information
   */
  public static Vector
  getCredentialVectorByName(String name, Node parent)
	throws XeXmlException
  {
    // Credentials are looked up by nodeName and protocol rather than placed by index. A lookup
    // returning null is dropped, so the result can be shorter than the size attribute.
    // XeXmlException is rethrown. Other exceptions are printed, and the Vector gathered so far is
    // returned.
    int length = 0;
    String nodeName = null;
    String protocol = null;
	    
    MxCredential credential = null;
    String username = null;
    String password = null;
    Vector vector = new Vector(1);

    try
    {
      // Get the access controller object
      MxNodeAccessControllerFactory controllerFactory = new MxNodeAccessControllerFactory();      
      MxNodeAccessController nac = controllerFactory.getNodeAccessController();

      Node child = findPropertyByName(name, parent);
      child = findFirstElementByName("Vector", child);
      // get the size attribute
      try
      {
        length = Integer.parseInt(((Element)child).getAttribute("size"));
      }
      catch (Exception e)
      {
        // if anything above goes bad, then the size is bad
        DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Vector size attribute: "+name);
        throw new XeXmlException("Property format invalid: " + name);
      }
      if (length <= 0) 
      {
        return new Vector(1,1);
      }
      
      NodeList children = child.getChildNodes();
      MxCredential cred=null;
      int count = children.getLength();
      for (int i=0; i<count; i++) 
      {
        Node item = children.item(i);
        if (item.getNodeType() == Node.ELEMENT_NODE) 
        {
          // get the nodename
          try
          {
            nodeName = ((Element)item).getAttribute("nodeName");
          }
          catch (Exception e)
          {
            DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Hashtable index attribute");
            throw new XeXmlException("Property format invalid: " + name);
          }
          if ((nodeName == null) || (nodeName.length() <= 0)) 
          {
            DebugOutput.log(xmlDebug, 1, "XML parse failure: Property format invalid parsing Hashtable data: " + name);
            throw new XeXmlException("Property format invalid: " + name);
          }
          
          protocol = getSimplePropertyString(item);
          if ((protocol == null) || (protocol.length() <= 0))
          {
            DebugOutput.log(xmlDebug, 1, "XML parse failure: Could not retrieve protocol from XML: " + name);
            throw new XeXmlException("Property format invalid: " + name);
          }
          
          cred = nac.getNodeCredential(nodeName, protocol);
          if (cred != null)
          {
            vector.addElement(cred);
          }
        }
      }
    }
    catch (MxProtocolException mpe)
    {
      System.out.println("MxProtocolException:" + mpe.toString());
    }
    catch (XeXmlException xe)
    {
      throw xe;
    }
    catch (Exception ex)
    {
      System.out.println("MxNodeAccessController Constructor Failed" + ex.toString());
    }
    return vector;
  }  

  /**
   * Deserialize a Java serialized XeXmlSerializable object from the given bytes
   * and return its XML representation, prefixed with the XML header
   */
  public static String javaBytesToXml(byte []bytes) 
   throws XeXmlException
  {
    // The deserialized object must implement XeXmlSerializable. Any failure, including that cast,
    // is wrapped in XeXmlException, whose message can be null.
    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
    XeXmlSerializable obj;
    // deserialize the byte stream back to the java object
    try 
    {
      ObjectInputStream ois = new ObjectInputStream(bis);
      obj = (XeXmlSerializable)ois.readObject();
    }
    catch (Exception e)
    {
      throw new XeXmlException (e.getMessage());
    }
    // get the xml from the java object
    return XMLHEADER + obj.writeXeXmlDataString();
  }

   /*
   * This method takes an XML data set, instantiates the object according to
   * the interface spec and passes the extracted XML data to the object using
   * its implemented read interface, then returns the Java serialized bytes
   */
  public static byte[]  xmlToJavaBytes(String xmlText) 
    throws XeXmlException
  {
    // Get the XML document and parse with new helper object
    XeXmlHelper h = new XeXmlHelper(xmlText);
    // find the xml object tag
    Node top = findFirstElementByName("XeObject", h.getDocument());
    // get the object class attribute  -- this is the data class name
    String className = getAttribute("className", top);
    Object obj;
    try
    {
      // create an instance of the object using the class name
      obj = Class.forName(className).newInstance();
    }
    catch (Exception e) { throw new XeXmlException (e.getMessage()); }
    // upcast to generic interface XeXmlSerializable (not type in itself, but implements it)
    ((XeXmlSerializable)obj).readXeXmlData(top);

    byte[] data = null;
    ByteArrayOutputStream bos;
    try 
    {
      // This is only the initial capacity; the stream grows as needed.
      bos = new ByteArrayOutputStream(4*1024);
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      oos.writeObject(obj);
    }
    catch (Exception e) { throw new XeXmlException (e.getMessage()); }
    data = bos.toByteArray();

    return data;
  }

  /**
   * obj must not be null. The XML header is prepended so that the result parses as a complete
   * document.
   */
  public static String javaObjectToXml(XeXmlSerializable obj)
  throws XeXmlException
  {
    // get the xml from the java object
    return XMLHEADER + obj.writeXeXmlDataString();
  }

  /**
   * Get the secure XML representation of the object, prefixed with the XML header.
   * Returns null if the object or its secure data string is null.
   */
  public static String javaSecureObjectToXml(XeXmlSecureSerializable obj)
  throws XeXmlException
  {
    // Returns null, not just the header, when there is nothing to write.
    String xmlStr = null;
    // get the xml from the java object as long as it is not NULL
    if (obj != null)
    {
      String secureStr = obj.writeSecureXeXmlDataString();
      if (secureStr != null)
      {
        xmlStr = XMLHEADER + secureStr;
      }
    }
    return xmlStr;
  }

   /*
   * This method takes an XML data set, instantiates the object according to
   * the interface spec and passes the extracted XML data to the object using
   * its implemented read interface
   */
  public static Object XmlTojavaObject(String xmlText) 
    throws XeXmlException
  {
    // Get the XML document and parse with new helper object
    XeXmlHelper h = new XeXmlHelper(xmlText);
    // find the xml object tag
    Node top = findFirstElementByName("XeObject", h.getDocument());
    // get the object class attribute  -- this is the data class name
    String className = getAttribute("className", top);
    Object obj;
    try
    {
      // take care of the class name mapping
      String mappedName = (String)upgradeNameMap.get(className);
      if (mappedName != null) {
        // the class has been renamed, use the mapped class name
        className = mappedName;
      }
      // create an instance of the object using the class name
      obj = Class.forName(className).newInstance();
    }
    catch (Exception e) { throw new XeXmlException (e.getMessage()); }
    // upcast to generic interface XeXmlSerializable (not type in itself, but implements it)
    ((XeXmlSerializable)obj).readXeXmlData(top);
    h = null; top = null;
    return obj;
  }


   /*
   * This method takes an XML data set, instantiates the object according to
   * the interface spec and passes the extracted XML data to the object using
   * its implemented secure read interface
   */
  public static Object XmlTojavaSecureObject(String xmlText) 
    throws XeXmlException
  {
    // get java object and upcast as secure serialize interface version
    try
    {
      // Get the XML document and parse with new helper object
      XeXmlHelper h = new XeXmlHelper(xmlText);
      // find the xml object tag
      Node top = findFirstElementByName("XeObject", h.getDocument());

      // get the object class attribute  -- this is the data class name
      String className = getAttribute("className", top);
      // take care of the class name mapping
      String mappedName = (String)upgradeNameMap.get(className);
      if (mappedName != null) {
        // the class has been renamed, use the mapped class name
        className = mappedName;
      }
      Object obj = Class.forName(className).newInstance();
      // upcast to generic interface XeXmlSecureSerializable (not type in itself, but implements it)
      ((XeXmlSecureSerializable)obj).readSecureXeXmlData(top);
      h = null; top = null;
      return obj;
    }
    catch (Exception e) 
    { 
      xmlDebug.exception(e);
      throw new XeXmlException (e.getMessage());
    }
  }

  /**
   * This method can be used to read secure data for a given object
   * that has already been created using the XML file that contains non-secure data
   *
   */
  public static Object XmlTojavaSecureObjectAdd(Object obj, String xmlText) 
    throws XeXmlException
  {
    // get java object and upcast as secure serialize interface version
    try
    {
      // Get the XML document and parse with new helper object
      XeXmlHelper h = new XeXmlHelper(xmlText);
      // find the xml object tag
      Node top = findFirstElementByName("XeObject", h.getDocument());

      // upcast to generic interface XeXmlSecureSerializable (not type in itself, but implements it)
      ((XeXmlSecureSerializable)obj).readSecureXeXmlData(top);
      h = null; top = null;
      return obj;
    }
    catch (Exception e) 
    { 
      xmlDebug.exception(e);
      throw new XeXmlException (e.getMessage());
    }
  }

   /*
   * This method takes an XML data set, creates the secure object from it and
   * asks the object to remove the secure data described by the XML
   */
  public static void javaRemoveSecureObject(String xmlStr)
    throws XeXmlException
  {
    // get java object and upcast as secure serialize interface version
    XeXmlSecureSerializable obj = (XeXmlSecureSerializable)XmlTojavaSecureObject(xmlStr);
    if (obj != null)
    {
      // We only will do this work if we have something
      // Get the XML document and parse with new helper object
      XeXmlHelper h = new XeXmlHelper(xmlStr);
      // find the xml object tag
      Node top = findFirstElementByName("XeObject", h.getDocument());
      obj.removeSecureXeXmlData(top);
      h = null; top = null;
    }
  }
}
