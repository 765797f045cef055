package com.hp.mx.html.table;

/**
 * Pages of a fixed number of rows once the table is longer than the threshold. The current
 * page is kept within the pages a table has.
 */
public class MxDefaultTablePagingModel implements MxTablePagingModel
{
    private int myThreshold = 500;
    private int myItemsPerPage = 100;
    private int myPage = 0;

    public void setThreshold(int iRows)
    {
        myThreshold = iRows;
    }

    public void setItemsPerPage(int iRows)
    {
        // At least one row per page, so getPageCount never divides by zero.
        myItemsPerPage = Math.max(1, iRows);
    }

    public void setPage(int iPage)
    {
        myPage = Math.max(0, iPage);
    }

    public int getPage()
    {
        return myPage;
    }

    public boolean isPaging(int iRowCount)
    {
        return iRowCount > myThreshold;
    }

    public int getPageCount(int iRowCount)
    {
        if (!isPaging(iRowCount))
            return 1;
        // Rounds up: 501 rows at 100 per page give 6 pages.
        return (iRowCount + myItemsPerPage - 1) / myItemsPerPage;
    }

    public int getFirstRow(int iRowCount)
    {
        if (!isPaging(iRowCount))
            return 0;
        // A page past the end shows the last page without changing myPage. Page 9 of 6 pages
        // starts at row 500.
        return Math.min(myPage, getPageCount(iRowCount) - 1) * myItemsPerPage;
    }

    public int getEndRow(int iRowCount)
    {
        if (!isPaging(iRowCount))
            return iRowCount;
        // The last page may be short: 501 rows end page 5 at 501, not 600.
        return Math.min(iRowCount, getFirstRow(iRowCount) + myItemsPerPage);
    }
}
