package com.hp.mx.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.mx.core.daemon.RunningInstall;

/**
 * The core commands run as a user runs them (bin/COMMAND, through MxCommandDispatcher) against the
 * started daemons: each does its job, and the effect is seen through the same command line.
 */
public class MxCoreCommandsTest {

    private static RunningInstall ourInstall;

    @BeforeClass
    public static void start() throws Exception {
        ourInstall = RunningInstall.get();
    }

    private static RunningInstall.Result run(String command, String... args) throws Exception {
        return ourInstall.run(command, args);
    }

    private static RunningInstall.Result ok(String command, String... args) throws Exception {
        RunningInstall.Result r = run(command, args);
        assertEquals(command + " " + String.join(" ", args) + ": " + r, 0, r.exitCode);
        return r;
    }

    private static boolean lists(RunningInstall.Result r, String name) {
        return r.output.matches("(?s)(.*\n)?" + java.util.regex.Pattern.quote(name) + "\r?\n.*");
    }

    /** A command tool run on the server's own system, in toolbox TOOLBOX, as dtd/toollist.dtd has it. */
    private static File toolFile(String name, String toolbox) throws Exception {
        String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        File f = new File(ourInstall.getHome(), name + ".xml");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tool-list>\n"
            + "  <tool name=\"" + name + "\" type=\"MSA\" owner=\"root\" executed-by=\"root\">\n"
            + "    <description>prints a line</description>\n"
            + (toolbox == null ? "" : "    <toolbox name=\"" + toolbox + "\"/>\n")
            + "    <command log-output=\"true\" msa-node=\"" + self + "\">/bin/echo " + name + "</command>\n"
            + "  </tool>\n</tool-list>\n";
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(xml.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return f;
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
        ok("mxauth", "-a", "-u", "daemon", "-R", "authbox1", "-g", "CMS");
        RunningInstall.Result r = ok("mxauth", "-lt");
        assertTrue(r.toString(), r.output.matches("(?s).*\\ndaemon\\s+authbox1\\s+g:CMS\\s.*"));
    }

    @Test(timeout = 300000)
    public void mxtoolAddsToolsFromAFileThatItLists() throws Exception {
        RunningInstall.Result r = ok("mxtool", "-a", "-f", toolFile("testtool1", null).getPath());
        assertTrue(r.toString(), r.output.contains("Successfully added 1 tool."));
        assertTrue(lists(ok("mxtool", "-ln"), "testtool1"));
    }

    @Test(timeout = 300000)
    public void mxexecRunsACommandToolOnTheServerAndListsTheJob() throws Exception {
        ok("mxtool", "-a", "-f", toolFile("testtool2", null).getPath());
        String self = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        RunningInstall.Result r = ok("mxexec", "-t", "testtool2", "-n", self);
        assertTrue(r.toString(), r.output.contains("Complete") && r.output.contains("\ntesttool2"));
        assertTrue(ok("mxexec", "-lt").output.matches("(?s).*\\d+\\s+\\S+\\s+testtool2\\s+Complete.*"));
    }

    @Test(timeout = 300000)
    public void mxtaskCreatesATaskOnABuiltInQueryThatItLists() throws Exception {
        ok("mxtool", "-a", "-f", toolFile("testtool3", null).getPath());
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
    public void mxfolderListsTheFoldersAsXml() throws Exception {
        assertTrue(ok("mxfolder", "-lf").output.contains("<folder-list"));
    }

    @Test(timeout = 300000)
    public void mxserverStartsTheWebServer() throws Exception {
        assertTrue(ok("mxserver", "-s").output.contains("Starting"));
    }
}
