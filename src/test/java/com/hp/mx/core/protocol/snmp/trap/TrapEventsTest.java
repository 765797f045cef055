package com.hp.mx.core.protocol.snmp.trap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.daemon.RunningInstall;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.portal.ui.PortalBrowser;

import java.io.File;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The traps and events the running core daemon receives, started as the README has it on an install whose
 * trap port (SnmpTrapPortAddress) RunningInstall sets, with a MIB placed in its preload folder and trap
 * forwarding set up before the start: the MIB update imports the preloaded MIB at the start; SNMPv1 and v2c
 * traps sent from 127.0.0.1 become events of the server's own system with the type and severity of the MIB
 * compiled through the daemon (mxmib -a), which the portal's event list shows; an unknown trap follows the
 * "accept unknown" setting of the event settings page, and a save of that page with only the SMTP host changed
 * keeps critical traps accepted; each trap is forwarded to the forwarding address; the tasks of the event tools
 * clear, assign, comment and delete their events (last: they act on all events).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrapEventsTest {

    /**
     * Both unset means the portal tests are skipped and no portal account is created.
     */
    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");

    /** Enterprise 99999: mxTestFailed (3) is a major trap, mxTestDown (4) a critical one. */
    private static final String MIB = "MXTEST-MIB DEFINITIONS ::= BEGIN\n"
        + "mxTest OBJECT IDENTIFIER ::= { enterprises 99999 }\n"
        + "mxTestStatus OBJECT-TYPE\n    SYNTAX INTEGER { ok(1), failed(2) }\n    ACCESS read-only\n"
        + "    STATUS mandatory\n    DESCRIPTION \"Status of the test unit.\"\n    ::= { mxTest 1 }\n"
        + "mxTestFailed TRAP-TYPE\n    ENTERPRISE mxTest\n    VARIABLES { mxTestStatus }\n"
        + "    DESCRIPTION \"The test unit failed.\"\n    #TYPE \"Test unit failure\"\n    #SEVERITY MAJOR\n    ::= 3\n"
        + "mxTestDown TRAP-TYPE\n    ENTERPRISE mxTest\n    DESCRIPTION \"The test unit is down.\"\n"
        + "    #TYPE \"Test unit down\"\n    #SEVERITY CRITICAL\n    ::= 4\nEND\n";

    private static final String ENTERPRISE = "1.3.6.1.4.1.99999";

    private static RunningInstall ourInstall;
    private static int ourForwardPort;
    private static Snmp ourSender;

    @BeforeClass
    public static void start() throws Exception {
        ourInstall = new RunningInstall();
        File home = ourInstall.getHome();
        // a MIB for the MIB update to import at the start, and the forwarding destination, one of this test's
        // loopback addresses (the server's own address is not forwarded to)
        new File(home, "preloadm").mkdir();
        // A renamed copy of MIB (module MXPRELOAD-MIB, enterprise 99998) so it does not collide
        // with MXTEST-MIB added after the start.
        mib(new File(home, "preloadm"), "mxpreload", MIB.replace("MXTEST", "MXPRELOAD").replace("mxTest", "mxPreload")
            .replace("99999", "99998"));
        // A free port at the forwarding address, found now and released so the forwarding test can
        // bind it later.
        DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.25.1"));
        ourForwardPort = probe.getLocalPort();
        probe.close();
        // Appended before the start so the daemon has the forwarding address from its first read
        // of the settings; the leading newline keeps the key off a last line with no line break.
        Files.write(new File(home, "config/globalsettings.props").toPath(),
            ("\nSnmpTrapForwardingAddresses=127.0.25.1:" + ourForwardPort + "\n").getBytes("UTF-8"),
            StandardOpenOption.APPEND);
        ourInstall.start();
        // Unlike the preloaded MIB, this one is added to the running daemon with mxmib -a.
        mib(new File(home, "mibs"), "mxtest", MIB);
        ok("mxmib", "-a", "mxtest.cfg");
        ok("mxtool", "-a", "-f", home + "/tools/SystemTools.xml");
        if (USER != null) {
            ok("mxuser", "-a", USER, "-p", "full");
            ok("mxauth", "-a", "-u", USER, "-R", "All Tools", "-g", "All Managed Systems");
            ok("mxauth", "-a", "-u", USER, "-R", "All Tools", "-g", "CMS");
        }
        ourSender = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
        ourSender.listen();
        // the receiver binds its port when the daemon has set up
        for (int i = 0; i < 60; i++) {
            try {
                // Binding the trap port still succeeds while the daemon is not listening; a
                // BindException means the daemon holds it. This waits about 60 s at most.
                new DatagramSocket(ourInstall.getTrapPort()).close();
                Thread.sleep(1000);
            } catch (BindException e) {
                return;
            }
        }
        throw new IllegalStateException("the daemon does not receive traps on " + ourInstall.getTrapPort());
    }

    @AfterClass
    public static void stop() throws Exception {
        // Null when start() failed before the sender was made.
        if (ourSender != null) {
            ourSender.close();
        }
        ourInstall.stop();
    }

    /** Writes a MIB and its .cfg form (the same text after a first line naming the MIB) into dir. */
    private static void mib(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name + ".mib").toPath(), text.getBytes("UTF-8"));
        Files.write(new File(dir, name + ".cfg").toPath(), ("#-MIBFILE: " + name + ".mib\n" + text).getBytes("UTF-8"));
    }

    private static String ok(String command, String... args) throws Exception {
        RunningInstall.Result r = ourInstall.run(command, args);
        assertEquals(command + ": " + r, 0, r.exitCode);
        return r.output;
    }

    private static String match(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // find(), not matches(): the regex may match anywhere, and it must have a group 1 to
        // return.
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /** The events as mxquery -e "All Events" lists them once one matches regex (at most a minute); that list. */
    private static String events(String regex) throws Exception {
        // Starts empty so the first pass always queries; a regex that matches the empty string
        // returns "" at once. After 60 tries the last list is returned unmatched and the caller's
        // assertion reports it.
        String events = "";
        for (int i = 0; i < 60 && !Pattern.compile(regex).matcher(events).find(); i++) {
            Thread.sleep(1000);
            events = ok("mxquery", "-e", "All Events");
        }
        return events;
    }

    /** Sends an SNMPv1 trap of enterprise with the specific id from 127.0.0.1 to the daemon's trap port. */
    private static void sendV1(String enterprise, int specific) throws Exception {
        PDUv1 trap = new PDUv1();
        trap.setType(PDU.V1TRAP);
        trap.setEnterprise(new OID(enterprise));
        trap.setAgentAddress(new IpAddress("127.0.0.1"));
        trap.setGenericTrap(6);
        trap.setSpecificTrap(specific);
        trap.setTimestamp(4711);
        // The binding is mxTestStatus (enterprise .1.0) with value 2, "failed" in the MIB.
        trap.add(new VariableBinding(new OID(ENTERPRISE + ".1.0"), new Integer32(2)));
        ourSender.send(trap, target(SnmpConstants.version1));
    }

    private static CommunityTarget target(int version) {
        CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + ourInstall.getTrapPort()),
            new OctetString("public"));
        target.setVersion(version);
        return target;
    }

    /** An event block of mxquery -e: its type, severity and system. */
    private static String event(String type, int severity, String system) {
        // Relies on mxquery printing these three lines together and in this order in each event
        // block.
        return "EventSeverity: " + severity + "\nEventType: " + type + "\nDeviceName: " + system + "\n";
    }

    @Test(timeout = 300000)
    public void aMibPlacedInThePreloadFolderIsImportedAtTheDaemonsStart() throws Exception {
        // completedUpdate is awaited first, so the start and completion events of the MIB update
        // are listed by then.
        String events = events("hp.task.snmpUpdateTask.completedUpdate");
        assertTrue(events, events.contains("EventType: hp.task.snmpUpdateTask.startMib")
            && events.contains("EventType: hp.task.snmpUpdateTask.completedMib"));
        assertTrue(ok("mcompile", "-l").contains("mxpreload.mib"));
        // The .cfg file is removed from the preload folder once it has been imported.
        assertFalse(new File(ourInstall.getHome(), "preloadm/mxpreload.cfg").exists());
    }

    @Test(timeout = 300000)
    public void knownV1AndV2cTrapsBecomeEventsOfTheSenderWithTheMibsTypeAndSeverity() throws Exception {
        // Needs an event already listed; the tests run in name order, so the preload test runs
        // first and its events come from the server's own system.
        String self = match("DeviceName: (\\S+)", ok("mxquery", "-e", "All Events"));
        sendV1(ENTERPRISE, 3);
        PDU v2 = new PDU();
        v2.setType(PDU.TRAP);
        v2.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(4711)));
        // A v2c trap OID of enterprise.0.specific is the v1 trap (99999, 4): mxTestDown, severity
        // 5; the v1 trap 3 is mxTestFailed, severity 4.
        v2.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(ENTERPRISE + ".0.4")));
        ourSender.send(v2, target(SnmpConstants.version2c));
        String events = events(event("Trap.mxTestDown", 5, self));
        assertTrue(events, events.contains(event("Trap.mxTestFailed", 4, self))
            && events.contains(event("Trap.mxTestDown", 5, self)));
        // the system's event status (hp.sim.aggr.alerts) is that of its most severe active event
        int deviceKey = Integer.parseInt(match("DeviceName: " + self + "\n(?:.*\n)*?deviceKey: (\\d+)", events));
        int status = -1;
        Connection c = ourInstall.openDatabase();
        try {
            // Polls for up to 60 s, since the status follows the events after a delay.
            for (int i = 0; i < 60 && status != DeviceStatusType.CRITICAL_INT_VAL; i++) {
                Thread.sleep(1000);
                ResultSet rs = c.createStatement().executeQuery("select v.StatusValue from deviceStatusValue v, "
                    + "deviceStatusSources s where v.StatusSourceId = s.StatusSourceId and s.StatusSourceName = "
                    + "'hp.sim.aggr.alerts' and v.DeviceKey = " + deviceKey);
                status = rs.next() ? rs.getInt(1) : -1;
            }
        } finally {
            c.close();
        }
        assertEquals(DeviceStatusType.CRITICAL_INT_VAL, status);
    }

    @Test(timeout = 300000)
    public void portalEventListShowsATrapsEventWithItsTypeAndSeverity() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        sendV1(ENTERPRISE, 3);
        events("Trap.mxTestFailed");
        PortalBrowser b = new PortalBrowser(ourInstall);
        b.signIn(USER, PASSWORD);
        String tree = b.get("/mxportal/monitor/MxMonitorTree.jsp");
        String list = b.get(match("CreateUrl\\(\"All Events\", \"([^\"]*)\"", tree));
        // (?s) lets .* span lines: the Major icon followed by the cell whose link reads the trap's
        // type.
        assertTrue(list, list.matches("(?s).*alt='Major'></td>\\s*<td[^>]*><a [^>]*>Test unit failure</a>.*"));
    }

    @Test(timeout = 300000)
    public void receivedTrapsAreForwardedToTheAddressesOfTheForwardingSetting() throws Exception {
        final BlockingQueue forwarded = new LinkedBlockingQueue();
        // Must bind the exact address and port written to SnmpTrapForwardingAddresses before the
        // start.
        Snmp receiver = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.25.1/" + ourForwardPort)));
        receiver.addCommandResponder(new CommandResponder() {
            public void processPdu(CommandResponderEvent e) {
                forwarded.add(e.getPDU());
            }
        });
        receiver.listen();
        try {
            sendV1(ENTERPRISE, 3);
            // Null after 60 s without a forwarded trap; the cast expects the trap to be forwarded
            // as SNMPv1.
            PDUv1 trap = (PDUv1) forwarded.poll(60, TimeUnit.SECONDS);
            assertNotNull("no trap forwarded", trap);
            assertEquals(new OID(ENTERPRISE), trap.getEnterprise());
            assertEquals(3, trap.getSpecificTrap());
            // The forwarded trap keeps the agent address of the original sender.
            assertEquals(new IpAddress("127.0.0.1"), trap.getAgentAddress());
        } finally {
            receiver.close();
        }
    }

    /**
     * Saves the e-mail and event settings page as a browser does: the boxes the page shows checked, its address
     * ranges and the fields given.
     */
    private static void saveEventSettings(String... fields) throws Exception {
        PortalBrowser b = new PortalBrowser(ourInstall);
        b.signIn(USER, PASSWORD);
        String page = b.get("/mxportal/settings/ConfigNotificationSettings.jsp");
        // The token from the page is sent back with the post; acceptIPRange "*" and an empty
        // discardIPRange are the ranges posted.
        List form = new ArrayList(Arrays.asList("mxtoken", match("name=\"mxtoken\" value=\"(\\w+)\"", page),
            "acceptIPRange", "*", "discardIPRange", ""));
        // A browser posts only checked boxes, so each box shown checked is sent as "on" and every
        // other box is left out.
        for (Matcher m = Pattern.compile("name=\"(\\w+)\" checked").matcher(page); m.find();) {
            form.addAll(Arrays.asList(m.group(1), "on"));
        }
        // The given fields come last, after the checked boxes.
        form.addAll(Arrays.asList(fields));
        page = b.post("/mxportal/settings/ConfigNotificationSettings.jsp", (String[]) form.toArray(new String[0]));
        // ID_MESSAGE in the answer is taken as the sign that the save went through.
        assertTrue(page, page.contains("ID_MESSAGE"));
    }

    @Test(timeout = 300000)
    public void savingTheEventSettingsPageWithOnlyTheSmtpHostChangedKeepsCriticalTrapsAccepted() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        // With limit -1, split gives the number of matches plus one: 2 earlier events give n = 3.
        int n = ok("mxquery", "-e", "All Events").split("EventType: Trap.mxTestDown\n", -1).length;
        saveEventSettings("emailHostName", "127.0.25.2");
        sendV1(ENTERPRISE, 4);
        // Waits for n events of the type, one more than before (3 for 2 earlier ones), and the
        // assertion expects exactly that many.
        String events = events("(?s)(EventType: Trap.mxTestDown\n.*){" + n + "}");
        assertEquals(events, n + 1, events.split("EventType: Trap.mxTestDown\n", -1).length);
    }

    @Test(timeout = 300000)
    public void unknownTrapsFollowTheAcceptUnknownSettingOfTheEventSettingsPage() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        // Enterprise 99990 is in no compiled MIB, so its trap is unknown.
        sendV1("1.3.6.1.4.1.99990", 1);
        Thread.sleep(1000);
        sendV1(ENTERPRISE, 4);
        String events = events("Trap.mxTestDown");
        assertFalse(events, events.contains("Trap.cpqGenericUnregistered"));
        // Once unknown events are accepted, the unknown trap becomes a Trap.cpqGenericUnregistered
        // event.
        saveEventSettings("acceptUnknownEvents", "on");
        sendV1("1.3.6.1.4.1.99990", 1);
        events = events("Trap.cpqGenericUnregistered");
        assertTrue(events, events.contains("EventType: Trap.cpqGenericUnregistered"));
    }

    /**
     * Creates a task of the event tool on all events (with its parameters from the XML text, if any) and runs
     * it; the events once each shows text (at most a minute).
     */
    private static String runOnAllEvents(String tool, String parameters, String text) throws Exception {
        // The tool's name without spaces names the task, its XML file and its data model class:
        // "Assign Events" gives AssignEvents and AssignEventsDataModel.
        String name = tool.replace(" ", "");
        if (parameters == null) {
            ok("mxtask", "-c", name, "-q", "All Events", "-w", "tmanual", "-t", tool);
        } else {
            File file = new File(ourInstall.getHome(), name + ".xml");
            Files.write(file.toPath(), ("<XeObject className=\"com.hp.mx.core.tools.deletealerts." + name
                + "DataModel\" classVersion=\"2.0\">\n " + parameters + "\n</XeObject>\n").getBytes("UTF-8"));
            ok("mxtask", "-c", name, "-q", "All Events", "-w", "tmanual", "-t", tool, "-f", file.getPath());
        }
        ok("mxtask", "-e", name);
        String events = ok("mxquery", "-e", "All Events");
        // Waits up to 60 s for text to appear once per event block; both splits count one extra,
        // so equal lengths mean every block shows it.
        for (int i = 0; i < 60 && events.split(text, -1).length != events.split("NoticeID: ", -1).length; i++) {
            Thread.sleep(1000);
            events = ok("mxquery", "-e", "All Events");
        }
        return events;
    }

    /**
     * Its name sorts last under NAME_ASCENDING, which matters because its tasks act on all events
     * and the last one deletes them.
     */
    @Test(timeout = 300000)
    public void withTheEventToolsTasksClearAssignCommentAndDeleteTheirEvents() throws Exception {
        sendV1(ENTERPRISE, 3);
        events("Trap.mxTestFailed");
        String events = runOnAllEvents("Clear Events", null, "EventState: 5\n");
        assertEquals(events, events.split("EventState: 5\n", -1).length, events.split("NoticeID: ", -1).length);
        events = runOnAllEvents("Assign Events", "<Property name=\"assignedname\"><Simple>oncall</Simple></Property>",
            "AssignedTo: oncall\n");
        assertEquals(events, events.split("AssignedTo: oncall\n", -1).length, events.split("NoticeID: ", -1).length);
        events = runOnAllEvents("Comment Events", "<Property name=\"commenttext\"><Simple>looked at</Simple></Property>",
            "Comments: looked at\n");
        assertEquals(events, events.split("Comments: looked at\n", -1).length, events.split("NoticeID: ", -1).length);
        // a system's discovery event stays (the tool fails on it); every trap's event goes
        events = runOnAllEvents("Delete Events", null, "EventType: Insight.DiscoveredDevice\n");
        assertFalse(events, events.contains("EventType: Trap."));
    }
}
