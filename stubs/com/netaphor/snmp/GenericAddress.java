// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

import java.net.InetAddress;

/**
 * A UDP transport address written "host" or "host:port"; without a port it is the SNMP agent
 * port 161. A host that does not resolve or a bad port leaves the address invalid.
 */
public class GenericAddress
{
    private InetAddress myAddress;
    private int myPort = 161;

    public GenericAddress(String address)
    {
        try
        {
            String host = address.trim();
            int colon = host.lastIndexOf(':');
            if (colon != -1)
            {
                myPort = Integer.parseInt(host.substring(colon + 1));
                host = host.substring(0, colon);
            }
            if (myPort >= 0 && myPort <= 65535 && host.length() > 0)
                myAddress = InetAddress.getByName(host);
        }
        catch (Exception e)
        {
            myAddress = null;
        }
    }

    GenericAddress(InetAddress address, int port)
    {
        myAddress = address;
        myPort = port;
    }

    public boolean isValid()
    {
        return myAddress != null;
    }

    InetAddress getInetAddress()
    {
        return myAddress;
    }

    org.snmp4j.smi.UdpAddress toUdpAddress()
    {
        return new org.snmp4j.smi.UdpAddress(myAddress, myPort);
    }

    /** "address:port", e.g. "127.0.0.1:161". */
    public String toString()
    {
        return ((myAddress != null) ? myAddress.getHostAddress() : "") + ":" + myPort;
    }
}
