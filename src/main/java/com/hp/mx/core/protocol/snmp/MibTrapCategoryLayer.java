package com.hp.mx.core.protocol.snmp;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.protocol.snmp.mibmgr.db.DbSql;
import com.hp.mx.database.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The state of one trap definition that MibTrap reads and writes: the trapItems fields, the
 * alert type texts, the service settings and a dirty flag per editable field. It also keeps the
 * trap categories (trapCategoryTypes) and the table of severity ids, and reads the rows of the
 * MIB queries MibTrap runs (handler codes 1, 8, 12 and 13).
 */
public class MibTrapCategoryLayer extends DbSql
{
    /** Handler codes of the performQuery2 calls in MibTrap. */
    static final int TRAP_INFO = 1;
    /**
     * These must equal the codes MibTrap passes to performQuery2; a mismatch sends the rows to
     * DbSql instead.
     */
    static final int TRAP_VARBINDS = 8;
    static final int TRAPIDS_BY_FILEID = 12;
    static final int TRAPDATA_IDS_BY_TRAPID = 13;

    /** Severity id (the AlertSeverity number stored in trapItems) to its upper-case name, e.g. 100 to "INFORMATIONAL". */
    public static Hashtable severityTable = null;

    protected String trapName;
    protected int trapId;
    protected String trapEnterprise;
    protected int specificId;
    protected int genericId;
    protected String severity;
    protected int severityId;
    protected String noticeType;
    protected String noticeDescription;
    protected String category;
    protected String enable;
    protected String svcProvider;
    protected String svcProviderUrl;
    protected String svcEventEnable;
    protected String svcEventUrl;
    protected String rulehandler;
    protected String noticehandler;
    protected String msgFormatString;
    protected int varbindCount;
    /** The varbind MIB ids (Integer) of the trap in varbind order; null until MibTrap loads them. */
    protected Vector varbinds;
    /** Ids from the last id-list query (trap ids of a MIB file, or trapData record ids of a trap). */
    public Vector objList = new Vector(50, 10);

    protected boolean dirty_severity;
    protected boolean dirty_category;
    protected boolean dirty_msgFormatString;
    protected boolean dirty_noticehandler;
    protected boolean dirty_rulehandler;
    protected boolean dirty_description;
    protected boolean dirty_type;
    protected boolean dirty_provider;
    protected boolean dirty_providerURL;
    protected boolean dirty_serviceEnable;
    protected boolean dirty_eventURL;
    protected boolean dirty_enable;

    public MibTrapCategoryLayer()
    {
        super();
        // Built by the first constructor and reused by every later one.
        if (severityTable == null)
        {
            Hashtable table = new Hashtable();
            Iterator it = AlertSeverity.getAllEntries().iterator();
            while (it.hasNext())
            {
                AlertSeverity sev = (AlertSeverity) it.next();
                // Keyed by Integer so that lookups with new Integer(severityId) in retrieveResults
                // match.
                table.put(new Integer(sev.getNoticeSeverity()), sev.toString().toUpperCase());
            }
            // Assigned only once complete, so no object sees a half-filled table.
            severityTable = table;
        }
        // Runs after the table exists; a new object starts with the same defaults as a reused one.
        initDefaults();
    }

    /**
     * Resets every field to "not loaded" so one object can be reused for the next trap: ids and
     * counts -1 (generic and specific id 0), texts null, the service provider and its URLs "NONE",
     * the service event flag "UNDEFINED", and no dirty flags.
     */
    public void initDefaults()
    {
        trapName = null;
        trapId = -1;
        trapEnterprise = null;
        // Generic and specific ids start at 0 rather than -1.
        specificId = 0;
        genericId = 0;
        severity = null;
        severityId = -1;
        noticeType = null;
        noticeDescription = null;
        category = null;
        enable = null;
        // The service settings start as the text "NONE", not null.
        svcProvider = "NONE";
        svcProviderUrl = "NONE";
        svcEventUrl = "NONE";
        svcEventEnable = "UNDEFINED";
        rulehandler = null;
        noticehandler = null;
        msgFormatString = null;
        varbindCount = -1;
        // TRAP_VARBINDS appends to this vector, so a Vector must be assigned before that query
        // runs.
        varbinds = null;
        // Emptied rather than replaced, since objList is public and others may hold it.
        objList.removeAllElements();
        clearAllDirty();
    }

