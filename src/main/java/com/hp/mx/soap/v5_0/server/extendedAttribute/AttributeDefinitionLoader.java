/*
 * Loads the attribute definitions once per JVM and serves them by name. The first getInstance call
 * builds the instance. Its constructor runs an XSLT transform on the source definitions file and
 * parses the transformed output with JDOM. It then walks the root's children into a
 * name-to-definition map, a list of definitions and a list of distinct table names. The files are
 * looked up under the DATACOL path, with a fixed build-tree directory used when they are not
 * installed. The getters return the live collections, not copies.
 */
package com.hp.mx.soap.v5_0.server.extendedAttribute;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;

/**
 * Singleton class. Only one instance of this class should be present per JVM
 */
public class AttributeDefinitionLoader {
	
	/**
	 * This is the same file name as ATTRIBUTE_OUTPUT_XML, so loadXML reads exactly what
	 * transformXML wrote.
	 */
	private static final String ALL_ATTRIBUTE_XML = "AllAttributesSource.xml"; 
	private static final String ATTRIBUTE_TRANSFORM_XSLT = "AllAttributesTransform.xsl"; 
	private static final String ATTRIBUTE_SOURCE_XML = "DC_attribute.xml"; 
	private static final String ATTRIBUTE_OUTPUT_XML = "AllAttributesSource.xml"; 
	
	private static final String TRACER_NAME = "AttributeDefinitonLoader";
	private static final MxTracer dcDebug = new MxTracer (AttributeDefinitionLoader.class);
	
	/**
	 * Set once by getInstance and never cleared, so the files are read at most once per JVM.
	 */
	private static AttributeDefinitionLoader attributeDefinitionLoader = null;
	
	Document collectorDocument = null;
	Element rootElement = null;
	DOMOutputter domOutputter = null;
	
	/**
	 * Filled by WalkAndPopulateHashMapWithXMLObjects with three things: attribute name to
	 * AttributeDefinition, all definitions in file order, and distinct table names in first-seen
	 * order.
	 */
	HashMap allAttributeTable;
	ArrayList allTables; 
	ArrayList allAttributeDefinitions;
	
	/*
	 * Private Constructor since this class should not be instantiated from outside the class 
	 */
	private AttributeDefinitionLoader () {
		// Load XML
		
		loadAttributeValues();
	}
	
	/**
	 * Synchronized so that concurrent first callers cannot build two loaders; the first call also
	 * pays for the whole transform and parse.
	 */
	public static synchronized AttributeDefinitionLoader getInstance () {
		if (attributeDefinitionLoader == null) {
			attributeDefinitionLoader = new AttributeDefinitionLoader ();	
		}
	
		return attributeDefinitionLoader;		
	}
	
	public HashMap getAllAttributeTable () {
		return allAttributeTable;
	}
	
	public ArrayList getAllTables () {
		return allTables;
	}
	
	public ArrayList getAllAttributeDefinitions () {
		return allAttributeDefinitions;
	}
	
	public AttributeDefinition getAttributeDefinition (String key) {
		// Returns null for a name that is not in the definitions file, which callers use to tell
		// unknown attributes apart.
		return (AttributeDefinition) allAttributeTable.get(key);
	}
	
	private void loadAttributeValues() {

		dcDebug.enter("Loading All Attributes XML");
		// The order matters: the transform must write the output file before loadXML reads it, and
		// the walk needs the root element that loadXML sets.
		transformXML();
		loadXML(ALL_ATTRIBUTE_XML);
		WalkAndPopulateHashMapWithXMLObjects();
		
		dcDebug.exit("Loading All Attributes XML");
		
	}
	
