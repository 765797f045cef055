/*
 * Shows the properties of a WBEM indication, kept as CIM-XML in the alert's extended data, below
 * the base handler's alert details. getHTML parses the XML and collects the PROPERTY and
 * PROPERTY.ARRAY elements. appendProperties turns each one that has a value into one table row.
 */
package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handler of the events made from WBEM indications: the alert's extended XML data is the
 * indication as CIM-XML, and its details show the indication's properties that have a value.
 */
public class WbemEventDisplayHandler extends AlertWithXMLBaseHandler
{
    private static final MxTracer DEBUG = new MxTracer(WbemEventDisplayHandler.class);

    public void getHTML(AlertObject notice, Writer output, Locale locale, TimeZone tz, MxUser user, int msgType)
            throws NullPointerException
    {
        super.getHTML(notice, output, locale, tz, user, msgType);
        String szXml = notice.getExtendedDataXML();
        // Without extended data, only the base details are written.
        if (szXml == null || szXml.trim().length() == 0)
            return;
        StringBuffer buf = new StringBuffer("<table class='propertyTable' border='0' cellpadding='2' cellspacing='0'>\n");
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // External entities are not loaded, so the parse reads only the stored text.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(szXml.getBytes("UTF-8")));
            // Scalar properties come first, then array properties. Each group keeps its document
            // order.
            appendProperties(doc.getElementsByTagName("PROPERTY"), buf);
            appendProperties(doc.getElementsByTagName("PROPERTY.ARRAY"), buf);
        }
        catch (Exception e)
        {
            DEBUG.exception(e);
            // When parsing fails, nothing is written at all, rather than a half-built table.
            return;
        }
        buf.append("</table>\n");
        try
        {
            output.write(buf.toString());
        }
        catch (IOException e)
        {
            DEBUG.exception(e);
        }
    }

    /** Adds a row "name: value" for each property element that has a value. */
    private static void appendProperties(NodeList properties, StringBuffer buf)
    {
        for (int i = 0; i < properties.getLength(); i++)
        {
            Element property = (Element) properties.item(i);
            // This searches all descendants, so the values of a PROPERTY.ARRAY, which sit inside
            // VALUE.ARRAY, are found as well.
            NodeList values = property.getElementsByTagName("VALUE");
            // A property with no VALUE has no value in the indication and gets no row.
            if (values.getLength() == 0)
                continue;
            StringBuffer value = new StringBuffer();
            for (int j = 0; j < values.getLength(); j++)
            {
                // The values of an array property are joined in one cell. For example, values 1
                // and 2 show as "1, 2".
                if (j > 0)
                    value.append(", ");
                value.append(values.item(j).getTextContent());
            }
            // An element without a NAME attribute gets an empty name cell, because getAttribute
            // returns "" in that case.
            buf.append("<tr><td class='propertyName'>").append(MxHtmlUtil.encodeHtmlEntities(property.getAttribute("NAME")))
               .append("</td><td class='propertyValue'>").append(MxHtmlUtil.encodeHtmlEntities(value.toString()))
               .append("</td></tr>\n");
        }
    }
}
