package com.hp.mx.core.tools.identification;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * These are essentially global information to enable quick lookups of
 * DMI system type manager rules (table stm_rules_dmi).
 *
 * The rows are held under the keys "1" to GetDmiDevIDTableEntryCount(), in rule priority order,
 * so DmiSTMIdentifier walks them by number. Each rule names up to three MIF attributes
 * (component, group, subgroup, attribute, index), the value expected for each and the compare
 * rule (1 starts with, 2 contains, 3 equals, 4 ends with). Text columns are kept as stored
 * (trimmed), so a null column stays null and the identifier can tell a damaged row apart.
 */
public class DmiDeviceIdentifyTable {

    public static DebugSubsystem debugLogger = new DebugSubsystem(
        DmiDeviceIdentifyTable.class,
        "Used for identification task, System Type Manager rules for DMI");

    private static final String SELECT_RULES =
        "SELECT productType, productSubType, productModel, management_url, priority, "
        + "Comp1, Group1, SGroup1, Attrib1, Index1, Val1, Rule1, "
        + "Comp2, Group2, SGroup2, Attrib2, Index2, Val2, Rule2, "
        + "Comp3, Group3, SGroup3, Attrib3, Index3, Val3, Rule3 "
        + "FROM stm_rules_dmi ORDER BY priority";

    /**
     * rule number ("1".."n") to its DmiRuleRow
     */
    private static Hashtable dmiDevIDTable = new Hashtable(100);

