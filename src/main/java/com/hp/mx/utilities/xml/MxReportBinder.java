/*
 * Converts between MxReport objects and <report> XML elements in both directions.
 * createObjectElement reads a report's fields and writes them as attributes and child elements,
 * asking the default report manager for the query name and the default item manager for each
 * listed item. unmarshalObject builds a new MxReport by calling the set* helpers in a fixed order.
 * setReportAttributes must run first: it sets bUpgrade and, on an upgrade, loads the stored report
 * into currReport, and the later helpers read both to choose their defaults. Failures are caught
 * and stored as the report's error message rather than thrown.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.reportmanager.MxDuplicateReportException;
import com.hp.mx.core.reportmanager.MxInvalidReportNameException;
import com.hp.mx.core.reportmanager.MxItem;
import com.hp.mx.core.reportmanager.MxItemManager;
import com.hp.mx.core.reportmanager.MxReport;
import com.hp.mx.core.reportmanager.MxReportManager;
import com.hp.mx.core.reportmanager.MxReportName;
import com.hp.mx.core.reportmanager.MxUndefinedReportException;
import com.hp.mx.core.reportmanager.reportUtils;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Element;

/**
 * XML Binder used to parse the xml report file.
 */
public class MxReportBinder extends reportCategoryBinder
{

	//the DEBUG mechaism implementation
	public static DebugSubsystem DEBUG = new DebugSubsystem(MxReportBinder.class);
	/**
	 * Root element name, passed to the superclass together with the DTD file name.
	 */
	static final String ROOT_ELEMENT_TAG = "reportList";

	/**
	 * Set by setReportAttributes from the action attribute of each element, and read by every
	 * later set* helper in the same unmarshal call.
	 */
	boolean bUpgrade = false;

	/**
	 * The stored report that an upgrade replaces; its values fill in whatever the XML leaves out.
	 * It is only reassigned on an upgrade, so a new report's unmarshal leaves the previous value
	 * in place.
	 */
	private MxReport currReport = null;	

	//the name of the user invoking this binder
	protected String sCurrentUserName = "";

    /**
     * Prefix for the log message in getValidReportId.
     */
    private final String CLASSNAME = "MxReportBinder:";

    /** Allocates a new instance */
    public MxReportBinder()
    {
		super("mxReports.dtd", ROOT_ELEMENT_TAG);
    }

