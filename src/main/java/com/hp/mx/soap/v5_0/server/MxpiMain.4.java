package com.hp.mx.soap.v5_0.server;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidGUIDError;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.filter.MxInvalidFilterException;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.portal.help.MxMasterIndex;
import com.hp.mx.soap.v5_0.server.extendedAttribute.DataExtractor;
import com.hp.mx.utilities.debug.MxTracer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MxpiMain
{
    private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);

    /**
     * Run the MX Global Task with the specified name.  The specified user name
     * must have permission to run tasks.  Return the job ID.
     * @param logonToken a valid MX session
     * @param taskName the global task to run
     * @return the job ID
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Logon permission.
     * @pi.description theInput [1] The global task to run.
     * @pi.description theInput [2] (Optional) An ISO 639 two-letter code representing the language of report string names to return.
     * @pi.description theInput [3] (Optional) An ISO 3166 two-letter code representing a country/region for location-specific language variants.  Must be paired with a ISO 639 code.  Specifying a region without a language is not allowed.
     */
    public String runTask(
            String logonToken,
            String taskName,
            String language, // includes a default
            String country)  // includes a default
        throws Exception
    {
        // default the Locale from the optional language and country params
        Locale locale;
        // A country is used only together with a language; a country given without a language is
        // ignored and the JVM default locale applies.
        if (language != null)
        {
            if (country != null)
            {
                locale = new Locale(language,country);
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

        // Authenticate the logon token.  This resolves it to our UserID
        MxUser user = validateLogonToken(logonToken).getMxUser();

        // now create a session for the user name.
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), locale);

        // Task stuff
        TaskClient taskClient = sessionClient.getTaskClient();
        MxObjectID taskID = new MxObjectID(new TaskName(taskName));
        TaskObject taskObject = taskClient.getTask(taskID);

        // A disabled schedule is refused here so the task is never run manually.
        if (taskObject.getSchedule().getScheduleIsDisabled())
        {
            // Task is disabled
        	throw new Exception("Task is disabled");
        }

        // Manually schedule the task to run.
        String jobID = taskClient.manuallyRunTask(taskID);

        // End the session that was started.
        endSession(sessionClient);

        return jobID;
    }

    /**
     * Merge the help, using the current session of the user.
     * @param logonToken a valid MX session
     *
     * @pi.webservice
     * @pi.description theInput [1] The logon token returned by the logon method.  You must have Logon permission.
     */
    public void mergeHelp(String logonToken)
    throws Exception
    {
        // Unlike the other methods, this one does not end its session.
        List toolList = null;

        // initialize
        MxMasterIndex mxMasterIndex = new MxMasterIndex();

        // Create MX Session
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        // Gather the list of MxTools that the user can see.
        toolList = sessionClient.getToolClient().getTools();

        // Index the MxTools.
        mxMasterIndex.initialize(toolList);

        // Create the master index files.
        mxMasterIndex.createMasterIndexFiles();
    }//end method - mergeHelp

    /**
     * Enumerates the Tools that the user realized by the credentials specified at session login
     * are allowed to see.
     *
     * @param logonToken a valid MX session
     * @return an array of names that represents the Tools on which the Tool Definer can launch
     * @throws Exception
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Logon permission
	 * @pi.description theInput [1] Array of node names or hostnames specifying the tools to be enumerated.
     */
    public String[] enumerateTools(String logonToken, String[] nodes)
        throws Exception
    {
        // Authenticate the logon token.  This resolves it to our UserID
        MxUser user = validateLogonToken(logonToken).getMxUser();

        // Create the session and start it for this user.
        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        // Convert List of node names to List of MxObjectIDs
        MxNodeClient nodeClient = sessionClient.getNodeClient();
        List nodeIDs = new ArrayList();
        // Any unknown node name throws and aborts the whole call; there is no per-node fault here.
        for (int i=0; i<nodes.length; i++)
        {
            MxNode node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
            nodeIDs.add(node.getObjectID());
        }
        // Enumerate the tool names
        List tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);

        // Returns null, not an empty array, when the tool client returns no list.
        String toolNames [] = null;
        if (tools != null)
        {
            toolNames = new String[tools.size()];
            int index = 0;
            for (Iterator iter = tools.iterator(); iter.hasNext();)
            {
                MxTool tool = (MxTool)iter.next();
                toolNames[index++] = tool.getNameString();
            }
        }

        return toolNames;
    }

    /**
     * Enumerates the Tasks that the user realized by the credentials specified at session login
     * are allowed to see.
     *
     * @param logonToken a valid MX session
     * @return an array of names that represents the Tasks on which the Task Definer can launch
     * @throws Exception
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Logon permission
     */
    public String[] enumerateTasks(String logonToken)
        throws Exception
    {
        List allScheduledTasks = null;

        // create the Session
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        // Start the session
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        // get the full list of scheduled tasks
        allScheduledTasks  = sessionClient.getTaskClient().getScheduledTaskList();
        // A null task list is passed through as null; an empty list yields an empty array.
        if (allScheduledTasks==null) {
            return null;
        }
        // create a local working list of scheduled tasks that can be manipulated
        ArrayList thisUserScheduledTasks = new ArrayList(20);
        // iterate through all of the scheduled tasks and only return
        // those that this user actually has Task Definer rights to
        for (int index=0; index < allScheduledTasks.size(); index++) {
            TaskObject taskObject = (TaskObject) allScheduledTasks.get(index);
            MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(taskObject);
            // previewTool is used only for its authorization check: a task is listed only if it
            // does not throw MxUnauthorizedUserException, and any other exception aborts the call.
            try {
                //preview tool so that authorization checks are performed
                sessionClient.getTaskClient().previewTool(runnableTask);
                //if no authorization exception is thrown, then OK
                thisUserScheduledTasks.add(taskObject.getName().toString());
            } catch (MxUnauthorizedUserException e) {
                //has no right to execute this task - continue
            }
        }
        String[] tasks = new String[0];
        tasks = (String[]) thisUserScheduledTasks.toArray(tasks);
        return tasks;
    }

    /**
     * Return the nodes of the given names.  Tolerate bad node names by
     * returning apropriate faults.
     * @param logonToken the logon token to get this session.
     * @param nodes list of logical names of the nodes.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes permission.
     */
    public MxpiGetNodesResults getNodes(
        String logonToken,
        String[] nodes
        )
    {
        return getNodes(logonToken, nodes, false, null);
    }

    /**
     * Return the nodes of the given names.  Tolerate bad node names by
     * returning apropriate faults.
     * @param logonToken the logon token to get this session.
     * @param nodes list of logical names of the nodes.
     * @param extendedAttributes indicates if extended attributes should be gotten or not.
     * @param extendedAttributeNames the names of the extended attributes to get.  If extendedAttribues is true and this is not
     * specified, all extended attributes will be returned.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes permission.
     */
    public MxpiGetNodesResults getNodes(
        String logonToken,
        String[] nodes,
        boolean extendedAttributes,
        String[] extendedAttributeNames
        )
    {
        return getNodes(logonToken, nodes, false, extendedAttributes, extendedAttributeNames);
    }

    /**
     * Return the nodes of the given GUIDs.  Tolerate bad node GUIDs by
     * returning apropriate faults.
     * @param logonToken the logon token to get this session.
     * @param guids list of GUIDs of the nodes.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes permission.
     */
    public MxpiGetNodesResults getNodesByGuid(
        String logonToken,
        String[] guids
        )
    {
        return getNodesByGuid(logonToken, guids, false, null);
    }

    /**
     * Return the nodes of the given GUIDs.  Tolerate bad node GUIDs by
     * returning apropriate faults.
     * @param logonToken the logon token to get this session.
     * @param guids list of GUIDs of the nodes.
     * @param extendedAttributes indicates if extended attributes should be gotten or not.
     * @param extendedAttributeNames the names of the extended attributes to get.  If extendedAttribues is true and this is not
     * specified, all extended attributes will be returned.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes permission.
     */
    public MxpiGetNodesResults getNodesByGuid(
        String logonToken,
        String[] guids,
        boolean extendedAttributes,
        String[] extendedAttributeNames
        )
    {
        return getNodes(logonToken, guids, true, extendedAttributes, extendedAttributeNames);
    }

    private MxpiGetNodesResults getNodes(
        String logonToken,
        String[] pKeys,
        boolean keyIsGuid,
        boolean extendedAttributes,
        String[] extendedAttributeNames
        )
    {
        MxNodeClient nodeClient = null;
        ArrayList faultList = new ArrayList();
        List nodeList = null;

        // Note: keys represents GUIDs or logical names of the nodes.
        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        // Any failure during logon or session start is turned into a fault string instead of being
        // thrown, so the caller receives it in the results.
        try {
            // Get the node client.
            MxUser user = validateLogonToken(logonToken).getMxUser();
            // Start the Session
            sessionClient.startSession(user.getName(), Locale.getDefault());
            nodeClient = sessionClient.getNodeClient();
        }
        catch (Throwable t)
        {
            StringBuffer fault = new StringBuffer(t.getClass().getName());
            if (t.getMessage() != null) {
                fault.append(": ");
                fault.append(t.getMessage());
            }
            // Add the fault to the list of faults.
            faultList.add(fault.toString());
        }

        // Do the real work.  Retrieve the corresponding nodes, if possible.
        // Note:  Do not retrieve node status.  Status applies only to managed nodes.
        if (faultList.size() == 0) {
            // A null key array, or exactly one empty string, means "all nodes"; an empty array
            // instead skips the loop and, with no faults, makes the method return null.
            if ((pKeys == null)||(pKeys.length==1 && pKeys[0].equals("")))  // empty key is not a valid node name
            {
                // if the node names aren't specified, return all nodes.
                try
                {
                    nodeList = nodeClient.getNodes();
                }
                catch (Throwable t)
                {
                    StringBuffer fault = new StringBuffer(t.getClass().getName());
                    if (t.getMessage() != null) {
                        fault.append(": ");
                        fault.append(t.getMessage());
                    }
                    // Add the fault to the list of faults.
                    faultList.add(fault.toString());
                }
            }
            else
            {
                // if the node names are specified, return those nodes.
                // retrieve the existing nodes.  Any faults will be put in the list.
                // If the name isn't known, then there is a fault.
                nodeList = new ArrayList();

                for (int j = 0; j < pKeys.length; j++)
                {
                    try
                    {
                        MxNode theNode;
                        // Get a node from the set of nodes.
                        if ( keyIsGuid )
                            theNode = nodeClient.getNode(new MxObjectID(new MxGUID(pKeys[j])),false);
                        else
                            theNode = nodeClient.getNodeByNodeOrHostName(pKeys[j], false);
                        // Add it to the node list.
                        nodeList.add(theNode);
                    }
                    catch (Throwable t)
                    {
                        // Per-key failures record only the exception class and the key, so one bad
                        // key does not stop the remaining keys.
                        faultList.add(t.getClass().getName() + ": node = " +
                            pKeys[j]);
                    }
                }
            }
        }
        // end the session so we release the lock.
        endSession(sessionClient);
        // if there are not any results and no faults,
        // return null.
        if ((nodeList == null || nodeList.size() == 0) && faultList.size() == 0)
            return null;

        // Create the results and view nodes in the view EZ node range.
        MxpiGetNodesResults results = new MxpiGetNodesResults();
        if (nodeList != null && nodeList.size() > 0) {
            MxpiEZNode[] nodeArray = new MxpiEZNode[nodeList.size()];
            Iterator iter = nodeList.iterator();
            int index = 0;
            DataExtractor dataExtractor = new DataExtractor();
            while (iter.hasNext())
            {
                // faultList is passed in so that conversion problems for a node are added to the
                // same faults returned to the caller.
                nodeArray[index++] = createMxpiEZNode((MxNode)iter.next(), extendedAttributes, extendedAttributeNames, dataExtractor, faultList);
            }
            // Setting the nodeArray here.
            results.setNodes(nodeArray);
        }

        // Set the faults in the results.
        if (faultList.size() > 0) {
            String[] faultArray = new String[0];
            faultArray = (String[]) faultList.toArray(faultArray);
            results.setFaults(faultArray);
        }

        return results;
    }

    /**
     * Return the nodes of the given logical set of nodes.  If any fault occurs,
     * an exception with the first fault is thrown.
     * @param logonToken the logon token to get to this session.
     * @param nodeList name of the set of nodes
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Show Nodes permission.
     */
    public MxpiEZNode[] getNodeList(
        String logonToken,
        String nodeList)
        throws Exception
    {
        return getNodeList(logonToken, nodeList, false, null);
    }

    /**
     * Return the nodes of the given logical set of nodes.  If any fault occurs,
     * an exception with the first fault is thrown.
     * @param logonToken the logon token to get to this session.
     * @param nodeList name or GUID of the set of nodes
     * @param extendedAttributes indicates if extended attributes should be gotten or not.
     * @param extendedAttributeNames the names of the extended attributes to get.  If extendedAttribues is true and this is not
     * specified, all extended attributes will be returned.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Show Nodes permission.
     */
    public MxpiEZNode[] getNodeList(
        String logonToken,
        String nodeList,
        boolean extendedAttributes,
        String[] extendedAttributeNames)
        throws Exception
    {
        if (nodeList == null)
            return null;

        // Authenticate the logon token.  This resolves it to our UserID
        MxUser user = validateLogonToken(logonToken).getMxUser();

        // Create the session and start it for this user.
        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());

        // Resolve the set of nodes by GUID or by name and collect its node names.
        MxGroupClient groupClient = sessionClient.getGroupClient();
        MxObjectID objID = null;
        // The same string is taken as a GUID when it has GUID format and as a set name otherwise,
        // so a name that looks like a GUID is resolved as a GUID.
        if ( MxGUID.isValidFormat(nodeList) )
        {
            objID = new MxObjectID(new MxGUID(nodeList));
        }
        else
        {
            objID = new MxObjectID(new MxObjectName(nodeList));
        }
        Set nodeNamesSet = groupClient.getNodeNames(objID);
        String [] nodeNames = new String[0];
        nodeNames = (String[])nodeNamesSet.toArray(nodeNames);
        // Goes through the public getNodes, which validates the logon token again and starts its
        // own session.
        MxpiGetNodesResults getNodesResults = getNodes(logonToken, nodeNames,
            extendedAttributes, extendedAttributeNames);
        // With an empty set, getNodes receives an empty array and returns null, so an empty set
        // yields null rather than an empty array.
        if (getNodesResults == null)
        {
            return null;
        }
        else if (getNodesResults.faults != null)
        {
            // Any fault makes the whole call fail, and only the first fault is reported.
            throw new Exception(getNodesResults.faults[0]);
        }
        return getNodesResults.getNodes();
    }


    /**
     * Return the nodes of the given filter.  Return any nodes for which any of the
     * operators match.
     * If the client had an expression <project contains 'green'>, it would be passed
     * as MxpiFilterOperator.LABEL,
     * 'project', MxPiFilterOperator.EQ, 'green'.  Multiple operators are
     * treated as an ANDing of these conditions.
     * If the filters and the nodes are mismatched, an exception is thrown.
     * @param logonToken the logon token to get to this session.
     * @param filters the filters to operate on
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Show Nodes permission.
     */
    public MxpiEZNode[] getFilteredNodeList(
        String logonToken,
        MxpiFilter[] filters)
        throws Exception
        {
            return getFilteredNodeList(logonToken, filters, false, null);
        }

    /**
     * Return the nodes of the given filter.  Return any nodes for which any of the
     * operators match.
     * If the client had an expression <project contains 'green'>, it would be passed
     * as MxpiFilterOperator.LABEL,
     * 'project', MxPiFilterOperator.EQ, 'green'.  Multiple operators are
     * treated as an ANDing of these conditions.
     * If the filters and the nodes are mismatched, an exception is thrown.
     * @param logonToken the logon token to get to this session.
     * @param filters the filters to operate on
     * @param extendedAttributes indicates if extended attributes should be gotten or not.
     * @param extendedAttributeNames the names of the extended attributes to get.  If extendedAttribues is true and this is not
     * specified, all extended attributes will be returned.
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Show Nodes permission.
     */
    public MxpiEZNode[] getFilteredNodeList(
        String logonToken,
        MxpiFilter[] filters,
        boolean extendedAttributes,
        String[] extendedAttributeNames)
        throws Exception
    {
        try
        {
            // Authenticate the logon token.  This resolves it to our UserID
            MxUser user = validateLogonToken(logonToken).getMxUser();

            // The token is checked before the filter check, so an invalid token fails even when no
            // filters are given.
            if (filters == null || filters.length == 0)
                return null;
            int index = 0;

            // filters will be an List(String,String,String)
            // which is the expression tree
            List filterList = new ArrayList(filters.length);
            // Each filter becomes a list of its operators; null filters, null operations and
            // filters with no usable operations are dropped, and null is returned when none
            // remain.
            for (int i = 0; i < filters.length; i ++)
            {
                MxpiFilter filter = filters[i];//normally 0
                if (filter != null)
                {
                    MxpiFilterOperation[] operations =
                            filter.getOperations();
                    if (operations != null && operations.length > 0)
                    {
                        List operationList = new ArrayList(operations.length);
                        for (int j = 0; j < operations.length; j ++)
                        {
                            MxpiFilterOperation operation = operations[j];
                            if (operation != null)
                                operationList.add(operation.getOperator());
                        }
                        if (operationList.size() > 0)
                            filterList.add(operationList);
                    }
                }
            }
            if (filterList.size() == 0)
                return null;

            // Create the session and start it for this user.
            MxSessionClientImpl sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(), Locale.getDefault());

            // List of MxNodes returned by the Filter
            List nodeList = null;
            // The session is ended even when filtering throws.
            try {
                nodeList = sessionClient.getNodeClient().getFilterNodes(filterList);
            } finally {
                endSession(sessionClient);
            }

            if (nodeList == null || nodeList.size() <= 0)
                return null;

            // Update the service object MxpiEZNode with those of the MxNode
            // that match the extended attributes and in the security realm of the view EZ node.
            // If there was dangling filter, there will be some
            // operation with no complement.  There is no easy way to
            // verify that this will happen...won't know until a result
            // comes up missing an attribute
            MxpiEZNode[] nodeArray;
            index = 0;
            List faultList = new ArrayList();
            DataExtractor dataExtractor = new DataExtractor();
            nodeArray = new MxpiEZNode[nodeList.size()];
            for (int i = 0; i < nodeList.size(); i ++) // List of MxNode
            {
                nodeArray[index++] = createMxpiEZNode((MxNode)nodeList.get(i), extendedAttributes, extendedAttributeNames, dataExtractor, faultList);
                // Unlike getNodes, a conversion fault stops the call at the first affected node.
                if (faultList.size() > 0)
                    throw new Exception((String) faultList.get(0));
            }
            return nodeArray;
        }
        catch (MxInvalidFilterException e)
        {
            // Filter errors reach the client as a plain Exception that carries only the localized
            // message.
            throw new Exception(e.getLocalizedMessage());
        }

    }

    /**
     * Set or overwrite the nodes in the CMDB.  Names and hostnames are assumed
     * to be unique.
     * @param nodes list of Nodes to be modified or added.
     * If creating a new node or modifying an existing node and the identify flag is true, discover is run.
     * Any nodes not supplied, will get default MxNode values.
     * If any extended attribute names are not the name of any attribute
     * the specified name, the fault will be returned.  Otherwise, existing attributes
     * will be changed and any new attributes that were added will be created.
     * Wildcard attribute names not permitted (yet?).
     * @param logonToken the logon token to get to this session.
     * @param create indicates if nodes that are not found should be created
     * @param identify indicates if Node Discovery should identify the nodes
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes and Show Nodes permission.
     */
    public String[] setNodes(
        String logonToken,
        MxpiEZNode[] nodes,
        boolean create,
        boolean identify)
    {
        return setNodes(logonToken, nodes, create, identify, false);
    }

    /**
     * Set or overwrite the nodes in the CMDB.  Names and hostnames are assumed
     * to be unique.
     * @param nodes list of Nodes to be modified or added.
     * If creating a new node or modifying an existing node and the identify flag is true, discover is run.
     * Any nodes not supplied, will get default MxNode values.
     * If any extended attribute names are not the name of any attribute
     * the specified name, the fault will be returned.  Otherwise, existing attributes
     * will be changed and any new attributes that were added will be created.
     * Wildcard attribute names not permitted (yet?).
     * @param logonToken the logon token to get to this session.
     * @param create indicates if nodes that are not found should be created
     * @param identify indicates if Node Discovery should identify the nodes
     * @param waitForDiscovery indicates if user wants to wait for Node Discovery to complete or not
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Create Nodes and Show Nodes permission.
     */
    public String[] setNodes(
        String logonToken,
        MxpiEZNode[] nodes,
        boolean create,
        boolean identify,
        boolean waitForDiscovery)
    {
        MxNodeClient nodeClient = null;
        DiscoveryClient discoveryClient = null;
        ArrayList faultList = new ArrayList();

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        try {
            // Get the node client.
            MxUser user = validateLogonToken(logonToken).getMxUser();
            // Start the Session
            sessionClient.startSession(user.getName(), Locale.getDefault());
            nodeClient = sessionClient.getNodeClient();
            discoveryClient = sessionClient.getDiscoveryClient();
        }
        catch (Throwable t)
        {
            StringBuffer fault = new StringBuffer(t.getClass().getName());
            if (t.getMessage() != null) {
                fault.append(": ");
                fault.append(t.getMessage());
            }
            // Add the fault to the list of faults.
            faultList.add(fault.toString());
        }

        // Do the real work.  Retrieve the corresponding nodes, if possible,
        // and modify them with the attributes in the view EZ node.
        if (nodes != null && faultList.size() == 0) {
            for (int nodenum = 0; nodenum < nodes.length; nodenum++)
            {
                boolean isNewNode = false;
                MxNode mxnode = null;
                String guid = nodes[nodenum].getGuid();
                
                // A GUID that is supplied but bad or unknown is a fault for that node; it does not
                // fall back to the name or hostname.
                if (guid != null)
                {
                    try
                    {
                        // Get a node from the set of nodes.
                        mxnode = nodeClient.getNode(new MxObjectID(new MxGUID(guid)), true);
                    }
                    catch ( MxInvalidGUIDError err)
                    {
                        faultList.add(err.getClass().getName() + " : GUID [" + guid + "] supplied for node is not a valid GUID, " + err.getLocalizedMessage());
                        continue;
                    }
                    catch ( MxUndefinedNodeException ex )
                    {
                        faultList.add(ex.getClass().getName() + " : Node with supplied GUID [" + guid + "] was not found");
                        continue;
                    }
                    catch (Throwable t)
                    {
                        faultList.add(t.getClass().getName() + ": guid = " + guid);
                        continue;
                    }                
                }
                
                // Lookup falls through GUID, then node name, then hostname; only an unknown name
                // or hostname is tolerated here, and any other failure records a fault and skips
                // the node.
                if (mxnode == null && nodes[nodenum].getName() != null)
                {
                    try
                    {
                        // Get a node from the set of nodes.
                        mxnode = nodeClient.getNode(
                            new MxObjectID(new MxNodeName(nodes[nodenum].getName())),
                            true);
                    }
                    catch (MxUndefinedNodeException e)
                    {
                        // OK
                    }
                    catch (Throwable t)
                    {
                        faultList.add(t.getClass().getName() + ": node name = " +
                            nodes[nodenum].getName());
                        continue;
                    }
                }

                if (mxnode == null && nodes[nodenum].getHostname() != null)
                {
                    try
                    {
                        // Get a node from the set of nodes.
                        mxnode = nodeClient.getNodeByHostName(
                            nodes[nodenum].getHostname(), true);
                    }
                    catch (MxUndefinedNodeException e)
                    {
                        // OK
                    }
                    catch (Throwable t)
                    {
                        faultList.add(t.getClass().getName() + ": hostname = " +
                            nodes[nodenum].getHostname());
                        continue;
                    }
                }
                
                // A new node is named from the name, or the hostname when no name is given; if
                // create is false or both are null, the node is reported as undefined rather than
                // created.
                if (mxnode == null)
                {
                    // Node does not exist in the CMDB.
                    
                    String newname = nodes[nodenum].getName();
                    if (newname == null)
                        newname = nodes[nodenum].getHostname();

                    // If the name is null, and we are supposed to create, it is an error.
                    if (!create || newname == null)
                    {
                        faultList.add("Undefined node: node name = " +
                            nodes[nodenum].getName() + ", hostname = " +
                            nodes[nodenum].getHostname());
                        continue;
                    }
                    else
                    {
                        // Create a new node.
                        try
                        {
                            mxnode = new MxNode(new MxNodeName(newname));
                            isNewNode = true;
                        }
                        catch (Throwable t)
                        {
                            faultList.add(t.getClass().getName() + ": node name = " +
                                newname);
                            continue;
                        }
                    }
                }

                try {
                    // Modify the node with the corresponding values from
                    // the view object.  Any extended attribute values
                    // will be added.
                    // Note: Status is not part of the service object
                    // MxpiEZNode, so status is neither shown
                    // nor updated.
                    mergeMxpiEZNodeIntoMxNode(mxnode, nodes[nodenum]);
                    // New nodes are not passed to modifyNode; discovery alone is run on them with
                    // the caller's identify flag, while existing nodes are committed first and
                    // discovered only when identify is true.
                    if ( isNewNode )
                    {
                        // Run Node Discovery on the new node.
                        discoveryClient.discoverASystem(mxnode, identify, "SOAP interface", waitForDiscovery);
                    }
                    else
                    {
                        // Commit the node.
                        nodeClient.modifyNode(mxnode, false);
                        if ( identify )
                        {
                            // Run Node Discovery
                            discoveryClient.discoverASystem(mxnode, true, "SOAP interface", waitForDiscovery);
                        }
                    }
                }
                catch (Throwable t)
                {
                    // The merge, commit or discovery failed after mxnode was resolved or built, so
                    // its name is reported.
                    faultList.add(t.getClass().getName() + ": node name = " +
                        mxnode.getNameString());
                }
            }
        }
        // end the session so we release the lock.
        endSession(sessionClient);

        String[] faults = null;
        // Set the faults in the results.
        if (faultList.size() > 0) {
            faults = new String[0];
            faults = (String[]) faultList.toArray(faults);
        }

        return faults;
    }
    
    /**
     * Setting the status of a node
     * @param logonToken the logon token to get we us to the session
     * @param nodeName the node name
     * @param statusSourceName the status source
     * @param partOfOverallStatus whether the status source is part of the overall status
     * @param statusValue the status value
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.  You must have Logon permission.
     */
    public void setNodeStatus(String logonToken, String nodeName, String statusSourceName, boolean partOfOverallStatus, int statusValue) throws Exception {
    	String OverallStatusSourceName = "compaq.hmma.OverallStatus";
    	String OverallHandlerClassName = "compaq.devStatus.overall";
    	String NoHandlerClassName = "";
    	
    	// Authenticate the logon token.  This resolves it to our UserID
    	MxUser user = validateLogonToken(logonToken).getMxUser();

    	// now create a session for the user name.
    	MxSessionClientImpl sessionClient = new MxSessionClientImpl();
    	Locale locale = Locale.getDefault();
    	sessionClient.startSession(user.getName(), locale);

        // Get NodeStatusSourceManager
        NodeStatusSourceManager nodeStatusSourceManager = NodeStatusSourceManager.getDefaultManager();
    	// Validated after the session has started; the overall source is refused because it is
    	// computed from the other sources.
    	if ( statusSourceName == null || statusSourceName.equals("") )
    		throw new Exception("Status source name cannot be null or blank");
    	if ( statusSourceName.equals(OverallStatusSourceName) )
    		throw new Exception("The overall status is a computed value and cannot be set via " + OverallStatusSourceName);

        //Register a device status source with the NodeStatusSourceManager
        DeviceStatusSource deviceStatusSource = nodeStatusSourceManager.getDeviceStatusSource(statusSourceName);
    	// An unknown source name is registered on first use; partOfOverallStatus matters only
    	// then, and an existing source keeps its handler.
    	if (deviceStatusSource == null) {
    		String handlerClassName = NoHandlerClassName;
    		if ( partOfOverallStatus )
    			handlerClassName = OverallHandlerClassName;
    		deviceStatusSource = new DeviceStatusSource(statusSourceName, handlerClassName);
    		nodeStatusSourceManager.registerDeviceStatusSource(deviceStatusSource);    		  
    	}

        // Get a NodeStatus object
    	MxNodeClient nodeClient = sessionClient.getNodeClient();
    	MxNode node = nodeClient.getNode(new MxObjectID(new MxNodeName(nodeName)),false);
        NodeStatus nodeStatus = new NodeStatus(node.getGUID());
        
    	// Add Status value 
        DeviceStatusType deviceStatusType = DeviceStatusType.getStatusTypeByVal(statusValue);
        // The numeric value must map to a DeviceStatusType, otherwise the call fails before
        // anything is updated.
        if (deviceStatusType == null)
        	throw new Exception("Invalid status value: " + Integer.toString(statusValue));
        nodeStatus.addStatusValue(deviceStatusSource, deviceStatusType);

        //Update the manager with the nodeStatus object.
        if ( deviceStatusType.equals(DeviceStatusType.NOSTATUS) )
            NodeStatusManager.getDefaultManager().removeDeviceStatus(nodeStatus);
         else
            NodeStatusManager.getDefaultManager().add(nodeStatus);
    }
    //end method - setNodeStatus

    /**
     * Return job results.
     * @param logonToken the logon session
     * @param jobID the MxObjectID taken as ascii string taken from last runTask call
     *
     * @pi.webservice
     * @pi.description theInput [0] The logon token returned by the logon method.
     * @pi.description theInput [1] The job results to retrieve.
     */
    public MxpiJobResults getJobResults(
            String logonToken,
            String jobID)
    throws Exception
    {
        final String METHOD_NAME = "getJobResults(String,String)";
        // Every return and throw path must call DEBUG.exit to balance this enter.
        DEBUG.enter(METHOD_NAME);
        // get the results of the running task.
        if (jobID == null)
        {
            DEBUG.exit(METHOD_NAME);
            return null;
        }
        MxpiJobResults jobResults = null;
        try
        {
            // Authenticate the logon token.  This resolves it to a user id
            MxUser user = validateLogonToken(logonToken).getMxUser();

            // now create a session for the user ID
            MxSessionClientImpl sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(), Locale.getDefault());

            // Retrieve job result
            jobResults = doGetJobResults(jobID, sessionClient);

        }
        catch (Exception e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            // The exception is traced and rethrown unchanged.
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
        return jobResults;
    }
    //end method - getJobResults

    /**
     * Do the work of getting job results.  Return job results.
     * @param jobID the MxObjectID taken as ascii string taken from last runTask call
     * @param sessionClient the session
     * @return the job results
     */
    private MxpiJobResults doGetJobResults(
            String jobID,
            MxSessionClient sessionClient)
    throws Exception
    {
        // Retrieve the job status and put results in a new jobResults
        MxJobClient jobClient = sessionClient.getJobClient();
        MxJobState_t jobState = jobClient.getJobState(jobID);
        MxpiJobResults jobResults =
                new MxpiJobResults(jobState.toString());

        // get the target state list for this job
        Collection targetStatusList = jobClient.getTargetStatusList(jobID);
        DEBUG.log("Got the statuses for "+ targetStatusList.size() + " targets.");
        MxNodeClient nodeClient = sessionClient.getNodeClient();
        // Iterate through the targets and write the target status to the MxpiJobResults
        Iterator iter = targetStatusList.iterator();
        MxpiTargetResults[] targetResultsArray =
                new MxpiTargetResults[targetStatusList.size()];
        int targetNum = 0;
        while (iter.hasNext())
        {
            MxTargetStatus targetStatus = (MxTargetStatus) iter.next();
            MxpiTargetResults targetResults = new MxpiTargetResults();
            MxObjectID targetObjectID = targetStatus.getNodeID();
            // The target name comes from the object name when the ID carries one; otherwise the
            // node is looked up to get its name.
            if ( targetObjectID.getObjectName() != null )
                targetResults.setTargetName(targetObjectID.getObjectName().toString());
            else
                targetResults.setTargetName(nodeClient.getNode(targetObjectID,false).getNameString());
            targetResults.setTargetState(targetStatus.getState().toString());
            // if the job state of the target is anything other than
            // completed, then we don't want to attempt to interpret a
            // target output because the target ouput may be null.
            if (jobState.isTerminal())
            {
                MxTargetOutput targetOutput =
                        jobClient.getTargetOutput(jobID,
                                targetStatus.getNodeID());
                // A target without output keeps the default output and exit code.
                if (targetOutput != null)
                {
                    targetResults.setStandardOutput(targetOutput.getStdOut());
                    targetResults.setStandardError(targetOutput.getStdErr());
                    targetResults.setExitCode(targetOutput.getExitCode());
                }
            }
            targetResultsArray[targetNum++] = targetResults;
        }
        // finally provide the MxpiTargetResults[] to MxpiJobResults
        jobResults.setTargetResults(targetResultsArray);
        return jobResults;

    }
    //end method - doGetJobResults

}
//end class
