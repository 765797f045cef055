package com.hp.mx.core.tools.identification;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ConstructionEventMerge;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.discovery.DiscoveryEventData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The DeviceIdentificationEventData class contains the needed data for each device
 *  identification event.
 *  
 * For construction, it needs to contain the new MxNode.
 * 
 * Note that this is a ConstructionEventMerge because we can add
 * an event from a different source and we don't need to have the
 * same source to do so.
 */
 
public class DeviceIdentificationEventData
	implements ConstructionEventMerge {
	
	/**
	 * The list of discData items, one per device; merging can add
	 *   more than one device to this list.
	 */
	Vector deviceList = null;
	
	
	/**
	 * This is a general constructor that can be used by all the identification
	 *   agents.  It sets up the member variables from the parameters passed in.
	 */
	public DeviceIdentificationEventData(
	 			MxNode resolvedDevice,
				MxNode srcNode,
				DiscoveryEventData discoveryData,
				AutomationEvent srcDiscoveryEvent) {
			
		// Asserts apply only with -ea; a null device would otherwise break discData.equals during
		// merging.
		assert resolvedDevice != null;

		// Starts with one device; later merges append to this same Vector.
		deviceList = new Vector(10);
		discData oneItem = new discData(resolvedDevice, srcNode, 
			discoveryData, srcDiscoveryEvent, false);
		deviceList.add(oneItem);
	}
	
	public DeviceIdentificationEventData(
			MxNode resolvedDevice,
			MxNode srcNode,
			DiscoveryEventData discoveryData,
			AutomationEvent srcDiscoveryEvent,
			boolean skipIdentifiers) {
	
		assert resolvedDevice != null;
		
		deviceList = new Vector(10);
		discData oneItem = new discData(resolvedDevice, srcNode, 
			discoveryData, srcDiscoveryEvent, skipIdentifiers);
		deviceList.add(oneItem);
	}
	
	public Vector getDeviceList() {
		return deviceList;
	}

	public boolean mergeData(java.lang.Object o) {
		
		// Make sure the instances are of the same class during merging
		if(!(o instanceof DeviceIdentificationEventData)) {
			// Returning false rejects the merge for any other event data type.
			return false;
		}
		DeviceIdentificationEventData dataToMerge = (DeviceIdentificationEventData)o;
		
		Enumeration e = dataToMerge.getDeviceList().elements();
		while (e.hasMoreElements()) {
			discData oneItem = (discData)e.nextElement();
			// contains relies on discData.equals, which is not symmetric: whether a duplicate is
			// found depends on which item has a source node and which device is pending.
			if (!deviceList.contains(oneItem)) {
				deviceList.addElement(oneItem);
			}
			else {
				IdentificationDiscoverComponent.identificationDebug.log(
					2,
					"ID DUP TOSSED " + oneItem.toString());
				// A tossed duplicate is still reported as identified (false) so the discovery
				// status count for its request is settled.
				oneItem.getSourceOfRequest().getAutoDiscoveryStatusObj().identifiedOne(false, oneItem.getDevice());
			}
		}
		// The source event is emptied so its devices are processed only through this merged event.
		dataToMerge.getDeviceList().clear();
		return true; 
		
	}
	
	public class discData {

	 	/**
	 	 * The "resolved device" is the actual MacroNode that now represents this
	 	 *    device.  This will be used during the assignment of data to the 
	 	 *    newly discovered device.  this should not be null.
	 	 */
	 	private MxNode myResolvedDevice;
	 
	 	private MxNode mySourceNode = null;
	 	
	 	private DiscoveryEventData mySourceOfDiscoveryRequest = null;
	 	
	 	private AutomationEvent mySourceDiscoveryEvent = null;
	 	
	 	private boolean skipIdentifiers = false;
	 	
	 	public discData(MxNode resolvedDevice,
				MxNode srcNode,
				DiscoveryEventData discoveryData,
				AutomationEvent srcDiscoveryEvent,
				boolean skipIdentifiersBoolean) {
		
	 		myResolvedDevice = resolvedDevice;
			
	 		mySourceNode = srcNode;
			
	 		mySourceOfDiscoveryRequest = discoveryData;
			
	 		mySourceDiscoveryEvent = srcDiscoveryEvent;

	 		skipIdentifiers = skipIdentifiersBoolean;
	 	}
		
	 	public MxNode getDevice() {
	 		return myResolvedDevice;
	 	}
	 
	 	public MxNode getSourceData() {
	 		return mySourceNode;
	 	}
	 
	 	public AutomationEvent getSourceEvent() {
	 		return mySourceDiscoveryEvent;
	 	}
	 	
	 	public boolean getSkipIdentifiers() {
	 		return skipIdentifiers;
	 	}
	 
	 	public DiscoveryEventData getSourceOfRequest() {
	 		return mySourceOfDiscoveryRequest;
	 	}
	 
	 	@Override
	 	public String toString() {
	 		if (myResolvedDevice != null)
		 		return myResolvedDevice.toString();
		 	else
		 		return "??";
	 	}
		
	 	// Two discData objects are equal if the other device is not pending, they have the same
	 	//   DeviceKey, and this item has no source node
	 	@Override
	 	public boolean equals(Object obj) {
	 		if(obj != null && obj instanceof discData) {
	 			discData tmp = (discData)obj;
				
	 			// Device keys are compared with !=, so this is reference identity of the key
	 			// objects, not equal contents. Any item with a source node never equals another
	 			// item.
	 			if(tmp.getDevice().isDevicePending() || 
	 				(tmp.getDevice().getDeviceKey() != this.myResolvedDevice.getDeviceKey()) || 
	 				(this.mySourceNode != null)) {
	 				return false;
	 			}
	 			return true;
	 		}
	 		return false;
	 	}
	 } 
}
