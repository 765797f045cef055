package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;

/**
 * `MxCategory' represents a category of dynamic object views
 *      The category may not be directly mapped to a single view
 *      in the database, however, it represents a specific class
 *      of views from the end user's point of view. Or the whole
 *      category may map to a complex view including several
 *      table/view joins.
 */
public class MxCategory extends MxObject implements reportConstant {

	////////////////////////////////////////////////////////////////////////
	//                      STATIC CONSTANT SECTION                       //
	////////////////////////////////////////////////////////////////////////

    private static DebugSubsystem reportDbg = DebugOutput.getDebugSubsystem("MxCategoryManager");

	//////////////////////////////////////////////////////////////////////
	//                  MEMBER VARIABLE SECTION							//
	//////////////////////////////////////////////////////////////////////

	private int categoryId = 0;
	private String catName;
	private int displayFlag = 1;
	private int queryType = 0;
	private int editFlag = 1;
	private int plugin = 10;	// plug-in ID
	/**
	 * Large default so categories with no explicit order sort after ordered ones under the
	 * comparators.
	 */
	private int displayOrder = 99999;
	private String displayName;
	private	String displayLocale = "en_US";
	private String dbViewName;
	private	int	sourceType = 0;
	private	String	source;
	private long dbType = 1;
	private	String	sourceHandler;
	private int creatorId = 1;
	private int privilege = 0;
	private long groupLUID;	// Group LUID.
	private String groupName;
	private String groupLocale = "en_US";
	private String replaceName;	// In case of rename, the new name.
	public String errorMsg = null;

	private String action;
	private List itemList;
	private List sourceList;
	private	categorySource	catSrcObj = new categorySource(0);
	private MxException mxException = null;
	private Exception exception = null;

	/**
	 * Attribute names persisted for this class; order and spelling must match what the persistence
	 * layer expects.
	 */
	private static final String[] PERSISTENT_ATTRIBUTES =
	{
		"CategoryId",
		"Name",
		"Plugin",
		"DisplayFlag",
		"QueryType",
		"EditFlag",
		"DisplayOrder",
		"DisplayName",
		"DisplayLocale",
		"DbViewName",
		"SourceType",
		"Source",
		"SourceHandler",
		"CreatorId",
		"Privilege",
		"GroupLUID"
	};

	private static final String CATEGORY_NAME = "hpmxCategory";

	static final long serialVersionUID = 0L;
		
	//////////////////////////////////////////////////////////////////////
	//                  MEMBER FUNCTION SECTION							//
	//////////////////////////////////////////////////////////////////////

	/**
	 * <p>Used Internally</p>
	 * <p>Checks whether the given object is the same category
	 * (same name and GUID)</p>
	 * @param obj  The MxObject to compare against
	 */
	public boolean isEquivalent(MxObject obj)
	{
		final String METHOD_NAME = "isEquivalent(MxObject)";
		reportDbg.enter(METHOD_NAME);
		boolean results = false;

		if (this == obj) {

			results = true;

		} else {

			MxCategory cat = (MxCategory)obj;

			MxCategoryName catName = cat.getName();
			// Compares the base object name with the category name object and requires matching
			// GUIDs.
			if (super.getObjectName().equals(catName) && this.getGUID().equals(obj.getGUID())) {
				results=true;
			}
		}	// Endif

		reportDbg.exit(METHOD_NAME);
		return results;

    }	// isEquivalent() - End


	public String toString()
    {
		StringBuffer sb=new StringBuffer();
		sb.append(super.getObjectName().toString());
		sb.append(":");
		sb.append(getModifiedBy());
		sb.append(":");
		sb.append(getModifiedTime());
		return sb.toString();
    }

	public int getClassID() {

                // Fixed class id reported for MxCategory objects.
                return 702;

        }

    public String getClassIndexId() {

		return "MxCategory";

	}

    public String[] getPersistentAttrs() {

        return PERSISTENT_ATTRIBUTES;

    }

	public String getCategoryName() {

		return CATEGORY_NAME;

	}

    /**
     * <p>Used internally</p>
     * <p>Gets the Category Name object of this category.</p>
     * @return A MxCategoryName object
     */
    public MxCategoryName getName()	{

		return (MxCategoryName) super.getObjectName();

    }

	/**
	 * <p>Sets the Category Name to the given string.</p>
	 *
	 * @param newName The new name.
	 */
	public void setName(String newName) throws MxInvalidCategoryNameException
	{
		MxCategoryName catName = new MxCategoryName(newName);
		setName(catName);
	}

	/**
	 * <p>Internal use only</p>
	 * Set the new name in the managed object
	 * @param newName The new name
	 */
	public void setName(MxCategoryName newName)
	{
		super.setObjectName(newName);
		reportDbg.finer("MxCategory: Set category name: " + newName);

	}

