/*
 * Abstract base that keeps per-user state for a discovery list table: the login bean, the task and
 * tool clients taken from it, a table model and cached row lists. Subclasses supply populateTable
 * and updateTable. start runs populateTable, and update runs updateTable only while the user is
 * still logged in. initialize must run before update, because update reads the user that
 * initialize stores.
 */
package com.hp.mx.portal.discovery;

import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Discovery Tasks/Properties List Manager
 *
 */
public abstract class DiscoveryListHouse
{
    // Local Members
    private static final DebugSubsystem myDebug = new DebugSubsystem(DiscoveryListHouse.class);
    
    // User
    protected MxLoginBean myUser = null;
    
    //MX Model
    protected DiscoveryTableModel myTableModel = null;
    
    //MX Managers
    protected TaskClient myTaskClient = null;
    protected MxToolClient myToolClient = null;
    
    /*
     * == Cache for table data ==
     */
    protected List myRowsToDelete = new Vector();
    protected List myItems = new Vector(); // items in current table
    protected List myNewItems = new Vector(); // items to be in new table
    
    /*
     * == Miscellaneous ==
     */
    protected AutoDiscoveryResourceBundle myRB = null;
    
    /**
     * Only the resource bundle is set here, so the user and both clients stay null until
     * initialize is called.
     */
    public DiscoveryListHouse(Locale locale)
    {
        myRB = new AutoDiscoveryResourceBundle(locale);
    }
    
    protected void initialize(MxLoginBean user)
    {
        String METHOD_NAME = "DiscoveryListHouse::initialize()"; //$NON-NLS-1$
        myDebug.enter(METHOD_NAME);
        
        myUser = user;
        myTaskClient = myUser.getTaskClient();
        myToolClient = myUser.getToolClient();
        // clear the rows pending deletion
        myRowsToDelete.clear();
        
        myDebug.exit(METHOD_NAME);
    }
    
    /**
     * An empty string comes back when the model or the cell is null;
     * DiscoveryTableModel.getValueAt gives null for a row past the end or an empty row, so
     * toString throws and is caught.
     */
    protected String getSelectedRowToMatch(DiscoveryTableModel tableModel, int row, int column)
    {
        String rowMatch = "";
        try {
            rowMatch = tableModel.getValueAt(row, column).toString();
        } catch (NullPointerException e) {
        }
        return rowMatch;
    }
    
    public void start()
    {
        // populate table
        populateTable();
    }
    
    /** 
     * Updates list
     * refresh
     */
    protected void update()
    {
        String METHOD_NAME = "DiscoveryListHouse::update()"; //$NON-NLS-1$
        myDebug.enter(METHOD_NAME);

        // Nothing is refreshed for a logged-out user.
        if (!myUser.isLoggedIn()) {
            return;
        }
        updateTable();
        myDebug.exit(METHOD_NAME);
    }
    
    protected abstract void updateTable();
    
    /**
     * Builds the table
     */
    protected abstract void populateTable();
    
}
