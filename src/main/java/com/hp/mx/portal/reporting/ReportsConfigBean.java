package com.hp.mx.portal.reporting;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxReportClient;
import com.hp.mx.core.collectionmanager.MxDuplicateCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.reportmanager.MxInvalidReportException;
import com.hp.mx.core.reportmanager.MxInvalidReportNameException;
import com.hp.mx.core.reportmanager.MxReport;
import com.hp.mx.core.reportmanager.MxReportName;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.tools.reporting.ReportAPIs;
import com.hp.mx.core.tools.reporting.ReportConfigObj;
import com.hp.mx.core.tools.reporting.ReportUtil;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.taskandjob.MxCollectionCreator;
import com.hp.mx.portal.taskandjob.MxCollectionExpander;
import com.hp.mx.portal.taskandjob.MxSystemListCreator;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspWriter;

/**
 * Bean to hold / maintain config information used by the Reporting UI This bean
 * gets populated by the Reports configuration JSP(s) during initial creation
 */
public class ReportsConfigBean {

    private static final String REPORTING_RES_FILE = "com.hp.mx.portal.res.ReportsConfig";

    // resource file used to retrieve default report names
    private static final String REPORTSDEFAULTNAMES_RES_FILE = "com.hp.mx.portal.res.ReportsDefaultNames";

    public static final int REPORT_SAVE_SUCCESS = 101;

    private MxLoginBean loginBean;

    private String reportName;

    private String function;

    private String itemList;

    private int itemListType;

    private int displayOrder;

    private String itemListInTree; // This is the itemlist that will be
                                    // displayed in the tree

    private String groupName;

    private long groupLUID;

    private String newReportName;

    private int queryId;

    private int viewOption;

    private int reportFormat;

    private int reportId;

    private ReportAPIs rAPI;

    private ReportConfigObj rObj;

    private MxReport reportObj;

    private ReportUtil rUtil;

    private boolean modReportPriv; // true if user has the privilege that allows

    // user to modify report

    private boolean viewDataPriv; // true if user has the privilege that allows

    // user to view secured data

    private boolean bEdit; // Used to check if this is an edit or a view operation

    private boolean bReportMenu; // Used to check if this is trying to
                                    // configure a report from menu bar or some
                                    // other role

    private int itemCount;

    private static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");

    // Variables for group selection
    private boolean targetSelected;

    private boolean newQuery;

    /**
     * JspWriter object used to display exceptions
     */
    private JspWriter out;

    /**
     * boolean used to indicate whether this is the first time the user has
     * arrived at the portlet. If this is true, we will initialize necessary
     * values
     */
    private boolean firstTime = true;

    /**
     * SavebuttonStatus allows us to retain the save button status when returning
     * to the config screen from the query selection screen.
     */
    private int saveButtonStatus;

    /**
     * RunFlag will tell us if the user clicked run button, and which serialized
     * report name will be used to display the report
     */
    private int runFlag; /*
     * 0 = not run report 1 = display results of "run" 2 = id of the report to
     * view
     */

    // This variable will contain the report Id of the report we are currently
    // looking at
    private int currentQueryId;

    /**
     * One instance is shared process-wide by instance(); every field below is state of that single
     * object, so callers that use instance() see each other's report, selection and item lists.
     * The lazy check is not synchronized, so two threads arriving together can each build an
     * instance.
     */
    private static ReportsConfigBean _instance = null;

    private String dupName;

    // Group selection variables
    /*
     * newSelection is used to indicate if there is a new set of selected item
     * has been made. An example of this condition would be when a person just
     * pick a new report, or pick another report while editing one.
     */
    private boolean newSelection;

    /*
     * currentSeletionType reflects what is in the group select tree dropdown
     * menu From the dropdown menu list: options (1) node - query node (2) node
     * - nested (3) node - static list (4) mixed selection
     * 
     * Types we do not support:(5) ems node - nested (event) (6) ems node -
     * static list (7) mixed selection
     */
    private int currentSelectionType;

    /*
     * Contains the QueryId of the selection that, such as collectionId or
     * TOODLS_Collection_id
     */
    private MxObjectID currentSelectionID;

    /*
     * selectionType reflects the type of the item selected from the group
     * dialog
     */
    private int selectionType;

    /*
     * Contains the selection ID of the selection that is in the dialog box,
     * such as collectionId or TOODLS_Collection_id
     */
    private MxObjectID selectionID;

    /*
     * Event query type, 13 meaning no event query
     */
    private int eventQueryType;

    /*
     * Contains the Guid of the EVENT QUERY of the selection that is in the
     * dialog box.
     */
    private MxObjectID eventQueryGUID;

    // reportGUID: private report GUID
    private MxGUID reportGUID;

    private String itemIdList;

    private MxReportClient reportClient;

    /**
     * Gets the instance of the bean
     * 
     * @return the singular instance of the ReportsConfigBean
     */
    public static ReportsConfigBean instance() {
        // Creates the bean on first call only; later calls return the same object even if a
        // different login bean or locale is in play, so init and setLoginBean must be called by
        // whoever needs their own values.
        if (_instance == null) {
            _instance = new ReportsConfigBean();
        }

        return _instance;
    }

    /**
     * Initializes values
     */
    public void init(Locale locale) {

        // Initializations independent of curresponding fields
        reportObj = new MxReport();
        rUtil = ReportUtil.instance();
        modReportPriv = false;
        viewDataPriv = false;
        bEdit = false;
        bReportMenu = false;
        itemCount = 0;

        // initialize fields
        reportName = "";
        function = "";
        itemList = "";
        itemIdList = "";
        itemListType = 0;
        displayOrder = 0;
        itemListInTree = "";
        newReportName = "";
        queryId = 0;
        viewOption = 0;
        reportFormat = 0;
        reportId = 0;

        // initialize group selection variables
        targetSelected = false;
        newQuery = false;
        saveButtonStatus = 0;
        runFlag = 0;
        currentQueryId = 0;
        dupName = "";

        // reset variables for new Group selection reset selection lists
        selectionType = 0;
        currentSelectionType = 0;
        selectionID = null;
        currentSelectionID = null;
        // initial event query type
        eventQueryType = 13; // NONE
        eventQueryGUID = null;
        reportGUID = null;
        groupLUID = 0;

        // setLoginBean must have been called before init, because the report client is taken from
        // the login bean here and a null login bean throws here after all other fields were
        // already reset.
        reportClient = loginBean.getReportClient();
    }

    /**
     * Gets the resource string
     * 
     * @param iString
     *            the string to search for
     * @return the printed string or a message indicating that the string was
     *         not found
     */
    public String getResString(String iString) {

        String str = null;

        MxResourceBean theResourceBean = new MxResourceBean(loginBean
                .getLocale(), REPORTING_RES_FILE);

        try {
            str = theResourceBean.getString(iString);
        } catch (MissingResourceException e) {
            str = "string not found: " + iString;
        }

        return str;
    }

