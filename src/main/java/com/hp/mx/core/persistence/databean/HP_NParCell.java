/*
 * Maps one cell row for DataBean persistence. Its composite primary key is nodeID, snapshotID and
 * the generated NParCell_LUID, and slotID is an alternate key. The not-null list puts primary keys
 * before alternate keys, the reverse of HP_NParCabinet and HP_Cluster. Several accessor names
 * differ in case from their fields, so reflection by JavaBeans property name and direct field
 * access see different names.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * DataBean class prototype.
 */
public class HP_NParCell extends DataBean implements MxIdentifiable
{
	/**
	 * All fields are public wrapper types, so each can be null until set. The CPU and memory
	 * counts are stored as supplied, with no range checks.
	 */
	public Long NParCell_LUID;
	public Long nodeID;
	public Long snapshotID;
	public Integer slotID;
	public Long totalMemoryInstalled;
	public Integer maxCPUCount;
	public Short CPUCount;
	public Integer CPUSpeed;
	public String firmwareRevision;
	public String dimmSlotPopulated;
	public String cpuSlotPopulated;
	public Boolean connectedToIOChassis;
	public Short connectedIOChassisId;
	public Short cellArchitecture;
	public Short componentStatus;
	public Short CPUCountOK;
	public Short cellType;
	public Long totalMemoryOK;
	public Integer dc_PartitionID;
	public String r_SlotInCab;
	public String r_SlotID;
	
	public int getClassID() {return 543;};
	public String getClassIndexId() {return "HP_NParCell";};
	
	//HP_NParCell control key field in the table
	public String generatedKeyField() { 
		return "NParCell_LUID"; 
	}
	
	//HP_NParCell primary keys in the table
	public ArrayList getPrimaryKeys() {
		// Order is nodeID, snapshotID, NParCell_LUID, freshly built on each call.
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("NParCell_LUID");
		return pk;		
	}
	
	//HP_NParCell alternal keys in the table
	public ArrayList getAlternateKeys() { 
		// slotID is the only alternate key.
		ArrayList ak = new ArrayList(1);
		ak.add("slotID");
		return ak;
	}
	
	/**
	 * Primary keys come first here, giving [nodeID, snapshotID, NParCell_LUID, slotID], so
	 * positional consumers see a different order than for the cabinet bean.
	 */
	public ArrayList getNotNullFields() { 
		ArrayList ret=new ArrayList();
		ret.addAll(this.getPrimaryKeys());
		ret.addAll(this.getAlternateKeys());
		return ret;
	}
	
	public Long getNParCell_LUID() {
		return NParCell_LUID;
	}
	public void setNParCell_LUID(Long NParCell_LUID) {
		this.NParCell_LUID = NParCell_LUID;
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
	public Integer getSlotID() {
		return slotID;
	}
	public void setSlotID(Integer slotID) {
		this.slotID = slotID;
	}
	public Long getTotalMemoryInstalled() {
		return totalMemoryInstalled;
	}
	public void setTotalMemoryInstalled(Long totalMemoryInstalled) {
		this.totalMemoryInstalled = totalMemoryInstalled;
	}

	/**
	 * Under JavaBeans naming, getcpuCount/setcpuCount form a property named "cpuCount", while the
	 * field is CPUCount.
	 */
	public Short getcpuCount() {
		return CPUCount;
	}

	public void setcpuCount(Short count) {
		CPUCount = count;
	}

	/**
	 * Likewise forms property "cpuSpeed" over field CPUSpeed.
	 */
	public Integer getcpuSpeed() {
		return CPUSpeed;
	}
	
	public void setcpuSpeed(Integer speed) {
		CPUSpeed = speed;
	}

	public String getFirmwareRevision() {
		return firmwareRevision;
	}

	public void setFirmwareRevision(String firmwareRevision) {
		this.firmwareRevision = firmwareRevision;
	}
	
	/**
	 * Forms property "DIMMSlotPopulated", because a leading run of capitals is kept as-is, while
	 * the field is dimmSlotPopulated.
	 */
	public String getDIMMSlotPopulated() {
		return dimmSlotPopulated;
	}
	
	public void setDIMMSlotPopulated(String slot) {
		dimmSlotPopulated = slot;
	}
	
	/**
	 * Uses a get prefix on a Boolean wrapper, so a null value means "not set" rather than false.
	 */
	public Boolean getConnectedToIOChassis() {
		return connectedToIOChassis;
	}
	
	public void setConnectedToIOChassis(Boolean value) {
		connectedToIOChassis = value;
	}

	public Integer getMaxCPUCount() {
		return maxCPUCount;
	}
	public void setMaxCPUCount(Integer maxCPUCount) {
		this.maxCPUCount = maxCPUCount;
	}
	/**
	 * Forms property "CPUSlotPopulated" over field cpuSlotPopulated.
	 */
	public String getCPUSlotPopulated() {
		return cpuSlotPopulated;
	}
	public void setCPUSlotPopulated(String cpuSlotPopulated) {
		this.cpuSlotPopulated = cpuSlotPopulated;
	}

	public Short getCellArchitecture() {
		return cellArchitecture;
	}

	public void setCellArchitecture(Short cellArchitecture) {
		this.cellArchitecture = cellArchitecture;
	}

	public Short getComponentStatus() {
		return componentStatus;
	}

	public void setComponentStatus(Short componentStatus) {
		this.componentStatus = componentStatus;
	}

	public Short getConnectedIOChassisId() {
		return connectedIOChassisId;
	}

	public void setConnectedIOChassisId(Short connectedIOChassisId) {
		this.connectedIOChassisId = connectedIOChassisId;
	}

	/**
	 * Property "CPUCountOK" matches its field name exactly, unlike the cpuCount pair.
	 */
	public Short getCPUCountOK() {
		return CPUCountOK;
	}

	public void setCPUCountOK(Short countOK) {
		CPUCountOK = countOK;
	}

	public Short getCellType() {
		return cellType;
	}

	public void setCellType(Short cellType) {
		this.cellType = cellType;
	}

	public Long getTotalMemoryOK() {
		return totalMemoryOK;
	}

	public void setTotalMemoryOK(Long totalMemoryOK) {
		this.totalMemoryOK = totalMemoryOK;
	}

	/**
	 * The property name keeps the underscore, so it reads as "dc_PartitionID".
	 */
	public Integer getDc_PartitionID() {
		return dc_PartitionID;
	}

	public void setDc_PartitionID(Integer dc_PartitionID) {
		this.dc_PartitionID = dc_PartitionID;
	}

	/**
	 * Slot values are kept as Strings, separate from the Integer slotID alternate key.
	 */
	public String getR_SlotInCab() {
		return r_SlotInCab;
	}

	public void setR_SlotInCab(String r_SlotInCab) {
		this.r_SlotInCab = r_SlotInCab;
	}

	public String getR_SlotID() {
		return r_SlotID;
	}

	public void setR_SlotID(String r_SlotID) {
		this.r_SlotID = r_SlotID;
	}
}
