/*
 * Converts report categories and their items between MxCategory/MxItem objects and JDOM XML
 * elements in both directions. createObjectElement writes a category's attributes, group, input,
 * display name, view name, its items (fetched from the item manager) and privilege.
 * unmarshalObject reads a category element back through a fixed sequence of private setters. When
 * isUpgrade reports the action attribute as an upgrade, those setters share bUpgrade and currCat
 * (the existing category looked up by name), and item setters share bItemUpgrade and currItem,
 * using them as fallbacks for absent fields; otherwise missing mandatory parts raise
 * MxReportException. Parsing errors are recorded on the returned category instead of propagating.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.reportmanager.MxCategory;
import com.hp.mx.core.reportmanager.MxCategoryManager;
import com.hp.mx.core.reportmanager.MxCategoryName;
import com.hp.mx.core.reportmanager.MxDuplicateCategoryException;
import com.hp.mx.core.reportmanager.MxDuplicateItemException;
import com.hp.mx.core.reportmanager.MxInvalidCategoryNameException;
import com.hp.mx.core.reportmanager.MxInvalidItemNameException;
import com.hp.mx.core.reportmanager.MxItem;
import com.hp.mx.core.reportmanager.MxItemManager;
import com.hp.mx.core.reportmanager.MxUndefinedCategoryException;
import com.hp.mx.core.reportmanager.MxUndefinedItemException;
import com.hp.mx.core.reportmanager.categorySource;
import com.hp.mx.core.reportmanager.reportUtils;
import com.hp.mx.core.reportmanager.viewStmt;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.jdom.Element;

/**
 * The upgrade flags and current category/item are instance fields rewritten on every parse, so
 * overlapping unmarshal calls on one instance would mix their state.
 */
public class MxCategoryBinder extends reportCategoryBinder
{
    /**
     * Public, static and not final, so every instance logs through this one subsystem.
     */
    public static DebugSubsystem DEBUG = new DebugSubsystem(MxCategoryBinder.class);

    /***********************************************************************************
     * Constructs a binder for unmarshalling category objects under the category list
     * root element.
     ***********************************************************************************/
    public MxCategoryBinder()
    {
        // Hands the superclass the DTD name and the "categoryList" root tag that wraps the
        // category elements.
        super("mxcategoryitem.dtd",ROOT_ELEMENT_TAG);
    }

    /*****************************************************************
     * This method takes a MxCategory object and converts it to an XML Element.
     *
     * @param    object  the object : MxCategory
     *
     * @return            an XML Element
     ******************************************************************/
    protected Element createObjectElement( Object object )
    {
        final String METHOD_NAME = "MxCategoryBinder: createObjectElement(Object)";
        DEBUG.enter(METHOD_NAME);
        // Any argument that is not an MxCategory fails here with a ClassCastException.
        MxCategory category = (MxCategory)object;
        Element categoryElement = new Element("category");
        MxCategoryName categoryName = category.getName();
        // The catName attribute is left out entirely for a null or empty name rather than written
        // as an empty value.
        if (categoryName != null && categoryName.length() != 0)
            setString(categoryElement, "catName", categoryName.toString());
        // Each numeric property becomes an integer attribute on the category element; unmarshal
        // reads the same attribute names back in setCategoryAttributes.
        setInteger(categoryElement, "categoryId", category.getCategoryId());
        setInteger(categoryElement, "displayFlag", category.getDisplayFlag());
        setInteger(categoryElement, "queryType", category.getQueryType());
        setInteger(categoryElement, "editFlag", category.getEditFlag());
        setInteger(categoryElement, "plugin", category.getPlugin());
        setInteger(categoryElement, "displayOrder", category.getDisplayOrder());
        long grpLUID = category.getGroupLUID();
        // The group is written by name, resolved from the category's group LUID, because
        // setCategoryGroupElement reads a name in the "parent" attribute.
        String grpParent = findCategoryGroupName(grpLUID);
        Element element = new Element("group");
        setString(element, "parent", grpParent);
        setString(element, "groupLocale",category.getGroupLocale());
        categoryElement.addContent(element);
        element = new Element("input");
        // The input element carries sourceType as an attribute and the handler and source as child
        // elements, matching what setInputElement and setInputSource expect.
        setInteger(element,"sourceType",category.getSourceType());

        Element subElm = new Element("sourceHandler");
        // A null attribute name is paired with getText() on the reading side, so the handler is
        // stored as the element's text.
        setString(subElm, null, category.getSourceHandler());
        element.addContent(subElm);
        subElm = new Element("source");
        setString(subElm, null, category.getSource());
        // set in the database type for this source
        setLong(subElm,"dbType",category.getDbType());
        element.addContent(subElm);
        categoryElement.addContent(element);

        element = new Element("displayName");
        setString(element, null, category.getDisplayName());
        setString(element, "displayLocale", category.getDisplayLocale());
        categoryElement.addContent(element);

        element = new Element("dbViewName");
        setString(element, null, category.getDbViewName());
        categoryElement.addContent(element);

        // Items come from the item manager by the category's LUID, not from the category object's
        // own item list.
        setXMLfromItemObjects(categoryElement, category);
        // Privilege is added after the items so it follows them in the element order.
        element = new Element("privilege");
        setInteger(element,null,category.getPrivilege());
        categoryElement.addContent(element);

        return categoryElement;
    }

