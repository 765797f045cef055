// Stand-in for org.snia.wbem.cim.CIMProperty of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

/**
 * A named, typed property of a class or instance, or a key binding of an object path. A key
 * property is one with a true Key qualifier or one marked as a key where it was read.
 */
public class CIMProperty implements Serializable {

    private String myName;
    private CIMValue myValue;
    private CIMDataType myType;
    private boolean myKey;
    final Vector myQualifiers = new Vector();

    public CIMProperty() {
    }

    public CIMProperty(String name, CIMValue value) {
        myName = name;
        myValue = value;
    }

    /** A copy with its own qualifier list. */
    CIMProperty copy() {
        CIMProperty p = new CIMProperty(myName, myValue);
        p.myType = myType;
        p.myKey = myKey;
        p.myQualifiers.addAll(myQualifiers);
        return p;
    }

    public String getName() {
        return myName;
    }

    public void setName(String name) {
        myName = name;
    }

    public CIMValue getValue() {
        return myValue;
    }

    public void setValue(CIMValue value) {
        myValue = value;
    }

    /** The declared type, or else the type of the value. */
    public CIMDataType getType() {
        return myType != null ? myType : (myValue == null ? null : myValue.getType());
    }

    public void setType(CIMDataType type) {
        myType = type;
    }

    public void addQualifier(CIMQualifier qualifier) {
        CIMQualifier old = getQualifier(qualifier.getName());
        if (old != null) {
            myQualifiers.remove(old);
        }
        myQualifiers.add(qualifier);
    }

    /** The qualifier of that name (case-insensitive), or null. */
    public CIMQualifier getQualifier(String name) {
        for (int i = 0; i < myQualifiers.size(); i++) {
            CIMQualifier q = (CIMQualifier) myQualifiers.get(i);
            if (q.getName().equalsIgnoreCase(name)) {
                return q;
            }
        }
        return null;
    }

    public boolean isKey() {
        CIMQualifier key = getQualifier("Key");
        return myKey || (key != null && key.isTrue());
    }

    void setKey(boolean key) {
        myKey = key;
    }

    /** MOF-like form, e.g. Name = "abc". */
    @Override
    public String toString() {
        Object v = myValue == null ? null : myValue.getValue();
        return myName + " = " + (v instanceof String ? "\"" + v + "\"" : String.valueOf(v));
    }
}
