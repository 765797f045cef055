package com.hp.mx.utilities.xml;

import com.hp.mx.core.tools.reporting.ReportCategoryObj;
import com.hp.mx.core.tools.reporting.ReportUtil;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import org.jdom.Element;

/**
 * This class is used to serialize report category objects
 * to an XML document.
 *
 * @see MxXMLObjectBinder
 */
public class MxXMLReportInitCategoryBinder extends MxXMLObjectBinder {
	// static tracer STATIC DATA MEMBERS  ////////////////
	private static final String TRACER_NAME = "MxXMLReportInitCategoryBinder";

	/**
	 * Tracer used for method-entry logging in this binder.
	 */
	private static final MxTracer DEBUG = new MxTracer(
			MxXMLReportInitCategoryBinder.class);

	static final String DTD_FILE_NAME = "reportinitcategories.dtd";

	static final String ROOT_ELEMENT_TAG = "report-category-list";

	/**
	 * Each category becomes one element with this tag directly under report-category-list.
	 */
	static final String REPORT_CATEGORY_ELEMENT_TAG = "category";

	static final String REPORT_CATEGORY_DBVIEW_NAME_ELEMENT_TAG = "dbview-name";

	ReportUtil rUtil = ReportUtil.instance();

	/**
	 * The default constructor.
	 */
	public MxXMLReportInitCategoryBinder() {
		//	call the super:
		super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
	}

	/**
	 * Creates a JDOM element for the given object in the XML document.
	 * The following object types are supported:
	 *	com.hp.mx.core.tools.reporting.ReportCategoryObj
	 * @param theObject 
	 *		The object to be marshaled
	 * @return a JDOM element representing the object within the XML document
	 */
	protected Element createObjectElement(Object theObject) {
		String METHOD_NAME = "createObjectElement(MxObject)";
		DEBUG.enter(METHOD_NAME);

		//typecast the object to type ReportCategoryObj
		ReportCategoryObj cObj = (ReportCategoryObj) theObject;

		// A null object still gives an empty category element.
		Element element = new Element(REPORT_CATEGORY_ELEMENT_TAG);
		if (cObj != null) {
			// A missing name and an empty name are both written as no attribute. On read both
			// leave the category name unset.
			if (cObj.getCategoryName() != null
					&& cObj.getCategoryName().length() > 0)
				element.setAttribute("name", cObj.getCategoryName());

			// The database view name is written as a child element only when it is non-empty.
			if ((cObj.getDbViewName() != null)
					&& (cObj.getDbViewName().length() > 0)) {
				Element dbViewNameElement = new Element(
						REPORT_CATEGORY_DBVIEW_NAME_ELEMENT_TAG);
				dbViewNameElement.setText(cObj.getDbViewName());
				element.addContent(dbViewNameElement);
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

		// Unknown child elements are ignored. Only the name attribute and dbview-name are read
		// back.
		ReportCategoryObj cObj = new ReportCategoryObj();

		String nameString = theXmlObjectElement
				.getAttributeValue("name");
		if (nameString != null)
			cObj.setCategoryName(nameString);

		Element myCategoryDBViewNameElement = theXmlObjectElement
				.getChild(REPORT_CATEGORY_DBVIEW_NAME_ELEMENT_TAG);
		if (myCategoryDBViewNameElement != null)
			cObj.setDbViewName(myCategoryDBViewNameElement.getText());

		return cObj;
	}
}
