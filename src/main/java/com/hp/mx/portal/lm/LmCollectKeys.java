/*
 * Collects a node's license keys in two stages and records each outcome as one row across three
 * parallel Vectors: keyList, productList and statusList. collectKey first resolves the node and
 * rejects device types that cannot hold licenses. It then reads the certificate rows stored under
 * the node's persisted name and keeps those whose product has management code 3. On a Windows host
 * with a WINNT or unknown-OS node, it next queries the node with WBEM credentials, retrying with
 * default credentials on refusal codes, and saves each certificate selected by an index triple.
 * initLmBean or setLmBean must run before collectKey, because lm starts null.
 */
package com.hp.mx.portal.lm;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

/**
 * Collects the license keys of a node from the HP SIM database and,
 * on Microsoft Windows, directly from the node.
 * <p>
 * The results are stored in the parallel lists keyList, productList
 * and statusList.
 */
public class LmCollectKeys {

	/**
	 * Every database, resource-string and node call in collectKey goes through this bean. Calling
	 * collectKey before initLmBean or setLmBean fails with a NullPointerException at
	 * readCertListRow, unless the method has already returned for a missing name or an unsupported
	 * type.
	 */
	private lmBean lm = null;

	/** 
	 * Initialize the Bean.
	 */
	public void initLmBean() {
		lm = new lmBean();
	}

	/**
	 * Set the Bean used by this collector.
	 * @param lm lmBean client Bean
	 */
	public void setLmBean(lmBean lm) {
		this.lm = lm;
	}

	/**
	 * Return the Bean used by this collector.
	 * @return lmBean Bean adapter for client
	 */
  	public lmBean getLmBean() {
		return this.lm;
    }

	/**
	 * Return a certificate on the target system selected by its
	 * product, version and certificate indices.
	 */
	private native String JASMEnumCert(String targetIP,
					   String pIndex, String vIndex, String cIndex,
					   String userName, String userPwd, String userDomain);

	/**
	 * Return the index information if certificates are on the target system.
	 */
	private native String JASMEnumCindex(String targetIP,
					     String userName, String userPwd, String authority);

	public static DebugSubsystem debugSubsystem =
	new DebugSubsystem(LmCollectKeys.class, "LicenseManager lmCollectKeys");
	private static java.util.ResourceBundle resBundle = null;
	private static final String COLLECTKEYS_RES_FILE =
		"com/hp/mx/portal/res/LicenseManager";

	/**
	 * Parallel lists of the collected keys, product names and status messages.
	 */

	public java.util.Vector keyList = new java.util.Vector();
	/**
	 * Index i in each Vector describes the same entry. A row whose key and product are blank
	 * carries only a status message. The Vectors are never cleared, so repeated collectKey calls
	 * on one instance accumulate rows.
	 */
	public java.util.Vector productList = new java.util.Vector();
	public java.util.Vector statusList = new java.util.Vector();

	/**
	 * collectKey itself returns only 00, 03, 05 and 09. Other outcomes, such as denied access, are
	 * reported as red-flagged status rows with a return value of 00.
	 */
	public static final int STATUS_COLLECTKEY_00_OK = 0;
	public static final int STATUS_COLLECTKEY_01_NOCERTS = 1;
	public static final int STATUS_COLLECTKEY_02_BADCERTS = 2;
	public static final int STATUS_COLLECTKEY_03_UNKNOWN = 3;
	public static final int STATUS_COLLECTKEY_04_NOTREACH = 4;
	public static final int STATUS_COLLECTKEY_05_NODEVICE = 5;
	public static final int STATUS_COLLECTKEY_06_NOTWINDOWS = 6;
	public static final int STATUS_COLLECTKEY_07_NOACCESS = 7;
	public static final int STATUS_COLLECTKEY_08_CREDCON = 8;
	public static final int STATUS_COLLECTKEY_09_NOSUPPORT = 9;

