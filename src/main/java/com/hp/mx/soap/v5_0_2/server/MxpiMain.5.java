package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.logmanager.MxLogSessionClientImpl;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.portaljob.MxPortalJobData;
import com.hp.mx.portaljob.MxPortalJobManager;
import com.hp.mx.soap.v5_0_2.server.extendedAttribute.DataExtractor;
import com.hp.mx.utilities.authenticate.MxAuthenticate;
import com.hp.mx.utilities.debug.MxTracer;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.apache.catalina.util.HexUtils;

public class MxpiMain
{

    // Debug Variables
    private static final MxTracer DEBUG = new MxTracer (MxpiMain.class);

   /**
    * setNodeStatus
    * This method accepts the following parameters:
    *	nodeName 				The name of the node to set the status value on
    *	statusSourceName 		The name of the status source
    * 	partOfOverallStatus 		Determines if the status for this status source is considered part of the overall status or not.
    *    statusValue			The integer status value to set
    */
    public void setNodeStatus(String logonToken, String nodeName,
            String statusSourceName, boolean partOfOverallStatus,
            int statusValue) throws Exception  {
        String methodSignature = "setNodeStatus(String,String,String,boolean,int)";
        DEBUG.enter(methodSignature);

        final String OverallStatusSourceName = "compaq.hmma.OverallStatus";
        final String OverallHandlerClassName = "compaq.devStatus.overall";
        final String NoHandlerClassName = "";

        // Create session client
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        try {
            // get user
            MxUser user = validateLogonToken(logonToken).getMxUser();

            // Check privilege
            checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

            sessionClient.startSession(user.getName(), Locale.getDefault());

            // Get the NodeStatusSourceManager...
            NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();

            DeviceStatusSource deviceStatusSource;

            // If source is null or "", we have a problem...
            if (statusSourceName == null || statusSourceName.equals(""))
            { throw new Exception("Status source name cannot be null or blank");               }

            // If source is "compaq.hmma.OverallStatus" we have a problem...
            else if (statusSourceName.equals(OverallStatusSourceName))
            {   throw newException("The overall status is a computed value and cannot be set via", OverallStatusSourceName);
            }

            // Given this source name, retrieve the device status source...
            deviceStatusSource = nodeStatusSourceManager.getDeviceStatusSource(statusSourceName);

            // Does the status source exist ??
            if (deviceStatusSource == null)
            {
                // Status source does not exist -- Create it...

                // If value of "partOfOverallStatus" is true, assign the source with the handler class of compaq.devStatus.overall
                // Else, assign the source with the handler class of ""
                String handlerClassName = (partOfOverallStatus ? OverallHandlerClassName : NoHandlerClassName);

                deviceStatusSource = new DeviceStatusSource(statusSourceName, handlerClassName);
                nodeStatusSourceManager.registerDeviceStatusSource(deviceStatusSource);
            }

            // Get the node that corresponds to the given node name...
            // We pass the node name straight through to MXM.
            MxNodeClient nodeClient = sessionClient.getNodeClient();
            MxNode mxnode = nodeClient.getNode(new MxObjectID(new MxNodeName(nodeName)),false);

            // Create a status instance for the node's GUID...
            NodeStatus nodeStatus = new NodeStatus(mxnode.getGUID());

            // Convert the integer status value to its enumerated status type.
            DeviceStatusType deviceStatusType = DeviceStatusType.getStatusTypeByVal(statusValue);
            if (deviceStatusType == null)
            {
                throw newException("Invalid status value", Integer.toString(statusValue));
            }

            // Add the status info to the NodeStatus object.
            nodeStatus.addStatusValue(deviceStatusSource, deviceStatusType);

            // If the value of status turned out to be NOSTATUS,
            // relieve the node of its status...
            if (deviceStatusType.equals(DeviceStatusType.NOSTATUS))
            {
                NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
            }

            // ...Otherwise, the status has a real value -- store it
            else
            {
                NodeStatusManager.getDefaultManager().add(nodeStatus);
            }

        }

        // Catch any exception that may have occured, trace the last exception and rethrow it...
        catch (Exception e)
        {
            DEBUG.exception(e);
            throw e;
        }

        finally
        {
            sessionClient.endSession();
            DEBUG.exit(methodSignature);
        }
    }


