/*
 * Rebuilds the indexes of a fixed list of tables, using the statement each supported database
 * needs. reIndex borrows one connection from the default database and shortens lock or statement
 * waits to 10000 ms so that a busy table fails fast instead of blocking. It then works through the
 * tables, restores the wait setting, and releases the connection. Errors on one table are logged
 * and the loop moves on. False is returned only when a SQLException escapes the setup steps before
 * the loop.
 */
package com.hp.mx.core.tools.database;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ReIndexDatabase {
    DebugSubsystem DebugSetting = null;

    public ReIndexDatabase() {
        DebugSetting = new DebugSubsystem(ReIndexDatabase.class);
    }

    /***************************************************************************
	 * rebuilds the indexes of the listed tables
	 * 
	 */
    protected synchronized boolean reIndex() {

        Connection c = null;
        Statement s = null;
        DatabaseMetaData dmd = null;
        ResultSet rs = null;
        String indexName = null;
        // Holds the MS SQL lock timeout read before the change so that finally can put it back. It
        // stays -1 if the query returns no row, which is also MS SQL's setting for waiting without
        // limit.
        int origTime = -1;

        boolean status = true;
        try {
            c = DatabaseManager.getDefaultDatabase().getConnection("ReIndexDatabase.reIndex()");
            s = c.createStatement();
            int i, j;
            String curTable;
            if (MxCMS.isMsSQL()) {
                rs = s.executeQuery("select @@lock_Timeout");
                if (rs.next()) {
                    origTime = rs.getInt(1);
                }
                rs.close();
                s.executeUpdate("SET LOCK_TIMEOUT 10000");
            } else if (MxCMS.isPostgreSQL()) {
                s.executeUpdate("SET statement_timeout to 10000");
            }
            // On Oracle, indexes are rebuilt one by one, so the metadata object is fetched once
            // here to list each table's indexes inside the loop.
            if (MxCMS.isOracle()) {
                dmd = c.getMetaData();
            }

            // these are the tables that get reindexed
            final String[] commands = { "devices", "DB_DeviceCpu", "DB_DeviceInfo", "DB_DeviceInfoEx", "DC_DeviceDCState",
                    "devContainerAndRole", "deviceLicenseInfo", "deviceNames", "deviceProperties", "deviceSnmpSettings",
                    "deviceStatusResults", "deviceStatusValue", "DeviceUrls", "deviceUrlTypes", "IPAddress", "IPXAddress",
                    "notices", "stringResource", "stringTableLarge", "hpmxJob", "hpmxTargetStatus", "CIM_Chassis",
                    "CIM_ComputerSystem", "CIM_FileSystem", "CIM_IPRoute", "CIM_LogicalDevice", "CIM_LogicalDisk",
                    "CIM_OperatingSystem", "CIM_PhysicalElement", "CIM_Process", "CIM_Sensor", "CIM_SoftwareElement",
                    "CIM_SoftwareIdentity" };

            // j caches the array length. Each table is handled in its own try, so a failing table
            // does not stop the ones after it.
            for (i = 0, j = commands.length; i < j; i++) {
                curTable = commands[i];
                DebugSetting.fine("Re-index table " + curTable);
                try {
                    if (MxCMS.isMsSQL()) {
                        // An empty index name with fill factor 0 makes DBCC DBREINDEX rebuild
                        // every index on the table, keeping each index's existing fill factor.
                        s.executeUpdate("DBCC DBREINDEX (" + curTable + ",' ',0)");

                    } else if (MxCMS.isPostgreSQL()) {
                        s.executeUpdate("REINDEX TABLE " + curTable);
                    } else if (MxCMS.isOracle()) {
                        try {
                            // Schema and table names are upper-cased because Oracle stores
                            // unquoted identifiers in upper case.
                            rs = dmd.getIndexInfo(null, dmd.getUserName().toUpperCase(), curTable.toUpperCase(), false,
                                    false);
                            while (rs.next()) {
                                // Column 6 of getIndexInfo is INDEX_NAME, which is null for table
                                // statistic rows, hence the null check.
                                indexName = rs.getString(6);
                                if (indexName != null) {
                                    // errors on a single index are ignored
                                    try {
                                        s.executeUpdate("ALTER INDEX " + indexName + " REBUILD ONLINE");
                                    } catch (Exception ee) {

                                    }
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                } catch (SQLException sqle) {
                    // Only SQLExceptions from the MS SQL and PostgreSQL branches reach this catch,
                    // since the Oracle branch swallows its own errors. The table name is logged
                    // and the loop continues.
                    DebugOutput.log(DebugSetting, 1,
                            "[ReIndexDatabase] Error reIndexing the folowing tables: \n   " + curTable);

                    DebugOutput.log(DebugSetting, 10, "[ReIndexDatabase] SQL error: " + sqle);

                }

            } // for

        } catch (SQLException sqle) {
            status = false;
            DebugOutput.log(DebugSetting, 1, "[ReIndexDatabase] SQL error: " + sqle);

        } finally {

            // The wait setting is restored through the same statement before it is closed. If
            // restoring throws, the close is skipped, but the connection below is still released.
            try {
                if (s != null) {
                    if (MxCMS.isMsSQL()) {
                        s.executeUpdate("SET LOCK_TIMEOUT " + origTime);
                    } else if (MxCMS.isPostgreSQL()) {
                        s.executeUpdate("SET statement_timeout to default ");
                    }
                    s.close();
                }
            } catch (SQLException sqle) {
                DebugSetting.exception(sqle);

            }
            try {
                if (c != null) {
                    DatabaseManager.getDefaultDatabase().releaseConnection(c);
                }
            } catch (SQLException sqle) {
                // ignored
            }

        }
        return (status);
    }

}
