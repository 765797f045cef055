package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;

/**
 *  This class represents a single, Mx ReportGroup Object.
 *
 */
public class MxReportGroup extends MxObject implements reportConstant
{
    /**
     * The subsystem is looked up under the manager's name, so this class's trace output is grouped
     * with the manager's.
     */
    private static DebugSubsystem DEBUG = DebugOutput.getDebugSubsystem("MxReportGroupManager");

    private String   groupName     = "";
    private String   displayName   = "";
    /**
     * New groups default to the US locale string until setDisplayLocale is called.
     */
    private String   displayLocale = Locale.US.toString();
    private int      displayFlag   = 1;
    private int      editFlag      = 1;
    private int      creatorId     = 1;
    private int      plugin        = 10;
    private int      displayOrder  = 1;
    private int      privilege     = 0;
    private String   replaceName;
    private String   action = "NONE";

    private static final String CATEGORY_NAME  = "reportGroup";
    /**
     * Each entry names an attribute the object manager stores for this category. The order and
     * spelling must match the accessor names, for example "DisplayFlag" for getDisplayFlag.
     */
    private static final String[] PERSISTENT_ATTRIBUTES =
    {
        "Name",
        "DisplayFlag",
        "EditFlag",
        "CreatorId",
        "Plugin",
        "DisplayOrder",
        "DisplayName",
        "DisplayLocale",
        "Privilege"
    };
    static final long serialVersionUID = 0;

    /**
     * Returns the localized display name of the report group.
     * Currently always returns an empty string.
     *
     * @param name     - name of the report group
     * @param uiLocale - UI Locale
     */
    //CHECKSTYLE:OFF
    public String getLocalizedDisplayName(MxReportGroupName name, Locale uiLocale)
    {
        // The name and locale are ignored, so callers always get an empty string and never null.
        return "";
    }
    //CHECKSTYLE:ON

    /**
     * Indicates whether some other object is "equivalent" to this object.
     * Equals implies equivalence but not the other way around.  This relaxation
     * of the condition is needed as some objects (e.g. VM's which extend MxObject)
     * will never be equals() as the GUID is different for every copy.
     *
     * @param    obj    MxObject object to compare with
     * @return         true iff the two MxObject objects are "equivalent".
     */
    public boolean isEquivalent(MxObject obj) {
        final String METHOD_NAME = "isEquivalent(MxObject)";
        DEBUG.enter(METHOD_NAME);

        boolean results = false;

        if ( this == obj ) {
            results = true;
        } else {
            // The cast throws ClassCastException when obj is any other MxObject subtype, so only
            // pass report groups. A null obj throws NullPointerException on the next line.
            MxReportGroup group = (MxReportGroup) obj;
            MxReportGroupName groupName = group.getName();
            // Both the object name and the GUID have to match. Two copies with the same name but
            // different GUIDs are not equivalent.
            if (super.getObjectName().equals(groupName) && getGUID().equals(obj.getGUID())) {
                    results = true;
            }
        }

        DEBUG.exit(METHOD_NAME);
        return results;
    }

    /**
    * Returns a String representation of the Mx report Group
    *
    * @return   String representation of Mx report Group
    */
    public String toString () {
        final StringBuffer sb = new StringBuffer();
        // This throws NullPointerException if no name has been set yet.
        sb.append(super.getObjectName().toString());
        sb.append(":");
        sb.append(getModifiedBy());
        sb.append(":");
        sb.append(getModifiedTime());
        return sb.toString();
    }

     /**
      * A fixed class identifier. Changing it would stop stored report groups from being matched to
      * this class.
      */
     public int getClassID() {
        return 704;
    }

    /**
     * This string is the index key for this class, so it must stay stable across releases.
     */
    public String getClassIndexId() {
        return "MxReportGroup";
    }

    /**
     * The shared array is returned as is, so a caller that writes into it changes the attributes
     * for every instance.
     */
    public String[] getPersistentAttrs() {
        return PERSISTENT_ATTRIBUTES;
    }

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

	public String getDisplayLocale() {
		return displayLocale;
	}

	public void setDisplayLocale(String locale) {
		this.displayLocale = locale;
	}

    public int getDisplayOrder()
    {
       return displayOrder;
    }

    public void setDisplayOrder(int order)
    {
       displayOrder = order;
    }
    
    public void setReplaceName(String name) {
    	this.replaceName = name;
    }
    
    public String getReplaceName() {
    	return this.replaceName;
    }
    
    public String getAction() {
    	return this.action;
    }
    
    public void setAction(String actionName) {
    	this.action = actionName;
    }
    
    public MxReportGroupName getName()
    {
        // The cast relies on every name set through setName being a MxReportGroupName. A name of
        // another type set on the superclass would fail here.
        return (MxReportGroupName) super.getObjectName();
    }

    /**
     *  Method setName(String Name) sets the name of the MxReportGroup.
     *
     *  @param  newName name of the report group
     */
    public void setName(String newName)
        throws MxInvalidReportGroupNameException {
        final String METHOD_NAME = "setName(String)";
        DEBUG.enter(METHOD_NAME);

       // Construction validates and trims the name, so an invalid string throws before the current
       // name is touched.
       MxReportGroupName groupName = new MxReportGroupName(newName);
        setName(groupName);

        DEBUG.exit(METHOD_NAME);
    }

    /**
     *  Method setName(MxReportGroupName newName) sets the name of the MxReportGroup
     *
     *  @param  newName  MxReportGroupName object of the report group
     */
    public void setName(MxReportGroupName newName) {
        // The trace label says MxItemName although the parameter is MxReportGroupName.
        final String METHOD_NAME = "setName(MxItemName)";
        DEBUG.enter(METHOD_NAME);

        super.setObjectName(newName);

        DEBUG.log("MxReportGroup: Set report Group name: " + newName);
        DEBUG.exit(METHOD_NAME);
    }

}
