package com.hp.mx.portal.settings;

import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.objectmodel.MxObjectID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table of system groups (one column: the group's name), sorted by name, that also gives
 * the object id of the group of each row.
 */
public class MxNodeGroupTableModel extends AbstractTableModel
{
    private String myColumnName;
    private List myGroups = new ArrayList();

    /** @param szColumnName the title of the name column */
    public MxNodeGroupTableModel(String szColumnName)
    {
        myColumnName = szColumnName;
    }

    /** Shows the groups (MxNodeGroup) given. */
    public void setGroups(List groups)
    {
        // Copied before sorting so the caller's list keeps its order. A null list throws.
        myGroups = new ArrayList(groups);
        Collections.sort(myGroups, new MxGroupComparator());
        // Fired after the swap so the view redraws every row from the new list.
        fireTableDataChanged();
    }

    /** The id of the group of a row, or null for no such row. */
    public MxObjectID getObjectID(int iRow)
    {
        if (iRow < 0 || iRow >= myGroups.size())
            return null;
        return ((MxNodeGroup) myGroups.get(iRow)).getObjectID();
    }

    public int getRowCount()
    {
        return myGroups.size();
    }

    public int getColumnCount()
    {
        return 1;
    }

    public String getColumnName(int iCol)
    {
        return myColumnName;
    }

    public Object getValueAt(int iRow, int iCol)
    {
        // The only column is the name, so iCol is not read.
        return ((MxNodeGroup) myGroups.get(iRow)).getNameString();
    }
}
