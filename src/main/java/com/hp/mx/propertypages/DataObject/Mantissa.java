/*
 * Keeps one DataObject taken from the child of a parsed presentation node, for another verb to
 * read through getValue. doGet and doPost return only empty results, so this object adds no values
 * of its own.
 */
package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

public class Mantissa extends ArithmeticObject
{

    DataObject value;
    logger log = new logger();

    public Mantissa()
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

        // A node with no child, or one with a following sibling, is refused; the refusal is only
        // logged, and value keeps whatever it held before.
        if (list == null)
        {
            log.debug("501001", "Mantissa");

            return;
        }

        if (value.getNext() != null)
        {
            log.debug("501002", "Mantissa");

            return;
        }

        // The child is unlinked from the parent, and its data object, child and sibling links are
        // cleared, so after this the value is reachable only here.
        value.setSub(null);
        setValue(list.getDataObject());
        list.setDataObject(null);
        list.setSub(null);
        list.setNext(null);
    }
}
