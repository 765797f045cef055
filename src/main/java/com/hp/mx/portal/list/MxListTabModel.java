/*
 * Builds the systems tab and the events tab of a tabbed list page, with the URL each tab loads,
 * from the parameters of the current request. load() resets per-request state and picks one of
 * four modes from colltype, ViewType, viewid and collectionLUID. For the tab the user is not on,
 * it asks the query client to merge a system query and an event query, and puts the merged query's
 * id or filter into that tab's URL. The merge helpers write object ids and view ids into fields
 * that updateFilterAndRefresh later reads, so load must run before it, and before
 * loadSelectionObject, which needs the lists and selection bean that load sets.
 */
package com.hp.mx.portal.list;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTabs2;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * Tab model for the tabbed systems and events list views. This extends
 * MxTabs2.
 */
public class MxListTabModel extends MxTabs2 {
	/** ID for the System list tab. */
	public static final String MX_SYSTEMS_ID = "SYSTEMS";

	/** ID for the Event list tab. */
	public static final String MX_EVENTS_ID = "EVENTS";

	/** ID of the div containing tabs. */
	public static final String ID_TABS_DIV = "TAB_DIV";

	/** Tabbed view types */
	public static final String MX_TYPE_COMBO = "combo";
	/**
	 * m_szTabbedViewType holds one of these four values, according to the branch load takes;
	 * m_szViewType only ever gets the last two.
	 */
	public static final String MX_TYPE_COLLECTION = "collection";
	public static final String MX_TYPE_SYSTEMS = "systems";
	public static final String MX_TYPE_EVENTS = "events";

	/**
	 * Each holds either a built tab URL or an error page reference; the tags created at the end of
	 * load take whatever value is here.
	 */
	private String m_szSystemListURL = "";
	private String m_szEventListURL = "";
	private String m_szTabbedViewType = "";
	private String m_szViewType = ""; // "systems" or "events"
	/**
	 * Object ids of the system and event queries most recently looked up by the merge helpers;
	 * load resets both to null through clear().
	 */
	private MxObjectID m_sysObjectID = null;
	private MxObjectID m_eventObjectID = null;
	private String m_selectedCollectionValue = "";

	// Product Specific Code

	private MxObjectID m_mergedSystemID = null;
	/**
	 * Object ids of the merged queries returned by the query client; the view ids below are read
	 * from the queries these ids point to.
	 */
	private MxObjectID m_mergedEventID = null;

	/**
	 * -1 means not set; the merge helpers also return -1 on any failure, so a failed merge leaves
	 * -1 here as well.
	 */
	private int m_eventViewID = -1;
	private int m_systemViewID = -1;

	/**
	 * Collection LUID taken from the request in collection mode; updateFilterAndRefresh falls back
	 * to it when the refresh request has no collectionID.
	 */
	private String m_szCollectionLUID = "";
	private int m_collectionEventViewID = -1;

	/**
	 * The login bean and both clients are stored on the first load and kept afterwards, even if a
	 * later call passes a different login bean.
	 */
	private MxLoginBean m_loginBean = null;
	private MxCollectionClient m_collectionCtrlr = null;
	private MxQueryClient m_queryCtrlr = null;

	/**
	 * Selections saved for the tab that is not showing; loadSelectionObject moves them into and
	 * out of m_selectionBean.
	 */
	private MxObjList m_systemSelectionList = null;
	private MxObjList m_eventSelectionList = null;

	private MxObjSelections m_selectionBean = null;
	private String m_currentView = "";
	/** combined name of the collection and system/event query */
	private String m_combinedDisplayName = "";

	/** constructor */
	public MxListTabModel() {
	}

	/**
	 * Reads the same field as getSystemViewId; -1 until load or a refresh stores a view id.
	 */
	public int getMergedSystemViewId() {
		return m_systemViewID;
	}

	public int getMergedEventViewId() {
		return m_eventViewID;
	}

	/**
	 * Set only in collection mode, by getEventViewIdForCollection.
	 */
	public int getMergedCollectionEventViewId() {
		return m_collectionEventViewID;
	}

	public String getTabbedViewType() {
		return m_szTabbedViewType;
	}

	public String getViewType() {
		return m_szViewType;
	}

