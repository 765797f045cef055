/*
 * Converts authorization objects to and from JDOM elements of an auth-list XML document, with
 * MxXMLObjectBinder given the DTD file name and root tag. Marshalling picks a node or node-group
 * element from the object's runtime type, writes the shared user and toolbox attributes, then adds
 * the node or group name. Unmarshalling picks the branch from the element name, fills a new
 * authorization with user and toolbox IDs built from their names, then sets the node or group ID.
 * Every method brackets its work with tracer enter and exit calls.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeGroupAuthorization;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.toolboxmanager.MxToolBoxName;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import org.jdom.Element;

/**
 * XML binding class for the authorization list DTD.
 */
public class MxXMLAuthorizationBinder extends MxXMLObjectBinder
{
  private static final String		TRACER_NAME	= "MxXMLAuthorizationBinder";
  private	static final MxTracer	DEBUG		= new MxTracer(MxXMLAuthorizationBinder.class);

  static final String DTD_FILE_NAME						= "authlist.dtd";
  static final String ROOT_ELEMENT_TAG					= "auth-list";
  /**
   * These tags are written on marshalling and matched on unmarshalling, so renaming one changes
   * both directions at once.
   */
  static final String NODE_AUTHORIZATION_ELEMENT_TAG	= "node-authorization";
  static final String NODE_GROUP_AUTHORIZATION_ELEMENT_TAG = "node-group-authorization";
  /**
   * Read only as a fallback source of the toolbox name; marshalling never writes this attribute.
   */
  static final String ROLE_NAME_ATTRIBUTE_NAME				= "role-name";

  /**
   * Creates new <code>MxXMLAuthorizationBinder</code>.
   */
  public MxXMLAuthorizationBinder()
  {
    super(DTD_FILE_NAME,ROOT_ELEMENT_TAG);
  }
    
  /**
   * Creates new JDOM <code>Element</code> using an <code>MxAuthorization</code> instance.
   *    
   * @param object <code>MxNodeAuthorization</code> or <code>MxNodeGroupAuthorization</code> to be marshalled as an XML string.
   */
  protected Element createObjectElement(Object object)
  {
    final String METHOD_NAME = "createObjectElement(Object)";
    DEBUG.enter(METHOD_NAME);

    Element element;

    // Any object that is not an MxNodeAuthorization is cast to MxNodeGroupAuthorization, so any
    // other type throws ClassCastException here rather than being skipped.
    if (object instanceof MxNodeAuthorization)
      element = createNodeAuthorizationElement((MxNodeAuthorization) object);
    else
      element = createNodeGroupAuthorizationElement((MxNodeGroupAuthorization) object);

    DEBUG.exit(METHOD_NAME);
    return element;
  }
    
    
  private Element createNodeAuthorizationElement(MxNodeAuthorization authorization)
  {
    final String METHOD_NAME = "createNodeAuthorizationElement(MxNodeAuthorization)";
    DEBUG.enter(METHOD_NAME);

    Element element = new Element(NODE_AUTHORIZATION_ELEMENT_TAG);
    // createCommonAttributes returns the element it was given, so the reassignment keeps the same
    // reference.
    element = createCommonAttributes(authorization, element);
        
    // The node name is written in its toString form; toString is called without a check, so the
    // name must be present.
    element.setAttribute("node-name", authorization.getNodeName().toString());

    DEBUG.exit(METHOD_NAME);
    return element;
  }
    
  private Element createNodeGroupAuthorizationElement(MxNodeGroupAuthorization authorization)
  {
    final String METHOD_NAME = "createNodeGroupAuthorizationElement(MxNodeGroupAuthorization)";
    DEBUG.enter(METHOD_NAME);

    Element element = new Element(NODE_GROUP_AUTHORIZATION_ELEMENT_TAG);
    element = createCommonAttributes(authorization, element);

    element.setAttribute("node-group-name", authorization.getNodeGroupName().toString());

    DEBUG.exit(METHOD_NAME);
    return element;
  }

  private Element createCommonAttributes(MxAuthorization authorization, Element element)
  {
    final String METHOD_NAME = "createCommonAttributes(MxAuthorization,Element)";
    DEBUG.enter(METHOD_NAME);

    // Both the user name and the toolbox name must be set, since toString is called on each
    // without a check.
    element.setAttribute("user-name", authorization.getUserName().toString());
    element.setAttribute("toolbox-name", authorization.getToolBoxName().toString());

    DEBUG.exit(METHOD_NAME);
    return element;
  }
    
