package com.hp.mx.soap.v5_0.server;

import com.hp.mx.cli.utilities.MxCLIWebLaunchHandler;
import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxSessionClientImpl;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandler;
import com.hp.mx.core.taskmanager.MxRemoteWebLaunchHandlerProxy;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.MxWebLaunchHandler;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.security.SsoProperty;
import com.hp.mx.utilities.MxFileSecurity;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.XeDateAndTime;
import com.hp.mx.utilities.authenticate.MxAuthenticate;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxOS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.axis.MessageContext;

public class MxpiMain
{
    private static final MxTracer DEBUG = new MxTracer(MxpiMain.class);

    public int[] addEvents(String logonToken, MxpiEvent[] events, String[][] eventExtendedData)
    throws Exception
    {

        int INVALID_ID = -1;
        int ids[] = new int[events.length];

        // Throws an authentication exception if the logonToken does not exist
        validateLogonToken(logonToken);

        try
        {
            AlertController alertCtrl = AlertController.getDefaultController();

            for (int i=0; i<events.length; i++)
            {
                ids[i] = 0;

                AlertObject newAlert = new AlertObject();

                // Get the n-th event type
                AlertTypeObject alertType = null;
                try
                {
                    if (null != events[i].getEventTypeString())
                    {
                        alertType = alertCtrl.getAlertType(events[i].getEventTypeString());
                    }

                    if (null == alertType)
                        alertType = alertCtrl.getAlertType(events[i].getEventType());

                    newAlert.setAlertTypeObj(alertType);
                    newAlert.setType(alertType.getEventTypeId());
                } catch (UndefinedAlertTypeException ex)
                {
                    DEBUG.error("Bad alert type for:"+ events[i].getDeviceName() +" "+events[i].getEventType());
                    ids[i] = INVALID_ID;

                    continue;
                }

                int deviceKey = getDeviceKeyForNode(events[i].getDeviceName());

                if(deviceKey==-1)
                {
                    DEBUG.error("Bad deviceKey for:" + events[i].getDeviceName() + " found: " + deviceKey);
                    ids[i]=INVALID_ID;
                }
                else
                {
                    newAlert.setDeviceKey(deviceKey);

                    // Get the n-th event state
                    AlertState aState = null;
                    if (null != events[i].getEventStateString())
                        aState = AlertState.getState(events[i].getEventStateString());

                    if (null == aState)
                        aState = AlertState.getState(events[i].getEventState());

                    if (null != aState)
                    {
                        newAlert.setState(aState.getEventStateId());

                        // Get the n-th event severity
                        AlertSeverity aSev = null;
                        if (null != events[i].getEventSeverityString())
                            aSev = AlertSeverity.getSeverity(events[i].getEventSeverityString());

                        if (null == aSev)
                            aSev = AlertSeverity.getSeverity(events[i].getEventSeverity());

                        if (null != aSev)
                        {
                            newAlert.setSeverity(aSev);

                            StringBuffer sb = new StringBuffer(255);

                            if (ids[i] != INVALID_ID)
                            {
                                newAlert.setAssignedTo(events[i].getAssignedTo());
                                newAlert.setComments(events[i].getComments());

                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(events[i].getEventTime());
                                newAlert.setGenerated(c);

                                // Join the extended data pieces for this event
                                if(eventExtendedData != null &&
                                        eventExtendedData.length > i &&
                                        eventExtendedData[i] != null)
                                {
                                    String[] longData = eventExtendedData[i];
                                    for (int j=0; j<longData.length; j++)
                                    {
                                        sb.append(longData[j]);
                                    }
                                }
                                newAlert.setExtendedDataXML(sb.toString());

                                ids[i] = alertCtrl.addAlert(newAlert);

                                if (newAlert.getExtendedDataXML().length() > 0)
                                {
                                    String receivedDateAndTime = XeDateAndTime
                                        .getXeDateAndTime(newAlert.getGenerated().getTime(), true);

                                    processExtendedEventData(
                                            newAlert.getExtendedDataXML(),
                                            alertType.getTypeIdStr(),// type
                                            events[i].getDeviceName(),   // node
                                            receivedDateAndTime,
                                            logonToken);
                                }
                            }
                        }
                        else
                        {
                            DEBUG.error("Bad severity in AddEvents for device: "+ events[i].getDeviceName() +" "+events[i].getEventSeverity());
                            ids[i] = INVALID_ID;
                        }
                    }
                    else
                    {
                        DEBUG.error("Bad state in AddEvents for device: "+ events[i].getDeviceName() +" "+events[i].getEventSeverity());
                        ids[i] = INVALID_ID;
                    }
                }
            }
            return ids;
        } catch (Exception e)
        {
            DEBUG.exception(e);
            DEBUG.error("Cannot create new events in addEvents." + e.getMessage());
            throw new Exception("Cannot create new events: " + e.getMessage());
        }

    }

