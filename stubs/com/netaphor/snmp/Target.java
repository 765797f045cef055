// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/**
 * Where and how a request goes: the agent address, the SNMP version (0 SNMPv1, 1 SNMPv2c),
 * the number of retries and the timeout per try in hundredths of a second.
 */
public abstract class Target
{
    private GenericAddress myAddress;
    private int myVersion = 0;
    private int myRetries = 0;
    private long myTimeout = 100;

    protected Target(GenericAddress address)
    {
        myAddress = address;
    }

    public GenericAddress getAddress()
    {
        return myAddress;
    }

    public void setVersion(int version)
    {
        myVersion = version;
    }

    int getVersion()
    {
        return myVersion;
    }

    public void setRetries(int retries)
    {
        myRetries = retries;
    }

    public void setTimeout(long timeout)
    {
        myTimeout = timeout;
    }

    /** The snmp4j target for this one, with the given community; its timeout is in milliseconds. */
    org.snmp4j.CommunityTarget toSnmp4j(String community)
    {
        org.snmp4j.CommunityTarget target = new org.snmp4j.CommunityTarget(myAddress.toUdpAddress(),
                new org.snmp4j.smi.OctetString((community != null) ? community : ""));
        target.setVersion(myVersion);
        target.setRetries(myRetries);
        target.setTimeout(myTimeout * 10);
        return target;
    }
}
