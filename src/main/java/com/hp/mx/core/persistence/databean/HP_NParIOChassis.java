/*
 * Describes one I/O chassis record the same way as the other beans here: public fields with
 * accessors, plus methods giving the class number, index name, generated key and key field names.
 * Key lists are new on each call, and the not-null list is the primary keys followed by the
 * alternate keys.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class HP_NParIOChassis
extends DataBean
implements MxIdentifiable
{
	public Long NParIOChassis_LUID;
	public Long nodeID;
	public Long snapshotID;
	/**
	 * Not a key, so it may stay null.
	 */
	public Integer connectedCellID;
	public Short populatedPCISlotCount;
	
	public int getClassID() {
		return 549;
	}
	
	public String getClassIndexId() {
		return "HP_NParIOChassis";
	}
	
	public String generatedKeyField() {
		return "NParIOChassis_LUID";
	}

	public ArrayList getPrimaryKeys() {
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("NParIOChassis_LUID");
		return pk;
	}

	/**
	 * The alternate key is the slot count rather than an identifier, so a row without a count is
	 * not complete.
	 */
	public ArrayList getAlternateKeys() {
		ArrayList ak = new ArrayList(1);
		ak.add("populatedPCISlotCount");
		return ak;
	}

	/**
	 * Yields [nodeID, snapshotID, NParIOChassis_LUID, populatedPCISlotCount].
	 */
	public ArrayList getNotNullFields() {
		ArrayList ret = new ArrayList();
		ret.addAll(this.getPrimaryKeys());
		ret.addAll(this.getAlternateKeys());
		return ret;
	}

	public Long getNParIOChassis_LUID() {
		return this.NParIOChassis_LUID;
	}

	public void setNParIOChassis_LUID(Long NParIOChassis_LUID) {
		this.NParIOChassis_LUID = NParIOChassis_LUID;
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

	public Integer getConnectedCellID() {
		return this.connectedCellID;
	}

	public void setConnectedCellID(Integer connectedCellID) {
		this.connectedCellID = connectedCellID;
	}

	public Short getPopulatedPCISlotCount() {
		return this.populatedPCISlotCount;
	}

	public void setPopulatedPCISlotCount(Short populatedPCISlotCount) {
		this.populatedPCISlotCount = populatedPCISlotCount;
	}
}
