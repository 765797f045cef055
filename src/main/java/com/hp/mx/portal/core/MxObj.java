/*
 * Represents one selectable portal item. It is backed either by a live MxNode or MxCollection, or
 * only by a type code with a string id, which is how queries and events are held. The GUID, name
 * and LUID getters read the live object first and fall back to the stored strings. Once a live
 * object is attached, setGuid and setName do nothing. initFromGuid resolves a GUID string by
 * asking the node client and then the collection client. Sorting is by type code and then name;
 * equality is by type and then GUID.
 */
package com.hp.mx.portal.core;

import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.portal.ui.MxLoginBean;

import java.io.Serializable;

public class MxObj
	implements Comparable, Serializable
{
	static final long serialVersionUID = -8132780521487354775L;

	// source of data
	public static final int TYPE_NONE = 0;
	public static final int TYPE_NODE = 1;
	public static final int TYPE_QUERY = 3;
	public static final int TYPE_EVENT = 4;
	public static final int TYPE_COLLECTION = 5;

	/**
	 * The init methods clear one of these when they set the other, so at most one is non-null once
	 * an init method has run; isTrueNode and isTrueCollection depend on that.
	 */
	protected MxNode				m_node = null;
	protected MxCollection			m_collection = null;

	protected int m_nType = TYPE_NONE;
	/**
	 * Holds the id only for entries with no live object; for queries and events it is the decimal
	 * id, e.g. "42".
	 */
	protected String m_szGuid = "";
	protected String m_szName = "";
	protected boolean m_autoUpdate = false;

	public MxObj()
	{
	}

	/**
	 * The int id is stored as decimal text: new MxObj(42, TYPE_QUERY) stores "42", and
	 * getAsId(TYPE_QUERY) turns it back into 42.
	 */
	public MxObj(int id, int nType)
	{
		setGuid(id + "");
		setType(nType);
	}

	public MxObj(MxNode node)
	{
		initFromMxNode(node);
	}

	public MxObj(MxCollection collection)
	{
		initFromMxCollection(collection);
	}

	/**
	 * The previous m_szGuid and m_szName are left in place but hidden, because the getters now
	 * read from the node.
	 */
	public void initFromMxNode(MxNode node)
	{
		m_node = node;
		m_collection = null;
		setType(MxObj.TYPE_NODE);
	}

	public void initFromMxCollection(MxCollection collection)
	{
		m_node = null;
		m_collection = collection;
		setType(MxObj.TYPE_COLLECTION);
	}

	/**
	 * Returns false, leaving this object unchanged, if the bean is not logged in, the GUID is null
	 * or it cannot be parsed. Any failure in the node lookup is swallowed so that the collection
	 * lookup still runs.
	 */
	public boolean initFromGuid(MxLoginBean loginBean, String szGuid)
	{
		if (loginBean.isLoggedIn() == false ||
			szGuid == null)
			return false;

		MxObjectID oid;
		try {
			oid = new MxObjectID(new MxGUID(szGuid));
		} catch (Throwable t) {
			return false;
		}

		// try treating the Guid as an MxNode
		try {
			MxNode node = loginBean.getNodeClient().getNode(oid, false);
			if (node != null) {
				initFromMxNode(node);
				return true;
			}
		} catch (Throwable t) {
			// ignore; see if it's a collection
		}

		// try treating the Guid as an MxCollection
		try {
			MxCollection collection = loginBean.getCollectionClient().getCollection(oid);
			// A GUID that is neither a node nor a collection ends up here and returns false; the
			// object is not re-initialised.
			if (collection == null)
				return false;
			initFromMxCollection(collection);
			return true;
		} catch (Throwable t) {
			// we've reached the end of our guesswork
			return false;
		}
	}

	/**
	 * The type is stored even if the later lookup fails. For example, ("7", "3") makes a query
	 * with id "7" and returns true without contacting the server, while type "1" or "5" goes on to
	 * initFromGuid.
	 */
	public boolean initFromText(MxLoginBean loginBean, String szGuid, String szType)
	{
		int nType = 0;
		try {
			nType = Integer.parseInt(szType);
		} catch (Exception e) {
			return false;
		}

		// fill in the type and guid
		setType(nType);
		// This is set before the lookup, so a failed lookup still leaves the string GUID and type
		// in place.
		setGuid(szGuid);

		// fill in related info
		if (nType == MxObj.TYPE_NODE ||
			nType == MxObj.TYPE_COLLECTION)
			return initFromGuid(loginBean, szGuid);
		return true;
	}

	/**
	 * Only queries are named here; any failure, including a missing query, is logged to the
	 * session log and leaves the name unchanged.
	 */
	public void initQueryName(MxLoginBean loginBean)
	{
		if (getType() != TYPE_QUERY)
			return;

		Query query = null;
		try {
			MxQueryClient mgrQuery = loginBean.getQueryClient();
			query = mgrQuery.getQuery(getAsId(MxObj.TYPE_QUERY));
			setName(query.getDisplayName(loginBean.getLocale()));
		} catch (Throwable t) {
			loginBean.getSessionLog().log(t);
		}
	}

	public MxNode getMxNode()
	{
		return m_node;
	}

	public MxCollection getMxCollection()
	{
		return m_collection;
	}

	public boolean isTrueNode()
	{
		return (m_node != null);
	}

	public boolean isTrueCollection()
	{
		return (m_collection != null);
	}

	public boolean isDbObject()
	{
		return isTrueNode() || isTrueCollection();
	}

	/**
	 * Returns -1 if the requested type differs from this object's type or if the GUID is not an
	 * integer. A node whose GUID is non-numeric text gives -1 even when asked for TYPE_NODE.
	 */
	public int getAsId(int nType)
	{
		int nId = -1;
		if (nType != getType())
			return nId;
		try {
			nId = Integer.parseInt(getGuid());
		} catch (Exception e) {}
		return nId;
	}

	public int getType()
	{
		return m_nType;
	}

	public void setType(int nType)
	{
		m_nType = nType;
	}

	public boolean isAutoUpdate()
	{
		return m_autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate)
	{
		m_autoUpdate = autoUpdate;
	}

	public String getGuid()
	{
		if (isTrueNode())
			return m_node.getObjectID().getGUID().toString();
		else if (isTrueCollection())
			return m_collection.getObjectID().getGUID().toString();
		else
			return m_szGuid;
	}

	/**
	 * Returns null when there is no live object; equals relies on that to fall back to comparing
	 * strings.
	 */
	public MxGUID getGuidObj()
	{
		if (isTrueNode())
			return m_node.getObjectID().getGUID();
		else if (isTrueCollection())
			return m_collection.getObjectID().getGUID();
		else
			return null;
	}

	/**
	 * Returns 0 when there is no live object.
	 */
	public long getLUID()
	{
		if (isTrueNode())
			return m_node.getObjectID().getGUID().getLUID();
		else if (isTrueCollection())
			return m_collection.getObjectID().getGUID().getLUID();
		else
			return 0;
	}

	public void setGuid(String szGuid)
	{
		// only set the guid if we don't already have something
		if (isDbObject() == false)
			m_szGuid = szGuid;
	}

	public String getName()
	{
		if (isTrueNode())
			return m_node.getObjectID().getObjectName().toString();
		else if (isTrueCollection())
			return m_collection.getObjectID().getObjectName().toString();
		else
			return m_szName;
	}

	public String getHostName()
	{
		// nodes should be returning a host name (not just a display name) where possible
		if (isTrueNode()) {
			String szHost = m_node.getHostName();
			if (szHost != null && szHost.length() > 0)
				return szHost;
		}

		// if it's not a node or there's no hostname, just return the name
		return getName();
	}

	public void setName(String szName)
	{
		// only set the name if we don't already have something
		if (isDbObject() == false)
			m_szName = szName;
	}

	/**
	 * Returns an empty string for anything that is not node-backed.
	 */
	public String getOSName()
	{
		if (!isTrueNode())
			return "";
		else
			return m_node.getOSName();
	}

	// sort by type: nodes before queries before events before collections
	public int compareTo(Object o)
	{
		// Throws ClassCastException for any argument that is not an MxObj. Comparing the numeric
		// type codes gives the order node(1), query(3), event(4), collection(5).
		MxObj obj = (MxObj) o;
		if (this.getType() > obj.getType())
			return 1;
		if (this.getType() < obj.getType())
			return -1;

		// secondary comparison is name
		return getName().compareToIgnoreCase(obj.getName());
	}

	/**
	 * Live objects are compared as MxGUIDs. Otherwise the strings are compared, so two separate
	 * new MxObj(42, TYPE_QUERY) instances are equal; this is what lets removeQuery and removeEvent
	 * find entries using freshly built objects.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof MxObj) {
			MxObj obj = (MxObj) o;
			if (this.getType() != obj.getType())
				return false;
			if (this.getGuidObj() != null &&
				obj.getGuidObj() != null)
				return this.getGuidObj().equals(obj.getGuidObj());
			else
				return this.getGuid().equals(obj.getGuid());
		}
		return false;
	}
}
