package com.hp.mx.portal.reporting;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
*  Controls the data model for the table of all the devices included in a
*  specific report.
*/
public class ReportsManageTableModel extends AbstractTableModel {
  /**
         *  This table's list of column names.
         */
  protected List myCols = new Vector();
  /**
         *  This table's list of data rows.
         */
  protected List myData = new Vector();

  /**
   * Both lists start empty at field initialization, so clearing them here leaves the model
   * unchanged.
   */
  public ReportsManageTableModel() {
    myCols.clear();
    myData.clear();
  }
  /**
         *  Constructor that takes the column names from colNames and erases
         *  current data.
         *
         * @param  colNames
         */
  public ReportsManageTableModel(List colNames) {
    myCols.clear();
    // Copies each name into this model's own list, so later changes to colNames do not alter the
    // columns shown.
    for (int i = 0; i < colNames.size(); i++)
      myCols.add(colNames.get(i));
    clearData();
  }
  /**
         *  Adds rowInfo to the list of data rows.
         *
         * @param  rowInfo
         */
  public void addRow(List rowInfo) {

    // The row is stored as given and not copied; a row may hold fewer entries than there are
    // columns.
    myData.add(rowInfo);
  }
  /**
         *  Deletes all data rows.
         */
  public void clearData() {

    myData.clear();
  }
  /**
         *  Deletes the given row from the data.
         *
         * @param  rowNum  the row number to delete.
         */
  public void deleteRow(int rowNum) {

    // Removes by index, so later rows shift up by one; an index outside 0..rowCount-1 throws
    // IndexOutOfBoundsException.
    myData.remove(rowNum);
  }
  /**
         *  Updates the row at index rowNum with the new entry given by rowInfo.
         *
         * @param  rowNum
         * @param  rowInfo
         */
  public void updateRow(int rowNum, List rowInfo) {

    myData.set(rowNum, rowInfo);
  }
  /**
         *  Returns the number of columns.
         *
         * @return    The columnCount value
         */
  public int getColumnCount() {

    return myCols.size();
  }
  /**
          * Returns the column name for display.
          */
  public String getColumnName(int columnIndex) {
    return (String) myCols.get(columnIndex);
  }

  /**
         *  Returns the number of rows in myData.
         *
         * @return    The rowCount value
         */
  public int getRowCount() {

    return myData.size();
  }
  /**
         *  Returns the value located at the myData(rowIndex, columnIndex).
         *
         * @return    The valueAt value
         */
  public Object getValueAt(int rowIndex, int columnIndex) {
    List row = null;
    Object ret = null;
    try {
      // A bad row index, or a column index past the end of a short row, is caught below and gives
      // null rather than an exception. A null or empty row also gives null.
      row = (List) myData.get(rowIndex);
      ret = row == null || row.size() == 0 ? null : row.get(columnIndex);
    }
    catch (IndexOutOfBoundsException ibe) {
      // Return null ret instead.
    }
    return ret;
  }
}
