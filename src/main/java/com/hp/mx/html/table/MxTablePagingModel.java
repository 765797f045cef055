package com.hp.mx.html.table;

/**
 * Splits the rows of an html table into pages. Paging starts when the table has more rows
 * than the threshold; pages are numbered from 0.
 */
public interface MxTablePagingModel
{
    /**
     * A table of exactly this many rows is still shown whole.
     */
    public void setThreshold(int iRows);

    public void setItemsPerPage(int iRows);

    /**
     * The page may lie past the last one; the default model then shows the last page.
     */
    public void setPage(int iPage);

    public int getPage();

    /** True when a table of that many rows is shown in pages. */
    public boolean isPaging(int iRowCount);

    /**
     * Number of pages for that many rows, numbered 0 to count - 1.
     */
    public int getPageCount(int iRowCount);

    /** First shown row of the current page (shown rows when not paging: 0). */
    public int getFirstRow(int iRowCount);

    /** Row after the last shown row of the current page. */
    public int getEndRow(int iRowCount);
}
