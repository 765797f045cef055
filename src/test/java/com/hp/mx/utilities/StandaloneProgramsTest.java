/*
 * Runs the standalone programs of an installed copy on inputs the tests write into its tree, then
 * checks their output, the files they leave and the exit code and message of one bad call each.
 * One RunningInstall is created and configured once for the class and stopped at the end. Tests
 * share its home folder and database, so files and rows one test adds stay there for the later
 * ones. run picks a launcher script or a Java main from the program string, and write, read and
 * update reach the tree and the database.
 */
package com.hp.mx.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.daemon.RunningInstall;
import com.hp.mx.core.daemon.RunningInstall.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.security.interfaces.DSAPublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The standalone programs, each run as the README has it (its launcher in bin/, else java with the
 * class path of lbin/mxenv in the install folder) on input the test makes: each does its job, and
 * one mistake its code checks for is answered by its own message. They share one copy of the
 * install tree, configured with mxinitconfig -a.
 */
public class StandaloneProgramsTest {

    /**
     * Created in configure and stopped in stop; every run goes through it.
     */
    private static RunningInstall ourInstall;
    /**
     * Root of the install tree; write and read resolve their paths against it.
     */
    private static File ourHome;

    @BeforeClass
    public static void configure() throws Exception {
        ourInstall = new RunningInstall();
        ourHome = ourInstall.getHome();
        Result r = ourInstall.run("mxinitconfig", new String[] {"-a"});
        // r.toString() is the failure message, so a failed configure shows the program's result.
        assertEquals(r.toString(), 0, r.exitCode);
    }

    @AfterClass
    public static void stop() {
        ourInstall.stop();
    }

    @Test
    public void delayWaits() throws Exception {
        assertTrue(run("bin/delay", "1").output.indexOf("Delaying 1 second(s)") >= 0);
        // A non-numeric delay is refused with exit code 1.
        assertUsage(run("bin/delay", "x"), 1, "Usage:  delay [sec]");
    }

    @Test
    public void splitImportFilesWritesAFilePerObject() throws Exception {
        // The export holds one node and one user inside mx-export; only the node must land in the
        // file checked below.
        File export = write("split/export.xml", "<?xml version=\"1.0\"?>\n<mx-export>\n"
            + "<node name=\"host1\">\n</node>\n<user name=\"alice\"/>\n</user>\n</mx-export>\n");
        run("com.hp.mx.utilities.SplitImportFiles", export.getPath());
        // The split file keeps the XML declaration and the mx-export wrapper around the single
        // node.
        assertEquals("<?xml version=\"1.0\"?>\n<mx-export>\n<node name=\"host1\">\n</node>\n</mx-export>\n",
            read(new File(export.getParentFile(), "04_mxnode_0001_host1.xml")));
        assertUsage(run("com.hp.mx.utilities.SplitImportFiles", "nosuch.xml"), 1, "Can't find control file: nosuch.xml");
    }

    @Test
    public void removeFilesRemovesTheListedFolders() throws Exception {
        // Two getParentFile calls climb from junk/sub/a.txt to junk, so the listed entry is a
        // folder holding a subfolder and a file, and all of it must be gone afterwards.
        File junk = write("junk/sub/a.txt", "a").getParentFile().getParentFile();
        // A # line comes before the path in the list.
        File list = write("remove.lst", "# what goes\n" + junk.getPath() + "\n");
        assertTrue(run("com.hp.mx.utilities.RemoveFiles", list.getPath()).output.indexOf("Removed file: " + junk) >= 0);
        assertFalse(junk.exists());
        // A missing argument exits with 2, not the 1 the other programs use.
        assertUsage(run("com.hp.mx.utilities.RemoveFiles"), 2, "Usage:  RemoveFiles <filename>");
    }

    @Test
    public void copyRestartFilesCopiesToTheListedPlaces() throws Exception {
        write("restart/sys1/app.cfg", "restarted");
        // The .dat file names its destination as <LOG>/app.cfg. The check below expects the file
        // from restart/sys1 in logs under the install home.
        write("restart/sys1.dat", "<LOG>/app.cfg\n");
        run("com.hp.mx.utilities.CopyRestartFiles", new File(ourHome, "restart").getPath());
        assertEquals("restarted", read(new File(ourHome, "logs/app.cfg")));
        assertUsage(run("com.hp.mx.utilities.CopyRestartFiles", "nodir"), 1, "Can't find directory:");
    }

    @Test
    public void mxgethostnameResolvesAHost() throws Exception {
        assertTrue(run("bin/mxgethostname", "-n", "localhost").output.startsWith("Host name: localhost"));
        assertUsage(run("bin/mxgethostname", "-x"), 1, "USAGE: mxgethostname");
    }

