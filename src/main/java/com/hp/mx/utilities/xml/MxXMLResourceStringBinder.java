/*
 * Converts a ResourceStringObj to and from a JDOM "resourcestring" element for the XML binder
 * framework. createObjectElement writes class, subclass and a langlist of en/jp/fr/es children,
 * and fills the resourceName element with the noticeType column looked up by the object's resource
 * name. It uses one database connection kept in a static field, so every instance shares it.
 * unmarshalObject reads the same tags back into a new ResourceStringObj, so a name that went
 * through createObjectElement returns as the looked-up notice type.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.utilities.resourcestring.ResourceStringObj;
import com.hp.mx.core.utilities.resourcestring.langList;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class MxXMLResourceStringBinder extends MxXMLObjectBinder 
{

    private static final String TRACER_NAME           = "MxXMLReportBinder";
    private static final MxTracer DEBUG                = new MxTracer( MxXMLResourceStringBinder.class );
   
    /**
     * Passed with ROOT_ELEMENT_TAG to the MxXMLObjectBinder constructor.
     */
    static final String                         DTD_FILE_NAME           = "resourcestringlist.dtd";

    static final String                         ROOT_ELEMENT_TAG        = "resourcestringlist";
    static final String                         RESOURCE_ELEMENT_TAG    = "resourcestring";
    static final String                         RESOURCE_NAME_ELEMENT_TAG = "resourceName";
    static final String                         RESOURCE_CLASS_ELEMENT_TAG = "class";
    static final String                         RESOURCE_SUBCLASS_ELEMENT_TAG = "subclass";
    static final String                         RESOURCE_LANG_ELEMENT_TAG = "langlist";

    /**
     * Read only by unmarshalObject; createObjectElement never writes it, so language elements it
     * produces are identified by their tag name.
     */
    static final String                         RESOURCE_LANG_NAME_ATTRIBUTE = "name";

    /**
     * These four tags are the only languages createObjectElement emits; langList entries with any
     * other language string are dropped from the output.
     */
    public static final String                 RESOURCE_EN_ELEMENT_TAG = "en";
    public static final String                 RESOURCE_FR_ELEMENT_TAG = "fr";
    public static final String                 RESOURCE_JP_ELEMENT_TAG = "jp";
    public static final String                 RESOURCE_ES_ELEMENT_TAG = "es";
    
    /**
     * Static and shared by every instance; the first notice type lookup takes it from the default
     * database and keeps it.
     */
    private static Connection ourConnection = null;
   
    /**
     *   Create a resource string binder instance
     */
    public MxXMLResourceStringBinder() 
    {
        super( DTD_FILE_NAME, ROOT_ELEMENT_TAG );

    }   
    
   /**
    * This method creates an element tree for the current ResourceStringObj
    * that has been specified.
    *
    * @param object this is the ResourceStringObj object we create the dom tree for.
    *  If it is null, we simply return an empty resource string element.
    */
    protected Element createObjectElement( Object object)
    {
        final String               METHOD_NAME          = "createObjectElement(MxObject)"; 
        DEBUG.enter( METHOD_NAME );
        ResourceStringObj             rObj              = (ResourceStringObj)object;
        // All language elements are built up front but are attached to langElement only when a
        // matching entry appears, so languages with no entries produce no child.
        Element                     element              = new Element( RESOURCE_ELEMENT_TAG );
        Element                     langElement          = new Element( RESOURCE_LANG_ELEMENT_TAG );
        Element                     tempENElement        = new Element( RESOURCE_EN_ELEMENT_TAG );
        Element                     tempJPElement        = new Element( RESOURCE_JP_ELEMENT_TAG );
        Element                     tempFRElement        = new Element( RESOURCE_FR_ELEMENT_TAG );
        Element                     tempESElement        = new Element( RESOURCE_ES_ELEMENT_TAG );
        PreparedStatement                 stmt = null;
        ResultSet                             rs = null;
        
        // A null object yields a bare resourcestring element with no children, not even a
        // langlist.
        if ( rObj != null )
        {
           // Class, name and subclass elements are each written only when their value is non-null
           // and non-empty.
           if ( ( rObj.getResourceClass() != null ) && ( rObj.getResourceClass().length() > 0 ))
           {
               Element tempElement = new Element(  RESOURCE_CLASS_ELEMENT_TAG );
               tempElement.addContent( rObj.getResourceClass() );
               element.addContent( tempElement );        
           }
           if ( ( rObj.getResourceName() != null ) && ( rObj.getResourceName().length() > 0 ))
           {
               Element tempElement = new Element(  RESOURCE_NAME_ELEMENT_TAG );
               try {
                   // The connection is opened lazily on the first lookup and reused by all later
                   // calls in every instance.
                   if (ourConnection == null)
                       ourConnection = DatabaseManager.getDefaultDatabase().getReUsableConnection("MxXMLResourceStringBinder.createObjectElement()");
                   stmt = ourConnection.prepareStatement("select \"noticeType\" from noticeType where typeIdStr=?");
                   stmt.setString(1, rObj.getResourceName());
                    rs = stmt.executeQuery();
                   // Stays "-1" only when executeQuery returns null; otherwise it is replaced by
                   // the first column of the current row.
                   String noticeType="-1";
                   if (rs != null) {
                   rs.next();
                    noticeType = rs.getString(1);}
                   // The element text is the noticeType column, not the resource name itself; for
                   // example, a resource name matching a typeIdStr row with noticeType "5" writes
                   // <resourceName>5</resourceName>.
                   tempElement.addContent( noticeType );
                   element.addContent( tempElement );
               }
               catch (SQLException e)
               {
                   // Any SQLException from the lookup is only logged; the name element is then
                   // left out, and the subclass and langlist are still built.
                   DEBUG.log("Exception in MxXMLResourceStringBinder.class  "+e);
               }
               
              
           }
           if ( ( rObj.getSubClass() != null ) && ( rObj.getSubClass().length() > 0 ))
           {
               Element tempElement = new Element(  RESOURCE_SUBCLASS_ELEMENT_TAG );
               tempElement.addContent( rObj.getSubClass() );
               element.addContent( tempElement );        
           }
          
           if ( rObj.getLocoList() != null )
           {
                ArrayList tempList = rObj.getLocoList();
                int size = tempList.size();
                if ( size > 0 )
                {
                    for (int i = 0; i < size; i++) 
                    {
                        langList ltemp = (langList)tempList.get(i);
                        if (ltemp != null)
                        {
                            // Every entry is tested against all four tags. Repeated entries for
                            // one language append their text to the same element, so en "Hi" then
                            // en "Hello" give one <en> whose text reads "HiHello".
                            if (( ltemp.getLanguage().equals( RESOURCE_EN_ELEMENT_TAG ) ))
                            {
                                tempENElement.addContent(ltemp.getValue());
                                // Adding an element that already has a parent makes JDOM throw
                                // IllegalAddException, so each language element is added only
                                // once.
                                if (tempENElement.getParent() == null)
                                    langElement.addContent(tempENElement);
                            }
                            if ((ltemp.getLanguage().equals(RESOURCE_JP_ELEMENT_TAG)))
                            {
                                tempJPElement.addContent(ltemp.getValue());
                                if (tempJPElement.getParent() == null)
                                    langElement.addContent(tempJPElement);
                            }
                            if (( ltemp.getLanguage().equals( RESOURCE_FR_ELEMENT_TAG ) ))
                            {
                                tempFRElement.addContent(ltemp.getValue());
                                if (tempFRElement.getParent() == null)
                                    langElement.addContent(tempFRElement);
                            } 
                            if (( ltemp.getLanguage().equals( RESOURCE_ES_ELEMENT_TAG ) ))
                            {
                                tempESElement.addContent(ltemp.getValue());
                                if (tempESElement.getParent() == null)
                                    langElement.addContent(tempESElement);
                            }
                        }
                       
                    }
                }
           }
           // langElement was created above and is never null, so a langlist child is always added
           // for a non-null object, empty when no entry matched.
           if ( langElement != null )  {
                element.addContent( langElement );
           }
           
        }
        return element;
    }

    /**
     * This unmarshals the current object Element and returns the resourceStringObj 
     * that was unmarshalled 
     * 
     * @param objectElement is the element to unmarshal
     * 
     * @return ResourceStringObj
     */
    protected Object unmarshalObject( Element objectElement ) throws MxException
    {
        final String               METHOD_NAME          = "unmarshalObject(Element)";  
        DEBUG.enter( METHOD_NAME );
        ResourceStringObj            rObj              = new ResourceStringObj();  
        // After createObjectElement, this element holds the looked-up notice type rather than the
        // original resource name.
        Element                     name               = objectElement.getChild( RESOURCE_NAME_ELEMENT_TAG  );
        Element                     myClassNameElement = null; 
        Element                     mySubClassNameElement = null;       
        // Collects one langList per child of the langlist element, in document order.
        ArrayList                   alist             = new ArrayList();
       
        if ( name != null )
        {
           rObj.setResourceName( name.getText() );
        }
        myClassNameElement = objectElement.getChild( RESOURCE_CLASS_ELEMENT_TAG );
        if ( myClassNameElement != null ) 
        {
            rObj.setResourceClass(  myClassNameElement.getText() );
        }
        mySubClassNameElement = objectElement.getChild( RESOURCE_SUBCLASS_ELEMENT_TAG );
        if ( mySubClassNameElement != null )
        {
            rObj.setsubClass(  mySubClassNameElement.getText() );
        }
        // Every child of langlist is accepted here, whatever its tag, unlike createObjectElement,
        // which only writes the four known languages.
        Element myLangRoot          = objectElement.getChild( RESOURCE_LANG_ELEMENT_TAG );
        if ( myLangRoot != null ) 
        {
          // iterate through the lang element, creating local objects as we go
            List langElemList = myLangRoot.getChildren();
            Iterator iter = langElemList.iterator();
            while( iter.hasNext() )
            {
                Element curLangElem = (Element)iter.next();
                langList ltemp = new langList();
                String langName = curLangElem.getAttributeValue( RESOURCE_LANG_NAME_ATTRIBUTE );
                // The name attribute wins when present; otherwise the tag name is the language, so
                // <en>Hello</en> gives language "en" with value "Hello".
                ltemp.setLanguage( langName != null ? langName : curLangElem.getName() );
                ltemp.setValue( curLangElem.getText()); 
                alist.add( ltemp );
           }
        }
        // setLocoList is called only when at least one language child was read, so an absent or
        // empty langlist leaves the object's list as the constructor set it.
        if (!alist.isEmpty())
        {
            rObj.setLocoList(alist);
        }
        return rObj;
    }  
}
