package com.hp.mx.core.alertmanager.receivers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for the XML events that managed systems post over HTTP: the document element holds
 * elements such as source_ip, severity, description or subsystem, where a text element may
 * appear once per language with a "lang" attribute.
 */
public class CpqEvent
{
    private static final DebugSubsystem viewDebug = new DebugSubsystem(CpqEvent.class);

    /** Prefix of the names of the event types of HTTP events. */
    private static final String HTTP_EVENT_TYPE_PREFIX = "compaq.httpEvents.";

    /**
     * Stores an HTTP event as an event of type "compaq.httpEvents.&lt;eventName&gt;" on the
     * node with the given address, with the XML as its extended data. Its severity is the
     * event's severity element (HTTP event numbering: values from 2 up are one below the event
     * severity, unknown counts as informational), or informational without one. Errors are
     * logged, not thrown.
     *
     * @param eventName the name of the HTTP event type.
     * @param devIpAddr the address of the node that sent the event.
     * @param XMLData the event XML.
     */
    public static void defaultEventHandler(String eventName, String devIpAddr, String XMLData)
    {
        final String METHOD_NAME = "defaultEventHandler(String,String,String)";
        viewDebug.enter(METHOD_NAME);
        try
        {
            // If the lookup yields null, sourceDev.getKey() below throws, the catch logs it and no
            // event is stored.
            MxNode sourceDev = MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(devIpAddr);

            AlertSeverity severity = AlertSeverity.INFORMATIONAL;
            // The XML is parsed before anything is stored, so malformed XML stores no event. With
            // a null language, the untagged severity element wins, else the first one.
            String severityStr = getKeyXlatedValue(parse(XMLData), "severity", null);
            if (severityStr != null)
            {
                // A non-numeric severity throws NumberFormatException, which is logged, and no
                // event is stored.
                int severityValue = Integer.parseInt(severityStr);
                // Worked numbers: HTTP severity 2 becomes 3 and 3 becomes 4; values below 2 keep
                // their number, except UNKNOWN's notice severity, which becomes INFORMATIONAL's.
                if (severityValue >= 2)
                    severityValue++;
                else if (severityValue == AlertSeverity.UNKNOWN.getNoticeSeverity())
                    severityValue = AlertSeverity.INFORMATIONAL.getNoticeSeverity();
                severity = AlertSeverity.getSeverity(severityValue);
            }

            // The event type name is the prefix followed by eventName, looked up with
            // Locale.ENGLISH.
            AlertTypeObject alertType =
                AlertController.getDefaultController().getAlertType(HTTP_EVENT_TYPE_PREFIX + eventName, Locale.ENGLISH);
            AlertObject alertToAdd = new AlertObject();
            alertToAdd.setDeviceKey(sourceDev.getKey());
            alertToAdd.setAlertTypeObj(alertType);
            alertToAdd.setSeverity(severity);
            alertToAdd.setExtendedDataXML(XMLData);
            AlertController.getDefaultController().addAlert(alertToAdd);
        }
        catch (Exception e)
        {
            // Nothing is thrown to the caller; the failure shows only in the debug log.
            viewDebug.error("CpqEvent.defaultEventHandler() " + eventName + " from " + devIpAddr + ": " + e);
            viewDebug.exception(e);
        }
        viewDebug.exit(METHOD_NAME);
    }

    /**
     * Returns the text of the element named key under the event element, in the given
     * language: the element whose "lang" attribute names the language, else the first one
     * without a "lang" attribute, else the first one.
     *
     * @param eventElem the event's document element.
     * @param key the element name.
     * @param language the language code (for example "en"); null takes no language preference.
     * @return the trimmed text, or null if there is no such element or it has no text.
     */
    public static String getKeyXlatedValue(Element eventElem, String key, String language)
    {
        NodeList nodeList = eventElem.getElementsByTagName(key);
        Element chosen = null;
        Element noLanguage = null;
        // Stops at the first exact language match; on the way, the first untagged element is kept
        // as a fallback.
        for (int i = 0; i < nodeList.getLength() && chosen == null; i++)
        {
            Element element = (Element) nodeList.item(i);
            if (!element.hasAttribute("lang"))
            {
                if (noLanguage == null)
                    noLanguage = element;
            }
            else if (language != null && element.getAttribute("lang").equalsIgnoreCase(language))
            {
                chosen = element;
            }
        }
        if (chosen == null)
            chosen = (noLanguage != null) ? noLanguage : (Element) nodeList.item(0);

        String value = null;
        if (chosen != null)
        {
            // Only the first child is read: text split by a comment or CDATA section yields only
            // its first part, and a child element first yields null.
            Node valNode = chosen.getFirstChild();
            if (valNode != null && valNode.getNodeValue() != null)
                value = valNode.getNodeValue().trim();
        }
        return value;
    }

    /**
     * Returns an attribute of the index-th element with the given name under the event element.
     *
     * @return the attribute value, or null if there is no such element or attribute.
     */
    public static String getAttribute(Element eventElem, String elementName, int index, String attributeName)
    {
        NodeList nodeList = eventElem.getElementsByTagName(elementName);
        String value = null;
        // An index past the last element gives null.
        if (index < nodeList.getLength())
        {
            Element element = (Element) nodeList.item(index);
            if (element.hasAttribute(attributeName))
                value = element.getAttribute(attributeName);
        }
        return value;
    }

    /**
     * Closes the result set and statement and gives the connection back to the database; any of
     * them may be null.
     */
    public static void closeConnection(Connection connection, Statement stmt, ResultSet rs)
    {
        DatabaseUtils.closeConnection(connection, stmt, rs);
    }

    /**
     * Parses event XML, without resolving external entities or DTDs.
     */
    private static Element parse(String XMLData) throws Exception
    {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        // Keeps the parser from fetching external entities or DTDs named in the posted XML. The
        // last feature name is specific to the Xerces-based parser; setFeature throws
        // ParserConfigurationException where a feature is unsupported, and then no event is
        // stored.
        docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        docFactory.setExpandEntityReferences(false);
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        // The string is encoded as UTF-8 bytes; an XML declaration naming another encoding would
        // decode those bytes differently.
        Document doc = docBuilder.parse(new ByteArrayInputStream(XMLData.getBytes("UTF-8")));
        return doc.getDocumentElement();
    }
}
