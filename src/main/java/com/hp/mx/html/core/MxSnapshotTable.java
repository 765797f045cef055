package com.hp.mx.html.core;

import com.hp.mx.core.tools.comparison.MxNodeSnapshot;
import com.hp.mx.portal.ui.MxDateAndTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.table.AbstractTableModel;

/**
 * The table of a node's snapshots shown by the snapshot comparison wizard: host name,
 * collection time and description of each snapshot.
 */
public class MxSnapshotTable extends AbstractTableModel
{
    /**
     * mySnapshots and myTimes are parallel: entry i of myTimes is the time text of row i, and both
     * always have the same length.
     */
    private List mySnapshots = new ArrayList();
    private List myTimes = new ArrayList();
    /**
     * Three empty titles until initTable, so the column count is always 3.
     */
    private String[] myColumnNames = new String[] {"", "", ""};

    /**
     * Fills the table with the snapshots (MxNodeSnapshot) and the column titles; the times
     * are written for the locale and time zone. Listeners are not told: the caller fires.
     */
    public void initTable(List snapshots, String szHostNameCol, String szTimeCol, String szDescriptionCol,
                          Locale locale, TimeZone timeZone)
    {
        // A copy, so later changes to the caller's list cannot shift rows away from their times in
        // myTimes.
        mySnapshots = new ArrayList(snapshots);
        myTimes = new ArrayList();
        for (int i = 0; i < mySnapshots.size(); i++)
        {
            MxNodeSnapshot snapshot = (MxNodeSnapshot) mySnapshots.get(i);
            // Times are formatted once here, not on each getValueAt. The collection time is in
            // milliseconds, as Date(long) takes them.
            myTimes.add(new MxDateAndTime(locale, timeZone, new java.util.Date(snapshot.getCollectionDateTime()))
                    .getDateTimeStringSIMFormat());
        }
        myColumnNames = new String[] {szHostNameCol, szTimeCol, szDescriptionCol};
    }

    /** The snapshot shown in a row of this model. */
    public MxNodeSnapshot getSnapshot(int iRow)
    {
        // A row outside 0..getRowCount()-1 throws IndexOutOfBoundsException from the list.
        return (MxNodeSnapshot) mySnapshots.get(iRow);
    }

    public int getRowCount()
    {
        return mySnapshots.size();
    }

    public int getColumnCount()
    {
        return myColumnNames.length;
    }

    public String getColumnName(int iCol)
    {
        return myColumnNames[iCol];
    }

    public Object getValueAt(int iRow, int iCol)
    {
        MxNodeSnapshot snapshot = getSnapshot(iRow);
        switch (iCol)
        {
            case 0: return snapshot.getNodeName();
            case 1: return myTimes.get(iRow);
            // Column 2, and any higher index, shows the description.
            default: return snapshot.getDescription();
        }
    }
}
