package com.hp.mx.database;

import com.hp.mx.utilities.debug.MxTracer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * One-shot statements on a connection of the default database. Each method takes a connection
 * from DatabaseManager.getDefaultDatabase() and gives it back before returning; SQL failures are
 * logged and reported through the return value.
 */
public class DatabaseUtils
{
    private static final MxTracer DEBUG = new MxTracer(DatabaseUtils.class);

    /**
     * Runs one INSERT, UPDATE, DELETE or DDL statement.
     *
     * @return true if the statement ran, false if it failed
     */
    public static boolean executeUpdate(String sql)
    {
        final String METHOD_NAME = "executeUpdate(String)";
        DEBUG.enter(METHOD_NAME);
        // ok turns true only after the statement returned without an SQLException.
        boolean ok = false;
        Connection c = null;
        Statement stmt = null;
        try {
            c = DatabaseManager.getDefaultDatabase().getConnection("DatabaseUtils.executeUpdate");
            stmt = c.createStatement();
            stmt.executeUpdate(sql);
            ok = true;
        } catch (SQLException e) {
            DEBUG.error("executeUpdate failed: " + sql);
            DEBUG.exception(e);
        } finally {
            // The connection goes back even when getConnection or createStatement failed; null
            // arguments are skipped.
            closeConnection(c, stmt, null);
        }
        DEBUG.exit(METHOD_NAME);
        return ok;
    }

    /**
     * Runs the statements (Strings or StringBuffers) as one batch in one transaction: either all
     * of them take effect or, on a failure, none.
     *
     * @return true if the batch was committed, false if it was rolled back
     */
    public static boolean executeUpdateWithBatch(Vector sqlToRun)
    {
        final String METHOD_NAME = "executeUpdateWithBatch(Vector)";
        DEBUG.enter(METHOD_NAME);
        boolean ok = false;
        Connection c = null;
        Statement stmt = null;
        try {
            c = DatabaseManager.getDefaultDatabase().getConnection("DatabaseUtils.executeUpdateWithBatch");
            // With autocommit off, none of the statements takes effect before the commit below.
            c.setAutoCommit(false);
            stmt = c.createStatement();
            for (int i = 0; i < sqlToRun.size(); i++) {
                // toString lets Strings and StringBuffers be mixed. A null element throws a
                // NullPointerException, which this method does not catch; finally still releases
                // the connection.
                stmt.addBatch(sqlToRun.elementAt(i).toString());
            }
            stmt.executeBatch();
            c.commit();
            ok = true;
        } catch (SQLException e) {
            DEBUG.error("executeUpdateWithBatch failed: " + sqlToRun);
            DEBUG.exception(e);
            try {
                // c is null when getConnection itself failed. A failed rollback is only logged,
                // and false is still returned.
                if (c != null) {
                    c.rollback();
                }
            } catch (SQLException e2) {
                DEBUG.exception(e2);
            }
        } finally {
            // releaseConnection turns autocommit back on
            closeConnection(c, stmt, null);
        }
        DEBUG.exit(METHOD_NAME);
        return ok;
    }

    /**
     * Runs a query and returns the first column of its first row as an int.
     *
     * @return the value, or -1 when the query returns no row or fails
     */
    public static int getOneInteger(String sql)
    {
        final String METHOD_NAME = "getOneInteger(String)";
        DEBUG.enter(METHOD_NAME);
        // getInt gives 0 for an SQL NULL, and a stored -1 reads the same as no row.
        int value = -1;
        Connection c = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            c = DatabaseManager.getDefaultDatabase().getConnection("DatabaseUtils.getOneInteger");
            stmt = c.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                value = rs.getInt(1);
            }
        } catch (SQLException e) {
            DEBUG.error("getOneInteger failed: " + sql);
            DEBUG.exception(e);
        } finally {
            closeConnection(c, stmt, rs);
        }
        DEBUG.exit(METHOD_NAME);
        return value;
    }

    /**
     * Closes the result set and the statement and gives the connection back to the default
     * database. Any of them may be null; close failures are only logged.
     */
    public static void closeConnection(Connection c, Statement stmt, ResultSet rs)
    {
        // Each close has its own try, so one failure does not skip the rest. The order is result
        // set, then statement, then connection.
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            DEBUG.exception(e);
        }
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            DEBUG.exception(e);
        }
        try {
            if (c != null) {
                // The connection is always released to the default database, so pass only
                // connections taken from it.
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            }
        } catch (SQLException e) {
            DEBUG.exception(e);
        }
    }
}
