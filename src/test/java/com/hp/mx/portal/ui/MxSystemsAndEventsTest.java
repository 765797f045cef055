/*
 * Drives the portal's system and event pages over HTTP as a signed-in user: PortalBrowser fetches
 * and posts pages, and MxPortalTest.match pulls the URLs, ids, row numbers and form tokens out of
 * each answer to build the next request. Systems, tools and tasks are set up with the command-line
 * tools that ok runs and expects to exit with 0. Results are checked in the pages and, where a
 * page alone would not prove it, in command output such as mxnode -ln, mxquery or mxtask. Class
 * setup must run MxPortalTest.start first. Each test then signs in its own browser session and
 * adds systems under names that no other test here uses.
 */
package com.hp.mx.portal.ui;

import static com.hp.mx.portal.ui.MxPortalTest.match;
import static com.hp.mx.portal.ui.MxPortalTest.ok;
import static com.hp.mx.portal.ui.MxPortalTest.ourInstall;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snia.wbem.standin.StandInCimom;

/**
 * The system and event screens of the portal on loopback, signed in with the PAM account as MxPortalTest sets
 * it up: the navigation tree, the lists it opens and their actions, the system page and the searches.
 */
public class MxSystemsAndEventsTest {

    /**
     * Read from the environment and null when unset, in which case signIn makes every test of the
     * class a skipped one.
     */
    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");

