package com.hp.mx.portal.applet.browsersidedatabase;

import java.io.Serializable;
import java.util.Vector;

/**
 * The rows of a database query copied out of the JDBC result set, so they can be read after
 * the connection is given back (and sent to the browser). It is read like a result set: a
 * cursor before the first row, next() to move on, getObject(column) with columns from 1.
 */
public class BrowserResultSet implements Serializable
{
    static final long serialVersionUID = 7788135029946731209L;

    private Vector myRows;
    private int myRow = -1;

    /** @param rows the rows, each a Vector of column values */
    public BrowserResultSet(Vector rows)
    {
        // A null row list is read as no rows.
        myRows = rows == null ? new Vector() : rows;
    }

    /** Moves to the next row; false when there is none. */
    public boolean next()
    {
        // The cursor stops one past the last row, so further calls keep returning false.
        if (myRow < myRows.size())
            myRow++;
        return myRow < myRows.size();
    }

    /** The value of a column (from 1) of the current row. */
    public Object getObject(int iColumn)
    {
        if (myRow < 0 || myRow >= myRows.size())
            throw new IllegalStateException("BrowserResultSet is not on a row");
        // Columns count from 1, as in JDBC; column 0 throws.
        return ((Vector) myRows.get(myRow)).get(iColumn - 1);
    }

    public int getRowCount()
    {
        return myRows.size();
    }
}
