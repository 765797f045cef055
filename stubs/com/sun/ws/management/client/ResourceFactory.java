// Stand-in for com.sun.ws.management.client.ResourceFactory of the WS-Management client library (no registry serves it).
package com.sun.ws.management.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;

import com.sun.ws.management.Message;
import com.sun.ws.management.transport.HttpClient;

/**
 * The WS-Management client operations; this stand-in has the one the callers use, Identify
 * (DSP0226 §11): a SOAP 1.2 POST of an empty wsmid:Identify body to the service URL (with
 * "/wsman" added when the URL has no path).
 */
public final class ResourceFactory {

    private static final String IDENTIFY_REQUEST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<s:Envelope xmlns:s=\"" + Message.SOAP_NS + "\" xmlns:wsmid=\"" + ServerIdentity.IDENTITY_NS
        + "\"><s:Header/><s:Body><wsmid:Identify/></s:Body></s:Envelope>";

    private ResourceFactory() {
    }

    public static ServerIdentity getIdentity(String url, int timeoutMillis)
            throws IOException, TimeoutException {
        return getIdentity(url, timeoutMillis, new Map.Entry[0]);
    }

    /** Identify with extra HTTP headers (e.g. Authorization); a time-out gives TimeoutException. */
    public static ServerIdentity getIdentity(String url, int timeoutMillis, Map.Entry[] headers)
            throws IOException, TimeoutException {
        URL target = new URL(url);
        if (target.getPath().length() == 0 || target.getPath().equals("/")) {
            target = new URL(target, "/wsman");
        }
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        try {
            if (conn instanceof HttpsURLConnection) {
                HttpClient.configure((HttpsURLConnection) conn);
            }
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/soap+xml;charset=UTF-8");
            for (int i = 0; i < headers.length; i++) {
                conn.setRequestProperty((String) headers[i].getKey(), (String) headers[i].getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(IDENTIFY_REQUEST.getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Identify to " + target + " answered HTTP " + status + " "
                    + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            try {
                return new ServerIdentity(Message.newDocumentBuilder().parse(in));
            } finally {
                in.close();
            }
        } catch (SocketTimeoutException e) {
            throw new TimeoutException("Identify to " + target + " timed out: " + e.getMessage());
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new IOException("no XML parser for the Identify reply: " + e);
        } catch (org.xml.sax.SAXException e) {
            throw new IOException("malformed Identify reply from " + target + ": " + e);
        } finally {
            conn.disconnect();
        }
    }
}
