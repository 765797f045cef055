package com.hp.mx.core.taskmanager;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Defines values available for tools.
 */
public class MxParamStringFacade implements Cloneable
{
	private static final String TRACER_NAME = "MxParamStringFacade";
	private static MxTracer DEBUG = new MxTracer(MxParamStringFacade.class);
	private String myCMSHostname;
	private MxRunnableTask myRunnableTask;
	private boolean myUsingRawTargets;
	private List myTargets;
        // Holds the Session User ID info
        private MxObjectID mySessionUserID=null;
        
        
	/**
	 * Constructs an MxParamStringFacade stuffed  with values from the passed
	 * runnable task and CMS hostname.
	 */
	public MxParamStringFacade(MxRunnableTask runnableTask, String hostname)
	{
		// The runnable task must not be null; its target list is read at once.
		String METHOD_NAME = "MxParamStringFacade(MxRunnableTool, String)";
		DEBUG.enter(METHOD_NAME);
		myRunnableTask = runnableTask;
		myCMSHostname = hostname;
		// Regular targets are the default; useRawTargets and reset switch the list.
		myTargets = myRunnableTask.getTargetObjects();
		myUsingRawTargets = false;
		DEBUG.exit(METHOD_NAME);
	}
        
        /**
	 * Constructs an MxParamStringFacade stuffed  with values from the passed
	 * runnable task and CMS hostname, along with the session user ID.
	 */
	public MxParamStringFacade(MxRunnableTask runnableTask, String hostname, MxObjectID sessionUserID)
	{
            this(runnableTask,hostname);
            String METHOD_NAME = "MxParamStringFacade(MxRunnableTool, String, MxObjectID)";
            DEBUG.enter(METHOD_NAME);
            mySessionUserID = sessionUserID;
            DEBUG.exit(METHOD_NAME);
	}
	/** 
	  * Constructs an MxParamStringFacade
	  */
	public MxParamStringFacade() {}


	/**
	 * Causes the facade to use raw targets for subsequet requests.
	 */
	public void useRawTargets()
	{
		myUsingRawTargets = true;
		// Switches the list every later index refers to, so indexes taken before the switch may
		// point at other targets afterwards.
		myTargets = myRunnableTask.getRawTargetObjects();
	}
	
	/**
	 * Causes the facade to use regular targets for subsequent requests.
	 */
	public void reset()
	{
		myUsingRawTargets = false;
		myTargets = myRunnableTask.getTargetObjects();
	}

	/**
	 *Use the passed list of targets for future requests
	 */
	protected void setTargets(List targets)
	{
		myTargets = targets;
	}

	private MxObject getTarget(int which)
	{
		// Only the upper bound is checked; a negative index makes get throw
		// IndexOutOfBoundsException.
		if (which < myTargets.size())
		{
			return((MxObject)myTargets.get(which));
		}
		return(null);
	}

	/**
	 * Returns number of attached targets.
	 */
	public int getTargetCount()
	{
		return(myTargets.size());
	}

	/**
	 * Returns the type of tool this is.
	 */
	public String getToolType()
	{
		MxTool curTool = myRunnableTask.getMxTool();
		return(curTool.getToolType());
	}

	/**
	 * Returns the value of the specified argument.
	 *
	 * @param int Argument Number.  Tool argument 1 is 1.
	 * @return String Argument value
	 */
	public String getArgumentValue(int argNo)
	{
		TaskUserParameters toolParams = myRunnableTask.getToolParameters();
		String argVal = null;

		if (toolParams instanceof CommandToolParameters)
		{
			CommandToolParameters cmdToolParams = (CommandToolParameters)toolParams;
			argVal = cmdToolParams.getArgumentValue(argNo);
		}

		return argVal;
	}

	public boolean isArgPrivate(int argNo)
	{
		// reduce by one for index
		argNo--;
		// Tool arguments are numbered from 1 but the tool's parameter list from 0, so argument 1
		// is parameter 0.
		return myRunnableTask.getMxTool().isParamPrivate(argNo);
	}
	
