// Stand-in for org.snia.wbem.client.CIMClient of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMXml;
import org.snia.wbemcfg.GlobalConfig;
import org.snia.wbemcmd.utils.Log;
import org.snia.wbemcmd.xml.XMLNode;
import org.snia.wbemcmd.xml.XMLParse;

/**
 * A CIM client speaking CIM-XML over HTTP or HTTPS (DMTF DSP0200/DSP0201): each operation is one
 * POST of an IMETHODCALL to protocol://host:port/cimom. Credentials go as HTTP Basic
 * authentication; over HTTPS the client uses the SSLContext it was given, else one built on the
 * trust manager named in GlobalConfig, else the JDK's default. Certificates are checked by that
 * trust material alone; host names are not matched against them, since managed systems are
 * mostly reached by address.
 * <p>
 * Errors: a CIM server's ERROR element gives the DSP0200 status name (CIM_ERR_...); HTTP 401 gives
 * CIM_ERR_ACCESS_DENIED; other HTTP statuses CIMCLIENT_ERR_HTTP_ERROR; a read time-out
 * CIMCLIENT_ERR_TIMED_OUT; an SSL failure CIMCLIENT_ERR_SSL_HANDSHAKE_FAILED; any other I/O
 * failure CIMCLIENT_ERR_CONNECTION_FAILED. The first parameter is the message text.
 */
public class CIMClient implements CIMOMHandle {

    /** The protocol number callers pass for CIM-XML over HTTP, the only one supported. */
    static final int CIM_XML = 2;

    private static int ourMessageId;
    private static SSLContext ourConfiguredContext;

    private CIMNameSpace myNameSpace;
    private final String myUser;
    private final String myPassword;
    private final SSLContext mySSLContext;
    private int myTimeout;
    private boolean myClosed;

    /** A client that authenticates with the client certificate in the SSL context (HTTPS). */
    public CIMClient(CIMNameSpace nameSpace, SSLContext sslContext) throws CIMException {
        this(nameSpace, null, null, sslContext);
    }

    /** A client that authenticates as user; protocol must be 2 (CIM-XML). */
    public CIMClient(CIMNameSpace nameSpace, String user, String password, int protocol)
            throws CIMException {
        this(nameSpace, user, password, (SSLContext) null);
        if (protocol != CIM_XML) {
            throw new CIMException("CIM_ERR_NOT_SUPPORTED", "protocol " + protocol + " is not supported");
        }
    }

    private CIMClient(CIMNameSpace nameSpace, String user, String password, SSLContext sslContext)
            throws CIMException {
        if (!nameSpace.getProtocol().equals("http") && !nameSpace.getProtocol().equals("https")) {
            throw new CIMException("CIMCLIENT_ERR_CONNECTION_FAILED", "unsupported protocol "
                + nameSpace.getProtocol());
        }
        myNameSpace = nameSpace;
        myUser = user;
        myPassword = password;
        mySSLContext = sslContext;
    }

    private static void checkNameSpace(CIMNameSpace nameSpace) {
        String protocol = nameSpace.getProtocol();
        if (!protocol.equals("http") && !protocol.equals("https")) {
            throw new IllegalArgumentException("unsupported protocol " + protocol);
        }
    }

    public CIMNameSpace getNameSpace() {
        return myNameSpace;
    }

    /** Points the client at another server and/or namespace (protocol http or https). */
    public void setNameSpace(CIMNameSpace nameSpace) {
        checkNameSpace(nameSpace);
        myNameSpace = nameSpace;
    }

    /** The time-out of each operation in milliseconds; 0 means none. */
    public int getTimeout() {
        return myTimeout;
    }

    public void setTimeout(int timeoutMillis) {
        myTimeout = timeoutMillis;
    }

    /** Ends the client; later operations fail with CIMCLIENT_ERR_CONNECTION_FAILED. */
    public void close() throws CIMException {
        myClosed = true;
    }

    // ------------------------------------------------------------------ operations

