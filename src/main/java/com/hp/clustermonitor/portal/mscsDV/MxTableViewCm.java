/*
 * Extends the MxTableView HTML table writer with an adjustable-column mode, which is on whenever
 * m_iColumnSize is not -1. In that mode dumpHeadContent writes a script that loads CmColumns.js
 * and calls init with the column count. The tables get ids and full width, each cell's content is
 * wrapped in a clip div named by column index, and every header cell is followed by a slider cell.
 * Writing runs from dumpTableVisiblePart through dumpInnerTable, then through dumpRow for the
 * header (-1) and the content rows, down to dumpCell. Sort links use createURLSort in adjustable
 * mode and MxIframeLoad otherwise.
 */
package com.hp.clustermonitor.portal.mscsDV;

import com.hp.mx.html.table.MxTableView;

import java.io.IOException;
import java.io.Writer;

public class MxTableViewCm extends MxTableView
{
    /**
     * No adjustable column
     */
    public static final int NO_ADJUSTABLE_COLUMNS = -1;

    // css for header column without slider
    public static final String CSS_HEADER_NOSLIDER = "mxtable-header-noslider";
    /**
     * The header slider cells that dumpCell writes after each header cell use this class.
     */
    public static final String CSS_HEADER_SLIDER = "mxtable-header-slider";

    /**
     * Written as is into the width attributes of the outer table and its cell, for example "90%".
     */
    protected String m_szExpandTable = null;
    /**
     * Stays at -1 while the feature is off; any other value turns it on and is passed to init.
     */
    protected int m_iColumnSize = -1;

    // ===========================================================================
    // Constructors
    // ===========================================================================

    public MxTableViewCm()
    {
    }

    // ===========================================================================
    // Methods
    // ===========================================================================

    public void setExpandTable(String sz)
    {
        m_szExpandTable = sz;
    }

    /**
     * Adjustable column feature
     * 
     * @param columnSize
     *            Number of columns
     */
    public void setAdjustableColumn(int columnSize)
    {
        // Set this before dumpHeadContent and the table output so that both produce the same mode.
        m_iColumnSize = columnSize;
    }

    @Override
    public void dumpTableVisiblePart(Writer out) throws IOException
    {

        // The table model must be set first. A selection model also requires a URL handler.
        if (m_tableModel == null)
            throw new IOException("MxTableView tableModel not set");

        if ((m_selectionModel != null) && (m_szUrlHandler == null))
            throw new IOException("MxTableView urlHandler not set");

        // Non-scrollable table
        StringBuffer table = new StringBuffer(100);

        table.append("<table border=0 cellpadding=0 cellspacing=0 ");
        // For example, with "90%" and the feature off this writes <table ... width="90%" ><tr><td
        // width="90%" >. In adjustable mode the cell width is 100% instead.
        if (m_szExpandTable != null)
        {
            table.append(" width=\"" + m_szExpandTable + "\" ");
        }
        if (m_iColumnSize != NO_ADJUSTABLE_COLUMNS)
        {
        	// Only the adjustable mode gives the outer table the fixed id and name Main_Table.
        	table.append(" ID=\"Main_Table\" Name=\"Main_Table\" ");
        }
        table.append("><tr><td ");
        // set 100% for width for slider
        if (m_iColumnSize != NO_ADJUSTABLE_COLUMNS)
        {
        	table.append("width=\"100%\" "); 
        }
        else if (m_szExpandTable != null)
        {
            table.append("width=\"" + m_szExpandTable + "\" ");
        }
        table.append(">");
        println(out, table.toString());

        dumpInnerTable(out);
        println(out, "</td></tr></table>"); // end of non-scrollable table
    }

    /*
     * Dumps the part which needs to be in the head of the document when adjustable columns are used.
     */
    @Override
    public void dumpHeadContent(Writer out) throws IOException
    {
        // Adjustable column feature.
        if (m_iColumnSize != NO_ADJUSTABLE_COLUMNS)
        {
            // With m_iColumnSize 5, for example, the inline script calls init('5').
            out.write("<script type='text/javascript' language='javascript' src='CmColumns.js'></script>\n");
            out.write("<script type='text/javascript' language='JavaScript'>\n");
            out.write("  init('" + m_iColumnSize + "');\n");
            out.write("</script>\n");
        }
    }

    /*
     * Begin <table id=...> <tr> ... </tr> ... </table>
     */
    @Override
    protected void dumpInnerTable(Writer out) throws IOException
    {
        StringBuffer table = new StringBuffer(100);

        table.append("<table id='" + m_szIdTable + "' border=0 cellpadding=0 cellspacing=0 ");

        // set 100% for width for slider
        if (m_iColumnSize != NO_ADJUSTABLE_COLUMNS)
        {
        	table.append("width=\"100%\" ");
        }

        table.append(">");

        // The paging div is written before the opening tag of the inner table.
        dumpPagingDiv(out);
        println(out, table.toString());

        // Row index -1 tells dumpRow and dumpCell to write the header.
        dumpRow(-1, out); // header row
        dumpContentRows(out);

        println(out, "</table>");
    }

    @Override
    protected void dumpRow(int iRow, Writer out) throws IOException
    {
        // Only the header gives its last column a distinct class, while content rows use one class
        // throughout. Adjustable mode uses the no-slider class for every header cell.
        String szClass = (iRow == -1) ? "mxtable-header" : "mxtable-content";
        String szClassLast = (iRow == -1) ? "mxtable-header-last" : "mxtable-content";

        // use no slider css for header row
        if ((m_iColumnSize != NO_ADJUSTABLE_COLUMNS) && (iRow == -1))
        {
            szClass = CSS_HEADER_NOSLIDER;
            szClassLast = CSS_HEADER_NOSLIDER;
        }

        dumpRowBegin(iRow, out);
        int m = m_tableModel.getColumnCount();
        // The selection box takes the regular class when there is at least one column, and the
        // last-column class otherwise.
        dumpSelectionBoxIfNeeded(iRow, (m > 0) ? szClass : szClassLast, out);
        for (int iCol = 0; iCol < m; iCol++)
        {
            // Only the cell at index m - 1 takes szClassLast.
            dumpCell(iRow, iCol, (iCol < (m - 1)) ? szClass : szClassLast, encodeCell(iRow, iCol), out);
        }
        dumpRowEnd(out);
    }

