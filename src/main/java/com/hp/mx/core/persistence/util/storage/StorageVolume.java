/*
 * Wraps one CIM storage volume. At construction it copies the volume's name, block size and block
 * count, and builds the list of hosts that can see it from the controller-access links. RAID level
 * and storage pools are instead read from the wrapped bean on each call. Equality and hashing both
 * use the volume's LUID, so two wrappers of the same volume are equal.
 */
package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.databean.CIM_ComputerSystem;
import com.hp.mx.core.persistence.databean.CIM_ProtocolControllerAccessesUnit;
import com.hp.mx.core.persistence.databean.CIM_StorageVolume;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Represents a StorageVolume in the system.
 */
public class StorageVolume
{
	private CIM_StorageVolume cimStorageVolume;
	private String name;
	private long blockSize;
	private long numberOfBlocks;
	private String deviceNumber;
	private List visibleHosts;
	
	/**
	 * Standard Storage Volume constructor.
	 * @param sv - CIM_StorageVolume
	 */
public StorageVolume(CIM_StorageVolume sv)
	{

		cimStorageVolume = sv;
		this.name = sv.getElementName();
		this.blockSize = sv.getBlockSize();
		this.numberOfBlocks = sv.getNumberOfBlocks();
		// The device number starts empty and changes only through setDeviceNumber.
		this.deviceNumber = "";
		findVisibleHosts();
	}
	
	/**
	 * Prepare a list of hosts which can see this volume.
	 */
	private void findVisibleHosts()
	{
		// For each access link that has an antecedent, every system of that antecedent is added; a
		// host reached through two links appears twice, because the list keeps duplicates.
		visibleHosts = new LinkedList();
		Set accessorUnits = cimStorageVolume.getControllerAccessesUnit();
		for (Iterator it = accessorUnits.iterator(); it.hasNext();)
		{
			CIM_ProtocolControllerAccessesUnit pcau = (CIM_ProtocolControllerAccessesUnit) it.next();
			if (pcau.getAntecedent() != null)
			{
				Set hosts = pcau.getAntecedent().getSystems();
				for (Iterator sysIt = hosts.iterator(); sysIt.hasNext();)
				{
					CIM_ComputerSystem cs = (CIM_ComputerSystem) sysIt.next();
					visibleHosts.add(cs);

				}
			}
		}
	}

	
	public CIM_StorageVolume getCIMStorageVolume()
	{
		return cimStorageVolume;
	}

	public String getName()
	{
		return name;
	}

	public List getVisibleHosts()
	{
		return visibleHosts;
	}

	public long getBlockSize()
	{
		return blockSize;
	}

	public long getNumberOfBlocks()
	{
		return numberOfBlocks;
	}

	/**
	 * Block size times block count; for example, a block size of 512 and 2048 blocks give 1048576.
	 */
	public long getSize()
	{
		return blockSize * numberOfBlocks;
	}
	
	public String getRAIDLevel()
	{
		return cimStorageVolume.getR_RaidLevel();
	}
	
	public Set getStoragePools()
	{
		return cimStorageVolume.getStoragePools();
	}

	
	public String getDeviceNumber()
	{
		return deviceNumber;
	}

	public void setDeviceNumber(String dn)
	{
		deviceNumber = dn;
	}
	
	
	
    /**
     * Equality over the LUID (ie. the same StorageVolume)
     * @see StorageVolume#hashCode
     */
    public boolean equals(Object obj)
    {
	// Two wrappers are equal when their wrapped beans carry equal LUIDs, which matches the
	// LUID-based hashCode below.
	return (obj instanceof StorageVolume) && cimStorageVolume.getStorageVolume_LUID().equals(((StorageVolume)obj).getCIMStorageVolume().getStorageVolume_LUID());
    }

    
    /**
     * Uses the LUID as hashcode
     */
    public int hashCode()
    {
	return cimStorageVolume.getStorageVolume_LUID().intValue();
    }
    
}
