/*
 * Provides command output and error writers over standard output and standard error. Callers write
 * through the getters. shutdown closes both writers and sets the fields to null, so the getters
 * return null after it.
 */
package com.hp.mx.cli.utilities;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.PrintWriter;

public class MxServiceFacade {

    private final static String TRACER_NAME = "MxServiceFacade";
    private static final MxTracer DEBUG = new MxTracer(MxServiceFacade.class);

    /**
     * Autoflush makes each println reach the console immediately.
     */
    protected PrintWriter myOutPrintWriter = new PrintWriter(System.out, true); // autoflush
    protected PrintWriter myErrPrintWriter = new PrintWriter(System.err, true); // autoflush
    public PrintWriter getOutPrintWriter() { return myOutPrintWriter; }
    public PrintWriter getErrPrintWriter() { return myErrPrintWriter; }

    public MxServiceFacade() {
    }

    public void shutdown() {

        String METHOD_NAME = "shutdown()";
        DEBUG.enter(METHOD_NAME);

        // Closing these PrintWriters also closes System.out and System.err underneath, so console
        // writes after shutdown are lost.
        myOutPrintWriter.close();
        myErrPrintWriter.close();
        myOutPrintWriter = null;
        myErrPrintWriter = null;

        DEBUG.exit(METHOD_NAME);

    }

}
