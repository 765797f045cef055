package com.hp.mx.portal.wmiproxyconfig;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 *
 * Encapsulates the table model for the table of WMI proxies.
 *
 */
public class WmiProxyConfigTableModel extends AbstractTableModel
{
    /**
     * Protected so the manage bean in the same package can refill the column names directly.
     */
    protected List myCols = new Vector();
    protected List myData = new Vector();

    /**
    *
    * Constructor.  Intitializes the model with empty
    * column and data lists.
    *
    */
    public WmiProxyConfigTableModel()
    {
        myCols.clear();
        myData.clear();

    }   // the end of Constructor

    /**
    *
    * Constructor.  Intitializes the model with a
    * list of column names and an empty list for data.
    *
    * @param colNames   list of column names
    *
    */
    public WmiProxyConfigTableModel( List colNames )
    {
        myCols.clear();

        // The names are copied, so later changes to colNames do not change the model.
        for ( int i = 0; i < colNames.size(); i++ )
        {
            myCols.add( colNames.get( i ) );
        }

        clearData();

    }   // the end of Constructor

    /**
    *
    *  addRow - add a row to our data list.
    *
    *  @param  rowInfo   list of the info for the row
    *
    */
    public void addRow( List rowInfo )
    {
        // Adding a row does not notify listeners; callers must fire the table events themselves.
        myData.add( rowInfo );
    }

    /**
    *
    * clearData - Clears the table data.
    *
    */
    public void clearData()
    {
        myData.clear();
    }

    /**
    *
    * deleteRow - delete a row from our data list.
    *
    * @param  rowNum   row number to delete
    *
    */
    public void deleteRow( int rowNum )
    {
        // Removing a row shifts all later rows up by one, and no event is fired.
        myData.remove( rowNum );
    }

    /**
    *
    * updateRow - update a row in our data list.
    *
    * @param  rowNum   row number to update
    *
    */
    public void updateRow( int rowNum, List rowInfo )
    {
        myData.set( rowNum, rowInfo );
    }

    /**
    *
    * getColumnCount - Implements the TableModel method.
    *
    * @returns the number of column names in our table.
    *
    */
    public int getColumnCount()
    {
        return myCols.size();

    }   // end of getColumnCount

    /**
    *
    * getColumnName - Overrides the AbstractTableModel method.
    *
    * @param  colIndex   column index number
    * @returns the  column name at a given column index
    *
    */
    public String getColumnName( int colIndex )
    {
        return ( String )myCols.get( colIndex );

    }   // the end of getColumnName

    /**
    *
    * getRowCount - Implements the TableModel method.
    *
    * @return the number of rows in our table model.
    *
    */
    public int getRowCount()
    {
        return myData.size();
    }

    /**
    *
    * getValueAt - Implements the TableModel method.
    *
    * @param rowIndex   row index number
    * @param colIndex   column index number
    * @returns the value at a given row index and column index.
    *
    */
    public Object getValueAt( int rowIndex, int colIndex )
    {
        List row = ( List )myData.get( rowIndex );
        // A null row gives null for every column; an index past the row's end still throws.
        return (( row == null ) ? null : row.get( colIndex ));

    }   // the end of getValueAt

}   // the end of class WmiProxyConfigTableModel
