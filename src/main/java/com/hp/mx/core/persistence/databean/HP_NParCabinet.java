/*
 * Maps one cabinet row for DataBean persistence. Its composite primary key is nodeID, snapshotID
 * and the generated NParCabinet_LUID, and cabinetType is an alternate key. The key methods build
 * new lists on every call. getNotNullFields combines the alternate and primary keys into the
 * column names that must be filled.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * DataBean class prototype.
 */
public class HP_NParCabinet extends DataBean implements MxIdentifiable
{
	/**
	 * Public fields with matching get/set pairs. Fields are reference types, so any of them can
	 * hold null until set.
	 */
	public Long NParCabinet_LUID;
	public Long nodeID;
	public Long snapshotID;
	public Integer cabinetType;
	public String label;
	public String serviceProcessorLocation;
	public String serviceProcessorStatus;
	/**
	 * Held as a String rather than a number, so callers must parse it before using it as a count.
	 */
	public String serviceProcessorCount;
	
	public int getClassID() {return 548;};
	public String getClassIndexId() {return "HP_NParCabinet";};
	
	//HP_NParCabinet control key field in the table
	public String generatedKeyField() { 
		return "NParCabinet_LUID"; 
	}
	
	//HP_NParCabinet primary keys in the table
	public ArrayList getPrimaryKeys() {
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("NParCabinet_LUID");
		return pk;		
	}
	
	//HP_NParCabinet alternal keys in the table
	public ArrayList getAlternateKeys() { 
		ArrayList ak = new ArrayList(1);
		ak.add("cabinetType");
		return ak;
	}
	
	/**
	 * Alternate keys come first, giving [cabinetType, nodeID, snapshotID, NParCabinet_LUID].
	 */
	public ArrayList getNotNullFields() { 
		ArrayList ret=new ArrayList();
		ret.addAll(this.getAlternateKeys());
		ret.addAll(this.getPrimaryKeys());
		return ret;
	}
	
	public Long getNParCabinet_LUID() {
		return NParCabinet_LUID;
	}
	public void setNParCabinet_LUID(Long NParCabinet_LUID) {
		this.NParCabinet_LUID = NParCabinet_LUID;
	}
	public Long getNodeID() {
		return nodeID;
	}
	public void setNodeID(Long nodeID) {
		this.nodeID = nodeID;
	}
	public Long getSnapshotID() {
		return snapshotID;
	}
	public void setSnapshotID(Long snapshotID) {
		this.snapshotID = snapshotID;
	}
	public Integer getCabinetType() {
		return cabinetType;
	}
	public void setCabinetType(Integer cabinetType) {
		this.cabinetType = cabinetType;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getServiceProcessorLocation() {
		return serviceProcessorLocation;
	}
	public void setServiceProcessorLocation(String serviceProcessorLocation) {
		this.serviceProcessorLocation = serviceProcessorLocation;
	}
	public String getServiceProcessorStatus() {
		return serviceProcessorStatus;
	}
	public void setServiceProcessorStatus(String serviceProcessorStatus) {
		this.serviceProcessorStatus = serviceProcessorStatus;
	}
	public String getServiceProcessorCount() {
		return serviceProcessorCount;
	}
	public void setServiceProcessorCount(String serviceProcessorCount) {
		this.serviceProcessorCount = serviceProcessorCount;
	}
}
