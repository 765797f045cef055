/*
 * Runs the core commands through the shared running install and checks what each one does by
 * listing the result with the same command line. The helper run returns the raw result, ok also
 * requires exit code 0, and lists looks for a name as a whole line of the output. Several tests
 * write a listing in XML with -lf, cut the document out with xml or save, remove or change the
 * object, then add it back from that file with -f and check the listing. Reports are checked
 * through ReportAPIs in this JVM, which start points at the install's config folder. Each test
 * creates objects under names of its own in the one shared install.
 */
package com.hp.mx.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.mx.core.daemon.RunningInstall;
import com.hp.mx.core.tools.reporting.ReportAPIs;

/**
 * The core commands run as a user runs them (bin/COMMAND, through MxCommandDispatcher) against the
 * started daemons: each does its job, and the effect is seen through the same command line (the
 * reports mxreport adds, which no command lists, through the reporting API). What "-l f" writes,
 * "-f" reads back, validated against the install's dtd/ files.
 */
public class MxCoreCommandsTest {

    /**
     * Set once in start; every helper and test goes through it.
     */
    private static RunningInstall ourInstall;

    @BeforeClass
    public static void start() throws Exception {
        // start must run before any ReportAPIs object is made, since the CONFIG property set here
        // tells the reporting API which database to read.
        ourInstall = RunningInstall.get();
        // the reporting API of this JVM reads the copy's database
        System.setProperty("CONFIG", new File(ourInstall.getHome(), "config").getPath());
    }

    private static RunningInstall.Result run(String command, String... args) throws Exception {
        return ourInstall.run(command, args);
    }

    private static RunningInstall.Result ok(String command, String... args) throws Exception {
        RunningInstall.Result r = run(command, args);
        // The message names the command and its arguments as well as the result, so a failing call
        // can be told apart among several in one test.
        assertEquals(command + " " + String.join(" ", args) + ": " + r, 0, r.exitCode);
        return r;
    }

    private static boolean lists(RunningInstall.Result r, String name) {
        // The name must fill a whole line: it starts the output or follows a newline, and an
        // optional carriage return and a newline follow it. Pattern.quote makes names such as "All
        // Systems" match literally; "testsys1" matches "a\ntestsys1\nb" but not "xtestsys1\n".
        return r.output.matches("(?s)(.*\n)?" + java.util.regex.Pattern.quote(name) + "\r?\n.*");
    }

    /** A command tool run on the server's own system, as dtd/toollist.dtd has it, saved as NAME.xml. */
    private static String toolFile(String name) throws Exception {
        // The short host name is the system the MSA tool runs on; the echo prints the tool's own
        // name, which the mxexec test finds in the job output.
        String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tool-list>\n"
            + "  <tool name=\"" + name + "\" type=\"MSA\" owner=\"root\" executed-by=\"root\">\n"
            + "    <description>prints a line</description>\n"
            + "    <command log-output=\"true\" msa-node=\"" + self + "\">/bin/echo " + name + "</command>\n"
            + "  </tool>\n</tool-list>\n";
        return save(name, xml);
    }

    /** The document a -l f run printed (the run's output also carries the launcher's log lines). */
    private static String xml(RunningInstall.Result r, String root) {
        String end = "</" + root + ">";
        // Cuts from the XML declaration to the end of the first closing root tag and adds a
        // newline, dropping launcher log lines before and after; both markers must be in the
        // output.
        return r.output.substring(r.output.indexOf("<?xml"), r.output.indexOf(end) + end.length()) + "\n";
    }

