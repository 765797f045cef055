package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

/**
 * The &lt;thead&gt; element: the header section of a table.
 */
public class TableHeader extends Tag
{
    public TableHeader()
    {
        // Named "thead"; it holds the header rows of the table.
        super("thead");
    }
}
