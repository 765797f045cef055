package com.hp.mx.portal.core;

import com.hp.mx.core.client.MxAuthClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.nodemanager.components.DeviceListUrlGenerator;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxWebLaunchTool;
import com.hp.mx.portal.applet.view.tableview.UrlObject;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Class to get drill down URL and information if it should be
 * launched in a separate window.<br>
 * One constructor takes a container member device id in addition to the device id,
 * the other handles regular nodes and container rollups.<br>
 * Use drillDownToolFound() to check whether a drill down tool was found for the node.<br>
 */

public class MxDrillDown
{
	private static int MATCHES_NEITHER = 0;
	private static int MATCHES_TYPE = 1;
	private static int MATCHES_TYPE_AND_SUBTYPE = 2;
	
	private static final DebugSubsystem  myDebug = new DebugSubsystem(MxDrillDown.class, "This debug is for drill downs");


	public static String DEVICE_NAME_DRILL_DOWN = "DrillDownType-DeviceName";
	public static String CONTAINER_DRILL_DOWN   = "DrillDownType-Container";
	public static String HW_STATUS_DRILL_DOWN   = "DrillDownType-HW-Status";
	public static String SW_STATUS_DRILL_DOWN   = "DrillDownType-SW-Status";
	public static String PF_STATUS_DRILL_DOWN   = "DrillDownType-PF-Status";
	public static String MP_STATUS_DRILL_DOWN   = "DrillDownType-MP-Status";
	public static String CS_STATUS_DRILL_DOWN   = "DrillDownType-CS-Status";
	public static String VMM_STATUS_DRILL_DOWN  = "DrillDownType-VMM-Status";
	public static String VPM_STATUS_DRILL_DOWN  = "DrillDownType-VPM-Status";
	public static String AM_STATUS_DRILL_DOWN   = "DrillDownType-AM-Status";
	public static String ES_STATUS_DRILL_DOWN   = "DrillDownType-ES-Status";

	private MxTool     m_theDrillDownTool = null;
	private String     m_theDrillDownURL  = null;
	private String     m_urlTitle         = null;
	private MxLoginBean m_loginBean       = null;
	private boolean    m_launchInSeparateWindow = false;
	private boolean    m_canUseSystemPage = false;

	public MxDrillDown()
	{
	}

	public MxDrillDown(MxLoginBean  loginBean,
			int      deviceId,
			String   szDrillDownType)
	{
		// 1. Find the best drill down tool that matches the curent device
		searchForDrillDownTool(loginBean, deviceId, szDrillDownType);
	}

	public MxDrillDown(MxLoginBean   loginBean,
			int       deviceId,
			int       drillDownDeviceId,
			String    szDrillDownType)
	{
		// 1. Find the best drill down tool that matches the device from which
		// 	  drill down is being generated: deviceId
		//    and the device on which drillDowm should happen
		searchForDrillDownTool(loginBean, deviceId, drillDownDeviceId, szDrillDownType);
	}

	public void setSelection(MxLoginBean loginBean, int deviceId)
	{
			// Replaces the whole selection with this one device.
			loginBean.getSelectionBean().clear();
			loginBean.getSelectionBean().addNodeByKey(deviceId);
	}

	public boolean drillDownToolFound()
	{
		if(m_theDrillDownTool == null)
			return false;
		return true;
	}

	public boolean canUseSystemPage(){
		return m_canUseSystemPage;
	}
	
	// This will check to see if the session user is authorized for the node
	public boolean isNodeAuthorized(MxLoginBean loginBean, int deviceId)
	{
		// Any failure to resolve the node or check authorization counts as not authorized.
		try
		{
			MxNodeClient nodeClient = loginBean.getNodeClient();
			MxNode selectedNode = nodeClient.getNodeByKey(deviceId, false);

			MxAuthClient authClient = loginBean.getAuthClient();
			if(authClient.isUserAuthorizedForNode(selectedNode))
				return true;
			myDebug.error("Have node in drilldown that was not authorized");
			return false;
		}
		catch(Throwable e)
		{
			myDebug.warning("Node is not valid " + e.getLocalizedMessage());
			myDebug.exception(e);
		}

		return false;
	}

