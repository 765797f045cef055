package com.hp.mx.portal.list;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.html.core.MxButtons;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.core.MxCollectionEnumerator;
import com.hp.mx.portal.core.MxCollectionSelectionBoxListener;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * Class that renders the list of hosts.
 */
public class MxSystemsListRenderer {
	// Do not translate/internationalize these String instances
	public static final String ID_CUSTOMIZE_BUTTON = "ID_CUSTOMIZE_BUTTON";

	public static final String ID_APPLET_TABLE = "ID_APPLET_TABLE";
	public static final String ID_TOP_BUTTON_ROW = "ID_TOP_BUTTON_ROW";
	public static final String ID_SELECT_QUERY_ROW = "ID_SELECT_QUERY_ROW";
	public static final String ID_BOTTOM_BUTTON_ROW = "ID_BOTTOM_BUTTON_ROW";
	public static final String ID_TABLE_ELEMENT = "ID_TABLE_ELEMENT";
	public static final String ID_FRAME_HEADER = "ID_FRAME_HEADER";
	public static final String ID_VIEW_AS_DROP_DOWN = "ID_VIEW_AS_DROP_DOWN";
	public static final String ID_COLLECTION_DROP_DOWN = "ID_COLLECTION_DROP_DOWN";
	public static final String ID_SELECT_FILTER_DROP_DOWN = "ID_SELECT_FILTER_DROP_DOWN";
	public static final String ID_SELECT_ALL_BUTTON = "ID_SELECT_ALL_BUTTON";
	public static final String ID_SAVE_AS_BUTTON = "ID_SAVE_AS_BUTTON";
	public static final String ID_DELETE_BUTTON = "ID_DELETE_BUTTON";
	public static final String ID_PRINT_BUTTON = "ID_PRINT_BUTTON";
	public static final String ID_SELECT_QUERY = "ID_SELECT_QUERY";
	public static final String ID_RESULT_SPACE = "resultSpace";
	public static final String ID_TABLE_ACTION_IFRAME = "ID_TABLE_ACTION_IFRAME";
	public static final String ID_AUTO_UPDATE_IFRAME = "ID_AUTO_UPDATE_IFRAME";
	public static final String ID_STATUS_SUMMARY_PANEL = "ID_STATUS_SUMMARY_PANEL";
	public static final String ID_CLEAR_BUTTON = "ID_CLEAR_BUTTON";
	public static final String ID_ASSIGN_TO_BUTTON = "ID_ASSIGN_TO_BUTTON";
	public static final String ID_ENTER_COMMENT = "ID_ENTER_COMMENT";
	public static final String ID_UNLOAD_IFRAME = "ID_UNLOAD_IFRAME";
	/** Refreshes the table value on change of filters. */
	public static final String ID_FILTER_REFRESH_IFRAME = "ID_FILTER_REFRESH_IFRAME";

	public boolean m_bHasDeletePriv = false;
	public boolean m_bSuppressCustomize = false;
	public boolean m_bSuppressViewAs = false;
	public boolean m_bSuppressInteractionButtons = false;
	public boolean m_bSuppressSaveAs = false;
	public boolean m_bSuppressHeader = false;
	public boolean m_bSelectionOnly = false;
	public boolean m_bIsCombinedView = false;
	public boolean m_bEnableBigPictureView = false;
	public boolean m_bEnableZoomOutView = false;
	public boolean m_bIsForCollection = false;
	public boolean m_bIsEventList = false;
	public boolean m_bIsSearchResultView = false;
	public boolean m_bIsBasic = false;
	public boolean m_bIsBanner = false;
	public boolean m_bHasEventModPriv = true;

	/**
	 * Query parameters used for BPV
	 */
	public String m_szBigPictureViewParam = null;

	/**
	 * The resource bean.
	 */
	public MxResourceBean m_ResourceBean = null;

	private String m_QueryName = null;
	private String m_unlocalizedQueryName = null;
	private String m_deviceGUID = null;
	private boolean m_bIsForSvcGuard = false;
	private MxCollection m_Collection = null;
	private Query m_Query = null;

	protected JspWriter m_out = null;
	protected MxLoginBean m_loginBean = null;
	protected HttpServletRequest m_request = null;
	protected HttpServletResponse m_response = null;

	private MxCollectionSelectionBoxListener m_collectionListener = null;

	private MxCollectionEnumerator m_sysCollectionEnumerator = null;
	private MxCollectionEnumerator m_evtCollectionEnumerator = null;

