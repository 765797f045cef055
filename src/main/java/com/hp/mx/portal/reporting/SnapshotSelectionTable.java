/*
 * Holds one system's name together with its snapshot table and that table's view, controller and
 * selection model, for a snapshot comparison page. All five fields start null and change only
 * through the setters, so a getter returns null until its setter has run.
 */
package com.hp.mx.portal.reporting;

import com.hp.mx.html.core.MxSnapshotTable;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.html.table.MxTableView2;

/**
 * The snapshot table of one system in a snapshot comparison: the system's name, its table of
 * snapshots and the table's view, controller and selection (the snapshot chosen).
 */
public class SnapshotSelectionTable
{
    private String myNodeName = null;
    /**
     * The setters store whatever object they are given. Nothing checks that the view, controller
     * and selection model belong to this snapshot table, so the caller must keep them consistent.
     */
    private MxSnapshotTable mySnapshotTable = null;
    private MxTableView2 myTableView = null;
    private MxTableController myTableController = null;
    private MxDefaultTableSelectionModel mySelectionModel = null;

    public String getNodeName()
    {
        return myNodeName;
    }

    public void setNodeName(String szName)
    {
        myNodeName = szName;
    }

    public MxSnapshotTable getSnapshotTable()
    {
        return mySnapshotTable;
    }

    public void setSnapshotTable(MxSnapshotTable table)
    {
        mySnapshotTable = table;
    }

    public MxTableView2 getTableView()
    {
        return myTableView;
    }

    public void setTableView(MxTableView2 view)
    {
        myTableView = view;
    }

    public MxTableController getTableController()
    {
        return myTableController;
    }

    public void setTableController(MxTableController controller)
    {
        myTableController = controller;
    }

    /**
     * Returns null until setSelectionModel has been called, so callers reading the chosen snapshot
     * must allow for that.
     */
    public MxDefaultTableSelectionModel getSelectionModel()
    {
        return mySelectionModel;
    }

    public void setSelectionModel(MxDefaultTableSelectionModel model)
    {
        mySelectionModel = model;
    }
}
