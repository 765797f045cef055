/*
 * Converts report category groups between MxCategoryGroup objects and XML elements, writing them
 * out through createObjectElement and reading them back through unmarshalObject. Reading takes the
 * name first, then the attributes, then the display name, then the privilege. The attribute step
 * decides whether the element is an upgrade and, if it is, loads the existing group from
 * MxCategoryGroupManager into an instance field. The later two steps read that flag and field, so
 * a value missing on upgrade falls back to the stored group, while a new group gets fixed
 * defaults.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.reportmanager.MxCategoryGroup;
import com.hp.mx.core.reportmanager.MxCategoryGroupManager;
import com.hp.mx.core.reportmanager.MxCategoryGroupName;
import com.hp.mx.core.reportmanager.MxDuplicateCategoryGroupException;
import com.hp.mx.core.reportmanager.MxInvalidCategoryGroupNameException;
import com.hp.mx.core.reportmanager.MxUndefinedCategoryGroupException;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import org.jdom.Element;

public class MxCategoryGroupBinder extends reportCategoryBinder {

    public static DebugSubsystem DEBUG = new DebugSubsystem(MxCategoryGroupBinder.class);
    static final String ROOT_ELEMENT_TAG = "categoryGroupList";
    protected String sCurrentUserName = "";

    public MxCategoryGroupBinder() {
        super("mxcategorygroup.dtd", MxCategoryGroupBinder.ROOT_ELEMENT_TAG);
    }

    protected Element createObjectElement(Object object) {
        final String METHOD_NAME = "MxCategoryGroupBinder: createObjectElement(Object)";
        DEBUG.enter(METHOD_NAME);

        MxCategoryGroup catGrp = (MxCategoryGroup) object;
        // Grab the category group.
        Element catElement = new Element("categoryGroup");

        MxCategoryGroupName catGrpName = catGrp.getName();
        // The name is written only when it is present and non-empty; the displayName child is
        // added in every case.
        if (catGrpName != null && catGrpName.length() != 0) {
            setString(catElement, "categoryGroupName", catGrpName.toString());
        }

        // The display name and its locale share one child element, the same shape that
        // setDisplayNameElement reads back as text plus a displayLocale attribute.
        Element element = new Element("displayName");
        setString(element, null, catGrp.getDisplayName());

        setString(element, "displayLocale", catGrp.getDisplayLocale());
        catElement.addContent(element);

        return catElement;
    }
    
    /**
     * Set per element by setCategorytGroupAttributes and read by the later setters; it stays on
     * the binder between calls.
     */
    private boolean bUpgrade = false;
    /**
     * Holds the stored group found during an upgrade; the other setters read it only while
     * bUpgrade is true.
     */
    private MxCategoryGroup currCatGrp = null;

    protected Object unmarshalObject(Element objectElement) throws MxException {

        final String METHOD_NAME = "unmarshalObject(Element)";
        DEBUG.enter(METHOD_NAME);

        // Grab the category group.
        MxCategoryGroup categoryGrp = new MxCategoryGroup();

        // A missing or empty categoryGroupName rejects the element before any other part is
        // parsed.
        String tmpStr = objectElement.getAttributeValue("categoryGroupName");
        if (tmpStr == null || tmpStr.length() <= 0) {
            MxReportException e =
                newAndLogExceptionMsg(
                    68,
                    "categoryGroupName",
                    "categoryGroup");
            throw e;
        } else {
            // The same string is used for both the group name and the name.
            categoryGrp.setGroupName(tmpStr);
            categoryGrp.setName(tmpStr);
            DEBUG.log("MxCategoryGroupBinder: Converting a Category group (" + tmpStr + ") in XML format to a MxCategoryGroup object...");
        }

        // This must run before the two setters below, because it sets bUpgrade and currCatGrp,
        // which both of them read.
        setCategorytGroupAttributes(objectElement, categoryGrp);

        setDisplayNameElement(objectElement, categoryGrp);

        setPrivilegeElement(objectElement, categoryGrp);

        return categoryGrp;
    }

    private void setPrivilegeElement(Element objectElement, MxCategoryGroup categoryGrp) {

        Element child = objectElement.getChild("privilege");
        String tmpStr = null;
        if (child != null) {
            tmpStr = child.getText();
        } else {	// optional element, log if missing
            DEBUG.log(5, logMsg(62, "privilege", null));
        }
        // A new group without a privilege element gets 0, while an upgrade keeps the stored
        // group's privilege.
        categoryGrp.setPrivilege(getInteger(tmpStr, bUpgrade ? currCatGrp.getPrivilege() : 0));
	}

	private void setDisplayNameElement(Element objectElement, MxCategoryGroup categoryGrp) throws MxReportException {
        Element child = objectElement.getChild("displayName");
        String tmpStr = null;
        String localeStr = null;
        if (child != null) {
            tmpStr = child.getText();
            localeStr = child.getAttributeValue("displayLocale");
        } else if (!bUpgrade) {
            MxReportException e =
                    newAndLogExceptionMsg(
                        62,
                        "displayName",
                        null);
            throw e;
        } else {	// optional element on upgrade, log if missing
			DEBUG.log(5, logMsg(62, "displayName", null));
		}
		// Empty text is rejected only outside an upgrade; on upgrade the stored display name is
		// used instead.
		if (!bUpgrade && (tmpStr == null || tmpStr.length() == 0)) {
		    MxReportException e =
		            newAndLogExceptionMsg(66, "displayName", null);
		    throw e;
		}
        categoryGrp.setDisplayName(getString(tmpStr, bUpgrade ? currCatGrp.getDisplayName(): null));

        // For example, a new group with no displayLocale attribute gets "en_US".
        categoryGrp.setDisplayLocale(getString(localeStr, bUpgrade ? currCatGrp.getDisplayLocale() : "en_US"));
	}

	private void setCategorytGroupAttributes(Element objectElement, MxCategoryGroup catGrp) throws MxReportException, MxObjectPersistenceException, MxUndefinedCategoryGroupException, MxInvalidCategoryGroupNameException {
	   // Grab the rest of the non-mandatory category group elements
        // Defaults are used when an attribute is missing.
		String dispFStr = objectElement.getAttributeValue("displayFlag");
		String editFStr = objectElement.getAttributeValue("editFlag");
		String creatorIDStr = objectElement.getAttributeValue("creatorId");
		String pluginStr = objectElement.getAttributeValue("plugin");
		String dispOrderStr = objectElement.getAttributeValue("displayOrder");
		String actionStr = objectElement.getAttributeValue("action");
		String replaceCatGrp = null;
		// The action attribute alone decides upgrade mode for this element and for the setters
		// that run after this one.
		bUpgrade = isUpgrade(actionStr);
		
		Element child = objectElement.getChild("replaceCategoryGroup");
		if (child != null) {
			replaceCatGrp = child.getAttributeValue("categoryGroupName");
			// A replaceCategoryGroup child that is present but has no name is an error, not a
			// missing optional element.
			if (replaceCatGrp == null || replaceCatGrp.length() <= 0) {
				MxReportException e = newAndLogExceptionMsg(
												68,
												 "categoryGroupName",
												 "replaceCategoryGroup");
				throw e;
			}
			catGrp.setReplaceName(getString(replaceCatGrp, null));
		} else {	// optional element, log if missing
			DEBUG.log(15, logMsg(62, "replaceCategoryGroup", null));
		}

		// for upgrade master category, get the destination GUID
        // check for duplicate category group
        if (bUpgrade) {
            MxCategoryGroupManager catGrpMgr = MxCategoryGroupManager.getDefaultManager();

            String name = catGrp.getNameString();
            // When the replacement name equals the group's own name ignoring case, the existing
            // group is looked up; any MxException caught here is logged and processing continues.
            if (replaceCatGrp != null && name != null && replaceCatGrp.equalsIgnoreCase(name)) {
                try {
                    currCatGrp = catGrpMgr.getObjectByName(name);
                    if (currCatGrp != null)
                        throw new MxDuplicateCategoryGroupException(name);
                } catch (MxException e) {
                    DEBUG.log(15,
                            "setCategoryGroupAttributes: upgrade category group" + e.getMessage());
                }
            }
            // get the target category group prior to the upgrade, to find out the Privilege, Creator, and all attributes
            if (replaceCatGrp != null)
                currCatGrp = catGrpMgr.getObjectByName(replaceCatGrp);
            else
                currCatGrp = catGrpMgr.getObjectByName(name);
            // A lookup that finds no group is reported as an undefined category group.
            if (currCatGrp == null)
                throw new MxUndefinedCategoryGroupException(replaceCatGrp != null ? replaceCatGrp : name);
            // The upgraded group takes on the GUID of the group being replaced.
            catGrp.setGUID(currCatGrp.getGUID());
        }
		// For example, a new group with none of these attributes gets displayFlag 1, editFlag 1,
		// creatorId 1, plugin 10 and displayOrder 99999; an upgrade copies each missing value from
		// the stored group.
		catGrp.setDisplayFlag(getInteger(dispFStr, bUpgrade ? currCatGrp.getDisplayFlag() : 1));
		catGrp.setEditFlag(getInteger(editFStr, bUpgrade ? currCatGrp.getEditFlag() : 1));
		catGrp.setCreatorId(getInteger(creatorIDStr, bUpgrade ? currCatGrp.getCreatorId() : 1));
		catGrp.setPlugin(getInteger(pluginStr, bUpgrade ? currCatGrp.getPlugin() : 10));
		catGrp.setDisplayOrder(getInteger(dispOrderStr, bUpgrade ? currCatGrp.getDisplayOrder() : 99999));
		// A missing action becomes "NONE" for a new group and an empty string on upgrade.
		catGrp.setAction(getString(actionStr, bUpgrade ? "" : "NONE"));
		
	}

}
