/*
 * Holds an iSCSI session record with its key fields and two related sets, one of SCSI protocol
 * endpoints and one of iSCSI connections, and returns either set from association lookups. Key
 * names come from static lists shared by every instance: nodeID, snapshotID and the LUID as
 * primary key, instanceID as alternate key, and no foreign keys. The constructor starts both sets
 * empty. The add and remove methods act on whichever set is current, setters can swap either set
 * out, and getAssociations chooses a set by association name alone.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.sf.hibernate.LazyInitializationException;

public class CIM_iSCSISession extends DataBean implements MxIdentifiable {
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    
    private static ArrayList fk = new ArrayList(5);

    private Long iSCSISession_LUID;
    private Long nodeID;
    private Long snapshotID;

    public int getClassID() { 
        return 593; 
    }

    public String getClassIndexId() { 
        return "CIM_iSCSISession"; 
    }

    /**
     * The isEmpty guard fills the shared list only once; the list itself is returned, so edits by
     * a caller reach every instance.
     */
    public ArrayList getPrimaryKeys() { 
        if (pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("iSCSISession_LUID");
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
        return "iSCSISession_LUID"; 
    }

    /**
     * Builds a new list on each call: nodeID, snapshotID, iSCSISession_LUID, then instanceID.
     */
    public ArrayList getNotNullFields() {
    	ArrayList ret = new ArrayList();
    	ret.addAll(getPrimaryKeys());
    	ret.addAll(getAlternateKeys());
    	
    	return ret;
    }

    public Long getISCSISession_LUID() {
        return iSCSISession_LUID;
    }

    public void setISCSISession_LUID(Long value) {
        this.iSCSISession_LUID = value;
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
     * Created empty by the constructor and returned live, not copied, by getSCSIEndpoints and by
     * getAssociations for endpoint associations.
     */
    private Set SCSIEndpoints;
    public Set getSCSIEndpoints() {
        return SCSIEndpoints;
    }

    public void setSCSIEndpoints(Set endpoints) {
        this.SCSIEndpoints = endpoints;
    }

    /**
     * Goes through the getter, so it acts on the set last passed to setSCSIEndpoints; if that set
     * was null, it throws NullPointerException.
     */
    public void addSCSIEndpoints(CIM_SCSIProtocolEndpoint endpoint) {
        this.getSCSIEndpoints().add(endpoint);
    }

    public void removeSCSIEndpoints(CIM_SCSIProtocolEndpoint endpoint) {
        this.getSCSIEndpoints().remove(endpoint);
    }

    /**
     * Created empty by the constructor, replaced as a whole by setSCSIConnections, and returned
     * live for "NetworkPipeComposition" lookups.
     */
    private Set SCSIConnections;

    private String instanceID;

    private Short sessionType;

    private Integer TSIH;

    private String endPointName;

    private Integer currentConnections;

    private Integer errorRecoveryLevel;

    public CIM_iSCSISession(){
        SCSIConnections = new HashSet();
        SCSIEndpoints = new HashSet();
    }

    public Set getSCSIConnections(){
        return SCSIConnections;
    }

    public void setSCSIConnections(Set endpoints){
        SCSIConnections = endpoints;
    }

    /**
     * Adds to whichever connection set is current, so after setSCSIConnections the element goes
     * into the set the caller supplied.
     */
    public void addSCSIConnection(CIM_iSCSIConnection connection){
        getSCSIConnections().add(connection);
    }

    public void removeSCSIConnection(CIM_iSCSIConnection connection){
        getSCSIConnections().remove(connection);
    }

    static {

        // Runs once at class load, before any instance exists, so getAlternateKeys never returns
        // an empty list.
        ak.add("instanceID");

    }

    /**
     * Checks only that cName is non-null, never its content, and ignores role. associationName is
     * tested by substring, with "EndpointOfNetworkPipe" tested first, so a name containing both
     * substrings returns the endpoints and a name containing only "NetworkPipeComposition" returns
     * the connections. A null name or no match yields a new empty set, never null. A lazy-load
     * failure is rethrown as a DataAccessException carrying both names.
     */
    public Set getAssociations(String associationName, String cName, String role) throws DataAccessException {
        Set objs = null;
        try {
            if (cName != null) {
                if (associationName != null && associationName.indexOf("EndpointOfNetworkPipe") > -1) {
                    objs = this.getSCSIEndpoints();
                } else if (associationName != null && associationName.indexOf("NetworkPipeComposition") > -1) {
                    objs = this.getSCSIConnections();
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

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public String getInstanceID() {
        return this.instanceID;
    }

    public void setSessionType(Short sessionType) {
        this.sessionType = sessionType;
    }

    public Short getSessionType() {
        return this.sessionType;
    }

    public void setTSIH(Integer tSIH) {
        this.TSIH = tSIH;
    }

    public Integer getTSIH() {
        return this.TSIH;
    }

    public void setEndPointName(String endPointName) {
        this.endPointName = endPointName;
    }

    public String getEndPointName() {
        return this.endPointName;
    }

    public void setCurrentConnections(Integer currentConnections) {
        this.currentConnections = currentConnections;
    }

    public Integer getCurrentConnections() {
        return this.currentConnections;
    }

    public void setErrorRecoveryLevel(Integer errorRecoveryLevel) {
        this.errorRecoveryLevel = errorRecoveryLevel;
    }

    public Integer getErrorRecoveryLevel() {
        return this.errorRecoveryLevel;
    }
}
