package com.hp.mx.core.querymanager.datamodel;

import java.util.Vector;

/**
 * Receives the rows of a view query that a ViewQueryBuilder runs: preProcess before the
 * query, getQueryStatement for the SQL to run, processData for each row, and endProcess
 * with the status of the run at the end (also after an error or abort).
 */
public interface ServerQueryViewHandler
{
    /**
     * Called once before the query runs; endProcess follows on every path, also after an error or
     * abort.
     */
    void preProcess();

    /**
     * @return the SQL of the view query
     */
    String getQueryStatement();

    /**
     * @param update the values of one row
     */
    void processData(Vector update);

    /**
     * @param operationalStatus 0 when the query ran to its end, else the abort status
     */
    void endProcess(int operationalStatus);
}
