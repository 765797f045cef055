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
public class MxXMLReportInitItemBinder extends MxXMLObjectBinder {
	// static tracer STATIC DATA MEMBERS  ////////////////
	private static final String TRACER_NAME = "MxXMLReportInitItemBinder";

	/**
	 * Tracer used for method-entry logging in this binder.
	 */
	private static final MxTracer DEBUG = new MxTracer(
			MxXMLReportInitItemBinder.class);

	static final String DTD_FILE_NAME = "reportinititems.dtd";

	static final String ROOT_ELEMENT_TAG = "report-item-list";

	/**
	 * Each item becomes an element tagged "category", and the item's category name goes in the
	 * name attribute.
	 */
	static final String REPORT_CATEGORY_ELEMENT_TAG = "category";

	static final String REPORT_ITEM_NAME_ELEMENT_TAG = "item-name";

	static final String REPORT_DBVIEW_NAME_ELEMENT_TAG = "dbview-name";
	
	static final String REPORT_DBVIEW_COL_NAME_ELEMENT_TAG = "dbview-col-name";
	
	static final String REPORT_PRIVILEGE_ELEMENT_TAG = "privilege";
	
	ReportUtil rUtil = ReportUtil.instance();

	/**
	 * The default constructor.
	 */
	public MxXMLReportInitItemBinder() {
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

		// A null object still gives an empty category element.
		Element element = new Element(REPORT_CATEGORY_ELEMENT_TAG);
		if (iObj != null) {
			if (iObj.getCategoryName() != null
					&& iObj.getCategoryName().length() > 0)
				element.setAttribute("name", iObj.getCategoryName());

			// Each text child is written only when it is non-empty, so an empty string reads back
			// as unset.
			if ((iObj.getItemName() != null)
					&& (iObj.getItemName().length() > 0)) {
				Element itemNameElement = new Element(
						REPORT_ITEM_NAME_ELEMENT_TAG);
				itemNameElement.setText(iObj.getItemName());
				element.addContent(itemNameElement);
			}
			
			if ((iObj.getDbViewName() != null)
					&& (iObj.getDbViewName().length() > 0)) {
				Element dbViewNameElement = new Element(
						REPORT_DBVIEW_NAME_ELEMENT_TAG);
				dbViewNameElement.setText(iObj.getDbViewName());
				element.addContent(dbViewNameElement);
			}
			
			if ((iObj.getDbViewColumnName() != null)
					&& (iObj.getDbViewColumnName().length() > 0)) {
				Element dbViewColNameElement = new Element(
						REPORT_DBVIEW_COL_NAME_ELEMENT_TAG);
				dbViewColNameElement.setText(iObj.getDbViewColumnName());
				element.addContent(dbViewColNameElement);
			}
			
			// A privilege of 0 is left out. On read a missing privilege keeps the ReportItemObj
			// default, so 0 round-trips only if that default is 0.
			if (iObj.getAccessPrivilege() != 0) {
				Element privilegeElement = new Element(
						REPORT_PRIVILEGE_ELEMENT_TAG);
				privilegeElement.setText(String.valueOf(iObj.getAccessPrivilege()));
				element.addContent(privilegeElement);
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

		Element myDbViewNameElement = theXmlObjectElement
				.getChild(REPORT_DBVIEW_NAME_ELEMENT_TAG);
		if (myDbViewNameElement != null)
			iObj.setDbViewName(myDbViewNameElement.getText());

		Element myDbViewColNameElement = theXmlObjectElement
				.getChild(REPORT_DBVIEW_COL_NAME_ELEMENT_TAG);
		if (myDbViewColNameElement != null)
			iObj.setDbViewColumnName(myDbViewColNameElement.getText());

		Element myPrivilegeElement = theXmlObjectElement
				.getChild(REPORT_PRIVILEGE_ELEMENT_TAG);
		// privilege text must be an integer. Otherwise NumberFormatException escapes this method.
		if (myPrivilegeElement != null)
			iObj.setAccessPrivilege(Integer.parseInt(myPrivilegeElement.getText()));
		
		return iObj;
	}
}
