/*
 * Holds one physical element's inventory record as a data bean and tells the persistence layer how
 * to key it. The key lists are static, so every instance shares them: alternate keys are loaded
 * when the class initializes, primary keys on the first getPrimaryKeys call, and getNotNullFields
 * merges the two into a fresh list. The remaining fields are plain property pairs whose wrapper
 * types let each value stay null until set, and the key strings match property names here, such as
 * nodeID for getNodeID.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class CIM_PhysicalElement extends DataBean implements MxIdentifiable {

	/**
	 * Shared by all instances and returned as is, so a caller that edits the list changes the
	 * primary keys seen by every CIM_PhysicalElement.
	 */
	private static ArrayList pk = new ArrayList(5);
	/**
	 * Alternate keys tag and creationClassName, filled once by the static block below before any
	 * instance exists.
	 */
	private static ArrayList ak = new ArrayList(5);
	/**
	 * Nothing in this class adds to the foreign-key list, so getForeignKeys returns an empty list
	 * unless a caller fills the shared instance.
	 */
	private static ArrayList fk = new ArrayList(5);

	static {
		ak.add("tag");
		ak.add("creationClassName");
	}

	/**
	 * Holds the value of the field named by generatedKeyField; it is also the last of the three
	 * primary-key parts.
	 */
	private Long physicalElement_LUID;
	private Long nodeID;
	private Long snapshotID;
	private String caption;
	private String description;
	private Long installDateTime;
	private String name;
	private String status;
	private String tag;
	private String creationClassName;
	private String manufacturer;
	private String model;
	private String SKU;
	private String serialNumber;
	private String version;
	private String partNumber;
	private Boolean poweredOn;
	private String otherIdentifyingInfo;
	private Long manufactureDate;

	/**
	 * Returns the classId.
	 * 
	 * @return int
	 */
	public int getClassID() {
		// Fixed number for this class; CIM_PhysicalMedia, CIM_PhysicalMemory and
		// CIM_PhysicalPackage return 516, 517 and 587.
		return 515;
	}

	public String getClassIndexId() {
		// Returns the class's simple name as a literal, so renaming the class does not change this
		// value.
		return "CIM_PhysicalElement";
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#getPrimaryKeys()
	 */

	@Override
	public ArrayList getPrimaryKeys() {
		// Fills the list on the first call only; later calls see it non-empty and return the same
		// three names in the order nodeID, snapshotID, physicalElement_LUID.
		if (pk.isEmpty()) {
			pk.add("nodeID");
			pk.add("snapshotID");
			pk.add("physicalElement_LUID");
		}
		return pk;
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#getAlternateKeys()
	 */
	@Override
	public ArrayList getAlternateKeys() {
		return ak;
	}

	public ArrayList getForeignKeys() {
		return fk;
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#generatedKeyField()
	 */
	@Override
	public String generatedKeyField() {
		// Must match a property name: physicalElement_LUID pairs with getPhysicalElement_LUID and
		// setPhysicalElement_LUID.
		return "physicalElement_LUID";
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#getNotNullFields()
	 */
	@Override
	public ArrayList getNotNullFields() {

		// A new list each call, alternate keys first: tag, creationClassName, nodeID, snapshotID,
		// physicalElement_LUID, five names in all. Going through getPrimaryKeys rather than pk
		// makes sure the primary keys are loaded even if nothing has asked for them yet.
		ArrayList ret = new ArrayList();
		ret.addAll(getAlternateKeys());
		ret.addAll(getPrimaryKeys());
		return ret;
	}

	public Long getPhysicalElement_LUID() {
		return physicalElement_LUID;
	}

	public void setPhysicalElement_LUID(Long value) {
		this.physicalElement_LUID = value;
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

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return this.caption;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setInstallDateTime(Long installDate) {
		this.installDateTime = installDate;
	}

	public Long getInstallDateTime() {
		return this.installDateTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return this.tag;
	}

	public void setCreationClassName(String creationClassName) {
		this.creationClassName = creationClassName;
	}

	public String getCreationClassName() {
		return this.creationClassName;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturer() {
		return this.manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModel() {
		return this.model;
	}

	public void setSKU(String sKU) {
		this.SKU = sKU;
	}

	public String getSKU() {
		return this.SKU;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return this.version;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getPartNumber() {
		return this.partNumber;
	}

	public void setPoweredOn(Boolean poweredOn) {
		this.poweredOn = poweredOn;
	}

	public Boolean getPoweredOn() {
		return this.poweredOn;
	}

	public void setOtherIdentifyingInfo(String otherIdentifyingInfo) {
		this.otherIdentifyingInfo = otherIdentifyingInfo;
	}

	public String getOtherIdentifyingInfo() {
		return this.otherIdentifyingInfo;
	}

	public void setManufactureDate(Long manufactureDate) {
		this.manufactureDate = manufactureDate;
	}

	public Long getManufactureDate() {
		return this.manufactureDate;
	}

	/**
	 * Short wrapper, so an unknown slot stays null rather than 0.
	 */
	private Short slot_Number;
	
	public Short getSlot_Number() {
		return this.slot_Number;
	}
	
	public void setSlot_Number(Short slot_Number) {
		this.slot_Number=slot_Number;
	}

	private String dc_HWLocation;
	/**
	 * Reads dc_Location, which is declared further down; Java lets methods use fields declared
	 * later, and dc_HWLocation just above is a separate value with its own accessors.
	 */
	public String getDc_Location() {
		return dc_Location;
	}

	public void setDc_Location(String dc_Location) {
		this.dc_Location = dc_Location;
	}
	
	private String dc_FirmwareRevision;
	private String dc_Condition;
	private String dc_Location;
	private String dc_ProductId;
	
	public String getDc_HWLocation() {
		return this.dc_HWLocation;
	}
	
	public void setDc_HWLocation(String dc_HWLocation) {
		this.dc_HWLocation=dc_HWLocation;
	}
	
	public String getDc_FirmwareRevision() {
		return this.dc_FirmwareRevision;
	}
	
	public void setDc_FirmwareRevision(String dc_FirmwareRevision) {
		this.dc_FirmwareRevision=dc_FirmwareRevision;
	}
	
	public String getDc_Condition() {
		return this.dc_Condition;
	}
	
	public void setDc_Condition(String dc_Condition) {
		this.dc_Condition=dc_Condition;
	}

	/**
	 * @return the dc_ProductId
	 */
	public String getDc_ProductId() {
		return dc_ProductId;
	}

	/**
	 * @param dc_ProductId the dc_ProductId to set
	 */
	public void setDc_ProductId(String dc_ProductId) {
		this.dc_ProductId = dc_ProductId;
	}
	
}
