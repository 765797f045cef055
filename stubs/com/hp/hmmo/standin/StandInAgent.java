// Stand-in for the management agents of a managed system (its HTTP server on ports 2301 and 2381, with the web
// agent, the configuration agent and the version control agent), for tests and local runs: it is no part of the
// server, and serves one loopback address in place of a host this machine lacks.
package com.hp.hmmo.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The HTTP server of a managed system's management agents on one address: plain HTTP on ADDRESS:2301 and HTTPS
 * on ADDRESS:2381. It answers what the server sends:
 * <pre>
 *   GET /Proxy/XEStatusReport      the status report identification reads: STE=1, CommonHomePage=1 and a block
 *                                  per agent (ISAPIExtension=/alias, HMMOName=MarketingName: ..., ROOTUrl=,
 *                                  CIMOM=1 for the configurable one)
 *   GET /                          the home page, which lists the agents (the trust test asks for it through STE)
 *   GET /Proxy/GetKey              (HTTPS) a fresh key for one secure task execution request
 *   /Proxy/STE?TKN=..&amp;KEY=..&amp;XE=..&amp;UN=..&amp;UA=..&amp;URL=..
 *                                  (HTTPS) the request of a key it issued (each serves once; another is refused
 *                                  with 403), handed with its method, headers and body to what serves the path of
 *                                  the URL parameter (the signature TKN is not checked)
 *   an agent's path                the agent mapped there (below), e.g. POST /webagent/blank.tpl (WebAgent)
 * </pre>
 * Anything else gets 404. Each agent keeps its state in plain text files of the stand-in's folder (default
 * agents/ADDRESS in the working folder), described at the top of its class. At its first start the stand-in makes
 * its own key pair and self-signed certificate (keytool of the running Java) in that folder: agent.p12 (PKCS12,
 * password "standin") and agent.pem, the certificate the server must trust (imported on the portal's Trusted
 * Certificates page). Ports below 1024 are not used, so it runs without root.
 */
public class StandInAgent {

    public static final int HTTP_PORT = 2301;
    public static final int HTTPS_PORT = 2381;
    private static final String PASSWORD = "standin";

    private final String myAddress;
    private final File myFolder;
    /** path -> HttpHandler of the agent that serves it */
    private final Map myAgents = new LinkedHashMap();
    /** the keys GetKey issued that no STE request has used yet */
    private final Set myKeys = Collections.synchronizedSet(new HashSet());
    private final SecureRandom myRandom = new SecureRandom();
    private HttpServer myHttp;
    private HttpsServer myHttps;

    /** A stand-in for the address (127.0.0.2 and up, not the server's own) keeping its files in the folder. */
    public StandInAgent(String address, File folder) {
        myAddress = address;
        myFolder = folder;
        myAgents.put("/webagent/blank.tpl", new WebAgent(myFolder));
        myAgents.put("/cimom", new ConfigurationAgent(myFolder));
        myAgents.put("/vcagent", new VersionControlAgent(myFolder));
    }

    /** The file of its certificate, which the server must trust. */
    public File getCertificateFile() {
        return new File(myFolder, "agent.pem");
    }

    public File getFolder() {
        return myFolder;
    }

