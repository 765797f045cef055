package com.hp.mx.portal.discovery;

import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.EmptyQueryResultsException;
import com.hp.mx.core.taskmanager.MxInvalidRunnableTaskException;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.html.table.MxTableView2;
import com.hp.mx.portal.taskandjob.MxTaskAndJobMessages;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Timer;

import javax.swing.ListSelectionModel;

/**
 ***********************************************************************************
 *
 * Parses the data structures returned from the Discovery client as a list of tasks and
 * determines which fields of the tasks need to be displayed in the Discovery
 * task list table.
 *
 ***********************************************************************************
 **/

public class AutoDiscoveryTaskListMgr {

  private final static DebugSubsystem                  myDebug               = new DebugSubsystem(AutoDiscoveryTaskListMgr.class,
                                                                               "Debug setting for the Discovery task list");

  public static final int                              NO_EXPLICIT          = 0;
  public static final int                              CANCEL               = 1;
  public static final int                              CANCEL_KILL          = 2;

  public static final int                              ONE_EIGHTH_SECOND    = 125;
  public static final int                              ONE_QUARTER_SECOND   = 250;
  public static final int                              ONE_HALF_SECOND      = 500;
  public static final int                              ONE_SECOND           = 1000;
  public static final int                              ONE_MINUTE           = 60000;
  public static final int                              REFRESH_TIMER_INTERVAL  = 10 * ONE_SECOND;
  public static final int                              TIMEOUT_TIMER_INTERVAL  =  1 * ONE_MINUTE;

  private static final int                             NEW_TASK_BUTTON_INDEX      = 0;
  private static final int                             EDIT_TASK_BUTTON_INDEX     = 1;
  private static final int                             ENABLE_TASK_BUTTON_INDEX   = 2;
  private static final int                             DELETE_TASK_BUTTON_INDEX   = 3;
  private static final int                             RUN_NOW_TASK_BUTTON_INDEX  = 4;
  private static final int                             NUM_ALL_TASKS_BUTTONS      = 5;


  private MxLoginBean                                  myLoginBean           = null;
  private TaskClient                                   myTaskClient          = null;

  private MxTableController                            myTasksTableController= null;
  private MxDefaultTableSelectionModel                 myTasksSelectionModel = null;
  private MxTableView2                                 myTasksTableView      = null;

  private Timer                                        myRefreshTimer        = null;
  private Timer                                        myTimeoutTimer        = null;
  private boolean                                      myRecentActivity      = false;


  /** A repository for all auto discovery tasks **/
  private AutoDiscoveryTaskListHouse                   myTaskListHouse       = null;

  /** A parsed list of discovery tasks **/
  private DiscoveryListHandler                         myTaskList            = null;

  private AutoDiscoveryUiMessages                      myMessages            = new AutoDiscoveryUiMessages();
  private boolean                                      myTaskRefreshError    = false;
  private boolean                                      myDisplayErrorMessage = false;

  //object to synchronize on for thread safety when updating the task list
  private Object                                       mySyncObject          = new Object();


  private AutoDiscoveryResourceBundle                  myRB                  = null;
  private boolean                                        hasStoragePlugin      = false;
  /**
   ***********************************************************************************
   * Constructor which only stores the login bean.
   ***********************************************************************************
   **/

  public AutoDiscoveryTaskListMgr(MxLoginBean loginBean) {
    myLoginBean = loginBean;
  }


  /**
   * The selection model is limited to one row, which is what the index [0] lookups in the
   * selection code depend on.
   */
  public AutoDiscoveryTaskListMgr(boolean bStoragePlugin) {

    hasStoragePlugin = bStoragePlugin;

    // allocate and configure the user table's selection model
    myTasksSelectionModel = new MxDefaultTableSelectionModel();
    myTasksSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


    // allocate and configure the user table's view
    myTasksTableView = new MxTableView2();
    myTasksTableView.setId("ID_MY_DISCOVERY_LIST");
    myTasksTableView.setOnSelectionChange("mySelectionChanged");
    myTasksTableView.setUrlHandler("/mxportal/settings/AutoDiscoveryList.jsp");

    // allocate and configure the user table's controller
    myTasksTableController = new MxTableController();
    myTasksTableController.setSelectionModel(myTasksSelectionModel);
    myTasksTableController.setTableView(myTasksTableView);
  }

