/*
 * Stores and reads the outcome of automation task actions as rows of hpmxAutomationTaskResults,
 * keyed by job ID, sub type ID and notice ID. An instance is both the row's value holder and its
 * data access helper: callers fill it through the setters and then call writeTaskResults to insert
 * or updateTaskResults to change a row, and the reads either fill this instance or build new ones.
 * Static methods purge rows by age or by job. Each database method borrows a connection from the
 * default database and releases it in a finally block. SQL failures are logged and turned into
 * return values rather than thrown.
 */
package com.hp.mx.core.taskmanager;

import com.hp.mx.core.repository.MxPersistentObjectIfc;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxServerProperty;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Persistent row object; getCategoryName, getKeyName and getPersistentAttrs describe it to the
 * repository layer, while the SQL below names the hpmxAutomationTaskResults table directly.
 */
public class AutomationTaskStatus implements MxPersistentObjectIfc
{
    /**
     * Shared by every instance and the static purge methods; all database failures are reported
     * here instead of being thrown to the caller.
     */
    protected static final DebugSubsystem myTaskDebug;
    public static final String AUTOMATION_TASK_RESULTS_TABLE = "AutomationTaskResults";
    /**
     * Describes the composite key in text only; the WHERE clauses of the update, count, single-row
     * read and per-row lookup match on these same three columns.
     */
    public static final String AUTOMATION_TASK_RESULTS_KEY = "jobID and subTypeID and noticeID";
    /**
     * Filled in the static block; it serves both as the persistence attribute list and as the
     * allow-list that isValidSortOrder checks ORDER BY terms against.
     */
    public static final String[] AUTOMATION_TASK_RESULTS_ATTRIBS;
    protected String jobID;
    protected int subTypeID;
    protected int noticeID;
    protected String systemName;
    /**
     * Held in memory only for reading; writeTaskResults and updateTaskResults store the database's
     * current time instead of this value.
     */
    protected Date timeStamp;
    protected int exitCode;
    protected int status;
    protected String resourceID;
    protected String details;
    /**
     * Values for subTypeID, the second part of the row key; no method here checks that a stored
     * subTypeID is one of them.
     */
    public static final int SUB_TYPE_ACTION_ON_EVENTS_PAGE = 1;
    public static final int SUB_TYPE_ACTION_ON_EVENTS_MAIL = 2;
    public static final int SUB_TYPE_ACTION_ON_EVENTS_APPLAUNCH = 3;
    public static final int SUB_TYPE_ACTION_ON_EVENTS_FORWARD = 4;
    public static final int SUB_TYPE_ACTION_ON_EVENTS_ASSIGN = 5;
    public static final int SUB_TYPE_ACTION_ON_EVENTS_CLEAR = 6;
    public static final int SUB_TYPE_ACTION_ON_EVENTS_LOG = 7;
    public static final int SUB_TYPE_ACTION_ON_EVENTS_NODEDISABLED = 8;
    public static final int SUB_TYPE_ACTION_ON_EVENTS_OLD_EVENT = 9;
    public static final int SUB_TYPE_ACTION_ON_EVENTS_WBEM = 10;
    /**
     * readTaskResults repeats this text as literals in both of its list overloads, so a change to
     * the default order has to be made in all three places.
     */
    private static final String DEFAULT_SORT_ORDER = "jobID, systemName, noticeID, subTypeID";
    
    /**
     * Starts from the non-null defaults of resetFields, so an instance with unset fields can still
     * be written without a trim call failing.
     */
    public AutomationTaskStatus() {
        this.resetFields();
    }
    
    /**
     * Strings default to empty rather than null because writeTaskResults calls trim on every
     * string field; timeStamp gets the construction time but is only replaced by a read.
     */
    private void resetFields() {
        this.jobID = "";
        this.subTypeID = 0;
        this.noticeID = 0;
        this.systemName = "";
        this.timeStamp = new Date();
        this.exitCode = 0;
        this.status = 0;
        this.resourceID = "";
        this.details = "";
    }
    
