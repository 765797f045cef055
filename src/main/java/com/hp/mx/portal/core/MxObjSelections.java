/*
 * Holds the session-wide selection state: the selection list, a separate query context, the
 * current action and the context-launching flag. startEventListening registers one listener with
 * the node, alert and collection clients; handleEvent then drops deleted objects from the list.
 * Lightweight device keys and notice ids are turned into live MxNodes through the default node
 * controller and alert manager. Adds and removes work by building MxObj values that compare equal
 * through MxObj.equals. The listener is transient, so it is not restored after deserialization and
 * must be registered again.
 */
package com.hp.mx.portal.core;

import com.hp.mx.core.alertmanager.AlertManager;
import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.client.AlertClient;
import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.ui.MxLoginBeanEventClient;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.List;

/**
 * Manage the data objects associated with this portal session,
 * as well as the currently selected action.
 */
public class MxObjSelections
	implements Serializable, MxLoginBeanEventClient
{
	static final long serialVersionUID = 6201419891213028663L;

	/**
	 * Shared by all instances; the static converters use it to log lookup failures.
	 */
	protected static DebugSubsystem debugLogger = new DebugSubsystem(MxObjSelections.class, "Portal global selection object");

	// the most recently instantiated query
	protected MxObj				m_queryContext = new MxObj();

	// the MxObj selection list (includes nodes, queries, events, and collections)
	protected MxObjList	m_list = new MxObjList();

	// the most recently used action
	protected MxAction		m_action = null;

	// whether the action is being launched in context
	protected boolean m_bContextLaunching = false;

	// we'll want to listen for deletions
	transient protected MxEventListener		m_eventListener = null;

	/**
	 * Leaves the event listener registered; stopEventListening removes it separately.
	 */
	public void clearEverything()
	{
		clear();
		m_queryContext = new MxObj();
		setSelectedAction(null);
		setContextLaunching(false);
	}

	/**
	 * Handle events associated with this global object
	 */
	public void startEventListening(MxLoginBean loginBean)
	{
		// our listener will be really simple and will just call handleEvent
		m_eventListener = new MxEventListener() {
			// This locks the anonymous listener, not the selections object; the removal methods
			// that handleEvent calls are synchronized on the outer object.
			public synchronized void processEvent(MxEvent e) {
				handleEvent(e);
			}
		};

		// Each call creates a new listener and overwrites the field, so stopEventListening only
		// unregisters the listener from the latest call.
		MxNodeClient nodeClient = loginBean.getNodeClient();
		nodeClient.addListener(m_eventListener);

		AlertClient alertClient = loginBean.getAlertClient();
		alertClient.addListener(m_eventListener);

		MxCollectionClient collectionClient = loginBean.getCollectionClient();
		collectionClient.addListener(m_eventListener);
	}

	public void stopEventListening(MxLoginBean loginBean)
	{
		// When no listener is registered this does nothing, so calling it twice has no further
		// effect.
		if (m_eventListener != null) {
			MxNodeClient nodeClient = loginBean.getNodeClient();
			nodeClient.removeListener(m_eventListener);

			AlertClient alertClient = loginBean.getAlertClient();
			alertClient.removeListener(m_eventListener);

			MxCollectionClient collectionClient = loginBean.getCollectionClient();
			collectionClient.removeListener(m_eventListener);

			m_eventListener = null;
		}
	}

	/**
	 * Respond to certain relevant events by updating our global object
	 */
	protected void handleEvent(MxEvent e)
	{
		// Only removal events matter; each payload is wrapped in an MxObj that equals the selected
		// entry by type and GUID.
		if (e.getEventType().equals(MxEventType_t.Values.OBJECT_REMOVED_EVENT)) {
			if (e.getPayload() instanceof MxNode) {
				removeNode((MxNode) e.getPayload());
			}
			else if (e.getPayload() instanceof AlertObject) {
				// An alert's id becomes an event MxObj whose id is its decimal text, matching what
				// addEvent stored.
				removeEvent(((AlertObject) e.getPayload()).getId());
			}
			else if (e.getPayload() instanceof MxCollection) {
				removeCollection((MxCollection) e.getPayload());
			}
		}
	}

	public synchronized MxObj getQueryContext()
	{
		return m_queryContext;
	}

	/**
	 * The query context is kept apart from the selection list and is not added to it.
	 */
	public synchronized void setQueryContext(int viewId)
	{
		m_queryContext = new MxObj(viewId, MxObj.TYPE_QUERY);
	}

	public synchronized MxAction getSelectedAction()
	{
		return m_action;
	}

	public synchronized void setSelectedAction(MxAction action)
	{
		m_action = action;
	}

	public synchronized boolean isContextLaunching()
	{
		return m_bContextLaunching;
	}

	public synchronized void setContextLaunching(boolean b)
	{
		m_bContextLaunching = b;
	}

	/**
	 * Nodes or events make this false; otherwise collections or queries make it true. An empty
	 * list gives false. For example, one collection plus one query gives true, but adding one node
	 * makes it false.
	 */
	public synchronized boolean comprisesListsOnly()
	{
		// we give precedence to the actual data we're carrying around
		if (getByType(MxObj.TYPE_NODE).size() > 0)
			return false;
		if (getByType(MxObj.TYPE_EVENT).size() > 0)
			return false;
		if (getByType(MxObj.TYPE_COLLECTION).size() > 0)
			return true;
		if (getByType(MxObj.TYPE_QUERY).size() > 0)
			return true;

		return false;
	}

	public synchronized void clear()
	{
		m_list.clear();
	}

	/**
	 * getByType collects the matching instances, and each one is then removed from the list.
	 */
	public synchronized void clearByType(int nType)
	{
		m_list.remove(getByType(nType));
	}

	public synchronized void add(MxObj obj)
	{
		m_list.add(obj);
	}

	public synchronized void remove(MxObj obj)
	{
		m_list.remove(obj);
	}

	public synchronized void addNode(MxNode node)
	{
		m_list.add(new MxObj(node));
	}

	public synchronized void removeNode(MxNode node)
	{
		m_list.remove(new MxObj(node));
	}

	public synchronized void addCollection(MxCollection collection, boolean autoUpdate)
	{
		// The flag is set before insertion; if an equal entry already exists, the add does nothing
		// and the existing entry keeps its own flag.
		MxObj o = new MxObj(collection);
		o.setAutoUpdate(autoUpdate);
		m_list.add(o);
	}

	public synchronized void addCollection(MxCollection collection)
	{
		addCollection(collection, false);
	}

	public synchronized void removeCollection(MxCollection collection)
	{
		m_list.remove(new MxObj(collection));
	}

	public synchronized void addNodeByKey(int key)
	{
		// A key that cannot be resolved gives a null node (the failure is logged) and is silently
		// ignored.
		MxNode node = convertDeviceKeyToNode(key);
		if (node != null)
			m_list.add(new MxObj(node));
	}

	public synchronized void removeNodeByKey(int key)
	{
		MxNode node = convertDeviceKeyToNode(key);
		if (node != null)
			m_list.remove(new MxObj(node));
	}

	/**
	 * Returns the new object even when an equal query was already present and this one was not
	 * inserted.
	 */
	public synchronized MxObj addQuery(int viewId, boolean autoUpdate)
	{
		MxObj o = new MxObj(viewId, MxObj.TYPE_QUERY);
		o.setAutoUpdate(autoUpdate);
		m_list.add(o);
		return o;
	}

	public synchronized MxObj addQuery(int viewId)
	{
		return addQuery(viewId, false);
	}

	public synchronized void removeQuery(int viewId)
	{
		m_list.remove(new MxObj(viewId, MxObj.TYPE_QUERY));
	}

	public synchronized void addEvent(int noticeId)
	{
		m_list.add(new MxObj(noticeId, MxObj.TYPE_EVENT));
	}

	public synchronized void removeEvent(int noticeId)
	{
		m_list.remove(new MxObj(noticeId, MxObj.TYPE_EVENT));
	}

	/**
	 * Goes through addByGuid, so a collection GUID is accepted here too.
	 */
	public synchronized void addNodeByGuid(MxLoginBean loginBean, String szGuid)
	{
		addByGuid(loginBean, szGuid);
	}

	public synchronized void removeNodeByGuid(MxLoginBean loginBean, String szGuid)
	{
		removeByGuid(loginBean, szGuid);
	}

	public synchronized void addByGuid(MxLoginBean loginBean, String szGuid, boolean autoUpdate)
	{
		MxObj obj = new MxObj();
		// A GUID that cannot be resolved is dropped without notice.
		if (obj.initFromGuid(loginBean, szGuid)) {
			obj.setAutoUpdate(autoUpdate);
			m_list.add(obj);
		}
	}

	public synchronized void addByGuid(MxLoginBean loginBean, String szGuid)
	{
		addByGuid(loginBean, szGuid, false);
	}

	public synchronized void removeByGuid(MxLoginBean loginBean, String szGuid)
	{
		// Removal needs a successful server lookup; if the object can no longer be found, nothing
		// is removed.
		MxObj obj = new MxObj();
		if (obj.initFromGuid(loginBean, szGuid))
			m_list.remove(obj);
	}

	public synchronized void addObjList(MxObjList list)
	{
		m_list.add(list);
	}

	public synchronized void removeObjList(MxObjList list)
	{
		m_list.remove(list);
	}

	public synchronized void addNodesByKey(List list)
	{
		for (int i = 0; i < list.size(); i++) {
			// Every element must be an Integer, otherwise a ClassCastException is thrown.
			int key = ((Integer) list.get(i)).intValue();
			addNodeByKey(key);
		}
	}

	public synchronized void addEventsById(List list)
	{
		for (int i = 0; i < list.size(); i++) {
			int id = ((Integer) list.get(i)).intValue();
			addEvent(id);
		}
	}

	public synchronized void removeNodeAndEvents(MxNode node)
	{
		// remove hard references to nodes
		removeNode(node);

		// remove soft references to nodes
		MxObjList events = getByType(MxObj.TYPE_EVENT);
		// events is a separate list, so removeEvent changes m_list without shifting the indexes of
		// this loop.
		try {
			for (int i = 0; i < events.size(); i++) {
				int noticeId = events.get(i).getAsId(MxObj.TYPE_EVENT);
				MxNode node2 = convertNoticeIdToNode(noticeId);
				if (node2 != null &&
					node2.equals(node)) {
					removeEvent(noticeId);
				}
			}
		} catch (Throwable t) {
			debugLogger.exception(t);
		}
	}

	/**
	 * Returns the live list, so callers change the selection directly.
	 */
	public synchronized MxObjList getObjList()
	{
		return m_list;
	}

	/**
	 * A shallow copy: a new list that shares the same MxObj instances.
	 */
	public synchronized MxObjList getObjListCopy()
	{
		return m_list.myClone();
	}

	public synchronized MxObjList getByType(int nType)
	{
		return m_list.getFiltered(nType);
	}

	/**
	 * Nodes are collected from node entries and from the devices behind event entries, and
	 * duplicates collapse. For example, node A selected together with an event on A gives A once.
	 * The list is new, so adding to it does not change the selection.
	 */
	public synchronized MxObjList getNodes()
	{
		MxObjList list = getByType(MxObj.TYPE_NODE);
		MxObjList events = getByType(MxObj.TYPE_EVENT);
		if (events.size() > 0) {
			try {
				for (int i = 0; i < events.size(); i++) {
					MxNode node = convertNoticeIdToNode(events.get(i).getAsId(MxObj.TYPE_EVENT));
					if (node != null)
						list.add(new MxObj(node));
				}
			} catch (Throwable t) {
				debugLogger.exception(t);
			}
		}
		return list;
	}

	/**
	 * Uses the default alert manager and node controller rather than the session's clients, and
	 * returns null (after logging) on any failure, such as an unknown id.
	 */
	protected static MxNode convertNoticeIdToNode(int id)
	{
		// convert the lightweight 'id' into the live 'node'
		MxNode node = null;
		try {
			AlertManager mgrAlert = AlertManager.getDefaultManager();
			AlertObject alert = mgrAlert.getEventById(id);
			int key = alert.getDeviceKey();
			MxNodeController ctrlNode = MxNodeController.getDefaultController();
			node = ctrlNode.getNodeByKey(key);
		} catch (Throwable t) {
			debugLogger.exception(t);
		}
		return node;
	}

	/**
	 * Returns null, after logging, if the controller cannot be reached or the lookup throws.
	 */
	protected static MxNode convertDeviceKeyToNode(int key)
	{
		// convert the lightweight 'key' into the live 'node'
		MxNode node = null;
		try {
			MxNodeController ctrlNode = MxNodeController.getDefaultController();
			node = ctrlNode.getNodeByKey(key);
		} catch (Throwable t) {
			debugLogger.exception(t);
		}
		return node;
	}
}
