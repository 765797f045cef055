package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * MxReport Item Object class
 *
 */
public class MxItem extends MxObject implements reportConstant
{
	private static DebugSubsystem reportDbg = 
	          DebugOutput.getDebugSubsystem("MxItemManager");
    private int itemId = 0;
    private String itemName;
    private int displayFlag = 1;
    private String displayName;
    /**
     * New items default to the en_US locale until setDisplayLocale is called.
     */
    private String displayLocale = "en_US";
    private String dbViewName;
    private String dbViewColName;
    private long categoryLUID;
    private String operationList;
    private int displayOrder;
    private int privilege = 0;
    private String op;
    private String opName;
    private String operation;
    private String replaceName;
    private String action;
    private int plugin;

    private static final String[] PERSISTENT_ATTRIBUTES = 
    { 	"ItemId", "Name", "DisplayFlag", "DisplayName", "DisplayLocale",
    	"DbViewName", "DbViewColName",
    	"OperationList", "DisplayOrder", "Privilege", "CategoryLUID"
    };
    /** Name of the category in which this MxItem resides */
    private static final String CATEGORY_NAME = "hpmxItem";

    /** Sub Class Class-Id required for Serialized formatting
     *
     * @see java.io.Serializable
     **/
    static final long serialVersionUID = 0;

    /**
     * Two items are equivalent when they are the same object, or when this item's object name
     * equals the other's name and their GUIDs match. The argument must be an MxItem, or the cast
     * below throws ClassCastException.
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
    		// No null check is made here, so a null argument fails on the call to getName().
    		MxItem item = (MxItem)obj;
    		MxItemName itemName = item.getName();
	    	// Unlike MxReport, names are compared with MxObjectName.equals rather than
	    	// case-insensitively on the name string.
	    	if (super.getObjectName().equals(itemName)
	    	    && getGUID().equals(obj.getGUID()))
    		{
	    		results = true;
    		}
    	}
    	reportDbg.exit(METHOD_NAME);
    	return(results);
    }
    
    /**
     * The format is name:modifiedBy:modifiedTime, taken from the inherited accessors.
     */
    public String
    toString() 
	{
	    StringBuffer sb = new StringBuffer();
	    sb.append(super.getObjectName().toString());
	    sb.append(":");
	    sb.append(getModifiedBy());
	    sb.append(":");
	    sb.append(getModifiedTime());
	    return(sb.toString());
	}

    /**
     * Class ID 703 identifies items; reports use 701, so the two must stay distinct.
     */
    public int getClassID() {
		return (703);
	}

    /**
     * The class index ID is the plain class name, used as the key for this object type.
     */
    public String
    getClassIndexId()
    {
	return ("MxItem");
    }

    /**
     * The returned array is the shared static one, so callers must not modify it. Its names line
     * up with the getters here (Name, ItemId and so on); replaceName, action, op, opName,
     * operation and plugin are not in the list.
     */
    public String[]
    getPersistentAttrs()
    {
	return(PERSISTENT_ATTRIBUTES);
    }

    public String
    getCategoryName()
    {
	return (CATEGORY_NAME);
    }

    /**
     *  Returns the name of this MxItem.
     *
     */
    public String
    getItemName()
    {
	return(itemName);
    }
    
    /**
     *  Sets the name of this MxItem.
     *
     */
    public void
    setItemName(String iName)
	{
    	itemName = iName;
    }
    
    /**
     *  Returns the view column name of this MxItem.
     *
     */
    public String
    getDbViewColName()
    {
      return(dbViewColName);
    }
    
    /**
     *  Sets the view column name of this MxItem.
     *
     */
    public void
    setDbViewColName(String DbViewColName)
	{
    	dbViewColName = DbViewColName;
    }

    /**
     *  Returns the display locale of this MxItem.
     *
     */
    public String
    getDisplayLocale()
    {
      return(displayLocale);
    }
    
    /**
     *  Sets the display locale of this MxItem.
     *
     */
    public void
    setDisplayLocale(String dispLocale)
	{
    	displayLocale = dispLocale;
    }

