/*
 * Holds one persisted NIS server service record as public boxed fields with getters and setters
 * that only read or write them. It also reports the class number, index id and key lists. Its
 * records are keyed by nodeID, snapshotID and the generated NISServerService_LUID. name,
 * systemCreationClassName, systemName and creationClassName form the alternate key.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 Data container that represents a HPUX_NISServerService.<p>
*/
public class HPUX_NISServerService extends DataBean implements MxIdentifiable
{
	public Long NISServerService_LUID;
    public Long nodeID;
    public Long snapshotID;
    public String name;
    public String systemCreationClassName;
    public String systemName;
    public String creationClassName;
    /**
     * serverWaitFlag and serverType are Short codes; null and zero are distinct.
     */
    public Short serverWaitFlag;
    public String caption;
    public String description;
    public Short serverType;

	/**
	 * Returns 533, the highest of the four class numbers used in this package.
	 */
	public int getClassID()
	{
		return 533;
	}

	public String getClassIndexId()
	{
		return "HPUX_NISServerService";
	}

	public ArrayList getPrimaryKeys()
	{
		ArrayList pk = new ArrayList(3);
		pk.add("nodeID");
		pk.add("snapshotID");
		pk.add("NISServerService_LUID");
		return pk;
	}

	/**
	 * Four names in a new list per call; they are plain strings, so a field rename must be copied
	 * here by hand.
	 */
	public ArrayList getAlternateKeys()
	{
		ArrayList ak = new ArrayList(4);
		ak.add("name");
		ak.add("systemCreationClassName");
		ak.add("systemName");
		ak.add("creationClassName");
		return ak;
	}

	/**
	 * Yields seven names, the primary keys first, with no de-duplication step.
	 */
	public ArrayList getNotNullFields()
	{
		ArrayList ret = new ArrayList();
		ret.addAll(getPrimaryKeys());
		ret.addAll(getAlternateKeys());
		return ret;
	}

	/**
	 * Matches the third primary key entry exactly, including its leading capitals.
	 */
	public String generatedKeyField()
	{
		return "NISServerService_LUID";
	}

	public Long getNISServerService_LUID()
	{
		return this.NISServerService_LUID;
	}

	public void setNISServerService_LUID(Long NISServerService_LUID)
	{
		this.NISServerService_LUID = NISServerService_LUID;
	}

	public Long getNodeID()
	{
		return this.nodeID;
	}

	public void setNodeID(Long nodeID)
	{
		this.nodeID = nodeID;
	}

	public Long getSnapshotID()
	{
		return this.snapshotID;
	}

	public void setSnapshotID(Long snapshotID)
	{
		this.snapshotID = snapshotID;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSystemCreationClassName()
	{
		return this.systemCreationClassName;
	}

	public void setSystemCreationClassName(String systemCreationClassName)
	{
		this.systemCreationClassName = systemCreationClassName;
	}

	public String getSystemName()
	{
		return this.systemName;
	}

	public void setSystemName(String systemName)
	{
		this.systemName = systemName;
	}

	public String getCreationClassName()
	{
		return this.creationClassName;
	}

	public void setCreationClassName(String creationClassName)
	{
		this.creationClassName = creationClassName;
	}

	public Short getServerWaitFlag()
	{
		return this.serverWaitFlag;
	}

	public void setServerWaitFlag(Short serverWaitFlag)
	{
		this.serverWaitFlag = serverWaitFlag;
	}

	public String getCaption()
	{
		return this.caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Short getServerType()
	{
		return this.serverType;
	}

	public void setServerType(Short serverType)
	{
		this.serverType = serverType;
	}

}