   /**
    * getNodeStatus
    * This method accepts the following parameters:
    *	nodeName 			The name of the node to get the status value on
    *	statusSourceName 		The name of the status source
    */
    public int getNodeStatus(String logonToken, String nodeName,
            String statusSourceName) throws Exception  {
        String methodSignature = "getNodeStatus(String,String,String)";
        DEBUG.enter(methodSignature);

        // Create session client
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();

        try {
            // get user
            MxUser user = validateLogonToken(logonToken).getMxUser();

            // Check privilege
            checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

            sessionClient.startSession(user.getName(), Locale.getDefault());

            // Get the NodeStatus object
            // Get the node that corresponds to the given node name...
            MxNodeClient nodeClient = sessionClient.getNodeClient();

            // Get the node by node or host name, falling back to a GUID lookup...
	    MxNode node=null;
	    try { node = nodeClient.getNodeByNodeOrHostName(nodeName,false); }
	    catch ( MxInvalidNodeNameException ex ){}
	    catch ( MxUndefinedNodeException   ex ){}
	    if ( node==null ) {
	      node=nodeClient.getNode(new MxObjectID(new MxGUID(nodeName)),false);
	    }

            // Get the NodeStatusSourceManager...
            NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();

            DeviceStatusSource deviceStatusSource;

            // If source is null or "", we have a problem...
            if (statusSourceName == null || statusSourceName.equals(""))
            { throw newException("Status source name cannot be null or blank", statusSourceName);               }

            // Given this source name, retrieve the device status source...
            deviceStatusSource = nodeStatusSourceManager.getDeviceStatusSource(statusSourceName);

            // Does the status source exist ??
            if (deviceStatusSource == null)
            {
                throw newException("Unknown status source", statusSourceName);
            }

            // Get the NodeStatusManager
            NodeStatusManager nodeStatusManager = NodeStatusManager.getDefaultManager();

            // Get the node's status instance (from the NodeStatus storage area), given the node's key..
            NodeStatus nodeStatus = nodeStatusManager.getNodeStatus(node.getKey());

            // Make sure we found a NodeStatus object
            if (nodeStatus == null)
            {
                throw newException("No status found for node", nodeName);
            }

            // StatusSource is a DeviceStatusSource
            DeviceStatusType deviceStatusType = nodeStatus.getStatusValue(deviceStatusSource);
            if (deviceStatusType == null)
            {
                throw newException("No status found for node", nodeName);
            }

            return deviceStatusType.getStatusValue(); // Success -- we found it and can return it!
        }

        // Catch any exception that may have occured, trace the last exception and rethrow it...
        catch (Exception e)
        {
            DEBUG.exception(e);
            throw e;
        }

        finally
        {
            sessionClient.endSession();
            DEBUG.exit(methodSignature);
        }
    }


    /**
     * Returns the state of a job and the results of each of its targets.
     */
    public MxpiJobResults getJobResults (String logonToken, String jobID)
	throws Exception
    {
        String methodSignature = "getJobResults(String,String)";
        DEBUG.enter (methodSignature);

        if (jobID == null) {
            DEBUG.exit (methodSignature);
            return null;
        }

        MxpiJobResults jobResults = null;

        try {
            // validateLogonToken() validates if logonSession (and logonToken) is valid
            MxUser user = validateLogonToken(logonToken).getMxUser();

            MxSessionClientImpl sessionClient = new MxSessionClientImpl();
            sessionClient.startSession (user.getName(), Locale.getDefault());

            jobResults = doGetJobResults (jobID, sessionClient);
        }
        catch (Exception e) {
            DEBUG.exception (e);
            DEBUG.exit (methodSignature);
            throw e;
        }

        DEBUG.exit (methodSignature);
        return jobResults;
    }


    private MxpiJobResults doGetJobResults (String jobID, MxSessionClient sessionClient)
	throws Exception
    {
        MxJobClient jobClient = sessionClient.getJobClient();
        MxJobState_t jobState = jobClient.getJobState (jobID);

        MxpiJobResults jobResults = new MxpiJobResults (jobState.toString());

        // get the target status list for the job
        Collection targetStatusList = jobClient.getTargetStatusList (jobID);
        DEBUG.log ("Got the statuses for " + targetStatusList.size() + " targets.");

        MxNodeClient nodeClient = sessionClient.getNodeClient();
        Iterator iter = targetStatusList.iterator();

        MxpiTargetResults[] targetResultsArray = new MxpiTargetResults [targetStatusList.size()];
        int targetNum = 0;
        while (iter.hasNext())
        {
            MxTargetStatus targetStatus = (MxTargetStatus) iter.next();

            // create new targetResults object and add it to the list
            MxpiTargetResults targetResults = new MxpiTargetResults();

            MxObjectID targetObjectID = targetStatus.getNodeID();

            if ( targetObjectID.getObjectName() != null) {
                targetResults.setTargetName(targetObjectID.getObjectName().toString());
            }
            else {
                targetResults.setTargetName(nodeClient.getNode(targetObjectID,false).getNameString());
            }

            targetResults.setTargetState (targetStatus.getState().toString());

            // only process output once the job has reached a terminal state
            if (jobState.isTerminal()) {
                // get the standard output for that target and add it to targetResults
                MxTargetOutput targetOutput = jobClient.getTargetOutput(jobID, targetStatus.getNodeID());

                if (targetOutput != null) {
                    targetResults.setStandardOutput(targetOutput.getStdOut());
                    targetResults.setStandardError(targetOutput.getStdErr());
                    targetResults.setExitCode(targetOutput.getExitCode());
                }
            }

            targetResultsArray[targetNum++] = targetResults;
        }

        jobResults.setTargetResults(targetResultsArray);

        return jobResults;
    }


