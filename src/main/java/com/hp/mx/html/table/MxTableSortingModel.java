package com.hp.mx.html.table;

import com.hp.mx.html.core.MxTag;
import com.hp.mx.utilities.debug.MxTracer;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The table an html table view shows: the rows of a base model in sorted order and its
 * columns in the chosen order, without the hidden ones. Indexes into this model are "view"
 * rows and columns; the map methods convert from and to the base model. The model also keeps
 * the cell renderers of the columns (by base column) and the renderer of the grid layout.
 * A cell sorts by the value its renderer's MxTableCellSorter gives, else by the "sort-key" of
 * its rendered tag, else by its value; numbers and dates by value, text by the locale's
 * collation. The sort is stable and re-done whenever the base model changes.
 */
public class MxTableSortingModel extends AbstractTableModel implements TableModelListener
{
    private static final MxTracer DEBUG = new MxTracer(MxTableSortingModel.class);

    private TableModel myBase;
    /**
     * myRows[viewRow] is a base row and myColumns[viewCol] is a base column.
     */
    private int[] myRows = new int[0];
    private int[] myColumns = new int[0];
    private Set myHidden = new HashSet();
    /**
     * Base columns whose first header click sorts descending.
     */
    private Set myFlipped = new HashSet();
    /**
     * The sort column is kept as a base column, so it survives reordering and hiding; -1 means
     * unsorted.
     */
    private int mySortBaseCol = -1;
    private boolean mySortUp = true;
    private Map myRenderers = new HashMap();
    private Map myHeaderRenderers = new HashMap();
    private MxTableCellRenderer myGridRenderer = null;
    private Locale myLocale = Locale.getDefault();

    public MxTableSortingModel(TableModel base)
    {
        myBase = base;
        resetColumns();
        resetRows();
        base.addTableModelListener(this);
    }

    public TableModel getBaseModel()
    {
        return myBase;
    }

    public void setLocale(Locale locale)
    {
        myLocale = locale == null ? Locale.getDefault() : locale;
    }

    // ------------------------------------------------------------------ TableModel

    public int getRowCount()
    {
        return myRows.length;
    }

    public int getColumnCount()
    {
        return myColumns.length;
    }

    public String getColumnName(int iCol)
    {
        return myBase.getColumnName(myColumns[iCol]);
    }

    public Class getColumnClass(int iCol)
    {
        return myBase.getColumnClass(myColumns[iCol]);
    }

    public Object getValueAt(int iRow, int iCol)
    {
        return myBase.getValueAt(myRows[iRow], myColumns[iCol]);
    }

