package com.hp.mx.utilities.debug;

import java.io.PrintWriter;

/**
 * Trace stream over a PrintWriter, for a stream that only one thread writes to (e.g. the
 * per-thread files of MxMultiStreamFactory).
 */
class MxTracerPrintStream implements MxTracerStream {

    protected PrintWriter myWriter;

    MxTracerPrintStream(PrintWriter writer) {
        myWriter = writer;
    }

    public void println(String line) {
        myWriter.println(line);
        // Flushing each line keeps the trace complete up to the last call even if the process
        // dies.
        myWriter.flush();
    }
}