    /**
     * The debug setting has a space between the comma and its level; mxgethostname must still
     * start and print the host name.
     */
    @Test
    public void aDebugSettingWithASpaceBeforeItsLevelLetsAProgramStart() throws Exception {
        File settings = write("config/debugsettings/MxGetHostName.props", "File=true, 0\n");
        try {
            Result r = run("bin/mxgethostname", "-n", "localhost");
            assertTrue(r.toString(), r.output.startsWith("Host name: localhost"));
        } finally {
            // Deleted in finally so later mxgethostname runs start without this setting.
            settings.delete();
        }
    }

    @Test
    public void versionAndTargetEncodingsArePrinted() throws Exception {
        // -r prints only the release string; trim drops the line end.
        assertEquals("C.05.01.00.01.13", run("com.hp.mx.utilities.version.MxVersion", "-r").output.trim());
        // Expects an English locale on Linux with UTF-8.
        assertTrue(run("com.hp.mx.utilities.MxTargetLocale").output.indexOf("Lang: en  OS: LINUX\t UTF-8") >= 0);
    }

    @Test
    public void mxInitializationWritesTheInitializationFile() throws Exception {
        File init = new File(ourHome, "config/.initialization");
        // Deleted first, so the isFile check proves that -c wrote the file.
        init.delete();
        run("com.hp.mx.config.MxInitialization", "-c");
        assertTrue(init.isFile());
        assertUsage(run("com.hp.mx.config.MxInitialization"), 1, "Invalid arguments");
    }

    @Test
    public void xmlToolsPrintKeysAndCompareBundles() throws Exception {
        // An element with i18n-res-key is expected to be printed by -p as key=element text.
        File xml = write("i18n/tool.xml", "<tools i18n-res-bundle=\"x.Text\">\n"
            + "<title i18n-res-key=\"tool.title\">Disk check</title>\n</tools>\n");
        assertTrue(run("com.hp.mx.utilities.xml.MxXMLi18nTranslator", "-p", xml.getPath()).output
            .indexOf("tool.title=Disk check") >= 0);
        // -q is not an option the translator takes.
        assertUsage(run("com.hp.mx.utilities.xml.MxXMLi18nTranslator", "-q", xml.getPath()), 1, "Usage:");

        File one = write("i18n/one.properties", "a.name=A\nb.name=B\n");
        File two = write("i18n/two.properties", "a.name=A\n");
        // two.properties lacks b.name, so comparing the bundles reports it as missing.
        assertTrue(run("bin/mxtoolresgen", "-c", one.getPath(), two.getPath()).output.indexOf("b.name missing.") >= 0);
        assertUsage(run("bin/mxtoolresgen", "-c"), 255, "Usage: mxtoolresgen");
    }

    @Test
    public void mxMasterIndexIndexesTheHelpSystems() throws Exception {
        // Only an empty English mxportal help folder is created; MxMasterIndex must still list it
        // in systems.xml with a base URL relative to the index folder.
        new File(ourHome, "hpwebadmin/webapps/mxhelp/mxportal/en").mkdirs();
        run("com.hp.mx.portal.help.MxMasterIndex");
        assertTrue(read(new File(ourHome, "hpwebadmin/webapps/mxhelp/index/en/systems.xml"))
            .indexOf("<base-url url=\"../../mxportal/en/\"/>") > 0);
    }

    @Test
    public void dcPluginSupportMergesAnAddIn() throws Exception {
        File addin = write("addin.xml", "<?xml version=\"1.0\"?>\n<?hp-sim version=\"5.0.0.0\"?>\n<AdditionalCollectors>"
            + "<AdditionalCollector><ClassName>com.example.DiskCollector</ClassName></AdditionalCollector>"
            + "</AdditionalCollectors>\n");
        run("com.hp.mx.core.tools.datacollection.plugin.DcPluginSupport", "add", addin.getPath());
        assertTrue(read(new File(ourHome, "config/datacol/active/AdditionalCollectors.xml")).indexOf("DiskCollector") > 0);
        // Without arguments the usage line is printed; the exit code is not checked here.
        assertTrue(run("com.hp.mx.core.tools.datacollection.plugin.DcPluginSupport").output.indexOf("Usage: add | remove") > 0);
    }

