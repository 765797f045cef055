package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.daemon.RunningInstall;
import com.hp.mx.core.repository.ScratchRepository;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * mxmib -a: the server's alert controller hands a MIB's .cfg file in the MIB folder to the MIB
 * compiler (MibCompilerShell.importCfg), which parses it and registers the module, its variables
 * and its traps in the database through the named queries of CONFIG/sqlQuery.txt.
 */
public class MibCompileTest {

    @AfterClass
    public static void releaseRepository() throws Exception {
        ScratchRepository.release();
    }

    @Test(timeout = 120000)
    public void registersTheModulesVariablesAndTraps() throws Exception {
        ScratchRepository repo = ScratchRepository.get();
        FileWriter w = new FileWriter(new File(repo.getMibDir(), "mxtest.cfg"));
        w.write("#-MIBFILE: mxtest.mib\n"
            + "MXTEST-MIB DEFINITIONS ::= BEGIN\n"
            + "mxTest OBJECT IDENTIFIER ::= { enterprises 99999 }\n"
            + "mxTestStatus OBJECT-TYPE\n"
            + "    SYNTAX INTEGER { ok(1), failed(2) }\n"
            + "    ACCESS read-only\n"
            + "    STATUS mandatory\n"
            + "    DESCRIPTION \"Status of the test unit.\"\n"
            + "    ::= { mxTest 1 }\n"
            + "mxTestFailed TRAP-TYPE\n"
            + "    ENTERPRISE mxTest\n"
            + "    VARIABLES { mxTestStatus }\n"
            + "    DESCRIPTION \"The test unit failed.\"\n"
            + "    #TYPE \"Test unit failure\"\n"
            + "    #SEVERITY MAJOR\n"
            + "    ::= 3\n"
            + "END\n");
        w.close();

        MibCompilerShell compiler = new MibCompilerShell();
        assertTrue(compiler.getResultString(), compiler.importCfg("mxtest.cfg", null));

        assertEquals(Arrays.asList(new String[] {"mxtest.mib|MXTEST-MIB"}), repo.query(
            "select f.mib_file, x.Module from mibFiles f, mibFilesEx x where f.mib_file_id = x.mib_file_id", null));
        assertEquals(Arrays.asList(new String[] {"1.3.6.1.4.1.99999.1"}), repo.query(
            "select mib_oid from mibItems where mib_name = 'mxTestStatus'", null));
        assertEquals(Arrays.asList(new String[] {"1.3.6.1.4.1.99999|6|3|1"}), repo.query(
            "select trap_enterprise, trap_generic_id, trap_specific_id, varbind_count from trapItems"
            + " where trap_name = 'mxTestFailed'", null));
        // The trap's variable is bound to the compiled variable.
        assertEquals(Arrays.asList(new String[] {"mxTestStatus"}), repo.query(
            "select i.mib_name from trapVarbinds v, trapItems t, mibItems i where v.trap_id = t.trap_id"
            + " and v.varbind_mib_id = i.mib_id and t.trap_name = 'mxTestFailed'", null));
        assertEquals(Arrays.asList(new String[] {"mxTestFailed"}), compiler.showTrapList("mxtest.mib"));
    }

    /** A trap's #CATEGORY with an apostrophe is stored with its event type (noticeType). */
    @Test(timeout = 120000)
    public void registersTheEventTypeOfATrapWhoseCategoryHasAnApostrophe() throws Exception {
        ScratchRepository repo = ScratchRepository.get();
        writeMib(repo.getMibDir(), "mxcat", "MXCAT-MIB DEFINITIONS ::= BEGIN\n"
            + "mxCat OBJECT IDENTIFIER ::= { enterprises 99996 }\n"
            + "mxCatDown TRAP-TYPE\n"
            + "    ENTERPRISE mxCat\n"
            + "    DESCRIPTION \"The unit went down.\"\n"
            + "    #CATEGORY \"Operator's Traps\"\n"
            + "    ::= 1\n"
            + "END\n");

        MibCompilerShell compiler = new MibCompilerShell();
        try {
            assertTrue(compiler.getResultString(), compiler.importCfg("mxcat.cfg", null));
            assertEquals(Arrays.asList(new String[] {"Operator's Traps"}), repo.query(
                "select RTRIM(category) from noticeType where RTRIM(typeIdStr) = 'Trap.mxCatDown'", null));
        } finally {
            compiler.performDelete("mxcat.mib");
        }
    }

