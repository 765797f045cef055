package com.hp.mx.portal.taskandjob;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel for tasks, jobs and results tables in UIs: All tasks, 
 * All jobs, Task Results and Job Results.
 */
public class MxTaskAndJobTableModel extends AbstractTableModel
{

    protected List myCols = new Vector();
    protected List myData = new Vector();

    /**
     * Creates the model
     * @param columns the list of column names
     */
    public MxTaskAndJobTableModel(List columns)
    {
        // A null column list leaves the empty default, so the table has zero columns.
        if (columns != null) {
            // The given list is held, not copied, so later changes to it change the columns.
            myCols = columns;
        }
    } // MxTaskAndJobTableModel()

    /**
     * Adds a row of data to the table
     * @param taskInfo the list containing all the formatted items
     * that make up one row of the table
     */
    public void addRow(List taskInfo)
    {
        myData.add(taskInfo);
    } // addRow()

    /**
     * Clear the table data
     */
    public void clearData()
    {
        myData.clear();
    } // clearData()

    /**
     * Delete the row of data from the table
     * @param rowNum the index of the row to be deleted
     */
    public void deleteRow(int rowNum)
    {
        // An out-of-range index is ignored.
        try {
            // No table-changed event is fired here; listeners must be notified by the caller.
            myData.remove(rowNum);
        } catch (IndexOutOfBoundsException e) {
        } // catch exception

    } // deleteRow()

    /**
     * Updates the row of data from the table
     * @param rowNum the index of the row to be updated
     * @param taskInfo the list containing the new data
     */
    public void updateRow(int rowNum, List taskInfo)
    {
        // An out-of-range index is ignored, so this cannot append a row.
        try {
            myData.set(rowNum, taskInfo);
        } catch (IndexOutOfBoundsException e) {
        } // catch exception

    } // updateRow()

    /**
     * Return the number of columns in the table
     * @return the number of columns in the table
     */
    public int getColumnCount()
    {
        return myCols.size();
    } // getColumnCount()

    /**
     * Return the name of the given column for display
     * @param columnIndex the index of the column whose name we want
     * @return the column name located at the index passed in
     */
    public String getColumnName(int columnIndex)
    {
        String name = "";
        try {
            // Column entries must be Strings, or the cast throws ClassCastException, which is not
            // caught.
            name = (String)myCols.get(columnIndex);
        } catch (IndexOutOfBoundsException e) {
        } // catch exception

        return name;
    } // getColumnName()

    /**
     * Return the number of rows in the table
     * @return the number of rows in the table
     */
    public int getRowCount()
    {
        return myData.size();
    } // getRowCount()

    /**
     * Return the object at the given row and column coordinates
     * @param rowIndex the index of the row
     * @param columnIndex the index of the column
     * @return the value at the given row, column index
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        List row = null;
        Object ret = null;

        try {
            row = (List)myData.get(rowIndex);
            // A null or empty row returns null for every column; a short row returns null for
            // missing columns.
            ret = ((row == null) || (row.size() == 0)) ? null : row.get(columnIndex);
        } catch (IndexOutOfBoundsException e) {
        } // catch exception

        return ret;
    } // getValueAt()

} // MxTaskAndJobTableModel
