package com.hp.mx.html.table;

import javax.swing.table.TableModel;

/**
 * Implemented by a cell renderer whose column sorts by another value than the one shown.
 */
public interface MxTableCellSorter
{
    /** The value that cell (row, col) of the model sorts by. */
    public Object getSortValue(TableModel tm, int row, int col);
}
