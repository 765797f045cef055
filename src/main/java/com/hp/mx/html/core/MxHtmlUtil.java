package com.hp.mx.html.core;

import com.hp.mx.portal.ui.MxOptions;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Static helpers shared by the html widgets and the portal pages: encoding of text for HTML
 * and for JavaScript string literals, browser checks, the per-session form token, and the
 * common head/body parts of a page.
 */
public class MxHtmlUtil
{
    private static final MxTracer DEBUG = new MxTracer(MxHtmlUtil.class);

    /** Base url of the html kit's static files (images, style sheets). */
    public static final String URL_BASE = "/mxhtml";

    /** Second argument of encodeHtmlEntities: turn new lines into line breaks. */
    public static final boolean CONVERT_NEWLINES = true;

    /** Request parameter that carries the session's form token. */
    public static final String URL_TOKEN_PARAM = "mxtoken";

    /** Session attribute that holds the session's form token. */
    public static final String URL_TOKEN_ATTR = "com.hp.mx.html.core.MxHtmlUtil.token";

    /** Id of the hidden frame that the widgets load their action urls into. */
    public static final String ID_ACTION_FRAME = "MX_HTML_ACTION_FRAME";

    /**
     * Shared by all sessions. It is used only to make form tokens in getUrlToken.
     */
    private static SecureRandom ourRandom = new SecureRandom();

    /**
     * Encodes &amp; &lt; &gt; " and ' so the text shows as is inside HTML content or a quoted
     * attribute. A null string gives "".
     */
    public static String encodeHtmlEntities(String s)
    {
        return encodeHtmlEntities(s, false);
    }

    /**
     * A cell's text as HTML content: as in Swing tables, a text that starts with &lt;html&gt; (in any
     * case) is HTML, given without its &lt;html&gt; and &lt;/html&gt; marks; any other is encoded.
     */
    public static String encodeCellText(String s)
    {
        // The match ignores case, so "<HTML><b>x</b></HTML>" gives "<b>x</b>". A null string is
        // encoded to "".
        if (s == null || !s.regionMatches(true, 0, "<html>", 0, 6))
            return encodeHtmlEntities(s);
        s = s.substring(6);
        // Math.max keeps the offset at or above 0 for a short remainder. "<html>ab" gives "ab",
        // because a 7 character match cannot fit in 2 characters.
        return s.regionMatches(true, Math.max(0, s.length() - 7), "</html>", 0, 7) ? s.substring(0, s.length() - 7) : s;
    }

