package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxOsNames_t;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.protocol.snmp.SnmpHelperMethods;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.utilities.UniqueIdentifierUtility;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

public class ProliantSnmpIdentifier extends BaseIdentifier {
	
	public static final String UNKNOWN_CPQ_DEVICE = "Unknown HP SNMP Device";
	
	/**
	 * OID String that will be used to check if this HP device supports the
	 * HOST OS Guid String
	 */
	private static String GUIDOID_STR = "1.3.6.1.4.1.232.11.2.10.3.0";

	/**
	 * OID String that will be used to retrieve the SNMP system name
	 */
	private static String SNMPSYSNAME_OID = "1.3.6.1.2.1.1.5.0";

	private static String EMPTY_GUID_STR = "00000000000000000000000000000000";

	private static String EMPTY_GUID_STR2 = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";

	private static String RIBCARD_OIDSTR = "1.3.6.1.4.1.232.9.2.2.10.0";

	private static String INTEGRITY_SERVER_ID = "1.3.6.1.4.1.232.11.2.15.1.0";

	private static DebugSubsystem debugLogger = new DebugSubsystem(ProliantSnmpIdentifier.class);


	public static final String WindowsVer40 = "4.0";
	public static final String WindowsVer50 = "5.0";
	public static final String WindowsVer51 = "5.1";
	
	private UniqueIdentifierUtility m_uniqueIdentUtil = new UniqueIdentifierUtility();

//----------------------------------------------------------------------------------------------------------
	/**
	 * identifyNode(MxNode, DeviceIdentificationData) - this method starts the
	 * identification of the device using Proliant SNMP Mib objects
	 * 
	 * @param deviceObject
	 *            device to identify
	 * @param stateObject
	 *            the state object which receives the id results
	 * 
	 */
	public void identifyNode(MxNode deviceObject, DeviceIdentificationData stateObject) {

		/*
		 * Basic scenario: 1. * CPDA status array exists 2. * based on the CPDA
		 * array, determine if the device is a ProLiant or a desktop. 3. * do
		 * our magic to determine if it is a rack mounted server or a node in a
		 * cluster. 4. * add Id state information, here.
		 */

		String mibStatusArray = null;
		/****
		 * SNMP REQUEST THINGS
		 ***/
		SnmpRequest snmpReq;
		SnmpResponseVarBind vb;
		SnmpResponse curResp;

		dbgIdStr = "ID#" + myThreadIdentifier + " "
		+ deviceObject.getDeviceNameStandard();
		debugLogger.enter("ProliantSnmpIdentifier:identifyNode()");
		// check if SNMP is OFF or ON
		snmpReq = new SnmpRequest(deviceObject);

		// A missing setting defaults to "checked", so SNMP identification runs unless it is
		// explicitly turned off.
		String snmpEnabled = GlobalSettings.getProperty("snmp_check_state", "checked");
		if (snmpEnabled.equals("checked") == false) {
			debugLogger.fine("--->Proliant SNMP Device Identification skipped (SNMP DISABLED GLOBALLY) on "
				+ dbgIdStr);
			appendCurTargetStatus("snmp.globaldisable");
			return;
		}

		if (deviceObject.getWorkingAddress() == null) {
			debugLogger
			.fine("--->ProLiant SNMP  Device Identification skiped no address for "
				+ dbgIdStr);
			appendCurTargetStatus("snmp.noaddress");
			return;
		}

		if (deviceObject.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO) == false) {
			debugLogger
			.fine("--->SNMP ProLiant Device Identification skiped snmp not detected on "
				+ dbgIdStr);
			appendCurTargetStatus("snmp.notsupported");
			return;
		}

		debugLogger.fine("--->Starting ProLiant SNMP Device Identification on "
			+ dbgIdStr);

		/* do the magic Proliant SNMP id stuff */

		/*** STEP 1, check that we are a device with a cpda mibstatus array ****/

		snmpReq.setAsn1Numbers("1.3.6.1.4.1.232.11.2.10.1.0[1]");
		snmpReq.SnmpGet();
		curResp = snmpReq.getResponseVarbinds();
		vb = curResp.findById(1);
		if (vb == null) {
			debugLogger
			.fine("--->SNMP ProLiant Device Identification: ProLiant not detected "
				+ dbgIdStr);
			appendCurTargetStatus("snmp.notproliant");

			return;
		} else {
			// A missing, empty or errored status array means not a Compaq/HP agent. Only a timeout
			// also sets the timeout flag for the caller.
			if (vb.isError() || vb.getValue() == null
				|| vb.getValue().length() == 0) {
				if (vb.getIntValue() == SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {
					// do not do any more work here, exit
					stateObject.setTimeOutOccurred(true);
				}
				debugLogger
				.fine("--->SNMP proliant Device Identification: Proliant not detected "
					+ dbgIdStr);
				appendCurTargetStatus("snmp.notproliant");
				return;
			}
		}

		// If i get here, this must be a compaq device.
		stateObject.setIsCompaqAndHpDevice(true);
		// The array is stored on the node before type checks. Both identification paths depend on
		// its fixed hex layout.
		mibStatusArray = vb.getValue();

		if (debugLogger.check(10)) {
			debugLogger.fine("--->the device " + dbgIdStr
				+ " supports the Mib status array "
				+ mibStatusArray);
		}

		// save the MIB status array.
		deviceObject.setMibStatusArray(mibStatusArray);

		// check if the device supports desktop or server...

		String octet2MibStatus = mibStatusArray.substring(4, 6);
		debugLogger.finer("--->Value from OCtet 2 : " + octet2MibStatus);
		int octet2IntVal = 0;
		try {
			// The status array is read as a hex string: characters 4-5 are octet 2. If the string
			// is shorter than 6 characters, substring throws before this try. A bad hex pair
			// leaves the value at 0, which takes the server path.
			octet2IntVal = Integer.valueOf(octet2MibStatus, 16).intValue();
		} catch (NumberFormatException nfe) {
			debugLogger.error("--->SNMP DEV ID REQ error " + nfe);
		}

		// check if the device is desktop... bit 0 (LSB)
		int isDesktop = (octet2IntVal & (1)) / (1);
		boolean foundMp = false;
		if (isDesktop == 1) {
			foundMp = proliantSnmpDesktopId(deviceObject, mibStatusArray, stateObject, snmpReq);
		} else {
			// PROLIANT SERVER IDENTIFICATION
			foundMp = proliantSnmpServerId(deviceObject, mibStatusArray, stateObject, snmpReq);
		}

		if (!foundMp) {

			/* start of get OS data from the MIBS */

		/*
		 * 1.3.6.1.4.1.232.11.2.2.1.0 OS NAME
		 * 1.3.6.1.4.1.232.11.2.2.2.0 OS VERS
		 * 1.3.6.1.4.1.232.11.2.2.3.0 OS DESC
		 * 1.3.6.1.4.1.232.11.2.2.4.0 OS VEND (not used)
		 */
			getProliantOsDataFromMibs(deviceObject, stateObject, snmpReq);
		}
		/* end of get OS data from the MIBS */

		/* get UUID */
		if (!foundMp && !isThisDeviceVirtual(deviceObject, stateObject)) {
			// Cluster devices get no UUID. This return also skips the exit trace.
			if (deviceObject.getDeviceType().equals("Cluster")) {
				debugLogger
				.fine("Note, ProLiant SNMP ID, get unique ID has a cluster device won't get uuid ");
				return;
			}

			// A null GUID, including the all-zero and all-F forms, adds nothing to the unique ID
			// lists.
			String cpqHoGUIDStr = getGuidFromSNMP(deviceObject);
			String normalizedGUIDStr = null;
			if (cpqHoGUIDStr != null) {
				stateObject.addAgentUUIDToList(cpqHoGUIDStr);
				normalizedGUIDStr = m_uniqueIdentUtil.normalizeUniqueID(cpqHoGUIDStr, // guid str
				true, // did we get it from an agent 
				true); // this is a proliant or HP machine 

				debugLogger.fine("  ----> cpqHoGUID str="
					+ cpqHoGUIDStr
					+ ", after normalized="
					+ normalizedGUIDStr
					+ ", for dev=" + deviceObject.getDeviceNameStandard());

				stateObject.addNormUniqueIDENTToList(normalizedGUIDStr);

			}

			debugLogger.exit("ProliantSnmpIdentifier:identifyNode()");
			return;
		}
		/* end of get UUID section */

		else {

			// we have found a MP or this is a cluster dev, we are now
			// checking out this device, do
			// do not set a unique ID.
			myDebug.fine("  ----> found MP or cluster, don't set unique identifier for dev="
				+ deviceObject.getDeviceNameStandard());
			return;
		}
	}

