/*
 * Works out which managed node a blade trap is about, then hands the trap and that node to
 * CommonInfrastructureTrapRuleHandler for duplicate filtering and notice creation.
 * getSourceBladeDevice, which BladeRemovedTrapRuleHandler also uses, first reads a slot position
 * and an enclosure serial number from the varbinds and takes the node in that slot of the
 * enclosure found by serial. If that yields nothing, it finds the node that sent the trap by its
 * stack address, looks in that node's enclosure for the slot, and otherwise falls back to the
 * sender itself. filterTrap returns 0 when no node is found, else the common handler's result.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class BladeTrapRuleHandler
    extends GenericTrapRuleHandler
{
    /**
     * Debug channel in the "SNMPTraps" subsystem; log text is built only after check(25) passes,
     * so string concatenation costs nothing when that level is off.
     */
    public static DebugSubsystem snmpTrapDebug = null;

    static {
        snmpTrapDebug = new DebugSubsystem
          (BladeTrapRuleHandler.class, "SNMPTraps");
    }

    
    // Get the source blade into MxNode format.
    public static MxNode getSourceBladeDevice(TrapInfo trap)
    {
        // Both values stay null unless their varbind is present; the enclosure-and-slot lookup
        // needs both, while the fallback path can still use bladePos alone.
        Integer bladePos = null;
        String enclSerial = null;
        MxNode sourceDev = null;
        
        // Names are matched by prefix, so instance-suffixed OIDs match too; if a name occurs
        // twice, the later varbind wins.
        for (int i =0; i < trap.getTrapVarbindCount(); i++)
        {
            String varbindName = trap.getTrapVarbindName(i);
            if (varbindName.startsWith("1.3.6.1.4.1.232.22.2.4.1.1.1.8")) // cpqRackServerBladePosition
                bladePos = new Integer(trap.getTrapVarbindValue(i));
            else if (varbindName.startsWith("1.3.6.1.4.1.232.22.2.3.1.1.1.7")) // cpqRackEnclosureSerialNumber
                enclSerial = trap.getTrapVarbindValue(i);
        }
        if (snmpTrapDebug.check(25)) {
            DebugOutput.log(snmpTrapDebug, 25, "in BladeTrapRuleHandler bladePos: " + bladePos + " enclSerial: " + enclSerial);
        }
        
        if ((bladePos != null) && (enclSerial != null))
        {
            NodeAssociationsManager myNodeAssociationsManager = null;
            MxNode enclDev =  null;
            try {
                myNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
                // The serial is mapped to a device key and then to a node; a persistence failure
                // is only logged and leaves enclDev null, so the slot lookup is skipped and the
                // fallback below runs.
                int theEnclDeviceKey = myNodeAssociationsManager.getAssociatedDeviceKey(enclSerial, 14);
                enclDev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(theEnclDeviceKey));
            } catch (NodeAssociationsPersistenceException nape) {
              DebugOutput.log(snmpTrapDebug, 25, "NodeAssociationsPersistenceException in bladetraprulehandler " + nape);
            }
            
            if (enclDev != null)
            {
              // The enclosure node exists.
              NodeAssociations myNodeAssociations = myNodeAssociationsManager.getNodeAssociations(enclDev.getDeviceKey());
              
              // Get the MxNode in the blade's slot
              sourceDev = myNodeAssociations.getDeviceBySlotNumber(bladePos);
            }
        }
        
        //
        // If the blade info is not correct, try using some other info
        //
        if (sourceDev == null)
        {
            // Assuming not the case that a Server will send traps about other blades.
            MxNode trapDevice = null;
            
            // The sender is identified by the trap's stack address; an unknown address is logged,
            // trapDevice stays null, and null is returned.
            try {
                trapDevice =  MxNodeController.getDefaultControllerNoEx()
                    .getNodeByIPAddress(trap.getTrapStackAddress());
            } catch (MxUndefinedNodeException ex) {
                snmpTrapDebug.exception("BladeTrapRuleHandler.getSourceBladeDevice MxUndefinedNodeException - " + ex);
            }
            
            if (trapDevice != null)
            {
                // Finds the enclosure that contains the sending node, so the slot position can be
                // read relative to that enclosure.
                MxNode enclosureNode =
                   MxNodeController.getDefaultControllerNoEx()
                      .getContainerDev(trapDevice, "Enclosure");
                
                NodeAssociationsManager myNodeAssociationsManager = null;
                try
                {
                    myNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
                    
                    NodeAssociations myNodeAssociations = 
                        myNodeAssociationsManager.getNodeAssociations(enclosureNode.getDeviceKey());
                    
                    // Without a slot position, no slot lookup happens and the sending node is
                    // used.
                    if (bladePos != null)
                    {
                        sourceDev = myNodeAssociations.getDeviceBySlotNumber(bladePos);
                        // A Server in the slot is returned at once, and any other non-null slot
                        // node is kept as well. Any exception in this block is logged and
                        // sourceDev keeps whatever it held at that point.
                        if ((sourceDev.getDeviceType()).equalsIgnoreCase("Server"))
                            return sourceDev;
                    }
                }
                catch (Exception e)
                {
                    snmpTrapDebug.exception("BladeTrapRuleHandler.getSourceBladeDevice Exception - " + e);
                }
                
                // Only a null result falls back to the sending node itself.
                if (sourceDev == null)
                    sourceDev = trapDevice;
            }
        }
        
        return sourceDev;
    }    

    public int filterTrap(TrapInfo trap,
                          AlertSeverity severity_id,
                          boolean bService,
                          TrapProcessor trapProc,
                          TrapProcessor.TrapDbData dbData,
                          TrapForwarding trapForwarding)
    {
        int retval = 0;
        
        MxNode sourceDev = getSourceBladeDevice(trap);
        
        if (sourceDev != null)
        {
            CommonInfrastructureTrapRuleHandler commonHandler = new CommonInfrastructureTrapRuleHandler();
            // The result is 1 when the common handler created a notice and 2 when the trap was a
            // recent duplicate; it stays 0 when no node was found.
            retval = commonHandler.filterTrap(trap,
                                              severity_id,
                                              bService,
                                              trapProc,
                                              dbData,
                                              trapForwarding,
                                              sourceDev);
        }
        
        return retval;
    }
    
}
