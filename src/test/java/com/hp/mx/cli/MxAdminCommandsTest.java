/*
 * Runs the administration commands through the shared running install and checks each one's exit
 * code and printed output, and sometimes its effect in a file, the audit log or the database. The
 * run helper returns the raw result, ok also requires exit code 0, and assertContains checks the
 * output for a substring. A few tests set up their own outside pieces first: MIB files in the
 * install's mibs folder, a tool file in its setup folder, and a private sshd on a free loopback
 * port. Changes a test makes stay in the install for the tests that run after it, except for the
 * DTF key line the sshd test removes from authorized_keys.
 */
package com.hp.mx.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.daemon.RunningInstall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The administration commands run as a user runs them (bin/COMMAND through MxCommandDispatcher)
 * against the shared running install: each does its job, through the core daemon's session or its
 * in-process class, and a bad option is refused with the usage text and exit code 1.
 */
public class MxAdminCommandsTest {

    /**
     * Set once in startInstall and used by every helper, so it must be set before any test runs;
     * it is static because all tests share one install.
     */
    private static RunningInstall ourInstall;

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; only the sshd test uses it,
     * for the host key, the config, the pid file and the log.
     */
    @Rule
    public TemporaryFolder myDir = new TemporaryFolder();

    @BeforeClass
    public static void startInstall() throws Exception {
        ourInstall = RunningInstall.get();
    }

    /**
     * Does not check the exit code, so tests that expect a refusal (exit code 1 or 255) call this
     * directly instead of ok.
     */
    private static RunningInstall.Result run(String command, String[] args) throws Exception {
        return ourInstall.run(command, args);
    }

    /**
     * The whole result is the failure message, so a nonzero exit shows the command's output in the
     * test report; the result is returned for further checks on its output.
     */
    private static RunningInstall.Result ok(String command, String[] args) throws Exception {
        RunningInstall.Result r = run(command, args);
        assertEquals(r.toString(), 0, r.exitCode);
        return r;
    }

    /**
     * A plain substring test on the combined output; the failure message again carries the whole
     * result.
     */
    private static void assertContains(RunningInstall.Result r, String text) {
        assertTrue(r.toString(), r.output.contains(text));
    }

    @Test(timeout = 120000)
    public void badOptionIsRefusedWithUsage() throws Exception {
        // -q is not an option of mxnode, so the command must exit with 1 and print both the
        // refusal line and the usage line.
        RunningInstall.Result r = run("mxnode", new String[] {"-q"});
        assertEquals(r.toString(), 1, r.exitCode);
        assertContains(r, "The following option is not valid for this command: -q");
        assertContains(r, "Usage: mxnode -a <node name>");
    }

    @Test(timeout = 120000)
    public void mxnodesecurityAddsAndListsCredential() throws Exception {
        // The credential is given as user:password after -c for one address; the listing regex
        // accepts any whitespace between the address, protocol, user and password columns, so
        // column widths do not matter.
        ok("mxnodesecurity", new String[] {"-a", "-p", "snmp", "-c", "clitest:secret", "-n", "10.9.8.7"});
        RunningInstall.Result r = ok("mxnodesecurity", new String[] {"-l", "-n", "10.9.8.7"});
        assertTrue(r.toString(), r.output.matches("(?s).*10\\.9\\.8\\.7\\s+snmp\\s+clitest\\s+secret.*"));
    }

    @Test(timeout = 120000)
    public void mxpasswordAddsAndListsKey() throws Exception {
        // Keys are added as key=value after -x, and the listing prints them with spaces around the
        // equals sign.
        ok("mxpassword", new String[] {"-a", "-x", "clitestkey=clitestvalue"});
        assertContains(ok("mxpassword", new String[] {"-l"}), "clitestkey = clitestvalue");
    }

    @Test(timeout = 120000)
    public void mxpasswordRemovesKeysGivenWithoutValue() throws Exception {
        // Removal gives only key names to -x; only the second removal message is checked, but the
        // listing afterwards must show neither key.
        ok("mxpassword", new String[] {"-a", "-x", "clitestkey1=one", "-x", "clitestkey2=two"});
        assertContains(ok("mxpassword", new String[] {"-r", "-x", "clitestkey1", "-x", "clitestkey2"}),
            "Password Key \"clitestkey2\" removed");
        RunningInstall.Result r = ok("mxpassword", new String[] {"-l"});
        assertTrue(r.toString(), !r.output.contains("clitestkey1") && !r.output.contains("clitestkey2"));
    }

