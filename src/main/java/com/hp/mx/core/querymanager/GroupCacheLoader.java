package com.hp.mx.core.querymanager;

import com.hp.mx.core.utilities.ErrorLogger;
import com.hp.mx.core.utilities.cache.CachedItemLoader;
import com.hp.mx.database.DatabaseManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Used to load up a group from the database in the case that it is not already loaded in memory
 */
public class GroupCacheLoader implements CachedItemLoader {

	/* Constructor */
	public GroupCacheLoader() {}

	/* Public API */
	public Object get(Object key) {
		Connection c = null;
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			/* Retrieve the group data */
			Integer keyValue = (Integer)key;
			c = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.cache.GroupCacheLoader:51");
			stmt = c.createStatement();

			sql = "select * from groups where GroupId=" + keyValue.intValue();

			rs = stmt.executeQuery(sql);
			if (rs.next() == false) {
				ErrorLogger.logError("GROUP", "FAILEDGROUPLOAD", "Missing DB entry for " + key);
				return null;
			}

			// Get the GroupId
			rs.getInt(1);

			// The result set is passed positioned on the row and is closed in finally, so
			// loadGroup must finish reading it before returning.
			return GroupObject.loadGroup(keyValue, rs);
		} catch (SQLException sqle) {
			ErrorLogger.logError("GROUP", "FAILEDGROUPLOAD", sqle.getMessage() + "\n SQL query= " + sql + "\n");
			sqle.printStackTrace();
			return null;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException s) {
			}

			try {
				if (c != null)
					DatabaseManager.getDefaultDatabase().releaseConnection(c);
			} catch (SQLException s) {
			}
		}
	}
}
