package com.hp.mx.soap.v5_1.server.extendedAttribute;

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
 * Singleton that turns DC_attribute.xml into AllAttributesSource.xml with an XSLT stylesheet,
 * parses the result and indexes it by attribute name. The data is loaded once, on first
 * getInstance(), and never reloaded.
 */
public class AttributeDefinitionLoader {
	/**
	 * Same file name as ATTRIBUTE_OUTPUT_XML, so loadXML reads the file that transformXML has just
	 * written.
	 */
	private static final String ALL_ATTRIBUTE_XML = "AllAttributesSource.xml";

	/**
	 * constant for attributes.xml to be used to transform to ALL_ATTRIBUTE_XML
	 */
	private static final String ATTRIBUTE_TRANSFORM_XSLT = "AllAttributesTransform.xsl";
	/**
	 * constant for attributes.xml to be used to transform to ALL_ATTRIBUTE_XML
	 */
	private static final String ATTRIBUTE_SOURCE_XML = "DC_attribute.xml";
	/**
	 * constant for attributes.xml to be used need to transform to
	 * ALL_ATTRIBUTE_XML
	 */
	private static final String ATTRIBUTE_OUTPUT_XML = "AllAttributesSource.xml";

	private static final String TRACER_NAME = "AttributeDefinitonLoader";
	private static final MxTracer dcDebug = new MxTracer(
			AttributeDefinitionLoader.class);

	/**
	 * Created lazily under the class lock in getInstance. The public getters hand out the live
	 * collections, so callers share them and must not modify them.
	 */
	private static AttributeDefinitionLoader attributeDefinitionLoader = null;
	/**
	 * The parsed attribute XML document.
	 */
	Document collectorDocument = null;
	/*
	 * root element of the XML file.
	 */
	Element rootElement = null;
	DOMOutputter domOutputter = null;
	/*
	 * holds the AttributeName -> AttributeDefinitionTable; Use this Hashtable
	 * for getting information of an attribute from the HashTable.
	 */
	HashMap allAttributeTable;

	/*
	 * Holds all the distinct tables which are to be queried.
	 */
	ArrayList allTables;

	/*
	 * Holds all the Attribute Definition List
	 */
	ArrayList allAttributeDefinitions;

	/**
	 * Private constructor for a singleton
	 */
	private AttributeDefinitionLoader() {
		// A failed load does not throw. The instance is still cached, and its tables stay empty or
		// are left partly filled.
		loadAttributeValues();
	}

	/**
	 * Gets the available instance of this object if it exists or creates a new
	 * one and returns its instance.
	 */
	public static synchronized AttributeDefinitionLoader getInstance() {
		if (attributeDefinitionLoader == null) {
			attributeDefinitionLoader = new AttributeDefinitionLoader();
		}
		return attributeDefinitionLoader;
	}

	/**
	 * Keys are attribute names. Values are AttributeDefinition objects.
	 */
	public HashMap getAllAttributeTable() {
		return allAttributeTable;
	}

	public ArrayList getAllTables() {
		return allTables;
	}

	public ArrayList getAllAttributeDefinitions() {
		return allAttributeDefinitions;
	}

	/**
	 * Returns null for an unknown name or a null key.
	 */
	public AttributeDefinition getAttributeDefinition(String key) {
		AttributeDefinition attributeDefinition;
		attributeDefinition = (AttributeDefinition) allAttributeTable.get(key);
		return attributeDefinition;
	}

	/**
	 * Transforms the attribute XML and loads it into memory.
	 * 
	 */
	private void loadAttributeValues() {
		dcDebug.enter("Loading All Attributes XML");
		String configFileName = ALL_ATTRIBUTE_XML;
		// Must run before loadXML, because the file that loadXML reads is the output of this
		// transform.
		transformXML();
		loadXML(configFileName);
		// If loadXML failed to parse the file, rootElement is still null. The call then returns
		// at once and the tables stay empty.
		WalkAndPopulateHashMapWithXMLObjects();
		dcDebug.exit("Loading All Attributes XML");
	}

