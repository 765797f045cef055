// Stand-in for org.snia.wbem.cim.CIMInstance of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Vector;

import org.snia.wbemcmd.xml.XMLNode;

/**
 * An instance of a CIM class: its class name, properties (looked up by name without regard to
 * case), qualifiers and, when it came from a CIM server, the object path it has there.
 */
public class CIMInstance implements Serializable {

    private String myClassName;
    final Vector myProperties = new Vector();
    final Vector myQualifiers = new Vector();
    private CIMObjectPath myObjectPath;

    public CIMInstance() {
    }

    /** Reads an instance from its CIM-XML element (INSTANCE, or VALUE.NAMEDINSTANCE and the like). */
    public CIMInstance(XMLNode node) {
        CIMXml.fillInstance(this, node);
    }

    public String getClassName() {
        return myClassName;
    }

    public void setClassName(String className) {
        myClassName = className;
    }

    /**
     * The instance name: the class name with the key bindings (ClassName.key="value"), as the
     * INSTANCENAME of CIM-XML.
     */
    public String getName() {
        return new CIMObjectPath(myClassName, getKeyValuePairs()).toString();
    }

    /** The full object path the CIM server knows the instance by (host, namespace, class, keys). */
    public String getAlias() {
        CIMObjectPath path = getObjectPath();
        return path.toString();
    }

    /** The object path: the one it was read with, or else one built from class name and keys. */
    public CIMObjectPath getObjectPath() {
        if (myObjectPath != null) {
            return myObjectPath;
        }
        return new CIMObjectPath(myClassName, getKeyValuePairs());
    }

    void setObjectPath(CIMObjectPath path) {
        myObjectPath = path;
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

    /** All properties, as CIMProperty elements. */
    public Vector getProperties() {
        return myProperties;
    }

    /** Sets the value of the named property, adding the property if the instance lacks it. */
    public void setProperty(String name, CIMValue value) {
        CIMProperty p = getProperty(name);
        if (p == null) {
            myProperties.add(new CIMProperty(name, value));
        } else {
            p.setValue(value);
        }
    }

    /**
     * Copies of the key properties, plus the keys of the path it was read with that a property
     * list left out.
     */
    public Vector getKeyValuePairs() {
        Vector keys = new Vector();
        for (int i = 0; i < myProperties.size(); i++) {
            CIMProperty p = (CIMProperty) myProperties.get(i);
            if (p.isKey()) {
                keys.add(p.copy());
            }
        }
        for (int i = 0; myObjectPath != null && i < myObjectPath.getKeys().size(); i++) {
            CIMProperty key = (CIMProperty) myObjectPath.getKeys().get(i);
            if (getProperty(key.getName()) == null) {
                keys.add(key.copy());
            }
        }
        return keys;
    }

    public Vector getQualifiers() {
        return myQualifiers;
    }

    /**
     * A copy holding only the named properties (all if names is null), with the instance's and
     * properties' qualifiers only if includeQualifiers is set. Class origins are not kept by this
     * library, so includeClassOrigin changes nothing.
     */
    public CIMInstance filterProperties(String[] names, boolean includeQualifiers,
            boolean includeClassOrigin) {
        CIMInstance copy = new CIMInstance();
        copy.myClassName = myClassName;
        copy.myObjectPath = myObjectPath;
        if (includeQualifiers) {
            copy.myQualifiers.addAll(myQualifiers);
        }
        for (int i = 0; i < myProperties.size(); i++) {
            CIMProperty p = (CIMProperty) myProperties.get(i);
            boolean wanted = names == null;
            for (int j = 0; !wanted && j < names.length; j++) {
                wanted = p.getName().equalsIgnoreCase(names[j]);
            }
            if (wanted) {
                CIMProperty q = p.copy();
                if (!includeQualifiers) {
                    q.setKey(p.isKey());
                    q.myQualifiers.clear();
                }
                copy.myProperties.add(q);
            }
        }
        return copy;
    }

    /**
     * The instance as a CIM-XML INSTANCE element; MalformedURLException if a reference it holds
     * names a host that is not a valid host[:port].
     */
    public String toXml() throws MalformedURLException {
        for (int i = 0; i < myProperties.size(); i++) {
            CIMValue v = ((CIMProperty) myProperties.get(i)).getValue();
            if (v != null && v.getValue() instanceof CIMObjectPath) {
                ((CIMObjectPath) v.getValue()).checkHost();
            }
        }
        StringBuffer sb = new StringBuffer();
        CIMXml.writeInstance(sb, this);
        return sb.toString();
    }

    /** MOF form: instance of ClassName { Prop = value; ... }; */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("instance of ").append(myClassName).append(" {\n");
        for (int i = 0; i < myProperties.size(); i++) {
            sb.append("    ").append(myProperties.get(i)).append(";\n");
        }
        return sb.append("};").toString();
    }
}
