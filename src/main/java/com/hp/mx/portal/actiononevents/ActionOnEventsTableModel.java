package com.hp.mx.portal.actiononevents;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table rows are Lists indexed by column. Mutators do not fire table change events, so a bound
 * JTable must be told to refresh by the caller.
 */
public class ActionOnEventsTableModel extends AbstractTableModel {
	
	protected List myCols = new Vector(); //column headings
	protected List myData = new Vector(); //list of rows. Each row is a List
	
	public ActionOnEventsTableModel() {
		super();
		myCols.clear();
		myData.clear();
	}
	
	public ActionOnEventsTableModel(List columns) {
		super();
		myCols.clear();
		// Column headings are copied, so later changes to the passed list do not affect the model.
		for (int i = 0; i < columns.size(); i++) {
			myCols.add(columns.get(i));
		}
		clearData();
	}
	
	public void addRow(List rowInfo) {
		myData.add(rowInfo);
	}
	
	public void clearData() {
		myData.clear();
	}
	
	public void deleteRow(int rowNum) {
		myData.remove(rowNum);
	}
	
	public void updateRow(int rowNum, List rowInfo) {
		myData.set(rowNum, rowInfo);
	}
	
	public int getColumnCount() {
		return (myCols.size());
	}
	
	/**
	 * Gets the heading of a column.
	 * 
	 * @param columnIndex index of the column
	 * @return the column heading
	 */

	public String getColumnName(int columnIndex) {
		return ((String) myCols.get(columnIndex));
	}
	
	public int getRowCount() {
		return myData.size();
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		List row = (List)myData.get(rowIndex); //next row to display
		// A null row shows as empty cells. A row shorter than the column count throws
		// IndexOutOfBoundsException.
		return ((row == null) ? null : row.get(columnIndex));
	}
	
} // class ActionOnEventsTableModel
