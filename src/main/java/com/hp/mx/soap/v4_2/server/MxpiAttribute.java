package com.hp.mx.soap.v4_2.server;

/**
 * Name and value pair sent over SOAP (a node attribute, an extended attribute or a filter term).
 * The fields are public because the extended-attribute extractor edits the value in place.
 */
public class MxpiAttribute
{
    public String name;
    public String value;

    /**
     * Leaves name and value null until they are set.
     */
    public MxpiAttribute()
    {
    }

    /**
     * Both values are stored as given, nulls included.
     */
    public MxpiAttribute(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
