package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * A report is not valid for the operation (for example it has neither a name nor a GUID).
 */
public class MxInvalidReportException extends MxInvalidObjectException
{
    private static final String DEFAULT_MESSAGE =
        "The report is not valid.";

    /**
     * For a report without name.
     */
    public MxInvalidReportException()
    {
        // Only the type string: no name, no DEFAULT_MESSAGE and no REPORT_INVALID_MESSAGE is
        // passed.
        super("REPORT_OBJECT_TYPE");
    }

    /**
     * @param objectName the name of the report
     */
    public MxInvalidReportException(String objectName)
    {
        // Every invalid named report gets the same fixed message; only the name differs.
        super(
            DEFAULT_MESSAGE,
            "REPORT_INVALID_MESSAGE",
            "REPORT_OBJECT_TYPE",
            objectName
            );
    }
}
