package com.hp.mx.utilities.xml;

import com.hp.mx.core.tools.reporting.ReportItemObj;
import com.hp.mx.core.tools.reporting.ReportUtil;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import org.jdom.Element;

/**
 * This class is used to serialize report item objects
 * to an XML document.
 *
 * @see MxXMLObjectBinder
 */
public class MxXMLReportItemBinder extends MxXMLObjectBinder {
	// static tracer STATIC DATA MEMBERS  ////////////////
	private static final String TRACER_NAME = "MxXMLReportItemBinder";

	/**
	 * Tracer used for method-entry logging in this binder.
	 */
	private static final MxTracer DEBUG = new MxTracer(
			MxXMLReportItemBinder.class);

	static final String DTD_FILE_NAME = "reportitemlist.dtd";

	static final String ROOT_ELEMENT_TAG = "report-item-list";

	static final String REPORT_CATEGORY_ELEMENT_TAG = "category";

	static final String REPORT_ITEM_NAME_ELEMENT_TAG = "item-name";

	/**
	 * Spelled "item-Id" with a capital I. Writing and reading both use this constant, so they
	 * match.
	 */
	static final String REPORT_ITEM_ID_ELEMENT_TAG = "item-Id";

	ReportUtil rUtil = ReportUtil.instance();

	/**
	 * The default constructor.
	 */
	public MxXMLReportItemBinder() {
		//	call the super:
		super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
	}

	/**
	 * Creates a JDOM element for the given object in the XML document.
	 * The following object types are supported:
	 *	com.hp.mx.core.tools.reporting.ReportItemObj
	 * @param theObject 
	 *		The object to be marshaled
	 * @return a JDOM element representing the object within the XML document
	 */
	protected Element createObjectElement(Object theObject) {
		String METHOD_NAME = "createObjectElement(MxObject)";
		DEBUG.enter(METHOD_NAME);

		//typecast the object to type ReportItemObj
		ReportItemObj iObj = (ReportItemObj) theObject;

		// Items are written as "category" elements, the same as in MxXMLReportInitItemBinder.
		Element element = new Element(REPORT_CATEGORY_ELEMENT_TAG);
		if (iObj != null) {
			if (iObj.getCategoryName() != null
					&& iObj.getCategoryName().length() > 0)
				element.setAttribute("name", iObj.getCategoryName());

			if ((iObj.getItemName() != null)
					&& (iObj.getItemName().length() > 0)) {
				Element itemNameElement = new Element(
						REPORT_ITEM_NAME_ELEMENT_TAG);
				itemNameElement.setText(iObj.getItemName());
				element.addContent(itemNameElement);
			}
			
			// An item id of 0 is left out. Unmarshalling then leaves the id at the ReportItemObj
			// default.
			if (iObj.getItemId() != 0) {
				Element itemIdElement = new Element(
						REPORT_ITEM_ID_ELEMENT_TAG);
				itemIdElement.setText(String.valueOf(iObj.getItemId()));
				element.addContent(itemIdElement);
			}
		}

		return element;
	}

	/**
	 * This method will take a JDOM Element that was created from a 
	 * previous call to createObjectElement() and will "unmarshal"
	 * this element back to it's original Java Object.
	 * @param theXmlObjectElement The JDOM element to be converted back
	 *	   to a native Java type.
	 * @return The newly instantiated Java object.
	 * @throws MxException Thrown if the marshalling fails.
	 */

	protected Object unmarshalObject(
			org.jdom.Element theXmlObjectElement)
			throws MxException {
		String METHOD_NAME = "unmarshalObject(Element)";
		DEBUG.enter(METHOD_NAME);

		// Fields with no matching child keep the defaults of a new ReportItemObj.
		ReportItemObj iObj = new ReportItemObj();

		String nameString = theXmlObjectElement
				.getAttributeValue("name");
		if (nameString != null)
			iObj.setCategoryName(nameString);

		Element myItemNameElement = theXmlObjectElement
				.getChild(REPORT_ITEM_NAME_ELEMENT_TAG);
		if (myItemNameElement != null)
			iObj.setItemName(myItemNameElement.getText());

		Element myItemIdElement = theXmlObjectElement
				.getChild(REPORT_ITEM_ID_ELEMENT_TAG);
		// item-Id text must parse as an int. Otherwise NumberFormatException escapes this method.
		if (myItemIdElement != null)
			iObj.setItemId(Integer.parseInt(myItemIdElement.getText()));

		return iObj;
	}
}