    /**
     * Get reportName
     * 
     * @return report Name
     */
    public String getReportName() {
        return reportName;
    }

    /**
     * Set reportName
     */
    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    /**
     * Get function
     * 
     * @return function
     */
    public String getFunction() {
        return function;
    }

    /**
     * Set function
     */
    public void setFunction(String function) {
        this.function = function;

        // Only ever switches edit mode on; a later function other than "edit" leaves bEdit true
        // until init, resetReportObj or setEdit clears it. A null function throws here after the
        // field was already stored.
        if (function.compareToIgnoreCase("edit") == 0)
            bEdit = true;
    }

    /**
     * Get AvailList
     * 
     * @return Item list
     */
    public String getItemList() {
        return itemList;
    }

    /**
     * @return String itemListInTree
     */
    public String getItemListInTree() {
        return itemListInTree;
    }

    /**
     * Get loginBean
     * 
     * @return loginBeasn
     */
    public MxLoginBean getLoginBean() {
        return loginBean;
    }

    /**
     * Get Query Id
     * 
     * @return Query Id
     */
    public int getQueryId() {
        return queryId;
    }

    /**
     * Get report Id
     * 
     * @return Id
     */
    public int getReportId() {
        return reportId;
    }

    /**
     * Get view option
     * 
     * @return view option
     */
    public int getViewOption() {
        return viewOption;
    }

    /**
     * Set view option
     */
    public void setViewOption(int viewOption) {
        this.viewOption = viewOption;
    }

    public int getReportFormat() {
        return reportFormat;
    }

    public void setReportFormat(int reportFormat) {
        this.reportFormat = reportFormat;
    }

    /**
     * Set report Id
     */
    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    /**
     * Set loginBean
     * 
     * @param loginBean
     */
    public void setLoginBean(MxLoginBean loginBean) {
        this.loginBean = loginBean;
    }

    /**
     * Set item list
     */
    public void setItemList(String itemList) {
        this.itemList = itemList;
        // Keeps itemCount in step with the comma separated list so callers need not recount;
        // setItemCount can still overwrite it independently.
        itemCount = doCount(itemList);
        DebugOutput.log(Reports, 15,
                "ReportsConfigBean: setItemList count=" + itemCount);
    }

    /**
     * method to set itemListInTree
     * 
     * @param itemList
     *            this object is the total list that is represented in the tree
     *            this is needed since there is also an ItemList for from left
     *            to right
     */
    public void setItemListInTree(String itemList) {
        itemListInTree = itemList;
        DebugOutput.log(Reports, 15,
                "ReportsConfigBean: setItemListInTree itemListInTree= "
                        + itemListInTree);
    }

    /**
     * Given string returns token count
     * 
     * @return token count
     */
    private int doCount(String str) {
        // Null and empty both count as zero items. StringTokenizer skips empty tokens, so "a,,b"
        // counts 2 and ",a," counts 1.
        if (str == null || str.length() == 0)
            return 0;
        StringTokenizer st = new StringTokenizer(str, ",");
        return st.countTokens();
    }

    /**
     * get newReportName
     */
    public String getNewReportName() {
        return newReportName;
    }

    /**
     * Set newReportName
     */
    public void setNewReportName(String newReportName) {
        this.newReportName = newReportName;
    }

    /**
     * Adds new report
     * 
     * @param out
     *            used to display error messages
     * @return int report Id
     */
    public int reportAdd(JspWriter out) {

        int rId = 0;
        // Builds a fresh local report, shadowing the reportObj field, so the bean's own reportObj
        // is never changed by adding a report.
        MxReport reportObj = new MxReport();
        DebugOutput.log(Reports, 15,
                "ReportsConfigBean: reportAdd New Name=" + newReportName + "\n");

        try {
            reportObj.setName(newReportName);
            reportObj.setDisplayName(newReportName);

            // default to no event query, and no query
            reportObj.setEventQueryType(13); // NONE
            if (eventQueryGUID != null)
                reportObj.setEventQueryName(eventQueryGUID.toString());

            reportObj.setQueryId(0);

            // query type
            if (currentSelectionType == 2 || currentSelectionType == 1) {
                reportObj.setQueryType(3); // simple query
            } else if (currentSelectionType == 4 || currentSelectionType == 3) {
                reportObj.setQueryType(21); // collection
            }

            if (currentSelectionID != null)
                reportObj.setQueryName(currentSelectionID.toString());

            // The same locale string is used for both the display and the group locale.
            String strLocale = rUtil
                    .localeToString2(loginBean.getLocale());
            reportObj.setDisplayLocale(strLocale);
            reportObj.setGroupLocale(strLocale);

            reportObj.setViewOption(viewOption);
            reportObj.setDisplayFlag(1);
            reportObj.setEditFlag(1);
            reportObj.setPrivilege(0);
            reportObj.setCreatorId(1);
            reportObj.setPlugin(0);
            // The group name is stored as the text "3".
            reportObj.setGroupName(Integer.toString(3));
            reportObj.setItemList(itemList);
            reportObj.setItemListType(2);

            // hook into reportingAPI to get back ReportId
            String str = getUpdatedAttributes();
            DebugOutput.log(Reports, 15, "ReportsConfigBean: reportadd " + str);
            // addReport does not hand back the id, so the report is read back by name to learn its
            // id and GUID; the lookup relies on newReportName being unchanged between the two
            // calls.
            reportClient.addReport(reportObj);

            // saveReport
            reportObj = reportClient.getReportByName(newReportName);
            rId = reportObj.getReportId();
            reportGUID = reportObj.getGUID();

            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean: reportAdd Successful id =" + rId + "\n");

        } catch (MxException ex) {

            // On any MxException the error is written to the page and 0 is returned, so callers
            // treat 0 as "not added". reportGUID keeps its old value in that case.
            alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                    .getRootCauseText(loginBean.getLocale()), ex
                    .getCorrectiveAction(loginBean.getLocale()));
            Reports.fine("ReportsConfigBean: reportAdd failed e="
                    + ex.getLocalizedMessage());
        }

