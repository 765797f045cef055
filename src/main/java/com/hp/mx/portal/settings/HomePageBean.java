/*
 * Backs the home-page settings page by reading and writing per-user preferences: the startup
 * target (introductory, overview or a chosen list), the chosen list id, and two show/hide flags.
 * It also builds a random billboard image tag. initialize must run first: it seeds any missing
 * preference with a default, loads billboard entries from the resource bean, and fetches the query
 * and collection clients that later lookups use. processPost turns a submitted form into
 * preference writes and a startup page. Messages gathered in errorMessageList decide whether the
 * startup page is set and whether the closing script is written.
 */
package com.hp.mx.portal.settings;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.MxUserClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.core.MxCollectionEnumerator;
import com.hp.mx.portal.core.MxCollectionSelectionBoxListener;
import com.hp.mx.portal.monitor.MxMonitorCommon;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.ui.MxUserSettings;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public class HomePageBean extends MxBean {

    /**
     * The values stored under HomePage.Target; processPost compares the posted hpStartPage against
     * them without regard to case.
     */
    public final String HOME_PAGE_TARGET_INTRO     = "introductory";
    public final String HOME_PAGE_TARGET_OVERVIEW  = "overview";
    public final String HOME_PAGE_TARGET_LIST      = "favorite";

    public static final String LIST         = "list";                      
    public static final String COLLECTION   = "collection";             

    private static final DebugSubsystem myDebug = new DebugSubsystem(HomePageBean.class, "Debug setting for the Home Page");

    /**
     * Stored values for the two show flags: a posted checkbox becomes "checked", an absent one the
     * empty string.
     */
    private static final String CHECKED     = "checked";        
    private static final String UNCHECKED   = "";               

    
    /**
     * Bound for the random billboard index; parsed from the resource bundle and set back to 1 when
     * the count isn't a number.
     */
    private int numdykImages = 1;
    private List dykImages = new ArrayList();

    /**
     * Preference names under which the settings live on the MxUser.
     */
    private final String HOME_PAGE_PROP_TARGET      = "HomePage.Target";
    private final String HOME_PAGE_PROP_LIST        = "HomePage.List";
    private final String HOME_PAGE_PROP_SHOW_DYK    = "HomePage.ShowDidYouKnow"; 
    private final String HOME_PAGE_PROP_SHOW_FTA    = "HomePage.ShowFirstTimeAdmin"; 

    /**
     * Startup page stored when the overview target is chosen.
     */
    private final String URL_OVERVIEW               =   "/mxportal/monitor/overview.jsp";

    private final String DEFAULT_HOME_PAGE_TARGET   = HOME_PAGE_TARGET_INTRO;   
    private final String DEFAULT_HOME_PAGE_SHOW_FTA = CHECKED;                  
    private final String DEFAULT_HOME_PAGE_SHOW_DYK = CHECKED;                  
    /**
     * Marker stored in HomePage.List when no list is chosen; also the fallback returned by
     * getAllSystemsId and parseForListChoice.
     */
    public  final String DEFAULT_HOME_PAGE_SHOW_LIST_NONE = "-999";             

    /**
     * Both clients stay null until initialize runs, so lookups must come after it.
     */
    private MxQueryClient queryClient = null;
    private MxCollectionClient collectionClient = null;
    private MxMonitorCommon m_monitorCommon = null;

    public HomePageBean() {
	super();
    }

    
    /**
     * Adds only the preferences that are still null, so a user's existing choices are kept; the
     * defaults are written in one batch.
     */
    public void initialize(MxLoginBean loginBean) {

        final String METHOD_NAME = "[HomePageBean] initialize()";
        myDebug.enter(METHOD_NAME);

        super.initialize(loginBean, "HomePage");
        m_monitorCommon = new MxMonitorCommon(loginBean);

        
        MxUser myUser = myLoginBean.getMxUser();

        
        // Holds only the missing preferences; stays empty for a user who already has all four.
        Map               userSettingsMap = new Hashtable();

        
        String hptarget = myUser.getUserPreference(HOME_PAGE_PROP_TARGET);
        myDebug.fine("[HomePagebean]     hptarget = {0}", hptarget);
        if (hptarget == null) {
            userSettingsMap.put(HOME_PAGE_PROP_TARGET, HOME_PAGE_TARGET_INTRO);
        }

        
        String ftaSettings = myUser.getUserPreference(HOME_PAGE_PROP_SHOW_FTA);
        myDebug.fine("[HomePagebean]     ftaSettings = {0}", ftaSettings);
        if (ftaSettings == null) {
            userSettingsMap.put(HOME_PAGE_PROP_SHOW_FTA, CHECKED);
        }

        
        String dykSetting = myUser.getUserPreference(HOME_PAGE_PROP_SHOW_DYK);
        myDebug.fine("[HomePagebean]     dykSetting = {0}", dykSetting);
        if (dykSetting == null) {
            userSettingsMap.put(HOME_PAGE_PROP_SHOW_DYK, CHECKED);
        }

        
        String listSetting = myUser.getUserPreference(HOME_PAGE_PROP_LIST);
        myDebug.fine("[HomePagebean]     listSetting = {0}", listSetting);
        if (listSetting == null) {
            userSettingsMap.put(HOME_PAGE_PROP_LIST, DEFAULT_HOME_PAGE_SHOW_LIST_NONE);
        }

        
        // Skips the settings write entirely when nothing was missing.
        if (!userSettingsMap.isEmpty()) {
            MxUserSettings  settings = new MxUserSettings(loginBean);
            settings.setClientAttributes(userSettingsMap);
        }

        
        initializeBillboards();

        
        queryClient = myLoginBean.getQueryClient();
        collectionClient = myLoginBean.getCollectionClient();

        myDebug.exit(METHOD_NAME);
    } 

    
    /**
     * A null preference counts as shown, matching the CHECKED default; otherwise only the exact
     * string "checked" is true, so "" gives false.
     */
    public boolean showDyk() {
        MxUser          myUser  = myLoginBean.getMxUser();
        String          showDyk = myUser.getUserPreference(HOME_PAGE_PROP_SHOW_DYK);

        if (null == showDyk) {
            return true;            
        }
        else {
            return ((showDyk.equals(CHECKED)));
        }
    } 

    public boolean showFta() {
        MxUser          myUser  = myLoginBean.getMxUser();
        String          showFta = myUser.getUserPreference(HOME_PAGE_PROP_SHOW_FTA);

        if (null == showFta) {
            return true;            
        }
        else {
            return ((showFta.equals(CHECKED)));
        }
    }

    /**
     * Stores the value exactly as given, so showFta later returns true only if the caller passed
     * "checked".
     */
    public void setShowFta(String value) {
        Map             userSettingsMap  = new Hashtable();
        userSettingsMap.put(HOME_PAGE_PROP_SHOW_FTA, value);
        MxUserSettings  userSettings = new MxUserSettings(myLoginBean);
        userSettings.setClientAttributes(userSettingsMap);
    }

    
    /**
     * Raw preference value; it is null for a user whose preferences were never seeded by
     * initialize.
     */
    public String getHpStartPage() {
        MxUser          myUser  = myLoginBean.getMxUser();
        return myUser.getUserPreference(HOME_PAGE_PROP_TARGET);
    }

    
    public String getListChoice() {
        MxUser          myUser  = myLoginBean.getMxUser();
        return myUser.getUserPreference(HOME_PAGE_PROP_LIST);
    }

    
    /**
     * Looks up the query named "All Systems" and returns its numeric id as text; an MxException is
     * swallowed and the none marker is returned.
     */
    public String getAllSystemsId() {
        
        String allSystemsId = DEFAULT_HOME_PAGE_SHOW_LIST_NONE;

        try {
            Query query = queryClient.getQuery("All Systems");
            allSystemsId = Integer.toString(query.getQueryId());

        } catch (MxException ex) {
            
        }

        return allSystemsId;
    }

    
    /**
     * Enumerates the systems-and-event-lists collection and hands each entry to a selection-box
     * listener that is bound to out.
     */
    public void displayListOptionTags(JspWriter out) {
        
        MxCollectionSelectionBoxListener selListener = new MxCollectionSelectionBoxListener(myLoginBean, out);
        MxCollectionEnumerator collEnum = new MxCollectionEnumerator(myLoginBean, MxCollectionConstants_t.SYSANDEVLISTS_COLLECTION);
        collEnum.enumerate(selListener);
    } 

    
    /**
     * Runs in this order: clear errors, read the form, set the startup page by target, write all
     * preferences, then emit the script only if no error was recorded.
     */
    public void processPost(HttpServletRequest request, JspWriter out) {

        
        final String METHOD_NAME = "[HomePageBean] processPost()";
        myDebug.enter(METHOD_NAME);

        // Clearing first means only errors from this post gate the startup page and the script.
        clearAllErrorMessages();

        
        MxUserSettings  userSettings        = new MxUserSettings(myLoginBean);
        Map             userSettingsMap     = new Hashtable();
        String          hpStartPage         = null;
        String          hpUrl               = null;

        
        hpStartPage = request.getParameter("hpStartPage");
        myDebug.finer("[HomePagebean]     hpStartPage = {0}", hpStartPage);
        // The form must send hpStartPage; the branches below call equalsIgnoreCase on it.
        userSettingsMap.put(HOME_PAGE_PROP_TARGET, hpStartPage);

        
        String ftaSetting = request.getParameter("showFta");
        myDebug.finer("[HomePagebean]     ftaSetting = {0}", ftaSetting);

        // Browsers omit unchecked checkboxes, so any value present means CHECKED and absence means
        // UNCHECKED.
        userSettingsMap.put(HOME_PAGE_PROP_SHOW_FTA, ((ftaSetting == null) ? UNCHECKED : CHECKED));

        
        String dykSetting = request.getParameter("showDyk");
        myDebug.finer("[HomePagebean]     dykSetting = {0}", dykSetting);
        userSettingsMap.put(HOME_PAGE_PROP_SHOW_DYK, ((dykSetting == null) ? UNCHECKED : CHECKED));

        
        // Overview sets a fixed startup URL with a localized title and resets the stored list to
        // none.
        if (hpStartPage.equalsIgnoreCase(HOME_PAGE_TARGET_OVERVIEW)) {

            myDebug.finer("[HomePagebean]     Setting portal's startup page to {0}", URL_OVERVIEW);
            userSettings.setStartupPage(myResourceBean.getString("homePageSettings.showPage.overview.pageTitle"),
                                        URL_OVERVIEW);
            userSettingsMap.put(HOME_PAGE_PROP_LIST, DEFAULT_HOME_PAGE_SHOW_LIST_NONE);
        }

        
        else if (hpStartPage.equalsIgnoreCase(HOME_PAGE_TARGET_INTRO)) {
            myDebug.finer("[HomePagebean]     Setting portal's startup page to default");
            // Introductory passes null for both title and URL and also resets the stored list to
            // none.
            userSettings.setStartupPage(null, null);
            userSettingsMap.put(HOME_PAGE_PROP_LIST, DEFAULT_HOME_PAGE_SHOW_LIST_NONE);
        }
        
        else if (hpStartPage.equalsIgnoreCase(HOME_PAGE_TARGET_LIST)) {
            // listChoice is a ';'-separated list of key=value pairs. A value containing queryID
            // takes the query branch, and one containing collectionID takes the collection branch.
            // For "queryID=7;queryName=Foo;defaultView=table" the query looked up is "Foo".
            String       listChoiceValue = request.getParameter("listChoice");
            String       listOrColName = "";
            // Starts from the All Systems id, so that id is stored when the lookup returns null or
            // the choice has neither key.
            String       listOrColIdString = getAllSystemsId();

            try {
                
                hpUrl = "";
                String defaultView = "";
                String inBranch = "system";

                
                if (listChoiceValue.indexOf("queryID") >= 0) {
                    listOrColName =
                        parseForListChoice(listChoiceValue, ";", "queryName");

                    // May return null; buildQueryStartupUrl then records an error and returns "",
                    // which blocks the startup page below.
                    Query query = queryClient.getQuery(listOrColName);
                    defaultView =
                        parseForListChoice(listChoiceValue, ";", "defaultView");
                    hpUrl = buildQueryStartupUrl(query, defaultView);

                    if (query != null) {
                        listOrColIdString = Integer.toString(query.getQueryId());
                    }
                }
               else if(listChoiceValue.indexOf("collectionID") >= 0) {
                    listOrColName =
                        parseForListChoice(listChoiceValue, ";", "collectionName");

                    MxCollection coll = collectionClient.getCollection(listOrColName);
                    defaultView =
                        parseForListChoice(listChoiceValue, ";", "defaultView");
                    inBranch =
                        parseForListChoice(listChoiceValue, ";", "inbranch"); 
                    hpUrl =
                        buildCollectionStartupUrl(coll, defaultView, inBranch);

                    if (coll != null) {
                        // Collections are stored by GUID string, while queries are stored by
                        // integer id.
                        listOrColIdString = coll.getGUID().toString();
                    }
                }

                // Stored even when hpUrl came back empty.
                userSettingsMap.put(HOME_PAGE_PROP_LIST, listOrColIdString);

                
                // Errors added during URL building stop the startup page from being replaced.
                if (errorMessageList.isEmpty()) {
                    myDebug.finer("[HomePageBean]     Setting portal's startup page to: {0}", hpUrl);
                    userSettings.setStartupPage("", hpUrl);
                }
            } catch (MxException ex) {
                // The added message also suppresses the startup script below.
                addErrorMessage(getResourceString("homePageSettings.error.postProcessing"));
                myDebug.exception("[HomePageBean.processPost()] {0}" + getResourceString("homePageSettings.error.postProcessing"));
                myDebug.exception(ex);
            }

        } 

        
        // Preferences are written even when an error was recorded above.
        userSettings.setClientAttributes(userSettingsMap);

        
        // The client-side MxPortalActionStart call runs only when this post recorded no error.
        if (errorMessageList.isEmpty()) {
            try {
                out.println("<script>MxPortalActionStart(\"STARTUP_PAGE\", \"\");</script>");
            } catch (IOException ex) {
                addErrorMessage(getResourceString("homePageSettings.error.setHpUrl"));
                myDebug.exception("[HomePageBean] {0}" + getResourceString("homePageSettings.error.setHpUrl"));
                myDebug.exception(ex);
            }
        }

        myDebug.exit(METHOD_NAME);
    } 

    
    /**
     * A DeviceViews query maps to the device contents page and any other type to the event
     * contents page. For a DeviceViews query with id 12 the result ends in
     * "viewid=12&tabsEnabled=true". A null query leaves "", and an MxException also leaves ""
     * after adding an error message.
     */
    public String getListUrl(String listName) {
        String                  listUrl          = "";

        
        Query                   query           = null;

        try {
            
            query = queryClient.getQuery(listName);

            if (query != null) {
                

                if (query.getQueryType().equalsIgnoreCase("DeviceViews")) {
                    listUrl = "../../ui/jsp/XeHdr.jsp?PageName=viewContentsDevices&ViewType=DeviceViews&viewid="
                            + query.getQueryId() + "&tabsEnabled=true";
                } else {
                    listUrl = "../../ui/jsp/XeHdr.jsp?PageName=viewContentsEvents&ViewType=EventViews&viewid="
                            + query.getQueryId() + "&tabsEnabled=true";
                }
            }
        } catch (MxException e) {
            addErrorMessage(getResourceString("homePageSettings.error.queryRetrieval"));
            myDebug.exception("[HomePageBean] {0}" + getResourceString("homePageSettings.error.queryRetrieval"));
            myDebug.exception(e);
        }

        return listUrl;
    } 

    
    /**
     * Renders the collected error messages as <LI> items in a single debug table row.
     */
    public void displayBeanPropsHtml(JspWriter out) throws IOException {
        StringBuffer        sb = new StringBuffer();
        Iterator            i = errorMessageList.iterator();
        while (i.hasNext()) {
            sb.append("<LI>" + (String)i.next() + "<BR>");
        }

        debugTableStart(out, "BEAN PROPERTIES FOR HomePageBean");
        displayDebugTableRow(out, "errorMessageList", fixBlankHtmlString(sb.toString()));
        debugTableFinish(out);
    } 

    
    /**
     * Scans the session user's tools for an exact, case-sensitive name match and stops at the
     * first hit. Any exception is logged and yields false.
     */
    public boolean isUserAuthorizedForTool(String toolName) {
        boolean isAuthorized = false;

        
        try {
            MxToolClient    myToolClient = myLoginBean.getToolClient();

            
            List            authorizedTools = myToolClient.getToolsForSessionUser();

            
            Iterator        i = authorizedTools.iterator();
            MxTool          tool = null;

            while (i.hasNext()) {
                tool = (MxTool)i.next();
                if (tool.getName().toString().equals(toolName)) {
                    isAuthorized = true;
                    break;
                }
            }
        } catch (Exception ex) {
            myDebug.exception("[HomePagebean] Could not determine if user is authorized for the tool: '" + toolName +
                              "'");
            myDebug.exception(ex);
        }

        return isAuthorized;
    } 

    /**
     * Seeds a new Random from the clock on each call and picks an index in [0, numdykImages). The
     * src is the locale language plus the image path, so language "en" and image "a.png" give
     * "en/a.png". The URL goes between single quotes without escaping, so a billboard URL must not
     * contain one.
     */
    public String displayRandomDykImage() {

        Random r = new Random(System.currentTimeMillis());
        dykImage imgeInfo = (dykImage) dykImages.get(r.nextInt(numdykImages));

        StringBuffer sb = new StringBuffer();

        sb.append("<img style=\"cursor:pointer;\"");
        sb.append(" src=\"");
        sb.append(myLoginBean.getLocale().getLanguage());
        sb.append("/");
        sb.append(imgeInfo.getImg());
        sb.append("\"");
        sb.append(" alt=\"\" width=\"350\" height=\"140\" border=\"0\"");
        sb.append(" onclick=\"openBillboardWindow('");
        sb.append(imgeInfo.getUrl());
        sb.append("', ");
        sb.append(imgeInfo.getPopupWidth());
        sb.append(", ");
        sb.append(imgeInfo.getPopupHeight());
        sb.append(")\"");
        sb.append(">");

        return sb.toString();
    }

    
    /**
     * Chooses add or update depending on whether the preference exists, then persists the user
     * through the user client. Any failure becomes an error message.
     */
    private void setUserPreference(String propName, String propValue) {
        try {
            MxUser myUser = myLoginBean.getMxUser();

            
            if (myUser.getUserPreference(propName) == null) {
                myUser.addUserPreference(propName, propValue);
            } else {
                myUser.updateUserPreference(propName, propValue);
            }

            MxUserClient userCtlr = myLoginBean.getUserClient();
            userCtlr.modifySessionUser(myUser);
        } catch (Exception ex) {
            addErrorMessage(getResourceString("homePageSettings.error.cantSetProperty"));
            myDebug.exception("[HomePageBean] Could not set the user property '" + propName + "'");
            myDebug.exception(ex);
        }
    }

    
    /**
     * A null query adds an error and returns "". Otherwise MxMonitorCommon builds the URL from the
     * query's key id, type, view, localized name, user name and GUID. The result is prefixed with
     * "../.." and gets "&isHomePage=true" appended.
     */
    private String buildQueryStartupUrl(Query query, String defaultView) {

        StringBuffer    listURLBuf = new StringBuffer("");
        String          paramListPageName = "";
        String          paramListType = "";

        if (null == query) {
            myDebug.fine("<---> query is null");
            addErrorMessage(getResourceString("homePageSettings.error.couldNotGetList"));
            
            return "";
        }

        String          listURL = null;

        String queryDispName = query.getDisplayName(myLoginBean.getLocale());       
        // Both the numeric key and the GUID of the same object id are passed on.
        String queryIdStr = Integer.toString(query.getObjectID().getKey());     
        String queryGUIDStr = query.getObjectID().getGUID().toString(); 

	listURL =m_monitorCommon.getQueryUrl(queryIdStr, query.getQueryType(), defaultView, queryDispName, myLoginBean.getMxUser().getNameString(), queryGUIDStr);

        myDebug.fine("<------> collection URL from HomePage =" + listURL ); 

        listURLBuf.append("../..");
        listURLBuf.append(listURL);
        listURLBuf.append("&isHomePage=true");

        return listURLBuf.toString();        
    }

    
    /**
     * Unlike the query path, a null collection returns "" without adding an error message.
     */
    private String buildCollectionStartupUrl(MxCollection collection, String defaultView, String inBranch) {

        if (null == collection) {
            myDebug.fine("<---> colleciton is null");
            
            return "";
        }

        StringBuffer    listURLBuf = new StringBuffer();
        String          listURL = null;
        String collDispName = collection.getDisplayName(myLoginBean.getLocale());
        // The type string is derived from the collection's own type code.
        String collType = collection.getTypeString(collection.getType());

	listURL =m_monitorCommon.getCollectionUrl(collection.getObjectID(), defaultView, collDispName, myLoginBean.getMxUser().getNameString(), collType, inBranch);

        myDebug.fine("<------> collection URL from HomePage =" + listURL ); 

        listURLBuf.append("../..");
        listURLBuf.append(listURL);
        listURLBuf.append("&isHomePage=true");

        return listURLBuf.toString();        

    }

    
    /**
     * Takes the first token that contains paramName anywhere, not just as its key, and returns the
     * part after '=' only when the token splits into exactly two pieces. For
     * "queryID=7;queryName=Foo" with queryName the result is "Foo". A value containing '=' or a
     * null input yields the none marker.
     */
    private String parseForListChoice(String unparsedString, String delimiter, String paramName) {

        myDebug.finer("[HomePageBean] parseForListChoice():");
        myDebug.finer("               unparsedString = {0}", unparsedString);
        myDebug.finer("               delimiter      = {0}", delimiter);
        myDebug.finer("               paramName      = {0}", paramName);

        String    token;
        String     returnId = DEFAULT_HOME_PAGE_SHOW_LIST_NONE;

        if (unparsedString != null) {
            StringTokenizer st = new StringTokenizer(unparsedString, delimiter);
            token = "";

            while (st.hasMoreTokens()) {
                token = st.nextToken();

                if (token.indexOf(paramName) != -1) {
                    break;
                }
            }

            if (!token.equals("")) {
                StringTokenizer st2 = new StringTokenizer(token, "=");

                if (st2.countTokens() == 2) {
                    st2.nextToken();
                    returnId = st2.nextToken();
                    myDebug.finer("               returnId          = {0}", returnId);
                }
            }
        }

        return returnId;
    } 

    /**
     * Each index reads an image, a URL and a popup size, and a missing or non-numeric width or
     * height falls back to 800 or 600. Only a non-numeric count is caught here, and it resets
     * numdykImages to 1.
     */
    private void initializeBillboards() {
        try {
            numdykImages = Integer.parseInt(myResourceBean.getString("billboard.img.count"));
            for (int idx = 0; idx < numdykImages; idx++) {
                String dykImg = myResourceBean.getString("billboard.img." + idx);
                String dykUrl = myResourceBean.getString("billboard.url." + idx);

                int dykpuWidth = 800;
                try {
                    dykpuWidth = Integer.parseInt(myResourceBean.getString("billboard.popup.width." + idx));
                } catch (Exception ex1) {
                    myDebug.fine("[HomePagebean]     Exception reading popup Width {0}" + "...using default",
                        Integer.toString(idx));
                }

                int dykpuHeight = 600;
                try {
                    dykpuHeight = Integer.parseInt(myResourceBean.getString("billboard.popup.height." + idx));
                } catch (Exception ex1) {
                    myDebug.fine("[HomePagebean]     Exception reading popup Height {0}" + "...using default",
                        Integer.toString(idx));
                }

                dykImage bbInfo = new dykImage(dykImg, dykUrl, dykpuWidth, dykpuHeight);
                dykImages.add(bbInfo);

                myDebug.fine("[HomePagebean]     Found billboard image: {0}", bbInfo);
            }
        } catch (java.lang.NumberFormatException ex) {
            numdykImages = 1;
        }

    }


    /**
     * Immutable holder for one billboard entry; toString feeds the debug log in
     * initializeBillboards.
     */
    private class dykImage {

        private String  myImg   = "";
        private String  myUrl;
        private int     myPopupWidth = 800;
        private int     myPopupHeight = 600;


        dykImage(String img, String url, int puWidth, int puHeight) {
            myImg = img;
            myUrl = url;
            myPopupWidth = puWidth;
            myPopupHeight = puHeight;
        }

        public String getImg() {
            return myImg;
        }

        public int getPopupWidth() {
            return myPopupWidth;
        }

        public int getPopupHeight() {
            return myPopupHeight;
        }

        public String getUrl() {
            return myUrl;
        }


        public String toString() {
            StringBuffer s = new StringBuffer();

            s.append("[myImg = " + myImg);
            s.append(", myUrl = " + myUrl);
            s.append(", myPopupWidth = " + myPopupWidth);
            s.append(", myPopupHeight = " + myPopupHeight);
            s.append("]");

            return s.toString();
        }
    }

}
