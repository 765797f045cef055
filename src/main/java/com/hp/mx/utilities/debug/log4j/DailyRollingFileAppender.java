package com.hp.mx.utilities.debug.log4j;

import com.hp.mx.utilities.MxPathProperty;

import java.io.File;

/**
 * This extends the normal Log4j DailyRollingFileAppender so that we set the
 * full path location of the log files.
 */
public class DailyRollingFileAppender  extends org.apache.log4j.DailyRollingFileAppender {

    @Override
    public void setFile(String filename) {
        String fileNameToUse = filename;

        // If the process has been injected from HPSIM then alter the
        // logfilename to match the process name given from HPSIM
        String hpSimProcLogName = System.getProperty("HPSIM_PROCESS_LOG_NAME");
        // When this system property is set, the configured file name is ignored and replaced by
        // "<value>_log4j.log".
        if (hpSimProcLogName != null) {
            fileNameToUse = hpSimProcLogName + "_log4j.log";
        }
        // The name is resolved under the "LOG" path property, so log4j is always given an absolute
        // path.
        File fullPathFile = MxPathProperty.getExpandedFilePath("LOG", fileNameToUse);
        super.setFile(fullPathFile.getAbsolutePath());
    }
}
