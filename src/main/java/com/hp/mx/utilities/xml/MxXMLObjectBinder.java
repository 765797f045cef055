package com.hp.mx.utilities.xml;

import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Base class for XML binders. It is designed primarily to handle an XML
 * document (complete with root tag) that contains a list of one or more
 * <em>object elements</em>. Each sub-element is an opaque element that
 * represents a single object.  The element is bound to the given object's
 * values by a subclass.
 * <p>
 * The primary methods to override in order to implement a new binder are
 * {@link #unmarshalObject} and {@link #createObjectElement}, which are invoked
 * by {@link #unmarshal} and {@link #marshal} respectively. Besides these two
 * methods, nearly every other aspect of the binder can be configured in the
 * constructor.
 * </p>
 */
public abstract class MxXMLObjectBinder {
    
    /**
     * Value used to identify the debug tracing capability for this class.
     */
		private static final String TRACER_NAME = "MxXMLObjectBinder";
		

    /**
		 * Static {@link MxTracer} object for this class.
		 */
    private static final MxTracer DEBUG = new MxTracer(MxXMLObjectBinder.class);

   /**
     * Common XML attribute for guid elements.
     */

	static final String GUID_ATTRIBUTE_NAME = "guid";



	/**
	 * Common XML attribute for element names (not node names).
	 */
	static final String NAME_ATTRIBUTE_NAME = "name";

	/**
	 * Common XML element tag for client attributes.
	 */
	static final String ATTRIBUTE_ELEMENT_TAG = "attribute";

	/**
	 * Common XML attribute for the values of certain elements.
	 */
	static final String VALUE_ATTRIBUTE_NAME = "value";

	/**
	 * Common XML attribute for a user name.
	 */
	static final String USER_NAME_ATTRIBUTE_NAME = "user-name";

	/**
	 * Common XML attribute for a toolbox name.
	 */
	static final String TOOLBOX_NAME_ATTRIBUTE_NAME = "toolbox-name";

	/**
	 * Common XML attribute for a node name.
	 */
	static final String NODE_NAME_ATTRIBUTE_NAME = "node-name";
	
	/**
	 * Common XML attribute for a node group name.
	 */
	static final String NODE_GROUP_NAME_ATTRIBUTE_NAME = "node-group-name";
				
	/**
	 * Common XML element tag for a description text.
	 */
	static final String DESCRIPTION_ELEMENT_TAG	= "description";


	/**
	 * Set once per binder; subclasses supply them through the constructor.
	 */
	private final String DTD_FILE_NAME;
	private final String ROOT_ELEMENT_TAG;
		

	/**
	 * Constructs a binder based on the given parameters.
	 * 
	 * @param dtdFileName The name of the DTD file for this object.
	 * @param rootElementTag The tag of the root element of the document.
	 */
	public MxXMLObjectBinder(String dtdFileName, String rootElementTag) {
		final String METHOD_NAME = "MxXMLObjectBinder(String,String)";
		DEBUG.enter(METHOD_NAME);
		
		DTD_FILE_NAME = dtdFileName;
		ROOT_ELEMENT_TAG = rootElementTag;
		
		DEBUG.exit(METHOD_NAME);
	} // MxXMLObjectBinder(String,String)

	/**
	 * Converts the given XML document into a list of objects.
	 * Delegates the handling of each object to a subclass via the
	 * {@link #unmarshalObject} method.
	 * 
	 * @param document The XML document to translate.
	 * @return The list of non-null unmarshalled objects.
	 */
	public List unmarshal(Document document) throws MxException {
		final String METHOD_NAME = "unmarshal(Document)";
		DEBUG.enter(METHOD_NAME);
		
		// get the list of list elements, then parse each list element.
		Element rootElement = document.getRootElement();
		// Every child of the root is treated as an object element, regardless of its tag.
		List elements = rootElement.getChildren();
		int listSize = elements.size();
		// Sized for the worst case; null results from unmarshalObject are skipped, so the list may
		// end shorter than the child count.
		List objectList = new ArrayList(listSize);
		for (int i = 0; i < listSize; i++) {
			Element objectElement = (Element)elements.get(i);
			Object object = unmarshalObject(objectElement);
			if (object != null) {
				objectList.add(object);
			} // if result not null
		} // for each element

		DEBUG.exit(METHOD_NAME);
		return objectList;
	} // unmarshal(Document)

	/**
	 * Converts the objects in the given list into an XML document.
	 * Delegates to {@link #createObjectElement} to create the sub-elements
	 * corresponding to each list element.  
	 * 
	 * @param objectList The list of objects to marshal.
	 * @return the XML document.
	 */
	public Document marshal(List objectList) {
		final String METHOD_NAME = "marshal(List)";
		DEBUG.enter(METHOD_NAME);
		
		// create a new document with the specified root element. Iterate
		// over the given list and add a sub-element for each object.
		Element root = new Element(ROOT_ELEMENT_TAG);
		// No doctype is set here; call setDocType separately to attach the DTD reference.
		Document document = new Document(root);
		int listSize = objectList.size();
		for (int i = 0; i < listSize; i++) {
			// Element order in the document follows the list order.
			Element objectElement = createObjectElement(objectList.get(i));
			root.addContent(objectElement);
		} // for each object

		DEBUG.exit(METHOD_NAME);
		return document;
	} // marshal(List)

	/**
	 * Returns the root element tag name.
	 */
	public String getRootElementTag() {

		return ROOT_ELEMENT_TAG;

	}


	/**
	 * Sets the DTD and ROOT_ELEMENT_TAG into the given Document. This does not
	 * validate in and of itself, but it makes it, along with a properly
	 * formatted doctype, and ROOT element tag, feasible. 
	 * @param document to be modified
	 * @return the given document
	 */
	public Document setDocType(Document document) {
		final String METHOD_NAME = "setDocType(Document)";
		DEBUG.enter(METHOD_NAME);
		
		MxPathProperty pathProperty = MxPathProperty.getInstance();
		// The DTD directory comes from the "DTD" path property; the file is not checked for
		// existence.
		File dtdPath = pathProperty.getExpandedPath("DTD");
		URL dtdURL = null;
		try {
			File dtdFile = new File(dtdPath, DTD_FILE_NAME);
			// A local file path always forms a valid file URL, so the exception below is not
			// expected.
			dtdURL = dtdFile.toURL();
			DocType docType = new DocType( ROOT_ELEMENT_TAG, dtdURL.toString() );
			document.setDocType(docType);
		} catch (MalformedURLException e) {
			// Should not be getting a MalformedURLException.
			assert false;
		} // catch

		DEBUG.exit(METHOD_NAME);
		return document;
	} // setDocType(Document)

	/**
	 * Given a MxObject having client attributes stored in an array, create
	 * a new XML element for each attribute, and the Name and the Value. Return
	 * the given Element with the new attributes added.
	 *
	 * @param object		MxObject having client attributes.
	 * @param element		Element to which new elements should be appended.
	 *
	 * @return Element		Element as given, plus new sub-elements.
	 */
	protected Element createClientAttributeElements(	MxObject object,
																		Element element) {
		final String METHOD_NAME = "createClientAttributeElements(MxObject,Element)";
		DEBUG.enter(METHOD_NAME);
		
		// Each name/value pair becomes an "attribute" element with the name as attribute and the
		// value as text.
		MxNameValuePair[] clientAttributeList = object.getClientAttributes();
		for (int i = 0; i < clientAttributeList.length; i++) {
			Element clientAttributeElement = new Element(ATTRIBUTE_ELEMENT_TAG);
			clientAttributeElement.setAttribute(NAME_ATTRIBUTE_NAME, clientAttributeList[i].getName());
			clientAttributeElement.setText(clientAttributeList[i].getValue());
			element.addContent(clientAttributeElement);
		} // for each client attribute defined.
		DEBUG.exit(METHOD_NAME);
		return element;
	} // createClientAttributeElements(MxObject,Element)


	/**
	 * Given a Element having sub-elements that represent client attributes,
	 * set the attributes in the given MxObject (e.g., MxNode, MxReports) to
	 * the values in the attributes. Return the given MxObject updated with the
	 * new client attributes.
	 *
	 * @param objectElement	Element 	Element having client attribute sub-elements.
	 * @param object				MxObject to set client attributes into.
	 *
	 * @return MxObject			MxObject as given, with the client attributes set.
	 */
	protected MxObject unmarshalClientAttributeElements(	Element objectElement,
																												MxObject object) {
		final String METHOD_NAME = "unmarshalClientAttributeElements(Element,MxObject)";
		DEBUG.enter(METHOD_NAME);
		
		// Fetch the attribute-element from the object-element.
		List clientAttributeElementList = objectElement.getChildren(ATTRIBUTE_ELEMENT_TAG);
		
		// Iterate the list of sub-elements.
		int clientAttributeElementListSize = clientAttributeElementList.size();
		// Names repeated in the document are all passed to setClientAttribute in document order.
		for (int i = 0; i < clientAttributeElementListSize; i++) {
			Element clientAttributeElement = (Element)clientAttributeElementList.get(i);
			// A missing name attribute passes null as the name.
			String name = clientAttributeElement.getAttributeValue(NAME_ATTRIBUTE_NAME);
			String value = clientAttributeElement.getText();
			object.setClientAttribute(name, value);
		} // for each attribute-element defined.
		DEBUG.exit(METHOD_NAME);
		return object;
	} // unmarshalClientAttributeElements(Element,MxObject)


	
	/**
	 * Validate the guid string that is passed in to make sure it is a
	 * hexadecimal number of at most 32 digits, and left-pad it with zeros
	 * to 32 digits.
	 *
	 * @param  guidString	String		the guid value to check.
	 *
	 * @exception MxInvalidNumericAttributeException	if verification fails.
	 *
	 * @return 						String 		the zero-padded guid string, if validation succeeds,
	 *											otherwise an exception is thrown.
	 */
	String parseGUID(String guidString) throws MxInvalidNumericAttributeException {
		final String METHOD_NAME = "parseGUID(String)";
		DEBUG.enter(METHOD_NAME);
		
		String goodGuidString = null;
		// We are expecting a 32-digit hexidecimal number.
		if (guidString.length() > 32) {
			MxInvalidNumericAttributeException e = new MxInvalidNumericAttributeException(	2,
																																											"guid", guidString);
			throw e;
		} // if length of guid string greater than 32.
		try {
			// Convert the guid string to a BigInteger. An exception will result
			// if the guid string contains any digits that are not defined in radix 16.
			new BigInteger(guidString, 16);
		} catch(NumberFormatException e) {
			// Error code 0 marks a non-hex value, distinct from code 2 for excess length.
			MxInvalidNumericAttributeException e1 = new MxInvalidNumericAttributeException(	0,
																																												"guid", guidString);
			throw e1;
		} // catch

		// Example: "1a2b" has length 4, so 28 zeros are prepended to reach 32 digits.
		int padAmount = 32 - guidString.length();
		if (padAmount > 0) {
			// We need to left-pad the guid string. It's easier to use a StringBuffer.
			StringBuffer buffer = new StringBuffer(32);
			for(int i=0; i< padAmount; i++) {
				buffer.append("0");
			} // Pad the string with the calculated amount of zeros.
			buffer.append(guidString);
			goodGuidString = buffer.toString();
		} else {
			goodGuidString = guidString;
		} // if (padAmount > 0)

		DEBUG.exit(METHOD_NAME);
		return goodGuidString;
	} // parseGUID(String)

	/** Accessor for ClifXML flag -- default to false. 
	 * Override in specific binder to set to true
	 */
	public boolean getIsClifXML() {
		
		// Subclasses for CLIF documents override this to return true.
		return false;
		
	} // getIsClifXML

	/**
	 * Converts the given XML element representing a single object into an
	 * object.
	 * 
	 * @param objectElement The XML element to translate.
	 * @return The resulting object.
	 */
	protected abstract Object unmarshalObject(Element objectElement) throws MxException;

	/**
	 * This performs the converse to {@link #unmarshalObject} by converting an object
   * into an XML element.
	 * 
	 * @param object The object to turn into an XML element.
	 * @return The resulting element.
	 */
	protected abstract Element createObjectElement(Object object);

} // MxXMLObjectBinder
