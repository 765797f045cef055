/*
 * On a cache miss, reads a block of rows from the notices table, builds an AlertObject for each
 * row and adds it to the alert manager's cache. The manager is fetched lazily on the first call
 * and kept in a field. A database connection is borrowed from the default database on each call
 * and handed back in the finally block.
 */
package com.hp.mx.core.alertmanager;

import com.hp.mx.core.utilities.ErrorLogger;
import com.hp.mx.core.utilities.cache.CachedItemLoader;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/**
 * Loads alerts from the database into the alert cache on a cache miss.
 *
 */
public class AlertCacheLoader implements CachedItemLoader{

    private AlertManager myAlertManager = null;

	private static final DebugSubsystem myDebug = new DebugSubsystem(AlertCacheLoader.class);


    /** 
     * This method is called on a cache miss. It loads the requested alert and
     * the following ones from the database into the Alert Manager's cache.
     */
	public Object get(Object key)
	{
	    Connection c = null;
	    Statement stmt = null;
	    ResultSet rs = null;
	    // The manager is looked up only once and reused; if the lookup fails, the failure is
	    // reported through panic.
	    if(myAlertManager == null)
	    {
	       try
	       {
	          myAlertManager = AlertManager.getDefaultManager();
	       }
	       catch(Exception ex)
	       {
	          myDebug.panic("ERROR no alert manager");
	       }
	    }

	    try
	    {
	       AlertObject desiredAlert = null;
	       // The key must be an Integer alert ID; any other type fails the cast, and that
	       // exception is not caught here.
	       Integer keyValue = (Integer)key;
	       int intKey = keyValue.intValue();
	       c = DatabaseManager.getDefaultDatabase().getConnection("OperationalGroup.cache.NoticeCacheLoader:47");
	       stmt = c.createStatement();

	       // Alerts from key through key+49 are fetched together. For example, key 100 gives
	       // NoticeId > 99 AND NoticeId < 150, which is at most 50 rows, so nearby IDs are cached
	       // ahead of use.
	       rs = stmt.executeQuery("select NoticeId, State, NoticeType, NoticeSeverity, DeviceKey, Generated, Cleared, LastModified, JobId, AssignedTo, Comments, associatedAlertID, thirdPartySource, thirdPartyID, thirdPartyState from notices where NoticeId > " + (keyValue.intValue() - 1) + " AND NoticeId < " + (keyValue.intValue() + 50));
	       while (rs.next())
	       {
	          AlertObject alertObject = new AlertObject();
	          int thisKey = rs.getInt(1);
	          new Integer(thisKey);
	          alertObject.setId(thisKey);
	          alertObject.setState( rs.getInt(2));
	          alertObject.setType(rs.getInt(3));
	          int s = rs.getInt(4);
	          AlertSeverity severity = AlertSeverity.getSeverity(s);
	          alertObject.setSeverity(severity);
	          alertObject.setDeviceKey(rs.getInt(5));
	          // Columns 6 to 8 hold epoch milliseconds, and each one is turned into its own
	          // Calendar.
	          Calendar generated = Calendar.getInstance();
	          generated.setTimeInMillis(rs.getLong(6));
	          alertObject.setGenerated(generated);
	          Calendar cleared = Calendar.getInstance();
	          cleared.setTimeInMillis(rs.getLong(7));
	          alertObject.setClearedTime(cleared);
	          Calendar lastMod = Calendar.getInstance();
	          lastMod.setTimeInMillis(rs.getLong(8));
	          alertObject.setLastModified(lastMod);
	          alertObject.setRelatedJobId(rs.getString(9));
	          alertObject.setAssignedTo(rs.getString(10));
	          alertObject.setComments(rs.getString(11));
	          alertObject.setRelatedSIMAlertId(rs.getInt(12));
	          alertObject.setRemoteSource(rs.getString(13));
	          alertObject.setRemoteIdentifier(rs.getString(14));
	          alertObject.setRemoteStatus(rs.getString(15));
	          // Every fetched row goes into the cache, not only the one requested.
	          myAlertManager.addItemToCache(alertObject);  
	          if (intKey == thisKey)
	          {
	             desiredAlert = alertObject;
	          }
	       }
	       // The result is null when no row has the requested ID.
	       return desiredAlert;
	    }
	    catch(SQLException sqle)
	    {
	       myDebug.panic("Error loading a alert from DB " + sqle);
           myDebug.exception(sqle);
           ErrorLogger.logError("ALERT", "FAILEDALERTLOAD");
        }
        finally
        {
           // Close errors are ignored so that the connection is still released.
           try
           {
              if (rs != null) rs.close();
              if (stmt != null) stmt.close();
           }
           catch (SQLException s)
           {
           }
           try
           {
              if (c != null) DatabaseManager.getDefaultDatabase().releaseConnection(c);
           }
           catch (SQLException s)
           {
           }
        }
        // Reached only after an SQLException, so a failed load yields null.
        return null;
	}
}
