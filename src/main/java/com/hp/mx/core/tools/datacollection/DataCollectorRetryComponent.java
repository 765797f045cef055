/*
 * Retries device data collection for devices whose stored collection state is pending (3), or
 * collected (2) but with a supported protocol not yet attempted. determineOutputState gets the
 * candidate list from getAllPendingDevices, which also abandons devices past the retry timeout
 * through abandonOldNodes. For each candidate it loads the originating task's parameters, checks
 * again with isDeviceStillPending, and reconfigures and runs one shared DcCoordinator. It then
 * writes the encoded flags, the final state and the snapshot rows through DataCollectorComponent.
 * Instance fields carry state between these calls: runCount decides whether the local CMS host is
 * included, and snapshotJobId is set by getSnapShotInfo and read after the run.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.NodeSnapshot;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The lifecycle overrides do nothing; all work happens only when determineOutputState is invoked.
 */
public class DataCollectorRetryComponent extends ManagementAutomatableAdapter {

	static final long serialVersionUID = 6274009882017767414L;
	public static DebugSubsystem dcDebug = DebugOutput
			.getDebugSubsystem("DeviceDataCollection");


	private boolean getDmiData = true;  

	private boolean getSnmpData = true;  
	private boolean getWbemData = true;  

	private boolean getHistoricalState = false;

	private List dcCategoryList = null;

	/**
	 * Set only while determineOutputState runs; getDetailHtml reads it to choose its wording.
	 */
	private boolean isRunning = false;
	
