package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class USSComponentsTableModel extends AbstractTableModel {
    
    // The column names
    protected List myCols = new Vector();
    // The cell data values
    protected List myData = new Vector();
    //  text of user readable strings from the resource bundle 
    private static ResourceBundle rbTranslatedText = null;
    
    /**
     * Debug object
     */
    private static DebugSubsystem myDebug = new DebugSubsystem(USSComponentsTableModel.class);
  
    /**
    * Constructor for the USSComponentsTableModel class
    */
    public USSComponentsTableModel() {
         initTable();
    }
    
    public void initTable() {
    	try {
			// The bundle is held in a static field, so every model built reloads it for all
			// instances. A missing bundle is only logged.
			rbTranslatedText = ResourceBundle.getBundle("com.hp.mx.portal.res.UpdateSystemSoftware",Locale.getDefault());
		} catch (MissingResourceException mre) {
		    myDebug.exception("\nERROR In USSComponentsTableModel.initTable - Could not get ResourceBundle containing translated text! \n" + mre);
		}

    	myCols.clear();

    	// The column count comes from these two headers, and each row list must supply at least
    	// this many values.
    	myCols.add(rbTranslatedText.getString("panel3.table.col1"));
    	myCols.add(rbTranslatedText.getString("panel3.table.col2"));
        clearData();
    }
    
     /**
     * The method adds a new row to the table;
     * @param taskInfo - the task data to be added
     */
    public void addRow(List taskInfo) {
         // Rows are stored by reference, so later changes to the passed list show up in the table.
         myData.add(taskInfo);
    }

    /**
    * The method deletes all rows
    */
    public void clearData() {
         myData.clear();
    }

    /**
    * The method deletes a particular row
    * @param rowNum - the row num which needs to be deleted
    */
    public void deleteRow(int rowNum) {
        // Removing a row moves every later row up by one index.
        myData.remove(rowNum);
    }

    /**
     * The method updates a row to the table;
     * @param rowNum - Row to be updated
     * @param taskInfo - the task data to be updated
     */
    public void updateRow(int rowNum,List taskInfo) {
        myData.set(rowNum, taskInfo);
    }

    /**
    * Returns the number of columns in the model.
    * @return int the number of columns
    */
    public int getColumnCount() {
        return myCols.size();
    }

    /**
    * Returns the name of the column at columnIndex
    * @param columnIndex - the index of the column
    */
    @Override
    public String getColumnName(int columnIndex){
        return (String)myCols.get(columnIndex);
    }


 
    /**
    * Gets the number of rows in the model.
    * @return int the number of rows
    */
    public int getRowCount() {
        return myData.size();
    }

    /**
    * Gets the value for the cell at columnIndex and rowIndex.
    * @param rowIndex - the row whose value is to be looked up
    * @param columnIndex - the column whose value is to be looked up
    * @return object - the value Object at the specified cell
    */
    public Object getValueAt(int rowIndex, int columnIndex) {
        List row = (List)myData.get(rowIndex);
        // A null row gives null for every column instead of throwing. An index outside the list
        // still throws.
        return (row == null? null:row.get(columnIndex));
    }

     
}
