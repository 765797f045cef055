package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

/**
 * The &lt;div&gt; element: a division.
 */
public class Div extends Tag
{
    public Div()
    {
        // Named "div"; callers add all content and attributes.
        super("div");
    }
}
