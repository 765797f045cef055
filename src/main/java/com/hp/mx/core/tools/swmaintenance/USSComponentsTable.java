/*
 * Fills a USSComponentsTableModel from a list of SWComponentObject items and tracks a selected-row
 * index alongside it. populateUSSComponentTable clears the old rows, adds one row per component
 * holding its name and the version string of its selected version, then selects row 0 when the
 * list is non-empty.
 */
package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class USSComponentsTable {
    /** 
     * Debug object 
     */

    private static final DebugSubsystem myDebug =
            new DebugSubsystem(USSComponentsTable.class,"This debug level is for Software Deployment");
    
    private USSComponentsTableModel myUSSComponentsTableModel=null;
    /**
     * -1 means no row is selected; setCurrentRow stores any value without checking it against the
     * model's row count.
     */
    private int mySelectedRowIndex = -1;

    public USSComponentsTable() {
        myUSSComponentsTableModel = new USSComponentsTableModel();
    }
    
    public AbstractTableModel getUSSComponentsTableModel() {
        return myUSSComponentsTableModel;
    }
    
    
    
    /**
     * set the selected row to the given rownumber
     * @param rowNum - the row number
     */
    public void setCurrentRow(int rowNum) {
        mySelectedRowIndex = rowNum;
    }

    /**
     * returns the current row
     */
    public int getCurrentRowIndex() {
        return mySelectedRowIndex;
    }

    /**
     * Populate the SW component table with components
     */
    public void populateUSSComponentTable(List inComponents) {
        if (inComponents != null) {
            List tableInfo = null;
            myUSSComponentsTableModel.clearData();
            try {
                for (int i=0; i < inComponents.size(); i++) {
                	// Each row is a new two-element list in column order: name, then version.
                	tableInfo = new Vector();
                	SWComponentObject swObj = (SWComponentObject)inComponents.get(i);
                	tableInfo.add(swObj.getSWName());
                	tableInfo.add(swObj.getVersion(swObj.getSelectedVersion()).getVersion());
                	myUSSComponentsTableModel.addRow(tableInfo);
                }
            } catch (Throwable e) {
                myDebug.exception("failed to populate selected component table: " + e);
                e.printStackTrace();
            }
            
            // An empty list clears the rows but leaves the previous selection index as it was.
            if (inComponents.size() > 0) {
                setCurrentRow(0);
            }
        }
    }
}
