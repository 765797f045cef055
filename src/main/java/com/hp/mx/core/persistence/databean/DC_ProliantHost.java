/*
 * Holds one host record keyed by nodeID, snapshotID and the LUID, with the system creation class
 * name and the system name as a two-part alternate key. The other fields are status, identity and
 * timing properties, all stored as given with no checks or conversion. Each key method builds a
 * fresh list on every call, so a caller may edit the result, and getNotNullFields joins the
 * primary and alternate lists. The fields are public and also have getters and setters.
 */
package com.hp.mx.core.persistence.databean;

/**
* The DC_ProliantHost table is used to hold the properties of a HP Proliant host.
*/

public class DC_ProliantHost extends DataBean implements com.hp.mx.core.objectmodel.MxIdentifiable {


    public Long proliantHost_LUID;
    
    public Long nodeID;
    
    public Long snapshotID;
    
    public String overallCondition;
    
    /**
     * Kept as a single String; nothing here splits or parses it.
     */
    public String MIBStatusArray;
    
    public String GUID;
    
    /**
     * Boxed Integer, so it can hold null; no port range is checked here.
     */
    public Integer webManagementPort;
    
    public String ASRStatus;
    
    public Integer systemID;
    
    /**
     * Shows the role of this host.
     */
    public String serverRole;
    
    public String serverRoleDetail;
    
    /**
     * Stored as a raw Long; no unit or conversion is applied here.
     */
    public Long configChangeDate;
    
    /**
     * Shows the system uptime value for the given host.
     */
    public Long systemUptime;
    
    public String dc_SystemCreationClassName;
    
    /**
     * Part of the alternate key for the DC_ProliantHost table.
     */
    public String dc_SystemName;

    public int getClassID() {
        return 526;
    }

    public String getClassIndexId() {
        return "DC_ProliantHost";
    }

    /**
     * Builds a new list on each call in the order nodeID, snapshotID, proliantHost_LUID; the last
     * entry is also the name that generatedKeyField returns.
     */
    public java.util.ArrayList getPrimaryKeys() {
        java.util.ArrayList pk = new java.util.ArrayList(3);
        pk.add("nodeID");
        pk.add("snapshotID");
        pk.add("proliantHost_LUID");
        return pk;
    }

    /**
     * Builds two names in a fixed order, creation class name first and system name second, which
     * exactly fills the initial capacity of 2.
     */
    public java.util.ArrayList getAlternateKeys() {
        java.util.ArrayList ak = new java.util.ArrayList(2);
        ak.add("dc_SystemCreationClassName");
        ak.add("dc_SystemName");
        return ak;
    }

    /**
     * Yields five names: the three primary-key fields followed by dc_SystemCreationClassName and
     * dc_SystemName.
     */
    public java.util.ArrayList getNotNullFields() {
        java.util.ArrayList ret = new java.util.ArrayList();
        ret.addAll(getPrimaryKeys());
        ret.addAll(getAlternateKeys());
        return ret;
    }

    /**
     * Returns the same string that getPrimaryKeys places last, so the two methods must be changed
     * together if the LUID field is renamed.
     */
    public java.lang.String generatedKeyField() {
        return "proliantHost_LUID";
    }

    public Long getProliantHost_LUID() {
        return proliantHost_LUID;
    }

    public void setProliantHost_LUID(Long proliantHost_LUID) {
        this.proliantHost_LUID = proliantHost_LUID;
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

    public String getOverallCondition() {
        return overallCondition;
    }

    public void setOverallCondition(String overallCondition) {
        this.overallCondition = overallCondition;
    }

    public String getMIBStatusArray() {
        return MIBStatusArray;
    }

    public void setMIBStatusArray(String MIBStatusArray) {
        this.MIBStatusArray = MIBStatusArray;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public Integer getWebManagementPort() {
        return webManagementPort;
    }

    public void setWebManagementPort(Integer webManagementPort) {
        this.webManagementPort = webManagementPort;
    }

    public String getASRStatus() {
        return ASRStatus;
    }

    public void setASRStatus(String ASRStatus) {
        this.ASRStatus = ASRStatus;
    }

    public Integer getSystemID() {
        return systemID;
    }

    public void setSystemID(Integer systemID) {
        this.systemID = systemID;
    }

    public String getServerRole() {
        return serverRole;
    }

    public void setServerRole(String serverRole) {
        this.serverRole = serverRole;
    }

    public String getServerRoleDetail() {
        return serverRoleDetail;
    }

    public void setServerRoleDetail(String serverRoleDetail) {
        this.serverRoleDetail = serverRoleDetail;
    }

    public Long getConfigChangeDate() {
        return configChangeDate;
    }

    public void setConfigChangeDate(Long configChangeDate) {
        this.configChangeDate = configChangeDate;
    }

    public Long getSystemUptime() {
        return systemUptime;
    }

    public void setSystemUptime(Long systemUptime) {
        this.systemUptime = systemUptime;
    }

    /**
     * Shows the host classname.
     */
    public String getDc_SystemCreationClassName() {
        return dc_SystemCreationClassName;
    }

    public void setDc_SystemCreationClassName(String dc_SystemCreationClassName) {
        this.dc_SystemCreationClassName = dc_SystemCreationClassName;
    }

    public String getDc_SystemName() {
        return dc_SystemName;
    }

    public void setDc_SystemName(String dc_SystemName) {
        this.dc_SystemName = dc_SystemName;
    }

}
