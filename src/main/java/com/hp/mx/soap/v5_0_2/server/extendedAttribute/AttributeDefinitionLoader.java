/*
 * Builds, once per process, an in-memory catalogue that maps each attribute name to a table and a
 * column. On the first getInstance call, the constructor runs an XSLT over the source attribute
 * file and writes the result to the file that loadXML then parses. It then walks the children of
 * the parsed root into a name-keyed map, a list of definitions and a list of distinct table names.
 * Transform and parse failures are caught and logged. A failed parse leaves the catalogue empty
 * instead of throwing from getInstance.
 */
package com.hp.mx.soap.v5_0_2.server.extendedAttribute;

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

	/*
	 * The following constants denote the XSL/XML filenames
	 */
	private static final String ALL_ATTRIBUTE_XML = "AllAttributesSource.xml";
	private static final String ATTRIBUTE_TRANSFORM_XSLT = "AllAttributesTransform.xsl";
	private static final String ATTRIBUTE_SOURCE_XML = "DC_attribute.xml";
	/**
	 * Same file name as ALL_ATTRIBUTE_XML, so the transform's output is exactly the file that
	 * loadXML reads next.
	 */
	private static final String ATTRIBUTE_OUTPUT_XML = "AllAttributesSource.xml";
	private static final String TRACER_NAME ="AttributeDefinitonLoader";

	private static final MxTracer dcDebug =  new MxTracer(AttributeDefinitionLoader.class);

	/**
	 * Holds the single lazily created instance; the catalogue is read only once, so this class
	 * never rereads changed files.
	 */
	private static AttributeDefinitionLoader attributeDefinitionLoader = null;

	/**
	 * Set by loadXML; rootElement stays null if parsing failed, and the walk's Throwable catch
	 * then ends it with empty collections.
	 */
	Document collectorDocument = null;
	Element rootElement = null;

	DOMOutputter domOutputter = null;

	/**
	 * Name-to-AttributeDefinition map. It and the two lists below are created fresh in loadXML and
	 * filled only by the walk, and the getters hand out these live collections.
	 */
	HashMap allAttributeTable;
	ArrayList allTables ;
	ArrayList allAttributeDefinitions;



	private AttributeDefinitionLoader() {
		loadAttributeValues();
	}

	/**
	 * Synchronized so that concurrent first callers cannot both run the transform and the load.
	 */
	public static synchronized AttributeDefinitionLoader getInstance() {
		if(attributeDefinitionLoader == null) {
			attributeDefinitionLoader = new AttributeDefinitionLoader();
		}
		return attributeDefinitionLoader;
	}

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
	 * Returns null for a name with no definition; DataRetriever uses that null to sort requested
	 * names into found and missing.
	 */
	public AttributeDefinition getAttributeDefinition (String key) {

		AttributeDefinition attributeDefinition =(AttributeDefinition) allAttributeTable.get(key);

		return attributeDefinition;
	}

	/**
	 * Order matters: the transform writes the file that loadXML parses, and loadXML creates the
	 * collections that the walk fills.
	 */
	private void loadAttributeValues() {

		dcDebug.enter("Loading All Attributes XML");

		transformXML();

		loadXML(ALL_ATTRIBUTE_XML);

		WalkAndPopulateHashMapWithXMLObjects();

		dcDebug.exit("Loading All Attributes XML");
	}

	/**
	 * Applies the XSLT to the source attribute file and writes the result to the output file in
	 * the DATACOL directory. All three paths switch to a fixed fallback directory when the
	 * stylesheet is not found at the expanded location.
	 */
	private void transformXML() {

		String media = null;
		String title = null;
		String charset = null;

		File transformXSLT		=	MxPathProperty.getExpandedFilePath("DATACOL",ATTRIBUTE_TRANSFORM_XSLT);
        File transformSource	=	MxPathProperty.getExpandedFilePath("DATACOL",ATTRIBUTE_SOURCE_XML);
        File transformOutput	=	MxPathProperty.getExpandedFilePath("DATACOL",ATTRIBUTE_OUTPUT_XML);

        String transformXSLTPath	 = null;
        String transformSourcePath	 = null;
        String transformOutputPath	 = null;

		try {

        if(! transformXSLT.exists()) {

    		String     path = "D:\\nimbus\\src\\config\\DeliverAuto\\datacol\\";
    		transformXSLTPath	 = path + ATTRIBUTE_TRANSFORM_XSLT;
    		transformSourcePath	 = path + ATTRIBUTE_SOURCE_XML;
    		transformOutputPath	 = path + ATTRIBUTE_OUTPUT_XML;

        	dcDebug.log(5,"Loading transformation files from non standard location");

            transformXSLT = new File(transformXSLTPath);
            transformSource = new File(transformSourcePath);
            transformOutput = new File(transformOutputPath);

        	}
		}
		catch(Exception ex)
		{
			dcDebug.log (5,"Exception while loading transformations ");
		}
			TransformerFactory tFactory = TransformerFactory.newInstance();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			try {
				// do not resolve external entities in the source document
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				StreamSource stylesource = new StreamSource(transformXSLT);
        		DocumentBuilder db = dbf.newDocumentBuilder();
        		org.w3c.dom.Document document = db.parse(transformSource);

        		Transformer transformer = tFactory.newTransformer(stylesource);
        		// Overwrites the output file on each load; if the transform fails, loadXML reads
        		// whatever that file already holds.
        		transformer.transform(new DOMSource(document), new StreamResult(transformOutput));

				dcDebug.finest("processed transformations");
			} catch (javax.xml.transform.TransformerConfigurationException ex) {
			} catch (Exception ex) {
					dcDebug.log(10,"The exception during transformation is " + ex.getMessage());
			}
	}

	/**
	 * Parses configFileName into collectorDocument and rootElement, trying the DATACOL path first
	 * and the fixed fallback directory if that file does not exist, then replaces the three
	 * catalogue collections with empty ones.
	 */
	private void loadXML(String configFileName) {

		File myFile				 =	MxPathProperty.getExpandedFilePath("DATACOL",configFileName);
		String myFilePath = null;
		String path = null;

        try {
        		if(myFile.exists() == false)
        		{
		    		 path = "D:\\nimbus\\src\\config\\DeliverAuto\\datacol\\";
		    		 myFilePath = path + configFileName;

	            	dcDebug.log(5,"Loading file from non standard location");

	            	myFile = new File(myFilePath);
        		}
        		else
        		{
        			myFilePath = myFile.getCanonicalPath();
		            dcDebug.log(5,"Loading file from standard location");

        		}

        }
        catch(Exception ex)
        {
        	dcDebug.log (5,"All Attribute XML Exception ");
        }

		Element jdomElement = null;
		SAXBuilder saxBuilder = new SAXBuilder();
		// do not resolve external entities in the attribute document
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		try {
				// Create an XML Document.
				jdomElement =null;
				collectorDocument = saxBuilder.build(myFile);
				domOutputter = new DOMOutputter();
				//Get the RootElement
				rootElement = collectorDocument.getRootElement();

			} catch (JDOMException e) {
				dcDebug.log(10," " + configFileName + " is not a well formed XML document.");
			} catch (IOException e) {
				dcDebug.log(10," error reading from " +configFileName);
			}

		// Created after the parse whatever its outcome, discarding anything from an earlier load,
		// so the walk starts from empty collections.
		allAttributeTable = new HashMap();
		 allTables  = new ArrayList();
		allAttributeDefinitions= new ArrayList();


	}

	/**
	 * Turns each child of the root into an AttributeDefinition from its attribute-name,
	 * attribute-tablename and attribute-columnname texts. The first entry for a name wins; later
	 * duplicates and entries without a name are skipped. Example: children (A,T1,c1), (B,T1,c2),
	 * (A,T2,c3) give the map {A: T1/c1, B: T1/c2}, the definitions [A, B] and the tables [T1].
	 */
	private void WalkAndPopulateHashMapWithXMLObjects() {
		List nodes;

		try {
			nodes = rootElement.getChildren();

			for (Iterator i = nodes.iterator(); i.hasNext();) {

				Element datasource = (Element) i.next();

				String aName=datasource.getChildText("attribute-name");
				String aTable=datasource.getChildText("attribute-tablename");
				String aColumn=datasource.getChildText("attribute-columnname");

				if((allAttributeTable.containsKey(aName)) || (aName == null))
				{
					// do nothing
				}
				else
				{
					dcDebug.log(40, "the values are " + aName + " : " + aTable + " : " + aColumn);
					AttributeDefinition ad = new AttributeDefinition(aName,aTable,aColumn);

					allAttributeTable.put(aName,ad);
					allAttributeDefinitions.add(ad);

					// Keeps allTables distinct in first-seen order; a missing table name is stored
					// as null once.
					if(! allTables.contains(aTable))
					allTables.add(aTable);
					}
			}
		} catch (Throwable ex) {
			// Catching Throwable means a null rootElement or a malformed child stops the walk with
			// what was added so far, instead of failing getInstance.
			dcDebug.log(10,"Exception while processing ALLAttributeXML" + ex.getMessage());
		}

	}
}
