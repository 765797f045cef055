/*
 * Backs the JSP pages that build, load, save, copy and run device, event and cluster searches,
 * working through the query, collection and group clients held by the login bean. The
 * three-argument init reads the locale and time zone, loads every criterion through the query
 * client's criteria factory, and fills shared maps and lists: display and database names, criteria
 * objects, comparator labels, value lists, and the HTML for hierarchical criteria. The dump and
 * loadScriptFunctions methods turn that shared state into HTML select boxes, JavaScript variables
 * and JavaScript functions, so they need init to have run first. loadSearchCriteria turns the
 * numbered request parameters into criteria objects in m_LoadedCriteriaList, which saveSearch,
 * saveEditSearch and runSearch then turn into a Query. loadSearch does the reverse and writes
 * JavaScript calls that rebuild the editing rows from a stored query.
 */
package com.hp.mx.portal.search;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.collectionmanager.MxCollectionMemberAddException;
import com.hp.mx.core.collectionmanager.MxDuplicateCollectionException;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaInputType;
import com.hp.mx.core.querymanager.criteria.CriteriaTag;
import com.hp.mx.core.querymanager.criteria.CriteriaValue;
import com.hp.mx.core.querymanager.criteria.DeviceByProcessorDataObject;
import com.hp.mx.core.querymanager.criteria.EventTypeCriteria;
import com.hp.mx.core.querymanager.criteria.OperatingSystemCriteriaWrapper;
import com.hp.mx.core.querymanager.criteria.OperationMode;
import com.hp.mx.core.querymanager.criteria.SWComponentDataObject;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.core.querymanager.datamodel.CriteriaLevelLabelModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

/**
 * <p>
 * Title: SearchUI
 * </p>
 * 
 * <p>
 * Description: <br>
 * Handles the monitor search UI processing.
 */

public class MxSearchUI
{
    /**
     * Separator between the start and end of a date-time range as typed in the value box.
     * loadSearchCriteria splits the submitted text on it, and loadSearch puts it between the two
     * formatted endpoints when it shows a stored range again.
     */
    public static final String DT_RANGE_SEP = "⟶";
    private static final DebugSubsystem m_debug = new DebugSubsystem(MxSearchUI.class, "");

    /**
     * Starts true and is cleared by both init overloads and by isFirstTime, each time under this
     * object's lock.
     */
    protected boolean m_bFirstTime = true;
    /**
     * Stays null until setQueryType or init runs; init only sets the DEVICE defaults when it is
     * still null, so a type chosen by setQueryType before init is kept.
     */
    protected QueryType m_queryType = null;

    /**
     * Database name of the criterion that is preselected in the first row; it also picks the first
     * comparator and value lists and is compared against in the generated checkIsNotAll and in
     * dumpValueListBoxHTML.
     */
    protected String m_initCriteria = "";
    /**
     * Database name of the criterion that loadSearchCriteria loads alone when the request carries
     * the isAll parameter.
     */
    protected String m_allCriteria = "";
    /**
     * Kept in step with m_InitCriteriaNameList: loadCriteriaLists adds to and removes from both
     * together, so position i in each refers to the same criterion.
     */
    protected List m_InitCriteriaDBNameList;
    protected List m_InitCriteriaNameList;
    /**
     * Weight-sorted comparator labels for m_initCriteria, shown by dumpInitCompListBox.
     */
    protected List m_InitCompNameList;
    /**
     * Locale-sorted values of m_initCriteria, shown after the "any" option by
     * dumpInitValueListBox.
     */
    protected List m_InitValueNameList;
    /**
     * Labels of the operation modes whose text flag is set; the generated updateValueBox shows a
     * plain text box when one of these comparators is picked.
     */
    protected List m_StringComparatorList;
    /**
     * Database names of criteria whose input type is TEXT, filled by getComparatorsForCriteria;
     * such criteria get a text box instead of a value list.
     */
    protected List m_TextCriteriaList;
    /**
     * Database names of criteria whose input type is NUMERIC; the generated script gives them a
     * numeric box, or a range box for the between comparator.
     */
    protected List m_NumericCriteriaList;
    /**
     * Labels of the modes with ID 17 or 18; for the time criterion the generated script swaps in
     * DaysValHTML when one of these is chosen.
     */
    protected List m_DaysComparatorList;

    /**
     * Labels copied from the locale's operation modes by loadInitCompAndValueLists according to
     * the mode ID, and written into the generated script as string constants.
     */
    protected String m_betweenMode;
    protected String m_containsMode;
    protected String m_isNotMode;
    /**
     * Set to the database name only when that exact name appears in the loaded criteria;
     * loadSearch and getNoOfSystemNameValues match stored criteria against m_SystemNameCriteria.
     */
    protected String m_CommonAttrsCriteria;
    protected String m_SystemNameCriteria;
    protected String m_IPRangeComparator = "";
    /**
     * Database name of the criterion with IP_ADDRESS input type, and on the next line the one with
     * TIME input type; each stays empty until getComparatorsForCriteria finds one, and a later
     * find replaces an earlier one.
     */
    protected String m_IPCriteria = "";
    protected String m_TimeCriteria = "";
    /**
     * Message left for the page after a failed save, copy or edit; clearExceptionMsg resets it to
     * null.
     */
    protected String m_InvalidValueMsg;

    /**
     * Coalesced criteria objects keyed by database name; comparator lists and hierarchy data come
     * from these, and they are cloned as templates when criteria are built from a request.
     */
    protected Map m_CritCoalObjForDBNameMap;
    /**
     * Non-coalesced criteria objects keyed by database name; getValuesForCriteria and
     * getValueIndexForCriteriaValue read their selection maps.
     */
    protected Map m_CritObjForDBNameMap;
    /**
     * Reverse of m_CritDBNameForNameMap (database name to display name); loadSearch uses it to
     * find the display name of a stored criterion and skips criteria it cannot find.
     */
    protected Map m_CritNameForDBNameMap;
    /**
     * Display name to database name, as returned by getCriteriaTitleTable; its key order sets the
     * order of the criteria in the first select box.
     */
    protected Map m_CritDBNameForNameMap;
    /**
     * Localized comparator label to OperationMode; loadSearchCriteria resolves the posted
     * comparator and include labels through it.
     */
    protected Map m_CompObjForName;
    protected Map m_PubCatDBNameForName;
    protected Map m_PersCatDBNameForName;
    /**
     * Criteria names from the factory for the current query type, which are passed to
     * getCriteriaTitleTable.
     */
    protected List m_CriteriaList;

    /**
     * Level labels for each hierarchical criterion; its key set decides which criteria the
     * generated script treats as hierarchical, so a criterion whose level list is empty is left
     * out.
     */
    protected Map m_LevelLabelForHierCritName = new HashMap();
    /**
     * Option HTML for the first-level select of each hierarchical criterion, starting with a
     * placeholder option.
     */
    protected Map m_OptHTMLForHierCritName = new HashMap();
    /**
     * For each non-software hierarchical criterion, the comparator labels under which the
     * coalesced object still reports itself hierarchical; the script uses them to switch a row
     * between hierarchical and flat display.
     */
    protected Map m_ActiveCompForHierCritName = new HashMap();
    /**
     * Each value is already a quoted JavaScript string literal, so updateSWFWCompBox pastes it
     * directly after an innerHTML assignment.
     */
    protected Map m_SWFWCompHTMLForTagId = new HashMap(); // key = tag id,
    // value =
    // comparator select HTML
    protected boolean m_isVCRepositoryConnected = true;

    /**
     * Mode with ID 0, kept as an object because both its label and its toString form are written
     * into the page.
     */
    protected OperationMode m_isMode;
    protected Locale m_locale;
    protected Locale m_localePreferred;
    protected ResourceBundle m_rbsearch;
    private MxResourceBean m_rbCollection;
    protected MxLoginBean m_loginBean;
    /**
     * Number of criteria left after loadCriteriaLists has dropped those that failed or had no
     * values; it bounds the loops over m_InitCriteriaDBNameList.
     */
    protected int m_NoOfCriteria;
    /**
     * Rebuilt on every loadSearchCriteria call and read by saveSearch, saveEditSearch and
     * runSearch.
     */
    protected List m_LoadedCriteriaList; // List of Criteria objects
    protected HashMap m_compStringForId;
    /**
     * Event-type tag IDs that loadSearch finds on included criteria (and, on the next line,
     * excluded ones); both lists are created only by the three-argument init.
     */
    protected List m_includeEventTypeTagList;
    protected List m_excludeEventTypeTagList;

    /**
     * Page defaults computed by setDatesAndTimes in the user's preferred locale and time zone.
     */
    protected String m_todaysDate = "";
    protected String m_tomorrowsDate = "";
    protected String m_currentTime = "";
    protected String m_ampmHTML = "";
    protected String m_timeZoneString = "";
    protected java.util.TimeZone m_timeZone;

    /**
     * AM_ID and PM_ID are passed to the setRowValues script call for time values; DAYS_ID is
     * compared with the incl request parameter to tell a day count from a date.
     */
    public static final String AM_ID = "am";
    public static final String PM_ID = "pm";
    public static final String DAYS_ID = "days";

    protected MxQueryClient m_queryCtrlr;
    protected MxCollectionClient m_collectionCtrlr;
    protected MxGroupClient m_groupCtrlr;

    /**
     * Default limit; init replaces it with the integer in the MAX_NO_OF_CRITERIA resource key.
     */
    protected int m_maxNoOfCriteria = 300;
    /**
     * Threshold used by loadSearch: when a stored query's included system names number more than
     * this, the name criterion is shown through a compact addRow call.
     */
    protected int m_sysCritValCrossOver = 30;

    protected MxObjSelections m_Selections = null;

    /**
     * getNoOfCriteria
     * 
     * @return int
     */
    public int getNoOfCriteria()
    {
        return m_NoOfCriteria;
    }

    /**
     * getTodaysDate
     * 
     * @return String
     */
    public String getTodaysDate()
    {
        return m_todaysDate;
    }

    /**
     * getTomorrowsDate
     * 
     * @return String
     */
    public String getTomorrowsDate()
    {
        return m_tomorrowsDate;
    }

    /**
     * getCurrentTime
     * 
     * @return String
     */
    public String getCurrentTime()
    {
        return m_currentTime;
    }

    /**
     * getAmPmHTML AM/PM HTML - returned if the time is in 12 hour format, and
     * contains translated AM/PM drop down selection elements
     * 
     * @return String
     */
    public String getAmPmHTML()
    {
        return m_ampmHTML;
    }

    /**
     * getTimeZone
     * 
     * @return String
     */
    public String getTimeZone()
    {
        return m_timeZoneString;
    }

    /**
     * getInvalidValueErrMsg
     * 
     * @return String
     */
    public String getInvalidValueErrMsg()
    {
        return m_InvalidValueMsg;
    }

    /**
     * getIsVCConnected
     * 
     * @return boolean
     */
    public boolean getIsVCConnected()
    {
        return m_isVCRepositoryConnected;
    }

    /**
     * init
     * 
     * @param loginBean MxLoginBean
     * @param rbsearch ResourceBundle
     */
    public void init(MxLoginBean loginBean, ResourceBundle rbsearch, int filtered)
    {
        // Order matters: the locale, time zone and clients must be set before setDatesAndTimes and
        // loadCriteriaLists use them, and loadCriteriaLists must fill the criteria maps before
        // loadInitCompAndValueLists reads them for m_initCriteria.
        m_locale = loginBean.getLocale();
        m_localePreferred = loginBean.getLocalePreferred();
        m_timeZone = loginBean.getTimeZone();
        m_loginBean = loginBean;
        m_rbsearch = rbsearch;
        m_includeEventTypeTagList = new ArrayList();
        m_excludeEventTypeTagList = new ArrayList();
        m_Selections = loginBean.getSelectionBean();

        // Use the clients cached in the login bean
        m_queryCtrlr = loginBean.getQueryClient();
        m_collectionCtrlr = loginBean.getCollectionClient();
        m_groupCtrlr = loginBean.getGroupClient();
        m_compStringForId = (HashMap) OperationMode.getAllByID(m_locale);
        if (m_queryType == null)
        {
            // Set defaults for initial loading:
            m_queryType = QueryType.DEVICE;
            m_initCriteria = "CriteriaByName";
            m_allCriteria = "CriteriaAllDevice";
        }
        if (rbsearch != null && rbsearch.getString("MAX_NO_OF_CRITERIA") != null)
        {
            // The resource value must parse as an int; otherwise Integer.parseInt throws
            // NumberFormatException and init stops before any lists are loaded.
            m_maxNoOfCriteria = Integer.parseInt(rbsearch.getString("MAX_NO_OF_CRITERIA"));
        }

        setDatesAndTimes();
        loadCriteriaLists(filtered);
        loadInitCompAndValueLists();
        // Counted after loadCriteriaLists has removed dropped criteria, so it matches the final
        // size of both parallel lists.
        m_NoOfCriteria = m_InitCriteriaNameList.size();
        // m_loadedCriteria (as a list) has not yet been instantiated
        // (specific to the user's search actions)
        try
        {
            // A missing MxMonitor bundle is only logged; m_rbCollection then keeps its earlier
            // value, and the save and copy paths read their error texts from it.
            m_rbCollection = new MxResourceBean(loginBean.getLocale(), "MxMonitor");
        }
        catch (java.util.MissingResourceException ex)
        {
            m_debug.exception(ex);
        }
        synchronized (this)
        {
            // Cleared under the same lock that isFirstTime uses, so the flag is never read
            // half-updated.
            m_bFirstTime = false;
        }
    }

    /**
     * init
     * 
     * @param loginBean MxLoginBean
     */
    public void init(MxLoginBean loginBean)
    {
        // Lighter setup that copies only the locales, the login bean and the clients; it loads no
        // criteria, time zone, dates or selections, so the HTML and script methods need the
        // three-argument init.
        m_locale = loginBean.getLocale();
        m_localePreferred = loginBean.getLocalePreferred();
        m_loginBean = loginBean;

        // Use the clients cached in the login bean
        m_queryCtrlr = loginBean.getQueryClient();
        m_collectionCtrlr = loginBean.getCollectionClient();
        m_groupCtrlr = loginBean.getGroupClient();
        synchronized (this)
        {
            m_bFirstTime = false;
        }
    }

    /**
     * isFirstTime
     * 
     * @return boolean
     */
    public synchronized boolean isFirstTime()
    {
        // Returns the previous value and clears it, so only the first caller sees true; both init
        // forms also clear it, so it returns true only if called before init.
        boolean b = m_bFirstTime;
        m_bFirstTime = false;
        return b;
    }

    /**
     * setQueryType
     * 
     * @param queryType QueryType
     */
    public void setQueryType(QueryType queryType)
    {
        // queryType must not be null, since equals is called on it; a type other than the three
        // handled keeps the previous default criteria names.
        m_queryType = queryType;
        // Set default criteria to load:
        if (queryType.equals(QueryType.DEVICE))
        {
            m_initCriteria = "CriteriaByName";
            m_allCriteria = "CriteriaAllDevice";
        }
        else if (queryType.equals(QueryType.EVENT))
        {
            m_initCriteria = "CriteriaByEventSeverity";
            m_allCriteria = "CriteriaByAllEventTypes";
        }
        else if (queryType.equals(QueryType.CLUSTER))
        {
            m_initCriteria = "CriteriaByClusterName";
            m_allCriteria = "CriteriaAllClusters";
        }
    }

    /**
     * clearExceptionMsg
     */
    public void clearExceptionMsg()
    {
        m_InvalidValueMsg = null;
    }