    private int getDeviceKeyForNode(String nodeName)
    {
        int deviceKey = -1;
        MxNode node = new MxNode();

        try
        {
            MxNodeController nodeCtrl = MxNodeController.getDefaultController();

            node = nodeCtrl.getNodeByNodeOrHostName(nodeName);
            deviceKey = node.getDeviceKey();
        }
        catch(Exception e)
        {
            DEBUG.exception(e);
        }

        return deviceKey;
    }

    public String logon(String username, String password)
    throws Exception
    {
        MxpiLogonSession logonSession = MxpiLogonSessionStore
        .getStore()
        .addLogonSession(username, password);

        return logonSession.getLogonToken();
    }

    public String logonAsRoot(byte[] cmsPrivateKeyBytes, String username)
    throws Exception
    {
        if (!MxAuthenticate.isCMSPrivateKey(cmsPrivateKeyBytes))
        {
            throw new Exception("Invalid root logon");
        }

        if (username == null || username.equals(""))
        {
            username = "mxadmin";
        }

        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore()
        .addLogonSession(username, true);

        // Mark as validated since we validated the cms
        logonSession.setValidated(true);

        // The SSL mutual auth certificate check is not required here.
        logonSession.setSSLMutualAuthenticationRequired(false);

        return logonSession.getLogonToken();
    }

    /**
     * logonAsRootWithCertificate
     * 
     * Logs on as root only if the caller's IP address is in the
     * root trust list.
     */
    public String logonAsRootWithCertificate(String username)
    throws Exception
    {
        if (username == null || username.equals(""))
        {
            username = "mxadmin";
        }

        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore()
            .addLogonSession(username, true);
        
        // SSLMutualAuthenticationRequired is set to true. Don't log on
        // until the caller is validated against the root trust list.
        logonSession.setSSLMutualAuthenticationRequired(true);
        
        String sessionToken = logonSession.getLogonToken(); 
        validateLogonToken(sessionToken, false);
        validateCallerInRootTrustList();
        logonSession.setValidated(true);

        return sessionToken;
    }

    /**
     * validateCallerInRootTrustList
     * 
     * Validates the caller against the RootTrustList.txt file in the CONFIG path.
     * If the caller is bad, throws exception with appropriate error message.
     */
    private void validateCallerInRootTrustList()
    throws Exception
    {
        final String accessDeniedMessage = 
            "Access denied: IP address is not "+
            "trusted for root access.";

        MessageContext messageContext = MessageContext.getCurrentContext();

        assert (messageContext != null);
        String ipaddress = messageContext.getProperty("remoteaddr")
            .toString();

        File configPath =
            MxPathProperty.getExpandedPath("CONFIG");
        File file = new File(configPath, "RootTrustList.txt");

        FileInputStream inStream = null;
        try
        {
            inStream = new FileInputStream(file);
        }
        catch (FileNotFoundException ex)
        {
            throw new Exception(accessDeniedMessage);
        }

        BufferedReader reader = new BufferedReader(
            new InputStreamReader(inStream));

        String line;
        while ((line = reader.readLine()) != null)
        {
            if (line.equals(ipaddress))
            {
                closeStream(inStream);
                return;
            }
        }
        closeStream(inStream);

        throw new Exception(accessDeniedMessage);
    }