	private String getProductModelForEnclosure(SnmpRequest snmpReq) {
		SnmpResponse curResp;
		// This default model is kept unless the device's sysObjectID and description both match
		// the Onboard Administrator values.
		String productModel="Proliant BL e-Class Integrated Administrator";
		
		// Ids 1-3 are sysDescr, sysObjectID and sysName. sysName (3) is read but its value is not
		// used.
		snmpReq.setAsn1Numbers("1.3.6.1.2.1.1.1.0[1],1.3.6.1.2.1.1.2.0[2],1.3.6.1.2.1.1.5.0[3]");
		snmpReq.SnmpGet();
		curResp = snmpReq.getResponseVarbinds();
		String sysObjectId=null;
		SnmpResponseVarBind vb=null;
		vb = curResp.findById(2);
		if (vb != null && vb.isError() == false) {
			sysObjectId=vb.getOidValue();
		}
		String sysDesc=getSimpleStringVal(curResp, 1);
		getSimpleStringVal(curResp, 3);
		if (sysObjectId!=null) {
			debugLogger.fine("--->SysObjectID is "+sysObjectId);
			if (sysObjectId.equals("1.3.6.1.4.1.11.5.7.1.2") && sysDesc!=null) {
				debugLogger.fine("--->Sys Description  is "+sysDesc);
				if (sysDesc.equalsIgnoreCase("HP Onboard Administrator")) {
					productModel=sysDesc;	
				}
			}
		}
		
		return productModel;
	}
	
