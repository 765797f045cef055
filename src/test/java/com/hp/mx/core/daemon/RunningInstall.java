package com.hp.mx.core.daemon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.snia.wbem.standin.StandInCimom;

import com.hp.hmmo.standin.StandInAgent;
import com.hp.mx.portal.ui.PortalBrowser;

/**
 * A copy of the install tree, configured and with both daemons started the way the README has a user
 * do it, shared by the tests of one JVM: its own database, RMI port and JMS port, so it clashes with
 * no other install on this machine. The daemons are stopped when the JVM ends.
 */
public final class RunningInstall {

    /**
     * Set only through get(); an install made with new is not held here and needs its own stop().
     */
    private static RunningInstall ourInstall;

    private final File myHome;
    private final int myJmsPort = freePort();
    private final int myHttpPort = freePort();
    private final int myHttpsPort = freePort();
    private final int mySoapSsoPort = freePort();
    private final int myTrapPort = freeUdpPort();
    /**
     * Base 36 gives only digits and lowercase letters, so the name stays a plain PostgreSQL
     * identifier; stop() puts it unquoted into DROP DATABASE.
     */
    private final String myDatabase = "mxtest_" + Long.toString(System.currentTimeMillis(), 36);
    /**
     * Processes in the order they were started; stop() and stopLastDaemon() work from the end.
     */
    private final List myDaemons = new ArrayList();
    /**
     * Put over the defaults of builder() for every process started after the call.
     */
    private final Map myEnvironment = new HashMap();

