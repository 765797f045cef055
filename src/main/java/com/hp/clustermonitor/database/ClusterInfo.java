/*
 * Maps rows of the clusterInfo table to objects and writes changes back with an optimistic check.
 * The static readers return every row or one row by key, and the ResultSet constructor copies a
 * row, trimming its strings and reading three text columns either as strings on PostgreSQL or as
 * UTF-16LE bytes otherwise. Setters keep, in a matching Prev field, the value a field had before
 * its first change. update(con) re-reads the row, requires each Prev to match what is stored and
 * writes only those columns. The no-argument insert, update and delete borrow a connection from
 * the default database, run the Connection form, clear the Prev fields after success and release
 * the connection.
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

public class ClusterInfo implements Serializable, Cloneable
{
    /**
     * Shared debug channel for every log call in this class; entry traces are logged at level 10
     * and exceptions at level 0.
     */
    public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmDB");

    /**
     * Static, so every constructor call overwrites it for all instances: the no-argument
     * constructor sets false and the boolean constructor stores its argument.
     */
    private static boolean bDBUpgrade = false;

    /*
     * fields from the db
     */ 
    Integer clusterDeviceKey = null;
    Integer clusterType = null;
    String contactPerson = "";
    String contactPhone = "";
    String contactPager = "";
    String contactEmail = "";
    String dialOutModem = "";
    String dialInModem = "";
    String clusterLocation = "";
    String applications = "";
    /**
     * Unlike the other strings this starts as two spaces; insert and update also write two spaces
     * for any empty string, so both defaults end up stored as two spaces.
     */
    String comments = "  ";
    /**
     * Null until a row is read or insert/update re-reads it; the UpdateTime column holds epoch
     * milliseconds.
     */
    Date updateTime = null;

    /*
     * previous values
     */
    Integer     clusterDeviceKeyPrev = null;
    /**
     * A null Prev means the field is unchanged since the last clear. A setter fills it only on the
     * first change, so it keeps the loaded value and not later ones: loaded "A", set "B", then set
     * "C" leaves the Prev value at "A", and update checks that the row still holds "A".
     */
    Integer     clusterTypePrev = null;
    String      contactPersonPrev = null;
    String      contactPhonePrev = null;
    String      contactPagerPrev = null;
    String      contactEmailPrev = null;
    String      dialOutModemPrev = null;
    String      dialInModemPrev = null;
    String      clusterLocationPrev = null;
    String      applicationsPrev = null;
    String      commentsPrev = null;

    /**
     * Borrows a connection from the default database, delegates to getAllClusterInfo(con) and
     * hands the connection back in finally; an SQLException is passed on to the caller.
     */
    public static Vector getAllClusterInfo() throws SQLException
    {
        Vector clusterList = new Vector();
        Connection con = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterInfo.getAllClusterInfo()");

            con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterInfo:190");
            clusterList = ClusterInfo.getAllClusterInfo(con);
        }
        catch (SQLException e)
        {
            throw(e);
        }
        finally
        {
            try
            {
                // Runs on both success and failure so the borrowed connection is always returned.
                DatabaseManager.getDefaultDatabase().releaseConnection(con);
            }
            catch (SQLException e)
            {
                throw(e);
            }
        }
        return(clusterList);
    }
    
    /**
     * Reads every row with the caller's connection, which is left open, building one ClusterInfo
     * per row in result order. An empty table gives an empty Vector. An SQLException is logged and
     * rethrown.
     */
    public static Vector getAllClusterInfo(Connection con) throws SQLException
    {
        Vector clusterList = new Vector();
        Statement s = null;
        ResultSet rSet = null;
        ClusterInfo db = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterInfo.getAllClusterInfo(con)");

            s = con.createStatement();
            rSet = s.executeQuery("select * from clusterInfo ");
            while (rSet.next())
                clusterList.addElement(new ClusterInfo(rSet));
            // Closed and nulled here so the finally block does not close them a second time.
            rSet.close();
            rSet = null;
            s.close();
            s = null;
        }
        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterInfo.getAllClusterInfo: query exception " + e);
            clusterList = null;
            throw(e);
        }
        finally
        {
            try
            {
                if (rSet != null)
                    rSet.close();
                if (s != null)
                    s.close();
            }
            catch (SQLException e)
            {
                throw(e);
            }
        }
        return(clusterList);
    }

    /**
     * Looks up one row by key with its own borrowed connection. Only the first matching row is
     * used. The result is null when no row matches or when an SQLException occurs, because that
     * exception is only logged. The return sits inside finally, so this method ends by returning
     * db whatever happened in the try block.
     */
    public static ClusterInfo getClusterInfo(Integer clusterId)
    {
        Connection con = null;
        ResultSet rSet = null;
        ClusterInfo db = null;
        Statement s = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterInfo.getClusterInfo(" + clusterId + ")");

            con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterInfo:339");
            s = con.createStatement();
            rSet = s.executeQuery("select * from clusterInfo where ClusterDeviceKey = " + clusterId);
            if (rSet.next())
                db = new ClusterInfo(rSet);
            rSet.close();
            rSet = null;
            s.close();
            s = null;
        }
        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterInfo.getClusterInfo: query exception " + e);
            db = null;
        }
        finally
        {
            try
            {
                if (rSet != null)
                    rSet.close();
                if (s != null)
                    s.close();
                // Cleanup failures are caught and ignored so that the return below still runs.
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            }
            catch (Exception e)
            {
            }
            return(db);
        }
    }


    public ClusterInfo()
    {
        bDBUpgrade = false;
    }
    
    public ClusterInfo(boolean isDBUpgrade)
    {
        bDBUpgrade = isDBUpgrade;
    }
    
    /**
     * Copies the row at the cursor, so the caller must already have moved it with next(). getInt
     * turns SQL NULL into 0. Trimming means a stored "  " is read back as "", which is what update
     * compares Prev values against.
     */
    protected ClusterInfo(ResultSet rSet) throws SQLException
    {
        clusterDeviceKey = new Integer(rSet.getInt("ClusterDeviceKey"));
        clusterType = new Integer(rSet.getInt("ClusterType"));
        contactPerson = rSet.getString("ContactPerson").trim();
        contactPhone = rSet.getString("ContactPhone").trim();
        contactPager = rSet.getString("ContactPager").trim();
        contactEmail = rSet.getString("ContactEmail").trim();
        dialOutModem = rSet.getString("DialOutModem").trim();
        dialInModem = rSet.getString("DialInModem").trim();
        try
        {
            if (MxCMS.isPostgreSQL()) {
                // PostgreSQL: read these columns as strings; other databases store them as UTF-16LE bytes
                clusterLocation = rSet.getString("ClusterLocation").trim();
                applications = rSet.getString("Applications").trim();
                comments = rSet.getString("Comments").trim();
            } else {
                // UTF-16LE uses two bytes per character, low byte first. It is one of the charsets
                // every Java platform must support.
                clusterLocation =
                        new String(rSet.getBytes("ClusterLocation"),
                                "UTF-16LE").trim();
                applications =
                        new String(rSet.getBytes("Applications"), "UTF-16LE")
                                .trim();
                comments =
                        new String(rSet.getBytes("Comments"), "UTF-16LE")
                                .trim();
            }

        }
        catch (UnsupportedEncodingException e)
        {
            // Reached only if a charset is unsupported; then the text field being decoded and
            // every field after it, including updateTime, keep their defaults.
            return;
        }
        // UpdateTime holds epoch milliseconds, so it maps directly onto a Date.
        updateTime = new Date(rSet.getLong("UpdateTime"));
    }


    /**
     * Clear the previous values so that another update can be performed
     * It is assume that the caller knows what they are doing
     */
    public void clearPreviousValues()
    {
        // After this, update sees no pending changes until a setter runs again. Callers of
        // update(con) must call it themselves before another update, or the old Prev values will
        // be checked against the newly stored ones and rejected.
        clusterDeviceKeyPrev = null;
        clusterTypePrev = null;
        contactPersonPrev = null;
        contactPhonePrev = null;
        contactPagerPrev = null;
        contactEmailPrev = null;
        dialOutModemPrev = null;
        dialInModemPrev = null;
        clusterLocationPrev = null;
        applicationsPrev = null;
        commentsPrev = null;
    }
    
    /**
     * @throws DBException
     * @throws SQLException
     */
    public void update() throws DBException, SQLException
    {
        Connection con = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterInfo.update()");

            // The connection-name string is only passed through to the database manager.
            con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterInfo:494");
            update(con);
            // Cleared only after update(con) returns normally, so a failed update keeps the Prev
            // values and the same object can be retried.
            clearPreviousValues();
        }
        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterInfo.update(): exception " + e);
            throw(e);
        }
        catch (DBException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterInfo.update(): exception " + e);
            throw(e);
        }
        finally
        {
            // Runs on every exit, including the DBException path, so the connection is always
            // returned.
            if (con != null)
                DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }
    }


    /**
     * @param con
     * @throws DBException
     * @throws java.sql.SQLException
     */
    public void update(Connection con)
        throws DBException, SQLException
    {
        ResultSet rSet = null;
        ClusterInfo db = null;
        PreparedStatement p = null;
        Statement s = null;
        String updateStr;
        boolean attrChanged = false;
        boolean typeChanged = false;
        boolean personChanged = false;
        boolean phoneChanged = false;
        boolean pagerChanged = false;
        boolean emailChanged = false;
        boolean dialoutChanged = false;
        boolean dialinChanged = false;
        boolean locationChanged = false;
        boolean commentsChanged = false;
        boolean applsChanged = false;
        int index;
        Date d;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterInfo.update(con)");

            // The key cannot be changed through update: a recorded previous key is rejected with a
            // DBException, and so is a missing key.
            if (clusterDeviceKeyPrev != null)
                throw new DBException(119);
            if (clusterDeviceKey == null)
                throw new DBException(121);
            s = con.createStatement();
            // Re-reads the stored row on the same connection; if no row has this key, a
            // DBException is thrown before anything is written.
            rSet = s.executeQuery("select * from clusterInfo where ClusterDeviceKey = " + clusterDeviceKey);
            if (rSet.next())
            {
                db = new ClusterInfo(rSet);
            }
            else
            {
                throw new DBException(104);
            }
            rSet.close();
            rSet = null;
            s.close();
            s = null;

            /*
             * check for changes
             */
            updateStr = "update clusterInfo set ";
            attrChanged = false;
            typeChanged = false;
            personChanged = false;
            phoneChanged = false;
            pagerChanged = false;
            emailChanged = false;
            dialoutChanged = false;
            dialinChanged = false;
            locationChanged = false;
            commentsChanged = false;
            applsChanged = false;
            // For each field with a Prev value, the stored value must equal it, otherwise a
            // DBException is thrown and nothing is written. If it matches, a placeholder for that
            // column is appended, and attrChanged adds the comma. Example: if only phone and email
            // changed, the text becomes "update clusterInfo set  ContactPhone = ?, ContactEmail =
            // ?".
            if (clusterTypePrev != null)
            {
                // This compares against db, the row just read, whose strings are trimmed, so the
                // text Prev values are trimmed too (an empty value is held as two spaces).
                if (!(clusterTypePrev.equals(db.clusterType)))
                {
                    throw new DBException(120);
                }
                else
                {
                    updateStr = updateStr.concat(" ClusterType = ?");
                    attrChanged = true;
                    typeChanged = true;
                }
            }
            if (contactPersonPrev != null)
            {
                // For an object loaded from the database, Prev is the value read at load time, so
                // a mismatch means the row was changed by another writer since then.
                if (!(contactPersonPrev.trim().equals(db.contactPerson)))
                {
                    throw new DBException(120);
                }
                else
                {
                    updateStr = updateStr.concat(((attrChanged) ? "," : "") +
                                                 " ContactPerson = ?");
                    attrChanged = true;
                    personChanged = true;
                }
            }
            if (contactPhonePrev != null)
            {
                if (!(contactPhonePrev.trim().equals(db.contactPhone)))
                {
                    throw new DBException(120);
                }
                else
                {
                    updateStr = updateStr.concat(((attrChanged) ? "," : "") +
                                                 " ContactPhone = ?");
                    attrChanged = true;
                    phoneChanged = true;
                }
            }
            if (contactPagerPrev != null)
            {
                if (!(contactPagerPrev.trim().equals(db.contactPager)))
                {
                    throw new DBException(120);
                }
                else
                {
                    updateStr = updateStr.concat(((attrChanged) ? "," : "") +
                                                 " ContactPager = ?");
                    attrChanged = true;
                    pagerChanged = true;
                }
            }
            if (contactEmailPrev != null)
            {
                if (!(contactEmailPrev.trim().equals(db.contactEmail)))
                {
                    throw new DBException(120);
                }
                else
                {
                    updateStr = updateStr.concat(((attrChanged) ? "," : "") +
                                                 " ContactEmail = ?");
                    attrChanged = true;
                    emailChanged = true;
                }
            }
            if (dialOutModemPrev != null)
            {
                if (!(dialOutModemPrev.trim().equals(db.dialOutModem)))
                {
                    throw new DBException(120);
                }
                else
                {
                    updateStr = updateStr.concat(((attrChanged) ? "," : "") +
                                                 " DialOutModem = ?");
                    attrChanged = true;
                    dialoutChanged = true;
                }
            }
            if (dialInModemPrev != null)
            {
                if (!(dialInModemPrev.trim().equals(db.dialInModem)))
                {
                    throw new DBException(120);
                }
                else
                {
                    updateStr = updateStr.concat(((attrChanged) ? "," : "") +
                                                 " DialInModem = ?");
                    attrChanged = true;
                    dialinChanged = true;
                }
            }
            if (clusterLocationPrev != null)
            {
                if (!(clusterLocationPrev.trim().equals(db.clusterLocation)))
                {
                    throw new DBException(120);
                }
                else
                {
                    updateStr = updateStr.concat(((attrChanged) ? "," : "") +
                                                 " ClusterLocation = ?");
                    attrChanged = true;
                    locationChanged = true;
                }
            }
            if (applicationsPrev != null)
            {
                if (!(applicationsPrev.trim().equals(db.applications)))
                {
                    throw new DBException(120);
                }
                else
                {
                    updateStr = updateStr.concat(((attrChanged) ? "," : "") +
                                                 " Applications = ?");
                    attrChanged = true;
                    applsChanged = true;
                }
            }
            if (commentsPrev != null)
            {
                // On a new object commentsPrev starts as "  ", which trims to "", so it matches a
                // stored "  " that was read back as "".
                if (!(commentsPrev.trim().equals(db.comments)))
                {
                    throw new DBException(120);
                }
                else
                {
                    updateStr = updateStr.concat(((attrChanged) ? "," : "") +
                                                 " Comments = ?");
                    attrChanged = true;
                    commentsChanged = true;
                }
            }
            // With no Prev values set, nothing is written and updateTime is not changed. Otherwise
            // at least one column comes before ", UpdateTime", so the comma is valid. The
            // timestamp and the key are written into the text as literals; only the changed
            // columns use placeholders.
            if (attrChanged)
            {
                d = new Date();
                updateStr = updateStr.concat(", UpdateTime = " + d.getTime() + " where ClusterDeviceKey = " + clusterDeviceKey);
                p = con.prepareStatement(updateStr);
                // Binding follows the same field order used to build the text, so the nth true
                // flag fills placeholder n. With phone and email changed, phone is bound at 1 and
                // email at 2.
                index = 1;
                if (typeChanged)
                {
                    p.setInt(index, clusterType.intValue());
                    index++;
                }
                if (personChanged)
                {
                    // The two-space substitute is stored back into the field, so after the update
                    // the getter returns "  " rather than "".
                    if (contactPerson.length() == 0)
                        contactPerson = "  ";
                    p.setString(index, contactPerson);
                    index++;
                }
                if (phoneChanged)
                {
                    if (contactPhone.length() == 0)
                        contactPhone = "  ";
                    p.setString(index, contactPhone);
                    index++;
                }
                if (pagerChanged)
                {
                    if (contactPager.length() == 0)
                        contactPager = "  ";
                    p.setString(index, contactPager);
                    index++;
                }
                if (emailChanged)
                {
                    if (contactEmail.length() == 0)
                        contactEmail = "  ";
                    p.setString(index, contactEmail);
                    index++;
                }
                if (dialoutChanged)
                {
                    if (dialOutModem.length() == 0)
                        dialOutModem = "  ";
                    p.setString(index, dialOutModem);
                    index++;
                }
                if (dialinChanged)
                {
                    if (dialInModem.length() == 0)
                        dialInModem = "  ";
                    p.setString(index, dialInModem);
                    index++;
                }
                if (locationChanged)
                {
                    if (clusterLocation.length() == 0)
                        clusterLocation = "  ";
                    p.setString(index, clusterLocation);
                    index++;
                }
                if (applsChanged)
                {
                    if (applications.length() == 0)
                        applications = "  ";
                    p.setString(index, applications);
                    index++;
                }
                if (commentsChanged)
                {
                    if (comments.length() == 0)
                        comments = "  ";
                    p.setString(index, comments);
                    index++;
                }

                if (DebugOutput.debugEnabled)
                    DebugOutput.log(deviceDebug, 10,
                                    "ClusterInfo.update(con): updatestr <" + updateStr + ">");
                p.executeUpdate();
                p.clearParameters();
                p.close();
                p = null;
                s = con.createStatement();
                // Reads UpdateTime back from the row so this object holds the stored value rather
                // than the local Date.
                rSet = s.executeQuery("select UpdateTime from clusterInfo where ClusterDeviceKey = " + clusterDeviceKey);
                if (rSet.next())
                {
                    updateTime = new Date(rSet.getLong("UpdateTime"));
                }
                rSet.close();
                rSet = null;
                s.close();
                s = null;
            }
        }
        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterInfo.update(con): exception " + e);
            throw(e);
        }
        finally
        {

            // Normal closes null these references, so here only resources left open by an
            // exception are closed.
            if (rSet != null)
                rSet.close();
            if (s != null)
                s.close();
            if (p != null)
            {
                p.clearParameters();
                p.close();
            }
        }
    }



    /**
     * @throws SQLException
     * @throws Exception
     */
    public void insert() throws SQLException, Exception
    {
        Connection con = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterInfo.insert()");

            // Runs insert(con) on a borrowed connection and clears Prev values only if it returns
            // normally. No catch is present, so every exception reaches the caller.
            con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterInfo:872");
            this.insert(con);
            clearPreviousValues();
        }
        finally
        {
            // Returns the connection on both success and failure.
            DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }
    }



    /**
     * @param con
     * @throws Exception
     * @throws java.sql.SQLException
     */
    public void insert(Connection con)
        throws SQLException, Exception
    {
        PreparedStatement p = null;
        Statement s = null;
        ResultSet rSet = null;
        String insertStr;
        Date d;
        
        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterInfo.insert(con)");
                
            // A key is required. The existence check below borrows its own connection from the
            // default database instead of using con, and because that lookup returns null on a
            // query failure, such a failure counts as no row.
            if (clusterDeviceKey == null)
                throw new Exception("missing key value");

            // an existing row for this key is left unchanged
            if (ClusterInfo.getClusterInfo(clusterDeviceKey) != null)
                return;

            // Becomes the UpdateTime of the new row, in epoch milliseconds.
            d = new Date();
            // Twelve columns and twelve placeholders, bound by position 1 to 12 below; the column
            // list and the set calls must keep the same order.
            insertStr = "insert into clusterInfo " +
                        "(ClusterDeviceKey,   " +
                        "ClusterType,        " +
                        "ContactPerson,      " +
                        "ContactPhone,       " +
                        "ContactPager,       " +
                        "ContactEmail,       " +
                        "DialOutModem,       " +
                        "DialInModem,        " +
                        "ClusterLocation,    " +
                        "Applications,       " +
                        "Comments,           " +
                        "UpdateTime)        " +
                        "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            p = con.prepareStatement(insertStr);
            p.setInt(1, clusterDeviceKey.intValue());
            p.setInt(2, clusterType.intValue());
            // An empty string is stored as two spaces, and the field keeps the two spaces after
            // the insert.
            if (contactPerson.length() == 0)
                contactPerson = "  ";
            p.setString(3, contactPerson);
            if (contactPhone.length() == 0)
                contactPhone = "  ";
            p.setString(4, contactPhone);
            if (contactPager.length() == 0)
                contactPager = "  ";
            p.setString(5, contactPager);
            if (contactEmail.length() == 0)
                contactEmail = "  ";
            p.setString(6, contactEmail);
            if (dialOutModem.length() == 0)
                dialOutModem = "  ";
            p.setString(7, dialOutModem);
            if (dialInModem.length() == 0)
                dialInModem = "  ";
            p.setString(8, dialInModem);
            if (clusterLocation.length() == 0)
                clusterLocation = "  ";
            p.setString(9, clusterLocation);
            if (applications.length() == 0)
                applications = "  ";
            p.setString(10, applications);
            if (comments.length() == 0)
                comments = "  ";
            p.setString(11, comments);
            p.setLong(12, d.getTime());
            p.executeUpdate();
            p.clearParameters();
            p.close();
            p = null;
            s = con.createStatement();
            // Reads the stored timestamp back so updateTime matches the inserted row.
            rSet = s.executeQuery("select UpdateTime from clusterInfo where ClusterDeviceKey = " + clusterDeviceKey);
            if (rSet.next())
            {
                updateTime = new Date(rSet.getLong("UpdateTime"));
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
                                "ClusterInfo.insert(con): exception " + e);
            throw(e);
        }
        finally
        {
            // Only resources left open by an exception are still non-null here.
            if (rSet != null)
                rSet.close();
            if (s != null)
                s.close();
            if (p != null)
            {
                p.clearParameters();
                p.close();
            }
        }
    }



    /**
     * @throws SQLException
     * @throws Exception
     */
    public void delete() throws SQLException, Exception
    {
        Connection con = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterInfo.delete()");

            // Runs delete(con) on a borrowed connection and clears Prev values only if it returns
            // normally; the connection is released in finally.
            con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.database.ClusterInfo:1035");
            this.delete(con);
            clearPreviousValues();
        }
        finally
        {
            DatabaseManager.getDefaultDatabase().releaseConnection(con);
        }
    }



    /**
     * @param con
     * @throws Exception
     * @throws java.sql.SQLException
     */
    public void delete(Connection con)
       throws SQLException, Exception
    {
        Statement s = null;

        try
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 10,
                                "ClusterInfo.delete(con)");
                
            // A key is required. The statement below removes every row with this key and reports
            // nothing if none match. The caller's connection is left open and the Prev values are
            // not touched.
            if (clusterDeviceKey == null)
                throw new Exception("missing key value");

            s = con.createStatement();
            s.execute("delete from clusterInfo where  " +
                      " ClusterDeviceKey = " + clusterDeviceKey);
            s.close();
            s = null;
        }
        catch (SQLException e)
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(deviceDebug, 0,
                                "ClusterInfo.delete(con): exception " + e);
            throw(e);
        }
        finally
        {
            if (s != null)
                s.close();
        }
    }


    public Integer getClusterDeviceKey()
    {
        return(clusterDeviceKey);
    }
    

    /**
     * Setting a key where none was set records no previous key. Changing a set key to a different
     * value records the original, which makes update(con) refuse. An equal value does nothing.
     * Example: 5 changed to 7 records 5; setting 5 again restores the key, but the Prev value
     * stays 5 until clearPreviousValues.
     */
    public void setClusterDeviceKey(Integer deviceKey)
    {
        if (clusterDeviceKey != null)
        {
            if (!clusterDeviceKey.equals(deviceKey))
            {
                if (clusterDeviceKeyPrev == null)
                    clusterDeviceKeyPrev = clusterDeviceKey;
                clusterDeviceKey = deviceKey;
            }
        }
        else clusterDeviceKey = deviceKey;
    }
    
    /**
     * Boxes the int and applies the same rules as the Integer form.
     */
    public void setClusterDeviceKey(int deviceKey)
    {
        setClusterDeviceKey(new Integer(deviceKey));
    }
    
    public Integer getClusterType()
    {
        return(clusterType);
    }

    /**
     * Only a non-null current type can be recorded as previous, so a type set on a fresh object is
     * written by insert but not included by update. Changing the type back to its original value
     * leaves the first recorded value in place.
     */
    public void setClusterType(Integer clusterType)
    {
        if (this.clusterType != null)
        {
            if (!this.clusterType.equals(clusterType))
                if (clusterTypePrev == null)
                    clusterTypePrev = this.clusterType;
            this.clusterType = clusterType;
        }
        else this.clusterType = clusterType;
    }
    
    public String getContactPerson()
    {
        return(contactPerson);
    }

    
    /**
     * Passing an equal value leaves everything unchanged. Setting a field back to its loaded value
     * still leaves the Prev value set, so update will verify and rewrite that column. The field's
     * own current value must not be null, because equals is called on it.
     */
    public void setContactPerson(String contactPerson)
    {
        if (!this.contactPerson.equals(contactPerson))
        {
            if (contactPersonPrev == null)
                contactPersonPrev = this.contactPerson;
            this.contactPerson = contactPerson;
        }
    }
    
    public String getContactPager()
    {
        return(contactPager);
    }

    
    /**
     * Follows the same first-change rule; the recorded value is checked against ContactPager by
     * update.
     */
    public void setContactPager(String contactPager)
    {
        if (!this.contactPager.equals(contactPager))
        {
            if (contactPagerPrev == null)
                contactPagerPrev = this.contactPager;
            this.contactPager = contactPager;
        }
    }
    
    public String getContactPhone()
    {
        return(contactPhone);
    }

    
    /**
     * Feeds ContactPhone; only the first differing value sets contactPhonePrev.
     */
    public void setContactPhone(String contactPhone)
    {
        if (!this.contactPhone.equals(contactPhone))
        {
            if (contactPhonePrev == null)
                contactPhonePrev = this.contactPhone;
            this.contactPhone = contactPhone;
        }
    }
    
    public String getContactEmail()
    {
        return(contactEmail);
    }

    
    /**
     * Feeds ContactEmail; only the first differing value sets contactEmailPrev.
     */
    public void setContactEmail(String contactEmail)
    {
        if (!this.contactEmail.equals(contactEmail))
        {
            if (contactEmailPrev == null)
                contactEmailPrev = this.contactEmail;
            this.contactEmail = contactEmail;
        }
    }
    
    public String getDialOutModem()
    {
        return(dialOutModem);
    }

    
    /**
     * Feeds DialOutModem; only the first differing value sets dialOutModemPrev.
     */
    public void setDialOutModem(String dialOutModem)
    {
        if (!this.dialOutModem.equals(dialOutModem))
        {
            if (dialOutModemPrev == null)
                dialOutModemPrev = this.dialOutModem;
            this.dialOutModem = dialOutModem;
        }
    }
    
    public String getDialInModem()
    {
        return(dialInModem);
    }

    
    /**
     * Feeds DialInModem; only the first differing value sets dialInModemPrev.
     */
    public void setDialInModem(String dialInModem)
    {
        if (!this.dialInModem.equals(dialInModem))
        {
            if (dialInModemPrev == null)
                dialInModemPrev = this.dialInModem;
            this.dialInModem = dialInModem;
        }
    }
    
    public String getClusterLocation()
    {
        return(clusterLocation);
    }

    
    /**
     * Feeds ClusterLocation, one of the three columns stored as UTF-16LE bytes outside PostgreSQL;
     * only the first differing value sets clusterLocationPrev.
     */
    public void setClusterLocation(String clusterLocation)
    {
        if (!this.clusterLocation.equals(clusterLocation))
        {
            if (clusterLocationPrev == null)
                clusterLocationPrev = this.clusterLocation;
            this.clusterLocation = clusterLocation;
        }
    }
    
    public String getApplications()
    {
        return(applications);
    }

    
    /**
     * Feeds Applications; only the first differing value sets applicationsPrev.
     */
    public void setApplications(String applications)
    {
        if (!this.applications.equals(applications))
        {
            if (applicationsPrev == null)
                applicationsPrev = this.applications;
            this.applications = applications;
        }
    }
    
    public String getComments()
    {
        return(comments);
    }

    
    /**
     * The starting value here is "  ", so setting "" counts as a change and records "  " as the
     * previous value.
     */
    public void setComments(String comments)
    {
        if (!this.comments.equals(comments))
        {
            if (commentsPrev == null)
                commentsPrev = this.comments;
            this.comments = comments;
        }
    }
    
    /**
     * Builds a new calendar in the default time zone on each call, so changes a caller makes to it
     * do not affect updateTime.
     */
    public GregorianCalendar getUpdateTime()
    {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(updateTime);

        return(gc);
    }
}
