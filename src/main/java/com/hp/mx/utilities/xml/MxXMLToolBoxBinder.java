package com.hp.mx.utilities.xml;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.toolboxmanager.MxToolBox;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import org.jdom.Element;

/**
 * Convenience class to know how to convert XML data between it's own internal
 * well-known format and a MxToolBox znstance.
 *
 * The MxToolBox XML format is defined in the DTD file "toolboxlist.dtd".
 *
 */
public class MxXMLToolBoxBinder extends MxXMLObjectBinder
{
   // tracer
   private static final MxTracer DEBUG = new MxTracer(MxXMLToolBoxBinder.class);

   // definitions to build XML tag format.
   final static String  DTD_FILE_NAME = "toolboxlist.dtd";
   /**
    * Root tag of the list document. Each toolbox is written as a child element named
    * TOOLBOX_ELEMENT_TAG.
    */
   final static String  ROOT_ELEMENT_TAG = "toolbox-list";
   final static String  TOOLBOX_ELEMENT_TAG = "toolbox";
   final static String ENABLEMENT_ELEMENT_TAG = "enabled";

   // prefix marking toolbox names that were truncated because they were
   // longer than the maximum allowed length.
   final static String MARKER_TOOLBOXNAMETOOLONG = "X-_";
   // Max length allowed for toolbox names read from XML.
   static int MAX_TOOLBOXNAMELENGTH = 16;


   //###########################################################################
   //	CONSTRUCTOR
   //###########################################################################
   public MxXMLToolBoxBinder()
   {
      super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
   }


   //###########################################################################
   //	PROTECTED METHODS
   //###########################################################################
   protected Element createObjectElement(Object object)
   {
      // The object must be an MxToolBox. Any other type fails with ClassCastException on the cast
      // below.
      String METHOD_NAME = "createObjectElement(Object)";
      DEBUG.enter("createObjectElement(Object)");
        
      // the object to marshal is a toolbox
      MxToolBox toolbox = (MxToolBox)object;
      
      // create the toobox element
      Element element = new Element(TOOLBOX_ELEMENT_TAG);

      // set the name
      MxToolBoxName toolboxName = toolbox.getName();
      // A missing name or GUID is simply omitted from the element. unmarshalObject then leaves
      // that field unset.
      if (toolboxName != null)
      {
         element.setAttribute("name", toolboxName.toString());
      }
      
      // set the GUID
      MxGUID guid = toolbox.getGUID();
      if (guid != null)
      {
         element.setAttribute("guid", guid.toString());
      }

      // set the enablemente status of the toolbox
      Element enabledElement = new Element(ENABLEMENT_ELEMENT_TAG);
      // Always written as "true" or "false". These are exactly the strings the Boolean(String)
      // constructor in unmarshalObject reads back.
      if (toolbox.getIsEnabled())
          enabledElement.setAttribute("value", Boolean.TRUE.toString());
      else
          enabledElement.setAttribute("value", Boolean.FALSE.toString());
      element.addContent(enabledElement);

      
      // add a description element, if any
      String description = toolbox.getDescription();
      // A null or empty description is not written. When read back, it stays at whatever MxToolBox
      // holds by default.
      if ((description != null) && (description.length() > 0))
      {
         Element descriptionElement = new Element("description");
         descriptionElement.setText(description);
         element.addContent(descriptionElement);            
      }
      

      // add user attribute elements, if any
      element = createClientAttributeElements(toolbox, element);

      DEBUG.exit("createObjectElement(Object)");
      return element;
   }


   /**
    * Extract Toolbox generic information like name, GUID, enablement and
    * description, as well as any client attributes if they exist.
    *
    */ 
   protected Object unmarshalObject(Element objectElement) throws MxException
   {
      String METHOD_NAME = "unmarshalObject(Element)";
      DEBUG.enter("unmarshalObject(Element)");

      // create a toolbox object and populate it with toolbox attributes
      MxToolBox toolbox = new MxToolBox();
      
      // set the name of the toolbox
      String nameString = objectElement.getAttributeValue("name");
      if (nameString != null)
      {
         // check for toolbox name longer than our allowed max lentgh.
         if(nameString.length() > MAX_TOOLBOXNAMELENGTH)
         {
            // Too-long names become the marker plus the first 12 characters. That makes 3 + 12 =
            // 15 characters, within the 16 limit. Names of exactly 16 are kept as is. Two long
            // names that share their first 12 characters map to the same name.
            nameString = MARKER_TOOLBOXNAMETOOLONG+nameString.substring(0,12);
         }
         
         MxToolBoxName toolboxName = new MxToolBoxName(nameString);
         toolbox.setName(toolboxName);
      }
      
      // set the guid of the toolbox, if it exists
      String guidString = objectElement.getAttributeValue("guid");
      if (guidString != null)
      {
          // fix any malformed GUID parts
          String goodGUID = parseGUID(guidString);
          
          // The GUID is built from the value returned by parseGUID, not from the raw attribute
          // text.
          MxGUID guid = new MxGUID(goodGUID);
          toolbox.setGUID(guid);
      }

      // set the enabled flag for this toolbox, if it exists in xml
      Element enablementElement = objectElement.getChild(ENABLEMENT_ELEMENT_TAG);
      if (enablementElement != null)
      {
         // Boolean(String) is true only for "true", ignoring case. Any other value, including a
         // missing attribute, gives false. A missing element leaves the toolbox's own default in
         // place.
         Boolean enabled = new Boolean(enablementElement.getAttributeValue("value"));
         toolbox.setIsEnabled(enabled);
      }
      
      // set the description of the toolbox, if there is one
      Element descriptionElement = objectElement.getChild("description");
      if (descriptionElement != null)
      {
         toolbox.setDescription(descriptionElement.getText());
      }

      // now set any user attributes
      toolbox = (MxToolBox)unmarshalClientAttributeElements(objectElement, toolbox);

      DEBUG.exit("unmarshalObject(Element)");
      return toolbox;
   }
}
