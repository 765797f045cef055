// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/** An Opaque value (SMI tag 68) holding the bytes of the given text. */
public class Opaque extends OctetString
{
    public Opaque(String value)
    {
        super(value);
    }

    int getSyntax()
    {
        return 68;
    }

    org.snmp4j.smi.Variable toSnmp4j()
    {
        return new org.snmp4j.smi.Opaque(getValue());
    }
}
