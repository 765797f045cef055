package com.hp.mx.core.tools.discovery.components;

/**
 * One inclusive span of IPv4 addresses, held as the 32-bit address values ParseIpRanges.convert
 * produces (for example 10.1.1.1 is 0x0A010101). NetworkRangeList keeps these sorted and merged
 * for one network and trims or splits them in place when an exclusion is deleted, so both ends are
 * changeable.
 */
public class IpRangeEntry
{
    private long myLowAddress;
    private long myHighAddress;

    /**
     * Both ends are stored as given, with no ordering check, so callers pass a low address no
     * greater than the high one.
     */
    public IpRangeEntry(long lowAddress, long highAddress)
    {
        myLowAddress = lowAddress;
        myHighAddress = highAddress;
    }

    public long getLowAddress()
    {
        return myLowAddress;
    }

    public void setLowAddress(long lowAddress)
    {
        myLowAddress = lowAddress;
    }

    public long getHighAddress()
    {
        return myHighAddress;
    }

    public void setHighAddress(long highAddress)
    {
        myHighAddress = highAddress;
    }

    public String toString()
    {
        return ParseIpRanges.toString(myLowAddress) + "-" + ParseIpRanges.toString(myHighAddress);
    }
}
