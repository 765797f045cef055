package com.hp.mx.propertypages.utility;

/**
 * A range of values of an enumeration of the property pages, both bounds included, and the
 * name shown for a value in it.
 */
public class Range
{
    private float myMin;
    private float myMax;
    private String myName;

    public Range(Float min, Float max, String szName)
    {
        // Null bounds throw NullPointerException. Min is not checked against max, so a min above
        // max makes a range that holds no value.
        myMin = min.floatValue();
        myMax = max.floatValue();
        myName = szName;
    }

    public float getMin()
    {
        return myMin;
    }

    public float getMax()
    {
        return myMax;
    }

    public String getName()
    {
        return myName;
    }
}
