package com.hp.mx.portal.discovery;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for discovery
 *
 */
public class DiscoveryTableModel extends AbstractTableModel
{
  // our list for the column names
  protected List myCols = new Vector();
  /**
   * Each row is a List of cell values, indexed by column.
   */
  protected List myData = new Vector();

  /** Creates a new instance of DiscoveryTableModel */
  public DiscoveryTableModel()
  {
    myCols.clear();
    myData.clear();
  }
  
  public DiscoveryTableModel(List columns)
  {
    myCols.clear();
    // Column names are copied, so later changes to the caller's list do not change this model.
    for (int i = 0; i < columns.size(); i++) {
        myCols.add(columns.get(i));
    }
    clearData();
  }
  
  /**
   * adds a row
   */
  public void addRow(List rowInfo)
  {
    // No change event is fired here; callers must fire one after changing the rows.
    myData.add(rowInfo);
  }

  /**
   * adds a col
   */
  public void addCol(String strVal)
  {
    myCols.add(strVal);
  }
  
  /**
   * removes all of the data
   */
  public void clearData()
  {
    myData.clear();
  }
  
  /**
   * deletes a row
   */
  public void deleteRow(int rowNum)
  {
    myData.remove(rowNum);
  }
  
  /**
   * update the listed row with new data
   */
  public void updateRow(int rowNum, List rowInfo)
  {
    myData.set(rowNum, rowInfo);
  }

  /**
   * @return the row count for the table model
   */
  public int getRowCount(){    
    return myData.size();
  }

  /**
   * @return the column count for the table model
   */
  public int getColumnCount(){    
    return myCols.size();
  }

  /**
   * @return the column name for the given index
   */
  public String getColumnName(int columnIndex){
    return (String)myCols.get(columnIndex);
  }
   
  /**
   * Gets the data, converting as neccesary
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
      List row = null;
      Object ret = null;
      try {
          row = (List)myData.get(rowIndex);
          // A row that is out of range, null or empty, or a column past the row's end, returns
          // null instead of throwing.
          ret = ((row == null) || (row.size() == 0)) ? null : row.get(columnIndex);
      } catch (IndexOutOfBoundsException e) {}
      return ret;
  }
}
