/*
 * Holds one operand, taken in compose from the data object of its child node, for a caller to read
 * through getValue. Its own doGet returns an empty Vector and doPost an empty string, so the
 * operand's values must be fetched by calling doGet on the object that getValue returns.
 */
package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

// ****************************************************************************
// NAME:        Exponent.java
//
// DESCRIPTION: This is the wrapper for the value to represent the unary
//              first parameter of a power operation.
// ****************************************************************************
public class Exponent extends ArithmeticObject {
    DataObject value;
    /**
     * Hides the log field inherited from DataObject.
     */
    logger log = new logger();

    // ------------------------------------------------------------------------
    // doget
    // ------------------------------------------------------------------------
    public Vector doGet()
    {
        // Always empty; the operand's values come from calling doGet on getValue() instead.
        return(new Vector());
    }

    // ------------------------------------------------------------------------
    // doPost
    // ------------------------------------------------------------------------
    public String doPost (int element)
    {
        return("");
    }

    // ------------------------------------------------------------------------
    // setValue
    // ------------------------------------------------------------------------
    public void setValue(DataObject v)
    {
        value = v;
    }

    // ------------------------------------------------------------------------
    // getValue
    // ------------------------------------------------------------------------
    public DataObject getValue()
    {
        return(value);
    }

    // ------------------------------------------------------------------------
    // compose
    // ------------------------------------------------------------------------
    public void compose(datapresentationlist value)
    {
        datapresentationlist list;

        // process the subelement
        list = value.getSub();
        // Without a child, or with a peer, compose only logs and leaves value unset, so getValue
        // returns null.
        if (list == null)
        {
            log.debug("501001","Exponent");
            return;
        }

        //this level cannot have a peer value
        if (value.getNext() != null)
        {
            log.debug("501002","Exponent");
            return;
        }

        // build list
        value.setSub(null);
        // Only the first child is taken. That node's data object, child and next links are then
        // cleared, so the list keeps no reference to the operand and any later nodes are detached.
        setValue(list.getDataObject());
        list.setDataObject(null);
        list.setSub(null);
        list.setNext(null);
    }
} // END Exponent
