/*
 * Hands out increasing integer indexes per key, kept as rows of a tableIndexes table in the
 * default database. getNextIndex reads a key's stored value, raises it above a floor, writes back
 * one more and returns the value it handed out. createNewIndex seeds or raises a key's row without
 * returning anything. Both methods are static synchronized, so calls from threads sharing this
 * class run one at a time. Each borrows a reusable connection, releases it in finally, and logs
 * failures through Debug instead of throwing them.
 */
package com.hp.mx.core.utilities;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A static class used to generate unique indexes for database tables.
 * 
 */

public class TableIndexer {

	static DebugSubsystem Debug = new DebugSubsystem(TableIndexer.class);

	public static synchronized int getNextIndex(final String indexKey, 
	                                            final int minVal) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet results = null;
		// The -1 default is the failure result, returned for example when no connection can be
		// had.
		int curIndex = (-1);
		int nextIndex = (-1);

		try {
			con = DatabaseManager.getDefaultDatabase().
			    getReUsableConnection("TableIndexer.getNextIndex()");
			try {
				pstmt = con
						.prepareStatement("SELECT indexValue from tableIndexes WHERE indexKey = ?");
				pstmt.setString(1, indexKey);
				results = pstmt.executeQuery();
				if (results.next()) {
					curIndex = results.getInt(1);
					// A stored value at or below minVal is replaced by minVal + 1. With 3 stored
					// and minVal 5, the method returns 6 and stores 7.
					if (curIndex <= minVal)
						curIndex = minVal + 1;
					// The row always gets one more than the returned value. With 7 stored and
					// minVal 0, it returns 7 and stores 8.
					nextIndex = curIndex + 1;
					results.close();
					pstmt.clearParameters();
					pstmt.close();
					pstmt = null;
					pstmt = con
							.prepareStatement("Update TableIndexes SET indexValue=? WHERE indexKey = ?");
					pstmt.setInt(1, nextIndex);
					pstmt.setString(2, indexKey);
					pstmt.executeUpdate();
				} else {
					// With no row yet, the first index is minVal, or 1 when minVal is zero or
					// negative, and one more is inserted. With minVal 0 it returns 1 and stores 2.
					curIndex = minVal;
					if (minVal <= 0)
						curIndex = 1;
					nextIndex = curIndex + 1;
					results.close();
					pstmt.clearParameters();
					pstmt.close();
					pstmt = null;
					pstmt = con
							.prepareStatement("INSERT into TableIndexes (indexKey, indexValue) values(?, ?)");
					pstmt.setString(1, indexKey);
					pstmt.setInt(2, nextIndex);
					pstmt.executeUpdate();
				}
				Debug.fine("found  {0} val is {1}  next {2} min {3}", indexKey, 
				    Integer.valueOf(curIndex), Integer.valueOf(nextIndex), Integer.valueOf(minVal));
			} catch (SQLException sqlE) {
				// A failed statement is logged and no index is handed out, since its update
				// may not have been stored.
				Debug.panic("will create  " + indexKey + " val is " + curIndex);
				curIndex = (-1);
			}
		} catch (SQLException sqlE) {
			Debug.panic(sqlE);
		} catch (Exception ex) {
			Debug.panic(ex);
		} catch (Throwable ex) {
			Debug.panic(ex);
		} finally {
			// Errors while closing or releasing also turn the result into -1, even after the
			// update or insert ran.
			try {
				if (results != null)
					results.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException sqlE) {
				curIndex = (-1);
			}
			try {
				if (con != null)
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch (SQLException sqlE) {
				curIndex = (-1);
			}
		}
		return (curIndex);
	}

	// convenience methods
	public static synchronized int getNextIndex(final String indexKey) {
		// A floor of 0 makes a new key start at 1.
		return getNextIndex(indexKey, 0);
	}

	// create new index
	public static synchronized void createNewIndex(final String indexKey,
	                                               final int minVal) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet results = null;
		int curIndex = (-1);
		int nextIndex = (-1);

		try {
			con = DatabaseManager.getDefaultDatabase().
			    getReUsableConnection("TableIndexer.createNewIndex()");
			try {
				pstmt = con
						.prepareStatement("SELECT indexValue from tableIndexes WHERE indexKey = ?");
				pstmt.setString(1, indexKey);
				results = pstmt.executeQuery();
				if (results.next()) {
					curIndex = results.getInt(1);
					// Unlike getNextIndex, a low stored value is raised only to minVal, and one
					// more is stored. With 3 stored and minVal 10, 11 is stored.
					if (curIndex <= minVal)
						curIndex = minVal;
					nextIndex = curIndex + 1;
					results.close();
					pstmt.clearParameters();
					pstmt.close();
					pstmt = null;
					pstmt = con
							.prepareStatement("Update TableIndexes SET indexValue=? WHERE indexKey = ?");
					pstmt.setInt(1, nextIndex);
					pstmt.setString(2, indexKey);
					pstmt.executeUpdate();
				} else {
					results.close();
					curIndex = minVal;
					if (minVal <= 0)
						curIndex = 1;
					// A new row holds the starting value itself, not one more. With minVal 10 it
					// stores 10, so a later getNextIndex(key) returns 10 and stores 11.
					nextIndex = curIndex;

					pstmt.clearParameters();
					pstmt.close();
					pstmt = null;
					pstmt = con
							.prepareStatement("INSERT into TableIndexes (indexKey, indexValue) values(?, ?)");
					pstmt.setString(1, indexKey);
					pstmt.setInt(2, nextIndex);
					pstmt.executeUpdate();
				}
				Debug.fine("found  {0} val is {1}",indexKey, Integer.valueOf(curIndex));
			} catch (SQLException sqlE) {
				// Statement errors are only logged here, so the caller cannot tell whether the row
				// was written.
				Debug.panic("Error create index  " + indexKey + " val is "
						+ curIndex);
				Debug.panic(sqlE);
			}
		} catch (SQLException sqlE) {
			Debug.panic(sqlE);
		} catch (Exception ex) {
			Debug.panic(ex);
		} finally {
			try {
				if (results != null)
					results.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException sqlE) {
				curIndex = (-1);
			}
			try {
				if (con != null)
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch (SQLException sqlE) {
			}
		}

	}
}