    public void clearAllDirty()
    {
        dirty_severity = false;
        dirty_category = false;
        dirty_msgFormatString = false;
        dirty_noticehandler = false;
        dirty_rulehandler = false;
        dirty_description = false;
        dirty_type = false;
        dirty_provider = false;
        dirty_providerURL = false;
        dirty_serviceEnable = false;
        dirty_eventURL = false;
        dirty_enable = false;
    }

    /**
     * Gives the id of a trap category in trapCategoryTypes, adding the category (next free id)
     * when it is not there yet.
     *
     * @return the cat_id, or 0 (no category) when the database cannot be reached
     */
    public int createCategory(String categoryName)
    {
        int catId = 0;
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            con = DatabaseManager.getDefaultDatabase().getConnection("protocol.snmp.MibTrapCategoryLayer.createCategory");
            stmt = con.prepareStatement("SELECT cat_id FROM trapCategoryTypes WHERE category_type = ?");
            stmt.setString(1, categoryName);
            rs = stmt.executeQuery();
            // Returning here still runs the finally block, which closes the result set and
            // statement and releases the connection.
            if (rs.next())
                return rs.getInt("cat_id");
            // Closed before the variables are reused, so only the latest statement is left for
            // finally to close.
            rs.close();
            stmt.close();
            stmt = con.prepareStatement("SELECT MAX(cat_id) FROM trapCategoryTypes");
            rs = stmt.executeQuery();
            // an empty table gives SQL NULL, read as 0, so the first category gets id 1
            int nextId = rs.next() ? rs.getInt(1) + 1 : 1;
            rs.close();
            stmt.close();
            stmt = con.prepareStatement("INSERT INTO trapCategoryTypes (cat_id, category_type) VALUES (?, ?)");
            stmt.setInt(1, nextId);
            stmt.setString(2, categoryName);
            stmt.executeUpdate();
            // Set only after the insert succeeds; any failure before this returns 0.
            catId = nextId;
        }
        catch (SQLException e)
        {
            myDebug.error("Cannot find or add trap category " + categoryName + ": " + e);
            myDebug.exception(e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
                // The connection goes back to DatabaseManager rather than being closed.
                if (con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
            }
            catch (SQLException e)
            {
                myDebug.exception(e);
            }
        }
        return catId;
    }

    /**
     * Reads the rows of MibTrap's queries: the trapItems row of a trap (1), its varbind MIB ids
     * (8), the trap ids of a MIB file (12), the trapData record ids of a trap (13); other codes go
     * to DbSql.
     */
    @Override
    protected boolean retrieveResults(ResultSet rs, int handlerCode)
    {
        try
        {
            switch (handlerCode)
            {
                case TRAP_INFO:
                    // Only the first row is read; with no row the fields keep their previous
                    // values and the result is still true.
                    if (rs.next())
                    {
                        trapId = rs.getInt("trap_id");
                        trapEnterprise = rs.getString("trap_enterprise").trim();
                        genericId = rs.getInt("trap_generic_id");
                        specificId = rs.getInt("trap_specific_id");
                        severityId = rs.getInt("trap_severity_id");
                        // Null when the stored id has no AlertSeverity entry.
                        severity = (String) severityTable.get(new Integer(severityId));
                        varbindCount = rs.getInt("varbind_count");
                    }
                    return true;
                case TRAP_VARBINDS:
                    // Appends without clearing, so running it twice on the same vector repeats the
                    // ids.
                    while (rs.next())
                        varbinds.addElement(new Integer(rs.getInt("varbind_mib_id")));
                    return true;
                case TRAPIDS_BY_FILEID:
                    // Cleared first, so objList holds only this query's ids.
                    objList.removeAllElements();
                    while (rs.next())
                        objList.addElement(new Integer(rs.getInt("trap_id")));
                    return true;
                case TRAPDATA_IDS_BY_TRAPID:
                    objList.removeAllElements();
                    while (rs.next())
                        objList.addElement(new Integer(rs.getInt("rec_id")));
                    return true;
                default:
                    return super.retrieveResults(rs, handlerCode);
            }
        }
        catch (SQLException e)
        {
            myDebug.error("Error reading trap query results " + e);
            myDebug.exception(e);
            // False tells the caller the rows could not be read; the fields may be partly set.
            return false;
        }
    }
}
