/*
 * Holds one persisted HFS record as public boxed fields, each with a getter and setter that only
 * read or write it. The same six storage methods as the other beans in this package report its
 * class number, index id, key names, required fields and generated key. Records are keyed by
 * nodeID, snapshotID and the generated HFS_LUID. name, creationClassName, CSCreationClassName and
 * CSName form a four-part alternate key. getNotNullFields joins the two key lists, so exactly
 * those seven fields are reported as required.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 Data container that represents a HPUX_HFS.<p>
*/
public class HPUX_HFS extends DataBean implements MxIdentifiable
{
	/**
	 * Generated key field; generatedKeyField and the primary key list spell it with the same
	 * capitals, and these strings have to match this declaration exactly.
	 */
	public Long HFS_LUID;
    public Long nodeID;
    public Long snapshotID;
    public String name;
    public String creationClassName;
    public String CSCreationClassName;
    public String CSName;
    public String root;
    /**
     * Boolean wrappers here and below can be null as well as true or false.
     */
    public Boolean readOnly;
    public String fileSystemType;
    /**
     * Sizes and counts are held as Long and the tuning values further down as Short or Integer;
     * all are wrappers, so an unset value is null rather than zero.
     */
    public Long fileSystemSize;
    public Long blockSize;
    public Long availableSpace;
    public String remoteFileSystem_Name;
    public Long freeInodes;
    public Long totalInodes;
    public Long FSReservedCapacity;
    public Boolean bootable;
    public Boolean largeFilesSupported;
    public Short minimumFreeSpace;
    public Integer fragmentSize;
    public Integer inodeSize;
    public Integer sectorsPerTrack;
    public Integer tracksPerCylinder;
    public Integer diskCylindersPerCylinderGroup;
    public Integer diskRevolutionsPerSecond;
    public Integer rotationalDelay;
    public Integer dc_MountedFileSystems;

	/**
	 * Returns 531, one above HPUX_Fileset and one below HPUX_LogicalVolume.
	 */
	public int getClassID()
	{
		return 531;
	}

	/**
	 * Literal copy of the class name; renaming the class leaves it unchanged.
	 */
	public String getClassIndexId()
	{
		return "HPUX_HFS";
	}

	/**
	 * A new three-entry list is built on each call, ordered nodeID, snapshotID, then the generated
	 * key.
	 */
	public ArrayList getPrimaryKeys()
	{
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("HFS_LUID");
		return pk;
	}

	/**
	 * CSCreationClassName and CSName keep their leading capitals here, matching the field
	 * declarations; the strings are not checked by the compiler.
	 */
	public ArrayList getAlternateKeys()
	{
		ArrayList ak = new ArrayList(4);
		ak.add("name");
		ak.add("creationClassName");
		ak.add("CSCreationClassName");
		ak.add("CSName");
		return ak;
	}

	/**
	 * Returns seven names: the three primary keys followed by the four alternate keys, in a list
	 * built fresh on each call. No duplicates are removed, but the two lists share none.
	 */
	public ArrayList getNotNullFields()
	{
		ArrayList ret = new ArrayList();
		ret.addAll(getPrimaryKeys());
		ret.addAll(getAlternateKeys());
		return ret;
	}

	/**
	 * Same string as the third primary key entry, so the two have to change together.
	 */
	public String generatedKeyField()
	{
		return "HFS_LUID";
	}

	public Long getHFS_LUID()
	{
		return this.HFS_LUID;
	}

