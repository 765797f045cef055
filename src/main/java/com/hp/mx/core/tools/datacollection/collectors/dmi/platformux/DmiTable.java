/*
 * Holds a two-dimensional grid of string cells tagged with a component name and a group name.
 * Callers size it with setTableSize, fill single cells or whole rows through insertElement and
 * insertRow, then read rows or columns back. The row and column counts are kept apart from the
 * array, and the bounds and empty checks use them. All messages go to the shared debug channel.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * This class represents a DMI table.
 */
public class DmiTable {
	/**
	 * Indexed as [row][column]; stays null until setTableSize is called, so inserts fail before
	 * that.
	 */
	public String tableData[][] = null;
	private int numColumns = 0;
	private int numRows = 0;
	private String componentName;
	private String groupName;
	public static DebugSubsystem dbg = DcGlobals.detDbug;

	public DmiTable() {
		componentName = null;
		groupName = null;
	}

	public DmiTable(String component, String group) {
		componentName = component;
		groupName = group;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	/**
	 * Replaces any earlier grid with a new one whose cells all start as null.
	 */
	public void setTableSize(int rows, int columns) {
		numRows = rows;
		numColumns = columns;
		tableData = new String[numRows][numColumns];
	}

	public String getGroupName() {
		return(groupName);
	}
	
	public String getComponentName() {
		return(componentName);
	}
	
	public int getNumColumns() {
		return (numColumns);
	}
	
	public int getNumRows() {
		return (numRows);
	}
	
	/**
	 * Returns the stored row array itself, so changes made to it change the table.
	 */
	public String[] getRowData(int index) {
		if (index >= numRows) {
			return (null);
		}
		
		String[] rowData = tableData[index];
		
		return (rowData);
	}
	
	/**
	 * Builds a new array from one cell of each row; with 3 rows and index 1 it holds
	 * tableData[0][1], tableData[1][1] and tableData[2][1].
	 */
	public String[] getColumnData(int index) {
		if (index >= numColumns) {
			return (null);
		}
		
		String[] columnData = new String[numRows];
		for (int i = 0; i < numRows; ++i) {
			columnData[i] = tableData[i][index];
		}
		
		return (columnData);
	}
	    
	public boolean insertElement(int row, int column, String data) {
		if ((tableData == null) || (row >= numRows) || (column >= numColumns)) {
			dbg.warning("DmiTable.insertElement() -- Invalid data={0} to insert to row {1}, column {2}", data, new Integer(row),
					new Integer(column));

			return(false);
		} else {
			// A filled cell is only logged before it is replaced; the write is not refused.
			if (tableData[row][column] != null) {
				dbg.finer("DmiTable.insertElement() -- Overwriting existing data={0} with data={1} in row {2}, column {3}",
						tableData[row][column], data, new Integer(row), new Integer(column));
			}
			
			tableData[row][column] = data;

			return(true);
		}
	}
	
	/**
	 * The row must have exactly numColumns entries, and the caller's array is stored as is, not
	 * copied.
	 */
	public boolean insertRow(int row, String[] data) {
		if ((tableData == null) || (row >= numRows) || (data == null) || (data.length != numColumns)) {
			// row did not insert
			StringBuffer sb = new StringBuffer();
			
			if (data != null) {
				for (int i = 0; i < data.length; ++i) {
					sb.append(data[i]);

					if (i < (data.length - 1)) {
						sb.append(", ");
					}
				}
			}

			dbg.warning("DmiTable.insertRow() -- Invalid data to insert to row {0}: {1}", new Integer(row),
					(sb.length() > 0 ? sb.toString() : "empty data"));

			return(false);
		} else {
			// Only cell 0 is checked, so a row with an empty first cell counts as unused.
			if (tableData[row][0] != null) {
				dbg.finer("DmiTable.insertRow() -- Overwritting existing data in row {0}", new Integer(row));
			}
			
			tableData[row] = data;

			return(true);
		}
	}
	
	public void showTable() {
		if ((numRows < 1) || (numColumns < 1)) {
			dbg.finest("DmiTable.showTable() -- The table is empty");

			return;
		}
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < numRows; ++i) {
			String[] rowData = getRowData(i);
			
			for (int j = 0; j < rowData.length; ++j) {
				if (rowData[j] == null) {
					sb.append("<null>");
				} else {
					// Cells longer than 20 characters are cut to their first 20 characters
					// followed by "...".
					if (rowData[j].length() > 20) {
						sb.append(rowData[j].substring(0, 20));
						sb.append("...");
					} else {
						sb.append(rowData[j]);
					}
				}

				if (j < rowData.length) {
					sb.append("\n");
				}
			}
		}
		
		dbg.finest("DmiTable.showTable() -- \n{0}", sb);
	}
	
	/**
	 * Keeps numRows and numColumns, so later inserts fail until setTableSize runs again.
	 */
	public void clear() {
		tableData = null;
	}
}
