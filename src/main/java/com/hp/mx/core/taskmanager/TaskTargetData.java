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
	 * With a nonzero alert id only alert ids are compared, otherwise only node keys, and then
	 * only when the other target has no alert id either.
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
			if (ttd.getAlertId() == 0 && ttd.getNodeKey() == nodeKey)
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
