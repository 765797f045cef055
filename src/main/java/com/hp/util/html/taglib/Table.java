package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

/**
 * The &lt;table&gt; element: a table.
 */
public class Table extends Tag
{
    public Table()
    {
        // Named "table"; sections and rows are appended as content.
        super("table");
    }
}