  /**
   ***********************************************************************************
   * Initializes the task list and starts the timers.
   * @param loginBean A reference to the MxLoginBean for this user.
   ***********************************************************************************
   **/
  public void initializeAllTasks( MxLoginBean loginBean, String taskToSelect ) {
    String METHOD_NAME = "AutoDiscoveryTaskListMgr::initializeAllTasks()";
    myDebug.enter(METHOD_NAME);

    // kill the timers if they exist for us
    killTimers();

    // clear any refresh error flags
    clearRefreshError();

    initialize(loginBean);

    // The house is rebuilt and the first snapshot taken under the same lock the refresh timer
    // uses, so a timer tick cannot see a half initialized list.
    synchronized (mySyncObject) {
      myTaskListHouse.initialize(myTasksTableController, myTasksSelectionModel, myLoginBean, taskToSelect );
      myTaskListHouse.start();
      myTaskList = myTaskListHouse.getUpdate(myTasksTableController, myTasksSelectionModel);
    }
    checkTimers();

    myDebug.exit(METHOD_NAME);
  }

  /**
   ***********************************************************************************
   * Cancels the refresh and timeout timers if they are running.
   ***********************************************************************************
   **/
  private void killTimers() {
    if (myRefreshTimer != null) {
      myRefreshTimer.cancel();
      myRefreshTimer = null;
    }
    if (myTimeoutTimer != null) {
      myTimeoutTimer.cancel();
      myTimeoutTimer = null;
    }
  }

  /**
   ***********************************************************************************
   * Clears the refresh error flags.
   ***********************************************************************************
   **/
  public void clearRefreshError() {
    myTaskRefreshError = false;
    myDisplayErrorMessage = false;
  }

  /**
   ***********************************************************************************
   * Takes the bean so we can get assoc info like locale and user, if not yet set.
   * @param loginBean A reference to the MxLoginBean for this user.
   ***********************************************************************************
   **/
  private void initialize(MxLoginBean loginBean) {
    String METHOD_NAME = "AutoDiscoveryTaskListMgr::initialize()";
    myDebug.enter(METHOD_NAME);
    // Runs only once per manager: a later call with a different bean does not replace the stored
    // bean, bundle, task house or task client. A bean already stored by the single argument
    // constructor is kept.
    if ( myTaskListHouse == null ) {
      if ( myLoginBean == null ) {
        myLoginBean = loginBean;
      }
      // Get the base name of the PCP Bundle for AD
      myRB = new AutoDiscoveryResourceBundle( myLoginBean.getLocale() );
      // Create our "hoard" of auto discovery tasks and tie it in
      myTaskListHouse = new AutoDiscoveryTaskListHouse(myLoginBean.getLocale(), hasStoragePlugin);

      myTaskClient = myLoginBean.getTaskClient();
    }
    myDebug.exit(METHOD_NAME);
  }


  /**
   ***********************************************************************************
   * Checks and creates the refresh and timout timers as needed
   ***********************************************************************************
   **/
  public void checkTimers() {
    // we have recent activity, we wont kill the timers. by setting this flag true
    myRecentActivity = true;
    // Start the refresh and timeout timers if they aren't already going
    if ( myRefreshTimer == null ) {  // no need to do both but bugs always find a way
      initTimers();
    }
  } // end checkTimers()


  /**
   ***********************************************************************************
   * Initializes the supporting timers
   ***********************************************************************************
   **/
  private void initTimers() {
    if ( myRefreshTimer == null ) {
      // Each Timer owns its own background thread; killTimers cancels and nulls both so that they
      // can be rebuilt by initTimers later.
      myRefreshTimer = new Timer();
      // The first run is one interval after scheduling, then every interval: 10 * 1000 = 10000 ms
      // for refresh and 1 * 60000 = 60000 ms for the idle check.
      myRefreshTimer.schedule( new DiscoveryRefreshTimer(this), REFRESH_TIMER_INTERVAL, REFRESH_TIMER_INTERVAL );
    }
    if ( myTimeoutTimer == null ) {
      myTimeoutTimer = new Timer();
      myTimeoutTimer.schedule( new DiscoveryIdleCheckTimer(this), TIMEOUT_TIMER_INTERVAL, TIMEOUT_TIMER_INTERVAL );
    }
  }