	/**
	 * "all" after load, then "queryID=..." or "collectionID=..." once updateFilterAndRefresh
	 * handles a filter; empty before the first load.
	 */
	public String getSelectedCollection() {
		return m_selectedCollectionValue;
	}

	public int getEventViewId() {
		return m_eventViewID;
	}

	public int getSystemViewId() {
		return m_systemViewID;
	}

	public String getDisplayName() {
		return m_combinedDisplayName;
	}

	public void setViewType(String type) {
		m_szViewType = type;
	}

	/** For displaying tabs */
	public void dumpTabs(JspWriter out) throws IOException {
		// ID_TABS_DIV is used for both the id and the name of the wrapper, so scripts can find the
		// tab strip by either attribute.
		out.println("<div id=\"" + ID_TABS_DIV + "\" name=\"" + ID_TABS_DIV
				+ "\" style=\"padding:5px 0px 0px 0px\">");
		super.dumpTabs(out);
		out.println("</div>");
	}

	/**
	 * Re Initialize loads anew.
	 */
	private void clear() {
		// Resets only per-request values; the cached clients, the selection lists and the
		// selection bean are handled separately in load.
		m_szSystemListURL = "";
		m_szEventListURL = "";
		m_szTabbedViewType = "";
		m_szViewType = "";
		// default is the "All" selection
		m_selectedCollectionValue = "all";
		m_sysObjectID = null;
		m_eventObjectID = null;

		// Product Specific Code

		m_mergedSystemID = null;
		m_mergedEventID = null;

		m_eventViewID = -1;
		m_systemViewID = -1;

		m_szCollectionLUID = "";
		m_collectionEventViewID = -1;

		m_currentView = "";
	}

