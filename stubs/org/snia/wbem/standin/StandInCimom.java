// Stand-in for the CIM server (CIMOM) of a managed system, for tests and local runs: it is no part of
// the SNIA WBEM client library, and answers the library's CIM-XML requests from a plain file.
package org.snia.wbem.standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMQualifier;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.CIMXml;
import org.snia.wbemcmd.xml.XMLNode;
import org.snia.wbemcmd.xml.XMLParse;

/**
 * A small CIM server over HTTP on 127.0.0.1 (DSP0200 CIM-XML, POST to any path). It serves
 * EnumerateInstances, EnumerateInstanceNames, GetInstance, GetClass, EnumerateClassNames,
 * CreateInstance, DeleteInstance, CreateClass, ReferenceNames and AssociatorNames from the classes
 * and instances in a data file; what clients create or delete is kept in memory only. With a user
 * set, every request needs that user and password (HTTP Basic); others get HTTP 401.
 * <p>
 * Data file: UTF-8 text; blank lines and lines starting with '#' are ignored. Each block starts
 * with a header line and lists properties below it:
 * <pre>
 *   [root/cimv2:CIM_ComputerSystem]            an instance of the class in that namespace
 *   [root/cimv2:HP_Server : CIM_ComputerSystem] the same, naming the class's superclass
 *   [class root/interop:CIM_IndicationFilter]   a class only (its instances come by CreateInstance)
 *   *Name = host1.example                      '*' marks a key property; type string
 *   Dedicated:uint16[] = 0,3                   name:type, a CIM type name; "[]" for an array,
 *                                              whose values are comma-separated
 *   Antecedent:ref = root/cimv2:CIM_X.Name="a" a reference, in object path text form
 *   Caption:string                             (class blocks) a property with no default
 * </pre>
 * A class that is not declared gets its properties and keys from its instances' blocks. Classes
 * are kept per namespace; a namespace exists as soon as it has a class.
 */
public class StandInCimom {

    private final File myDataFile;
    private final String myUser;
    private final String myPassword;
    /** namespace (lower case) -> class name (lower case) -> CIMClass */
    private final Map myClasses = new LinkedHashMap();
    /** namespace (lower case) -> List of CIMInstance */
    private final Map myInstances = new LinkedHashMap();
    private HttpServer myServer;

    /** A server for the data file; user null means no authentication. */
    public StandInCimom(File dataFile, String user, String password) {
        myDataFile = dataFile;
        myUser = user;
        myPassword = password;
    }

