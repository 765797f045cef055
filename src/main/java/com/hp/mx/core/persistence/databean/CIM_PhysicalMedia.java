/*
 * Holds one physical media record (capacity, media type, removable and hot-swappable flags plus
 * identifying strings) as a data bean keyed like its sibling physical beans. The static key lists
 * are shared by all instances: the alternate keys load at class initialization, the primary keys
 * on the first getPrimaryKeys call, and getNotNullFields copies both into a new list each time.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class CIM_PhysicalMedia extends DataBean implements MxIdentifiable {

	/**
	 * Shared and returned by reference, so edits by a caller reach every CIM_PhysicalMedia
	 * instance.
	 */
	private static ArrayList pk = new ArrayList(5);
	private static ArrayList ak = new ArrayList(5);
	/**
	 * No code here adds to this list; getForeignKeys hands back the same shared, initially empty,
	 * instance.
	 */
	private static ArrayList fk = new ArrayList(5);

	static {
		ak.add("tag");
		ak.add("creationClassName");
	}

	private Long physicalMedia_LUID;
	private Long nodeID;
	private Long snapshotID;
	private String description;
	private String name;
	private String tag;
	private String creationClassName;
	private String manufacturer;
	private String model;
	private String serialNumber;
	private String version;
	private String otherIdentifyingInfo;
	private Boolean removable;
	private Boolean hotSwappable;
	/**
	 * Long wrapper: null means not set, which is distinct from a capacity of 0.
	 */
	private Long capacity;
	/**
	 * Stored as a raw Short code; this class attaches no meaning to the values.
	 */
	private Short mediaType;

	/**
	 * Returns the classId.
	 * 
	 * @return int
	 */
	public int getClassID() {
		// Fixed class number 516, next to 515 returned by CIM_PhysicalElement.
		return 516;
	}

	public String getClassIndexId() {
		return "CIM_PhysicalMedia";
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#getPrimaryKeys()
	 */

	@Override
	public ArrayList getPrimaryKeys() {
		// Loaded lazily: the first caller adds nodeID, snapshotID and physicalMedia_LUID, and the
		// non-empty check stops later calls from adding them again.
		if (pk.isEmpty()) {
			pk.add("nodeID");
			pk.add("snapshotID");
			pk.add("physicalMedia_LUID");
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
		// Names the property that holds the generated key; it is also the third primary-key name.
		return "physicalMedia_LUID";
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#getNotNullFields()
	 */
	@Override
	public ArrayList getNotNullFields() {

		// Yields tag, creationClassName, nodeID, snapshotID, physicalMedia_LUID; the returned list
		// is new, so changing it leaves the shared key lists alone.
		ArrayList ret = new ArrayList();
		ret.addAll(getAlternateKeys());
		ret.addAll(getPrimaryKeys());
		return ret;
	}

	public Long getPhysicalMedia_LUID() {
		return physicalMedia_LUID;
	}

	public void setPhysicalMedia_LUID(Long value) {
		this.physicalMedia_LUID = value;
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

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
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

	public void setOtherIdentifyingInfo(String otherIdentifyingInfo) {
		this.otherIdentifyingInfo = otherIdentifyingInfo;
	}

	public String getOtherIdentifyingInfo() {
		return this.otherIdentifyingInfo;
	}

	public void setRemovable(Boolean removable) {
		this.removable = removable;
	}

	public Boolean getRemovable() {
		return this.removable;
	}

	public void setHotSwappable(Boolean hotSwappable) {
		this.hotSwappable = hotSwappable;
	}

	public Boolean getHotSwappable() {
		return this.hotSwappable;
	}

	public void setCapacity(Long capacity) {
		this.capacity = capacity;
	}

	public Long getCapacity() {
		return this.capacity;
	}

	public void setMediaType(Short mediaType) {
		this.mediaType = mediaType;
	}

	public Short getMediaType() {
		return this.mediaType;
	}
	
}
