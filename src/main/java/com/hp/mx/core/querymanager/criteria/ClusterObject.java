/*
 * Holds five values that describe one cluster device: device name, device key, cluster type,
 * product id and product name. The constructor sets them and getters return them unchanged.
 * toString returns only the device name, so a tree or list that shows this object displays that
 * name. equals compares four of the five values and ignores the device key.
 */
package com.hp.mx.core.querymanager.criteria;

import java.io.Serializable;

//-----------------------------------------------------------------------
//
// ClusterObject
//
// This object is the basic constituent data of the tree on the GUI
// Client that is used by the user to select Cluster Type data
//
//-----------------------------------------------------------------------
public class ClusterObject implements Serializable
{
	/**
	 * These fields have package access and no setters. Within this class they are written only by
	 * the constructor.
	 */
	String deviceName;
	Integer clusterDeviceKey;
	Integer clusterType;
	String clusterProdId;
	String clusterProdName;

	//-----------------------------------------------------------------------

	// Attributes

	//-----------------------------------------------------------------------
	// static final long
	//-----------------------------------------------------------------------
	//
	static final long serialVersionUID = 81045890036533384L;

	//-----------------------------------------------------------------------

	// Methods

	//-----------------------------------------------------------------------
	//-----------------------------------------------------------------------
	// ClusterObject
	//-----------------------------------------------------------------------
	//
	public ClusterObject(String deviceName, Integer clusterDeviceKey, Integer clusterType, String clusterProdId, String clusterProdName)
	{
		// Stores each argument as given, with no null checks or copies.
		this.deviceName = deviceName;
		this.clusterDeviceKey = clusterDeviceKey;
		this.clusterType = clusterType;
		this.clusterProdId = clusterProdId;
		this.clusterProdName = clusterProdName;
	}

	//-----------------------------------------------------------------------

	// getDeviceName
	//-----------------------------------------------------------------------
	//
	public String getDeviceName()
	{
		return (deviceName);
	}

	/**
	 * This is the only value that equals leaves out, so two objects that differ only in device key
	 * are equal.
	 */
	public Integer getClusterDeviceKey()
	{
		return clusterDeviceKey;
	}

	//-----------------------------------------------------------------------

	// getClusterType
	//-----------------------------------------------------------------------
	//
	public Integer getClusterType()
	{
		return (clusterType);
	}

	//-----------------------------------------------------------------------

	// getClusterProdId
	//-----------------------------------------------------------------------
	//
	public String getClusterProdId()
	{
		return (clusterProdId);
	}

	//-----------------------------------------------------------------------

	// getClusterProdName
	//-----------------------------------------------------------------------
	//
	public String getClusterProdName()
	{
		return (clusterProdName);
	}

	//-----------------------------------------------------------------------

	// toString
	//-----------------------------------------------------------------------
	//
	public String toString()
	{
		// Returns deviceName, or null if the object was built with a null name.
		return deviceName;
	}

	//-----------------------------------------------------------------------
	//-----------------------------------------------------------------------
	// equals
	//-----------------------------------------------------------------------
	//
	public boolean equals(Object obj)
	{
		// instanceof is false for null, so equals(null) returns false without reaching the field
		// comparisons.
		if(!(obj instanceof ClusterObject))
		{
			return false;
		}
		ClusterObject cObj = (ClusterObject) obj;
		String devName = cObj.getDeviceName();
		String cluProdName = cObj.getClusterProdName();
		String cluProdId = cObj.getClusterProdId();
		Integer cluType = cObj.getClusterType();

		// The argument's values are the receivers of equals here, so all four fields of the
		// argument must be non-null or this line throws a NullPointerException. The fields of this
		// object may be null, and a null field simply makes the result false.
		if(devName.equals(deviceName) && cluProdName.equals(clusterProdName) && cluProdId.equals(clusterProdId) && cluType.equals(clusterType))
		{
			return true;
		}
		return false;
	}
}
