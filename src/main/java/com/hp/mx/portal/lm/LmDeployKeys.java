/*
 * Deploys the license keys queued on the parent LmManageLicenses bean onto one managed node and
 * records a result for each product. deployKey looks up the node and refuses device types that
 * cannot hold licensed products. It then removes duplicate key strings and decodes each key
 * through the lmBean. A key with management code 1 is pushed with the JASM call; one with code 3
 * is only checked for presence. Each outcome appends one entry to keyList, productList and
 * statusList, which run in parallel, and lm.processcertrow stores new deployments as certificate
 * rows. Both lm and LmML must be set before deployKey runs, because it uses them without null
 * checks.
 */
package com.hp.mx.portal.lm;

import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

//************************************************************************************************
public class LmDeployKeys {

	/**
	 * Helper that decodes keys, pushes them, builds messages and stores certificate rows;
	 * deployKey dereferences it directly, so initLmBean or setLmBean must run first.
	 */
	private lmBean lm=null;
	public void initLmBean() {
		lm=new lmBean();
	}
	public void setLmBean(lmBean lm) {
		this.lm=lm;
	}
	public lmBean getLmBean() {
		return lm;
	}


	// Allow this bean to have a bean reference.
	public LmManageLicenses LmML=null;

	// Set a reference to the calling parent.
	public void setML(LmManageLicenses bean) {
		// Must be called before deployKey, which reads the queued keys from this bean through
		// getDeployKeyList.
		LmML=bean;
	}


	/**
	 * Implemented in native code and returns a status code as a decimal string. Callers trim and
	 * parse it, treating 0 and 3 as deployed or already present and 7 or 8 as access failures
	 * worth retrying with default credentials.
	 */
	private native String JASMPushKey(
			String nodeName,        	// pointer to the system name
			String licenseKey,              // the full key string
			String licenseKeyVer,
			String productCode,
			String productName,
			String productVersion,
			String targetUserName,
			String targetUserPwd,
			String targetClientIP);

	/**
	 * Shared by all instances; deployKey logs its entry, per-key decisions and swallowed lookup
	 * failures here.
	 */
	public static DebugSubsystem debugSubsystem = new DebugSubsystem(LmDeployKeys.class,"LicenseManager lmDeployKeys");

	// **************************************************
	private class keyListRow {
		public String	productCode;
		public String	productName;
		public String productVersion;
		public String licenseTypeCode;
		public String licenseType;
		public String seatsPermitted;
		public String seatsUsed;
		public String daysPermitted;
		public String daysUsed;
		public String licenseKey;
		public String keyver;

		public String	status;
		public String	certificateDate;
		public String	collectDate;

		/**
		 * Starts every field as a non-null string, so readers can trim or compare without null
		 * checks.
		 */
		public keyListRow() {
			super();
			productCode="0";
			productName="";
			productVersion="";
			licenseTypeCode="0";
			licenseType="0";
			seatsPermitted="0";
			seatsUsed="0";
			daysPermitted="0";
			daysUsed="0";
			licenseKey="0";
			keyver="0";
			status="";
			certificateDate="";
			collectDate="";

		}
	} // class keyListRow

	// **************************************************

	public List keysList = new Vector();

	/**
	 * keyList, productList and statusList are parallel: every recorded outcome appends to all
	 * three together, so index i in each describes the same attempt. Nothing here clears them, so
	 * entries pile up across deployKey calls on one instance.
	 */
	public Vector keyList = new Vector();
	public Vector productList = new Vector();
	public Vector statusList=new Vector();


