package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

/**
 * The &lt;th&gt; element: a table header cell.
 */
public class TableHeaderCell extends Tag
{
    public TableHeaderCell()
    {
        // Named "th"; data cells use TableCell instead.
        super("th");
    }
}
