package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;

/**
 * MxReport Report Object class
 *
 */
public class MxReport extends MxObject implements reportConstant
{
    private static DebugSubsystem reportDbg =
      DebugOutput.getDebugSubsystem("MxReportManager");

    private long LUID;
    private int reportId = 0;     // Report ID
    private String reportName;
    private int displayFlag = 1;
    private int creatorId = 1;
    private int editFlag = 1;
    private int plugin = 10;
    /**
     * The default display order of 99999 sorts new reports after those given lower orders by
     * MxReportComparator.
     */
    private int displayOrder = 99999;
    private String displayName;
    private String displayLocale = "en_US";

    // Query information
    private int queryType;
    private int queryId = 0;
    private String queryName;
    private String queryLocale = "en_US";
    private String itemList;

    // Event query information
    private int eventQueryType = 13;
    private String eventQueryName = null;
    private String eventQueryLocale = "en_US";

    private String deleteItemStrList;
    /**
     * The default item list type is 2.
     */
    private int itemListType = 2;

    private long groupLUID;

    private int viewOption = 0;
    private int viewFormat = 0;
    private int privilege = 0;

    private String groupName;
    private String groupLocale = "en_US";

    private String replaceName = null;
    /**
     * The action defaults to "NONE" rather than null.
     */
    private String action = "NONE";

    /**
     * This field is public, so it can be changed without going through setErrorMsg.
     */
    public String errorMsg = null;
    private Exception exception = null;
    private List addItemList = null;
    private MxException mxException = null;
    private List deleteItemList = null;

    /**
     * The shared static array is returned by getPersistentAttrs, so callers must not modify it.
     * The event query fields, group name, locales, replaceName, action, the item add and delete
     * lists, and the error fields are not in the list.
     */
    private static final String[] PERSISTENT_ATTRIBUTES =
    {
	"ReportId", "Name","Plugin", "DisplayFlag",
	"CreatorId", "EditFlag", "DisplayOrder",
	"DisplayName", "DisplayLocale", "QueryType", "QueryId",
	"QueryName", "ItemList", "ViewOption", "ViewFormat",
	"Privilege", "GroupLUID"
    };


    /** Name of the category in which this MxReport resides */
    private static final String CATEGORY_NAME = "hpmxReport";

    /** Sub Class Class-Id required for Serialized formatting
     *
     * @see java.io.Serializable
     **/
    static final long serialVersionUID = 0;

    /**
     * Reports are equivalent when they are the same object, or when their name strings match
     * ignoring case and their GUIDs are equal. Any non-MxReport argument throws
     * ClassCastException.
     */
    public boolean
    isEquivalent(MxObject obj)
    {
    	String METHOD_NAME = "isEquivalent(MxObject)";
    	reportDbg.enter(METHOD_NAME);

    	boolean results = false;

    	if (this == obj) {
    		results = true;
    	} else {
    		MxReport report = (MxReport)obj;
    		MxReportName reportName = report.getName();
    		if (getNameString().equalsIgnoreCase(report.getNameString())
    		    && getGUID().equals(obj.getGUID()))
    		{
    	    		results = true;
    		}
    	}
    	reportDbg.exit(METHOD_NAME);
    	return(results);
    }

    public String getItemList()
    {
    	return(this.itemList);
    }

    public void setItemList(String itemList) {
    	this.itemList = itemList;
    }
    
    public int getCreatorId()
    {
    	return(this.creatorId);
    }

    public void setCreatorId(int creatorID) {
    	this.creatorId = creatorID;
    }

    public long getGroupLUID()
    {
    	return(this.groupLUID);
    }

    public void setGroupLUID(long groupLUID) {
    	this.groupLUID = groupLUID;
    }

    /**
     *  Returns the report view format of this MxReport.
     *
     */
    public int
    getViewFormat()
    {
      return(viewFormat);
    }

    /**
     *  Sets the report view format of this MxReport.
     *
     */
    public void
    setViewFormat(int vFormat)
	{
        this.viewFormat = vFormat;
    }

    public int getViewOption() {
    	return(this.viewOption);
    }

    public void setViewOption(int vOption) {
    	this.viewOption = vOption;

    }

    /**
     *  Returns the display locale of this MxReport.
     *
     */
    public String
    getDisplayLocale()
    {
      return(displayLocale);
    }

    /**
     *  Sets the display locale of this MxReport.
     *
     */
    public void
    setDisplayLocale(String dispLocale)
	{
	this.displayLocale = dispLocale;
    }

    /**
     *  Returns the display name of this MxReport.
     *
     */
    public String
    getDisplayName()
    {
	return(displayName);
    }
    
    /**
     *  Sets the display name of this MxReport.
     *
     */
    public void
    setDisplayName(String dispName)
	{
    	displayName = dispName;
    }

