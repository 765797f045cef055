package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Mapping of the CIM process class, keyed by node, snapshot and a generated LUID, with the system,
 * operating system and process handle as alternate key.
 */
public class CIM_Process extends DataBean implements MxIdentifiable {

    /**
     * Shared by all instances and returned without copying.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    private static ArrayList fk = new ArrayList(5);

    static {
        // Only three names make up this alternate key, each matching a field below.
        ak.add("CSName");
        ak.add("OSName");
        ak.add("handle");
    }

    private Long    process_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    public int getClassID() { return 519; }

    public String getClassIndexId() {
    	return "CIM_Process";
    }

    public ArrayList getPrimaryKeys() {
        // Filled once, on the first call that finds the shared list empty.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("process_LUID");
        }
        return pk;
    }

    public ArrayList getAlternateKeys() { return ak; }

    public ArrayList getForeignKeys() { return fk; }

    public String generatedKeyField() { return "process_LUID"; }

    /**
     * Alternate keys first, then primary keys; a new list each call.
     */
    public ArrayList getNotNullFields() {
        // For this class the result holds six names: CSName, OSName, handle, nodeID, snapshotID,
        // process_LUID.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

	// getter/setter methods specific to this table begin here

    public Long getProcess_LUID() { return process_LUID; }
    public void setProcess_LUID(Long value) { process_LUID = value; }

    public Long getNodeID() { return nodeID; }
    public void setNodeID(Long nodeID) { this.nodeID = nodeID; }

    public Long getSnapshotID() { return snapshotID; }
    public void setSnapshotID(Long snapshotID) { this.snapshotID = snapshotID; }

    private String CSName;
    public void setCSName(String CSName) { this.CSName = CSName; }
    public String getCSName() { return CSName; }

    private String OSName;
    public void setOSName(String OSName) { this.OSName = OSName; }
    public String getOSName() { return OSName; }

    private String handle;
    public void setHandle(String handle) { this.handle = handle; }
    public String getHandle() { return handle; }

    private Integer priority;
    public void setPriority(Integer priority) { this.priority = priority; }
    public Integer getPriority() { return priority; }
}
