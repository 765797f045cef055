package com.hp.mx.core.tools.reporting.format;

import com.hp.mx.core.reportmanager.reportConstant;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Writer;

/**
 * Makes the output format of a report run, writing to the writer the factory was built with.
 * The format type numbers are those the report generator is run with:
 * <ul>
 * <li>0 - HTML streamed into the report JSP page (values come already HTML-safe)</li>
 * <li>1 - XML, elements named after the view columns (the generator hands it the column names)</li>
 * <li>2 - CSV</li>
 * <li>3 - stand-alone HTML page</li>
 * <li>4 - HTML for the snapshot comparison JSP page (values come already HTML-safe)</li>
 * </ul>
 */
public class formatFactory
{
    /**
     * Logs the format numbers the factory cannot serve.
     */
    public static DebugSubsystem DEBUG = new DebugSubsystem(formatFactory.class);

    public static final int FORMAT_JSP = 0;
    public static final int FORMAT_XML = 1;
    public static final int FORMAT_CSV = 2;
    public static final int FORMAT_HTML = 3;
    public static final int FORMAT_SNAPSHOT_JSP = 4;

    private Writer myWriter;

    /**
     * The writer is stored as given. Every format this factory makes writes into this one writer.
     */
    public formatFactory(Writer writer)
    {
        myWriter = writer;
    }

    /**
     * @param formatType one of the FORMAT_ numbers
     * @return a new format writing to the factory's writer
     * @throws MxReportException REPORT_FORMAT_NOTSUPPORT for any other number
     */
    public basicFormat getFormater(int formatType) throws MxReportException
    {
        // Each call builds a new format object, so two formats from one factory write into the
        // same stream.
        switch (formatType)
        {
            case FORMAT_JSP:
                return new jspFormat(myWriter);
            case FORMAT_XML:
                return new xmlFormat(myWriter);
            case FORMAT_CSV:
                return new csvFormat(myWriter);
            case FORMAT_HTML:
                return new htmlFormat(myWriter);
            case FORMAT_SNAPSHOT_JSP:
                return new snapshotJspFormat(myWriter);
            default:
                // Any number outside 0..4, for example 5 or -1, is logged and then rejected.
                DEBUG.error("Report format not supported: " + formatType);
                throw new MxReportException(reportConstant.REPORT_FORMAT_NOTSUPPORT);
        }
    }
}
