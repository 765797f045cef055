package com.hp.mx.portal.ui;

import static com.hp.mx.portal.ui.MxPortalTest.match;
import static com.hp.mx.portal.ui.MxPortalTest.ok;
import static com.hp.mx.portal.ui.MxPortalTest.ourInstall;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The system and event screens of the portal on loopback, signed in with the PAM account as MxPortalTest sets
 * it up: the navigation tree, the lists it opens and their actions, the system page and the searches.
 */
public class MxSystemsAndEventsTest {

    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");

    private PortalBrowser myBrowser;

    @BeforeClass
    public static void start() throws Exception {
        MxPortalTest.start();
        // the tool of the system page, as the README has it added
        ok("mxtool", "-a", "-f", ourInstall.getHome() + "/tools/systempage.xml");
    }

    @Before
    public void signIn() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        myBrowser = new PortalBrowser(ourInstall);
        myBrowser.signIn(USER, PASSWORD);
    }

    /** The list the navigation tree's shortcut of this name opens. */
    private String list(String name) throws Exception {
        String tree = myBrowser.get("/mxportal/monitor/MxMonitorTree.jsp");
        return myBrowser.get(match("CreateUrl\\(\"" + name + "\", \"([^\"]*)\"", tree));
    }

    /** Runs an action of the list page on the row of the table that shows text (after selecting that row). */
    private void act(String page, String text, String action) throws Exception {
        String actions = match("var szActions = '([^']*)'", page) + match("szSystemListTimeStamp = '(\\d+)'", page);
        String row = match("(?s)ROW_(\\d+)'(?:(?!_ROW_).)*" + text, page);
        myBrowser.get(actions + "&table=ID_SYSTEM_LIST_TABLE&select=" + row + "&selected=true");
        assertTrue(myBrowser.get(actions + "&action=" + action).contains("ID_ACTION_RESULT"));
    }

    @Test(timeout = 300000)
    public void treeShowsTheSystemAndEventCollections() throws Exception {
        String tree = myBrowser.get("/mxportal/monitor/MxMonitorTree.jsp");
        assertTrue(tree, tree.matches("(?s).*id='NAV_COLLECTION_TREE'.*<b>Systems</b>.*<b>Systems by Type</b>.*<b>Events</b>.*"));
        assertTrue(tree, tree.contains("All Systems</a>") && tree.contains("All Events</a>"));
    }

    @Test(timeout = 300000)
    public void allSystemsListsASystemAddedWithMxnodeAndItsPageShowsItsAttributes() throws Exception {
        ok("mxnode", "-a", "listsys1");
        String page = list("All Systems");
        String key = match("DeviceName','(\\d+)'\\)\">listsys1<", page);
        String url = match("window.location.replace\\('([^']*)'", myBrowser.get(
            "/mxportal/drilldown/MxDrillDown.jsp?deviceId=" + key + "&drillDownType=DrillDownType-DeviceName"));
        String system = myBrowser.get(url);
        assertTrue(system, system.contains("id=\"ID_SYSTEM_TITLE\">listsys1 ("));
        String group = myBrowser.get(match("aGroupUrls\\[0\\] = '([^']*)'", system));
        assertTrue(group, group.contains("<td class=\"group-label\">System name</td><td>listsys1</td>"));
    }

    @Test(timeout = 300000)
    public void eventListShowsANewSystemsEventThatClearingAndCommentingChange() throws Exception {
        ok("mxnode", "-a", "eventsys1");
        String event = "System discovered</a></td>\\s*<td[^>]*><a[^>]*>eventsys1<";
        act(list("All Events"), event, "comment&text=" + URLEncoder.encode("seen by the test", "UTF-8"));
        act(list("All Events"), event, "clear");
        String page = list("All Events");
        assertTrue(page, page.matches("(?s).*>Cleared</td>\\s*<td(?:(?!_ROW_).)*" + event
            + "(?:(?!_ROW_).)*seen by the test.*"));
    }

    @Test(timeout = 300000)
    public void deletingASystemFromTheListRemovesIt() throws Exception {
        ok("mxnode", "-a", "deletesys1");
        act(list("All Systems"), ">deletesys1<", "deleteSystems");
        assertFalse(ourInstall.run("mxnode", new String[] {"-ln"}).output.contains("deletesys1"));
    }

    @Test(timeout = 300000)
    public void quickAndAdvancedSearchesFindASystemByName() throws Exception {
        ok("mxnode", "-a", "findsys1");
        ok("mxnode", "-a", "findsys2");
        String quick = myBrowser.get("/mxportal/search/QuickSearch.jsp?prefix=findsys");
        assertTrue(quick, quick.contains("<system name=\"findsys1\"") && quick.contains("<system name=\"findsys2\""));
        String found = myBrowser.get("/mxportal/search/MxSearch.jsp?crit0=CriteriaByName&comp0=is&val0=findsys2&incl0=none");
        assertTrue(found, found.contains(">findsys2</a>") && !found.contains(">findsys1</a>"));
    }

    @Test(timeout = 300000)
    public void savingSearchResultsWithAnEmptyNameShowsTheSearchBeansMessage() throws Exception {
        String page = myBrowser.get("/mxportal/search/MxSearch.jsp?collQueryId=" + match("viewid=(\\d+)",
            myBrowser.get("/mxportal/search/MxSearch.jsp?search=vm&type=name")) + "&newCollName=");
        assertTrue(page, page.contains("The collection name is not valid."));
    }
}