    /**
     * This routine may only be executed by adminsitrators.
     * Adds the caller's IP address to the root trust list.
     */
    public void addCallerToRootTrustList(String logonToken)
    throws Exception
    {
        validateLogonToken(logonToken);
        checkPrivilege(logonToken,
            MxSubjectPrivilege.FULL_RIGHTS);

        MessageContext msgCtx = MessageContext.getCurrentContext();
        String ipAddress =
            msgCtx.getProperty("remoteaddr").toString();

        try
        {
            validateCallerInRootTrustList();
        }
        catch (Exception e)
        {
            // if this is a new trust-list entry, then we add to the
            // list
            addToRootTrustList(ipAddress);
        }
    }

    /**
     * 
     * Add entry to SSOProperties.txt
     * 
     */
    public void addSSOProperties(String logonToken, String appName,
        String portNumber)
    throws Exception
    {
        validateLogonToken(logonToken);
        checkPrivilege(logonToken,
            MxSubjectPrivilege.FULL_RIGHTS);

        SsoProperty f = SsoProperty.getDefaultPropertyFile();
        if(null != appName && null != portNumber)
        {

            String portEntries = f
                .getProperty("NUM_ENTRIES");
            int numEntries = Integer.parseInt(portEntries);

            if(!f.containsValue(appName.toUpperCase()))
            {
                f.addProperty("ENTRY" + ++numEntries, appName);
                f.addProperty(appName + "_PORT", portNumber);

                f.modifyProperty("NUM_ENTRIES", Integer
                    .toString(numEntries));
                f.store();
            }
        }//if other null, just return without doing anything.

    }//addSSOProperties()

    /**
     * 
     * Remove entries from SSOProperties.txt
     * 
     */
    public void removeSSOProperties(String logonToken,
        String appName)
    throws Exception
    {
        validateLogonToken(logonToken);
        checkPrivilege(logonToken,
            MxSubjectPrivilege.FULL_RIGHTS);

        SsoProperty f = SsoProperty.getDefaultPropertyFile();
        if(null != appName)
        {
            String portEntries = f.getProperty("NUM_ENTRIES");
            int numEntries = Integer.parseInt(portEntries);

            for (Iterator keyIt = f.keySet().iterator(); keyIt
                .hasNext();)
            {
                String key = (String)keyIt.next();
                String value = (String)f.get(key);

                if(value.equalsIgnoreCase(appName))
                {
                    f.removeProperty(key);
                    f.removeProperty(value + "_PORT");

                    numEntries--;
                    f.modifyProperty("NUM_ENTRIES",
                        Integer.toString(numEntries));
                    f.store();

                    break;
                }
            }

        }//if appName is null, just return without doing anything.

    }//removeSSOProperties()

    /**
     * Appends the caller IP address to the root trust list file.
     * Throws an exception if the address cannot be added.
     * 
     * @param ipAddress
     * @throws Exception
     */
    private void addToRootTrustList(String ipAddress)
    throws Exception
    {
        File configPath =
            MxPathProperty.getExpandedPath("CONFIG");
        File file = new File(configPath, "RootTrustList.txt");
        if (!file.exists())
        {
            file.createNewFile();
            MxOS.chmog(file, MxFileSecurity.ROOTONLY_FILE.getFileSecurity());
        }
        
        final String cannotAddHostMessage = "Cannot add host to trust list";
        try
        {
            // Append so that the addresses already trusted are kept, one per line
            BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
            out.newLine();
            out.write(ipAddress);
            out.close();
            return;
        } 
        catch (IOException ioe)
        {
            // handled below.
        }
        throw new Exception(cannotAddHostMessage);
    }

    private void closeStream(InputStream is)
    {
        try
        {
            is.close();
        } catch (IOException e)
        {
            // ignored
        }
    }

    public void logoff(String logonToken)
    throws Exception
    {
        MxpiLogonSession logonSession = validateLogonToken(logonToken);

        MxpiLogonSessionStore
        .getStore()
        .removeLogonSession(logonSession);
    }

    public String getUserPrivilege(String logonToken, String username)
    throws Exception
    {
        // Make sure that logonToken is valid
        validateLogonToken(logonToken).getMxUser();

        // Get the user for which the privilege is desired
        MxUser mxUser = null;
        try
        {
            MxUserController ctl =
                MxUserController.getDefaultController();
            mxUser = ctl.getUser(
                new MxObjectID(new MxUserName(username)));
        } catch (MxUndefinedUserException ex)
        {
            throw new Exception(ex.getLocalizedMessage());
        }

        MxSubjectPrivilege privilege = mxUser.getPrivilege();
        if (privilege.hasPrivilege(MxSubjectPrivilege.FULL_RIGHTS))
        {
            return "Full";
        }
        else if (privilege.hasPrivilege(MxSubjectPrivilege.LIMITED_RIGHTS))
        {
            return "Limited";
        }
        else
        {
            return "None";
        }
    }