    /** The base model changed: columns are re-read on a structure change, rows re-sorted. */
    public void tableChanged(TableModelEvent e)
    {
        // A null event or HEADER_ROW means the columns changed. Hidden columns stay hidden, but an
        // order set with setColumnOrder is replaced by base order.
        if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW)
        {
            resetColumns();
            resetRows();
            fireTableStructureChanged();
        }
        else
        {
            // Any data change re-sorts all rows, computing one sort value per row.
            resetRows();
            fireTableDataChanged();
        }
    }

    // ------------------------------------------------------------------ mapping

    public int mapToBaseRow(int iRow)
    {
        // An out-of-range row gives -1 rather than an exception.
        return (iRow >= 0 && iRow < myRows.length) ? myRows[iRow] : -1;
    }

    /**
     * Linear search, so getSelectedIndicesShim costs rows times selected rows.
     */
    public int mapFromBaseRow(int iBaseRow)
    {
        for (int i = 0; i < myRows.length; i++)
            if (myRows[i] == iBaseRow)
                return i;
        return -1;
    }

    public int mapToBaseColumn(int iCol)
    {
        return (iCol >= 0 && iCol < myColumns.length) ? myColumns[iCol] : -1;
    }

    /** The view column of a base column, or -1 when it is hidden. */
    public int mapFromBaseColumn(int iBaseCol)
    {
        for (int i = 0; i < myColumns.length; i++)
            if (myColumns[i] == iBaseCol)
                return i;
        return -1;
    }

    // ------------------------------------------------------------------ columns

    /** Shows exactly the given base columns, in that order. */
    public synchronized void setColumnOrder(int[] baseColumns)
    {
        // Copied, so later changes to the caller's array have no effect. Base columns not listed
        // become hidden and stay hidden after a structure change.
        myColumns = baseColumns.clone();
        myHidden.clear();
        for (int i = 0; i < myBase.getColumnCount(); i++)
            if (mapFromBaseColumn(i) < 0)
                myHidden.add(new Integer(i));
        fireTableStructureChanged();
    }

    public synchronized void setHiddenColumn(int iBaseCol)
    {
        // Only the first hide of a column rebuilds the columns and fires; its renderers are kept.
        if (myHidden.add(new Integer(iBaseCol)))
        {
            int[] cols = new int[myColumns.length];
            int n = 0;
            for (int i = 0; i < myColumns.length; i++)
                if (myColumns[i] != iBaseCol)
                    cols[n++] = myColumns[i];
            myColumns = new int[n];
            System.arraycopy(cols, 0, myColumns, 0, n);
            fireTableStructureChanged();
        }
    }

    public void setColumnRenderer(int iBaseCol, MxTableCellRenderer renderer)
    {
        // Renderers are keyed by base column, so they follow a column through reordering and
        // hiding.
        myRenderers.put(new Integer(iBaseCol), renderer);
    }

    public MxTableCellRenderer getColumnRenderer(int iBaseCol)
    {
        return (MxTableCellRenderer) myRenderers.get(new Integer(iBaseCol));
    }

    public void setColumnHeaderRenderer(int iBaseCol, MxTableCellRenderer renderer)
    {
        myHeaderRenderers.put(new Integer(iBaseCol), renderer);
    }

    public MxTableCellRenderer getColumnHeaderRenderer(int iBaseCol)
    {
        return (MxTableCellRenderer) myHeaderRenderers.get(new Integer(iBaseCol));
    }

    /** The renderer of a whole row for the grid (icon) layout. */
    public void setGridRenderer(MxTableCellRenderer renderer)
    {
        myGridRenderer = renderer;
    }

    public MxTableCellRenderer getGridRenderer()
    {
        return myGridRenderer;
    }

    // ------------------------------------------------------------------ sorting

    /** Sorts by a view column; up means ascending. */
    public synchronized void sortTable(int iCol, boolean bUp)
    {
        DEBUG.enter("sortTable");
        // iCol is a view column, converted now so later column changes do not move the sort. An
        // out-of-range column gives -1, which leaves the rows unsorted.
        mySortBaseCol = mapToBaseColumn(iCol);
        mySortUp = bUp;
        resetRows();
        fireTableDataChanged();
        DEBUG.exit("sortTable");
    }

    /** The view column the table is sorted by, or -1. */
    public int getTableSortCol()
    {
        // Also -1 when the sort column is now hidden.
        return mySortBaseCol < 0 ? -1 : mapFromBaseColumn(mySortBaseCol);
    }

    public boolean getTableSortUp()
    {
        return mySortUp;
    }

    /** Makes a view column sort descending on its first click. */
    public void flipSortOrder(int iCol)
    {
        // Toggles, so a second call undoes the first.
        Integer col = new Integer(mapToBaseColumn(iCol));
        if (!myFlipped.remove(col))
            myFlipped.add(col);
    }

    /** The direction a click on the column header sorts in. */
    public boolean getShouldSortUp(int iCol)
    {
        // Clicking the sorted column reverses it. Other columns sort up unless flipped.
        if (iCol == getTableSortCol())
            return !mySortUp;
        return !myFlipped.contains(new Integer(mapToBaseColumn(iCol)));
    }

    /** The value base cell (row, col) sorts by. */
    public Object getSortValue(int iBaseRow, int iBaseCol)
    {
        MxTableCellRenderer renderer = getColumnRenderer(iBaseCol);
        if (renderer instanceof MxTableCellSorter)
            return ((MxTableCellSorter) renderer).getSortValue(myBase, iBaseRow, iBaseCol);
        if (renderer != null)
        {
            // Links are suppressed because only the tag's "sort-key" is used here.
            MxTag tag = renderer.getAsMxTag(myBase, iBaseRow, iBaseCol, true);
            if (tag != null)
            {
                Object key = tag.getAttrObject("sort-key");
                if (key != null)
                    return key;
            }
        }
        return myBase.getValueAt(iBaseRow, iBaseCol);
    }

    private synchronized void resetColumns()
    {
        List cols = new ArrayList();
        for (int i = 0; i < myBase.getColumnCount(); i++)
            if (!myHidden.contains(new Integer(i)))
                cols.add(new Integer(i));
        myColumns = new int[cols.size()];
        for (int i = 0; i < myColumns.length; i++)
            myColumns[i] = ((Integer) cols.get(i)).intValue();
    }

    private synchronized void resetRows()
    {
        int n = myBase.getRowCount();
        // Unsorted, or the sort column no longer exists after a structure change: rows keep base
        // order.
        if (mySortBaseCol < 0 || mySortBaseCol >= myBase.getColumnCount())
        {
            myRows = new int[n];
            for (int i = 0; i < n; i++)
                myRows[i] = i;
            return;
        }
        // Sort values are computed once per row before sorting, so the comparator never calls
        // renderers.
        final Object[] keys = new Object[n];
        Integer[] rows = new Integer[n];
        for (int i = 0; i < n; i++)
        {
            keys[i] = getSortValue(i, mySortBaseCol);
            rows[i] = new Integer(i);
        }
        final Collator collator = Collator.getInstance(myLocale);
        // Arrays.sort on objects is stable, so rows with equal keys keep base order.
        Arrays.sort(rows, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                int diff = compareValues(keys[((Integer) o1).intValue()], keys[((Integer) o2).intValue()], collator);
                // Descending negates the result instead of reversing the array, so equal keys stay
                // in base order both ways.
                return mySortUp ? diff : -diff;
            }
        });
        myRows = new int[n];
        for (int i = 0; i < n; i++)
            myRows[i] = rows[i].intValue();
    }

    static int compareValues(Object v1, Object v2, Collator collator)
    {
        // Null sorts before every value when ascending, and two nulls are equal.
        if (v1 == null || v2 == null)
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        if (v1 instanceof Number && v2 instanceof Number)
        {
            double d1 = ((Number) v1).doubleValue();
            double d2 = ((Number) v2).doubleValue();
            // Compared as doubles, so Integer 3 and Double 3.0 are equal.
            return d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
        }
        if (v1 instanceof String && v2 instanceof String)
        {
            // When both texts are numbers they compare by value, so "10" sorts after "9".
            Double d1 = toNumber((String) v1);
            Double d2 = toNumber((String) v2);
            if (d1 != null && d2 != null)
                return d1.compareTo(d2);
        }
        // A text against a non-text compares both as collated text.
        if (v1 instanceof String || v2 instanceof String)
            return collator.compare(v1.toString(), v2.toString());
        // Values of the same Comparable class, such as dates, compare directly; anything else
        // falls back to collated text.
        if (v1 instanceof Comparable && v1.getClass().isInstance(v2))
            return ((Comparable) v1).compareTo(v2);
        return collator.compare(v1.toString(), v2.toString());
    }

    /** The number a text holds, or null when it is not a number. */
    private static Double toNumber(String sz)
    {
        sz = sz.trim();
        // Only text starting with a digit or minus counts as a number. " 12 " gives 12, "1e3"
        // gives 1000, while "+5", ".5" and "-" stay text.
        if (sz.length() == 0 || !(Character.isDigit(sz.charAt(0)) || sz.charAt(0) == '-'))
            return null;
        try
        {
            return Double.valueOf(sz);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
