/*
 * Holds one volume-group record as a mutable bean with public fields, matching accessors, and
 * fixed key and class metadata. The primary key is the node and snapshot pair plus
 * volumeGroup_LUID, and collectionID and name are listed as alternate keys. Each key method
 * returns a newly built list of field-name strings. getNotNullFields calls both key methods and
 * concatenates their results. All size and count fields are boxed Integer, so each may be null
 * until set.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Abstraction of the associative class containing the collection of Volume Groups on a system
 *
 */
public class HPUX_VolumeGroup
    extends DataBean
    implements MxIdentifiable
{

    /**
     * Appears both as the last primary key and as the generated key field name, so renaming it
     * needs both strings updated.
     */
    public Long volumeGroup_LUID;

    public Long nodeID;

    public Long snapshotID;

    public String collectionID;

    public String name;

    public String accessPermission;

    public String status;

    /**
     * Integer here, while the physical-volume bean stores its extent size and capacity as Long, so
     * copying values from there into this bean needs a narrowing conversion.
     */
    public Integer physicalExtentSize;

    public Integer capacity;

    public Integer allocated;

    /**
     * Named freeSpace, so its accessors are getFreeSpace and setFreeSpace rather than getFree.
     */
    public Integer freeSpace;

    /**
     * The limits and counts of PVs, LVs and PV groups are stored as given; no relation between a
     * maximum and its matching count is enforced here.
     */
    public Integer maxNumberOfPVs;

    public Integer maxPEsPerPV;

    public Integer numberOfDefinedPVs;

    public Integer numberOfActivePVs;

    public Integer maxNumberOfLVs;

    public Integer numberOfDefinedLVs;

    public Integer numberOfActiveLVs;

    public Integer numberOfPVGroups;

    /**
     * Constant identifier, distinct from the other beans' values shown (535, 537, 611, 612).
     */
    public int getClassID() 
    {
        return 538;
    }
    
    public String getClassIndexId() 
    {
        return "HPUX_VolumeGroup";
    }

    /**
     * Order is nodeID, snapshotID, volumeGroup_LUID, built new on each call.
     */
    public ArrayList getPrimaryKeys() {
        ArrayList pk = new ArrayList(3);

        pk.add("nodeID");
        pk.add("snapshotID");
        pk.add("volumeGroup_LUID");
        return pk;
    }

    /**
     * Two alternate keys, in the order collectionID then name.
     */
    public ArrayList getAlternateKeys() {
        ArrayList ak = new ArrayList(2);
        ak.add("collectionID");
        ak.add("name");
        return ak;
    }
    
    
    /**
     * Result for this class: nodeID, snapshotID, volumeGroup_LUID, collectionID, name. No
     * duplicates are removed, so a name present in both key lists would appear twice.
     */
    public ArrayList getNotNullFields() {
        ArrayList ret = new ArrayList();
        ret.addAll(getPrimaryKeys());
        ret.addAll(getAlternateKeys());
        
        return ret;
    }
    

    @Override
    public String generatedKeyField()
    {
        return "volumeGroup_LUID";
    }    
    
    public Long getVolumeGroup_LUID()
    {
        return volumeGroup_LUID;
    }

    public void setVolumeGroup_LUID(Long volumeGroup_LUID)
    {
        this.volumeGroup_LUID = volumeGroup_LUID;
    }

    public Long getNodeID()
    {
        return nodeID;
    }

    public void setNodeID(Long nodeID)
    {
        this.nodeID = nodeID;
    }

    public Long getSnapshotID()
    {
        return snapshotID;
    }

    public void setSnapshotID(Long snapshotID)
    {
        this.snapshotID = snapshotID;
    }

    public String getCollectionID()
    {
        return collectionID;
    }

    public void setCollectionID(String collectionID)
    {
        this.collectionID = collectionID;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAccessPermission()
    {
        return accessPermission;
    }

    public void setAccessPermission(String accessPermission)
    {
        this.accessPermission = accessPermission;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public Integer getPhysicalExtentSize()
    {
        return physicalExtentSize;
    }

    public void setPhysicalExtentSize(Integer physicalExtentSize)
    {
        this.physicalExtentSize = physicalExtentSize;
    }

    public Integer getCapacity()
    {
        return capacity;
    }

    public void setCapacity(Integer capacity)
    {
        this.capacity = capacity;
    }

    public Integer getAllocated()
    {
        return allocated;
    }

    public void setAllocated(Integer allocated)
    {
        this.allocated = allocated;
    }

    public Integer getFreeSpace()
    {
        return freeSpace;
    }

    public void setFreeSpace(Integer freeSpace)
    {
        this.freeSpace = freeSpace;
    }

    public Integer getMaxNumberOfPVs()
    {
        return maxNumberOfPVs;
    }

    public void setMaxNumberOfPVs(Integer maxNumberOfPVs)
    {
        this.maxNumberOfPVs = maxNumberOfPVs;
    }

    public Integer getMaxPEsPerPV()
    {
        return maxPEsPerPV;
    }

    public void setMaxPEsPerPV(Integer maxPEsPerPV)
    {
        this.maxPEsPerPV = maxPEsPerPV;
    }

    public Integer getNumberOfDefinedPVs()
    {
        return numberOfDefinedPVs;
    }

    public void setNumberOfDefinedPVs(Integer numberOfDefinedPVs)
    {
        this.numberOfDefinedPVs = numberOfDefinedPVs;
    }

    public Integer getNumberOfActivePVs()
    {
        return numberOfActivePVs;
    }

    public void setNumberOfActivePVs(Integer numberOfActivePVs)
    {
        this.numberOfActivePVs = numberOfActivePVs;
    }

    public Integer getMaxNumberOfLVs()
    {
        return maxNumberOfLVs;
    }

    public void setMaxNumberOfLVs(Integer maxNumberOfLVs)
    {
        this.maxNumberOfLVs = maxNumberOfLVs;
    }

    public Integer getNumberOfDefinedLVs()
    {
        return numberOfDefinedLVs;
    }

    public void setNumberOfDefinedLVs(Integer numberOfDefinedLVs)
    {
        this.numberOfDefinedLVs = numberOfDefinedLVs;
    }

    public Integer getNumberOfActiveLVs()
    {
        return numberOfActiveLVs;
    }

    public void setNumberOfActiveLVs(Integer numberOfActiveLVs)
    {
        this.numberOfActiveLVs = numberOfActiveLVs;
    }

    public Integer getNumberOfPVGroups()
    {
        return numberOfPVGroups;
    }

    public void setNumberOfPVGroups(Integer numberOfPVGroups)
    {
        this.numberOfPVGroups = numberOfPVGroups;
    }
}
