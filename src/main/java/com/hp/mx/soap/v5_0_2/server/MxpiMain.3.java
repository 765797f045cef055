package com.hp.mx.soap.v5_0_2.server;
import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.security.SsoProperty;
import com.hp.mx.utilities.MxFileSecurity;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.XeDateAndTime;
import com.hp.mx.utilities.authenticate.MxAuthenticate;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxOS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.axis.MessageContext;

public class MxpiMain {
    private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);

    // Performance Event Parsing
    private void processExtendedEventData(String longString, String EventType, String EventNodename, String receivedDateAndTime, String logonToken) throws UnsupportedEncodingException {
        // Every event is passed to PEprocessEvent first; the type-specific handlers below then run
        // in addition, matched case-insensitively against a fixed set of type ids.
        MxpiPEUtil PEutil = new MxpiPEUtil();

        // The string is re-encoded as UTF-8 for each handler call, so every handler sees the same
        // bytes.
        PEutil.PEprocessEvent(longString.getBytes("UTF-8"));
        if (EventType.equalsIgnoreCase("PVAInt1")) {
            PEutil.PEprocessPVAScanStartEvent(EventNodename, longString.getBytes("UTF-8"), receivedDateAndTime);
        }
        if (EventType.equalsIgnoreCase("PVAInt2")) {
            PEutil.PEprocessPVAScanCompletionEvent(EventNodename, longString.getBytes("UTF-8"), receivedDateAndTime);
        }
        if (EventType.equalsIgnoreCase("PVAInt5")) {
            PEutil.PEprocessPVAPatchFixStartEvent(EventNodename, longString.getBytes("UTF-8"), receivedDateAndTime);
        }
        if (EventType.equalsIgnoreCase("PVAInt6")) {
            PEutil.PEprocessPVAPatchFixCompletionEvent(EventNodename, longString.getBytes("UTF-8"), receivedDateAndTime);
        }
        if (EventType.equalsIgnoreCase("RDPInt9")) {
            PEutil.PEprocessLicenseEvent(logonToken, EventNodename, longString.getBytes("UTF-8"));
        }
    }

    /**
     * Add an event (alert) with an event id of 0.
     *
     * @param logonToken
     * @param EventNodename
     * @param EventType
     * @param EventSeverity
     * @param EventState
     * @param EventExtendedData
     * @return Always null.
     * @throws Exception
     * @see MxpiMain#addEvents
     */
    public String addEvent(String logonToken, String EventNodename, String EventType, String EventSeverity,
            String EventState, String[] EventExtendedData) throws Exception {
        // The trailing 0 is the event id for this overload; the result of the delegate is
        // discarded and callers always receive null.
        addEvent(logonToken, EventNodename, EventType, EventSeverity, EventState, EventExtendedData, 0);
        return null;
    }

    /**
     * Adds a list of events to MX. eventExtendedData may represent a multidimensional string. Each entry is an
     * array of strings that go into the extended data of a particular event. Thus, eventExtendedData[4] is the array
     * of strings that correspond to events[4].
     * 
     * The method does not throw exceptions for each individual member of the list of events. The new int[] that is
     * returned contains a list of the corresponding alert IDs for all the events listed. If there is a failure then
     * the entry is -1.
     * 
     * If there is an error creating a list in the array then throw an Exception.
     * 
     * @param logonToken
     * @param events
     * @param eventExtendedData
     * @return Returns an array of ints that represent the AlertID values for each of the alerts passed in
     * @throws Exception
     * @see MxpiMain#addEvent
     */
    public int[] addEvents(String logonToken, MxpiEvent[] events, String[][] eventExtendedData)
            throws Exception {
        // Entries that fail any check are set to this value, and processing moves on to the next
        // event rather than aborting the whole batch.
        int INVALID_ID = -1;
        int[] ids = new int[events.length];

        // Check the permissions.
        validateLogonToken(logonToken);

        try {
            AlertController alertCtrl = AlertController.getDefaultController();

            // ids has one slot per event, so the returned array always lines up index for index
            // with the events argument.
            for (int i = 0; i < events.length; i++) {
                // Validate all the features of AlertObject; any error marks the entry as invalid.
                ids[i] = 0;

                AlertObject newAlert = new AlertObject();
                AlertTypeObject alertType = null;
                try {
                    // The type name string, when given, takes precedence; the numeric event type
                    // is only consulted when no string is given or it resolves to null.
                    if (null != events[i].getEventTypeString()) {
                        alertType = alertCtrl.getAlertType(events[i].getEventTypeString());
                    }
                    if (null == alertType) {
                        alertType = alertCtrl.getAlertType(events[i].getEventType());
                    }
                    newAlert.setAlertTypeObj(alertType);
                    // An unknown type raises UndefinedAlertTypeException from either lookup, which
                    // is caught below and marks only this entry as invalid.
                    newAlert.setType(alertType.getEventTypeId());
                } catch (UndefinedAlertTypeException e) {
                    DEBUG.error("Bad alert type for:" + events[i].getDeviceName() + " " + events[i].getEventType());
                    ids[i] = INVALID_ID;
                    continue;
                }

                // getDeviceKeyForNode folds every lookup failure into -1, so an unknown node name
                // gives an invalid entry instead of an exception.
                int deviceKey = getDeviceKeyForNode(events[i].getDeviceName());
                if (deviceKey == -1) {
                    DEBUG.error("Bad deviceKey for:" + events[i].getDeviceName() + " found: " + deviceKey);
                    ids[i] = INVALID_ID;
                } else {
                    newAlert.setDeviceKey(deviceKey);
                    AlertState aState = null;
                    // The same pattern applies to state and severity: the string form wins, and
                    // the numeric form is the fallback when the string is absent or unrecognised.
                    if (null != events[i].getEventStateString()) {
                        aState = AlertState.getState(events[i].getEventStateString());
                    }
                    if (null == aState) {
                        aState = AlertState.getState(events[i].getEventState());
                    }
                    if (null != aState) {
                        newAlert.setState(aState.getEventStateId());
                        AlertSeverity aSev = null;
                        if (null != events[i].getEventSeverityString()) {
                            aSev = AlertSeverity.getSeverity(events[i].getEventSeverityString());
                        }
                        if (null == aSev) {
                            aSev = AlertSeverity.getSeverity(events[i].getEventSeverity());
                        }
                        if (null != aSev) {
                            newAlert.setSeverity(aSev);
                            StringBuffer sb = new StringBuffer(255);
                            if (ids[i] != INVALID_ID) {
                                newAlert.setAssignedTo(events[i].getAssignedTo());
                                newAlert.setComments(events[i].getComments());
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(events[i].getEventTime());
                                newAlert.setGenerated(c);
                                // The extended data array may be null, shorter than events, or
                                // hold null rows; any of these just yields an empty extended data
                                // string for this event.
                                if (eventExtendedData != null && eventExtendedData.length > i && eventExtendedData[i] != null) {
                                    String[] longData = eventExtendedData[i];
                                    for (int j = 0; j < longData.length; j++) {
                                        // The pieces are joined with no separator, so a caller
                                        // that splits one XML document across several strings gets
                                        // it back unchanged; for example {"<a>", "1</a>"} becomes
                                        // "<a>1</a>".
                                        sb.append(longData[j]);
                                    }
                                }
                                newAlert.setExtendedDataXML(sb.toString());
                                // The alert is stored before the performance parsing runs, so a
                                // parse failure after this point still leaves the alert in place
                                // while the outer catch fails the whole call.
                                ids[i] = alertCtrl.addAlert(newAlert);

                                // Parse the event. Adds to performance Tables.
                                if (newAlert.getExtendedDataXML().length() > 0) {
                                    String receivedDateAndTime = XeDateAndTime.getXeDateAndTime(
                                            newAlert.getGenerated().getTime(), true);
                                    // The alert type's id string, not the caller's type field,
                                    // selects the performance handler in processExtendedEventData.
                                    processExtendedEventData(newAlert.getExtendedDataXML(),
                                            alertType.getTypeIdStr(),
                                            events[i].getDeviceName(), receivedDateAndTime, logonToken);
                                }
                            }
                        } else {
                            DEBUG.error("Bad severity in AddEvents for device: " + events[i].getDeviceName() + " "
                                    + events[i].getEventSeverity());
                            ids[i] = INVALID_ID;
                        }
                    } else {
                        DEBUG.error("Bad state in AddEvents for device: " + events[i].getDeviceName() + " "
                                + events[i].getEventState());
                        ids[i] = INVALID_ID;
                    }
                }
            }
            return (ids);
        } catch (Exception e) {
            DEBUG.exception(e);
            DEBUG.error("Cannot create new events in addEvents." + e.getMessage());
            throw new Exception("Cannot create new events: " + e.getMessage());
        }
    }


    /**
     * Get the device key for a node from the device name. This is used for setting a device key in the addEvents method.
     * 
     * @param nodeName
     *            - the node name
     * @return int - the existing key or -1 if not found.
     */
    private int getDeviceKeyForNode(String nodeName) {
        // Stays -1 if the controller, the node lookup or getDeviceKey throws; the exception is
        // traced but never rethrown.
        int deviceKey = -1;

        MxNode node = new MxNode();
        try {
            MxNodeController nodeCtrl = MxNodeController.getDefaultController();
            node = nodeCtrl.getNodeByNodeOrHostName(nodeName);

            deviceKey = node.getDeviceKey();
        } catch (Exception e) {
            DEBUG.exception(e);
        }
        return deviceKey;
    }

    /**
     * Logon to Mx. All methods (except logon and logonAsRoot) use the return token.
     * 
     * @param username
     *            The name of the user.
     * @param password
     *            The password for the user.
     * @return The token associated with the logon.
     * @throws Exception
     *             Cannot logon
     */
    public String logon(String username, String password) throws Exception {

        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().addLogonSession(username, password);

        return logonSession.getLogonToken();
    }

    /**
     * Logon as root. The caller must supply the CMS private key.
     * 
     * @param cmsPrivateKeyBytes
     *            The CMS private key bytes.
     * @param username
     *            The user to logon as; mxadmin if null or empty.
     * @return A valid LogonSession token.
     * @throws Exception
     *             Cannot logon
     */
    public String logonAsRoot(byte[] cmsPrivateKeyBytes, String username)
            throws Exception {

        // The key check happens before any session is created, so a bad key leaves no session
        // behind.
        if (!MxAuthenticate.isCMSPrivateKey(cmsPrivateKeyBytes)) {
            throw new Exception("Invalid root logon");
        }

        // In case username is null then use the user name mxadmin
        if (username == null || username.equals("")) {
            username = "mxadmin";
        }

        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().addLogonSession(username, true);
        // The caller supplied a valid CMS private key.
        logonSession.setValidated(true);
        // The private key proves the caller, so this session does not also demand SSL mutual
        // authentication.
        logonSession.setSSLMutualAuthenticationRequired(false);

        return logonSession.getLogonToken();
    }

    /**
     * Use a certificate on the server side to logon.
     * 
     * Take in a user name and the logon is valid if and only if the IP address if found in the local RootTrustList.txt
     * file in the CONFIG directory. If the file is not found then access is denied.
     * 
     * @param username
     *            The name of the user that is trying to logon with a certificate. This is the same name as would
     *            logon with using logon(String user, String password).
     * @return The logon token.
     * @throws Exception
     */
    public String logonAsRootWithCertificate(String username)
            throws Exception {

        // In case username is null then use the user name mxadmin
        if (username == null || username.equals("")) {
            username = "mxadmin";
        }

        // The session is created before the trust check and only marked validated after it passes;
        // if validateCallerInRootTrustList throws, the token is never returned to the caller.
        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().addLogonSession(username, true);
        logonSession.setSSLMutualAuthenticationRequired(true);
        String logonToken = logonSession.getLogonToken();

        // The false argument lets this not-yet-validated session pass the check; the order
        // relative to setValidated below matters.
        validateLogonToken(logonToken, false);

        validateCallerInRootTrustList();

        // Return a token that will allow commands that require a logon to work.
        logonSession.setValidated(true);

        return logonToken;
    }

    /**
     * Look for the IP address of the client machine in the root trust list file. If found then the client
     * has been granted access. The trust list must be in a file titled RootTrustList.txt in the CONFIG directory.
     * @throws Exception
     */
    private void validateCallerInRootTrustList() throws Exception {
        final String accessDeniedMessage = "Access denied: IP address is not trusted for root access.";
        MessageContext messageContext = MessageContext.getCurrentContext();
        assert (messageContext != null);
        // The caller's address comes from the current SOAP message context, so this only works
        // while serving a request.
        String ipaddress = messageContext.getProperty("remoteaddr").toString();
        File configPath = MxPathProperty.getExpandedPath("CONFIG");
        File file = new File(configPath, "RootTrustList.txt");
        FileInputStream inStream = null;
        // A missing trust file denies access outright; it is never created on this read path.
        try {
            inStream = new FileInputStream(file);
        } catch (FileNotFoundException ex1) {
            // If no file with trusted hosts then always throw an exception. No root access granted
            // in this scheme.
            throw new Exception(accessDeniedMessage);
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
        String line;
        while ((line = reader.readLine()) != null) {
            // If the line matches the caller's address then access is granted
            if (line.equals(ipaddress)) {
                // The stream is closed on both the success and the denial path; the reader
                // wrapping it is not closed separately.
                closeStream(inStream);
                return;
            }
        }
        closeStream(inStream);
        throw new Exception(accessDeniedMessage);
    }

    /**
     * Adds the caller's IP address to the list of machines that are allowed to call logonRoot.
     *
     * @param logonToken
     * @throws Exception
     */
    public void addCallerToRootTrustList(String logonToken)
            throws Exception {

        // Only an already logged-on user with full rights may add its own address; the address
        // added is always the caller's, never a value supplied in the request.
        validateLogonToken(logonToken);

        // Validate that the caller has full rights
        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

        // If the IP address is not there then add it.
        MessageContext msgCtx = MessageContext.getCurrentContext();
        String ipAddress = msgCtx.getProperty("remoteaddr").toString();

        // Look for the address. If not found then add it.
        try {
            // The denial exception is used as the "not present" signal, so the address is appended
            // only when it is not already listed, which keeps duplicates out.
            validateCallerInRootTrustList();
        } catch (Exception e) {
            addToRootTrustList(ipAddress);
        }
    }

    /**
     * addSSOProperties and removeSSOProperties are used to write SSO configuration properties.
     * After properties are written, the SSO configuration file is re-written.
     * Full Rights privileges are required.
     * @param logonToken
     * @param appName
     * @param portNumber
     * @throws Exception
     *
     */
    public void addSSOProperties(String logonToken, String appName, String portNumber)
            throws Exception {
        validateLogonToken(logonToken);
        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);
        SsoProperty f = SsoProperty.getDefaultPropertyFile();
        // make sure all variables are available
        if (null != appName && null != portNumber) {
            // NUM_ENTRIES must already exist and be an integer, otherwise parseInt throws and
            // nothing is written.
            String portEntries = f.getProperty("NUM_ENTRIES");
            int numEntries = Integer.parseInt(portEntries);
            //make sure this entry doesn't already exist
            if (!f.containsValue(appName.toUpperCase())) {
                //add the program entry
                f.addProperty("ENTRY" + ++numEntries, appName);
                // add the port entry
                f.addProperty(appName + "_PORT", portNumber);
                // no re-order, increment num entries
                f.modifyProperty("NUM_ENTRIES", Integer.toString(numEntries));
                // The file is written only when an entry was actually added; a null argument or an
                // existing name leaves it untouched.
                f.store();
            }
        }
    }

    /**
     * @param logonToken
     * @param appName
     * @throws Exception
     */
    public void removeSSOProperties(String logonToken, String appName)
            throws Exception {
        validateLogonToken(logonToken);
        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);
        SsoProperty f = SsoProperty.getDefaultPropertyFile();
        // make sure all variables are available
        if (null != appName) {
            String portEntries = f.getProperty("NUM_ENTRIES");
            int numEntries = Integer.parseInt(portEntries);
            String value;
            // find the entry with this application name
            for (Iterator keyIt = f.keySet().iterator(); keyIt.hasNext(); ) {
                String key = (String) keyIt.next();
                value = (String) f.get(key);
                // The match is case-insensitive, and only the first matching key is removed before
                // the method returns; remaining ENTRYn keys are not renumbered.
                if (value.equalsIgnoreCase(appName)) {
                    // found one, remove entry
                    f.removeProperty(key);
                    // remove port entry
                    f.removeProperty(value + "_PORT");
                    numEntries--;
                    f.modifyProperty("NUM_ENTRIES",
                            Integer.toString(numEntries));
                    f.store();
                    return;
                }
            } // loop
        }
    }

    /**
     * Add a new entry to RootTrustList.txt. The file holds one IP address per line.
     *
     * @param ipAddress
     * @throws Exception
     */
    private void addToRootTrustList(String ipAddress) throws Exception
    {
        File configPath = MxPathProperty.getExpandedPath("CONFIG");
        File file = new File(configPath, "RootTrustList.txt");

        // A new file is restricted to root-only permissions before anything is written to it.
        if (!file.exists()) {
            // Create and set permissions
            file.createNewFile();
            MxOS.chmog(file, MxFileSecurity.ROOTONLY_FILE.getFileSecurity());
        }
        try {
            // Open an output stream that appends to the existing entries
            BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
            // A line break is written before the address, so the new address always starts on its
            // own line even when the file does not end with one; the exact-line match in the
            // reader skips any blank lines this leaves.
            out.newLine();
            out.write(ipAddress);
            out.close();
        } catch (IOException ioe) {
            throw new Exception("Cannot add host to trust list");
        }
    }

    /**
     * Close an InputStream ignoring any errors.
     * @param is
     */
    private void closeStream(InputStream is) {
        try {
            is.close();
        } catch (IOException ex) {
            // Ignore
        }
    }

    /**
     * Logoff out of Mx.
     * 
     * @param logonToken
     *            The token returned from logon to be invalidated.
     * @throws Exception
     *             Session cannot be invalidated.
     */
    public void logoff(String logonToken)
            throws Exception {

        // The token must be valid to log off; an unknown token throws rather than being ignored.
        MxpiLogonSession logonSession = validateLogonToken(logonToken);

        MxpiLogonSessionStore.getStore().removeLogonSession(logonSession);
    }

    /**
     * Get the privilege string for the user name in the token. This can be one of {Full, Limited, None}.
     * 
     * @param logonToken
     * @return The string representation of the user privilege for the current Mx user.
     * @throws Exception
     *             If no session, bad session, or bad privilege.
     */
    public String getUserPrivilege(String logonToken)
            throws Exception {
        MxpiLogonSession logonSession = validateLogonToken(logonToken);
        return doGetUserPrivilege(logonSession.getUsername());
    }

    /**
     * Get the privilege string for any existing Mx user. This can be one of {Full, Limited, None}. This feature
     * is restricted to accounts with full privileges.
     * 
     * @param logonToken
     *            The auth token for the current user.
     * @param username
     *            The user that is being checked for privilege.
     * @return The privilege string for username.
     * @throws Exception
     *             If no session, bad session, bad privilege, or username does not exist.
     */
    public String getUserPrivilege(String logonToken, String username)
            throws Exception {
        validateLogonToken(logonToken);

        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

        return doGetUserPrivilege(username);

    }

    private String doGetUserPrivilege(String username)
            throws Exception {
        MxUser mxUser;
        try {
            mxUser = MxUserController.getDefaultController().getUser(new MxObjectID(new MxUserName(username)));
        } catch (MxUndefinedUserException e) {
            throw new Exception(e.getLocalizedMessage());
        }

        MxSubjectPrivilege privilege = mxUser.getPrivilege();

        // Full is tested before Limited, so a user holding both is reported as Full.
        if (privilege.hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS)) {
            return "Full";
        }

        if (privilege.hasPrivilege(MxSubjectPrivilege.LIMITED_RIGHTS)) {
            return "Limited";
        }

        return "None";
    }

    /**
     * Get the Mx user name associated with this token.
     * 
     * @param logonToken
     * @return The user name.
     * @throws Exception
     *             If the session is not valid.
     */
    public String getUserName(String logonToken)
            throws Exception {

        MxpiLogonSession logonSession = validateLogonToken(logonToken);

        return logonSession.getUsername();
    }

    /**
     * Finds out if the current user has rights to run the tool without actually running it.
     * 
     * @param logonToken
     *            The token returned from logon.
     * @param toolName
     *            The Mx tool name of the tool we want to check.
     * @param nodes
     *            Array of the node or host names of the targets.
     * @return True if the user is allowed to run the tool and false otherwise.
     * @throws Exception
     *             If the session is not valid.
     */
    public boolean isAuthorizedForTool(String logonToken, String toolName, String[] nodes)
            throws Exception {
        boolean isAuthorized = false;

        // The session is started as the token's user, so the tool list below reflects that user's
        // authorizations.
        MxUser user = validateLogonToken(logonToken).getMxUser();

        MxSessionClient sessionClient = new MxSessionClientImpl();

        sessionClient.startSession(user.getName(), Locale.getDefault());

        MxNodeClient nodeClient = sessionClient.getNodeClient();
        List nodeIDs = new ArrayList();
        for (int i = 0; i < nodes.length; i++) {
            // Each name may be a node name or a host name; every target must resolve, and the tool
            // must be available for the whole set.
            MxNode node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
            nodeIDs.add(node.getObjectID());
        }

        List tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);

        Iterator iter = tools.iterator();
        while (iter.hasNext()) {
            MxTool tool = (MxTool) iter.next();
            // Tool names are compared case-sensitively here, unlike the task name checks below.
            if (tool.getNameString().equals(toolName)) {
                isAuthorized = true;
                break;
            }
        }

        endSession(sessionClient);

        return isAuthorized;
    }

    /**
     * Finds out if the user is allowed to run the given task
     * 
     * @param logonToken
     *            The token returned from logon.
     * @param taskName
     *            The name of the task to check.
     * @return True if the user is allowed to run the task.
     * @throws Exception
     */
    public boolean isAuthorizedForTask(String logonToken, String taskName)
            throws Exception {
        MxSessionClientImpl sessionClient = null;

        try {
            MxUser user = validateLogonToken(logonToken).getMxUser();

            sessionClient = new MxSessionClientImpl();

            sessionClient.startSession(user.getName(), Locale.getDefault());
            // Task names are matched case-insensitively and the first match is used.
            List taskList = sessionClient.getTaskClient().getScheduledTaskList();
            if (taskList == null) {
                endSession(sessionClient);
                return false;
            }
            boolean foundTheTask = false;
            TaskObject taskObject = null;
            int index = 0;
            for (index = 0; index < taskList.size(); index++) {
                taskObject = (TaskObject) taskList.get(index);
                if (taskObject.getName().toString().equalsIgnoreCase(taskName)) {
                    foundTheTask = true;
                    break;
                }
            }

            if (!foundTheTask) {
                endSession(sessionClient);
                return false;
            }

            MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(taskObject);
            // Preview the tool will check for authorization.
            sessionClient.getTaskClient().previewTool(runnableTask);
        } catch (MxUnauthorizedUserException e) {
            endSession(sessionClient);
            return false;
        }

        endSession(sessionClient);

        return true;
    }

    /**
     * Enables or disables an existing task.
     * 
     * @param logonToken
     * @param taskName
     * @param enable
     *            true to enable the task, false to disable it.
     * 
     * @throws Exception
     */
    public void enableTask(String logonToken, String taskName, boolean enable)
            throws Exception {
        MxSessionClient sessionClient = null;
        MxUser user = validateLogonToken(logonToken).getMxUser();

        sessionClient = new MxSessionClientImpl();

        sessionClient.startSession(user.getName(), Locale.getDefault());

        TaskClient taskClient = sessionClient.getTaskClient();

        List taskList = taskClient.getScheduledTaskList();

        boolean foundTheTask = false;
        TaskObject taskObject = null;
        int index = 0;
        if (taskList != null) {
            for (index = 0; index < taskList.size(); index++) {
                taskObject = (TaskObject) taskList.get(index);
                if (taskObject.getName().toString().equalsIgnoreCase(taskName)) {
                    foundTheTask = true;
                    break;
                }
            }
        }

        if (!foundTheTask) {
            endSession(sessionClient);
            throw new UndefinedTaskException(taskName);
        }

        ScheduleObject scheduleObject = taskObject.getSchedule();

        if (scheduleObject == null) {
            endSession(sessionClient);
            throw new Exception("Task is not scheduled: " + taskName);
        }

        // The stored flag is the inverse of the enable argument, so true clears the disabled
        // state.
        scheduleObject.setScheduleIsDisabled(!enable);

        // The change is persisted only through modifyScheduledTask; altering the schedule object
        // alone does not save it.
        taskClient.modifyScheduledTask(taskObject);

        endSession(sessionClient);
    }

    /**
     * Run a Mx Tool with the logged on user. The user must be able to access the tool and target nodes or an exception
     * is thrown. This method does not wait for the job to finish.
     * 
     * @see MxpiMain#runToolAndReturnResults
     * 
     * @param logonToken
     *            The logon token.
     * @param toolName
     *            The name of the Mx tool.
     * @param nodes
     *            An array of main device nodes to use as targets.
     * @param parameters
     *            The parameter values to send along.
     * @return The jobID associated with this execution.
     */
    public String runTool(String logonToken, String toolName, String[] nodes, String[] parameters)
            throws Exception {
        return runTool(logonToken, toolName, nodes, parameters, null, null);
    }

    /**
     * This method is used to support localization.
     * 
     * @param logonToken
     * @param toolName
     * @param nodes
     * @param parameters
     * @param language
     * @param country
     * @return The jobID associated with this execution.
     * @throws Exception
     * @see #runTool(String, String, String[], String[])
     */
    public String runTool(String logonToken, String toolName, String[] nodes, String[] parameters, String language,
            String country)
            throws Exception {

        MxUser user = validateLogonToken(logonToken).getMxUser();

        // Null language and country select the server's default locale for the session.
        Locale locale = getLocale(language, country);

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        sessionClient.startSession(user.getName(), locale);

        String jobID = doRunTool(toolName, nodes, parameters, user, sessionClient);

        endSession(sessionClient);

        return jobID;
    }

    public MxpiJobResults runToolAndReturnResults(String logonToken, String toolName, String[] nodes, String[] parameters)
            throws Exception {
        return runToolAndReturnResults(logonToken, toolName, nodes, parameters, null, null);
    }

    /**
     * This method is used to support localization.
     * 
     * @param logonToken
     * @param toolName
     * @param nodes
     * @param parameters
     * @param language
     * @param country
     * @return The results of the finished job.
     * @throws Exception
     * @see #runToolAndReturnResults(String, String, String[], String[])
     */
    public MxpiJobResults runToolAndReturnResults(String logonToken, String toolName, String[] nodes, String[] parameters, String language, String country)
            throws Exception {

        // Run the tool and get the job created.
        MxUser user = validateLogonToken(logonToken).getMxUser();
        Locale locale = getLocale(language, country);
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), locale);
        String jobID = doRunTool(toolName, nodes, parameters, user, sessionClient);

        // Need to wait until this job finishes before returning a result.
        MxJobManager.getJob(jobID).waitForFinish(0L);

        // Once it is finished then return the results.
        MxpiJobResults jobResults = doGetJobResults(jobID, sessionClient);

        endSession(sessionClient);

        return jobResults;
    }

    private String doRunTool(String toolName, String[] nodes, String[] parameters, MxUser user, MxSessionClient sessionClient)
            throws Exception {
        MxTool tool = sessionClient.getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));

        MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(tool);

        // The task is owned by the logged-on user, which ties the job to that user's rights.
        runnableTask.setTaskOwner(user.getName().toString());

        if (nodes != null) {
            MxNodeClient nodeClient = sessionClient.getNodeClient();
            for (int i = 0; i < nodes.length; i++) {
                MxNode node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
                runnableTask.addRawTarget(node.getObjectID());
            }
        }

        if (parameters != null) {
            CommandToolParameters toolparms = new CommandToolParameters();
            for (int i = 0; i < parameters.length; i++) {
                // Argument values are added in array order, so the tool receives them
                // positionally.
                toolparms.addArgumentValue(parameters[i]);
            }
            runnableTask.setToolParameters(toolparms);
        }

        String jobID = runTheTask(sessionClient.getTaskClient(), sessionClient.getJobClient(), runnableTask);

        return jobID;
    }

    private Locale getLocale(String language, String country) {
        Locale locale;
        // A country without a language is ignored and the default locale is used.
        if (language != null) {
            if (country != null) {
                locale = new Locale(language, country);
            } else {
                locale = new Locale(language);
            }
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

}
