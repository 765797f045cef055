/*
 * Holds one software identity record as a persistence bean. The record has a generated key plus
 * node and snapshot IDs, version and vendor attributes, and five sets that link it to computer
 * systems, media access devices, changer devices, port controllers and SCSI protocol controllers.
 * Key metadata comes from static lists shared by every instance, and is read through the key
 * getters that override DataBean. The relationship sets start empty and are edited in place by the
 * add and remove methods, or replaced wholesale by the setters. Classification codes become
 * readable labels through two parallel static tables.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CIM_SoftwareIdentity extends DataBean implements MxIdentifiable 
{
	/**
	 * Static, so one list serves every instance; it stays empty until getPrimaryKeys first runs.
	 */
	private static ArrayList pk = new ArrayList(5);
	/**
	 * Filled once by the static block below with the single alternate key "instanceID".
	 */
	private static ArrayList ak = new ArrayList(5);
	/**
	 * Nothing in this class adds to it, so it remains empty.
	 */
	private static ArrayList fk = new ArrayList(5);
	static
	{	ak.add("instanceID");
	}

	private Long softwareIdentity_LUID;
	private Long nodeID;
	private Long snapshotID;

	public int getClassID()
	{
		return 581;
	}
	
	public String getClassIndexId()
	{
		return "CIM_SoftwareIdentity";
	}

	public ArrayList getPrimaryKeys()
	{
		// Filled lazily on the first call and left as is afterwards, so each later call returns
		// the same three names in the same order. Callers get the shared list itself, so changing
		// it changes it for every instance.
		if(pk.isEmpty())
		{
			pk.add("nodeID");
			pk.add("snapshotID");
			pk.add("softwareIdentity_LUID");
		}
		return pk;
	}
	
	public ArrayList getAlternateKeys()
	{
		return ak;
	}

	public ArrayList getForeignKeys()
	{
		return fk;
	}
	
	/**
	 * Names the key field whose value is generated rather than supplied; it is also the last of
	 * the primary keys.
	 */
	public String generatedKeyField()
	{
		return "softwareIdentity_LUID";
	}	
	
	public ArrayList getNotNullFields()
	{
		// A fresh list each call, so callers can change it without touching the static key lists.
		// Alternate keys come first, and calling getPrimaryKeys fills pk if needed, giving
		// instanceID, nodeID, snapshotID, softwareIdentity_LUID.
		ArrayList ret = new ArrayList();
		ret.addAll(getAlternateKeys());
		ret.addAll(getPrimaryKeys());
		return ret;
	}

	public Long getSoftwareIdentity_LUID()
	{
		return softwareIdentity_LUID;
	}

	public void setSoftwareIdentity_LUID(Long value)
	{
		softwareIdentity_LUID = value;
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

	//----------- dependencies -----------
	
	private Set installedSystem = new HashSet();
	/**
	 * installedSystem starts as an empty HashSet, so add and remove work on a new bean; after
	 * setInstalledSystem(null) both would throw NullPointerException, since they go through this
	 * getter.
	 */
	public Set getInstalledSystem()
	{
		return installedSystem;
	}

	/**
	 * Assigns the reference rather than copying entries, so the caller's set becomes the bean's
	 * set and later changes on either side are shared.
	 */
	public void setInstalledSystem(Set systems)
	{
		installedSystem = systems;
	}

	public void addInstalledSystem(CIM_ComputerSystem system)
	{
		getInstalledSystem().add(system);
	}
	
	public void removeInstalledSystem(CIM_ComputerSystem system)
	{
		getInstalledSystem().remove(system);
	}
	
	
	/**
	 * Same pattern as installedSystem: it starts empty, is edited in place by add and remove, and
	 * is replaced by the setter.
	 */
	private Set mediaAccessDevices = new HashSet();
	public Set getMediaAccessDevices()
	{
		return mediaAccessDevices;
	}

	public void setMediaAccessDevices(Set systems)
	{
		mediaAccessDevices = systems;
	}

	public void addMediaAccessDevice(CIM_MediaAccessDevice system)
	{
		getMediaAccessDevices().add(system);
	}
	
	public void removeMediaAccessDevice(CIM_MediaAccessDevice system)
	{
		getMediaAccessDevices().remove(system);
	}
	
	
	private Set changerDevices = new HashSet();
	public Set getChangerDevices()
	{
		return changerDevices;
	}

	public void setChangerDevices(Set changers)
	{
		changerDevices = changers;
	}

	public void addChangerDevice(CIM_ChangerDevice changer)
	{
		getChangerDevices().add(changer);
	}
	
	public void removeChangerDevice(CIM_ChangerDevice changer)
	{
		getChangerDevices().remove(changer);
	}
	
	
	private Set portControllers = new HashSet();
	public Set getPortControllers()
	{
		return portControllers;
	}

	public void setPortControllers(Set pControllers)
	{
		portControllers = pControllers;
	}

	/**
	 * Although named like the changer-device methods, this overload takes a port controller and
	 * edits portControllers; Java picks the overload by the argument's type.
	 */
	public void addChangerDevice(CIM_PortController portCont)
	{
		getPortControllers().add(portCont);
	}
	
	public void removeChangerDevice(CIM_PortController portCont)
	{
		getPortControllers().remove(portCont);
	}
	

	/**
	 * Follows the same pattern: it starts empty, is edited through the getter and is replaced by
	 * the setter.
	 */
	private Set SCSIProtoControllers = new HashSet();
	public Set getSCSIProtoControllers()
	{
		return SCSIProtoControllers;
	}

	public void setSCSIProtoControllers(Set pControllers)
	{
		SCSIProtoControllers = pControllers;
	}

	public void addSCSIProtoControllers(CIM_SCSIProtocolController protoCont)
	{
		getSCSIProtoControllers().add(protoCont);
	}
	
	public void removeSCSIProtoControllers(CIM_SCSIProtocolController protoCont)
	{
		getSCSIProtoControllers().remove(protoCont);
	}

	
	

	//----------- attributes -----------
	private String description;
	/**
	 * The alternate key listed in ak, and so also part of getNotNullFields.
	 */
	private String instanceID;
	private Short majorVersion;
	private Short minorVersion;
	private Short revisionNumber;
	private Short buildNumber;
	private String versionString;
	private String manufacturer;
	/**
	 * Each element is a code that getClassificationsStringValue can turn into a label.
	 */
	private Short[] classifications;
	private Short deviceSW_Purpose;
	private String targetType;
	private Short targetOperatingSystem;
	private String installDate;
	private Integer swd_VersionWeight;
	private String dc_OtherVersionInfo;
	private Short softwareElementState;
	private String device_SW_PurposeDescription;

	private String r_Type;
	private String r_Date;
	private String r_Status;	
	
	
	
	public void setDescription(String description)
	{	this.description		= description;
	}
	
	public String getDescription()
	{	return this.description;
	}
	
	
	public void setInstanceID(String instanceID)
	{
		this.instanceID = instanceID;
	}
	public String getInstanceID()
	{
		return this.instanceID;
	}

	
	public void setMajorVersion(Short majorVersion)
	{
		this.majorVersion = majorVersion;
	}
	
	public Short getMajorVersion()
	{
		return this.majorVersion;
	}

	
	public void setMinorVersion(Short minorVersion)
	{
		this.minorVersion = minorVersion;
	}
	public Short getMinorVersion()
	{
		return this.minorVersion;
	}

	
	public void setRevisionNumber(Short revisionNumber)
	{
		this.revisionNumber = revisionNumber;
	}
	public Short getRevisionNumber()
	{
		return this.revisionNumber;
	}


	
	public void setBuildNumber(Short buildNumber)
	{
		this.buildNumber = buildNumber;
	}
	public Short getBuildNumber()
	{
		return this.buildNumber;
	}

	
	public void setVersionString(String versionString)
	{
		this.versionString = versionString;
	}
	public String getVersionString()
	{
		return this.versionString;
	}

	
	public void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}
	public String getManufacturer()
	{
		return this.manufacturer;
	}

	
	public void setClassifications(Short classifications[])
	{
		this.classifications = classifications;
	}
	public Short[] getClassifications()
	{
		return this.classifications;
	}

	/**
	 * Parallel tables: the map entry at a position holds, as text, the index into
	 * classificationsValues for that position.
	 */
	static private String[] classificationsValueMap={"0","1","2","3","4","5","6","7","8","9"};
	static private String[] classificationsValues={"Unknown","Other","Driver","Configuration Software","Application Software","Instrumentation","Firmware/BIOS","Diagnostic Software","Operating System","Middleware"};

	public String getClassificationsStringValue(Short position)
	{
		// position must be non-null and from 0 to 9; otherwise intValue or the array access
		// throws.
		String pos = classificationsValueMap[position.intValue()];

		int index = 0;
		// Every entry in the map as it stands parses; if one did not, index would stay 0 and the
		// label would be "Unknown".
		try
		{
			index = Integer.parseInt(pos);
		}
		catch(Exception e)
		{}
		// Example: position 4 maps to "4", parses to 4 and returns "Application Software";
		// position 8 returns "Operating System".
		return classificationsValues[index];
	}

		
	
	public Short getDeviceSW_Purpose()
	{
		return deviceSW_Purpose;
	}
	
	public void setDeviceSW_Purpose(Short deviceSW_Purpose)
	{
		this.deviceSW_Purpose = deviceSW_Purpose;
	}

	public void setTargetType(String targetType)
	{
		this.targetType = targetType;
	}
	public String getTargetType()
	{
		return this.targetType;
	}


	
	
	public void setTargetOperatingSystem(Short targetOperatingSystem)
	{
		this.targetOperatingSystem = targetOperatingSystem;
	}
	public Short getTargetOperatingSystem()
	{
		return targetOperatingSystem;
	}

	
	public void setInstallDate(String installDate)
	{
		this.installDate = installDate;
	}
	public String getInstallDate()
	{
		return this.installDate;
	}

	public Integer getSwd_VersionWeight()
	{
		return this.swd_VersionWeight;
	}

	
	public void setSwd_VersionWeight(Integer versionWeight)
	{
		this.swd_VersionWeight = versionWeight;
	}

	
	public String getDc_OtherVersionInfo()
	{
		return this.dc_OtherVersionInfo;
	}

	public void setDc_OtherVersionInfo(String otherVersionInfo)
	{
		this.dc_OtherVersionInfo = otherVersionInfo;
	}

	
	public Short getSoftwareElementState()
	{
		return this.softwareElementState;
	}

	public void setSoftwareElementState(Short softwareElementState)
	{
		this.softwareElementState = softwareElementState;
	}

	
	public String getDevice_SW_PurposeDescription()
	{
		return this.device_SW_PurposeDescription;
	}

	public void setDevice_SW_PurposeDescription(String device_SW_PurposeDescription)
	{
		this.device_SW_PurposeDescription = device_SW_PurposeDescription;
	}

	public String getR_Type()
	{
		return this.r_Type;
	}
	public void setR_Type(String r_Type)
	{
		this.r_Type = r_Type;
	}


	public String getR_Date()
	{
		return this.r_Date;
	}
	public void setR_Date(String r_Date)
	{
		this.r_Date = r_Date;
	}


	public String getR_Status()
	{
		return this.r_Status;
	}
	public void setR_Status(String r_Status)
	{
		this.r_Status = r_Status;
	}
}
