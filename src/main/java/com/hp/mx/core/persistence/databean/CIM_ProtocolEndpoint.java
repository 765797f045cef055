/*
 * Describes a CIM_ProtocolEndpoint record with class ID 601. It holds two association sets: other
 * endpoints through ActiveConnection, and network ports through DeviceSAPImplementation.
 * getAssociations picks one of these sets by substring matching on the association and class
 * names, and returns an empty set if neither matches. The key lists follow the same static, shared
 * pattern as the other databeans, but getNotNullFields returns null.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.sf.hibernate.LazyInitializationException;

/**
 * Databean for CIM_ProtocolEndpoint, an element that acts as a transaction
 * endpoint for communications over a protocol layer.
 */
public class CIM_ProtocolEndpoint extends DataBean implements MxIdentifiable {
	/**
	 * Shared by all instances and filled on the first getPrimaryKeys call.
	 */
	private static ArrayList pk = new ArrayList(5);

	private static ArrayList ak = new ArrayList(5);

	/**
	 * Nothing adds to this list, so it stays empty.
	 */
	private static ArrayList fk = new ArrayList(5);

	/** @see DataBean#getClassID */
	public int getClassID() {
		return 601;
	}

	public String getClassIndexId() {
		return "CIM_ProtocolEndpoint";
	}

	/** @see DataBean#getPrimaryKeys */
	public ArrayList getPrimaryKeys() {
		// The emptiness check keeps repeated calls from adding the names again.
		if (pk.isEmpty()) {
			pk.add("nodeID");
			pk.add("snapshotID");
			pk.add("protocolEndpoint_LUID");
		}

		return pk;
	}

	/** @see DataBean#getAlternateKeys */
	public ArrayList getAlternateKeys() {
		return ak;
	}

	/** @see DataBean#getForeignKeys */
	public ArrayList getForeignKeys() {
		return fk;
	}

	public String generatedKeyField() {
		return "protocolEndpoint_LUID";
	}

	/**
	 * Returns null, not a list made from the key names.
	 */
	public ArrayList getNotNullFields() {
		return null;
	}

	// LUID keys
	private Long protocolEndpoint_LUID;
	private Long nodeID;
	private Long snapshotID;

	public Long getProtocolEndpoint_LUID() {
		return protocolEndpoint_LUID;
	}

	public void setProtocolEndpoint_LUID(Long value) {
		protocolEndpoint_LUID = value;
	}

	/** @return Returns the nodeID. */
	public Long getNodeID() {
		return nodeID;
	}

	/** @param nodeID
	 *            The nodeID to set. */
	public void setNodeID(Long nodeID) {
		this.nodeID = nodeID;
	}

	/** @return Returns the snapshotID. */
	public Long getSnapshotID() {
		return snapshotID;
	}

	/** @param snapshotID
	 *            The snapshotID to set. */
	public void setSnapshotID(Long snapshotID) {
		this.snapshotID = snapshotID;
	}

	// ActiveConnection association
	private Set activeConnections = new HashSet();
	
	public Set getActiveConnections() {
		return activeConnections;
	}

	public void setActiveConnections(Set activeConnections) {
		this.activeConnections = activeConnections;
	}

	/**
	 * Endpoints connect to other endpoints of the same type, so the set holds CIM_ProtocolEndpoint
	 * objects.
	 */
	public void addActiveConnection(CIM_ProtocolEndpoint activeConnection) {
		this.getActiveConnections().add(activeConnection);
	}

	public void removeActiveConnection(CIM_ProtocolEndpoint activeConnection) {
		this.getActiveConnections().remove(activeConnection);
	}

	// DeviceSAPImplementation association
	private Set networkPorts = new HashSet();
	private String name;
	private String systemCreationClassName;
	private String systemName;
	private String creationClassName;

	private Short protocolIFType;

	// alternate key fields
	static {
		// These run at class load, so the four alternate key names are in place before any
		// instance asks for them.
		ak.add("systemCreationClassName");
		ak.add("systemName");
		ak.add("creationClassName");
		ak.add("name");
	}

	public Set getNetworkPorts() {
		return networkPorts;
	}

	public void setNetworkPorts(Set al) {
		this.networkPorts = al;
	}

	/**
	 * If setNetworkPorts installed null, a new empty set is made first, so the add always has a
	 * set to go into.
	 */
	public void addNetworkPort(CIM_NetworkPort np) {
		if (this.getNetworkPorts() == null) {
			networkPorts = new HashSet();
		}
		this.getNetworkPorts().add(np);
	}

	/**
	 * A null set is treated as having nothing to remove.
	 */
	public void removeNetworkPort(CIM_NetworkPort np) {
		if (this.getNetworkPorts() != null) {
			this.getNetworkPorts().remove(np);
		}
	}

	/**
	 * Leaves the bean holding an empty set either way: an existing set is emptied in place, and a
	 * null one is replaced.
	 */
	public void clearNetworkPorts() {
		if (this.getNetworkPorts() != null) {
			Iterator it = this.getNetworkPorts().iterator();
			while (it.hasNext()) {
				CIM_NetworkPort np = (CIM_NetworkPort) it.next();
				// The iterator removes only non-null entries; the clear call below then removes
				// anything left, such as a null entry.
				if (np != null) {
					it.remove();
				}
			}
			this.getNetworkPorts().clear();
		} else {
			networkPorts = new HashSet();
		}
	}
	
	/**
	 * Matches by substring, and role is not used. For example, ("CIM_DeviceSAPImplementation",
	 * "CIM_LogicalPort", anything) returns networkPorts, and ("CIM_ActiveConnection",
	 * "CIM_ProtocolEndpoint", anything) returns activeConnections.
	 */
	public Set getAssociations(String associationName, String cName,
			String role) throws DataAccessException {
		Set objs = null;
		try {
			// Checking both names for null sends a missing name to the empty-set fallback instead
			// of a null pointer failure.
			if ((cName != null) && (associationName != null)) {
				if (associationName.indexOf("ActiveConnection") != -1) {
					if (cName.indexOf("ProtocolEndpoint") != -1) {
						objs = getActiveConnections();
					}
				} else if (associationName.indexOf("DeviceSAPImplementation") != -1) {
					// Either port class name selects the same networkPorts set.
					if (cName.indexOf("NetworkPort") != -1 || cName.indexOf("LogicalPort") != -1) {
						objs = getNetworkPorts();
					}
				}

			}
		} catch (LazyInitializationException lie) {
			// Wraps the Hibernate lazy-load failure, keeping both names and the original cause.
			throw new DataAccessException("Cannot open association: "
					+ associationName + " to " + cName, lie);
		}

		// Also covers a getter that returns null; the fallback set is new each time and is not
		// stored on the bean.
		if (objs == null) {
			objs = new HashSet();
		}

		return objs;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setSystemCreationClassName(String systemCreationClassName) {
		this.systemCreationClassName = systemCreationClassName;
	}

	public String getSystemCreationClassName() {
		return this.systemCreationClassName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getSystemName() {
		return this.systemName;
	}

	public void setCreationClassName(String creationClassName) {
		this.creationClassName = creationClassName;
	}

	public String getCreationClassName() {
		return this.creationClassName;
	}

	public void setProtocolIFType(Short protocolIFType) {
		this.protocolIFType = protocolIFType;
	}

	public Short getProtocolIFType() {
		return protocolIFType;
	}
}
