// Stand-in for the com.netaphor.snmp library (no registry serves it): only the members this project calls; snmp4j does the work.
package com.netaphor.snmp;

/** An unsigned 32-bit value (base of Counter, Gauge and TimeTicks); prints as its decimal number. */
public abstract class UnsignedInteger32 extends Variable
{
    private long myValue;

    /**
     * @throws IllegalArgumentException when value lies outside 0..4294967295
     */
    protected UnsignedInteger32(long value)
    {
        if (value < 0 || value > 0xFFFFFFFFL)
            throw new IllegalArgumentException("Not an unsigned 32-bit value: " + value);
        myValue = value;
    }

    public long getValue()
    {
        return myValue;
    }

    public String toString()
    {
        return Long.toString(myValue);
    }
}
