/*
 * Translates between the SOAP event beans (MxpiEvent, MxpiEventType) and the alert manager's
 * AlertObject and AlertTypeObject, using the clients taken from the caller's MxSessionClient.
 * Writes resolve the device name to a node, the event type to an alert type, and state and
 * severity from their string or numeric form, then hand an AlertObject to the AlertClient. Reads
 * either convert alerts fetched by ID, remote ID, time or ID threshold back into events, or run a
 * query whose first row names the columns and whose later rows are parsed into events and
 * filtered. The class keeps no fields, so calls share no state beyond the session passed in.
 */
package com.hp.mx.soap.v5_1.server;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.client.AlertClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.exceptions.MxException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MxpiEventUtil {

    /**
     * Builds a new alert from the event and returns the value addAlert gives back. Only a null
     * device name is rejected here; the node lookup then decides whether the name is known.
     */
    static int addEvent(MxpiEvent event, MxSessionClient sessionClient) throws Exception {

        // make sure we have an event to add
        if (event == null) {
            throw MxpiMain.newException("event is null");
        }

        // we need a device name to attach the event to
        if (event.getDeviceName() == null) {
            throw MxpiMain.newException("no device name specified");
        }

        // find the associated node for the provided device name
        MxNodeClient nodeClient = sessionClient.getNodeClient();
        MxNode node;
        try {
            // Any MxException from the node lookup is rethrown through MxpiMain.newException with
            // its localized message, so callers see one exception style for every input problem.
            node = nodeClient.getNodeByNodeOrHostName(event.getDeviceName(),
                    false);
        } catch (MxException e) {
            throw MxpiMain.newException(e.getLocalizedMessage());
        }

        // initialize the AlertClient
        AlertClient alertClient = sessionClient.getAlertClient();

        // retrieve the alert type
        AlertTypeObject alertType = MxpiEventUtil.getAlertType(alertClient,
            event);

        // create an AlertObject using the information provided
        AlertObject alert = new AlertObject();
        // State and severity are resolved first, and either lookup throws for an undefined value
        // before the alert is sent; the string form of each wins over the numeric form.
        MxpiEventUtil.setEventState(alert, event);
        MxpiEventUtil.setEventSeverity(alert, event);
        alert.setAlertTypeObj(alertType);
        alert.setDeviceKey(node.getKey());
        alert.setAssignedTo(event.getAssignedTo());
        alert.setComments(event.getComments());
        alert.setRemoteIdentifier(event.getRemoteIdentifier());
        alert.setRemoteSource(event.getRemoteSource());
        alert.setRemoteStatus(event.getRemoteStatus());
        alert.setRelatedSIMAlertId(event.getRelatedSIMEventId());
        alert.setExtendedDataXML(event.getExtendedXMLData());

        // add the alert
        return alertClient.addAlert(alert);
    }

    /**
     * Loads the stored alert by the event's notice ID and overwrites its type, assignee, comments,
     * remote fields, related ID, extended XML, device key, state and severity with the event's
     * values as given, then calls updateAlert. Both a null and an empty device name are rejected
     * before any lookup.
     */
    static void modifyEvent(MxpiEvent event, MxSessionClient sessionClient)
            throws Exception {

        // make sure we have an event to modify
        if (event == null) {
            throw MxpiMain.newException("event is null");
        }

        // we need a device name to attach the event to
        if ((event.getDeviceName() == null) || event.getDeviceName().equals("")) {
            throw MxpiMain.newException("no device name specified");
        }

        // find the associated node for the provided device name
        MxNodeClient nodeClient = sessionClient.getNodeClient();
        MxNode node = null;
        try {
            node = nodeClient.getNodeByNodeOrHostName(event.getDeviceName(),
                    false);
        } catch (MxException e) {
            throw MxpiMain.newException(e.getLocalizedMessage());
        }

        // initialize the AlertClient
        AlertClient alertClient = sessionClient.getAlertClient();

        // retrieve the alert
        AlertObject alert = alertClient.getAlert(event.getNoticeID());

        // modify the alert, using the information provided
        AlertTypeObject alertType = MxpiEventUtil.getAlertType(alertClient,
            event);
        // If the type, state or severity lookup throws, updateAlert is never reached and the
        // stored alert is left as it was.
        alert.setAlertTypeObj(alertType);
        alert.setAssignedTo(event.getAssignedTo());
        alert.setComments(event.getComments());
        alert.setRemoteIdentifier(event.getRemoteIdentifier());
        alert.setRemoteSource(event.getRemoteSource());
        alert.setRemoteStatus(event.getRemoteStatus());
        alert.setRelatedSIMAlertId(event.getRelatedSIMEventId());
        alert.setExtendedDataXML(event.getExtendedXMLData());
        alert.setDeviceKey(node.getKey());
        MxpiEventUtil.setEventState(alert, event);
        MxpiEventUtil.setEventSeverity(alert, event);

        // update the alert
        alertClient.updateAlert(alert);
    }

    /**
     * Fetches one alert by its ID and converts it, which also loads the alert's node to fill the
     * device name and DNS name.
     */
    static MxpiEvent getEvent(int eventID, MxSessionClient sessionClient)
            throws Exception {
        // get the AlertClient
        AlertClient alertClient = sessionClient.getAlertClient();

        // retrieve the alert
        AlertObject alert = alertClient.getAlert(eventID);

        // get the equivalent MxpiEvent
        return MxpiEventUtil.getMxpiEventForAlert(alert, sessionClient);
    }

    /**
     * The alert is located by the pair of remote identifier and remote source, not by its own ID.
     */
    static MxpiEvent getEventByThirdPartyID(String thirdPartyID,
            String thirdPartySource, MxSessionClient sessionClient)
            throws Exception {

        // get the alert client
        AlertClient alertClient = sessionClient.getAlertClient();

        // retrieve the alert
        AlertObject alert = alertClient.getAlertByRemoteId(thirdPartyID,
            thirdPartySource);

        // get the equivalent MxpiEvent
        return MxpiEventUtil.getMxpiEventForAlert(alert, sessionClient);
    }

    /**
     * Returns null, not an empty array, when no alerts are found, because
     * getEventArrayFromAlertList does so.
     */
    static MxpiEvent[] getEventsSinceTime(long timestamp,
            MxSessionClient sessionClient) throws Exception {

        // get the alert client
        AlertClient alertClient = sessionClient.getAlertClient();

        // retrieve alerts
        List alerts = alertClient.getAlertsSinceTime(timestamp);

        // convert alerts into MxpiEvents
        return MxpiEventUtil.getEventArrayFromAlertList(alerts, sessionClient);
    }

    /**
     * Same conversion as getEventsSinceTime, with the alerts selected by ID instead of time; an
     * empty result also comes back as null.
     */
    static MxpiEvent[] getEventsSinceID(int eventID,
            MxSessionClient sessionClient) throws Exception {
        // get the alert client
        AlertClient alertClient = sessionClient.getAlertClient();

        // retrieve alerts
        List alerts = alertClient.getAlertsSinceID(eventID);

        // convert alerts into MxpiEvents
        return MxpiEventUtil.getEventArrayFromAlertList(alerts, sessionClient);
    }

    static MxpiEvent[] getEvents(String query, MxSessionClient sessionClient)
            throws Exception {
        // Defaults keep informational and cleared events, a time of 0 switches the time filter off
        // and null device names switch the device filter off.
        return getEvents(query, sessionClient, true, true, 0, null);
    }

    /**
     * Runs the query and builds events from its rows. Returns null for a null or empty query and
     * also when no row survives the filters, so callers must handle null rather than an empty
     * array.
     */
    static MxpiEvent[] getEvents(String query, MxSessionClient sessionClient,
            boolean informationalEvents, boolean clearedEvents, long afterTime,
            String[] deviceNames) throws Exception {

        // check for the query
        if ((query == null) || (query.length() == 0)) {
            return null;
        }

        // Get a query client
        MxQueryClient queryClient = sessionClient.getQueryClient();

        // Get an "alert" client
        AlertClient alertClient = sessionClient.getAlertClient();

        // Execute query
        List queryResultList = queryClient.executeQuery(query);

        ArrayList eventList = new ArrayList();

        // Process resulting list
        if (queryResultList != null) {
            // Stays null when no device names are given, which tells filterOut to skip device
            // matching; an empty names array instead yields an empty set that drops every event.
            HashSet devicesSet = null;

            // set up for filtering if the caller has specified device names or
            // address
            if (deviceNames != null) {
                devicesSet = new HashSet();
                for (int i = 0; i < deviceNames.length; i++) {
                    devicesSet.add(deviceNames[i]);
                }
            }

            Iterator rowIter = queryResultList.iterator();
            ColumnIndices columnIndices = null;
            // The first row holds the column names and is only used to find column positions;
            // every later row is a data row. A result with only the header row therefore yields
            // null.
            while (rowIter.hasNext()) {
                List columnData = (List) rowIter.next();
                if (columnIndices == null) {
                    columnIndices = getColumnIndices(columnData);
                } else {
                    // Each data row also costs an alert type lookup inside getEventFromColumnData
                    // to fill the short description.
                    MxpiEvent event = getEventFromColumnData(alertClient,
                        columnIndices, columnData);
                    if (!filterOut(event, informationalEvents, clearedEvents,
                        afterTime, devicesSet)) {
                        eventList.add(event);
                    }
                }
            }
        }

        MxpiEvent[] events = null;
        if (eventList.size() > 0) {
            events = new MxpiEvent[eventList.size()];
            events = (MxpiEvent[]) eventList.toArray(events);
        }

        return events;
    }

    /**
     * Returns true when the event must be dropped. Checks run in order: informational severity,
     * cleared state, time, then device; the first match drops the event.
     */
    private static boolean filterOut(MxpiEvent event,
            boolean informationalEvents, boolean clearedEvents, long afterTime,
            HashSet devicesSet) {
        // severity 100 is informational
        if (!informationalEvents
                && (event.getEventSeverity() == 100)) {
            return true;
        }
        // state 5 is cleared
        if (!clearedEvents
                && (event.getEventState() == 5)) {
            return true;
        }
        // A time of 0 disables the check; otherwise only events strictly later are kept, e.g.
        // afterTime 1000 drops an event at 1000 and keeps one at 1001.
        if (afterTime != 0) {
            if (event.getEventTime() <= afterTime) {
                return true;
            }
        }
        if (devicesSet != null) {
            // filter out event if it does not match an specified name or
            // address
            if (!devicesSet.contains(event.getDeviceName())
                    && !devicesSet.contains(event.getFullDNSName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the notice IDs and delegates to the ID-based overload; a null array does nothing.
     */
    static void clearEvents(MxpiEvent[] events, MxSessionClient sessionClient)
            throws Exception {

        if (events == null) {
            return;
        }

        int[] eventIDs = new int[events.length];

        for (int index = 0; index < events.length; ++index) {
            eventIDs[index] = events[index].getNoticeID();
        }

        MxpiEventUtil.clearEvents(eventIDs, sessionClient);
    }

    static void clearEvents(int[] eventIDs, MxSessionClient sessionClient)
            throws Exception {

        if (eventIDs == null) {
            return;
        }

        // Get an Alert client
        AlertClient alertClient = sessionClient.getAlertClient();

        // A single ID goes through clearEvent; any other length, including an empty array, is
        // boxed into a list and sent through clearListOfEvents.
        if (eventIDs.length == 1) {
            alertClient.clearEvent(eventIDs[0]);
        } else {
            // create a list of integers containing the event IDs to be cleared
            ArrayList eventIDlist = new ArrayList(eventIDs.length);
            for (int index = 0; index < eventIDs.length; ++index) {
                eventIDlist.add(Integer.valueOf(eventIDs[index]));
            }

            alertClient.clearListOfEvents(eventIDlist);
        }

    }

    /**
     * A null event is rejected here, while the ID overload takes any int and leaves the check to
     * removeAlert.
     */
    static void removeEvent(MxpiEvent event, MxSessionClient sessionClient)
            throws Exception {
        if (event == null) {
            throw MxpiMain.newException("event is null");
        }

        MxpiEventUtil.removeEvent(event.getNoticeID(), sessionClient);
    }

    static void removeEvent(int eventID, MxSessionClient sessionClient)
            throws Exception {

        AlertClient alertClient = sessionClient.getAlertClient();
        alertClient.removeAlert(eventID);

    }

    /**
     * Copies every type field, including the ID string, into a new AlertTypeObject; allowReplace
     * chooses addOrModifyAlertType, which may overwrite an existing type, over addAlertType. The
     * language code becomes a Locale with no country.
     */
    static void addEventType(MxpiEventType eventType, boolean allowReplace,
            MxSessionClient sessionClient) throws Exception {
        AlertTypeObject alertType = new AlertTypeObject();

        alertType.setAlertCategory(eventType.getCategory());
        alertType.setTypeIdStr(eventType.getEventTypeID());
        alertType.setHandlerClassName(eventType.getHandler());
        alertType.setLocale(new Locale(eventType.getLang()));
        alertType.setShortDescription(eventType.getShortDescription());
        alertType.setLongDescription(eventType.getLongDescription());

        AlertClient alertClient = sessionClient.getAlertClient();
        if (allowReplace) {
            alertClient.addOrModifyAlertType(alertType);
        } else {
            alertClient.addAlertType(alertType);
        }
    }

    /**
     * The event type ID string selects the stored type and is never changed; category, handler,
     * locale and both descriptions are overwritten with the given values.
     */
    static void modifyEventType(MxpiEventType eventType,
        MxSessionClient sessionClient) throws Exception {
        if (eventType == null) {
            throw MxpiMain.newException("no event type specified");
        }

        String eventTypeID = eventType.getEventTypeID();
        if ((eventTypeID == null) || eventTypeID.equals("")) {
            throw MxpiMain.newException("no event type ID string specified");
        }

        AlertClient alertClient = sessionClient.getAlertClient();

        // Get a handle to the alert type object
        AlertTypeObject alertType = alertClient.getAlertType(eventTypeID);

        alertType.setAlertCategory(eventType.getCategory());
        alertType.setHandlerClassName(eventType.getHandler());
        alertType.setLocale(new Locale(eventType.getLang()));
        alertType.setShortDescription(eventType.getShortDescription());
        alertType.setLongDescription(eventType.getLongDescription());

        alertClient.modifyAlertType(alertType);
    }

    /**
     * Reverses the mapping done by addEventType; the ID string is copied from the argument and the
     * locale is reduced to its language code.
     */
    static MxpiEventType getEventType(String eventTypeIDString, MxSessionClient sessionClient) throws Exception {

        AlertClient alertClient = sessionClient.getAlertClient();

        // Get a handle to the alert type object
        AlertTypeObject alertType = alertClient.getAlertType(eventTypeIDString);

        MxpiEventType eventType = new MxpiEventType();
        eventType.setCategory(alertType.getAlertCategory());
        eventType.setEventTypeID(eventTypeIDString);
        eventType.setHandler(alertType.getHandlerClassName());
        eventType.setLang(alertType.getLocale().getLanguage());
        eventType.setLongDescription(alertType.getLongDescription());
        eventType.setShortDescription(alertType.getShortDescription());

        return eventType;
    }

    static void removeEventType(MxpiEventType eventType,
        MxSessionClient sessionClient) throws Exception {
        if (eventType == null) {
            throw MxpiMain.newException("event type is null");
        }

        MxpiEventUtil.removeEventType(eventType.getEventTypeID(), sessionClient);
    }

    /**
     * The ID string is first resolved to the type object because removal needs that object's own
     * ID.
     */
    static void removeEventType(String eventTypeIDStr,
        MxSessionClient sessionClient) throws Exception {

        AlertClient alertClient = sessionClient.getAlertClient();

        // Get a handle to the alert type object
        AlertTypeObject alertType = alertClient.getAlertType(eventTypeIDStr);

        // Remove the alert type object
        alertClient.removeAlertType(alertType.getObjectID());
    }

    /**
     * Converts an alert object into the equivalent MxpiEvent
     *
     * @param alert
     *            the AlertObject to convert
     * @param sessionClient
     *            the NodeManager session used to access the event
     * @return the equivalent MxpiEvent
     * @throws Exception
     *             if there is an error accessing alert or device data
     */
    private static MxpiEvent getMxpiEventForAlert(AlertObject alert,
            MxSessionClient sessionClient) throws Exception {

        // get the associated alert type
        AlertTypeObject alertType = alert.getAlertTypeObj();

        // get the associated node
        MxNodeClient nodeClient = sessionClient.getNodeClient();
        // The node is loaded by the alert's device key to supply the device name and host name,
        // which the alert itself does not carry.
        MxNode node = nodeClient.getNodeByKey(alert.getDeviceKey(), false);

        // fill the MxpiEvent with the gathered alert information
        MxpiEvent event = new MxpiEvent();

        event.setAssignedTo(alert.getAssignedTo());
        event.setComments(alert.getComments());
        event.setDeviceKey(alert.getDeviceKey());
        event.setDeviceName(node.getNameString());
        event.setFullDNSName(node.getHostName());
        event.setEventSeverity(alert.getSeverity().getNoticeSeverity());
        // The severity label is taken in the server's default locale, not the caller's.
        event.setEventSeverityString(alert.getSeverity().getLabel(
            Locale.getDefault()));
        event.setEventState(alert.getState());
        // lookupAlertState throws for a state with no definition, so an unknown stored state makes
        // the whole conversion fail.
        event.setEventStateString(MxpiEventUtil.lookupAlertState(
            alert.getState()).getEventStateIdStr());
        // The generation time is reduced to a long through two getTime calls; filterOut compares
        // this same value with afterTime.
        event.setEventTime(alert.getGenerated().getTime().getTime());
        event.setEventType(alertType.getEventTypeId());
        event.setEventTypeString(alertType.getTypeIdStr());
        event.setExtendedXMLData(alert.getExtendedDataXML());
        event.setNoticeID(alert.getId());
        event.setRelatedSIMEventId(alert.getRelatedSIMAlertId());
        event.setRemoteIdentifier(alert.getRemoteIdentifier());
        event.setRemoteSource(alert.getRemoteSource());
        event.setRemoteStatus(alert.getRemoteStatus());
        event.setShortDescription(alertType.getShortDescription());
        return event;
    }

    /**
     * Retrieves the alert type associated with the provided MxpiEvent
     *
     * @param alertClient
     *            the AlertClient to use in retrieving the alert type
     * @param event
     *            the MxpiEvent to use in retrieving the alert type
     * @return the alert type
     * @throws Exception
     *             if the event type is undefined or invalid
     */
    private static AlertTypeObject getAlertType(AlertClient alertClient,
            MxpiEvent event) throws Exception {
        AlertTypeObject alertType;

        // A non-empty type string takes precedence; the numeric type is used only when the string
        // is null or empty.
        String eventType = event.getEventTypeString();
        if ((eventType == null) || eventType.equals("")) {
            try {
                // The numeric lookup maps only UndefinedAlertTypeException, while the string
                // lookup also maps InvalidAlertTypeNameException; both report the offending value.
                alertType = alertClient.getAlertType(event.getEventType());
            } catch (UndefinedAlertTypeException e) {
                throw MxpiMain.newException("invalid event type",
                    Integer.toString(event.getEventType()));
            }
        } else {
            try {
                alertType = alertClient.getAlertType(event
                    .getEventTypeString());
            } catch (UndefinedAlertTypeException e) {
                throw MxpiMain.newException("invalid event type", event
                    .getEventTypeString());
            } catch (InvalidAlertTypeNameException e) {
                throw MxpiMain.newException("invalid event type", event
                    .getEventTypeString());
            }
        }
        return alertType;
    }

    /**
     * Stores the state ID found by AlertState; e.g. an empty state string with state 5 resolves
     * through lookupAlertState(5).
     */
    private static void setEventState(AlertObject alert, MxpiEvent event)
            throws Exception {
        String stateString = event.getEventStateString();
        if ((stateString == null) || stateString.equals("")) {
            alert.setState(lookupAlertState(event.getEventState())
                .getEventStateId());
        } else {
            alert.setState(lookupAlertState(stateString).getEventStateId());
        }
    }

    /**
     * Stores the AlertSeverity object itself, looked up by string if one is given, otherwise by
     * number.
     */
    private static void setEventSeverity(AlertObject alert, MxpiEvent event)
            throws Exception {
        String severityString = event.getEventSeverityString();
        if ((severityString == null) || severityString.equals("")) {
            alert.setSeverity(lookupAlertSeverity(event.getEventSeverity()));
        } else {
            alert.setSeverity(lookupAlertSeverity(severityString));
        }
    }

    /**
     * Holds the position of each named column in the query header row; -1 means the column is
     * absent. It is an inner class, so getColumnIndices needs an MxpiEventUtil instance to create
     * one.
     */
    private class ColumnIndices {
        public int noticeIdIndex = -1;
        public int eventStateIndex = -1;
        public int eventSeverityIndex = -1;
        public int eventTypeIndex = -1;
        public int deviceNameIndex = -1;
        public int eventTimeIndex = -1;
        public int assignedToIndex = -1;
        public int commentsIndex = -1;
        public int fullDNSNameIndex = -1;
        public int deviceKeyIndex = -1;
        public int associatedAlertIdIndex = -1;
        public int thirdPartySourceIndex = -1;
        public int thirdPartyIDIndex = -1;
        public int thirdPartyStateIndex = -1;
    }

    private static ColumnIndices getColumnIndices(List columnData) {
        ColumnIndices columnIndices = new MxpiEventUtil().new ColumnIndices();
        // indexOf needs an exact, case-sensitive match against the header names, and a repeated
        // name resolves to its first position.
        columnIndices.noticeIdIndex = columnData.indexOf("noticeId");
        columnIndices.eventStateIndex = columnData.indexOf("EventState");
        columnIndices.eventSeverityIndex = columnData.indexOf("EventSeverity");
        columnIndices.eventTypeIndex = columnData.indexOf("EventType");
        columnIndices.deviceNameIndex = columnData.indexOf("DeviceName");
        columnIndices.eventTimeIndex = columnData.indexOf("EventTime");
        columnIndices.assignedToIndex = columnData.indexOf("AssignedTo");
        columnIndices.commentsIndex = columnData.indexOf("Comments");
        columnIndices.fullDNSNameIndex = columnData.indexOf("fullDNSName");
        columnIndices.deviceKeyIndex = columnData.indexOf("deviceKey");
        columnIndices.associatedAlertIdIndex = columnData
                .indexOf("associatedAlertId");
        columnIndices.thirdPartySourceIndex = columnData
                .indexOf("thirdPartySource");
        columnIndices.thirdPartyIDIndex = columnData.indexOf("thirdPartyID");
        columnIndices.thirdPartyStateIndex = columnData
                .indexOf("thirdPartyState");

        return columnIndices;
    }

    private static MxpiEvent getEventFromColumnData(AlertClient alertClient,
            ColumnIndices columnIndices, List columnData) throws Exception {
        // The values are read as strings and parsed; a missing required column means get(-1),
        // which throws, and a non-numeric value makes the parse throw NumberFormatException.
        int eventState = Integer
                .parseInt((String) columnData.get(columnIndices.eventStateIndex));
        int eventSeverity = Integer
                .parseInt((String) columnData.get(columnIndices.eventSeverityIndex));
        String eventTypeString = (String) columnData
                .get(columnIndices.eventTypeIndex);

        MxpiEvent event = new MxpiEvent();
        event.setEventState(eventState);
        event.setEventSeverity(eventSeverity);
        event.setEventTypeString(eventTypeString);
        event.setNoticeID(Integer.parseInt((String) columnData
                .get(columnIndices.noticeIdIndex)));
        event.setDeviceName((String) columnData.get(columnIndices.deviceNameIndex));
        event.setEventTime(Long.parseLong((String) columnData
                .get(columnIndices.eventTimeIndex)));
        event.setAssignedTo((String) columnData.get(columnIndices.assignedToIndex));
        event.setComments((String) columnData.get(columnIndices.commentsIndex));
        event.setFullDNSName((String) columnData
                .get(columnIndices.fullDNSNameIndex));
        event.setDeviceKey(Integer.parseInt((String) columnData
                .get(columnIndices.deviceKeyIndex)));

        // The short description is not a query column, so it comes from the stored alert type; an
        // unknown type string fails this row and the whole query.
        event
                .setShortDescription(alertClient.getAlertType(eventTypeString)
                        .getShortDescription());

        event.setEventTypeString(eventTypeString);

        // Here the severity string is the severity's ID, whereas getMxpiEventForAlert uses the
        // localized label.
        event.setEventSeverityString(lookupAlertSeverity(eventSeverity)
                .getNoticeSeverityId());
        event.setEventStateString(lookupAlertState(eventState)
                .getEventStateIdStr());

        // Only these four columns are optional: each is read only when the header named it,
        // otherwise the event keeps its default value.
        if (columnIndices.associatedAlertIdIndex >= 0) {
            event.setRelatedSIMEventId(Integer.parseInt((String) columnData
                    .get(columnIndices.associatedAlertIdIndex)));
        }

        if (columnIndices.thirdPartySourceIndex >= 0) {
            event.setRemoteSource((String) columnData
                    .get(columnIndices.thirdPartySourceIndex));
        }

        if (columnIndices.thirdPartyIDIndex >= 0) {
            event.setRemoteIdentifier((String) columnData
                    .get(columnIndices.thirdPartyIDIndex));
        }

        if (columnIndices.thirdPartyStateIndex >= 0) {
            event.setRemoteStatus((String) columnData
                    .get(columnIndices.thirdPartyStateIndex));
        }
        return event;
    }

    /**
     * Converts each AlertObject in list order; returns null for a null or empty list. The iterator
     * advances once per index, so array positions follow list order.
     */
    private static MxpiEvent[] getEventArrayFromAlertList(List alerts,
            MxSessionClient sessionClient) throws Exception {

        if ((alerts == null) || (alerts.size() == 0)) {
            return null;
        }

        MxpiEvent[] events = new MxpiEvent[alerts.size()];

        Iterator iter = alerts.iterator();
        for (int index = 0; index < alerts.size(); ++index) {
            events[index] = MxpiEventUtil.getMxpiEventForAlert((AlertObject) iter.next(),
                    sessionClient);
        }

        return events;
    }

    /**
     * Looks up the alert severity
     *
     * @param severity
     *            the severity as identified by an integer
     * @return the AlertSeverity enum class
     * @throws Exception
     *             if not found
     */
    private static AlertSeverity lookupAlertSeverity(int severity)
            throws Exception {
        AlertSeverity alertSeverity = AlertSeverity.getSeverity(severity);
        // A null from getSeverity means the number is undefined; it becomes a plain Exception
        // naming the value.
        if (alertSeverity == null) {
            throw new Exception("Undefined event severity: "
                    + Integer.toString(severity));
        }
        return alertSeverity;
    }

    /**
     * Looks up the alert severity
     *
     * @param severity
     *            the severity as identified by a string
     * @return the AlertSeverity enum class
     * @throws Exception
     *             if not found
     */
    private static AlertSeverity lookupAlertSeverity(String severity)
            throws Exception {
        AlertSeverity alertSeverity = AlertSeverity.getSeverity(severity);
        if (alertSeverity == null) {
            throw new Exception("Undefined event severity: " + severity);
        }
        return alertSeverity;
    }

    /**
     * Looks up the alert state
     *
     * @param state
     *            the state as identified by an integer
     * @return the AlertState enum class
     * @throws Exception
     *             if not found
     */
    private static AlertState lookupAlertState(int state) throws Exception {
        AlertState alertState = AlertState.getState(state);
        // A null from getState means the number is undefined, reported as a plain Exception with
        // the value.
        if (alertState == null) {
            throw new Exception("Undefined event state: "
                    + Integer.toString(state));
        }
        return alertState;
    }

    /**
     * Looks up the alert state
     *
     * @param state
     *            the state as identified by a string
     * @return the AlertState enum class
     * @throws Exception
     *             if not found
     */
    private static AlertState lookupAlertState(String state) throws Exception {
        AlertState alertState = AlertState.getState(state);
        if (alertState == null) {
            throw new Exception("Undefined event state: " + state);
        }
        return alertState;
    }

}
