/*
 * Holds a Swing table's column names and rows in two lists, where each row is a list of cell
 * values indexed by column. Callers fill and edit the data with addCol, addRow, updateRow and
 * deleteRow, and the AbstractTableModel methods read it back by index.
 */
package com.hp.mx.portal.taskandjob;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MyToolsTableModel extends AbstractTableModel
{
    protected List myCols = new ArrayList();
    protected List myData = new ArrayList();

     
    public MyToolsTableModel()
    {
        myCols.clear();
        myData.clear();
     
    }

    /**
     * Copies the given column entries one by one, so later changes to the caller's list do not
     * alter the columns.
     */
    public MyToolsTableModel(List columns)
    {
        myCols.clear();
        for (int i=0; i < columns.size(); i++)
        {
            myCols.add(columns.get(i));
        }
        clearData();
    }

    public List getCols()
    {
        return myCols;
    }
    
    /**
     * Returns the live row list, so changes to it change the model directly.
     */
    public List getRows()
    {
        return myData;
    }
    
    public void addCol(String strVal)
    {
        myCols.add(strVal);
    }

     
    public void addRow(List rowInfo)
    {
        myData.add(rowInfo);
    }

    public void clearData()
    {
        myData.clear();
    }

    public void deleteRow(int rowNum)
    {
        myData.remove(rowNum);
    }
    
    public void updateRow(int rowNum, List rowInfo)
    {
        myData.set(rowNum,rowInfo);
    }
    
    /* begin methods necessary for data model */
    public int getColumnCount()
    {
        return myCols.size();
    }
     
    /**
     * Each column entry must be a String, or the cast fails.
     */
    public String getColumnName(int columnIndex)
    {
        return (String) myCols.get(columnIndex);
    }

    public int getRowCount()
    {
        return myData.size();
    }

    /**
     * A null row yields null for every column; index errors from either list reach the caller.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        List row = (List) myData.get(rowIndex);
        return (row == null) ? null : row.get(columnIndex);
    }
    
}
