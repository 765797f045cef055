/*
 * Holds one row of device data in private fields, with a getter and setter for each field, and
 * tells the persistence layer which fields are keys. The key lists are static, so pk, ak and fk
 * are shared by every Devices object. getPrimaryKeys fills pk lazily on its first call, and
 * getNotNullFields builds a fresh list from the other two lists on each call.
 * DataBeanFactory.createDataBean builds beans with Class.newInstance, which uses the no-argument
 * constructor. That leaves every unset field at its Java default: null for the Integer and String
 * fields, zero for the long and int ones.
 */
package com.hp.mx.core.persistence.databean;

import java.util.ArrayList;

/**
 * Data bean for class 'Devices'.
 */
public class Devices extends DataBean {
    /**
     * Shared by all instances. getPrimaryKeys adds deviceKey only while this list is empty, so
     * repeated calls do not add duplicates.
     */
    private static ArrayList pk = new ArrayList(5);

    /**
     * Shared by all instances and returned as is by getAlternateKeys; nothing in this class adds
     * to it.
     */
    private static ArrayList ak = new ArrayList(5);

    /**
     * Shared by all instances and returned as is by getForeignKeys; nothing in this class adds to
     * it.
     */
    private static ArrayList fk = new ArrayList(5);

    /**
     * Boxed so that it can stay null until a value is set; it is both the primary key field and
     * the generated key field.
     */
    private Integer deviceKey;

    private String name;

    private String guid;

    /**
     * A primitive long, like timestamp, so an unset value reads as 0 rather than null.
     */
    private long discovered;

    private String productSubType;

    private int overallStatus;

    private int productType;

    private String productTypeStr;

    private String productName;

    private long timestamp;

    private int lockFlags;

    private String fullDnsname;

    private String mxGuid;

    private String discoveredName;

    private String durableName;

    private String wwName;

    private String subType2;

    private String subType3;

    private String subType4;

    private String subType5;

    private String subType6;

    private String subType7;

    private String subType8;

    /**
     * Sets every field from its argument in declaration order; no argument is checked, so null may
     * be passed for any reference field.
     */
    public Devices(Integer deviceKey, String name, String guid,
            long discovered, String productSubType, int overallStatus,
            int productType, String productTypeStr, String productName,
            long timestamp, int lockFlags, String fullDnsname, String mxGuid,
            String discoveredName, String durableName, String wwName,
            String subType2, String subType3, String subType4,
            String subType5, String subType6, String subType7,
            String subType8) {
        this.deviceKey = deviceKey;
        this.name = name;
        this.guid = guid;
        this.discovered = discovered;
        this.productSubType = productSubType;
        this.overallStatus = overallStatus;
        this.productType = productType;
        this.productTypeStr = productTypeStr;
        this.productName = productName;
        this.timestamp = timestamp;
        this.lockFlags = lockFlags;
        this.fullDnsname = fullDnsname;
        this.mxGuid = mxGuid;
        this.discoveredName = discoveredName;
        this.durableName = durableName;
        this.wwName = wwName;
        this.subType2 = subType2;
        this.subType3 = subType3;
        this.subType4 = subType4;
        this.subType5 = subType5;
        this.subType6 = subType6;
        this.subType7 = subType7;
        this.subType8 = subType8;
    }

    /**
     * The default constructor
     */
    public Devices() {
    }

    /**
     * Same as the full constructor, without name, fullDnsname and mxGuid.
     */
    public Devices(Integer deviceKey, String guid, long discovered,
            String productSubType, int overallStatus, int productType,
            String productTypeStr, String productName, long timestamp,
            int lockFlags, String discoveredName, String durableName,
            String wwName, String subType2, String subType3,
            String subType4, String subType5, String subType6,
            String subType7, String subType8) {
        // name, fullDnsname and mxGuid are not assigned here and stay null unless their setters
        // are called later.
        this.deviceKey = deviceKey;
        this.guid = guid;
        this.discovered = discovered;
        this.productSubType = productSubType;
        this.overallStatus = overallStatus;
        this.productType = productType;
        this.productTypeStr = productTypeStr;
        this.productName = productName;
        this.timestamp = timestamp;
        this.lockFlags = lockFlags;
        this.discoveredName = discoveredName;
        this.durableName = durableName;
        this.wwName = wwName;
        this.subType2 = subType2;
        this.subType3 = subType3;
        this.subType4 = subType4;
        this.subType5 = subType5;
        this.subType6 = subType6;
        this.subType7 = subType7;
        this.subType8 = subType8;
    }

