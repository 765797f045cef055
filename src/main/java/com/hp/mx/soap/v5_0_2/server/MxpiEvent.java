/*
 * Carries one event as a plain bean with a getter and setter per field, for bean-style
 * serialization over SOAP. No setter checks or converts its value, and none touches another field.
 * Each numeric code (state, severity, type) and its string form are therefore set separately and
 * disagree if only one is updated. Until set, numeric fields read as 0 and string fields as null.
 */
package com.hp.mx.soap.v5_0_2.server;

/**
 * An event (alert) as sent over SOAP: its notice id, state, severity and type (as numbers and as id strings), the device it
 * is about, the time it was generated (milliseconds), who it is assigned to, its comments and
 * short description.
 */
public class MxpiEvent
{
    /**
     * Notice id of the event; it stays 0 until set, so an id of 0 cannot be told apart from a
     * missing one.
     */
    private int noticeID;
    private int eventState;
    /**
     * Text form of eventState, kept beside the number rather than derived from it, so a caller
     * that changes the state sets both.
     */
    private String eventStateString;
    private int eventSeverity;
    private String eventSeverityString;
    private int eventType;
    private String eventTypeString;
    /**
     * Numeric key of the device; deviceName and fullDNSName describe the same device as text and
     * are set independently of it.
     */
    private int deviceKey;
    private String deviceName;
    /**
     * Generation time in milliseconds, held as a long so millisecond clock values fit without
     * truncation.
     */
    private long eventTime;
    private String assignedTo;
    private String comments;
    private String fullDNSName;
    private String shortDescription;

    /**
     * A public no-argument constructor lets a serializer create an empty event and then fill it
     * through the setters.
     */
    public MxpiEvent()
    {
    }

    public int getNoticeID() {
        return noticeID;
    }

    public void setNoticeID(int noticeID) {
        this.noticeID = noticeID;
    }

    public int getEventState() {
        return eventState;
    }

    public void setEventState(int eventState) {
        this.eventState = eventState;
    }

    public String getEventStateString() {
        return eventStateString;
    }

    public void setEventStateString(String eventStateString) {
        this.eventStateString = eventStateString;
    }

    public int getEventSeverity() {
        return eventSeverity;
    }

    public void setEventSeverity(int eventSeverity) {
        this.eventSeverity = eventSeverity;
    }

    public String getEventSeverityString() {
        return eventSeverityString;
    }

    public void setEventSeverityString(String eventSeverityString) {
        this.eventSeverityString = eventSeverityString;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeString() {
        return eventTypeString;
    }

    public void setEventTypeString(String eventTypeString) {
        this.eventTypeString = eventTypeString;
    }

    public int getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(int deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getFullDNSName() {
        return fullDNSName;
    }

    public void setFullDNSName(String fullDNSName) {
        this.fullDNSName = fullDNSName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
}
