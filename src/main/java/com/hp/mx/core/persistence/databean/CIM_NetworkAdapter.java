/*
 * Holds one network adapter row as a plain bean whose key lists tell the persistence layer which
 * properties identify it. The pk, ak and fk lists are static and shared by every instance: ak is
 * filled when the class loads, pk on the first getPrimaryKeys call, and fk stays empty.
 * getNotNullFields builds a new list from the alternate keys followed by the primary keys. The
 * remaining properties are plain values stored as given.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Mapping of the CIM network adapter class, keyed by node, snapshot and a generated LUID, with the
 * CIM device keys as alternate key. networkAddresses and IPProtocolEndpoint_SubnetMask hold the
 * IP addresses and subnet masks of the adapter as comma separated lists.
 */
public class CIM_NetworkAdapter extends DataBean implements MxIdentifiable {

    /**
     * Filled on the first getPrimaryKeys call and shared by all instances after that.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    /**
     * This class never adds to fk, so getForeignKeys returns an empty list.
     */
    private static ArrayList fk = new ArrayList(5);

    static {
        ak.add("systemCreationClassName");
        ak.add("systemName");
        ak.add("creationClassName");
        ak.add("deviceID");
    }

    /**
     * Generated key; the full primary key is nodeID, snapshotID, then this LUID.
     */
    private Long    networkAdapter_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    /**
     * A fixed class ID, not assigned at run time as for plug-in classes.
     */
    public int getClassID() { return 513; }

    public String getClassIndexId() {
    	return "CIM_NetworkAdapter";
    }

    public ArrayList getPrimaryKeys() {
        // The isEmpty test keeps the three names from being added more than once.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("networkAdapter_LUID");
        }
        // Returns the shared list itself, so a caller that edits it changes the keys for every
        // adapter.
        return pk;
    }

    public ArrayList getAlternateKeys() { return ak; }

    public ArrayList getForeignKeys() { return fk; }

    public String generatedKeyField() { return "networkAdapter_LUID"; }

    /**
     * Alternate keys first, then primary keys; a new list each call.
     */
    public ArrayList getNotNullFields() {
        // For an adapter this yields seven names: systemCreationClassName, systemName,
        // creationClassName, deviceID, nodeID, snapshotID, networkAdapter_LUID.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

	// getter/setter methods specific to this table begin here

    public Long getNetworkAdapter_LUID() { return networkAdapter_LUID; }
    public void setNetworkAdapter_LUID(Long value) { networkAdapter_LUID = value; }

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

    private String caption;
    public void setCaption(String caption) { this.caption = caption; }
    public String getCaption() { return caption; }

    /**
     * Kept as a string exactly as set; no format is checked here.
     */
    private String permanentAddress;
    public void setPermanentAddress(String permanentAddress) { this.permanentAddress = permanentAddress; }
    public String getPermanentAddress() { return permanentAddress; }

    private String networkAddresses;
    public void setNetworkAddresses(String networkAddresses) { this.networkAddresses = networkAddresses; }
    public String getNetworkAddresses() { return networkAddresses; }

    /**
     * Stored separately from networkAddresses as its own string; this class does not relate one
     * list to the other.
     */
    private String IPProtocolEndpoint_SubnetMask;
    public void setIPProtocolEndpoint_SubnetMask(String IPProtocolEndpoint_SubnetMask) { this.IPProtocolEndpoint_SubnetMask = IPProtocolEndpoint_SubnetMask; }
    public String getIPProtocolEndpoint_SubnetMask() { return IPProtocolEndpoint_SubnetMask; }

    /**
     * A Boolean rather than boolean, so it can be null and must be checked before unboxing.
     */
    private Boolean fullDuplex;
    public void setFullDuplex(Boolean fullDuplex) { this.fullDuplex = fullDuplex; }
    public Boolean getFullDuplex() { return fullDuplex; }

    private Short portType;
    public void setPortType(Short portType) { this.portType = portType; }
    public Short getPortType() { return portType; }

    /**
     * A Short that may be null; callers should check before unboxing it.
     */
    private Short statusInfo;
    public void setStatusInfo(Short statusInfo) { this.statusInfo = statusInfo; }
    public Short getStatusInfo() { return statusInfo; }
}
