package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

/**
 * The &lt;caption&gt; element: the title of a table.
 */
public class Caption extends Tag
{
    public Caption()
    {
        super("caption");
    }

    /**
     * The caption text becomes the element's content, added after this() names it.
     */
    public Caption(String caption)
    {
        this();
        appendContent(caption);
    }
}
