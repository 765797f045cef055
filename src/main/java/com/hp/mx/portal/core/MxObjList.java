/*
 * Keeps an ordered, Vector-backed list of MxObj with no nulls and no duplicates, where duplicates
 * are judged by MxObj.equals. Every add overload ends up in add(MxObj) or add(int, MxObj), which
 * test contains before inserting. The derived views (filtered lists, node ids and keys, comma
 * lists, HTML summaries) build new containers but share the same MxObj instances.
 */
package com.hp.mx.portal.core;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class MxObjList
	implements Serializable
{
	static final long serialVersionUID = 1069348565597505546L;

	public static final boolean USE_SHORT_NAMES = true;
	public static final boolean USE_HOST_NAMES = false;

	/**
	 * Only the mutators are synchronized; readers walk the list with size() and get(i).
	 */
	protected List m_list = new Vector();

	/**
	 * The copy is shallow: it gets a new Vector, but the MxObj instances are shared with this
	 * list.
	 */
	public MxObjList myClone()
	{
		MxObjList objList = new MxObjList();
		objList.add(m_list);
		return objList;
	}

	public synchronized void clear()
	{
		m_list.clear();
	}

	public synchronized int size()
	{
		return m_list.size();
	}

	/**
	 * Returns the backing list itself, so changes made through it skip the null and duplicate
	 * checks.
	 */
	public List toList()
	{
		return m_list;
	}

	/**
	 * Only node-backed entries contribute, so collections, queries and events are skipped and the
	 * result can be shorter than size().
	 */
	public List toListOfNodeIDs()
	{
		List list = new Vector();
		for (int i = 0; i < size(); i++) {
			MxNode node = get(i).getMxNode();
			if (node != null)
				list.add(node.getObjectID());
		}
		return list;
	}

	public List toListOfNodeKeys()
	{
		List list = new Vector();
		for (int i = 0; i < size(); i++) {
			MxNode node = get(i).getMxNode();
			if (node != null)
				list.add(new Integer(node.getKey()));
		}
		return list;
	}

	/**
	 * Names "a", "b" and "c" give "a,b,c"; an empty list gives an empty buffer.
	 */
	public StringBuffer toCommaSepList(boolean bHostNames)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			if (i > 0)
				sb.append(',');
			if (bHostNames)
				sb.append(get(i).getHostName());
			else
				sb.append(get(i).getName());
		}
		return sb;
	}

	/**
	 * Does nothing if obj is null or already present, so the given index may not end up holding
	 * obj.
	 */
	public synchronized void add(int i, MxObj obj)
	{
		if (obj != null &&
			contains(obj) == false)
			m_list.add(i, obj);
	}

	public synchronized void add(MxObj obj)
	{
		if (obj != null &&
			contains(obj) == false)
			m_list.add(obj);
	}

	/**
	 * Every element must be an MxObj, otherwise a ClassCastException is thrown.
	 */
	public synchronized void add(List list)
	{
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				add((MxObj) list.get(i));
			}
		}
	}

	public synchronized void add(MxObjList list)
	{
		if (list != null)
			add(list.toList());
	}

	/**
	 * Because duplicates are never inserted, removing the first equal element removes the only
	 * one.
	 */
	public synchronized void remove(MxObj obj)
	{
		if (obj != null)
			m_list.remove(obj);
	}

	public synchronized void remove(MxObjList list)
	{
		if (list != null) {
			for (int i = 0; i < list.size(); i++)
				remove(list.get(i));
		}
	}

	public boolean contains(MxObj obj)
	{
		return m_list.contains(obj);
	}

	public MxObj get(int i)
		throws ArrayIndexOutOfBoundsException
	{
		return (MxObj) m_list.get(i);
	}

	/**
	 * Compares GUID text across all types, so a query and an event with the same numeric id match
	 * alike; the first match wins and null means none.
	 */
	public MxObj getByGuid(String szGuid)
	{
		for (int i = 0; i < size(); i++) {
			MxObj obj = get(i);
			if (obj.getGuid().equals(szGuid)) {
				return obj;
			}
		}
		return null;
	}

	public MxObjList getFiltered(int nType)
	{
		MxObjList list = new MxObjList();
		for (int i = 0; i < size(); i++) {
			MxObj obj = get(i);
			if (obj.getType() == nType)
				list.add(obj);
		}
		return list;
	}

	/**
	 * Gives TYPE_NONE for an empty list or a mixed one; for example, types [1, 1, 3] give
	 * TYPE_NONE.
	 */
	public int getCommonType()
	{
		int nType = MxObj.TYPE_NONE;
		if (size() > 0)
			nType = get(0).getType();
		for (int i = 1; i < size(); i++) {
			if (get(i).getType() != nType) {
				nType = MxObj.TYPE_NONE;
				break;
			}
		}
		return nType;
	}

	/**
	 * Zero and one entries have their own messages. For more, up to four names are joined; for
	 * example, six names give "a, b, c, d, ...", which is HTML-encoded and then wrapped in a link
	 * to the full list.
	 */
	public String getNodeCountString(String szWinId, MxLoginBean loginBean)
	{
		MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "MxPortal");
		int n = size();
		if (n == 0)
			return rb.get("obj.sel-none");
		else if (n == 1)
			return rb.getPlusOne("obj.sel-one", MxHtmlUtil.encodeHtmlEntities(get(0).getName()));

		// build the node count string
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 4 && i < n; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(get(i).getName());
		}
		if (n > 4)
			sb.append(", ...");
		String szPayload = MxHtmlUtil.encodeHtmlEntities(sb.toString());

		// if more than 4 nodes, make it a hyperlink that opens a dialog listing all the systems
		if (n > 4) {
			// The window id tells the dialog page which window's selection to list.
			String szUrl = "/mxportal/taskandjob/queryListSystemNames.jsp?windowID=" + szWinId;
			String szDialog = rb.get("obj.sel.dialog");
			String js = "javascript:void MxPortalWindowOpen('" +
					szUrl + "', 'systemNames', '" + szDialog + "', true);";
			String szTag = "<a href=\"" + js + "\">" + szPayload + "</a>";
			szPayload = szTag;
		}

		// now build the entire html string
		return rb.getPlusOne("obj.sel-many", szPayload);
	}

	/**
	 * If there is exactly one query, it links to that query's members. Otherwise only node entries
	 * are summarised, and collections and events are dropped. initQueryName changes the shared
	 * MxObj, so the name sticks in the selection itself.
	 */
	public String getNodeCountStringEx(String szWinId, MxLoginBean loginBean)
	{
        String szText = "";
        MxObjList queries = getFiltered(MxObj.TYPE_QUERY);
        if (queries.size() == 1) {
            MxObj query = queries.get(0);
            query.initQueryName(loginBean);
            String szUrl = "/mxportal/taskandjob/queryListSystemNames.jsp?queryID=" + query.getAsId(MxObj.TYPE_QUERY);
            MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "MxPortal");
            String szDialog = rb.get("obj.sel.dialog");
            String js = "javascript:void MxPortalWindowOpen('" +
            		szUrl + "', 'systemNames', '" + szDialog + "', true);";
            String szTag = "<a href=\"" + js + "\">" +
                           MxHtmlUtil.encodeHtmlEntities(query.getName()) + "</a>";
            szText = rb.getPlusOne("obj.sel-query", szTag);
        } else {
        	szText = getFiltered(MxObj.TYPE_NODE).getNodeCountString(szWinId, loginBean);
        }
        return szText;
	}
}