    /***************************************************************************
     *   This method takes an XML Element and converts it to a MxObject that can
     *	then be persisted within MX.
     *
     *   @param    objectElement       The XML Element version of the object.
     *
     *   @return    The create object.
     ***************************************************************************/
    protected Object unmarshalObject( Element objectElement ) throws MxException
    {
        MxCategory category = null;
        // Starts as "" so the error text built in the catch blocks still reads "name=" when
        // catName is missing.
        String tmpStr = "";

        try
        {
            // Initializing parameters
            category = new MxCategory();

            // validate "catName", mandatory field
            tmpStr = objectElement.getAttributeValue("catName");
            // catName is mandatory; an absent or empty value is reported and thrown, and the outer
            // catch records it on the category.
            if(tmpStr!= null && tmpStr.length() > 0)
                DEBUG.log("MxCategoryBinder: Converting a category ("+
                          tmpStr +") in XML format to a MxCategory object...");
            else
            {
                MxReportException e = newAndLogExceptionMsg(60,
                                                      "catName", "category");
                throw e;
            }
            try {
                // Both the catName and the generic name are set from the same value; an invalid
                // name is logged and rethrown to the outer catch.
                category.setCatName(tmpStr);
                category.setName(tmpStr);
            }catch(MxInvalidCategoryNameException e) {DEBUG.log(5,e.getMessage()); throw e; }

            // validate other attributes of category
            setCategoryAttributes(objectElement, category);

            // validate "group" element and its attributes
            setCategoryGroupElement(objectElement, category);

            // validate "input" element and its attributes
            setInputElement(objectElement, category);

            // validate displayName element and its attributes
            setDisplayNameElement(objectElement, category);

            // validate dbViewName, mandatory
            setDBViewElement(objectElement, category);

            // Items are parsed after dbViewName because, for an upgraded item under a non-upgraded
            // category, setItemElement falls back to the category's parsed view name.
            setItemsInfo(objectElement, category);
            // setPrivilegeElement checks bItemUpgrade, which at this point holds the value left by
            // the last item parsed.
            setPrivilegeElement(objectElement, category);
        }
        catch (MxException e)
        {
            super.getFailureList();
            // The message combines the category name and the exception detail localized for the
            // default locale; the exception is kept on the category so the caller can tell the
            // parse failed.
            category.setErrorMsg("name=" + tmpStr + NEWLINE + reportUtils.getDetailMessage(e, Locale.getDefault()));
            DEBUG.exception(e);
            category.setMxException(e);
        }
        catch (Exception e)
        {
            // Non-Mx exceptions (for example a failed cast or null value in a setter) are logged
            // with message 71 and stored through setException instead of setMxException.
            super.getFailureList();
            DEBUG.exception(e.getMessage());
            newAndLogExceptionMsg(71, reportUtils.getDetailMessage(e), tmpStr);
            category.setErrorMsg("name=" + tmpStr + NEWLINE + reportUtils.getDetailMessage(e));
            category.setException(e);
        }
        // The category is returned even on failure, filled only up to the step that failed.
        return category;
    }

    /**
     * Reads the category's scalar attributes and decides upgrade mode; it must run before the
     * other setters because it sets bUpgrade and currCat, which they all read.
     */
    private void setCategoryAttributes(Element objectElement, MxCategory category)
            throws MxReportException, MxObjectPersistenceException, MxUndefinedCategoryException, MxInvalidCategoryNameException
    {
        DEBUG.finest("setCategoryAttributes(Element, MxCategory)");
        // retrieve other attributes
        String idStr = objectElement.getAttributeValue("categoryId");
        String dispFStr = objectElement.getAttributeValue("displayFlag");
        String qTypeStr =  objectElement.getAttributeValue("queryType");
        String editFStr = objectElement.getAttributeValue("editFlag");
        String pluginStr =  objectElement.getAttributeValue("plugin");
        String orderStr = objectElement.getAttributeValue("displayOrder");
        String actionStr = objectElement.getAttributeValue("action");
        // bUpgrade is set before the action is validated, so it holds the new value even when
        // validation then throws.
        bUpgrade = isUpgrade(actionStr);
        // An action string that validateActionStr rejects stops the parse with message 77.
        if(!validateActionStr(actionStr))
            throw new MxReportException(77);

        // replaceCategory is optional, but when present it must carry a non-empty catName naming
        // the category being replaced.
        Element child = objectElement.getChild("replaceCategory");
        String replaceCat = null;
        if(child != null)
        {
            replaceCat = child.getAttributeValue("catName");
            if( replaceCat != null && replaceCat.length() > 0)
                category.setReplaceName(getString(replaceCat,null));
            else{
                MxReportException e = newAndLogExceptionMsg(60,
                                                            "catName", "replaceCategory");
                throw e;
            }
        }


        // In upgrade mode the existing category is looked up so its values can serve as fallbacks
        // and its GUID can be carried over.
        if (bUpgrade)
        {
            //We need to get category from catlist obj
            MxCategoryManager catMgr = MxCategoryManager.getDefaultManager();
            String name = category.getNameString();
            // Only a rename (replace name differing from the new name, ignoring case) triggers the
            // check that no category already has the new name.
            if(replaceCat != null && name != null && !replaceCat.equalsIgnoreCase(name)){
                //check if the duplicate category name
                try {
                    // Errors raised by the lookup in this check are logged at level 15 and do not
                    // stop the parse.
                    currCat = catMgr.getCategoryByName(name);
                    if(currCat != null)
                    {
                        throw new MxDuplicateCategoryException(name);
                    }
                }catch(MxException e){
                    DEBUG.log(15,"setCategoryAttributes: upgrade category "+e.getMessage()); }
            }
            // The existing category is found by the replace name when one was given, otherwise by
            // the element's own name.
            if(replaceCat != null)
                currCat = catMgr.getCategoryByName(replaceCat);
            else
                currCat = catMgr.getCategoryByName(name);
            // Copying the GUID makes the parsed category stand for the existing one rather than a
            // new one.
            category.setGUID(currCat.getGUID());
        }

        // Each fallback is the existing category's value on upgrade, otherwise a fixed value: id
        // 0, displayFlag 1, queryType 1, editFlag 1, plugin 10 and displayOrder 99999; a new
        // category with no displayOrder attribute thus gets 99999.
        category.setCategoryId(getInteger(idStr,(bUpgrade)?currCat.getCategoryId():0));
        category.setDisplayFlag(getInteger(dispFStr,(bUpgrade)?currCat.getDisplayFlag():1));
        category.setQueryType(getInteger(qTypeStr, (bUpgrade)?currCat.getQueryType():1));
        category.setEditFlag(getInteger(editFStr, (bUpgrade)?currCat.getEditFlag():1));
        category.setPlugin(getInteger(pluginStr, (bUpgrade)?currCat.getPlugin():10));
        category.setDisplayOrder(getInteger(orderStr, (bUpgrade)?currCat.getDisplayOrder():99999));
        // A missing action becomes "NONE" for a new category and "" on upgrade.
        category.setAction(getString(actionStr,(bUpgrade)?"":"NONE"));
    }

