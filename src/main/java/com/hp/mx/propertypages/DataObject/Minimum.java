package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

/** ******************************************************************************
 *
 * This is the minimum verb implementation. Note: The minimum verb
 * is the mathematical minimum of all the provided elements (this is
 * similar to the maximum, but the return value is the least of the
 * elements)
 *
 * *******************************************************************************
 */
public class Minimum extends ArithmeticObject
{

    /**
     * Only compose adds operands; order of addition is the order results are compared in.
     */
    Vector elements = new Vector();
    logger log = new logger();

    public Minimum()
    {

        super();
    }

    private void addElement(DataObject element)
    {

        elements.addElement(element);
    }

    /**
     * Element-wise minimum across operands; shorter lists repeat their last entry. Unlike Maximum,
     * the result is not passed through doEnumeration.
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
            Vector res = ( ( DataObject ) elements.elementAt(i) ).doGet();
            results.addElement(res);
            peakSize = Math.max(peakSize, res.size());
        }

        Vector retval = new Vector();

        /** ********************************************************************
         * All of the Vectors are arranged in the correct order and the peakSize is set.
         * Now use the Vector; perform the minimum with elements respective to their
         * instance. If short list match to the last entry.
         * *********************************************************************
         */

        for (i = 0; i < peakSize; i++)
        {
            // Infinite until an operand that has a value is met, since empty ones are skipped.
            double num = Double.POSITIVE_INFINITY;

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
                    log.error("402002", x.toString());

                    // A non-numeric entry counts as 0.0, so it becomes the minimum whenever the
                    // other values are positive.
                    value = 0.0;
                }

                // The first operand seeds the running minimum; seeding with 0.0 would hide
                // all-positive inputs.
                if (j == 0)
                {
                    num = value;
                }
                else
                {
                    num = Math.min(num, value);
                }
            }

            retval.addElement(new Double(num).toString());
        }

        return doPrecision(retval);
    }

    public String doPost(int element)
    {

        String property = new String("");

        return property;
    }

    public void compose(datapresentationlist value)
    {

        datapresentationlist list = value.getSub();

        if (list == null)
        {
            log.debug("501001", "Minimum");

            return;
        }

        if (value.getNext() != null)
        {
            log.debug("501002", "Minimum");

            return;
        }

        value.setSub(null);

        // The last node in the sub-list has no next and so is never added as an operand.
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
