/*
 * Builds, once per process, an in-memory catalogue of attribute definitions from configuration
 * XML. On the first getInstance call, the constructor runs an XSLT transform of the source
 * attribute file into an output file, parses that output with JDOM, and walks the root's children.
 * The walk fills a name-keyed map, a list of definitions in document order, and a list of distinct
 * table names. The three collections are created fresh after parsing and filled only by the walk,
 * so a missing or malformed file leaves them empty rather than null.
 */
package com.hp.mx.soap.v4_1.server.extendedAttribute;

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

public class AttributeDefinitionLoader {

	/**
	 * Same file name as ATTRIBUTE_OUTPUT_XML, so loadXML reads exactly the file that transformXML
	 * has just written.
	 */
	private final static String ALL_ATTRIBUTE_XML = "AllAttributesSource.xml";

	private static final String ATTRIBUTE_TRANSFORM_XSLT = "AllAttributesTransform.xsl";

	private static final String ATTRIBUTE_SOURCE_XML = "DC_attribute.xml";

	private static final String ATTRIBUTE_OUTPUT_XML = "AllAttributesSource.xml";

	private final static String TRACER_NAME = "AttributeDefinitonLoader";

	private final static MxTracer dcDebug = new MxTracer(AttributeDefinitionLoader.class);

	/**
	 * Assigned once, under the class lock in getInstance; construction does all the file work, so
	 * the first caller pays for the transform and parse.
	 */
	private static AttributeDefinitionLoader attributeDefinitionLoader = null;

	Document collectorDocument = null;

	Element rootElement = null;

	DOMOutputter domOutputter = null;

	/**
	 * Maps attribute-name text to its AttributeDefinition; when several elements share a name, the
	 * first one in the document wins.
	 */
	HashMap allAttributeTable;

	/**
	 * Distinct table names in first-seen order; it can hold null once if an accepted element has
	 * no attribute-tablename child.
	 */
	ArrayList allTables;

	/**
	 * One definition per distinct name, in document order; these are the same objects that are
	 * stored as values in allAttributeTable.
	 */
	ArrayList allAttributeDefinitions;

	/*
	 * Constructor which parses the Document file and load's the Attribute
	 * Values for them to be used in the future. This constructor needs to be
	 * private for this class to be singleton.
	 */
	private AttributeDefinitionLoader() {

		loadAttributeValues();
	}

	/*
	 * Provides a singleton instance of AttributeDefinition Loader.
	 */
	public static synchronized AttributeDefinitionLoader getInstance() {

		// The null check runs inside the synchronized method, so two concurrent first callers
		// cannot both build and load an instance.
		if (attributeDefinitionLoader == null) {
			attributeDefinitionLoader = new AttributeDefinitionLoader();
		}
		return attributeDefinitionLoader;
	}

	/**
	 * Returns the live map rather than a copy, so any change a caller makes is seen by every user
	 * of the singleton.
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

	/*
	 * Returns a Attrib definition for a given ID.
	 */
	public AttributeDefinition getAttributeDefinition(String key) {

		// Yields null for an unknown name; no null key is ever stored, because elements without a
		// name are skipped in the walk.
		AttributeDefinition ad = (AttributeDefinition) allAttributeTable
				.get(key);

		return ad;
	}

	private void loadAttributeValues() {

		//Transforms the input XML into a root/child format of XML elements.

		dcDebug.enter("Loading All Attributes XML");

		// Order matters: the transform must write the output before loadXML reads it, and the walk
		// needs the rootElement that loadXML sets.
		transformXML();

		loadXML(ALL_ATTRIBUTE_XML);

		WalkAndPopulateHashMapWithXMLObjects();

		dcDebug.exit("Loading All Attributes XML");
	}

