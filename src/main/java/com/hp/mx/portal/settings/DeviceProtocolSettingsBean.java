/*
 * Backs a page that shows and edits one device's protocol settings for ICMP, SNMP, WBEM and SSH.
 * The same page can instead edit a task's ProtocolSettingsConfigObject. initialize picks the
 * source: on the task page it copies values from the config object, and otherwise it fetches the
 * node by key and loads its stored WBEM and SSH credentials through the node access controller.
 * The form then calls the setters. After that, updateDevSettings writes the values to the node and
 * its credential store and may run identification, while updateConfigObj range-checks them into
 * the config object and records error codes that the page reads back. Stored passwords never go to
 * the page: a marker string is sent in their place, and setters that receive the marker keep the
 * stored password.
 */
package com.hp.mx.portal.settings;

import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.protocolsettings.ProtocolSettingsConfigObject;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.nodesecurity.MxProtocolException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxKeystore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * All page state lives in instance fields, so the call order matters. idJSP and, on the task path,
 * setConfigObj come first. initialize follows, because it sets myDev or relies on myConfigObj. The
 * form setters run next, and one update method runs last.
 */
public class DeviceProtocolSettingsBean extends MxBean implements Serializable {
	// Debug levels used with dbg.check(): 5 = error, 8 = exception, 9 = warning, 15 = fine, 20 = finer
	private static final DebugSubsystem dbg = new DebugSubsystem(DeviceProtocolSettingsBean.class, "Debug level for the Sys Protocol Settings (SPS) UI");

/****************************************************************** BEGIN class constants ******************************************************************/
	/** SNMP timeout property minimum value, in seconds */
	public static final int SNMP_TIMEOUT_MIN = 1;
	/** SNMP timeout property maximum value, in seconds */
	public static final int SNMP_TIMEOUT_MAX =  120;
	/** SNMP retries property minimum value, in number of retries */
	public static final int SNMP_RETRIES_MIN = 0;
	/** SNMP retries property maximum value, in number of retries */
	public static final int SNMP_RETRIES_MAX =  10;
	/** ICMP timeout property minimum value, in seconds */
	public static final int ICMP_TIMEOUT_MIN = 1;
	/** ICMP timeout property maximum value, in seconds */
	public static final int ICMP_TIMEOUT_MAX =  120;
	/** ICMP retries property minimum value, in number of retries */
	public static final int ICMP_RETRIES_MIN = 0;
	/** ICMP retries property maximum value, in number of retries */
	public static final int ICMP_RETRIES_MAX =  10;
/******************************************************************* END class constants *******************************************************************/

//******************************************************************* BEGIN common class variables/settings
	public final int ERR_NOT_NUMBER = 1, ERR_OUT_OF_RANGE = 2;     // common error codes
	/**
	 * These credential codes share the values 1 and 2 with the common codes. They are stored only
	 * in errWbemCreds and errSshCreds, so the page reads each error field against its own set of
	 * codes.
	 */
	public final int ERR_NO_USER = 1, ERR_NO_PW = 2, ERR_PW_MISMATCH = 3, ERR_PORT_NOT_NUM = 4;       // credential error codes

	/**
	 * Every error field uses 0 for "no problem". updateDevSettings and updateConfigObj reset and
	 * set them, and the get...Error methods return them unchanged.
	 */
	private int errSnmpTimeout = 0;
	private int errSnmpRetries = 0;
	private int errIcmpTimeout = 0;
	private int errIcmpRetries = 0;
	private int errWbemCreds = 0;
	private int errSshCreds = 0;

	public static final String NO_WBEM_CERT = "";
	private MxNodeAccessController myNodeAccessController = null;

	/**
	 * The enabled flag comes from a checkbox. icmpUseDefault chooses between the global defaults
	 * and the custom timeout and retries. Those custom values are kept as the typed (trimmed)
	 * strings, so non-numeric input can be reported instead of being lost.
	 */
	private boolean icmpEnabledState = false;
	private boolean icmpUseDefault = true;
	private String icmpUseValsOrDefaults = "custom";
	private String icmpTimeOut = "";
	private String icmpRetries = "";
	private String icmpTimeOutDefault = "";
	private String icmpRetriesDefault = "";

	private boolean snmpEnabledState = false;
	private boolean snmpUseDefault = true;
	private String snmpUseValsOrDefaults = "custom";
	private String snmpRetries = "";
	private String snmpRetriesDefault = "";
	private String snmpTimeOut = "";
	private String snmpTimeOutDefault = "";
	private String snmpReadCommString = "";
	private String snmpReadCommStringDefault = "";
	/**
	 * Stays null until setDefaultSnmpWbemCredentials builds it. getSnmpReadCommStringDefaults
	 * returns "" while it is null.
	 */
	private StringBuffer defSnmpReadCommStrs;
	private String snmpWriteCommString = "";
	private String snmpWriteCommStringDefault = "";
	/**
	 * While a blank flag is true, the matching community-string setter stores "" whatever text the
	 * form posts.
	 */
	private boolean snmpReadStrBlank = false;
	private boolean snmpWriteStrBlank = false;

	/**
	 * The WBEM arrays run in parallel and are indexed by slot 0 to 4. wbemPort and wbemCert hold
	 * the stored values shown on the page. wbemPortNew and wbemCertNew collect the posted choices,
	 * and only those are saved.
	 */
	private boolean[] wbemCredBlank = {false, false, false, false, false};
	private boolean wbemEnabledState = false;
	private boolean wbemUseDefault = true;
	private String wbemUseValsOrDefaults = "custom";
	private String wbemUserDefault = "";
	private StringBuffer defWbemUsers;
	private String wbemPassDefault = "";
	private String[] wbemPort = {"", "", "", "", ""};
	private String[] wbemPortNew = {"", "", "", "", ""};
	private String[] wbemUser = {"", "", "", "", ""};
	private String[] wbemPass = {"", "", "", "", ""};
	private String[] wbemPassConfirm = {"", "", "", "", ""};
	private String[] wbemCert = {"", "", "", "", ""};
	private String[] wbemCertNew = {"", "", "", "", ""};
	/**
	 * Every WBEM slot loop uses this as its bound. The arrays hold exactly five entries, so a
	 * larger value would make those loops throw ArrayIndexOutOfBoundsException.
	 */
	private int MAXWBEMCREDENTIALCOUNT = 5;
	/**
	 * These protocol names are passed to the credential controller and to new MxCredential objects
	 * to select which stored credentials are meant.
	 */
	private String myWbemStr = "wbem";
	private String mySshStr = "ssh";

	private boolean sshEnabledState = false;
	/**
	 * When true, no SSH credential is kept for the device. setSshUser and
	 * setSshUseValsOrNA("custom") clear it.
	 */
	private boolean sshNotApplicable = true;
	private String sshUseValsOrNa = "notApplicable";
	private String sshUser = "";
	private String sshPass = "";
	private String sshPassConfirm = "";

	/**
	 * initialize resets this to true on every request. setRunIdentification and
	 * setSkipIdentification can then change it before an update method reads it.
	 */
	private boolean runIdentification = true;
	/**
	 * Only one source is active at a time. On the task page myDev is null and getters read
	 * myConfigObj. On the node page initialize nulls myConfigObj, so value getters read the
	 * device.
	 */
	private ProtocolSettingsConfigObject myConfigObj = null;
	private MxNode myDev = null;

//******************************************************************* END common class variables/settings

//******************************************************************* BEGIN protocol-independent class variables/settings
	/** Device name as displayed at top of page */
	private String devName;
	/** Flag to indicate whether the SPS page is being called from the task page */
	private boolean frTaskPage = false;

	/**
	 * Sent to the page in place of any stored, non-empty password. A posted password equal to it
	 * means the field was left untouched, and the setters then keep the stored value.
	 */
	private final String UNTOUCHED_PW_MARKER =
		" `~!@#$%^&*()_-+={[}]:<>,/? ;:| 134567890poiuytrewqasdfghjklmnbvcxzZXVBNMLKJHGFDAQERTYUIOP 'SWC20050922.brwsr cutoff bynd ths pt";
	/** stores UNTOUCHED_PW_MARKER or replacement to be used to indicate password unchanged */
	private String fieldUntouchedPw = UNTOUCHED_PW_MARKER;
	/** Flag to indicate whether the current request was a POST */
	boolean postCalled = false;
	/** Discovery client used to run identification on the device */
	private DiscoveryClient myDiscoveryClient = null;
/******************************************************************* END class variables/settings *******************************************************************/

//******************************************************************* BEGIN initialization methods *******************************************************************

	/**
	 * Records whether the page is opened from the task page; if so, values are read from the config object
	 * instead of the live device.
	 */	
	public void idJSP(String fromPageType) {
		// Only the exact string "fromTaskPage" selects the task path; every other value selects
		// the node page. A null argument throws NullPointerException.
		if (fromPageType.equals("fromTaskPage")) frTaskPage = true;
		else frTaskPage = false;
		if (dbg.check(15)) dbg.fine("\n**************");
		if (dbg.check(15)) dbg.fine("DeviceProtocolSettingsBean.idJSP({0})--- ", fromPageType);
	}

	/**
	 * Requires idJSP to run first. On the task path it also requires setConfigObj to run first,
	 * because that branch reads myConfigObj without a null check. The request method decides
	 * whether updateDevSettings will act.
	 */
	public void initialize(MxLoginBean loginBean, MxResourceBean resourceBean, String devKey, HttpServletRequest request) {
		String M = "DPSB.initialize()--";
		dbg.fine("ENTER {0}", M);
		super.initialize(loginBean, resourceBean);
		try {
			// The discovery client is fetched only once per bean. Any failure is logged and leaves
			// the field null.
			if (myDiscoveryClient == null)
				myDiscoveryClient = loginBean.getDiscoveryClient();
		} catch (Throwable e) {
			if (dbg.check(5)) dbg.error("{0} Failed to get all Controllers/Clients!", M);
			if (dbg.check(8)) dbg.exception(e);
		}
		
		// Reset on each request so identification defaults to on and no node from an earlier
		// request lingers.
		runIdentification = true;
		myDev = null;
		
		// The node access controller is created once and reused
		setMyNodeAccessController();
		// Load the default SNMP/WBEM credentials shown on the page
		setDefaultSnmpWbemCredentials();

		if (frTaskPage) {
			// Task Page: values come from the config object, not from a live device
			for (int i=0; i < MAXWBEMCREDENTIALCOUNT; i++) {
				// Each slot is copied from the config object. The confirmation is set equal to the
				// password so an untouched pair passes the mismatch check. The New fields are
				// cleared so only choices posted in this request get saved.
				wbemCredBlank[i] = false;
				wbemPort[i] = myConfigObj.getWbemPort(i);
				wbemUser[i] = myConfigObj.getWbemUser(i);
				wbemPass[i] = myConfigObj.getWbemPassword(i);
				wbemPassConfirm[i] = wbemPass[i];
				wbemCert[i] = myConfigObj.getWbemCert(i);
				wbemCertNew[i] = "";
				wbemPortNew[i] = "";
				if (dbg.check(20)) dbg.finer("{0} loaded wbemPort[{1}]={2}, wbemUser[{1}]={3}, wbemCert[{1}]=\"{4}\" from myConfigObj", M
								, new Integer(i), wbemPort[i], wbemUser[i], wbemCert[i]);
			}
			sshUser = myConfigObj.getSshUser();
			sshPass = myConfigObj.getSshPassword();
			// Keeping myDev null on the task path makes every value getter fall through to
			// myConfigObj.
			myDev = null;
		} else { 
			// Node page: values come from the live device
			myConfigObj = null;
			myDev = null;
			// devKey is parsed with new Integer, so a non-numeric key throws NumberFormatException
			// here.
			myDev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(devKey));
			getDevName(); // allows logging calls to access the readable name quickly
			if (dbg.check(20)) dbg.finer("{0} loaded myDev={1}, devName={2}, from devKey={3}", M, myDev, devName, devKey);
			// Both credential loads call loadCredentials with myDev, so they must follow the node
			// lookup.
			loadAllWbemCredentials();
			loadSshCredential();
		}
		// The SSH confirmation starts equal to the password so that a confirm field left untouched
		// matches in updateConfigObj.
		sshPassConfirm = sshPass;
		// A POST sets postCalled through setPostSent("yes"). Any other method clears it, which
		// makes updateDevSettings a no-op for that request.
		if (request.getMethod().equals("POST")) {
			dbg.fine("{0} POSTed", M);
			setPostSent("yes");
		}
		else {
			postCalled = false;
			dbg.fine("EXIT {0}", M);
		}
	}

	/** Returns a flag to indicate whether POST was called */
	public boolean wasPost() {
		return postCalled;
	}

	/** Sets the POST flag: any non-null value means a POST was sent */
	public void setPostSent(String postSent) {
		// Any non-null value counts as posted, even "" or "no".
		if (postSent != null) postCalled = true;
		else postCalled = false;
	}

	/** Basic validity-checking */
	public boolean isValid() {
		return true;
	}


	/** Setter for the config object */
	public void setConfigObj(ProtocolSettingsConfigObject myConfigObj) {
		// Keeps the caller's reference rather than a copy, so later updateConfigObj writes land
		// directly in the caller's object.
		this.myConfigObj = myConfigObj;
		if (dbg.check(15)) dbg.fine("DPSB.setConfigObj()-- myConfigObj.getUniqueId()=" + myConfigObj.getUniqueId());
	}
	
	/** Getter for returning the config object reference */
	public ProtocolSettingsConfigObject getConfigObj() {
		return myConfigObj;
	}


