/*
 * Holds one requested OID with its request type and user index, the DcValue results appended by
 * the extractor, and an error flag. clone copies the value list and calls clone on each DcValue,
 * so the copy's list can be changed without touching the original.
 */
package com.hp.clustermonitor.datacolector;

import java.util.Enumeration;
import java.util.Vector;

public class DcResponse implements Cloneable {

    private String    reqOid;
    private String    reqType;
    /**
     * "-1" when Dc.MakeReplyObject found no [index] after the OID; DcReply.getResponseWithId
     * matches against this.
     */
    private String    userIndex;
    /**
     * 0 until setError; the extractor sets 1 when a GET or GET_NEXT reply line has type E5.
     */
    private int       error;
    private Vector    valueVector;

    /*
     * Constructor for the class DcResponse
     */
    public DcResponse(String reqAsnNumber, String reqType, String userIndex)
    {
        this.reqOid   = reqAsnNumber;
        this.reqType  = reqType;
        this.userIndex = userIndex;
        this.valueVector = new Vector();
    }

    /**
     * This constructor leaves userIndex null. addValue, getNumValues, getValues,
     * toString and clone assume valueVector is set.
     */
    public DcResponse (String reqAsnNumber, String reqType)
    {
        this.reqOid = reqAsnNumber;
        this.reqType = reqType;
        this.valueVector = new Vector();
    }

    public void addValue (DcValue value)
    {
        valueVector.addElement(value); 
    }

    /**
     * Returns null when there are no values.
     */
    public String getFirstValue()
    {
        if(valueVector == null)
            return null;
        if(valueVector.size() == 0)
            return null;
        // An element is null only if addValue was given null.
        if(((DcValue)valueVector.elementAt(0)) == null)
            return null;


        return ((DcValue)valueVector.elementAt(0)).getValue();
    }

    public int getNumValues()
    {
        return valueVector.size();
    }

    public Enumeration getValues()
    {
        return valueVector.elements();
    }

    public String getOid()
    {
        return reqOid;
    }

    public String getReqType ()
    {
        return reqType;
    }

    public int getError()
    {
        return error;
    }

    public void setError(int error)
    {
        this.error = error;
    }

    public String getUserIndex ()
    {
        return userIndex;
    }

    /**
     * A function to display the data structure in a C struct like fashion.
     */
    public String toString()
    {
        return ("reqOid = " + reqOid + "\nreqType = " +
                       reqType + "\nIndex = " + userIndex + "\nerror = " +
                       error + "\n" +  valueVector.toString());
    }

    /*
     * Clone method for the class.
     */
    public Object clone()
    {
        DcResponse o = null;
        try {
            o = (DcResponse)super.clone();
        } catch (CloneNotSupportedException e)
            { e.printStackTrace(); }
            // The copied Vector still points at the original DcValue objects until the loop below
            // replaces each one with its clone.
            o.valueVector = (Vector)valueVector.clone();
        for (int i = 0; i < valueVector.size(); i++) {
            o.valueVector.setElementAt(((DcValue)valueVector.elementAt(i)).clone(), i);
        }
        if(o.reqOid != null)
             o.reqOid = new String(reqOid);
        if(o.reqType != null)
             o.reqType = new String(reqType);
        if(o.userIndex != null)
             o.userIndex = new String(userIndex);
        return o;
    }

}
