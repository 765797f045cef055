// Stand-in for org.snia.wbem.cim.CIMValue of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;
import java.util.Vector;

/**
 * A CIM value and its type. Scalars are held as String, Boolean, UnsignedInt8/16/32, Byte, Short,
 * Integer, Long, BigInteger (uint64), Float, Double, Character, CIMDateTime or CIMObjectPath
 * (reference); arrays as a Vector of those. An embedded instance is a string-typed value holding
 * a CIMInstance.
 */
public class CIMValue implements Serializable {

    /** The boolean value true. */
    public static final Boolean TRUE = Boolean.TRUE;

    private final Object myValue;
    private final CIMDataType myType;

    /** A value whose type follows from its Java class. */
    public CIMValue(Object value) {
        this(value, typeOf(value));
    }

    public CIMValue(Object value, CIMDataType type) {
        myValue = value instanceof List && !(value instanceof Vector) ? new Vector((List) value) : value;
        myType = type;
    }

    /** The CIM type of a Java value as listed in the class comment; null for null. */
    static CIMDataType typeOf(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof List) {
            List list = (List) value;
            CIMDataType element = list.isEmpty() ? null : typeOf(list.get(0));
            return new CIMDataType((element == null ? 9 : element.getType()) + CIMDataType.ARRAY_OFFSET);
        }
        if (value instanceof CIMObjectPath) {
            return new CIMDataType(((CIMObjectPath) value).getObjectName());
        }
        if (value instanceof CIMInstance) {
            return new CIMDataType(9);  // an embedded instance travels as a string
        }
        Class[] classes = { UnsignedInt8.class, Byte.class, UnsignedInt16.class, Short.class,
            UnsignedInt32.class, Integer.class, BigInteger.class, Long.class, String.class,
            Boolean.class, Float.class, Double.class, CIMDateTime.class, Character.class };
        for (int i = 0; i < classes.length; i++) {
            if (classes[i].isInstance(value)) {
                return new CIMDataType(i + 1);
            }
        }
        throw new IllegalArgumentException("no CIM type for " + value.getClass().getName());
    }

    public Object getValue() {
        return myValue;
    }

    public CIMDataType getType() {
        return myType;
    }

    public boolean isArrayValue() {
        return myValue instanceof Vector;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CIMValue)) {
            return false;
        }
        Object other = ((CIMValue) o).myValue;
        return myValue == null ? other == null : myValue.equals(other);
    }

    @Override
    public int hashCode() {
        return myValue == null ? 0 : myValue.hashCode();
    }

    /** The value's own text; an array reads "[a, b]". */
    @Override
    public String toString() {
        return String.valueOf(myValue);
    }
}
