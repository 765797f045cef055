// Stand-in for org.snia.wbem.cim.UnsignedInt16 of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

/**
 * A CIM uint16 value (0 to 65535), held in the next wider Java type.
 */
public class UnsignedInt16 extends Number implements Comparable {

    private final int myValue;

    public UnsignedInt16(int value) {
        myValue = (int) inRange(value);
    }

    /** Parses the decimal text of a uint16. */
    public UnsignedInt16(String value) {
        myValue = (int) inRange(Long.parseLong(value.trim()));
    }

    private static long inRange(long value) {
        if (value < 0 || value > 65535) {
            throw new NumberFormatException("uint16 out of range: " + value);
        }
        return value;
    }

    public int intValue() {
        return myValue;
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
        long other = ((UnsignedInt16) o).myValue;
        return myValue < other ? -1 : (myValue == other ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnsignedInt16 && ((UnsignedInt16) o).myValue == myValue;
    }

    @Override
    public int hashCode() {
        return myValue;
    }

    @Override
    public String toString() {
        return String.valueOf(myValue);
    }
}