	/**
	 *
	 * @return true if we found no tool, but a drill down URL was set
	 */
	public boolean urlOnlyToolFound()
	{
		if(m_theDrillDownTool == null && m_theDrillDownURL != null)
			return true;
		else
			return false;
	}

	public boolean launchInSeparateWindow()
	{
		return m_launchInSeparateWindow;
	}

	public MxTool getTheDrillDownTool()
	{
		return m_theDrillDownTool;
	}

	public String getUrlTitle()
	{
		return m_urlTitle;
	}

	public String getTheDrillDownToolName(Locale locale)
	{
		if(m_theDrillDownTool != null)
		{
			// The System Page tool is named by a fixed string, not through the localized name.
			if((m_theDrillDownTool.getClientAttribute("tool-id") != null)
					&&
					(m_theDrillDownTool.getClientAttribute("tool-id").equals("SYSTEM_PAGE")))
			{
				return "System Page";
			}
			else
			{
				MxTool_i18n i18nTool = new MxTool_i18n(m_theDrillDownTool, locale);

				return i18nTool.getName().toString();
			}
		}
		else
		{
			return null;
		}
	}

	public boolean getShowTitle()
	{
		// Throws NullPointerException when no tool was found; call drillDownToolFound() first.
		// Only "false" in any case hides the title.
		if(m_theDrillDownTool.getClientAttribute("show-title") != null)
		{
			if(m_theDrillDownTool.getClientAttribute("show-title").equalsIgnoreCase("false"))
				return false;
			else
				return true;
		}
		return true;

	}
	
	public String getTheDrillDownURL()
	{
		return m_theDrillDownURL;
	}

	// Returns the device key for the node with the given GUID, or -1 if it can't be resolved.
	public int getDeviceKeyForGUID(MxLoginBean loginBean, String GUID)
	{
		int deviceKey = -1;
		MxNodeClient   nodeCtrlr = loginBean.getNodeClient();
		Boolean        bFullyResolved = false;

		try
		{
			MxGUID    oGUID   = new MxGUID(GUID);
			MxObjectID  oObjID  = new MxObjectID(oGUID);
			// Any failure, such as a bad GUID string, leaves the result at -1.
			MxNode      node    = nodeCtrlr.getNode(oObjID, bFullyResolved);

			deviceKey =  node.getDeviceKey(); // get the deviceKey
		}
		catch(Throwable e)
		{
			myDebug.error("getDeviceKeyForGUID error " + e);
		}

		return deviceKey ;
	}