	/**
	 * Returns Task's ID.
	 *
	 * @return Task's ID as a String.
	 */
	public String getTaskID()
	{
		return(myRunnableTask.getJobID());
	}

	/**
	 * Returns user who should run scripts on the target.  This is based on the
	 * OS of the target.
	 */
	public String getRunAsUser(int which)
	{
		String runAsUser, targetOS = null;
		runAsUser = ""; // Leave as empty as the default

		MxNode  target = (MxNode)getTarget(which);
		if (target != null)
			targetOS = target.getOSName();
		// With no target at that index the OS passed on is null, leaving the choice of user to
		// getExecuteAsUser.
		runAsUser = myRunnableTask.getExecuteAsUser(targetOS);

		return (runAsUser);
	}

	/**
	 * Returns user who executed the tool.
	 *
	 * @return Name of the user who executed the tool.
	 */
	public String getToolExecutedBy()
	{
		return(myRunnableTask.getCreatedBy());
	}

	/**
	 * Gets the Tool revision (version)
	 */
	public String getToolRevision()
	{
		return(myRunnableTask.getMxTool().getRevision());	  
	}
	
	/**
	 * Sets CMS's hostname.
	 *
	 * @param String The CMS's hostname.
	 */
	public void setCMSHostname(String name)
	{
		myCMSHostname = name;
	}

	/**
	 * Returns CMS's hostname (or its IP address) as String.
	 *
	 * @return CMS's hostname or IP address.
	 */
	public String getCMSHostname()
	{
		return(myCMSHostname);
	}

	/**
	 * Answers whether the attached targets 'has' an index.
	 *
	 * @param int The index.
	 * @return boolean True if the value asked for exists.
	 */
	public boolean hasTarget(int which)
	{
		// A negative index returns true here although getTarget then throws for it.
		return(which < myTargets.size());
	}

	/**
	 * Returns the name associated with the target of this tool.
	 *
	 * @param int Index of which target's name should be returned.
	 * @return String Name of the target.
	 */
	public String getTargetName(int which)
	{
		String result = null;
		MxObject  target = getTarget(which);

		if (null != target)
		{
			result = target.getNameString();
		}

		return(result);
	}

	/**
	 * Returns the GUID associated with the target of this tool.
	 *
	 * @param int Index of which target's GUID should be returned.
	 * @return String GUID.
	 */
	public String getGUID(int which)
	{
		String result = null;
		MxObject  target = getTarget(which);

		if (null != target)
		{
			result = target.getGUID().toString();
		}

		return(result);
	}

	/**
	 * Returns the NodeName associated with the target of this tool.
	 *
	 * @param int Index of which target's Linkname should be returned.
	 * @return String Linkname.
	 */
	public String getLinkname(int which)
	{
		MxNode  target = (MxNode)getTarget(which);
		String result = null;

		if (null != target)
		{
			result = target.getNameForLink();
		}
		return (result);
	}

	/**
	 * Returns the IP address for the WMI Proxy.
	 *
	 * @param int Index of the target.
	 * @return String IP address of the WMI mapper managing the target, with
	 * its port appended if one is set.
	 */
	public String getWmiProxyIPAddress(int which)
	{
		MxNode  target = (MxNode)getTarget(which);
		String result = null;

		if (null != target)
		{
			try 
			{
				List managingMaos = MpoController.getDefaultController().getListofManagementPathsManaging(new MxCoreTransaction(), target.getGUID());
				// Stops at the first WMI_MAPPER path, so any later mappers for the same target are
				// ignored.
				for (Iterator iter = managingMaos.iterator(); (iter.hasNext() && (result == null));)
				{
					CIMOMMRO mro = (CIMOMMRO)iter.next();
					CIMOMMAO mao = (CIMOMMAO)mro.getMao();
					if (mao.getMaoType().equals("WMI_MAPPER")) {
						result = mao.getIPAddress();
						if (mao.getPortNumber() != 0) {
							result += (":" + mao.getPortNumber());
						}
					}
				}
			} catch (MxException ex) {}
		}
		return (result);
	}

