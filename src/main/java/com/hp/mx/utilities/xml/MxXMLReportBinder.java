package com.hp.mx.utilities.xml;

import com.hp.mx.core.tools.reporting.ReportConfigObj;
import com.hp.mx.core.tools.reporting.ReportUtil;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.List;

import org.jdom.Element;

/**
 * This class is used to serialize report configuration objects
 * to an XML document.
 *
 * @see MxXMLObjectBinder
 */
public class MxXMLReportBinder extends MxXMLObjectBinder {
	// static tracer STATIC DATA MEMBERS  ////////////////
	private static final String TRACER_NAME = "MxXMLReportBinder";

	/**
	 * Tracer used for method-entry logging in this binder.
	 */
	private static final MxTracer DEBUG = new MxTracer(
			MxXMLReportBinder.class);

	static final String DTD_FILE_NAME = "reportlist.dtd";

	static final String ROOT_ELEMENT_TAG = "report-list";

	static final String REPORT_ELEMENT_TAG = "report";

	static final String REPORT_NAME_ELEMENT_TAG = "report-name";

	static final String REPORT_QUERY_NAME_ELEMENT_TAG = "query-name";

	/**
	 * The marshal and unmarshal methods in this class never use this tag.
	 */
	static final String REPORT_QUERY_ID_ELEMENT_TAG = "query-Id";

	static final String REPORT_VIEWOPTION_ELEMENT_TAG = "viewoption";

	static final String REPORT_ITEMLIST_ELEMENT_TAG = "itemlist";

	/**
	 * Shared instance that converts the item list to text and back, using the same format both
	 * ways.
	 */
	ReportUtil rUtil = ReportUtil.instance();

	/**
	 * The default constructor.
	 */
	public MxXMLReportBinder() {
		//	call the super:
		super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
	}

	/**
	 * Creates a JDOM element for the given object in the XML document.
	 * The following object types are supported:
	 *	com.hp.mx.core.tools.reporting.ReportConfigObj
	 * @param theObject 
	 *		The object to be marshaled
	 * @return a JDOM element representing the object within the XML document
	 */
	protected Element createObjectElement(Object theObject) {
		String METHOD_NAME = "createObjectElement(MxObject)";
		DEBUG.enter(METHOD_NAME);

		//typecast the object to type ReportConfigObj
		ReportConfigObj rObj = (ReportConfigObj) theObject;

		// A null object still gives a bare report element with no attributes or children.
		Element element = new Element(REPORT_ELEMENT_TAG);
		if (rObj != null) {
			// The name attribute is written only when the name is non-empty, and unmarshalling
			// skips it when it is absent. An empty name and a null name therefore both read back
			// as unset.
			if (rObj.getReportName() != null
					&& rObj.getReportName().length() > 0)
				element.setAttribute("name", rObj.getReportName());

			if ((rObj.getQueryName() != null)
					&& (rObj.getQueryName().length() > 0)) {
				Element queryNameElement = new Element(
						REPORT_QUERY_NAME_ELEMENT_TAG);
				queryNameElement.setText(rObj.getQueryName());
				element.addContent(queryNameElement);
			}

			// Negative view options are left out, so on unmarshal the object keeps whatever
			// default ReportConfigObj sets.
			if (rObj.getViewOption() >= 0) {
				Element viewOptionElement = new Element(
						REPORT_VIEWOPTION_ELEMENT_TAG);
				viewOptionElement.setText(String.valueOf(rObj
						.getViewOption()));
				element.addContent(viewOptionElement);
			}

			// Empty item lists are not written, so they read back with no item list set, not as an
			// empty list.
			if ((rObj.getItemList() != null)
					&& (rObj.getItemList().size() > 0)) {
				Element itemListElement = new Element(
						REPORT_ITEMLIST_ELEMENT_TAG);
				String temp = rUtil.listToString(rObj.getItemList());
				itemListElement.setText(temp);
				element.addContent(itemListElement);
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

		// Children that are missing leave the matching fields at the default values of a new
		// ReportConfigObj.
		ReportConfigObj rObj = new ReportConfigObj();

		String nameString = theXmlObjectElement
				.getAttributeValue("name");
		if (nameString != null)
			rObj.setReportName(nameString);

		Element myQueryNameElement = theXmlObjectElement
				.getChild(REPORT_QUERY_NAME_ELEMENT_TAG);
		if (myQueryNameElement != null)
			rObj.setQueryName(myQueryNameElement.getText());

		Element myViewOptionElement = theXmlObjectElement
				.getChild(REPORT_VIEWOPTION_ELEMENT_TAG);
		// viewoption text must be an integer. Otherwise Integer.parseInt throws
		// NumberFormatException, which is not an MxException.
		if (myViewOptionElement != null)
			rObj.setViewOption(Integer.parseInt(myViewOptionElement
					.getText()));

		Element myItemListElement = theXmlObjectElement
				.getChild(REPORT_ITEMLIST_ELEMENT_TAG);
		if (myItemListElement != null) {
			String temp = myItemListElement.getText();
			List tList = rUtil.stringToList(temp);
			rObj.setItemList(tList);
		}

		return rObj;
	}
}
