/*
 * Keeps the selected rows as base-model rows and notifies listeners of every change. The Shim
 * methods turn view rows into base rows through the table model when it is an MxTableSortingModel,
 * and use them unchanged otherwise. Mutators collect the changed rows while holding the lock, then
 * fire one event per row after releasing it. Without setTableModel the view bounds check is
 * skipped and selecting all selects nothing.
 */
package com.hp.mx.html.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * The usual table selection: a set of base rows. In single selection mode selecting a row
 * drops the others. Every change of a row is told to the listeners with a ListSelectionEvent
 * whose first and last index are that base row.
 */
public class MxDefaultTableSelectionModel implements MxTableSelectionModel
{
    private int myMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    /**
     * A TreeSet of Integer, so getSelectedIndices returns base rows in ascending order and first()
     * is the smallest.
     */
    private TreeSet mySelected = new TreeSet();
    private TableModel myViewModel = null;
    private List myListeners = new ArrayList();

    public void setSelectionMode(int iMode)
    {
        myMode = iMode;
        // Switching to single mode with several rows selected keeps only the smallest. For
        // {2,5,9}, clearing fires events for 2, 5 and 9, then reselecting fires one more for 2.
        if (iMode == ListSelectionModel.SINGLE_SELECTION && mySelected.size() > 1)
        {
            Integer first = (Integer) mySelected.first();
            setAllIndicesSelected(false);
            setSelectedIndex(first.intValue(), true);
        }
    }

    public int getSelectionMode()
    {
        return myMode;
    }

    public void setTableModel(TableModel viewModel)
    {
        myViewModel = viewModel;
    }

    public synchronized int[] getSelectedIndices()
    {
        int[] rows = new int[mySelected.size()];
        int i = 0;
        for (Iterator it = mySelected.iterator(); it.hasNext();)
            rows[i++] = ((Integer) it.next()).intValue();
        return rows;
    }

    public synchronized int[] getSelectedIndicesShim()
    {
        int[] rows = getSelectedIndices();
        // Each base row is mapped to its current view position and the result sorted, so the rows
        // come back in the order the table shows them.
        if (myViewModel instanceof MxTableSortingModel)
        {
            MxTableSortingModel sm = (MxTableSortingModel) myViewModel;
            for (int i = 0; i < rows.length; i++)
                rows[i] = sm.mapFromBaseRow(rows[i]);
            Arrays.sort(rows);
        }
        return rows;
    }

    public synchronized boolean isSelectedIndex(int iRow)
    {
        return mySelected.contains(new Integer(iRow));
    }

    public boolean isSelectedIndexShim(int iViewRow)
    {
        return isSelectedIndex(mapToBaseRow(iViewRow));
    }

    public void setSelectedIndex(int iRow, boolean bSelected)
    {
        List changed = new ArrayList();
        // Listeners are called outside the lock, so they can call back into this model.
        synchronized (this)
        {
            Integer row = new Integer(iRow);
            if (bSelected)
            {
                if (myMode == ListSelectionModel.SINGLE_SELECTION)
                {
                    // Single mode drops every other row through the iterator, avoiding a
                    // concurrent modification. Reselecting the row already selected changes
                    // nothing and fires nothing.
                    for (Iterator it = mySelected.iterator(); it.hasNext();)
                    {
                        Object other = it.next();
                        if (!other.equals(row))
                        {
                            it.remove();
                            changed.add(other);
                        }
                    }
                }
                // add returns false for a row already selected, so no event is fired for it.
                if (mySelected.add(row))
                    changed.add(row);
            }
            else if (mySelected.remove(row))
                changed.add(row);
        }
        fireChanges(changed);
    }

    /** Selects a shown row; a row past the end of the table is ignored. */
    public void setSelectedIndexShim(int iViewRow, boolean bSelected)
    {
        // Without a table model only negative rows are rejected.
        if (iViewRow < 0 || (myViewModel != null && iViewRow >= myViewModel.getRowCount()))
            return;
        setSelectedIndex(mapToBaseRow(iViewRow), bSelected);
    }

    /**
     * Selects every row of the table (in single selection mode the first one), or none.
     */
    public void setAllIndicesSelected(boolean bSelected)
    {
        if (!bSelected)
        {
            List changed;
            synchronized (this)
            {
                // The set is copied before clearing, so every row that was selected gets its own
                // event.
                changed = new ArrayList(mySelected);
                mySelected.clear();
            }
            fireChanges(changed);
            return;
        }
        // Select-all goes through the Shim method for each view row, so every row is mapped to its
        // base row. Single mode selects only view row 0; the rows are not selected as one locked
        // step.
        int n = myViewModel == null ? 0 : myViewModel.getRowCount();
        if (myMode == ListSelectionModel.SINGLE_SELECTION)
            n = Math.min(n, 1);
        for (int i = 0; i < n; i++)
            setSelectedIndexShim(i, true);
    }

    public synchronized void addSelectionModelListener(ListSelectionListener l)
    {
        // A listener added twice is registered once; listeners are called in the order they were
        // added.
        if (!myListeners.contains(l))
            myListeners.add(l);
    }

    public synchronized void removeSelectionModelListener(ListSelectionListener l)
    {
        myListeners.remove(l);
    }

    private int mapToBaseRow(int iViewRow)
    {
        if (myViewModel instanceof MxTableSortingModel)
            return ((MxTableSortingModel) myViewModel).mapToBaseRow(iViewRow);
        return iViewRow;
    }

    private void fireChanges(List changedRows)
    {
        if (changedRows.isEmpty())
            return;
        Object[] listeners;
        synchronized (this)
        {
            // A snapshot, so listeners added or removed during firing do not affect this round.
            listeners = myListeners.toArray();
        }
        for (int i = 0; i < changedRows.size(); i++)
        {
            int row = ((Integer) changedRows.get(i)).intValue();
            // Each event covers exactly one base row as both its first and last index, with
            // isAdjusting false.
            ListSelectionEvent e = new ListSelectionEvent(this, row, row, false);
            for (int j = 0; j < listeners.length; j++)
                ((ListSelectionListener) listeners[j]).valueChanged(e);
        }
    }
}