//////////////////////////////////////////////////////////// BEGIN POST-related methods //////////////////////////////////

	/**
	 * Applies the posted settings to the device and saves it. Does nothing when called from the task page
	 * or when the request was not a POST.
	 */
	public String updateDevSettings() {

		StringBuffer M = new StringBuffer(" DPSB.updateDevSettings()--");
		// The trace levels are checked once up front; the flags then guard every log call in this
		// long method.
		boolean trFiner = dbg.check(20), trFine = dbg.check(15), trWarn = dbg.check(9);
		if (trFine) dbg.fine("ENTER {0}", M);
		if (frTaskPage) {
			if (trWarn) dbg.warning("EXIT{0} due to from Task Page -- the JSP framework always calls this method regardless)!", M);
			return "";
		}

		// isValid always returns true. Only a non-numeric custom timeout or retry value, or a WBEM
		// password that its confirmation does not match, stops a POST before the write path.
		// Range checking is done only in updateConfigObj.
		if (wasPost()) {
			if (isValid()) {
				// The four number errors are reset so an error from an earlier request cannot
				// block this one. Only an enabled section set to custom values is checked.
				errIcmpTimeout = 0; errIcmpRetries = 0; errSnmpTimeout = 0; errSnmpRetries = 0;
				if (icmpEnabledState && !icmpUseDefault) { errIcmpTimeout = numberError(icmpTimeOut); errIcmpRetries = numberError(icmpRetries); }
				if (snmpEnabledState && !snmpUseDefault) { errSnmpTimeout = numberError(snmpTimeOut); errSnmpRetries = numberError(snmpRetries); }
				errWbemCreds = 0;
				// The loop condition includes the WBEM flags, so the loop runs zero times unless
				// WBEM is enabled and custom. Any mismatching slot sets ERR_PW_MISMATCH.
				for (int i=0; wbemEnabledState && !wbemUseDefault && i < MAXWBEMCREDENTIALCOUNT; i++)
					if (wbemPassUnconfirmed(i)) errWbemCreds = ERR_PW_MISMATCH;
				// Returns before anything is written, so the device stays as it was. Example:
				// icmpTimeOut "abc" makes numberError return 1, errIcmpTimeout becomes 1, and the
				// method returns "".
				if (0 != errIcmpTimeout || 0 != errIcmpRetries || 0 != errSnmpTimeout || 0 != errSnmpRetries || 0 != errWbemCreds) {
					if (trWarn) dbg.warning("EXIT{0} due to non-numeric timeout or retries value or unconfirmed WBEM password, wasPosted", M);
					return "";
				}
				// protocolDefaultMask only feeds the log messages; each setDefaultsMask call
				// passes its bit as a literal.
				int protocolDefaultMask = 0;
				// ICMP: 16 = default timeout, 32 = default retries
				protocolDefaultMask = 48;
				// A disabled section leaves the device's stored values and mask bits unchanged.
				if (! icmpEnabledState) {
					if (trFine) dbg.fine("{0} icmpEnable=false", M);
				}
				else if (icmpUseDefault == true) {
					myDev.setDefaultsMask(true, 16);
					myDev.setDefaultsMask(true, 32);
					if (trFine) dbg.fine("{0} .setDefaultsMask(true, {1}) => verifying: .getIcmpTimeOut()={2}", M, new Integer(protocolDefaultMask), new Integer(myDev.getIcmpTimeOut()));
					if (trFiner) dbg.finer("{0} verifying: .getDefaultsMask(USE_DEFAULT_ICMP_TIMEOUT)={1}, .getDefaultsMask(USE_DEFAULT_ICMP_RETRIES)={2}", M, new Boolean(myDev.getDefaultsMask(16)), new Boolean(myDev.getDefaultsMask(32)));
				}
				else {
					// The default bits are cleared before the custom values are stored. parseInt
					// cannot throw here, because numberError already accepted both strings in the
					// check above.
					myDev.setDefaultsMask(false, 16);
					myDev.setDefaultsMask(false, 32);
					myDev.setIcmpTimeOut(Integer.parseInt(icmpTimeOut));
					myDev.setIcmpRetry(Integer.parseInt(icmpRetries));
					if (trFine) dbg.fine("{0} .setDefaultsMask(false, {1}) & .setIcmpTimeOut({2}), etc => verifying: .getIcmpTimeOut()={3}", M, new Integer(protocolDefaultMask), icmpTimeOut, new Integer(myDev.getIcmpTimeOut()));
					if (trFiner) dbg.finer("{0} verifying: .getDefaultsMask(USE_DEFAULT_ICMP_TIMEOUT)={1}, .getDefaultsMask(USE_DEFAULT_ICMP_RETRIES)={2}", M, new Boolean(myDev.getDefaultsMask(16)), new Boolean(myDev.getDefaultsMask(32)));
				}
	
				// WBEM: 64 = default user, 128 = default password
				protocolDefaultMask = 192;
				if (! wbemEnabledState) {
					if (trFine) dbg.fine("{0} wbemEnable=false", M);
				}
				else if (wbemUseDefault == true) {
					myDev.setDefaultsMask(true, 64);
					myDev.setDefaultsMask(true, 128);
					if (trFine) dbg.fine("{0} .setDefaultsMask(true, {1}) => verifying: .verifyGetUsers(wbem)={2}", M, new Integer(protocolDefaultMask), verifyGetUsers(myWbemStr));
					if (trFiner) dbg.finer("{0} verifying: .getDefaultsMask(USE_DEFAULT_WBEM_USER)={1}, .getDefaultsMask(USE_DEFAULT_WBEM_PASSWORD)={2}", M, new Boolean(myDev.getDefaultsMask(64)), new Boolean(myDev.getDefaultsMask(128)));
				}
				else {
					myDev.setDefaultsMask(false, 64);
					myDev.setDefaultsMask(false, 128);
					// Every stored WBEM credential is deleted first, so a slot the user emptied
					// does not survive. The loop then re-adds each slot that is not empty.
					delAllExistingWbemCredentials();
					StringBuffer sb = null;
					if (trFine) sb=new StringBuffer("myNodeAccessController.setNodeCredential(cred): \n");
					for (int i=0; i < MAXWBEMCREDENTIALCOUNT; i++) {
						if (trFine) { sb.append(i); sb.append(": port="); sb.append(wbemPortNew[i]); sb.append(", user="); sb.append(wbemUser[i]); sb.append(", cert=\""); sb.append(wbemCertNew[i]); sb.append("\""); }
						// A slot is skipped when no certificate was chosen and the user is null or
						// empty. Example: user "" with cert "" is skipped, while user "" with the
						// default certificate chosen is saved.
						if (wbemCertNew[i].equals("") && (null == wbemUser[i] || wbemUser[i].equals("") ) ) {
							if (trFine) { sb.append(" ---- skipped!\n"); }
						}
						else {
							// The password comes from wbemPass. That field still holds the loaded
							// password when the marker was posted, so an untouched password is
							// written back unchanged.
							MxCredential cred = new MxCredential(myDev, myWbemStr, wbemUser[i], wbemPass[i], wbemCertNew[i]);
							cred.setPortNumber(wbemPortNew[i]);
							try {
								// A false return is only logged. Exceptions are caught inside the
								// loop, so the remaining slots are still processed.
								if (!myNodeAccessController.setNodeCredential(cred))
									if (trWarn) dbg.warning("{0} unable to set {4}th WBEM credential: dev={1}, port={2}, user={3}, cert=\"{5}\"", M
										, devName, wbemPortNew[i], wbemUser[i], new Integer(i), wbemCertNew[i]);
							} catch (Exception e) {
								dbg.error("{0} unable to set credential: {1}", M, e);
								dbg.exception(e);
							}
							// sb is created only when trFine is true, so every append must stay
							// under the same trFine guard.
							if (trFine) {
								sb.append(" -- saved ==> cred. getTargetNode()=");
								sb.append(cred.getTargetNode());
								sb.append(", .getTargetNodeNoPort()=");
								sb.append(cred.getTargetNodeNoPort());
								sb.append(", .getGuid()=");
								sb.append(cred.getGuid());
								sb.append(", .getPortNumber()=");
								sb.append(cred.getPortNumber());
								sb.append(", .getUsername()=");
								sb.append(cred.getUsername());
								sb.append(", .getCertName()=\"");
								sb.append(cred.getCertName());
								sb.append("\"\n");
							}
						}
					}
					if (trFine) dbg.fine("{0} .setDefaultsMask(false, {1}) & {2} => to verify, run \"mxNodesecurity -l -p wbem\"", M, new Integer(protocolDefaultMask), sb);
					if (trFiner) dbg.finer("{0} verifying: .getDefaultsMask(USE_DEFAULT_WBEM_USER)={1}, .getDefaultsMask(USE_DEFAULT_WBEM_PASSWORD)={2}, .verifyGetUsers(wbem)={3}", M, new Boolean(myDev.getDefaultsMask(64)), new Boolean(myDev.getDefaultsMask(128)), verifyGetUsers(myWbemStr));
				}
	
				// SNMP: 4 = default timeout, 8 = default retries, 1 = default read, 2 = default write
				protocolDefaultMask = 15;
				if (! snmpEnabledState) {
					if (trFine) dbg.fine("{0} snmpEnable=false", M);
				}
				else if (snmpUseDefault == true) {
					// All four SNMP bits are set together. The use-default getters report defaults
					// only when all four are set.
					myDev.setDefaultsMask(true, 4);
					myDev.setDefaultsMask(true, 8);
					myDev.setDefaultsMask(true, 1);
					myDev.setDefaultsMask(true, 2);
					if (trFine) dbg.fine("{0} .setDefaultsMask(true, {1}) => verifying: .getSnmpTimeOut()={2}", M, new Integer(protocolDefaultMask), new Integer(myDev.getSnmpTimeOut()));
					if (trFiner) dbg.finer("{0} verifying: .getDefaultsMask(USE_DEFAULT_SNMP_TIMEOUT)={1}, .getDefaultsMask(USE_DEFAULT_SNMP_RETRIES)={2}, .getDefaultsMask(USE_DEFAULT_SNMP_READ)={3}, .getDefaultsMask(USE_DEFAULT_SNMP_WRITE)={4}", M, new Boolean(myDev.getDefaultsMask(4)), new Boolean(myDev.getDefaultsMask(8)), new Boolean(myDev.getDefaultsMask(1)), new Boolean(myDev.getDefaultsMask(2)));
				}
				else {
					myDev.setDefaultsMask(false, 4);
					myDev.setDefaultsMask(false, 8);
					myDev.setDefaultsMask(false, 1);
					myDev.setDefaultsMask(false, 2);
					myDev.setSnmpTimeOut(Integer.parseInt(snmpTimeOut));
					myDev.setSnmpRetry(Integer.parseInt(snmpRetries));
					// Either community string may be "" when its blank flag was posted as "true".
					MxNodeSecurityHandler.setSnmpControlCommunityString(myDev, snmpWriteCommString);
					MxNodeSecurityHandler.setSnmpMonitorCommunityString(myDev, snmpReadCommString);
					if (trFine) dbg.fine("{0} .setDefaultsMask(false, {1}), .setSnmpTimeOut({2}), etc & set SNMP Strs (WR:{3}, RD:{4}) => verifying: .getSnmpTimeOut()={5}, .getSnmpMonitorCommunityString()=\"{6}\" & .getSnmpControlCommunityString()=\"{7}\"", M
									, new Integer(protocolDefaultMask), snmpTimeOut, snmpWriteCommString, snmpReadCommString, new Integer(myDev.getSnmpTimeOut()), MxNodeSecurityHandler.getSnmpMonitorCommunityString(myDev), MxNodeSecurityHandler.getSnmpControlCommunityString(myDev));
					if (trFiner) dbg.finer("{0} verifying: .getDefaultsMask(USE_DEFAULT_SNMP_TIMEOUT)={1}, .getDefaultsMask(USE_DEFAULT_SNMP_RETRIES)={2}, .getDefaultsMask(USE_DEFAULT_SNMP_READ)={3}, .getDefaultsMask(USE_DEFAULT_SNMP_WRITE)={4}", M, new Boolean(myDev.getDefaultsMask(4)), new Boolean(myDev.getDefaultsMask(8)), new Boolean(myDev.getDefaultsMask(1)), new Boolean(myDev.getDefaultsMask(2)));
				}

				// SSH: 256 = default (no SSH credentials)
				protocolDefaultMask = 256;
				// A disabled SSH section leaves both the default bit and any stored credential
				// unchanged.
				if (! sshEnabledState) {
					if (trFine) dbg.fine("{0} sshEnable=false", M);
				}
				else {
					// This one credential object is used either to delete the stored SSH
					// credential or to set a new one, depending on sshNotApplicable.
					MxCredential sshCred = new MxCredential(myDev, mySshStr, sshUser, sshPass, "");
					if (sshNotApplicable) {
						// On the not-applicable path the default bit is set and the stored SSH
						// credential is deleted.
						myDev.setDefaultsMask(true, 256);
						if (trFine) dbg.fine("{0} .setDefaultsMask(true, {1}) since user has NOT specified SSH credentials => verifying: .getDefaultsMask(USE_DEFAULT_SSH)={2}", M, new Integer(protocolDefaultMask), new Boolean(myDev.getDefaultsMask(256)));
						try {
							if (myNodeAccessController.deleteNodeCredential(sshCred)) {
								if (trFine) dbg.fine("{0} del SSH credential: dev={1}, user={2}, etc, => verifying: .verifyGetUser(ssh)=\"{3}\"", M, devName, sshCred.getUsername(), verifyGetUser(mySshStr));
							}
							else if (trWarn) dbg.warning("{0} unable to del SSH credential: dev={1}, user={2}", M, devName, sshCred.getUsername());
						} catch (Exception e) {
							dbg.error("{0} unable to del credential: {1}", M, e);
							dbg.exception(e);
						}
					}
					else {
						myDev.setDefaultsMask(false, 256);
						if (trFine) dbg.fine("{0} .setDefaultsMask(false, {1}) since user has specified SSH credentials => verifying: .getDefaultsMask(USE_DEFAULT_SSH)={2}", M, new Integer(protocolDefaultMask), new Boolean(myDev.getDefaultsMask(256)));
						try {
							if (myNodeAccessController.setNodeCredential(sshCred)) {
								if (trFine) dbg.fine("{0} set SSH credential: dev={1}, user={2}, etc, => verifying: .verifyGetUser(ssh)=\"{3}\"", M, devName, sshCred.getUsername(), verifyGetUser(mySshStr));
							}
							else if (trWarn) dbg.warning("{0} unable to set SSH credential: dev={1}, user={2}", M, devName, sshCred.getUsername());
						} catch (Exception e) {
							dbg.error("{0} unable to set credential: {1}", M, e);
							dbg.exception(e);
						}
					}
				}
				// modifyNode persists the mask and value changes made above. The node is then
				// re-read by object ID so later getters show what was stored. An MxException is
				// only logged, and identification still runs.
				try {
					MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), myDev, false);
					myDev = MxNodeController.getDefaultControllerNoEx().getNode(myDev.getObjectID());
				} catch (MxException ex) {
					dbg.exception(ex);
				}
				// Identification runs on the reloaded node. Only the three listed exceptions are
				// caught here; any other exception propagates to the caller.
				if (runIdentification) {
					if (trFine) dbg.fine("{0} runIdentification=true", M);
					try {
						myDiscoveryClient.identifyASystem(myDev, false);
					} catch (MxFailedAuthenticationException ex) {
						dbg.exception(ex);
					} catch (MxInvalidTransactionException ex) {
						dbg.exception(ex);
					} catch (MxInvalidNodeNameException ex) {
						dbg.exception(ex);
					}
				}
				else {
					if (trFine) dbg.fine("{0} runIdentification=false", M);
				}

				if (trFine) dbg.fine("EXIT{0} wasPosted", M);
				// Every path returns "". Callers learn the outcome only through the error getters
				// and the log.
				return "";
			}
			if (trWarn) dbg.warning("EXIT{0} due to isValid!=FALSE, wasPosted", M);
		}
		if (trFine) dbg.fine("EXIT{0} with no op, due to not POSTed", M);
		return "";
	}

	/** True when WBEM password i and its confirmation differ */
	private boolean wbemPassUnconfirmed(int i) {
		// The comparison handles nulls. Both null counts as confirmed. A null password with a
		// confirmation of "x" counts as unconfirmed, and so does "a" against "b".
		return null == wbemPass[i] ? null != wbemPassConfirm[i] : !wbemPass[i].equals(wbemPassConfirm[i]);
	}

	/** Returns ERR_NOT_NUMBER if the value is not an integer, else 0 */
	private int numberError(String s) {
		// Integer.parseInt throws NumberFormatException for null, "" and strings with spaces.
		// Example: " 5" yields ERR_NOT_NUMBER, which is why the timeout and retry setters trim
		// their input.
		try {
			Integer.parseInt(s);
			return 0;
		} catch (NumberFormatException e) {
			return ERR_NOT_NUMBER;
		}
	}

	/** Validates the user-entered values and copies them into the config object; returns false if any input is invalid */
	public boolean updateConfigObj() {
		// Unlike updateDevSettings, this method still writes invalid custom numbers into the
		// config object and then returns false. The page shows the reasons through the error
		// getters. myConfigObj must be non-null.
		StringBuffer M = new StringBuffer(" DPSB.updateConfigObj()--");
		boolean trFine = dbg.check(15), trWarn = dbg.check(9), trErr = dbg.check(5);

		boolean noProblem = true;  // indicates if everything seems good so far for input data on the page
		if (trFine) dbg.fine("ENTER {0}", M);

		errIcmpTimeout = 0;	// initially reset to "no problems"
		errIcmpRetries = 0;
		// The enabled flag is always copied. When a section is disabled, its other config fields
		// keep their earlier values.
		myConfigObj.setIcmpEnable(icmpEnabledState);
		int tmp;  // parsed timeout & retries values
		if (! icmpEnabledState) {
			if (trFine) dbg.fine("{0} .setIcmpEnable(false) => verifying: .getIcmpEnable()={1}", M, new Boolean(myConfigObj.getIcmpEnable()));
		}
		else if (icmpUseDefault == true) {
			myConfigObj.setIcmpUseDefault(true);
			if (trFine) dbg.fine("{0} .setIcmpUseDefault(true) => verifying: .getIcmpTimeout()={1}", M, myConfigObj.getIcmpTimeout());
		}
		else {
			try {
				tmp = Integer.parseInt(icmpTimeOut);
				// Example: timeout "0" is below 1 and "121" is above 120, so both give
				// ERR_OUT_OF_RANGE; "120" is accepted. For retries, "0" is accepted and "11" is
				// out of range.
				if ((ICMP_TIMEOUT_MAX < tmp) || (ICMP_TIMEOUT_MIN > tmp)) {
					errIcmpTimeout = ERR_OUT_OF_RANGE ;
					noProblem = false;
					if (trWarn) dbg.warning("{0} icmpTimeOut()={1} is  outside of allowed range of {2}-{3}", M, icmpTimeOut, new Integer(ICMP_TIMEOUT_MIN), new Integer(ICMP_TIMEOUT_MAX));
				}
				else errIcmpTimeout = 0;
			} catch (NumberFormatException e) {
				// Timeout and retries are checked independently, so each keeps its own code.
				// Example: timeout "5s" gives ERR_NOT_NUMBER while retries "3" stays 0.
				if (trErr) dbg.error("{0} NumberFormatException for icmpTimeOut={1}", M, icmpTimeOut);
				errIcmpTimeout = ERR_NOT_NUMBER;
				noProblem = false;
			}
			try {
				tmp = Integer.parseInt(icmpRetries);
				if ((ICMP_RETRIES_MAX < tmp) || (ICMP_RETRIES_MIN > tmp)) {
					errIcmpRetries = ERR_OUT_OF_RANGE ;
					noProblem = false;
					if (trWarn) dbg.warning("{0} icmpRetries()={1} is  outside of allowed range of {2}-{3}", M, icmpRetries, new Integer(ICMP_RETRIES_MIN), new Integer(ICMP_RETRIES_MAX));
				}
				else errIcmpRetries = 0;
			} catch (NumberFormatException e) {
				if (trErr) dbg.error("{0} NumberFormatException for icmpRetries={1}", M, icmpRetries);
				errIcmpRetries = ERR_NOT_NUMBER;
				noProblem = false;
			}
			// the values are stored even if invalid; the error codes report the problem
			myConfigObj.setIcmpUseDefault(false);
			myConfigObj.setIcmpTimeout(icmpTimeOut);
			myConfigObj.setIcmpRetries(icmpRetries);
			if (trFine) dbg.fine("{0} .setIcmpUseDefault(false) & .setIcmpTimeout({1}), etc => verifying: .getIcmpTimeout()={2}", M, icmpTimeOut, myConfigObj.getIcmpTimeout());
		}

		// errWbemCreds is reset here and set below when a password and its confirmation differ.
		errWbemCreds = 0;
		myConfigObj.setWbemEnable(wbemEnabledState);
		if (! wbemEnabledState) {
			if (trFine) dbg.fine("{0} .setWbemEnable(false) => verifying: .getWbemEnable()={1}", M, new Boolean(myConfigObj.getWbemEnable()));
		}
		else if (wbemUseDefault == true) {
			myConfigObj.setWbemUseDefault(true);
			if (trFine) dbg.fine("{0} .setWbemUseDefault(true) => verifying: .getWbemUser()={1}", M, myConfigObj.getWbemUser());
		}
		else {
			myConfigObj.setWbemUseDefault(false);
			for (int i=0; i < MAXWBEMCREDENTIALCOUNT; i++) {
				myConfigObj.setWbemPortNew(wbemPortNew[i], i);
				myConfigObj.setWbemCert(wbemCertNew[i], i);
				myConfigObj.setWbemUser(wbemUser[i], i);
				// A mismatched password is not copied, so the config keeps its earlier password
				// for that slot. Port, certificate and user are still written.
				if (wbemPassUnconfirmed(i)) {
					if (trWarn) dbg.warning("{0} cannot confirm WBEM password #{1}! ***", M, new Integer(i));
					errWbemCreds = ERR_PW_MISMATCH;
					noProblem = false;
				}
				else myConfigObj.setWbemPassword(wbemPass[i], i);
				if (trFine) dbg.fine("{0} .setWbemUseDefault(false) & .setWbemPortNew[{1}]({2}), .setWbemUser[{1}]({3}), .setWbemCert[{1}]({6}), etc\n  => verifying: .getWbemUser({1})={4}, .getWbemCert({1})=\"{7}\", .getWbemPortNew({1})={5}", M
							, new Integer(i), wbemPortNew[i], wbemUser[i], myConfigObj.getWbemUser(i), myConfigObj.getWbemPortNew(i), wbemCertNew[i], myConfigObj.getWbemCert(i));
			}
		}

		errSnmpTimeout = 0;  errSnmpRetries = 0;
		myConfigObj.setSnmpEnable(snmpEnabledState);
		if (! snmpEnabledState) {
			if (trFine) dbg.fine("{0} .setSnmpEnable(false) => verifying: .getSnmpEnable()={1}", M, new Boolean(myConfigObj.getSnmpEnable()));
		}
		else if (snmpUseDefault == true) {
			myConfigObj.setSnmpUseDefault(true);
			if (trFine) dbg.fine("{0} .setSnmpUseDefault(true) => verifying: .getSnmpTimeout()={1}", M, myConfigObj.getSnmpTimeout());
		}
		else {
			try {
				// The SNMP bounds follow the same pattern as ICMP. Example: timeout "121" gives
				// ERR_OUT_OF_RANGE, and retries "-1" is below 0 and also out of range.
				tmp = Integer.parseInt(snmpTimeOut);
				if ((SNMP_TIMEOUT_MAX < tmp) || (SNMP_TIMEOUT_MIN > tmp)) {
					errSnmpTimeout = ERR_OUT_OF_RANGE;
					noProblem = false;
					if (trWarn) dbg.warning("{0} snmpTimeOut()={1} is  outside of allowed range of {2}-{3}", M, snmpTimeOut, new Integer(SNMP_TIMEOUT_MIN), new Integer(SNMP_TIMEOUT_MAX));
				}
				else errSnmpTimeout = 0;
			} catch (NumberFormatException e) {
				if (trErr) dbg.error("{0} NumberFormatException for snmpTimeOut={1}", M, snmpTimeOut);
				errSnmpTimeout = ERR_NOT_NUMBER;
				noProblem = false;
			}
			try {
				tmp = Integer.parseInt(snmpRetries);
				if ((SNMP_RETRIES_MAX < tmp) || (SNMP_RETRIES_MIN > tmp)) {
					errSnmpRetries = ERR_OUT_OF_RANGE;
					noProblem = false;
					if (trWarn) dbg.warning("{0} snmpRetries()={1} is  outside of allowed range of {2}-{3}", M, snmpRetries, new Integer(SNMP_RETRIES_MIN), new Integer(SNMP_RETRIES_MAX));
				}
				else errSnmpRetries = 0;
			} catch (NumberFormatException e) {
				if (trErr) dbg.error("{0} NumberFormatException for snmpRetries={1}", M, snmpRetries);
				errSnmpRetries = ERR_NOT_NUMBER;
				noProblem = false;
			}
			// the values are stored even if invalid; the error codes report the problem
			myConfigObj.setSnmpUseDefault(false);
			myConfigObj.setSnmpTimeout(snmpTimeOut);
			myConfigObj.setSnmpRetries(snmpRetries);
			// The set string is the write community and the get string is the read community,
			// matching the control and monitor strings used on the device path.
			myConfigObj.setSnmpSetString(snmpWriteCommString);
			myConfigObj.setSnmpGetString(snmpReadCommString);
			if (trFine) dbg.fine("{0} .setSnmpUseDefault(false) & .setSnmpTimeout({1}), set SNMP Strs (WR:{2}, RD:{3}), etc\n  => verifying: .setSnmpTimeout()={4}, .getSnmpGetString={5}, .getSnmpSetString={6}, etc", M
								, snmpTimeOut, snmpWriteCommString, snmpReadCommString, myConfigObj.getSnmpTimeout(), myConfigObj.getSnmpGetString(), myConfigObj.getSnmpSetString() );
		}

		errSshCreds = 0;
		myConfigObj.setSshEnable(sshEnabledState);
		if (! sshEnabledState) {
			if (trFine) dbg.fine("{0} .setSshEnable(false) => verifying: .getSshEnable()={1}", M, new Boolean(myConfigObj.getSshEnable()));
		} else
			if (sshNotApplicable) {   // user has requested NOT to save SSH values
				// Only the default flag is stored. The SSH user and password already in the config
				// object are left as they were.
				myConfigObj.setSshUseDefault(true);
				if (trFine) dbg.fine("{0} .setSshUseDefault(true) => verifying: .getSshUser()={1}", M, myConfigObj.getSshUser());
			}
			else {
				// user, password and a matching confirmation are all required
				myConfigObj.setSshUseDefault(false);
				// The checks run in order and the first failure wins: an empty user gives 1, then
				// an empty password gives 2, then a mismatch gives 3. Example: user "u" with
				// password "" gives ERR_NO_PW.
				if (sshUser.equals("")) {
					if (trWarn) dbg.warning("{0} no SSH user specified (sshUser={1}) ***", M, sshUser);
					errSshCreds = ERR_NO_USER;
					noProblem = false;
				} else
					if (sshPass.equals("")) {
						if (trWarn) dbg.warning("{0} no SSH pw specified (sshPass={1}) ***", M, sshPass);
						errSshCreds = ERR_NO_PW;
						noProblem = false;
					} else
						if (! sshPass.equals(sshPassConfirm)) {
							if (trWarn) dbg.warning("{0} cannot confirm SSH password! ***", M);
							errSshCreds = ERR_PW_MISMATCH;
							noProblem = false;
						}
						else {
							errSshCreds = 0;
							myConfigObj.setSshUser(sshUser);
							myConfigObj.setSshPassword(sshPass);
							if (trFine) dbg.fine("{0} .setSshUseDefault(false) & .setSshUser({1}), etc => verifying: .getSshUser()={2}", M, sshUser, myConfigObj.getSshUser());
						}
			}

		// The flag is copied as a boolean. The device path uses it to decide whether
		// identifyASystem runs.
		if (runIdentification) {
			myConfigObj.setRunIdentification(true);
			if (trFine) dbg.fine("{0} .setRunIdentification(true) => verifying: .getRunIdentification()={1}", M, new Boolean(myConfigObj.getRunIdentification()));
		}
		else {
			myConfigObj.setRunIdentification(false);
			if (trFine) dbg.fine("{0} .setRunIdentification(false) => verifying: .getRunIdentification()={1}", M, new Boolean(myConfigObj.getRunIdentification()));
		}
		if (trFine) dbg.fine("EXIT {0}", M);
		// True only when no range, number, WBEM confirmation or SSH check failed.
		return noProblem;
	}

