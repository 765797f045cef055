/*
 * Stores and maintains device-identification rules in the stm_rules_dmi table, where each rule
 * ties a product model, type, subtype and management URL to up to three conditions, each made of a
 * caret-separated element path, a value and a numeric compare rule. An instance serves both as a
 * data holder that getRules and getRule fill, and as the service that adds, edits, deletes and
 * duplicate-checks rows. Priorities are treated as positions 1..N, where N is the row count from
 * getMaxPriority, and add, edit and delete shift neighbouring rows with UPDATE statements before
 * writing their own row. Each public database method opens a connection into the shared con, stmt
 * and rs fields and releases it in finally, so one instance must not run two calls at once, and
 * getMaxPriority relies on stmt already being open. Outcomes are reported through lastError and
 * lastMessage rather than exceptions, and every successful add, edit or delete ends by calling
 * DmiDeviceIdentifyTable.DeleteDmiDeviceIdentifyTable.
 */
package com.hp.mx.core.tools.identification.systypmgr;

import com.hp.mx.core.tools.identification.DmiDeviceIdentifyTable;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class DMIRule implements STMRule_t {
    /**
     * Shared logger; checkRule traces its comparison strings at level 30, and every cleanup block
     * logs the exceptions it swallows here.
     */
    protected static final DebugSubsystem myDebug = new DebugSubsystem(DMIRule.class);
    /**
     * Product model name; getRule, deleteRule and editRule use it as the lookup key for rows.
     */
    protected String devName;
    protected int devType;
    protected int devSubType;
    /**
     * Management URL stored in the management_url column.
     */
    protected String url;
    /**
     * Rule priority; deleteRule also uses this field as scratch space for the priority of the row
     * it removes.
     */
    protected int rulePriority;
    /**
     * Three condition paths, filled by getRules and getRule in the form "comp ^group ^sgroup
     * ^attrib ^index", with a space before each caret.
     */
    protected String[] dmiElement;
    /**
     * Expected value for each of the three conditions, parallel to dmiElement by index.
     */
    protected String[] dmiVal;
    /**
     * Numeric compare rule for each of the three conditions, parallel to dmiElement and dmiVal.
     */
    protected int[] compareRule;

    /**
     * Builds an empty rule with three blank condition slots and priority 1, which is the shape
     * getRules and getRule then overwrite from a row.
     */
    public DMIRule() {
        this.devName = "";
        this.devType = 0;
        this.devSubType = 0;
        this.url = "";
        this.rulePriority = 1;
        // Field initializers run before the constructor body whatever their position in the class,
        // so this assignment is the value that remains.
        this.lastError = 0;
        this.dmiElement = new String[3];
        this.dmiVal = new String[3];
        this.compareRule = new int[3];

        for (int i = 0; i < 3; i++) {
            this.dmiElement[i] = "";
            this.dmiVal[i] = "";
            this.compareRule[i] = 0;
        }
    }

    /**
     * Connection, statement and result set are instance fields shared by every method; each public
     * method sets them and nulls them in finally so that the next call starts clean.
     */
    private Connection con = null;
    private Statement stmt = null;
    private ResultSet rs;
    /**
     * Text of the most recently built SQL statement, overwritten by every method including
     * getMaxPriority.
     */
    private String sqlcmd;

    /**
     * Status of the last call: 0 for success, 1 for failure.
     */
    private int lastError = 0;
    /**
     * Status message for the UI; entry 0 is a message key and any further entries are its
     * arguments, for example {"MSG_PRIORITY_CHANGED", requested, applied}.
     */
    private String[] lastMessage = {"MSG_NULL"};

    /**
     * Inserts a new rule at the requested priority after splitting each condition path into its
     * five parts, and returns false with lastError 1 on any SQLException. Rows at or below the
     * requested priority are pushed down by one, and a priority past the end is clamped to the
     * next free position.
     */
    public boolean addRule(String devName, int devType, int devSubType, String url, String url_desc, String override_flag, String modifiedByUser_flag, int rulePriority, String dmiElement1, String dmiVal1, int compareRule1, String dmiElement2, String dmiVal2, int compareRule2, String dmiElement3, String dmiVal3, int compareRule3) {
        int count = 0;
        int maxPriority = 1;

        this.lastError = 0;

        String[] comp = {"", "", ""};
        String[] group = {"", "", ""};
        String[] sgroup = {"", "", ""};
        String[] attrib = {"", "", ""};
        String[] index = {"", "", ""};

        // StringTokenizer collapses consecutive carets and drops empty tokens, so "A^^C" gives
        // comp A and group C; parts beyond the fifth are ignored and missing parts stay "".
        // Example: "A^B^C^D" gives comp A, group B, sgroup C, attrib D and index "".
        for (int i = 0; i < 3; i++) {
            StringTokenizer st;
            if (i == 0) {
                st = new StringTokenizer(dmiElement1, "^");
            } else if (i == 1) {
                st = new StringTokenizer(dmiElement2, "^");
            } else
                st = new StringTokenizer(dmiElement3, "^");
            int j = 0;
            while (st.hasMoreTokens()) {
                String t = st.nextToken();
                switch (j) {
                    case 0:
                        comp[i] = t;
                        break;
                    case 1:
                        group[i] = t;
                        break;
                    case 2:
                        sgroup[i] = t;
                        break;
                    case 3:
                        attrib[i] = t;
                        break;
                    case 4:
                        index[i] = t;
                }
                j++;
            }

        }

        // A missing index part is stored as "0", which matches the index that checkRule assumes
        // for stored rows.
        for (int i = 0; i < 3; i++) {
            if (index[i].compareTo("") == 0)
                index[i] = "0";
        }

        try {
            // The statement must exist before getMaxPriority runs, because that method queries
            // through this.stmt.
            this.con = DatabaseManager.getDefaultDatabase().getConnection("compaq.Discovery.DTMgr.DMIRule.addRule");
            this.stmt = this.con.createStatement();

            // The row count taken before insertion is the highest valid priority, so the new row
            // can go at most one place past it.
            maxPriority = getMaxPriority();

            // Example with 5 rows: a request for 9 becomes 6 and sets the message to
            // MSG_PRIORITY_CHANGED, "9", "6"; a request for 3 moves rows 3..5 to 4..6 and inserts
            // at 3; a request for 6 shifts nothing.
            if (rulePriority > maxPriority) {
                this.lastMessage = new String[3];
                this.lastMessage[0] = "MSG_PRIORITY_CHANGED";
                this.lastMessage[1] = Integer.toString(rulePriority);
                rulePriority = maxPriority + 1;
                this.lastMessage[2] = Integer.toString(rulePriority);
            } else {
                this.lastMessage = new String[1];
                this.lastMessage[0] = "MSG_NULL";
                sqlcmd = "UPDATE stm_rules_dmi  SET priority = priority+1 " + "WHERE priority >= " + rulePriority;
                stmt.executeUpdate(sqlcmd);
            }

            // Values are spliced into the SQL text after passing through
            // InvalidCharCheck.sqlSafeThis; numbers go in unquoted and strings quoted, and only
            // devName is trimmed.
            sqlcmd = "INSERT INTO stm_rules_dmi ( " +
                    "productModel, productType, productSubType, management_url, management_url_desc, priority, override_flag, modified_by_user_flag, " +
                    "Comp1, Group1, SGroup1, Attrib1, Index1, Val1, Rule1, " +
                    "Comp2, Group2, SGroup2, Attrib2, Index2, Val2, Rule2, " +
                    "Comp3, Group3, SGroup3, Attrib3, Index3, Val3, Rule3) " +
                    "VALUES ( " +
                    "\'" + InvalidCharCheck.sqlSafeThis(devName.trim()) + "\'," +
                    InvalidCharCheck.sqlSafeThis(Integer.toString(devType)) + "," +
                    InvalidCharCheck.sqlSafeThis(Integer.toString(devSubType)) + "," +
                    "\'" + InvalidCharCheck.sqlSafeThis(url) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(url_desc) + "\'," +
                    InvalidCharCheck.sqlSafeThis(Integer.toString(rulePriority)) + "," +
                    "\'" + InvalidCharCheck.sqlSafeThis(override_flag) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(modifiedByUser_flag) + "\'," +

                    "\'" + InvalidCharCheck.sqlSafeThis(comp[0]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(group[0]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(sgroup[0]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(attrib[0]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(index[0]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(dmiVal1) + "\'," +
                    InvalidCharCheck.sqlSafeThis(Integer.toString(compareRule1)) + "," +

                    "\'" + InvalidCharCheck.sqlSafeThis(comp[1]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(group[1]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(sgroup[1]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(attrib[1]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(index[1]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(dmiVal2) + "\'," +
                    InvalidCharCheck.sqlSafeThis(Integer.toString(compareRule2)) + "," +

                    "\'" + InvalidCharCheck.sqlSafeThis(comp[2]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(group[2]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(sgroup[2]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(attrib[2]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(index[2]) + "\'," +
                    "\'" + InvalidCharCheck.sqlSafeThis(dmiVal3) + "\'," +
                    InvalidCharCheck.sqlSafeThis(Integer.toString(compareRule3)) + ")";

            stmt.executeUpdate(sqlcmd);
        } catch (SQLException e) {
            this.lastError = 1;
            return false;
        } finally {
            // Closes the statement and returns the connection to the DatabaseManager pool, nulling
            // both fields; an error during cleanup is only logged and does not change the return
            // value.
            try {
                if (this.stmt != null) {
                    this.stmt.close();
                    this.stmt = null;
                }
                if (this.con != null) {
                    DatabaseManager.getDefaultDatabase().releaseConnection(this.con);
                    this.con = null;
                }
            } catch (Exception e) {
                myDebug.exception(e);
            }
        }
        // Reached only after a successful insert; clears the device identify table kept by
        // DmiDeviceIdentifyTable.
        DmiDeviceIdentifyTable.DeleteDmiDeviceIdentifyTable();
        return true;
    }


    /**
     * Returns every rule of one product type sorted by productModel, or every rule when
     * productType is 999, each wrapped in a new DMIRule. An SQLException leaves lastError
     * untouched and returns the rows read before the failure, which may be none.
     */
    public List getRules(int productType) {
        Vector rules = new Vector();
        DMIRule dmiRule;
        int retval = 0;
        int count = 0;

        try {
            // On Oracle each column is wrapped in NVL, with 1 as the default for numeric columns
            // and '' for text.
            if (MxCMS.isOracle()) {
                StringBuffer sb = new StringBuffer();
                sb.append("SELECT NVL(productType, 1) AS productType, ");
                sb.append(" NVL(productSubType, 1) AS productSubType, ");
                sb.append(" NVL(productModel, '') AS productModel, ");
                sb.append(" NVL(management_url, '') AS management_url, ");
                sb.append(" NVL(priority, 1) AS priority, ");
                sb.append(" NVL(Comp1, '') AS Comp1, NVL(Group1, '') AS Group1, NVL(SGroup1, '') AS SGroup1, ");
                sb.append(" NVL(Attrib1, '') AS Attrib1, NVL(Index1, '') AS Index1, NVL(Val1, '') AS Val1, NVL(Rule1, 1) AS Rule1, ");
                sb.append(" NVL(Comp2, '') AS Comp2, NVL(Group2, '') AS Group2, NVL(SGroup2, '') AS SGroup2, ");
                sb.append(" NVL(Attrib2, '') AS Attrib2, NVL(Index2, '') AS Index2, NVL(Val2, '') AS Val2, NVL(Rule2, 1) AS Rule2, ");
                sb.append(" NVL(Comp3, '') AS Comp3, NVL(Group3, '') AS Group3, NVL(SGroup3, '') AS SGroup3, ");
                sb.append(" NVL(Attrib3, '') AS Attrib3, NVL(Index3, '') AS Index3, NVL(Val3, '') AS Val3, NVL(Rule3, 1) AS Rule3 ");
                sb.append(" FROM stm_rules_dmi ");
                sqlcmd = sb.toString();
            } else {
                sqlcmd = "SELECT productType, productSubType, productModel, management_url, priority, " +
                        "\t\tComp1, Group1, SGroup1, Attrib1, Index1, Val1, Rule1, " +
                        "\t\tComp2, Group2, SGroup2, Attrib2, Index2, Val2, Rule2, " +
                        "\t\tComp3, Group3, SGroup3, Attrib3, Index3, Val3, Rule3 " +
                        " FROM stm_rules_dmi ";
            }

            // 999 is the value that disables the type filter.
            if (999 != productType) {
                sqlcmd = sqlcmd + " WHERE productType=" + InvalidCharCheck.sqlSafeThis(Integer.toString(productType));
            }

            sqlcmd += " ORDER BY productModel";

            this.con = DatabaseManager.getDefaultDatabase().getConnection("compaq.Discovery.DTMgr.DTMui.getProductNames");
            this.stmt = this.con.createStatement();
            this.rs = this.stmt.executeQuery(sqlcmd);
            while (this.rs.next()) {

                dmiRule = new DMIRule();

                // Each row becomes a fresh DMIRule, so the caller gets independent objects rather
                // than this instance.
                dmiRule.devType = this.rs.getInt("productType");
                dmiRule.devSubType = this.rs.getInt("productSubType");
                dmiRule.devName = this.rs.getString("productModel");
                dmiRule.url = this.rs.getString("management_url");
                dmiRule.rulePriority = this.rs.getInt("priority");

                // Path rebuilt with " ^" separators. Example: Comp1 A, Group1 B, SGroup1 C,
                // Attrib1 D and Index1 0 give "A ^B ^C ^D ^0"; tokenizing that again on '^' yields
                // parts with trailing spaces, such as "A ".
                dmiRule.dmiElement[0] = this.rs.getString("Comp1").trim() + " ^" + this.rs.getString("Group1").trim() + " ^" + this.rs.getString("SGroup1").trim() + " ^" + this.rs.getString("Attrib1").trim() + " ^" + this.rs.getString("Index1").trim();
                dmiRule.dmiVal[0] = this.rs.getString("Val1");
                dmiRule.compareRule[0] = this.rs.getInt("Rule1");

                dmiRule.dmiElement[1] = this.rs.getString("Comp2").trim() + " ^" + this.rs.getString("Group2").trim() + " ^" + this.rs.getString("SGroup2").trim() + " ^" + this.rs.getString("Attrib2").trim() + " ^" + this.rs.getString("Index2").trim();
                dmiRule.dmiVal[1] = this.rs.getString("Val2");
                dmiRule.compareRule[1] = this.rs.getInt("Rule2");

                dmiRule.dmiElement[2] = this.rs.getString("Comp3").trim() + " ^" + this.rs.getString("Group3").trim() + " ^" + this.rs.getString("SGroup3").trim() + " ^" + this.rs.getString("Attrib3").trim() + " ^" + this.rs.getString("Index3").trim();
                dmiRule.dmiVal[2] = this.rs.getString("Val3");
                dmiRule.compareRule[2] = this.rs.getInt("Rule3");

                rules.add(dmiRule);
                count++;
            }
            // Resources are closed and nulled on the success path, so the finally block finds
            // nulls and does nothing.
            this.rs.close();
            this.rs = null;
            this.stmt.close();
            this.stmt = null;
            DatabaseManager.getDefaultDatabase().releaseConnection(this.con);
            this.con = null;
        } catch (SQLException e) {
            retval = -1;
        } finally {
            try {
                if (this.rs != null) {
                    this.rs.close();
                    this.rs = null;
                }
                if (this.stmt != null) {
                    this.stmt.close();
                    this.stmt = null;
                }
                if (this.con != null) {
                    DatabaseManager.getDefaultDatabase().releaseConnection(this.con);
                    this.con = null;
                }
            } catch (Exception e) {
                myDebug.exception(e);
            }
        }
        return rules;
    }

    /*
     * Returns null if an exception occurred or no rule matched devName
     */
    public DMIRule getRule(String devName) {
        // lastError is cleared first because the method decides its return value from lastError.
        this.lastError = 0;
        DMIRule dmiRule = new DMIRule();
        int count = 0;

        try {
            this.con = DatabaseManager.getDefaultDatabase().getConnection("compaq.Discovery.DTMgr.DMIRule.getRule");
            this.stmt = this.con.createStatement();

            if (MxCMS.isOracle()) {
                StringBuffer sb = new StringBuffer();
                sb.append("SELECT NVL(productType, 1) AS productType, ");
                sb.append(" NVL(productSubType, 1) AS productSubType, ");
                sb.append(" NVL(productModel, '') AS productModel, ");
                sb.append(" NVL(management_url, '') AS management_url, ");
                sb.append(" NVL(priority, 1) AS priority, ");
                sb.append(" NVL(Comp1, '') AS Comp1, NVL(Group1, '') AS Group1, NVL(SGroup1, '') AS SGroup1, ");
                sb.append(" NVL(Attrib1, '') AS Attrib1, NVL(Index1, '') AS Index1, NVL(Val1, '') AS Val1, NVL(Rule1, 1) AS Rule1, ");
                sb.append(" NVL(Comp2, '') AS Comp2, NVL(Group2, '') AS Group2, NVL(SGroup2, '') AS SGroup2, ");
                sb.append(" NVL(Attrib2, '') AS Attrib2, NVL(Index2, '') AS Index2, NVL(Val2, '') AS Val2, NVL(Rule2, 1) AS Rule2, ");
                sb.append(" NVL(Comp3, '') AS Comp3, NVL(Group3, '') AS Group3, NVL(SGroup3, '') AS SGroup3, ");
                sb.append(" NVL(Attrib3, '') AS Attrib3, NVL(Index3, '') AS Index3, NVL(Val3, '') AS Val3, NVL(Rule3, 1) AS Rule3 ");
                sb.append(" FROM stm_rules_dmi ");

                sb.append("  WHERE productModel='"
                        + InvalidCharCheck.sqlSafeThis(devName)
                        + "'");
                sqlcmd = sb.toString();
            } else {
                sqlcmd = "SELECT productType, productSubType, productModel, management_url, priority, " +
                        "\t\tComp1, Group1, SGroup1, Attrib1, Index1, Val1, Rule1, " +
                        "\t\tComp2, Group2, SGroup2, Attrib2, Index2, Val2, Rule2, " +
                        "\t\tComp3, Group3, SGroup3, Attrib3, Index3, Val3, Rule3 " +
                        " FROM stm_rules_dmi " +
                        " WHERE productModel='"
                        + InvalidCharCheck.sqlSafeThis(devName)
                        + "'";
            }

            this.rs = this.stmt.executeQuery(sqlcmd);
            // Every matching row overwrites the same object, so when several rows share the model
            // name the last row read wins.
            while (this.rs.next()) {
                count++;

                dmiRule.devType = this.rs.getInt("productType");
                dmiRule.devSubType = this.rs.getInt("productSubType");
                dmiRule.devName = this.rs.getString("productModel");
                dmiRule.url = this.rs.getString("management_url");
                dmiRule.rulePriority = this.rs.getInt("priority");

                dmiRule.dmiElement[0] = this.rs.getString("Comp1").trim() + " ^" + this.rs.getString("Group1").trim() + " ^" + this.rs.getString("SGroup1").trim() + " ^" + this.rs.getString("Attrib1").trim() + " ^" + this.rs.getString("Index1").trim();
                dmiRule.dmiVal[0] = this.rs.getString("Val1");
                dmiRule.compareRule[0] = this.rs.getInt("Rule1");

                dmiRule.dmiElement[1] = this.rs.getString("Comp2").trim() + " ^" + this.rs.getString("Group2").trim() + " ^" + this.rs.getString("SGroup2").trim() + " ^" + this.rs.getString("Attrib2").trim() + " ^" + this.rs.getString("Index2").trim();
                dmiRule.dmiVal[1] = this.rs.getString("Val2");
                dmiRule.compareRule[1] = this.rs.getInt("Rule2");

                dmiRule.dmiElement[2] = this.rs.getString("Comp3").trim() + " ^" + this.rs.getString("Group3").trim() + " ^" + this.rs.getString("SGroup3").trim() + " ^" + this.rs.getString("Attrib3").trim() + " ^" + this.rs.getString("Index3").trim();
                dmiRule.dmiVal[2] = this.rs.getString("Val3");
                dmiRule.compareRule[2] = this.rs.getInt("Rule3");
            }

            this.rs.close();
            this.rs = null;
            this.stmt.close();
            this.stmt = null;
            DatabaseManager.getDefaultDatabase().releaseConnection(this.con);
            this.con = null;
        } catch (SQLException e) {
            this.lastError = 1;
        } finally {
            try {
                if (this.rs != null) {
                    this.rs.close();
                    this.rs = null;
                }
                if (this.stmt != null) {
                    this.stmt.close();
                    this.stmt = null;
                }
                if (this.con != null) {
                    DatabaseManager.getDefaultDatabase().releaseConnection(this.con);
                    this.con = null;
                }
            } catch (Exception e) {
                myDebug.exception(e);
            }
        }


        // No matching row counts as a failure, so both "not found" and an SQLException lead to
        // null with lastError 1.
        if (0 == count) this.lastError = 1;

        if (0 == this.lastError) return dmiRule;
        return null;
    }


    /**
     * Removes every row with the given model and closes the priority gap it leaves. Example with 5
     * rows: deleting priority 2 runs the UPDATE over 2..5, turning rows 3..5 into 2..4. Returns
     * true even when no row matched.
     */
    public boolean deleteRule(String devName) {
        this.lastError = 0;
        int count = 0;
        int maxPriority = 1;

        try {
            this.con = DatabaseManager.getDefaultDatabase().getConnection("compaq.Discovery.DTMgr.DMIRule.deleteRule");
            this.stmt = this.con.createStatement();

            // The row count is read before the delete, so it is the old highest priority and the
            // upper bound of the shift.
            maxPriority = getMaxPriority();

            sqlcmd = "SELECT priority " +
                    " FROM stm_rules_dmi " +
                    "WHERE productModel='" + InvalidCharCheck.sqlSafeThis(devName) + "'";

            this.rs = this.stmt.executeQuery(sqlcmd);
            while (this.rs.next()) {
                // The deleted rule's priority is stored in the rulePriority field. If no row
                // matches, the field keeps its earlier value and the shift below is skipped.
                rulePriority = this.rs.getInt("priority");
                count++;
            }
            this.rs.close();

            sqlcmd = "DELETE FROM stm_rules_dmi " +
                    " WHERE productModel='" + InvalidCharCheck.sqlSafeThis(devName) + "'";
            // The delete runs even when the SELECT found nothing; it then affects no rows.
            this.stmt.executeUpdate(sqlcmd);

            sqlcmd = "UPDATE stm_rules_dmi " +
                    "SET priority=priority-1 " +
                    "WHERE priority BETWEEN " +
                    InvalidCharCheck.sqlSafeThis(Integer.toString(rulePriority)) + " " +
                    "AND " + Integer.toString(maxPriority);
            // The shift is skipped when no row matched, because rulePriority would not hold a
            // deleted row's priority in that case.
            if (count > 0) this.stmt.executeUpdate(sqlcmd);

            this.stmt.close();
            this.stmt = null;
            DatabaseManager.getDefaultDatabase().releaseConnection(this.con);
            this.con = null;
        } catch (SQLException e) {
            this.lastError = 1;
            return false;
        } finally {
            try {
                if (this.stmt != null) {
                    this.stmt.close();
                    this.stmt = null;
                }
                if (this.con != null) {
                    DatabaseManager.getDefaultDatabase().releaseConnection(this.con);
                    this.con = null;
                }
            } catch (Exception e) {
                myDebug.exception(e);
            }
        }
        // Reached only on success; clears the device identify table.
        DmiDeviceIdentifyTable.DeleteDmiDeviceIdentifyTable();
        return true;
    }


    /**
     * Updates the type, subtype, URL, priority and compare rules of the row named by devName,
     * marks it user-modified, and moves other rows so that priorities stay consecutive. Returns
     * false with lastError 1 on SQLException; a model with no row shifts nothing, updates nothing
     * and still returns true.
     */
    public boolean editRule(int devType, int devSubType, String devName, String url, int rulePriority, String compareRule1, String compareRule2, String compareRule3) {
        this.lastError = 0;
        int count = 0;
        int maxPriority = 1, nCurrentPriority = 0, nDesiredPriority = 1, nRequestedPriority = 1;

        try {
            this.con = DatabaseManager.getDefaultDatabase().getConnection("compaq.Discovery.DTMgr.DMIRule.editRule");
            this.stmt = this.con.createStatement();

            maxPriority = getMaxPriority();

            // A blank compare rule is stored as "0", the same value checkRule uses for an empty
            // condition.
            if (compareRule1.trim().compareTo("") == 0) compareRule1 = "0";
            if (compareRule2.trim().compareTo("") == 0) compareRule2 = "0";
            if (compareRule3.trim().compareTo("") == 0) compareRule3 = "0";

            // Determine the current and desired(edited) Priority values
            nCurrentPriority = 0;
            nDesiredPriority = rulePriority;
            // The requested value is kept apart from nDesiredPriority so that a clamp can be
            // reported in lastMessage at the end.
            nRequestedPriority = rulePriority;

            sqlcmd = "SELECT  priority " +
                    "FROM stm_rules_dmi " +
                    " WHERE productModel='" + InvalidCharCheck.sqlSafeThis(devName) + "'";
            this.rs = this.stmt.executeQuery(sqlcmd);
            // If no row matches, nCurrentPriority stays 0 and no other rules are shifted.
            while (this.rs.next()) {
                nCurrentPriority = this.rs.getInt("priority");
                count++;
            }
            this.rs.close();

            // Shift all the rules between those two priorities
            if (count > 0 && nDesiredPriority < nCurrentPriority) {
                sqlcmd = "UPDATE stm_rules_dmi " +
                        "SET priority=priority+1 " +
                        "WHERE (priority BETWEEN " + Integer.toString(nDesiredPriority) + " AND " + Integer.toString(nCurrentPriority - 1) + ") ";
                this.stmt.executeUpdate(sqlcmd);
            } else if (count > 0 && nDesiredPriority > nCurrentPriority) {
                // Moving down past the end, for example current 2, desired 9 and 6 rows: rows 3..6
                // become 2..5 and the row is placed at 6.
                if (nDesiredPriority >= maxPriority) {
                    // If the new priority is at or above the max priority change it to the max
                    sqlcmd = "UPDATE stm_rules_dmi " +
                            "SET priority=priority-1 " +
                            "WHERE priority BETWEEN " +
                            Integer.toString(nCurrentPriority + 1) + " " +
                            "AND " + Integer.toString(maxPriority);
                    this.stmt.executeUpdate(sqlcmd);
                    nDesiredPriority = maxPriority;
                } else {
                    // Moving down inside the range, for example current 2 and desired 4: rows 3..4
                    // become 2..3 and the row takes 4. An equal priority matches neither branch
                    // and shifts nothing.
                    sqlcmd = "UPDATE stm_rules_dmi " +
                            "SET priority=priority-1 " +
                            "WHERE priority BETWEEN " +
                            Integer.toString(nCurrentPriority + 1) + " " +
                            "AND " + Integer.toString(nDesiredPriority);
                    this.stmt.executeUpdate(sqlcmd);
                }
            }

            // Bound parameters are used for the final row update; modified_by_user_flag is always
            // set to 'Y', and the compare rules are bound as trimmed strings.
            sqlcmd = "UPDATE stm_rules_dmi " +
                    "SET productType=?, " +
                    " productSubType=?, " +
                    " modified_by_user_flag='Y', " +
                    " management_url=?, " +
                    " priority=?, " +
                    " Rule1=?, " +
                    " Rule2=?," +
                    " Rule3=? " +
                    "WHERE productModel=?";
            PreparedStatement pstmt = this.con.prepareStatement(sqlcmd);
            try {
                pstmt.setInt(1, devType);
                pstmt.setInt(2, devSubType);
                pstmt.setString(3, url);
                pstmt.setInt(4, nDesiredPriority);
                pstmt.setString(5, compareRule1.trim());
                pstmt.setString(6, compareRule2.trim());
                pstmt.setString(7, compareRule3.trim());
                pstmt.setString(8, devName);
                pstmt.executeUpdate();
            } finally {
                // The inner finally closes the prepared statement even when executeUpdate throws,
                // and the exception then reaches the outer catch.
                pstmt.close();
            }
        } catch (SQLException e) {
            this.lastError = 1;
            return false;
        } finally {
            try {
                if (this.stmt != null) {
                    this.stmt.close();
                    this.stmt = null;
                }
                if (this.con != null) {
                    DatabaseManager.getDefaultDatabase().releaseConnection(this.con);
                    this.con = null;
                }
            } catch (Exception e) {
                myDebug.exception(e);
            }
        }

        // Reached only on success; clears the device identify table.
        DmiDeviceIdentifyTable.DeleteDmiDeviceIdentifyTable();

        // A clamped priority is reported as MSG_PRIORITY_CHANGED with the requested and the
        // applied value; otherwise the message resets to MSG_NULL.
        if (nRequestedPriority != nDesiredPriority) {
            this.lastMessage = new String[3];
            this.lastMessage[0] = "MSG_PRIORITY_CHANGED";
            this.lastMessage[1] = Integer.toString(nRequestedPriority);
            rulePriority = maxPriority + 1;
            this.lastMessage[2] = Integer.toString(nDesiredPriority);
        } else {
            this.lastMessage = new String[1];
            this.lastMessage[0] = "MSG_NULL";
        }

        return true;
    }


    /**
     * Returns true when any stored rule holds the same three conditions in any order, compared
     * without regard to case, and puts that rule's model in lastMessage. The candidate paths are
     * compared as given, so they must be in the " ^"-separated form with index 0 that stored rows
     * are rebuilt into here. An SQLException also returns true, with lastError 1.
     */
    public boolean checkRule(String dmiElement1, String dmiVal1, int compareRule1, String dmiElement2, String dmiVal2, int compareRule2, String dmiElement3, String dmiVal3, int compareRule3) {
        this.lastError = 0;
        int count = 0;
        String dmiAggregate;
        boolean bDup = false;
        String dupModel = "";

        if (MxCMS.isOracle()) {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT  NVL(productModel, '') AS productModel, ");
            sb.append(" NVL(Comp1, '') AS Comp1, NVL(Group1, '') AS Group1, NVL(SGroup1, '') AS SGroup1, ");
            sb.append(" NVL(Attrib1, '') AS Attrib1, NVL(Index1, '') AS Index1, NVL(Val1, '') AS Val1, NVL(Rule1, 1) AS Rule1, ");
            sb.append(" NVL(Comp2, '') AS Comp2, NVL(Group2, '') AS Group2, NVL(SGroup2, '') AS SGroup2, ");
            sb.append(" NVL(Attrib2, '') AS Attrib2, NVL(Index2, '') AS Index2, NVL(Val2, '') AS Val2, NVL(Rule2, 1) AS Rule2, ");
            sb.append(" NVL(Comp3, '') AS Comp3, NVL(Group3, '') AS Group3, NVL(SGroup3, '') AS SGroup3, ");
            sb.append(" NVL(Attrib3, '') AS Attrib3, NVL(Index3, '') AS Index3, NVL(Val3, '') AS Val3, NVL(Rule3, 1) AS Rule3 ");
            sb.append(" FROM stm_rules_dmi");
            sqlcmd = sb.toString();
        } else {
            sqlcmd = "SELECT productModel, " +
                    "\t\tComp1, Group1, SGroup1, Attrib1, Index1, Val1, Rule1, " +
                    "\t\tComp2, Group2, SGroup2, Attrib2, Index2, Val2, Rule2, " +
                    "\t\tComp3, Group3, SGroup3, Attrib3, Index3, Val3, Rule3 " +
                    " FROM\tstm_rules_dmi";
        }

        try {
            myDebug.log(30, "dmiElement1=" + dmiElement1);
            myDebug.log(30, "dmiElement2=" + dmiElement2);
            myDebug.log(30, "dmiElement3=" + dmiElement3);

            String[] comp = {"", "", ""};
            String[] group = {"", "", ""};
            String[] sgroup = {"", "", ""};
            String[] attrib = {"", "", ""};
            String[] index = {"", "", ""};

            // The split is used only to test whether the comp part of each candidate condition is
            // blank.
            for (int i = 0; i < 3; i++) {
                StringTokenizer st;
                if (i == 0) {
                    st = new StringTokenizer(dmiElement1, "^");
                } else if (i == 1) {
                    st = new StringTokenizer(dmiElement2, "^");
                } else
                    st = new StringTokenizer(dmiElement3, "^");
                int j = 0;
                while (st.hasMoreTokens()) {
                    String t = st.nextToken();
                    switch (j) {
                        case 0:
                            comp[i] = t;
                            break;
                        case 1:
                            group[i] = t;
                            break;
                        case 2:
                            sgroup[i] = t;
                            break;
                        case 3:
                            attrib[i] = t;
                            break;
                        case 4:
                            index[i] = t;
                    }
                    j++;
                }
            }

            // A condition whose comp part is blank is reduced to "", "" and 0, the same shape a
            // blank stored condition takes below.
            if (comp[0].trim().compareTo("") == 0) {
                dmiElement1 = "";
                dmiVal1 = "";
                compareRule1 = 0;
            }
            if (comp[1].trim().compareTo("") == 0) {
                dmiElement2 = "";
                dmiVal2 = "";
                compareRule2 = 0;
            }
            if (comp[2].trim().compareTo("") == 0) {
                dmiElement3 = "";
                dmiVal3 = "";
                compareRule3 = 0;
            }

            // Example: the element "A ^B ^C ^D ^0", value x and rule 1, with the other two
            // conditions blank, give "A ^B ^C ^D ^0x100".
            dmiAggregate = dmiElement1 + dmiVal1 + compareRule1 + dmiElement2 + dmiVal2 + compareRule2 + dmiElement3 + dmiVal3 + compareRule3;

            int rcount = 0;

            this.con = DatabaseManager.getDefaultDatabase().getConnection("compaq.Discovery.DTMgr.DMIRule.checkRule");
            this.stmt = this.con.createStatement();
            this.rs = this.stmt.executeQuery(sqlcmd);
            while (this.rs.next()) {
                // dupModel ends up holding the model of the last row read; it matters only when
                // bDup is set, and then it is the matching row.
                dupModel = this.rs.getString("productModel").trim();
                String[] dbElement = new String[3];
                String[] dbVal = new String[3];
                String[] dbRule = new String[3];
                String[] dbAggregate = new String[6];

                String Comp1 = this.rs.getString("Comp1").trim();
                if (Comp1.compareTo("") != 0) {
                    // The stored index is replaced by a literal 0, so rules that differ only in
                    // their index compare as equal.
                    dbElement[0] = Comp1 + " ^" + this.rs.getString("Group1").trim() + " ^" + this.rs.getString("SGroup1").trim() + " ^" + this.rs.getString("Attrib1").trim() + " ^0";
                    dbVal[0] = this.rs.getString("Val1").trim();
                    dbRule[0] = Integer.toString(this.rs.getInt("Rule1")).trim();
                } else {
                    dbElement[0] = "";
                    dbVal[0] = "";
                    dbRule[0] = "0";
                }

                String Comp2 = this.rs.getString("Comp2").trim();
                if (Comp2.compareTo("") != 0) {
                    dbElement[1] = Comp2 + " ^" + this.rs.getString("Group2").trim() + " ^" + this.rs.getString("SGroup2").trim() + " ^" + this.rs.getString("Attrib2").trim() + " ^0";
                    dbVal[1] = this.rs.getString("Val2").trim();
                    dbRule[1] = Integer.toString(this.rs.getInt("Rule2")).trim();
                } else {
                    dbElement[1] = "";
                    dbVal[1] = "";
                    dbRule[1] = "0";
                }

                String Comp3 = this.rs.getString("Comp3").trim();
                if (Comp3.compareTo("") != 0) {
                    dbElement[2] = Comp3 + " ^" + this.rs.getString("Group3").trim() + " ^" + this.rs.getString("SGroup3").trim() + " ^" + this.rs.getString("Attrib3").trim() + " ^0";
                    dbVal[2] = this.rs.getString("Val3").trim();
                    dbRule[2] = Integer.toString(this.rs.getInt("Rule3")).trim();
                } else {
                    dbElement[2] = "";
                    dbVal[2] = "";
                    dbRule[2] = "0";
                }

                // Every ordering of the three stored conditions, so a duplicate is found regardless of order
                dbAggregate[0] = dbElement[0] + dbVal[0] + dbRule[0] + dbElement[1] + dbVal[1] + dbRule[1] + dbElement[2] + dbVal[2] + dbRule[2];
                dbAggregate[1] = dbElement[0] + dbVal[0] + dbRule[0] + dbElement[2] + dbVal[2] + dbRule[2] + dbElement[1] + dbVal[1] + dbRule[1];
                dbAggregate[2] = dbElement[1] + dbVal[1] + dbRule[1] + dbElement[0] + dbVal[0] + dbRule[0] + dbElement[2] + dbVal[2] + dbRule[2];
                dbAggregate[3] = dbElement[1] + dbVal[1] + dbRule[1] + dbElement[2] + dbVal[2] + dbRule[2] + dbElement[0] + dbVal[0] + dbRule[0];
                dbAggregate[4] = dbElement[2] + dbVal[2] + dbRule[2] + dbElement[0] + dbVal[0] + dbRule[0] + dbElement[1] + dbVal[1] + dbRule[1];
                dbAggregate[5] = dbElement[2] + dbVal[2] + dbRule[2] + dbElement[1] + dbVal[1] + dbRule[1] + dbElement[0] + dbVal[0] + dbRule[0];

                myDebug.log(30, "Rule='" + dmiAggregate + "'");
                // The inner break leaves the loop over orderings, and the check after it then
                // stops the scan of rows at the first duplicate.
                for (int i = 0; i < 6; i++) {
                    myDebug.log(30, "Agg" + Integer.toString(i) + "='" + dbAggregate[i] + "'");
                    if (dbAggregate[i].compareToIgnoreCase(dmiAggregate) == 0) {
                        bDup = true;
                        break;
                    }
                }
                if (bDup) break;

                count++;
            }

            this.rs.close();
            this.rs = null;
            this.stmt.close();
            this.stmt = null;
            DatabaseManager.getDefaultDatabase().releaseConnection(this.con);
            this.con = null;
        } catch (SQLException e) {
            // A database failure yields true, the same result as a duplicate, and leaves
            // lastMessage as it was; finally still releases the connection.
            this.lastError = 1;
            e.printStackTrace();
            return true;
        } finally {
            try {
                if (this.rs != null) {
                    this.rs.close();
                    this.rs = null;
                }
                if (this.stmt != null) {
                    this.stmt.close();
                    this.stmt = null;
                }
                if (this.con != null) {
                    DatabaseManager.getDefaultDatabase().releaseConnection(this.con);
                    this.con = null;
                }
            } catch (Exception e) {
                myDebug.exception(e);
            }
        }

        if (bDup) {

            // A duplicate found on a row with a blank model still returns true, but with MSG_NULL
            // instead of a model name.
            if (dupModel.compareTo("") != 0) {
                this.lastMessage = new String[2];
                this.lastMessage[0] = "MSG_DUPLICATE_RULE";
                this.lastMessage[1] = dupModel.trim();
            } else {
                this.lastMessage = new String[1];
                this.lastMessage[0] = "MSG_NULL";
            }
        } else {
            this.lastMessage = new String[1];
            this.lastMessage[0] = "MSG_NULL";
        }

        return bDup;
    }


    /**
     * Returns the number of rows in stm_rules_dmi, which the other methods treat as the highest
     * priority; for example 5 rows give 5 and an empty table gives 0. Runs on the stmt the caller
     * opened, closes only its own result set, and returns -1 on SQLException.
     */
    private int getMaxPriority() {
        this.lastError = 0;
        int count = 0;
        int maxPriority = 0;

        sqlcmd = "SELECT COUNT(*) AS maxP " +
                " FROM\tstm_rules_dmi";

        try {
            int pcount = 0;

            this.rs = this.stmt.executeQuery(sqlcmd);
            while (this.rs.next()) {
                maxPriority = this.rs.getInt("maxP");
                count++;
            }

            this.rs.close();
            this.rs = null;
        } catch (SQLException e) {
            this.lastError = 0;
            return -1;
        } finally {
            try {
                if (this.rs != null) {
                    this.rs.close();
                    this.rs = null;
                }
            } catch (Exception e) {
                myDebug.exception(e);
            }
        }
        return maxPriority;
    }

    /**
     * Returns the array held by this object; each call that changes the message replaces the whole
     * array rather than editing it.
     */
    public String[] getLastMessage() {
        return this.lastMessage;
    }

    /**
     * 0 after a successful call and 1 after a failure; every public database method resets it when
     * it starts.
     */
    public int getLastError() {
        return this.lastError;
    }

    /**
     * Returns the internal array, so a caller that changes an element also changes this rule.
     */
    public int[] getCompareRule() {
        return compareRule;
    }

    public String getDevName() {
        return devName;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public int getDevType() {
        return devType;
    }

    /**
     * Returns the internal array of condition paths; writes through it change this rule.
     */
    public String[] getDmiElement() {
        return dmiElement;
    }

    /**
     * Returns the internal array of condition values; writes through it change this rule.
     */
    public String[] getDmiVal() {
        return dmiVal;
    }

    public String getUrl() {
        return url;
    }

    public int getRulePriority() {
        return rulePriority;
    }
}
