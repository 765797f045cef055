/*
 * Maps one cluster row for DataBean persistence. The primary key combines nodeID, snapshotID and
 * the generated HPCluster_LUID. Each key method builds a new list on every call, so a caller may
 * modify the result without affecting other beans. The fields are public and also exposed through
 * accessors.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * DataBean class prototype.
 */
public class HP_Cluster extends DataBean implements MxIdentifiable
{
	public Long HPCluster_LUID;
	public Long nodeID;
	public Long snapshotID;
	public Long membershipIncarnation;
	public String name;
	public String interconnect;
	public String dc_types;

	public int getClassID() {return 550;};
	public String getClassIndexId() {return "HP_Cluster";};

	//HP_Cluster control key field in the table
	public String generatedKeyField() {
		return "HPCluster_LUID";
	}

	//HP_Cluster primary keys in the table
	public ArrayList getPrimaryKeys() {
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("HPCluster_LUID");
		return pk;
	}

	//HP_Cluster alternal keys in the table
	public ArrayList getAlternateKeys() {
		// A cluster has no alternate key, so the not-null list reduces to the primary keys.
		return new ArrayList();
	}

	/**
	 * Alternate keys come first, then primary keys, giving [nodeID, snapshotID, HPCluster_LUID]
	 * because the alternate list is empty.
	 */
	public ArrayList getNotNullFields() {
		ArrayList ret=new ArrayList();
		ret.addAll(this.getAlternateKeys());
		ret.addAll(this.getPrimaryKeys());
		return ret;
	}

	public Long getHPCluster_LUID() {
		return HPCluster_LUID;
	}

	public void setHPCluster_LUID(Long cluster_LUID) {
		HPCluster_LUID = cluster_LUID;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getMembershipIncarnation() {
		return membershipIncarnation;
	}

	public void setMembershipIncarnation(Long membershipIncarnation) {
		this.membershipIncarnation = membershipIncarnation;
	}

	public String getDc_types() {
		return dc_types;
	}

	public void setDc_types(String dc_types) {
		this.dc_types = dc_types;
	}

	public String getInterconnect() {
		return interconnect;
	}

	public void setInterconnect(String interconnect) {
		this.interconnect = interconnect;
	}
}
