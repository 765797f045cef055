package com.hp.mx.utilities;

import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.propertypages.mxManager.MxPropertyPageInstance;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.client.CIMClient;

/**
 * This class maps a given WBEM status or operational status to a SIM status.
 * WBEM status strings are converted to their integer equivalent through a
 * hashtable contained in this class, and the integer value is then mapped to
 * a SIM status string. The class also writes the resulting status to the
 * node status table.
 */

public class MxStatusMapping {

	/**
	 * Maps each WBEM Status string to the int code that normalizeWBEMStatus(int) switches on. It
	 * is filled once in the static block and only read after that.
	 */
	private static final Hashtable m_wbemStringStatus = new Hashtable(13);

	//results from comparison
	public static final int EQUAL = 0;
	/**
	 * LESS, GREATER and EQUAL are what compareSIMStatus returns. ERROR is returned when either
	 * value is missing from simStatOrderedIntArray.
	 */
	public static final int LESS = -1;
	public static final int GREATER = 1;
	public static final int ERROR = -999;
	public static final String ERROR_STR = "ERROR";
	//

	//convenience variables
	static final String METHOD_NAME = "MxStatusMapping";
	/**
	 * Extra attempts, after the first, that getNormalizedStatus makes for the root/brocade1
	 * namespace, so at most 3 reads in all.
	 */
	static final int RETRY_COUNT = 2;
	/**
	 * Class name enumerated in place of getInstance when the object path names NSK_ComputerSystem.
	 */
	static final String NSK_TREEROOT = "NSK_TreeRoot";
	//	Cache the status source for WBEM for future use
	public static DeviceStatusSource m_statusSrcWBEM = null;

	/**
	 * This is the ordered array of SIM status string values. When
	 * including a new status type, add or delete the corresponding status to
	 * the array. The severity of the status based on its order in the array
	 * decides the final status of the node
	 */
	public static String[] simStatOrderedArray = { "NoStatus", "Informational", "Unknown", "Disabled", "Normal", "Warning", "Minor", "Major", "Critical" };

	/**
	 * this is the ordered array of corresponding of SIM status integer values
	 */
	public static int[] simStatOrderedIntArray = { 10, 6, 7, 8, 0, 9, 1, 2, 3, 4, 5 };

	/**
	 * This is the ordered array for WBEM operational status string
	 */
	public static String[] wbemOpStatOrderedArray = { "1", "8", "9", "15", "18", "0", "12", "11", "2", "17", "3", "4", "10", "5", "6", "14", "16", "7", "13" };

	/**
	 * WBEM status ordered array
	 */
	public static String[] wbemStatOrderedArray = { "Starting", "Stopping", "Unknown", "No Contact", "Service", "OK", "Degraded", "Stressed", "Stopped",
			"Error", "Pred Fail", "NonRecover", "Lost Comm" };
	/**
	 * Status mapping debug switch
	 */
	public static final DebugSubsystem DEBUG = new DebugSubsystem(MxStatusMapping.class, "debug for Status mapping utility");

	static {
		DEBUG.finer("MxStatusMapping::Constructor::enter");
		// Initialize the static table with the value map
		m_wbemStringStatus.put("OK", new Integer(0));
		m_wbemStringStatus.put("Error", new Integer(1));
		m_wbemStringStatus.put("Degraded", new Integer(2));
		m_wbemStringStatus.put("Unknown", new Integer(3));
		m_wbemStringStatus.put("Pred Fail", new Integer(4));
		m_wbemStringStatus.put("Starting", new Integer(5));
		m_wbemStringStatus.put("Stopping", new Integer(6));
		m_wbemStringStatus.put("Service", new Integer(7));
		m_wbemStringStatus.put("Stressed", new Integer(8));
		m_wbemStringStatus.put("NonRecover", new Integer(9));
		m_wbemStringStatus.put("No Contact", new Integer(10));
		m_wbemStringStatus.put("Lost Comm", new Integer(11));
		m_wbemStringStatus.put("Stopped", new Integer(12));

		DEBUG.finer("MxStatusMapping::Constructor::exit");
	}

