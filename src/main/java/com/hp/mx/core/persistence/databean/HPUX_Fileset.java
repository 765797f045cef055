/*
 * Holds one persisted fileset record as public boxed fields, each paired with a getter and setter
 * that only read or write it. Six further methods report how the record is stored: a class number,
 * an index id, the primary and alternate key field names, the fields that must not be null, and
 * the field holding the generated key. The primary key joins nodeID and snapshotID with the
 * generated fileset_LUID, so records are told apart by all three values together. getNotNullFields
 * calls the two key methods rather than repeating their names, so editing either key list changes
 * it as well.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 Data container that represents a HPUX_Fileset.<p>
*/
public class HPUX_Fileset extends DataBean implements MxIdentifiable
{
	/**
	 * Generated key field named by generatedKeyField and listed last among the primary keys; like
	 * every field here it is a wrapper type, so it stays null on a new bean until assigned.
	 */
	public Long fileset_LUID;
    public Long nodeID;
    public Long snapshotID;
    public String softwareElementID;
    public String name;
    public Long createTime;
    public String description;
    public Long modificationTime;
    public String size_;
    public String caption;
    public String controlDirectory;
    /**
     * Boolean wrappers here and below have three states: true, false, and null when never set.
     */
    public Boolean isKernel;
    public Boolean isLocatable;
    public Boolean isReboot;
    public String location;
    public String mediaSequenceNumber;
    public String version;
    /**
     * Numeric code held as a Short; null and zero are distinct values here.
     */
    public Short softwareElementState;
    public String dataModelRevision;
    public String instanceIdentifier;
    public Long installDate;
    public String architecture;
    public String machineType;
    public String operatingSystemName;
    public String operatingSystemRelease;
    public String operatingSystemVersion;
    public String installSource;
    public Boolean isPatch;
    public Boolean isSparse;
    public String patchState;
    public String appliedPatches;
    public String supercededBy;
    public String savedFilesDirectory;
    /**
     * Typed as Short, although operatingSystemName is a String; it is also the last of the four
     * alternate key names.
     */
    public Short targetOperatingSystemName;

	/**
	 * Fixed class number; the four beans in this package each return a different value, from 530
	 * to 533.
	 */
	public int getClassID()
	{
		return 530;
	}

	/**
	 * Returns the simple class name as a literal string, so renaming the class does not change
	 * this value.
	 */
	public String getClassIndexId()
	{
		return "HPUX_Fileset";
	}

	/**
	 * Builds a new list on every call, sized for its three entries, so a caller that edits the
	 * result does not affect later calls. The order is nodeID, snapshotID, then the generated key.
	 */
	public ArrayList getPrimaryKeys()
	{
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("fileset_LUID");
		return pk;
	}

	/**
	 * The four names are plain strings that the compiler does not check against the field
	 * declarations, so renaming a field means editing this list by hand.
	 */
	public ArrayList getAlternateKeys()
	{
		ArrayList ak = new ArrayList(4);
		ak.add("SoftwareElementID");
		ak.add("name");
		ak.add("version");
		ak.add("targetOperatingSystemName");
		return ak;
	}

	/**
	 * Appends the primary key names and then the alternate key names without removing duplicates;
	 * the two lists share no entry here, so the result has seven names, from nodeID through
	 * targetOperatingSystemName.
	 */
	public ArrayList getNotNullFields()
	{
		ArrayList ret = new ArrayList();
		ret.addAll(getPrimaryKeys());
		ret.addAll(getAlternateKeys());
		return ret;
	}

	/**
	 * Repeats the third primary key entry, so the two strings have to be changed together.
	 */
	public String generatedKeyField()
	{
		return "fileset_LUID";
	}

	public Long getFileset_LUID()
	{
		return this.fileset_LUID;
	}

