/*
 * Starts one install for the class and adds systems hkeepsys1 to hkeepsys4; hkeepsys2 is suspended
 * at once. The tests then run in name order against that shared install: group update, favorites
 * folder, applet deletion, database maintenance, certificate and contract checks, and the
 * suspension's end. The order matters: the group test uses hkeepsys4 before the applet test
 * deletes it. The certificate test restarts the core daemon. The last test waits for the
 * five-minute suspension set in start() to run out. Helpers run CLI commands through ok(), read
 * the install's database through queryValue() and poll with waitFor().
 */
package com.hp.mx.core.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.hp.mx.core.daemon.RunningInstall;
import com.hp.mx.core.nodemanager.DeletedDeviceInfo;
import com.hp.mx.portal.ui.PortalBrowser;

/**
 * The server's housekeeping constructions in a daemon of its own: the system groups that update
 * themselves (every 10 s here, DynamicAuthorizations_AutoUpdateIntervalSeconds), the users' favorites
 * folders, the requests of a browser applet posted to the web application's event link
 * (MxNetInterfacePostByte) as the applet posts them, database maintenance (its debug subsystems turned
 * on), and, at the daemon's restart, which comes near the end, the checks of the certificates and of
 * the contracts; a system suspended for five minutes at the start is enabled again at the end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerHousekeepingTest {

    /**
     * Either value is null when its variable is unset; start() grants rights only with USER, and
     * signedIn() skips a test when either is missing.
     */
    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");

    /**
     * A fresh install of the class's own rather than RunningInstall.get(), so stop() ends it when
     * the class is done.
     */
    private static RunningInstall ourInstall;

    @BeforeClass
    public static void start() throws Exception {
        ourInstall = new RunningInstall();
        // Opened in append mode on the copied tree; the leading newline keeps the setting on its
        // own line whatever the file ended with, and both files are written before
        // ourInstall.start() so the daemons start with them.
        FileWriter w = new FileWriter(new File(ourInstall.getHome(), "config/globalsettings.props"), true);
        w.write("\nDynamicAuthorizations_AutoUpdateIntervalSeconds=10\n");
        w.close();
        w = new FileWriter(new File(ourInstall.getHome(), "config/debugsettings/DomainManager.props"), true);
        w.write("com.hp.mx.core.tools.database.DatabaseMaintenance=true,15,,\n"
            + "com.hp.mx.core.tools.database.ReIndexDatabase=true,15,,\n");
        w.close();
        ourInstall.start();
        // Waited for before any test signs in to the portal.
        PortalBrowser.waitForWebContainer(ourInstall);
        if (USER != null) {
            ok("mxuser", "-a", USER, "-p", "full");
            ok("mxauth", "-a", "-u", USER, "-R", "All Tools", "-g", "All Managed Systems");
        }
        // One system per later use: 1 is the group's collection member, 2 the suspended one, 3 the
        // one whose contract expires, 4 the hand-set group member that is later deleted.
        for (int i = 1; i <= 4; i++) {
            ok("mxnode", "-a", "hkeepsys" + i, "-w");
        }
        // hkeepsys2's monitoring suspended for five minutes: the daemon marks it disabled
        nodeFile("<node name=\"hkeepsys2\" guid=\"" + guid("hkeepsys2") + "\" monitoring=\"suspend.5m\"/>");
        // The status must already hold 9 right after the modification; the last test waits for it
        // to be gone (-1).
        assertEquals(9, disabledState("hkeepsys2"));
    }

    @AfterClass
    public static void stop() {
        // Null when the RunningInstall constructor threw.
        if (ourInstall != null) {
            ourInstall.stop();
        }
    }

    private static String ok(String command, String... args) throws Exception {
        RunningInstall.Result r = ourInstall.run(command, args);
        // On a non-zero exit the failure message carries the exit code and the whole output.
        assertEquals(command + ": " + r, 0, r.exitCode);
        return r.output;
    }

    /** Modifies systems with mxnode -m -f, the nodes given as elements of a node-list. */
    private static void nodeFile(String nodes) throws Exception {
        // The same file in the install's home is overwritten on each call.
        File f = new File(ourInstall.getHome(), "hkeepnodes.xml");
        Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node-list>" + nodes + "</node-list>\n")
            .getBytes("UTF-8"));
        ok("mxnode", "-m", "-f", f.getPath());
    }

    /** The first column of the first row of a query of the install's database, null without a row. */
    private static Object queryValue(String sql, Object... args) throws Exception {
        // A new connection for each query, closed in the finally block.
        Connection c = ourInstall.openDatabase();
        try {
            PreparedStatement s = c.prepareStatement(sql);
            for (int i = 0; i < args.length; i++) {
                s.setObject(i + 1, args[i]);
            }
            ResultSet r = s.executeQuery();
            return r.next() ? r.getObject(1) : null;
        } finally {
            c.close();
        }
    }

    private static String guid(String system) throws Exception {
        // The guid is put in the node XML so that mxnode -m finds the existing system.
        return (String) queryValue("select mxguid from devices where name = ?", system);
    }

    /** The value of the system's status "System disabled" (hp.nodedisabled), -1 without one. */
    private static int disabledState(String system) throws Exception {
        Object v = queryValue("select v.statusValue from deviceStatusValue v, deviceStatusSources s, devices d"
            + " where v.statusSourceId = s.statusSourceId and s.statusSourceName = 'hp.nodedisabled'"
            + " and v.deviceKey = d.deviceKey and d.name = ?", system);
        // Casting to Number takes whichever integer type the driver returns.
        return v == null ? -1 : ((Number) v).intValue();
    }

    /**
     * Runs the check at least once and sleeps 2 s between tries; null or any non-Boolean counts as
     * false. The deadline is only checked after a failed try, so the wait can run past millis by
     * one check plus a sleep.
     */
    private static void waitFor(String what, long millis, Callable check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!Boolean.TRUE.equals(check.call())) {
            if (System.currentTimeMillis() > end) {
                fail(what);
            }
            Thread.sleep(2000);
        }
    }

    private static PortalBrowser signedIn() throws Exception {
        // Assume makes the test count as skipped, not failed, when the account is missing.
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD", USER != null && PASSWORD != null);
        PortalBrowser b = new PortalBrowser(ourInstall);
        b.signIn(USER, PASSWORD);
        return b;
    }

    @Test(timeout = 300000)
    public void aSystemGroupSetToUpdateItselfTakesTheSystemsOfItsCollectionAgain() throws Exception {
        ok("mxngroup", "-a", "-g", "hkeepgroup", "-n", "hkeepsys1");
        ok("mxngroup", "-m", "-g", "hkeepgroup", "-u", "t");
        // the member set by hand, seen before an update (every 10 s) takes the collection's again
        String members = "";
        // Up to three tries, because an update every 10 s can put the collection's member back
        // between setting hkeepsys4 and listing it; the loop ends on the first match.
        for (int i = 0; i < 3 && !members.equals("hkeepsys4"); i++) {
            ok("mxngroup", "-m", "-g", "hkeepgroup", "-n", "hkeepsys4");
            members = ok("mxngroup", "-l", "m", "-g", "hkeepgroup").trim();
        }
        assertEquals("hkeepsys4", members);
        waitFor("the group's systems taken from its collection again", 60000,
            () -> ok("mxngroup", "-l", "m", "-g", "hkeepgroup").trim().equals("hkeepsys1"));
    }

    @Test(timeout = 300000)
    public void aUserAddedGetsItsFavoritesFolderWhichGoesWithTheUser() throws Exception {
        // count(*) always gives one row, so queryValue never returns null here.
        String folder = "select count(*) from menuElements where menuId = 'MyFavorites.hkeepuser'"
            + " and parentId = 'ManageDevices'";
        ok("mxuser", "-a", "hkeepuser");
        waitFor("the user's favorites folder", 30000, () -> ((Number) queryValue(folder)).intValue() == 1);
        ok("mxuser", "-r", "hkeepuser");
        waitFor("the favorites folder removed", 30000, () -> ((Number) queryValue(folder)).intValue() == 0);
    }

    @Test(timeout = 300000)
    public void anAppletsRequestDeletesTheSystemsItNames() throws Exception {
        PortalBrowser b = signedIn();
        // The key is read before the deletion so the response can be matched to it.
        Integer key = (Integer) queryValue("select deviceKey from devices where name = 'hkeepsys4'");
        Vector keys = new Vector();
        keys.add(key);
        NetAutomationEventReply r = b.appletRequest("compaq.DeleteDevicesRequest", keys, "compaq.DeleteDevicesResponse");
        // The reply data is a Vector whose first element describes the deleted system; a null
        // deleted state is expected.
        DeletedDeviceInfo result = (DeletedDeviceInfo) ((Vector) r.getData()).get(0);
        assertEquals(key, result.getDeletedDevKey());
        assertNull(result.getDeletedState());
        assertFalse(ok("mxnode", "-ln").contains("hkeepsys4"));
    }

    @Test(timeout = 300000)
    public void databaseMaintenanceRunsOnItsMessageAndLogsItsSteps() throws Exception {
        // The request carries no data and names no response, so the result is seen only in the log
        // lines that the debug settings from start() turn on.
        signedIn().appletRequest("compaq.runDatabaseMaintenance", null, null);
        waitFor("the maintenance's steps in DomainManager.dbg", 120000, () -> {
            String log = ourInstall.readLog("DomainManager.dbg");
            return log.contains("[RemoveHistoricalData] Historical data trimmed ( 90 days)")
                && log.contains("Re-index table CIM_SoftwareIdentity");
        });
    }

    /** Runs openssl with its arguments in DIR. */
    private static void openssl(File dir, String... args) throws Exception {
        // The command array is openssl followed by the given arguments. The process runs in dir
        // with its output discarded, and a non-zero exit fails the test.
        String[] cmd = new String[args.length + 1];
        cmd[0] = "openssl";
        System.arraycopy(args, 0, cmd, 1, args.length);
        assertEquals(0, new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    }

    @Test(timeout = 600000)
    public void theCertificatesNearTheirEndAndAnExpiredContractRaiseTheirEventsWhenTheServerStarts()
        throws Exception {
        // Signed in first, so a missing account skips the test before anything is changed.
        PortalBrowser b = signedIn();
        // hkeepsys3's contract ended yesterday: its entitlement data (monitored) as the entitlement tool keeps it
        nodeFile("<node name=\"hkeepsys3\" guid=\"" + guid("hkeepsys3") + "\"><contract-warranty-data"
            + " monitoring=\"resume\"/></node>");
        Connection c = ourInstall.openDatabase();
        try {
            // The row is matched by a nodeId derived from hkeepsys3's deviceKey: with deviceKey 5
            // it is 12884901888 + 5 = 12884901893.
            PreparedStatement s = c.prepareStatement("update SIM_NodeEntitlement set endDateEpoch = ? where nodeId ="
                + " (select (3::bigint << 32) + deviceKey from devices where name = 'hkeepsys3')");
            // One day in milliseconds before now.
            s.setLong(1, System.currentTimeMillis() - 86400000L);
            assertEquals(1, s.executeUpdate());
        } finally {
            c.close();
        }
        // a certificate authority whose certificate ends in 20 days, trusted on its page
        File dir = Files.createTempDirectory(ourInstall.getHome().toPath(), "certs").toFile();
        // A self-signed authority valid 20 days, its key left without a passphrase so the later
        // signing needs no input.
        openssl(dir, "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "ca.key", "-out", "ca.pem", "-days",
            "20", "-subj", "/CN=hkeep expiring CA");
        String page = b.upload("/mxportal/security/TrustedCertificates.jsp?action=import&mxtoken=" + b.urlToken(),
            "filetoimport", "ca.pem", Files.readAllBytes(new File(dir, "ca.pem").toPath()));
        assertTrue(page, page.contains("ID_MESSAGE"));
        // the server's certificate signed by it for 5 days, imported on its page
        Files.write(new File(dir, "server.pem").toPath(), b.get("/GetCertificate").getBytes("UTF-8"));
        // -CAcreateserial writes the serial file into dir beside the certificates.
        openssl(dir, "x509", "-in", "server.pem", "-CA", "ca.pem", "-CAkey", "ca.key", "-CAcreateserial", "-days", "5",
            "-out", "signed.pem");
        page = b.upload("/mxportal/security/ServerCertificate.jsp?action=import&mxtoken=" + b.urlToken(), "certificate",
            "signed.pem", Files.readAllBytes(new File(dir, "signed.pem").toPath()));
        assertFalse(page, page.contains("ID_ERROR"));

        // The core daemon is the last one started, so this restarts it; daemon() returns once
        // secureRMI is bound again.
        ourInstall.stopLastDaemon();
        ourInstall.daemon("mxdomainmgr", "secureRMI", new String[0]);
        // the certificate checks begin two minutes after the start
        waitFor("the expiration events", 300000, () -> {
            // The newline after each type name keeps a longer type with the same prefix from
            // matching; the contract event must be followed directly by hkeepsys3's DeviceName
            // line.
            String events = ok("mxquery", "-e", "All Events");
            return events.contains("EventType: compaq.System.TrustedCertExpirationMinor\n")
                && events.contains("EventType: compaq.System.CertExpirationMajor\n")
                && events.contains("EventType: sim.cwexpired\nDeviceName: hkeepsys3\n");
        });
    }

    @Test(timeout = 600000)
    public void whenTheSuspensionOfASystemRunsOutItIsNoLongerDisabled() throws Exception {
        // Runs last by name order; the 480 s wait stays inside the 600 s timeout.
        waitFor("hkeepsys2's disabled status cleared", 480000, () -> disabledState("hkeepsys2") == -1);
    }
}
