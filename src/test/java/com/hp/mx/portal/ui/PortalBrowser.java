/*
 * Drives a test install's web portal over HTTP(S) on loopback as a browser would, keeping session
 * cookies in a per-instance CookieManager. Every request goes through open. get, post, upload and
 * postMultipart build their bodies and pass them through send, and read records the status in
 * myStatus before returning the body. signIn has to come before the pages that need a session, so
 * that later calls carry its cookie. urlToken and selectJob scrape values from portal pages with
 * regular expressions. appletRequest speaks the serialized packet protocol of the event link,
 * after looking up the message's numeric id in the install's database.
 */
package com.hp.mx.portal.ui;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.automation.appletsupport.NetSupportPacket;
import com.hp.mx.core.daemon.RunningInstall;

/** A browser of the portal of a running install: its own cookies, any server certificate. */
public final class PortalBrowser {
    /**
     * Supplies the web ports for each scheme and the database connection used by appletRequest.
     */
    private final RunningInstall myInstall;
    /**
     * A null store gives an in-memory cookie store, and ACCEPT_ALL keeps cookies from any host, so
     * the session cookie set by sign-in is kept.
     */
    private final CookieManager myCookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    /**
     * Status code of the last response passed to read; each later read overwrites it, so a test
     * must check it right after the call it cares about.
     */
    public int myStatus;

    public PortalBrowser(RunningInstall install) {
        myInstall = install;
    }

