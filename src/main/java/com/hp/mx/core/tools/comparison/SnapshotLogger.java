package com.hp.mx.core.tools.comparison;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * THis will log the snapshot comparison trace into a log file in temp directory
 * 
 *
 */
public class SnapshotLogger {
    //this log file handle
    private File logFile = null;

    //this is file writer
    private FileWriter fileWriter = null;

    //this is print writer
    public PrintWriter printWriter = null;

    //this is the date formatter
    private DateFormat dateFormat = DateFormat.getDateTimeInstance();

    //this is single instance and can be accessible through out the application
    public final static SnapshotLogger INSTANCE = new SnapshotLogger();

    /**
	* this constructor will be accessed only by the static variable instance
	* the log file will be created under temp directory
	*/
    private SnapshotLogger() {
        // When the temp property is missing or empty, the path falls back to a fixed Windows
        // folder.
        String tempDir = System.getProperty("java.io.tmpdir");

        if ((tempDir == null) || tempDir.equals("")) {
            tempDir = "C:/TEMP";
        }

        try {
            logFile = new File(tempDir + "/SnapshotCompare.log");
            // Opening a FileWriter truncates any log left from an earlier run. If opening fails,
            // printWriter stays null and every trace call becomes a silent no-op.
            fileWriter = new FileWriter(logFile);
            printWriter = new PrintWriter(fileWriter);
        } catch (Exception ee) {
            //do nothing
        }
    }

    /**
	 * This will write the text with a timestamp to the log file
	 * @param logText
	 */
    public void trace(String logText) {
        // The catch also absorbs the NullPointerException thrown when the log file could not be
        // opened. The write is flushed on every call so lines are not lost if the process ends.
        try {
            //adds a new line
            printWriter.println(dateFormat.format(new Date()) + " : " + logText);

            //flush this stream immediatly
            printWriter.flush();
        } catch (Exception ee) {
            //do not bother of any exception
        }
    }
}
