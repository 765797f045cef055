package com.hp.mx.html.table;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.res.MxResourceBean;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * Writes a table model as an HTML table. Its controller (MxTableController) gives it the
 * model shown (a sorting model or a plain table model), the selection model and the paging
 * model. Clicks on column headers, selection boxes and page links load an action url (the
 * url handler plus "table=&lt;id&gt;" and the action) into a hidden frame; the page at the
 * url handler passes the request to the controller. Subclasses change the layout by
 * overriding the protected dump methods.
 */
public class MxTableView
{
    /** Bundle of the texts of the html widgets. */
    protected static final String BUNDLE = "com.hp.mx.html.core.MxHtmlResources";

    protected TableModel m_tableModel = null;
    protected MxTableSelectionModel m_selectionModel = null;
    protected MxTablePagingModel m_pagingModel = null;
    protected String m_szIdTable = "MX_TABLE";
    protected String m_szUrlHandler = null;
    protected String m_szWidth = null;
    protected String m_szHeight = null;
    protected String m_szOnSelectionChange = null;
    protected String m_szEmptyString = null;
    protected Locale m_locale = Locale.getDefault();
    /** Rows are written without links and without selection boxes. */
    protected boolean m_bSuppressLinks = false;

    /**
     * Alignment of the cell last passed through encodeCell, so getCellAlignment can reuse its tag
     * instead of calling the renderer again. The -2 start matches no row, since the header is row
     * -1.
     */
    private int myCachedRow = -2;
    private int myCachedCol = -2;
    private String myCachedAlign = null;

    // ===========================================================================
    // Settings
    // ===========================================================================

    public void setId(String szId)
    {
        m_szIdTable = szId;
    }

    public String getId()
    {
        return m_szIdTable;
    }

    /** Url of the page that gives the view's action requests to the controller. */
    public void setUrlHandler(String szUrl)
    {
        m_szUrlHandler = szUrl;
    }

    public void setWidth(String szWidth)
    {
        m_szWidth = szWidth;
    }

    public void setHeight(String szHeight)
    {
        m_szHeight = szHeight;
    }

    /** Name of a page script function called with the table id after the selection changed. */
    public void setOnSelectionChange(String szFunction)
    {
        m_szOnSelectionChange = szFunction;
    }

    public String getOnSelectionChange()
    {
        return m_szOnSelectionChange;
    }

    /** Text shown in place of the rows of an empty table. */
    public void setEmptyString(String sz)
    {
        m_szEmptyString = sz;
    }

    void setModels(TableModel model, MxTableSelectionModel selection, MxTablePagingModel paging, Locale locale)
    {
        m_tableModel = model;
        m_selectionModel = selection;
        m_pagingModel = paging;
        // A null locale falls back to the default, so the resource lookups always get one.
        m_locale = locale == null ? Locale.getDefault() : locale;
    }

    // ===========================================================================
    // Whole table
    // ===========================================================================

    /** Writes what the table needs in the page head: its style sheet and scripts. */
    public void dumpHeadContent(Writer out) throws IOException
    {
        dumpStaticHead(out);
    }

    /**
     * Static, so the head can be written without a view instance.
     */
    static void dumpStaticHead(Writer out) throws IOException
    {
        out.write("<link type='text/css' rel='stylesheet' href='" + MxHtmlUtil.URL_BASE + "/css/MxTable.css'>\n");
        out.write("<script type='text/javascript' language='JavaScript'>\n");
        // Guarded so that writing the head once per table keeps one definition of MxIframeLoad.
        out.write("if (typeof MxIframeLoad == 'undefined') {\n");
        out.write("  window.MxIframeLoad = function(szUrl) {\n");
        out.write("    var oFrame = document.getElementById('" + MxHtmlUtil.ID_ACTION_FRAME + "');\n");
        // Without the action frame, the action url loads in the whole window.
        out.write("    if (oFrame) oFrame.src = szUrl; else window.location.href = szUrl;\n");
        out.write("  };\n");
        out.write("}\n");
        out.write("function MxTableSelect(szUrl, oBox) {\n");
        // getActionUrl always gives a url that already holds a '?', so the state is appended with
        // '&'.
        out.write("  MxIframeLoad(szUrl + '&selected=' + (oBox.checked ? 'true' : 'false'));\n");
        out.write("}\n");
        out.write("</script>\n");
    }