    @Override
    protected void dumpCell(int iRow, int iCol, String szClass, String szData, Writer out) throws IOException
    {
        // Span over two colums
        if ((m_iColumnSize != NO_ADJUSTABLE_COLUMNS) && (iRow != -1))
        {
            // In adjustable mode the header has two cells per column, the label and a slider, so
            // each content cell spans two. For example, 3 columns give 6 header cells and 3
            // content cells with colspan 2.
            out.write("<td class='" + szClass + "' " + getCellAlignment(iRow, iCol) + " colspan='2'>");
        } 
        else
        {
        	out.write("<td class='" + szClass + "' " + getCellAlignment(iRow, iCol) + ">");
        }
        // Adjustable table physical column
        if (m_iColumnSize != NO_ADJUSTABLE_COLUMNS)
        {
        	// The div's id and name are the column index, such as "0" or "1".
        	out.write("<div class=\"clip\"  id=\"" + iCol + "\" name=\"" + iCol + "\">");
        }

        if ((szData != null) && (szData.length() > 0))
        {
            // Sorting markup is added only to header cells, and only when a sorting model exists.
            boolean bSortingHeader = (iRow == -1) && (getSortingModel() != null);
            boolean bUseSortAnchor = bSortingHeader && (iCol != 91787367);

            if (bUseSortAnchor)
                out.write(getSortAnchor(iCol, true));

            out.write(szData);

            if (bSortingHeader)
            {
                if (bUseSortAnchor)
                    out.write("</a>");

                out.write(getSortIndicator(iCol));
            }
        } else
            out.write("&nbsp;");
        
        // Closes the clip div, which is opened only in adjustable mode.
        if (m_iColumnSize != NO_ADJUSTABLE_COLUMNS)
            out.write("</div>");
        
        println(out, "</td>");

        // Adjustable columns: add slider with onmousedown event

        if ((m_iColumnSize != NO_ADJUSTABLE_COLUMNS) && (iRow == -1))
        {

            // Follows each header cell with a slider cell whose id is "slider" plus the column
            // index. Pressing the mouse on it calls startpos with the event and that index.
            println(out, "<td class='" + CSS_HEADER_SLIDER + "' " + " id='slider" + iCol + "'" + " name='slider" + iCol
                + "'>" + "  <div style='cursor: e-resize;' onmousedown='startpos(event," + iCol + ");' > &nbsp; </div>"
                + "</td>");
        }
    }

    @Override
    protected String buildTableDivStyle()
    {
        String szDiv = "";

        // For example, width 400px and height 200px give "
        // style='overflow:auto;width:400px;height:200px'". If neither is set, the result is an
        // empty string.
        if (m_szWidth != null)
            szDiv = "width:" + m_szWidth;

        if (m_szHeight != null)
        {
            if (!szDiv.equals(""))
                szDiv = szDiv + ";";

            szDiv = szDiv + "height:" + m_szHeight;
        }

        if (!szDiv.equals(""))
        {
            // Add adjustable columns
            if (m_iColumnSize != NO_ADJUSTABLE_COLUMNS)
            {
                // Adjustable mode uses overflow:visible in place of the standard overflow:auto.
                szDiv = " style='overflow:visible;" + szDiv + "'";
            }

            // standard table view
            else
            {
                szDiv = " style='overflow:auto;" + szDiv + "'";
            }
        }

        return szDiv;
    }

    // With adjustable columns the sort url is built by createURLSort in CmColumns.js
    @Override
    protected String getSortAnchor(int iCol, boolean bNeedCss)
    {
        String szAnchor = "<a";

        if (bNeedCss)
            szAnchor += " class='mxtable-anchor'";

        if (m_iColumnSize != NO_ADJUSTABLE_COLUMNS)
        {
            // Adjustable mode calls this class's getSortUrl override, which returns only the
            // parameter fragment. The standard branch calls the parent's version explicitly.
            szAnchor += " href='javascript:createURLSort(\"" + getSortUrl(iCol) + "\")'>";
        } 
        else
        {
        	szAnchor += " href='javascript:MxIframeLoad(\"" + super.getSortUrl(iCol) + "\")'>";
        }

        return szAnchor;
    }

    @Override
    public String getSortUrl(int iCol)
    {
        // Only an index greater than the column count gives an empty string.
        if (iCol > m_tableModel.getColumnCount())
            return "";

        // For example, table "t1", column 2 and sortUp true give
        // "&table=t1&sortCol=2&sortUp=true".
        String szParams = "&table=" + m_szIdTable + "&" + "sortCol" + "=" + iCol + "&" + "sortUp" + "="
            + getShouldSortUp(iCol);

        return szParams;
    }

    public String getSortUrl()
    {
        // Needs a sorting model. It uses the current sort column and negates getShouldSortUp for
        // that column.
        int iCol = getSortingModel().getTableSortCol();

        if (iCol > m_tableModel.getColumnCount())
            return "";

        String szParams = "&table=" + m_szIdTable + "&" + "sortCol" + "=" + iCol + "&" + "sortUp" + "="
            + (!getShouldSortUp(iCol));

        return szParams;

    }

}
