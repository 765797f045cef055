/*
 * Finds the rack node a rack trap is about and hands the trap to
 * CommonInfrastructureTrapRuleHandler with that node. It first tries the agent UUID "Rack_" + the
 * rack UID varbind value, then falls back to the trap's stack address. If no node is found, it
 * returns 0 and does not call the common handler.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 *         A handler for the Rack Traps
 */
public class RackTrapRuleHandler extends GenericTrapRuleHandler {
    /**
     * Debug channel in the "SNMPTraps" group, set once by the static block.
     */
    public static DebugSubsystem snmpTrapDebug = null;

    static {
        snmpTrapDebug = new DebugSubsystem(RackTrapRuleHandler.class, "SNMPTraps");
    }

    /**
     * Returns the first rack UID varbind value, or "" when none matches. Because of that the null
     * check in filterTrap only skips a null varbind value, and a missing UID is still looked up as
     * "Rack_".
     */
    public static String getRUID(TrapInfo trap) {
        String rackSerial = "";
        for (int i = 0; i < trap.getTrapVarbindCount(); i++) {
            String varbindName = trap.getTrapVarbindName(i);
            if (varbindName.startsWith("1.3.6.1.4.1.232.22.2.2.1.1.3")) {
                rackSerial = trap.getTrapVarbindValue(i);
                break;
            }
        }
        return rackSerial;
    }

    @Override
    public int filterTrap(TrapInfo trap, AlertSeverity severity_id, boolean bService, TrapProcessor trapProc,
                          TrapProcessor.TrapDbData dbData, TrapForwarding trapForwarding) {
        MxNode sourceDev = null;
        int retval = 0;
        String rackSerial = null;
        /*
       ** get the rack UID from the trap.
       */
        rackSerial = getRUID(trap);
        if (rackSerial != null) {
            try {
                // The UID is not trimmed here, unlike in RackNameChangeTrapRuleHandler, so
                // surrounding spaces become part of the UUID.
                sourceDev = MxNodeController.getDefaultControllerNoEx().getNodeByAgentUUID("Rack_"
                                + rackSerial);
            } catch (MxUndefinedNodeException ex) {
            }
        }
        // Couldn't find the source device, so fall back to the trap's stack address.
        if (sourceDev == null) {
            try {
                // An undefined node is swallowed, which leaves sourceDev null.
                sourceDev = MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(trap.getTrapStackAddress());
            } catch (MxUndefinedNodeException ex1) {
            }
        }
        if (sourceDev != null) {
            if (snmpTrapDebug.check(40)) {
                DebugOutput.log(snmpTrapDebug, 40, "in RackTrapRuleHandler - rackSerial: "
                                + rackSerial + " sourceDev: " + sourceDev.getDeviceName());
            }
            CommonInfrastructureTrapRuleHandler commonHandler = new CommonInfrastructureTrapRuleHandler();
            // The common handler's result becomes the return value; without a node it stays 0.
            retval = commonHandler.filterTrap(trap, severity_id, bService, trapProc, dbData, trapForwarding,
                                              sourceDev);
        }
        return retval;
    }
}
