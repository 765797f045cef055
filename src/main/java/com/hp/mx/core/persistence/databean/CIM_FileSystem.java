/*
 * Stores one file-system record as a persistence data bean, with a getter and setter for each
 * field. Key metadata comes from three static lists that every instance shares. The alternate keys
 * are filled when the class loads, the primary keys are filled on the first getPrimaryKeys call,
 * and nothing here fills the foreign-key list. getNotNullFields merges the first two into a new
 * list.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class CIM_FileSystem extends DataBean implements MxIdentifiable {
    /**
     * Static, so one list serves all instances; it stays empty until getPrimaryKeys first runs.
     */
    private static ArrayList pk = new ArrayList(5);
    /**
     * The static block fills this with four names when the class loads, so it is complete before
     * any method returns it.
     */
    private static ArrayList ak = new ArrayList(5);
    /**
     * No code in this class adds to this list, so getForeignKeys returns it empty unless a caller
     * has changed it.
     */
    private static ArrayList fk = new ArrayList(5);

    public int getClassID() {
        return 507;
    }

    public String getClassIndexId() {
        return "CIM_FileSystem";
    }

    static {
        ak.add("CSCreationClassName");
        ak.add("CSName");
        ak.add("creationClassName");
        ak.add("name");
    }

    @Override
    public ArrayList getPrimaryKeys() {
        // The emptiness check makes the fill happen once: the first call adds three names, and
        // later calls go straight to the return. The shared list itself is returned, so a caller
        // that edits it changes it for every instance.
        if (pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("fileSystem_LUID");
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
        // Names the field that ends the primary-key list, so the LUID is both part of the key and
        // the generated value.
        return "fileSystem_LUID";
    }

    @Override
    public ArrayList getNotNullFields() {
        // Builds a new list on each call, so callers may edit it. It holds the four alternate
        // keys, then the three primary keys: seven names, ending with nodeID, snapshotID and
        // fileSystem_LUID.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        // Goes through getPrimaryKeys rather than reading pk, so the lazy fill has run even if
        // nothing asked for primary keys before.
        ret.addAll(getPrimaryKeys());
        return ret;
    }

    private Long fileSystem_LUID;
    private Long nodeID;
    private Long snapshotID;
    private String description;
    private String name;
    private String CSCreationClassName;
    private String CSName;
    private String creationClassName;
    private Long fileSystemSize;
    private Long availableSpace;
    /**
     * The r_ values are kept as strings; this class does not derive them from fileSystemSize or
     * availableSpace.
     */
    private String r_SizeMB;
    private String r_UsedMB;
    private String r_UsedPercent;

    public Long getFileSystem_LUID() {
        return fileSystem_LUID;
    }

    public void setFileSystem_LUID(Long value) {
        this.fileSystem_LUID = value;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCSCreationClassName(String cSCreationClassName) {
        CSCreationClassName = cSCreationClassName;
    }

    public String getCSCreationClassName() {
        return CSCreationClassName;
    }

    public void setCSName(String cSName) {
        CSName = cSName;
    }

    public String getCSName() {
        return CSName;
    }

    public void setCreationClassName(String creationClassName) {
        this.creationClassName = creationClassName;
    }

    public String getCreationClassName() {
        return creationClassName;
    }

    public void setFileSystemSize(Long fileSystemSize) {
        this.fileSystemSize = fileSystemSize;
    }

    public Long getFileSystemSize() {
        return fileSystemSize;
    }

    public void setAvailableSpace(Long availableSpace) {
        this.availableSpace = availableSpace;
    }

    public Long getAvailableSpace() {
        return availableSpace;
    }

    public String getR_UsedPercent() {
        return r_UsedPercent;
    }

    public void setR_UsedPercent(String r_UsedPercent) {
        this.r_UsedPercent = r_UsedPercent;
    }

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

}
