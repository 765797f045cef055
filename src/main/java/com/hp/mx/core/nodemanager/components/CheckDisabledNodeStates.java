/*
 * Runs as an automation component that, on each call to determineOutputState, clears leftover
 * disabled markers from nodes that can be polled again. On its first call it also forces every
 * Enclosure and Rack node to the never-poll snooze value and saves the change. It then scans all
 * nodes from the default node controller and keeps the GUIDs of unpollable nodes in
 * mapOfDisabledNodes across calls. It gathers the nodes that became pollable since the last call,
 * or every pollable node on the first call, and for each one removes the hp.nodedisabled status
 * and any swStatus entry whose value is DISABLED.
 */
package com.hp.mx.core.nodemanager.components;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CheckDisabledNodeStates extends ManagementAutomatableAdapter 
{
	private AutomationEvent event;
	
	private MxNodeController theNodeController;
	private NodeStatusManager myNodeStatusManager;
	private NodeStatusSourceManager myNodeStatusSourceManager;
	/**
	 * Both sources are looked up by name once in the constructor and are left unset if that lookup
	 * throws MxObjectPersistenceException.
	 */
	private DeviceStatusSource disabledStatusSource;
	private DeviceStatusSource swStatusSource;

	/**
	 * Guards the one-time Enclosure and Rack snooze reset; it is set after that pass even if the
	 * pass threw, so the reset is never retried.
	 */
	private boolean ranStartupUpgradeCheck = false;
	private static final DebugSubsystem ourDebugLogger = new DebugSubsystem(CheckDisabledNodeStates.class);

    public CheckDisabledNodeStates()
    {
        try 
        {
			theNodeController = MxNodeController.getDefaultController();
			myNodeStatusManager = NodeStatusManager.getDefaultManager();
			myNodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();
			disabledStatusSource = myNodeStatusSourceManager.getDeviceStatusSource("hp.nodedisabled");
			swStatusSource = myNodeStatusSourceManager.getDeviceStatusSource("compaq.hmma.swStatus");
		}
        catch (MxObjectPersistenceException ex) 
        {
		}
    }	

	public String ComponentName() {
		return new String("CheckDisabledNodeStates");
	}

	public void destroy() {
	}

	public void setEvent(AutomationEvent nae) 
	{
		event = nae;
	}
	
	/**
	 * Key and value are both the GUID of a node last seen as unpollable; entries persist between
	 * calls so a later call can notice the node becoming pollable again.
	 */
	HashMap mapOfDisabledNodes = new HashMap();
	/**
	 * True until the first call ends; on that call the map is still empty, so every pollable node
	 * is treated as newly enabled instead of being looked up in the map.
	 */
	boolean isFirstRun = true;
	
	public boolean determineOutputState(boolean comingFromPath) 
	{
		//Once per run, reset enclosures and racks whose snooze time is not -2.
		if(!ranStartupUpgradeCheck)
		{
			// One try covers the whole loop, so an exception skips the reset for all nodes after
			// the failing one; each exception type is only logged.
			try 
			{
				List nodeList = theNodeController.getNodes();
				Iterator iter = nodeList.iterator();
				while(iter.hasNext())
				{
					MxNode node = (MxNode)iter.next();
					if(node.getDeviceType().equals("Enclosure") || node.getDeviceType().equals("Rack"))
					{
						if(node.getSnoozeTimeLeft() != MxNode.SNOOZE_NEVER_POLL)
						{
							//This is something to do with upgrade, clean up.
							ourDebugLogger.fine("Have enclosures and racks in old snooze state, reset (upgrade?)");
							node.setSnoozeTime(MxNode.SNOOZE_NEVER_POLL);
							theNodeController.modifyNode(new MxCoreTransaction(), node, false);
						}
					}
				}
			}
			catch (MxNodeIsNotLockedException ex) {
				ourDebugLogger.exception(ex);
			}
			catch (MxObjectPersistenceException ex) {
				ourDebugLogger.exception(ex);
			}
			catch (MxUndefinedNodeException ex) {
				ourDebugLogger.exception(ex);
			}
			catch (MxInvalidNodeOperationException ex) {
				ourDebugLogger.exception(ex);
			}
			catch (MxDuplicateNodeException ex) {
				ourDebugLogger.exception(ex);
			}
			catch (MxInvalidTransactionException ex) {
				ourDebugLogger.exception(ex);
			}
			catch (MxUnauthorizedUserException ex) {
				ourDebugLogger.exception(ex);
			}
			catch (MxUndefinedUserException ex) {
				ourDebugLogger.exception(ex);
			}
			catch (MxInvalidUserException ex) {
				ourDebugLogger.exception(ex);
			}
			ranStartupUpgradeCheck = true;
		}
		
		//First, populate the list with all the disabled nodes.
		List allNodes = theNodeController.getNodes();
		List nodesNoLongerDisabled = new ArrayList();
		Iterator iter = allNodes.iterator();
		while(iter.hasNext())
		{
			MxNode curNode = (MxNode)iter.next();
			if(!curNode.canDeviceBePolled())
			{
				mapOfDisabledNodes.put(curNode.getGUID(), curNode.getGUID());
			}
			else
			{
				//NOTE: This could be in there for two reasons, one is that it is disabled
				//the other is that we just removed the disabled status from it. Works
				//either way.
				MxGUID oldNodeGuid = null;
				if(isFirstRun)
				{
					oldNodeGuid = curNode.getGUID();
				}
				else
				{
					// remove both tests membership and clears it: node A unpollable on call 2 is
					// stored, pollable on call 3 returns its GUID and is queued, pollable on call
					// 4 returns null and is skipped.
					oldNodeGuid = (MxGUID) mapOfDisabledNodes.remove(curNode.getGUID());
				}
				
				if(oldNodeGuid != null)
				{
					nodesNoLongerDisabled.add(oldNodeGuid);						
				}
			}
		}

		//Have a list - now remove all the disabled 
		//device status for the nodes that have finally
		//been enabled again.
		//NOTE: This is needed for the case where we 
		//had disabled nodes when we restarted the 
		//Daemon.
		iter = nodesNoLongerDisabled.iterator();
		while(iter.hasNext())
		{
			MxGUID curGuid = (MxGUID)iter.next();
			// Either caught exception silently abandons the rest of this node's cleanup, but the
			// loop still moves on to the next node.
			try 
			{
				NodeStatus curStatus = myNodeStatusManager.getNodeStatus(curGuid, disabledStatusSource);
				if(curStatus != null)
				{
					// Removal happens only when the node has a status for this source holding a
					// value; a null status or null value means there is nothing to clear.
					if(curStatus.getStatusValue(disabledStatusSource) != null)
					{
						myNodeStatusManager.removeDeviceStatus(curStatus);
					}
				}
				curStatus = myNodeStatusManager.getNodeStatus(curGuid, swStatusSource);
				if(curStatus != null)
				{
					if(curStatus.getStatusValue(swStatusSource) != null)
					{
						// Unlike the disabled source, a swStatus entry is removed only when its
						// value is DISABLED, so other software status values are kept.
						if(curStatus.getStatusValue(swStatusSource).equals(DeviceStatusType.DISABLED))
						{
							myNodeStatusManager.removeDeviceStatus(curStatus);
						}
					}
				}
			}
			catch (MxInvalidNodeOperationException ex) {}
			catch(NodeStatusPersistenceException ex) {}
		}
		
		isFirstRun = false;
		
		// Always reports a true output state, whatever the cleanup found.
		return true;
	}

}