	public void setFileset_LUID(Long fileset_LUID)
	{
		this.fileset_LUID = fileset_LUID;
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

	public String getSoftwareElementID()
	{
		return this.softwareElementID;
	}

	public void setSoftwareElementID(String softwareElementID)
	{
		this.softwareElementID = softwareElementID;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Long getCreateTime()
	{
		return this.createTime;
	}

	public void setCreateTime(Long createTime)
	{
		this.createTime = createTime;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Long getModificationTime()
	{
		return this.modificationTime;
	}

	public void setModificationTime(Long modificationTime)
	{
		this.modificationTime = modificationTime;
	}

	public String getSize_()
	{
		return this.size_;
	}

	public void setSize_(String size_)
	{
		this.size_ = size_;
	}

	public String getCaption()
	{
		return this.caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	public String getControlDirectory()
	{
		return this.controlDirectory;
	}

	public void setControlDirectory(String controlDirectory)
	{
		this.controlDirectory = controlDirectory;
	}

	public Boolean getIsKernel()
	{
		return this.isKernel;
	}

	public void setIsKernel(Boolean isKernel)
	{
		this.isKernel = isKernel;
	}

	public Boolean getIsLocatable()
	{
		return this.isLocatable;
	}

	public void setIsLocatable(Boolean isLocatable)
	{
		this.isLocatable = isLocatable;
	}

	public Boolean getIsReboot()
	{
		return this.isReboot;
	}

	public void setIsReboot(Boolean isReboot)
	{
		this.isReboot = isReboot;
	}

	public String getLocation()
	{
		return this.location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getMediaSequenceNumber()
	{
		return this.mediaSequenceNumber;
	}

	public void setMediaSequenceNumber(String mediaSequenceNumber)
	{
		this.mediaSequenceNumber = mediaSequenceNumber;
	}

	public String getVersion()
	{
		return this.version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public Short getSoftwareElementState()
	{
		return this.softwareElementState;
	}

	public void setSoftwareElementState(Short softwareElementState)
	{
		this.softwareElementState = softwareElementState;
	}

	public String getDataModelRevision()
	{
		return this.dataModelRevision;
	}

	public void setDataModelRevision(String dataModelRevision)
	{
		this.dataModelRevision = dataModelRevision;
	}

	public String getInstanceIdentifier()
	{
		return this.instanceIdentifier;
	}

	public void setInstanceIdentifier(String instanceIdentifier)
	{
		this.instanceIdentifier = instanceIdentifier;
	}

	public Long getInstallDate()
	{
		return this.installDate;
	}

	public void setInstallDate(Long installDate)
	{
		this.installDate = installDate;
	}

	public String getArchitecture()
	{
		return this.architecture;
	}

	public void setArchitecture(String architecture)
	{
		this.architecture = architecture;
	}

	public String getMachineType()
	{
		return this.machineType;
	}

	public void setMachineType(String machineType)
	{
		this.machineType = machineType;
	}

	public String getOperatingSystemName()
	{
		return this.operatingSystemName;
	}

	public void setOperatingSystemName(String operatingSystemName)
	{
		this.operatingSystemName = operatingSystemName;
	}

	public String getOperatingSystemRelease()
	{
		return this.operatingSystemRelease;
	}

	public void setOperatingSystemRelease(String operatingSystemRelease)
	{
		this.operatingSystemRelease = operatingSystemRelease;
	}

	public String getOperatingSystemVersion()
	{
		return this.operatingSystemVersion;
	}

	public void setOperatingSystemVersion(String operatingSystemVersion)
	{
		this.operatingSystemVersion = operatingSystemVersion;
	}

	public String getInstallSource()
	{
		return this.installSource;
	}

	public void setInstallSource(String installSource)
	{
		this.installSource = installSource;
	}

	public Boolean getIsPatch()
	{
		return this.isPatch;
	}

	public void setIsPatch(Boolean isPatch)
	{
		this.isPatch = isPatch;
	}

	public Boolean getIsSparse()
	{
		return this.isSparse;
	}

	public void setIsSparse(Boolean isSparse)
	{
		this.isSparse = isSparse;
	}

	public String getPatchState()
	{
		return this.patchState;
	}

	public void setPatchState(String patchState)
	{
		this.patchState = patchState;
	}

	public String getAppliedPatches()
	{
		return this.appliedPatches;
	}

	public void setAppliedPatches(String appliedPatches)
	{
		this.appliedPatches = appliedPatches;
	}

	public String getSupercededBy()
	{
		return this.supercededBy;
	}

	public void setSupercededBy(String supercededBy)
	{
		this.supercededBy = supercededBy;
	}

	public String getSavedFilesDirectory()
	{
		return this.savedFilesDirectory;
	}

	public void setSavedFilesDirectory(String savedFilesDirectory)
	{
		this.savedFilesDirectory = savedFilesDirectory;
	}

	public Short getTargetOperatingSystemName()
	{
		return this.targetOperatingSystemName;
	}

	public void setTargetOperatingSystemName(Short targetOperatingSystemName)
	{
		this.targetOperatingSystemName = targetOperatingSystemName;
	}

}
