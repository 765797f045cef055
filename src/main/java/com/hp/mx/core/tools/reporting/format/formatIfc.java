package com.hp.mx.core.tools.reporting.format;

import java.io.Writer;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * The calls a report generator makes on an output format, in the order of a report: begin the
 * report and body, write the title, query, time and SQL link, then per category its name, a table
 * with column headers and one line per row, and finally end the body and report. Every format
 * writes through the java.io.Writer it was built with.
 */
public interface formatIfc
{
    /**
     * Line end written after each output line (CSV rows, HTML and XML lines).
     */
    String CR = "\r\n";

    /**
     * This is the first call of a report. endBody and then endReport are the last.
     */
    void beginReport();
    void formatReportTitle(String label, String reportDispName);
    void formatQueryName(String label, String text);
    void formatSQLStmtLink(String sqlUrl, String sqlLink, String attr);
    void formatReportTime(String label, String strDate);
    /**
     * Each category's name is written before that category's table.
     */
    void formatCategoryName(String catName, String dispName);
    void formatEmptyDeviceMsgForCategory(String catName, String text);
    void formatEmptyDeviceMsg(String text);
    void formatMessage(String text);
    void beginBody();
    void formatData(TableModel tm);
    void formatTableName(String str);
    /**
     * Called once per table, before any formatLine for that table.
     */
    void formatColumnHeaders(List headerList, List headerIdList, List unitList);
    /**
     * Called once for each row of the current table, after its column headers.
     */
    void formatLine(List colList, int rownum, boolean RowColorOn);
    void beginTBody();
    void endTBody();
    void formatTable(String str);
    void beginTable(String str);
    void endTable();
    void endBody();
    void endReport();
    void formatSummary(StringBuffer sBuf);
    void formatHeader(StringBuffer header);
    void formatFootnote(StringBuffer footNote);

    /**
     * The raw view column names of the current category, used by formats that name their
     * elements after the columns (XML).
     */
    void setColNameList(List colNameList);

    void setJspWriter(Writer w);

    void setPrintWriter(Writer w);
}