    /**
     * setDatesAndTimes
     */
    protected void setDatesAndTimes()
    {
        // The AM/PM select is built only when the locale uses a 12-hour clock, with the current
        // half preselected; otherwise m_ampmHTML keeps its previous value, which starts empty.
        MxDateAndTime dateTime = new MxDateAndTime(m_localePreferred, m_timeZone);

        if (dateTime.getUseAMPM())
        {
            if (dateTime.getIsTimeAM())
            { // Set the current time portion to AM
                m_ampmHTML = "&nbsp;<select name='ampm' id='ampm' onChange='clearWorkSpace()'>"
                        + "<option SELECTED>" + dateTime.getStringAM() + "</option>" + "<option>" + dateTime.getStringPM() + "</option>" + "</select>";
            }
            else
            { // Set the current time portion to PM
                m_ampmHTML = "&nbsp;<select name='ampm' id='ampm' onChange='clearWorkSpace()'>"
                        + "<option>" + dateTime.getStringAM() + "</option>" + "<option SELECTED>" + dateTime.getStringPM() + "</option>" + "</select>";
            }
        }
        // Get today's date
        m_todaysDate = dateTime.getDateString();
        // Get the current time, including AM/PM portion
        m_currentTime = dateTime.getFormattedTimeString(dateTime.getDate(), 3, true); // 3
                                                                                      // =
                                                                                      // short
                                                                                      // time
                                                                                      // format

        // Get the time zone
        m_timeZoneString = dateTime.getTimeZoneString();
        // Get the next day hidden value
        Calendar cal = Calendar.getInstance(m_localePreferred);
        // Tomorrow is found by adding one calendar day to the current moment and formatting it
        // through the same MxDateAndTime, so it uses the same date format as today's date.
        cal.add(Calendar.DATE, 1);
        Date date = cal.getTime();
        dateTime.setDate(date);
        m_tomorrowsDate = dateTime.getDateString();
    }

    /**
     * checkDateTimeString
     * 
     * @param sDateTime String
     * @return boolean
     */
    public boolean checkDateTimeString(String sDateTime)
    {
        boolean bOK = true;
        // The check is delegated to MxDateAndTime in the preferred locale and time zone; the
        // result is just that check's result.
        MxDateAndTime dateTimeCheck = new MxDateAndTime(m_localePreferred, m_timeZone);
        // Check for a valid entry and set the date
        if (!dateTimeCheck.checkDateTime(sDateTime))
        {
            bOK = false;
        }

        return bOK;
    }

    /**
     * isPreInstalledList
     */
    public boolean isPreInstalledList(String listName)
    {
        // Returns the query's own standard flag; if the lookup or the call throws for any reason,
        // the list is treated as pre-installed and true is returned.
        try
        {
            Query queryToCheck = m_queryCtrlr.getQuery(listName);
            if (!queryToCheck.isStandardQuery())
                return false;
            else
                return true;
        }
        catch (Throwable e)
        {
        }
        return true;
    }

    /**
     * areCollectionsOrListsSelected
     */
    public boolean areCollectionsOrListsSelected()
    {
        try
        {
            // True when at least one collection or query is selected; if the selections bean was
            // never set, as after the one-argument init, the exception is swallowed and false is
            // returned.
            if ((m_Selections.getByType(MxObj.TYPE_COLLECTION)).size() == 0 && (m_Selections.getByType(MxObj.TYPE_QUERY)).size() == 0)
                return false;
            else
                return true;
        }
        catch (Throwable e)
        {
        }
        return false;
    }

    /**
     * loadScriptFunctions
     * 
     * @param out JspWriter
     */
    public void loadScriptFunctions(javax.servlet.jsp.JspWriter out)
    {
        // Writes JavaScript functions whose bodies are built from the maps filled at init, so the
        // three-argument init must run first. Any exception stops output part way and is only
        // printed, which can leave the page with a partly written function.
        try
        {
            // Passed as an argument to getNextSubSelect in the generated handlers so the client
            // knows which kind of object it is listing; DEVICE and any other type use "systems".
            String sType = "systems";
            if (m_queryType.equals(QueryType.EVENT))
            {
                sType = "events";
            }
            else if (m_queryType.equals(QueryType.CLUSTER))
            {
                sType = "clusters";
            }

            out.println("function isExclusion(sComp)");
            out.println("{");
            // Lists the labels of modes 1, 3, 5, 7, 9 and 11 in the user's locale;
            // loadSearchCriteria sets the exclude flag for the same set of IDs, so client and
            // server agree on which comparators exclude.
            out.println(" if (sComp == \"" + OperationMode.createOperationMode(1, m_locale).getLabel() + "\"");
            out.println(" || sComp == \"" + OperationMode.createOperationMode(3, m_locale).getLabel() + "\"");
            out.println(" || sComp == \"" + OperationMode.createOperationMode(7, m_locale).getLabel() + "\"");
            out.println(" || sComp == \"" + OperationMode.createOperationMode(11, m_locale).getLabel() + "\"");
            out.println(" || sComp == \"" + OperationMode.createOperationMode(9, m_locale).getLabel() + "\"");
            out.println(" || sComp == \"" + OperationMode.createOperationMode(5, m_locale).getLabel() + "\"");
            out.println("        )");
            out.println("        return true;");
            out.println("    else");
            out.println("        return false;");
            out.println("}");

            out.println("");
            // One if per hierarchical criterion key; the HTML from getSubHierCritHTML is placed
            // inside a double-quoted JavaScript string, which is why that HTML uses single-quoted
            // attributes and backslash-escaped double quotes.
            out.println("function getHierCritHTML(sCriteriaName)");
            out.println("{");
            Iterator hierIter = m_LevelLabelForHierCritName.keySet().iterator();
            String sNextHierCrit = "";

            out.println("    var returnHTML = \"\";");
            while (hierIter.hasNext())
            {
                sNextHierCrit = hierIter.next().toString();
                out.println("    if (sCriteriaName == \"" + sNextHierCrit + "\")");
                out.println("    {");
                out.println("        returnHTML =  \"" + getSubHierCritHTML(sNextHierCrit) + "\";");
                out.println("    }");
            }
            out.println("    return returnHTML;");
            out.println("}");
            out.println("");
            out.println("function getHierCritValHTML(sCriteriaName, oValSpan)");
            out.println("{");
            hierIter = m_LevelLabelForHierCritName.keySet().iterator();
            sNextHierCrit = "";

            out.println("    var returnHTML = \"\";");
            while (hierIter.hasNext())
            {
                sNextHierCrit = hierIter.next().toString();
                out.println("    if (sCriteriaName == \"" + sNextHierCrit + "\")");
                out.println("    {");
                out.print("        returnHTML =  \"");
                // Each Java sequence \\\" writes backslash-quote into the script, which the
                // JavaScript string turns back into a plain double quote, so the onChange
                // attribute receives arguments such as "true" and "systems".
                out.print("<select style='width:200px' " + "onChange='getNextSubSelect("
                        + "this.parentNode.parentNode.parentNode.parentNode.parentNode."
                        + "parentNode.previousSibling, this.options[this.selectedIndex]." + "id, this.parentNode.parentNode.parentNode.nextSibling."
                        + "lastChild.firstChild, \\\"true\\\", \\\"" + sType + "\\\", \\\"\\\")'"
                        + " onMouseOver='autoSizeBox(this)' onBlur='fixSizeBox(this)'>");
                out.println(m_OptHTMLForHierCritName.get(sNextHierCrit) + "</select>\";");
                out.println("    }");
            }
            out.println("    return returnHTML;");
            out.println("}");
            out.println("");
            // The generated function turns the row into hierarchical display when the chosen
            // comparator is one of the criterion's active hierarchical modes, and turns a
            // hierarchical row back to flat display when a value box exists.
            out.println("function updateSubCritValBox(oCritBox, oCompBox)");
            out.println("{");
            out.println("    var oRow = oCritBox.parentNode.parentNode;");
            out.println("    var oNewRow;");
            out.println("    var sCritSelection = oCritBox.options[oCritBox.selectedIndex].id;");
            out.println("    var sCriteria = oCritBox.options[oCritBox.selectedIndex].text;");
            out.println("    var sCompSelection = oCompBox.options[oCompBox.selectedIndex].text;");
            out.println("    var oValSpan = oCompBox.nextSibling;");
            out.println("    var oValBox;");
            out.println("");
            out.println("    clearWorkSpace();");
            out.println("");
            out.println("    if (oValSpan != null)");
            out.println("        oValBox = getFirstChildOfType(oCompBox.nextSibling, 'SELECT');");
            out.println("    else");
            out.println("        oValBox = oCompBox.parentNode.nextSibling.firstChild;");
            out.println("");
            hierIter = m_LevelLabelForHierCritName.keySet().iterator();
            boolean bFirst = true;
            String sCurrHierCrit = "";
            // If the criteria doesn't have any modes, then don't create a
            // comparator!
            while (hierIter.hasNext())
            {
                sCurrHierCrit = hierIter.next().toString();
                List activeModeList = (List) m_ActiveCompForHierCritName.get(sCurrHierCrit);
                if (activeModeList != null)
                {
                    if (!bFirst)
                    {
                        out.print(" || ");
                    }
                    else
                    {
                        bFirst = false;
                        out.print("    if (");
                    }

                    Iterator compIter = activeModeList.iterator();

                    boolean anotherFirst = true;
                    while (compIter.hasNext())
                    {
                        if (!anotherFirst)
                        {
                            out.print(" || ");
                        }
                        else
                        {
                            anotherFirst = false;
                        }
                        out.print("(sCritSelection == \"" + sCurrHierCrit + "\" && ");
                        out.print("sCompSelection == \"" + compIter.next() + "\")");
                    }
                }
            }
            // If no pair was written, "if (false)" is emitted so the brace block that follows
            // still parses and is never taken.
            if (!bFirst)
                out.println(")");
            else
                out.println("if (false)");
            out.println("    {");
            out.println("        if (oRow.id != \"hierCritRow\")");
            out.println("        {");
            out.println("            oNewRow = convertToHierarchicalDisplay(oRow, sCritSelection, sCriteria, \"false\");");
            out.println("        }");
            out.println("        checkJoins()");
            out.println("        return;");
            out.println("    }");
            out.println("    else if (oValBox != null && oRow.id == \"hierCritRow\")");
            out.println("    {");
            out.println("        oNewRow = convertToNonHierarchicalDisplay(oRow, sCritSelection, sCriteria, \"true\");");
            out.println("    }");

            out.println("    checkJoins();");
            out.println("    return oNewRow;");
            out.println("}");

            out.println("");
            out.println("function updateSWFWCompBox(oCritBox, sTagId, oNextSpan, isSimple, sType, sSetTag)");
            out.println("{");

            // When no software comparator HTML was built, the generated function has an empty
            // body.
            if (!m_SWFWCompHTMLForTagId.isEmpty())
            {
                out.println("    var oHierTableBody = oCritBox.nextSibling.firstChild.firstChild;");
                out.println("    var oCompRow = oHierTableBody.firstChild.nextSibling.nextSibling." + "nextSibling.nextSibling;");
                out.println("    var oCompSpan = oCompRow.firstChild.nextSibling.firstChild;");
                Iterator compIter = m_SWFWCompHTMLForTagId.keySet().iterator();
                // The first key is taken outside the loop so it opens the chain with a plain if
                // and the later keys use else if; the isEmpty check above ensures next() has an
                // element.
                Object oComp = compIter.next();
                out.println("    if (sTagId == \"" + oComp + "\")");
                out.println("        oCompSpan.innerHTML = " + m_SWFWCompHTMLForTagId.get(oComp) + ";");
                while (compIter.hasNext())
                {
                    oComp = compIter.next();
                    out.println("    else if (sTagId == \"" + oComp + "\")");
                    out.println("        oCompSpan.innerHTML = " + m_SWFWCompHTMLForTagId.get(oComp) + ";");
                }

                out.println("    getNextSubSelect(oCritBox, sTagId, oNextSpan, isSimple, sType, sSetTag);");
            }
            out.println("}");
            out.println("");
            out.println("function updateCompBox(oCritBox)");
            out.println("{");
            // The generated function first refuses a duplicate event-type selection and restores
            // the previously clicked criterion, before any row conversion is done.
            out.println("    if (checkForDuplicateET(oCritBox) == true)");
            out.println("    {");
            out.println("        throwDuplicateETError();");
            out.println("        setSelectOption(oCritBox, clickedCriteriaValue);");
            out.println("        return;");
            out.println("    }");
            out.println("");
            out.println("    checkJoins();");
            out.println("    clearWorkSpace();");
            out.println("");
            out.println("    var selectedCriteria = oCritBox.value;");
            out.println("    var sCriteria = oCritBox.options[oCritBox.selectedIndex].text;");
            out.println("    var sCritSelection = oCritBox.options[oCritBox.selectedIndex].id;");

            out.println("    var oRow = oCritBox.parentNode.parentNode;");
            out.println("    var isSWFW = \"\";");
            out.println("");
            out.println("    if (sCritSelection == \"CriteriaBySWComponent\")");
            out.println("    {");
            out.println("        checkVCStatus();");
            out.println("        isSWFW = \"true\";");
            out.println("    }");
            out.println("    else isSWFW = \"false\";");
            out.println("");
            hierIter = m_LevelLabelForHierCritName.keySet().iterator();
            bFirst = true;
            // Event-type criteria get the tree display; m_isMode is written through its toString
            // form here.
            out.println("    if (oRow.id != \"treeCritRow\" " + "&& sCritSelection == \"CriteriaByEventType\")");
            out.println("        return convertToTreeDisplay(oRow, " + "sCritSelection, sCriteria, true, \"" + m_isMode + "\", false);");
            // Writes the list of hierarchical criterion names. Each name is printed as an opening
            // quote plus the name, the separator closes it, and the final quote-brackets close the
            // last one, giving (sCritSelection == "A" || sCritSelection == "B"). With no
            // hierarchical criteria the lone quote yields sCritSelection == "", so the script
            // still parses and matches only an empty id.
            out.print("    else if ((oRow.id != \"hierCritRow\") && " + "(sCritSelection == ");
            while (hierIter.hasNext())
            {
                if (!bFirst)
                    out.print("\" || sCritSelection == ");
                else
                    bFirst = false;

                out.print("\"" + hierIter.next().toString());
            }
            if (bFirst)
                out.print("\"");
            out.println("\"))");
            out.println("    {");
            out.println("        return convertToHierarchicalDisplay(oRow" + ", sCritSelection, sCriteria, isSWFW);");
            out.println("    }");

            // Second case: the row is already hierarchical and the new selection is also
            // hierarchical, so only the nested HTML and the row id are replaced, not the whole
            // row.
            hierIter = m_LevelLabelForHierCritName.keySet().iterator();
            bFirst = true;
            out.print("    else if (((oRow.id == \"hierCritRow\") || " + "(oRow.id == \"SWFWCritRow\")) && " + "(sCritSelection == ");
            while (hierIter.hasNext())
            {
                if (!bFirst)
                    out.print("\" || sCritSelection == ");
                else
                    bFirst = false;

                out.print("\"" + hierIter.next().toString());
            }
            if (bFirst)
                out.print("\"");
            out.println("\"))");
            out.println("    {");
            out.println("        if (sCritSelection == \"CriteriaBySWComponent\")" + " oRow.id = \"SWFWCritRow\";");
            out.println("        else oRow.id = \"hierCritRow\";");
            out.println("        oCritBox.nextSibling.innerHTML = " + "getHierCritHTML(sCritSelection);");
            out.println("        resizeFrame(50);");
            out.println("        return oRow;");
            out.println("    }");
            hierIter = m_LevelLabelForHierCritName.keySet().iterator();
            bFirst = true;
            // Third case: the row is hierarchical or a tree but the new selection is not
            // hierarchical, so the row is turned back into a flat row.
            out.print("    else if (((oRow.id == \"hierCritRow\") || " + "(oRow.id == \"SWFWCritRow\") || " + "(oRow.id == \"treeCritRow\")) && " + "!(sCritSelection == ");
            while (hierIter.hasNext())
            {
                if (!bFirst)
                    out.print("\" || sCritSelection == ");
                else
                    bFirst = false;

                out.print("\"" + hierIter.next().toString());
            }
            if (bFirst)
                out.print("\"");
            out.println("\"))");
            out.println("    {");
            out.println("        return convertToNonHierarchicalDisplay(oRow, sCritSelection," + " sCriteria, \"false\");");
            out.println("    }");
            out.println("    // Assign the comparator html");
            out.println("    oCompCell = oCritBox.parentNode.nextSibling;");
            out.println("    oCompCell.innerHTML = \"<select name='comparator' id='comparator' " + "onChange='updateValueBox(this, false)'></select>\";");
            out.println("");

            // Writes one assignment per criterion that refers to the JavaScript variable named
            // after the database name plus "_compBoxHTML"; dumpCompSelectionBoxHTMLVariables must
            // also be written into the page so these variables exist. An empty criteria list makes
            // get(0) throw and ends the script here.
            String currCrit = m_InitCriteriaDBNameList.get(0).toString();
            out.println("    if (sCritSelection == \"" + currCrit + "\")");
            out.println("        oCompCell.innerHTML = " + currCrit + "_compBoxHTML;");
            for (int i = 1; i < m_NoOfCriteria; i++)
            {
                currCrit = m_InitCriteriaDBNameList.get(i).toString();
                out.println("    if (sCritSelection == \"" + currCrit + "\")");
                out.println("        oCompCell.innerHTML = " + currCrit + "_compBoxHTML;");
            }
            out.println("");
            out.println("    // Create a new selection box");
            out.println("    oCompBox = oCompCell.firstChild;");
            out.println("");
            out.println("    updateCurrentWidth();");
            out.println("    updateValueBox(oCompBox, true);");
            out.println("    return oRow;");
            out.println("}");
            out.println("");
            // The generated function chooses the value HTML in this order: IP criterion, time
            // criterion, text criteria, numeric criteria, text comparators, and finally the
            // per-criterion value select variable.
            out.println("function updateValueBox(oCompSelect, bRefresh)");
            out.println("{");
            out.println("    checkJoins();");
            out.println("    clearWorkSpace();");
            out.println("");
            out.println("    // Get the comparison selection box cell for this " + "criteria selection box");
            out.println("    var oValCell = oCompSelect.parentNode.nextSibling;");
            out.println("    // Get the criteria selection box for this " + "comparator box");
            out.println("    var oCritBox = oCompSelect.parentNode." + "previousSibling.firstChild;");
            out.println("");
            out.println("    // Set the value input box to the correct html " + "based on the criteria or comparison");
            out.println("    var sCritSelection = oCritBox.options[oCritBox.selectedIndex].id;");
            out.println("    var sCompSelection = oCompSelect.options[oCompSelect.selectedIndex].text;");
            out.println("    if (sCritSelection == \"" + m_IPCriteria + "\" )");
            out.println("    {");
            out.println("         if (sCompSelection == \"" + m_betweenMode + "\")");
            out.println("             oValCell.innerHTML = IPRangeValHTML;");
            out.println("         else");
            out.println("             oValCell.innerHTML = IPValHTML;");
            out.println("    }");
            out.println("    else if (sCritSelection == \"" + m_TimeCriteria + "\")");
            out.println("    {");
            out.println("         if (sCompSelection == \"" + m_betweenMode + "\")");
            out.println("             oValCell.innerHTML = TimeRangeValHTML;");
            out.println("         else");
            out.println("             oValCell.innerHTML = TimeValHTML;");
            // Inside the time branch, a days comparator replaces the time HTML just assigned with
            // DaysValHTML; the OR chain is built with the same quoting pattern as the criterion
            // lists above.
            out.print("        if (sCompSelection == ");
            Iterator textIter = m_DaysComparatorList.iterator();
            bFirst = true;
            while (textIter.hasNext())
            {
                if (!bFirst)
                    out.print("\" || sCompSelection == ");
                else
                    bFirst = false;

                out.print("\"" + textIter.next().toString());
            }
            if (bFirst)
                out.print("\"");
            out.println("\")");
            out.println("             oValCell.innerHTML = DaysValHTML;");
            out.println("    }");
            out.print("    else if (sCritSelection == ");
            textIter = m_TextCriteriaList.iterator();
            bFirst = true;
            while (textIter.hasNext())
            {
                if (!bFirst)
                    out.print("\" || sCritSelection == ");
                else
                    bFirst = false;

                out.print("\"" + textIter.next().toString());
            }
            if (bFirst)
                out.print("\"");
            out.println("\")");
            out.println("         oValCell.innerHTML = StringValHTML;");
            out.print("    else if (sCritSelection == ");
            textIter = m_NumericCriteriaList.iterator();
            bFirst = true;
            while (textIter.hasNext())
            {
                if (!bFirst)
                    out.print("\" || sCritSelection == ");
                else
                    bFirst = false;

                out.print("\"" + textIter.next().toString());
            }
            if (bFirst)
                out.print("\"");
            out.println("\")");
            out.println("    {");
            out.println("         if (sCompSelection == \"" + m_betweenMode + "\")");
            out.println("             oValCell.innerHTML = NumericRangeValHTML;");
            out.println("         else");
            out.println("             oValCell.innerHTML = NumericValHTML;");
            out.println("    }");
            out.print("    else if (sCompSelection == ");
            textIter = m_StringComparatorList.iterator();
            bFirst = true;
            while (textIter.hasNext())
            {
                if (!bFirst)
                    out.print("\" || sCompSelection == ");
                else
                    bFirst = false;

                out.print("\"" + textIter.next().toString());
            }
            if (bFirst)
                out.print("\"");
            out.println("\")");
            out.println("         oValCell.innerHTML = StringValHTML;");
            out.println("    else if (getFirstChildOfType(oValCell, " + "\"SELECT\") == null || bRefresh == true)");
            out.println("    {");
            out.println("");
            out.println("        // Add options for the comparison selection" + " box");
            // The first key opens the if chain without a filter; later keys are written only if
            // they pass the same test that dumpValueSelectionBoxHTMLVariables uses when it
            // declares the "_valueBoxHTML" variables.
            Iterator critIter = m_CritObjForDBNameMap.keySet().iterator();
            CriteriaDataObject oCrit = null;
            String sCritDBName = critIter.next().toString();

            out.println("        if (sCritSelection == \"" + sCritDBName + "\")");
            out.println("            oValCell.innerHTML = " + sCritDBName + "_valueBoxHTML;");
            while (critIter.hasNext())
            {
                sCritDBName = critIter.next().toString();
                oCrit = (CriteriaDataObject) ((CriteriaDataObject) m_CritCoalObjForDBNameMap.get(sCritDBName)).clone();
                // Hierarchical, numeric, text, time and IP criteria are left out because the
                // earlier branches of the generated function already give them their value HTML.
                if (oCrit != null && (!oCrit.isHierarchical()) && !m_NumericCriteriaList.contains(sCritDBName) && !m_TextCriteriaList.contains(sCritDBName)
                        && !sCritDBName.equals(m_TimeCriteria) && !sCritDBName.equals(m_IPCriteria))
                {
                    out.println("        else if (sCritSelection == \"" + sCritDBName + "\")");
                    out.println("            oValCell.innerHTML = " + sCritDBName + "_valueBoxHTML;");
                }
            }
            out.println("    }");
            out.println("");
            out.println("    // Create a new selection box");
            out.println("    oValBox = oValCell.firstChild;");
            out.println("    checkIsNotAll(oCritBox, oCompSelect, oValCell, \"true\");");
            out.println("    updateCurrentWidth();");
            out.println("}");
            out.println("");
            out.println("function setTreeCompBox(oCompBox, sCriteria)");
            out.println("{");
            out.println("    var oOption;");
            // Adds one option per active event-type comparator, with option values 0, 1, 2 in list
            // order; with no such list the generated function does nothing.
            Object oActiveModeList = m_ActiveCompForHierCritName.get("CriteriaByEventType");
            if (oActiveModeList != null)
            {
                int i = 0;
                out.println("    if (sCriteria == \"CriteriaByEventType\")");
                out.println("    {");
                List activeModeList = (List) m_ActiveCompForHierCritName.get("CriteriaByEventType");
                Iterator iter = activeModeList.iterator();
                while (iter.hasNext())
                {
                    out.println("");
                    out.println("        oOption = document.createElement(\"OPTION\");");
                    out.println("        oOption.text = \"" + iter.next().toString() + "\";");
                    out.println("        oOption.value = \"" + i + "\";");
                    out.println("        oCompBox.options.add(oOption);");
                    i++;
                }
                out.println("    }");
            }
            out.println("}");
            out.println("");
            out.println("function checkIsNotAll(oCritBox, oCompBox, " + "oValCell, fromComp)");
            out.println("{");
            out.println("    var sCrit = oCritBox.options[oCritBox.selectedIndex].id;");
            out.println("    var sComp = oCompBox.options[oCompBox.selectedIndex].text;");
            out.println("    var oValBox = getFirstChildOfType(oValCell, " + "\"SELECT\");");
            out.println("");
            out.println("    clearWorkSpace();");
            out.println("");
            // For the initial criterion, choosing the not-mode comparator while the first value
            // option ("any") is selected moves the selection to the second option; choosing the
            // is-mode from the comparator box selects the first option again.
            out.println("    if (sCrit == \"" + m_initCriteria + "\" && sComp == " + "\"" + m_isNotMode + "\" && oValBox != null)");
            out.println("    {");
            out.println("        if (oValBox.options[0].selected == true)");
            out.println("            oValBox.options[1].selected = true;");
            out.println("    }");
            out.println("    else if (sCrit == \"" + m_initCriteria + "\" && sComp == \"" + m_isMode + "\" && oValBox != null)");
            out.println("    {");
            out.println("        if (fromComp == \"true\")");
            out.println("            oValBox.options[0].selected = true;");
            out.println("    }");
            out.println("}");
        }
        catch (Throwable e)
        {
            System.out.println("Load script functions error: " + e);
        }
    }

