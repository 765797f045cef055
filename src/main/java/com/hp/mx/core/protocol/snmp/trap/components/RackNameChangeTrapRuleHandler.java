/*
 * Handles a rack name change trap. It first runs the normal rack handling, and only when that
 * returns 1 does it rename the rack. The rack node is found through the agent UUID "Rack_" + the
 * trimmed rack UID varbind. The new name goes into the RackName column of devContainerAndRole for
 * each device in the rack, then onto the rack node itself through modifyNode, and last the
 * topology views are notified. Every failure along the way is logged or swallowed, so the method
 * always returns the rack handler's result.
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
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A trap rule handler for rack name change traps.
 */
public class RackNameChangeTrapRuleHandler extends GenericTrapRuleHandler {
    /**
     * Debug channel in the "SNMPTraps" group, set once by the static block.
     */
    public static DebugSubsystem snmpTrapDebug = null;

    static {
        snmpTrapDebug = new DebugSubsystem(RackNameChangeTrapRuleHandler.class, "SNMPTraps");
    }

    /**
     * Writes newName into the column fieldName of the devContainerAndRole row for deviceKey. The
     * column name is spliced into the SQL text because only values can be bound. SQL errors are
     * logged, not thrown, so the caller cannot tell whether the write succeeded.
     */
    public static void updateContainerName(int deviceKey, String newName, String fieldName) {
        PreparedStatement myStatement = null;
        Connection myConnection = null;
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection(
                               "device.updatedevContainerAndRole() 3878");
            String execStmt = "update devContainerAndRole set " + fieldName + "=? where deviceKey=?";
            DebugOutput.log(snmpTrapDebug, 40,
                            "in RackNameChangeTrapRuleHandler.updateRackName - sql statement: " + execStmt);
            myStatement = myConnection.prepareStatement(execStmt);
            myStatement.setString(1, newName);
            myStatement.setInt(2, deviceKey);
            // The row count is ignored; a deviceKey with no row updates nothing and raises no
            // error.
            myStatement.executeUpdate();
        } catch (SQLException myException) {
            DebugOutput.log(snmpTrapDebug, 5, "failed to update rackName " + myException);
        } finally {
            // The statement is closed before the connection is handed back to the pool. Errors
            // from either step are ignored so that both steps always run.
            if (myStatement != null) {
                try {
                    myStatement.close();
                } catch (SQLException myException) {
                }
            }
            if (myConnection != null) {
                try {
                    DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
                } catch (SQLException myException) {
                }
            }
        }
    }

    /**
     * Returns the value of the first varbind whose name starts with the given OID prefix, or null
     * when none matches. This differs from RackTrapRuleHandler.getRUID, which returns "" when
     * nothing matches.
     */
    public static String getVarbindValue(TrapInfo trap, String value) {
        String rackSerial = null;
        for (int i = 0; i < trap.getTrapVarbindCount(); i++) {
            String varbindName = trap.getTrapVarbindName(i);
            if (varbindName.startsWith(value)) {
                rackSerial = trap.getTrapVarbindValue(i);
                break;
            }
        }
        return rackSerial;
    }

    @Override
    public int filterTrap(TrapInfo trap, AlertSeverity severity_id, boolean bService, TrapProcessor trapProc,
                          TrapProcessor.TrapDbData dbData, TrapForwarding trapForwarding) {
        // first let the rack handler process the trap as normal
        RackTrapRuleHandler rackHandler = new RackTrapRuleHandler();
        // The rack handler does the normal alert processing; only a result of 1 goes on to the
        // rename, and any other value is returned unchanged.
        int retval = rackHandler.filterTrap(trap, severity_id, bService, trapProc, dbData, trapForwarding);
        if (retval == 1) {
            // change the rack name in all devices in the rack
            if (snmpTrapDebug.check(40)) {
                DebugOutput.log(snmpTrapDebug, 40,
                                "in RackNameChangeTrapRuleHandler - changing rack names in db");
            }
            String rackUID = getVarbindValue(trap, "1.3.6.1.4.1.232.22.2.2.1.1.3");
            if ((rackUID == null) || rackUID.equals("")) {
                if (snmpTrapDebug.check(40)) {
                    DebugOutput.log(snmpTrapDebug, 40,
                                    "in RackNameChangeTrapRuleHandler - couldn't get rackUID");
                }
                return retval;
            }
            MxNode rackDev = null;
            try {
                // The UID is trimmed here, so " 42 " is looked up as "Rack_42"; an undefined node
                // is swallowed and caught by the null check below.
                rackDev = MxNodeController.getDefaultControllerNoEx().
                          getNodeByAgentUUID("Rack_" + rackUID.trim());
            } catch (MxUndefinedNodeException ex1) {
            }
            if (rackDev == null) {
                if (snmpTrapDebug.check(40)) {
                    DebugOutput.log(snmpTrapDebug, 40,
                                    "in RackNameChangeTrapRuleHandler - couldn't find device for rackUID " + rackUID);
                }
                return retval;
            }
            // get the rackname
            String rackName = getVarbindValue(trap, "1.3.6.1.4.1.232.22.2.2.1.1.2");
            MxNode existingNode = null;
            try {
                // Any Throwable from the name lookup is ignored, so the varbind name is then used
                // as it is.
                existingNode = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(rackName);
            } catch (Throwable t1) {
            }
            // if a node already has this name, use that node's agent UUID instead
            if (existingNode != null) {
                // When some node already answers to this name, its agent UUID is used as the new
                // rack name instead of the varbind text.
                rackName = existingNode.getAgentUUID();
            }
            // get childDevices in this rack
            Vector devsInRack = null;
            try {
                NodeAssociationsManager myNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
                // On a persistence failure devsInRack stays null, so the child updates are skipped
                // but the rack node is still renamed below.
                devsInRack = myNodeAssociationsManager.getAllDevsInContainer(rackDev.getDeviceKey());
            } catch (NodeAssociationsPersistenceException nape) {
                DebugOutput.log(snmpTrapDebug, 25,
                                "NodeAssociationsPersistenceException in rackNameChangetraprulehandler " + nape);
            }
            if (devsInRack != null) {
                for (int i = 0; i < devsInRack.size(); i++) {
                    // The container lookup is expected to hold Integer device keys; any other
                    // element type would fail this cast.
                    Integer devKey = (Integer) devsInRack.get(i);
                    MxNode dev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(devKey);
                    if (dev != null) {
                        // Each child's container row gets the new name; a device key that no
                        // longer resolves to a node is skipped.
                        updateContainerName(dev.getDeviceKey(), rackName, "RackName");
                        if (snmpTrapDebug.check(40)) {
                            DebugOutput.log(snmpTrapDebug, 40,
                                            "in RackNameChangeTrapRuleHandler - updating Rack name for device "
                                            + dev.getDeviceName());
                        }
                    }
                }
            }
            // change RackName in the node
            try {
                // If the name is rejected, this is only logged and modifyNode below still runs,
                // saving the node without the new name.
                rackDev.setDeviceName(rackName);
            } catch (MxInvalidNodeNameException ex3) {
                snmpTrapDebug.exception(ex3);
            }
            try {
                // Each call opens its own new transaction, and every listed failure is only
                // logged.
                MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), rackDev, true);
            } catch (MxNodeIsNotLockedException ex2) {
                snmpTrapDebug.exception(ex2);
            } catch (MxObjectPersistenceException ex2) {
                snmpTrapDebug.exception(ex2);
            } catch (MxUndefinedNodeException ex2) {
                snmpTrapDebug.exception(ex2);
            } catch (MxInvalidNodeOperationException ex2) {
                snmpTrapDebug.exception(ex2);
            } catch (MxDuplicateNodeException ex2) {
                snmpTrapDebug.exception(ex2);
            } catch (MxInvalidTransactionException ex2) {
                snmpTrapDebug.exception(ex2);
            } catch (MxUnauthorizedUserException ex) {
                snmpTrapDebug.exception(ex);
            } catch (MxUndefinedUserException ex) {
                snmpTrapDebug.exception(ex);
            } catch (MxInvalidUserException ex) {
                snmpTrapDebug.exception(ex);
            }
            // The topology views are notified even when the updates above failed.
            TableModelHandler.notifyViewTopoHasChanged();
        }
        return retval;
    }
}
