package com.hp.mx.soap.v4_2.server.extendedAttribute;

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
 * Singleton that transforms the source attribute XML, reads the result and indexes attribute
 * definitions by name, once per process.
 */
public class AttributeDefinitionLoader {
	final private static String ALL_ATTRIBUTE_XML  = "AllAttributesSource.xml";
	final private static String ATTRIBUTE_TRANSFORM_XSLT = "AllAttributesTransform.xsl";
	final private static String ATTRIBUTE_SOURCE_XML = "DC_attribute.xml";
	final private static String ATTRIBUTE_OUTPUT_XML = "AllAttributesSource.xml";
	private static final String TRACER_NAME = "AttributeDefinitonLoader";
	private static final MxTracer dcDebug = new MxTracer(AttributeDefinitionLoader.class); 
	
	private static AttributeDefinitionLoader attributeDefinitionLoader = null;
	
	//for the AllAttributeXML Document XML
    Document collectorDocument = null;
    //for the AllAttributeXML RootElement
    Element rootElement = null;
    //for the DOMOutputter
    DOMOutputter domOutputter = null;
     
    //this data structure will contain the entire collection of attribute collection
    HashMap allAttributeTable;
    ArrayList allTables;
	ArrayList allAttributeDefinitions;
	
	
	private AttributeDefinitionLoader(){
		//load the attribute values only once;
		loadAttributeValues();
			
	}// end of AttributeDefinitionLoader
	
	/**
	 * Synchronized so the load runs only once; later calls return the same cached tables.
	 */
	public static synchronized AttributeDefinitionLoader getInstance(){
		if (attributeDefinitionLoader == null){
			attributeDefinitionLoader = new AttributeDefinitionLoader();
		}
		return attributeDefinitionLoader;
	}//end of getInstance
	
	/**
	 * Returns the live map, not a copy; callers changing it change shared state.
	 */
	public HashMap getAllAttributeTable(){
		return allAttributeTable;
	}//end of getAllAttributeTable
	
	public ArrayList getAllTables(){
		return allTables;
	}//end of getAllTables
	
	public ArrayList getAllAttributeDefinitions(){
		return allAttributeDefinitions;
	}//end of getAllAttributeDefinitions

	/**
	 * Returns null for an unknown name.
	 */
	public AttributeDefinition getAttributeDefinition( String key){
		AttributeDefinition attributeDefinition;
		attributeDefinition = (AttributeDefinition)allAttributeTable.get(key);
    	
    	return attributeDefinition;
	}//end of getAttributeDefinition
    
    /**
     * load the Attributes value
     * 
     */
    private void loadAttributeValues(){
       
        // entering the loadAllAttribute Values
        dcDebug.enter("Loading All Attributes XML");
        
        // transform the attribute XML
        transformXML();
        
        //load the Transformed XML using JDOM
        loadXML(ALL_ATTRIBUTE_XML);
        
		// walk thru the JDOM Tree and populate the
		// Hash table with the attribute definitions
		WalkAndPopulateHashMapWithXMLObjects();
		
		// leaving the loadAllAttribute values
        dcDebug.exit("Loading All Attributes XML");

    }//end of loadAttributeValues
    
    /**
     * transform the attribute XML to a common format using the xslt definition
     *
     */
    private void transformXML(){
    	
    	String media = null;
    	String title = null;
    	
        String charset = null;
        
		File __transformXSLT = MxPathProperty.getExpandedFilePath("DATACOL",
				ATTRIBUTE_TRANSFORM_XSLT);
		File __transformSource = MxPathProperty.getExpandedFilePath("DATACOL",
				ATTRIBUTE_SOURCE_XML);
		File __transformOutput = MxPathProperty.getExpandedFilePath("DATACOL",
				ATTRIBUTE_OUTPUT_XML);
		
		String __transformXSLTPath = null;
		String __transformSourcePath = null;
		String __transformOutputPath = null;
		
        try
			{
			// When the configured path is missing, a fixed developer directory is used for all
			// three files.
			if (!__transformXSLT.exists())
				{
				String path = "D:\\nimbus\\src\\config\\DeliverAuto\\datacol\\";
				
				__transformXSLTPath = path + ATTRIBUTE_TRANSFORM_XSLT;
				__transformSourcePath = path + ATTRIBUTE_SOURCE_XML;
				__transformOutputPath = path + ATTRIBUTE_OUTPUT_XML;
	
				dcDebug.log(5,"Loading transformation files from non standard location");
				System.err.println("Loading transformation files from non standard location");

				__transformXSLT = new File(__transformXSLTPath);
				__transformSource = new File(__transformSourcePath);
				__transformOutput = new File(__transformOutputPath);
				}
			
			}
		catch (Exception ex)
			{
			dcDebug.log(5,"Exception while loading transformations ");
			}
    	
		
		// create an instance of the TransformFactory
        TransformerFactory tFactory = TransformerFactory.newInstance();
        //create an instance of the DocumentBuilderFactory
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try{
        	
        	//Transform the xslt into a stream source
            StreamSource stylesource = new StreamSource(__transformXSLT);
          
            //Transform the xml into DOMDocument
            DocumentBuilder builder = factory.newDocumentBuilder();
            org.w3c.dom.Document document = builder.parse(__transformSource);

            //create a transformer instance from TransformerFactory       
            Transformer transformer = tFactory.newTransformer(stylesource);   
            transformer.transform(
              new DOMSource(document),
              new StreamResult(__transformOutput));
        } catch(TransformerConfigurationException ex){
        } catch(Exception ex)
        {
        	dcDebug.log(5,"The exception during transformation is "+ex.getMessage());
        }
          
    }//end of transformXML
    