	/*
	 * Search for the best matching drill down tool.
	 * This function takes 4 arguments instead of three because member device of a container is needed
	 * to launch certain drill-downs. The caller calling this function needs to provide correct
	 * member device key.
	 * 	loginBean         - the MxLoginBean object used to communicate to the core.
	 * 	deviceId          - the deviceId of the current Mx device/node. It could be either a regular node,
	 * 						a container node, or a container member node.
	 * 	memberDeviceId    - the deviceId of the member device key under the current container node
	 * 	szDrillDownType   - returns a tool that matches this type
	 */
	public boolean searchForDrillDownTool(MxLoginBean  loginBean,
			int       deviceId,
			int       memberDeviceId,
			String    szDrillDownType)
	{
		String     szDeviceTypeAttrName       = null;
		String     szDeviceSubTypeAttrName    = null;
		String     szDeviceTypeWeightAttrName = null;
		String     szDeviceSubTypeWeightAttrName = null;

		// These clients are created from the login bean.
		MxNodeClient      nodeClient      = null;
		MxToolClient      toolClient      = null;

		MxNode    deviceSelected = null;

		MxTool     theDrillDownTool        = new MxTool();
		int        theDrillDownToolMatchType = MATCHES_NEITHER;
		int        theDrillDownToolWeight    = 0;

		boolean    bToolFound = false;

		List toolsAll = null;

		// Results from an earlier search are cleared first, so a failed search never leaves the
		// previous tool or URL behind. m_canUseSystemPage and m_urlTitle are not cleared here.
		clearDrillDownSettings();

		m_loginBean = loginBean;
		toolClient     = m_loginBean.getToolClient();

		// Returns with all drill down settings cleared when the session is not logged in.
		if(!m_loginBean.isLoggedIn())
		{
			return false;
		}

		nodeClient     = m_loginBean.getNodeClient();

		if(nodeClient == null)
			return false;

		try
		{
			// A lookup failure is only logged; deviceSelected stays null and the next check
			// returns false.
			deviceSelected = nodeClient.getNodeByKey(deviceId, false);
		}
		catch(Throwable e)
		{
			myDebug.error("MxDrillDown.getDrillDownURL - unable to get the MxNode : " + e);
		}

		if((szDrillDownType != null) && (deviceSelected != null))
		{
			// Attribute names are built from the drill down type, e.g. "DrillDownType-HW-Status"
			// gives "DrillDownType-HW-Status-DeviceTypeWeight".
			szDeviceTypeAttrName          = szDrillDownType + "-DeviceType";
			szDeviceSubTypeAttrName       = szDrillDownType + "-DeviceSubType";
			szDeviceTypeWeightAttrName    = szDrillDownType + "-DeviceTypeWeight";
			szDeviceSubTypeWeightAttrName = szDrillDownType + "-DeviceSubTypeWeight";
		}
		else 
		{			return false;	}

		try
		{
			Vector nodeCollection = new Vector(1);
			nodeCollection.add(deviceSelected.getObjectID());

			toolsAll      = toolClient.getToolsForSessionUserAndNodes(nodeCollection);

			MxToolClient myToolClient; 
			myToolClient = loginBean.getToolClient();
			MxToolName toolName = new MxToolName("System Page");
			MxObjectID myObjectID = new MxObjectID (toolName);
			MxTool myTool = myToolClient.getTool(myObjectID);
			// The System Page flag is set for the selected device whatever tool is chosen later.
			if (toolsAll.contains(myTool))
			{
				m_canUseSystemPage = true;
			}
			else
			{
				m_canUseSystemPage = false;
			}
		}
		catch(Throwable e)
		{
			myDebug.error("MxDrillDown.getDrillDownURL - unable to get a list of tools : " + e);
			return false;
		}

		Iterator iter = toolsAll.iterator();
		while(iter.hasNext())
		{
			MxTool      currentTool = (MxTool)iter.next();
			String      toolDeviceType;
			String      toolDeviceSubType;

			// Only tools that declare this drill down type are candidates
			if(currentTool.getClientAttribute(szDrillDownType) == null)
				continue;

			toolDeviceType = currentTool.getClientAttribute(szDeviceTypeAttrName);
			if(toolDeviceType != null &&
					(toolDeviceType.equalsIgnoreCase(deviceSelected.getDeviceType()) ||
							toolDeviceType.equalsIgnoreCase("all")))
			{
				// Parses the weight with new Integer, so a tool that names a matching device type
				// but has no weight attribute, or a non-numeric one, throws NumberFormatException
				// out of this method.
				Integer    deviceTypeWeight = new Integer(currentTool.getClientAttribute(szDeviceTypeWeightAttrName));

				// A type-only match replaces the current pick only while no type-and-subtype match
				// has been kept and its weight is strictly higher; on equal weights the tool met
				// first stays.
				if(deviceTypeWeight.intValue() > 0 &&
						(theDrillDownToolMatchType <= MATCHES_TYPE) &&
						(deviceTypeWeight.intValue() > theDrillDownToolWeight))
				{
					if(!bToolFound)
					{
						bToolFound = true;
					}

					theDrillDownTool          = currentTool;
					theDrillDownToolMatchType = MATCHES_TYPE;
					theDrillDownToolWeight    = deviceTypeWeight.intValue();
				}

				// The subtype is checked only inside a device type match, so a subtype attribute
				// alone never selects a tool.
				toolDeviceSubType = currentTool.getClientAttribute(szDeviceSubTypeAttrName);
				if(toolDeviceSubType != null &&
						(deviceSelected.getDeviceSubTypes().contains(toolDeviceSubType) ||
								toolDeviceSubType.equalsIgnoreCase("all")))
				{
					// A missing or non-numeric subtype weight throws here as well, ending the
					// search with an exception.
					Integer    deviceSubTypeWeight = new Integer(currentTool.getClientAttribute(szDeviceSubTypeWeightAttrName));

					if(deviceSubTypeWeight.intValue() > 0)
					{
						// The first subtype match resets the weight to 0, so any positive subtype
						// weight beats a type-only match of any weight. With a type match of
						// weight 50 and a subtype weight of 3, the subtype tool wins.
						if(theDrillDownToolMatchType < MATCHES_TYPE_AND_SUBTYPE)
						{
							theDrillDownToolWeight = 0;
						}

						if(deviceSubTypeWeight.intValue() > theDrillDownToolWeight)
						{
							if(!bToolFound)
							{
								bToolFound = true;
							}

							theDrillDownTool          = currentTool;
							theDrillDownToolWeight    = deviceSubTypeWeight.intValue();
							theDrillDownToolMatchType = MATCHES_TYPE_AND_SUBTYPE;
						}
					}
				}
			}

		}

		// When no tool matched, a URL from DeviceListUrlGenerator is used instead; then the tool
		// stays null and urlOnlyToolFound() becomes true.
		if(bToolFound)
			setTheDrillDownTool(theDrillDownTool, deviceSelected, memberDeviceId);
		else
		{
			UrlObject uo = null;
			uo = checkForDeviceListUrlTool(deviceSelected, szDrillDownType);
			if(uo != null && uo.url != null)
			{
				// Display mode 2 opens the URL in a separate window; checkForDeviceListUrlTool
				// sets mode 1 for the device page fallback.
				if(uo.displayMode == 2)
					setLaunchInSeparateWindow(true);
				setTheDrillDownURL(uo.url);
				setUrlTitle(uo.urlTitle);
				return true;
			}
		}

		return bToolFound;

	}

