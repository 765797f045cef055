package com.hp.mx.portal.monitor;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.MxParameterizedString;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionMgr;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Helper for building the navigation tags and URLs of the monitor portal.
 */

public class MxMonitorCommon
{

// private members

	//logging
	private static final DebugSubsystem m_debug = new DebugSubsystem(MxMonitorCommon.class, "UINavigation");

	/**
	 * Collection Member object attribute
	 */
	public static final java.lang.String COLL_MEM_ATTR   = "collectionMemberObj";

	/**
	 * Image directory of the monitor pages
	 */
	public static final java.lang.String MXMONITOR_IMG_DIR    = "/mxportal/monitor/img";

	/**
	 * Tag attribute holding the combo type
	 */
	public static final java.lang.String COMBO_TYPE_TAG_ATTR	 = "combotype";

	/**
	 * 	The value of the comboType: a system list followed by an event list
	 */
	public static final java.lang.String SYS_EV_COMBO_STR	 = "sys-ev-combo";

	/**
	 * 	The value of the comboType: a event list followed by an system list
	 */
	public static final java.lang.String EV_SYS_COMBO_STR	 = "ev-sys-combo";

	/**
	 * 	The value of the comboType: a not a combo list
	 */
	public static final java.lang.String NOT_A_COMBO_STR	 = "not-a-combo";

	/**
	 * 	The second page name for list tree view
	 */
	private static final java.lang.String LIST_TREE	= "ListTree";

	/**
	 * 	The second page name for collection tree view
	 */
	private static final java.lang.String COLLECTION_TREE	= "CollectionTree";

	private MxLoginBean m_loginBean = null;

	private MxCollectionClient m_collectionClient = null;

	private MxQueryClient m_queryClient = null;

  /**
   * Default Constructor
   */
  public MxMonitorCommon () { }

	/**
	 * This is an alternate constructor that takes a bean
	 *
	 * @param loginBean	The login bean of the user
	 */
	public MxMonitorCommon(MxLoginBean loginBean)
	{
		initBean(loginBean);
	}

	/**
	 * createCollectionURLMxTag - Creates the href URL for the given coll member object and user.
	 * @param collDispName the display name of the collection
	 * @param collObjID the object id of the collection
	 * @param whichView the startup view
	 * @return String the URL string
	 */
	public String createCollectionURLMxTag(String collDispName, MxObjectID collObjID, String whichView, String userName, String collType, String inBranch)
	{
		String urlStr = null;
		StringBuffer tagURL = new StringBuffer(200);

		// Null and empty both fall back to the tree view before the URL is built.
		if (null == whichView)
		{
			whichView = "treeview";
		}
		else if (null != whichView && whichView.equals(""))
		{
			whichView = "treeview";
		}

		// create collectionURLMxTag
  	urlStr = getCollectionUrl(collObjID, whichView, collDispName, userName, collType, inBranch);
		// An empty URL (view "none") yields an empty string, not a javascript link, so callers can
		// test for "".
		if (!urlStr.equals(""))
		{
			tagURL.append("javascript:MxPortalWorkspaceCreateUrl(\"");
			// The display name sits inside a double-quoted javascript literal, so quotes and
			// backslashes must be escaped; the URL part is already URL-encoded, and the '%' of
			// both is encoded again since the browser percent-decodes the javascript link.
			tagURL.append(escapeJsString(collDispName));
			tagURL.append("\", \"");
			tagURL.append(escapeJsString(urlStr));
			tagURL.append("\")");
		}
		m_debug.fine(" createCollectionURLMxTag returns=" + tagURL.toString());
		return tagURL.toString();
	}

	/**
	 * createNodeURLMxTag - Creates the href URL for the given List member node object and user.
	 * @param nodeName the host name of the device
	 * @param nodeObjID the object id of the device
	 * @return String the URL string
	 */
	public String createNodeURLMxTag(String nodeName, MxObjectID nodeObjID)
	{
		String urlStr = null;
		StringBuffer tagURL = new StringBuffer(200);

		// create NODE URLMxTag
  	urlStr = getNodeDrilldownUrl(nodeName, nodeObjID);
		if(!urlStr.equals(""))
		{
			tagURL.append("javascript:MxPortalWorkspaceCreateUrl(\"");
			tagURL.append(escapeJsString(nodeName));
			tagURL.append("\", \"");
			tagURL.append(escapeJsString(urlStr));
			tagURL.append("\")");
		}
		m_debug.fine(" createNodeURLMxTag returns=" + tagURL.toString());
		return tagURL.toString();
	}