	public int collectKey(String theDeviceName) {
		debugSubsystem.enter("LmCollectKeys for " + theDeviceName);
		
        String osType = "";
        String blank = "";
        int status = 0;
        LmFullKey keydetail;
        MxNode theDevice = null;
        
		// A null or empty name returns before lm or the lists are touched.
		if ((null==theDeviceName) || (0==theDeviceName.length())) {
			debugSubsystem.finest("LmCollectKeys, no name");
			return STATUS_COLLECTKEY_05_NODEVICE;
		
		} else {
			/* ----------------------------------------------------------
			    Get the node information.
			---------------------------------------------------------- */
			try {
                // A failed lookup is only logged and leaves theDevice null. That skips the type
                // check, keeps osType empty, and makes the database search fall back to the name
                // as given.
                theDevice = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(theDeviceName);
			} catch (MxException ex) {
				debugSubsystem.finest("LmCollectKeys, unknown device");
			}

			// get OSType
            if (theDevice != null) {
				osType = theDevice.getOSType();
                osType = osType.trim();
			}
        	
        	/* ----------------------------------------------------------
	           	If the target device is not a compute node, return
	           	signaling that the operation is not supported.
        	---------------------------------------------------------- */
            if (theDevice != null) {
                String theDeviceType = theDevice.getDeviceType();
                debugSubsystem.finest("LmCollectKeys, device type: " + theDeviceType);
                // The match is exact and case-sensitive, so a type such as "switch" is not
                // rejected here.
                if (theDeviceType.equals("Enclosure") ||
                    theDeviceType.equals("Env") ||
                    theDeviceType.equals("Handheld") ||
                    theDeviceType.equals("KVM") ||
                    theDeviceType.equals("MgmtProc") ||
                    theDeviceType.equals("Partition") ||
                    theDeviceType.equals("PowerSupply") ||
                    theDeviceType.equals("Printer") ||
                    theDeviceType.equals("PDU") ||
                    theDeviceType.equals("Rack") ||
                    theDeviceType.equals("RAS") ||
                    theDeviceType.equals("Hub") ||
                    theDeviceType.equals("Router") ||
                    theDeviceType.equals("Switch") ||
                    theDeviceType.equals("UPS")) {
                    return STATUS_COLLECTKEY_09_NOSUPPORT;
                }
            }

	   		/* ----------------------------------------------------------
	   		 * Part 1: Search the HP SIM database for a certificate.
	   		 * 
	   		 * Call the database to search the HP SIM database for the 
	   		 * license information.  Search using the persisted name
	   		 * of the node.
	   		 * ---------------------------------------------------------- */

	   		String targetNodeName = theDeviceName;
	   		String ret[] = new String [10];
	   		LmCertRow certrow;
	   		List certList = new java.util.Vector();

	   		certrow = new LmCertRow();
	   		keydetail = new LmFullKey();
			
	   		int listcnt = 0;
	   		int keycnt = 10;
	   		int keycount = 0;

			/*
			 * NODE records, sourceID 2
			 */
            String pName = (theDevice != null) ? theDevice.getPersistedName() : theDeviceName;
	   		certrow.nodeName = pName;
			certrow.source = 2;
			// The row acts as a query template: nodeName plus source 2 select the NODE records.
			certList = lm.readCertListRow(certrow, 2);

			if (null != certList) {
			    String hashKey = "";
			    java.util.Hashtable myHash = new java.util.Hashtable(200);  // allocates space for 200 entries
				
				int i = 0;
				int pMgmtCode = 0;
				java.util.ListIterator li = certList.listIterator();
			    listcnt = 0;
				while (li.hasNext()) {
				    	// Only Central Manage keys (management code 3) are collected.
					certrow = (LmCertRow)li.next();
					pMgmtCode = lm.getProductMgmtCode(certrow.productCode);
					// Rows with any other management code are skipped without adding a row. For
					// example, three stored rows with codes 3, 1 and 3 add two entries to each
					// list.
					if (3 == pMgmtCode) {
						keyList.add(certrow.licenseKey);
						productList.add(certrow.productName);
						statusList.add(lm.getResString("MSG_COLLECTKEY_13", "Licensing information from HP SIM database."));
						debugSubsystem.finest("LmCollectKeys, Central Manage (type 3): " + certrow.licenseKey);
						debugSubsystem.finest("LmCollectKeys, Central Manage (type 3): " + certrow.productName);
						debugSubsystem.finest("LmCollectKeys, Central Manage (type 3): " + certrow.status);
					}
				i++;
				}
			}

			// Guarantees at least one row after the database stage. Rows from the node stage are
			// appended after this placeholder or after the database keys.
			if (keyList.isEmpty()) {
					keyList.add(blank);
					productList.add(blank);
				statusList.add(lm.redFlag("MSG_COLLECTKEY_14", "No licensing information in the HP SIM database."));
			}

			/* ----------------------------------------------------------
			   Part 2.  Attempt to connect to the node.  This 
			   method supports only Microsoft Windows platforms
			   (the host and the node).  Collect licensing information
			   from sources other than HP SIM.
			   ---------------------------------------------------------- */
	   		if (!lm.isWindows()) {
	   			keyList.add(blank);
	   			productList.add(blank);
				statusList.add(lm.redFlag("MSG_COLLECTKEY_06", "Cannot collect keys stored directly on this node.  HP SIM host and specified system must be running Microsoft Windows."));
				return STATUS_COLLECTKEY_00_OK;
            }
			// Node OS types HPUX and LINUX end the same way. Any other non-empty type except WINNT
			// skips the whole node stage and reaches the final return with database rows only.
			if (osType.trim().equals("HPUX") || osType.trim().equals("LINUX")) {
				keyList.add(blank);
				productList.add(blank);
				statusList.add(lm.redFlag("MSG_COLLECTKEY_06", "Cannot collect keys stored directly on this node.  HP SIM host and specified system must be running Microsoft Windows."));
				return STATUS_COLLECTKEY_00_OK;
            }

			debugSubsystem.finest("LmCollectKeys, Central Manage (type 3): " + listcnt);
			if (osType.trim().equalsIgnoreCase("WINNT") || (0 >= osType.length())) {
				// The user name and password stay null if their lookups fail. Each getter is
				// wrapped separately, so one failure does not discard the others.
				String sUserName = null;
				String sUserPwd = null;
				String sUserDomain = "";
				String sTargetIP = "";

				MxNode dev = null;
                try {
                    dev = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(theDeviceName);
                } catch (MxException ex) {
                    // invalid node 
                }

				if (dev != null) {
					try {
						sUserName = MxNodeSecurityHandler.getWbemUserName(dev);
					} catch (Exception e) {
						debugSubsystem.finest("** lm ***  collectKey wbem " + e);
					}
					try {
						sUserPwd = MxNodeSecurityHandler.getWbemPassword(dev);
					} catch (Exception e) {
						debugSubsystem.finest("** lm ***  collectKey wbem " + e);
					}
					try {
						sTargetIP = dev.getWorkingAddress();
					} catch (Exception e) {
						debugSubsystem.finest("** lm ***  collectKey wbem " + e);
					}
				}
				// With no address, no connection is attempted. The key column takes the default
				// licenseKey of a freshly built LmFullKey.
				if ((null==sTargetIP) || (0==sTargetIP.length())) {
					keyList.add(keydetail.licenseKey);
					productList.add(blank);
					statusList.add(lm.redFlag("MSG_DEPLOYKEY_15", "IP address of this node is not known."));
					debugSubsystem.finest("LmCollectKeys, IP address not known, keycount=" + keycount);
					return STATUS_COLLECTKEY_00_OK;
				}
				String respString;
				boolean retrying = false;
				try {
					// The response either starts with "|" and lists index triples, or is a bare
					// result code. An exception here is the only node-stage path that returns
					// STATUS_COLLECTKEY_03_UNKNOWN.
					respString = lm.lmJASMEnumCindex(theDeviceName, sUserName, sUserPwd, sTargetIP);
				} catch (Exception e) {
				debugSubsystem.exception("LmCollectKeyss, JASMEnumCindex ");
				return STATUS_COLLECTKEY_03_UNKNOWN;
				}
				debugSubsystem.finest("LmCollectKeys from " + theDeviceName + ", resp=" + respString + ", len=" + respString.length());
				// Codes "7" and "8" are the refusal codes that trigger the default-credential
				// fallback below. Any other bare code falls through to the "no licensing
				// information" check.
				if (!respString.startsWith("|")) {
				debugSubsystem.finest("LmCollectKeys from " + theDeviceName + ", resp=" + respString);

				if (respString.equals("7") || respString.equals("8")) {
					List defaultWbemCredentials = null;
					defaultWbemCredentials = lmBean.getDefaultWbwmCredentials();
					// With no default credentials to try, "7" reports denied access
					// (MSG_COLLECTKEY_07) and "8" reports invalid or conflicting credentials
					// (MSG_COLLECTKEY_08).
					if ((null==defaultWbemCredentials) || defaultWbemCredentials.isEmpty()) {
					if (respString.equals("7")) {	// Access is denied
					keyList.add(blank);
					productList.add(blank);
					statusList.add(lm.redFlag("MSG_COLLECTKEY_07", "Target system denied connection access.  Please provide WBEM access credentials for this system."));
					return STATUS_COLLECTKEY_00_OK;
					}
					keyList.add(blank);
					productList.add(blank);
					statusList.add(lm.redFlag("MSG_COLLECTKEY_08", "Credentials invalid or conflict with a set in use or the trust relationship between domains failed or referenced IPC$ account is locked out."));
					return STATUS_COLLECTKEY_00_OK;
					}
					
					// retry with each default WBEM credential until one is accepted
					retrying = true;
					// Once a credential is accepted, retrying becomes false and the remaining
					// credentials are passed over without calls, so respString and the credential
					// fields keep the accepted values. For example, with defaults A, B and C, if A
					// gets "7" and B gets "|1|2|3", then C is never tried.
					ListIterator npli = defaultWbemCredentials.listIterator();
					MxDefaultCredential defCred;
					int i = 0;
					while (npli.hasNext()) {
					defCred = (MxDefaultCredential)npli.next();
					if (retrying) {
						sUserName = defCred.getUsername();
						sUserPwd = defCred.getPassword();
						try {
						// An exception while retrying records a row with MSG_COLLECTKEY_03 and
						// returns 00, unlike the first attempt, which returns 03.
						respString = lm.lmJASMEnumCindex(theDeviceName, sUserName, sUserPwd, sTargetIP);
						} catch (Exception e) {
						debugSubsystem.exception("lm  collectKeys, JASMEnumCindex");
						keyList.add(blank);
						productList.add(blank);
						statusList.add(lm.redFlag("MSG_COLLECTKEY_03", "Problem collecting licensing information."));
						return STATUS_COLLECTKEY_00_OK;
						}
						debugSubsystem.finest("LmCollectKeys from "
							+ theDeviceName
							+ ", resp="
							+ respString
							+ ", len="
							+ respString.length());
						if (respString.equals("7") || respString.equals("8")) {
						i++;
						} else {
						retrying = false;
						}
					}
					}
				}
				// Reached both by bare codes other than "7" and "8" and by a retry loop where
				// every default credential was refused. In both cases the last bare code becomes
				// "No licensing information on the remote system."
				if (!respString.startsWith("|")) {
					debugSubsystem.finest("LmCollectKeys from " + theDeviceName + ", resp=" + respString);
					try {
								keyList.add(blank);
								productList.add(blank);
							statusList.add(lm.redFlag("MSG_COLLECTKEY_01", "No licensing information on the remote system."));
							return STATUS_COLLECTKEY_00_OK;
					} catch (NumberFormatException e) {
						debugSubsystem.fine("LmCollectKeys invalid result code");
						keyList.add(blank);
						productList.add(blank);
						statusList.add(lm.redFlag("MSG_COLLECTKEY_03", "Problem collecting licensing information."));
						return STATUS_COLLECTKEY_00_OK;
					}
				}
			}
			// the string should be delimited
			StringTokenizer is = new StringTokenizer(respString, "|");
			debugSubsystem.finest("LmCollectKeys from " + theDeviceName + " sends index " + respString + " tokens " + is.countTokens());
			String sKey = "";

			// Fewer than three tokens cannot form one product, version and certificate triple.
			if (3 > is.countTokens()) {
			// certificates are delimited in groups of 3
			debugSubsystem.finest("LmCollectKeys, no certificates");
			keyList.add(blank);
			productList.add(blank);
			statusList.add(lm.redFlag("MSG_COLLECTKEY_01", "No licensing information on the remote system."));
			return STATUS_COLLECTKEY_00_OK;
			}
			/* ----------------------------------------------------------
			   Each certificate is selected by a group of three indices:
			   product, version and certificate.
			---------------------------------------------------------- */
			while (is.hasMoreTokens()) {
				String sPindex;
				String sVindex;
				String sCindex;
				String sCert;

				try {
					sPindex = is.nextToken();
					sVindex = is.nextToken();
					sCindex = is.nextToken();
					debugSubsystem.finest("LmCollectKeys indices " + sPindex + "  " + sVindex + "  " + sCindex);
					// sUserName and sUserPwd hold the credential accepted by the retry loop, if
					// one ran. sUserDomain is always empty here.
					sCert = lm.lmJASMEnumCert(theDeviceName, sPindex, sVindex, sCindex, sUserName, sUserPwd, sUserDomain);

				// query the certificate again when the index response is long enough
				if (5 < respString.length()) {
				if (!respString.equals("0")) {
					sCert = lm.lmJASMEnumCert(theDeviceName, sPindex, sVindex, sCindex, sUserName, sUserPwd, sUserDomain);
				}
				}
			debugSubsystem.finest("LmCollectKeys from " + theDeviceName + " sends " + sCert + " tokens " + is.countTokens());

				// save the key
				status = lm.saveTokenizedCertRow(theDeviceName, sCert, this);

				keycnt++;

			} catch (Exception e) {
				// Any failure in the native calls or the save ends collection at this certificate.
				// Triples not yet processed are not attempted.
				debugSubsystem.exception("lm  collectKeys, JNI");
				keyList.add(blank);
				productList.add(blank);
				statusList.add(lm.redFlag("MSG_COLLECTKEY_03", "Problem collecting licensing information."));
				return STATUS_COLLECTKEY_00_OK;
			}
			}
			}
			// Reached after all triples are processed. It is also reached when the node's OS type
			// is neither empty nor WINNT, nor HPUX or LINUX.
			return STATUS_COLLECTKEY_00_OK;
		}
	}

}
