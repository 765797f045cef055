/*
 * Describes a persisted link between two CIM_StoragePool beans, the antecedent and the dependent,
 * together with the space consumed, scoped by nodeID and snapshotID. Key metadata lives in static
 * lists shared by all instances: the alternate keys are added once when the class loads, and the
 * primary keys are added on the first getPrimaryKeys call.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/** Property-containing class that represents an instance of the SPAllocatedFromStoragePool class
 */

public class SPAllocatedFromStoragePool extends DataBean implements
		MxIdentifiable {
	public int getClassID() {
		return 584;
	}

	public String getClassIndexId() {
		return "SPAllocatedFromStoragePool";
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
	 * The generated field SPAllocatedFromStoragePool_LUID is also the third primary key part,
	 * after nodeID and snapshotID. The returned list is the shared static one.
	 */
	public ArrayList getPrimaryKeys() {

		if (pk.isEmpty()) {
			pk.add("nodeID");
			pk.add("snapshotID");
			pk.add("SPAllocatedFromStoragePool_LUID");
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
		return "SPAllocatedFromStoragePool_LUID";
	}

    public ArrayList getNotNullFields() { 
		// Returns a new list of five names in this order: nodeID, snapshotID,
		// SPAllocatedFromStoragePool_LUID, antecedent, dependent. Calling getPrimaryKeys here also
		// fills pk if it is still empty.
		ArrayList ret = new ArrayList();
		ret.addAll(getPrimaryKeys());
        ret.addAll(getAlternateKeys());
        return ret;
	}

	private Long SPAllocatedFromStoragePool_LUID;
	private Long nodeID;
	private Long snapshotID;
	private CIM_StoragePool antecedent;
	/**
	 * Both ends of the link are storage pools, unlike the volume-typed dependent in
	 * SVAllocatedFromStoragePool.
	 */
	private CIM_StoragePool dependent;
	private Long spaceConsumed;
	
	// Properties
	public Long getSPAllocatedFromStoragePool_LUID() {
		return SPAllocatedFromStoragePool_LUID;
	}

	public void setSPAllocatedFromStoragePool_LUID(
			Long SPAllocatedFromStoragePool_LUID) {
		this.SPAllocatedFromStoragePool_LUID = SPAllocatedFromStoragePool_LUID;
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

	public void setDependent(CIM_StoragePool dependent) {
		this.dependent = dependent;
	}

	public CIM_StoragePool getDependent() {
		return this.dependent;
	}

	public void setSpaceConsumed(Long spaceConsumed) {
		this.spaceConsumed = spaceConsumed;
	}
	
	public Long getSpaceConsumed() {
		return this.spaceConsumed;
	}
	
}
