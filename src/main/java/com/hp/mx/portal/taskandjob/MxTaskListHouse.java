package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.html.table.MxTableSortingModel;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * MxTaskListHouse maintains the MxTaskList of the All Tasks page and coordinates it with the
 * table: it lists the scheduled tasks whose tools are visible, keeps the rows up to date on
 * each refresh and keeps the user's selection (and sort) across refreshes.
 */
public class MxTaskListHouse extends MxListHouse
{
    private static final DebugSubsystem myDebug = new DebugSubsystem(MxTaskListHouse.class, "");

    private MxTaskList myTaskList = null;
    /**
     * This is the task asked for at initialize. It takes priority over name matching until the
     * first getUpdate clears it.
     */
    private MxObjectID myTaskToSelect = null;

    public MxTaskListHouse(Locale locale)
    {
        super(locale);
    }

    /** The visible scheduled tasks (TaskObject). */
    private List getTasks()
    {
        List tasks = new Vector();
        try
        {
            List all = myTaskClient.getScheduledTaskList();
            for (int i = 0; i < all.size(); i++)
            {
                TaskObject task = (TaskObject) all.get(i);
                // Tasks without a tool, or whose tool is not visible, are never listed.
                if (task.getMxTool() != null && task.getMxTool().getVisible())
                    tasks.add(task);
            }
        }
        catch (Throwable e)
        {
            // A failed fetch yields an empty list, which updateTable then treats as every task
            // being gone.
            myDebug.error("getScheduledTaskList() failed: " + e);
        }
        return tasks;
    }

    protected void updateTable()
    {
        final String METHOD_NAME = "updateTable()";
        myDebug.enter(METHOD_NAME);
        myNewItems = getTasks();
        // Update the kept rows and remove the gone ones first, then add the new ones.
        for (int i = 0; i < myItems.size(); i++)
        {
            TaskObject task = (TaskObject) myItems.get(i);
            TaskObject fresh = findTask(myNewItems, task.getObjectID());
            if (fresh != null)
                myTaskList.updateTask(fresh);
            else
                myRowsToDelete.add(task);
        }
        // Removing through the task list also drops the selection when the removed task was
        // selected.
        for (int i = 0; i < myRowsToDelete.size(); i++)
            myTaskList.removeTask((TaskObject) myRowsToDelete.get(i));
        myRowsToDelete.clear();
        for (int i = 0; i < myNewItems.size(); i++)
        {
            TaskObject task = (TaskObject) myNewItems.get(i);
            // A task is new only if its id was not in the previous list. Kept tasks were already
            // updated above.
            if (findTask(myItems, task.getObjectID()) == null)
                myTaskList.addTask(task);
        }
        // The fresh list becomes the baseline for the next refresh.
        myItems = myNewItems;
        myNewItems = new Vector();
        myDebug.exit(METHOD_NAME);
    }

    private static TaskObject findTask(List tasks, MxObjectID id)
    {
        for (int i = 0; i < tasks.size(); i++)
            if (((TaskObject) tasks.get(i)).getObjectID().equals(id))
                return (TaskObject) tasks.get(i);
        return null;
    }

    protected void populateTable()
    {
        // This starts over: the task list and its selection are emptied before the tasks are added
        // again.
        myTaskList.clear();
        myItems = getTasks();
        myNewItems = new Vector();
        for (int i = 0; i < myItems.size(); i++)
            myTaskList.addTask((TaskObject) myItems.get(i));
    }