	private void getProliantOsDataFromMibs(MxNode deviceObject,
		DeviceIdentificationData stateObject, SnmpRequest snmpReq) {

		SnmpResponse curResp;
		String osName, osVers, osDesc;
		String osNameLc;

		snmpReq
		.setAsn1Numbers("1.3.6.1.4.1.232.11.2.2.1.0[1],1.3.6.1.4.1.232.11.2.2.2.0[2],1.3.6.1.4.1.232.11.2.2.3.0[3],1.3.6.1.4.1.232.11.2.2.4.0[4]");
		snmpReq.SnmpGet();
		curResp = snmpReq.getResponseVarbinds();

		osName = getSimpleStringVal(curResp, 1);
		if (osName != null) {

			stateObject.setOSName(osName);
			osNameLc = osName.toLowerCase();

			// Branch order matters: the first substring match wins. So "red" catches any name
			// containing it, and the second "linux" test below is never reached.
			if (osNameLc.indexOf("windows") != -1) {
				stateObject.setOSVendor("Microsoft");
				stateObject.setOSType("WINNT");
			} else if (osNameLc.indexOf("red") != -1) {
				stateObject.setOSVendor("RedHat");
				stateObject.setOSType("LINUX");

			} else
				if (osNameLc.indexOf("debian") != -1) {
					stateObject.setOSVendor("Debian");
					stateObject.setOSType("LINUX");

				} else
					if (osNameLc.indexOf("united") != -1) {
						stateObject.setOSVendor("United");
						stateObject.setOSType("LINUX");
					} else if (osNameLc.indexOf("linux") != -1) {
						stateObject.setOSType("LINUX");
					} else if (osNameLc.indexOf("novel") != -1) {
						stateObject.setOSVendor("Novell");
						stateObject.setOSType("NOVEL");
					} else if (osNameLc.indexOf("tru64") != -1) {
						stateObject.setOSVendor("HP");
						stateObject.setOSType("Tru64");
					} else if (osNameLc.indexOf("nsk") != -1) {
						stateObject.setOSType(MxOsNames_t.HT_OS_NAME_STRING_NSK.getOsCode());
						stateObject.setOSVendor("HP");
					} else if (osNameLc.indexOf("open-vms") != -1) {
						stateObject.setOSType(MxOsNames_t.HT_OS_NAME_STRING_VMS.getOsCode());
					} else if (osNameLc.indexOf("linux") != -1) {
						stateObject.setOSType("LINUX");
					} else if (osNameLc.indexOf("netware") != -1) {
						stateObject.setOSVendor("Novell");
						stateObject.setOSType("NOVEL");
					} else if (osNameLc.indexOf("unixware") != -1) {
						stateObject.setOSType(MxOsNames_t.HT_OS_NAME_STRING_UNIX.getOsCode());
					} else if (osNameLc.indexOf("sco-unix") != -1) {
						stateObject.setOSVendor("SCO");
						stateObject.setOSType(MxOsNames_t.HT_OS_NAME_STRING_UNIX.getOsCode());
					} else if (osNameLc.indexOf("os-2") != -1) {
						stateObject.setOSVendor("IBM");
						stateObject.setOSType(MxOsNames_t.HT_OS_NAME_STRING_OS2.getOsCode());
					} else if (osNameLc.indexOf("compaq") != -1) {
						stateObject.setOSVendor("HP");
						// For unmatched names the raw OS name becomes the OS type.
						stateObject.setOSType(osName);
					} else if (osNameLc.indexOf("hp") != -1) {
						stateObject.setOSVendor("HP");
						stateObject.setOSType(osName);
					} else {
						stateObject.setOSType(osName);
					}
		}

		// Only Windows-style 4 and 5 spellings are normalised to "4.0"/"5.0". Other versions are
		// stored trimmed but unchanged.
		osVers = getSimpleStringVal(curResp, 2);
		if (osVers != null) {
			osVers = osVers.trim();

			// change the vx.x notation to x.0
			// where x is major version.
			if (osVers.equals("4.00")) {
				osVers = WindowsVer40;
			} else if (osVers.equals("V4.0")) {
				osVers = WindowsVer40;
			} else if (osVers.equals(WindowsVer40)) {
				osVers = WindowsVer40;
			} else if (osVers.equals("V4")) {
				osVers = WindowsVer40;
			} else if (osVers.equals("4")) {
				osVers = WindowsVer40;
			} else
				if (osVers.equals("5.00")) {
					osVers = WindowsVer50;
				} else if (osVers.equals("V5.0")) {
					osVers = WindowsVer50;
				} else if (osVers.equals(WindowsVer50)) {
					osVers = WindowsVer50;
				} else if (osVers.equals("V5")) {
					osVers = WindowsVer50;
				} else if (osVers.equals("5")) {
					osVers = WindowsVer50;
				}
			stateObject.setOSVersion(osVers);
		}

		osDesc = getSimpleStringVal(curResp, 3);
		// When the agent has no description, the OS name stands in, so the description is set
		// whenever a name was found.
		if (osDesc != null) {
			stateObject.setOSDescription(osDesc);
		} else if (osName != null) {
			// use this if you do not have an OS description.
			stateObject.setOSDescription(osName);
		}
	}

//----------------------------------------------------------------------------------------------------------
	/**
	 * this routine is invoked when we determine that the device MIB array
	 * indicates that we have a Server or better
	 * (MPs or LikeWise)
	 * 
	 * @param deviceObject
	 *            - device to identify
	 * @param cpqMibStatusArray -
	 *            the array of bits indicating what it supports (ex. rib)
	 * @param stateObject - the state object which has the id results.
	 * @param snmpReq
	 *            snmp request object ready to go
	 * @return true if a management processor was found
	 */
	private boolean proliantSnmpServerId(MxNode deviceObject,
		String cpqMibStatusArray, DeviceIdentificationData stateObject,
		SnmpRequest snmpReq) {

		debugLogger.enter("proliantSnmpServerId()");

		SnmpResponseVarBind vb;
		SnmpResponse curResp;

		String productType = "Server"; // default
		String productModel = UNKNOWN_CPQ_DEVICE; // default
		String productSubType = null;
		boolean exactMatch=false;

		boolean hasARib = checkMibStatusArrayForMib(cpqMibStatusArray,9);
		debugLogger.finer("SNMP ID " + dbgIdStr
			+ " Is a Compaq Device, Check for RIB " + hasARib);
		
		
		/* START GET Product Name Number */
		snmpReq.setAsn1Numbers("1.3.6.1.4.1.232.2.2.4.2.0[1]");
		snmpReq.SnmpGet();
		curResp = snmpReq.getResponseVarbinds();
		vb = curResp.findById(1);
		if (vb == null) {
			debugLogger
			.warning("--->SNMP ID " + dbgIdStr + " no product name in response ");
		} else {
			if (vb.isError()) {
				if (vb.getIntValue() == SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {
					stateObject.setTimeOutOccurred(true);
					//we cannot contact the device, 
					//append status blubber and exit ...
					appendCurTargetStatus("snmp.noresponse");
					return false;
					
				}
				if (vb.getIntValue() == 
					SnmpResponseVarBind.NO_SUCH_NAME_ERROR) {
					debugLogger
					.warning("--->Proliant SNMP ID " + dbgIdStr + " no product name ");
				}
			} else {
				// success, good value
				if (vb.getValue() != null && vb.getValue().length() > 0) {
					productModel = vb.getValue();
					exactMatch=true;

				}
			}
		}

		if (debugLogger.check(20)) {
			debugLogger
			.finer("--->Proliant SNMP ID "
				+ dbgIdStr
				+ " Is a Proliant server, or any compaq server or mgmt proc, Device model name: "
				+ productModel);
		}

		String isThisACluster = deviceObject
		.getSWAttribute("isThisACluster");

		int ribLoc = 0;

		// cluster devices skip the RIB and serial number checks
		if (deviceObject.getDeviceType().equals("Cluster") == false
			&& (isThisACluster == null || isThisACluster.equals("yes") == false)) {

			if (hasARib) {

				snmpReq.setAsn1Numbers("1.3.6.1.4.1.232.9.2.2.10.0[1]");
				snmpReq.SnmpGet();
				curResp = snmpReq.getResponseVarbinds();

				vb = curResp.findById(1);

				// A missing varbind is reported as no RIB location data. Any error
				// other than timeout or no-such-name falls through and its int value is used as
				// the RIB location.
				if (vb == null) {
					debugLogger
					.finer("--->Proliant SNMP ID "
						+ dbgIdStr
						+ " no RIB location data,  ");
					return false;
				}
				if (vb.isError()) {
					if (vb.getIntValue() == 
						SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {
						stateObject.setTimeOutOccurred(true);
						//we cannot contact the device, 
						//append status blubber and exit ...
						appendCurTargetStatus("snmp.noresponse");
						return false;
					}
					if (vb.getIntValue() == SnmpResponseVarBind.NO_SUCH_NAME_ERROR) {
						debugLogger
						.finer("--->Proliant SNMP ID "
							+ dbgIdStr
							+ " no RIB location data,  ");
						return false;
					}
				}

				ribLoc = vb.getIntValue();
				// A RIB location above 1 marks a management processor. This overrides OS data and
				// makes the method return true, which suppresses the OS MIB read and the UUID step
				// in identifyNode.
				if (ribLoc > 1) {

					productType = "MgmtProc";
					stateObject.setOSName(MxOsNames_t.HT_OS_NAME_STRING_MGMTPROC
						.toString());
					stateObject.setOSType(MxOsNames_t.HT_OS_NAME_STRING_MGMTPROC
						.toString());
					stateObject.setOSDescription("");
					stateObject.setOSVersion("");
					stateObject.setOSVendor("HP");
					// Location 4 is handled as an enclosure administrator. Its model comes from
					// the system MIB and its serial number from the system serial OID, not the RIB
					// serial OID.
					if (ribLoc == 4) {
						productSubType = NodeSubTypeMapper.MP_PBE_IA_SUBTYPE
						.toString();
						productModel = getProductModelForEnclosure(snmpReq);
						
						//in the case of the ABE, also get the serial number
						//here, and add it to the data
						String theCpqSiSysSerialNo = null;
							
							theCpqSiSysSerialNo=
							SnmpHelperMethods
							.getStringValueFromMib("1.3.6.1.4.1.232.2.2.2.1.0[1]",
							deviceObject,
							snmpReq);

						if (theCpqSiSysSerialNo != null && theCpqSiSysSerialNo.trim().length() > 0) {
							stateObject.setSerialNumber(theCpqSiSysSerialNo);
						}
					} else {
						// ok ,well, we have to get the RIB serial number from
						// the MIB if the product model is rib/ilo...
						String theRibSerialNo = null;
						theRibSerialNo = SnmpHelperMethods
						.getStringValueFromMib("1.3.6.1.4.1.232.9.2.2.15.0[1]",
							deviceObject,
							snmpReq);

						if (theRibSerialNo != null && theRibSerialNo.trim().length() > 0) {
							stateObject.setSerialNumber(theRibSerialNo);
						}
						
						

						productModel = "";

						// determine what the rib is from the model enum.
						int modelEnum = SnmpHelperMethods
						.getIntValueFromMib("1.3.6.1.4.1.232.9.2.2.21.0[1]",
							deviceObject,
							snmpReq);

						// Unlisted model values fall back to the same model and subtype as value
						// 5.
						switch (modelEnum) {
						case 1:
							productModel = "Remote Insight";
							break;
						case 2:
							productModel = "Remote Insight";
							break;
						case 3:
							productModel = "Remote Insight Lights-Out Edition";
							productSubType = NodeSubTypeMapper.RILOE_SUBTYPE.toString();
							break;
						case 4:
							productModel = "Remote Insight Lights-Out Edition";
							productSubType = NodeSubTypeMapper.RILOE_SUBTYPE.toString();
							break;
						case 5:
							productModel = "Integrated Lights-Out";
							productSubType = NodeSubTypeMapper.ILO_SUBTYPE.toString();
							break;
						case 6:
							productModel = "Remote Insight Lights-Out Edition II";
							productSubType = NodeSubTypeMapper.RILOE2_SUBTYPE.toString();
							break;
							// default case, it is the same as 5
						default:	
							productModel = "Integrated Lights-Out";
							productSubType = NodeSubTypeMapper.ILO_SUBTYPE.toString();
							break;
						}
					}
				}
			}

			// if it is a server, these are always here.
			if (productType.equals("Server")) {
				// ok ,well, we have to get the serial number from
				// the MIB always check...
				String theCpqSiSysSerialNo = null;

				theCpqSiSysSerialNo = 
					SnmpHelperMethods
					.getStringValueFromMib("1.3.6.1.4.1.232.2.2.2.1.0[1]",
					deviceObject,
					snmpReq);

				// Unlike the RIB serial number, an empty string is stored here as well; only null
				// is skipped.
				if (theCpqSiSysSerialNo != null) {
					stateObject.setSerialNumber(theCpqSiSysSerialNo);
				}
				
				// This is a separate SNMP request on a new request object. A failure or timeout
				// here only means "not Integrity".
				if ( getIsIntegrityServerFromSnmp( deviceObject) ){
					productSubType="HPIntegrity";
				} else if (productModel.contains("AlphaServer")) {
					productSubType = "HPAlphaServer";
				} else {
					// proliant server
					productSubType = "HPProLiant";
					if (!productModel.contains("Proliant")) {
						debugLogger
						.fine("--->Is the subtype wrong ? for device: " 
							+ dbgIdStr
							+ "Product Model String: " + productModel);
					}
				}
				debugLogger.finer("--->Setting Server sub Type= " + productSubType);

			}
			debugLogger.finer("--->Proliant SNMP ID "
				+ dbgIdStr
				+ " deviceType "
				+ productType
				+ " rib " + ribLoc + " name " + productModel);

		} else {
			productType = "Cluster";
		}

		debugLogger.fine("--->After Proliant server ID : " + dbgIdStr
			+ " type " + productType + " Model " + productModel);
		
		if (deviceObject.getDeviceType().equals("Cluster") == false) {
			
			debugLogger.fine("--->Proliant SNMP ID DONE " + dbgIdStr
				+ " Product Type set to >" + productType + "< Model="
				+ productModel);

			// A product name read from the agent is weighted 50. The fallback model is weighted 25
			// and carries no subtype, so the derived subtype is dropped.
			if (exactMatch) {
				stateObject.addIdStateInfo(productType, productSubType,
					productModel,
				50);
			} else {
				stateObject.addIdStateInfo(productType, null,
					productModel,
				25);	
			}
			appendCurTargetStatus("snmp.proliantsvsupport");

			// add subtype hints for BL (blade) models
			
			if ( productModel.toUpperCase().indexOf("BL")!=-1 ) {
				
				if (productModel.indexOf("Integrated Administrator")==-1) {
					debugLogger.fine("--->Proliant SNMP SUBTYPE SETTING " + NodeSubTypeMapper.BLADE_SUBTYPE.toString());
					stateObject.addSubType(NodeSubTypeMapper.BLADE_SUBTYPE.toString());
				}

				
				if ( productModel.endsWith("e") ){
					debugLogger.fine("--->Proliant SNMP SUBTYPE SETTING " + NodeSubTypeMapper.ECLASS_SUBTYPE.toString());
					stateObject.addSubType(NodeSubTypeMapper.ECLASS_SUBTYPE.toString());
				} else { 
					// The sub-model runs from "BL" up to the next space. For "ProLiant BL20p G2"
					// this is "BL20p", which ends in "p" and gives P-class. With no following
					// space, only a RIB location of 1 can give P-class.
					int BLIndex=productModel.toUpperCase().indexOf("BL");
					int endBLIndex=productModel.indexOf(" ", BLIndex);
					String subModel=null;
					if ( endBLIndex != -1) {
						subModel=productModel.substring(BLIndex,endBLIndex);
						debugLogger.fine("--->Proliant SNMP SUBTYPE SETTING : SUBMODEL String = " + subModel);
					}
					if (subModel!=null && subModel.endsWith("c")) {
						debugLogger.fine("--->Proliant SNMP SUBTYPE SETTING " + NodeSubTypeMapper.CCLASS_SUBTYPE.toString());
						stateObject.addSubType(NodeSubTypeMapper.CCLASS_SUBTYPE.toString());

					} else if ( (subModel!=null && subModel.endsWith("p")) || ribLoc==1 ) {
						debugLogger.fine("--->Proliant SNMP SUBTYPE SETTING " + NodeSubTypeMapper.PCLASS_SUBTYPE.toString());
						stateObject.addSubType(NodeSubTypeMapper.PCLASS_SUBTYPE.toString());
					}
				}
			}

		} else {
			debugLogger.fine("--->Proliant SNMP ID DONE " + dbgIdStr
				+ " Product Type is currently cluster, will not change ");
			stateObject.addIdStateInfo(productType, null, productModel,50);
			appendCurTargetStatus("snmp.proliantsvsupport");
		}

		debugLogger.exit("proliantSnmpServerId()");
		
		// true means a management processor was found. The caller then skips the OS MIBs and the
		// unique ID.
		if (productType.equals("MgmtProc")) {
			return true;
		}
		return false;

	}

	private int getRibLoc(DeviceIdentificationData stateObject, SnmpRequest snmpReq) {

		SnmpResponse curResp = null;
		SnmpResponseVarBind vb = null;
		int ribLoc = 0;

		snmpReq.setAsn1Numbers("1.3.6.1.4.1.232.9.2.2.10.0[1]");
		snmpReq.SnmpGet();
		curResp = snmpReq.getResponseVarbinds();
		vb = curResp.findById(1);

		if (vb == null) {
			debugLogger.finer("Proliant SNMP ID " + dbgIdStr
				+ " no RIB location data,  ");
			return -1;
		}
		if (vb.isError()) {
			if (vb.getIntValue() == SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {
				stateObject.setTimeOutOccurred(true);
				return -1;
			}

			if (vb.getIntValue() == SnmpResponseVarBind.NO_SUCH_NAME_ERROR) {
				debugLogger.finer("Proliant SNMP ID " + dbgIdStr
					+ " no RIB location data,  ");
				return -1;
			}
		}
		ribLoc = vb.getIntValue();
		return ribLoc;
	}

//----------------------------------------------------------------------------------------------------------
	/**
	 * this routine is invoked when we determine that the device MIB array
	 * indicates that we DO NOT have a server or better
	 * 
	 * @param deviceObject -
	 *            device to identify
	 * @param cpqMibStatusArray -
	 *            the array of bits indicating what it supports (ex. rib)
	 * @param stateObject - the state object which has the id results.
	 * @param snmpReq
	 *            snmp request object ready to go
	 * @return true if a management processor was found
	 */
	private boolean proliantSnmpDesktopId(MxNode deviceObject,
		String cpqMibStatusArray, DeviceIdentificationData stateObject,
		SnmpRequest snmpReq) {

		SnmpResponseVarBind vb;
		SnmpResponse curResp;

		String productType = "Desktop"; // default
		String productModel = UNKNOWN_CPQ_DEVICE; // default
		boolean exactMatch=false;

		/* is it a desktop or a portable ? */

		boolean hasAFormFactor = checkMibStatusArrayForMib(cpqMibStatusArray,2);
		boolean hasARib = checkMibStatusArrayForMib(cpqMibStatusArray,9);   // NOTE, 9 is rib MIB
		
		debugLogger.fine("SNMP ID " + dbgIdStr
			+ " Is a Compaq Device, Check for FORM FACTOR " + hasAFormFactor);

		if ( hasARib ){
			// its a rib or ILO of some kind
			int ribLoc=getRibLoc(stateObject, snmpReq);
			debugLogger.fine("desktop Proliant ID, has rib loc is " + ribLoc);
			// -1 covers both timeout and no-such-name. Identification continues on the desktop
			// path, so a timeout here does not abort it.
			if (ribLoc==-1) {
				//we cannot contact the device, 
				//append status blubber. we may continue 
				//as the desktop mib may be resposnive even though this one is not
				appendCurTargetStatus("snmp.noresponse");
			} else {
				if (ribLoc>1) {

					productType = "MgmtProc";
					stateObject.setOSName(MxOsNames_t.HT_OS_NAME_STRING_MGMTPROC.toString());
					stateObject.setOSType(MxOsNames_t.HT_OS_NAME_STRING_MGMTPROC.toString());
					stateObject.setOSDescription("");
					stateObject.setOSVersion("");
					stateObject.setOSVendor("HP");
					if (ribLoc==4) {

						productModel=getProductModelForEnclosure(snmpReq);
						
						//in the case of the ABE, add the subtype OA
						if (productModel.equalsIgnoreCase("HP Onboard Administrator")) {
							stateObject.addSubType(NodeSubTypeMapper.ONBOARD_ADMINISTRATOR_SUBTYPE.toString());
							stateObject.addSubType(NodeSubTypeMapper.CCLASS_SUBTYPE.toString());
						}
						
						// ok ,well, we have to get the serial number from
						// the MIB always check...
						String theCpqSiSysSerialNo = null;


							theCpqSiSysSerialNo =
							SnmpHelperMethods
							.getStringValueFromMib("1.3.6.1.4.1.232.2.2.2.1.0[1]",
							deviceObject,
							snmpReq);

						if (theCpqSiSysSerialNo != null && theCpqSiSysSerialNo.trim().length() > 0)
							stateObject.setSerialNumber(theCpqSiSysSerialNo);

					} else {
						// ok ,well, we have to get the RIB serial number from
						// the MIB if the product model is rib/ilo...
						String theRibSerialNo = null;
							theRibSerialNo =
							SnmpHelperMethods
							.getStringValueFromMib("1.3.6.1.4.1.232.9.2.2.15.0[1]",
							deviceObject,
							snmpReq);
						if (theRibSerialNo != null && theRibSerialNo.trim().length() > 0)
							stateObject.setSerialNumber(theRibSerialNo);

						productModel = "";

						// determine what the rib is from the model enum.
						int modelEnum = 
							SnmpHelperMethods
							.getIntValueFromMib("1.3.6.1.4.1.232.9.2.2.21.0[1]",
							deviceObject,
							snmpReq);

						// Any RIB model read counts as exact, even the default case, so the result
						// is weighted 50.
						exactMatch=true;
						switch (modelEnum) {
						case 1:
							productModel = "Remote Insight";
							break;
						case 2:
							productModel = "Remote Insight";
							break;
						case 3:
							productModel = "Remote Insight Lights-Out Edition";
							break;
						case 4:
							productModel = "Remote Insight Lights-Out Edition";
							break;
						case 5:
							productModel = "Integrated Lights-Out";
							break;
						case 6:
							productModel = "Remote Insight Lights-Out Edition II";
							break;
							// default case, it is the same as 5
						default:
							productModel = "Integrated Lights-Out";
							break;

						}
					}
				}
			}
		}

		// if this was a management processor, the OS information would already be set
		// and it would have defaulted to the value of a MP and this test would skip done.

		// we can keep doing stuff determining subtype and model number
		if (productType.equals("MgmtProc") == false ) {

			/* Proliant ID the Device Type */
			String octetThreeVal = cpqMibStatusArray.substring(6, 8);

			debugLogger.finer("Value from Octet 3: " + octetThreeVal);
			int octetThreeBitsValue = 0;
			try {
				octetThreeBitsValue = Integer.valueOf(octetThreeVal, 16)
				.intValue();
			} catch (NumberFormatException nfe) {
				debugLogger.error("SNMP DEV ID REQ error " + nfe);
			}

			debugLogger.finer("Value from Octet 3: OctetThreeBitsValue "
				+ octetThreeBitsValue);

			// Only the low 5 bits of octet 3 (characters 6-7) choose the product type, so values
			// 0-31 are possible. 19-31 fall to "Unknown". For example, "2C" = 44, and 44 & 31 = 12
			// gives "MgmtProc".
			int tempPrdType = octetThreeBitsValue & 31;

			switch (tempPrdType) {
			case 0:
				productType = "Desktop";
				break;
			case 1:
				productType = "Server";
				break;
			case 2:
				// product type is desktop
				productType = "Desktop";
				break;
			case 3:
				productType = "Workstation";
				break;
			case 4:
				// product type is portable.
				productType = "Portable";
				break;
			case 5:
				productType = "Router";
				break;
			case 6:
				productType = "Cluster"; // cpqMibTpdaProductType=Cluster
				// (6)
				break;
			case 7:
				productType = "Printer";
				break;
			case 8:
				// It is switch
				productType = "Switch";
				// Only a switch triggers this extra request. The serial number is also added as an
				// agent UUID.
				setSerialNumber(deviceObject,stateObject);
				break;
			case 9:
				productType = "Hub";
				break;
			case 10:
				productType = "RAS";
				// It is a remote access device.
				break;
			case 11:
				productType = "Unknown";
				break;
			case 12:
				productType = "MgmtProc";
				break;
			case 13:
				productType = "Rack";
				break;
			case 14:
				productType = "Enclosure";
				break;
			case 15:
				productType = "KVM";
				break;
			case 16:
				productType = "UPS";
				break;
			case 17:
				productType = "PDU";
				// It is a power distribution unit.
				break;
			case 18:
				productType = "Env";
				break;
			default:
				productType = "Unknown";
				break;
			}

			debugLogger.finer("Proliant ID, PRODUCT TYPE WITH New Octet info : "	+ dbgIdStr + " " + productType);

			/* START GET Product Name Number */
			snmpReq.setAsn1Numbers("1.3.6.1.4.1.232.2.2.4.2.0[1]");
			snmpReq.SnmpGet();
			curResp = snmpReq.getResponseVarbinds();
			vb = curResp.findById(1);
			if (vb == null) {
				debugLogger.warning("SNMP ID " + dbgIdStr
					+ " no product name in response ");
			} else {
				if (vb.isError()) {
					if (vb.getIntValue() == SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {
						stateObject.setTimeOutOccurred(true);
						return false;
					}
					if (vb.getIntValue() == SnmpResponseVarBind.NO_SUCH_NAME_ERROR) {
						debugLogger.warning("SNMP ID " + dbgIdStr
							+ " no product name ");
					}
				} else {
					// success, good value
					if (vb.getValue() != null && vb.getValue().length() > 0){
						productModel = vb.getValue();
						exactMatch=true;
						
						
						if (productModel.toUpperCase().indexOf("P BLADE")!=-1) {
							stateObject.addSubType(NodeSubTypeMapper.BLADE_SUBTYPE.toString());
							stateObject.addSubType(NodeSubTypeMapper.PCLASS_SUBTYPE.toString());
						} else if (productModel.toUpperCase().indexOf("C-CLASS")!=-1){
							stateObject.addSubType(NodeSubTypeMapper.CCLASS_SUBTYPE.toString());
						} else if (productModel.toUpperCase().indexOf("P-CLASS")!=-1){
							stateObject.addSubType(NodeSubTypeMapper.PCLASS_SUBTYPE.toString());
						}
						
					}
				}
			}
			debugLogger.fine("SNMP ID " + dbgIdStr
				+ " Is a HP proliant (desktop flag)  Device model"
				+ productModel);

			int FormFactorValue = 0;
			if (hasAFormFactor == true) {
				snmpReq.setAsn1Numbers("1.3.6.1.4.1.232.2.2.2.2.0[1]");
				snmpReq.SnmpGet();
				curResp = snmpReq.getResponseVarbinds();
				vb = curResp.findById(1);

				if (vb != null) {
					if (vb.isError()) {
						if (vb.getIntValue() == SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {
							stateObject.setTimeOutOccurred(true);
							return false;
						}

						if (vb.getIntValue() == SnmpResponseVarBind.NO_SUCH_NAME_ERROR) {
							// ok, so add it as unknown
						}

					} else {

						FormFactorValue = vb.getIntValue();

						// Form factor values 2 and 3 turn the type to "Portable". This overrides
						// the type taken from octet 3, including "Server".
						if (FormFactorValue == 2 || FormFactorValue == 3) {
							productType = "Portable";
						}
					}
				}
			}

		}

		debugLogger.fine("SNMP ID DONE " + deviceObject.getDeviceName()
			+ " Product Type set to  " + productType + " Model "
			+ productModel);

		if (exactMatch) {
			// A device without a read product name is weighted only 5 here, lower than the 25 used
			// on the server path.
			stateObject.addIdStateInfo(productType, null, productModel,50);
		} else {
			stateObject.addIdStateInfo(productType, null, productModel,5);
		}
		appendCurTargetStatus("snmp.proliantdtsupport");

		if (productType.equals("MgmtProc")) {
			return true;
		}
		return false;

	
	}

//----------------------------------------------------------------------------------------------------------
	/**
	 * this returns a single string from a snmpresponse object with possible
	 * error checking, timeout checks, etc.
	 * 
	 * @param curResp -
	 *            the varbind reponse to use to parse.
	 * @param pos -
	 *            the varbind id, or otherwise the position in the
	 *            request/response list.
	 * @return the string if it is a valid response if the value requested was
	 *         valid. !!WARNING!! we can't have null values in the database.. so
	 *         a null result should not be stored.
	 */
	private String getSimpleStringVal(SnmpResponse curResp, int pos) {
		SnmpResponseVarBind vb = curResp.findById(pos);

		if (vb == null) {
			if (debugLogger.check(9)) {
				debugLogger.warning("SNMP ID " + dbgIdStr	+ " no simple string at " + pos);
			}
			return null;

		} else if (vb.isError()) {
			if (debugLogger.check(9)) {
				debugLogger.warning("SNMP ID " + dbgIdStr	+ " no simple string at " + pos);
			}
		} else {
			// Binary values are treated as absent. Error varbinds also end as null, because null
			// must not be stored in the database.
			if( vb.isBinary()) {
				return null;
			}
			if (vb.getValue() != null && vb.getValue().length() > 0) {
				return vb.getValue();
			}
		}

		return null;

	}

//----------------------------------------------------------------------------------------------------------
	/**
	 * checkMibStatusArrayForMib(String cpqMibStatusArray, int cpqMibId) -- this
	 * method sees if a mib status array has a string defined for a given mib OID
	 * @param String
	 *            cpqMibStatusArray -- this identifies whether the device
	 *            supports certain MIBs
	 * @param int
	 *            cpqMibId -- the id of the MIB to check
	 * @return true if this device's cpqMibStatusArray string indicates that it
	 *         supports the given MIB.
	 * 
	 */
	private boolean checkMibStatusArrayForMib(String cpqMibStatusArray, int cpqMibId) {
		boolean retVal = false;
		int desiredPos;

		if (cpqMibStatusArray == null){
			return false;
		}

		try {
			// Each MIB takes 8 characters of the status array, so MIB id 9 sits at characters
			// 72-79. An array shorter than 80 characters reports the MIB as unsupported rather
			// than throwing.
			desiredPos = cpqMibId * 8;
			if (cpqMibStatusArray.length() < desiredPos + 8) {
				return false;
			}

			String mibStr = cpqMibStatusArray.substring(desiredPos, desiredPos + 8);

			// Any non-zero 8-character slot counts as support. The content of the slot is not
			// otherwise read.
			if (!mibStr.equals("00000000")) {
				debugLogger.finer("Device = " + dbgIdStr
					+ " supports MIB id " + cpqMibId	+ " mibStr " + mibStr);
				retVal = true;
			}

		} catch (Exception ex) {

			debugLogger.error("Checking MibStatArray for MIB ID " + cpqMibId + " ex "	+ ex);
		}

		return retVal;

	}


	@Override
	
	public String getUniqueIdentifierFromSystem(MxNode deviceToResolve, DeviceIdentificationData deviceIdData) {
	 
		// This identifier always returns null here; unique IDs are added to the state object
		// during identifyNode.
		return null;
		
	}
	/**
	 * helper method to figure out if this device is some kind of management
	 * card, like a xcp node, or a remote insight board.
	 * 
	 * @param deviceToResolve -
	 *            the device id to figuure out
	 * @param stateObject -
	 *            if we need some info out of it..
	 * @return true if it is not a real device
	 */
	private boolean isThisDeviceVirtual(MxNode deviceToResolve,
		DeviceIdentificationData stateObject) {
		boolean isThisDeviceVirtual = false;

		if (stateObject.getDeviceVirtual()) {
			return true;

		}
		// check if it is mgmtproc node
		if (deviceToResolve.getDeviceType().equals("MgmtProc")) {
			stateObject.setDeviceVirtual(true);
			return true;
		}

		// check if it is rib board
		int devRibLocation = getIsRibBoardFromSnmp(deviceToResolve);
		// Same rule as the identification paths: a RIB location of 2 or more is a virtual device.
		// A failed read gives 0, so the device counts as not virtual.
		if (devRibLocation >= 2) {
			debugLogger.fine("Discovery Resolver: This device is a RIB board "
				+ deviceToResolve.getWorkingAddress());
			isThisDeviceVirtual = true;
			stateObject.setDeviceVirtual(true);
		}
		return isThisDeviceVirtual;

	}

	/**
	 * check if given device is ribboard and return the loctaion of the rib
	 * board 
	 * @param deviceToResolve
	 *            device name
	 * @return the RIB location, 0 if it could not be read
	 */
	private int getIsRibBoardFromSnmp(MxNode deviceToResolve) {
		SnmpRequest reqObj = new SnmpRequest(deviceToResolve);
		int ribLocation = 0;
		if (deviceToResolve
			.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)) {
			try {
				reqObj.setRequestType(1);
				reqObj.addSnmpGetVarbind(RIBCARD_OIDSTR);
				reqObj.SnmpGet();
				SnmpResponse curResp = reqObj.getResponseVarbinds();
				SnmpResponseVarBind vb = curResp.findResponse(RIBCARD_OIDSTR);

				if (vb != null && vb.isError() == false) {
					ribLocation = vb.getIntValue();
				}

			} catch (Exception ex) {
				debugLogger.error("Error on get rib card " + ex);
			}
		}
		return ribLocation;

	}

	/**
	 * check if given device integrity server 
	 * @param deviceToResolve
	 *            device name
	 * @return true is device is ntegrity server
	 */
	private boolean getIsIntegrityServerFromSnmp(MxNode deviceToResolve) {
		SnmpRequest reqObj = new SnmpRequest(deviceToResolve);
		boolean isIntegrity = false;
		if (deviceToResolve
			.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)) {
			try {
				reqObj.setRequestType(1);
				reqObj.addSnmpGetVarbind(INTEGRITY_SERVER_ID);
				reqObj.SnmpGet();
				SnmpResponse curResp = reqObj.getResponseVarbinds();
				SnmpResponseVarBind vb = curResp.findResponse(INTEGRITY_SERVER_ID);

				if (vb != null && vb.isError() == false) {
					int val = vb.getIntValue();
					// Only values above 1 count as Integrity. Errors and exceptions give false.
					if (val > 1) {
						isIntegrity = true;
					}
				}

			} catch (Exception ex) {
				debugLogger.error("Error on get integrity test " + ex);
			}
		}
		return isIntegrity;

	}

	private String getGuidFromSNMP(MxNode deviceToResolve) {
		String theCpqGuid = null;
		String temp;

		SnmpResponseVarBind vb;
		SnmpRequest reqObj = new SnmpRequest(deviceToResolve);

		if (deviceToResolve.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)) {
			try {
				reqObj.setRequestType(1);
				reqObj.addSnmpGetVarbind(SNMPSYSNAME_OID);
				reqObj.addSnmpGetVarbind(GUIDOID_STR);

				reqObj.SnmpGet();
				SnmpResponse curResp = reqObj.getResponseVarbinds();
				// As a side effect, a readable sysName is saved as device name slot 1 before the
				// GUID is checked. A sysName timeout aborts the GUID read.
				vb = curResp.findResponse(SNMPSYSNAME_OID);

				if (vb != null) {
					if (vb.isError() == false) {
						String devSnmpSysName = vb.getValue();
						deviceToResolve.setDeviceName(1, devSnmpSysName);

					} else if (vb.getErrorCode() == SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {
						return null;
					}
				}

				vb = curResp.findResponse(GUIDOID_STR);
				if (vb == null) {
					return null;
				}

				if (vb.isError() == true) {
					debugLogger.warning("Error Value from SNMP Get : " + vb.getErrorCode() + " for " + deviceToResolve.getWorkingAddress());
					return null;
				}

				temp = vb.getValue();
				if (temp != null)
					theCpqGuid = temp.trim();

				debugLogger.fine("Value of proliant GUID : (" + theCpqGuid + ")");
				// "ERROR", all-zero and all-F GUIDs are treated as no GUID.
				if ((theCpqGuid == null) || (theCpqGuid.compareTo("ERROR") == 0)) {
					return null;
				}

				if ((theCpqGuid.compareTo(EMPTY_GUID_STR) == 0) || (theCpqGuid.compareTo(EMPTY_GUID_STR2) == 0)) {
					theCpqGuid = null;
					return null;
				}

			} catch (Exception e) {
				debugLogger.error("getGUIDFromSNMP : " + e.getMessage());
				return null;
			}

		}
		return theCpqGuid;
	}
	
	/**
	 * puts the switch serial number into the state object, called from the
	 * desktop identification when the device is a switch.
	 * 
	 * @param deviceToResolve -
	 *            device to query.
	 * @param stateObject -
	 *            the state object which receives the serial number.
	 */
	private void setSerialNumber(MxNode deviceToResolve,
		DeviceIdentificationData stateObject) {
		debugLogger.enter("setSerialNumberForSwitch()");
		String PROLIANT_SWITCH_SERIAL_NUMBER_STR = "1.3.6.1.4.1.232.22.2.6.1.1.1.7.1.1.1";
		String switchSerialNumber = null;
		SnmpRequest reqObj;

		reqObj = new SnmpRequest(deviceToResolve);
		reqObj.setRequestType(1);
		debugLogger.fine("--->MIB request object: "
			+ PROLIANT_SWITCH_SERIAL_NUMBER_STR);
		reqObj.addSnmpGetVarbind(PROLIANT_SWITCH_SERIAL_NUMBER_STR);
		reqObj.SnmpGet();
		SnmpResponse curResp = reqObj.getResponseVarbinds();
		SnmpResponseVarBind vb = curResp
		.findResponse(PROLIANT_SWITCH_SERIAL_NUMBER_STR);
		if (vb != null) {
			if (vb.isError() == false) {
				switchSerialNumber = vb.getValue();
				if (switchSerialNumber != null) {
					debugLogger.fine("--->Got Proliant Switch Serial Number: "
						+ switchSerialNumber);

					stateObject.setSerialNumber(switchSerialNumber);
					debugLogger
					.fine("--->adding serial number to the agent UUID List");
					stateObject.addAgentUUIDToList(switchSerialNumber);
				} else {
					debugLogger.fine("--->Proliant Switch Serial Number is null ");
					debugLogger
					.fine("--->Cannot add serial number to the agent UUID List");
				}

			} else if (vb.getErrorCode() == SnmpResponseVarBind.REQUEST_TIMED_OUT_ERROR) {

				debugLogger
				.fine("--->Proliant Switch Serial Number is not available error: timed out");
			}
		} else {
			debugLogger.fine("--->Proliant Switch Serial Number is not available: no response..");
		}
		debugLogger.exit("getSerialNumberForSwitch()");
	}
	
}