    /**
     * The group element is optional; when absent, only a non-upgrade parse logs it, and the name
     * and locale come from the fallbacks below.
     */
    private void setCategoryGroupElement(Element objectElement, MxCategory category)
    {
        DEBUG.finest("setCategoryGroupElement(Element, MxCategory)");
        Element child = objectElement.getChild("group");
        String gLocale = null;
        String parent = null;
        if(child != null)
        {
            gLocale = child.getAttributeValue("groupLocale");
            parent = child.getAttributeValue("parent");
        }else if(!bUpgrade)
            DEBUG.log(5 , logMsg(54,"group",null));

        // Without a parent attribute, an upgrade keeps the existing category's group name and a
        // new category gets CATEGORYGROUP[4]; the locale falls back to the existing one or
        // "en_US".
        category.setGroupName(getString(parent,(bUpgrade)?findCategoryGroupName(currCat.getGroupLUID()):CATEGORYGROUP[4]));
        category.setGroupLocale(getString(gLocale,(bUpgrade)?currCat.getGroupLocale():"en_US"));

    }

    /**
     * The input element is mandatory for a new category; on upgrade its absence is only logged and
     * the current category's source settings are kept.
     */
    private void setInputElement(Element objectElement, MxCategory category)
            throws MxReportException
    {
        DEBUG.finest("setInputElement(Element, MxCategory)");
        String tmpStr = null;
        String str = null;
        Element subChild = null;

        Element child = objectElement.getChild("input");
        if(child != null)
        {
            tmpStr = child.getAttributeValue("sourceType");
            subChild = child.getChild("sourceHandler");
        }else{
            if(!bUpgrade){
                MxReportException e = newAndLogExceptionMsg(54,
                                                            "input", null);
                throw e;
            }
            DEBUG.log(5 , logMsg(54,"input",null));
        }
        // sourceType falls back to the existing category's value on upgrade, otherwise 0.
        category.setSourceType(getInteger(tmpStr,(bUpgrade)?currCat.getSourceType():0));

        if(subChild != null)
            str = subChild.getText();
        else
            DEBUG.log(5 , logMsg(54,"sourceHandler",null));
        // An empty sourceHandler for a new category is only logged, unlike the empty displayName
        // and dbViewName cases, which throw.
        if(!bUpgrade){
            if(str == null || str.length() == 0 )
            {
                DEBUG.log(5 , logMsg(58, "sourceHandler",null));
            }
        }
        // The existing handler is trimmed before it is used as the fallback, so an upgrade does
        // not carry over stray whitespace.
        String srcHandler = (bUpgrade)?currCat.getSourceHandler():null;
        // trim blank space
        if(srcHandler != null) srcHandler = srcHandler.trim();
        category.setSourceHandler(getString(str,srcHandler));
        // child is null here only in upgrade mode, since a new category without input already
        // threw above; setInputSource handles both cases.
        setInputSource(child, category);
    }

