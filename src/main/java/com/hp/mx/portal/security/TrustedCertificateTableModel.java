package com.hp.mx.portal.security;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The table of the trusted certificates. The first value of each row (the certificate's alias
 * in the trust store) is hidden: the table shows the other columns, and getHiddenValueAt
 * reads the row with it.
 */
public class TrustedCertificateTableModel extends AbstractTableModel
{
    /** The column names, the hidden one first; filled in place by the page bean. */
    public List myCols = new Vector();

    protected List myData = new Vector();

    public void addRow(Vector row)
    {
        myData.add(row);
    }

    public void clearData()
    {
        myData.clear();
    }

    public int getRowCount()
    {
        return myData.size();
    }

    public int getColumnCount()
    {
        // Never negative: with no column names the table has 0 columns, not -1.
        return Math.max(0, myCols.size() - 1);
    }

    public String getColumnName(int iCol)
    {
        // Skips the hidden alias name, so table column 0 takes the second name in myCols.
        return (String) myCols.get(iCol + 1);
    }

    public Object getValueAt(int iRow, int iCol)
    {
        return getHiddenValueAt(iRow, iCol + 1);
    }

    /** A value of a row counting the hidden column (0 is the alias). */
    public Object getHiddenValueAt(int iRow, int iCol)
    {
        List row = (List) myData.get(iRow);
        // A row shorter than the columns reads as null instead of throwing.
        return iCol < row.size() ? row.get(iCol) : null;
    }
}
