// Stand-in for org.snia.wbem.cim.UnsignedInt32 of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

/**
 * A CIM uint32 value (0 to 4294967295), held in the next wider Java type.
 */
public class UnsignedInt32 extends Number implements Comparable {

    private final long myValue;

    public UnsignedInt32(long value) {
        myValue = inRange(value);
    }

    /** Parses the decimal text of a uint32. */
    public UnsignedInt32(String value) {
        myValue = inRange(Long.parseLong(value.trim()));
    }

    private static long inRange(long value) {
        if (value < 0 || value > 4294967295L) {
            throw new NumberFormatException("uint32 out of range: " + value);
        }
        return value;
    }

    public int intValue() {
        return (int) myValue;
    }

    public long longValue() {
        return myValue;
    }

    public float floatValue() {
        return myValue;
    }

    public double doubleValue() {
        return myValue;
    }

    public int compareTo(Object o) {
        long other = ((UnsignedInt32) o).myValue;
        return myValue < other ? -1 : (myValue == other ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnsignedInt32 && ((UnsignedInt32) o).myValue == myValue;
    }

    @Override
    public int hashCode() {
        return (int) myValue;
    }

    @Override
    public String toString() {
        return String.valueOf(myValue);
    }
}
