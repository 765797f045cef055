package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

/** *******************************************************************
 *
 * NumberValue verb
 * This verb is an implementation of a constant number as a verb.
 * It contains only the number of the data being handled and is a
 * special case method.
 *
 * *********************************************************************
 */
public class NumberValue extends ArithmeticObject
{

    String value = "0";

    public NumberValue()
    {

        super();
    }

    public NumberValue(String value)
    {

        super();

        this.value = value;
    }

    public void setValue(String value)
    {

        this.value = value;
    }

    /**
     * Returns one inner Vector holding the value, a shape that Multiply relies on when it pads
     * constants.
     */
    public Vector doGet()
    {

        Vector retval = new Vector();
        Vector subval = new Vector();

        subval.addElement(value);
        retval.addElement(doEnumeration(subval));

        return retval;
    }

    public String doPost(int element)
    {

        String property = new String("");

        return property;
    }

    /**
     * A constant takes no operands, so any sub-list is left untouched.
     */
    public void compose(datapresentationlist value)
    {

        return;
    }
}