    /**
     * As encodeHtmlEntities(String); with bConvertNewlines each line end (\n, \r\n or \r)
     * becomes a &lt;br&gt;.
     */
    public static String encodeHtmlEntities(String s, boolean bConvertNewlines)
    {
        if (s == null)
            return "";
        // The extra 16 chars leave room for a few entities before the buffer has to grow.
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            switch (ch)
            {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                case '\r':
                    // "\r\n" is one line end: the '\n' is skipped so it gives a single <br>.
                    // Without the flag, '\r' is kept as is.
                    if (bConvertNewlines)
                    {
                        buf.append("<br>");
                        if (i + 1 < s.length() && s.charAt(i + 1) == '\n')
                            i++;
                    }
                    else
                        buf.append(ch);
                    break;
                case '\n':
                    buf.append(bConvertNewlines ? "<br>" : "\n");
                    break;
                default: buf.append(ch);
            }
        }
        return buf.toString();
    }

    /**
     * Encodes text for a JavaScript string literal in single or double quotes: backslash,
     * quotes and line ends are escaped, and "&lt;/" becomes "&lt;\/" so the text cannot end the
     * script block. A null string gives "".
     */
    public static String encodeJScriptEntities(String s)
    {
        if (s == null)
            return "";
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            switch (ch)
            {
                case '\\': buf.append("\\\\"); break;
                case '\'': buf.append("\\'"); break;
                case '"': buf.append("\\\""); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                case '\t': buf.append("\\t"); break;
                case '/':
                    // Only a '/' right after '<' is escaped, so "</script>" becomes "<\/script>".
                    // JavaScript reads that as the same text, but the HTML parser does not see an
                    // end tag. "a/b" is unchanged.
                    if (i > 0 && s.charAt(i - 1) == '<')
                        buf.append("\\/");
                    else
                        buf.append(ch);
                    break;
                default: buf.append(ch);
            }
        }
        return buf.toString();
    }

    /**
     * Encodes text for a JavaScript string literal that may also stand inside an HTML
     * attribute or be written into the page: besides the escapes of encodeJScriptEntities,
     * the characters &lt; &gt; &amp; ' and " and all control characters become \\uXXXX escapes.
     */
    public static String encodeJScriptSafeEntities(String s)
    {
        if (s == null)
            return "";
        StringBuffer buf = new StringBuffer(s.length() + 32);
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            if (ch == '\\')
                buf.append("\\\\");
            else if (ch == '<' || ch == '>' || ch == '&' || ch == '\'' || ch == '"' || ch < 0x20)
            {
                String hex = Integer.toHexString(ch).toUpperCase();
                buf.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                    buf.append('0');
                buf.append(hex);
            }
            else
                buf.append(ch);
        }
        return buf.toString();
    }

    /** Url of the empty page used as the first source of frames. */
    public static String getBlankSrc(HttpServletRequest request)
    {
        // Must match the src that dumpBodyEnd writes for the action frame.
        return MxOptions.URL_BASE + "/home/MxBlank.html";
    }

    /** True for Internet Explorer (its user agent names "MSIE" or "Trident"). */
    public static boolean isBrowserIe(HttpServletRequest request)
    {
        String szAgent = request.getHeader("User-Agent");
        if (szAgent == null)
            return false;
        // Newer IE versions send "Trident/" without "MSIE". Agents that name "Opera" are not taken
        // as IE even if they also say MSIE.
        return (szAgent.indexOf("MSIE") >= 0 || szAgent.indexOf("Trident/") >= 0)
                && szAgent.indexOf("Opera") < 0;
    }

    /** True for the frame names the browser reserves: _blank, _self, _parent and _top. */
    public static boolean isSpecialTarget(String szTarget)
    {
        return "_blank".equals(szTarget) || "_self".equals(szTarget)
                || "_parent".equals(szTarget) || "_top".equals(szTarget);
    }

    /** True when the tag's attribute is the text "true". */
    public static boolean isTagFlagSet(MxTag tag, String szAttr)
    {
        return tag != null && "true".equals(tag.getAttr(szAttr));
    }

    /**
     * Prepares a page request: UTF-8 request parameters, a page that is never cached, and a
     * form token for the session.
     */
    public static void jspInit(HttpServletRequest request, HttpServletResponse response)
    {
        DEBUG.enter("jspInit");
        // The encoding is set only when the client sent none. It has to be set before any
        // parameter is read, or it has no effect on the parameters.
        if (request.getCharacterEncoding() == null)
        {
            try
            {
                request.setCharacterEncoding("UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                DEBUG.exception(e);
            }
        }
        // The three headers cover HTTP/1.1 caches, HTTP/1.0 caches and proxies; an Expires of 0 is
        // a date in the past.
        response.setHeader("Cache-Control", "no-cache, no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);
        // Makes the session and its token now, so the forms of the page can carry the token.
        getUrlToken(request);
        DEBUG.exit("jspInit");
    }

    /**
     * Returns the form token of the request's session, making one when the session has none.
     * Pages put it in their forms and action urls as parameter URL_TOKEN_PARAM.
     */
    public static String getUrlToken(HttpServletRequest request)
    {
        HttpSession session = request.getSession(true);
        // Locks the session so that two parallel first requests cannot each store a different
        // token and overwrite each other.
        synchronized (session)
        {
            String szToken = (String) session.getAttribute(URL_TOKEN_ATTR);
            if (szToken == null)
            {
                // The mask clears the sign bit, so each half is at most 15 hex digits plus a bit,
                // with leading zeros dropped. A value of 0x1F gives "1f", so the token length
                // varies up to 32.
                szToken = Long.toHexString(ourRandom.nextLong() & Long.MAX_VALUE)
                        + Long.toHexString(ourRandom.nextLong() & Long.MAX_VALUE);
                session.setAttribute(URL_TOKEN_ATTR, szToken);
            }
            return szToken;
        }
    }

    /**
     * True when the request carries the form token of its session. A request without a
     * session, without the parameter or with another value fails.
     */
    public static boolean checkUrlToken(HttpServletRequest request)
    {
        // Passing false does not create a session: a request without one cannot carry a matching
        // token.
        HttpSession session = request.getSession(false);
        if (session == null)
            return false;
        String szToken = (String) session.getAttribute(URL_TOKEN_ATTR);
        String szGiven = request.getParameter(URL_TOKEN_PARAM);
        // A missing parameter is null, and equals(null) is false.
        return szToken != null && szToken.equals(szGiven);
    }

    /** Writes the first part of a page head: the character set and the kit's style sheet. */
    public static void dumpHeadBegin(Writer out) throws IOException
    {
        out.write("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>\n");
        out.write("<link type='text/css' rel='stylesheet' href='" + URL_BASE + "/css/MxHtml.css'>\n");
    }

    /**
     * Writes the last part of a page head: the script that loads action urls of the widgets
     * into the hidden action frame (written by dumpBodyEnd), or into the page when there is none.
     */
    public static void dumpHeadEnd(Writer out) throws IOException
    {
        out.write("<script type='text/javascript' language='JavaScript'>\n");
        out.write("function MxIframeLoad(szUrl) {\n");
        out.write("    var oFrame = document.getElementById('" + ID_ACTION_FRAME + "');\n");
        // When the page has no action frame (no dumpBodyEnd), the url replaces the whole page.
        out.write("    if (oFrame) oFrame.src = szUrl; else window.location.href = szUrl;\n");
        out.write("}\n");
        out.write("</script>\n");
    }

    /** Writes the end of a page body: the hidden action frame. */
    public static void dumpBodyEnd(Writer out) throws IOException
    {
        // Both id and name are set, so getElementById and a link's target find the same frame.
        out.write("<iframe id='" + ID_ACTION_FRAME + "' name='" + ID_ACTION_FRAME + "'"
                + " src='" + MxOptions.URL_BASE + "/home/MxBlank.html'"
                + " style='display:none' width='0' height='0' frameborder='0'></iframe>\n");
    }

    /** Writes a tag's DOM attributes as HTML attributes (each with a leading space). */
    public static String getDomAttrHtml(MxTag tag)
    {
        StringBuffer buf = new StringBuffer();
        java.util.Iterator it = tag.getDomAttrNames();
        while (it.hasNext())
        {
            String szName = (String) it.next();
            // Only the values are encoded; the names must already be valid attribute names.
            buf.append(' ').append(szName).append("='")
               .append(encodeHtmlEntities(tag.getDomAttr(szName))).append('\'');
        }
        return buf.toString();
    }

    /** The tag's label as HTML: as is when its "html" flag is set, encoded otherwise. */
    public static String getLabelHtml(MxTag tag)
    {
        String szLabel = tag.getAttr("label");
        if (szLabel == null)
            return "";
        return isTagFlagSet(tag, "html") ? szLabel : encodeHtmlEntities(szLabel);
    }

    /**
     * The script a tag's "url" runs when clicked: the text after "javascript:", a bare
     * function call such as "print()" as is, otherwise a load of the url into the tag's
     * "target" frame or the current window. Null when the tag has no url.
     */
    public static String getClickScript(MxTag tag)
    {
        String szUrl = tag.getAttr("url");
        if (szUrl == null || szUrl.length() == 0)
            return null;
        // "javascript:print()" gives "print()".
        if (szUrl.startsWith("javascript:"))
            return szUrl.substring("javascript:".length());
        // A url that ends in ')', has '(' after its first character and contains no '/' is run as
        // a script, e.g. "doIt('x')". "/a/b(1)" is loaded as a url.
        if (szUrl.endsWith(")") && szUrl.indexOf('/') < 0 && szUrl.indexOf('(') > 0)
            return szUrl;
        String szTarget = tag.getAttr("target");
        // An empty target counts as none.
        if (szTarget != null && szTarget.length() > 0)
            return "window.open('" + encodeJScriptEntities(szUrl) + "', '"
                    + encodeJScriptEntities(szTarget) + "')";
        return "window.location.href='" + encodeJScriptEntities(szUrl) + "'";
    }
}
