/*
 * Loads the device-identification rule files into the database once per JVM, then builds the
 * in-memory SNMP lookup table and, on Windows, the DMI one. importRules first deletes every rule
 * row whose modified_by_user_flag is 'N'. It then adds the SNMP rules file from the CONFIG path,
 * and also the DMI file only on Windows.
 */
package com.hp.mx.devtool.dbinit;

import com.hp.mx.cli.executors.MxSTMCLIExecutor;
import com.hp.mx.core.tools.identification.DmiDeviceIdentifyTable;
import com.hp.mx.core.tools.identification.SnmpDeviceIdentifyTable;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxPathProperty;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

public class InitSTM
{
  static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");
  protected static final DebugSubsystem myDebug = new DebugSubsystem(InitSTM.class, "Identification");

  private static String SNMP_RULES_FILE = "stmrules_snmp.xml";
  private static String DMI_RULES_FILE = "stmrules_dmi.xml";
  /**
   * Set only after a fully successful import; a failed import leaves it false so a later call
   * tries again.
   */
  private static boolean bDone = false;

  public static boolean importRules(Connection myConnection)
  {
    return importRules(myConnection, "", "");
  }

  public static boolean importRules(Connection myConnection, String snmpRulesXMLFile, String dmiRulesXMLFile)
  {
    if (bDone)
      return true;

    // The import goes ahead whatever removeOldRules returns; a failed delete is only logged there.
    removeOldRules(myConnection);
    try
    {
      MxSTMCLIExecutor stmExec = new MxSTMCLIExecutor(97);
      stmExec.addFromFile(MxPathProperty.getExpandedFilePath("CONFIG", SNMP_RULES_FILE).getAbsolutePath(),
        new PrintWriter(System.out), new PrintWriter(System.err));

      if (MxCMS.isWindows())
      {
        stmExec.addFromFile(MxPathProperty.getExpandedFilePath("CONFIG", DMI_RULES_FILE).getAbsolutePath(),
          new PrintWriter(System.out), new PrintWriter(System.err));
      }
    }
    catch (MxException ex)
    {
      myDebug.exception(ex);
      // Returning here leaves bDone false and skips building the lookup tables.
      return false;
    }

    // Initialize the in-memory lookup structures for SNMP and DMI device identification.
    SnmpDeviceIdentifyTable.BuildSnmpDeviceIdentifyTable();

    if (MxCMS.isWindows())
        DmiDeviceIdentifyTable.BuildDmiDeviceIdentifyTable();

    bDone = true; // set the flag to avoid doing it twice.
    return true;
  }

  /**
   * Deletes the rows flagged 'N' from both rule tables and keeps rows with any other flag. The
   * first SQL failure returns false, so a failure on the SNMP delete also skips the DMI delete.
   */
  public static boolean removeOldRules(Connection myConnection)
  {
    Statement stmt = null;
    try
    {
      stmt = myConnection.createStatement();
      stmt.executeUpdate("delete from stm_rules_snmp where modified_by_user_flag='N'");
      stmt.executeUpdate("delete from stm_rules_dmi where modified_by_user_flag='N'");
      stmt.close();
      // Setting it to null after the normal close keeps the finally block from closing it twice;
      // finally closes it only when an exception skipped that close.
      stmt = null;
    }
    catch (SQLException ex)
    {
      myDebug.exception(ex);
      return false;
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
        } catch (SQLException ex1) {
          myDebug.exception(ex1);
        }
      }
    }

    return true;
  }
}