	/**
     * load  ALL Attribute  XML file
     * 
     * @param configFileName the name of the file to load into a JDOM Document by this class
     */    
    private void loadXML(String configFileName){
        
    	File __myFile = MxPathProperty.getExpandedFilePath("DATACOL",configFileName);
    	String myFilePath = null;
		
		try
			{
			if (!__myFile.exists())
				{
				String path = "D:\\nimbus\\src\\config\\DeliverAuto\\datacol\\";
				
				myFilePath = path + configFileName;

				dcDebug.log(5,"Loading file from non standard location");				

				__myFile = new File(myFilePath);
				}
			else
				{
				myFilePath = __myFile.getCanonicalPath();
				dcDebug.log(5,"Loading file from standard location");
				}
			}
		catch (Exception ex)
			{
			dcDebug.log(5,"All Attribute XML Exception ");			
			}    	
    	
        //for the AllAttributeXML Document XML
        Element jdomElement = null;    
        
        //for the AllAttributeXML Builder
        SAXBuilder saxBuilder = new SAXBuilder();

        try
        {
            jdomElement = null;
            // On parse or read failure rootElement stays null and the later walk fails inside its
            // own catch, leaving the tables empty.
            collectorDocument = saxBuilder.build( __myFile );
            
            //for the DOMOutputter
            domOutputter = new DOMOutputter();

            rootElement = collectorDocument.getRootElement();
        }
        catch (JDOMException e)
        {
            dcDebug.log(10, " "+configFileName+" is not a well formed XML document.");
        }
        catch (IOException e)
        {
            dcDebug.log(10, " error reading from "+configFileName);
        }
        // Tables are reset here regardless of parse success, so they are never null after
        // construction.
        allAttributeTable = new HashMap();
        allTables = new ArrayList();
        allAttributeDefinitions = new ArrayList();
    }//end of loadXML

    /**
     * this walk thru the JDOM Elements and populate the appropriate Hash Map
     *
     */
    private void WalkAndPopulateHashMapWithXMLObjects(){
   
        try{
				List nodes = rootElement.getChildren();
				Iterator i = nodes.iterator();
				
				while ( i.hasNext()) {
				    Element Datasource = (Element)i.next();
				    
					String aName = Datasource.getChildText("attribute-name");
					String aTable = Datasource.getChildText("attribute-tablename");
					String aColumn = Datasource.getChildText("attribute-columnname");
				  
					// populate the all attribute table only if there is no values existing for this attribute
					if (!(allAttributeTable.containsKey(aName)) && (aName!=null)){
					    dcDebug.log(40,"the values are "+aName+" : "+aTable+" : "+aColumn);	
						AttributeDefinition ad = new AttributeDefinition(aName,aTable,aColumn);
						allAttributeTable.put(aName, ad );
						allAttributeDefinitions.add(ad);
						// Keeps table names unique in first-seen order.
						if (!allTables.contains(aTable)){
							allTables.add(aTable);
						}
					}//if
				}//end of while	
			}catch(Throwable ex){
				dcDebug.log(10, "Exception while processing ALLAttributeXML" + ex.getMessage());
            
        	}
    }//end of WalkAndPopulateHashMapWithXMLObjects
    

    
}//end of AttributeDefinitionLoader