    public Enumeration enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly,
            boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
            throws CIMException {
        StringBuffer params = new StringBuffer();
        param(params, "ClassName", className(path));
        param(params, "LocalOnly", bool(localOnly));
        param(params, "DeepInheritance", bool(deep));
        param(params, "IncludeQualifiers", bool(includeQualifiers));
        param(params, "IncludeClassOrigin", bool(includeClassOrigin));
        propertyList(params, propertyList);
        String nameSpace = nameSpace(path);
        XMLNode result = call("EnumerateInstances", nameSpace, params);
        Vector instances = new Vector();
        for (int i = 0; result != null && i < result.getChildren().size(); i++) {
            CIMInstance instance = CIMXml.readInstance((XMLNode) result.getChildren().get(i));
            instance.getObjectPath().setNameSpace(nameSpace);
            instances.add(instance);
        }
        return instances.elements();
    }

    public Enumeration enumerateInstanceNames(CIMObjectPath path) throws CIMException {
        StringBuffer params = new StringBuffer();
        param(params, "ClassName", className(path));
        return paths(call("EnumerateInstanceNames", nameSpace(path), params), nameSpace(path));
    }

    /** The names of the subclasses of the path's class (of all top classes if it has none). */
    public Enumeration enumerateClassNames(CIMObjectPath path, boolean deep) throws CIMException {
        StringBuffer params = new StringBuffer();
        if (path.getObjectName() != null && path.getObjectName().length() > 0) {
            param(params, "ClassName", className(path));
        }
        param(params, "DeepInheritance", bool(deep));
        return paths(call("EnumerateClassNames", nameSpace(path), params), nameSpace(path));
    }

