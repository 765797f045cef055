/*
 * Describes the link from a CIM_SCSIProtocolController (antecedent) to a CIM_StorageVolume
 * (dependent), with class ID 582. It is keyed by the two linked objects, with lazily filled
 * primary keys. The class also implements Serializable.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Databean for the CIM_ProtocolControllerForUnit association between a
 * SCSIProtocolController (antecedent) and a StorageVolume (dependent).
 */
public class CIM_ProtocolControllerForUnit extends DataBean  implements MxIdentifiable, Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible as long as the class shape
	 * allows it.
	 */
	private static final long serialVersionUID = -5500733532801308556L;
	private static ArrayList pk = new ArrayList (5);
	private static ArrayList ak = new ArrayList (5);
	private static ArrayList fk = new ArrayList (5);
	
	static {
		// Only the two linked objects are alternate keys, so getNotNullFields returns five names:
		// antecedent, dependent, nodeID, snapshotID, protocolControllerForUnit_LUID.
		ak.add ("antecedent");
		ak.add ("dependent");
	}

	public int getClassID () { return 582;}
	public String getClassIndexId() {return "CIM_ProtocolControllerForUnit";}

	/** @see DataBean#getPrimaryKeys */
	public ArrayList getPrimaryKeys () {
		// Adds the primary key names only on the first call; after that the same three entries are
		// returned.
		if (pk.isEmpty()) {
			pk.add ("nodeID");
			pk.add ("snapshotID");
			pk.add ("protocolControllerForUnit_LUID");
		}
		return pk;
	}

	/** @see DataBean#getAlternateKeys */
	public ArrayList getAlternateKeys () {
		return ak;
	}

	/** @see DataBean#getForeignKeys */
	public ArrayList getForeignKeys (){ return fk; }

	/**
	 * Returns the same name that getPrimaryKeys lists last.
	 */
	public String generatedKeyField () {
		return "protocolControllerForUnit_LUID";
	}

	public ArrayList getNotNullFields() { 
		ArrayList ret = new ArrayList();
		ret.addAll (getAlternateKeys());
		ret.addAll (getPrimaryKeys());
		return ret;
	}
    
	// LUID keys
	private Long protocolControllerForUnit_LUID;
	private Long nodeID;
	private Long snapshotID;
	
	/**
	 * Not in any key list, so it may be left null.
	 */
	private String deviceNumber;
	private CIM_SCSIProtocolController antecedent;
	private CIM_StorageVolume dependent;
	
	
	public Long getProtocolControllerForUnit_LUID()
	{
		return protocolControllerForUnit_LUID;
	}
	
	public void setProtocolControllerForUnit_LUID (Long value)
	{
		protocolControllerForUnit_LUID = value;
	}
	
	/** @return Returns the nodeID. */
	public Long getNodeID () {
		return nodeID;
	}

	/** @param nodeID The nodeID to set. */
	public void setNodeID (Long nodeID) {
		this.nodeID = nodeID;
	}

	/** @return Returns the snapshotID. */
	public Long getSnapshotID () {
		return snapshotID;
	}

	/** @param snapshotID The snapshotID to set. */
	public void setSnapshotID (Long snapshotID) {
		this.snapshotID = snapshotID;
	}

	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}
	
	public String getDeviceNumber() {
		return this.deviceNumber;
	}

	public void setAntecedent(CIM_SCSIProtocolController antecedent) {
		this.antecedent = antecedent;
	}
	
	public CIM_SCSIProtocolController getAntecedent() {
		return this.antecedent;
	}

	public void setDependent(CIM_StorageVolume dependent) {
		this.dependent = dependent;
	}
	
	public CIM_StorageVolume getDependent() {
		return this.dependent;
	}
}
