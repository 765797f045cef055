// Stand-in for the entitlement web service, for tests and local runs: it is no part of the entitlement service's
// XML binding, and answers the entitlement requests that the entitlement proxy posts from a plain file of units.
package com.hp.es.xml.service.standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A small entitlement service over HTTP on 127.0.0.1. Each POST (to any path) carries an OOS entitlement
 * request, one HP_ISEEEntitlementParameters block per system; the reply holds, for the n-th block (from 0),
 * the frame {@code <Data frame="n">} with the EsReply of the unit whose serial number the block gives: its
 * contracts and warranties, each active while its end date is not past, with their overall periods and the
 * unit's product; or with an EIAError when the file has no unit of that serial number. A block with neither
 * a serial number nor an entitlement ID gets {@code <Error frame="n">}. The file is read at each request.
 * <p>
 * Data file: UTF-8 text; blank lines and lines starting with '#' are ignored. Each other line is a
 * warranty or contract of a unit, its fields separated by '|':
 * <pre>
 *   serial number | product number | warranty TYPE or contract REFERENCE | start date | end date | offer
 *   CZ10130050 | 123456-B21 | warranty Base | 2024-01-01 | 2027-01-01 | 3 years parts, labour and onsite
 *   CZ10130050 | 123456-B21 | contract 1029-3847 | 2025-01-01 | 2026-12-31 | 24x7 hardware support
 * </pre>
 * Dates are yyyy-mm-dd.
 */
public class StandInEntitlementService {

    private final File myDataFile;
    private HttpServer myServer;

    /** A service for the data file. */
    public StandInEntitlementService(File dataFile) {
        myDataFile = dataFile;
    }

    /** Starts serving on 127.0.0.1 at the port (0: any free port). */
    public synchronized void start(int port) throws IOException {
        myServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        myServer.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int status = 200;
                try {
                    body = reply(exchange.getRequestBody().readAllBytes()).getBytes("UTF-8");
                } catch (Exception e) {
                    status = 500;
                    body = String.valueOf(e).getBytes("UTF-8");
                }
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        myServer.start();
    }

    public int getPort() {
        return myServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (myServer != null) {
            myServer.stop(0);
            myServer = null;
        }
    }

    /** The reply to a request: a frame per parameter block. */
    String reply(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
        NodeList blocks = root.getElementsByTagNameNS("*", "HP_ISEEEntitlementParameters");
        List units = readUnits();
        StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ISEE-GetOOSEntitlementInfoResponse>\n");
        for (int frame = 0; frame < blocks.getLength(); frame++) {
            Element block = (Element) blocks.item(frame);
            String serial = text(block, "SerialNumber");
            if (serial.length() == 0 && text(block, "EntitlementId").length() == 0) {
                reply.append("<Error frame=\"").append(frame).append("\"><Message>A serial number or an entitlement ID is required")
                    .append("</Message></Error>\n");
                continue;
            }
            List lines = new ArrayList();
            for (Iterator i = units.iterator(); i.hasNext();) {
                String[] line = (String[]) i.next();
                if (line[0].equalsIgnoreCase(serial)) {
                    lines.add(line);
                }
            }
            reply.append("<Data frame=\"").append(frame).append("\">");
            if (lines.isEmpty()) {
                reply.append("<EIAError><ErrorText>No entitlement is known for the serial number ").append(escape(serial))
                    .append("</ErrorText></EIAError>");
            } else {
                reply.append(esReply(lines));
            }
            reply.append("</Data>\n");
        }
        return reply.append("</ISEE-GetOOSEntitlementInfoResponse>\n").toString();
    }

