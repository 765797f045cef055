// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/**
 * An OCTET STRING. getValue hands out the held array itself, so changes to it change this value;
 * toString decodes the bytes with the platform charset, as String.getBytes encodes them.
 */
public class OctetString extends Variable
{
    private byte[] myValue;

    public OctetString()
    {
        myValue = new byte[0];
    }

    public OctetString(String value)
    {
        myValue = value.getBytes();
    }

    public OctetString(byte[] value)
    {
        myValue = value.clone();
    }

    public OctetString(OctetString other)
    {
        this(other.myValue);
    }

    public byte[] getValue()
    {
        return myValue;
    }

    public void setValue(byte[] value)
    {
        myValue = value.clone();
    }

    public int length()
    {
        return myValue.length;
    }

    public String toString()
    {
        return new String(myValue);
    }

    int getSyntax()
    {
        return 4;
    }

    org.snmp4j.smi.Variable toSnmp4j()
    {
        return new org.snmp4j.smi.OctetString(myValue);
    }
}