	/**
	 * Function to normalize the value of the passed in WBEM operational status
	 * This is the string version
	 * 
	 * @param opStat - string containing WBEM operational status value for which
	 *            the equivalent SIM status is required
	 * @return a string indicating which SIM status maps to the WBEM
	 *         operational status
	 */

	public static String normalizeWBEMOperationalStatus(String opStat)
	{
		// This instance is never used. The method needs only opStat.
		MxPropertyPageInstance instance=new MxPropertyPageInstance();
		//		for some devices the WBEM operational status may be returned as
		// [0,2,3] so ensuring that the corrct operational
		// status value is extracted and passed into the function
		if (opStat.startsWith("[")) {
			// An array value such as "[0,2,3]" is cut down to its first element, "0". Only that
			// first element sets the status.
			opStat = getFirstArrayElement(opStat);
		}
		// Throws NumberFormatException on text that is not a decimal integer, for example "OK" or
		// "". Throws NullPointerException on null, from startsWith above.
		int WBEMopStat = Integer.valueOf(opStat).intValue();
		return normalizeWBEMOperationalStatus(WBEMopStat);
	}

	/**
	 * normalizeWBEMOperationalStatus maps the operational status values from WBEM
	 * into SIM status that we support within SIM
	 * 
	 * @param wbemStatus : WBEM status as an integer value
	 * @return a string normalized operational status
	 */
	public static String normalizeWBEMOperationalStatus(int wbemStatus) {

		String simStatus = null;
		// 0 and 12 give UNKNOWN. 11 gives DISABLED. Any value not listed, negatives included,
		// gives NOSTATUS.
		switch (wbemStatus) {

			case 0 :
			case 12 :
				simStatus = "UNKNOWN";
				break;

			case 19 :
			case 1 :
			case 15 :
			case 8 :
			case 9 :
				simStatus = "INFORMATIONAL";
				break;

			case 2 :
			case 17 :
				simStatus = "NORMAL";
				break;
			case 3 :
			case 4 :
			case 10 :
				simStatus = "MINOR";
				break;
			case 5 :
			case 6 :
			case 14 :
			case 16 :

				simStatus = "MAJOR";
				break;
			case 7 :
			case 13 :
				simStatus = "CRITICAL";
				break;
			case 11 :
//			return normalized Status as Disabled
				simStatus = "DISABLED";
				break;

			default :
				simStatus = "NOSTATUS";

		}
		return simStatus;
	}

	/**
	 * This function maps WBEM status strings to SIM status
	 * 
	 *@param stat- String containing WBEM status value
	 *@return a string with equivalent SIM status
	 */

	public static String normalizeWBEMStatus(String stat) {
		// A string that is not one of the 13 keys returns null here, and the unboxing below then
		// throws NullPointerException.
		Integer WBEMstat = (Integer) m_wbemStringStatus.get(stat);
		int status = WBEMstat.intValue();
		return normalizeWBEMStatus(status);
	}

	/**
	 * This function maps WBEM status values (int) to SIM status
	 * 
	 *@param status- int containing WBEM status value
	 *@return a string with equivalent SIM status
	 */
	public static String normalizeWBEMStatus(int status) {
		String simStatus;
		switch (status) {
			case 0 : // OK status
				simStatus = "NORMAL";
				break;
			case 1 : // Error status
			case 4 : // Predictive Failure
				simStatus = "MAJOR";
				break;
			case 2 : // Degraded
			case 8 : // Stressed
			case 12 : // Stopped
				simStatus = "MINOR";
				break;
			case 3 : // Unknown
			case 10 : // No Contact
				simStatus = "UNKNOWN";
				break;
			case 5 : // Starting
			case 6 : // Stopping
				simStatus = "INFORMATIONAL";
				break;
			case 7 : // Service
				//return normalized Status as Disabled
				simStatus = "DISABLED";
				break;
			case 9 : // NonRecover
			case 11 : // Lost Comm
				simStatus = "CRITICAL";
				break;
			default :
				simStatus = "NOSTATUS";
		}
		return simStatus;
	}
	/**
	 * This function maps WBEM string status values (String) to SIM status
	 * 
	 *@param opStat- String containing WBEM status value
	 *@return a string with equivalent SIM status
	 */