	/**
	 * Construct this class by specifying requirements for rendering.
	 * 
	 * @param request is the request object.
	 * @param response is the respond object.
	 * @param loginBean is an instance of MxLoginBean.
	 * @param out is the writer object.
	 * @param isEventList is true if an event list is to be created, false will create a system list.
	 */
	public MxSystemsListRenderer(
			HttpServletRequest request,
			HttpServletResponse response,
			MxLoginBean loginBean,
			JspWriter out,
			boolean isEventList) {

		m_request = request;
		m_response = response;
		m_loginBean = loginBean;
		m_bIsEventList = isEventList;
		m_out = out;

		m_collectionListener = new MxCollectionSelectionBoxListener(m_loginBean, m_out);

		// Enumerators for both the system and the event list collections are created on every
		// construction, whichever list is shown.
		m_sysCollectionEnumerator = new MxCollectionEnumerator(m_loginBean,
				MxCollectionConstants_t.SYSLISTS_COLLECTION);
		m_evtCollectionEnumerator = new MxCollectionEnumerator(m_loginBean,
				MxCollectionConstants_t.EVLISTS_COLLECTION);

		// Delete rights for systems come from the node modification privilege.
		m_bHasDeletePriv = m_loginBean.getMxUser().getPrivilege()
		.hasPrivilege(MxSubjectPrivilege.NODE_MODIFICATION_PRIVILEGE);

		// The customize control is hidden when any of these three parameters is present. Only
		// presence matters, so an empty value such as "collType=" also suppresses it.
		m_bSuppressCustomize 		= isParameterPresent("suppressCustomize") ||
		isParameterPresent("collType") ||
		isParameterPresent("mergedType");
		m_bSuppressViewAs 			= isParameterPresent("suppressViewAs");
		m_bSuppressInteractionButtons 	= isParameterPresent("suppressInteractionButtons");
		m_bSuppressSaveAs 			= isParameterPresent("suppressSaveAs");
		m_bSuppressHeader 			= isParameterPresent("suppressHeader");

		m_bSelectionOnly = isParameterPresent("selectionOnly");

		// A combined view needs at least one of the system or cluster filter parameters together
		// with an event filter parameter. For example, systemFilterId plus eventFilterId gives
		// true, but systemFilterId alone gives false.
		m_bIsCombinedView = 	(isParameterPresent("systemFilterId") ||
				isParameterPresent("clusterFilterId")) &&
				isParameterPresent("eventFilterId");

		// Enable drill down into BPV from the list view
		m_bEnableBigPictureView = isParameterPresent("BigPictureView");
		m_bEnableZoomOutView = isParameterPresent("unifiedview");
		// The raw BigPictureView value is kept as given. It is null when the parameter is absent.
		m_szBigPictureViewParam = request.getParameter("BigPictureView");

		// Check if the view is for SvcGuard.
		m_bIsForSvcGuard = isParameterPresent("SvcGuardView");

		// Check if the view is for denoting collection list.
		m_bIsForCollection = isParameterPresent("collectionLUID");

		m_bIsSearchResultView = isParameterPresent("viewSearchResults");
		m_bIsBasic = isParameterPresent("isBasic");
		m_bIsBanner = isParameterPresent("isBanner");

		m_deviceGUID = request.getParameter("deviceGUID");

		// Load the appropriate bundle.
		if (m_bIsEventList) {
			// Event lists and system lists load different resource bundles, so the same key can
			// resolve to different text.
			m_ResourceBean = new MxResourceBean(m_loginBean.getLocale(), "ViewEvents");
		}
		else {
			m_ResourceBean = new MxResourceBean(
					m_loginBean.getLocale(),
			"com.hp.mx.portal.applet.view.WbemViewLoader");
		}
	}

