/*
 * Writes one anchor for a tag. Its id, href, target and title come from the tag's attributes, each
 * HTML-encoded, followed by its DOM attributes and then the label after a raquo marker.
 * dumpHeadContent writes the style sheet link for the 'mxlink' class.
 */
package com.hp.mx.html.core;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a text link ("&raquo; label") for an MxTag: "label" (HTML when "html" is set),
 * "url", and the optional "target" and "title".
 */
public class MxLink
{
    public static void dumpHeadContent(Writer out) throws IOException
    {
        out.write("<link type='text/css' rel='stylesheet' href='" + MxHtmlUtil.URL_BASE + "/css/MxLink.css'>\n");
    }

    public static void dumpLink(MxTag tag, Writer out) throws IOException
    {
        String szUrl = tag.getAttr("url");
        StringBuffer buf = new StringBuffer("<a class='mxlink'");
        String szId = tag.getAttr("id");
        if (szId != null)
            buf.append(" id='").append(MxHtmlUtil.encodeHtmlEntities(szId)).append('\'');
        // Without a url the href is '#', so the anchor stays on the current page instead of having
        // no href at all.
        buf.append(" href='").append(MxHtmlUtil.encodeHtmlEntities(szUrl == null ? "#" : szUrl)).append('\'');
        String szTarget = tag.getAttr("target");
        if (szTarget != null)
            buf.append(" target='").append(MxHtmlUtil.encodeHtmlEntities(szTarget)).append('\'');
        String szTitle = tag.getAttr("title");
        if (szTitle != null)
            buf.append(" title='").append(MxHtmlUtil.encodeHtmlEntities(szTitle)).append('\'');
        buf.append(MxHtmlUtil.getDomAttrHtml(tag));
        buf.append(">&raquo;&nbsp;").append(MxHtmlUtil.getLabelHtml(tag)).append("</a>\n");
        out.write(buf.toString());
    }
}
