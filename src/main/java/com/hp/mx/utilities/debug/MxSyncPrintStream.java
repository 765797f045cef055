package com.hp.mx.utilities.debug;

import java.io.PrintWriter;

/**
 * Trace stream that several threads share: each line is written and flushed under one lock,
 * so lines of different threads never mix.
 */
class MxSyncPrintStream extends MxTracerPrintStream {

    MxSyncPrintStream(PrintWriter writer) {
        super(writer);
    }

    /**
     * The lock keeps one thread's println and flush from being interleaved with another's.
     */
    public synchronized void println(String line) {
        super.println(line);
    }
}
