/*
 * Stores one IP route record as a persistence data bean: key columns, next hop, a static-route
 * flag, the owning system and service names, the destination address and mask, the address type
 * and two derived strings. Each field has a plain getter and setter. Static key lists shared by
 * every instance describe the columns: eight alternate keys loaded with the class, three primary
 * keys added on first request, and a foreign-key list that this class leaves empty.
 * getNotNullFields joins the first two into a fresh list.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class CIM_IPRoute extends DataBean implements MxIdentifiable {
    /**
     * Static; it stays empty until the first getPrimaryKeys call on any instance fills it.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    /**
     * No code here adds to this list, so getForeignKeys returns it empty unless a caller changes
     * it.
     */
    private static ArrayList fk = new ArrayList(5);

    public int getClassID() {
        return 508;
    }

    public String getClassIndexId() {
        return "CIM_IPRoute";
    }

    static {
        // These eight names, in this order, form the route's alternate key; getNotNullFields
        // copies them in the same order.
        ak.add("systemCreationClassName");
        ak.add("systemName");
        ak.add("serviceCreationClassName");
        ak.add("serviceName");
        ak.add("creationClassName");
        ak.add("IPDestinationAddress");
        ak.add("IPDestinationMask");
        ak.add("addressType");
    }

    @Override
    public ArrayList getPrimaryKeys() {
        // The emptiness test makes the fill run once. The shared list is returned, so edits by a
        // caller reach every instance.
        if (pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("IPRoute_LUID");
        }

        return pk;
    }

    @Override
    public ArrayList getAlternateKeys() {
        return ak;
    }

    public ArrayList getForeignKeys() {
        return fk;
    }

    @Override
    public String generatedKeyField() {
        // Also the last primary-key name, so the generated LUID is part of the key.
        return "IPRoute_LUID";
    }

    @Override
    public ArrayList getNotNullFields() {
        // Builds a new list per call, with eleven names: the eight alternate keys, then nodeID,
        // snapshotID and IPRoute_LUID.
        ArrayList ret = new ArrayList();
        // Reading through getPrimaryKeys on the next line, not pk, ensures the lazy fill has
        // happened.
        ret.addAll(getAlternateKeys());
        ret.addAll(getPrimaryKeys());
        return ret;
    }

    private Long IPRoute_LUID;
    private Long nodeID;
    private Long snapshotID;
    private String nextHop;
    /**
     * A Boolean wrapper, so it may be null as well as true or false; unboxing a null into boolean
     * throws NullPointerException.
     */
    private Boolean isStatic;
    private String systemCreationClassName;
    private String systemName;
    private String serviceCreationClassName;
    private String serviceName;
    private String creationClassName;
    /**
     * These two fields start with a capital letter, so their setters can assign without "this",
     * because the parameter names differ in case.
     */
    private String IPDestinationAddress;
    private String IPDestinationMask;
    /**
     * A Short wrapper that is null on a new bean; getNotNullFields lists it among the alternate
     * keys.
     */
    private Short addressType;

    public Long getIPRoute_LUID() {
        return IPRoute_LUID;
    }

    public void setIPRoute_LUID(Long value) {
        this.IPRoute_LUID = value;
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

    public void setNextHop(String nextHop) {
        this.nextHop = nextHop;
    }

    public String getNextHop() {
        return nextHop;
    }

    public void setIsStatic(Boolean isStatic) {
        this.isStatic = isStatic;
    }

    public Boolean getIsStatic() {
        return isStatic;
    }

    public void setSystemCreationClassName(String systemCreationClassName) {
        this.systemCreationClassName = systemCreationClassName;
    }

    public String getSystemCreationClassName() {
        return systemCreationClassName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setServiceCreationClassName(String serviceCreationClassName) {
        this.serviceCreationClassName = serviceCreationClassName;
    }

    public String getServiceCreationClassName() {
        return serviceCreationClassName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setCreationClassName(String creationClassName) {
        this.creationClassName = creationClassName;
    }

    public String getCreationClassName() {
        return creationClassName;
    }

    public void setIPDestinationAddress(String iPDestinationAddress) {
        IPDestinationAddress = iPDestinationAddress;
    }

    public String getIPDestinationAddress() {
        return IPDestinationAddress;
    }

    public void setIPDestinationMask(String iPDestinationMask) {
        IPDestinationMask = iPDestinationMask;
    }

    public String getIPDestinationMask() {
        return IPDestinationMask;
    }

    public void setAddressType(Short addressType) {
        this.addressType = addressType;
    }

    public Short getAddressType() {
        return addressType;
    }

    /**
     * The dc_ values are held as strings; nothing here computes them from other fields.
     */
    private String dc_RouteCount;
    private String dc_RouteArgument;

    public String getDc_RouteCount() {
        return dc_RouteCount;
    }

    public void setDc_RouteCount(String dc_RouteCount) {
        this.dc_RouteCount = dc_RouteCount;
    }

    public String getDc_RouteArgument() {
        return dc_RouteArgument;
    }

    public void setDc_RouteArgument(String dc_RouteArgument) {
        this.dc_RouteArgument = dc_RouteArgument;
    }

}