    /** Writes the table in its scrolling div, followed by the hidden action frame. */
    public void dumpWholeTable(Writer out) throws IOException
    {
        println(out, "<div id='" + m_szIdTable + "_DIV' class='mxtable-div'" + buildTableDivStyle() + ">");
        dumpTableVisiblePart(out);
        println(out, "</div>");
        dumpActionFrame(out);
    }

    /** Writes the hidden frame the action urls load into, once per page. */
    protected void dumpActionFrame(Writer out) throws IOException
    {
        println(out, "<script type='text/javascript' language='JavaScript'>");
        // Checked in the browser when the page is parsed, so several tables on one page share a
        // single action frame.
        println(out, "if (!document.getElementById('" + MxHtmlUtil.ID_ACTION_FRAME + "')) document.write(\"<iframe id='"
                + MxHtmlUtil.ID_ACTION_FRAME + "' name='" + MxHtmlUtil.ID_ACTION_FRAME
                + "' style='display:none' width='0' height='0' frameborder='0'></iframe>\");");
        println(out, "</script>");
    }

    public void dumpTableVisiblePart(Writer out) throws IOException
    {
        if (m_tableModel == null)
            throw new IOException("MxTableView tableModel not set");
        // The url handler is needed only when selection boxes will carry action urls.
        if ((m_selectionModel != null) && (m_szUrlHandler == null) && !m_bSuppressLinks)
            throw new IOException("MxTableView urlHandler not set");
        println(out, "<table border=0 cellpadding=0 cellspacing=0 width='100%'><tr><td>");
        dumpInnerTable(out);
        println(out, "</td></tr></table>");
    }

    protected void dumpInnerTable(Writer out) throws IOException
    {
        dumpPagingDiv(out);
        println(out, "<table id='" + m_szIdTable + "' class='mxtable' border=0 cellpadding=0 cellspacing=0 width='100%'>");
        dumpRow(-1, out);
        dumpContentRows(out);
        println(out, "</table>");
    }

    /** Writes the page links when the table is shown in pages. */
    protected void dumpPagingDiv(Writer out) throws IOException
    {
        int n = m_tableModel.getRowCount();
        if (m_pagingModel == null || !m_pagingModel.isPaging(n) || m_bSuppressLinks)
            return;
        MxResourceBean rb = new MxResourceBean(m_locale, BUNDLE);
        int iPages = m_pagingModel.getPageCount(n);
        // Clamped in case the row count shrank below the stored page. Page 5 with 3 pages shows
        // the last page, index 2.
        int iPage = Math.min(m_pagingModel.getPage(), iPages - 1);
        StringBuffer buf = new StringBuffer("<div class='mxtable-paging'>");
        if (iPage > 0)
            buf.append("<a class='mxtable-anchor' href='javascript:MxIframeLoad(\"")
               .append(MxHtmlUtil.encodeHtmlEntities(getActionUrl("page=" + (iPage - 1)))).append("\")'>")
               .append(MxHtmlUtil.encodeHtmlEntities(rb.getString("table.previous", "Previous"))).append("</a>&nbsp;");
        // Shown 1-based: index 0 of 3 pages passes "1" and "3".
        buf.append(MxHtmlUtil.encodeHtmlEntities(rb.getPlusTwo("table.page", String.valueOf(iPage + 1), String.valueOf(iPages))));
        if (iPage + 1 < iPages)
            buf.append("&nbsp;<a class='mxtable-anchor' href='javascript:MxIframeLoad(\"")
               .append(MxHtmlUtil.encodeHtmlEntities(getActionUrl("page=" + (iPage + 1)))).append("\")'>")
               .append(MxHtmlUtil.encodeHtmlEntities(rb.getString("table.next", "Next"))).append("</a>");
        buf.append("</div>");
        println(out, buf.toString());
    }

    /** Writes the rows of the current page, or the empty text of an empty table. */
    protected void dumpContentRows(Writer out) throws IOException
    {
        int n = m_tableModel.getRowCount();
        if (n == 0)
        {
            // One extra column for the selection boxes. Math.max keeps the colspan at least 1 when
            // the model has no columns.
            int iCols = m_tableModel.getColumnCount() + (isSelectionBoxNeeded() ? 1 : 0);
            println(out, "<tr><td class='mxtable-empty' colspan='" + Math.max(1, iCols) + "'>"
                    + MxHtmlUtil.encodeHtmlEntities(getEmptyString()) + "</td></tr>");
            return;
        }
        int iFirst = 0;
        int iEnd = n;
        // Suppressed links also disable paging, so every row is written, as the printing form
        // needs.
        if (m_pagingModel != null && !m_bSuppressLinks)
        {
            iFirst = m_pagingModel.getFirstRow(n);
            iEnd = m_pagingModel.getEndRow(n);
        }
        for (int iRow = iFirst; iRow < iEnd; iRow++)
            dumpRow(iRow, out);
    }