	/**
	 * createQueryURLMxTag - Creates the href URL for the given List member query object and user.
	 * @param queryDisplayName the display name of the query
	 * @param queryIdStr the object id of the query
	 * @param queryType the type of query
	 * @param whichView the startup view
	 * @return String the URL string
	 */
	public String createQueryURLMxTag(String queryDisplayName, String queryIdStr, String queryType, String whichView, String userName, String queryGUIDStr)
	{
		String urlStr = null;
		StringBuffer tagURL = new StringBuffer(200);

		// Null and empty both fall back to the table view; getQueryUrl itself maps only null, so
		// an empty view reaching it directly is treated as a partner id.
		if (null == whichView)
		{
			whichView = "tableview";
		}
		else if (null != whichView && whichView.equals(""))
		{
			whichView = "tableview";
		}

		// create QUERY URLMxTag
  	urlStr = getQueryUrl(queryIdStr, queryType, whichView, queryDisplayName, userName, queryGUIDStr);
		if(!urlStr.equals(""))
		{
			tagURL.append("javascript:MxPortalWorkspaceCreateUrl(\"");
			tagURL.append(escapeJsString(queryDisplayName));
			tagURL.append("\", \"");
			tagURL.append(escapeJsString(urlStr));
			tagURL.append("\")");
		}
		m_debug.fine(" createQueryURLMxTag returns=" + tagURL.toString());
		return tagURL.toString();
	}


		/**
	 * Create a new MxTag that represents a device in a list.
	 * @param nodeName the host name of the device
	 * @param nodeObjID the object id of the device
	 * @param nodeStatus the status value shown for the device
	 * @param uniqueParentPath the path of the parent, used to build a unique tag id
	 * @param displayStatusFlag 1 to show the status, otherwise it is hidden
	 */
	public MxTag createMxTagForNode(String nodeName, MxObjectID nodeObjID, int nodeStatus, String uniqueParentPath, int displayStatusFlag)
	{
		// Tag id needs to be unique because the same object may appear more than once in the tree,
		// so the id is built from the hash of the parent path and the object luid.
		String memUniquePath = uniqueParentPath + "/" + nodeObjID.getGUID().getLUID();
		// Two different paths can share a hash code, so the id is unique only as far as the hashes
		// differ. Example: parent path "/root" and LUID 42 hash the string "/root/42".
		int memUniqueHashCode = memUniquePath.hashCode();
		String tagID = "NODE-" + memUniqueHashCode;
		String tagURL = null;
		MxTag tag = new MxDefaultTag(nodeName);
		tag.setAttr("id", tagID);
    	tag.setAttr("label",  nodeName);
		tag.setAttr("mx_name",  nodeObjID.getGUID().toString());

		// Any flag other than 1 hides the status: the value is forced to "0" and "status_hidden"
		// marks the tag.
		if (displayStatusFlag == 1)
			tag.setAttr("mx_status_value",  Integer.toString(nodeStatus));
		else
		{
			// Status is hidden
			tag.setAttr("mx_status_value",  "0");
			tag.setAttr("status_hidden", "true");
		}

		tagURL = createNodeURLMxTag(nodeName, nodeObjID);

		m_debug.fine(" createMxTagForNode=" + tagURL);

		// The "url" attribute is set only when a URL was built, so a tag with view "none" has no
		// link at all.
		if (!tagURL.equals("")) {
			tag.setAttr("url",  tagURL);
		}

		return tag;

	}

