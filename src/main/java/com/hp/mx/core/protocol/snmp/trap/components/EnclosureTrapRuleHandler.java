/*
 * Finds the managed device an enclosure trap is about and hands the trap to
 * CommonInfrastructureTrapRuleHandler with that device. It first takes the enclosure serial number
 * from the first varbind under the enclosure serial OID and maps it to a device key through
 * NodeAssociationsManager. If that gives no node, it looks up the node by the trap's stack address
 * instead. When neither lookup finds a node, the trap is not passed on and 0 is returned.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 *         A handler for enclosure traps
 */
public class EnclosureTrapRuleHandler extends GenericTrapRuleHandler {
    /**
     * Debug channel in the "SNMPTraps" group, set once by the static block; its levels, such as
     * 25, decide which log calls print.
     */
    public static DebugSubsystem snmpTrapDebug = null;

    static {
        snmpTrapDebug = new DebugSubsystem(EnclosureTrapRuleHandler.class, "SNMPTraps");
    }

    @Override
    public int filterTrap(TrapInfo trap, AlertSeverity severity_id, boolean bService, TrapProcessor trapProc,
                          TrapProcessor.TrapDbData dbData, TrapForwarding trapForwarding) {
        MxNode sourceDev = null;
        int retval = 0;
        String enclSerial = null;
        /*
       ** get enclosureSerialNumber from the trap
       */
        for (int i = 0; i < trap.getTrapVarbindCount(); i++) {
            String varbindName = trap.getTrapVarbindName(i);
            // The name is matched by prefix so any instance suffix after the column OID still
            // matches; the break keeps the first matching varbind.
            if (varbindName.startsWith("1.3.6.1.4.1.232.22.2.3.1.1.1.7")) {
                enclSerial = trap.getTrapVarbindValue(i);
                break;
            }
        }
        /*
       ** get the device associated with the enclosure serial number
       */
        if (enclSerial != null) {
            NodeAssociationsManager myNodeAssociationsManager = null;
            try {
                myNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
                // The serial and the fixed number 14 go to the association lookup as they are; the
                // returned key is then resolved to a node.
                int theEnclDeviceKey = myNodeAssociationsManager.getAssociatedDeviceKey(enclSerial,
                                       14);
                sourceDev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(theEnclDeviceKey));
            } catch (NodeAssociationsPersistenceException nape) {
                // A persistence failure is only logged, so sourceDev stays null and the
                // stack-address fallback below still runs.
                DebugOutput.log(snmpTrapDebug, 25,
                                "NodeAssociationsPersistenceException in bladetraprulehandler " + nape);
            }
        }
        // Couldn't find the source device, so fall back to the trap's stack address.
        if (sourceDev == null) {
            try {
                // An undefined node is swallowed here, which leaves sourceDev null.
                sourceDev = MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(trap.getTrapStackAddress());
            } catch (MxUndefinedNodeException ex) {
            }
        }
        // With no source device the common handler is never called and retval keeps its initial 0.
        if (sourceDev != null) {
            CommonInfrastructureTrapRuleHandler commonHandler = new CommonInfrastructureTrapRuleHandler();
            retval = commonHandler.filterTrap(trap, severity_id, bService, trapProc, dbData, trapForwarding,
                                              sourceDev);
        }
        return retval;
    }
}