	public void setHFS_LUID(Long HFS_LUID)
	{
		this.HFS_LUID = HFS_LUID;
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

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCreationClassName()
	{
		return this.creationClassName;
	}

	public void setCreationClassName(String creationClassName)
	{
		this.creationClassName = creationClassName;
	}

	public String getCSCreationClassName()
	{
		return this.CSCreationClassName;
	}

	public void setCSCreationClassName(String CSCreationClassName)
	{
		this.CSCreationClassName = CSCreationClassName;
	}

	public String getCSName()
	{
		return this.CSName;
	}

	public void setCSName(String CSName)
	{
		this.CSName = CSName;
	}

	public String getRoot()
	{
		return this.root;
	}

	public void setRoot(String root)
	{
		this.root = root;
	}

	public Boolean getReadOnly()
	{
		return this.readOnly;
	}

	public void setReadOnly(Boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public String getFileSystemType()
	{
		return this.fileSystemType;
	}

	public void setFileSystemType(String fileSystemType)
	{
		this.fileSystemType = fileSystemType;
	}

	public Long getFileSystemSize()
	{
		return this.fileSystemSize;
	}

	public void setFileSystemSize(Long fileSystemSize)
	{
		this.fileSystemSize = fileSystemSize;
	}

	public Long getBlockSize()
	{
		return this.blockSize;
	}

	public void setBlockSize(Long blockSize)
	{
		this.blockSize = blockSize;
	}

	public Long getAvailableSpace()
	{
		return this.availableSpace;
	}

	public void setAvailableSpace(Long availableSpace)
	{
		this.availableSpace = availableSpace;
	}

	public String getRemoteFileSystem_Name()
	{
		return this.remoteFileSystem_Name;
	}

	public void setRemoteFileSystem_Name(String remoteFileSystem_Name)
	{
		this.remoteFileSystem_Name = remoteFileSystem_Name;
	}

	public Long getFreeInodes()
	{
		return this.freeInodes;
	}

	public void setFreeInodes(Long freeInodes)
	{
		this.freeInodes = freeInodes;
	}

	public Long getTotalInodes()
	{
		return this.totalInodes;
	}

	public void setTotalInodes(Long totalInodes)
	{
		this.totalInodes = totalInodes;
	}

	public Long getFSReservedCapacity()
	{
		return this.FSReservedCapacity;
	}

	public void setFSReservedCapacity(Long FSReservedCapacity)
	{
		this.FSReservedCapacity = FSReservedCapacity;
	}

	public Boolean getBootable()
	{
		return this.bootable;
	}

	public void setBootable(Boolean bootable)
	{
		this.bootable = bootable;
	}

	public Boolean getLargeFilesSupported()
	{
		return this.largeFilesSupported;
	}

	public void setLargeFilesSupported(Boolean largeFilesSupported)
	{
		this.largeFilesSupported = largeFilesSupported;
	}

	public Short getMinimumFreeSpace()
	{
		return this.minimumFreeSpace;
	}

	public void setMinimumFreeSpace(Short minimumFreeSpace)
	{
		this.minimumFreeSpace = minimumFreeSpace;
	}

	public Integer getFragmentSize()
	{
		return this.fragmentSize;
	}

	public void setFragmentSize(Integer fragmentSize)
	{
		this.fragmentSize = fragmentSize;
	}

	public Integer getInodeSize()
	{
		return this.inodeSize;
	}

	public void setInodeSize(Integer inodeSize)
	{
		this.inodeSize = inodeSize;
	}

	public Integer getSectorsPerTrack()
	{
		return this.sectorsPerTrack;
	}

	public void setSectorsPerTrack(Integer sectorsPerTrack)
	{
		this.sectorsPerTrack = sectorsPerTrack;
	}

	public Integer getTracksPerCylinder()
	{
		return this.tracksPerCylinder;
	}

	public void setTracksPerCylinder(Integer tracksPerCylinder)
	{
		this.tracksPerCylinder = tracksPerCylinder;
	}

	public Integer getDiskCylindersPerCylinderGroup()
	{
		return this.diskCylindersPerCylinderGroup;
	}

	public void setDiskCylindersPerCylinderGroup(Integer diskCylindersPerCylinderGroup)
	{
		this.diskCylindersPerCylinderGroup = diskCylindersPerCylinderGroup;
	}

	public Integer getDiskRevolutionsPerSecond()
	{
		return this.diskRevolutionsPerSecond;
	}

	public void setDiskRevolutionsPerSecond(Integer diskRevolutionsPerSecond)
	{
		this.diskRevolutionsPerSecond = diskRevolutionsPerSecond;
	}

	public Integer getRotationalDelay()
	{
		return this.rotationalDelay;
	}

	public void setRotationalDelay(Integer rotationalDelay)
	{
		this.rotationalDelay = rotationalDelay;
	}

	public Integer getDc_MountedFileSystems()
	{
		return this.dc_MountedFileSystems;
	}

	public void setDc_MountedFileSystems(Integer dc_MountedFileSystems)
	{
		this.dc_MountedFileSystems = dc_MountedFileSystems;
	}

}