	/**
	 * Create an XML Element that represents the MxReport object
	 *
	 * @param o MxReport object to be converted to XML Element
	 *
	 * @return An XML Element of a <report> object
	 */
	protected Element createObjectElement(Object o)
	{
		final String METHOD_NAME = "MxReportBinder: createObjectElement(Object)";
		DEBUG.enter(METHOD_NAME);

		// The argument must be an MxReport, or the cast throws ClassCastException.
		MxReport report = (MxReport)o;
		Element reportElement = new Element("report");

		MxReportName reportName = report.getName();
		// The reportName attribute is written only for a non-null, non-empty name, so such a
		// report exports without it.
		if (reportName != null && reportName.length() != 0)
			setString(reportElement, "reportName", reportName.toString());

		//set attributes
		setInteger(reportElement, "reportId", report.getReportId());
		setInteger(reportElement, "displayFlag", report.getDisplayFlag());
		setInteger(reportElement, "creatorId", report.getCreatorId());	
		setInteger(reportElement, "editFlag", report.getEditFlag());
		setInteger(reportElement, "plugin", report.getPlugin());	
		setInteger(reportElement, "displayOrder", report.getDisplayOrder());	

		//set group element
		long grpLUID = report.getGroupLUID();
		// The group LUID is turned into a group name. When no name is found, an empty <group>
		// element is still added.
		String grpParent = findReportGroupName(grpLUID);
		Element element = new Element("group");
		if (grpParent != null)
		{
			setString(element, "parent", grpParent);
			setString(element, "groupLocale", report.getGroupLocale());
		}
		reportElement.addContent(element);

		//set name element
		String str = null;
		element = new Element("displayName");
		setString(element, null, report.getDisplayName());

		setString(element, "displayLocale", report.getDisplayLocale());
		reportElement.addContent(element);

		//set query element
		element = new Element("query");
		
		// The query type is needed twice: it is exported as an attribute, and it is passed to the
		// manager to build the exported query name.
		int type = report.getQueryType();
		setInteger(element, "queryType", type);
		setString(element, "queryLocale", report.getQueryLocale());

		String tmp = report.getQueryName();
		String queryName = null;
		
		MxReportManager reportMgr = null;
		
		// Any exception while resolving the query name leaves queryName null. The <query> element
		// is then added without text.
		try
		{
			reportMgr = MxReportManager.getDefaultManager();
			queryName = reportMgr.getQueryNameString(type, tmp, null, false);
		}
		catch(MxObjectPersistenceException e)
		{
			//query name stays unset
		}
		catch(Exception ex)
		{
			//do nothing
		}
		
		if(queryName != null)
		{
			setString(element, null, queryName);
		}
		
		reportElement.addContent(element);

		//set item elements
		String itemList = report.getItemList();
		if (itemList != null && itemList.length() > 0)
		{
			// The item list is a comma-separated string of GUIDs. Each GUID is read as an MxItem
			// and exported as an <item> with its view and column names. For example, "g1,g2"
			// yields two <item> elements.
			StringTokenizer token = new StringTokenizer(itemList, ",");
			while (token.hasMoreTokens())
			{
				String guidStr = token.nextToken();
				try
				{
					MxItemManager itemMgr = MxItemManager.getDefaultManager();
					// The element is created before the read, but it is only added after a
					// successful read. An item that fails with a persistence error therefore
					// leaves no <item> behind.
					element = new Element("item");
					MxItem item = (MxItem) itemMgr.readObject(new MxGUID(guidStr));
					setString(element, "viewColName", item.getDbViewColName());
					setString(element, "viewName", item.getDbViewName());

					reportElement.addContent(element);
				}
				catch(MxObjectPersistenceException e)
				{
					//unreadable items are skipped
				}
			}
		}

		element = new Element("viewOption");
		setInteger(element, null, report.getViewOption());
		reportElement.addContent(element);

		element = new Element("privilege");
		setInteger(element, null, report.getPrivilege());
		reportElement.addContent(element);

		
		return reportElement;
	}

	protected Object unmarshalObject(Element objectElement) throws MxException
	{
		// The report is created inside the try, so both handlers below can record the error on it.
		MxReport report = null;
		String tmpStr = null;
		try
		{
			report = new MxReport();

			//Get the attributes
			tmpStr = objectElement.getAttributeValue("reportName") ;
			// A report name is required. When it is missing, the exception is thrown here and
			// caught by the handlers below like any other failure.
			if (tmpStr != null && tmpStr.length() > 0)
			{
				DEBUG.log("MxReportBinder: Converting a Report ("+tmpStr+")in XML format to a MxReport object...");
				try
				{
					report.setReportName(tmpStr);
					report.setName(tmpStr);
				}
				catch (MxInvalidReportNameException e)
				{
					DEBUG.log(5, e.getMessage());
					throw e;
				}
			}
			else
			{
				MxReportException e = newAndLogExceptionMsg(
								59, "reportName", "report" );
				throw e;
			}

			// The call order matters: setReportAttributes sets bUpgrade and currReport, which
			// every following helper uses to choose its defaults.
			setReportAttributes(objectElement, report);
			setReportGroupElement(objectElement, report);
			setDisplayNameElement(objectElement, report);
			setQueryElement(objectElement, report);
			setEventQueryElement(objectElement, report);
			setItemList(objectElement, report);
			setViewOptionElement(objectElement, report);
			setViewFormatElement(objectElement, report);
			setPrivilegeElement(objectElement, report);
		}
		catch(MxException e)
		{
			getFailureList();  

			// The error text starts with the element's name. For a report named Foo it reads
			// "name=Foo", then a newline, then the exception detail.
			report.setErrorMsg("name=" + tmpStr + NEWLINE + reportUtils.getDetailMessage(e, null));
			DEBUG.exception(e);
		}
		catch(Exception e)
		{
			DEBUG.exception(e.getMessage());

			newAndLogExceptionMsg(71, reportUtils.getDetailMessage(e), tmpStr);
			report.setErrorMsg("name=" + tmpStr + NEWLINE + reportUtils.getDetailMessage(e));
			getFailureList();			
		}

		// The report is returned in every case, and a failure shows only through its error
		// message.
		return report;	
	}

