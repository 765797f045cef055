package com.hp.mx.portal.help;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the About Box, holding one row per plug-in.
 *
 */
public class MxAboutBoxModel extends AbstractTableModel 
{    
	protected List myCols = new Vector();
    protected List myData = new Vector();

    /***
    * The constructor initializes the TableModel columns.
    */
    public MxAboutBoxModel(List columns) 
    {
        /* Populate columns for the TableModel. */
        myCols.clear();
        // Column names are copied, so later changes to the caller's list do not alter the header.
        for (int i=0;i<columns.size();i++)
           myCols.add(columns.get(i));
     
 	   }
    
    /**
     * Adds a row to the end of the table.
     **/
    public void addRow(List taskInfo) 
    {
        // Rows are stored by reference without checking their length against the columns.
        myData.add(taskInfo);
    }
    
    /*
	 * Clear all of the table data.
	 */
    public void clearData()
    {
        myData.clear();
    }

    /**
     * Deletes the row at the given index.
     **/
    public void deleteRow(int rowNum) 
    {
        myData.remove(rowNum);
    }
    
    /**
     * Updates a row in the table.
     **/
    public void updateRow(int rowNum, List taskInfo) 
    {
        myData.set(rowNum, taskInfo);
    }
    
    /**
     * Returns number of columns
     **/
    public int getColumnCount() 
    {
        return myCols.size();
    }

    /**
     * Returns the column names.
     **/
    @Override
    public String getColumnName(int columnIndex) 
    {
        // Names are cast to String; a non-String column entry throws ClassCastException here.
        return (String) myCols.get(columnIndex);
    }
    
    /**
     * Returns number of rows
     **/
    public int getRowCount() 
    {
        return myData.size();
    }

    /**
     * Returns an object for the table cell in "rowIndex" row and
     * "columnIndex" column.
     **/
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
        // A null row yields null in every column; a short row throws on a high column index.
        List row = (List) myData.get(rowIndex);
        return (row == null ? null : row.get(columnIndex));
    }
}
