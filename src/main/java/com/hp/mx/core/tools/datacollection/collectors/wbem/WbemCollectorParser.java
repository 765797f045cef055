/*
 * Loads a per-profile collector XML file with JDOM and registers each of its "attribute" entries
 * in the CollectionTable singleton under a caller-supplied type. loadWBeMValues maps the profile
 * name to a file name, loadXML resolves and parses that file, and
 * WalkAndPopulateHashMapWithXMLObjects turns each entry into a CollectionAttribute. The
 * collectorDocument and rootElement fields carry the parsed result from loading to walking. They
 * are only overwritten by a successful parse, so a failed or skipped load leaves the previous
 * document in place for the next walk.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;

public class WbemCollectorParser
  implements CollectorConstants
{
  /**
   * File names of the collector XML documents, looked up by loadXML inside the DATACOL "active"
   * directory.
   */
  private static final String COLLECTOR_WBEM_CIMOM_HPUX_XML = "collector-uxwbem.xml";

  private static final String COLLECTOR_WBEM_CIMOM_LINUX_XML = "collector-linwbem.xml";

  private static final String COLLECTOR_WBEM_CIMOM_WMI_XML = "collector-wmi.xml";

  private static final String COLLECTOR_WBEM_CIMOM_NSK_XML = "collector-nskwbem.xml";

  private static final String COLLECTOR_WBEM_CIMOM_DEFAULT_XML = "collector-defaultwbem.xml";

  private static final String COLLECTOR_WBEM_CIMOM_NPARS_XML = "collector-npars.xml";

  private static final String COLLECTOR_WBEM_CIMOM_HPVM_XML = "collector-hpvm.xml";

  private static final String COLLECTOR_WBEM_CIMOM_SGCLUSTER_XML = "collector-sgcluster.xml";

  private static final String COLLECTOR_SMIS_CIMOM_ARRAY_XML = "collector_SMIS_CIMOM-ARRAY.xml";

  private static final String COLLECTOR_SMIS_CIMOM_SWITCH_XML = "collector_SMIS_CIMOM-SWITCH.xml";

  private static final String COLLECTOR_SMIS_CIMOM_STORAGE_LIBRARY_XML = "collector_SMIS_CIMOM-STORAGE_LIBRARY.xml";

  private static final String COLLECTOR_SMIS_CIMOM_FC_HBA_XML = "collector_SMIS_CIMOM-FC_HBA.xml";
  /**
   * Shared debug logger taken from DcGlobals, used for every trace and error message in this
   * class.
   */
  public static DebugSubsystem dbg = DcGlobals.detDbug;
  /**
   * Both start null and are set together by loadXML only after the SAX build succeeds; the walk
   * reads rootElement.
   */
  Document collectorDocument = null;
  Element rootElement = null;

  /**
   * Resolves configFileName inside the expanded DATACOL "active" directory, or in a fixed fallback
   * directory when it is missing there, and then parses it. Parse and I/O errors are only logged,
   * never rethrown.
   */
  private void loadXML(String configFileName) {
    File active = MxPathProperty.getExpandedFilePath("DATACOL", "active");
    File myFile = new File(active, configFileName);

    String myFilePath = null;
    try {
      // getCanonicalPath can throw; that exception is logged below and myFile is still handed to
      // the parser unchanged.
      if (!myFile.exists()){
        myFilePath = "C:\\nimbus\\src\\config\\DeliverAuto\\datacol\\"+ File.separator + configFileName;
        dbg.finest("WbemCollectorParser.loadXML()-- Loading file from non standard location");
        myFile = new File(myFilePath);
      } else {
        myFilePath = myFile.getCanonicalPath();
        dbg.finest("WbemCollectorParser.loadXML()-- Loading file from standard location");
      }
    }
    catch (Exception ex) {
      dbg.error("WbemCollectorParser.loadXML()-- {0} while loading file", ex.getMessage());
    }
    Element jdomElement = null;
    SAXBuilder saxBuilder = new SAXBuilder();
    DOMBuilder domBuilder = new DOMBuilder();
    try
    {
      jdomElement = null;
      // The whole file is parsed before any field changes, so on a JDOMException or IOException
      // both fields keep their earlier values.
      collectorDocument = saxBuilder.build(myFile);
      rootElement = collectorDocument.getRootElement();
    } catch (JDOMException e) {
      dbg.error(" " + configFileName + " is not a well formed XML document.");
    }
    catch (IOException e) {
      dbg.error("WbemCollectorParser.loadXML()-- {0} IOException, due to {1} NOT well-formed or other error", e.getMessage(), configFileName);
    }
  }

  /**
   * Picks the collector XML for the profile name, then walks it. Profiles with no file of their
   * own ("Server-HP", "Virtual Machine", "Cluster-Tru64", "Cluster-MSCS", "Cluster-OpenVMS" and
   * any unknown name) load nothing here. The walk then reads whatever document this instance
   * already holds, and is skipped while rootElement is null.
   */
  public void loadWBeMValues(String prof, int type)
  {
    if (prof != "Server-HP")
    {
      // Profile names are matched exactly and case-sensitively; each matching branch loads exactly
      // one file.
      if (prof.equals("Complex")) {
        dbg.fine("WbemCollectorParser.loadWBeMValues()-- Loading NPars");
        loadXML("collector-npars.xml");
      } else if (!prof.equals("Virtual Machine"))
      {
        if (prof.equals("Virtual Machine-HPVM")) {
          dbg.fine("WbemCollectorParser.loadWBeMValues()-- Loading HPVM");
          loadXML("collector-hpvm.xml");
        } else if (prof.equals("Cluster-SG")) {
          dbg.fine("WbemCollectorParser.loadWBeMValues()-- Loading CLUSTER");
          loadXML("collector-sgcluster.xml");
        } else if ((!prof.equals("Cluster-Tru64")) && (!prof.equals("Cluster-MSCS")) && (!prof.equals("Cluster-OpenVMS")))
        {
          if (prof.equals("Windows")) {
            dbg.fine("WbemCollectorParser.loadWBeMValues()-- Loading WMI");
            loadXML("collector-wmi.xml");
          } else if (prof.equals("HP-UX")) {
            dbg.fine("WbemCollectorParser.loadWBeMValues()-- Loading UXWBEM");
            loadXML("collector-uxwbem.xml");
          } else if (prof.equals("Linux")) {
            dbg.fine("WbemCollectorParser.loadWBeMValues()-- Loading Linux WBEM");
            loadXML("collector-linwbem.xml");
          } else if (prof.equals("NonStop")) {
            dbg.fine("Loading NSK WBeM");
            loadXML("collector-nskwbem.xml");
          } else if (prof.equals("Array")) {
            dbg.fine("Loading ARRAY  WBeM");
            loadXML("collector_SMIS_CIMOM-ARRAY.xml");
          } else if (prof.equals("Switch")) {
            dbg.fine("Loading Profile WBeM");
            loadXML("collector_SMIS_CIMOM-SWITCH.xml");
          } else if (prof.equals("Storage Library")) {
            dbg.fine("Loading Storage Library WBeM");
            loadXML("collector_SMIS_CIMOM-STORAGE_LIBRARY.xml");
          } else if (prof.equals("FC HBA")) {
            dbg.fine("WbemCollectorParser.loadWBeMValues()-- Loading FC_HBA");
            loadXML("collector_SMIS_CIMOM-FC_HBA.xml");
          }
        }
      }
    }
    // Guards the walk, since getChildren on a null root would throw; with no document ever loaded,
    // nothing is registered.
    if (rootElement != null)
      WalkAndPopulateHashMapWithXMLObjects(type);
  }

  /**
   * Reads every direct "attribute" child of the root, taking the trimmed text of name and of
   * datasource/namespace, classname and property. For example, an entry named X with namespace
   * root/cimv2, class CIM_ComputerSystem and property Name is stored as
   * CollectionAttribute(root/cimv2, CIM_ComputerSystem, Name) under key X for this type.
   */
  private void WalkAndPopulateHashMapWithXMLObjects(int type) {
    List nodes = rootElement.getChildren("attribute");

    // check(40) is evaluated once so the per-entry finest log is gated by one boolean inside the
    // loop.
    boolean dbg_finest = dbg.check(40);
    Iterator i = nodes.iterator();
    while (i.hasNext()) {
      Element attribute = (Element)i.next();
  
      String attributeName = attribute.getChildTextTrim("name");
      // An attribute without a datasource child makes getChild return null, and the next line then
      // throws NullPointerException, ending the walk.
      Element datasource = attribute.getChild("datasource");
      String ns = datasource.getChildTextTrim("namespace");
      String cn = datasource.getChildTextTrim("classname");
      String pn = datasource.getChildTextTrim("property");
      if (dbg_finest) {
        dbg.finest("WbemCollectorParser.WalkAndPopulateHashMapWithXMLObjects()-- namespace={0}, classname={1}, property={2}", ns, cn, pn);
      }

      // getChildTextTrim returns null for a missing child, so absent namespace, classname or
      // property reach the CollectionAttribute as null.
      CollectionAttribute ca = new CollectionAttribute(ns, cn, pn);
      CollectionTable.getInstance().putCollectionAttribute(attributeName, ca, type);
    }

  }

  /**
   * Depth-first recursive walk in document order that only logs each element's name and text, then
   * each of its attributes, before descending into its children.
   */
  private void walkXMLTree(Element e)
  {
    dbg.finest("WbemCollectorParser.walkXMLTree()-- Element name={0}, text={1}", e.getName(), e.getText());

    List attribtues = e.getAttributes();
    boolean dbg_finest = dbg.check(40);
    Iterator i = attribtues.iterator();
    while (i.hasNext()) {
      Attribute a = (Attribute)i.next();
      if (dbg_finest) {
        dbg.finest("WbemCollectorParser.walkXMLTree()-- Attribute name={0}, value={1}", a.getName(), a.getValue());
      }
    }

    List nodes = e.getChildren();
    i = nodes.iterator();
    while (i.hasNext())
    {
      Element n = (Element)i.next();
      walkXMLTree(n);
    }
  }
}
