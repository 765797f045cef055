/*
 * Builds an HTML or XML element from a tag name, an ordered attribute map and a TagContents list
 * of child objects. It renders the element either on one line through toString or indented through
 * toFormattedString. Instances come from the static getTag methods, which ask TagFactory for the
 * right subclass and then fill in attributes and contents. Rendering recurses: contents call
 * toString or toFormattedString on any nested Tag, and each level of nesting adds two spaces of
 * indent.
 */
package com.hp.util.html;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Tag {

    /** Name of parsed tag.
     */
    private String tagName = null;

    /**
     * Attributes for this tag.
     */
    private LinkedHashMap attributes = null;

    /**
     * Stays null until content is first set, appended or prepended, and rendering treats null as
     * empty.
     */
    private TagContents contents = null;

    /**
     * Attribute name shared by setClass and appendClass.
     */
    private String CLASS = "class";

    /**
     * Constructor for subclasses - direct instantiation not allowed.
     */
    protected Tag(String tagName)
    {
        // Rejects a null or empty name, so every Tag built through this constructor has a name to
        // render.
        if(tagName == null || tagName.length() == 0)
            throw new IllegalArgumentException("Tag name required");
        this.tagName = tagName;
    }
    /**
     * Copies a caller's map. Null values and Attribute objects go in as they are, and anything
     * else is wrapped in an Attribute built from its toString, so an Integer 3 becomes an
     * Attribute from "3". Keys must be Strings or the cast fails.
     */
    private void addAttributes(Map attributes)
    {
        if(this.attributes == null)
            this.attributes = new LinkedHashMap();
        Iterator it = attributes.keySet().iterator();
        while(it.hasNext())
        {
            String key = (String)it.next();
            Object value = attributes.get(key);
            if(value == null || value instanceof Attribute)
                this.attributes.put(key,value);
            else
                this.attributes.put(key,new Attribute(value.toString()));
        }
    }
    public void addAttribute(String name,String value)
    {
        if(attributes == null)
            attributes = new LinkedHashMap();
        attributes.put(name,new Attribute(value));
    }
    /**
     * Stores an Attribute built from a null String, not a null entry; only a null map value
     * renders as a bare name.
     */
    public void addAttribute(String name)
    {
        addAttribute(name,(String)null);
    }
    public void addAttribute(String name,Attribute value)
    {
        if(attributes == null)
            attributes = new LinkedHashMap();
        attributes.put(name,value);
    }
    public Attribute getAttribute(String name)
    {
        if(attributes == null)
            return null;
        return (Attribute) attributes.get(name);
    }
    public void removeAttribute(String name)
    {
        if(attributes == null)
            return;
        attributes.remove(name);
    }
    /**
     * Writes each attribute with a leading space, in insertion order. A null value gives " key",
     * and any other gives " key=\"value\"" from the Attribute's string form, so class "x" yields "
     * class=\"x\"". An empty or absent map gives "".
     */
    public String getAttributeString()
    {
        if(attributes == null || attributes.size() == 0)
            return "";
        StringBuffer toReturn = new StringBuffer();
        Iterator it = attributes.keySet().iterator();
        while(it.hasNext())
        {
            String key = (String)it.next();
            Attribute value = (Attribute)attributes.get(key);
            toReturn.append((value == null ? " " + key : " " + key + "=\"" + value + "\""));
        }
        return toReturn.toString();
    }
    /**
     * Drops the old list before appending, so setContent(null) leaves one null item, which renders
     * as nothing.
     */
    public void setContent(Object content)
    {
        contents = null;
        appendContent(content);
    }
    public void appendContent(Object content)
    {
        if(contents == null)
            contents = new TagContents();
        // A Collection is spliced in element by element rather than added as one nested item.
        if(content instanceof Collection)
            contents.addAll((Collection)content);
        else
            contents.append(content);

    }
    public void prependContent(Object content)
    {
        if(contents == null)
            contents = new TagContents();
        // Inserting at index 0 keeps the collection's own order ahead of the existing items.
        if(content instanceof Collection)
            contents.addAll(0,(Collection)content);
        else
            contents.prepend(content);
    }
    public TagContents getContents()
    {
        return contents;
    }
    public String getContentsString()
    {
        return (contents != null ? contents.toString() : "");
    }
    /**
     * For tag td with class "x" and content "hi" this gives <td class="x">hi</td>.
     */
    public String toString()
    {
        return "<" + tagName + getAttributeString() + ">" + getContentsString() + "</" + tagName + ">";
    }
    public String toFormattedString()
    {
        return toFormattedString(0);
    }
    /**
     * Puts the open and close tags on their own lines at this indent, with the contents at indent
     * plus two.
     */
    protected String toFormattedString(int indent)
    {
        return Tag.getSpaces(indent) + "<" + tagName + getAttributeString() + ">\n"
                + (contents != null ? contents.toFormattedString(indent+2) : "")
                + Tag.getSpaces(indent) + "</" + tagName + ">\n";
    }
    static String getSpaces(int count)
    {
        StringBuffer spaces = new StringBuffer();
        for(int i = 0; i < count; i++)
            spaces.append(" ");
        return spaces.toString();
    }
    public static Tag getTag(String tag, Map attributes)
    {
        if(attributes == null)
            return TagFactory.getTagFor(tag);
        Tag t = TagFactory.getTagFor(tag);
        t.addAttributes(attributes);
        return t;
    }
    /**
     * The null is cast to HashMap so that the Map overload is chosen over the Object-contents one.
     */
    public static Tag getTag(String tag)
    {
        return getTag(tag,(HashMap)null);
    }
    public static Tag getTag(String tagName, Object contents)
    {
        Tag tag = TagFactory.getTagFor(tagName);
        tag.appendContent(contents);
        return tag;
    }
    public static Tag getTag(String tagName, Map attributes, Object contents)
    {
        Tag tag = getTag(tagName, attributes);
        tag.appendContent(contents);
        return tag;
    }
    public void setClass( String className )
    {
        addAttribute( CLASS, className );
    }
    public void appendClass( String className )
    {
        if( className == null )
            return;

        // An existing class Attribute is changed in place through append, so no new put is needed;
        // otherwise a new Attribute is stored.
        Attribute a = getAttribute( CLASS );
        if( a != null )
            a.append( " " + className );
        else
        {
            a = new Attribute( className );
            addAttribute( CLASS, a );
        }
    }
}
