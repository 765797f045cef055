/*
 * Describes the link from a CIM_SCSIProtocolController (antecedent) to a CIM_StorageVolume
 * (dependent), with class ID 599. The alternate keys are the two linked objects plus a name, and
 * the primary keys are filled lazily. getNotNullFields puts both lists together. The bean also
 * carries a device number, which is not part of any key.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Databean for the CIM_ProtocolControllerAccessesUnit association between a
 * SCSIProtocolController (antecedent) and a StorageVolume (dependent).
 */
public class CIM_ProtocolControllerAccessesUnit extends DataBean  implements MxIdentifiable {

	/**
	 * Shared by all instances and filled by the first getPrimaryKeys call.
	 */
	private static ArrayList pk = new ArrayList (5);
	private static ArrayList ak = new ArrayList (5);
	private static ArrayList fk = new ArrayList (5);
	
	static {
		// The alternate keys include the two object references as well as the string name.
		ak.add ("antecedent");
		ak.add ("dependent");
		ak.add ("name");
	}

	public int getClassID () { return 599;}
	public String getClassIndexId() {return "CIM_ProtocolControllerAccessesUnit";}

	/** @see DataBean#getPrimaryKeys */
	public ArrayList getPrimaryKeys () {
		// The emptiness check keeps the list at three entries across calls.
		if (pk.isEmpty()) {
			pk.add ("nodeID");
			pk.add ("snapshotID");
			pk.add ("protoControlAccessUnit_LUID");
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
	 * Returns the name of the LUID field declared below.
	 */
	public String generatedKeyField () {
		return "protocolControllerAccessesUnit_LUID";
	}

	/**
	 * Returns a new six-entry list: antecedent, dependent and name, then the three primary key
	 * names.
	 */
	public ArrayList getNotNullFields() { 
		ArrayList ret = new ArrayList();
		ret.addAll (getAlternateKeys());
		ret.addAll (getPrimaryKeys());
		return ret;
	}
    
	// LUID keys
	private Long protocolControllerAccessesUnit_LUID;
	private Long nodeID;
	private Long snapshotID;
	
	private String deviceNumber;
	/**
	 * Holds the linked objects themselves, not their identifiers.
	 */
	private CIM_SCSIProtocolController antecedent;
	private CIM_StorageVolume dependent;
	private String name;
	
	
	public Long getProtocolControllerAccessesUnit_LUID()
	{
		return protocolControllerAccessesUnit_LUID;
	}
	
	public void setProtocolControllerAccessesUnit_LUID (Long value)
	{
		protocolControllerAccessesUnit_LUID = value;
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
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
}
