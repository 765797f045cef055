package com.hp.mx.devtool.dbinit;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.utilities.debug.MxTracer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * Fills the type tables that the MIB compiler and the trap handling look their ids up in:
 * trapSyntaxTypes (syntax_id, syntax_type), trapAccessTypes (access_id, access_type),
 * trapStatusTypes (status_id, status_type) and trapSeverityTypes (severity_id, severity_type).
 * Names are upper case, as the lookups compare them; rows already there are kept.
 * <p>
 * Syntax 8 is the entry of a table and 9 a node without syntax, the ids the MIB compiler gives
 * such nodes itself; OBJECT IDENTIFIER is stored as OBJECT_IDENTIFIER, the name the trap display
 * looks for. Severities are the alert severities, by number.
 */
public class InitTrapInfo
{
    private static final MxTracer DEBUG = new MxTracer(InitTrapInfo.class);

    private static final String[] SYNTAX_TYPES = {
        "INTEGER", "OCTET STRING", "OBJECT_IDENTIFIER", "NULL", "IPADDRESS", "COUNTER", "GAUGE",
        "SEQUENCE", "NONE", "TIMETICKS", "OPAQUE", "PHYSADDRESS", "OCTET", "SEQUENCEOF" };

    private static final String[] ACCESS_TYPES = {
        "NOT-ACCESSIBLE", "READ-ONLY", "WRITE-ONLY", "READ-WRITE", "READ-CREATE", "ACCESSIBLE-FOR-NOTIFY" };

    private static final String[] STATUS_TYPES = {
        "MANDATORY", "OPTIONAL", "OBSOLETE", "DEPRECATED", "CURRENT" };

    /** Adds the missing rows of all four tables (ids from 1 in the order above). */
    public static void RegisterDefaultTrapInfo(Connection c) throws SQLException
    {
        DEBUG.enter("RegisterDefaultTrapInfo");
        register(c, "trapSyntaxTypes", "syntax", SYNTAX_TYPES);
        register(c, "trapAccessTypes", "access", ACCESS_TYPES);
        register(c, "trapStatusTypes", "status", STATUS_TYPES);
        Iterator it = AlertSeverity.getAllEntries().iterator();
        while (it.hasNext())
        {
            AlertSeverity severity = (AlertSeverity) it.next();
            // The severity id is the alert severity's notice number, not a position, and the name
            // is upper-cased to match the lookups.
            registerType(c, "trapSeverityTypes", "severity", severity.getNoticeSeverity(),
                         severity.toString().toUpperCase());
        }
        DEBUG.exit("RegisterDefaultTrapInfo");
    }

    private static void register(Connection c, String table, String prefix, String[] names) throws SQLException
    {
        for (int i = 0; i < names.length; i++)
            registerType(c, table, prefix, i + 1, names[i]);
    }

    /** Adds the row (id, name) to table unless a row with that id exists. */
    private static void registerType(Connection c, String table, String prefix, int id, String name)
        throws SQLException
    {
        // Table and column names cannot be bound as parameters, so they are joined into the SQL
        // text; only the id is bound.
        PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM " + table + " WHERE " + prefix + "_id = ?");
        try
        {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            // A row counts as present by id alone, so an existing row keeps its name even when it
            // differs from the one given here.
            boolean exists = rs.next() && rs.getInt(1) > 0;
            rs.close();
            if (exists)
                return;
        }
        finally
        {
            // The query statement is closed before the insert statement is prepared, so at most
            // one statement is open at a time.
            ps.close();
        }
        ps = c.prepareStatement("INSERT INTO " + table + " (" + prefix + "_id, " + prefix + "_type) VALUES (?, ?)");
        try
        {
            ps.setInt(1, id);
            ps.setString(2, name);
            ps.executeUpdate();
        }
        finally
        {
            ps.close();
        }
    }
}