//////////////////////////////////////////////////////////// END POST-related methods //////////////////////////////////////////////////////////////

/////////////////////////////////////////////////////////////////////////// BEGIN common getters ///////////////////////////////////////////////////////

	public int getIcmpTimeoutError() {
		// Returns the code left by the last update call: 0 for none, ERR_NOT_NUMBER, or
		// ERR_OUT_OF_RANGE.
		return errIcmpTimeout;
	}
	public int getIcmpRetriesError() {
		return errIcmpRetries;
	}
	public int getSnmpTimeoutError() {
		return errSnmpTimeout;
	}
	public int getSnmpRetriesError() {
		return errSnmpRetries;
	}
	/**
	 * Returns 0 or ERR_PW_MISMATCH; no other code is ever assigned to this field.
	 */
	public int getWbemCredentialError() {
		return errWbemCreds;
	}
	public int getSshCredentialError() {
		return errSshCreds;
	}

	/**
	 * The name is recomputed on every call and becomes "" when there is no device. initialize
	 * calls it only to cache devName for its log messages.
	 */
	public String getDevName() {
		if (null != myDev)
			devName = myDev.getDeviceNameStandard();
		else devName = "";
		return devName;
	}

//////////////////////////////////////////////////////////// END common getters //////////////////////////////////////////////////////////////////////////////////////////////