    @Test(timeout = 120000)
    public void mxstmAddsAndListsSnmpRule() throws Exception {
        assertContains(ok("mxstm", new String[] {"-a", "-n", "CliTestProduct", "-p", "snmp", "-x",
            "sysoid=1.3.6.1.4.1.99997.1"}), "CliTestProduct: The SNMP rule was added.");
        assertContains(ok("mxstm", new String[] {"-l"}), "CliTestProduct");
    }

    @Test(timeout = 180000)
    public void mxmibCompilesAndListsMib() throws Exception {
        // The MIB source and the .cfg made from it, as both lie in the MIB folder: -l lists the
        // folder's MIB files the database has compiled.
        File mibs = new File(ourInstall.getHome(), "mibs");
        // mkdirs returns false when the folder already exists; the result is ignored, so an
        // existing mibs folder is used as it is.
        mibs.mkdirs();
        // The shared body of both files stops inside the TRAP-TYPE, so the .mib can close it with
        // "::= 3" and END while the .cfg first adds its #TYPE and #SEVERITY lines.
        String mib = "MXCLITEST-MIB DEFINITIONS ::= BEGIN\n"
            + "mxCliTest OBJECT IDENTIFIER ::= { enterprises 99998 }\n"
            + "mxCliTestStatus OBJECT-TYPE\n"
            + "    SYNTAX INTEGER { ok(1), failed(2) }\n"
            + "    ACCESS read-only\n"
            + "    STATUS mandatory\n"
            + "    DESCRIPTION \"Status of the test unit.\"\n"
            + "    ::= { mxCliTest 1 }\n"
            + "mxCliTestFailed TRAP-TYPE\n"
            + "    ENTERPRISE mxCliTest\n"
            + "    VARIABLES { mxCliTestStatus }\n"
            + "    DESCRIPTION \"The test unit failed.\"\n";
        write(new File(mibs, "mxclitest.mib"), mib + "    ::= 3\nEND\n");
        // The .cfg names its source in the #-MIBFILE line; -a is given the .cfg, while -l and -t
        // name the .mib it points to.
        write(new File(mibs, "mxclitest.cfg"), "#-MIBFILE: mxclitest.mib\n" + mib
            + "    #TYPE \"Test unit failure\"\n    #SEVERITY MAJOR\n    ::= 3\nEND\n");
        ok("mxmib", new String[] {"-a", "mxclitest.cfg"});
        assertContains(ok("mxmib", new String[] {"-l"}), "mxclitest.mib");
        // -t reads the traps of the compiled MIB, so the trap name shows that the TRAP-TYPE went
        // in.
        assertContains(ok("mxmib", new String[] {"-t", "mxclitest.mib"}), "mxCliTestFailed");
    }

    /**
     * Loads the install's database settings; the stream is closed in finally even when load
     * throws.
     */
    private static Properties databaseProps() throws Exception {
        Properties db = new Properties();
        InputStream in = new FileInputStream(new File(ourInstall.getHome(), "config/database.props"));
        try {
            db.load(in);
        } finally {
            in.close();
        }
        return db;
    }

    private static String read(File file) throws Exception {
        // Trimming removes the trailing newline of a key file, so the key can be compared with a
        // line from Files.readAllLines, which has no line end.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8").trim();
    }

    private static void write(File file, String text) throws Exception {
        FileWriter w = new FileWriter(file);
        try {
            w.write(text);
        } finally {
            w.close();
        }
    }

    @Test(timeout = 120000)
    public void mxdebugListsAndSwitchesTracer() throws Exception {
        // The tracer switched on here stays on for later tests; the second listing shows its state
        // in front of the name.
        assertContains(ok("mxdebug", new String[] {"-l", "-d", "DOMAIN"}), "MxClientSession");
        assertContains(ok("mxdebug", new String[] {"-n", "MxClientSession", "-t", "on", "-d", "DOMAIN"}),
            "Tracer 'MxClientSession' turned on");
        assertContains(ok("mxdebug", new String[] {"-l", "-d", "DOMAIN"}), "On  MxClientSession");
    }

    @Test(timeout = 120000)
    public void mxlogEnqueuesAuditEntry() throws Exception {
        // The timestamp makes the message unique, so an entry left by an earlier run cannot
        // satisfy the check.
        String message = "cli audit entry " + System.currentTimeMillis();
        ok("mxlog", new String[] {"-l", "-a", "add", "-n", "clitestobject", "-m", message});
        // the DTF daemon's log writer writes what is queued every 5 s
        long end = System.currentTimeMillis() + 60000;
        // Polls once a second for up to 60 s; on time out the loop just ends and the assertion
        // below fails with the whole log.
        while (!ourInstall.readLog("mx.log").contains(message) && System.currentTimeMillis() < end) {
            Thread.sleep(1000);
        }
        String log = ourInstall.readLog("mx.log");
        assertTrue(log, log.contains(message));
        // Besides the message, the entry must carry the category, outcome, action and object name
        // that -l, -a and -n set.
        assertTrue(log, log.contains(",Application,Success,Add,None,clitestobject,"));
    }

