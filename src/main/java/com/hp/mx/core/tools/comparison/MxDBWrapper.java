package com.hp.mx.core.tools.comparison;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs read queries on one pooled database connection, taken on the first read. The result sets
 * stay readable until releaseConnection, which closes the statements and hands the connection back
 * to the pool; the next read takes a connection again, so one wrapper can serve many calls.
 */
public class MxDBWrapper
{
    public static DebugSubsystem SnapReports = DebugOutput.getDebugSubsystem("SnapshotReport");

    private Connection myConnection = null;
    private List myStatements = new ArrayList();

    /**
     * @param sqlStatement the query to run
     * @return the rows of the query
     * @throws SQLException when no connection can be had or the query fails
     */
    public synchronized ResultSet read(String sqlStatement) throws SQLException
    {
        // The connection is taken on the first read and kept until releaseConnection. Being
        // synchronized, two concurrent first reads cannot each take one.
        if (myConnection == null)
        {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("MxDBWrapper.read");
        }
        DebugOutput.log(SnapReports, 25, "MxDBWrapper.read: " + sqlStatement);
        Statement stmt = myConnection.createStatement();
        // Statements are kept open so their result sets stay readable. Closing a statement closes
        // its result set, so results are valid only until releaseConnection.
        myStatements.add(stmt);
        return stmt.executeQuery(sqlStatement);
    }

    /**
     * Closes the statements of the reads (and with them their result sets) and returns the
     * connection; does nothing when no read is open.
     */
    public synchronized void releaseConnection()
    {
        for (Iterator i = myStatements.iterator(); i.hasNext();)
        {
            try
            {
                ((Statement) i.next()).close();
            }
            catch (SQLException e)
            {
                // A failing close is only logged, so the remaining statements and the connection
                // are still released.
                DebugOutput.log(SnapReports, 5, "MxDBWrapper.releaseConnection: close statement " + e);
            }
        }
        myStatements.clear();
        if (myConnection != null)
        {
            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException e)
            {
                DebugOutput.log(SnapReports, 5, "MxDBWrapper.releaseConnection: " + e);
            }
            // Cleared even when the pool rejects the release, so the next read takes a new
            // connection.
            myConnection = null;
        }
    }
}
