/*
 * Loads the `.xml` files in the directory given by the "ACTION" path property into a list of
 * `MxAction` objects for one login session. `cacheActions` starts a fresh list and hands each file
 * to `parseOneFile`, which checks for an `action-list` root and passes each `action` child to
 * `getActionFromElement`. That method sets the action's fields from its attributes and child
 * elements, applies i18n lookups when an `i18n-attrs` attribute is present, and returns null when
 * a privilege or global-setting filter rejects the current user. Problems are written to the
 * session log, and parsing of that file stops.
 */
package com.hp.mx.portal.core;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads the action XML files and builds the list of actions for a login session.
 * <p>
 */
public class MxActionXml {
    /**
     * Strings for element and attribute names in the action XML schema.
     */
    public static final String TAG_URL = "url";
    public static final String TAG_URL_CURRENT = "current-url";
    public static final String TAG_ATTRIBUTE = "attribute";
    /**
     * Child elements with these two names are filters that decide whether the action is kept,
     * rather than setting a field on it.
     */
    public static final String TAG_PRIVILEGE_FILTER = "privilege-filter";
    public static final String TAG_GLOBAL_SETTING_FILTER = "global-setting-filter";

    /**
     * Attributes read from the `action` element itself.
     */
    public static final String ATTR_NAME = "name";
    public static final String ATTR_ID = "id";
    public static final String ATTR_VISIBLE  = "visible";

    /**
     * Supplies the locale, the user checked by filters and the session log that receives every
     * error.
     */
    protected MxLoginBean m_loginBean = null;
    /**
     * Empty until `cacheActions` runs; each run swaps in a new `Vector`.
     */
    protected List m_actions = new Vector();

    public MxActionXml(MxLoginBean loginBean) {
        m_loginBean = loginBean;
    }

    /**
     * Returns the field itself, so a caller holding the result keeps the old list after a later
     * `cacheActions` assigns a new one.
     */
    public synchronized List getActions() {
        return m_actions;
    }

