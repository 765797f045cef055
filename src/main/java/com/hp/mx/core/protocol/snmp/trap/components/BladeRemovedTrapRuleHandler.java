package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Handles traps by finding the blade MxNode from the information in the trap and
 * then sets the alert state/severity of the recieved trap to the underlying Blade.
 *
 * If the node associated with the blade has a parent in the topology, the blade is removed.
 *
 */
public class BladeRemovedTrapRuleHandler
    extends GenericTrapRuleHandler
{
    public static DebugSubsystem snmpTrapDebug = null;

    static {
        snmpTrapDebug = new DebugSubsystem
          (BladeRemovedTrapRuleHandler.class, "SNMPTraps");
    }
    
    public int filterTrap(TrapInfo trap,
                          AlertSeverity severity_id,
                          boolean bService,
                          TrapProcessor trapProc,
                          TrapProcessor.TrapDbData dbData,
                          TrapForwarding trapForwarding)
    {
        int retval = 0;
        
        // The source may be the blade found by enclosure serial and slot, or else the node that
        // sent the trap; removal below leaves the sending node in place.
        MxNode sourceDev = BladeTrapRuleHandler.getSourceBladeDevice(trap);
        if (snmpTrapDebug.check(25)) {
            DebugOutput.log(snmpTrapDebug, 25, "in BladeRemovedTrapRuleHandler - source Device: " + sourceDev);
        }
        
        // With no source device nothing is alerted or removed and 0 is returned.
        if (sourceDev != null) {
            CommonInfrastructureTrapRuleHandler commonHandler = new CommonInfrastructureTrapRuleHandler();
            // The alert is raised before the topology change, so it is filed against the blade
            // while it still sits in its enclosure.
            retval = commonHandler.filterTrap(trap,
                                              severity_id,
                                              bService,
                                              trapProc,
                                              dbData,
                                              trapForwarding,
                                              sourceDev);
            
            try {
                NodeAssociationsManager myNodeAssociationsManager= NodeAssociationsManager.getDefaultManager();
                NodeAssociations myNodeAssociations = myNodeAssociationsManager.getNodeAssociations(sourceDev.getDeviceKey());
                MxNode parent = myNodeAssociations.getParent();
                // A blade with no parent is already out of the topology, so removal is only tried
                // when a parent exists, and never for the node that sent the trap.
                if (parent != null && !sourceDev.getIPAddressList().contains(trap.getTrapStackAddress()))
                  myNodeAssociationsManager.removeBladeFromTopology(sourceDev.getDeviceKey());
            } catch (NodeAssociationsPersistenceException nape) {
              // A persistence failure is only logged; the result of the common handler is still
              // returned.
              DebugOutput.log(snmpTrapDebug, 25, "NodeAssociationsPersistenceException in bladetraprulehandler " + nape);
            }
        }
        
        return retval;
    }
}
