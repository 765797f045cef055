/*
 * Takes one received SNMP trap at a time and decides whether to drop it, queue it, start discovery
 * for its sender, or raise an alert and store it. determineOutputState drives the whole path. It
 * looks up the trap definition and severity in the database (getTrapId, getTrapSeverity) and calls
 * the rule handler. It reloads the cached global settings when eventOccurred has flagged a change,
 * then forwards copies of the trap and resolves the sending device. Finally it filters by IP
 * range, enabled flag, known or unknown acceptance and severity, and stores the trap through
 * addTrapData and addVarbindData. setTrapInfo, and setTrapEvent where discovery or queuing may
 * happen, must be called before determineOutputState. The record id counter is static and shared
 * by every instance.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import advent.Snmp.MibModule;
import advent.Snmp.SnmpAPI;

import com.hp.mx.cli.utilities.MxIdentifyUtility;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.Construction;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.protocol.dns.InetXe;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.core.protocol.snmp.trap.TrapReceivedEvent;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.tools.discovery.components.ParseIpRanges;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.partner.services.ServiceEventHandler;
import com.hp.mx.partner.services.VarBindObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxDefaultUser;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sql.CLOB;

/**
 * An automation component: setConstruction subscribes it to settings-change events, start launches
 * a service event handler, and destroy undoes both.
 */