	public static String normalizeWBEMStringOperationalStatus(String opStat) {
		String SIMstat = "";

		// Matching ignores case. Anything unmatched, including the empty string, gives NOSTATUS.
		// Null throws NullPointerException.
		if (opStat.equalsIgnoreCase("Other") || opStat.equalsIgnoreCase("Starting") || opStat.equalsIgnoreCase("Stopping")
				|| opStat.equalsIgnoreCase("Dormant") || opStat.equalsIgnoreCase("Power Mode")) {
			SIMstat = "INFORMATIONAL";
		} else if (opStat.equalsIgnoreCase("Unknown") || opStat.equalsIgnoreCase("No Contact")) {
			SIMstat = "UNKNOWN";
		} else if (opStat.equalsIgnoreCase("OK") || opStat.equalsIgnoreCase("Completed")) {
			SIMstat = "NORMAL";
		} else if (opStat.equalsIgnoreCase("Degraded") || opStat.equalsIgnoreCase("Stressed") || opStat.equalsIgnoreCase("Stopped")) {
			SIMstat = "MINOR";
		} else if (opStat.equalsIgnoreCase("Predictive Failure") || opStat.equalsIgnoreCase("Error") || opStat.equalsIgnoreCase("Aborted")
				|| opStat.equalsIgnoreCase("Supporting Entity in Error")) {
			SIMstat = "MAJOR";
		} else if (opStat.equalsIgnoreCase("Non-Recoverable Error") || opStat.equalsIgnoreCase("Lost Communication")) {
			SIMstat = "CRITICAL";
		} else if (opStat.equalsIgnoreCase("Service")) {
			//return normalized Status as Disabled
			SIMstat = "DISABLED";
		} else {
			SIMstat = "NOSTATUS";
		}

		return SIMstat;
	}

	/**
	 * Case-insensitive match on the SIM status names made by the normalize methods. NOSTATUS gets
	 * the transparent icon, and an unknown name gets "".
	 */
	public static String getStatusIconLocation(String simStat) {
		if (simStat.equalsIgnoreCase("informational")) {
			return MxStatusIcon.INFORMATIONAL.getIcon();
		}
		if (simStat.equalsIgnoreCase("unknown")) {
			return MxStatusIcon.UNKNOWN.getIcon();
		}
		if (simStat.equalsIgnoreCase("normal")) {
			return MxStatusIcon.NORMAL.getIcon();
		}
		if (simStat.equalsIgnoreCase("minor")) {
			return MxStatusIcon.MINOR.getIcon();
		}
		if (simStat.equalsIgnoreCase("major")) {
			return MxStatusIcon.MAJOR.getIcon();
		}
		if (simStat.equalsIgnoreCase("critical")) {
			return MxStatusIcon.CRITICAL.getIcon();
		}
		if (simStat.equalsIgnoreCase("disabled")) {
			return MxStatusIcon.DISABLED.getIcon();
		}
		if (simStat.equalsIgnoreCase("nostatus")) {
			return MxStatusIcon.TRANSPARENT.getIcon();
		}
		return "";
	}