	/**
	 * Set the Id of the view/query to be show in the list.
	 * 
	 * @param viewId is the ID of the query to select.
	 */
	public void setViewId(Integer viewId) {
		try {
			m_Query = m_loginBean.getQueryClient().getQuery(viewId.intValue());
			//
			// Use the query name passed in the request, falling back to
			// the query's own display name.
			//
			m_QueryName = escapeHtml(m_request.getParameter("queryDisplayName"));

			if (m_QueryName == null) {
				m_QueryName = m_Query.getDisplayName(m_loginBean.getLocale());
			}
			
			m_unlocalizedQueryName = m_Query.getNameString();
			// These three query names turn on the big picture view even when the request had no
			// BigPictureView parameter. This changes the later choice between dumpSelectQuery and
			// dumpSelectDevice. The match ignores case.
			if (m_unlocalizedQueryName.equalsIgnoreCase("All p-Class Racks")
			|| m_unlocalizedQueryName.equalsIgnoreCase("All e-Class Enclosures")
			|| m_unlocalizedQueryName.equalsIgnoreCase("All c-Class Racks")) {
				m_bEnableBigPictureView = true;
			}
		}
		catch (Exception ex) {
			m_loginBean.getSessionLog().log(ex);
		}
	}

	/**
	 * Set the LUID of the Collection.
	 * 
	 * @param cLUID is the luid of the collection.
	 */
	public void setCollectionLUID(String cLUID) {
		try {
			// cLUID must be a decimal long. A null or non-numeric value throws, and that is logged
			// below, leaving m_Collection unchanged.
			m_Collection =
				m_loginBean.
					getCollectionClient().
						getCollection(
								new MxObjectID(
										new MxGUID(Long.parseLong(cLUID))));
			// The collection's display name replaces any query name set earlier, so calling
			// setViewId and then setCollectionLUID leaves the collection name in place.
			m_QueryName = m_Collection.getDisplayName(m_loginBean.getLocale());
		}
		catch (Exception ex) {
			m_loginBean.getSessionLog().log(ex);
		}
	}

	/**
	 * Set the name of the query.
	 * 
	 * @param szName is the query name.
	 */
	public void setQueryName(String szName) {
		m_QueryName = szName;
	}

	/**
	 * Dump the whole page without tabs.
	 */
	public void dumpWholeSystemsListPage() throws IOException, ServletException {
		dumpWholeSystemsListPage(null);
	}

	/**
	 * Dump the whole page.
	 * 
	 * @param myTabModel is the tab model to render.
	 */
	public void dumpWholeSystemsListPage(MxListTabModel myTabModel)
	throws IOException, ServletException {
		// The dump calls below write the page sections in document order: tabs, header, top row,
		// query or device checkbox, table, buttons, then hidden frames.
		m_out.println("<BODY class='body-flush-fit-scrolling' onLoad='myOnLoad()' onResize='myOnResize()' onUnload='myOnUnload()'>");
		if (null != myTabModel)
			myTabModel.dumpTabs(m_out);

		if (m_bIsSearchResultView) {
			dumpFrameHeader();
		}

		dumpTopElements(myTabModel);
		dumpSelectQuery();
		dumpSelectDevice();
		dumpMxTable();
		dumpActionButtons();
		dumpIframes();
	}

	/**
	 * Dump the script that drills down into the BPV page.
	 */
	public void dumpViewAsBPV() throws IOException {
		if (!m_bEnableBigPictureView) {
			return;
		}
		String szDrillDownURL = "/mxportal/bladeime/bpv/BladeIMENavigate.jsp";
		// String.valueOf turns a null name into the text "null", so encode never receives null
		// here.
		String szDrillDownURLParams = "?target="
				+ URLEncoder.encode(String.valueOf(m_unlocalizedQueryName), "UTF-8");

		// When a device GUID is given, it replaces the query-name target completely.
		if (null != m_deviceGUID) {
			szDrillDownURLParams = "?target=" + URLEncoder.encode(m_deviceGUID, "UTF-8");
		}
		m_out.println("var szTitle = MxPortalWorkspaceGetTitleHtml();");
		m_out.println("document.location.replace(\"" + szDrillDownURL+ szDrillDownURLParams + "\");");

	}
	/**
	 * Dump the script that drills down into the Zoom Out view page.
	 */
	public void dumpViewAsZoomOut() throws IOException {
		if (!m_bEnableZoomOutView) {
			return;
		}
		String szDrillDownURL = "/mxportal/bladeime/bpv/BladeIMEZoomOutBPV.jsp";
		m_out.println("var szTitle = MxPortalWorkspaceGetTitleHtml();");
		m_out.println("document.location.replace(\"" + szDrillDownURL + "\");");

	}

	/**
	 * Return the True, False value, whether the user has the privilege to
	 * delete nodes.
	 * 
	 * @return True, if the list of delete privilges has NODE_MODIFICATION_PRIVILEGE privilege, False, otherwise.
	 */
	public boolean hasDeletePrivilege() {
		return m_bHasDeletePriv;
	}