    /**
     * For a new category the displayName element and its text are both required; on upgrade either
     * may be missing and the existing values are used.
     */
    private void setDisplayNameElement(Element objectElement, MxCategory category)
            throws MxReportException
    {
        DEBUG.finest("setDisplayNameElement(Element, MxCategory)");
        String tmpStr = null;
        String localeStr = null;
        Element child = objectElement.getChild("displayName");
        if(child != null)
        {
            tmpStr = child.getText();
            localeStr = child.getAttributeValue("displayLocale");
        }else{
            if(!bUpgrade){
                MxReportException e = newAndLogExceptionMsg(54,
                                                            "displayName", null);
                throw e;
            }
            DEBUG.log(5 , logMsg(54,"displayName",null));
        }
        if(!bUpgrade){
            if(tmpStr == null || tmpStr.length() == 0 )
            {
                MxReportException e = newAndLogExceptionMsg(58,
                                                            "displayName", null);
                throw e;
            }
        }
        category.setDisplayName(getString(tmpStr, (bUpgrade)?currCat.getDisplayName():null ));
        // The display locale falls back to the existing category's locale on upgrade, otherwise
        // "en_US".
        category.setDisplayLocale(getString(localeStr,(bUpgrade)?currCat.getDisplayLocale():"en_US"));
    }

    /**
     * dbViewName is mandatory with non-empty text for a new category; on upgrade the existing view
     * name fills in.
     */
    private void setDBViewElement(Element objectElement, MxCategory category)
            throws MxReportException
    {
        DEBUG.finest("setDBViewElement(Element, MxCategory)");
        String tmpStr = null;
        Element child = objectElement.getChild("dbViewName");
        if(child != null)
        {
            tmpStr = child.getText();
        }
        if(!bUpgrade){
            if(child == null || tmpStr ==null || tmpStr.length() == 0 )
            {
                MxReportException e = newAndLogExceptionMsg(58,
                                                            "dbViewName", null);
                throw e;
            }
        }
        category.setDbViewName(getString(tmpStr, (bUpgrade)?currCat.getDbViewName():null));
    }

    /**
     * Builds the category's item list from its "item" children; each item runs through the same
     * setter order, with setItemElement first.
     */
    private void setItemsInfo(Element objectElement, MxCategory category)
            throws MxException
    {
        DEBUG.finest("setItemsInfo(Element, MxCategory)");
        List list = null;
        int listSize = 0;
        ArrayList itemList = null;
        if(objectElement != null)
        {
            list = objectElement.getChildren("item");
            if(list != null)
            {
                listSize = list.size();
                // The list exists only when getChildren returned a list, and it is used only when
                // that list has entries.
                itemList = new ArrayList();
            }
        }
        if(listSize > 0)
        {
            for(int i=0; i < listSize; i++)
            {
                MxItem item = null;
                // Per-item upgrade state is reset so a previous item's lookup cannot leak into
                // this one.
                bItemUpgrade = false;
                currItem = null;
                Element itemElement = (Element)list.get(i);
                item = new MxItem();
                String itemName = null;
                // Must come first: it sets bItemUpgrade and currItem, which every later item
                // setter reads.
                itemName = setItemElement(item,itemElement, category);
                setOperationList(itemElement, item);
                setItemDisplayNameElement(itemElement, item);
                setItemDBViewColElement(itemElement, item);
                // The loop index is passed so the item's position (i+1) can serve as a display
                // order fallback.
                setItemDisplayOrderElement(i, item, itemElement);
                setItemPrivilegeElement(item, itemElement);
                // in case upgrade, the item may under different category
                // get catLuid from corresponding
                if(bItemUpgrade && currItem != null)
                {
                    // Overrides the LUID that setItemElement took from currCat, so an upgraded
                    // item stays under its existing category.
                    item.setCategoryLUID(currItem.getCategoryLUID());
                }
                // Inserting at index i keeps the items in document order.
                itemList.add(i,item);
            }
            category.setItemList(itemList);
        }else {
            // A new category needs at least one item; on upgrade an item-less element sets a null
            // item list.
            if(!bUpgrade){
                MxReportException e = newAndLogExceptionMsg(54,
                                                            "item", null);
                throw e;
            }
            DEBUG.log(5 , logMsg(54,"item",null));
            category.setItemList(null);
        }

    }

    /**
     * Reads the item's optional privilege child; the fallback is the existing item's privilege
     * when the item is an upgrade, otherwise "0".
     */
    private void setItemPrivilegeElement(MxItem item,
                                         Element itemElement)
    {
        Element child = itemElement.getChild("privilege");
        // currItem is non-null here whenever bItemUpgrade is true, because setItemElement
        // dereferences it before this runs.
        String tmpStr = getValue(child,"privilege",(bItemUpgrade)?Integer.toString(currItem.getPrivilege()):"0");
        item.setPrivilege(getInteger(tmpStr,0));
    }

    /**
     * Reads the item's optional displayOrder; the text fallback is the existing value on upgrade
     * or "99999" otherwise.
     */
    private void setItemDisplayOrderElement(int i, MxItem item,
                                            Element itemElement)
    {
        Element child = itemElement.getChild("displayOrder");
        String tmpStr = getValue(child,"displayOrder",
                                 (bItemUpgrade)?Integer.toString(currItem.getDisplayOrder()):Integer.toString(99999));
        // i+1 is getInteger's own fallback, so the third item (i = 2) would get 3 if no usable
        // value came from getValue.
        item.setDisplayOrder(getInteger(tmpStr, i+1));
    }

