package com.hp.mx.core.tools.reporting.source;

import com.hp.mx.core.tools.reporting.MxReportException;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * Where the rows of one report category come from. The report generator opens the source with the
 * category's statement (once for a query view, or once per device with the device key as the
 * statement's only parameter), names the view, initializes it, reads the rows with hasNext and
 * nextLine, and closes it.
 */
public interface dataSourceIfc
{
    /**
     * Used for a query view, where the statement has no parameter marker.
     */
    void open(String query) throws SQLException;

    /**
     * @param devKey the device key bound to the statement's single parameter marker
     */
    void open(String query, int devKey) throws SQLException;

    /**
     * The view name prefixes the column names ("view.column").
     */
    void setViewName(String dbView);

    /**
     * Reads the column layout of the opened rows.
     */
    void initialize() throws SQLException;

    /**
     * Moves to the next row.
     *
     * @return false when there is none
     */
    boolean hasNext() throws MxReportException;

    /**
     * @return the values of the current row, one String per column ("" for none)
     */
    List nextLine(Locale locale) throws MxReportException;

    /**
     * Releases the rows and the database connection.
     */
    void close() throws MxReportException;
}
