/*
 * Backs the discovery task list page. initialize obtains the task, tool and job clients from the
 * login bean, reads whether the storage connector is installed and records that discovery has been
 * visited. initializeAllTasks creates the AutoDiscoveryTaskListMgr on first use, and most other
 * methods act on its selected task, so it must be called before them. Whether the selected task is
 * running is decided by asking the job client for the task's jobs and their states.
 */
package com.hp.mx.portal.discovery;

import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.taskmanager.EmptyQueryResultsException;
import com.hp.mx.core.taskmanager.MxInvalidRunnableTaskException;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.List;

import javax.servlet.jsp.JspWriter;

public class AutoDiscoveryList extends MxBean {

/*------------------------------------------------------------------------------------------------------*
  Public methods
 *------------------------------------------------------------------------------------------------------*/
public void initialize (MxLoginBean loginBean) {
	// Calls the inherited two-argument initialize with the "Discovery" name; the clients below are
	// fetched only when still null, so a repeated call keeps them.
	initialize(loginBean,"Discovery");
	 // make sure we have a client
  if(myTaskClient == null)
            {
                myTaskClient = loginBean.getTaskClient();
            }
  if(myToolClient == null)
            {
                myToolClient = loginBean.getToolClient();
            }
  if (myJobClient == null)
      {
      	myJobClient = loginBean.getJobClient();
      }
  // The storage flag is true only for the exact stored string "true"; it is later passed to the
  // task list manager on creation.
  hasStoragePlugin = GlobalSettings.getProperty("StorageEssentialsConnectorInstalled", "").equals("true");
   setFirstVisit();
}

public MxObjectID getTaskID()
{
	// This and the two getters below read the manager's selected task, so initializeAllTasks must
	// have run and selected one.
	return myTaskListManager.getSelectedTaskObject().getObjectID();
}
public String getTaskName()
{
return myTaskListManager.getSelectedTaskObject().getName().toString();
}
public boolean isDefaultDiscoveryTask()
{
return myTaskListManager.getSelectedTaskObject().getIsSystemDefined();
}
// runs the selected task now
public boolean runTaskNow()
throws MxInvalidTransactionException, UndefinedTaskException, MxFailedAuthenticationException, EmptyQueryResultsException, MxInvalidRunnableTaskException, MxUndefinedToolException, MxObjectPersistenceException
{
  boolean success = false;
  // Any of the declared exceptions propagate to the caller. A plain false result adds a localized
  // error message and a log entry instead.
  success = myTaskListManager.runTaskNow();
if (!success) {// failed to run the task for some reason
addErrorMessage(getResourceString("auto.list.error.run"));
myDebug.error("[AutoDiscoveryList] Failed to run task");
}
return success;
}

// deletes the selected task
public boolean deleteDiscoveryTask() {
	return myTaskListManager.deleteTask();
}

public boolean enableDisableDiscoveryTask(JspWriter out) {
	// the TaskListManager takes care of all enable/disable work
	String msg=myTaskListManager.enableDisableTask();
	// The manager returns a resource key: blank means success, and anything else is looked up,
	// shown in a browser alert and also added as an error message.
	if(!msg.trim().equals("")) {
		alert(out, getResourceString(msg));
		addErrorMessage(getResourceString(msg));
		return false;
	}else
		return true;
}

public boolean alert(JspWriter out, String message){
	try{   // send the final messages to the client
        // escape the message so it stays inside the script string literal
        String safeMessage = (message == null) ? null
                : message.replace("\\", "\\\\").replace("'", "\\'")
                         .replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3c");
        // Backslashes are escaped first so the backslashes added by the later replacements are not
        // doubled. Quotes and line breaks are escaped so the text stays one JavaScript string
        // literal, and "<" becomes \x3c so the message cannot close the script tag. A null message
        // prints as null. Returns false if writing fails.
        out.print("<script>" +
      "alert('"+ safeMessage +"');" +
      "</script>");
		 		return true;}
		 catch (Exception e){return false; }
}

public void setFirstVisit(){
	 // Records "yes" on the first visit; later visits find it and write nothing.
	 if(!GlobalSettings.getProperty("discoveryConfigured", "").equals("yes")) {// value doesn't exist so set it
	 		GlobalSettings.setProperty("discoveryConfigured", "yes");
      }
}
  // Create a TaskListManger displaying all auto discovery tasks
    public AutoDiscoveryTaskListMgr initializeAllTasks(String taskToSelect)
    {
    	final String METHOD_NAME = "AutoDiscoveryList::initializeAllTasks()";
    	myDebug.enter(METHOD_NAME);
    	// Created once per bean, with the initial selection. Later calls only change the selection
    	// when a task name is given and do not reload the data; refreshNow does that.
    	if(myTaskListManager == null) {
    		myTaskListManager = new AutoDiscoveryTaskListMgr(hasStoragePlugin);
    		myTaskListManager.initializeAllTasks(myLoginBean, taskToSelect);
    	}
    	else if (taskToSelect!=null){  // if we know which task to select do it now
    		myTaskListManager.selectTask(taskToSelect);
    	}

    	myDebug.exit(METHOD_NAME);
    	return myTaskListManager;
    }

