/*
 * Holds a tag's attributes in two insertion-ordered maps. The first holds plain attributes, which
 * renderers such as MxHtmlUtil read by name. The second holds DOM attributes, which
 * getDomAttrNames hands out in order so they can be written onto the HTML element. Setting a null
 * value removes the entry, so a lookup never finds a stored null.
 */
package com.hp.mx.html.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plain MxTag: attributes kept in insertion order. The convenience constructors set the
 * "label", "id" and "url" attributes.
 */
public class MxDefaultTag implements MxTag, Serializable
{
    static final long serialVersionUID = 3176214950163471135L;

    /**
     * Values stay as given: getAttr turns them into text on each read, while getAttrObject returns
     * the stored object. Setting a name again keeps its first position in the order.
     */
    private Map myAttrs = new LinkedHashMap();
    private Map myDomAttrs = new LinkedHashMap();

    public MxDefaultTag()
    {
    }

    public MxDefaultTag(String szLabel)
    {
        setAttr("label", szLabel);
    }

    public MxDefaultTag(String szId, String szLabel, String szUrl)
    {
        setAttr("id", szId);
        setAttr("label", szLabel);
        setAttr("url", szUrl);
    }

    public void setAttr(String szName, Object value)
    {
        if (value == null)
            myAttrs.remove(szName);
        else
            myAttrs.put(szName, value);
    }

    public String getAttr(String szName)
    {
        Object value = myAttrs.get(szName);
        return value == null ? null : value.toString();
    }

    public Object getAttrObject(String szName)
    {
        return myAttrs.get(szName);
    }

    public void setDomAttr(String szName, String szValue)
    {
        if (szValue == null)
            myDomAttrs.remove(szName);
        else
            myDomAttrs.put(szName, szValue);
    }

    public String getDomAttr(String szName)
    {
        // The cast holds because setDomAttr only accepts String values.
        return (String) myDomAttrs.get(szName);
    }

    public Iterator getDomAttrNames()
    {
        return myDomAttrs.keySet().iterator();
    }

    /** The label, so trees and lists holding tags show and sort by it. */
    public String toString()
    {
        String szLabel = getAttr("label");
        return szLabel == null ? "" : szLabel;
    }
}