    public boolean isAuthorizedForTool(String logonToken, String toolName, String[] nodes) throws Exception {

        boolean isAuthorized = false;

        MxUser user = validateLogonToken(logonToken).getMxUser();

        MxSessionClient sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        MxNodeClient nodeClient = sessionClient.getNodeClient();

        List nodeIDs = new ArrayList();

        for (int i = 0; i < nodes.length; i++) {
            MxNode node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
            nodeIDs.add(node.getObjectID());
        }

        List tools = sessionClient.getToolClient().getToolsForSessionUserAndNodes(nodeIDs);
        Iterator iter = tools.iterator();

        while (iter.hasNext()) {
            MxTool tool = (MxTool) iter.next();
            if (tool.getNameString().equals(toolName)) {
                isAuthorized = true;
                break;
            }
        }

        endSession(sessionClient);

        return isAuthorized;
    }
    /**
     * Method : isAuthorizedForTask Input Type : String String Output Type :
     * boolean
     * 
     * Returns true iff the user is authorized to run the specified task.
     */
    public boolean isAuthorizedForTask(String logonToken,
        String taskName) throws Exception
    {
        MxSessionClientImpl sessionClient = null;
        try
        {
            boolean foundTheTask = false;
            TaskObject taskObject = null;

            MxUser user = validateLogonToken(logonToken).getMxUser();

            sessionClient = new MxSessionClientImpl();
            sessionClient.startSession(user.getName(),
                Locale.getDefault());

            List taskList = 
            	sessionClient.getTaskClient()
                    .getScheduledTaskList();
            if (taskList == null)
            {
                endSession(sessionClient);
                return false;
            }

            for (int index = 0; index < taskList.size(); index++)
            {
                taskObject = (TaskObject)taskList.get(index);
                if (taskObject.getName().toString()
                    .equalsIgnoreCase(taskName))
                {
                    foundTheTask = true;
                    break;
                }
            }

            if (!foundTheTask)
            {// user does not even see this task, so not authorized
                endSession(sessionClient);
                return false;
            }

            // Otherwise, let's see if the user has authority to run the task
            MxRunnableTask runnableTask =
                MxRunnableTaskFactory
                    .getInstance(taskObject);
            // previewTool() throws an exception if not authorized
            sessionClient.getTaskClient().previewTool(runnableTask);
        } catch (MxUnauthorizedUserException e)
        {
            endSession(sessionClient);
            return false;
        }

        endSession(sessionClient);
        return true;
    } // isAuthorizedForTask()