    /** An edit file's #SEVERITY for a compiled trap is stored as the trap's severity. */
    @Test(timeout = 120000)
    public void registersTheSeverityOfAnEditFile() throws Exception {
        ScratchRepository repo = ScratchRepository.get();
        writeMib(repo.getMibDir(), "mxsev", "MXSEV-MIB DEFINITIONS ::= BEGIN\n"
            + "mxSev OBJECT IDENTIFIER ::= { enterprises 99995 }\n"
            + "mxSevDown TRAP-TYPE\n"
            + "    ENTERPRISE mxSev\n"
            + "    #SEVERITY MAJOR\n"
            + "    ::= 1\n"
            + "END\n");
        FileWriter w = new FileWriter(new File(repo.getMibDir(), "mxsev.rev"));
        w.write("#MIBFILE: mxsev.mib\n#START_TRAPNAME: mxSevDown\n#SEVERITY: MINOR\n#END_TRAPNAME\n#END_MIBFILE\n");
        w.close();

        MibCompilerShell compiler = new MibCompilerShell();
        try {
            assertTrue(compiler.getResultString(), compiler.importCfg("mxsev.cfg", null));
            assertTrue(compiler.registerEditFile("mxsev.rev", null));
            assertEquals(Arrays.asList(new String[] {"3|3"}), repo.query(
                "select t.trap_severity_id, n.defaultSeverity from trapItems t, noticeType n"
                + " where t.trap_name = 'mxSevDown' and RTRIM(n.typeIdStr) = 'Trap.mxSevDown'", null));
        } finally {
            compiler.performDelete("mxsev.mib");
        }
    }

    /** A MIB file set read-only is kept by a delete; with the flag cleared again it is deleted. */
    @Test(timeout = 120000)
    public void keepsAReadOnlyMibOnDeleteUntilTheFlagIsCleared() throws Exception {
        ScratchRepository repo = ScratchRepository.get();
        writeMib(repo.getMibDir(), "mxro", "MXRO-MIB DEFINITIONS ::= BEGIN\n"
            + "mxRo OBJECT IDENTIFIER ::= { enterprises 99994 }\n"
            + "END\n");

        MibCompilerShell compiler = new MibCompilerShell();
        try {
            assertTrue(compiler.getResultString(), compiler.importCfg("mxro.cfg", null));
            assertTrue(compiler.mibfileFields.setFileReadOnly("mxro.mib", true));
            compiler.performDelete("mxro.mib");
            assertTrue(compiler.mibfileFields.isMibInstalled("mxro.mib"));
            assertTrue(compiler.mibfileFields.setFileReadOnly("mxro.mib", false));
            compiler.performDelete("mxro.mib");
            assertFalse(compiler.mibfileFields.isMibInstalled("mxro.mib"));
        } finally {
            compiler.mibfileFields.setFileReadOnly("mxro.mib", false);
            compiler.performDelete("mxro.mib");
        }
    }

    /**
     * A variable whose syntax names a type defined as another enumerated type is registered with
     * that type's values and labels.
     */
    @Test(timeout = 120000)
    public void registersTheValuesOfAnEnumeratedTypeNamedByAnotherType() throws Exception {
        ScratchRepository repo = ScratchRepository.get();
        writeMib(repo.getMibDir(), "mxenum", "MXENUM-MIB DEFINITIONS ::= BEGIN\n"
            + "MxState ::= INTEGER { ok(1), failed(2) }\n"
            + "MxUnitState ::= MxState\n"
            + "mxEnum OBJECT IDENTIFIER ::= { enterprises 99997 }\n"
            + "mxEnumUnitState OBJECT-TYPE\n"
            + "    SYNTAX MxUnitState\n"
            + "    ACCESS read-only\n"
            + "    STATUS mandatory\n"
            + "    DESCRIPTION \"State of the unit.\"\n"
            + "    ::= { mxEnum 1 }\n"
            + "END\n");

        MibCompilerShell compiler = new MibCompilerShell();
        try {
            assertTrue(compiler.getResultString(), compiler.importCfg("mxenum.cfg", null));

            assertEquals(Arrays.asList(new String[] {"1|ok", "2|failed"}), repo.query(
                "select x.enum_value, x.enum_text from mibEnumXrefs x, mibItems i where x.mib_id = i.mib_id"
                + " and i.mib_name = 'mxEnumUnitState' order by x.enum_index", null));
        } finally {
            compiler.performDelete("mxenum.mib");
        }
    }

