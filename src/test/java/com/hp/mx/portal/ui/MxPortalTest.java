package com.hp.mx.portal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.mx.core.daemon.RunningInstall;

/**
 * The portal as a browser reaches it on loopback, served by the web container of the core daemon started as
 * the README has it: container sign-in with an account of this machine (PAM; MX_TEST_PAM_USER and
 * MX_TEST_PAM_PASSWORD, set by .ci/run) that is a user of the server, the frame filled from the daemon, sign-out,
 * and the servlets of the certificate and of the status feed.
 */
public class MxPortalTest {

    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");

    private static RunningInstall ourInstall;

    @BeforeClass
    public static void start() throws Exception {
        ourInstall = RunningInstall.get();
        // the web container starts once the daemon has
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                new Socket("127.0.0.1", ourInstall.getWebPort(true)).close();
                break;
            } catch (IOException e) {
                assertTrue("no web container on " + ourInstall.getWebPort(true), System.currentTimeMillis() < end);
                Thread.sleep(1000);
            }
        }
        if (USER != null) {
            // the account as a user of the server with all tools on all systems and the server's own, and a tool
            ok("mxuser", "-a", USER, "-p", "full");
            ok("mxauth", "-a", "-u", USER, "-R", "All Tools", "-g", "All Managed Systems");
            ok("mxauth", "-a", "-u", USER, "-R", "All Tools", "-g", "CMS");
            String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
            File tool = new File(ourInstall.getHome(), "portaltool.xml");
            FileWriter out = new FileWriter(tool);
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tool-list>\n"
                + "  <tool name=\"portaltool1\" type=\"MSA\" owner=\"root\" executed-by=\"root\">\n"
                + "    <command msa-node=\"" + self + "\">/bin/true</command>\n  </tool>\n</tool-list>\n");
            out.close();
            ok("mxtool", "-a", "-f", tool.getPath());
        }
    }

    private static void ok(String command, String... args) throws Exception {
        RunningInstall.Result r = ourInstall.run(command, args);
        assertEquals(command + ": " + r, 0, r.exitCode);
    }

    /** A browser: its own cookies, any server certificate. */
    private static final class Browser {
        private final CookieManager myCookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        int myStatus;

        HttpURLConnection open(String path, boolean secure) throws Exception {
            CookieHandler.setDefault(myCookies);
            HttpURLConnection c = (HttpURLConnection) new URL((secure ? "https" : "http") + "://127.0.0.1:"
                + ourInstall.getWebPort(secure) + path).openConnection();
            if (secure) {
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[] {new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String type) {
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String type) {
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }}, null);
                ((HttpsURLConnection) c).setSSLSocketFactory(ssl.getSocketFactory());
                ((HttpsURLConnection) c).setHostnameVerifier((host, session) -> true);
            }
            return c;
        }

        String read(HttpURLConnection c) throws IOException {
            myStatus = c.getResponseCode();
            InputStream in = myStatus < 400 ? c.getInputStream() : c.getErrorStream();
            return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
        }

        String get(String path) throws Exception {
            return read(open(path, true));
        }

        /** Signs in through the sign-in form as its script posts it; the container then goes on to the portal. */
        String signIn(String password) throws Exception {
            assertTrue(get("/mxportal/").contains("j_security_check"));
            HttpURLConnection c = open("/mxportal/j_security_check", true);
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(("j_username=" + URLEncoder.encode(USER, "UTF-8") + "&j_password="
                + URLEncoder.encode("127.0.0.1;" + password, "UTF-8")).getBytes("UTF-8"));
            out.close();
            return read(c);
        }
    }

    private static String match(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    @Test(timeout = 300000)
    public void signedInUserGetsTheFrameMenuBannerAndHomePageOfTheDaemon() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        Browser b = new Browser();
        String frame = b.signIn(PASSWORD);
        assertEquals(200, b.myStatus);
        // banner: the user, its links, the status list of the banner settings
        assertTrue(frame, frame.contains("User: " + USER));
        assertTrue(frame, frame.contains("MxPortalLogout()"));
        assertTrue(frame, frame.contains("Major Status: All Systems"));
        assertTrue(b.get("/mxportal/" + match("mxsrc='([^']*)'", frame)).contains("MxPortalInner.jsp?panel=1"));
        // left panel: the user and the menu of the user's tools
        String left = b.get("/mxportal/MxPortalInner.jsp?panel=0");
        assertTrue(left, left.contains("Signed in as " + USER));
        assertTrue(left, left.matches("(?s).*Local Tools.*portaltool1.*"));
        // right panel: the home page in the workspace, with the systems the user may see, a new one too
        String home = match("mxsrc='([^']*)'", b.get("/mxportal/MxPortalInner.jsp?panel=1"));
        int systems = Integer.parseInt(match("'Show the list All Systems'>(\\d+)<", b.get(home)));
        ok("mxnode", "-a", "portalsys1");
        assertEquals(systems + 1, Integer.parseInt(match("'Show the list All Systems'>(\\d+)<", b.get(home))));
    }

    @Test(timeout = 300000)
    public void wrongPasswordIsRefusedOnTheSignInPage() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER", USER != null);
        Browser b = new Browser();
        String page = b.signIn("not the password");
        assertTrue(page, page.contains("ID_LOGIN_FAILED"));
        assertTrue(b.get("/mxportal/MxPortalInner.jsp?panel=0").contains("j_security_check"));
    }

    @Test(timeout = 300000)
    public void signOutEndsTheSession() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        Browser b = new Browser();
        assertTrue(b.signIn(PASSWORD).contains("User: " + USER));
        assertTrue(b.get("/mxportal/home/MxLogout.jsp").contains("ID_SIGNED_OUT"));
        assertTrue(b.get("/mxportal/MxPortalInner.jsp?panel=0").contains("j_security_check"));
        // the server's security event of the sign-out
        assertTrue(ourInstall.run("mxquery", new String[] {"-e", "All Events"}).output.contains(
            "EventType: compaq.security.Logout"));
    }

    @Test(timeout = 300000)
    public void certificateServletReturnsTheServersCertificate() throws Exception {
        Browser b = new Browser();
        HttpURLConnection https = b.open("/mxportal/", true);
        https.connect();
        Certificate served = ((HttpsURLConnection) https).getServerCertificates()[0];
        String pem = b.read(b.open("/GetCertificate", false));
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(
            new ByteArrayInputStream(pem.getBytes("US-ASCII")));
        assertEquals(served, cert);
    }

    @Test(timeout = 300000)
    public void statusFeedListsTheSystemsOnlyWhenTurnedOn() throws Exception {
        Browser b = new Browser();
        b.read(b.open("/GetRssData", false));
        assertEquals(404, b.myStatus);

        FileWriter settings = new FileWriter(new File(ourInstall.getHome(), "config/globalsettings.props"), true);
        settings.write("rssFeedEnabled=true\n");
        settings.close();
        String feed = b.read(b.open("/GetRssData", false));
        assertEquals(200, b.myStatus);
        String systems = feed.substring(feed.indexOf("<hpbasetype>system<"), feed.indexOf("<hpbasetype>event<"));
        assertEquals("All Systems", match("<hplistname>(.*)</hplistname>", systems));
        int count = 0;
        for (String status : new String[] {"critical", "major", "minor", "warning", "normal", "unknown", "disabled"}) {
            count += Integer.parseInt(match("<hp" + status + ">(\\d+)<", systems));
        }
        String[] names = ourInstall.run("mxnode", new String[] {"-ln"}).output.trim().split("\n");
        assertEquals(names.length, count);
    }
}
