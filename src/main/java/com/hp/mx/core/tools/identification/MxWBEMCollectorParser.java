package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;

/*
  This class is responsible for parsing the WBEM/WMI collector
  configuration file, it uses the jdom XML parser.

  Logical XML structure handled below the element passed to
  parseAndBuildMainElement:
  
  ----------------------------------------------------------------------------------------
      <primarywbemquery namespace="" classname="" refproperty="" resultclass="">
	  <property name="" propertyatindex="">
	      <wbemvalue matchedvalue="">
                    <hwattribute name="">Value<runjava name=""/></hwattribute>|<swattribute name="">Value</swattribute>.....
              </wbemvalue> ..
          </property> .....
      </primarywbemquery>

      <extendedcollectors>
          <wbemcollector idnode="self | associated | container" associatedtype="" containertype="">
              <wbemquery namespace="" classname="" refproperty="" resultclass="">
	          <property name="">
	              <wbemvalue matchedvalue="">
	                  <hwattribute name="">Value</hwattribute>....
                      </wbemvalue> ....
                  </property> ....
              </wbemquery> ....
          </wbemcollector> ....
      </extendedcollectors>

  ----------------------------------------------------------------------------------------

  hwattribute and swattribute elements may also appear directly under
  the property element, they are then mapped with an empty matched value.
*/

public class MxWBEMCollectorParser{
	
    /**
     * Besides naming the XML element, this string is also the idnode type that
     * getAndSetNodeAttrsAndValues uses to run the primary query.
     */
    public static final String PRIMARY_WBEMQUERY_ELEMT = "primarywbemquery";
    public static final String EXTENDED_COLLECTORS_ELEMT = "extendedcollectors";

  
    private static final String WBEM_COLLECTOR_ELEMT= "wbemcollector";
    private static final String WBEMQUERY_ELEMT= "wbemquery";		
    private static final String PROPERTY_ELEMT= "property";
    private static final String WBEMVALUE_ELEMT= "wbemvalue";
    private static final String HWATTR_ELEMT= "hwattribute";
    private static final String SWATTR_ELEMT= "swattribute";
    private static final String RUNJAVA_ELEMT = "runjava";	
    private static final String XMLNAME_ATTR ="name";
	
    // attributes for element WBEM_COLLECTOR_ELEMT
    private static final String IDNODE_ATTR ="idnode";

    private static final String ASSOCIATEDTYPE_ATTR = "associatedtype";
    private static final String CONTAINERTYPE_ATTR = "containertype";	
	
    // attributes for element WBEMQUERY_ELEMT
    private static final String NAMESPACE_ATTR = "namespace";
    private static final String CLASSNAME_ATTR = "classname";
	
    // two attributes for associated wbem collector element
    private static final String REF_PROPERTY_ATTR = "refproperty";
    private static final String RESULT_CLASS_ATTR = "resultclass";

    // attribute for wbemvalue element
    private static final String MATCHEDVALUE_ATTR = "matchedvalue";

    // attribute for property element
    private static final String PROPATINDEX_ATTR = "propertyatindex";


    /**
     * These values must match the idnode attribute in the XML file. They also select the query
     * list inside MxWBEMCollectorElement.
     */
    public static final String NODE_ITSELF = "self";
    public static final String ASSOCIATED_NODE="associated";
    public static final String CONTAINER_NODE="container";

	
    // node attribute names that get the namespace appended
    private static final String CSPATH_ATTR="CsPath";
    private static final String PROFILE_ATTR="Profile";
	
    private static DebugSubsystem DEBUG= new DebugSubsystem(MxWBEMCollectorParser.class, "WBEM/WMI debugs ");
	
    private Document m_collectorDocument= null;		
    private Element m_rootElement= null;
    private DOMOutputter m_domOutputter=null;

    private MxWBEMCollectorElement m_mainWBEMCollector=null;


    /**
     * A parse or IO failure is only logged. The document and root element then stay null, so
     * getRootElement returns null and nothing can be parsed.
     */
    public MxWBEMCollectorParser(String configFileName){
	DEBUG.fine("MxWBEMCollectorParser: wbem collector config file name="+configFileName);
			
	this.m_mainWBEMCollector = new MxWBEMCollectorElement();

	Element jdomElement=null;
	SAXBuilder saxBuilder= new SAXBuilder();

	DOMBuilder domBuilder = new DOMBuilder();
		
	try{
	    jdomElement=null;
	    this.m_collectorDocument = saxBuilder.build(configFileName);
	    this.m_domOutputter= new DOMOutputter();
	
	    this.m_rootElement = this.m_collectorDocument.getRootElement();			

	    DEBUG.fine("  --> the root element in xml file is "+this.m_rootElement);

	}catch(JDOMException e){
	    DEBUG.fine("MxWBEMCollectorParser: "+configFileName+" is not a well formed XML document.");
	}catch(IOException e){
	    DEBUG.fine("MxWBEMCollectorParser: "+configFileName+" IO Exception ." + e);
	}
    }


