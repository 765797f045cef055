package com.hp.mx.core.tools.polling;

import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

/**
 * This class provides VM Status poller for VM guest that retrieve hardware
 * status from corresponding associated VM host.
 */
public class AssociatedDevicePollingProtocol implements HardwareStatusPollingIfc {

	/** Device Status Source - MIBII status */
	public static DeviceStatusSource statusSrcMIBII = null;
	
	/** Device Status Source - ISAgents status */
	public static DeviceStatusSource statusSrcISAgents = null;
	
	/** Device Status Source - DMI status */
	public static DeviceStatusSource statusSrcDMI = null;

	/** Associated Device Relationship Type */
	public String relationshipType = "VMGuestToHost";

	/** Debug Info */
	public DebugSubsystem devicePollingDebug = 
		new DebugSubsystem(AssociatedDevicePollingProtocol.class, "This is for SNMP Status polling tasks");

	/** 
	 * initialize the plugin
	 */
	public void initializePlugIn() {
		// No more processing on initialize
		return;
	}


	/**
	 * Protocol to poll the hardware status
	 * @param MxNode device node object for which hardware status needs to be polled
	 * @param HardwareStatusPollingTaskModel
	 * @return void
	 */
	public void startPolling(MxNode device, HardwareStatusPollingTaskModel theDataModel) {
		NodeStatusManager statusManager = null;
		DebugOutput.log(devicePollingDebug, 10, "About to run Associated Device status polling");

		// Only devices carrying the VM host subtype are handled; every other device returns at
		// once, before the status sources are looked up.
		if (!device.getDeviceSubTypes().contains(NodeSubTypeMapper.VMHOST_SUBTYPE.toString())) {
			return;
		}

		try {
			
			// The three sources are static and looked up once by name, then shared by every
			// instance of this class.
			if (statusSrcMIBII == null) {
				statusSrcMIBII = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.SNMPStatus");	
			}
			if (statusSrcISAgents == null) {
				statusSrcISAgents = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.InsightAgentStatus");	
			}
			if (statusSrcDMI == null) {
				statusSrcDMI = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.DMIStatus");
			}

			NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();
			// Each associated device in the vector is updated in turn; an empty vector writes
			// nothing.
			Vector v = nam.getAssociatedDevicesUsingATNs(device.getDeviceKey(),relationshipType);
			int associatedDeviceKey = 0;
			// The values copied below are read from the polled device's current status.
			NodeStatus nodeStatus = NodeStatusManager.getDefaultManager().getNodeStatus(device.getDeviceKey());
			for (int i = 0; i < v.size(); i++) {
				associatedDeviceKey = ((Integer) v.get(i)).intValue();

			// A key of 0 names no device, and nothing is written for it.
			if (associatedDeviceKey != 0) {
				NodeStatus associatedDeviceStatus =	new NodeStatus(associatedDeviceKey);
				associatedDeviceStatus.getStatusValues().put(statusSrcDMI,
						nodeStatus.getStatusValue(statusSrcDMI));
				associatedDeviceStatus.getStatusValues().put(statusSrcMIBII,
						nodeStatus.getStatusValue(statusSrcMIBII));
				associatedDeviceStatus.getStatusValues().put(statusSrcISAgents,
						nodeStatus.getStatusValue(statusSrcISAgents));
				statusManager = NodeStatusManager.getDefaultManager();
				// The associated device gets the DMI, MIB-II and Insight Agent values read for the
				// polled device; the polled device's own record is not changed.
				statusManager.update(associatedDeviceStatus);
			}
			}

		} catch (Exception e) {
			devicePollingDebug.error("EXCEPTION in STATUS POLLING " + e);
			devicePollingDebug.exception(e);
		}
	}
}
