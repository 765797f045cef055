// Stand-in for the licence manager, whose key format is not in this tree: it always refuses; no licence is ever granted.
package com.hp.mx.portal.lm;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Licence manager bean behind the licence pages (portal/lm), the SOAP lm* operations, product
 * registration (MxRegistrationBean), the licence reporting plug-in and the licence merge that
 * discovery and identification run when a node is renamed.
 * <p>
 * This stand-in has no key format and no licence store, so it refuses everything:
 * <ul>
 * <li>licence questions answer "not licensed": Certificate.STATUS_NO_LICENSE, or the state
 *     array {"7", ""} (state 7, no licensing key);</li>
 * <li>every key or certificate to add, use, decode, encode, write, deploy or save is refused with
 *     Certificate.STATUS_INVALID_KEY (sAddKeySimple: STATUS_INVALID_KEY_SIMPLE), or a non-zero
 *     result the caller treats as a failure;</li>
 * <li>lists of keys, nodes and certificate rows are empty; reads find no data
 *     (Certificate.STATUS_NO_DATA).</li>
 * </ul>
 * Result arrays hold the status code in element 0.
 */
public class lmBean {

    public static DebugSubsystem debugSubsystem = new DebugSubsystem(lmBean.class, "LicenseManager lmBean");

    private static final String LM_RES_FILE = "com.hp.mx.portal.res.LicenseManager";

    private static ResourceBundle ourResBundle = null;

    public lmBean() {
    }

    //------------------------------------------------------------------ texts and helpers

    /**
     * @return the text of key from the LicenseManager bundle, or defaultText when the bundle or
     *         the key is missing
     */
    public String getResString(String key, String defaultText) {
        try {
            if (null == ourResBundle) {
                ourResBundle = ResourceBundle.getBundle(LM_RES_FILE);
            }
            return ourResBundle.getString(key);
        } catch (MissingResourceException e) {
            return defaultText;
        }
    }

    /** @return the text of key (see getResString) shown in red */
    public String redFlag(String key, String defaultText) {
        return "<html><font color='red'>" + getResString(key, defaultText) + "</font></html>";
    }

    /** Logs msg and detail at fine level; level is the caller's own verbosity and is not used. */
    public void myDebug(int level, String msg, String detail) {
        debugSubsystem.fine(msg + detail);
    }

    /** @return true if the management server runs on Microsoft Windows */
    public boolean isWindows() {
        return MxCMS.isWindows();
    }

    /** @return today's date as yyyy-MM-dd */
    public String sGetToday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * @return the default WBEM credentials (a List of MxDefaultCredential), empty when none is set
     */
    public static List getDefaultWbwmCredentials() {
        List credentials = new Vector();
        MxDefaultCredential defCred = MxNodeSecurityHandler.getDefaultWbemCredential();
        if (null != defCred) {
            credentials.add(defCred);
        }
        return credentials;
    }