    protected String getEmptyString()
    {
        if (m_szEmptyString != null)
            return m_szEmptyString;
        // With no text set and no bundle entry, the empty table shows an empty cell.
        return new MxResourceBean(m_locale, BUNDLE).getString("table.empty", "");
    }

    // ===========================================================================
    // Rows and cells
    // ===========================================================================

    /** Writes a row; row -1 is the header row. */
    protected void dumpRow(int iRow, Writer out) throws IOException
    {
        String szClass = (iRow == -1) ? "mxtable-header" : "mxtable-content";
        // Only the header marks its last column with its own class; content cells all share one
        // class.
        String szClassLast = (iRow == -1) ? "mxtable-header-last" : "mxtable-content";
        dumpRowBegin(iRow, out);
        int m = m_tableModel.getColumnCount();
        // The selection cell gets the last-column class only when no model column follows it.
        dumpSelectionBoxIfNeeded(iRow, (m > 0) ? szClass : szClassLast, out);
        for (int iCol = 0; iCol < m; iCol++)
            dumpCell(iRow, iCol, (iCol < (m - 1)) ? szClass : szClassLast, encodeCell(iRow, iCol), out);
        dumpRowEnd(out);
    }

    protected void dumpRowBegin(int iRow, Writer out) throws IOException
    {
        if (iRow == -1)
            println(out, "<tr class='mxtable-header-row'>");
        else
        {
            // Selection is kept by view row index, the same index used in the row and box ids.
            boolean bSelected = m_selectionModel != null && m_selectionModel.isSelectedIndexShim(iRow);
            println(out, "<tr id='" + m_szIdTable + "_ROW_" + iRow + "' class='"
                    + (bSelected ? "mxtable-row-selected" : "mxtable-row") + "'>");
        }
    }

    protected void dumpRowEnd(Writer out) throws IOException
    {
        println(out, "</tr>");
    }

    protected boolean isSelectionBoxNeeded()
    {
        return m_selectionModel != null && !m_bSuppressLinks;
    }

    /**
     * Writes the selection cell of a row: a check box (a radio button in single selection
     * mode), disabled when the selection is locked; in the header a check box for all rows
     * when several rows may be selected.
     */
    protected void dumpSelectionBoxIfNeeded(int iRow, String szClass, Writer out) throws IOException
    {
        if (!isSelectionBoxNeeded())
            return;
        int iMode = m_selectionModel.getSelectionMode();
        boolean bSingle = iMode == ListSelectionModel.SINGLE_SELECTION;
        boolean bLocked = iMode == MxTableSelectionModel.SELECTION_LOCKED;
        StringBuffer buf = new StringBuffer("<td class='" + szClass + " mxtable-select'>");
        if (iRow == -1)
        {
            // Select-all only where several rows may be selected and the selection is not locked.
            // Otherwise a blank cell keeps the header aligned with the rows.
            if (!bSingle && !bLocked)
                buf.append("<input type='checkbox' id='").append(m_szIdTable).append("_ALL' title='")
                   .append(MxHtmlUtil.encodeHtmlEntities(new MxResourceBean(m_locale, BUNDLE).getString("table.selectAll", "")))
                   .append("' onclick='").append(MxHtmlUtil.encodeHtmlEntities("MxTableSelect(\"" 
                           + MxHtmlUtil.encodeJScriptEntities(getActionUrl("selectAll=1")) + "\", this)"))
                   .append("'>");
            else
                buf.append("&nbsp;");
        }
        else
        {
            boolean bSelected = m_selectionModel.isSelectedIndexShim(iRow);
            // All boxes of a table share one name, so radio buttons in single selection mode
            // exclude each other.
            buf.append("<input type='").append(bSingle ? "radio" : "checkbox").append("' name='")
               .append(m_szIdTable).append("_SEL' id='").append(m_szIdTable).append("_SEL_").append(iRow).append('\'');
            if (bSelected)
                buf.append(" checked");
            if (bLocked)
                buf.append(" disabled");
            else
                buf.append(" onclick='").append(MxHtmlUtil.encodeHtmlEntities("MxTableSelect(\""
                        + MxHtmlUtil.encodeJScriptEntities(getActionUrl("select=" + iRow)) + "\", this)")).append('\'');
            buf.append('>');
        }
        buf.append("</td>");
        println(out, buf.toString());
    }

