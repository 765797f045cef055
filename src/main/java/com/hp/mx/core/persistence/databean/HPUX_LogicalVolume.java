/*
 * Holds one persisted logical volume record as public boxed fields with getters and setters that
 * only read or write them. It also has methods that report its class number, index id, key fields,
 * required fields and generated key. Unlike the other beans in this package, its alternate key is
 * the single field name. getNotNullFields therefore returns four names: nodeID, snapshotID,
 * logicalVolume_LUID and name.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 Data container that represents a HPUX_LogicalVolume.<p>
*/
public class HPUX_LogicalVolume extends DataBean implements MxIdentifiable
{
	/**
	 * Generated key field, named by generatedKeyField and listed third among the primary keys; it
	 * is null until assigned.
	 */
	public Long logicalVolume_LUID;
    public Long nodeID;
    public Long snapshotID;
    public String deviceID;
    public String name;
    /**
     * Held as a Short code; null means unset and is distinct from zero.
     */
    public Short access_;
    /**
     * Sizes and counters from here down are Long or Integer wrappers, so each can be null
     * independently of the others.
     */
    public Long capacity;
    public Integer mirrorCopyNumber;
    public String consistencyRecovery;
    public String schedulePolicy;
    public Integer numberOfStripes;
    public Integer stripeSize;
    public Boolean badBlockRelocation;
    public String allocationPolicy;
    public String status;
    public Long logicalExtentSize;
    public Integer staledLogicalExtent;
    public Integer numberReadAccesses;
    public Integer numberWriteAccesses;
    public Long blockSize;
    public Long numberOfBlocks;

	/**
	 * Returns 532, one of four distinct class numbers used by the beans in this package.
	 */
	public int getClassID()
	{
		return 532;
	}

	public String getClassIndexId()
	{
		return "HPUX_LogicalVolume";
	}

	/**
	 * Builds a fresh list on each call, ordered nodeID, snapshotID, then the generated key.
	 */
	public ArrayList getPrimaryKeys()
	{
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("logicalVolume_LUID");
		return pk;
	}

	/**
	 * Sized for its single entry. deviceID appears in neither key list, so the key and not-null
	 * lists do not require it.
	 */
	public ArrayList getAlternateKeys()
	{
		ArrayList ak = new ArrayList(1);
		ak.add("name");
		return ak;
	}

	/**
	 * Concatenates three primary names and one alternate name into four, in that order.
	 */
	public ArrayList getNotNullFields()
	{
		ArrayList ret = new ArrayList();
		ret.addAll(getPrimaryKeys());
		ret.addAll(getAlternateKeys());
		return ret;
	}

	/**
	 * Repeats the third primary key entry; changing one string means changing the other.
	 */
	public String generatedKeyField()
	{
		return "logicalVolume_LUID";
	}

	public Long getLogicalVolume_LUID()
	{
		return this.logicalVolume_LUID;
	}

	public void setLogicalVolume_LUID(Long logicalVolume_LUID)
	{
		this.logicalVolume_LUID = logicalVolume_LUID;
	}

	public Long getNodeID()
	{
		return this.nodeID;
	}

	public void setNodeID(Long nodeID)
	{
		this.nodeID = nodeID;
	}

	public Long getSnapshotID()
	{
		return this.snapshotID;
	}

	public void setSnapshotID(Long snapshotID)
	{
		this.snapshotID = snapshotID;
	}

	public String getDeviceID()
	{
		return this.deviceID;
	}

	public void setDeviceID(String deviceID)
	{
		this.deviceID = deviceID;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Short getAccess_()
	{
		return this.access_;
	}

	public void setAccess_(Short access_)
	{
		this.access_ = access_;
	}

	public Long getLogicalExtentSize()
	{
		return this.logicalExtentSize;
	}

	public void setLogicalExtentSize(Long logicalExtentSize)
	{
		this.logicalExtentSize = logicalExtentSize;
	}

	public Long getCapacity()
	{
		return this.capacity;
	}

	public void setCapacity(Long capacity)
	{
		this.capacity = capacity;
	}

	public Integer getMirrorCopyNumber()
	{
		return this.mirrorCopyNumber;
	}

	public void setMirrorCopyNumber(Integer mirrorCopyNumber)
	{
		this.mirrorCopyNumber = mirrorCopyNumber;
	}

	public String getConsistencyRecovery()
	{
		return this.consistencyRecovery;
	}

	public void setConsistencyRecovery(String consistencyRecovery)
	{
		this.consistencyRecovery = consistencyRecovery;
	}

	public String getSchedulePolicy()
	{
		return this.schedulePolicy;
	}

	public void setSchedulePolicy(String schedulePolicy)
	{
		this.schedulePolicy = schedulePolicy;
	}

	public Integer getNumberOfStripes()
	{
		return this.numberOfStripes;
	}

	public void setNumberOfStripes(Integer numberOfStripes)
	{
		this.numberOfStripes = numberOfStripes;
	}

	public Integer getStripeSize()
	{
		return this.stripeSize;
	}

	public void setStripeSize(Integer stripeSize)
	{
		this.stripeSize = stripeSize;
	}

	public Boolean getBadBlockRelocation()
	{
		return this.badBlockRelocation;
	}

	public void setBadBlockRelocation(Boolean badBlockRelocation)
	{
		this.badBlockRelocation = badBlockRelocation;
	}

	public String getAllocationPolicy()
	{
		return this.allocationPolicy;
	}

	public void setAllocationPolicy(String allocationPolicy)
	{
		this.allocationPolicy = allocationPolicy;
	}

	public Integer getStaledLogicalExtent()
	{
		return this.staledLogicalExtent;
	}

	public void setStaledLogicalExtent(Integer staledLogicalExtent)
	{
		this.staledLogicalExtent = staledLogicalExtent;
	}

	public Integer getNumberReadAccesses()
	{
		return this.numberReadAccesses;
	}

	public void setNumberReadAccesses(Integer numberReadAccesses)
	{
		this.numberReadAccesses = numberReadAccesses;
	}

	public Integer getNumberWriteAccesses()
	{
		return this.numberWriteAccesses;
	}

	public void setNumberWriteAccesses(Integer numberWriteAccesses)
	{
		this.numberWriteAccesses = numberWriteAccesses;
	}

	public String getStatus()
	{
		return this.status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public Long getBlockSize()
	{
		return this.blockSize;
	}

	public void setBlockSize(Long blockSize)
	{
		this.blockSize = blockSize;
	}

	public Long getNumberOfBlocks()
	{
		return this.numberOfBlocks;
	}

	public void setNumberOfBlocks(Long numberOfBlocks)
	{
		this.numberOfBlocks = numberOfBlocks;
	}

}