	/**
	 * Status codes.
	 */
	public static final int STATUS_DEPLOYKEY_00_OK          		= 0;
	/**
	 * Of these codes, deployKey returns only 0, 1, 9, 11 and 12; failures of individual keys go
	 * into statusList instead.
	 */
	public static final int STATUS_DEPLOYKEY_01_NOKEYS          =  1;
	public static final int STATUS_DEPLOYKEY_02_BADKEYS             =  2;
	public static final int STATUS_DEPLOYKEY_03_KEYINUSE            =  3;
	public static final int STATUS_DEPLOYKEY_04_CREATEFAIL             =  4;
	public static final int STATUS_DEPLOYKEY_05_INVALIDKEYV          =  5;
	public static final int STATUS_DEPLOYKEY_06_NOTWINDOWS             =  6;
	public static final int STATUS_DEPLOYKEY_07_NOACCESS             =  7;
	public static final int STATUS_DEPLOYKEY_08_CREDCON             =  8;
	public static final int STATUS_DEPLOYKEY_09_NODEVICE             =  9;
	public static final int STATUS_DEPLOYKEY_10_NOTREACH             = 10;
	public static final int STATUS_DEPLOYKEY_11_NOSUPPORT             = 11;
	public static final int STATUS_DEPLOYKEY_12_REGACCDENY             = 12;

	public static final int STATUS_DEPLOYKEY_13_ERROR             = 13;


