/*
 * Carries one HPUX_BaseKernelParameter record in public fields, each also reachable through a
 * getter and setter, and describes its keys to the persistence layer. Unlike Devices, it builds a
 * new key list on every call, so callers can change a returned list without affecting later calls.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Data bean for class 'HPUX_BaseKernelParameter'.
 */
public class HPUX_BaseKernelParameter extends DataBean implements
        MxIdentifiable {
    
    /**
     * Boxed like the other numeric fields, so a key can be null until it is set.
     */
    public Long baseKernelParameter_LUID;

    public Long nodeID;

    public Long snapshotID;

    public Integer baseKernelParameterID;

    public String settingID;

    public String currentValue;

    public int getClassID() {
        // A fixed number for this class; it is not derived from any field.
        return 527;
    }
    
    public String getClassIndexId() {
        return "HPUX_BaseKernelParameter";
    }

    @Override
    public ArrayList getPrimaryKeys() {
        // Three fields form the primary key, in this order; the last of them is also the generated
        // key field.
        ArrayList pk = new ArrayList(3);
        pk.add("nodeID");
        pk.add("snapshotID");
        pk.add("baseKernelParameter_LUID");
        return pk;
    }

    @Override
    public ArrayList getAlternateKeys() {
        ArrayList ak = new ArrayList(1);
        ak.add("baseKernelParameterID");
        return ak;
    }

    @Override
    public ArrayList getNotNullFields() {
        // Alternate key first, then primary keys, giving baseKernelParameterID, nodeID,
        // snapshotID, baseKernelParameter_LUID.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

    @Override
    public String generatedKeyField() {
        return "baseKernelParameter_LUID";
    }

    public Long getBaseKernelParameter_LUID() {
        return baseKernelParameter_LUID;
    }

    public void setBaseKernelParameter_LUID(Long baseKernelParameter_LUID) {
        this.baseKernelParameter_LUID = baseKernelParameter_LUID;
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

    public Integer getBaseKernelParameterID() {
        return baseKernelParameterID;
    }

    public void setBaseKernelParameterID(Integer baseKernelParameterID) {
        this.baseKernelParameterID = baseKernelParameterID;
    }

    public String getSettingID() {
        return settingID;
    }

    public void setSettingID(String settingID) {
        this.settingID = settingID;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }
    
}
