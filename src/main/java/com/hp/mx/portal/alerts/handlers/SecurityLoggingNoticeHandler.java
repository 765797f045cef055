/*
 * Records security events such as logins as alerts on the central management server's own system
 * and shows them in the browser. addNewSecurityNotice writes the user, host address, host name and
 * SOAP flag as extended XML data, with one element per entry of FIELDS. getHTML reads that XML
 * back through getFieldValues and adds a table of those values below the base handler's alert
 * details. Labels and the SOAP yes/no text come from a resource bundle. If a key is missing, the
 * key itself is shown.
 */
package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Handler of the security events (compaq.security.*: logins, failed logins, logouts, ...):
 * each is an alert of the central management server's own system whose extended XML data
 * names the user, the address and host the request came from, and whether it came through
 * the SOAP interface.
 */
public class SecurityLoggingNoticeHandler extends AlertWithXMLBaseHandler
{
    private static final MxTracer DEBUG = new MxTracer(SecurityLoggingNoticeHandler.class);

    private static final String BUNDLE = "com.hp.mx.portal.alerts.handlers.SecurityLoggingNoticeHandler";
    /**
     * These names are both the element names written by addNewSecurityNotice and the tags read by
     * getFieldValues, and their order sets the order of the rows. Renaming one breaks reading back
     * events already stored.
     */
    private static final String[] FIELDS = {"user", "hostAddress", "hostName", "soap"};

    /**
     * Adds a security event of the given type (severity: the type's default) for a user and
     * the address it came from. A failure is logged, never thrown: logging must not stop a
     * login.
     */
    public static void addNewSecurityNotice(String szType, String szFullName, String szHostAddress,
                                            String szHostName, boolean bSoap)
    {
        DEBUG.enter("addNewSecurityNotice");
        // Any exception from looking up the type to storing the alert lands in the catch below, so
        // a caller's login never fails because of it.
        try
        {
            AlertController controller = AlertController.getDefaultController();
            AlertTypeObject type = controller.getAlertType(szType);
            MxNode cms = DiscoverTheCMSLocalHost.getTheXeDevice();
            // If the type has no default severity, the event is informational.
            AlertSeverity severity = type.getDefaultSeverity() != null ? type.getDefaultSeverity() : AlertSeverity.INFORMATIONAL;
            AlertObject alert = new AlertObject();
            alert.setAlertTypeObj(type);
            alert.setType(type.getKey());
            alert.setSeverity(severity);
            alert.setState(AlertState.ACTIVE.getEventStateId());
            alert.setDeviceKey(cms.getDeviceKey());
            // The text values go through xml() so that a name holding "<" or "&" still gives
            // well-formed XML that getFieldValues can parse.
            alert.setExtendedDataXML("<securityEvent>"
                    + "<user>" + xml(szFullName) + "</user>"
                    + "<hostAddress>" + xml(szHostAddress) + "</hostAddress>"
                    + "<hostName>" + xml(szHostName) + "</hostName>"
                    + "<soap>" + bSoap + "</soap>"
                    + "</securityEvent>");
            controller.addAlert(alert);
        }
        catch (Exception e)
        {
            DEBUG.error("could not add security event " + szType + " for " + szFullName + ": " + e);
            DEBUG.exception(e);
        }
        DEBUG.exit("addNewSecurityNotice");
    }

    /** Writes the alert's details, then the user, address, host and interface of the event. */
    public void getHTML(AlertObject notice, Writer output, Locale locale, TimeZone tz, MxUser user, int msgType)
            throws NullPointerException
    {
        super.getHTML(notice, output, locale, tz, user, msgType);
        String[] values = getFieldValues(notice);
        // Missing or unparsable data leaves only the base handler's details, without the extra
        // table.
        if (values == null)
            return;
        StringBuffer buf = new StringBuffer("<table class='propertyTable' border='0' cellpadding='2' cellspacing='0'>\n");
        for (int i = 0; i < FIELDS.length; i++)
        {
            String szValue = values[i];
            if (FIELDS[i].equals("soap"))
                szValue = getText("true".equals(szValue) ? "soap.yes" : "soap.no", locale);
            // Both the label and the value are HTML-encoded, so a host name such as "a<b" is shown
            // as text instead of markup.
            buf.append("<tr><td class='propertyName'>").append(MxHtmlUtil.encodeHtmlEntities(getText(FIELDS[i], locale)))
               .append("</td><td class='propertyValue'>").append(MxHtmlUtil.encodeHtmlEntities(szValue))
               .append("</td></tr>\n");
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

    /** The user, address, host name and "true"/"false" (SOAP) of the event; null when unknown. */
    protected String[] getFieldValues(AlertObject notice)
    {
        String szXml = notice.getExtendedDataXML();
        if (szXml == null || szXml.length() == 0)
            return null;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With this feature the parser rejects any document that carries a DOCTYPE. Such data
            // then goes to the catch and gives null, just like broken XML.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(szXml.getBytes("UTF-8")));
            String[] values = new String[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++)
            {
                NodeList list = doc.getElementsByTagName(FIELDS[i]);
                // Only the first element of each name is used. A missing element gives "" rather
                // than null, so getHTML still shows a row for it.
                values[i] = list.getLength() > 0 ? list.item(0).getTextContent() : "";
            }
            return values;
        }
        catch (Exception e)
        {
            DEBUG.exception(e);
            return null;
        }
    }

    private static String getText(String szKey, Locale locale)
    {
        try
        {
            return ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale).getString(szKey);
        }
        catch (MissingResourceException e)
        {
            return szKey;
        }
    }

    private static String xml(String sz)
    {
        // A null value becomes an empty element, which getFieldValues reads back as "".
        if (sz == null)
            return "";
        // "&" is replaced first; otherwise the "&" inside the "&lt;" and "&gt;" produced next
        // would be escaped again.
        return sz.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }
}