        return rId;
    }

    /**
     * Updates current report. Only update "itemlist" field into reportObj,
     * everything else was set from UI
     * 
     * @param out
     *            used to post error messages
     * @return true if successful, otherwise false
     */
    public boolean reportUpdate(JspWriter out) {

        boolean bRet = false;
        MxReport reportObj = null;
        DebugOutput.log(Reports, 15,
                "ReportsConfigBean: entering reportUpdate. \n");

        try {
            // reportError Rollback in case
            if (reportName == null || reportName.length() == 0
                    || currentSelectionType == 0 || currentSelectionID == null) {

                MxInvalidReportException ex = new MxInvalidReportException();

                alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                        .getRootCauseText(loginBean.getLocale()), ex
                        .getCorrectiveAction(loginBean.getLocale()));

                return bRet;
            }

            // rebuild the MxReport object with actual values
            reportObj = reportClient
            .getReportByName(reportName);
            // A name that no longer resolves to a report returns false with no alert.
            if (reportObj != null) {
                // query event type
                reportObj.setEventQueryType(13); // NONE
                if (eventQueryGUID != null)
                    reportObj.setEventQueryName(eventQueryGUID.toString());

                reportObj.setQueryId(0);

                // query type
                if (currentSelectionType == 2 || currentSelectionType == 1) {
                    reportObj.setQueryType(3); // simple query
                } else if (currentSelectionType == 4 || currentSelectionType == 3) {
                    reportObj.setQueryType(21); // collection
                }

                if (currentSelectionID != null)
                    reportObj.setQueryName(currentSelectionID.toString());

                // string locale
                String strLocale = rUtil
                        .localeToString2(loginBean.getLocale());
                reportObj.setDisplayLocale(strLocale);
                reportObj.setGroupLocale(strLocale);

                reportObj.setViewOption(viewOption);
                reportObj.setDisplayFlag(1);
                reportObj.setEditFlag(1);
                reportObj.setPrivilege(0);
                reportObj.setCreatorId(1);
                reportObj.setPlugin(0);

                // set updated itemlist
                reportObj.setItemList(itemList);

                reportClient.modify(reportObj);
                DebugOutput
                        .log(Reports, 15,
                                "ReportsConfigBean: reportUpdate successful. \n");
                // Re-reading after modify only refreshes a local variable and does not change bean
                // state.
                reportObj = reportClient
                .getReportByName(reportName);

                bRet = true;
            }

        } catch (MxException ex) {
            alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                    .getRootCauseText(loginBean.getLocale()), ex
                    .getCorrectiveAction(loginBean.getLocale()));
            // Every MxException lands here, not just duplicates, despite the log text.
            DebugOutput
                    .log(Reports, 15,
                            "ReportsConfigBean: reportUpdate failed with MxDuplicateReportException \n");
        }

        return bRet;
    }

    /**
     * Sets report object
     * 
     * @param rObj
     *            The config report object
     */
    public void setReportObject(MxReport rObj) {

        // setup bean vor a report

        if (rObj != null) {
            reportId = rObj.getReportId();
            reportName = rObj.getNameString();
            eventQueryGUID = null;
            eventQueryType = 13; // QUERY_TYPE_NONE
            reportGUID = rObj.getGUID();
            // The stored query name is turned back into a selection id; this assumes the name
            // holds a GUID string.
            selectionID = new MxObjectID(new MxGUID(rObj.getQueryName()));
        }

        DebugOutput.log(Reports, 15,
                "ReportsConfigBean: selection Type = " + selectionType
                + " slectionID + " + selectionID + "\n");

        // From here on rObj is used without a null check, so a null argument skips the block above
        // and then throws here.
        itemList = rObj.getItemList();
        itemCount = doCount(itemList);
        itemListType = rObj.getItemListType();
        displayOrder = rObj.getDisplayOrder();
        viewOption = rObj.getViewOption();

        groupLUID = rObj.getGroupLUID();
        groupName = rObj.getGroupName();

        if (itemList != null && itemList.length() > 0)
            DebugOutput.log(Reports, 15, "ReportsConfigBean: itemList = "
                    + itemList + "\n");
        else
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean: itemList is null or empty\n");

        // The id list starts as a copy of the item list read from the report.
        itemIdList = itemList;
        setItemIdList(itemIdList);
    }

    /**
     * Only query type 25 (a combined query) is handled; for it the combo id held in selectionID is
     * split into its system collection, which replaces selectionID, and its event collection,
     * which becomes eventQueryGUID. Other types leave both fields untouched.
     */
    public void restoreSelectionIDsFromCombo(int queryType) {

        MxObjectID origSelectionID = selectionID;
        MxCollectionClient collectionClient = null;

        MxObject selectionObj = null;
        if (queryType == 25) { // combined query
            collectionClient = loginBean.getCollectionClient();

            try {
                // The original id is kept in origSelectionID because selectionID is overwritten
                // before the second lookup needs the combo id again.
                selectionObj = collectionClient.getSysCollFromCombo(origSelectionID);

                selectionID = selectionObj.getObjectID();
                DebugOutput.log(Reports, 15, "ReportsConfigBean: setReportObject - selectionID-" + selectionID);

                selectionObj = collectionClient.getEventCollFromCombo(origSelectionID);
                eventQueryGUID = selectionObj.getObjectID();

             } catch(MxException ex) {
                // Errors are written through the out field, which this class never assigns, unlike
                // the methods that take a JspWriter argument.
                alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                        .getRootCauseText(loginBean.getLocale()), ex
                        .getCorrectiveAction(loginBean.getLocale()));
                DebugOutput
                        .log(Reports, 15,
                                "ReportsConfigBean: restoreSelectionIDsFromCombo failed with "
                                + ex.getLocalizedMessage() + " \n");
            }
        }

    }


    /**
     * String represented attributes
     * 
     * @return attribute string
     */
    public String getUpdatedAttributes() {

        // Builds a debug string of the main fields; it is also logged here, so calling it writes
        // one log entry.
        String str = "Name = " + reportName + "\n";
        str += ", Id = " + reportId + "\n";
        str += ", ItemList = " + itemList + "\n";
        str += ", queryId = " + queryId + "\n";
        str += ", function = " + function + "\n";
        str += ", viewOption = " + viewOption + "\n";
        str += ", reportFormat = " + reportFormat + "\n";
        str += ", modReportPriv = " + modReportPriv + "\n";
        str += ", viewDataPriv = " + viewDataPriv + "\n";
        str += ", bReportMenu = " + bReportMenu + "\n";
        str += ", selectionType =" + selectionType + "\n";
        str += ", currentSelectionType =" + currentSelectionType + "\n";

        if (selectionID != null)
            str += ", selectionID =" + selectionID.toString() + "\n";
        if (currentSelectionID != null)
            str += ", currentSelectionID =" + currentSelectionID.toString();
        str += ", bNewSelection = " + newSelection + "\n";

        if (eventQueryGUID != null)
            str += ", eventQueryGUIID =" + eventQueryGUID.toString() + "\n";

        if (reportGUID != null)
            str += ", reportGUID = " + reportGUID.toString() + "\n";

        DebugOutput.log(Reports, 15,
                "ReportsConfigBean: getUpdatedAttributes str=" + str + "\n");
        return str;
    }

    /**
     * Gets modify report privilege value
     * 
     * @return true if user has privilege modReportPriv otherwise false
     */
    public boolean getModReportPriv() {
        return modReportPriv;
    }

    /**
     * Sets the modify report privilege indicator
     * 
     * @param bFlag
     *            value to be set to which determines if user has modify report
     *            privilege
     */
    public void setModReportPriv(boolean bFlag) {
        modReportPriv = bFlag;
    }

    /**
     * Gets view data privilege indicator
     * 
     * @return true if user has privilege viewDataPriv else false
     */
    public boolean getViewDataPriv() {
        return viewDataPriv;
    }

    /**
     * Sets modify view data privilege indicator
     * 
     * @param bFlag
     *            indicates whether or not user has view secured data privilege
     */
    public void setViewDataPriv(boolean bFlag) {
        viewDataPriv = bFlag;
    }

    /**
     * Gets edit mode indicator
     * 
     * @return true if we are in edit mode else false
     */
    public boolean getEdit() {
        return bEdit;
    }

    /**
     * Sets edit mode indicator
     * 
     * @param bEdit
     *            true if report is in edit mode otherwise false
     */
    public void setEdit(boolean bEdit) {
        this.bEdit = bEdit;
    }

    /**
     * Gets report menu indicator
     * 
     * @return true if report menu else false
     */
    public boolean getReportMenu() {
        return bReportMenu;
    }

    /**
     * Sets report menu indicator
     * 
     * @param bFlag
     *            value to indicate if this was indeed reports menu selection
     */
    public void setReportMenu(boolean bFlag) {
        bReportMenu = bFlag;
    }

    /**
     * Sets report item count
     * 
     * @param newItemCount
     *            the item count to set the report item count to
     */
    public void setItemCount(int newItemCount) {
        itemCount = newItemCount;
    }

    /**
     * Gets report item count
     * 
     * @return item count
     */
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Determines if report is in existence
     * 
     * @return true if report name exists otherwise false
     */
    public boolean isReportInExistance(String repName)
            throws MxInvalidReportNameException {
        boolean bRet = false;
        try {
            // Asks the server by name first, then falls back to a case-insensitive scan of the
            // report list. The scan compares against the repName argument.
            bRet = reportClient.isReportInExistance(repName, loginBean
                    .getLocale());

            if (!bRet) {
                List rList = reportClient
                        .getReportList(loginBean.getLocale());
                String displayStr = null;

                for (int i = 0; i < rList.size(); i++) {
                    displayStr = (String) rList.get(i);

                    // Empty display names are skipped so they never match.
                    if (displayStr.length() > 0
                            && displayStr
                            .compareToIgnoreCase(repName) == 0) {
                        bRet = true;
                        break;
                    }
                }
            }

            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean isReportInExistance = " + bRet);
            // When a match is found, the stored name of that report is kept as dupName for the
            // caller to show.
            if (bRet) {
                MxReport oReport = reportClient
                .getReportByName(repName);
                MxReportName oName = null;

                if (oReport != null) {
                    oName = oReport.getName();
                    if (oName != null)
                        setDupName(oName.toString());
                }
            }
        } catch (MxException ex) {
            alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                    .getRootCauseText(loginBean.getLocale()), ex
                    .getCorrectiveAction(loginBean.getLocale()));
            DebugOutput
                    .log(
                            Reports,
                            15,
                            "ReportsConfigBean: isReportInExistance failed with MxInvalidReportNameException \n");
        }

        // retrieve selection Id
        if (bRet && (selectionType == 0 || selectionID == null)) {
            try {
                DebugOutput.log(Reports, 15,
                        "ReportsConfigBean isReportInExistance setup selectionID");
                MxReport mReport = reportClient
                .getReportByName(repName);
                int queryType = mReport.getQueryType();

                // initial selection node id
                selectionID = new MxObjectID(new MxGUID(mReport.getQueryName()));

                // Query type 3 maps back to selection 2 when the query is hidden and 1 otherwise;
                // type 21 maps to 4 for a tools collection and 3 otherwise. This is the reverse of
                // the mapping used when saving.
                if (queryType == 3) {
                    // check if it's hidden
                    if (isQueryHidden(selectionID)) {
                        selectionType = 2; // hidden
                    } else
                        selectionType = 1;
                } else if (queryType == 21) {
                    MxCollectionExpander expander = new MxCollectionExpander(
                            loginBean);
                    expander.setCollection(selectionID);

                    if (expander.isToolsCollection()) {
                        selectionType = 4;
                    } else
                        selectionType = 3;
                }
            } catch (MxException ex) {
                alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                        .getRootCauseText(loginBean.getLocale()), ex
                        .getCorrectiveAction(loginBean.getLocale()));
                DebugOutput
                        .log(Reports, 15,
                                "ReportsConfigBean: isReportInExistance failed with MxInvalidReportNameException \n");
            }

        }

        DebugOutput.log(Reports, 15,
                "ReportsConfigBean isReportInExistance bRet = " + bRet + "\n");

        return bRet;
    }

    /**
     * Determines if string contains invalid character
     * 
     * @return true if string is not valid
     */
    public boolean InvalidChar(String str) {
        return InvalidCharCheck.checkString(str);
    }

    /**
     * Checks to determine if the given report name is valid or not
     * 
     * @return true if string is a valid report name else false
     */
    public boolean IsReportNameValid(String str)
            throws MxInvalidReportNameException {
        boolean bRet = false;
        MxReportClient reportClient = loginBean.getReportClient();
        bRet = reportClient.isReportNameValid(str, loginBean.getLocale());
        return bRet;
    }

    /**
     * Get reportCategory information for the given view
     * 
     * @return int data source type
     */
    public int getReportCategoryDevInfo(String viewName) {
        int nRet = 0;
        DebugOutput.log(Reports, 15,
                "ReportsConfigBean getReportCategoryDevInfo viewName = "
                + viewName);
        try {
            // Any failure, including rAPI never being set in this class, is logged and reported as
            // 0.
            nRet = rAPI.getReportCategoryDevInfo(viewName);
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean  getReportCategoryDevInfo failed");
        }

        return nRet;
    }

    // retrieve target selected

    /**
     * Determines if target is selected
     * 
     * @return true if target is selected otherwise false
     */
    public boolean isTargetSelected() {
        return targetSelected;
    }

    /**
     * Set target selected
     * 
     * @param targetSelected
     *            true or false value that is used to set target selected
     */
    public void setTargetSelected(boolean targetSelected) {
        this.targetSelected = targetSelected;
    }

    /**
     * Determines if we are creating a new Query
     * 
     * @return true if creating new Query otherwise false
     */
    public boolean isNewQuery() {
        return newQuery;
    }

    /**
     * Set new Query
     * 
     * @param newQuery
     *            set new query
     */
    public void setNewQuery(boolean newQuery) {
        this.newQuery = newQuery;
    }

    /**
     * Posts a system browser alert
     * 
     * @param out
     *            The JspWriter object to use to write as output
     * @param message
     *            main message in alert
     * @param root
     *            root exception message
     * @param correctiveAction
     *            corrective action message
     * @return true on success otherwise false
     */
    public boolean alert(JspWriter out, String message, String root,
            String correctiveAction) {
        try {
            // The alert is written as a script into the page; failure to write is logged and
            // returned as false instead of being thrown.
            MxErrorDisplay.dumpScript(out, message, root, correctiveAction,
                    loginBean.getLocale(), MxErrorDisplay.INCLUDE_TAGS);
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean alert exception = " + e.getMessage());
            return false;
        }

        DebugOutput.log(Reports, 15,
                "ReportsConfigBean alert end message =" + message);
        return true;
    }

    /**
     * Checks itemlist against secured data list
     * 
     * @param itemList
     *            List of items
     * @param sList
     *            list of secured items
     * @return secure item list or empty string if they are all secured if
     *         becomes null or empty leave it as it is, or else remvoe
     *         unauthorized items
     */
    private String checkSecuredDataList(List itemList, List sList) {

        // sList must hold at least one element, because the first element is read for logging
        // before the try block.
        DebugOutput.log(Reports, 15,
                "ReportsConfigBean checkSecureDataList Entry = "
                + sList.get(0).toString());
        try {
            // Removes every entry of itemList that matches a secured entry, ignoring case. The
            // list passed in is changed in place. After a removal the index steps back by one so
            // the element that shifted into that slot is also checked; for ["a","B","b"] and
            // secured "b", both "B" and "b" are removed, leaving ["a"].
            if (sList.size() == 1) {
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).toString().compareToIgnoreCase(
                            sList.get(0).toString()) == 0) {
                        itemList.remove(i);
                        i--;
                        DebugOutput.log(Reports, 15,
                                "ReportsConfigBean checkSecureDataList remove ="
                                + sList.get(0).toString());
                    }
                }
            } else {
                for (int i = 0; i < sList.size(); i++) {
                    for (int j = 0; j < itemList.size(); j++) {
                        if (itemList.get(j).toString().compareToIgnoreCase(
                                sList.get(i).toString()) == 0) {
                            itemList.remove(j);
                            j--;
                            DebugOutput
                                    .log(
                                            Reports,
                                            15,
                                            "ReportsConfigBean checkSecureDataList remove ="
                                            + sList.get(i)
                                            .toString());
                        }
                    }
                }
            }

        } catch (Exception e) {

        }
        // Any exception above is ignored and the list is converted in whatever state it was left,
        // so a partial removal is still returned.
        String iString = rUtil.listToString(itemList);
        DebugOutput.log(Reports, 15,
                "ReportsConfigBean checkSecureDataList = " + iString);
        return iString;
    }

    /**
     * Determines if we are accessing first time from the main menu/view of
     * reports
     * 
     * @return first time or not
     */
    public boolean isFirstTime() {
        return firstTime;
    }

    /**
     * Sets firstTime variable
     * 
     * @param firstTime
     *            indicator to set firstTime
     */
    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    /**
     * Resets report values
     */
    public void resetReportObj() {
        // Clears the report and selection fields only; name entry, query ids, run flag, privileges
        // and reportGUID keep their values.
        reportName = "";
        itemList = "";
        itemIdList = "";
        selectionType = 0;
        selectionID = null;
        currentSelectionType = 0;
        currentSelectionID = null;
        eventQueryType = 13; // QUERY_TYPE_NONE
        eventQueryGUID = null;
        viewOption = 0;
        reportId = 0;
        itemCount = 0;
        targetSelected = false;
        bEdit = false;
        saveButtonStatus = 0;
    }

    /**
     * Returns the save button status the save button status
     * 
     * @return the status
     */
    public int getSaveButtonStatus() {
        return saveButtonStatus;
    }

    /**
     * Set the save button status to the given status
     * 
     * @param saveButtonStatus
     *            the status to set to
     */
    public void setSaveButtonStatus(int saveButtonStatus) {
        this.saveButtonStatus = saveButtonStatus;
    }

    /**
     * Returns the run flag value
     * 
     * @return the flag
     */
    public int getRunFlag() {
        return runFlag;
    }

    /**
     * set the run flag to the given flag value
     * 
     * @param runFlag
     *            the flag to set to
     */
    public void setRunFlag(int runFlag) {
        this.runFlag = runFlag;
    }

    /**
     * Determines if query is in report
     * 
     * @return true if query is in report otherwise false
     */
    public boolean IsQueryinReport(int queryId, String reportName) {
        boolean bRet = false;

        try {
            // Any failure is reported as "not in report".
            bRet = rAPI.IsQueryinReport(queryId, reportName);
        } catch (Exception e) {
        }

        DebugOutput.log(Reports, 15, "ReportsConfigBean isQueryinReport name="
                + reportName + " qId = " + queryId + "   ret=" + bRet);
        return bRet;
    }

    /**
     * Gets current query Id
     * 
     * @return the ID
     */
    public int getCurrentQueryId() {
        return currentQueryId;
    }

    /**
     * Given current query Id, set the value
     * 
     * @param currentQueryId
     *            the Id to set
     */
    public void setCurrentQueryId(int currentQueryId) {
        this.currentQueryId = currentQueryId;
    }

    /**
     * Gets the duplicate name
     * 
     * @return the name
     */
    public String getDupName() {
        return dupName;
    }

    /**
     * Sets the duplicate name
     * 
     * @param dupName
     *            the name to set
     */
    public void setDupName(String dupName) {
        this.dupName = dupName;
    }

    /**
     * Determine user privilege
     */
    public void setupPrivilege() {
        // Initialize the report privilege flags
        if (loginBean.getMxUser().hasPrivilege(
                MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE)) {
            setModReportPriv(true);
        } else {
            setModReportPriv(false);
        }

        if (loginBean.getMxUser().hasPrivilege(
                MxSubjectPrivilege.REPORT_VIEW_SECURED_DATA_PRIVILEGE)) {
            setViewDataPriv(true);
        } else {
            setViewDataPriv(false);
        }
    }

    /**
     * Get the type of the current selection
     * 
     * @return Type
     * @see selectionType for its definition
     */
    public int getSelectionType() {
        return selectionType;
    }

    /**
     * Sets the type of current selection
     * 
     * @param selectionType
     *            A value defined by ReportsConfigBean
     * @see selectionType
     */
    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    /**
     * Gets the type of the selected node in our dialog box
     * 
     * @return Type
     * @see selectionType for its definition
     */
    public int getCurrentSelectionType() {
        return currentSelectionType;
    }

    /**
     * Sets the type of selection in the dialog box
     * 
     * @param currentSelectionType
     *            A value defined by ReportsConfigBean
     * @see selectionType
     */
    public void setCurrentSelectionType(int currentSelectionType) {
        this.currentSelectionType = currentSelectionType;
    }

    /**
     * Gets the ID of the selected node in the dialog box
     * 
     * @return ID
     * @see selectionID for its definition
     */
    public MxObjectID getCurrentSelectionID() {
        return currentSelectionID;
    }

    /**
     * Indicates if there is a new group selection
     * 
     * @return boolean
     */
    public boolean isNewSelection() {
        return newSelection;
    }

    /**
     * To indicate that the group selection passed in is a newly created group.
     * 
     * @param newSelection
     *            boolean
     */
    public void setNewSelection(boolean newSelection) {
        this.newSelection = newSelection;
    }

    /**
     * Get the ID of the current three dots select.
     * 
     * @return ID
     * @see setSelectionID for its definition
     */
    public MxObjectID getSelectionID() {
        return selectionID;
    }

    /**
     * Set the ID of the current three dots select. When a new selection is made
     * from Dialogger, this is really the one who gets the new selection id.
     * Query screen requests currentSelectionID
     * 
     * @param selectionID
     *            A value defined by ReportsConfigBean
     * @see setSelectionID
     */
    public void setSelectionID(MxObjectID selectionID) {
        this.selectionID = selectionID;
        if (selectionID != null) {
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean setSelectionID = "
                    + selectionID.toString());
        } else {
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean setSelectionID = null \n");
        }
    }

    /**
     * When Dialog passing back a new selection, use this one.
     * 
     * @param currentSelectionID
     *            A value defined by ReportsConfigBean
     * @see currentSelectionID for its definition
     */
    public void setCurrentSelectionID(MxObjectID currentSelectionID) {
        this.currentSelectionID = currentSelectionID;
    }

    /**
     * Get the new event query GUID for a Group
     * 
     * @return the group's event query GUID
     */
    public MxObjectID getEventQueryGUID() {
        return eventQueryGUID;
    }

    /**
     * Sets the new event query GUID for this Group
     * 
     * @param eventQueryGUID
     *            The event query GUID to set for this group
     */
    public void setEventQueryGUID(MxObjectID eventQueryGUID) {
        this.eventQueryGUID = eventQueryGUID;
        if (eventQueryGUID != null) {
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean setEventQueryGUID = "
                    + eventQueryGUID.toString());
        } else {
            DebugOutput
                    .log(Reports, 15,
                            "ReportsConfigBean setEventQueryGUID: eventQueryGUID = null \n");
        }
    }

    /**
     * Get the current event query type
     * 
     * @return the current query event type
     */
    public int getEventQueryType() {
        return eventQueryType;
    }

    /**
     * Sets the given event query type to the current event query type
     * 
     * @param eventQueryType
     *            the event type
     */
    public void setEventQueryType(int eventQueryType) {
        this.eventQueryType = eventQueryType;
    }

    /**
     * Determines if query is hidden
     * 
     * @param oId
     *            the object Id
     * @return true if we have a hidden query otherwise false
     */
    public boolean isQueryHidden(MxObjectID oId) {
        boolean bRet = false;
        MxQueryClient myQueryClient = loginBean.getQueryClient();

        try {
            // A hidden query reports true; any failure to load the query is shown as an alert and
            // counted as not hidden.
            Query query = myQueryClient.getQuery(oId);

            if (query.isHidden())
                bRet = true;
        } catch (UndefinedQueryException ex) {
            alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                    .getRootCauseText(loginBean.getLocale()), ex
                    .getCorrectiveAction(loginBean.getLocale()));
            DebugOutput
                    .log(Reports, 15,
                            "ReportsConfigBean: isHidden failed with UndefinedQueryException \n");
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean general error " + oId);
            alert(out, e.getLocalizedMessage(), null, null);
            DebugOutput
                    .log(Reports, 15,
                            "ReportsConfigBean: isQueryHidden failed with general exception \n");
        }

        return bRet;
    }

    /**
     * Validates queryID
     * 
     * @param out
     *            JspWriter used to display error messages
     * @param myID
     *            Query ID
     * @return true on successful validation otherwise false
     */
    public boolean validateQuery(JspWriter out, MxObjectID myID) {
        boolean bRet = true;

        MxQueryClient queryClient = loginBean.getQueryClient();

        try {
            // Only checks that the query can be loaded; the result is not kept.
            queryClient.getQuery(myID);
            DebugOutput.log(Reports, 15, "ReportsConfigBean: valid Query \n");
        } catch (MxException ex) {
            alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                    .getRootCauseText(loginBean.getLocale()), ex
                    .getCorrectiveAction(loginBean.getLocale()));
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean: validateQuery failed with "
                    + ex.getLocalizedMessage() + " \n");
            bRet = false;
        }

        return bRet;
    }

    /**
     * Validates collection ID
     * 
     * @param out
     *            JspWriter out used to display error messages
     * @param myID
     *            The ID to validate
     * @return true on successful validation otherwise false
     */
    public boolean validateCollection(JspWriter out, MxObjectID myID) {
        boolean bRet = true;
        MxCollectionClient collectionClient = loginBean
        .getCollectionClient();
        try {
            // Only checks that the collection can be loaded; the result is not kept.
            collectionClient.getCollection(myID);
            DebugOutput.log(Reports, 15, "ReportsConfigBean: valid Query \n");
        } catch (MxException ex) {
            alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                    .getRootCauseText(loginBean.getLocale()), ex
                    .getCorrectiveAction(loginBean.getLocale()));
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean: validateCollection failed with="
                    + ex.getLocalizedMessage() + " \n");
            bRet = false;
        }
        return bRet;
    }

    /**
     * Gets report GUID
     * 
     * @return the report GUID
     */
    public MxGUID getReportGUID() {
        return reportGUID;
    }

    /**
     * Sets report GUID
     * 
     * @param rGUID
     *            the report GUID to set
     */
    public void setReportGUID(MxGUID rGUID) {
        reportGUID = rGUID;
    }

    /**
     * retrieve old selection type and ID set to the selction member variables
     * called after report object is already retrieved
     * 
     * @param out
     *            used to post error messages
     * @return true if all goes well otherwise false
     */
    public boolean cleanupOldSelction(JspWriter out) {
        boolean bContinue = true;
        MxCollectionExpander expander = new MxCollectionExpander(loginBean);
        MxQueryClient queryClient = loginBean.getQueryClient();
        MxCollectionCreator collectionCreator = new MxCollectionCreator(
                loginBean);

        // The local string shadows the reportGUID field and is null when no report GUID is known;
        // it is passed to isCollectionInReports with the selection id.
        String reportGUID;
        if(getReportGUID()!= null)
            reportGUID = getReportGUID().toString();
        else reportGUID = null;
        // retrieve old selection from retrieved meta data
        selectionID = getSelectionID();

        DebugOutput.log(Reports, 15,
                "ReportsConfigBean: cleanupOldSelction Save-new-selection old selection="
                + getSelectionType() + " curSelection="
                + getCurrentSelectionType() + "\n");

        // clean up old selction query
        if (getSelectionType() == 2) // node query
        {
            if (selectionID != null) {

                DebugOutput.log(Reports, 15, "cleanupOldSelction: "
                        + "selectionid= " + selectionID.toString()
                        + "reportGUID = " + reportGUID + "\n");
                if (isQueryHidden(selectionID)) {
                    try {
                        if (!reportClient.isCollectionInReports(selectionID.toString(),reportGUID)) {
                            DebugOutput
                                    .log(Reports, 15,
                                            "cleanupOldSelction: no other report associated this query, old node query has to remove \n");
                            queryClient.removeQuery(selectionID.getKey(),loginBean.getLocale());
                            setSelectionID(null);
                        } else {
                            DebugOutput
                                    .log(Reports, 15,
                                            "cleanupOldSelction: still some report associated this node query \n");
                        }
                    } catch (MxException ex) {
                        alert(out, ex.getLocalizedMessage(loginBean
                                .getLocale()), ex.getRootCauseText(loginBean
                                        .getLocale()), ex
                                        .getCorrectiveAction(loginBean.getLocale()));
                        DebugOutput
                                .log(Reports, 15,
                                        "ReportsConfigBean: cleanupOldSelction failed with "
                                        + ex.getLocalizedMessage() + " \n");
                        bContinue = false;
                    } catch (Exception e) {
                        alert(out, e.getLocalizedMessage(), null, null);
                        DebugOutput
                                .log(
                                        Reports,
                                        15,
                                        "ReportsConfigBean: cleanupOldSelction failed with general exeption: "
                                        + e.getLocalizedMessage() + " \n");
                        bContinue = false;
                    }
                }
            }

        } // clean up old selection collection
        else if (getSelectionType() == 4) { // mixed selection(collection)
            // Unlike the type 2 branch, selectionID is not checked for null here.
            expander.setCollection(selectionID);
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean: cleanupOldSelction Save MIXED QID= "
                    + selectionID);
            if (expander.isToolsCollection()) {
                DebugOutput
                        .log(Reports, 15,
                                "ReportsConfigBean: cleanupOldSelction Save MIXED "
                                + "is hidden");
                try {
                    if (!reportClient.isCollectionInReports(selectionID.toString(),reportGUID)) {
                        try {
                            DebugOutput.log(Reports, 15,
                                    "ReportsConfigBean: cleanupOldSelction "
                                    + "start to delete collection \n");
                            collectionCreator.deleteCollection(selectionID);
                            setSelectionID(null);
                        } catch (MxUndefinedCollectionException ex) {
                            alert(out, ex.getLocalizedMessage(loginBean
                                    .getLocale()), ex
                                    .getRootCauseText(loginBean.getLocale()),
                                    ex.getCorrectiveAction(loginBean
                                            .getLocale()));
                            DebugOutput
                                    .log(
                                            Reports,
                                            15,
                                            "ReportsConfigBean: cleanupOldSelction failed with "
                                            + ex.getLocalizedMessage() + " \n");
                            bContinue = false;
                        }
                    } else {
                        DebugOutput.log(Reports, 15,
                                "ReportsConfigBean: cleanupOldSelction "
                                + "collection still associated with other report \n");
                    }
                } catch (MxException ex) {
                    alert(out, ex.getLocalizedMessage(loginBean.getLocale()),
                            ex.getRootCauseText(loginBean.getLocale()), ex
                            .getCorrectiveAction(loginBean.getLocale()));
                    DebugOutput.log(Reports, 15,
                            "ReportsConfigBean: cleanupOldSelction "
                            + "failed with " + ex.getLocalizedMessage()
                            + " \n");
                    bContinue = false;
                }
            }
        }
        return bContinue;
    }

    /**
     * Creates a new selection and sets the object Id to the current selected
     * node. used after the user closed up dialogger and clicked on save button
     * selectionType/selectionID is the older values, after cleanupOldSelction,
     * we want to retrive the current selection into selectionType/selectionID
     * 
     * @param mxObjNodeList
     *            list of MX objects
     * @param out
     *            JspWriter out used to display error message
     * @return boolean returns true if we can continue (no error) otherwise
     *         false
     */
    public boolean createNewSelection(MxObjList mxObjNodeList, JspWriter out) {
        boolean bContinue = true;
        MxCollectionExpander expander = new MxCollectionExpander(loginBean);
        MxQueryClient queryClient = loginBean.getQueryClient();
        MxCollectionCreator collectionCreator = new MxCollectionCreator(loginBean);
        MxSystemListCreator listCreator = new MxSystemListCreator(loginBean);
        Random random = new Random();
        String tempString;

        DebugOutput.log(Reports, 15,
                "ReportsConfigBean:createNewSelection "
                + "take care current selection stuff");
        // A random number makes a unique list or collection name, such as "report-123456"; nextInt
        // can be negative, so the name may contain a minus sign. A name clash still surfaces as
        // MxDuplicateCollectionException for type 4.
        tempString = "report" + random.nextInt();
        if (getCurrentSelectionType() == 2) {
            // Type 2 saves the chosen nodes as a system list and uses its id as the new current
            // selection; a null id is reported as an undefined query with the text "Null".
            currentSelectionID = listCreator.saveSystemsToListOID(tempString,
                    mxObjNodeList);

            if (currentSelectionID != null) {

                setCurrentSelectionID(currentSelectionID);
                DebugOutput.log(Reports, 15,
                        "ReportsConfigBean:createNewSelection"
                        + "Save node id = " + currentSelectionID);
                // validate node query
                try {
                    // The new query is loaded once only to confirm it exists; whether it is hidden
                    // only changes the log text.
                    Query q1 = queryClient.getQuery(currentSelectionID);
                    DebugOutput
                            .log(Reports, 15,
                                    "ReportsConfigBean:createNewSelection "
                                    + "valid node query");
                    if (q1.isHidden()) {
                        DebugOutput.log(Reports, 15,
                                "ReportsConfigBean:createNewSelection "
                                + "valid node query is hidden");
                    } else {
                        DebugOutput.log(Reports, 15,
                                "ReportsConfigBean:createNewSelection "
                                + "valid node query is not hidden");
                    }
                } catch (Exception e) {
                    DebugOutput.log(Reports, 15,
                            "ReportsConfigBean:createNewSelection "
                            + "validatenew node query exception: "
                            + e.getMessage());
                    UndefinedQueryException ex = new UndefinedQueryException(
                            currentSelectionID.toString());
                    alert(out, ex.getLocalizedMessage(loginBean.getLocale()),
                            ex.getRootCauseText(loginBean.getLocale()), ex
                            .getCorrectiveAction(loginBean.getLocale()));
                    bContinue = false;
                }
            } else {
                DebugOutput.log(Reports, 15,
                        "ReportsConfigBean:createNewSelection new node fail, "
                        + "report error");
                UndefinedQueryException ex = new UndefinedQueryException("Null");
                alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                        .getRootCauseText(loginBean.getLocale()), ex
                        .getCorrectiveAction(loginBean.getLocale()));
                bContinue = false;
            }

        }
        if (getCurrentSelectionType() == 4) {
            try {
                // Type 4 builds a collection from the chosen nodes; it must come back as a tools
                // collection, otherwise it is reported as undefined and false is returned,
                // although the collection stays created.
                currentSelectionID = collectionCreator.createCollection(
                        tempString, mxObjNodeList, true, false);
                if (currentSelectionID != null) {
                    setCurrentSelectionID(currentSelectionID);
                    DebugOutput.log(Reports, 15,
                            "ReportsConfigBean:createNewSelection "
                            + "Save MIX id = " + currentSelectionID);
                    expander.setCollection(currentSelectionID);
                    if (expander.isToolsCollection()) {
                        DebugOutput
                                .log(Reports, 15,
                                        "ReportsConfigBean:createNewSelection "
                                        + "new MIXED collection is hidden");
                    } else {
                        DebugOutput.log(Reports, 15,
                                "ReportsConfigBean:createNewSelection "
                                + "validate mixed_selection failed");
                        MxUndefinedCollectionException ex = new MxUndefinedCollectionException(
                                currentSelectionID.toString());
                        alert(out, ex.getLocalizedMessage(loginBean
                                .getLocale()), ex.getRootCauseText(loginBean
                                        .getLocale()), ex
                                        .getCorrectiveAction(loginBean.getLocale()));
                        bContinue = false;
                    }
                }// currentselectionid !=null
                else {
                    DebugOutput
                            .log(Reports, 15,
                                    "ReportsConfigBean:createNewSelectiong "
                                    + "create mixed_selection return null");
                    MxUndefinedCollectionException ex = new MxUndefinedCollectionException(
                            "Null");
                    alert(out, ex.getLocalizedMessage(loginBean.getLocale()),
                            ex.getRootCauseText(loginBean.getLocale()), ex
                            .getCorrectiveAction(loginBean.getLocale()));
                    bContinue = false;
                }
            } catch (MxDuplicateCollectionException ex) {
                alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                        .getRootCauseText(loginBean.getLocale()), ex
                        .getCorrectiveAction(loginBean.getLocale()));
                DebugOutput.log(Reports, 15,
                        "ReportsConfigBean: cleanupOldSelction failed with "
                        + ex.getLocalizedMessage() + " \n");
                bContinue = false;
            } catch (MxInvalidGroupNameException ex) {
                alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                        .getRootCauseText(loginBean.getLocale()), ex
                        .getCorrectiveAction(loginBean.getLocale()));
                DebugOutput.log(Reports, 15,
                        "ReportsConfigBean: cleanupOldSelction failed with "
                        + ex.getLocalizedMessage() + " \n");
                bContinue = false;
            }
        }

        return bContinue;
    }

    /**
     * Like createNewSelection but makes a dynamic list or query with no name; types other than 2
     * and 4 do nothing and return true. Each new id is loaded back once to confirm it exists
     * before the run continues.
     */
    public boolean createDynamicQuery(MxObjList mxObjNodeList, JspWriter out) {
        boolean runCheck = true;

        MxQueryClient queryClient = loginBean.getQueryClient();

        /* Used to create new collections if necessary */
        MxCollectionCreator collectionCreator = new MxCollectionCreator(loginBean);
        MxSystemListCreator listCreator = new MxSystemListCreator(loginBean);

        if (getCurrentSelectionType() == 2) {
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean:createDynamicQuery run, dynamic, node");
            currentSelectionID = listCreator.saveSystemsToDynamicListOID(mxObjNodeList);

            if (currentSelectionID != null) {
                setCurrentSelectionID(currentSelectionID);
                DebugOutput.log(Reports, 15,
                        "ReportsConfigBean:createDynamicQuery) Node create "
                        + "dynamic query id=" + currentSelectionID);
                // validate node dynamic query
                try {
                    queryClient.getQuery(currentSelectionID);
                    DebugOutput
                            .log(Reports, 15,
                                    "ReportsConfigBean:createDynamicQuery "
                                    + "valid dynamic query");
                } catch (Exception e) {
                    DebugOutput.log(Reports, 15,
                            "ReportsConfigBean:createDynamicQuery validat "
                            + "node dynamic equery exception" + e.getMessage());
                    UndefinedQueryException ex = new UndefinedQueryException(
                            currentSelectionID.toString());
                    alert(out, ex.getLocalizedMessage(loginBean.getLocale()),
                            ex.getRootCauseText(loginBean.getLocale()), ex
                            .getCorrectiveAction(loginBean.getLocale()));
                    runCheck = false;
                }
            } else {
                DebugOutput.log(Reports, 15,
                        "ReportsConfigBean:createDynamicQuery) Node create "
                        + "dynamic query failed.");
                UndefinedQueryException ex = new UndefinedQueryException("Null");
                alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                        .getRootCauseText(loginBean.getLocale()), ex
                        .getCorrectiveAction(loginBean.getLocale()));
                runCheck = false;
            }
        } else if (getCurrentSelectionType() == 4) {
            DebugOutput.log(Reports, 15,
                    "ReportsConfigBean:createDynamicQuery) "
                    + "Mix_selection ");
            currentSelectionID = collectionCreator.createDynamicQuery(mxObjNodeList);
            if (currentSelectionID != null) {
                setCurrentSelectionID(currentSelectionID);
                DebugOutput
                        .log(Reports, 15,
                                "ReportsConfigBean:createDynamicQuery "
                                + "Mix_selection id=" + currentSelectionID.toString());
                // validate node query
                try {
                    queryClient.getQuery(currentSelectionID);
                    DebugOutput.log(Reports, 15,
                            "ReportsConfigBean:createDynamicQuery "
                            + "valid mix dynamic query");

                } catch (Exception e) {
                    DebugOutput.log(Reports, 15,
                            "ReportsConfigBean:createDynamicQuery validate mix "
                            + "dynamic query exception" + e.getMessage());
                    UndefinedQueryException ex = new UndefinedQueryException(
                            currentSelectionID.toString());
                    alert(out, ex.getLocalizedMessage(loginBean.getLocale()),
                            ex.getRootCauseText(loginBean.getLocale()), ex
                            .getCorrectiveAction(loginBean.getLocale()));
                    runCheck = false;
                }
            } else {
                DebugOutput
                        .log(Reports, 15,
                                "ReportsConfigBean:createDynamicQuery Mixed_selection "
                                + "create dynamic query fail");
                UndefinedQueryException ex = new UndefinedQueryException("Null");
                alert(out, ex.getLocalizedMessage(loginBean.getLocale()), ex
                        .getRootCauseText(loginBean.getLocale()), ex
                        .getCorrectiveAction(loginBean.getLocale()));
                runCheck = false;
            }
        }

        return runCheck;
    }

    public String getItemIdList() {
        return itemIdList;
    }

    public void setItemIdList(String itemIdList) {
        this.itemIdList = itemIdList;
    }

}
