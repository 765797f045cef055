package com.hp.mx.core.tools.reporting.source;

import com.hp.mx.core.reportmanager.reportConstant;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Makes the data source for a category's source type. Categories read their rows from database
 * views (SOURCETYPE_DB, the default of every category).
 */
public class dataSourceFactory
{
    public static DebugSubsystem DEBUG = new DebugSubsystem(dataSourceFactory.class);

    /**
     * @param sourceType the category's source type
     * @return a new, unopened source
     * @throws MxReportException REPORT_ERR_MISC for a source type without a source
     */
    public dataSourceIfc getDataSource(int sourceType) throws MxReportException
    {
        // Only database sources exist. Any other type is logged and reported as REPORT_ERR_MISC.
        if (sourceType == reportConstant.SOURCETYPE_DB)
        {
            // A new source is made on each call, so categories never share rows or a connection.
            return new dbSQLSource();
        }
        DEBUG.error("No report data source for source type " + sourceType);
        throw new MxReportException(reportConstant.REPORT_ERR_MISC);
    }
}
