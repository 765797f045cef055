/*
 * Holds one virtual-machine guest record as a mutable bean with public fields, getter and setter
 * pairs, and fixed metadata naming its key fields. Its key is the node and snapshot pair plus
 * HPVM_Guest_LUID, and name is its only alternate key. Each key method returns a newly built list
 * of field-name strings, and getNotNullFields concatenates the primary list and then the alternate
 * list. Numeric values are stored as boxed Short, Long or Float, with separate Short fields
 * holding unit codes whose meanings are not defined here.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Abstraction of the table HPVM_Guest.
 * 
 */
public class HPVM_Guest extends DataBean implements MxIdentifiable {

    /**
     * Upper-case field name that is repeated verbatim in generatedKeyField and getPrimaryKeys.
     */
    public Long HPVM_Guest_LUID;

    public Long nodeID;

    public Long snapshotID;

    public String name;

    public String hostUUID;

    /**
     * Boxed Short, so it holds values from -32768 to 32767; a larger int must be range-checked
     * before it is boxed.
     */
    public Short guestID;

    public Short expectedOperatingSystemType;

    public Short processorCount;

    public String elementName;

    /**
     * The raw amount only; memorySizeUnits is kept separately, and nothing here converts between
     * them.
     */
    public Long memorySize;

    public Short memorySizeUnits;
    
    /**
     * Float values with their own Short unit and sub-unit fields; no scaling between them is done
     * in this class.
     */
    public Float processorEntitlement;

    public Float processorSpeed;

    public Short processorEntitlementUnits;

    public Short processorEntitlementSubUnits;
    
    /**
     * r_MemorySize and r_CPUEntitlement are held as Strings, independent of the numeric memorySize
     * and processorEntitlement fields; nothing keeps the two forms in step.
     */
    public String r_MemorySize;

    public String r_CPUEntitlement;

    public int getClassID() 
    {
        return 612;
    }

    /**
     * Returns this exact string, which is not the simple class name, so it cannot be derived from
     * getClass().
     */
    public String getClassIndexId() 
    {
        return "HPVM_HPVM_GUEST";
    }

    public String generatedKeyField() {
        return "HPVM_Guest_LUID";
    }
    
    /**
     * Order is nodeID, snapshotID, HPVM_Guest_LUID.
     */
    public ArrayList getPrimaryKeys() {
        ArrayList pk = new ArrayList(3);
        pk.add("nodeID");
        pk.add("snapshotID");
        pk.add("HPVM_Guest_LUID");
        return pk;
    }

    public ArrayList getAlternateKeys() {
        ArrayList ak = new ArrayList(1);
        ak.add("name");
        return ak;
    }
    
    /**
     * Gives nodeID, snapshotID, HPVM_Guest_LUID, name: four names built fresh on each call.
     */
    public ArrayList getNotNullFields() {
        ArrayList ret = new ArrayList();
        ret.addAll(getPrimaryKeys());
        ret.addAll(getAlternateKeys());
        return ret;
    }

    public Long getHPVM_Guest_LUID() {
        return HPVM_Guest_LUID;
    }

    public void setHPVM_Guest_LUID(Long HPVM_Guest_LUID) {
        this.HPVM_Guest_LUID = HPVM_Guest_LUID;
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

    public Short getGuestID() {
        return guestID;
    }

    public void setGuestID(Short guestID) {
        this.guestID = guestID;
    }
    
    public String getHostUUID() {
        return hostUUID;
    }

    public void setHostUUID(String hostUUID) {
        this.hostUUID = hostUUID;
    }

    public Short getExpectedOperatingSystemType() {
        return expectedOperatingSystemType;
    }

    public void setExpectedOperatingSystemType(Short expectedOperatingSystemType) {
        this.expectedOperatingSystemType = expectedOperatingSystemType;
    }

    public Short getProcessorCount() {
        return processorCount;
    }

    public void setProcessorCount(Short processorCount) {
        this.processorCount = processorCount;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public Long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(Long memorySize) {
        this.memorySize = memorySize;
    }

    public Short getMemorySizeUnits() {
        return memorySizeUnits;
    }

    public void setMemorySizeUnits(Short memorySizeUnits) {
        this.memorySizeUnits = memorySizeUnits;
    }

    public Float getProcessorEntitlement() {
        return processorEntitlement;
    }

    public void setProcessorEntitlement(Float processorEntitlement) {
        this.processorEntitlement = processorEntitlement;
    }

    public Float getProcessorSpeed() {
        return processorSpeed;
    }

    public void setProcessorSpeed(Float processorSpeed) {
        this.processorSpeed = processorSpeed;
    }

    public Short getProcessorEntitlementUnits() {
        return processorEntitlementUnits;
    }

    public void setProcessorEntitlementUnits(Short processorEntitlementUnits) {
        this.processorEntitlementUnits = processorEntitlementUnits;
    }

    public Short getProcessorEntitlementSubUnits() {
        return processorEntitlementSubUnits;
    }

    public void setProcessorEntitlementSubUnits(Short processorEntitlementSubUnits) {
        this.processorEntitlementSubUnits = processorEntitlementSubUnits;
    }
    public String getR_MemorySize() {
        return r_MemorySize;
    }

    public void setR_MemorySize(String r_MemorySize) {
        this.r_MemorySize = r_MemorySize;
    }

    public String getR_CPUEntitlement() {
        return r_CPUEntitlement;
    }

    public void setR_CPUEntitlement(String r_CPUEntitlement) {
        this.r_CPUEntitlement = r_CPUEntitlement;
    }
}