    /** Loads the data file and starts serving on 127.0.0.1 at the port (0: any free port). */
    public synchronized void start(int port) throws IOException {
        load();
        myServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 20);
        myServer.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        myServer.start();
    }

    /** The port it listens on. */
    public int getPort() {
        return myServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (myServer != null) {
            myServer.stop(0);
            myServer = null;
        }
    }

    // ------------------------------------------------------------------ data file

    private void load() throws IOException {
        // a start after a stop serves what the file holds now
        myClasses.clear();
        myInstances.clear();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(myDataFile), "UTF-8"));
        try {
            String nameSpace = null;
            CIMClass cls = null;
            CIMInstance instance = null;
            int lineNo = 0;
            for (String line; (line = in.readLine()) != null;) {
                lineNo++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    finish(nameSpace, cls, instance);
                    String header = line.substring(1, line.length() - 1).trim();
                    boolean classOnly = header.startsWith("class ");
                    header = classOnly ? header.substring(6).trim() : header;
                    int colon = header.indexOf(':');
                    if (colon < 0) {
                        throw new IOException(myDataFile + ":" + lineNo + ": header needs namespace:Class");
                    }
                    nameSpace = header.substring(0, colon).trim();
                    String[] names = header.substring(colon + 1).split(":");
                    cls = classFor(nameSpace, names[0].trim());
                    if (names.length > 1) {
                        cls.setSuperClass(names[1].trim());
                    }
                    instance = classOnly ? null : new CIMInstance();
                    if (instance != null) {
                        instance.setClassName(cls.getName());
                    }
                } else if (cls == null) {
                    throw new IOException(myDataFile + ":" + lineNo + ": property before any header");
                } else {
                    readProperty(line, cls, instance, lineNo);
                }
            }
            finish(nameSpace, cls, instance);
        } finally {
            in.close();
        }
    }

    private void readProperty(String line, CIMClass cls, CIMInstance instance, int lineNo) throws IOException {
        int eq = line.indexOf('=');
        String decl = (eq < 0 ? line : line.substring(0, eq)).trim();
        boolean key = decl.startsWith("*");
        decl = key ? decl.substring(1).trim() : decl;
        int colon = decl.indexOf(':');
        String name = (colon < 0 ? decl : decl.substring(0, colon)).trim();
        String typeName = colon < 0 ? "string" : decl.substring(colon + 1).trim();
        boolean array = typeName.endsWith("[]");
        typeName = array ? typeName.substring(0, typeName.length() - 2).trim() : typeName;
        CIMDataType type;
        try {
            type = typeName.equals("ref") ? new CIMDataType((String) null) : CIMDataType.forName(typeName, array);
        } catch (IllegalArgumentException e) {
            throw new IOException(myDataFile + ":" + lineNo + ": " + e.getMessage());
        }
        CIMValue value = null;
        if (eq >= 0) {
            String text = line.substring(eq + 1).trim();
            if (array) {
                Vector values = new Vector();
                String[] parts = text.length() == 0 ? new String[0] : text.split(",");
                for (int i = 0; i < parts.length; i++) {
                    values.add(CIMXml.parseScalar(parts[i].trim(), type));
                }
                value = new CIMValue(values, type);
            } else {
                value = new CIMValue(CIMXml.parseScalar(text, type), type);
            }
        }
        if (cls.getProperty(name) == null) {
            CIMProperty declared = new CIMProperty(name, instance == null ? value : null);
            declared.setType(type);
            if (key) {
                CIMQualifier keyQualifier = new CIMQualifier("Key");
                keyQualifier.setValue(new CIMValue(Boolean.TRUE));
                declared.addQualifier(keyQualifier);
            }
            cls.addProperty(declared);
        }
        if (instance != null) {
            CIMProperty p = new CIMProperty(name, value);
            p.setType(type);
            instance.getProperties().add(p);
        }
    }

    private void finish(String nameSpace, CIMClass cls, CIMInstance instance) {
        if (instance != null) {
            CIMXml.setPath(instance, pathOf(nameSpace, instance));
            instances(nameSpace).add(instance);
        }
    }

    private CIMClass classFor(String nameSpace, String name) {
        Map classes = classes(nameSpace, true);
        CIMClass cls = (CIMClass) classes.get(name.toLowerCase());
        if (cls == null) {
            cls = new CIMClass(name);
            classes.put(name.toLowerCase(), cls);
        }
        return cls;
    }

    private Map classes(String nameSpace, boolean create) {
        String ns = normalize(nameSpace);
        Map classes = (Map) myClasses.get(ns);
        if (classes == null && create) {
            classes = new LinkedHashMap();
            myClasses.put(ns, classes);
        }
        return classes;
    }

    private List instances(String nameSpace) {
        String ns = normalize(nameSpace);
        List list = (List) myInstances.get(ns);
        if (list == null) {
            list = new ArrayList();
            myInstances.put(ns, list);
        }
        return list;
    }

    private static String normalize(String nameSpace) {
        return nameSpace.replace('\\', '/').toLowerCase();
    }

    /** The instance's path: its class name and the values of the class's key properties. */
    private CIMObjectPath pathOf(String nameSpace, CIMInstance instance) {
        CIMClass cls = (CIMClass) classes(nameSpace, true).get(instance.getClassName().toLowerCase());
        CIMObjectPath path = new CIMObjectPath(cls.getName(), nameSpace);
        Vector keys = allProperties(nameSpace, cls);
        for (int i = 0; i < keys.size(); i++) {
            CIMProperty key = (CIMProperty) keys.get(i);
            CIMProperty p = instance.getProperty(key.getName());
            if (key.isKey() && p != null && p.getValue() != null) {
                path.addKey(key.getName(), p.getValue());
            }
        }
        return path;
    }

    /** The class's properties and those it inherits. */
    private Vector allProperties(String nameSpace, CIMClass cls) {
        Vector all = new Vector(cls.getAllProperties());
        CIMClass parent = cls.getSuperClass() == null ? null
            : (CIMClass) classes(nameSpace, true).get(cls.getSuperClass().toLowerCase());
        if (parent != null) {
            Vector inherited = allProperties(nameSpace, parent);
            for (int i = 0; i < inherited.size(); i++) {
                CIMProperty p = (CIMProperty) inherited.get(i);
                if (cls.getProperty(p.getName()) == null) {
                    all.add(p);
                }
            }
        }
        return all;
    }

    /** Whether the class is the ancestor or one of its subclasses. */
    private boolean isA(String nameSpace, String className, String ancestor) {
        for (String name = className; name != null;) {
            if (name.equalsIgnoreCase(ancestor)) {
                return true;
            }
            CIMClass cls = (CIMClass) classes(nameSpace, true).get(name.toLowerCase());
            name = cls == null ? null : cls.getSuperClass();
        }
        return false;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange exchange) throws IOException {
        if (myUser != null && !authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"CIMOM\"");
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        XMLNode message;
        XMLNode call;
        String nameSpace;
        try {
            message = new XMLParse(new StringReader(read(exchange.getRequestBody()))).parse().getChild("MESSAGE");
            call = message.getChild("SIMPLEREQ").getChild("IMETHODCALL");
            nameSpace = CIMXml.readNameSpace(call.getChild("LOCALNAMESPACEPATH"));
        } catch (RuntimeException e) {
            exchange.getResponseHeaders().add("CIMError", "request-not-valid");
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        String method = call.getAttribute("NAME");
        StringBuffer body = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        body.append("<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><MESSAGE ID=\"")
            .append(CIMXml.escape(message.getAttribute("ID")))
            .append("\" PROTOCOLVERSION=\"1.0\"><SIMPLERSP><IMETHODRESPONSE NAME=\"")
            .append(CIMXml.escape(method)).append("\">");
        try {
            StringBuffer result = new StringBuffer();
            String host = exchange.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                operate(method, nameSpace, call, host == null ? "127.0.0.1" : host, result);
            }
            body.append("<IRETURNVALUE>").append(result).append("</IRETURNVALUE>");
        } catch (CIMException e) {
            Object[] params = e.getParams();
            body.append("<ERROR CODE=\"").append(e.getStatusCode()).append("\" DESCRIPTION=\"")
                .append(CIMXml.escape(params.length > 0 ? String.valueOf(params[0]) : e.getID())).append("\"/>");
        } catch (RuntimeException e) {
            body.append("<ERROR CODE=\"4\" DESCRIPTION=\"").append(CIMXml.escape(e.toString())).append("\"/>");
        }
        body.append("</IMETHODRESPONSE></SIMPLERSP></MESSAGE></CIM>");
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/xml; charset=\"utf-8\"");
        exchange.getResponseHeaders().add("CIMOperation", "MethodResponse");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private boolean authorized(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        try {
            String pair = new String(java.util.Base64.getDecoder().decode(header.substring(6).trim()), "UTF-8");
            return pair.equals(myUser + ":" + (myPassword == null ? "" : myPassword));
        } catch (Exception e) {
            return false;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0;) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }

    // ------------------------------------------------------------------ operations

    private void operate(String method, String ns, XMLNode call, String host, StringBuffer out)
            throws CIMException {
        Map classes = classes(ns, false);
        if (classes == null) {
            throw new CIMException("CIM_ERR_INVALID_NAMESPACE", "no namespace " + ns);
        }
        if (method.equals("EnumerateInstances") || method.equals("EnumerateInstanceNames")) {
            CIMClass cls = knownClass(classes, className(call, "ClassName"), "CIM_ERR_INVALID_CLASS");
            String[] propertyList = propertyList(call);
            for (Iterator it = instances(ns).iterator(); it.hasNext();) {
                CIMInstance instance = (CIMInstance) it.next();
                if (isA(ns, instance.getClassName(), cls.getName())) {
                    if (method.equals("EnumerateInstanceNames")) {
                        CIMXml.writeInstanceName(out, instance.getObjectPath());
                    } else {
                        CIMXml.writeNamedInstance(out, instance.filterProperties(propertyList, false, false));
                    }
                }
            }
        } else if (method.equals("GetInstance")) {
            CIMObjectPath path = CIMXml.readObjectPath(child(call, "InstanceName"));
            knownClass(classes, path.getObjectName(), "CIM_ERR_INVALID_CLASS");
            CIMXml.writeInstance(out, find(ns, path).filterProperties(propertyList(call), false, false));
        } else if (method.equals("DeleteInstance")) {
            CIMObjectPath path = CIMXml.readObjectPath(child(call, "InstanceName"));
            knownClass(classes, path.getObjectName(), "CIM_ERR_INVALID_CLASS");
            instances(ns).remove(find(ns, path));
        } else if (method.equals("CreateInstance")) {
            CIMInstance instance = CIMXml.readInstance(child(call, "NewInstance"));
            CIMClass cls = knownClass(classes, instance.getClassName(), "CIM_ERR_INVALID_CLASS");
            instance.setClassName(cls.getName());
            CIMObjectPath path = pathOf(ns, instance);
            if (path.getKeys().isEmpty()) {
                throw new CIMException("CIM_ERR_INVALID_PARAMETER", "no key values for " + cls.getName());
            }
            for (Iterator it = instances(ns).iterator(); it.hasNext();) {
                if (((CIMInstance) it.next()).getObjectPath().equals(path)) {
                    throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS, path.toString());
                }
            }
            CIMXml.setPath(instance, path);
            instances(ns).add(instance);
            CIMXml.writeInstanceName(out, path);
        } else if (method.equals("GetClass")) {
            CIMClass cls = knownClass(classes, className(call, "ClassName"), "CIM_ERR_NOT_FOUND");
            // GetClass here reads only ClassName and IncludeQualifiers, which defaults to true as
            // in DSP0200. The LocalOnly, IncludeClassOrigin and PropertyList parameters that
            // DSP0200 also defines for GetClass are not read, so they do not change the class that
            // is returned.
            CIMXml.writeClass(out, boolParam(call, "IncludeQualifiers", true) ? cls : withoutQualifiers(cls));
        } else if (method.equals("EnumerateClassNames")) {
            XMLNode param = param(call, "ClassName");
            String parent = param == null ? null : knownClass(classes, className(call, "ClassName"),
                "CIM_ERR_INVALID_CLASS").getName();
            boolean deep = boolParam(call, "DeepInheritance", false);
            for (Iterator it = classes.values().iterator(); it.hasNext();) {
                CIMClass cls = (CIMClass) it.next();
                boolean child = parent == null ? cls.getSuperClass() == null
                    : cls.getSuperClass() != null && cls.getSuperClass().equalsIgnoreCase(parent);
                boolean below = parent == null || (isA(ns, cls.getName(), parent) && !cls.getName().equalsIgnoreCase(parent));
                if (deep ? below : child) {
                    out.append("<CLASSNAME NAME=\"").append(CIMXml.escape(cls.getName())).append("\"/>");
                }
            }
        } else if (method.equals("CreateClass")) {
            CIMClass cls = CIMXml.readClass(child(call, "NewClass"));
            if (classes.containsKey(cls.getName().toLowerCase())) {
                throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS, cls.getName());
            }
            if (cls.getSuperClass() != null && !classes.containsKey(cls.getSuperClass().toLowerCase())) {
                throw new CIMException("CIM_ERR_INVALID_SUPERCLASS", cls.getSuperClass());
            }
            classes.put(cls.getName().toLowerCase(), cls);
        } else if (method.equals("ReferenceNames") || method.equals("AssociatorNames")) {
            associations(method.equals("AssociatorNames"), ns, call, host, out);
        } else {
            throw new CIMException("CIM_ERR_NOT_SUPPORTED", method + " is not supported");
        }
    }

    /** ReferenceNames (the associations) or AssociatorNames (the objects at their other ends). */
    private void associations(boolean associators, String ns, XMLNode call, String host, StringBuffer out) {
        CIMObjectPath target = CIMXml.readObjectPath(child(call, "ObjectName"));
        String assocClass = param(call, associators ? "AssocClass" : "ResultClass") == null ? null
            : className(call, associators ? "AssocClass" : "ResultClass");
        String resultClass = associators && param(call, "ResultClass") != null ? className(call, "ResultClass") : null;
        String role = stringParam(call, "Role");
        String resultRole = stringParam(call, "ResultRole");
        List found = new ArrayList();
        for (Iterator it = instances(ns).iterator(); it.hasNext();) {
            CIMInstance assoc = (CIMInstance) it.next();
            if (assocClass != null && !isA(ns, assoc.getClassName(), assocClass)) {
                continue;
            }
            String hit = null;
            for (Iterator p = assoc.getProperties().iterator(); p.hasNext() && hit == null;) {
                CIMProperty prop = (CIMProperty) p.next();
                Object v = prop.getValue() == null ? null : prop.getValue().getValue();
                if (v instanceof CIMObjectPath && v.equals(target)
                        && (role == null || role.equalsIgnoreCase(prop.getName()))) {
                    hit = prop.getName();
                }
            }
            if (hit == null) {
                continue;
            }
            if (!associators) {
                found.add(assoc.getObjectPath());
                continue;
            }
            for (Iterator p = assoc.getProperties().iterator(); p.hasNext();) {
                CIMProperty prop = (CIMProperty) p.next();
                Object v = prop.getValue() == null ? null : prop.getValue().getValue();
                if (v instanceof CIMObjectPath && !prop.getName().equalsIgnoreCase(hit)
                        && (resultRole == null || resultRole.equalsIgnoreCase(prop.getName()))
                        && (resultClass == null || isA(ns, ((CIMObjectPath) v).getObjectName(), resultClass))
                        && !found.contains(v)) {
                    found.add(v);
                }
            }
        }
        for (int i = 0; i < found.size(); i++) {
            CIMObjectPath path = (CIMObjectPath) found.get(i);
            CIMObjectPath full = new CIMObjectPath(path.getObjectName(), path.getKeys());
            full.setHost(host);
            full.setNameSpace(path.getNameSpace() == null ? ns : path.getNameSpace());
            out.append("<OBJECTPATH>");
            CIMXml.writeObjectPath(out, full);
            out.append("</OBJECTPATH>");
        }
    }

    private CIMInstance find(String ns, CIMObjectPath path) throws CIMException {
        for (Iterator it = instances(ns).iterator(); it.hasNext();) {
            CIMInstance instance = (CIMInstance) it.next();
            if (instance.getObjectPath().equals(path)) {
                return instance;
            }
        }
        throw new CIMException("CIM_ERR_NOT_FOUND", path.toString());
    }

    private static CIMClass knownClass(Map classes, String name, String error) throws CIMException {
        CIMClass cls = name == null ? null : (CIMClass) classes.get(name.toLowerCase());
        if (cls == null) {
            throw new CIMException(error, "no class " + name);
        }
        return cls;
    }

    private static CIMClass withoutQualifiers(CIMClass cls) {
        CIMClass copy = new CIMClass(cls.getName());
        copy.setSuperClass(cls.getSuperClass());
        for (int i = 0; i < cls.getAllProperties().size(); i++) {
            CIMProperty p = (CIMProperty) cls.getAllProperties().get(i);
            CIMProperty q = new CIMProperty(p.getName(), p.getValue());
            q.setType(p.getType());
            copy.addProperty(q);
        }
        return copy;
    }

    private static XMLNode param(XMLNode call, String name) {
        List params = call.getChildren("IPARAMVALUE");
        for (int i = 0; i < params.size(); i++) {
            XMLNode p = (XMLNode) params.get(i);
            if (name.equalsIgnoreCase(p.getAttribute("NAME"))) {
                return p;
            }
        }
        return null;
    }

    /** The element inside a parameter; IllegalArgumentException (CIM_ERR_INVALID_PARAMETER) if missing. */
    private static XMLNode child(XMLNode call, String name) {
        XMLNode p = param(call, name);
        if (p == null || p.getChildren().isEmpty()) {
            throw new IllegalArgumentException("missing parameter " + name);
        }
        return (XMLNode) p.getChildren().get(0);
    }

    private static String className(XMLNode call, String name) {
        return child(call, name).getAttribute("NAME");
    }

    private static String stringParam(XMLNode call, String name) {
        XMLNode p = param(call, name);
        return p == null || p.getChild("VALUE") == null ? null : p.getChild("VALUE").getText().trim();
    }

    private static boolean boolParam(XMLNode call, String name, boolean dflt) {
        String v = stringParam(call, name);
        return v == null ? dflt : v.equalsIgnoreCase("true");
    }

    private static String[] propertyList(XMLNode call) {
        XMLNode p = param(call, "PropertyList");
        if (p == null || p.getChild("VALUE.ARRAY") == null) {
            return null;
        }
        List values = p.getChild("VALUE.ARRAY").getChildren("VALUE");
        String[] names = new String[values.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((XMLNode) values.get(i)).getText().trim();
        }
        return names;
    }

    /** Runs a server: StandInCimom dataFile port [user password]; it serves until killed. */
    public static void main(String[] args) throws IOException {
        if (args.length != 2 && args.length != 4) {
            System.err.println("usage: StandInCimom dataFile port [user password]");
            System.exit(2);
        }
        StandInCimom cimom = new StandInCimom(new File(args[0]), args.length == 4 ? args[2] : null,
            args.length == 4 ? args[3] : null);
        cimom.start(Integer.parseInt(args[1]));
        System.out.println("CIMOM stand-in serving " + args[0] + " on 127.0.0.1:" + cimom.getPort());
    }
}
