package com.hp.mx.core.tools.datacollection.collectors;

/**
 * A column name and the value to set in it, as read from the default values file
 * (defaultvalues.xml) for a CIM table.
 */
public class KeyValuePair
{
    private String key;
    private String value;

    /**
     * @param key the column (attribute) name
     * @param value the value for that column
     */
    public KeyValuePair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    public String toString()
    {
        // Key "Status" with value "OK" prints as "Status=OK". A null key or value prints as
        // "null".
        return key + "=" + value;
    }
}
