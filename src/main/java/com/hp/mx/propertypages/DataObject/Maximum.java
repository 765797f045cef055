package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

/** *******************************************************************
 *
 * This is the maximum verb implementation. Note: The maximum verb
 * is the mathematical maximum of all the provided elements (this is
 * similar to the minimum, but the return value is the greatest of
 * the elements)
 *
 * *********************************************************************
 */
public class Maximum extends ArithmeticObject
{

    Vector elements = new Vector();
    logger log = new logger();

    public Maximum()
    {

        super();
    }

    /**
     * Only compose adds operands; order of addition is the order results are compared in.
     */
    private void addElement(DataObject element)
    {

        elements.addElement(element);
    }

    /**
     * Takes the element-wise maximum across operands. Shorter operand lists repeat their last
     * entry, so operands of sizes 3 and 1 give 3 results, each compared against the single value.
     */
    public Vector doGet()
    {

        Vector results = new Vector();
        int peakSize = 0;
        int i;
        int j;
        int k;

        for (i = 0; i < elements.size(); i++)
        {
            // Each operand result is cast to String entries below, so operands must return a flat
            // Vector of Strings.
            Vector res = ( ( DataObject ) elements.elementAt(i) ).doGet();
            results.addElement(res);
            peakSize = Math.max(peakSize, res.size());
        }

        Vector retval = new Vector();

        /** ********************************************************************
         * All of the Vectors are arranged in the correct order and the peakSize is set.
         * Now use the Vector; perform the maximum with elements respective to their
         * instance. If short list match to the last entry.
         * *********************************************************************
         */

        for (i = 0; i < peakSize; i++)
        {
            // Infinite until an operand that has a value is met, since empty ones are skipped.
            double num = Double.NEGATIVE_INFINITY;

            for (j = 0; j < results.size(); j++)
            {
                double value = 0.0;
                Vector subRes = ( Vector ) results.elementAt(j);
                // An empty operand result has no value to compare and is skipped.
                if (subRes.size() == 0)
                {
                    continue;
                }
                String[] res = new String[subRes.size()];

                for (k = 0; k < subRes.size(); k++)
                {
                    res[k] = ( String ) subRes.elementAt(k);
                }

                try
                {
                    value = new Double(res[Math.min(res.length - 1, i)]);
                }
                catch (NumberFormatException x)
                {
                    log.error("402001", x.toString());

                    // A non-numeric entry counts as 0.0, so it can still win against negative
                    // values.
                    value = 0.0;
                }

                // The first operand seeds the running maximum; seeding with 0.0 would hide
                // all-negative inputs.
                if (j == 0)
                {
                    num = value;
                }
                else
                {
                    num = Math.max(num, value);
                }
            }

            retval.addElement(new Double(num).toString());
        }

        return doEnumeration(doPrecision(retval));

    }

    public String doPost(int element)
    {

        String property = new String("");

        return property;
    }

    /**
     * Requires a sub-list and no sibling after this node; otherwise logs and leaves the list
     * untouched.
     */
    public void compose(datapresentationlist value)
    {

        datapresentationlist list = value.getSub();

        if (list == null)
        {
            log.debug("501001", "Maximum");

            return;
        }

        if (value.getNext() != null)
        {
            log.debug("501002", "Maximum");

            return;
        }

        value.setSub(null);

        // The loop stops when a node has no next, so the last node in the sub-list is never added
        // as an operand.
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