	/**
	 * Sets the report attributes. When the action is an upgrade,
	 * missing values are taken from the existing report.
	 */
	private void setReportAttributes(Element objectElement, MxReport report)
					throws MxReportException, MxObjectPersistenceException, 
						   MxUndefinedReportException, MxInvalidReportNameException,
						   MxDuplicateReportException
	{
		DEBUG.finest("setReportAttributes(Element, MxReport)");

		//Get the attributes
		String idStr = objectElement.getAttributeValue("reportId");
		String dispFStr = objectElement.getAttributeValue("displayFlag");
		String creatorIDStr = objectElement.getAttributeValue("creatorId");
		String editFStr = objectElement.getAttributeValue("editFlag");
		String pluginStr = objectElement.getAttributeValue("plugin");
		String dispOrderStr = objectElement.getAttributeValue("displayOrder");
		String actionStr = objectElement.getAttributeValue("action");

		// bUpgrade is assigned before the action is validated, so an invalid action still updates
		// the flag before the exception is thrown.
		bUpgrade = isUpgrade(actionStr);

		if(!validateActionStr(actionStr) )
		{
			throw new MxReportException(77);
		}

		// The <replaceReport> child is optional. When present, it must carry a non-empty
		// reportName, which becomes the report's replace name.
		Element child = objectElement.getChild("replaceReport");
		String replaceReport = null;
		if(child != null)
		{
			replaceReport = child.getAttributeValue("reportName");
			if(replaceReport != null && replaceReport.length() > 0)
			{
				report.setReplaceName(getString(replaceReport, null));
			}
			else
			{
				MxReportException e = 
					newAndLogExceptionMsg(
									59,
									"reportName", "replaceReport" );
				throw e;	
				
			}
			
		}

		if(bUpgrade)
		{
			MxReportManager reportMgr = MxReportManager.getDefaultManager();
			String name = report.getNameString();

			// This check only applies when an upgrade renames a report: replaceReport is set and
			// differs, ignoring case, from the new name. It looks up whether a report with the new
			// name already exists.
			if((replaceReport != null) && 
					(name != null) && 
					(!replaceReport.equalsIgnoreCase(name)))
			{
				try
				{
					currReport = reportMgr.getReportByName(name);

					if(currReport != null)
					{
						throw new MxDuplicateReportException(name);
					}
				}
				catch(MxException e1)
				{
					DEBUG.log(15, "setReportAttributes: upgrade report " + e1.getMessage());
				}
			}
			
			// The stored report is looked up under the name being replaced, or under the report's
			// own name if there is none. Its GUID is copied so the parsed report refers to the
			// stored object.
			if(replaceReport != null)
			{
				currReport = reportMgr.getReportByName(replaceReport);
			}
			else
			{
				currReport = reportMgr.getReportByName(name);
			}

			report.setGUID(currReport.getGUID());
		}

		//set attributes
		report.setReportId(getInteger(idStr, bUpgrade ? 
							currReport.getReportId() : 0));

		report.setDisplayFlag(getInteger(dispFStr, bUpgrade ? 
							currReport.getDisplayFlag() : 1));

		report.setCreatorId(getInteger(creatorIDStr, bUpgrade ? 
							currReport.getCreatorId() : 1));
	
		report.setEditFlag(getInteger(editFStr, bUpgrade ? 
							currReport.getEditFlag() : 1));

		report.setPlugin(getInteger(pluginStr, bUpgrade ? 
							currReport.getPlugin() : 10));

		report.setDisplayOrder(getInteger(dispOrderStr, bUpgrade ? 
							currReport.getDisplayOrder() : 99999));
	
		// A missing action becomes "NONE" for a new report, or "" on an upgrade.
		report.setAction(getString(actionStr, bUpgrade ? "" : "NONE"));	
	}