   /**
   ***********************************************************************************
   * To be called from the timeout timer.
   ***********************************************************************************
   **/
  protected void checkIdle() {
    String METHOD_NAME = "AutoDiscoveryTaskListMgr::checkIdle";
    myDebug.enter(METHOD_NAME);

    // The flag is set by checkTimers on every user action and cleared here, so the timers stop
    // only after a full idle check interval passes with no call to checkTimers; with a one minute
    // interval the refresh stops after one to two minutes of inactivity.
    if ( myRecentActivity ) {
      // we've had activity since the last idle check so set flag to check again next time
      myRecentActivity = false;
    } else {
      // no recent activity and we've timed out so kill the refresh timers
      killTimers();
    }
    myDebug.exit(METHOD_NAME);
  }


  /**
   ***********************************************************************************
   * Called from the refresh timer
   ***********************************************************************************
   **/
  protected void refreshData() {
    // The refresh timer thread calls this; after logout the timers keep firing until the idle
    // check cancels them, so each tick is skipped rather than querying the server.
    if ( myLoginBean != null && myLoginBean.isLoggedIn() ) {
      // Holds the lock for the check of the selected task, the house update and the swap of
      // myTaskList so that request threads that take the same lock see a consistent list.
      synchronized ( mySyncObject ) {
          refreshTasksInfo();
          myTaskListHouse.update();
          myTaskList = myTaskListHouse.getUpdate(myTasksTableController, myTasksSelectionModel);
      }
    } else {
      myDebug.finer( "AutoDiscoveryTaskListMgr::refreshData() - myLoginBean null or user logged out" );
    }
  }

  /**
   ***********************************************************************************
   * Reports an error and moves the selection if the selected task no longer exists.
   ***********************************************************************************
   **/
  private void refreshTasksInfo() {
    // Once a deleted task has been reported, no further checks run until clearRefreshError is
    // called, so the message is not overwritten by later ticks.
    if ( !myTaskRefreshError ) {
      if ( myTaskList.isTaskSelected() ) {
        // We currently have a selected task
        if ( !myTaskList.doesSelectedTaskStillExist() ) {
          String taskName = myTaskList.getSelectedTaskObject().getNameString();
          // error message type
          myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
          StringBuffer msg = new StringBuffer(myRB.getString("auto.list.error.taskDeleted"));
          msg.append(": ");
          msg.append(taskName);
          myMessages.setMessage(msg.toString());
          // Setting the flag here also stops this check from repeating on the next tick while the
          // message is waiting to be shown.
          myTaskRefreshError = true;

          // The selection is cleared and moved to a neighbouring row before the rebuild, so the
          // new snapshot is built with a row that still exists.
          myTaskList.clearSelection();
          selectPreviousTableRow(myTasksSelectionModel);

          myTaskListHouse.update();
          myTaskList = myTaskListHouse.getUpdate(myTasksTableController, myTasksSelectionModel);
        }
      }
    }
  }


  public void selectPreviousTableRow(MxDefaultTableSelectionModel tableModel) {
    // When a row is selected, the row above it becomes the target; with no selection the target is
    // row 0. If the selected row was the first one, the result is -1, so the code moves to row 1
    // (the row below) instead, e.g. a selection of 0 goes to 1 and a selection of 4 goes to 3.
    int[] indicesShim = tableModel.getSelectedIndicesShim();
    int indexShim = 0;
    if (indicesShim.length > 0)
      indexShim = indicesShim[0] - 1;
    // A result of -1 from the top row, or row 0 when nothing is selected, both end up here;
    // neither case is clamped to the table size.
    if (indexShim < 0)
      indexShim = 1;
    tableModel.setSelectedIndexShim(indexShim, true);
  }


  /**
   ***********************************************************************************
   * @return The manager for messages sent to the front end.
   ***********************************************************************************
   **/
  public AutoDiscoveryUiMessages getMessages() {
    return myMessages;
  }

  /**
   ***********************************************************************************
   * ONLY SHOULD BE USED TO CLEAR THE MESSAGES AFTER BEING DISPLAYED
   * Sets the message in the manager which will be sent to the front end.
   ***********************************************************************************
   **/
  public void setMessages( AutoDiscoveryUiMessages messages ) {
    myMessages = messages;
  }


  /**
   ***********************************************************************************
   * @return The number of displayed tasks in the table.
   ***********************************************************************************
   **/
  public int getNumTasks() {
    return myTaskList.numTasks();
  }

  public int getTotalNumTasks() {
    return myTaskListHouse.getTotalNumTasks();
  }


  /**
   ***********************************************************************************
   * @return The TableController for the discovery task list.
   ***********************************************************************************
   **/
  public MxTableController getTasksTableController() {
    return myTasksTableController;
  }
  /**
   ***********************************************************************************
   * @return The TableView for the discovery tasks
   ***********************************************************************************
   **/
  public MxTableView2 getTasksTableView() {
    return myTasksTableView;
  }