    public synchronized void cacheActions() {
        // Starting from a new list keeps repeated calls from duplicating actions.
        m_actions = new Vector();
        File path = MxPathProperty.getExpandedPath("ACTION");

        // `listFiles` gives no fixed order, so the relative order of ordinary actions from
        // different files is not fixed either.
        File [] files = path.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // The suffix test is case-sensitive, so a file ending in ".XML" is ignored.
            if (!file.getName().endsWith(".xml")) continue;
            parseOneFile(file);
        }
    }

    protected void parseOneFile(File file) {
        try {
            SAXBuilder saxBuilder = new SAXBuilder();
            // Do not resolve external entities while parsing
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = saxBuilder.build(file);
            Element root = doc.getRootElement();

            // A wrong root element is logged as an exception, and nothing from that file is added.
            if (!root.getName().equals("action-list")) {
                Exception e = new Exception("Skipping <" + root.getName() + "> in " + file);
                m_loginBean.getSessionLog().log(e);
                return;
            }

            // JDOM's `getChildren` returns only element children, which is why the cast below
            // always holds.
            List actions = root.getChildren();
            ListIterator iter = actions.listIterator();
            while (iter.hasNext()) {
                Element eAction = (Element) iter.next(); 

                if (!eAction.getName().equals("action")) {
                    Exception e = new Exception("Skipping <" + eAction.getName() + "> in " + file);
                    m_loginBean.getSessionLog().log(e);
                    continue;
                }

                // A null action means a filter rejected it, so it is dropped without logging.
                MxAction action = getActionFromElement(eAction);
                if (action != null) {
                    // Trail-blazers are inserted at index 0, so the last one parsed ends up first;
                    // parsing trail-blazers A then B yields B, A, then the ordinary actions.
                    if (action.isTrailBlazer())
                        m_actions.add(0, action);
                    else
                        m_actions.add(action);
                }
            }
        }
        catch (Exception e) {
            // Actions already added from this file before the failure stay in the list.
            m_loginBean.getSessionLog().log(e);
        }
    }

    protected MxAction getActionFromElement(Element eAction) {
        String szName = eAction.getAttributeValue(ATTR_NAME);
        if (szName == null) szName = "";

        // The `i18n-attrs` value is found before the main loop, so the translator exists for url,
        // title and similar children wherever that attribute element sits among them.
        String i18n = findI18nValue(eAction);

        MxTool_i18n tool_i18n = null;
        if (i18n != null) {
            tool_i18n = new MxTool_i18n(szName, i18n, m_loginBean.getLocale());
            // The display name is translated under the key "name", with the raw name as fallback.
            szName = tool_i18n.lookUpString(ATTR_NAME, szName);
        }

        MxAction action = new MxAction(szName);

        String szAttr = eAction.getAttributeValue(ATTR_ID);
        if (szAttr != null) action.setId(szAttr);

        szAttr = eAction.getAttributeValue(ATTR_VISIBLE);
        // Only the exact, case-sensitive string "true" makes the action visible; any other value
        // sets it hidden, and an absent attribute leaves the `MxAction` default.
        if (szAttr != null) action.setVisible(szAttr.equals(Boolean.TRUE.toString()));

        List attrs = eAction.getChildren();
        ListIterator iter = attrs.listIterator();
        while (iter.hasNext()) {
            Element eChild = (Element) iter.next();

            // Each handler returns true when the child is its own kind; `checkFilter` also returns
            // true for non-filter tags, so only a filter that fails reaches the rejection below.
            // For example, a `privilege-filter` naming a privilege the user lacks makes all four
            // calls false.
            if ( handleUrl(eChild, action, tool_i18n)               ||
                 handleUrlCurrent(eChild, action, tool_i18n)        ||
                 handleAttribute(eChild, action, tool_i18n)         ||
                 checkFilter(eChild) )
                continue;

            // A filter rejected this action for the current user.
            action = null;
            // Stopping here skips the remaining children, and the fields already set are discarded
            // with the action.
            break;
        }

        return action;
    }

    /**
     * Returns the trimmed text of the first `attribute` child named `i18n-attrs`, or null if there
     * is none.
     */
    protected static String findI18nValue(Element e) {
        List attrs = e.getChildren();
        ListIterator iter = attrs.listIterator();
        while (iter.hasNext()) {
            Element eChild = (Element) iter.next();
            if (eChild.getName().equals(TAG_ATTRIBUTE) && 
                "i18n-attrs".equals(eChild.getAttributeValue(ATTR_NAME)))
                return eChild.getTextTrim();
        }

        return null;
    }

    protected static boolean handleUrl(Element e, MxAction action, MxTool_i18n tool_i18n) {
        if (!e.getName().equals(TAG_URL)) return false;

        String szValue = e.getTextTrim();
        // The URL is translated under the key "url".
        if (tool_i18n != null) szValue = tool_i18n.lookUpString(TAG_URL, szValue);

        action.setUrlMain(szValue);
        return true;
    }

    protected static boolean handleUrlCurrent(Element e, MxAction action, MxTool_i18n tool_i18n) {
        if (!e.getName().equals(TAG_URL_CURRENT)) return false;

        String szValue = e.getTextTrim();
        if (tool_i18n != null) szValue = tool_i18n.lookUpString(TAG_URL_CURRENT, szValue);

        action.setUrlCurrent(szValue);
        return true;
    }

    /**
     * Returns true for every `attribute` element, including one with no name or an unrecognised
     * name, so attributes never cause rejection; the `i18n-attrs` element itself falls through
     * here harmlessly.
     */
    protected static boolean handleAttribute(Element e, MxAction action, MxTool_i18n tool_i18n) {
        if (!e.getName().equals(TAG_ATTRIBUTE)) return false;

        String szAttr = e.getAttributeValue(ATTR_NAME);
        if (szAttr == null) return true;

        String szValue = e.getTextTrim();

        if (szAttr.equals("menu-path")) {
            if (tool_i18n != null) szValue = tool_i18n.lookUpString("menu-path", szValue);
            action.setMenuPath(szValue);
        }
        else if (szAttr.equals("target-frame")) {
            action.setTargetFrame(szValue);
        }
        else if (szAttr.equals("insert-separator")) {
            // "true" or "before" marks a separator before the action and "after" marks one after
            // it; any other value clears both flags.
            action.setSeparated(szValue.equals(Boolean.TRUE.toString()) || szValue.equals("before"));
            action.setSeparatedAfter(szValue.equals("after"));
        }
        else if (szAttr.equals("show-selections")) {
            action.setShowSelections(szValue.equals(Boolean.TRUE.toString()));
        }
        else if (szAttr.equals("show-set-aside")) {
            action.setShowSetAside(szValue.equals(Boolean.TRUE.toString()));
        }
        else if (szAttr.equals("show-snap-off")) {
            action.setShowSnapOff(szValue.equals(Boolean.TRUE.toString()));
        }
        else if (szAttr.equals("help-url")) {
            if (tool_i18n != null) szValue = tool_i18n.lookUpString("help-url", szValue);
            action.setHelpUrl(szValue);
        }
        else if (szAttr.equals("title")) {
            if (tool_i18n != null) szValue = tool_i18n.lookUpString("title", szValue);
            action.setTitle(szValue);
        }
        else if (szAttr.equals("show-title")) {
            action.setShowTitle(szValue.equals(Boolean.TRUE.toString()));
        }
        else if (szAttr.equals("tooltip")) {
            if (tool_i18n != null) szValue = tool_i18n.lookUpString("tooltip", szValue);
            action.setTooltip(szValue);
        }
        else if (szAttr.equals("system-page-link-group-title")) {
            if (tool_i18n != null) szValue = tool_i18n.lookUpString("system-page-link-group-title", szValue);
            action.setSystemPageLinkGroupTitle(szValue);
        }
        else if (szAttr.equals("set-aside-height")) {
            int n = 130;
            // The setter sits inside the try block, so a non-numeric value such as "abc" throws
            // before it and the action keeps its own height.
            try { n = Integer.parseInt(szValue); action.setHeightSetAside(n); } catch (Throwable t) {  }
        }
        else if (szAttr.equals("menu-sort-key")) {
            int n = Integer.MAX_VALUE;
            // Works the same way as the height above: an unparsable sort key leaves the action's
            // value untouched.
            try { n = Integer.parseInt(szValue); action.setMenuSortKey(n); } catch (Throwable t) {  }
        }
        else if (szAttr.equals("trail-blazer")) {
            action.setTrailBlazer(szValue.equals(Boolean.TRUE.toString()));
        }
        else if (szAttr.equals("show-ellipsis")) {
            action.setShowEllipsis(szValue.equals(Boolean.TRUE.toString()));
        }
        else if (szAttr.equals("description")) {
            if (tool_i18n != null) szValue = tool_i18n.lookUpString("description", szValue);
            action.setDescription(szValue);
        }
    
        return true;
    }

    /**
     * Returns true for any element that is not a filter, which lets `getActionFromElement` use it
     * as the last branch of its chain.
     */
    protected boolean checkFilter(Element e) {
        boolean result = true;

        if (e.getName().equals(TAG_PRIVILEGE_FILTER)) {
            result = checkPrivilege(e.getTextTrim());
        }
        else if (e.getName().equals(TAG_GLOBAL_SETTING_FILTER)) {
            // The `rights` attribute picks the user category, and the element text names the
            // global setting.
            result = checkGlobalSetting(e.getAttributeValue("rights"), e.getTextTrim());
        }

        return result;
    }

    /**
     * An unknown privilege name is logged but lets the action through, so a misspelled name never
     * hides an action.
     */
    protected boolean checkPrivilege(String szPriv) {
        MxSubjectPrivilege mxPriv = toPrivilege(szPriv);
        if (mxPriv != null) {
            return m_loginBean.getMxUser().hasPrivilege(mxPriv);
        }

        m_loginBean.getSessionLog().log("Unknown privilege: " + szPriv);
        return true;
    }

    /**
     * Looks up a field with the given name on `MxSubjectPrivilege` by reflection and reads it
     * statically; any failure, such as no such field or a null name, is swallowed and yields null.
     */
    protected static MxSubjectPrivilege toPrivilege(String szPriv) {
        MxSubjectPrivilege mxPriv = null;
        try {
            Class template = Class.forName(MxSubjectPrivilege.class.getName());
            Field field = template.getField(szPriv);
            mxPriv = (MxSubjectPrivilege) field.get(null);
        } catch (Throwable e) { }

        return mxPriv;
    }

    /**
     * Passes when `rights` is absent or unrecognised, or when the user is not in the named
     * category. Otherwise it passes only when the setting's value is "true". For example, with
     * `rights`="limited", a user with limited rights and a setting that is not "true", the action
     * is rejected.
     */
    protected boolean checkGlobalSetting(String szRights, String szKey) {
        // No filter required?  Return true.
        if (szRights == null && szKey == null) return true;

        boolean bContinue = false;

        // The three tests are exclusive because `szRights` can equal only one string; each one
        // returns early when the user lacks that category.
        if ("full".equals(szRights)) {
            bContinue = true;
            if (!m_loginBean.getMxUser().hasFullRights()) return true;
        }
        if ("limited".equals(szRights)) {
            bContinue = true;
            if (!m_loginBean.getMxUser().hasLimitedRights()) return true;
        }
        if ("none".equals(szRights))     {
            bContinue = true;
            if (!m_loginBean.getMxUser().hasNoRights()) return true;
        }

        if (bContinue) {
            // Only the exact string "true" lets the action through.
            String szValue = GlobalSettings.getProperty(szKey, Boolean.FALSE.toString());
            return szValue.equals(Boolean.TRUE.toString());
        }

        return true;
    }
}
