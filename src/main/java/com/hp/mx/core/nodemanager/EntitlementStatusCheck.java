/*
 * An automation component that sets each node's contract and warranty status under the
 * "hp.isee.entitlement" status source, based on the entitlement end date. It raises an alert when
 * that status changes to an expiring or expired state. determineOutputState first resolves the
 * status manager and the source, then checks either every node or the one node key delivered
 * through setEvent. That single key is cleared after one run, so the following run checks all
 * nodes again. A node's stored status is rewritten only when the newly computed value differs from
 * it.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.NodeEntitlementController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.databean.SIM_NodeEntitlement;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

public class EntitlementStatusCheck extends ManagementAutomatableAdapter {

    /**
     * Holds a node key set by setEvent. determineOutputState uses it for exactly one run and then
     * sets it back to null.
     */
    private Integer singleNodeToCheck = null;
    /**
     * Resolved on each determineOutputState call and shared with checkCWStatusForNode, which must
     * run after that resolution.
     */
    private DeviceStatusSource cwStatusSource;
    private NodeStatusManager statusManager;

    public String ComponentName()
    {
        return("ContractWarrantyChecker ");
    }

    static DebugSubsystem myDebug =
      new DebugSubsystem(EntitlementStatusCheck.class, "Checks the entitlement status for all nodes, should only be run once per day really");

    /**
     * Returns false only when the status source cannot be found. Exceptions raised while checking
     * are logged, and true is still returned.
     */
    public boolean determineOutputState(boolean comingFromPath)
    {
        try
        {
            statusManager = NodeStatusManager.getDefaultManager();
            cwStatusSource = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("hp.isee.entitlement");
        }
        catch (NodeStatusPersistenceException ex)
        {
            // If the manager lookup fails, it is reported through panic, and the null check on the
            // source below still runs.
            myDebug.panic(ex);
        }

        if (cwStatusSource == null)
        {
            myDebug.warning("try to update CW status with no source created ");
            return false;
        }

        try
        {
            if (singleNodeToCheck == null) {
                checkAllNodesForCWStatus();
            } else {
                // Builds the object ID for the single node from its integer key.
                MxObjectID curNodeId = new MxObjectID(new MxGUID(singleNodeToCheck.intValue(), 3));
                checkCWStatusForNode(curNodeId);
                singleNodeToCheck = null;
            }
        }
        catch (Exception ex)
        {
            myDebug.exception(ex);
        }
        return true;
    }

    /**
     * Asks the node controller for every node ID in a new transaction and checks each node in
     * turn. An exception from one node ends the loop, and determineOutputState logs it.
     */
    private void checkAllNodesForCWStatus() throws UndefinedAlertTypeException, InvalidAlertTypeNameException, MxInvalidTransactionException, MxObjectPersistenceException, MxInvalidNodeOperationException
    {
        List<MxObjectID> allNodeIds = null;
        try
        {
            allNodeIds = MxNodeController.getDefaultController().getNodeIDs(new MxCoreTransaction());
        }
        catch (MxObjectPersistenceException ex1){}
        catch (MxInvalidTransactionException ex1){}

        AlertSeverity maxSev = AlertSeverity.OK;
        int lastNodeId = -1;
        Iterator<MxObjectID> iter = allNodeIds.iterator();
        while(iter.hasNext()) {
            MxObjectID curNodeId = iter.next();
            checkCWStatusForNode( curNodeId);
        }
    }

    /**
     * Maps entitlement data to a status and an optional alert id. A node that cannot be found
     * returns with no change. Missing data leaves the status UNKNOWN with no alert. A skip flag of
     * 1 gives DISABLED. Otherwise the end date is compared with the current time.
     */
    private void checkCWStatusForNode(MxObjectID curNodeId) throws MxInvalidNodeOperationException, MxObjectPersistenceException, MxInvalidTransactionException, MxObjectPersistenceException, InvalidAlertTypeNameException, UndefinedAlertTypeException
    {
        boolean havePending = false;

        // define our time offsets
        long curTime = System.currentTimeMillis();
        // The long literal keeps the product out of int range. 1000*60*60*24*30 is 2,592,000,000,
        // which is above Integer.MAX_VALUE (2,147,483,647) and would overflow as an int.
        long timeOffset30Days = (1000L*60*60*24)*30; // thirty days in ms
        long timeOffset90Days = (1000L*60*60*24)*90; // ninety days in ms

        // Reads the stored status before the new one is computed, so the two can be compared
        // below.
        NodeStatus curStatus = statusManager.getNodeStatus(curNodeId.getKey(), cwStatusSource);

        DeviceStatusType cwStatus = DeviceStatusType.UNKNOWN;
        String alertIdToSend = null;

        SIM_NodeEntitlement curEntitlementData = null;

        try
        {
            curEntitlementData = NodeEntitlementController.getDefaultController().getNodeEntitlement(new MxCoreTransaction(), curNodeId);
        }
        catch (MxUndefinedNodeException ex)
        {
            // if we can't find it, then do nothing
            return;
        }

        catch (MxObjectNotFoundException ex)
        {
            // this only happens if we don't have entitlement data, thats ok
           myDebug.fine("No entitlement data in db for {0}", curNodeId.logString());
        }

        if (curEntitlementData != null)
        {
            if (curEntitlementData.getSkipEntitlement().intValue() == 1)
            {
                try
                {
                   cwStatus = DeviceStatusType.DISABLED;
                }
                catch (Exception ex)
                {
                 ;
                }
            }
            else
            {

                // An end date of zero or below counts as unknown. Otherwise the tests run in
                // order: already past gives MAJOR, within 30 days gives MINOR and within 90 days
                // gives WARNING. For example, an end date 20 days ahead fails the first test but
                // passes "end minus 30 days is before now", so it is MINOR with
                // "sim.cwexpirein30". At 60 days ahead it is WARNING, and at 100 days it is
                // NORMAL.
                if (curEntitlementData.getEndDateEpoch().longValue() != 0 && curEntitlementData.getEndDateEpoch() >=0)
                {
                if (curEntitlementData.getEndDateEpoch() < curTime)
                {
                    cwStatus = DeviceStatusType.MAJOR;
                    alertIdToSend = "sim.cwexpired";
                }
                else if (curEntitlementData.getEndDateEpoch() - timeOffset30Days < curTime)
                {
                    cwStatus = DeviceStatusType.MINOR;
                    alertIdToSend = "sim.cwexpirein30";
                }
                else if (curEntitlementData.getEndDateEpoch() - timeOffset90Days < curTime)
                {
                    cwStatus = DeviceStatusType.WARNING;
                    alertIdToSend = "sim.cwexpirein90";
                }
                else
                {
                    cwStatus = DeviceStatusType.NORMAL;
                }
		}else {
		     cwStatus = DeviceStatusType.UNKNOWN;
 		}
            }
        }

        // A missing stored value counts as a change. A node that stays MINOR across runs is
        // therefore not alerted again.
        if  ((curStatus.getStatusValue(cwStatusSource) == null) || (!curStatus.getStatusValue(cwStatusSource).equals(cwStatus)))
        {
            // we only want to send alerts if there is a status change
            if (alertIdToSend != null)
            {
                // The alert is tied to the node key, takes its severity from the new status and
                // starts in the ACTIVE state.
                AlertObject alertToAdd = new AlertObject();
                alertToAdd.setDeviceKey(curNodeId.getKey());

                // Looks up the alert type by its id. The method declares
                // UndefinedAlertTypeException and InvalidAlertTypeNameException, which callers
                // receive if that lookup fails.
                AlertTypeObject at = AlertController.getDefaultController().getAlertType(alertIdToSend);
                alertToAdd.setAlertTypeObj(at);
                alertToAdd.setSeverity(cwStatus.getSeverity());
                alertToAdd.setState(AlertState.ACTIVE.getEventStateId());

                AlertController.getDefaultController().addAlert(alertToAdd);
            }
            // record the new status regardless
            curStatus.addStatusValue(cwStatusSource, cwStatus);

            try {
                // A persistence failure here is logged and not rethrown, so the caller goes on to
                // the next node.
                statusManager.update(curStatus);
            }
            catch (NodeStatusPersistenceException ex) {
                myDebug.exception(ex);
            }
        }
    }

    public void start(){
        super.start();
    }

    public void stop()
    {
        super.stop();
    }

    /**
     * Only a GenericEvent is used, and its data must be the Integer key of a node. Any other event
     * leaves the next run checking all nodes.
     */
    public void setEvent(AutomationEvent theEvent){
       if(theEvent instanceof GenericEvent)
       {
          GenericEvent curEvent = (GenericEvent)theEvent;
          singleNodeToCheck = (Integer)curEvent.getData();
       }
    }
}
