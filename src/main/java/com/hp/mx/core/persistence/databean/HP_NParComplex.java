/*
 * Holds one complex-level record as public fields with plain getters and setters, and answers the
 * persistence layer's questions about it through the DataBean and MxIdentifiable methods: a fixed
 * class number, an index name, its key field names and which key is generated. Each key method
 * builds a new list on every call, so a caller may change the returned list without affecting
 * later calls. getNotNullFields is built from the other two key methods, so adding a key there
 * also makes it not-null. The key strings spell field names exactly, so renaming a field means
 * changing the matching string too.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class HP_NParComplex extends DataBean implements MxIdentifiable {
	/**
	 * Named twice: as the last primary key and as the generated key field.
	 */
	public Long NParComplex_LUID;
	public Long nodeID;
	public Long snapshotID;
	/**
	 * The only alternate key, so getNotNullFields also lists it.
	 */
	public Integer profileID;
	public Integer dc_ComputeCabCount;
	public Integer dc_IOXCabCount;
	public String complexName;
	public String revisionString;
	public Short maxPartitionsSupported;
	public String creatorProductName;
	public String creatorSerialNumber;
	public String oemSerialNumber;
	public String oemProductName;
	public String originalProductOrderNumber;
	public String currentProductOrderNumber;
	public String UUID;
	public String cellAssignments;
	
	public String productName;
	public Integer dc_InactiveCells;
	public Integer dc_AvailableCellSlots;
	public Integer dc_CellSlots;

	/**
	 * A fixed number; each bean class in this package returns a different one (544, 545, 546, 549,
	 * 550, 607).
	 */
	public int getClassID() {
		return 546;
	}
	
	public String getClassIndexId() {
		return "HP_NParComplex";
	}

	/**
	 * Order is nodeID, snapshotID, then the generated key; capacity 3 matches the three entries.
	 */
	public ArrayList getPrimaryKeys() {
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("NParComplex_LUID");
		return pk;
	}

	public ArrayList getAlternateKeys() {
		ArrayList ak = new ArrayList(1);
		ak.add("profileID");
		return ak;
	}
	
	/**
	 * Primary keys first, then alternate keys, giving [nodeID, snapshotID, NParComplex_LUID,
	 * profileID].
	 */
	public ArrayList getNotNullFields() {
		ArrayList ret = new ArrayList();
		ret.addAll(this.getPrimaryKeys());
		ret.addAll(this.getAlternateKeys());
		return ret;
	}
	
	/**
	 * Must name a field that is also in getPrimaryKeys, as NParComplex_LUID is.
	 */
	public String generatedKeyField() {
		return "NParComplex_LUID";
	}

	public Long getNParComplex_LUID() {
		return this.NParComplex_LUID;
	}

	public void setNParComplex_LUID(Long NParComplex_LUID) {
		this.NParComplex_LUID = NParComplex_LUID;
	}

	public Long getNodeID() {
		return this.nodeID;
	}

	public void setNodeID(Long nodeID) {
		this.nodeID = nodeID;
	}

	public Long getSnapshotID() {
		return this.snapshotID;
	}

	public void setSnapshotID(Long snapshotID) {
		this.snapshotID = snapshotID;
	}

	public Integer getProfileID() {
		return this.profileID;
	}

	public void setProfileID(Integer profileID) {
		this.profileID = profileID;
	}

	public Integer getDc_ComputeCabCount() {
		return this.dc_ComputeCabCount;
	}

	public void setDc_ComputeCabCount(Integer dc_ComputeCabCount) {
		this.dc_ComputeCabCount = dc_ComputeCabCount;
	}

	public Integer getDc_IOXCabCount() {
		return this.dc_IOXCabCount;
	}

	public void setDc_IOXCabCount(Integer dc_IOXCabCount) {
		this.dc_IOXCabCount = dc_IOXCabCount;
	}

	public String getComplexName() {
		return this.complexName;
	}

	public void setComplexName(String complexName) {
		this.complexName = complexName;
	}

	public String getRevisionString() {
		return this.revisionString;
	}

	public void setRevisionString(String revisionString) {
		this.revisionString = revisionString;
	}

	public String getCreatorSerialNumber() {
		return this.creatorSerialNumber;
	}

	public void setCreatorSerialNumber(String creatorSerialNumber) {
		this.creatorSerialNumber = creatorSerialNumber;
	}

	/**
	 * The getter says OEM while the field says oem, so JavaBeans introspection sees a property
	 * named OEMSerialNumber, not oemSerialNumber; getOEMProductName has the same split.
	 */
	public String getOEMSerialNumber() {
		return this.oemSerialNumber;
	}

	public void setOEMSerialNumber(String oemSerialNumber) {
		this.oemSerialNumber = oemSerialNumber;
	}

	public String getOEMProductName() {
		return this.oemProductName;
	}

	public void setOEMProductName(String oemProductName) {
		this.oemProductName = oemProductName;
	}

	public String getCreatorProductName() {
		return this.creatorProductName;
	}

	public void setCreatorProductName(String creatorProductName) {
		this.creatorProductName = creatorProductName;
	}

	public String getUUID() {
		return this.UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public Short getMaxPartitionsSupported() {
		return this.maxPartitionsSupported;
	}

	public void setMaxPartitionsSupported(Short maxPartitionsSupported) {
		this.maxPartitionsSupported = maxPartitionsSupported;
	}
	
	public String getCellAssignments() {
		return this.cellAssignments;
	}

	public void setCellAssignments(String cellAssignments) {
		this.cellAssignments = cellAssignments;
	}
	
	public String getOriginalProductOrderNumber(){
		return this.originalProductOrderNumber;
	}

	public void setOriginalProductOrderNumber(String originalProductOrderNumber){
		this.originalProductOrderNumber = originalProductOrderNumber;
	}
	
	public String getCurrentProductOrderNumber(){
		return this.currentProductOrderNumber;
	}

	public void setCurrentProductOrderNumber(String currentProductOrderNumber){
		this.currentProductOrderNumber = currentProductOrderNumber;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Integer getDc_InactiveCells() {
		return dc_InactiveCells;
	}

	/**
	 * Assigns without this because the parameter name differs from the field name.
	 */
	public void setDc_InactiveCells(Integer inactiveCells) {
		dc_InactiveCells = inactiveCells;
	}

	public Integer getDc_AvailableCellSlots() {
		return dc_AvailableCellSlots;
	}

	public void setDc_AvailableCellSlots(Integer availableCellSlots) {
		dc_AvailableCellSlots = availableCellSlots;
	}

	public Integer getDc_CellSlots() {
		return dc_CellSlots;
	}

	public void setDc_CellSlots(Integer cellSlots) {
		dc_CellSlots = cellSlots;
	}
}
