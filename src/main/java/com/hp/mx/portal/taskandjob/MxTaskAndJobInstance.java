/*
 * Keeps the per-session state behind a task and job portal page and turns it into table data,
 * button states, HTML and URL query fragments. The time-stamp constructor builds two table
 * triples, one for tasks and one for jobs. initializeAllTasks or initializeAllJobs must run before
 * the refresh, select and action methods, because initialize creates the list houses, resource
 * bundle and clients they use. Two java.util.Timer threads drive refreshData and checkIdle while
 * request threads select, run, stop and delete. Swaps of myTaskList and myJobList mostly happen
 * under mySyncObject. The schedule helpers read the selected task's ScheduleObject and emit
 * parameters for an edit page.
 */
package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.jobmanager.MxBaseJobFormatter;
import com.hp.mx.core.jobmanager.MxDefaultJobFormatter;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobIDUtil;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.TimeFilter;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxAppLaunchTool;
import com.hp.mx.core.toolmanager.MxCommandTool;
import com.hp.mx.core.toolmanager.MxMSACommandTool;
import com.hp.mx.core.toolmanager.MxSSACommandTool;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.html.table.MxTableView2;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import javax.servlet.jsp.JspWriter;
import javax.swing.ListSelectionModel;

public class MxTaskAndJobInstance 
{
    /**
     * Shared tracing logger; each public workflow brackets itself with enter and exit calls on it.
     */
    private final static DebugSubsystem myDebug = new DebugSubsystem(MxTaskAndJobInstance.class, "");
    
    // dateType options:
    private static final int DATE_AND_TIME = 0;
    /**
     * Format codes accepted by getIntervalDateAndTime. TIME_ONLY adds no date or day field, only
     * intervalTime and the AM/PM field.
     */
    private static final int TIME_ONLY = 1;
    private static final int DOW_AND_TIME = 2;
    private static final int DOM_AND_TIME = 3;

    // SSA, MSA, App.Launch Button Options:
    public static final int NO_EXPLICIT = 0;
    /**
     * Values returned by getSelectedJobParentTaskCanBeKilled. CANCEL means the tool says it can be
     * cancelled but not killed, and CANCEL_KILL allows both.
     */
    public static final int CANCEL = 1;
    public static final int CANCEL_KILL = 2;

    // ----------------------------------------------------------------
    // constants
    // ----------------------------------------------------------------

    // dynamic refresh timer constants:
    public static final int ONE_EIGHTH_SECOND = 125;
    public static final int ONE_QUARTER_SECOND = 250;
    public static final int ONE_HALF_SECOND = 500;
    public static final int ONE_SECOND = 1000;
    public static final int ONE_MINUTE = 60000;

    /**
     * Default refresh period in milliseconds, used when the TASK_REFRESH_TIMER_INTERVAL_MSEC
     * setting is absent.
     */
    public static final int REFRESH_TIMER_INTERVAL = 15000;
    /**
     * Period of the idle check; with the two-step flag in checkIdle, timers stop 60 to 120 seconds
     * after the last checkTimers call.
     */
    public static final int TIMEOUT_TIMER_INTERVAL = 60000;
    
    // indexes into mySelectedJobButtonStates[]
    private static final int STOP_JOB_BUTTON_INDEX = 0;
    /**
     * Slot positions in the array returned by getButtonStateForSelectedJob.
     */
    private static final int DELETE_JOB_BUTTON_INDEX = 1;
    private static final int NUM_JOB_BUTTONS = 2;
    
    // indexes into mySelectedTaskButtonStates[]
    private static final int RUN_NOW_TASK_BUTTON_INDEX = 0;
    /**
     * Slot positions in the array returned by getButtonStateForSelectedTask.
     */
    private static final int EDIT_TASK_BUTTON_INDEX = 1;
    private static final int DELETE_TASK_BUTTON_INDEX = 2;
    private static final int NUM_ALL_TASKS_BUTTONS = 3;
    
    // indexes of the job ID in a job table entry
    private static final int JOB_LONG_FORMAT_JOBID_INDEX = 0;
    /**
     * The job ID column depends on the table layout. refreshJobsInfo reads column 0 of the
     * all-jobs table, and refreshTasksInfo reads column 2 of a task's job table.
     */
    private static final int JOB_SHORT_FORMAT_JOBID_INDEX = 2;

    // ----------------------------------------------------------------
    // members
    // ----------------------------------------------------------------
    private String myTimeStamp = null;
    
    /**
     * Taken from the login bean in initialize; stay null until the first initializeAllTasks or
     * initializeAllJobs call.
     */
    private TaskClient myTaskClient = null;
    private MxToolClient myToolClient = null;
    private MxJobClient myJobClient = null;
    /**
     * Task table controller, selection model and view, built and wired together only by the
     * time-stamp constructor.
     */
    private MxTableController myTasksTableController = null;
    private MxDefaultTableSelectionModel myTasksSelectionModel = null;
    private MxTableView2 myTasksTableView = null;

    private MxTableController myJobsTableController = null;
    private MxDefaultTableSelectionModel myJobsSelectionModel = null;
    private MxTableView2 myJobsTableView = null;

    /**
     * Also acts as the guard in initialize: the houses, bundle and clients are created only while
     * this is still null.
     */
    private MxLoginBean myUser = null;
    /**
     * Chooses which list refreshData updates; set by the two initializers.
     */
    private boolean myTaskListSelected = true;
    private Timer myRefreshTimer = null;
    /**
     * Period actually in use, reread from global settings each time the refresh timer is created.
     * refreshData uses half of it as its skip window.
     */
    private long myRefreshInterval = REFRESH_TIMER_INTERVAL;
    private Timer myTimeoutTimer = null;
    /**
     * Wall-clock time of the last finished refresh. It starts at 0, so the first refresh is never
     * skipped.
     */
    private long myLastRefreshTime = 0;
    /**
     * Set by checkTimers and cleared by checkIdle; if it is still false at the next idle tick,
     * both timers are cancelled.
     */
    private boolean myRecentActivity = false;
    private MxTaskListHouse myTaskListHouse = null;
    private MxTaskList myTaskList = null;
    /**
     * One array is reused and returned as is, so a caller that keeps it sees the next call's
     * values.
     */
    private boolean[] mySelectedTaskButtonStates = new boolean[NUM_ALL_TASKS_BUTTONS];
    private MxJobListHouse myJobListHouse = null;
    private MxJobList myJobList = null;
    private boolean[] mySelectedJobButtonStates = new boolean[NUM_JOB_BUTTONS];
    private MxBaseJobFormatter myJobFormatter = null;
    private MxTaskAndJobMessages myMessages = new MxTaskAndJobMessages();
    /**
     * The two refresh error flags make a vanished selection be reported once, not on every timer
     * tick, until clearRefreshError resets them.
     */
    private boolean myTaskRefreshError = false;
    private boolean myJobRefreshError = false;
    private boolean myDisplayErrorMessage = false;
    private MxTaskAndJobResourceBundle myRB = null;

