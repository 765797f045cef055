/*
 * Drives the portal's pages through one signed-in PortalBrowser per test and checks what they did,
 * both in the returned HTML and through the install's command-line tools and database. start
 * prepares the shared install once, and signIn runs before every test. The wizard and chooseSelf
 * helpers carry a task wizard through its first steps by the time stamp that keys its state on the
 * server. collect, added and targetOutputs poll with fixed sleeps until the server's background
 * work shows. The CIM server, its data file and its port stay in static fields, so later collect
 * calls only restart it with new data.
 */
package com.hp.mx.portal.ui;

import static com.hp.mx.portal.ui.MxPortalTest.match;
import static com.hp.mx.portal.ui.MxPortalTest.ok;
import static com.hp.mx.portal.ui.MxPortalTest.ourInstall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.PublicKey;
import java.security.Signature;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.snia.wbem.standin.StandInCimom;

/**
 * The task and job, discovery, automatic event handling and report screens of the portal on loopback, signed
 * in with the PAM account as MxPortalTest sets it up, with the server's tools added from the install's
 * tools/SystemTools.xml as the README has it. The inventory and its snapshots come from the install's Data
 * Collection tool run on 127.0.0.1, whose CIM server is the stand-in. The tests share the install and run in name
 * order: the discovery of 127.0.0.1 adds that system before the data collection identifies it over WBEM.
 * The core daemon's restart comes last: on a host whose name resolves only to loopback, the server's start
 * gives 127.0.0.1 back to the server's own system, so the snapshots taken before it belong to another system.
 * The custom tools and time filters are made on their pages and read back with the CLI; a web launch
 * tool's URL carries a SOAP logon token, signed with the server's key.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MxTasksAndReportsTest {

    /**
     * Read from the environment; when either is null, signIn skips each test through Assume, but
     * start still runs first.
     */
    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");
    /**
     * The first label of the local host name, which the tests expect the pages and the tool's
     * msa-node to use for the server's own system.
     */
    private static final String SELF = selfName();

    private static StandInCimom ourCimom;
    private static File ourCimomData;
    /**
     * Kept so that each restart binds the port the server had when the system was first collected.
     */
    private static int ourCimomPort;

    /**
     * Made anew for each test by signIn, so no test inherits another's pages or selections.
     */
    private PortalBrowser myBrowser;

    /**
     * Runs once, before any signIn, so tools are added even when the account is missing;
     * MxPortalTest.start must come first because the mxtool calls need the running install.
     */
    @BeforeClass
    public static void start() throws Exception {
        MxPortalTest.start();
        ok("mxtool", "-a", "-f", ourInstall.getHome() + "/tools/SystemTools.xml");
        // echotool1 runs its echo on SELF and logs the output, which the job tests read back;
        // weblaunch1 takes no targets, and its %y is where the signed token that the web launch
        // test checks appears.
        File tool = new File(ourInstall.getHome(), "echotool.xml");
        FileWriter out = new FileWriter(tool);
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tool-list>\n"
            + "  <tool name=\"echotool1\" type=\"MSA\" owner=\"root\" executed-by=\"root\">\n"
            + "    <command log-output=\"true\" msa-node=\"" + SELF + "\">/bin/echo hello-from-the-wizard</command>\n"
            + "  </tool>\n  <tool name=\"weblaunch1\" type=\"WEB\" accepts-targets=\"false\">\n"
            + "    <web-launch main-url=\"https://127.0.0.1/launched?token=%y\" />\n  </tool>\n</tool-list>\n");
        // The writer is closed before mxtool reads the file, so the whole definition is on disk.
        out.close();
        ok("mxtool", "-a", "-f", tool.getPath());
    }

    @Before
    public void signIn() throws Exception {
        // Assume marks the test as skipped rather than failed when no account is configured.
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        myBrowser = new PortalBrowser(ourInstall);
        myBrowser.signIn(USER, PASSWORD);
    }

    /**
     * For example, "build7.example.org" gives "build7". Because SELF is a static field, a failure
     * here surfaces as a failure to initialise the class, and no test runs.
     */
    private static String selfName() {
        try {
            return InetAddress.getLocalHost().getHostName().split("\\.")[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new task wizard of the tool, as its entry of the tools menu opens it; its time stamp. */
    private String wizard(String tool) throws Exception {
        // Panel 0 holds the tools menu; each entry calls MxToolLaunch with the tool's guid, its
        // quotes HTML-escaped as &#39;, just before the tool's name.
        String menu = myBrowser.get("/mxportal/MxPortalInner.jsp?panel=0");
        String guid = match("MxToolLaunch\\(&#39;(\\w+)&#39;\\)'>&raquo;&nbsp;" + tool, menu);
        // Opening the wizard by guid must give a page whose first wizard page lies under
        // /mxportal/taskandjob/.
        String page = myBrowser.get("/mxportal/taskandjob/taskWizard.jsp?id=" + guid);
        assertTrue(page, page.contains("taskWizardPages[0] = '/mxportal/taskandjob/"));
        // Every later step of this wizard passes this value back as timeStamp, so the steps reach
        // the same wizard state.
        return match("ID_TIME_STAMP\" style=\"display:none\">(\\d+)<", page);
    }

    /** The server's own system chosen as the wizard's target. */
    private void chooseSelf(String timeStamp) throws Exception {
        // The target page is read first only to find the option value whose label is exactly SELF;
        // that value is then posted as the chosen guid with Next.
        String page = myBrowser.get("/mxportal/taskandjob/targetSelection.jsp?timeStamp=" + timeStamp);
        myBrowser.post("/mxportal/taskandjob/targetSelection.jsp", "timeStamp", timeStamp,
            "guid", match("<option value=\"(\\w+)\">" + SELF + "<", page), "next", "Next");
    }

    /**
     * One element per output line; an empty output still gives a one-element list holding "".
     */
    private static List nodeNames() throws Exception {
        return Arrays.asList(ourInstall.run("mxnode", new String[] {"-ln"}).output.split("\n"));
    }

    /** The systems that mxnode -ln lists besides those before, once there are some (at most a minute). */
    private static List added(List before) throws Exception {
        List added = new ArrayList();
        for (int i = 0; i < 60 && added.isEmpty(); i++) {
            Thread.sleep(1000);
            added = new ArrayList(nodeNames());
            added.removeAll(before);
        }
        return added;
    }

    /**
     * Runs the install's Data Collection tool, keeping a snapshot, on the systems of 127.0.0.1, whose CIM server
     * (the stand-in, identified over WBEM at the first call) now describes its computer system as given; returns
     * once the collection has stored that description in a snapshot and finished the system.
     */
    private static void collect(String description) throws Exception {
        // Key properties are marked with *; only the description changes between calls, and the
        // snapshots and reports are found by it.
        String instances = "[root/cimv2:CIM_ComputerSystem]\n*CreationClassName = CIM_ComputerSystem\n"
            + "*Name = collected.example\nDescription = " + description + "\n[root/cimv2:CIM_OperatingSystem]\n"
            + "*CreationClassName = CIM_OperatingSystem\n*Name = Test Linux\nOSType:uint16 = 36\nVersion = 6.1.0\n";
        if (ourCimom == null) {
            ourCimomData = new File(ourInstall.getHome(), "cimom.txt");
            ourCimom = ourInstall.startCimServer(ourCimomData, instances);
            // The port is remembered for the restarts in the else branch and in the down-server
            // test.
            ourCimomPort = ourCimom.getPort();
            ok("mxnode", "-a", "127.0.0.1", "-w");
            // the task's parameters (DCTaskModel): all protocols, the Inventory category, a snapshot kept
            File parameters = new File(ourInstall.getHome(), "datacollection.xml");
            Files.write(parameters.toPath(), ("<XeObject className=\"com.hp.mx.core.tools.datacollection.DCTaskModel\" classVersion=\"2.0\">\n"
                + " <Property name=\"getDmiData\"><Simple>true</Simple></Property>\n"
                + " <Property name=\"getSnmpData\"><Simple>true</Simple></Property>\n"
                + " <Property name=\"getWbemData\"><Simple>true</Simple></Property>\n"
                + " <Property name=\"getHistoricalState\"><Simple>true</Simple></Property>\n"
                + " <Property name=\"dcCategoryList\"><Vector size=\"1\"><Property index=\"0\"><Simple>4</Simple></Property></Vector></Property>\n"
                + " <Property name=\"language\"><Simple>en</Simple></Property>\n</XeObject>\n").getBytes("UTF-8"));
            // Created once on All Systems with the parameters file above; every call then runs it
            // by name with -e.
            ok("mxtask", "-c", "Collect inventory", "-q", "All Systems", "-w", "tmanual", "-t", "Data Collection",
                "-f", parameters.getPath());
        } else {
            // The server is stopped before its data file is rewritten and is started again on the
            // port it had.
            ourCimom.stop();
            Files.write(ourCimomData.toPath(), instances.getBytes("UTF-8"));
            ourCimom.start(ourCimomPort);
        }
        // Runs the task on each call, whether or not it was just created.
        ok("mxtask", "-e", "Collect inventory");
        // The connection is closed in the finally block, on success, on the early return and after
        // fail alike.
        Connection c = ourInstall.openDatabase();
        try {
            // the system is finished when its current data (snapshot -1) carries the snapshot's time, which the
            // collection writes after the data: until then the comparison takes the current data, already collected
            // anew, for the previous snapshot
            PreparedStatement s = c.prepareStatement("select count(*) from CIM_ComputerSystem d"
                + " join NodeSnapshot n on n.nodeID = d.nodeID and n.snapshotID = d.snapshotID"
                + " join NodeSnapshot m on m.nodeID = d.nodeID and m.snapshotID = -1"
                + " and m.collectionDateTime = n.collectionDateTime where d.description = ? and d.snapshotID <> -1");
            // The description picks out this call's collection, so a snapshot from an earlier call
            // with other data never counts.
            s.setString(1, description);
            // 120 tries one second apart give about two minutes, inside the five-minute timeout of
            // the tests that call this.
            for (int i = 0; i < 120; i++) {
                ResultSet r = s.executeQuery();
                r.next();
                if (r.getInt(1) > 0) {
                    return;
                }
                Thread.sleep(1000);
            }
            fail("no snapshot with " + description);
        } finally {
            c.close();
        }
    }

    /**
     * Each test is limited to 300000 ms, five minutes, which bounds all the polling loops below.
     */
    @Test(timeout = 300000)
    public void aCommandToolRunFromTheWizardShowsItsJobAndOutputUnderAllJobs() throws Exception {
        String timeStamp = wizard("echotool1");
        chooseSelf(timeStamp);
        // The confirmation step must show the tool's command line before anything runs.
        String confirmation = myBrowser.post("/mxportal/taskandjob/toolConfirmation.jsp", "timeStamp", timeStamp);
        assertTrue(confirmation, confirmation.contains("/bin/echo hello-from-the-wizard"));
        // Run Now answers with the jobs page, whose first row is selected; the second check rules
        // out anchor markup shown escaped as text.
        String jobs = myBrowser.post("/mxportal/taskandjob/executeTask.jsp", "timeStamp", timeStamp, "runNow", "Run Now");
        assertTrue(jobs, jobs.contains("id='ID_MY_TABLE_ROW_0' class='mxtable-row-selected'"));
        assertFalse(jobs, jobs.contains("&lt;a href="));
        String output = "";
        // Polls for up to 30 seconds; the job page is fetched with the jobs page's own time stamp,
        // and its output frame is read once the page links to targetResults.jsp.
        for (int i = 0; i < 30 && !output.contains("hello-from-the-wizard"); i++) {
            Thread.sleep(1000);
            String page = myBrowser.get("/mxportal/taskandjob/allJobs.jsp?taskAndJobTimeStamp="
                + match("name=\"taskAndJobTimeStamp\" value=\"(\\d+)\"", jobs));
            if (page.contains("/taskandjob/targetResults.jsp")) {
                // The frame's src is HTML-escaped in the page, so &amp; is turned back into &
                // before the request.
                output = myBrowser.get(match("src='(/mxportal/taskandjob/targetResults.jsp[^']*)'", page).replace("&amp;", "&"));
            }
        }
        // (?s) lets .* span lines, and \s* allows the newline that echo prints before the closing
        // div.
        assertTrue(output, output.matches("(?s).*<div id=\"ID_TARGET_OUTPUT\">hello-from-the-wizard\\s*</div>.*"));
    }

    @Test(timeout = 300000)
    public void aTaskScheduledForLaterShowsUnderAllTasksAndIsDeleted() throws Exception {
        String timeStamp = wizard("echotool1");
        chooseSelf(timeStamp);
        // Now plus 86400000 ms, one day, in the JVM's default short date format; with the current
        // time below, the single run falls a day ahead, so it stays listed.
        String tomorrow = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(System.currentTimeMillis() + 86400000L));
        String tasks = myBrowser.post("/mxportal/taskandjob/executeTask.jsp", "timeStamp", timeStamp, "taskName",
            "later task1", "scheduleType", "once", "intervalDate", tomorrow, "intervalTime",
            DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()), "schedule", "Schedule");
        // The schedule's summary must show both the name and the once-only schedule, and the CLI
        // must list the task too.
        assertTrue(tasks, tasks.contains("<td class='propertyValue'>later task1</td>"));
        assertTrue(tasks, tasks.contains("Once on "));
        assertTrue(ourInstall.run("mxtask", new String[] {"-lt"}).output.contains("later task1"));
        // Delete is posted with the all-tasks page's own time stamp, after which the task must be
        // gone from both the page and mxtask -lt.
        String left = myBrowser.post("/mxportal/taskandjob/allTasks.jsp", "taskAndJobTimeStamp",
            match("name=\"taskAndJobTimeStamp\" value=\"(\\d+)\"", tasks), "delete", "Delete");
        assertFalse(left, left.contains("later task1"));
        assertFalse(ourInstall.run("mxtask", new String[] {"-lt"}).output.contains("later task1"));
    }

    @Test(timeout = 300000)
    public void aWizardStepWithNoTargetShowsTheWizardsMessage() throws Exception {
        String timeStamp = wizard("echotool1");
        // Next is posted without any guid, so no target is chosen.
        String page = myBrowser.post("/mxportal/taskandjob/targetSelection.jsp", "timeStamp", timeStamp, "next", "Next");
        assertTrue(page, page.contains("No targets are selected."));
        // The wizard must stay on this step: the page may not carry the onload call that moves to
        // the next one.
        assertFalse(page, page.contains("onload=\"MxTaskWizardGo"));
    }

    @Test(timeout = 300000)
    public void aSystemListChosenInTheWizardsCollectionTreeListsItsSystems() throws Exception {
        String timeStamp = wizard("echotool1");
        // The option value holds "collectionID=..." for the Systems by Type collection; it is
        // URL-encoded because it contains '='.
        String page = myBrowser.get("/mxportal/taskandjob/targetSelection.jsp?timeStamp=" + timeStamp);
        String tree = myBrowser.get("/mxportal/taskandjob/displayGroupContents.jsp?timeStamp=" + timeStamp + "&collection="
            + URLEncoder.encode(match("<option value='(collectionID=\\w+);collectionName=Systems by Type;", page), "UTF-8"));
        // Selects the All Systems node through its MXTREE_SEL id; [^\n]* keeps the match on the
        // node's own line.
        myBrowser.get("/mxportal/taskandjob/displayGroupContents.jsp?timeStamp=" + timeStamp + "&tree=ID_MY_TREE&select="
            + match("id='MXTREE_SEL_(\\w+)'[^\\n]*>All Systems</span>", tree) + "&selected=true");
        // Add targets takes the tree's selection; the bucket then links to a page that lists the
        // chosen list's systems, which must include SELF.
        myBrowser.post("/mxportal/taskandjob/targetSelection.jsp", "timeStamp", timeStamp, "addTree", "Add targets");
        String bucket = myBrowser.get("/mxportal/taskandjob/targetSelectionNodeBucket.jsp?pageType=0&timeStamp=" + timeStamp);
        String systems = myBrowser.get(match("(/mxportal/taskandjob/queryListSystemNames.jsp\\?queryID=\\w+)", bucket));
        assertTrue(systems, systems.contains("<td nowrap>" + SELF + "</td>"));
    }

    @Test(timeout = 300000)
    public void aTimeFilterMadeOnItsPageIsOfferedByTheScheduleStepAndKeptWithTheTask() throws Exception {
        // New answers with a form carrying the filter's own time stamp, which the save below must
        // send back.
        String filters = myBrowser.post("/mxportal/taskandjob/timeFilters.jsp", "new", "New");
        // The same value is given for each of the seven days day0 to day6.
        String[] fields = {"tfTimeStamp", match("name=\"tfTimeStamp\" value=\"(\\d+)\"", filters), "mode", "0",
            "name", "nights1", "day0", "255", "day1", "255", "day2", "255", "day3", "255", "day4", "255", "day5", "255",
            "day6", "255", "save", "Save"};
        // After the save, the filter list must offer nights1 as an option.
        assertTrue(myBrowser.post("/mxportal/taskandjob/timeFilters.jsp", fields).contains(">nights1</option>"));
        String timeStamp = wizard("echotool1");
        chooseSelf(timeStamp);
        // The schedule step is read only to find the option value of nights1, which is then posted
        // with a manual schedule and the time filter switched on.
        String schedule = myBrowser.get("/mxportal/taskandjob/scheduleTask.jsp?timeStamp=" + timeStamp);
        myBrowser.post("/mxportal/taskandjob/executeTask.jsp", "timeStamp", timeStamp, "taskName", "night task1",
            "scheduleType", "manual", "useTimeFilter", "on", "timeFilter",
            match("value='(\\d+)'>nights1</option>", schedule), "schedule", "Schedule");
        // mxtask -lf prints the task's definition, which must name the filter.
        String task = ourInstall.run("mxtask", new String[] {"-lf", "night task1"}).output;
        assertTrue(task, task.contains("<timefilter name=\"nights1\">"));
    }

    @Test(timeout = 300000)
    public void aCustomToolMadeOnItsPageIsListedByMxtool() throws Exception {
        // An empty description, comments and menu placement are posted as given; the three counts
        // of zero post no rows of environment variables, copied files or parameters.
        String page = myBrowser.post("/mxportal/taskandjob/customTools.jsp", "toolType", "ssa", "toolName",
            "customtool1", "description", "", "comments", "", "menuPlacement", "", "command", "/bin/echo custom",
            "schedulable", "on", "radioUserAccount", "typeSpecialUser", "radioMaxTargets", "maxUnlimited",
            "numEnvVarsShown", "0", "numCopyFilesShown", "0", "numParametersShown", "0", "new", "New");
        assertTrue(page, page.contains("<td>customtool1</td>"));
        // The tool must show on the page's table and in mxtool -ln alike.
        assertTrue(ourInstall.run("mxtool", new String[] {"-ln"}).output.contains("customtool1"));
    }

    @Test(timeout = 300000)
    public void aWebLaunchToolRunFromTheWizardAnswersWithItsUrlSignedWithALogonToken() throws Exception {
        // The wizard is posted straight to executeTask with no target step; weblaunch1 was defined
        // not to accept targets.
        String page = myBrowser.post("/mxportal/taskandjob/executeTask.jsp", "timeStamp", wizard("weblaunch1"));
        // The href is HTML-escaped, so &amp; is turned back into & before the URL is matched and
        // its signature checked.
        String url = match("id=\"ID_WEB_LAUNCH_URL\" href=\"([^\"]*)\"", page).replace("&amp;", "&");
        assertTrue(url, url.matches("https://127\\.0\\.0\\.1/launched\\?token=\\w+&_sig=\\w+"));
        // signed with the server's key, as the launched tool has the SOAP API check it (isValidURL)
        ObjectInputStream key = new ObjectInputStream(
            new FileInputStream(new File(ourInstall.getHome(), "config/.bconfig.server")));
        Signature signature = Signature.getInstance("DSA");
        signature.initVerify((PublicKey) key.readObject());
        key.close();
        // The signed bytes are the URL up to "&_sig=": for ".../launched?token=ab&_sig=0f" they
        // are the UTF-8 bytes of ".../launched?token=ab", and "0f" is parsed as hex.
        signature.update(url.substring(0, url.lastIndexOf("&_sig=")).getBytes("UTF-8"));
        assertTrue(url, signature.verify(HexFormat.of().parseHex(match("_sig=(\\w+)", url))));
    }

    /**
     * A data collection job on 127.0.0.1, whose CIM server is down, and on 127.0.0.3, which answers nothing: under all
     * jobs each target's output is in words (the tool's resource file), and the job page's frames all load.
     */
    @Test(timeout = 300000)
    public void whenACollectedSystemsCimServerIsDownTheDataCollectionJobSaysSoInWords() throws Exception {
        // Normally the earlier collection tests have already run collect; this call covers a run
        // of this test alone, which also needs datacollection.xml.
        if (ourCimom == null) {
            collect("identified over WBEM");
        }
        ok("mxnode", "-a", "127.0.0.3", "-w");
        File query = new File(ourInstall.getHome(), "dcquery.xml");
        Files.write(query.toPath(), ("<query-list><query name=\"Loopback 1 to 3\" type=\"DeviceViews\" category-name=\"SysByType\">"
            + "<criteria name=\"CriteriaByIPAddress\" sense=\"INCLUDE\"><value>127.0.0.1-127.0.0.3</value></criteria>"
            + "</query></query-list>").getBytes("UTF-8"));
        ok("mxquery", "-a", "-f", query.getPath());
        // Reuses the parameters file that the first collect wrote.
        ok("mxtask", "-c", "Collect in words", "-q", "Loopback 1 to 3", "-w", "tmanual", "-t", "Data Collection", "-f",
            new File(ourInstall.getHome(), "datacollection.xml").getPath());
        // The server is down only while the task runs; finally restarts it on its port even when
        // an assertion fails.
        ourCimom.stop();
        try {
            ok("mxtask", "-e", "Collect in words");
            String outputs = "";
            // Polls for up to a minute, until both targets' messages appear.
            for (int i = 0; i < 60 && !(outputs.contains("The WBEM server of the system did not respond.")
                && outputs.contains("127.0.0.3: The system supports none of the protocols")); i++) {
                Thread.sleep(1000);
                outputs = targetOutputs("Collect in words");
            }
            assertTrue(outputs, outputs.contains("Collection over WBEM:\nThe WBEM server of the system did not respond.\n"
                + "The data collection could not connect to the WBEM (CIM) server of the system."));
            assertTrue(outputs, outputs.contains("127.0.0.3: The system supports none of the protocols the data collection"
                + " uses (SNMP, DMI, WBEM); nothing was collected."));
            // No raw keys starting with taskStatus. or detachedDc. may appear in place of the
            // words.
            assertFalse(outputs, outputs.matches("(?s).*(taskStatus|detachedDc)\\..*"));
        } finally {
            ourCimom.start(ourCimomPort);
        }
    }

    /**
     * The targets of the newest job of the task under all jobs, each as "name: output"; every frame of the job's
     * page loads.
     */
    private String targetOutputs(String task) throws Exception {
        // The time stamp selectJob returns keys every page read below.
        String timeStamp = myBrowser.selectJob(task);
        String page = myBrowser.get("/mxportal/taskandjob/allJobs.jsp?taskAndJobTimeStamp=" + timeStamp);
        // Each iframe source of the job page is fetched, unescaped as above, and must answer 200.
        Matcher frames = Pattern.compile("<iframe [^>]*src='([^']+)'").matcher(page);
        while (frames.find()) {
            myBrowser.get(frames.group(1).replace("&amp;", "&"));
            assertEquals(frames.group(1), 200, myBrowser.myStatus);
        }
        String targets = myBrowser.get("/mxportal/taskandjob/jobTargetsTable.jsp?taskAndJobTimeStamp=" + timeStamp);
        StringBuilder outputs = new StringBuilder();
        for (int i = 0; targets.contains("ID_MY_TABLE_SEL_" + i + "'"); i++) {
            myBrowser.get("/mxportal/taskandjob/jobTargetsTable.jsp?taskAndJobTimeStamp=" + timeStamp
                + "&table=ID_MY_TABLE&select=" + i + "&selected=true");
            myBrowser.get("/mxportal/taskandjob/jobTargetsTable.jsp?taskAndJobTimeStamp=" + timeStamp);
            String result = myBrowser.get("/mxportal/taskandjob/targetResults.jsp?tab=STDOUT&taskAndJobTimeStamp=" + timeStamp);
            outputs.append(match("<td>Target:</td><td>([^<]*)</td>", result)).append(": ")
                .append(match("(?s)<div id=\"ID_TARGET_OUTPUT\">(.*?)</div>", result).replaceAll("<[^>]*>", "").trim())
                .append('\n');
        }
        return outputs.toString();
    }

    @Test(timeout = 300000)
    public void whenTheCoreDaemonRestartsItsTasksAreListedAgain() throws Exception {
        // The task is made with the CLI before the restart, so listing it afterwards shows it came
        // back from the server's store.
        ok("mxtask", "-c", "restart task1", "-q", "All Systems", "-w", "tmanual", "-t", "echotool1");
        // Stops the daemon, starts mxdomainmgr again with secureRMI, and waits for the web
        // container before the CLI is asked.
        ourInstall.stopLastDaemon();
        ourInstall.daemon("mxdomainmgr", "secureRMI", new String[0]);
        PortalBrowser.waitForWebContainer(ourInstall);
        assertTrue(ourInstall.run("mxtask", new String[] {"-lt"}).output.contains("restart task1"));
    }

    /** A discovery task made on the discovery page with the address ranges, saved and run: the systems it added. */
    private List discover(String name, String ranges) throws Exception {
        // The system list is taken before the post, so added reports only what this discovery
        // brought.
        List before = nodeNames();
        myBrowser.post("/mxportal/settings/AutoDiscoveryList.jsp", "new", "New");
        // Save and Run Now both stores the discovery and starts it; the answer must list it by
        // name.
        String page = myBrowser.post("/mxportal/settings/AutoDiscoveryList.jsp", "mode", "new", "discoveryName",
            name, "ipCheckbox", "on", "inclusionTextBox", ranges, "saveAndRun", "Save and Run Now");
        assertTrue(page, page.contains("<td class='mxtable-content' >" + name + "</td>"));
        return added(before);
    }

    @Test(timeout = 300000)
    public void aDiscoveryOfTheLoopbackAddressAddsTheSystem() throws Exception {
        assertEquals(1, discover("Loopback", "127.0.0.1").size());
    }

    @Test(timeout = 300000)
    public void aDiscoveryTemplateIsSavedAndADiscoveryUsesIt() throws Exception {
        // The template is uploaded as a multipart form, with its name and one address as contents;
        // the discovery then names it with "@loopback2".
        String saved = myBrowser.postMultipart("/mxportal/settings/AutoDiscoveryTemplates.jsp?newOrEdit=new",
            "fileName", "loopback2", "fileContents", "127.0.0.2");
        assertTrue(saved, saved.contains("<td class=\"mxtable-content\">loopback2</td>"));
        assertEquals(1, discover("Templated", "@loopback2").size());
    }

    @Test(timeout = 300000)
    public void aHostsFileIsSavedAndItsSystemsAreAdded() throws Exception {
        List before = nodeNames();
        // The contents follow the hosts file layout, an address followed by names; saveIt=1 stores
        // the file, and its row number on the answer is used to add its systems.
        String saved = myBrowser.postMultipart("/mxportal/settings/manualDiscoveryHost.jsp?newOrEdit=new&saveIt=1",
            "fileName", "loopback5", "fileContents", "127.0.0.5    loop5.example    loop5\n");
        String row = match("name=\"row\" value=\"(\\d+)\"></td>\\s*<td class=\"mxtable-content\">loopback5<", saved);
        String page = myBrowser.get("/mxportal/settings/manualDiscoveryHost.jsp?addSystems=Add+Systems&row=" + row);
        // No error text may show, and exactly one system must be added, the one at 127.0.0.5.
        assertFalse(page, page.contains("errorTextBold"));
        assertEquals(before.toString(), 1, added(before).size());
    }

    @Test(timeout = 300000)
    public void aReportMadeOnItsPageRunsWithItsItems() throws Exception {
        // The form gives both the value of the All Systems query and the value of the Inventory
        // IPAddress item.
        String form = myBrowser.get("/mxportal/reporting/ReportsConfig.jsp");
        String reports = myBrowser.post("/mxportal/reporting/ReportsConfig.jsp", "newReportName", "Addresses", "query",
            match("<option value=\"(\\w+)\">All Systems<", form), "item", match("value=\"(\\d+)\"> Inventory: IPAddress<", form),
            "save", "Save");
        // The new report is run by its row number; the result must have an IPAddress column and no
        // Name column, so only the chosen item is shown.
        String row = match("name=\"row\" value=\"(\\d+)\"></td>\\s*<td class=\"mxtable-content\">Addresses<", reports);
        String result = myBrowser.post("/mxportal/reporting/ReportsManage.jsp", "row", row, "run", "Run");
        assertTrue(result, result.contains("<h3>Addresses</h3>") && result.contains(">IPAddress</a></TH>"));
        assertFalse(result, result.contains(">Name</a></TH>"));
    }

    @Test(timeout = 300000)
    public void anEventHandlingTaskLimitedToASystemListActsOnItsEvents() throws Exception {
        String form = myBrowser.get("/mxportal/actiononevents/ActionOnEvents.jsp?reqType=new");
        // All Events is the preselected event query; systemWizardMode 1 limits the task to the All
        // Systems list, and clearEvent makes it clear the events.
        String done = myBrowser.post("/mxportal/actiononevents/ActionOnEvents.jsp", "taskName", "Clear listed",
            "eventQueryID", match("option selected value='queryID=(\\d+);queryName=All Events", form),
            "systemWizardMode", "1", "systemQueryID", match("value='queryID=(\\d+);queryName=All Systems;", form),
            "clearEvent", "on", "create", "Done");
        assertTrue(done, done.contains("id=\"ID_AOE_DONE\">Clear listed<"));
        // the task acts on the events that came after its first look at its lists: a new system's event
        Connection c = ourInstall.openDatabase();
        try {
            PreparedStatement s = c.prepareStatement("select count(*) from notices n join devices d"
                + " on d.deviceKey = n.deviceKey where d.name like 'clearsys%' and n.cleared is not null");
            int cleared = 0;
            // Every 20th try (i = 0, 20, ..., 100) adds a new system, at most six, and the tries
            // are 2 s apart: up to four minutes, within the five-minute timeout. The loop ends
            // once any clearsys event is cleared.
            for (int i = 0; i < 120 && cleared == 0; i++) {
                if (i % 20 == 0) {
                    ok("mxnode", "-a", "clearsys" + i);
                }
                Thread.sleep(2000);
                ResultSet r = s.executeQuery();
                r.next();
                cleared = r.getInt(1);
            }
            assertTrue("no event of a new system was cleared", cleared > 0);
        } finally {
            c.close();
        }
    }

    @Test(timeout = 300000)
    public void anEventHandlingTaskMailsAMatchingEvent() throws Exception {
        // the mail server of the global settings: a sink on a loopback address of its own, port 25
        ServerSocket sink = new ServerSocket();
        // Set before bind, so the port can be bound again while a closed connection to it still
        // lingers.
        sink.setReuseAddress(true);
        sink.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.19"), 25));
        // Opened in append mode, so the settings file keeps its content and gains these two lines.
        PrintWriter settings = new PrintWriter(new FileWriter(new File(ourInstall.getHome(), "config/globalsettings.props"), true));
        settings.println("EmailHostName=127.0.0.19");
        settings.println("EmailFromAddress=server@example.com");
        settings.close();

        String form = myBrowser.get("/mxportal/actiononevents/ActionOnEvents.jsp?reqType=new");
        String done = myBrowser.post("/mxportal/actiononevents/ActionOnEvents.jsp", "taskName", "Mail events",
            "eventQueryID", match("option selected value='queryID=(\\d+);queryName=All Events", form),
            "systemWizardMode", "0", "sendMail", "on", "mailTo", "oncall@example.com", "mailSubject", "please look",
            "mailFormat", "Standard", "create", "Done");
        assertTrue(done, done.contains("id=\"ID_AOE_DONE\">Mail events<"));
        assertTrue(myBrowser.get("/mxportal/actiononevents/ManageActionOnEvents.jsp").contains("Mail events"));

        // the task acts on the events that came after its first look at the list: a new system's event
        sink.setSoTimeout(25000);
        StringBuilder mail = new StringBuilder();
        for (int i = 0; i < 6 && mail.length() == 0; i++) {
            ok("mxnode", "-a", "mailsys" + i);
            try {
                Socket s = sink.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                PrintWriter reply = new PrintWriter(s.getOutputStream(), true);
                // Plays the SMTP server: a 220 greeting, 250 for each command, and 354 after DATA,
                // whose lines are kept up to the lone "." line. QUIT ends the talk without a
                // reply.
                reply.print("220 sink\r\n");
                reply.flush();
                for (String line; (line = in.readLine()) != null && !line.startsWith("QUIT");) {
                    mail.append(line).append('\n');
                    if (line.startsWith("DATA")) {
                        reply.print("354 go\r\n");
                        reply.flush();
                        while (!(line = in.readLine()).equals(".")) {
                            mail.append(line).append('\n');
                        }
                    }
                    reply.print("250 ok\r\n");
                    reply.flush();
                }
                s.close();
            } catch (SocketTimeoutException e) {
                // the task's first look at the list, or the scheduler's next pass, is still to come
            }
        }
        sink.close();
        assertTrue(mail.toString(), mail.toString().contains("RCPT TO:<oncall@example.com>"));
        // The subject must hold the new system's name, mailsys with one digit, the event's text,
        // then the subject set on the form.
        assertTrue(mail.toString(), mail.toString().matches("(?s).*\nSubject: mailsys\\d: System discovered: please look\n.*"));
    }

    @Test(timeout = 300000)
    public void theInventoryReportShowsWhatADataCollectionTaskCollected() throws Exception {
        collect("collected by the task");
        String reports = myBrowser.get("/mxportal/reporting/ReportsManage.jsp");
        String row = match("name=\"row\" value=\"(\\d+)\"></td>\\s*<td class=\"mxtable-content\">Inventory<", reports);
        String result = myBrowser.post("/mxportal/reporting/ReportsManage.jsp", "row", row, "run", "Run");
        assertTrue(result, result.contains("<h3>Inventory</h3>"));
        assertTrue(result, result.matches("(?s).*<TR[^>]*><TD>collected by the task</TD><TD>127\\.0\\.0\\.1</TD><TD>collected\\.example</TD></TR>.*"));
    }

    @Test(timeout = 300000)
    public void twoCollectedSnapshotsAreComparedWithTheirDates() throws Exception {
        collect("before the change");
        collect("after the change");
        String guid = match("\nGUID: (\\w+)\n", ourInstall.run("mxnode", new String[] {"-ld", "127.0.0.1"}).output);
        String page = myBrowser.post("/mxportal/reporting/SnapshotComparison.jsp", "guid", guid);
        // every snapshot listed is chosen; each row shows when it was collected
        Matcher rows = Pattern.compile("singleSnapshotSelection_SEL_(\\d+)'[^<]*</td>\\s*<td[^>]*>[^<]*</td>\\s*<td[^>]*>([^<]*)</td>")
            .matcher(page);
        List dates = new ArrayList();
        while (rows.find()) {
            myBrowser.get("/mxportal/reporting/SnapshotComparison.jsp?table=singleSnapshotSelection&select=" + rows.group(1)
                + "&selected=true");
            dates.add(rows.group(2));
        }
        // At least the two snapshots just taken must be listed and selected before Compare.
        assertTrue(page, dates.size() >= 2);
        String result = myBrowser.post("/mxportal/reporting/SnapshotComparison.jsp", "compare", "Compare", "category", "Inventory");
        assertTrue(result, result.contains("ID_COMPARISON_RESULT"));
        // Each listed date must show as a cell of the result, and no date may fall in 1970, the
        // epoch's year.
        for (int i = 0; i < dates.size(); i++) {
            assertTrue(dates.get(i) + " in " + result, result.contains("<TD>" + dates.get(i) + "</TD>"));
        }
        assertFalse(result, result.contains("1970"));
        assertTrue(result, result.contains("before the change") && result.contains("after the change"));
    }
}