	// Deploy key set.
	// Return:			nInteger				status:
	//					0							done (per-key results are in the status list)
	//					1							no deployKeyList
	//					9							no node name given
	//					11							device type does not support licensed products
	//					12							problem accessing regkey
	public int deployKey(String nodeName) {

		debugSubsystem.enter("LmDeployKeys to "+nodeName);

		// Set once any product is newly deployed; it gates the node re-identification after the
		// loop.
		boolean keyDeploy		= false;
		int pMgmtCode				= 0;
		String osType			= "";
		String nodeNameString	=nodeName;
		// Stays true unless the node reports HPUX or LINUX, so an unknown node or any other OS
		// string passes the JASM OS check.
		boolean osTypeFlag	=true;

		MxNode theDevice			= null;

		//Figure out if node exists; get "name" string for node
		if (null != nodeName &&  0 != nodeName.length()) {
			try {
				// A failed lookup only leaves theDevice null; processing continues without
				// credentials, address or device details.
				theDevice = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(nodeName);
			} catch (MxException e) {
				debugSubsystem.finest("LmDeployKeys, unknown device");
			}



			if (theDevice!=null) {
				// Id the OS type
				nodeNameString = theDevice.getNameString();
				osType				 = theDevice.getOSType().trim();
				if (osType.trim().equals("HPUX") ||
							osType.trim().equals("LINUX")) {
					osTypeFlag=false;
				}

				String theDeviceType = theDevice.getDeviceType();
				debugSubsystem.fine("LmDeployKeys, device type: "+theDeviceType);
				// Returns before any key is examined, so nothing is appended to the lists for
				// these device types.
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

					return STATUS_DEPLOYKEY_11_NOSUPPORT;
				}
			}

			int      result1		=0;
			int      result2		=0;
			int      result3		=0;
			// A null list returns code 1; an empty list falls through, runs no iterations and
			// returns 0.
			List deployList=LmML.getDeployKeyList();

			if (deployList==null) {
				debugSubsystem.fine("LmDeployKeys, no keys!!! ");
				return STATUS_DEPLOYKEY_01_NOKEYS;
			}

			// Remove duplicates.
			Hashtable hash = new Hashtable(200);
			// Keys are trimmed before hashing, so "ABC " and "ABC" collapse to one entry. The
			// Hashtable enumeration then visits the survivors in no guaranteed order, not in
			// deploy-list order.
			ListIterator liy = deployList.listIterator();
			while (liy.hasNext()) {
				String hashKey = ((String) liy.next()).trim();
				if (!hash.containsKey(hashKey)) {
					// Hash if it is not already there.
					hash.put(hashKey, hashKey);
				}
			}


			// One LmFullKey is reused for every key and decodeKey overwrites it, so after the loop
			// it holds the fields of the last key visited.
			LmFullKey keydetail=new LmFullKey();
			int kVer 			= 0;
			int pCode1			= 0;
			int pCode2			= 0;
			int pCode3			= 0;
			int errorcount  = 0;
			String respString1	="";
			String respString2	="";
			String respString3	="";

			// Target credentials and address.
			String sUserName=null;
			String sUserPwd=null;
			String sUserDomain="";
			String sTargetIP="";
			// Credentials and address are fetched once per call; a thrown exception leaves the
			// user and password null and the address empty.
			if (theDevice!=null) {

				try {
					sUserName = MxNodeSecurityHandler.getWbemUserName(theDevice);
				} catch (Exception e) {
					debugSubsystem.finest("LmDeployKeys, unknown wbem user name");
				}
				try {
					sUserPwd = MxNodeSecurityHandler.getWbemPassword(theDevice);
				} catch (Exception e) {
					debugSubsystem.finest("LmDeployKeys, unknown wbem user pwd");
				}
				try {
					sTargetIP= theDevice.getWorkingAddress();
				} catch (Exception e) {
					debugSubsystem.finest("LmDeployKeys, unknown wbem targetIP");
				}
			}

			Enumeration kl = hash.elements();
			String targetNodeName="";
			while (kl.hasMoreElements()) {
				// Sets the name used for the certificate row for each key; it is replaced by the
				// device's name string when the node is known.
				targetNodeName=nodeName;
				keydetail.licenseKey =(String)kl.nextElement();
				LmCertRow certrow=new LmCertRow();

				// A non-zero decode result is reported as an invalid key, with the product name
				// taken from a freshly built LmCertRow because no product was decoded.
				if (0 != (lm.decodeKey(keydetail))) {
					debugSubsystem.fine("LmDeployKeys, key: "+keydetail.licenseKey+ " "+
								"invalid key -> "+nodeName);
					keyList.add(keydetail.licenseKey);
					productList.add(certrow.productName);
					statusList.add(lm.redFlag("MSG_DEPLOYKEY_02",
							"Key string is invalid."));

					continue;  //to next key
				}

				String key = keydetail.licenseKey.trim();
				String keyver = keydetail.licenseKeyVer.trim();
				String code = keydetail.productCode1.trim();
				String name = keydetail.productName1.trim();
				//Translate name from resource
				name = lm.getResString(name,name);
				String version = keydetail.productVersion1.trim();
				// The management code picks the path: 1 pushes through JASM, 3 only checks whether
				// the key is already present, and anything else is reported as not deployable.
				pMgmtCode=lm.getProductMgmtCode(code);
				debugSubsystem.fine("LmDeployKeys, key: "+keydetail.licenseKey+ " "
						+"mgmtcode="+pMgmtCode+" -> "+nodeName);


				if (1 == pMgmtCode) {   // JASM maintains the deployed keys.
					// Without a working address, for example after a failed node lookup, the key
					// is refused before any push.
					if (null==sTargetIP || 0 == sTargetIP.length()) {
							keyList.add(keydetail.licenseKey);
							productList.add(name);
							statusList.add(lm.redFlag("MSG_DEPLOYKEY_15",
									"IP address of this node is not known."));
							continue;
					}
					if (!lm.isWindows()) {
						keyList.add(keydetail.licenseKey);
						productList.add(name);
						statusList.add(lm.redFlag("MSG_DEPLOYKEY_11",
								"Cannot deploy this key.  HP SIM host and "+
								"specified system must be running Microsoft Windows "+
								"to deploy a key for this product."));
						continue;
					}
					if (false==osTypeFlag) {
						// JASM can only handle Windows systems.
						keyList.add(keydetail.licenseKey);
						productList.add(name);
						statusList.add(lm.redFlag("MSG_DEPLOYKEY_11",
								"Cannot deploy this key.  HP SIM host and "+
								"specified system must be running Microsoft Windows "+
								"to deploy a key for this product."));
						continue;
					}
					
					if (2 == pMgmtCode) {  // CMS based JASM.  
						// Set to the local host name for CMS.  
						nodeName=DiscoverTheCMSLocalHost.getTheXeLocalHostName();
						if (nodeName==null || 0==nodeName.length()) {
							keyList.add(keydetail.licenseKey);
							productList.add(name);
							statusList.add(lm.redFlag("MSG_DEPLOYKEY_09",
									"Specified system is no longer in the database."));
							continue;
						}
					}
					try {
						// The first attempt uses the node's own WBEM credentials through the
						// lmBean wrapper; a non-numeric response is reported as MSG_DEPLOYKEY_13
						// for this key.
						respString1 = lm.lmJASMPushKey(nodeName,
											key, keyver, code, name, version,
											sUserName, sUserPwd, sTargetIP);

						result1 =  Integer.parseInt(respString1.trim());

					} catch (NumberFormatException e) {
						debugSubsystem.fine("LmDeployKeys invalid result code");
						keyList.add(keydetail.licenseKey);
						productList.add(name);
						statusList.add(lm.redFlag("MSG_DEPLOYKEY_13",
								"Problem deploying licensing information to this system."));
						continue;
					}
					// Results 0 and 3 fall through to build the certificate row. Every other
					// result ends this key with a status entry, except 12, which ends the whole
					// call.
					if (result1==0 || result1==3) {
						// Successfully deploy/ reset key.
						certrow.source=2; // Fake the source to indicate it was from JASM.
					} else if (result1==7 || result1==8) {
						// 7 - no access.  8 - credentials conflict.
						// Try again with each of the default WBEM credentials.
						List defaultWbemCredentials=lmBean.getDefaultWbwmCredentials();
						// Tries each default WBEM credential in turn with the native call and
						// stops at the first result other than 7 or 8. A non-numeric response
						// appends a MSG_DEPLOYKEY_13 entry and moves on to the next credential.
						// The last credential tried stays in sUserName and sUserPwd, so later keys
						// in this call use it.
						if (null != defaultWbemCredentials && !defaultWbemCredentials.isEmpty()) {
							ListIterator npli = defaultWbemCredentials.listIterator();
							for(int ji=0;npli.hasNext();ji++) {
								MxDefaultCredential defCred = (MxDefaultCredential)npli.next();
								sUserName=defCred.getUsername();
								sUserPwd=defCred.getPassword();
								try {
									respString1 = JASMPushKey(nodeName,
														key, keyver, code, name, version,
														sUserName, sUserPwd, sTargetIP);
									result1 =  Integer.parseInt(respString1.trim());
								} catch (NumberFormatException e) {
									debugSubsystem.fine("LmDeployKeys invalid result code");
									keyList.add(keydetail.licenseKey);
									productList.add(name);
									statusList.add(lm.redFlag("MSG_DEPLOYKEY_13",
											"Problem deploying licensing information to this system."));
									continue;
								}
								debugSubsystem.fine("LmDeployKeys from "+nodeName+", resp="+respString1+", len="+respString1.length());
								if (7 == result1 || 8 == result1) {
									continue;
								}
								break;
							}

							// The final result picks the message: 8, 7 and 10 have their own texts
							// and any other value reports MSG_DEPLOYKEY_11. Every branch moves on
							// to the next key.
							if (result1 == 8) {
								keyList.add(keydetail.licenseKey);
								productList.add(name);
								statusList.add(lm.redFlag("MSG_DEPLOYKEY_08",
										"redentials invalid or conflict with a set in use "+
										"or the trust relationship between domains failed "+
										"or referenced IPC$ account is locked out."));
								continue;
							}
							else if (result1 == 7) {
								keyList.add(keydetail.licenseKey);
								productList.add(name);
								statusList.add(lm.redFlag("MSG_DEPLOYKEY_07",
										"Target system denied connection access.  Please provide "+
										"WBEM access credentials for this system."));
								continue;
							}
							else if (result1 == 10) {
							    keyList.add(keydetail.licenseKey);
								productList.add(name);
								statusList.add(lm.redFlag("MSG_DEPLOYKEY_10",
										"Failed to contact this system.  "+
										"'Network path not found' or similar error."));
								continue;
							}
							else  {
							     keyList.add(keydetail.licenseKey);
								productList.add(name);
								statusList.add(lm.redFlag("MSG_DEPLOYKEY_11",
										"Cannot deploy this key.  HP SIM host and "+
										"specified system must be running Microsoft Windows "+
										"to deploy a key for this product."));
								continue;
							}
						}
						else if (5 == result1) {
							keyList.add(keydetail.licenseKey);
							productList.add(name);
							statusList.add(lm.redFlag("MSG_DEPLOYKEY_07",
									"Target system denied connection access.  "+
									"Please provide WBEM access credentials for this system."));
							continue;
						}
						else {
							// With no default credentials to retry, the 7 or 8 result is reported
							// as MSG_DEPLOYKEY_08.
							keyList.add(keydetail.licenseKey);
							productList.add(name);
							statusList.add(lm.redFlag("MSG_DEPLOYKEY_08",
									"redentials invalid or conflict with a set in use "+
									"or the trust relationship between domains failed "+
									"or referenced IPC$ account is locked out."));
							continue;
						}
					}
					else {
						// Code 12 stops the whole call with STATUS_DEPLOYKEY_12_REGACCDENY:
						// remaining keys are not processed, and entries already appended for
						// earlier keys stay in the lists.
						if (result1==12) {
							return STATUS_DEPLOYKEY_12_REGACCDENY;
						}
						keyList.add(keydetail.licenseKey);
						productList.add(name);
						statusList.add(lm.redFlag("MSG_DEPLOYKEY_13",
								"Problem deploying licensing information to this system."));  // Some unknown problem.

						continue;
					}
				}
				//   This section handles the case where the product is already present on a system.

				else if (3 == pMgmtCode){  // pushing product into system will take care of it.

					// Marks the row with source 2, as the JASM path does. A checkKeyPresent result
					// of 0 later stores the row as deployed; any other value is reported as
					// already present.
					certrow.source=2;
					result1 = lm.checkKeyPresent(nodeNameString, keydetail.licenseKey,
								keydetail.productCode1, keydetail.productVersion1);
				}
				else {
					keyList.add(keydetail.licenseKey);
					productList.add(name);
					statusList.add(lm.redFlag("MSG_DEPLOYKEY_14",
							"License Manager does not know how to deploy for this product.  "+
							"Please install product first."));
					continue;
				}
				//  Start formatting certrow entry...
				//  Prepopulate certrow entry with common data.
				certrow.deviceKey = -1;
				certrow.deviceType = "";
				certrow.deviceIP = "";
				certrow.deviceSN = " ";
				certrow.nodeName = targetNodeName;
				certrow.certificateDate = lm.sGetToday();
				certrow.certificateVersion = "1";
				certrow.certificateSN = " ";

				// Key specifics.
				certrow.licenseKey = keydetail.licenseKey;
				certrow.licenseKeyVer = keydetail.licenseKeyVer;
				certrow.licenseTypeCode = keydetail.licenseTypeCode;
				certrow.productCode = keydetail.productCode1;
				certrow.productVcode = keydetail.productVersion1;
				certrow.productName = keydetail.productName1;
				certrow.productVersion = keydetail.productVersion1;
				certrow.seatMax            = keydetail.seatsPermitted;
				certrow.seatsUsed          = keydetail.seatsUsed;
				certrow.daysMax            = keydetail.daysPermitted;
				certrow.daysUsed           = keydetail.daysUsed;
				certrow.collectDate        = lm.sGetToday();
				certrow.status 			   = lm.getResString("STATUS_OK","OK");

				// Each device attribute is fetched separately, so one failure blanks only that
				// field.
				if (theDevice!=null) {
					try {
						certrow.deviceKey = theDevice.getDeviceKey();
						certrow.nodeName = nodeNameString;
					} catch (Exception e) {
						debugSubsystem.finest("LmDeployKeys unknown device ");
					}

					try {
						certrow.deviceIP = theDevice.getWorkingAddress().trim();
					} catch (Exception e) {
						certrow.deviceIP = "";
						debugSubsystem.finest("LmDeployKeys, unknown deviceIP");
					}
					try {
						certrow.deviceType = theDevice.getDeviceType().trim();
					} catch (Exception e) {
						certrow.deviceType = "";
						debugSubsystem.finest("LmDeployKeys, unknown deviceType");
					}
					try {
						certrow.deviceSN = theDevice.getSerialNumber().trim();
						if (null == certrow.deviceSN) {
							certrow.deviceSN = "";
						}
					} catch (Exception e) {
						certrow.deviceSN = " ";
						debugSubsystem.finest("LmDeployKeys, unknown deviceSN");
					}
				}

				// Save the key that is processed/evaluated.
				//     and the product that is processed/evaluated.  These are parallel lists !!!
				keyList.add(certrow.licenseKey);
				productList.add(certrow.productName);

				// On the JASM path result1 is 0 or 3 here. A 3, or any non-zero checkKeyPresent
				// result, is reported as already present without storing the row.
				if (0 == result1) {
					lm.processcertrow(certrow);
					statusList.add(lm.
							getResString("MSG_DEPLOYKEY_00",
									"Key deployed successfully."));
					keyDeploy = true; // success flag.
				} else {
					statusList.add(lm.
									getResString(
											"MSG_DEPLOYKEY_03",
											"Key already present at this system."));
				}



				try {
					// Only key version 1 carries second and third products; a version that does
					// not parse skips them.
					kVer = Integer.parseInt(keydetail.licenseKeyVer.trim());
				} catch (NumberFormatException e) {
					debugSubsystem.finer("LmDeployKeys invalid Key Version");
					continue;  // to next key
				}

				if (1 == kVer) {

					try {
						// A productCode2 that is 0 or not a number skips both the second and third
						// products.
						pCode2 = Integer.parseInt(keydetail.productCode2.trim());
					} catch (NumberFormatException e) {
						debugSubsystem.finer("LmDeployKeys invalid pc2");
						pCode2 = 0;
					}
					if (0 != pCode2) {
						code = keydetail.productCode2.trim();
						name = keydetail.productName2.trim();
						version = keydetail.productVersion2.trim();
						// pMgmtCode is 1 or 3 here, since other codes continued earlier. The push
						// reuses the first product's key, key version and credentials. A failed or
						// non-numeric push ends this key with no list entry for this product.
						if (3 != pMgmtCode) {
							try {
								respString2 = JASMPushKey(nodeName,
												key, keyver, code, name, version,
												sUserName, sUserPwd, sTargetIP);
								result2  =  Integer.parseInt(respString2.trim());

							} catch (NumberFormatException e) {
								debugSubsystem.fine("LmDeployKeys invalid result2 code");
								continue;  // Skip to next key
							}

							if (0 != result2 && 3 != result2) {
								debugSubsystem.fine("LmDeployKeys, result2="+respString2);
								continue;  // Skip to next key
							}
						} else { //must be in check HPSIM CertRow's for belated deployment

							result2 = lm.checkKeyPresent(nodeNameString, keydetail.licenseKey,
									keydetail.productCode2, keydetail.productVersion2);
						}

						// End of JASM process for productCode2 & Version2.

						// Populate the table display lists...
						certrow.productCode       = keydetail.productCode2;
						// Only the product fields change; device, date, seat and day fields carry
						// over from product 1's row before it is stored again.
						certrow.productVcode       = keydetail.productVersion2;
						certrow.productName        = keydetail.productName2;
						certrow.productVersion     = keydetail.productVersion2;

						keyList.add(keydetail.licenseKey);
						productList.add(name);

						if (0 == result2) {
							lm.processcertrow(certrow);
							statusList.add(lm.
									getResString("MSG_DEPLOYKEY_00",
											"Key deployed successfully."));
							keyDeploy = true; // success flag.
						} else {
							statusList.add(lm.
											getResString("MSG_DEPLOYKEY_03",
													"Key already present at this system."));
						}

						try {
							// A non-numeric productCode3 ends this key; a value of 0 skips the
							// third product.
							pCode3 = Integer.parseInt(keydetail.productCode3.trim());
						} catch (NumberFormatException e) {
							debugSubsystem.fine("LmDeployKeys invalid pcode3");
							continue;  // Skip to next key
						}
						if (0 != pCode3) {
							code = keydetail.productCode3.trim();
							name = keydetail.productName3.trim();
							version = keydetail.productVersion3.trim();
							// Same push-or-check choice as for product 2, with the same key,
							// version and credentials.
							if (3 != pMgmtCode) {
								try {
									respString3 = JASMPushKey(nodeName,
													key, keyver, code, name, version,
													sUserName, sUserPwd, sTargetIP);
									result3  = Integer.parseInt(respString3.trim());
								} catch (NumberFormatException e) {
									debugSubsystem.fine("LmDeployKeys invalid result3 code");
									continue;  // Skip to next key
								}
								if (0 != result3 && 3 != result3) {
									debugSubsystem.fine("LmDeployKeys, result3="+respString3);
									continue;  // Skip to next key
								}
							} else {   // 3 == pMgmtCode
								result3 = lm.checkKeyPresent(nodeNameString, keydetail.licenseKey,
										keydetail.productCode3, keydetail.productVersion3);
							}

							// End of JASM process for productCode3 & Version3.

							// Populate the table display lists...
							certrow.productCode       = keydetail.productCode3;
							certrow.productVcode       = keydetail.productVersion3;
							certrow.productName        = keydetail.productName3;
							certrow.productVersion     = keydetail.productVersion3;

							keyList.add(keydetail.licenseKey);
							productList.add(name);

							if (0 == result3) {
								lm.processcertrow(certrow);
								statusList.add(lm.
										getResString("MSG_DEPLOYKEY_00",
												"Key deployed successfully."));
								keyDeploy = true; // success flag.
							} else {
								statusList.add(lm.
												getResString(
														"MSG_DEPLOYKEY_03",
														"Key already present at this system."));

							}
						}// end of process for productCode3 & Version3.
					} // end of process for productCode2 & Version2.
				} // end kVer=1 case.
			} // end while (through keys of key set).
			// have a valid deploy case to initiate identification...
			if (true == keyDeploy) {
				debugSubsystem.fine("LmDeployKeys, success");

				// Product code 14: (re)identify the node.
				if(   (keydetail.productCode1.equalsIgnoreCase("14")	||
							 keydetail.productCode2.equalsIgnoreCase("14")	||
							 keydetail.productCode3.equalsIgnoreCase("14")	   )
						&& theDevice != null) {
					// Only the product codes of the last decoded key are tested, since keydetail
					// is reused. Identification runs in a new MxCoreTransaction; its two checked
					// exceptions are only logged, so the call still returns 0.
					try {
						debugSubsystem.fine("Deploy keys will initiate (re)identify node "+
								theDevice.getNameString());
						DiscoveryController.getDefaultController().
						identifyASystem(new MxCoreTransaction(), theDevice , false);
					} catch (MxInvalidTransactionException ex1) {
							debugSubsystem.exception(ex1);
					} catch (MxInvalidNodeNameException ex1) {
						debugSubsystem.exception(ex1);
					}
				}
			} else {
				// No deploys for whatever reason.
				debugSubsystem.fine("LmDeployKeys, no deploy; duplicate or fail.");
			}
		} else {
			// Reached only for a null or empty node name; an unknown but non-empty name continues
			// without a device.
			debugSubsystem.fine("LmDeployKeys, no device!!! ");
			return STATUS_DEPLOYKEY_09_NODEVICE;
		}
		// 0 means the loop finished, not that any key deployed; callers read statusList for each
		// product's outcome.
		return STATUS_DEPLOYKEY_00_OK;
	}

}