    protected void dumpCell(int iRow, int iCol, String szClass, String szData, Writer out) throws IOException
    {
        out.write("<td class='" + szClass + "' " + getCellAlignment(iRow, iCol) + ">");
        // An empty cell gets a non-breaking space and, in the header, no sort link.
        if ((szData != null) && (szData.length() > 0))
        {
            boolean bSortingHeader = (iRow == -1) && (getSortingModel() != null) && !m_bSuppressLinks;
            if (bSortingHeader)
                out.write(getSortAnchor(iCol, true));
            out.write(szData);
            if (bSortingHeader)
            {
                out.write("</a>");
                out.write(getSortIndicator(iCol));
            }
        }
        else
            out.write("&nbsp;");
        println(out, "</td>");
    }

    /**
     * The HTML of a cell: what its renderer's tag describes, or the encoded value. Header
     * cells show the column name, or what the column's header renderer gives.
     */
    protected String encodeCell(int iRow, int iCol)
    {
        MxTag tag = getCellTag(iRow, iCol);
        // a model may hold a tag as the value of a cell (e.g. a link)
        if (tag == null && iRow != -1 && m_tableModel.getValueAt(iRow, iCol) instanceof MxTag)
            tag = (MxTag) m_tableModel.getValueAt(iRow, iCol);
        // Cached before either return, so a null tag also clears a stale align. dumpRow evaluates
        // encodeCell as an argument before dumpCell runs, so the cache always holds the cell being
        // written.
        myCachedRow = iRow;
        myCachedCol = iCol;
        myCachedAlign = tag == null ? null : tag.getAttr("align");
        if (tag == null)
        {
            Object value = iRow == -1 ? m_tableModel.getColumnName(iCol) : m_tableModel.getValueAt(iRow, iCol);
            if (value == null)
                return "";
            return MxHtmlUtil.encodeCellText(value.toString());
        }
        return getTagHtml(tag, !m_bSuppressLinks);
    }

    /** The tag a renderer gives for a cell, or null when the cell has no renderer. */
    protected MxTag getCellTag(int iRow, int iCol)
    {
        MxTableSortingModel sm = getSortingModel();
        if (sm == null)
            return null;
        // Renderers are looked up and called with base model indexes, so the view column (and
        // below, the view row) is mapped first. Mixing view and base indexes would render the
        // wrong cell after a sort.
        int iBaseCol = sm.mapToBaseColumn(iCol);
        if (iRow == -1)
        {
            MxTableCellRenderer r = sm.getColumnHeaderRenderer(iBaseCol);
            return r == null ? null : r.getAsMxTag(sm.getBaseModel(), -1, iBaseCol, m_bSuppressLinks);
        }
        MxTableCellRenderer r = sm.getColumnRenderer(iBaseCol);
        return r == null ? null : r.getAsMxTag(sm.getBaseModel(), sm.mapToBaseRow(iRow), iBaseCol, m_bSuppressLinks);
    }

    /** The HTML for a tag: its image and label, in a link to its url when bLinks is set. */
    protected static String getTagHtml(MxTag tag, boolean bLinks)
    {
        // A hidden tag writes nothing; its cell then gets a non-breaking space.
        if (MxHtmlUtil.isTagFlagSet(tag, "hidden"))
            return "";
        StringBuffer buf = new StringBuffer();
        // Without links the url is dropped, and a title then goes onto the label span instead.
        String szUrl = bLinks ? tag.getAttr("url") : null;
        String szTitle = tag.getAttr("title");
        if (szUrl != null)
        {
            buf.append("<a href='").append(MxHtmlUtil.encodeHtmlEntities(szUrl)).append('\'');
            String szTarget = tag.getAttr("target");
            if (szTarget != null)
                buf.append(" target='").append(MxHtmlUtil.encodeHtmlEntities(szTarget)).append('\'');
            if (szTitle != null)
                buf.append(" title='").append(MxHtmlUtil.encodeHtmlEntities(szTitle)).append('\'');
            buf.append('>');
        }
        String szImg = tag.getAttr("img");
        if (szImg != null)
        {
            buf.append("<img src='").append(MxHtmlUtil.encodeHtmlEntities(szImg)).append("' border='0' align='middle'");
            if (szTitle != null)
                buf.append(" title='").append(MxHtmlUtil.encodeHtmlEntities(szTitle)).append("' alt='")
                   .append(MxHtmlUtil.encodeHtmlEntities(szTitle)).append('\'');
            buf.append('>');
        }
        String szLabel = MxHtmlUtil.getLabelHtml(tag);
        if (szLabel.length() > 0)
        {
            if (szImg != null)
                buf.append("&nbsp;");
            // The title goes on a span only when neither a link nor an image already carries it.
            if (szUrl == null && szTitle != null && szImg == null)
                szLabel = "<span title='" + MxHtmlUtil.encodeHtmlEntities(szTitle) + "'>" + szLabel + "</span>";
            buf.append(MxHtmlUtil.isTagFlagSet(tag, "bold") ? "<b>" + szLabel + "</b>" : szLabel);
        }
        if (szUrl != null)
            buf.append("</a>");
        return buf.toString();
    }