  /**
   ***********************************************************************************
   * @return The resource bundle for PCP.
   ***********************************************************************************
   **/
  public AutoDiscoveryResourceBundle getRB() {
    return myRB;
  }

  /**
   ***********************************************************************************
   * @return A boolean array where the following indices map the correct buttons:
   *
   * 0 - New button
   * 1 - Edit button
   * 2 - Enable/disable button
   * 3 - Delete button
   * 4 - Run Now button
   *
   ***********************************************************************************
   **/
  public boolean[] getButtonStateForSelectedTask() {
    // Java initialises boolean arrays to false, so with no selected task every button stays
    // disabled; the loop below sets them again explicitly.
    boolean [] mySelectedTaskButtonStates = new boolean[NUM_ALL_TASKS_BUTTONS];
    boolean enable = false;
    for ( int i = 0; i < NUM_ALL_TASKS_BUTTONS; i++ ) {
      mySelectedTaskButtonStates[i] = false;
    }
    if ( myTaskList.isTaskSelected() ) {
      // a task is selected so enable new, enable/disable and run now
      mySelectedTaskButtonStates[NEW_TASK_BUTTON_INDEX] = true;
      mySelectedTaskButtonStates[RUN_NOW_TASK_BUTTON_INDEX] = true;
      mySelectedTaskButtonStates[ENABLE_TASK_BUTTON_INDEX] = true;

      // need to check whether we can edit this task
      enable = myTaskList.isSelectedTaskOwnedByUser() ||
                   myLoginBean.getMxUser().hasPrivilege( MxSubjectPrivilege.TASK_MODIFICATION_PRIVILEGE );
      mySelectedTaskButtonStates[EDIT_TASK_BUTTON_INDEX] = enable;

      // need to check whether we can delete this task
      enable = myTaskList.isSelectedTaskSystemDefined();
      mySelectedTaskButtonStates[DELETE_TASK_BUTTON_INDEX] = enable;



    }
    return mySelectedTaskButtonStates;
  }


  /**
   ***********************************************************************************
   * @return True if we were able to select the desired task; false otherwise.
   ***********************************************************************************
   **/
  public synchronized boolean selectTask( String taskID ) {
    boolean success = false;
    MxObjectID taskToSelect = new MxObjectID( new MxGUID(taskID) );
    List tasks = myTaskList.getAllTaskData();
    DiscoveryTaskData data = null;
    for ( int i = 0; i < tasks.size(); i++ ) {
      data = (DiscoveryTaskData)tasks.get(i);
      // The list model and the table selection model are both set to the same index so that they
      // stay aligned; false is returned when no task matches the ID.
      if ( taskToSelect.equals( data.getTaskID() ) ) {
        myTaskList.selectTask( i );
        myTasksSelectionModel.setSelectedIndex( i, true );
        success = true;
        break;
      }
    }

    return success;
  }


  /**
   ***********************************************************************************
   * Tries to select a task based on the last selection made in the table.
   * @return True if we were able to select a task; false otherwise.
   ***********************************************************************************
   **/
  public boolean selectTask() {
    String METHOD_NAME = "AutoDiscoveryTaskListMgr::selectTask()";
    myDebug.enter(METHOD_NAME);
    boolean success = false;
    synchronized (mySyncObject) {
      // An empty list clears any stale selection; a non empty list with no selected row leaves the
      // current selection as it is and returns false.
      if (myTaskList.numTasks() > 0) {
        int [] indices = myTasksSelectionModel.getSelectedIndices();
        if (indices.length > 0) {
          myTaskList.selectTask(indices[0]);
          success = true;
        }
      } else {
        myTaskList.clearSelection();
      }
    }
    myDebug.exit(METHOD_NAME);
    return success;
  }



  /**
   ***********************************************************************************
   * @return True if an error occurred in refreshing the tasks
   ***********************************************************************************
   **/
  public boolean getTaskRefreshError() {
    return myTaskRefreshError;
  }


  /**
   ***********************************************************************************
   * @return True if an error message was already displayed to the user
   ***********************************************************************************
   **/
  public boolean getDisplayError() {
    return myDisplayErrorMessage;
  }


