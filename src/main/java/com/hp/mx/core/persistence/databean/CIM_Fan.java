/*
 * Holds one fan record for the persistence layer: node and snapshot columns plus a generated
 * fan_LUID, descriptive strings, an activeCooling flag, and a Short type code with tables that
 * turn it into a label. The key-name lists are static and shared by every instance. The alternate
 * keys creationClassName and deviceID are added when the class loads, and the primary keys on the
 * first getPrimaryKeys call.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class CIM_Fan extends DataBean implements MxIdentifiable {

    /**
     * Empty until getPrimaryKeys first runs, then holds nodeID, snapshotID and fan_LUID in that
     * order; this one list object is shared and returned to every caller.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    /**
     * Nothing in this class adds to it, so getForeignKeys returns an empty list.
     */
    private static ArrayList fk = new ArrayList(5);

    static {
        ak.add("creationClassName");
        ak.add("deviceID");
    }

    private Long    fan_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key


    public int getClassID() { return 610; }

    public String getClassIndexId() {
    	return "CIM_Fan";
    }
    
    public ArrayList getPrimaryKeys() {
        // The isEmpty check means the three names are added only on the first call.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("fan_LUID");
        }
        return pk;
    }

    public ArrayList getAlternateKeys() { return ak; }
    
    public ArrayList getForeignKeys() { return fk; }

    /**
     * Names the LUID column, the last of the three primary keys.
     */
    public String generatedKeyField() { return "fan_LUID"; }
    
     public ArrayList getNotNullFields() {
     	// Returns null, not a list, so callers must check for null before iterating.
     	return null;
     }

	// getter/setter methods specific to this table begin here

    public Long getFan_LUID() { return fan_LUID; }
    public void setFan_LUID(Long value) { fan_LUID = value; }

    public Long getNodeID() { return nodeID; }
    public void setNodeID(Long nodeID) { this.nodeID = nodeID; }

    public Long getSnapshotID() { return snapshotID; }
    public void setSnapshotID(Long snapshotID) { this.snapshotID = snapshotID; }
    
    private String description;
	
    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }
    
    private String systemCreationClassName;
	
    public void setSystemCreationClassName(String systemCreationClassName) { this.systemCreationClassName = systemCreationClassName; }
    public String getSystemCreationClassName() { return systemCreationClassName; }
    
    private String systemName;
	
    public void setSystemName(String systemName) { this.systemName = systemName; }
    public String getSystemName() { return systemName; }
    
    private String creationClassName;
	
    public void setCreationClassName(String creationClassName) { this.creationClassName = creationClassName; }
    public String getCreationClassName() { return creationClassName; }
    
    private String deviceID;
	
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public String getDeviceID() { return deviceID; }
    
    private Boolean activeCooling;
	
    public void setActiveCooling(Boolean activeCooling) { this.activeCooling = activeCooling; }
    public Boolean getActiveCooling() { return activeCooling; }
    
    /**
     * Holds the code that getTypeStringValue maps from 0 to 7 onto typeValues.
     */
    private Short type;
    
    /**
     * Entry i is the string of i, an index into typeValues. There is one map entry for each of
     * the 8 labels.
     */
    private static String[] typeValueMap =
        {"0", "1", "2", "3", "4", "5", "6", "7"};
                    
    private static String[] typeValues = 
    	{"Unknown", "Other", "Cabinet Blower", "Compute Cabinet I/O Fans", "I/O Expansion Cabinet Utility Chassis Fan", "I/O Expansion Cabinet I/O Fan", "Processor Fan", "Cell Fan"};

    public void setType(Short type) { this.type = type; }
    public Short getType() { return type; }
    
    /**
     * position must be non-null and from 0 to 7. For example, 7 gives "Cell Fan". A position
     * outside that range throws ArrayIndexOutOfBoundsException, and an unparsable map entry
     * returns "Unknown".
     */
    public String getTypeStringValue(Short position) {
    	int index = 0;
    	// Only the static tables are read, not this fan's type field; to label this fan, call
    	// getTypeStringValue(getType()).
    	String pos = typeValueMap[position.intValue()];
		try {
			index = Integer.parseInt(pos);
		} catch (Exception e){
			return typeValues[0];
		}
        return typeValues[index];
    }
    
    private String location;
	
    public void setLocation(String location) { this.location = location; }
    public String getLocation() { return location; }
    
    private String manufacturer;
	
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public String getManufacturer() { return manufacturer; }
    
    private String physicalPosition;
	
    public void setPhysicalPosition(String physicalPosition) { this.physicalPosition = physicalPosition; }
    public String getPhysicalPosition() { return physicalPosition; }
    
    private String tag;
	
    public void setTag(String tag) { this.tag = tag; }
    public String getTag() { return tag; }
    
    private String serialNumber;
	
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getSerialNumber() { return serialNumber; }
    
    private String version;
	
    public void setVersion(String version) { this.version = version; }
    public String getVersion() { return version; }
    
    private String name;
	
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    
    
}
