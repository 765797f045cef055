package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

/**
 * The &lt;a&gt; element: an anchor (link).
 */
public class Anchor extends Tag
{
    public Anchor()
    {
        // Named "a"; callers set the target through addAttribute("href").
        super("a");
    }
}