    /**
     * loadCriteriaLists
     */
    protected void loadCriteriaLists(int filtered)
    {
        // filtered == 0 loads the full name list for the query type, and any other value loads the
        // filtered coalesced list; the maps and lists below are rebuilt from scratch on each call.
        try
        {
            CriteriaDataObjectFactory criteriaFactory = m_queryCtrlr.getCriteriaFactory();
            if (filtered == 0)
                m_CriteriaList = criteriaFactory.getCriteriaNameListByType(m_queryType.getOrdinal());
            else
                m_CriteriaList = criteriaFactory.getFilteredNameListByTypeFromCoalesced(m_queryType.getOrdinal());
            m_CritDBNameForNameMap = m_queryCtrlr.getCriteriaTitleTable(m_CriteriaList, m_locale);

            int i = 0;
            // Iterates display names from the title table, so the order of criteria on the page
            // follows that map's iteration order.
            Iterator criteriaIter = m_CritDBNameForNameMap.keySet().iterator();
            m_InitCriteriaDBNameList = new ArrayList();
            m_InitCriteriaNameList = new ArrayList();
            m_CritNameForDBNameMap = new HashMap();
            m_CritCoalObjForDBNameMap = new HashMap();
            m_CritObjForDBNameMap = new HashMap();
            m_TextCriteriaList = new ArrayList();
            m_NumericCriteriaList = new ArrayList();

            CriteriaDataObject oCriteria = null;
            while (criteriaIter.hasNext())
            {
                Object oCrit = criteriaIter.next();
                Object oCritDB = m_CritDBNameForNameMap.get(oCrit);

                // in case there are any criterias that do not load
                try
                {
                    // Each criterion is added first and removed again if it fails or has no
                    // values; List.remove(Object) removes the first equal entry, so the two lists
                    // stay in step.
                    m_InitCriteriaNameList.add(oCrit);
                    m_InitCriteriaDBNameList.add(oCritDB);

                    if (oCritDB.equals("CriteriaByName"))
                        m_SystemNameCriteria = oCritDB.toString();
                    else if (oCritDB.equals("BasicAttributeSearchCriteria"))
                        m_CommonAttrsCriteria = oCritDB.toString();
                    m_CritNameForDBNameMap.put(oCritDB, oCrit);
                    // Two objects are kept per criterion: the coalesced one for comparators and
                    // hierarchy, and the plain one for value lists; each goes through
                    // setCriteriaValueSelectionTree so its selection map is filled for the locale.
                    oCriteria = criteriaFactory.getObjectFromCoalesced(oCritDB.toString());
                    oCriteria = m_queryCtrlr.setCriteriaValueSelectionTree(oCriteria, m_locale);
                    m_CritCoalObjForDBNameMap.put(oCritDB, oCriteria);
                    oCriteria = criteriaFactory.getObject(oCritDB.toString());
                    oCriteria = m_queryCtrlr.setCriteriaValueSelectionTree(oCriteria, m_locale);
                    m_CritObjForDBNameMap.put(oCritDB, oCriteria);
                    // Called for its side effects (text, numeric, IP, time and hierarchical
                    // bookkeeping); it reads the coalesced object from the map, so the put just
                    // above must come first.
                    this.getComparatorsForCriteria(oCritDB.toString());
                    
                    // drop listable criteria that have no values
                    if (!oCriteria.isHierarchical() && oCriteria.isListable())
                    {
                        // Here oCriteria is the plain object; a listable, non-hierarchical
                        // criterion with no values is removed from the lists and the three maps,
                        // so it never shows up as an empty choice.
                        if (this.getValuesForCriteria(oCritDB.toString()).size() == 0)
                        {
                            m_InitCriteriaNameList.remove(oCrit);
                            m_InitCriteriaDBNameList.remove(oCritDB);
                            m_CritNameForDBNameMap.remove(oCritDB);
                            m_CritCoalObjForDBNameMap.remove(oCritDB);
                            m_CritObjForDBNameMap.remove(oCritDB);
                        }
                    }
                }
                catch (Throwable e)
                {
                    // Any failure while loading one criterion removes it in the same way, so one
                    // bad criterion does not stop the others; a failure in the factory calls above
                    // is caught by the outer handler and leaves the lists partly built.
                    m_InitCriteriaNameList.remove(oCrit);
                    m_InitCriteriaDBNameList.remove(oCritDB);
                    m_CritNameForDBNameMap.remove(oCritDB);
                    m_CritCoalObjForDBNameMap.remove(oCritDB);
                    m_CritObjForDBNameMap.remove(oCritDB);
                }
            }
        }
        catch (Throwable e)
        {
            System.out.println("load criteria error: " + e);
        }
    }

    /**
     * loadInitCompAndValueLists
     */
    protected void loadInitCompAndValueLists()
    {
        try
        {
            // Needs loadCriteriaLists to have filled the criteria maps, because the value and
            // comparator lists for m_initCriteria are read from them.
            m_CompObjForName = OperationMode.getAll(m_locale);
            OperationMode.sortNamesByWeight(m_CompObjForName);
            m_InitValueNameList = getValuesForCriteria(m_initCriteria);
            m_InitCompNameList = getComparatorsForCriteria(m_initCriteria);
            m_DaysComparatorList = new ArrayList();
            m_StringComparatorList = new ArrayList();

            Iterator compIter = m_CompObjForName.keySet().iterator();
            while (compIter.hasNext())
            {
                // Keys are localized labels. Each mode is sorted into the text comparator list by
                // its flag and, by its ID, into the between, days, is, is-not or contains fields;
                // a mode can be both a text comparator and one of those.
                String sMode = compIter.next().toString();
                OperationMode oMode = (OperationMode) m_CompObjForName.get(sMode);
                if (oMode.isTextFlag())
                    m_StringComparatorList.add(sMode);
                if (oMode.getID() == 16)
                    m_betweenMode = oMode.getLabel();
                else if (oMode.getID() == 17 || oMode.getID() == 18)
                    m_DaysComparatorList.add(oMode.getLabel());
                else if (oMode.getID() == 0)
                    m_isMode = oMode;
                else if (oMode.getID() == 1)
                    m_isNotMode = oMode.getLabel();
                else if (oMode.getID() == 2)
                    m_containsMode = oMode.getLabel();
            }
        }
        catch (Throwable e)
        {
            System.out.println("load comp and val Output error: " + e);
        }
    }

    /**
     * getValuesForCriteria
     * 
     * @param criteriaName String
     * @return List
     */
    protected List getValuesForCriteria(String criteriaName)
    {
        // Collects the values (not the keys) of the plain criterion's selection map and sorts them
        // with the locale-aware comparator; an unknown criterion, a missing map or a failure gives
        // an empty list, which is still sorted and returned.
        List valueList = new ArrayList();

        try
        {
            Object oCritObject = m_CritObjForDBNameMap.get(criteriaName);
            CriteriaDataObject oCriteria = null;
            if (oCritObject != null)
            {
                oCriteria = (CriteriaDataObject) oCritObject;
                Map valueMap = oCriteria.getSelectionMap();
                if (valueMap != null)
                {
                    Iterator valueIter = valueMap.keySet().iterator();
                    while (valueIter.hasNext())
                    {
                        Object oValue = valueIter.next();
                        valueList.add(valueMap.get(oValue));
                    }
                }
            }
        }
        catch (Throwable e)
        {
            System.out.println("get value error: " + e);
        }
        MxSearchStringComparator valueComparator = new MxSearchStringComparator();
        valueComparator.setLocale(m_locale);
        Collections.sort(valueList, valueComparator);
        return valueList;
    }

