/*
 * Deletes snapshot records older than a retention period and compacts PostgreSQL storage
 * afterwards. remove reads every snapshot through DataOperations and deletes those collected
 * before the cutoff. vacuum then reclaims the freed space. Both methods are synchronized on the
 * instance, and both log a failure and report it by returning false.
 */
package com.hp.mx.core.tools.database;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.Snapshot;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class RemoveHistoricalData {

    private DebugSubsystem dbg = new DebugSubsystem(RemoveHistoricalData.class);

    /** *************************************************************************
	 * executes a vacuum on the database. This is PostgreSQL only; on other
	 * databases nothing is done and true is returned.
	 */
    public synchronized boolean vacuum() {
        Connection c = null;
        Statement s = null;
        boolean success = true;
        // On other databases no connection is opened and true is returned.
        if (MxCMS.isPostgreSQL()) {
            try {

                c = DatabaseManager.getDefaultDatabase().getConnection("RemoveHistoricalData.vaccum()");
                s = c.createStatement();

                // VACUUM ANALYZE also refreshes planner statistics. A failure in either statement
                // is logged, makes the method return false, and skips any statement after it.
                s.executeUpdate("vacuum ANALYZE;");

                s.executeUpdate("vacuum;");

            } catch (SQLException sqle) {
                success = false;
                dbg.panic("[VACUUM] The following SQL error occurred: " + sqle);

            } finally {
                try {
                    if (s != null) {
                        s.close();
                        s = null;
                    }
                } catch (SQLException ex) {
                }

                try {
                    if (c != null) {
                        DatabaseManager.getDefaultDatabase().releaseConnection(c);
                        c = null;
                    }
                } catch (SQLException se) {
                }
            }
        } // only on postgre
        return success;

    }

    /** *************************************************************************
	 * removes all snapshot data that is older than the given number of days
	 */
    public synchronized boolean remove(long days) {
        // days is a long, so the product is computed in long and does not overflow as an int
        // would. For 90 days the cutoff is now minus 7,776,000,000 ms.
        long timeThreshold = System.currentTimeMillis() - (days * 24 * 60 * 60 * 1000);

        DataOperations dop = new com.hp.mx.core.persistence.dataaccess.DataOperations();
        Snapshot ss = new Snapshot();
        Object snapshotInTime;
        try {
            // Every snapshot is loaded into memory and filtered by collection time here, not in a
            // query.
            Object[] allSnapshots = dop.readArray(ss);
            for (int i = 0, j = allSnapshots.length; i < j; i++) {
                snapshotInTime = allSnapshots[i];
                Snapshot ssItem = (Snapshot) snapshotInTime;
                if (ssItem.getCollectionDateTime() < timeThreshold) {
                    try {
                        dbg.fine("[RemoveHistoricalData] Removing snapshot ID " + ssItem.getSnapshotID());
                        dop.deleteSnapshot(ssItem.getSnapshotID());
                    } catch (Exception e) {
                        dbg.panic("[RemoveHistoricalData] The following error occurred removing " + "Historically Collected Data: " + e);
                        dbg.exception(e);
                        // The first failed delete stops the loop and returns false. Snapshots
                        // already deleted stay deleted.
                        return false;

                    }
                }
            }
        } catch (Exception ex) {
            dbg.panic("[RemoveHistoricalData] The following error occurred removing Historically Collected Data: " + ex);
            dbg.exception(ex);
            return false;
        }
        return true;
    }
}
