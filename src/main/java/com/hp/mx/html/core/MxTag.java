package com.hp.mx.html.core;

/**
 * A bag of named attributes describing one HTML item: a tab, a button, a link, a menu item,
 * a tree node or a table cell. The html renderers read well known attributes such as
 * "label", "url", "id", "title", "img", "bold", "html", "disabled" and "hidden"; any other
 * attribute is carried along for the code that built the tag. DOM attributes are written
 * verbatim as attributes of the HTML element that shows the tag, for scripts on the page.
 */
public interface MxTag
{
    /** Sets an attribute; a null value removes it. */
    public void setAttr(String szName, Object value);

    /** Returns the attribute as text, or null when it is not set. */
    public String getAttr(String szName);

    /** Returns the attribute as stored, or null when it is not set. */
    public Object getAttrObject(String szName);

    /** Sets an attribute to be written on the HTML element; a null value removes it. */
    public void setDomAttr(String szName, String szValue);

    /** Returns a DOM attribute, or null when it is not set. */
    public String getDomAttr(String szName);

    /** Returns the names of the DOM attributes, in the order they were first set. */
    public java.util.Iterator getDomAttrNames();
}
