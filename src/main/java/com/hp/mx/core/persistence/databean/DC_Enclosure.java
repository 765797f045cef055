/*
 * Holds one blade-enclosure record: nodeID, snapshotID and the LUID as primary key, tag as
 * alternate key, and the enclosure's size, address and fuse properties. Unlike the CIM beans in
 * this package, nothing here is static and each key method builds a fresh list on every call, so a
 * caller may change the list it receives. Every field is public and also has a getter and setter,
 * and both routes reach the same value.
 */
package com.hp.mx.core.persistence.databean;

/**
 *  The DC_Enclosure table is used to hold configuration properties for Server
 *  Blade Enclosures.  This does not include the blades that are in the enclosure.
 */

public class DC_Enclosure extends DataBean implements com.hp.mx.core.objectmodel.MxIdentifiable {
    public Long enclosure_LUID;
    
    public Long nodeID;
    
    public Long snapshotID;
    
    public String tag;
    
    /**
     * Boxed Integer, so the value can be null; neither blade count is range-checked here.
     */
    public Integer dc_EnclosureMaxNumBladesX;
    
    public Integer dc_EnclosureMaxNumBladesY;
    
    public Integer dc_Address;
    
    /**
     * Both fuse fields are free-form strings stored as given; no values are checked or converted
     * here.
     */
    public String dc_FuseCondition;
    
    public String dc_FusePresent;

    public int getClassID() {
        return 547;
    }

    public String getClassIndexId() {
        return "DC_Enclosure";
    }

    /**
     * Builds a new list of three names on each call; the last one matches the name that
     * generatedKeyField returns.
     */
    public java.util.ArrayList getPrimaryKeys() {
        java.util.ArrayList pk = new java.util.ArrayList(3);
        pk.add("nodeID");
        pk.add("snapshotID");
        pk.add("enclosure_LUID");
        return pk;
    }

    /**
     * A single name, tag, returned in a new list, so changing it does not affect later calls.
     */
    public java.util.ArrayList getAlternateKeys() {
        java.util.ArrayList ak = new java.util.ArrayList(3);
        ak.add("tag");
        return ak;
    }

    /**
     * Joins both key lists as [nodeID, snapshotID, enclosure_LUID, tag]; this class defines no
     * foreign-key method.
     */
    public java.util.ArrayList getNotNullFields() {
        java.util.ArrayList ret = new java.util.ArrayList();
        ret.addAll(getPrimaryKeys());
        ret.addAll(getAlternateKeys());
        return ret;
    }

    public java.lang.String generatedKeyField() {
        return "enclosure_LUID";
    }

    public Long getEnclosure_LUID() {
        return enclosure_LUID;
    }

    public void setEnclosure_LUID(Long enclosure_LUID) {
        this.enclosure_LUID = enclosure_LUID;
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

    /**
     * Gets the tag for the server blade enclosure.
     * @return the tag of the Server Blade Enclosure
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the tag for the server blade enclosure.
     * @param tag the tag of the Server Blade Enclosure
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getDc_EnclosureMaxNumBladesX() {
        return dc_EnclosureMaxNumBladesX;
    }

    public void setDc_EnclosureMaxNumBladesX(Integer dc_EnclosureMxNumBladesX) {
        this.dc_EnclosureMaxNumBladesX = dc_EnclosureMxNumBladesX;
    }

    public Integer getDc_EnclosureMaxNumBladesY() {
        return dc_EnclosureMaxNumBladesY;
    }

    public void setDc_EnclosureMaxNumBladesY(Integer dc_EnclosureMaxNumBladesY) {
        this.dc_EnclosureMaxNumBladesY = dc_EnclosureMaxNumBladesY;
    }

    public Integer getDc_Address() {
        return dc_Address;
    }

    public void setDc_Address(Integer dc_Address) {
        this.dc_Address = dc_Address;
    }

    public String getDc_FuseCondition() {
        return dc_FuseCondition;
    }

    public void setDc_FuseCondition(String dc_FuseCondition) {
        this.dc_FuseCondition = dc_FuseCondition;
    }

    public String getDc_FusePresent() {
        return dc_FusePresent;
    }

    public void setDc_FusePresent(String dc_FusePresent) {
        this.dc_FusePresent = dc_FusePresent;
    }
}