	/**
	 * Counts completed passes; while it is zero the local CMS host is added and retried regardless
	 * of its stored state.
	 */
	private int runCount = 0;
	/**
	 * Overwritten by each getSnapShotInfo call, so the job id sent in the completion message
	 * belongs to the current device.
	 */
	private String snapshotJobId = null;
	/**
	 * Transient, so it is not serialized; it keeps the current or last retried device for
	 * getDetailHtml.
	 */
	private transient MxNode device = null;

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}

	@Override
	public void destroy() {

	}

	public MxNode getDevice() {
		return device;
	}


	public String ComponentName() {
		return new String("DataCollectorRetryComponent");
	}

	public boolean determineOutputState(boolean comingFromPath) {
		// This guards against re-entry while a pass is in progress. The flag is reset in a
		// finally block, so an exception escaping the loop does not block later calls.
		if ( isRunning ) return true;
		isRunning = true;
		try {
		// Query errors are caught inside getAllPendingDevices, so this is a possibly shorter list,
		// never null.
		List dl = getAllPendingDevices();

		Iterator e = dl.iterator();
		// One coordinator serves every device; clear() resets it before each reconfiguration.
		DcCoordinator theDc = new DcCoordinator();

		dcDebug.warning("Begin Data Collection Retry task for "+dl.size()+" devices");
		while (e.hasNext()) {
			DcRetryInfo retryInf = (DcRetryInfo) e.next();
			
			device = retryInf.device;

			TaskObject theOrigTask = null;
			
			// Only positive op ids load a task; an op id of 0 leaves theOrigTask null and takes
			// the skip branch below.
			if ( retryInf.myOpId > 0 ) {
				try {
					MxObjectID taskID = new MxObjectID(new TaskObject(), retryInf.myOpId);
					theOrigTask = TaskController.getDefaultController().getTask(taskID, Locale.getDefault());
				} catch (Exception ex) {
					dcDebug.warning("Could not load / get orig task for data collection retry " + ex);
				}
			}
			
			DCTaskModel theTaskModel;
			// Op id -1 means there is no originating task (the local host, or a row whose DCFlags
			// is -1), so default parameters are used.
			if ( retryInf.myOpId == -1 ) {
				theTaskModel = new DCTaskModel();
				theTaskModel.initialize();
			} else {
				if ( theOrigTask == null ) {
					// Without task parameters the device cannot be configured; state 0 takes it
					// out of the retry query, which selects only states 2 and 3.
					DataCollectorComponent.setDeviceCollectedState(device, retryInf.myOpId, 0);
					dcDebug.severe("Skipping device retry -- no task ID set");
					continue;
				}
				theTaskModel = ((DCTaskModel) theOrigTask.getToolParameters());
			}
			
			if ( device.isDeviceDeleted()) continue;
			
			// Returns -1 when the device has no snapshot row with status 3.
			long snapShotID = getSnapShotInfo(device.getDeviceKey());
			dcDebug.fine("Retry Component snapshotid ************* ="
					+ snapShotID);

			boolean devReady = true;
			if (devReady) {
				theDc.clear();
				theDc.setCategoryList(theTaskModel.getCategoryList());
				theDc.setCollectHistoricalDataState(false);
				theDc.setSnapShotId(snapShotID);
				theDc.setCollectDMIDataState(theTaskModel.getCollectDMIDataState());
				theDc.setCollectSNMPDataState(theTaskModel.getCollectSNMPDataState());
				theDc.setCollectWBEMDataState(theTaskModel.getCollectWbemDataState());
				theDc.setDoSwHouseKeeping(true);
				theDc.setDevice(device);
				
				// The stored state is read again for this device just before running.
				if ( isDeviceStillPending(device) || 
						(device == DiscoverTheCMSLocalHost.getTheXeDevice() && (runCount==0)) ) {
					dcDebug.warning("Retrying data collection on " + device.getDeviceName());
				
					// State -1 is written before the run and replaced by the final state
					// afterwards.
					DataCollectorComponent.setDeviceCollectedState(device, retryInf.myOpId, -1);
					
					theDc.run();
					
					// Low 16 bits hold the op id, the bits above mark the protocols attempted; op id -1 stays -1
					int flagsToSet = (retryInf.myOpId == -1) ? -1 : (retryInf.myOpId & 0xffff);

					if ( theDc.getDmiDataAttempted() ) flagsToSet |= 0x10000;
					if ( theDc.getSnmpDataAttempted() ) flagsToSet |= 0x20000;
					if ( theDc.getWbemDataAttempted() ) flagsToSet |= 0x40000;
					
					// Error code 1 gives state 3, which the retry query picks up again; error code
					// 2 gives state 4, the same state abandonOldNodes writes; anything else gives
					// state 2.
					int stateToSet = 0;
					if ( theDc.getErrorCode() == 1 ) stateToSet = 3;
					else if ( theDc.getErrorCode() == 2 ) stateToSet = 4;
					else stateToSet = 2;
					
					DataCollectorComponent.setDeviceCollectedState(theDc.getDevice(), flagsToSet, stateToSet);
					
					Long devID = new Long(device.getDeviceKey());
					Long snapTime = new Long(System.currentTimeMillis());
					Short connectStatus = new Short((short) theDc.getProtocolConnectStatus());
					
					// The row for this snapshot is updated, and when the id is positive the -1 row
					// is updated too; with id -1 only the -1 row is written, once.
					DataCollectorComponent.updateNodeSnapShot(new Long(snapShotID), devID, Integer.toString(stateToSet), connectStatus, snapTime);
					if ( snapShotID > 0 ) {
						DataCollectorComponent.updateNodeSnapShot(new Long(-1L), devID, Integer.toString(stateToSet), connectStatus, snapTime);
					}

					// A device left in state 3 is still pending, so no completion message is sent
					// for it.
					if ( stateToSet != 3 ) {
						DataCollectorComponent.sendCollectionCompleteMessage(device.getGUID(), snapshotJobId);
					}
					
				} else {
					continue;
				}

			} else {
				dcDebug.fine("Did not retry data collection on "
						+ device.getDeviceName());
			}

		}
		// Reached only when the loop finishes without an exception; after that the local host is
		// retried only if its stored state is pending.
		runCount++;
		} finally {
			isRunning = false;
		}
		return true;
	}

	private List getAllPendingDevices() {
		Connection myConnection = null;
		ResultSet rSet = null;
		Statement stmt = null;

		int hoursToAbandon;
		long msToAbandon;
		boolean snmpEnabled = false, dmiEnable = false, wbemEnable = false;
		List deviceList = new ArrayList();
		List abandonList = new ArrayList();
		
		try {
			// A protocol counts as globally enabled only when its setting equals "checked",
			// ignoring case; a missing setting defaults to "checked".
			String snmpGloballyEnabled = GlobalSettings.getProperty("snmp_check_state","checked");
			if ( snmpGloballyEnabled.equalsIgnoreCase("checked") ) snmpEnabled=true;
			
			String dmiGloballyEnabled = GlobalSettings.getProperty("dmi_check_state","checked");
			if ( dmiGloballyEnabled.equalsIgnoreCase("checked") ) dmiEnable=true;
			
			String wbemGloballyEnabled = GlobalSettings.getProperty("wbem_check_state","checked");
			if ( wbemGloballyEnabled.equalsIgnoreCase("checked") ) wbemEnable=true;
			
			// The default of 24 hours gives 86,400,000 ms.
			hoursToAbandon = GlobalSettings.getPropertyAsInt("DataCollectionRetryTimeoutHours", 24);
			// The product is computed as a long, since 597 * 3600000 is already
			// larger than Integer.MAX_VALUE.
			msToAbandon = hoursToAbandon * 1000L * 60 * 60;
			
			Date dateNow = new Date();

			// The local host is added before the query, so it is in the list on the first pass
			// even if the query fails.
			if ( runCount == 0) {
				DiscoverTheCMSLocalHost.verifyXeHostIdState();
				MxNode d = DiscoverTheCMSLocalHost.getTheXeDevice();
				DcRetryInfo ri = new DcRetryInfo(d, -1);
				deviceList.add(ri);
			}
			
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"dataCollection.DCReadHandlerState");
			stmt = myConnection.createStatement();
			rSet = stmt
					.executeQuery("select DeviceKey, DCFlags, collectionState, LastDCTimeStarted, LastHDCTimeStarted from DC_DeviceDCState where collectionState = 3 or collectionState = 2");
			while (rSet.next()) {
				int devKey = rSet.getInt(1);
				int dcFlags = rSet.getInt(2);
				int collState = rSet.getInt(3);
				Date siDate = rSet.getTimestamp(4);
				// A null start time counts as now, so its elapsed time is 0 and it never exceeds
				// the timeout.
				if ( siDate == null ) siDate = dateNow;
				Date ssDate = rSet.getTimestamp(5);

				int myOpId = 0;
				int dcProtos = 0;

				// Decodes the layout written in determineOutputState: the low 16 bits hold the op
				// id, and bits 16 to 23 hold the attempted-protocol marks.
				if (dcFlags == -1) {
					myOpId = -1;
					dcProtos = 0;
				} else {
					myOpId = (dcFlags & 0xffff);
					dcProtos = (dcFlags & 0xff0000);
				}

				MxNode d = MxNodeController.getDefaultControllerNoEx()
						.getNodeByKey(new Integer(devKey));
				if ( d == null) continue;
				if ( d.isDeviceDeleted()) continue;
				if ( ! (d instanceof MxNode) ) continue;
				
				// Both start times must be older than the timeout, or the second must be null.
				// Example with 24 hours: started 30 hours ago and no second time, so the row is
				// past the timeout.
				if ( ((dateNow.getTime() - siDate.getTime()) > msToAbandon) && 
						((ssDate == null) || ((dateNow.getTime() - ssDate.getTime()) > msToAbandon))				
				) {
					// Only state 3 rows are abandoned; state 2 rows past the timeout are simply
					// left out of this pass.
					if ( collState == 3 )
						abandonList.add(new DcRetryInfo(d, myOpId));
					continue;
				}

				// Already collected: retry only if a newly enabled protocol was not tried yet
				if (collState == 2) {
					boolean deviceNowHasNewProto = false;
					// Example: dcProtos 0x10000 (only DMI tried) with SNMP enabled and supported
					// leaves bit 0x20000 clear, so the device is retried.
					if ( snmpEnabled && d.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO) && (dcProtos & 0x20000) == 0 ) deviceNowHasNewProto=true;
					if ( dmiEnable && d.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO) && (dcProtos & 0x10000) == 0 ) deviceNowHasNewProto=true;
					if ( wbemEnable && d.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO) && (dcProtos & 0x40000) == 0 ) deviceNowHasNewProto=true;
					if ( dcDebug.check(15) ) dcDebug.fine("Data Collection retry check completed, "+d+" has new proto="+deviceNowHasNewProto);
					if ( !deviceNowHasNewProto ) continue;
				}
				
				DcRetryInfo ri = new DcRetryInfo(d, myOpId);
				deviceList.add(ri);
			}
			rSet.close();
			rSet = null;

		} catch (SQLException sqle1) {
			dcDebug.error("DC:ST2: SQL Exception " + sqle1);
		} catch (Exception sqle2) {
			dcDebug.error("DC:ST2: Exception " + sqle2);
		} finally {
			
			// Runs in finally, so devices queued for abandonment before an exception are still
			// processed.
			abandonOldNodes(abandonList);
			
			try {				
				if (rSet != null) {
					rSet.close();
					rSet = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			} catch (SQLException sqle) {
				dcDebug.severe("DatabaseError:Data Collection get state "
						+ sqle);
			}

			// Release errors are ignored so that the device list is still returned.
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(
						myConnection);
			} catch (SQLException sqle) {
				;
			}

		}

		return deviceList;
	}
	
	/**
	 * Each device gets state 4 and an active minor alert; a failed alert is logged and the loop
	 * moves on to the next device.
	 */
	private void abandonOldNodes(List abandonList) {
		Iterator iter = abandonList.iterator();
		while ( iter.hasNext() ) {
			DcRetryInfo dcr = (DcRetryInfo) iter.next();
			MxNode d = dcr.device;
			int myOpId = dcr.myOpId;
			
			dcDebug.error("Abandoning datacollection retry for device: "+d.getDeviceName());
			DataCollectorComponent.setDeviceCollectedState(d, myOpId, 4);
			
			try {
				AlertController.getDefaultController().addNewAlert(
						"hp.task.dataCollection.retryTimeout",
						AlertState.ACTIVE, AlertSeverity.MINOR, d);
			} catch (Exception e) {
				dcDebug.error("DC Retry: error writing abandon retry event: "+e);
			}
		}
	
	}

	/**
	 * Reads snapshot rows for the node with status "3" and uses the first one. It returns -1 when
	 * none match or the read fails, and it also resets snapshotJobId as a side effect.
	 */
	private long getSnapShotInfo(int nodeKey) {
		DataOperations dop = new DataOperations();
		NodeSnapshot myBean = new NodeSnapshot();
		long snapShotId = -1;
		snapshotJobId = null;
		
		dcDebug.finer("DataCollectionRetry getSnapShotInfo device " + nodeKey);
		myBean.setNodeID(new Long(nodeKey));
		String state = Integer.toString(3);
		myBean.setStatus(state);
		try {
			Object[] beanArray = dop.readArray(myBean);
			if (beanArray.length > 0) {
				NodeSnapshot nss = (NodeSnapshot) beanArray[0];
				snapShotId = nss.getSnapshotID();
				snapshotJobId = nss.getDetailedInformation();
			} else {
				snapShotId = -1;
			}
		} catch (Exception e) {
			dcDebug.severe("DataCollectionRetry getSnapShotInfo: " + e);
			dcDebug.exception(e);
		}
		return snapShotId;
	}

	/**
	 * Unlike getAllPendingDevices, this ignores the global protocol settings: any supported
	 * protocol without its mark keeps a state 2 device pending. A missing row gives false.
	 */
	private boolean isDeviceStillPending(MxNode device) {
		Connection myConnection = null;
		ResultSet rSet = null;
		Statement stmt = null;

		boolean isPending = false;
		int deviceKey = device.getDeviceKey();
		
		try {
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"dataCollection.DCReadHandlerState");
			stmt = myConnection.createStatement();
			rSet = stmt
					.executeQuery("select collectionState, DCFlags  from DC_DeviceDCState where deviceKey = "+deviceKey);
			if (rSet.next()) {

				int curState = rSet.getInt(1);
				int dcFlags = rSet.getInt(2);
				int dcProtos = dcFlags & 0xff0000;
				
				if ( curState == 3 ) isPending = true;

				if ( curState == 2 ) {
					if ( device.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO) && ((dcProtos & 0x20000) == 0) ) isPending = true;
					if ( device.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO) && ((dcProtos & 0x10000) == 0) ) isPending = true;
					if ( device.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO) && ((dcProtos & 0x40000) == 0) ) isPending = true;
				}
			}
			rSet.close();
			rSet = null;

		} catch (SQLException sqle1) {
			dcDebug.error("DC:ST3: SQL Exception " + sqle1);
		} catch (Exception sqle2) {
			dcDebug.error("DC:ST3: Exception " + sqle2);
		} finally {
			try {
				if (rSet != null) {
					rSet.close();
					rSet = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			} catch (SQLException sqle) {
				dcDebug.severe("DatabaseError:Data Collection get state "
						+ sqle);
			}

			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(
						myConnection);
			} catch (SQLException sqle) {
				;
			}
		}
		return isPending;
	}
	
	  /**
	   * With checkIfImplemented set it returns an empty string; otherwise it returns an HTML
	   * fragment naming the current or last device.
	   */
	  @Override
	  public String getDetailHtml(boolean checkIfImplemented) {
	    
	    if ( checkIfImplemented )  return "";
	    StringBuffer details = new StringBuffer();
	    if (isRunning)
	      details.append("<br>Current device in retry is ");
	    else
	      details.append("<br>Last device retried was ");
	    
	    if ( getDevice() != null )
	      details.append(getDevice().getDeviceNameStandard());
	    else
	      details.append("(none)");
	    
	    details.append("<br>");
	    
	    return details.toString();
	  }
	
	
	/**
	 * Pairs a node with the op id decoded from DCFlags, or -1 for the local host.
	 */
	private class DcRetryInfo {
		public int myOpId;
		public MxNode device;
		
		public DcRetryInfo(MxNode d, int opId) {
			device = d;
			myOpId = opId;
		}
	}


}
