/*
 * Stores the operand of a subtraction: compose takes the DataObject from the only child of a
 * presentation node, and getValue hands it to the verb that performs the subtraction. Its own
 * doGet and doPost return empty results.
 */
package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

/** *******************************************************************
 *
 * This is the minuend verb implementation. It holds the single
 * DataObject that is the minuend of a subtraction and is used by
 * other verbs.
 *
 * *********************************************************************
 */
public class Minuend extends ArithmeticObject
{

    DataObject value;
    logger log = new logger();

    public Minuend()
    {

        super();
    }

    public Vector doGet()
    {

        return new Vector();
    }

    public String doPost(int element)
    {

        String property = new String("");

        return property;
    }

    public void setValue(DataObject v)
    {

        value = v;
    }

    public DataObject getValue()
    {

        return value;
    }

    public void compose(datapresentationlist value)
    {

        datapresentationlist list = value.getSub();

        // With no child there is nothing to hold, so the message is logged and value stays
        // unchanged.
        if (list == null)
        {
            log.debug("501001", "Minuend");

            return;
        }

        // A node that has a following sibling is refused the same way, so only a lone node is
        // taken.
        if (value.getNext() != null)
        {
            log.debug("501002", "Minuend");

            return;
        }

        // The child is detached from its parent and its own links are cleared, which leaves this
        // object as the only holder of the DataObject.
        value.setSub(null);
        setValue(list.getDataObject());
        list.setDataObject(null);
        list.setSub(null);
        list.setNext(null);
    }
}
