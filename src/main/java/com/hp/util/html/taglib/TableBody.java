package com.hp.util.html.taglib;

import com.hp.util.html.Tag;
import com.hp.util.html.TagContents;

/**
 * The &lt;tbody&gt; element: the rows of a table.
 */
public class TableBody extends Tag
{
    public TableBody()
    {
        super("tbody");
    }

    /**
     * All the rows go in as one content block once this() has named the element.
     */
    public TableBody(TagContents rows)
    {
        this();
        appendContent(rows);
    }
}