	private UrlObject checkForDeviceListUrlTool (MxNode node, String szDrillDownType)
	{
		DeviceListUrlGenerator deviceUrlGenerator = new DeviceListUrlGenerator();
		UrlObject uo;
		boolean bIsHttpEnabled = DeviceListUrlGenerator.getIsHttpEnabled(node);
		boolean bUseSecureLinks = DeviceListUrlGenerator.getUseSecureLinks(node);

		uo = new UrlObject();

		MxUser user = m_loginBean.getMxUser();

		if(szDrillDownType.equalsIgnoreCase(SW_STATUS_DRILL_DOWN))
		{
			DeviceListUrlGenerator.getSoftwareStatusUrl(node, bIsHttpEnabled, bUseSecureLinks, uo, user);
		}
		else
		if(szDrillDownType.equalsIgnoreCase(PF_STATUS_DRILL_DOWN))
		{
			deviceUrlGenerator.getPerfStatusUrl(node, bIsHttpEnabled, bUseSecureLinks, uo, user);
		}
		else
		if(szDrillDownType.equalsIgnoreCase(VPM_STATUS_DRILL_DOWN))
		{
			deviceUrlGenerator.getLockdownStatusUrl(node, bIsHttpEnabled, bUseSecureLinks, uo, user);
		}
		else
		if(szDrillDownType.equalsIgnoreCase(VMM_STATUS_DRILL_DOWN))
		{
			deviceUrlGenerator.getVmmStatusUrl(node, uo, user);
		}
		else
		if(szDrillDownType.equalsIgnoreCase(MP_STATUS_DRILL_DOWN))
		{
			deviceUrlGenerator.getMPStatusURL(node, uo);
		}
		else
		if(szDrillDownType.equalsIgnoreCase(AM_STATUS_DRILL_DOWN))
		{
			deviceUrlGenerator.getAMStatusUrl(node, uo);
		}

		else
		if(szDrillDownType.equalsIgnoreCase(ES_STATUS_DRILL_DOWN))
		{
			deviceUrlGenerator.getESStatusUrl(node, uo);
		}
		else
		{
			deviceUrlGenerator.getDeviceStatusUrl(node, bIsHttpEnabled, bUseSecureLinks, uo);
		}

		// The chosen status URL wins; only when the generator left url null is the device page
		// used instead.
		if(uo.url != null)
			return uo;

		deviceUrlGenerator.setUrlToDevicePage(node, uo, null);
		uo.displayMode = 1;
		return uo;
	}