	private void transformXML(){
		String media = null;
		String title = null;
		String charset = null;

		File transformXSLT = MxPathProperty.getExpandedFilePath("DATACOL", ATTRIBUTE_TRANSFORM_XSLT);
		File transformSource = MxPathProperty.getExpandedFilePath("DATACOL", ATTRIBUTE_SOURCE_XML);
		File transformOutput = MxPathProperty.getExpandedFilePath("DATACOL", ATTRIBUTE_OUTPUT_XML);
		String transformXSLTPath =null;
		String transformSourcePath =null;
		String transformOutputPath =null;
		// The fallback is chosen only by whether the stylesheet exists; the source and output
		// paths are switched along with it.
		try{
			// Fall back to the build tree when the files are not installed
			if (!transformXSLT.exists()) {
				String path = "D:\\nimbus\\src\\config\\DeliverAuto\\datacol\\";
				transformXSLTPath = path + ATTRIBUTE_TRANSFORM_XSLT;
				transformSourcePath = path +ATTRIBUTE_SOURCE_XML;
	       		transformOutputPath = path + ATTRIBUTE_OUTPUT_XML;
				dcDebug.log(5,"Loading transformation files from non standard location");
				System.err.println("Loading transformation files from non standard location");
				transformXSLT = new File(transformXSLTPath);
				transformSource = new File(transformSourcePath);
				transformOutput = new File(transformOutputPath);
			}
		}catch(Exception ex){
				dcDebug.log(5,"Exception while loading transformations ");
		}

		TransformerFactory tFactory =  TransformerFactory.newInstance();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {  
	       		StreamSource stylesource = new StreamSource(transformXSLT);
	                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	                DocumentBuilder builder = factory.newDocumentBuilder();
	                org.w3c.dom.Document document = builder.parse(transformSource);
	
	                Transformer transformer = tFactory.newTransformer(stylesource);
	                // If the transform fails, the exception is only logged, and loadXML goes on to
	                // read whatever output file already exists.
	                transformer.transform(new DOMSource(document), new StreamResult(transformOutput));
       	      
	        } catch (TransformerConfigurationException ex) {}
	        catch (Exception ex){
	        	dcDebug.log(5,"The exception during transformation is " + ex.getMessage());
	        }
        }

	
	private void loadXML(String configFileName) {
		File myFile = MxPathProperty.getExpandedFilePath("DATACOL", configFileName);
		String myFilePath = null;
		try{
			// Fall back to the build tree when the file is not installed
			if (!myFile.exists()) {
				String path = "D:\\nimbus\\src\\config\\DeliverAuto\\datacol\\";
           	    myFilePath = path + configFileName;
				dcDebug.log(5,"Loading file from non standard location");
				myFile = new File(myFilePath);
			}else{
				myFilePath = myFile.getCanonicalPath();
				dcDebug.log(5,"Loading file from standard location");
			}
		}catch (Exception ex){
			dcDebug.log(5,"All Attribute XML Exception ");
		}

		
		Element jdomElement = null;

		// Construct a JDOM document builder
		SAXBuilder saxBuilder = new SAXBuilder();
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			jdomElement = null;
			// If parsing fails, both exceptions are only logged and rootElement keeps its previous
			// value, which is null on the first load.
			collectorDocument =  saxBuilder.build(myFile);
			domOutputter = new DOMOutputter();
			rootElement = collectorDocument.getRootElement();

		} catch (JDOMException e) {
			dcDebug.log(10, " " + configFileName +  " is not a well formed XML document.");
		} catch (IOException e) {
		       dcDebug.log(10, " error reading from "  + configFileName);
		}

		// The collections are created fresh here, after parsing, so every later call finds them
		// non-null even when the file could not be read.
		allAttributeTable =  new HashMap();
		allTables = new ArrayList();
		allAttributeDefinitions = new ArrayList();
	}
	
	private void WalkAndPopulateHashMapWithXMLObjects () {
		// get the top-level datasources
		List nodes = null;
		
		// Throwable is caught so that a null root or a malformed child ends the walk with whatever
		// was collected so far, instead of failing the constructor.
		try {
			nodes = rootElement.getChildren();
			for (Iterator i = nodes.iterator(); i.hasNext();) {
				Element datasource = (Element) i.next();
			
				// Each child of the root is one definition; getChildText yields null for a missing
				// child, and a definition without attribute-name is skipped.
				String aName = datasource.getChildText("attribute-name");
				String aTable = datasource.getChildText("attribute-tablename");
				String aColumn = datasource.getChildText("attribute-columnname");
				
				
				// The first definition of a name wins and later duplicates are dropped without a
				// log entry. For example, two entries named "X" with tables T1 and T2 keep only
				// T1, and T2 is not added to allTables unless another name uses it.
				if (!allAttributeTable.containsKey(aName) && aName != null) {
					dcDebug.log(40, "the values are " + aName + " : " + aTable+ " : " + aColumn);
					AttributeDefinition ad = new AttributeDefinition (aName, aTable, aColumn);
					allAttributeTable.put (aName, ad);
					
			       	allAttributeDefinitions.add (ad);
					if (!allTables.contains(aTable)) {
						allTables.add (aTable);	
					}			
				}
				
			}
		} catch (Throwable ex) {
			dcDebug.log(10, "Exception while processing ALLAttributeXML" + ex.getMessage());
		}
		
	}
}
