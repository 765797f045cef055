package com.hp.util.html.taglib;

import com.hp.util.html.Tag;

/**
 * Makes links.
 */
public class Hyperlink
{
    /** An anchor showing name and leading to link. */
    public static Tag getLink(String name, String link)
    {
        // link goes into href and name into the content; neither is changed here.
        Anchor anchor = new Anchor();
        anchor.addAttribute("href", link);
        anchor.appendContent(name);
        return anchor;
    }
}
