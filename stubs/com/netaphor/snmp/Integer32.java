// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/** A signed 32-bit INTEGER value; prints as its decimal number. */
public class Integer32 extends Variable
{
    private int myValue;

    public Integer32(int value)
    {
        myValue = value;
    }

    public int getValue()
    {
        return myValue;
    }

    public String toString()
    {
        return Integer.toString(myValue);
    }

    int getSyntax()
    {
        return 2;
    }

    org.snmp4j.smi.Variable toSnmp4j()
    {
        return new org.snmp4j.smi.Integer32(myValue);
    }
}
