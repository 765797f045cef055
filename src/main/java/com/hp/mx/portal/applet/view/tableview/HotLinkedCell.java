package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.datamodel.WbemViewModel;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell drawn as a link (blue, underlined) that the user clicks to drill down. It
 * keeps the view model of its table; initViewModelWorks is called each time one is set.
 */
public class HotLinkedCell extends DefaultTableCellRenderer implements WbemTableCellRenderer
{
    private WbemViewModel myViewModel = null;

    public HotLinkedCell()
    {
        setForeground(Color.blue);
    }

    public void setViewModel(WbemViewModel viewModel)
    {
        myViewModel = viewModel;
        // This runs on every set, including a set to null.
        initViewModelWorks();
    }

    public WbemViewModel getViewModel()
    {
        return myViewModel;
    }

    /** Called when the view model is set; subclasses load what they need from it. */
    public void initViewModelWorks()
    {
    }

    /** Shows the value underlined. */
    protected void setValue(Object value)
    {
        // "&" must be escaped before "<", or the "&" of "&lt;" would be escaped again. Example:
        // "a<b & c" becomes "a&lt;b &amp; c". A null value shows as empty text.
        setText(value == null ? "" : "<html><u>" + value.toString()
                .replaceAll("&", "&amp;").replaceAll("<", "&lt;") + "</u></html>");
    }
}
