package com.hp.mx.core.taskmanager;

public class TaskTargetData
{
	private int nodeKey;
	private int alertId = 0;
	public TaskTargetData(int nodeKey, int alertId)
	{
		this.nodeKey = nodeKey;
		this.alertId = alertId;
	}
	public TaskTargetData(int nodeKey)
	{
		this.nodeKey = nodeKey;
	}

	/**
	 * Two targets with the same nonzero alert id hash alike whatever their node keys; with no
	 * alert id the node key is the hash.
	 */
	public int hashCode()
	{
		if (alertId != 0)
			return alertId;
		return nodeKey;
	}

	/**
	 * With a nonzero alert id only alert ids are compared, otherwise only node keys, so the two
	 * objects can use different rules and equality need not be symmetric.
	 */
	public boolean equals(Object obj)
	{
		TaskTargetData ttd = (TaskTargetData)obj;
		if (alertId != 0)
		{
			if (ttd.getAlertId() == alertId)
				return true;
		}
		else
		{
			if (ttd.getNodeKey() == nodeKey)
				return true;
		}
		return false;
	}

	public int getAlertId()
	{
		return alertId;
	}

	public int getNodeKey()
	{
		return nodeKey;
	}
}
