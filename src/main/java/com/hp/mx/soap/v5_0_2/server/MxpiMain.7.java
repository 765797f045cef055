package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.client.AlertClient;
import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.lm.lmBean;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * SOAP-facing entry points that validate the caller's logon token, open a per-call MX session as
 * that token's user, and convert MX core objects into Mxpi transfer objects.
 */
public class MxpiMain {
    public String[] lmChangeNodeLicenseSN(String logonToken, String sFromSerialNumber,
            String sToSerialNumber,String sPcode,String sPVcode) throws Exception {
        validateLogonToken(logonToken);
        // The privilege check runs before the null test below. A null token must therefore already
        // fail in validateLogonToken or checkPrivilege for that test to be reached.
        checkPrivilege(logonToken,MxSubjectPrivilege.LICENSE_MANAGE_PRIVILEGE,"Error 17, Mxpi lmChangeLicenseSN insufficient privileges for operation\r\n");
        // The 21-slot array only carries the error code if the null check fires. Otherwise it is
        // replaced by the lmBean result, whose length is whatever that call returns.
        String[] ret = new String[21];
        if (logonToken == null) {
            ret[0] = Integer.toString(17);
            throw new Exception(ret[0]);
        }
        lmBean lm = new lmBean();
        ret = lm.lmChangeNodeLicenseSN(sFromSerialNumber,sToSerialNumber,sPcode,sPVcode);
        return ret;
    }
    

    
    
    /**
     * Returns true if the logon token is valid and false if it is not.
     */
    public boolean isValidLogonToken(String logonToken) throws Exception {
        // Any exception from validation, not only an invalid token, reports the token as invalid.
        boolean rc = true;
        try {
            validateLogonToken(logonToken);
        } catch (Exception e) {
            rc = false;
        }
        return rc;
    }
    

    
    

