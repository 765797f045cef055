/*
 * Maps a database-ext XML element to a DBExtensionObject. The constructor gives MxXMLObjectBinder
 * the DTD file name and the root tag. unmarshalObject reads the optional InitClass, databeanClass
 * and archivename child elements and the name and version attributes. It copies each one onto a
 * new object only when it is present.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.persistence.DBExtensionObject;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import org.jdom.Element;

/**
 * Allows marshalling and unmarshalling of DBExtensionObject objects.
 * This class allows for the conversion of these objects to and from
 * an XML representation.
 */
public class MxXMLDBExtensionBinder extends MxXMLObjectBinder
{
  private static DebugSubsystem debug =new DebugSubsystem(MxXMLDBExtensionBinder.class);

  // XML dtd file name
  private static final String DTD_FILE_NAME  = "dbextension.dtd";

  // XML root element tag name
  private static final String ROOT_ELEMENT_TAG     = "database-ext-list";

  // XML tag names
  private static final String DBEXTENSION_ELEMENT_TAG    = "database-ext";
  private static final String ARCHIVE_NAME_ELEMENT_TAG    = "archivename";
  private static final String DATABEAN_ELEMENT_TAG    = "databeanClass";
  private static final String PRODUCT_ELEMENT_TAG    = "Product";
  /**
   * The name and version attributes are read from the database-ext element itself, not from a
   * Product child element.
   */
  private static final String PRODUCTNAME_ATTRIBUTE    = "name";
  private static final String VERSION_ATTRIBUTE    = "version";
  private static final String INITCLASS_ELEMENT_TAG    = "InitClass";


  /**
   * Constructs the XML Object Binder
   * See super class for other methods
   */
  public MxXMLDBExtensionBinder()
  {
    super(DTD_FILE_NAME,ROOT_ELEMENT_TAG);
  }//end constructor


  // Inherited methods javadoc is in super class

  // Over-ridden method
  @Override
  protected Element createObjectElement(Object object)
  {
    // Builds the element without any attributes or children, and does not read the object
    // argument.
    return new Element(DBEXTENSION_ELEMENT_TAG);
  }


  // Over-ridden method
  @Override
  protected Object unmarshalObject(Element objectElement)
      throws MxException
  {
    final String METHOD_NAME = "unmarshalObject(Element)";
    debug.enter(METHOD_NAME);

      // Any field whose element or attribute is absent keeps the value given by
      // DBExtensionObject's no-argument constructor.
      DBExtensionObject myDBext =
       new DBExtensionObject();

      Element myInitClassElement =
        objectElement.getChild(INITCLASS_ELEMENT_TAG);
      if (myInitClassElement != null)
      {
        debug.fine("myInitClassElement = " +
                              myInitClassElement.getText());
        // getText returns the element's text untrimmed, so whitespace around the class name in the
        // XML ends up in the stored value.
        myDBext.setInitClass(
          myInitClassElement.getText());
      }
      String myProductName =
        objectElement.getAttributeValue(PRODUCTNAME_ATTRIBUTE);
      // Only a missing attribute is skipped; an attribute written as an empty string is still set.
      if (myProductName != null)
      {
        debug.fine("myProductName = " +
                              myProductName);
        myDBext.setProductName(
          myProductName);
      }
      String myVersionNumber =
        objectElement.getAttributeValue(VERSION_ATTRIBUTE);
      if (myVersionNumber != null)
      {
        debug.fine("myVersionNumber = " +
                              myVersionNumber);
        myDBext.setVersion(
          myVersionNumber);
      }

      Element myDatabBeanElement =
        objectElement.getChild(DATABEAN_ELEMENT_TAG);
      if (myDatabBeanElement != null)
      {
        debug.fine("myDatabBeanElement = " +
                              myDatabBeanElement.getText());
        myDBext.setDatabeanClass(
          myDatabBeanElement.getText());
      }

      Element myArchiveNameElement =
      objectElement.getChild(ARCHIVE_NAME_ELEMENT_TAG);
    if (myArchiveNameElement != null)
    {
      debug.fine("myArchiveName = " +
                            myArchiveNameElement.getText());
      myDBext.setArchivename(
        myArchiveNameElement.getText());
    }

    // The result is never null: an element with none of the optional parts still yields a default
    // object.
    return myDBext;
  }//end unmarshallObject
}