    private AutomationTaskStatus(final AutomationTaskStatus tStat) {
        this.jobID = tStat.getJobID();
        this.subTypeID = tStat.getSubTypeID();
        this.noticeID = tStat.getNoticeID();
        this.systemName = tStat.getSystemName();
        this.timeStamp = tStat.getTimeStamp();
        this.exitCode = tStat.getExitCode();
        this.status = tStat.getStatus();
        this.resourceID = tStat.getResourceID();
        this.details = tStat.getDetails();
    }
    
    /**
     * Returns the AUTOMATION_TASK_RESULTS_TABLE text as a literal, so the two must be kept equal
     * by hand; getKeyName does the same with the key constant.
     */
    @Override
    public String getCategoryName() {
        return "AutomationTaskResults";
    }
    
    @Override
    public String getKeyName() {
        return "jobID and subTypeID and noticeID";
    }
    
    @Override
    public String[] getPersistentAttrs() {
        return AutomationTaskStatus.AUTOMATION_TASK_RESULTS_ATTRIBS;
    }
    
    public String getDetails() {
        return this.details;
    }
    
    public int getExitCode() {
        return this.exitCode;
    }
    
    public String getJobID() {
        return this.jobID;
    }
    
    public int getNoticeID() {
        return this.noticeID;
    }
    
    public String getSystemName() {
        return this.systemName;
    }
    
    public String getResourceID() {
        return this.resourceID;
    }
    
    public int getStatus() {
        return this.status;
    }
    
    public int getSubTypeID() {
        return this.subTypeID;
    }
    
    public Date getTimeStamp() {
        return this.timeStamp;
    }
    
    public void setSubTypeID(final int subTypeID) {
        this.subTypeID = subTypeID;
    }
    
    public void setStatus(final int status) {
        this.status = status;
    }
    
    public void setResourceID(final String resourceID) {
        this.resourceID = resourceID;
    }
    
    public void setNoticeID(final int noticeID) {
        this.noticeID = noticeID;
    }
    
    public void setSystemName(final String systemName) {
        this.systemName = systemName;
    }
    
    /**
     * The job ID is trimmed when written and when used as a lookup key, so a value set with
     * surrounding spaces is stored and matched without them.
     */
    public void setJobID(final String jobID) {
        this.jobID = jobID;
    }
    
    public void setExitCode(final int exitCode) {
        this.exitCode = exitCode;
    }
    
    public void setDetails(final String details) {
        this.details = details;
    }
    
    /**
     * Inserts a new row from this instance's fields and returns true only when the insert and all
     * cleanup steps succeed. It does not check for an existing row with the same key;
     * getRecordCount together with updateTaskResults is the path for changing an existing row.
     */
    public boolean writeTaskResults() {
        boolean dbstatus = true;
        Connection myConnection = null;
        ResultSet rSet = null;
        PreparedStatement stmt = null;
        final boolean isInsert = false;
        // The timestamp column is filled by a database expression rather than a bound parameter:
        // getDate() for any database other than PostgreSQL or Oracle, current_timestamp for those
        // two.
        String dateStr = "getDate()";
        if (MxCMS.isPostgreSQL() || MxCMS.isOracle()) {
            dateStr = "current_timestamp";
        }
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("logAutomationTaskStatus");
            final Timestamp nowTime = new Timestamp(new Date().getTime());
            // The fifth column is the inline date expression, so the bound parameters run 1 to 8
            // with exitCode at index 5 even though it is the sixth column.
            final String execString = "insert into hpmxAutomationTaskResults (jobID, subTypeID,noticeID, systemName, timeStamp,exitCode, status,resourceID, details) VALUES (?,?,?,?, " + dateStr + ",?,?,?,?)";
            stmt = myConnection.prepareStatement(execString);
            AutomationTaskStatus.myTaskDebug.log(20, "logging error status of task " + this.details);
            // A null in jobID, systemName, resourceID or details throws NullPointerException here,
            // which the generic Exception catch below turns into a false return.
            stmt.setString(1, this.jobID.trim());
            stmt.setInt(2, this.subTypeID);
            stmt.setInt(3, this.noticeID);
            stmt.setString(4, this.systemName.trim());
            stmt.setInt(5, this.exitCode);
            stmt.setInt(6, this.status);
            stmt.setString(7, this.resourceID.trim());
            stmt.setString(8, this.details.trim());
            stmt.execute();
        }
        catch (SQLException sqle) {
            // Both catches set the result to false and log; nothing is rethrown, so callers must
            // check the boolean.
            dbstatus = false;
            AutomationTaskStatus.myTaskDebug.exception(sqle);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:" + this.getClass().getName() + ".writeTaskResults() failed   " + sqle);
        }
        catch (Exception sqle4) {
            dbstatus = false;
            AutomationTaskStatus.myTaskDebug.exception(sqle4);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:" + this.getClass().getName() + ".writeTaskResults() failed   " + sqle4);
        }
        finally {
            // Cleanup failures also set the result to false, so false can come back even after the
            // insert statement itself has executed.
            try {
                if (rSet != null) {
                    rSet.close();
                    rSet = null;
                }
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (Exception sqle6) {
                dbstatus = false;
                AutomationTaskStatus.myTaskDebug.exception(sqle6);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:" + this.getClass().getName() + ".writeTaskResults() failed   " + sqle6);
            }
            try {
                // Always reached, including when getConnection failed and myConnection is still
                // null.
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle7) {
                dbstatus = false;
                AutomationTaskStatus.myTaskDebug.exception(sqle7);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:" + this.getClass().getName() + ".writeTaskResults() releaseConnection failed   " + sqle7);
            }
        }
        return dbstatus;
    }
    
