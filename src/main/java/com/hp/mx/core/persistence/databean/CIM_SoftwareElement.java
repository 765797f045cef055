/*
 * Holds one software element row for the persistence layer: static lists name its key fields, and
 * instance fields with plain accessors hold the row's values. The alternate key list is filled
 * when the class loads, and the primary key list on the first getPrimaryKeys call. The shown code
 * never adds to the foreign key list. getNotNullFields joins the alternate and primary key names
 * into one list.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Mapping of the CIM software element class, keyed by node, snapshot and a generated LUID, with the
 * CIM keys as alternate key. swd_VersionWeight orders versions for software deployment; 0 or null
 * means not weighted yet.
 */
public class CIM_SoftwareElement extends DataBean implements MxIdentifiable {

    /**
     * Shared by all instances and returned by reference from the getters, so a caller that changes
     * a returned list changes it for every instance.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    private static ArrayList fk = new ArrayList(5);

    static {
        // Filled once when the class loads, unlike pk, which is filled on its first getter call.
        ak.add("name");
        ak.add("version");
        ak.add("softwareElementState");
        ak.add("softwareElementID");
        ak.add("targetOperatingSystem");
    }

    /**
     * The strings in getPrimaryKeys and generatedKeyField spell this field name exactly, so keep
     * them in step if it is renamed.
     */
    private Long    softwareElement_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    public int getClassID() { return 525; }

    public String getClassIndexId() {
    	return "CIM_SoftwareElement";
    }

    public ArrayList getPrimaryKeys() {
        // Only a call that finds the list empty adds the three names; once they are in, calls
        // return the same filled list.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("softwareElement_LUID");
        }
        return pk;
    }

    public ArrayList getAlternateKeys() { return ak; }

    public ArrayList getForeignKeys() { return fk; }

    public String generatedKeyField() { return "softwareElement_LUID"; }

    /**
     * Alternate keys first, then primary keys; a new list each call.
     */
    public ArrayList getNotNullFields() {
        // For this class the result is eight names: name, version, softwareElementState,
        // softwareElementID, targetOperatingSystem, nodeID, snapshotID, softwareElement_LUID.
        // Going through getPrimaryKeys also fills pk if it was still empty.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

	// getter/setter methods specific to this table begin here

    public Long getSoftwareElement_LUID() { return softwareElement_LUID; }
    public void setSoftwareElement_LUID(Long value) { softwareElement_LUID = value; }

    public Long getNodeID() { return nodeID; }
    public void setNodeID(Long nodeID) { this.nodeID = nodeID; }

    public Long getSnapshotID() { return snapshotID; }
    public void setSnapshotID(Long snapshotID) { this.snapshotID = snapshotID; }

    private String name;
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    private String version;
    public void setVersion(String version) { this.version = version; }
    public String getVersion() { return version; }

    private Short softwareElementState;
    public void setSoftwareElementState(Short softwareElementState) { this.softwareElementState = softwareElementState; }
    public Short getSoftwareElementState() { return softwareElementState; }

    private String softwareElementID;
    public void setSoftwareElementID(String softwareElementID) { this.softwareElementID = softwareElementID; }
    public String getSoftwareElementID() { return softwareElementID; }

    private Short targetOperatingSystem;
    public void setTargetOperatingSystem(Short targetOperatingSystem) { this.targetOperatingSystem = targetOperatingSystem; }
    public Short getTargetOperatingSystem() { return targetOperatingSystem; }

    /**
     * Not in any key list, so getNotNullFields leaves it out and it may stay null.
     */
    private String dc_OtherVersionInfo;
    public void setDc_OtherVersionInfo(String dc_OtherVersionInfo) { this.dc_OtherVersionInfo = dc_OtherVersionInfo; }
    public String getDc_OtherVersionInfo() { return dc_OtherVersionInfo; }

    private Integer swd_VersionWeight;
    public void setSwd_VersionWeight(Integer swd_VersionWeight) { this.swd_VersionWeight = swd_VersionWeight; }
    public Integer getSwd_VersionWeight() { return swd_VersionWeight; }
}
