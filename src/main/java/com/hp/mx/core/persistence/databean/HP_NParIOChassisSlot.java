/*
 * Describes one I/O chassis slot record: public fields with accessors, plus methods giving the
 * class number, index name, generated key and key field names. Key lists are built anew on each
 * call, and the not-null list is the primary keys followed by the alternate keys.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class HP_NParIOChassisSlot
extends DataBean
implements MxIdentifiable
{
	public Long NParIOChassisSlot_LUID;
	public Long nodeID;
	public Long snapshotID;
	/**
	 * The alternate key; getter and setter are getID and setID, so the bean property is also named
	 * ID.
	 */
	public Integer ID;
	/**
	 * cabinetID, IOBayNumber and number_ are not keys and may stay null.
	 */
	public Integer cabinetID;
	public Integer IOBayNumber;
	public Integer number_;
	
	public int getClassID() {
		return 544;
	}
	
	public String getClassIndexId() {
		return "HP_NParIOChassisSlot";
	}

	public ArrayList getPrimaryKeys() {
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("NParIOChassisSlot_LUID");
		return pk;
	}

	public ArrayList getAlternateKeys() {
		ArrayList ak = new ArrayList(1);
		ak.add("ID");
		return ak;
	}

	/**
	 * Yields [nodeID, snapshotID, NParIOChassisSlot_LUID, ID].
	 */
	public ArrayList getNotNullFields() {
		ArrayList ret = new ArrayList();
		ret.addAll(this.getPrimaryKeys());
		ret.addAll(this.getAlternateKeys());
		return ret;
	}

	/**
	 * Also the last entry of getPrimaryKeys.
	 */
	public String generatedKeyField() {
		return "NParIOChassisSlot_LUID";
	}

	public Long getNParIOChassisSlot_LUID() {
		return this.NParIOChassisSlot_LUID;
	}

	public void setNParIOChassisSlot_LUID(Long NParIOChassisSlot_LUID) {
		this.NParIOChassisSlot_LUID = NParIOChassisSlot_LUID;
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

	public Integer getID() {
		return this.ID;
	}

	public void setID(Integer ID) {
		this.ID = ID;
	}

	public Integer getCabinetID() {
		return this.cabinetID;
	}

	public void setCabinetID(Integer cabinetID) {
		this.cabinetID = cabinetID;
	}

	public Integer getIOBayNumber() {
		return this.IOBayNumber;
	}

	public void setIOBayNumber(Integer IOBayNumber) {
		this.IOBayNumber = IOBayNumber;
	}

	/**
	 * Keeps the trailing underscore of the field, so the property name is number_.
	 */
	public Integer getNumber_() {
		return this.number_;
	}

	public void setNumber_(Integer number_) {
		this.number_ = number_;
	}
}