    /**
     * Get current status of all events for node entity within MX that match the
     * specified criteria.
     * 
     * @param logonToken
     * @param informationalEvents includes informational events
     * @param clearedEvents includes cleared events
     * @param afterTime only events after this time, or 0 for all
     * @param deviceNames device or DNS names to match, or null for all
     * @return array of MX Proxy Events objects
     */
    public MxpiEvent[] getEvents(String logonToken, boolean informationalEvents, boolean clearedEvents,
            long afterTime, String[] deviceNames) throws Exception {
        MxpiLogonSession logonSession = validateLogonToken(logonToken);
        MxUser user = logonSession.getMxUser();
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        //
        // Convert list of device names into a HashSet for easy comparison
        //
        HashSet devicesSet = null;
        if (deviceNames != null) {
            devicesSet = new HashSet();
            for (int i = 0; i < deviceNames.length; i++) {
                devicesSet.add(deviceNames[i]);
            }
        }

        final MxQueryClient queryClient = sessionClient.getQueryClient();
        final List queryResultList = queryClient.executeQuery("All Events");

        final AlertClient alertClient = sessionClient.getAlertClient();
        final ArrayList eventList = new ArrayList();
        if (queryResultList != null) {
            final Iterator rowIter = queryResultList.iterator();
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
                List columnData = (List) rowIter.next();
                // The first row of the query result holds column names, not data. Its positions
                // decide where each field is read in every later row, so it must be consumed
                // before any data row.
                if (firstRow) {
                    // the first row holds the column names
                    firstRow = false;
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
                    continue;
                } else {
                    // The index values were set from the header row. If a column name is missing,
                    // indexOf gave -1 and this get throws, so every column named in the header
                    // block must exist in the "All Events" query.
                    final int noticeId = Integer.parseInt((String) columnData.get(noticeIdIndex));
                    final int eventState = Integer.parseInt((String) columnData.get(eventStateIndex));
                    final int eventSeverity = Integer.parseInt((String) columnData.get(eventSeverityIndex));
                    final String eventTypeString = (String) columnData.get(eventTypeIndex);
                    int eventType = 0;
                    // An unknown or invalid type name is swallowed and eventType stays 0. The
                    // lookups by id further down then run with id 0.
                    try {
                        eventType = alertClient.getAlertType(eventTypeString).getEventTypeId();
                    } catch (UndefinedAlertTypeException e) {
                    } catch (InvalidAlertTypeNameException e) {
                    }
                    final String deviceName = (String) columnData.get(deviceNameIndex);
                    final long eventTime = Long.parseLong((String) columnData.get(eventTimeIndex));
                    final String assignedTo = (String) columnData.get(assignedToIndex);
                    final String comments = (String) columnData.get(commentsIndex);
                    final String fullDNSName = (String) columnData.get(fullDNSNameIndex);
                    final int deviceKey = Integer.parseInt((String) columnData.get(deviceKeyIndex));
                    // This lookup is by numeric id, not by name, and it is not guarded the way the
                    // name lookup above is.
                    final String shortDescription = alertClient.getAlertType(eventType).getShortDescription();

                    //
                    // Filter events based on settings
                    //
                    if ((!informationalEvents && (eventSeverity == 100))
                            || (!clearedEvents && (eventState == 5))
                            || (afterTime != 0 && eventTime <= afterTime)
                            || (devicesSet != null && (!devicesSet.contains(deviceName) && !devicesSet
                                    .contains(fullDNSName)))) {
                        continue;
                    }

                    final MxpiEvent event = new MxpiEvent();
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
                    // This replaces the deviceKey parsed from the query row with the one looked up
                    // by device name, so the row's own deviceKey column only has to parse.
                    event.setDeviceKey(getDeviceKeyForNode(deviceName));

                    eventList.add(event);
                }
            }
        }
        // Only the normal path reaches endSession. Any exception thrown while reading rows returns
        // without it.
        endSession(sessionClient);
        // With no matching rows, or a null query result, this returns an empty array rather than
        // null.
        MxpiEvent[] eventArray = new MxpiEvent[0];
        eventArray = (MxpiEvent[]) eventList.toArray(eventArray);
        return eventArray;
    }

    

    /**
     * Clears the given events.
     * 
     * @param events
     */
    public void clearEvents(String logonToken, MxpiEvent[] events) throws Exception {
        MxpiLogonSession logonSession = validateLogonToken(logonToken);
        MxUser user = logonSession.getMxUser();
        // The token is validated before the privilege check, so an invalid token fails on
        // validation first.
        checkPrivilege(logonToken,MxSubjectPrivilege.FULL_RIGHTS);
        // A null or empty array is a no-op, but only after the token and privilege checks have
        // passed.
        if ((events == null) || (events.length == 0)) {
            return;
        } else {
            int[] eventIDs = new int[events.length];

            for (int i = 0; i < events.length; i++) {
                // A null element in events throws here, before any event has been cleared.
                eventIDs[i] = events[i].getNoticeID();
            }
            clearEvents(user, eventIDs);
        }
    }

    /**
     * Same checks as the array-of-events overload. Empty or null ids are handled in the private
     * overload.
     */
    public void clearEvents(String logonToken, int[] eventIDs) throws Exception {
        MxpiLogonSession logonSession = validateLogonToken(logonToken);
        MxUser user = logonSession.getMxUser();
        checkPrivilege(logonToken,MxSubjectPrivilege.FULL_RIGHTS);
        clearEvents(user, eventIDs);
    }

    /**
     * Sets the events with the given identifiers to the cleared state.
     * 
     * @param user
     * @param eventIDs
     */
    private void clearEvents(MxUser user, int[] eventIDs) throws Exception {
        // Returning here means no session is opened for an empty request.
        if ((eventIDs == null) || (eventIDs.length == 0)) {
            return;
        }
        final MxSessionClientImpl session = new MxSessionClientImpl();
        session.startSession(user.getName(), Locale.getDefault());
        try {
            final AlertClient alertClient = session.getAlertClient();
            final int clearedStateId = AlertState.CLEARED.getEventStateId();

            // Events are cleared in order. A missing id throws after earlier ids have already been
            // updated, so a failure can leave the request partly applied.
            for (int i = 0; i < eventIDs.length; i++) {
                final AlertObject a = alertClient.getAlert(eventIDs[i]);
                if (a == null) {
                    throw new Exception("Failed to find event with identifier: " + eventIDs[i]);
                } else {
                    // Events that are already cleared are skipped, so repeating the call does not
                    // issue further updates.
                    if (a.getState() != clearedStateId) {
                        a.setState(clearedStateId);
                        alertClient.updateAlert(a);
                    }
                }
            }
        } finally {
            // The session is ended whether clearing succeeds or throws.
            endSession(session);
        }
    }

    /**
     * convertCollectionToMxpiCollection - convert a Collection object to 
     *                      a MxpiCollection object.
     * 
     * @param collection
     * @return the MxpiCollection, or null if collection is null
     */
    private MxpiCollection convertCollectionToMxpiCollection(MxCollection collection) {
        MxpiCollection mxpiCollection = null;
        // A null input yields null. getCollections relies on this, so names that were not found
        // become null slots in its result.
        if (collection != null) {
            mxpiCollection = new MxpiCollection();
            mxpiCollection.setName(collection.getName());
            mxpiCollection.setDefaultView(collection.getDefaultView());
            mxpiCollection.setIsHidden(collection.getIsHidden());
            mxpiCollection.setEditFlags(collection.getEditFlags());
            String typeString;
            int collType;
            collType = collection.getType();
            // The type is passed back into the collection to turn the numeric code into its
            // display string.
            typeString = collection.getTypeString(collType);
            mxpiCollection.setCollTypeStr(typeString);
            
        }
        return mxpiCollection;
    }
    
    /**
     * getCollections method returns all collections in the MX Collection 
     *                    namespace or the specified collections 
     *
     * @param logonToken
     * @param collectionNames
     * @return MxpiCollection array object in the MX Proxy namespace
     */
    public MxpiCollection[] getCollections(String logonToken, String[] collectionNames) 
                               throws Exception 
    {
        MxpiCollection[] retCollections = null;
        MxCollection tmpCollection;
        MxCollectionClient collectionClient = null;
        List collectionList = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        // The session client is created before the token is checked, but startSession only runs
        // after validation succeeds.
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        // Null or empty names mean all collections. Otherwise one entry is added per name, in
        // order, and each entry may be null if that lookup returns null.
        if (collectionNames == null || collectionNames.length == 0) {
            collectionList = collectionClient.getCollections();
        } else {
            collectionList = new ArrayList();
            for (int j = 0; j < collectionNames.length; j++) {
                tmpCollection = collectionClient.getCollection(collectionNames[j]);
                collectionList.add(tmpCollection);
            }
        }
        // The session is closed before conversion because only the already-fetched objects are
        // used after this point. On an exception above, this line is not reached.
        endSession(sessionClient);
        // No results give null, not an empty array. Callers must handle null.
        if (collectionList == null || collectionList.size() == 0) {
            return null;            
        } else {
            retCollections = new MxpiCollection[collectionList.size()];
        }
        
        // convert array of Collections to array of MxpiCollections
        final Iterator iter = collectionList.iterator();
        int index = 0;
        while (iter.hasNext()) {
             tmpCollection = (MxCollection)iter.next();
             retCollections[index] = convertCollectionToMxpiCollection(tmpCollection);
             index++;
        }
        return retCollections;            
    }

    /**
     * getCollectionsByAttribute method returns all collections in the MX Collection 
     *                    namespace matching the specified attribute name and value 
     *
     * @param logonToken
     * @param attrName
     * @param attrValue
     * @return MxpiCollection array object in the MX Proxy namespace
     */
    public MxpiCollection[] getCollectionsByAttribute(String logonToken, 
                                                      String attrName, String attrValue) 
                               throws Exception 
    {
        String retStatus = null;
        MxpiCollection[] retCollections = null;
        MxCollection tmpCollection;
        MxCollectionClient collectionClient = null;
        List collectionList = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        // Library errors are rethrown with the original message wrapped in a method prefix and
        // CRLF. The session is not ended on that path.
        try {
            collectionList = collectionClient.getCollectionsByAttribute(attrName, attrValue);
        } catch (Exception e) {
            retStatus = "Error in getCollectionsByAttribute() - " + e.getMessage() + "\r\n";
            throw new Exception(retStatus);
        }
        endSession(sessionClient);
        // Null rather than an empty array when nothing matches.
        if (collectionList == null || collectionList.size() == 0) {
            return null;            
        } else {
            retCollections = new MxpiCollection[collectionList.size()];
        }
        
        // convert array of Collections to array of MxpiCollections
        final Iterator iter = collectionList.iterator();
        int index = 0;
        while (iter.hasNext()) {
             tmpCollection = (MxCollection)iter.next();
             retCollections[index] = convertCollectionToMxpiCollection(tmpCollection);
             index++;
        }
        return retCollections;            
    }

    /**
     * getCollectionAttribute method returns a specific attribute
     *                        value in the collection.
     *
     * @param logonToken
     * @param collName - Collection name
     * @param attrName - Attribute name
     * @return String value of the attribute
     */
    public String getCollectionAttribute(String logonToken, String collName, String attrName) 
                               throws Exception 
    {
        String retStatus = null;
        MxCollectionClient collectionClient = null;
        String attrValue = null;
        MxCollection collection = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        // Failures are rewrapped with a method prefix. The session is only ended on success.
        try {
            attrValue = collectionClient.getCollectionAttribute(collName, attrName);
        } catch (Exception e) {
            retStatus = "Error in getCollectionAttribute() - " + e.getMessage() + "\r\n";
            throw new Exception(retStatus);
        }
        endSession(sessionClient);
        return attrValue;
    }

    /**
     * setCollectionAttribute method sets the value of the specified 
     *                        attribute name in the collection with
     *                        the provided name.
     *
     * @param logonToken
     * @param collName - Collection name
     * @param attrName - Attribute name
     * @param attrValue - Attribute value
     * @return String success or failure message
     */
    public String setCollectionAttribute(String logonToken, String collName, 
                                         String attrName, String attrValue) 
                               throws Exception 
    {
        // The success text is built up front and returned unchanged unless the set call throws.
        String retStatus = "Successfully set collection attribute" +
                           " for collection=" + collName +
                           " attribute=" + attrName +
                           " attrValue=" + attrValue;
        MxCollectionClient collectionClient = null;
        MxCollection collection = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        try {
            collectionClient.setCollectionAttribute(collName, attrName, attrValue);
        } catch (Exception e) {
            retStatus = "Error in setCollectionAttribute() - " + e.getMessage() + "\r\n";
            throw new Exception(retStatus);
        }
        endSession(sessionClient);
        return retStatus;
    }

    /**
     * getCollectionMembers method returns all collection members in the 
     *                      specified collection
     * 
     * @param logonToken
     * @param collectionName
     * @return MxpiCollectionMember array object in the MX Proxy namespace
     */
    public MxpiCollectionMember[] getCollectionMembers(String logonToken, String collectionName) 
                               throws Exception 
    {
        MxpiCollectionMember[] retCollectionMembers = null;
        MxCollection tmpCollection;
        MxCollectionClient collectionClient = null;
        List collectionMembers = new ArrayList();

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        // A collection name that is not found is not checked here. If the lookup returns null,
        // getObjectID throws before the session is ended.
        final MxCollection collection = collectionClient.getCollection(collectionName);
        collectionMembers = collectionClient.getCollectionMembers(collection.getObjectID());
        endSession(sessionClient);
        // An empty collection gives null, matching getCollections.
        if (collectionMembers == null || collectionMembers.size() == 0) {
            return null;            
        } else {
            retCollectionMembers = new MxpiCollectionMember[collectionMembers.size()];
        }
        
        // convert List of collection members to array of MxpiCollectionMembers
        int index = 0;
        for (int i = 0; i < collectionMembers.size(); i++) {
             final MxCollectionMember collectionMember = (MxCollectionMember) collectionMembers.get(i);
             final MxpiCollectionMember mxpiCollectionMember = new MxpiCollectionMember();
             mxpiCollectionMember.setIsHidden(collectionMember.getIsHidden());
             mxpiCollectionMember.setMemberObjectName(collectionMember.getMemberObjectName());
             mxpiCollectionMember.setObjectType(collectionMember.getObjectType());
             mxpiCollectionMember.setDisplayStatusFlag(collectionMember.getDisplayStatusFlag());
             mxpiCollectionMember.setEditFlags(collectionMember.getEditFlags());
             retCollectionMembers[index] = mxpiCollectionMember;
             index++;
        }
            
        return retCollectionMembers;            
    }

    /**
     * addCollection method adds a collection to the MX Collection 
     *                namespace as a child of the collection with
     *                the provided name.
     *
     * @param logonToken
     * @param parentCollName
     * @param collName
     * @return String success or failure message
     */
    public String addCollection(String logonToken, String parentCollName, 
                                String collName) 
                               throws Exception 
    {
        String retStatus = "Successfully added collection";
        MxpiCollection newColl = null;
        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(),
                Locale.getDefault());
        
        // This delegates to the six-argument overload, which opens and ends its own session. The
        // session opened here is separate from that one. The call uses the "treeview" view, not
        // hidden, and edit flags 0.
        try {
            newColl = addCollection(logonToken, parentCollName, collName, 
                                 "treeview", false, 0);
        } catch (Exception e) {
            // propagate the exception thrown by the called method
            throw e;
        }
        // The caller only gets the fixed success text. The created collection object is discarded.
        endSession(sessionClient);
        return retStatus;
        
    }
    
    /**
     * addCollection method adds a collection to the MX Collection 
     *                namespace as a child of the collection with
     *                the provided name.
     *
     * @param logonToken
     * @param parentCollName
     * @param collName
     * @param defaultView
     * @param isHidden
     * @param editFlags
     * @return Added collection object
     */
    public MxpiCollection addCollection(String logonToken, String parentCollName, 
                                   String collName, String defaultView, boolean isHidden,
                                   int editFlags) 
                               throws Exception 
    {
        String retStatus = "Successfully added collection=" + collName +
                           " to parent coll=" + parentCollName +
                           " defaultview=" + defaultView;
        MxObjectID parentCollectionId = null;
        MxCollection collection = null;
        MxCollectionClient collectionClient = null;
        MxpiCollection mxpiCollection = null;
        MxCollection parentCollection = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(),
                Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();

        try {
            // A null parent means the shared system-lists collection. PRIVATE_STR selects the
            // user's private collection instead of a lookup by that name.
            if (parentCollName != null) {
                if (parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR)) {
                    // The scope is passed as the literal "system" here, while
                    // addMemberToCollection passes SYS_PRIVATE_FOR_USER for the same case.
                    parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(), "system");
                } else {
                    parentCollection = collectionClient.getCollection(parentCollName);
                }
            } else {
                parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
            }
            // If the parent lookup returns null, this throws and is reported through the wrapped
            // error below.
            parentCollectionId = parentCollection.getObjectID();
            collection = collectionClient.addCollection(parentCollectionId, new MxGroupName(collName), 
                                         defaultView, isHidden, 
                                         editFlags, 1);
        } catch (Exception e) {
            retStatus = "Error in addCollection() - " + e.getMessage() + "\r\n";
            throw new Exception(retStatus);
        }
        endSession(sessionClient);
        // Null from the library gives a null result, not an exception.
        if (collection != null) {
            mxpiCollection = convertCollectionToMxpiCollection(collection);
        }
        return mxpiCollection;
    }

    /**
     * addMemberToCollection - add a member to a collection specified by name
     * Current implementation supports a single member of type "COLLECTION",
     * "NODE" or "QUERY"
     *
     * @param logonToken
     * @param parentCollName
     * @param mxpiCollectionMember
     * @return String success or failure message
     */
    public String addMemberToCollection(String logonToken, String parentCollName, 
                                        MxpiCollectionMember mxpiCollectionMember) 
                               throws Exception 
    {
        String retStatus = "Successfully added collection member";
        MxCollectionClient collectionClient = null;
        MxNodeClient nodeClient = null;
        MxQueryClient queryClient = null;
        MxObjectID parentCollID = null;
        MxCollection tmpCollection;
        MxCollection parentCollection = null;

        final MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        final MxpiLogonSession logonSession = validateLogonToken(logonToken);
        final MxUser user = logonSession.getMxUser();
        sessionClient.startSession(user.getName(),
                Locale.getDefault());
        collectionClient = sessionClient.getCollectionClient();
        nodeClient = sessionClient.getNodeClient();
        queryClient = sessionClient.getQueryClient();

        try {
            // The parent is resolved the same way as in addCollection: null means the shared
            // system lists, and PRIVATE_STR means the user's private collection.
            if (parentCollName != null) {
                if (parentCollName.equals(MxCollectionConstants_t.PRIVATE_STR)) {
                    parentCollection = collectionClient.getUserPrivateCollection(user.getObjectID(),
                            MxCollectionConstants_t.SYS_PRIVATE_FOR_USER);
                } else {
                    parentCollection = collectionClient.getCollection(parentCollName);
                }
            } else {
                parentCollection = collectionClient.getCollection(MxCollectionConstants_t.SYSLISTS_SHARED_COLLECTION);
            }
            parentCollID = parentCollection.getObjectID();
            String objectType = mxpiCollectionMember.getObjectType();
            boolean hidden = mxpiCollectionMember.getIsHidden();
            int displayStatusFlag = mxpiCollectionMember.getDisplayStatus();
            int editFlags = mxpiCollectionMember.getEditFlags();
            String defaultView = mxpiCollectionMember.getDefaultView();
            MxObjectID memObjID = null;
            // A null object type throws NullPointerException here. The catch below turns it into a
            // wrapped error.
            if (mxpiCollectionMember.getObjectType().equals("COLLECTION")) {
                // caller should always send in the default view
                // if not assume treeview
                if (null == defaultView) {
                    defaultView = "treeview";
                } else if (defaultView.equals("")) {
                    defaultView = "treeview";
                }
                tmpCollection = collectionClient.getCollection(mxpiCollectionMember.getMemberObjectName());
                if (tmpCollection != null) {
                    memObjID = tmpCollection.getObjectID();
                }
            } else if (mxpiCollectionMember.getObjectType().equals("NODE")) {
                // Node members always use "nodedrilldown", overriding whatever view the caller
                // sent.
                defaultView = "nodedrilldown";
                // The name may be a node name or a host name.
                final MxNode node = nodeClient.getNodeByNodeOrHostName(mxpiCollectionMember.getMemberObjectName(), false);
                if (node != null) {
                    memObjID = node.getObjectID();
                }
            } else if (mxpiCollectionMember.getObjectType().equals("QUERY")) {
                // caller should always send in the default view
                // if not assume tableview
                if (null == defaultView) {
                    defaultView = "tableview";
                } else if (defaultView.equals("")) {
                    defaultView = "tableview";
                }
                Query query = queryClient.getQuery(mxpiCollectionMember.getMemberObjectName());
                if (query != null) {
                    memObjID = query.getObjectID();
                }
            } else {
                // no other option at this time
                retStatus = "Error adding member to collection " + parentCollName + 
                            ". Invalid member type.";
                // This exception, like the not-found one below, is caught by the outer handler and
                // rewrapped. The final message therefore carries both prefixes.
                throw new Exception(retStatus);
                
            }
            // A member is only added once its object has been found. A name that does not resolve
            // is reported as an error, not skipped.
            if (memObjID != null) {
                collectionClient.addMemberToCollection(parentCollID, memObjID, objectType,
                                                       hidden, displayStatusFlag,
                                                       editFlags, defaultView);
            } else {
                // cannot find the object
                retStatus = "Error adding member to collection " + parentCollName + 
                            ". Cannot find member object.";
                throw new Exception(retStatus);
            }
        } catch (Exception e) {
            // Every failure ends up here, and the session is not ended on this path.
            retStatus = "Error adding member to collection " + e.getLocalizedMessage();
            throw new Exception(retStatus);
        }
        endSession(sessionClient);
        // On success this always returns the fixed success text.
        return retStatus;
    }
    
}