	private void setReportGroupElement(Element objectElement, MxReport report)
	{
		DEBUG.finest("setReportGroupElement(Element, MxReport)");

		String gLocale = null;
		String parent = null;
		Element child = objectElement.getChild("group");
		// A missing <group> element is only logged, and only for a new report; it never fails the
		// parse.
		if(child != null)
		{
			gLocale = child.getAttributeValue("groupLocale");
			parent  = child.getAttributeValue("parent");
		}
		else
		//a report without a group is only warned about
		if(!bUpgrade)
		{
			DEBUG.log(5, logMsg(53, "group",null));
		}
	
		// A missing parent falls back to the stored report's group name on an upgrade, or to
		// REPORTGROUP[3] for a new report.
		report.setGroupName(getString(parent, bUpgrade ? findReportGroupName(currReport.getGroupLUID()) :  
													REPORTGROUP[3]));

		report.setGroupLocale(getString(gLocale, bUpgrade ? currReport.getGroupLocale() : "en_US")); 

	}

	private void setDisplayNameElement(Element objectElement, MxReport report)
							  throws MxReportException
	{
		DEBUG.finest("setDisplayNameElement(Element, MxReport)");

		String localeStr = null;
		String tmpStr = null;
		Element child = objectElement.getChild("displayName");

		// A new report must have a <displayName> element. On an upgrade, a missing element is only
		// logged.
		if(child != null)
		{
			tmpStr = child.getText();			
			localeStr = child.getAttributeValue("displayLocale");
		}
		else
		{
			if(!bUpgrade)
			{
				MxReportException e = newAndLogExceptionMsg(53, "displayName",null);
				throw e;
			}		
			else
			{
				DEBUG.log(5, logMsg(53, "displayName",null));
			}
		}
		// A new report also needs non-empty display name text. An upgrade with empty text keeps
		// the stored display name.
		if(!bUpgrade && 
			( (tmpStr == null) ||
			  (tmpStr.length() == 0)))
		{
			MxReportException e = newAndLogExceptionMsg(57, "displayName",null);
			throw e;
		}

		report.setDisplayName(getString(tmpStr, bUpgrade ? currReport.getDisplayName() : null));
		
		report.setDisplayLocale(getString(localeStr, bUpgrade ? currReport.getDisplayLocale() : "en_US"));

	}

	private void setQueryElement(Element objectElement, MxReport report)
							  throws MxReportException
	{
		DEBUG.finest("setQueryElement(Element, MxReport)");

		String queryStr = null;
		String qLocale = null;
		String tmpStr = null;
		Element child = objectElement.getChild("query");

		// The rules match those for the display name: a new report needs a <query> element with
		// non-empty text. On an upgrade, each missing part falls back to the stored report's
		// value.
		if(child != null)
		{
			qLocale = child.getAttributeValue("queryLocale");
			queryStr = child.getText();
			tmpStr = child.getAttributeValue("queryType");
		}
		else
		{
			if(!bUpgrade)
			{
				MxReportException e = newAndLogExceptionMsg(53, "query",null);
				throw e;
			}		
			else
			{
				DEBUG.log(5, logMsg(53, "query",null));
			}
		}
		
		if(!bUpgrade && 
			( (queryStr == null) ||
			  (queryStr.length() == 0)))
		{
			MxReportException e = newAndLogExceptionMsg(57, "query",null);
			throw e;
		}

		report.setQueryName(getString(queryStr, bUpgrade ? currReport.getQueryName() : null));
		
	    // A new report without a queryType attribute gets query type 0.
	    report.setQueryType(getInteger(tmpStr, bUpgrade ? currReport.getQueryType( ) : 
							0  ) );

		report.setQueryLocale(getString(qLocale, bUpgrade ? currReport.getQueryLocale() : "en_US"));

	}

