// Stand-in for org.snia.wbem.cim.UnsignedInt8 of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

/**
 * A CIM uint8 value (0 to 255), held in the next wider Java type.
 */
public class UnsignedInt8 extends Number implements Comparable {

    private final short myValue;

    public UnsignedInt8(short value) {
        myValue = (short) inRange(value);
    }

    /** Parses the decimal text of a uint8. */
    public UnsignedInt8(String value) {
        myValue = (short) inRange(Long.parseLong(value.trim()));
    }

    private static long inRange(long value) {
        if (value < 0 || value > 255) {
            throw new NumberFormatException("uint8 out of range: " + value);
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
        long other = ((UnsignedInt8) o).myValue;
        return myValue < other ? -1 : (myValue == other ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnsignedInt8 && ((UnsignedInt8) o).myValue == myValue;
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