    /**
     * Lock shared by timer threads and request threads around list house calls and list swaps.
     * Methods declared synchronized hold the instance monitor instead, so they do not exclude code
     * holding this lock.
     */
    private Object mySyncObject = new Object();


    /**
     * Sets only the user and a default formatter; no tables, houses or clients are built here.
     */
    public MxTaskAndJobInstance(MxLoginBean loginBean)
    {
        myUser = loginBean;
        myJobFormatter = new MxDefaultJobFormatter();
    }

    /**
     * Builds both table triples with single selection. Each view's URL handler carries the time
     * stamp as the taskAndJobTimeStamp query parameter, and myTimeStamp is later passed to the
     * default job formatter.
     */
    public MxTaskAndJobInstance(String timeStamp)
    {
        myTimeStamp = timeStamp;

        // reset selected task selection model (single selection):
        myTasksSelectionModel = new MxDefaultTableSelectionModel();
        myTasksSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // reset selected task table view:
        myTasksTableView = new MxTableView2();
        myTasksTableView.setId("ID_MY_TABLE");
        myTasksTableView.setOnSelectionChange("mySelectionChanged");
        myTasksTableView.setUrlHandler("/mxportal/taskandjob/allTasks.jsp?taskAndJobTimeStamp=" + myTimeStamp);

        // reset selected task table controller:
        myTasksTableController = new MxTableController();
        myTasksTableController.setSelectionModel(myTasksSelectionModel);
        myTasksTableController.setTableView(myTasksTableView);

        // reset selected jobs selection model (single selection):
        myJobsSelectionModel = new MxDefaultTableSelectionModel();
        myJobsSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // reset selected jobs table view:
        myJobsTableView = new MxTableView2();
        myJobsTableView.setId("ID_MY_TABLE");
        myJobsTableView.setOnSelectionChange("mySelectionChanged");
        myJobsTableView.setUrlHandler("/mxportal/taskandjob/allJobs.jsp?taskAndJobTimeStamp=" + myTimeStamp);

        // reset selected jobs table controller
        myJobsTableController = new MxTableController();
        myJobsTableController.setSelectionModel(myJobsSelectionModel);
        myJobsTableController.setTableView(myJobsTableView);

    }

    /**
     * Switches the instance to the task view. The order is: stop the timers, clear error flags,
     * run first-time setup, then, under the lock, restart the task house and build the job house
     * for the no-task case. The timers are restarted last.
     */
    public void initializeAllTasks(MxLoginBean loginBean, String taskToSelect)
    {
        final String METHOD_NAME = "initializeAllTasks()";
        myDebug.enter(METHOD_NAME);

        // Cancelling first keeps an old timer from refreshing lists while they are being replaced
        // below.
        killTimers();

        clearRefreshError();

        // perform first-time initialization
        initialize(loginBean);

        myTaskListSelected = true;

        synchronized (mySyncObject)
        {

	        // reset task and job tables:
	        myTaskListHouse.initialize(myTasksTableController, myTasksSelectionModel, myUser, taskToSelect);
    	    myTaskListHouse.start();
	        myTaskList = myTaskListHouse.getUpdate(myTasksTableController, myTasksSelectionModel);
	        // Job format 0 with no task data; the returned list is kept so refreshTasksInfo always
	        // has a non-null myJobList to check.
	        myJobList = myJobListHouse.initialize(myJobsTableController, myJobsSelectionModel, myUser,
    	                                              0, null, null);
        }

        // init & reset refresh timer:
        checkTimers();

        myDebug.exit(METHOD_NAME);
    }

    /**
     * Switches to the all-jobs view with job format 1. The task list is dropped because
     * refreshData in this mode calls only refreshJobsInfo.
     */
    public void initializeAllJobs(MxLoginBean loginBean, String jobToSelect)
    {
        final String METHOD_NAME = "initializeAllJobs()";
        myDebug.enter(METHOD_NAME);

        killTimers();

        clearRefreshError();

        // perform first-time initialization
        initialize(loginBean);
        
        myTaskListSelected = false;

        synchronized (mySyncObject)
        {
	        myTaskList = null;
	        // When a job ID is given, the house is not started. The list is fetched once so that
	        // job can be selected.
	        myJobListHouse.initialize(myJobsTableController, myJobsSelectionModel, myUser,
    	                                  1, null, jobToSelect);

            // start continuous retrieve loop, if there is not a job to initialize/select:
            if (jobToSelect == null)
            {
        	    myJobListHouse.start();
            }
            
	        myJobList = myJobListHouse.getUpdate(myJobsTableController, myJobsSelectionModel);
        }

        // init & reset refresh timer:
        checkTimers();

        myDebug.exit(METHOD_NAME);
    }


    /**
     * Cancels and nulls each timer, so a later checkTimers sees null and creates fresh timers. A
     * cancelled Timer cannot be rescheduled.
     */
    private void killTimers()
    {
        if (myRefreshTimer != null)
        {
            myRefreshTimer.cancel();
            myRefreshTimer = null;
        }
        if (myTimeoutTimer != null)
        {
            myTimeoutTimer.cancel();
            myTimeoutTimer = null;
        }
    }

    /**
     * clear & remove any refresh error messages and flags
     */
    public void clearRefreshError()
    {
        myTaskRefreshError = false;
        myJobRefreshError = false;
        myDisplayErrorMessage = false;
    }

    /**
     * peform first-time instance initialization
     * 
     * @param loginBean
     */
    private void initialize(MxLoginBean loginBean)
    {
        final String METHOD_NAME = "initialize()";
        myDebug.enter(METHOD_NAME);

        if (myUser == null)
        {
            myUser = loginBean;
            myRB = new MxTaskAndJobResourceBundle(myUser.getLocale());
            myTaskListHouse = new MxTaskListHouse(myUser.getLocale());
            myJobListHouse = new MxJobListHouse(myUser.getLocale());
    
            myTaskClient = myUser.getTaskClient();
            myToolClient = myUser.getToolClient();
            myJobClient = myUser.getJobClient();
        }

        myDebug.exit(METHOD_NAME);
    }

    /**
     * Called on user activity and at the end of each initializer. It marks activity and brings the
     * timers back after an idle check has cancelled them.
     */
    public void checkTimers()
    {
        myRecentActivity = true;

        if (myRefreshTimer == null)
        {
            initTimers();
        }
    }

