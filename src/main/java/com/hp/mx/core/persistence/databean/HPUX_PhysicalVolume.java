/*
 * Holds one physical-volume record as a mutable bean whose public fields are mirrored by plain
 * getter and setter pairs, together with fixed metadata about keys and class identity. The key
 * methods do not read any field value; they return field names as strings in a fixed order. Each
 * list is built new on every call, so a caller may change the returned list without affecting
 * later calls. getNotNullFields is built by calling the two key methods, so it stays in step with
 * them.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Abstraction of the associative class that contains the collection of Physical Volumes on a system.
 *
 */
public class HPUX_PhysicalVolume
    extends DataBean
    implements MxIdentifiable
{
    /**
     * Named in both getPrimaryKeys and generatedKeyField, so this one field is both part of the
     * composite key and the field reported as generated; it stays null until set.
     */
    public Long physicalVolume_LUID;

    public Long nodeID;

    public Long snapshotID;

    public String deviceID;

    public String name;

    public String alternatePVName;

    public String status;

    public Long physicalExtentSize;

    public Long capacity;

    /**
     * Allocated, free and stale-extent counts are Integer while capacity and block counts are
     * Long, so arithmetic that mixes them widens to long.
     */
    public Integer allocated;

    public Integer free;

    public Integer numberStaledPEs;

    public Long blockSize;

    public Long numberOfBlocks;

    /**
     * A fixed constant with no link to any field; the beans in this package shown here each return
     * a different number (535, 537, 538, 611, 612).
     */
    public int getClassID() 
    {
        return 535;
    }

    public String getClassIndexId() 
    {
        return "HPUX_PhysicalVolume";
    }

    /**
     * Order is nodeID, snapshotID, physicalVolume_LUID; the strings repeat the field names
     * exactly, so renaming a field means editing its string too.
     */
    public ArrayList getPrimaryKeys() {
        ArrayList pk = new ArrayList(3);

        pk.add("nodeID");
        pk.add("snapshotID");
        pk.add("physicalVolume_LUID");
        return pk;
    }

    public ArrayList getAlternateKeys() {
        ArrayList ak = new ArrayList(1);
        ak.add("name");
        return ak;
    }
    
    
    /**
     * Primary keys come first, then alternate keys, with no de-duplication: here the result is
     * nodeID, snapshotID, physicalVolume_LUID, name. Because it calls the two overridable key
     * methods, a subclass overriding either of them changes this list as well.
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
        return "physicalVolume_LUID";
    }

    public Long getPhysicalVolume_LUID()
    {
        return physicalVolume_LUID;
    }

    public void setPhysicalVolume_LUID(Long physicalVolume_LUID)
    {
        this.physicalVolume_LUID = physicalVolume_LUID;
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

    public String getDeviceID()
    {
        return deviceID;
    }

    public void setDeviceID(String deviceID)
    {
        this.deviceID = deviceID;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAlternatePVName()
    {
        return alternatePVName;
    }

    public void setAlternatePVName(String alternatePVName)
    {
        this.alternatePVName = alternatePVName;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public Long getPhysicalExtentSize()
    {
        return physicalExtentSize;
    }

    public void setPhysicalExtentSize(Long physicalExtentSize)
    {
        this.physicalExtentSize = physicalExtentSize;
    }

    public Long getCapacity()
    {
        return capacity;
    }

    public void setCapacity(Long capacity)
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

    public Integer getFree()
    {
        return free;
    }

    public void setFree(Integer free)
    {
        this.free = free;
    }

    public Integer getNumberStaledPEs()
    {
        return numberStaledPEs;
    }

    public void setNumberStaledPEs(Integer numberStaledPEs)
    {
        this.numberStaledPEs = numberStaledPEs;
    }

    public Long getBlockSize()
    {
        return blockSize;
    }

    public void setBlockSize(Long blockSize)
    {
        this.blockSize = blockSize;
    }

    public Long getNumberOfBlocks()
    {
        return numberOfBlocks;
    }

    public void setNumberOfBlocks(Long numberOfBlocks)
    {
        this.numberOfBlocks = numberOfBlocks;
    }
}