public class TrapProcessor extends ManagementAutomatableAdapter implements
        AutomationListener {

    /**
     * Trap under processing; almost every step of determineOutputState reads it, so it must be set
     * before that call, and it is null right after construction.
     */
    transient TrapInfo trapInfo;
    /**
     * The received event is kept so it can be re-queued on a pending device or handed to discovery
     * along with a new node.
     */
    transient TrapReceivedEvent trapEvent;
    /**
     * Shared by all instances; LoadMIB loads modules against it and destroy stops it only when it
     * is non-null.
     */
    static transient SnmpAPI api = null;

    private String trapData;
    /**
     * Rebuilt from the "exclusion_range_string" setting only while needUpdateRange is true;
     * inIPRange does not read it.
     */
    private ParseIpRanges discardIPRange = null;
    private String globalIpExclude = null;
    /**
     * Set again by eventOccurred when the changed setting is "snmpTrapDisc_enabled_state", so the
     * exclusion range is re-parsed on the next reload.
     */
    private boolean needUpdateRange = true;
    /**
     * Starts true so the first trap loads every setting; eventOccurred sets it after each settings
     * change, and determineOutputState clears it once the reload has run.
     */
    private boolean globalsSettingsChanged = true;

    /**
     * Semicolon-separated forwarding destinations, null until the first reload, after which
     * forwardTrap tokenizes it.
     */
    private String forwardingIPAddresses = null;
    /**
     * The defaults of these four flags only last until the first reload overwrites them from the
     * global settings.
     */
    boolean discDevsByTraps = false;        // add dev by trap
    boolean acceptUnknownTraps = false;
    boolean acceptKnownTraps = true;
    boolean isSnmpEnabled = true;

    /**
     * A null range means there is no such filter: nothing is discarded, or every address is
     * accepted.
     */
    private ParseIpRanges discardTrapRange = null;
    private ParseIpRanges acceptTrapRange = null;

    /**
     * -1 means the counter has not yet been seeded from the database; after that, ids are handed
     * out from memory by getRecId across all instances.
     */
    private static int nRecId = -1;         // holds the last used rec_id
    /**
     * When true, determineOutputState may identify the sender by the stack-level address instead
     * of the trap's own address.
     */
    private boolean allowAltIpForTrap = false;

    /**
     * Id of the alert raised for the current trap, -1 when none was created; it is reset before
     * each addNewAlert call, so a failed call leaves -1 and the trap is not stored.
     */
    private int notice_id = -1;
    /**
     * Cleared at the start of each determineOutputState and then filled with one VarBindObject for
     * each varbind row written for that trap.
     */
    public Vector VarBindList = new Vector(1);
    String ServiceEnableFlag = "yes";
    String ServiceProviderURL = "";
    String ServiceProviderName = "";
    ServiceEventHandler eventHandler = null;
    /**
     * Result of the second rule-handler call; 0 means an alert is generated, and
     * determineOutputState resets it to 0 on entry.
     */
    int handleTrap = 1;

    /**
     * addVarbindData skips any varbind whose OID has this many characters or more, writing no row
     * and adding no list entry.
     */
    public static final int MAX_VARBIND_OID_LEN = 256;

    public static DebugSubsystem snmpTrapDebug = new DebugSubsystem(
            TrapProcessor.class, "SNMPTraps");

    /**
     * Constructor
     */
    public TrapProcessor() {
        trapInfo = null;
    }

    public void setTrapInfo(TrapInfo trap) {
        trapInfo = trap;
    }

    public void setTrapData(String oriTrapData) {
        trapData = oriTrapData;
    }

    public void setTrapEvent(AutomationEvent srcEv) {
        // The cast throws ClassCastException for any event that is not a TrapReceivedEvent.
        trapEvent = (TrapReceivedEvent) srcEv;
    }

    public TrapInfo getTrapInfo() {
        return trapInfo;
    }

    /**
     * Result of the trap definition lookup. Its defaults (trap id -1, severity 0, UNKNOWN notice
     * severity, enabled) are what callers see when no row matches or the lookup fails.
     */
    public class TrapDbData {
        AlertSeverity noticeSeverity;
        int recId;
        int severity;
        int trapId;
        String trapName;
        boolean enabled = true;

        TrapDbData() {

            // UNKNOWN stays in place only when no trapItems row is found; a found row always
            // replaces it with a concrete severity.
            noticeSeverity = AlertSeverity.UNKNOWN;
            trapId = -1;
            severity = 0;
            trapName = null;
        }

        public void setSeverity(int value) {
            this.severity = value;
        }

        public int getSeverity() {
            return severity;
        }

        public void setNoticeSeverity(AlertSeverity sevValue) {
            this.noticeSeverity = sevValue;
        }

        public AlertSeverity getNoticeSeverity() {
            return noticeSeverity;
        }

        public void setRecId(int value) {
            this.recId = value;
        }

        public int getRecId() {
            return recId;
        }

        public void setTrapId(int value) {
            this.trapId = value;
        }

        public int getTrapId() {
            return trapId;
        }

        public void setTrapName(String strValue) {
            trapName = strValue;
        }

        public String getTrapName() {
            return trapName;
        }

        public void setEnabled(boolean flag) {
            this.enabled = flag;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Look up the trap id, name, enabled flag and severity of the current trap
     * in the database
     */
    private TrapDbData getTrapId(Connection con) {
        // Joins trapItems with trapItemsEx on trap_id, matching the generic id and, for
        // enterprise-specific traps, the enterprise and specific id too. The severity then comes
        // from a varbind when possible and otherwise from the alert type.
        ResultSet rs = null;
        PreparedStatement queryStmt = null;
        boolean isSpecific = false;
        TrapDbData dbData = new TrapDbData();

        try {
            StringBuffer sb = new StringBuffer(250);
            sb
                    .append("SELECT trapItems.trap_id, RTRIM(trap_name), enabled_flag, trapItems.sev_vb FROM trapItems,trapItemsEx ");
            sb.append("WHERE trapItems.trap_id = trapItemsEx.trap_id AND ");
            sb.append("trap_generic_id = ?");

            // Generic ids of 6 or more also need the enterprise and specific id to match. For
            // example, generic 6 with specific 3 binds three parameters, while generic 2 binds
            // only one. A non-numeric generic id throws here, and the default dbData is returned.
            if (Integer.parseInt(trapInfo.getTrapGenericId()) >= 6) {
                isSpecific = true;
                sb.append(" AND ");
                sb.append("trap_enterprise = ?");
                sb.append(" AND trap_specific_id = ?");
            }
            String sTemp = sb.toString();
            queryStmt = con.prepareStatement(sb.toString());
            queryStmt.setString(1, trapInfo.getTrapGenericId());
            if (isSpecific) {
                queryStmt.setString(2, trapInfo.getTrapEnterprise());
                queryStmt.setString(3, trapInfo.getTrapSpecificId());
            }

            rs = queryStmt.executeQuery();
            // Only the first matching row is used; with no row, dbData keeps its defaults, so the
            // trap is treated as unknown.
            if (rs.next()) {

                int nTrapId = rs.getInt(1);
                String trapNameStr = rs.getString(2).trim();
                dbData.setTrapId(nTrapId);
                dbData.setTrapName(trapNameStr);
                // Only "Y" in any case enables the trap; any other flag value disables it.
                if (rs.getString(3).equalsIgnoreCase("Y")) {
                    dbData.setEnabled(true);
                } else {
                    dbData.setEnabled(false);
                }
                int nSevVb = rs.getInt(4);
                // The result set and statement are closed before getTrapSeverity opens its own
                // statement on the same connection. They are nulled so the finally block does not
                // close them again.
                rs.close();
                rs = null;
                queryStmt.close();
                queryStmt = null;
                AlertSeverity alertSevForTrap = AlertSeverity.INFORMATIONAL;
                AlertSeverity tempAlertForTrap;
                // A severity varbind number of 0 means the trap has none. Because of short-circuit
                // evaluation, getTrapSeverity is only called for a non-zero number, and a null
                // result falls back to the alert type default.
                if (nSevVb == 0
                        || (tempAlertForTrap = getTrapSeverity(con, nTrapId,
                                nSevVb)) == null) {
                    /*
                     * No severity from the varbinds, use the default severity
                     * of the alert type of this trap.
                     */
                    try {
                        // The alert type is looked up as "Trap." plus the stored name, in English.
                        // Any failure is logged and the INFORMATIONAL starting value is kept.
                        AlertTypeObject curAlertType = AlertController
                                .getDefaultController().getAlertType(
                                        "Trap." + trapNameStr, Locale.ENGLISH);
                        if (curAlertType.getDefaultSeverity() != null)
                            alertSevForTrap = curAlertType.getDefaultSeverity();
                    } catch (Exception ex) {
                        snmpTrapDebug.exception(ex);
                    }
                } else {
                    //
                    // severity found from the trap's severity varbind
                    alertSevForTrap = tempAlertForTrap;
                }

                // Both forms are stored: the int notice severity, and the AlertSeverity that
                // determineOutputState passes to severityChecked.
                dbData.setSeverity(alertSevForTrap.getNoticeSeverity());
                dbData.setNoticeSeverity(alertSevForTrap);
            }

            // Every path returns dbData, even after an exception, so callers can spot a failed
            // lookup only by its trap id of -1.
            return dbData;

        } catch (SQLException e) {
            DebugOutput.log(snmpTrapDebug, 5, "Trap error " + e.getMessage());
            snmpTrapDebug.exception(e);
            return dbData;
        } catch (Exception e) {
            DebugOutput.log(snmpTrapDebug, 5, "Trap error " + e.getMessage());
            snmpTrapDebug.exception(e);
            return dbData;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (queryStmt != null) {
                    queryStmt.close();
                    queryStmt = null;
                }
            } catch (SQLException e2) {
            }
        }
    }

    /*
     * getTrapSeverity: get trap severity from the value of the varbind with
     * index nSevVb
     */
    private AlertSeverity getTrapSeverity(Connection con, int nTrapId,
            int nSevVb) {

        AlertSeverity alertSevForTrap = null;
        ResultSet rs = null;
        Statement queryStmt = null;

        try {
            // nSevVb is the one-based varbind_number stored in the database, while TrapInfo is
            // indexed from zero. For example, nSevVb 2 reads the varbind at index 1. A non-numeric
            // value throws and the method returns null.
            String sSev = trapInfo.getTrapVarbindValue(nSevVb - 1);
            int nSev = Integer.parseInt(sSev);
            String sTrapMibOid = trapInfo.getTrapVarbindName(nSevVb - 1).trim();

            // The trap id and varbind number are ints, so they are appended straight into the SQL
            // text of both queries.
            queryStmt = con.createStatement();

            /*
             * retrieve varbind ID information trap DB
             */
            StringBuffer sb = new StringBuffer(250);
            sb
                    .append("SELECT trapVarbinds.varbind_mib_id, mibItems.mib_oid FROM trapVarbinds, mibItems ");
            sb.append("WHERE trapVarbinds.trap_id = ");
            sb.append(nTrapId);
            sb.append(" AND trapVarbinds.varbind_number = ");
            sb.append(nSevVb);
            sb.append(" AND mibItems.mib_id = trapVarbinds.varbind_mib_id");

            rs = queryStmt.executeQuery(sb.toString());

            if (rs.next()) {

                String sMibId = rs.getString(1);
                String sDbTrapMibOid = rs.getString(2).trim();
                //
                // compare trapMibOid from db with mibOid from trap
                //
                if (sTrapMibOid.indexOf(sDbTrapMibOid) != -1) {
                    // For this OID the value is shifted right by two. For example, 13 >> 2 = 3
                    // gives WARNING and 6 >> 2 = 1 gives CRITICAL, while 2 >> 2 = 0 or 20 >> 2 = 5
                    // gives null, so the caller falls back to the alert type default.
                    if (sTrapMibOid.indexOf("1.3.6.1.4.1.232.11.2.11.1") != -1) {
                        /*
                         * for this OID the severity is taken from the bits
                         * above the lowest two of the value
                         */
                        int nTemp = nSev >> 2;
                        if (nTemp == 0x01) {
                            alertSevForTrap = AlertSeverity.CRITICAL;
                        } else if (nTemp == 0x02) {
                            alertSevForTrap = AlertSeverity.INFORMATIONAL;
                        } else if (nTemp == 0x03) {
                            alertSevForTrap = AlertSeverity.WARNING;
                        } else if (nTemp == 0x04) {
                            alertSevForTrap = AlertSeverity.CRITICAL;
                        } else {
                            alertSevForTrap = null;
                        }
                    } else {
                        //
                        // get severity from the mibEnumXrefs table
                        //
                        sb = new StringBuffer(250);
                        // sSev has already passed Integer.parseInt, so only an integer string
                        // reaches this query.
                        sb
                                .append("SELECT mibEnumXrefs.severity_map FROM mibEnumXrefs ");
                        sb.append("WHERE mibEnumXrefs.mib_id = ");
                        sb.append(sMibId);
                        sb.append(" AND mibEnumXrefs.enum_value = ");
                        sb.append(sSev);

                        // Running a new query on the same Statement closes the earlier ResultSet
                        // under JDBC rules, so the finally block only has to close the latest one.
                        rs = queryStmt.executeQuery(sb.toString());
                        if (rs.next()) {
                            // The mapped number from mibEnumXrefs is converted by
                            // AlertSeverity.getSeverity; with no mapping row the result stays
                            // null.
                            int nSevMap = rs.getInt(1);
                            //
                            // get severity based on the varbind's value
                            alertSevForTrap = AlertSeverity.getSeverity(nSevMap);
                        }
                    }
                }

            }

            rs.close();
            rs = null;
            queryStmt.close();
            queryStmt = null;
            return alertSevForTrap;
        } catch (SQLException e) {
            DebugOutput.log(snmpTrapDebug, 5, "Trap error " + e.getMessage());
            snmpTrapDebug.exception(e);
            // A null return on any failure makes getTrapId use the alert type's default severity
            // instead.
            return null;
        } catch (Exception e) {
            DebugOutput.log(snmpTrapDebug, 5, "Trap error " + e.getMessage());
            snmpTrapDebug.exception(e);
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (queryStmt != null) {
                    queryStmt.close();
                    queryStmt = null;
                }
            } catch (SQLException e2) {
            }
        }

    }

    /**
     * Get the next record id for the trapData table
     */
    public static int getRecId(Connection con) {
        // The first call seeds the counter from MAX(rec_id); for an empty table getInt reads SQL
        // NULL as 0, so the first id is 1. With a maximum of 41 the calls return 42, then 43 and
        // so on without touching the database. A failure returns -1 and leaves the counter at -1,
        // so the next call queries again.
        if (nRecId == -1) {
            try {
                Statement queryStmt = con.createStatement();

                ResultSet rs = queryStmt
                        .executeQuery("SELECT MAX(rec_id) FROM trapData");

                if (rs.next())
                    nRecId = rs.getInt(1);

                rs.close();
                queryStmt.close();

            } catch (SQLException e) {
                snmpTrapDebug.exception(e);
                return -1;
            } catch (Exception e) {
                DebugOutput.log(snmpTrapDebug, 15, "Traps: " + e.getMessage());
                snmpTrapDebug.exception(e);
                return -1;
            }
        }
        return ++nRecId;
    }

    /**
     * Add the generic unregistered varbinds to the database
     */
    public int addGenUnregVarbindData(Connection con, int rec_id, Vector VarBList)
    {
        // Writes three synthetic varbind rows, numbered 1 to 3, that hold the trap's enterprise,
        // generic id and specific id under fixed OIDs with value_in_hex 0. Each row is mirrored
        // into VarBList. It returns 1 when all three inserts succeed and -1 at the first failure.
        try {
            String cpqSpecTrapID = new String("1.3.6.1.4.1.232.151.2.2.3");
            String cpqGenTrapID = new String("1.3.6.1.4.1.232.151.2.2.2");
            String cpqGenEntOIDStr = new String("1.3.6.1.4.1.232.151.2.2.1");
            String insertRequest;
            PreparedStatement updateStmt;
            String valueEnterprise = trapInfo.getTrapEnterprise();
            String valueGenericID = trapInfo.getTrapGenericId();
            String valueSpecificID = trapInfo.getTrapSpecificId();

            // A value that fails checkString is replaced by its transformIn form, and the same
            // transformed text goes both to the database and to the list.
            if (!InvalidCharCheck.checkString(valueEnterprise)) {
                valueEnterprise = InvalidCharCheck.transformIn(valueEnterprise);
            }
            if (!InvalidCharCheck.checkString(valueGenericID)) {
                valueGenericID = InvalidCharCheck.transformIn(valueGenericID);
            }
            if (!InvalidCharCheck.checkString(valueSpecificID)) {
                valueSpecificID = InvalidCharCheck.transformIn(valueSpecificID);
            }

            insertRequest = "INSERT INTO trapVarbindData "
                    + "(trap_rec_id, varbind_number, varbind_oid, value_in_hex, value) "
                    + "VALUES (?, ?, ?, ?, ?)";

            // Each of the three inserts prepares its own statement from the same SQL text and
            // closes it before the next one.
            updateStmt = con.prepareStatement(insertRequest);
            updateStmt.setInt(1, rec_id);
            updateStmt.setInt(2, 1);
            updateStmt.setString(3, cpqGenEntOIDStr);
            updateStmt.setInt(4, 0);
            updateStmt.setString(5, valueEnterprise);

            updateStmt.executeUpdate();

            updateStmt.close();
            VarBList.addElement(new VarBindObject(1, cpqGenEntOIDStr,
                    valueEnterprise));

            updateStmt = con.prepareStatement(insertRequest);
            updateStmt.setInt(1, rec_id);
            updateStmt.setInt(2, 2);
            updateStmt.setString(3, cpqGenTrapID);
            updateStmt.setInt(4, 0);
            updateStmt.setString(5, valueGenericID);

            updateStmt.executeUpdate();

            updateStmt.close();
            VarBList.addElement(new VarBindObject(2, cpqGenTrapID,
                    valueGenericID));

            updateStmt = con.prepareStatement(insertRequest);
            updateStmt.setInt(1, rec_id);
            updateStmt.setInt(2, 3);
            updateStmt.setString(3, cpqSpecTrapID);
            updateStmt.setInt(4, 0);
            updateStmt.setString(5, valueSpecificID);

            updateStmt.executeUpdate();

            updateStmt.close();
            VarBList.addElement(new VarBindObject(3, cpqSpecTrapID,
                    valueSpecificID));
            return 1;
        } /* try */
        catch (SQLException e) {
            DebugOutput.log(snmpTrapDebug, 5, "Traps " + e.getMessage());
            snmpTrapDebug.exception(e);
            return -1;
        } catch (Exception e) {
            DebugOutput.log(snmpTrapDebug, 5, "Traps " + e.getMessage());
            snmpTrapDebug.exception(e);
            return -1;
        }

    } /* addGenUnregVarbindData */

    /**
     * Add varbind data to the database
     */
    public static int addVarbindData(Connection con, int rec_id,
            int varbind_number, int value_in_hex, Vector VarBList,
            TrapInfo trapInfo) {
        String insertRequest = null;
        try {
            // varbind_number arrives as a zero-based TrapInfo index and is stored one-based. For
            // example, index 0 becomes varbind_number 1, which matches the nSevVb - 1 lookup in
            // getTrapSeverity.
            String oidStr = trapInfo.getTrapVarbindName(varbind_number);
            String valueStr = trapInfo.getTrapVarbindValue(varbind_number);
            varbind_number++;

            // Varbinds whose OID reaches MAX_VARBIND_OID_LEN characters are skipped silently, and
            // the method still returns 1.
            if (oidStr.length() < MAX_VARBIND_OID_LEN) {
                // Non-empty values are transformed first and then cut to 255 characters. For
                // example, a 300-character value is stored as its first 255, and the cut may fall
                // inside transformed text.
                if (valueStr.length() != 0) {
                    if (!InvalidCharCheck.checkString(valueStr)) {
                        valueStr = InvalidCharCheck.transformIn(valueStr);
                    }
                    if (valueStr.length() > 255) {
                        valueStr = valueStr.substring(0, 255);
                    }
                } else {
                    valueStr = "";
                }

                insertRequest = "INSERT INTO trapVarbindData "
                        + "(trap_rec_id, varbind_number, varbind_oid, value_in_hex, value) "
                        + "VALUES (?, ?, ?, ?, ?)";

                PreparedStatement updateStmt = con.prepareStatement(insertRequest);
                updateStmt.setInt(1, rec_id);
                updateStmt.setInt(2, varbind_number);
                updateStmt.setString(3, oidStr);
                updateStmt.setInt(4, value_in_hex);
                updateStmt.setString(5, valueStr);

                updateStmt.executeUpdate();

                updateStmt.close();
                VarBList.addElement(new VarBindObject(varbind_number, oidStr,
                        valueStr));
            } /* if (oidStr.length() < 256) */
            // 1 means written or skipped. -1 means the insert failed, which stops
            // determineOutputState's varbind loop at that varbind.
            return 1;
        } /* try */
        catch (SQLException e) {
            // The logged SQL text is still null when the failure happens before the insert string
            // is built.
            snmpTrapDebug.warning(insertRequest);
            snmpTrapDebug.exception(e);
            return -1;
        } catch (Exception e) {
            snmpTrapDebug.warning(insertRequest);
            snmpTrapDebug.exception(e);
            return -1;
        }

    } /* addVarbindData() */

    /**
     * Add [almost] complete trap data to the database
     */
    public static int addTrapData(Connection con, int nTrapId, int nNoticeId,
            TrapInfo trapInfo) {
        StringBuffer insertRequest = new StringBuffer();

        try {

            // The id comes from the shared in-memory counter; -1 aborts before any insert.
            int nRecId = getRecId(con);

            if (nRecId == -1)
                return -1;

            ByteArrayOutputStream trapInfoStr = new ByteArrayOutputStream();
            Clob largeValueClob = null;
            boolean saveOrigTrap = false;

            // "true" or "checked" in any case turns on saving; the trap is then serialized with
            // XMLEncoder into trapInfoStr and stored in the origTrapInfo column.
            String saveOrigTrapProp = GlobalSettings.getProperty(
                    "SnmpSaveOrigTrapForForwarding", "false");
            if (saveOrigTrapProp.equalsIgnoreCase("true")
                    || saveOrigTrapProp.equalsIgnoreCase("checked")) {
                saveOrigTrap = true;
            }

            if (saveOrigTrap) {
                XMLEncoder trapInfoEncoder = new XMLEncoder(trapInfoStr);
                trapInfoEncoder.writeObject(trapInfo);
                trapInfoEncoder.close();

                snmpTrapDebug.finer("orig trap info={0}", trapInfoStr
                        .toString());
            }

            if (saveOrigTrap) {
                // On other databases the XML bytes are bound directly as an ASCII stream whose
                // length is the byte count of the encoded text.
                if (!MxCMS.isOracle()) {
                    insertRequest
                            .insert(0,
                                    "INSERT INTO trapData (rec_id, trap_id, notice_id, varbind_rec_count, origTrapInfo) VALUES ( ?, ?, ?, ?, ?)");
                    PreparedStatement updateStmt = con.prepareStatement(
                            insertRequest.toString());
                    updateStmt.setInt(1, nRecId);
                    updateStmt.setInt(2, nTrapId);
                    updateStmt.setInt(3, nNoticeId);
                    updateStmt.setInt(4, trapInfo.getTrapVarbindCount());
                    updateStmt.setAsciiStream(5,
                            new ByteArrayInputStream(trapInfoStr.toByteArray()),
                            trapInfoStr.size());
                    updateStmt.executeUpdate();
                    updateStmt.clearParameters();
                    updateStmt.close();
                } else {
                    // Oracle: insert a placeholder, then write the CLOB
                    Statement stmt = con.createStatement();
                    insertRequest
                            .append("INSERT INTO trapData (rec_id, trap_id, notice_id, varbind_rec_count, origTrapInfo) ");
                    insertRequest.append(" VALUES (" + nRecId + "," + nTrapId
                            + ", " + nNoticeId + ", "
                            + trapInfo.getTrapVarbindCount() + ", ' c ')");
                    // With auto-commit off, the placeholder insert, the row lock and the CLOB
                    // write are committed together. The finally block turns auto-commit back on
                    // whether the write succeeds or fails.
                    con.setAutoCommit(false);
                    try {
                        stmt.executeUpdate(insertRequest.toString());
                        stmt.close();
                        stmt = con.createStatement();
                        ResultSet rs1 = stmt
                                .executeQuery("select origTrapInfo from trapData where rec_id = "
                                        + nRecId + " for update");
                        // The row just inserted is selected FOR UPDATE so its CLOB locator can be
                        // written through its character stream before the commit.
                        if (rs1.next()) {
                            largeValueClob = rs1.getClob(1);
                            Writer largeValueOutputStream = ((CLOB) largeValueClob)
                                    .getCharacterOutputStream();
                            char[] chars = trapInfoStr.toString().toCharArray();
                            largeValueOutputStream.write(chars);
                            largeValueOutputStream.flush();
                            largeValueOutputStream.close();
                            con.commit();
                        }
                        stmt.close();
                        rs1.close();
                        rs1 = null;
                    } catch (SQLException e) {
                        DebugOutput.log(snmpTrapDebug, 5, e.getMessage());
                        snmpTrapDebug.exception(e);
                        return -1;
                    } catch (Exception e) {
                        DebugOutput.log(snmpTrapDebug, 5, e.getMessage());
                        snmpTrapDebug.exception(e);
                        return -1;
                    } finally {
                        con.setAutoCommit(true);
                    }
                }
            } else {
                // Without the saved copy, only the four scalar columns are inserted.
                insertRequest
                        .insert(0,
                                "INSERT INTO trapData (rec_id, trap_id, notice_id, varbind_rec_count) VALUES ( ?, ?, ?, ?)");
                PreparedStatement updateStmt = con.prepareStatement(insertRequest
                        .toString());

                updateStmt.setInt(1, nRecId);
                updateStmt.setInt(2, nTrapId);
                updateStmt.setInt(3, nNoticeId);
                updateStmt.setInt(4, trapInfo.getTrapVarbindCount());

                updateStmt.executeUpdate();
                updateStmt.clearParameters();
                updateStmt.close();
            }

            // The record id is returned so the varbind rows can refer to this trapData row through
            // trap_rec_id.
            return nRecId;
        } /* try */
        catch (SQLException e) {
            DebugOutput.log(snmpTrapDebug, 5, e.getMessage());
            snmpTrapDebug.exception(e);
            return -1;
        } catch (Exception e) {
            DebugOutput.log(snmpTrapDebug, 5, e.getMessage());
            snmpTrapDebug.exception(e);
            return -1;
        }
    } /* addTrapData() */

    public boolean determineOutputState(boolean comingFromPath) {
        AlertSeverity severity_id = null, ns;
        MxNode trapDevice = null;
        TrapDbData dbData = null;

        String trapAddress;
        Connection con = null;
        // Cleared on entry so a trap that never reaches the second rule-handler call leaves 0
        // behind.
        handleTrap = 0;

        try {
            // One pooled connection serves every database step of this method, and the finally
            // block releases it on every exit, early returns included.
            con = DatabaseManager.getDefaultDatabase()
                    .getReUsableConnection(
                            "TrapProcessor.determineOutputState()");
            int nTrapId;
            dbData = getTrapId(con);
            nTrapId = dbData.getTrapId();
            ns = dbData.getNoticeSeverity();

            // Known traps go to the rule handler once before any filtering, with a null severity
            // and the first flag true; its return value is not kept.
            if (nTrapId != -1) {
                // Call The Rule Handler
                TrapRuleHandler.callRuleHandler(true, trapInfo, dbData,
                        severity_id, false, this, null);
            }

            trapAddress = trapInfo.getTrapAddress();
            DebugOutput.log(snmpTrapDebug, 15, "Trap address       = "
                    + trapAddress);
            DebugOutput.log(snmpTrapDebug, 15, "Trap address from Stack = "
                    + trapInfo.getTrapStackAddress());
            DebugOutput.log(snmpTrapDebug, 15, "Trap enterprise    = "
                    + trapInfo.getTrapEnterprise());
            DebugOutput.log(snmpTrapDebug, 15, "Trap genericId     = "
                    + trapInfo.getTrapGenericId() + " specificId = "
                    + trapInfo.getTrapSpecificId());

            // Cleared so that, after storage, the list holds only the varbinds of this trap.
            VarBindList.removeAllElements();

            if (snmpTrapDebug.check(20)) {
                int nVarbindCount = trapInfo.getTrapVarbindCount();
                for (int i = 0; i < nVarbindCount; i++) {
                    DebugOutput.log(snmpTrapDebug, 20, "Varbind name  = "
                            + trapInfo.getTrapVarbindName(i));
                    DebugOutput.log(snmpTrapDebug, 20, "Varbind value = "
                            + trapInfo.getTrapVarbindValue(i));
                }
            }
            // Settings are reloaded lazily, here rather than in eventOccurred. This must happen
            // before the SNMP-enabled check and forwardTrap, which both read the refreshed fields.
            if (globalsSettingsChanged) {
                reloadGlobalSettingsStates();
                globalsSettingsChanged = false;
            }
            // This is the only false return; every other normal exit, including the SQLException
            // handler, returns true.
            if (!isSnmpEnabled) {
                snmpTrapDebug
                        .warning("SNMP is globally disabled, trap not processed ");
                return false;
            }
            // A trap received again after its system was discovered was forwarded the first time.
            if (!trapInfo.getIsResend()) {
                // forwardTrap runs before device lookup and before the range, enabled and
                // acceptance checks, so forwarding does not depend on any of them.
                forwardTrap();
            }
            // An unknown address throws MxUndefinedNodeException, which is ignored, leaving
            // trapDevice null for the fallbacks below.
            try {
                trapDevice = MxNodeController.getDefaultControllerNoEx()
                        .getNodeByIPAddress(trapAddress);
            } catch (MxUndefinedNodeException ex1) {
            }

            if (allowAltIpForTrap
                    && trapInfo.getTrapStackAddress() != null
                    && trapInfo.getTrapStackAddress().trim().length() > 4
                    && !trapInfo.getTrapStackAddress().trim().equalsIgnoreCase(
                            "0.0.0.0")
                    && !trapInfo.getTrapStackAddress().trim().equalsIgnoreCase(
                            "127.0.0.1")) { // try alt id
                try {
                    trapDevice = MxNodeController.getDefaultControllerNoEx()
                            .getNodeByIPAddress(trapInfo.getTrapStackAddress());
                } catch (MxUndefinedNodeException ex2) {
                    trapDevice = null;
                }

                trapAddress = trapInfo.getTrapStackAddress();
                DebugOutput.log(snmpTrapDebug, 15,
                        "tried to get trap dev by alt addr " + trapAddress
                                + " device returned " + trapDevice);

            } // alt id for trap
            //
            // check for the CMS local host
            if (trapAddress != null
                    && trapAddress.trim().equalsIgnoreCase("127.0.0.1")) {
                try {
                    trapAddress = InetAddress.getLocalHost().getHostAddress();
                    trapDevice = DiscoverTheCMSLocalHost.getTheXeDevice();
                } catch (Exception ex) {
                    DebugOutput.log(snmpTrapDebug, 5,
                            "error attempting to resolve loopback: " + ex);
                }
            }

            if (trapDevice == null) { // trapdevice was null
                String saveAddr1 = trapAddress; // load name holding variable
                boolean validIp = true;
                DebugOutput
                        .log(
                                snmpTrapDebug,
                                15,
                                "trap device "
                                        + trapAddress
                                        + " was not found in the DB, by Address will check if a name");
                // An address that is not a valid IP is treated as a host name, and only the text
                // before the first period is looked up. For example, "host1.lab.local" is looked
                // up as "host1". A match supplies the device's working address; otherwise
                // trapAddress becomes null.
                if (!InetXe.isValidIp(trapAddress)) {
                    validIp = false;
                    int nLength = trapAddress.length();
                    String nameCore = "";
                    for (int pos = 0; pos < nLength; pos++) {
                        char wrkChar = trapAddress.charAt(pos);
                        // Stop on first period
                        if (wrkChar == '.')
                            break;
                        else
                            nameCore += wrkChar;
                    }

                    trapDevice = MxNodeController.getDefaultControllerNoEx()
                            .getDeviceByName(nameCore);
                    if (trapDevice != null)
                        trapAddress = trapDevice.getWorkingAddress();
                    else
                        trapAddress = null;
                }

                // This branch returns true in every case, so a trap from an unknown, unresolved or
                // pending sender never raises an alert here.
                if (trapDevice == null || trapAddress == null
                        || (trapDevice != null && trapDevice.isDevicePending())) {// was not found
                    // Discovery starts only when the sender gave a valid IP, discovery by trap is
                    // enabled and the generic id is not "4". The IP saved before name resolution
                    // is the one given to the new node.
                    if ((validIp) && discDevsByTraps && (!trapInfo.getTrapGenericId().equals("4"))) {
                        try {
                            // The new node gets the sender's address, is normalized and carries
                            // the trap event in its add queue. It is then discovered under a
                            // transaction owned by the default full-rights user, with "SNMP Trap"
                            // as the source text.
                            MxNode aTrapNode = new MxNode();
                            aTrapNode.addIPAddress(saveAddr1);
                            MxIdentifyUtility.normalize(aTrapNode);
                            aTrapNode.addObjectToDeviceAddQueue(trapEvent);

                            try {
                                MxUser defaultAdminUser = MxDefaultUser
                                        .getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
                                MxCoreTransaction txn = new MxCoreTransaction(
                                        defaultAdminUser.getObjectID());

                                DiscoveryController
                                        .getDefaultController()
                                        .discoverASystem(txn, aTrapNode, true,
                                                true, false, trapEvent,
                                                "SNMP Trap");
                                snmpTrapDebug
                                        .log(
                                                5,
                                                "Added device on trap rx using username="
                                                        + defaultAdminUser
                                                                .getNameString());
                            } catch (Throwable t) {
                                // Throwable is caught so that no discovery failure escapes trap
                                // processing; it is only logged.
                                snmpTrapDebug.exception(t);
                                snmpTrapDebug
                                        .log(5, "failed to add device on trap rx.");
                            }
                        } catch (MxException ex) {
                            snmpTrapDebug
                                    .log(5, "Error calling create device on trap rx");
                            snmpTrapDebug.exception(ex);
                        }

                    } else {
                        DebugOutput
                                .log(
                                        snmpTrapDebug,
                                        10,
                                        "trap address "
                                                + trapAddress
                                                + " was not found in the DB, by Address or name Discarded");
                    }
                    return true;
                }
            } else if (trapDevice.isDevicePending()) { /* add trap to queue */
                trapEvent.markAsResend();
                trapDevice.addObjectToDeviceAddQueue(trapEvent);
                return true;
            }

            /*
             * Handle the trap in the normal manner
             */
            if (!inIPRange(trapAddress)) {
                DebugOutput.log(snmpTrapDebug, 15,
                        "trap is not in IP range, not saving");
                return true;
            }
            if (!dbData.isEnabled()) {
                DebugOutput.log(snmpTrapDebug, 15,
                        "trap is set to disabled, not saving");
                return true;
            }

            if (nTrapId != -1)
            { // trap is known

                if (!acceptKnownTraps) {
                    DebugOutput.log(snmpTrapDebug, 15,
                            "Not accepting Known traps ");
                    return true;
                }
                // With bfind false, a severity whose check-state setting is not "checked" yields
                // null and the trap is dropped. For example, a MAJOR trap is dropped while
                // "severity_major_check_state" is "NOT".
                if ((severity_id = severityChecked(ns.getNoticeSeverity(),
                        false)) == null) {
                    DebugOutput.log(snmpTrapDebug, 15,
                            "Not accepting traps with severity of "
                                    + ns.toString());
                    return true;
                }
                // The second rule-handler call gets the accepted severity; only a return of 0
                // leads to an alert and to storage.
                handleTrap = TrapRuleHandler.callRuleHandler(false, trapInfo,
                        dbData, severity_id, false, this, null);
                DebugOutput.log(snmpTrapDebug, 10,
                        "notice_id after call to callRuleHandler"
                                + new Integer(notice_id));
                if (handleTrap == 0) {
                    DebugOutput.log(snmpTrapDebug, 15,
                            "Generating Trap Notice for trap: "
                                    + dbData.getTrapName());
                    if (severity_id == null)
                    {
                        severity_id = severityChecked(ns.getNoticeSeverity(),
                                false);
                    }

                    // The alert type name is "Trap." followed by the trap name stored in
                    // trapItems, the same name getTrapId used for the default severity.
                    String noticeStr = "Trap." + dbData.getTrapName();
                    notice_id = -1;
                    try {
                        notice_id = AlertController.getDefaultController()
                                .addNewAlert(noticeStr, AlertState.ACTIVE,
                                        severity_id, trapDevice);
                    } catch (UndefinedAlertTypeException ne) {
                        if (DebugOutput.debugEnabled) {
                            String msg = "Notice Exception on" + noticeStr;
                            DebugOutput.log(snmpTrapDebug, 3, msg);
                            msg = ne.getMessage();
                            DebugOutput.log(snmpTrapDebug, 3, msg);
                        }
                    } catch (MxException ne) {
                        if (DebugOutput.debugEnabled) {
                            String msg = "Notice Exception on" + noticeStr;
                            DebugOutput.log(snmpTrapDebug, 3, msg);
                            msg = ne.getMessage();
                            DebugOutput.log(snmpTrapDebug, 3, msg);
                        }
                    }

                    // Add Trap Data to the DataBase
                    if (notice_id != -1) {
                        // The trap row is written first so its record id can be used for each
                        // varbind row. The loop stops at the first varbind insert that fails, and
                        // rows already written stay.
                        int rec_id = addTrapData(con, nTrapId, notice_id,
                                trapInfo);
                        int nVarbindCount = trapInfo.getTrapVarbindCount();
                        for (int i = 0; i < nVarbindCount; i++) {
                            int ret_status = addVarbindData(con, rec_id, i, 0,
                                    VarBindList, trapInfo);
                            if (ret_status == -1) {
                                break;
                            }
                        }
                    } /* if (notice_id != -1) */
                }
            } // known trap
            else // trap is unknown
            {
                if (!acceptUnknownTraps) {
                    DebugOutput.log(snmpTrapDebug, 15,
                            "Not accepting UnKnown traps ");
                    return true;
                }

                // Unknown traps always use this fixed alert type at INFORMATIONAL severity,
                // without the severity-setting check used for known traps.
                String noticeStr = "Trap.cpqGenericUnregistered";
                severity_id = AlertSeverity.INFORMATIONAL;
                notice_id = -1;
                try {
                    notice_id = AlertController.getDefaultController()
                            .addNewAlert(noticeStr, AlertState.ACTIVE,
                                    severity_id, trapDevice);
                } catch (UndefinedAlertTypeException ne) {
                    if (DebugOutput.debugEnabled) {
                        String msg = "Notice Exception on" + noticeStr;
                        DebugOutput.log(snmpTrapDebug, 3, msg);
                        msg = ne.getMessage();
                        DebugOutput.log(snmpTrapDebug, 3, msg);

                    }
                } catch (MxException ne) {
                    if (DebugOutput.debugEnabled) {
                        String msg = "Notice Exception on" + noticeStr;
                        DebugOutput.log(snmpTrapDebug, 3, msg);
                        msg = ne.getMessage();
                        DebugOutput.log(snmpTrapDebug, 3, msg);
                    }
                }

                if (notice_id != -1) {
                    // The varbind count on the shared trapInfo is forced to 3 so the trapData row
                    // matches the three synthetic varbind rows. This changes the object the caller
                    // passed in.
                    trapInfo.setTrapVarbindCount(3);
                    Statement queryStmt = con.createStatement();
                    // The id of the generic unregistered definition replaces -1; if that row is
                    // missing, the trap is stored with trap id -1.
                    ResultSet rs = queryStmt
                            .executeQuery("SELECT trap_id, trap_name FROM trapItems WHERE trap_name = 'cpqGenericUnregistered' ");
                    if (rs.next())
                        nTrapId = rs.getInt("trap_id");
                    rs.close();
                    queryStmt.close();

                    int rec_id = addTrapData(con, nTrapId, notice_id, trapInfo);
                    addGenUnregVarbindData(con, rec_id, VarBindList);
                } /* if (notice_id != -1) */
            }

            return true;
        } catch (SQLException e) {
            // A database error is logged and still reported as handled, by returning true.
            snmpTrapDebug.exception(e);
            return true;
        } finally {
            try {
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception ex) {
            }
        }

    } // determine OutputState();

    /**
     * Hands a copy of the trap to the trap forwarding queue for each address of the forwarding
     * setting ("host" or "host:port", separated by ';'); the copy's trap address is the
     * destination, as TrapForwarding reads it.
     */
    private void forwardTrap() {
        // determineOutputState calls this only after reloadGlobalSettingsStates has set the
        // destination list. An empty list returns before any encoding, and empty tokens between
        // consecutive ';' are skipped by StringTokenizer.
        StringTokenizer destinations = new StringTokenizer(forwardingIPAddresses, ";");
        if (!destinations.hasMoreTokens()) {
            return;
        }
        ByteArrayOutputStream trapInfoStr = new ByteArrayOutputStream();
        XMLEncoder trapInfoEncoder = new XMLEncoder(trapInfoStr);
        trapInfoEncoder.writeObject(trapInfo);
        trapInfoEncoder.close();
        while (destinations.hasMoreTokens()) {
            TrapInfo copy = (TrapInfo) new XMLDecoder(new ByteArrayInputStream(trapInfoStr.toByteArray())).readObject();
            copy.setTrapAddress(destinations.nextToken().trim());
            DebugOutput.log(snmpTrapDebug, 15, "Forwarding the trap to " + copy.getTrapAddress());
            TrapForwardingQueue.getDefaultQueue().push(new TrapForwarding(copy));
        }
    }

    public void setNoticeId(int inNoticeId) {
        notice_id = inNoticeId;
    }

    public void setVarBindList(Vector VBList) {
        VarBindList = VBList;
    }

    /**
     * Returns notice_id as it stands: the last alert id, or -1 when none was created.
     */
    public int setNoticeId() {
        return notice_id;
    }

    /**
     * Load the rfc1213-MIB module.
     */
    public int LoadMIB() {
        try {
            String mib = null;
            if (mib == null)
                mib = "rfc1213-MIB";
            // The module is loaded against the shared static api. Any failure is ignored, and 1 is
            // always returned.
            // DEBUG is an instance flag of SnmpAPI, so it is read from the shared api (false when there is none).
            new MibModule(mib, api, api != null && api.DEBUG);
        } /* try */
        catch (Exception e) {
        }
        return 1;
    } /* LoadMIB */

    /**
     * Copies the global settings into the processing fields. determineOutputState calls it lazily
     * after a change event, and the values are compared as exact strings.
     */
    public void reloadGlobalSettingsStates() {

        String addDevByTrap = new String("");
        String discoverDevByTrapName = "snmpTrapDisc_enabled_state";
        String discoverDevByTrapDefault = "NOT";
        addDevByTrap = GlobalSettings.getProperty(discoverDevByTrapName,
                discoverDevByTrapDefault);
        // Only the exact string "checked" turns discovery by trap on; the default "NOT" leaves it
        // off.
        discDevsByTraps = addDevByTrap.equals("checked");

        // The exclusion range is parsed only on the first reload and after a change to
        // "snmpTrapDisc_enabled_state", not on every reload.
        if (needUpdateRange) {
            globalIpExclude = GlobalSettings.getProperty(
                    "exclusion_range_string", "");
            discardIPRange = new ParseIpRanges();
            discardIPRange.add(globalIpExclude, ';');
            needUpdateRange = false;
        }

        String isSnmpenabledSetting = GlobalSettings.getProperty(
                "snmp_check_state", "checked");
        // Unlike most flags here, this one is compared without case, and a missing setting counts
        // as enabled.
        if (isSnmpenabledSetting.equalsIgnoreCase("checked"))
            isSnmpEnabled = true;
        else
            isSnmpEnabled = false;

        // get alt ip setting for traps
        String isAltIpForTrap = GlobalSettings.getProperty("AllowAltIpForTrap",
                "");
        // Only the exact, case-sensitive "enabled" allows the alternate stack address.
        if (isAltIpForTrap.equals("enabled")) {
            allowAltIpForTrap = true;
        } else {
            allowAltIpForTrap = false;
        }

        forwardingIPAddresses = GlobalSettings.getProperty(
                "SnmpTrapForwardingAddresses", "");

        String acceptKnownCheckState = GlobalSettings.getProperty(
                "accept_known_check_state", "checked");
        // Known traps are accepted when the setting is missing, while unknown traps are rejected
        // unless the setting is exactly "checked".
        acceptKnownTraps = acceptKnownCheckState.equals("checked");

        String acceptUnknownCheckState = GlobalSettings.getProperty(
                "accept_unknown_check_state", "NOT");
        acceptUnknownTraps = acceptUnknownCheckState.equals("checked");

        // This one flag decides, for both the discard and the accept range, whether their parsers
        // may read address lists from files.
        String IPListEnable = GlobalSettings.getProperty(
                "IP_range_file_list_enabled", "checked");

        String acceptRangeStr = GlobalSettings.getProperty("accept_range_string",
                "*");
        String discardRangeStr = GlobalSettings.getProperty(
                "discard_range_string", null);
        // Both ranges are rebuilt from scratch on every reload; a missing or empty discard string
        // leaves discardTrapRange null, so nothing is discarded.
        discardTrapRange = null;
        if (discardRangeStr != null && discardRangeStr.length() > 0) {
            discardTrapRange = new ParseIpRanges();
            discardTrapRange.setFileInputEnabled(IPListEnable
                    .equalsIgnoreCase("checked"));
            // A parse error is only logged, and the partly filled range object is still kept.
            if (!discardTrapRange.add(discardRangeStr, ';')) {
                String discardRangeErrorMsg = "Error: Discard Range "
                        + discardTrapRange.getErrorMessageString() + ": "
                        + discardTrapRange.getErrorRangeString();
                DebugOutput.log(snmpTrapDebug, 10, "discardRangeErrorMsg       = "
                        + discardRangeErrorMsg);
            }
        }

        acceptTrapRange = null;
        // The default "*" or an empty string leaves acceptTrapRange null, which makes inIPRange
        // accept every address; any other text, such as "10.1.*", builds a range.
        if (acceptRangeStr != null && (acceptRangeStr.length() != 1 || !acceptRangeStr.equals("*"))
                && acceptRangeStr.length() > 0) {
            acceptTrapRange = new ParseIpRanges();
            acceptTrapRange.setFileInputEnabled(IPListEnable
                    .equalsIgnoreCase("checked"));
            if (!acceptTrapRange.add(acceptRangeStr, ';')) {
                String acceptRangeErrorMsg = "Error: Accept Range "
                        + acceptTrapRange.getErrorMessageString() + ": "
                        + acceptTrapRange.getErrorRangeString();
                DebugOutput.log(snmpTrapDebug, 10, "acceptRangeErrorMsg       = "
                        + acceptRangeErrorMsg);
            }
        }
    }

    @Override
    public void setConstruction(Construction construction) {
        // After the base setup, the component registers itself as a sink so eventOccurred sees
        // settings changes.
        super.setConstruction(construction);
        // 34: global settings change event
        InterconnectEngine.maEngine.addEventSink(
                this,
                34);
    }

    @Override
    public void destroy() {
        // Unregisters the event sink and stops the shared SNMP API and the service handler, each
        // only when it exists.
        InterconnectEngine.maEngine.removeEventSink(this,
                34);
        if (api != null)
            api.stop();
        if (eventHandler != null)
            eventHandler.stop();
    }

    /**
     * Maps an int notice severity to its AlertSeverity when that severity's
     * "severity_<name>_check_state" setting is exactly "checked" (the default), or whenever bfind
     * is true. An int matching none of the five severities returns null even with bfind.
     */
    public static AlertSeverity severityChecked(int eventSeverity, boolean bfind) {
        boolean acceptCritical;
        boolean acceptMajor;
        boolean acceptMinor;
        boolean acceptInformational;
        boolean acceptWarning;

        if (eventSeverity == AlertSeverity.CRITICAL.getNoticeSeverity()) {
            acceptCritical = (GlobalSettings.getProperty(
                    "severity_critical_check_state", "checked")
                    .equals("checked"));
            if (acceptCritical || bfind)
                return AlertSeverity.CRITICAL;
            return null;
        } else if (eventSeverity == AlertSeverity.MAJOR.getNoticeSeverity()) {
            acceptMajor = (GlobalSettings.getProperty(
                    "severity_major_check_state", "checked").equals("checked"));
            if (acceptMajor || bfind)
                return AlertSeverity.MAJOR;
            return null;
        } else if (eventSeverity == AlertSeverity.MINOR.getNoticeSeverity()) {
            acceptMinor = (GlobalSettings.getProperty(
                    "severity_minor_check_state", "checked").equals("checked"));
            if (acceptMinor || bfind)
                return AlertSeverity.MINOR;
            return null;
        } else if (eventSeverity == AlertSeverity.WARNING.getNoticeSeverity()) {
            acceptWarning = (GlobalSettings.getProperty(
                    "severity_warning_check_state", "checked")
                    .equals("checked"));
            if (acceptWarning || bfind)
                return AlertSeverity.WARNING;
            return null;
        } else if (eventSeverity == AlertSeverity.INFORMATIONAL
                .getNoticeSeverity()) {
            acceptInformational = (GlobalSettings.getProperty(
                    "severity_informational_check_state", "checked")
                    .equals("checked"));
            if (acceptInformational || bfind)
                return AlertSeverity.INFORMATIONAL;
            return null;
        }
        return null;
    }

    /**
     * Checks to see if the trap is in range
     */
    public boolean inIPRange(String trapAddress) {

        // The discard range is checked first, so an address in both ranges is rejected. With no
        // accept range, any address outside the discard range is accepted.
        if ((discardTrapRange != null) && discardTrapRange.isInRange(trapAddress)) {
            // address in discard range
            return false;
        }

        // discard not found for trap address

        // check to see if accept range exists

        if (acceptTrapRange == null) {
            return true; // no accept range so accept
        }

        // accept range exists, check to see if trap falls within range
        if (acceptTrapRange.isInRange(trapAddress)) {
            return true;
        }
        // no match found in accept, so don't accept message
        return false;
    }

    public String ComponentName() {
        return "TrapProcessor";
    }

    /**
     * A null array counts as enabled; otherwise only the first byte is read, where 0 means enabled
     * and any other value means disabled.
     */
    public boolean isEnabled(byte[] flagValueArray) {
        String qString = null;
        byte flagValue;
        boolean returnValue = true;

        if (flagValueArray == null)
        {
            return true;
        }

        flagValue = flagValueArray[0];
        if (flagValue != 0) {
            returnValue = false;
        } else {
            returnValue = true;
        }

        return returnValue;

    }

    @Override
    public void start() {
        // A new ServiceEventHandler is created and started on each start; stop leaves it running,
        // and only destroy stops it.
        super.start();

        eventHandler = new ServiceEventHandler();
        eventHandler.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void eventOccurred(AutomationEvent event) {
        // Only GenericEvents with id 34 are handled; their data is read as a String array whose
        // first element names the changed setting.
        if (event instanceof GenericEvent) {
            GenericEvent globSettingChange = (GenericEvent) event;
            if (globSettingChange.getEventId() == 34) {
                String data[] = (String[]) globSettingChange.getData();
                if (data[0].equalsIgnoreCase("snmpTrapDisc_enabled_state")) {
                    needUpdateRange = true;
                }
                // Any settings change only raises the flag; the new values are read when the next
                // trap reaches determineOutputState.
                globalsSettingsChanged = true;
            }
        }
    }
}
