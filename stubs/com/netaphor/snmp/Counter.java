// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/** An SNMP Counter (SMI tag 65). */
public class Counter extends UnsignedInteger32
{
    public Counter(long value)
    {
        super(value);
    }

    int getSyntax()
    {
        return 65;
    }

    org.snmp4j.smi.Variable toSnmp4j()
    {
        return new org.snmp4j.smi.Counter32(getValue());
    }
}
