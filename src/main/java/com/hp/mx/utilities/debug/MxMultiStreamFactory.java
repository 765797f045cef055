/*
 * Gives each thread its own trace file under one directory. The constructor moves any earlier
 * path/process directory aside to path/process.old and recreates it empty, so it must run before
 * create. Then create opens a file named after the thread, writes its full path and creation time
 * as a header, and wraps the writer as a tracer stream. If the file cannot be opened, it falls
 * back to standard error.
 */
package com.hp.mx.utilities.debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

class MxMultiStreamFactory implements MxStreamFactory {

    // constants
    private static final String OLD_SUFFIX = ".old";


    // ---------------------------------------------------------------------
    // member fields
    // ---------------------------------------------------------------------
    private File myTraceDir;
    private String myTraceExtension;
    private static DateFormat ourDateFmt = DateFormat.getDateTimeInstance();

    // ---------------------------------------------------------------------
    // constructor
    // ---------------------------------------------------------------------
    MxMultiStreamFactory(String path, String process, String suffix) {
        myTraceExtension = suffix;
        myTraceDir = new File(path, process);

        //
        // Move any existing trace directory aside under the old suffix
        // and start with a fresh directory.
        //
        File oldFile = new File(path, process + OLD_SUFFIX);
        // The previous .old copy is removed first so that the rename below has a free target name.
        oldFile.delete();
        myTraceDir.renameTo(oldFile);
        myTraceDir.delete();
        myTraceDir.mkdirs();
    }

    // ---------------------------------------------------------------------
    // create
    // ---------------------------------------------------------------------
    public MxTracerStream create(Thread thr) {
        // For example, a thread named worker-1 with suffix .dbg writes to worker-1.dbg inside the
        // trace directory.
        String fileName = new String(thr.getName() + myTraceExtension);
        File file = new File(myTraceDir, fileName);
        PrintWriter logFile = null;
        try {
            logFile = new PrintWriter(new FileOutputStream(file));
            String t = ourDateFmt.format(new Date());
            logFile.println(file.getAbsolutePath() + " created " + t);
        }
        catch (IOException e) {
            // FileOutputStream reports a file it cannot open as FileNotFoundException, which is an
            // IOException, so this thread traces to standard error without the header line.
            logFile = new PrintWriter(System.err);
        }
        finally {
            return new MxTracerPrintStream(logFile);
        }
    }
}
