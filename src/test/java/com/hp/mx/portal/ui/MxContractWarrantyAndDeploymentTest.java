package com.hp.mx.portal.ui;

import static com.hp.mx.portal.ui.MxPortalTest.match;
import static com.hp.mx.portal.ui.MxPortalTest.ok;
import static com.hp.mx.portal.ui.MxPortalTest.ourInstall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.es.xml.service.standin.StandInEntitlementService;
import com.hp.hmmo.standin.StandInAgent;
import com.hp.mx.core.querymanager.components.SWTreeEventData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two of the server's tools of tools/SystemTools.xml, added with mxtool as the README has it, run on systems added
 * from a node file: the contract and warranty tool asks the entitlement service (the stand-in on loopback, the
 * global setting EntitlementServiceURL pointing at it) and the system page shows what it gathered; the software
 * deployment tool gives a system without a version control agent its reason in the job's results, and the
 * software tree its setup step asks for through the event link, with no repository system set up, has none. The
 * stand-in management agents on 127.0.38.1-2, also SNMP agents (Debian's snmpd) so that identification makes them
 * Linux servers, take the deployments and answer the software status polling.
 */
public class MxContractWarrantyAndDeploymentTest {

    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");

    private static final String[] AGENTS = {"127.0.38.1", "127.0.38.2"};

    private static StandInAgent[] ourAgents;
    private static Process ourSnmpAgent;
    private PortalBrowser myBrowser;

    @BeforeClass
    public static void start() throws Exception {
        // This reuses the shared setup: the install, the test account's user and authorizations,
        // and the shared ok and match helpers.
        MxPortalTest.start();
        ok("mxtool", "-a", "-f", ourInstall.getHome() + "/tools/SystemTools.xml");
        File nodes = new File(ourInstall.getHome(), "cwnodes.xml");
        Files.write(nodes.toPath(), ("<node-list>\n"
            + "<node name=\"cwunit1\" host-name=\"127.0.0.21\"><hw-attribute name=\"SerialNumber\">CZ10130050</hw-attribute></node>\n"
            + "<node name=\"cwunit2\" host-name=\"127.0.0.22\"><hw-attribute name=\"SerialNumber\">CZ99999999</hw-attribute></node>\n"
            + "<node name=\"cwunit3\" host-name=\"127.0.0.23\"/>\n</node-list>\n").getBytes("UTF-8"));
        ok("mxnode", "-a", "-f", nodes.getPath());
        // Without the account, the agents and the SNMP daemon are not started, and the @Before
        // assumption skips every test.
        if (USER != null) {
            // the systems are stored when their discovery ends, which the start of the core daemon below must not cut short
            for (int i = 0; i < 120 && storedSystems("cwunit%") < 3; i++) {
                Thread.sleep(500);
            }
            File snmpd = new File(ourInstall.getHome(), "snmpd.conf");
            Files.write(snmpd.toPath(), ("agentAddress udp:" + AGENTS[0] + ":161,udp:" + AGENTS[1] + ":161\n"
                + "rocommunity public 127.0.0.0/8\n").getBytes("UTF-8"));
            // -f keeps snmpd in the foreground, so this Process is the daemon itself and destroy()
            // stops it. -C skips the default config files, and -Lf /dev/null drops its log.
            ourSnmpAgent = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-C", "-c", snmpd.getPath(), "-I", "-smux",
                "-Lf", "/dev/null").start();
            // the deployments in progress are asked again every 15 s by the core daemon that startAgents starts again
            Files.write(new File(ourInstall.getHome(), "config/globalsettings.props").toPath(),
                "\ncompaq.SWComponents.PollingInterval=15\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
            ourAgents = ourInstall.startAgents(AGENTS);
            ok("mxnode", "-a", AGENTS[0], "-w");
            ok("mxnode", "-a", AGENTS[1], "-w");
            addQuery("Stand-in agents", AGENTS);
        }
    }

    @AfterClass
    public static void stopSnmpAgent() {
        if (ourSnmpAgent != null) {
            ourSnmpAgent.destroy();
        }
    }

    @Before
    public void signIn() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        myBrowser = new PortalBrowser(ourInstall);
        myBrowser.signIn(USER, PASSWORD);
    }

    private static String gatherEntitlements(String... systems) throws Exception {
        // There are two fixed arguments and then one "-n name" pair per system. For example, two
        // systems give 6 entries: -t, tool, -n, a, -n, b.
        String[] args = new String[2 + 2 * systems.length];
        args[0] = "-t";
        args[1] = "Get Contract and Warranty Data";
        for (int i = 0; i < systems.length; i++) {
            args[2 + 2 * i] = "-n";
            args[3 + 2 * i] = systems[i];
        }
        // the authorizations reach new systems a moment after they are added
        String output = ourInstall.run("mxexec", args).output;
        // At most 30 retries of 2 s each. The output is returned whatever it says, and the
        // caller's assertions judge it.
        for (int i = 0; i < 30 && output.contains("There are no authorizations configured"); i++) {
            Thread.sleep(2000);
            output = ourInstall.run("mxexec", args).output;
        }
        return output;
    }

    @Test(timeout = 300000)
    public void theContractAndWarrantyToolGathersWhatTheSystemPageShows() throws Exception {
        File units = new File(ourInstall.getHome(), "units.txt");
        // Both lines use cwunit1's serial, and each gives a part number, an offer, start and end
        // dates, and a description. CZ99999999 is deliberately absent.
        Files.write(units.toPath(), ("CZ10130050 | 123456-B21 | warranty Base | 2024-01-01 | 2099-01-01 | 3 years parts and labour\n"
            + "CZ10130050 | 123456-B21 | contract 1029-3847 | 2025-01-01 | 2098-12-31 | 24x7 hardware support\n").getBytes("UTF-8"));
        StandInEntitlementService service = new StandInEntitlementService(units);
        // Port 0 is passed, and the port actually used is read back with getPort for the URL
        // setting.
        service.start(0);
        try {
            Files.write(new File(ourInstall.getHome(), "config/globalsettings.props").toPath(),
                ("\nEntitlementServiceURL=http://127.0.0.1:" + service.getPort() + "/\n").getBytes("UTF-8"),
                StandardOpenOption.APPEND);
            String output = gatherEntitlements("cwunit1", "cwunit2", "cwunit3");
            assertTrue(output, output.matches("(?s).*Node +: cwunit1\nStatus +: Complete\n.*\nsuccesEnt\n.*"));
            assertTrue(output, output.matches("(?s).*Node +: cwunit2\nStatus +: Failed\n.*\nEiaError\n"
                + "No entitlement is known for the serial number CZ99999999\n.*"));
            assertTrue(output, output.matches("(?s).*Node +: cwunit3\nStatus +: Failed\n.*\nmissingReqData\n.*"));
            String guid = match("\nGUID: (\\w+)\n", ourInstall.run("mxnode", new String[] {"-ld", "cwunit1"}).output);
            String page = myBrowser.get("/mxportal/DevicePage/ContractWarranty.jsp?nodeId=" + guid);
            assertTrue(page, page.contains("1029-3847") && page.contains("24x7 hardware support")
                && page.contains("3 years parts and labour") && page.contains("123456-B21"));
            // an offer's status and dates are indented under it, with no "&nbsp;" shown as text
            String indent = "<td class=\"attribute-name\">\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";
            assertTrue(page, page.contains(indent + "Status<") && page.contains(indent + "Start date<")
                && page.contains(indent + "End date<") && !page.contains("&amp;nbsp;"));
        } finally {
            service.stop();
        }
        // With the service stopped, the same tool must report noresponse rather than old data.
        String output = gatherEntitlements("cwunit1");
        assertTrue(output, output.matches("(?s).*Node +: cwunit1\nStatus +: Failed\n.*\nnoresponse\n.*"));
    }

    /**
     * lower(name) makes the match case-insensitive only when the pattern itself is lower case.
     */
    private static int storedSystems(String namePattern) throws Exception {
        java.sql.Connection c = ourInstall.openDatabase();
        try {
            java.sql.PreparedStatement st = c.prepareStatement("select count(*) from devices where lower(name) like ?");
            st.setString(1, namePattern);
            java.sql.ResultSet rs = st.executeQuery();
            rs.next();
            return rs.getInt(1);
        } finally {
            c.close();
        }
    }

    private static void addQuery(String name, String... systems) throws Exception {
        // The query's name is both its file name and its name in the XML. For example, two systems
        // become <value>a</value><value>b</value>.
        File query = new File(ourInstall.getHome(), name + ".xml");
        Files.write(query.toPath(), ("<query-list><query name=\"" + name + "\" type=\"DeviceViews\" category-name=\"SysByType\">"
            + "<criteria name=\"CriteriaByName\" sense=\"INCLUDE\"><value>" + String.join("</value><value>", systems)
            + "</value></criteria></query></query-list>").getBytes("UTF-8"));
        ok("mxquery", "-a", "-f", query.getPath());
    }

    /** Makes a task of the software deployment on the systems of the query and runs it. */
    private static void deploy(String task, String query) throws Exception {
        // the task's parameters (SWDeploymentDataModel): a component of the repository, as its page would choose it
        File parameters = new File(ourInstall.getHome(), "swdeployment.xml");
        Files.write(parameters.toPath(), ("<XeObject className=\"com.hp.mx.core.tools.swmaintenance.SWDeploymentDataModel\" classVersion=\"2.0\">\n"
            + " <Property name=\"rebootDevice\"><Simple>false</Simple></Property>\n"
            + " <Property name=\"wakeDevice\"><Simple>false</Simple></Property>\n"
            + " <Property name=\"force\"><Simple>false</Simple></Property>\n"
            + " <Property name=\"componentList\"><Vector size=\"1\"><Property index=\"0\"><Simple>cp012345.scexe</Simple></Property></Vector></Property>\n"
            + " <Property name=\"bundleList\"><Vector size=\"1\"><Property index=\"0\"><Simple></Simple></Property></Vector></Property>\n"
            + " <Property name=\"repository\"><Simple></Simple></Property>\n"
            + " <Property name=\"nameList\"><Vector size=\"1\"><Property index=\"0\"><Simple>cp012345.scexe</Simple></Property></Vector></Property>\n"
            + " <Property name=\"versionList\"><Vector size=\"0\"></Vector></Property>\n"
            + " <Property name=\"osList\"><Vector size=\"1\"><Property index=\"0\"><Simple>LINUX</Simple></Property></Vector></Property>\n"
            + " <Property name=\"divisionList\"><Vector size=\"1\"><Property index=\"0\"><Simple>Server</Simple></Property></Vector></Property>\n"
            + " <Property name=\"repositoryDeviceKey\"><Simple>-1</Simple></Property>\n</XeObject>\n").getBytes("UTF-8"));
        // The task is created and then run at once with -e; both steps must exit 0.
        ok("mxtask", "-c", task, "-q", query, "-w", "tmanual", "-t", "Software Deployment", "-f", parameters.getPath());
        ok("mxtask", "-e", task);
    }

    /** The results of the task's job on the all jobs page once they match the pattern (within the seconds given). */
    private String jobResults(String task, String pattern, int seconds) throws Exception {
        String results = "";
        // The page is fetched about once a second for up to `seconds` tries. The last page is
        // returned even when it never matched, and with 0 seconds the result is "".
        for (int i = 0; i < seconds && !results.matches(pattern); i++) {
            Thread.sleep(1000);
            results = myBrowser.get("/mxportal/taskandjob/allJobs.jsp?taskAndJobTimeStamp=" + myBrowser.selectJob(task));
        }
        return results;
    }

    @Test(timeout = 300000)
    public void aSoftwareDeploymentGivesASystemWithoutAnAgentItsReason() throws Exception {
        addQuery("Deployment targets", "cwunit3");
        deploy("Deploy a component", "Deployment targets");
        String results = jobResults("Deploy a component", "(?s).*HTTP is disabled on the target system.*", 60);
        assertTrue(results, results.contains("HTTP is disabled on the target system") && results.contains("cwunit3")
            && results.contains("Total Systems:1"));
    }

    @Test(timeout = 300000)
    public void aDeploymentReachesTheAgentsWhoseStatusThePollingReadsBack() throws Exception {
        deploy("Deploy to the stand-ins", "Stand-in agents");
        // in progress until the status polling asks the agents again, then their answer with the component
        String results = jobResults("Deploy to the stand-ins", "(?s).*Succeeded.*Succeeded.*", 120);
        assertTrue(results, results.matches("(?s).*Succeeded.*Succeeded.*") && results.contains(">" + AGENTS[0] + "</A>")
            && results.contains(">" + AGENTS[1] + "</A>") && results.contains("cp012345.scexe")
            && results.contains("\"https://" + AGENTS[0] + ":2381/vcagent\""));
        for (int i = 0; i < ourAgents.length; i++) {
            String installs = new String(Files.readAllBytes(new File(ourAgents[i].getFolder(), "vcagent.txt").toPath()), "UTF-8");
            assertTrue(installs, installs.contains("\tinstalled\tcp012345.scexe\tforce=false\tautoReboot=false\n"));
        }
    }

    private static String softwareStatus(String system) throws Exception {
        String systems = ourInstall.run("mxquery", new String[] {"-e", "Stand-in agents", "-x", "xml"}).output;
        // The dots in the address are escaped, and the lazy .*? takes the first SWStatus after
        // that node, not one belonging to a later node.
        return match("(?s)<node name=\"" + system.replace(".", "\\.") + "\">.*?<attribute name=\"SWStatus\">([^<]*)<", systems);
    }

    @Test(timeout = 300000)
    public void versionStatusPollingSetsTheSoftwareStatusTheAgentsGive() throws Exception {
        // the second agent was asked for an install whose status nobody has asked yet: its software is minor
        Files.write(new File(ourAgents[1].getFolder(), "vcagent.txt").toPath(),
            "0\tpending\tcp000001.scexe\tforce=false\tautoReboot=false\n".getBytes("UTF-8"),
            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        ok("mxexec", "-t", "Software Version Status Polling", "-n", AGENTS[0], "-n", AGENTS[1]);
        assertEquals("Normal", softwareStatus(AGENTS[0]));
        assertEquals("Minor", softwareStatus(AGENTS[1]));
        // a stopped agent answers neither the inventory request nor the trust request that follows it
        ourAgents[1].stop();
        try {
            ok("mxexec", "-t", "Software Version Status Polling", "-n", AGENTS[1]);
            assertEquals("Not trusted", softwareStatus(AGENTS[1]));
        } finally {
            // The agent is restarted in finally, so tests after this one still find it answering.
            ourAgents[1].start();
        }
    }

    @Test(timeout = 300000)
    public void theSoftwareTreeAskedWithNoRepositorySetUpHasTheNoRepositoryStatus() throws Exception {
        // the user's default repository, as the applet asks it; 1000 is SWTreeGenerator's "no repository system"
        SWTreeEventData tree = (SWTreeEventData) myBrowser.appletRequest("compaq.ui.swDeploymentTask.getTree", "",
            "compaq.ui.swDeploymentTask.getTreeResponse").getData();
        assertEquals(1000, tree.getOpStat());
        assertNull(tree.getRoot());
        assertTrue(tree.getRepositoryList().isEmpty());
    }
}
