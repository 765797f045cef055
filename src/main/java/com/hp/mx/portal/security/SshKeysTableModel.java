package com.hp.mx.portal.security;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that hides columns. myCols and each row hold every data column, and the visible
 * index passed by the table is mapped onto them through columnsVisible.
 */
public class SshKeysTableModel extends AbstractTableModel
{

	// the col headers
	protected List myCols = new Vector ();
	// the data rows
	protected List myData = new Vector ();

	private int MAX_COLUMNS = 3;
	
	// visibility for the columns that should or should not be visible
	boolean[] columnsVisible = new boolean[MAX_COLUMNS];

	// maps a visible column index to the index in the row data
	protected int getNumber(int col) {
		// Walks through the columns up to col, adding one for each hidden one, then skips any
		// hidden columns that follow. With visibility {true, false, true}, col 0 maps to 0 and col
		// 1 maps to 2. An index past the last visible column runs off the array.
		int n = col;
		int i = 0;
		do {
			if (!columnsVisible[i]) n++;
		} while (++i < n);
		while (!columnsVisible[n]) n++;
		return n;
	}

 	//The following 3 methods implement the methods of TableModel interface.
    public int getColumnCount() {
		int n = 0;
		for (int i=0; i<MAX_COLUMNS; i++)
			if (columnsVisible[i]) n++;
    	// Only visible columns count; with the default flags this is 2 of 3.
    	return n;
    }
    public int getRowCount() {
      return myData.size();
    }
    public Object getValueAt(int rowIndex, int columnIndex) {
        List row = (List) myData.get (rowIndex);
        // An index out of range throws rather than returning null.
        return row == null? null: row.get(getNumber(columnIndex));
    }

    /**
     * Returns a value without accounting for hidden elements
     * @param rowIndex			the row to get the information from
     * @param columnIndex		the column to get the information from
     * @return					the value at the given row and data column
     */
    
    public Object getHiddenValueAt(int rowIndex, int columnIndex) {
        List row = (List) myData.get (rowIndex);
        // columnIndex indexes the row data directly, so hidden columns can be read.
        return row == null? null: row.get(columnIndex);
    }
    
	
	//This can be customize with a static String [] or a passed list
	//to return different column labels
    public String getColumnName(int columnIndex) {
	    return (String)myCols.get (getNumber(columnIndex));
    }

    public SshKeysTableModel () {
    	myCols.clear ();
    	myData.clear ();
    	columnsVisible[0] = true;
    	columnsVisible[1] = false;
        columnsVisible[2] = true;
    }

    /**
     * All columnsVisible entries stay false here, so getNumber runs past the array on any lookup.
     */
    public SshKeysTableModel (List columns) {
    	myCols.clear ();
    	for (int i=0; i<columns.size(); i++) {
    		myCols.add(columns.get(i));
    	}
		clearData ();
	}

	public void addRow (List rowInfo) {
	  myData.add (rowInfo);
	}

	public void clearData () {
	  myData.clear ();
	}
	
	public void deleteRow (int rowNum) {
	  myData.remove (rowNum);
	}
	
	public void updateRow (int rowNum, List rowInfo) {
	  myData.set (rowNum, rowInfo);
	}


}