	/*
	 * Search for the best matching drill down tool.
	 * This function only deals with regular node and container root node. It does not
	 * deal with container member nodes.
	 * 	loginBean         - the MxLoginBean object used to communicate to the core.
	 * 	szDeviceGUID      - the GUID of the Mx device
	 * 	szDrillDownType   - returns a tool that matches this type
	 */
	public boolean searchForDrillDownTool(MxLoginBean  loginBean,
			String    szDeviceGUID,
			String    szDrillDownType)
	{
		int deviceId = getDeviceKeyForGUID(loginBean, szDeviceGUID);
		if(deviceId == -1)
			return false;

		// -1 as member key tells getActualDrillDownDevice to look for a member itself.
		return searchForDrillDownTool(loginBean, deviceId, -1, szDrillDownType);
	}
		
	public boolean searchForDrillDownTool(MxLoginBean  loginBean,
			int       szDeviceId,
			String    szDrillDownType)
	{
		return searchForDrillDownTool(loginBean, szDeviceId, -1, szDrillDownType);
	}
	public String getDrillDownURL(MxLoginBean  loginBean,
			int       szDeviceId,
			int		  nSystemPageDevKey,
			String    szDrillDownType)
	{
		// Returns null before searching when the user may not see the node, so the previous URL is
		// not returned either.
		if(!isNodeAuthorized(loginBean, szDeviceId))
			return null;

		searchForDrillDownTool(loginBean, szDeviceId, nSystemPageDevKey, szDrillDownType);

		return this.getTheDrillDownURL();
	}
	
	public String getDrillDownURL(MxLoginBean  loginBean,
			int       szDeviceId,
			String    szDrillDownType)
	{
		if(!isNodeAuthorized(loginBean, szDeviceId))
			return null;

		searchForDrillDownTool(loginBean, szDeviceId, szDrillDownType);

		return this.getTheDrillDownURL();
	}





	private void setTheDrillDownTool(MxTool tool)
	{
		m_theDrillDownTool = tool;
	}

	private void setUrlTitle(String urlTitle)
	{
		m_urlTitle = urlTitle;
	}

	private void setTheDrillDownTool(MxTool    tool,
			MxNode    deviceSelected,
			int	      memberDeviceId)
	{
	if(tool == null)
	{
		clearDrillDownSettings();
		return;
	}

	m_theDrillDownTool = tool;

	// The chosen tool is cast to MxWebLaunchTool, so a matching tool of another kind throws
	// ClassCastException.
	MxRunnableWebLaunchTask runnableTask = new MxRunnableWebLaunchTask((MxWebLaunchTool)m_theDrillDownTool);

	// Tools with a ResolveToMember attribute are launched on a member of the container.
	if(m_theDrillDownTool != null
		&&
		(m_theDrillDownTool.getClientAttribute("DrillDownType-Container-ResolveToMember") != null))
	{
		// getActualDrillDownDevice returns null when the node client is missing, which makes the
		// next line throw.
		deviceSelected = getActualDrillDownDevice(deviceSelected, memberDeviceId);
	}

	runnableTask.addRawTarget(new MxObjectID(deviceSelected.getGUID()));
	runnableTask = m_loginBean.getMxWebLauncher().runWebLaunchTask(runnableTask);

	try
	{
		// Failure to get the launch URL is only logged; the tool stays set while the URL stays
		// null.
		String drillDownURL = runnableTask.getMainURL(2);
		setTheDrillDownURL(drillDownURL);
		// Any value of target-frame, even an empty one, means a separate window.
		if(m_theDrillDownTool.getClientAttribute("target-frame") != null)
			setLaunchInSeparateWindow(true);
		else
			setLaunchInSeparateWindow(false);
	}
	catch(Throwable e)
	{
		myDebug.error("Unable to get the tool launch URL " + e);
	}

	}