    /** The EsReply of a unit: its product, its contracts and warranties and their overall periods. */
    private static String esReply(List lines) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StringBuilder contracts = new StringBuilder();
        StringBuilder warranties = new StringBuilder();
        String[] contractPeriod = null;
        String[] warrantyPeriod = null;
        for (Iterator i = lines.iterator(); i.hasNext();) {
            String[] line = (String[]) i.next();
            boolean active = line[4].compareTo(today) >= 0;
            String offer = "<Offer><OfferDescription>" + escape(line[5]) + "</OfferDescription><AppliesTo><Status>"
                + (active ? "Active" : "Expired") + "</Status><StartDate>" + line[3] + "</StartDate><EndDate>" + line[4]
                + "</EndDate></AppliesTo></Offer>";
            String[] kind = line[2].split("\\s+", 2);
            String name = kind.length > 1 ? escape(kind[1]) : "";
            if (kind[0].equalsIgnoreCase("contract")) {
                contracts.append("<Contract><CCRN>").append(name).append("</CCRN><ActiveContractEntitlement>").append(active)
                    .append("</ActiveContractEntitlement><HeaderStartDate>").append(line[3]).append("</HeaderStartDate><HeaderEndDate>")
                    .append(line[4]).append("</HeaderEndDate><ObligationHeader><ContractStatus>").append(active ? "Active" : "Expired")
                    .append("</ContractStatus><ActiveObligation>").append(active).append("</ActiveObligation></ObligationHeader>")
                    .append(offer).append("</Contract>");
                contractPeriod = widen(contractPeriod, line);
            } else {
                warranties.append("<Warranty><WarrantyType>").append(name).append("</WarrantyType><WarrantyStartDate>")
                    .append(line[3]).append("</WarrantyStartDate>").append(offer).append("</Warranty>");
                warrantyPeriod = widen(warrantyPeriod, line);
            }
        }
        StringBuilder reply = new StringBuilder("<EsReply><CombinedUnitEntitlement><OOS><Product><ProductID>")
            .append(escape(((String[]) lines.get(0))[1])).append("</ProductID></Product></OOS>");
        if (contractPeriod != null) {
            reply.append("<ActiveContractEntitlement>").append(contractPeriod[1].compareTo(today) >= 0)
                .append("</ActiveContractEntitlement><OverallContractStartDate>").append(contractPeriod[0])
                .append("</OverallContractStartDate><OverallContractEndDate>").append(contractPeriod[1])
                .append("</OverallContractEndDate>");
        }
        if (warrantyPeriod != null) {
            reply.append("<ActiveWarrantyEntitlement>").append(warrantyPeriod[1].compareTo(today) >= 0)
                .append("</ActiveWarrantyEntitlement><OverallWarrantyStartDate>").append(warrantyPeriod[0])
                .append("</OverallWarrantyStartDate><OverallWarrantyEndDate>").append(warrantyPeriod[1])
                .append("</OverallWarrantyEndDate>");
        }
        return reply.append(contracts).append(warranties).append("</CombinedUnitEntitlement></EsReply>").toString();
    }

    /** The period from the earliest start to the latest end of the period and the line. */
    private static String[] widen(String[] period, String[] line) {
        if (period == null) {
            return new String[] {line[3], line[4]};
        }
        return new String[] {line[3].compareTo(period[0]) < 0 ? line[3] : period[0],
            line[4].compareTo(period[1]) > 0 ? line[4] : period[1]};
    }

    /** The lines of the data file, each split into its six fields. */
    private List readUnits() throws IOException {
        List units = new ArrayList();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(myDataFile), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null;) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\s*\\|\\s*", 6);
                if (fields.length != 6) {
                    throw new IOException(myDataFile + ": not six fields: " + line);
                }
                units.add(fields);
            }
        } finally {
            in.close();
        }
        return units;
    }

    private static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagNameNS("*", name);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Runs a service: StandInEntitlementService dataFile port; it serves until killed. */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StandInEntitlementService dataFile port");
            System.exit(2);
        }
        StandInEntitlementService service = new StandInEntitlementService(new File(args[0]));
        service.start(Integer.parseInt(args[1]));
        System.out.println("Entitlement service stand-in serving " + args[0] + " on 127.0.0.1:" + service.getPort());
    }
}
