package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.datamodel.WbemViewModel;

/**
 * A table cell renderer that needs the view model of its table (for its bundles and data).
 */
public interface WbemTableCellRenderer
{
    /**
     * Called with the view model of the table the renderer draws cells for.
     */
    public void setViewModel(WbemViewModel viewModel);
}
