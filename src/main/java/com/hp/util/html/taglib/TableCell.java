package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

/**
 * The &lt;td&gt; element: a table data cell.
 */
public class TableCell extends Tag
{
    public TableCell()
    {
        // Named "td"; header cells use TableHeaderCell instead.
        super("td");
    }
}