		private void setTheDrillDownURL(String URL)
	{
		this.m_theDrillDownURL = URL;
	}

		private void setLaunchInSeparateWindow(boolean b)
	{
		this.m_launchInSeparateWindow = b;
	}

	private void clearDrillDownSettings()
	{
		setLaunchInSeparateWindow(false);
		setTheDrillDownTool(null);
		setTheDrillDownURL(null);
	}

	private MxNode getActualDrillDownDevice(MxNode deviceSelected, int memberDevKey)
	{
		MxNode drillDownMxNode = deviceSelected;

		MxNodeClient nodeClient = m_loginBean.getNodeClient();
		if(nodeClient == null)
			return null;
		// 1. If memberDevKey is -1, try to determine the member device.
		// 2. Otherwise use the given member for a mixed OS Tru-cluster, a Serviceguard cluster
		//    or a complex; any other device is used as it is.

		if(memberDevKey != -1) // Members devices were given, check if it's a hybrid cluster
		{
			try
			{
				MxNode tempNode = nodeClient.getNodeByKey(memberDevKey, false);
				// With a given member, only a Tru-cluster with an HPUX member, a Serviceguard
				// cluster or a Complex is replaced by it; other devices drill down on themselves.
				if((deviceSelected.getDeviceSubType().compareToIgnoreCase("HP Tru-cluster") == 0)
						&&
						(tempNode.getOSType().compareToIgnoreCase("HPUX") == 0))
				{
					// Mixed OS Tru-cluster: drill down to the member device
					return tempNode;
				}
				else if((deviceSelected.getDeviceSubType().compareToIgnoreCase("HP Serviceguard") == 0)
						|| ((deviceSelected.getDeviceType().compareToIgnoreCase("Complex") == 0)))
					return tempNode;
			}
			catch(Throwable ex)
			{
				// On error the container node itself is used.
				myDebug.error("MxDrillDown::getActualDrillDownDevie exception: " + ex);
			}

		}
		else // Members device is -1, check for either container or member deivces
		{
			drillDownMxNode = getMemberNode(deviceSelected);
		}

		return drillDownMxNode;
	}

