// Stand-in for com.sun.ws.management.client.ServerIdentity of the WS-Management client library (no registry serves it).
package com.sun.ws.management.client;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.sun.ws.management.Message;
import com.sun.ws.management.client.exceptions.NoMatchFoundException;

/**
 * The IdentifyResponse a WS-Management service sent (DSP0226): product vendor, product version and
 * protocol version, read from the SOAP body by XPath.
 */
public class ServerIdentity {

    public static final String IDENTITY_NS = "http://schemas.dmtf.org/wbem/wsman/identity/1/wsmanidentity.xsd";

    private final Document myReply;

    public ServerIdentity(Document reply) {
        myReply = reply;
    }

    public String getProductVendor() throws XPathExpressionException, NoMatchFoundException {
        return field("ProductVendor");
    }

    public String getProductVersion() throws XPathExpressionException, NoMatchFoundException {
        return field("ProductVersion");
    }

    public String getProtocolVersion() throws XPathExpressionException, NoMatchFoundException {
        return field("ProtocolVersion");
    }

    private String field(String name) throws XPathExpressionException, NoMatchFoundException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new NamespaceContext() {
            public String getNamespaceURI(String prefix) {
                return prefix.equals("s") ? Message.SOAP_NS : IDENTITY_NS;
            }

            public String getPrefix(String uri) {
                return uri.equals(Message.SOAP_NS) ? "s" : "wsmid";
            }

            public Iterator getPrefixes(String uri) {
                return java.util.Collections.singletonList(getPrefix(uri)).iterator();
            }
        });
        Node node = (Node) xpath.evaluate("/s:Envelope/s:Body/wsmid:IdentifyResponse/wsmid:" + name,
            myReply, XPathConstants.NODE);
        if (node == null) {
            throw new NoMatchFoundException("no " + name + " in the IdentifyResponse");
        }
        return node.getTextContent();
    }
}
