package com.hp.mx.portal.ui;

import static com.hp.mx.portal.ui.MxPortalTest.match;
import static com.hp.mx.portal.ui.MxPortalTest.ok;
import static com.hp.mx.portal.ui.MxPortalTest.ourInstall;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import java.security.PublicKey;
import java.security.Signature;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The task and job, discovery, automatic event handling and report screens of the portal on loopback, signed
 * in with the PAM account as MxPortalTest sets it up, with the server's tools added from the install's
 * tools/SystemTools.xml as the README has it. Inventory data and snapshots, which data collection keeps, are
 * written into the install's database as the collector writes them. The custom tools and time filters are
 * made on their pages and read back with the CLI; a web launch tool's URL carries a SOAP logon token, signed
 * with the server's key.
 */
public class MxTasksAndReportsTest {

    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");
    private static final String SELF = selfName();

    private PortalBrowser myBrowser;

    @BeforeClass
    public static void start() throws Exception {
        MxPortalTest.start();
        ok("mxtool", "-a", "-f", ourInstall.getHome() + "/tools/SystemTools.xml");
        File tool = new File(ourInstall.getHome(), "echotool.xml");
        FileWriter out = new FileWriter(tool);
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tool-list>\n"
            + "  <tool name=\"echotool1\" type=\"MSA\" owner=\"root\" executed-by=\"root\">\n"
            + "    <command log-output=\"true\" msa-node=\"" + SELF + "\">/bin/echo hello-from-the-wizard</command>\n"
            + "  </tool>\n  <tool name=\"weblaunch1\" type=\"WEB\" accepts-targets=\"false\">\n"
            + "    <web-launch main-url=\"https://127.0.0.1/launched?token=%y\" />\n  </tool>\n</tool-list>\n");
        out.close();
        ok("mxtool", "-a", "-f", tool.getPath());
    }

    @Before
    public void signIn() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        myBrowser = new PortalBrowser(ourInstall);
        myBrowser.signIn(USER, PASSWORD);
    }

    private static String selfName() {
        try {
            return InetAddress.getLocalHost().getHostName().split("\\.")[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new task wizard of the tool, as its entry of the tools menu opens it; its time stamp. */
    private String wizard(String tool) throws Exception {
        String menu = myBrowser.get("/mxportal/MxPortalInner.jsp?panel=0");
        String guid = match("MxToolLaunch\\(&#39;(\\w+)&#39;\\)'>&raquo;&nbsp;" + tool, menu);
        String page = myBrowser.get("/mxportal/taskandjob/taskWizard.jsp?id=" + guid);
        assertTrue(page, page.contains("taskWizardPages[0] = '/mxportal/taskandjob/"));
        return match("ID_TIME_STAMP\" style=\"display:none\">(\\d+)<", page);
    }

    /** The server's own system chosen as the wizard's target. */
    private void chooseSelf(String timeStamp) throws Exception {
        String page = myBrowser.get("/mxportal/taskandjob/targetSelection.jsp?timeStamp=" + timeStamp);
        myBrowser.post("/mxportal/taskandjob/targetSelection.jsp", "timeStamp", timeStamp,
            "guid", match("<option value=\"(\\w+)\">" + SELF + "<", page), "next", "Next");
    }

    private static Connection database() throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + ourInstall.getDatabaseName(),
            "postgres", "");
    }

    private static void update(Connection c, String sql, Object[] values) throws Exception {
        PreparedStatement s = c.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            s.setObject(i + 1, values[i]);
        }
        s.executeUpdate();
        s.close();
    }

    private static int deviceKey(Connection c, String name) throws Exception {
        PreparedStatement s = c.prepareStatement("select deviceKey from devices where name = ?");
        s.setString(1, name);
        ResultSet r = s.executeQuery();
        assertTrue(name + " is not a system", r.next());
        return r.getInt(1);
    }

    @Test(timeout = 300000)
    public void aCommandToolRunFromTheWizardShowsItsJobAndOutputUnderAllJobs() throws Exception {
        String timeStamp = wizard("echotool1");
        chooseSelf(timeStamp);
        String confirmation = myBrowser.post("/mxportal/taskandjob/toolConfirmation.jsp", "timeStamp", timeStamp);
        assertTrue(confirmation, confirmation.contains("/bin/echo hello-from-the-wizard"));
        String jobs = myBrowser.post("/mxportal/taskandjob/executeTask.jsp", "timeStamp", timeStamp, "runNow", "Run Now");
        assertTrue(jobs, jobs.contains("id='ID_MY_TABLE_ROW_0' class='mxtable-row-selected'"));
        assertFalse(jobs, jobs.contains("&lt;a href="));
        String output = "";
        for (int i = 0; i < 30 && !output.contains("hello-from-the-wizard"); i++) {
            Thread.sleep(1000);
            String page = myBrowser.get("/mxportal/taskandjob/allJobs.jsp?taskAndJobTimeStamp="
                + match("name=\"taskAndJobTimeStamp\" value=\"(\\d+)\"", jobs));
            if (page.contains("/taskandjob/targetResults.jsp")) {
                output = myBrowser.get(match("src='(/mxportal/taskandjob/targetResults.jsp[^']*)'", page).replace("&amp;", "&"));
            }
        }
        assertTrue(output, output.matches("(?s).*<div id=\"ID_TARGET_OUTPUT\">hello-from-the-wizard\\s*</div>.*"));
    }

    @Test(timeout = 300000)
    public void aTaskScheduledForLaterShowsUnderAllTasksAndIsDeleted() throws Exception {
        String timeStamp = wizard("echotool1");
        chooseSelf(timeStamp);
        String tomorrow = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(System.currentTimeMillis() + 86400000L));
        String tasks = myBrowser.post("/mxportal/taskandjob/executeTask.jsp", "timeStamp", timeStamp, "taskName",
            "later task1", "scheduleType", "once", "intervalDate", tomorrow, "intervalTime",
            DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()), "schedule", "Schedule");
        assertTrue(tasks, tasks.contains("<td class='propertyValue'>later task1</td>"));
        assertTrue(tasks, tasks.contains("Once on "));
        assertTrue(ourInstall.run("mxtask", new String[] {"-lt"}).output.contains("later task1"));
        String left = myBrowser.post("/mxportal/taskandjob/allTasks.jsp", "taskAndJobTimeStamp",
            match("name=\"taskAndJobTimeStamp\" value=\"(\\d+)\"", tasks), "delete", "Delete");
        assertFalse(left, left.contains("later task1"));
        assertFalse(ourInstall.run("mxtask", new String[] {"-lt"}).output.contains("later task1"));
    }

    @Test(timeout = 300000)
    public void aWizardStepWithNoTargetShowsTheWizardsMessage() throws Exception {
        String timeStamp = wizard("echotool1");
        String page = myBrowser.post("/mxportal/taskandjob/targetSelection.jsp", "timeStamp", timeStamp, "next", "Next");
        assertTrue(page, page.contains("No targets are selected."));
        assertFalse(page, page.contains("onload=\"MxTaskWizardGo"));
    }

    @Test(timeout = 300000)
    public void aSystemListChosenInTheWizardsCollectionTreeListsItsSystems() throws Exception {
        String timeStamp = wizard("echotool1");
        String page = myBrowser.get("/mxportal/taskandjob/targetSelection.jsp?timeStamp=" + timeStamp);
        String tree = myBrowser.get("/mxportal/taskandjob/displayGroupContents.jsp?timeStamp=" + timeStamp + "&collection="
            + URLEncoder.encode(match("<option value='(collectionID=\\w+);collectionName=Systems by Type;", page), "UTF-8"));
        myBrowser.get("/mxportal/taskandjob/displayGroupContents.jsp?timeStamp=" + timeStamp + "&tree=ID_MY_TREE&select="
            + match("id='MXTREE_SEL_(\\w+)'[^\\n]*>All Systems</span>", tree) + "&selected=true");
        myBrowser.post("/mxportal/taskandjob/targetSelection.jsp", "timeStamp", timeStamp, "addTree", "Add targets");
        String bucket = myBrowser.get("/mxportal/taskandjob/targetSelectionNodeBucket.jsp?pageType=0&timeStamp=" + timeStamp);
        String systems = myBrowser.get(match("(/mxportal/taskandjob/queryListSystemNames.jsp\\?queryID=\\w+)", bucket));
        assertTrue(systems, systems.contains("<td nowrap>" + SELF + "</td>"));
    }

    @Test(timeout = 300000)
    public void aTimeFilterMadeOnItsPageIsOfferedByTheScheduleStepAndKeptWithTheTask() throws Exception {
        String filters = myBrowser.post("/mxportal/taskandjob/timeFilters.jsp", "new", "New");
        String[] fields = {"tfTimeStamp", match("name=\"tfTimeStamp\" value=\"(\\d+)\"", filters), "mode", "0",
            "name", "nights1", "day0", "255", "day1", "255", "day2", "255", "day3", "255", "day4", "255", "day5", "255",
            "day6", "255", "save", "Save"};
        assertTrue(myBrowser.post("/mxportal/taskandjob/timeFilters.jsp", fields).contains(">nights1</option>"));
        String timeStamp = wizard("echotool1");
        chooseSelf(timeStamp);
        String schedule = myBrowser.get("/mxportal/taskandjob/scheduleTask.jsp?timeStamp=" + timeStamp);
        myBrowser.post("/mxportal/taskandjob/executeTask.jsp", "timeStamp", timeStamp, "taskName", "night task1",
            "scheduleType", "manual", "useTimeFilter", "on", "timeFilter",
            match("value='(\\d+)'>nights1</option>", schedule), "schedule", "Schedule");
        String task = ourInstall.run("mxtask", new String[] {"-lf", "night task1"}).output;
        assertTrue(task, task.contains("<timefilter name=\"nights1\">"));
    }

    @Test(timeout = 300000)
    public void aCustomToolMadeOnItsPageIsListedByMxtool() throws Exception {
        String page = myBrowser.post("/mxportal/taskandjob/customTools.jsp", "toolType", "ssa", "toolName",
            "customtool1", "description", "", "comments", "", "menuPlacement", "", "command", "/bin/echo custom",
            "schedulable", "on", "radioUserAccount", "typeSpecialUser", "radioMaxTargets", "maxUnlimited",
            "numEnvVarsShown", "0", "numCopyFilesShown", "0", "numParametersShown", "0", "new", "New");
        assertTrue(page, page.contains("<td>customtool1</td>"));
        assertTrue(ourInstall.run("mxtool", new String[] {"-ln"}).output.contains("customtool1"));
    }

    @Test(timeout = 300000)
    public void aWebLaunchToolRunFromTheWizardAnswersWithItsUrlSignedWithALogonToken() throws Exception {
        String page = myBrowser.post("/mxportal/taskandjob/executeTask.jsp", "timeStamp", wizard("weblaunch1"));
        String url = match("id=\"ID_WEB_LAUNCH_URL\" href=\"([^\"]*)\"", page).replace("&amp;", "&");
        assertTrue(url, url.matches("https://127\\.0\\.0\\.1/launched\\?token=\\w+&_sig=\\w+"));
        // signed with the server's key, as the launched tool has the SOAP API check it (isValidURL)
        ObjectInputStream key = new ObjectInputStream(
            new FileInputStream(new File(ourInstall.getHome(), "config/.bconfig.server")));
        Signature signature = Signature.getInstance("DSA");
        signature.initVerify((PublicKey) key.readObject());
        key.close();
        signature.update(url.substring(0, url.lastIndexOf("&_sig=")).getBytes("UTF-8"));
        assertTrue(url, signature.verify(HexFormat.of().parseHex(match("_sig=(\\w+)", url))));
    }

    @Test(timeout = 300000)
    public void theTasksAreListedAgainAfterTheCoreDaemonRestarts() throws Exception {
        ok("mxtask", "-c", "restart task1", "-q", "All Systems", "-w", "tmanual", "-t", "echotool1");
        ourInstall.stopLastDaemon();
        ourInstall.daemon("mxdomainmgr", "secureRMI", new String[0]);
        PortalBrowser.waitForWebContainer(ourInstall);
        assertTrue(ourInstall.run("mxtask", new String[] {"-lt"}).output.contains("restart task1"));
    }

    @Test(timeout = 300000)
    public void aDiscoveryOfTheLoopbackAddressAddsTheSystem() throws Exception {
        List before = Arrays.asList(ourInstall.run("mxnode", new String[] {"-ln"}).output.split("\n"));
        myBrowser.post("/mxportal/settings/AutoDiscoveryList.jsp", "new", "New");
        String page = myBrowser.post("/mxportal/settings/AutoDiscoveryList.jsp", "mode", "new", "discoveryName",
            "Loopback", "ipCheckbox", "on", "inclusionTextBox", "127.0.0.1", "saveAndRun", "Save and Run Now");
        assertTrue(page, page.contains("<td class='mxtable-content' >Loopback</td>"));
        List added = new ArrayList();
        for (int i = 0; i < 60 && added.isEmpty(); i++) {
            Thread.sleep(1000);
            added = new ArrayList(Arrays.asList(ourInstall.run("mxnode", new String[] {"-ln"}).output.split("\n")));
            added.removeAll(before);
        }
        assertTrue(before.toString(), added.size() == 1);
    }

    @Test(timeout = 300000)
    public void anEventHandlingTaskMailsAMatchingEvent() throws Exception {
        // the mail server of the global settings: a sink on a loopback address of its own, port 25
        ServerSocket sink = new ServerSocket();
        sink.setReuseAddress(true);
        sink.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.19"), 25));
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
        assertTrue(mail.toString(), mail.toString().matches("(?s).*\nSubject: mailsys\\d: System discovered: please look\n.*"));
    }

    @Test(timeout = 300000)
    public void theInventoryReportRunFromTheReportsPageShowsTheSystems() throws Exception {
        Connection c = database();
        try {
            int key = deviceKey(c, SELF);
            update(c, "insert into CIM_ComputerSystem (computerSystem_LUID, nodeID, snapshotID, name, description)"
                + " values (?, ?, -1, ?, ?)", new Object[] {new Integer(key), new Integer(key), SELF, "the server itself"});
        } finally {
            c.close();
        }
        String reports = myBrowser.get("/mxportal/reporting/ReportsManage.jsp");
        String row = match("name=\"row\" value=\"(\\d+)\"></td>\\s*<td class=\"mxtable-content\">Inventory<", reports);
        String result = myBrowser.post("/mxportal/reporting/ReportsManage.jsp", "row", row, "run", "Run");
        assertTrue(result, result.contains("<h3>Inventory</h3>"));
        assertTrue(result, result.matches("(?s).*<TD[^>]*>the server itself</TD>.*<TD[^>]*>" + SELF + "</TD>.*"));
    }

    @Test(timeout = 300000)
    public void twoSnapshotsOfASystemAreCompared() throws Exception {
        Connection c = database();
        String guid;
        try {
            int key = deviceKey(c, SELF);
            Object[][] snapshots = {{1, "a", "first", 1797000000000L}, {2, "b", "second", 1797090000000L}};
            for (int i = 0; i < snapshots.length; i++) {
                update(c, "insert into NodeSnapshot (nodeID, snapshotID, tag, description, collectionDateTime, returnCode,"
                    + " status, dataAvailable) values (?, ?, ?, ?, ?, 0, '0', 1)", new Object[] {new Integer(key),
                    snapshots[i][0], snapshots[i][1], snapshots[i][2], snapshots[i][3]});
            }
            Object[][] software = {{1001, 1, "5.1"}, {1002, 2, "5.2"}};
            for (int i = 0; i < software.length; i++) {
                update(c, "insert into CIM_SoftwareElement (softwareElement_LUID, nodeID, snapshotID, name, version)"
                    + " values (?, ?, ?, 'bash', ?)", new Object[] {software[i][0], new Integer(key), software[i][1],
                    software[i][2]});
            }
            PreparedStatement s = c.prepareStatement("select mxGuid from devices where deviceKey = ?");
            s.setInt(1, key);
            ResultSet r = s.executeQuery();
            assertTrue(r.next());
            guid = r.getString(1).trim();
        } finally {
            c.close();
        }
        String page = myBrowser.post("/mxportal/reporting/SnapshotComparison.jsp", "guid", guid);
        assertTrue(page, page.contains(">first</td>") && page.contains(">second</td>"));
        for (int i = 0; i < 2; i++) {
            myBrowser.get("/mxportal/reporting/SnapshotComparison.jsp?table=singleSnapshotSelection&select="
                + match("singleSnapshotSelection_SEL_(\\d+)'[^<]*</td>\\s*<td[^>]*>[^<]*</td>\\s*<td[^>]*>[^<]*</td>\\s*<td[^>]*>"
                + (i == 0 ? "first" : "second"), page) + "&selected=true");
        }
        String result = myBrowser.post("/mxportal/reporting/SnapshotComparison.jsp", "compare", "Compare", "category", "Software");
        assertTrue(result, result.contains("ID_COMPARISON_RESULT"));
        assertTrue(result, result.matches("(?s).*version.*5\\.1.*5\\.2.*"));
    }
}