  /**
   ***********************************************************************************
   * Returns true if the proper credentials have been set up for the tool.
   ***********************************************************************************
   **/
  private boolean authorizeTask( TaskObject taskObj, String user ) {
    boolean success = true;
    MxRunnableTask runnable = null;

    // we assume system defined tasks are always authorized
    if ( taskObj.getIsSystemDefined() ) return true;

    try {
      runnable = MxRunnableTaskFactory.getInstance( taskObj );
    } catch (Throwable e) {
      success = false;
    }

    if ( success ) {
      try {
        // A null user previews for the current session; otherwise the preview is done for the user
        // with that name.
        if ( user == null ) {
          myTaskClient.previewTool( runnable );
        } else {
          MxUserName userName = new MxUserName( user );
          myTaskClient.previewToolForUser( runnable, userName );
        }
      } catch (Throwable e) {
        // not authorized

        success = false;
      }
    }

    return success;
  }


  /**
   ***********************************************************************************
   * Sends a message to the client to run this task NOW.
   ***********************************************************************************
   **/
  public  boolean runTaskNow()
    throws MxInvalidTransactionException,
           UndefinedTaskException,
           MxFailedAuthenticationException,
           EmptyQueryResultsException,
           MxInvalidRunnableTaskException,
           MxUndefinedToolException,
           MxObjectPersistenceException {
    String METHOD_NAME = "AutoDiscoveryTaskListMgr::runTaskNow()";
    myDebug.enter(METHOD_NAME);
    // success is never set to true, so this method returns false both when it is refused and after
    // the task has been run.
    boolean success = false;
    TaskObject taskObj = myTaskList.getSelectedTaskObject();
    if ( !authorizeTask( taskObj, null ) ) {
      // error message type
      myMessages.setMessageType( MxTaskAndJobMessages.MSG_TYPE_ERROR );
      myMessages.setMessage( myRB.getString("NO_AUTH_ERROR_1") );
      return success;
    }

    // Authorized - just run it
    myTaskClient.manuallyRunTask(myTaskList.getSelectedTaskData().getTaskID());

    synchronized (mySyncObject) {
      myTaskListHouse.update();
      myTaskList = myTaskListHouse.getUpdate(myTasksTableController, myTasksSelectionModel);
    }

    myDebug.exit(METHOD_NAME);
    return success;
  } // end runTaskNow()


  /**
   ***********************************************************************************
   * Sends a message to the client to delete this task.
   ***********************************************************************************
   **/
  public boolean deleteTask() {
    String METHOD_NAME = "deleteTask()";
    myDebug.enter( METHOD_NAME );
    boolean success = false;

    // Get the objectID for this task
    MxObjectID taskID = myTaskList.getSelectedTaskObject().getObjectID();

    // Make sure its not a system defined tool (we don't allow deleting of those)
    if ( !getSelectedTaskObject().getIsSystemDefined() ) {

      try {
        // Send message to the client to delete the task.
        myTaskClient.deleteTask( taskID );
        success = true;
      } catch ( UndefinedTaskException ex ) {
        //ignore this because the task doesn't even exist

      } catch (Throwable e) {

        // error message type
        myMessages.setMessageType( MxTaskAndJobMessages.MSG_TYPE_ERROR );
        myMessages.setMessage( myRB.getString( "auto.list.error.cannotDeleteTask" ) );
      }
    }

    if (success) {
      synchronized (mySyncObject) {
        // Since task has been removed, no selection is valid
        myTaskList.clearSelection();

        // Need to rebuild the table model after the task was deleted
        if ( myTaskListHouse.getTotalNumTasks() == 0 ) {
          // The deleted task was the last one
          myTaskList = myTaskListHouse.initialize(myTasksTableController, myTasksSelectionModel, myLoginBean, null);
          myTaskListHouse.start();

        } else {
          // Moves the selection to the row above the deleted one, or to row 1 if the deleted row
          // was the first.
          selectPreviousTableRow();

          myTaskListHouse.update();
          myTaskList = myTaskListHouse.getUpdate(myTasksTableController, myTasksSelectionModel);
        }
      }
    }
    myDebug.exit( METHOD_NAME );
    return success;
  } // end deleteTask()