    /** The XML document of a listing (from its declaration on), saved as NAME.xml in the install. */
    private static String save(String name, String xml) throws Exception {
        // Saves in the install home and returns that path for -f; an existing file of the same
        // name is overwritten.
        File f = new File(ourInstall.getHome(), name + ".xml");
        FileOutputStream out = new FileOutputStream(f);
        try {
            // Text before the XML declaration is dropped, so raw -lf output with log lines ahead
            // of the document can be passed in directly.
            out.write(xml.substring(xml.indexOf("<?xml")).getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return f.getPath();
    }

    @Test(timeout = 300000)
    public void mxnodeAddsASystemThatItLists() throws Exception {
        ok("mxnode", "-a", "testsys1");
        assertTrue(lists(ok("mxnode", "-ln"), "testsys1"));
    }

    @Test(timeout = 300000)
    public void mxnodeRefusesABadOptionWithItsUsage() throws Exception {
        RunningInstall.Result r = run("mxnode", "-q");
        assertEquals(r.toString(), 1, r.exitCode);
        assertTrue(r.toString(), r.output.contains("Usage: mxnode -a"));
    }

    @Test(timeout = 300000)
    public void mxuserAddsAUserThatItLists() throws Exception {
        ok("mxuser", "-a", "nobody");
        assertTrue(lists(ok("mxuser", "-ln"), "nobody"));
    }

    @Test(timeout = 300000)
    public void mxtoolboxAddsAToolboxThatItLists() throws Exception {
        ok("mxtoolbox", "-a", "testbox1");
        assertTrue(lists(ok("mxtoolbox", "-ln"), "testbox1"));
    }

    @Test(timeout = 300000)
    public void mxauthAuthorizesAUserOnAGroupThatItLists() throws Exception {
        ok("mxuser", "-a", "daemon");
        ok("mxtoolbox", "-a", "authbox1");
        // The authorization is given on the CMS group, so the -lt row shows the user, the toolbox
        // and g:CMS.
        ok("mxauth", "-a", "-u", "daemon", "-R", "authbox1", "-g", "CMS");
        RunningInstall.Result r = ok("mxauth", "-lt");
        assertTrue(r.toString(), r.output.matches("(?s).*\\ndaemon\\s+authbox1\\s+g:CMS\\s.*"));
    }

    @Test(timeout = 300000)
    public void mxtoolAddsToolsFromAFileThatItLists() throws Exception {
        RunningInstall.Result r = ok("mxtool", "-a", "-f", toolFile("testtool1"));
        // The file holds one tool, so the command must report exactly one added.
        assertTrue(r.toString(), r.output.contains("Successfully added 1 tool."));
        assertTrue(lists(ok("mxtool", "-ln"), "testtool1"));
    }

    @Test(timeout = 300000)
    public void mxexecRunsACommandToolOnTheServerAndListsTheJob() throws Exception {
        ok("mxtool", "-a", "-f", toolFile("testtool2"));
        String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        // The run prints a line starting with the tool name and the state Complete; the -lt row
        // then shows the job number, one more column, the tool name and Complete.
        RunningInstall.Result r = ok("mxexec", "-t", "testtool2", "-n", self);
        assertTrue(r.toString(), r.output.contains("Complete") && r.output.contains("\ntesttool2"));
        assertTrue(ok("mxexec", "-lt").output.matches("(?s).*\\d+\\s+\\S+\\s+testtool2\\s+Complete.*"));
    }

    @Test(timeout = 300000)
    public void mxtaskCreatesATaskOnABuiltInQueryThatItLists() throws Exception {
        ok("mxtool", "-a", "-f", toolFile("testtool3"));
        // tmanual makes the task run only when started by hand, so the listing shows Never as last
        // run and Not Scheduled.
        RunningInstall.Result r = ok("mxtask", "-c", "testtask1", "-q", "All Systems", "-w", "tmanual", "-t", "testtool3");
        assertTrue(r.toString(), r.output.contains("Task has been created - \"testtask1\""));
        r = ok("mxtask", "-lt");
        assertTrue(r.toString(), r.output.matches("(?s).*\\ntesttask1\\s+testtool3\\s+Never\\s+Not Scheduled.*"));
    }

    @Test(timeout = 300000)
    public void mxqueryListsTheBuiltInQueries() throws Exception {
        RunningInstall.Result r = ok("mxquery", "-ln");
        assertTrue(r.toString(), lists(r, "All Systems") && lists(r, "All Events"));
    }

    @Test(timeout = 300000)
    public void mxngroupAddsAGroupOfTheServerThatItLists() throws Exception {
        String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        ok("mxngroup", "-a", "-g", "testgrp1", "-n", self);
        RunningInstall.Result r = ok("mxngroup", "-lf", "-g", "testgrp1");
        assertTrue(r.toString(), r.output.contains("<member-node value=\"" + self + "\""));
    }

    @Test(timeout = 300000)
    public void mxngroupLogsTheSystemsItAddsToAnEmptyGroup() throws Exception {
        String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        // The group is created with no members and the system is then added with -m, and that
        // change must reach mx.log.
        ok("mxngroup", "-a", "-g", "emptygrp1");
        ok("mxngroup", "-m", "-g", "emptygrp1", "-n", self);
        // the DTF daemon's log writer writes what is queued every 5 s
        String added = "Systems added: " + self;
        long end = System.currentTimeMillis() + 60000;
        // Polls once a second for up to 60 s; on time out the assertion below fails with the whole
        // log.
        while (!ourInstall.readLog("mx.log").contains(added) && System.currentTimeMillis() < end) {
            Thread.sleep(1000);
        }
        String log = ourInstall.readLog("mx.log");
        assertTrue(log, log.contains(added));
    }

    @Test(timeout = 300000)
    public void mxfolderListsTheFoldersAsXml() throws Exception {
        assertTrue(ok("mxfolder", "-lf").output.contains("<folder-list"));
    }

    @Test(timeout = 300000)
    public void mxserverStartsTheWebServer() throws Exception {
        assertTrue(ok("mxserver", "-s").output.contains("Starting"));
    }

    @Test(timeout = 300000)
    public void mxuserReadsBackTheUsersAndGroupsItWrites() throws Exception {
        // The user and group are each written with -lf, removed and added back from the file; the
        // -lt and -ltg rows must show the same privilege and description as at creation.
        ok("mxuser", "-a", "lp", "-d", "printer user", "-p", "debug");
        String users = save("users", ok("mxuser", "-lf", "lp").output);
        ok("mxuser", "-r", "lp");
        ok("mxuser", "-a", "-f", users);
        assertTrue(ok("mxuser", "-lt").output.matches("(?s).*\\nlp\\s+debug\\s+printer user\\s.*"));

        ok("mxuser", "-a", "-g", "uucp", "-d", "copy group", "-p", "full");
        String groups = save("groups", ok("mxuser", "-lfg", "uucp").output);
        ok("mxuser", "-r", "-g", "uucp");
        ok("mxuser", "-a", "-g", "uucp", "-f", groups);
        assertTrue(ok("mxuser", "-ltg").output.matches("(?s).*\\nuucp\\s+full\\s+copy group\\s.*"));
    }

    @Test(timeout = 300000)
    public void mxtoolboxReadsBackTheToolboxesItWrites() throws Exception {
        // The replaceAll on the listing drops each toolbox element whose name is not xmlbox1,
        // matching lazily up to its own closing tag, so adding from the file re-creates only this
        // box.
        ok("mxtoolbox", "-a", "xmlbox1", "-d", "boxed", "-e", "false");
        // The listing has every toolbox; the user keeps the one to re-create.
        String boxes = save("boxes", ok("mxtoolbox", "-lf").output
            .replaceAll("(?s)\\s*<toolbox name=\"(?!xmlbox1\")[^\"]*\".*?</toolbox>", ""));
        ok("mxtoolbox", "-r", "xmlbox1");
        assertTrue(ok("mxtoolbox", "-a", "-f", boxes).output.contains("Adding Toolbox to CMS: \"xmlbox1\""));
        assertTrue(ok("mxtoolbox", "-lt").output.matches("(?s).*\\nxmlbox1\\s+false\\s+boxed\\s.*"));
    }

    @Test(timeout = 300000)
    public void mxtaskReadsBackTheTasksAndTimeFiltersItWrites() throws Exception {
        ok("mxtool", "-a", "-f", toolFile("xmltool1"));
        // The schedule string asks for every 2 weeks on Monday at 06:30, which the scheduleinfo
        // element checked below spells out.
        ok("mxtask", "-c", "xmltask1", "-q", "All Systems", "-w", "tschedule.iweeks.p2.dmonday.m06:30", "-t", "xmltool1");
        // The user gives the task a time filter in the file; mxtask -cf creates the filter too.
        String tasks = save("tasks", ok("mxtask", "-lf", "xmltask1").output
            .replace("<timefilter />", "<timefilter name=\"nights\"><mon>0-6,22</mon></timefilter>"));
        // The task is removed first so that -cf creates it again instead of finding it present.
        ok("mxtask", "-r", "xmltask1");
        assertTrue(ok("mxtask", "-cf", tasks).output.contains("Time Filter (\"nights\") has been created."));
        String xml = ok("mxtask", "-lf", "xmltask1").output;
        assertTrue(xml, xml.contains("<scheduleinfo interval=\"weeks\" periodic=\"2\" time=\"06:30\" day=\"monday\" />"));
        // The hours 0-6,22 given in the file come back as 0,1,2,3,4,5,22, which is the listing the
        // test expects.
        assertTrue(xml, xml.contains("<timefilter name=\"nights\">") && xml.contains("<mon>0,1,2,3,4,5,22</mon>"));
        ok("mxtask", "-r", "xmltask1");
        // Once removed again, the task is created from its own later listing, which by then names
        // a time filter that already exists.
        assertTrue(ok("mxtask", "-cf", save("tasks2", xml)).output.contains("Task has been created - \"xmltask1\""));
    }

    @Test(timeout = 300000)
    public void mxreportAddsAReportOnAQuery() throws Exception {
        // The output must report a report number starting with a nonzero digit; ReportAPIs then
        // reads the stored item list as the two strings 1 and 2.
        assertTrue(ok("mxreport", "-a", "reptest2", "-q", "All Systems", "-v", "0", "-i", "1,2").output
            .matches("(?s).*add report is = [1-9].*"));
        assertEquals(Arrays.asList(new String[] {"1", "2"}), new ReportAPIs().getReportInfo("reptest2").getItemList());
    }

    @Test(timeout = 300000)
    public void mxreportAddsTheReportsOfAFile() throws Exception {
        // The report file gives query, view option and a single item, which must come back as a
        // one-element item list.
        String f = save("reptest3", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<report-list>\n"
            + "  <report name=\"reptest3\"><query-name>All Servers</query-name><viewoption>0</viewoption>"
            + "<itemlist>2</itemlist></report>\n</report-list>\n");
        ok("mxreport", "-a", "-f", f);
        assertEquals(Arrays.asList(new String[] {"2"}), new ReportAPIs().getReportInfo("reptest3").getItemList());
    }

    @Test(timeout = 300000)
    public void mxnodeAddsBackTheSystemItWroteToAFile() throws Exception {
        ok("mxnode", "-a", "xmlsys1");
        String file = save("nodes", xml(ok("mxnode", "-lf", "xmlsys1"), "node-list"));
        // root may remove the system once All Managed Systems, which takes the systems of its
        // collection every 10 s, holds it
        long end = System.currentTimeMillis() + 60000;
        // Polls once a second for up to 60 s until the group lists the system; on time out the
        // loop ends and the removal below is tried anyway.
        while (!lists(ok("mxngroup", "-l", "m", "-g", "All Managed Systems"), "xmlsys1")
            && System.currentTimeMillis() < end) {
            Thread.sleep(1000);
        }
        ok("mxnode", "-r", "xmlsys1");
        assertFalse(lists(ok("mxnode", "-ln"), "xmlsys1"));
        ok("mxnode", "-a", "-f", file);
        assertTrue(lists(ok("mxnode", "-ln"), "xmlsys1"));
    }

    /** A location with a quote, from a file, is stored as given: searches and reports read the stored row. */
    @Test(timeout = 300000)
    public void mxnodeStoresTheLocationOfAFileAsGiven() throws Exception {
        // The Location value contains an apostrophe; reading the stored row shows whether it was
        // kept as given.
        ok("mxnode", "-a", "-f", save("quotenode", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<node-list>\n"
            + "  <node name=\"quotesys1\">\n    <sw-attribute name=\"Location\">Bob's lab</sw-attribute>\n  </node>\n</node-list>\n"));
        java.sql.Connection c = ourInstall.openDatabase();
        try {
            java.sql.ResultSet rs = c.createStatement().executeQuery("select i.Location from DB_DeviceInfo i, devices d"
                + " where i.DeviceKey = d.deviceKey and lower(d.name) = 'quotesys1'");
            assertTrue(rs.next());
            assertEquals("Bob's lab", rs.getString(1).trim());
        } finally {
            c.close();
        }
    }

    @Test(timeout = 300000)
    public void mxngroupRestoresTheGroupItWroteToAFile() throws Exception {
        String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        ok("mxngroup", "-a", "-g", "xmlgrp1", "-d", "as saved", "-n", self);
        String file = save("nodegroups", xml(ok("mxngroup", "-lf", "-g", "xmlgrp1"), "node-group-list"));
        // The description is changed after saving, so only modifying from the file can bring back
        // "as saved".
        ok("mxngroup", "-m", "-g", "xmlgrp1", "-d", "changed");
        ok("mxngroup", "-m", "-f", file);
        RunningInstall.Result r = ok("mxngroup", "-ld", "-g", "xmlgrp1");
        assertTrue(r.toString(), r.output.matches("(?s).*Description:\\s+as saved\\s.*Member nodes:\\s+" + self + "\\s.*"));
    }

    @Test(timeout = 300000)
    public void mxqueryAddsTheQueryItWroteToAFileUnderANewName() throws Exception {
        // -x query picks the query listing; replacing the id and name attributes makes the file
        // add a new query, xmlquery1, instead of referring to the built-in one.
        String saved = xml(ok("mxquery", "-lf", "-x", "query", "Critical Clusters"), "query-list");
        ok("mxquery", "-a", "-f", save("queries", saved.replaceAll(" id=\"\\d+\" name=\"Critical Clusters\"", " name=\"xmlquery1\"")));
        RunningInstall.Result r = ok("mxquery", "-lf", "-x", "query", "xmlquery1");
        assertTrue(r.toString(), r.output.matches("(?s).*<criteria name=\"CriteriaByStatusValue\" sense=\"INCLUDE\">\\s*<value>CRITICAL</value>.*"));
    }

    @Test(timeout = 300000)
    public void mxfolderRemovesAndAddsTheFoldersItWroteToAFile() throws Exception {
        ok("mxfolder", "-a", "-f", save("folder", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<folder-list>\n"
            + "  <folder name=\"xmlfolder1\">\n    <query-name>All Systems</query-name>\n  </folder>\n</folder-list>\n"));
        // The file holds every folder listed, so -r -f removes them all and -a -f adds them all
        // back; the check then needs xmlfolder1 with owner root.
        String file = save("folders", xml(ok("mxfolder", "-lf"), "folder-list"));
        ok("mxfolder", "-r", "-f", file);
        assertFalse(lists(ok("mxfolder", "-ln"), "root/xmlfolder1"));
        ok("mxfolder", "-a", "-f", file);
        RunningInstall.Result r = ok("mxfolder", "-lf");
        assertTrue(r.toString(), r.output.matches(
            "(?s).*<folder name=\"xmlfolder1\" owner=\"root\">\\s*<query-name>All Systems</query-name>\\s*</folder>.*"));
    }

    @Test(timeout = 300000)
    public void mxauthRemovesAndAddsTheAuthorizationsItWroteToAFile() throws Exception {
        String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        ok("mxuser", "-a", "bin");
        ok("mxtoolbox", "-a", "xmlbox2");
        ok("mxauth", "-a", "-u", "bin", "-R", "xmlbox2", "-n", self);
        // Two authorizations for bin on the same toolbox: one on the system, one on the CMS group.
        ok("mxauth", "-a", "-u", "bin", "-R", "xmlbox2", "-g", "CMS");
        // Only this user's lines: the others' stay as they are.
        String mine = xml(ok("mxauth", "-lf"), "auth-list").replaceAll("(?m)^.*-authorization (?!user-name=\"bin\").*\n", "");
        // The multiline pattern deletes each line whose authorization element names a user other
        // than bin, so removing from the file leaves other users' authorizations in place.
        String file = save("auths", mine);
        ok("mxauth", "-r", "-f", file);
        // After removal no authorization on xmlbox2 may remain, and after adding from the file
        // both rows must be back.
        assertFalse(ok("mxauth", "-lt").output.contains("xmlbox2"));
        ok("mxauth", "-a", "-f", file);
        RunningInstall.Result r = ok("mxauth", "-lt");
        assertTrue(r.toString(), r.output.matches("(?s).*\\nbin\\s+xmlbox2\\s+" + self + "\\s.*")
            && r.output.matches("(?s).*\\nbin\\s+xmlbox2\\s+g:CMS\\s.*"));
    }

    @Test(timeout = 300000)
    public void mxqueryListsTheQueriesAfterOneIsRemoved() throws Exception {
        // a query the daemon has held since it started
        ok("mxquery", "-r", "Unknown Clusters");
        // Only the exit code is checked: listing all queries must succeed after one is removed.
        ok("mxquery", "-lf");
    }

    @Test(timeout = 300000)
    public void mxngroupAddsAgainAGroupItRemoved() throws Exception {
        String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        ok("mxngroup", "-a", "-g", "rmgrp1", "-n", self);
        ok("mxngroup", "-r", "-g", "rmgrp1");
        // Adding the same group name again must succeed once it has been removed.
        ok("mxngroup", "-a", "-g", "rmgrp1", "-n", self);
    }

    @Test(timeout = 300000)
    public void mxqueryExecutesTheQueriesOverASystemAndItsDiscoveryEvent() throws Exception {
        ok("mxnode", "-a", "execsys1");
        assertTrue(ok("mxquery", "-e", "All Systems").output.matches("(?s)(.*\n)?DeviceName: execsys1\r?\n.*"));
        // The discovery event of the new system must show its event type line directly followed by
        // its DeviceName line.
        assertTrue(ok("mxquery", "-e", "All Events").output.matches(
            "(?s).*EventType: Insight\\.DiscoveredDevice\r?\nDeviceName: execsys1\r?\n.*"));
    }

    @Test(timeout = 300000)
    public void mxqueryExecutesAQueryWithTheLastColumnOfEachRow() throws Exception {
        ok("mxnode", "-a", "colsys1");
        RunningInstall.Result r = ok("mxquery", "-e", "All Systems");
        // In the row of the new system, the FullDNSName line is followed by two TimeStamp lines,
        // each a number.
        assertTrue(r.toString(),
            r.output.matches("(?s).*\nFullDNSName: colsys1\r?\nTimeStamp: \\d+\r?\nTimeStamp: \\d+\r?\n.*"));
    }

    @Test(timeout = 300000)
    public void mxnodeWaitsForTheIdentificationOfASystemItAdds() throws Exception {
        // -w returns once identification of the system is done; the debug log is read whole, so an
        // identification exception logged earlier also fails the test.
        ok("mxnode", "-a", "127.0.0.1", "-w");
        String log = ourInstall.readLog("DomainManager.dbg");
        assertFalse(log, log.contains("EXCEPTION in Identification Thread"));
    }
}