	/**
	 * Get the operational Status property value for the Mpo instance to get a normalized status.
	 * For the "root/brocade1" namespace the connection is re-established and the
	 * request retried when no instance could be read.
	 * 
	 * @param mro an MXInstrumentationObject for the Mpo instance
	 * @param connection an active WBEM connection for the given node
	 * @param targetNode the node whose status is requested
	 * @return a normalized status 
	 */
	public static String getNormalizedStatus(CIMOMMRO mro, CIMClient connection, MxNode targetNode) {
		// Retries only for the root/brocade1 namespace. A null instance or a CIMException there
		// closes the connection, reconnects and loops, up to RETRY_COUNT times. Any other
		// namespace makes a single attempt. Returns null if no instance is read.
		String normalizedStatus = null;
		boolean retry = true;
		int retrycount = 0;
		CIMInstance oneInst = null;
		CIMClient callerConnection = connection;
		CIMObjectPath cop = new CIMObjectPath();
		DEBUG.enter("getNormalizedStatus with retry set to" + RETRY_COUNT);

		while (retry) {
			try {

				cop.parse(mro.getCimCSPath());
				if (null != connection) {
					if (cop.getObjectName().equalsIgnoreCase("NSK_ComputerSystem")) {
						//retrieve instances from NSK goes here
						oneInst = getNSKStatusInstance(connection);
					} else {
						// With a null connection oneInst stays null. The retry path then skips
						// close().
						oneInst = connection.getInstance(cop, false, true, false, null);
					}
				}
				if (null != oneInst) {
					// there is no suspicious (bad connection) going on here 
					//so skip subsequent iterations
					DEBUG.finer("getNormalizedStatus::instance is valid for node: " + targetNode.getNameString());
					retry = false;
					normalizedStatus = normalizeStatus(oneInst);
				} else {
					DEBUG.finer("getNormalizedStatus::instance is INVALID for node: " + targetNode.getNameString());

					if (retrycount < RETRY_COUNT && cop.getNameSpace().trim().equalsIgnoreCase("root/brocade1")) {
						retrycount++;
						// reconnectWBEM can return null. On the next pass the null-connection
						// check skips the read, so oneInst stays null and another retry follows.
						if (null != connection) {
							connection.close();
						}
						connection = reconnectWBEM(targetNode, mro);
					} else {
						retry = false;
					}
				}
			} catch (CIMException e) {
				if (retrycount < RETRY_COUNT && cop.getNameSpace().trim().equalsIgnoreCase("root/brocade1")) {
					retrycount++;
					try {
						connection.close();
						connection = reconnectWBEM(targetNode, mro);

					} catch (CIMException ex) {
						retry = false;
						DEBUG.finer("MxStatusMapping::closing WBEM connection failed " + targetNode.getName().toString());
						DEBUG.finer("MxStatusMapping::close exception: " + ex.toString());

					}
				} else {
					retry = false;
				}
				// This uses == on strings, so it is an identity check. It only chooses which debug
				// message is logged.
				if (e.getID() == "CIMCLIENT_ERR_TIMED_OUT") {
					DEBUG.finer("MxStatusMapping::getNormalizedStatus::CIM Timeout exception: " + e.toString());
				} else {
					DEBUG.finer("MxStatusMapping::getNormalizedStatus::Enum class exception: " + e.toString());
				}
			}
		}
		if (null != connection && connection != callerConnection) {
			try {
				connection.close();
			} catch (CIMException ex) {
				DEBUG.finer("MxStatusMapping::close exception: " + ex.toString());
			}
		}
		return normalizedStatus;
	}

