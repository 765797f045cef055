// Stand-in for org.snia.wbemcmd.xml.XMLParse of the SNIA WBEM client library (no registry serves it).
package org.snia.wbemcmd.xml;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Parses a CIM-XML document or fragment (with the JDK's DOM parser, no DTD or external entity
 * loading) into an XMLNode tree. Text that is itself escaped XML ("&lt;INSTANCE ...", as an
 * embedded instance sometimes arrives) is unescaped first. A document that cannot be read or parsed gives an
 * IllegalArgumentException.
 */
public class XMLParse {

    private final Reader myReader;

    public XMLParse(Reader reader) {
        myReader = reader;
    }

    public XMLNode parse() {
        try {
            StringBuffer sb = new StringBuffer();
            char[] buf = new char[4096];
            for (int n; (n = myReader.read(buf)) > 0;) {
                sb.append(buf, 0, n);
            }
            String text = sb.toString().trim();
            if (text.startsWith("&lt;")) {
                text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return convert(builder.parse(new InputSource(new StringReader(text))).getDocumentElement());
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read CIM-XML: " + e, e);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot parse CIM-XML: " + e, e);
        }
    }

    private static XMLNode convert(Element element) {
        XMLNode node = new XMLNode(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            node.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                node.addChild(convert((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE
                    || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                node.appendText(child.getNodeValue());
            }
        }
        return node;
    }
}