    /**
     * The category privilege is the text of its privilege child, falling back to the existing
     * value on upgrade or 0; a missing value is only logged.
     */
    private void setPrivilegeElement(Element objectElement, MxCategory category)
    {
        DEBUG.finest("setPrivilegeElement(Element, MxCategory)");
        String tmpStr = null;
        Element child = objectElement.getChild("privilege");
        if(child != null)
            tmpStr = child.getText();
        if(!bItemUpgrade){
            if(child == null || tmpStr == null || tmpStr.length() == 0 )
                DEBUG.log(5 , logMsg(54,"privilege",null));
        }
        category.setPrivilege(getInteger(tmpStr, (bUpgrade)?currCat.getPrivilege():0));
    }


    /**
     * Turns the input element's "source" children into a categorySource holding view statements by
     * level, then stores it, its statement list and its view statement on the category.
     */
    private void setInputSource(Element child, MxCategory cat)
            throws MxReportException
    {
        List list = null;
        List sourceList = null;
        String tmpStr = null;
        categorySource obj = null;

        // Without an input element a new category cannot have any source, so it fails before any
        // source is read.
        if(!bUpgrade){
            if(child == null)
            {
                MxReportException e = newAndLogExceptionMsg(54,
                                                            "input", null);
                throw e;
            }
        }

        if(child != null )
        {
            list = child.getChildren("source");
            // A categorySource is created whenever input is present, even if no source child
            // matches the current database.
            obj  = new categorySource(10);
            DEBUG.finer("setInputSource: input source list.size="+list.size());
            // findSourceSQLStmt fills obj as a side effect; the returned list is used only for
            // logging.
            sourceList = findSourceSQLStmt(list, obj);
            if(sourceList != null)
                DEBUG.finest("setInputSource: sourceList="+sourceList.toString());
        }
        if(!bUpgrade){
            if(child == null || list == null){
                MxReportException e = newAndLogExceptionMsg(54,
                                                            "source", null);
                throw e;
            }
        }

        // obj is non-null exactly when input was present, so the else branch runs only without an
        // input element.
        if(obj != null)
        {
            // The source list covers every level stored in obj, and the source itself is obj's
            // combined view statement.
            cat.setCatSrcObj(obj);
            cat.setSourceList(obj.getListForAllLevels());
            // set SQL view statement
            cat.setSource(obj.getViewStmt());
        }else {
            if(!bUpgrade){
                MxReportException e = newAndLogExceptionMsg(58,
                                                            "source", null);
                throw e;
            }
            // No input element in upgrade mode: keep the current category's source.
            cat.setSource(currCat.getSource());
            // On upgrade without input, the existing category's source object and its list for all
            // levels are reused.
            cat.setCatSrcObj(currCat.getCatSrcObj());
            cat.setSourceList(currCat.getCatSrcObj().getListForAllLevels());
        }
    }
    
    // Position, counted from the right end of a dbType flag string, of the current database.
    private int dbIndex()
    {
        // MS SQL maps to 1, PostgreSQL to 2, Oracle to 3; any other database keeps the default 1.
        int index = 1;
        if(MxCMS.isMsSQL())
        {
            index = 1;
        } else if (MxCMS.isPostgreSQL())
        {
            index = 2;
        } else if (MxCMS.isOracle())
        {
            index = 3;
        }
        return index;
    }

    /**
     * Adds each source whose dbType flag matches the current database to catSrcObj as a viewStmt
     * at its level, and returns catSrcObj's statement list, or null when there are no source
     * elements.
     */
    private List findSourceSQLStmt(List srcList, categorySource catSrcObj)
    {
        DEBUG.finest("findSourceSQLStmt(srcList, categorySource)");
        int listSize=0;
        ArrayList list = null;
        // Which character of each dbType string to test, counted from the right.
        int index = dbIndex();
        int maxlevel = 0;

        if(srcList != null)
            listSize = srcList.size();
        if(listSize > 0)
        {
            for(int i=0; i < listSize; i++)
            {
                String srcStr = null;
                Element sourceElement = (Element)srcList.get(i);
                String dbType = sourceElement.getAttributeValue("dbType");
                String level = sourceElement.getAttributeValue("level");
                String share = sourceElement.getAttributeValue("share");
                String action = sourceElement.getAttributeValue("action");
                String viewName = sourceElement.getAttributeValue("dbViewName");
                int l = 0;
                int s = 0;

                // Sources without a dbType, or with one shorter than the index, are skipped.
                if(dbType != null && dbType.length() > 0)
                {
                    int size = dbType.length();
                    // Only take sources whose dbType flag for the current database is set.
                    if(size >= index)
                    {
                        // With dbType "011" (size 3): on MS SQL (index 1) charAt(2) is '1' and the
                        // source is taken; on PostgreSQL (index 2) charAt(1) is '1' and it is
                        // taken; on Oracle (index 3) charAt(0) is '0' and it is skipped.
                        if(dbType.charAt(size-index) == '1')
                        {

                             srcStr = sourceElement.getText();
                             // The viewStmt keeps both the flag string and the SQL text of the
                             // source element.
                             viewStmt obj = new viewStmt(dbType,srcStr);
                             try{
                                 if(level != null)
                                 {
                                     // The parsed level also decides where the statement is added
                                     // in catSrcObj below.
                                     l = Integer.parseInt(level);
                                     if(l > maxlevel) maxlevel = l;
                                 }
                                 if(share != null)
                                 {
                                     s = Integer.parseInt(share);
                                 }
                                 // in case upgrade
                                 if(action != null)
                                 {
                                     // The action shifts share by a fixed offset: share 2 with
                                     // action "ADD" becomes 202; "MODIFY" is matched as a
                                     // case-sensitive suffix, ADD and DELETE ignoring case.
                                     if(action.endsWith("MODIFY")) s += 100;
                                     else if(action.equalsIgnoreCase("ADD")) s += 200;
                                     else if(action.equalsIgnoreCase("DELETE")) s += 300;
                                 }
                                 // share is rewritten as a string so the offset reaches setShare
                                 // through getInteger.
                                 share = Integer.toString(s);
                            }catch(NumberFormatException e) { DEBUG.log("failed to parse integer level: "+level+"; or share:" +share); }
                            DEBUG.finest("findSourceSQLStmt: viewName="+viewName+"; level="+level+"; share="+share);
                            DEBUG.finest("findSourceSQLStmt: sql="+srcStr);
                            // Missing level, share or view name fall back to -1, -1 and "" on
                            // upgrade, or 0, 0 and null otherwise.
                            obj.setLevel(getInteger(level,((bUpgrade)?-1:0)));
                            obj.setShare(getInteger(share,((bUpgrade)?-1:0)));
                            obj.setViewName(getString(viewName,(bUpgrade)?"":null));
                            catSrcObj.add(l,obj);
                        }
                    }
                }
            }
            // Shrinks the backing ArrayList to its size; the same list object is then returned.
            catSrcObj.getViewStmtList().trimToSize();
            list = catSrcObj.getViewStmtList();
        }
        return list;
    }