   /**
    * Add an entry to the log manager audit file
    */
   public void addAuditLogEntry(String logonToken, String action,
                                    String username, String message) throws Exception
    {
	// get user
        MxUser user = validateLogonToken(logonToken).getMxUser();

        // Check privilege
        checkPrivilege(logonToken, MxSubjectPrivilege.FULL_RIGHTS);

	// Use the user if no username is passed in
        String userNameForLog = username;
	if ((username == null) || (username.equals(""))) {
		userNameForLog = user.getNameString();
	}

	// Write the log entry; the action is looked up by its field name in MxLogAction_t
        MxLog log = new MxLog(userNameForLog,
                    (MxLogAction_t) MxLogAction_t.class.getField(action).get(null),
		    MxLogType_t.MX_APPLICATION,
                    message);
        MxLogSessionClient logger = new MxLogSessionClientImpl (3);
        logger.addLogEntry (log);       
        logger.finishLogThread();

    }


  /**
    * Returns the target list stored with a portal job, or null if there is none.
    */
   public String getTargetFormatData (String logonToken, String jobID)
	throws Exception
    {
        String methodSignature = "getTargetFormatData(String,String)";
        DEBUG.enter (methodSignature);

        if (jobID == null) {
            DEBUG.exit (methodSignature);
            return null;
        }

        String data = null;

        try {
            // validateLogonToken() validates if logonSession (and logonToken) is valid
            validateLogonToken (logonToken);

            MxPortalJobData jobData =
		MxPortalJobManager.getJobData (jobID);
            if (jobData != null) {
                data = jobData.getTargetList();
            }
        }
        catch (Exception e) {
            DEBUG.exception (e);
            DEBUG.exit (methodSignature);
            throw e;
        }

        DEBUG.exit (methodSignature);
        return data;
    }



   /**
    * isValidURL -- verifies the signature appended to the URL ("&_sig=") and marks the
    * logon session as validated. A session that is already validated is refused.
    */
    public boolean isValidURL (String logonToken, String url) throws Exception
    {
        final String sig = "&_sig=";

        // validateLogonToken() validates if logonSession (and logonToken) is valid
        MxpiLogonSession logonSession =
            validateLogonToken (logonToken, false);

        if (logonSession.getValidated()) {
            return false;
        }

        // look for signature
        int sigIndex = url.lastIndexOf (sig);
        if (sigIndex < 0) {
            return false;
        }

        String toExtract = url.substring (sigIndex + sig.length());
        int ampIndex = toExtract.indexOf ("&");

        if (ampIndex >= 0) {
            toExtract = toExtract.substring (0, ampIndex);
        }

        // get verifier & verify
        Signature ver = MxAuthenticate.getVerifyCMS();

        try {
            ver.update (url.getBytes(), 0, sigIndex);
            ver.verify (HexUtils.convert (toExtract));
        }
        catch (SignatureException se) {
            return false;
        }

        logonSession.setValidated (true);
        return true;
    }


