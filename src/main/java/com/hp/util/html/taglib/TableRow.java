package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

/**
 * The &lt;tr&gt; element: a table row.
 */
public class TableRow extends Tag
{
    public TableRow()
    {
        // Named "tr"; its cells are appended as content.
        super("tr");
    }
}
