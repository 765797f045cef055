/*
 * Computes element-by-element products over the operands gathered by compose. doGet calls doGet on
 * each operand and flattens the row Vectors they return into one list. For each index up to the
 * longest row, it then multiplies the parsed string at that index from every row. A single-entry
 * row from a NumberValue operand is padded to full length so that its constant applies at every
 * index. The products pass through doPrecision and doEnumeration and are returned wrapped as one
 * row.
 */
package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

/** *******************************************************************
 * This is the multiply arithmetic verb implementation. The elements
 * are added through compose and must not be accessed directly.
 *
 * This verb is the mathematical multiply verb. Note: All elements
 * found in the elements Vector will be multiplied sequentially (there
 * is no limit to the number of elements that can be found in the
 * Vector).
 *
 * *********************************************************************
 */
public class Multiply extends ArithmeticObject
{

    /**
     * Operand DataObjects, in the order compose walked them.
     */
    Vector m_elements;
    int m_length;
    logger m_log;

    public Multiply()
    {

        super();

        m_elements = new Vector();
        m_length = 0;
        log = new logger();
    }

    private void addElement(DataObject element)
    {

        m_elements.addElement(element);
    }

    public Vector doGet()
    {

        Vector subresults = new Vector();

        int peakSize = 0;
        int i;
        int j;
        int k;

        // Each operand's doGet returns a Vector of row Vectors of strings. peakSize becomes the
        // longest row length; for example, rows of sizes 3 and 1 give 3.
        for (i = 0; i < m_elements.size(); i++)
        {
            Vector res = ( ( DataObject ) m_elements.elementAt(i) ).doGet();

            for (j = 0; j < res.size(); j++)
            {
                subresults.addElement(( Vector ) res.elementAt(j));
                peakSize = Math.max(peakSize,
                                    ( ( Vector ) res.elementAt(j) ).size());
            }
        }

        Vector subval = new Vector();
        Vector retval = new Vector();
        // Once set, it stays true for the rest of doGet, so at most one row is padded.
        Boolean filled = new Boolean(false);

        for (i = 0; i < peakSize; i++)
        {
            double num = 1.0;
            boolean nfe = false;

            for (j = 0; j < subresults.size(); j++)
            {
                double value = 0.0;
                Vector subRes = ( Vector ) subresults.elementAt(j);

                // Index j is used for both the flattened row list and the operand list. When the
                // operand at that index is a NumberValue, its first entry is repeated until the
                // row reaches peakSize; for example, ["5"] becomes ["5","5"] when peakSize is 2.
                if ( (m_elements.elementAt(j) instanceof NumberValue) && !filled.booleanValue()) {
                    // copy first number to fillout the Vector
                    Object number = subRes.elementAt(0);

                    for (k = subRes.size(); k < peakSize; k++) {
                        subRes.addElement(number);
                    }

                    filled = new Boolean(true);
                }

                // Each row is read at index i directly, so it must reach peakSize entries, either
                // by its own length or through the padding above.
                String res = ( String ) subRes.elementAt(i);

                try
                {
                    value = new Double(res);
                }
                catch (NumberFormatException x)
                {
                    log.error("402003", x.toString());

                    // An unparseable value counts as 1.0 so the loop can finish, but nfe then
                    // replaces the whole product at this index with "0.0". For example, rows
                    // ["2","3"] and a padded ["5","5"] give "10.0" and "15.0".
                    value = 1.0;
                    nfe = true;
                }

                num *= value;
            }

            if (nfe)
            {
                subval.addElement("0.0");
            }
            else
            {
                subval.addElement(new Double(num).toString());
            }
        }

        // Wrapping the list in an outer Vector gives the same rows-inside-a-Vector shape that
        // doGet reads from each operand.
        retval.addElement(doEnumeration(doPrecision(subval)));

        return retval;
    }

    public String doPost(int element)
    {

        String property = new String("");

        return property;
    }

    public void compose(datapresentationlist value)
    {

        datapresentationlist list = value.getSub();

        // compose needs a node that has a child and no sibling; otherwise it logs and adds no
        // operands.
        if (list == null)
        {
            log.debug("501001", "Multiply");

            return;
        }

        if (value.getNext() != null)
        {
            log.debug("501002", "Multiply");

            return;
        }

        value.setSub(null);

        // Adds the data object of each node that has a next node and clears that node's links. The
        // walk stops at the node whose next is null, and that node is not added.
        while (list.getNext() != null)
        {
            datapresentationlist temp = list.getNext();

            addElement(list.getDataObject());
            list.setSub(null);
            list.setNext(null);
            list = temp;
        }
    }
}
