package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

/**
 * The value of a single DMI attribute, as the native DMI wrapper (DmiWrapper library) returns it
 * from Dmisp.dmispNativeListSingleAttrValue.
 */
public class AttrValue
{
    private String value;

    /**
     * Called by the native wrapper with the attribute value as text.
     *
     * @param value the attribute value
     */
    public AttrValue(String value)
    {
        // The native wrapper calls this constructor by its signature, so the parameter type must
        // stay String.
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