    @Test
    public void antTasksWriteHibernateSettingsAndCheckMappings() throws Exception {
        // Foo.java carries the @hibernate.class tag and out has no .hbm.xml yet, so the changed
        // condition sets rebuild to true.
        write("ant/src/Foo.java", "/** @hibernate.class */\npublic class Foo {}\n");
        // The default target writes hibernate.properties, runs the changed check and runs
        // sqlserver in findOnly mode. The check below expects found to stay unset, so Ant echoes
        // ${found} literally. Target bad gives changed only sourceDir, and must fail on the
        // attributes it lacks.
        File build = write("ant/build.xml", "<project default=\"all\">\n"
            + "<taskdef name=\"props\" classname=\"com.hp.mx.core.persistence.HibernatePropertyCreator\"/>\n"
            + "<typedef name=\"changed\" classname=\"com.hp.mx.core.persistence.checkDependencies\"/>\n"
            + "<taskdef name=\"sqlserver\" classname=\"com.hp.mx.core.persistence.SQLServerInitialization\"/>\n"
            + "<target name=\"all\">\n"
            + "<mkdir dir=\"${basedir}/out\"/>\n"
            + "<props propLocation=\"${basedir}/out\" jdbcClass=\"org.postgresql.Driver\" dbURL=\"jdbc:postgresql://127.0.0.1/\" dbName=\"mx\"/>\n"
            + "<condition property=\"rebuild\"><changed sourceDir=\"${basedir}/src\" targetDir=\"${basedir}/out\""
            + " sourceExt=\"*.java\" targetExt=\"*.hbm.xml\"/></condition>\n"
            + "<echo message=\"rebuild: ${rebuild}\"/>\n"
            + "<sqlserver findOnly=\"true\" urlProperty=\"u\" jdbcClassProperty=\"c\" sqlProperty=\"found\"/>\n"
            + "<echo message=\"SQL Server: ${found}\"/>\n"
            + "</target>\n"
            + "<target name=\"bad\"><condition property=\"x\"><changed sourceDir=\"src\"/></condition></target>\n"
            + "</project>\n");
        Result r = run("org.apache.tools.ant.Main", "-f", build.getPath());
        assertTrue(r.toString(), r.output.indexOf("rebuild: true") > 0 && r.output.indexOf("SQL Server: ${found}") > 0);
        assertTrue(read(new File(build.getParentFile(), "out/hibernate.properties"))
            .indexOf("hibernate.connection.url jdbc:postgresql://127.0.0.1/mx") >= 0);
        assertUsage(run("org.apache.tools.ant.Main", "-f", build.getPath(), "bad"), 1, "All of the following must be set");
    }

    @Test
    public void trapDebugObjectSendsTheCompiledTraps() throws Exception {
        // The row stays in the shared database after this test. -s must send it, printing its
        // enterprise and specific id 4.
        update("insert into trapItems (trap_id, trap_name, trap_enterprise, trap_generic_id, trap_specific_id)"
            + " values (1, 'mxTestTrap', '1.3.6.1.4.1.99997', 6, 4)");
        assertTrue(run("com.hp.mx.core.protocol.snmp.trap.TrapDebugObject", "-s").output
            .indexOf("trap sent Enterprise:1.3.6.1.4.1.99997, TrapId:4") >= 0);
        assertUsage(run("com.hp.mx.core.protocol.snmp.trap.TrapDebugObject"), 1, "Usage:");
    }

    @Test
    public void mxKeyPairGenWritesAndRemovesTheServerKeys() throws Exception {
        File key = new File(ourHome, "config/.rconfig.server");
        // Deleted first, so the checks below show what each call creates or removes.
        key.delete();
        // -r with no key type is a bad argument count, and must not create the key.
        assertUsage(run("com.hp.mx.utilities.authenticate.MxKeyPairGen", "-r"), 1, "ERROR:   Bad number of arguments : 1.");
        assertFalse(key.exists());
        run("com.hp.mx.utilities.authenticate.MxKeyPairGen", "server");
        // Generating server keys writes the .rconfig.server file and the .bconfig.server file.
        assertTrue(key.isFile() && new File(ourHome, "config/.bconfig.server").isFile());
        run("com.hp.mx.utilities.authenticate.MxKeyPairGen", "-r", "server");
        assertFalse(key.exists());
    }

    @Test
    public void mxKeyPairGenRemoveAgentKeepsTheServerKeys() throws Exception {
        run("com.hp.mx.utilities.authenticate.MxKeyPairGen", "server");
        File key = new File(ourHome, "config/.bconfig.server");
        byte[] before = Files.readAllBytes(key.toPath());
        // Removing agent keys only prints a notice and exits 0; the server public key must stay
        // byte for byte the same.
        assertUsage(run("com.hp.mx.utilities.authenticate.MxKeyPairGen", "-r", "agent"), 0, "Agent keys are no longer generated.");
        assertArrayEquals(before, Files.readAllBytes(key.toPath()));
    }