		/**
	 * Create a new MxTag that represents a query in a list.
	 * @param queryDispName the display name of the query
	 * @param queryObjID the object id of the query
	 * @param queryType the type of query
	 * @param status the status value shown for the query
	 * @param uniqueParentPath the path of the parent, used to build a unique tag id
	 * @param displayStatusFlag 1 to show the status, otherwise it is hidden
	 * @param memDefaultView the startup view
	 * @param userName the name of the user
	 */
	public MxTag createMxTagForQuery(String queryDispName, MxObjectID queryObjID, String queryType, int status, String uniqueParentPath, int displayStatusFlag, String memDefaultView, String userName)
	{
		// Tag id needs to be unique because the same object may appear more than once in the tree,
		// so the id is built from the hash of the parent path and the object luid.
		String memUniquePath = uniqueParentPath + "/" + queryObjID.getGUID().getLUID();
		// Built the same way as the node id, but prefixed "QUERY-" so a query and a node hashing
		// to the same value still get different ids.
		int memUniqueHashCode = memUniquePath.hashCode();
		String tagID = "QUERY-" + memUniqueHashCode;
		String tagURL = null;
		String queryIdStr = Integer.toString(queryObjID.getKey());

		MxTag tag = new MxDefaultTag(queryDispName);
		if (null == memDefaultView)
		{
			memDefaultView = "tableview";
		}
		else if (null != memDefaultView && memDefaultView.equals(""))
		{
			memDefaultView = "tableview";
		}
		tag.setAttr("id", tagID);
		tag.setAttr("bold", "true");
		// Only non-event queries become expandable branches whose children load when opened; event
		// queries stay leaf entries.
		if(!queryType.equals("EventViews"))
		{
			tag.setAttr("is_branch",  "true");
			tag.setAttr("load_on_demand",  "true");
		}

		String queryGUIDStr = queryObjID.getGUID().toString();
		// This replaces the key taken from the object id above, so the URL always carries the key
		// of the GUID.
		queryIdStr = Integer.toString(queryObjID.getGUID().getKey());
		tag.setAttr("mx_name",  queryGUIDStr);

		tagURL = createQueryURLMxTag(queryDispName, queryIdStr, queryType, memDefaultView, userName, queryGUIDStr);

		m_debug.fine(" ccreateMxTagForQuery tagURL=" + tagURL.toString());

		if(!tagURL.equals("")) {
			tag.setAttr("url", tagURL);
		}

		if (displayStatusFlag == 1)
			tag.setAttr("mx_status_value",  Integer.toString(status));
		else
		{
			// Status is hidden
			tag.setAttr("mx_status_value",  "0");
			tag.setAttr("status_hidden", "true");
		}

		return tag;

	}

	/**
	 * getCollectionUrl - Returns the url for the collection if
	 * it is a collection to use with tree and table views; otherwise it returns
	 * a url for partners.
	 * @param collObjID the collection object id
	 * @param whichView the screen to link to.
	 * @return a URL string for the given object
	 */
  	public String getCollectionUrl(MxObjectID collObjID, String whichView, String collDispName, String userName, String collType, String inBranch) {

		String listUrl = "";
		// "none" means no link; this check comes before the defaulting so it is not turned into
		// the tree view.
		if ("none".equals(whichView))
			return listUrl;

		if  (null == whichView) {
			// set the defaultView to treeview
			whichView = "treeview";
		}
		else if (null != whichView && whichView.equals(""))
		{
			whichView = "treeview";
		}

		// set the listUrl to the partner URL
		if (!whichView.equals("treeview") && !whichView.equals("tableview") && !whichView.equals("iconview"))
		{
			String collGUIDStr = collObjID.getGUID().toString();
			listUrl = getSIMURLForPartner(whichView, collDispName, userName, collGUIDStr);
			if (!listUrl.equals(""))
			{
				m_debug.fine(" getCollectionURL for partner=" + listUrl);
				return listUrl;
			}
			else
			{
				whichView = "treeview";
			}
		}

		// This creates an xserver collection URL
		String collLUIDStr = Long.toString(collObjID.getGUID().getLUID());
		StringBuffer collURLStrBuf = getCollectionStandardURL(collLUIDStr, whichView, collType, inBranch);

		listUrl = collURLStrBuf.toString();

		m_debug.fine(" getCollectionURL=" + listUrl);

		return listUrl;
	}


	/**
	 * Getter method for this class's member instance of MxLoginBean()
	 * @return the member instance of MxLoginBean()
	 */
	public MxLoginBean getLoginBean() {
		return m_loginBean;
	}

