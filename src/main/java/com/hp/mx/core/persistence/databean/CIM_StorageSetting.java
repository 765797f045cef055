/*
 * Holds one storage setting record as a persistence bean. It is keyed by node ID, snapshot ID and
 * a generated storageSetting_LUID, with instanceID as the alternate key, and carries only an
 * element name and an instance ID as attributes.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class CIM_StorageSetting extends DataBean implements MxIdentifiable 
{
	/**
	 * Shared by all instances and filled on the first getPrimaryKeys call.
	 */
	private static ArrayList pk = new ArrayList(5);
	private static ArrayList ak = new ArrayList(5);
	private static ArrayList fk = new ArrayList(5);
	static
	{	ak.add("instanceID");
	}

	private Long storageSetting_LUID;
	private Long nodeID;
	private Long snapshotID;

	public int getClassID()
	{ return 604;
	}
	
	public String getClassIndexId()
	{	return "CIM_StorageSetting";
	}

	public ArrayList getPrimaryKeys()
	{	if(pk.isEmpty())
		{
			pk.add("nodeID");
			pk.add("snapshotID");
			pk.add("storageSetting_LUID");
		}
		return pk;
	}
	
	public ArrayList getAlternateKeys()
	{
		return ak;
	}

	public ArrayList getForeignKeys()
	{
		return fk;
	}
	
	public String generatedKeyField()
	{
		return "storageSetting_LUID";
	}	
	
	/**
	 * Returns null rather than a list of field names, so code that walks the result must check for
	 * null first.
	 */
	public ArrayList getNotNullFields()
	{	return null;
	}

	public Long getStorageSetting_LUID()
	{
		return storageSetting_LUID;
	}

	public void setStorageSetting_LUID(Long value)
	{
		storageSetting_LUID = value;
	}

	public Long getNodeID()
	{
		return nodeID;
	}
	
	public void setNodeID(Long nodeID)
	{
		this.nodeID = nodeID;
	}
	
	public Long getSnapshotID()
	{
		return snapshotID;
	}
	
	public void setSnapshotID(Long snapshotID)
	{
		this.snapshotID = snapshotID;
	}
	
	

	private String elementName;
	private String instanceID;
	
	
	
	public void setElementName(String elementName)
	{	this.elementName = elementName;
	}
	public String getElementName()
	{	return elementName;
	}
	public void setInstanceID(String instanceID)
	{	this.instanceID = instanceID;
	}
	public String getInstanceID()
	{	return instanceID;
	}
	
	
}
