/*
 * Describes one cluster member record: public fields with accessors, plus methods giving the class
 * number, index name, generated key and key field names. Key lists are built anew on each call.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class HP_Node
extends DataBean
implements MxIdentifiable
{
	public Long HPNode_LUID;
	public Long nodeID;
	public Long snapshotID;
	public String name;
	public Integer memberID;
	public String memberName;
	
	public int getClassID() {
		return 550;
	}
	
	public String getClassIndexId() {
		// The string differs from the class name; the key list and generated key still use
		// HPNode_LUID.
		return "HP_Cluster";
	}
	
	public String generatedKeyField() {
		return "HPNode_LUID";
	}

	public ArrayList getPrimaryKeys() {
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("HPNode_LUID");
		return pk;
	}

	public ArrayList getAlternateKeys() {
		ArrayList ak = new ArrayList(1);
		ak.add("memberID");
		return ak;
	}
	
	/**
	 * Alternate keys come first here, giving [memberID, nodeID, snapshotID, HPNode_LUID].
	 */
	public ArrayList getNotNullFields() {
		ArrayList ret = new ArrayList();
		ret.addAll(this.getAlternateKeys());
		ret.addAll(this.getPrimaryKeys());
		return ret;
	}

	public Long getHPNode_LUID() {
		return this.HPNode_LUID;
	}

	public void setHPNode_LUID(Long node_LUID) {
		this.HPNode_LUID = node_LUID;
	}

	public Long getNodeID() {
		return this.nodeID;
	}

	public void setNodeID(Long nodeID) {
		this.nodeID = nodeID;
	}

	public Long getSnapshotID() {
		return this.snapshotID;
	}

	public void setSnapshotID(Long snapshotID) {
		this.snapshotID = snapshotID;
	}
	
	public void setMemberID(Integer id) {
        memberID = id;
    }
	
	public Integer getMemberID() {
        return this.memberID;
    }

	/**
	 * The parameter is called name but it fills memberName; the name field is set only by setName.
	 */
	public void setMemberName(String name) {
        memberName = name;
    }
	
	public String getMemberName() {
        return this.memberName;
    }

	public void setName(String name) {
		this.name = name;
	}
	
	 public String getName() {
        return this.name;
    }
}
