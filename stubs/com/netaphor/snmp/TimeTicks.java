// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/** An SNMP TimeTicks (SMI tag 67). */
public class TimeTicks extends UnsignedInteger32
{
    public TimeTicks(long value)
    {
        super(value);
    }

    int getSyntax()
    {
        return 67;
    }

    org.snmp4j.smi.Variable toSnmp4j()
    {
        return new org.snmp4j.smi.TimeTicks(getValue());
    }
}
