/*
 * Holds one alert's data as a serializable bean that AlertManager caches under getAlertId() and
 * persists through its repository manager. Identity rests only on the boxed alert id: equals and
 * hashCode both read it, so the id must be set through setId before the object enters a hash-based
 * collection or the cache. Most setters just store their value, while those for assignment,
 * comments and job id trim their input.
 */
package com.hp.mx.core.alertmanager;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;

import java.io.Serializable;
import java.util.Calendar;

public class AlertObject implements Serializable {

	/**
	 * Stays null until setId is called; getId and hashCode unbox it, so calling them earlier
	 * throws NullPointerException.
	 */
	private Integer myIdentifier = null;    
	private AlertSeverity severity ;
	private int clearedState;
	private int alertType;
	private AlertTypeObject myAlertTypeObj = null;
	private int deviceKey;
	private Calendar generated;
	private Calendar clearedTime;
	private Calendar completed;
	private Calendar lastChecked;
	private Calendar lastModified;
	private String assignedTo;
	private String comments;
	private String relatedJobId;
	private Object extendedData;
	private String extendedDataXML;
	private String remoteIdentifier;
	private String remoteStatus;	
	private String remoteSource;
	private int relatedSIMAlertId;

	public AlertObject() {}	

	public Integer getAlertId(){
		return this.myIdentifier; 
	}

	public MxNode getDevice() {
	    // A device key of 0 stands for no associated device, so null is returned without asking
	    // the node controller.
	    if (deviceKey == 0) {
	        return null;
	    }
		return MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(deviceKey));
	}

	public int getDeviceKey(){
		return this.deviceKey; 
	}
	public void setDeviceKey(int deviceKey) {
	    this.deviceKey = deviceKey;
	}
	
	public void setSeverity(AlertSeverity value){
		this.severity = value;
	}
	public AlertSeverity getSeverity(){
		return this.severity;
	}

	public int getId() {
		return myIdentifier;
	}
	protected void setId(int alertId) {
		this.myIdentifier = new Integer(alertId);
	}
	public int getState() {
		return clearedState;
	}
	public void setState(int value) {
	    this.clearedState = value;
	}
	public int getType() {
		return alertType;
	}
        
        public void setType(int alertType) {
                this.alertType = alertType;
        }
        
	public AlertTypeObject getAlertTypeObj() {
		return this.myAlertTypeObj;
	}
	public void setAlertTypeObj(AlertTypeObject alertType){ 
		this.myAlertTypeObj = alertType; 
		// Keeps the numeric type in step with the type object, so getType and toString report the
		// key of the object last set; a null argument fails on getKey.
		this.alertType = alertType.getKey();
	}
	
	public Calendar getGenerated() {
		return generated;
	}
	
	public void setGenerated(Calendar generated) {
		this.generated = generated;
	}
	
	public String getAssignedTo() {
		return assignedTo;
	}
	
	public void setAssignedTo( String assignedTo) {
		// Leading and trailing blanks are dropped; null stays null, which AlertManager.modify
		// later replaces with an empty string.
		if (assignedTo!=null) assignedTo = assignedTo.trim();
	    this.assignedTo = assignedTo;
	}
	
	public String getComments(){ 
		return comments;
	}
	
	public void setComments(String comments){ 
		if (comments!=null) comments = comments.trim();
		this.comments = comments;
	}
	
	public Calendar getClearedTime() {
		return clearedTime;
	}
	
	protected void setClearedTime(Calendar clearedTime) {
	    this.clearedTime = clearedTime;
	}
	
	public Calendar getCompleted(){ 
		return completed;
	}
	
	public Calendar getLastChecked(){ 
		return lastChecked;
	}
	
	public Calendar getLastModified(){ 
		return lastModified;
	}
	
	public void setLastModified(Calendar ts){ 
		lastModified = ts;
	}
	
	public Object getExtendedData() { 
	    return extendedData;
	}
	
	public void setExtendedData(Object extData){ 
		this.extendedData = extData;
	}
	
	public String toString(){
		
		// For example, id 42 of type 7 on device 3 prints as Id:42 Type:7 device:3; an unset id
		// prints as null.
		return "Id:"+myIdentifier+" Type:"+alertType+" device:"+deviceKey;
	}

	public String getRelatedJobId() {
		return relatedJobId;
	}
	
	public int getRelatedSIMAlertId() {
		return relatedSIMAlertId;
	}
	
	/**
	 * A null remote status comes back as an empty string, and the identifier and source getters
	 * below do the same.
	 */
	public String getRemoteStatus() {
		if (remoteStatus == null)
			return "";
		return remoteStatus;
	}
	
	public String getRemoteIdentifier() {
		if (remoteIdentifier == null)
			return "";
		return remoteIdentifier;
	}
	
	public String getRemoteSource() {
		if (remoteSource == null)
			return "";
		return remoteSource;
	}
	
	public String getExtendedDataXML() {
		return extendedDataXML;
	}

	public void setRelatedJobId(String relatedJobId) {
		if (relatedJobId!=null) relatedJobId = relatedJobId.trim();
	    this.relatedJobId = relatedJobId;
	}

	public void setRelatedSIMAlertId(int relatedSIMAlertId) {
	    this.relatedSIMAlertId = relatedSIMAlertId;
	}

	public void setRemoteIdentifier(String remoteIdentifier) {
	    this.remoteIdentifier = remoteIdentifier;
	}

	public void setRemoteStatus(String remoteStatus) {
	    this.remoteStatus = remoteStatus;
	}

	public void setRemoteSource(String remoteSource) {
	    this.remoteSource = remoteSource;
	}

	public void setExtendedDataXML(String extendedDataXML) {				    	
		this.extendedDataXML = extendedDataXML;		
	}

	/** Object equality test for alert objects. Two alert objects are equal
	 *  when they have the same alert id.
	 * 
	 *  @param obj Object object to compare.
	 *  @return boolean value indicating if this object equals the source object.
	 */
	public boolean equals(Object obj){
	    
	    if (!(obj instanceof AlertObject))
	        return false;
	    
	    AlertObject alObj = (AlertObject)obj;
	    
	    if (alObj == this)
	         return true;
	    
	    // Compares the boxed ids by value, so two separate instances with id 42 are equal, and so
	    // are two whose ids were never set.
	    if (java.util.Objects.equals(alObj.getAlertId(), getAlertId()))
	        return true;
	    
	    return false;    
	}
	
	/** Returns the unique key for this object. This makes 
	 *  the object re-usable in collections such as hashtables,
	 *  hashmaps, etc...
	 */
	public int hashCode() {
		// Unboxing returns the id itself, so alerts that are equal hash alike; an unset id throws
		// NullPointerException here.
		return this.getAlertId();
	}
}