    /** The align attribute of a cell, from the "align" of its tag. */
    protected String getCellAlignment(int iRow, int iCol)
    {
        String szAlign;
        // A hit only for the cell encoded last. A subclass that writes cells in another order
        // falls back to asking the renderer again.
        if (iRow == myCachedRow && iCol == myCachedCol)
            szAlign = myCachedAlign;
        else
        {
            MxTag tag = getCellTag(iRow, iCol);
            szAlign = tag == null ? null : tag.getAttr("align");
        }
        return szAlign == null ? "" : "align='" + MxHtmlUtil.encodeHtmlEntities(szAlign) + "'";
    }

    protected MxTableSortingModel getSortingModel()
    {
        return (m_tableModel instanceof MxTableSortingModel) ? (MxTableSortingModel) m_tableModel : null;
    }

    // ===========================================================================
    // Sorting
    // ===========================================================================

    protected String getSortAnchor(int iCol, boolean bNeedCss)
    {
        String szAnchor = "<a";
        if (bNeedCss)
            szAnchor += " class='mxtable-anchor'";
        return szAnchor + " href='javascript:MxIframeLoad(\"" + MxHtmlUtil.encodeHtmlEntities(getSortUrl(iCol)) + "\")'>";
    }

    /** An arrow after the header of the column the table is sorted by. */
    protected String getSortIndicator(int iCol)
    {
        MxTableSortingModel sm = getSortingModel();
        // Compared with the view column index, the same index the sort url sends.
        if (sm == null || sm.getTableSortCol() != iCol)
            return "";
        return sm.getTableSortUp() ? "&nbsp;&#9650;" : "&nbsp;&#9660;";
    }

    /** The action url that sorts by a column in the direction a click should sort. */
    public String getSortUrl(int iCol)
    {
        if (iCol > m_tableModel.getColumnCount())
            return "";
        return getActionUrl(MxTableController.PARAM_SORT_COL + "=" + iCol + "&"
                + MxTableController.PARAM_SORT_UP + "=" + getShouldSortUp(iCol));
    }

    protected boolean getShouldSortUp(int iCol)
    {
        MxTableSortingModel sm = getSortingModel();
        // Without a sorting model a click always sorts up.
        return sm == null ? true : sm.getShouldSortUp(iCol);
    }

    // ===========================================================================
    // Helpers
    // ===========================================================================

    /** The url handler with this table's id and the given action parameters. */
    protected String getActionUrl(String szParams)
    {
        String szBase = m_szUrlHandler == null ? "" : m_szUrlHandler;
        // '&' when the handler already has a query. A null handler gives a url that starts with
        // '?'.
        return szBase + (szBase.indexOf('?') >= 0 ? "&" : "?") + MxTableController.PARAM_TABLE + "="
                + m_szIdTable + "&" + szParams;
    }

    /** The style attribute of the table's div, from its width and height. */
    protected String buildTableDivStyle()
    {
        // Width "300px" and height "200px" give " style='overflow:auto;width:300px;height:200px'".
        // With neither set the result is "". The leading space separates it from the class
        // attribute.
        String szDiv = "";
        if (m_szWidth != null)
            szDiv = "width:" + m_szWidth;
        if (m_szHeight != null)
        {
            if (!szDiv.equals(""))
                szDiv = szDiv + ";";
            szDiv = szDiv + "height:" + m_szHeight;
        }
        if (!szDiv.equals(""))
            szDiv = " style='overflow:auto;" + szDiv + "'";
        return szDiv;
    }

    protected static void println(Writer out, String sz) throws IOException
    {
        out.write(sz);
        // Always "\n", whatever the platform's line separator.
        out.write("\n");
    }
}
