// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/** An SNMP Gauge (SMI tag 66). */
public class Gauge extends UnsignedInteger32
{
    public Gauge(long value)
    {
        super(value);
    }

    int getSyntax()
    {
        return 66;
    }

    org.snmp4j.smi.Variable toSnmp4j()
    {
        return new org.snmp4j.smi.Gauge32(getValue());
    }
}
