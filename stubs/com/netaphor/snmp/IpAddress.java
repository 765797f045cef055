// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

import java.net.InetAddress;

/** An IpAddress value (SMI tag 64); prints as the dotted address. */
public class IpAddress extends Variable
{
    private InetAddress myAddress;

    IpAddress(InetAddress address)
    {
        myAddress = address;
    }

    public InetAddress getInetAddress()
    {
        return myAddress;
    }

    public String toString()
    {
        return myAddress.getHostAddress();
    }

    int getSyntax()
    {
        return 64;
    }

    org.snmp4j.smi.Variable toSnmp4j()
    {
        return new org.snmp4j.smi.IpAddress(myAddress);
    }
}