	/**
	 * Open a WBEM connection to the given node, get a normalized status for the
	 * Mpo instance and close the connection again.
	 * 
	 * @param targetNode the node to connect to
	 * @param mro an MXInstrumentationObject for the Mpo instance
	 * @return a normalized status, or null if no connection could be made
	 */
	public static String getNormalizedStatus(MxNode targetNode, CIMOMMRO mro) {
		// This opens a new connection each time and always closes it before returning. Unlike the
		// three-argument overload, it never retries.
		CIMClient connection = reconnectWBEM(targetNode, mro);

		if (connection == null) {
			DEBUG.finer("MxStatusMapping::getNormalizedStatus - reconnect FAILED for " + targetNode.getNameString());
			return null;
		} else {
			// This calls the overload with no retry and no NSK handling, so an NSK_ComputerSystem
			// path goes straight to getInstance.
			String strNormalizedStatus = getNormalizedStatus(mro, connection);
			try {
				connection.close();
			} catch (CIMException ex) {
				DEBUG.finer("MxStatusMapping::getNormalizedStatus - Exception occurs when attempt to close \nWBEM connection for "
						+ targetNode.getNameString());
			}
			return strNormalizedStatus;
		}
	}
	/**
	 * Get the operational Status property value for the Mpo instance to get a normalized status.
	 * We don't need retry for child devices this is used after a successful get status
	 * from a parent device
	 * 
	 * @param mro - an MRO object of the child node
	 * @param connection - a CIMClient connection handle
	 * @return the normalized status string
	 */
	public static String getNormalizedStatus(CIMOMMRO mro, CIMClient connection) {
		// No retry here. A null instance or a CIMException is logged, and the method returns null.
		String normalizedStatus = null;
		{
			try {
				CIMObjectPath cop = new CIMObjectPath();
				cop.parse(mro.getCimCSPath());
				CIMInstance oneInst = connection.getInstance(cop, false, true, false, null);
				DEBUG.finer("MxStatusMapping::getNormalizedStatus::return from getInstance");
				if (null != oneInst) {
					DEBUG.finer("getNormalizedStatus::no retry::instance valid for: " + mro.getMpoName().toString());
					normalizedStatus = normalizeStatus(oneInst); //getting the normalized status
				} else {
					DEBUG.finer("getNormalizedStatus::no retry::instance invalid for: " + mro.getMpoName().toString());
				}
			} catch (CIMException e) {

				if (e.getID() == "CIMCLIENT_ERR_TIMED_OUT") {
					DEBUG.finer("MxStatusMapping::getNormalizedStatus::CIM Timeout exception: " + e.toString());
				} else {
					DEBUG.finer("MxStatusMapping::getNormalizedStatus::Enum class exception: " + e.toString());
				}
			}
		}
		return normalizedStatus;
	}

	/**
	 * Expects a leading "[". "[5,6]" gives "5" by dropping the first character of the first piece.
	 * "[7]" gives "7" from the text between the brackets. A string with no ']' and no comma throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getFirstArrayElement(String opStat) {
		DEBUG.finer("MxStatusMapping::getFirstArrayElement::" + opStat);
		String[] wbemStat = opStat.split(",");
		String status;
		if (wbemStat.length > 1) {
			status = wbemStat[0].substring(1, wbemStat[0].length());
		} else {
			status = opStat.substring(opStat.indexOf("[") + 1, opStat.indexOf(']'));
		}
		DEBUG.finer("MxStatusMapping::getFirstArrayElement::parsed Status value::" + status);
		return status;
	}

	/**
	 * This function write WBEM status to Node Status table in SIM database
	 * 
	 * @param simStatus SIM status which is to be written to the Node
	 * @param device the given node for which status needs to be written
	 */

	public static void updateDatabaseStatus(String simStatus, MxNode device) {
		// Returns without writing for nodes without WBEM support. Nodes that cannot be polled have
		// their WBEM status row removed instead of updated.
		DEBUG.enter("WBEMPollingProtocol::updateDatabase");
		try {
			// Does this node actually implement WBEM?
			if (null == device.getProtocolSupport("WBEM")) {
				return;
			}
			// The WBEM status source is looked up lazily and cached in a shared static field. The
			// check is not synchronized.
			if (m_statusSrcWBEM == null)
				m_statusSrcWBEM = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.WBEMStatus");

			NodeStatus nodeStatus = new NodeStatus(device.getDeviceKey());

			// determine if the device can be polled...
			// if it can't, remove the status value and exit immediately
			if (!device.canDeviceBePolled()) {
				// clear the update table
				nodeStatus.getStatusValues().clear();
				// add the status to this source with null value
				// all of the null values will be deleted
				nodeStatus.getStatusValues().put(m_statusSrcWBEM, null);
				// Update the database
				NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
				return;
			}
			/*
			// For Cluster device with HP Serviceguard as the subtype  
			// write the node status value to NodeStatus table with  
			// the added CLUSTER_MONITOR status source.
			*/

			if (device.getDeviceType().equalsIgnoreCase("Cluster")) {
				// get all the cluster subtypes
				List subTypeList = device.getDeviceSubTypes();
				Iterator iter = subTypeList.iterator();
				String subType;
				boolean sgFound = false;
				DEBUG.finer("MxStatusMapping::updateDatabaseStatus::processing SG Cluster");
				while (iter.hasNext() && !sgFound) {
					subType = (String) iter.next();
					if (subType.equalsIgnoreCase("HP Serviceguard")) { // found
						sgFound = true;
						DeviceStatusSource clusterMonitorStatusSrc = null;
						clusterMonitorStatusSrc = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.CLUSTER_MONITOR");
						nodeStatus.getStatusValues().clear();
						// A Serviceguard cluster also gets the same status under the
						// CLUSTER_MONITOR source. The loop stops at the first match.
						nodeStatus.getStatusValues().put(clusterMonitorStatusSrc, DeviceStatusType.getStatusTypeByName(simStatus));
						NodeStatusManager.getDefaultManager().update(nodeStatus);
					}
				} // end of while for sg processing
			}
			DEBUG.finer("MxStatusMapping::updateDatabaseStatus::Writing to DB::status::" + simStatus);
			// clear the update table
			nodeStatus.getStatusValues().clear();
			// add the status to this source
			nodeStatus.getStatusValues().put(m_statusSrcWBEM, DeviceStatusType.getStatusTypeByName(simStatus));
			// Update the database
			NodeStatusManager.getDefaultManager().update(nodeStatus);
		} catch (NodeStatusPersistenceException ex) {
			DEBUG.finer("WBEMPollingProtocol::updateDatabase::PersistenceException: " + ex.toString());
		}
	}