    /** Makes the folder and the certificate if need be, and starts serving both ports. */
    public synchronized void start() throws Exception {
        myFolder.mkdirs();
        File keyStoreFile = new File(myFolder, "agent.p12");
        if (!keyStoreFile.exists()) {
            keytool(new String[] {"-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-alias", "agent", "-dname", "CN=" + myAddress + ", O=Stand-in management agent", "-ext",
                "san=ip:" + myAddress, "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD});
            keytool(new String[] {"-exportcert", "-rfc", "-alias", "agent", "-keystore", keyStoreFile.getPath(),
                "-storepass", PASSWORD, "-file", getCertificateFile().getPath()});
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(keyStoreFile);
        try {
            keys.load(in, PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress address = InetAddress.getByName(myAddress);
        myHttp = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 20);
        myHttp.createContext("/", handler(false));
        myHttps = HttpsServer.create(new InetSocketAddress(address, HTTPS_PORT), 20);
        myHttps.setHttpsConfigurator(new HttpsConfigurator(ssl));
        myHttps.createContext("/", handler(true));
        myHttp.start();
        myHttps.start();
    }

    public synchronized void stop() {
        if (myHttp != null) {
            myHttp.stop(0);
            myHttps.stop(0);
            myHttp = null;
            myHttps = null;
        }
    }

    private void keytool(String[] args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + out);
        }
    }

    private HttpHandler handler(final boolean secure) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange, secure);
                } finally {
                    exchange.close();
                }
            }
        };
    }

    private void serve(HttpExchange exchange, boolean secure) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if (path.equals("/Proxy/XEStatusReport")) {
            answer(exchange, 200, "text/plain", statusReport());
        } else if (secure && path.equals("/Proxy/GetKey")) {
            byte[] bytes = new byte[16];
            myRandom.nextBytes(bytes);
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                key.append(Integer.toHexString(0x100 | (bytes[i] & 0xff)).substring(1));
            }
            myKeys.add(key.toString());
            answer(exchange, 200, "text/plain", key.toString());
        } else if (secure && path.equals("/Proxy/STE")) {
            // the URL parameter comes last and unencoded, with whatever it holds
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            int url = query.indexOf("&URL=");
            int key = ("&" + query).indexOf("&KEY=");
            String keyValue = key < 0 ? "" : query.substring(key + 4).split("&")[0];
            if (url < 0 || !myKeys.remove(keyValue)) {
                answer(exchange, 403, "text/plain", "No such key: the request is refused\n");
            } else {
                dispatch(exchange, URI.create(query.substring(url + 5)).getRawPath());
            }
        } else {
            dispatch(exchange, path);
        }
    }

    /** Hands the request to the agent of the path, or answers the home page. */
    private void dispatch(HttpExchange exchange, String path) throws IOException {
        HttpHandler agent = (HttpHandler) myAgents.get(path);
        if (agent != null) {
            agent.handle(exchange);
        } else if (path.equals("/") || path.length() == 0) {
            answer(exchange, 200, "text/html", "<html><body><h3>Stand-in management agents of " + myAddress
                + "</h3>\n<p>/WEBAGENT: Web Agent</p>\n<p>/vcagent: Version Control Agent</p>\n</body></html>\n");
        } else {
            answer(exchange, 404, "text/plain", "Not found: " + path + "\n");
        }
    }

    /** The status report: the address's secure task execution and home page, then a block per agent. */
    private String statusReport() {
        return "STE=1\nCommonHomePage=1\n"
            + "ISAPIExtension=/WEBAGENT\nHMMOName=MarketingName: Web Agent (stand-in)\nROOTUrl=/WEBAGENT/index.tpl\n"
            + "CIMOM=1\n"
            + "ISAPIExtension=/vcagent\nHMMOName=MarketingName: Version Control Agent (stand-in)\nROOTUrl=/vcagent\n";
    }

    /** Answers the request with the text, of the MIME type given, in UTF-8. */
    static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The text with the characters that XML markup gives a meaning written as entities. */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Runs a stand-in: StandInAgent ADDRESS [FOLDER] (default agents/ADDRESS); it serves until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: StandInAgent ADDRESS [FOLDER]");
            System.exit(2);
        }
        StandInAgent agent = new StandInAgent(args[0], new File(args.length > 1 ? args[1] : "agents/" + args[0]));
        agent.start();
        System.out.println("Management agent stand-in on " + args[0] + ":" + HTTP_PORT + " and :" + HTTPS_PORT
            + ", folder " + agent.getFolder() + ", certificate " + agent.getCertificateFile());
    }
}
