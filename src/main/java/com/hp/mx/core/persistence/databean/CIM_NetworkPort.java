/*
 * Holds one network port row as a plain bean whose key lists tell the persistence layer which
 * properties identify it. The static pk, ak and fk lists are shared by every instance, and
 * getNotNullFields merges the alternate and primary key names. Two association sets, for SCSI
 * protocol controllers and logical port groups, start empty. compareTo gives ports a total order
 * by element name, then LUID, then identity hash, with compareNullsLast handling the missing
 * values.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Mapping of the CIM network port class (for storage, a Fibre Channel port), keyed by node,
 * snapshot and a generated LUID, with the CIM device keys as alternate key. Ports sort by element
 * name (see compareTo).
 */
public class CIM_NetworkPort extends DataBean implements MxIdentifiable, Comparable {

    /**
     * Filled by the first getPrimaryKeys call and shared by all instances.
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
     * Generated key; with nodeID and snapshotID it forms the primary key.
     */
    private Long    networkPort_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    /**
     * A fixed class ID, unlike plug-in classes whose IDs are assigned when added.
     */
    public int getClassID() { return 595; }

    public String getClassIndexId() {
    	return "CIM_NetworkPort";
    }

    /**
     * The names go in once, on the first call; later calls return the same shared list, so callers
     * must not change it.
     */
    public ArrayList getPrimaryKeys() {
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("networkPort_LUID");
        }
        return pk;
    }

    public ArrayList getAlternateKeys() { return ak; }

    public ArrayList getForeignKeys() { return fk; }

    public String generatedKeyField() { return "networkPort_LUID"; }

    /**
     * Alternate keys first, then primary keys; a new list each call.
     */
    public ArrayList getNotNullFields() {
        // For a port this gives seven names: systemCreationClassName, systemName,
        // creationClassName, deviceID, nodeID, snapshotID, networkPort_LUID.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

	// getter/setter methods specific to this table begin here

    public Long getNetworkPort_LUID() { return networkPort_LUID; }
    public void setNetworkPort_LUID(Long value) { networkPort_LUID = value; }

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

    private String permanentAddress;
    public void setPermanentAddress(String permanentAddress) { this.permanentAddress = permanentAddress; }
    public String getPermanentAddress() { return permanentAddress; }

    private Short portType;
    public void setPortType(Short portType) { this.portType = portType; }
    public Short getPortType() { return portType; }

    private Short linkTechnology;
    public void setLinkTechnology(Short linkTechnology) { this.linkTechnology = linkTechnology; }
    public Short getLinkTechnology() { return linkTechnology; }

    private Short portNumber;
    public void setPortNumber(Short portNumber) { this.portNumber = portNumber; }
    public Short getPortNumber() { return portNumber; }

    /**
     * The array is stored and returned as given, not copied.
     */
    private Short[] operationalStatus;
    public void setOperationalStatus(Short[] operationalStatus) { this.operationalStatus = operationalStatus; }
    public Short[] getOperationalStatus() { return operationalStatus; }

	// getters/setters for associations begin here

    private Set SCSIProtocolControllers = new HashSet();
    /**
     * Both association sets start empty, so their getters return null only after a setter is given
     * null.
     */
    public Set getSCSIProtocolControllers() { return SCSIProtocolControllers; }
    public void setSCSIProtocolControllers(Set SCSIProtocolControllers) { this.SCSIProtocolControllers = SCSIProtocolControllers; }

    private Set logicalPortGroups = new HashSet();
    public Set getLogicalPortGroups() { return logicalPortGroups; }
    public void setLogicalPortGroups(Set logicalPortGroups) { this.logicalPortGroups = logicalPortGroups; }

    /**
     * Orders ports by element name (ports without one last), then by LUID, so that
     * CIM_ComputerSystem.getSortedPorts lists them the way the pages show them; distinct ports
     * never compare equal.
     */
    public int compareTo(Object o) {
        // The argument must be a CIM_NetworkPort; any other type fails this cast with a
        // ClassCastException.
        CIM_NetworkPort other = (CIM_NetworkPort) o;
        // A port compared with itself returns 0 at once, before any field is read.
        if (this == other) {
            return 0;
        }
        // Names compare by char values, so "Port 10" sorts before "Port 2", and "port 1" after
        // "Port 9" since upper case letters come first.
        int c = compareNullsLast(elementName, other.elementName);
        if (c == 0) {
            // Ports with equal names, or with no name at all, fall back to the LUID; a port not
            // yet given one sorts last, for example LUIDs 5, 7, then null.
            c = compareNullsLast(networkPort_LUID, other.networkPort_LUID);
        }
        if (c == 0) {
            // With equal name and LUID, such as two unsaved ports named alike, the identity hash
            // decides; it keeps one order for the two objects while they live but may differ
            // between runs.
            c = (System.identityHashCode(this) < System.identityHashCode(other)) ? -1 : 1;
        }
        return c;
    }

    /**
     * Null against null gives 0, null against a value gives 1, a value against null gives -1,
     * otherwise the values' own compareTo decides.
     */
    private static int compareNullsLast(Comparable a, Comparable b) {
        if (a == null) {
            return (b == null) ? 0 : 1;
        }
        // Both arguments are of the same type in each call above, as the compareTo of String and
        // Long requires.
        return (b == null) ? -1 : a.compareTo(b);
    }
}