    /* access methods for the collector parser */

    public Element getRootElement(){
	return this.m_rootElement;
    }

    public MxWBEMCollectorElement getMainWBEMCollector(){
	return this.m_mainWBEMCollector;
    }
	
    public Document getCollectorDocument(){
	return this.m_collectorDocument;
    }

    /*
      method to parse through the xml elements 
    */	
    public void parseAndBuildMainElement(Element curDOMElement){
	String oneLevelEleName=null;
	Element oneLevelDeep= null;
    		
	Iterator<Element> iter= curDOMElement.getChildren().iterator();
    
	while( iter.hasNext()){
	    oneLevelDeep= iter.next();
					
	    oneLevelEleName= oneLevelDeep.getName();

	    DEBUG.finer("**oneLevelEleName="+oneLevelEleName);

	    if( oneLevelEleName.equals(PRIMARY_WBEMQUERY_ELEMT)){	// primary wbem querys
		buildPrimaryMainQuery( oneLevelDeep );
	    }else if( oneLevelEleName.equals( EXTENDED_COLLECTORS_ELEMT )){
		buildExtendedCollectors( oneLevelDeep );
	    }else{
		DEBUG.panic(" xml mailformat, element name="+oneLevelEleName+", is not supported");
	    }
	}
    	DEBUG.fine("  [done parsing the main collector");
    }
	
    private void buildPrimaryMainQuery( Element mainXMLElement){
	String namespaceValue = mainXMLElement.getAttributeValue( NAMESPACE_ATTR );
	String classnameValue = mainXMLElement.getAttributeValue( CLASSNAME_ATTR );

	String refpropertyValue = mainXMLElement.getAttributeValue( REF_PROPERTY_ATTR );
	String assoclassnameValue = mainXMLElement.getAttributeValue( RESULT_CLASS_ATTR );

	// Sets the namespace, class name, refproperty and resultclass on the existing primary query.
	// Missing attributes arrive as null.
	this.m_mainWBEMCollector.setPrimaryWBEMQuery(namespaceValue, classnameValue,
						     refpropertyValue, assoclassnameValue);
	MxWBEMQuery primaryWBEMQuery = this.m_mainWBEMCollector.getPrimaryWBEMQuery();

	String xmlElmtName=null;
    		
	Iterator<Element> itr= mainXMLElement.getChildren().iterator();
    		
	while(itr.hasNext()){
	    Element propElemt = itr.next();
    			
	    buildPropertyElement( propElemt, primaryWBEMQuery );
	}	

	DEBUG.fine("  [done building property element ] ");
    }
	
	
    private void buildExtendedCollectors( Element mainXMLElement){
	String wbemCollElmtName=null;

	Iterator<Element> itr = mainXMLElement.getChildren().iterator();
    		
	while( itr.hasNext() ) {
	    Element wbemCollElmt = itr.next();
	    wbemCollElmtName= wbemCollElmt.getName();

	    if( wbemCollElmtName.equals( WBEM_COLLECTOR_ELEMT) ){
		DEBUG.fine("  building another wbemcollector element");

		buildExtendedWBEMQueryList(wbemCollElmt);
    			
	    }else{
		DEBUG.panic(" xml file malformed, element name should only be="+
			     WBEM_COLLECTOR_ELEMT+", element name ="+
			     wbemCollElmtName);
	    }
	}
	DEBUG.fine("  [   done building extended data   ]");
    }

    /**
     * A missing idnode attribute throws NullPointerException here. With more than one associated
     * or container collector, the last type read wins, because the main collector holds only one
     * of each.
     */
    private void buildExtendedWBEMQueryList( Element wbemCollElmt){
	String idnodeType = wbemCollElmt.getAttributeValue( IDNODE_ATTR );
	if( idnodeType.equals(ASSOCIATED_NODE)){
	    String associatedtype = wbemCollElmt.getAttributeValue( ASSOCIATEDTYPE_ATTR );
	    m_mainWBEMCollector.setAssociatedType(associatedtype);
	}else if( idnodeType.equals(CONTAINER_NODE)){
	    String containertype = wbemCollElmt.getAttributeValue( CONTAINERTYPE_ATTR );
	    m_mainWBEMCollector.setContainerType(containertype);
	}
    
	DEBUG.fine("   [ building query list for idnode="+idnodeType);

	// Queries are added to this returned list, which is the collector's own list, so it fills up
	// in place. An invalid idnode gives a null list, and the first wbemquery child then fails.
	CopyOnWriteArrayList<MxWBEMQuery> idWBEMQueryList= m_mainWBEMCollector.getWBEMQueriesByIdnodeType( idnodeType );
			
	String wbemQueryElmtName= null;

	Iterator<Element> itr = wbemCollElmt.getChildren().iterator();
    		
	while( itr.hasNext() ){
	    Element wbemQueryElmt = itr.next();
	    wbemQueryElmtName= wbemQueryElmt.getName();
	    if( wbemQueryElmtName.equals( WBEMQUERY_ELEMT )){
		buildWBEMQueryElement( wbemQueryElmt, idWBEMQueryList);
	    }else{
		DEBUG.panic(" xml malformed, xml element name="+wbemQueryElmtName);
	    }
	}
	DEBUG.fine("    [ done building extended wbem query list, for idtype="+idnodeType+", size="+idWBEMQueryList.size()+"]");
    }
	
