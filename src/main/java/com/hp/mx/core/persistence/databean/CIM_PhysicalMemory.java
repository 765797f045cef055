/*
 * Holds one physical memory module record as a data bean, with CIM-style properties plus r_ and
 * dc_ prefixed ones kept as plain strings and shorts. Keys follow the same scheme as the other
 * physical beans: static lists shared by all instances, alternate keys tag and creationClassName
 * set in the static block, primary keys loaded on the first getPrimaryKeys call, and
 * getNotNullFields merging them into a new list. The accessors only store and return values, with
 * no conversion or checks.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class CIM_PhysicalMemory extends DataBean implements MxIdentifiable {

	/**
	 * Static and shared; getPrimaryKeys returns this very object, so edits by callers are seen by
	 * every instance.
	 */
	private static ArrayList pk = new ArrayList(5);
	private static ArrayList ak = new ArrayList(5);
	/**
	 * Never filled here, so getForeignKeys returns an empty list unless a caller adds to the
	 * shared object.
	 */
	private static ArrayList fk = new ArrayList(5);

	static {
		ak.add("tag");
		ak.add("creationClassName");
	}

	/**
	 * Holds the value of the generated key field and is the last primary-key part.
	 */
	private Long physicalMemory_LUID;
	private Long nodeID;
	private Long snapshotID;
	private String tag;
	private String creationClassName;
	private String serialNumber;
	private String partNumber;
	/**
	 * formFactor and memoryType are Short codes, while r_MemoryType below is a String; the two
	 * memory-type properties are separate, and neither is derived from the other.
	 */
	private Short formFactor;
	private Short memoryType;
	private Long capacity;
	private String r_MemoryType;
	private String r_MemoryTech;
	private String dc_ErrorMethodology;
	private String dc_HWLocation;
	private Short r_Slot;
	private String description;
	private String bankLabel;
	private String memoryLocation_LocationIdentifiers;

	/**
	 * Returns the classId.
	 * 
	 * @return int
	 */
	public int getClassID() {
		// Class number 517, next to 515 for CIM_PhysicalElement and 516 for CIM_PhysicalMedia.
		return 517;
	}

	public String getClassIndexId() {
		return "CIM_PhysicalMemory";
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#getPrimaryKeys()
	 */

	@Override
	public ArrayList getPrimaryKeys() {
		// Adds the three names only while the list is empty, so repeated calls return nodeID,
		// snapshotID, physicalMemory_LUID without duplicates.
		if (pk.isEmpty()) {
			pk.add("nodeID");
			pk.add("snapshotID");
			pk.add("physicalMemory_LUID");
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
		return "physicalMemory_LUID";
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#getNotNullFields()
	 */
	@Override
	public ArrayList getNotNullFields() {

		// Example result: tag, creationClassName, nodeID, snapshotID, physicalMemory_LUID; calling
		// getPrimaryKeys here loads the primary keys if no one has yet.
		ArrayList ret = new ArrayList();
		ret.addAll(getAlternateKeys());
		ret.addAll(getPrimaryKeys());
		return ret;
	}

	public Long getPhysicalMemory_LUID() {
		return physicalMemory_LUID;
	}

	public void setPhysicalMemory_LUID(Long value) {
		this.physicalMemory_LUID = value;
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

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getPartNumber() {
		return this.partNumber;
	}

	public void setFormFactor(Short formFactor) {
		this.formFactor = formFactor;
	}

	public Short getFormFactor() {
		return this.formFactor;
	}

	public void setMemoryType(Short memoryType) {
		this.memoryType = memoryType;
	}

	public Short getMemoryType() {
		return this.memoryType;
	}

	public void setCapacity(Long capacity) {
		this.capacity = capacity;
	}

	public Long getCapacity() {
		return this.capacity;
	}

	/**
	 * @return the r_Slot
	 */
	public Short getR_Slot() {
		return r_Slot;
	}

	/**
	 * @param slot
	 *            the r_Slot to set
	 */
	public void setR_Slot(Short slot) {
		// The setter parameters drop the prefix, so the assignment needs no this qualifier; r_Slot
		// is a Short that may be null.
		r_Slot = slot;
	}

	/**
	 * @return the r_MemoryTech
	 */
	public String getR_MemoryTech() {
		return r_MemoryTech;
	}

	/**
	 * @param memoryTech
	 *            the r_MemoryTech to set
	 */
	public void setR_MemoryTech(String memoryTech) {
		r_MemoryTech = memoryTech;
	}

	/**
	 * @return the r_MemoryType
	 */
	public String getR_MemoryType() {
		return r_MemoryType;
	}

	/**
	 * @param memoryType
	 *            the r_MemoryType to set
	 */
	public void setR_MemoryType(String memoryType) {
		r_MemoryType = memoryType;
	}

	/**
	 * @return the dc_HWLocation
	 */
	public String getDc_HWLocation() {
		return dc_HWLocation;
	}

	/**
	 * @param hWLocation
	 *            the dc_HWLocation to set
	 */
	public void setDc_HWLocation(String hWLocation) {
		dc_HWLocation = hWLocation;
	}

	/**
	 * @return the dc_ErrorMethodology
	 */
	public String getDc_ErrorMethodology() {
		return dc_ErrorMethodology;
	}

	/**
	 * @param errorMethodology
	 *            the dc_ErrorMethodology to set
	 */
	public void setDc_ErrorMethodology(String errorMethodology) {
		dc_ErrorMethodology = errorMethodology;
	}

	public void setDescription(String description)
	{
		this.description=description;
	}
	public String getDescription()
	{
		return this.description;
	}

	public void setBankLabel(String bankLabel)
	{
		this.bankLabel=bankLabel;
	}
	public String getBankLabel()
	{
		return this.bankLabel;
	}

	public String getMemoryLocation_LocationIdentifiers() {
		return memoryLocation_LocationIdentifiers;
	}

	public void setMemoryLocation_LocationIdentifiers(String locationIdentifiers) {
		// Kept as a single String; no splitting or parsing happens here.
		memoryLocation_LocationIdentifiers = locationIdentifiers;
	}

	
}
