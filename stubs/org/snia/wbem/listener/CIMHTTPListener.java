// Stand-in for org.snia.wbem.listener.CIMHTTPListener of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.listener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.snia.wbem.cim.CIMXml;
import org.snia.wbemcmd.utils.Log;
import org.snia.wbemcmd.xml.OperationContext;
import org.snia.wbemcmd.xml.XMLNode;
import org.snia.wbemcmd.xml.XMLParse;

/**
 * A CIM-XML indication listener (DSP0200 export): accepts ExportIndication requests POSTed to any
 * path on the port, over HTTP or (ssl) HTTPS with the JDK's default SSL context (so the
 * javax.net.ssl.keyStore settings), and hands each indication to every consumer with the request
 * URI it was sent to.
 */
public class CIMHTTPListener {

    private final int myPort;
    private final boolean mySSL;
    private final List myConsumers = new Vector();
    private HttpServer myServer;

    public CIMHTTPListener(int port, boolean ssl) {
        myPort = port;
        mySSL = ssl;
    }

    public void addConsumer(CIMIndicationConsumer consumer) {
        myConsumers.add(consumer);
    }

    /** Opens the port and starts serving on a small pool of threads. */
    public synchronized void start() throws IOException {
        if (mySSL) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(myPort), 50);
            try {
                https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException("no SSL context for the indication listener: " + e);
            }
            myServer = https;
        } else {
            myServer = HttpServer.create(new InetSocketAddress(myPort), 50);
        }
        myServer.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        myServer.setExecutor(Executors.newFixedThreadPool(4));
        myServer.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestMethod().equals("POST") && !exchange.getRequestMethod().equals("M-POST")) {
                reply(exchange, 405, null, null);
                return;
            }
            XMLNode message;
            XMLNode call;
            try {
                message = new XMLParse(new StringReader(read(exchange.getRequestBody()))).parse().getChild("MESSAGE");
                // The CIMExport and CIMExportMethod headers are not checked. A MULTIEXPREQ message
                // gets 400 request-not-valid here, where DSP0200 has a listener answer 501 with
                // CIMError multiple-requests-unsupported.
                call = message.getChild("SIMPLEEXPREQ").getChild("EXPMETHODCALL");
            } catch (RuntimeException e) {
                reply(exchange, 400, "request-not-valid", null);
                return;
            }
            String id = message.getAttribute("ID");
            StringBuffer body = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            body.append("<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><MESSAGE ID=\"").append(CIMXml.escape(id))
                .append("\" PROTOCOLVERSION=\"1.0\"><SIMPLEEXPRSP><EXPMETHODRESPONSE NAME=\"")
                .append(CIMXml.escape(call.getAttribute("NAME"))).append("\">");
            XMLNode param = call.getChild("EXPPARAMVALUE");
            if (!"ExportIndication".equals(call.getAttribute("NAME")) || param == null
                    || param.getChild("INSTANCE") == null) {
                body.append("<ERROR CODE=\"7\" DESCRIPTION=\"only ExportIndication with an instance is supported\"/>");
            } else {
                CIMIndication indication = new CIMIndication(CIMXml.readInstance(param.getChild("INSTANCE")));
                String uri = exchange.getRequestURI().toString();
                OperationContext context = new OperationContext(exchange.getRemoteAddress(), uri);
                for (int i = 0; i < myConsumers.size(); i++) {
                    try {
                        ((CIMIndicationConsumer) myConsumers.get(i)).consumeIndication(context, uri, indication);
                    } catch (RuntimeException e) {
                        Log.println("indication consumer failed: " + e);
                    }
                }
            }
            body.append("</EXPMETHODRESPONSE></SIMPLEEXPRSP></MESSAGE></CIM>");
            reply(exchange, 200, null, body.toString());
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, String cimError, String body) throws IOException {
        if (cimError != null) {
            exchange.getResponseHeaders().add("CIMError", cimError);
        }
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/xml; charset=\"utf-8\"");
        exchange.getResponseHeaders().add("CIMExport", "MethodResponse");
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0;) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
