package com.hp.mx.core.tools.identification;

import com.hp.mx.core.tools.identification.systypmgr.SNMPRule;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * These are essentially global information to enable quick lookups of
 * SNMP system type manager rules
 *
 */
public class SnmpDeviceIdentifyTable {

    public static DebugSubsystem debugLogger = new DebugSubsystem(
        SnmpDeviceIdentifyTable.class,
        "Used for identification task, System Type Manager rules for SNMP");

    /**
     * Returns null when level 10 debugging is off, so callers must handle null before building
     * messages with it.
     */
    public static String GetSnmpProtocolDebugString() {
        if (debugLogger.check(10))
            return "(SNMP)";
        return null;
    }

    /**
     * This hashtable is to hold the validation rules (java objects) to be run for the
     * sysObjectId rule = match
     */
    private static Hashtable snmpDevIDTable_Match = new Hashtable(350);

    /**
     * This hashtable is to hold the validation rules (java objects) to be run for the
     * sysObjectId rule = startswith  (typically EEs and HP Servers)
     */
    private static Hashtable snmpDevIDTable_StartsWith = new Hashtable(35);

    /**
     * Get a collection of SNMP system type manager rules that have a SysObjectId match
     * rule identifier.  For example, if there is a system type rule with the
     * sysObjectId = 1.3.6.1.4.1.11.2.3.10.5 and rule = match, then this
     * function would return the list of 1 rule object.
     * <p>
     * This list is used quickly find any system type manager rules based on
     * sys object ID.
     * @param sSysObjectID - sysObjectID to find matching rules for
     * @return - the list (Vector) of SNMP based stm_rules, null if no rules for this sysObjectId
     */
    public static synchronized List getRulesForMatch (String sSysObjectID) {
        // Returns the live Vector stored in the table, not a copy.
        return (List)snmpDevIDTable_Match.get(sSysObjectID);
    }

    /**
     * Get a collection of SNMP system type manager rules that have a SysObjectId startswith
     * rule identifier.  For example, if there is a system type rule with the
     * sysObjectId = 1.3.6.1.4.1.11.2 and rule = startswith, then this
     * function would return the list of 1 rule object.
     * <p>
     * This list is used quickly find any system type manager rules based on
     * sys object ID significant root (ala HP EE rules).
     * @param sSysObjectID - sysObjectID to find matching rules for
     * @return - the list (Vector) of SNMP based stm_rules, null if no rules for this sysObjectId
     */
    public static synchronized List getRulesForStartsWith (String sSysObjectID) {
        return (List)snmpDevIDTable_StartsWith.get(sSysObjectID);
    }

    /**
     * This builds the fast lookup tables to quickly access the system type manager rule objects
     * for a given SysObjectId.
     */
    public static synchronized void BuildSnmpDeviceIdentifyTable() {
        // load the rules
        debugLogger.fine("SNMP: loading stm_rules_snmp ");
        SNMPRule snmpRule = new SNMPRule();
        List rules = snmpRule.getRules(999);

        // clear hashtables
        snmpDevIDTable_Match.clear();
        snmpDevIDTable_StartsWith.clear();

        ListIterator li = rules.listIterator();
        while (li.hasNext()) {
            SNMPRule rule = (SNMPRule) li.next();
            // Only codes 3 and 1 are indexed. Rules with any other code are logged and left out of
            // both tables.
            if (rule.getSysOIDRule() == 3) {
                // add it to the match hashtable (vector container)
                if (null == snmpDevIDTable_Match.get(rule.getSysOID())) {
                    // add a new vector container
                    snmpDevIDTable_Match.put(rule.getSysOID(), new Vector());
                    // grab vector and add this rule
                    ((List) snmpDevIDTable_Match.get(rule.getSysOID())).add(rule);
                }
                else {
                    // grab vector and add this rule
                    ((List) snmpDevIDTable_Match.get(rule.getSysOID())).add(rule);
                }
            }
            else if (rule.getSysOIDRule() == 1) {
                // add it to the startswith hashtable (vector container)
                if (null == snmpDevIDTable_StartsWith.get(rule.getSysOID())) {
                    // add a new vector container
                    snmpDevIDTable_StartsWith.put(rule.getSysOID(), new Vector());
                    // grab vector and add this rule
                    ((List) snmpDevIDTable_StartsWith.get(rule.getSysOID())).add(rule);
                }
                else {
                    // grab vector and add this rule
                    ((List) snmpDevIDTable_StartsWith.get(rule.getSysOID())).add(rule);
                }
            }
            else {
                // some invalid type ... skip
                debugLogger.error("SNMP: BAD RULE in stm_rules_snmp with invalid sysoid compare rule");
            }
        }
    }

    /**
     * This deletes the fast SNMP system type manager rule lookup tables.
     */
    public static synchronized void DeleteSnmpDeviceIdentifyTable() {
        debugLogger.warning("SNMP: clearing stm_rules_snmp ");
        snmpDevIDTable_Match.clear();
        snmpDevIDTable_StartsWith.clear();
    }
}
