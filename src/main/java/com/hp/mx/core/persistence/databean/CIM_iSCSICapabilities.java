/*
 * Holds the properties of an iSCSI capabilities record and reports its key fields to callers as
 * lists of field names. The primary key is nodeID, snapshotID and the LUID, the alternate key is
 * instanceID, and the foreign-key list stays empty. The key lists are static, so every instance
 * shares them, and getNotNullFields merges them into a new list on each call. Authentication
 * method codes are turned into labels through two parallel static arrays.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class CIM_iSCSICapabilities extends DataBean implements MxIdentifiable {
	/**
	 * Shared by every instance and filled on the first getPrimaryKeys call rather than at class
	 * load.
	 */
	private static ArrayList pk = new ArrayList(5);

	/**
	 * Filled by the static initializer below, which can run only after this declaration because
	 * static initializers run in textual order.
	 */
	private static ArrayList ak = new ArrayList(5);

	private static ArrayList fk = new ArrayList(5);

	private Long iSCSICapabilities_LUID;

	private Long nodeID;

	private Long snapshotID;

	public int getClassID() {
		return 591;
	}

	public String getClassIndexId() {
		return "CIM_iSCSICapabilities";
	}

	/**
	 * Returns the shared static list itself, so a caller that edits it changes the keys for every
	 * instance; the isEmpty guard stops repeated calls from adding the names twice.
	 */
	public ArrayList getPrimaryKeys() {
		if (pk.isEmpty()) {
			pk.add("nodeID");
			pk.add("snapshotID");
			pk.add("iSCSICapabilities_LUID");
		}

		return pk;
	}

	public ArrayList getAlternateKeys() {
		return ak;
	}

	public ArrayList getForeignKeys() {
		return fk;
	}

	public String generatedKeyField() {
		return "iSCSICapabilities_LUID";
	}

	public ArrayList getNotNullFields() {
		ArrayList ret = new ArrayList();
		ret.addAll(getPrimaryKeys());
		ret.addAll(getAlternateKeys());

		return ret;
	}

	public Long getISCSICapabilities_LUID() {
		return iSCSICapabilities_LUID;
	}

	public void setISCSICapabilities_LUID(Long value) {
		this.iSCSICapabilities_LUID = value;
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

	private String elementName;

	private String instanceID;

	private Byte minimumSpecificationVersionSupported;

	private Byte maximumSpecificationVersionSupported;

	private Short[] authenticationMethodsSupported;

	private static String[] authenticationMethodsSupportedValueMap = { "2",
			"3", "4", "5" };

	private static String[] authenticationMethodsSupportedValues = { "", "",
			"(None", "SRP", "CHAP", "Kerberos" };

	static {

		ak.add("instanceID");

	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getElementName() {
		return this.elementName;
	}

	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	public String getInstanceID() {
		return this.instanceID;
	}

	public void setMinimumSpecificationVersionSupported(
			Byte minimumSpecificationVersionSupported) {
		this.minimumSpecificationVersionSupported = minimumSpecificationVersionSupported;
	}

	public Byte getMinimumSpecificationVersionSupported() {
		return this.minimumSpecificationVersionSupported;
	}

	public void setMaximumSpecificationVersionSupported(
			Byte maximumSpecificationVersionSupported) {
		this.maximumSpecificationVersionSupported = maximumSpecificationVersionSupported;
	}

	public Byte getMaximumSpecificationVersionSupported() {
		return this.maximumSpecificationVersionSupported;
	}

	public void setAuthenticationMethodsSupported(
			Short[] authenticationMethodsSupported) {
		this.authenticationMethodsSupported = authenticationMethodsSupported;
	}

	public Short[] getAuthenticationMethodsSupported() {
		return this.authenticationMethodsSupported;
	}

	/**
	 * Looks up position in the value map, parses that entry, and uses the number as an index into
	 * the label array; position 1 gives "3", which selects "SRP". A null position, or one outside
	 * 0 to 3, throws; an entry that fails to parse leaves index 0, which returns the empty first
	 * label.
	 */
	public String getAuthenticationMethodsSupportedStringValue(Short position) {
		String pos = authenticationMethodsSupportedValueMap[position.intValue()];
		int index = 0;
		try {
			index = Integer.parseInt(pos);
		} catch (Exception e) {
		}
		return authenticationMethodsSupportedValues[index];
	}

}