	// Adds the given items through the default item manager; failures are ignored
	public void createItems(List list)
    {
        list.size();
		try {
			MxItemManager itemMgr = MxItemManager.getDefaultManager();
			itemMgr.add(list);
		} catch(MxObjectPersistenceException e){
		} catch(MxDuplicateItemException e){
		} catch(MxUndefinedItemException e){
		} catch(MxInvalidItemException e){
		} catch(MxInvalidItemOperationException e){
		}
	}

	/////////////////////////////			Member Get Functions    ///////////////////////////////////////
	//Get the category name string
	public String getCatName()
	{
		return catName;
	}

	//Set the category name string
	public void setCatName(String cName)
	{
		catName = cName;
	}

	public long getGroupLUID()
	{
		return groupLUID;
	}

	public void setGroupLUID( long groupLUID)
	{
		this.groupLUID = groupLUID;
	}

	public String getDisplayLocale()
	{
		return displayLocale;
	}

	public void setDisplayLocale(String dispLocale)
	{
		displayLocale = dispLocale;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String dispName)
	{
		displayName = dispName;
	}

	public String getDbViewName()
	{
		return dbViewName;
	}

	public void setDbViewName(String DbViewName)
	{
		dbViewName = DbViewName;
	}


	//get the displayFlag value
	public int getDisplayFlag()
	{
		return displayFlag;
	}

	//Set the display flag value
	public void setDisplayFlag(int dispFlag)
	{
		displayFlag = dispFlag;
	}

	//Get the edit flag value
	public int getEditFlag()
	{
		return editFlag;
	}

	//Set the edit flag value
	public void setEditFlag(int flag)
	{
		editFlag = flag;
	}

	//Get the plugin value
	public int getPlugin()
	{
		return plugin;
	}

	//Set the plugin value
	public void setPlugin(int flag)
	{
		plugin = flag;
	}

	//Get the category ID
	public int getCategoryId()
	{
		return categoryId;
	}

	//Set the category ID
	public void setCategoryId( int cId)
	{
		categoryId = cId;
	}

	//Get the display order
	public int getDisplayOrder()
	{
		return displayOrder;
	}

	//Set the display order
	public void setDisplayOrder(int order)
	{
		displayOrder = order;
	}

	//Get the source type
	public int getSourceType()
	{
		return sourceType;
	}

	//Set the source type
	public void setSourceType(int sType)
	{
		sourceType = sType;
	}

	public int getQueryType()
	{
		return queryType;
	}

	//Set the query type
	public void setQueryType(int sType)
	{
		queryType = sType;
	}

	public String getSource()
	{
		return source;
	}

	//Get and set the source list
	public List getSourceList()		{ return sourceList;	}
	public void setSourceList(List list) 	{sourceList = list; }

	public void setSource(String sName)
	{
		source = sName;
	}

	public long getDbType()
	{
		return dbType;
	}

	//Set the database type
	public void setDbType(long type)
	{
		dbType = type;
	}

	public String getSourceHandler()
	{
		return sourceHandler;
	}

	//Set the source handler
	public void setSourceHandler(String sHandler)
	{
		sourceHandler = sHandler;
	}

	public int getCreatorId()
	{
		return creatorId;
	}

	//Set the creator id
	public void setCreatorId( int devFlag )
	{
		creatorId = devFlag;
	}

	public List getItemList()
	{
		return itemList;
	}

	public void setItemList(List itemList)
	{
		this.itemList = itemList;
	}

	public int getPrivilege() {
		return privilege;
	}

	public void setPrivilege(int privilege) {
		this.privilege = privilege;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String gName) {
		this.groupName = gName;
	}

	public String getGroupLocale() {
		return groupLocale;
	}

	public void setGroupLocale(String gLocale) {
		this.groupLocale = gLocale;
	}

	public String getReplaceName() {
		return replaceName;
	}

	public void setReplaceName(String dispName) {
		this.replaceName = dispName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}

	public void setCatSrcObj(	categorySource	obj )
	{
		catSrcObj = obj;
	}

	public void setMxException(MxException mxe) {
		this.mxException = mxe;
	}

	public void setException(Exception e) {

		this.exception = e;
	}

	public categorySource getCatSrcObj()
	{
		return catSrcObj;
	}

	public MxException getMxException() {
		return mxException;
	}

	public Exception getException() {
		return exception;
	}

	//Find group luid
	public long findGroupLUID( String gName)
	{
		long lRet = 0L;

		return lRet;
	}

	//Find group name
	public String findGroupName( long gLuid )
	{
		String strRet = null;

		return strRet;
	}

	public	String	myString()
	{
		StringBuffer	buf = new StringBuffer( "category: Name=" );

		buf.append( getNameString() );

		buf.append("; plugin=");
		buf.append(plugin);

		buf.append("; groupName=");
		buf.append(groupName);

		buf.append("; source=");
		// A null source or sourceHandler leaves the field empty in the output, while null
		// groupName and itemList print as "null".
		if(	source != null )
		{
			buf.append( source );
		}
		buf.append("; sourceHandler=");
		if(	sourceHandler != null )
			buf.append( sourceHandler );

		buf.append("; itemList=");
		buf.append(itemList);

		return	buf.toString();
	}

} // End of class MxCategory
