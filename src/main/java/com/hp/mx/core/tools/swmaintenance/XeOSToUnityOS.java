/*
 * Loads an operating-system name mapping once, when the class initializes, from the MIBOSToVCOS
 * table into three static Vectors. Entry i of each Vector comes from the same row, so a lookup
 * finds a name in one Vector with indexOf and returns the entry at the same index in another.
 * Values are trimmed and nulls become "". If the query fails, the Vectors stay empty and every
 * lookup reports no match.
 */
package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class XeOSToUnityOS {
  /**
   * Parallel Vectors: index i in each holds the mib, cim and package OS names of one result row.
   */
  static Vector mibOSVector = new Vector(1);
  static Vector cimOSVector = new Vector(1);
  static Vector pkgOSVector = new Vector(1);


  static DebugSubsystem viewDebug =
          new DebugSubsystem(XeOSToUnityOS.class);


  static {
    ResultSet rs = null;
    Connection myConnection = null;
    Statement stmt = null;
    String sReturn = "";
    try {
      myConnection = DatabaseManager.getDefaultDatabase().
                     getConnection("compaq.Devices.SWDeployment.XeOSToUnityOS:101");
      stmt = myConnection.createStatement();
      rs = stmt.executeQuery("SELECT DISTINCT mibOS, cimOS, packageOS From MIBOSToVCOS ");

      while (rs.next()) {

        String mibOS = rs.getString("mibOS");
        String cimOS = rs.getString("cimOS");
        String packageOS = rs.getString("packageOS");
        // A null column is stored as "" rather than skipped, which keeps the three Vectors the
        // same length and aligned.
        if (packageOS != null) {
          pkgOSVector.add(packageOS.trim());
        }
        else {
          pkgOSVector.add("");
        }

        if (cimOS != null) {
          cimOSVector.add(cimOS.trim());
        }
        else {
          cimOSVector.add("");
        }

        if (mibOS != null) {
          mibOSVector.add(mibOS.trim());
        }
        else {
          mibOSVector.add("");
        }
      }
    } catch (Exception e) {
      DebugOutput.log(viewDebug, 5,"XeOsToUnityOs error: " + e);
      e.printStackTrace();
    } finally {
      // After closing, rs and stmt are set to null, so the later closeConnection call receives
      // null for any that were already closed.
      try {
        if (rs != null) {
          rs.close();
          rs = null;
        }
        if (stmt != null) {
          stmt.close();
          stmt = null;
        }
      } catch (SQLException sqle) {
        DebugOutput.log(viewDebug, 5, "XeOsToUnityOs.Close connection error " + sqle);
      }
      SWVerWeightTable.closeConnection(myConnection, stmt, rs);
      DebugOutput.log(viewDebug,20,"XeOsToUnityOs completed");
    }
  }

  /**
   * Returns the package OS of the first row whose mib OS equals xeOS exactly, and null when there
   * is none. Stored values are trimmed, so surrounding spaces in xeOS prevent a match.
   */
  public static String getPkgOSFromMibOS(String xeOS) {
    int key = -1;
    String sTmp = null;
    key = mibOSVector.indexOf(xeOS);
    if (key >= 0) {
      try {
        sTmp = ( (String) pkgOSVector.get(key)).trim();
      }
      catch (Exception e) {
        e.printStackTrace();
        DebugOutput.log(viewDebug, 5, "XeOsToUnityOs getKey error " + e);
        key = 0;
      }
    }
    return sTmp;
  }

  /**
   * Collects the package OS of every row whose cim OS matches, resuming each search at the index
   * after the last hit. For example, matches at indices 1 and 4 give two values. No match gives an
   * empty Vector.
   */
  public static Vector getPkgOSFromCimOS(String xeOS) {
    int key = -1;
    String sTmp = null;
    Vector cimOSValues = new Vector(1);
    do {
      key = cimOSVector.indexOf(xeOS,key + 1);
      if (key >= 0) {
        try {
          sTmp = ( (String) pkgOSVector.get(key)).trim();
          cimOSValues.add(sTmp);
        }
        catch (Exception e) {
          e.printStackTrace();
          DebugOutput.log(viewDebug, 5, "XeOsToUnityOs getKey error " + e);
          key = -1;
        }
      }
    } while (key >= 0);
    return cimOSValues;
  }

  /**
   * Uses the first row with this package OS. If the package OS is not found, returns "" and logs
   * the key at debug level 20.
   */
  public static String getMibOSFromPkgOs(String osKey) {
    int key = -1;
    String sTmp = "";
    String retVal = "";
    key = pkgOSVector.indexOf(osKey);
    if (key >= 0) {
      try {
        sTmp = (String) mibOSVector.get(key);
        if (sTmp != null)
          retVal = sTmp.trim();
      }
      catch (Exception e) {
        e.printStackTrace();
        DebugOutput.log(viewDebug, 5, "XeOsToUnityOs getOS error " + e);
      }
    }
    else {
      DebugOutput.log(viewDebug,20,
                      "XeOsToUnityOs OS not found -" + osKey + "-");
    }
    return retVal;
  }
  /**
   * Same lookup as getMibOSFromPkgOs but returns the cim OS column, with "" when not found.
   */
  public static String getCimOSFromPkgOs(String osKey) {
    int key = -1;
    String sTmp = "";
    String retVal = "";
    key = pkgOSVector.indexOf(osKey);
    if (key >= 0) {
      try {
        sTmp=(String)cimOSVector.get(key);
        if (sTmp != null)
          retVal = sTmp.trim();
      }
      catch (Exception e) {
        e.printStackTrace();
        DebugOutput.log(viewDebug, 5 , "XeOsToUnityOs getOS error " + e);
      }
    }
    else {
      DebugOutput.log(viewDebug, 20 , "XeOsToUnityOs OS not found -" + osKey +"-");
    }

    return retVal;
  }



}
