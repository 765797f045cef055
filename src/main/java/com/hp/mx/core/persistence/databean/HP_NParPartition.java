/*
 * Describes one partition record as public fields with accessors, plus methods giving the class
 * number, index name, generated key and key field names. Several values are kept in two forms, an
 * Integer dc_ field and a String r_ field, that no method keeps in step. Key lists are built anew
 * on each call, and the not-null list is the primary keys followed by the alternate keys.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class HP_NParPartition extends DataBean implements MxIdentifiable {
	public Long NParPartition_LUID;
	public Long nodeID;
	public Long snapshotID;
	/**
	 * The only alternate key, so getNotNullFields requires it.
	 */
	public Integer partitionID;
	public Integer dc_TotalCPU;
	public Integer dc_InstalledCells;
	public Integer dc_ActiveCells;
	public Integer dc_PoweredOnCells;
	/**
	 * Separate from coreCellID; setting either leaves the other unchanged.
	 */
	public Integer dc_CoreCell;
	public Integer dc_CoreCellCabinet;
	/**
	 * The Integer form; r_dc_HasInterleaveMem holds a String form that is set only through its own
	 * setter.
	 */
	public Integer dc_HasInterleaveMem;
	public String r_dc_HasInterleaveMem;
	public String partitionName;
	public String partitionNameLabel;
	/**
	 * A Short, so it boxes any value from -32768 to 32767 or stays null.
	 */
	public Short partitionType;
	/**
	 * A Boolean rather than boolean, so it can be null as well as true or false.
	 */
	public Boolean partitionIsDefined;
	public Integer coreCellID;
	public String primaryBootPath;
	public String alternateBootPath;
	public String haAlternateBootPath;
	/**
	 * A String kept apart from the Integer dc_CoreCellCabinet; nothing here copies between them.
	 */
	public String r_CoreCellCabinet;
	
	public int getClassID() {
		return 545;
	}
	
	public String getClassIndexId() {
		return "HP_NParPartition";
	}

	public ArrayList getPrimaryKeys() {
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("NParPartition_LUID");
		return pk;
	}

	public ArrayList getAlternateKeys() {
		ArrayList ak = new ArrayList(1);
		ak.add("partitionID");
		return ak;
	}
	
	/**
	 * Yields [nodeID, snapshotID, NParPartition_LUID, partitionID].
	 */
	public ArrayList getNotNullFields() {
		ArrayList ret = new ArrayList();
		ret.addAll(this.getPrimaryKeys());
		ret.addAll(this.getAlternateKeys());
		return ret;
	}
	
	public String generatedKeyField() {
		return "NParPartition_LUID";
	}

	public Long getNParPartition_LUID() {
		return this.NParPartition_LUID;
	}

	public void setNParPartition_LUID(Long NParPartition_LUID) {
		this.NParPartition_LUID = NParPartition_LUID;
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

	public Integer getPartitionID() {
		return this.partitionID;
	}

	public void setPartitionID(Integer partitionID) {
		this.partitionID = partitionID;
	}

	public Integer getDc_TotalCPU() {
		return this.dc_TotalCPU;
	}

	public void setDc_TotalCPU(Integer dc_TotalCPU) {
		this.dc_TotalCPU = dc_TotalCPU;
	}

	public Integer getDc_InstalledCells() {
		return this.dc_InstalledCells;
	}

	public void setDc_InstalledCells(Integer dc_InstalledCells) {
		this.dc_InstalledCells = dc_InstalledCells;
	}

	public Integer getDc_ActiveCells() {
		return this.dc_ActiveCells;
	}

	public void setDc_ActiveCells(Integer dc_ActiveCells) {
		this.dc_ActiveCells = dc_ActiveCells;
	}

	public Integer getDc_PoweredOnCells() {
		return this.dc_PoweredOnCells;
	}

	public void setDc_PoweredOnCells(Integer dc_PoweredOnCells) {
		this.dc_PoweredOnCells = dc_PoweredOnCells;
	}

	public String getPartitionName() {
		return this.partitionName;
	}

	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}
	
	public String getPartitionNameLabel(){
		return this.partitionNameLabel;
	}
	
	public void setPartitionNameLabel(String partitionNameLabel){
		this.partitionNameLabel = partitionNameLabel;
	}

	public Integer getDc_CoreCell() {
		return this.dc_CoreCell;
	}

	public void setDc_CoreCell(Integer dc_CoreCell) {
		this.dc_CoreCell = dc_CoreCell;
	}

	public Integer getDc_CoreCellCabinet() {
		return this.dc_CoreCellCabinet;
	}

	public void setDc_CoreCellCabinet(Integer dc_CoreCellCabinet) {
		this.dc_CoreCellCabinet = dc_CoreCellCabinet;
	}

	public Integer getDc_HasInterleaveMem() {
		return this.dc_HasInterleaveMem;
	}

	public void setDc_HasInterleaveMem(Integer dc_HasInterleaveMem) {
		this.dc_HasInterleaveMem = dc_HasInterleaveMem;
	}

	/**
	 * The lowercase r after get makes the JavaBeans property name r_dc_HasInterleaveMem, matching
	 * the field.
	 */
	public String getr_dc_HasInterleaveMem() {
		return this.r_dc_HasInterleaveMem;
	}

	public void setr_dc_HasInterleaveMem(String r_dc_HasInterleaveMem) {
		this.r_dc_HasInterleaveMem = r_dc_HasInterleaveMem;
	}
	
	public void setPartitionType(Short partitionType){
		this.partitionType = partitionType;
	}
	
	public Short getPartitionType(){
		return this.partitionType;
	}
	
	public void setPartitionIsDefined(Boolean partitionIsDefined){
		this.partitionIsDefined = partitionIsDefined;
	}
	
	public Boolean getPartitionIsDefined(){
		return this.partitionIsDefined;
	}
	
	public void setCoreCellID(Integer coreCellID){
		this.coreCellID = coreCellID;
	}
	
	public Integer getCoreCellID(){
		return this.coreCellID;
	}
	
	public void setPrimaryBootPath(String primaryBootPath){
		this.primaryBootPath = primaryBootPath;
	}
	
	public String getPrimaryBootPath(){
		return this.primaryBootPath;
	}
	
	public void setAlternateBootPath(String alternateBootPath){
		this.alternateBootPath = alternateBootPath;
	}
	
	public String getAlternateBootPath(){
		return this.alternateBootPath;
	}
	
	/**
	 * The HA in capitals makes the JavaBeans property HAAlternateBootPath, which differs from the
	 * field haAlternateBootPath.
	 */
	public void setHAAlternateBootPath(String haAlternateBootPath){
		this.haAlternateBootPath = haAlternateBootPath;
	}
	
	public String getHAAlternateBootPath(){
		return this.haAlternateBootPath;
	}
	
	public void setR_CoreCellCabinet(String r_CoreCellCabinet){
		this.r_CoreCellCabinet = r_CoreCellCabinet;
	}
	
	/**
	 * Introspection lowercases the leading R here, because the second character is not a capital,
	 * so the property name is r_CoreCellCabinet, matching the field.
	 */
	public String getR_CoreCellCabinet(){
		return this.r_CoreCellCabinet;
	}
}
