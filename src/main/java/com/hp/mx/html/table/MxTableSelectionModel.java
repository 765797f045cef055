package com.hp.mx.html.table;

import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * The selected rows of an html table. Indexes are rows of the underlying (base) model; the
 * "Shim" methods take and give rows in the order the table shows them (after sorting).
 * Selection modes are those of javax.swing.ListSelectionModel, plus SELECTION_LOCKED: the
 * selection is set by the program only and the user cannot change it.
 */
public interface MxTableSelectionModel
{
    /**
     * A mode outside ListSelectionModel's constants; the controller ignores select and select-all
     * requests in this mode.
     */
    public static final int SELECTION_LOCKED = 101010;

    public void setSelectionMode(int iMode);

    public int getSelectionMode();

    /** The model the table shows (a sorting model or the base model itself). */
    public void setTableModel(TableModel viewModel);

    public int[] getSelectedIndices();

    /**
     * The selected rows as view rows, for rows shown after sorting.
     */
    public int[] getSelectedIndicesShim();

    public boolean isSelectedIndex(int iRow);

    public boolean isSelectedIndexShim(int iViewRow);

    public void setSelectedIndex(int iRow, boolean bSelected);

    public void setSelectedIndexShim(int iViewRow, boolean bSelected);

    /**
     * True selects every shown row, false clears the selection.
     */
    public void setAllIndicesSelected(boolean bSelected);

    public void addSelectionModelListener(ListSelectionListener l);

    public void removeSelectionModelListener(ListSelectionListener l);
}
