/*
 * Drives the portal over HTTPS through PortalBrowser against a RunningInstall. Assume skips the
 * whole class when the account environment variables are unset. start makes the account a
 * full-rights user with All Tools on the All Managed Systems and CMS groups. Each test signs in
 * with a new browser, posts forms carrying the mxtoken from urlToken, and checks the returned HTML
 * with regular expressions and, where it can, the output of mxuser, mxauth, mxnodesecurity or
 * mxstm. The property-page tests share a CIM server and a system that identityTab sets up on its
 * first call and keeps through the static ourCimom field. The last test calls
 * mxPageManager.swapVector directly, without the portal.
 */
package com.hp.mx.portal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snia.wbem.standin.StandInCimom;

import com.hp.mx.core.daemon.RunningInstall;
import com.hp.mx.portal.ui.PortalBrowser;
import com.hp.mx.propertypages.mxManager.mxPageManager;

/**
 * The portal's users and authorizations, settings, security, audit log, help, licence and property pages, through
 * HTTPS on loopback against the daemons started as the README has it, signed in with the PAM account
 * (MX_TEST_PAM_USER, MX_TEST_PAM_PASSWORD) as a user of the server with full rights; results checked through the
 * CLI where it shows them.
 */
public class SettingsScreensTest {

    /**
     * Both values are read once when the class loads and are null when the variable is unset,
     * which is what the assumption in start checks.
     */
    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");

    private static RunningInstall ourInstall;
    private static StandInCimom ourCimom;
    /**
     * The object path of the computer system that identityTab serves; it is the GroupComponent of
     * both association instances there.
     */
    private static final String SYSTEM = "root/cimv2:CIM_ComputerSystem.CreationClassName=\"CIM_ComputerSystem\",Name=\"wbemhost1.example\"";

