/*
 * Holds one request to discover a node, with flags for running identification and waiting for the
 * add, the source event, the starting transaction and a status display. Each instance keeps a
 * combined list that starts with itself. mergeData folds another instance's list into this one,
 * skipping nodes whose GUID is already present, and then empties the other list.
 */
package com.hp.mx.core.tools.discovery;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ConstructionEventMerge;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoveryEventData implements Serializable, ConstructionEventMerge {
	private MxNode myDiscoveredNode;
	private boolean myShouldRunId = true;
	private boolean myWaitForAdd = false;
	private String myDiscoverySource = null;
	private AutomationEvent myOrigEventData = null;
	private DiscoveryStatusDisplay discoveryStatusObject = null;// keeps track of the status object
	private MxTransaction myInititatingTransaction = null;
	/**
	 * Starts with only this object; it grows through mergeData and holds each distinct discovery
	 * request folded into this event.
	 */
	private List myCombinedListOfEvents;
	
	public DiscoveryEventData(MxNode aNode, boolean runIdentification,
			boolean waitForAdd, String discSource, AutomationEvent oriEvent,
			MxTransaction transaction, DiscoveryStatusDisplay autoDiscoveryStatus) {
		myDiscoveredNode = aNode;
		myShouldRunId = runIdentification;
		myDiscoverySource = discSource;
		myOrigEventData = oriEvent;
		myInititatingTransaction = transaction;
		myWaitForAdd = waitForAdd;
		discoveryStatusObject = autoDiscoveryStatus;
		myCombinedListOfEvents = new ArrayList();
		myCombinedListOfEvents.add(this);
	}

	/**
	 * @return Returns the myDiscoveredNode.
	 */
	public MxNode getNodeToDiscover() {
		return myDiscoveredNode;
	}
	
	/**
	 * Gets the stored autodiscovery status object for this node
	 * @return
	 */
	public DiscoveryStatusDisplay getAutoDiscoveryStatusObj()
    {
       return discoveryStatusObject;
    }	
	public String getDiscoverySource() {
		return myDiscoverySource;
	}
	
	public AutomationEvent getSourceEventData() {
		return myOrigEventData;
	}

	/**
	 * Should this node run an identification
	 * 
	 * @return
	 */
	public boolean getShouldRunId() {
		return myShouldRunId;
	}

	
	public boolean getWaitForAdd(){
		return myWaitForAdd;
	}
	
	
	public List getDiscList(){
		return myCombinedListOfEvents;
	}
	
	public boolean mergeData(Object o)
	{
		// Returning false tells the caller nothing was merged; this event's list stays as it was.
		if( !(o instanceof DiscoveryEventData ))
			return false;
		
		// OK so if we get here then we have an Discovery Event Data object
		boolean hasNode=false;
		
		DiscoveryEventData dataToMerge = (DiscoveryEventData) o;
		Iterator iter = dataToMerge.getDiscList().iterator();
		
		while(iter.hasNext() )
		{
			DiscoveryEventData oneItem = (DiscoveryEventData) iter.next();
			hasNode=false;
			// Now lets see if I can add this one...
			
			MxNode curItemsNode = oneItem.getNodeToDiscover();
			
			Iterator targetListIter= myCombinedListOfEvents.iterator();
			
			// A node with a null GUID is never matched, so it is always appended; two such nodes
			// are both kept.
			if( curItemsNode.getGUID() != null  )
			{
				while( targetListIter.hasNext() )
				{
					DiscoveryEventData targetItem = (DiscoveryEventData) targetListIter.next();
					
					MxNode targetItemsNode = targetItem.getNodeToDiscover();
					// A duplicate is detected by equal GUIDs. The loop keeps scanning after a
					// match, which does not change the result.
					if(targetItemsNode.getGUID() != null && targetItemsNode.getGUID().equals(curItemsNode.getGUID())){
						hasNode=true;
					}
				}
			}
			if( !hasNode) {
				myCombinedListOfEvents.add(oneItem);
			}
		}
		
		// clear the other list
		dataToMerge.getDiscList().clear();
		
		// By this point the other event's list has been emptied, so merged items remain only here.
		// The result is true even when every item was a duplicate.
		return true;
	}

}
