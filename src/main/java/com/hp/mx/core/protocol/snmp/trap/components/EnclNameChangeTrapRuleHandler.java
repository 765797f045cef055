/*
 * Renames an enclosure node when a name-change trap arrives, after first letting
 * EnclosureTrapRuleHandler handle the trap. Only when that handler returns 1 does it find the
 * enclosure from the serial-number varbind and read the new name from another varbind. It writes
 * that name as the EnclosureName container name of every device in the enclosure, then renames and
 * saves the enclosure node and signals that the topology changed. If another node already has the
 * new name, "Encl_" plus that node's agent UUID is used instead. Failures along the way are
 * logged, and the enclosure handler's result is always returned unchanged.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.core.querymanager.TableModelHandler;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

/**
 * Handles name change traps by changing the device name for the underlying enclosure device.
 *
 */
public class EnclNameChangeTrapRuleHandler
    extends GenericTrapRuleHandler
{
    public static DebugSubsystem snmpTrapDebug = null;

    static {
        snmpTrapDebug = new DebugSubsystem
          (EnclNameChangeTrapRuleHandler.class, "SNMPTraps");
    }
    
    public int filterTrap(TrapInfo trap,
                          AlertSeverity severity_id,
                          boolean bService,
                          TrapProcessor trapProc,
                          TrapProcessor.TrapDbData dbData,
                          TrapForwarding trapForwarding)
    {
        EnclosureTrapRuleHandler enclHandler = new EnclosureTrapRuleHandler();
        int retval = enclHandler.filterTrap(trap,
                                          severity_id,
                                          bService,
                                          trapProc,
                                          dbData,
                                          trapForwarding);
        
        // Any result other than 1 leaves all names untouched.
        if (retval == 1)
        {
            if (snmpTrapDebug.check(40))
                DebugOutput.log(
                  snmpTrapDebug, 40, "in EnclNameChangeTrapRuleHandler - changing encl names in db");
            
            // Change enclosure name in db.
            NodeAssociationsManager myNodeAssociationsManager = null;
            MxNode enclDev =  null;
            try {
                // If this fails the rename is skipped and only the exception is logged.
                myNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
            } catch (NodeAssociationsPersistenceException nape) {
              DebugOutput.log(snmpTrapDebug, 25, "NodeAssociationsPersistenceException in enclNameChangetraprulehandler " + nape);
              // Without the associations manager no lookup is possible, so the rename is skipped
              // and the enclosure handler's result is returned.
              return retval;
            }
            
            String enclSer = RackNameChangeTrapRuleHandler.getVarbindValue(trap, "1.3.6.1.4.1.232.22.2.3.1.1.1.7");
            
            // A null or empty serial skips the rename; at debug level 40 it is only logged.
            if ((enclSer != null) && (!(enclSer.equals(""))))
            {
              // This is the same serial-to-device-key lookup, with the same arguments, that
              // BladeTrapRuleHandler uses; a node that is not found leads to the log-only branch.
              int theEnclDeviceKey = myNodeAssociationsManager.getAssociatedDeviceKey(enclSer, 14);
              enclDev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(theEnclDeviceKey));
            
              if (enclDev != null)
              {
                String enclName = RackNameChangeTrapRuleHandler.getVarbindValue(trap, "1.3.6.1.4.1.232.22.2.3.1.1.1.9");
                
                MxNode existingNode = null;
                // Any Throwable from the name lookup is swallowed, and the name is then treated as
                // unused.
                try {
                   existingNode = MxNodeController.getDefaultControllerNoEx().
                      getNodeByNodeOrHostName(enclName);
                } catch (Throwable e) { }
                // Example: if the new name is already held by a node whose agent UUID is U, the
                // name becomes "Encl_U".
                if (existingNode != null)
                   enclName = "Encl_" + existingNode.getAgentUUID();
                
                // Get all the devices in the enclosure
                Vector devsInEncl = null;
                // A null vector skips the per-device update, but the enclosure itself is still
                // renamed.
                devsInEncl = myNodeAssociationsManager.getAllDevsInContainer(enclDev.getDeviceKey());
                
                if (devsInEncl != null)
                {
                  for (int i = 0; i < devsInEncl.size(); i++) {
                    // Elements are Integer device keys; keys with no matching node are skipped.
                    Integer devKey = (Integer)devsInEncl.get(i);
                    MxNode dev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(devKey);
                    
                    if (dev != null) {
                      // Update container name of the device
                      RackNameChangeTrapRuleHandler.updateContainerName(dev.getDeviceKey(), enclName, "EnclosureName");
                      if (snmpTrapDebug.check(40))
                        DebugOutput.log(snmpTrapDebug, 40, "in EnclNameChangeTrapRuleHandler - updating Rack name for device " + dev.getDeviceName());
                    }
                  }
                }
                 
                try {
                    // If the name is rejected, the exception is logged and modifyNode below still
                    // saves the node under its previous name.
                    enclDev.setDeviceName(enclName);
                } catch (MxInvalidNodeNameException ex1) {
                    snmpTrapDebug.exception(ex1);
                }
                
                try {
                    // The node is saved in a new transaction; every failure type listed is only
                    // logged.
                    MxNodeController.getDefaultControllerNoEx()
                        .modifyNode(new MxCoreTransaction(), enclDev, true);
                } catch (MxNodeIsNotLockedException ex) {
                    snmpTrapDebug.exception(ex);
                } catch (MxObjectPersistenceException ex) {
                    snmpTrapDebug.exception(ex);
                } catch (MxUndefinedNodeException ex) {
                    snmpTrapDebug.exception(ex);
                } catch (MxInvalidNodeOperationException ex) {
                    snmpTrapDebug.exception(ex);
                } catch (MxDuplicateNodeException ex) {
                    snmpTrapDebug.exception(ex);
                } catch (MxInvalidTransactionException ex) {
                    snmpTrapDebug.exception(ex);
                } catch (MxUnauthorizedUserException ex) {
                    snmpTrapDebug.exception(ex);
                } catch (MxUndefinedUserException ex) {
                    snmpTrapDebug.exception(ex);
                } catch (MxInvalidUserException ex) {
                    snmpTrapDebug.exception(ex);
                }
                
                // Topology views are notified even when renaming or saving failed.
                TableModelHandler.notifyViewTopoHasChanged();
              }
              else if (snmpTrapDebug.check(40))
              {
                  DebugOutput.log(
                    snmpTrapDebug, 40, "in EnclNameChangeTrapRuleHandler - couldn't find device for " +
                                       "encl serial num " + enclSer);
              }
            }
            else if (snmpTrapDebug.check(40))
            {
                // Reached when the serial varbind is missing or empty.
                DebugOutput.log(
                  snmpTrapDebug, 40, "in RackNameChangeTrapRuleHandler - couldn't get rackUID");
            }
        }
        
        return retval;
    }
}