	/**
	 * Dump the list of Iframes for table controls.
	 * 
	 * @throws IOException
	 */
	private void dumpIframes() throws IOException {
		// The result frame takes full width but zero height.
		m_out.print("<iframe id='"
				+ ID_RESULT_SPACE + "' name='"
				+ ID_RESULT_SPACE + "' ");
		m_out.println("src='EmptyFrame.jsp' width='100%' height='0' frameborder='0'></iframe>");

		// Each of these frames is hidden, and each starts on a blank page. Scripts address them by
		// the shared id and name.
		m_out.print("<iframe id='" + ID_TABLE_ACTION_IFRAME +
		"' name='" + ID_TABLE_ACTION_IFRAME + "' ");
		m_out.print("style='position:relative; visibility:hidden; width:0; height:0' ");
		m_out.print("src='/mxportal/home/MxBlank.html'></iframe>");

		m_out.print("<iframe id='" + ID_AUTO_UPDATE_IFRAME +
		"' name='" + ID_AUTO_UPDATE_IFRAME + "' ");
		m_out.print("style='position:relative; visibility:hidden; width:0; height:0' ");
		m_out.print("src='/mxportal/home/MxBlank.html'></iframe>");

		m_out.print("<iframe id='" + ID_UNLOAD_IFRAME +
		"' name='" + ID_UNLOAD_IFRAME + "' ");
		m_out.print("style='position:relative; visibility:hidden; width:0; height:0' ");
		m_out.print("src='/mxportal/home/MxBlank.html'></iframe>");

		m_out.print("<iframe id='" + ID_FILTER_REFRESH_IFRAME +
		"' name='" + ID_FILTER_REFRESH_IFRAME + "' ");
		m_out.print("style='position:relative; visibility:hidden; width:0; height:0' ");
		m_out.print("src='/mxportal/home/MxBlank.html'></iframe>");

	}

	/**
	 * Determine if a parameter is present in a http request.
	 * 
	 * @param szParamName
	 */
	private boolean isParameterPresent(String szParamName) {
		// A parameter counts as present whenever the request has it at all, even with an empty
		// value. Only a null from getParameter counts as absent.
		String szParamVal = m_request.getParameter(szParamName);
		if (szParamVal != null)
			return true;

		return false;
	}