    @Test(timeout = 120000)
    public void mxgetdbinfoPrintsDatabaseSettings() throws Exception {
        Properties db = databaseProps();
        RunningInstall.Result r = ok("mxgetdbinfo", new String[] {"-a"});
        // The expected values come from config/database.props, so the test follows whatever
        // database the install was given.
        assertContains(r, "dbname=" + db.getProperty("hp.Database.databaseName"));
        assertContains(r, "portnumber=" + db.getProperty("hp.Database.portNumber"));
        assertContains(r, "dbtype=PostgreSQL");
    }

    @Test(timeout = 120000)
    public void mxinitconfigListsTasks() throws Exception {
        RunningInstall.Result r = ok("mxinitconfig", new String[] {"-l"});
        assertContains(r, "Initialization status file");
        assertContains(r, "All tasks completed successfully.");
    }

    @Test(timeout = 300000)
    public void mxconfigrefreshLoadsSetupFiles() throws Exception {
        File setup = new File(ourInstall.getHome(), "setup");
        setup.mkdirs();
        File tool = new File(setup, "clitest-tool.xml");
        write(tool, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tool-list>\n"
            + "  <tool name=\"CliRefreshTool\" type=\"SSA\">\n"
            + "    <description>A tool the refresh adds.</description>\n"
            + "    <command>/bin/true</command>\n  </tool>\n</tool-list>\n");
        // With no arguments the command loads the files in the setup folder.
        ok("mxconfigrefresh", new String[0]);
        // the setup file is loaded into the database, then taken away
        assertTrue(!tool.exists());
        // Connects to PostgreSQL on loopback with the port and database name from database.props;
        // this needs the PostgreSQL JDBC driver on the test classpath.
        Properties db = databaseProps();
        Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:"
            + db.getProperty("hp.Database.portNumber") + "/" + db.getProperty("hp.Database.databaseName"),
            "postgres", "");
        try {
            PreparedStatement q = c.prepareStatement("select description from hpmxtool where name = ?");
            q.setString(1, "CliRefreshTool");
            ResultSet r = q.executeQuery();
            // A row must exist for the tool name before its description is compared.
            assertTrue(r.next());
            assertEquals("A tool the refresh adds.", r.getString(1));
        } finally {
            c.close();
        }
    }

    @Test(timeout = 120000)
    public void mxwbemsubListsOwnSystem() throws Exception {
        // The first label of the local host name, as the server registers its own system; a host
        // named host1.lab.local gives host1.
        String self = java.net.InetAddress.getLocalHost().getHostName().split("\\.")[0];
        RunningInstall.Result r = ok("mxwbemsub", new String[] {"-l", "-n", self});
        assertContains(r, "Subscriptions for:");
        assertContains(r, "No subscriptions were found.");
    }

    @Test(timeout = 120000)
    public void mxoracleconfigRefusesOnceConfigured() throws Exception {
        // The install was already set up by mxinitconfig, so the command must refuse with exit
        // code 255 whatever connection values it is given.
        RunningInstall.Result r = run("mxoracleconfig", new String[] {"-h", "localhost", "-n", "1521", "-d",
            "orcl", "-u", "scott", "-p", "tiger"});
        assertEquals(r.toString(), 255, r.exitCode);
        assertContains(r, "The server has already been configured with mxinitconfig.");
    }

    /**
     * mxagentconfig -a logs in to a private sshd on 127.0.0.1 (the install's MX_SSH_PORT) with the
     * test account's password through the DTF and adds the DTF key to the account's authorized_keys;
     * -c then logs in with that key. Needs /usr/sbin/sshd and the account of MX_TEST_PAM_USER and
     * MX_TEST_PAM_PASSWORD (made by .ci/run, with a home directory).
     */
    @Test(timeout = 180000)
    public void mxagentconfigRegistersKeyOverSsh() throws Exception {
        // The usage check comes before the Assume calls, so it runs even where sshd or the test
        // account is missing.
        RunningInstall.Result bad = run("mxagentconfig", new String[] {"-x"});
        assertEquals(bad.toString(), 1, bad.exitCode);
        assertContains(bad, "mxagentconfig  -a [-n <host name>] -u <user name>");
        String user = System.getenv("MX_TEST_PAM_USER");
        String password = System.getenv("MX_TEST_PAM_PASSWORD");
        Assume.assumeTrue("openssh-server is not installed", new File("/usr/sbin/sshd").canExecute());
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", user != null && password != null);
        File privsep = new File("/run/sshd");
        // mkdirs may fail without the right permissions; the test is then skipped, not failed.
        Assume.assumeTrue("sshd needs /run/sshd", privsep.isDirectory() || privsep.mkdirs());

        // Binding port 0 lets the system pick a free port; the socket is closed so sshd can bind
        // that port.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        File hostKey = new File(myDir.getRoot(), "host_key");
        // Writes a new ECDSA host key pair into the temporary folder without prompting; exit code
        // 0 is required before sshd starts.
        assertEquals(0, new ProcessBuilder(new String[] {"/usr/bin/ssh-keygen", "-q", "-t", "ecdsa", "-N", "",
            "-f", hostKey.getPath()}).start().waitFor());
        File config = new File(myDir.getRoot(), "sshd_config");
        // Listens only on loopback at the probed port, keeps its host key and pid file in the
        // temporary folder, admits only the test user, and allows password login so -a can log in;
        // the ssh-dss line adds DSA keys back to the accepted public key algorithms.
        write(config, "ListenAddress 127.0.0.1:" + port + "\nHostKey " + hostKey + "\nPidFile "
            + new File(myDir.getRoot(), "sshd.pid") + "\nAllowUsers " + user + "\nPubkeyAcceptedAlgorithms +ssh-dss\n"
            + "PasswordAuthentication yes\nKbdInteractiveAuthentication no\nUsePAM no\n");
        File log = new File(myDir.getRoot(), "sshd.log");
        // -D keeps sshd in the foreground so the Process tracks it, and -e sends its log to
        // stderr, which is merged into the log file polled below.
        Process sshd = new ProcessBuilder(new String[] {"/usr/sbin/sshd", "-D", "-e", "-f", config.getPath()})
            .redirectErrorStream(true).redirectOutput(log).start();
        // The home directory is the sixth field of the user's /etc/passwd line;
        // tester:x:1001:1001::/home/tester:/bin/sh gives /home/tester. get() throws when no line
        // has the user.
        File keys = new File(Files.readAllLines(Paths.get("/etc/passwd")).stream().map(l -> l.split(":"))
            .filter(f -> f[0].equals(user)).findFirst().get()[5], ".ssh/authorized_keys");
        // the DTF makes its key pair on first use
        File dtfKey = new File(ourInstall.getHome(), "config/sshtools/.dtfSshKey.pub");
        try {
            // Waits until sshd reports it is listening; if sshd exits first, isAlive fails the
            // test with its log. Only the test timeout bounds this wait.
            while (!read(log).contains("Server listening")) {
                assertTrue(read(log), sshd.isAlive());
                Thread.sleep(200);
            }
            // the DTF and the CLI read the SSH port from mx.properties at each connection
            FileWriter w = new FileWriter(new File(ourInstall.getHome(), "config/mx.properties"), true);
            // Appends the port after sshd is listening; the line stays in mx.properties after the
            // test.
            w.write("MX_SSH_PORT=" + port + "\n");
            w.close();
            assertContains(ok("mxagentconfig", new String[] {"-a", "-n", "127.0.0.1", "-u", user, "-p", password}),
                "Configured the agent on host");
            // The registered key must be a whole line of authorized_keys equal to the DTF public
            // key.
            assertTrue(Files.readAllLines(keys.toPath()).contains(read(dtfKey)));
            // -c gives no password, so it succeeds only through the key that -a registered.
            assertContains(ok("mxagentconfig", new String[] {"-c", "-n", "127.0.0.1", "-u", user}),
                "User " + user + " can log in to host");
        } finally {
            // Stops sshd and waits up to 10 s for it to exit, then puts authorized_keys back.
            sshd.destroy();
            sshd.waitFor(10, TimeUnit.SECONDS);
            // Keeps every line except the DTF key; if either file is missing, because -a failed
            // before writing, nothing is rewritten.
            if (dtfKey.exists() && keys.exists()) {
                String key = read(dtfKey);
                List others = Files.readAllLines(keys.toPath()).stream().filter(l -> !l.equals(key))
                    .collect(Collectors.toList());
                Files.write(keys.toPath(), others);
            }
        }
    }
}
