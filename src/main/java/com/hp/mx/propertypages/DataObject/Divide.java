/*
 * Divides one operand's values by another's, element by element, after compose has taken both
 * operands out of Dividend and Divisor wrapper nodes. doGet must follow compose, because it calls
 * doGet on both operands without a null check. When either operand is a NumberValue, its rows are
 * widened by repeating their first value so they line up with the other operand. All quotients go
 * into one row, which doPrecision trims and doEnumeration translates.
 */
package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

public class Divide
    extends ArithmeticObject
{
    /**
     * Both operands are set only by compose, from the value held in a Dividend or Divisor node.
     */
    DataObject  m_dividend;
    DataObject  m_divisor;
    logger m_log;

    // ------------------------------------------------------------------------
    // Construtor
    // ------------------------------------------------------------------------
    public Divide()
    {
        // Assigns the log field inherited from DataObject, which the error and debug calls in this
        // class use.
        log = new logger();
    }

    // ------------------------------------------------------------------------
    // setDividend()
    // ------------------------------------------------------------------------
    private void setDividend(DataObject value)
    {
        m_dividend = value;
    }

    // ------------------------------------------------------------------------
    // setDivisor()
    // ------------------------------------------------------------------------
    private void setDivisor(DataObject value)
    {
        m_divisor = value;
    }

    //-------------------------------------------------------------------------
    // doGet()
    //-------------------------------------------------------------------------
    public Vector doGet()
    {
        Vector dividends, divisors;
        dividends = m_dividend.doGet();
        divisors = m_divisor.doGet();
        int max = java.lang.Math.max(((Vector)dividends.elementAt(0)).size(), ((Vector)divisors.elementAt(0)).size());
        // A NumberValue dividend is stretched to the divisor's shape: rows are added as copies of
        // its first row, and each row is padded with its first value up to the length of the
        // divisor's first row. For example, dividends [[100]] against divisors
        // [[2,4,5],[10,20,30]] become [[100,100,100],[100,100,100]].
        if (m_dividend instanceof com.hp.mx.propertypages.DataObject.NumberValue){
            int divisorVectorSize = divisors.size();			
            int divisorElementSize = ((Vector)divisors.elementAt(0)).size();
            int dividendsElementSize = ((Vector)dividends.elementAt(0)).size();
            for (int l=0; l < divisorVectorSize; l++) {		
                // The copy takes only as many elements as row 0 had before padding, so the loop
                // below pads it the same way.
                if (l >= dividends.size()) dividends.addElement(new Vector(((Vector)dividends.elementAt(0)).subList(0, dividendsElementSize)));
                Object number = ((Vector)dividends.elementAt(l)).elementAt(0);
                for (int k=dividendsElementSize;k<divisorElementSize;k++) {
                    ((Vector)dividends.elementAt(l)).addElement(number);
                }
            }
        }
        else if (m_divisor instanceof com.hp.mx.propertypages.DataObject.NumberValue){
            // A NumberValue divisor is padded the same way, each row repeating its first value up
            // to the length of the dividend's first row; dividends [[10,20,30]] with divisors
            // [[2]] give divisors [[2,2,2]]. Divisor row l is read for every dividend row l.
            int dividendVectorSize = dividends.size();			
            int dividendElementSize = ((Vector)dividends.elementAt(0)).size();	
            int divisorElementSize = ((Vector)divisors.elementAt(0)).size();
            for (int l=0; l < dividendVectorSize; l++) {		
                Object number = ((Vector)divisors.elementAt(l)).elementAt(0);
                for (int k=divisorElementSize;k<dividendElementSize;k++) {
                    ((Vector)divisors.elementAt(l)).addElement(number);
                }
            }
        }

        Vector retval = new Vector();
        // One row gathers the quotients of every divisor row in turn, so the result has a single
        // row whatever the row count; dividends [[10,20,30]] over [[2,2,2]] give
        // ["5.0","10.0","15.0"].
        Vector subval = new Vector();
        for (int i=0; i<divisors.size(); i++)
        {
            double dend = 0.0;
            double dsor = 1.0;
            String[] divs = new String[((Vector)dividends.elementAt(0)).size()];
            for (int j=0; j<((Vector)dividends.elementAt(i)).size(); j++) {
				Object x = ((Vector)dividends.elementAt(i)).elementAt(j);
                String test = x.toString() ; 
                divs[j] = test; 
            }

            String[] divisor = new String[((Vector)divisors.elementAt(0)).size()];
            for (int j=0; j<((Vector)divisors.elementAt(i)).size(); j++) {
                String test = ((Vector)divisors.elementAt(i)).elementAt(j).toString();
                divisor[j] = test;
            }

            for (int ii=0; ii<divisor.length; ii++)
            {
				try {
					dend = new Double(divs[ii]).doubleValue();
				}
				catch (NumberFormatException x) {
					// An unparsable dividend counts as 0.0, which makes this quotient "0.0".
					log.error("405001",x.toString());
					dend = 0.0;
				}
				try {
                    dsor = new Double(divisor[ii]).doubleValue();
				}
				catch (NumberFormatException x) {
					// An unparsable divisor counts as 1.0, so the quotient equals the dividend.
					log.error("405002",x.toString());
					dsor = 1.0;
				}

                // If either side is zero the result is "0.0", so dividing by zero never produces
                // Infinity or NaN.
                if ((0.0 != dend) && (0.0 != dsor))
                {
                    subval.addElement(new Double(dend/dsor).toString());
                }
                else
                {
                    subval.addElement("0.0");
                }
            }
        }
        // Precision is applied before enumeration, and the single row is wrapped so callers still
        // receive a Vector of rows.
        retval.addElement(doEnumeration(doPrecision(subval)));
        return retval;
    }

    //-------------------------------------------------------------------------
    // doPost()
    //-------------------------------------------------------------------------
    public String doPost (int element)
    {
        return("");
    }

    //-------------------------------------------------------------------------
    // compose()
    //-------------------------------------------------------------------------
    public void compose(datapresentationlist value)
    {
        datapresentationlist list,temp;

        // this level must have a subelement
        list = value.getSub();
        if (list == null)
        {
            log.debug("501001","Divide");
            return;
        }

        //this level cannot have a peer value
        if (value.getNext() != null)
        {
            log.debug("501002","Divide");
            return;
        }

        // remove structure not used
        value.setSub(null);
        // Visits every node except the last one, whose next is null. Each visited node is
        // unlinked, and a node that is neither a Dividend nor a Divisor is logged and dropped. A
        // second Dividend or Divisor replaces the first.
        while(list.getNext() != null)
        {
            temp = list.getNext();
            if (list.getDataObject() instanceof com.hp.mx.propertypages.DataObject.Dividend)
            {
                setDividend(((Dividend)list.getDataObject()).getValue());
            }
            else if (list.getDataObject() instanceof com.hp.mx.propertypages.DataObject.Divisor)
            {
                setDivisor(((Divisor)list.getDataObject()).getValue());
            }
            else if (list.getDataObject() != null)
            {
                log.debug("501003","Divide");
            }
            list.setSub(null);
            list.setNext(null);
            list = temp;
        }
    }

    /**
     * Keeps only the ASCII digits of source, in order; for example "a1.5b2" gives "152".
     */
    private String parseSubstring(String source)
    {
        String result=new String();
        int i, index;
        for (i=0;i<source.length();i++)
        {
            index = m_numbers.indexOf(source.charAt(i));
            if (index != -1)
            {
                result = result.concat(source.substring(i,i+1));
            }
        }
        return result;
    }

    private static final String m_numbers = "0123456789";
} // END Divide