    public void enableTask(String logonToken, 
        String taskName, boolean enable)
    throws Exception
    {
        MxSessionClient sessionClient = null;

        // Throws an authentication exception if the logonToken does not exist
        MxUser user = validateLogonToken(logonToken).getMxUser();
        sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), Locale.getDefault());
        TaskClient taskClient =
            sessionClient.getTaskClient();

        List taskList = taskClient.getScheduledTaskList();
        boolean foundTheTask = false;
        TaskObject taskObject = null;

        if (taskList != null)
        {
            for (int index = 0; index < taskList.size(); index++)
            {
                taskObject = (TaskObject)taskList.get(index);
                if (taskObject.getName().toString()
                    .equalsIgnoreCase(taskName))
                {
                    foundTheTask = true;
                    break;
                }
            }
        }

        if (!foundTheTask)
        { 
            endSession(sessionClient);
            throw new UndefinedTaskException(taskName);
        }

        ScheduleObject scheduleObject = taskObject.getSchedule();
        if (scheduleObject == null)
        {
            endSession(sessionClient);
            throw new Exception(
                "Task is not scheduled: " + taskName);
        }
        scheduleObject.setScheduleIsDisabled(!enable);
        taskClient.modifyScheduledTask(taskObject);

        endSession(sessionClient);
    }

    public String runTool(String logonToken, String toolName, String[] nodes, String[] parameters) throws Exception {
        return runTool(logonToken, toolName, nodes, parameters, null, null);
    }

    public String runTool(String logonToken, String toolName, String[] nodes, String[] parameters, String language,
        String country) throws Exception
    {

        MxUser user = validateLogonToken(logonToken).getMxUser();
        
        Locale locale = getLocale(language, country);

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), locale);

        String jobID = doRunTool(toolName, nodes, parameters, user, sessionClient);

        endSession(sessionClient);

        return jobID;
	}

    public MxpiJobResults runToolAndReturnResults(String logonToken, String toolName, String[] nodes, String[] parameters) throws Exception {
		return runToolAndReturnResults(logonToken, toolName, nodes, parameters, null, null);
	}
    public MxpiJobResults runToolAndReturnResults(String logonToken, String toolName, String[] nodes, String[] parameters, String language, String country)
	    throws Exception
	{
    	
        MxUser user = validateLogonToken(logonToken).getMxUser();
        
        Locale locale = getLocale(language, country);

        MxSessionClientImpl sessionClient = new MxSessionClientImpl();
        sessionClient.startSession(user.getName(), locale);

		String jobID = doRunTool(toolName, nodes, parameters, user, sessionClient);
	    // need to wait for job to complete
		MxJobManager.getJob(jobID).waitForFinish(0L);
		// now call getResults
		MxpiJobResults jobResults = doGetJobResults(jobID, sessionClient);
		
		endSession(sessionClient);
		
		return jobResults;
	}

    private String doRunTool(String toolName, String[] nodes, 
    						String[] parameters, MxUser user, MxSessionClient sessionClient) throws Exception
	{
        MxTool tool = sessionClient
                        .getToolClient().getTool(new MxObjectID(new MxToolName(toolName)));
        
        MxRunnableTask runnableTask = MxRunnableTaskFactory.getInstance(tool);
        runnableTask.setTaskOwner(user.getName().toString());

        // check to see if any nodes have been passed to runTool
        if (nodes != null) {
            MxNodeClient nodeClient = sessionClient
	                            .getNodeClient();
            // iterate through the array of nodes adding each nodeID
            for (int i = 0; i < nodes.length; i++) {
            	MxNode node = nodeClient.getNodeByNodeOrHostName(nodes[i], false);
                runnableTask.addRawTarget(node.getObjectID());
            }
        }
        
        if(parameters != null)
        {
            CommandToolParameters toolparms =
            	new CommandToolParameters();
            for(int i = 0; i < parameters.length; i++)
            {
                toolparms.addArgumentValue(parameters[i]);
            }
            runnableTask.setToolParameters(toolparms);
        }
        
        String jobID = runTheTask(sessionClient.getTaskClient(),sessionClient.getJobClient(),
        		runnableTask);

		return jobID;
	}

	private Locale getLocale(String language, String country) {
		Locale locale;
		if (language != null) {
        	if (country != null) {
        		locale = new Locale(language, country);
        	} else {
        		locale = new Locale(language);
        	}
        } else {
        	locale = Locale.getDefault();
        }
		return locale;
	}
    private String runTheTask(TaskClient taskClient, MxJobClient jobClient, MxRunnableTask runTool) 
    throws Exception
    {
        final String METHOD_NAME = "runTheTask(TaskClient,MxJobClient,MxRunnableTool)";
        DEBUG.enter(METHOD_NAME);
        assert null != runTool;

        final int JOB_SLEEP_PERIOD = 1000;
        String jobid = "";

        // Run the tool;
        try {
            if (runTool instanceof MxRunnableWebLaunchTask) 
            {
                MxWebLaunchHandler handler = null;
                DEBUG.log("Create and register a MxWebLaunchHandler.");
                handler = new MxCLIWebLaunchHandler();
                MxRemoteWebLaunchHandler wlProxy =
                    new MxRemoteWebLaunchHandlerProxy(
                        handler);
                jobClient.setWebLaunchHandler(wlProxy);
            }

            jobid = taskClient.runTool(runTool);
            DEBUG.log("Running tool, job id is " + jobid);
        } catch (Exception e)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
        return jobid;
    }

	public String runTask(String logonToken, String taskName)
			throws Exception {
		return runTask(logonToken, taskName, null, null);
	}

}