	/**
	 * maxStatus returns the maximum status amongst the two input SIM status
	 * based on the severity of the status
	 * 
	 * @param SIMstat1 first SIM status string
	 * @param SIMstat2 second SIM status string
	 * @return the maximum of the two status based on the severity
	 */
	public static String maxStatus(String SIMstat1, String SIMstat2) {
		// The order in simStatOrderedArray sets severity, higher index meaning more severe. For
		// example "Minor"(6) beats "Normal"(4). If both are unknown, SIMstat2 is returned, so
		// ERROR_STR is never reached.
		int index1 = getIndexFromArray(simStatOrderedArray, SIMstat1);
		int index2 = getIndexFromArray(simStatOrderedArray, SIMstat2);
		if (index1 >= 0 && index2 >= 0) { // Both statuses are non error status
			return ((index1 > index2) ? SIMstat1 : SIMstat2);
		} else {
			if (index1 < 0)
				return SIMstat2;
			else if (index2 < 0)
				return SIMstat1;
			else // should never get here 
				return ERROR_STR;
		}
	} // end of method maxStatus

	/**
	 * maxStatus returns the maximum status amongst the two input SIM status
	 * based on the severity of the status
	 * 
	 * @param simStat1 first SIM status int
	 * @param simStat2 second SIM status int
	 * @return the maximum of the two status based on the severity
	 */
	public static int maxStatus(int simStat1, int simStat2) {
		// Severity is the position in simStatOrderedIntArray, not the numeric value. For example
		// maxStatus(0, 9) returns 9 because index 5 is greater than 4. If both are unknown,
		// simStat2 is returned.
		int index1 = getIndexFromArray(simStatOrderedIntArray, simStat1);
		int index2 = getIndexFromArray(simStatOrderedIntArray, simStat2);
		if (index1 >= 0 && index2 >= 0) { // Both statuses are non error status
			return ((index1 > index2) ? simStat1 : simStat2);
		} else {
			if (index1 < 0)
				return simStat2;
			else if (index2 < 0)
				return simStat1;
			else // should never get here 
				return ERROR;
		}
	} // end of method maxStatus

