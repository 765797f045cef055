// Stand-in for org.snia.wbem.cim.CIMFlavor of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

import java.io.Serializable;

/**
 * A qualifier flavor (DSP0004): 1 EnableOverride, 2 DisableOverride, 3 Restricted, 4 ToSubclass,
 * 5 Translatable.
 */
public class CIMFlavor implements Serializable {

    static final int ENABLEOVERRIDE = 1;
    static final int DISABLEOVERRIDE = 2;
    static final int RESTRICTED = 3;
    static final int TOSUBCLASS = 4;
    static final int TRANSLATE = 5;

    private final int myFlavor;

    public CIMFlavor(int flavor) {
        if (flavor < ENABLEOVERRIDE || flavor > TRANSLATE) {
            throw new IllegalArgumentException("unknown qualifier flavor " + flavor);
        }
        myFlavor = flavor;
    }

    public int getFlavor() {
        return myFlavor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CIMFlavor && ((CIMFlavor) o).myFlavor == myFlavor;
    }

    @Override
    public int hashCode() {
        return myFlavor;
    }
}
