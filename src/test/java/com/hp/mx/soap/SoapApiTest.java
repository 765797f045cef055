/*
 * Drives the SOAP services of a running install over loopback and checks each answer against the
 * install's command-line tools. start() runs once to make the account a product user with
 * authorizations, and every test then works through call or callAt. Those build a fresh Axis Call
 * per invocation, derive the namespace and bean package from the service path, and map that
 * version's beans. The shared ourInstall is set in start() before any test runs. Tests add systems
 * and tools under distinct names and end by logging off the token they got.
 */
package com.hp.mx.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.mx.core.daemon.RunningInstall;
import com.hp.mx.portal.lm.Certificate;
import com.hp.mx.soap.v5_0_2.server.MxpiAttribute;
import com.hp.mx.soap.v5_0_2.server.MxpiCollection;
import com.hp.mx.soap.v5_0_2.server.MxpiEZNode;
import com.hp.mx.soap.v5_0_2.server.MxpiEvent;
import com.hp.mx.soap.v5_0_2.server.MxpiJobResults;

/**
 * The SOAP API over HTTP on loopback, with Axis's own client, against the daemon started as the README
 * has it: a user of the product who is an OS account (MX_TEST_PAM_USER/MX_TEST_PAM_PASSWORD, e.g. made
 * by .ci/run) logs on with the OS password. The newest version serves each purpose; each older version
 * logs on, lists systems and logs off.
 */
public class SoapApiTest {

    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");
    /**
     * A path relative to /services/; its part before the slash picks both the XML namespace and
     * the Java package of the beans in callAt.
     */
    private static final String NEWEST = "v5_0_2/MxpiMain";
    /**
     * Simple class names tried in each version's server package; callAt skips those a version
     * lacks. MxpiTargetResults is mapped as well, so the target results inside MxpiJobResults
     * deserialize as beans.
     */
    private static final String[] BEANS = {"MxpiEZNode", "MxpiAttribute", "MxpiJobResults", "MxpiTargetResults",
        "MxpiEvent", "MxpiCollection"};

    /**
     * Set once in start() and shared by every test; it is not assigned anywhere else.
     */
    private static RunningInstall ourInstall;

    @BeforeClass
    public static void start() throws Exception {
        // An assumption failing in @BeforeClass skips the whole class, so no install is fetched
        // and no test runs.
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        ourInstall = RunningInstall.get();
        ok("mxuser", "-a", USER, "-p", "full");
        ok("mxauth", "-a", "-u", USER, "-R", "All Tools", "-g", "All Managed Systems");
    }

    /**
     * Returns the result so callers can parse its output; a nonzero exit fails the test with the
     * full command line and the result.
     */
    private static RunningInstall.Result ok(String command, String... args) throws Exception {
        RunningInstall.Result r = ourInstall.run(command, args);
        assertEquals(command + " " + String.join(" ", args) + ": " + r, 0, r.exitCode);
        return r;
    }

    /** Calls the operation of the service (services/SERVICE), its Mxpi* beans mapped as the server maps them. */
    private static Object call(String service, String operation, Object... args) throws Exception {
        // Uses plain HTTP on the install's non-secure web port; callAt is given an HTTPS address
        // instead when a test needs one.
        return callAt(new URL("http", "127.0.0.1", ourInstall.getWebPort(false), "/services/"), service, operation, args);
    }

    /** The same at another address of the services (e.g. an HTTPS one). */
    private static Object callAt(URL services, String service, String operation, Object... args) throws Exception {
        String version = service.contains("/") ? service.substring(0, service.indexOf('/')) + "." : "";
        String ns = "http://server." + version + "soap.mx.hp.com";
        Call call = (Call) new Service().createCall();
        // Resolves relative to the base URL, whose trailing slash keeps "services". For example,
        // "v4_1/MxpiMain" becomes /services/v4_1/MxpiMain rather than replacing that last segment.
        call.setTargetEndpointAddress(new URL(services, service));
        call.setOperationName(new QName(ns, operation));
        for (int i = 0; i < BEANS.length; i++) {
            try {
                // For example, com.hp.mx.soap.v5_0_2.server.MxpiEZNode, or
                // com.hp.mx.soap.server.MxpiEZNode for the unversioned service.
                Class bean = Class.forName("com.hp.mx.soap." + version + "server." + BEANS[i]);
                QName type = new QName(ns, BEANS[i]);
                // Maps the XML type to the Java class in both directions, so replies come back as
                // these beans and tests can cast them.
                call.registerTypeMapping(bean, type, new BeanSerializerFactory(bean, type),
                    new BeanDeserializerFactory(bean, type));
            } catch (ClassNotFoundException e) {
                // not a type of this version
            }
        }
        // Arguments go out in order as the operation's parameters; a SOAP fault reaches the caller
        // as AxisFault, which tests catch to read the fault string.
        return call.invoke(args);
    }

