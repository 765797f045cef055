// Stand-in for org.snia.wbem.cim.CIMDataType of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

import java.io.Serializable;

/**
 * The type of a CIM value: one of the DMTF intrinsic types, an array of one, or a reference to a
 * class. The numeric codes are the ones the callers pass: the scalar types in DSP0004 order from 1
 * (uint16 = 3, string = 9, boolean = 10), the array of a scalar type at code + 20 (string[] = 29)
 * and a reference at 41. toString() gives the CIM-XML name ("uint16", "string[]", "reference").
 */
public class CIMDataType implements Serializable {

    static final int ARRAY_OFFSET = 20;
    static final int REFERENCE = 41;

    /** DMTF names of the scalar types, indexed by code. */
    private static final String[] ourNames = { null, "uint8", "sint8", "uint16", "sint16", "uint32",
        "sint32", "uint64", "sint64", "string", "boolean", "real32", "real64", "datetime", "char16" };

    private final int myType;
    private final String myRefClassName;

    /** A scalar type, array type (code + 20) or reference (41), by code. */
    public CIMDataType(int type) {
        if (type != REFERENCE && (scalarName(type) == null)) {
            throw new IllegalArgumentException("unknown CIM data type code " + type);
        }
        myType = type;
        myRefClassName = null;
    }

    /** A reference to an instance of the named class. */
    public CIMDataType(String refClassName) {
        myType = REFERENCE;
        myRefClassName = refClassName;
    }

    /**
     * The type named in CIM-XML (TYPE or PARAMTYPE attribute), e.g. "uint16", or "reference";
     * a missing name means string.
     */
    public static CIMDataType forName(String name, boolean isArray) {
        if (name == null) {
            name = "string";
        }
        if (name.equalsIgnoreCase("reference")) {
            return new CIMDataType(REFERENCE);
        }
        for (int i = 1; i < ourNames.length; i++) {
            if (ourNames[i].equalsIgnoreCase(name)) {
                return new CIMDataType(isArray ? i + ARRAY_OFFSET : i);
            }
        }
        throw new IllegalArgumentException("unknown CIM data type " + name);
    }

    private static String scalarName(int type) {
        int base = type > ARRAY_OFFSET ? type - ARRAY_OFFSET : type;
        return base > 0 && base < ourNames.length ? ourNames[base] : null;
    }

    public int getType() {
        return myType;
    }

    public boolean isArrayType() {
        return myType > ARRAY_OFFSET && myType != REFERENCE;
    }

    public boolean isReferenceType() {
        return myType == REFERENCE;
    }

    /** The class a reference points at, if it was given. */
    public String getRefClassName() {
        return myRefClassName;
    }

    /** The DMTF name of the type, or of the element type of an array ("uint16" for uint16[]). */
    public String getName() {
        return isReferenceType() ? "reference" : scalarName(myType);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CIMDataType && ((CIMDataType) o).myType == myType;
    }

    @Override
    public int hashCode() {
        return myType;
    }

    @Override
    public String toString() {
        return isArrayType() ? getName() + "[]" : getName();
    }
}