    @Test
    public void mxKeyPairGenRemovesThePrivateServerKeyWhenThePublicOneIsGone() throws Exception {
        run("com.hp.mx.utilities.authenticate.MxKeyPairGen", "server");
        new File(ourHome, "config/.bconfig.server").delete();
        // With the public file already gone, -r server must still delete the private one.
        run("com.hp.mx.utilities.authenticate.MxKeyPairGen", "-r", "server");
        assertFalse(new File(ourHome, "config/.rconfig.server").exists());
    }

    @Test
    public void mxKeyPairGenWritesA1024BitDsaServerKey() throws Exception {
        run("com.hp.mx.utilities.authenticate.MxKeyPairGen", "server");
        // .bconfig.server holds a serialized DSAPublicKey, read back with readObject and a cast.
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(ourHome, "config/.bconfig.server")));
        DSAPublicKey key = (DSAPublicKey) in.readObject();
        in.close();
        // The key size is the bit length of the prime p of the DSA parameters.
        assertEquals(1024, key.getParams().getP().bitLength());
    }

    @Test
    public void reachablePrintsWhetherAHostAnswers() throws Exception {
        assertEquals("127.0.0.1 is reachable", run("com.hp.mx.core.protocol.reachable.Reachable", "127.0.0.1").output.trim());
        // Names under the reserved .invalid top-level domain do not resolve, so the host counts as
        // not reachable.
        assertEquals("nosuch.invalid is not reachable",
            run("com.hp.mx.core.protocol.reachable.Reachable", "nosuch.invalid").output.trim());
    }

    @Test
    public void databaseTreePrintsTheViewCategories() throws Exception {
        String out = run("com.hp.mx.core.utilities.DatabaseTree").output;
        // Root followed by a line indented four spaces shows at least one category under it.
        assertTrue(out, out.startsWith("Root\n    "));
    }

    @Test
    public void mxDiffReportPrintsTheDifferencesOfItsSampleSnapshots() throws Exception {
        // Two bash rows on node -1, version 5.1 in snapshot 1 and 5.2 in snapshot 3. The report,
        // run without arguments, must show 5.1 as the baseline value of version.
        update("insert into CIM_SoftwareElement (softwareElement_LUID, nodeID, snapshotID, name, version)"
            + " values (1, -1, 1, 'bash', '5.1'), (2, -1, 3, 'bash', '5.2')");
        String out = run("com.hp.mx.core.tools.comparison.MxDiffReport").output;
        assertTrue(out, out.indexOf("record name:Software - bash\ncontains 1 fields\nFieldName:version BaseLineValue:5.1") > 0);
    }

    @Test
    public void mxRcPrintsItsMessagesAndRefusesAnUnknownAction() throws Exception {
        assertTrue(run("com.hp.mx.config.MxRC", "stop_msg").output.startsWith("Stopping "));
        assertUsage(run("com.hp.mx.config.MxRC", "bogus"), 1, "ERROR:   Invalid option requested: bogus");
    }

    /**
     * 300000 ms is five minutes, time for the daemon to start and both calls to finish.
     */
    @Test(timeout = 300000)
    public void mxSecurePasswordEncodesAndDecodesThroughTheDtfDaemon() throws Exception {
        ourInstall.daemon("mxdtf", "MX_DTFServer", new String[0]);
        String encoded = run("com.hp.mx.core.utilities.MxSecurePassword", "-e", "Secret-1").output.trim();
        // Decoding the encoded text must give back the original password.
        assertEquals("Secret-1", run("com.hp.mx.core.utilities.MxSecurePassword", "-d", encoded).output.trim());
        // -e without a password is refused with exit code 1.
        assertUsage(run("com.hp.mx.core.utilities.MxSecurePassword", "-e"), 1, "arguments are invalid");
    }

    /** Runs bin/NAME, or else the main of the named class as the README has it. */
    private static Result run(String program, String... args) throws Exception {
        // bin/delay becomes the launcher name delay, passed to run; anything else is a class name
        // passed to runJava.
        return program.startsWith("bin/")
            ? ourInstall.run(program.substring(4), args) : ourInstall.runJava(program, args);
    }

    private static void assertUsage(Result r, int exitCode, String message) {
        // Exit code and message must both match, and the message may be anywhere in the output.
        // r.toString() as failure text shows the whole result.
        assertTrue(r.toString(), r.exitCode == exitCode && r.output.indexOf(message) >= 0);
    }

    /**
     * Path is relative to the install home; missing folders are created and an existing file is
     * replaced.
     */
    private static File write(String path, String text) throws IOException {
        File f = new File(ourHome, path);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    private static void update(String sql) throws Exception {
        // A new connection for each statement, closed in finally even when the update fails.
        Connection c = ourInstall.openDatabase();
        try {
            PreparedStatement st = c.prepareStatement(sql);
            st.executeUpdate();
        } finally {
            c.close();
        }
    }
}