    public AutoDiscoveryTaskListMgr getMyTaskListManager(){
        return myTaskListManager;
    }

    public MxDefaultTableSelectionModel getMyTasksSelectionModel()
    {
        return myTaskListManager.getMyTasksSelectionModel();
    }

    public void refreshNow()
    {
    	myTaskListManager.refreshData();
    }

    /**
     * Checks whether a pending or running job exists for the selected task
     */
	public boolean isTaskRunning()
	{
		// Running means the selected task has at least one job in the PENDING or RUNNING state.
		boolean taskIsRunning = (getCurrentDiscoveryJobId() != null);
		myDebug.finer("[AutoDiscoveryList] isTaskRunning() returning: {0}", new Boolean(taskIsRunning));
		return taskIsRunning;
	}

	public boolean isTaskDisabled()
	{
		return myTaskListManager.isSelectedTaskDisabled();
	}

	/**
	 * Returns the ID of a pending or running job of the selected task, or null if there is none
	 */
	private String getCurrentDiscoveryJobId()
	{
		List jobs = null;
		String jobIdStr = null;

		try {
			// A failure here is logged and treated like an empty job list, so the method then
			// returns null.
			jobs = myJobClient.getJobIDListForTask(myTaskListManager.getSelectedTaskObject().getObjectID());
		} catch (Throwable e) {
			myDebug.fine("[AutoDiscoveryList] getCurrentDiscoveryJobId(): getJobIDListForTask() FAILED! {0}",
				e.toString());
			myDebug.exception(e);
		}

		if (jobs != null) {
			// Every job is checked and the last cancelable one in list order wins.
			for (int i = 0; i < jobs.size(); i++) {
				if(isJobCancelable(jobs.get(i).toString())) {
					jobIdStr = jobs.get(i).toString();
				}
			}
		}

		return jobIdStr;
	}


	public boolean isJobCancelable(String jobID) {
		boolean cancelable = false;

		try {
			MxJobState_t tState = myJobClient.getJobState(jobID);
			// Only PENDING and RUNNING count; any other state, or any error while asking the job
			// client, gives false.
			if (MxJobState_t.Values.PENDING.equals(tState)
					|| MxJobState_t.Values.RUNNING.equals(tState)) {
				cancelable = true;
			}
		} catch (Throwable e) {
			myDebug.fine("[AutoDiscoveryList] getCurrentDiscoveryJobId(): myJobClient.getJobState() FAILED! {0}",
				e.toString());
			myDebug.exception(e);
		}

		return cancelable;
	}

	public boolean isStoragePluginInstalled() {
		return hasStoragePlugin;
	}

/*--------------------------------------------------------------------------------------------------------*
  Variables
 *--------------------------------------------------------------------------------------------------------*/
    protected static final com.hp.mx.utilities.DebugSubsystem myDebug =
        new com.hp.mx.utilities.DebugSubsystem(AutoDiscoveryList.class);
    /**
     * Maximum length of a discovery task name, 64 characters, exposed as an instance field for
     * callers.
     */
    public final int MAX_DISCOVERY_NAME_LENGTH = 64;
    public static final String MODE_DELETE =  "delete";
    public static final String MODE_TOGGLE_ENABLE =  "toggleEnable";
    public static final String MODE_TOGGLE_RUN = "toggleRun";
    public static final String MODE_REFRESH = "refresh";
    private MxToolClient myToolClient = null;
    private TaskClient myTaskClient = null;
    private MxJobClient myJobClient = null;
    private AutoDiscoveryTaskListMgr myTaskListManager = null;
    private boolean hasStoragePlugin = false;

}
