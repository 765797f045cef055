package com.hp.mx.core.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.hmmo.standin.ConfigurationAgent;
import com.hp.hmmo.standin.StandInAgent;
import com.hp.hmmo.standin.WebAgent;
import com.hp.mx.core.daemon.RunningInstall;
import com.hp.mx.core.tools.diskthresh.DiskThresholdDataModel;
import com.hp.mx.core.tools.directoryservice.DirectoryGroupsDataModel;
import com.hp.mx.core.tools.groupconfiguration.GCTaskModel;
import com.hp.mx.core.tools.protocolsettings.ProtocolSettingsConfigObject;
import com.hp.mx.core.tools.systemattributes.SnoozeTaskModel;
import com.hp.mx.core.tools.systemattributes.SystemAttributesTaskModel;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.core.utilities.xmlserialize.XeXmlSerializable;
import com.hp.mx.portal.ui.MxPortalTest;
import com.hp.mx.portal.ui.PortalBrowser;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The system tools of the install's tools/SystemTools.xml, each run as a task (mxtask -c ... -f with the
 * parameters its task model writes, or mxexec) on systems of loopback addresses where nothing answers or a
 * stand-in management agent does, through the daemons: what each changes on its systems (mxnode -ld, the protocol
 * settings and directory groups kept for them, what the stand-in holds), and the failure each gives for a system
 * it cannot reach, in words in the job's results on the portal where the results give message ids (signed in
 * with the PAM account, as MxPortalTest sets it up).
 */
public class SystemToolsTest {

    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");

    private static RunningInstall ourInstall;
    /** The stand-in management agents of the agent tools' tests, on 127.0.37.1, .3 and .4. */
    private static StandInAgent[] ourAgents;

    @BeforeClass
    public static void start() throws Exception {
        MxPortalTest.start();
        ourInstall = RunningInstall.get();
        if (USER != null && PASSWORD != null) {
            // trusted with one restart of the core daemon
            ourAgents = ourInstall.startAgents(new String[] {"127.0.37.1", "127.0.37.3", "127.0.37.4"});
        }
        // The tools are loaded before any system or task, since every runTask names one of them.
        ok("mxtool", "-a", "-f", ourInstall.getHome() + "/tools/SystemTools.xml");
        // a system of its own for each test, and a query that selects it as a task's targets
        for (int i = 1; i <= 5; i++) {
            addSystem("system" + i, "127.0.36." + i);
        }
    }