////////////////// BEGIN ICMP-property getters/setters /////////////////////////

	/** Returns String "checked" or "" to the JSP depending on whether the pertinent entry in the config is enabled or disabled */
	public String getIcmpEnabledState() {
		// The enabled state is read only from the config object, so on the node page this returns
		// "" and also resets the field to false. A call made after the form setters and before an
		// update method therefore replaces the posted value.
		if (null != myConfigObj)
			icmpEnabledState = myConfigObj.getIcmpEnable();
		else icmpEnabledState = false;
		if (dbg.check(20)) dbg.finer(" DPSB.getIcmpEnabledState()-- icmpEnabledState={0}", new Boolean(icmpEnabledState));
		if (icmpEnabledState == true) return "checked";
		else return "";
	}
	/** Enables ICMP when the checkbox value is "on" */
	public void setIcmpEnabledState(String updateIcmp) {
		// The value is compared ignoring case, so "ON" also enables; every other value disables. A
		// null argument throws NullPointerException.
		if (updateIcmp.equalsIgnoreCase("on")) icmpEnabledState = true;
		else icmpEnabledState = false;
		if (dbg.check(20)) dbg.finer("  DPSB.setIcmpEnabledState()={0}", updateIcmp);
	}
	/** Disables ICMP when the value is "true" */
	public void setIcmpDisabled(String icmpDisabled) {
		// This is the inverse form: "true" in any case disables, and anything else enables.
		if (icmpDisabled.equalsIgnoreCase("true")) icmpEnabledState = false;
		else icmpEnabledState = true;
		if (dbg.check(20)) dbg.finer("  DPSB.setIcmpDisabled()={0}", icmpDisabled);
	}

	/** Returns "checked" if the ICMP defaults are used, else "" */
	public String getIcmpUseDefault() {
		// On a device, defaults count only if both ICMP bits are set. Example: default timeout
		// with custom retries gives false, so "" is returned. Like the other getters here, it
		// overwrites icmpUseDefault as a side effect.
		if (null != myDev) icmpUseDefault = ((myDev.getDefaultsMask(32))&&(myDev.getDefaultsMask(16)));
		else if (null != myConfigObj) icmpUseDefault = myConfigObj.getIcmpUseDefault();
		else icmpUseDefault = true;
		if (dbg.check(20)) dbg.finer(" DPSB.getIcmpUseDefault()-- icmpUseDefault={0}", new Boolean(icmpUseDefault));
		if (icmpUseDefault == true) return "checked";
		else return "";
	}
	public String getIcmpUseCustom() {
		// This mirrors getIcmpUseDefault with the result inverted, for the custom radio button.
		if (null != myDev) icmpUseDefault = ((myDev.getDefaultsMask(32))&&(myDev.getDefaultsMask(16)));
		else if (null != myConfigObj) icmpUseDefault = myConfigObj.getIcmpUseDefault();
		else icmpUseDefault = true;
		if (dbg.check(20)) dbg.finer(" DPSB.getIcmpUseCustom()-- icmpUseDefault={0}", new Boolean(icmpUseDefault));
		if (icmpUseDefault == true) return "";
		else return "checked";
	}
	public String getIcmpUseValsOrDefaults() {
		// Returns "default" or "custom", the same words setIcmpUseValsOrDefaults understands.
		if (null != myDev) icmpUseDefault = ((myDev.getDefaultsMask(32))&&(myDev.getDefaultsMask(16)));
		else if (null != myConfigObj) icmpUseDefault = myConfigObj.getIcmpUseDefault();
		else icmpUseDefault = true;
		if (dbg.check(20)) dbg.finer(" DPSB.getIcmpUseValsOrDefaults()-- icmpUseDefault={0}", new Boolean(icmpUseDefault));
		if (icmpUseDefault == true) icmpUseValsOrDefaults = "default";
		else icmpUseValsOrDefaults = "custom";
		return icmpUseValsOrDefaults;
	}
	public void setIcmpUseValsOrDefaults(String icmpUseValsOrDefaults) {
		this.icmpUseValsOrDefaults = icmpUseValsOrDefaults;
		// Only "custom" in any case selects custom values. Any other value, such as "default" or
		// "x", selects the defaults.
		if (icmpUseValsOrDefaults.equalsIgnoreCase("custom")) icmpUseDefault = false;
		else icmpUseDefault = true;
		if (dbg.check(20)) dbg.finer("  DPSB.setIcmpUseValsOrDefaults()-- icmpUseDefault={0}, since icmpUseValsOrDefaults={1}", new Boolean(icmpUseDefault), icmpUseValsOrDefaults);
	}
	/** Returns the default ICMP Timeout from the global settings, clamped to the allowed range */
	public String getIcmpTimeOutDefault() {
		// The property value is clamped by numCheck. Example: 200 becomes "120" with a logged
		// warning, and 0 becomes "1".
		int t = GlobalSettings.getPropertyAsInt("IcmpTimeout", 5);
		    icmpTimeOutDefault = numCheck("icmpTimeOutDefault", ("IcmpTimeout(fr globalSettings.props)"), t, ICMP_TIMEOUT_MIN, ICMP_TIMEOUT_MAX);
		return icmpTimeOutDefault;
	}
	/** Returns the ICMP Timeout of the device, or of the config object when there is no device */
	public String getIcmpTimeOut() {
		// With neither a device nor a config object, the field keeps its last value, which is ""
		// initially or whatever was posted.
		if (null != myDev)
			icmpTimeOut = String.valueOf(myDev.getIcmpTimeOut());
		else if (null != myConfigObj) icmpTimeOut = myConfigObj.getIcmpTimeout();
		if (dbg.check(20)) dbg.finer("  DPSB.getIcmpTimeOut()={0}", icmpTimeOut);
		return icmpTimeOut;
	}
	public void setIcmpTimeOut(String icmpTimeOut) {
		// Trimmed so that numberError and parseInt accept input such as " 7 ".
		this.icmpTimeOut = icmpTimeOut.trim();
		if (dbg.check(20)) dbg.finer("  DPSB.setIcmpTimeOut()={0}", icmpTimeOut);
	}
	public String getIcmpRetriesDefault() {
		int t = GlobalSettings.getPropertyAsInt("IcmpRetries", 2);
		    // The same clamping applies to retries. Example: a property value of -3 becomes "0"
		    // and 15 becomes "10".
		    icmpRetriesDefault = numCheck("icmpRetriesDefault", ("IcmpRetries(fr globalSettings.props)"), t, ICMP_RETRIES_MIN, ICMP_RETRIES_MAX);
		return icmpRetriesDefault;
	}
	public String getIcmpRetries() {
		if (null != myDev)
			icmpRetries = String.valueOf(myDev.getIcmpRetry());
		else if (null != myConfigObj) icmpRetries = myConfigObj.getIcmpRetries();
		return icmpRetries;
	}
	public void setIcmpRetries(String icmpRetries) {
		this.icmpRetries = icmpRetries.trim();
	}
////////////////// END ICMP-property getters/setters /////////////////////////////

