// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

import java.util.StringTokenizer;

/**
 * An OBJECT IDENTIFIER. Sub-identifiers are unsigned 32-bit numbers kept in ints; text form is
 * dotted decimal ("1.3.6.1.2.1.1.1.0"), a leading dot is accepted.
 */
public class OID extends Variable
{
    private int[] myValue = new int[0];

    public OID()
    {
    }

    /**
     * @throws NumberFormatException when oid is not dotted decimal
     */
    public OID(String oid)
    {
        set(oid);
    }

    OID(int[] value)
    {
        myValue = value.clone();
    }

    /**
     * @throws NumberFormatException when oid is not dotted decimal
     */
    public void set(String oid)
    {
        StringTokenizer tok = new StringTokenizer(oid.trim(), ".");
        int[] value = new int[tok.countTokens()];
        for (int i = 0; i < value.length; i++)
        {
            long sub = Long.parseLong(tok.nextToken());
            if (sub < 0 || sub > 0xFFFFFFFFL)
                throw new NumberFormatException("Sub-identifier out of range in " + oid);
            value[i] = (int) sub;
        }
        myValue = value;
    }

    public int[] getValue()
    {
        return myValue;
    }

    public int length()
    {
        return myValue.length;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < myValue.length; i++)
        {
            if (i > 0)
                buf.append('.');
            buf.append(myValue[i] & 0xFFFFFFFFL);
        }
        return buf.toString();
    }

    int getSyntax()
    {
        return 6;
    }

    org.snmp4j.smi.Variable toSnmp4j()
    {
        return new org.snmp4j.smi.OID(myValue);
    }
}
