// Stand-in for the XML binding classes of the entitlement service replies (com.hp.es.xml.service; no registry serves them).
package com.hp.es.xml.service;

import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Base of the reply classes: each wraps one element of the reply's XML and reads its child
 * elements by name when asked (text values, flags, dates, nested elements).
 */
public abstract class EsElement
{
    protected final Element myElement;

    protected EsElement(Element element)
    {
        myElement = element;
    }

    /** Parses a document and returns its root element; entities outside it are not read. */
    static Element parse(Reader reader) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return factory.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
    }

    /** The child elements with the given name, in document order. */
    protected List children(String szName)
    {
        List list = new ArrayList();
        for (Node n = myElement.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && szName.equals(localName((Element) n)))
                list.add(n);
        return list;
    }

    protected Element child(String szName)
    {
        List list = children(szName);
        return list.isEmpty() ? null : (Element) list.get(0);
    }

    /** The trimmed text of a child element, or of the attribute of that name; null when absent. */
    protected String text(String szName)
    {
        Element e = child(szName);
        if (e != null)
            return e.getTextContent().trim();
        return myElement.hasAttribute(szName) ? myElement.getAttribute(szName).trim() : null;
    }

    protected boolean flag(String szName)
    {
        String sz = text(szName);
        return sz != null && (sz.equalsIgnoreCase("true") || sz.equals("1"));
    }

    protected boolean has(String szName)
    {
        return text(szName) != null;
    }

    /** A child's date (xsd:date), or null when absent or not a date. */
    protected org.exolab.castor.types.Date date(String szName)
    {
        String sz = text(szName);
        if (sz == null || sz.length() == 0)
            return null;
        try
        {
            return new org.exolab.castor.types.Date(sz.length() > 10 ? sz.substring(0, 10) : sz);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    private static String localName(Element e)
    {
        String sz = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
        int i = sz.indexOf(':');
        return i < 0 ? sz : sz.substring(i + 1);
    }
}