  /**
   * Converts a JDOM <code>Element</code> to an <code>MxNodeAuthorization</code> or <code>MxNodeGroupAuthorization</code>.
   *    
   * @param objectElement JDOM <code>Element</code> corresponding to <code>MxNodeAuthorization</code> or <code>MxNodeGroupAuthorization</code>.
   *
   * @return <code>MxNodeAuthorization</code> or <code>MxNodeGroupAuthorization</code> instance unmarshalled from <code>objectElement</code>.
   */
  protected Object unmarshalObject(Element objectElement) throws MxException
  {
    final String METHOD_NAME = "unmarshalObject(Element)";
    DEBUG.enter(METHOD_NAME);

    MxAuthorization authorization;

    String elementName = objectElement.getName();

    // Any element name other than node-authorization is read as a node-group authorization,
    // including unknown tags.
    if (elementName.equals(NODE_AUTHORIZATION_ELEMENT_TAG))
      authorization = unmarshalNodeAuthorization(objectElement);
    else
      authorization = unmarshalNodeGroupAuthorization(objectElement);
      
    DEBUG.exit(METHOD_NAME);
    return authorization;
  }
    
  private MxNodeAuthorization unmarshalNodeAuthorization(Element element) throws MxException
  {
    final String METHOD_NAME = "unmarshalNodeAuthorization(Element)";
    DEBUG.enter(METHOD_NAME);

    MxNodeAuthorization authorization = new MxNodeAuthorization();
    // The cast holds because unmarshalCommonAttributes returns the same instance it was passed.
    authorization = (MxNodeAuthorization) unmarshalCommonAttributes(element, authorization);

    // The node ID is built from the name alone; an absent attribute gives null from
    // getAttributeValue, and that null is passed on unchecked.
    MxNodeName	nodeName = new MxNodeName(element.getAttributeValue("node-name"));
    MxObjectID	nodeID = new MxObjectID(nodeName);
    authorization.setNodeID(nodeID);
      
    DEBUG.exit(METHOD_NAME);
    return authorization;
  }

  private MxNodeGroupAuthorization unmarshalNodeGroupAuthorization(Element element) throws MxException
  {
    final String METHOD_NAME = "unmarshalNodeGroupAuthorization(Element)";
    DEBUG.enter(METHOD_NAME);

    MxNodeGroupAuthorization authorization = new MxNodeGroupAuthorization();
    authorization = (MxNodeGroupAuthorization) unmarshalCommonAttributes(element, authorization);

    MxNodeGroupName	nodeGroupName = new MxNodeGroupName(element.getAttributeValue("node-group-name"));
    MxObjectID	nodeGroupID = new MxObjectID(nodeGroupName);
    authorization.setNodeGroupID(nodeGroupID);

    DEBUG.exit(METHOD_NAME);
    return authorization;
  }

  private MxAuthorization unmarshalCommonAttributes(Element	element, MxAuthorization authorization) throws MxException
  {
    final String METHOD_NAME = "unmarshalCommonAttributes(Element,MxAuthorization)";
    DEBUG.enter(METHOD_NAME);

    // Set user ID.

    MxUserName	userName = new MxUserName(element.getAttributeValue("user-name"));
    // The user ID is derived from the user-name attribute the same way the node ID is derived from
    // the node name.
    MxObjectID	userID = new MxObjectID(userName);
    authorization.setUserID(userID);

    // Set toolbox ID.  Accept "role-name". Throw an exception if  a toolbox name is missing.

    String toolboxValue = element.getAttributeValue("toolbox-name");
    // toolbox-name wins when present; only if it is absent is role-name tried, so an element
    // carrying just role-name="admin" yields toolbox name "admin".
    if (null == toolboxValue)
    {
      toolboxValue = element.getAttributeValue(ROLE_NAME_ATTRIBUTE_NAME);
      if (null == toolboxValue)
      {
        // The error names toolbox-name even though role-name was also tried.
        MxException e = new MxXMLFileProcessingException(0, "toolbox-name");
        DEBUG.exception(e);
        // Exit is traced before the throw so the tracer's enter and exit calls stay paired on this
        // failure path.
        DEBUG.exit(METHOD_NAME);
        throw e;
      }
    }

    // The toolbox ID is set only after a value was found under one of the two attribute names.
    MxToolBoxName	toolboxName = new MxToolBoxName(toolboxValue);
    MxObjectID	toolboxID = new MxObjectID(toolboxName);
    authorization.setToolBoxID(toolboxID);

    DEBUG.exit(METHOD_NAME);
    return authorization;
  }
}
