/*
 * Evaluates mantissa times base to the power of exponent, element by element. compose picks the
 * mantissa and exponent DataObjects out of Mantissa and Exponent wrapper nodes in a parsed
 * presentation list. doGet then calls doGet on each, reads both results as arrays of number
 * strings, and produces one result string per index up to the longer of the two arrays. The
 * shorter array repeats its last entry. base starts at 10 and can be changed with setBase, and the
 * results pass through doPrecision and then doEnumeration.
 */
package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

/** *****************************************************************
 *
 * This is the power verb implementation. Note: The power verb
 * returns the mantissa multiplied by the base raised to the exponent.
 *
 * *********************************************************************
 */
public class Power extends ArithmeticObject
{

    /**
     * Both are set only by compose, and doGet calls doGet on each, so a Mantissa node and an
     * Exponent node must have been composed before doGet runs.
     */
    DataObject mantissa;
    DataObject exponent;
    int base;

    public Power()
    {

        super();

        // A base of 10 makes the exponent a decimal scale: mantissa 1.5 with exponent 3 gives
        // 1500.0.
        base = 10;
    }

    private void setMantissa(DataObject value)
    {

        mantissa = value;
    }

    private void setExponent(DataObject value)
    {

        exponent = value;
    }

    public void setBase(int value)
    {

        base = value;
    }

    logger log = new logger();

    public Vector doGet()
    {

        Vector mantVec = mantissa.doGet();
        Vector expVec = exponent.doGet();
        // Each entry of the operand's result is cast to String, so both operands must return a
        // flat Vector of strings.
        String[] mantissas = new String[mantVec.size()];
        String[] exponents = new String[expVec.size()];

        for (int k = 0; k < mantissas.length; k++)
        {
            mantissas[k] = ( String ) mantVec.elementAt(k);
        }

        for (int k = 0; k < exponents.length; k++)
        {
            exponents[k] = ( String ) expVec.elementAt(k);
        }

        // Past the end of a shorter array, its last entry is reused. For example, mantissas
        // ["2","3"] with exponents ["1"] give 2*10^1 = 20.0 and then 3*10^1 = 30.0. If both arrays
        // are empty, peakSize is 0 and no values are produced.
        int peakSize = Math.max(exponents.length, mantissas.length);
        Vector retval = new Vector();

        /** ********************************************************************
         * All of the Vectors are arranged in the correct order and the peakSize is set.
         * Now use the Vector and exponents; perform by iterating over the peakSize
         * setting fields to the last strings found
         * *********************************************************************
         */
        for (int i = 0; i < peakSize; i++)
        {
            // These defaults set the outcome of a missing value: a mantissa of 0.0 makes the
            // result 0.0, while an exponent of 0.0 makes the factor base^0 = 1, which leaves the
            // mantissa as it is.
            double mant = 0.0;
            double expnt = 0.0;

            try
            {
                // An empty mantissa or exponent result is taken as 0.0, like a value that does
                // not parse, but without an error logged.
                if (mantissas.length > 0)
                {
                    mant = new Double(mantissas[Math.min(mantissas.length - 1, i)]);
                }
            }
            catch (NumberFormatException x)
            {
                log.error("402004", x.toString());
                mant = 0.0;
            }

            try
            {
                if (exponents.length > 0)
                {
                    expnt = new Double(exponents[Math.min(exponents.length - 1,
                                                          i)]);
                }
            }
            catch (NumberFormatException x)
            {
                log.error("402005", x.toString());
                expnt = 0.0;
            }

            // Math.pow also takes negative or fractional exponents; for example, base 10 with
            // exponent -2 gives a factor of 0.01.
            retval.addElement(new Double(mant * Math.pow(base,
                                                         expnt)).toString());
        }

        return doEnumeration(doPrecision(retval));
    }

    public String doPost(int element)
    {

        String property = new String("");

        return property;
    }

    public void compose(datapresentationlist value)
    {

        // compose needs a node with a child and no sibling; otherwise it logs and leaves both
        // operands unset.
        datapresentationlist list = value.getSub();

        if (list == null)
        {
            log.debug("501001", "Power");

            return;
        }

        if (value.getNext() != null)
        {
            log.debug("501002", "Power");

            return;
        }

        value.setSub(null);

        // Walks the child list up to the node whose next is null, and does not examine that last
        // node.
        while (list.getNext() != null)
        {
            datapresentationlist temp = list.getNext();

            // Nodes are matched by wrapper type, and each wrapper's inner value is taken. A later
            // Mantissa or Exponent node replaces an earlier one.
            if (list.getDataObject() instanceof Mantissa)
            {
                setMantissa( ( ( Mantissa ) list.getDataObject() ).getValue());
            }
            else if (list.getDataObject() instanceof Exponent)
            {
                setExponent( ( ( Exponent ) list.getDataObject() ).getValue());
            }
            else
            {
                // Any other non-null data object is logged and ignored; nodes with no data object
                // are passed over without a message.
                if (list.getDataObject() != null)
                {
                    log.debug("501003", "Power");
                }
            }

            // Only the node's links are cleared; the wrapper keeps its value, so mantissa and
            // exponent are shared with it.
            list.setSub(null);
            list.setNext(null);
            list = temp;
        }
    }
}
