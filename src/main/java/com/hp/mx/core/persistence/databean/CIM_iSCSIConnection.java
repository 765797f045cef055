/*
 * Holds an iSCSI connection record with its key fields and a set of related TCP protocol
 * endpoints, and answers association lookups from that set. Key names come from static lists
 * shared by every instance: a primary-key list filled on first use, instanceID added to the
 * alternate-key list when the class loads, and an empty foreign-key list. The constructor starts
 * the endpoint set empty, callers add to it with addTCPEndpoint or replace it with
 * setTCPEndpoints, and getAssociations hands back that same set.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.sf.hibernate.LazyInitializationException;

public class CIM_iSCSIConnection extends DataBean implements MxIdentifiable {
    /**
     * Shared by every instance; getPrimaryKeys fills it on its first call and returns it directly,
     * so edits by a caller reach all instances.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    
    private static ArrayList fk = new ArrayList(5);

    private Long iSCSIConnection_LUID;
    private Long nodeID;
    private Long snapshotID;

    public int getClassID() { 
        return 592; 
    }

    public String getClassIndexId() { 
        return "CIM_iSCSIConnection"; 
    }

    public ArrayList getPrimaryKeys() { 
        if (pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("iSCSIConnection_LUID");
        }

        return pk; 
    }
    
    public ArrayList getAlternateKeys() { 
        return ak; 
    }
    
    public ArrayList getForeignKeys() { 
        return fk; 
    }
    
    public String generatedKeyField() { 
        return "iSCSIConnection_LUID"; 
    }

    /**
     * Builds a new list on each call: nodeID, snapshotID, iSCSIConnection_LUID, then instanceID.
     */
    public ArrayList getNotNullFields() {
    	ArrayList ret = new ArrayList();
    	ret.addAll(getPrimaryKeys());
    	ret.addAll(getAlternateKeys());
    	
    	return ret;
    }

    public Long getISCSIConnection_LUID() {
        return iSCSIConnection_LUID;
    }

    public void setISCSIConnection_LUID(Long value) {
        this.iSCSIConnection_LUID = value;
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
     * Starts as an empty HashSet from the constructor; setTCPEndpoints replaces it outright, so
     * passing null there makes later add and remove calls throw NullPointerException.
     */
    private Set TCPEndpoints;

    private String elementName;

    private String instanceID;

    private Integer connectionID;

    private Short headerDigestMethod;

    private String otherHeaderDigestMethod;

    private Short dataDigestMethod;

    private String otherDataDigestMethod;

    private Boolean activeiSCSIVersion;

    public CIM_iSCSIConnection(){
        TCPEndpoints = new HashSet();
    }

    public Set getTCPEndpoints(){
        return TCPEndpoints;
    }

    public void setTCPEndpoints(Set endpoints){
        TCPEndpoints = endpoints;
    }

    /**
     * Goes through the getter, so the element lands in whatever set was last given to
     * setTCPEndpoints.
     */
    public void addTCPEndpoint(CIM_TCPProtocolEndpoint connection){
        getTCPEndpoints().add(connection);
    }

    /**
     * Removes the given object from the endpoint set, matched by equals; an object that is not
     * present leaves the set unchanged.
     */
    public void removeSCSIConnection(CIM_iSCSIConnection connection){
        getTCPEndpoints().remove(connection);
    }
    
    static {

        // Runs once at class load, so the alternate-key list already holds instanceID before any
        // instance exists.
        ak.add("instanceID");

    }

    /**
     * Matches by substring and ignores role. Both names must be non-null, associationName must
     * contain "EndpointOfNetworkPipe" and cName must contain "TCPProtocolEndpoint". For example,
     * "CIM_EndpointOfNetworkPipe" with "CIM_TCPProtocolEndpoint" returns the live endpoint set,
     * not a copy. Every other input gets a new empty set, so the result is never null.
     */
    public Set getAssociations(String associationName, String cName, String role) throws DataAccessException {
        Set objs = null;
        try {
            if (cName != null && associationName != null) {
                if (associationName.indexOf("EndpointOfNetworkPipe") > -1 
                        && (cName.indexOf("TCPProtocolEndpoint") > -1)) {
                    objs = this.getTCPEndpoints();
                }
            }
        } catch (LazyInitializationException lie) {
            throw new DataAccessException("Cannot open association: " + associationName + " to " + cName, lie);
        }

        if (objs == null) {
            objs = new HashSet();
        }
        return objs;
    }

    
    
     

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return this.elementName;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public String getInstanceID() {
        return this.instanceID;
    }

    public void setConnectionID(Integer connectionID) {
        this.connectionID = connectionID;
    }

    public Integer getConnectionID() {
        return this.connectionID;
    }

    public void setHeaderDigestMethod(Short headerDigestMethod) {
        this.headerDigestMethod = headerDigestMethod;
    }

    public Short getHeaderDigestMethod() {
        return this.headerDigestMethod;
    }

    public void setOtherHeaderDigestMethod(String otherHeaderDigestMethod) {
        this.otherHeaderDigestMethod = otherHeaderDigestMethod;
    }

    public String getOtherHeaderDigestMethod() {
        return this.otherHeaderDigestMethod;
    }

    public void setDataDigestMethod(Short dataDigestMethod) {
        this.dataDigestMethod = dataDigestMethod;
    }

    public Short getDataDigestMethod() {
        return this.dataDigestMethod;
    }

    public void setOtherDataDigestMethod(String otherDataDigestMethod) {
        this.otherDataDigestMethod = otherDataDigestMethod;
    }

    public String getOtherDataDigestMethod() {
        return this.otherDataDigestMethod;
    }

    public void setActiveiSCSIVersion(Boolean activeiSCSIVersion) {
        this.activeiSCSIVersion = activeiSCSIVersion;
    }

    public Boolean getActiveiSCSIVersion() {
        return this.activeiSCSIVersion;
    }


}