    /**
     * A MIB named in lower case and with an r in its name, listed without a prefix in a MIB list
     * file, is compiled under that name.
     */
    @Test(timeout = 120000)
    public void compilesAMibNamedInLowerCaseWithAnRFromAListFile() throws Exception {
        ScratchRepository repo = ScratchRepository.get();
        writeMib(repo.getMibDir(), "mxrack", "MXRACK-MIB DEFINITIONS ::= BEGIN\n"
            + "mxRack OBJECT IDENTIFIER ::= { enterprises 99992 }\n"
            + "END\n");
        File list = new File(repo.getMibDir(), "mxrack.txt");
        FileWriter w = new FileWriter(list);
        w.write("mxrack.mib\n");
        w.close();

        MibCompilerShell compiler = new MibCompilerShell();
        // as mcompile -a runs it: a compile result does not end the process
        MibCompilerShell.startedAsAppl = false;
        try {
            compiler.processFileList(list.getPath(), compiler, null);
            assertTrue(compiler.mibfileFields.isMibInstalled("mxrack.mib"));
        } finally {
            MibCompilerShell.startedAsAppl = true;
            compiler.performDelete("mxrack.mib");
        }
    }

    /**
     * mcompile as the README has it, on a repository set up with mxconfigrepo -s: a MIB of the MIB
     * folder (with its .cfg form) whose node hangs under a node it imports from another MIB is
     * compiled after that MIB, and again from a list of .cfg files; -l lists both, -t lists its
     * trap, and deleting a MIB that is not loaded is answered with the compiler's message.
     */
    @Test(timeout = 300000)
    public void mcompileCompilesAMibAfterTheMibItImportsAndListsThem() throws Exception {
        RunningInstall install = new RunningInstall();
        try {
            Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
            try {
                c.createStatement().executeUpdate("create database " + install.getDatabaseName());
            } finally {
                c.close();
            }
            assertEquals(0, install.run("mxconfigrepo", new String[] {"-s"}).exitCode);
            File mibs = new File(install.getHome(), "mibs");
            mibs.mkdir();
            writeMib(mibs, "mxbase", "MXBASE-MIB DEFINITIONS ::= BEGIN\n"
                + "IMPORTS enterprises FROM RFC1155-SMI;\n"
                + "mxBase OBJECT IDENTIFIER ::= { enterprises 99998 }\n"
                + "END\n");
            writeMib(mibs, "mxapp", "MXAPP-MIB DEFINITIONS ::= BEGIN\n"
                + "IMPORTS\n"
                + "    OBJECT-TYPE FROM RFC-1212\n"
                + "    TRAP-TYPE FROM RFC-1215\n"
                + "    mxBase FROM MXBASE-MIB;\n"
                + "mxApp OBJECT IDENTIFIER ::= { mxBase 2 }\n"
                + "mxAppStatus OBJECT-TYPE\n"
                + "    SYNTAX INTEGER { ok(1), failed(2) }\n"
                + "    ACCESS read-only\n"
                + "    STATUS mandatory\n"
                + "    DESCRIPTION \"Status of the application.\"\n"
                + "    ::= { mxApp 1 }\n"
                + "mxAppFailed TRAP-TYPE\n"
                + "    ENTERPRISE mxApp\n"
                + "    VARIABLES { mxAppStatus }\n"
                + "    ::= 1\n"
                + "END\n");

            RunningInstall.Result r = install.run("mcompile", new String[] {"mxapp.mib"});
            assertTrue(r.toString(), r.output.indexOf("MIB: mxbase.mib successfully compiled.") >= 0
                && r.output.indexOf("MIB: mxapp.mib successfully compiled.") >= 0);
            r = install.run("mcompile", new String[] {"-l"});
            assertTrue(r.toString(), r.output.indexOf("mxbase.mib") >= 0 && r.output.indexOf("mxapp.mib") >= 0);
            assertEquals("mxAppFailed", install.run("mcompile", new String[] {"-t", "mxapp.mib"}).output.trim());

            // A list of .cfg files is compiled one file at a time: the MIB imported is read from
            // the file that holds its module.
            assertTrue(install.run("mcompile", new String[] {"-d", "mxapp.mib"}).output.indexOf("delete completed") > 0);
            FileWriter w = new FileWriter(new File(mibs, "list.txt"));
            w.write("mxapp.cfg\n");
            w.close();
            install.run("mcompile", new String[] {"-f", "list.txt"});
            assertEquals("mxAppFailed", install.run("mcompile", new String[] {"-t", "mxapp.mib"}).output.trim());
            assertEquals("The MIB is not loaded.", install.run("mcompile", new String[] {"-d", "nosuch.mib"}).output.trim());
        } finally {
            install.stop();
        }
    }

    /** A MIB and its .cfg form: the same text after the line that names the MIB file. */
    private static void writeMib(File dir, String name, String text) throws Exception {
        FileWriter w = new FileWriter(new File(dir, name + ".mib"));
        w.write(text);
        w.close();
        w = new FileWriter(new File(dir, name + ".cfg"));
        w.write("#-MIBFILE: " + name + ".mib\n" + text);
        w.close();
    }
}