    /** Waits for the web container, which starts once the core daemon has. */
    public static void waitForWebContainer(RunningInstall install) throws Exception {
        // Deadline two minutes ahead; with the one-second sleep this allows roughly 120 connection
        // attempts.
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                // Connecting and closing at once is enough to prove the secure web port accepts
                // connections.
                new Socket("127.0.0.1", install.getWebPort(true)).close();
                return;
            } catch (IOException e) {
                // The assertion fails only once the deadline has passed; before that the refused
                // connection just leads to another try a second later.
                assertTrue("no web container on " + install.getWebPort(true), System.currentTimeMillis() < end);
                Thread.sleep(1000);
            }
        }
    }

    public HttpURLConnection open(String path, boolean secure) throws Exception {
        // The default cookie handler is JVM-wide, so it is set again on every open to make this
        // instance's cookies the ones in use.
        CookieHandler.setDefault(myCookies);
        HttpURLConnection c = (HttpURLConnection) new URL((secure ? "https" : "http") + "://127.0.0.1:"
            + myInstall.getWebPort(secure) + path).openConnection();
        if (secure) {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[] {new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String type) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String type) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            ((HttpsURLConnection) c).setSSLSocketFactory(ssl.getSocketFactory());
            ((HttpsURLConnection) c).setHostnameVerifier((host, session) -> true);
        }
        return c;
    }

    public String read(HttpURLConnection c) throws IOException {
        // getResponseCode performs the request if it has not been sent yet, so a plain open
        // followed by read is a complete GET.
        myStatus = c.getResponseCode();
        // For 4xx and 5xx responses getInputStream throws IOException, so the error stream is read
        // instead. It may be null when there is no body, and then "" is returned; a bare 404 gives
        // "" with myStatus 404.
        InputStream in = myStatus < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
    }

    /**
     * Plain GETs always go over HTTPS.
     */
    public String get(String path) throws Exception {
        return read(open(path, true));
    }

    /** Posts a form: its fields as name, value, name, value... */
    public String post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        // Fields pair up as name, value. With an odd count fields[i + 1] runs past the end, and
        // with no fields the body is empty. For example ("a", "x y", "b", "1") yields "a=x+y&b=1".
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return send(path, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
    }

    /** Posts a file as the one part of a multipart form, in the field of that name. */
    public String upload(String path, String field, String fileName, byte[] content) throws Exception {
        // The nanoTime suffix varies the boundary between calls; the content is not checked for
        // it.
        String boundary = "----portalbrowser" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
            + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(content);
        // The CRLF before the closing delimiter belongs to the delimiter, so the file's bytes
        // arrive unchanged.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return send(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    /** Posts a multipart form of text fields: name, value, name, value... */
    public String postMultipart(String path, String... fields) throws Exception {
        String boundary = "----portalbrowser" + System.nanoTime();
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Names and values go in as given, without encoding, and each part ends with CRLF
            // before the next delimiter.
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
                .append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        }
        // The trailing "--" marks the last boundary; with no fields the body holds only this line.
        body.append("--").append(boundary).append("--\r\n");
        return send(path, "multipart/form-data; boundary=" + boundary, body.toString().getBytes("UTF-8"));
    }

    private String send(String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = open(path, true);
        // Setting doOutput makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        OutputStream out = c.getOutputStream();
        out.write(body);
        // The body stream is closed before read asks for the response, which completes the
        // request.
        out.close();
        return read(c);
    }

    /** Signs in through the sign-in form as its script posts it; the container then goes on to the portal. */
    public String signIn(String user, String password) throws Exception {
        // An unauthenticated request for the portal must return the container's form login page,
        // and doing so also starts the session whose cookie the post then carries.
        assertTrue(get("/mxportal/").contains("j_security_check"));
        // The password field carries the client address and the password joined by ';', in the
        // form the sign-in page posts.
        return post("/mxportal/j_security_check", "j_username", user, "j_password", "127.0.0.1;" + password);
    }

    /** The URL token of the signed-in session, which the portal's forms that change something carry. */
    public String urlToken() throws Exception {
        // Takes the first hidden mxtoken input on the user start page; \w+ limits the token to
        // letters, digits and underscores.
        Matcher m = Pattern.compile("name=\"mxtoken\" value=\"(\\w+)\"").matcher(get("/mxportal/settings/UserStart.jsp"));
        assertTrue("no URL token", m.find());
        return m.group(1);
    }

    /**
     * Posts a request of the message MESSAGE with its data to the web application's event link, as a
     * browser applet does, then polls the link as the applet does; returns the reply REPLY sent back to
     * the session (null when none is awaited).
     */
    public NetAutomationEventReply appletRequest(String message, Serializable data, String reply) throws Exception {
        int id;
        // Turns the message name into its numeric msgId; the assertion fails when the name is not
        // registered.
        try (Connection db = myInstall.openDatabase()) {
            PreparedStatement s = db.prepareStatement("select msgId from registeredMessages where messageId = ?");
            s.setString(1, message);
            ResultSet r = s.executeQuery();
            assertTrue("no registered message " + message, r.next());
            id = r.getInt(1);
        }
        Vector events = new Vector();
        events.add(new NetAutomationEventRequest("applet", id, data));
        Vector packets = new Vector();
        // The request goes in a packet of type 2, the same type whose contents the reply loop
        // reads as events.
        packets.add(new NetSupportPacket(0, 2, events));
        // At most 30 exchanges about a second apart, so a reply that never comes fails after
        // roughly 30 seconds.
        for (int i = 0; i < 30; i++) {
            HttpURLConnection c = open("/MxNetInterfacePostByte", true);
            c.setDoOutput(true);
            // Each exchange uses a new connection and writes a serialized Vector of packets; the
            // answer is read back as a serialized Vector.
            ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream());
            out.writeObject(packets);
            out.close();
            Vector answer = (Vector) new ObjectInputStream(c.getInputStream()).readObject();
            // When no reply is awaited, the method returns after the first exchange, once the
            // request has been delivered.
            if (reply == null) {
                return null;
            }
            for (int p = 0; p < answer.size(); p++) {
                NetSupportPacket packet = (NetSupportPacket) answer.get(p);
                // Only type-2 packets are searched, and their contents are cast to
                // NetAutomationEventReply, so any other object there would throw
                // ClassCastException.
                for (int e = 0; packet.getPacketType() == 2 && e < packet.getContents().size(); e++) {
                    NetAutomationEventReply r = (NetAutomationEventReply) packet.getContents().get(e);
                    if (reply.equals(r.getRegisteredMessageId())) {
                        return r;
                    }
                }
            }
            // After the first exchange only the empty packet is posted, so the request is sent
            // exactly once and later rounds only poll.
            packets = new Vector();
            packets.add(NetSupportPacket.empty);
            Thread.sleep(1000);
        }
        throw new AssertionError("no " + reply);
    }

    /** Selects the newest job of the task under all jobs; the time stamp of the page's instance. */
    public String selectJob(String task) throws Exception {
        String jobs = get("/mxportal/taskandjob/allJobs.jsp");
        Matcher timeStamp = Pattern.compile("name=\"taskAndJobTimeStamp\" value=\"(\\d+)\"").matcher(jobs);
        // The greedy (?s).* makes find settle on the last row in page order whose next lines hold
        // a numeric cell and then a cell with the task name, optionally after an empty link. task
        // is spliced into the pattern unquoted, so any regex characters in it take effect.
        Matcher row = Pattern.compile(
            "(?s).*ID_MY_TABLE_SEL_(\\d+)'[^\n]*\n<td[^>]*>\\d+</td>\n<td[^>]*>(<a[^>]*></a>)?" + task + "<").matcher(jobs);
        // On failure the message is the whole jobs page.
        assertTrue(jobs, timeStamp.find() && row.find());
        get("/mxportal/taskandjob/allJobs.jsp?taskAndJobTimeStamp=" + timeStamp.group(1) + "&table=ID_MY_TABLE&select="
            + row.group(1) + "&selected=true");
        // The caller passes this time stamp on with later requests to the same page instance.
        return timeStamp.group(1);
    }
}
