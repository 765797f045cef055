package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Mapping of the CIM logical port group class (for a Fibre Channel HBA the group of its ports,
 * named by the node WWN), keyed by node, snapshot and a generated LUID, with instanceID as
 * alternate key.
 */
public class CIM_LogicalPortGroup extends DataBean implements MxIdentifiable {

    /**
     * Static and shared by all instances; the getters hand out these same list objects, so callers
     * must leave them unchanged.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    private static ArrayList fk = new ArrayList(5);

    static {
        // The only alternate key, so instanceID must be set while name and elementName may be
        // null.
        ak.add("instanceID");
    }

    private Long    logicalPortGroup_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    /**
     * Fixed class ID, below the plug-in range above 900 assigned by DataOperations.
     */
    public int getClassID() { return 594; }

    public String getClassIndexId() {
    	return "CIM_LogicalPortGroup";
    }

    public ArrayList getPrimaryKeys() {
        // Filled once on the first call; the non-empty check keeps later calls from adding the
        // names again.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("logicalPortGroup_LUID");
        }
        return pk;
    }

    public ArrayList getAlternateKeys() { return ak; }

    public ArrayList getForeignKeys() { return fk; }

    public String generatedKeyField() { return "logicalPortGroup_LUID"; }

    /**
     * Alternate keys first, then primary keys; a new list each call.
     */
    public ArrayList getNotNullFields() {
        // Example: instanceID, nodeID, snapshotID, logicalPortGroup_LUID, in a new list each time.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

	// getter/setter methods specific to this table begin here

    public Long getLogicalPortGroup_LUID() { return logicalPortGroup_LUID; }
    public void setLogicalPortGroup_LUID(Long value) { logicalPortGroup_LUID = value; }

    public Long getNodeID() { return nodeID; }
    public void setNodeID(Long nodeID) { this.nodeID = nodeID; }

    public Long getSnapshotID() { return snapshotID; }
    public void setSnapshotID(Long snapshotID) { this.snapshotID = snapshotID; }

    private String instanceID;
    public void setInstanceID(String instanceID) { this.instanceID = instanceID; }
    public String getInstanceID() { return instanceID; }

    private String elementName;
    public void setElementName(String elementName) { this.elementName = elementName; }
    public String getElementName() { return elementName; }

    private String name;
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    private String nameFormat;
    public void setNameFormat(String nameFormat) { this.nameFormat = nameFormat; }
    public String getNameFormat() { return nameFormat; }
}