    /** The install, started on first use. */
    public static synchronized RunningInstall get() throws Exception {
        if (ourInstall == null) {
            ourInstall = new RunningInstall();
            // Registered before start(), so the daemons of a start that fails part-way are still
            // stopped when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    ourInstall.stop();
                }
            });
            ourInstall.start();
        }
        return ourInstall;
    }

    /** Result of one program run: its exit code and what it printed. */
    public static final class Result {
        public final int exitCode;
        public final String output;

        Result(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }

        public String toString() {
            return "exit " + exitCode + ":\n" + output;
        }
    }

    /** A new copy of the install tree, not started. */
    public RunningInstall() throws IOException {
        // The basedir system property when it is set, else the working directory.
        File repo = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
        myHome = Files.createTempDirectory("mxinstall").toFile();
        copy(new File(repo, "install").toPath(), myHome.toPath());
        setProperties("database.props", "hp.Database.databaseName", myDatabase);
        setProperties("database.admin", "hp.Database.databaseName", myDatabase);
        // MX_PORT is the RMI registry port daemon() polls; it is kept only in mx.properties and
        // read back from there.
        setProperties("mx.properties", "MX_PORT", Integer.toString(freePort()));
        setProperties("mx.properties", "MX_SOAP_SSO_PORT", Integer.toString(mySoapSsoPort));
        // the web container's connectors, the HTTP one redirecting to the HTTPS one, and the SOAP one of client
        // authentication
        Path serverXml = new File(myHome, "jboss/server/hpsim/deploy/jbossweb-tomcat50.sar/server.xml").toPath();
        String xml = new String(Files.readAllBytes(serverXml), "UTF-8");
        // Only quoted values are replaced, so "280" does not touch a value like "2800". The chosen
        // ports lie in 20000-31999, so no replacement can make a literal that a later replace
        // would hit.
        xml = xml.replace("\"280\"", "\"" + myHttpPort + "\"").replace("\"50000\"", "\"" + myHttpsPort + "\"")
            .replace("\"50001\"", "\"" + mySoapSsoPort + "\"");
        Files.write(serverXml, xml.getBytes("UTF-8"));
        // the core daemon's SNMP trap receiver (TrapRequester) on a UDP port of its own, not on 162
        Files.write(new File(myHome, "config/globalsettings.props").toPath(),
            ("\nSnmpTrapPortAddress=" + myTrapPort + "\n").getBytes("UTF-8"), java.nio.file.StandardOpenOption.APPEND);
    }

    public File getHome() {
        return myHome;
    }

    /** The port of the web container's HTTPS connector (secure) or of its HTTP one. */
    public int getWebPort(boolean secure) {
        return secure ? myHttpsPort : myHttpPort;
    }

    /** The port of the web container's HTTPS connector with client authentication (MX_SOAP_SSO_PORT). */
    public int getSoapSsoPort() {
        return mySoapSsoPort;
    }

    /** The UDP port the core daemon receives SNMP traps on (the global setting SnmpTrapPortAddress). */
    public int getTrapPort() {
        return myTrapPort;
    }

    /** The name of the install's database (it is made by mxinitconfig -a, or by the caller). */
    public String getDatabaseName() {
        return myDatabase;
    }

    /** A connection to the install's database on 127.0.0.1, as its owner. */
    public java.sql.Connection openDatabase() throws java.sql.SQLException {
        // Same host, owner and empty password as the DROP in stop().
        return java.sql.DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + myDatabase, "postgres", "");
    }

    /**
     * Starts the stand-in CIM server on a free port with the instances given (in its text form, kept in the file),
     * and has the identification reach it over plain HTTP (its port in place of the port list's 5988).
     */
    public StandInCimom startCimServer(File data, String instances) throws IOException {
        Files.write(data.toPath(), instances.getBytes("UTF-8"));
        StandInCimom cimom = new StandInCimom(data, null, null);
        // Port 0 lets the system pick a free port; getPort() gives the one bound.
        cimom.start(0);
        int port = cimom.getPort();
        Path ports = new File(myHome, "config/identification/wbemportlist.xml").toPath();
        // Each call rewrites the port list, and the line below appends WBEMnonSSLEnabled again, so
        // a second call finds no 5988 left to replace.
        Files.write(ports, new String(Files.readAllBytes(ports), "UTF-8")
            .replace("id=\"5988\"", "id=\"" + port + "\"").getBytes("UTF-8"));
        Files.write(new File(myHome, "config/globalsettings.props").toPath(), "\nWBEMnonSSLEnabled=true\n".getBytes("UTF-8"),
            java.nio.file.StandardOpenOption.APPEND);
        return cimom;
    }

    /**
     * Starts the stand-in management agent on each address (its folder agents/ADDRESS of the install) and has the
     * server trust their certificates as the README has a user do it: each imported on the portal's Trusted
     * Certificates page (signed in as MX_TEST_PAM_USER, set up as MxPortalTest does), then the core daemon started
     * again, as its HTTP client reads the trust store once.
     */
    public StandInAgent[] startAgents(String[] addresses) throws Exception {
        StandInAgent[] agents = new StandInAgent[addresses.length];
        // One sign-in serves every import.
        PortalBrowser b = new PortalBrowser(this);
        b.signIn(System.getenv("MX_TEST_PAM_USER"), System.getenv("MX_TEST_PAM_PASSWORD"));
        for (int i = 0; i < addresses.length; i++) {
            agents[i] = new StandInAgent(addresses[i], new File(myHome, "agents/" + addresses[i]));
            agents[i].start();
            String page = b.upload("/mxportal/security/TrustedCertificates.jsp?action=import&mxtoken=" + b.urlToken(),
                "filetoimport", "agent.pem", Files.readAllBytes(agents[i].getCertificateFile().toPath()));
            // A page without ID_MESSAGE counts as a failed import and aborts with the page text.
            if (!page.contains("ID_MESSAGE")) {
                throw new IllegalStateException("certificate of " + addresses[i] + " not imported: " + page);
            }
        }
        // Only after all imports; this assumes the core daemon is the last one started, as after
        // start().
        stopLastDaemon();
        daemon("mxdomainmgr", "secureRMI", new String[0]);
        // The caller gets the agents only once the web container answers again.
        PortalBrowser.waitForWebContainer(this);
        return agents;
    }

    /** Runs a CLI command (bin/COMMAND) with its arguments and waits for it. */
    public Result run(String command, String[] args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(myHome, "bin/" + command).getPath());
        cmd.addAll(Arrays.asList(args));
        return waitFor(process(cmd), command);
    }

    /**
     * Runs the main of a program that has no launcher as the README has a user do it: in the
     * install folder, with the class path and JVM options of lbin/mxenv.
     */
    public Result runJava(String className, String[] args) throws Exception {
        // The trailing "bash" becomes $0, so the arguments added below are $1 onward and "$@"
        // passes them unsplit. Because of exec, the exit code is java's own.
        List cmd = new ArrayList(Arrays.asList(new String[] {"bash", "-c",
            "cd lbin && . ./mxenv && cd .. && exec java $MX_JAVA_OPTS -cp \"$MX_CLASSPATH\" " + className + " \"$@\"",
            "bash"}));
        cmd.addAll(Arrays.asList(args));
        return waitFor(builder(cmd).directory(myHome).redirectErrorStream(true).start(), className);
    }

    private static Result waitFor(Process p, String name) throws Exception {
        // The output is read to its end before waiting, so a full pipe never blocks the program;
        // the 300 s limit counts only from the end of the output.
        String out = read(p.getInputStream());
        if (!p.waitFor(300, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new IllegalStateException(name + " did not end: " + out);
        }
        return new Result(p.exitValue(), out);
    }

    /** Starts bin/COMMAND with its arguments without waiting for it (a program with a window); output to logs/. */
    public Process launch(String command, String[] args) throws IOException {
        List cmd = new ArrayList();
        cmd.add(new File(myHome, "bin/" + command).getPath());
        cmd.addAll(Arrays.asList(args));
        // logs/COMMAND.out is overwritten on each launch of the same command.
        return builder(cmd).redirectErrorStream(true).redirectOutput(new File(myHome, "logs/" + command + ".out")).start();
    }

    /** An environment variable of every program started from here on (e.g. DISPLAY). */
    public void setEnvironment(String name, String value) {
        myEnvironment.put(name, value);
    }

    /** The audit and system log lines written so far. */
    public String readLog(String name) throws IOException {
        File f = new File(myHome, "logs/" + name);
        // A missing log reads as "", so a contains check fails instead of throwing.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    /** First-time configuration, then the DTF daemon (which needs the keystore it makes), then the core. */
    public void start() throws Exception {
        start(new String[0]);
    }

    /** The same, with options of the core daemon (mxdomainmgr). */
    public void start(String[] coreOptions) throws Exception {
        // Every start() runs mxinitconfig -a again on this install.
        Result config = run("mxinitconfig", new String[] {"-a"});
        if (config.exitCode != 0) {
            throw new IllegalStateException("mxinitconfig -a failed: " + config);
        }
        daemon("mxdtf", "MX_DTFServer", new String[0]);
        daemon("mxdomainmgr", "secureRMI", coreOptions);
    }

    /** Starts lbin/NAME and waits until the RMI name it binds answers in the registry. */
    public void daemon(String name, String rmiName, String[] options) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(myHome, "lbin/" + name).getPath());
        cmd.addAll(Arrays.asList(options));
        ProcessBuilder pb = builder(cmd);
        // A redirect into a folder that does not exist would make pb.start() fail.
        new File(myHome, "logs").mkdirs();
        pb.redirectErrorStream(true).redirectOutput(new File(myHome, "logs/" + name + ".out"));
        Process p = pb.start();
        // Recorded before the wait, so stop() also ends a daemon that never binds.
        myDaemons.add(p);
        int port = Integer.parseInt(getProperties("mx.properties").getProperty("MX_PORT"));
        long end = System.currentTimeMillis() + 180000;
        // Polls once a second for up to 180 s. A daemon that exits ends the wait at once, with its
        // exit code in the message.
        while (System.currentTimeMillis() < end) {
            try {
                // getRegistry does not connect; reg.list() does, and it throws RemoteException
                // until the registry is up.
                java.rmi.registry.Registry reg = java.rmi.registry.LocateRegistry.getRegistry("127.0.0.1", port);
                if (Arrays.asList(reg.list()).contains(rmiName)) {
                    return;
                }
            } catch (java.rmi.RemoteException e) {
                // not yet up
            }
            if (!p.isAlive()) {
                throw new IllegalStateException(name + " ended with " + p.exitValue());
            }
            Thread.sleep(1000);
        }
        throw new IllegalStateException(name + " did not bind " + rmiName);
    }

    /** Stops the daemon started last (the core daemon after start()) as a user does; daemon() starts it again. */
    public void stopLastDaemon() throws InterruptedException {
        // With no daemon left, remove(-1) throws IndexOutOfBoundsException.
        end((Process) myDaemons.remove(myDaemons.size() - 1));
    }

    /** Ends a daemon with SIGTERM, and kills it when it has not ended within a minute. */
    private static void end(Process p) throws InterruptedException {
        p.destroy();
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
    }

    /**
     * Stops the daemons as a user does, with SIGTERM, newest first; the DTF daemon's log writer gets
     * the time it takes to write what the core logged on its way down (it writes every 5 s).
     */
    public void stop() {
        for (int i = myDaemons.size() - 1; i >= 0; i--) {
            Process p = (Process) myDaemons.get(i);
            try {
                end(p);
                // No wait after the DTF daemon, which is last (index 0). The 6 s covers one 5 s
                // write interval of its log writer.
                if (i > 0) {
                    Thread.sleep(6000);
                }
            } catch (InterruptedException e) {
                // When interrupted, the daemon is killed and the loop goes on with the rest.
                p.destroyForcibly();
            }
        }
        myDaemons.clear();
        // The detached collector the core started watches for the web server only; it goes with
        // everything else run from this install tree.
        final String home = myHome.getPath();
        // A process whose command line cannot be read is left running.
        ProcessHandle.allProcesses()
            .filter(h -> h.info().commandLine().map(c -> c.contains(home)).orElse(false))
            .forEach(ProcessHandle::destroy);
        // dropped from the postgres database: another install's mxinitconfig, copying template1, fails while a
        // session is on it
        try {
            java.sql.Connection c = java.sql.DriverManager.getConnection(
                "jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
            try {
                // WITH (FORCE) ends the sessions still open on the database so the drop can go
                // through.
                c.createStatement().execute("DROP DATABASE IF EXISTS " + myDatabase + " WITH (FORCE)");
            } finally {
                c.close();
            }
        } catch (java.sql.SQLException e) {
            // Only printed, so stop() never throws, including from the shutdown hook.
            System.err.println("cannot drop " + myDatabase + ": " + e);
        }
    }

    private Process process(List cmd) throws IOException {
        return builder(cmd).redirectErrorStream(true).start();
    }

    private ProcessBuilder builder(List cmd) {
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.environment().put("MX_REPO", new File(System.getProperty("basedir", ".")).getAbsolutePath());
        // The JMS port reaches daemons and clients alike; runJava passes it to java through
        // $MX_JAVA_OPTS.
        pb.environment().put("MX_JAVA_OPTS", "-Dmx.jms.port=" + myJmsPort
            + " -Djava.naming.provider.url=tcp://127.0.0.1:" + myJmsPort);
        // Put last, so setEnvironment can override MX_REPO and MX_JAVA_OPTS too.
        pb.environment().putAll(myEnvironment);
        return pb;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream; 0 cannot occur with a non-empty buffer.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private Properties getProperties(String file) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(new File(myHome, "config/" + file));
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }

    private void setProperties(String file, String key, String value) throws IOException {
        Properties p = getProperties(file);
        p.setProperty(key, value);
        FileOutputStream out = new FileOutputStream(new File(myHome, "config/" + file));
        try {
            // store writes the whole file again: the file's own comments are lost and a date
            // comment is written at the top.
            p.store(out, null);
        } finally {
            out.close();
        }
    }

    private static final java.util.Random ourPorts = new java.util.Random();

    private static int freePort() {
        return freePort(false);
    }

    private static int freeUdpPort() {
        return freePort(true);
    }

    /**
     * A free TCP or UDP port below the ephemeral ports (32768 and up), which the outgoing connections of this
     * and other installs take between the choice of a port and the daemon's binding of it.
     */
    private static int freePort(boolean udp) {
        for (int i = 0; i < 1000; i++) {
            // 20000 plus 0-11999 gives 20000-31999, below the ephemeral range. The port is free
            // only at the probe. Random picks make it unlikely that two installs choose the same
            // one.
            int port = 20000 + ourPorts.nextInt(12000);
            try {
                if (udp) {
                    new java.net.DatagramSocket(port).close();
                } else {
                    new ServerSocket(port).close();
                }
                return port;
            } catch (IOException e) {
                // taken: another
            }
        }
        throw new IllegalStateException("no free port below 32000");
    }

    private static void copy(Path from, Path to) throws IOException {
        Files.walk(from).forEach(p -> {
            try {
                // Resolved from the string form, so the relative path is not tied to the source
                // path's type.
                Path target = to.resolve(from.relativize(p).toString());
                // Links are copied as links, and a link to a folder is not entered.
                if (Files.isDirectory(p, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING,
                        java.nio.file.LinkOption.NOFOLLOW_LINKS);
                }
            } catch (IOException e) {
                // Checked exceptions cannot leave the lambda. This ends the walk and reaches the
                // caller.
                throw new java.io.UncheckedIOException(e);
            }
        });
    }
}