    /**
     * Overwrites the non-key columns of the row named by the three parameters with this instance's
     * values; the key comes from the arguments, not from this instance's jobID, noticeID or
     * subTypeID.
     */
    public boolean updateTaskResults(final String pJobID, final int pNoticeID, final int pSubTypeID) {
        boolean dbstatus = true;
        Connection myConnection = null;
        ResultSet rSet = null;
        PreparedStatement stmt = null;
        final boolean isInsert = false;
        // Same per-database choice of current-time expression as writeTaskResults, so updated rows
        // also get the database's time rather than timeStamp.
        String dateStr = "getDate()";
        if (MxCMS.isPostgreSQL() || MxCMS.isOracle()) {
            dateStr = "current_timestamp";
        }
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("logAutomationTaskStatus");
            final Timestamp nowTime = new Timestamp(new Date().getTime());
            final String execString = "UPDATE hpmxAutomationTaskResults " + " SET systemName=?," + " timeStamp=" + dateStr + "," + " exitCode=?," + " status=?," + " resourceID=?," + " details=?" + " WHERE jobID=? AND" + " noticeID=? AND" + " subTypeID=?";
            stmt = myConnection.prepareStatement(execString);
            AutomationTaskStatus.myTaskDebug.log(20, "logging error status of task " + this.details);
            // Unlike writeTaskResults, these values are bound without trimming, so surrounding
            // spaces are stored as given.
            stmt.setString(1, this.systemName);
            stmt.setInt(2, this.exitCode);
            stmt.setInt(3, this.status);
            stmt.setString(4, this.resourceID);
            stmt.setString(5, this.details);
            stmt.setString(6, pJobID);
            stmt.setInt(7, pNoticeID);
            stmt.setInt(8, pSubTypeID);
            // The number of rows changed is not checked, so a key that matches no row still gives
            // true.
            stmt.execute();
        }
        catch (SQLException sqle) {
            dbstatus = false;
            AutomationTaskStatus.myTaskDebug.exception(sqle);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:" + this.getClass().getName() + ".updateTaskResults() failed   " + sqle);
        }
        catch (Exception sqle4) {
            dbstatus = false;
            AutomationTaskStatus.myTaskDebug.exception(sqle4);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:" + this.getClass().getName() + ".updateTaskResults() failed   " + sqle4);
        }
        finally {
            try {
                if (rSet != null) {
                    rSet.close();
                    rSet = null;
                }
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (Exception sqle6) {
                dbstatus = false;
                AutomationTaskStatus.myTaskDebug.exception(sqle6);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:" + this.getClass().getName() + ".updateTaskResults() failed   " + sqle6);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle7) {
                dbstatus = false;
                AutomationTaskStatus.myTaskDebug.exception(sqle7);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:" + this.getClass().getName() + ".updateTaskResults() releaseConnection failed   " + sqle7);
            }
        }
        return dbstatus;
    }
    
