package com.hp.mx.html.core;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes one push button for an MxTag. The tag gives "id", "label" (HTML when "html" is
 * set), "url" (what a click runs, see MxHtmlUtil.getClickScript), "title", and the flags
 * "disabled", "hidden" and "no-resize" (no minimum width).
 */
public class MxButton
{
    /** Minimum width of a button, in pixels, unless the tag sets "no-resize". */
    public static final int MIN_WIDTH = 70;

    public static void dumpHeadContent(Writer out) throws IOException
    {
        // The stylesheet must be written in the page head before any button that uses its mxbutton
        // classes.
        out.write("<link type='text/css' rel='stylesheet' href='" + MxHtmlUtil.URL_BASE + "/css/MxButton.css'>\n");
    }

    /**
     * Writes the button inside a cell of its own.
     *
     * @param tag the button
     * @param bVertical the button is one of a column (its cell is a row of its own)
     * @param padding cell padding in pixels: top, right, bottom, left
     * @param bFirst the first button of a bar
     * @param bLast the last button of a bar
     * @param bFullWidth the button fills its cell
     */
    public static void dumpButton(MxTag tag, boolean bVertical, int[] padding, boolean bFirst,
                                  boolean bLast, boolean bFullWidth, Writer out) throws IOException
    {
        boolean bDisabled = MxHtmlUtil.isTagFlagSet(tag, "disabled");
        StringBuffer buf = new StringBuffer();
        if (bVertical)
            buf.append("<tr>");
        // Padding and the hidden flag share one style attribute, so a hidden button keeps its
        // padding style and is hidden by display:none.
        buf.append("<td class='mxbutton-cell").append(bFirst ? " mxbutton-first" : "")
           .append(bLast ? " mxbutton-last" : "").append("' style='").append(getPaddingStyle(padding))
           .append(MxHtmlUtil.isTagFlagSet(tag, "hidden") ? "display:none;" : "").append("'>");
        // A disabled button gets mxbutton-disabled instead of mxbutton, not as well as it.
        buf.append("<button type='button' class='").append(bDisabled ? "mxbutton-disabled" : "mxbutton").append('\'');
        String szId = tag.getAttr("id");
        if (szId != null)
            buf.append(" id='").append(MxHtmlUtil.encodeHtmlEntities(szId)).append('\'');
        String szTitle = tag.getAttr("title");
        if (szTitle != null)
            buf.append(" title='").append(MxHtmlUtil.encodeHtmlEntities(szTitle)).append('\'');
        String szStyle = "";
        // A full-width button ignores the minimum width, so "no-resize" matters only when
        // bFullWidth is false.
        if (bFullWidth)
            szStyle += "width:100%;";
        else if (!MxHtmlUtil.isTagFlagSet(tag, "no-resize"))
            szStyle += "min-width:" + MIN_WIDTH + "px;";
        if (szStyle.length() > 0)
            buf.append(" style='").append(szStyle).append('\'');
        String szScript = MxHtmlUtil.getClickScript(tag);
        if (szScript != null)
            buf.append(" onclick='").append(MxHtmlUtil.encodeHtmlEntities(szScript)).append('\'');
        if (bDisabled)
            buf.append(" disabled");
        buf.append(MxHtmlUtil.getDomAttrHtml(tag));
        buf.append('>').append(MxHtmlUtil.getLabelHtml(tag)).append("</button></td>");
        if (bVertical)
            buf.append("</tr>");
        buf.append('\n');
        out.write(buf.toString());
    }

    static String getPaddingStyle(int[] padding)
    {
        // Fewer than four values give no padding style. For example, {4, 0, 0, 8} gives
        // "padding:4px 0px 0px 8px;".
        if (padding == null || padding.length < 4)
            return "";
        return "padding:" + padding[0] + "px " + padding[1] + "px " + padding[2] + "px " + padding[3] + "px;";
    }
}