	/**
	 * Returns the drill-down url of a device.
	 *
	 * @param nodeName the hostname of the device
	 * @param nodeObjID the object id of the device
	 * @return the url text string
	 */
	public String getNodeDrilldownUrl(String nodeName, MxObjectID nodeObjID)
	{
		String jspPage = "/mxportal/drilldown/MxDrillDown.jsp";
		String nodeUrl = null;

		String nodeLUIDStr = nodeObjID.getGUID().toString();

		try
		{
			StringBuffer buf = new StringBuffer(200);
			buf.append(jspPage);
			buf.append("?deviceGUID=");
			// UTF-8 is always supported, so the catch below is not reached and the URL is never
			// left null in practice.
			buf.append(URLEncoder.encode(nodeLUIDStr, "UTF-8"));
			buf.append("&drillDownType=");
			buf.append(URLEncoder.encode("DrillDownType-DeviceName", "UTF-8"));
			buf.append("&globalselection=");
			buf.append(URLEncoder.encode("true", "UTF-8"));

			nodeUrl = buf.toString();
		}
		catch (UnsupportedEncodingException e) {}
		m_debug.fine(" getNodeDrilldownUrl=" + nodeUrl);

		return nodeUrl;
	}


	/**
	 * getQueryUrl - Returns a url for the query or any associated views
	 * @param queryIdStr the id of the query
	 * @param queryType the type of query
	 * @param whichView the screen to link to.
	 * @return a URL string for the given object
	 */
  	public String getQueryUrl(String queryIdStr, String queryType, String whichView, String queryDispName, String userName, String queryGUIDStr) {

		String listUrl = "";
		String jspPropertiesName = null;
		String groupObjViewType = null;
		String jspPage = null;

		// "none" returns an empty URL before any defaulting, matching getCollectionUrl.
		if ("none".equals(whichView))
			return listUrl;		
		
		if  (null == whichView) {
			// set the defaultView to tableview
			whichView = "tableview";
		}

		// set the listUrl to the partner URL
		if (!whichView.equals("treeview") && !whichView.equals("tableview") && !whichView.equals("iconview"))
		{
			listUrl = getSIMURLForPartner(whichView, queryDispName, userName, queryGUIDStr);
			if (!listUrl.equals(""))
			{
				m_debug.fine(" getQueryURL=" + listUrl);
				return listUrl;
			}
			else
			{
					whichView = "tableview";
			}
		}

		// Otherwise use the standard xserver URL
		StringBuffer buf = new StringBuffer(200);
		buf = getQueryStandardURL(queryIdStr, queryType, whichView, queryGUIDStr);

		listUrl = buf.toString();

		m_debug.fine(" getQueryURL=" + listUrl);

		return listUrl;
	}

	/**
	 * Returns the URL of the LaunchPartnerURL page that starts the
	 * given partner view for the object.
	 *
	 * @param whichview the partner configuration
	 * @param objName the name of the object
	 * @param userName the user who is being started up
	 * @param groupGUIDStr the guid string of the object
	 * @return the URL of the page that invokes the partner startup
	 */
	public String getSIMURLForPartner(String whichview, String objName, String userName, String groupGUIDStr)
	{
		StringBuffer urlBuf = new StringBuffer();

	  // The result always begins with this path, so it is never an empty string.
	  urlBuf.append("/mxportal");
		urlBuf.append("/monitor/LaunchPartnerURL.jsp");
		try
		{
			urlBuf.append("?groupName=");
			// URLEncoder.encode throws on null, so objName, groupGUIDStr and whichview must be
			// non-null.
			urlBuf.append(URLEncoder.encode(objName, "UTF-8"));
			urlBuf.append("&groupID=");
			urlBuf.append(URLEncoder.encode(groupGUIDStr, "UTF-8"));
			urlBuf.append("&whichView=");
			urlBuf.append(URLEncoder.encode(whichview, "UTF-8"));
		}
		catch (UnsupportedEncodingException e) {}
		m_debug.fine(" getSIMURLForPartner=" + urlBuf.toString());
		return urlBuf.toString();
	}

