package com.hp.mx.core.querymanager.criteria;

import java.io.Serializable;

class NodeObject implements Serializable
{
    /** The query name for this node. */
    private String queryName;
    /** The display name for this node. */
    private String displayName;

	public NodeObject(String queryName, String displayName)
	{
		this.queryName = queryName;
		this.displayName = displayName;
	}

	public String toString()
	{
		return displayName;
	}

	public String getQueryName()
	{
		return queryName;
	}

	/**
	 * Equality uses only the display name, compared with the other object's toString(). Query
	 * names are ignored, and a plain String with the same text also counts as equal.
	 */
	public boolean equals(Object obj)
	{
		return obj != null && displayName.equals(obj.toString());
	}
}
