/*
 * Maps one row of the clusterNodeInfo table, found by a cluster device key plus a node device key,
 * to an object holding contact, modem, application and comment text and an update timestamp. The
 * static finders turn result rows into objects through the private ResultSet constructor, and
 * insert, update and delete write an object back. Most data methods come in pairs: the form
 * without a connection borrows one from the default database, calls the Connection form and
 * releases it. Setters save the first earlier value of a changed field in its Prev field.
 * update(con) uses those Prev values to pick the columns to write and to check the stored row, and
 * clearPreviousValues then resets them.
 */
package com.hp.clustermonitor.database;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class ClusterNodeInfo implements Serializable, Cloneable
{
    // Get /register the debug subsystem
    public static DebugSubsystem    deviceDebug = DebugOutput.getDebugSubsystem("CmDB");
	/**
	 * Static, so all instances share one value and each constructor call overwrites it for the
	 * whole class: the no-argument constructor sets false, the boolean constructor sets its
	 * argument, and the row constructor leaves it alone.
	 */
	private static boolean bDBUpgrade = false; // is this from a db upgrade?
	
    // Primary keys	
    Integer     clusterDeviceKey        = null;
    /**
     * Together the two keys select the row in every query and in the WHERE clause of update and
     * delete; both start null, and insert(con) needs both set because it unboxes them for its
     * first two parameters.
     */
    Integer     nodeDeviceKey           = null;
	
    // Fields
    String      contactPerson   = "";
    /**
     * Text fields start as empty strings so the setters can call equals on the current value;
     * applications and comments start as two spaces, the same placeholder that insert and update
     * store in place of an empty value.
     */
    String      contactPhone    = "";
    String      contactPager    = "";
    String      contactEmail    = "";
    String      dialOutModem    = "";
    String      dialInModem     = "";
    String      applications    = "  ";
    String      comments        = "  ";
	
    /**
     * Epoch time of the last write, as read back from the UpdateTime column; null until the object
     * is loaded from a row or written by insert or update.
     */
    Date        updateTime      = null;
	
    // when fields are updated, their previous values are preserved
    Integer clusterDeviceKeyPrev      = null;
    /**
     * A null Prev field means its field is unchanged since loading or the last
     * clearPreviousValues. Setters fill it only on the first change, so it keeps the loaded value:
     * loading contactPhone "a", then setting "b" and "c", leaves contactPhonePrev as "a", which
     * update(con) compares with the stored column.
     */
    Integer nodeDeviceKeyPrev         = null;
    String  contactPersonPrev         = null;
    String  contactPhonePrev          = null;
    String  contactPagerPrev          = null;
    String  contactEmailPrev          = null;
    String  dialOutModemPrev          = null;
    String  dialInModemPrev           = null;
    String  applicationsPrev          = null;
    String  commentsPrev              = null;


    /**
     * Opens and releases its own connection. A SQLException rethrown in the catch reaches the
     * caller. Otherwise the caller gets null when the inner call found no rows.
     */
    public static Vector getClusterNodeInfoList (Integer clusterDeviceKey) throws java.sql.SQLException
    {
        Connection con = null;
        Vector nodeList = new Vector();

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.getClusterNodeInfoList(" +
                                "Integer " + clusterDeviceKey.intValue() + ")");

            con = DatabaseManager.getDefaultDatabase()
                .getConnection("clustermonitor.database.ClusterNodeInfo:198");

            // The empty Vector created above is only a placeholder and is replaced by whatever the
            // Connection overload returns.
            nodeList = ClusterNodeInfo.getClusterNodeInfoList (clusterDeviceKey,con);
        }

        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterNodeInfo.getClusterNodeInfoList(" +
                                "Integer,Connection): query exception " + e);
            throw e;
        }
        finally
        {
           // Runs on both the normal and the rethrow path, so the borrowed connection goes back to
           // the default database either way.
           DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }
        // returning here hands back whatever was read
        return nodeList;
    }

	

    /**
     * The caller owns con: the statement and result set are closed here, but the connection is
     * left open. Every row whose ClusterDeviceKey equals the key is returned, with no ORDER BY, so
     * element order is whatever the database gives.
     */
    public static Vector getClusterNodeInfoList (Integer clusterDeviceKey, Connection con) throws java.sql.SQLException

    {
        ResultSet rSet = null;
        Statement s = null;
        Vector nodeList = new Vector();

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.getClusterNodeInfoList(" +
                                "Integer,Connection)");
			
          s = con.createStatement();
			
          rSet = s.executeQuery("select * from clusterNodeInfo " +
                                   "where ClusterDeviceKey  = " + 
                                   clusterDeviceKey);

           // Read & build list of ClusterNodeInfo Elements
            while(rSet.next())
                nodeList.addElement(new ClusterNodeInfo(rSet));

			
            // Closing and nulling here leaves nothing for the finally block on success; after an
            // exception it closes whichever of the two is still open.
            rSet.close();
            rSet = null;
            s.close();
            s = null;
            
        }

        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterNodeInfo.getClusterNodeInfoList: query exception " + e);

            throw e;
        }
        finally
        {
           if (rSet != null) rSet.close();
		   if (s != null) s.close();
        }

           // Turning an empty result into null means callers must test for null rather than
           // isEmpty(); getAll(con) keeps the empty Vector instead.
           if (nodeList.isEmpty()) nodeList = null;

           return nodeList;
    }

    /**
     * A missing row and a failed query both come back as null: the SQLException is logged and not
     * rethrown, and the return inside finally ends the method normally with db.
     */
    public static ClusterNodeInfo getClusterNodeInfo(Integer clusterId, Integer nodeId)
    {
        Connection con = null;
		ClusterNodeInfo db;

        db = null;
        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.getClusterNodeInfo(clusterId=" + clusterId.intValue()
                                + ", nodeId=" + nodeId.intValue() + ")");

            con = DatabaseManager.getDefaultDatabase()
                .getConnection("clustermonitor.database.ClusterNodeInfo:345");

            db = ClusterNodeInfo.getClusterNodeInfo (con, clusterId, nodeId);
        }

        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterNodeInfo.getClusterNodeInfo: query exception " + e);

            db = null;
        }
        finally
        {
            // Errors while releasing the connection are ignored so that db is still returned.
            try { if (con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);} catch (Exception e) { }

            return db;
        }
    }


    /**
     * Uses but does not close the caller's connection. If several rows share the key pair, only
     * the first one returned is used. A SQLException is logged, db becomes null, and the return in
     * finally hands that null back.
     */
    public static ClusterNodeInfo getClusterNodeInfo(Connection con, Integer clusterId, Integer nodeId)
    {
        ResultSet rSet = null;
        Statement s = null;
		ClusterNodeInfo db;

        db = null;
        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.getClusterNodeInfo(clusterId=" + clusterId.intValue()
                                + ", nodeId=" + nodeId.intValue() + ")");

            s = con.createStatement();
			
            // Execute a query for the row
            rSet = s.executeQuery(
               "select * from clusterNodeInfo where ClusterDeviceKey = " + 
               clusterId + " and " +
               " NodeDeviceKey    = " + nodeId);


            // Build a ClusterNodeInfo structure from it
            if (rSet.next())
            {
                db = new ClusterNodeInfo(rSet);
            }

            rSet.close();
            rSet = null;
            s.close();
            s = null;
        }

        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterNodeInfo.getClusterNodeInfo: query exception " + e);

            db = null;
        }
        finally
        {
            try { 
                  if (rSet != null) rSet.close();
			      if (s != null) s.close();
            }
            catch (Exception e2) { }

            return db;
        }
    }

	
    /**
     * Leaves the keys null and the text fields at their defaults with no Prev values, ready for
     * the setters and insert; it also sets the shared upgrade flag back to false.
     */
    public ClusterNodeInfo()
    {
        bDBUpgrade = false;
    }
    
	/**
	 * Sets the class-wide flag, which then holds for every instance until another constructor call
	 * changes it.
	 */
	public ClusterNodeInfo(boolean isDBUpgrade)
	{
		bDBUpgrade = isDBUpgrade;
	}

	
    /**
     * Builds an object from the current row of rSet; every Prev field stays null, so a freshly
     * loaded object counts as unchanged. Each text column is trimmed, which turns the two-space
     * placeholder written by insert and update back into "".
     */
    private ClusterNodeInfo(ResultSet rSet) throws SQLException
    {
        this.clusterDeviceKey = new Integer(rSet.getInt("ClusterDeviceKey"));
        this.nodeDeviceKey = new Integer(rSet.getInt("NodeDeviceKey"));
        this.contactPerson = rSet.getString("ContactPerson").trim();
        this.contactPhone = rSet.getString("ContactPhone").trim();
        this.contactPager = rSet.getString("ContactPager").trim();
        this.contactEmail = rSet.getString("ContactEmail").trim();
        this.dialOutModem = rSet.getString("DialOutModem").trim();
        this.dialInModem = rSet.getString("DialInModem").trim();
		// Off PostgreSQL, these two columns are fetched as raw bytes and decoded as UTF-16LE
		// before trimming; the other text columns are always read with getString.
		try
		{
		    // if postgreSQL, no need to decode
            if (MxCMS.isPostgreSQL()) 
            {
                this.applications = rSet.getString("Applications").trim();
                this.comments = rSet.getString("Comments").trim();
            }
            else
            {
                this.applications = new String(rSet.getBytes("Applications"), "UTF-16LE").trim();
                this.comments = new String(rSet.getBytes("Comments"), "UTF-16LE").trim();
            }
		}
		catch( UnsupportedEncodingException uee)
		{
			// problem decoding byte stream, leave default values of fields
		    return;
		}
        // UpdateTime holds epoch milliseconds as a long, the same value insert and update take
        // from Date.getTime().
        this.updateTime = new Date(rSet.getLong("UpdateTime"));
    }



    /**
     * The no-connection update, insert and delete call this only after their Connection overload
     * returns normally. A caller using update(con) directly must call it as well: otherwise a
     * second update(con) compares the old Prev value, say "a", with the now stored "b" and throws
     * DBException(120).
     */
    public void clearPreviousValues()
    {
        clusterDeviceKeyPrev  = null;
        nodeDeviceKeyPrev     = null;
        contactPersonPrev     = null;
        contactPhonePrev      = null;
        contactPagerPrev      = null;
        contactEmailPrev      = null;
        dialOutModemPrev      = null;
        dialInModemPrev       = null;
        applicationsPrev      = null;
        commentsPrev          = null;
    }


    /**
     * Borrows a connection, runs update(con) and clears the Prev values only if it finished. After
     * a failure the object still records which fields changed and what they held before. Both
     * exception types are logged and rethrown, and the connection is released in every case.
     */
    public void update()
                       throws java.sql.SQLException, com.hp.clustermonitor.database.DBException

    {
        Connection  con = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.update()");

            con = DatabaseManager.getDefaultDatabase()
                            .getConnection("clustermonitor.database.ClusterNodeInfo:537");

            update(con);
			
            clearPreviousValues();
        }
        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterNodeInfo.update: exception " + e);

            throw e;
        }
        catch (DBException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterNodeInfo.update: exception " + e);

            throw e;
        }
        finally 
        {
            if (con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }
        
        return;
    }

	
    /**
     * Writes only fields whose Prev value is set, and checks before it writes. The stored row is
     * read first, and each changed field's Prev value must still match the stored column. Only
     * then is one UPDATE built and run. If no Prev value is set, nothing is written and updateTime
     * is unchanged. The caller owns con.
     */
    public void update(Connection con)
	throws java.sql.SQLException, com.hp.clustermonitor.database.DBException	  
    {
        ResultSet rSet = null;
        ClusterNodeInfo db = null;
        PreparedStatement p = null;
        Statement s = null;
        boolean attrChanged, personChanged, phoneChanged, pagerChanged, emailChanged; 
		boolean dialoutChanged, dialinChanged, applsChanged, commentsChanged;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.update(con)");

			   // Attrs of key fields cannot be updated
			   if ((this.clusterDeviceKeyPrev != null) || (this.nodeDeviceKeyPrev != null))
			   {
                // Changing either key through a setter sets its Prev field, and since the keys
                // locate the row, the call is refused with code 119 before any query runs.
                throw new DBException(119);
			   }

               s = con.createStatement();
			   
               // Execute a query for the row
               rSet = s.executeQuery(
                                     "select * from clusterNodeInfo " +
                                     "where ClusterDeviceKey = " + clusterDeviceKey +
                                     " and  NodeDeviceKey    = " + nodeDeviceKey);

               // Build an object from the stored row
               if (rSet.next())
               {
                   // Built with the same constructor, so the stored values are trimmed just like
                   // the Prev values they are compared against.
                   db = new ClusterNodeInfo(rSet);
               }
               else
               {
                   // No row exists for this key pair: code 104, and nothing is written.
                   throw new DBException(104);
               }

               rSet.close();
               rSet = null;

               s.close();
               s = null;

               // Iterate over fields, and build dynamic update statement
               String updateStr = "update clusterNodeInfo set ";
			   // One flag per column records which placeholders were appended, so the binding
			   // stage can fill them in the same order; attrChanged also decides whether a comma
			   // is needed before the next column.
			   attrChanged = false;
               personChanged =  false;
               phoneChanged =  false;
               pagerChanged =  false;
			   emailChanged =  false;
			   dialoutChanged =  false;
			   dialinChanged =  false;
			   commentsChanged = false;
			   applsChanged = false;

			   // contact person
			   if (this.contactPersonPrev != null)
               {   
                   // make sure this field hasn't changed out from under us
                   if (this.contactPersonPrev.trim().equals(db.contactPerson) == false)
                      throw new DBException(120);

                   // Contact person is checked first, so its column never needs a comma. Every
                   // check runs before anything is written, so a code 120 mismatch on any later
                   // field leaves the row untouched even when earlier fields passed.
                   updateStr = updateStr.concat(" ContactPerson = ?");
				   attrChanged = true;
				   personChanged = true;
               }
			   			   
			   // contact phone
			   if (this.contactPhonePrev != null)
               {   
                   // make sure this field hasn't changed out from under us
                   if (this.contactPhonePrev.trim().equals(db.contactPhone) == false)
                      throw new DBException(120);

                   // With only phone and email changed, the text becomes "update clusterNodeInfo
                   // set  ContactPhone = ?, ContactEmail = ?", because the comma is added only
                   // once attrChanged is true.
                   updateStr = updateStr.concat((attrChanged ? "," :"") + " ContactPhone = ?");
				   attrChanged = true;
				   phoneChanged = true;
               }
			   			   
			   // contact pager
			   if (this.contactPagerPrev != null)
               {   
                   // make sure this field hasn't changed out from under us
                   if (this.contactPagerPrev.trim().equals(db.contactPager) == false)
                      throw new DBException(120);

                   updateStr = updateStr.concat((attrChanged ? "," :"") + " ContactPager = ?");
				   attrChanged = true;
				   pagerChanged = true;
               }
			   			   
			   // ContactEmail
			   if (this.contactEmailPrev != null)
               {   
                   // make sure this field hasn't changed out from under us
                   if (this.contactEmailPrev.trim().equals(db.contactEmail) == false)
                      throw new DBException(120);

                   updateStr = updateStr.concat((attrChanged ? "," :"") + " ContactEmail = ?");
				   attrChanged = true;
				   emailChanged = true;
               }
			   			   
			   // DialOutModem
			   if (this.dialOutModemPrev != null)
               {   
                   // make sure this field hasn't changed out from under us
                   if (this.dialOutModemPrev.trim().equals(db.dialOutModem) == false)
                      throw new DBException(120);

                   updateStr = updateStr.concat((attrChanged ? "," :"") + " DialOutModem = ?");
				   attrChanged = true;
				   dialoutChanged = true;
               }
			   			   
			   // DialInModem
			   if (this.dialInModemPrev != null)
               {   
                   // make sure this field hasn't changed out from under us
                   if (this.dialInModemPrev.trim().equals(db.dialInModem) == false)
                      throw new DBException(120);

                   updateStr = updateStr.concat((attrChanged ? "," :"") + " DialInModem = ?");
				   attrChanged = true;
				   dialinChanged = true;
               }
			   			   
			   // Applications
			   if (this.applicationsPrev != null)
               {   
                   // make sure this field hasn't changed out from under us
                   if (this.applicationsPrev.trim().equals(db.applications) == false)
                      throw new DBException(120);

                   updateStr = updateStr.concat((attrChanged ? "," :"") + " Applications = ?");
				   attrChanged = true;
				   applsChanged = true;
               }
			   			   
			   // Comments
			   if (this.commentsPrev != null)
               {   
                   // make sure this field hasn't changed out from under us
                   if (this.commentsPrev.trim().equals(db.comments) == false)
                      throw new DBException(120);

                   updateStr = updateStr.concat((attrChanged ? "," :"") + " Comments = ?");
				   attrChanged = true;
				   commentsChanged = true;
               }
			   			   
			   // UpdateTime is appended as a literal of the current epoch milliseconds after a
			   // leading comma, which needs at least one column before it; it adds no placeholder,
			   // so the parameter index below counts text fields only.
			   if (attrChanged)
			   {

                 // get the system clock time to enter as exact update time
                 Date d = new Date();
			   			   
                 // finish the update statement
                 updateStr = updateStr.concat(", UpdateTime = " + d.getTime() +
                                           " where ClusterDeviceKey = " + 
                                            clusterDeviceKey + "   and NodeDeviceKey    = " + 
											nodeDeviceKey);

                 p = con.prepareStatement(updateStr);

			   // Update each field as needed		   
			   int index = 1;
               // Binds in the order the columns were appended, with index moving only for changed
               // fields: with phone and email changed, phone is bound at 1 and email at 2. An
               // empty value is sent as two spaces, and the field is set to that too, so its
               // getter returns "  " until the object is reloaded.
               if (personChanged)
                {
                    if (contactPerson.length() == 0) 
                        contactPerson = "  ";
                    p.setString(index,contactPerson);
                    index++;
                }
               if (phoneChanged)
                {
                    if (contactPhone.length() == 0) 		 
                        contactPhone = "  ";
                    p.setString(index,contactPhone);
                    index++;
                }
               if (pagerChanged)
                {
                    if (contactPager.length() == 0)
                        contactPager = "  ";
                    p.setString(index,contactPager);
                    index++;
                }
               if (emailChanged)
                {
                    if (contactEmail.length() == 0)		
                        contactEmail = "  ";
                    p.setString(index,contactEmail);
                    index++;
                }
               if (dialoutChanged)
                {
                    if (dialOutModem.length() == 0)
                        dialOutModem = "  ";
                    p.setString(index,dialOutModem);
                    index++;
                }
               if (dialinChanged)
                {
                    if (dialInModem.length() == 0)	
                        dialInModem = "  ";
                    p.setString(index,dialInModem);
                    index++;
                }
               if (applsChanged)
                {
                    if (applications.length() == 0)		
                        applications = "  ";
                    p.setString(index,applications);
                    index++;
                }
               if (commentsChanged)
                {
                    if (comments.length() == 0)		
                        comments = "  ";
                    p.setString(index,comments);
                    index++;
                }
			   			   
                if (DebugOutput.debugEnabled)
                    DebugOutput.log(deviceDebug, 10,
                                   "ClusterNodeInfo.update(con): updatestr <" +
                                   updateStr + ">");

                p.executeUpdate();
                p.clearParameters();
                p.close();
                p = null;

                // updateTime is refreshed from the stored row; if the row is not found, it keeps
                // its earlier value.
                s = con.createStatement();

                rSet = s.executeQuery(
                       "select UpdateTime from clusterNodeInfo " +
                       "where ClusterDeviceKey = " + clusterDeviceKey +
                     "  and NodeDeviceKey    = " + nodeDeviceKey);

                if (rSet.next())
                    this.updateTime = new Date(rSet.getLong("UpdateTime"));

                rSet.close();
                rSet = null;
            
				s.close();
		        s = null;
			   
			   }
			   }   //try
			   catch (SQLException e)
            {
                if (DebugOutput.debugEnabled)
                    DebugOutput.log(deviceDebug, 0,
                                    "ClusterNodeInfo.update(con): update exception " + e);
                throw e;	
            }
            finally 
            {
                // On success everything was closed and nulled above, so this only closes what an
                // exception left open. DBException is not caught in this method and reaches the
                // caller after this cleanup.
                if (rSet != null) rSet.close();
                if (s != null) s.close();
                if (p != null)
                {
                    p.clearParameters();
                    p.close();
                }
				
            }
			   
	return;
	}  //update(con)

	
    /**
     * insert(con) logs and rethrows on SQLException. The Prev values are cleared only when the
     * row was written.
     */
    public void insert() throws SQLException
    {
	
        Connection con = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.insert()");

            con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterNodeInfo:880");

            insert(con);
			
            clearPreviousValues();
        }
        finally
        {
            // The connection is released whether or not insert(con) succeeded.
            DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }
		
    }   //insert()

    /**
     * Writes every column whatever the Prev fields hold, so it suits a new object filled through
     * the setters. Both keys must be non-null, since they are unboxed for the first two
     * parameters. The caller's connection stays open.
     */
    public void insert(Connection con) throws SQLException
    {
        PreparedStatement p = null;
        ResultSet rSet = null;
        Statement s = null;			

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.insert(con). Node DeviceKey = " + 
								nodeDeviceKey.intValue()   + " and Cluster Device Key = "
								+ clusterDeviceKey.intValue());


            // Build your insert statement
            // get the system clock time to enter as a flag
            Date d = new Date();
			   			   
            // build the insert statement
            String insertStr = "insert into clusterNodeInfo (" +
                               "ClusterDeviceKey,    NodeDeviceKey,       " +
                               "ContactPerson,       ContactPhone,        ContactPager,        " +
			                   "ContactEmail,        DialOutModem,        DialInModem,         " +
			                   "Applications,        Comments,            UpdateTime)         " +
                               "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                                           
            p = con.prepareStatement(insertStr);


            // Set each field
			   p.setInt(1, clusterDeviceKey.intValue() );
			   p.setInt(2, nodeDeviceKey.intValue() );
			   // An empty field is stored as two spaces and kept in the object: contactPager "" is
			   // inserted as "  ", and a later load trims it back to "".
			   if (contactPerson.length() == 0)  contactPerson 		= 	"  ";	   
			   p.setString(3, contactPerson);
			   if (contactPhone.length() == 0)  contactPhone 		= 	"  ";
			   p.setString(4, contactPhone);
			   if (contactPager.length() == 0)  contactPager 		= 	"  ";
			   p.setString(5, contactPager);
			   if (contactEmail.length() == 0)  contactEmail 		= 	"  ";	   
			   p.setString(6, contactEmail);
			   if (dialOutModem.length() == 0)  dialOutModem 		= 	"  ";
			   p.setString(7, dialOutModem);
			   if (dialInModem.length() == 0)  dialInModem 		= 	"  ";	   
			   p.setString(8, dialInModem);
			   if (applications.length() == 0)  applications 		= 	"  ";
			   p.setString(9, applications);
			   if (comments.length() == 0)  comments 		= 	"  ";	   
			   p.setString(10, comments);
			   
			   // get the system clock time to enter as a flag			   			   
               p.setLong(11, d.getTime());
			   			   
            p.executeUpdate();

            p.clearParameters();
            p.close();
            p = null;

            // updateTime is set from the row just written; if that row cannot be read back, the
            // field keeps its earlier value.
            s = con.createStatement();

            rSet = s.executeQuery(
                   "select UpdateTime from clusterNodeInfo " +
                   "where ClusterDeviceKey = " + clusterDeviceKey +
                   "  and NodeDeviceKey    = " + nodeDeviceKey);

            if (rSet.next())
                this.updateTime = new Date(rSet.getLong("UpdateTime"));

            rSet.close();
            rSet = null;
            
				s.close();
		        s = null;
        }   // try
        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                    DebugOutput.log(deviceDebug, 0,
                                    "ClusterInfo.insert: exception " + e);
            // The failure is passed on, and updateTime keeps its earlier value.
            throw e;
        }
	    finally
        {
            if (rSet != null) rSet.close();
            if (s != null) s.close();
            if (p != null)
            {
                p.clearParameters();
                p.close();
            }
			
        }
		
	return;
    }

	
    /**
     * Borrows a connection, deletes the row and clears the Prev values only if delete(con)
     * completed; the connection is released either way.
     */
    public void delete() throws SQLException
    {
        Connection con = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.delete()");

            con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterNodeInfo:1036");

            delete(con);
			
            clearPreviousValues();
        }
        finally
        {
            DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }

	return;
    }

					
    /**
     * Deletes the row matching both current keys. A key pair that matches no row still completes
     * without error. The object's fields stay as they were, so the same object can be inserted
     * again.
     */
    public void delete(Connection con) throws SQLException
    {
        Statement s = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 5,
                                "ClusterNodeInfo.delete(con)");

               s = con.createStatement();
			   
               // Delete the row
               s.execute("delete from clusterNodeInfo where " +
                         "    ClusterDeviceKey = " + clusterDeviceKey +
				         " and NodeDeviceKey    = " + nodeDeviceKey);

               s.close();
               s = null;
        }
        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterNodeInfo.delete(con): exception " + e);
            throw e;
        }
        finally
        {
            if (s != null) s.close();
        }

		return;
    }

	
	
	public Integer getClusterDeviceKey()
	{
		return clusterDeviceKey;
	}


    /**
     * Saves the old key in clusterDeviceKeyPrev only the first time a non-null key is replaced by
     * a different one. Setting the key on a new object (null before) records nothing, so insert
     * works. Changing the key of a loaded object makes update(con) refuse with code 119. Null and
     * zero are stored anyway and only logged.
     */
    public void setClusterDeviceKey(Integer devicekey)
    {
        // Check for values != default or previous to save previous
        if ( (this.clusterDeviceKey != null) &&
             (this.clusterDeviceKeyPrev == null) &&
             (this.clusterDeviceKey.equals(devicekey) == false) )
            this.clusterDeviceKeyPrev = this.clusterDeviceKey;

		this.clusterDeviceKey = devicekey;
		// If devicekey is null or 0, report
        if (null == devicekey)
            DebugOutput.log(deviceDebug, 10,
                            "ClusterNodeInfo.setClusterDeviceKey(" + devicekey + ") -- null devicekey!");
        else
            if (0 == devicekey.intValue())
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.setClusterDeviceKey(" + devicekey + ") -- 0 devicekey!");
	}

	
    /**
     * A zero key is logged here and again by the Integer overload this delegates to.
     */
    public void setClusterDeviceKey(int deviceKey)
    {
        if (0 == deviceKey)
            DebugOutput.log(deviceDebug, 10,
                            "ClusterNodeInfo.setClusterDeviceKey(" + deviceKey + ") -- 0 deviceKey!");

        this.setClusterDeviceKey(new Integer(deviceKey));
        return;
    }

    public Integer getNodeDeviceKey()
    {
        return this.nodeDeviceKey;
    }

    /**
     * Same change tracking as setClusterDeviceKey, saved in nodeDeviceKeyPrev; a changed node key
     * likewise makes update(con) refuse.
     */
    public void setNodeDeviceKey(Integer deviceKey)
    {
          // Check for values != default or previous to save previous
        if ( (this.nodeDeviceKey != null) &&
             (this.nodeDeviceKeyPrev == null) &&
             (this.nodeDeviceKey.equals(deviceKey) == false) )
            this.nodeDeviceKeyPrev = this.nodeDeviceKey;

		this.nodeDeviceKey = deviceKey;
		// If deviceKey is null or 0, report
        if (null == deviceKey)
            DebugOutput.log(deviceDebug, 10,
                            "ClusterNodeInfo.setNodeDeviceKey(" + deviceKey + ") -- null deviceKey!");
        else
            if (0 == deviceKey.intValue())
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.setNodeDeviceKey(" + deviceKey + ") -- 0 deviceKey!");	
    }

	
    /**
     * A zero key is logged here and again by the Integer overload.
     */
    public void setNodeDeviceKey(int deviceKey)
    {
        if (0 == deviceKey)
            DebugOutput.log(deviceDebug, 10,
                            "ClusterNodeInfo.setNodeDeviceKey(" + deviceKey + ") -- 0 deviceKey!");

        this.setNodeDeviceKey(new Integer(deviceKey));
        return;
    }

   public String getContactPerson()
   {
       return this.contactPerson;
   }


   /**
    * Stores the argument trimmed and does nothing when it equals the current value after trimming,
    * so " abc " over "abc" records no change. The first real change saves the old value in
    * contactPersonPrev, and later changes keep that saved value. Setting the original back still
    * leaves Prev set, so update(con) writes the same value again. A null argument fails on trim().
    */
   public void setContactPerson(String contactPerson)
   {
       // Check for values != default or previous to save previous
       if ( this.contactPerson.equals(contactPerson.trim()) == false )
       {
           if (this.contactPersonPrev == null)
               this.contactPersonPrev = this.contactPerson;
           this.contactPerson = contactPerson.trim();
       }
   }

	
   public String getContactPager()
   {
       return this.contactPager;
   }


   /**
    * Same trim-and-track rule as setContactPerson, with the first earlier value kept in
    * contactPagerPrev.
    */
   public void setContactPager(String contactPager)
   {
       // Check for values != default or previous to save previous
       if ( this.contactPager.equals(contactPager.trim()) == false )
       {
           if (this.contactPagerPrev == null)
               this.contactPagerPrev = this.contactPager;
           this.contactPager = contactPager.trim();
       }
   }

	
   public String getContactPhone()
   {
       return this.contactPhone;
   }


   /**
    * Same trim-and-track rule as setContactPerson, with the first earlier value kept in
    * contactPhonePrev.
    */
   public void setContactPhone(String contactPhone)
   {
       // Check for values != default or previous to save previous
       if ( this.contactPhone.equals(contactPhone.trim()) == false )
       {
           if (this.contactPhonePrev == null)
               this.contactPhonePrev = this.contactPhone;
           this.contactPhone = contactPhone.trim();
       }
   }

	
   public String getContactEmail()
   {
       return this.contactEmail;
   }


   /**
    * Same trim-and-track rule as setContactPerson, with the first earlier value kept in
    * contactEmailPrev.
    */
   public void setContactEmail(String contactEmail)
   {
       // Check for values != default or previous to save previous
       if ( this.contactEmail.equals(contactEmail.trim()) == false )
       {
           if (this.contactEmailPrev == null)
               this.contactEmailPrev = this.contactEmail;
           this.contactEmail = contactEmail.trim();
       }
   }
	
    public String getDialOutModem()
    {
        return this.dialOutModem;
    }


    /**
     * Same trim-and-track rule as setContactPerson, with the first earlier value kept in
     * dialOutModemPrev.
     */
    public void setDialOutModem(String dialOutModem)
    {
        // Check for values != default or previous to save previous
        if ( this.dialOutModem.equals(dialOutModem.trim()) == false )
        {
            if (this.dialOutModemPrev == null)
                this.dialOutModemPrev = this.dialOutModem;
            this.dialOutModem = dialOutModem.trim();
        }
    }


   public String getDialInModem()
   {
       return this.dialInModem;
   }


   /**
    * Same trim-and-track rule as setContactPerson, with the first earlier value kept in
    * dialInModemPrev.
    */
   public void setDialInModem(String dialInModem)
   {
       // Check for values != default or previous to save previous
       if ( this.dialInModem.equals(dialInModem.trim()) == false )
       {
           if (this.dialInModemPrev == null)
               this.dialInModemPrev = this.dialInModem;
           this.dialInModem = dialInModem.trim();
       }
   }

   
   public String getApplications()
   {
       return this.applications;
   }


   /**
    * Same trim-and-track rule as setContactPerson. Because the default is two spaces,
    * setApplications("") on a new object counts as a change: applicationsPrev becomes "  " and
    * applications becomes "".
    */
   public void setApplications(String applications)
   {
       // Check for values != default or previous to save previous
       if ( this.applications.equals(applications.trim()) == false )
       {
           if (this.applicationsPrev == null)
               this.applicationsPrev = this.applications;
           this.applications = applications.trim();
       }
   }

   
   public String getComments()
   {
       return this.comments;
   }


   /**
    * Same trim-and-track rule as setApplications, including the two-space default: setComments("")
    * on a new object records commentsPrev "  ".
    */
   public void setComments(String comments)
   {
       // Check for values != default or previous to save previous
       if ( this.comments.equals(comments.trim()) == false )
       {
           if (this.commentsPrev == null)
               this.commentsPrev = this.comments;
           this.comments = comments.trim();
       }
   }

   
   /**
    * Returns a new calendar on each call, so changing it does not affect the object; updateTime
    * must first have been set by a load, insert or update, as it is null on a new object.
    */
   public GregorianCalendar getUpdateTime()
    {
        GregorianCalendar gc = new GregorianCalendar();

        gc.setTime(updateTime);
        return gc;
    }

  	/**
  	 * Like getClusterNodeInfoList, a SQLException is rethrown to the caller.
  	 */
  	public static Vector getAll() throws java.sql.SQLException
    {
        Vector clusternodeList = new Vector();
        Connection con = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.getAll()");

            con = DatabaseManager.getDefaultDatabase()
                .getConnection("clustermonitor.database.ClusterNodeInfo:1469");

            clusternodeList = ClusterNodeInfo.getAll (con);
        }
        catch (SQLException e)
        {
            throw e;
        }
        finally
        {
            // The release runs on every path, and a SQLException from it is rethrown to the
            // caller.
            try
            {
                DatabaseManager.getDefaultDatabase().releaseConnection(con);
            }
            catch (SQLException e)
            {
                throw e;
            }
        }
        return clusternodeList;
    }

	/**
	 * Returns an empty Vector when the table has no rows, unlike getClusterNodeInfoList. On
	 * SQLException the list is set to null and the exception is rethrown to the caller.
	 */
	public static Vector getAll (Connection con) throws java.sql.SQLException
    {
        // Reads the whole table, with no ORDER BY, into new objects through the row constructor;
        // the caller's connection is left open.
        Vector clusternodeList = new Vector();
        ResultSet rSet = null;
        Statement s = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterNodeInfo.getAll(con)");

			
          s = con.createStatement();
			
          // Execute the query for all rows
          rSet = s.executeQuery("select * from clusterNodeInfo ");

           // Read & build list of ClusterNodeInfo Elements
            while(rSet.next())
                clusternodeList.addElement(new ClusterNodeInfo(rSet));

			
            rSet.close();
            rSet = null;
            s.close();
            s = null;
            
        }

        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterNodeInfo.getAll(con): query exception " + e);
            clusternodeList = null;
            throw e;
        }
        finally
        {
            // Closes whatever the try block left open; a SQLException from closing is rethrown.
            try 
            {
                if (rSet != null) rSet.close();
                if (s != null) s.close();
            }
            catch (SQLException e)
            {
               throw e;
            }
        }
        return clusternodeList;
    }

	
}