    /**
     *  Returns the priviledge of this MxReport.
     *
     */
    public int
    getPrivilege()
    {
	return(privilege);
    }
    
    /**
     *  Sets the privilege of this MxReport.
     *
     */
    public void
    setPrivilege(int privilege)
	{
    	this.privilege = privilege;
    }

    /**
     *  Returns the view flag of this MxReport.
     *
     */
    public int
    getDisplayFlag()
    {
	return(displayFlag);
    }
    
    /**
     *  Sets the view flag of this MxReport.
     *
     */
    public void
    setDisplayFlag(int dispFlag)
	{
    	displayFlag = dispFlag;
    }

    /**
     *  Returns the plugin flag of this MxReport.
     *
     */
    public int
    getPlugin()
    {
      return(plugin);
    }
    
    /**
     *  Sets the plugin flag of this MxReport.
     *
     */
    public void
    setPlugin(int flag)
	{
    	plugin = flag;
    }

    /**
     *  Returns the Query Name of this MxReport.
     *
     */
    public String
    getQueryName()
    {
      return(queryName);
    }
    
    /**
     *  Sets the Query Name of this MxReport.
     *
     */
    public void
    setQueryName(String qName)
	{
    	queryName = qName;
    }

    /**
     *  Returns the query locale of this MxReport.
     *
     */
    public String
    getQueryLocale()
    {
      return(queryLocale);
    }

    /**
     *  Sets the query locale of this MxReport.
     *
     */
    public void
    setQueryLocale(String qLocale)
	{
      this.queryLocale = qLocale;
    }

    /**
     *  Returns the Query ID.
     *
     */
    public int
    getQueryId()
    {
	return(queryId);
    }
    
    /**
     *  Sets  the Query ID.
     *
     */
    public void
    setQueryId(int qId)
	{
	queryId = qId;
    }
    
     /**
     *  Returns the Query Type of this MxReport.
     *
     */
    public int
    getQueryType()
    {
	return(queryType);
    }
    
    /**
     *  Sets the Query Type of this MxReport.
     *
     */
    public void
    setQueryType(int qType)
	{
    	queryType = qType;
    }

    /**
     *  Returns the Item List Type of this MxReport.
     *
     */
    public int
    getItemListType()
    {
	return(itemListType);
    }
    
    /**
     *  Sets the Item List Type of this MxReport.
     *
     */
    public void
    setItemListType(int type)
	{
    	itemListType = type;
    }

    /**
     *  Returns the Item List to be added to this MxReport.
     *
     */
    public List
    getAddItemList()
    {
	return(addItemList);
    }
    
    /**
     *  Sets the Item List to be added to this MxReport.
     *
     */
    public void
    setAddItemList(List list)
	{
    	addItemList = list;
    }


    /**
     *  Returns the Item List to be deleted from this MxReport.
     *
     */
    public List
    getDeleteItemList()
    {
	return(deleteItemList);
    }
    
    /**
     *  Sets the Item List to be deleted from this MxReport.
     *
     */
    public void
    setDeleteItemList(List list)
	{
    	deleteItemList = list;
    }

    public int
    getReportId()
    {
	return(reportId);
    }
    
    /**
     *  Sets the report ID of this MxReport.
     *
     */
    public void
    setReportId(int rId)
	{
    	reportId = rId;
    }

    public String
    getReportName()
    {
	return(reportName);
    }
    
    /**
     *  Sets the report name of this report.
     *
     */
    public void
    setReportName(String rName)
	{
    	reportName = rName;
    }

    public int
    getEditFlag()
    {
	return(editFlag);
    }
    
    /**
     *  Sets the edit flag of this MxReport.
     *
     */
    public void
    setEditFlag(int eFlag)
	{
    	editFlag = eFlag;
    }
    
    /**
     *  Returns the Group Name of this MxReport.
     *
     */
    public String
    getGroupName()
    {
      return(groupName);
    }
    
    /**
     *  Sets the Group Name of this MxReport.
     *
     */
    public void
    setGroupName(String gName)
	{
    	groupName = gName;
    }

    /**
     *  Returns the group locale of this MxReport.
     *
     */
    public String
    getGroupLocale()
    {
      return(groupLocale);
    }

    /**
     *  Sets the group locale of this MxReport.
     *
     */
    public void
    setGroupLocale(String gLocale)
	{
      this.groupLocale = gLocale;
    }

    /**
     *  Returns the Display Order of the report.
     *
     */
    public int
    getDisplayOrder()
    {
	return(displayOrder);
    }

    /**
     *  Sets the Display Order of the report.
     *
     */
    public void
    setDisplayOrder(int order)
	{
    	this.displayOrder = order;
    }

    /**
     *  Sets the replace name of this report.
     *
     */
    public void
    setReplaceName(String name)
	{
    	replaceName = name;
    }

    /**
     *  Returns the replace name of this report.
     *
     */
    public String
    getReplaceName()
    {
	return(replaceName);
    }