	private void transformXML() {

		String collectorTypeProp = null;
		String collectorInfo = null;
		String path = null;
		String transformXSLTPath = null;
		// All three paths are resolved under the DATACOL property. If the stylesheet is missing,
		// all three switch together to the fixed directory, even when the source or output path
		// exists.
		File transformXSLT = MxPathProperty.getExpandedFilePath("DATACOL",
				ATTRIBUTE_TRANSFORM_XSLT);
		String transformSourcePath = null;
		File transformSource = MxPathProperty.getExpandedFilePath("DATACOL",
				ATTRIBUTE_SOURCE_XML);
		String transformOutputPath = null;
		File transformOutput = MxPathProperty.getExpandedFilePath("DATACOL",
				ATTRIBUTE_OUTPUT_XML);

		// Transform to static xml
		try {
			if (!transformXSLT.exists()) {

				path = "D:\\nimbus\\src\\config\\DeliverAuto\\datacol\\";
				transformXSLTPath = path + ATTRIBUTE_TRANSFORM_XSLT;
				transformSourcePath = path + ATTRIBUTE_SOURCE_XML;
				transformOutputPath = path + ATTRIBUTE_OUTPUT_XML;
				dcDebug
						.warning("Loading transformation files from non standard location");
				transformXSLT = new File(transformXSLTPath);
				transformSource = new File(transformSourcePath);
				transformOutput = new File(transformOutputPath);

			}
		} catch (Exception ex) {
			dcDebug.log(5,
					"Exception while loading transformations ");
		}

		TransformerFactory tFactory = TransformerFactory.newInstance();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {

			// create a specialized trasformation tool using the delivered
			// stylesheet
			StreamSource stylesource = new StreamSource(transformXSLT);
			// create a DOM document starting from the input xml file that needs
			// to be transformed
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Parse or transform failures are only logged. A stale output file from an earlier run
			// may then still be loaded.
			org.w3c.dom.Document document = builder.parse(transformSource);
			dcDebug.finest("Loaded Style sheet");
			Transformer transformer = tFactory.newTransformer(stylesource);
			dcDebug.finest("Transformeer initialized");
			transformer.transform(new DOMSource(document), new StreamResult(
					transformOutput));
			dcDebug.finest("processed transformations");
		} catch (TransformerConfigurationException tce) {
		}

		catch (Exception ex) {
			dcDebug.log(5,
					"The exception during transformation is "
							+ ex.getMessage());
		}

	}

	/**
	 * Loads the Xml Input Source Document into a JDOM and gets the root element
	 * of the document.
	 */
	private void loadXML(String configFileName) {

		File myFile = null;
	    
		// Falls back to the fixed directory when the file is missing. Canonicalizing the path only
		// affects the value held in myFilePath.
		myFile = MxPathProperty.getExpandedFilePath("DATACOL", configFileName);
		String
		 myFilePath = null;
		try
		{
			if ( !myFile.exists() )
		    {
		        String path = "D:\\nimbus\\src\\config\\DeliverAuto\\datacol\\";
		        myFilePath = path + configFileName;
		        dcDebug.log( 5, "Loading file from non standard location" );
		        myFile = new File(myFilePath);
		    }
		    else
		    {
		        myFilePath = myFile.getCanonicalPath();
		        dcDebug.log( 5, "Loading file from standard location");
		    }
		}
		catch(Exception ex)
		{
			dcDebug.log( 5, "All Attribute XML Exception " );
		}

		Element jdomElement = null;
		
		// de-serialize XML document
		SAXBuilder saxBuilder = new SAXBuilder();
		try {
            jdomElement = null;
			collectorDocument = saxBuilder.build(myFile);
			domOutputter = new DOMOutputter();
			rootElement = collectorDocument.getRootElement();
		} catch (JDOMException e) {
			dcDebug.log(10, " " + configFileName
					+ " is not a well formed XML document.");
		} catch (IOException e) {
			dcDebug.log(10, " error reading from "
					+ configFileName);
		}
		// These collections are created after the parse even when it fails. That gives empty
		// tables rather than null ones.
		allAttributeTable = new HashMap();
		allTables = new ArrayList();
		allAttributeDefinitions = new ArrayList();
	}

	/**
	 * Walks the root element's children and fills the attribute lookup
	 * tables.
	 */
	private void WalkAndPopulateHashMapWithXMLObjects() {
		// Each child of the root is expected to carry attribute-name, attribute-tablename and
		// attribute-columnname child elements.
		if (rootElement == null) {
			return;
		}
		java.util.List nodes = rootElement.getChildren();

		try {
			Iterator i = nodes.iterator();

			/*
			 * Reading XML file
			 */
			while (i.hasNext()) {
				Element datasource = (Element) i.next();
				AttributeDefinition ad;
				String aName = datasource.getChildText("attribute-name");
				String aTable = datasource.getChildText("attribute-tablename");
				String aColumn = datasource
						.getChildText("attribute-columnname");

				// The first entry for a name wins and later duplicates are ignored. Entries
				// without a name are skipped. A null table name can still be added to allTables.
				if (!allAttributeTable.containsKey(aName) && aName != null) {
					dcDebug.log(40, "the values are " + aName
							+ " : " + aTable + " : " + aColumn);
					ad = new AttributeDefinition(aName, aTable, aColumn);
					allAttributeTable.put(aName, ad);
					allAttributeDefinitions.add(ad);
					if (!allTables.contains(aTable)) {
						allTables.add(aTable);
					}
				}
			}
		} catch (Throwable ex) {
			dcDebug.log(10,
					"Exception while processing ALLAttributeXML"
							+ ex.getMessage());
		}

	}

}
