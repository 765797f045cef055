package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.repository.ScratchRepository;

import java.io.File;
import java.io.FileWriter;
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
}