    /**
     *  Sets the delete item string List of this report.
     *
     */
    public void
    setDeleteItemStrList(String name)
	{
    	deleteItemStrList = name;
    }

    /**
     *  Returns the delete item string List of this report.
     *
     */
    public String
    getDeleteItemStrList()
    {
	return(deleteItemStrList);
    }

    /**
     *  Returns the Event Query Name of this MxReport.
     *
     */
    public String
    getEventQueryName()
    {
      return(eventQueryName);
    }
    
    /**
     *  Sets the Event Query Name of this MxReport.
     *
     */
    public void
    setEventQueryName(String qName)
	{
    	eventQueryName = qName;
    }

    /**
     *  Returns the event query locale of this MxReport.
     *
     */
    public String
    getEventQueryLocale()
    {
      return(eventQueryLocale);
    }

    /**
     *  Sets the event query locale of this MxReport.
     *
     */
    public void
    setEventQueryLocale(String qLocale)
	{
      this.eventQueryLocale = qLocale;
    }

     /**
     *  Returns the Event Query Type of this MxReport.
     *
     */
    public int
    getEventQueryType()
    {
	return(eventQueryType);
    }
    
    /**
     *  Sets the Event Query Type of this MxReport.
     *
     */
    public void
    setEventQueryType(int qType)
	{
    	eventQueryType = qType;
    }

    /**
     *  Returns the action of this report.
     *
     */
    public String
    getAction()
    {
	return(action);
    }

    /**
     *  Sets the action of this report.
     *
     */
    public void
    setAction(String str)
	{
    	action = str;
    }

    /**
     *  Returns the error message.
     *
     */
    public String
    getErrorMsg()
    {
	return(errorMsg);
    }

    /**
     *  Returns the MxException.
     *
     */
    public MxException
    getMxException()
    {
	return(mxException);
    }

    /**
     *  Returns the Exception.
     *
     */
    public Exception
    getException()
    {
	return(exception);
    }

    /**
     *  Sets the error message.
     *
     */
    public void
    setErrorMsg(String str)
	{
    	errorMsg = str;
    }

    /**
     *  Sets the MxException.
     *
     */
    public void
    setMxException(MxException mxException)
	{
    	this.mxException = mxException;
    }

    /**
     *  Sets the Exception.
     *
     */
    public void
    setException(Exception exception)
	{
    	this.exception = exception;
    }

    /**
     * The stored object name is cast to MxReportName, so only MxReportName values should be set as
     * this object's name.
     */
    public MxReportName
    getName()
    {
     	return ((MxReportName) super.getObjectName());
    }

    /**
     * The string is validated by MxReportName, which throws MxInvalidReportNameException when the
     * name is not accepted.
     */
    public void
    setName(String newName) throws MxInvalidReportNameException {
    	MxReportName catName = new MxReportName(newName);
        setName(catName);
    }

    /**
     *  Sets the name of this MxReport.
     *
     */
    public void
    setName(MxReportName newName) {
	super.setObjectName(newName);
	reportDbg.finer("MxReport: Set report name: " + newName);
    }
    
    /**
     * Class ID 701 identifies reports and must differ from the 703 used by MxItem.
     */
    public int getClassID() {
		return(701);
	}

    public String
    getClassIndexId()
    {
	return ("MxReport");
    }


    public String
    getCategoryName()
    {
	return (CATEGORY_NAME);
    }

    /**
     *  Returns the array of the persistent attributes that 
     *  comprise this MxReport.
     */
    public String[] getPersistentAttrs() {
			return(PERSISTENT_ATTRIBUTES);
    }

    /**
     * Always returns 0 whatever name is given.
     */
    public long findGroupLUID(String gName) {
	long lRet = 0;

	return(lRet);
    }

    /**
     * Always returns null whatever LUID is given.
     */
    public String findGroupName(long gLuid) {
	String strRet = null;

	return(strRet);
    }

    /**
     * The debug summary prints a null queryName as nothing, but a null groupName or itemList as
     * "null".
     */
    public String
	myString() {
	StringBuffer buf = new StringBuffer("report: Name=");
	buf.append(getNameString());
	buf.append("; plugin=");
	buf.append(plugin);
	buf.append("; groupName=");
	buf.append(groupName);
	buf.append("; queryId=");
	buf.append(queryId);
	buf.append("; queryName=");
      	if (queryName != null) {
             buf.append(queryName);
      	}
	buf.append("; itemList=");
	buf.append(itemList);

	return (buf.toString());
	}

	/**
	 * These operations have empty bodies and do nothing when called.
	 */
	public void createCategoriesAndItems(){}
	public void removeCategory() {}
	public void removeItems(){}
	public void addReport(){}
	public void deleteReport(){}
	public void categoryList() {}
	public void ItemList(){}
	public void reportList(){}
	public void runReport(){}

}
