/*
 * Holds one category group record: its display, edit, creator, plugin, order and privilege values,
 * plus a name kept in the MxObject base as an MxCategoryGroupName. The base class learns which
 * attributes to store from getPersistentAttrs. Equivalence needs both the name and the GUID to
 * match. The string setName builds the typed name, then hands off to the typed overload, which
 * stores it.
 */
package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;

public class MxCategoryGroup extends MxObject implements reportConstant {
	private static DebugSubsystem reportDbg =
		DebugOutput.getDebugSubsystem("MxCategoryGroupManager");
	/**
	 * Defaults apply until a setter runs, so a new group has an empty name and display name and
	 * shows in the en_US locale.
	 */
	private String groupName = "";
	private String displayName = ""; //name that will be shown on UI
	private String displayLocale = "en_US";
	private int displayFlag = 1;
	private int editFlag = 1;
	private int creatorId = 1;
	private int plugin = 10;
	private int displayOrder = 1;
	private int privilege = 0;
	
	/**
	 * Stays null until setReplaceName is called.
	 */
	private String replaceName;
    private String action = "NONE";
	static final long serialVersionUID = 0L;

	private static final String CATEGORY_NAME = "categoryGroup";

	/**
	 * Nine names; replaceName and action are not among them.
	 */
	private static final String[] PERSISTENT_ATTRIBUTES =
		new String[] { "Name", "DisplayFlag", "EditFlag", "CreatorId", "Plugin", "DisplayOrder", "DisplayName", "DisplayLocale", "Privilege"};

	public String getLocalizedDisplayName(MxCategoryGroupName mxmg, Locale theLocale) {
		String strRet = "";

		return strRet;
	}
	
	/** Tests the equivalence of two category group objects
	 * by name and GUID
	 * @param obj - the object to be compared
	 * @return - true if the two category group objects are effectively the same
	 */
	@Override
	public boolean isEquivalent(MxObject obj) {
		final String METHOD_NAME = "isEquivalent(MxObject)";
		reportDbg.enter(METHOD_NAME);

		boolean results = false;

		// Same reference counts as equivalent without any cast or lookup.
		if (this == obj)
			results = true;
		else {
			// Throws ClassCastException when obj is a different MxObject subtype, since no
			// instanceof check comes first.
			MxCategoryGroup group = (MxCategoryGroup) obj;
			MxCategoryGroupName groupName = group.getName();

			// Both conditions must hold. A group with the same name but a different GUID is not
			// equivalent.
			if (super.getObjectName().equals(groupName) &&
				getGUID().equals(obj.getGUID()))
					results = true;
		}

		reportDbg.exit(METHOD_NAME);
		return results;
	}

	@Override
	public String toString() {
		// Produces "name:modifiedBy:modifiedTime". The name must already be set, since toString is
		// called on it directly.
		StringBuffer sb = new StringBuffer();
		sb.append(super.getObjectName().toString());
		sb.append(":");
		sb.append(getModifiedBy());
		sb.append(":");
		sb.append(getModifiedTime());

		return sb.toString();
	}
    
	@Override
	public int getClassID() {
		return 705;
	}

	@Override
	public String getClassIndexId() {
		return "MxCategoryGroup";
	}

	@Override
	public String[] getPersistentAttrs() {
		return PERSISTENT_ATTRIBUTES;
	}

	@Override
	public String getCategoryName() {
		return CATEGORY_NAME;
	}

	public int getDisplayFlag()
	{
		return displayFlag;
	}

	public void setDisplayFlag(int flag)
	{
		displayFlag = flag;
	}
	
	public int getEditFlag()
	{
		return editFlag;
	}

	public void setEditFlag(int flag)
	{
		editFlag = flag;
	}
	
	public int getCreatorId()
	{
		return creatorId;
	}

	public void setCreatorId(int flag)
	{
		creatorId = flag;
	}
	
	public int getPlugin()
	{
		return plugin;
	}

	public void setPlugin(int flag)
	{
		plugin = flag;
	}

	public int getPrivilege()
	{
		return privilege;
	}

	public void setPrivilege(int flag)
	{
		privilege = flag;
	}
	
	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String iName)
	{
		groupName = iName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String name)
	{
		displayName = name;
	}
	
	public String getDisplayLocale()
	{
		return displayLocale;
	}

	public void setDisplayLocale(String locale)
	{
		displayLocale = locale;
	}

	public int getDisplayOrder()
	{
		return displayOrder;
	}

	public void setDisplayOrder(int order)
	{
		displayOrder = order;
	}
    
    public void setReplaceName(String iName)
    {
        replaceName = iName;
    }
    public String getReplaceName()
    {
        return replaceName;
    }
    
    public void setAction(String value)
    {
        action = value;
    }
    public String getAction()
    {
        return action;
    }

	/**
	 * Gets the name of this <code>MxCategoryGroup</code>
	 * @return the name of this <code>MxCategoryGroup</code>
	 */
	public MxCategoryGroupName getName() {
		// The cast works because both setName overloads store an MxCategoryGroupName in the base
		// object name.
		return (MxCategoryGroupName) super.getObjectName();
	}

	/**
	 * Sets the name of this <code>MxCategoryGroup</code>
	 * @param newName the new name of this <code>MxCategoryGroup</code>
	 */
	@Override
	public void setName(String newName) throws MxInvalidCategoryGroupNameException {
		final String METHOD_NAME = "setName(String)";
		reportDbg.enter(METHOD_NAME);

		// Building the typed name is where an invalid string raises
		// MxInvalidCategoryGroupNameException; the group name is left unchanged in that case.
		MxCategoryGroupName groupName = new MxCategoryGroupName(newName);
		setName(groupName);

		reportDbg.exit(METHOD_NAME);

	}

	/**
	 * Sets the name of this <code>MxCategoryGroup</code>
	 * @param newName the new name of this <code>MxCategoryGroup</code>
	 */
	public void setName(MxCategoryGroupName newName) {
		final String METHOD_NAME = "setName(MxItemName)";
		reportDbg.enter(METHOD_NAME);

		// The name lives only in the base object, not in groupName, so getGroupName and getName
		// can differ.
		super.setObjectName(newName);
		reportDbg.log(
			15,
			"MxCategoryGroup: Set category group name: " + newName);

		reportDbg.exit(METHOD_NAME);
	}

}
