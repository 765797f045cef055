/*
 * Holds one operating system record as a bean, together with class-level lists that name its key
 * properties. There are three primary keys: nodeID, snapshotID and the generated
 * operatingSystem_LUID. There are four alternate keys taken from the CIM identity, plus a
 * foreign-key list. All three lists are static and shared by every instance: the alternate keys
 * are filled when the class loads and the primary keys on first request. getNotNullFields merges
 * alternate and primary keys into a fresh list, and the other members are plain properties whose
 * names match the strings in those lists.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Mapping of the CIM operating system class, keyed by node, snapshot and a generated LUID, with the
 * CIM keys as alternate key. dc_OSType is the operating system type as data collection names it.
 */
public class CIM_OperatingSystem extends DataBean implements MxIdentifiable {

    /**
     * Filled lazily by getPrimaryKeys, not by the static block, so it stays empty until that
     * method, or getNotNullFields which calls it, runs once.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    /**
     * Nothing in this class adds to this list, so getForeignKeys returns it empty unless other
     * code fills it.
     */
    private static ArrayList fk = new ArrayList(5);

    static {
        // Each string must match a property name of the accessors below, for example "CSName" for
        // setCSName and getCSName.
        ak.add("CSCreationClassName");
        ak.add("CSName");
        ak.add("creationClassName");
        ak.add("name");
    }

    private Long    operatingSystem_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    public int getClassID() { return 514; }

    public String getClassIndexId() {
    	return "CIM_OperatingSystem";
    }

    public ArrayList getPrimaryKeys() {
        // The empty check makes the fill happen once; later calls find three entries and return
        // the same list unchanged.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("operatingSystem_LUID");
        }
        return pk;
    }

    /**
     * Returns the static list itself, not a copy, so any change made through it is seen by every
     * instance.
     */
    public ArrayList getAlternateKeys() { return ak; }

    public ArrayList getForeignKeys() { return fk; }

    public String generatedKeyField() { return "operatingSystem_LUID"; }

    /**
     * Alternate keys first, then primary keys; a new list each call.
     */
    public ArrayList getNotNullFields() {
        // Example: yields CSCreationClassName, CSName, creationClassName, name, nodeID,
        // snapshotID, operatingSystem_LUID, seven names in all; a caller may alter this list
        // without touching the shared ones.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

	// getter/setter methods specific to this table begin here

    public Long getOperatingSystem_LUID() { return operatingSystem_LUID; }
    public void setOperatingSystem_LUID(Long value) { operatingSystem_LUID = value; }

    public Long getNodeID() { return nodeID; }
    public void setNodeID(Long nodeID) { this.nodeID = nodeID; }

    public Long getSnapshotID() { return snapshotID; }
    public void setSnapshotID(Long snapshotID) { this.snapshotID = snapshotID; }

    private String CSCreationClassName;
    public void setCSCreationClassName(String CSCreationClassName) { this.CSCreationClassName = CSCreationClassName; }
    public String getCSCreationClassName() { return CSCreationClassName; }

    private String CSName;
    public void setCSName(String CSName) { this.CSName = CSName; }
    public String getCSName() { return CSName; }

    private String creationClassName;
    public void setCreationClassName(String creationClassName) { this.creationClassName = creationClassName; }
    public String getCreationClassName() { return creationClassName; }

    private String name;
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    private String caption;
    public void setCaption(String caption) { this.caption = caption; }
    public String getCaption() { return caption; }

    /**
     * Boxed Short, so null stands for a value never set, apart from any numeric type code.
     */
    private Short OSType;
    public void setOSType(Short OSType) { this.OSType = OSType; }
    public Short getOSType() { return OSType; }

    private String otherTypeDescription;
    public void setOtherTypeDescription(String otherTypeDescription) { this.otherTypeDescription = otherTypeDescription; }
    public String getOtherTypeDescription() { return otherTypeDescription; }

    private String dc_OSType;
    public void setDc_OSType(String dc_OSType) { this.dc_OSType = dc_OSType; }
    public String getDc_OSType() { return dc_OSType; }

    private Integer maxNumberOfProcesses;
    public void setMaxNumberOfProcesses(Integer maxNumberOfProcesses) { this.maxNumberOfProcesses = maxNumberOfProcesses; }
    public Integer getMaxNumberOfProcesses() { return maxNumberOfProcesses; }

    private Long totalVisibleMemorySize;
    public void setTotalVisibleMemorySize(Long totalVisibleMemorySize) { this.totalVisibleMemorySize = totalVisibleMemorySize; }
    public Long getTotalVisibleMemorySize() { return totalVisibleMemorySize; }
}