    /**
     * createMxpiEZNode -- builds the SOAP node with its hardware, software and,
     * if requested, extended attributes.
     */
    private static MxpiEZNode createMxpiEZNode (MxNode mxnode,
                                        boolean extendedAttributes,
                                        String[] extendedAttributeNames,
                                        DataExtractor dataExtractor,
                                        List faultList)
    {
        // Create node
        MxpiEZNode eznode = new MxpiEZNode();

        // Set basic information
        eznode.setName (mxnode.getNameString());
	eznode.setHostname ( mxnode.getHostName() );
        eznode.setGuid (mxnode.getGUID().toString());

        // Setup a list of all of the node's attributes, starting with
        // hardware and software attributes from the MXM
        ArrayList attributeList = new ArrayList();
        // HW 
        MxNameValuePair[] attrs = mxnode.getXMLHWAttributes();
        for (int i = 0; i < attrs.length; i++) {
           attributeList.add (new MxpiAttribute (attrs[i].getName(),
                                                 attrs[i].getValue()));
        }
        // SW
        attrs = mxnode.getXMLSWAttributes();
        for (int i = 0; i < attrs.length; i++) {
           attributeList.add (new MxpiAttribute (attrs[i].getName(),
                                                 attrs[i].getValue()));
        }


        // Add all of the extended attributes, if requested
        if (extendedAttributes == true) {
            try {
                // Build working list of requested attribute names (to avoid changing the
                // passed-in list)
                ArrayList extendedAttributeNameList = new ArrayList();
                if ((extendedAttributeNames != null) && (extendedAttributeNames.length != 0)) {
                    for (int index=0; index<extendedAttributeNames.length; index++) {
                        extendedAttributeNameList.add (extendedAttributeNames[index]);
                    }
                }

		// Is this a request for all extended attributes, or a subset?
		boolean callerAskedForAllExtendedAttributes = (extendedAttributeNameList.size() == 0);

                // Set the attribute list with the special attributes -- node status,
                // bladed system info, etc. -- and remove them from the extendedAttributeNameList list.
		setSpecialAttributes (mxnode, extendedAttributeNameList, attributeList, callerAskedForAllExtendedAttributes);

                // Add the remaining requested attributes through the DataExtractor
                if (callerAskedForAllExtendedAttributes || (extendedAttributeNameList.size() != 0)) {
		    // Convert extendedAttributeNameList to array of names
		    extendedAttributeNames = new String[0];
		    if (extendedAttributeNameList.size() != 0) {
			extendedAttributeNames = (String[]) extendedAttributeNameList.toArray (extendedAttributeNames);
		    }

                    if (dataExtractor == null) {
                        dataExtractor = new DataExtractor();
                    }

                    dataExtractor.extractData (mxnode.getKey(), attributeList, extendedAttributeNames);
                }
            }
            catch (Exception e) {
                // just add the exception class and node name to the fault list
                faultList.add (e.getClass().getName() +
			       ": node = " + mxnode.getName());
            }
        }

        // Create the attribute array from the attribute list
        MxpiAttribute[] mxpiAttrs = new MxpiAttribute[0];
        mxpiAttrs = (MxpiAttribute[]) attributeList.toArray (mxpiAttrs);
        eznode.setAttributes (mxpiAttrs);

        return eznode;
    }


   /**
    * setSpecialAttributes -- Check the list of requested attribute names against the
    * list of special attributes.  Look up those attributes on the node, convert them
    * to a string, and add them to the attributes list. If we find a matching special
    * attribute in the list of requested attributes, remove the name from the list of
    * requested attributes so that DataExtractor doesn't go looking for it again.
    */
   private static void setSpecialAttributes (MxNode mxnode, ArrayList extendedAttributeNameList,
									ArrayList attributeList,
									boolean callerAskedForAllExtendedAttributes
									)
					throws NodeStatusPersistenceException,
					MxInvalidNodeOperationException
    {
   	// Get the manager 
        NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();

        // Get the NodeStatusManager
        NodeStatusManager nodeStatusManager = NodeStatusManager.getDefaultManager();


    	// First, handle node status values (node status source values, and calculated node status).
	// -----------------------
        // ****************************
	// HPSIM.Node.Status -- overall node status, taken from the compaq.hmma.OverallStatus source
        // ****************************
	String nodeStatusAttributeName = "HPSIM.Node.Status";

	// If we're getting all extended attributes, or HPSIM.Node.Status was in the list of requested extended attributes, get the node status...
        // Get the node's status instance (from the NodeStatus storage area), given the node's GUID..
        NodeStatus nodeStatus = nodeStatusManager.getNodeStatus (mxnode.getGUID());
 	if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(nodeStatusAttributeName)) {
	    // Let's get the overall node status...
	    DeviceStatusSource deviceStatusSource = nodeStatusSourceManager.getDeviceStatusSource ("compaq.hmma.OverallStatus");
	    // Get the overall status value
	    DeviceStatusType deviceStatusType = nodeStatus.getStatusValue(deviceStatusSource);
	    if (deviceStatusType != null) {
		// Got it -- convert to integer, add to attribute list, and remove from extendedAttributeNameList
		int nodeStatusValue = deviceStatusType.getStatusValue();
		attributeList.add(new MxpiAttribute(nodeStatusAttributeName, Integer.toString(nodeStatusValue)));
		extendedAttributeNameList.remove (nodeStatusAttributeName);
	    }
	}

