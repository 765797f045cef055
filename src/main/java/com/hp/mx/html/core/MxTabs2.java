/*
 * Renders a single-row HTML table of tabs from a list of tags that callers fill with addMxTag and
 * may reset with clearMxTags. dumpTabs reads the selection id once and marks the matching tab with
 * the '-1' classes. It writes each tab as a link when the tab has a url and is not disabled, and
 * as plain text otherwise. getMxTags returns the live list, so changes made through it show on the
 * next dump.
 */
package com.hp.mx.html.core;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one per MxTag ("id", "label" with "html", "url", "title", "bold",
 * "disabled"). The selected tab is the one whose id is the selection id, or the first tab
 * while no selection id is set. Unselected tabs light up under the mouse.
 */
public class MxTabs2
{
    private List myTags = new ArrayList();
    private String mySelectionId = null;

    public MxTabs2()
    {
    }

    public void clearMxTags()
    {
        myTags.clear();
    }

    public void addMxTag(MxTag tag)
    {
        myTags.add(tag);
    }

    public List getMxTags()
    {
        return myTags;
    }

    public void setMxTagSelectionId(String szId)
    {
        mySelectionId = szId;
    }

    /** The selection id, or the id of the first tab while none is set ("" without tabs). */
    public String getMxTagSelectionId()
    {
        if (mySelectionId != null)
            return mySelectionId;
        if (myTags.isEmpty())
            return "";
        String szId = ((MxTag) myTags.get(0)).getAttr("id");
        return szId == null ? "" : szId;
    }

    public static void dumpHeadContent(Writer out) throws IOException
    {
        out.write("<link type='text/css' rel='stylesheet' href='" + MxHtmlUtil.URL_BASE + "/css/MxTabs.css'>\n");
    }

    public void dumpTabs(Writer out) throws IOException
    {
        int n = myTags.size();
        if (n == 0)
            return;
        String szSelected = getMxTagSelectionId();

        out.write("<table class='tab2-table' border='0' cellpadding='0' cellspacing='0'>\n<tr class='tab2-row'>\n");
        for (int i = 0; i < n; i++)
        {
            MxTag tag = (MxTag) myTags.get(i);
            String szId = tag.getAttr("id");
            // A tab without an id is never selected, even when it is first and no selection is
            // set. In that case getMxTagSelectionId gives its missing id as "", and a null id
            // never equals that.
            boolean bSelected = szId != null && szId.equals(szSelected);
            boolean bDisabled = MxHtmlUtil.isTagFlagSet(tag, "disabled");
            // Cell ids fall back to the position, so a tab without an id at index 2 gets TAB_2.
            // The hover script finds the cell by this id.
            String szCellId = "TAB_" + (szId != null ? szId : String.valueOf(i));

            StringBuffer buf = new StringBuffer("<td nowrap class='");
            buf.append(bSelected ? "tab2-cell-1" : "tab2-cell-0").append("' id='")
               .append(MxHtmlUtil.encodeHtmlEntities(szCellId)).append('\'');
            String szTitle = tag.getAttr("title");
            if (szTitle != null)
                buf.append(" title='").append(MxHtmlUtil.encodeHtmlEntities(szTitle)).append('\'');
            buf.append(MxHtmlUtil.getDomAttrHtml(tag)).append('>');

            String szLabel = MxHtmlUtil.getLabelHtml(tag);
            if (MxHtmlUtil.isTagFlagSet(tag, "bold"))
                szLabel = "<b>" + szLabel + "</b>";
            String szClass = bSelected ? "tab2-label-1" : "tab2-label-0";
            String szUrl = tag.getAttr("url");
            if (szUrl != null && szUrl.length() > 0 && !bDisabled)
            {
                buf.append("<a href='").append(MxHtmlUtil.encodeHtmlEntities(szUrl)).append("' class='")
                   .append(szClass).append('\'');
                String szTarget = tag.getAttr("target");
                if (szTarget != null)
                    buf.append(" target='").append(MxHtmlUtil.encodeHtmlEntities(szTarget)).append('\'');
                if (!bSelected)
                {
                    // The id is escaped for a double-quoted script literal. The whole handler is
                    // then HTML-encoded because it sits in a single-quoted attribute. Hovering
                    // gives the cell the selected look, and mouse-out restores it.
                    String szElem = "document.getElementById(\"" + MxHtmlUtil.encodeJScriptEntities(szCellId) + "\")";
                    buf.append(" onmouseover='").append(MxHtmlUtil.encodeHtmlEntities(szElem + ".className=\"tab2-cell-1\""))
                       .append("' onmouseout='").append(MxHtmlUtil.encodeHtmlEntities(szElem + ".className=\"tab2-cell-0\""))
                       .append('\'');
                }
                buf.append(">&nbsp;").append(szLabel).append("&nbsp;</a>");
            }
            else
            {
                // A disabled tab that is also selected keeps the selected cell class, but its
                // label gets the disabled class.
                buf.append("<span class='").append(bDisabled ? "tab2-label-disabled" : szClass).append("'>&nbsp;")
                   .append(szLabel).append("&nbsp;</span>");
            }
            buf.append("</td>\n");
            // Spacers go only between tabs, not after the last one, and the filler cell then takes
            // the remaining width.
            if (i + 1 < n)
                buf.append("<td class='tab2-spacer' style='width:2px'></td>\n");
            out.write(buf.toString());
        }
        out.write("<td class='tab2-filler' width='100%'>&nbsp;</td>\n</tr>\n</table>\n");
    }
}
