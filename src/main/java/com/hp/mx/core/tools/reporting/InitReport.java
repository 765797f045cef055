package com.hp.mx.core.tools.reporting;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;

/**
 * Database initialization step of the reporting tables: loads the report categories, the report
 * items and the shipped reports from their XML files (see ReportInit), with the display names in
 * US English, the locale the shipped names are stored in.
 */
public class InitReport
{
    public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");

    public void Initialize()
    {
        DebugOutput.log(Reports, 15, "InitReport: loading report categories, items and reports");
        // All loading happens inside the ReportInit constructor. The object itself is not kept.
        new ReportInit(Locale.US);
        DebugOutput.log(Reports, 15, "InitReport: done");
    }
}
