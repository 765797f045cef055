package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.html.table.MxTableSortingModel;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 *
 * MxJobListHouse maintains a MxJobList, and coordinates with the table.
 *
 */
 public class MxJobListHouse extends MxListHouse
{
//------------------------------------------------------------------
//	 Data
//------------------------------------------------------------------
    private static final DebugSubsystem myDebug = new DebugSubsystem(MxJobListHouse.class, "") ;

    private MxJobList myJobList  = null ;
    private MxTaskData myTaskData = null;  
    /**
     * 0 selects the short table (end time, status, ID). Any other value selects the six-column
     * full table.
     */
    private int myJobFormat      = 0;
    private String myJobToSelect = null;

    public MxJobListHouse(Locale locale)
    {
        super(locale);
    }


    /**
     *   @return which type of Job to show when the table is populated
     */
    public int getJobFormat()
    {
        return myJobFormat;
    }


    /**
     *   @return list of new jobIDs
     */
    private List getJobIDs()
    {
        List jobIDs = null;

        // When task data is set, it is refreshed and its ID list is used. A null list falls back
        // to all jobs, or to the user's own jobs.
        if (myTaskData != null)
        {
            myTaskData.refreshTaskData();
            jobIDs = myTaskData.getJobIDList();
        }
        if (jobIDs == null)
        {
            try
            {
                // Only users holding the task modification privilege see every job.
                if (myUser.getMxUser().hasPrivilege(MxSubjectPrivilege.TASK_MODIFICATION_PRIVILEGE))
                {
                    jobIDs = myJobClient.getJobIDList();
                }
                else // limit jobs to those run by or on behalf of user.
                {
                    jobIDs = myJobClient.getJobIDListForUser(myUser.getMxUser().getName());
                }
            }
            catch (Throwable e)
            {
                // Any failure gives an empty list, so the table empties rather than failing.
                jobIDs = new Vector();
            }
        }
        // remove AOE jobs from list of jobs
        jobIDs = removeAOEJobs(jobIDs);
        return jobIDs;
    }
    
    /**
     * removeAOEJobs removes any AOE jobs from the list of job IDs.
     * 
     *@param jobIDs List of strings
     *
     *@return list of job IDs
     */
    private List removeAOEJobs( List jobIDs )
    {
	    // Each ID costs one getJobSmall call. Order is kept, and a job that cannot be fetched, or
	    // whose tool name is null, is dropped.
	    List newJobIDs = new Vector() ;
        for (int i=0; i<jobIDs.size(); i++)
        {
            String id = (String)jobIDs.get(i);
            MxJob job = null;
            try
            {
                job = myJobClient.getJobSmall(id);
                if (!(job.getToolName().equals("Action on Events"))) {
                    newJobIDs.add(id);
                }             
            }
            catch (Throwable e)
            {
                // jobs that cannot be read are left out.
            }
        }
        return newJobIDs;
     }
    /**
     *   Figure out which new jobs to add to the table
     */
    protected void updateTable()
    {
        final String METHOD_NAME = "updateTable()";
        myDebug.enter(METHOD_NAME);

        // get list of job IDs by user
        myNewItems = getJobIDs();
        // Go through active rows, and figure out which to delete,
        // and which need to be updated
        updateAndRemove();
        // This must run after updateAndRemove. updateAndAdd replaces myItems with the new list, so
        // running it first would leave no old IDs to compare against.
        updateAndAdd();
        myDebug.exit(METHOD_NAME);
    }


    /**
     *   Updates the jobs whose IDs are still in the new list and
     *   removes the jobs whose IDs are no longer there.
     */
    private void updateAndRemove()
    {
        final String METHOD_NAME = "updateAndRemove()";
        myDebug.enter(METHOD_NAME);
        boolean rowUpdated = false;
        int i=0;
        int j=0;
        for (i=0; i<myItems.size(); i++)
        {
            rowUpdated = false;
            String jobID_M = myItems.get(i).toString();
            // IDs are compared ignoring case. The cost is the product of the two list sizes.
            for (j=0; j<myNewItems.size(); j++)
            {
                String jobID_N = myNewItems.get(j).toString();
                if (jobID_M.equalsIgnoreCase(jobID_N))
                {
                    myJobList.updateJob(jobID_N);
                    rowUpdated = true;
                    break;
                }
            }
            if (!rowUpdated)
            {
                // Rows are collected first and removed after the scan, so myJobList is not changed
                // while it is being matched.
                myRowsToDelete.add(jobID_M);
            }
        }
        // delete rows from the job list
        for (i=0; i<myRowsToDelete.size(); i++)
        {
            myJobList.removeJob(myRowsToDelete.get(i).toString());
        }
        // cleanup.
        myRowsToDelete.clear();
        myDebug.exit(METHOD_NAME);
    }