    /**
     * getNoOfSystemNameValues
     * 
     * @param iQueryId int
     * @return int
     */
    protected int getNoOfSystemNameValues(int iQueryId)
    {
        // Adds up the value counts of every included system-name criterion in the stored query;
        // for example, two such criteria with 3 and 40 names give 43. Any failure is printed and
        // the count so far is returned.
        int noOfSysNameValues = 0;

        try
        {
            Query oQuery = m_queryCtrlr.getQuery(iQueryId);
            List criteriaList = oQuery.getCriteriaList();
            Iterator iter = criteriaList.iterator();
            CriteriaDataObject oCriteria = null;
            while (iter.hasNext())
            {
                oCriteria = (CriteriaDataObject) iter.next();
                if (oCriteria.getName().equals(m_SystemNameCriteria) && oCriteria.getIsIncludeCriteria())
                {
                    noOfSysNameValues += oCriteria.getCriteriaDataValueList().size();
                }
            }
        }
        catch (Throwable e)
        {
            System.out.println("get sys value count error: " + e);
        }
        return noOfSysNameValues;
    }

    /**
     * getValueIndexForCriteriaValue
     * 
     * @param criteriaName String
     * @return int
     */
    protected int getValueIndexForCriteriaValue(String criteriaName, String value)
    {
        // Returns the 1-based position of the value among the selection map's keys in iteration
        // order: keys a, b, c and value "b" give 2. An unknown criterion, a missing map, a value
        // not found or a failure all give 0.
        int iValueIndex = 1;

        try
        {
            Object oCritObject = m_CritObjForDBNameMap.get(criteriaName);
            CriteriaDataObject oCriteria = null;
            if (oCritObject != null)
            {
                oCriteria = (CriteriaDataObject) oCritObject;
                Map valueMap = oCriteria.getSelectionMap();
                if (valueMap != null)
                {
                    Iterator valueIter = valueMap.keySet().iterator();
                    while (valueIter.hasNext())
                    {
                        Object oValue = valueIter.next();
                        if (oValue.toString().equals(value))
                        {
                            return iValueIndex;
                        }
                        iValueIndex++;
                    }
                    return 0;
                }
                else
                {
                    return 0;
                }
            }
            else
            {
                return 0;
            }
        }
        catch (Throwable e)
        {
            System.out.println("get value error: " + e);
        }
        return 0;
    }

    /**
     * getComparatorsForCriteria
     * 
     * @param criteriaName String
     * @return List
     */
    protected List getComparatorsForCriteria(String criteriaName)
    {
        // Returns the weight-sorted comparator labels of the coalesced criterion, or an empty list
        // for an unknown one. It also records the criterion's input type and, for hierarchical
        // criteria, its level labels, option HTML and active modes, so calling it again repeats
        // those side effects.
        List weightedCompList = new ArrayList();
        try
        {
            Object oCritObject = m_CritCoalObjForDBNameMap.get(criteriaName);
            CriteriaDataObject oCriteria = null;
            if (oCritObject == null)
            {
                return weightedCompList;
            }
            oCriteria = (CriteriaDataObject) oCritObject;

            // sort comparators by weight
            Map modeMap = oCriteria.getOperationModeMap();
            weightedCompList = OperationMode.sortNamesByWeight(modeMap);
            Iterator compIter = weightedCompList.iterator();
            CriteriaInputType critInputType = oCriteria.getInputType(null);
            // Classification only happens when the criterion has comparators and an input type; a
            // later criterion of the same IP or TIME type replaces the name recorded earlier.
            if (!weightedCompList.isEmpty() && critInputType != null)
            {
                if (critInputType.equals(CriteriaInputType.IP_ADDRESS))
                    m_IPCriteria = criteriaName;
                else if (critInputType.equals(CriteriaInputType.TIME))
                    m_TimeCriteria = criteriaName;
                else if (critInputType.equals(CriteriaInputType.TEXT))
                {
                    if (!m_TextCriteriaList.contains(criteriaName))
                    {
                        m_TextCriteriaList.add(criteriaName);
                    }
                }

                else if (critInputType.equals(CriteriaInputType.NUMERIC))
                    if (!m_NumericCriteriaList.contains(criteriaName))
                        m_NumericCriteriaList.add(criteriaName);
            }
            if (oCriteria.isHierarchical())
            {
                if (oCriteria.getName().equals("CriteriaBySWComponent"))
                {
                    // The software criterion stores its level labels even when the list is empty,
                    // unlike the other hierarchical criteria further down.
                    CriteriaLevelLabelModel oLabels = ((SWComponentDataObject) oCriteria).getLevelLabelInfo(m_locale);
                    List levelLabels = oLabels.getLevelLabelList();
                    m_LevelLabelForHierCritName.put(criteriaName, levelLabels);
                    Map selectMap = oCriteria.getSelectionMap();
                    Iterator selectIter = selectMap.keySet().iterator();
                    StringBuffer critOptHTML = new StringBuffer();
                    // An empty selection map marks the repository as not connected and makes the
                    // placeholder option show the "selectVC" text instead of "chooseOne"; each
                    // call sets the flag again.
                    if (selectIter.hasNext())
                    {
                        m_isVCRepositoryConnected = true;
                        critOptHTML.append("<option name='choose' id='choose'>" + m_rbsearch.getString("chooseOne") + "</option>");
                    }
                    else
                    {
                        m_isVCRepositoryConnected = false;
                        critOptHTML.append("<option name='choose' id='choose'>" + m_rbsearch.getString("selectVC") + "</option>");
                    }

                    SWComponentDataObject oSWObject = (SWComponentDataObject) oCriteria;
                    Object tagId = null;

                    while (selectIter.hasNext())
                    {
                        tagId = selectIter.next();
                        // Tag IDs and labels are HTML-encoded because they go into option
                        // attributes and text.
                        String encodedTagId = MxHtmlUtil.encodeHtmlEntities(tagId.toString());
                        MxDefaultTag oDefault = (MxDefaultTag) selectMap.get(tagId);
                        String label = MxHtmlUtil.encodeHtmlEntities(oDefault.getAttr("label"));
                        critOptHTML.append("<option name='" + encodedTagId + "' id='" + encodedTagId + "'>" + label + "</option>");

                        // now, build the array of operation modes to display
                        // after
                        // the values selection box is changed to this node
                        oSWObject.setDeliverableType(tagId.toString());
                        Map deliverableMap = oSWObject.getOperationModeMap();
                        List sortedModeList = OperationMode.sortNamesByWeight(deliverableMap);
                        Iterator modeIter = sortedModeList.iterator();
                        // create the javascript string that will be written
                        // to the resulting page
                        StringBuffer modeOptHTML = new StringBuffer("\"<select name='comp' id=comp'" + " onChange='clearWorkSpace()'>");
                        int i = 0;
                        while (modeIter.hasNext())
                        {
                            modeOptHTML.append("<option value='" + i + "'>" + modeIter.next() + "</option>");
                            i++;
                        }
                        modeOptHTML.append("</select>\"");
                        m_SWFWCompHTMLForTagId.put(tagId, modeOptHTML.toString());
                    }
                    m_OptHTMLForHierCritName.put(criteriaName, critOptHTML.toString());
                }
                else
                {
                    Map selectMap = oCriteria.getSelectionMap();
                    Iterator selectIter = selectMap.keySet().iterator();
                    StringBuffer critOptHTML = new StringBuffer();
                    Object tagId = null;

                    // Non-software hierarchical criteria always start with the "chooseOne"
                    // placeholder, then one option per selection-map tag labelled with the
                    // CriteriaTag label.
                    critOptHTML.append("<option name='choose' id='choose'>" + m_rbsearch.getString("chooseOne") + "</option>");
                    while (selectIter.hasNext())
                    {
                        tagId = selectIter.next();
                        String encodedTagId = MxHtmlUtil.encodeHtmlEntities(tagId.toString());
                        CriteriaTag oDefault = (CriteriaTag) selectMap.get(tagId);
                        String label = MxHtmlUtil.encodeHtmlEntities(oDefault.getLabel());
                        critOptHTML.append("<option name='" + encodedTagId + "' id='" + encodedTagId + "'>" + label + "</option>");
                    }
                    m_OptHTMLForHierCritName.put(criteriaName, critOptHTML.toString());

                    // Check for the label level information
                    CriteriaLevelLabelModel oLabels = null;
                    // Level labels are read only from these three criterion types; for any other
                    // hierarchical type oLabels stays null, the call below throws, and the outer
                    // handler logs it, leaving the level-label and active-mode entries unset for
                    // that criterion.
                    if (oCriteria instanceof OperatingSystemCriteriaWrapper)
                    {
                        oLabels = ((OperatingSystemCriteriaWrapper) oCriteria).getLevelLabelInfo(m_locale);
                    }

                    else if (oCriteria instanceof DeviceByProcessorDataObject)
                    {
                        oLabels = ((DeviceByProcessorDataObject) oCriteria).getLevelLabelInfo(m_locale);
                    }

                    else if (oCriteria instanceof EventTypeCriteria)
                    {
                        oLabels = ((EventTypeCriteria) oCriteria).getLevelLabelInfo(m_locale);
                    }
                    List levelLabels = oLabels.getLevelLabelList();
                    // Only a non-empty list is stored, so a criterion without level labels is not
                    // treated as hierarchical by the generated script.
                    if (!levelLabels.isEmpty())
                    {
                        m_LevelLabelForHierCritName.put(criteriaName, levelLabels);
                    }

                    // Makes each comparator active in turn and keeps those under which the object
                    // still reports itself hierarchical; afterwards the first, highest-weight
                    // comparator is made active again, which needs the list to be non-empty.
                    compIter = weightedCompList.iterator();
                    List hierActiveModeList = new ArrayList();
                    while (compIter.hasNext())
                    {
                        String sComp = compIter.next().toString();
                        oCriteria.setActiveObject(sComp);
                        if (oCriteria.isHierarchical()) // must be coalesced
                        hierActiveModeList.add(sComp);
                    }
                    m_ActiveCompForHierCritName.put(criteriaName, hierActiveModeList);
                    oCriteria.setActiveObject(weightedCompList.get(0).toString());
                }
            }
        }
        catch (Throwable e)
        {
            System.out.println("get comparator error: " + e);
        }
        return weightedCompList;
    }

    /**
     * getNextHierBoxHTML
     * 
     * @param tagId String
     * @param criteriaName String
     * @return String
     */
    public String getNextHierBoxHTML(String tagId, String criteriaName, String isLeaf)
    {
        // Builds the select for the children of tagId, with options sorted by label. A leaf box
        // gets an "any" option and only clears the workspace on change; a non-leaf box calls
        // getNextSubSelect and gets a "chooseOne" option only when there are children. isLeaf must
        // not be null. On failure the HTML built so far is returned.
        StringBuffer newHierBoxHTML = new StringBuffer();
        String sType = "systems";
        if (m_queryType.equals(QueryType.EVENT))
        {
            sType = "events";
        }
        else if (m_queryType.equals(QueryType.CLUSTER))
        {
            sType = "clusters";
        }

        try
        {
            CriteriaDataObject oCriteria = (CriteriaDataObject) m_CritCoalObjForDBNameMap.get(criteriaName);
            // return the next selectMap based on the tagId
            Map selectMap = oCriteria.getSelectionMap(tagId);
            // The TreeMap sorts options by label, and two children with the same label keep only
            // the tag ID put last. For children t1 "Beta" and t2 "Alpha" the options come out as
            // Alpha (id t2, value 1) then Beta (id t1, value 2), with value 0 left for the
            // placeholder.
            TreeMap sortedMap = new TreeMap();
            Iterator selectValues = selectMap.values().iterator();
            while (selectValues.hasNext())
            {
                MxDefaultTag valueObject = (MxDefaultTag) selectValues.next();
                Object label = valueObject.getAttr("label");
                Object tagID = valueObject.getAttr("id");
                sortedMap.put(label, tagID);
            }

            // Assign attributes to the select element
            newHierBoxHTML.append("<select style='width:200px' name='subCrit' id='subCrit'");
            if (!isLeaf.equals("true"))
                newHierBoxHTML.append(" onChange='getNextSubSelect(this.parentNode"
                        + ".parentNode.parentNode.parentNode.parentNode.parentNode." + "previousSibling, this.options[this.selectedIndex].id, "
                        + "this.parentNode.parentNode.parentNode.nextSibling.lastChild"
                        + ".lastChild, \\\"false\\\", \\\"" + sType + "\\\", \\\"\\\")'");
            else
                newHierBoxHTML.append(" onChange='clearWorkSpace()'");

            newHierBoxHTML.append(" onMouseOver='autoSizeBox(this)' onBlur='fixSizeBox(this)'>");
            if (!isLeaf.equals("true") && !sortedMap.isEmpty())
                newHierBoxHTML.append("<option name='choose' id='choose' value='0'>" + m_rbsearch.getString("chooseOne") + "</option>");
            else if (isLeaf.equals("true"))
                newHierBoxHTML.append("<option name='any' id='any' value='0'>" + m_rbsearch.getString("any") + "</option>");

            int iOptIndex = 1;
            Iterator labelIter = sortedMap.keySet().iterator();
            while (labelIter.hasNext())
            {
                String label = labelIter.next().toString();
                String childTagId = sortedMap.get(label).toString();
                String encodedChildTagId = MxHtmlUtil.encodeHtmlEntities(childTagId);
                String encodedLabel = MxHtmlUtil.encodeHtmlEntities(label);
                newHierBoxHTML.append("<option name='" + encodedChildTagId + "' id='" + encodedChildTagId + "' value='" + iOptIndex + "'>" + encodedLabel
                        + "</option>");
                iOptIndex++;
            }
            newHierBoxHTML.append("</select>");
        }
        catch (Throwable e)
        {
            System.out.println("get next hier box html error: " + e);
        }
        return newHierBoxHTML.toString();
    }

