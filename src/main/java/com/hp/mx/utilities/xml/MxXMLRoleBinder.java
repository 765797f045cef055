package com.hp.mx.utilities.xml;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import org.jdom.Element;

/**
 *  Marshalls a Role object to and from an XML document
 */
public class MxXMLRoleBinder extends MxXMLObjectBinder 
{    
    private static final String TRACER_NAME           = "MxXMLRoleBinder";
    private static final MxTracer DEBUG                = new MxTracer( MxXMLRoleBinder.class );
   
    static final String                         DTD_FILE_NAME           = "rolelist.dtd";

    static final String                         ROOT_ELEMENT_TAG        = "role-list";
    static final String                         ROLE_ELEMENT_TAG        = "role";
    static final String					        ENABLEMENT_ELEMENT_TAG  = "enabled";
    
    /**
     *   Create a Role binder instance
     */
    public MxXMLRoleBinder() 
    {
        super( DTD_FILE_NAME, ROOT_ELEMENT_TAG );
    }   

    
   /**
    * This method creates an element tree for the current Role
    * that has been specified.
    *
    * @param object this is the toolbox object we create the dom tree for.
    */
    protected Element createObjectElement( Object object )
    {
        final String               METHOD_NAME          = "createObjectElement(Object)";  
        DEBUG.enter( METHOD_NAME );       
        
        // Any object that is not an MxToolBox throws ClassCastException, and a null object throws
        // NullPointerException on getName.
        MxToolBox				        toolbox = (MxToolBox)object;
        
        Element                     element             = new Element( ROLE_ELEMENT_TAG );
        MxToolBoxName                   toolboxName             = toolbox.getName();
        
        if ( toolboxName != null ) {
            element.setAttribute( "name", toolboxName.toString());
        }

        MxGUID guid = toolbox.getGUID();
        
        if ( guid != null ) {        	
        	element.setAttribute( "guid", guid.toString());       
        }
        
        /////////
        // write out the enablement
        /////////
        Element enabledElement = new Element( ENABLEMENT_ELEMENT_TAG );
        
        if ( toolbox.getIsEnabled() ) {
            enabledElement.setAttribute( "value", Boolean.TRUE.toString() );
        }
        else {
            enabledElement.setAttribute( "value", Boolean.FALSE.toString() );
        }
        
        element.addContent( enabledElement );
        
        /////////
        // write out the description
        ////////
        String description = toolbox.getDescription();
        
        // A null or empty description writes no "description" child.
        if ( (description != null) && (description.length() > 0) ) {
        	Element descriptionElement = new Element( "description" );
            descriptionElement.setText( description );        
        	element.addContent( descriptionElement );
        }
        
        // add in any client attributes
        element = createClientAttributeElements( toolbox, element );       
        
        DEBUG.exit( "createObjectElement(Object)");
        
        return element;
    }        

    /** unmarshalObject 
      *
      * This unmarshals the current object element to generate the
      * tool box associated with it.
      *
      * @param objectElement is the element to unmarshal
      *
      */
    protected Object unmarshalObject( Element objectElement ) throws MxException
    {
        final String               METHOD_NAME          = "unmarshalObject(Element)";  
        DEBUG.enter( METHOD_NAME ); 
        
        MxToolBox toolbox = new MxToolBox();       
        
        /////////
        // Get the name and set it
        ////////
        String nameString = objectElement.getAttributeValue( "name" );
        
        if ( nameString != null ) {
            MxToolBoxName toolboxName = new MxToolBoxName( nameString );
            toolbox.setName( toolboxName );
        }
        
        String guidString = objectElement.getAttributeValue( "guid" );
        
        if ( guidString != null ) {     	         	
         	 // The raw attribute is passed through parseGUID before an MxGUID is built from it.
         	 String goodGUID = parseGUID( guidString );
             MxGUID guid = new  MxGUID( goodGUID );
             toolbox.setGUID(guid);        	
        }        
        
        /////////
        // Get and set the enablement
        ////////        
        Element enablementElement = objectElement.getChild( "enabled" );
        
        // With no "enabled" child, setIsEnabled is never called and the toolbox keeps its default.
        if ( enablementElement != null ) {
            // The Boolean(String) constructor gives true only for "true", ignoring case; a missing
            // "value" attribute or any other text gives false.
            Boolean enabled = new Boolean( enablementElement.getAttributeValue( "value" ) );
            toolbox.setIsEnabled( enabled );
        }        
        
        /////////
        // Get and set the description
        ////////        
        Element descriptionElement = objectElement.getChild( "description" );
        
        if ( descriptionElement != null ) {
            toolbox.setDescription( descriptionElement.getText() );
        }
             
        // unmarshal any client attributes
        toolbox = (MxToolBox)unmarshalClientAttributeElements( objectElement, toolbox );
        
        DEBUG.exit( "unmarshalObject(Element)");     
        
        return toolbox;
    }    
}