    private static String logon(String service) throws Exception {
        // The returned token is the first argument of every later call of that session.
        return (String) call(service, "logon", USER, PASSWORD);
    }

    /** The names of the systems of the group, as getNodeList gives them. */
    private static List nodeNames(String service, String token, String group) throws Exception {
        Object[] nodes = (Object[]) call(service, "getNodeList", token, group);
        List names = new ArrayList();
        for (int i = 0; i < nodes.length; i++) {
            // Reflection is used because each version has its own node class; only getName is
            // relied on.
            names.add(nodes[i].getClass().getMethod("getName").invoke(nodes[i]));
        }
        return names;
    }

    @Test(timeout = 300000)
    public void aLogonIsRefusedWithABadPasswordAndEndsWithTheLogoff() throws Exception {
        try {
            call(NEWEST, "logon", USER, "not the password");
            fail("logon with a bad password");
        } catch (AxisFault e) {
            // Only the end of the fault string is checked, since text may come before the server's
            // message.
            assertTrue(e.getFaultString(), e.getFaultString().endsWith("Authentication failed."));
        }
        String token = logon(NEWEST);
        // isValidLogonToken answers with a Boolean, compared as an object.
        assertEquals(Boolean.TRUE, call(NEWEST, "isValidLogonToken", token));
        call(NEWEST, "logoff", token);
        try {
            // After logoff the same token must be refused, which shows logoff ends the session.
            call(NEWEST, "getNodeList", token, "All Systems");
            fail("a call with the token of a session logged off");
        } catch (AxisFault e) {
            assertTrue(e.getFaultString(), e.getFaultString().endsWith("Invalid or expired logon token"));
        }
    }

    @Test(timeout = 300000)
    public void systemsAreListedAndAdded() throws Exception {
        // The system is added through the CLI first, so the first listing has something known to
        // find.
        ok("mxnode", "-a", "soapsys1");
        String token = logon(NEWEST);
        assertTrue(nodeNames(NEWEST, token, "All Systems").contains("soapsys1"));

        MxpiEZNode node = new MxpiEZNode();
        node.setName("soapsys2");
        // An empty attribute array is sent rather than null.
        node.setAttributes(new MxpiAttribute[0]);
        // create, do not identify, wait for the discovery that adds it
        assertNull(call(NEWEST, "setNodes", token, new MxpiEZNode[] {node}, true, false, true));
        // mxnode -ln prints one name per line; the pattern splits on both LF and CRLF.
        assertTrue(Arrays.asList(ok("mxnode", "-ln").output.split("\r?\n")).contains("soapsys2"));
        call(NEWEST, "logoff", token);
    }

    @Test(timeout = 300000)
    public void aCommandToolRunsAndItsOutputIsRead() throws Exception {
        // The short host name, for example "build1" from "build1.lab.local", names this machine as
        // the tool's msa-node.
        String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        File tool = new File(ourInstall.getHome(), "soaptool1.xml");
        // The tool definition is written into the install's home and registered with mxtool before
        // it can be run.
        Files.write(tool.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tool-list>\n"
            + "  <tool name=\"soaptool1\" type=\"MSA\" owner=\"root\" executed-by=\"root\">\n"
            + "    <description>prints its name</description>\n"
            + "    <command log-output=\"true\" msa-node=\"" + self + "\">/bin/echo soaptool1</command>\n"
            + "  </tool>\n</tool-list>\n").getBytes("UTF-8"));
        ok("mxtool", "-a", "-f", tool.getPath());
        ok("mxnode", "-a", "soapsys3");
        String token = logon(NEWEST);