////////////////// BEGIN SNMP-property getters/setters /////////////////////////

	/** Returns String "checked" or "" to the JSP depending on whether the pertinent entry in the config is enabled or disabled */
	public String getSnmpEnabledState() {
		if (null != myConfigObj)
			snmpEnabledState = myConfigObj.getSnmpEnable();
		else snmpEnabledState = false;
		if (dbg.check(20)) dbg.finer(" DPSB.getSnmpEnabledState()-- snmpEnabledState={0}", new Boolean(snmpEnabledState));
		if (snmpEnabledState == true) return "checked";
		else return "";
	}
	/** Enables SNMP when the checkbox value is "on" */
	public void setSnmpEnabledState(String updateSnmp) {
		if (updateSnmp.equalsIgnoreCase("on")) snmpEnabledState = true;
		else snmpEnabledState = false;
		if (dbg.check(20)) dbg.finer("  DPSB.setSnmpEnabledState()={0}", updateSnmp);
	}
	/** Disables SNMP when the value is "true" */
	public void setSnmpDisabled(String snmpDisabled) {
		if (snmpDisabled.equalsIgnoreCase("true")) snmpEnabledState = false;
		else snmpEnabledState = true;
		if (dbg.check(20)) dbg.finer("  DPSB.setSnmpDisabled()={0}", snmpDisabled);
	}

	/** Returns "checked" if the SNMP defaults are used, else "" */
	public String getSnmpUseDefault() {
		// On a device, defaults count only if all four SNMP bits (8, 4, 1, 2) are set; any single
		// cleared bit shows the settings as custom.
		if (null != myDev) snmpUseDefault = ((myDev.getDefaultsMask(8))&&(myDev.getDefaultsMask(4))
						&&(myDev.getDefaultsMask(1))&&(myDev.getDefaultsMask(2)));
		else if (null != myConfigObj) snmpUseDefault = myConfigObj.getSnmpUseDefault();
		else snmpUseDefault = true;
		if (dbg.check(20)) dbg.finer(" DPSB.getSnmpUseDefault()-- snmpUseDefault={0}", new Boolean(snmpUseDefault));
		if (snmpUseDefault == true) return "checked";
		else return "";
	}
	public String getSnmpUseCustom() {
		if (null != myDev) snmpUseDefault = ((myDev.getDefaultsMask(8))&&(myDev.getDefaultsMask(4))
						&&(myDev.getDefaultsMask(1))&&(myDev.getDefaultsMask(2)));
		else if (null != myConfigObj) snmpUseDefault = myConfigObj.getSnmpUseDefault();
		else snmpUseDefault = true;
		if (dbg.check(20)) dbg.finer(" DPSB.getSnmpUseCustom()-- snmpUseDefault={0}", new Boolean(snmpUseDefault));
		if (snmpUseDefault == true) return "";
		else return "checked";
	}
	public String getSnmpUseValsOrDefaults() {
		if (null != myDev) snmpUseDefault = ((myDev.getDefaultsMask(8))&&(myDev.getDefaultsMask(4))
						&&(myDev.getDefaultsMask(1))&&(myDev.getDefaultsMask(2)));
		else if (null != myConfigObj) snmpUseDefault = myConfigObj.getSnmpUseDefault();
		else snmpUseDefault = true;
		if (dbg.check(20)) dbg.finer(" DPSB.getSnmpUseValsOrDefaults()-- snmpUseDefault={0}", new Boolean(snmpUseDefault));
		if (snmpUseDefault == true) snmpUseValsOrDefaults = "default";
		else snmpUseValsOrDefaults = "custom";
		return snmpUseValsOrDefaults;
	}
	public void setSnmpUseValsOrDefaults(String snmpUseValsOrDefaults) {
		this.snmpUseValsOrDefaults = snmpUseValsOrDefaults;
		if (snmpUseValsOrDefaults.equalsIgnoreCase("custom")) snmpUseDefault = false;
		else snmpUseDefault = true;
		if (dbg.check(20)) dbg.finer("  DPSB.setSnmpUseValsOrDefaults()-- snmpUseDefault={0}, since snmpUseValsOrDefaults={1}", new Boolean(snmpUseDefault), snmpUseValsOrDefaults);
	}

	/** Returns the default SNMP Timeout from the global settings, clamped to the allowed range */
	public String getSnmpTimeOutDefault() {
		int t = GlobalSettings.getPropertyAsInt("NetworkTimeout", 5);
			 // Uses the NetworkTimeout property, clamped to the SNMP timeout range.
			 snmpTimeOutDefault = numCheck("snmpTimeOutDefault", "NetworkTimeout(fr globalSettings.props)", t, SNMP_TIMEOUT_MIN, SNMP_TIMEOUT_MAX);
		return snmpTimeOutDefault;
	}
	/** Returns the SNMP Timeout of the device, or of the config object when there is no device */
	public String getSnmpTimeOut() {
		if (null != myDev)
			snmpTimeOut = String.valueOf(myDev.getSnmpTimeOut());
		else if (null != myConfigObj) snmpTimeOut = myConfigObj.getSnmpTimeout();
		return snmpTimeOut;
	}
	public void setSnmpTimeOut(String snmpTimeOut) {
		this.snmpTimeOut = snmpTimeOut.trim();
	}

	public String getSnmpRetriesDefault() {
		int t = GlobalSettings.getPropertyAsInt("NetworkRetries", 2);
			 snmpRetriesDefault = numCheck("snmpRetriesDefault", "NetworkRetries(fr globalSettings.props)", t, SNMP_RETRIES_MIN, SNMP_RETRIES_MAX);
		return snmpRetriesDefault;
	}
	public String getSnmpRetries() {
		if (null != myDev)
			snmpRetries = String.valueOf(myDev.getSnmpRetry());
		else if (null != myConfigObj) snmpRetries = myConfigObj.getSnmpRetries();
		return snmpRetries;
	}
	public void setSnmpRetries(String snmpRetries) {
		this.snmpRetries = snmpRetries.trim();
	}

	public String getSnmpReadCommStringDefault() {
		// This single default is also the fallback text when no default SNMP credential list is
		// found.
		snmpReadCommStringDefault = MxNodeSecurityHandler.getDefaultSnmpReadCommunity();
		return snmpReadCommStringDefault;
	}
	public String getSnmpReadCommStringDefaults() {
		// Returns the list text built in setDefaultSnmpWbemCredentials, or "" before it has run.
		if (null != defSnmpReadCommStrs) return defSnmpReadCommStrs.toString();
		return "";
	}
	public String getSnmpReadCommString() {
		if (null != myDev)
			snmpReadCommString = MxNodeSecurityHandler.getSnmpMonitorCommunityString(myDev);
		else if (null != myConfigObj) snmpReadCommString = myConfigObj.getSnmpGetString();
		if (dbg.check(20)) dbg.finer("  DPSB.getSnmpReadCommString()={0}", snmpReadCommString);
		return snmpReadCommString;
	}
	public void setSnmpReadCommString(String snmpReadCommString) {
		boolean tr=dbg.check(20);
		// Either call order ends with "" when blanking is requested. If this setter runs after
		// setSnmpReadStrBlank, it sees the flag. If it runs before, setSnmpReadStrBlank clears the
		// field itself.
		if (snmpReadStrBlank) {
			this.snmpReadCommString = ""; if (tr) dbg.finer("  DPSB.setSnmpReadCommString()=\"\" instead of \"{0}\" since this.snmpReadStrBlank={1}", snmpReadCommString, new Boolean(snmpReadStrBlank));
		} else {
			this.snmpReadCommString = snmpReadCommString; if (tr) dbg.finer("  DPSB.setSnmpReadCommString()={0}", snmpReadCommString);
		}
	}
	public void setSnmpReadStrBlank(String snmpReadStrBlank) {
		// The flag stays true across requests on a reused bean until a value other than "true" is
		// posted.
		if (snmpReadStrBlank.equalsIgnoreCase("true")) { this.snmpReadStrBlank = true; snmpReadCommString=""; }
		else this.snmpReadStrBlank = false;
		if (dbg.check(20)) dbg.finer("  DPSB.setSnmpReadStrBlank()={0}, this.snmpReadStrBlank={1} => this.snmpReadCommString=\"{2}\"", snmpReadStrBlank, new Boolean(this.snmpReadStrBlank), snmpReadCommString);
	}
	public String getSnmpWriteCommStringDefault() {
		snmpWriteCommStringDefault = MxNodeSecurityHandler.getDefaultSnmpWriteCommunity();
		return snmpWriteCommStringDefault;
	}
	public String getSnmpWriteCommString() {
		if (null != myDev)
			snmpWriteCommString = MxNodeSecurityHandler.getSnmpControlCommunityString(myDev);
		else if (null != myConfigObj) snmpWriteCommString = myConfigObj.getSnmpSetString();
		if (dbg.check(20)) dbg.finer("  DPSB.getSnmpWriteCommString()={0}", snmpWriteCommString);
		return snmpWriteCommString;
	}
	public void setSnmpWriteCommString(String snmpWriteCommString) {
		boolean tr=dbg.check(20);
		// Handles the write community the same way as the read setter: the blank flag, in either
		// call order, leaves "".
		if (snmpWriteStrBlank) {
			this.snmpWriteCommString = ""; if (tr) dbg.finer("  DPSB.setSnmpWriteCommString()=\"\" instead of \"{0}\" since this.snmpWriteStrBlank=\"{1}\"", snmpWriteCommString, new Boolean(snmpWriteStrBlank));
		} else {
			this.snmpWriteCommString = snmpWriteCommString; if (tr) dbg.finer("  DPSB.setSnmpWriteCommString()={0}", snmpWriteCommString);
		}
	}
	public void setSnmpWriteStrBlank(String snmpWriteStrBlank) {
		if (snmpWriteStrBlank.equalsIgnoreCase("true")) { this.snmpWriteStrBlank = true; snmpWriteCommString=""; }
		else this.snmpWriteStrBlank = false;
		if (dbg.check(20)) dbg.finer("  DPSB.setSnmpWriteStrBlank()={0}, this.snmpWriteStrBlank={1} => this.snmpWriteCommString=\"{2}\"", snmpWriteStrBlank, new Boolean(this.snmpWriteStrBlank), snmpWriteCommString);
	}

/////////////////////////////////////////////////////////////////////////// END SNMP getters/setters  ///////////////////////////////////////////////////////