    /**
     * getSubHierCritHTML
     * 
     * @param hierCritName String
     * @return String
     */
    protected String getSubHierCritHTML(String hierCritName)
    {
        // Builds the nested table shown beside a hierarchical criterion; the generated
        // getHierCritHTML embeds its result in a JavaScript string, so it uses single-quoted
        // attributes and escaped double quotes. Any failure prints the stack trace and returns an
        // empty string.
        String sType = "systems";
        if (m_queryType.equals(QueryType.EVENT))
        {
            sType = "events";
        }
        else if (m_queryType.equals(QueryType.CLUSTER))
        {
            sType = "clusters";
        }

        try
        {
            Iterator hierIter = null;
            hierIter = m_LevelLabelForHierCritName.keySet().iterator();

            StringBuffer sSubHierCritHTML = new StringBuffer();
            StringBuffer hierOptHTML = new StringBuffer();

            List levelLabelList = null;

            levelLabelList = (List) m_LevelLabelForHierCritName.get(hierCritName);
            // Special Treatment for Software
            if (hierCritName.equals("CriteriaBySWComponent"))
            {
                // The software criterion gets one row per level label. Only the first row's select
                // is filled with options and calls updateSWFWCompBox; the middle rows call
                // getNextSubSelect, and the last row copies the chosen text into the row's hidden
                // value.
                sSubHierCritHTML.append("<table name='hierTable' id='hierTable'>");
                for (int i = 0; i < levelLabelList.size(); i++)
                {
                    hierOptHTML.append("<tr>");
                    hierOptHTML.append("<td valign='BOTTOM' NOWRAP>");
                    // Each level is indented by three non-breaking spaces per level, so the row at
                    // level 2 gets six.
                    for (int j = 0; j < i; j++)
                    {
                        hierOptHTML.append("&nbsp;&nbsp;&nbsp;");
                    }
                    if (i != 0)
                        hierOptHTML.append(m_rbsearch.getString("and") + " ");
                    hierOptHTML.append(levelLabelList.get(i) + " " + m_rbsearch.getString("is"));

                    hierOptHTML.append("</td>");
                    hierOptHTML.append("<td valign='bottom' NOWRAP>");
                    // With four level labels, the row at position 2 gets the is / is-not include
                    // select and the row at position 3 gets the comparator span, so the include
                    // choice sits one level above the leaf.
                    if (i == levelLabelList.size() - 2)
                    {
                        hierOptHTML.append("<select id='include' name='include'" + " onChange='clearWorkSpace();checkJoins();'>");
                        hierOptHTML.append("<option value='0'>" + m_isMode.getLabel() + "</option>");
                        hierOptHTML.append("<option value='1'>" + m_isNotMode + "</option></select>");
                    }
                    else if (i == levelLabelList.size() - 1)
                    {
                        hierOptHTML.append("<span id='compSpan' name='compSpan'>" + "<select id='comp' name='comp' "
                                + "onChange='clearWorkSpace()'>");
                        List compList = getComparatorsForCriteria(hierCritName);
                        Iterator compIter = compList.iterator();
                        int k = 0;
                        while (compIter.hasNext())
                        {
                            hierOptHTML.append("<option value='" + k + "'>" + compIter.next().toString() + "</option>");
                            k++;
                        }
                        hierOptHTML.append("</select></span>");
                    }
                    hierOptHTML.append(" <span id='subCrit' name='subCrit'>" + "<select style='width:200px'");
                    if (i == levelLabelList.size() - 1)
                        hierOptHTML.append(" onChange='javascript:this.parentNode.parentNode."
                                + "parentNode.parentNode.parentNode.previousSibling.value=this.innerText;" + " clearWorkSpace();'>");
                    else if (i == 0)
                        hierOptHTML.append(" onChange='updateSWFWCompBox(" + "this.parentNode.parentNode.parentNode.parentNode."
                                + "parentNode.parentNode.previousSibling, this.options[" + "this.selectedIndex].id, "
                                + "this.parentNode.parentNode.parentNode.nextSibling.lastChild.lastChild, \\\"false\\\", \\\"" + sType
                                + "\\\", \\\"\\\")'" + " onMouseOver='autoSizeBox(this)' onBlur='fixSizeBox(this)'>");
                    else
                        hierOptHTML.append(" onChange='getNextSubSelect(this.parentNode"
                                + ".parentNode.parentNode.parentNode.parentNode.parentNode." + "previousSibling, this.options[this.selectedIndex]."
                                + "id, this.parentNode.parentNode.parentNode.nextSibling."
                                + "lastChild.lastChild, \\\"false\\\", \\\"" + sType + "\\\", " + "\\\"\\\")'>");
                    if (i == 0)
                    {
                        hierOptHTML.append(m_OptHTMLForHierCritName.get(hierCritName));
                    }
                    hierOptHTML.append("</select></span>");
                    hierOptHTML.append("</td>");
                    hierOptHTML.append("</tr>");
                }
                sSubHierCritHTML.append(hierOptHTML + "</table>");
                return sSubHierCritHTML.toString();
            }
            // end Special Treatment Software Component
            hierOptHTML.append("<table name='hierTable' id='hierTable'>" + "<tr><td NOWRAP>");
            // Non-software criteria always get two rows: the first level with its comparator
            // select and first-level options, and a second, empty sub-criterion select. At least
            // two level labels are needed, or get(1) throws and an empty string is returned.
            hierOptHTML.append(levelLabelList.get(0) + "</td><td NOWRAP>");
            hierOptHTML.append("<select id='comp' name='comp' onChange="
                    + "'updateSubCritValBox(this.parentNode.parentNode."
                    + "parentNode.parentNode.parentNode.previousSibling, " + "this)'>");
            List compList = getComparatorsForCriteria(hierCritName);
            Iterator compIter = compList.iterator();
            int k = 0;
            while (compIter.hasNext())
            {
                hierOptHTML.append("<option value='" + k + "'>" + compIter.next().toString() + "</option>");
                k++;
            }
            hierOptHTML.append("</select>");
            hierOptHTML.append("<span name='hierVal' id='hierVal'>" + "<select style='width:200px' onChange='getNextSubSelect("
                    + "this.parentNode.parentNode.parentNode.parentNode.parentNode."
                    + "parentNode.previousSibling, this.options[this.selectedIndex]." + "id, this.parentNode.parentNode.parentNode.nextSibling."
                    + "lastChild.firstChild, \\\"true\\\", \\\"" + sType + "\\\", \\\"\\\")'"
                    + " onMouseOver='autoSizeBox(this)' onBlur='fixSizeBox(this)'>");
            hierOptHTML.append(m_OptHTMLForHierCritName.get(hierCritName));
            hierOptHTML.append("</select></span>");
            hierOptHTML.append("</td></tr>");

            hierOptHTML.append("<tr><td NOWRAP>&nbsp;&nbsp;&nbsp;" + m_rbsearch.getString("and") + " ");
            hierOptHTML.append(" " + levelLabelList.get(1) + " " + m_rbsearch.getString("is") + " " + "</td>");
            hierOptHTML.append("<td NOWRAP><span id='subCrit' name='subCrit'>" + "<select style='width:200px' onChange='clearWorkSpace()'>" + "</select></span></td></tr>");
            hierOptHTML.append("</table>");

            return hierOptHTML.toString();
        }
        catch (Throwable e)
        {
            System.out.println("dump subcriteria display error: " + e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * dumpInitCriteriaListBox
     */
    public void dumpInitCriteriaListBox(javax.servlet.jsp.JspWriter out)
    {
        try
        {
            // Option values are positions in m_InitCriteriaNameList, while the id and name
            // attributes carry database names that the generated script reads through
            // options[selectedIndex].id; the initial criterion is preselected.
            Iterator criteriaIter = m_InitCriteriaNameList.iterator();
            int i = 0;
            out.print("<select id='criteria' onClick='javascript:storeClickedCriteria(this);' onChange='updateCompBox(this)'>");
            while (criteriaIter.hasNext())
            {
                String sCritName = criteriaIter.next().toString();
                // Every display name must be in the title map; a missing one throws and leaves the
                // select unclosed in the output.
                String sCritDBName = m_CritDBNameForNameMap.get(sCritName).toString();
                out.print("<option value='" + i + "' name='" + sCritDBName + "' " + "id='" + sCritDBName + "'");
                if (sCritDBName.equals(m_initCriteria))
                {
                    out.print(" SELECTED");
                }
                out.print(">" + sCritName + "</option>");
                i++;
            }
            out.print("</select>");
        }
        catch (Throwable e)
        {
            System.out.println("dump criteria list error: " + e);
        }
    }

    /**
     * dumpInitCompListBox
     */
    public void dumpInitCompListBox(javax.servlet.jsp.JspWriter out)
    {
        try
        {
            // Comparator labels for the initial criterion, with option values 0, 1, 2 in weight
            // order.
            Iterator compIter = m_InitCompNameList.iterator();
            int i = 0;
            out.print("<select id='comparator' onChange='updateValueBox(this, false)'>");
            while (compIter.hasNext())
            {
                Object oComp = compIter.next();
                out.print("<option value='" + i + "'>" + oComp + "</option>");
                i++;
            }
            out.print("</select>");
        }
        catch (Throwable e)
        {
            System.out.println("dump comparator list error: " + e);
        }
    }

    /**
     * dumpInitValueListBox
     */
    public void dumpInitValueListBox(javax.servlet.jsp.JspWriter out)
    {
        try
        {
            // Option value 0 is the "any" choice and the sorted values follow as 1 to n.
            Iterator valueIter = m_InitValueNameList.iterator();

            int i = 0;
            out.print("<select id='value' name='value' style='width:200px' "
                    + "onMouseOver='autoSizeBox(this)' onBlur='fixSizeBox(this)' " + "onChange='checkIsNotAll(getFirstChildOfType("
                    + "this.parentNode.previousSibling.previousSibling, " + "\"SELECT\"), "
                    + "getFirstChildOfType(this.parentNode.previousSibling, " + "\"SELECT\") ," + "this.parentNode, \"false\")'>");
            out.print("<option value='" + i + "'>" + m_rbsearch.getString("any") + "</option>");
            while (valueIter.hasNext())
            {
                i++;
                String encodedValue = MxHtmlUtil.encodeHtmlEntities(valueIter.next().toString());
                // After encoding, non-breaking spaces are turned into ordinary spaces;
                // loadSearchCriteria does the same to submitted values.
                if (encodedValue != null)
                    encodedValue = encodedValue.replaceAll("\u00A0", " ");
                out.print("<option value='" + i + "'>" + encodedValue + "</option>");
            }
            out.print("</select>");
        }
        catch (Throwable e)
        {
            System.out.println("dump value list error: " + e);
        }
    }

    /**
     * dumpEmptyInitValueListBox
     */
    public void dumpEmptyInitValueListBox(javax.servlet.jsp.JspWriter out)
    {
        try
        {
            Iterator valueIter = m_InitValueNameList.iterator();

            int i = 0;
            // The escaped double quotes mean this markup is meant to sit inside a JavaScript
            // string literal; it holds one empty option.
            out.print("<select id='value' name='value' style='width:200px' "
                    + "onMouseOver='autoSizeBox(this)' onBlur='fixSizeBox(this)' " + "onChange='checkIsNotAll(getFirstChildOfType("
                    + "this.parentNode.previousSibling.previousSibling, " + "\\\"SELECT\\\"), "
                    + "getFirstChildOfType(this.parentNode.previousSibling, " + "\\\"SELECT\\\") ," + "this.parentNode, \\\"false\\\")'>");
            out.print("<option value='" + i + "'></option>");
            out.print("</select>");
        }
        catch (Throwable e)
        {
            System.out.println("dump empty value list error: " + e);
        }
    }

    /**
     * dumpCompSelectionBoxHTMLVariables
     */
    public void dumpCompSelectionBoxHTMLVariables(javax.servlet.jsp.JspWriter out)
    {
        try
        {
            // Writes one JavaScript variable per criterion, named after its database name plus
            // "_compBoxHTML", which the generated updateCompBox assigns to the comparator cell.
            // Labels are JavaScript-encoded because they sit inside a double-quoted string.
            for (int i = 0; i < m_NoOfCriteria; i++)
            {
                String sCrit = m_InitCriteriaDBNameList.get(i).toString();
                List compList = getComparatorsForCriteria(sCrit);
                Iterator valueIter = compList.iterator();
                int j = 0;
                out.print("var " + sCrit + "_compBoxHTML = ");
                out.print("\"<select name='comparator' id='comparator' onChange='" + "updateValueBox(this, false)'>");

                while (valueIter.hasNext())
                {
                    String encodedComp = MxHtmlUtil.encodeJScriptEntities(valueIter.next().toString());
                    out.print("<option value='" + j + "'>" + encodedComp + "</option>");
                    j++;
                }
                out.println("</select>\";");
            }
        }
        catch (Throwable e)
        {
            System.out.println("dump value box html error: " + e);
        }
    }

    /**
     * dumpValueSelectionBoxHTMLVariables
     */
    public void dumpValueSelectionBoxHTMLVariables(javax.servlet.jsp.JspWriter out)
    {
        try
        {
            // Declares a "_valueBoxHTML" variable only for criteria that pass the same filter the
            // generated updateValueBox applies, so hierarchical, numeric, text, time and IP
            // criteria get none.
            Iterator critIter = m_CritObjForDBNameMap.keySet().iterator();
            CriteriaDataObject oCrit = null;
            int i = 0;

            while (critIter.hasNext())
            {
                String sCritDBName = critIter.next().toString();
                oCrit = (CriteriaDataObject) ((CriteriaDataObject) m_CritCoalObjForDBNameMap.get(sCritDBName)).clone();
                if (oCrit != null && (!oCrit.isHierarchical()) && !m_NumericCriteriaList.contains(sCritDBName) && !m_TextCriteriaList.contains(sCritDBName)
                        && !sCritDBName.equals(m_TimeCriteria) && !sCritDBName.equals(m_IPCriteria))
                {
                    out.print("var " + sCritDBName + "_valueBoxHTML = \"");
                    // Called after the opening quote has been written, so the select markup
                    // becomes the body of the JavaScript string closed on the next line.
                    dumpValueListBoxHTML(out, sCritDBName);
                    out.println("\";");
                }
            }
        }
        catch (Throwable e)
        {
            System.out.println("dump value box html error: " + e);
        }
    }

    /**
     * dumpValueListBoxHTML
     * 
     * @param out JspWriter
     * @param sCriteriaName String
     */
    public void dumpValueListBoxHTML(javax.servlet.jsp.JspWriter out, String sCriteriaName)
    {
        try
        {
            // Values are HTML-encoded and then JavaScript-encoded because the markup is written
            // into a JavaScript string that is later set as innerHTML. Only the initial criterion
            // gets the "any" option at value 0; value options start at 1 either way.
            List valueList = getValuesForCriteria(sCriteriaName);
            Iterator valueIter = valueList.iterator();
            int i = 0;

            out.print("<select id='value' name='value' style='width:200px' "
                    + "onMouseOver='autoSizeBox(this)' onBlur='fixSizeBox(this)' " + "onChange='checkIsNotAll(getFirstChildOfType("
                    + "this.parentNode.previousSibling.previousSibling, " + "\\\"SELECT\\\"), "
                    + "getFirstChildOfType(this.parentNode.previousSibling, " + "\\\"SELECT\\\") ," + "this.parentNode, \\\"false\\\")'>");
            if (m_initCriteria.equals(sCriteriaName))
                out.print("<option value='" + i + "'>" + m_rbsearch.getString("any") + "</option>");
            while (valueIter.hasNext())
            {
                String valueString = valueIter.next().toString();
                i++;
                String encodedValue = MxHtmlUtil.encodeJScriptEntities(MxHtmlUtil.encodeHtmlEntities(valueString));
                out.print("<option value='" + i + "'>" + encodedValue + "</option>");
            }
            out.print("</select>");
        }
        catch (Throwable e)
        {
            System.out.println("dump value list error: " + e);
        }
    }

    /**
     * loadSearchCriteria
     */
    public void loadSearchCriteria(javax.servlet.http.HttpServletRequest request)
    {
        int queryId = -1;
        int iCritNo = 0;

        try
        {
            // Reads rows crit0/comp0/val0/incl0, crit1 and so on up to the first missing critN.
            // Consecutive rows of the same primitive criterion are merged into one object. For
            // example rows A, A, B with the same comparator give two objects: A with two values
            // and B with one. With isAll present, only the all-criterion object is loaded.
            m_LoadedCriteriaList = new ArrayList(); // List of Criteria objects
            CriteriaDataObjectFactory criteriaFactory = m_queryCtrlr.getCriteriaFactory();
            CriteriaDataObject oCriteria = null;

            String sCriteria = "";
            String sComparator = "";
            String sValue = "";
            String sInclude = "";
            String sLastCriteriaPrimitiveName = "";
            String sLastInclude = "";
            OperationMode oComparator = null;
            OperationMode oLastComparator = null;
            boolean bFirst = true;

            if (request.getParameter("isAll") == null)
            {
                while (request.getParameter("crit" + iCritNo) != null)
                {
                    sCriteria = request.getParameter("crit" + iCritNo);
                    sComparator = request.getParameter("comp" + iCritNo);
                    sValue = request.getParameter("val" + iCritNo);
                    sInclude = request.getParameter("incl" + iCritNo);
                    if (sValue != null)
                        sValue = sValue.replaceAll("\u00A0", " "); // nbsp to
                    // space
                    if (sCriteria.equals(m_TimeCriteria))
                    {
                        // Check for a date time range
                        if (sValue.indexOf(DT_RANGE_SEP) > 0)
                        { // String is a range
                            // separated by
                            // DT_RANGE_SEP
                            String[] sTimeRange = sValue.split(DT_RANGE_SEP);
                            MxDateAndTime minDateTime = new MxDateAndTime(m_localePreferred, m_timeZone);
                            MxDateAndTime maxDateTime = new MxDateAndTime(m_localePreferred, m_timeZone);

                            // Check for a valid entry and set the date
                            minDateTime.checkDateTime(sTimeRange[0]);
                            maxDateTime.checkDateTime(sTimeRange[1]);
                            // Get the milliseconds version so we can use our
                            // normal routine to create Start / stop time
                            long lMinDateTime = minDateTime.getTimeInMillis();
                            long lMaxDateTime = maxDateTime.getTimeInMillis();
                            StringBuffer sNewRange = new StringBuffer(Long.toString(lMinDateTime) + "-" + Long.toString(lMaxDateTime));
                            // Here's the end time
                            sNewRange.append("-" + Long.toString(lMaxDateTime));
                            sValue = sNewRange.toString();
                        }
                        else
                        { // It's a single date time, parse in usual way

                            // With the days include choice the value is a day count, so it is kept
                            // as typed rather than parsed as a date.
                            if (!sInclude.equals(DAYS_ID))
                            { // do not get date time
                                // if "in the last" or "not in the last" has been
                                // selected.
                                MxDateAndTime dateTime = new MxDateAndTime(m_localePreferred, m_timeZone);

                                // Check for a valid entry and set the date
                                dateTime.checkDateTime(sValue);
                                // Get the milliseconds version so we can use
                                // our normal routine to create
                                // Start / stop time
                                long lDateTime = dateTime.getTimeInMillis();
                                sValue = Long.toString(lDateTime);
                            }
                        }
                    }
                    // A throwaway clone receives this row's value only so getPrimitiveObject can
                    // report which primitive criterion the row maps to, before the code decides
                    // whether to merge it into the current object.
                    CriteriaDataObject oDummyCriteria = (CriteriaDataObject) ((CriteriaDataObject) m_CritCoalObjForDBNameMap.get(sCriteria)).clone();
                    oDummyCriteria.clearCriteriaDataValueList();
                    if (!sComparator.equals("none"))
                    {
                        // The comparator label is looked up in the locale's label map; an unknown
                        // label gives null, the later isInclude or getID call then throws, and the
                        // outer handler leaves the list with only the groups already finished.
                        oComparator = (OperationMode) m_CompObjForName.get(sComparator);
                        oDummyCriteria.addCriteriaValue(sValue, oComparator);
                    }
                    else
                    {
                        // With "none", m_isMode is recorded as the row's comparator so the
                        // grouping test and the include/exclude test below still have a mode.
                        oDummyCriteria.addCriteriaValue(sValue);//will use the
                        // oDummyCriteria's default comparator
                        oComparator = m_isMode;
                    }
                    // Seeds the previous comparator on the first row so the isInclude comparison
                    // below compares against something.
                    if (bFirst)
                        oLastComparator = oComparator;
                    
                    String sCriteriaPrimitiveName = oDummyCriteria.getPrimitiveObject().getName();

                    // if this is a new criteria, then start a new CriteriaData
                    // Object
                    if (!sCriteriaPrimitiveName.equals(sLastCriteriaPrimitiveName)
                            || (sCriteriaPrimitiveName.equals("CriteriaBySWComponent") && sLastCriteriaPrimitiveName.equals("CriteriaBySWComponent") && !sInclude
                                    .equals(sLastInclude))
                            || (sCriteriaPrimitiveName.equals(sLastCriteriaPrimitiveName) && oComparator.isInclude() != oLastComparator.isInclude()))
                    {
                        // The finished group is appended only when a later group starts; the last
                        // group is appended after the loop.
                        if (!bFirst)
                        {
                            // don't add the first one, since there isn't one
                            m_LoadedCriteriaList.add(oCriteria);
                        }
                        else
                        {
                            bFirst = false;
                        }
                        // A fresh clone keeps the template in the map unchanged while values are
                        // added to the group.
                        oCriteria = (CriteriaDataObject) ((CriteriaDataObject) m_CritCoalObjForDBNameMap.get(sCriteria)).clone();
                        oCriteria.clearCriteriaDataValueList();
                    }
                    if (!sComparator.equals("none"))
                    {
                        oCriteria.addCriteriaValue(sValue, oComparator);
                    }
                    else
                    {
                        oCriteria.addCriteriaValue(sValue);//will use the oCriteria's default comparator
                    }
                    OperationMode oCurrIncl = null;
                    String sCurrIncl = "";
                    // "none", an empty value and the days choice are ignored; a label found in the
                    // comparator map becomes "is" or "is not" by its include flag, and any other
                    // text is kept as it is.
                    if (!(sInclude.equals("none")) && (!sInclude.equals("")) && (!sInclude.equals(DAYS_ID)))
                    {
                        oCurrIncl = (OperationMode) m_CompObjForName.get(sInclude);
                        if (oCurrIncl == null)
                            sCurrIncl = sInclude;
                        else
                        {
                            if (oCurrIncl.isInclude())
                                sCurrIncl = "is";
                            else
                                sCurrIncl = "is not";
                        }
                    }
                    // Rows whose comparator ID is 1, 3, 5, 7, 9 or 11, or whose include choice
                    // resolves to "is not", set the exclude flag; the flag is set per row, so the
                    // last row of a group decides it for the whole group.
                    if ((oComparator.getID() != 1) && !(sCurrIncl.equals("is not")) && (oComparator.getID() != 3) && 
                    		oComparator.getID() != 7 && oComparator.getID() != 9 && 
                    		oComparator.getID() != 11 && 
                    		oComparator.getID() != 5)
                    {
                        oCriteria.setIncludeCriteriaFlag();
                    }
                    else
                    {
                        oCriteria.setExcludeCriteriaFlag();
                    }
                    iCritNo++;
                    sLastCriteriaPrimitiveName = sCriteriaPrimitiveName;
                    oLastComparator = oComparator;
                    sLastInclude = sInclude;
                }

                // With no rows at all oCriteria is still null and the list stays empty.
                if (oCriteria != null)
                    m_LoadedCriteriaList.add(oCriteria);
            }
            else
            { // The criteria is All Devices (or equivalent)
                sCriteria = m_allCriteria;
                oCriteria = criteriaFactory.getObject(sCriteria);
                oCriteria = m_queryCtrlr.setCriteriaValueSelectionTree(oCriteria, m_locale);
                m_LoadedCriteriaList.add(oCriteria);
            }
        }
        catch (Throwable e)
        {
            System.out.println("load Search Criteria error: " + e);
        }
    }

    /**
     * loadSearch
     */
    public int loadSearch(String queryId, javax.servlet.jsp.JspWriter out)
    {
        // Returns 0 after writing the script for every criterion, and 1 when queryId is null or
        // anything fails. The output is bare JavaScript statements that add and fill editing rows,
        // so it must be written where such statements can run.
        try
        {
            if (queryId == null)
            {
                out.println("");
                return 1;
            }
            int iQueryId = Integer.parseInt(queryId);
            MxQueryClient queryCtrlr = m_loginBean.getQueryClient();
            Query queryToLoad = queryCtrlr.getExpandedQuery(iQueryId);
            List criteriaList = queryToLoad.getCriteriaList();
            int sysCritCount = getNoOfSystemNameValues(iQueryId);
            Iterator critIter = criteriaList.iterator();
            CriteriaDataObject oCurrCrit = null;
            String sCrit = "";
            String sLastCrit = "";
            String sLastComp = "";
            String sComp = "";
            String sValue = "";
            String sEncodedValue = "";
            String sAmpmMin = "";
            String sAmpmMax = "";
            String sInclude = ""; // "is" or "is not"
            boolean bOr = false;
            boolean isSelect = false;

            while (critIter.hasNext())
            {
                oCurrCrit = (CriteriaDataObject) critIter.next();

                // Vectored criteria need an extra row dummy-line inserted...
                if (!oCurrCrit.getName().equals("CriteriaByEventType") && !oCurrCrit.getName().equals(m_SystemNameCriteria))
                    out.println("        var oEditRow = addRow(true, " + "\"\");");
                Object oCritName = m_CritNameForDBNameMap.get(oCurrCrit.getName());
                if (oCritName != null)
                    sCrit = oCritName.toString();
                else
                    sCrit = "";
                // A stored criterion with no display name is skipped, and the generated page never
                // sees it.
                if (!sCrit.equals(""))
                { // got one
                    // bOr is true when the same display criterion repeats on consecutive entries;
                    // it is passed to setRowValues.
                    if (sCrit.equals(sLastCrit))
                    {
                        bOr = true;
                    }
                    else
                    {
                        bOr = false;
                    }
                    sComp = "";
                    if (oCurrCrit.isHierarchical())
                    { // Get all of the tags
                        List values = oCurrCrit.getCriteriaDataValueList();
                        List tagList = null;
                        // Only the first value is examined, and an empty value list makes get(0)
                        // throw, which ends the whole load with return code 1.
                        Object oValue = values.get(0);
                        if (oValue instanceof CriteriaValue)
                        {
                            sComp = ((CriteriaValue) values.get(0)).getModeString();
                            tagList = oCurrCrit.getTagIDListForValue(oValue);
                        }
                        else if (oValue instanceof SWComponentObject)
                        { // We have the
                            // possibility
                            // of encountering
                            // ACTIVE node
                            // values

                            SWComponentObject oCurrSWCrit = (SWComponentObject) oValue;
                            // Finds the label whose mode ID equals the stored comparison; the last
                            // match wins, and with no match sComp stays empty and later falls back
                            // to "is" or "is not".
                            int iCompID = oCurrSWCrit.getSelectedComparison();
                            Collection cValues = m_CompObjForName.values();
                            Iterator valIter = cValues.iterator();
                            while (valIter.hasNext())
                            {
                                OperationMode oMode = (OperationMode) valIter.next();
                                if (oMode.getID() == iCompID)
                                {
                                    sComp = oMode.getLabel();
                                }
                            }
                            // re-initialize the criteria selection tree
                            oCurrCrit = queryCtrlr.setCriteriaValueSelectionTree(oCurrCrit, m_locale);
                            tagList = oCurrCrit.getTagIDListForValue(oCurrSWCrit);
                        }
                        else
                        {
                            sValue = oValue.toString();
                            sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);

                            tagList = oCurrCrit.getTagIDListForValue(sValue);
                        }
                        // When no comparator was found, the include flag supplies "is" or "is
                        // not", and both tokens are then swapped for the localized labels the page
                        // displays.
                        if (oCurrCrit.getIsIncludeCriteria())
                        {
                            if (sComp == null || sComp.equals(""))
                                sComp = "is";
                            sInclude = "is";
                            isSelect = true;
                        }
                        else
                        {
                            if (sComp == null || sComp.equals(""))
                                sComp = "is not";
                            sInclude = "is not";
                            isSelect = true;
                        }
                        if (sComp.equals("is"))
                            sComp = m_isMode.getLabel();
                        if (sComp.equals("is not"))
                            sComp = m_isNotMode;
                        if (sInclude.equals("is"))
                            sInclude = m_isMode.getLabel();
                        if (sInclude.equals("is not"))
                            sInclude = m_isNotMode;

                        int numTags = tagList.size();
                        Iterator tagIter = tagList.iterator();
                        if (oCurrCrit.getName().equals("CriteriaBySWComponent"))
                        {
                            out.print("       setSWFWHierarchicalValues(oEditRow, ");
                            out.print("\"" + oCurrCrit.getName() + "\", \"" + sCrit + "\", \"" + sComp + "\", \"" + sInclude + "\"");
                            String sLeaf = "false";
                            // Exactly four tags means an extra empty tag and an "any" label are
                            // passed; println here only adds a line break inside the argument list
                            // of the script call.
                            if (numTags == 4)
                                out.println(", \"\", \"" + m_rbsearch.getString("any") + "\"");
                            for (int i = 0; i < numTags; i++)
                            {
                                out.print(", \"" + tagList.get(i) + "\"");
                                // The tag at position numTags - 4 is built as a leaf box; with 5
                                // tags, the tag at position 1 gets a leaf box and all others a
                                // non-leaf box.
                                if (numTags - i == 4)
                                    sLeaf = "true";
                                else
                                    sLeaf = "false";
                                out.print(", \"" + getNextHierBoxHTML(tagList.get(i).toString(), oCurrCrit.getName(), sLeaf) + "\"");
                            }
                            out.println(");");
                        }
                        else if (oCurrCrit.getName().equals("CriteriaByEventType"))
                        {
                            // This effectively limits the construction of this
                            // criteria to populating a table row object of 2
                            // hierarchies...
                            boolean isInclude = true;
                            // The comparator label decides whether the last tag of the path goes
                            // into the include or the exclude event-type list.
                            if (!sComp.equals(m_isMode.getLabel()))
                                isInclude = false;
                            // This adds the entry to the tagID list, course
                            // grain...
                            if (isInclude)
                            {
                                m_includeEventTypeTagList.add(tagList.get(tagList.size() - 1));
                            }
                            else
                            {
                                m_excludeEventTypeTagList.add(tagList.get(tagList.size() - 1));
                            }

                            // Limit to one row of the comparators...
                            if (!sCrit.equals(sLastCrit) || (sCrit.equals(sLastCrit) && !sComp.equals(sLastComp)))
                            {
                                out.println("       " + "oEditRow = addRow(true, \"\");");
                                out.println("       convertToTreeDisplay(oEditRow, " + "\"" + oCurrCrit.getName() + "\", \"" + sCrit + "\", " + isInclude
                                        + ", \"" + sComp + "\", true);");
                            }
                        }
                        else
                        {
                            out.print("       setSimpleHierarchicalValues(oEditRow, ");
                            out.print("\"" + oCurrCrit.getName() + "\", \"" + sCrit + "\", \"" + sComp + "\"");
                            while (tagIter.hasNext())
                            {
                                out.print(", \"" + tagIter.next() + "\"");
                            }
                            // Paths with fewer than two tags get an empty tag so the script call
                            // always gets at least two tag arguments; isSelect is true on every
                            // path that reaches this code, so "true" is written.
                            if (tagList.size() < 2)
                            {
                                out.print(", \"\"");
                            }
                            out.print(", \"" + getNextHierBoxHTML(tagList.get(0).toString(), oCurrCrit.getName(), "true") + "\"");
                            if (isSelect)
                                out.print(", \"true\"");
                            else
                                out.print(", \"false\"");
                            out.println(");");
                        }
                        // end else
                    }
                    else
                    { // Non-Hierarchical
                        // Value and comparator come from the first value: a CriteriaValue carries
                        // both, while other kinds take their comparator from the include flag.
                        List values = oCurrCrit.getCriteriaDataValueList();
                        Object oValue = values.get(0);
                        if (oValue instanceof CriteriaValue)
                        {
                            sValue = ((CriteriaValue) values.get(0)).getValueString();
                            sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);

                            sComp = ((CriteriaValue) values.get(0)).getModeString();
                        }
                        else if (oValue instanceof IndexedCheckDataObject)
                        {
                            sValue = ((IndexedCheckDataObject) values.get(0)).getIndexStr();
                            sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);

                            if (oCurrCrit.getIsIncludeCriteria())
                                sComp = "is";
                            else
                                sComp = "is not";
                        }
                        else
                        {
                            sValue = oValue.toString();
                            sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);

                            if (oCurrCrit.getIsIncludeCriteria())
                                sComp = "is";
                            else
                                sComp = "is not";
                        }

                        if (oCurrCrit.getIsIncludeCriteria())
                            sInclude = "is";
                        else
                            sInclude = "is not";

                        if (oCurrCrit.getName().equals(m_TimeCriteria))
                        {// parse a date time value
                            // A stored range holds millisecond numbers joined by hyphens; the
                            // first two are formatted with date and short time and joined with
                            // DT_RANGE_SEP, and each endpoint gets AM_ID or PM_ID when the locale
                            // uses a 12-hour clock.
                            if (sValue.indexOf("-") > 0)
                            { // A range of dates, hyphen delimited
                                String[] sTimeRange = sValue.split("-");

                                // Create a dateandtime object and set it with
                                // the Start time
                                long lDateTime = Long.parseLong(sTimeRange[0]);
                                MxDateAndTime dateTime = new MxDateAndTime(m_localePreferred, m_timeZone);
                                dateTime.setDate(lDateTime);
                                // Now pull out the formatted String
                                StringBuffer sNewTimeRange = new StringBuffer();
                                sNewTimeRange.append(dateTime.getDateString());
                                // Here's the time
                                sNewTimeRange.append(" " + dateTime.getFormattedTimeString(dateTime.getDate(), 3, true));
                                // Check for AM/PM as well
                                if (dateTime.getUseAMPM())
                                {
                                    if (dateTime.getIsTimeAM())
                                        sAmpmMin = AM_ID; // Set the "First Time"
                                    // portion to AM
                                    else
                                        sAmpmMin = PM_ID; // Set the "First Time"
                                    // portion to PM
                                }

                                lDateTime = Long.parseLong(sTimeRange[1]);
                                dateTime.setDate(lDateTime);
                                // Here's the appendage of the second (and last)
                                // date time entered
                                sNewTimeRange.append(DT_RANGE_SEP + dateTime.getDateString() + " " + dateTime.getFormattedTimeString(dateTime.getDate(), 3, true));
                                // Check for AM/PM as well
                                if (dateTime.getUseAMPM())
                                {
                                    if (dateTime.getIsTimeAM())
                                        sAmpmMax = AM_ID; // Set the "Last Time"
                                    // portion to AM
                                    else
                                        sAmpmMax = PM_ID; // Set the "Last Time"
                                    // portion to PM
                                }
                                sValue = sNewTimeRange.toString();
                                sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);

                            }
                            else
                            { // Single date time, parse as usual
                                CriteriaValue timeObject = (CriteriaValue) oValue;
                                // Check for "in the last"
                                if (17 != timeObject.getMode() && 18 != timeObject.getMode())
                                { // it's
                                    // the
                                    // old
                                    // style
                                    long lDateTime = Long.parseLong(sValue);
                                    MxDateAndTime dateTime = new MxDateAndTime(m_localePreferred, m_timeZone);
                                    dateTime.setDate(lDateTime);
                                    sValue = dateTime.getDateString() + " " + dateTime.getFormattedTimeString(dateTime.getDate(), 3, true);
                                    sEncodedValue = MxHtmlUtil.encodeJScriptSafeEntities(sValue);

                                    // Check for AM/PM as well
                                    if (dateTime.getUseAMPM())
                                    {
                                        if (dateTime.getIsTimeAM())
                                            sAmpmMin = AM_ID; // Set the "First Time"
                                        // portion to AM
                                        else
                                            sAmpmMin = PM_ID; // Set the "First Time"
                                        // portion to PM
                                    }
                                }
                            }
                        }
                        // For "is" and "is not" the value must be among the criterion's current
                        // values; an IndexedCheckDataObject is matched by its index string and its
                        // text replaces the displayed value. Other comparators are always
                        // accepted.
                        boolean isValueResolvable = false;
                        if ((sComp.equals("is")) || (sComp.equals("is not")))
                        {
                            Collection validCritValues = getValuesForCriteria(oCurrCrit.getName());
                            Iterator valueIter = validCritValues.iterator();
                            Object obj = null;
                            while (valueIter.hasNext())
                            {
                                obj = valueIter.next();
                                if (obj instanceof IndexedCheckDataObject)
                                {
                                    if (sValue.equals(((IndexedCheckDataObject) obj).getIndexStr()))
                                    {
                                        sEncodedValue = obj.toString();
                                        isValueResolvable = true;
                                        break;
                                    }
                                }
                                if (sValue.equals(obj.toString()))
                                {
                                    isValueResolvable = true;
                                    break;
                                }
                            }
                        }
                        else
                            isValueResolvable = true;

                        if (sComp.equals("is"))
                            sComp = m_isMode.getLabel();
                        if (sComp.equals("is not"))
                            sComp = m_isNotMode;

                        // A criterion that has an active-mode list but was stored flat is
                        // selected, converted to flat display, and its comparator and value fields
                        // are filled through fixed DOM paths.
                        if (m_ActiveCompForHierCritName.containsKey(oCurrCrit.getName()))
                        {
                            out.println("        var oCritBox = oEditRow.firstChild" + ".nextSibling.firstChild;");
                            out.println("        setSelectOption(oCritBox, \"" + sCrit + "\");");
                            out.println("        oEditRow = updateCompBox(oCritBox);");
                            out.println("        oEditRow = convertToNonHierarchicalDisplay(" + "oEditRow, \"" + oCurrCrit.getName() + "\", " + "\"" + sCrit
                                    + "\", \"true\");");

                            out.println("        setSelectOption(oEditRow.firstChild." + "nextSibling.nextSibling.firstChild, \"" + sComp + "\");");
                            out.println("        oEditRow.firstChild.nextSibling.nextSibling" + ".nextSibling.firstChild.value = \"" + sEncodedValue
                                    + "\";");
                        }
                        else if (oCurrCrit.getName().equals(m_SystemNameCriteria) && sComp.equals("is") && sysCritCount > m_sysCritValCrossOver)
                        {
                            out.println("        var oEditRow = addRow(true, " + "\"" + sEncodedValue + "\");");
                        }
                        else
                        {
                            // System-name criteria were not given a row earlier, so one is created
                            // here before its values are set.
                            if (oCurrCrit.getName().equals(m_SystemNameCriteria))
                                out.println("        var oEditRow = addRow(true, " + "\"\");");
                            out.println("        setRowValues(oEditRow, " + "\"" + sCrit + "\", " + "\"" + sComp + "\", " + "\"" + sEncodedValue + "\", " + "\""
                                    + bOr + "\", " + "\"" + sAmpmMin + "\", " + "\"" + sAmpmMax + "\");");
                        }
                        // An unresolvable value is still shown, marked with the localized
                        // "invalid" prefix, and the page is told to report it.
                        if (!isValueResolvable)
                        {
                            out.println("throwInvalidValueMessage(\"" + sEncodedValue + "\");");
                            out.println("addInvalidValueToValueBox(oEditRow, \"" + m_rbsearch.getString("invalid") + " " + sEncodedValue + "\");");
                        }
                    }
                    sLastCrit = sCrit;
                    sLastComp = sComp;
                    // The AM/PM markers are reset so the next criterion does not inherit them.
                    sAmpmMin = "";
                    sAmpmMax = "";
                }
                else
                {
                    // got an invalid one!
                    if (sCrit == "" && criteriaList.size() == 1)
                        out.println("        updateCompBox(oEditRow.firstChild." + "nextSibling.firstChild);");
                }
            }
            // Finishing calls run once after all rows exist, to reset the buttons, drop
            // half-entered work, resize the frame and check the join labels.
            out.println("        ourButtonManager.init();");
            out.println("        clearWorkSpace();"); // clear any semi-completed work
            out.println("        resizeFrame(50);");
            out.println("        checkJoins();");
            return 0;
        }
        catch (Throwable e)
        {
            System.out.println("load Search error: " + e);
            return 1;
        }
    }

    /**
     * saveSearch
     * 
     * @param request HttpServletRequest
     * @return int
     */
    public int saveSearch(javax.servlet.http.HttpServletRequest request)
    {
        // Returns the new query ID on success, 0 when a handled error has set m_InvalidValueMsg,
        // and -1 when anything else fails. The query is built from m_LoadedCriteriaList, so
        // loadSearchCriteria must run first.
        final String METHOD_NAME = "MxSearchUI:saveSearch()";
        m_debug.enter(METHOD_NAME);
        int queryId = -1;

        boolean createNewParentCol = false;
        try
        {
            MxQueryClient queryCtrlr = m_loginBean.getQueryClient();
            Query newQuery = new Query(request.getParameter("newCollName"), m_queryType.toString());
            MxCollectionClient collClient = m_loginBean.getCollectionClient();
            Iterator critIter = m_LoadedCriteriaList.iterator();

            while (critIter.hasNext())
            {
                // Only the primitive form of each loaded criterion goes into the query.
                newQuery.addCriteriaObject(((CriteriaDataObject) critIter.next()).getPrimitiveObject(), m_locale);
            }

            //get parent collection id
            String parentChoice = request.getParameter("parentChoice");
            m_debug.fine("parentChoice" + parentChoice);
            MxObjectID parentCollectionID = null;
            String newParentColName = null;
            String newGParentCol = null;

            // "newColl" creates a new parent collection under the grandparent described by
            // newGParentCollObj; otherwise the parent is the GUID in selectedCollection.
            if(parentChoice != null && parentChoice.equals("newColl")){
                //create a new parent collection if it has been specified by user
                m_debug.fine("Creating a new Parent Collection for the new collection");
                createNewParentCol = true;
                newParentColName = request.getParameter("newParentCollName"); //name of the new parent collection
                newGParentCol = request.getParameter("newGParentCollObj"); // properties of the new parent collection's
                //parent
                MxObjectID grantParentCollectionID = null;
                try {
                    grantParentCollectionID = getParentCollectionIdFromString(newGParentCol);
                } catch (Exception e) {
                    m_debug.error("Grand Parent ID ERROR::" + e.getMessage());
                    m_InvalidValueMsg =   m_rbCollection.getString("customize.invalidparentid");
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }

                try{
                    m_debug.fine("Creating the new Grand Parent collection");
                    // createNewCollection both creates the collection and adds it to the
                    // grandparent, and its exceptions carry localized messages that are appended
                    // here.
                    parentCollectionID = createNewCollection(newParentColName,grantParentCollectionID,
                            collClient);
                    m_debug.fine("successfully created new grant Parent collection" + parentCollectionID);
                }catch(Exception e){
                    m_debug.error("New Parent Collection error:" + e.getMessage());
                    m_InvalidValueMsg = "New Parent Collection creation error: " + e.getMessage();
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }

            }
            else{
                try{
                    //get the parent collection's ObjectID from the request object
                    m_debug.fine("Getting the existing Parent Collection");
                    String sParentCol = request.getParameter("selectedCollection");
                    if(sParentCol == null){
                        m_debug.error("Parent Collection is null");
                        m_InvalidValueMsg = m_rbCollection.getString("customize.invalidparentid");
                        m_debug.exit(METHOD_NAME);
                        return 0;
                    }
                    m_debug.fine("Parent Collection" + sParentCol);
                    MxGUID oParentGUID = new MxGUID(sParentCol);
                    parentCollectionID = new MxObjectID(oParentGUID);
                }catch(Exception e ) {
                    m_debug.error(e.getMessage());
                    m_InvalidValueMsg =   m_rbCollection.getString("customize.invalidparentid");
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }
            }
            try
            {
                // create the query in the parent collection
                newQuery = queryCtrlr.addQuery(newQuery, collClient.getCollection(parentCollectionID));
                queryId = newQuery.getQueryId();
            }
            catch (com.hp.mx.core.querymanager.InvalidQueryException e)
            {
                m_debug.fine("save search error: " + e);
                m_InvalidValueMsg = e.getValue();
                // A parent created just for this save is deleted again when the query is rejected;
                // if that deletion fails, the message says so.
                try{
                    if(createNewParentCol)
                        collClient.deleteCollection(parentCollectionID);
                }catch( Exception de){
                    m_debug.error("New Parent deletion Error "+ de.getMessage());
                    m_InvalidValueMsg =m_InvalidValueMsg + " and parent collection could not be deleted";
                }
                m_debug.exit(METHOD_NAME);
                return 0;
            }
        }
        catch (Throwable e)
        {
            m_debug.error("save search error: " + e);
            m_debug.exit(METHOD_NAME);
        }
        m_debug.exit(METHOD_NAME);
        return queryId;
    }
    
    
    /**
     * Hidden version of save Search (Used by Save Nodes Action)
     * saveNodeListSearch
     * 
     * @param request HttpServletRequest
     * @return int
     */
    public int saveNodeListSearch(javax.servlet.http.HttpServletRequest request)
    {
        // Follows the same parent-collection steps as saveSearch, but the query holds one
        // system-name criterion listing the selected nodes instead of the loaded criteria. Returns
        // the new ID, 0 on handled errors, or -1.
        final String METHOD_NAME = "MxSearchUI:saveNodeListSearch()";
        m_debug.enter(METHOD_NAME);
        int queryId = -1;

        boolean createNewParentCol = false;
        try
        {
            MxQueryClient queryCtrlr = m_loginBean.getQueryClient();
            Query newQuery = new Query(request.getParameter("newCollName"), m_queryType.toString());
            MxCollectionClient collClient = m_loginBean.getCollectionClient();
            // Build a system name criteria holding the currently selected nodes
            String sCriteria = "CriteriaByName";
            // The coalesced name criterion is cloned and emptied, then each selected node's name
            // is added with the criterion's default comparator.
            CriteriaDataObject oCriteria = (CriteriaDataObject) ((CriteriaDataObject) m_CritCoalObjForDBNameMap.get(sCriteria)).clone();
            oCriteria.clearCriteriaDataValueList();
            MxObjSelections currentSelections = m_loginBean.getSelectionBean();
            List nodeList = currentSelections.getNodes().toList();
            Iterator nodeIter = nodeList.iterator();
            while (nodeIter.hasNext()){
                MxObj nextNode = (MxObj)nodeIter.next();
                // add this node to the criteria
                oCriteria.addCriteriaValue(nextNode.getName());
            }
            
            newQuery.addCriteriaObject(oCriteria.getPrimitiveObject(), m_locale);

            //get parent collection id
            String parentChoice = request.getParameter("parentChoice");
            m_debug.fine("parentChoice" + parentChoice);
            MxObjectID parentCollectionID = null;
            String newParentColName = null;
            String newGParentCol = null;

            if(parentChoice != null && parentChoice.equals("newColl")){
                //create a new parent collection if it has been specified by user
                m_debug.fine("Creating a new Parent Collection for the new collection");
                createNewParentCol = true;
                newParentColName = request.getParameter("newParentCollName"); //name of the new parent collection
                newGParentCol = request.getParameter("newGParentCollObj"); // properties of the new parent collection's
                //parent
                MxObjectID grantParentCollectionID = null;
                try {
                    grantParentCollectionID = getParentCollectionIdFromString(newGParentCol);
                } catch (Exception e) {
                    m_debug.error("Grand Parent ID ERROR::" + e.getMessage());
                    m_InvalidValueMsg =   m_rbCollection.getString("customize.invalidparentid");
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }

                try{
                    m_debug.fine("Creating the new Grand Parent collection");
                    parentCollectionID = createNewCollection(newParentColName,grantParentCollectionID,
                            collClient);
                    m_debug.fine("successfully created new grant Parent collection" + parentCollectionID);
                }catch(Exception e){
                    m_debug.error("New Parent Collection error:" + e.getMessage());
                    m_InvalidValueMsg = "New Parent Collection creation error: " + e.getMessage();
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }

            }
            else{
                try{
                    //get the parent collection's ObjectID from the request object
                    m_debug.fine("Getting the existing Parent Collection");
                    String sParentCol = request.getParameter("selectedCollection");
                    if(sParentCol == null){
                        m_debug.error("Parent Collection is null");
                        m_InvalidValueMsg = m_rbCollection.getString("customize.invalidparentid");
                        m_debug.exit(METHOD_NAME);
                        return 0;
                    }
                    m_debug.fine("Parent Collection" + sParentCol);
                    MxGUID oParentGUID = new MxGUID(sParentCol);
                    parentCollectionID = new MxObjectID(oParentGUID);
                }catch(Exception e ) {
                    m_debug.error(e.getMessage());
                    m_InvalidValueMsg =   m_rbCollection.getString("customize.invalidparentid");
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }
            }

            try
            {
                // create the query in the parent collection
                newQuery = queryCtrlr.addQuery(newQuery, collClient.getCollection(parentCollectionID));
                queryId = newQuery.getQueryId();
            }
            catch (com.hp.mx.core.querymanager.InvalidQueryException e)
            {
                m_debug.error("save search error: " + e);
                m_InvalidValueMsg = e.getValue();
                return 0;
            }
        }
        catch (Throwable e)
        {
            m_debug.error("Save nodelist error: " + e);
        }
        return queryId;
    }
    
    public int saveNodeListSearchAsCollection(javax.servlet.http.HttpServletRequest request){
        // Saves the selected nodes as a plain collection rather than a query: it resolves or
        // creates the parent, creates a collection named newCollName under it, and sets its
        // members. Returns 1 on success and 0 on any failure.
        final String METHOD_NAME = "MxSearchUI:saveNodeListSearchAsCollection()";
        m_debug.enter(METHOD_NAME);
        int queryId = -1;

        boolean createNewParentCol = false;
        //get parent collection id
        String parentChoice = request.getParameter("parentChoice");
        m_debug.fine("parentChoice" + parentChoice);
        MxObjectID parentCollectionID = null;
        MxCollection parentCollection = null;
        String newParentColName = null;
        String newGParentCol = null;
        String newCollName = request.getParameter("newCollName");
        MxCollectionClient collClient = m_loginBean.getCollectionClient();
        
        try {
            if(parentChoice != null && parentChoice.equals("newColl")){
                //create a new parent collection if it has been specified by user
                m_debug.fine("Creating a new Parent Collection for the new collection");
                createNewParentCol = true;
                newParentColName = request.getParameter("newParentCollName"); //name of the new parent collection
                newGParentCol = request.getParameter("newGParentCollObj"); // properties of the new parent collection's
                //parent
                MxObjectID grandParentCollectionID = null;
                try {
                    grandParentCollectionID = getParentCollectionIdFromString(newGParentCol);
                } catch (Exception e) {
                    m_debug.error("Grand Parent ID ERROR::" + e.getMessage());
                    m_InvalidValueMsg =   m_rbCollection.getString("customize.invalidparentid");
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }
    
                try{
                    m_debug.fine("Creating the new Grand Parent collection");
                    parentCollectionID = createNewCollection(newParentColName,grandParentCollectionID,
                            collClient);
                    parentCollection = collClient.getCollection(parentCollectionID);
                    m_debug.fine("successfully created new grant Parent collection" + parentCollectionID);
                }catch(Exception e){
                    m_debug.error("New Parent Collection error:" + e.getMessage());
                    m_InvalidValueMsg = "New Parent Collection creation error: " + e.getMessage();
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }
    
            }
            else{
                try{
                    //get the parent collection's ObjectID from the request object
                    m_debug.fine("Getting the existing Parent Collection");
                    String sParentCol = request.getParameter("selectedCollection");
                    if(sParentCol == null){
                        m_debug.error("Parent Collection is null");
                        m_InvalidValueMsg = m_rbCollection.getString("customize.invalidparentid");
                        m_debug.exit(METHOD_NAME);
                        return 0;
                    }
                    m_debug.fine("Parent Collection" + sParentCol);
                    MxGUID oParentGUID = new MxGUID(sParentCol);
                    parentCollectionID = new MxObjectID(oParentGUID);
                    parentCollection = collClient.getCollection(parentCollectionID);
                }catch(Exception e ) {
                    m_debug.error(e.getMessage());
                    m_InvalidValueMsg =   m_rbCollection.getString("customize.invalidparentid");
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }
            }
            // Create a new collection within the parent collection, with name
            // passed
            MxObjectID newCollectionID = createNewCollection(newCollName,parentCollectionID,
                    collClient);
            MxCollection newCollection = collClient.getCollection(newCollectionID);
            MxObjSelections currentSelections = m_loginBean.getSelectionBean();
            MxObjList objList = currentSelections.getNodes();
            // to sort, first recast into List of MxNode
            List nodeList = new ArrayList();
            // Each selected object is converted to its MxNode so the list can be sorted by node
            // name with the user's locale.
            for (int i = 0; i < objList.size(); i++)
                nodeList.add(objList.get(i).getMxNode());
            MxNodeNameComparator nodeComparator = new MxNodeNameComparator();
            nodeComparator.setLocale(m_locale);
            Collections.sort(nodeList, nodeComparator);
            List<MxCollectionMember> memberObjList = new Vector<MxCollectionMember>();
            Iterator nodeIter = nodeList.iterator();
            MxObject memObj = null;
            MxCollectionMember newMem = null;
            String objectType = "NODE";
            int position = 0;
            boolean hidden = false;
            int displayStatusFlag = 0;
            String defaultView = "treeview";
            int editFlag = 0;
            while (nodeIter.hasNext()){
                MxNode nextNode = (MxNode) nodeIter.next();
                // Each node is cloned before it is wrapped as a member. Positions follow the
                // sorted order, so nodes "a", "b", "c" get positions 0, 1 and 2.
                memObj = (MxObject) nextNode.clone();
                newMem = new MxCollectionMember(newCollection, memObj,
                objectType, position, hidden,
                displayStatusFlag, editFlag, defaultView);
                memberObjList.add(newMem);
                position++;
            }
            //call the reset obj member with new collection object
            //and collection member array
            
            collClient.resetAllMembers(newCollectionID,memberObjList);
            return 1;
        }catch (Throwable e){
            m_debug.error("Save nodelist error: " + e);
            return 0;
        }
    }

    /**
     * saveEditSearch
     * 
     * @param newName String
     * @param queryId String
     * @return int
     */
    public int saveEditSearch(String newName, String queryId)
    {
        // Returns -1 for a null ID or an unexpected failure, 0 when the query is rejected (with
        // m_InvalidValueMsg set), and otherwise the parsed ID. It replaces the stored query's name
        // and its whole criteria list with the primitives from m_LoadedCriteriaList.
        final String METHOD_NAME = "MxSearchUI:saveEdittSearch()";
        m_debug.enter(METHOD_NAME);

        try
        {
            if (queryId == null)
            {
                return -1;
            }
            int iQueryId = Integer.parseInt(queryId);
            MxQueryClient queryCtrlr = m_loginBean.getQueryClient();
            Query queryToEdit = queryCtrlr.getExpandedQuery(iQueryId);

            // Set the new name
            queryToEdit.setName(newName);

            List newCriteriaList = new ArrayList();
            Iterator critIter = m_LoadedCriteriaList.iterator();

            while (critIter.hasNext())
            {
                newCriteriaList.add(((CriteriaDataObject) critIter.next()).getPrimitiveObject());
            }

            queryToEdit.setCriteriaList(newCriteriaList);

            try
            {
                queryCtrlr.modifyQuery(queryToEdit, m_locale);
            }
            catch (com.hp.mx.core.querymanager.InvalidQueryException e)
            {
                m_debug.error("save search error: " + e);
                m_InvalidValueMsg = e.getValue();
                m_debug.exit(METHOD_NAME);
                return 0;
            }
        }
        catch (Throwable e)
        {
            m_debug.error("save edit search error: " + e);
            m_debug.exit(METHOD_NAME);
            return -1;
        }
        m_debug.exit(METHOD_NAME);
        return Integer.parseInt(queryId);
    }

    /**
     * runSearch
     */
    public int runSearch()
    {
        // Builds a dynamic query named "Dynamic" from m_LoadedCriteriaList and adds it through the
        // locale-taking addQuery, whose return value is the ID. Returns 0 with a message when the
        // query is rejected, and -1 on any other failure.
        int queryId = -1;
        int iCritNo = 0;

        try
        {
            MxQueryClient queryCtrlr = m_loginBean.getQueryClient();
            Query newQuery = new Query("Dynamic", m_queryType.toString());
            newQuery.setDynamic(true);
            Iterator critIter = m_LoadedCriteriaList.iterator();

            while (critIter.hasNext())
            {
                newQuery.addCriteriaObject(((CriteriaDataObject) critIter.next()).getPrimitiveObject(), m_locale);
            }

            try
            {
                queryId = queryCtrlr.addQuery(newQuery, m_locale);
            }
            catch (com.hp.mx.core.querymanager.InvalidQueryException e)
            {
                m_debug.error("save search error: " + e);
                m_InvalidValueMsg = e.getValue();
                return 0;
            }
        }
        catch (Throwable e)
        {
            m_debug.error("Run now error: " + e);
        }
        return queryId;
    }
    