    /**
     * Counts the rows that match the full key, which is normally 0 or 1; callers can use it to
     * choose between writeTaskResults and updateTaskResults.
     */
    public int getRecordCount(final String pJobID, final int pNoticeID, final int pSubTypeID) {
        int count = 0;
        Connection myConnection = null;
        ResultSet rSet = null;
        PreparedStatement stmt = null;
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection(this.getClass().getName());
            stmt = myConnection.prepareStatement("SELECT COUNT(*) AS recCount " + " FROM hpmxAutomationTaskResults " + " WHERE jobID=? AND" + " noticeID=? AND" + " subTypeID=?");
            // The job ID is trimmed to match how writeTaskResults stored it; a null pJobID throws
            // here and the method returns 0.
            stmt.setString(1, pJobID.trim());
            stmt.setInt(2, pNoticeID);
            stmt.setInt(3, pSubTypeID);
            rSet = stmt.executeQuery();
            // COUNT(*) always yields one row; the count stays 0 only when an exception occurred,
            // so 0 does not distinguish an error from no match.
            if (rSet.next()) {
                count = rSet.getInt("recCount");
            }
            rSet.close();
            rSet = null;
        }
        catch (SQLException sqle) {
            // Failures in this method are logged under the readTaskResults name, so search for
            // that name when tracing count errors.
            AutomationTaskStatus.myTaskDebug.exception(sqle);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() failed   " + sqle);
        }
        catch (Exception sqle4) {
            AutomationTaskStatus.myTaskDebug.exception(sqle4);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() failed   " + sqle4);
        }
        finally {
            try {
                if (rSet != null) {
                    rSet.close();
                    rSet = null;
                }
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (Exception sqle6) {
                AutomationTaskStatus.myTaskDebug.exception(sqle6);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() failed   " + sqle6);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle7) {
                AutomationTaskStatus.myTaskDebug.exception(sqle7);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() releaseConnection failed   " + sqle7);
            }
        }
        return count;
    }
    
    /**
     * Loads the row with the given key into this same instance and returns this, or null when no
     * row matches or a failure occurs.
     */
    public AutomationTaskStatus readTaskResults(final String pJobID, final int pNoticeID, final int pSubTypeID) {
        Connection myConnection = null;
        ResultSet rSet = null;
        PreparedStatement stmt = null;
        boolean found = false;
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection(this.getClass().getName());
            // The Oracle query wraps the string columns in NVL, while other databases select them
            // as stored.
            if (MxCMS.isOracle()) {
                stmt = myConnection.prepareStatement("SELECT NVL(jobID, '') AS jobID, subTypeID,noticeID, NVL(systemName, '') AS systemName, timeStamp,exitCode, status,NVL(resourceID, '') AS resourceID, NVL(details, '') AS details FROM hpmxAutomationTaskResults " + " WHERE jobID=? AND" + " noticeID=? AND" + " subTypeID=?");
            }
            else {
                stmt = myConnection.prepareStatement("SELECT jobID, subTypeID,noticeID, systemName, timeStamp,exitCode, status,resourceID, details FROM hpmxAutomationTaskResults " + " WHERE jobID=? AND" + " noticeID=? AND" + " subTypeID=?");
            }
            // Parameter order here is job, notice, sub type, matching the WHERE clause rather than
            // the column order of the key constant.
            stmt.setString(1, pJobID.trim());
            stmt.setInt(2, pNoticeID);
            stmt.setInt(3, pSubTypeID);
            rSet = stmt.executeQuery();
            // If several rows share the key, each one overwrites the fields and the last row read
            // wins.
            while (rSet.next()) {
                found = true;
                // A null string column throws NullPointerException on trim; fields assigned before
                // that point keep their new values even though the method returns null.
                this.jobID = rSet.getString("jobID").trim();
                this.subTypeID = rSet.getInt("subTypeID");
                this.noticeID = rSet.getInt("noticeID");
                this.systemName = rSet.getString("systemName").trim();
                this.timeStamp = rSet.getTimestamp("timeStamp");
                this.exitCode = rSet.getInt("exitCode");
                this.status = rSet.getInt("status");
                this.resourceID = rSet.getString("resourceID").trim();
                this.details = rSet.getString("details").trim();
            }
            rSet.close();
            rSet = null;
        }
        catch (SQLException sqle) {
            AutomationTaskStatus.myTaskDebug.exception(sqle);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() failed   " + sqle);
            // Clearing found makes a failure part way through a row return null rather than a
            // half-filled instance.
            found = false;
        }
        catch (Exception sqle4) {
            AutomationTaskStatus.myTaskDebug.exception(sqle4);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() failed   " + sqle4);
            found = false;
        }
        finally {
            try {
                if (rSet != null) {
                    rSet.close();
                    rSet = null;
                }
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (Exception sqle6) {
                AutomationTaskStatus.myTaskDebug.exception(sqle6);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() failed   " + sqle6);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle7) {
                AutomationTaskStatus.myTaskDebug.exception(sqle7);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() releaseConnection failed   " + sqle7);
            }
        }
        // Returns the receiver itself, not a copy, so the caller and this object share the loaded
        // state.
        if (found) {
            return this;
        }
        return null;
    }
    