    /**
     * Reads an item's name, id, flag and action, decides item upgrade mode, looks up the existing
     * item, and sets the item's combined view-and-column name; returns the raw itemName attribute.
     */
    private String setItemElement(MxItem item, Element itemElement, MxCategory category)
            throws MxReportException, MxObjectPersistenceException, MxInvalidItemNameException, MxUndefinedItemException
    {
        DEBUG.finest("setItemElement(MxItem,itemElement, Element)");
        String replaceItem = null;
        String idStr = itemElement.getAttributeValue("itemId");
        String itemName = itemElement.getAttributeValue("itemName");
        String dispFStr = itemElement.getAttributeValue("displayFlag");
        String actionStr =  itemElement.getAttributeValue("action");

        // itemName is mandatory in every mode, since it forms the item's database column name.
        if(itemName == null || itemName.length() <= 0){
            MxReportException e = newAndLogExceptionMsg(60,
                                                        "itemName", "item");
            throw e;
        }

        // Item upgrade mode is decided from the item's own action, independently of the category's
        // mode.
        bItemUpgrade = isUpgrade(actionStr);

        if(!validateActionStr(actionStr))
        {
            throw new MxReportException( 77 );
        }

        // replaceItem is optional, but when present it must name the existing item being replaced.
        Element child = itemElement.getChild("replaceItem");
        if(child != null)
        {
            replaceItem = child.getAttributeValue("itemName");
            if(replaceItem == null || replaceItem.length() <= 0){
                MxReportException e = newAndLogExceptionMsg(60,
                                                            "itemName", "replaceItem");
                throw e;
            }
            item.setReplaceName(getString(replaceItem, null));
        }

        String vName = null;
        String currItemName = null;
        String newItemName = null;

        // The item's view name comes from its dbViewName child; an upgraded item may omit it and
        // use the existing category's view name on a category upgrade, otherwise the parsed
        // category's.
        child = itemElement.getChild("dbViewName");
        if(child != null)
            vName = child.getText();
        else if(!bItemUpgrade)
        {
            MxReportException e = newAndLogExceptionMsg(54, "dbViewName", null);
            throw e;
        }else
            vName = (bUpgrade)?currCat.getDbViewName():category.getDbViewName();

        // form column name
        newItemName = reportUtils.formDBItemColName(vName, itemName);
        // Only upgraded items are looked up in the item manager, and the lookup result sets
        // currItem for the later item setters.
        if(bItemUpgrade)
        {
            MxItemManager itemMgr = MxItemManager.getDefaultManager();
            if(replaceItem != null && itemName != null )
            {
                // The old column name is built from the category's view name, not the item's own
                // dbViewName, then compared with the new name ignoring case.
                currItemName = reportUtils.formDBItemColName((bUpgrade)?currCat.getDbViewName():category.getDbViewName(), replaceItem);
                // if different from the original item name
                if(!currItemName.equalsIgnoreCase(newItemName) )
                {
                    // check if the duplicate item name
                    try {
                       // Errors from this duplicate check are logged at level 15 and parsing goes
                       // on.
                       currItem = itemMgr.getItemByName(newItemName);
                        if(currItem != null)
                        {
                            throw new MxDuplicateItemException(newItemName);
                        }
                    }catch(MxException e){ DEBUG.log(15,"setCategoryAttributes: upgrade category "+e.getMessage()); }
                }
            }
            // checking against replace item name
            if(replaceItem != null)
                currItem = itemMgr.getItemByName(currItemName);
            else
                currItem = itemMgr.getItemByName(newItemName);
            // The existing item's GUID is carried over so the upgrade updates it instead of adding
            // a new item.
            item.setGUID(currItem.getGUID());
        }
        // In case upgrade, in order to add item to the category
        // get parent catLuid from corresponding category.
        if(bUpgrade && currCat != null)
        {
            // On a category upgrade the item is attached to the existing category's LUID;
            // setItemsInfo may replace it with currItem's own category LUID.
            item.setCategoryLUID(currCat.getLUID());
        }

        // The combined column name is used as both the item name and the generic name, and the
        // view name it was built from is stored alongside.
        if(newItemName != null && newItemName.length() > 0)
        {
            try {
                // In case upgrade, item view name is not same as the parent category,
                item.setItemName(newItemName);
                item.setName(newItemName);
                item.setDbViewName(vName);
            }catch(MxInvalidItemNameException e) {DEBUG.log(5,e.getMessage()); throw e;}
        }else{
            if(!bItemUpgrade){
                MxReportException e = newAndLogExceptionMsg(60,
                                                            "itemName", "item");
                throw e;
            }
        }
        // Fallbacks come from the existing item on upgrade, otherwise id 0, displayFlag 1 and
        // action "NONE".
        item.setItemId(getInteger(idStr,(bItemUpgrade)?currItem.getItemId():0));
        item.setDisplayFlag(getInteger(dispFStr,(bItemUpgrade)?currItem.getDisplayFlag():1));
        item.setAction(getString(actionStr,(bItemUpgrade)?"":"NONE"));
        return itemName;
    }

