package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.List;
import java.util.Vector;

/** 
 * Helper class to hold information about a task together with the ids
 * of its jobs and its formatted table line.
 */

public class MxTaskData {
    private MxJobClient myJobClient = null;
    private MxLoginBean myUser = null;
    private TaskObject myTask = null;
    private MxObjectID myTaskID = null;
    private List myJobIDs = new Vector();
    private MxTaskTableEntry myTaskTableEntry = null;

    /**
     * Fetches the job ids before formatting, because the table line is built from them.
     */
    public MxTaskData(TaskObject taskObj, MxLoginBean user) {
        initialize(taskObj, user);
        getJobIDs();
        myTaskTableEntry.formatTaskTableLine(myTask, myJobIDs);
    }

    public MxTaskData(MxTaskData taskData) {
        initialize(taskData.myTask, taskData.myUser);
        // Shares the job id list and the formatted line with the source instead of copying them.
        myJobIDs = taskData.myJobIDs;
        myTaskTableEntry.myTableEntry = taskData.myTaskTableEntry.myTableEntry;
    }

    /**
     * Equality is by task object id only; hashCode is not overridden, so hashed collections will
     * not treat equal instances as one.
     */
    public boolean equals(Object o) {
        if ((o != null) && (o instanceof MxTaskData)) {
            MxTaskData other = (MxTaskData)o;
            // Throws NullPointerException if the other instance has no task id.
            if (other.myTaskID.equals(myTaskID)) {
                return true;
            }
        }
        return false;
    }

    private void initialize(TaskObject taskObj, MxLoginBean user) {
        myUser = user;
        myTask = taskObj;
        // The task must not be null, and the user must not be null when the job client is read.
        myTaskID = myTask.getObjectID();

        myJobClient = myUser.getJobClient();
        myTaskTableEntry = new MxTaskTableEntry(myUser);
    }

    /** 
     * Retrieves the list of all currently available job ids associated with the task.
     */
    private void getJobIDs() {
        // Without a task id the previous job id list is kept.
        if (myTaskID == null) return;

        try {
            myJobIDs = myJobClient.getJobIDListForTask(myTaskID);
        } catch (Throwable e) {
            myJobIDs = new Vector();
        }
    }

    /** 
     * Returns the list of job ids associated with the task
     *  @return the List of job ids
     */
    public List getJobIDList() {
        return myJobIDs;
    }

    /** 
     * Refresh the tasks data
     */
    public void refreshTaskData() {
        // Only the job ids are refreshed; the table line still reflects the old list until
        // updateTaskData runs.
        getJobIDs();
    }

    /** 
     * Update the tasks data
     * @param taskObj the task object
     */
    public void updateTaskData(TaskObject taskObj) {
        myTask = taskObj;
        myTaskID = myTask.getObjectID();
        getJobIDs();
        myTaskTableEntry.formatTaskTableLine(myTask, myJobIDs);
    }

    /** 
     * Get the table line for the task (in list format)
     * @return the task table line
     */
    public List getTaskTableEntry() {
        return myTaskTableEntry.getTaskTableLine();
    }

    /** 
     * Get the datamodel TaskObject
     * @return the datamodel TaskObject
     */
    public TaskObject getTaskObject() {
        return myTask;
    }

    /** 
     * Get the TaskObject's object id
     * @return the TaskObject's object id
     */
    public MxObjectID getTaskID() {
        return myTaskID;
    }

}
