/*
 * Stores one IP protocol endpoint record as a persistence data bean: its key columns, its
 * identifying strings, its IPv4 and IPv6 address strings, and two sets of related objects (network
 * ports and TCP endpoints). Static key lists, shared by every instance, describe the key columns,
 * and getNotNullFields joins them into a new list. Callers reach the two sets through
 * getAssociations by association name. Each call returns the set this bean holds, or a new empty
 * set when nothing matches.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.sf.hibernate.LazyInitializationException;

public class CIM_IPProtocolEndpoint extends DataBean implements MxIdentifiable {
    /**
     * Static and empty until the first getPrimaryKeys call on any instance fills it.
     */
    private static ArrayList pk = new ArrayList(5);
    /**
     * The static block fills this with four names at class load.
     */
    private static ArrayList ak = new ArrayList(5);
    /**
     * Nothing in this class adds to this list, so getForeignKeys returns it empty unless a caller
     * changes it.
     */
    private static ArrayList fk = new ArrayList(5);

    public int getClassID() {
        return 590;
    }

    public String getClassIndexId() {
        return "CIM_IPProtocolEndpoint";
    }

    static {
        ak.add("name");
        ak.add("systemCreationClassName");
        ak.add("systemName");
        ak.add("creationClassName");

    }

    @Override
    public ArrayList getPrimaryKeys() {
        // Fills only while empty, so three names are added once and later calls return the same
        // shared list.
        if (pk.isEmpty()) {
            pk.add("nodeID");
            pk.add("snapshotID");
            pk.add("IPProtocolEndpoint_LUID");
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
        return "IPProtocolEndpoint_LUID";
    }

    @Override
    public ArrayList getNotNullFields() {
        // Here the primary keys come first, then the alternate keys, unlike CIM_FileSystem,
        // CIM_IPRoute, CIM_LogicalDevice and CIM_LogicalDisk. The result is seven names: nodeID,
        // snapshotID, IPProtocolEndpoint_LUID, name, systemCreationClassName, systemName,
        // creationClassName.
        ArrayList ret = new ArrayList();
        // Calls getPrimaryKeys rather than reading pk, so the lazy fill has happened first.
        ret.addAll(getPrimaryKeys());
        ret.addAll(getAlternateKeys());
        return ret;
    }

    private Long IPProtocolEndpoint_LUID;
    private Long nodeID;
    private Long snapshotID;

    public Long getIPProtocolEndpoint_LUID() {
        return IPProtocolEndpoint_LUID;
    }

    public void setIPProtocolEndpoint_LUID(Long value) {
        this.IPProtocolEndpoint_LUID = value;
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
     * Starts as an empty HashSet. setPorts replaces the reference itself, so addPort, removePort
     * and clearPorts then act on the passed set, which the caller still holds.
     */
    private Set ports = new HashSet();

    public Set getPorts() {
        // Returns the live set, not a copy; changes made through it show up in this bean and in
        // getAssociations results.
        return ports;
    }

    public void clearPorts() {
        getPorts().clear();
    }

    /**
     * After setPorts(null), getPorts returns null, and clearPorts, addPort and removePort throw
     * NullPointerException.
     */
    public void setPorts(Set pe) {
        ports = pe;
    }

    public void addPort(CIM_NetworkPort p) {
        // While the set is the initial HashSet, a port that is equal by equals and hashCode to one
        // already present is not added again.
        getPorts().add(p);
    }

    public void removePort(CIM_NetworkPort p) {
        getPorts().remove(p);
    }

    /**
     * Follows the same rules as ports: it starts as an empty HashSet, setTCPEndpoints swaps the
     * reference, and the other accessors act on whichever set is current.
     */
    private Set TCPEndpoints = new HashSet();
    private String name;
    private String systemCreationClassName;
    private String systemName;
    private String creationClassName;
    /**
     * Neither address is in the alternate-key list, so getNotNullFields does not name them.
     */
    private String iPv4Address;
    private String iPv6Address;

    public Set getTCPEndpoints() {
        return TCPEndpoints;
    }

    public void clearTcpEndpoints() {
        getTCPEndpoints().clear();
    }

    public void setTCPEndpoints(Set tcpEndpoints) {
        TCPEndpoints = tcpEndpoints;
    }

    public void addTCPEndpoints(CIM_TCPProtocolEndpoint te) {
        getTCPEndpoints().add(te);
    }

    public void removeTCPEndpoints(CIM_TCPProtocolEndpoint te) {
        getTCPEndpoints().remove(te);
    }

    @Override
    public Set getAssociations(String associationName, String cName, String role)
            throws DataAccessException {
        // Starts null so that any unmatched case falls through to the empty-set default below;
        // role is never read.
        Set objs = null;
        try {
            // A null class name skips both tests, so the result is an empty set whatever the
            // association name.
            if (cName != null) {
                // Matching is by substring, tested in this order, so a name that contains both
                // PortImplementsEndpoint and BindsTo yields the ports. For example,
                // associationName CIM_BindsTo with any non-null cName returns the TCP endpoint
                // set.
                if (associationName != null
                        && associationName.indexOf("PortImplementsEndpoint") > -1) {
                    objs = getPorts();
                }
                else if (associationName != null
                        && associationName.indexOf("BindsTo") > -1) {
                    objs = getTCPEndpoints();
                }
            }
        }
        catch (LazyInitializationException lie) {
            // Turns Hibernate's lazy-loading failure into DataAccessException, keeping it as the
            // cause and putting the association and class names in the message.
            throw new DataAccessException("Cannot open association: "
                    + associationName + " to " + cName, lie);
        }
        // Makes every normal return non-null, including when a set was replaced with null. The
        // fallback is a new set on each call, so adding to it does not change this bean.
        if (objs == null) {
            objs = new HashSet();
        }
        return objs;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param systemCreationClassName
     *            The systemCreationClassName to set.
     */
    public void setSystemCreationClassName(String systemCreationClassName) {
        this.systemCreationClassName = systemCreationClassName;
    }

    /**
     * @return Returns the systemCreationClassName.
     */
    public String getSystemCreationClassName() {
        return systemCreationClassName;
    }

    /**
     * @param systemName
     *            The systemName to set.
     */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * @return Returns the systemName.
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * @param creationClassName
     *            The creationClassName to set.
     */
    public void setCreationClassName(String creationClassName) {
        this.creationClassName = creationClassName;
    }

    /**
     * @return Returns the creationClassName.
     */
    public String getCreationClassName() {
        return creationClassName;
    }

    /**
     * @param iPv4Address The iPv4Address to set.
     */
    public void setIPv4Address(String iPv4Address) {
        this.iPv4Address = iPv4Address;
    }

    /**
     * @return Returns the iPv4Address.
     */
    public String getIPv4Address() {
        return iPv4Address;
    }

    /**
     * @param iPv6Address The iPv6Address to set.
     */
    public void setIPv6Address(String iPv6Address) {
        this.iPv6Address = iPv6Address;
    }

    /**
     * @return Returns the iPv6Address.
     */
    public String getIPv6Address() {
        return iPv6Address;
    }

}