	/** Loads the appropriate Tabs and their URLs */
	public void load(MxLoginBean loginBean, MxResourceBean rb,
			HttpServletRequest request) {
		// Each client is fetched from the login bean only while its field is still null.
		if (m_loginBean == null)
			m_loginBean = loginBean;
		if (m_queryCtrlr == null)
			m_queryCtrlr = loginBean.getQueryClient();
		if (m_collectionCtrlr == null)
			m_collectionCtrlr = loginBean.getCollectionClient();

		// Lists are reused and emptied on every load, so selections saved while on an earlier page
		// are dropped.
		if (m_systemSelectionList == null)
			m_systemSelectionList = new MxObjList();
		else
			m_systemSelectionList.clear();

		if (m_eventSelectionList == null)
			m_eventSelectionList = new MxObjList();
		else
			m_eventSelectionList.clear();

		String szTimeStamp = null;

		// A timeStamp parameter means the page is part of a task wizard instance, so that
		// instance's global selection is used instead of the session selection.
		szTimeStamp = request.getParameter("timeStamp");
		if (szTimeStamp != null) {
			m_selectionBean = m_loginBean.getTaskWizardBean()
					.getTaskWizardInstanceGlobalSelection(szTimeStamp);
		} else
			m_selectionBean = m_loginBean.getSelectionBean();

		// remove any existing Tabs's Tags; the new ones are added below
		super.clearMxTags();

		// Re-Initialize loads anew
		clear();

		String szListPage = request.getRequestURL().toString();

		String[] urlSplit = szListPage.split("/ui");
		String szURLBase = urlSplit[0];

		// szUrl is the current page URL with its query string; the system, collection and event
		// branches append to it or rewrite it to make tab URLs.
		String szParams = request.getQueryString();
		String szUrl = szListPage + "?" + szParams;

		String szViewId = request.getParameter("viewid");

		boolean bErr = false;
		boolean bMergeErr = false;

		int viewId = -1;
		// A non-numeric viewid makes parseInt throw out of load before any tab is added.
		if (szViewId != null)
			viewId = Integer.parseInt(szViewId);

		String szViewType = request.getParameter("ViewType");

		String szCollectionType = request.getParameter("colltype");

		String szType = "";
		String szTypes = "";
		String szFilter = "";

		// ViewType ClusterViews indicates a cluster view, else a device view
		boolean bIsDeviceView = !"ClusterViews".equals(szViewType);

		// ViewType ListTree indicates a list tree view
		boolean bIsListTree = "ListTree".equals(szViewType);

		// Worked cases: ListTree gives systemFilterId/ListTree; ClusterViews gives
		// clusterFilterId/Clusters; anything else, including null and EventViews, gives
		// systemFilterId/Devices. ListTree is tested first because it would also count as a device
		// view.
		if (bIsListTree) {
			szFilter = "systemFilterId";
			szType = "ListTree";
			szTypes = "ListTree";
		} else if (bIsDeviceView) {
			szFilter = "systemFilterId";
			szType = "Device";
			szTypes = "Devices";
		}

		else {
			szFilter = "clusterFilterId";
			szType = "Cluster";
			szTypes = "Clusters";
		}

		if ("EventViews".equals(szViewType))
			m_szViewType = MX_TYPE_EVENTS;
		else
			m_szViewType = MX_TYPE_SYSTEMS;

		// With neither a collection nor a view id there is nothing to list, so both tabs point to
		// the not-found page and no other branch runs.
		if (request.getParameter("collectionLUID") == null && szViewId == null) {
			bErr = true;
			m_szSystemListURL = "SystemListErrorPage.jsp?error=notFound";
			m_szEventListURL = "SystemListErrorPage.jsp?error=notFound";
		}

		else if (szCollectionType != null && szCollectionType.equals("combo")) {
			// Combo mode: the collection holds both a system collection and an event collection,
			// and both tabs show queries merged from that pair.
			m_szTabbedViewType = MX_TYPE_COMBO;

			String szCollLUID = request.getParameter("collectionLUID");
			String szCollectionName = request.getParameter("collectionName");

			MxObjectID oCollectionID = null;
			MxObjectID oSystemID = null;
			MxObjectID oEventID = null;

			MxCollection oCollection = null;
			try {
				// A null or non-numeric collectionLUID fails in parseLong and is caught here, like
				// a failed collection lookup.
				oCollectionID = new MxObjectID(new MxGUID(Long
						.parseLong(szCollLUID)));
				oCollection = m_collectionCtrlr.getCollection(oCollectionID);
				if (szCollectionName == null)
					szCollectionName = oCollection.getDisplayName(m_loginBean
							.getLocale());
				// A collectionName request parameter takes precedence over the collection's
				// localized display name.
				m_combinedDisplayName = new String(szCollectionName);
			} catch (Throwable e) {
				m_szSystemListURL = "SystemListErrorPage.jsp?error=notFound";
				m_szEventListURL = "SystemListErrorPage.jsp?error=notFound";
				bErr = true;
			}

			// Now get the merged id
			try {
				oSystemID = new MxObjectID(new MxGUID(oCollection
						.getSystemCollLuid()));
				oEventID = new MxObjectID(new MxGUID(oCollection
						.getEventCollLuid()));

				// Both merges use the same system and event object ids; each tab's view id is the
				// query id of its merged query.
				m_mergedSystemID = m_queryCtrlr
						.mergeQueriesIntoDynamicSystemQuery(oSystemID,
								oEventID);
				m_mergedEventID = m_queryCtrlr
						.mergeQueriesIntoDynamicEventQuery(oSystemID, oEventID);
				Query oSysQuery = m_queryCtrlr.getQuery(m_mergedSystemID);
				Query oEventQuery = m_queryCtrlr.getQuery(m_mergedEventID);
				m_systemViewID = oSysQuery.getQueryId();
				m_eventViewID = oEventQuery.getQueryId();

				// --- SYSTEMS URL
				m_szSystemListURL = new String(
						"/ui/jsp/XeHdr.jsp?PageName=viewContentsDevices&ViewType=DeviceViews&viewid="
								+ String.valueOf(m_systemViewID)
								+ "&mergedType=combo&defaultView=tableview&tabsEnabled=true&retainSelection=true&queryDisplayName="
								+ encodeParam(szCollectionName) + "&selectCollectionLUID="
								+ szCollLUID);

				// --- EVENTS URL
				m_szEventListURL = new String(
						"/ui/jsp/XeHdr.jsp?PageName=viewContentsEvents&ViewType=EventViews&viewid="
								+ String.valueOf(m_eventViewID)
								+ "&mergedType=combo&defaultView=tableview&tabsEnabled=true&retainSelection=true&queryDisplayName="
								+ encodeParam(szCollectionName) + "&selectCollectionLUID="
								+ szCollLUID);
			} catch (Throwable e) {
				m_szSystemListURL = "SystemListErrorPage.jsp?type=system&error=merge";
				m_szEventListURL = "SystemListErrorPage.jsp?type=event&error=merge";
				bMergeErr = true;
			}
		} else if (szCollectionType != null && !szCollectionType.equals("combo")) {
			// Any colltype other than combo is treated as a plain collection.
			m_szTabbedViewType = MX_TYPE_COLLECTION;
			String szCollLUID = request.getParameter("collectionLUID");
			String szCollectionName = request.getParameter("collectionName");
			MxObjectID oCollectionID = null;
			MxCollection oCollection = null;
			m_szCollectionLUID = request.getParameter("collectionLUID");

			try {
				oCollectionID = new MxObjectID(new MxGUID(Long
						.parseLong(szCollLUID)));
				oCollection = m_collectionCtrlr.getCollection(oCollectionID);
				if (szCollectionName == null) {
					szCollectionName = oCollection.getDisplayName(m_loginBean
							.getLocale());
				}
				m_combinedDisplayName = new String(szCollectionName);
				// Get the collectionEventViewId
				m_collectionEventViewID = getEventViewIdForCollection(
						m_szCollectionLUID, null);

				// The system tab stays on the current page with the view id added as a filter,
				// while the event tab refers to the collection by id. The event view id comes from
				// getEventViewIdForCollection, which also sets m_sysObjectID and m_systemViewID.
				m_szSystemListURL = new String(szUrl + "&" + szFilter + "="
						+ szViewId
						+ "&retainSelection=true&queryDisplayName="
						+ encodeParam(szCollectionName) + "&selectCollectionLUID="
						+ szCollLUID);
				m_szEventListURL = new String(
						"/ui/jsp/XeHdr.jsp?PageName=viewContentsEvents&colltype=system&mergedType=collection&ViewType=EventViews&collId="
								+ m_szCollectionLUID
								+ "&defaultView=tableview&tabsEnabled=true&retainSelection=true");

			} catch (Throwable e) {
				// m_sysObjectID was cleared at the start of load, so a failure before
				// getEventViewIdForCollection sets it sends the system tab to the not-found page.
				if (m_sysObjectID == null) {
					bErr = true;
					m_szSystemListURL = "SystemListErrorPage.jsp?error=notFound";
				}

				m_szEventListURL = "SystemListErrorPage.jsp?type=event&error=merge";
				bMergeErr = true;

			}
		} else if (szViewType != null && !szViewType.equals("EventViews")) {
			// Systems mode: ViewType is present and is not EventViews. A null ViewType without
			// colltype falls through to events mode.
			m_szTabbedViewType = MX_TYPE_SYSTEMS;

			// Initialize m_systemViewID with this viewID
			m_systemViewID = viewId;

			// Get the query for this view ID to make sure it exists
			Query oSystemQuery = null;

			try {
				// The query is fetched to confirm the view id exists; on failure the system tab
				// shows not-found and the event merge is skipped.
				oSystemQuery = m_queryCtrlr.getQuery(viewId);
				m_szSystemListURL = new String(szUrl + "&" + szFilter + "=" + szViewId
						+ "&retainSelection=true");

			} catch (Throwable e) {
				m_szSystemListURL = "SystemListErrorPage.jsp?error=notFound";
				bErr = true;
			}

			// Get the combined event query for this system query
			if (!bErr) {
				try {
					// getCombinedEventQueryId catches its own errors and returns -1, so a failed
					// merge normally leaves m_eventViewID at -1 without reaching this catch.
					m_eventViewID = getCombinedEventQueryId(szViewId, null);
				} catch (Throwable e) {
					m_szEventListURL = "SystemListErrorPage.jsp?type=event&error=merge";
					bMergeErr = true;
				}
			}

			// If an error happened while merging don't build the event URL
			if (!bMergeErr) {
				String szCombinedDisplayString = "";
				if (oSystemQuery != null) {
					m_combinedDisplayName = oSystemQuery
							.getDisplayName(m_loginBean.getLocale());
					szCombinedDisplayString = "&combinedDisplayName="
							+ encodeParam(oSystemQuery.getDisplayName(m_loginBean
									.getLocale()));
				}
				/*
				 * Build the event tab's URL from the current URL by switching
				 * the view type and page name to the event ones
				 */
				String[] szTempUrl = szUrl.split("&ViewType=" + szViewType);
				String szTempUrl1 = "";
				String szEventUrl = "";
				// Example: "...?PageName=viewContentsDevices&ViewType=DeviceViews&viewid=5" splits
				// around "&ViewType=DeviceViews" and is rejoined with EventViews, then the
				// PageName is swapped to viewContentsEvents. split drops trailing empty strings,
				// so if ViewType is the last parameter, or either marker is missing, the rewrite
				// is skipped and szEventUrl stays empty.
				if (szTempUrl.length > 1) {
					szTempUrl1 = szTempUrl[0] + "&ViewType=EventViews"
							+ szTempUrl[1];
					szTempUrl = szTempUrl1.split("PageName=viewContents"
							+ szTypes);
					if (szTempUrl.length > 1)
						szEventUrl = szTempUrl[0] + "PageName=viewContentsEvents"
								+ szTempUrl[1];
				}

				// The event tab filters events by this system view (szFilter=viewid) with
				// eventFilterId=all, and carries the system query's encoded name as
				// combinedDisplayName.
				m_szEventListURL = new String(
						szEventUrl
								+ szCombinedDisplayString
								+ "&mergedType=events&eventFilterId=all"
								+ "&" + szFilter + "=" + szViewId
								+ "&retainSelection=true");
			}
		} else {
			// Events mode: ViewType is EventViews, or ViewType is null while a viewid is present.
			m_szTabbedViewType = MX_TYPE_EVENTS;

			// Initialize m_eventViewID with this viewID
			m_eventViewID = viewId;
			// Unlike systems mode, a failed lookup of the event query does not stop the system
			// merge below.
			m_szEventListURL = new String(szUrl + "&retainSelection=true");

			// Get the query for this view ID to make sure it exists
			Query oEventQuery = null;
			try {
				oEventQuery = m_queryCtrlr.getQuery(viewId);
			} catch (Throwable e) {
				m_szEventListURL = "SystemListErrorPage.jsp?error=notFound";
				bErr = true;
			}

			// Get the combined system query for this event query
			try {
				// The current view id is passed as the first argument; getCombinedSystemQueryId
				// returns -1 on its own failures instead of throwing.
				m_systemViewID = getCombinedSystemQueryId(szViewId, null);
			} catch (Throwable e) {
				m_szSystemListURL = "SystemListErrorPage.jsp?type=system&error=merge";
				bMergeErr = true;
			}
			String szCombinedDisplayString = "";
			if (oEventQuery != null) {
				m_combinedDisplayName = oEventQuery.getDisplayName(m_loginBean
						.getLocale());
				szCombinedDisplayString = "&combinedDisplayName="
						+ encodeParam(oEventQuery.getDisplayName(m_loginBean.getLocale()));
			}
			// If an error happened while merging don't build the system URL
			if (!bMergeErr) {
				/*
				 * Build the system tab's URL from the current URL by switching
				 * the view type and page name to the device ones
				 */
				String[] szTempUrl = szUrl
						.split("&ViewType=EventViews");
				String szTempUrl1 = "";
				String szSystemUrl = "";
				// This is the same rewrite as in systems mode, the other way round: EventViews
				// becomes DeviceViews and viewContentsEvents becomes viewContentsDevices. The
				// system tab then gets every system (szFilter=all) filtered by this event view.
				if (szTempUrl.length > 1) {
					szTempUrl1 = szTempUrl[0] + "&ViewType=DeviceViews"
							+ szTempUrl[1];
					szTempUrl = szTempUrl1.split("PageName=viewContentsEvents");
					if (szTempUrl.length > 1)
						szSystemUrl = szTempUrl[0] + "PageName=viewContentsDevices"
								+ szTempUrl[1];
				}

				m_szSystemListURL = new String(szSystemUrl
						+ szCombinedDisplayString
						+ "&mergedType=systems&" + szFilter + "=all"
						+ "&eventFilterId=" + szViewId
						+ "&retainSelection=true");

			}

		}

		// The systems tab is added before the events tab; labels and tooltips come from the
		// resource bean.
		MxTag tag = new MxDefaultTag(MX_SYSTEMS_ID, rb
				.getString("tabs.systems.label"), m_szSystemListURL);
		tag.setAttr("title", rb.getString("tabs.systems.tooltip"));
		tag.setAttr("bold", "true");

		addMxTag(tag);

		tag = new MxDefaultTag(MX_EVENTS_ID, rb.getString("tabs.events.label"),
				m_szEventListURL);
		tag.setAttr("title", rb.getString("tabs.events.tooltip"));
		tag.setAttr("bold", "true");

		addMxTag(tag);
	}

