package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.cli.utilities.MxCLIWebLaunchHandler;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidGUIDError;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandlerProxy;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.MxWebLaunchHandler;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.filter.MxInvalidFilterException;
import com.hp.mx.portal.help.MxMasterIndex;
import com.hp.mx.soap.v5_0_2.server.extendedAttribute.DataExtractor;
import com.hp.mx.utilities.debug.MxTracer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This class, MxpiMain, is the interface through which other programs
 * interact with Radia over SOAP in order to get a node list and run tools on
 * those nodes.
 */
 
public class MxpiMain
{
	private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);

    /**
     * Runs the given runnable task through the task client. Web launch tasks
     * get a web launch handler registered on the job client first.
     *
     * @return The job ID.
     */
    private String runTheTask(TaskClient taskClient, MxJobClient jobClient, MxRunnableTask runTool) throws Exception
    {
        final String METHOD_NAME = "runTheTask(TaskClient,MxJobClient,MxRunnableTool)";
        DEBUG.enter(METHOD_NAME);
        assert null != runTool;
        final int JOB_SLEEP_PERIOD = 1000;
        String jobid = "";
        try {
            // Web launch tasks need a handler registered on the job client before the run starts,
            // otherwise the launch has nowhere to report back.
            if (runTool instanceof MxRunnableWebLaunchTask) {
                DEBUG.log("Create and register a MxWebLaunchHandler.");
                MxWebLaunchHandler handler = new MxCLIWebLaunchHandler();
                MxRemoteWebLaunchHandler wlProxy = new MxRemoteWebLaunchHandlerProxy(handler);
                jobClient.setWebLaunchHandler(wlProxy);
            }
            jobid = taskClient.runTool(runTool);
            DEBUG.log("Running tool, job id is " + jobid);
        } catch (Exception e) {
            DEBUG.exception(e);
            // exit is logged before the rethrow so trace enter/exit pairs stay balanced on
            // failure.
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
        return jobid;
    }

    /** 
     * Takes a task name, and run the corresponding task. The idea
     *  behind a task is that its settings, including which tool
     *  and nodes to use, have been preset, so that the caller does
     *  not need to provide them and can simply run the task by its name
     *  instead.
     *  
     * @param logonToken The logon token for the Radia SOAP server.
     * @param taskName Name of the task
     * @return The job ID.
     */
    public String runTask(String logonToken, String taskName) throws Exception
    {
    	return runTask(logonToken,taskName,null,null);
    }

    /** 
     * Takes a task name, and run the corresponding task. The idea
     *  behind a task is that its settings, including which tool
     *  and nodes to use, have been preset, so that the caller does
     *  not need to provide them and can simply run the task by its name
     *  instead.
     *  
     * @param logonToken The logon token for the Radia SOAP server.
     * @param taskName Name of the task
     * @param language ISO language code (optional unless country is provided)
     * eg  language="en"
     * @param country ISO country code (optional, used only together with language)
     * eg  country="FR"
     * @return The job ID.
     */
    public String runTask(String logonToken, String taskName, String language, String country) throws Exception
    {
        Locale locale;
    	// A country is used only together with a language; a country given without a language is
    	// ignored and the server default locale applies.
    	if (language != null)
        {
        	if (country != null)
            {
        		locale = new Locale(language, country);
            }
            else
            {
            	locale = new Locale(language);
            }
        }
        else
        {
        	locale = Locale.getDefault();
        }
    	
		MxUser user = validateLogonToken(logonToken).getMxUser();
    	MxSessionClientImpl sessionClient = new MxSessionClientImpl();
    	sessionClient.startSession(user.getName(),locale);
       	TaskClient taskClient = sessionClient.getTaskClient();
       	MxObjectID theID = new MxObjectID( new TaskName(taskName));
       	TaskObject tobj = taskClient.getTask(theID);
    	// A task whose schedule is disabled cannot be run manually either; this throws before any
    	// job is started, and the session is left open.
    	if (tobj.getSchedule().getScheduleIsDisabled())
       	throw (new Exception("Task is disabled"));
       	String jobID = taskClient.manuallyRunTask(theID);
        // The session is ended only on success; an exception from the lookup or the run leaves it
        // open.
        endSession(sessionClient);
        return jobID;
    }
    
    /** Creates Master index and merges the contents of the tool's html help files with that of
     * the master index file. 
     * 
     * @param logonToken The logon token for the Radia SOAP server.
     * @throws Exception
     */
    public void mergeHelp(String logonToken) throws Exception {
        List toolList=null;
        MxMasterIndex mxMasterIndex = new MxMasterIndex();
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        toolList = sessionClient.getToolClient().getTools();
        // The master index is built from every tool the logged-on user can see; the session is not
        // ended here.
        mxMasterIndex.initialize(toolList);
        mxMasterIndex.createMasterIndexFiles();
    }
    
    /** Get a list of the tools over SOAP that are valid for the specified
     * list of nodes that the user is authorized to run with its role.
     * 
     * @param logonToken The logon token for the Radia SOAP server.
     * @param nodes Node or host names of the nodes to check.
     * @return The list of filtered tools.
     */
    public String[] enumerateTools(String logonToken, String[] nodes) throws Exception
    {
        List tools;
        MxNode node;
        MxTool tool;

	    MxUser user = validateLogonToken(logonToken).getMxUser();
        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        MxNodeClient nodeClient = sessionClient.getNodeClient();
        List nodeIDs = new ArrayList();

        // Every name must resolve; the first unknown node aborts the whole call, and the session
        // is not ended on any path.
        for (int i=0; i<nodes.length; i++) {
            node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
            nodeIDs.add(node.getObjectID());
        }

        tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);
        String[] toolNames = null;

        // Null is returned when the tool client returns null, but an empty list gives a
        // zero-length array.
        if (tools != null) {
            toolNames = new String[tools.size()];
            int index = 0;
            for (Iterator iter = tools.iterator(); iter.hasNext(); ) {
                tool = (MxTool) iter.next();
                toolNames[index++] = tool.getNameString();
            }
        }
		return toolNames;
	}
 
    public String[] enumerateTasks(String logonToken) throws Exception {
        List allScheduledTasks = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        allScheduledTasks = sessionClient.getTaskClient().getScheduledTaskList();
        // A null task list is passed through as null, while a list with no authorized tasks gives
        // a zero-length array.
        if ( allScheduledTasks == null ) {
            return null;
        }
        ArrayList thisUserScheduledTasks = new ArrayList(20); 
        for (int index = 0; index < allScheduledTasks.size(); index++) {
        	TaskObject taskObject = (TaskObject) allScheduledTasks.get(index);
            // create a runnable tool instance from a TaskObject
            MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(taskObject);
            try {
                // only ask if user has permission for this task
                sessionClient.getTaskClient().previewTool(runnableTask);
                String taskName = taskObject.getName().toString(); 
                thisUserScheduledTasks.add(taskName);
            } catch (MxUnauthorizedUserException e) {
                // Don't do anything.  We only want tasks where the user is authorized.
            }
        }
        String[] tasks = new String[0] ;
        tasks = (String[]) thisUserScheduledTasks.toArray(tasks);
        return tasks;
    }

    /**
     * Gets the named nodes, or all the nodes in the database if none are named
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param nodes Array of Strings, for node names or host names
     *
     * @return An MxpiGetNodesResults object, which contains all of the results from the operation,
     *          or null if there were no nodes and no faults
     */
    public MxpiGetNodesResults getNodes(String logonToken, String[] nodes) {
        return getNodes(logonToken, nodes, false, null);
    }

    /**
     * Gets the named nodes, or all the nodes in the database if none are named
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param nodes Array of Strings, for node names or host names
     * @param extendedAttributes Boolean value of setting determining whether the response
     *                           should include extended attribute settings for the nodes
     * @param extendedAttributeNames Array of unique Instance names that should be returned
     *                               for all nodes in the response
     *
     * @return An MxpiGetNodesResults object, which contains all of the results from the operation,
     *          or null if there were no nodes and no faults
     */
    public MxpiGetNodesResults getNodes(String logonToken, String[] nodes, boolean extendedAttributes, String[] extendedAttributeNames) {
        return getNodes(logonToken, nodes, false, extendedAttributes, extendedAttributeNames);
    }

    /**
     * Gets the nodes with the given GUIDs, or all the nodes in the database if none are given.
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param guids Array of Strings, for GUIDs
     *
     * @return An MxpiGetNodesResults object, which contains all of the results from the operation,
     *          or null if there were no nodes and no faults
     */
    public MxpiGetNodesResults getNodesByGuid(String logonToken, String[] guids) {
        return getNodesByGuid(logonToken, guids, false, null);
    }


    /**
     * Gets the nodes with the given GUIDs, or all the nodes in the database if none are given.
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param guids Array of Strings, for GUIDs
     * @param extendedAttributes Boolean value of setting determining whether the response
     *                           should include extended attribute settings for the nodes
     * @param extendedAttributeNames Array of unique Instance names that should be returned
     *                               for all nodes in the response
     *
     * @return An MxpiGetNodesResults object, which contains all of the results from the operation,
     *          or null if there were no nodes and no faults
     */
    public MxpiGetNodesResults getNodesByGuid(String logonToken, String[] guids, boolean extendedAttributes, String[] extendedAttributeNames) {
        return getNodes(logonToken, guids, true, extendedAttributes, extendedAttributeNames);
    }


    private MxpiGetNodesResults getNodes(String logonToken, String[] keys, boolean keyIsGuid, boolean extendedAttributes, String[] extendedAttributeNames) {
        MxNodeClient nodeClient = null;
        ArrayList faultList = new ArrayList();
        List nodeList = null;
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        try {
	        MxUser user = validateLogonToken(logonToken).getMxUser();
            sessionClient.startSession(user.getName(), Locale.getDefault());
	        nodeClient = sessionClient.getNodeClient();
        } catch (Throwable t) {
            StringBuffer fault = new StringBuffer(t.getClass().getName());
            if (t.getMessage() != null) {
                fault.append(": ");
                fault.append(t.getMessage());
            }
            faultList.add(fault.toString());
        }

        // Node lookup runs only when logon and session start both succeeded; otherwise nodeClient
        // is still null and the single logon fault is returned without a node list.
        if (faultList.size() == 0) {
            // A null key array, or exactly one empty string, means "all nodes"; any other array,
            // including a zero-length one, takes the per-key path and yields an empty list, so the
            // method returns null.
            if (keys == null || (keys.length == 1 && keys[0].equals(""))) {
                try {
                    nodeList = nodeClient.getNodes();
                } catch (Throwable t) {
			        StringBuffer fault = new StringBuffer(t.getClass().getName());
			        if (t.getMessage()!=null) {
			            fault.append(": ");
			            fault.append(t.getMessage());
			        }
			        faultList.add(fault.toString());
                }
			} else {
                nodeList = new ArrayList();
                for (int j=0; j<keys.length; j++) {
                    try {
                        if (keyIsGuid) {
                            nodeList.add(nodeClient.getNode(new MxObjectID(new MxGUID(keys[j])), false));
                        } else {
	                        nodeList.add(nodeClient.getNodeByNodeOrHostName(keys[j], false));
                        }
                    } catch (Throwable t) {
    					// Per-key failures record only the exception class and the key, not the
    					// message, so one bad name or GUID does not stop the lookup of the
    					// remaining keys.
    					faultList.add(t.getClass().getName() + ": node = " + keys[j]);
                    }
                }
            }
        }
        // The session is ended on every path here because all lookup errors are caught above
        // rather than propagated.
        endSession(sessionClient);

        // Null is returned only when nothing was found and nothing failed; a result with faults
        // but no nodes still comes back as an object with only the faults set.
        if ((nodeList == null || nodeList.size() == 0) && faultList.size() == 0) {
            return null;
        }
        MxpiGetNodesResults results = new MxpiGetNodesResults();
        if (nodeList != null && nodeList.size() > 0) {
            MxpiEZNode[] nodeArray = new MxpiEZNode[nodeList.size()];
            Iterator iter = nodeList.iterator();
            int index = 0;

            DataExtractor dataExtractor = new DataExtractor();

            while (iter.hasNext()) {
                // createMxpiEZNode may append to faultList, so faults raised while building a node
                // are checked and reported after this loop alongside lookup faults.
                nodeArray[index++] = createMxpiEZNode((MxNode) iter.next(), extendedAttributes, extendedAttributeNames, dataExtractor, faultList);
            }
            results.setNodes(nodeArray);
        }
        if (faultList.size() > 0) {
            String[] faultArray = new String[0];
            faultArray = (String[]) faultList.toArray(faultArray);
            results.setFaults(faultArray);
        }
        return results;
    }


    public MxpiEZNode[] getNodeList(String logonToken, String nodeList) throws Exception {
    	return getNodeList(logonToken, nodeList, false, null);
    }


    public MxpiEZNode[] getNodeList(String logonToken, String nodeList, boolean extendedAttributes, String[] extendedAttributeNames) throws Exception {
        if ( nodeList == null ) {
            return null;
        }

    	MxUser user = validateLogonToken(logonToken).getMxUser();
	    MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        MxGroupClient groupClient = sessionClient.getGroupClient();

        MxObjectID objID = null;
        // A string in GUID format is looked up as a GUID, and anything else as a group name, so a
        // group whose name happens to look like a GUID cannot be reached by name.
        if (MxGUID.isValidFormat(nodeList)) {
            objID = new MxObjectID(new MxGUID(nodeList));
        }else {
            objID = new MxObjectID(new MxObjectName(nodeList));
        }

        Set nodes = groupClient.getNodes(objID);
        // An empty group yields a zero-length array rather than null, unlike the other node
        // queries, which return null when nothing matches.
        MxpiEZNode[] nodeArray = new MxpiEZNode[nodes.size()];

        if (nodes.size()>0) {
            Iterator iter = nodes.iterator();
            int index=0;

    		DataExtractor dataExtractor = new DataExtractor();
            ArrayList faultList = new ArrayList(); 
            // Building stops at the first fault, which is then rethrown as an exception; array
            // slots after that point are never filled, but the array is not returned in that case.
            while (iter.hasNext() && faultList.size() == 0) {
                nodeArray[index++] = createMxpiEZNode((MxNode)iter.next(), extendedAttributes, extendedAttributeNames, dataExtractor, faultList);
            }
            if (faultList.size() > 0) {
            	throw (new Exception((String) faultList.get(0)));
            }
        }
        return nodeArray;
    }


    public MxpiEZNode[] getFilteredNodeList(String logonToken, MxpiFilter[] filters) throws Exception {
    	return getFilteredNodeList(logonToken, filters, false, null);
    }


    public MxpiEZNode[] getFilteredNodeList(String logonToken, MxpiFilter[] filters, boolean extendedAttributes, String[] extendedAttributeNames) throws Exception {

        try {
            MxUser user = validateLogonToken(logonToken).getMxUser();
            // The logon token is validated before the filter check, so an invalid token fails even
            // when no filters are given.
            if (filters == null || filters.length == 0) {
                return null;
            }

            List filterList = new ArrayList(filters.length);
            for (int i=0; i<filters.length; i++) {
                MxpiFilter filter = filters[i];
                // Null filters, null operations and filters whose operations are all null are
                // dropped; if nothing survives, null is returned and no session is started.
                if (filter != null) {
                MxpiFilterOperation[] operations = filter.getOperations();
                if (operations != null && operations.length > 0) {
                    List operationList = new ArrayList(operations.length);
                    for (int j=0; j<operations.length; j++) {
                        MxpiFilterOperation operation = operations[j];
                        if (operation != null) {
                            operationList.add(operation.getOperator());
                        }
                    }
                    if (operationList.size() > 0) {
                        filterList.add(operationList);
                    }
                }
            }
            }

            if (filterList.size() == 0) {
                return null;
            }

			MxSessionClientImpl sessionClient = new MxSessionClientImpl();
            List nodeList = null;
            sessionClient.startSession(user.getName(), Locale.getDefault());
            try {
                nodeList = sessionClient.getNodeClient().getFilterNodes(filterList);
            } finally {
            	endSession(sessionClient);
            }
            if (nodeList == null || nodeList.size() <= 0) {
                return null;
            }

            int index = 0;
            List faultList = new ArrayList();

			DataExtractor dataExtractor = new DataExtractor();
			MxpiEZNode[] nodeArray = new MxpiEZNode[nodeList.size()];
            for (int i=0; i<nodeList.size(); i++) {
                nodeArray[index++] = createMxpiEZNode((MxNode) nodeList.get(i), extendedAttributes, extendedAttributeNames, dataExtractor, faultList);
                // Faults are checked after every node, so the first failure aborts the whole call
                // as an exception.
                if (faultList.size() > 0) {
	            	throw new Exception((String)faultList.get(0));	                
	            }
            }
			return nodeArray;
        } catch (MxInvalidFilterException e) {
            throw (new Exception(e.getLocalizedMessage()));
        }
    }


    /**
     * Find and return all nodes that have changed since the passed-in timestamp.
     * If there are no such nodes, null is returned.
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param timestamp The date/time to search against.
     *
     * @return the list of changed nodes.
     *
     */
    public MxpiEZNode[] getNodesChangedSince(String logonToken, long timestamp) throws Exception {

        final String METHOD_NAME = "getNodesChangedSince(String,long)";

        DEBUG.enter(METHOD_NAME);
        try {
            MxUser user = validateLogonToken(logonToken).getMxUser();

            MxSessionClient sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(), Locale.getDefault());
            try {

                List nodes;

                /* Get the nodes changed since the timestamp. */
                MxNodeClient nodeClient = sessionClient.getNodeClient();
                nodes = nodeClient.getNodesChangedSince(timestamp);

                if (nodes == null || nodes.size() == 0) {
                    return null;
                }

                /* Prepare the data to be sent to the Client. */
                MxpiEZNode[] ezNodes = new MxpiEZNode[nodes.size()];
                java.util.Iterator iter = nodes.iterator();
                // The loop is bounded by the array length taken from nodes.size(), so the iterator
                // is advanced exactly once per element.
                for (int index = 0; index < ezNodes.length; index++) {
                    MxNode node = (MxNode) iter.next();
                    // Extended attributes are never included here, and null is passed for the
                    // extractor and fault list, which relies on createMxpiEZNode ignoring them
                    // when attributes are off.
                    ezNodes[index] = createMxpiEZNode(node, false, null, null, null);
                }
                return ezNodes;
            }
            finally {
                sessionClient.endSession();
            }
        } catch (Exception e) {
            DEBUG.exception(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }


    /**
     * Find all nodes for a user/tool combination for display in CLI consoles.
     *
     * @param logonToken The logon token for the Radia SOAP server.
     * @param username The name of the user who is running the tool/task
     * @param toolname The name of the tool or task the user is running
     *
     * @return An array of node name strings
     */
    public String[] getNodeNamesForUserAndTool(String logonToken, String username, String toolname) throws Exception {

        final String METHOD_NAME = "getNodeNamesForUserAndTool(String,String,String)";

        DEBUG.enter(METHOD_NAME);
        try {
            MxUser user = validateLogonToken(logonToken).getMxUser();
            MxSessionClient sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(), Locale.getDefault());
            try {

                /* Get hold of the passed user's Node List. */
                MxNodeClient nodeClient = sessionClient.getNodeClient();

                MxObjectID userID = new MxObjectID(new MxUserName(username));
                MxObjectID toolID = new MxObjectID(new MxToolName(toolname));
                List nameList = nodeClient.getNodeNamesForUserAndTool(userID, toolID);

                // An unknown user or tool that yields no names returns null rather than an empty
                // array.
                if (nameList == null || nameList.size() == 0) {
                    return null;
                }

                /* Prepare the data to be sent to the Client. */
                String[] names = new String[nameList.size()];
                java.util.Iterator iter = nameList.iterator();
                for (int index = 0; index < names.length; index++) {
                    MxNodeName nodeName = (MxNodeName) iter.next();
                    names[index] = nodeName.toString();
                }
                return names;
            }
            finally {
                sessionClient.endSession();
            }
        } catch (Exception e) {
            DEBUG.exception(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }


    public String[] setNodes(String logonToken, MxpiEZNode[] nodes, boolean create, boolean identify) {
        return setNodes(logonToken, nodes, create, identify, false);
    }


    public String[] setNodes(String logonToken, MxpiEZNode[] nodes, boolean create, boolean identify, boolean waitForDiscovery) {
        MxNodeClient nodeClient = null;
        DiscoveryClient discoveryClient = null;
        ArrayList faultList = new ArrayList();
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxNode mxnode;
        boolean isNewNode;

        try {
	        MxUser user = validateLogonToken(logonToken).getMxUser();
            sessionClient.startSession(user.getName(), Locale.getDefault());
	        nodeClient = sessionClient.getNodeClient();
	        discoveryClient = sessionClient.getDiscoveryClient();
        } catch (Throwable t) {
			StringBuffer fault = new StringBuffer(t.getClass().getName());
			if (t.getMessage()!=null) {
				fault.append(": ");
				fault.append(t.getMessage());
			}
			faultList.add(fault.toString());
        }

        // A failed logon leaves nodeClient and discoveryClient null, so the loop is skipped and
        // only the logon fault is returned.
        if (nodes != null && faultList.size() == 0) {
            for (int nodenum = 0; nodenum < nodes.length; nodenum++) {
                isNewNode = false;
                mxnode = null;

                // Start by looking for the guid:
                String guid = nodes[nodenum].getGuid();
                // A supplied GUID must resolve; an invalid or unknown GUID skips this entry with a
                // fault instead of falling back to the name or host name.
                if (guid != null) {
                    try {
                    	// look for it if Guid is set
                        mxnode = nodeClient.getNode(new MxObjectID(new MxGUID(guid)), true);
                    } catch (MxInvalidGUIDError err) {
                    	faultList.add(err.getClass().getName() + 
                    			" : GUID [" + guid + "] supplied for node is not a valid GUID, " +
                    			err.getLocalizedMessage());
                    	continue;
                    } catch (MxUndefinedNodeException ex) {
                    	faultList.add(ex.getClass().getName() + 
                    			" : Node with supplied GUID [" + guid + "] was not found"); 
                    	continue;
                    } catch (Throwable t){
					    faultList.add(t.getClass().getName() + ": guid = " + guid);
                        continue;
                    }
                }

                // if no Guid, look it up by node name, then by host name
                if (mxnode == null) {
	                // When there is no GUID, the node name is tried first and then the host name;
	                // only "undefined node" falls through, and any other error skips this entry
	                // with a fault.
	                if((nodes[nodenum].getName() != null)){
                        try {
                            // look for it with node name set
                            mxnode = nodeClient.getNode(new MxObjectID(new MxNodeName(nodes[nodenum].getName())), true);
                        } catch (MxUndefinedNodeException e) {
                            // not found by name; the host name is tried next
                        } catch (Throwable t) {
						    faultList.add(t.getClass().getName() + ": node name = " + nodes[nodenum].getName());
                            continue;
                        }
                    }

                    if (mxnode == null) {
                        if (nodes[nodenum].getHostname() != null) {
                            try {
                                mxnode = nodeClient.getNodeByHostName(
                                		nodes[nodenum].getHostname(), true);
                            } catch (MxUndefinedNodeException e) {
                            	// not found; a new node may be created below
                            } catch (Throwable t) {
							    faultList.add(t.getClass().getName() + ": hostname = " + nodes[nodenum].getHostname());
                                continue;
                            }
                        }
                    }
                }

                if (mxnode == null) {
                    // A new node is named after the supplied name, or failing that the host name;
                    // with neither, or with create false, the entry is reported as undefined.
                    String newname = nodes[nodenum].getName();

                    if (newname == null) {
                        newname = nodes[nodenum].getHostname();
                    }

                    if (create) {
                        if (newname != null) {
                            try {
                                mxnode = new MxNode(new MxNodeName(newname));
                            } catch (Throwable t) {
							    faultList.add(t.getClass().getName() + ": node name = " + newname);
                                continue;
                            }
                            isNewNode = true;
                        }
                    }
                    if (mxnode == null) {
					    faultList.add("Undefined node: node name = " + nodes[nodenum].getName() + ", hostname = " + nodes[nodenum].getHostname());
                        continue;
                    }
                }

                try {
                    mergeMxpiEZNodeIntoMxNode(mxnode, nodes[nodenum]);
                    // New nodes are added only through discovery and are never passed to
                    // modifyNode; existing nodes are modified first and rediscovered only when
                    // identify is set.
                    if (isNewNode) {
                        discoveryClient.discoverASystem(mxnode, identify,
                        		"SOAP interface", waitForDiscovery);
                    } else {
                        nodeClient.modifyNode(mxnode, false);

                        if (identify) {
                            discoveryClient.discoverASystem(mxnode, true,
                            		"SOAP interface", waitForDiscovery);
                        }
                    }
                } catch (Throwable t) {
				    // mxnode is never null here, because every path that leaves it null ends with
				    // continue.
				    faultList.add(t.getClass().getName() + ": node name = " + mxnode.getNameString());
                }
            }
        }
		endSession(sessionClient);

        String[] faults = null;
        if (faultList.size() > 0) {
			faults = new String[0];
			faults = (String[]) faultList.toArray(faults);
        }

        // Null means every node was processed without a fault; otherwise the array holds one
        // message per failed entry.
        return faults;
    }


}
