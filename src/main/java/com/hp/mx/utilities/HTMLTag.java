/*
 * Represents one HTML element as a Hashtable from attribute names to string values, plus the tag
 * name, with chainable setters and static factories for common tags. toString writes the markup
 * and emit prints it to a JspWriter. Attributes appear in Hashtable key order, so their order in
 * the output is not fixed.
 */
package com.hp.mx.utilities;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.jsp.JspWriter;

public class HTMLTag extends Hashtable {

    private String myTag = new String(); // name of tag

    public HTMLTag(String tag) { myTag = tag; }

    /**
     * Copies the tag name and all attributes, so later setters on the copy leave the source
     * unchanged.
     */
    public HTMLTag(HTMLTag tag) {
        this(tag.myTag);
        this.putAll(tag);
    }

    // attribute methods
    public HTMLTag setAttr(String attr, int value) {
        // Stores the number as its decimal string, since toString casts every attribute value to
        // String.
        Integer integer = new Integer(value);
        put(attr, integer.toString());
        return(this);
    }
    public HTMLTag setAttr(String attr, String value) {
        put(attr, value);
        return(this);
    }
    public HTMLTag setId(String id) {
        return(setAttr("id", id));
    }
    public HTMLTag setName(String name) {
        return(setAttr("name", name));
    }
    public HTMLTag setIdAndName(String s) {
        setId(s);
        return(setName(s));
    }
    /**
     * True stores checked as an empty value, which is written as a bare attribute; false removes
     * it.
     */
    public HTMLTag setChecked(boolean flag) {
        return(setFlag("checked", flag));
    }
    public HTMLTag setSelected(boolean flag) {
        return(setFlag("selected", flag));
    }

    // emit methods
    public String toString() { return(this.toString((String) null)); }
    /** Convert the tag with attributes back to HTML code.
     * @param contents Contents between open and close tags */
    public String toString(String contents) {
        // With null contents the tag self-closes, e.g. <img src="x"/>; otherwise it wraps them,
        // e.g. <span class="leaf">text</span>. Empty contents still give an open and close pair.
        // An empty value writes the attribute name alone.
        StringBuffer buffer = new StringBuffer("<");
        buffer.append(myTag);
        // stream through attributes
        for (Enumeration e = keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String val = (String) get(key);
            buffer.append(" ").append(key);
            if (val.length() > 0) { buffer.append("=\"").append(val).append("\""); }
        }
        if (contents == null) { buffer.append("/"); }
        buffer.append(">");
        if (contents != null) { buffer.append(contents).append("</").append(myTag).append(">"); }
        return(buffer.toString());
    }

    /** Convert the tag with attributes back to HTML code.
     * @param tag Contents to be surrounded with open and close tags */
    public String toString(HTMLTag tag) {
        return(toString(tag.toString()));
    }

    /** emit tag to JspWriter.
    * @param writer Handle to the JspWriter
    * @return this tag */
    public HTMLTag emit(JspWriter writer) throws IOException {
        writer.println(toString((String) null));
        return(this);
    }
    public HTMLTag emit(JspWriter writer, String contents) throws IOException {
        writer.println(toString(contents));
        return(this);
    }
    public HTMLTag emit(JspWriter writer, HTMLTag tag) throws IOException {
        writer.println(toString(tag));
        return(this);
    }

    // private methods
    private HTMLTag setFlag(String s, boolean flag) {
        // Flags are stored as empty strings so toString writes them without a value; false removes
        // the key entirely.
        if (flag) { setAttr(s, ""); }
        else { remove(s); }
        return(this);
    }

    // Shortcuts for frequently used tags and attributes.
    public static HTMLTag SCRIPT() {
        return(new HTMLTag("script"));
    }
    public static HTMLTag SCRIPT(String lang) {
        return(SCRIPT().setAttr("language", lang));
    }
    public static HTMLTag JAVASCRIPT() {
        return(SCRIPT("javascript"));
    }
    public static HTMLTag IMG() {
        return(new HTMLTag("img"));
    }
    public static HTMLTag INPUT() {
        return(new HTMLTag("input"));
    }
    public static HTMLTag INPUT(String type) {
        return(INPUT().setAttr("type", type));
    }
    public static HTMLTag CHECKBOX() {
        return(INPUT("checkbox"));
    }
    public static HTMLTag EDITBOX() {
        return(INPUT("text"));
    }
    public static HTMLTag LABEL() {
        return(new HTMLTag("label"));
    }
    public static HTMLTag LABEL(String sfor, String stitle) {
        return(LABEL().setAttr("for", sfor).setAttr("title",stitle));
    }
    public static HTMLTag STRONG() {
        return(new HTMLTag("strong"));
    }
    public static HTMLTag SPAN() {
        return(new HTMLTag("span"));
    }
    public static HTMLTag FONT() {
        return(new HTMLTag("font"));
    }
    public static HTMLTag FORM() {
        return(new HTMLTag("form"));
    }
    public static HTMLTag TABLE() {
        return(new HTMLTag("table"));
    }
}