	/**
	 * compares the two status passed in and return an int. Assuming this method 
	 * will deal with just the normalized simStatus. Two statuses that are both
	 * one of 6, 7 or 8 are treated as equal.
	 * @param simStat1 first SIM status int
	 * @param simStat2 second SIM status int
	 * @return MxStatusMapping.EQUAL; if stat1==stat2;
	 *         MxStatusMapping.GREATER; if stat1 > stat2;
	 *         MxStatusMapping.LESS; if stat1 < stat2;
	 *         MxStatusMapping.ERROR;  if either status is not in the ordered array
	 */
	public static int compareSIMStatus(int simStat1, int simStat2) {
		int index1 = 0;
		int index2 = 0;
		// Any two of 6, 7 and 8 count as EQUAL, even though their array positions differ.
		if (((simStat1 == 6)
			|| (simStat1 == 7)
			|| (simStat1 == 8))
			&& ((simStat2 == 6)
				|| (simStat2 == 7)
				|| (simStat2 == 8)))
			return EQUAL;
		index1 = getIndexFromArray(simStatOrderedIntArray, simStat1);
		index2 = getIndexFromArray(simStatOrderedIntArray, simStat2);
		if (index1 >= 0 && index2 >= 0) { // Both statuses are non error status
			if (index1 == index2)
				return EQUAL;
			if (index1 > index2)
				return GREATER;
			if (index1 < index2)
				return LESS;
		}
		// This is reached only when a value is missing from simStatOrderedIntArray.
		return ERROR;
	} // end of method compareSIMStatus

	/**
	 * getIndexFromArray returns the index where the status is
	 * present in an array that contains the ordered list of status based
	 * on their severity.
	 * 
	 * @param collection array of status (e.g. simStatOrderedArray)
	 * @param value string containing the status
	 * @return index in the array where the status occurs
	 */
	public static int getIndexFromArray(String[] collection, String value) {
		// The match ignores case. A null value never matches, so the result is -1.
		boolean found = false;
		int i = 0;

		while (!found && i < collection.length) {
			if (collection[i].equalsIgnoreCase(value)) {
				found = true;
			} else {
				i++;
		}
		}
		if (found) {
			return i;
		} else {
			return -1; // not found
	}
	}

	/**
	 * getIndexFromArray returns the index where the status is
	 * present in an array that contains the ordered list of status based
	 * on their severity. Ex: from MxStatusMapping.simStatOrderedIntArray
	 * 
	 * @param collection array of status (e.g. simStatOrderedArray)
	 * @param value int containing the status
	 * @return index in the array where the status occurs
	 */
	public static int getIndexFromArray(int[] collection, int value) {
		boolean found = false;
		int i = 0;
		while (!found && i < collection.length) {
			if (collection[i] == value) {
				found = true;
			} else {
				i++;
				}
		}
		if (found) {
			return i;
		} else {
			return -1; // not found
		}
	} // end of getIndexFromArray

	/**
	 * getSimStatus returns the string in simStatOrderedArray from
	 * the corresponding index passed in
	 * 
	 * @param index index for which the string is required
	 * @return a string representing one of the status arrays
	 * @see simStatOrderedArray
	 */
	public static String getSimStatus(int index) {
		// Returns " " when the index is past the end. A negative index throws
		// ArrayIndexOutOfBoundsException.
		String status = " ";
		if (index < simStatOrderedArray.length) {
			status = simStatOrderedArray[index];
		}

		return status;
	}

	/**
	 * This function removes WBEM status from Node Status table in SIM database
	 * 
	 * @param device the given node for which the WBEM status needs to be cleared
	 */

	public static void removeWBEMStatus(MxNode device) {
		// This only clears the status for nodes that cannot be polled. For a pollable node it does
		// nothing.
		try {
			// Does this node actually implement WBEM?
			if (null == device.getProtocolSupport("WBEM"))
				return;
			// Get a reference to the status source specific to WBEM
			if (m_statusSrcWBEM == null)
				m_statusSrcWBEM = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.WBEMStatus");

			// Get a handle to the persisted status for this device
			NodeStatus nodeStatus = new NodeStatus(device.getDeviceKey());

			// determine if the device can be polled...
			// if it can't, remove the status value and exit immediately
			if (!device.canDeviceBePolled()) {
				// clear the update set
				nodeStatus.getStatusValues().clear();

				// any key with null value will be deleted from the database
				nodeStatus.getStatusValues().put(m_statusSrcWBEM, null);

				// remove the status from the database (for this status source only)
				NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
				return;
			}
		} catch (NodeStatusPersistenceException ex) {
			DEBUG.finer("MxStatusMapping::removeWBEMStatus::PersistenceException: " + ex.toString());
		}
	}