	private void transformXML() {

		String media = null;

		String title = null;

		String charset = null;

		File transformXSLT = MxPathProperty.getExpandedFilePath(
				"DATACOL", ATTRIBUTE_TRANSFORM_XSLT);

		File transformSource = MxPathProperty.getExpandedFilePath(
				"DATACOL", ATTRIBUTE_SOURCE_XML);

		File transformOutput = MxPathProperty.getExpandedFilePath(
				"DATACOL", ATTRIBUTE_OUTPUT_XML);

		String transformXSLTPath = null;

		String transformSourcePath = null;

		String transformOutputPath = null;

		// Non standard location handling
		try {

			// Only the stylesheet's existence is checked; when it is missing, all three paths,
			// including source and output, switch together to a fixed fallback directory.
			if (!transformXSLT.exists()) {

				String path = "D:\\nimbus\\src\\config\\DeliverAuto\\datacol\\";

				transformXSLTPath = path + ATTRIBUTE_TRANSFORM_XSLT;

				transformSourcePath = path + ATTRIBUTE_SOURCE_XML;

				transformOutputPath = path + ATTRIBUTE_OUTPUT_XML;

				dcDebug.log(5,
						"Loading transformation files from non standard location");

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

			StreamSource stylesource = new StreamSource(transformXSLT);

			DocumentBuilder builder = factory.newDocumentBuilder();

			org.w3c.dom.Document document = builder.parse(transformSource);

			dcDebug.finest("Loaded Style sheet");

			Transformer transformer = tFactory.newTransformer(stylesource);

			dcDebug.finest("Transformeer initialized");

			// Failures here are not rethrown, so loadXML then reads whatever output file already
			// exists at that path, if any.
			transformer.transform(new DOMSource(document), new StreamResult(
					transformOutput));
		} catch (TransformerConfigurationException ex1) {

		} catch (Exception ex) {

			dcDebug.log(5,
					"The exception during transformation is " + ex.getMessage());
		}
	}

	/*
	 * Loads the XML file specified by the configFileName.
	 */
	private void loadXML(String configFileName) {

		File myFile;

		myFile = MxPathProperty.getExpandedFilePath(
				"DATACOL", configFileName);

		String myFilePath = null;

		try {

			// Same fallback rule as in transformXML, but here it is decided by whether the file
			// being loaded exists.
			if (!myFile.exists()) {

				String path = "D:\\nimbus\\src\\config\\DeliverAuto\\datacol\\";

				myFilePath = path + configFileName;

				dcDebug.log(5,
						"Loading file from non standard location");

				myFile = new File(myFilePath);

			} else {

				myFilePath = myFile.getCanonicalPath();

				dcDebug.log(5,
						"Loading file from standard location");
			}
		} catch (Exception ex) {

			dcDebug.log(5, "All Attribute XML Exception ");

		}

		Element jdomElement = null;

		SAXBuilder saxBuilder = new SAXBuilder();

		try {

			jdomElement = null;
			// If parsing fails, rootElement stays null and the walk that follows leaves the
			// tables empty.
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

		// These are recreated after the parse attempt whatever its outcome, so the getters never
		// return null once construction finishes.
		allAttributeTable = new HashMap();

		allTables = new ArrayList();

		allAttributeDefinitions = new ArrayList();
	}

	/*
	 * Builds the attribute definition tables from the children of the loaded
	 * XML document.
	 */
	private void WalkAndPopulateHashMapWithXMLObjects() {

		if (rootElement == null) {
			return;
		}

		java.util.List nodes = rootElement.getChildren();

		try {

			for (Iterator i = nodes.iterator(); i.hasNext();) {

				Element datasource = (Element) i.next();

				String aName = datasource.getChildText("attribute-name");

				String aTable = datasource.getChildText("attribute-tablename");

				String aColumn = datasource
						.getChildText("attribute-columnname");

				// Skips elements with no attribute-name child and repeats of a name already seen:
				// for two elements named X on tables T1 and T2, only the T1 definition is kept.
				if (((!allAttributeTable.containsKey(aName)) && (aName != null))) {
					dcDebug.log(40, "the values are " + aName + " : "
							+ aTable + " : " + aColumn);

					AttributeDefinition ad = new AttributeDefinition(aName,
							aTable, aColumn);

					allAttributeTable.put(aName, ad);

					allAttributeDefinitions.add(ad);

					// List.contains compares with equals in a linear scan; this keeps each table
					// name once, in the order it was first met.
					if (!allTables.contains(aTable)) {

						allTables.add(aTable);
					}
				}
			}
		} catch (Throwable ex) {

			// A failure part-way through leaves the entries added before it in place, so the
			// tables may be partly filled.
			dcDebug.log(10, "Exception while processing ALLAttributeXML"
					+ ex.getMessage());
		}
	}
}