	/**
	 * Escape text for inclusion in HTML markup.
	 * 
	 * @param szText is the text to escape, may be null.
	 */
	private static String escapeHtml(String szText) {
		if (szText == null)
			return null;

		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped a second time. For example, "a<b & c" becomes "a&lt;b &amp; c", not
		// "a&amp;lt;b".
		return szText.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/**
	 * Dump appropriate view drop-down.
	 * 
	 * @param szType is the type of query, systems or events.
	 * @param myTabModel is the tab model to use in creating the drop-down list.
	 */
	private void dumpFilterDropdown(String szType, MxListTabModel myTabModel)
	throws IOException {

		m_out.println(m_ResourceBean.getString("View")
				+ "&nbsp;<select id='" + ID_COLLECTION_DROP_DOWN +
				"' name='" + ID_COLLECTION_DROP_DOWN +
				"' size='1' padding-left='5px' padding-top='5px' onChange='changeFilterAndRefresh()'>");

		m_out.println("<option value='0'> - "
				+ m_ResourceBean.getString("select") 
		+ " - &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</option>");

		// dump options
		
		int iQueryId = 0;
		String szCollId = null;
		// retrieve selected query id or collection id from tab model
		
		String szSelectedStr = myTabModel.getSelectedCollection();
		// Variable for collection type 
		String szCollType = "";
		
		// The selection has the form "type=value". For example, "queryId=42" sets iQueryId to 42,
		// and "collectionID=123" sets szCollId to "123". The type is compared without regard to
		// case. An empty string, or any other type, keeps the defaults 0 and null, which selects
		// the default query.
		if (szSelectedStr.length() > 0) {
			String[] szCollStr = szSelectedStr.split("=");
			szCollType = szCollStr[0];
			if (szCollType.equalsIgnoreCase("queryId"))
				iQueryId = Integer.parseInt(szCollStr[1]);
			else if (szCollType.equalsIgnoreCase("collectionID"))
				szCollId = szCollStr[1];
		}
	
		// Any type other than exactly "systems" produces the event options.
		if (szType.equals("systems"))
			dumpSystemOptions(m_out, m_loginBean, iQueryId, szCollId);
		else
			dumpEventOptions(m_out, m_loginBean, iQueryId, szCollId);

		m_out.println("</select>");
	}

	/**
	 * Dump all the system options in the drop-down.
	 * 
	 * @param out is the writer to dump the options to.
	 * @param loginBean is an instance of a java bean, MxLoginBean
	 * @param queryId is a queryId
	 * @param collectionId is a collection id
	 */
	private static void dumpSystemOptions(JspWriter out,
			MxLoginBean loginBean, int queryId, String collectionId) {
		MxCollectionSelectionBoxListener selListener =
			new MxCollectionSelectionBoxListener(loginBean, out);
		// If selected node type is query dump query options
		if (0 != queryId) {
			// Retrieve the selected query and set it as current in selection list
			try {
				Query query = loginBean.getQueryClient().getQuery(queryId);
				selListener.setSelectedOption(
						new MxObjectID(
								new MxGUID(query.getLUID())));
			}
			catch(Exception ex) {
				// Select the 'All Systems' query in the list
				try {
					Query query = loginBean.getQueryClient().getQuery("All Systems");
					selListener.setSelectedOption(
							new MxObjectID(
									new MxGUID(query.getLUID())));
				}
				catch(Exception ex1) {
					// At least we tried, despite failing and throwing another exception
				}
			}

		}
		// If selected node type is collection then dump all collection options
		// and set the current one as selected.
		else if(null != collectionId) {
			selListener.setSelectedOption(
					new MxObjectID(
							new MxGUID(collectionId)));
		}
		else {
			// select the default query
			try {
				Query query = loginBean.getQueryClient().getQuery("All Systems");
				selListener.setSelectedOption(
						new MxObjectID(
								new MxGUID(query.getLUID())));
			}
			catch(Exception ex) {
				// At least we tried, despite failing and throwing an exception
			}
		}
		MxCollectionEnumerator collEnum =
			new MxCollectionEnumerator(
					loginBean,
					MxCollectionConstants_t.SYSLISTS_COLLECTION);
		// Combined collections are hidden from the systems drop-down. The events drop-down shows
		// them.
		collEnum.setShowComboCollFlag(false);
		// Enumerate the collections into the drop-down
		collEnum.enumerate(selListener);
	}

	/**
	 * Dump all the events options in the drop-down
	 * 
	 * @param out is the writer to dump the options to.
	 * @param myLoginBean
	 * @param queryId is a queryId
	 * @param collectionId is a collection id
	 */
	private static void dumpEventOptions(JspWriter out,
			MxLoginBean myLoginBean, int queryId, String collectionId) {
		MxCollectionSelectionBoxListener selListener =
			new MxCollectionSelectionBoxListener(myLoginBean, out);
		// If selected node type is query dump query options
		if (0 != queryId) {
			// Retrieve the selected query and set it as current in selection list
			try {
				Query query = myLoginBean.getQueryClient().getQuery(queryId);
				selListener.setSelectedOption(
						new MxObjectID(
								new MxGUID(query.getLUID())));
			}
			catch(Exception ex) {
				// Select the 'All Events' query in the list
				try {
					Query query = myLoginBean.getQueryClient().getQuery("All Events");
					selListener.setSelectedOption(
							new MxObjectID(
									new MxGUID(query.getLUID())));
				}
				catch(Exception ex1) {
					// At least we tried, despite failing and throwing another exception
				}
			}

		}
		// If selected node type is collection then dump all collection options
		// and set the current one as selected.
		else if(null != collectionId) {
			selListener.setSelectedOption(
					new MxObjectID(
							new MxGUID(collectionId)));
		}
		else {
			// select the default query
			try {
				Query query = myLoginBean.getQueryClient().getQuery("All Events");
				selListener.setSelectedOption(
						new MxObjectID(
								new MxGUID(query.getLUID())));
			}
			catch(Exception ex) {
				// At least we tried, despite failing and throwing an exception
			}
		}
		MxCollectionEnumerator collEnum =
			new MxCollectionEnumerator(
					myLoginBean,
					MxCollectionConstants_t.EVLISTS_COLLECTION);
		// Unlike the systems drop-down, this one lists combined collections.
		collEnum.setShowComboCollFlag(true);
		// Enumerate the collections into the drop-down
		collEnum.enumerate(selListener);
	}

	/**
	 * Dump the framed header, when viewing search results.
	 */
	private void dumpFrameHeader() throws IOException {
		String pageHeading = null;
		pageHeading = m_ResourceBean.getString("SearchResultsView");

		m_out.println("<div id='"
				+ ID_FRAME_HEADER + "'><HR class='mx-hr'>");
		m_out.println("<font class='mx-subheader-nosep'>" + pageHeading + "</font></div>");
	}

	/**
	 * Dump the controls which occur at the top of the page.
	 * 
	 * @param myTabModel is the tab model to render.
	 */
	private void dumpTopElements(MxListTabModel myTabModel) throws IOException {
		// A system list with suppressViewAs writes no top row at all, and that includes the
		// customize span. An event list always writes the row.
		if (!m_bIsEventList && m_bSuppressViewAs) {
			return;
		}
		m_out.println("<table id='" + ID_TOP_BUTTON_ROW +
		"' width='100%' border='0' cellspacing='0' cellpadding='0' style='padding:"
		+ "6px 6px 0px 6px" + "'>");
		m_out.println("<tr>");

		m_out.println("<td valign='center' align='left'>");

		String szTabbedType = "";
		String szViewType = "";
		if (m_bIsEventList) {
			if (null != myTabModel) {
				szTabbedType = myTabModel.getTabbedViewType();
				szViewType = myTabModel.getViewType();
				// The filter drop-down appears only when the tab is not the combined tab, is not a
				// collection tab showing systems, and its tabbed type differs from its view type.
				// The systems branch below applies the same three conditions.
				if (!szTabbedType.equals("combo")) {
					if (!(szTabbedType.equals("collection") &&
							szViewType.equals("systems"))) {
						if (!szTabbedType.equals(szViewType)) {
							dumpFilterDropdown("events", myTabModel);
							// This closes the drop-down's cell and opens a new row, so the
							// event-details label sits below the filter rather than beside it.
							m_out.println("</td></tr>");
							m_out.println("<tr>");
							m_out.println("<td valign='center' align='left'>");
						}
					}
				}
			}
			m_out.println("<label id='HowToViewEventDetails'>"
					+ m_ResourceBean.getString("ViewEvents.HowToViewEventDetails") + "</label>");
			m_out.println("</td>");
		}
		else {
			if (!m_bSuppressViewAs) {
				m_out.println(
						m_ResourceBean.get("viewasdropdown.title") +
				":&nbsp;");
				m_out.print(
						"<select name='" + ID_VIEW_AS_DROP_DOWN +
						"' id='" + ID_VIEW_AS_DROP_DOWN +
				"'");
				// The view-as select is written disabled.
				m_out.print("onChange='viewAsDropDownClicked()' disabled>");
				m_out.println(
						"<option selected='selected' value='" + "list" +
						"'>" +
						m_ResourceBean.get("viewasdropdown.table") +
				"</option>");
				m_out.println(
						"<option value='" + "icon" +
						"'>" +
						m_ResourceBean.get("viewasdropdown.icon") +
				"</option>");
				m_out.println(
						"<option value='" + "tree" +
						"'>" +
						m_ResourceBean.get("viewasdropdown.tree") +
				"</option>");
				// The picture option is left out for SvcGuard views even when the big picture view
				// is enabled.
				if (m_bEnableBigPictureView && !m_bIsForSvcGuard)
					m_out.println(
							"<option value='" + "BPV" +
							"'>" +
							m_ResourceBean.get("viewasdropdown.picture") +
					"</option>");

				// The zoom-out option reuses the same "picture" label text as the BPV option, so
				// only its value tells the two apart.
				if (m_bEnableZoomOutView) {
					m_out.println(
							"<option value='" + "zoomout" +
							"'>" +
							m_ResourceBean.get("viewasdropdown.picture") +
					"</option>");
				}

				m_out.println("</select>");
				if (null != myTabModel) {
					// Add some space between the two dropdowns.
					m_out.print("&nbsp;&nbsp;&nbsp;&nbsp;");
					szTabbedType = myTabModel.getTabbedViewType();
					szViewType = myTabModel.getViewType();
					// 
					// No filter drop-down for the combined tab
					//
					if (!szTabbedType.equals("combo")) {
						if (!(szTabbedType.equals("collection") &&
								szViewType.equals("systems"))) {
							if (!szTabbedType.equals(szViewType)) {
								dumpFilterDropdown("systems", myTabModel);
							}
						}
					}
				}
			}
			m_out.println("</td>");
		}
		if (!m_bSuppressCustomize) {
			m_out.println("<td valign='center' align='right'>");
			m_out.println("<span name='" + ID_CUSTOMIZE_BUTTON + "' id='" + ID_CUSTOMIZE_BUTTON + "'" +
			"></span>");
			m_out.println("</td>");
		}

		m_out.println("</tr></table>");
	}

	/**
	 * Dump the capability to select the query.
	 */
	private void dumpSelectQuery() throws IOException {
		// The query checkbox is skipped for the listed view modes. It is also skipped when there
		// is no name to show, and when a device checkbox is written instead. The BPV-with-device
		// condition is the same one that makes dumpSelectDevice write its row.
		if (m_bIsSearchResultView ||
				m_bIsBasic ||
				m_bIsEventList ||
				m_bSelectionOnly ||
				m_bIsCombinedView ||
				(m_QueryName == null && m_Collection == null) ||
				(m_bEnableBigPictureView && m_deviceGUID != null) ||
				m_bIsBanner ||
				m_bSuppressHeader)
			return;

		m_out.println("<div id='" + ID_SELECT_QUERY_ROW + "'" +
		" style='padding:" + "6px 6px 0px 6px" + "'>");
		m_out.println("<input type='checkbox'" +
				" name='" + ID_SELECT_QUERY + "'" +
				" id='" + ID_SELECT_QUERY + "'" +
				" onClick='selectQuery()'  value='ON' unchecked >");
		m_out.println(
				m_ResourceBean.getString("selectquery.part1") +
				" \"" +
				m_QueryName +
				"\" " +
				m_ResourceBean.getString("selectquery.part2"));
		m_out.println("</div>");
	}

	/**
	 * Dump the capability to select a device, this is specifically used with BPV.
	 */
	private void dumpSelectDevice() throws IOException {
		if (!m_bEnableBigPictureView ||
				m_deviceGUID == null)
			return;

		// Here the GUID is built straight from the request string, unlike setCollectionLUID, which
		// parses a long first.
		MxObjectID nodeId = new MxObjectID(new MxGUID(m_deviceGUID));
		MxNode node = null;

		// Any failure, including errors that are not exceptions, skips the device row entirely.
		// Only a console message is printed.
		try {
			node = m_loginBean.getNodeCtlr().getNode(nodeId, false);
		}
		catch(Throwable e) {
			System.out.println("unable to get selected device");
			return;
		}

		int devKey = node.getDeviceKey();
		String szDevKey = String.valueOf(devKey);
		String szDevName = node.getDeviceName();

		MxObjSelections oSelectionBean = m_loginBean.getSelectionBean();
		List globalSelectionList = oSelectionBean.getNodes().toListOfNodeKeys();
		String szChecked = "unchecked";

		// devKey is boxed to an Integer, so this finds a match only if the selection list holds
		// Integer keys.
		if (globalSelectionList.contains(devKey)) {
			szChecked = "checked";
		}

		// This reuses the query row and checkbox ids. That works because, by the conditions in
		// dumpSelectQuery, the two rows are never both written.
		m_out.println("<div id='" + ID_SELECT_QUERY_ROW + "'" +
		" style='padding:" + "6px 6px 0px 6px" + "'>");
		m_out.println("<input type='checkbox'" +
				" name='" + ID_SELECT_QUERY + "'" +
				" id='" + ID_SELECT_QUERY + "'" +
				" onClick='selectDevice(" + szDevKey + ")'  value='ON' " + szChecked +
		">");
		m_out.println(
				m_ResourceBean.getString("selectquery.part1") +
				" \"" +
				szDevName +
				"\" " +
				m_ResourceBean.getString("selectquery.part2"));
		m_out.println("</div>");
	}
	/**
	 * Dump the actual MxTable.
	 */
	private void dumpMxTable() throws IOException, ServletException {
		m_out.println("<div id='"
				+ ID_TABLE_ELEMENT + "'" +
				" style='padding:" + "6px 6px 0px 6px" + "'>");
		// The table view is included at this point in the output, so it lands inside this div. The
		// false argument means the writer is not flushed before the include.
		JspRuntimeLibrary.include(m_request, m_response, "ViewsLoader.jsp", m_out, false);
		m_out.println("</div>");
	}

	/**
	 * Dump the action buttons at the bottom of the page.
	 */
	private void dumpActionButtons() throws IOException {
		if (m_bIsEventList)
			dumpEventsListButtons();
		else {
			dumpSystemsListButtons();
		}
	}

	/**
	 * Dump the system list buttons.
	 */
	private void dumpSystemsListButtons() throws IOException {
		// When both flags are set, no bottom button row is written at all.
		if (m_bSuppressSaveAs && m_bSuppressInteractionButtons)
			return;

		MxButtons buttons = new MxButtons();
		buttons.setId
		(MxSystemsListRenderer.ID_BOTTOM_BUTTON_ROW);
		buttons.setPadding
		(new int[]{6,6,6,6});

		MxTag saveAsBtnTag;

		// Save As is added disabled, so it starts unusable until enabled on the page.
		if (!m_bSuppressSaveAs) {
			saveAsBtnTag =
				new MxDefaultTag
				(MxSystemsListRenderer.ID_SAVE_AS_BUTTON,
						m_ResourceBean.get("SaveSelectionAs"),
				"saveSelectionButtonClicked()");
			saveAsBtnTag.setAttr
			("disabled","true");
			buttons.addMxTag
			(saveAsBtnTag);
		}

		if(!m_bSuppressInteractionButtons) {
			// Construct and conditionally add the Delete button.
			MxTag deleteBtnTag;

			// Delete is offered only to users with node modification privilege. Print is always
			// added when interaction buttons are shown.
			if(m_bHasDeletePriv) {
				deleteBtnTag =
					new MxDefaultTag
					(MxSystemsListRenderer.ID_DELETE_BUTTON,
							m_ResourceBean.get("Delete"),
					"deleteButtonClicked()");
				deleteBtnTag.setAttr("disabled", "true");
				buttons.addMxTag(deleteBtnTag);
			}

			// Construct and add the Print button.
			MxTag printBtnTag =
				new MxDefaultTag
				(MxSystemsListRenderer.ID_PRINT_BUTTON,
						m_ResourceBean.get("Print"),
				"printButtonClicked()");

			printBtnTag.setAttr("disabled", "true");
			buttons.addMxTag(printBtnTag);
		}

		buttons.dumpButtons(m_out);
	}

	/**
	 * Dump the events list buttons.
	 */
	private void dumpEventsListButtons() throws IOException {
		if (m_bSuppressInteractionButtons)
			return;

		MxButtons buttons = new MxButtons();
		buttons.setId(MxSystemsListRenderer.ID_BOTTOM_BUTTON_ROW);
		buttons.setPadding(new int[]{6,6,6,6});

		// Construct and conditionally add the
		// Clear, Delete, Assign To and Enter Comments buttons.
		// Only users with eventModification priviledge can
		// enable these buttons.
		if (m_bHasEventModPriv) {
			MxTag clearBtnTag =
				new MxDefaultTag(ID_CLEAR_BUTTON,
						m_ResourceBean.getString("ViewEvents.ButtonClear"),
				"clearEvents()");
			MxTag deleteBtnTag =
				new MxDefaultTag(ID_DELETE_BUTTON,
						m_ResourceBean.getString("ViewEvents.ButtonDelete"),
				"deleteEvents()");
			MxTag assignBtnTag =
				new MxDefaultTag(ID_ASSIGN_TO_BUTTON,
						m_ResourceBean.getString("ViewEvents.ButtonAssignTo"),
				"assignEvents()");
			MxTag commentsBtnTag =
				new MxDefaultTag(MxSystemsListRenderer.ID_ENTER_COMMENT,
						m_ResourceBean.getString("ViewEvents.ButtonEnterComments"),
				"enterEventComments()");
			// All buttons start disabled.
			clearBtnTag.setAttr("disabled", "true");
			deleteBtnTag.setAttr("disabled", "true");
			assignBtnTag.setAttr("disabled", "true");
			commentsBtnTag.setAttr("disabled", "true");
			buttons.addMxTag(clearBtnTag);
			buttons.addMxTag(deleteBtnTag);
			buttons.addMxTag(assignBtnTag);
			buttons.addMxTag(commentsBtnTag);
		}

		// Add a print button.
		MxTag printBtnTag =
			new MxDefaultTag
			(MxSystemsListRenderer.ID_PRINT_BUTTON,
					m_ResourceBean.getString("ViewEvents.ButtonViewPrintableReport"),
			"printButtonClicked()");

		printBtnTag.setAttr("disabled", "true");
		buttons.addMxTag(printBtnTag);

		buttons.dumpButtons(m_out);
	}
}
