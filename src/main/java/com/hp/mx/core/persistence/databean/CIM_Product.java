/*
 * Describes a CIM_Product record with class ID 588, built from key field name lists in the same
 * way as the other databeans. Its alternate keys are name, identifyingNumber, vendor and version,
 * and its primary keys are nodeID, snapshotID and product_LUID. It also holds a set of
 * CIM_PhysicalPackage objects. getAssociations returns that set when asked for a product to
 * physical package link, and an empty set for any other request.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.sf.hibernate.LazyInitializationException;

/**
 * 
 * Databean acting as a wrapper for the java classes used in the mx system
 * 
 */
public class CIM_Product extends DataBean implements MxIdentifiable {
    /**
     * Shared by every instance and filled on the first getPrimaryKeys call.
     */
    private static ArrayList pk = new ArrayList(5);

    private static ArrayList ak = new ArrayList(5);

    /**
     * Never filled here, so getForeignKeys returns an empty list.
     */
    private static ArrayList fk = new ArrayList(5);

    /** @see DataBean#getClassID */
    public int getClassID() {
        return 588;
    }

    public String getClassIndexId() {
        return "CIM_Product";
    }

    /** @see DataBean#getPrimaryKeys */
    public ArrayList getPrimaryKeys() {
        // Fills the list only while it is empty, so later calls return the same three names
        // without duplicates.
        if (pk.isEmpty()) {
            pk.add ("nodeID");
            pk.add ("snapshotID");
            pk.add ("product_LUID");
        }

        return pk;
    }

    /** @see DataBean#getAlternateKeys */
    public ArrayList getAlternateKeys() {
        return ak;
    }

    /** @see DataBean#getForeignKeys */
    public ArrayList getForeignKeys() {
        return fk;
    }
    
    /**
     * Returns the name that getPrimaryKeys lists last.
     */
    public String generatedKeyField () {
        return "product_LUID";
    }
    
    /**
     * Returns a new list: the four alternate key names followed by the three primary key names,
     * seven in all.
     */
    public ArrayList getNotNullFields() { 
        ArrayList ret = new ArrayList();
        ret.addAll (getAlternateKeys());
        ret.addAll (getPrimaryKeys());
        return ret;
    }
    
    
    // LUID keys
    private Long product_LUID;
    private Long nodeID;
    private Long snapshotID;

    
    public Long getProduct_LUID() {
        return product_LUID;
    }

    public void setProduct_LUID(Long product_LUID) {
        this.product_LUID = product_LUID;
    }
    
    /** @return Returns the nodeID. */
    public Long getNodeID() {
        return nodeID;
    }

    /** @param nodeID The nodeID to set. */
    public void setNodeID(Long nodeID) {
        this.nodeID = nodeID;
    }

    /** @return Returns the snapshotID. */
    public Long getSnapshotID() {
        return snapshotID;
    }

    /** @param snapshotID The snapshotID to set. */
    public void setSnapshotID(Long snapshotID) {
        this.snapshotID = snapshotID;
    }

    /**
     * Starts as an empty set, so addPhysicalPackage works before any setter call.
     */
    private Set physicalPackages = new HashSet();

    private String elementName;

    private String name;

    private String identifyingNumber;

    private String vendor;

    private String version;

    // alternate key fields
    static {
        // This static block runs at class load even though it sits after the fields, so ak is
        // filled before any getAlternateKeys call.
        ak.add("name");
        ak.add("identifyingNumber");
        ak.add("vendor");
        ak.add("version");
    }

    public Set getPhysicalPackages() {
        return physicalPackages;
    }

    public void setPhysicalPackages(Set physicalPackages) {
        this.physicalPackages = physicalPackages;
    }

    /**
     * Adds through the getter, so it updates whatever set is currently installed, including one
     * passed to setPhysicalPackages.
     */
    public void addPhysicalPackage(CIM_PhysicalPackage physicalPackage) {
        this.getPhysicalPackages().add(physicalPackage);
    }

    public void removePhysicalPackage(CIM_PhysicalPackage physicalPackage) {
        this.getPhysicalPackages().remove(physicalPackage);
    }

    /**
     * Matches by substring, and role is not used. For example, ("CIM_ProductPhysicalComponent",
     * "CIM_PhysicalPackage", anything) returns the live physicalPackages set, while any other pair
     * returns a new empty set.
     */
    public Set getAssociations(String associationName, String cName, String role) throws DataAccessException {
        
        Set objs = null;
        try {
            // cName is checked for null before the association test, so a null class name ends up
            // in the empty-set fallback.
            if ((cName != null) && (associationName.indexOf("ProductPhysicalComponent") != -1)) {
                if (cName.indexOf("PhysicalPackage") != -1) {
                    objs = getPhysicalPackages();
                } 
            }
        } catch (LazyInitializationException lie) {
            // Turns the Hibernate lazy-load failure into a DataAccessException that carries both
            // names and the original cause.
            throw new DataAccessException("Cannot open association: " + associationName + " to " + cName, lie);
        }
        // The fallback set is not stored on the bean, so adding to it has no effect on this
        // product.
        if (objs == null) {
            objs = new HashSet();
        }
        return objs;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIdentifyingNumber(String identifyingNumber) {
        this.identifyingNumber = identifyingNumber;
    }

    public String getIdentifyingNumber() {
        return identifyingNumber;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