    /**
     * Uses the default order jobID, systemName, noticeID, subTypeID.
     */
    public List readTaskResults(final String pJobID) {
        return this.readTaskResults(pJobID, "jobID, systemName, noticeID, subTypeID");
    }
    
    /**
     * Returns a new AutomationTaskStatus for each row of the job, in the requested order; the list
     * is empty when nothing matches or a failure occurs.
     */
    public List readTaskResults(final String pJobID, final String pSortOrder) {
        final Vector taskResults = new Vector();
        Connection myConnection = null;
        ResultSet rSet = null;
        PreparedStatement stmt = null;
        final boolean isInsert = false;
        String sortOrder = "jobID, systemName, noticeID, subTypeID";
        // Only an empty sort order falls back to the default silently; a null sort order throws
        // NullPointerException here, before the try block, and reaches the caller.
        if (0 != pSortOrder.compareToIgnoreCase("")) {
            // The sort order is concatenated into the SQL because ORDER BY column names cannot be
            // bound as parameters, so it is checked first. An invalid order is logged and the
            // default is kept; for example, "status DESC, jobID" is used as given, while "exitCode
            // descending" is dropped.
            if (isValidSortOrder(pSortOrder)) {
                sortOrder = pSortOrder;
            }
            else {
                AutomationTaskStatus.myTaskDebug.log(4, this.getClass().getName() + ".readTaskResults() ignoring unknown sort order " + pSortOrder);
            }
        }
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection(this.getClass().getName());
            if (MxCMS.isOracle()) {
                // Any text that passes isValidSortOrder reaches the SQL exactly as the caller
                // wrote it, including its letter case.
                stmt = myConnection.prepareStatement("SELECT NVL(jobID, '') AS jobID, subTypeID, noticeID, NVL(systemName, '') AS systemName, timeStamp,exitCode, status, NVL(resourceID, '') AS resourceID, NVL(details, '') AS details FROM hpmxAutomationTaskResults " + " WHERE jobID=?" + " ORDER BY " + sortOrder);
            }
            else {
                stmt = myConnection.prepareStatement("SELECT jobID, subTypeID, noticeID, systemName, timeStamp,exitCode, status, resourceID, details FROM hpmxAutomationTaskResults " + " WHERE jobID=?" + " ORDER BY " + sortOrder);
            }
            // Unlike the single-row read, the job ID is bound without trimming, so it must already
            // match the stored, trimmed value.
            stmt.setString(1, pJobID);
            rSet = stmt.executeQuery();
            while (rSet.next()) {
                // A fresh instance per row; its constructor defaults are all overwritten from the
                // row, including timeStamp.
                final AutomationTaskStatus ts = new AutomationTaskStatus();
                // Values are stored without trimming here, unlike the single-row read.
                ts.jobID = rSet.getString("jobID");
                ts.subTypeID = rSet.getInt("subTypeID");
                ts.noticeID = rSet.getInt("noticeID");
                ts.systemName = rSet.getString("systemName");
                ts.timeStamp = rSet.getTimestamp("timeStamp");
                ts.exitCode = rSet.getInt("exitCode");
                ts.status = rSet.getInt("status");
                ts.resourceID = rSet.getString("resourceID");
                ts.details = rSet.getString("details");
                taskResults.add(ts);
            }
            rSet.close();
            rSet = null;
        }
        catch (SQLException sqle) {
            AutomationTaskStatus.myTaskDebug.exception(sqle);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() failed   " + sqle);
        }
        catch (Exception sqle4) {
            AutomationTaskStatus.myTaskDebug.exception(sqle4);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() failed   " + sqle4);
        }
        finally {
            try {
                if (rSet != null) {
                    rSet.close();
                    rSet = null;
                }
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (Exception sqle6) {
                AutomationTaskStatus.myTaskDebug.exception(sqle6);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() failed   " + sqle6);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle7) {
                AutomationTaskStatus.myTaskDebug.exception(sqle7);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:" + this.getClass().getName() + ".readTaskResults() releaseConnection failed   " + sqle7);
            }
        }
        return taskResults;
    }
    
