/*
 * Holds one changer device row as a plain bean whose key lists tell the persistence layer which
 * properties identify it. The static pk, ak and fk lists are shared by every instance, and
 * getNotNullFields joins the alternate and primary key names into one list. The device's installed
 * software is kept as an association set that starts empty.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Mapping of the CIM changer device class (the robotics of a tape library), keyed by node,
 * snapshot and a generated LUID, with the CIM device keys as alternate key.
 */
public class CIM_ChangerDevice extends DataBean implements MxIdentifiable {

    /**
     * Filled on the first getPrimaryKeys call rather than in the static block, then shared by
     * every instance.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    /**
     * No code in this class adds to fk, so getForeignKeys returns an empty list.
     */
    private static ArrayList fk = new ArrayList(5);

    static {
        ak.add("systemCreationClassName");
        ak.add("systemName");
        ak.add("creationClassName");
        ak.add("deviceID");
    }

    /**
     * Together with nodeID and snapshotID this forms the primary key, in the order nodeID,
     * snapshotID, LUID.
     */
    private Long    changerDevice_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    /**
     * A fixed class ID, unlike plug-in classes whose IDs are assigned when they are added.
     */
    public int getClassID() { return 603; }

    public String getClassIndexId() {
    	return "CIM_ChangerDevice";
    }

    public ArrayList getPrimaryKeys() {
        // The isEmpty check makes the three names go in only once, however often this is called.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("changerDevice_LUID");
        }
        // Returns the shared list itself, so a caller that changes it changes the keys for every
        // instance.
        return pk;
    }

    public ArrayList getAlternateKeys() { return ak; }

    public ArrayList getForeignKeys() { return fk; }

    public String generatedKeyField() { return "changerDevice_LUID"; }

    /**
     * Alternate keys first, then primary keys; a new list each call.
     */
    public ArrayList getNotNullFields() {
        // For this class the result has seven names: systemCreationClassName, systemName,
        // creationClassName, deviceID, nodeID, snapshotID, changerDevice_LUID.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

	// getter/setter methods specific to this table begin here

    public Long getChangerDevice_LUID() { return changerDevice_LUID; }
    public void setChangerDevice_LUID(Long value) { changerDevice_LUID = value; }

    public Long getNodeID() { return nodeID; }
    public void setNodeID(Long nodeID) { this.nodeID = nodeID; }

    public Long getSnapshotID() { return snapshotID; }
    public void setSnapshotID(Long snapshotID) { this.snapshotID = snapshotID; }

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

    private String name;
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    private String elementName;
    public void setElementName(String elementName) { this.elementName = elementName; }
    public String getElementName() { return elementName; }

    /**
     * The array is stored and returned as given, not copied.
     */
    private Short[] operationalStatus;
    public void setOperationalStatus(Short[] operationalStatus) { this.operationalStatus = operationalStatus; }
    public Short[] getOperationalStatus() { return operationalStatus; }

	// getters/setters for associations begin here

    private Set installedSoftware = new HashSet();
    /**
     * Starts as an empty set, so this returns null only after setInstalledSoftware(null).
     */
    public Set getInstalledSoftware() { return installedSoftware; }
    public void setInstalledSoftware(Set installedSoftware) { this.installedSoftware = installedSoftware; }
    /**
     * Removes through the getter, using the held set's own equality, so the argument must equal an
     * element to be removed.
     */
    public void removeInstalledSoftware(CIM_SoftwareIdentity software) { getInstalledSoftware().remove(software); }
}
