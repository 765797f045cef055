/*
 * Converts between MxReportGroup objects and <reportGroup> XML elements. createObjectElement
 * writes only the group name attribute and a <displayName> child. unmarshalObject requires a
 * reportGroupName and calls setReportGroupAttributes first, because that call sets bUpgrade, which
 * decides whether a missing display name throws or is only logged. On an upgrade, omitted values
 * become the markers -1 or "" rather than values read from a stored group. Unlike the report
 * binder, errors are thrown to the caller instead of being stored on the object.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.reportmanager.MxReportGroup;
import com.hp.mx.core.reportmanager.MxReportGroupName;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import org.jdom.Element;

/**
 * XML Binder used to parse the xml reportgroup file
 */
public class MxReportGroupBinder extends reportCategoryBinder
{

	//the DEBUG mechaism implementation
	public static DebugSubsystem DEBUG = new DebugSubsystem(MxReportGroupBinder.class);
	/**
	 * Root element name, passed to the superclass together with the DTD file name.
	 */
	static final String ROOT_ELEMENT_TAG = "reportGroupList";

	//the name of the user invoking this binder
	protected String sCurrentUserName = "";

	/**
	 * Set from the action attribute by setReportGroupAttributes, and read by the rest of
	 * unmarshalObject for the same element.
	 */
	private boolean bUpgrade = false;
	/** Allocates a new instance */
	public MxReportGroupBinder()
	{
        super("mxreportgroup.dtd", ROOT_ELEMENT_TAG);
	}

	/**
	 * Create an XML Element that represents the MxReportGroup object
	 *
	 * @param o MxReportGroup object to be converted to XML Element
	 *
	 * @return An XML Element of a <reportGroup> object
	 */
	protected Element createObjectElement(Object o)
	{
		final String METHOD_NAME = "MxReportBinder: createObjectElement(Object)";
		DEBUG.enter(METHOD_NAME);

		MxReportGroup reportGrp = (MxReportGroup)o;
		Element reportElement = new Element("reportGroup");

		MxReportGroupName reportGrpName = reportGrp.getName();
		// The reportGroupName attribute is written only for a non-null, non-empty name.
		if (reportGrpName != null && reportGrpName.length() != 0)
			setString(reportElement, "reportGroupName", reportGrpName.toString());

		Element element = new Element("displayName");
		setString(element, null, reportGrp.getDisplayName());
		setString(element, "displayLocale", reportGrp.getDisplayLocale());
		reportElement.addContent(element);

		return reportElement;
	}

	protected Object unmarshalObject(Element objectElement) throws MxException
	{
		final String METHOD_NAME = "unmarshalObject(Element)";
		DEBUG.enter(METHOD_NAME);

		//Get the attributes
		DEBUG.log("MxReportGroupBinder: Creating a MxReportGroup object.");
		MxReportGroup reportGrp = new MxReportGroup();
		String tmpStr = objectElement.getAttributeValue("reportGroupName");
		// Without a non-empty reportGroupName, the method throws at the end instead of returning a
		// group.
		if (tmpStr != null && tmpStr.length() > 0)
		{
			reportGrp.setGroupName(tmpStr);
			reportGrp.setName(tmpStr);
			DEBUG.log("MxReportGroupBinder: Converting a ReportGroup ("+tmpStr+"( in XML format to a MxReportGroup object...");

			// This call must come before the display name checks, since it sets bUpgrade for this
			// element.
			setReportGroupAttributes(objectElement, reportGrp);

			Element child = objectElement.getChild("displayName");
			if (child != null)
			{
				tmpStr = child.getText() ;
				// For a new group, an empty display name text throws. On an upgrade it is only
				// logged, and the display name stays unset.
				if (tmpStr != null && tmpStr.length() > 0)
				{
					reportGrp.setDisplayName(tmpStr);
				}
				else
				{
					if(!bUpgrade)
					{
						MxReportException e = newAndLogExceptionMsg(
							65, "displayName", null);
						throw e;

					}
					else
					{
						DEBUG.log(5, logMsg(65, "displayName", null));
					}
				}
			}
			else
			{
				// A missing <displayName> element follows the same rule, using a different
				// message.
				if(!bUpgrade)
				{
					MxReportException e = newAndLogExceptionMsg(
							61, "displayName", null);
					throw e;

				}
				else
				{
					DEBUG.log(5, logMsg(61, "displayName", null));
				}
			}

			// The locale can only be read when the <displayName> element exists. Otherwise it
			// defaults to "en_US" for a new group, or "" on an upgrade.
			String localeStr = child != null ? child.getAttributeValue("displayLocale") : null;
			reportGrp.setDisplayLocale(getString(localeStr, bUpgrade ? "" : "en_US"));


			child = objectElement.getChild("privilege");
			tmpStr = null;
			if (child != null)
			{
				// If the privilege element is absent, tmpStr stays null and getInteger returns
				// the default instead.
				tmpStr = child.getText();
			}
			else
				DEBUG.log(5, logMsg(61, "privilege", null));

			// The default privilege is 0 for a new group, or -1 on an upgrade.
			reportGrp.setPrivilege(getInteger(tmpStr, bUpgrade ? -1 : 0));

			return reportGrp;

		}
		else
		{
			MxReportException e = newAndLogExceptionMsg(
				67, "reportGroupName", "reportGroup");
			throw e;
		}
	}

	private void setReportGroupAttributes(Element objectElement, MxReportGroup reportGrp)
	{
		//Get the attributes
		String dispFStr = objectElement.getAttributeValue("displayFlag");
		String editFStr = objectElement.getAttributeValue("editFlag");
		String creatorIDStr = objectElement.getAttributeValue("creatorId");
		String pluginStr = objectElement.getAttributeValue("plugin");
		String dispOrderStr = objectElement.getAttributeValue("displayOrder");
		String actionStr = objectElement.getAttributeValue("action");

		// Upgrade is decided by the action attribute. The flags then default to -1 on an upgrade,
		// and for a new group to displayFlag 1, editFlag 1, creatorId 1, plugin 10 and
		// displayOrder 99999.
		bUpgrade = isUpgrade(actionStr);

		reportGrp.setDisplayFlag(getInteger(dispFStr, bUpgrade ? -1 : 1 ));
		reportGrp.setEditFlag(getInteger(editFStr, bUpgrade ? -1 : 1 ));
		reportGrp.setCreatorId(getInteger(creatorIDStr, bUpgrade ? -1 : 1 ));
		reportGrp.setPlugin(getInteger(pluginStr,  bUpgrade ?  -1 : 10 ));
		reportGrp.setDisplayOrder(getInteger(dispOrderStr, bUpgrade ?  -1 : 99999 ));
		// A missing action becomes "NONE" for a new group, or "" on an upgrade.
		reportGrp.setAction(getString(actionStr, bUpgrade ? "" : "NONE"));

	}
}