    /**
     * Sets the item's view name and combined view-and-column name from its dbViewName child,
     * falling back to the current category's view name for an upgraded item.
     */
    private void setItemDBViewElement(MxItem item, Element itemElement,
                                      String itemname)
            throws MxReportException, MxInvalidItemNameException
    {
        DEBUG.finest("setItemDBViewElement(MxItem,itemElement, itemname="+itemname);
        String vName = null;
        Element child = itemElement.getChild("dbViewName");
        if(child != null)
        {
           vName = child.getText();
        }else {
            if(!bItemUpgrade){
                MxReportException e = newAndLogExceptionMsg(54,
                                                            "dbViewName", null);
                throw e;
            }else
                vName = currCat.getDbViewName();
        }

        if(vName != null && vName.length() > 0)
        {
            item.setDbViewName(vName);
            // combine view name and item name into the db column name
            String vDotIname = reportUtils.formDBItemColName(vName, itemname);
            try {
                item.setItemName(vDotIname);
                item.setName(vDotIname);
            }catch(MxInvalidItemNameException e) {DEBUG.log(5,e.getMessage()); throw e;}
        }else {
            if(!bItemUpgrade){
                MxReportException e = newAndLogExceptionMsg(58,
                                                            "dbViewName", null);
                throw e;
            }
        }
    }

    /**
     * Reads the item's dbViewColName text; a new item requires non-empty text, an upgraded item
     * without the element keeps the existing item's column name.
     */
    private void setItemDBViewColElement(Element itemElement, MxItem item)
            throws MxReportException
    {
        DEBUG.finest("setItemDBViewColElement(Element, MxItem)");
        String vColName = null;
        Element child = itemElement.getChild("dbViewColName");
        if(child != null)
        {
           vColName = child.getText();
        }else {
            if(!bItemUpgrade){
                MxReportException e = newAndLogExceptionMsg(54,
                                                            "dbViewColName", null);
                throw e;
            }else
                vColName = currItem.getDbViewColName();
        }

        if(vColName != null && vColName.length() >0)
        {
            item.setDbViewColName(vColName);
        }else {
            if(!bItemUpgrade){
                MxReportException e = newAndLogExceptionMsg(58,
                                                                "dbViewColName", null);
                throw e;
            }
        }
    }

    /**
     * Whether displayName is required follows the category's upgrade mode, but the fallback value
     * follows the item's own mode.
     */
    private void setItemDisplayNameElement(Element itemElement, MxItem item)
            throws MxReportException
    {
        DEBUG.finest("setItemDisplayNameElement(Element, MxItem)");
        String tmpStr = null;
        String localStr = null;
        Element child = itemElement.getChild("displayName");
        if(child == null)
        {
            if(!bUpgrade){
                MxReportException e = newAndLogExceptionMsg(54,
                                                            "displayName", null);
                throw e;
            }
        }else{
            tmpStr = child.getText();
            localStr = child.getAttributeValue("displayLocale");
            if(tmpStr == null || tmpStr.length() == 0 )
            {
                if(!bUpgrade){
                    MxReportException e = newAndLogExceptionMsg(58,
                                                                "displayName", null);
                    throw e;
                }
            }
        }
        // A non-upgraded item's fallback is its own text, so the display name is whatever text was
        // read, possibly null; the locale falls back to "en_US".
        item.setDisplayName(getString(tmpStr, (bItemUpgrade)?currItem.getDisplayName():tmpStr));
        item.setDisplayLocale(getString(localStr,(bItemUpgrade)?currItem.getDisplayLocale():"en_US"));
    }