    public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList) throws CIMException {
        StringBuffer params = new StringBuffer();
        param(params, "InstanceName", instanceName(path));
        param(params, "LocalOnly", bool(localOnly));
        param(params, "IncludeQualifiers", bool(includeQualifiers));
        param(params, "IncludeClassOrigin", bool(includeClassOrigin));
        propertyList(params, propertyList);
        XMLNode result = call("GetInstance", nameSpace(path), params);
        CIMInstance instance = CIMXml.readInstance(single(result, "GetInstance"));
        CIMObjectPath known = new CIMObjectPath(path.getObjectName(), path.getKeys());
        known.setNameSpace(nameSpace(path));
        CIMXml.setPath(instance, known);
        return instance;
    }

    public CIMClass getClass(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList) throws CIMException {
        StringBuffer params = new StringBuffer();
        param(params, "ClassName", className(path));
        param(params, "LocalOnly", bool(localOnly));
        param(params, "IncludeQualifiers", bool(includeQualifiers));
        param(params, "IncludeClassOrigin", bool(includeClassOrigin));
        propertyList(params, propertyList);
        return CIMXml.readClass(single(call("GetClass", nameSpace(path), params), "GetClass"));
    }

    public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance) throws CIMException {
        StringBuffer inst = new StringBuffer();
        CIMXml.writeInstance(inst, instance);
        StringBuffer params = new StringBuffer();
        param(params, "NewInstance", inst.toString());
        CIMObjectPath created = CIMXml.readObjectPath(single(call("CreateInstance", nameSpace(path), params),
            "CreateInstance"));
        created.setNameSpace(nameSpace(path));
        return created;
    }

    public void deleteInstance(CIMObjectPath path) throws CIMException {
        StringBuffer params = new StringBuffer();
        param(params, "InstanceName", instanceName(path));
        call("DeleteInstance", nameSpace(path), params);
    }

    public void createClass(CIMObjectPath path, CIMClass cls) throws CIMException {
        StringBuffer newClass = new StringBuffer();
        CIMXml.writeClass(newClass, cls);
        StringBuffer params = new StringBuffer();
        param(params, "NewClass", newClass.toString());
        call("CreateClass", nameSpace(path), params);
    }

    public Enumeration referenceNames(CIMObjectPath path, String resultClass, String role)
            throws CIMException {
        StringBuffer params = new StringBuffer();
        param(params, "ObjectName", instanceName(path));
        optionalClass(params, "ResultClass", resultClass);
        optionalString(params, "Role", role);
        return paths(call("ReferenceNames", nameSpace(path), params), nameSpace(path));
    }

    /** The names of the objects associated with the path's object (DSP0200 AssociatorNames). */
    public Enumeration associatorNames(CIMObjectPath path, String assocClass, String resultClass,
            String role, String resultRole) throws CIMException {
        StringBuffer params = new StringBuffer();
        param(params, "ObjectName", instanceName(path));
        optionalClass(params, "AssocClass", assocClass);
        optionalClass(params, "ResultClass", resultClass);
        optionalString(params, "Role", role);
        optionalString(params, "ResultRole", resultRole);
        return paths(call("AssociatorNames", nameSpace(path), params), nameSpace(path));
    }

    // ------------------------------------------------------------------ request building

    private String nameSpace(CIMObjectPath path) {
        String ns = path.getNameSpace();
        return ns == null || ns.length() == 0 ? myNameSpace.getNameSpace() : ns;
    }

    private static String className(CIMObjectPath path) {
        return "<CLASSNAME NAME=\"" + CIMXml.escape(path.getObjectName()) + "\"/>";
    }

    private static String instanceName(CIMObjectPath path) {
        StringBuffer sb = new StringBuffer();
        CIMXml.writeInstanceName(sb, path);
        return sb.toString();
    }

    private static String bool(boolean b) {
        return b ? "<VALUE>TRUE</VALUE>" : "<VALUE>FALSE</VALUE>";
    }

    private static void param(StringBuffer sb, String name, String valueXml) {
        sb.append("<IPARAMVALUE NAME=\"").append(name).append("\">").append(valueXml).append("</IPARAMVALUE>");
    }

    private static void optionalClass(StringBuffer sb, String name, String className) {
        if (className != null) {
            param(sb, name, "<CLASSNAME NAME=\"" + CIMXml.escape(className) + "\"/>");
        }
    }

    private static void optionalString(StringBuffer sb, String name, String value) {
        if (value != null) {
            param(sb, name, "<VALUE>" + CIMXml.escape(value) + "</VALUE>");
        }
    }

    private static void propertyList(StringBuffer sb, String[] names) {
        if (names != null) {
            StringBuffer array = new StringBuffer("<VALUE.ARRAY>");
            for (int i = 0; i < names.length; i++) {
                array.append("<VALUE>").append(CIMXml.escape(names[i])).append("</VALUE>");
            }
            param(sb, "PropertyList", array.append("</VALUE.ARRAY>").toString());
        }
    }

    private static XMLNode single(XMLNode result, String method) throws CIMException {
        if (result == null || result.getChildren().isEmpty()) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, method + " returned nothing");
        }
        return (XMLNode) result.getChildren().get(0);
    }

    private static Enumeration paths(XMLNode result, String nameSpace) {
        Vector paths = new Vector();
        for (int i = 0; result != null && i < result.getChildren().size(); i++) {
            CIMObjectPath path = CIMXml.readObjectPath((XMLNode) result.getChildren().get(i));
            if (path.getNameSpace() == null) {
                path.setNameSpace(nameSpace);
            }
            paths.add(path);
        }
        return paths.elements();
    }

    // ------------------------------------------------------------------ transport

    /** Sends one intrinsic method call; returns its IRETURNVALUE (null if it has none). */
    private XMLNode call(String method, String nameSpace, StringBuffer params) throws CIMException {
        if (myClosed) {
            throw new CIMException("CIMCLIENT_ERR_CONNECTION_FAILED", "the client is closed");
        }
        int id;
        synchronized (CIMClient.class) {
            id = ++ourMessageId;
        }
        StringBuffer body = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        body.append("<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><MESSAGE ID=\"").append(id)
            .append("\" PROTOCOLVERSION=\"1.0\"><SIMPLEREQ><IMETHODCALL NAME=\"").append(method).append("\">");
        CIMXml.writeLocalNameSpace(body, nameSpace);
        body.append(params).append("</IMETHODCALL></SIMPLEREQ></MESSAGE></CIM>");
        String reply = post(method, nameSpace, body.toString());
        XMLNode response;
        try {
            response = new XMLParse(new java.io.StringReader(reply)).parse().getChild("MESSAGE")
                .getChild("SIMPLERSP").getChild("IMETHODRESPONSE");
        } catch (RuntimeException e) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "malformed CIM-XML response: " + e);
        }
        XMLNode error = response.getChild("ERROR");
        if (error != null) {
            throw CIMException.fromStatus(Integer.parseInt(error.getAttribute("CODE").trim()),
                error.getAttribute("DESCRIPTION"));
        }
        return response.getChild("IRETURNVALUE");
    }

    private String post(String method, String nameSpace, String body) throws CIMException {
        if (GlobalConfig.DEBUG_XML) {
            Log.println("request to " + myNameSpace.getHostURL() + ": " + body);
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(myNameSpace.getHostURL() + "/cimom");
            conn = (HttpURLConnection) url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                secure((HttpsURLConnection) conn);
            }
            conn.setConnectTimeout(myTimeout);
            conn.setReadTimeout(myTimeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/xml; charset=\"utf-8\"");
            conn.setRequestProperty("CIMProtocolVersion", "1.0");
            conn.setRequestProperty("CIMOperation", "MethodCall");
            conn.setRequestProperty("CIMMethod", method);
            conn.setRequestProperty("CIMObject", URLEncoder.encode(nameSpace.replace('\\', '/'), "UTF-8"));
            if (myUser != null) {
                String credentials = myUser + ":" + (myPassword == null ? "" : myPassword);
                conn.setRequestProperty("Authorization", "Basic "
                    + java.util.Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
            }
            byte[] bytes = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED, "HTTP 401 " + conn.getResponseMessage());
            }
            if (status != HttpURLConnection.HTTP_OK) {
                String cimError = conn.getHeaderField("CIMError");
                throw new CIMException("CIMCLIENT_ERR_HTTP_ERROR", "HTTP " + status + " "
                    + conn.getResponseMessage() + (cimError == null ? "" : " (CIMError: " + cimError + ")"));
            }
            String reply = read(conn.getInputStream());
            if (GlobalConfig.DEBUG_XML) {
                Log.println("response: " + reply);
            }
            return reply;
        } catch (SocketTimeoutException e) {
            throw new CIMException("CIMCLIENT_ERR_TIMED_OUT", e.toString());
        } catch (SSLException e) {
            throw new CIMException("CIMCLIENT_ERR_SSL_HANDSHAKE_FAILED", e.toString());
        } catch (IOException e) {
            throw new CIMException("CIMCLIENT_ERR_CONNECTION_FAILED", e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void secure(HttpsURLConnection conn) throws CIMException {
        SSLContext context = mySSLContext != null ? mySSLContext : configuredContext();
        if (context != null) {
            conn.setSSLSocketFactory(context.getSocketFactory());
        }
        conn.setHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String host, SSLSession session) {
                return true;
            }
        });
    }

    /** The SSL context on GlobalConfig.TrustManager, or null to use the JDK default. */
    private static synchronized SSLContext configuredContext() throws CIMException {
        if (ourConfiguredContext == null && GlobalConfig.TrustManager != null) {
            try {
                X509TrustManager tm = (X509TrustManager) Class.forName(GlobalConfig.TrustManager).newInstance();
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] { tm }, null);
                ourConfiguredContext = context;
            } catch (Exception e) {
                throw new CIMException("CIMCLIENT_ERR_SSL_HANDSHAKE_FAILED",
                    "cannot set up trust manager " + GlobalConfig.TrustManager + ": " + e);
            }
        }
        return ourConfiguredContext;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0;) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    @Override
    public String toString() {
        return "CIMClient[" + myNameSpace + (myUser == null ? "" : ", user " + myUser) + "]";
    }
}