////////////////////////////////////////////////////////////////////////// BEGIN WBEM getters/setters /////////////////////////////////////////////////////

	/** Returns String "checked" or "" to the JSP depending on whether the pertinent entry in the config is enabled or disabled */
	public String getWbemEnabledState() {
		if (null != myConfigObj)
			wbemEnabledState = myConfigObj.getWbemEnable();
		else wbemEnabledState = false;
		if (dbg.check(20)) dbg.finer(" DPSB.getWbemEnabledState()-- wbemEnabledState={0}", new Boolean(wbemEnabledState));
		if (wbemEnabledState == true) return "checked";
		else return "";
	}
	/** Enables WBEM when the checkbox value is "on" */
	public void setWbemEnabledState(String updateWbem) {
		if (updateWbem.equalsIgnoreCase("on")) wbemEnabledState = true;
		else wbemEnabledState = false;
		if (dbg.check(20)) dbg.finer("  DPSB.setWbemEnabledState()={0}", updateWbem);
	}
	/** Disables WBEM when the value is "true" */
	public void setWbemDisabled(String wbemDisabled) {
		if (wbemDisabled.equalsIgnoreCase("true")) wbemEnabledState = false;
		else wbemEnabledState = true;
		if (dbg.check(20)) dbg.finer("  DPSB.setWbemDisabled()={0}", wbemDisabled);
	}

	public String getWbemUseDefault() {
		// On a device, WBEM defaults count only when both the user bit 64 and the password bit 128
		// are set.
		if (null != myDev) wbemUseDefault = (myDev.getDefaultsMask(128)&&myDev.getDefaultsMask(64));
		else if (null != myConfigObj) wbemUseDefault = myConfigObj.getWbemUseDefault();
		else wbemUseDefault = true;
		if (dbg.check(20)) dbg.finer(" DPSB.getWbemUseDefault()-- wbemUseDefault={0}", new Boolean(wbemUseDefault));
		if (wbemUseDefault == true) return "checked";
		else return "";
	}
	public String getWbemUseCustom() {
		if (null != myDev) wbemUseDefault = (myDev.getDefaultsMask(128)&&myDev.getDefaultsMask(64));
		else if (null != myConfigObj) wbemUseDefault = myConfigObj.getWbemUseDefault();
		else wbemUseDefault = true;
		if (dbg.check(20)) dbg.finer(" DPSB.getWbemUseCustom()-- wbemUseDefault={0}", new Boolean(wbemUseDefault));
		if (wbemUseDefault == true) return "";
		else return "checked";
	}
	public String getWbemUseValsOrDefaults() {
		if (null != myDev) wbemUseDefault = (myDev.getDefaultsMask(128)&&myDev.getDefaultsMask(64));
		else if (null != myConfigObj) wbemUseDefault = myConfigObj.getWbemUseDefault();
		else wbemUseDefault = true;
		if (dbg.check(20)) dbg.finer(" DPSB.getWbemUseValsOrDefaults()-- wbemUseDefault={0}", new Boolean(wbemUseDefault));
		if (wbemUseDefault == true) wbemUseValsOrDefaults = "default";
		else wbemUseValsOrDefaults = "custom";
		return wbemUseValsOrDefaults;
	}
	/**
	 * Only "custom" in any case selects custom WBEM credentials. Any other value selects the
	 * defaults, and updateDevSettings then sets bits 64 and 128.
	 */
	public void setWbemUseValsOrDefaults(String wbemUseValsOrDefaults) {
		this.wbemUseValsOrDefaults = wbemUseValsOrDefaults;
		if (wbemUseValsOrDefaults.equalsIgnoreCase("custom")) wbemUseDefault = false;
		else wbemUseDefault = true;
		if (dbg.check(20)) dbg.finer("  DPSB.setWbemUseValsOrDefaults()-- wbemUseDefault={0}, since wbemUseValsOrDefaults={1}", new Boolean(wbemUseDefault), wbemUseValsOrDefaults);
	}

	public void setWbemCredCertBlank(int i, String wbemCredBlnk) {
		// Blanking clears every posted field of slot i. The later per-slot setters see the flag
		// and store "". An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		if (wbemCredBlnk.equalsIgnoreCase("true")) { wbemCredBlank[i] = true; wbemPortNew[i]=""; wbemUser[i] = ""; wbemPass[i] = ""; wbemPassConfirm[i] = ""; wbemCertNew[i] = "";    }
		else wbemCredBlank[i] = false;
		if (dbg.check(20)) dbg.finer("  DPSB.setWbemCredCertBlank({0}, {1})==> this.wbemCredBlank[{0}]={2}", new Integer(i), wbemCredBlnk, new Boolean(wbemCredBlank[i]));
	}
	/**
	 * The five fixed-index wrappers give the form a separate property name for each slot.
	 */
	public void setwbemCred0Blank(String wbemCredBlnk) {
		setWbemCredCertBlank(0, wbemCredBlnk);
	}
	public void setwbemCred1Blank(String wbemCredBlnk) {
		setWbemCredCertBlank(1, wbemCredBlnk);
	}
	public void setwbemCred2Blank(String wbemCredBlnk) {
		setWbemCredCertBlank(2, wbemCredBlnk);
	}
	public void setwbemCred3Blank(String wbemCredBlnk) {
		setWbemCredCertBlank(3, wbemCredBlnk);
	}
	public void setwbemCred4Blank(String wbemCredBlnk) {
		setWbemCredCertBlank(4, wbemCredBlnk);
	}
	public String getWbemPort(int i) {
		// On the task page the value is refreshed from the config object. On the node page it
		// returns the port loaded in initialize, not the posted wbemPortNew.
		if (null == myDev && null != myConfigObj) {
			wbemPort[i] = myConfigObj.getWbemPort(i);
			if (dbg.check(20)) dbg.finer(" DPSB.getWbemPort({0}) rtn \"{1}\"", new Integer(i), wbemPort[i]);
		}
		return checkDomainAcct (wbemPort[i]);
	}
	/**
	 * The posted port goes to wbemPortNew, so the displayed stored port and the saved new port are
	 * separate fields.
	 */
	public void setWbemPortNew(int i, String port) {
		boolean tr=dbg.check(20);
		if (wbemCredBlank[i]) {
			wbemPortNew[i] = "";
		}
		else wbemPortNew[i] = port;
		if (tr) dbg.finer("  DPSB.setWbemPortNew({0}, {1})=\"{2}\" since this.wbemCredBlank[{0}]={3}", new Integer(i), port, wbemPortNew[i], new Boolean(wbemCredBlank[i]));
	}
	public void setWbemPort0(String port) {
		setWbemPortNew(0, port);
	}
	public void setWbemPort1(String port) {
		setWbemPortNew(1, port);
	}
	public void setWbemPort2(String port) {
		setWbemPortNew(2, port);
	}
	public void setWbemPort3(String port) {
		setWbemPortNew(3, port);
	}
	public void setWbemPort4(String port) {
		setWbemPortNew(4, port);
	}
	public String getWbemUserDefault() {
		wbemUserDefault = MxNodeSecurityHandler.getDefaultWbemUserName();
		return wbemUserDefault;
	}
	public String getWbemUserDefaults() {
		// Returns the list text built in setDefaultSnmpWbemCredentials, or "" before it has run.
		if (null != defWbemUsers) return defWbemUsers.toString();
		return "";
	}
	public String getWbemUser(int i) {
		// On the task page the user is refreshed from the config object. Otherwise it returns the
		// loaded or posted value.
		if (null == myDev && null != myConfigObj) {
			wbemUser[i] = myConfigObj.getWbemUser(i);
			if (dbg.check(20)) dbg.finer(" DPSB.getWbemUser({0}) rtn \"{1}\"", new Integer(i), wbemUser[i]);
		}
		return checkDomainAcct (wbemUser[i]);
	}
	/**
	 * Each slot's user setter stores "" while that slot's blank flag is set, and otherwise stores
	 * the posted text as is.
	 */
	public void setWbemUser0(String user) {
		boolean tr=dbg.check(20);
		if (wbemCredBlank[0]) {
			wbemUser[0] = ""; if (tr) dbg.finer("  DPSB.setWbemUser0()=\"\" instead of {0} since this.wbemCredBlank[0]={1}", user, new Boolean(wbemCredBlank[0]));
		} else {
			wbemUser[0] = user; if (tr) dbg.finer("  DPSB.setWbemUser0()={0}", user);
		}
	}
	public void setWbemUser1(String user) {
		boolean tr=dbg.check(20);
		if (wbemCredBlank[1]) {
			wbemUser[1] = ""; if (tr) dbg.finer("  DPSB.setWbemUser1()=\"\" instead of {0} since this.wbemCredBlank[1]={1}", user, new Boolean(wbemCredBlank[1]));
		} else {
			wbemUser[1] = user; if (tr) dbg.finer("  DPSB.setWbemUser1()={0}", user);
		}
	}
	public void setWbemUser2(String user) {
		boolean tr=dbg.check(20);
		if (wbemCredBlank[2]) {
			wbemUser[2] = ""; if (tr) dbg.finer("  DPSB.setWbemUser2()=\"\" instead of {0} since this.wbemCredBlank[2]={1}", user, new Boolean(wbemCredBlank[2]));
		} else {
			wbemUser[2] = user; if (tr) dbg.finer("  DPSB.setWbemUser2()={0}", user);
		}
	}
	public void setWbemUser3(String user) {
		boolean tr=dbg.check(20);
		if (wbemCredBlank[3]) {
			wbemUser[3] = ""; if (tr) dbg.finer("  DPSB.setWbemUser3()=\"\" instead of {0} since this.wbemCredBlank[3]={1}", user, new Boolean(wbemCredBlank[3]));
		} else {
			wbemUser[3] = user; if (tr) dbg.finer("  DPSB.setWbemUser3()={0}", user);
		}
	}
	public void setWbemUser4(String user) {
		boolean tr=dbg.check(20);
		// Slot 4 stores the value first and then applies the blank rule, so the end result matches
		// the other slot setters.
		wbemUser[4] = user; if (tr) dbg.finer(" DPSB.setWbemUser4({0})", user);
		if (wbemCredBlank[4]) {
			wbemUser[4] = ""; if (tr) dbg.finer("  DPSB.setWbemUser4()=\"\" instead of {0} since this.wbemCredBlank[4]={1}", user, new Boolean(wbemCredBlank[4]));
		} else {
			wbemUser[4] = user; if (tr) dbg.finer("  DPSB.setWbemUser4()={0}", user);
		}
	}
	public String getWbemPassDefault() {
		wbemPassDefault = MxNodeSecurityHandler.getDefaultWbemPassword();
		return wbemPassDefault;
	}
	public String getWbemPass(int i) {
		// Returns the marker instead of a non-empty stored password.
		return pwForPage(wbemPass[i]);
	}
	public String getWbemCert(int i) {
		// Returns the stored certificate name loaded for display, not the posted choice.
		return wbemCert[i];
	}
	/** Selects the default WBEM certificate when the checkbox is "on" and the credential is not blanked */
	public void setWbemCertNew(int i, String certUse) {
		boolean tr=dbg.check(20);
		if (!wbemCredBlank[i]) {
			// Only "on" in any case selects the default certificate. Other values leave
			// wbemCertNew as it was, which is "" after initialize or after blanking.
			if (certUse.equalsIgnoreCase("on")) wbemCertNew[i] = MxKeystore.DEFAULT_WBEM_CERT_NAME;
		}
		if (tr) dbg.finer("  DPSB.setWbemCertNew({0}, {1})=\"{2}\" since this.wbemCredBlank[{0}]={3}", new Integer(i), certUse, wbemCertNew[i], new Boolean(wbemCredBlank[i]));
	}
	public void setWbemCert0(String certUse) {
		setWbemCertNew(0, certUse);
	}
	public void setWbemCert1(String certUse) {
		setWbemCertNew(1, certUse);
	}
	public void setWbemCert2(String certUse) {
		setWbemCertNew(2, certUse);
	}
	public void setWbemCert3(String certUse) {
		setWbemCertNew(3, certUse);
	}
	public void setWbemCert4(String certUse) {
		setWbemCertNew(4, certUse);
	}
	/**
	 * Both the marker and null keep the password loaded in initialize. Example: a posted marker
	 * leaves wbemPass[0] unchanged, while "newpw" replaces it.
	 */
	public void setWbemPass0(String pw) {
		boolean tr=dbg.check(15);
		if (wbemCredBlank[0]) {
			wbemPass[0] = ""; if (tr) dbg.fine("  DPSB.setWbemPass0()=\"\" instead of ******* since this.wbemCredBlank[0]={0}", new Boolean(wbemCredBlank[0]));
		} else {
			if (null != pw) {
				if (!pw.equals(fieldUntouchedPw)) {
					wbemPass[0] = pw; if (tr) dbg.fine(" DPSB.setWbemPass0()-- set wbemPw0 to input PW, as it differs from UNTOUCHED_PW_MARKER (refPW)");
				}
				else { if (tr) dbg.fine(" DPSB.setWbemPass0()-- discarded input PW as it is either null or unchanged (i.e. == UNTOUCHED_PW_MARKER)"); }
			}
			else { if (tr) dbg.fine(" DPSB.setWbemPass0()-- discarded input PW as it is either null or unchanged (i.e. == UNTOUCHED_PW_MARKER)"); }
		}
	}
	/**
	 * Slots 1 to 4 follow the same rules as setWbemPass0: blank wins, and the marker or null keeps
	 * the stored password.
	 */
	public void setWbemPass1(String pw) {
		boolean tr=dbg.check(15);
		if (wbemCredBlank[1]) {
			wbemPass[1] = ""; if (tr) dbg.fine("  DPSB.setWbemPass1()=\"\" instead of ******* since this.wbemCredBlank[1]={0}", new Boolean(wbemCredBlank[1]));
		} else {
			if (null != pw) {
				if (!pw.equals(fieldUntouchedPw)) {
					wbemPass[1] = pw; if (tr) dbg.fine(" DPSB.setWbemPass1()-- set wbemPw1 to input PW, as it differs from UNTOUCHED_PW_MARKER (refPW)");
				}
				else { if (tr) dbg.fine(" DPSB.setWbemPass1()-- discarded input PW as it is either null or unchanged (i.e. == UNTOUCHED_PW_MARKER)"); }
			}
			else { if (tr) dbg.fine(" DPSB.setWbemPass1()-- discarded input PW as it is either null or unchanged (i.e. == UNTOUCHED_PW_MARKER)"); }
		}
	}
	public void setWbemPass2(String pw) {
		boolean tr=dbg.check(15);
		if (wbemCredBlank[2]) {
			wbemPass[2] = ""; if (tr) dbg.fine("  DPSB.setWbemPass2()=\"\" instead of ******* since this.wbemCredBlank[2]={0}", new Boolean(wbemCredBlank[2]));
		} else {
			if (null != pw) {
				if (!pw.equals(fieldUntouchedPw)) {
					wbemPass[2] = pw; if (tr) dbg.fine(" DPSB.setWbemPass2()-- set wbemPw2 to input PW, as it differs from UNTOUCHED_PW_MARKER (refPW)");
				}
				else { if (tr) dbg.fine(" DPSB.setWbemPass2()-- discarded input PW as it is either null or unchanged (i.e. == UNTOUCHED_PW_MARKER)"); }
			}
			else { if (tr) dbg.fine(" DPSB.setWbemPass2()-- discarded input PW as it is either null or unchanged (i.e. == UNTOUCHED_PW_MARKER)"); }
		}
	}
	public void setWbemPass3(String pw) {
		boolean tr=dbg.check(15);
		if (wbemCredBlank[3]) {
			wbemPass[3] = ""; if (tr) dbg.fine("  DPSB.setWbemPass3()=\"\" instead of ******* since this.wbemCredBlank[3]={0}", new Boolean(wbemCredBlank[3]));
		} else {
			if (null != pw) {
				if (!pw.equals(fieldUntouchedPw)) {
					wbemPass[3] = pw; if (tr) dbg.fine(" DPSB.setWbemPass3()-- set wbemPw3 to input PW, as it differs from UNTOUCHED_PW_MARKER (refPW)");
				}
				else { if (tr) dbg.fine(" DPSB.setWbemPass3()-- discarded input PW as it is either null or unchanged (i.e. == UNTOUCHED_PW_MARKER)"); }
			}
			else { if (tr) dbg.fine(" DPSB.setWbemPass3()-- discarded input PW as it is either null or unchanged (i.e. == UNTOUCHED_PW_MARKER)"); }
		}
	}
	public void setWbemPass4(String pw) {
		boolean tr=dbg.check(15);
		if (wbemCredBlank[4]) {
			wbemPass[4] = ""; if (tr) dbg.fine("  DPSB.setWbemPass4()=\"\" instead of ******* since this.wbemCredBlank[4]={0}", new Boolean(wbemCredBlank[4]));
		} else {
			if (null != pw) {
				if (!pw.equals(fieldUntouchedPw)) {
					wbemPass[4] = pw; if (tr) dbg.fine(" DPSB.setWbemPass4()-- set wbemPw4 to input PW, as it differs from UNTOUCHED_PW_MARKER (refPW)");
				}
				else { if (tr) dbg.fine(" DPSB.setWbemPass4()-- discarded input PW as it is either null or unchanged (i.e. == UNTOUCHED_PW_MARKER)"); }
			}
			else { if (tr) dbg.fine(" DPSB.setWbemPass4()-- discarded input PW as it is either null or unchanged (i.e. == UNTOUCHED_PW_MARKER)"); }
		}
	}
	public String getWbemPassConfirm(int i) {
		return pwForPage(wbemPassConfirm[i]);
	}
	/**
	 * When the marker or null is posted, this copies whatever wbemPass[0] holds at that moment.
	 * The result therefore depends on whether setWbemPass0 has already run, and a changed password
	 * with an untouched confirmation matches only if it has.
	 */
	public void setWbemPass0Confirm(String pw) {
		if (wbemCredBlank[0]) {
			wbemPassConfirm[0] = ""; if (dbg.check(20)) dbg.finer("  DPSB.setWbemPassConfirm0()=\"\" instead of ******* since this.wbemCredBlank[0]={0}", new Boolean(wbemCredBlank[0]));
		} else {
			if (null != pw)
				if (!pw.equals(fieldUntouchedPw)) wbemPassConfirm[0] = pw;
				else wbemPassConfirm[0] = wbemPass[0];
			else wbemPassConfirm[0] = wbemPass[0];
		}
	}
	/**
	 * Slots 1 to 4 follow the same confirmation rules, including the same dependence on the
	 * password setter running first.
	 */
	public void setWbemPass1Confirm(String pw) {
		if (wbemCredBlank[1]) {
			wbemPassConfirm[1] = ""; if (dbg.check(20)) dbg.finer("  DPSB.setWbemPassConfirm1()=\"\" instead of ******* since this.wbemCredBlank[1]={0}", new Boolean(wbemCredBlank[1]));
		} else {
			if (null != pw)
				if (!pw.equals(fieldUntouchedPw)) wbemPassConfirm[1] = pw;
				else wbemPassConfirm[1] = wbemPass[1];
			else wbemPassConfirm[1] = wbemPass[1];
		}
	}
	public void setWbemPass2Confirm(String pw) {
		if (wbemCredBlank[2]) {
			wbemPassConfirm[2] = ""; if (dbg.check(20)) dbg.finer("  DPSB.setWbemPassConfirm2()=\"\" instead of ******* since this.wbemCredBlank[2]={0}", new Boolean(wbemCredBlank[2]));
		} else {
			if (null != pw)
				if (!pw.equals(fieldUntouchedPw)) wbemPassConfirm[2] = pw;
				else wbemPassConfirm[2] = wbemPass[2];
			else wbemPassConfirm[2] = wbemPass[2];
		}
	}
	public void setWbemPass3Confirm(String pw) {
		if (wbemCredBlank[3]) {
			wbemPassConfirm[3] = ""; if (dbg.check(20)) dbg.finer("  DPSB.setWbemPassConfirm3()=\"\" instead of ******* since this.wbemCredBlank[3]={0}", new Boolean(wbemCredBlank[3]));
		} else {
			if (null != pw)
				if (!pw.equals(fieldUntouchedPw)) wbemPassConfirm[3] = pw;
				else wbemPassConfirm[3] = wbemPass[3];
			else wbemPassConfirm[3] = wbemPass[3];
		}
	}
	public void setWbemPass4Confirm(String pw) {
		if (wbemCredBlank[4]) {
			wbemPassConfirm[4] = ""; if (dbg.check(20)) dbg.finer("  DPSB.setWbemPassConfirm4()=\"\" instead of ******* since this.wbemCredBlank[4]={0}", new Boolean(wbemCredBlank[4]));
		} else {
			if (null != pw)
				if (!pw.equals(fieldUntouchedPw)) wbemPassConfirm[4] = pw;
				else wbemPassConfirm[4] = wbemPass[4];
			else wbemPassConfirm[4] = wbemPass[4];
		}
	}

