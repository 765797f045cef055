/*
 * Holds an error message, the resource key it came from, a resource bundle and a locale, and
 * writes them out as an HTML error paragraph. The constructor that takes a numeric code maps that
 * code to a key and loads the message from the bundle. render then looks up the key's cause and
 * action texts and uses the detailed layout only when both are present.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.exceptions.MxErrorDisplay;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspWriter;

public class ErrorPresentation extends Presentation {
    String m_errorMsg = null;
    String m_key = null;
    ResourceBundle m_rb = null;
    Locale m_locale = null;

    public ErrorPresentation(String errorMsg, String key,
                             ResourceBundle resBundle, Locale locale) {
        m_errorMsg = errorMsg;
        m_key = key;
        m_rb = resBundle;
        m_locale = locale;
    }

    public ErrorPresentation(String key, ResourceBundle resBundle, Locale
            locale) {
        m_key = key;
        m_rb = resBundle;
        m_locale = locale;
    }

    /**
     * Several codes can share a key: -6 and -91 both map to "sslfail". Any code not listed, such
     * as 0 or -50, maps to "unkwbem". The bundle must be non-null here.
     */
    public ErrorPresentation(int cimError, ResourceBundle resBundle, Locale
            locale) {
        m_rb = resBundle;
        m_locale = locale;
        // map the cim error to a message key in the properties file
        if (cimError == -1)
            m_key = "nonwbem";
        else if (cimError == -2 || cimError == -4 || cimError == -5)
            m_key = "nowbem";
        else if (cimError == -3)
            m_key = "timeout";
        else if (cimError == -90)
            m_key = "unkwbem";
        else if (cimError == -89 || cimError == -7)
            m_key = "certfail";
        else if (cimError == -6 || cimError == -91)
            m_key = "sslfail";
        else if (cimError == -8 || cimError == -92)
            m_key = "getwbemfail";
        else if (cimError == -199)
            m_key = "nowbemdata";
        else
            m_key = "unkwbem";
        try {
            m_errorMsg = m_rb.getString(m_key);
        } catch (MissingResourceException e) {
            // A key missing from the bundle leaves the message null instead of failing
            // construction.
            m_errorMsg = null;
        }
    }

    public void setErrorMsg(String errorMsg) {
        m_errorMsg = errorMsg;
    }

    /**
     * Only the message changes. m_key keeps its earlier value, so render still looks up cause and
     * action for the old key.
     */
    public void setErrorMsgWithKey(String key) {
        try {
            m_errorMsg = m_rb.getString(key);
        } catch (MissingResourceException e) {
            m_errorMsg = null;
        }
    }

    public String getErrorMsg() {
        return m_errorMsg;
    }


    /**
     * Renders ErrorPresentation resource in HTML format
     *
     * @param out Server out JspWriter
     * @return cimerror Error code
     */
    public int render(JspWriter out) throws IOException {
        int cimerror = 0;
        String causeMsg = null;
        String actionMsg = null;

        // Both lookups run before anything is written. For key "timeout", if either "timeoutcause"
        // or "timeoutaction" is missing, the message-only form is written and nothing is
        // half-written.
        try {
            causeMsg = m_rb.getString(m_key + "cause");
            actionMsg = m_rb.getString(m_key + "action");
            out.println("<br>");
            out.print("<p class='error-instruction'>");
            MxErrorDisplay.dumpHtml(out, m_errorMsg, causeMsg, actionMsg,
                    m_locale);
            out.println("</p>");
        } catch (MissingResourceException e) {
            out.println("<br>");
            out.print("<p class='error-instruction'>");
            MxErrorDisplay.dumpHtml(out, m_errorMsg, m_locale);
        }
        // Always 0, since errors are reported only in the HTML output.
        return cimerror;
    }
}
