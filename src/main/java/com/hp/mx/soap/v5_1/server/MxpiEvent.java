/*
 * Plain data holder for one event: each private field has a getter and a setter that stores the
 * value as given, with no checks, conversion or XML filtering. State, severity and type are each
 * carried twice, once as a number and once as text.
 */
package com.hp.mx.soap.v5_1.server;

public class MxpiEvent{
	
	private int noticeID;
	/**
	 * The numeric state and its text form are set separately, and nothing here keeps them in step;
	 * the same holds for severity and type.
	 */
	private int eventState;
	private String eventStateString;
	private int eventSeverity;
	private String eventSeverityString;
	private int eventType;
	private String eventTypeString;	
	/**
	 * deviceKey, deviceName and fullDNSName are independent fields; no setter derives one from
	 * another.
	 */
	private int deviceKey;
	private String deviceName;
	private long eventTime;
	private String assignedTo;
	private String comments;
	private String fullDNSName;
	private String shortDescription;
	private String remoteIdentifier;
	private String remoteStatus;
	private String remoteSource;	
	private int relatedSIMEventId;
	private String extendedXMLData;
	
	/**
	 * Fields begin at Java defaults: zero for the numeric fields, including eventTime, and null
	 * for every string.
	 */
	public MxpiEvent() {
		//Empty constructor. Has nothing to do.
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

	/**
	 * Stored as given: unlike MxpiAttribute, this class does not strip characters that XML
	 * disallows from comments or any other string.
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getFullDNSName() {
		return fullDNSName;
	}

	public void setFullDNSName(String fullDNSName) {
		this.fullDNSName = fullDNSName;
	}
	
	public int getDeviceKey() {
		return deviceKey;
	}

	public void setDeviceKey(int deviceKey) {
		this.deviceKey = deviceKey;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * Kept as an opaque string; nothing here parses or validates the XML.
	 */
	public String getExtendedXMLData() {
		return extendedXMLData;
	}

	public void setExtendedXMLData(String extendedXMLData) {
		this.extendedXMLData = extendedXMLData;
	}

	public int getRelatedSIMEventId() {
		return relatedSIMEventId;
	}

	public void setRelatedSIMEventId(int relatedSIMEventId) {
		this.relatedSIMEventId = relatedSIMEventId;
	}

	public String getRemoteIdentifier() {
		return remoteIdentifier;
	}

	public void setRemoteIdentifier(String remoteIdentifier) {
		this.remoteIdentifier = remoteIdentifier;
	}

	public String getRemoteSource() {
		return remoteSource;
	}

	public void setRemoteSource(String remoteSource) {
		this.remoteSource = remoteSource;
	}

	public String getRemoteStatus() {
		return remoteStatus;
	}

	public void setRemoteStatus(String remoteStatus) {
		this.remoteStatus = remoteStatus;
	}
}