        // runTool returns a job id string, which getJobResults takes.
        String job = (String) call(NEWEST, "runTool", token, "soaptool1", new String[] {"soapsys3"}, null);
        MxpiJobResults results = null;
        // Polls about once a second for up to 120 s. The sleep sits in the update clause, so the
        // first poll is immediate, and the loop breaks as soon as the state is "Complete". On
        // timeout, results holds the last answer, and the next assertion reports it.
        for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end; Thread.sleep(1000)) {
            results = (MxpiJobResults) call(NEWEST, "getJobResults", token, job);
            if ("Complete".equals(results.getJobState())) {
                break;
            }
        }
        assertEquals("Complete", results.getJobState());
        // The first target's standard output must be exactly the one line echoed;
        // log-output="true" on the command lets that output be recorded.
        assertEquals(Arrays.asList(new String[] {"soaptool1"}),
            Arrays.asList(results.getTargetResults()[0].getStandardOutput()));
        call(NEWEST, "logoff", token);
    }

    @Test(timeout = 300000)
    public void eachVersionRegistersAToolFromAFileWhoseNameHasASpace() throws Exception {
        String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        // The unversioned service and four versions; index i makes each tool name distinct,
        // soapreg0 to soapreg4.
        String[] services = {"MxpiMain", "v4_1/MxpiMain", "v4_2/MxpiMain", "v5_0/MxpiMain", NEWEST};
        for (int i = 0; i < services.length; i++) {
            String token = logon(services[i]);
            String[] xml = {"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "<tool-list>",
                "  <tool name=\"soapreg" + i + "\" type=\"MSA\" owner=\"root\" executed-by=\"root\">",
                "    <description>prints its name</description>",
                "    <command log-output=\"true\" msa-node=\"" + self + "\">/bin/echo soapreg" + i + "</command>",
                "  </tool>", "</tool-list>"};
            // The file name has a space, for example "soap reg0.xml". The definition goes as an
            // array of lines, and success is a null answer.
            assertNull(services[i], call(services[i], "registerTool", token, "soap reg" + i + ".xml", "-a -f", xml,
                null, null));
            // mxtool -l n lists tool names one per line, so the registration can be checked
            // outside SOAP.
            assertTrue(services[i], Arrays.asList(ok("mxtool", "-l", "n").output.split("\r?\n")).contains("soapreg" + i));
            call(services[i], "logoff", token);
        }
    }

    @Test(timeout = 300000)
    public void anAddedEventIsListed() throws Exception {
        ok("mxnode", "-a", "soapsys4");
        String token = logon(NEWEST);
        // addEvent answers with the new notice id as an Integer.
        int id = ((Integer) call(NEWEST, "addEvent", token, "soapsys4", "compaq.task.SWDeploymentOperation",
            "MINOR", "ACTIVE", new String[0], Integer.valueOf(0))).intValue();
        // The events asked for are those of soapsys4 only; the new id must be among their notice
        // ids.
        Object[] events = (Object[]) call(NEWEST, "getEvents", token, Boolean.TRUE, Boolean.FALSE, Long.valueOf(0),
            new String[] {"soapsys4"});
        List ids = new ArrayList();
        for (int i = 0; i < events.length; i++) {
            ids.add(Integer.valueOf(((MxpiEvent) events[i]).getNoticeID()));
        }
        assertTrue(ids + " holds " + id, ids.contains(Integer.valueOf(id)));
        call(NEWEST, "logoff", token);
    }

    @Test(timeout = 300000)
    public void theCollectionsAreListed() throws Exception {
        String token = logon(NEWEST);
        Object[] collections = (Object[]) call(NEWEST, "getCollections", token, null);
        List names = new ArrayList();
        for (int i = 0; i < collections.length; i++) {
            names.add(((MxpiCollection) collections[i]).getName());
        }
        assertTrue(names.toString(), names.contains("Systems Needing Maintenance"));
        call(NEWEST, "logoff", token);
    }

    @Test(timeout = 300000)
    public void noSystemIsLicensed() throws Exception {
        String token = logon(NEWEST);
        // The first element of the answer is the status code as a string, compared with the
        // license manager's no-license constant.
        Object[] answer = (Object[]) call(NEWEST, "lmIsLicensed", token, "soapsys1", "", "", "", "", "", "0", "", "0", "");
        assertEquals(String.valueOf(Certificate.STATUS_NO_LICENSE), answer[0]);
        call(NEWEST, "logoff", token);
    }

    @Test(timeout = 300000)
    public void rootLogsOnWithACertificateFromAnAddressOfTheRootTrustList() throws Exception {
        // the client's certificate: the server's own (in the server's trust store), from the keystore of server.xml
        String xml = new String(Files.readAllBytes(new File(ourInstall.getHome(),
            "jboss/server/hpsim/deploy/jbossweb-tomcat50.sar/server.xml").toPath()), "UTF-8");
        // (?s) lets the lazy .*? cross line breaks, so the first keystorePass value anywhere in
        // server.xml is taken; keystoreFile below is read the same way.
        char[] password = xml.replaceFirst("(?s).*?keystorePass=\"([^\"]*)\".*", "$1").toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        keys.load(new FileInputStream(xml.replaceFirst("(?s).*?keystoreFile=\"([^\"]*)\".*", "$1")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The keystore also serves as the trust store, so the client trusts the server's own
        // certificate it presents back.
        trustManagers.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // From here every HTTPS connection in this JVM uses this context, since the default is
        // replaced for the rest of the run.
        ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        SSLContext.setDefault(ssl); // Axis's HTTPS client uses the JVM's default
        // The SOAP SSO port is separate from the web HTTPS port and is where the client
        // certificate is asked for.
        URL sso = new URL("https", "127.0.0.1", ourInstall.getSoapSsoPort(), "/services/");
        try {
            callAt(sso, NEWEST, "logonAsRootWithCertificate", USER);
            fail("a root logon from an address not in the root trust list");
        } catch (AxisFault e) {
            assertTrue(e.getFaultString(), e.getFaultString().endsWith("IP address is not trusted for root access."));
        }
        // Overwrites the trust list so it holds only 127.0.0.1.
        Files.write(new File(ourInstall.getHome(), "config/RootTrustList.txt").toPath(), "127.0.0.1\n".getBytes("UTF-8"));
        ok("mxnode", "-a", "soapsys6");
        // The logon uses the same account, with the certificate in place of a password.
        String token = (String) callAt(sso, NEWEST, "logonAsRootWithCertificate", USER);
        Object[] nodes = (Object[]) callAt(sso, NEWEST, "getNodeList", token, "All Systems");
        List names = new ArrayList();
        for (int i = 0; i < nodes.length; i++) {
            names.add(((MxpiEZNode) nodes[i]).getName());
        }
        assertTrue(names.toString(), names.contains("soapsys6"));
        // the session is one of SSL mutual authentication: not on the other HTTPS port
        try {
            // The token is valid, but on the web HTTPS port the server refuses it and names the
            // SSO port.
            callAt(new URL("https", "127.0.0.1", ourInstall.getWebPort(true), "/services/"), NEWEST, "getNodeList",
                token, "All Systems");
            fail("a call of the root session without client authentication");
        } catch (AxisFault e) {
            assertTrue(e.getFaultString(), e.getFaultString().endsWith("Use port " + ourInstall.getSoapSsoPort()));
        }
    }

    @Test(timeout = 300000)
    public void theOlderVersionsListNoSystemForAQueryThatMatchesNone() throws Exception {
        ok("mxnode", "-a", "soapsys7");
        String[] services = {"v4_2/MxpiMain", "v4_1/MxpiMain", "MxpiMain"};
        for (int i = 0; i < services.length; i++) {
            String token = logon(services[i]);
            // Each of these three versions must answer with an empty list, compared by equals with
            // an empty ArrayList.
            assertEquals(services[i], new ArrayList(), nodeNames(services[i], token, "All Printers"));
            call(services[i], "logoff", token);
        }
    }

    @Test(timeout = 300000)
    public void theOlderVersionsLogOnAndListSystems() throws Exception {
        ok("mxnode", "-a", "soapsys5");
        // The newest version is left out here because the other tests cover it.
        String[] services = {"MxpiMain", "v4_1/MxpiMain", "v4_2/MxpiMain", "v5_0/MxpiMain"};
        for (int i = 0; i < services.length; i++) {
            String token = logon(services[i]);
            assertTrue(services[i], nodeNames(services[i], token, "All Systems").contains("soapsys5"));
            call(services[i], "logoff", token);
        }
    }
}
