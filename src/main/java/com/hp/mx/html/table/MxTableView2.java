package com.hp.mx.html.table;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;

import java.io.IOException;
import java.io.Writer;

import javax.swing.ListSelectionModel;

/**
 * The table view of the portal lists. Besides the list layout of MxTableView it has a grid
 * layout (each row drawn by the sorting model's grid renderer, gridWidth items a line),
 * inactive content (no links, no selection boxes), a printable form, and an automatic
 * update: every period the page's update script (or, without one, the controller through
 * the url handler) is called.
 */
public class MxTableView2 extends MxTableView
{
    /**
     * Stays in the list layout until a positive width is set.
     */
    protected int m_iGridWidth = -1;
    protected String m_szOnAutoUpdate = null;
    protected int m_iAutoUpdatePeriodMs = 0;

    public MxTableView2()
    {
    }

    /** Items a line in the grid layout; -1 (or 0) selects the list layout. */
    public void setGridWidth(int iWidth)
    {
        m_iGridWidth = iWidth;
    }

    /** Name of a page script function called with the table id at each automatic update. */
    public void setOnAutoUpdate(String szFunction)
    {
        m_szOnAutoUpdate = szFunction;
    }

    public String getOnAutoUpdate()
    {
        return m_szOnAutoUpdate;
    }

    public void setAutoUpdatePeriodMs(int iMs)
    {
        m_iAutoUpdatePeriodMs = iMs;
    }

    /** Inactive content is shown without links and without selection boxes. */
    public void setInactiveContent(boolean b)
    {
        // Shares the flag that suppresses links, selection boxes and paging.
        m_bSuppressLinks = b;
    }

    /**
     * Lets a page write the shared head once, without a view instance.
     */
    public static void dumpStaticHeadContent(Writer out) throws IOException
    {
        dumpStaticHead(out);
    }

    public void dumpWholeTable(Writer out) throws IOException
    {
        super.dumpWholeTable(out);
        // Runs only with a positive period and something to call. The page function wins over the
        // url handler.
        if (m_iAutoUpdatePeriodMs > 0 && (m_szOnAutoUpdate != null || m_szUrlHandler != null))
        {
            String szCall = m_szOnAutoUpdate != null
                    ? m_szOnAutoUpdate + "(\"" + MxHtmlUtil.encodeJScriptEntities(m_szIdTable) + "\")"
                    : "MxIframeLoad(\"" + MxHtmlUtil.encodeJScriptEntities(getActionUrl(MxTableController.PARAM_AUTO_UPDATE + "=1")) + "\")";
            println(out, "<script type='text/javascript' language='JavaScript'>");
            // Repeats every period, so 30000 calls it every 30 seconds. Each call of
            // dumpWholeTable starts another timer.
            println(out, "setInterval(function() { " + szCall + "; }, " + m_iAutoUpdatePeriodMs + ");");
            println(out, "</script>");
        }
    }

    /** Writes every row, without links, selection boxes, page links or scrolling. */
    public void dumpForPrinting(Writer out) throws IOException
    {
        // The three fields are restored in finally, so the view is unchanged even when writing
        // throws.
        boolean bSuppress = m_bSuppressLinks;
        String szHeight = m_szHeight;
        MxTablePagingModel paging = m_pagingModel;
        try
        {
            m_bSuppressLinks = true;
            m_szHeight = null;
            // Without a paging model no page links are written and every row is.
            m_pagingModel = null;
            dumpTableVisiblePart(out);
        }
        finally
        {
            m_bSuppressLinks = bSuppress;
            m_szHeight = szHeight;
            m_pagingModel = paging;
        }
    }

    protected boolean isGridLayout()
    {
        // Width alone is not enough: without a sorting model or a grid renderer the list layout is
        // used.
        return m_iGridWidth > 0 && getSortingModel() != null && getSortingModel().getGridRenderer() != null;
    }

    protected void dumpInnerTable(Writer out) throws IOException
    {
        if (!isGridLayout())
        {
            super.dumpInnerTable(out);
            return;
        }
        dumpPagingDiv(out);
        println(out, "<table id='" + m_szIdTable + "' class='mxtable-grid' border=0 cellpadding=4 cellspacing=0>");
        int n = m_tableModel.getRowCount();
        if (n == 0)
            println(out, "<tr><td class='mxtable-empty'>" + MxHtmlUtil.encodeHtmlEntities(getEmptyString()) + "</td></tr>");
        int iFirst = 0;
        int iEnd = n;
        if (m_pagingModel != null && !m_bSuppressLinks)
        {
            iFirst = m_pagingModel.getFirstRow(n);
            iEnd = m_pagingModel.getEndRow(n);
        }
        for (int iRow = iFirst; iRow < iEnd; iRow++)
        {
            // A line opens every gridWidth items counted from the page's first row. Width 3 with
            // rows 10 to 16 opens lines at 10, 13 and 16 and closes them after 12, 15 and 16, the
            // last row.
            if ((iRow - iFirst) % m_iGridWidth == 0)
                println(out, "<tr>");
            dumpGridItem(iRow, out);
            if ((iRow - iFirst) % m_iGridWidth == m_iGridWidth - 1 || iRow == iEnd - 1)
                println(out, "</tr>");
        }
        println(out, "</table>");
    }

    /** Writes one row as a grid item: its selection box and what the grid renderer gives. */
    protected void dumpGridItem(int iRow, Writer out) throws IOException
    {
        MxTableSortingModel sm = getSortingModel();
        // The grid renderer gets the base row and always column 0.
        MxTag tag = sm.getGridRenderer().getAsMxTag(sm.getBaseModel(), sm.mapToBaseRow(iRow), 0, m_bSuppressLinks);
        // Selection is checked by view row, as in the list layout.
        boolean bSelected = m_selectionModel != null && m_selectionModel.isSelectedIndexShim(iRow);
        StringBuffer buf = new StringBuffer("<td id='" + m_szIdTable + "_ROW_" + iRow + "' class='"
                + (bSelected ? "mxtable-grid-item-selected" : "mxtable-grid-item") + "' nowrap>");
        if (isSelectionBoxNeeded())
        {
            int iMode = m_selectionModel.getSelectionMode();
            buf.append("<input type='").append(iMode == ListSelectionModel.SINGLE_SELECTION ? "radio" : "checkbox")
               .append("' name='").append(m_szIdTable).append("_SEL' id='").append(m_szIdTable).append("_SEL_").append(iRow).append('\'');
            if (bSelected)
                buf.append(" checked");
            if (iMode == MxTableSelectionModel.SELECTION_LOCKED)
                buf.append(" disabled");
            else
                buf.append(" onclick='").append(MxHtmlUtil.encodeHtmlEntities("MxTableSelect(\""
                        + MxHtmlUtil.encodeJScriptEntities(getActionUrl(MxTableController.PARAM_SELECT + "=" + iRow)) + "\", this)"))
                   .append('\'');
            // The space separates the box from the item.
            buf.append(">&nbsp;");
        }
        buf.append(tag == null ? "" : getTagHtml(tag, !m_bSuppressLinks)).append("</td>");
        println(out, buf.toString());
    }
}
