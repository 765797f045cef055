/*
 * Holds a tag's children as an ordered list of Tags, Strings or other objects and renders them in
 * sequence, skipping null items in both forms.
 */
package com.hp.util.html;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * TagContents describes the content (non-attribute) portion of an html or xml tag.
 * It is essentially a list of Tags and Strings.
 */
public class TagContents extends LinkedList {
    public void append(Object content)
    {
        addLast(content);
    }
    public void prepend(Object content)
    {
        addFirst(content);
    }
    /**
     * Replaces every item with one String of the current rendering, so nested Tags stop being
     * separate and formatted output prints them as one indented line.
     */
    public void flatten()
    {
        String temp = toString();
        clear();
        add(temp);
    }
    public String toString()
    {
        StringBuffer toReturn = new StringBuffer();
        Iterator it = iterator();
        while(it.hasNext())
        {
            Object o = it.next();
            if(o != null)
                toReturn.append(o.toString() + "");
        }
        return toReturn.toString();
    }
    /**
     * Nested Tags indent themselves at this same level, and other items get the indent plus a
     * trailing newline.
     */
    public String toFormattedString(int indent)
    {
        StringBuffer toReturn = new StringBuffer();
        Iterator it = iterator();
        while(it.hasNext())
        {
            Object o = it.next();
            if(o instanceof Tag)
            {
                Tag t = (Tag)o;
                toReturn.append(t.toFormattedString(indent));
            }
            else if(o != null)
                toReturn.append(Tag.getSpaces(indent) + o + "\n");
        }
        return toReturn.toString();
    }
}
