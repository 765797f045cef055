package com.hp.mx.soap.v5_0.server;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.client.AlertClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.lm.Certificate;
import com.hp.mx.portal.lm.lmBean;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Each license method follows the same order: validate the token, check the license-manage
 * privilege, then call a fresh lmBean and return its result code as a string in element 0 of the
 * array.
 */
public class MxpiMain {

    public String[] lmUseDeployedKeybySN(String pLogonToken, String pNode, String pNodeGUID, String pNodeIP, String pPcode,
            String pPver, String pPname, String pPversion, String pUseSeats, String pKeyDisp, String pAllowSocketsLock, String sCMM) throws Exception {
        // The token is validated and the privilege checked before any license work; the null check
        // further down throws "17", the same code used in the privilege messages.
        validateLogonToken(pLogonToken);
        String tMethodName = "lmLicense";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        // Only element 0 is filled; element 1 stays null.
        String[] ret = new String[2];
        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sUseDeployedKeybySN(pNode, pNodeGUID, pNodeIP, pPcode, pPver, pPname, pPversion, pUseSeats, pKeyDisp, pAllowSocketsLock, sCMM);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmIsLicensed(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver,
            String pPname, String pPvername, String pUseSeats, String pKeyDisp, String pAllowSocketsLock, String pAcceptKeyType)
            throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensed";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " (lock option) insufficient privileges for operation\r\n");

        String[] ret = new String[2];
        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sIsLicensed(pNode, pNodeGUID, pPcode, pPver, pPname, pPvername, pUseSeats, pKeyDisp, pAllowSocketsLock, pAcceptKeyType);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmIsLicensedbySN(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver,
            String pPname, String pPvername, String pUseSeats, String pKeyDisp, String pAllowSocketsLock, String pAcceptKeyType)
            throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensedbySN";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " (lock option) insufficient privileges for operation\r\n");

        String[] ret = new String[2];
        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sIsLicensedbySN(pNode, pNodeGUID, pPcode, pPver, pPname, pPvername, pUseSeats, pKeyDisp, pAllowSocketsLock, pAcceptKeyType);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmLicenseNode(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver,
            String pPname, String pPversion, String pUseSeats, String pKeyDisp) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmLicenseNode";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];
        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sLicenseNode(pNode, pNodeGUID, pPcode, pPver, pPname, pPversion, pUseSeats, pKeyDisp);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmUseDeployedKey(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver,
            String pPname, String pPversion, String pUseSeats, String pKeyDisp) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmUseDeployedKey";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sUseDeployedKey(pNode, pNodeGUID, pPcode, pPver, pPname, pPversion, pUseSeats, pKeyDisp);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmUseDeployedKeybySN(String pLogonToken, String pNode, String pNodeGUID, String pNodeIP, String pPcode,
            String pPver, String pPname, String pPversion, String pUseSeats, String pKeyDisp) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmUseDeployedKeybySN";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sUseDeployedKeybySN(pNode, pNodeGUID, pNodeIP, pPcode, pPver, pPname, pPversion, pUseSeats, pKeyDisp);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    /**
     * The short overloads call the bean's isLicensed variants; the longer overloads call the
     * s-prefixed variants with the extra parameters.
     */
    public String[] lmIsLicensed(String pLogonToken, String pNode, String pPcode, String pPver) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensed";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.isLicensed(pNode, pPcode, pPver);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmIsLicensed(String pLogonToken, String pNode, String pPcode, String pPver, String pAllowSocketsLock)
            throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensed";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " (lock option) insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.isLicensed(pNode, pPcode, pPver, pAllowSocketsLock);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmIsLicensedbySN(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver)
            throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensedbySN";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.isLicensedbySN(pNode, pNodeGUID, pPcode, pPver);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmIsLicensedbySN(String pLogonToken, String pNode, String pNodeGUID, String pPcode, String pPver,
            String pAllowSocketsLock) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmIsLicensedbySN";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " (lock option) insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.isLicensedbySN(pNode, pNodeGUID, pPcode, pPver, pAllowSocketsLock);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    public String[] lmEnumerateKeys(String pLogonToken, String pPcode, String pPver) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmEnumerateKeys";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        // The bean's result replaces this array, so its length and contents come from
        // sEnumerateKeys rather than from this allocation.
        String[] ret = new String[21];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }

        // Returned as the bean gives it, with no result code prepended, unlike the single-code
        // methods.
        ret = lm.sEnumerateKeys(pPcode, pPver);
        return ret;
    }

    public String[] lmEnumerateNodesbyKey(String pLogonToken, String pKey, String pPcode, String pPver) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmEnumerateNodesbyKey";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[21];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }

        ret = lm.sEnumerateNodesbyKey(pKey, pPcode, pPver);
        return ret;
    }

    public String[] lmDecodeKey(String pLogonToken, String pKey) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmDecodeKey";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[21];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        ret = lm.sDecodeKey(pKey);
        return ret;
    }

    public String[] lmUseKey(String pLogonToken, String pKey, String pNode, String pNodeSN, String pPcode, String pPver,
            String pPname, String pPversion, String pUseSeats) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmUseKey";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];

        lmBean lm = new lmBean();

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        int retcode = lm.sUseKey(pKey, pNode, pNodeSN, pPcode, pPver, pPname, pPversion, pUseSeats);
        ret[0] = Integer.toString(retcode);
        return ret;
    }

    /**
     * Copies every field from the caller into a Certificate and returns the bean's processing code
     * in element 0.
     */
    public String[] lmWriteCertificate(String pLogonToken, String pNode, String pKey, String pKeyVer, String pLicenseType,
            String pLicenseTypeCode, String pNodeSN, String pPcode, String pVcode, String pPname, String pPver,
            String pSeatsMax, String pSeatsUsed, String pDaysMax, String pDaysUsed, String pStatus) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmWriteCertificate";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[2];
        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        lmBean lm = new lmBean();
        Certificate cert = new Certificate();
        cert.setNodeName(pNode);
        cert.setNodeSN(pNodeSN);
        cert.setLicenseKey(pKey);
        cert.setLicenseKeyVer(pKeyVer);
        cert.setLicType(pLicenseType);
        cert.setLicenseTypeCode(pLicenseTypeCode);
        cert.setProductCode(pPcode);
        cert.setProductVcode(pVcode);
        cert.setProductName(pPname);
        cert.setProductVersion(pPver);
        cert.setSeatsMax(pSeatsMax);
        cert.setSeatsUsed(pSeatsUsed);
        cert.setDaysMax(pDaysMax);
        cert.setDaysUsed(pDaysUsed);
        cert.setStatus(pStatus);

        ret[0] = Integer.toString(lm.lmProcessCertificate(cert));
        return ret;
    }

    public String[] lmReadCertificate(String pLogonToken, String pNode, String pKey) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmReadCertificate";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        // Elements 0 to 15 are filled; 16 to 20 stay null.
        String[] ret = new String[21];

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        lmBean lm = new lmBean();
        Certificate cert = new Certificate();
        cert.setLicenseKey(pKey);
        cert.setNodeName(pNode);
        // The read fills the certificate passed in, so the getters below must run after this call;
        // element 0 is the read's result code and elements 1 to 15 are the certificate fields in a
        // fixed order callers index by.
        ret[0] = Integer.toString(lm.lmReadCertificate(cert));
        ret[1] = cert.getNodeName();
        ret[2] = cert.getNodeSN();
        ret[3] = cert.getLicenseKey();
        ret[4] = cert.getLicenseKeyVer();
        ret[5] = cert.getLicType();
        ret[6] = cert.getLicenseTypeCode();
        ret[7] = cert.getProductCode();
        ret[8] = cert.getProductVcode();
        ret[9] = cert.getProductName();
        ret[10] = cert.getProductVersion();
        ret[11] = cert.getSeatsMax();
        ret[12] = cert.getSeatsUsed();
        ret[13] = cert.getDaysMax();
        ret[14] = cert.getDaysUsed();
        ret[15] = cert.getStatus();
        return ret;

    }

    public String[] lmRemoveCertificate(String pLogonToken, String pNode, String pKey, String pPcode,
            String pVcode) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmRemoveCertificate";
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error 17, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        // Only element 0 is set; the rest of the 21 elements are returned null.
        String[] ret = new String[21];

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        lmBean lm = new lmBean();
        Certificate cert = new Certificate();
        cert.setLicenseKey(pKey);
        cert.setNodeName(pNode);
        cert.setProductCode(pPcode);
        cert.setProductVcode(pVcode);

        // The certificate is identified by key, node name, product code and product vcode; no
        // other field is set.
        ret[0] = Integer.toString(lm.lmRemoveCertificate(cert));
        return ret;
    }

    public String[] lmMoveVMLicenses(String pLogonToken, String pOldVcId, String pNewVcId) throws Exception {
        validateLogonToken(pLogonToken);
        String tMethodName = "lmMoveVMLicenses";
        // Unlike the other license methods, this privilege message carries no error number.
        checkPrivilege(pLogonToken, MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE, "Error, Mxpi " + tMethodName + " insufficient privileges for operation\r\n");

        String[] ret = new String[21];

        if (pLogonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        lmBean lm = new lmBean();
        // The bean's array is returned as is, replacing the one allocated above.
        ret = lm.lmMoveVMLicenses(pOldVcId, pNewVcId);

        return ret;
    }

    /**
     * Any exception from validation, of any type, is reported as false rather than rethrown.
     */
    public boolean isValidLogonToken(String logonToken) throws Exception {
        boolean rc = true;

        try {
            validateLogonToken(logonToken);
        } catch (Exception e) {
            rc = false;
        }

        return rc;
    }

    /**
     * Returns the events visible to the token's user from the "All Events" query, filtered by
     * severity, state, time and device; throws if the token is invalid.
     */
    public MxpiEvent[] getEvents(String logonToken, boolean IncludeInformationalEvents, boolean IncludeClearedEvents, long GetEventsAfterTime,
            String[] deviceList)
            throws Exception {

        // Validate the input logon token and get the MxUser entity from
        // the token
        // If the logon token is invalid, this function will raise an
        // exception
        MxUser user = validateLogonToken(logonToken).getMxUser();

        // Start a MxSessionClient session with the default locale
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        // The session runs under the token's user name and the server's default locale, not the
        // caller's.
        sessionClient.startSession(user.getName(), Locale.getDefault());
        HashSet devicesSet = null;
        // Duplicate names in the list collapse in the set and do not change the result.
        if (deviceList != null) {
            // populate the hashset of device names
            devicesSet = new HashSet();
            for (int index = 0; index < deviceList.length; index++) {
                devicesSet.add(deviceList[index]);
            }
        }
        // Get the query client, and execute an "All Events" query
        MxQueryClient queryClient = sessionClient.getQueryClient();
        List queryResultList = queryClient.executeQuery("All Events");

        // Get the AlertClient used to look up alert types
        AlertClient alertClient = sessionClient.getAlertClient();

        ArrayList eventList = new ArrayList();

        // A null query result yields an empty array, not null.
        if (queryResultList != null) {

            Iterator rowIter = queryResultList.iterator();
            boolean firstRow = true;
            int noticeIdIndex = -1;
            int eventStateIndex = -1;
            int eventSeverityIndex = -1;
            int eventTypeIndex = -1;
            int deviceNameIndex = -1;
            int eventTimeIndex = -1;
            int assignedToIndex = -1;
            int commentsIndex = -1;
            int fullDNSNameIndex = -1;
            int deviceKeyIndex = -1;

            while (rowIter.hasNext()) {

                // The first row of the query result holds column names, not data; each later row
                // is read by the indices found here, so a column missing from the header gives
                // index -1 and the get on a data row throws.
                List columnData = (List) rowIter.next();

                if (firstRow) {

                    // Determine the index of each of the columns we're
                    // interested in
                    noticeIdIndex = columnData.indexOf("noticeId");
                    eventStateIndex = columnData.indexOf("EventState");
                    eventSeverityIndex = columnData.indexOf("EventSeverity");
                    eventTypeIndex = columnData.indexOf("EventType");
                    deviceNameIndex = columnData.indexOf("DeviceName");
                    eventTimeIndex = columnData.indexOf("EventTime");
                    assignedToIndex = columnData.indexOf("AssignedTo");
                    commentsIndex = columnData.indexOf("Comments");
                    fullDNSNameIndex = columnData.indexOf("fullDNSName");
                    deviceKeyIndex = columnData.indexOf("deviceKey");

                    firstRow = false;
                } else {

                    // Extract the interesting fields from the list
                    int noticeId = Integer.parseInt((String) columnData.get(noticeIdIndex));
                    int eventState = Integer.parseInt((String) columnData.get(eventStateIndex));
                    int eventSeverity = Integer.parseInt((String) columnData.get(eventSeverityIndex));
                    String eventTypeString = (String) columnData.get(eventTypeIndex);
                    int eventType = 0;
                    // Only unknown or invalid type names are tolerated; eventType stays 0 and the
                    // row is still reported, so the lookups below by id must accept 0.
                    try {
                        // Convert the eventTypeString into an int
                        eventType = alertClient.getAlertType(eventTypeString).getEventTypeId();
                    } catch (UndefinedAlertTypeException e) {
                        // unknown type: eventType stays 0
                    } catch (InvalidAlertTypeNameException e) {
                        // invalid type name: eventType stays 0
                    }
                    String deviceName = (String) columnData.get(deviceNameIndex);
                    long eventTime = Long.parseLong((String) columnData.get(eventTimeIndex));
                    String assignedTo = (String) columnData.get(assignedToIndex);
                    String comments = (String) columnData.get(commentsIndex);
                    String fullDNSName = (String) columnData.get(fullDNSNameIndex);
                    int deviceKey = Integer.parseInt((String) columnData.get(deviceKeyIndex));
                    // This lookup is by numeric id, after the name lookup above, and relies on
                    // eventType 0 resolving when the name was unknown.
                    String shortDescription = alertClient.getAlertType(eventType).getShortDescription();

                    // Add the event to our output list if it passes
                    // all of the criteria
                    if (!IncludeInformationalEvents && eventSeverity == 100) {
                        // Severity 100 is filtered here only after every field of the row has been
                        // parsed and looked up, so a row with an unparsable number or a failing
                        // lookup throws even when it would have been skipped.
                        continue;
                    }

                    if (!IncludeClearedEvents && eventState == 5) {
                        continue;
                    }

                    // A value of 0 disables the time filter; otherwise only events strictly later
                    // than the given time are kept, so an event at exactly that time is dropped.
                    if (GetEventsAfterTime != 0 && eventTime <= GetEventsAfterTime) {
                        continue;
                    }

                    // if the device is not in the list, and the fulldns
                    // name is not in the list, skip the message
                    if (devicesSet != null) {
                        if (!devicesSet.contains(deviceName) && !devicesSet.contains(fullDNSName)) {

                            continue;
                        }
                    }

                    MxpiEvent event = new MxpiEvent();
                    event.setNoticeID(noticeId);
                    event.setEventState(eventState);
                    event.setEventSeverity(eventSeverity);
                    event.setEventType(eventType);
                    event.setDeviceName(deviceName);
                    event.setEventTime(eventTime);
                    event.setAssignedTo(assignedTo);
                    event.setComments(comments);
                    event.setFullDNSName(fullDNSName);
                    event.setDeviceKey(deviceKey);
                    event.setShortDescription(shortDescription);

                    AlertController alertCtrl = AlertController.getDefaultController();
                    AlertTypeObject eventTypeObj = alertCtrl.getAlertType(eventType);
                    event.setEventTypeString(eventTypeObj.getTypeIdStr());
                    event.setEventSeverityString(AlertSeverity.getSeverity(eventSeverity).getNoticeSeverityId());
                    event.setEventStateString(AlertState.getState(eventState).getEventStateIdStr());
                    // This overwrites the device key set from the query column a few lines above;
                    // the value from getDeviceKeyForNode is the one returned.
                    event.setDeviceKey(getDeviceKeyForNode(deviceName));
                    eventList.add(event);

                }
            }
        }

        // Reached only on normal completion; any exception thrown while reading rows leaves the
        // session open.
        endSession(sessionClient);

        // A zero-length typed array lets toArray allocate a MxpiEvent[] of the right size, so the
        // cast succeeds and an empty result gives an empty array rather than null.
        MxpiEvent[] eventArray = new MxpiEvent[0];

        eventArray = (MxpiEvent[]) eventList.toArray(eventArray);
        return eventArray;
    }
}
