package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Databean acting as a wrapper for the java classes used in the mx system 
 * 
 */
public class CIM_Rack extends DataBean implements MxIdentifiable {


	/**
	 * Shared static lists; a change through a getter affects every rack.
	 */
	private static ArrayList pk = new ArrayList(5);
	private static ArrayList ak = new ArrayList(5);
	private static ArrayList fk = new ArrayList(5);

	// alternate key fields
	static {
		// A rack is identified by tag together with creationClassName, not by its name.
		ak.add ("tag");
		ak.add ("creationClassName");
	}

	/** @see DataBean#getClassID */
	public int getClassID () { return 521;}
	public String getClassIndexId() {return "CIM_Rack";}

	/** @see DataBean#getPrimaryKeys */
	public ArrayList getPrimaryKeys () {
		// Filled on first call only; the empty check is not synchronized.
		if (pk.isEmpty()) {
			pk.add ("nodeID");
			pk.add ("snapshotID");
			pk.add ("rack_LUID");
		}
		return pk;
	}

	/** @see DataBean#getAlternateKeys */
	public ArrayList getAlternateKeys () {
		return ak;
	}

	/** @see DataBean#getForeignKeys */
	public ArrayList getForeignKeys (){ return fk; }

	public String generatedKeyField () {
		return "rack_LUID";
	}
	
	/**
	 * New list each call: tag and creationClassName, then nodeID, snapshotID and rack_LUID.
	 */
	public ArrayList getNotNullFields() { 
        ArrayList ret = new ArrayList();
        ret.addAll (getAlternateKeys());
        ret.addAll (getPrimaryKeys());
        return ret;
    }    
	
	
	// LUID keys
	
	private Long rack_LUID;
	private Long nodeID;
	private Long snapshotID;

	// DMTF fields
	private	String name; 				
	private	String tag; 
	private String creationClassName;
	private String serialNumber;
	

	
	
	
	
	public Long getRack_LUID()
	{
		return rack_LUID;
	}
	
	public void setRack_LUID (Long value)
	{
		rack_LUID = value;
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

	public void setName (String name) {
		this.name = name;
	}
	
	public String getName () {
		return name;
	}

	public void setTag (String tag) {
		this.tag = tag;
	}
	
	public String getTag () {
		return tag;
	}

	public void setCreationClassName (String creationClassName) {
		this.creationClassName = creationClassName;
	}
	
	public String getCreationClassName () {
		return creationClassName;
	}
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber=serialNumber;
	}
	
	public String getSerialNumber() {
		return this.serialNumber;
	}

}