	//***************************************
	// private helpers
	//***************************************
	private static String normalizeStatus(CIMInstance oneInst) {

		String normalizedStatus = null;
		String opStatus = null;
		String status = null;

		// OperationalStatus comes first. Status is read only when OperationalStatus is missing or
		// null. If both are absent, the result is null.
		CIMProperty propOpStatus = oneInst.getProperty("OperationalStatus");
		if (null != propOpStatus) {
			if ((null != propOpStatus.getValue())) {
				opStatus = propOpStatus.getValue().toString();
			}
		}

		if (null == opStatus) {
			// fall back to the Status property
			CIMProperty propStatus = oneInst.getProperty("Status");
			if ((null != propStatus)) {
				if ((null != propStatus.getValue())) {
					status = (propStatus.getValue()).toString();
				}
			}
			if (null != status) {
				DEBUG.finer("MxStatusMapping::getNormalizedStatus::WBEM Status Value: " + status);
			} else {
				DEBUG.finer("MxStatusMapping::getNormalizedStatus::WBEM Status NULL");
			}
		} else {
			DEBUG.finer("MxStatusMapping::getNormalizedStatus::WBEM Operational Status Value: " + opStatus);
		}

		if (null != opStatus) {
            // The array form is parsed and can throw NumberFormatException, which the callers do
            // not catch.
            normalizedStatus = normalizeWBEMOperationalStatus(opStatus);
        } else if (null != status) {
			// The Status value must match a key of m_wbemStringStatus exactly, or a
			// NullPointerException follows.
			normalizedStatus = normalizeWBEMStatus(status);
		}
		return normalizedStatus;
	}

	/**
	 * Returns null when the connection fails. Callers must check for that.
	 */
	private static CIMClient reconnectWBEM(MxNode targetNode, CIMOMMRO mro) {
		CIMClient connection = null;
		MxWBEMUtils wbemUtils = new MxWBEMUtils();
		boolean connected = false;
		MxWBEMConnect wbemConnection = new MxWBEMConnect();

		connected = wbemUtils.connectToCIMOMByMRO(targetNode, mro, wbemConnection);
		if (connected) {
			connection = wbemConnection.getConnectHandle();
			DEBUG.finer("getNormalizedStatus::reconnect succeeded for " + targetNode.getNameString());
		} else {
			DEBUG.finer("getNormalizedStatus::reconnect FAILED for " + targetNode.getNameString());
			connection = null;
		}

		return connection;

	}

	private static CIMInstance getNSKStatusInstance(CIMClient connection) {
		Enumeration instances = null;
		CIMInstance statusInstance = null;
		try {
			// Only the first NSK_TreeRoot instance in the connection's namespace is used. An empty
			// result or a CIMException gives null.
			instances = connection.enumerateInstances(new CIMObjectPath(NSK_TREEROOT, connection.getNameSpace().getNameSpace()), true, true, true, false,
					null);
			if (null != instances && instances.hasMoreElements()) {
				statusInstance = (CIMInstance) instances.nextElement();
			}

		} catch (CIMException cex) {
			DEBUG.finer("CIM Exception:" + cex.toString());
			statusInstance = null;
		}

		return statusInstance;
	}

	/**
	 * update the database with normalized status generated
	 * from wbem operational status
	 * @param WBEMStatus int representing wbem operational status
	 * @param device MxNode to which the status needs to be changed
	 */
	public static void updateNodeStatusWithOpStatus(int WBEMStatus, MxNode device) {
		String SIMStatus = MxStatusMapping.normalizeWBEMOperationalStatus(WBEMStatus);
		MxStatusMapping.updateDatabaseStatus(SIMStatus, device);

	}

	/**
	 * update the database with normalized status generated
	 * from wbem non operational status
	 * @param WBEMStatus String representing wbem status
	 * @param device MxNode to which the status needs to be changed
	 */
	public static void updateNodeStatusWithStatus(String WBEMStatus, MxNode device) {
		String SIMStatus = MxStatusMapping.normalizeWBEMStatus(WBEMStatus);
		MxStatusMapping.updateDatabaseStatus(SIMStatus, device);
	} // end of updateNodeStatusWithStatus
} // end of class MxStatusMapping
