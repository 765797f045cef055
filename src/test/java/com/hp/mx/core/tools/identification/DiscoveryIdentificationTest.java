package com.hp.mx.core.tools.identification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.daemon.RunningInstall;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snia.wbem.standin.StandInCimom;

/**
 * A system added with mxnode -a -w against the started daemons is identified by the identifier
 * chain of the install's identification files: from the answers of the SNMP agent (snmpd, community
 * public), a private sshd and the stand-in CIM server on 127.0.0.1, the ports of the last two set
 * in the install's settings; a system that answers none of them is added unmanaged.
 */
public class DiscoveryIdentificationTest {

    /**
     * One running install is shared by all tests, so systems added by one test stay for the next.
     */
    private static RunningInstall ourInstall;

    @Rule
    public TemporaryFolder myDir = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        ourInstall = RunningInstall.get();
    }

    /** mxnode -a HOST -w, then the mxnode -ld listing of HOST. */
    private static String addAndList(String host) throws Exception {
        RunningInstall.Result r = ourInstall.run("mxnode", new String[] {"-a", host, "-w"});
        assertEquals(r.toString(), 0, r.exitCode);
        r = ourInstall.run("mxnode", new String[] {"-ld", host});
        assertEquals(r.toString(), 0, r.exitCode);
        return r.output;
    }

    /** The line of a listing that starts with label. */
    private static String line(String listing, String label) {
        // (?m) makes ^ and $ match at each line. The label is quoted so its characters are not
        // read as regex. A missing label gives "", so the callers' contains checks fail with the
        // whole listing as message.
        Matcher m = Pattern.compile("(?m)^" + Pattern.quote(label) + ".*$").matcher(listing);
        return m.find() ? m.group() : "";
    }

    private static void append(String file, String line) throws IOException {
        // The file is opened to append, so the install's existing settings are kept.
        FileWriter w = new FileWriter(new File(ourInstall.getHome(), file), true);
        w.write(line + "\n");
        w.close();
    }

    private static int freePort() throws IOException {
        // Port 0 asks the system for a free port. The socket is closed so sshd can bind that port.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test(timeout = 300000)
    public void snmpAndSshAnswersIdentifyTheSystem() throws Exception {
        // The test is skipped, not failed, where sshd is absent or its privilege separation
        // directory cannot be made.
        Assume.assumeTrue("openssh-server is not installed", new File("/usr/sbin/sshd").canExecute());
        File privsep = new File("/run/sshd");
        Assume.assumeTrue("sshd needs /run/sshd", privsep.isDirectory() || privsep.mkdirs());
        int port = freePort();
        File hostKey = new File(myDir.getRoot(), "host_key");
        // The host key has an empty passphrase and must exist before sshd starts.
        assertEquals(0, new ProcessBuilder(new String[] {"/usr/bin/ssh-keygen", "-q", "-t", "ecdsa", "-N", "",
            "-f", hostKey.getPath()}).start().waitFor());
        File config = myDir.newFile("sshd_config");
        Files.write(config.toPath(), ("ListenAddress 127.0.0.1:" + port + "\nHostKey " + hostKey + "\nPidFile "
            + new File(myDir.getRoot(), "sshd.pid") + "\n").getBytes("UTF-8"));
        File log = new File(myDir.getRoot(), "sshd.log");
        // -D keeps sshd in the foreground so the Process tracks it. -e sends its log to stderr,
        // which is merged into the file the loop below polls.
        Process sshd = new ProcessBuilder(new String[] {"/usr/sbin/sshd", "-D", "-e", "-f", config.getPath()})
            .redirectErrorStream(true).redirectOutput(log).start();
        try {
            // The loop waits for sshd to listen and fails at once if it exits. The test timeout
            // bounds the loop.
            while (!new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("Server listening")) {
                assertTrue("sshd ended", sshd.isAlive());
                Thread.sleep(200);
            }
            // the identification reads the SSH port from mx.properties at each connection
            append("config/mx.properties", "MX_SSH_PORT=" + port);
            String node = addAndList("127.0.0.1");
            assertTrue(node, node.contains("\nOS name: LINUX\n") && node.contains("\nDevice type: Server\n"));
            String protocols = line(node, "Protocols:");
            // SNMP answers as version 1.0. The SSH entry carries the server's protocol 2.0 banner.
            assertTrue(node, protocols.contains(" SNMP:1.0") && protocols.contains(" SSH:SSH-2.0-"));
        } finally {
            // The wait lets sshd release its port before the next test.
            sshd.destroy();
            sshd.waitFor(10, TimeUnit.SECONDS);
        }
    }

    @Test(timeout = 300000)
    public void aSystemServedByACimServerIsIdentifiedOverWbem() throws Exception {
        // The Description of the operating system is what the listing shows as OS revision text.
        StandInCimom cimom = ourInstall.startCimServer(myDir.newFile("cimom.txt"),
            "[root/cimv2:CIM_ComputerSystem]\n*CreationClassName = CIM_ComputerSystem\n"
            + "*Name = wbemhost1.example\n[root/cimv2:CIM_OperatingSystem]\n*CreationClassName = CIM_OperatingSystem\n"
            + "*Name = Test Linux\nOSType:uint16 = 36\nCaption = Test Linux\nVersion = 6.1.0\n"
            + "Description = Test Linux 6.1.0 on a CIM server\n");
        try {
            String node = addAndList("127.0.0.1");
            assertTrue(node, line(node, "Protocols:").contains(" WBEM:1.0"));
            assertTrue(node, node.contains("\nOS revision text: Test Linux 6.1.0 on a CIM server\n"));
        } finally {
            cimom.stop();
        }
    }

    @Test(timeout = 300000)
    public void aSystemThatAnswersNothingIsAddedUnmanagedAndItsIdentificationGivesTheReasons() throws Exception {
        // every service of these tests listens on 127.0.0.1 only
        String node = addAndList("127.0.0.2");
        // An empty Protocols line means no protocol answered.
        assertTrue(node, node.contains("\nProtocols:\n") && node.contains("\nDevice type: Unmanaged\n"));
        // identified again as a task of the Identify Systems tool, whose job's target output holds the reasons
        RunningInstall.Result r = ourInstall.run("mxtool", new String[] {"-a", "-f", ourInstall.getHome() + "/tools/SystemTools.xml"});
        assertEquals(r.toString(), 0, r.exitCode);
        r = ourInstall.run("mxexec", new String[] {"-t", "Identify Systems", "-n", "127.0.0.2"});
        // (?s) lets . cross lines. The reasons must appear in this order, SNMP, SSH, then WBEM,
        // before the job's done line.
        assertTrue(r.toString(), r.output.matches("(?s).*\nStatus +: Complete\n.*\nsnmp.noresponse\n.*\nssh.notsupported\n"
            + ".*\nwbemidentifier.noservercimom\n.*\ndone\n.*"));
    }
}