    /*
      method to build the to-be-filtered wbem query
      MxWBEMQuery will be built from this method and added to the 
      list maintained by the mainwbemcollector
    */	
    private void buildWBEMQueryElement( Element wbemQueryElmt, 
					CopyOnWriteArrayList<MxWBEMQuery> idWBEMQueryList){	
	String namespaceValue = wbemQueryElmt.getAttributeValue( NAMESPACE_ATTR );
	String classnameValue = wbemQueryElmt.getAttributeValue( CLASSNAME_ATTR );

	String refpropertyValue = wbemQueryElmt.getAttributeValue( REF_PROPERTY_ATTR );
	String assoclassnameValue = wbemQueryElmt.getAttributeValue( RESULT_CLASS_ATTR );

	// The query is added to the list before its properties are built, so it is the same object
	// that gets filled in below.
	MxWBEMQuery newWBEMQuery = new MxWBEMQuery( namespaceValue, classnameValue,
						    refpropertyValue, assoclassnameValue );
	idWBEMQueryList.add( newWBEMQuery );
    		
	String xmlElmtName=null;
    		
	Iterator<Element> itr = wbemQueryElmt.getChildren().iterator();
    		
	while(itr.hasNext()){
	    Element propElemt = itr.next();
    			
	    buildPropertyElement( propElemt, newWBEMQuery );
	}
	
	DEBUG.fine(".... done for one wbem query");
    }

    private void buildPropertyElement( Element propertyJDomElmt,
				       MxWBEMQuery toWbemQuery){
	String propName = propertyJDomElmt.getAttributeValue( XMLNAME_ATTR );
    		
	String propIndxStr= propertyJDomElmt.getAttributeValue( PROPATINDEX_ATTR );
    		
	// property specified at particular index, -1 if none
	int propIndx=0;
    		
	// With no propertyatindex, the index is -1. Text that is not a number throws
	// NumberFormatException and stops the parse.
	if( propIndxStr == null ){
	    propIndx = -1;
	}else{
	    propIndx = Integer.parseInt( propIndxStr );
	}
    		
	MxWBEMProperty wbemPropObj = new MxWBEMProperty( propName );
    		
	wbemPropObj.setPropertyAtIndex( propIndx );
    		
	// The property is registered before its attributes are built, and the same object is then
	// filled in by the call below.
	toWbemQuery.addWBEMProperty( propName, wbemPropObj);
    			
	// process 3rd level xml, for the hw/swattribute and wbemvalue elements
	buildNodeAttributeAndRelatedElement( propertyJDomElmt, toWbemQuery,
					     wbemPropObj, null);
    		
	DEBUG.fine("  [[ done one property ]]");
    }

