/*
 * Describes a persisted link from a CIM_StoragePool antecedent to a CIM_StorageVolume dependent,
 * together with the space consumed, scoped by nodeID and snapshotID. Key metadata sits in static
 * lists shared across instances. The alternate keys are added once at class load, the primary keys
 * on the first getPrimaryKeys call, and getNotNullFields combines both.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/** Property-containing class that represents an instance of the SVAllocatedFromStoragePool class
 */

public class SVAllocatedFromStoragePool extends DataBean implements
		MxIdentifiable {
	public int getClassID() {
		return 585;
	}

	public String getClassIndexId() {
		return "SVAllocatedFromStoragePool";
	}

	// Primary key (may be compound)
	private static ArrayList pk = new ArrayList(5);

	// Alternative key
	private static ArrayList ak = new ArrayList(5);

    static {
		ak.add("antecedent");
		ak.add("dependent");
	}

	// Fields that refer to other objects
	private static ArrayList fk = new ArrayList(5);

	/**
	 * The generated field SVAllocatedFromStoragePool_LUID is also the third primary key part,
	 * after nodeID and snapshotID. The returned list is the shared static one.
	 */
	public ArrayList getPrimaryKeys() {

		if (pk.isEmpty()) {
			pk.add("nodeID");
			pk.add("snapshotID");
			pk.add("SVAllocatedFromStoragePool_LUID");
		}
		return pk;
	}

	public ArrayList getAlternateKeys() {
		return ak;
	}

	public ArrayList getForeignKeys() {
		return fk;
	}

	public java.lang.String generatedKeyField() {
		return "SVAllocatedFromStoragePool_LUID";
	}

    public ArrayList getNotNullFields() { 
		// Returns a new list of five names in this order: nodeID, snapshotID,
		// SVAllocatedFromStoragePool_LUID, antecedent, dependent. Calling getPrimaryKeys here also
		// fills pk if it is still empty.
		ArrayList ret = new ArrayList();
		ret.addAll(getPrimaryKeys());
        ret.addAll(getAlternateKeys());
        return ret;
	}

	private Long SVAllocatedFromStoragePool_LUID;
	private Long nodeID;
	private Long snapshotID;
	private CIM_StoragePool antecedent;
	/**
	 * Only the dependent end differs from SPAllocatedFromStoragePool: here it is a volume, while
	 * the antecedent is still a pool.
	 */
	private CIM_StorageVolume dependent;
	private Long spaceConsumed;
	
	// Properties
	public Long getSVAllocatedFromStoragePool_LUID() {
		return SVAllocatedFromStoragePool_LUID;
	}

	public void setSVAllocatedFromStoragePool_LUID(
			Long SVAllocatedFromStoragePool_LUID) {
		this.SVAllocatedFromStoragePool_LUID = SVAllocatedFromStoragePool_LUID;
	}

	public java.lang.Long getNodeID() {
		return nodeID;
	}

	public void setNodeID(java.lang.Long nodeID) {
		this.nodeID = nodeID;
	}

	public java.lang.Long getSnapshotID() {
		return snapshotID;
	}

	public void setSnapshotID(java.lang.Long snapshotID) {
		this.snapshotID = snapshotID;
	}
	
	public void setAntecedent(CIM_StoragePool antecedent) {
		this.antecedent = antecedent;
	}

	public CIM_StoragePool getAntecedent() {
		return this.antecedent;
	}

	public void setDependent(CIM_StorageVolume dependent) {
		this.dependent = dependent;
	}

	public CIM_StorageVolume getDependent() {
		return this.dependent;
	}

	public void setSpaceConsumed(Long spaceConsumed) {
		this.spaceConsumed = spaceConsumed;
	}
	
	public Long getSpaceConsumed() {
		return this.spaceConsumed;
	}
}
