package com.hp.mx.core.tools.polling;

import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodePinger;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.protocol.dmi.DmiRequest;
import com.hp.mx.core.protocol.dmi.DmiResponse;
import com.hp.mx.core.protocol.dmi.DmiResponseAttr;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

/**
 * Windows DMI Polling Class
 */
public class DmiPollingProtocol implements HardwareStatusPollingIfc {

	public static DeviceStatusSource statusSrcDMI = null;
	public DebugSubsystem devicePollingDebug = new DebugSubsystem(
			DmiPollingProtocol.class, "com.hp.mx.core.tools.polling");

	/**
	 * intilizes the plugin
	 */
	public void initializePlugIn() {
		// No more processing on initialize
		return;
	}

	/**
	 * Protocol to get the hardware status
	 * 
	 * @param MxNode
	 *            device node object for which hardware status needs to be polled
	 * @param HardwareStatusPollingTaskModel
	 * @return void
	 */
	public void startPolling(MxNode device, HardwareStatusPollingTaskModel theDataModel)
	{
		// The DMI source is static and looked up once by name, then shared by every instance of
		// this class.
		if (statusSrcDMI == null) {
			statusSrcDMI = NodeStatusSourceManager
					.getDefaultManager()
					.getDeviceStatusSource("compaq.hmma.DMIStatus");

		}

		// Delete DMI status info if device is a cluster
		if (device.getDeviceType().equals("Cluster")) {

			try {
				NodeStatus nodeStatus = NodeStatusManager.getDefaultManager().getNodeStatus(device.getDeviceKey(), statusSrcDMI);
				if (nodeStatus != null) {
					NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
				}
			} catch (NodeStatusPersistenceException ex) {
				ex.printStackTrace();
			}
			return;
		}

		// DMI is polled only when the server itself runs on Windows and the device's OS type is
		// WINNT; any other case leaves the stored status untouched.
		if (!MxCMS.isWindows() || !device.getOSType().equalsIgnoreCase("WINNT")) {
			return;
		} 

		devicePollingDebug.fine("About to run DMI status polling");
		
		String response = "";
		
		boolean isDmiGloballyEnabled = true;
		// A missing setting counts as "checked". Any other value turns polling into a ping that
		// clears old DMI status.
		final String dmiGloballyEnabled = GlobalSettings.getProperty("dmi_check_state", "checked");		 
		if (!dmiGloballyEnabled.equalsIgnoreCase("checked")) {
			devicePollingDebug.fine("DMI Status polling: DMI has been globally disabled, ping only");
			isDmiGloballyEnabled = false; // just ping the device
		} // if DMI disabled
		
		try {
			if (devicePollingDebug.check(15)) {
				devicePollingDebug.fine("DMI Status Polling: Beginning on device " + device.getDeviceName());
			} // if debug
					
			// make sure a device address is available
			final String address = device.getIPAddress(0);
			// With no address, an empty status is written and any stored DMI status is removed.
			// DMI support is then dropped from the device, so later polls skip the DMI request
			// until support is set again.
			if (address == null) {
				NodeStatus nodeStatus = new NodeStatus();
				nodeStatus.setDeviceKey(device.getDeviceKey());
				NodeStatusManager.getDefaultManager().update(nodeStatus);
				nodeStatus = NodeStatusManager.getDefaultManager().getNodeStatus(device.getDeviceKey(), statusSrcDMI);
				
				if (nodeStatus != null && !nodeStatus.getStatusValues().isEmpty()) {
					NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
				}
				device.removeProtocolSupport(MgmtProtoType_t.DMI_PROTO);
				if (devicePollingDebug.check(15)) {
					devicePollingDebug.fine("DMI Status Polling: No working address for device " + device.getDeviceName());
				} // if debug
				return; // Fail
			} // if no address to ping
			
			// ping the device to see if it's there
			if (!NodePinger.Ping(device)) {
				return; // Failed to ping
			} // if failed to ping

			NodeStatus nodeStatus = new NodeStatus(device.getDeviceKey());
			
			if (devicePollingDebug.check(15)) {
				devicePollingDebug.fine("DMI Status Polling, ping OK: global state = " + isDmiGloballyEnabled);
			} // if debug
						
			// Global DMI is off here: the ping worked, but any stored DMI status is removed
			// instead of being polled.
			if (!isDmiGloballyEnabled) { // Not doing a full DMI poll, just a ping
				nodeStatus = NodeStatusManager.getDefaultManager().getNodeStatus(device.getDeviceKey(), statusSrcDMI);
				if (nodeStatus != null && !nodeStatus.getStatusValues().isEmpty()) {
					NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
				}
				
				return; // done here
			} // if just pinging
			
			// Devices without DMI support fall to the else branch, which removes any stored DMI
			// status.
			if (device.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO)) {
				DmiRequest reqObj = new DmiRequest();
				try {
					reqObj.setNetAddress(address);
					reqObj.setRpcType("dce");
					reqObj.setTransportType("ncacn_ip_tcp");
					reqObj.connect();

					// Create status polling DMI request
					reqObj.addDmiAttribute("Compaq PC Systems MIF",
							"DMTF|Operational State|*", "",
							"Current Error Status", true);
					if (devicePollingDebug.check(15)) {
						devicePollingDebug.fine(" DMI Status polling for " + reqObj + " on " + device.getDeviceName());
					}

					reqObj.Send();
					// retrieve the DMI response
					response = reqObj.getResponse();
					DmiResponse statResp = reqObj.parseResponseData();

					if (devicePollingDebug.check(20)) {
						devicePollingDebug.finer(" DMI Status poll response " + response);
					}

					// An error, or an empty first item, counts as no response, and the stored DMI
					// status is removed.
					if ((!statResp.getIsError()) && (statResp.getFirst() != null)) {
						if (devicePollingDebug.check(15)) {
							devicePollingDebug.fine("DMI Status Polling: Got response from device " + device.getDeviceName() + " at " + address);
							DebugOutput.log(devicePollingDebug, 15, "DMI response: " + response);
						}
						
						// process the status
						String genRespErrStat = null;
						// bCompaqDmi is set below but is never read.
						boolean bCompaqDmi = false;
						boolean bValidResponse = false;
						int status = 0;
						// Every value in the table is folded into worstStatus. With no readable
						// values it stays NORMAL, and NORMAL is stored.
						DeviceStatusType statusEntry = DeviceStatusType.NORMAL;
						DeviceStatusType worstStatus = DeviceStatusType.NORMAL;

						// check for a DMI response item
						DmiResponseAttr curResp = statResp.getFirst();
						
						if (curResp.getIsTable()) {
							DmiResponseAttr attrRespVal = null;

							for (attrRespVal = curResp.getFirstTableItem(); attrRespVal != null; attrRespVal = curResp.getNextTableItem()) {
								// Blank entries are skipped; later entries are still read.
								if (attrRespVal.getValue().equalsIgnoreCase("")) {
									continue;
								}

								try {
									status = Integer.parseInt(attrRespVal.getValue());
									if (devicePollingDebug.check(15)) {
										devicePollingDebug.fine("DMI poll Value of attrRespVal "+ attrRespVal.getValue());
									}
									if (status >= 0) { // Active Compaq DMI
																 // agent
										bCompaqDmi = true;
									}

									// Only values 3 and above count as a real DMTF state. If none
									// is seen, a second query across all MIFs is tried.
									if (status >= 3) { // DMTF state
																 // defined
																 // (Supported)
										bValidResponse = true;
									}

									// convert status to internal numeric form
									// (worst status)
									switch (status) {
									// 1 to 3 count as NORMAL, 4 as MINOR, and 5 and 6 as MAJOR.
									// Any other value, including 0 and negative numbers, counts as
									// UNKNOWN. Example: values 3, 4, 5 give MAJOR.
									case 1: // Other (unknonw)
										statusEntry = DeviceStatusType.NORMAL;
										break;

									case 2: // Unknown
										statusEntry = DeviceStatusType.NORMAL;
										break;

									case 3: // Ok
										statusEntry = DeviceStatusType.NORMAL;
										break;

									case 4: // Degraded
										statusEntry = DeviceStatusType.MINOR;
										break;

									case 5: // Stressed
										statusEntry = DeviceStatusType.MAJOR;
										break;

									case 6: // Critical non-recoverability failure
										statusEntry = DeviceStatusType.MAJOR;
										break;

									default:
										statusEntry = DeviceStatusType.UNKNOWN;
										break;

									} // switch status

									if (statusEntry
											.greaterThanOverall(worstStatus)) {
										worstStatus = statusEntry;
									}

								} catch (NumberFormatException nfe) { // parseInt
									// A value that is not a number is logged and skipped, and the
									// rest of the table is still read.
									if (devicePollingDebug.check(9)) {
										devicePollingDebug.warning(" DMI Status polling nfe on " + device.getDeviceName() + " " + nfe);
										devicePollingDebug.exception(nfe);
									}
								} catch (StringIndexOutOfBoundsException stre) { // need
																 // trim
									if (devicePollingDebug.check(5)) {
										DebugOutput.log(devicePollingDebug, 5, " DMI Status polling stre on " + device.getDeviceName() + " " + stre);
										devicePollingDebug.exception(stre);
									}
								}

							} // for entries in a table

						} // it's a table
						
						// The second query starts from the worstStatus of the first. Its values
						// can only raise it, not lower it.
						if (!bValidResponse) { // no valid Supported service type
														 // returned in response
														 // attempt a generic
														 // DMI status poll
							// Create generic status polling DMI request
							reqObj.clearRequest();
							// The "*" group name widens the query to every MIF instead of only the
							// Compaq one.
							reqObj.addDmiAttribute("*","DMTF|Operational State|*", "","Current Error Status", true);

							// DMI Status polling for generic error status
							if (devicePollingDebug.check(15)) {
								DebugOutput.log(devicePollingDebug, 15, " DMI Status poll2 request " + reqObj);
							}

							reqObj.Send();

							// retrieve the DMI response on the generic error
							// status
							genRespErrStat = reqObj.getResponse();

							if (devicePollingDebug.check(15)) {
								DebugOutput.log(devicePollingDebug, 15, " DMI Status poll2 response " + genRespErrStat);
							}
							
							response = reqObj.getResponse();
							statResp = reqObj.parseResponseData();

							if (devicePollingDebug.check(15)) {
								DebugOutput.log(devicePollingDebug, 15, "2nd Generic DMI Status poll response " + response + " from " + device.getDeviceName());
							}

							if ((!statResp.getIsError())
									&& (statResp.getFirst() != null)
									&& (!statResp.getFirst().isEmpty())) {
								if (devicePollingDebug.check(15)) {
									DebugOutput.log(devicePollingDebug, 15, "DMI Status Polling: Parsing generic Error Status on " + device.getDeviceName() + " at " + address);
								} // if debug

								// continue processing with this status
								curResp = statResp.getFirst();
								if (curResp.getIsTable()) {
									// loop through each status in table
									DmiResponseAttr attrRespVal = null;

									// Unlike the first loop, this one stops at the first blank
									// value, and entries after it are never read.
									for (attrRespVal = curResp.getFirstTableItem(); attrRespVal != null
											&& attrRespVal.getValue().trim()
													.length() > 0; attrRespVal = curResp
											.getNextTableItem()) {
										try {

											status = Integer.parseInt(attrRespVal.getValue());
											if (status >= 3) {
												bValidResponse = true;
											}

											// convert status to internal numeric
											// form (worst status)
											switch (status) {
											case 1: // Other (unknonw)
												statusEntry = DeviceStatusType.NORMAL;
												break;

											case 2: // Unknown
												statusEntry = DeviceStatusType.NORMAL;
												break;

											case 3: // Ok
												statusEntry = DeviceStatusType.NORMAL;
												break;

											case 4: // Degraded
												statusEntry = DeviceStatusType.MINOR;
												break;

											case 5: // Stressed
												statusEntry = DeviceStatusType.MAJOR;
												break;

											case 6: // Critical
														 // non-recoverability
														 // failure
												statusEntry = DeviceStatusType.MAJOR;
												break;

											default:
												statusEntry = DeviceStatusType.UNKNOWN;
												break;

											} // switch status

											if (statusEntry.greaterThanOverall(worstStatus)) {
												worstStatus = statusEntry;
											}

										} catch (NumberFormatException nfe) {
											if (devicePollingDebug.check(5)) {
												DebugOutput.log(devicePollingDebug, 5, " DMI Status polling NFE on " + device.getDeviceName() + " " + nfe);
												devicePollingDebug.exception(nfe);
											}
										} catch (StringIndexOutOfBoundsException stre) {
											if (devicePollingDebug.check(5)) {
												DebugOutput.log(devicePollingDebug, 5, " DMI Status polling stre on " + device.getDeviceName() + " " + stre);
												devicePollingDebug.exception(stre);
											}
										}

									} // for entries in table

								} // if table

							} // got a response for generic error status
							else { // no generic status
								// With no usable generic response, the first query's worstStatus
								// is stored unchanged.
								genRespErrStat = null;
							}

						} // no compaq proprietary dmi, check for generic error
														 // status

						nodeStatus = new NodeStatus(device.getDeviceKey());
						// The status is overwritten on every successful poll, even when
						// worstStatus is still NORMAL.
						nodeStatus.getStatusValues().put(statusSrcDMI,
								worstStatus);						
						NodeStatusManager.getDefaultManager().update(nodeStatus);
					} else { // no response

						nodeStatus = NodeStatusManager.getDefaultManager().getNodeStatus(device.getDeviceKey(), statusSrcDMI);
						if (nodeStatus != null && !nodeStatus.getStatusValues().isEmpty()) {
							NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);							
						}
						if (devicePollingDebug.check(15)) {
							devicePollingDebug.fine("DMI Status Polling: No DMI response from device " + device.getDeviceName() + " at " + address);
						}

					} // didn't get a response

				} catch (Exception ex1) {
					if (devicePollingDebug.check(5)) {
						DebugOutput.log(devicePollingDebug, 5, " DMI Status polling ex1 on " + device.getDeviceName() + " " + ex1);
						devicePollingDebug.exception(ex1);
					}

				} finally {
					// The connection opened above is closed on every path, including after an
					// exception.
					reqObj.close();
				}
			} // if device supports DMI
			else { 
				nodeStatus = NodeStatusManager.getDefaultManager().getNodeStatus(device.getDeviceKey(), statusSrcDMI);
				if (nodeStatus != null && !nodeStatus.getStatusValues().isEmpty()) {
					NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
				}				
			}

		} catch (Exception e) {
			if (DebugOutput.debugEnabled) {
				DebugOutput.log(devicePollingDebug, 1,"DMI Status Polling: Unhandled exception on device "
								+ device.getDeviceName());
				DebugOutput.log(devicePollingDebug, 1, 
						"  Exception: " + e);
			}
		}
	}
}
