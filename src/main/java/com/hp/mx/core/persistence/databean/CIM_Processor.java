/*
 * Describes a CIM_Processor record for the persistence layer, reporting class ID 520, the index
 * name, and the field names that make up its keys. Three static lists are shared by every
 * instance: alternate keys are filled when the class loads, primary keys on the first
 * getPrimaryKeys call, and foreign keys stay empty here. getNotNullFields joins the alternate and
 * primary key names into a new list. The rest of the class holds processor values through plain
 * getters and setters.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Databean acting as a wrapper for the java classes used in the mx system 
 * 
 */
public class CIM_Processor extends DataBean implements MxIdentifiable {


	/**
	 * Shared by all instances; starts empty and is filled by the first getPrimaryKeys call.
	 */
	private static ArrayList pk = new ArrayList(5);
	/**
	 * Filled once by the static block below when the class loads.
	 */
	private static ArrayList ak = new ArrayList(5);
	/**
	 * Nothing in this class adds to this list, so getForeignKeys returns an empty list.
	 */
	private static ArrayList fk = new ArrayList(5);

	// alternate key fields
	static {
		// The order of these adds is the order callers see from getAlternateKeys and at the front
		// of getNotNullFields.
		ak.add ("systemCreationClassName");
		ak.add ("systemName");
		ak.add ("creationClassName");
		ak.add ("deviceID");
		ak.add ("tag");
	}

	/** @see DataBean#getClassID */
	public int getClassID () { return 520;}
	/**
	 * Returns the class's own simple name as its index identifier.
	 */
	public String getClassIndexId() {return "CIM_Processor";}

	/** @see DataBean#getPrimaryKeys */
	public ArrayList getPrimaryKeys () {
		// The emptiness check keeps repeated calls from adding the three names again, so the list
		// stays at exactly three entries.
		if (pk.isEmpty()) {
			pk.add ("nodeID");
			pk.add ("snapshotID");
			pk.add ("processor_LUID");
		}
		// Returns the shared static list itself, so a caller that changes it changes it for every
		// instance.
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
		return "processor_LUID";
	}
	
	/**
	 * Builds a fresh list on each call, so callers may change it without touching the static key
	 * lists.
	 */
	public ArrayList getNotNullFields() { 
		ArrayList ret = new ArrayList();
		// Alternate keys come first; for this class the result is systemCreationClassName,
		// systemName, creationClassName, deviceID, tag, nodeID, snapshotID, processor_LUID, eight
		// names in all.
		ret.addAll (getAlternateKeys());
		// Calling getPrimaryKeys rather than reading pk directly makes sure the primary key list
		// has been filled.
		ret.addAll (getPrimaryKeys());
		return ret;
	}
    
	// LUID keys
	private Long processor_LUID;
	/**
	 * Together with snapshotID and processor_LUID, these are the three primary key fields.
	 */
	private Long nodeID;
	private Long snapshotID;

	// DMTF fields
	private	String name;
	private String systemCreationClassName;
	private String systemName;
	private String creationClassName;
	private String	deviceID;
	private String tag;

	/**
	 * Not listed in any key list, so it is left out of getNotNullFields.
	 */
	private String otherIdentifyingInfo;

	private	Short family;
	private Integer currentClockSpeed;
	private Short loadPercentage;
	private String uniqueID;

	/**
	 * The field name starts with capitals; setCPUStatus and getCPUStatus are the accessors that
	 * map to it.
	 */
	private Short CPUStatus;
	private String r_CPUType; 
	private String r_CPUSpeed;
	private String r_CPUStatus;

	private String dc_HWLocation;
	private Short architectureRevision;
	private String firmwareRevision;
	private Short dataWidth;
	private String processorLocation_CellNumber;



	public Long getProcessor_LUID()
	{
		return processor_LUID;
	}
	
	public void setProcessor_LUID (Long value)
	{
		processor_LUID = value;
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

	public void setSystemCreationClassName(String systemCreationClassName) {
		this.systemCreationClassName = systemCreationClassName;
	}
		
	public String getSystemCreationClassName() {
		return systemCreationClassName;
	}

	public void setSystemName (String systemName) {
		this.systemName = systemName;
	}
	
	public String getSystemName () {
		return systemName;
	}

	public void setCreationClassName (String creationClassName) {
		this.creationClassName = creationClassName;
	}
	
	public String getCreationClassName () {
		return creationClassName;
	}

	public void setDeviceID (String deviceID) {
		this.deviceID = deviceID;
	}
	
	public String getDeviceID () {
		return deviceID;
	}

	public void setTag (String tag) {
		this.tag = tag;
	}
	
	public String getTag() {
		return tag;
	}
	public String getOtherIdentifyingInfo() {
        return otherIdentifyingInfo;
    }
	public void setOtherIdentifyingInfo(String otherIdentifyingInfo) {
        this.otherIdentifyingInfo = otherIdentifyingInfo;
    }
	public void setFamily(Short family) {
        this.family = family;
    }
	public Short getFamily() {
        return family;
    }
	public void setCurrentClockSpeed(Integer currentClockSpeed) {
        this.currentClockSpeed = currentClockSpeed;
    }
	public Integer getCurrentClockSpeed() {
        return currentClockSpeed;
    }
	public void setLoadPercentage(Short loadPercentage) {
        this.loadPercentage = loadPercentage;
    }
	public Short getLoadPercentage() {
        return loadPercentage;
    }
	public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }
	public String getUniqueID() {
        return uniqueID;
    }

	/**
	 * The parameter is spelled cPUStatus, so it does not shadow the field and no this qualifier is
	 * needed.
	 */
	public void setCPUStatus(Short cPUStatus) {
        CPUStatus = cPUStatus;
    }
	public Short getCPUStatus() {
        return CPUStatus;
    }	

	public String getR_CPUType() {
        return r_CPUType;
    }

	public void setR_CPUType(String type) {
        r_CPUType = type;
    }

	public String getR_CPUSpeed() {
        return r_CPUSpeed;
    }

	public void setR_CPUSpeed(String speed) {
        r_CPUSpeed = speed;
    }
	public String getR_CPUStatus() {
        return r_CPUStatus;
    }

	public void setR_CPUStatus(String status) {
        r_CPUStatus = status;
    }
    	public String getDc_HWLocation() {
        return dc_HWLocation;
    }

	public void setDc_HWLocation(String hwlocation) {
        dc_HWLocation = hwlocation;
    }

	public Short getArchitectureRevision() {
        return architectureRevision;
    }
	public void setArchitectureRevision(Short architectureRevision) {
        this.architectureRevision = architectureRevision;
    }

	public String getFirmwareRevision() {
        return firmwareRevision;
    }
	public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public void setDataWidth(Short dataWidth)   { this.dataWidth = dataWidth; }
	public Short getDataWidth()                 { return dataWidth; }


    public String getProcessorLocation_CellNumber()
    {
        return processorLocation_CellNumber;
    }
    public void setProcessorLocation_CellNumber(String cellNumber)
    {
        this.processorLocation_CellNumber = cellNumber;
    }
}
