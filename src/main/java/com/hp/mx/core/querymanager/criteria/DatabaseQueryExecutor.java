/*
 * Runs one SQL query on a connection borrowed from the default database and copies every row into
 * a BrowserResultSet, so the data outlives the connection. Each row becomes a Vector of column
 * values in column order. Each value is converted according to the JDBC type in the result set
 * metadata: trimmed strings, Integer or Long numbers, byte arrays, timestamps, or plain strings
 * for other types. The finally block hands the connection back whether or not the query succeeds.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.utilities.MxCMS;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
 * This class is responsible for executing the database query. This class manages the results of the query and does the necessary Data Inference to
 * populate the records using the correct data type present in the database.
 * 
 *  
 */

public class DatabaseQueryExecutor {

    /**
     * Any SQLException from the query is rethrown to the caller, and no partial result is
     * returned.
     */
    public static BrowserResultSet execute(String queryString) throws SQLException {
        BrowserResultSet resultSet = null;
        Connection connection = null;
        try {
            connection = DatabaseManager.getDefaultDatabase().getConnection(
                "com.hp.mx.core.querymanager.criteria.DatabaseQueryExecutor:107");
            Statement stmt = connection.createStatement();

            ResultSet rs = stmt.executeQuery(queryString);
            // Rows are collected in column order; JDBC column indexes start at 1.
            Vector resultSetVector = new Vector(10);
            ResultSetMetaData metaData = rs.getMetaData();
            int columnNum = metaData.getColumnCount();
            while (rs.next()) {
                Vector rowData = new Vector(10);
                for (int i = 1; i <= columnNum; i++) {
                    Object value = null;
                    int curColType = metaData.getColumnType(i);
                    switch (curColType) {
                    // This is a string field
                    // char fields are fixed space and so we trim the
                    // fields
                    case Types.NVARCHAR:
                    case Types.CHAR:
                    case Types.VARCHAR:
                        // Null strings become "", so callers never see null for these three types.
                        // For example, a CHAR(10) holding "abc" comes back as "abc".
                        String tmpS = rs.getString(i);
                        if (tmpS != null) {
                            int orSz = tmpS.length();
                            value = tmpS.trim();
                            int trSz = ((String) value).length();
                            // reallocate just one new string with just required
                            // size
                            if (trSz < orSz) {
                                value = new String((String) value);
                            }
                        } else {
                            value = "";
                        }
                        break;
                    // This is a number field of some type.
                    case Types.TINYINT:
                    case Types.NUMERIC:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                        // On Oracle, integer-like columns are first read as int and fall back to
                        // Long if the driver throws on the int read; other databases get Integer.
                        if (MxCMS.isOracle()) {
                            try {
                                value = new Integer(rs.getInt(i));
                            } catch (SQLException sqle) {
                                value = new Long(rs.getLong(i));
                            }
                        } else {
                            value = new Integer(rs.getInt(i));
                        }
                        break;
                    case Types.BIGINT:
                        value = new Long(rs.getLong(i));
                        break;
                    case Types.BINARY:
                        value = rs.getBytes(i);
                        break;
                    case Types.TIME:
                        // TIME columns are returned as Timestamp objects.
                        value = rs.getTimestamp(i);
                        break;
                    case Types.TIMESTAMP:
                        // TIMESTAMP values are read as text and parsed with Timestamp.valueOf,
                        // which accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws
                        // IllegalArgumentException otherwise; SQL NULL stays null.
                        String tmpTimeStr = rs.getString(i);
                        value = (tmpTimeStr == null) ? null : Timestamp.valueOf(tmpTimeStr);
                        break;
                    case Types.CLOB:
                        // Check for null returned object before reading from the clob.
                        Clob cl = rs.getClob(i);
                        if (cl != null) {
                            value = cl.getSubString(1, (int) cl.length()).trim();
                            if (value == null)
                                value = new String();
                            value = rs.getString(i);
                        } else {
                            value = "";
                            value = rs.getString(i);
                        }
                        break;
                    // Anything else, just get the string.
                    default:
                        value = rs.getString(i);
                        break;
                    }
                    rowData.addElement(value);
                }
                resultSetVector.addElement(rowData);
            }

            // The result wraps the row vectors. The result set and statement are closed before the
            // finally block releases the connection.
            resultSet = new BrowserResultSet(resultSetVector);
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            throw e;
        } finally {
            try {
                if (connection != null) {
                    // A failure to release the connection is ignored, so it cannot replace the
                    // query result or an exception already being thrown.
                    DatabaseManager.getDefaultDatabase().releaseConnection(connection);
                }
            } catch (SQLException s) {
            }
        }
        return resultSet;
    }

}