    /**
     *   Adds the jobs whose IDs are new, then makes the new ID list
     *   the current one.
     */
    private void updateAndAdd()
    {
        final String METHOD_NAME = "updateAndAdd()";
        myDebug.enter(METHOD_NAME);
        boolean rowFound = false;
        int i=0;
        int j=0;

        for (i=0; i<myNewItems.size(); i++)
        {
            rowFound = false;
            String jobID_N = myNewItems.get(i).toString();
            for (j=0; j<myItems.size(); j++)
            {
                String jobID_M = myItems.get(j).toString();
                if (jobID_N.equalsIgnoreCase(jobID_M))
                {
                    rowFound = true;
                    break;
                }
            }
            if (!rowFound)
            {
                // add new rows to the job list
                myJobList.addJob(jobID_N);
            }
        }
        // reset the jobIDs we are watching.
        myItems = myNewItems ;
        // A fresh Vector keeps myNewItems from sharing the list object now held in myItems.
        myNewItems = new Vector() ;
        myDebug.exit(METHOD_NAME);
    }


    /**
     *   Fill the table
     */
    protected void populateTable()
    {
        final String METHOD_NAME = "populateTable()";
        myDebug.enter(METHOD_NAME);

        // The job list is rebuilt from myItems alone, and existing entries are discarded.
        myJobList.clear();
        myNewItems = new Vector();

        int numJobs = myItems.size();
        for (int i=0; i<numJobs; i++)
        {            
            myJobList.addJob(myItems.get(i).toString());
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     *   Populate a new table model with rowMatches
     *   @param jobsData is a list of MxJobData items representing the
     *          table content
     *   @param tableModel is the table model that was previously selected
     *   @param rowMatch is the cell content to match
     *   @param column is the column index in which to find the rowMatch value
     *   @return row index of successful match
     */
    private int populateNewTableModel(List jobsData, MxTaskAndJobTableModel tableModel, String rowMatch, int column)
    {
        MxJobData jobData;
        int row = -1;
        tableModel.clearData();

        for (int i=0; i<jobsData.size(); i++)
        {
            jobData = (MxJobData)(jobsData.get(i));
            List tableRow = jobData.getJobTableEntry();
            // If the update wants us to select a particular job, match by jobID only.
            // If there is no jobID match, we'll select the first row
            if (myJobToSelect != null)
            {
                // Matching here is by exact, case-sensitive ID. When several rows match, the last
                // one wins.
                if (myJobToSelect.equals(jobData.getJobID()))
                {
                    row = i;
                }
            }
            else
            // otherwise match the cell content in the selected column.
            if ((tableRow.size() > 0) && (tableRow.get(column).toString().equals(rowMatch)))
            {
                row = i;
            }
            tableModel.addRow(tableRow);
        }
        tableModel.fireTableDataChanged();
        // The row is a position in jobsData order, counted before the table is sorted again.
        return row;
    }



    /**
     *   Get the current job table info.
     *
     *   @param tableController is used to modify the table model.
     *   @param selectionModel is the table's selection model
     */
    public MxJobList getUpdate(MxTableController tableController, MxDefaultTableSelectionModel selectionModel)
    {
        final String METHOD_NAME = "getUpdate()";
        myDebug.enter(METHOD_NAME);

        int indices[] = selectionModel.getSelectedIndices();
        int row = (indices.length > 0 ) ? indices[0] : -1;
        // Column 2 in the short format and column 0 in the full format both hold the job ID.
        int column = ((myJobFormat == 0) ? 2 : 0);
        String rowMatch = "";
        MxTableSortingModel sort = tableController.getSortingModelOrNull();
        // The sort settings are read before repopulating, so the previous sort can be reapplied.
        int sortColumn = sort.getTableSortCol();
        boolean sortUp = sort.getTableSortUp();
        List jobData = null;
        
        // Get the selected row's status if there is one.
        rowMatch = getSelectedRowToMatch(myTableModel, row, column);
        jobData = myJobList.getAllJobData();
        row = populateNewTableModel(jobData, myTableModel, rowMatch, column);
        // make sure we sort the table by the previous sort.
        sort.sortTable(sortColumn, sortUp);

        // Set the selection on the table.
        if ( row != -1 )
        {
            // A requested job is selected only once. If it is not found, the request stays pending
            // for the next update.
            myJobToSelect = null;  // clear out any previous jobID request.
            selectionModel.setSelectedIndex(row, true);
            myJobList.selectJob(row);
        }
        else
        {
            // select the first row if there is one
            selectionModel.setSelectedIndexShim(0,true);
            myJobList.clearSelection();
        }
        myDebug.exit(METHOD_NAME);
        return myJobList;
    }


    /**
     *   @return total number of jobs shown for the current filter.
     */
    public int getTotalNumJobs()
    {
        int num = 0;

        // use the current items, or fetch the IDs if there are none.
        if (myItems != null)
        {
            num += myItems.size();
         }
        else
        {
            // IDs are fetched only when myItems is null.
            num += getJobIDs().size();
        }

        return num;
    }


    /**
     *   Initializes the job list house and creates its table model.
     *
     *   @param tableController is used for table interaction
     *   @param selectionModel is the table selection model
     *   @param user is the login bean of the logged in user
     *   @param jobFormat is the type of job to show in the table
     *   @param taskData is the task data manager object containing the job IDs to filter by
     *   @param jobToSelect is the ID of the job to start out selected, or null to select
     *          the first row
     *   @return reference to job list.
     */
    public MxJobList initialize(MxTableController tableController, MxDefaultTableSelectionModel selectionModel, MxLoginBean user, int jobFormat, MxTaskData taskData, String jobToSelect)
    {
        final String METHOD_NAME = "initialize()";
        myDebug.enter(METHOD_NAME);

        super.initialize(user);

        myJobToSelect = null;
        myJobFormat = jobFormat;
        myJobList = new MxJobList(myJobFormat, myUser);
		if (jobToSelect != null)
        {
            myJobToSelect = jobToSelect;
            // add specified job and select it.
            myJobList.addJob(myJobToSelect);
            myJobList.selectJob(0);
        }
        selectionModel.setAllIndicesSelected(false);

        // set up the table model
        List cols = new Vector();
        // The full-format order must match the row built by
        // MxFullJobTableEntry.formatJobTableLine.
        if (myJobFormat == 0)
        {
            // ending time, status, job ID
            cols.add(myRB.getString("END_TIME"));
            cols.add(myRB.getString("STATUS"));
            cols.add(myRB.getString("ID"));
        }
        else // full job table
        {
            // ID, launching task, status, run by, start time, end time
            cols.add(myRB.getString("ID"));
            cols.add(myRB.getString("LAUNCHING_TASK"));
            cols.add(myRB.getString("STATUS"));
            cols.add(myRB.getString("RUN_BY"));
            cols.add(myRB.getString("START_TIME"));
            cols.add(myRB.getString("END_TIME"));
        }

        myTableModel = new MxTaskAndJobTableModel(cols);
        // the task data manager, when set, supplies the job IDs to show;
        // otherwise all jobs are shown.
        myTaskData = taskData;

        // set up the list of items
        myItems = getJobIDs();
		tableController.setTableModelWithSorting(myTableModel);
        // Initialize sort
        MxTableSortingModel sortingModel = tableController.getSortingModelOrNull();
        if (myJobFormat == 0)
		{
            // Column 2 is the job ID in the short format.
            sortingModel.sortTable(2, false);  // sort on job ID descending.
        } 
		else 
		{
            // Column 0 is the job ID in the full format.
            sortingModel.sortTable(0, false);  // sort on job ID descending
        }

        myDebug.exit(METHOD_NAME);

        return myJobList;
    }


    /**
     *   @return the task/job data manager for the table
     */
    public MxTaskData getTaskData()
    {
        return myTaskData;
    }
}
