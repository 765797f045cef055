package com.hp.mx.utilities.xml;

import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * Binds node groups to and from "node-group" elements, including auto-update flag, guid,
 * description, member nodes and client attributes.
 */
public class MxXMLNodeGroupBinder extends MxXMLObjectBinder {

	//
	//	DEBUG
	//
	private static final String TRACER_NAME = "MxXMLNodeGroupBinder";
	private static final MxTracer DEBUG = new MxTracer(MxXMLNodeGroupBinder.class);

	//
	//  CONSTANTS
	//
	static final String DTD_FILE_NAME = "nodegrouplist.dtd";
	static final String ROOT_ELEMENT_TAG = "node-group-list";
	static final String NODE_GROUP_ELEMENT_TAG = "node-group";
	static final String NODE_NAME_ELEMENT_TAG = "member-node";
	static final String AUTO_UPDATE_ATTRIBUTE_TAG = "auto-update";
  /**
   * CLI flags that change how missing attributes are defaulted during unmarshalling; set through
   * setCliOptions before unmarshal.
   */
  protected boolean myCliAddOption = false;
  protected boolean myCliModifyOption = false;

	//
	//  CONSTRUCTORS
	//

	/**
	 * Default constructor. Invokes superclass constructor.
	 */
	public MxXMLNodeGroupBinder() {
		super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
	} // ()

  /**
   * Must be called before unmarshal for the options to take effect, since unmarshalObject reads
   * them per element.
   */
  public void setCliOptions(boolean AddOption, boolean ModifyOption) {
		myCliAddOption = AddOption;
    myCliModifyOption = ModifyOption;
	} // setCliOptions
  

	@Override
	protected Element createObjectElement(Object object) {
		final String METHOD_NAME = "createObjectElement(Object)";
		DEBUG.enter(METHOD_NAME);
		
		// Cast the object to the value of the given type.
		MxNodeGroup nodeGroup = (MxNodeGroup)object;
		
		// Create a new Element.
		Element element = new Element(NODE_GROUP_ELEMENT_TAG);
		
		// Bind the name to an attribute, but only if the name is non-null.
		MxNodeGroupName nodeGroupName = nodeGroup.getName();
		if (nodeGroupName != null) {
			element.setAttribute(NAME_ATTRIBUTE_NAME, nodeGroupName.toString());
		} // if
		
		// Bind the auto update to an attribute, which will always be "true" or "false"
		int iAutoUpdate = nodeGroup.getAutoUpdate();
		// Only 1 maps to "true"; every other stored value is written as "false".
		if (iAutoUpdate == 1) {
			element.setAttribute(AUTO_UPDATE_ATTRIBUTE_TAG, "true");
		} else {
			element.setAttribute(AUTO_UPDATE_ATTRIBUTE_TAG, "false");
		} // if (iAutoUpdate == 1)

		// Bind the guid to an attribute.
		MxGUID guid = nodeGroup.getGUID();
		// A null guid omits the attribute, so reimport leaves the guid unset.
		if (guid != null) {
			element.setAttribute(GUID_ATTRIBUTE_NAME, guid.toString()); 
		} // if (guid != null)
		
		// Bind the description if it is not empty.
		String description = nodeGroup.getDescription();
		if ((description != null) && (description.length() > 0)) {
			Element descriptionElement = new Element(DESCRIPTION_ELEMENT_TAG);
			descriptionElement.setText(description);
			element.addContent(descriptionElement);
		} // if (description != null)

		// Bind the member nodes if there is at least one.
		Set nodeList = nodeGroup.getMemberObjectList();
		// Members are written in the Set's iteration order, which need not be stable between runs.
		if (nodeList.size() > 0) {
			Iterator iter = nodeList.iterator();
			while (iter.hasNext()) {
				Element nodeElement = new Element(NODE_NAME_ELEMENT_TAG);
				MxObjectID nodeID = (MxObjectID)iter.next();
				// Only the member's object name is written; reading it back rebuilds an MxObjectID
				// from an MxNodeName, so non-node members would come back as nodes.
				nodeElement.setAttribute(VALUE_ATTRIBUTE_NAME, nodeID.getObjectName().toString());
				element.addContent(nodeElement);
			} // while
		} // if

		// Add in the client attributes.
		element = createClientAttributeElements(nodeGroup, element);
    
		DEBUG.exit(METHOD_NAME);
		return element;
	} // createObjectElement(Object)

	/*
	 *	(non-Javadoc)
	 * @see com.hp.mx.utilities.xml.MxXMLObjectBinder#unmarshalObject(org.jdom.Element)
	 */
	@Override
	protected Object unmarshalObject(Element objectElement) throws MxException {
		final String METHOD_NAME = "unmarshalObject(Element)";
		DEBUG.enter(METHOD_NAME);
		
		// Create a new MxNodeGroup object.
		MxNodeGroup nodeGroup = new MxNodeGroup();
		
		// Get the name for the node group, which will be a string.
		String nameString = objectElement.getAttributeValue(NAME_ATTRIBUTE_NAME);
		if (nameString != null) {
			MxNodeGroupName nodeGroupName = new MxNodeGroupName(nameString);
			nodeGroup.setName(nodeGroupName);
		} // if

		// Determine the auto update value, which will be a string.
		String sAutoUpdate = objectElement.getAttributeValue(AUTO_UPDATE_ATTRIBUTE_TAG);
		if (sAutoUpdate != null) {
			// matches uses a regex; with the literal "true" this is an exact, case-sensitive
			// comparison, so "TRUE" or "yes" mean 0.
			if (sAutoUpdate.matches("true")) {
				nodeGroup.setAutoUpdate(1);
			} else {
				nodeGroup.setAutoUpdate(0);
			} // if (sAutoUpdate matches "true")
		} else if (myCliAddOption) {
			nodeGroup.setAutoUpdate(0);
     } 
    
		// Determine the guid.	
		String guidString = objectElement.getAttributeValue(GUID_ATTRIBUTE_NAME);
		if (guidString != null) {
			// Rejects non-hex or over-32-digit values by throwing, and zero-pads shorter ones
			// before MxGUID is built.
			String goodGUID = parseGUID(guidString);
			MxGUID guid = new MxGUID(goodGUID);
			nodeGroup.setGUID(guid);
		} // if (guidString != null)
		
		Element descriptionElement = objectElement.getChild(DESCRIPTION_ELEMENT_TAG);
		if (descriptionElement != null) {
			// An empty description element yields an empty string, not null.
			nodeGroup.setDescription(descriptionElement.getText());
		} // if
	
		// Determine the member nodes.
		List nodeNameList = objectElement.getChildren(NODE_NAME_ELEMENT_TAG);
		for (int i = 0; i < nodeNameList.size(); i++) {
			Element nodeNameElement = (Element)nodeNameList.get(i);
			// A member-node without a value attribute passes null to MxNodeName.
			String nodeNameString = nodeNameElement.getAttributeValue(VALUE_ATTRIBUTE_NAME);
			
			MxNodeName nodeName = new MxNodeName(nodeNameString);
			
			MxObjectID nodeID = new MxObjectID(nodeName);
			nodeGroup.addMemberObject(nodeID);
		} // for each node
		
		// Unmarshal the client attribute elements.
		nodeGroup = (MxNodeGroup)unmarshalClientAttributeElements(objectElement, nodeGroup);
    
		DEBUG.exit(METHOD_NAME);
		// Return the new MxNodeGroup object to the caller.
		return nodeGroup;
	} // unmarshalObject(Element)
	
} // MxXMLNodeGroupBinder
