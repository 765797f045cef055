/*
 * Loads every third-party link row of one category from the db_ThirdPartyLink table into a
 * Hashtable keyed by link name, with a ThirdPartyURLLink built through createLink as each value.
 * Each call to getAllLinkNamesAndURLs first runs getRecordsByCategoryName and then hands out the
 * table's values, so callers see a fresh read merged into whatever earlier calls stored. The
 * connection comes from the default database and is released in a finally block.
 */
package com.hp.mx.core.tools.preferredlinks;

import com.hp.mx.utilities.DebugSubsystem;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public class ThirdPartyLinkHashTable {

	/**
	 * Maps link name to ThirdPartyURLLink. It is never cleared, so entries from earlier loads
	 * persist, and a repeated link name overwrites the older entry.
	 */
	private Hashtable hashLinkNamesAndUrls;
	private String category;
        DebugSubsystem DSS = null;

	protected final static ThirdPartyLinkHashTable createNew(String p_category) {
		return new ThirdPartyLinkHashTable(p_category);
	}

	protected ThirdPartyLinkHashTable(String p_category) {
		hashLinkNamesAndUrls = new Hashtable(5);
		this.category = p_category;
        DSS = new DebugSubsystem(ThirdPartyLinkHashTable.class);
	}

	protected Enumeration getAllLinkNamesAndURLs() throws SQLException {
		try {
			getRecordsByCategoryName();
		} catch (SQLException sqle) {
			throw sqle;
		}

		// Yields the stored ThirdPartyURLLink values, not the link-name keys.
		return hashLinkNamesAndUrls.elements();
	}

	protected void getRecordsByCategoryName() throws SQLException {
		/*
		select * from db_thirdPartyLink where category = $p_category
		enumerate
		ThirdPartyURLLink.createLink for each row
		keyed by linkName
		*/
		java.sql.Connection c = null;
		java.sql.ResultSet rs = null;
		java.sql.Statement f = null;

		try {
			c = com.hp.mx.database.DatabaseManager.getDefaultDatabase().getConnection("db_ThirdPartyLink");
			f = c.createStatement();
                        rs = f.executeQuery("select * from db_ThirdPartyLink where category='" + com.hp.mx.utilities.InvalidCharCheck.sqlSafeThis(category) + "'");
			while ( rs.next() ) {
				// Column 2 is the link name and column 3 the URL, matching the category, linkName,
				// url order that DBAddLink inserts. A NULL column makes trim throw
				// NullPointerException.
				String linkName = rs.getString(2).trim();
				String url = rs.getString(3).trim();
				ThirdPartyURLLink TPUL = ThirdPartyURLLink.createLink(this.category, linkName, url);
				hashLinkNamesAndUrls.put(linkName, TPUL);
			}

			rs.close();
			rs = null;
			f.close();
			f = null;

		}
		catch (SQLException sqle) {
			throw sqle;
		}
		finally {
			try {
				// Closes only what the try block did not already close and set to null, so nothing
				// is closed twice.
				if (rs != null)
					rs.close();
				rs = null;
				if (f != null)
					f.close();
				f = null;
			}
			catch (SQLException sqle) {
                            if(com.hp.mx.utilities.DebugOutput.debugEnabled)
                            {
                                    com.hp.mx.utilities.DebugOutput.log(DSS, 10, "Package:compaq.ThirdParty.UrlIntegration - getRecordsByCategoryName() -"+sqle);
                            }
                            com.hp.mx.core.utilities.ErrorLogger.logError("ThirdPartyLinkHashTable","getRecordsByCategoryName() - Database.releaseConnection",sqle.toString());
			}

			// This sits in its own try so that a close failure above still lets the connection be
			// released.
			try {
				if (c != null)
					com.hp.mx.database.DatabaseManager.getDefaultDatabase().releaseConnection(c);
			}
			catch (SQLException sqle) {
                            if(com.hp.mx.utilities.DebugOutput.debugEnabled)
                            {
                                    com.hp.mx.utilities.DebugOutput.log(DSS, 10, "Package:compaq.ThirdParty.UrlIntegration - getRecordsByCategoryName() -"+sqle);
                            }
                            com.hp.mx.core.utilities.ErrorLogger.logError("ThirdPartyLinkHashTable","getRecordsByCategoryName() - Database.releaseConnection",sqle.toString());		
                        }
		}
	}
}