    /**
     * This builds the fast lookup table from the rows of stm_rules_dmi. A database error leaves
     * the rows read so far.
     */
    public static synchronized void BuildDmiDeviceIdentifyTable() {
        debugLogger.fine("DMI: loading stm_rules_dmi ");
        // The table is emptied first, so a rebuild never keeps rules from an earlier load; after a
        // database error it holds only the rows read in this call.
        dmiDevIDTable.clear();

        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            con = DatabaseManager.getDefaultDatabase().getConnection("DmiDeviceIdentifyTable.BuildDmiDeviceIdentifyTable");
            stmt = con.createStatement();
            rs = stmt.executeQuery(SELECT_RULES);
            // The count is raised before the put, so keys run from "1" with no gaps. Because of
            // ORDER BY priority, "1" is the row with the lowest priority value. Three rows give
            // "1", "2", "3" and an entry count of 3.
            int count = 0;
            while (rs.next()) {
                DmiRuleRow row = new DmiRuleRow();
                // JDBC getInt reads SQL NULL as 0, so a missing type, subtype or priority is 0
                // here, never -1.
                row.productType = rs.getInt("productType");
                row.productSubType = rs.getInt("productSubType");
                row.productModel = trim(rs.getString("productModel"));
                row.mgmtUrl = trim(rs.getString("management_url"));
                row.priority = rs.getInt("priority");
                for (int i = 0; i < 3; i++) {
                    // The columns are numbered from 1 and the arrays from 0, so i = 0 reads Comp1,
                    // Group1 and so on into slot 0.
                    String n = Integer.toString(i + 1);
                    row.comp[i] = trim(rs.getString("Comp" + n));
                    row.group[i] = trim(rs.getString("Group" + n));
                    row.sgroup[i] = trim(rs.getString("SGroup" + n));
                    row.attrib[i] = trim(rs.getString("Attrib" + n));
                    row.index[i] = trim(rs.getString("Index" + n));
                    row.val[i] = trim(rs.getString("Val" + n));
                    // A NULL compare rule reads as 0, which is none of the rules 1 to 4.
                    row.rule[i] = rs.getInt("Rule" + n);
                }
                count++;
                dmiDevIDTable.put(Integer.toString(count), row);
            }
            debugLogger.fine("DMI: loaded " + count + " stm_rules_dmi rules");
        }
        catch (SQLException e) {
            debugLogger.error("DMI: cannot load stm_rules_dmi " + e);
            debugLogger.exception(e);
        }
        finally {
            // The result set is closed before its statement. The connection is released in its own
            // try, so it goes back to DatabaseManager even when closing these throws.
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            }
            catch (SQLException e) {
                debugLogger.exception(e);
            }
            if (con != null) {
                try {
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
                }
                catch (SQLException e) {
                    debugLogger.exception(e);
                }
            }
        }
    }

    /**
     * This deletes the fast DMI system type manager rule lookup table; it is built again on the
     * next BuildDmiDeviceIdentifyTable.
     */
    public static synchronized void DeleteDmiDeviceIdentifyTable() {
        debugLogger.warning("DMI: clearing stm_rules_dmi ");
        dmiDevIDTable.clear();
    }

    /**
     * Every access to the table locks the class, so a lookup made during a rebuild waits for the
     * rebuild to finish. A walk over keys 1..n across several calls can still see a rebuild that
     * runs between two of the calls.
     */
    public static synchronized int GetDmiDevIDTableEntryCount() {
        return dmiDevIDTable.size();
    }

    /**
     * Slot 0 holds the columns ending in 1. An unknown key gives null, the same as a NULL column.
     */
    public static String GetComp1(String key) { return attr(key, 0, COMP); }
    public static String GetGroup1(String key) { return attr(key, 0, GROUP); }
    public static String GetSGroup1(String key) { return attr(key, 0, SGROUP); }
    public static String GetAttrib1(String key) { return attr(key, 0, ATTRIB); }
    public static String GetIndex1(String key) { return attr(key, 0, INDEX); }
    public static String GetVal1(String key) { return attr(key, 0, VAL); }
    /**
     * An unknown key gives 0, which names no compare rule.
     */
    public static int GetRule1(String key) { return rule(key, 0); }

    public static String GetComp2(String key) { return attr(key, 1, COMP); }
    public static String GetGroup2(String key) { return attr(key, 1, GROUP); }
    public static String GetSGroup2(String key) { return attr(key, 1, SGROUP); }
    public static String GetAttrib2(String key) { return attr(key, 1, ATTRIB); }
    public static String GetIndex2(String key) { return attr(key, 1, INDEX); }
    public static String GetVal2(String key) { return attr(key, 1, VAL); }
    public static int GetRule2(String key) { return rule(key, 1); }

    public static String GetComp3(String key) { return attr(key, 2, COMP); }
    public static String GetGroup3(String key) { return attr(key, 2, GROUP); }
    public static String GetSGroup3(String key) { return attr(key, 2, SGROUP); }
    public static String GetAttrib3(String key) { return attr(key, 2, ATTRIB); }
    public static String GetIndex3(String key) { return attr(key, 2, INDEX); }
    public static String GetVal3(String key) { return attr(key, 2, VAL); }
    public static int GetRule3(String key) { return rule(key, 2); }

    /**
     * @return the rule priority (1 is the best), -1 for an unknown rule number
     */
    public static synchronized int GetPriority(String key) {
        DmiRuleRow row = (DmiRuleRow) dmiDevIDTable.get(key);
        return (row == null) ? -1 : row.priority;
    }

    /**
     * @return the product type ordinal, -1 for an unknown rule number
     */
    public static synchronized int GetProductType(String key) {
        DmiRuleRow row = (DmiRuleRow) dmiDevIDTable.get(key);
        return (row == null) ? -1 : row.productType;
    }

    /**
     * @return the product subtype ordinal, -1 for an unknown rule number
     */
    public static synchronized int GetProductSubType(String key) {
        DmiRuleRow row = (DmiRuleRow) dmiDevIDTable.get(key);
        return (row == null) ? -1 : row.productSubType;
    }

    public static synchronized String GetProductModel(String key) {
        DmiRuleRow row = (DmiRuleRow) dmiDevIDTable.get(key);
        return (row == null) ? null : row.productModel;
    }

    public static synchronized String GetMgmtUrl(String key) {
        DmiRuleRow row = (DmiRuleRow) dmiDevIDTable.get(key);
        return (row == null) ? null : row.mgmtUrl;
    }

    /**
     * These select the array that attr reads. Any value outside 0 to 4 falls through to VAL.
     */
    private static final int COMP = 0;
    private static final int GROUP = 1;
    private static final int SGROUP = 2;
    private static final int ATTRIB = 3;
    private static final int INDEX = 4;
    private static final int VAL = 5;

    /**
     * slot must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException when the key
     * exists.
     */
    private static synchronized String attr(String key, int slot, int part) {
        DmiRuleRow row = (DmiRuleRow) dmiDevIDTable.get(key);
        if (row == null) {
            return null;
        }
        switch (part) {
            case COMP: return row.comp[slot];
            case GROUP: return row.group[slot];
            case SGROUP: return row.sgroup[slot];
            case ATTRIB: return row.attrib[slot];
            case INDEX: return row.index[slot];
            default: return row.val[slot];
        }
    }

    private static synchronized int rule(String key, int slot) {
        DmiRuleRow row = (DmiRuleRow) dmiDevIDTable.get(key);
        return (row == null) ? 0 : row.rule[slot];
    }

    /**
     * Only whitespace is removed. null stays null, and an all-blank column becomes "".
     */
    private static String trim(String s) {
        return (s == null) ? null : s.trim();
    }

    /**
     * One row of stm_rules_dmi.
     */
    private static class DmiRuleRow {
        int productType;
        int productSubType;
        String productModel;
        String mgmtUrl;
        int priority;
        String[] comp = new String[3];
        String[] group = new String[3];
        String[] sgroup = new String[3];
        String[] attrib = new String[3];
        String[] index = new String[3];
        String[] val = new String[3];
        int[] rule = new int[3];
    }
}
