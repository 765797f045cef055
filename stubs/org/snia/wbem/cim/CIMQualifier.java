// Stand-in for org.snia.wbem.cim.CIMQualifier of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

/**
 * A named qualifier with its value and flavors.
 */
public class CIMQualifier implements Serializable {

    private final String myName;
    private CIMValue myValue;
    final Vector myFlavors = new Vector();

    public CIMQualifier(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    public CIMValue getValue() {
        return myValue;
    }

    public void setValue(CIMValue value) {
        myValue = value;
    }

    public void addFlavor(CIMFlavor flavor) {
        if (!myFlavors.contains(flavor)) {
            myFlavors.add(flavor);
        }
    }

    boolean hasFlavor(int flavor) {
        return myFlavors.contains(new CIMFlavor(flavor));
    }

    /** True for a boolean qualifier set to true (e.g. Key). */
    boolean isTrue() {
        return myValue != null && Boolean.TRUE.equals(myValue.getValue());
    }

    /** MOF form, e.g. Key(true). */
    @Override
    public String toString() {
        return myName + (myValue == null ? "" : "(" + myValue + ")");
    }
}
