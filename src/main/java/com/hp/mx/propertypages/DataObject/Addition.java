package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

// ****************************************************************************
// NAME:        Addition.java
// ****************************************************************************
public class Addition
    extends ArithmeticObject
{
    Vector elements = new Vector();
    logger log = new logger();

    // ------------------------------------------------------------------------
    // addElement()
    // ------------------------------------------------------------------------
    private void addElement(DataObject element)
    {
        elements.addElement(element);
    }

    //-------------------------------------------------------------------------
    // doGet()
    //-------------------------------------------------------------------------
    public Vector doGet()
    {
        Vector results = new Vector();
        int peakSize = 0;

        for (int i=0; i<elements.size(); i++) {
            Vector res = new Vector();
            res = ((DataObject)elements.elementAt(i)).doGet();
            results.addElement(res);
            // The output is as long as the longest operand result.
            peakSize = java.lang.Math.max(peakSize, res.size());
        }

        Vector retval = new Vector();
        for (int i=0; i<peakSize; i++)
        {
            double num = 0; 
            for (int j=0; j<results.size();j++) { 
				double value = 0;
                // An operand result with zero length is skipped, because min(-1, i) gives index
                // -1.
                Vector res = (Vector)results.elementAt(j); 
                if (res.size() == 0) continue;
				try {
					value = new Double((String)res.elementAt(java.lang.Math.min(res.size()-1, i))).doubleValue();
				}
				catch (NumberFormatException x) {
					log.error("402008", x.toString());
					value = 0.0;
				}
				num += value;
			} 
            retval.addElement(new Double(num).toString());
        } 
        // Precision is applied before enumeration, so the enumeration sees the truncated strings.
        return(doEnumeration(doPrecision(retval)));
    } 

    //-------------------------------------------------------------------------
    // doPost()
    //-------------------------------------------------------------------------
    public String doPost (int element)
    {
        // Addition takes no posted value; it always returns an empty string.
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
            log.debug("501001","Addition");
            return;
        }

        //this level cannot have a peer value
        if (value.getNext() != null)
        {
            log.debug("501002","Addition");
            return;
        }

        // remove structure not used
        value.setSub(null);
        // The last node is the empty one that the parser appends after the last operand, so the
        // loop stops there. Each visited node is unlinked before moving on.
        while(list.getNext() != null)
        {
            temp = list.getNext();
            addElement(list.getDataObject());
            list.setSub(null);
            list.setNext(null);
            list = temp;
        }
    }
} // END Addition
