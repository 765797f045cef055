package com.hp.mx.utilities.xml;

import com.hp.mx.cli.exceptions.MxCollectorMalformedURLException;
import com.hp.mx.cli.utilities.MxCollector;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Binds an MxCollector object to an XML element by converting between the XML 
 * and MxCollector representations.
 */
public class MxXMLCollectorBinder extends MxXMLObjectBinder {

  /*********************************************************************
   * constants
   */
    
  private static final String TRACER_NAME = "MxXMLCollectorBinder";
  private static final MxTracer DEBUG = new MxTracer(MxXMLCollectorBinder.class);

  static final String DTD_FILE_NAME = "collector.dtd";
  static final String ROOT_ELEMENT_NAME = "collector";
  static final String SORTAFTER_ELEMENT_NAME = "sort-after";
  static final String NAME_ATTRIBUTE_NAME = "name";
  static final String CLASS_ATTRIBUTE_NAME = "class";
  static final String JAR_URL_ATTRIBUTE_NAME = "jar-url";

    
  /*********************************************************************
   * Constructors
   */
  
  /**
   * Creates a collector binder.
   */
  public MxXMLCollectorBinder() {
    super(DTD_FILE_NAME, ROOT_ELEMENT_NAME);
  }


  /**
   * Unmarshalls an XML representation of an MxCollector object to an 
   * equivalent MxCollector object. Overrides the superclass's unmarshall
   * method because this subclass returns only a single object 
   * (of type MxCollector). 
   * @param document XML document representation of an MxCollector object
   * @return List containing an MxCollector object 
   */
  public List unmarshal(Document document) throws MxException {
    // Only the root element is unmarshalled, because a collector document holds exactly one
    // collector rather than a list of objects.
    Element collectorElement = document.getRootElement();
    MxCollector collector = (MxCollector)unmarshalObject(collectorElement);

    // The result is wrapped in a one-element list to keep the List return type of the superclass
    // contract.
    List objectList = new ArrayList(1);
    objectList.add(collector);
    return objectList;
  }


  /**
   * Marshalls an MxCollector object to an equivalent XML representation. 
   * Overrides the superclass's marshall method because this subclass 
   * accepts only a single object (of type MxCollector).
   * @param objectList List containing an MxCollector object
   * @return XML document representation of an MxCollector object
   */
  public Document marshal(List objectList) {
    // This check only runs with assertions enabled. Otherwise, an empty list throws from get(0),
    // and any items after the first are silently ignored.
    assert (objectList.size() == 1);
    MxCollector collector = (MxCollector)(objectList.get(0));
    Element collectorElement = createObjectElement(collector);
    return new Document(collectorElement);
  }

  

  
  /**
   * Creates new JDOM <code>Element</code> using an MxCollector object.
   * @param object MxCollector object to be marshalled.
   */
  protected Element createObjectElement(Object object) {

    final String METHOD_NAME = "createObjectElement(Object)";
    DEBUG.enter(METHOD_NAME);

    MxCollector collector = (MxCollector)object;
    Element element = new Element(ROOT_ELEMENT_NAME);

    // Only add the name if there actually is one.
    String name = collector.getName();
    if (name != null) {
      element.setAttribute(NAME_ATTRIBUTE_NAME, name);
    }
        
    // Only add the class name if there actually is one.
    String className = collector.getClassName();
    if (className != null) {
      element.setAttribute(CLASS_ATTRIBUTE_NAME, className);
    }
    
    // Only add the jar-url name if there actually is one.
    URL jarURL = collector.getJarURL();
    if (jarURL != null) {
      element.setAttribute(JAR_URL_ATTRIBUTE_NAME, jarURL.toString());
    }
    
    // For each 'sort after' declaration, add an element and set
    // its name.
    List sortAfterList = collector.getSortAfter();
    // getSortAfter() must return a non-null list of Strings; each entry becomes the text of one
    // child element.
    int listSize =  sortAfterList.size();

    for (int i = 0; i < listSize; i++) {
      String sortAfterName = (String)(sortAfterList.get(i));
      Element sortAfterElement = new Element(SORTAFTER_ELEMENT_NAME);
      // Names are written as element text, not as a "name" attribute, which is why unmarshalObject
      // reads the text when the attribute is missing.
      sortAfterElement.setText(sortAfterName);
      element.addContent(sortAfterElement);
    }
    DEBUG.exit(METHOD_NAME);
    return element;
  }


  /**
   * Unmarshals an MxCollector JDOM Element to an MxCollector object
   * @param objectElement the JDOM Element to unmarshal
   */
  protected Object unmarshalObject(Element objectElement) 
      throws MxException {
    final String METHOD_NAME = "unmarshalObject(Element)";
    DEBUG.enter(METHOD_NAME);
    
    MxCollector collector;
    
    collector = new MxCollector();
    
    // Name and class may be null when the attributes are absent. This mirrors createObjectElement,
    // which leaves out null values.
    collector.setName(objectElement.getAttributeValue(NAME_ATTRIBUTE_NAME));   
    collector.setClassName(objectElement.getAttributeValue(CLASS_ATTRIBUTE_NAME)); 
    
    // Get the jar-URL attribute and add it to the collector
    String urlString = objectElement.getAttributeValue(JAR_URL_ATTRIBUTE_NAME); 
    
    try {
      // An absent or empty "jar-url" leaves the jar URL unset instead of failing URL parsing.
      if (urlString != null && !urlString.equals("")) {
        collector.setJarURL(new URL(urlString));
      }
    } catch (MalformedURLException e) {
      // The collector name is already set at this point, so the exception can identify which
      // collector has the bad URL.
      MxCollectorMalformedURLException e1 = new MxCollectorMalformedURLException(collector.getName(), urlString);
      DEBUG.exception(e1);
      DEBUG.exit(METHOD_NAME);
      throw e1;
    }

    // Get all the children elements of type 'SORT-AFTER' and add them to the 'sort-after' list
    List sortAfterElementList = objectElement.getChildren(SORTAFTER_ELEMENT_NAME);
    int listSize =  sortAfterElementList.size();
    // Names are appended to the collector's own list, so entries already in that list are kept
    // ahead of the parsed ones.
    List sortAfterList = collector.getSortAfter();
    
    for (int i = 0; i < listSize; i++) {
      Element sortAfterElement = (Element)(sortAfterElementList.get(i));
      // A "name" attribute takes precedence over element text when both are present.
      String name = sortAfterElement.getAttributeValue(NAME_ATTRIBUTE_NAME); 
      // Elements written by createObjectElement carry the name as text.
      if (name == null) {
        name = sortAfterElement.getText();
      }
      sortAfterList.add(name);
    }
    
    // Add the 'sort after' list to collector object
    collector.setSortAfter(sortAfterList);
    
    DEBUG.exit(METHOD_NAME);
    return collector;
  }
    
}