    /**
     * Rebuilds the table model from the task list; returns the row to select: the task asked
     * for at initialize, else the row whose name matches rowMatch, else -1.
     */
    private int populateNewTableModel(List tasks, MxTaskAndJobTableModel tableModel, String rowMatch)
    {
        int row = -1;
        tableModel.clearData();
        for (int i = 0; i < tasks.size(); i++)
        {
            MxTaskData taskData = (MxTaskData) tasks.get(i);
            List tableRow = taskData.getTaskTableEntry();
            // While a task to select is pending, name matching is skipped. If that task is not
            // listed, the result is -1.
            if (myTaskToSelect != null)
            {
                if (myTaskToSelect.equals(taskData.getTaskID()))
                    row = i;
            }
            else if (tableRow.size() > 0 && tableRow.get(0).toString().equals(rowMatch))
                row = i;
            tableModel.addRow(tableRow);
        }
        tableModel.fireTableDataChanged();
        return row;
    }

    /** Refreshes the table from the task list, keeping its sort and the selected task. */
    public MxTaskList getUpdate(MxTableController tableController, MxDefaultTableSelectionModel selectionModel)
    {
        final String METHOD_NAME = "getUpdate()";
        myDebug.enter(METHOD_NAME);
        // Only the first selected row is carried over.
        int[] indices = selectionModel.getSelectedIndices();
        int row = indices.length > 0 ? indices[0] : -1;
        // initialize installs the sorting model, so it must run before getUpdate, or this
        // dereferences null.
        MxTableSortingModel sort = tableController.getSortingModelOrNull();
        int sortColumn = sort.getTableSortCol();
        boolean sortUp = sort.getTableSortUp();
        // The rows are rebuilt, so the selection is remembered by the text of the old row's first
        // column.
        String rowMatch = getSelectedRowToMatch(myTableModel, row, 0);
        row = populateNewTableModel(myTaskList.getAllTaskData(), myTableModel, rowMatch);
        // The pending task is used once. Later refreshes match by name.
        myTaskToSelect = null;
        // The saved sort column and direction are reapplied to the rebuilt rows.
        sort.sortTable(sortColumn, sortUp);
        if (row != -1)
        {
            selectionModel.setSelectedIndex(row, true);
            myTaskList.selectTask(row);
        }
        else
        {
            // With no match the first row is tried. The selection is then read back, because an
            // empty table may leave nothing selected.
            selectionModel.setSelectedIndexShim(0, true);
            int[] selected = selectionModel.getSelectedIndices();
            if (selected.length > 0)
                myTaskList.selectTask(selected[0]);
            else
                myTaskList.clearSelection();
        }
        myDebug.exit(METHOD_NAME);
        return myTaskList;
    }

    /** Number of tasks listed (before the table is filled: of the tasks on the server). */
    public int getTotalNumTasks()
    {
        return myItems != null ? myItems.size() : getTasks().size();
    }

    /**
     * Sets the house up for a user and a table: a new task list and table model (name, tool,
     * last run, schedule), sorted by name.
     *
     * @param taskToSelect the GUID of the task to select first, or null
     */
    public MxTaskList initialize(MxTableController tableController, MxDefaultTableSelectionModel selectionModel,
                                 MxLoginBean user, String taskToSelect)
    {
        final String METHOD_NAME = "initialize()";
        myDebug.enter(METHOD_NAME);
        super.initialize(user);
        // The GUID string is wrapped in an MxObjectID so that it compares equal to MxTaskData's
        // task ids.
        myTaskToSelect = taskToSelect == null ? null : new MxObjectID(new MxGUID(taskToSelect));
        myTaskList = new MxTaskList(myUser);
        // Any selection left from a previous table is cleared.
        selectionModel.setAllIndicesSelected(false);
        List cols = new Vector();
        cols.add(myRB.getString("NAME"));
        cols.add(myRB.getString("TOOL"));
        cols.add(myRB.getString("LAST_RUN"));
        cols.add(myRB.getString("SCHEDULE"));
        // The first column holds the name, which is the column getUpdate matches the selection by.
        myTableModel = new MxTaskAndJobTableModel(cols);
        tableController.setTableModelWithSorting(myTableModel);
        // The initial sort is by name, ascending.
        tableController.getSortingModelOrNull().sortTable(0, true);
        myDebug.exit(METHOD_NAME);
        return myTaskList;
    }
}