  /**
   * Returns the network name of the target of this tool.
   *
   * @param int Index of which target's hostname should be returned.
   * @return Hostname.
   */
  public String getHostname(int which)
  {
    MxNode  target = (MxNode)getTarget(which);
    // No null check, unlike the other getters: an index with no target throws
    // NullPointerException.
    String result = target.getNetworkName();
    
    return(result);
  }
  
	/**
	 * Returns the network names and working addresses of the nodes related
	 * to the given target, as comma-separated "name|address" pairs.
	 *
	 * @param int Index of the target.
	 * @param String Relationship.
	 */
	public String getRelatedNodeHostNameAndIpValue(int which, String relationshipType)
	{
		MxNode  target = (MxNode)getTarget(which);
		StringBuffer result = new StringBuffer();
		boolean isFirst;
		MxNode associatedDevice = null;
		Set relatedNodes = getRelatedNodes(which, relationshipType);
		Iterator iter = relatedNodes.iterator();
		isFirst = true;
		while (iter.hasNext()) {
			associatedDevice = (MxNode)iter.next();
			if (!isFirst) result.append(","); 
			result.append(associatedDevice.getNetworkName());
			result.append("|"); 
			result.append(associatedDevice.getWorkingAddress());
			isFirst = false;
		}
		return(result.toString());
	}

	/**
	 * Returns the nodes related to the target of this tool via the specified
	 * relationship.
	 *
	 * @param int Index of which target's related nodes should be returned.
	 * @param String Relationship.
	 */
	public Set getRelatedNodes(int which, String relationshipType)
  {
		MxNode  target = (MxNode)getTarget(which);
		HashSet relatedNodes = new HashSet();
		StringBuffer result = new StringBuffer();
		MxNode associatedDevice = null;

		try
		{
			NodeAssociationsManager nam = NodeAssociationsManager.getDefaultManager();
			// Device keys that name no node are skipped, and a persistence failure returns
			// whatever set has been built so far, possibly empty.
			Vector v = nam.getAssociatedDevicesUsingATNs(target.getDeviceKey(), relationshipType);	

			for (int i = 0; i < v.size(); i++)
			{
				Integer deviceKey = (Integer) v.get(i);
				try 
				{
					associatedDevice = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject((deviceKey.intValue()));
					if (associatedDevice != null)
						relatedNodes.add(associatedDevice);
				}
				catch (MxUndefinedNodeException ex)
				{
					associatedDevice = null;
				}
			}	
		}
		catch (NodeAssociationsPersistenceException ex)
		{
		}
		return(relatedNodes);
	}
	
  
	/**
	 * Returns the IP address associated with the target of this tool.  Returns
	 * the first address known for the target.
	 *
	 * @param int Index of which target's IP address should be returned.
	 * @return IP address as a String.
	 */
	public String getIPAddress(int which)
	{
		String result = null;
		List addresses = null;
		MxNode  target = (MxNode)getTarget(which);

		if (null != target)
		{
			addresses = target.getIPAddressList();
			if (null != addresses && addresses.size() > 0)
			{
				result = (String)addresses.get(0);
			}
		}
		return(result);
	}

	/**
	 * Returns the type of the target of this tool.  Could be
	 * Server, Desktop, etc.  (i.e. getDeviceType())
	 *
	 * @param int Index of which target's type should be returned.
	 * @return String Device's type.
	 */
	public String getType(int which)
	{
		String result = null;
		MxNode  target = (MxNode)getTarget(which);

		if (null != target)
		{
			result = target.getDeviceType();
		}

		return(result);
	}

	/**
	 * Returns the subtype of the target of this tool.  Could be
	 * HP9000, etc. (i.e. getDeviceSubType()
	 *
	 * @param int Index of which target's subtype should be returned.
	 * @return String Device's subtype.
	 */
	public String getSubtype(int which)
	{
		String result = null;
		MxNode  target = (MxNode)getTarget(which);

		if (null != target)
		{
			result = target.getDeviceSubType();
		}

		return(result);
	}