    /** Adds the system of the address, and a query of that name that selects it as a task's targets. */
    private static void addSystem(String name, String address) throws Exception {
        // The system is added before its query, which selects it by address.
        ok("mxnode", "-a", address, "-w");
        File query = new File(ourInstall.getHome(), name + ".xml");
        // The file and the query in it are named like the system, and tasks pass that name to -q.
        Files.write(query.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<query-list>\n"
            + "  <query name=\"" + name + "\" type=\"DeviceViews\" category-name=\"SysByType\">\n"
            + "    <criteria name=\"CriteriaByName\" sense=\"INCLUDE\"><value>" + address + "</value></criteria>\n"
            + "  </query>\n</query-list>\n").getBytes("UTF-8"));
        ok("mxquery", "-a", "-f", query.getPath());
    }

    private static String ok(String command, String... args) throws Exception {
        RunningInstall.Result r = ourInstall.run(command, args);
        // Any nonzero exit fails the test with the command and its whole result.
        assertEquals(command + ": " + r, 0, r.exitCode);
        return r.output;
    }

    /**
     * Makes a task of the tool on the system of the query with the parameters given, runs it and waits for its
     * job to end (at most a minute); returns the job's id.
     */
    private static String runTask(String name, String tool, String query, XeXmlSerializable parameters) throws Exception {
        File file = new File(ourInstall.getHome(), name + ".xml");
        // The task model reaches mxtask as XML in a file in the install home, passed with -f.
        Files.write(file.toPath(), XeXmlHelper.javaObjectToXml(parameters).getBytes("UTF-8"));
        ok("mxtask", "-c", name, "-q", query, "-w", "tmanual", "-t", tool, "-f", file.getPath());
        ok("mxtask", "-e", name);
        String jobs = "";
        // Polls once a second, at most 60 times, until the listing's last line is the task name, a
        // job number and an ended state. The listing starts empty, so it always waits at least
        // once. Polling uses run, not ok, so a nonzero exit here does not fail the test.
        for (int i = 0; i < 60 && !jobs.matches("(?s).*\\n" + name + " +\\d+ .*(Complete|Failed|Failures)\\s*"); i++) {
            Thread.sleep(1000);
            jobs = ourInstall.run("mxexec", new String[] {"-l", "t", "-i", name}).output;
        }
        String[] job = jobs.trim().split("\n");
        // The job's id is the second field of the last line, after the task name.
        return job[job.length - 1].split(" +")[1];
    }

    /** Disk thresholds: critical at 95% full (reset at 90%), warning at 85% (reset at 80%), checked every minute. */
    private static DiskThresholdDataModel thresholds() {
        DiskThresholdDataModel model = new DiskThresholdDataModel();
        model.setCritical(95);
        model.setCriticalReset(90);
        model.setWarning(85);
        model.setWarningReset(80);
        model.setInterval(60);
        return model;
    }

    /** The mxexec listing of the job: its state and each target's status and output. */
    private static String job(String id) throws Exception {
        return ok("mxexec", "-l", "d", "-j", id);
    }

    /**
     * The results of the job as the portal's all jobs page shows them, with the target's output; the page names a
     * job by its number and the server's name.
     */
    private static String jobResults(String id) throws Exception {
        PortalBrowser browser = new PortalBrowser(ourInstall);
        browser.signIn(USER, PASSWORD);
        // The portal names the job as the id, an underscore and the host's first label, e.g.
        // 12_server for server.example.com.
        String page = browser.get("/mxportal/taskandjob/allJobs.jsp?jobID=" + id + "_"
            + InetAddress.getLocalHost().getHostName().split("\\.")[0]);
        // This time stamp names the page's instance; later requests use it to get that instance's
        // jobs.
        Matcher m = Pattern.compile("name=\"taskAndJobTimeStamp\" value=\"(\\d+)\"").matcher(page);
        assertTrue(page, m.find());
        String timeStamp = m.group(1);
        // the selected job's results come once the page's instance has refreshed its jobs
        for (int i = 0; i < 30 && page.contains("<div id=\"ID_JOB_RESULTS\"></div>"); i++) {
            // Up to 30 s while the results div is still empty.
            Thread.sleep(1000);
            page = browser.get("/mxportal/taskandjob/allJobs.jsp?taskAndJobTimeStamp=" + timeStamp);
        }
        // the default formatter's targets table (its own frame) opens the selected target's output
        m = Pattern.compile("src='(/mxportal/taskandjob/jobTargetsTable.jsp[^']*)'").matcher(page);
        // Without the targets frame, the page itself holds the results.
        if (m.find()) {
            // The link is taken from HTML, so each &amp; is turned back into & before the request.
            page = browser.get(m.group(1).replace("&amp;", "&"));
            m = Pattern.compile("'(/mxportal/taskandjob/targetResults.jsp[^']*)'").matcher(page);
            assertTrue(page, m.find());
            page = browser.get(m.group(1).replace("&amp;", "&"));
        }
        return page;
    }

    private static String match(String regex, String page) {
        Matcher m = Pattern.compile(regex).matcher(page);
        // The page is the failure message, to show what it held instead.
        assertTrue(page, m.find());
        return m.group(1);
    }

    /**
     * Runs Replicate Agent Settings from the tools menu's wizard on the target, with every setting the source's
     * agents give chosen; returns the job's results under all jobs once they are in.
     */
    private static String replicate(String target, String source) throws Exception {
        PortalBrowser b = new PortalBrowser(ourInstall);
        b.signIn(USER, PASSWORD);
        // The wizard's link is read from the inner panel after this action is opened.
        b.get("/mxportal/MxPortalFrames.jsp?cmd=start&actionId=REPLICATE_AGENT_SETTINGS&winAction=");
        String page = b.get(match("(/mxportal/taskandjob/taskWizard.jsp\\?id=\\w+)", b.get("/mxportal/MxPortalInner.jsp?panel=1")));
        // Every later step is tied to this wizard by its time stamp.
        String timeStamp = match("ID_TIME_STAMP\" style=\"display:none\">(\\d+)<", page);
        page = b.get("/mxportal/taskandjob/targetSelection.jsp?timeStamp=" + timeStamp);
        // The target is chosen by the guid of the option whose text is its name.
        b.post("/mxportal/taskandjob/targetSelection.jsp", "timeStamp", timeStamp,
            "guid", match("<option value=\"(\\w+)\">" + target + "<", page), "next", "Next");
        String step = "/mxportal/taskandjob/replicateAgentSettings.jsp";
        // the trusted systems with configurable agents, their cells' status icons and trust links as HTML
        page = b.get(step + "?timeStamp=" + timeStamp);
        // Status cells must be images, with no HTML in them escaped into text.
        assertTrue(page, page.contains("<td><div align='center'><img") && !page.contains("&lt;html&gt;"));
        // The source is named by entry, not picked from the table.
        page = b.post(step, "timeStamp", timeStamp, "gcStep", "source", "updateTable", "false", "nameMethod", "entry",
            "sourceSystemName", source);
        List fields = new ArrayList(Arrays.asList(new String[] {"timeStamp", timeStamp, "gcStep", "settings"}));
        // Every setting the source offers is added as a setting field, so all are chosen.
        for (Matcher m = Pattern.compile("value=\"(\\d+)\"> [^<]*\\(value is").matcher(page); m.find();) {
            fields.addAll(Arrays.asList(new String[] {"setting", m.group(1)}));
        }
        // The settings step must lead on to the wizard's next step before Run Now.
        assertTrue(b.post(step, (String[]) fields.toArray(new String[0])).contains("MxTaskWizardGo(document.forms['wizard'], 1)"));
        page = b.post("/mxportal/taskandjob/executeTask.jsp", "timeStamp", timeStamp, "runNow", "Run Now");
        String jobs = match("name=\"taskAndJobTimeStamp\" value=\"(\\d+)\"", page);
        // Up to 60 s, until the all jobs page counts one success or one failure.
        for (int i = 0; i < 60 && !page.matches("(?s).*(Successes|Failures): 1.*"); i++) {
            Thread.sleep(1000);
            page = b.get("/mxportal/taskandjob/allJobs.jsp?taskAndJobTimeStamp=" + jobs);
        }
        return page;
    }

    private static List rows(String sql) throws Exception {
        // Only the first column, as strings; the connection is closed even when the query fails.
        Connection c = ourInstall.openDatabase();
        try {
            ResultSet r = c.createStatement().executeQuery(sql);
            List rows = new ArrayList();
            while (r.next()) {
                rows.add(r.getString(1));
            }
            return rows;
        } finally {
            c.close();
        }
    }

    @Test(timeout = 300000)
    public void setSystemPropertiesWritesTheChosenPropertiesOnTheSystem() throws Exception {
        SystemAttributesTaskModel model = new SystemAttributesTaskModel();
        model.setLocation("Rack 36, row 2");
        // Each value is set together with its to-be-configured flag.
        model.setToBeConfigured(SystemAttributesTaskModel.IDX_LOCATION, true);
        model.setAssetNumber("A-36-1");
        model.setToBeConfigured(SystemAttributesTaskModel.IDX_ASSET_NUMBER, true);
        String job = job(runTask("properties1", "Set System Properties", "system1", model));
        // The Status field is padded to a fixed column in the mxexec listing.
        assertTrue(job, job.contains("Status           : Complete"));
        String node = ok("mxnode", "-ld", "127.0.36.1");
        assertTrue(node, node.contains("\nLocation: Rack 36, row 2\n") && node.contains("\nAsset number: A-36-1\n"));
    }

    @Test(timeout = 300000)
    public void suspendingMonitoringShowsInTheSystemsListing() throws Exception {
        SnoozeTaskModel model = new SnoozeTaskModel();
        // The listing is expected to show -1 as an indefinite suspension.
        model.setSuspendState(-1);
        runTask("suspend2", "Suspend or Resume Monitoring", "system2", model);
        String node = ok("mxnode", "-ld", "127.0.36.2");
        assertTrue(node, node.contains("\nMonitoring: Suspended indefinitely\n"));
    }

    @Test(timeout = 300000)
    public void protocolSettingsKeepTheSystemsOwnIcmpTimeoutAndRetries() throws Exception {
        ProtocolSettingsConfigObject model = new ProtocolSettingsConfigObject();
        model.setUniqueId("protocols3");
        model.setIcmpEnable(true);
        // Not the default, so the system's own ICMP timeout and retries are kept: 7 and 3 read
        // back as "7 3".
        model.setIcmpUseDefault(false);
        model.setIcmpTimeout("7");
        model.setIcmpRetries("3");
        // The SNMP values are given but not checked.
        model.setSnmpTimeout("5");
        model.setSnmpRetries("2");
        runTask("protocols3", "Set System Protocol Settings", "system3", model);
        assertEquals("[7 3]", rows("select s.icmpTimeout || ' ' || s.icmpRetries from deviceSnmpSettings s, devices d"
            + " where s.deviceKey = d.deviceKey and d.name = '127.0.36.3'").toString());
    }

    @Test(timeout = 300000)
    public void diskThresholdsOfASystemWithoutAWebAgentFailWithTheToolsMessage() throws Exception {
        String id = runTask("thresholds4", "Set Disk Thresholds", "system4", thresholds());
        String job = job(id);
        assertTrue(job, job.contains("Status           : Failed") && job.contains("\ntaskStatus.SetDiskThreshFailed\n"));
        // The removal runs straight through mxexec on the node, with no task; its failure id is in
        // the output.
        RunningInstall.Result removed = ourInstall.run("mxexec", new String[] {"-t", "Remove Disk Thresholds", "-n", "127.0.36.4"});
        assertTrue(removed.toString(), removed.output.contains("\ntaskStatus.RemDiskThreshFailed\n"));
        // The portal check needs the PAM account.
        if (USER != null && PASSWORD != null) {
            String results = jobResults(id);
            assertTrue(results, results.contains("The disk thresholds could not be set."));
        }
    }

    @Test(timeout = 600000)
    public void diskThresholdsSetOnAStandInAgentAreHeldThereUntilRemoved() throws Exception {
        // This also guards ourAgents, which is null without the account.
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        StandInAgent agent = ourAgents[0];
        // Its own query, agent1, on the address the first agent was started on.
        addSystem("agent1", "127.0.37.1");
        // identified by its status report: HTTP, secure task execution and the links of its two agents
        String node = ok("mxnode", "-ld", "127.0.37.1");
        assertTrue(node, node.contains("\nProtocols: HTTP: SMH:1\n") && node.contains("\ncompaq.security.stesupport: 1\n"));
        assertEquals("[compaq.hmmo.WEBAGENT, compaq.hmmo.vcagent]", rows("select urlName from deviceURLs where deviceKey ="
            + " (select deviceKey from devices where name = '127.0.37.1') order by urlName").toString());
        String job = job(runTask("thresholds37", "Set Disk Thresholds", "agent1", thresholds()));
        assertTrue(job, job.contains("Status           : Complete") && job.contains("\ntaskStatus.SetDiskThreshOK\n"));
        File held = new File(agent.getFolder(), WebAgent.FILE_NAME);
        // One line, with the values of thresholds() and index -1.
        assertEquals("[INDEX=-1 CRITICAL=95 WARNING=85 CRITICAL_RESET=90 WARNING_RESET=80 INTERVAL=60]",
            Files.readAllLines(held.toPath()).toString());
        String removed = ok("mxexec", "-t", "Remove Disk Thresholds", "-n", "127.0.37.1");
        assertTrue(removed, removed.contains("\ntaskStatus.RemDiskThreshOK\n"));
        // Removal leaves the file empty.
        assertEquals("[]", Files.readAllLines(held.toPath()).toString());
        // the agent stopped, the secure task execution gets no key
        agent.stop();
        // A new task name, since runTask creates the task each time.
        String id = runTask("thresholds37b", "Set Disk Thresholds", "agent1", thresholds());
        job = job(id);
        assertTrue(job, job.contains("\ntaskStatus.notResponding\n"));
        String results = jobResults(id);
        assertTrue(results, results.contains("The system does not respond."));
    }

    @Test(timeout = 300000)
    public void directoryGroupsKeepTheGroupsTheDirectoryServerHasTheSystemIn() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // With no schema, entries are added without checking their object classes or attributes.
        config.setSchema(null);
        // Port 0 takes a free port, read back by getListenPort; the address lies apart from the
        // five systems.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.36.6"), 0, null));
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        String computer = "cn=127.0.36.5,ou=computers,dc=example,dc=com";
        directory.add("dn: dc=example,dc=com", "objectClass: domainDNS", "name: EXAMPLE36");
        directory.add("dn: ou=computers,dc=example,dc=com", "objectClass: organizationalUnit", "name: computers");
        directory.add("dn: " + computer, "objectClass: computer", "cn: 127.0.36.5", "distinguishedName: " + computer);
        directory.add("dn: cn=web36,dc=example,dc=com", "objectClass: group", "name: web36", "member: " + computer);
        directory.startListening();
        DirectoryGroupsDataModel model = new DirectoryGroupsDataModel();
        // The unit is searched with its subtree and the group on its own; the system is expected
        // back from both.
        model.setGroupDNList(new String[] {"ou=computers,dc=example,dc=com", "cn=web36,dc=example,dc=com"});
        model.setSearchSubtreeList(new String[] {"true", "false"});
        try {
            // Appended after a leading newline, so the first key starts its own line; these lines
            // stay in the file after the test.
            Files.write(new File(ourInstall.getHome(), "config/globalsettings.props").toPath(), ("\nDirectoryServerName=127.0.36.6"
                + "\nDirectoryServerUseSSL=false\nDirectoryServerPort=" + directory.getListenPort() + "\n").getBytes("UTF-8"),
                StandardOpenOption.APPEND);
            runTask("groups5", "Directory Groups", "system5", model);
            String ofSystem = " where deviceKey = (select deviceKey from devices where name = '127.0.36.5')";
            // Group and unit are stored by name, not by DN.
            assertEquals("[web36]", rows("select DirectoryGroup from DirSrvGroupCritGroup" + ofSystem).toString());
            assertEquals("[computers]", rows("select OrganizationalUnit from DirSrvGroupCritOU" + ofSystem).toString());
        } finally {
            // The server is shut down even when the first run fails, so the second run always
            // finds no server.
            directory.shutDown(true);
        }
        // the directory server gone, the task's next run cannot reach it
        String id = runTask("groups5b", "Directory Groups", "system5", model);
        String job = job(id);
        assertTrue(job, job.contains("\ntaskStatus.DirGroupsConnectFailure\n"));
        if (USER != null && PASSWORD != null) {
            String results = jobResults(id);
            assertTrue(results, results.contains("did not respond."));
        }
    }

    @Test(timeout = 300000)
    public void replicatingAgentSettingsToASystemWithoutWebAgentsLogsItsStatus() throws Exception {
        GCTaskModel model = new GCTaskModel();
        Hashtable settings = new Hashtable();
        settings.put("Foundation", "<CIM/>");
        // One setting under Foundation; the target has no web agents, so only the logged status is
        // checked.
        model.setXmlSourceData(settings);
        model.setRefreshTime(new Date());
        String id = runTask("replicate4", "Replicate Agent Settings", "system4", model);
        List status = new ArrayList();
        // The status is logged after the job ends, so it is polled for up to 30 s.
        for (int i = 0; i < 30 && status.isEmpty(); i++) {
            Thread.sleep(1000);
            // The backslash makes the underscore literal rather than LIKE's one-character
            // wildcard, so only ids that begin with the job id and an underscore match.
            status = rows("select statusStringId from GC_TaskResults where JobID like '" + id + "\\_%'");
        }
        assertEquals("[GCStatus.NoAgents]", status.toString());
        if (USER != null && PASSWORD != null) {
            String results = jobResults(id);
            assertTrue(results, results.contains("No web agents were found on the system."));
        }
    }

    @Test(timeout = 600000)
    public void agentSettingsChosenInTheWizardReadBackOnTheTargetStandInAsTheSources() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        StandInAgent[] agents = {ourAgents[1], ourAgents[2]};
        File[] settings = new File[2];
        for (int i = 0; i < 2; i++) {
            settings[i] = new File(agents[i].getFolder(), ConfigurationAgent.FILE_NAME);
            // Source and target start out different (contact, and interval 30 against 31), so
            // files that are equal after replication show the copy.
            Files.write(settings[i].toPath(), ("[root/compaq/webagent:Cpq_WebAgentSetting.Name=General]\nContact:string = "
                + (i == 0 ? "Operations, room 37" : "nobody") + "\nInterval:uint32 = " + (30 + i) + "\n").getBytes("UTF-8"));
            ok("mxnode", "-a", "127.0.37." + (3 + i), "-w");
        }
        String results = replicate("127.0.37.4", "127.0.37.3");
        assertTrue(results, results.contains("The settings were replicated."));
        assertEquals(Files.readAllLines(settings[0].toPath()), Files.readAllLines(settings[1].toPath()));
        // the target's agents stopped, the request gets no key for the secure task execution
        agents[1].stop();
        results = replicate("127.0.37.4", "127.0.37.3");
        assertTrue(results, results.contains("The management agents do not respond."));
        // The source is stopped last, after the second replication has used it.
        agents[0].stop();
    }
}