	private MxNode getMemberNode(MxNode deviceSelected)
	{
		MxNode  memberMxNode = deviceSelected;

		// A Tru-cluster uses its first member only when that member runs HPUX.
		if(deviceSelected.getDeviceSubType().compareToIgnoreCase("HP Tru-cluster") == 0)
		{
			// only an HPUX member is used for a Tru-cluster
			memberMxNode = getAMemberNode(deviceSelected, 6, "HPUX");
		}
		else if(deviceSelected.getDeviceSubType().compareToIgnoreCase("HP Serviceguard") == 0)
		{
			memberMxNode = getAMemberNode(deviceSelected, 6, null);
		}
		else if(deviceSelected.getDeviceType().compareToIgnoreCase("Complex") == 0)
		{
			memberMxNode = getAMemberNode(deviceSelected, NodeTypeMapper.COMPLEX_TYPE.getOrdinal(), null);
		}

		return memberMxNode;
	}
	// 1. Check if member device list is empty. If so, return the passed in node as the member device
	// 2. Using the member device key at index 0 to get the member device.
	// 3. If the returned node's OSType does not match strOSType, return the deviceSelected as member node.
	private MxNode getAMemberNode(MxNode deviceSelected, int nNodeType, String strOSType)
	{
		MxNode memberMxNode = null;

		try
		{
			NodeAssociationsManager nodeAssManager = NodeAssociationsManager.getDefaultManager();
			Vector vMemberList = nodeAssManager.getAllDevsInContainer(deviceSelected.getDeviceKey());
			// An empty container, an unresolvable first member or an OS mismatch all fall back to
			// the container node.
			if(vMemberList.size() == 0)
				return deviceSelected;

			// Only the first member in the list is ever used.
			int nMemberDeviceKey = ((Integer)vMemberList.elementAt(0)).intValue();
			memberMxNode = MxNodeController.getDefaultControllerNoEx().getNodeByKey(nMemberDeviceKey);
			if(memberMxNode == null)
				return deviceSelected;
			if (strOSType != null)
			{
				if(memberMxNode.getOSType().compareToIgnoreCase(strOSType) == 0)
					return memberMxNode;
				else
					return deviceSelected;
			}
			else
			   return memberMxNode;
		}
		catch(NodeAssociationsPersistenceException ex)
		{
			myDebug.error("\n>>>> MxNode::getAMemberNode() - NodeAssociationsPersistenceException occurred: " + ex);
			return deviceSelected;
		}
		catch(MxUndefinedNodeException ex)
		{
			myDebug.error("\n>>>> MxNode::getAMemberNode() - MxUndefinedNodeException occurred: " + ex);
			return deviceSelected;
		}
	}

	public void setStatusSourceDrillDownTool(MxLoginBean 		loginBean,
											 String 	toolNames,
											 int 	 	deviceId)
	{
		try
		{
			MxNodeController nodeController = MxNodeController.getDefaultController();
			MxNode oneNode = nodeController.getNodeByKey(deviceId);
			MxGUID nodeGUID = oneNode.getGUID();

			ArrayList nodeList = new ArrayList();
			nodeList.add(new MxObjectID(nodeGUID));

			// Check if one of the tools is authorized
			String[] szToolList = toolNames.split(";");
			MxToolName toolName = null;
			MxToolClient myToolClient = loginBean.getToolClient();

			boolean foundTool = false;
			MxTool myTool = null;
			for(int i = 0; i < szToolList.length; i++)
			{
				toolName = new MxToolName(szToolList[i]);
				MxObjectID myObjectID = new MxObjectID(toolName);
				myTool = myToolClient.getTool(myObjectID);

				// Only accept a tool the session user may run on this node
				List toolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);
				if(toolList.contains(myTool))
				{
					foundTool = true;
					break;
				}
			}

			// If none of these tools is authorized, check if the system page is allowed.
			if(!foundTool)
			{
				toolName = new MxToolName("System Page");
				MxObjectID myObjectID = new MxObjectID(toolName);
				myTool = myToolClient.getTool(myObjectID);
				List toolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);
				if(toolList.contains(myTool))
					foundTool = true;
			}

			if(foundTool)
			{
				m_theDrillDownTool = myTool;
				// The URL holds the tool and node GUIDs; the launch JSP resolves them.
				m_theDrillDownURL = "/mxportal/drilldown/MxLaunchDrilldownTool.jsp?toolGUID=" +
				myTool.getGUID().toString() + "&nodeGUID=" + nodeGUID.toString();
				
				if(myTool.getClientAttribute("target-frame") != null)
					setLaunchInSeparateWindow(true);
				else
					setLaunchInSeparateWindow(false);
				
				return;
			}

			// With no authorized tool, the tool and URL are cleared but the window flag stays as
			// it was.
			m_theDrillDownTool = null;
			m_theDrillDownURL = null;
			
		}
		catch(Throwable e)
		{
			// Any failure, such as an unknown device key, is only logged and leaves the earlier
			// settings unchanged.
			myDebug.error("MxDrillDown::setDrilldownTool -- " + e.getLocalizedMessage());
		}
	}
}
