package com.hp.mx.core.tools.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snia.wbem.standin.StandInCimom;

import com.hp.mx.core.daemon.RunningInstall;
import com.hp.mx.portal.ui.PortalBrowser;

/**
 * The tool "Hardware Status Polling" run with mxexec against the daemons started as the README has it, on
 * 127.0.0.1, whose CIM server (the stand-in) gives its computer system's OperationalStatus, and on 127.0.26.9, where
 * nothing listens (the loopback interface answers its ICMP echo only); the statuses as the CLI and the portal (signed
 * in with the PAM account, MX_TEST_PAM_USER and MX_TEST_PAM_PASSWORD) show them, and the status change events as the
 * status change settings page sets them.
 */
public class HardwareStatusPollingTest {

    /**
     * Both values come from the environment. The test is skipped when either is unset.
     */
    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");
    /**
     * On this loopback address nothing listens, so only the ICMP echo answers.
     */
    private static final String SILENT = "127.0.26.9";

    private RunningInstall myInstall;

    @Rule
    public TemporaryFolder myDir = new TemporaryFolder();

    private String run(String command, String... args) throws Exception {
        RunningInstall.Result r = myInstall.run(command, args);
        // A nonzero exit fails with the command's whole result.
        assertEquals(command + ": " + r, 0, r.exitCode);
        return r.output;
    }

    private static String match(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        // This returns group 1 of the first match and fails when there is none.
        return m.group(1);
    }

    /**
     * The OperationalStatus of the computer system is the value the polling reads. The test uses
     * 7, then 2.
     */
    private static String instances(int operationalStatus) {
        return "[root/cimv2:CIM_ComputerSystem]\n*CreationClassName = CIM_ComputerSystem\n*Name = polled1.example\n"
            + "OperationalStatus:uint16[] = " + operationalStatus + "\n[root/cimv2:CIM_OperatingSystem]\n"
            + "*CreationClassName = CIM_OperatingSystem\n*Name = Test Linux\nOSType:uint16 = 36\n";
    }

    /** Polls both systems; every target's job status is Complete, whatever it answered. */
    private void poll() throws Exception {
        String job = run("mxexec", "-t", "Hardware Status Polling", "-n", "polled1.example", "-n", SILENT);
        assertTrue(job, job.matches("(?s).*\nNode +: polled1.example\nStatus +: Complete\n.*")
            && job.matches("(?s).*\nNode +: " + SILENT + "\nStatus +: Complete\n.*"));
    }

    /** The overall status that mxnode -lf gives the system, and the HS column of its row of the All Systems list. */
    private String status(PortalBrowser b, String system) throws Exception {
        String node = run("mxnode", "-lf", system);
        // The last 8 hex digits of the guid, read as hex, are the key of the system's row in the
        // portal list. For example, 0000001a gives 26.
        int key = Integer.parseInt(match("guid=\"\\w{24}(\\w{8})\"", node), 16);
        // The All Systems list URL is taken from the monitor tree page, then fetched.
        String list = b.get(match("CreateUrl\\(\"All Systems\", \"([^\"]*)\"", b.get("/mxportal/monitor/MxMonitorTree.jsp")));
        // This gives, for example, "CRITICAL Critical": the CLI status, then the portal's.
        return match("\"OverallStatus\">(\\w+)<", node) + " "
            + match("DrillDownType-HW-Status&#39;,&#39;" + key + "&#39;\\)' title='Hardware status: (\\w+)\\.", list);
    }

    @Test(timeout = 600000)
    public void pollingGivesEachSystemTheStatusOfItsAnswersAndAChangeRaisesTheEventTheSettingsAskFor() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        myInstall = RunningInstall.get();
        File data = myDir.newFile("cimom.txt");
        StandInCimom cimom = myInstall.startCimServer(data, instances(7));
        try {
            run("mxnode", "-a", "127.0.0.1", "-w");
            run("mxnode", "-a", SILENT, "-w");
            run("mxtool", "-a", "-f", myInstall.getHome() + "/tools/SystemTools.xml");
            // The user gets full rights and all tools on the managed systems and the CMS, so the
            // portal shows both systems.
            run("mxuser", "-a", USER, "-p", "full");
            run("mxauth", "-a", "-u", USER, "-R", "All Tools", "-g", "All Managed Systems");
            run("mxauth", "-a", "-u", USER, "-R", "All Tools", "-g", "CMS");
            PortalBrowser b = new PortalBrowser(myInstall);
            // Sign-in needs the web container up.
            PortalBrowser.waitForWebContainer(myInstall);
            b.signIn(USER, PASSWORD);

            // a Non-Recoverable Error (7) of the computer system makes the system critical and raises the
            // unreachable event, as the default settings have it; the silent address keeps the status of its echo
            poll();
            assertEquals("CRITICAL Critical", status(b, "polled1.example"));
            assertEquals("NORMAL Normal", status(b, SILENT));
            // Only polled1.example is critical, so the home page counts 1.
            assertEquals("1", match("'Show the list All Critical Systems'>(\\d+)<", b.get("/mxportal/home/MxHome.jsp")));
            String events = run("mxquery", "-e", "All Events");
            assertTrue(events, events.matches("(?s).*EventType: hp.nodestatus.unreachable\nDeviceName: polled1.example\n.*"));

            // the settings page turns the events off; an OK (2) makes the system normal again without an event
            String page = b.get("/mxportal/settings/StatusChangeSettings.jsp");
            // The page's mxtoken must be posted back. Only the clear setting is sent on, and the
            // change setting comes back unchecked.
            page = b.post("/mxportal/settings/StatusChangeSettings.jsp", "mxtoken",
                match("name=\"mxtoken\" value=\"(\\w+)\"", page), "statClearEnabledState", "on");
            assertTrue(page, page.contains("name=\"statChangeEnabledState\" >"));
            // The server restarts on the same port, and reads the rewritten data on start.
            int port = cimom.getPort();
            cimom.stop();
            Files.write(data.toPath(), instances(2).getBytes("UTF-8"));
            cimom.start(port);
            poll();
            assertEquals("NORMAL Normal", status(b, "polled1.example"));
            // Change events were turned off, so the return to normal raises no reachable event.
            assertFalse(run("mxquery", "-e", "All Events").contains("hp.nodestatus.reachable"));
        } finally {
            cimom.stop();
        }
    }
}