	/**
	 * Find the URL of the correct partner address. This URL
	 * must be signed before it is returned.
	 * @param objName the group object name that is specifying the partner location
	 * @param userName the user that is sending the list
	 * @param groupGUIDStr the guid string for the object name.
	 * @param whichView the name of the partner location
	 */
	public String createPartnerURL(String objName, String userName, String groupGUIDStr, String whichView)
	{
		final String METHOD_NAME = "MxMonitorCommon:createPartnerURL(String, String, String)";
		m_debug.enter (METHOD_NAME);

		// Needs a login bean; after the default constructor it is null until initBean or
		// setLoginBean is called.
		MxActionMgr actMgr = m_loginBean.getPortalBean().getActionMgr();
		List plugInList = actMgr.getListFromMenuPath("plug-ins");

		String listURL = "";
		String signedURL = null;
		MxAction action = null;

		// The first plug-in action whose id equals whichView wins; with no match, or an empty
		// list, the empty string is returned below.
		for (int i=0; i < plugInList.size(); i++)
		{
			action = (MxAction)plugInList.get(i);
			String actionId = action.getId();
			if(actionId.equals(whichView)) {
				listURL = action.getUrlMain(m_loginBean);
				break;
			}
		}
		if(listURL.equals("")) {
			m_debug.panic(" ---> createPartnerURL, no action is defined");
			return listURL;
		}

		try
		{
			StringBuffer listURLBuf = new StringBuffer();
			listURLBuf.append(listURL);
			String connectingCharacter = null;
			// Appends with "?" when the action URL has no query string yet, otherwise with "&", so
			// the parameters stay well formed.
			if (listURL.indexOf("?") == -1)
				connectingCharacter = "?";
			else
				connectingCharacter = "&";

			listURLBuf.append(connectingCharacter);
			listURLBuf.append("groupName=");
			listURLBuf.append(URLEncoder.encode(objName, "UTF-8"));
			listURLBuf.append("&groupID=");
			listURLBuf.append(URLEncoder.encode(groupGUIDStr, "UTF-8"));

			// generate SOAP logon token if necessary
			if (listURL.indexOf("&_sig=") < 0)
			{
				String revision = action.getRevision();
				// Actions without a revision are treated as revision "5.0" when the token is made.
				if (revision == null)
					revision = "5.0";

				String soapLogonToken = MxParameterizedString.getLogonToken(userName, revision);

				listURLBuf.append("&soapLogonToken=");
				listURLBuf.append(URLEncoder.encode(soapLogonToken, "UTF-8"));
			}

			// Signing comes last so the signature covers every appended parameter.
			signedURL = MxParameterizedString.signURLString(listURLBuf.toString());
		}
		catch (UnsupportedEncodingException e) {}
		m_debug.fine(" ---> createPartnerURL, signed URL=" + signedURL);
		return signedURL;
	}

	/**
	 * Returns true if the user has the privilege to modify public lists.
	 *
	 * @return true if the user has the privilege to modify public lists.
	 *
	 */
	public static boolean hasPubListModPriv(MxUser theUser)
	{
		final String METHOD_NAME = "MxMonitorCommon:hasPubListModPriv()";
		m_debug.enter(METHOD_NAME);
		boolean hasModPriv = false;
		
		// theUser must not be null.
		hasModPriv = theUser.hasPrivilege(MxSubjectPrivilege.PUBLIC_LIST_MODIFICATION_PRIVILEGE);
		m_debug.exit(METHOD_NAME);
		return hasModPriv;
	}


	/**
	 * Stores the login bean and its collection and query clients.
	 *
	 * @param loginBean	The login bean of the user
	 */
	public void initBean(MxLoginBean loginBean)
	{
			// loginBean must not be null; the collection and query clients are taken from it here.
			m_loginBean = loginBean;
			m_collectionClient = m_loginBean.getCollectionClient();
			m_queryClient = m_loginBean.getQueryClient();

	}

	/**
	 * Setter method for this class's member instance of MxLoginBean()
	 * @param loginBean - the member instance of MxLoginBean()
	 */
	public void setLoginBean(MxLoginBean loginBean)
	{
		// Only the bean is replaced; the collection and query clients keep the values from the
		// last initBean call.
		m_loginBean = loginBean;
	}

	/**
	 * Escapes backslashes and double quotes so the value can be placed
	 * inside a double-quoted javascript string of a javascript: link, and
	 * encodes '%' as %25 since the browser percent-decodes such a link
	 * before it runs it.
	 */
	private static String escapeJsString(String value)
	{
		// Null passes through unchanged.
		if (value == null)
			return null;
		// Backslashes are doubled first so the backslashes added for quotes are not doubled again.
		// Example: a"b\c%22 becomes a\"b\\c%2522.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("%", "%25");
	}

