package com.hp.mx.portal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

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

    static RunningInstall ourInstall;

    @BeforeClass
    public static void start() throws Exception {
        ourInstall = RunningInstall.get();
        PortalBrowser.waitForWebContainer(ourInstall);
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

    static void ok(String command, String... args) throws Exception {
        RunningInstall.Result r = ourInstall.run(command, args);
        assertEquals(command + ": " + r, 0, r.exitCode);
    }

    static String match(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    @Test(timeout = 300000)
    public void signedInUserGetsTheFrameMenuBannerAndHomePageOfTheDaemon() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        PortalBrowser b = new PortalBrowser(ourInstall);
        String frame = b.signIn(USER, PASSWORD);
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
        // right panel: the home page in the workspace, with the systems the user may see, a new one too, and the
        // banner's count of the uncleared events of its list (a new system's event is an informational one)
        String home = match("mxsrc='([^']*)'", b.get("/mxportal/MxPortalInner.jsp?panel=1"));
        int systems = Integer.parseInt(match("'Show the list All Systems'>(\\d+)<", b.get(home)));
        int events = frame.contains("title='Informational'>") ? Integer.parseInt(match("title='Informational'>(\\d+)<", frame)) : 0;
        ok("mxnode", "-a", "portalsys1");
        assertEquals(systems + 1, Integer.parseInt(match("'Show the list All Systems'>(\\d+)<", b.get(home))));
        String banner = b.get("/mxportal/MxPortalFrames.jsp");
        assertTrue(banner, Integer.parseInt(match("title='Informational'>(\\d+)<", banner)) > events);
        // the home page's billboard and its page
        assertTrue(b.get(match("openBillboardWindow\\('([^']*)'", b.get(home))).contains("Did you know?"));
    }

    @Test(timeout = 300000)
    public void aCountOfTheHomePageOpensItsList() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        PortalBrowser b = new PortalBrowser(ourInstall);
        b.signIn(USER, PASSWORD);
        ok("mxnode", "-a", "portalsys2");
        String home = b.get("/mxportal/home/MxHome.jsp");
        // loadList(type, kind, status, name) of js/MxPortalApi.js, as the count of all other systems calls it
        Matcher link = Pattern.compile("loadList\\('(\\w+)', (\\d+), '(-?\\d+)', 'All Other Systems'\\)").matcher(home);
        assertTrue(home, link.find() && b.get("/mxportal/js/MxPortalApi.js").contains("function loadList("));
        String list = b.get("/mxportal/monitor/overview.jsp?listType=" + link.group(1) + "&code=" + link.group(2)
            + "&status=" + link.group(3));
        assertTrue(list, list.contains("ID_SYSTEM_LIST_TABLE") && list.contains(">portalsys2<"));
    }

    @Test(timeout = 300000)
    public void aWindowSnappedOffShowsItsPageWithItsTitleAndTheHelpMappersHelp() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        PortalBrowser b = new PortalBrowser(ourInstall);
        b.signIn(USER, PASSWORD);
        String window = match("id='DIV_FRAME_(\\w+)'", b.get("/mxportal/MxPortalInner.jsp?panel=1"));
        String script = b.get("/mxportal/MxPortalFrames.jsp?cmd=click&winId=" + window + "&winAction=snap-off");
        assertTrue(script, script.contains("MxSnapOffInit(szSnapOff, szFrame)"));
        String page = b.get("/mxportal/MxSnapOff.jsp?url=" + match("szUrl = '([^']*)'", script) + "&title="
            + match("szTitle = '([^']*)'", script) + "&subtitle=");
        assertTrue(page, page.contains("<iframe id=\"ID_SNAP_OFF_WORKSPACE\" src=\"/mxportal/home/MxHome.jsp\""));
        assertTrue(page, page.contains("id='ID_PORTAL_TITLE' class='title-name'>Home<"));
        assertTrue(b.get(match("szMxPortalHelpUrl = '([^']*)'", page)).contains("No help is available for this page."));
    }

    @Test(timeout = 300000)
    public void aWorkspaceOpensAPageOfTheServerButNoScriptUrl() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        PortalBrowser b = new PortalBrowser(ourInstall);
        b.signIn(USER, PASSWORD);
        // MxPortalWorkspaceCreateUrl of js/MxPortalApi.js, as the search panel's link calls it
        b.get("/mxportal/MxPortalFrames.jsp?cmd=startUrl&actionId=%2Fmxportal%2Fsearch%2FMxSearch.jsp&title=Search");
        assertTrue(b.get("/mxportal/MxPortalInner.jsp?panel=1").contains("mxsrc='/mxportal/search/MxSearch.jsp'"));
        b.get("/mxportal/MxPortalFrames.jsp?cmd=startUrl&actionId=javascript%3AMxPortalLogout()&title=Sign%20out");
        String panel = b.get("/mxportal/MxPortalInner.jsp?panel=1");
        assertTrue(panel, !panel.contains("javascript:MxPortalLogout()"));
    }

    @Test(timeout = 300000)
    public void singleSignOnLinksGoOnlyToThePagesOfManagedSystems() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        PortalBrowser b = new PortalBrowser(ourInstall);
        b.signIn(USER, PASSWORD);
        ok("mxnode", "-a", "portalsys3");
        String guid = match("\nGUID: (\\w+)\n", ourInstall.run("mxnode", new String[] {"-ld", "portalsys3"}).output);
        // the link of SsoManager.createCmsPageSsoUrl to a page of the system, and one to another site
        HttpURLConnection c = b.open("/SSO?DID=" + guid + "&APP=0&FRM=1&URL=http://portalsys3:2301/", true);
        c.setInstanceFollowRedirects(false);
        b.read(c);
        assertEquals(302, b.myStatus);
        assertEquals("http://portalsys3:2301/", c.getHeaderField("Location"));
        c = b.open("/SSO?DID=" + guid + "&APP=0&FRM=1&URL=http://www.example.com/", true);
        c.setInstanceFollowRedirects(false);
        b.read(c);
        assertEquals(400, b.myStatus);
    }

    @Test(timeout = 300000)
    public void wrongPasswordIsRefusedOnTheSignInPage() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER", USER != null);
        PortalBrowser b = new PortalBrowser(ourInstall);
        String page = b.signIn(USER, "not the password");
        assertTrue(page, page.contains("ID_LOGIN_FAILED"));
        assertTrue(b.get("/mxportal/MxPortalInner.jsp?panel=0").contains("j_security_check"));
    }

    @Test(timeout = 300000)
    public void signOutEndsTheSession() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        PortalBrowser b = new PortalBrowser(ourInstall);
        assertTrue(b.signIn(USER, PASSWORD).contains("User: " + USER));
        assertTrue(b.get("/mxportal/home/MxLogout.jsp").contains("ID_SIGNED_OUT"));
        assertTrue(b.get("/mxportal/MxPortalInner.jsp?panel=0").contains("j_security_check"));
        // the server's security event of the sign-out
        assertTrue(ourInstall.run("mxquery", new String[] {"-e", "All Events"}).output.contains(
            "EventType: compaq.security.Logout"));
    }

    /**
     * The idle timeout of a signed-in session, in an install of its own whose conf/web.xml sets a session-timeout of
     * 1 minute: requests spread over more than that keep the session, as each starts the wait over; a wait longer
     * than it without requests ends it.
     */
    @Test(timeout = 900000)
    public void requestsKeepTheSessionWhichEndsWhenIdleLongerThanTheTimeout() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        RunningInstall install = new RunningInstall();
        Path webXml = new File(install.getHome(), "jboss/server/hpsim/deploy/jbossweb-tomcat50.sar/conf/web.xml").toPath();
        Files.write(webXml, new String(Files.readAllBytes(webXml), "UTF-8")
            .replace("<session-timeout>30<", "<session-timeout>1<").getBytes("UTF-8"));
        try {
            install.start();
            PortalBrowser.waitForWebContainer(install);
            assertEquals(0, install.run("mxuser", new String[] {"-a", USER, "-p", "full"}).exitCode);
            PortalBrowser b = new PortalBrowser(install);
            assertTrue(b.signIn(USER, PASSWORD).contains("User: " + USER));
            for (int i = 0; i < 4; i++) {
                Thread.sleep(25000);
                String left = b.get("/mxportal/MxPortalInner.jsp?panel=0");
                assertTrue((i + 1) * 25 + " s after sign-in: " + left, left.contains("Signed in as " + USER));
            }
            Thread.sleep(80000);
            assertTrue(b.get("/mxportal/MxPortalInner.jsp?panel=0").contains("j_security_check"));
        } finally {
            install.stop();
        }
    }

    @Test(timeout = 300000)
    public void certificateServletReturnsTheServersCertificate() throws Exception {
        PortalBrowser b = new PortalBrowser(ourInstall);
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
        PortalBrowser b = new PortalBrowser(ourInstall);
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
        // its links at the HTTPS port of the install's server.xml
        assertTrue(feed, match("<link>(.*)</link>", feed).endsWith(":" + ourInstall.getWebPort(true) + "/"));
    }
}
