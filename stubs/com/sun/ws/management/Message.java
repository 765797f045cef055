// Stand-in for com.sun.ws.management.Message of the WS-Management client library (no registry serves it).
package com.sun.ws.management;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * The SOAP message machinery of the WS-Management client; this stand-in keeps only what the
 * Identify exchange needs: the SOAP 1.2 envelope namespace and a namespace-aware DOM parser
 * factory, set up by initialize().
 */
public final class Message {

    public static final String SOAP_NS = "http://www.w3.org/2003/05/soap-envelope";

    private static DocumentBuilderFactory ourFactory;

    private Message() {
    }

    /** Sets up the shared parser factory; later calls do nothing. */
    public static synchronized void initialize() {
        if (ourFactory == null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException("XML parser cannot be secured: " + e);
            }
            ourFactory = factory;
        }
    }

    /** A parser for SOAP replies. */
    public static synchronized DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        initialize();
        return ourFactory.newDocumentBuilder();
    }
}
