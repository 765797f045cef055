/*
 * Holds one virtual-machine host record as a mutable bean with public fields, accessors, and fixed
 * key and class metadata. Its key is the node and snapshot pair plus HPVM_Host_LUID, with name as
 * the only alternate key. The key methods return newly built lists of field-name strings, and
 * getNotNullFields concatenates them with the primary keys first.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Abstraction of the table HPVM_Host.
 * 
 */

public class HPVM_Host extends DataBean implements MxIdentifiable {

    /**
     * Repeated as a string in both getPrimaryKeys and generatedKeyField.
     */
    public Long HPVM_Host_LUID;

    public Long nodeID;

    public Long snapshotID;

    public String name;

    public String  HPVMVersion;

    public String UUID;
    
    public String VMHostIPAddress;
    
    public String VMHostUUID;
    
    public String VMHostMachineUUID;
    
    public int getClassID() 
    {
        return 611;
    }

    /**
     * Returns this fixed string, which differs from the class name.
     */
    public String getClassIndexId() 
    {
        return "HPVM_HOST";
    }

    public String generatedKeyField() {
        return "HPVM_Host_LUID";
    }

    /**
     * Order is nodeID, snapshotID, HPVM_Host_LUID.
     */
    public ArrayList getPrimaryKeys() {
        ArrayList pk = new ArrayList(3);
        pk.add("nodeID");
        pk.add("snapshotID");
        pk.add("HPVM_Host_LUID");
        return pk;
    }

    public ArrayList getAlternateKeys() {
        ArrayList ak = new ArrayList(1);
        ak.add("name");
        return ak;
    }
    
    /**
     * Gives nodeID, snapshotID, HPVM_Host_LUID, name, in that order.
     */
    public ArrayList getNotNullFields() {
        ArrayList ret = new ArrayList();
        ret.addAll(getPrimaryKeys());
        ret.addAll(getAlternateKeys());
        return ret;
    }

    public Long getHPVM_Host_LUID() {
        return HPVM_Host_LUID;
    }

    public void setHPVM_Host_LUID(Long HPVM_Host_LUID) {
        this.HPVM_Host_LUID = HPVM_Host_LUID;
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

    public String getHPVMVersion() {
        return HPVMVersion;
    }

    public void setHPVMVersion(String HPVMVersion) {
        this.HPVMVersion = HPVMVersion;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getVMHostMachineUUID() {
        return VMHostMachineUUID;
    }

    public void setVMHostMachineUUID(String VMHostMachineUUID) {
        this.VMHostMachineUUID = VMHostMachineUUID;
    }

    public String getVMHostIPAddress() {
        return VMHostIPAddress;
    }

    public void setVMHostIPAddress(String VMHostIPAddress) {
        this.VMHostIPAddress = VMHostIPAddress;
    }
    


}
