// Stand-in for org.snia.wbem.cim.CIMObjectPath of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

/**
 * The name of a class or instance: optional host and namespace, the class name and, for an
 * instance, its key bindings (a Vector of CIMProperty). The text form (toString/parse) is the
 * DSP0207 one: [//host/][namespace:]ClassName[.key="value",key=123]; parse also takes the WMI
 * form \\host\namespace:ClassName.key="value".
 */
public class CIMObjectPath implements Serializable {

    private String myHost;
    private String myNameSpace;
    private String myObjectName;
    private Vector myKeys = new Vector();

    public CIMObjectPath() {
    }

    public CIMObjectPath(String objectName) {
        myObjectName = objectName;
    }

    public CIMObjectPath(String objectName, String nameSpace) {
        myObjectName = objectName;
        myNameSpace = nameSpace;
    }

    /** An instance path from the class name and its key properties. */
    public CIMObjectPath(String objectName, Vector keys) {
        myObjectName = objectName;
        setKeys(keys);
    }

    public String getHost() {
        return myHost;
    }

    public void setHost(String host) {
        myHost = host;
    }

    public String getNameSpace() {
        return myNameSpace;
    }

    public void setNameSpace(String nameSpace) {
        myNameSpace = nameSpace;
    }

    /** The class name. */
    public String getObjectName() {
        return myObjectName;
    }

    public void setObjectName(String objectName) {
        myObjectName = objectName;
    }

    /** The key bindings, as CIMProperty elements. */
    public Vector getKeys() {
        return myKeys;
    }

    /** Takes copies of the given properties as the key bindings. */
    public void setKeys(Vector keys) {
        myKeys = new Vector();
        for (int i = 0; keys != null && i < keys.size(); i++) {
            CIMProperty key = ((CIMProperty) keys.get(i)).copy();
            key.setKey(true);
            myKeys.add(key);
        }
    }

    public void addKey(String name, CIMValue value) {
        CIMProperty key = new CIMProperty(name, value);
        key.setKey(true);
        myKeys.add(key);
    }

    /** The value of the key of that name (case-insensitive), or null. */
    public Object getKeyValue(String name) {
        for (int i = 0; i < myKeys.size(); i++) {
            CIMProperty key = (CIMProperty) myKeys.get(i);
            if (key.getName().equalsIgnoreCase(name)) {
                return key.getValue() == null ? null : key.getValue().getValue();
            }
        }
        return null;
    }

    /** Sets host, namespace, class and keys from the text form (see the class comment). */
    public void parse(String text) {
        String s = text.trim();
        myHost = null;
        myNameSpace = null;
        if (s.startsWith("//") || s.startsWith("\\\\")) {
            char sep = s.charAt(0);
            int end = s.indexOf(sep, 2);
            myHost = s.substring(2, end < 0 ? s.length() : end);
            s = end < 0 ? "" : s.substring(end + 1);
        }
        int dot = s.indexOf('.');
        int colon = s.indexOf(':');
        if (colon >= 0 && (dot < 0 || colon < dot)) {
            myNameSpace = s.substring(0, colon);
            s = s.substring(colon + 1);
            dot = s.indexOf('.');
        }
        myObjectName = dot < 0 ? s : s.substring(0, dot);
        myKeys = new Vector();
        int i = dot < 0 ? s.length() : dot + 1;
        while (i < s.length()) {
            int eq = s.indexOf('=', i);
            if (eq < 0) {
                throw new IllegalArgumentException("bad key binding in object path " + text);
            }
            String name = s.substring(i, eq).trim();
            i = eq + 1;
            Object value;
            if (i < s.length() && s.charAt(i) == '"') {
                StringBuffer sb = new StringBuffer();
                for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
                    if (s.charAt(i) == '\\' && i + 1 < s.length()) {
                        i++;
                    }
                    sb.append(s.charAt(i));
                }
                i++;
                value = sb.toString();
            } else {
                int comma = s.indexOf(',', i);
                String word = s.substring(i, comma < 0 ? s.length() : comma).trim();
                i = comma < 0 ? s.length() : comma;
                if (word.equalsIgnoreCase("true") || word.equalsIgnoreCase("false")) {
                    value = Boolean.valueOf(word);
                } else {
                    try {
                        value = Long.valueOf(word);
                    } catch (NumberFormatException e) {
                        value = word;
                    }
                }
            }
            addKey(name, new CIMValue(value));
            while (i < s.length() && (s.charAt(i) == ',' || s.charAt(i) == ' ')) {
                i++;
            }
        }
    }

    /**
     * The path as CIM-XML (INSTANCEPATH, LOCALINSTANCEPATH or INSTANCENAME, as far as it is known);
     * MalformedURLException if the host is not a valid host[:port].
     */
    public String toXml() throws MalformedURLException {
        checkHost();
        StringBuffer sb = new StringBuffer();
        CIMXml.writeObjectPath(sb, this);
        return sb.toString();
    }

    void checkHost() throws MalformedURLException {
        if (myHost != null) {
            try {
                new URI("http://" + myHost + "/").parseServerAuthority();
            } catch (URISyntaxException e) {
                throw new MalformedURLException("bad host in object path: " + myHost);
            }
        }
    }

    /** Same class name (case-insensitive) and same key values; host and namespace are not compared. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CIMObjectPath)) {
            return false;
        }
        CIMObjectPath other = (CIMObjectPath) o;
        if (myObjectName == null ? other.myObjectName != null
                : !myObjectName.equalsIgnoreCase(other.myObjectName)) {
            return false;
        }
        if (myKeys.size() != other.myKeys.size()) {
            return false;
        }
        for (int i = 0; i < myKeys.size(); i++) {
            CIMProperty key = (CIMProperty) myKeys.get(i);
            Object mine = key.getValue() == null ? null : key.getValue().getValue();
            Object theirs = other.getKeyValue(key.getName());
            if (mine instanceof CIMObjectPath || theirs instanceof CIMObjectPath) {
                if (!toPath(mine).equals(toPath(theirs))) {
                    return false;
                }
            } else if (!String.valueOf(mine).equals(String.valueOf(theirs))) {
                return false;
            }
        }
        return true;
    }

    private static CIMObjectPath toPath(Object value) {
        if (value instanceof CIMObjectPath) {
            return (CIMObjectPath) value;
        }
        CIMObjectPath path = new CIMObjectPath();
        path.parse(String.valueOf(value));
        return path;
    }

    @Override
    public int hashCode() {
        return myObjectName == null ? 0 : myObjectName.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (myHost != null) {
            sb.append("//").append(myHost).append('/');
        }
        if (myNameSpace != null) {
            sb.append(myNameSpace).append(':');
        }
        sb.append(myObjectName);
        for (int i = 0; i < myKeys.size(); i++) {
            CIMProperty key = (CIMProperty) myKeys.get(i);
            Object v = key.getValue() == null ? null : key.getValue().getValue();
            sb.append(i == 0 ? '.' : ',').append(key.getName()).append('=');
            if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                sb.append('"');
                String text = String.valueOf(v);
                for (int j = 0; j < text.length(); j++) {
                    char c = text.charAt(j);
                    if (c == '"' || c == '\\') {
                        sb.append('\\');
                    }
                    sb.append(c);
                }
                sb.append('"');
            }
        }
        return sb.toString();
    }
}
