/*
 * Takes the service's IP address from the varbinds and, when InetXe.isValidIp accepts it, writes
 * it into the trap itself, so the steps that run on this trap later see that address and not the
 * sender's. The addresses are rewritten before the setting is checked, so this happens whether the
 * method then returns 2 or 0.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.protocol.dns.InetXe;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * A handler for service traps. Substitutes the device IP address found in the trap varbinds as the trap address and
 * drops the trap when the ignoreServiceEvents property is set.
 */
public class ServiceTrapRuleHandler extends GenericTrapRuleHandler {
    /**
     * Debug channel in the "SNMPTraps" group, set once by the static block.
     */
    public static DebugSubsystem snmpTrapDebug = null;

    static {
        snmpTrapDebug = new DebugSubsystem(ServiceTrapRuleHandler.class, "SNMPTraps");
    }

    /**
     * Only the first varbind under the prefix is checked. The result is null both when no varbind
     * matches and when the value fails isValidIp.
     */
    public static String getServiceIP(TrapInfo trap) {
        String ipAddress = "";
        for (int i = 0; i < trap.getTrapVarbindCount(); i++) {
            String varbindName = trap.getTrapVarbindName(i);
            if (varbindName.startsWith("1.3.6.1.4.1.232.164.2.8")) {
                ipAddress = trap.getTrapVarbindValue(i);
                break;
            }
        }
        if (InetXe.isValidIp(ipAddress)) {
            return ipAddress;
        }
        return null;
    }

    @Override
    public int filterTrap(TrapInfo trap, AlertSeverity severity_id, boolean bService, TrapProcessor trapProc,
                          TrapProcessor.TrapDbData dbData, TrapForwarding trapForwarding) {
        String ipAddress = null;
        ipAddress = getServiceIP(trap);
        if (ipAddress != null) {
            trap.setTrapAddress(ipAddress);
            // The stack address is set too, so address lookups later in the chain resolve the same
            // device as the trap address.
            trap.setTrapStackAddress(ipAddress);
        }
        if (snmpTrapDebug.check(40)) {
            DebugOutput.log(snmpTrapDebug, 40,
                            "ServiceTrapRuleHandler - VB IP address substituted: " + ipAddress);
        }
        // When the property is unset it defaults to "false". Only "true", in any letter case,
        // returns 2, and every other value returns 0.
        String ignoreServiceEvents = GlobalSettings.getProperty("ignoreServiceEvents", "false");
        if (ignoreServiceEvents.equalsIgnoreCase("true")) {
            return 2;
        } else {
            return 0;
        }
    }
}
