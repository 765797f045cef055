package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Vector;

/**
 * The tasks of the task table (MxTaskData, in the order of the table's model) and the one
 * the user selected, with the checks the task buttons need and the details of the selected
 * task.
 */
public class MxTaskList
{
    private static final DebugSubsystem myDebug = new DebugSubsystem(MxTaskList.class, "");

    private MxLoginBean myUser;
    private TaskClient myTaskClient;
    /**
     * Element i is row i of the table's model as it was filled, and selectTask relies on that
     * order.
     */
    private List myItems = new Vector();
    private MxTaskData mySelectedTask = null;

    public MxTaskList(MxLoginBean user)
    {
        myUser = user;
        myTaskClient = user.getTaskClient();
    }

    public List getAllTaskData()
    {
        return myItems;
    }

    public int numTasks()
    {
        return myItems.size();
    }

    /** Adds a task unless it is already in the list. */
    public void addTask(TaskObject taskObj)
    {
        // Tasks are matched by id, so adding a known task again keeps the existing MxTaskData.
        if (findTask(taskObj) < 0)
            myItems.add(new MxTaskData(taskObj, myUser));
    }

    public void updateTask(TaskObject taskObj)
    {
        int i = findTask(taskObj);
        // A task that is not in the list is ignored, not added.
        if (i >= 0)
            ((MxTaskData) myItems.get(i)).updateTaskData(taskObj);
    }

    /** Removes a task, and the selection when it was the selected one. */
    public void removeTask(TaskObject taskObj)
    {
        int i = findTask(taskObj);
        if (i < 0)
            return;
        // The selection is dropped first so that it never refers to a task that is gone from the
        // list.
        if (myItems.get(i).equals(mySelectedTask))
            clearSelection();
        myItems.remove(i);
    }

    private int findTask(TaskObject taskObj)
    {
        for (int i = 0; i < myItems.size(); i++)
            if (((MxTaskData) myItems.get(i)).getTaskID().equals(taskObj.getObjectID()))
                return i;
        return -1;
    }

    public void clear()
    {
        myItems.clear();
        // Emptying the list also drops the selection, since the selected task is no longer in it.
        clearSelection();
    }

    public void clearSelection()
    {
        mySelectedTask = null;
    }

    /** Selects the task of a row of the table's model; false (and no selection) for no such row. */
    public boolean selectTask(int row)
    {
        if (row < 0 || row >= myItems.size())
        {
            clearSelection();
            return false;
        }
        mySelectedTask = (MxTaskData) myItems.get(row);
        return true;
    }

    public boolean isTaskSelected()
    {
        return mySelectedTask != null;
    }

    public MxTaskData getSelectedTaskData()
    {
        return mySelectedTask;
    }

    public TaskObject getSelectedTaskObject()
    {
        return mySelectedTask == null ? null : mySelectedTask.getTaskObject();
    }

    /** False when the selected task has been deleted; true without a selection. */
    public boolean doesSelectedTaskStillExist()
    {
        if (mySelectedTask == null)
            return true;
        try
        {
            // Any failure of the lookup, not only a missing task, is answered as deleted.
            return myTaskClient.getTask(mySelectedTask.getTaskID()) != null;
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    /** True while a job of the selected task runs. */
    public boolean isSelectedTaskRunning()
    {
        if (mySelectedTask == null)
            return false;
        mySelectedTask.refreshTaskData();
        List jobIDs = mySelectedTask.getJobIDList();
        for (int i = 0; i < jobIDs.size(); i++)
        {
            try
            {
                // The first job that is not done answers true. A job whose check throws is logged
                // and treated as not running.
                if (!myUser.getJobClient().isJobDone(jobIDs.get(i).toString()))
                    return true;
            }
            catch (Throwable e)
            {
                myDebug.log(10, "isJobDone failed: " + e);
            }
        }
        return false;
    }

    public boolean isSelectedTaskDisabled()
    {
        TaskObject task = getSelectedTaskObject();
        // A task without a schedule counts as enabled.
        return task != null && task.getSchedule() != null && task.getSchedule().getScheduleIsDisabled();
    }

    /** True when the selected task runs on the systems a query (criteria) finds. */
    public boolean isSelectedTaskCriteriaDriven()
    {
        TaskObject task = getSelectedTaskObject();
        // A query id of 0 or less means the task has fixed targets.
        return task != null && task.getQueryId() > 0;
    }

    public boolean isSelectedTaskOwnedByUser()
    {
        TaskObject task = getSelectedTaskObject();
        // The owner must equal the user's name string exactly. A task without an owner is
        // nobody's.
        return task != null && task.getTaskOwner() != null
                && task.getTaskOwner().equals(myUser.getMxUser().getNameString());
    }

    /**
     * True when the selected task is the user's to delete: it is selected and not defined by
     * the system.
     */
    public boolean isSelectedTaskSystemDefined()
    {
        TaskObject task = getSelectedTaskObject();
        return task != null && !task.getIsSystemDefined();
    }

    /** Writes the details of the selected task as an HTML table. */
    public void dumpSelectedTaskResultInfo(Writer out)
    {
        TaskObject task = getSelectedTaskObject();
        if (task == null)
            return;
        MxTaskAndJobResourceBundle rb = new MxTaskAndJobResourceBundle(myUser.getLocale());
        MxTaskResultInfo info = new MxTaskResultInfo(myUser);
        // The info has to be initialized from the task before any of its getters are read.
        info.initTaskResultInfo(task);
        String[][] rows = {
            {rb.getString("NAME"), MxHtmlUtil.encodeHtmlEntities(info.getTaskName())},
            {rb.getString("TOOL"), MxHtmlUtil.encodeHtmlEntities(info.getToolName())},
            {rb.getString("TARGETS"), info.getTarget(MxTaskResultInfo.TARGET_LIST)},
            {rb.getString("SCHEDULE"), info.getSchedule()},
            {rb.getString("NEXT_RUN"), MxHtmlUtil.encodeHtmlEntities(info.getNextRun())},
            {rb.getString("TASK_OWNER"), MxHtmlUtil.encodeHtmlEntities(info.getOwner())},
            {rb.getString("LAST_MODIFIED"), MxHtmlUtil.encodeHtmlEntities(info.getLastModified())},
            {rb.getString("COMMAND"), MxHtmlUtil.encodeHtmlEntities(info.getCommand())}};
        StringBuffer buf = new StringBuffer("<table class='propertyTable' border='0' cellpadding='2' cellspacing='0'>\n");
        for (int i = 0; i < rows.length; i++)
        {
            // Rows whose value is null or empty are left out, so the table shows only the details
            // this task has.
            if (rows[i][1] == null || rows[i][1].length() == 0)
                continue;
            buf.append("<tr><td class='propertyName'>").append(MxHtmlUtil.encodeHtmlEntities(rows[i][0]))
               .append("</td><td class='propertyValue'>").append(rows[i][1]).append("</td></tr>\n");
        }
        buf.append("</table>\n");
        // A write failure is only logged, and the caller gets no exception.
        try
        {
            out.write(buf.toString());
        }
        catch (IOException e)
        {
            myDebug.exception(e);
        }
    }
}
