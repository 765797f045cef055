/*
 * Holds one remote service access point record as a bean, with static key lists shared by all
 * instances. nodeID, snapshotID and the generated remoteServiceAccessPoint_LUID form the primary
 * key, added on first request. Four CIM keys, ending in name, form the alternate key and are
 * filled at class load. accessInfo and elementName are extra plain properties outside any key.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Mapping of the CIM remote service access point class (for example the management URL of a
 * system), keyed by node, snapshot and a generated LUID, with the CIM keys as alternate key.
 */
public class CIM_RemoteServiceAccessPoint extends DataBean implements MxIdentifiable {

    /**
     * Remains empty until getPrimaryKeys, directly or via getNotNullFields, first adds its three
     * names.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    /**
     * This class never adds to it, so getForeignKeys returns an empty list unless filled
     * elsewhere.
     */
    private static ArrayList fk = new ArrayList(5);

    static {
        // Here name, not deviceID, completes the alternate key; each string matches an accessor
        // pair below.
        ak.add("systemCreationClassName");
        ak.add("systemName");
        ak.add("creationClassName");
        ak.add("name");
    }

    private Long    remoteServiceAccessPoint_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    public int getClassID() { return 586; }

    public String getClassIndexId() {
    	return "CIM_RemoteServiceAccessPoint";
    }

    public ArrayList getPrimaryKeys() {
        // Adds the names only while the list is empty, so repeated calls never duplicate them.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("remoteServiceAccessPoint_LUID");
        }
        return pk;
    }

    /**
     * The returned list is the class-wide static one, so edits through it reach every instance.
     */
    public ArrayList getAlternateKeys() { return ak; }

    public ArrayList getForeignKeys() { return fk; }

    public String generatedKeyField() { return "remoteServiceAccessPoint_LUID"; }

    /**
     * Alternate keys first, then primary keys; a new list each call.
     */
    public ArrayList getNotNullFields() {
        // Example: systemCreationClassName, systemName, creationClassName, name, nodeID,
        // snapshotID, remoteServiceAccessPoint_LUID, seven names in a fresh list.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

	// getter/setter methods specific to this table begin here

    public Long getRemoteServiceAccessPoint_LUID() { return remoteServiceAccessPoint_LUID; }
    public void setRemoteServiceAccessPoint_LUID(Long value) { remoteServiceAccessPoint_LUID = value; }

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

    private String name;
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    private String elementName;
    public void setElementName(String elementName) { this.elementName = elementName; }
    public String getElementName() { return elementName; }

    private String accessInfo;
    public void setAccessInfo(String accessInfo) { this.accessInfo = accessInfo; }
    public String getAccessInfo() { return accessInfo; }
}
