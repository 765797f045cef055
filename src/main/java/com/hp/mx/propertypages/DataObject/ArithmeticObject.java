package com.hp.mx.propertypages.DataObject;

import java.math.BigDecimal;
import java.util.Vector;

// ****************************************************************************
// NAME:        ArithmeticObject.java
// ****************************************************************************
abstract public class ArithmeticObject
    extends DataObject
{
    int precision = -1;

    //-------------------------------------------------------------------------
    // setPrecision()
    //-------------------------------------------------------------------------
    /**
     * <pre>
     * This method sets the decimal precision to be used when arithmetic is 
     * being performed.  A precision of 0 implies that the results will be 
     * truncated into a whole number.  A precision of -1 implies that the 
     * results will not be truncated.
     * </pre>
     * 
     * @param String with requested precision 
     *
     */
    public void setPrecision(String value)
    {
        try{
            Integer temp = new Integer(value);
            precision = temp.intValue();
        } catch (NumberFormatException x) {
            precision = -1;
        }
    }

    //-------------------------------------------------------------------------
    // doPrecision()
    //-------------------------------------------------------------------------
    /**
     * <pre>
     * This method truncates each value in the vector to the set precision.  
     * </pre>
     * 
     * @param Vector of answers 
     * @return Vector of truncated answers
     *
     */
    protected Vector doPrecision(Vector value)
    {
        if (precision == -1)
        {
            return(value);
        }
        for (int i=0; i<value.size(); i++)
        {
            int j=0;
            String s = (String)value.elementAt(i);
            if (s.indexOf('E') >= 0)
            {
                s = new BigDecimal(s).toPlainString();
                if (s.indexOf('.') < 0)
                {
                    s = s + ".0";
                }
                value.setElementAt(s, i);
            }
            // Every entry must contain a '.'. Double.toString output always does, but a value
            // without one runs past the end and throws StringIndexOutOfBoundsException.
            while(((String)value.elementAt(i)).charAt(j) != '.')
            {
                j++;
            }
            if (precision == 0)
            {
                value.setElementAt(((String)value.elementAt(i)).substring(0,j),i);
            }
            else
            {
                if (((String)value.elementAt(i)).length() > (j + precision + 1))
                {
                    value.setElementAt(((String)value.elementAt(i)).substring(0,j + precision + 1),i);
                }
            }
        }
        return (value);
    }
} // END ArithmeticObject
