// Stand-in part of the SNIA WBEM client library (no registry serves it): the CIM-XML codec that its
// client, listener and the stand-in CIMOM share.
package org.snia.wbem.cim;

import java.math.BigInteger;
import java.util.List;
import java.util.Vector;

import org.snia.wbemcmd.xml.XMLNode;
import org.snia.wbemcmd.xml.XMLParse;

/**
 * Reads and writes the CIM-XML elements of DMTF DSP0201 (version 2.x) that the library uses:
 * instances, classes, properties, qualifiers, values, instance and class names and paths.
 */
public final class CIMXml {

    private CIMXml() {
    }

    // ------------------------------------------------------------------ reading

    /** An instance from INSTANCE, VALUE.NAMEDINSTANCE, VALUE.INSTANCEWITHPATH or VALUE.OBJECTWITH(LOCAL)PATH. */
    public static CIMInstance readInstance(XMLNode node) {
        CIMInstance instance = new CIMInstance();
        fillInstance(instance, node);
        return instance;
    }

    static void fillInstance(CIMInstance instance, XMLNode node) {
        XMLNode inst = node.getName().equals("INSTANCE") ? node : node.getChild("INSTANCE");
        if (inst == null) {
            throw new IllegalArgumentException("no INSTANCE in " + node);
        }
        instance.setClassName(inst.getAttribute("CLASSNAME"));
        List children = inst.getChildren();
        for (int i = 0; i < children.size(); i++) {
            XMLNode child = (XMLNode) children.get(i);
            if (child.getName().equals("QUALIFIER")) {
                instance.myQualifiers.add(readQualifier(child));
            } else if (child.getName().startsWith("PROPERTY")) {
                instance.myProperties.add(readProperty(child));
            }
        }
        if (inst != node) {
            for (int i = 0; i < node.getChildren().size(); i++) {
                XMLNode child = (XMLNode) node.getChildren().get(i);
                if (child != inst) {
                    setPath(instance, readObjectPath(child));
                }
            }
        }
    }

    /** Gives the instance the path it is known by, and marks the properties that are its keys. */
    public static void setPath(CIMInstance instance, CIMObjectPath path) {
        instance.setObjectPath(path);
        for (int i = 0; i < path.getKeys().size(); i++) {
            CIMProperty key = (CIMProperty) path.getKeys().get(i);
            CIMProperty p = instance.getProperty(key.getName());
            if (p != null) {
                p.setKey(true);
            }
        }
    }