	/**
	 * Get the node attribute value specified.  SW attrs are tried first.  If no
	 * attr is found, HW attributes are used.
	 *
	 * @param int Index of which target's attribute value should be returned.
	 * @param String Name of the attribute.
	 */
	public String getNodeAttributeValue(int which, String attrName)
	{
		MxNode target = (MxNode)getTarget(which);
		String result = null;
		
		if (target != null) {
			// Exception for management URL
			if (attrName.equals("ManagementURL")) {
				result = getManagementUrl(target);
			} else {
				result = target.getSWAttribute(attrName);
				if (null == result) // See if it is a HW attr
					{
						result = target.getHWAttribute(attrName);
					}
			}
		}
		
		return(result);
	}
	
	private String getManagementUrl(MxNode target) {
		String result = null;
		NodeUrlManager ourNodeUrlManager = NodeUrlManager.getDefaultManager();

		NodeUrlTypeManager ourNodeUrlTypeManager = NodeUrlTypeManager.getDefaultManager();
		// The preferred URL wins; the HMMO checks below run only when it is not set.
		DeviceUrlType urlType = ourNodeUrlTypeManager.getUrlTypeByName("hp.preferredUrl");
		boolean bMgmtUrlSet = false;
		if (urlType != null) {
			DeviceUrl mgmtUrl = ourNodeUrlManager.getDeviceUrl(target.getKey(), urlType);
			if (mgmtUrl != null) {
				result = mgmtUrl.getUrl();
				bMgmtUrlSet = true;
			}
		}

		if (!bMgmtUrlSet) {
			// Let's check for HMMO URL
			boolean hasElmHmmo = false;
			urlType = ourNodeUrlTypeManager.getUrlTypeByName("compaq.hmmo.Proxy");
			if (urlType != null) {
				DeviceUrl mgmtUrl = ourNodeUrlManager.getDeviceUrl(target.getKey(), urlType);
				if (mgmtUrl != null)
					hasElmHmmo = true;
			}
			if (!hasElmHmmo) {
				// Let's check any compaq HMMO URLs
				List allUrls = ourNodeUrlManager.getAllUrlsForANode(target.getKey());
				for (Iterator i = allUrls.iterator(); (i.hasNext() && !hasElmHmmo); ) {
					DeviceUrl du = (DeviceUrl)i.next();
					// The name is lowercased before the prefix test, so any letter case of
					// "compaq.hmmo" counts.
					if (du.getUrlName().toLowerCase().startsWith("compaq.hmmo")) {
						hasElmHmmo = true;
					}
				}
			}
			if (hasElmHmmo) {
				// Plain HTTP uses port 2301; when SSL is enabled this is replaced by HTTPS on port
				// 2381.
				String u = "http://" + target.getDeviceLinkName() + ":2301/";
				if (target.getSslEnabled())
					u = "https://" + target.getDeviceLinkName() + ":2381/";
				result = u;
			}
		}
		return (result);
	}
        
        /**
        * Return the Session user ID
        */
       public MxObjectID getSessionUserID(){
	return mySessionUserID;
      } 

	/**
	 * Get requested tool property.
	 *
	 * @param String Name of the property.
	 * @return String Property value.
	 */
	public String getToolPropertyValue(String attrName)
	{
		// The base class has no tool properties, so every name gives null.
		return(null);
	}



	/**
	 * Returns a shallow copy of this object, or this object itself if
	 * cloning fails.
	 */
	public Object clone()
	{
		String METHOD_NAME = "clone()";
		DEBUG.enter(METHOD_NAME);

		// Starts as this so that a failed clone hands back the original object rather than null.
		MxParamStringFacade copy = this;

		try
		{
			// Shallow copy: the copy shares the runnable task and target list with this object.
			copy = (MxParamStringFacade)super.clone();
		}
		catch (CloneNotSupportedException ex)  // Log exception
		{
			DEBUG.exception(ex);
		}

		return(copy);
	}
}