	private void setEventQueryElement(Element objectElement, MxReport report)
							  throws MxReportException
	{
		DEBUG.finest("setEventQueryElement(Element, MxReport)");

		String queryStr = null;
		String qLocale = null;
		String tmpStr = null;
		Element child = objectElement.getChild("eventQuery");

		// The event query is optional in both modes, and its absence or empty text is only logged.
		if(child != null)
		{
			qLocale = child.getAttributeValue("queryLocale");
			queryStr = child.getText();
			tmpStr = child.getAttributeValue("queryType");
		}
		else
		{
			DEBUG.log(5, logMsg(53, "eventQuery",null));
		}
		
		if((queryStr == null) || (queryStr.length() == 0))
		{
			DEBUG.log(5, logMsg(57, "eventQuery",null));
		}

		// On an upgrade the fallbacks are not taken from the stored report. They are fixed values:
		// "" for the name and locale, and -1 for the type.
		report.setEventQueryName(getString(queryStr, bUpgrade ? "" : null));
		
	    report.setEventQueryType(getInteger(tmpStr, bUpgrade ? -1 :
							0  ) );

		report.setEventQueryLocale(getString(qLocale, bUpgrade ? "" : "en_US"));

	}

	private void setItemList(Element objectElement, MxReport report)
							  throws MxReportException
	{
		DEBUG.finest("setItemList(Element, MxReport)");

		 boolean bItemIDList = false;
        String tmpStr = null;
        Element child = objectElement.getChild("itemList");

        // The first form is a non-empty <itemList> text, which is stored unchanged with item list
        // type 2.
        if (child != null)
        {
				tmpStr = child.getText();
				
				DEBUG.finer("setItemList list=" + tmpStr);
				if(tmpStr != null && tmpStr.length() > 0)
				{
					report.setItemList(tmpStr);
					report.setItemListType(2);

					bItemIDList = true;
				}
				else
				{
					DEBUG.warning(logMsg(57, "itemList",null));
				}
        }
        else
		{
			DEBUG.warning(logMsg(53, "itemList", null));
		}
		
		boolean bItemNameList = true;
		int listSize = 0;
		// The second form is a set of <item> children. When present, they overwrite the item list
		// and set the type to 1, even if an <itemList> was given as well.
		List itemList =  objectElement.getChildren("item");
		List deleteItemList = null;
		List addItemList = null;

		if(itemList == null || (listSize = itemList.size()) <= 0)
		{
			bItemNameList = false;
		}
		else
		{
			DEBUG.finer("setItemList size=" + itemList.size());

			StringBuffer itemName = new StringBuffer("");
			StringBuffer deleteName = new StringBuffer("");

			for(int i=0; i < listSize; i++)
			{
				Element itemElement = (Element)itemList.get(i);
				if(itemElement != null)
				{
					String viewName = itemElement.getAttributeValue("viewName");
					String colName = itemElement.getAttributeValue("viewColName");
					String action = itemElement.getAttributeValue("action");

					// Every item needs both viewName and viewColName. viewName is checked first,
					// so an item missing both reports viewName.
					if(viewName == null || viewName.length() <= 0 || 
						colName == null || colName.length() <= 0)
					{
						if(viewName == null || viewName.length() <= 0)
						{
							MxReportException e = newAndLogExceptionMsg(
										59, "viewName", "item" );
							throw e;
						}
						else
						{
							MxReportException e = newAndLogExceptionMsg(
										59, "viewColName", "item" );
							throw e;
						}
					}

					// Items with action DELETE, in any case, go to the delete lists; all other
					// items go to the add lists. Each name is written as view.column,
					// comma-separated by its index. For example, adding A.x and B.y gives
					// "A.x,B.y".
					if (action != null && action.equalsIgnoreCase("DELETE")) 
					{
						deleteName.append(viewName);
						deleteName.append(".");
						deleteName.append(colName);

						if(i < (listSize - 1))
							deleteName.append(",");

						if(deleteItemList == null)
						{
							deleteItemList = new ArrayList();
						}

						deleteItemList.add(reportUtils.formDBItemColName(viewName, colName));
					}
					else
					{
						itemName.append(viewName);
						itemName.append(".");
						itemName.append(colName);

						if(i < (listSize - 1))
							itemName.append(",");

						if(addItemList == null)
						{
							addItemList = new ArrayList();
						}

						addItemList.add(reportUtils.formDBItemColName(viewName, colName));
					}
				}
				else	
				{
					// Null entries are logged and skipped.
					DEBUG.log(5, logMsg(53, "item",null));
				}
			}
			report.setAddItemList(addItemList);
			report.setDeleteItemList(deleteItemList);
			report.setItemList(itemName.toString());
			report.setDeleteItemStrList(deleteName.toString());

			report.setItemListType(1);

			DEBUG.finest("setItemList addItemList=" +
					(addItemList != null ? addItemList.toString() : "null"));
			DEBUG.finest("setItemList deleteItemList=" + 
					(deleteItemList != null? deleteItemList.toString() : "null"));
		}

		// A new report must supply at least one of the two forms. On an upgrade, having neither is
		// only logged.
		if( !bItemNameList && !bItemIDList)
		{
			if(!bUpgrade)
			{
				MxReportException e = newAndLogExceptionMsg(
							69, "item", null );
				throw e;
			}
			else
			{
				 DEBUG.log(5, logMsg(69, "item", null));		
			}
		}
	}

