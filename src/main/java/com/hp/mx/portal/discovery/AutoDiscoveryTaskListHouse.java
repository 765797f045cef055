package com.hp.mx.portal.discovery;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.TaskFilter;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.html.table.MxTableSortingModel;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AutoDiscoveryTaskListHouse extends DiscoveryListHouse
{
	private static final DebugSubsystem myDebug =
	new DebugSubsystem( AutoDiscoveryTaskListHouse.class,
						"");
	/**
	 * Owns the per-row task data; stays null until initialize() runs, so selectTask(),
	 * updateTable() and getUpdate() must not be called before it.
	 */
	private DiscoveryListHandler myTaskList = null;
	private MxObjectID myTaskToSelect = null;
	
	private boolean hasStoragePlugin = false;
	
	public AutoDiscoveryTaskListHouse(Locale locale, boolean bStoragePlugin)
	{
		super(locale);
		
		hasStoragePlugin = bStoragePlugin;
		
		 final String            METHOD_NAME = "AutoDiscoveryTaskListHouse() Constructor";
		 myDebug.enter(METHOD_NAME);
		 
		 List cols = new Vector();
		 cols.add(myRB.getString("auto.col.name"));
		 cols.add(myRB.getString("auto.col.lastRun"));
		 // The storage status column exists only with the storage plugin; addTask() receives the
		 // same flag so each row has the same number of cells as the header.
		 if (hasStoragePlugin)
		 {
			 cols.add(myRB.getString("auto.col.status.storage"));
		 }
		 cols.add(myRB.getString("auto.col.schedule"));
		 
		 myTableModel = new DiscoveryTableModel(cols);
		 
		 myDebug.exit(METHOD_NAME);
	}
	
	private List getTasks()
	{
		 final String            METHOD_NAME = "AutoDiscoveryTaskListHouse::getTasks()";
		 myDebug.enter(METHOD_NAME);
		 
		 //Load the tasks.
		 List tasks = new Vector();

		 // Any failure, including a missing discovery tool, is logged and yields an empty or
		 // partial list instead of propagating to the page.
		 try
		 {
			 TaskFilter filt = new TaskFilter();
			 // Only tasks attached to the tool with this exact name are listed.
			 MxObjectID discToolObjId = new MxObjectID(new MxToolName("System Automatic Discovery"));
			 MxTool discoveryTool = myToolClient.getTool(discToolObjId);
			 filt.addToolToFilter(discoveryTool);
			 List taskWithDiscovery = myTaskClient.getTaskList(filt);
			 Iterator iter = taskWithDiscovery.iterator();
			 while(iter.hasNext())
			 {
				 TaskObject task= (TaskObject)iter.next();
				 tasks.add(task);
				 myDebug.finest("[AutoDiscoveryList] Added Discovery Task [" + (tasks.size() -1) +  "] = " + task.getDisplayName()); 
			 }
		 }
		 catch (Throwable e)
		 {
			 myDebug.error("[AutoDiscoveryList] refreshTasks() - myTaskClient.getTaskList() failed: {0}", e.toString());
			 myDebug.exception(e);
		 }
		 
		 myDebug.exit(METHOD_NAME);
		 
		 return tasks;
	}
	
	public void selectTask(MxObjectID taskID)
	{
		 TaskObject taskObj = null;
		 //Don't call this function until after the table has been initialized.
		for(int i = 0; i < myItems.size(); i++)
		{
			taskObj = (TaskObject)myItems.get(i);
			if(taskObj.getObjectID().equals(taskID))
			{
				myTaskList.selectTask(i);
				break;
			}
		}
	}
	
	@Override
	protected void updateTable()
	{
		 final String METHOD_NAME = "AutoDiscoveryTaskListHouse::updateTable()";
		 myDebug.enter(METHOD_NAME);
		 myNewItems = getTasks();

		 /** Order does matter here.
		  *  Update the current row then add and remove table rows.
		  *  If all rows are found to be removed then everything is removed.
		  *  However if a more efficient way is desired, by hand removing table row data.
		  *  Then updateAndAdd() will only update the remaining rows then add the new rows.
		  * */
		 updateAndRemove(); //Remove is above add by purpose, see above.
		 updateAndAdd();
		 
		 myDebug.exit(METHOD_NAME);
	}

	private void updateAndRemove()
	{
		 final String METHOD_NAME = "AutoDiscoveryTaskListHouse::updateAndRemove()";
		 myDebug.enter(METHOD_NAME);
		 
		 boolean rowUpdated = false;
		 TaskObject taskObj_M = null;     // M = myItems (Model Data)
		 TaskObject taskObj_N = null;     // N = myNewItems
		 int i = 0;
		 int j = 0;
		 
		 // Every current row whose name is missing from the new list is queued, then all are
		 // removed after the scan, so myItems is never changed while it is being walked.
		 for(i = 0; i < myItems.size(); i++)
		 {
			rowUpdated = false;
			 
			taskObj_M   = (TaskObject)myItems.get(i);
			
			for(j = 0; j < myNewItems.size(); j++)
			{
				taskObj_N = (TaskObject)myNewItems.get(j);
				
				// Rows are matched by task name ignoring case, not by object ID, so two tasks
				// whose names differ only in case are treated as one row.
				if(taskObj_M.getNameString().equalsIgnoreCase(taskObj_N.getNameString()))
				{	
					myTaskList.updateTask(taskObj_N);
					rowUpdated = true;
					break;
				}
				 //No need to worry about matching the current row to a new row this will happen in updateAndAdd()
			}
			
			if(!rowUpdated)
			{
				/** Queue Them for removal
				 *  Do not remove them directly, this screws up what the index because
				 *  the previous table row information is removed.
				 *  
				 *  Task information would be lost if the new row needs information in from
				 *  a list of all data.
				 * */
				myRowsToDelete.add(taskObj_M);
			}
		 }
		 /** Remove the table rows */
		 for(i = 0; i < myRowsToDelete.size(); i++)
		 {
			taskObj_M   = (TaskObject)myRowsToDelete.get(i);
			myTaskList.removeTask(taskObj_M);
		 }
		 // The queue is emptied so rows removed on this pass are not removed again on the next
		 // refresh.
		 myRowsToDelete.clear();
		 myDebug.exit(METHOD_NAME);
	}

	private void updateAndAdd()
	{
		 final String METHOD_NAME = "AutoDiscoveryTaskListHouse::updateAndAdd()";
		 myDebug.enter(METHOD_NAME);
		 
		 boolean rowFound = false;
		 TaskObject taskObj_M = null;     // M = myItems (Model Data) 
		 TaskObject taskObj_N = null;     // N = myNewItems
		 int i = 0;
		 int j = 0;
		 
		 // Only new tasks with no name match in the old list are added; matched ones were already
		 // refreshed by updateAndRemove().
		 for(i = 0; i < myNewItems.size(); i++)
		 {
			rowFound = false;
			taskObj_N = (TaskObject)myNewItems.get(i);
			for(j = 0; j < myItems.size(); j++)
			{
				taskObj_M   = (TaskObject)myItems.get(j);
				
				if(taskObj_N.getNameString().equalsIgnoreCase(taskObj_M.getNameString()))
				{	
					rowFound = true;
					break;
				}
			}
			if(!rowFound)
			{
				//Add the table row.
				myTaskList.addTask(taskObj_N, hasStoragePlugin);
			}
		 }
		 // The new list becomes the model data only after both passes, since both compare against
		 // the old myItems.
		 myItems = myNewItems;
		 myNewItems = new Vector();
		 
		 myDebug.exit(METHOD_NAME);
	}
	
	@Override
	protected void populateTable()
	{		
		 final String METHOD_NAME = "AutoDiscoveryTaskListHouse::populateTable()";
		 myDebug.enter(METHOD_NAME);
		 
		 myTaskList.clear();
		 myItems = getTasks();
		 myNewItems = new Vector();
		 
		 int numTasks = myItems.size();
		 for (int i = 0; i < numTasks; i ++)
		 {
			myTaskList.addTask((TaskObject)myItems.get(i), hasStoragePlugin);
		 }
		 
		 myDebug.exit(METHOD_NAME);
	}
	
	/**
	 * When a task to select is pending, it wins over rowMatch, and the last matching row is
	 * returned. An empty task list returns -1.
	 */
	private int populateNewTableModel(List tasks, DiscoveryTableModel tableModel, String rowMatch)
	{
		 int row = -1;
		 
		 tableModel.clearData();
		 DiscoveryTaskData taskData = null;
		 for (int i = 0; i < tasks.size(); i ++)
		 {
			taskData = (DiscoveryTaskData)tasks.get(i);
			List tableRow = taskData.getTaskTableEntry();
			
			if(myTaskToSelect != null)
			{
				if(myTaskToSelect.equals(taskData.getTaskID()))
				{
					row = i;
				}
			}
			else if (tableRow.get(0).toString().equals(rowMatch))
			{
				row = i;
			}
			tableModel.addRow(tableRow);
		 }
		 tableModel.fireTableDataChanged();
		
		 return row;
	}

	public DiscoveryListHandler getUpdate(MxTableController tableController,
										    MxDefaultTableSelectionModel selectionModel)
	{
		 final String METHOD_NAME = "AutoDiscoveryTaskListHouse::getUpdate()";
		 myDebug.enter(METHOD_NAME);
		  
		 int[] indices = selectionModel.getSelectedIndices();
		 int row = indices.length > 0 ? indices[0] : -1; // Current row
		 
		 int column = 0; // Current column always 0
		 
		 String rowMatch = ""; // Row to match after refresh with update
		 
		 MxTableSortingModel sort = tableController.getSortingModelOrNull();
		 int sortColumn = sort.getTableSortCol();
		 boolean sortUp = sort.getTableSortUp();
		 
		 rowMatch  = getSelectedRowToMatch(myTableModel, row, column);
		 
		 // Rebuilds the whole table model from the handler's task data and returns the row to
		 // reselect, either the pending task from initialize() or the row whose first cell equals
		 // rowMatch, else -1.
		 row = populateNewTableModel(myTaskList.getAllTaskData(), myTableModel, rowMatch);
		// Sorting happens after the rows are added, so the restored sort column and direction from
		// before the rebuild are reapplied to the fresh data.
		sort.sortTable(sortColumn, sortUp);
		 if (row != -1)
		 {
			 // The saved task is cleared only once it has actually been found, so a task that is
			 // not yet listed is still looked for on later refreshes.
			 myTaskToSelect = null; //Only select the saved task once.
			 selectionModel.setSelectedIndex(row, true);
			 myTaskList.selectTask(row);
		 }
		 else
		 {
			int[] index;
			// With no match the first row is selected; the handler's selection then follows
			// whatever index the selection model reports (none when there is no task).
			selectionModel.setSelectedIndexShim(0, true);
			index = selectionModel.getSelectedIndices();
			if (index.length > 0)
				myTaskList.selectTask(index[0]);
		 }
		 
		 myDebug.exit(METHOD_NAME);
		 
		 return myTaskList;
	}

	/**
	 * Before the table is populated myItems may be null, in which case the tasks are fetched
	 * directly instead of counted from the model.
	 */
	public int getTotalNumTasks()
	{
		int num = 0;
		 if(myItems != null)
		 {
		  num = myItems.size();
		 }
		 else
		 {
			 num = getTasks().size();
		 }
		 return num;
	}
	
	public DiscoveryListHandler initialize(MxTableController tableController,
	        MxDefaultTableSelectionModel selectionModel,
	        MxLoginBean user,
	        String taskToSelect)
	{
		 final String METHOD_NAME = "AutoDiscoveryTaskListHouse::initialize()";
		 myDebug.enter(METHOD_NAME);
		 
		 super.initialize(user);

		 // Cleared first so a selection left from an earlier initialize() call is not carried over
		 // when no task is given.
		 myTaskToSelect = null;
		 if(taskToSelect != null)
		 {
			 myTaskToSelect = new MxObjectID(new MxGUID(taskToSelect));
		 }

		 myTaskList = new DiscoveryListHandler(myUser);
		
		 selectionModel.setAllIndicesSelected(false);
		 tableController.setTableModelWithSorting(myTableModel);
		 MxTableSortingModel sortingModel = tableController.getSortingModelOrNull();
		 // Starts sorted ascending on the first column, the task name.
		 sortingModel.sortTable(0, true);
		 
		 myDebug.exit(METHOD_NAME);
		 
		 return myTaskList;
	}
}
