/*
 * Stores one logical device record as a persistence data bean: its key columns, descriptive
 * strings, owning system and device identifiers, an availability code, a last error code, a
 * hardware path and two derived strings. Each field has a plain getter and setter. Three static
 * lists shared by every instance give the key field names: alternate keys loaded with the class,
 * primary keys added on first request, and a foreign-key list left empty. getNotNullFields
 * combines the first two into a fresh list.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class CIM_LogicalDevice extends DataBean implements MxIdentifiable {
    /**
     * Static; it stays empty until the first getPrimaryKeys call on any instance fills it.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    /**
     * No code in this class adds to this list, so getForeignKeys returns it empty unless a caller
     * changes it.
     */
    private static ArrayList fk = new ArrayList(5);

    public int getClassID() {
        return 509;
    }

    public String getClassIndexId() {
        return "CIM_LogicalDevice";
    }

    static {
        // These four names form the device's alternate key, and they are the same four, in the
        // same order, that CIM_LogicalDisk uses.
        ak.add("systemCreationClassName");
        ak.add("systemName");
        ak.add("creationClassName");
        ak.add("deviceID");
    }

    @Override
    public ArrayList getPrimaryKeys() {
        // Fills only while empty, so the three names go in once. The shared list is returned, so a
        // caller's edits reach every instance.
        if (pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("logicalDevice_LUID");
        }
        return pk;
    }

    @Override
    public ArrayList getAlternateKeys() {
        return ak;
    }

    public ArrayList getForeignKeys() {
        return fk;
    }

    @Override
    public String generatedKeyField() {
        // Also the last primary-key name, so the generated LUID is part of the key.
        return "logicalDevice_LUID";
    }

    @Override
    public ArrayList getNotNullFields() {
        // Builds a new list per call, with seven names: systemCreationClassName, systemName,
        // creationClassName, deviceID, then nodeID, snapshotID and logicalDevice_LUID.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        // Going through getPrimaryKeys instead of pk makes sure the lazy fill has run.
        ret.addAll(getPrimaryKeys());
        return ret;
    }

    private Long logicalDevice_LUID;
    private Long nodeID;
    private Long snapshotID;
    /**
     * caption, description and name are not keys, so getNotNullFields leaves them out.
     */
    private String caption;
    private String description;
    private String name;
    private String systemCreationClassName;
    private String systemName;
    private String creationClassName;
    private String deviceID;
    /**
     * availability and lastErrorCode use wrapper types, so they may be null, and unboxing a null
     * throws NullPointerException.
     */
    private Short availability;
    private Integer lastErrorCode;
    private String otherIdentifyingInfo;
    /**
     * Its accessors sit at the end of the class rather than beside the other fields' accessors.
     */
    private String hardwarePath;

    public Long getLogicalDevice_LUID() {
        return logicalDevice_LUID;
    }

    public void setLogicalDevice_LUID(Long value) {
        this.logicalDevice_LUID = value;
    }

    public Long getNodeID() {
        return nodeID;
    }

    public void setNodeID(Long nodeID) {
        this.nodeID = nodeID;
    }

    public Long getSnapshotID() {
        return snapshotID;
    }

    public void setSnapshotID(Long snapshotID) {
        this.snapshotID = snapshotID;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSystemCreationClassName(String systemCreationClassName) {
        this.systemCreationClassName = systemCreationClassName;
    }

    public String getSystemCreationClassName() {
        return systemCreationClassName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setCreationClassName(String creationClassName) {
        this.creationClassName = creationClassName;
    }

    public String getCreationClassName() {
        return creationClassName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setAvailability(Short availability) {
        this.availability = availability;
    }

    public Short getAvailability() {
        return availability;
    }

    public void setLastErrorCode(Integer lastErrorCode) {
        this.lastErrorCode = lastErrorCode;
    }

    public Integer getLastErrorCode() {
        return lastErrorCode;
    }

    public String getOtherIdentifyingInfo() {
        return otherIdentifyingInfo;
    }

    public void setOtherIdentifyingInfo(String otherIdentifyingInfo) {
        this.otherIdentifyingInfo = otherIdentifyingInfo;
    }

    /**
     * Both dc_ values are held as strings and set from outside; nothing here derives them.
     */
    private String dc_HardwareType;
    private String dc_AssociatedDriver;

    public String getDc_HardwareType() {
        return dc_HardwareType;
    }

    public void setDc_HardwareType(String dc_HardwareType) {
        this.dc_HardwareType = dc_HardwareType;
    }

    public String getDc_AssociatedDriver() {
        return dc_AssociatedDriver;
    }

    public void setDc_AssociatedDriver(String dc_AssociatedDriver) {
        this.dc_AssociatedDriver = dc_AssociatedDriver;
    }

    public String getHardwarePath() {
        return hardwarePath;
    }

    public void setHardwarePath(String hardwarePath) {
        this.hardwarePath = hardwarePath;
    }
}