	/**
	 * Form-encodes a value for a query string with UTF-8, so "Web Servers" becomes "Web+Servers";
	 * null or an encoding failure gives "".
	 */
	private static String encodeParam(String value) {
		if (value == null)
			return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * On switching to events, the node selections in the shared bean are saved to
	 * m_systemSelectionList, the bean is cleared, and any saved events are put back; switching to
	 * systems does the reverse. Other types change nothing, and a null type throws.
	 */
	public void loadSelectionObject(String szSwitchToType) {
		if (szSwitchToType.equals(MX_TYPE_EVENTS)) {
			if (m_selectionBean != null) {
				m_systemSelectionList = m_selectionBean
						.getByType(MxObj.TYPE_NODE);
				m_selectionBean.clear();
				if (m_eventSelectionList.size() > 0)
					m_selectionBean.addObjList(m_eventSelectionList);
			}

		} else if (szSwitchToType.equals(MX_TYPE_SYSTEMS)) {
			if (m_selectionBean != null) {
				m_eventSelectionList = m_selectionBean
						.getByType(MxObj.TYPE_EVENT);
				m_selectionBean.clear();
				if (m_systemSelectionList.size() > 0)
					m_selectionBean.addObjList(m_systemSelectionList);
			}
		}
	}

	/*
	 * returns the event list queryId
	 * 
	 * @param szSystemFilterId the cmdb system query Id
	 * 
	 * @param szEventFilterId the event query Id
	 * 
	 * @return the queryId or -1 if error
	 */
	public int getCombinedEventQueryId(String szSystemFilterId,
			String szEventFilterId) {
		// A null or "all" filter skips the lookup, so the merge gets a null id for that side. Any
		// failure, including a non-numeric id, is printed and turned into -1.
		try {
			MxObjectID oSysFilterId = null;
			MxObjectID oEvtFilterId = null;
			Query oSysQuery = null;
			if (szSystemFilterId != null && !szSystemFilterId.equals("all")) {
				oSysQuery = m_queryCtrlr.getQuery(Integer
						.parseInt(szSystemFilterId));
				oSysFilterId = oSysQuery.getObjectID();
				m_sysObjectID = oSysQuery.getObjectID();
			}
			Query oEvtQuery = null;
			if (szEventFilterId != null && !szEventFilterId.equals("all")) {
				oEvtQuery = m_queryCtrlr.getQuery(Integer
						.parseInt(szEventFilterId));
				oEvtFilterId = oEvtQuery.getObjectID();
			}
			// The system query's type is compared as a string here, while getCombinedSystemQueryId
			// compares the int form with the ordinal.
			if (oSysQuery != null && oSysQuery.getQueryType().equals(QueryType.CLUSTER.toString())) {
				m_mergedEventID = m_queryCtrlr
						.mergeClusterAndEventQueriesIntoEventQuery(
								oSysFilterId, oEvtFilterId);
			} else {
				m_mergedEventID = m_queryCtrlr
						.mergeQueriesIntoDynamicEventQuery(oSysFilterId,
								oEvtFilterId);
			}
			Query oCombinedQuery = m_queryCtrlr.getQuery(m_mergedEventID);
			// Returns the merged query's key, whereas load and getEventViewIdForCollection read
			// getQueryId.
			return oCombinedQuery.getKey();
		} catch (Throwable e) {
			System.out.println("combined event filter error");
		}
		return -1;
	}

	/*
	 * returns the device list queryId
	 * 
	 * @param szSystemFilterId the cmdb system query Id
	 * 
	 * @param szEventFilterId the event query Id
	 * 
	 * @return the queryId or -1 if error
	 */
	public int getCombinedSystemQueryId(String szSystemFilterId,
			String szEventFilterId) {
		// Mirrors getCombinedEventQueryId with the roles swapped: it records the event query's
		// object id, stores the merge result in m_mergedSystemID and returns that query's key.
		try {
			MxObjectID oSysFilterId = null;
			MxObjectID oEvtFilterId = null;
			Query oSysQuery = null;
			if (szSystemFilterId != null && !szSystemFilterId.equals("all")) {
				oSysQuery = m_queryCtrlr.getQuery(Integer
						.parseInt(szSystemFilterId));
				oSysFilterId = oSysQuery.getObjectID();
			}
			Query oEvtQuery = null;
			if (szEventFilterId != null && !szEventFilterId.equals("all")) {
				oEvtQuery = m_queryCtrlr.getQuery(Integer
						.parseInt(szEventFilterId));
				oEvtFilterId = oEvtQuery.getObjectID();
				m_eventObjectID = oEvtQuery.getObjectID();
			}
			// For a cluster system query this calls the same cluster-and-event merge used by the
			// event variant.
			if (oSysQuery != null && oSysQuery.getQueryTypeInt() == QueryType.CLUSTER.getOrdinal()) {
				m_mergedSystemID = m_queryCtrlr
						.mergeClusterAndEventQueriesIntoEventQuery(
								oSysFilterId, oEvtFilterId);
			} else {
				m_mergedSystemID = m_queryCtrlr
						.mergeQueriesIntoDynamicSystemQuery(oSysFilterId,
								oEvtFilterId);
			}
			Query oCombinedQuery = m_queryCtrlr.getQuery(m_mergedSystemID);
			return oCombinedQuery.getKey();
		} catch (Throwable e) {
			System.out.println("combined system filter error");
		}
		return -1;
	}

	/*
	 * Returns a cluster query based on cluster list queryId
	 * 
	 * @param szClusterFilterId the cmdb cluster query Id
	 * 
	 * @param szEventFilterId the event query Id
	 * 
	 * @return the queryId or -1 if error
	 */
	public int getCombinedClusterQueryId(String szClusterFilterId,
			String szEventFilterId) {
		try {
			MxObjectID oClusterFilterId = null;
			MxObjectID oEvtFilterId = null;
			Query oClusterQuery = null;

			// szClusterFilterId is not null-checked; a null throws inside the try and gives -1.
			if (!szClusterFilterId.equals("all")) {
				oClusterQuery = m_queryCtrlr.getQuery(Integer
						.parseInt(szClusterFilterId));
				oClusterFilterId = oClusterQuery.getObjectID();
				m_sysObjectID = oClusterQuery.getObjectID();
			}
			Query oEvtQuery = null;
			if (szEventFilterId != null && !szEventFilterId.equals("all")) {
				oEvtQuery = m_queryCtrlr.getQuery(Integer
						.parseInt(szEventFilterId));
				oEvtFilterId = oEvtQuery.getObjectID();
			}
			// The merged id is not stored in a field; only m_sysObjectID is updated.
			MxObjectID oCombinedId = m_queryCtrlr
					.mergeClusterAndEventQueriesIntoEventQuery(oClusterFilterId,
							oEvtFilterId);
			Query oCombinedQuery = m_queryCtrlr.getQuery(oCombinedId);
			return oCombinedQuery.getKey();
		} catch (Throwable e) {
			System.out.println("combined cluster filter error");
		}
		return -1;
	}

	/**
	 * Returns Collection's Event ViewId Returns -1 if no event query could be
	 * found or error occurs.
	 */

	public int getEventViewIdForCollection(String szCollLUID, String szEventId) {
		// The LUID is parsed outside the try, so a null or non-numeric value throws to the caller
		// rather than returning -1.
		MxObjectID oCollectionID = new MxObjectID(new MxGUID(Long
				.parseLong(szCollLUID)));
		MxCollection oCollection = null;
		Integer iMergedQueryId = -1;
		try {
			oCollection = m_collectionCtrlr.getCollection(oCollectionID);
			Query oEventQuery = null;
			Query oSysQuery = null;
			MxObjectID oEventID = null;
			if (szEventId != null) {
				oEventQuery = m_queryCtrlr.getQuery(Integer
						.parseInt(szEventId));
				oEventID = oEventQuery.getObjectID();
			}
			// A dynamic system query is built from the collection; its object id and query id
			// become m_sysObjectID and m_systemViewID, so the systems side follows the collection.
			oSysQuery = m_collectionCtrlr.createDynamicQuery(oCollection
					.getObjectID());
			m_sysObjectID = oSysQuery.getObjectID();
			m_systemViewID = oSysQuery.getQueryId();
			m_mergedEventID = m_queryCtrlr
					.mergeQueriesIntoDynamicEventQuery(oSysQuery.getObjectID(),
							oEventID);
			Query mergedQuery = m_queryCtrlr.getQuery(m_mergedEventID);
			iMergedQueryId = mergedQuery.getQueryId();

		} catch (Throwable e) {
			System.out.println("List Tab Model get collection error");
			return -1;
		}

		return iMergedQueryId;
	}

	public void updateFilterAndRefresh(HttpServletRequest request, JspWriter out)
			throws IOException {
		// Without queryID or collectionID nothing is recomputed and szRefreshUrl stays empty.
		String szQueryID = request.getParameter("queryID");
		String szCollectionID = request.getParameter("collectionID");
		String szRefreshUrl = "";

		if (szQueryID != null || szCollectionID != null) {
			// Systems mode: the new filter goes to the event side. The reload uses the event URL
			// stored by load, and the new view id is only kept in m_eventViewID.
			if (m_szTabbedViewType.equals(MX_TYPE_SYSTEMS)) {
				String szSysViewID = String.valueOf(m_systemViewID);
				m_eventViewID = getCombinedEventQueryId(szSysViewID, szQueryID);
				szRefreshUrl = m_szEventListURL;
				m_selectedCollectionValue = new String("queryID=" + szQueryID);
			} else if (m_szTabbedViewType.equals(MX_TYPE_EVENTS)) {

				String szEvtViewID = String.valueOf(m_eventViewID);
				// if its a collection get the query for the collection

				// product specific code

				if (szQueryID == null) {
					// Here the GUID is built from the string id, while other paths parse the LUID
					// to a long first.
					MxObjectID oCollectionID = new MxObjectID(new MxGUID(
							szCollectionID));
					MxCollection oCollection = null;
					Query oSysQuery = null;
					// if collection id is not NULL then get the merged query from a
					// collection

					m_selectedCollectionValue = new String("collectionID="
							+ szCollectionID);

					try {
						oCollection = m_collectionCtrlr.getCollection(oCollectionID);
						oSysQuery = m_collectionCtrlr.createDynamicQuery(oCollection
								.getObjectID());
						// If the collection lookup fails, szQueryID stays null, so the system side
						// of the merge below gets no filter.
						szQueryID = String.valueOf(oSysQuery.getQueryId());
					} catch (Throwable e) {
						System.out.println("refresh list collection error");
					}
				} else
					m_selectedCollectionValue = new String("queryID=" + szQueryID);

				// The query or collection filter is the system side and the current event view is
				// the event side; the reload uses the system URL stored by load.
				m_systemViewID = getCombinedSystemQueryId(szQueryID, szEvtViewID);
				szRefreshUrl = m_szSystemListURL;
			} else if (m_szTabbedViewType.equals(MX_TYPE_COLLECTION)) {
				// Collection mode re-merges the collection's dynamic query with the chosen event
				// query.
				if (szCollectionID == null)
					szCollectionID = m_szCollectionLUID;
				m_collectionEventViewID = getEventViewIdForCollection(
						szCollectionID, szQueryID);
				szRefreshUrl = m_szEventListURL;
				m_selectedCollectionValue = new String("queryID=" + szQueryID);

			}
		}

		// the URL is written into a JavaScript string literal
		String szEscapedUrl = szRefreshUrl.replace("\\", "\\\\")
				.replace("\"", "\\\"").replace("<", "\\x3C");
		// Backslashes are escaped first so the escapes added for quotes are not doubled. "<"
		// becomes \x3C so a "</script>" in the URL cannot end an enclosing script block. For
		// example, a"b is written as a\"b.
		out.println("parent.document.location.replace(\"" + szEscapedUrl
				+ "\");");
	}

}