/////////////////////////////////////////////////////////////////////////// END WBEM getters/setters //////////////////////////////////////////////////////////

//////////////////// BEGIN node access controller & credential methods

	/** Obtains the node access controller, used to access protocol credentials */
	public void setMyNodeAccessController() {
		StringBuffer M = new StringBuffer(" DPSB.setMyNodeAccessController()--");
		boolean trErr = dbg.check(5);

		// The controller is created once. A failure is logged and leaves it null; loadCredentials
		// and setDefaultSnmpWbemCredentials call this again while it stays null.
		if (myNodeAccessController == null) {
			try {
				// The factory object built here is discarded; only the static
				// getNodeAccessController result is kept.
				new MxNodeAccessControllerFactory();
				myNodeAccessController = MxNodeAccessControllerFactory.getNodeAccessController();
			} catch (MxProtocolException e) {
				if (trErr) {
					dbg.error("{0} no protocol credentials defined in the nodesecurity.xml file!", M);
					dbg.exception(e);
				}
			} catch (Exception e) {
				if (trErr) {
					dbg.error("{0} exception!", M);
					dbg.exception(e);
				}
			}
		}
	}

	/** Builds the lists of default SNMP read communities and default WBEM user names shown on the page */ 
	public void setDefaultSnmpWbemCredentials() {
		StringBuffer M = new StringBuffer(" DPSB.setDefaultSnmpWbemCredentials()--");
		boolean trErr = dbg.check(5), trFiner = dbg.check(20);

		if (myNodeAccessController == null) setMyNodeAccessController();

		// Both lists start empty, so a failed lookup leaves size 0 and the single-default fallback
		// below is used. A null returned by the controller takes the same fallback.
		List defSnmpCredList = new ArrayList(); List defWbemCredList = new ArrayList();
		try {
			defSnmpCredList = myNodeAccessController.getDefaultNodeCredentialList("snmp");
		} catch (MxProtocolException e) { if (trErr) {
			dbg.error("{0} no snmp credentials defined in the nodesecurity.xml file!", M);
			dbg.exception(e); }
		} catch (Exception e) { if (trErr) { dbg.error("{0} exception!", M); dbg.exception(e); } }
		try {
			defWbemCredList = myNodeAccessController.getDefaultNodeCredentialList(myWbemStr);
		} catch (MxProtocolException e) { if (trErr) {
			dbg.error("{0} no wbem credentials defined in the nodesecurity.xml file!", M);
			dbg.exception(e); }
		} catch (Exception e) { if (trErr) { dbg.error("{0} exception!", M); dbg.exception(e); } }

		// fall back to the single default value when no default credentials are defined
		if (null != defSnmpCredList && defSnmpCredList.size() > 0) defSnmpReadCommStrs = credListToUsersStr(defSnmpCredList, 4);
		else defSnmpReadCommStrs = new StringBuffer(getSnmpReadCommStringDefault());
		if (trFiner) dbg.finer("{0} default SNMP Read Communities = \"{1}\"", M, defSnmpReadCommStrs);
		if (null != defWbemCredList && defWbemCredList.size() > 0) defWbemUsers = credListToUsersStr(defWbemCredList, 5);
		else defWbemUsers = new StringBuffer(getWbemUserDefault());
		if (trFiner) dbg.finer("{0} default WBEM User Names = \"{1}\"", M, defWbemUsers);
		return;
	}

	/** Joins the user names of the credentials with ", ", listing at most numIncludedUser names followed by ", ..." */
	public StringBuffer credListToUsersStr(List credList, int numIncludedUser) {
		final StringBuffer COMMA = new StringBuffer(", ");
		// Example with numIncludedUser 4 and users a to f: a, then b, c and d are appended while i
		// is at most 3. At i=4 the text ", ..." is added and the buffer is returned as "a, b, c,
		// d, ...". Exactly four users give no ellipsis, and an empty list gives an empty buffer.
		StringBuffer usersStr = new StringBuffer();
		boolean blank = true; int exclusionCount = numIncludedUser - 1;
		for (int i=0; i < credList.size(); i++) {
			// Every element must be an MxDefaultCredential, or the cast throws ClassCastException.
			MxDefaultCredential curCred = (MxDefaultCredential)credList.get(i);
			if (blank) { usersStr = new StringBuffer(checkDomainAcct(curCred.getUsername())); blank = false; }
			else { if (exclusionCount < i) { usersStr.append(", ..."); return usersStr; } else { usersStr.append(COMMA); usersStr.append(checkDomainAcct(curCred.getUsername())); } }
		}
		return usersStr;
	}

	public List loadCredentials(String protocol) {
		StringBuffer M = new StringBuffer(" DPSB.loadCredentials()--");
		boolean trErr = dbg.check(5);
		// The controller is created lazily here too. On the task page myDev is null when this is
		// called.
		if (myNodeAccessController == null) setMyNodeAccessController();

		List allCredentials = null;
		// Any exception is logged and turns into a null result, which callers treat the same as an
		// empty list.
		try {
			allCredentials = myNodeAccessController.listNodeCredentialsByNodeAndProtocol(myDev, protocol);
		} catch (Exception e) {
			if (trErr) {
				dbg.error("{0} exception!", M);
				dbg.exception(e); }
		}
		return allCredentials;
	}

	public List verifyGetUsers(String protocol) {
		List allCreds = loadCredentials(protocol);
		// Returns null rather than an empty list when nothing is stored. The result is used only
		// in trace messages.
		if (null == allCreds || 0 == allCreds.size()) return null;

		int n = allCreds.size();
		List users = new ArrayList(n);
		for (int i=0; i < n; i++) {
			MxCredential curCred = (MxCredential)allCreds.get(i);
			users.add(curCred.getUsername());
		}
		return users;
	}

	public String verifyGetUser(String protocol) {
		// Returns the user of the first stored credential for the protocol, or null.
		return verifyGetUser(protocol, 0);
	}
	public String verifyGetUser(String protocol, int i) {
		String user = null;
		List allCreds = loadCredentials(protocol);
		// Index i is not checked against the list size, so an index past the end throws
		// IndexOutOfBoundsException.
		if (null != allCreds && 0 < allCreds.size()) {
			MxCredential curCred = (MxCredential)allCreds.get(i);
			user = curCred.getUsername();
		}
		return user;
	}

	/** Loads the stored SSH credential of the device (if any) into the instance vars */
	public void loadSshCredential() {
		StringBuffer M = new StringBuffer(" DPSB.loadSshCredential()--");
		boolean trErr = dbg.check(5), trFiner = dbg.check(20);
		List allSshCredentials = loadCredentials(mySshStr);
		if (null != allSshCredentials && 0 < allSshCredentials.size()) {
			// Only the first stored SSH credential is used; any further ones are ignored.
			MxCredential curCred = (MxCredential)allSshCredentials.get(0);
			sshUser = curCred.getUsername();
			if (sshUser.equals("")) {
				// With an empty user, the password fields are set to "" so the page shows empty
				// fields rather than the marker.
				sshPass = ""; sshPassConfirm = "";
				if (trFiner) dbg.finer("{0} blanked out sshPass due to blank sshUser", M);
			} else {
				sshPass = curCred.getPassword();
				sshPassConfirm = sshPass;  // so both fields match in the verification step
				if (trFiner) dbg.finer("{0} loaded wbemUser={1} from file", M, sshUser);
			}
		} else {
			sshUser = ""; sshPass = ""; sshPassConfirm = "";
			if (trErr) dbg.error("{0} allSshCredentials is NULL or empty!", M);
		}
	}

	/** Loads up to MAXWBEMCREDENTIALCOUNT stored WBEM credentials and blanks the remaining slots */
	public void loadAllWbemCredentials() {
		StringBuffer M = new StringBuffer(" DPSB.loadAllWbemCredentials()--");
		boolean trErr = dbg.check(5), trFiner = dbg.check(20);
		List allWbemCredentials = loadCredentials(myWbemStr);
		int n;
		if (null != allWbemCredentials && 0 < allWbemCredentials.size()) {
			n = allWbemCredentials.size();
			// At most five credentials are shown. Example: with seven stored, slots 0 to 4 are
			// filled and the last two are ignored.
			if (n > MAXWBEMCREDENTIALCOUNT)
				n = MAXWBEMCREDENTIALCOUNT;
			for (int i=0; i < n; i++) {
				wbemCredBlank[i] = false; wbemCertNew[i] = ""; wbemPortNew[i] = "";
				MxCredential curCred = (MxCredential)allWbemCredentials.get(i);
				// A credential with both an empty user and an empty certificate is treated as an
				// empty slot and shown blank.
				if (curCred.getUsername().equals("") && curCred.getCertName().equals("") ) {
					wbemPort[i] = ""; wbemUser[i] = ""; wbemPass[i] = ""; wbemPassConfirm[i] = ""; wbemCert[i] = "";
					if (trFiner) dbg.finer("{0} blanked out wbem credential #{1} (instead of port={2}, etc.} due to blank user & cert (won't be displayed!)", M, new Integer(i), curCred.getPortNumber());
				} else {
					wbemPort[i] = curCred.getPortNumber();
					wbemUser[i] = curCred.getUsername();
					wbemPass[i] = curCred.getPassword();
					wbemPassConfirm[i] = curCred.getPassword();
					wbemCert[i] =  curCred.getCertName();
					if (trFiner) dbg.finer("{0} loaded wbemPort[{1}]={2}, wbemUser[{1}]={3}, wbemCert[{1}]={4}", M, new Integer(i), wbemPort[i], wbemUser[i], wbemCert[i]);
				}
			}
			if (trFiner) dbg.finer("{0} loaded {1} WBEM credentials from file", M, new Integer(n));
		} else {
			n = 0;
			if (trErr) dbg.error("{0} allWbemCredentials is NULL or empty!", M);
		}
		// blank the unused slots so values of a previous device do not show up
		for (int i=n; i < MAXWBEMCREDENTIALCOUNT; i++) {
			// This also resets the blank flags and the New fields, so a reused bean starts each
			// unused slot clean.
			wbemCredBlank[i] = false; wbemPortNew[i]=""; wbemPort[i] = ""; wbemUser[i] = ""; wbemPass[i] = ""; wbemPassConfirm[i] = ""; wbemCert[i] = ""; wbemCertNew[i] = "";
			if (trFiner) dbg.finer("{0} flushed wbem credential #{1} to remove any potential residual values due to reused databean", M, new Integer(i));
		}
	}

	/** Deletes all stored WBEM credentials of the device, so that only the newly saved ones remain */
	public void delAllExistingWbemCredentials() {
		StringBuffer M = new StringBuffer(" DPSB.delAllExistingWbemCredentials()--");
		boolean trErr = dbg.check(5), trFiner = dbg.check(20);
		List allWbemCredentials = loadCredentials(myWbemStr);
		try {
			if (null != allWbemCredentials && 0 <allWbemCredentials.size()) {
				int n = allWbemCredentials.size();
				for (int i=0; i < n; i++) {
					MxCredential curCred = (MxCredential)allWbemCredentials.get(i);
					// The return value of the delete is ignored. An exception ends the loop, and
					// the rest of the credentials stay stored.
					myNodeAccessController.deleteNodeCredential(curCred);
				}
				if (trFiner) dbg.finer("{0} flushed {1} WBEM credentials from file", M, new Integer(n));
			} else {
				if (trFiner) dbg.finer("{0} no WBEM credential to flush, as allWbemCredentials is NULL or empty!", M);
			}
		} catch (Exception e) {
			if (trErr) {
				dbg.error("{0} exception!", M);
				dbg.exception(e);
			}
		}
	}

	/** Returns the account name unchanged */
	public String checkDomainAcct(String s) {
		return s;
	}

