package com.hp.util.html;

/**
 * The value of a tag attribute; values can be extended (e.g. more style class names).
 * The value is written as given.
 */
public class Attribute
{
    private StringBuffer myValue;

    public Attribute(String value)
    {
        // A null value becomes empty, so append() and toString() never meet null.
        myValue = new StringBuffer(value == null ? "" : value);
    }

    public void append(String more)
    {
        myValue.append(more);
    }

    public String toString()
    {
        return myValue.toString();
    }
}