    @Rule
    public TemporaryFolder myDir = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        ourInstall = RunningInstall.get();
        PortalBrowser.waitForWebContainer(ourInstall);
        // The user must exist before the two authorizations that follow can name it.
        run("mxuser", "-a", USER, "-p", "full");
        run("mxauth", "-a", "-u", USER, "-R", "All Tools", "-g", "All Managed Systems");
        run("mxauth", "-a", "-u", USER, "-R", "All Tools", "-g", "CMS");
    }

    /**
     * Fails the test on any non-zero exit code, with the command and its result in the message,
     * and otherwise returns the command's output.
     */
    private static String run(String command, String... args) throws Exception {
        RunningInstall.Result r = ourInstall.run(command, args);
        assertEquals(command + ": " + r, 0, r.exitCode);
        return r.output;
    }

    /**
     * Uses find, so the regex may match anywhere in the text. It returns group 1 of the first
     * match, so every pattern passed in needs a capturing group.
     */
    private static String match(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /**
     * A new browser per call gives each test its own session; sign-in counts as done only when the
     * page shows "User: " followed by the account name.
     */
    private static PortalBrowser signedIn() throws Exception {
        PortalBrowser b = new PortalBrowser(ourInstall);
        assertTrue(b.signIn(USER, PASSWORD).contains("User: " + USER));
        return b;
    }

    /**
     * Posts the user form with a fresh token; the caller checks the returned page for ID_MESSAGE
     * or ID_ERROR.
     */
    private static String addUser(PortalBrowser b, String name) throws Exception {
        return b.post("/mxportal/settings/UserStart.jsp", "mxtoken", b.urlToken(), "name", name,
            "description", "added on the web", "rights", "limited");
    }

    @Test(timeout = 300000)
    public void aUserAddedAndAuthorizedOnASystemGroupIsListedByTheCli() throws Exception {
        PortalBrowser b = signedIn();
        assertTrue(addUser(b, "webuser1").contains("ID_MESSAGE"));
        // The CLI prints one name per line, so "webuser1\n" matches only the whole name.
        assertTrue(run("mxuser", "-l", "n").contains("webuser1\n"));

        String page = b.get("/mxportal/settings/AuthStart.jsp");
        // The select values are read from the form page; the group pattern has a space before ">",
        // unlike the user and toolbox patterns.
        page = b.post("/mxportal/settings/AuthStart.jsp", "mxtoken", b.urlToken(),
            "user", match("<option value=\"(\\w+)\">webuser1<", page),
            "toolbox", match("<option value=\"(\\w+)\">Monitor Tools<", page),
            "group", match("<option value=\"(\\w+)\" >CMS<", page));
        assertTrue(page, page.contains("ID_MESSAGE"));
        // The new row must read user, toolbox, then group, with the group shown in bold inside a
        // link.
        assertTrue(page, page.matches("(?s).*>webuser1</td>\\s*<td[^>]*>Monitor Tools</td>\\s*<td[^>]*><a [^>]*><b>CMS</b>.*"));
        // The CLI line for the new authorization must show the toolbox and "g:CMS" after the user
        // name.
        assertTrue(run("mxauth", "-l", "t").matches("(?s).*\nwebuser1 +Monitor Tools +g:CMS *\n.*"));
    }

    @Test(timeout = 300000)
    public void aUserWithAnEmptyNameIsRefusedWithTheUserManagersError() throws Exception {
        PortalBrowser b = signedIn();
        // The user list taken before the post is compared with the one taken after, which proves
        // that nothing was added.
        String users = run("mxuser", "-l", "n");
        String page = addUser(b, "");
        assertTrue(page, match("<p id=\"ID_ERROR\"[^>]*>([^<]*)<", page).matches("The user name .* is too short\\."));
        assertEquals(users, run("mxuser", "-l", "n"));
    }

    @Test(timeout = 300000)
    public void theProtocolSettingsOfASystemAreSavedAndReadBack() throws Exception {
        PortalBrowser b = signedIn();
        // The devKey is taken from the first link on the page opened without one.
        String url = "/mxportal/settings/DeviceProtocolSettings.jsp?devKey="
            + match("devKey=(\\d+)\"", b.get("/mxportal/settings/DeviceProtocolSettings.jsp"));
        // One post sets custom values for SNMP, WBEM and SSH together; each password is sent
        // twice, with its confirmation.
        b.post(url, "mxtoken", b.urlToken(), "snmpEnabledState", "on", "snmpUseValsOrDefaults", "custom",
            "snmpTimeOut", "7", "snmpRetries", "3", "snmpReadCommString", "webread", "snmpWriteCommString", "webwrite",
            "wbemEnabledState", "on", "wbemUseValsOrDefaults", "custom", "wbemPort0", "5989", "wbemUser0", "webwbem",
            "wbemPass0", "wbempw", "wbemPass0Confirm", "wbempw", "sshEnabledState", "on", "sshUseValsOrNA", "custom",
            "sshUser", "webssh", "sshPass", "sshpw", "sshPassConfirm", "sshpw");
        String page = b.get(url);
        assertTrue(page, page.contains("name=\"snmpTimeOut\" value=\"7\"") && page.contains("name=\"snmpRetries\" value=\"3\"")
            && page.contains("name=\"snmpReadCommString\" value=\"webread\""));
        assertTrue(page, page.contains("name=\"wbemUser0\" value=\"webwbem\"") && page.contains("name=\"wbemPort0\" value=\"5989\"")
            && page.contains("name=\"sshUser\" value=\"webssh\""));
        // The CLI lists must show the same values, with the read community string, the WBEM port
        // and user, and the SSH user on their protocols' lines.
        assertTrue(run("mxnodesecurity", "-l", "-p", "snmp").contains(" snmp     webread "));
        assertTrue(run("mxnodesecurity", "-l", "-p", "wbem").matches("(?s).*:5989 +wbem +webwbem .*"));
        assertTrue(run("mxnodesecurity", "-l", "-p", "ssh").matches("(?s).* ssh +webssh .*"));
    }

    @Test(timeout = 300000)
    public void anEmptyTimeOutOfASystemIsNotSavedAndThePageStillAnswers() throws Exception {
        PortalBrowser b = signedIn();
        String url = "/mxportal/settings/DeviceProtocolSettings.jsp?devKey="
            + match("devKey=(\\d+)\"", b.get("/mxportal/settings/DeviceProtocolSettings.jsp"));
        // A valid timeout of 9 is saved first, so there is a known value to compare against after
        // the empty post.
        b.post(url, "mxtoken", b.urlToken(), "snmpEnabledState", "on", "snmpUseValsOrDefaults", "custom",
            "snmpTimeOut", "9", "snmpRetries", "2");
        String page = b.post(url, "mxtoken", b.urlToken(), "snmpEnabledState", "on", "snmpUseValsOrDefaults", "custom",
            "snmpTimeOut", "", "snmpRetries", "2");
        // myStatus holds the HTTP status of the last response; the empty timeout must still
        // produce a 200 page.
        assertEquals(page, 200, b.myStatus);
        page = b.get(url);
        // The timeout of 9 saved first must still be shown.
        assertTrue(page, page.contains("name=\"snmpTimeOut\" value=\"9\""));
    }

    @Test(timeout = 300000)
    public void aWbemPasswordThatItsConfirmationDoesNotMatchIsNotSaved() throws Exception {
        PortalBrowser b = signedIn();
        String url = "/mxportal/settings/DeviceProtocolSettings.jsp?devKey="
            + match("devKey=(\\d+)\"", b.get("/mxportal/settings/DeviceProtocolSettings.jsp"));
        b.post(url, "mxtoken", b.urlToken(), "wbemEnabledState", "on", "wbemUseValsOrDefaults", "custom",
            "wbemPort0", "5989", "wbemUser0", "mistyped", "wbemPass0", "wbempw", "wbemPass0Confirm", "wbempx");
        // With "wbempw" confirmed as "wbempx", the user name sent in the same post must not reach
        // the WBEM credentials.
        assertFalse(run("mxnodesecurity", "-l", "-p", "wbem").contains(" mistyped "));
    }

    @Test(timeout = 300000)
    public void theEmailSettingsAreSavedWhereTheEmailActionReadsThem() throws Exception {
        PortalBrowser b = signedIn();
        String page = b.post("/mxportal/settings/ConfigNotificationSettings.jsp", "mxtoken", b.urlToken(),
            "emailHostName", "127.0.0.1", "emailFromAddress", "portal@example.org", "acceptKnownEvents", "on",
            "acceptIPRange", "*", "discardIPRange", "");
        assertTrue(page, page.contains("ID_MESSAGE"));
        Properties settings = new Properties();
        // The saved settings are read straight from config/globalsettings.props under the
        // install's home directory.
        settings.load(new FileInputStream(new File(ourInstall.getHome(), "config/globalsettings.props")));
        assertEquals("127.0.0.1", settings.getProperty("EmailHostName"));
        assertEquals("portal@example.org", settings.getProperty("EmailFromAddress"));
        assertTrue(b.get("/mxportal/settings/ConfigNotificationSettings.jsp").contains("value=\"portal@example.org\""));
    }

    @Test(timeout = 300000)
    public void theServerCertificateIsShownAndATrustedCertificateImported() throws Exception {
        PortalBrowser b = signedIn();
        HttpURLConnection https = b.open("/mxportal/security/ServerCertificate.jsp", true);
        https.connect();
        // The CN is taken from the first certificate the server presented in the TLS handshake.
        String cn = match("CN=([^,]*)", ((X509Certificate) ((HttpsURLConnection) https).getServerCertificates()[0])
            .getSubjectX500Principal().getName());
        // Pattern.quote makes the dots and any other characters of the CN literal inside the
        // regex.
        assertTrue(b.read(https).matches("(?s).*<table id=\"ID_SUBJECT\"><tr><td>Common name \\(CN\\):</td><td>"
            + Pattern.quote(cn) + "</td>.*"));

        File store = new File(myDir.getRoot(), "trust.jks");
        File pem = new File(myDir.getRoot(), "trust.pem");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        // keytool from the running Java home makes a new RSA key pair for CN=webtrust.example;
        // both keytool runs must exit with 0.
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "t", "-keyalg", "RSA", "-dname",
            "CN=webtrust.example", "-keystore", store.getPath(), "-storepass", "changeit").inheritIO().start().waitFor());
        // -rfc exports the certificate in PEM text, which is the file uploaded below.
        assertEquals(0, new ProcessBuilder(keytool, "-exportcert", "-rfc", "-alias", "t", "-keystore", store.getPath(),
            "-storepass", "changeit", "-file", pem.getPath()).inheritIO().start().waitFor());
        // The upload carries its token in the query string rather than in a form field.
        String page = b.upload("/mxportal/security/TrustedCertificates.jsp?action=import&mxtoken=" + b.urlToken(),
            "filetoimport", "trust.pem", Files.readAllBytes(pem.toPath()));
        assertTrue(page, page.contains("ID_MESSAGE"));
        assertTrue(b.get("/mxportal/security/TrustedCertificates.jsp").contains(">webtrust.example</td>"));
    }

    @Test(timeout = 300000)
    public void theServerCertificateHasA2048BitKeySignedWithSha256() throws Exception {
        // Only the TLS handshake is needed here, so no sign-in takes place.
        HttpURLConnection https = new PortalBrowser(ourInstall).open("/mxportal/", true);
        https.connect();
        X509Certificate cert = (X509Certificate) ((HttpsURLConnection) https).getServerCertificates()[0];
        https.disconnect();
        assertEquals("SHA256withRSA", cert.getSigAlgName());
        // The key size is the bit length of the RSA modulus, here expected to be 2048.
        assertEquals(2048, ((RSAPublicKey) cert.getPublicKey()).getModulus().bitLength());
    }

    @Test(timeout = 300000)
    public void theAuditLogShowsTheEntryOfAnActionJustDone() throws Exception {
        PortalBrowser b = signedIn();
        assertTrue(addUser(b, "webaudit1").contains("ID_MESSAGE"));
        // the DTF daemon writes the audit log every 5 seconds
        long end = System.currentTimeMillis() + 60000;
        String log;
        do {
            Thread.sleep(2000);
            log = b.get("/mxportal/log/AuditLog.jsp?lastEntries=10");
        } while (!log.contains(",Add,User,webaudit1,") && System.currentTimeMillis() < end);
        assertTrue(log, log.matches("(?s).*<pre id=\"ID_AUDIT_LOG\">.*\n\\d+: [^\n]*,Configuration,Success,Add,User,webaudit1,Summary,"
            + USER + ",.*"));
    }

    @Test(timeout = 300000)
    public void theAboutBoxShowsTheVersionOfTheVersionFile() throws Exception {
        Properties version = new Properties();
        version.load(new FileInputStream(new File(ourInstall.getHome(), "config/MxVersion.props")));
        String page = signedIn().get("/mxportal/help/MxAboutBox.jsp");
        // The build cell must read the SimInternalRevision, then the SimBuildDate in parentheses,
        // both from config/MxVersion.props.
        assertEquals(version.getProperty("SimInternalRevision") + " (" + version.getProperty("SimBuildDate") + ")",
            match("<td id=\"ID_BUILD\">([^<]*)<", page));
    }

    @Test(timeout = 300000)
    public void theLicenceManagerGrantsNoLicenceAndAcceptsNoKey() throws Exception {
        PortalBrowser b = signedIn();
        String page = b.get("/mxportal/lm/LicenseManager.jsp");
        assertTrue(page, page.contains(">No license is granted.<"));
        // No "mxtable-row" means the licence table has no rows at all.
        assertFalse(page, page.contains("mxtable-row"));
        page = b.post("/mxportal/help/Registration.jsp", "mxtoken", b.urlToken(), "key", "AAAAA-BBBBB-CCCCC-DDDDD-EEEEE");
        assertTrue(page, page.contains("<p id=\"ID_RESULT\">The registration key was not accepted.</p>"));
    }

    @Test(timeout = 300000)
    public void aSystemTypeRuleIsEditedAndDeleted() throws Exception {
        // The rule is created through the CLI, so the page only has to edit and delete it.
        run("mxstm", "-a", "-n", "Web Test Rule", "-p", "SNMP", "-x", "sysoid=1.3.6.1.4.1.99999.1", "-x", "type=Server");
        PortalBrowser b = signedIn();
        String url = "/mxportal/settings/SystemTypeManager.jsp?productType=999";
        String row = match("<option value=\"(\\d+)\">Web Test Rule<", b.get(url));
        // The edit action returns the form whose option lists the save step reads next.
        String page = b.post(url, "mxtoken", b.urlToken(), "row", row, "action", "edit");
        // The save posts the option value of Printer and the option value of None, which is the
        // subtype currently selected.
        page = b.post(url, "mxtoken", b.urlToken(), "row", row, "action", "save", "devType",
            match("<option value=\"(\\d+)\" >Printer<", page), "devSubType", match("<option value=\"(\\d+)\" selected>None<", page),
            "rulePriority", "1", "url", "http://rule.example/", "url_desc", "Rule link");
        assertTrue(page, page.contains("<p id=\"ID_RESULT\">The rule was saved.</p>"));
        String rule = run("mxstm", "-l", "-n", "Web Test Rule");
        // The CLI listing must show the new product type and URL.
        assertTrue(rule, rule.contains("Product type: Printer\n") && rule.contains("URL: http://rule.example/\n"));
        page = b.post(url, "mxtoken", b.urlToken(), "row", row, "action", "delete");
        assertTrue(page, page.contains("<p id=\"ID_RESULT\">The rule was deleted.</p>"));
        // After deletion, no rule of that name may be listed at all.
        assertFalse(run("mxstm", "-l").contains("Web Test Rule"));
    }

    @Test(timeout = 300000)
    public void aWmiProxyIsEditedAndDeleted() throws Exception {
        PortalBrowser b = signedIn();
        String url = "/mxportal/settings/WmiProxyConfig.jsp";
        // The proxy is added by address, and the page then lists it under the name localhost,
        // which is how its row is found.
        String page = b.post(url, "mxtoken", b.urlToken(), "wmiName", "127.0.0.1", "wmiPort", "5989");
        String row = match("<option value=\"(\\d+)\">localhost<", page);
        page = b.post(url, "mxtoken", b.urlToken(), "row", row, "action", "edit");
        assertTrue(page, page.contains("name=\"wmiName\" value=\"localhost\"") && page.contains("name=\"wmiPort\" value=\"5989\""));
        // Only the port changes, from 5989 to 5990.
        page = b.post(url, "mxtoken", b.urlToken(), "row", row, "action", "save", "wmiName", "localhost", "wmiPort", "5990");
        // The row must show name, address and port in that order, with the new port.
        assertTrue(page, page.contains("<p id=\"ID_RESULT\">The proxy was saved.</p>")
            && page.matches("(?s).*>localhost</td>\\s*<td[^>]*>127.0.0.1</td>\\s*<td[^>]*>5990</td>.*"));
        page = b.post(url, "mxtoken", b.urlToken(), "row", row, "action", "delete");
        assertTrue(page, page.contains("<p id=\"ID_RESULT\">The chosen proxies were deleted.</p>") && !page.contains(">localhost<"));
    }

    @Test(timeout = 300000)
    public void aWmiProxyWhosePortIsNotANumberIsRefused() throws Exception {
        PortalBrowser b = signedIn();
        // A port that is not a number must be refused with this message.
        String page = b.post("/mxportal/settings/WmiProxyConfig.jsp", "mxtoken", b.urlToken(), "wmiName", "127.0.0.1",
            "wmiPort", "wmiport");
        assertTrue(page, page.contains("<p id=\"ID_RESULT\">The name or the port of the proxy is not valid.</p>"));
    }

    /**
     * Opens the Identity tab of the property pages of 127.0.0.1, whose CIM server (the stand-in, started and the
     * system added at the first call) serves a computer system and a Linux operating system; returns the page of
     * its master frame.
     */
    private static String identityTab(PortalBrowser b) throws Exception {
        // The static field makes the setup run once per class: later calls skip the server start,
        // the node add and the tool loading.
        if (ourCimom == null) {
            // The instance file is written under the install's home directory and serves a
            // computer system, a Linux operating system, a processor, and the two associations
            // linking them to the system.
            ourCimom = ourInstall.startCimServer(new File(ourInstall.getHome(), "cimom.txt"),
                "[root/cimv2:CIM_ComputerSystem]\n*CreationClassName = CIM_ComputerSystem\n"
                + "*Name = wbemhost1.example\n[root/cimv2:CIM_OperatingSystem]\n*CreationClassName = CIM_OperatingSystem\n"
                + "*Name = Test Linux\nOSType:uint16 = 36\nCaption = Test Linux\nVersion = 6.1.0\n"
                + "Description = Test Linux 6.1.0 on a CIM server\n[root/cimv2:CIM_Processor]\n*DeviceID = CPU0\nName = Test CPU\n"
                + "[root/cimv2:CIM_InstalledOS]\n*GroupComponent:ref = " + SYSTEM + "\n*PartComponent:ref = root/cimv2:"
                + "CIM_OperatingSystem.CreationClassName=\"CIM_OperatingSystem\",Name=\"Test Linux\"\n[root/cimv2:CIM_SystemDevice]\n"
                + "*GroupComponent:ref = " + SYSTEM + "\n*PartComponent:ref = root/cimv2:CIM_Processor.DeviceID=\"CPU0\"\n");
            run("mxnode", "-a", "127.0.0.1", "-w");
            // the system page, reached by the drill-down that selects the system, links its health status to the
            // property pages through the Properties tools
            run("mxtool", "-a", "-f", ourInstall.getHome() + "/tools/systempage.xml");
            run("mxtool", "-a", "-f", ourInstall.getHome() + "/tools/properties.xml");
        }
        String guid = match("\nGUID: (\\w+)\n", run("mxnode", "-ld", "127.0.0.1"));
        // The drill-down runs before the system page is fetched, so that the system is selected
        // when the page is built.
        b.get("/mxportal/drilldown/MxDrillDown.jsp?deviceGUID=" + guid
            + "&drillDownType=DrillDownType-DeviceName&globalselection=true");
        // The Identity tab is reached through the system page's link that targets hs_window.
        String page = b.get(match("href='(/mxportal/DevicePage/LaunchLinks.jsp\\?toolGUID=\\w+)' target='hs_window'",
            b.get("/mxportal/DevicePage/devicepage.jsp?nodeId=" + guid)));
        assertTrue(page, page.contains("<b>Identity</b>"));
        // the master frame waits in progress.jsp, which then loads master.jsp
        String progress = match("src='(/mxpropertypages/jsp/progress.jsp[^']*)'", page);
        // The master URL is carried URL-encoded in the page parameter of the progress.jsp URL.
        String master = URLDecoder.decode(match("\\?page=([^&]*)&", progress), "UTF-8");
        // The progress page must redirect to exactly that master URL before it is fetched
        // directly.
        assertTrue(b.get(progress).contains("window.location.replace('" + master + "')"));
        return b.get(master);
    }

    /** Follows the link of the Identity tab's master page to the page that its slave frame then loads. */
    private static String identitySlave(PortalBrowser b, String master) throws Exception {
        // Follows the master page's progress.jsp link for the identitySlave frame and returns the
        // URL that this progress page loads, relative to /mxpropertypages/jsp/.
        return match("window.location.replace\\('([^']*)'",
            b.get("/mxpropertypages/jsp/" + match("HREF='(progress.jsp[^']*)' target='identitySlave'", master)));
    }

    @Test(timeout = 300000)
    public void thePropertyPageOfASystemShowsWhatItsCimServerAnswers() throws Exception {
        PortalBrowser b = signedIn();
        String page = identityTab(b);
        // The master frame must show the Caption and Version served for CIM_OperatingSystem.
        assertTrue(page, page.contains(">Operating system : Test Linux</p>") && page.contains(">Version : 6.1.0</p>"));
        // its link opens the operating system's details in the slave frame
        String slave = identitySlave(b, page);
        // The slave page must show the Description served for CIM_OperatingSystem.
        assertTrue(b.get("/mxpropertypages/jsp/" + slave).contains(">Description : Test Linux 6.1.0 on a CIM server</p>"));
    }

    @Test(timeout = 300000)
    public void aClassAfterAConditionalBlockWhoseClassAnsweredIsShownToo() throws Exception {
        // Writes cond.xml beside the Identity tab's files; it has a conditional
        // CIM_OperatingSystem block followed by a plain CIM_ComputerSystem class.
        Files.write(new File(ourInstall.getHome(), "hpwebadmin/webapps/mxpropertypages/data/linux/1Identity/cond.xml").toPath(),
            ("<slave><table><conditional><classname namespace=\"root/cimv2\">CIM_OperatingSystem<property>Caption</property>"
            + "</classname></conditional><classname namespace=\"root/cimv2\">CIM_ComputerSystem<property>Name</property>"
            + "</classname></table></slave>").getBytes("UTF-8"));
        PortalBrowser b = signedIn();
        String slave = identitySlave(b, identityTab(b));
        // The slave URL normally names os.xml, so swapping in cond.xml loads the definition just
        // written.
        String page = b.get("/mxpropertypages/jsp/" + slave.replace("os.xml", "cond.xml"));
        // The page must show both the Caption of the conditional block and the Name of the class
        // after it.
        assertTrue(page, page.contains(">Test Linux</TD>") && page.contains(">wbemhost1.example</TD>"));
    }

    @Test(timeout = 300000)
    public void anAssociationShowsAPropertyAfterANestedAssociationInItsOwnColumn() throws Exception {
        // Writes assoc.xml, where the CIM_InstalledOS association holds a nested CIM_SystemDevice
        // association for the processor, followed by the operating system's Caption.
        Files.write(new File(ourInstall.getHome(), "hpwebadmin/webapps/mxpropertypages/data/linux/1Identity/assoc.xml").toPath(),
            ("<slave><table><association namespace=\"root/cimv2\">CIM_InstalledOS<association namespace=\"root/cimv2\" "
            + "keyclass=\"CIM_ComputerSystem\" keyname=\"Name\">CIM_SystemDevice<classname namespace=\"root/cimv2\">CIM_Processor"
            + "<property>DeviceID</property><property>Name</property></classname></association><classname namespace=\"root/cimv2\">"
            + "CIM_OperatingSystem<property>Caption</property></classname></association></table></slave>").getBytes("UTF-8"));
        PortalBrowser b = signedIn();
        String slave = identitySlave(b, identityTab(b));
        String page = b.get("/mxpropertypages/jsp/" + slave.replace("os.xml", "assoc.xml"));
        // The processor's DeviceID and Name and then the operating system's Caption must all end
        // up in one table row.
        assertTrue(page, page.matches("(?s).*>CPU0</TD><TD[^>]*>Test CPU</TD><TD[^>]*>Test Linux</TD></TR>.*"));
    }

    @Test
    public void thePropertyPageTabsAreOrderedByTheirFolderNames() {
        Vector tabs = new Vector(Arrays.asList(new String[] {"2Utilization", "3Storage", "1Identity"}));
        // swapVector must put the folder names in order, turning 2Utilization, 3Storage, 1Identity
        // into 1Identity, 2Utilization, 3Storage.
        assertEquals(Arrays.asList(new String[] {"1Identity", "2Utilization", "3Storage"}),
            new mxPageManager().swapVector(tabs));
    }
}
