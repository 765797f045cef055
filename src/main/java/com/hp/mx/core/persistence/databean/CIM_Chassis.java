/*
 * Holds one chassis row as a plain bean whose static key lists tell the persistence layer which
 * properties identify it. The lists are shared by every instance: ak is filled when the class
 * loads, pk on the first getPrimaryKeys call, and fk stays empty. getNotNullFields joins the
 * alternate and primary key names, so a chassis needs its class name, tag, node, snapshot and
 * LUID.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Mapping of the CIM chassis class, keyed by node, snapshot and a generated LUID, with
 * creationClassName and tag as alternate key. The dc_System* fields name the computer system the
 * chassis belongs to.
 */
public class CIM_Chassis extends DataBean implements MxIdentifiable {

    /**
     * Filled lazily by getPrimaryKeys and then shared by all instances.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    /**
     * Nothing in this class adds to fk, so getForeignKeys returns an empty list.
     */
    private static ArrayList fk = new ArrayList(5);

    static {
        ak.add("creationClassName");
        ak.add("tag");
    }

    /**
     * Last part of the primary key, after nodeID and snapshotID.
     */
    private Long    chassis_LUID;
    private Long    nodeID;		// foreign key
    private Long    snapshotID;	// foreign key

    /**
     * A fixed class ID, not one assigned at run time as for plug-in classes.
     */
    public int getClassID() { return 502; }

    public String getClassIndexId() {
    	return "CIM_Chassis";
    }

    public ArrayList getPrimaryKeys() {
        // Adds the names only while the list is empty, so repeated calls do not duplicate them.
        if(pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("chassis_LUID");
        }
        // The shared list itself is returned; changing it changes the keys seen by every instance.
        return pk;
    }

    public ArrayList getAlternateKeys() { return ak; }

    public ArrayList getForeignKeys() { return fk; }

    public String generatedKeyField() { return "chassis_LUID"; }

    /**
     * Alternate keys first, then primary keys; a new list each call.
     */
    public ArrayList getNotNullFields() {
        // Here the result has five names: creationClassName, tag, nodeID, snapshotID,
        // chassis_LUID.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

	// getter/setter methods specific to this table begin here

    public Long getChassis_LUID() { return chassis_LUID; }
    public void setChassis_LUID(Long value) { chassis_LUID = value; }

    public Long getNodeID() { return nodeID; }
    public void setNodeID(Long nodeID) { this.nodeID = nodeID; }

    public Long getSnapshotID() { return snapshotID; }
    public void setSnapshotID(Long snapshotID) { this.snapshotID = snapshotID; }

    private String creationClassName;
    public void setCreationClassName(String creationClassName) { this.creationClassName = creationClassName; }
    public String getCreationClassName() { return creationClassName; }

    /**
     * Second alternate key field; with creationClassName it identifies the chassis within a node
     * and snapshot.
     */
    private String tag;
    public void setTag(String tag) { this.tag = tag; }
    public String getTag() { return tag; }

    private String name;
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    private String model;
    public void setModel(String model) { this.model = model; }
    public String getModel() { return model; }

    private String serialNumber;
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getSerialNumber() { return serialNumber; }

    private String otherIdentifyingInfo;
    public void setOtherIdentifyingInfo(String otherIdentifyingInfo) { this.otherIdentifyingInfo = otherIdentifyingInfo; }
    public String getOtherIdentifyingInfo() { return otherIdentifyingInfo; }

    private Short chassisTypes;
    public void setChassisTypes(Short chassisTypes) { this.chassisTypes = chassisTypes; }
    public Short getChassisTypes() { return chassisTypes; }

    private String typeDescriptions;
    public void setTypeDescriptions(String typeDescriptions) { this.typeDescriptions = typeDescriptions; }
    public String getTypeDescriptions() { return typeDescriptions; }

    /**
     * Neither dc_System field is in the key lists, so a chassis row can be stored without them.
     */
    private String dc_SystemCreationClassName;
    public void setDc_SystemCreationClassName(String dc_SystemCreationClassName) { this.dc_SystemCreationClassName = dc_SystemCreationClassName; }
    public String getDc_SystemCreationClassName() { return dc_SystemCreationClassName; }

    private String dc_SystemName;
    public void setDc_SystemName(String dc_SystemName) { this.dc_SystemName = dc_SystemName; }
    public String getDc_SystemName() { return dc_SystemName; }
}
