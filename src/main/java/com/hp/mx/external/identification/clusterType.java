package com.hp.mx.external.identification;

import com.hp.clustermonitor.database.ClusterType;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.SQLException;
import java.util.Vector;

/**
 * The <code>clusterType</code> class contains methods to read, add and remove
 * cluster types in the database.
 *
 */

public class clusterType {
	Integer clusterType;
	String clusterProdId;
	String clusterProdName;
	String clusterVendor; 
	String description;

    protected static final DebugSubsystem deviceDebug = new DebugSubsystem(clusterType.class);
 
	public clusterType(){
		this.clusterType=new Integer(1);
        this.clusterProdId="";
	    this.clusterProdName="";
	    this.clusterVendor="";
	    this.description="";
	}

    /**
     * Returns a <code>Vector</code> of the cluster type ids stored in the database.
     * SQL errors while reading are logged and the ids collected so far are returned.
     *
     * @return java.util.Vector a vector of the cluster type ids
     */
    public static Vector getAllClusterType() throws SQLException {
		Vector clusterTypeList = new Vector(0);
		Vector tempList = null;
        try {
			tempList = ClusterType.getAllClusterType();
			// Only the database ids are collected, one per entry; an empty or null result leaves
			// the returned vector empty.
			if ((tempList != null) && (tempList.size() != 0)) {
				for (int i = 0 ; i < tempList.size() ; i++){
					// This compares the ClusterType object against stored ids, so it never matches
					// and duplicate ids are kept.
					if (!clusterTypeList.contains(tempList.elementAt(i))) {
						clusterTypeList.add((( ClusterType)tempList.elementAt(i)).getClusterType());
					}
				}	
			}
        } catch (SQLException e) {
            deviceDebug.error("clusterType.getAllClusterType" +
                    " - unable to retrieve clusterType SQL information. Exception is " + e);
        }
		return clusterTypeList;
    }
	
	/**
	 * Inserts or updates with the given parameters, after converting them into what will be expected for the database.
	 * @param cType <code>int</code> value of the cluster type ID
	 * @param prodId <code>String</code> value of the cluster product ID
	 * @param prodName <code>String</code> value of the cluster product name
	 * @param vendor <code>String</code> value of the cluster product vendor
	 * @param desc <code>String</code> value of the cluster product description
	 * @exception java.sql.SQLException will be thrown if there are problems
	 * retrieving information from the database.
	 */
	public static void addClusterType(int cType, String prodId, String prodName, String vendor, String desc) throws SQLException {
		// An existing row with this id is updated in place; only when none is found is a new one
		// inserted.
		boolean insert = false;
		com.hp.clustermonitor.database.ClusterType ct = com.hp.clustermonitor.database.ClusterType.getClusterType (new Integer(cType));
		if (ct == null) {
			ct = new com.hp.clustermonitor.database.ClusterType();
			insert = true;
		}
		ct.setClusterType(new Integer(cType));
		// Null arguments are stored as a single space, as are both URL type fields.
		ct.setClusterDvUrlType(" ");
		if (prodId != null) ct.setClusterProdId(prodId);
		else ct.setClusterProdId(" ");
		if (prodName != null) ct.setClusterProdName(prodName);
		else ct.setClusterProdName(" ");
		if (vendor != null) ct.setClusterVendor(vendor);
		else ct.setClusterVendor(" ");
		if (desc != null) ct.setDescription(desc);
		else ct.setDescription(" ");
		ct.setNodeDvUrlType(" ");

		try {
			if (!insert) ct.update();
			else ct.insert();
			// This runs only after the insert or update succeeds, and it is passed the raw prodId,
			// which can be null.
			com.hp.mx.core.nodemanager.NodeSubTypeMapper.getDefaultMapper().addPersistedMap(prodId);
		} catch (Exception e) {
		deviceDebug.error("clusterType.insertClusterType" +
            " - unable to insert or update the clusterType SQL information. Exception is " + e);
		}
	}
	
	/**
	 * This can be used to delete an existing cluster type from the database.
	 * @param cType <code>int</code> ID of the clustertype to be removed
	 * @exception java.sql.SQLException will be thrown if there are problems
	 * retrieving information from the database.
	 */
	public static void removeClusterType (int cType) throws SQLException {
	
		com.hp.clustermonitor.database.ClusterType ct = com.hp.clustermonitor.database.ClusterType.getClusterType (new Integer(cType));
		// An unknown id is a no-op, and a failed delete is only logged.
		if (ct!= null) {
			try {
				ct.delete();
			} catch (Exception e) {
			deviceDebug.error("clusterType.insertClusterType" +
				" - unable to insert or update the clusterType SQL information. Exception is " + e);
			}
		}
	}
} // end class
