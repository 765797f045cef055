/*
 * Stores one logical disk record as a persistence data bean: key columns, system and device
 * identifiers, raw size and free-space numbers, block size and count, and derived size and usage
 * values in both string and numeric form. Each field has a plain getter and setter. Static key
 * lists shared by every instance describe the columns, and getNotNullFields joins the alternate
 * and primary keys into a new list.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class CIM_LogicalDisk extends DataBean implements MxIdentifiable {
    /**
     * Static; it stays empty until the first getPrimaryKeys call on any instance fills it.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    /**
     * No code here adds to this list, so getForeignKeys returns it empty unless a caller changes
     * it.
     */
    private static ArrayList fk = new ArrayList(5);

    public int getClassID() {
        return 510;
    }

    public String getClassIndexId() {
        // Returns the upper-case form, which differs in case from the class name, so a
        // case-sensitive comparison with CIM_LogicalDisk does not match it.
        return "CIM_LOGICALDISK";
    }

    static {

        // These four names form the alternate key and match CIM_LogicalDevice's list in content
        // and order.
        ak.add("systemCreationClassName");
        ak.add("systemName");
        ak.add("creationClassName");
        ak.add("deviceID");
    }

    @Override
    public ArrayList getPrimaryKeys() {
        // The emptiness check makes the three names go in once. The shared list is returned, so
        // edits reach every instance.
        if (pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("logicalDisk_LUID");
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
        return "logicalDisk_LUID";
    }

    @Override
    public ArrayList getNotNullFields() {
        // Builds a new list per call, with seven names: the four alternate keys, then nodeID,
        // snapshotID and logicalDisk_LUID.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        // Reading through getPrimaryKeys rather than pk makes sure the lazy fill has happened.
        ret.addAll(getPrimaryKeys());
        return ret;
    }

    private Long logicalDisk_LUID;
    private Long nodeID;
    private Long snapshotID;
    private String description;
    private String systemCreationClassName;
    private String systemName;
    private String creationClassName;
    private String deviceID;

    public Long getLogicalDisk_LUID() {
        return logicalDisk_LUID;
    }

    public void setLogicalDisk_LUID(Long value) {
        this.logicalDisk_LUID = value;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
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

    /**
     * Stored as given; no code here relates it to win32_FreeSpace, blockSize, numberOfBlocks or
     * the r_ strings.
     */
    private Long win32_Size;

    public Long getWin32_Size() {
        return win32_Size;
    }

    public void setWin32_Size(Long win32_Size) {
        this.win32_Size = win32_Size;
    }

    /**
     * The r_ values are strings, separate from the numeric dc_ fields below; this class converts
     * between neither.
     */
    private String r_SizeMB;
    private String r_UsedMB;
    private String r_UsedPercent;

    public String getR_SizeMB() {
        return r_SizeMB;
    }

    public void setR_SizeMB(String r_SizeMB) {
        this.r_SizeMB = r_SizeMB;
    }

    public String getR_UsedMB() {
        return r_UsedMB;
    }

    public void setR_UsedMB(String r_UsedMB) {
        this.r_UsedMB = r_UsedMB;
    }

    public String getR_UsedPercent() {
        return r_UsedPercent;
    }

    public void setR_UsedPercent(String r_UsedPercent) {
        this.r_UsedPercent = r_UsedPercent;
    }

    /**
     * A Long wrapper, null until set; unboxing a null into a long throws NullPointerException.
     */
    private Long win32_FreeSpace;

    public Long getWin32_FreeSpace() {
        return win32_FreeSpace;
    }

    public void setWin32_FreeSpace(Long win32_FreeSpace) {
        this.win32_FreeSpace = win32_FreeSpace;
    }

    /**
     * Stored as set; this class does not compute either value from win32_Size or win32_FreeSpace.
     */
    private Long dc_SpaceUsed;
    private Integer dc_PercentSpaceUsed;

    public Long getDc_SpaceUsed() {
        return dc_SpaceUsed;
    }

    public void setDc_SpaceUsed(Long dc_SpaceUsed) {
        this.dc_SpaceUsed = dc_SpaceUsed;
    }

    public Integer getDc_PercentSpaceUsed() {
        return dc_PercentSpaceUsed;
    }

    public void setDc_PercentSpaceUsed(Integer dc_PercentSpaceUsed) {
        this.dc_PercentSpaceUsed = dc_PercentSpaceUsed;
    }

    /**
     * Both are Long wrappers and null on a new bean; this class never multiplies them or checks
     * them against the other size fields.
     */
    private Long blockSize;
    private Long numberOfBlocks;

    public void setBlockSize(Long blockSize) {
        this.blockSize = blockSize;
    }

    public Long getBlockSize() {
        return blockSize;
    }

    public void setNumberOfBlocks(Long numberOfBlocks) {
        this.numberOfBlocks = numberOfBlocks;
    }

    public Long getNumberOfBlocks() {
        return numberOfBlocks;
    }

}