    /**
     * @return "1" if bit number bit of the decimal feature mask is set, else "0" (also for a mask
     *         that is not a number)
     */
    public String getFeature(String featuremask, int bit) {
        try {
            return ((Integer.parseInt(featuremask.trim()) >> bit) & 1) == 1 ? "1" : "0";
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    //------------------------------------------------------------------ products and keys

    /** @return 0: no product is known, so none can be managed (hidden, not deployable) */
    public int getProductMgmtCode(String productCode) {
        debugSubsystem.finest("lm getProductMgmtCode: unknown product " + productCode);
        return 0;
    }

    /** @return the "unknown" text: no product name table is in this stand-in */
    public String decodePName(String productCode) {
        return getResString("MSG_UNKNOWN", "_Unknown");
    }

    /**
     * Refuses to decode a key; keydetail is left as passed.
     * @return Certificate.STATUS_INVALID_KEY (callers treat any non-zero result as an invalid key)
     */
    public int decodeKey(LmFullKey keydetail) {
        return refuse("decodeKey " + keydetail.licenseKey, Certificate.STATUS_INVALID_KEY);
    }

    /** @return the status array {STATUS_INVALID_KEY, null}: no key is ever decoded */
    public String[] lmDecodeKey(String key) {
        return result("lmDecodeKey", Certificate.STATUS_INVALID_KEY, null);
    }

    public String[] sDecodeKey(String key) {
        return lmDecodeKey(key);
    }

    /** @return the status array {STATUS_ERROR, null}: no key is ever made */
    public String[] lmEncodeKey(String keyver, String product1ID, String product1ver, String product2ID,
            String product2ver, String product3ID, String product3ver, String seatspermit, String dayspermit,
            String licenseTypeCode, String transactdate, String transnumber, String hidden, String subclass,
            String nfr, String lite) {
        return result("lmEncodeKey", Certificate.STATUS_ERROR, null);
    }

    /** @return the status array {STATUS_ERROR, null}: no key is ever made */
    public String[] lmMakeSubclassKey(String scProductID, String scProductVersion, String targetProductID,
            String targetProductVersion, String scEnablingKey, String licenseTypeCode, String seatspermit,
            String dayspermit, String hidden, String nfr, String lite) {
        return result("lmMakeSubclassKey", Certificate.STATUS_ERROR, null);
    }

    /** @return the status array {STATUS_JNI_FAIL, null}: the licence library is not in this tree */
    public String[] lmGetVersion() {
        return result("lmGetVersion", Certificate.STATUS_JNI_FAIL, null);
    }

    /** @return Certificate.STATUS_ERROR: no product table to register into */
    public int lmRegisterProductA(String pcode, String pver, String pname, String pversion, String keyDisp) {
        return refuse("lmRegisterProductA " + pcode + "/" + pver, Certificate.STATUS_ERROR);
    }

    public int sRegisterProductA(String pcode, String pver, String pname, String pversion, String keyDisp) {
        return lmRegisterProductA(pcode, pver, pname, pversion, keyDisp);
    }

    public int sRegisterProduct(String pcode, String pver, String pname, String pversion) {
        return lmRegisterProductA(pcode, pver, pname, pversion, "");
    }

    /** @return Certificate.STATUS_INVALID_KEY: no key is ever added */
    public int lmAddKey(String pcode, String pver, String key) {
        return refuse("lmAddKey " + pcode + "/" + pver, Certificate.STATUS_INVALID_KEY);
    }

    /** @return Certificate.STATUS_INVALID_KEY_SIMPLE: no key is ever added */
    public int sAddKeySimple(String pcode, String pver, String key) {
        return refuse("sAddKeySimple " + pcode + "/" + pver, Certificate.STATUS_INVALID_KEY_SIMPLE);
    }

    /** @return Certificate.STATUS_INVALID_KEY: no key is ever used */
    public int lmUseKey(String key, String nodeName, String nodeSN, String pcode, String pver, String pname,
            String pversion, String useSeats) {
        return refuse("lmUseKey " + nodeName + " " + pcode + "/" + pver, Certificate.STATUS_INVALID_KEY);
    }

    public int sUseKey(String key, String nodeName, String nodeSN, String pcode, String pver, String pname,
            String pversion, String useSeats) {
        return lmUseKey(key, nodeName, nodeSN, pcode, pver, pname, pversion, useSeats);
    }

    /** @return the status array {STATUS_NO_DATA, null}: no key is stored */
    public String[] lmEnumerateKeys(String pcode, String pver) {
        return result("lmEnumerateKeys " + pcode + "/" + pver, Certificate.STATUS_NO_DATA, null);
    }

    public String[] sEnumerateKeys(String pcode, String pver) {
        return lmEnumerateKeys(pcode, pver);
    }

    /** @return the status array {STATUS_NO_DATA, null}: no node uses any key */
    public String[] lmEnumerateNodesbyKey(String key, String pcode, String pver) {
        return result("lmEnumerateNodesbyKey " + pcode + "/" + pver, Certificate.STATUS_NO_DATA, null);
    }

    public String[] sEnumerateNodesbyKey(String key, String pcode, String pver) {
        return lmEnumerateNodesbyKey(key, pcode, pver);
    }

    //------------------------------------------------------------------ licence checks

    /**
     * @return the state array {"7", ""}: not licensed, no licensing key (LmLicensedSystems reads
     *         element 1 as the key)
     */
    public String[] lmIsLicensed(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pvername, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return result("lmIsLicensed " + nodeName + " " + pcode + "/" + pver, Certificate.STATUS_NO_LICENSE, "");
    }

    public String[] lmIsLicensedbySN(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pvername, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return lmIsLicensed(nodeName, nodeGUID, pcode, pver, pname, pvername, useSeats, keyDisp, lock, acceptKeyType);
    }

    /** @return the state array {"7", ""}: no licence is ever given to a node */
    public String[] lmLicenseNode(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pversion, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return lmIsLicensed(nodeName, nodeGUID, pcode, pver, pname, pversion, useSeats, keyDisp, lock, acceptKeyType);
    }

    public String[] lmLicenseNodebySN(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pversion, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return lmIsLicensed(nodeName, nodeGUID, pcode, pver, pname, pversion, useSeats, keyDisp, lock, acceptKeyType);
    }

    /** @return Certificate.STATUS_NO_LICENSE */
    public int sIsLicensed(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pvername, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return Integer.parseInt(lmIsLicensed(nodeName, nodeGUID, pcode, pver, pname, pvername, useSeats, keyDisp,
                lock, acceptKeyType)[0]);
    }

    public int sIsLicensedbySN(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pvername, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return sIsLicensed(nodeName, nodeGUID, pcode, pver, pname, pvername, useSeats, keyDisp, lock, acceptKeyType);
    }

    public int isLicensed(String nodeName, String pcode, String pver) {
        return sIsLicensed(nodeName, "", pcode, pver, "", "", "0", "", "0", "");
    }

    public int isLicensed(String nodeName, String pcode, String pver, String lock) {
        return sIsLicensed(nodeName, "", pcode, pver, "", "", "0", "", lock, "");
    }

    public int isLicensedbySN(String nodeName, String nodeGUID, String pcode, String pver) {
        return sIsLicensed(nodeName, nodeGUID, pcode, pver, "", "", "0", "", "0", "");
    }

    public int isLicensedbySN(String nodeName, String nodeGUID, String pcode, String pver, String lock) {
        return sIsLicensed(nodeName, nodeGUID, pcode, pver, "", "", "0", "", lock, "");
    }

    public int sLicenseNode(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pversion, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return sIsLicensed(nodeName, nodeGUID, pcode, pver, pname, pversion, useSeats, keyDisp, lock, acceptKeyType);
    }

    public int sLicenseNode(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pversion, String useSeats, String keyDisp) {
        return sIsLicensed(nodeName, nodeGUID, pcode, pver, pname, pversion, useSeats, keyDisp, "0", "");
    }

    public int sLicenseNodebySN(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pversion, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return sIsLicensed(nodeName, nodeGUID, pcode, pver, pname, pversion, useSeats, keyDisp, lock, acceptKeyType);
    }

    /** @return Certificate.STATUS_NO_LICENSE: there is never a deployed key to use */
    public int lmUseDeployedKey(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pversion, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return sIsLicensed(nodeName, nodeGUID, pcode, pver, pname, pversion, useSeats, keyDisp, lock, acceptKeyType);
    }

    public int sUseDeployedKey(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pversion, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return lmUseDeployedKey(nodeName, nodeGUID, pcode, pver, pname, pversion, useSeats, keyDisp, lock, acceptKeyType);
    }

    public int sUseDeployedKey(String nodeName, String nodeGUID, String pcode, String pver, String pname,
            String pversion, String useSeats, String keyDisp) {
        return lmUseDeployedKey(nodeName, nodeGUID, pcode, pver, pname, pversion, useSeats, keyDisp, "0", "");
    }

    public int lmUseDeployedKeybySN(String nodeName, String nodeGUID, String nodeIP, String pcode, String pver,
            String pname, String pversion, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return lmUseDeployedKey(nodeName, nodeGUID, pcode, pver, pname, pversion, useSeats, keyDisp, lock, acceptKeyType);
    }

    public int sUseDeployedKeybySN(String nodeName, String nodeGUID, String nodeIP, String pcode, String pver,
            String pname, String pversion, String useSeats, String keyDisp, String lock, String acceptKeyType) {
        return lmUseDeployedKey(nodeName, nodeGUID, pcode, pver, pname, pversion, useSeats, keyDisp, lock, acceptKeyType);
    }

    public int sUseDeployedKeybySN(String nodeName, String nodeGUID, String nodeIP, String pcode, String pver,
            String pname, String pversion, String useSeats, String keyDisp) {
        return lmUseDeployedKey(nodeName, nodeGUID, pcode, pver, pname, pversion, useSeats, keyDisp, "0", "");
    }

    /** @return the state array {"7", ""}: no certificate row is ever an assigned licence */
    public String[] checkForAssign(List certList) {
        return result("checkForAssign", Certificate.STATUS_NO_LICENSE, "");
    }

    /** @return the state array {"7", ""}: no certificate row ever licenses a node */
    public String[] checkLicenseState(List certList, String useSeats, int mode) {
        return result("checkLicenseState", Certificate.STATUS_NO_LICENSE, "");
    }

    /**
     * @return -1, which the callers take as an invalid or expired certificate: the certificate
     *         dates are part of the key format, which is not in this tree
     */
    public int SIMdatedif(LmCertRow cert) {
        debugSubsystem.finest("lm SIMdatedif: certificate date not readable: " + cert.certificateDate);
        return -1;
    }

    //------------------------------------------------------------------ certificates

    /** @return an empty list: no certificate rows are stored */
    public List readCertListRow(LmCertRow cert, int mode) {
        debugSubsystem.finest("lm readCertListRow: mode " + mode + ", no rows for " + cert.nodeName);
        return new Vector();
    }

    public List readCertListRow(String pcode, String pver, int mode) {
        LmCertRow cert = new LmCertRow();
        cert.productCode = pcode;
        cert.productVcode = pver;
        return readCertListRow(cert, mode);
    }

    public List readCertListRow(String pcode, int mode) {
        LmCertRow cert = new LmCertRow();
        cert.productCode = pcode;
        return readCertListRow(cert, mode);
    }

    /** @return false: there is no key list table to build */
    public boolean updateKeyListTable() {
        debugSubsystem.finest("lm updateKeyListTable: no key list table in this stand-in");
        return false;
    }

    /** Records nothing: no licence information is ever stored for a device. */
    public void updateDeviceLicenseInfo(LmCertRow cert) {
        refuse("updateDeviceLicenseInfo " + cert.nodeName, Certificate.STATUS_INVALID_KEY);
    }

    /** @return Certificate.STATUS_INVALID_KEY: the certificate row is not stored */
    public int processcertrow(LmCertRow cert) {
        return refuse("processcertrow " + cert.nodeName, Certificate.STATUS_INVALID_KEY);
    }

    /** @return non-zero (Certificate.STATUS_INVALID_KEY), so no deployment is ever recorded */
    public int checkKeyPresent(String nodeName, String key, String pcode, String pver) {
        return refuse("checkKeyPresent " + nodeName + " " + pcode + "/" + pver, Certificate.STATUS_INVALID_KEY);
    }

    /** @return lmAPI's refusal (Certificate.STATUS_INVALID_KEY): the certificate is not stored */
    public int lmProcessCertificate(Certificate cert) {
        return new lmAPI().lmWriteCertificate(cert);
    }

    /** @return the status array {STATUS_INVALID_KEY, null}: the certificate is not stored */
    public String[] lmWriteCertificate(String nodeName, String nodeSN, String licenseKey, String licenseKeyVer,
            String licenseType, String licenseTypeCode, String productCode, String productVcode, String productName,
            String productVersion, String seatsMax, String seatsUsed, String daysMax, String daysUsed, String status,
            String certSN) {
        Certificate cert = new Certificate();
        cert.setNodeName(nodeName);
        cert.setProductCode(productCode);
        return new String[] { Integer.toString(lmProcessCertificate(cert)), null };
    }

    /** @return Certificate.STATUS_NO_DATA: no certificate is stored; cert is left as passed */
    public int lmReadCertificate(Certificate cert) {
        return refuse("lmReadCertificate " + cert.getNodeName(), Certificate.STATUS_NO_DATA);
    }

    /** @return Certificate.STATUS_NO_DATA: no certificate is stored */
    public int lmRemoveCertificate(Certificate cert) {
        return refuse("lmRemoveCertificate " + cert.getNodeName(), Certificate.STATUS_NO_DATA);
    }

    /** @return Certificate.STATUS_COLLECT_INVALID_CERTIFICATE: a collected certificate is not stored */
    public int saveTokenizedCertRow(String nodeName, String certString) {
        return refuse("saveTokenizedCertRow " + nodeName, Certificate.STATUS_COLLECT_INVALID_CERTIFICATE);
    }

    /**
     * Refuses a certificate collected by collector, adding one entry to each of its parallel
     * lists: no key, no product, the "not valid" status.
     */
    public int saveTokenizedCertRow(String nodeName, String certString, LmCollectKeys collector) {
        collector.keyList.add("");
        collector.productList.add("");
        collector.statusList.add(redFlag("MSG_COLLECTKEY_02", "Licensing information on the remote system is not valid."));
        return saveTokenizedCertRow(nodeName, certString);
    }

    /** @return the status array {STATUS_NO_DATA, null}: there are no licences to move */
    public String[] lmMoveVMLicenses(String fromSerialNumber, String toSerialNumber) {
        return result("lmMoveVMLicenses", Certificate.STATUS_NO_DATA, null);
    }

    /** @return the status array {STATUS_NO_DATA, null}: there are no licences to move */
    public String[] lmChangeNodeLicenseSN(String fromSerialNumber, String toSerialNumber, String pcode, String pver) {
        return result("lmChangeNodeLicenseSN", Certificate.STATUS_NO_DATA, null);
    }

    /** Moves nothing: no licence is held for either node. */
    public void lmReconcile(MxNode oldNode, MxNode newNode) {
        debugSubsystem.finest("lm lmReconcile: no licences held for " + oldNode.getNameString());
    }

    //------------------------------------------------------------------ licence reporting plug-in

    /** @return false: no device holds licence-manager licence data */
    public boolean lmIsDeviceValidForSchema(MxNode device) {
        return false;
    }

    /** @return an empty Vector of LicenseReportingInfo */
    public Vector lmGetLicenseInformation(MxNode device, Locale locale) {
        return new Vector();
    }

    //------------------------------------------------------------------ agent on the node (JASM)

    /**
     * @return "1" (LmCollectKeys.STATUS_COLLECTKEY_01_NOCERTS), not an index list: no certificate
     *         is read from a node
     */
    public String lmJASMEnumCindex(String nodeName, String userName, String userPwd, String targetIP) {
        return Integer.toString(refuse("lmJASMEnumCindex " + nodeName, LmCollectKeys.STATUS_COLLECTKEY_01_NOCERTS));
    }

    /** @return "": no certificate is read from a node */
    public String lmJASMEnumCert(String nodeName, String pIndex, String vIndex, String cIndex, String userName,
            String userPwd, String userDomain) {
        refuse("lmJASMEnumCert " + nodeName, LmCollectKeys.STATUS_COLLECTKEY_01_NOCERTS);
        return "";
    }

    /** @return "13" (LmDeployKeys.STATUS_DEPLOYKEY_13_ERROR): no key is pushed to a node */
    public String lmJASMPushKey(String nodeName, String key, String keyver, String pcode, String pname,
            String pversion, String userName, String userPwd, String targetIP) {
        return Integer.toString(refuse("lmJASMPushKey " + nodeName, LmDeployKeys.STATUS_DEPLOYKEY_13_ERROR));
    }

    //------------------------------------------------------------------ refusal

    /** Logs the refused operation and returns status. */
    private int refuse(String operation, int status) {
        debugSubsystem.fine("lm " + operation + ": refused, status " + status + " (no licence manager in this build)");
        return status;
    }

    /** @return {status, second} after logging the refusal */
    private String[] result(String operation, int status, String second) {
        return new String[] { Integer.toString(refuse(operation, status)), second };
    }
}
