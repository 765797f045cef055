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
public class MxXMLReportInitBinder extends MxXMLObjectBinder {
	// static tracer STATIC DATA MEMBERS  ////////////////
	private static final String TRACER_NAME = "MxXMLReportInitBinder";

	/**
	 * Tracer used for method-entry logging in this binder.
	 */
	private static final MxTracer DEBUG = new MxTracer(
			MxXMLReportInitBinder.class);

	static final String DTD_FILE_NAME = "reportinit.dtd";

	static final String ROOT_ELEMENT_TAG = "report-list";

	static final String REPORT_ELEMENT_TAG = "report";

	static final String REPORT_NAME_ELEMENT_TAG = "report-name";

	/**
	 * This binder writes the query id, where MxXMLReportBinder writes the query name under
	 * "query-name".
	 */
	static final String REPORT_QUERY_ID_ELEMENT_TAG = "query-id";

	static final String REPORT_VIEWOPTION_ELEMENT_TAG = "viewoption";

	static final String REPORT_ITEMLIST_ELEMENT_TAG = "itemlist";

	ReportUtil rUtil = ReportUtil.instance();

	/**
	 * The default constructor.
	 */
	public MxXMLReportInitBinder() {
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
		// Prints the report fields to standard output every time an element is created, whatever
		// the tracer settings are.
		if (rObj != null) {
			List rList = rObj.getItemList();
			System.out.println("MxXMLReportInitBinder: name = "
					+ rObj.getReportName() + "," + rObj.getQueryId() + ","
					+ rObj.getViewOption() + "," + rUtil.listToString(rList));
		}
		// A null object still gives an empty report element.
		Element element = new Element(REPORT_ELEMENT_TAG);
		if (rObj != null) {
			if (rObj.getReportName() != null
					&& rObj.getReportName().length() > 0)
				element.setAttribute("name", rObj.getReportName());

			// Only positive ids are written. Zero and negative ids are left out and read back as
			// the ReportConfigObj default.
			if (rObj.getQueryId() > 0) {
				Element queryIdElement = new Element(
						REPORT_QUERY_ID_ELEMENT_TAG);
				queryIdElement
						.setText(String.valueOf(rObj.getQueryId()));
				element.addContent(queryIdElement);
			}

			// A view option of 0 is written, but a negative one is not.
			if (rObj.getViewOption() >= 0) {
				Element viewOptionElement = new Element(
						REPORT_VIEWOPTION_ELEMENT_TAG);
				viewOptionElement.setText(String.valueOf(rObj
						.getViewOption()));
				element.addContent(viewOptionElement);
			}

			// Empty item lists are left out in the same way as in MxXMLReportBinder.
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

		// Fields with no matching child keep the defaults of a new ReportConfigObj.
		ReportConfigObj rObj = new ReportConfigObj();

		String nameString = theXmlObjectElement
				.getAttributeValue("name");
		if (nameString != null)
			rObj.setReportName(nameString);

		Element myQueryIdElement = theXmlObjectElement
				.getChild(REPORT_QUERY_ID_ELEMENT_TAG);
		// query-id text must parse as an int. Otherwise NumberFormatException escapes this method.
		if (myQueryIdElement != null)
			rObj.setQueryId(Integer.parseInt(myQueryIdElement
					.getText()));

		Element myViewOptionElement = theXmlObjectElement
				.getChild(REPORT_VIEWOPTION_ELEMENT_TAG);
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