    /**
     * Set anew by signIn before each test, so every test works in a session of its own.
     */
    private PortalBrowser myBrowser;

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; the utilization test
     * keeps its CIM server's data file there.
     */
    @Rule
    public TemporaryFolder myDir = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // Must come first: it sets ourInstall, which ok and the tool paths below read, and gives
        // the account its rights on all systems.
        MxPortalTest.start();
        // the tool of the system page, as the README has it added
        ok("mxtool", "-a", "-f", ourInstall.getHome() + "/tools/systempage.xml");
        // the server's tools, of which automatic event handling is one, as the README has them added
        ok("mxtool", "-a", "-f", ourInstall.getHome() + "/tools/SystemTools.xml");
    }

    @Before
    public void signIn() throws Exception {
        // Assume reports the tests as skipped rather than failed when either variable is missing.
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        myBrowser = new PortalBrowser(ourInstall);
        myBrowser.signIn(USER, PASSWORD);
    }

    /** The list the navigation tree's shortcut of this name opens. */
    private String list(String name) throws Exception {
        // The tree page holds a CreateUrl("name", "url") call for each shortcut; for "All Systems"
        // the second argument is fetched as that list's page.
        String tree = myBrowser.get("/mxportal/monitor/MxMonitorTree.jsp");
        return myBrowser.get(match("CreateUrl\\(\"" + name + "\", \"([^\"]*)\"", tree));
    }

    /** Runs an action of the list page on the row of the table that shows text (after selecting that row). */
    private void act(String page, String text, String action) throws Exception {
        // The action URL is the page's szActions string with the list's timestamp appended
        // directly after it, so it has to be read from the page the row was found in.
        String actions = match("var szActions = '([^']*)'", page) + match("szSystemListTimeStamp = '(\\d+)'", page);
        // Takes the number of the ROW_n' id whose text reaches text without crossing another
        // "_ROW_"; this keeps the match inside one row, and (?s) lets that row span lines.
        String row = match("(?s)ROW_(\\d+)'(?:(?!_ROW_).)*" + text, page);
        // The row is selected first because the action request itself names no row.
        myBrowser.get(actions + "&table=ID_SYSTEM_LIST_TABLE&select=" + row + "&selected=true");
        // An action answer without ID_ACTION_RESULT fails the test here rather than later.
        assertTrue(myBrowser.get(actions + "&action=" + action).contains("ID_ACTION_RESULT"));
    }

    @Test(timeout = 300000)
    public void treeShowsTheSystemAndEventCollections() throws Exception {
        String tree = myBrowser.get("/mxportal/monitor/MxMonitorTree.jsp");
        // The pattern also checks the order in which the four collection headings appear.
        assertTrue(tree, tree.matches("(?s).*id='NAV_COLLECTION_TREE'.*<b>Systems</b>.*<b>Systems by Type</b>.*<b>Events</b>.*"));
        assertTrue(tree, tree.contains("All Systems</a>") && tree.contains("All Events</a>"));
    }

    @Test(timeout = 300000)
    public void allSystemsListsASystemAddedWithMxnodeAndItsPageShowsItsAttributes() throws Exception {
        ok("mxnode", "-a", "listsys1");
        String page = list("All Systems");
        // The number passed to the DeviceName drilldown just before the link text listsys1 is the
        // system's device key.
        String key = match("DeviceName','(\\d+)'\\)\">listsys1<", page);
        // The drilldown answers with a script; the system page is the URL in its
        // window.location.replace call.
        String url = match("window.location.replace\\('([^']*)'", myBrowser.get(
            "/mxportal/drilldown/MxDrillDown.jsp?deviceId=" + key + "&drillDownType=DrillDownType-DeviceName"));
        String system = myBrowser.get(url);
        assertTrue(system, system.contains("id=\"ID_SYSTEM_TITLE\">listsys1 ("));
        // The system page loads its attribute groups from the aGroupUrls array; the first of them
        // holds the system name.
        String group = myBrowser.get(match("aGroupUrls\\[0\\] = '([^']*)'", system));
        assertTrue(group, group.contains("<td class=\"group-label\">System name</td><td>listsys1</td>"));
    }

    @Test(timeout = 300000)
    public void eventListShowsANewSystemsEventThatClearingAndCommentingChange() throws Exception {
        ok("mxnode", "-a", "eventsys1");
        // Adding a system raises a System discovered event; this pattern is that event's type link
        // followed by the next cell, which links the new system's name.
        String event = "System discovered</a></td>\\s*<td[^>]*><a[^>]*>eventsys1<";
        // The comment text is URL-encoded and appended to the action name, giving
        // comment&text=seen+by+the+test.
        act(list("All Events"), event, "comment&text=" + URLEncoder.encode("seen by the test", "UTF-8"));
        // The list is fetched again because act needs the current page's actions URL and
        // timestamp.
        act(list("All Events"), event, "clear");
        String page = list("All Events");
        // Cleared has to stand in a cell before the event's cells, and the comment has to follow
        // within the same row, since neither gap may cross "_ROW_".
        assertTrue(page, page.matches("(?s).*>Cleared</td>\\s*<td(?:(?!_ROW_).)*" + event
            + "(?:(?!_ROW_).)*seen by the test.*"));
    }

    @Test(timeout = 300000)
    public void theDetailsOfAnEventShowItsTimeWithSeconds() throws Exception {
        ok("mxnode", "-a", "eventsys2");
        // &#39; is the escaped quote around the notice id that doEventTypeDrillDown receives.
        String id = match("doEventTypeDrillDown\\(&#39;(\\d+)&#39;\\)[^>]*>System discovered</a></td>\\s*<td[^>]*><a[^>]*>eventsys2<",
            list("All Events"));
        String details = myBrowser.get("/ui/jsp/MxEventDetails.jsp?noticeId=" + id);
        // Needs a value with hours, minutes and seconds, such as 10:04:37; a time shown without
        // seconds would not match.
        assertTrue(details, details.matches("(?s).*<td class=\"propertyValue\">[^<]*\\d:\\d\\d:\\d\\d[^<]*</td>.*"));
    }

    @Test(timeout = 300000)
    public void deletingASystemFromTheListRemovesIt() throws Exception {
        ok("mxnode", "-a", "deletesys1");
        // The surrounding > and < match only a cell whose whole text is the name.
        act(list("All Systems"), ">deletesys1<", "deleteSystems");
        // The removal is confirmed by mxnode rather than by the list page.
        assertFalse(ourInstall.run("mxnode", new String[] {"-ln"}).output.contains("deletesys1"));
    }

    @Test(timeout = 300000)
    public void quickAndAdvancedSearchesFindASystemByName() throws Exception {
        ok("mxnode", "-a", "findsys1");
        ok("mxnode", "-a", "findsys2");
        // Both systems begin with the prefix findsys, so the quick search must return both.
        String quick = myBrowser.get("/mxportal/search/QuickSearch.jsp?prefix=findsys");
        assertTrue(quick, quick.contains("<system name=\"findsys1\"") && quick.contains("<system name=\"findsys2\""));
        // The advanced search asks for the exact name findsys2, so findsys1 must not be among its
        // results.
        String found = myBrowser.get("/mxportal/search/MxSearch.jsp?crit0=CriteriaByName&comp0=is&val0=findsys2&incl0=none");
        assertTrue(found, found.contains(">findsys2</a>") && !found.contains(">findsys1</a>"));
    }

    @Test(timeout = 300000)
    public void quickSearchFindsASystemByAPrefixInAnotherCase() throws Exception {
        ok("mxnode", "-a", "casesys1");
        // The prefix is typed in mixed case while the system was added in lower case.
        String quick = myBrowser.get("/mxportal/search/QuickSearch.jsp?prefix=CaseSys");
        assertTrue(quick, quick.contains("<system name=\"casesys1\""));
    }

    @Test(timeout = 300000)
    public void savingSearchResultsWithAnEmptyNameShowsTheSearchBeansMessage() throws Exception {
        // The first search's page carries the viewid of its results; saving those results under an
        // empty name must give the search's error message.
        String page = myBrowser.get("/mxportal/search/MxSearch.jsp?collQueryId=" + match("viewid=(\\d+)",
            myBrowser.get("/mxportal/search/MxSearch.jsp?search=vm&type=name")) + "&newCollName=");
        assertTrue(page, page.contains("The collection name is not valid."));
    }

    /** Posts a command of the customize page with the page's form token; the page it answers with. */
    private String customize(String page, String... fields) throws Exception {
        // The form alternates field names and values, with the token pair placed ahead of the
        // caller's fields.
        String[] form = new String[fields.length + 2];
        form[0] = "mxtoken";
        // The token comes from the page passed in, so each call is given the page that the
        // previous request answered with.
        form[1] = match("name=\"mxtoken\" value=\"(\\w+)\"", page);
        System.arraycopy(fields, 0, form, 2, fields.length);
        String answer = myBrowser.post("/mxportal/monitor/MxCustomize.jsp", form);
        assertFalse(answer, answer.contains("ID_CUSTOMIZE_ERROR"));
        return answer;
    }

    @Test(timeout = 300000)
    public void collectionsEditedCopiedMovedAndSetOnTheCustomizePageAreListedSo() throws Exception {
        ok("mxnode", "-a", "collsys1");
        String page = myBrowser.get("/mxportal/monitor/MxCustomize.jsp");
        // The option value of the Shared collection is copied whole from the page to choose it as
        // the new collection's parent.
        page = customize(page, "command", "addnewcoll", "newCollName", "custcoll1",
            "parentCollObj", match("value='(collectionID=\\w+;collectionName=Shared;[^']*)'", page));
        String coll = match("collMemID='(\\w+)'[^>]*collName='custcoll1'", page);
        // edit: renamed, with a system of All Systems as its member
        page = myBrowser.get("/mxportal/monitor/MxCustomize.jsp?editColl=" + coll + "&collName=custcoll1");
        // Choosing All Systems as the source makes the next page offer its systems, among them
        // collsys1, for the rename request.
        page = myBrowser.post("/mxportal/monitor/MxCustomize.jsp", "editColl", coll, "collName", "custcoll1",
            "source", match("value='(queryID=\\d+;queryName=All Systems;[^']*)'", page));
        page = customize(page, "editColl", coll, "colId", coll, "oldColName", "custcoll1", "newColName", "custcoll2",
            "selectedOption", match("value='(collID=\\w+;collName=collsys1;[^']*)'", page), "command", "editcoll");
        page = myBrowser.get("/mxportal/monitor/MxCustomize.jsp?editColl=" + coll + "&collName=custcoll2");
        // The edit page lists collsys1 as the only selected member.
        assertTrue(page, page.matches("(?s).*id='selectedOptions'[^>]*>\\s*<option[^>]*>collsys1</option>\\s*</select>.*"));
        // copied into Private, the copy moved below the original, and the original hidden
        page = customize(page, "command", "copycol", "collId", coll, "newCollName", "custcoll3",
            "parentCollObj", match("value='(collectionID=\\w+;collectionName=Private;[^']*)'", page));
        // The copy is moved from its current parent, read from its row, under custcoll2.
        page = customize(page, "command", "movecol", "collId", match("collMemID='(\\w+)'[^>]*collName='custcoll3'", page),
            "collParentId", match("collParentID='(\\d+)'[^>]*collName='custcoll3'", page),
            "parentCollObj", match("value='(collectionID=\\w+;collectionName=custcoll2;[^']*)'", page));
        // custcoll3 follows custcoll2 one level deeper, at eight &nbsp; against four.
        assertTrue(page, page.matches("(?s).*>(&nbsp;){4}custcoll2</option>\\s*<option[^>]*>(&nbsp;){8}custcoll3</option>.*"));
        page = customize(page, "command", "modifycol", "selColId", coll, "selParentId",
            match("collParentID='(\\d+)'[^>]*collName='custcoll2'", page), "selColType", "COLLECTION",
            "selDefaultView", "tableview", "selVisibleFlag", "true", "selStatusFlag", "1");
        // The listing shows custcoll2 with tableview as its default view and No as its visible
        // flag.
        assertTrue(page, page.matches("(?s).*collDefaultView='tableview' collName='custcoll2'[^>]*collVisibleFlag='No'.*"));
        // The trailing space keeps a name from matching a longer one: custcoll1 followed by a
        // space cannot match custcoll12.
        String categories = ourInstall.run("mxquery", new String[] {"-l", "cat"}).output;
        assertTrue(categories, categories.contains("custcoll2 ") && categories.contains("custcoll3 ")
            && !categories.contains("custcoll1 "));
    }

    @Test(timeout = 300000)
    public void anEventSearchByItsDefaultCriterionListsTheMatchingEvents() throws Exception {
        ok("mxnode", "-a", "sevsys1");
        String form = myBrowser.get("/mxportal/search/MxSearch.jsp?type=events");
        // severity chosen, its comparisons and values offered, and the value box's script without escapes
        assertTrue(form, form.matches("(?s).*id='CriteriaByEventSeverity' SELECTED>severity</option>.*"
            + "<select id='comparator'[^>]*><option value='0'>is</option>.*"));
        // The opening tag of the value list, after the criteria table, must contain no backslash.
        assertFalse(form, match("(?s)ID_CRITERIA_TABLE.*?(<select id='value'[^>]*>)", form)
            .contains("\\"));
        String event = "System discovered</a></td>\\s*<td[^>]*><a[^>]*>sevsys1<";
        // A discovered system's event is informational, so it must be found under Informational
        // and not under Critical.
        String found = myBrowser.get("/mxportal/search/MxSearch.jsp?type=events&crit0=CriteriaByEventSeverity&comp0=is"
            + "&val0=Informational&incl0=none");
        assertTrue(found, found.matches("(?s).*" + event + ".*"));
        found = myBrowser.get("/mxportal/search/MxSearch.jsp?type=events&crit0=CriteriaByEventSeverity&comp0=is"
            + "&val0=Critical&incl0=none");
        assertFalse(found, found.matches("(?s).*" + event + ".*"));
    }

    @Test(timeout = 300000)
    public void anEventHandlingTaskActsOnTheEventsOfItsSearchStep() throws Exception {
        // reqType=new starts a new task; the post that follows names it and leads to the search
        // step.
        myBrowser.get("/mxportal/actiononevents/ActionOnEvents.jsp?reqType=new");
        String search = myBrowser.post("/mxportal/actiononevents/ActionOnEvents.jsp", "taskName", "critical events",
            "eventCriteria", "x");
        assertTrue(search, search.contains("id='CriteriaByEventSeverity' SELECTED>"));
        String form = myBrowser.post("/mxportal/actiononevents/ActionOnEventsSearch.jsp", "inframe", "events",
            "crit0", "CriteriaByEventSeverity", "comp0", "is", "val0", "Critical", "incl0", "none");
        // The search step's answer summarises the criterion and carries the eventQueryID that the
        // final post sends.
        assertTrue(form, form.contains("<span id=\"ID_AOE_EVENT_CRITERIA\">severity is Critical<br></span>"));
        String done = myBrowser.post("/mxportal/actiononevents/ActionOnEvents.jsp", "taskName", "critical events",
            "eventQueryID", match("name=\"eventQueryID\" value=\"(\\d+)\"", form), "systemWizardMode", "0",
            "logEvent", "on", "create", "Done");
        assertTrue(done, done.contains("id=\"ID_AOE_DONE\">critical events<"));
        String task = ourInstall.run("mxtask", new String[] {"-ld", "critical events"}).output;
        // The task made this way runs on a query whose name is AUTOEVTHNDLR_ followed by digits.
        assertTrue(task, task.matches("(?s).*Query Name +: AUTOEVTHNDLR_\\d+\n.*"));
    }

    @Test(timeout = 300000)
    public void aSystemCheckedInTheCollectionTreeViewJoinsTheSelection() throws Exception {
        ok("mxnode", "-a", "treesys1");
        // The collection tree view's URL is taken from the tree page with &amp; turned back into &
        // before it is fetched.
        String tree = myBrowser.get(match("(/ui/jsp/XeHdr.jsp\\?PageName=viewContentsCollectionTree&amp;[^&]*&amp;collectionLUID=\\d+)",
            myBrowser.get("/mxportal/monitor/MxMonitorTree.jsp")).replace("&amp;", "&"));
        // Label ids may be negative, hence -? in the patterns; All Systems is expanded to reach
        // treesys1.
        String branch = myBrowser.get("/ui/jsp/MxCollectionTree.jsp?tree=COLLECTION_TREE&expanded=true&expand="
            + match("MXTREE_LABEL_(-?\\d+)' class='mxtree-label'>All Systems<", tree));
        myBrowser.get("/ui/jsp/MxCollectionTree.jsp?tree=COLLECTION_TREE&selected=true&select="
            + match("MXTREE_LABEL_(-?\\d+)' class='mxtree-label'>treesys1<", branch));
        // a list that keeps the selection shows the system checked
        String list = myBrowser.get(match("CreateUrl\\(\"All Systems\", \"([^\"]*)\"",
            myBrowser.get("/mxportal/monitor/MxMonitorTree.jsp")) + "&retainSelection=1");
        // With retainSelection=1 the list shows the checkbox of treesys1's row as checked.
        assertTrue(list, list.matches("(?s).*_SEL_\\d+' checked(?:(?!_ROW_).)*>treesys1<.*"));
    }

    @Test(timeout = 300000)
    public void theUtilizationTabOfASystemShowsItsLatestSample() throws Exception {
        // The CIM server holds two utilization samples: s1 dated a day after s0, with 42 against
        // 11.
        StandInCimom cimom = ourInstall.startCimServer(myDir.newFile("cimom.txt"),
            "[root/cimv2:CIM_ComputerSystem]\n*CreationClassName = CIM_ComputerSystem\n"
            + "*Name = wbemhost1.example\n[root/cimv2:CIM_OperatingSystem]\n*CreationClassName = CIM_OperatingSystem\n"
            + "*Name = Test Linux\nOSType:uint16 = 36\n[root/cimv2:HP_OSUtilization]\n*InstanceID = s1\n"
            + "DailyTimeStamp:datetime = 20260102000000.000000+000\nCPUUtilization:uint16 = 42\n"
            + "[root/cimv2:HP_OSUtilization]\n*InstanceID = s0\nDailyTimeStamp:datetime = 20260101000000.000000+000\n"
            + "CPUUtilization:uint16 = 11\n");
        try {
            ok("mxnode", "-a", "127.0.0.1", "-w");
            String guid = match("\nGUID: (\\w+)\n", ourInstall.run("mxnode", new String[] {"-ld", "127.0.0.1"}).output);
            // The utilization tab's page is the src of the ID_TAB_CONTENT frame, with &amp; turned
            // into & before it is fetched.
            String tab = myBrowser.get(match("id=\"ID_TAB_CONTENT\"[^>]* src=\"([^\"]*)\"", myBrowser.get(
                "/mxportal/DevicePage/devicepage.jsp?nodeId=" + guid + "&selection=ID_UTILIZATION")).replace("&amp;", "&"));
            // its frame waits in the property pages' progress.jsp, which then loads the master of the tab
            String master = myBrowser.get(URLDecoder.decode(match("progress.jsp\\?page=([^&]*)&", tab), "UTF-8"));
            // 42 is the value of s1, the later of the two samples, not the 11 of s0.
            assertTrue(master, master.contains(">Processor utilization (%) : 42</p>"));
        } finally {
            // Stopped in finally, so the server does not outlive a failed assertion.
            cimom.stop();
        }
    }
}