////////////////// BEGIN SSH getters/setters //////////////////////

	/** Returns String "checked" or "" to the JSP depending on whether the pertinent entry in the config is enabled or disabled */
	public String getSshEnabledState() {
		// The enabled state comes only from the config object. On the node page this returns ""
		// and resets the field to false, like the other enabled getters.
		if (null != myConfigObj)
			sshEnabledState = myConfigObj.getSshEnable();
		else sshEnabledState = false;
		if (dbg.check(20)) dbg.finer(" DPSB.getSshEnabledState()-- sshEnabledState={0}", new Boolean(sshEnabledState));
		if (sshEnabledState == true) return "checked";
		else return "";
	}
	/** Enables SSH when the checkbox value is "on" */
	public void setSshEnabledState(String updateSsh) {
		if (updateSsh.equalsIgnoreCase("on")) sshEnabledState = true;
		else sshEnabledState = false;
		if (dbg.check(20)) dbg.finer("  DPSB.setSshEnabledState()={0}", updateSsh);
	}
	/** Disables SSH when the value is "true" */
	public void setSshDisabled(String sshDisabled) {
		if (sshDisabled.equalsIgnoreCase("true")) sshEnabledState = false;
		else sshEnabledState = true;
		if (dbg.check(20)) dbg.finer("  DPSB.setSshDisabled()={0}", sshDisabled);
	}

	public String getSshNotApplicable() {  
		// On a device, SSH counts as not applicable when bit 256 is set or the loaded user is null
		// or empty. It depends on sshUser having been loaded by initialize.
		if (null != myDev) sshNotApplicable = (( myDev.getDefaultsMask(256)) || (null==sshUser) || (sshUser.equals("")));
		else if (null != myConfigObj) sshNotApplicable = myConfigObj.getSshUseDefault();
		if (dbg.check(20)) dbg.finer(" DPSB.getSshNotApplicable()-- sshNotApplicable={0}", new Boolean(sshNotApplicable));
		if (sshNotApplicable == true) return "checked";
		else return "";
	}
	public String getSshUseCustom() {
		// This mirrors getSshNotApplicable, returning "checked" when custom SSH values apply.
		if (null != myDev) sshNotApplicable = (( myDev.getDefaultsMask(256)) || (null==sshUser) || (sshUser.equals("")));
		else if (null != myConfigObj) sshNotApplicable = myConfigObj.getSshUseDefault();
		if (dbg.check(20)) dbg.finer(" DPSB.getSshUseCustom()-- sshNotApplicable={0}", new Boolean(sshNotApplicable));
		if (sshNotApplicable == true) return "";
		else return "checked";
	}
	public String getSshUseValsOrNA() {
		// Returns "notApplicable" or "custom", the words that setSshUseValsOrNA understands.
		if (null != myDev) sshNotApplicable = (( myDev.getDefaultsMask(256)) || (null==sshUser) || (sshUser.equals("")));
		else if (null != myConfigObj) sshNotApplicable = myConfigObj.getSshUseDefault();
		if (dbg.check(20)) dbg.finer(" DPSB.getSshUseValsOrNA()-- sshNotApplicable={0}", new Boolean(sshNotApplicable));
		if (sshNotApplicable == true) sshUseValsOrNa = "notApplicable";
		else sshUseValsOrNa = "custom";
		return sshUseValsOrNa;
	}
	public void setSshUseValsOrNA(String sshUseValsOrNa) {
		this.sshUseValsOrNa = sshUseValsOrNa;
		// Only "custom" in any case keeps SSH credentials. Because setSshUser also changes
		// sshNotApplicable, whichever of the two setters runs last decides.
		if (sshUseValsOrNa.equalsIgnoreCase("custom")) sshNotApplicable = false;
		else sshNotApplicable = true;
		if (dbg.check(20)) dbg.finer(" DPSB.setSshUseValsOrNA()-- sshNotApplicable={0}, since sshUseValsOrNa={1}", new Boolean(sshNotApplicable), sshUseValsOrNa);
	}

	/** Returns the SSH user name */
	public String getSshUser() {
		return checkDomainAcct (sshUser);
	}
	/** Setting a user name marks the SSH settings as custom */
	public void setSshUser(String sshUser) {
		this.sshUser = sshUser;
		// Posting any user name, even "", switches SSH to custom values.
		sshNotApplicable = false;
		if (dbg.check(20)) dbg.finer(" DPSB.setSshUser()-- sshUser={0}, sshNotApplicable=false", this.sshUser);
	}

	public String getSshPass() {
		return pwForPage(sshPass);
	}
	public void setSshPass(String sshPass) {
		boolean tr=dbg.check(15);
		// Both the marker and null keep the password loaded in initialize; any other value
		// replaces it.
		if (  (null != sshPass) && (!sshPass.equals(fieldUntouchedPw))) {
			this.sshPass = sshPass; if (tr) dbg.fine(" DPSB.setSshPass() set sshPass to input PW, as it differs from UNTOUCHED_PW_MARKER (refPW)");
		} else { if (tr) dbg.fine(" DPSB.setSshPass() discarded input PW as it is either null or unchanged (i.e. == UNTOUCHED_PW_MARKER)"); }
	}
	public String getSshPassConfirm() {
		return pwForPage(sshPassConfirm);
	}

	/** Returns the untouched-password marker for a non-empty password, so the page never receives the stored value */
	private String pwForPage(String pw) {
		// A null or empty password is returned as is; any other value becomes the marker. Example:
		// "secret" is returned as fieldUntouchedPw.
		if (null == pw || pw.equals("")) return pw;
		return fieldUntouchedPw;
	}
	public void setSshPassConfirm(String sshPassConfirm) {
		// When the marker or null is posted, this copies the current sshPass. The result therefore
		// depends on whether setSshPass has already run.
		if ((null != sshPassConfirm) &&  (!sshPassConfirm.equals(fieldUntouchedPw))) this.sshPassConfirm = sshPassConfirm;
		else this.sshPassConfirm = sshPass;
	}

////////////////////////////////////////////////////////////////////////// END SSH getters/setters //////////////////////////////////////////////////////////

////////////////// BEGIN Run Identification stuff //////////////////////

	/** Any non-null value turns identification on */
	public void setRunIdentification(String shouldRunId) {
		// Any non-null value, including "false", turns identification on.
		if (shouldRunId != null) runIdentification = true;
		else runIdentification = false;
		if (dbg.check(20)) dbg.finer(" DPSB.setRunIdentification{}-- runIdentification=" + runIdentification);
	}
	/** Reverse setter: "true" skips identification */
	public void setSkipIdentification(String skipIt) {
		// Only "true" in any case skips identification; any other value turns it on. A null
		// argument throws NullPointerException.
		if (skipIt.equalsIgnoreCase("true")) runIdentification = false;
		else runIdentification = true;
		if (dbg.check(20)) dbg.finer(" DPSB.setSkipIdentification()-- skipIt=" + skipIt + ", runIdentification=" + runIdentification);
	}
	/** Returns "checked" if identification should run, else "" */
	public String getRunIdentification() {
		// Read only from the config object. On the node page it always returns "checked" and
		// resets the field to true, replacing any value posted before this call.
		if (null != myConfigObj)
			runIdentification = myConfigObj.getRunIdentification();
		else runIdentification = true;
		String runIt;
		if (runIdentification==true)
			runIt="checked";
		else runIt = "";
		if (dbg.check(20)) dbg.finer(" DPSB.getRunIdentification() rtn \"" + runIt + "\"");
		return runIt;
	}

////////////////// END Run Identification stuff //////////////////////

//////////////////////////////////////////////////////////// BEGIN static utils ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Clamps srcVarVal to the range allowedMin..allowedMax and returns it as a string,
	 * logging a warning with the variable names when the value had to be adjusted.
	 */
	public static String numCheck(String tgtVarName, String srcVarName, int srcVarVal, int allowedMin, int allowedMax) {
		// Example: min 1, max 120, value 0 gives max(1, min(120, 0)) = 1; the value 500 gives 120;
		// the value 30 stays 30.
		int n = Math.max(allowedMin, Math.min(allowedMax, srcVarVal));
		String s = Integer.toString(n);
		// A warning is logged only when the value was clamped and warning level 9 is enabled.
		if (dbg.check(9))
			if (n != srcVarVal) dbg.warning("  DPSB.numCheck()-- {0}={1} is outside of range ({2}-{3}) => set {4} to {5}", srcVarName, new Integer(srcVarVal), new Integer(allowedMin), new Integer(allowedMax), tgtVarName, s);
		return s;
	}

//////////////////////////////////////////////////////////// END static utils //////////////////////////////////////////////////////////////////////////////////////

	/** Returns the constant string used by the page to mark passwords that were not changed */ 
	public String getUntouchedPwMarker() {
		// Returns the constant even after setUntouchedPwMarker, while the setters and pwForPage
		// compare against fieldUntouchedPw.
		return UNTOUCHED_PW_MARKER;
	}
	/** Replaces the marker so that compares to the parsed input data match */
	public void setUntouchedPwMarker(String pw) {
		// The new value drives every later setter comparison and every pwForPage result. It must
		// be non-null, because its length is read for the log line below.
		fieldUntouchedPw = pw;
		dbg.finer("  DPSB.setUntouchedPwMarker()-- marker.len={0}", String.valueOf(pw.length()));
	}
}
