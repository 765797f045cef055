/*
 * Holds one storage volume row for the persistence layer and two association sets. Static lists
 * name the key fields: four alternate key names set when the class loads, primary keys filled on
 * the first getPrimaryKeys call, and a foreign key list the shown code never adds to.
 * getNotNullFields joins the alternate and primary keys. addAssociation puts
 * SVAllocatedFromStoragePool links into the storagePools set and passes any other association to
 * DataBean.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.sf.hibernate.LazyInitializationException;

/**
 * Mapping of the CIM storage volume class (a LUN), keyed by node, snapshot and a generated LUID, with
 * the CIM device keys as alternate key. Its size is blockSize * numberOfBlocks bytes.
 */
public class CIM_StorageVolume extends DataBean implements MxIdentifiable {

    /**
     * Shared by all instances and returned by reference from the getters, so changing a returned
     * list changes it for every instance.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    private static ArrayList fk = new ArrayList(5);

    static {
        ak.add("systemCreationClassName");
        ak.add("systemName");
        ak.add("creationClassName");
        ak.add("deviceID");
    }

    /**
     * The strings in getPrimaryKeys and generatedKeyField spell this field name exactly, so keep
     * them in step if it is renamed.
     */
    private Long    storageVolume_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    public int getClassID() { return 583; }

    public String getClassIndexId() {
    	return "CIM_StorageVolume";
    }

    public ArrayList getPrimaryKeys() {
        // Only a call that finds the list empty adds the three names; once they are in, calls
        // return the same filled list.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("storageVolume_LUID");
        }
        return pk;
    }

    public ArrayList getAlternateKeys() { return ak; }

    public ArrayList getForeignKeys() { return fk; }

    public String generatedKeyField() { return "storageVolume_LUID"; }

    /**
     * Alternate keys first, then primary keys; a new list each call.
     */
    public ArrayList getNotNullFields() {
        // For this class the result is seven names: systemCreationClassName, systemName,
        // creationClassName, deviceID, nodeID, snapshotID, storageVolume_LUID. Calling
        // getPrimaryKeys also fills pk if it was still empty.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

	// getter/setter methods specific to this table begin here

    public Long getStorageVolume_LUID() { return storageVolume_LUID; }
    public void setStorageVolume_LUID(Long value) { storageVolume_LUID = value; }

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
     * With blockSize 512 and numberOfBlocks 2097152 the volume holds 512 * 2097152 = 1073741824
     * bytes. Either Long may be null, and multiplying after unboxing a null throws
     * NullPointerException.
     */
    private Long blockSize;
    public void setBlockSize(Long blockSize) { this.blockSize = blockSize; }
    public Long getBlockSize() { return blockSize; }

    private Long numberOfBlocks;
    public void setNumberOfBlocks(Long numberOfBlocks) { this.numberOfBlocks = numberOfBlocks; }
    public Long getNumberOfBlocks() { return numberOfBlocks; }

    /**
     * Not in any key list, so it is not in getNotNullFields and may stay null.
     */
    private String r_RaidLevel;
    public void setR_RaidLevel(String r_RaidLevel) { this.r_RaidLevel = r_RaidLevel; }
    public String getR_RaidLevel() { return r_RaidLevel; }

	// getters/setters for associations begin here

    private Set controllerAccessesUnit = new HashSet();
    /**
     * Starts as an empty HashSet, so the getter returns a non-null set until a setter replaces it.
     * addAssociation in this class never adds to it.
     */
    public Set getControllerAccessesUnit() { return controllerAccessesUnit; }
    public void setControllerAccessesUnit(Set controllerAccessesUnit) { this.controllerAccessesUnit = controllerAccessesUnit; }

    private Set storagePools = new HashSet();
    /**
     * The set holds the SVAllocatedFromStoragePool association beans themselves, as added by
     * addAssociation, not pool beans.
     */
    public Set getStoragePools() { return storagePools; }
    public void setStoragePools(Set storagePools) { this.storagePools = storagePools; }

    /**
     * Records the allocation of this volume from a storage pool; CIM_StoragePool.addAssociation
     * calls it for the volume side of an SVAllocatedFromStoragePool link. Other associations are
     * left to DataBean.
     */
    public void addAssociation(DataBean association) throws DataAccessException {
        if (association instanceof SVAllocatedFromStoragePool) {
            try {
                // If the set is a lazy Hibernate collection that cannot be initialized, Hibernate
                // throws LazyInitializationException here. It is rethrown as a DataAccessException
                // that names the association's class.
                getStoragePools().add(association);
            } catch (LazyInitializationException lie) {
                throw new DataAccessException("Cannot open association: " + getClassName(association) + " to CIM_StoragePool", lie);
            }
        } else {
            super.addAssociation(association);
        }
    }
}
