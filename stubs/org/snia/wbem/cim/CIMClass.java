// Stand-in for org.snia.wbem.cim.CIMClass of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

/**
 * A CIM class: name, superclass, qualifiers and property declarations (with default values). Key
 * properties are the ones with a true Key qualifier.
 */
public class CIMClass implements Serializable {

    private String myName;
    private String mySuperClass;
    private boolean myIsKeyed;
    final Vector myProperties = new Vector();
    final Vector myQualifiers = new Vector();

    public CIMClass() {
    }

    public CIMClass(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    public void setName(String name) {
        myName = name;
    }

    public String getSuperClass() {
        return mySuperClass;
    }

    public void setSuperClass(String superClass) {
        mySuperClass = superClass;
    }

    /** Whether the class declares keys of its own; true as soon as a key property is added. */
    public boolean isKeyed() {
        return myIsKeyed;
    }

    public void setIsKeyed(boolean isKeyed) {
        myIsKeyed = isKeyed;
    }

    /** Adds (or replaces, by name) a property declaration. */
    public void addProperty(CIMProperty property) {
        CIMProperty old = getProperty(property.getName());
        if (old != null) {
            myProperties.remove(old);
        }
        myProperties.add(property);
        myIsKeyed |= property.isKey();
    }

    /** The property of that name (case-insensitive), or null. */
    public CIMProperty getProperty(String name) {
        for (int i = 0; i < myProperties.size(); i++) {
            CIMProperty p = (CIMProperty) myProperties.get(i);
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** All property declarations, as CIMProperty elements. */
    public Vector getAllProperties() {
        return myProperties;
    }

    public int numberOfProperties() {
        return myProperties.size();
    }

    /** The key properties. */
    public Vector getKeys() {
        Vector keys = new Vector();
        for (int i = 0; i < myProperties.size(); i++) {
            CIMProperty p = (CIMProperty) myProperties.get(i);
            if (p.isKey()) {
                keys.add(p);
            }
        }
        return keys;
    }

    public Vector getQualifiers() {
        return myQualifiers;
    }

    /** A new instance of the class with every declared property at its default value. */
    public CIMInstance newInstance() {
        CIMInstance instance = new CIMInstance();
        instance.setClassName(myName);
        for (int i = 0; i < myProperties.size(); i++) {
            instance.myProperties.add(((CIMProperty) myProperties.get(i)).copy());
        }
        return instance;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("class ").append(myName);
        if (mySuperClass != null) {
            sb.append(" : ").append(mySuperClass);
        }
        sb.append(" {\n");
        for (int i = 0; i < myProperties.size(); i++) {
            CIMProperty p = (CIMProperty) myProperties.get(i);
            sb.append("    ").append(p.getType()).append(' ').append(p.getName()).append(";\n");
        }
        return sb.append("};").toString();
    }
}
