/*
 * Identifies a managed node over SNMP by reading an OID value from its agent and matching it
 * against rule tables from SnmpDeviceIdentifyTable. The matched rule supplies product type,
 * subtype, model, confidence and OS details, which are recorded on the DeviceIdentificationData.
 * identifyNode drives the flow: it checks the global SNMP setting, the working address and SNMP
 * support, reads a serial number, fetches the OID, and picks a rule through findSysTypMgrRule and
 * checkMibOidMatch. It ends by running an optional post-processing class named by the rule. The
 * SnmpRequest built in identifyNode is shared with the rule search, and dbgIdStr set there is
 * reused by later log lines.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.protocol.snmp.SnmpHelperMethods;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.tools.identification.systypmgr.SNMPRule;
import com.hp.mx.core.tools.identification.systypmgr.STMPostProcIfc;
import com.hp.mx.core.tools.identification.systypmgr.STMUtil;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.simenum.MxEnum;

import java.util.List;
import java.util.ListIterator;

public class SnmpSTMIdentifier extends BaseIdentifier {

	/**
	 * Set only by the one-argument constructor; none of the shown methods read it.
	 */
	public String identifier = "";

	public static String SNMP_ERROR_STRING = "ERROR";

	private static DebugSubsystem debugLogger = new DebugSubsystem(
			SnmpSTMIdentifier.class);

	private static Object lockUrlObj = new Object();

	/**
	 * Recorded as the model when no rule matches the device's OID.
	 */
	public static final String UNKNOWN_SNMP_DEVICE = "(Unknown SNMP Device)";

	public SnmpSTMIdentifier() {

	}

	public SnmpSTMIdentifier(String id) {
		identifier = id;
	}

	public void identifyNode(MxNode deviceObject,
			DeviceIdentificationData stateObject) {
		// Set first because checkMibOidMatch also logs dbgIdStr, so it must describe the current
		// node before any rule check runs.
		dbgIdStr = "ID#" + myThreadIdentifier + " " + deviceObject.getDeviceName();
		String theSysOid = null;
		// check for SNMP enabled globally
		String snmpEnabled = GlobalSettings.getProperty("snmp_check_state",
				"checked");
		// Any stored value other than the exact string "checked" disables identification; the
		// default "checked" applies when the property is absent.
		if (!snmpEnabled.equals("checked")) {
			myDebug.log(
					20,
					"SNMP STM Device Identification skiped (SNMP DISABLED GLOBALLY) on "
							+ dbgIdStr);
			appendCurTargetStatus("snmp.globaldisable");
			return;
		}
		String workingAddress = deviceObject.getWorkingAddress();

		if (workingAddress == null) {
			myDebug.log(20, "SNMP STM Device Identification skiped no address for "
					+ dbgIdStr);
			appendCurTargetStatus("snmp.noaddress");
			return;
		}

		if (!deviceObject.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)) {
			debugLogger.fine("SNMP STM Device Identification skiped snmp not detected on "
					+ dbgIdStr);
			appendCurTargetStatus("snmp.notsupported");
			return;
		}

		// let's always try to get the serial number.
		getGenericSerialNumber(deviceObject, stateObject);

		SnmpRequest snmpReq = new SnmpRequest(deviceObject);
		// This request is reused by findSysTypMgrRule, so every rule check after this point goes
		// through the same object.
		snmpReq.clearSnmpReqInfo();

		debugLogger.fine("Starting SNMP STM Device Identification on "
				+ dbgIdStr);

		String productType = "Unmanaged";
		String productModel = "";

		snmpReq.setAsn1Numbers("1.3.6.1.2.1.1.2.0[1]");
		snmpReq.SnmpGet();
		SnmpResponse curResp = snmpReq.getResponseVarbinds();
		// The "[1]" suffix on the requested OID tags the varbind so it can be found again with
		// findById(1).
		SnmpResponseVarBind vb = curResp.findById(1);
		if (null != vb && !vb.isError()) {
			theSysOid = vb.getOidValue();
		} else {
			appendCurTargetStatus("snmp.stm.error");
			return;
		}

		int confLevel = 0;
		SNMPRule rule = null;
		try {
			rule = findSysTypMgrRule(snmpReq, theSysOid);
		} catch (Exception ex) {
			rule = null;
			myDebug.error("STM exception; sysoid=" + theSysOid);
			myDebug.exception(ex);
		}
		if (null == rule) {
			// productType still holds its initial "Unmanaged" here, so a rule miss always records
			// type "Unknown", model UNKNOWN_SNMP_DEVICE and confidence 0.
			if (productType.equals("Unmanaged")) {
				productType = "Unknown";
			}
			productModel = UNKNOWN_SNMP_DEVICE;
			stateObject.addIdStateInfo(productType, null, productModel,
					confLevel);
			appendCurTargetStatus("snmp.stm.norule");
			return;
		}

		debugLogger.fine("Found a System Type Manager rule match!; productModel="
				+ rule.getDevName() + " sys OID " + theSysOid);

		//---get the URL and URL description and add it to the mgmtlinks---//
		// found best urls for the node.
		String stm_url = rule.getUrl();
		String stm_url_desc = rule.getUrl_desc();
		// A failure to add the rule's link is only logged, so identification goes on to the type
		// and confidence steps.
		try {
			STMUtil.addUrl(deviceObject, stm_url, stm_url_desc);
		} catch (Exception e) {
			debugLogger.exception(e);
			debugLogger.error("could not add stm url");
		}

		// Only rules whose getSysOIDRule() is 3 can give confidence 50 or 100 and fill OS details;
		// every other rule gives 25 and leaves the OS fields alone.
		if (3 == rule.getSysOIDRule()) {
			if (rule.getOverride_flag().equalsIgnoreCase("Y")) { // force, and
																	// absolute
				confLevel = 100;
				debugLogger.fine("SNMP STM, conf level is absolute");
			} else { // guess - don't override existing
				confLevel = 50;
			}
			// OS fields come from the rule only when no OS type is known yet, so an earlier
			// identifier's OS result is kept.
			if (stateObject.getOSType() == null
					|| stateObject.getOSType().length() == 0) {
				// Only the display name is rewritten: a rule OS of "HPUX" gives name "HP-UX" while
				// setOSType still gets "HPUX".
				if (rule.getOSName() != null && rule.getOSName().equals("HPUX")) {
					stateObject.setOSName("HP-UX");
				} else {
					stateObject.setOSName(rule.getOSName());
				}
				stateObject.setOSType(rule.getOSName());
				stateObject.setOSVendor(rule.getOSVendor());
			}
		} else {
			confLevel = 25;

			// if it's just one matching oid, the confidence is too low.
		}

		MxEnum curEnum = null;
		// Any exception here, including a null enum for an unknown ordinal, falls back to
		// "Unmanaged" so the rule's model is still recorded.
		try {
			curEnum = NodeTypeMapper.getDefaultMapper().getByOrdinal(
					rule.getDevType());
			productType = curEnum.toString();
		} catch (Exception ex) {
			productType = "Unmanaged";
			debugLogger.error("Bad product type from STM; sysoid="
					+ theSysOid);
			debugLogger.exception(ex);
		}

		String productSubType = null;
		try {
			curEnum = NodeSubTypeMapper.getDefaultMapper().getByOrdinal(
					rule.getDevSubType());
			productSubType = curEnum.toString();
		} catch (Exception ex) {
			productSubType = null;
			debugLogger.error("Bad sub type from STM; sysoid="
					+ theSysOid);
			debugLogger.exception(ex);
		}

		productModel = rule.getDevName();

		debugLogger.fine("SNMP STM has type {0} subtype {1} and model {2}",
				productType, productSubType, productModel);
		appendCurTargetStatus("snmp.stm.foundrule");
		// The type, subtype and model are recorded before the post-processing class runs, so that
		// class sees them already on stateObject.
		stateObject.addIdStateInfo(productType, productSubType, productModel,
				confLevel);
		

		String postProcClassName = rule.getPostProcClassName().trim();

		if (postProcClassName.equals("")) {
			return;
		}
		Class postProcClass = null;
		try {
			// The class is loaded by name and needs a public no-argument constructor; an object
			// that is not an STMPostProcIfc is dropped without a log entry.
			postProcClass = Class.forName(postProcClassName);
			Object postProcInst = postProcClass.newInstance();
			if (!(postProcInst instanceof STMPostProcIfc)) {
				return;
			}
			try {
				((STMPostProcIfc) postProcInst)
						.processNode(deviceObject, stateObject);
			} catch (MxException ex) {
				debugLogger.error("STM post proc failed");
				debugLogger.exception(ex);
			}
		} catch (Exception ex) {
			debugLogger.error("Bad STM postProcClassName; postProcClassName="
					+ postProcClassName);
			debugLogger.exception(ex);
		}

	}

	/**
	 * Try using the SNMP serial number from some well-known oids
	 */
	private void getGenericSerialNumber(MxNode deviceObject,
			DeviceIdentificationData stateObject) {
		// only get serial number if we haven't tried already
		if (stateObject.getSerialNumber() != null
				&& stateObject.getSerialNumber().length() > 0) {
			// A non-empty serial number from an earlier step is never overwritten by the OIDs
			// below.
			debugLogger.finest("Serial number already set");
			return;
		}
		SnmpRequest snmpReq = new SnmpRequest(deviceObject);
		// Four OIDs are tried in a fixed order and the first non-null value wins; only the last
		// two are also added as agent UUIDs.
		String serNum = SnmpHelperMethods
				.getStringValueFromMib(
						"1.3.6.1.2.1.43.5.1.1.17.1[1]",
						deviceObject,
						snmpReq);
		if (serNum != null) {
			debugLogger.finest("Setting serial number from the mib value 1.3.6.1.2.1.43.5.1.1.17.1[1]= "
							+ serNum);
			stateObject.setSerialNumber(serNum);
			return;
		}
		serNum = SnmpHelperMethods
				.getStringValueFromMib(
						"1.3.6.1.4.1.1588.2.1.1.1.1.10.0[1]",
						deviceObject,
						snmpReq);
		if (serNum != null) {
			debugLogger.finest("Setting serial number from the mib value 1.3.6.1.4.1.1588.2.1.1.1.1.10.0[1]= "
							+ serNum);
			stateObject.setSerialNumber(serNum);
			return;
		}
		// the serial number read here also serves as the agent UUID
		serNum = SnmpHelperMethods
				.getStringValueFromMib(
						"1.3.6.1.2.1.47.1.1.1.1.11.1001",
						deviceObject,
						snmpReq,
						false);
		if (serNum != null) {
			debugLogger.finest("Setting serial number and agent UUID from the mib value 1.3.6.1.2.1.47.1.1.1.1.11.1001= "
							+ serNum);
			stateObject.setSerialNumber(serNum);
			stateObject.addAgentUUIDToList(serNum);
			return;
		}
		
		// the serial number read here also serves as the agent UUID
		serNum = SnmpHelperMethods
		.getStringValueFromMib(
				"1.3.6.1.4.1.89.53.14.1.5.1",
				deviceObject,
				snmpReq,
				false);
		if (serNum != null) {
			debugLogger.finest("Setting serial number  from the mib value 1.3.6.1.4.1.89.53.14.1.5.1= "
							+ serNum);
			stateObject.setSerialNumber(serNum);
			stateObject.addAgentUUIDToList(serNum);
			return;
		}
		
		debugLogger.finest("Did not get any serial number");
	}

	private SNMPRule findSysTypMgrRule(SnmpRequest snmpReq, String theSysOid) {
		// Lower priority numbers win; starting at 9999 means a rule must have a priority below
		// 9999 to be picked.
		int bestPriority = 9999;

		if (debugLogger.check(10)) {
			debugLogger.finer("Checking device Snmp STM ID table: OID = "
					+ theSysOid);
		}
		SNMPRule theRule = null;
		// first strategy: MATCHES
		List match_rules = SnmpDeviceIdentifyTable
				.getRulesForMatch(theSysOid);
		if (null != match_rules) {
			ListIterator match_li = match_rules.listIterator();
			while (match_li.hasNext()) {
				SNMPRule rule = (SNMPRule) match_li.next();
				int rulePriority = rule.getRulePriority();
				// A rule with an empty OID needs no further SNMP query and wins on priority alone.
				if (0 == rule.getOid().length()) {
					// a null oid; take it if it has the best priority
					if (rulePriority < bestPriority) {
						theRule = rule;
						bestPriority = rulePriority;
					}
				} else {
					// see if the oid and oid value match
					boolean sts = checkMibOidMatch(snmpReq, rule.getOid(),
							rule.getOidVal(), rule.getDataType(), rule
									.getCompareRule());
					if (sts && rulePriority < bestPriority) {
						theRule = rule;
						bestPriority = rulePriority;
					}
				}
			}
			// Exact matches take precedence, so the prefix search runs only when no exact-match
			// rule applied.
			if (null != theRule) {
				return theRule;
			}
		} // if
		// second strategy: STARTS WITH
		String sOID = theSysOid + ".";
		while (-1 != sOID.indexOf(".")) {
			// eat up the last OID component
			sOID = sOID.substring(0, sOID.lastIndexOf("."));
			// start with matches exist?
			List startsWith_rules = SnmpDeviceIdentifyTable
					.getRulesForStartsWith(sOID);

			if (null == startsWith_rules) {
				continue;
			}

			ListIterator startsWith_li = startsWith_rules.listIterator();
			while (startsWith_li.hasNext()) {
				SNMPRule rule = (SNMPRule) startsWith_li.next();
				int rulePriority = rule.getRulePriority();
				if (0 == rule.getOid().length()) {
					// a null oid; take it if it has the best priority
					if (rulePriority < bestPriority) {
						theRule = rule;
						bestPriority = rulePriority;
					}
				} else {
					// see if the oid and oid value match
					boolean sts = checkMibOidMatch(snmpReq, rule.getOid(),
							rule.getOidVal(), rule.getDataType(), rule
									.getCompareRule());
					if (sts && rulePriority < bestPriority) {
						theRule = rule;
						bestPriority = rulePriority;
					}
				}
			}
			// The longest prefix with any applicable rule wins, even if a shorter prefix holds a
			// rule with a better priority.
			if (null != theRule) {
				return theRule;
			}
		} // while
		return theRule;
	}

	private boolean checkMibOidMatch(SnmpRequest snmpReq, String mibOID,
			String oidVal, int oidDataType, int compareRule) {

		// get the mib
		StringBuffer oidbuff = new StringBuffer(mibOID);
		// Requests both the ".0" instance as id 1 and the bare OID as id 2; the bare OID is used
		// only when id 1 is missing or in error.
		oidbuff.append(".0[1]").append(",").append(mibOID).append("[2]");
		snmpReq.setAsn1Numbers(oidbuff.toString());
		snmpReq.SnmpGet();
		SnmpResponse curResp = snmpReq.getResponseVarbinds();
		SnmpResponseVarBind vb = curResp.findById(1);
		// If neither varbind is usable the rule is rejected, even when its compare rule is 5.
		if (null == vb || vb.isError()) {
			vb = curResp.findById(2);
			if (null == vb || vb.isError()) {
				return false;
			}
		}

		// grab the current value
		String mibValue = "";
		switch (vb.getIntType()) {
		case 6: // object identifier
			mibValue = vb.getOidValue();
			break;
		case 64: // ip address
			mibValue = vb.getIPAddrValue();
			break;
		default:
			mibValue = vb.getValue();
			break;
		}
		if (debugLogger.check(40)) {
			debugLogger.finest("SNMP ID " + dbgIdStr
					+ " Returned value is " + mibValue);
		}
		// check for value, depending on compare rule
		if ((1 == compareRule) && mibValue.startsWith(oidVal)) {
			// starts-with, and we got a match
			return true;
		} else if ((2 == compareRule) && (-1 != mibValue.indexOf(oidVal))) {
			// contains, and we got a match
			return true;
		} else if ((3 == compareRule) && (mibValue.equals(oidVal))) {
			// equals, and we got a match
			return true;
		} else if ((4 == compareRule) && (mibValue.endsWith(oidVal))) {
			// ends with, and we got a match
			return true;
		} else if ((5 == compareRule)) {
			// exists; this is true
			return true;
		} else {
			// current compare rule is false; no thanks.
			return false;
		}
	}

	@Override
	public String getUniqueIdentifierFromSystem(MxNode deviceObject,
			DeviceIdentificationData stateObject) {
		// The attribute is returned only when set, not "none" after trimming and ignoring case,
		// and the node's device type contains "Switch". For example, " None " or a non-switch
		// gives null.
		String devUUID = stateObject.getIdAttribute("snmpstmrule.serialnum");
		if (devUUID != null && !devUUID.trim().toLowerCase().equals("none")
				&& deviceObject.getDeviceType().contains("Switch")) {
			myDebug.fine(" set agent uuid for switches=" + devUUID);
			return devUUID;
		} else {
			return null;
		}
	}

}