  /**
   ***********************************************************************************
   * Toggles the enabled state of the selected task's schedule.
   * @return An empty string on success; otherwise the resource key of the error.
   ***********************************************************************************
   **/
  public String enableDisableTask() {
    String result = "";

    try {

      TaskObject task = myTaskList.getSelectedTaskObject();
      ScheduleObject s = task.getSchedule();

      // Inverts the schedule's disabled flag and saves the whole task back through the client; the
      // list is rebuilt only when the save succeeds.
      if (s.getScheduleIsDisabled()) {
        s.setScheduleIsDisabled(false);
      } else {
        s.setScheduleIsDisabled(true);
      }
      task.setSchedule(s);
      myTaskClient.modifyScheduledTask( task );

      // changed the task->need to rebuild the list
      myTaskListHouse.update();
      myTaskList = myTaskListHouse.getUpdate( myTasksTableController, myTasksSelectionModel );

    } catch (UndefinedTaskException ex) {
      myDebug.exception(ex);
      myDebug.error("[AutoDiscoveryList] enableDisableDiscoveryTask: {0}" + ex);
      result="auto.list.error.undefinedTask";
    } catch (MxUndefinedUserException ex) {
      myDebug.exception(ex);
      myDebug.error("[AutoDiscoveryList] enableDisableDiscoveryTask: {0}" + ex);
      result="auto.list.error.undefinedUser";
    } catch (MxFailedAuthenticationException ex) {
      myDebug.exception(ex);
      myDebug.error("[AutoDiscoveryList] enableDisableDiscoveryTask: {0}" + ex);
      result="auto.list.error.failedAuth";
    } catch (MxUndefinedToolException ex) {
      myDebug.exception(ex);
      myDebug.error("[AutoDiscoveryList] enableDisableDiscoveryTask: {0}" + ex);
      result="auto.list.error.undefinedTool";
    } catch (MxObjectPersistenceException ex) {
      myDebug.exception(ex);
      myDebug.error("[AutoDiscoveryList] enableDisableDiscoveryTask: {0}" + ex);
      result="auto.list.error.objectPersistence";
    } catch (MxInvalidTransactionException ex) {
      myDebug.exception(ex);
      myDebug.error("[AutoDiscoveryList] enableDisableDiscoveryTask: {0}" + ex);
      result="auto.list.error.isDefault.failedTransaction.2";
    }catch (Exception ex) {
      myDebug.exception(ex);
      myDebug.error("[AutoDiscoveryList] enableDisableDiscoveryTask: {0}" + ex);
      result="auto.list.error.undefinedTask";
    }
    return result;
  }


  /**
   * Same rule as the public overload, applied to this manager's own selection model: previous row,
   * or row 1 when stepping back would go below zero.
   */
  private void selectPreviousTableRow() {

    int[] indicesShim = myTasksSelectionModel.getSelectedIndicesShim();
    int indexShim = 0;
    if (indicesShim.length > 0) {
      indexShim = indicesShim[0] - 1;
    }
    if (indexShim < 0) {
      indexShim = 1;
    }
    myTasksSelectionModel.setSelectedIndexShim(indexShim, true);
  }

  /**
   ***********************************************************************************
   * Checks if the selected task is disabled
   ***********************************************************************************
   **/
  public boolean isSelectedTaskDisabled() {
    // This throws if no task is selected; unlike the name and ID getters, there is no null check
    // here.
    boolean taskIsDisabled = myTaskList.getSelectedTaskObject().getSchedule().getScheduleIsDisabled();
    myDebug.finest("[AutoDiscoveryTaskListMgr] isSelectedTaskDisabled() returning: {0}", new Boolean(taskIsDisabled));
    return taskIsDisabled;
  }


  /**
   ***********************************************************************************
   * @return The selected discovery task's name; if there is no selected task,
   * returns an empty string.
   ***********************************************************************************
   **/
  public String getSelectedTaskName() {
    TaskObject taskObj = myTaskList.getSelectedTaskObject();
    // An empty string stands for no selection, so callers cannot tell that apart from a task whose
    // name is empty.
    return ( taskObj == null ? "" : taskObj.getNameString() );
  }


  /**
   ***********************************************************************************
   * @return The selected discovery task's unique ID; if there is no selected task,
   * returns an empty string.
   ***********************************************************************************
   **/
  public String getSelectedTaskID() {
    TaskObject taskObj = myTaskList.getSelectedTaskObject();
    return ( taskObj == null ? "" : taskObj.getObjectID().toString() );
  }

  /**
   ***********************************************************************************
   * @return The selected discovery task object; if there is no selected task,
   * returns null.
   ***********************************************************************************
   **/
  protected TaskObject getSelectedTaskObject() {
    return myTaskList.getSelectedTaskObject();
  }

  public MxDefaultTableSelectionModel getMyTasksSelectionModel() {
    return myTasksSelectionModel;
  }

} // end class AutoDiscoveryTaskListMgr
