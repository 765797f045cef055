package com.hp.mx.portal.discovery;

import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Vector;

/**
 * Primarily for tracking the selected task for
 * removal and task manipulation.
 * Can clear selected task.
 *
 */
public class DiscoveryListHandler
{
    /**
     * Keeps the discovery task rows and the one selected task for a single logged-in user.
     */
    protected static final DebugSubsystem myDebug = new DebugSubsystem(DiscoveryListHandler.class, "AutoDiscoveryList");
    private MxLoginBean myUser = null;
    private DiscoveryTaskData mySelectedTask = null;
    private TaskClient myTaskClient = null;

    public static final int INDEX_NOT_SET = -1;
    public static final int LAST_RUN_COL_IDX = 1;
    
    /*
     * == Cache for table data  ==
     */
    protected int myIndex = INDEX_NOT_SET;

    /**
     * Vector keeps each add and remove synchronized; loops over size() and get() are still not
     * atomic as a whole.
     */
    protected List myItems = new Vector();

    /*
     * == Miscellaneous ==
     */
    protected AutoDiscoveryResourceBundle myRB = null;
    
    
    //----------------------------------------------------------------------
    //----------------------------------------------------------------------
    //     Constructor
    //----------------------------------------------------------------------
    //----------------------------------------------------------------------
    
    /**
     * Instantiates empty object
     * @param loginBean the logged in user
     */
    public DiscoveryListHandler(MxLoginBean loginBean)
    {
        myRB = new AutoDiscoveryResourceBundle(loginBean.getLocale());
        myUser = loginBean;
        myTaskClient = myUser.getTaskClient();
    } 
    
    /** 
    * Returns the list for the cache of the tree
    */
    public List getAllTaskData()
    {
        return myItems;
    }
    
    public void setAllTaskData(List taskData)
    {
        // Replaces the list reference itself, so the caller and this handler share the same list
        // afterwards.
        myItems = taskData;
    }    
    
    /**
     * Return true if one of the scheduled tasks on this list is selected
     * @return true for a selected scheduled task, false otherwise
     */
    public boolean isTaskSelected() 
    {
        return (mySelectedTask != null); 
    }
    
    /**
     * Returns the selected scheduled task (null if no scheduled task is selected)
     * @return selected scheduled task
     */
    public DiscoveryTaskData getSelectedTaskData() 
    { 
        return mySelectedTask;
    }
	
	/**
	 * Returns the selected Task object
	 * @return selected task object
	 */
    public TaskObject getSelectedTaskObject()
    {
        return (mySelectedTask == null) ? null : mySelectedTask.getTaskObject();
    }

    public void addTask(TaskObject taskObj, boolean bStoragePlugin)
    {
        // verify that we don't have this object. It is possible that we missed
        // a remove, and a subsequent object was created with the same id.
        for(int i = 0; i<myItems.size(); i++){
            DiscoveryTaskData data = (DiscoveryTaskData)myItems.get(i);
            // Duplicates are matched with TaskObject.equals, so adding the same task twice keeps
            // one row.
            if(data.getTaskObject().equals(taskObj)){
                return;
            }
        }
        myItems.add(new DiscoveryTaskData(taskObj, myUser, bStoragePlugin));
    }
    
    public void updateTask(TaskObject taskObj)
    {
        // first see if we have one in the list
        DiscoveryTaskData taskData = null;
        // Does nothing when the task is not in the list; it is not added.
        for(int i = 0; i<myItems.size(); i++){
            taskData = (DiscoveryTaskData)myItems.get(i);
            if(taskData.getTaskObject().equals(taskObj)){
                taskData.updateTaskData(taskObj);
                break;
            }
        }
    }
    
    public void removeTask(TaskObject taskObj)
    {
        // loop through the items until we find the task with the same object.
        for(int i = 0; i<myItems.size(); i++){
            DiscoveryTaskData taskData = (DiscoveryTaskData)myItems.get(i);
            
            if(taskData.getTaskObject().equals(taskObj)){
                // check to see if we are currently selected
                if(taskData.equals(mySelectedTask)){
                    clearSelection();
                }
                myItems.remove(taskData);
                break;
            }
        }
    }
    
    public void clear()
    {
        myItems.clear();
        clearSelection();
    }
  
    public void clearSelection()
    {
        mySelectedTask = null;
    }
    
    /**
     * If a task is selected ask the task client whether the selected task has been deleted
     * @return true if no task is selected or the selected task can still be retrieved.
     */
    public boolean doesSelectedTaskStillExist()
    {
        boolean ret = true;
        if (isTaskSelected()) {
            try {
                // Only whether getTask throws matters; any Throwable means the selected task is
                // treated as deleted.
                myTaskClient.getTask(mySelectedTask.getTaskID());
            } catch (Throwable e) {
                ret = false;
            }
        }
        return ret;
    }
    
    
    /**
     * Selects row in tree
     * @param row row to select
     * @return true for a selected row, false otherwise
     */
    public boolean selectTask(int row)
    {
        boolean success = true;
        try {
            // An out-of-range row throws from get(); the selection is then cleared and myIndex
            // keeps its old value.
            mySelectedTask = (DiscoveryTaskData)myItems.get(row);
        } catch (Throwable e) {
            mySelectedTask = null;  
            success = false;
            clearSelection();
        }
        
        if (success) {
            myIndex = row;
        }
        return success;
    }

    
    public boolean isSelectedTaskDisabled()
    {
        if (!isTaskSelected()) {
            return false;
        }
        boolean taskDisabled = mySelectedTask.getTaskObject().getSchedule().getScheduleIsDisabled();
        myDebug.finer("[DiscoveryListHandler] isSelectedTaskRunning() returning: {0}", Boolean.valueOf(taskDisabled));
        return (taskDisabled);
    }

    public boolean isSelectedTaskOwnedByUser()
    {
        if (!isTaskSelected()) {
            return false;
        }
        boolean isTaskOwner = true;
        TaskObject taskObj = mySelectedTask.getTaskObject();
        // A null task owner throws a NullPointerException here.
        if (!taskObj.getTaskOwner().equals(myUser.getMxUser().getNameString())) {
            isTaskOwner = false;
        }

        return (isTaskOwner);
    }
    
    /**
     * Returns if the user can remove a task.
     * System defined tasks cannot be removed.
     * @return true if allowed to delete, false otherwise
     */
    public boolean isSelectedTaskSystemDefined()
    {
        if (!isTaskSelected()) {
            return false;
        }
        // Despite its name, the method returns false for a system-defined task and true otherwise,
        // so true means the task may be deleted.
        boolean taskDeletable = true;
        TaskObject taskObj = mySelectedTask.getTaskObject();
        if ((taskObj != null) && (taskObj.getIsSystemDefined())) {
            taskDeletable = false;
        }
        return (taskDeletable);
    }
    
    /**
     * @return the number of tasks in the list
     */
    public int numTasks()
    {
        return myItems.size();
    }
}