    /** A class from CLASS. */
    public static CIMClass readClass(XMLNode node) {
        CIMClass cls = new CIMClass(node.getAttribute("NAME"));
        cls.setSuperClass(node.getAttribute("SUPERCLASS"));
        List children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            XMLNode child = (XMLNode) children.get(i);
            if (child.getName().equals("QUALIFIER")) {
                cls.myQualifiers.add(readQualifier(child));
            } else if (child.getName().startsWith("PROPERTY")) {
                cls.addProperty(readProperty(child));
            }
        }
        return cls;
    }

    /**
     * A path from INSTANCENAME, INSTANCEPATH, LOCALINSTANCEPATH, CLASSNAME, CLASSPATH,
     * LOCALCLASSPATH, OBJECTPATH or VALUE.REFERENCE.
     */
    public static CIMObjectPath readObjectPath(XMLNode node) {
        String name = node.getName();
        if (name.equals("OBJECTPATH") || name.equals("VALUE.REFERENCE")) {
            return readObjectPath((XMLNode) node.getChildren().get(0));
        }
        if (name.equals("CLASSNAME")) {
            return new CIMObjectPath(node.getAttribute("NAME"));
        }
        if (name.equals("INSTANCENAME")) {
            CIMObjectPath path = new CIMObjectPath(node.getAttribute("CLASSNAME"));
            List bindings = node.getChildren("KEYBINDING");
            for (int i = 0; i < bindings.size(); i++) {
                XMLNode binding = (XMLNode) bindings.get(i);
                XMLNode value = (XMLNode) binding.getChildren().get(0);
                path.addKey(binding.getAttribute("NAME"), value.getName().equals("KEYVALUE")
                    ? readKeyValue(value) : new CIMValue(readObjectPath(value)));
            }
            XMLNode single = node.getChild("KEYVALUE");
            if (single != null) {
                path.addKey("", readKeyValue(single));
            }
            return path;
        }
        CIMObjectPath path = null;
        String nameSpace = null;
        String host = null;
        for (int i = 0; i < node.getChildren().size(); i++) {
            XMLNode child = (XMLNode) node.getChildren().get(i);
            if (child.getName().equals("NAMESPACEPATH")) {
                host = child.getChild("HOST") == null ? null : child.getChild("HOST").getText().trim();
                nameSpace = readNameSpace(child.getChild("LOCALNAMESPACEPATH"));
            } else if (child.getName().equals("LOCALNAMESPACEPATH")) {
                nameSpace = readNameSpace(child);
            } else {
                path = readObjectPath(child);
            }
        }
        if (path == null) {
            throw new IllegalArgumentException("no class or instance name in " + node);
        }
        path.setHost(host);
        path.setNameSpace(nameSpace);
        return path;
    }

    /** "root/cimv2" from LOCALNAMESPACEPATH. */
    public static String readNameSpace(XMLNode node) {
        StringBuffer sb = new StringBuffer();
        List parts = node.getChildren("NAMESPACE");
        for (int i = 0; i < parts.size(); i++) {
            sb.append(i == 0 ? "" : "/").append(((XMLNode) parts.get(i)).getAttribute("NAME"));
        }
        return sb.toString();
    }

    private static CIMValue readKeyValue(XMLNode node) {
        String valueType = node.getAttribute("VALUETYPE");
        String type = node.getAttribute("TYPE");
        String text = node.getText();
        if (type == null && "boolean".equals(valueType)) {
            type = "boolean";
        } else if (type == null && "numeric".equals(valueType)) {
            type = text.indexOf('.') >= 0 || text.indexOf('E') >= 0 ? "real64" : "sint64";
        }
        CIMDataType dataType = CIMDataType.forName(type, false);
        return new CIMValue(parseScalar(text, dataType), dataType);
    }

    /** A property from PROPERTY, PROPERTY.ARRAY or PROPERTY.REFERENCE. */
    public static CIMProperty readProperty(XMLNode node) {
        CIMProperty p = new CIMProperty();
        p.setName(node.getAttribute("NAME"));
        CIMDataType type = node.getName().equals("PROPERTY.REFERENCE")
            ? new CIMDataType(node.getAttribute("REFERENCECLASS"))
            : CIMDataType.forName(node.getAttribute("TYPE"), node.getName().equals("PROPERTY.ARRAY"));
        p.setType(type);
        boolean embedded = node.getAttribute("EmbeddedObject") != null
            || node.getAttribute("EMBEDDEDOBJECT") != null;
        for (int i = 0; i < node.getChildren().size(); i++) {
            XMLNode child = (XMLNode) node.getChildren().get(i);
            if (child.getName().equals("QUALIFIER")) {
                p.myQualifiers.add(readQualifier(child));
            } else {
                p.setValue(readValue(child, type, embedded));
            }
        }
        return p;
    }

    /** A qualifier from QUALIFIER, with its flavor attributes. */
    public static CIMQualifier readQualifier(XMLNode node) {
        CIMQualifier q = new CIMQualifier(node.getAttribute("NAME"));
        XMLNode value = node.getChildren().isEmpty() ? null : (XMLNode) node.getChildren().get(0);
        if (value != null) {
            q.setValue(readValue(value, CIMDataType.forName(node.getAttribute("TYPE"),
                value.getName().equals("VALUE.ARRAY")), false));
        }
        q.addFlavor(new CIMFlavor("false".equalsIgnoreCase(node.getAttribute("OVERRIDABLE"))
            ? CIMFlavor.DISABLEOVERRIDE : CIMFlavor.ENABLEOVERRIDE));
        q.addFlavor(new CIMFlavor("false".equalsIgnoreCase(node.getAttribute("TOSUBCLASS"))
            ? CIMFlavor.RESTRICTED : CIMFlavor.TOSUBCLASS));
        if ("true".equalsIgnoreCase(node.getAttribute("TRANSLATABLE"))) {
            q.addFlavor(new CIMFlavor(CIMFlavor.TRANSLATE));
        }
        return q;
    }

    /** A value from VALUE, VALUE.ARRAY or VALUE.REFERENCE, as the given type. */
    public static CIMValue readValue(XMLNode node, CIMDataType type, boolean embedded) {
        if (node.getName().equals("VALUE.REFERENCE")) {
            return new CIMValue(readObjectPath(node), type);
        }
        if (node.getName().equals("VALUE.ARRAY") || node.getName().equals("VALUE.REFARRAY")) {
            Vector values = new Vector();
            for (int i = 0; i < node.getChildren().size(); i++) {
                values.add(readValue((XMLNode) node.getChildren().get(i), type, embedded).getValue());
            }
            return new CIMValue(values, type);
        }
        if (node.getName().equals("VALUE.NULL")) {
            return new CIMValue(null, type);
        }
        String text = node.getText();
        if (embedded && text.trim().startsWith("<INSTANCE")) {
            return new CIMValue(readInstance(new XMLParse(new java.io.StringReader(text)).parse()), type);
        }
        return new CIMValue(parseScalar(text, type), type);
    }

    /** The Java value of the text of a scalar of that type (see CIMValue). */
    public static Object parseScalar(String text, CIMDataType type) {
        String t = type.getName();
        String s = t.equals("string") || t.equals("char16") ? text : text.trim();
        if (t.equals("string")) {
            return s;
        } else if (t.equals("boolean")) {
            return Boolean.valueOf(s.equalsIgnoreCase("true"));
        } else if (t.equals("char16")) {
            return Character.valueOf(s.length() == 0 ? ' ' : s.charAt(0));
        } else if (t.equals("datetime")) {
            return new CIMDateTime(s);
        } else if (t.equals("uint8")) {
            return new UnsignedInt8(s);
        } else if (t.equals("uint16")) {
            return new UnsignedInt16(s);
        } else if (t.equals("uint32")) {
            return new UnsignedInt32(s);
        } else if (t.equals("uint64")) {
            return new BigInteger(s);
        } else if (t.equals("sint8")) {
            return Byte.valueOf(s);
        } else if (t.equals("sint16")) {
            return Short.valueOf(s);
        } else if (t.equals("sint32")) {
            return Integer.valueOf(s);
        } else if (t.equals("sint64")) {
            return Long.valueOf(s);
        } else if (t.equals("real32")) {
            return Float.valueOf(s);
        } else if (t.equals("real64")) {
            return Double.valueOf(s);
        }
        CIMObjectPath path = new CIMObjectPath();
        path.parse(s);
        return path;
    }

    // ------------------------------------------------------------------ writing

    /** INSTANCE with its qualifiers and properties. */
    public static void writeInstance(StringBuffer sb, CIMInstance instance) {
        sb.append("<INSTANCE CLASSNAME=\"").append(escape(instance.getClassName())).append("\">");
        writeQualifiers(sb, instance.myQualifiers);
        for (int i = 0; i < instance.myProperties.size(); i++) {
            writeProperty(sb, (CIMProperty) instance.myProperties.get(i));
        }
        sb.append("</INSTANCE>");
    }

    /** VALUE.NAMEDINSTANCE: the instance name (from the instance's path) and the instance. */
    public static void writeNamedInstance(StringBuffer sb, CIMInstance instance) {
        sb.append("<VALUE.NAMEDINSTANCE>");
        writeInstanceName(sb, instance.getObjectPath());
        writeInstance(sb, instance);
        sb.append("</VALUE.NAMEDINSTANCE>");
    }

    /** CLASS with its qualifiers and property declarations. */
    public static void writeClass(StringBuffer sb, CIMClass cls) {
        sb.append("<CLASS NAME=\"").append(escape(cls.getName())).append('"');
        if (cls.getSuperClass() != null) {
            sb.append(" SUPERCLASS=\"").append(escape(cls.getSuperClass())).append('"');
        }
        sb.append('>');
        writeQualifiers(sb, cls.myQualifiers);
        for (int i = 0; i < cls.myProperties.size(); i++) {
            writeProperty(sb, (CIMProperty) cls.myProperties.get(i));
        }
        sb.append("</CLASS>");
    }

    private static void writeQualifiers(StringBuffer sb, List qualifiers) {
        for (int i = 0; i < qualifiers.size(); i++) {
            CIMQualifier q = (CIMQualifier) qualifiers.get(i);
            CIMValue v = q.getValue();
            CIMDataType type = v == null || v.getType() == null ? new CIMDataType(10) : v.getType();
            sb.append("<QUALIFIER NAME=\"").append(escape(q.getName())).append("\" TYPE=\"")
                .append(type.getName()).append('"');
            if (q.hasFlavor(CIMFlavor.DISABLEOVERRIDE)) {
                sb.append(" OVERRIDABLE=\"false\"");
            }
            if (q.hasFlavor(CIMFlavor.RESTRICTED)) {
                sb.append(" TOSUBCLASS=\"false\"");
            }
            if (q.hasFlavor(CIMFlavor.TRANSLATE)) {
                sb.append(" TRANSLATABLE=\"true\"");
            }
            sb.append('>');
            if (v != null) {
                writeValue(sb, v);
            }
            sb.append("</QUALIFIER>");
        }
    }

    /** PROPERTY, PROPERTY.ARRAY or PROPERTY.REFERENCE, by the property's type. */
    public static void writeProperty(StringBuffer sb, CIMProperty p) {
        CIMDataType type = p.getType() == null ? new CIMDataType(9) : p.getType();
        CIMValue value = p.getValue();
        boolean array = type.isArrayType() || (value != null && value.isArrayValue());
        String element = type.isReferenceType() ? "PROPERTY.REFERENCE" : array ? "PROPERTY.ARRAY" : "PROPERTY";
        sb.append('<').append(element).append(" NAME=\"").append(escape(p.getName())).append('"');
        if (type.isReferenceType()) {
            if (type.getRefClassName() != null) {
                sb.append(" REFERENCECLASS=\"").append(escape(type.getRefClassName())).append('"');
            }
        } else {
            sb.append(" TYPE=\"").append(type.getName()).append('"');
        }
        if (value != null && value.getValue() instanceof CIMInstance) {
            sb.append(" EmbeddedObject=\"instance\"");
        }
        sb.append('>');
        writeQualifiers(sb, p.myQualifiers);
        if (value != null && value.getValue() != null) {
            writeValue(sb, value);
        }
        sb.append("</").append(element).append('>');
    }

    /** VALUE, VALUE.ARRAY or VALUE.REFERENCE. */
    public static void writeValue(StringBuffer sb, CIMValue value) {
        Object v = value.getValue();
        if (v instanceof List) {
            List list = (List) v;
            boolean refs = !list.isEmpty() && list.get(0) instanceof CIMObjectPath;
            sb.append(refs ? "<VALUE.REFARRAY>" : "<VALUE.ARRAY>");
            for (int i = 0; i < list.size(); i++) {
                writeScalar(sb, list.get(i));
            }
            sb.append(refs ? "</VALUE.REFARRAY>" : "</VALUE.ARRAY>");
        } else {
            writeScalar(sb, v);
        }
    }

    private static void writeScalar(StringBuffer sb, Object v) {
        if (v instanceof CIMObjectPath) {
            sb.append("<VALUE.REFERENCE>");
            writeObjectPath(sb, (CIMObjectPath) v);
            sb.append("</VALUE.REFERENCE>");
        } else if (v instanceof CIMInstance) {
            StringBuffer inner = new StringBuffer();
            writeInstance(inner, (CIMInstance) v);
            sb.append("<VALUE>").append(escape(inner.toString())).append("</VALUE>");
        } else if (v instanceof Boolean) {
            sb.append("<VALUE>").append(((Boolean) v).booleanValue() ? "TRUE" : "FALSE").append("</VALUE>");
        } else {
            sb.append("<VALUE>").append(escape(String.valueOf(v))).append("</VALUE>");
        }
    }

    /** INSTANCENAME (or CLASSNAME for a path without keys). */
    public static void writeInstanceName(StringBuffer sb, CIMObjectPath path) {
        if (path.getKeys().isEmpty()) {
            sb.append("<CLASSNAME NAME=\"").append(escape(path.getObjectName())).append("\"/>");
            return;
        }
        sb.append("<INSTANCENAME CLASSNAME=\"").append(escape(path.getObjectName())).append("\">");
        for (int i = 0; i < path.getKeys().size(); i++) {
            CIMProperty key = (CIMProperty) path.getKeys().get(i);
            Object v = key.getValue() == null ? null : key.getValue().getValue();
            sb.append("<KEYBINDING NAME=\"").append(escape(key.getName())).append("\">");
            if (v instanceof CIMObjectPath) {
                writeScalar(sb, v);
            } else {
                String valueType = v instanceof Boolean ? "boolean" : v instanceof Number ? "numeric" : "string";
                sb.append("<KEYVALUE VALUETYPE=\"").append(valueType).append('"');
                CIMDataType type = key.getType();
                if (type != null && !type.isArrayType() && !type.isReferenceType()) {
                    sb.append(" TYPE=\"").append(type.getName()).append('"');
                }
                sb.append('>').append(escape(String.valueOf(v))).append("</KEYVALUE>");
            }
            sb.append("</KEYBINDING>");
        }
        sb.append("</INSTANCENAME>");
    }

    /**
     * The path as far as it is known: INSTANCEPATH/CLASSPATH with a host, LOCALINSTANCEPATH/
     * LOCALCLASSPATH with only a namespace, otherwise INSTANCENAME/CLASSNAME.
     */
    public static void writeObjectPath(StringBuffer sb, CIMObjectPath path) {
        boolean isClass = path.getKeys().isEmpty();
        boolean hasNameSpace = path.getNameSpace() != null && path.getNameSpace().length() > 0;
        if (path.getHost() != null && hasNameSpace) {
            sb.append(isClass ? "<CLASSPATH>" : "<INSTANCEPATH>");
            sb.append("<NAMESPACEPATH><HOST>").append(escape(path.getHost())).append("</HOST>");
            writeLocalNameSpace(sb, path.getNameSpace());
            sb.append("</NAMESPACEPATH>");
            writeInstanceName(sb, path);
            sb.append(isClass ? "</CLASSPATH>" : "</INSTANCEPATH>");
        } else if (hasNameSpace) {
            sb.append(isClass ? "<LOCALCLASSPATH>" : "<LOCALINSTANCEPATH>");
            writeLocalNameSpace(sb, path.getNameSpace());
            writeInstanceName(sb, path);
            sb.append(isClass ? "</LOCALCLASSPATH>" : "</LOCALINSTANCEPATH>");
        } else {
            writeInstanceName(sb, path);
        }
    }

    /** LOCALNAMESPACEPATH of "root/cimv2" (or "root\cimv2"). */
    public static void writeLocalNameSpace(StringBuffer sb, String nameSpace) {
        sb.append("<LOCALNAMESPACEPATH>");
        String[] parts = nameSpace.split("[/\\\\]");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                sb.append("<NAMESPACE NAME=\"").append(escape(parts[i])).append("\"/>");
            }
        }
        sb.append("</LOCALNAMESPACEPATH>");
    }

    /** Text with the five XML special characters escaped. */
    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