private MxObjectID getParentCollectionIdFromString(String parentColString) {

        // Expects semicolon-separated key=value pairs and takes the value of the first pair as the
        // GUID: "id=X;name=Y" gives X. Null input, or a first pair without "=", is logged and null
        // is returned, since errors are caught here and not thrown.
        String parentColId = null;
        MxObjectID parentCollectionID = null;
        try {
            if(parentColString == null)
            {
                m_debug.fine("parent Col property string is null");
                //throw an exception
                throw new Exception("Parent Collection cannot be null");
            }
            m_debug.fine("parent Col=" + parentColString );

            String[] propString = parentColString.split(";");
            if(null != propString && propString.length > 0)
            {
                String[] idString = propString[0].split("=");
                if(null != idString && idString.length > 0)
                {
                    //second element contains the id
                    parentColId= idString[1];
                }
            }

            parentCollectionID = new MxObjectID(new MxGUID(parentColId));
        } catch (Exception e) {
            m_debug.error(e.getMessage());
        }

        return parentCollectionID;
    }

    /**
     * this function creates an collection under a parent collection.
     * The caller needs to catch the exception and then just use the collection
     * name to display it back to the user.
     * @param colName
     * @param parentCollectionID
     * @return MxObjectID of the new collection
     * @throws Exception
     */
    private MxObjectID createNewCollection(String colName,
            MxObjectID parentCollectionID,MxCollectionClient myCollectionClient)
    throws Exception {

        // The new collection copies the parent's type and uses the "none" view when that type is
        // 2, otherwise "treeview". It is then added as a member of the parent. Failures are thrown
        // again as Exceptions with a localized message chosen by cause;
        // MxCollectionMemberAddException keeps its own message.
        MxCollection parentCollObj = null;
        MxCollection newColl = null;
        String collDefaultView = null;
        MxObjectID newCollId = null;
        try{
            parentCollObj = myCollectionClient.getCollection(parentCollectionID);
            int parentCollType = parentCollObj.getType();
            if(parentCollType == 2)
                collDefaultView = "none";
            else
                collDefaultView = "treeview";
            newColl = myCollectionClient.addCollection(colName, collDefaultView,false,0,parentCollType);
            newCollId = newColl.getObjectID();
            m_debug.finest("NewCollectionID is " + newCollId);
        } catch (Exception e) {
            m_debug.error(e.getMessage());
            if(e instanceof MxCollectionMemberAddException)
                throw new Exception(e.getLocalizedMessage(),e);
            else if(e instanceof MxDuplicateCollectionException)
                throw new Exception(m_rbCollection.getString("customize.duplicatecollectionexpection"),e);
            else if(e instanceof MxDuplicateGroupException)
                throw new Exception(m_rbCollection.getString("customize.duplicategroupexception"),e);
            else
                throw new Exception(m_rbCollection.getString("customize.couldnotcreatenewcollection"),e);
        }

        //call the addCollectionmember method which will
        //create the member and save the new row in the database.
        try{
            // The second step registers the new collection as a member of the parent, so it
            // appears under the parent.
            myCollectionClient.addMemberToCollection(parentCollectionID,newCollId,"COLLECTION",false, -1 ,0,collDefaultView);
        }catch(Exception e){
            m_debug.error(e.getMessage());
            //check for the validator exception
            if(e instanceof MxCollectionMemberAddException) {
                throw new Exception(e.getLocalizedMessage(),e);
            }
            throw new Exception(m_rbCollection.getString("customize.couldnotaddnewmembertoparentcollection"),e);
        }

        return newCollId;

    }

    /**
     * @param request HttpServletRequest
     */
    public void enumerateHeaders(javax.servlet.http.HttpServletRequest request)
    {
        // Prints every request parameter name and its values to standard output. A single value is
        // printed without a line break and an empty one as "No Value"; several values are printed
        // one per line between blank lines.
        String paramName;
        Enumeration paramNames = request.getParameterNames();
        while (paramNames.hasMoreElements())
        {
            paramName = (String) paramNames.nextElement();
            if (paramName != null)
            {
                System.out.println(paramName); /*
                                                * If there are more than one
                                                * values for the parameter, we
                                                * get the values in an array
                                                */
            }
            String[] paramValues = request.getParameterValues(paramName);
            if (paramValues.length == 1)
            {
                String paramValue = paramValues[0];
                if (paramValue.length() == 0)
                    System.out.print("No Value");
                else
                    System.out.print(paramValue);
            }
            else
            {
                System.out.println();
                for (int i = 0; i < paramValues.length; i++)
                {
                    System.out.println(paramValues[i]);
                }
                System.out.println();
            }
        } // end while
    }// end enumerateHeaders()

    /**
     * copySearch
     * 
     * @param request HttpServletRequest
     * @return int
     */
    public int copySearch(javax.servlet.http.HttpServletRequest request)
    {
        // Copies a stored query under a new name into a chosen or newly created parent collection.
        // Returns the new ID, 0 with m_InvalidValueMsg set for a missing ID or name, a bad parent
        // or a rejected query, and -1 on any other failure.
        final String METHOD_NAME = "MxSearchUI:copySearch()";
        m_debug.enter(METHOD_NAME);
        int queryId = -1;

        try
        {
            String oldQueryId = request.getParameter("collQueryId");
            if (oldQueryId == null || oldQueryId.equals("")) {
                m_InvalidValueMsg = m_rbCollection.getString("customize.invalidparameters");
                m_debug.exit(METHOD_NAME);
                return 0;
            }
            m_debug.fine("QueryId is " + oldQueryId );

            String newQueryName =  request.getParameter("newCollName");
            if (newQueryName == null || newQueryName.equals("")) {
                m_InvalidValueMsg = m_rbCollection.getString("customize.invalidname");
                m_debug.exit(METHOD_NAME);
                return 0;
            }
            m_debug.fine("QueryName is " + newQueryName);

            int iQueryId = Integer.parseInt(oldQueryId);
            m_debug.finest("QueryId is " + iQueryId );

            MxQueryClient queryCtrlr = m_loginBean.getQueryClient();
            Query queryToClone = queryCtrlr.getExpandedQuery(iQueryId);
            if(queryToClone != null)
                m_debug.finest("Query to clone is not null");
            else
                m_debug.finest("Query to clone is null");

            // A null query from the lookup makes clone throw, and the outer handler then returns
            // -1.
            Query newQuery = (Query) queryToClone.clone();
            m_debug.finest("After getting the clone instance");

            //set the name to newQueryName
            MxObjectID id = new MxObjectID(new MxObjectName(newQueryName));
            newQuery.setObjectID(id);
            m_debug.finest("After settting the name" + newQueryName );

            MxCollectionClient collClient = m_loginBean.getCollectionClient();

            //get parent collection id
            String parentChoice = request.getParameter("parentChoice");
            if(parentChoice != null )
                m_debug.fine("parentChoice" + parentChoice);
            else
                m_debug.fine("parentChoice is null");

            boolean createNewParentCol = false;
            MxObjectID parentCollectionID = null;
            String newParentColName = null;
            String newGParentCol = null;

            if(parentChoice != null && parentChoice.equals("newColl")){
                //create a new parent collection if it has been specified by user
                m_debug.fine("Creating a new Parent Collection for the new collection");
                createNewParentCol = true;
                newParentColName = request.getParameter("newParentCollName"); //name of the new parent collection
                newGParentCol = request.getParameter("newGParentCollObj"); // properties of the new parent collection's
                //parent
                MxObjectID grantParentCollectionID = null;
                try {
                    grantParentCollectionID = getParentCollectionIdFromString(newGParentCol);
                } catch (Exception e) {
                    m_debug.error("Grand Parent ID ERROR::" + e.getMessage());
                    m_InvalidValueMsg =   m_rbCollection.getString("customize.invalidparentid");
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }

                try{
                    m_debug.fine("Creating the new Grand Parent collection");
                    parentCollectionID = createNewCollection(newParentColName,grantParentCollectionID,
                            collClient);
                    m_debug.fine("successfully created new grant Parent collection" + parentCollectionID);
                }catch(Exception e){
                    m_debug.error("New Parent Collection error:" + e.getMessage());
                    m_InvalidValueMsg = "New Parent Collection creation error: " + e.getMessage();
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }

            }
            else{
                try{
                    //get the parent collection's ObjectID from the request object			
                    m_debug.fine("Getting the existing Parent Collection");
                    String sParentCol = request.getParameter("selectedCollection");
                    if(sParentCol == null){
                        m_debug.error("Parent Collection is null");
                        m_InvalidValueMsg = m_rbCollection.getString("customize.invalidparentid");
                        m_debug.exit(METHOD_NAME);
                        return 0;
                    }
                    m_debug.fine("Parent Collection" + sParentCol);
                    MxGUID oParentGUID = new MxGUID(sParentCol);
                    parentCollectionID = new MxObjectID(oParentGUID);
                }catch(Exception e ) {
                    m_debug.error(" Exception Caught in getting existing parent collection" + e.getMessage());
                    m_InvalidValueMsg =   m_rbCollection.getString("customize.invalidparentid");
                    m_debug.exit(METHOD_NAME);
                    return 0;
                }
            }

            try
            {
                // create the query in the parent collection
                newQuery = queryCtrlr.addQuery(newQuery, collClient.getCollection(parentCollectionID));
                queryId = newQuery.getQueryId();
            }
            catch (com.hp.mx.core.querymanager.InvalidQueryException e)
            {
                m_debug.fine("save search error: " + e);
                m_InvalidValueMsg = e.getValue();
                try{
                    // As in saveSearch, a parent collection created for this copy is deleted again
                    // when the query is rejected.
                    if(createNewParentCol)
                        collClient.deleteCollection(parentCollectionID);
                }catch( Exception de){
                    m_debug.error("New Parent deletion Error "+ de.getMessage());
                    m_InvalidValueMsg =m_InvalidValueMsg + " and parent collection could not be deleted";
                }
                m_debug.exit(METHOD_NAME);
                return 0;
            }
        }
        catch (Throwable e)
        {
            m_debug.error("save search error: " + e);
            m_debug.exit(METHOD_NAME);
        }
        m_debug.exit(METHOD_NAME);
        return queryId;
    }/** end copySearch **/
}
