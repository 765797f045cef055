package com.hp.clustermonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.clustermonitor.cmx.properties.CmxPropertyData;
import com.hp.mx.core.daemon.RunningInstall;
import com.hp.mx.portal.ui.PortalBrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The cluster monitor's pages through HTTPS on loopback against the daemons started as the README has it, signed
 * in with the PAM account (MX_TEST_PAM_USER, MX_TEST_PAM_PASSWORD) as a user holding all tools, the tool of
 * tools/clustermonitor.xml added with mxtool: first without a cluster, then with the cluster 127.0.28.1 of
 * ClusterAgent (members 127.0.28.2 and 127.0.28.3) identified from mxnode -a.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClusterMonitorPagesTest {

    /**
     * Both must be set, or start skips the whole class; the same account is added with mxuser and
     * then signs in on every page.
     */
    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");
    private static final String PAGE = "/mxportal/clustermonitor/CmNodeResource.jsp";

    private static RunningInstall ourInstall;
    private static ClusterAgent ourAgent;

    private PortalBrowser myBrowser;

    /**
     * Runs once before any page is opened: the account gets full rights and the All Tools toolbox
     * on CMS, and the tool file is loaded. An Assume here skips every test of the class instead of
     * failing it.
     */
    @BeforeClass
    public static void start() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        Assume.assumeTrue("no snmpd", new File("/usr/sbin/snmpd").canExecute());
        ourInstall = RunningInstall.get();
        PortalBrowser.waitForWebContainer(ourInstall);
        ok("mxuser", "-a", USER, "-p", "full");
        ok("mxauth", "-a", "-u", USER, "-R", "All Tools", "-g", "CMS");
        ok("mxtool", "-a", "-f", ourInstall.getHome() + "/tools/clustermonitor.xml");
    }

    /**
     * ourAgent is still null when no test called cluster() or when the class was skipped.
     */
    @AfterClass
    public static void stopAgent() throws Exception {
        if (ourAgent != null) {
            ourAgent.stop();
        }
    }

    /**
     * Each test opens its own browser and signs in again, so no session state carries from one
     * test to the next.
     */
    @Before
    public void signIn() throws Exception {
        myBrowser = new PortalBrowser(ourInstall);
        myBrowser.signIn(USER, PASSWORD);
    }

    /**
     * Fails with the command and its whole result when the exit code is not 0, and returns the
     * output to parse.
     */
    private static String ok(String command, String... args) throws Exception {
        RunningInstall.Result r = ourInstall.run(command, args);
        assertEquals(command + ": " + r, 0, r.exitCode);
        return r.output;
    }

    /**
     * Takes the first match anywhere in text and returns its group 1, so every regex passed in
     * must hold one group. When nothing matches, the test fails with both the regex and the text
     * shown.
     */
    private static String match(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /**
     * The cluster's agent started and its members and address added, once; identification makes it a cluster. mxnode
     * -w returns once the system is added, before its associations make it a cluster, so the query is asked again.
     */
    private static void cluster() throws Exception {
        // Static, so the agent and the three systems are added once per class and every later test
        // shares them. Test a sees no cluster only because the methods run in name order.
        if (ourAgent == null) {
            ourAgent = new ClusterAgent("127.0.28.1", "127.0.28.2", "127.0.28.3");
            ok("mxnode", "-a", "127.0.28.2", "-w");
            ok("mxnode", "-a", "127.0.28.3", "-w");
            ok("mxnode", "-a", "127.0.28.1", "-w");
            String clusters = ok("mxquery", "-e", "All Clusters");
            for (int i = 0; i < 60 && !clusters.contains("ClusterName: 127.0.28.1\n"); i++) {
                Thread.sleep(1000);
                clusters = ok("mxquery", "-e", "All Clusters");
            }
            assertTrue(clusters, clusters.contains("ClusterName: 127.0.28.1\n"));
        }
    }

    /** The page of a monitor of a member ("All" for all) of a cluster ("All" for all). */
    private String monitor(String cluster, String node, String cmx) throws Exception {
        // The values go into the query unencoded, so they must not hold &, = or spaces.
        return myBrowser.get(PAGE + "?cluster=" + cluster + "&node=" + node + "&cmx=" + cmx);
    }

    /**
     * cmx is the file's base name ("CPU", "System"), not the cmx value the page takes ("SYSTEM").
     */
    private static CmxPropertyData stored(String cmx) throws Exception {
        ObjectInputStream in = new ObjectInputStream(
            new FileInputStream(new File(ourInstall.getHome(), "config/clustermon/" + cmx + ".props")));
        try {
            return (CmxPropertyData) in.readObject();
        } finally {
            in.close();
        }
    }

    /** The entry of Tools|Cluster Monitor opens the page through the task wizard; without a cluster its list has none. */
    @Test(timeout = 300000)
    public void aWithoutAClusterTheResourcePageOfTheMenuListsNone() throws Exception {
        // The path is menu, wizard, execute, launch: the tool's id comes from the menu link, the
        // wizard's time stamp is posted back, and the page URL comes from the execute page.
        String menu = myBrowser.get("/mxportal/MxPortalInner.jsp?panel=0");
        assertTrue(menu, menu.matches("(?s).*&nbsp;Cluster Monitor</div>.*Cluster Monitor Resources\\.\\.\\..*"));
        // &#39; is the page's escaped apostrophe around the id.
        String guid = match("MxToolLaunch\\(&#39;(\\w+)&#39;\\)'>&raquo;&nbsp;Cluster Monitor Resources", menu);
        String wizard = myBrowser.get("/mxportal/taskandjob/taskWizard.jsp?id=" + guid);
        String launched = myBrowser.post("/mxportal/taskandjob/executeTask.jsp", "timeStamp",
            match("ID_TIME_STAMP\" style=\"display:none\">(\\d+)<", wizard));
        String page = myBrowser.get(match("id=\"ID_WEB_LAUNCH_URL\" href=\"([^\"]*)\"", launched));
        // The cluster list holds nothing but the (none) option.
        assertTrue(page, page.matches("(?s).*<select name=\"cluster\"[^>]*>\\s*<option value=\"\\(none\\)\">\\(none\\)</option>\\s*</select>.*"));
    }

    /**
     * The cluster, its members and their CPU monitor are listed; a CPU threshold of a member saved on the page is in
     * CPU.props and on the page opened again.
     */
    @Test(timeout = 300000)
    public void bACpuThresholdSavedOnTheResourcePageIsStoredAndShownAgain() throws Exception {
        cluster();
        // With no parameters, the page lists the cluster by its address followed by its type.
        assertTrue(myBrowser.get(PAGE).contains("<option value=\"127.0.28.1\">127.0.28.1 (MSCS)</option>"));
        String members = myBrowser.get(PAGE + "?cluster=127.0.28.1");
        assertTrue(members, members.contains(">127.0.28.2</option>") && members.contains(">127.0.28.3</option>"));
        String page = monitor("127.0.28.1", "127.0.28.3", "CPU");
        assertTrue(page, page.contains("<option value=\"CPU\" selected>CPU</option>"));
        assertEquals("1", match("<td class=\"mxtable-content\">(1)</td>\\s*<td[^>]*><input [^>]*name=\"warningReset1\"", page));
        // The mxtoken of the page just shown must go back with the form.
        page = myBrowser.post(PAGE, "mxtoken", match("name=\"mxtoken\" value=\"(\\w+)\"", page), "cluster", "127.0.28.1",
            "node", "127.0.28.3", "cmx", "CPU", "warningReset0", "69", "warning0", "84", "criticalReset0", "85",
            "critical0", "100", "warningReset1", "50", "warning1", "61", "criticalReset1", "70", "critical1", "80");
        assertFalse(page, page.contains("ID_ERROR"));
        // Row 1's warning value, 61, is read back from the stored file under cluster, member and
        // row.
        assertEquals("61", stored("CPU").getThresholdsFor("127.0.28.1", "127.0.28.3", "1").getThresholds().getWarning());
        assertTrue(monitor("127.0.28.1", "127.0.28.3", "CPU").contains("name=\"warning1\" value=\"61\""));
    }

    /** The System monitor of all clusters is listed; its polling interval saved on the page is in System.props and shown again. */
    @Test(timeout = 300000)
    public void cAPollingIntervalSavedOnTheResourcePageIsStoredAndShownAgain() throws Exception {
        cluster();
        String page = monitor("All", "All", "SYSTEM");
        assertTrue(page, page.contains("<option value=\"SYSTEM\" selected>System</option>"));
        page = myBrowser.post(PAGE, "mxtoken", match("name=\"mxtoken\" value=\"(\\w+)\"", page), "cluster", "All",
            "node", "All", "cmx", "SYSTEM", "minutes", "2", "seconds", "30");
        assertFalse(page, page.contains("ID_ERROR"));
        // 2 minutes and 30 seconds are stored as 150 seconds.
        assertEquals(150, stored("System").getPollData().getPollingInterval());
        page = monitor("All", "All", "SYSTEM");
        assertTrue(page, page.contains("name=\"minutes\" value=\"2\"") && page.contains("name=\"seconds\" value=\"30\""));
    }

    /** No MSCS monitor is in the tree: the data view of the cluster opens with the model's message and an empty table. */
    @Test(timeout = 300000)
    public void dTheMscsViewOfTheClusterOpensWithTheModelsMessage() throws Exception {
        cluster();
        // The cluster's name and address are both its address here.
        String page = myBrowser.get("/mxportal/clustermonitor/CmMSCS.jsp?ClusterName=127.0.28.1&ClusterIp=127.0.28.1");
        assertTrue(page, page.contains("<script>alert('Unable to retrieve the Microsoft Cluster Service data."));
        assertTrue(page, page.matches("(?s).*<table id='ID_MSCS_TABLE'.*>Quorum</td>.*>No data</td>.*"));
    }
}