	/**
	 * Creates an xserver URL to show the collection contents
	 * @param collLUIDStr the luid string for the collection
	 * @param whichView is either treeview, tableview, or iconview.
	 * @return a url stringBufeer for the collection
	 */
	private java.lang.StringBuffer getCollectionStandardURL(String collLUIDStr, String whichView, String collType, String inBranch)
	{
		String jspPage = "/ui/jsp/XeHdr.jsp";
		String groupObjViewType = COLLECTION_TREE;
		StringBuffer buf = new StringBuffer(200);

		try
		{
			buf.append(jspPage);
			buf.append("?PageName=");
			// The page name is fixed to the collection tree page whatever view is asked for; the
			// view travels in "defaultView".
			buf.append(URLEncoder.encode(("viewContents" + COLLECTION_TREE), "UTF-8"));
			buf.append("&ViewType=");
			buf.append(URLEncoder.encode(groupObjViewType, "UTF-8"));
			buf.append("&collectionLUID=");
			buf.append(URLEncoder.encode(collLUIDStr, "UTF-8"));

			buf.append("&defaultView=");
			buf.append(URLEncoder.encode(whichView, "UTF-8"));
			buf.append("&suppressCustomize=");
			buf.append(URLEncoder.encode("1", "UTF-8"));
			buf.append("&colltype=");
			// collType and inBranch must be non-null, since URLEncoder.encode throws on null.
			buf.append(URLEncoder.encode(collType, "UTF-8"));
			buf.append("&inbranch=");
			buf.append(URLEncoder.encode(inBranch, "UTF-8"));
			buf.append("&tabsEnabled=");
			buf.append(URLEncoder.encode("true", "UTF-8"));
		}
		catch (UnsupportedEncodingException e) {}

		return buf;
	}

	/**
	* Creates a URL to view the contents of a folder by returning an Xhdr JSP URl
	* @param queryIdStr the object id portion of the url
	 * @param whichView is either treeview, tableview, or iconview.
	 * @param queryType the list type as a string
	 * @param queryGUIDStr the query guid string
	 * @return String url the Xhdr url that shows the given query contents.
	*/
	private java.lang.StringBuffer getQueryStandardURL(String queryIdStr, String queryType, String whichView, String queryGUIDStr)
	{
		StringBuffer buf = new StringBuffer(200);
		String jspPage = "/ui/jsp/XeHdr.jsp";
		String groupObjViewType = null;
		String jspPropertiesName = null;

		// The tree view ignores queryType and always uses the list tree page.
		if(whichView.equals("treeview"))
		{
			groupObjViewType = LIST_TREE;
			jspPropertiesName = "viewContentsDevices";
			try
			{
					buf.append(jspPage);
					buf.append("?PageName=");
					buf.append(URLEncoder.encode(("viewContents" + LIST_TREE), "UTF-8"));
					buf.append("&ViewType=");
					buf.append(URLEncoder.encode(groupObjViewType, "UTF-8"));
					buf.append("&viewid=");
					buf.append(URLEncoder.encode(queryIdStr, "UTF-8"));

					buf.append("&defaultView=");
					buf.append(URLEncoder.encode(whichView, "UTF-8"));
					buf.append("&tabsEnabled=");
					buf.append(URLEncoder.encode("true", "UTF-8"));
					buf.append("&queryGUID=");
					buf.append(URLEncoder.encode(queryGUIDStr, "UTF-8"));
			}
			catch (UnsupportedEncodingException e) {}
		}
		else if(whichView.equals("tableview") || whichView.equals("iconview"))
		{

			// queryType must be one of these three; otherwise the page name stays null and
			// encoding it throws.
			if(queryType.equals("DeviceViews"))
				jspPropertiesName = "viewContentsDevices";
			else if(queryType.equals("EventViews"))
				jspPropertiesName = "viewContentsEvents";
			else if(queryType.equals("ClusterViews"))
				jspPropertiesName = "viewContentsClusters";

			try
			{
					buf.append(jspPage);
					buf.append("?PageName=");
					buf.append(URLEncoder.encode(jspPropertiesName, "UTF-8"));
					buf.append("&ViewType=");
					buf.append(URLEncoder.encode(queryType, "UTF-8"));
					buf.append("&viewid=");
					buf.append(URLEncoder.encode(queryIdStr, "UTF-8"));

					buf.append("&defaultView=");
					buf.append(URLEncoder.encode(whichView, "UTF-8"));
					buf.append("&tabsEnabled=");
					buf.append(URLEncoder.encode("true", "UTF-8"));
					buf.append("&queryGUID=");
					buf.append(URLEncoder.encode(queryGUIDStr, "UTF-8"));
			}
			catch (UnsupportedEncodingException e) {}
		}

		// For a view other than the three built-in ones the buffer stays empty, giving an empty
		// URL.
		return buf;
	}
} // End MxMonitorCommon class
