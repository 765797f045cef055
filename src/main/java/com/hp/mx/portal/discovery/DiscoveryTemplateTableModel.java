package com.hp.mx.portal.discovery;

import java.util.List;

/**
 * The table of the discovery template files (one column: the file name).
 */
public class DiscoveryTemplateTableModel extends DiscoveryTableModel
{
    /** The column names, changed in place by the page bean. */
    public List getCols()
    {
        // This returns the model's own list, not a copy, so edits change the table's columns.
        return myCols;
    }
}