    /**
     *  Returns the display name of this MxItem.
     *
     */
    public String
    getDisplayName()
    {
	return(displayName);
    }
    /**
     *  Sets the display name of this MxItem.
     *
     */
    public void
    setDisplayName(String dispName)
	{
    	displayName = dispName;
    }

    /**
     *  Returns the view name of this MxItem.
     *
     */
    public String
    getDbViewName()
    {
      return(dbViewName);
    }
    
    /**
     *  Sets the view name of this MxItem.
     *
     */
    public void
    setDbViewName(String DbViewName)
	{
    	dbViewName = DbViewName;
    }

    /**
     *  Returns the category luid of this MxItem.
     *
     */
    public long
    getCategoryLUID()
    {
      return(categoryLUID);
    }
    
    /**
     *  Sets the category luid of this MxItem.
     *
     */
    public void
    setCategoryLUID(long luid)
	{
    	categoryLUID = luid;
    }

    /**
     *  Returns the Id of this MxItem.
     *
     */
    public int
    getItemId()
    {
      return(itemId);
    }
    
    /**
     *  Sets the Id of this MxItem.
     *
     */
    public void
    setItemId(int iId)
	{
     	itemId = iId;
    }

    /**
     *  Returns the position of this MxItem.
     *
     */
    public int
    getDisplayOrder()
    {
      return(displayOrder);
    }
    
    /**
     *  Sets the position of this MxItem.
     *
     */
    public void
    setDisplayOrder(int position)
	{
    	displayOrder = position;
    }

    /**
     *  Returns the display flag of this MxItem.
     *
     */
    public int
    getDisplayFlag()
    {
      return(displayFlag);
    }
    
    /**
     *  Sets the display flag of this MxItem.
     *
     */
    public void
    setDisplayFlag(int dispFlag)
	{
    	displayFlag = dispFlag;
    }

    /**
     *  Returns the operation list of this MxItem.
     *  
     */
    public String
    getOperationList()
    {
      return(operationList);
    }
    
    /**
     *  Sets the operation list of this MxItem.
     *
     */
    public void
    setOperationList(String opList)
	{
    	operationList = opList;
    }

    /**
     *  Returns the privilege of this MxItem.
     *
     */
    public int
    getPrivilege()
    {
      return(privilege);
    }
    
    /**
     *  Sets the privilege of this MxItem.
     *
     */
    public void
    setPrivilege(int privilege)
	{
    	this.privilege = privilege;
    }

    /**
     *  Returns the replace name of this MxItem.
     *
     */
    public String
    getReplaceName()
    {
      return(replaceName);
    }
    
    /**
     *  Sets the replace name of this MxItem.
     *
     */
    public void
    setReplaceName(String name)
	{
    	replaceName = name;
    }

    /**
     *  Returns the action of this MxItem.
     *
     */
    public String
    getAction()
    {
      return(action);
    }
    
    /**
     *  Sets the action of this MxItem.
     *
     */
    public void
    setAction(String str)
	{
    	action = str;
    }

    /**
     *  Returns the plugin of this MxItem.
     *
     */
    public int
    getPlugin()
    {
      return(plugin);
    }
    
    /**
     *  Sets the plugin of this MxItem.
     *
     */
    public void
    setPlugin(int p)
	{
    	plugin = p;
    }

    /**
     * The stored object name is cast back to MxItemName, so only MxItemName values should ever be
     * set through setObjectName.
     */
    public MxItemName
    getName()
    {
    	return ((MxItemName) super.getObjectName());
    }
    
    /**
     * The string is validated and trimmed by MxItemName, which throws MxInvalidItemNameException
     * for null, empty, over-long or badly formed names.
     */
    public void
    setName(String newName) throws MxInvalidItemNameException {
    	MxItemName catName = new MxItemName(newName);
        setName(catName);
    }

    /**
     *  Sets the name of this MxItem.
     *
     */
    public void
    setName(MxItemName newName) {
	super.setObjectName(newName);
	reportDbg.finer("MxItem: Set item name: " + newName);
    }

}