	// ****************************
	// Now, get the individual device status source values
	// ****************************

	// Get all device status sources...
	List /* DeviceStatusSource */ allNodeStatusSources = nodeStatusSourceManager.getAllDeviceStatusSources();

	// For each device status source element in list, look up the associated device status value
	// and add to attribute list
	Iterator i = allNodeStatusSources.iterator ();
	while (i.hasNext()) {
	    // Get the device status source
	    DeviceStatusSource deviceStatusSource  = (DeviceStatusSource) i.next();
    	    String attributeName = deviceStatusSource.getName();

	    // If we're not getting all extended attributes, and this attributeName (device status souce name)
	    // was not in the list of requested extended attributes, go on to next iteration...
	    if ((callerAskedForAllExtendedAttributes == false) && (extendedAttributeNameList.contains(attributeName) == false)) {
		continue;
	    }

	    // Get the status value
	    DeviceStatusType deviceStatusType = nodeStatus.getStatusValue (deviceStatusSource);
	    if (deviceStatusType != null) {
		// Got it -- convert to integer, add to attribute list, and remove from extendedAttributeNameList
		int nodeStatusValue = deviceStatusType.getStatusValue();
		attributeList.add(new MxpiAttribute(attributeName, Integer.toString(nodeStatusValue)));
		extendedAttributeNameList.remove (attributeName);
	    }
	}


        // ---------------------------
        // Next, handle bladed system special attributes, taken from the node's NodeAssociations
        // ---------------------------
        final String slotNumberAttributeName=  "HPSIM.Node.SlotNumber";
        final String numSlotsUsedAttributeName=  "HPSIM.Node.NumSlotsUsed";
        final String numSlotsUsedXDirAttributeName=  "HPSIM.Node.NumSlotsUsedXDir";
        final String numSlotsUsedYDirAttributeName=  "HPSIM.Node.NumSlotsUsedYDir";

        // If we're getting all extended attributes, or any of the bladed system attibutes were in the
        // list of requested attributes, get the bladed info...
        if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(slotNumberAttributeName) ||
            extendedAttributeNameList.contains(numSlotsUsedAttributeName) ||
            extendedAttributeNameList.contains(numSlotsUsedXDirAttributeName) ||
            extendedAttributeNameList.contains(numSlotsUsedYDirAttributeName)) {

            // Get the NodeAssociations object
            NodeAssociations na = null;
            try {
                na = NodeAssociationsManager.getDefaultManager().getNodeAssociations(mxnode.getKey());
            }

            // Catch, but ignore NodeAssociationsPersistenceException...
            catch (NodeAssociationsPersistenceException ignore) {};

            // we now have the NodeAssociations for this node...
            if (na != null) {
                // add the requested bladed system attributes from the retrieved NodeAssociations
                if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(slotNumberAttributeName)) {
                    int slotNumber = na.getSlotNumber();
                    attributeList.add(new MxpiAttribute(slotNumberAttributeName, Integer.toString(slotNumber)));
		    extendedAttributeNameList.remove (slotNumberAttributeName);
                }

                if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(numSlotsUsedAttributeName)) {
                    int numSlotsUsed = na.getNumBladeSlotsUsed();
                    attributeList.add(new MxpiAttribute(numSlotsUsedAttributeName, Integer.toString(numSlotsUsed)));
		    extendedAttributeNameList.remove (numSlotsUsedAttributeName);
		}

                if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(numSlotsUsedXDirAttributeName)) {
                    int numSlotsUsedXDir = na.getNumBladeSlotsUsedXDir();
                    attributeList.add(new MxpiAttribute(numSlotsUsedXDirAttributeName, Integer.toString(numSlotsUsedXDir)));
		    extendedAttributeNameList.remove (numSlotsUsedXDirAttributeName);
		}

                if (callerAskedForAllExtendedAttributes || extendedAttributeNameList.contains(numSlotsUsedYDirAttributeName)) {
                    int numSlotsUsedYDir = na.getNumBladeSlotsUsedYDir();
                    attributeList.add(new MxpiAttribute(numSlotsUsedYDirAttributeName, Integer.toString(numSlotsUsedYDir)));
		    extendedAttributeNameList.remove (numSlotsUsedYDirAttributeName);
		}
            }
        }
    }

}