    /**
     * Each timer is created only if missing. Timer.schedule with a delay and a period gives
     * fixed-delay runs, the first one a full period after creation. Each timer task is built with
     * this instance.
     */
    private void initTimers()
    {
        if (myRefreshTimer == null)
        {
            myRefreshTimer = new Timer();
            myRefreshInterval = GlobalSettings.getPropertyAsInt("TASK_REFRESH_TIMER_INTERVAL_MSEC", REFRESH_TIMER_INTERVAL);
            myRefreshTimer.schedule(new MxTimerTaskRefreshData(this),
                                    myRefreshInterval, myRefreshInterval);
        }
        if (myTimeoutTimer == null)
        {
            myTimeoutTimer = new Timer();
            myTimeoutTimer.schedule(new MxTimerTaskCheckIdle(this),
                                    TIMEOUT_TIMER_INTERVAL, TIMEOUT_TIMER_INTERVAL);
        }
    }

    /**
     * Two-step idle detection. Activity at t=0 sets the flag, the tick at 60 s clears it, and with
     * no further checkTimers call the tick at 120 s kills both timers.
     */
    protected void checkIdle()
    {
        final String METHOD_NAME = "checkIdle";
        myDebug.enter(METHOD_NAME);
        if (myRecentActivity == true)
        {
            // Recent activity, clear flag, and keep timers active:
            myRecentActivity = false;
        }
        else
        {
            // No user activity since last check, destroy timers:
            killTimers();
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Refreshes only for a logged-in user. A refresh less than half an interval after the previous
     * one is skipped. With 15000 ms, half is 7500, so a tick 5000 ms after the last refresh
     * returns early and one 8000 ms after proceeds.
     */
    protected void refreshData()
    {
        final String METHOD_NAME = "refreshData()";
        myDebug.enter(METHOD_NAME);
    
        if ((myUser != null) && myUser.isLoggedIn())
        {
            // skip the refresh if the last one was less than half an interval ago:
            if ((System.currentTimeMillis() - myLastRefreshTime) <= (myRefreshInterval / 2))
            {
                // chasing the tail of the last refresh, bypass this redundant one:
                myDebug.log(15, "task and job refresh bypassed, chasing tail..");
                myDebug.exit(METHOD_NAME);
                return;
            }

            synchronized (mySyncObject)
            {        
		        // call update and get update for either task list or jobs, based on which
	    	    // main view is active:
	        	if (myTaskListSelected)
		        {
	    	        refreshTasksInfo();
		        }
		        else
		        {
	    	        refreshJobsInfo();
		        }
            }

            // Stamped after the lock is released, so the skip window counts from the end of the
            // refresh, not its start.
            myLastRefreshTime = System.currentTimeMillis();
        }
    
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Two paths. If the selected task has vanished and this was not reported yet, set the message
     * and flag, clear the selection and move it up a row, then reload. Otherwise reload the tasks
     * and, while a task is selected, reload its jobs the same way refreshJobsInfo does, reading
     * the job ID from short-format column 2.
     */
    private void refreshTasksInfo()
    {
        final String METHOD_NAME = "refreshTasksInfo";
        myDebug.enter(METHOD_NAME);

        // if a task was selected and it has been deleted, notify the user
        if (!myTaskRefreshError && myTaskList.isTaskSelected() && !myTaskList.doesSelectedTaskStillExist())
        {
        	// an error occurred!
        	String taskName = myTaskList.getSelectedTaskObject().getNameString();
        	
        	myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
        	StringBuffer msg = new StringBuffer();
        	msg.append(myRB.getString("SEL_TASK_DELETED_1"));
        	msg.append(" '");
        	msg.append(taskName);
        	msg.append("' ");
        	msg.append(myRB.getString("SEL_TASK_DELETED_2"));
        	myMessages.setMessage(msg.toString());
        	
            // Set before reloading, so later ticks take the else path and do not repeat the
            // message.
            myTaskRefreshError = true;
            
            myTaskList.clearSelection();
            selectPreviousTableRow(myTasksSelectionModel);
            myTaskListHouse.update();
    	    myTaskList = myTaskListHouse.getUpdate(myTasksTableController, myTasksSelectionModel);
        }
        else
        {
	        myTaskListHouse.update();
    	    myTaskList = myTaskListHouse.getUpdate(myTasksTableController, myTasksSelectionModel);
        	
	        if (myTaskList.isTaskSelected())
	        {
	            // if a job was selected and it has been deleted, notify the user:
	            if (!myJobRefreshError && myJobList.isJobSelected() && !myJobList.doesSelectedJobStillExist())
	            {
	                // an error occurred!
	                myJobRefreshError = true;
	                // The flag is set in every case, but the message shows only when the vanished
	                // job has logging enabled.
	                if (myJobList.getSelectedJobObject().isLogEnabled())
	                {
	                    myDisplayErrorMessage = true;
	                	myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
	                	StringBuffer msg = new StringBuffer();
	                	msg.append(myRB.getString("SEL_JOB_DELETED_1"));
	                	msg.append(" '");
	                	msg.append(myJobList.getSelectedJobData().getJobTableEntry().get(JOB_SHORT_FORMAT_JOBID_INDEX).toString());
	                	msg.append("' ");
	                	msg.append(myRB.getString("SEL_JOB_DELETED_2"));
	                	myMessages.setMessage(msg.toString());
	                }
	
	                // If everything is deleted, the list of jobs should be reset:
	                if (myJobListHouse.getTotalNumJobs() == 0)
	                {
	                    // With no jobs left, the house is rebuilt with its current format and task
	                    // data and no job to select, then started again.
	                    myJobList = myJobListHouse.initialize(myJobsTableController, myJobsSelectionModel, myUser, myJobListHouse.getJobFormat(), myJobListHouse.getTaskData(), null);
				        myJobListHouse.start();
	                }
	                else
	                {
	                    selectPreviousTableRow(myJobsSelectionModel);
	                    myJobListHouse.update();
	                    myJobList = myJobListHouse.getUpdate(myJobsTableController, myJobsSelectionModel);
	                }                
		                
	            	// Runs after the list was replaced, so it clears the selection on the new list
	            	// object.
	            	myJobList.clearSelection();
	            }
	            else
	            {
	    	        myJobListHouse.update();
	        	    myJobList = myJobListHouse.getUpdate(myJobsTableController, myJobsSelectionModel);
	            }
	        }
        }

        myDebug.exit(METHOD_NAME);
    }

    /**
     * calculate the previous row that should be selected based on the range of available rows,
     * then set the row as the available selection
     * 
     * @param tableModel
     */
    private void selectPreviousTableRow(MxDefaultTableSelectionModel tableModel)
    {
    	// Moves the selection up one row. Selected row 3 gives 2. Selected row 0 gives -1, which
    	// becomes 1. No selection leaves 0. Only the first selected index is used.
    	int [] indicesShim = tableModel.getSelectedIndicesShim();
    	int indexShim = 0;
    	if (indicesShim.length > 0) indexShim = indicesShim[0] - 1;
    	if (indexShim < 0) indexShim = 1;
    	tableModel.setSelectedIndexShim(indexShim, true);
    }

    /**
     * All-jobs counterpart of the job half of refreshTasksInfo. It reads the deleted job's ID from
     * long-format column 0.
     */
    private void refreshJobsInfo()
    {
        final String METHOD_NAME = "refreshJobsInfo";
        myDebug.enter(METHOD_NAME);

        // if a job was selected and it has been deleted, notify the user:
        if (!myJobRefreshError && myJobList.isJobSelected() && !myJobList.doesSelectedJobStillExist())
        {
            // an error occurred!
            myJobRefreshError = true;
            if (myJobList.getSelectedJobObject().isLogEnabled())
            {
                myDisplayErrorMessage = true;
            	myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
            	StringBuffer msg = new StringBuffer();
            	msg.append(myRB.getString("SEL_JOB_DELETED_1"));
            	msg.append(" '");
            	msg.append(myJobList.getSelectedJobData().getJobTableEntry().get(JOB_LONG_FORMAT_JOBID_INDEX).toString());
            	msg.append("' ");
            	msg.append(myRB.getString("SEL_JOB_DELETED_2"));
            	myMessages.setMessage(msg.toString());
            }

            // if there are no other jobs, the job list is reset:
            if (myJobListHouse.getTotalNumJobs() == 0)
            {
                myJobList = myJobListHouse.initialize(myJobsTableController, myJobsSelectionModel, myUser, myJobListHouse.getJobFormat(), myJobListHouse.getTaskData(), null);
		        myJobListHouse.start();
            }
            else
            {
                selectPreviousTableRow(myJobsSelectionModel);
                myJobListHouse.update();
                myJobList = myJobListHouse.getUpdate(myJobsTableController, myJobsSelectionModel);
            }
                
            myJobList.clearSelection();
        }
        else
        {
            myJobListHouse.update();
            myJobList = myJobListHouse.getUpdate(myJobsTableController, myJobsSelectionModel);
        }
        
        myDebug.exit(METHOD_NAME);
    }

    public boolean isTaskListShowing()
    {
        return myTaskListSelected;
    }

    public MxTaskAndJobMessages getMessages()
    {
        return myMessages;
    }

    public void setMessages(MxTaskAndJobMessages messages)
    {
        myMessages = messages;
    }

    /**
     * Count from the current list snapshot; getTotalNumJobs asks the house instead.
     */
    public int getNumJobs()
    {
        return myJobList.numJobs();
    }

    public int getTotalNumJobs()
    {
        return myJobListHouse.getTotalNumJobs();
    }

    public int getNumTasks()
    {
        return myTaskList.numTasks();
    }

    public int getTotalNumTasks()
    {
        return myTaskListHouse.getTotalNumTasks();
    }

    public MxTableController getTasksTableController()
    {
        return myTasksTableController;
    }

    public MxTableView2 getTasksTableView()
    {
        return myTasksTableView;
    }

    public MxTableController getJobsTableController()
    {
        return myJobsTableController;
    }

    public MxTableView2 getJobsTableView()
    {
        return myJobsTableView;
    }

    public MxTaskAndJobResourceBundle getRB()
    {
        return myRB;
    }

    //-----------------------------------------------------------------------------
    // instantiates the given job formatter class, falling back to the default one
    //-----------------------------------------------------------------------------
    private void getToolJobFormatter(String jobFormatter)
    {
        // Nulled first, so a failed load below falls through to the default formatter.
        myJobFormatter = null;

        if (jobFormatter != null && !jobFormatter.equals(""))
        {
            try
            {
                // Loads the display handler class by name and builds it with its no-argument
                // constructor. Any failure, including a class that is not an MxBaseJobFormatter,
                // is printed and then replaced by the default.
                Class t = Class.forName(jobFormatter);
                myJobFormatter = (MxBaseJobFormatter)t.newInstance();
            }
            catch (Throwable e)
            {
                System.out.println("getToolJobFormatter() failed: " + e);
                e.printStackTrace();
            }
        }

        if (myJobFormatter == null)
        {
            myJobFormatter = new MxDefaultJobFormatter();
        }
    }

    /**
     * All slots start false. With a task selected, Run Now needs the task not running, not
     * disabled and not criteria-driven. Edit needs ownership or the task modification privilege.
     * Delete copies isSelectedTaskSystemDefined. For example, an idle, enabled, manual task owned
     * by the user gives Run Now and Edit true.
     */
    public boolean[] getButtonStateForSelectedTask()
    {
        boolean enable = false;
        
        for (int i = 0; i < NUM_ALL_TASKS_BUTTONS; i++)
        {
            mySelectedTaskButtonStates[i] = enable;
        }
    
        // enable actions, which require a selected task:
        if (myTaskList.isTaskSelected())
        {
            // determine state of Run Now button
            enable = (!myTaskList.isSelectedTaskRunning() &&
                      !myTaskList.isSelectedTaskDisabled() &&
                      !myTaskList.isSelectedTaskCriteriaDriven());
            mySelectedTaskButtonStates[RUN_NOW_TASK_BUTTON_INDEX] = enable;

            // determine state of Edit button:
            enable = (myTaskList.isSelectedTaskOwnedByUser() || 
                      myUser.getMxUser().hasPrivilege(MxSubjectPrivilege.TASK_MODIFICATION_PRIVILEGE));
            mySelectedTaskButtonStates[EDIT_TASK_BUTTON_INDEX] = enable;

            // determine state of Delete button:
            enable = myTaskList.isSelectedTaskSystemDefined();
            mySelectedTaskButtonStates[DELETE_TASK_BUTTON_INDEX] = enable;
        }

        return mySelectedTaskButtonStates;
    }

    /**
     * Both buttons stay off with no selection. With a selected job, Delete is on and Stop follows
     * whether the job is running.
     */
    public boolean[] getButtonStateForSelectedJob()
    {
        // ensure all job buttons disabled by default:
        for (int i = 0; i < NUM_JOB_BUTTONS; i++)
        {
            mySelectedJobButtonStates[i] = false;
        }

        if (myJobList.isJobSelected())
        {
            // determine state of Stop Job button:
            boolean selectedJobRunning = myJobList.isSelectedJobRunning();
            mySelectedJobButtonStates[STOP_JOB_BUTTON_INDEX] = selectedJobRunning;

            // determine state of Delete button:
            mySelectedJobButtonStates[DELETE_JOB_BUTTON_INDEX] = true;
        }

        return mySelectedJobButtonStates;
    }

    /**
     * Turns the GUID string into an object ID and scans the current task list in order. The first
     * matching row is selected, and false comes back when no row matches.
     */
    public synchronized boolean selectTask(String taskID)
    {
        boolean success = false;
        
        MxObjectID taskToSelect = new MxObjectID(new MxGUID(taskID));
        
        // find the index of the Task Object containing the matching task ID:
        List tasks = myTaskList.getAllTaskData();
        for (int i = 0; i < tasks.size(); i++)
        {
            MxTaskData data = (MxTaskData)tasks.get(i);
            if (taskToSelect.equals(data.getTaskID()))
            {
                // now select the task:
                myTaskList.selectTask(i);
                success = true;
                break;
            }
        }
        
        return success;
    }

    /**
     * Reads the first selected row of the task table and selects it in the list. For that task it
     * rebuilds and starts the job house in format 0 and picks a formatter from the tool's display
     * handler. An empty task list only clears the selection.
     */
    public boolean selectTask()
    {
        final String METHOD_NAME = "selectTask()";
        myDebug.enter(METHOD_NAME);
        
        boolean success = false;

        // reset the job formatter until a new task is selected:
        myJobFormatter = null;

        // find the selected task:
        synchronized (mySyncObject)
        {
	        if (myTaskList.numTasks() > 0)
	        {
	            int[] indices = myTasksSelectionModel.getSelectedIndices();
	            if ((indices.length > 0) && myTaskList.selectTask(indices[0]))
	            {
	                // re-initialize the job list house using the selected task:
	                MxTaskData taskData = myTaskList.getSelectedTaskData();
	                myJobListHouse.initialize(myJobsTableController, myJobsSelectionModel, myUser, 0, taskData, null);
			        myJobListHouse.start();
		            myJobList = myJobListHouse.getUpdate(myJobsTableController, myJobsSelectionModel);
	                // setup for custom job formatting based on tool,
	                // display handler (cls drivers):
	                getToolJobFormatter(myTaskList.getSelectedTaskObject().getMxTool().getDisplayHandler());
	                success = true;
	            }
	        }
	        else
	        {
	            // clear task selection:
	            myTaskList.clearSelection();
	        }
        }

        myDebug.exit(METHOD_NAME);
        
        return success;
    }

    /**
     * Selects the first selected row of the job table. Only the all-jobs format 1 switches the
     * formatter, using the tool from getSelectedJobMxTool; in other formats the formatter set by
     * selectTask stays.
     */
    public boolean selectJob()
    {
        final String METHOD_NAME = "selectJob()";
        myDebug.enter(METHOD_NAME);
        
        boolean success = false;
        
        synchronized (mySyncObject)
        {
	        // find the selected job of the 'All Jobs' list, if there is a list to select from:
	        if (myJobList.numJobs() > 0)
	        {
	            int[] indices = myJobsSelectionModel.getSelectedIndices();
	            if ((indices.length > 0) && myJobList.selectJob(indices[0]))
	            {
	                // in the all-jobs format, use the display handler of the
	                // selected job's tool to format the job results:
	                // TODO: add support for changing formatters, based on the task type!!!
	           		if (myJobList.getJobFormat() == 1)
	                {
	           			MxTool tool = getSelectedJobMxTool();
	           			if (tool != null)
	           			{
	           				getToolJobFormatter(tool.getDisplayHandler());
	           			}
	                }
	                success = true;
	            }
	        }
	        else
	        {
	            // clear job selection:
	            myJobList.clearSelection();
	        }
        }

        myDebug.exit(METHOD_NAME);
        
        return success;
    }

    /**
     * returns either the underlying tool of the parent task, or the base tool if no parent;
     * returns null if the base tool lookup fails
     */
    private MxTool getSelectedJobMxTool()
    {
		// Prefers the parent task's tool. Without a parent, the tool is looked up by the job's
		// tool name, and any failure leaves null.
		MxJob jobObj = myJobList.getSelectedJobObject();
		TaskObject taskObj = myJobList.getSelectedJobParentTask();
		MxTool tool = null;
		if (taskObj == null)
		{
		    // no parent task, look up the job's tool:
			try
			{
	            String toolName = jobObj.getToolName();
	            MxToolName mxToolName = new MxToolName(toolName);
	            MxObjectID mxToolID  = new MxObjectID(mxToolName);
	            tool = myToolClient.getTool(mxToolID);
			}
			catch (Throwable e) {/* if cant get tool, ignore (thats ok) */}
		}
		else
		{
			tool = taskObj.getMxTool();
		}

		return tool;
    }

    public boolean getTaskRefreshError()
    {
        return myTaskRefreshError;
    }

    public boolean getJobRefreshError()
    {
        return myJobRefreshError;
    }

    public boolean getDisplayError()
    {
        return myDisplayErrorMessage;
    }

    public void dumpTaskInstanceResultInfo(JspWriter out)
    {
        myJobList.dumpSelectedJobResultInfo(out);
    }

    public void dumpTaskResultInfo(JspWriter out)
    {
        myTaskList.dumpSelectedTaskResultInfo(out);
    }

    /**
     * cancel (and kill, if killJob) the selected job
     */
    public boolean stopJob(boolean killJob)
    {
        final String METHOD_NAME = "stopJob()";
        myDebug.enter(METHOD_NAME);

        boolean success = true;

        try
        {
            // cancelJob gets the selected job's ID and the kill flag. Any exception becomes an
            // error message and false, and the list is then not reloaded.
            myJobClient.cancelJob(myJobList.getSelectedJobData().getJobID(), killJob);
        }
        catch (Throwable e)
        {
            success = false;
            myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
            myMessages.setMessage(e.getLocalizedMessage());
        }

        if (success)
        {
            // update the job list, to show the cancel status:
            myJobListHouse.update();
	        myJobList = myJobListHouse.getUpdate(myJobsTableController, myJobsSelectionModel);
        }

        myDebug.exit(METHOD_NAME);

        return success;
    }

    /**
     * delete the currently selected job
     */
    public boolean deleteJob()
    {
        final String METHOD_NAME = "deleteJob()";
        myDebug.enter(METHOD_NAME);

        boolean success = true;

        // Read before the try, so it comes from the selection as it stood when the request
        // arrived.
        String jobID = myJobList.getSelectedJobObject().getJobID();  

        try
        {
            myJobClient.deleteJob(jobID);
        }
        catch (MxInvalidJobIDException ex)
        {
            success = false;
            myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
            myMessages.setMessage(ex.getLocalizedMessage());
        }
        catch (Throwable e)
        {
            success = false;
            myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
            // Falls back to the exception's class when it has no localized message, so the error
            // text is never null.
            myMessages.setMessage(e.getLocalizedMessage() == null ? e.getClass().toString() : e.getLocalizedMessage());
        }
        
        if (success)
        {
            synchronized (mySyncObject)
            {
	            // Cleared first. Then an empty house is rebuilt and restarted, or the selection
	            // moves up a row before the reload.
	            myJobList.clearSelection();
            	
	            // a job was successfully deleted, refresh job list:
	            if (myJobListHouse.getTotalNumJobs() == 0)
	            {
	                myJobList = myJobListHouse.initialize(myJobsTableController, myJobsSelectionModel, myUser, myJobListHouse.getJobFormat(), myJobListHouse.getTaskData(), null);
			        myJobListHouse.start();
	            }
	            else
	            {
                    selectPreviousTableRow(myJobsSelectionModel);
                    myJobListHouse.update();
	                myJobList = myJobListHouse.getUpdate(myJobsTableController, myJobsSelectionModel);
	            }
            }
        }

        myDebug.exit(METHOD_NAME);

        return success;

    }

    /**
     * delete the currently selected task
     */
    public boolean deleteTask()
    {
        final String METHOD_NAME = "deleteTask()";
        myDebug.enter(METHOD_NAME);

        boolean success = true;

        // Taken before the delete call, while the task is still in the list.
        MxObjectID taskID = myTaskList.getSelectedTaskObject().getObjectID();

        try
        {
        	myTaskClient.deleteTask(taskID);
        }
        catch (UndefinedTaskException ex)
        {
            // task no longer exists, treat as deleted
        }
        catch (Throwable e)
        {
            success = false;
            myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
            myMessages.setMessage(e.getLocalizedMessage());
        }

        if (success)
        {
            synchronized (mySyncObject)
            {
	            myTaskList.clearSelection();

            	// a task was successfully deleted, refresh task list:
	            if (myTaskListHouse.getTotalNumTasks() == 0)
	            {
	                // Rebuilt with no task to select, then restarted, because no tasks are left.
	                myTaskList = myTaskListHouse.initialize(myTasksTableController, myTasksSelectionModel, myUser, null);
			        myTaskListHouse.start();
	            }
	            else
	            {
                    selectPreviousTableRow(myTasksSelectionModel);
                    myTaskListHouse.update();
	                myTaskList = myTaskListHouse.getUpdate(myTasksTableController, myTasksSelectionModel);
	            }
            }
        }

        myDebug.exit(METHOD_NAME);

        return success;
    }
    
    /**
     * Returns true at once for system-defined tasks. Otherwise it builds a runnable task and
     * previews it for the current user, or for the named user when one is given. A failure in
     * either step gives false.
     */
    private boolean authorizeTask(TaskObject taskObj, String user)
    {
        // system defined tasks are always authorized; other tasks are
        // previewed for the given user

        boolean success = true;
        MxRunnableTask runnable = null;

        if (taskObj.getIsSystemDefined())
        {
            return true;
        }

        // for non system defined tasks:
        try
        {
            runnable = MxRunnableTaskFactory.getInstance(taskObj);
        }
        catch (Throwable e)
        {
            success = false;
        }
        
        if (success == true)
        {
            try
            {
                if (user == null)
                {
                    myTaskClient.previewTool(runnable);
                }
                else
                {
                    MxUserName userName = new MxUserName(user);
                    myTaskClient.previewToolForUser(runnable, userName);
                }
            }
            catch(Throwable e)
            {
                success = false;
            }
        }

        return success;
    }

    /**
     * Authorization failure returns false with a localized message and no exception. A failed
     * manual run uses the exception's localized message, or a built text when that is null. After
     * a successful run both lists are reloaded under the lock.
     */
    public boolean runTaskNow()
    {
        final String METHOD_NAME = "runTaskNow()";
        myDebug.enter(METHOD_NAME);

        boolean success = false;
        
        TaskObject taskObj = myTaskList.getSelectedTaskObject();

        if (!authorizeTask(taskObj, null))  // null means "this logged-in user"
        {
            myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
            myMessages.setMessage(myRB.getString("NO_AUTH_ERROR_1"));
            return success;
        }
        
        // fire the selected task:
        try
        {
            myTaskClient.manuallyRunTask(taskObj.getObjectID());
            success = true;
        }
        catch (Throwable e)
        {
            String error = "myTaskClient.manuallyRunTask() failed: " + e;
            System.out.println(error);
            myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
            if (e.getLocalizedMessage() == null)
            {
                myMessages.setMessage(error);
            }
            else
            {
                myMessages.setMessage(e.getLocalizedMessage());
            }
        }

        if (success)
        {
            synchronized (mySyncObject)
            {
	            // re-gets the task list and the job list, just to ensure the number and values displayed 
	            // for each are up-to-date:
	            myTaskListHouse.update();
	    	    myTaskList = myTaskListHouse.getUpdate(myTasksTableController, myTasksSelectionModel);
	            myJobListHouse.update();
	        	myJobList = myJobListHouse.getUpdate(myJobsTableController, myJobsSelectionModel);                        
            }
        }

        myDebug.exit(METHOD_NAME);

        return success;
    }

    public MxBaseJobFormatter getJobFormatter()
    {
        return myJobFormatter;
    }

    /**
     * writes the selected job's exception text, or its results formatted by the current job formatter
     * 
     * @param out
     */
    public void dumpJobFormatter(JspWriter out)
    {
        // Nothing is written when no job is selected.
        MxJob theJob = myJobList.getSelectedJobObject();
        if (theJob == null) return;

        // if job failed, dump exception text instead of the results
        if (!(theJob.getExceptionText() == null) && 
            !theJob.getExceptionText().equalsIgnoreCase(""))
        {
            dumpJobExceptionText(theJob, out);
        }
        else
        {
            if (myJobFormatter == null) return;

            // Only the default formatter gets replace mode and the page time stamp; every
            // formatter gets the preferred locale.
            if (myJobFormatter instanceof MxDefaultJobFormatter)
            {
                // use 'replace' logic and the results pane time stamp:
                MxDefaultJobFormatter jf = (MxDefaultJobFormatter)myJobFormatter; 
                jf.setReplace(true);
                jf.setTimeStamp(myTimeStamp);
            }

            myJobFormatter.setLocalePreferred(myUser.getLocalePreferred());
            myJobFormatter.getHTML(theJob, out, myUser.getLocale(), myUser.getTimeZone(), myUser.getMxUser(), 1);
        }
    }

    /**
     * Writes a self-contained HTML page with a bold localized label and the escaped exception
     * text. A write failure is printed to stdout and not passed on.
     */
    private void dumpJobExceptionText(MxJob job, JspWriter out)
    {
        StringBuffer buf = new StringBuffer();
        buf.append("<html>");
        buf.append("<head>");
        buf.append("<meta http-equiv='content-type' content='text/html; charset=UTF-8'>");
        buf.append("</head>");
        buf.append("<body>");
        buf.append("<br>");
        buf.append("<table border='0' cellpadding='0' cellspacing='0' style='width:100%'>");
        buf.append("<tr>");
            buf.append("<td nowrap>");
            buf.append("<b>");
            buf.append(myRB.getString("FAILURE_EXCEPTION"));
            buf.append(":</b>&nbsp;");
            buf.append("</td>");
            buf.append("<td nowrap style='width:100%'>");
            buf.append(escapeHtml(job.getExceptionText()));
            buf.append("</td>");
        buf.append("</tr>");
        buf.append("</table>");
        buf.append("</body>");
        buf.append("</html>");

        try
        {
            out.println(buf.toString());
        }
        catch (Throwable e)
        {
            System.out.println("out.println() failed: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Escapes the five HTML-significant characters so that exception text is shown as literal text
     * inside the generated page. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null
     * input gives back null rather than an empty string.
     */
    private static String escapeHtml(String text)
    {
        if (text == null) return null;
        // Starts at the input length; the buffer grows when an entity makes the text longer.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * @return true if currently selected job is running
     */
    public boolean isSelectedJobRunning()
    {
        return myJobList.isSelectedJobRunning();
    }

    /**
     * @return true if the selected job's tool is an MSA, SSA or App.Launch
     *         command tool of the x-window command type
     */
    public boolean isSelectedJobXWindows()
    {
        boolean isXWindow = false;

        if (!myJobList.isJobSelected()) return isXWindow;

        // get the job:
        MxJob theJob = myJobList.getSelectedJobObject();
    
        // verify that the selected job's tool is a type that supports x-windows:
        String toolName = theJob.getToolName();
        MxTool tool = null;
        try
        {
            MxToolName mxToolName = new MxToolName(toolName);
            MxObjectID mxToolID  = new MxObjectID(mxToolName);
            tool = myToolClient.getTool(mxToolID);
        }catch(Throwable e)
        {
            // can't get tool, so don't do anything
        }

        // determine an x-window type:
        if ((tool != null) && 
            ((tool instanceof MxMSACommandTool) ||
             (tool instanceof MxSSACommandTool) ||
             (tool instanceof MxAppLaunchTool)))
            {
                MxCommandTool cmdTool = (MxCommandTool)tool;
                // The constant is on the left, so a null command type gives false and no
                // exception.
                isXWindow = "x-window".equals(cmdTool.getCommandType());
            }
        
        return isXWindow;
    }

    public boolean isSelectedTaskRunning()
    {
        return myTaskList.isSelectedTaskRunning();
    }

    public String getSelectedTaskName()
    {
        TaskObject taskObj = myTaskList.getSelectedTaskObject();
        // An empty string, not null, when no task is selected.
        return ((taskObj == null) ? "" : taskObj.getNameString());
    }

    public String getSelectedTaskToolID()
    {
    	return myTaskList.getSelectedTaskObject().getMxTool().getGUID().toString();
    }
    
    /**
     * Returns null when no task is selected or it has no parameters. Each argument goes through
     * InvalidCharCheck.bsEscape, and then every double quote gets a backslash before it. For
     * example, escaped arguments ab and c"d give &PARAM_0=ab&PARAM_1=c\"d&end=1.
     */
    public synchronized String getSelectedTaskMxParams()
    {
        // sample string: &PARAM_0=asdfasdf&PARAM_1=asdfasdfasdf&PARAM_2=asdasdasdf&end=1

        TaskObject taskObj = myTaskList.getSelectedTaskObject();

    	if (taskObj == null)
    	{
    		return null;
    	}

        TaskUserParameters paramObj = taskObj.getToolParameters();

    	if (paramObj == null)
    	{
    		return null;
    	}

        // The parameters are assumed to be command tool parameters; any other subtype fails this
        // cast.
        CommandToolParameters toolParams = (CommandToolParameters)paramObj;        

        List args = toolParams.getArgumentValues();
        StringBuffer urlParams = new StringBuffer();

        for(int i = 0 ; i < args.size() ; i++)
        {
            // add parmeter name to url:
            urlParams.append("&PARAM_").append(i).append("=");
            
            // add parameter value to url, with double quotes escaped:
            String temp = InvalidCharCheck.bsEscape((String)args.get(i));
            StringBuffer tempBuf = new StringBuffer();
            for (int j=0; j<temp.length(); j++)
            {
            	if (temp.charAt(j) == '\"')
            	{
            		tempBuf.append("\\");
            	}
            	tempBuf.append(temp.charAt(j));
            }
            urlParams.append(tempBuf);
        }

        urlParams.append("&end=1");

        return urlParams.toString();
    }

    /**
     * @return name of schedule type, interval, etc.
     */
    public synchronized String getSelectedTaskScheduleOptions()
    {
        final int urlStringSize = 200;
        StringBuffer urlParams = new StringBuffer(urlStringSize);

        TaskObject taskObj = myTaskList.getSelectedTaskObject();
        ScheduleObject schedObj = taskObj.getSchedule();

        // append the schedule type and the checkbox options:
        urlParams.append(getScheduleType(schedObj));
        urlParams.append(getCheckBoxOptions(schedObj));

        return urlParams.toString();
    }

    public synchronized String getSelectedTaskScheduleTimeFilter()
    {
        ScheduleObject sched = myTaskList.getSelectedTaskObject().getSchedule();

        String tf = null;
        // Null when the filter is off; otherwise the display name from getFilterName, which can
        // itself be null.
        if (sched.getIsTimeFilterEnabled())
        {
            tf = getFilterName(sched);
        }
        return tf;
    }

    /**
     * Adds a parameter only for a set option, so an enabled task without startup runs yields an
     * empty string.
     */
    private String getCheckBoxOptions(ScheduleObject schedObj)
    {
        // determine which checkbox options are checked:
        StringBuffer urlParams = new StringBuffer();
        if (schedObj.getShouldRunOnStartup())
        {
            urlParams.append("&runOnStartup=1");
        }
        if (schedObj.getScheduleIsDisabled())
        {
            urlParams.append("&disableTask=1");
        }
        return urlParams.toString();
    }

    /**
     * Compares names case-insensitively and takes the first match from the task client's list. A
     * blank name, no match or any lookup error gives null.
     */
    private String getFilterName(ScheduleObject schedObj)
    {
        TimeFilter tf;
        String filterName = schedObj.getTimeFilterName();
        String filterDisplayName = null;

        if ((filterName != null) && !filterName.equals(""))
        {
            try
            {
                List timeFilters = myUser.getTaskClient().getTimeFilterList();
                for (int i = 0; i < timeFilters.size(); i++)
                {
                    tf = (TimeFilter)timeFilters.get(i);
                    if (tf.getName().equalsIgnoreCase(filterName))
                    {
                        filterDisplayName = tf.getDisplayName();
                        break;
                    }
                }
            }
            catch (Throwable e)
            {
                // ignore
            }
        }

        return filterDisplayName;
    }

    /**
     * Always adds the time, and in AM/PM locales also the matching marker. For example,
     * DOW_AND_TIME yields &intervalDOW= with the execution day, then &intervalTime= and, where
     * used, &intervalAM=.
     */
    public String getIntervalDateAndTime(ScheduleObject schedObj, int format)
    {
        Calendar cal = schedObj.getTimeShouldRunAt();
        StringBuffer url = new StringBuffer("");
        MxDateAndTime dateFormat = new MxDateAndTime(myUser.getLocalePreferred(),
                                                         myUser.getTimeZone(), cal.getTime());
        if (format == DATE_AND_TIME)
        {
            url.append("&intervalDate=" + dateFormat.getDateString());
        }
        if (format == DOW_AND_TIME)
        {
            url.append("&intervalDOW="  + schedObj.getExecutionDay());
        }
        if (format == DOM_AND_TIME)
        {
            url.append("&intervalDOM="  + schedObj.getExecutionDay());
        }
        url.append("&intervalTime="+ dateFormat.getFormattedTimeString(dateFormat.getDate(), 3, true));

        // need to preserve the value and parameter name if AM PM is being used:
        if (dateFormat.getUseAMPM())
        {
            if (dateFormat.getIsTimeAM())
            {
                url.append("&intervalAM=" + dateFormat.getStringAM());
            }
            else
            {
                url.append("&intervalAM=" + dateFormat.getStringPM());
            }
        }

        return url.toString();
    }

    public String getRunUntilDateAndTime(ScheduleObject schedObj)
    {
        // no date returned from schedule, return empty string:
        Calendar cal = schedObj.getWhenToStop();
        // A null date or a zero millisecond value both mean no end date and give an empty
        // fragment.
        if (cal == null)
        {
            return "";
        }
        if (cal.getTimeInMillis() == 0)
        {
            return "";
        }
        
        StringBuffer url = new StringBuffer("");
        MxDateAndTime dateFormat = new MxDateAndTime(myUser.getLocalePreferred(),
                                                     myUser.getTimeZone(), cal.getTime());
        url.append("&runUntilDate=" + dateFormat.getDateString());
        url.append("&runUntilTime=" + dateFormat.getFormattedTimeString(dateFormat.getDate(), 3, true));

        // need to preserve the value and parameter name if AM PM is being used:
        if (dateFormat.getUseAMPM())
        {
            if (dateFormat.getIsTimeAM())
            {
                url.append("&runUntilAM=" + dateFormat.getStringAM());
            }
            else
            {
                url.append("&runUntilAM=" + dateFormat.getStringPM());
            }
        }

        return url.toString();
    }

    /**
     * Schedule type 2 maps to notMeetCriteria, 1 to meetCriteria and 4 to an interval schedule;
     * anything else is manual. For type 4, interval types 7 and 8 become a one-time run with
     * intervalType=5 and a full date. Interval types 1 to 6 map to form values 0 to 4, with 3 and
     * 4 sharing value 2. For example, interval type 5 with interval 2 gives
     * &scheduleType=periodical&interval=2&intervalType=3 followed by the day and time.
     */
    private String getScheduleType(ScheduleObject schedObj)
    {
        StringBuffer schedType = new StringBuffer();
        
        switch (schedObj.getScheduleType())
        {
            case 2:
                schedType.append("&scheduleType=notMeetCriteria");
                break;
            case 1:
                schedType.append("&scheduleType=meetCriteria");
                break;
            case 4:
                int intervalType = schedObj.getIntervalType();
                // interval types 7 and 8 run only once:
                if ((intervalType == 8) ||
                    (intervalType == 7))
                {
                    schedType.append("&scheduleType=once");
                    schedType.append("&intervalType=5");
                    schedType.append(getIntervalDateAndTime(schedObj, DATE_AND_TIME));
                }
                else
                {
                    schedType.append("&scheduleType=periodical");
                    schedType.append(getSchedInterval(schedObj));
                    // An interval type outside 1 to 6 adds no intervalType parameter, but the
                    // run-until and max-run fields below are still added.
                    switch (intervalType)
                    {
                        case 1:
                            schedType.append("&intervalType=0");
                            break;

                        case 2:
                            schedType.append("&intervalType=1");
                            break;

                        // intended fall-through:
                        case 3:
                        case 4:
                            schedType.append("&intervalType=2");
                            schedType.append(getIntervalDateAndTime(schedObj, TIME_ONLY));
                            break;

                        case 5:
                            schedType.append("&intervalType=3");
                            schedType.append(getIntervalDateAndTime(schedObj, DOW_AND_TIME));
                            break;

                        case 6:
                            schedType.append("&intervalType=4");
                            schedType.append(getIntervalDateAndTime(schedObj, DOM_AND_TIME));
                            break;
                    }
                    schedType.append(getRunUntilDateAndTime(schedObj));

                    // Added only when a limit is set, so an unlimited schedule leaves maxRuns out
                    // of the URL.
                    if (schedObj.getMaxRunCount() != ScheduleObject.NO_MAX_RUN_COUNT)
                    {
                        schedType.append("&maxRuns="  + schedObj.getMaxRunCount());
                    }
                }
                break;

            default:
                schedType.append("&scheduleType=manual");
        }

        return schedType.toString();
    }

    public String getSchedInterval(ScheduleObject schedObj)
    {
        return "&interval="  + String.valueOf(schedObj.getInterval());
    }

    public String getSelectedTaskID()
    {
        TaskObject taskObj = myTaskList.getSelectedTaskObject();
        // Empty string when nothing is selected, matching getSelectedTaskName.
        return ((taskObj == null) ? "" : taskObj.getObjectID().toString());
    }

    protected TaskObject getSelectedTaskObject()
    {
        return myTaskList.getSelectedTaskObject();
    }

    public int getSelectedJobParentTaskCanBeKilled()
    {
        // Uses the same tool as selectJob: the parent task's tool, or a lookup by the job's tool
        // name.
        MxTool tool = getSelectedJobMxTool();

        int killStatus = NO_EXPLICIT;
        String explicit = (tool == null) ? null : tool.getClientAttribute("can-be-killed");

        // no explicit setting unless the attribute is present:
        if (explicit != null)
        {
            // The attribute is compared without case. A tool without the attribute gives
            // NO_EXPLICIT, true gives CANCEL_KILL, and any other value, even an empty one, gives
            // CANCEL.
            if (explicit.equalsIgnoreCase("true"))
            {
                // implicitly means Cancel is an option:
                killStatus = CANCEL_KILL;
            }
            else 
            {
                killStatus = CANCEL;
            }
        }

        return killStatus;
    }

    public int getSelectedJobParentTaskType()
    {
        return myJobList.getSelectedJobParentTaskType();
    }

    public int getSelectedJobNumTargets()
    {
        int num = 0;
        try
        {
            // Any exception, including one from having no selected job or no target array, makes
            // the count zero.
            num = myJobList.getSelectedJobObject().getTargetStatusArray().length;
        }
        catch(Exception e)
        {
            // no selected job or no targets, report zero
        }
        return num;
    }

    /**
     * @return the currently selected job's base id (parent id) or null if no job selected
     */
    public String getSelectedJobID()
    {
        MxJobData jobData = myJobList.getSelectedJobData();
        // Reduces the selected job's ID to its base form with MxJobIDUtil, or gives null when no
        // job data is selected.
        return ((jobData == null) ? null : MxJobIDUtil.getBaseJobID(jobData.getJobID()));
    }

}