    public Integer getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(Integer deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public long getDiscovered() {
        return discovered;
    }

    public void setDiscovered(long discovered) {
        this.discovered = discovered;
    }

    public String getProductSubType() {
        return productSubType;
    }

    public void setProductSubType(String productSubType) {
        this.productSubType = productSubType;
    }

    public int getOverallStatus() {
        return overallStatus;
    }

    public void setOverallStatus(int overallStatus) {
        this.overallStatus = overallStatus;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductTypeStr() {
        return productTypeStr;
    }

    public void setProductTypeStr(String productTypeStr) {
        this.productTypeStr = productTypeStr;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getLockFlags() {
        return lockFlags;
    }

    public void setLockFlags(int lockFlags) {
        this.lockFlags = lockFlags;
    }

    public String getFullDnsname() {
        return fullDnsname;
    }

    public void setFullDnsname(String fullDnsname) {
        this.fullDnsname = fullDnsname;
    }

    public String getMxGuid() {
        return mxGuid;
    }

    public void setMxGuid(String mxGuid) {
        this.mxGuid = mxGuid;
    }

    public String getDiscoveredName() {
        return discoveredName;
    }

    public void setDiscoveredName(String discoveredName) {
        this.discoveredName = discoveredName;
    }

    public String getDurableName() {
        return durableName;
    }

    public void setDurableName(String durableName) {
        this.durableName = durableName;
    }

    public String getWwName() {
        return wwName;
    }

    public void setWwName(String wwName) {
        this.wwName = wwName;
    }

    public String getSubType2() {
        return subType2;
    }

    public void setSubType2(String subType2) {
        this.subType2 = subType2;
    }

    public String getSubType3() {
        return subType3;
    }

    public void setSubType3(String subType3) {
        this.subType3 = subType3;
    }

    public String getSubType4() {
        return subType4;
    }

    public void setSubType4(String subType4) {
        this.subType4 = subType4;
    }

    public String getSubType5() {
        return subType5;
    }

    public void setSubType5(String subType5) {
        this.subType5 = subType5;
    }

    public String getSubType6() {
        return subType6;
    }

    public void setSubType6(String subType6) {
        this.subType6 = subType6;
    }

    public String getSubType7() {
        return subType7;
    }

    public void setSubType7(String subType7) {
        this.subType7 = subType7;
    }

    public String getSubType8() {
        return subType8;
    }

    public void setSubType8(String subType8) {
        this.subType8 = subType8;
    }

    @Override
    public ArrayList getPrimaryKeys() {
        // The check keeps the shared list from growing on later calls; after the first call it
        // holds deviceKey unless other code has changed the returned list.
        if (pk.isEmpty()) {
            pk.add("deviceKey");
        }
        return pk;
    }
    
    @Override
    public ArrayList getAlternateKeys() {
        // The shared static list is returned, not a copy, so a caller that changes it changes it
        // for every Devices object.
        return ak;
    }
    
    @Override
    public ArrayList getNotNullFields() {
        // A new list on each call, with alternate keys first and then primary keys; with ak as
        // this class leaves it, the result is just deviceKey. Changing the result does not touch
        // the shared lists.
        ArrayList ret = new ArrayList();
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

    @Override
    public String generatedKeyField() {
        // Names the same field as the only entry that getPrimaryKeys adds.
        return "deviceKey";
    }
    
    public ArrayList getForeignKeys() {
        // Returns the shared static list itself, as getAlternateKeys does.
        return fk;
    }

    @Override
    public boolean purgeWithNode() {
        // Answers false for every Devices object, whatever its field values.
        return false;
    }
}
