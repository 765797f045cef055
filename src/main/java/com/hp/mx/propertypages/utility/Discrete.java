package com.hp.mx.propertypages.utility;

/**
 * One value of an enumeration of the property pages: a number and the name shown for it.
 */
public class Discrete
{
    private int myValue;
    private String myName;

    public Discrete(Integer value, String szName)
    {
        // A null value throws NullPointerException on unboxing. The name may be null.
        myValue = value.intValue();
        myName = szName;
    }

    public int getValue()
    {
        return myValue;
    }

    public String getName()
    {
        return myName;
    }
}