	private void setPrivilegeElement(Element objectElement, MxReport report)
	{
		DEBUG.finest("setPrivilegeElement(Element, MxReport)");

		Element child = objectElement.getChild("privilege");

		// The fallback is passed as a string, the stored privilege on an upgrade or "0" otherwise.
		// The result is then parsed, with 0 used if parsing fails.
		String str = getValue(child, "privilege", 
						bUpgrade ? Integer.toString(currReport.getPrivilege()) : "0");
		report.setPrivilege(getInteger(str, 0));

	}

	private void setViewFormatElement(Element objectElement, MxReport report)
	{
		DEBUG.finest("setViewFormatElement(Element, report)");

		Element child = objectElement.getChild("viewFormat");

		// Same pattern as the privilege: the stored view format on an upgrade, otherwise "0", then
		// parsed with a fallback of 0.
		String str = getValue(child, "viewFormat", 
						bUpgrade ? Integer.toString(currReport.getViewFormat()) : Integer.toString(0));
		report.setViewFormat(getInteger(str, 0));

	}

	private void setViewOptionElement(Element objectElement, MxReport report)
	{
		DEBUG.finest("setViewOptionElement(Element, MxReport)");

		Element child = objectElement.getChild("viewOption");

		// Same pattern again, this time for the view option.
		String str =getValue(child, "viewOption",
					    bUpgrade ? Integer.toString(currReport.getViewOption()) : "0");
		report.setViewOption(getInteger(str, 0));

	}

	/**
	 * Parses a report id. It returns 0 for null, empty or non-numeric input; for example, "12a"
	 * gives 0, logged, while "12" gives 12.
	 */
	public int getValidReportId(String str)
	{
		int nRet = 0;

		try
		{
			if (str != null && str.length() > 0)
			{
				nRet = Integer.parseInt(str);
			}
		}
		catch (NumberFormatException e)
		{
			DEBUG.log(5, CLASSNAME + "getValidReportId -" + e.getMessage());
		}

		return nRet;
	}
}