    /*
      build the hardware/software attribute, under the property or
      wbemvalue element.   This method is called recursively
      for processing the wbemvalue element to add newly formatted 
      node attribute for the wbem property.   
      
      The method is used to build the node attribute (hw or sw) and
      also to build the post process class Name if applicable
      
      @param matchedValue, if it is null, we assume that this method
      is called to process the property element, ie not from
      wbemvalue element from recursive call.  
    */
    private void buildNodeAttributeAndRelatedElement( Element parentJDomElmt,
						      MxWBEMQuery wbemQueryObj,
						      MxWBEMProperty wbemPropObj,
						      String matchedValue) {
			
	// parameter to pass to the MxCollectorNodeAttr
	String runJavaClassName= null;
	String xmlAttr=null, xmlAttrValue= null;
	String nodeAttrName=null, nodeAttrValue=null;
	int nodeAttrType=0;
    	
	// instance data created in this method
	MxCollectorNodeAttr newNodeAttrObj= null;

	String xmlElmtName=null;
    	
	Iterator<Element> itr = parentJDomElmt.getChildren().iterator();
    	
	while( itr.hasNext() ) {
    			
	    // These are reset for every child, so values from an earlier sibling never carry over.
	    xmlAttr=null;
	    xmlAttrValue= null;
	    nodeAttrName=null;
	    nodeAttrValue=null;
	    nodeAttrType=0;
    			
	    Element curJDomElmt = itr.next();
    			
	    xmlElmtName = curJDomElmt.getName();
    			
	    if( HWATTR_ELEMT.equals( xmlElmtName) || SWATTR_ELEMT.equals( xmlElmtName)) {
		// build hardware attribute data, which includes
		// the attribute name, the actual value and the above
		// matched value from the parent XML element 
    				
		xmlAttrValue = curJDomElmt.getAttributeValue( XMLNAME_ATTR );
    			
		nodeAttrName = xmlAttrValue;
    			
		nodeAttrValue = curJDomElmt.getTextTrim();

		// The type code is 2 for hwattribute and 1 for swattribute. The else branch cannot be
		// reached, because the outer if allows only those two names.
		if( HWATTR_ELEMT.equals( xmlElmtName)){
		    nodeAttrType = 2;	// hardware attribute
		}else if(SWATTR_ELEMT.equals( xmlElmtName)){
		    nodeAttrType= 1;	// software attribute
		}else{
		    nodeAttrType=1;
		    DEBUG.fine("MxWBEMCollectorParser:buildNodeAttrAndRelatedElements error, wrong attribute type"
				+ nodeAttrType );
		}
    				
		newNodeAttrObj= new MxCollectorNodeAttr();
    				
		ArrayList<String> tmpvalues = new ArrayList<String>();
				
		// also explicitly add in the CsPath etc for the idproperty node attr mapping.
		if(nodeAttrName.equals(CSPATH_ATTR)){
			
		    String nameSpace=  wbemQueryObj.getNameSpace();

		    StringBuffer strCSBuf = new StringBuffer();
		    strCSBuf.append(CSPATH_ATTR);
		    strCSBuf.append("|");
		    strCSBuf.append(nameSpace);
		    nodeAttrName = strCSBuf.toString();
		    StringBuffer strBuf = new StringBuffer();
		    strBuf.append(nameSpace);
		    strBuf.append("|");
		    strBuf.append(wbemQueryObj.getClassName());
		    nodeAttrValue = strBuf.toString();
		    	
		} else if(nodeAttrName.equals(PROFILE_ATTR)){
			
		    StringBuffer strBuf = new StringBuffer();
		    strBuf.append(PROFILE_ATTR);
		    strBuf.append("|");
		    strBuf.append(wbemQueryObj.getNameSpace());
		    nodeAttrName = strBuf.toString();
		}
				
		tmpvalues.add(nodeAttrValue);
		newNodeAttrObj.setNodeAttr( nodeAttrType, nodeAttrName, tmpvalues );
    				
		// Attributes under a wbemvalue with no matchedvalue attribute also end up with "" as the
		// matched value.
		if( matchedValue == null )
		    matchedValue = "";
    				
		DEBUG.finer("\t\t matchedValue="+matchedValue+", newnodeattr="+nodeAttrName );
    				
		Iterator<Element> itr2 = curJDomElmt.getChildren().iterator();
    				
		while( itr2.hasNext() ){
    					
		    Element runJavaJDomElmt = itr2.next();
		    xmlElmtName = runJavaJDomElmt.getName();

		    // Only the first runjava child is used. Other children of the attribute element are
		    // ignored without any log entry.
		    if( RUNJAVA_ELEMT.equals( xmlElmtName) ){
    						
			runJavaClassName= runJavaJDomElmt.getAttributeValue(XMLNAME_ATTR);
			newNodeAttrObj.setPostProcessClassName( runJavaClassName);
					
			DEBUG.finer("\t\t runJava="+runJavaClassName+", for newnodeattr="+nodeAttrName);   	
			break;
		    }
		}

		wbemPropObj.addMappedAttr(matchedValue,newNodeAttrObj);
				
	    }else if( WBEMVALUE_ELEMT.equals( xmlElmtName) ){
    				
		// Recursing with the wbemvalue's matched value maps its hw and sw attributes to that
		// value. A nested wbemvalue would be handled the same way, with its own matched value.
		xmlAttrValue = curJDomElmt.getAttributeValue( MATCHEDVALUE_ATTR );
		buildNodeAttributeAndRelatedElement( curJDomElmt, wbemQueryObj,
						     wbemPropObj, xmlAttrValue);
			
	    }else{
		DEBUG.panic(" xml malformat, xmlElmtName="+xmlElmtName );
	    }
    			
	}
    }
	
    public void dump(){
	DEBUG.fine("[[[[[[[======== Print out dump for MxWBEMCollectorParser =========]]]]]]]");
	this.m_mainWBEMCollector.dump();		
    }
}