    // Joins the item's operations into "op,opName,opHandler" entries separated by ';'.
    private void setOperationList(Element itemElement, MxItem item)
    {
        DEBUG.finest("setOperationList(Element, MxItem)");
        List list = itemElement.getChildren("operation");
        String str = "";
        int listSize = 0;
        if(list != null) listSize = list.size();
        if(listSize > 0)
        {
            StringBuffer buf = new StringBuffer("");
            for(int i=0; i < listSize; i++)
            {
                Element opElement = (Element)list.get(i);
                // Operations without an "op" attribute are left out of the joined string.
                String tmpStr = opElement.getAttributeValue("op");
                if(tmpStr != null && tmpStr.length() > 0)
                {
                    if(i > 0)
                        buf.append(";");
                    // An operation with op "view", opName "View" and no opHandler yields
                    // "view,View,", keeping three comma-separated fields so setXMLfromItemObjects
                    // can split it back.
                    buf.append(tmpStr);
                    // append ","
                    buf.append(",");
                    tmpStr = opElement.getAttributeValue("opName");
                    if(tmpStr != null ) buf.append(tmpStr);
                    else buf.append("");
                    // append "," again
                    buf.append(",");
                    tmpStr = opElement.getAttributeValue("opHandler");
                    if(tmpStr != null ) buf.append(tmpStr);
                    else buf.append("");
                }
            }
            str = buf.toString();
        }else {
            // With no operation children, an upgraded item keeps its existing operation list and a
            // new item gets "".
            if(bItemUpgrade && currItem != null){
                str = currItem.getOperationList();
            }
        }
        DEBUG.finest("setOperationList(Element, MxItem): operationList="+str);
        item.setOperationList(str);
    }

    /**
     * Appends one "item" element per item of the category, writing the elements that the item
     * setters of unmarshalObject read back.
     */
    public void setXMLfromItemObjects(Element categoryElement, MxCategory category)
    {
        try{
            MxItemManager itemMgr = MxItemManager.getDefaultManager();
            // Items are found by the category's LUID, so only a category already known to the item
            // manager yields items.
            List list = itemMgr.getItemObjectsInCategory(category.getLUID());
            Iterator itr = list.iterator();
            while(itr.hasNext())
            {
                MxItem item = (MxItem) itr.next();
                Element itemElm = new Element("item");
                setInteger(itemElm,"itemId",item.getItemId());
                String str = item.getNameString();
                String tmp = "";
                setString(itemElm,"itemName",str);
                setInteger(itemElm,"displayFlag",item.getDisplayFlag());
                if((str = item.getDisplayName())!= null && str.length() > 0 )
                {
                    Element subElement = new Element("displayName");
                    setString(subElement,null,str);
                    setString(subElement,"displayLocale",item.getDisplayLocale());
                    itemElm.addContent(subElement);
                }

                String opList = item.getOperationList();
                if(opList != null && opList.length() > 0)
                {
                    StringTokenizer token = new StringTokenizer(opList,";");
                    while(token.hasMoreTokens())
                    {
                        String tmpStr = token.nextToken();
                        // The -1 limit keeps trailing empty fields, so "view,View," splits into
                        // three values with an empty opHandler.
                        String[] operation = tmpStr.split(",", -1);
                        Element subElement = new Element("operation");
                        setString(subElement, "op", operation[0]);
                        setString(subElement, "opName", operation[1]);
                        setString(subElement, "opHandler", operation[2]);
                        itemElm.addContent(subElement);
                    }
                }
                if((str = item.getDbViewName()) != null && str.length() > 0)
                {
                    Element subElement = new Element("dbViewName");
                    setString(subElement,null,str);
                    itemElm.addContent(subElement);
                }
                if((str = item.getDbViewColName()) != null && str.length() > 0)
                {
                    Element subElement = new Element("dbViewColName");
                    setString(subElement,null,str);
                    itemElm.addContent(subElement);
                }
                int nTmp;
                // displayOrder and privilege are written only when positive; a zero privilege is
                // left out and reads back as the default 0.
                if((nTmp = item.getDisplayOrder()) > 0)
                {
                    Element subElement = new Element("displayOrder");
                    setInteger(subElement,null,nTmp);
                    itemElm.addContent(subElement);
                }
                if((nTmp = item.getPrivilege()) > 0)
                {
                    Element subElement = new Element("privilege");
                    setInteger(subElement,null,nTmp);
                    itemElm.addContent(subElement);
                }
                categoryElement.addContent(itemElm);
            }
        }catch(MxException e) {}
    }

    /**
     * Root tag passed to the superclass in the constructor.
     */
    static final String ROOT_ELEMENT_TAG = "categoryList";
    protected String sCurrentUserName = "";
    /**
     * Category-level upgrade flag, set by setCategoryAttributes and read by every later category
     * and item setter.
     */
    private boolean bUpgrade = false;
    /**
     * Existing category found by name in upgrade mode; its values are the fallbacks for absent
     * fields.
     */
    private MxCategory currCat = null;
    /**
     * Existing item found by setItemElement for an upgraded item; reset to null before each item.
     */
    private MxItem currItem = null;
    /**
     * Item-level upgrade flag, set per item by setItemElement from the item's action attribute.
     */
    private boolean bItemUpgrade = false;
}
