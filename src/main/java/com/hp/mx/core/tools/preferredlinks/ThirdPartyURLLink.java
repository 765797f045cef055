/*
 * Represents one third-party link as a category, link name and URL, and writes it to the
 * db_ThirdPartyLink table. ThirdPartyLinkHashTable builds instances from rows via createLink.
 * DBAddLink inserts the three fields, DBModifyLink rewrites the rows found by an earlier link
 * name, and DBRemoveLink deletes rows by the current link name. Each database method takes a
 * connection from the default database and runs one statement. It then closes the statement and
 * releases the connection in finally, logging cleanup errors rather than throwing them.
 */
package com.hp.mx.core.tools.preferredlinks;

import com.hp.mx.core.utilities.ErrorLogger;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class ThirdPartyURLLink {

	private String category = null;
	private String linkName = null;
	private String url = null;
    /**
     * Assigned only by the private no-argument constructor. Instances from either createLink
     * overload keep it null, and the log calls below pass that value.
     */
    DebugSubsystem DSS = null;

	public final String getCategory() {
		return this.category;
	}

	public final String getLinkName() {
		return this.linkName;
	}

	public final String getURL() {
		return this.url;
	}

	protected final void setCategory(String category) {
		this.category = category;
	}

	protected final void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	protected final void setURL(String url) {
		this.url = url;
	}

	private ThirdPartyURLLink() {
            DSS = new DebugSubsystem(ThirdPartyURLLink.class);
	}

	protected final static ThirdPartyURLLink createLink(String p_category, String p_linkName, String p_URL) {
		return new ThirdPartyURLLink(p_category, p_linkName, p_URL);
	}

	/**
	 * Builds a link with only a name, leaving category and URL null. That is enough for
	 * DBRemoveLink, which matches on link name alone.
	 */
	protected final static ThirdPartyURLLink createLink(String p_linkName) {
		return new ThirdPartyURLLink(null,p_linkName,null);
	}

	protected ThirdPartyURLLink(String p_category, String p_linkName, String p_URL) {
		category = p_category;
		linkName = p_linkName;
		url = p_URL;
	}

  protected boolean DBAddLink() throws SQLException {
    Connection c = null;
    Statement f = null;
    boolean retval = false;

    try {
      c = DatabaseManager.getDefaultDatabase().getConnection("thirdPartyURLLink.dbaddlink()");
      f = c.createStatement();
      // retval takes Statement.execute's result. JDBC makes that true only when the first result
      // is a ResultSet, so an INSERT returns false when it succeeds.
      retval = f.execute("insert into db_ThirdPartyLink values ('" + InvalidCharCheck.sqlSafeThis(category) + "'" + "," + "'" + InvalidCharCheck.sqlSafeThis(linkName) + "'" + "," + "'" + InvalidCharCheck.sqlSafeThis(url) + "')");
    } 
    catch (SQLException sqle) {
      throw sqle;
    }
    finally {
      try {
        if (f != null)
					f.close();
      } 
      catch (SQLException sqle) {
        if(DebugOutput.debugEnabled) {
          DebugOutput.log(DSS, 10, "Package:compaq.ThirdParty.UrlIntegration - DBAddLink - Statement.close -" + sqle);
        }
        ErrorLogger.logError("ThirdPartyURLLink", "DBAddLink - Statement.close", sqle.toString());
      }
      try {
        // Called even when getConnection failed and c is still null.
        DatabaseManager.getDefaultDatabase().releaseConnection(c);
      }
      catch (SQLException sqle) {
        if(DebugOutput.debugEnabled) {
          DebugOutput.log(DSS, 10, "Package:compaq.ThirdParty.UrlIntegration - DBAddLink - Database.releaseConnection -" + sqle);
        }
        ErrorLogger.logError("ThirdPartyURLLink", "DBAddLink - Database.releaseConnection", sqle.toString());
      }
    }
    return retval;
  }

  protected boolean DBModifyLink(String originalLinkName) throws SQLException {
    Connection con = null;
    Statement updateStmt = null;
    boolean retval = false;

    try {
      con = DatabaseManager.getDefaultDatabase().getConnection("db_ThirdPartyLink.dbModify()");
      updateStmt = con.createStatement();
      // Matches on originalLinkName only, so every row with that name is rewritten with this
      // object's category, name and URL, whatever its category. For example, renaming 'Docs' to
      // 'Help' passes 'Docs' here while linkName holds 'Help'.
      String updateStr = "update db_ThirdPartyLink " + " set category='" + InvalidCharCheck.sqlSafeThis(this.category) + "', linkName='" + InvalidCharCheck.sqlSafeThis(this.linkName) + "'" + ", url='" + InvalidCharCheck.sqlSafeThis(this.url) + "'" + " where linkName='" + InvalidCharCheck.sqlSafeThis(originalLinkName) + "'";
      retval  =  updateStmt.execute(updateStr);
      // Closing and nulling the statement here makes the finally block skip a second close.
      updateStmt.close();
      updateStmt = null;
    }
    catch (SQLException sqle) {
      throw sqle;
    }
    finally {
      try {
        if (updateStmt != null)
          updateStmt.close();
      }
      catch (SQLException sqle) {
        if (DebugOutput.debugEnabled) {
          DebugOutput.log(DSS, 10, "Package:compaq.ThirdParty.UrlIntegration - DBModifyLink - FreeLock & Statement.close -" + sqle);
        }
        ErrorLogger.logError("ThirdPartyURLLink", "DBModifyLink - FreeLock & Statement.close", sqle.toString());
      }

      // Unlike DBAddLink and DBRemoveLink, this skips the release when no connection was obtained.
      if (con != null) {
        try {
          DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }
        catch (SQLException sqle) {
          if (DebugOutput.debugEnabled) {
            DebugOutput.log(DSS, 10, "Package:compaq.ThirdParty.UrlIntegration - DBModifyLink - Database.releaseConnection -" + sqle);
          }
          ErrorLogger.logError("ThirdPartyURLLink", "DBModifyLink - Database.releaseConnection", sqle.toString());
        }
      }
    }
    return retval;
  }

  protected boolean DBRemoveLink() throws SQLException {
    java.sql.Connection c = null;
    java.sql.Statement f = null;
    boolean retval = false;

    try {
      c = com.hp.mx.database.DatabaseManager.getDefaultDatabase().getConnection("thirdpartylink.remove()");
      f = c.createStatement();
      // Deletes every row with this link name in any category; the object's category is not used.
      retval = f.execute("delete from db_ThirdPartyLink where linkName='" + InvalidCharCheck.sqlSafeThis(this.linkName) + "'");
    }
    catch (SQLException sqle) {
      // a failed delete is not propagated; the current retval is returned
    }
    finally {
      try {
        if (f != null)
					f.close();
      }
      catch (SQLException sqle) {
        if(com.hp.mx.utilities.DebugOutput.debugEnabled) {
          com.hp.mx.utilities.DebugOutput.log(DSS, 10, "Package:compaq.ThirdParty.UrlIntegration - DBRemoveLink - Statement.close -" + sqle);
        }
        ErrorLogger.logError("ThirdPartyURLLink", "DBRemoveLink - Statement.close", sqle.toString());
      }
      try {
        DatabaseManager.getDefaultDatabase().releaseConnection(c);
      } 
      catch (SQLException sqle) {
        if(com.hp.mx.utilities.DebugOutput.debugEnabled) {
          com.hp.mx.utilities.DebugOutput.log(DSS, 10, "Package:compaq.ThirdParty.UrlIntegration - DBRemoveLink - Database.releaseConnection -" + sqle);
        }
        ErrorLogger.logError("ThirdPartyURLLink", "DBRemoveLink - Database.releaseConnection", sqle.toString());
      }
    }
    // Returns false both when the delete fails and, per JDBC execute, when it succeeds with an
    // update count.
    return retval;
  }
}
