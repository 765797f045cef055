package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 *
 * MxListHouse maintains a MxTaskList, MxJobList, or some list, and coordinates with the table.
 *
 */
 public abstract class MxListHouse
{
//------------------------------------------------------------------
//	 Data
//------------------------------------------------------------------
    private static final DebugSubsystem myDebug = new DebugSubsystem( MxListHouse.class, "" ) ;

    protected MxLoginBean myUser              = null ;
    protected MxTaskAndJobTableModel myTableModel = null ;
    protected TaskClient myTaskClient      = null ;
    protected MxJobClient   myJobClient    = null ;
    protected List myRowsToDelete          = new Vector() ;
    /**
     * myNewItems is scratch space for the latest fetch. Subclasses swap it into myItems.
     */
    protected List myItems                 = new Vector() ;  // IDs of the active rows of the table.
    protected List myNewItems              = new Vector() ;
    protected MxTaskAndJobResourceBundle myRB = null ;


	public MxListHouse(Locale locale)
	{
		// All column headers and texts use this locale's bundle.
		myRB = new MxTaskAndJobResourceBundle(locale);
	}

    /**
     *   Initialize the list manager
     */
    protected void initialize(MxLoginBean user)
    {
        final String METHOD_NAME = "initialize()";
        myDebug.enter(METHOD_NAME);

        myUser = user;
        // initialize must run before start or update, because the clients and myUser come from
        // here.
        myTaskClient = myUser.getTaskClient();
        myJobClient = myUser.getJobClient();
        myRowsToDelete.clear() ;
        myDebug.exit(METHOD_NAME);
    }


    /**
     *   @return content of a cell of the table row that the user selected,
     *           for comparison after a refresh.  Returns
     *           an empty string for no selected rows or no content found there.
     */
    protected String getSelectedRowToMatch(MxTaskAndJobTableModel tableModel, int row, int column)
    {
        // Go through to find the one that matches the current selection by ID.
        String rowMatch = "";
        try 
        {
            // Only a NullPointerException, such as from a null cell value, is turned into "".
            // Other exceptions from getValueAt propagate.
            rowMatch = tableModel.getValueAt( row, column ).toString();
        }
        catch (NullPointerException e)
        {} // do nothing. no selected rows.
        return rowMatch;
    }

    /**
     *   Call populateTable() to fill the model
     */
    public void start()
    {
        // This builds the table from the current myItems without fetching again.
        populateTable();
    }


    /**
     *   Call updateTable() to refresh the model
     */
    protected void update()
    {
        final String METHOD_NAME = "update()";
        myDebug.enter(METHOD_NAME);
        // A logged-out user gets no refresh, and the table keeps its last contents.
        if (!myUser.isLoggedIn())
        {
            return ;
        }

        // detect new and deleted IDs
        updateTable();

        myDebug.exit(METHOD_NAME);
    }

    /**
     *   Method that is called from update(), and must be implemented
     *   by subclasses.
     */
    abstract protected void updateTable() ;


    /**
     *   Method that is called from start(), and must be implemented
     *   by subclasses.
     */
    abstract protected void populateTable();

}