    /**
     * Accepts a comma-separated list where each term is a known attribute name, optionally
     * followed by ASC or DESC, all case-insensitive; any other shape gives false.
     */
    private static boolean isValidSortOrder(final String sortOrder) {
        // String.split drops trailing empty pieces, so "jobID," checks only jobID, while an empty
        // middle term as in "jobID,,status" yields an empty name that matches no attribute and
        // fails.
        for (final String term : sortOrder.split(",")) {
            final String[] parts = term.trim().split("\\s+");
            // More than two words, or a second word other than ASC or DESC, rejects the whole
            // order; for example, "noticeID desc" passes and "noticeID desc nulls" fails.
            if (parts.length > 2 || (parts.length == 2 && !parts[1].equalsIgnoreCase("ASC") && !parts[1].equalsIgnoreCase("DESC"))) {
                return false;
            }
            boolean known = false;
            // The name is compared ignoring case against each persistent attribute; "STATUS"
            // matches "status".
            for (final String attr : AutomationTaskStatus.AUTOMATION_TASK_RESULTS_ATTRIBS) {
                if (attr.equalsIgnoreCase(parts[0])) {
                    known = true;
                }
            }
            if (!known) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Deletes every row older than the configured retention age, using a different age test per
     * database, and always returns true, even when the delete failed.
     */
    public static boolean removeOldResults() {
        AutomationTaskStatus.myTaskDebug.log(4, "Deleting old job results from hpmxAutomationTaskResults");
        final MxServerProperty props = new MxServerProperty();
        // The retention age is read in days from the server property MX_JOB_MAX_COMPLETED_JOB_AGE.
        final int JOB_RETAIN_DAYS = props.getIntProperty("MX_JOB_MAX_COMPLETED_JOB_AGE");
        // For example, 7 days gives 7 × 86400 = 604800 seconds; int arithmetic overflows above
        // 24855 days.
        final int JOB_RETAIN_SECONDS = JOB_RETAIN_DAYS * 24 * 60 * 60;
        Connection myConnection = null;
        Statement stmt = null;
        String sqlcmd = "";
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("hpmxAutomationTaskStatus.removeOldStatus");
            stmt = myConnection.createStatement();
            // PostgreSQL compares the difference of the two times in epoch seconds against the
            // seconds limit, so a row exactly 7 days plus one second old is removed when the limit
            // is 7 days.
            if (MxCMS.isPostgreSQL()) {
                sqlcmd = "DELETE FROM hpmxAutomationTaskResults  WHERE date_part('epoch', CURRENT_TIMESTAMP)  - date_part('epoch', timestamp) > " + JOB_RETAIN_SECONDS;
            }
            else if (MxCMS.isMsSQL()) {
                // SQL Server's DATEDIFF counts the day boundaries crossed, so with a limit of 7 a
                // row goes once eight calendar days have passed, whatever the time of day.
                sqlcmd = "DELETE FROM hpmxAutomationTaskResults  WHERE DATEDIFF(day, timestamp, getdate())  > " + JOB_RETAIN_DAYS;
            }
            else if (MxCMS.isOracle()) {
                // Oracle takes the text of the timestamp difference up to its first space, which
                // is the day count, converts it to a number and compares whole days.
                sqlcmd = "DELETE FROM hpmxAutomationTaskResults  WHERE trunc(to_number(substr((CURRENT_TIMESTAMP - timestamp),1,instr((CURRENT_TIMESTAMP - timestamp),' '))))  > " + JOB_RETAIN_DAYS;
            }
            // When no database branch matched, the statement is given the empty string; any
            // resulting exception is only logged.
            stmt.executeUpdate(sqlcmd);
            stmt.close();
            stmt = null;
        }
        catch (SQLException sqle) {
            AutomationTaskStatus.myTaskDebug.exception(sqle);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:hpmxAutomationTaskStatus.removeOldStatus failed   " + sqle);
        }
        catch (Exception sqle4) {
            AutomationTaskStatus.myTaskDebug.exception(sqle4);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:hpmxAutomationTaskStatus.removeOldStatus failed   " + sqle4);
        }
        finally {
            try {
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (Exception sqle6) {
                AutomationTaskStatus.myTaskDebug.exception(sqle6);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:hpmxAutomationTaskStatus.removeOldStatus failed   " + sqle6);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle7) {
                AutomationTaskStatus.myTaskDebug.exception(sqle7);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:hpmxAutomationTaskStatus.removeOldStatus releaseConnection failed   " + sqle7);
            }
        }
        // The result does not reflect success, so callers cannot detect a failed purge from it.
        return true;
    }
    
    /**
     * Deletes every row of one job regardless of age, and like the other purge it always returns
     * true.
     */
    public static boolean removeOldResults(final String jobId) {
        AutomationTaskStatus.myTaskDebug.log(4, "Deleting old job results from hpmxAutomationTaskResults");
        Connection myConnection = null;
        PreparedStatement stmt = null;
        String sqlcmd = "";
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("hpmxAutomationTaskStatus.removeOldStatus");
            // The job ID is bound as a parameter and is not trimmed, so it must equal the stored
            // value exactly.
            sqlcmd = "DELETE FROM hpmxAutomationTaskResults  WHERE jobId = ?";
            stmt = myConnection.prepareStatement(sqlcmd);
            stmt.setString(1, jobId);
            stmt.executeUpdate();
            stmt.close();
            stmt = null;
        }
        catch (SQLException sqle) {
            AutomationTaskStatus.myTaskDebug.exception(sqle);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:hpmxAutomationTaskStatus.removeOldStatus failed   " + sqle);
        }
        catch (Exception sqle4) {
            AutomationTaskStatus.myTaskDebug.exception(sqle4);
            AutomationTaskStatus.myTaskDebug.log(4, "DatabaseError:hpmxAutomationTaskStatus.removeOldStatus failed   " + sqle4);
        }
        finally {
            try {
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (Exception sqle6) {
                AutomationTaskStatus.myTaskDebug.exception(sqle6);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:hpmxAutomationTaskStatus.removeOldStatus failed   " + sqle6);
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            }
            catch (SQLException sqle7) {
                AutomationTaskStatus.myTaskDebug.exception(sqle7);
                AutomationTaskStatus.myTaskDebug.log(1, "DatabaseError:hpmxAutomationTaskStatus.removeOldStatus releaseConnection failed   " + sqle7);
            }
        }
        return true;
    }
    
    static {
        // The attribute order here is jobID, subTypeID, systemName, noticeID, which differs from
        // the SQL column order; only membership matters for the sort check.
        myTaskDebug = new DebugSubsystem(AutomationTaskStatus.class);
        AUTOMATION_TASK_RESULTS_ATTRIBS = new String[] { "jobID", "subTypeID", "systemName", "noticeID", "timeStamp", "exitCode", "status", "resourceID", "details" };
    }
}
